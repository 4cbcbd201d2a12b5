/*
 * Fragment for the step-by-step navigation guide. A step number read from the fragment arguments
 * under QUICKGUIDE_MODULE picks which modules initModule creates. Each step creates background and
 * map-like modules first, then the guide mask, close button and step module. onInitScene reads the
 * same argument again and adjusts the right toolbar background for steps 4, 5 and 8. It also turns
 * off GPS-driven map refresh and registers the fragment as its message listener, which redraws the
 * map when the location is refreshed. getAutoModuleLicence allows MDRightToolbarBg and rejects
 * MDRightToolbar.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.MDContinueNavi;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.navi.kclan.MDRoadStatusBar;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.util.CldModeUtils;

import hmi.packages.HPDefine;

public class CldModeQuickGuide1_1 extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {
	public static final String SCENE_NAME = "QuickGuide";	
	public static final String QUICKGUIDE_MODULE = "quickguide_module";
	public static final int MODULE_GUIDE1 = 1;
	public static final int MODULE_GUIDE2 = 2;
	public static final int MODULE_GUIDE3 = 3;
	public static final int MODULE_GUIDE4 = 4;
	public static final int MODULE_GUIDE5 = 5;
	public static final int MODULE_GUIDE6 = 6;
	public static final int MODULE_GUIDE7 = 7;
	public static final int MODULE_GUIDE8 = 8;
	public static HPDefine.HPWPoint point = null;
	
	@Override
	public String getSceneName() {
		return SCENE_NAME;
	}	

	@Override
	public void initModule() {
		// The guide starts at step 1 when there are no arguments or the key is missing. Values
		// with no branch, including 6, create no modules.
		int pagerType = MODULE_GUIDE1;
    	if(getArguments() != null){
    		pagerType = getArguments().getInt(QUICKGUIDE_MODULE, MODULE_GUIDE1);
    	}
    	if (pagerType == MODULE_GUIDE1) {
    		//开始导航
    		ModuleFactory.createModule(this, MDGoBackNew.class,true);
    		// Only step 1 and the MDGoBackNew of step 8 pass true as the third argument. The other
    		// steps create MDRightToolbarBg without it.
    		ModuleFactory.createModule(this, MDTheAngletoolBarNewBg.class,true);
    		ModuleFactory.createModule(this, MDNavigationBarBg.class,true);
    		ModuleFactory.createModule(this, MDRightToolbarBg.class,true);
    		
    		ModuleFactory.createModule(this, MDGuideMask.class);
			ModuleFactory.createModule(this, MDGuideClose.class);
			ModuleFactory.createModule(this, MDGuide1.class);
    		
		}else if(pagerType == MODULE_GUIDE2){
			//路线规划引导
			ModuleFactory.createModule(this, MDGuide2BG.class);
			
			ModuleFactory.createModule(this, MDGuideMask.class);
			ModuleFactory.createModule(this, MDGuideClose.class);
			ModuleFactory.createModule(this, MDGuide2.class);
		}else if(pagerType == MODULE_GUIDE3){
			//路线搜索完成页面引导
			ModuleFactory.createModule(this, MDGuide3BG.class);
			
			ModuleFactory.createModule(this, MDGuideMask.class);
			ModuleFactory.createModule(this, MDGuideClose.class);
			ModuleFactory.createModule(this, MDGuide3.class);
		}else if(pagerType == MODULE_GUIDE4){
			//模拟导航
			ModuleFactory.createModule(this, MDGuide4BG.class);
			ModuleFactory.createModule(this, MDRightToolbarBg.class);
			
			ModuleFactory.createModule(this, MDGuideMask.class);
			ModuleFactory.createModule(this, MDGuideClose.class);
			ModuleFactory.createModule(this, MDGuide4.class);
		}else if(pagerType == MODULE_GUIDE5){
			//模拟导航中
			ModuleFactory.createModule(this, MDGuide5BG.class);
			ModuleFactory.createModule(this, MDRightToolbarBg.class);
			// Step 5 adds the route modules MDAddThrough and MDParkingPush beside the toolbar
			// background.
			ModuleFactory.createModule(this, MDAddThrough.class);
			ModuleFactory.createModule(this, MDParkingPush.class);
			
			ModuleFactory.createModule(this, MDGuideMask.class);
			ModuleFactory.createModule(this, MDGuideClose.class);
			ModuleFactory.createModule(this, MDGuide5.class);
		}else if(pagerType == MODULE_GUIDE7){
			//模拟导航结束
			ModuleFactory.createModule(this, MDRoadName.class);
			// Step 7 builds the Guide6 module set, and step 8 builds the Guide7 set. Here the mask
			// is created before MDGuide6 and the close button after it, unlike the other steps.
			ModuleFactory.createModule(this, MDGuide6BG.class);
			ModuleFactory.createModule(this, MDGuide6BG_2.class);
			ModuleFactory.createModule(this, MDRoadStatusBar.class);
			
			ModuleFactory.createModule(this, MDGuideMask.class);
			ModuleFactory.createModule(this, MDGuide6.class);
			ModuleFactory.createModule(this, MDGuideClose.class);
		}else if(pagerType == MODULE_GUIDE8){
			//导航结束
			ModuleFactory.createModule(this, MDGuide7BG.class);
			ModuleFactory.createModule(this, MDGuide7BG_2.class);
			ModuleFactory.createModule(this, MDGoBackNew.class,true);
			ModuleFactory.createModule(this, MDRightToolbarBg.class);
			ModuleFactory.createModule(this, MDContinueNavi.class);
			
			ModuleFactory.createModule(this, MDGuideMask.class);
			ModuleFactory.createModule(this, MDGuideClose.class);
			ModuleFactory.createModule(this, MDGuide7.class);
		}
	}
	
	@Override
	protected void onInitScene() {
		super.onInitScene();	
		// The map is not refreshed from GPS while the guide is shown. Map redraws come only from
		// OnHandleMessage.
		getSceneParams().setNeedRefreshGPSOnMap(false);
		setOnMessageListener(this);
		
		MDRightToolbarBg rightToolbar = null;
		
		// The argument is read with the same key and default as in initModule, so both methods
		// agree on the step. For example, with no arguments both use step 1.
		int pagerType = MODULE_GUIDE1;
    	if(getArguments() != null)
    		pagerType = getArguments().getInt(QUICKGUIDE_MODULE, MODULE_GUIDE1);
    	switch (pagerType) {
		case MODULE_GUIDE1:
			break;
		case MODULE_GUIDE4:
			// getModule can return null, for example if the module was not created, so the toolbar
			// is only touched when it exists. Steps 4 and 5 hide its compass.
			rightToolbar = getModuleMgr().getModule(MDRightToolbarBg.class);
			if(rightToolbar != null)
				rightToolbar.setCompassVisible(false);
			break;
		case MODULE_GUIDE5:
			rightToolbar = getModuleMgr().getModule(MDRightToolbarBg.class);
			if(rightToolbar != null)
				rightToolbar.setCompassVisible(false);
			break;
		case MODULE_GUIDE8:
			// Step 8 asks the toolbar background to update its whole layer instead of hiding the
			// compass.
			rightToolbar = getModuleMgr().getModule(MDRightToolbarBg.class);
			if(rightToolbar != null)
				rightToolbar.updateWholeLayer(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected boolean getAutoModuleLicence(HMIAutoModule md) {
		// MDRightToolbarBg is tested first, so it is allowed even if it would also match
		// MDRightToolbar. Every other auto module is allowed.
		if(md instanceof MDRightToolbarBg){
			return true;
		}else if(md instanceof MDRightToolbar){
			return false;
		}
		return true;
	}
	
	@Override
	public void OnHandleMessage(Context ctx, Message msg) {
		// Only location-refresh messages are handled: they redraw the map. All other messages are
		// ignored.
		if(msg.what == CldModeUtils.CLDMessageId.MSG_LOC_REFRESHED){
			CldModeUtils.updateMap();
		}
	}
	
	/**
	 * guide of pager;
	 */
	public int getCurGuideMode(){
		// Returns the same step that initModule and onInitScene use, defaulting to 1 when there
		// are no arguments or the key is absent.
		int pagerType = MODULE_GUIDE1;
		if(getArguments() != null)
			pagerType = getArguments().getInt(QUICKGUIDE_MODULE, MODULE_GUIDE1);
		return pagerType;
    }
}
