/*
 * Opens MDPoiDetails for a tapped result row, replacing this module and passing the row's data
 * index, the full result list, the destination flag and, for a parking push, its mark.
 */
package com.belbetra.cc.scene.search;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.util.SomeArgs;

import java.util.ArrayList;

public class MDSubPoiSearchResult extends MDSearchResult {

	public MDSubPoiSearchResult(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public void OnClick(HFBaseWidget pWidget, HFLayerWidget childWidget, int groupPosition) {
		SomeArgs args = new SomeArgs();
		args.arg1 = resultListAdapater.getDataIndex(groupPosition);
		// resultList is copied once and the copy is reused on later taps.
		if (mFullInfoList == null) {
			mFullInfoList = new ArrayList<>(resultList);
		}
		args.arg2 = mFullInfoList;
		args.arg3 = isDestination;
		args.arg4 = true;
		args.argi1 = 100;
		if (isParkingPush) {
			args.argi2 = MDParkingPush.PARKING_PUSH_MARK;
		}
		mModuleMgr.replaceModule(this, MDPoiDetails.class, args);
	}
}
