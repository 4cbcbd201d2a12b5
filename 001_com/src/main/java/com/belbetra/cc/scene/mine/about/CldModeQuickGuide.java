/*
 * Fragment that shows one of eight help-tip pages. The page is chosen by an int that initModule
 * reads from the fragment arguments under QUICKGUIDE_MODULE. For the chosen page, initModule
 * creates modules through ModuleFactory in a fixed order: the page background modules first, then
 * the mask, the close button and the tip module itself. onInitScene runs after the base setup and
 * registers the fragment as its own message listener. The handler ignores every message.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.MDMask;
import com.belbetra.cc.scene.navi.MDGoBackNew;

public class CldModeQuickGuide extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {
	public static final String SCENE_NAME = "QuickGuide";	
	public static final String QUICKGUIDE_MODULE = "quickguide_module";
	public static final int MODULE_HELPTIPS1 = 1;
	public static final int MODULE_HELPTIPS2 = 2;
	public static final int MODULE_HELPTIPS3 = 3;
	public static final int MODULE_HELPTIPS4 = 4;
	public static final int MODULE_HELPTIPS5 = 5;
	public static final int MODULE_HELPTIPS6 = 6;
	public static final int MODULE_HELPTIPS7 = 7;
	public static final int MODULE_HELPTIPS8 = 8;
	
	@Override
	public String getSceneName() {
		return SCENE_NAME;
	}	

	@Override
	public void initModule() {
		// Page 1 is used when there are no arguments or the key is absent. A value outside 1 to 8
		// matches no branch, so no modules are created.
		int pagerType = MODULE_HELPTIPS1;
    	if(getArguments() != null){
    		pagerType = getArguments().getInt(QUICKGUIDE_MODULE, MODULE_HELPTIPS1);
    	}
    	if(pagerType == MODULE_HELPTIPS1){
    		// Only page 1 passes true as the third argument, for the four background modules,
    		// rather than creating one dedicated background module.
    		ModuleFactory.createModule(this, MDGoBackNew.class, true);
    		ModuleFactory.createModule(this, MDTheAngletoolBarNewBg.class, true);
    		ModuleFactory.createModule(this, MDNavigationBarBg.class, true);
    		ModuleFactory.createModule(this, MDRightToolbarBg.class, true);
			
			ModuleFactory.createModule(this, MDMask.class);
			ModuleFactory.createModule(this, MDClose.class);
			ModuleFactory.createModule(this, MDHelpTips1.class);
		}else if (pagerType == MODULE_HELPTIPS2){
			ModuleFactory.createModule(this, MDHelpTips2Bg.class);
			ModuleFactory.createModule(this, MDMask.class);
			ModuleFactory.createModule(this, MDClose.class);
			ModuleFactory.createModule(this, MDHelpTips2.class);
		}else if (pagerType == MODULE_HELPTIPS3){
			ModuleFactory.createModule(this, MDHelpTips3Bg.class);
			ModuleFactory.createModule(this, MDMask.class);
			ModuleFactory.createModule(this, MDClose.class);
			ModuleFactory.createModule(this, MDHelpTips3.class);
		}else if (pagerType == MODULE_HELPTIPS4){
			ModuleFactory.createModule(this, MDHelpTips4Bg.class);
			ModuleFactory.createModule(this, MDMask.class);
			ModuleFactory.createModule(this, MDClose.class);
			ModuleFactory.createModule(this, MDHelpTips4.class);
		}else if (pagerType == MODULE_HELPTIPS5){
			ModuleFactory.createModule(this, MDHelpTips5Bg.class);
			ModuleFactory.createModule(this, MDMask.class);
			ModuleFactory.createModule(this, MDClose.class);
			ModuleFactory.createModule(this, MDHelpTips5.class);
		}else if (pagerType == MODULE_HELPTIPS6){
			ModuleFactory.createModule(this, MDHelpTips6Bg.class);
			ModuleFactory.createModule(this, MDMask.class);
			ModuleFactory.createModule(this, MDClose.class);
			ModuleFactory.createModule(this, MDHelpTips6.class);
		}else if (pagerType == MODULE_HELPTIPS7){
			// Page 7 creates the MDHelpTips6Bg background, the same one page 6 uses, with its own
			// tip module MDHelpTips7.
			ModuleFactory.createModule(this, MDHelpTips6Bg.class);
			ModuleFactory.createModule(this, MDMask.class);
			ModuleFactory.createModule(this, MDClose.class);
			ModuleFactory.createModule(this, MDHelpTips7.class);
		}else if (pagerType == MODULE_HELPTIPS8){
			// Page 8 creates two background modules and no mask or close module, so it has no
			// MDClose button.
			ModuleFactory.createModule(this, MDHelpTips8Bg.class);
			ModuleFactory.createModule(this, MDHelpTips8Bg2.class);
			ModuleFactory.createModule(this, MDHelpTips8.class);
		}
	}
	
	@Override
	protected void onInitScene() {
		super.onInitScene();	
		// The listener is registered only after super.onInitScene has finished.
		setOnMessageListener(this);
	}
	
	/**
	 * Every message is ignored.
	 */
	@Override
	public void OnHandleMessage(Context ctx, Message msg) {
	}
}
