/*
 * Base for HUD windows that apply day/night mode, resizing and hiding to every HMIWinLayerGroup in
 * the public layerList. setDayNightMode only records a day/night change, and the change reaches
 * the layers on the next updateUIDayNightMode call. Size changes and hiding are applied at once.
 */
package com.belbetra.cc.hud.window.base;

import android.view.View;

import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.nv.datastruct.HudGuideInfo;

import java.util.List;

public class BaseHud {
	public List<HMIWinLayerGroup> layerList;
	private boolean isDayChanged = false;
	private boolean isDay = false;
	
	/**
	 * An update is handled only when both the info and its guidance data are present.
	 */
	public boolean isHandleUpdate(HudGuideInfo mHudGuideInfo) {
	    if(mHudGuideInfo == null) {
	        return false;
	    }

        if(mHudGuideInfo.getGdInfo() == null) {
            return false;
        }
        return true;
    }

	public void setDayNightMode(boolean isDay){
		isDayChanged = true;
		this.isDay = isDay;
	}
	
	public void updateUIDayNightMode(){
		if(!isDayChanged)
			return;
		
		if(layerList != null && layerList.size() > 0){
			for(HMIWinLayerGroup layer:layerList){
				layer.onDayChange(isDay);
			}
		}
		// Clearing the flag makes repeated calls do nothing until the mode is set again. It is
		// also cleared when layerList is null or empty, so that change is dropped.
		isDayChanged = false;
	}
	
	/**
	 * 改变所有Layer的大小
	 * 
	 * @param wRatio 宽比例
	 * @param hRatio 高比例
	 */
	public void updateUISize(float wRatio, float hRatio) {
		if (layerList != null && layerList.size() > 0) {
			for (HMIWinLayerGroup layer : layerList) {
				layer.setSizeChange(wRatio, hRatio);
			}
		}
	}
	
	public void hideUI(){
		if(layerList != null && layerList.size() > 0){
			for(HMIWinLayerGroup layer:layerList){
				layer.setVisibility(View.GONE);
			}
		}
	}
	
}
