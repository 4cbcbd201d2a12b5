/*
 * Second-level list opened from MDRegionSelection. On activation it copies the shared selection
 * mode, lets the sub-city base class load its list and current city, and then reshapes that list.
 * In DEFAULT_NAME mode a leading two-character whole-area entry is dropped. In plate mode the list
 * is replaced by 26 entries, the province short name followed by A to Z. A click hides this module
 * and returns the chosen entry with the same argument layout as MDRegionSelection.
 */
package com.belbetra.cc.scene.mine;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.MDSubCity;
import com.belbetra.cc.util.CldCarNumUtil;
import com.belbetra.cc.util.SomeArgs;

import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

import java.util.List;

public class MDRegionSelection_Open extends MDSubCity {
    public static final String STR_MODULE_NAME = "RegionSelection_Open";

    List<HPPSDistrictInfo> mSubCityList;
    ItemClickListener mItemClickListener = new ItemClickListener();
    String strProvinceShortName = "";
    HPPSDistrictInfo mCurrentCity = null;
    /* 父对象选选择时的类型 */
    public MDRegionSelection.SELECT_CITY_TYPE mCitySelectType;
    public MDRegionSelection_Open(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }
    
    @Override
    public void onActive(int msgID) {
        // Copied before the base activation, so this module keeps the mode that was active when it
        // was opened.
        mCitySelectType = MDRegionSelection.mCitySelectType;
        super.setSubCityItemClickListener(mItemClickListener);
        super.onActive(msgID);
        mSubCityList = super.getSubCityList();
        mCurrentCity = super.getCurrentCity();
        
        if(mCurrentCity != null){
            long cityid = mCurrentCity.getID();
            if(cityid == 852000 || cityid == 853000){
            }else{
                // The ID is rounded down to a multiple of 10000, so 320581 becomes 320000; the two
                // listed IDs are kept unchanged before the short-name lookup.
                cityid = (cityid / 10000) * 10000 ;
            }
            
            strProvinceShortName = CldCarNumUtil.getInstance().getProvinceShortName(cityid);
        }
        
        if (mCitySelectType == MDRegionSelection.SELECT_CITY_TYPE.DEFAULT_NAME) {
            boolean isWholeCity = false;

            // Only the first entry is checked: it must be exactly two characters long and start
            // with the marker character.
            if (mSubCityList.size() > 0
                    && mSubCityList.get(0).getName().length() == 2
                    && mSubCityList.get(0).getName().startsWith("全")) {
                isWholeCity = true;
            }
            if (isWholeCity) {
                mSubCityList.remove(0);
            }
        } else if (mCitySelectType  == MDRegionSelection.SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME) {
            // The loaded sub-cities are discarded; after the loop, index 0 holds the short name
            // plus 'A' and index 25 holds it plus 'Z'.
            mSubCityList.clear();
            for (char ch = 'A'; ch <= 'Z'; ch++) {
                HPPSDistrictInfo districtInfo = new HPPSDistrictInfo();
                // If no current city was found, strProvinceShortName stays empty and the names are
                // the bare letters.
                String strTmpName = String.format("%s%c", strProvinceShortName, ch);
                districtInfo.setName(strTmpName);
                mSubCityList.add(ch - 'A', districtInfo);
            }
        }
    }

	/**
	 * Returns null when the index is at or past the list size.
	 */
	public HPPSDistrictInfo getCityItem(int nIndex) {
		if (mSubCityList.size() > nIndex)
			return mSubCityList.get(nIndex);
		else
			return null;
	}

    class ItemClickListener extends CityItemClickListener {

        @Override
        public void onClick(HFBaseWidget pWidget) {
            int lCtrlID = pWidget.getId();
            
            HPPSDistrictInfo districtInfo = getCityItem(lCtrlID);

            if (districtInfo == null)
                return;
            // The module is hidden before the result is returned, and the mode name in arg2 comes
            // from the copy taken at activation.
            mModuleMgr.setModuleVisible(MDRegionSelection_Open.this, false);
            SomeArgs args = new SomeArgs();
            args.arg1 = MDRegionSelection_Open.class.getName();
            args.arg2 = mCitySelectType.name();
            args.arg3 = districtInfo;
            mModuleMgr.returnModule(args);
        }
    }
}
