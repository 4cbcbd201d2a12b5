/*
 * Shows the detail panel for a point the user tapped on the map, either a POI label or a blank
 * spot. On entry the params may carry a POI list in arg4, which is marked on the map, and a
 * message id and object in arg5 and arg6, which are handled like the tap messages that arrive
 * later in onReciveMsg. Each tap stores currentPoint, sets mGetPoiInfoState to 1 and starts an
 * asynchronous district lookup. The lookup callback broadcasts a one-entry PoiSpec list as
 * MSG_ID_GET_POI_DETAIL, and onReciveMsg stores that list in mResults and sets the state to 2.
 * onUpdate shows a placeholder built from currentPoint until the state is 2, and after that shows
 * the first result.
 */
package com.belbetra.cc.scene.search.poidetail;

import android.graphics.Rect;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.BaseMDLocation;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 *未知背景，关键字收藏，特殊收藏地址
 */
public class MDDynamicPoiDetail extends BaseMDPoiDetail{
	
	/**
	 * POI list read from arg4 on entry and drawn again as map marks whenever the map rect changes;
	 * stays null when arg4 is absent.
	 */
	private List<Spec.PoiSpec> poiList = null;
	
	public MDDynamicPoiDetail(HMIModuleFragment fragment) {
		super(fragment);
	}

	
	/**
	 * Created with the module and bound to the layer in onBindCtrl; every detail refresh goes
	 * through it.
	 */
	SlideLayer slideLayer = new SlideLayer();
	/**
	 * Copy of the last tapped coordinates, used by onUpdate to build the placeholder; until the
	 * first tap it is null and onUpdate draws nothing in state 1.
	 */
	HPDefine.HPWPoint currentPoint = null;
	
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
		if (activeType == TypeActive.ON_ENTER) {
			Object params = getParams();
			if (params != null) {
				// Params are expected to be a SomeArgs; any other type throws ClassCastException
				// here.
				SomeArgs someArgs = (SomeArgs) params;
				if (someArgs.arg4 != null) {
					poiList = (List<Spec.PoiSpec>) someArgs.arg4;					
					CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(poiList);
				}
				if (someArgs.arg5!= null&& someArgs.arg6!=null) {
					// Unboxes arg5, so it must hold an Integer.
					int msgId = (int) someArgs.arg5;
					Object msgObj = someArgs.arg6;
					
					// When the host is CldModeOftenUsed, the navigation button text depends on the
					// often-used index: 0 gives the home label, 1 the work label, and any other
					// index keeps the current text.
					if(mFragment instanceof CldModeOftenUsed){
						int i = ((CldModeOftenUsed) mFragment).getOtenUsedIndex();
						if(i == 0){
							btnNavigation.setText("设为家的地址");
						}else if(i == 1){
							btnNavigation.setText("设为单位的地址");
						}
						
					}
					
					if(msgId == CldModeHome.MSG_ID_PRESS_POI){//点击普通点
						// State 1 means a lookup is pending, so onUpdate shows the placeholder
						// rather than mResults.
						mGetPoiInfoState = 1;
						HPMapAPI.HPMdPoiLabel poiLabel = (HPMapAPI.HPMdPoiLabel) msgObj;
						handlePressPoi(poiLabel);	
					}else if(msgId == CldModeHome.MSG_ID_PRESS_NONPOI){
						mGetPoiInfoState = 1;
						HPDefine.HPWPoint mPoint = (HPDefine.HPWPoint) msgObj;
						currentPoint = new HPDefine.HPWPoint();
						currentPoint.setX(mPoint.getX());
						currentPoint.setY(mPoint.getY());
						handlePressNonPoi(mPoint);
					}
				}
			}
		}
	}
	
	@Override
	public void onInActive() {
		// Only the water animation is torn down; the base class handler is not called.
		CldWaterManager.destroy();
	}
	
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	
	@Override
	public void onBindCtrl(HMILayer mLayer) {
		super.onBindCtrl(mLayer);
		slideLayer.bindSlideLayer(mLayer);
	}
	
	@Override
	public boolean onMaxMapRectChanged(Rect rect) {
		// The rect is cached before updateModule so the redraw uses the new bounds, then the arg4
		// marks are redrawn for them.
		cachedMapRect = rect;
		updateModule();
		CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(poiList);
		return super.onMaxMapRectChanged(rect);
	}
	
	@Override
	public void onReciveMsg(int msgID, Object msgObj) {
		super.onReciveMsg(msgID, msgObj);
		if (msgID == CldModeHome.MSG_ID_PRESS_POI) {//点击普通点
			mGetPoiInfoState = 1;
			HPMapAPI.HPMdPoiLabel poiLabel = (HPMapAPI.HPMdPoiLabel) msgObj;
			handlePressPoi(poiLabel);
		}else if(msgID == CldModeHome.MSG_ID_PRESS_NONPOI){//点击空白位置
			mGetPoiInfoState = 1;
			HPDefine.HPWPoint mPoint =(HPDefine.HPWPoint) msgObj;
			handlePressNonPoi(mPoint);
			// Only the blank-spot branch requests a module refresh straight away so the
			// placeholder appears.
			notifyModuleChanged();
		}else if(msgID == BaseMDLocation.MSG_ID_GET_POI_DETAIL){
			List<Spec.PoiSpec> objList = (List<Spec.PoiSpec>) msgObj;
			this.mResults = objList;
			// State 2 makes onUpdate read mResults.get(0); the callbacks below always send exactly
			// one entry.
			mGetPoiInfoState = 2;
			notifyModuleChanged();	
		}
		
	}
	
	/**
	 * Resolves district data for a blank-spot tap; a null point is ignored and leaves the state at
	 * 1.
	 */
	void handlePressNonPoi(HPDefine.HPWPoint mPoint){
		if(mPoint != null){
			CldPositonInfos.PositionInfor poiInof2 = new CldPositonInfos.PositionInfor();
			poiInof2.setPoiX(mPoint.getX());
			poiInof2.setPoiY(mPoint.getY());
			currentPoint = new HPDefine.HPWPoint();
			currentPoint.setX(mPoint.getX());
			currentPoint.setY(mPoint.getY());
			
			List<Spec.PoiSpec> mList2 = new ArrayList<Spec.PoiSpec>();
			mList2.add(CldPoiSearchUtil.positionInfoToPoiSpec(poiInof2));
			// The lookup type POSITION_POI_DISTRICT and the arguments 7 and false are passed as
			// they are; the result arrives in the two-argument callback.
			CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, mPoint, new CldPositonInfos.PositionListener() {
				
				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
					// On failure or a district id of 0 or less, the district name is replaced by
					// the failure text, but the entry is still built and sent.
					if(!isSuccessGet || mPositionInfor.getDistrictId() <= 0){
						mPositionInfor.setDistrictName("获取数据失败");
					}
					List<Spec.PoiSpec> mList = new ArrayList<Spec.PoiSpec>();
					// Distance comes from SearchTools with the coordinates cast to int, while the
					// placeholder in onUpdate measures to the map centre.
					int dis = (int) SearchTools.getInstance((int)mPositionInfor.getPoiX(),(int) mPositionInfor.getPoiY());
					Spec.PoiSpec.Builder poiBuilder = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor).toBuilder();
					poiBuilder.setDistance(dis);
					mList.add(poiBuilder.build());
					// The MSG_ID_GET_POI_DETAIL branch of onReciveMsg consumes this list.
					HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, mList, null);					
				}

				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
						boolean isSuccessGet, Object mObject) {
				}
			}, 7, false);
		
		}
	}
	
	/**
	 * Same flow as handlePressNonPoi, except that the tapped label's name is kept.
	 */
	void handlePressPoi(final HPMapAPI.HPMdPoiLabel poiLabel){
		if(poiLabel != null){
			final HPDefine.HPWPoint poiPoint = poiLabel.getPoint();
			final CldPositonInfos.PositionInfor poiInfo = new CldPositonInfos.PositionInfor();
			poiInfo.setPoiName(poiLabel.getName());
			poiInfo.setPoiX(poiPoint.getX());
			poiInfo.setPoiY(poiPoint.getY());
			currentPoint = new HPDefine.HPWPoint();
			currentPoint.setX(poiPoint.getX());
			currentPoint.setY(poiPoint.getY());
			
			List<Spec.PoiSpec> mList2 = new ArrayList<Spec.PoiSpec>();
			mList2.add(CldPoiSearchUtil.positionInfoToPoiSpec(poiInfo));
			
			CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, poiPoint, new CldPositonInfos.PositionListener() {
				
				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
					if(mPositionInfor != null){
						// The label name overrides whatever name the lookup returned, so the panel
						// shows what the user tapped.
						mPositionInfor.setPoiName(poiLabel.getName());
					}
					if(!isSuccessGet || mPositionInfor.getDistrictId() <= 0){
						mPositionInfor.setDistrictName("获取数据失败");
					}
					List<Spec.PoiSpec> mList = new ArrayList<Spec.PoiSpec>();
					int dis = (int) SearchTools.getInstance((int)mPositionInfor.getPoiX(),(int) mPositionInfor.getPoiY());
					Spec.PoiSpec.Builder poiBuilder = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor).toBuilder();
					poiBuilder.setDistance(dis);
					mList.add(poiBuilder.build());
					HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, mList, null);					
				}

				@Override
				public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
						boolean isSuccessGet, Object mObject) {
					
					
				}
			}, 7, false);
		}
	}
	
	
	
	@Override
	public void onUpdate(int flags) {
		// Before results arrive (state 1, or any state other than 2), a placeholder POI is built
		// at currentPoint with fixed name and address texts and its distance to the map centre,
		// and shown at position 0.
		if(mGetPoiInfoState != 2 ){
			if(currentPoint != null){
				com.belbetra.ols.search.bean.Spec.PoiSpec.Builder mPoiBuilder = com.belbetra.ols.search.bean.Spec.PoiSpec.newBuilder();
				Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
				geoBuilder.setX((int) currentPoint.getX());
				geoBuilder.setY((int) currentPoint.getY());
				mPoiBuilder.setXy(geoBuilder);
				mPoiBuilder.setName("地图上的点");
				mPoiBuilder.setAddress("正在获取数据...");
				float distance = CldSearchUtils.distanceToMapCenter((int)currentPoint.getX(), (int)currentPoint.getY());
				mPoiBuilder.setDistance((int)distance);
				Spec.PoiSpec poi = mPoiBuilder.build();
				setSelectedPoi(poi);
				slideLayer.updateData(poi, 0, false);
				slideLayer.updateUI(poi);
			}		
		}else{
			// Reached only in state 2, after mResults has been set from the callback list.
			setSelectedPoi( mResults.get(0));
			slideLayer.updateData(mResults.get(0), defaultPos, false);
			slideLayer.updateUI(mResults.get(0));
		}
	}
	
	
	@Override
	public void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
		// Redraws the slide panel for the new day or night mode.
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
