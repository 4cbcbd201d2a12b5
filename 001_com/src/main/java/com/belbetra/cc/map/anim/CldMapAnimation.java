/*
 * Builds MapAnimator objects that move, scale and rotate the map, using factory methods on
 * MapAnimator and MapAnim that take start and end values. Most methods only set a duration in
 * milliseconds and return the animator unstarted, so the caller decides when it runs.
 * MoveMapWithScale and the two switch methods start work themselves. The first reads the current
 * mode's map view to choose between a single move and a chain of three staggered animators, and
 * the switch methods hand off to the AnimOnMapUpdateUtils north/turn switch singleton. Scale
 * animators take scale values, so methods that work from indices first convert them through the
 * map view's getScaleValue.
 */
package com.belbetra.cc.map.anim;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

/**
 * 地图动画接口
 */
public class CldMapAnimation {

	/**
	 * 地图移动接口
	 * 
	 * @param srcPoint 地图移动的起始点
	 * @param targetPoint 地图移动的目标点
	 * @param fDuration 地图移动动画的持续时间 (单位：毫秒)
	 * @return MapAnimator 
	 */
	public static MapAnimator MoveMap(HPDefine.HPWPoint srcPoint, HPDefine.HPWPoint targetPoint,
			int fDuration) {
		// The two points become the first and last frames of one move track.
		MapAnimator objAnimator = MapAnimator.ofMove(srcPoint, targetPoint);
		objAnimator.setDuration(fDuration);
		return objAnimator;
	}

	/**
	 * 地图从起始点移动到目标点，目标范围超出当前比例时先缩小、再移动、再放大回原比例
	 * @param srcPoint 地图移动的起始点
	 * @param targetPoint 地图移动的目标点
	 * @param duration 每段动画的持续时间 
	 * @param Listener 动画结束监听
	 * @return 当前模式不是HMIModuleFragment时返回false
	 */
	public static boolean MoveMapWithScale(HPDefine.HPWPoint srcPoint, HPDefine.HPWPoint targetPoint,
			int duration, MapAnimator.MapAnimEndListener Listener) {

		boolean bRet = false;
		// Only an HMIModuleFragment mode supplies the sysEnv and max pure map rect needed below;
		// in any other mode nothing is started and false is returned.
		HFModeWidget currentMode = HFModesManager.getCurrentMode();
		HMIModuleFragment mode = null;
		if (currentMode instanceof HMIModuleFragment) {
			mode = (HMIModuleFragment) currentMode;
			HPSysEnv sysEnv = mode.sysEnv;
			HPMapView mapView = sysEnv.getMapView();
			// Builds the bounding rectangle of both points with min/max, so argument order does
			// not matter: src (10, 40) and target (30, 20) give left 10, top 20, right 30, bottom
			// 40.
			HPDefine.HPLRect lTempRect = new HPDefine.HPLRect();
			lTempRect.setLeft(Math.min(srcPoint.getX(), targetPoint.getX()));
			lTempRect.setTop(Math.min(srcPoint.getY(), targetPoint.getY()));
			lTempRect.setRight(Math.max(srcPoint.getX(), targetPoint.getX()));
			lTempRect.setBottom(Math.max(srcPoint.getY(), targetPoint.getY()));
			// This is the scale index the map view picks so the rectangle fits the largest pure
			// map area; it is compared with the current index below.
			int scale = mapView.getScaleIndexByRect(lTempRect, mode
					.getMaxPureMapRect().width(), mode.getMaxPureMapRect()
					.height());
			int value = mapView.getScaleValue(scale);
			int CurScaleIndex = mapView.getScaleIndex();
			int CurValue = mapView.getScaleValue(CurScaleIndex);
			// MapZoomOut raises the index to zoom out, so a fitting index no greater than the
			// current one means both points already fit, and a plain move is enough.
			if (scale <= CurScaleIndex) {
				MapAnimator objAnimator = CldMapAnimation.MoveMap(srcPoint,
						targetPoint, duration);
				objAnimator.setAnimEndListener(Listener);
				objAnimator.setDuration(duration);
				objAnimator.start();
			} else {
				// Three animators are started together and sequenced by start delays. With
				// duration 400, the zoom-out runs 0–400 ms, the move 400–800 ms and the zoom back
				// to the original value 800–1200 ms.
				MapAnimator sObjAnimator = CldMapAnimation.ScaleMap(CurValue,
						value, duration);
				MapAnimator oObjAnimator = CldMapAnimation.MoveMap(srcPoint,
						targetPoint, duration);
				oObjAnimator.setStartDelay(duration);
				MapAnimator fObjAnimator = CldMapAnimation.ScaleMap(value,
						CurValue, duration);
				fObjAnimator.setStartDelay(2 * duration);
				// The listener goes only on the last stage, so it fires once, when the map is back
				// at its original scale.
				fObjAnimator.setAnimEndListener(Listener);
				sObjAnimator.start();
				oObjAnimator.start();
				fObjAnimator.start();
			}
			bRet = true;
		}
		return bRet;
	}
	/**
	 * 地图缩放接口
	 * 
	 * @param srcScale
	 *            原始地图比例值
	 * @param targetScale
	 *            目标地图比例值
	 * @param fduration
	 *            地图缩放动画持续时间（单位：毫秒）
	 * @return MapAnimator 
	 */
	public static MapAnimator ScaleMap(int srcScale, int targetScale,
			int fduration) {
		// Takes scale values, not indices; ScaleMapIndex converts indices first.
		MapAnimator objAnimator = MapAnimator.ofScale(srcScale, targetScale);
		objAnimator.setDuration(fduration);
		return objAnimator;
	}

	/**
	 * 
	 * @param srcScale
	 * 			   原始地图比例索引
	 * @param targetScale
	 * 			   目标地图比例索引
	 * @param fduration  
	 *            地图缩放动画的持续时间 (单位：毫秒)
	 * @return
	 */
	public static MapAnimator ScaleMapIndex(int srcScale, int targetScale,int fduration) {
		// The map view here comes from the global env, not from the current mode as in
		// MoveMapWithScale.
		int srcScalevalue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(srcScale);
		int targetScalevalue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(targetScale);
		MapAnimator objAnimator = MapAnimator.ofScale(srcScalevalue, targetScalevalue);
		objAnimator.setDuration(fduration);
		return objAnimator;
	}
	
	/**
	 * 
	 * @param srcPoint 原始地图中心点
	 * @param targetPoint 目标地图中心点
	 * @param srcScale 原始地图比例值
	 * @param targetScale 目标地图比例值
	 * @param fDuration 地图移动动画的持续时间 (单位：毫秒)
	 * @return
	 */
	public static MapAnimator MoveScaleMap(HPDefine.HPWPoint srcPoint, HPDefine.HPWPoint targetPoint,
			int srcScale, int targetScale, int fDuration) {

		MapAnim objAnim = MapAnim.ofMove(srcPoint, targetPoint);
		MapAnim fObjAnim = MapAnim.ofScale(srcScale, targetScale);
		// Both tracks share one animator, so they share its duration and advance together.
		MapAnimator objAnimator = MapAnimator
				.ofAnimGroup(objAnim, fObjAnim);
		objAnimator.setDuration(fDuration);
		return objAnimator;
	}
	

	/**
	 * 地图放大，比例索引每次减1
	 * 
	 * @return MapAnimator
	 */
	public static MapAnimator MapZoomIn() {
		int scalIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
		int curScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex);
		// One index lower is one zoom-in step; the fixed 500 ms duration applies and the animator
		// is returned unstarted.
		int targetScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex-1);
		MapAnimator scaleAnim =  MapAnimator.ofScale(curScalValue, targetScalValue);
		scaleAnim.setDuration(500l);
		return scaleAnim;
	}

	/**
	 * 地图缩小，比例索引每次加1
	 * 
	 * @return MapAnimator
	 */
	public static MapAnimator MapZoomOut() {
		int scalIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
		int curScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex);
		int targetScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex+1);
		
		MapAnimator scaleAnim = MapAnimator.ofScale(curScalValue, targetScalValue);
		scaleAnim.setDuration(500l);
		return scaleAnim;
	}
	
	/**
	 * 模拟开始动画是边转角度边放大边移动，增加定位车标动画 
	 * @param fduration  
	 * @return
	 */
	public static MapAnimator EmuStart(int fduration) {
		int scalIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
		// The angles stay 0 unless the map angle view is 2, so in other views the rotate track
		// animates from 0 to 0.
		int orgAngle = 0, targetAngle = 0;
		HPDefine.HPWPoint firstPos = new HPDefine.HPWPoint();
		// firstPos is passed in empty and is later used as the move target.
		int firstAngle = CldGuide.getFirstDirByRoute(firstPos);
		if(CldMapApi.getMapAngleView() == 2){
			orgAngle = CldMapApi.getMapRotationAngle();
			int angle = 360 + 90 - firstAngle;
			// Java's % keeps the sign, so delta lies in (-360, 360) before folding. Example:
			// firstAngle 90 gives angle 360; with rotation 10, delta 350 folds to -10 and target
			// 0, so the map turns back 10 degrees instead of forward 350.
			int deltaAngle = (angle - CldMapApi.getMapRotationAngle()) % 360;
			// 取最短旋转方向
			if(deltaAngle >= 180) deltaAngle -= 360;
			else if(deltaAngle <= -180) deltaAngle += 360;
			targetAngle = deltaAngle + CldMapApi.getMapRotationAngle();
			CldLog.i("MapAnim", "EmuStart  org-" + orgAngle + " target-" + targetAngle + " firstAngle-" + firstAngle + " delta-" + deltaAngle);
		}
		int curScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(scalIndex);
		// The target scale is always the value at index 2, whatever the current index is.
		int targetScalValue = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(2);
		MapAnim objAnim = MapAnim.ofScale(curScalValue, targetScalValue);
		MapAnim rAnimator = MapAnim.ofRotate(orgAngle,targetAngle);
		MoveMapAnim mAnimator = (MoveMapAnim)MapAnim.ofMove(CldMapApi.getNMapCenter(), firstPos);
		// The cast holds because ofMove builds a MoveMapAnim; the flag makes the move carry the
		// car mark too, as the method note says.
		mAnimator.setMoveCar(true);
		// Scale, rotate and move progress together under a single duration.
		MapAnimator objAnimator = MapAnimator.ofAnimGroup(objAnim,rAnimator,mAnimator);
		objAnimator.setDuration(fduration);
		return objAnimator;
	}
	
	/**
	 * 启动切换到转向图总动画
	 * 
	 * @param fduration
	 */
	public static void startMapToTurn(int fduration) {
		// Passing false selects the turn view; startMapToNorth passes true for north.
		AnimOnMapUpdateUtils.MapNorthAndTurnSwitchAnim.getIns()
				.startNorthTurnSwitchAnim(false, fduration);
	}


	/**
	 * 启动切换到正北总动画
	 * 
	 * @param fduration
	 */
	public static void startMapToNorth(int fduration) {
		AnimOnMapUpdateUtils.MapNorthAndTurnSwitchAnim.getIns()
				.startNorthTurnSwitchAnim(true,fduration);
	}
	
}
