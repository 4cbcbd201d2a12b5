/*
 * Runs a simulated drive along the current route on the map. On entry it saves the map center, the
 * car angle and the map symbol. If the map was panned by hand, it first animates the map back,
 * then plays a start animation whose end starts the emulator and turns on junction views. On each
 * update the emulator's listener posts MSG_EMU_CONTINUE through HFModesManager. OnHandleMessage
 * then advances the emulator, redraws the map, refreshes the cached guidance info and, when the
 * map center has moved far enough, looks up the district ID in the background. Screen silent and
 * wakeup messages swap between a simple and a normal module layout, and onClose stops the emulator
 * and restores the saved center and symbol.
 */
package com.belbetra.cc.scene.navi.emu;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;

import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldCameraDebug;
import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnim;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.common.INaviScene;
import com.belbetra.cc.scene.common.MDNavigationBar;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRightToolbar1;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.MDMask;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDGPS;
import com.belbetra.cc.scene.navi.MDGoBack;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.navi.MDTheAngletoolBarNew;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDFullJV;
import com.belbetra.cc.scene.navi.gd.MDHalfJVMap;
import com.belbetra.cc.scene.navi.gd.MDInertia;
import com.belbetra.cc.scene.navi.gd.MDLaneInformationEx;
import com.belbetra.cc.scene.navi.gd.MDMaxedRemind;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.gd.MDRdOpen;
import com.belbetra.cc.scene.navi.kclan.MDRoadStatusBar;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.guide.CldTurn;
import com.belbetra.nv.guide.IOnTurnListener;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPWidgetEvent;

public class CldModeEmu extends HMIModuleFragment implements INaviScene,
        IOnTurnListener, HFModeActivity.HFOnMessageInterface {
    /**
     * Scene identifier returned by getSceneName.
     */
    final public static String SCENE_NAME = "A5";

    /** 开始模拟导航动画消息号 */
    final public static int MSG_ID_START_EMU_ANIM = CldMsgId.getAutoMsgID();
    final public static int MSG_ID_EMU_LAST_CONTINUE = CldMsgId
            .getAutoMsgID();

    /**
     * Start animation created in startEmuAnim; onClose cancels it if it is still running and drops
     * the reference.
     */
    private MapAnimator mEmuAnim;
    /**
     * Map center saved in initEmuAnim before the simulation moves the map; onClose passes it back
     * to setNMapCenter.
     */
    private HPDefine.HPWPoint mBKCenter = null;
    /**
     * Car angle saved in initEmuAnim, taken either from the car icon or from the map rotation,
     * depending on mBKMapAngleMode.
     */
    private int mBKMapCarAngle = 0;
    private int mBKMapAngleMode = 0;
    /**
     * Map symbol saved in onInitScene before switching to symbol 1; onClose switches back to it.
     */
    private int mBKMapSymbol = 0;
    /**
     * District ID from the last successful background lookup, or 0 before any lookup and after a
     * failed one.
     */
    public int getLocDistrictID() {
		return mLocDistrictID;
	}

	public HMIWPoint getLastLocPostion() {
		return mLastLocPostion;
	}

	private int mLocDistrictID = 0;
	/**
	 * Map center at the last district lookup; it is reset to (0,0) on MSG_ID_EMU_BEGIN, so the
	 * next update measures distance from the origin.
	 */
	private HMIWPoint mLastLocPostion = new HMIWPoint();
	/**
	 * Center saved by manualLeaveEmuMode while the emulator is paused; onReEnter moves the map
	 * back to it.
	 */
	private HMIWPoint mLastPausePostion = new HMIWPoint();

/**    
 * pMapWidget：地图Wiget  
 */
    protected HFMapWidget pMapWidget;
/**    
 * pGdApi：导航引导API  
 */
    protected HPGuidanceAPI pGdApi;
/**    
 * mEmuApi：地图模拟导航API  
 */
    protected CldNaviEmulator mEmuApi;
/**    
 * mEmuListener：地图模拟导航监听  
 */
    protected CldNaviEmulator.EmuListener mEmuListener;
/**    
 * locApi：定位API  
 */
    protected HPLocAPI locApi;
/**    
 * commonApi：这里暂时没有用看，是个通用API，目前不清楚用途  
 */
    protected HPCommonAPI commonApi;
    
    /**
     * Guidance info refreshed on init, on re-entry and after each emulator update; getGDInfo
     * returns it and OnHandleMessage reads its junction view pins.
     */
    private HPGuidanceAPI.HPGDInfo mCurGdInfo = new HPGuidanceAPI.HPGDInfo();
    
/**    
 * bIsMapAnimIng：地图的动画，包括地图缩放、
 * 地图旋转等  
 */
    boolean bIsMapAnimIng = false;
    
    /**
     * True after initEmuAnim and after screen-silent messages, false after wakeup; the display
     * methods keep it in step with the layout.
     */
    boolean bIsDisplayInSimpleMode = true;
    
    /**
     * Only onReEnter reads this, and it resumes the emulator only when the flag is set.
     */
    boolean bIsManualLeaveEmuMode = false;   //是否是已手动位置离开3d模拟
    
    
    public boolean isbIsDisplayInSimpleMode() {
		return bIsDisplayInSimpleMode;
	}

	@Override
    public String getSceneName() {
        return SCENE_NAME;
    }

	@Override
    protected boolean onBeforeInit() {
		bIsManualLeaveEmuMode = false;

        pMapWidget = this.getMapWidget();
        pGdApi = sysEnv.getGuidanceAPI();
        locApi = sysEnv.getLocAPI();
        commonApi = sysEnv.getCommonAPI();

        mEmuApi = CldNaviEmulator.getInstance();
        mEmuListener = new NaviEmuListener();
        mEmuApi.init();
        mEmuApi.setEmuListener(mEmuListener);
        
        mCurGdInfo = CldGuide.getGdInfo(false);
        setOnMessageListener(this);
        return super.onBeforeInit();
    }
	

	@Override
	protected void onInitScene() {
        this.getSceneParams().setNeedPlayGDVoice(false);
        getSceneParams().setNeedRefreshGPSOnMap(false);  //不需要刷新GPS
        this.getMapParams().setMapElmDisplay(
                HMIMapSceneParams.MapElmDisplayFlag.eSafeCamera, true);
        
        
        CldMapApi.setSugRouteOverpassJVIsEnabled(false);

        CldGuide.setJvVisible(false);  //先初始化是暂时不显示看板
        
        
        initEmuAnim();

        notifyModuleUpdate();
        mBKMapSymbol = CldMapApi.getMapSymbol();
        CldMapApi.switchMapSymbol(1);
        bIsDisplayInSimpleMode = true;
	}

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDMask.class, false); // 遮罩
        
        ModuleFactory.createModule(this, MDTheAngletoolBarNew.class, false); // 按下或不按状态下的工具条
        ModuleFactory.createModule(this, MDGPS.class, false); // GPS信号

        ModuleFactory.createModule(this, MDRoadStatusBar.class); // 路况条
		ModuleFactory.createModule(this, MDRoadName.class, true, 0, 0, null);// 道路名称
        ModuleFactory.createModule(this, MDMaxedRemind.class, false); // 最大的诱导信息
		ModuleFactory.createModule(this, MDLaneInformationEx.class, false); // 车道
		ModuleFactory.createModule(this, MDRightToolbar1.class, false); // 右工具条
        
        
        ModuleFactory.createModule(this, MDInertia.class, false);
        
        ModuleFactory.createModule(this, MDNavigating.class, true); // 导航过程中显示的信息
        
        ModuleFactory.createModule(this, MDRdOpen.class, false); // 打开道路
        
        ModuleFactory.createModule(this, MDHalfJVMap.class, false);// 半屏路口放大图
        ModuleFactory.createModule(this, MDFullJV.class, false); // 全屏
        
        
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	protected boolean onReEnter() {
		if (!mEmuApi.isInEmu()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HFModesManager.returnMode();
                }
            });
		} else {
            if (bIsManualLeaveEmuMode) {
                mEmuApi.resume();	
            } else {
            	//视图回去
            	CldMapApi.setBMapCenter(mLastPausePostion);
            }
            
            mCurGdInfo = CldGuide.getGdInfo(false);
		}
		return super.onReEnter();
	};

	@Override
	public void OnHandleMessage(Context context, Message message) {
		switch (message.what) {
		case CLDMessageId.MSG_EMU_CONTINUE: {

			// While a rotate animation runs, this update step is skipped and bIsMapAnimIng is set.
			// The next MDRightToolbar.MSG_ID_UPDATE_REQ then re-posts one MSG_EMU_CONTINUE to make
			// up for it.
			if (MapAnimator
					.hasSpecMapAnim(MapAnim.MapAnimType.Rotate)) {
				// 地图还在旋转
				bIsMapAnimIng = true;
				break;
			}
			// Turn info is fed from the first junction view pin of the previous guidance info
			// before the emulator is updated.
			CldTurn.getInstance().updateTurnInfo(mCurGdInfo.getJv().getPinInfo(0));
            mEmuApi.update();
            // Map updates are disabled at the end of the start animation; the first update turns
            // them back on before redrawing.
            if (!HPGLRenderer.isMapUpdateEnable()) {
                HPGLRenderer.setMapUpdateEnable(true);
            }
			pMapWidget.update(true);
			
	        // Refreshed after the emulator update so that getGDInfo and the HUD see the new
	        // position.
	        HPGuidanceAPI.HPGDInfo info = CldGuide.getGdInfo(false, false, false);
	        mCurGdInfo = info;
	        
	        //获取地图中心点
	        final HPDefine.HPWPoint wPoint = CldMapApi.getMapCenter();
	        
	        //若地图中心点移动超过几公里
	        if (mLastLocPostion.compareTo(wPoint) != 0 &&
	        		Math.abs(mLastLocPostion.getX() - wPoint.getX()) > 33000 &&
	        		Math.abs(mLastLocPostion.getX() - wPoint.getX()) > 33000) {
	        	
	        	//更新新中心点
	        	mLastLocPostion.setPoint(wPoint);

	        	// 获取当前城市
	        	//只有在中心点移动时才查询
	        	HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
	        	// The callback may run after later updates. The last point is already updated, so
	        	// updates made while the lookup is in progress do not issue another one.
	        	pPOISearchApi.asyncGetDistrictIDByCoord(wPoint, 20,
	        			new HPPOISearchAPI.HPPSGetNearestInfoInterface(){
	
	        		@Override
	        		public void OnGetNearestInfo(int lRet, int ulParam,
	        				String out_puiName, int lDistrictID) {
	        			// On success the district ID is stored; on failure it falls back to 0.
	        			if (lRet >= 0) {
	        				// 获取州/市成功
	        				mLocDistrictID = lDistrictID;
	        			} else {
	        				// 获取州/市失败,就不更新了
	        				mLastLocPostion.setPoint(wPoint);
	        				mLocDistrictID = 0;
	        			}
	        		}
	
	        	}, 
	        	11121);
	        }
	        
	        if (NaviConfig.isCameraTest) {
	            CldCameraDebug.getIns().updataInfo();
	        }
	        
            // Sent on every emulator update.
            ProtocolUtils.getInstance().sendGPSReferInfo();  //发送GPS参考信息
            //悬浮窗或HUD显示时更新电子狗详细信息
            if (FloatWindowHelper.isShowWindow() || HUDWindowHelper.isShowWindow()) {
                CldGuide.onHudUpdate(mCurGdInfo);
            }
            
			break;
		}
		case CLDMessageId.MSG_ID_EMU_BEGIN: {
			// Clearing the last lookup point and the cached guidance point makes a new emulation
			// start without state from the previous run.
			mLastLocPostion.setX(0);
			mLastLocPostion.setY(0);
			CldGdUtils.cleanLastGDInfoPoint();
			//自动隐藏导航条
			if (!getModuleMgr().getModuleVisible(MDNavigating.class)) {
				// newNaviStart is called only when MDNavigating exists but is hidden.
				if (getModuleMgr().getModule(MDNavigating.class) != null) {
					getModuleMgr().getModule(MDNavigating.class).newNaviStart();
				}
			}

			break;
		}
		default:
			break;
		}
        // This chain runs after the switch for every message, so messages not handled there still
        // get dispatched here.
        if (message.what == MSG_ID_START_EMU_ANIM) {
            startEmuAnim();
        } else if (message.what == CldModeHome.MSG_ID_SCREEN_SILENT) {
        	CldLog.d("receiveMessage = "+"MSG_ID_SCREEN_SILENT");
        	// The layout is left unchanged while a pop mode is shown.
        	if (!CldModeUtils.isPopMode(getModuleMgr())) {
        		displayInSimpleMode();
        	}
		} else if (message.what == CldModeHome.MSG_ID_SCREEN_WAKEUP) {
        	if (!CldModeUtils.isPopMode(getModuleMgr())) {
        		displayInNormalMode();
        	}
		} else if (message.what == CLDMessageId.MSG_ID_GUIDE_CLOSE_3DBRIDGE) {
		    CldMapApi.setSugRouteOverpassJVIsEnabled(false);
		} else if (message.what == MDRightToolbar.MSG_ID_UPDATE_REQ) {
			// Acts only when an update was skipped for a rotation, so toolbar requests do not post
			// extra updates.
			if (bIsMapAnimIng) {
				bIsMapAnimIng = false;
				HFModesManager.sendMessage(null, CLDMessageId.MSG_EMU_CONTINUE, null, null);;
			}
		}
	}
    
    @Override
    public HPGuidanceAPI.HPGDInfo getGDInfo() {
        return mCurGdInfo;
    }
    
    

	@Override
	protected boolean onClose() {
        if (mEmuAnim != null) {
            if (mEmuAnim.isRunning()) {
            	//之前要是动画过程中，再次会到原来的界面。
                mEmuAnim.cancel();
            }
            mEmuAnim = null;
        }
        
        if(!HPGLRenderer.isMapUpdateEnable()){
            HPGLRenderer.setMapUpdateEnable(true);
        }
        if (mEmuApi.isInEmu()) {
            mEmuApi.stop();   //停止模拟导航
        }
        CldMapApi.setSugRouteOverpassJVIsEnabled(false);
        CldGuide.setJvVisible(false);
        CldMapApi.setNMapCenter(mBKCenter);
        
        if (mBKMapSymbol != CldMapApi.getMapSymbol()) {
            CldMapApi.switchMapSymbol(mBKMapSymbol);
        }
		CldGdUtils.cleanLastGDInfoPoint();

		
		return super.onClose();
	}



    /**
     * Saves the center and the car angle. In non-zero angle mode the angle is derived from the map
     * rotation: rotation 30 gives (360+60)%360 = 60, and rotation 120 gives (360-30)%360 = 330. If
     * the map was panned by hand, a 500 ms move from the B center to the N center runs first; its
     * end clears cursor mode and posts the start message. Otherwise the message is posted at once.
     */
    private void initEmuAnim() {
        CldGuide.getGdInfo(false);
        mBKCenter = CldMapApi.getNMapCenter();
       
        mBKMapAngleMode = CldMapApi.getMapAngleView();
        if (mBKMapAngleMode == 0) {
            HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            pMapView.getCarIconInfo(true, false, carIconInfo);
            mBKMapCarAngle = carIconInfo.getCarDir();
        } else { // 小车角度需要根据地图旋转角计算
            HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            pMapView.getCarIconInfo(true, false, carIconInfo);
            mBKMapCarAngle = carIconInfo.getCarDir();
            mBKMapCarAngle = (360 + (90 - CldMapApi.getMapRotationAngle()))%360;
        }
        if (CldMapApi.getMapCursorMode() != 0) {
            // 有用手浏览地图并且有动画，需要地图跳到手浏览之前
            MapAnimator moveAnim = CldMapAnimation.MoveMap(
                    CldMapApi.getBMapCenter(), CldMapApi.getNMapCenter(),
                    500);
            moveAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator anim) {
                    mEmuAnim = null;
                    CldMapApi.setMapCursorMode(0);
                    sendEmptyMessage(MSG_ID_START_EMU_ANIM);
                }
            });
            moveAnim.start();
        } else {
            sendEmptyMessage(MSG_ID_START_EMU_ANIM);
        }
        
        // Applies the simple layout before the start animation and hides MDRightToolbar.
        displayInSimpleMode();
        mManager.setModuleVisible(MDRightToolbar.class, false);
    }

    /**
     * 启动模拟导航
     *
     */
    private void startEmuAnim() {
        
        // 开始模拟导航
        int duration = 1000;
		// When the 1000 ms animation ends, map updates are disabled until the first
		// MSG_EMU_CONTINUE turns them back on, and the emulator starts. An update request is
		// posted so that a step skipped during rotation is resumed, and junction views are
		// switched on.
		mEmuAnim = CldMapAnimation.EmuStart(duration);
		mEmuAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
			@Override
			public void onEnd(MapAnimator anim) {
			    HPGLRenderer.setMapUpdateEnable(false);
				mEmuApi.start();
				HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ,null, null);

				CldMapApi.setSugRouteOverpassJVIsEnabled(true);   //开启看板显示
				CldGuide.setJvVisible(true);
			};
		});
		mEmuAnim.start();
    }


    /**
     * Static, so it holds no reference to the scene; onUpdate forwards the update type as the
     * message argument, and the work runs in OnHandleMessage.
     */
    protected static class NaviEmuListener extends CldNaviEmulator.EmuListenerAdapter {

        @Override
        public void onStart() {
            CldLog.d("Emu.onStart()");
        }

        @Override
        public void onStop() {
            CldLog.d("Emu.onStop()");
        }
        
        @Override
        public void onUpdate(int type) {
            HFModesManager.sendMessage(null, CLDMessageId.MSG_EMU_CONTINUE,
                    type, null);
        }
    }


	@Override
	public void onTurn(HPGuidanceAPI.HPGDPinInfo turnerInfo) {
		CldNaviEmulator.getInstance().setStepLength(new short [] {5,6,7});
		CldNaviEmulator.getInstance().setSleepTime(new short [] {1200, 500, 300});
	}

	@Override
	public void onTurnEnd() {
		CldNaviEmulator.getInstance().recoveryOrigenStepLength();
		CldNaviEmulator.getInstance().recoveryOrigenSleepTime();
	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
//		点击手机返回键的处理
        boolean isProc = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && getModuleMgr().notifyKeyBack()) {
            return isProc;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HFModesManager.returnMode();
        } else {
            HPWidgetEvent.HPWidgetEventArgument pEvent = getEventArgs();
            pEvent.setEventType(1);
            pEvent.setEventSubtype(2);

            HPWidgetEvent.HPWidgetKeyArgument args = (HPWidgetEvent.HPWidgetKeyArgument) pEvent
                    .obtainEventArgs(1,
                            2);

            args.setKeyCode(keyCode);
            args.setKeyStatus(event.getFlags());

            isProc = onMessageProc(pEvent);
        }
        return isProc;
	};
	
	/** 简洁模式显示 */
	private void displayInSimpleMode() {
		bIsDisplayInSimpleMode = true;
		boolean isTmcOpen = CldKclanSetting.isTmcOpen();
		if (CldMapApi.getMapCursorMode() == 0) {
			mManager.setModuleVisible(MDNavigationBar.class, false);
		}
		mManager.setModuleVisible(MDRightToolbar.class, false);
		mManager.setModuleVisible(MDRightToolbar1.class, true);
		if(MDGoBackNew.ENBALE_THIS){
			mManager.setModuleVisible(MDGoBack.class, false);
		}else{
			mManager.setModuleVisible(MDGoBackNew.class, false);
		}
		mManager.setModuleVisible(MDMaxedRemind.class, true);
		ModuleFactory.createModule(this, MDRoadStatusBar.class, false);
		mManager.setModuleVisible(MDRoadStatusBar.class, CldRoute.isOnlineRoute()&&isTmcOpen);
		
		mManager.setModuleVisible(MDTheAngletoolBarNew.class, false);
		
		mManager.setModuleVisible(MDGPS.class, true);   //gps信号

	}

	/**
	 * Shows the navigation bar only when cursor mode is 0, restores MDRightToolbar and the angle
	 * toolbar, and hides the road status bar and the GPS module.
	 */
	private void displayInNormalMode() {
		bIsDisplayInSimpleMode = false;
		if (CldMapApi.getMapCursorMode() == 0) {
			mManager.setModuleVisible(MDNavigationBar.class, true);
		}
		mManager.setModuleVisible(MDRightToolbar.class, true);
		mManager.setModuleVisible(MDRightToolbar1.class, false);
		if(MDGoBackNew.ENBALE_THIS){
			mManager.setModuleVisible(MDGoBackNew.class, true);
		}else{
			mManager.setModuleVisible(MDGoBack.class, true);
		}
		mManager.setModuleVisible(MDRoadStatusBar.class, false);
		
		mManager.setModuleVisible(MDTheAngletoolBarNew.class, true);
		mManager.setModuleVisible(MDGPS.class, false);
	}
	/**
	 * 手动位置离开3D模拟
	 */
	public void manualLeaveEmuMode() {
		// If the emulator is paused, only the current center is recorded for onReEnter. Otherwise
		// it is paused here, and the flag makes onReEnter resume it.
		if (mEmuApi.getCurEmuStatus() == 2) {
			// 当前处于暂停状态，就退出3D模拟
			bIsManualLeaveEmuMode = false;
			mLastPausePostion.setPoint(CldMapApi.getBMapCenter());
		} else {   //当前处于播放状态
			bIsManualLeaveEmuMode = true;
			mEmuApi.pause();
		}
	}

    
}
