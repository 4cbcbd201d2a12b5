/*
 * Handles map single-press and long-press messages for search scenes. When the current mode's
 * visible search result or often-used result module is in favorite input mode, the message is
 * ignored. Otherwise each press clears earlier markers, hit-tests a POI label at the screen point,
 * places a marker and sends a press-POI or press-non-POI message to the modes. A single press on
 * an empty spot does nothing beyond clearing markers; a long press there converts the screen point
 * to a world point and reports that instead.
 */
package com.belbetra.cc.util.search;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.search.MDSearchResult;
import com.belbetra.cc.scene.search.oftenused.MDOftenUsedSearchResult;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPVector2D;

public class SearchSceneMapMessageListener implements HFModeActivity.HFOnMessageInterface {

	@Override
	public void OnHandleMessage(Context context, Message msg) {
		HFModeFragment fragment =  (HFModeFragment) HFModesManager.getCurrentMode();
		if (fragment != null && fragment instanceof HMIModuleFragment) {
			HMIModuleFragment bfragment = (HMIModuleFragment) fragment;
			HMIModule searchModule = bfragment.getModuleMgr().getModule(MDSearchResult.class);
			HMIModule oftenSearchResultModule = bfragment.getModuleMgr().getModule(MDOftenUsedSearchResult.class);
			// Checked only for visible modules; either one being in favorite input mode stops all
			// handling.
			if (searchModule != null && true == searchModule.getVisible()) {
				CldSearchType searchtype = ((MDSearchResult)searchModule).getSearchInputType();
				if (CldSearchType.CST_FARORITE == searchtype) {
					return;
				}
			}
			if (oftenSearchResultModule != null && true == oftenSearchResultModule.getVisible()) {
				CldSearchType searchtype = ((MDOftenUsedSearchResult)oftenSearchResultModule).getSearchInputType();
				if (CldSearchType.CST_FARORITE == searchtype) {
					return;
				}
			}
		}
		// Message ids other than these two are ignored.
		if (msg.what == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) {
			onMapSinglePress(msg);
			
		}
		else if (msg.what == CLDMessageId.MSG_ID_MAP_LONG_PRESS) {
			onMapLongPress(msg);
		}

	}
	private void onMapSinglePress(Message msg) {
		HPVector2D mPoint = (HPVector2D) msg.obj;
		// Earlier markers are destroyed and the map redrawn before the hit test.
		if (CldWaterManager.getWaterNums() > 0) {
			CldWaterManager.destroy();
			CldMapController.getInstatnce().updateMap(true);
		}
		HPDefine.HPLPoint pt = new HPDefine.HPLPoint();
		// Float screen coordinates are truncated to long for the hit test.
		pt.setX((long)mPoint.getX());
		pt.setY((long)mPoint.getY());
		HPMapAPI.HPMdPoiLabel poiInfo = new HPMapAPI.HPMdPoiLabel();
		CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(pt, poiInfo);

		// A label point that is null or has x or y equal to 0 counts as no POI hit.
		if (poiInfo.getPoint() == null || poiInfo.getPoint().getX() == 0
				|| poiInfo.getPoint().getY() == 0) {
			//点击地图空白处，不响应
		} else {
			HPDefine.HPWPoint poiPoint = poiInfo.getPoint();
			CldMapApi.setMapCursorMode(1);
			int remain = 400;
			CldWaterManager.setWaterOnMap(poiPoint, remain);
			// The hit-tested label itself is the message payload.
			HFModesManager.sendMessage(null,
					CldModeHome.MSG_ID_PRESS_POI, poiInfo, null);
		}
	}

	private void onMapLongPress(Message msg) {
		HPVector2D pressPoint = (HPVector2D) msg.obj;
		if (CldWaterManager.getWaterNums() > 0) {
			CldWaterManager.destroy();
			CldMapController.getInstatnce().updateMap(true);
		}
		HPDefine.HPLPoint pt = new HPDefine.HPLPoint();
		pt.setX((long) pressPoint.getX());
		pt.setY((long) pressPoint.getY());
		HPMapAPI.HPMdPoiLabel poiInfo = new HPMapAPI.HPMdPoiLabel();
		CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(pt, poiInfo);

		if (poiInfo.getPoint() == null || poiInfo.getPoint().getX() == 0
				|| poiInfo.getPoint().getY() == 0) {
			// Screen coordinates are rounded, not truncated, for the world conversion; the marker
			// goes on that point and the point is the payload.
			HPDefine.HPWPoint mPoint = CldCoordinateConvert.screen2World(
					Math.round(pressPoint.getX()),
					Math.round(pressPoint.getY()));
			CldMapApi.setMapCursorMode(1);
			int remain = 400;
			CldWaterManager.setWaterOnMap(mPoint, remain);
			HFModesManager.sendMessage(null, CldModeHome.MSG_ID_PRESS_NONPOI,mPoint, null);
		} else {
			HPDefine.HPWPoint poiPoint = poiInfo.getPoint();
			CldMapApi.setMapCursorMode(1);
			int remain = 400;
			CldWaterManager.setWaterOnMap(poiPoint, remain);
			HFModesManager.sendMessage(null,
					CldModeHome.MSG_ID_PRESS_POI, poiInfo, null);
		}
	}

}
