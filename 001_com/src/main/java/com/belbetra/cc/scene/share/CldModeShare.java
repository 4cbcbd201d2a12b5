/*
 * Hosts the share scene: on init it reads the "share_tag" intent extra and creates the
 * friend-share module, passing that tag along as its parameter.
 */
package com.belbetra.cc.scene.share;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;

public class CldModeShare extends HMIModuleFragment {
	
	
	@Override
    public String getSceneName() {
        return "ShareScence";
    }
	
	@Override
	public void initModule() {
	    String tag = getIntent().getStringExtra("share_tag");
	    ModuleFactory.createModule(this, MDShareKFriend.class,tag);
	}


}
