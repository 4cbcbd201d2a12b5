/*
 * Shows the detail panel for one search-result POI, defaultPoi, drawn over the search results
 * screen. Entry resets the map angle view to 0, reads an optional map-display flag from arg4 and a
 * typed list from arg6, and builds a SlideLayer on the layer that onBindCtrl captured. A
 * manual-call update pushes defaultPoi into that panel and, when display is on, updates map marks
 * and focus. Map taps hand off to MDDynamicPoiDetail, and button clicks log statistics events.
 */
package com.belbetra.cc.scene.search.poidetail;

import android.graphics.Rect;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

import java.util.List;

/**
 * 详情界面不带背景，该页面的背景是搜索结果界面
 * 用于搜索结果点详情，数据列表列表点击，POI点击/可移动点点击
 */
public class MDPoiDetail extends BaseMDPoiDetail {

	public MDPoiDetail(HMIModuleFragment fragment) {
		super(fragment);
	}
	
	/**
	 * Created only in onActive(ON_ENTER) with params present, which is why the day and size handlers
	 * check for null.
	 */
	SlideLayer slideLayer;
	/**
	 * Captured in onBindCtrl only for the layer named SlideLayer; ON_ENTER binds the new
	 * SlideLayer to it, so that binding must already have happened.
	 */
	private HMILayer mLayer;
	/**
	 * Map angle view read on entry; when it is nonzero the map is set to 0.
	 */
	int saveViewMode;
	/**
	 * True unless arg4 supplies false; controls re-entry behaviour, mark updates and whether the
	 * base onInActive runs.
	 */
	boolean displayPoiOnMap = true;
	
	@Override
	public String getLayFileName() {
		return "POIDetails.lay";
	}
	
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		if (layerName.equals("ModeLayer"))
			attr.setShadowEffect(true);
	}
	
	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		setModuleWithMask(false);
		if (activeType == TypeActive.ON_ENTER) {
			saveViewMode = CldMapApi.getMapAngleView();
			if(saveViewMode != 0){
				CldMapApi.setMapAngleView(0);
			}
			SyncToast.dismiss();
			Object params = getParams();
			if (params != null) {
				// Reset on each entry so a missing arg6 gives type 0 rather than the previous
				// value.
				mPoiType = 0;
				SomeArgs someArgs = (SomeArgs) params;
				Object tempObject= someArgs.arg4;
				if(tempObject != null){//是否需要在地图显示需要，在Arg4
					displayPoiOnMap = (boolean) tempObject;
				}
				if(someArgs.arg6 != null){
					// argi6 selects the target list: 1 goes to mResultWithPrice, 2 to
					// mResultCharge, and any other value stores nothing.
					mPoiType = someArgs.argi6;
					if (mPoiType == 1) {
						mResultWithPrice = (List) someArgs.arg6;
					} else if (mPoiType == 2) {
						mResultCharge = (List) someArgs.arg6;
					}
				}
				// A fresh panel for defaultPoi is made on every entry with params.
				slideLayer = new SlideLayer(defaultPoi);
				slideLayer.bindSlideLayer(mLayer);
			}
		} else if (activeType == TypeActive.ON_REENTER) {
			if(displayPoiOnMap){
				updatePoiMark();
			}else{
				//非地图上POI点，需要将点默认放在屏幕中心，跟多图聚合操作不要
				CldMapApi.setMapCursorMode(1);
				HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
				wPoint.setX(defaultPoi.getXy().getX());
				wPoint.setY(defaultPoi.getXy().getY());
				int duration = 400;
				CldWaterManager.setWaterOnMap(wPoint, duration, true);
			}
		}
		//结束地图操作时清除Tmc
		CldKNvTmc.getInstance().clearTmcUpdateTimeCount();
	}
	
	@Override
	public void onInActive() {
		// The base inactive handling runs only when POIs were shown on the map.
		if(displayPoiOnMap){
			super.onInActive();
		}
	}
	
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	
	@Override
	public void onBindCtrl(HMILayer mLayer) {
		super.onBindCtrl(mLayer);
		String layName = mLayer.getName();
		if(layName.equals("SlideLayer")){
			this.mLayer = mLayer;
		}
	}
	
	@Override
	public boolean onMaxMapRectChanged(Rect rect) {
		// Cached before updateModule so the refresh and updatePoiMark use the new rect.
		cachedMapRect = rect;
		updateModule();
		return super.onMaxMapRectChanged(rect);
	}
	
	@Override
	public void onReciveMsg(int msgID, Object msgObj) {
		super.onReciveMsg(msgID, msgObj);
		// A tap on a map POI or on a blank spot swaps this module for MDDynamicPoiDetail. The
		// message id goes in arg5 and the object in arg6, the pair that module reads in
		// onActive(ON_ENTER).
		if(msgID == CldModeHome.MSG_ID_PRESS_NONPOI||msgID == CldModeHome.MSG_ID_PRESS_POI){
			if(msgObj != null){
				SomeArgs someArgs = new  SomeArgs();
				someArgs.arg5 = msgID;
				someArgs.arg6 =msgObj;
				// The current class is replaced, so this module leaves the stack and the dynamic
				// one takes its place.
				mModuleMgr.replaceModule(new Class[]{getClass()}, MDDynamicPoiDetail.class, someArgs);			
			}
			
		}
	}
	
	@Override
	public void onUpdate(int type) {
		// Only a manual-call update refreshes the detail. Every type still reaches the base class.
		if (type == TypeUpdate.ON_MANUAL_CALL) {
			setSelectedPoi(defaultPoi);
			slideLayer.updateData(defaultPoi, defaultPos, false);
			slideLayer.updateUI(defaultPoi);
			if(displayPoiOnMap){
				updatePoiMark();
			}
			updateSomeThing();
		}	
		super.onUpdate(type);
	}
	
	/**
	 * Draws marks in cachedMapRect, then picks updateFocused's flag: true when there is no mother
	 * POI or the results are not exactly one, or when the compound's shapes form a road; false for
	 * a POI shape or no shapes. Shapes of any other type make no updateFocused call.
	 */
	void updatePoiMark(){
		displayPoiMarkOnMap(cachedMapRect);
		if (motherPoi != null && mResults.size() == 1) {
			CldPoiMarkOnMap.CompoundPoi compound = CldPoiMarkOnMap.getInstance().getCurrentMotherPoi();
			List<List<HPDefine.HPWPoint>> shapeAllList = null;
			CldPoiMarkOnMap.ShapeType shapeType = CldPoiMarkOnMap.ShapeType.NoneType;
			if (compound != null) {
				shapeAllList = compound.getShapes();
				shapeType = compound.getShapeType();
			}
			if (shapeAllList != null && shapeAllList.size() > 0) {
				if (shapeType == CldPoiMarkOnMap.ShapeType.RoadShape) {
					updateFocused(slideLayer.poi, slideLayer.pos, true);
				} else if (shapeType == CldPoiMarkOnMap.ShapeType.PoiShape) {
					updateFocused(slideLayer.poi, slideLayer.pos, false);
				}
			}else{
				updateFocused(slideLayer.poi, slideLayer.pos, false);
			}
		}else{
			updateFocused(slideLayer.poi, slideLayer.pos, true);
		}	
	}
	
	/**
	 * 埋点
	 */
	@Override
	public void onClick(HFBaseWidget pWidget) {
		super.onClick(pWidget);
		// Maps the widget id to the Widgets enum; only the listed buttons log an event.
		Widgets widgeType = Widgets.toEnum(pWidget.getId());
		switch (widgeType) {
		// Back button and back image log the same close event.
		case btnOnekeyBack:		
		case imgOnekeyBack:	
			CldNvStatistics.onEvent("eSearchResultSinglePOIClose_Event", "eSearchResultSinglePOIClose_Event");//搜索的Poi详情页（单个）_关闭
			break;
			
		case btnSetDestination:
			CldNvStatistics.onEvent("eSearchResultSinglePOISetDestination_Event", "eSearchResultSinglePOISetDestination_Event");//搜索的Poi详情页（单个）_设置为目的地	
			break;
			
		case btnThrough:
			CldNvStatistics.onEvent("eSearchResultSinglePOISetPass_Event", "eSearchResultSinglePOISetPass_Event");//搜索的Poi详情页（单个）_设置为途经点	
			break;
		
		case btnStart:
			CldNvStatistics.onEvent("eSearchResultSinglePOISetStart_Event", "eSearchResultSinglePOISetStart_Event");//搜索的Poi详情页（单个）_设置为起点	
			break;		
		default:
			break;
		}
	}
	
	@Override
	public void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
		if (null != slideLayer) {
			slideLayer.updateDayNightAttribute(isDay);
		}	
	}
	
	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		if (null != slideLayer) {
			slideLayer.updateSizeAttribute();
		}
	}
	
}
