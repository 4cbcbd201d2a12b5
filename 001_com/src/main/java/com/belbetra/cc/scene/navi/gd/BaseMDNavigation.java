/*
 * Adds the turn icon and the next-road name and distance labels, bound from the ModeLayer layer.
 * Every update refreshes them after BaseMDMain has refreshed the guidance snapshot and switched
 * modules.
 */
package com.belbetra.cc.scene.navi.gd;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;

/**
 * path: "com.belbetra.cc.scene.navi.gd"
 *
 * description: 导航信息界面的基类
 **/
public abstract class BaseMDNavigation extends BaseMDMain 
{
	protected HFImageWidget imgTurnIndicator;
	protected HFLabelWidget lblNextRoadDistance;
	protected HFLabelWidget lblNextRoadName;
	
	public BaseMDNavigation(HMIModuleFragment fragment) 
	{
		super(fragment);
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) 
	{
		// Other layers leave the three widget fields untouched; the distance label is bound from
		// lblTotalMileage and the name from lblDest.
		if(layer.getName().equals("ModeLayer"))
		{
			lblNextRoadDistance = layer.getLabel(Widgets.lblTotalMileage.name());
			lblNextRoadName =layer.getLabel(Widgets.lblDest.name());
			imgTurnIndicator = layer.getImage(Widgets.imgTurnIndicator.name());
		}
	}
	
	@Override
	public void onUpdate(int flag) 
	{
		// Runs first so mGdJv and mGdInfo hold the current snapshot before the widgets read them.
		super.onUpdate(flag);
		onUpdateDirection();
		onUpdateNameAndDistance();
	}
	
	protected void onUpdateDirection()
	{
		int drawId = CldGdUtils.convertDirection(mGdJv.getDirection(), false);
		CldModeUtils.setWidgetDrawable(imgTurnIndicator, drawId);
	}
	
	protected void onUpdateNameAndDistance()
	{
		CldGdUtils.setGdPinInfo(mGdInfo, lblNextRoadName, lblNextRoadDistance);
	}
	
	/**
	 * The id of each entry is its ordinal; toEnum indexes values() directly, so an out-of-range
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	public enum Widgets implements IWidgetsEnum
	{
		lblDest,
		lblTotalMileage,
		imgTurnIndicator,
		MAX;
		public static Widgets toEnum(int val) 
		{
			return values()[val];
		}
		
		@Override
		public int id() {
			return ordinal();
		}
	}
}
