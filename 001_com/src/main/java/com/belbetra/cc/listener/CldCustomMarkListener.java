/*
 * Handles clicks on map overlays. Each clicked overlay is compared with the markers CldMapSurround
 * holds (start, destination, pass points, home, company), and the matching message is posted
 * through HFModesManager. Home and company clicks send a PoiSpec built from the saved address, but
 * only if that place is set. A home or company match stops the loop, so later overlays in the list
 * are not handled.
 */
package com.belbetra.cc.listener;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.map.IOverlayListener;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPOffenUsedAPI;

import java.util.ArrayList;

public class CldCustomMarkListener implements IOverlayListener {

	@Override
	public void onClick(ArrayList<Overlay> overlays) {
		
		for(Overlay overlay : overlays) {
			// Start and destination are tested first. Any other MapMarker, including pass, home
			// and company markers, posts the water-finger message before the checks below also run
			// on it.
			if (overlay.equals(CldMapSurround.getStartMarker())) {
				CldLog.i("CO", "start");
				HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAPMARK_CLICK_START, null, null);
			} else if (overlay.equals(CldMapSurround.getDestinationMarker())) {
				CldLog.i("CO", "dest");
				HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAPMARK_CLICK_DESTINATION, null, null);
			} else if(overlay instanceof MapMarker){
				HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SHOW_WATER_FINGER, null, null);
			}
			
			MapMarker[] passMarkers = CldMapSurround.getPassMarker();
			if (passMarkers != null) {
				// The pass marker's index goes out as the message argument so the receiver can
				// tell which waypoint was hit. The inner break stops at the first match.
				for (int i=0; i < passMarkers.length; i++) { 
					if (overlay.equals(passMarkers[i])) {
						CldLog.i("CO", "pass");
						HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAPMARK_CLICK_PASS, i, null);
						break;
					}
				}
			}
			
			MapMarker homeMarker = CldMapSurround.getHomeMarker();
			// The break below runs whenever the home marker matches, even when no home is set and
			// nothing is sent.
			if (homeMarker != null && overlay.equals(homeMarker)) {
				CldLog.i("CO", "homeMarker");
				if(OftenUsedPlace.getInstance().isHomeSet()){
					HPOffenUsedAPI.HPOffenUsedItem homeAddress = OftenUsedPlace.getInstance().getHomeAddress();
					Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
					Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
					// The point coordinates are truncated to int by the cast before going into the
					// GeoPoint.
					geoBuilder.setX((int) homeAddress.getPoint().getX());
					geoBuilder.setY((int) homeAddress.getPoint().getY());
					mPoiBuilder.setXy(geoBuilder);
					mPoiBuilder.setName(homeAddress.getName());		
					HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAPMARK_CLICK_HOME, mPoiBuilder.build(), null);		
				}
				break;
			}
			
			MapMarker companyMarker = CldMapSurround.getCompanyMarker();
			// Mirrors the home case with the company address and message id, and likewise ends the
			// loop on a match.
			if (companyMarker != null && overlay.equals(companyMarker)) {
				CldLog.i("CO", "companyMarker");
				if(OftenUsedPlace.getInstance().isCompanySet()){
					HPOffenUsedAPI.HPOffenUsedItem companyAddress = OftenUsedPlace.getInstance().getCompanyAddress();
					Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
					Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
					geoBuilder.setX((int) companyAddress.getPoint().getX());
					geoBuilder.setY((int) companyAddress.getPoint().getY());
					mPoiBuilder.setXy(geoBuilder);
					mPoiBuilder.setName(companyAddress.getName());		
					HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAPMARK_CLICK_COMPANY, mPoiBuilder.build(), null);		
				}
				break;
			}
		}
	}

	/**
	 * Dragging an overlay is ignored.
	 */
	@Override
	public void onDrag(Overlay overlay) {
		
	}
}
