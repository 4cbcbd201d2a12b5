/*
 * Places ten fixed, numbered markers on the map behind the quick-guide step and zooms the map so
 * all of them fit. When the framework reports a new maximum map rect, its left edge is moved past
 * the background image if the two overlap. displayPoiMarkOnMap then rebuilds the markers into the
 * hot-spot group tagged HELP_SEARCH_RESULT and fits their bounding box into that rect. The group
 * is removed when the module goes inactive, and MDGuide4 reads this module's btnNavigation button
 * to anchor its own layer.
 */
package com.belbetra.cc.scene.mine.about;

import android.graphics.Rect;

import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速引导-地图比例尺 比例尺背景
 */
public class MDGuide4BG extends HMIModule {
	public MDGuide4BG(HMIModuleFragment fragment) {
        super(fragment);
        // The ten points keep their insertion order, which gives each marker its id and its label
        // from 1 to 10.
        HPDefine.HPWPoint pt;
        pt = new HPDefine.HPWPoint();
        pt.setX(410644828);
        pt.setY(81367081);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(411544861);
        pt.setY(81847857);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410641538);
        pt.setY(81370036);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410919386);
        pt.setY(81600840);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410453499);
        pt.setY(81275320);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410647780);
        pt.setY(81367596);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410783785);
        pt.setY(81810226);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410636728);
        pt.setY(81373431);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410441281);
        pt.setY(81350974);
        poiList.add(pt);
        pt = new HPDefine.HPWPoint();
        pt.setX(410629233);
        pt.setY(81349891);
        poiList.add(pt);
	}
	
	@Override
	public String getLayFileName() {
		return "Guide6";
	}
	
	@Override
	public void onLoadChildLayer() {
		addChildLayer("ModeLayer");
		addChildLayer("FlipLayer");
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {

	}
	
	/**
	 * Tag under which the markers are registered with CldHotSpotManager; displayPoiMarkOnMap
	 * replaces the group when it exists and onInActive removes it.
	 */
	private static final String SEARCH_RESULT_TAG = "HELP_SEARCH_RESULT";
	//用来显示poi在地图上的打点
	private CldPoiMarkOnMap.PoiIdDrawListener listener = new CldPoiMarkOnMap.PoiIdDrawListener();
	
	/**
	 * Package-visible and filled only by the constructor; displayPoiMarkOnMap reads it on each map
	 * rect change.
	 */
	List<HPDefine.HPWPoint> poiList = new ArrayList<HPDefine.HPWPoint>();
	private Rect mMapRect = null;
	
	@Override
	public boolean onMaxMapRectChanged(Rect mapRect) {
		// mMapRect is the same object as mapRect, so moving its left edge also changes the rect
		// passed on to super.
		mMapRect = mapRect;
		
		HFWidgetBound bound = getImage("imgBackground").getBound();
		// When the map rect starts left of the background's right edge and above its bottom edge,
		// the usable area begins at that right edge; e.g. a background at left 0, width 300, top
		// 0, height 500 turns a rect at 0,0 into one starting at x 300.
		if (mapRect.left < bound.getLeft()+bound.getWidth() && mapRect.top < (bound.getTop()+bound.getHeight())) {
			mMapRect.left = bound.getLeft()+bound.getWidth();
		}
		displayPoiMarkOnMap(mMapRect);
		return super.onMaxMapRectChanged(mapRect);
	}
	
	//更新当前地图上显示的marker覆盖物
	void displayPoiMarkOnMap(Rect mapRect) {
		// A null rect does nothing; otherwise the map is put in cursor mode 1 before the markers
		// are laid out.
		if (mapRect != null) {
			if (CldMapApi.getMapCursorMode() != 1)
				CldMapApi.setMapCursorMode(1);
			
			// The bounds are longs seeded with the int extremes so the first point sets all four;
			// after the loop they hold the points' bounding box.
			long minx = Integer.MAX_VALUE, maxx = Integer.MIN_VALUE, miny = Integer.MAX_VALUE, maxy = Integer.MIN_VALUE;

			ArrayList<Overlay> ovs = new ArrayList<Overlay>();
			for (int i = 0; i < poiList.size(); i++) {
				CldPoiMarker mark = new CldPoiMarker();
				HPDefine.HPWPoint wptPoi = poiList.get(i);
				// The marker id is the list index and the label is index + 1, so the first point
				// shows 1 and the tenth shows 10.
				mark.setID(i);
				mark.setImageDesc(new MapMarker.MarkImageDesc()
						.setImageData(1874000)
						.setText("" + (i + 1))
						.setTextColor(DayNightManageUtil.getInstance().getColor(R.color.poi_unselect_seq_color_day)))
						.setzIndex(13).setPosition(poiList.get(i));
				mark.setAlignType(512);
				mark.setScal(1.0f);
				mark.setDataEx(mark.getImageDesc());
				mark.setOnDrawListener(listener);
				ovs.add(mark);
				
				if (wptPoi.getX() < minx)
					minx = wptPoi.getX();
				if (wptPoi.getX() > maxx)
					maxx = wptPoi.getX();
				if (wptPoi.getY() < miny)
					miny = wptPoi.getY();
				if (wptPoi.getY() > maxy)
					maxy = wptPoi.getY();
			}
			// Only the first call adds the group, at level 13; later rect changes replace the
			// overlays under the same tag.
			if (CldHotSpotManager.getInstatnce().isContainsHotspots(SEARCH_RESULT_TAG))
				CldHotSpotManager.getInstatnce().replaceHotSpotGroup(SEARCH_RESULT_TAG, ovs);
			else
				CldHotSpotManager.getInstatnce().addHotSpotGroup(SEARCH_RESULT_TAG, 13, ovs);
			
			// Fits the bounding box into the adjusted rect's width and height, then redraws the
			// map and notifies the framework that the module changed.
			CldMapApi.zoomProperScale(minx, maxx, miny, maxy, mapRect.width(),
					mapRect.height(), true, 8, true);
			CldMapController.getInstatnce().updateMap(true);
			notifyModuleChanged();
		}
	}
	
	@Override
	public void onInActive() {
		super.onInActive();
		// Removing the group keeps the guide markers off the map once this module is no longer
		// active.
		CldHotSpotManager.getInstatnce().removeHotSpotGroup(SEARCH_RESULT_TAG);
	}
}
