/*
 * Hosts the map widget for the navigation screen and handles its touch, key, lifecycle and
 * app-wide message events. onInit either hides the widget for the map-plugin intent action or
 * calls initMapView. initMapView binds the map view, registers the GL renderer callbacks, and adds
 * map event listeners that forward panning, cursor, scale and view-mode changes to other modes as
 * HFModesManager messages. dispatchTouchEvent blocks input while a route is being planned and runs
 * a two-finger pinch recognizer; when the last finger lifts, it schedules screen silent and wakeup
 * messages. Static fields hold foreground state, the last zoom level and pinch flags that other
 * classes read.
 */
package com.belbetra.cc.scene.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.frame.NaviApplication;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.msg.HMIOnMsgInterface;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDGestureOpt;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDFullJV;
import com.belbetra.cc.scene.navi.gd.MDHalfJVMap;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.kclan.MDRoadStatusBar;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.ui.util.CldProxyExecuteUtil;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.share.CldIntentShare;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldMapSetting;

import hmi.facades.HWOpenGLFactory;
import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapEvent;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGestureAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CldModeMap  extends BaseHFMapActivity {
	/**
	 * Caps each finger's trace list in addHistoriesPoints. Once a list holds 256 points, later
	 * samples are dropped and earlier ones are kept.
	 */
	public static final int MAX_NUM_OF_POINTS            = 256;	
	/**
	 * Number of tracked fingers. It sizes mPinchPointsListArry and the result array, so the
	 * recognizer always compares exactly two traces.
	 */
	public static final int NUM_OF_POINTER_COUNT         = 2; 
	/**
	 * Obtained from CldMsgId.getAutoMsgID when the class initializes, so these are not
	 * compile-time constants. That is why HMIOnMessageListener matches them with if tests instead
	 * of switch cases.
	 */
	public static final int MSG_ID_DELAY_LOAD_MAP = CldMsgId.getAutoMsgID();		
	public static final int MSG_ID_DELAY_LOAD_FINISH = CldMsgId.getAutoMsgID();		
	public static HPRoutePlanAPI.HPRPPosition destinationPosition = null;
	public static HPRoutePlanAPI.HPRPPosition passPosition = null;
	public static HPRoutePlanAPI.HPRPPosition startPosition = null;
	public static int intentCallcondition = 0;
	public static boolean isStartAsPortrait = true;
	public static boolean isSetFirst = false;
	/**
	 * Read and written only through getEnterMapMode and setEnterMapMode. Nothing else in this
	 * class reads it.
	 */
	private static boolean bEnterMapMode = false;
	/**
	 * Zoom level seen at the previous scale callback. It lets OnScaleChangedListener notify only
	 * on a real change. It starts at 0, so the first callback with a nonzero level notifies.
	 */
	private static int beforeScale = 0;
	private static int currentScale = 0;	
	/**
	 * Set true in onResume and false in onPause through setForground.
	 */
	private static boolean bNaviForeground = false;
	/**
	 * Set true when a second finger goes down and cleared only on a new ACTION_DOWN, so it stays
	 * true after the gesture ends.
	 */
	public static boolean isInPinchGesture = false;
	/**
	 * While true, handlePinchGesture consumes every touch event. It is armed only on a
	 * second-finger down in home mode with cursor mode 0.
	 */
	public static boolean isNeedPinchGesture = false;
	
	public static boolean getEnterMapMode() {
		return bEnterMapMode;
	}

	public static void setEnterMapMode(boolean in_bEnterMapMode) {
		bEnterMapMode = in_bEnterMapMode;
	}
	
	private HPSysEnv mSysEnv = null;
	private HFMapWidget mMapWidget = null;
	private HPMapView mMapView = null;

	/**
	 * Assigned in onInit. The GL callbacks dereference it, so onInit must run before the renderer
	 * reports.
	 */
	private CldBaseGlobalvas baseGbvas = null;
	private boolean isLoadMap = false;
	public static void setForground(boolean foreground) {
		bNaviForeground = foreground;
	}
	
	public static boolean isForegound() {
		return bNaviForeground;
	}
	
	private void removeMapWidget() {

	}
	
	private void delayLoadMap(HFMapWidget map) {

	}

	@Override
	protected boolean onInit() {
		CldLog.d("onInit");
		baseGbvas = CldBaseGlobalvas.getInstance();
		Intent intent = getIntent();		
		String action = intent.getAction();
		// The null check sends intents with no action to the full map initialization.
		if(action != null && action.equals("com.belbetra.launcher.mapplugin")){
			mMapWidget = getMapWidget();
			if(mMapWidget != null){				
				mMapWidget.setVisible(false);
			}
		} else{
			initMapView();	
		}		
		
		// The translucent format and the removeMapWidget call apply to both branches.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		removeMapWidget();
		return super.onInit();
	}

	@Override
	protected boolean onClose() {
		CldLog.d("onClose");
		return true;
	}

	@Override
	protected boolean onReEnter() {
		CldLog.d("onReEnter");
		return super.onReEnter();
	}
	
	/**
	 * Returns true after registering listeners. If the map view is missing or its map API is
	 * disabled, it relaunches the launch intent with NEW_TASK|CLEAR_TOP, finishes and exits the
	 * process.
	 */
	public boolean initMapView() {
		CldLog.d("initMapView begin");
		mSysEnv = CldNvBaseEnv.getHpSysEnv();
		HFModesManager.setMainMode("A");
		mMapWidget = getMapWidget();
		if (mMapWidget != null) {
			mMapView = mMapWidget.getMapView();
			if (mMapView == null || !mMapView.getMapApiEnable()) {
				//初始化有问题，跳转回启动页面
				Intent intent = CldNaviCtx.getLaunchIntent(this);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);	
				finish();
				System.exit(0);
				return false;
			}
			
			// Starts the view in cursor mode 0, the value handlePinchGesture requires before it
			// arms pinch recognition.
			mMapView.setCursorMode(0);
			
			/***注册3D效果加载完成的监听****/
			mMapWidget
					.setOnGLCompletedListener(new HMIOnGLCompletedListener());
			mMapWidget.setVisible(true);
		} else {
			CldLog.w("mMapWidget is null");
		}
		

		/*********START 注册地图事件*****************/
		HPGlobalVars hp_gvp = mSysEnv.getGlobalVars();
		HPMapEvent map_evnt = new HPMapEvent();
		//注册：拖拽开始
		map_evnt.setOnPanningStartListener(new HPMapEvent.HPOnPanningStartInterface() {
			public boolean OnPanningStart() {
				// Notifies MDRightToolbar of the drag start with a null target.
				HFModesManager.sendMessage(null,MDRightToolbar.MSG_ID_PANNING_START,null,null);
				return false;
			}		  
		});
		
		
		//注册：拖拽结束
		map_evnt.setOnPanningStopListener(new HPMapEvent.HPOnPanningStopInterface() {
			public int OnPanningStop() {
				HFModesManager.sendMessage(null,MDRightToolbar.MSG_ID_PANNING_STOP,null,null);
				return 0;
			}		  
		});
	
		//设置游标改变监听
		map_evnt.setOnCursorChangedListener(new OnCursorChangedListener(this));
		map_evnt.setOnScaleChangedListener(new OnScaleChangedListener(this));
		map_evnt.setOnViewModeChangedListener(new OnViewModeChangedListener(this));
		// All listeners are attached to map_evnt before it is handed to the global vars.
		hp_gvp.setMapEvent(map_evnt);
		
		// Messages then flow to HMIOnMessageListener, which stays registered for the activity's
		// life.
		setOnMessageListener(new HMIOnMessageListener());		
		/*********END 注册地图事件*****************/	
		CldLog.d("initMapView finish");
		return true;
	}
	/**
	 * One point list per pointer index. The instance initializer fills every slot with an empty
	 * list, so later code never meets a null list.
	 */
	List<HPDefine.HPPoint >[] mPinchPointsListArry = new List[NUM_OF_POINTER_COUNT];
	{
		
		for(int i = 0; i < mPinchPointsListArry.length;i++){
			mPinchPointsListArry[i] = new ArrayList<HPDefine.HPPoint >();
		}
	}

	/**
	 * Appends only the historical samples, oldest first, for pointer indexes 0 and 1; the event's
	 * current position is not added. The caller must ensure the event has two pointers. For
	 * example, an event with 3 history entries adds 3 points to each list, until a list reaches
	 * 256.
	 */
	protected void addHistoriesPoints(MotionEvent event) {
		final int size = event.getHistorySize();
		for (int i = 0; i < size; i++) {
			for(int j = 0; j< mPinchPointsListArry.length;j++){
				// The casts to short drop the fractional part of each coordinate.
				HPDefine.HPPoint hpPoint = new HPDefine.HPPoint((short)event.getHistoricalX(j,i),(short)event.getHistoricalY(j,i));
				if(mPinchPointsListArry[j].size()<MAX_NUM_OF_POINTS)
					mPinchPointsListArry[j].add(hpPoint);
			}
		}
	}

	/**
	 * Returns true when it consumes the event, which makes dispatchTouchEvent stop. State persists
	 * across calls: ACTION_DOWN resets it, the second finger arms it, moves collect points, and
	 * the first finger lift classifies the traces and disarms.
	 */
	public boolean handlePinchGesture(MotionEvent event){
		
            // 手势功能关闭时，不做手势接收处理，直接交由系统处理 
            if (!CldConfig.getIns().isNeedGesture()) {
            	return false;
            }
            
            HPGuidanceAPI pGdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        	HPGuidanceAPI.HPGDInfo gdInfo=pGdApi.getInfo(false);
        	// Skips gesture handling whenever the guidance info reports a JV type above 0.
        	if((null != gdInfo) && (gdInfo.getJv().getType() > 0))
        	{
        		return false;
        	}

            // The masked action strips pointer index bits, so ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any finger. ACTION_UP carries no index, so the raw
            // compare below behaves the same.
            int lAction = event.getAction()&MotionEvent.ACTION_MASK;
            int lPointerCount = event.getPointerCount();
            
            // A new first touch starts a fresh gesture by clearing both flags and both traces.
            if(lAction == MotionEvent.ACTION_DOWN){
                    isInPinchGesture = false;
                    isNeedPinchGesture = false;
                    for(int i = 0; i < mPinchPointsListArry.length;i++){
	                    if(mPinchPointsListArry[i].size() != 0) {
	                            mPinchPointsListArry[i].clear();
	                    }
                    }
            } else if(event.getAction() == MotionEvent.ACTION_UP){
                    // Disarming here means the final ACTION_UP is not consumed and reaches the tap
                    // handling in dispatchTouchEvent.
                    isNeedPinchGesture = false;
                    for(int i = 0; i < mPinchPointsListArry.length;i++){
	                    if(mPinchPointsListArry[i].size() != 0) {
	                            mPinchPointsListArry[i].clear();
	                    }
                    }
            }
            // Arms only at the second finger. A third finger's POINTER_DOWN has a count of 3 and
            // does not arm.
            if(lAction == MotionEvent.ACTION_POINTER_DOWN && lPointerCount == 2) {
                    isInPinchGesture = true;
                    HFModeWidget mode = HFModesManager.getCurrentMode();
                    if(mode != null && mode instanceof CldModeHome && CldMapApi.getMapCursorMode()==0){                   
                            isNeedPinchGesture = true;
                    }
            }	
            if(isNeedPinchGesture){
                    // Points are collected only while exactly two pointers are down.
                    if(lPointerCount == 2){
                            addHistoriesPoints(event);
                    }
                    
                    // The first finger to lift ends recognition. HPGestureAPI classifies each
                    // finger's trace separately.
                    if(lAction == MotionEvent.ACTION_POINTER_UP){
                    	// 判断手势
                    	HPGestureAPI gestureAPI = new HPGestureAPI();
                    	int[] gestureRetArry = new int[mPinchPointsListArry.length];
                    	for(int i = 0; i < mPinchPointsListArry.length;i++){
                    		// Copies each list into an array because getResult takes an array plus
                    		// its length.
                    		final HPDefine.HPPoint[] points = new HPDefine.HPPoint[mPinchPointsListArry[i].size()];
		                    for(int j = 0 ; j < mPinchPointsListArry[i].size(); j++){
		                    	final HPDefine.HPPoint point = mPinchPointsListArry[i].get(j);
		                    	points[j] = point;
		                    	if(NaviConfig.isTestGesture){
	                            	CldLog.logToFile(NaviConfig.STR_TEST_TEST_GESTURE_LOG_NAME,
	                            			"CldModeMap.handlePinchGesture "
	                            			+ "PointsListArry["+i+"],points["+ j +"]"
	                            			             + "--X:\t"+ point.getX()
	                            			           	 + ",Y:\t" + point.getY());
	                    		}
		                    }
		                   
		                    gestureRetArry[i] = gestureAPI.getResult(points, points.length);
                    	}
                    	// The gesture is accepted only if both traces get the same result. For
                    	// example, results [5,5] yield 5, while [5,6] yield nothing.
                    	boolean bAllSame = true;
                    	for(int i = 0; i < gestureRetArry.length - 1;i++){
                    		if(NaviConfig.isTestGesture){
                    			CldLog.logToFile(NaviConfig.STR_TEST_TEST_GESTURE_LOG_NAME,
                            			"CldModeMap.handlePinchGesture "
                            			+ "gestureRetArry["+i+"]:\t"+ gestureRetArry[i]
                            			+ "," + "gestureRetArry["+i+1+"]:\t"+ gestureRetArry[i+1]
                            			);
                    		}
                    		if(gestureRetArry[i] != gestureRetArry[i+1]){
                    			bAllSame = false;
                    			break;
                    		}
                    	}
                    	if(bAllSame){
	                    	final int gestureRet = gestureRetArry[0];
	                    	// Only results 5, 6 and 7 trigger messages: a scale-changed message to
	                    	// the toolbar with this activity as target, then the result itself to
	                    	// MDGestureOpt.
	                    	if(gestureRet ==  5 ||
	                    			gestureRet == 6 ||
	                    			gestureRet == 7){ 
		                    	HFModesManager.sendMessage(this, MDRightToolbar.MSG_ID_SCALE_CHANGED,null,null);
		                    	HFModesManager.sendMessage(null,MDGestureOpt.MSG_ID_GESTURE_PINCH,gestureRet,null);
	                    	}
                    	}
                    	
                        // Disarms after classification, so moves of the remaining finger pass
                        // through. This POINTER_UP is still consumed by the return below.
                        isNeedPinchGesture = false;
                        for(int i = 0; i < mPinchPointsListArry.length;i++){
	                        if(mPinchPointsListArry[i].size() != 0)
	                                mPinchPointsListArry[i].clear();
                        }
                    }
                    
                    return true;
            }
		
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// While a route is being planned or replanned after a yaw, every touch is swallowed,
		// including for the base class.
		if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()){
			return true;
		}
		if(handlePinchGesture(event)){
			return true;
		}
		
		// Tap handling runs only on the last finger's lift.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//清除气泡
			UsePopupWindowManager.hidePopupWindow();
			
			HFModeWidget mode = HFModesManager.getCurrentMode();
			// The casts below rely on these three modes being HMIModuleFragment instances.
			if(mode != null && (mode instanceof CldModeHome || mode instanceof CldModeEmu || mode instanceof CldModeRoute)){
				boolean isKUBar = false;
				boolean isHalfJvClose = false;
				boolean isFullJvClose = false;
				//点击屏幕后，一定时间屏幕变暗
				CldLog.d("CldModeHome", "sendMessage = MSG_ID_SCREEN_SILENT");
				HMIModule md = ((HMIModuleFragment)mode).getModuleMgr().getModule(MDRoadStatusBar.class);
				if(md != null && md.getVisible()){
					HMIModuleAttr attr = md.getModuleAttr();
					// The child rect is relative to the module. It is copied and offset to screen
					// coordinates, for example (0,0,200,50) with dest (100,600) becomes
					// (100,600,300,650).
					Rect rt = new Rect(attr.getMinContainChildrenRect());
					rt.offset(attr.getDestLeft(), attr.getDestTop());
					if(rt.contains((int)event.getX(), (int)event.getY())){
						isKUBar = true;
					}
				}
				
				md = ((HMIModuleFragment)mode).getModuleMgr().getModule(MDHalfJVMap.class);
				if(md != null && md.getVisible()){
					// The hit test includes all four edges. With left 10 and width 40, x from 10
					// to 50 counts.
					HFBaseWidget btnClose = md.findWidgetByName("btnClose");
					if(btnClose != null){
						HFWidgetBound bound = new HFWidgetBound();
						btnClose.getBoundOnScreen(bound);
						if(event.getX() >= bound.getLeft() && event.getX() <= (bound.getLeft()+bound.getWidth()) &&
								event.getY() >= bound.getTop() && event.getY() <= (bound.getTop()+bound.getHeight())){
							isHalfJvClose = true;
						}
					}
				}
				
				// A hit on either this module's close button or the previous one sets the same
				// flag.
				md = ((HMIModuleFragment)mode).getModuleMgr().getModule(MDFullJV.class);
				if(md != null && md.getVisible()){
					HFBaseWidget btnClose = md.findWidgetByName("btnClose");
					if(btnClose != null){
						HFWidgetBound bound = new HFWidgetBound();
						btnClose.getBoundOnScreen(bound);
						if(event.getX() >= bound.getLeft() && event.getX() <= (bound.getLeft()+bound.getWidth()) &&
								event.getY() >= bound.getTop() && event.getY() <= (bound.getTop()+bound.getHeight())){
							isHalfJvClose = true;
						}
					}
				}	
				// Sent on any tap in these modes, whatever the hit tests found.
				if(CldGuide.isPassBridgeJv()){
					HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_GUIDE_CLOSE_3DBRIDGE,null,null);
				}

				// Runs only for taps outside the road status bar and the close buttons. Home mode
				// delays its own silence; other modes schedule silence after 10 s. In both cases a
				// wakeup follows after 100 ms.
				if(!isKUBar && !isHalfJvClose && !isFullJvClose){
					if(mode instanceof CldModeHome){ 
						((CldModeHome)mode).delayIntoSilent();
						sendMessageDelayed(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null, 100);
					}
					else{
						sendMessageDelayed(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null, 10 * 1000);
						sendMessageDelayed(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null, 100);
					}
				}
				
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
		}
		
		// Events not consumed above reach the normal view dispatch.
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back key while the navi IME is shown with its arrow flag enabled; every
		// other key goes to the base class.
		boolean isHandle = false;
        InputMethodManager imm = InputMethodManager.getInstance(this);
		boolean isNaviImeShow = imm.isNaviImeShow();
		
		// The file check runs on every key event. Logging happens only if a TestKeyEventLog
		// directory exists under the app path.
		final File file = new File(CldNvBaseEnv.getAppPath(), "TestKeyEventLog");
        if (file.exists() && file.isDirectory()) {//判断log记录是否存在
        	String msg = ("getKeyCode:" + event.getKeyCode() + ",keyCodeToString:" + KeyEvent.keyCodeToString(event.getKeyCode()) + ",getAction:" + event.getAction());
			msg += ",isNaviImeShow:" + isNaviImeShow + ",ARROW_Enabled:" + InputType.getBtnEnabled(imm.getCurBindEdit(), "com.belbetra.navi.ime.EnabledArrow");
			CldLog.logToFile(CldNvBaseEnv.getAppPath() + File.separator + "TestKeyEventLog" + File.separator + "log.txt", msg);
        }
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && isNaviImeShow && InputType.getBtnEnabled(imm.getCurBindEdit(), "com.belbetra.navi.ime.EnabledArrow")){
			// Both the down and the up of the back key are consumed, so the base class never sees
			// half of the pair. The IME hides only on the up.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				imm.hide(null);
			}
			isHandle=true;
		}
		return isHandle ? true : super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets later getIntent calls see the newest intent instead of the one that created the
		// activity.
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CldLog.d("onActivityResult!!!!!!");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		CldLog.d("onSaveInstanceState, begin----");
		super.onSaveInstanceState(outState);
		CldLog.d("onSaveInstanceState, end------");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		CldLog.d("onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	// 地图接收消息监听类，保持常驻
	public class HMIOnMessageListener implements HMIOnMsgInterface {
		protected HMIOnMessageListener() {

		}
		
		@Override
		public boolean OnHandleMessage(Context context, Message msg) {
			// The first two IDs are not constants, so they are tested before the switch. Both
			// return true; the license-failure branch sets a flag and returns false.
			if (msg.what == MSG_ID_DELAY_LOAD_MAP) {
				delayLoadMap(mMapWidget);
				return true;
			}else if (msg.what == MSG_ID_DELAY_LOAD_FINISH) {
				HFModesManager.sendMessage(null,CldModeHome.MSG_ID_DELAY_INIT_KB,null,null);
				return true;
			//授权服务失败的消息统一交由地图消息接收，并设置标志位，
			} else if (msg.what == CldModeHome.MSG_ID_CHECK_LICENSE_FAIL){
				CldModeHome.bIsCheckLicenseFail = true;
				return false;
			}				
			switch (msg.what) {
			
			case CLDMessageId.MSG_LOC_REFRESHED:
				
				// Location refreshes are swallowed while a route is being planned.
				if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
					return true;
				}
				
				HFModeWidget curMode = HFModesManager.getCurrentMode();
				// The inverse of doProxyExecute's result is what this case returns.
				boolean bSkipMsg = !CldProxyExecuteUtil.getInstance().doProxyExecute();//代理处理消息为false不处理

				// GPS and HUD updates run only when the current scene's params ask for them. The
				// guidance voice also needs the arrival-home flag set and no user cancel.
				if (curMode instanceof HMIModuleFragment &&
					((HMIModuleFragment)curMode).getSceneParams().isNeedRefreshGPSOnMap()) {
					CldGuide.getGdInfo(false, false);
					ProtocolUtils.getInstance().sendGPSReferInfo();
					CldGuide.onHudUpdate(CldGuide.getGdInfo(false));
					
					if(CldDriveRouteUtil.bIsRoutePlaneArrivalHome && !CldRoute.isUserCancelPlan() &&
							((HMIModuleFragment)curMode).getSceneParams().isNeedPlayGDVoice()) {
						sysEnv.getVoiceAPI().playGD();
					}
				}
				
				CldAutoTimeZone.setAutoChangeDisplayModeTimer();
				
				//自动保存轨迹
				CldItineraryRecordUtil.getInstance().autoSaveCurrItineraryRecord();
				return bSkipMsg;
			
			//关闭应用程序
			case 	CLDMessageId.MSG_ID_EXIT_APP:
				// Clears the navi status before killing the process, since nothing runs after
				// killProcess.
				CldLogoActivity.setNaviStatus(false);
				android.os.Process.killProcess(android.os.Process.myPid()); 
				return true;	

			//更新地图，刷新
			case 	CLDMessageId.MSG_ID_MAP_UPDATE:
				mMapWidget.update(true);
				return true;
				
			//到达路线目的地
			case 	CLDMessageId.MSG_ID_GUIDE_FINISH:
				// break leads to the final return false.
				CldGuide.onArriveDestDoSomething();
				break;
			case 	CLDMessageId.MSG_ID_GUIDE_ARRIVE_PASS: {
				CldLog.d("ARRIVEPASS","Reve msg MSG_ID_GUIDE_ARRIVE_PASS");
				HPGuidanceAPI.HPGDNTFParamsArrival passArrival = (HPGuidanceAPI.HPGDNTFParamsArrival) msg.obj;
				HPDefine.HPWPoint passPoint = new HPDefine.HPWPoint();
				// Pass indexes are 1-based, and 0 is treated as 1. For example, a stored 0 becomes
				// 1, clears the marker of pass 0 and is stored as 2.
				int passInder = MDNavigating.getPassInder();
				if (passInder == 0) {
					passInder = 1;
				}
				CldLog.d("ARRIVEPASS","passInder="+passInder+" isNext="+passArrival.isBlNextPassing());
				if(passArrival.isBlEmu()){
					if (passInder > 0) {
						HMIRPPosition passPos = CldRoute.getPass(passInder - 1);
						if (passPos != null) {
							passPoint.setX(passPos.getPoint().getX());
							passPoint.setY(passPos.getPoint().getY());
							CldMapSurround.ClearPassOrAvoidMarkerByPoint(passPoint);
						}
						
						passInder++;
					}
				} else {
					// The size check guards the get. The index still increments when the list is
					// too short.
					List<HMIRPPosition> rpPass = CldRoute.getCurrentRoutePasses();
					if (rpPass.size() >= passInder) {
						HMIRPPosition passPos = rpPass.get(passInder - 1);
						if (passPos != null) {
							passPoint.setX(passPos.getPoint().getX());
							passPoint.setY(passPos.getPoint().getY());
							CldMapSurround.ClearPassOrAvoidMarkerByPoint(passPoint);
						}
					}
					
					passInder++;
				}

				MDNavigating.setPassInder(passInder);
				break;
				}
			default:
				return false;
			}
			
			return false;			
		}
	}
	
	protected class OnViewModeChangedListener implements HPMapEvent.HPOnViewModeChangedInterface {
		private Context mContext;
		
		public OnViewModeChangedListener(Context context) {
			mContext = context;
		}
		
		@Override
		public boolean OnViewModeChanged() {
			Activity mContext = (Activity) this.mContext;
			// Syncs the map angle and returns false.
			CldMapApi.syncMapAngleViewFromHPMapView();
			
			return false;
		}
	}
	
	protected  class OnScaleChangedListener implements HPMapEvent.HPOnScaleChangedInterface {	
		private Context mContext;
		
		public OnScaleChangedListener(Context context) {
			mContext = context;
		}
		
		public boolean OnScaleChanged() {
			// Reads the zoom level and notifies the toolbar and saves the map settings only when
			// it differs from beforeScale.
			currentScale = CldMapApi.getZoomLevel();
			if (currentScale != beforeScale){
				HFModesManager.sendMessage(null,MDRightToolbar.MSG_ID_SCALE_CHANGED,1,null);
				CldMapSetting.saveParams();
			}
			// Reads the zoom level again instead of reusing currentScale, so the stored value
			// reflects the level after saveParams.
			beforeScale = CldMapApi.getZoomLevel();
			return false;
		}
	}
	
	/**
	 * 游标状态改变监听
	 */
	protected class OnCursorChangedListener implements
			HPMapEvent.HPOnCursorChangedInterface {
		private Context mContext;

		public OnCursorChangedListener(Context context) {
			mContext = context;
		}

		public boolean OnCursorChanged() {
			// Forwards every cursor change to the toolbar with a null target.
			HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CURSOR_CHANGED, null, null);
			return false;
		}
	}
	
	/*********START HFMapWidget OpenGL ES 渲染器监听****************/
	// HFMapWidget OpenGL ES 渲染器监听
	protected  class HMIOnGLCompletedListener implements HPGLRenderer.HPOnGLCompletedInterface{

		@Override
		public void onGLChanged(int Width, int Height) {			
			CldLog.i("onGLChanged", "width:" + Width + ",height:" + Height);
			if(baseGbvas.locEnginInit2File){
				CldLog.logToFile(baseGbvas.locEnginInit2FilePath,"onGLChanged width=" + Width + ",height:" + Height);
			}
			if(baseGbvas.locEnginInit2File){
				CldLog.logToFile(baseGbvas.locEnginInit2FilePath,"baseGbvas.getGlScreenWidth()=" + baseGbvas.getGlScreenWidth() + ",baseGbvas.getGlScreenHeight():" +baseGbvas.getGlScreenHeight());
				CldLog.logToFile(baseGbvas.locEnginInit2FilePath,"onGLChanged currentThread ID = " + Thread.currentThread().getId());
			}
			CldLog.i("onGLChanged", "onGLChanged currentThread ID = " + Thread.currentThread().getId());
			HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
			HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
			
			// Acts only when the size differs from the stored size. The update holds
			// SynMapViewUpdate so map view updates never see a half-updated size.
			if(baseGbvas.getGlScreenWidth() != Width || baseGbvas.getGlScreenHeight() != Height) {
				synchronized(HPGLRenderer.SynMapViewUpdate){
					baseGbvas.setGlScreenHeight(Height);
	        		baseGbvas.setGlScreenWidth(Width);
	        		
	        		osexApi.resetScreenSize(Width, Height);
	        		// Landscape means width strictly greater than height. For 1280x720, the screen
	        		// rect becomes (0,0,1279,719) with landscape true.
	        		osexApi.setScreenLayout(Width > Height);
	        		
			       	CldBaseGlobalvas hmi_gvp = CldBaseGlobalvas.getInstance();
					hmi_gvp.getScreenRect().setLeft(0);
					hmi_gvp.getScreenRect().setTop(0);
					hmi_gvp.getScreenRect().setRight(Width-1);
					hmi_gvp.getScreenRect().setBottom(Height - 1);
				}
			}
		}

		@Override
		public void onGLCreated() {
			//地图初始化成功后
			synchronized(HPGLRenderer.SynMapViewUpdate){
				// The flag lives in the global singleton, so OpenGL and 3D parameters are
				// initialized once however often the surface is recreated. It reads mMapView,
				// which initMapView sets.
				if (baseGbvas.isbInitGl() == false) {
					int ret = HWOpenGLFactory.initOpenGL(null, 1);
					baseGbvas.setbInitGl(true);
					if (baseGbvas.locEnginInit2File) {
						CldLog.logToFile(baseGbvas.locEnginInit2FilePath,"onGLCreated currentThread ID = " + Thread.currentThread().getId() + 
								      ", Name = " + Thread.currentThread().getName());
						CldLog.logToFile(baseGbvas.locEnginInit2FilePath,"onGLCreated isbInitGl=" + ret);
					}
					CldEngine.getInstance().init3DControlParam();
					CldEngine.getInstance().setGLBuildingColor(mMapView.isDay());
				}
				CldLog.i("onGLChanged", "onGLCreated currentThread ID = " + Thread.currentThread().getId() + ", Name = " + Thread.currentThread().getName());
			}
		}

		@Override
		public void onGLDestroyed() {
			//地图销毁时被调用
			if (baseGbvas.locEnginInit2File) {
				CldLog.logToFile(baseGbvas.locEnginInit2FilePath,"onGLDestroyed currentThread ID = " + Thread.currentThread().getId() + 
						      ", Name = " + Thread.currentThread().getName());
			}
			CldLog.i("onGLDestroyed", "onGLDestroyed currentThread ID = " + Thread.currentThread().getId() + ", Name = " + Thread.currentThread().getName());
		}		
	}
	/*********END HFMapWidget OpenGL ES 渲染器监听****************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CldLog.d("onCreate");
		// Registers this activity with CldNaviCtx; onDestroy clears it.
		CldNaviCtx.setMapActivity(this);
	}

	@Override
	protected void onPause() {
		CldLog.d("onPause");
		// Marks the app as background before calling super.onPause.
		setForground(false);
		NaviApplication.setIsAppInFront(false);
		CldWindowModeManager.onPause();
        ProtocolUtils.getInstance().sendNaviBackground(true);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		CldLog.d("onStop");
		// Stops the NLP location that onResume starts.
		CldLocationManager.getInstance().stopNlp();
		super.onStop();
			CldWindowModeManager.onStop();
	}
	
	
	@Override
	protected void onDestroy() {
		CldLog.d("onDestroy");
		CldNaviCtx.setMapActivity(null);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Queues the intent-share action until home mode has been entered. A new proxy is added on
		// every resume.
		CldProxyExecuteUtil.getInstance().addProxyExecute(new CldProxyExecuteUtil.ProxyExecute() {
			
			@Override
			public void onExecuteBody() {
				CldLog.d("shortCut","intent data = " + CldNaviCtx.getAppIntentData());
				CldIntentShare.intentCall(mSysEnv, CldNaviCtx.getAppIntentData(), getCurrentFragment()); 
			}
			
			@Override
			public boolean onIsNeedExecute() {
				return CldModeHome.isEnterHomeMode();
			}
			
			@Override
			public String onExecuteName() {
				return "intentShare";
			}
		});
		
		// Restarts NLP location, which onStop stops, then marks the app as foreground.
		CldLocationManager.getInstance().startNlp();
		setForground(true);
		//更新地图
		 CldMapController.getInstatnce().updateMap(true);
		 NaviApplication.setIsAppInFront(true);		 
		
		CldWindowModeManager.onResume();
	    ProtocolUtils.getInstance().sendNaviBackground(false);
		 
	}
}
