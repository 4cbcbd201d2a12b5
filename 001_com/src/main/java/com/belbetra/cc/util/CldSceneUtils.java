/*
 * Static holder for scene-wide flags and values shared across the UI, plus a forwarder for scene
 * jumps. setSceneHelper stores an ICldSceneHelper, and gotoSetHome, gotoSetCompany and
 * createCommonMD pass through to it, doing nothing while none is set. Most fields are public
 * statics read and written directly by other code, with no synchronization.
 */
package com.belbetra.cc.util;

import com.belbetra.cc.scene.navi.CldSceneDlgMgr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ICldViewChangeListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.search.bean.Spec;

import java.util.ArrayList;
import java.util.List;

/**
 * 为应用层提供的逻辑接口类
 * 
 */
public class CldSceneUtils {
	
	public static final String HOME_SCENE_NAME = "A";
	public static final String TMCDIAGRAM_SCENE_NAME = "CldModeTMCDiagram";
	/** 场景跳转回调 */
	private static ICldSceneHelper sceneHelper;
	
	/**
	 * getViewChangeListeners returns this list itself, so callers see and can change the live
	 * list; adding keeps duplicates and nulls.
	 */
	private static List<ICldViewChangeListener> viewChangeListeners = new ArrayList<ICldViewChangeListener>();
	public static List<Spec.PoiSpec> mParkingList;
	// 标记进入应用时，导航模块检测用户授权是否失败
	public static boolean bIsCheckLicenseFail = false;

	public static int selectRouteId = -1;
	// 记录地图模式的初始值
	public static int bakHomeMapScale = -1;
	/**
	 * A value of -1 means no saved value; initAllDetails sets the scale back to -1.
	 */
	public static int bakHomeMapViewMode = -1;
	
	public static boolean mParamArriveDest = false;

	/**是否从甩屏弹出最后一次导航 */
	public static boolean bPopLastNavi = false;

	/**进入设置导航模式*/
	private static boolean isEnterHomeMode = false;

	/** 名称为空时显示的默认名称 **/
	public static String mBackupShowRoadName = "地图上的点";
	
	
	public static boolean isEnterHomeMode() {
		return isEnterHomeMode;
	}

	public static void setEnterHomeMode(boolean isEnterHomeMode) {
		CldSceneUtils.isEnterHomeMode = isEnterHomeMode;
	}

	
	

	public static String getBackupShowRoadName() {
		return mBackupShowRoadName;
	}
	
	private static int passInder = 0; 
    public static void setPassInder(int PassInder) { 
            passInder = PassInder; 
    } 
    /**
     * When the current route has pass points and the index is still 0, it is raised to 1 and
     * stored, so 0 comes back only for a route without pass points. Example: after setPassInder(0)
     * with two pass points, this returns 1, and keeps returning 1 until set again.
     */
    public static int getPassInder() {
    	if( CldRoute.getNumOfPass() > 0 && passInder == 0 )
    		passInder = 1 ;
    	
        return passInder; 
    } 

	public static void clearRoadSavePass(){
	}
	public static void addViewChangeListener(ICldViewChangeListener l){
		viewChangeListeners.add(l);
	}
	
	public static List<ICldViewChangeListener> getViewChangeListeners(){
		return viewChangeListeners;
	}
	
	public static void setArriveDestParam(boolean bool){
		mParamArriveDest = bool;
	}
	
	public static boolean isGetRoadName = false;
	public static boolean isGetRoadName() {
		return isGetRoadName;
	}

	public static void setIsGetRoadName(boolean isGetRoadName) {
		CldSceneUtils.isGetRoadName = isGetRoadName;
	}

	/** 家和公司的dialog */
	public static CldSceneDlgMgr mHomeDlgMgr = new CldSceneDlgMgr();

	/**
	 * 设置场景跳转回调
	 * 
	 * @param helper
	 */
	public static void setSceneHelper(ICldSceneHelper helper) {
		// Passing null makes the three forwarders no-ops again.
		sceneHelper = helper;
	}

	/**
	 * 跳到设置" 家"
	 */
	public static void gotoSetHome() {
		if (sceneHelper != null)
			sceneHelper.gotoSetHome();
	}

	/**
	 * 跳到设置" 公司"
	 */
	public static void gotoSetCompany() {
		if (sceneHelper != null)
			sceneHelper.gotoSetCompany();
	}

	/**
	 * 创建md
	 */
	public static void createCommonMD(HMIModuleFragment scene) {
		if (sceneHelper != null)
			sceneHelper.createCommonMD(scene);
	}
	
	/**
	 * 是否当前 还有dlg没有显示出来 
	 */
	public static boolean isHaveDlg2Show(){
		// True only when the shared dialog manager exists and still holds scene dialogs.
		return null != mHomeDlgMgr && !mHomeDlgMgr.isSceneDlgEmpty();
	}
	/***
	 * 是否已经显示过了手势手引图
	 */
	public static boolean isShowGestureImg=false;
		
}
