/*
 * Handles hot-spot overlay clicks by offering the overlays to handlers in a fixed order: K team,
 * POI marks, parking, Kclan fellows and favorites. The first handler that reports it handled the
 * click ends the chain.
 */
package com.belbetra.cc.listener;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.route.CldParkingsOnMap;
import com.belbetra.cc.ui.hotspots.CldSpotManager;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.log.CldLog;
import com.belbetra.nv.map.IOverlayListener;
import com.belbetra.nv.map.Overlay;

import java.util.ArrayList;

public class CldHotSpotListener implements IOverlayListener {

	@Override
	public void onClick(ArrayList<Overlay> overlays) {
		CldLog.d("hotSpot", "选中热区");
		
		if (CldKTUtils.getInstance().handleClickTeamOverlay(overlays)) {
			
			// K车队车队点的响应
			
		} else if (CldPoiMarkOnMap.getInstance().onClickHot(overlays)) {
			
			// poi点的响应
			
		} else if (CldParkingsOnMap.getInstance().onClickParkingHot(overlays)) { 
			
			// 停车场响应
			
		} else {
			// A Kclan hit is handled only if it produces at least one hot spot. Then the KFriend
			// message is posted, isClickKFellow is set for CldGestureListener and the method
			// returns. Otherwise the click falls through to favorites.
			if (CldKclanUtil.isClickKFellow(overlays)) {
				
				// Kclan响应
				
				CldKclanUtil.notifyClickKFellow(overlays);
				if(CldSpotManager.getNumOfHotSpots() > 0) {
		        	HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CLICK_KFriend, null, null);
		        	CldKclanUtil.isClickKFellow = true;
		        	return;
				}
			}
			
			// The result is not used; favorites is the last handler tried.
			if (CldFavorAddrOnMap.getIns().handleClick(overlays)) {
				// 点击收藏点
			}
		}
	}

	@Override
	public void onDrag(Overlay overlay) {
		
	}
}
