/*
 * Single-choice screen for how long cloud destinations are kept, offering four durations stored in
 * seconds through CldFavorSetting's cloud destination duration. A tips row sits above four option
 * rows, and updateListMap gives each row a list style whenever the module becomes active.
 * ListAdapter marks an option row checked when its value equals the stored duration. Tapping a row
 * (OnClick) or checking its box (onCheckedChanged) stores that option's seconds. The group click
 * path then calls refreshList, so every row re-compares against the new value, and since the four
 * values differ, at most one stays checked.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.nv.setting.CldFavorSetting;

/**
 * KCloud小贴士设置
 * 
 * 
 */
public class MDKCloudTips extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
                HFExpandableListWidget.HFOnListGroupClickInterface,
                HFSwitchWidget.HFOnWidgetCheckedChangeInterface{
    public final static String      STR_MODULE_NAME = "KCloudTips";
    private String TAG = "MDKCloudTips:---->";
    HFExpandableListWidget           mList;

    /**
     * Labels for the four choices. Index i here pairs with timeOutValues[i], so both arrays must
     * keep the same length and order.
     */
    public static final String[] timeOutArrays = {"12小时内", "1天内", "3天内", "一周内"};
    // 以秒为单位：12小时、1天、3天、一周
    public static final long[] timeOutValues = {43200L, 86400L, 259200L, 604800L};

    /**
     * 获取倒计时时间描述
     * @param idx
     * @return
     */
    public static String getSyncTimeText(int idx) {
        // Any index outside 0 to 3 gives an empty label instead of throwing.
        if (idx < 0 || idx >= timeOutArrays.length) {
            return "";
        }

        return timeOutArrays[idx];
    }

    /**
     * 获取当前选体的倒计时说明
     * @return
     */
    public static String getCurrSelectSyncTimeText() {
        String strRet = "";

        // The stored duration in seconds is compared for exact equality, so a value not in
        // timeOutValues leaves the result empty.
        long inCloudDestDuration = CldFavorSetting.getCloudDestDuration();

        // Scans every option and keeps the last match; for example, a stored 86400 matches index 1
        // and returns the one-day label.
        for (int idx = 0; idx < timeOutValues.length; idx++) {
            if (inCloudDestDuration == MDKCloudTips.getSyncTimeValue(idx)) {
                strRet = MDKCloudTips.getSyncTimeText(idx);
            }
        }

        return strRet;
    }

    /**
     * 获取倒计时整型数值
     * @param idx
     * @return
     */
    public static long getSyncTimeValue(int idx) {
        // Bounds are checked against timeOutArrays, which has the same length as timeOutValues.
        // Out of range returns 0, a duration no option matches.
        if (idx < 0 || idx >= timeOutArrays.length) {
            return 0;
        }

        return timeOutValues[idx];
    }

    public MDKCloudTips(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        // Only the list layer gets the shadow effect; other layers are left as the super call set
        // them.
        if (layerName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    /**
     * Builds one style index per group and hands the array to the list, so each row can be drawn
     * with its own style.
     */
    public void updateListMap() {
        if (mList != null) {
            // Five entries, for TipsLayer through WeekLayer. TipsLayer gets ChoiceList1 (1) and
            // the four option rows get ChoiceList (0), giving {1,0,0,0,0}.
            int[] groupIndexsMapping = new int[ListLayer.MaxNum.ordinal()];
            for (int idx = 0; idx < ListLayer.MaxNum.ordinal(); idx++) {
                // toEnum cannot return null here, because idx stays below MaxNum's ordinal.
                ListLayer layer = ListLayer.toEnum(idx);
                groupIndexsMapping[idx] = layer.listStyle();
            }
            mList.setGroupIndexsMapping(groupIndexsMapping);
        }
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);

        // Styles are pushed each time the module becomes active, after the base activation has
        // run.
        updateListMap();
    }

    @Override
    public void onClick(HFBaseWidget baseWidget) {
        if (baseWidget == null) {
            return;
        }
        // Ids equal ordinals: 1 is return, 2 is cbSwitch, and 3 and 4 are the one-key back
        // widgets. cbSwitch resolves but falls to default, so it has no action here.
        MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(baseWidget.getId());
        if (widget != null) {
            switch (widget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
                break;
            default:
                break;
            }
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

            MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widgetIdx : widgets) {
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
            }
        }
    };

    enum MoudleBtnWidgets implements IWidgetsEnum {
        /**
         * onBindCtrl binds listeners by these names, with each id equal to the ordinal. cbSwitch
         * is also the name the adapter uses to find each row's checkbox.
         */
        none, btnReturn, cbSwitch, btnOnekeyBack, imgOnekeyBack, Max;
        @Override
        public int id() {
            return ordinal() + 0;
        }

        public static MoudleBtnWidgets toEnum(int val) {
            return val > none.ordinal() && val < Max.ordinal() ? MoudleBtnWidgets.values()[val] : null;
        }
    };
    
    /**
     * Ordinals 0 to 3 become the ids of the four option checkboxes and index the duration arrays
     * directly, which lets onCheckedChanged map a box id to a duration.
     */
    enum CbID {
        Id,
        Id1,
        Id2,
        Id3;
    }

    enum ListLayer {
        /**
         * The order defines the list: group 0 is the tips row and groups 1 to 4 are the options,
         * so an option's array index is its ordinal minus one.
         */
        TipsLayer {
            @Override
            public int listStyle() {
                return ListStyle.ChoiceList1.ordinal();
            }
        },
        HalfDayLayer{
            @Override
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },
        DayLayer{
            @Override
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },
        ThreeDayLayer{
            @Override
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },
        WeekLayer{
            @Override
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },
        /**
         * MaxNum only marks the count and falls back to the default style 0.
         */
        MaxNum;

        public int listStyle() {
            return 0;
        }

        public static ListLayer toEnum(int val) {
            // Accepts 0 to 4; MaxNum (5) and negatives give null.
            return val < MaxNum.ordinal() && val >= 0 ? ListLayer.values()[val] : null;
        }

        /**
         * 获取列表枚举（某些列表的标识与枚举对应）
         * @param name 枚举的名称 对应目标中Layers下的name字段
         * @return
         */
        public static ListLayer toEnum(String name) {
            if (name == null || TextUtils.isEmpty(name))
                return null;
            ListLayer[] widgets = ListLayer.values();
            for (ListLayer wIdx : widgets) {
                if (wIdx.name().equals(name))
                    return wIdx;
            }
            return null;
        }
    };
    
    /**
     * Only the ordinals of these constants are used, as style indices for setGroupIndexsMapping.
     */
    enum ListStyle {
        ChoiceList,
        ChoiceList1,
        Max;
    }

    private class ListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Five groups: the tips row and the four duration options.
            return ListLayer.MaxNum.ordinal();
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            if (groupPos == ListLayer.TipsLayer.ordinal()) {
                getLabel("lblTips");
            } else if (groupPos == ListLayer.HalfDayLayer.ordinal()) {
                // Each option row repeats the same steps with its own index: a label from
                // timeOutArrays, a checkbox id from CbID, and a checked state only when the stored
                // duration equals that option's seconds.
                HFLabelWidget lblTime = layer.getLabel("lblTime");
                lblTime.setText(MDKCloudTips.getSyncTimeText(0));
                
                HFCheckBoxWidget cbSwitch = layer.getCheckBox("cbSwitch");
                // The id lets onCheckedChanged tell the rows apart; here 0 selects the 12-hour
                // value, 43200.
                cbSwitch.setId(CbID.Id.ordinal());
                
                boolean isSelected = CldFavorSetting.getCloudDestDuration() == MDKCloudTips.getSyncTimeValue(0) ? true :false;
                
                // Looked up by the same name "cbSwitch" as above. This module becomes its
                // checked-change listener before its state is set.
                HFCheckBoxWidget cbCheck = layer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
                cbCheck.setOnCheckedChangeListener(MDKCloudTips.this);
                cbCheck.setChecked(isSelected);
            } else if (groupPos == ListLayer.DayLayer.ordinal()) {
                HFLabelWidget lblTime = layer.getLabel("lblTime");
                lblTime.setText(MDKCloudTips.getSyncTimeText(1));
                HFCheckBoxWidget cbSwitch = layer.getCheckBox("cbSwitch");
                cbSwitch.setId(CbID.Id1.ordinal());
                
                boolean isSelected = CldFavorSetting.getCloudDestDuration() == MDKCloudTips.getSyncTimeValue(1) ? true :false;
                
                HFCheckBoxWidget cbCheck = layer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
                cbCheck.setOnCheckedChangeListener(MDKCloudTips.this);
                cbCheck.setChecked(isSelected);
                
            } else if (groupPos == ListLayer.ThreeDayLayer.ordinal()) {
                HFLabelWidget lblTime = layer.getLabel("lblTime");
                lblTime.setText(MDKCloudTips.getSyncTimeText(2));
                HFCheckBoxWidget cbSwitch = layer.getCheckBox("cbSwitch");
                cbSwitch.setId(CbID.Id2.ordinal());
                
                boolean isSelected = CldFavorSetting.getCloudDestDuration() == MDKCloudTips.getSyncTimeValue(2) ? true :false;
                
                HFCheckBoxWidget cbCheck = layer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
                cbCheck.setOnCheckedChangeListener(MDKCloudTips.this);
                cbCheck.setChecked(isSelected);
                
                
            } else if (groupPos == ListLayer.WeekLayer.ordinal()) {
                HFLabelWidget lblTime = layer.getLabel("lblTime");
                lblTime.setText(MDKCloudTips.getSyncTimeText(3));
                HFCheckBoxWidget cbSwitch = layer.getCheckBox("cbSwitch");
                cbSwitch.setId(CbID.Id3.ordinal());
                
                boolean isSelected = CldFavorSetting.getCloudDestDuration() == MDKCloudTips.getSyncTimeValue(3) ? true :false;
                
                HFCheckBoxWidget cbCheck = layer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
                cbCheck.setOnCheckedChangeListener(MDKCloudTips.this);
                cbCheck.setChecked(isSelected);
            }
            return itemView;
        }

    }

    @Override
    public void OnClick(HFBaseWidget baseWidget, HFLayerWidget layerWidget, int listIndex) {
        // The group index picks the option; for example, group 3 (ThreeDayLayer) stores 259200.
        // The tips row and MaxNum change nothing.
        ListLayer layer = ListLayer.toEnum(listIndex);
        if (layer != null) {
            switch (layer) {
            case HalfDayLayer:
                CldFavorSetting.setCloudDestDuration(MDKCloudTips.getSyncTimeValue(0));
                break;
            case DayLayer:
                CldFavorSetting.setCloudDestDuration(MDKCloudTips.getSyncTimeValue(1));
                break;
            case ThreeDayLayer:
                CldFavorSetting.setCloudDestDuration(MDKCloudTips.getSyncTimeValue(2));
                break;
            case WeekLayer:
                CldFavorSetting.setCloudDestDuration(MDKCloudTips.getSyncTimeValue(3));
                break;
            case TipsLayer:
                break;
            case MaxNum:
                break;
            }
        }
        // Rebinding re-runs getGroupData, so each row's checkbox follows the newly stored
        // duration.
        refreshList();
    }

    /**
     * Does nothing until onBindCtrl has set mList.
     */
    public void refreshList() {
        if (mList != null) {
            mList.notifyDataChanged();
        }
    }

    @Override
    public void onCheckedChanged(HFBaseWidget baseWidget, boolean checked) {
        // Only a box turning on stores a duration; for example, a box with id 2 stores 259200.
        // Turning a box off stores nothing, so the previous duration remains.
        if (checked && baseWidget.getId() == CbID.Id.ordinal()) {
            CldFavorSetting.setCloudDestDuration(getSyncTimeValue(0));
        }else if(checked && baseWidget.getId() == CbID.Id1.ordinal()){
            CldFavorSetting.setCloudDestDuration(getSyncTimeValue(1));
        }else if(checked && baseWidget.getId() == CbID.Id2.ordinal()){
            CldFavorSetting.setCloudDestDuration(getSyncTimeValue(2));
        }else if(checked && baseWidget.getId() == CbID.Id3.ordinal()){
            CldFavorSetting.setCloudDestDuration(getSyncTimeValue(3));
        }
    }
}
