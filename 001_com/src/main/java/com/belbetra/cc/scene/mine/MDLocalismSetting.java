/*
 * Shows a list of four dialect rows: standard Mandarin, Taiwanese Mandarin, Sichuanese and
 * Cantonese. It loads the layout named DayAndNight and replaces its title. The adapter checks a
 * row when mVoiceDialectType equals that row's code, and it enables only the standard row, greying
 * out the other three. onActive resets mVoiceDialectType to 0 before refreshing, so each time the
 * screen opens the standard row is the checked one. Checkbox changes arrive in onCheckedChanged,
 * and group clicks arrive in OnClick, which ends by redrawing the list.
 */
package com.belbetra.cc.scene.mine;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;

public class MDLocalismSetting extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

    public static final String STR_MODULE_NAME = "DayAndNight";

    HFExpandableListWidget mList;
    /**
     * Dialect code matched against each row: 0 is standard, 2 Taiwan, 1 Sichuan and 3 Cantonese,
     * so the codes do not follow row order.
     */
    int mVoiceDialectType = 0;

    public MDLocalismSetting(HMIModuleFragment baseFragment) {
        super(baseFragment);
    }


    private class ListAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return ListLayer.MaxNum.ordinal();
        }

        @Override
        public View getGroupData(int groupPos, View convertView) {
            HMILayer layer = (HMILayer) convertView;
            // Both stay null for any groupPos outside the four rows, and the enabling block below
            // checks for that.
            HFCheckBoxWidget checkwg = null;
            HFLabelWidget bg = null;
            if (groupPos == ListLayer.LocalismLayer.ordinal()) {
                // 标准
                checkwg = layer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
                checkwg.setOnCheckedChangeListener(MDLocalismSetting.this);
                // Checked only when the code is 0. Because onActive resets the code to 0, this row
                // is the checked one after every activation.
                checkwg.setChecked(mVoiceDialectType == 0);
                // The labels in the DayAndNight layout (lblDay, lblNight, lblAuto, lblAuto1) get
                // dialect text here.
                bg = layer.getLabel("lblDay");
                bg.setText("标准普通话");
            } else if (groupPos == ListLayer.LocalismLayer1.ordinal()) {
                // 台湾
                checkwg = layer.getCheckBox(MoudleBtnWidgets.cbSwitch1.name());
                checkwg.setOnCheckedChangeListener(MDLocalismSetting.this);
                checkwg.setChecked(mVoiceDialectType == 2);
                bg = layer.getLabel("lblNight");
                bg.setText("台湾普通话");
            } else if (groupPos == ListLayer.LocalismLayer2.ordinal()) {
                // 四川
                checkwg = layer.getCheckBox(MoudleBtnWidgets.cbSwitch2.name());
            	checkwg.setOnCheckedChangeListener(MDLocalismSetting.this);
            	checkwg.setChecked(mVoiceDialectType == 1);
                bg = layer.getLabel("lblAuto");
                bg.setText("四川话");
            } else if (groupPos == ListLayer.LocalismLayer3.ordinal()) {
                // 粤语
                checkwg = layer.getCheckBox(MoudleBtnWidgets.cbSwitch3.name());
                checkwg.setOnCheckedChangeListener(MDLocalismSetting.this);
                checkwg.setChecked(mVoiceDialectType == 3);
                bg = layer.getLabel("lblAuto1");
                HFLabelWidget lblTime = layer.getLabel("lblTime");
                bg.setText("粤语");
                // The Cantonese row also hides its lblTime label.
                lblTime.setVisible(false);
            }

            // Every row except the first is disabled at label, checkbox and layer level; for
            // example, groupPos 2 (Sichuan) ends with all three disabled. The layer's state is
            // tied to the checkbox null check, so a row with no checkbox leaves its layer
            // unchanged.
            if (groupPos != ListLayer.LocalismLayer.ordinal()) {
                if (null != bg) {
                    bg.setEnabled(false);
                }
                if (null != checkwg) {
                    checkwg.setEnabled(false);
                }
                if (null != checkwg) {
                    layer.setEnabled(false);
                }
            } else {
                if (null != bg) {
                    bg.setEnabled(true);
                }
                if (null != checkwg) {
                    checkwg.setEnabled(true);
                }
                if (null != checkwg) {
                    layer.setEnabled(true);
                }
            }

            return convertView;
        }
    }

    enum ListLayer {
        LocalismLayer,
        LocalismLayer1,
        LocalismLayer2,
        LocalismLayer3,
        MaxNum;                         //最大值 - 用于界面相关控制

        public static ListLayer toEnum(int val) {
            // Valid range is 0 to 3, one value per row.
            return val < MaxNum.ordinal() && val >= 0 ? values()[val] : null;
        }

        public static ListLayer toEnum(String name) {
            // Returns null for null, empty or unmatched names.
            if (null == name || TextUtils.isEmpty(name)) {
                return null;
            }
            ListLayer[] ids = values();
            for (ListLayer id : ids) {
                if (id.name().equals(name)) {
                    return id;
                }
            }
            return null;
        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnReturn,
        cbSwitch,
        cbSwitch1,
        cbSwitch2,
        cbSwitch3,
        CheckBox1,
        btnOnekeyBack,
        imgOnekeyBack,
        Max;

        public static MoudleBtnWidgets toEnum(int val) {
            // Ids 0 (none) and 9 (Max) map to null.
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }

        public int id() {
            return ordinal() + 0;
        }
    }


    @Override
    public void onActive(int frameId) {
        // Reset before super.onActive and the refresh, so the list always draws with code 0.
        mVoiceDialectType = 0;
        super.onActive(frameId);
        refreshList();
    }


    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        if (null == clickedWidget) {
            return;
        }
        int ctrlId = clickedWidget.getId();
        MoudleBtnWidgets widgets = MoudleBtnWidgets.toEnum(ctrlId);
        if (null == widgets) {
            return;
        }
        switch (widgets) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
            default:
                break;
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            mList = layer.getList("lstListBox");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);
            HFLabelWidget lbl = layer.getLabel("lblTitle");
            // Replaces the title from the DayAndNight layout.
            lbl.setText("方言设置");
            MoudleBtnWidgets[] values = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widgets : values) {
                layer.bindWidgetListener(widgets.name(), widgets.id(), this);
            }
            // Only the btnOnekeyBack button is hidden when config turns one-key-back off.
            if (!CldConfig.getIns().isShow1KeyBack()) {
                layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
            }
        }
    }

    @Override
    public void OnClick(HFBaseWidget clickedWidget, HFLayerWidget listLayer, int groupPos) {

        // The switch has only a default branch, so the visible effect of a group click is the
        // refreshList below, which redraws the rows from mVoiceDialectType.
        ListLayer widgets = ListLayer.toEnum(((HMILayer) listLayer).getName());
        if (null != widgets) {
            switch (widgets) {
                default:
                    break;
            }
        }
        refreshList();
    }

    public void refreshList() {
        if (null != mList) {
            mList.notifyDataChanged();
        }
    }


    @Override
    public void onCheckedChanged(HFBaseWidget clickedWidget, boolean isChecked) {
    	// Compares widget names rather than ids, and reacts only when a box becomes checked.
    	if(isChecked && clickedWidget.getName().equals(MoudleBtnWidgets.cbSwitch.name())) {
    		//标准普通话
    	} else if(isChecked && clickedWidget.getName().equals(MoudleBtnWidgets.cbSwitch1.name())) {
    		//台湾普通话
    	} else if(isChecked && clickedWidget.getName().equals(MoudleBtnWidgets.cbSwitch2.name())) {
    		//四川话
    	} else if(isChecked && clickedWidget.getName().equals(MoudleBtnWidgets.cbSwitch3.name())) {
    		//粤语
    	}
    }
}
