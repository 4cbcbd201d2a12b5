/*
 * Shows a return-to-car button centred at the bottom of the map. A click is first offered to the
 * fragment through NTF_ID_CLICK_RETURN_CAR. Only a null reply lets the module go on: it hides
 * itself, may resume navigation, closes the location panel, clears water animations and sends
 * MSG_ID_LOCATION to the home mode. MSG_ID_GOBACK_TO_CAR_POSITION starts the same path, and a
 * cursor change to mode 0 hides the button.
 */
package com.belbetra.cc.scene.navi;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.map.CldMapApi;

import hmi.mapctrls.HPGlobalVars;
import hmi.packages.HPGestureRecognizer;

/**
 *  返回车标
 */
public class MDReturnCar extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Message ids are allocated at runtime by CldMsgId, not fixed, so compare against these fields
     * rather than literal numbers.
     */
    public static final int    NTF_ID_CLICK_RETURN_CAR = CldMsgId.getAutoMsgID();
    public static final String LAY_FILE_NAME           = "GoBack";
    
    public static final int MSG_ID_GOBACK_TO_CAR_POSITION = CldMsgId.getAutoMsgID();
    
    /**
     * 构造方法 
     */
    public MDReturnCar(HMIModuleFragment hmiModuleFragment){
        super(hmiModuleFragment);
        setPosReferMap(true);// 设定layer相对地图作scale和移动偏移以动态显示或隐藏
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        moduleAttr.setLayoutGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
    }
    
    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        // A non-null reply means the scene took the click, and the module then does nothing more.
        Object ret = mFragment.notifySceneChanged(NTF_ID_CLICK_RETURN_CAR, null);
        if(ret == null) {
        	if(clickedWidget.getName().equals("btnIcon1")) {
            	mModuleMgr.setModuleVisible(MDReturnCar.class, false);
                int mapCursorMode = CldMapApi.getMapCursorMode();
                // isSimulate is true for every emulator status except 2, so the branch below runs
                // only when the status is 2 and the map cursor mode is 1.
                boolean isSimulate = (CldNaviEmulator.getInstance().getCurEmuStatus() != 2);
                if(mapCursorMode == 1 && !isSimulate) {
                	HFModesManager.sendMessage(null, CldModeHome.MSG_ID_AUTO_CATCH_POI_TO_HOME, null, null);
                	// Sends the auto-catch request first, then returns to navigation; the runnable
                	// passed along sends a mode-check request to the home mode.
                	CldModeUtils.goBackToNavi(new Runnable() {
						@Override
						public void run() {
							HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
						}
					});
                }
                
                // Closing the location panel is followed by a DOWN and then an UP event at (0, 0),
                // passed straight to the map gesture recognizer with the current uptime as both
                // timestamps.
                if(mModuleMgr.getModuleVisible(MDLocation.class)) {
                	mModuleMgr.setModuleVisible(MDLocation.class, false);
                	HPGlobalVars hp_gbv = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
                	HPGestureRecognizer mGestureRecognizer = hp_gbv.getGestureRecognizer();
                	mGestureRecognizer.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                	mGestureRecognizer.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
                }
                // Water animations are destroyed only when at least one exists.
                if (CldWaterManager.getWaterNums() > 0) {
    				CldWaterManager.destroy();
    			}
                
                // Sent on every handled click of btnIcon1, whether or not the navigation branch
                // ran.
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_LOCATION, null, null);
        	}
        }
    }
    
    @Override
    public void onReciveMsg(int msg, Object p) {
    	// A cursor change hides the button only when the new mode is 0; this message and the
    	// go-back message are not passed to the base class.
    	if(msg==MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
    		if(CldMapApi.getMapCursorMode()==0){
    			mModuleMgr.setModuleVisible(MDReturnCar.class, false);
    		}
    	} else if(msg == MSG_ID_GOBACK_TO_CAR_POSITION) {
    		// Clicks btnIcon1 from code, so this message goes through the same path as a tap,
    		// including the fragment notification.
    		onClick(getButton("btnIcon1"));
    	} else {
    	    super.onReciveMsg(msg, p);
    	}
    }
    
    @Override
    public String getLayFileName() {
        return LAY_FILE_NAME;
    }
    
    @Override
    public void onLoadChildLayer() {
        addChildLayer("IconLayer1");
    }
    
    @Override
    public void onBindCtrl(HMILayer baseLayer) {
        if ( baseLayer.getName().equals("IconLayer1") ){ 
            // Only btnIcon1 in "IconLayer1" gets this module as its click listener, and onClick
            // also checks for that name.
            baseLayer.getButton("btnIcon1").setOnClickListener(MDReturnCar.this) ;
        } 
    }
    
    @Override
    public boolean onKeyBack() {
        // 关闭自己
        mModuleMgr.setModuleVisible(MDReturnCar.class, false);
        // Hides itself first, then leaves the back-key result to the base class.
        return super.onKeyBack();
    }
    
}
