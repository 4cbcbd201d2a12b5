/*
 * Runs the search scene for choosing an often-used place. initModule reads the hint, slot index,
 * home/company type and trip type from the fragment arguments. It then creates three modules: the
 * search module gets the location, current city id, hint and home type, while the history and
 * suggest modules get the home and trip types. onInitScene turns hidden map label POIs back on,
 * and onClose restores the setting it saved.
 */
package com.belbetra.cc.scene.search.oftenused;

import android.os.Bundle;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.SearchSceneMapMessageListener;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;

public class CldModeOftenUsed extends HMIModuleFragment {
	public static final String EXTRA_DEFAULT_HINT = "default_hint";
	//点击的是第几栏
	public static final String EXTRA_OFTENUSED_INDEX = "oftenused_index";
	public static final String EXTRA_SET_HOME_COMPANY = "home_company";
	public static final String EXTRA_SET_TRIP_PLAN = "trip_plan";
	
	public static final int TRIP_START = 1;
	public static final int TRIP_PASS = 2;
	public static final int TRIP_AVOID = 3;
	public static final int TRIP_DEST = 4;
	public static final int HOME_TYPE = 1;
	public static final int COMPANY_TYPE = 2;
	int oftenUsedIndex = 0;
	String defaultHint = "";
	int homeType ;
	private int tripType;
	private boolean backMapPoiDisplayState = false;

	@Override
	public String getSceneName() {
		return "CldModeOftenUsed";
	}

	@Override
	public void initModule() {
		// Without arguments the fields keep their defaults: index 0, empty hint and both types 0.
		Bundle bundle = getArguments();
		if(bundle != null){
			// Bundle.getString returns null for a missing key, so defaultHint can become null here
			// even though it starts as an empty string.
			defaultHint = bundle.getString(EXTRA_DEFAULT_HINT);
			oftenUsedIndex = bundle.getInt(EXTRA_OFTENUSED_INDEX);
			homeType = bundle.getInt(EXTRA_SET_HOME_COMPANY);
			tripType = bundle.getInt(EXTRA_SET_TRIP_PLAN);
		}
		CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
		SomeArgs args = new SomeArgs();
		args.arg1 = CldModeUtils.getLocPosition();
		args.arg2 = pcd.getCityId();
		args.arg3 = defaultHint;
		args.arg4 = homeType;
		SomeArgs someArgs1 = new SomeArgs();
		someArgs1.argi1 = homeType;
		someArgs1.argi2 = tripType;
		ModuleFactory.createModule(this, MDOftenUsedSearch.class,args);
		ModuleFactory.createModule(this, MDOftenUsedHistory.class,someArgs1);
		ModuleFactory.createModule(this, MDOftenUsedSuggest.class,false,someArgs1);
		setOnMessageListener(new SearchSceneMapMessageListener());
	}
	public String getDefaultHint(){
		return defaultHint;
	}
	/**
	 * The search and result modules read this to build their "设为" labels and to choose what the
	 * confirm action does.
	 */
	public int getOtenUsedIndex(){
		return oftenUsedIndex;
	}
	@Override
	protected void onInitScene() {
		super.onInitScene();
		// The saved flag is what onClose writes back, and the map is changed only when labels were
		// hidden on entry.
		backMapPoiDisplayState = CldMapApi.getNotDisplayMapLabelPoiState();
		if (backMapPoiDisplayState) {
			CldMapApi.setNotDisMapLabelPoi(false);
		}
	}
	@Override
	protected boolean onClose() {
		// Writes only when the current state differs from the saved one, so a setting nobody
		// changed is left untouched.
		if(backMapPoiDisplayState != CldMapApi.getNotDisplayMapLabelPoiState()){
			CldMapApi.setNotDisMapLabelPoi(backMapPoiDisplayState);
		}
		return super.onClose();
	}
}
