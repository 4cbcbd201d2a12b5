/*
 * Provides the map-share scene fragment. On init it saves the map's angle view and sets it to 0,
 * then builds either the map-square module or the browse module from the MAPSHARE_MODULE argument,
 * plus the show-all right toolbar. On close it restores the saved angle view and releases the
 * contact cache's context.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.nv.map.CldMapApi;

public class CldMapShare extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {

	public static final String SCENE_NAME = "mapshare";

	public static final String MAPSHARE_MODULE = "mapshare_module";
	public static final int MAPSHARE_DEFAULT = 0;
	public static final int MAPSHARE_BROWSE = 1;
	/**
	 * Angle view saved in initModule and put back in onClose.
	 */
	int mapAngleView = 0;

	public CldMapShare() {
		super();
		setUIParams(1, true);
	}

	@Override
	public void OnHandleMessage(Context context, Message msg) {
	}

	@Override
	protected boolean getAutoModuleLicence(HMIAutoModule module) {
		// Allows every module except a plain MDRightToolbar. The MDRightToolbarShowAll subclass is
		// still allowed.
		if (module instanceof MDRightToolbarShowAll || !(module instanceof MDRightToolbar))
			return true;
		return false;
	}

	@Override
	public void initModule() {
		mapAngleView = CldMapApi.getMapAngleView();
		CldMapApi.setMapAngleView(0);
		int index = 0;
		if (getArguments() != null) {
			// With no arguments, or no MAPSHARE_MODULE key, index 0 selects the map-square module.
			// Any value other than 0 or 1 creates no content module.
			index = getArguments().getInt(MAPSHARE_MODULE,MAPSHARE_DEFAULT);
		}
		if (index == MAPSHARE_DEFAULT) {
			ModuleFactory.createModule(this, MDMapSquare.class);
		} else if (index == MAPSHARE_BROWSE) {
			// The browse module receives whatever DataTransHelper holds for this fragment.
			ModuleFactory.createModule(this, MDMapShareBrowse.class, DataTransHelper.getInstance().get(this));
		}

		ModuleFactory.createModule(this, MDRightToolbarShowAll.class, false);
	}

	@Override
	public String getSceneName() {
		return SCENE_NAME;
	}

	@Override
	protected boolean onClose() {
		CldMapApi.setMapAngleView(mapAngleView);
		// Lets the next getInst store a new context. The cache instance itself is kept.
		CldKFriendCache.unInit();
		return super.onClose();
	}
}
