/*
 * Hooks into the map engine's update cycle. onBefore adjusts display-control and screen settings
 * before a frame is drawn. onAfter draws overlays, with the car or browse cursor icon last.
 * onUpdate and onTileRefreh both request a redraw through CldModeUtils.updateMap. onBefore reads
 * the current mode from HFModesManager to decide whether 3D buildings may show and where the
 * master view's center sits. The car marker is a static object that drawCarIcon creates on its
 * first call and then reuses; the marker's click position is refreshed each time the car is drawn.
 * drawTest and its two helpers outline rectangles and a center cross when debug flag bits are set.
 */
package com.belbetra.cc.listener;

import android.graphics.Rect;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.mapexp.MapExpConfigLoader;
import com.belbetra.cc.config.mapexp.MapExpControlParam;
import com.belbetra.cc.map.anim.AnimOnMapUpdateUtils;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDHalfJVMap;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldTMCSimpleView;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.IMapUpdateListener;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.util.StringUtil;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPSysEnv;

public class CldMapUpdateNearbySearchListener implements IMapUpdateListener {

	@Override
	public void onBefore(
			Object in_ptCurrentSettings,
			Object in_out_ptScreen,
			Object in_out_ptDisCtrl,
			Object out_ptSlaveSettings) {
		// Returns before touching any setting when the current mode is not a fragment or has an
		// empty name, so the engine keeps the settings it passed in.
		HFModeWidget curMode = HFModesManager.getCurrentMode();
		if (curMode == null || !(curMode instanceof HFModeFragment)) {
			return;
		}
        String modeName = curMode.getName();
        if(TextUtils.isEmpty(modeName)){
        	return;
        }
        // The four Object parameters are cast to the engine's settings types; an object of another
        // type throws ClassCastException here.
        HPMapAPI.HPMapCurrentSettings inSettings = (HPMapAPI.HPMapCurrentSettings) in_ptCurrentSettings;
		HPMapAPI.HPMapScreenSettings outSettings = (HPMapAPI.HPMapScreenSettings) in_out_ptScreen;
		HPMapAPI.HPMapDisCtrl in_outDisCtrl = (HPMapAPI.HPMapDisCtrl) in_out_ptDisCtrl;
		HPMapAPI.HPMapSlaveSettings outMapSlaveSettings = (HPMapAPI.HPMapSlaveSettings)out_ptSlaveSettings;
		CldBaseGlobalvas baseVas = CldBaseGlobalvas.getInstance();
		HPDefine.HPLRect pClient = baseVas.getScreenRect();
		
		in_outDisCtrl.setDrawOneWayRoadArrow((byte) (inSettings.getScaleIndex() <= 2 ? 1:0));  // 单行线箭头
		// Angle views 1 and 3 are the same values that drawCarIcon maps to the 3D car icons; every
		// other view caps buildings at 1.
		if(CldMapApi.getMapAngleView() == 3 || 
				CldMapApi.getMapAngleView() == 1
				){
			HFModeWidget mode = HFModesManager.getCurrentMode();
        	int lMaxScaleIdx = 2;//楼块最大显示比例尺
			int lScaleIdx = inSettings.getScaleIndex();
			//非导航、非模拟导航地图中，小比例尺下才显示3D楼块
			if((lScaleIdx <= lMaxScaleIdx)&&
				((!(mode instanceof CldModeHome) || !((CldModeHome)mode).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi))&&
						!(mode instanceof CldModeEmu)
				)){
				// Buildings may show only at scale indices 0 to 2 and only outside real or
				// simulated navigation; the cap is one above the table entry at index 2, so an
				// entry of 200 gives 201.
				in_outDisCtrl.setBuildingMaxScaleValue(in_outDisCtrl.getMapScaleTable()[lMaxScaleIdx]+1);
			}else{
				in_outDisCtrl.setBuildingMaxScaleValue(1);
			}
		}else{
			in_outDisCtrl.setBuildingMaxScaleValue(1);
		}
		
		in_outDisCtrl.setDrawOneWayRoadArrow((byte)2);  // 单行线箭头

        // These layer codes form the list of road layers not to display; the count passed on the
        // next line must match the array length.
        int[] s_DisplayRoadLayer = { 0x0048, 0x004A, 0x004B, 0x004C, 0x004D,
				0x004F, 0x0050,0x00AC, 0x00AD, 0x00AE, 0x00B0, 0x00B1, 0x00B2
		};
        in_outDisCtrl.setNumOfNoDisplayRoadLayer((short) s_DisplayRoadLayer.length);
        in_outDisCtrl.setLpNoDisplayRoadLayer(s_DisplayRoadLayer);
        
        // Scale index 0 or 1 gives 5 POI rect points, 2 to 5 gives 6, and above 5 gives 0.
        in_outDisCtrl.setExPoiRectPoints((byte)(inSettings.getScaleIndex() > 5 ? 0 : (inSettings.getScaleIndex() == 0 || inSettings.getScaleIndex() == 1) ? 5 : 6));//全局POI显示限制
        
        MapExpConfigLoader mapExpConfig = MapExpConfigLoader.getInstatnce();
        // The density table is indexed directly by scale index and must have an entry for each
        // index the engine reports; a non-null entry with positive density overrides the value set
        // above.
        MapExpControlParam.PoiDensityControlBean p = mapExpConfig.getPoiDensityControlParmas()[inSettings.getScaleIndex()];
        if (p != null && p.density > 0) {
        	in_outDisCtrl.setExPoiRectPoints((byte) p.density);
		}
        
        Rect pureMapRect = null;
        if(curMode instanceof HMIModuleFragment){
        	HMIModuleFragment mode = (HMIModuleFragment)curMode;
        	//利用最大的纯地图区域，计算Master的中心点。
        	pureMapRect = mode.getMaxPureMapRect();
        }
        // Outside whole-route display, the master center x is the midpoint of the largest pure-map
        // rect, and y lies 0.618 of the rect's height below its top. For example, top 100 and
        // bottom 700 give 100 + 600 × 0.618 = 470.8, stored as 470.
        if(!CldMapApi.isWholeRoute() && pureMapRect!=null && pureMapRect.width() > 0 && pureMapRect.right >0){
        	outSettings.getMsCenter().setX((short)((pureMapRect.left+pureMapRect.right)/2));
        	outSettings.getMsCenter().setY((short)(pureMapRect.top+(pureMapRect.bottom-pureMapRect.top)*PUR_MAP_CENTER_XS));
        } 
        /**
		 * 处理 MoveCenterOnBeforeUpdate 动画的参数outSettings.MsCenter，
		 */
        AnimOnMapUpdateUtils.MoveCenterOnBeforeUpdate.getIns().dealAnim(outSettings);
		//真实三维相关
		outSettings.getSlave().setLeft(0L);
		outSettings.getSlave().setTop(0L);
		outSettings.getSlave().setBottom(0L);
		outSettings.getSlave().setRight(0L);
		outSettings.getSeCenter().setX((short) 0);
		outSettings.getSeCenter().setY((short) 0);
		int lSlaveWidth = MDHalfJVMap.getImgJVBoundWidth();
		int lSlaveHeight = MDHalfJVMap.getImgJVBoundHeight();
		// The slave rect and its center are zeroed above and stay empty unless GDJV type is 1. In
		// that case the rect starts at the client rect's corner and uses the half-view image size,
		// with inclusive edges; left 0 and width 400 give right 399 and center x 199.
		if(inSettings.getGDJVType() == 1){//三维半视图
			outSettings.getSlave().setLeft(pClient.getLeft());
			outSettings.getSlave().setTop(pClient.getTop());
			outSettings.getSlave().setRight(pClient.getLeft() + lSlaveWidth - 1);
			outSettings.getSlave().setBottom(pClient.getTop() + lSlaveHeight - 1);
			outSettings.getSeCenter().setX((short)((outSettings.getSlave().getLeft() + outSettings.getSlave().getRight()) >> 1));
			outSettings.getSeCenter().setY((short)((outSettings.getSlave().getTop() + outSettings.getSlave().getBottom()) >> 1));
			
			//局部刷新
			if(outMapSlaveSettings != null){
				outMapSlaveSettings.setBlUpdateSelf(true);
			}
		}
		if(CldMapApi.isWholeRoute()){
			// In whole-route display the master rect and center are logged, because the pure-map
			// centering above was skipped.
			CldLog.i("Master: " + StringUtil.toString(outSettings.getMaster()));
			CldLog.i("MsCenter: " + StringUtil.toString(outSettings.getMsCenter()));
		}
	}

	@Override
	public void onUpdate(boolean isUpdateMap) {
		CldModeUtils.updateMap();
	}  

	/**
	 * Fraction of the pure-map height, measured from the top, where onBefore places the master
	 * center.
	 */
	static final double PUR_MAP_CENTER_XS = 0.618;
	public static int locAccuracy = 100;
	private static MapMarker carMarker;
	/**
	 * Computed lazily in drawCarIcon as 1/sqrt(1 − e²); with eccentricity 0.4 that is
	 * 1/sqrt(0.84), about 1.091.
	 */
	private static float crown = 0.0f;
	private static float eccentricity = 0.4f;
	
	@Override
	public void onAfter(Object in_ptScreen,boolean isBelowMapMark, int hVSN) {
		// Overlays are drawn in this order with the car icon last; afterwards the map animator is
		// notified and map mode is flagged as entered.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		// 绘制电子围栏
		CldMapSurround.drawPoiShapes(hVSN);
		CldMapSurround.drawRouteSymbol(sysEnv,hVSN);
		// 绘制行政区
		CldMapSurround.drawDistrictRange(hVSN);
		// 显示测试版地图
		CldMapSurround.drawTestVersion(sysEnv, hVSN);
		drawCarIcon(sysEnv, hVSN);
		
		MapAnimator.notifyMapAnimator();	
		CldModeMap.setEnterMapMode(true);
	}

	public static void drawCarIcon(HPSysEnv sysEnv,int hVSN) {
		// The marker is built once and sized from the image with UID 1493000, falling back to
		// 180×180 when that image is missing; it starts invisible.
		if(carMarker==null){
			carMarker = new MapMarker();
			HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
			HWPicresAPI.HWPRImage picImage = pPicResAPI
					.getImageInfoByUId(1493000);
			if(picImage!=null){
				carMarker.setWidth(picImage.uiWidth);
				carMarker.setHeight(picImage.uiHeight);
			}else{
				carMarker.setWidth(180);
				carMarker.setHeight(180);
			}
			carMarker.setVisible(false);
		}
		// Clicking is turned off on every frame and turned back on only when the car is actually
		// drawn in cursor mode 0.
		carMarker.setCanClick(false);
		HFModeWidget mode = HFModesManager.getCurrentMode();
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		HPMapView pMapView = sysEnv.getMapView();
		// getCarIconInfo fills carIconInfo with the car and browse points and the car direction
		// that the drawing below uses.
		pMapView.getCarIconInfo(true, false, carIconInfo);
		//显示汽车图标
		float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
		int lUID = 1493000;
		// Without a valid GPS fix the low-precision icons are chosen, except in simulated
		// navigation, which is treated as located.
		boolean isLoc = CldLocator.isGpsValid();
		//模拟导航下不再显示低精度图标
		if(!isLoc){
			if(mode instanceof CldModeEmu){
				isLoc = true;
			}
		}
		int mapView = CldMapApi.getMapAngleView();
		// Views 0 and 2 select flat icons and views 1 and 3 select 3D icons; any other view keeps
		// UID 1493000.
		switch( mapView){
		case 0:
		case 2:
			if(isLoc){
				// 使用平面地图车标
				lUID = 1493000;
			}else{
				lUID = 1566000;
			}
			break;
		case 1:
		case 3:
			if(isLoc){
				// 使用3D车标
				lUID = 1495000;
			}else{
				lUID = 1490000;
			}
			break;
		default:
			break;
		}
		//全城显示
		if(CldTMCSimpleView.isFullCityDisplay()){
        	// Full-city display overrides whatever icon the view and GPS state chose above.
        	lUID = 1572000;
        }
        // Cursor mode 0 draws the car at the car point, mode 1 draws the browse cursor at the
        // browser point, and other modes draw nothing.
        switch (pMapView.getCursorMode()) {
            case 0: {
            	// A car whose point has no positive coordinate, such as (0,0), is skipped.
            	if((!carIconInfo.isCar()) || (carIconInfo.getCarPoint().getX() > 0 || carIconInfo.getCarPoint().getY() > 0)){
                	int phi = (-1);
                	if(mapView == 1 || mapView == 3){
                		phi = (-1);
                	}
                    
                    //长轴比例计算
                    if(Math.abs(crown)<=0.000001){
                    	//如果长轴比例还未计算出来，进行计算
                    	crown = (float) (1/Math.sqrt(1-eccentricity*eccentricity));
                    }
                    // The angle comes from the north/turn switch animation when that animation
                    // sets use; otherwise the car direction is converted as (90 − dir + 360) %
                    // 360, so dir 30 gives 60 and dir 120 gives 330.
                    AnimOnMapUpdateUtils.AngleValueSwitch angleValue = new AnimOnMapUpdateUtils.AngleValueSwitch();
		             angleValue.type = 0;
		             AnimOnMapUpdateUtils.MapNorthAndTurnSwitchAnim.getIns().dealAnim(angleValue);
		             if(!angleValue.use){
		            	 angleValue.angle = (90-carIconInfo.getCarDir()+360)%360;
		             }
		             // sameMapToDraw sets the rotation and scale used by the drawPng that follows;
		             // the reset to 0, 0, 1, 1 afterwards keeps later drawing unrotated and
		             // unscaled.
		             pMapView.sameMapToDraw(angleValue.angle, phi, scal, scal, hVSN);
					CldMapApi.drawPng(sysEnv, lUID, carIconInfo.getCarPoint().getX(), carIconInfo
							.getCarPoint().getY(), 32, hVSN, 0, 0);
                    pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
                    
                    carMarker.setCanClick(true);
					carMarker.setX(carIconInfo.getCarPoint().getX());
					carMarker.setY(carIconInfo.getCarPoint().getY());
                }
                break;
            }
            case 1: {
            	// The browse cursor is scaled but never rotated, and its icon depends only on
            	// whether the current view is flat (0 or 2).
            	if((!carIconInfo.isBrowser()) || (carIconInfo.getBrowserPoint().getX() > 0 || carIconInfo.getBrowserPoint().getY() > 0)){
            		// 光标的样式依赖于地图角度
            		mapView = CldMapApi.getMapAngleView();
            		if (mapView == 2 || mapView == 0) {
            			lUID = 1563000;
            		}
            		else {
            			lUID = 1564000;
            		}
            		
            		pMapView.sameMapToDraw(0, 0, scal, scal, hVSN);
					CldMapApi.drawPng(sysEnv, lUID, carIconInfo.getBrowserPoint().getX(),
							carIconInfo.getBrowserPoint().getY(), 32, hVSN, 0, 0);
            		
                    pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);
                }
                break;
            }
            default:
                break;
        }
	}
	
	/**
	 * Draws only when the debug flag is positive: bit 0x10000 outlines the master and slave rects,
	 * 0x20000 outlines the pure-map rect, and 0x40000 marks the master center.
	 */
	void drawTest(HPSysEnv sysEnv,Object in_ptScreen,int hVSN){
		int flag = CldConfig.getInnerConfig().getDrawModuleRectFlag();
		if(flag>0){
			HPMapAPI.HPMapScreenSettings outSettings = (HPMapAPI.HPMapScreenSettings) in_ptScreen;
			//画整图参数
			if((flag&0x10000)>0){
				drawRectOnMap(sysEnv,outSettings.getMaster(),4, 0xFF00FF00,hVSN);//绿色	
				drawRectOnMap(sysEnv,outSettings.getSlave(),2, 0xFF00FF00,hVSN);//绿色							
			}
			//画地图框
			if((flag&0x20000)>0){
				HFModeFragment mode = (HFModeFragment)HFModesManager.getCurrentMode();
				if(mode instanceof HMIModuleFragment){
					HMIModuleFragment mode_ = (HMIModuleFragment)mode;
					Rect rect = mode_.getMaxPureMapRect();
					if(rect!=null){
						HPDefine.HPLRect rt = new HPDefine.HPLRect();
						rt.setLeft(rect.left);
						rt.setTop(rect.top);
						rt.setRight(rect.right);
						rt.setBottom(rect.bottom);
						drawRectOnMap(sysEnv,rt,2, 0xFFFF0000,hVSN);//红色
					}
				}								
			}
			//画中心点
			if((flag&0x40000)>0){									
				HPDefine.HPPoint msPoint = outSettings.getMsCenter();
				drawCrossOnMap(sysEnv,msPoint,3,0xFF0000FF,hVSN);//蓝色
			}
		}
	}
	
	/**
	 * Draws two 50-pixel lines crossing at pt; a point at (100,200) gives a horizontal line from
	 * 75 to 125 and a vertical line from 175 to 225.
	 */
	private void drawCrossOnMap(HPSysEnv sysEnv,HPDefine.HPPoint pt,int lineW, int lineColor,int hVSN) {
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
		HPDefine.HPLPoint[] points = new HPDefine.HPLPoint[4];
		for(int i=0;i<points.length;i++){
			points[i] = new HPDefine.HPLPoint();
		}
		
		points[0].setX(pt.getX()-25);  points[0].setY(pt.getY());
		points[1].setX(pt.getX()+25);  points[1].setY(pt.getY());
		points[2].setX(pt.getX());  points[2].setY(pt.getY()-25);
		points[3].setX(pt.getX());  points[3].setY(pt.getY()+25);

		pGrAPI.drawLine(points[0], points[1], lineColor, 0, lineW, 0, hVSN);
		pGrAPI.drawLine(points[2], points[3], lineColor, 0, lineW, 0, hVSN);
	}

	private void drawRectOnMap(HPSysEnv sysEnv,HPDefine.HPLRect rt,int lineW, int lineColor,int hVSN){
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
		// Five points are used because the fifth repeats the first, which closes the outline drawn
		// by drawPolyLine.
		HPDefine.HPLPoint[] points = new HPDefine.HPLPoint[5];
		for(int i=0;i<points.length;i++){ 
			points[i] = new HPDefine.HPLPoint();
		}
		
		points[0].setX(rt.getLeft());  points[0].setY(rt.getTop());
		points[1].setX(rt.getLeft());  points[1].setY(rt.getBottom());
		points[2].setX(rt.getRight());   points[2].setY(rt.getBottom());
		points[3].setX(rt.getRight());   points[3].setY(rt.getTop());
		points[4].setX(rt.getLeft());  points[4].setY(rt.getTop());
		
		HPDefine.HPIRect newRt = new HPDefine.HPIRect();
		newRt.setLeft((int)rt.getLeft());
		newRt.setTop((int)rt.getTop());
		newRt.setRight((int)rt.getRight());
		newRt.setBottom((int)rt.getBottom());
		pGrAPI.drawPolyLine(points, 5, lineColor,0, lineW, 0, hVSN);
	}

	@Override
	public void onTileRefreh() {
	    CldModeUtils.updateMap();
	}

}
