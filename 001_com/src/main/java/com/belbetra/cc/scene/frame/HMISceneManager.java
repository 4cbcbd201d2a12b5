/*
 * Navigates between scenes, either by creating a new mode for a class or by returning to an
 * existing mode by name and merging extras into its intent. The lazily created singleton holds no
 * state. Builder is an Intent subclass whose chained putExtra overloads collect extras, and go()
 * dispatches to one of the two routes.
 */
package com.belbetra.cc.scene.frame;

import android.content.Intent;
import android.os.Bundle;

import cnv.hf.widgets.HFMapActivity;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.log.CldLog;

/**
 * 场景跳转管理
 */

public class HMISceneManager {
	
	private static HMISceneManager instance = null;
	
	private HMISceneManager(){
		//do nothing
	}
	
	public static HMISceneManager getInstance(){
		if(instance == null ){
			instance = new HMISceneManager();
		}
		return instance;
	}
	
	public void gotoScene(Class<?> cls,Bundle bundle){
		Intent intent = new Intent();
		// A null or empty bundle is not attached, so the new scene's intent then has no extras.
		if(bundle != null && !bundle.isEmpty()){
			intent.putExtras(bundle);
		}
		intent.setClass(HFModesManager.getCurrentContext(),cls);
		HFModesManager.createMode(intent);
	}
	
	public void gotoScene(String sceneName,Bundle extras){
		CldLog.d("HMISceneManager", "goto " + sceneName);
		// A null result means no mode of that name was found, and nothing else happens.
		HFModeWidget modeWidget =  HFModesManager.returnToMode(sceneName, false);
		if(modeWidget != null){
			if (modeWidget instanceof HFMapActivity) {
				HFMapActivity map = (HFMapActivity) modeWidget;
				// For a map activity the extras go to its current fragment's intent, not the
				// activity's.
				HFModeFragment modeFragment = map.getCurrentFragment();
				if (extras != null) {
					modeFragment.getIntent().putExtras(extras);
				}
			} else if (modeWidget instanceof HFModeFragment) {
				HFModeFragment modeFragment = (HFModeFragment)modeWidget;
				if (extras != null) {
					modeFragment.getIntent().putExtras(extras);
				}
			}
 		}
	}
	
	/**
	 * Each putExtra override returns the Builder, so calls can be chained before go().
	 */
	public static class Builder extends Intent{

		private Class<?> cls = null;
		private String sceneName;

		public Builder prepare(String sceneName){
			this.sceneName = sceneName;
			return this;
		}
		
		public Builder prepare(Class<?> cls){
			this.cls = cls;
			return this;
		}
		
        @Override
        public Builder putExtra(String name, boolean value) {
            super.putExtra(name, value);
            return this;
        }
        
        @Override
        public Builder putExtra(String name, long value) {
            super.putExtra(name, value);
            return this;
        }
        
        @Override
        public Builder putExtra(String name, String value) {
            super.putExtra(name, value);
            return this;
        }
        
        @Override
        public Builder putExtra(String name, int value) {
            super.putExtra(name, value);
            return this;
        }
		
		public void go() {
		    // The scene name wins when both are prepared; with neither set, go() does nothing.
		    if (this.sceneName != null) {
		        HMISceneManager.getInstance().gotoScene(this.sceneName,this.getExtras());
		    } else if (this.cls != null) {
                HMISceneManager.getInstance().gotoScene(this.cls,this.getExtras());
            }
		}
		
		
	}
	
	
}
