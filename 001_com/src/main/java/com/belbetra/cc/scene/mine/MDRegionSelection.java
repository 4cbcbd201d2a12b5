/*
 * Region picker built on the city-select module: on activation it moves the current district up to
 * a parent level, empties the city history and installs its own click handler. A click then either
 * opens the MDRegionSelection_Open sub-list or hands the chosen district back through the module
 * manager. Which of these happens is decided by the static mCitySelectType, which
 * MDRegionSelection_Open also reads when it activates, so the mode must be set before either
 * module is shown.
 */
package com.belbetra.cc.scene.mine;

import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFEditWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.search.MDCitySelect;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.ime.InputMethodManager;

import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

import java.util.List;

public class MDRegionSelection extends MDCitySelect {
    public static final String STR_MODULE_NAME = "RegionSelection";

	/**
	 * Clicks act only in DEFAULT_NAME and CAR_NUM_SHORT_NAME; in none or Max the listener hides
	 * the keyboard and does nothing else.
	 */
	public enum SELECT_CITY_TYPE {
		none, DEFAULT_NAME, CAR_NUM_SHORT_NAME, Max
	};
    
	/**
	 * Static, so one value is shared by every instance and by MDRegionSelection_Open; defaults to
	 * plate short-name mode.
	 */
	public static SELECT_CITY_TYPE mCitySelectType = SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME;

    /**
     * Bound in onBindCtrl when the "ModeLayer" layer is bound, and given focus at the end of
     * onActive.
     */
    HFBaseWidget baseWidget;
    HFEditWidget edtInputBox;

	public MDRegionSelection(HMIModuleFragment hmiModuleFragment) {
		super(hmiModuleFragment);
	}
	
    /**
     * Created once, on the first activation, and reused after that.
     */
    ItemClickListener mItemClickListener = null;
	
	@Override
	public void onActive(int msgID) {
		super.onActive(msgID);
		boolean isParent;
        // Plate mode accepts only a province as the starting level; other modes also accept a
        // city.
        if(mCitySelectType == SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME ){
            isParent = CldDistrict.isProvince(currentCity);
        }else{
            isParent = CldDistrict.isProvinceOrCity(currentCity);
        }
		
        // A lower-level district is replaced by its parent; when the stored parent ID is 0, the
        // district is fetched again by its own ID and that record's parent is used.
        if(!isParent){
            int parentID = (int) currentCity.getParentID();
            if(parentID != 0){
                currentCity =  CldDistrict.getDistrictInfo(parentID);
            }else{
                HPPSDistrictInfo info =  CldDistrict.getDistrictInfo((int)currentCity.getID());
                currentCity =  CldDistrict.getDistrictInfo((int)info.getParentID());
            }
        }
		// History is emptied on every activation, which matches isHistoryExist returning false.
		List<HPPSDistrictInfo> listCityHistory = super.getCitySettingHistory();
		if (listCityHistory != null)
			listCityHistory.clear();
		
		// Only plate mode sets the child search type, here to 0.
		if (mCitySelectType == SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME) {
			setSearchChildrenCityType(0);
		}
		// The null check keeps the listener from being registered again on later activations.
		if (mItemClickListener == null) {
			mItemClickListener = new ItemClickListener();
			setCityItemClickListener(mItemClickListener);
		}
		
		HFEditWidget edtWidget = (HFEditWidget)findWidgetByName("edtInputBox");
		if(edtWidget != null)
		    ((EditText)edtWidget.getObject()).setHint("您可输入简称(如:BJ)");
		
        requestWidgetFocus(baseWidget);
	}

	@Override
	public void onInActive() {
		super.onInActive();
		currentCity = null;
	}
	@Override
	public boolean isHistoryExist() {
		return false;
	}

	public static SELECT_CITY_TYPE getmCitySelectType() {
		return mCitySelectType;
	}

	public static void setmCitySelectType(SELECT_CITY_TYPE mCitySelectType) {
		MDRegionSelection.mCitySelectType = mCitySelectType;
	}
	
    @Override
    public void onBindCtrl(HMILayer pLayer) {
        super.onBindCtrl(pLayer);
        if(pLayer.getName().equals("ModeLayer")){
            baseWidget = pLayer.getWidget("imgBGFunction");
            setWidgetFocusable(baseWidget);
        }
        else if(pLayer.getName().equals("Search")){
            edtInputBox = pLayer.getEdit("edtInputBox");
        }
    }
    class ItemClickListener extends CityItemClickListener {

        @Override
        public void onClick(HFBaseWidget pWidget) {
            
            // The on-screen keyboard is hidden before the click is handled, but only if it is
            // showing and the input box is bound.
            InputMethodManager im = InputMethodManager
                    .getInstance(MDRegionSelection.this.getContext());
            if(im.isNaviImeShow() && edtInputBox != null){
                im.hide((EditText)edtInputBox.getObject());
            }
            // The widget ID serves as the index into the adapter's item list.
            int lCtrlID = pWidget.getId();
            
            edtInputBox.getText().toString();
            
            CityListAdapater listAdapater = getCityListAdapater();
            HPPSDistrictInfo districtInfo = listAdapater.getCityItem(lCtrlID);
            // Entries with no data, an ID of -1 or a name containing the marker text are ignored.
            if (districtInfo == null
                    || districtInfo.getID() == -1l
                    || districtInfo.getName().contains("定位中"))
                return;
            // In DEFAULT_NAME mode a province drills down to its sub-list, and any other district
            // is returned at once.
            if (mCitySelectType == SELECT_CITY_TYPE.DEFAULT_NAME) {
                if (CldDistrict.isProvince(districtInfo)) {
                    // The district is stored under the sub-module's class for it to pick up; the
                    // sub-module is created only if the manager does not have it yet, then made
                    // visible.
                    DataTransHelper.getInstance().put(MDRegionSelection_Open.class, this, districtInfo);
    
                    HMIModule mdSubCity = mModuleMgr
                            .getModule(MDRegionSelection_Open.class);
                    if (mdSubCity == null) {
                        ModuleFactory.createModule(mFragment,
                                MDRegionSelection_Open.class, false);
                    }
                    mModuleMgr.setModuleVisible(MDRegionSelection_Open.class, true);
                    return;
                }
                // Reply layout: arg1 is the sender's class name, arg2 the mode name, and arg3 the
                // chosen district.
                SomeArgs args = new SomeArgs();
                args.arg1 = MDRegionSelection.class.getName();
                args.arg2 = mCitySelectType.name();
                args.arg3 = districtInfo;
                mModuleMgr.returnModule(args);
    
            } else if (mCitySelectType == SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME) {
                    // Plate mode always opens the sub-list, whatever the level of the clicked
                    // district.
                    DataTransHelper.getInstance().put(MDRegionSelection_Open.class, this, districtInfo);
                    HMIModule mdSubCity = mModuleMgr.getModule(MDRegionSelection_Open.class);
                    if (mdSubCity == null) {
                        ModuleFactory.createModule(mFragment,
                                MDRegionSelection_Open.class, false);
                    }
                    mModuleMgr.setModuleVisible(MDRegionSelection_Open.class, true);
            }

        }
    }
}
