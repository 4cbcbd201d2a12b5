/*
 * Builds a settings screen with one toggle row for trip recording, and keeps the state under the
 * "navi_record_travel" key in CldSetting. onLoadChildLayer loads every child layer, and onBindCtrl
 * then runs once per layer: the mode layer gets the expandable list with its adapter and
 * group-click listener, and the title layer gets the return button. The adapter creates the
 * checkbox only when it renders the TravelRecord row and seeds it from the stored value, so
 * mCbSwitch stays null until then. Tapping either the checkbox or its row writes the current
 * checked state back to the setting.
 */
package com.belbetra.cc.scene.mine.setting;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.setting.CldSetting;

public class MDTravelSetting extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface {
    public static final String STR_MODULE_NAME = "ItinerarySetting";
    
    HFCheckBoxWidget mCbSwitch;
    HFExpandableListWidget mLstBox;
    HFButtonWidget mBtnReturn;
   
    public MDTravelSetting(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }
    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME; 
    }
    /**
     * Widget ids are enum ordinals, so reordering the constants changes the ids passed to setId
     * and decoded in onClick.
     */
    enum EChildWeidget implements IWidgetsEnum{
        lstListBox,
        btnReturn,
        cbSwitch,
        MaxNum;
        public int id(){
            return  this.ordinal();
        }
        public static EChildWeidget toEnum(int iVal){
            // Maps an id back to its constant; anything outside 0..MaxNum-1, including MaxNum
            // itself, gives null.
            return (iVal<MaxNum.ordinal()&&iVal>=0)?EChildWeidget.values()[iVal]
                  :null;
        }
        
    }
    /**
     * One constant per list group before max, so max's ordinal is the group count.
     */
    enum EListLayer{ 
        TravelRecord,
        max;
        /**
         * Every group currently maps to style 0.
         */
        public int listStyle(){
            int iSyle = 0;
            switch (this) {
            case TravelRecord:
                iSyle = 0;
                break;
            default:
                break;
            }
            return iSyle; 
        }
        public static EListLayer toEnum(int iVal){
            // Unlike EChildWeidget.toEnum, this also accepts max's own ordinal, so 1 returns max
            // rather than null.
            return (iVal>=0&&iVal<=EListLayer.max.ordinal())?EListLayer.values()[iVal]
                  :null;
        }
    }
    @Override
    public void onLoadChildLayer(){
        loadAllChildLayer();
    }
    /**
     * Constant names are compared with getName() in onBindCtrl, so they must match the layer names
     * in the layout file.
     */
    enum ETravelLayer{
        ModeLayer,
        TitleLayer,
        ChoiceList,
        MaxNum
    }
    @Override
    public void onBindCtrl(HMILayer hmiLayer){
        if (hmiLayer.getName().equals(ETravelLayer.ModeLayer.name())) {
            mLstBox = hmiLayer.getList(EChildWeidget.lstListBox.name());
            // Length is max.ordinal(), i.e. 1, and the loop fills aiGroup[0] with TravelRecord's
            // style 0.
            final int[] aiGroup = new int[EListLayer.max.ordinal()];
            
            for(int i=0;i<EListLayer .max.ordinal();i++){
                aiGroup[i] = EListLayer.toEnum(i).listStyle();
            }
            mLstBox.setGroupIndexsMapping(aiGroup);
            mLstBox.setAdapter(new ListAdapter());
            mLstBox.setOnGroupClickListener(MDTravelSetting.this);
        } else if(hmiLayer.getName().equals(ETravelLayer.TitleLayer.name())){
            mBtnReturn = hmiLayer.getButton(EChildWeidget.btnReturn.name());
            mBtnReturn.setId(EChildWeidget.btnReturn.id());
            mBtnReturn.setOnClickListener(this);
        }
        
    }
    @Override
    public void onClick(HFBaseWidget hfWidget) {
        final int id = hfWidget.getId();
        EChildWeidget weidget = EChildWeidget.toEnum(id);
        switch (weidget) {
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        case cbSwitch:
            // The checkbox exists only after the adapter has rendered the TravelRecord row.
            if(mCbSwitch != null){
                // A click on the box itself has already flipped it, so its current state is stored
                // as it is.
                CldSetting.put("navi_record_travel", mCbSwitch.getChecked());
            }
            break;
        default:
            break;
        }
    }
    /**
     * group点击
     */
    @Override
    public void OnClick(HFBaseWidget hfWidget, HFLayerWidget group,
            int position) {
        // position is the group index, where 0 is TravelRecord.
        EListLayer eList =  EListLayer.toEnum(position);
        switch (eList) {
        case TravelRecord:
            if (mCbSwitch != null) {
                // A tap on the row rather than the box flips the box here before the new state is
                // stored.
                mCbSwitch.setChecked(!mCbSwitch.getChecked());
                CldSetting.put("navi_record_travel", mCbSwitch.getChecked());
            }
        default:
            break;
        }
    }
    /** 设置 */
    protected class ListAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            // Returns 1, the number of EListLayer constants before max.
            return EListLayer.max.ordinal();
        }

        @Override
        public View getGroupData(int groupPosition, View viewGroupData) {
            HMILayer layerControl = (HMILayer) viewGroupData;
            // Only row 0 holds the checkbox: it is looked up in the row's layer, seeded with the
            // stored value (false when unset), and given the cbSwitch id so onClick can tell it
            // apart from the return button.
            if(groupPosition == EListLayer.TravelRecord.ordinal()){
                mCbSwitch = layerControl.getCheckBox(EChildWeidget.cbSwitch.name());
                mCbSwitch.setChecked(CldSetting.getBoolean("navi_record_travel", false));
                mCbSwitch.setId(EChildWeidget.cbSwitch.id());
                mCbSwitch.setOnClickListener(MDTravelSetting.this);
            }
            return viewGroupData;
        }
    }
}
