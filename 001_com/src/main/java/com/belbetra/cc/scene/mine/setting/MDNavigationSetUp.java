/*
 * Builds a navigation settings screen with one expandable list that shows one of four pages of
 * rows, picked by four radio buttons; checking a button installs that page's adapter and its
 * group-to-style mapping on the list. Toggle rows read and write stored boolean settings through
 * CldSetting, except the traffic-event row, which reads and writes the guidance engine's voice
 * settings through one shared voiceSettings object. The other rows open further setting modules
 * through the module manager. Each time a toggle row is drawn, its checkbox widget is fetched
 * again and kept in a field, and both the checkbox handler and the row handler act on those fields
 * and then refresh the list. onBindCtrl must bind the mode and choice layers before clicks arrive,
 * because the handlers read mList and the radio buttons.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDInitToast;
import com.belbetra.cc.scene.mine.MDSearchNet;
import com.belbetra.cc.scene.mine.MDVolume;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPGuidanceAPI;

/**
 * 导航设置
 * 
 */
public class MDNavigationSetUp extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

    private static final String                    TAG                  = "MDNavigationSetUp:";
    /** *id 序号 */
    public static final int                        ID_OFFSET_BtnWidgets = MoudleBtnWidgets.Max
                                                                                .id();

    /** 主题列表 */
    protected HFExpandableListWidget               mList;

    /** 第一个选择按钮 */
    protected HFRadioButtonWidget                  rbChoice;

    /** 第二个选择按钮 */
    protected HFRadioButtonWidget                  rbChoice1;

    /** 第三个选择按钮 */
    protected HFRadioButtonWidget                  rbChoice2;

    /**
     * Fetched once when the module is built; the traffic-event row reads the engine state through
     * this handle and writes it back through the same handle.
     */
    protected HPGuidanceAPI                        pGuidanceApi         = CldNvBaseEnv
                                                                                .getHpSysEnv()
                                                                                .getGuidanceAPI();

    /**
     * Single shared buffer: getVoiceSettings fills it when a row of the second page is drawn, the
     * click handlers change only its TMC flag, and setVoiceSettings hands the whole object back,
     * so every other field carries whatever was last read.
     */
    protected HPGuidanceAPI.HPGDVoiceSettings      voiceSettings        = new HPGuidanceAPI.HPGDVoiceSettings();

    /** 第四个选择按钮 */
    protected HFRadioButtonWidget                  rbChoice3;

    /** 动画菜单开关 */
    protected HFCheckBoxWidget                     cbSwitch;

    /** 开机提示开关 */
    protected HFCheckBoxWidget                     cbSwitch1;

    /** 路况事件提醒 */
    protected HFCheckBoxWidget                     cbSwitch2;

    /** 显示收藏点开关 */
    protected HFCheckBoxWidget                     cbSwitch3;

    /** 后台导航播放悬浮窗开关 */
    protected HFCheckBoxWidget                     cbSwitch4;

    private String STR_MODULE_NAME = "NavigationSetUp";
                                                                                
    /**
     * Ids given to the toggle checkboxes, so that onClick can tell which toggle fired from the
     * widget id alone.
     */
    protected enum CbID implements IWidgetsEnum {
        Id, Id1, Id2, Id3, Id4, Max;

        @Override
        public int id() {
            // Offset by 4, so Id3, with ordinal 3, gets id 7.
            return ordinal() + ID_OFFSET_BtnWidgets;
        }

        public static CbID toEnum(int val) {
            // Reverses id(): 7 gives values()[7 - 4] = Id3, and anything below 4 or from 9 (Max)
            // upward gives null.
            return ((val >= Id.id()) && (val < Max.id())) ? CbID.values()[val - ID_OFFSET_BtnWidgets]
                    : null;
        }
    }

    public MDNavigationSetUp(HMIModuleFragment hmiFrag) {
        super(hmiFrag);
    }

    /**
     * 恢复默认设置：本页各开关回到未设置时的取值(开机提示按反向存储，false即打开)
     */
    public static void initParams() {
        CldSetting.put("animmenu_effect", CldConfig.getIns().getDefAnimEffectSwitch());
        // Reset to false, which getGroupData shows as a checked reminder box.
        CldSetting.put("w_is_checked", false);
        CldSetting.put("is_show_collection_poi", false);
        // The favourites overlay is also hidden right away, so the map agrees with the stored
        // false flag without waiting for the row to be drawn.
        CldFavorAddrOnMap.getIns().setDisplay(false);
        // Same config default that getGroupData uses when this key has never been stored.
        CldSetting.put("is_setting_bg_show_float_window",
                CldConfig.getIns().isFloatWindowSwitchDefaultStatus());
    }

    @Override
    public void onActive(int enterType) {
        super.onActive(enterType);
        // When entered with type 2 while the first page is showing, that page's adapter and
        // mapping are rebuilt as if its radio button had just been checked. Other entries keep the
        // current adapter and only refresh.
        if (enterType == 2) {
            if (rbChoice.getChecked()) {
                onCheckedChanged(rbChoice, true);
            }
        }
        refreshList();
    }

    @Override
    public void onClick(HFBaseWidget widget) {

        if (widget != null) {
            // Button ids are 1..3. toEnum returns null for 0 and for the checkbox ids 4..8, so
            // checkbox taps skip this switch and reach the id checks below.
            MoudleBtnWidgets btnEm = MoudleBtnWidgets.toEnum(widget.getId());
            if (null != btnEm) {
                switch (btnEm) {
                    case btnReturn:
                        mModuleMgr.returnModule();
                        break;
                    case btnOnekeyBack:
                        exitModule();
                        break;
                    default:
                        break;
                }
            }
            if (widget.getId() == CbID.Id.id()) {
                // Stores whatever checked state the box reports at tap time.
                CldSetting.put("animmenu_effect", cbSwitch.getChecked());
            } else if (widget.getId() == CbID.Id1.id()) {
                // Inverted store: a checked box writes false and an unchecked one writes true, and
                // getGroupData flips it back when drawing.
                CldSetting.put("w_is_checked", !cbSwitch1.getChecked());
            } else if (widget.getId() == CbID.Id2.id()) {
                // Only the TMC flag of the shared buffer changes. It is saved through
                // CldNvSetting, and then the whole buffer goes to the guidance engine.
                voiceSettings.setTmc(cbSwitch2.getChecked());
                CldNvSetting.setTmcVoiceSwitch(voiceSettings.isTmc());
                pGuidanceApi.setVoiceSettings(voiceSettings);

            } else if (widget.getId() == CbID.Id3.id()) {
                // The stored flag and the map overlay are updated together, so the map matches the
                // box at once.
                CldSetting.put("is_show_collection_poi", cbSwitch3.getChecked());
                CldFavorAddrOnMap.getIns().setDisplay(cbSwitch3.getChecked());
            } else if (widget.getId() == CbID.Id4.id()) {
                CldSetting.put("is_setting_bg_show_float_window", cbSwitch4.getChecked());
            }
            // Redraws after any tap, including the return buttons and ids that match nothing.
            refreshList();
        }
    }

    /**
     * 
     * <p>
     * 第一个选项页的菜单列表ID;
     * 
     */
    protected enum ListLayer {
        /** 昼夜模式 */
        DayNightModeLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },

        /** 动画菜单开关 */
        AnimMenuEffectLayer {
            public int listStyle() {
                return ListStyle.ChoiceList1.ordinal();
            }
        },

        /** 开机提示开关 */
        BootRemindLayer {
            public int listStyle() {
                return ListStyle.ChoiceList1.ordinal();
            }
        },
        /** 地图显示收藏点开关 */
        ShowCollectionPoiLayer {
            public int listStyle() {
                return ListStyle.ChoiceList1.ordinal();
            }
        },
		/** 后台导航播放悬浮窗开关 */
        ShowFloatWindow {
            public int listStyle() {
                return ListStyle.ChoiceList1.ordinal();
            }
        },

        /**
         * Count marker, not a row: its ordinal 5 is the first page's full row count and the length
         * of its style mapping, and it keeps the default listStyle.
         */
        Max;

        /**
         * Default style 0 (ChoiceList). Every real row overrides it, so only Max uses it.
         */
        public int listStyle() {
            return 0;
        }

        public static ListLayer toEnum(int val) {
            // Group index to constant: 0..4 map directly, and a negative index or 5 and above
            // gives null, so callers must check for null.
            return ((val >= 0) && (val < Max.ordinal())) ? ListLayer.values()[val] : null;
        }

        public static ListLayer toEnum(String stateName) {
            // Exact, case-sensitive match on the constant name. A null, empty or unknown name
            // gives null.
            if (!TextUtils.isEmpty(stateName)) {
                for (ListLayer itemEm : ListLayer.values()) {
                    if (itemEm.name().equals(stateName)) {
                        return itemEm;
                    }
                }
            }
            return null;
        }
    };

    /**
     * 第一个选项页列表（昼夜模式、动画菜单、开机提示、收藏点、悬浮窗）
     */
    protected class ListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Five rows, or four when neither the mini nor the map float window is needed.
            // ShowFloatWindow is the last row, so lowering the count by one removes exactly that
            // row.
            int nCount = ListLayer.Max.ordinal();
            if (!CldConfig.getIns().isNeedMiniFloatWindow() && !CldConfig.getIns().isNeedMapFloatWindow())
            {
                nCount--;
            }
            if(nCount < 0){
                nCount = 0;
            }
            return nCount;
        }

        @Override
        public View getGroupData(int type, View oldView) {
            // The recycled view is used as an HMILayer, and each row is filled by looking up its
            // child widgets by name.
            HMILayer layer = (HMILayer) oldView;
            // With the float-window row hidden, an index at or past that row is moved one further,
            // so it matches no branch and the view comes back as it was.
            if (!CldConfig.getIns().isNeedMiniFloatWindow() && !CldConfig.getIns().isNeedMapFloatWindow() && type >= ListLayer.ShowFloatWindow.ordinal()) {
                type++;
            }
            if (type == ListLayer.DayNightModeLayer.ordinal()) {
                HFLabelWidget lblTip = layer.getLabel("lblTip");
                HFLabelWidget lblTip2 = layer.getLabel("lblTip2");
                lblTip2.setVisible(true);
                lblTip.setText("\u663c\u591c\u6a21\u5f0f");
                // The second label shows the current day/night choice as text from MDDayAndNight,
                // read from the navigation day/night setting.
                lblTip2.setText(MDDayAndNight.getCurrSelectMode(CldNvSetting.SwitchDayNightMode
                        .getNaviDayNightMode()));
            } else if (type == ListLayer.AnimMenuEffectLayer.ordinal()) {
                HFLabelWidget lblTip3 = layer.getLabel("lblTip3");

                // The field is replaced on every draw of this row, so both click handlers act on
                // the widget drawn most recently.
                cbSwitch = layer.getCheckBox("cbSwitch");
                // Routes taps on the box to onClick with CbID.Id's id (4), which selects the
                // animation-menu setting there.
                layer.bindWidgetListener("cbSwitch", CbID.Id.id(), MDNavigationSetUp.this);
                // 添加动画菜单开关配置
                boolean flag = CldSetting.getBoolean("animmenu_effect",
                        CldConfig.getIns().getDefAnimEffectSwitch());
                // The config default applies when the key was never stored, the same default
                // initParams writes back.
                if (flag) {
                    cbSwitch.setChecked(true);
                } else {
                    cbSwitch.setChecked(false);
                }
                lblTip3.setText("\u52a8\u753b\u83dc\u5355\u6548\u679c");
                // The widget's own id is set to the same CbID value used in the binding, because
                // onClick compares widget.getId() against it.
                cbSwitch.setId(CbID.Id.id());
                cbSwitch.setOnCheckedChangeListener(MDNavigationSetUp.this);
            } else if (type == ListLayer.BootRemindLayer.ordinal()) {
                HFLabelWidget lblTip3 = layer.getLabel("lblTip3");

                cbSwitch1 = layer.getCheckBox("cbSwitch");
                layer.bindWidgetListener("cbSwitch", CbID.Id1.id(), MDNavigationSetUp.this);
                // A stored true means the reminder is off, so the box is left unchecked. A missing
                // key reads as false and shows a checked box.
                if (CldSetting.getBoolean("w_is_checked", false)) {
                    cbSwitch1.setChecked(false);
                } else {
                    cbSwitch1.setChecked(true);
                }

                lblTip3.setText("\u5f00\u673a\u7279\u522b\u63d0\u793a");
                cbSwitch1.setId(CbID.Id1.id());
                cbSwitch1.setOnCheckedChangeListener(MDNavigationSetUp.this);

            } else if (type == ListLayer.ShowCollectionPoiLayer.ordinal()) {

                HFLabelWidget lblTip3 = layer.getLabel("lblTip3");

                cbSwitch3 = layer.getCheckBox("cbSwitch");
                layer.bindWidgetListener("cbSwitch", CbID.Id3.id(), MDNavigationSetUp.this);
                // A missing key reads as false, so favourites start hidden.
                if (CldSetting.getBoolean("is_show_collection_poi", false)) {
                    cbSwitch3.setChecked(true);
                } else {
                    cbSwitch3.setChecked(false);
                }

                lblTip3.setText("\u663e\u793a\u6536\u85cf\u70b9");
                cbSwitch3.setId(CbID.Id3.id());
                cbSwitch3.setOnCheckedChangeListener(MDNavigationSetUp.this);

            } else if (type == ListLayer.ShowFloatWindow.ordinal()) {
                HFLabelWidget lblTip3 = layer.getLabel("lblTip3");

                cbSwitch4 = layer.getCheckBox("cbSwitch");
                layer.bindWidgetListener("cbSwitch", CbID.Id4.id(), MDNavigationSetUp.this);
                // A missing key falls back to the config's float-window default, the same value
                // initParams restores.
                if(CldSetting.getBoolean("is_setting_bg_show_float_window", CldConfig.getIns().isFloatWindowSwitchDefaultStatus())){
                    cbSwitch4.setChecked(true);
                }else {
                    cbSwitch4.setChecked(false);
                }
                lblTip3.setText("\u540e\u53f0\u5bfc\u822a\u60ac\u6d6e\u7a97");
                cbSwitch4.setId(CbID.Id4.id());
                cbSwitch4.setOnCheckedChangeListener(MDNavigationSetUp.this);
            }
            return oldView;
        }
    };
    
    protected enum ListLayer1 {
        /** 音量控制 */
        VolumeControlLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },

        /** 路况事件提醒 */
        RoadConditionRemindLayer {
            public int listStyle() {
                return ListStyle.ChoiceList1.ordinal();
            }
        },

        /** 超速提示 */
        OverSpeedLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },

        /**
         * Ordinal 3 counts every constant, but the page shows only two rows, because each index
         * shift of one skips VolumeControlLayer at ordinal 0.
         */
        Max;

        public int listStyle() {
            return 0;
        }

        public static ListLayer1 toEnum(int val) {
            return ((val >= 0) && (val < Max.ordinal())) ? ListLayer1.values()[val] : null;
        }

        public static ListLayer1 toEnum(String stateName) {
            if (!TextUtils.isEmpty(stateName)) {
                for (ListLayer1 itemEm : ListLayer1.values()) {
                    if (itemEm.name().equals(stateName)) {
                        return itemEm;
                    }
                }
            }
            return null;
        }
    };
    
    protected class ListAdapter1 extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // 3 - 1 = 2 rows: group 0 is the traffic-event row and group 1 the speeding row.
            return ListLayer1.Max.ordinal() - 1;
        }

        @Override
        public View getGroupData(int type, View oldView) {
            HMILayer layer = (HMILayer) oldView;
            // Group index plus one gives the ListLayer1 ordinal: type 0 becomes 1,
            // RoadConditionRemindLayer, and type 1 becomes 2, OverSpeedLayer.
            if ((type + 1) == ListLayer1.RoadConditionRemindLayer.ordinal()) {
                // Reads the engine's voice settings into the shared buffer before showing its TMC
                // flag, so this box follows the engine, not CldSetting.
                pGuidanceApi.getVoiceSettings(voiceSettings);
                boolean isDefaultPlayTMC = voiceSettings.isTmc();
                HFLabelWidget lblTip3 = layer.getLabel("lblTip3");

                cbSwitch2 = layer.getCheckBox("cbSwitch");
                layer.bindWidgetListener("cbSwitch", CbID.Id2.id(), MDNavigationSetUp.this);

                lblTip3.setText("\u8def\u51b5\u4e8b\u4ef6\u63d0\u9192");
                cbSwitch2.setId(CbID.Id2.id());
                cbSwitch2.setOnCheckedChangeListener(MDNavigationSetUp.this);
                // The checked state comes only from the engine value read above, never from the
                // field's earlier state.
                cbSwitch2.setChecked(isDefaultPlayTMC);
            } else if ((type + 1) == ListLayer1.OverSpeedLayer.ordinal()) {
                HFLabelWidget lblTip = layer.getLabel("lblTip");
                HFLabelWidget lblTip2 = layer.getLabel("lblTip2");

                // Refills the shared buffer even though this row shows only a title, so a later
                // traffic toggle sends back the values read here.
                pGuidanceApi.getVoiceSettings(voiceSettings);
                lblTip.setText("\u8d85\u901f\u63d0\u793a");
                lblTip2.setVisible(false);
            } 

            return oldView;
        }
    };
    

    protected class ListAdapter2 extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Three rows, all of them links to other modules.
            return ListLayer2.Max.ordinal();
        }

        @Override
        public View getGroupData(int type, View oldView) {
            HMILayer layer = (HMILayer) oldView;
            if (type == ListLayer2.TripPlanLayer.ordinal()) {
                HFLabelWidget lblTip = layer.getLabel("lblTip");
                HFLabelWidget lblTip2 = layer.getLabel("lblTip2");
                lblTip2.setVisible(true);
                lblTip.setText("\u884c\u7a0b\u89c4\u5212\u8054\u7f51\u6a21\u5f0f");
                // Plan network modes 3 and 2 each pick a subtitle. Any other value sets no text,
                // so the subtitle keeps whatever the recycled view last held.
                if (CldRoute.getPlanNetModeSetting() == 3) {
                    lblTip2.setText("\u5728\u7ebf\u4f18\u5148");
                } else if(CldRoute.getPlanNetModeSetting() == 2){
                    lblTip2.setText("\u79bb\u7ebf\u4f18\u5148");
                }
            } else if (type == ListLayer2.SearchNetLayer.ordinal()) {
                HFLabelWidget lblTip = layer.getLabel("lblTip");
                HFLabelWidget lblTip2 = layer.getLabel("lblTip2");
                lblTip2.setVisible(true);
                lblTip.setText("\u68c0\u7d22\u8054\u7f51\u6a21\u5f0f");
                // Search network modes 0 and 1 each pick a subtitle. Other values leave the text
                // unchanged, as above.
                if (CldRoute.getSearchNetModeSetting() == 0) {
                    lblTip2.setText("\u5728\u7ebf\u4f18\u5148");
                } else if(CldRoute.getSearchNetModeSetting() == 1){
                    lblTip2.setText("\u79bb\u7ebf\u4f18\u5148");
                }    
            } else if (type == ListLayer2.KCloudLayer.ordinal()){
                HFLabelWidget lblTip = layer.getLabel("lblTip");
                HFLabelWidget lblTip2 = layer.getLabel("lblTip2");
                
                lblTip.setText("K\u4e91\u540c\u6b65");
                // A title only: the subtitle is hidden.
                lblTip2.setVisible(false);
            }
            return oldView;
        }
    };
    protected enum ListLayer2 {
        
        TripPlanLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },

        SearchNetLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },

		KCloudLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },

        /**
         * Ordinal 3 is this page's row count and mapping length.
         */
        Max;

        public int listStyle() {
            return 0;
        }

        public static ListLayer2 toEnum(int val) {
            return ((val >= 0) && (val < Max.ordinal())) ? ListLayer2.values()[val] : null;
        }

        public static ListLayer2 toEnum(String stateName) {
            if (!TextUtils.isEmpty(stateName)) {
                for (ListLayer2 itemEm : ListLayer2.values()) {
                    if (itemEm.name().equals(stateName)) {
                        return itemEm;
                    }
                }
            }
            return null;
        }
    };
    
    protected enum ListLayer3 {
   
        
        DelUserDetailLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },

        InitDetailLayer {
            public int listStyle() {
                return ListStyle.ChoiceList.ordinal();
            }
        },
        /**
         * Ordinal 2 is the last page's row count.
         */
        Max;

        public int listStyle() {
            return 0;
        }

        public static ListLayer3 toEnum(int val) {
            return ((val >= 0) && (val < Max.ordinal())) ? ListLayer3.values()[val] : null;
        }

        public static ListLayer3 toEnum(String stateName) {
            if (!TextUtils.isEmpty(stateName)) {
                for (ListLayer3 itemEm : ListLayer3.values()) {
                    if (itemEm.name().equals(stateName)) {
                        return itemEm;
                    }
                }
            }
            return null;
        }
    };


    private class ListAdapter3 extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Two rows, both with a title only, and both open MDInitToast when tapped.
            return ListLayer3.Max.ordinal();
        }

        @Override
        public View getGroupData(int type, View oldView) {
            HMILayer layer = (HMILayer) oldView;
            if (type == ListLayer3.DelUserDetailLayer.ordinal()) {
                HFLabelWidget lblTip = layer.getLabel("lblTip");
                HFLabelWidget lblTip2 = layer.getLabel("lblTip2");

                lblTip.setText("\u5220\u9664\u7528\u6237\u6570\u636e");
                lblTip2.setVisible(false);
            } else if (type == ListLayer3.InitDetailLayer.ordinal()) {
                HFLabelWidget lblTip = layer.getLabel("lblTip");
                HFLabelWidget lblTip2 = layer.getLabel("lblTip2");
                lblTip.setText("\u521d\u59cb\u5316\u6240\u6709\u8bbe\u7f6e");
                lblTip2.setVisible(false);
            }
            return oldView;
        }
    };

    /**
     * Row layout indexes passed to setGroupIndexsMapping: rows mapped to ChoiceList fill lblTip
     * and lblTip2, and rows mapped to ChoiceList1 fill lblTip3 and cbSwitch.
     */
    protected enum ListStyle {
        ChoiceList,
        ChoiceList1,
        MaxNum
    }
    
    /**
     * 控件id enum
     */
    protected enum MoudleRbWidgets {

        /** 第一选择按钮 */
        rbChoice,

        /** 第二选择按钮 */
        rbChoice1,

        /** 第三选择按钮 */
        rbChoice2,
        
        /** 第四选择按钮 */
        rbChoice3,

        /**
         * Ordinals 0..3 are the page numbers that updateListMap takes.
         */
        Max;
    };

    /**
     * 控件id enum
     */
    protected enum MoudleBtnWidgets implements IWidgetsEnum {

        none,
        /** 选择按钮页面返回键 */
        btnReturn, btnOnekeyBack, imgOnekeyBack,

        Max;
        // 将枚举值和ID捆绑
        public int id() {
            // none has ordinal 0, so each id equals its ordinal: btnReturn 1, btnOnekeyBack 2,
            // imgOnekeyBack 3, Max 4.
            return ordinal() + none.ordinal();
        }

        public static MoudleBtnWidgets toEnum(int val) {
            // Excludes 0 (none) and everything from 4 upward, so checkbox ids 4..8 never match a
            // button.
            return ((val > none.ordinal()) && (val < Max.ordinal())) ? MoudleBtnWidgets.values()[val] : null;
        }
    };

    /**
     * 绑定并设置主页面控件
     *
     * @param layer
     */
    @Override
    public void onBindCtrl(HMILayer layer) {
        // Each named child layer is bound in its own branch. The click handlers need ModeLayer and
        // ChoiceLayer to be bound first, since they read mList and rbChoice..rbChoice3.
        if (layer.getName().equals("ModeLayer")) {

            mList = getList("lstListBox");
            // Starts on the first page, to match rbChoice being checked in the ChoiceLayer branch.
            updateListMap(MoudleRbWidgets.rbChoice.ordinal());
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);

            // Binds every MoudleBtnWidgets name in this layer to onClick, using its id.
            for (MoudleBtnWidgets id : MoudleBtnWidgets.values()) {
                layer.bindWidgetListener(id.name(), id.id(), this);
            }
        } else if (layer.getName().equals("ChoiceLayer")) {
            //添加选择按钮
            rbChoice = getRadioButton("rbChoice");
            // Checked before any listener is attached, so this first check does not reach
            // onCheckedChanged. The first page is installed in the ModeLayer branch instead.
            rbChoice.setChecked(true);
            rbChoice1 = layer.getRadioButton("rbChoice1");
            rbChoice2 = layer.getRadioButton("rbChoice2");
            rbChoice3 = layer.getRadioButton("rbChoice3");

            // From here on, checking any of the four buttons calls onCheckedChanged, which swaps
            // the page.
            rbChoice.setOnCheckedChangeListener(this);
            rbChoice1.setOnCheckedChangeListener(this);
            rbChoice2.setOnCheckedChangeListener(this);
            rbChoice3.setOnCheckedChangeListener(this); 
        } else if (layer.getName().equals("TitleLayer")) {
            // The title bar's buttons are bound here too, so taps on them reach onClick's button
            // switch.
            layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(),
                    MoudleBtnWidgets.btnReturn.id(), this);
            layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(),
                    MoudleBtnWidgets.btnOnekeyBack.id(), this);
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
    public void OnClick(HFBaseWidget itemWidget, HFLayerWidget layer, int rowID) {
        // The page is told apart by which radio button is checked, and rowID is then read against
        // that page's row enum.
        if (rbChoice.getChecked()) {
            ListLayer evnType = ListLayer.toEnum(rowID);
            if (null != evnType) {
                switch (evnType) {
                    case AnimMenuEffectLayer:
                        if (cbSwitch != null) {
                            // A row tap toggles the box itself and stores its new state, the same
                            // result as a tap on the box through onClick.
                            cbSwitch.setChecked(cbSwitch.getChecked() ? false : true);
                            CldSetting.put("animmenu_effect", cbSwitch.getChecked());
                        }
                        break;
                    case BootRemindLayer:
                        if (cbSwitch1 != null) {
                            cbSwitch1.setChecked(!cbSwitch1.getChecked());
                            // Inverted store again: after the toggle, a checked box writes false.
                            CldSetting.put("w_is_checked", cbSwitch1.getChecked() ? false : true);
                        }
                        break;

                    case ShowCollectionPoiLayer:
                        if (cbSwitch3 != null) {
                            cbSwitch3.setChecked(cbSwitch3.getChecked() ? false : true);
                            CldSetting.put("is_show_collection_poi", cbSwitch3.getChecked());
                            CldFavorAddrOnMap.getIns().setDisplay(cbSwitch3.getChecked());
                        }
                        break;
                    case ShowFloatWindow:
                        if (cbSwitch4 != null) {
                            cbSwitch4.setChecked(cbSwitch4.getChecked() ? false : true);
                            CldSetting.put("is_setting_bg_show_float_window", cbSwitch4.getChecked());
                        }
                        break;
                    case DayNightModeLayer:
                        // Replaces this module with the day/night chooser instead of stacking it.
                        mModuleMgr.replaceModule(this, MDDayAndNight.class);
                        break;
                    default:
                        break;
                }
            }
        } else if (rbChoice1.getChecked()) {
            // The same shift of one as in ListAdapter1: rowID 0 is the traffic row and 1 the
            // speeding row, so VolumeControlLayer would need rowID -1 and is never reached from
            // this list.
            ListLayer1 evnType = ListLayer1.toEnum(rowID + 1);
            if (null != evnType) {
                switch (evnType) {
                    case VolumeControlLayer:
                        mModuleMgr.appendModule(MDVolume.class, true);
                        break;
                    case RoadConditionRemindLayer:
                        // The box is not toggled here. The engine gets the opposite of the box's
                        // current state, and the refresh below redraws the row, which reads the
                        // engine state back into the box.
                        voiceSettings.setTmc(cbSwitch2.getChecked() ? false : true);
                        CldNvSetting.setTmcVoiceSwitch(voiceSettings.isTmc());
                        pGuidanceApi.setVoiceSettings(voiceSettings);

                        break;
                    case OverSpeedLayer:
                        mModuleMgr.replaceModule(this, MDSpeed.class);
                        break;
                    default:
                        break;
                }
            }
        } else if (rbChoice2.getChecked()) {
            ListLayer2 evnType = ListLayer2.toEnum(rowID);
            if (null != evnType) {
                switch (evnType) {
                    case TripPlanLayer:
                        // Each network row replaces this module with its own chooser module.
                        mModuleMgr.replaceModule(this, MDNetWork.class);
                        break;
                    case SearchNetLayer:
                        mModuleMgr.replaceModule(this, MDSearchNet.class);
                        break;
                    case KCloudLayer:
                        mModuleMgr.replaceModule(this, MDKCloud.class);
                        break;
                    default:
                        break;
                }
            }

        } else if (rbChoice3.getChecked()) {

            ListLayer3 evnType = ListLayer3.toEnum(rowID);
            if (null != evnType) {
                switch (evnType) {
                    case DelUserDetailLayer:
                        // Both rows open the same MDInitToast module and differ only in the
                        // message id passed to it.
                        mModuleMgr.appendModule(MDInitToast.class,MDInitToast.MSG_ID_GET_DEL_DETAILS);
                        break;
                    case InitDetailLayer:
                        mModuleMgr.appendModule(MDInitToast.class,MDInitToast.MSG_ID_GET_INIT_DETAILS);
                        break;
                    default:
                        break;
                }
            }
        }
        // Redraws after any row tap, so switches and subtitles reflect the new stored state.
        refreshList();
    }

    /**
     * 
     * <p>
     * 更新列表;
     * 
     * @param typeRidaoBtn
     */
    public void updateListMap(int typeRidaoBtn) {
        // Nothing to map before the ModeLayer binding has created mList.
        if (null == mList) {
            return;
        }

        if (typeRidaoBtn == MoudleRbWidgets.rbChoice.ordinal()) {
            // The first page maps to [0,1,1,1,1]: day/night uses ChoiceList, and the four toggles
            // use ChoiceList1.
            int[] groupIndexsMapping = new int[ListLayer.Max.ordinal()];

            for (int i = 0; i < ListLayer.Max.ordinal(); i++) {
                ListLayer evnType = ListLayer.toEnum(i);
                groupIndexsMapping[i] = evnType.listStyle();
            }
            mList.setGroupIndexsMapping(groupIndexsMapping);
        } else if (typeRidaoBtn == MoudleRbWidgets.rbChoice1.ordinal()) {
            // Two entries for the two rows shown: i runs over 1..2 and is stored at i - 1, which
            // gives [1,0] for the traffic row then the speeding row.
            int[] groupIndexsMapping = new int[ListLayer1.Max.ordinal() - 1];

            for (int i = 1; i < ListLayer1.Max.ordinal(); i++) {
                ListLayer1 evnType = ListLayer1.toEnum(i);
                groupIndexsMapping[i - 1] = evnType.listStyle();
            }
            mList.setGroupIndexsMapping(groupIndexsMapping);
        }else if (typeRidaoBtn == MoudleRbWidgets.rbChoice2.ordinal()) {
            // The third page maps to [0,0,0], since each of its rows uses ChoiceList.
            int[] groupIndexsMapping = new int[ListLayer2.Max.ordinal()];

            for (int i = 0; i < ListLayer2.Max.ordinal(); i++) {
                ListLayer2 evnType = ListLayer2.toEnum(i);
                groupIndexsMapping[i] = evnType.listStyle();
            }
            mList.setGroupIndexsMapping(groupIndexsMapping);
        } else if (typeRidaoBtn == MoudleRbWidgets.rbChoice3.ordinal()) {
            int[] groupIndexsMapping = new int[ListLayer.Max.ordinal()];

            // Both rows of the last page map to ChoiceList (0).
            for (int i = 0; i < ListLayer3.Max.ordinal(); i++) {
                ListLayer3 evnType = ListLayer3.toEnum(i);
                groupIndexsMapping[i] = evnType.listStyle();
                mList.setGroupIndexsMapping(groupIndexsMapping);
            }
        }
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // A null check guards calls that come before ModeLayer is bound, such as an early
        // onReciveMsg.
        if (mList != null) {
            mList.notifyDataChanged();
        }
    }

    /**
     * 选择监听事件
     */
    @Override
    public void onCheckedChanged(HFBaseWidget radioButtonWidget, boolean isChecked) {
        // Only a radio button turning checked switches pages: each installs a fresh adapter and
        // then that page's row-style mapping. Unchecks and calls for any other widget fall through
        // to the refresh alone.
        if (isChecked && radioButtonWidget.getName().equals("rbChoice")) {
            mList.setAdapter(new ListAdapter());
            updateListMap(MoudleRbWidgets.rbChoice.ordinal());
        } else if (isChecked && radioButtonWidget.getName().equals("rbChoice1")) {
            mList.setAdapter(new ListAdapter1());
            updateListMap(MoudleRbWidgets.rbChoice1.ordinal());
        } else if (isChecked && radioButtonWidget.getName().equals("rbChoice2")) {
            mList.setAdapter(new ListAdapter2());
            updateListMap(MoudleRbWidgets.rbChoice2.ordinal());
        } else if (isChecked && radioButtonWidget.getName().equals("rbChoice3")) {
            mList.setAdapter(new ListAdapter3());
            updateListMap(MoudleRbWidgets.rbChoice3.ordinal());
        }
        refreshList();
    }

    @Override
    public void onReciveMsg(int eventId, Object param) {
        super.onReciveMsg(eventId, param);
        // Redraws the list when MDVolume reports a volume change. The base class handles every
        // other event.
        if (eventId == MDVolume.MSG_ID_CHANGE_VALUME) {
            this.refreshList();
        }
    }

}
