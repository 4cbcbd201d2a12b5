/*
 * Shows a list of three road classes (highway, expressway, ordinary road) with each one's
 * overspeed warning limit, and opens the speed-setting module for whichever row is tapped.
 * onBindCtrl attaches the list adapter to the "ModeLayer" list and the button listeners to the
 * "TitleLayer" widgets. onActive redraws the list, and each row is filled by getGroupData from
 * CldNvSetting and a voice-settings buffer re-read from the guidance API. A row tap replaces this
 * module with MDSpeedSet, passing a message id for the road class, and the title buttons either
 * return or exit the module.
 */
package com.belbetra.cc.scene.mine.setting;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldNvSetting;

import hmi.packages.HPGuidanceAPI;

public class MDSpeed extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {

    /**
     * Layout name handed to the frame through getLayFileName.
     */
    private String STR_MODULE_NAME = "Speed";
    
    private HFExpandableListWidget mList;
    
    private HPGuidanceAPI pGuidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
    /**
     * One shared buffer, refilled by getVoiceSettings each time a row is drawn rather than
     * allocated per row.
     */
    private HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
    
    /**
     * These hold the value label of whichever row was bound most recently; drawing a row again
     * overwrites the field.
     */
    public HFLabelWidget lblHighSpeed;
    public HFLabelWidget lblRapidSpeed;
    public HFLabelWidget lblNomalSpeed;
    
    /**
     * Ordinals equal list group positions, and Max is the row count, so getGroupCount returns 3.
     */
    enum ListLayer {
        HighSpeedLayer,
        RapidSpeedLayer,
        NomalSpeedLayer,
        Max;
        /**
         * Out-of-range positions give null, e.g. 3 (Max) or -1, which OnClick then ignores.
         */
        public static ListLayer toEnum(int val) {
            if(val>=HighSpeedLayer.ordinal() && val <Max.ordinal()){
                return values()[val];
            }
            return null;
        }
    }
    /**
     * Ordinals double as widget ids; none takes 0, so the real buttons get ids 1 and 2.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,btnReturn,btnOnekeyBack,Max;
        @Override
        public int id() {
            return ordinal();
        }
        public static MoudleBtnWidgets toEnum(int val) {
            // The lower bound is exclusive, so id 0 (none) maps to null just like Max.
            if (val > none.ordinal() && val < Max.ordinal()) {
                return values()[val];
            }
            return null;
        }
    }

    public MDSpeed(HMIModuleFragment mContainerFragment) {
        super(mContainerFragment);
    }
    
    public void refreshList() {
        // mList stays null until the ModeLayer is bound, so calling this earlier does nothing.
        if (mList != null) {
            mList.notifyDataChanged();
        }
    }
    
    public class ListAdpater extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return ListLayer.Max.ordinal();
        }
        
        @Override
        public View getGroupData(int groupPos, View itemView) {
            HFLabelWidget lblTip = null;
            HMILayer layer = (HMILayer)itemView;
            // Re-read on every row so the isHighWay, isExpressWay and isNormalWay flags match the
            // current guidance state.
            pGuidanceApi.getVoiceSettings(voiceSettings);
            if (groupPos == ListLayer.HighSpeedLayer.ordinal()) {
                // 高速公路
                lblTip = layer.getLabel("lblTip");
                lblHighSpeed = layer.getLabel("lblTip2");
                lblTip.setText("高速公路");
                // With the warning on, the stored limit is shown with a unit, e.g. 120 becomes
                // "120km/h". With it off and the voice flag false, the not-set text is shown. With
                // it off and the flag true, setText is never called and the label keeps its old
                // text.
                if (CldNvSetting.getPlayOverSpeedOfHighway()) {
                    lblHighSpeed.setText(CldNvSetting.getHighWayLimitSpeed()+"km/h");
                } else {
                    if (!voiceSettings.isHighWay()) {
                        lblHighSpeed.setText("未设置");
                    }
                }
            
            } else if(groupPos == ListLayer.RapidSpeedLayer.ordinal()) {
                // 快速道路
                lblTip = layer.getLabel("lblTip");
                lblRapidSpeed = layer.getLabel("lblTip2");
                lblTip.setText("快速道路");
                if (CldNvSetting.getPlayOverSpeedOfFastway()) {
                    lblRapidSpeed.setText(CldNvSetting.getFastLimitSpeed()+"km/h");
                } else {
                    if (!voiceSettings.isExpressWay()) {
                        lblRapidSpeed.setText("未设置");
                    }
                }
            } else if (groupPos == ListLayer.NomalSpeedLayer.ordinal()) {
                // 一般道路
                lblTip = layer.getLabel("lblTip");
                lblNomalSpeed = layer.getLabel("lblTip2");
                lblTip.setText("一般道路");
                if (CldNvSetting.getPlayOverSpeedOfNormalway()) {
                    lblNomalSpeed.setText(CldNvSetting.getNormalLimitSpeed()+"km/h");
                } else {
                    if (!voiceSettings.isNormalWay()) {
                        lblNomalSpeed.setText("未设置");
                    }
                }
                
            } 
            // A position outside the three rows gets the item view back untouched.
            return itemView;
        }
        
    }
    
    
/*******************************默认实现接口**********************************/
    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            // An id that matches no button yields null, so the click is dropped.
            MoudleBtnWidgets mEnum = MoudleBtnWidgets.toEnum(widget.getId());
            if (mEnum != null) {
                switch(mEnum) {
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
            
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onActive(int msgId) {
        super.onActive(msgId);
        // Forces every row to re-read the settings each time the module becomes active.
        refreshList();
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // These layer names and "lstListBox" must match names in the layout, or nothing gets
        // bound.
        if (hmiLayer.getName().equals("ModeLayer")) {
            mList = getList("lstListBox");
            mList.setOnGroupClickListener(this);
            
            mList.setAdapter(new ListAdpater());
            
        } else if (hmiLayer.getName().equals("TitleLayer")) {
            // 绑定
            for (MoudleBtnWidgets btn : MoudleBtnWidgets.values()) {
                // Binds by constant name, so each button widget must be named exactly like its
                // enum constant; none and Max are bound too but fall out in onClick.
                hmiLayer.bindWidgetListener(btn.name(), btn.id(), this);
            }
        } 
    }

    @Override
    public void OnClick(HFBaseWidget widgetBase, HFLayerWidget layer, int subWidgetIndex) {
        
        // The tapped group index selects the road class, e.g. 1 gives RapidSpeedLayer and opens
        // MDSpeedSet with MSG_ID_RAPIDSPEED.
        ListLayer mlistLayer = ListLayer.toEnum(subWidgetIndex);
        if (mlistLayer != null) {
            switch (mlistLayer) {
            case HighSpeedLayer:
                mModuleMgr.replaceModule(this, MDSpeedSet.class,
                        MDSpeedSet.MSG_ID_HIGHSPEED);
                break;
            case RapidSpeedLayer:
                mModuleMgr.replaceModule(this, MDSpeedSet.class,
                        MDSpeedSet.MSG_ID_RAPIDSPEED);
                break; 
            case NomalSpeedLayer:
                mModuleMgr.replaceModule(this, MDSpeedSet.class,
                        MDSpeedSet.MSG_ID_NOMALSPEED);
                break;
            default:
                break;
            }
        }
        
    }
}
