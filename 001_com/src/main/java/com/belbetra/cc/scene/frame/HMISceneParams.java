/*
 * Holds per-scene state: map parameters, two flags and a count of visible dialogs. initDefValue
 * must run before getMapParams or unInit, since it creates the map parameters.
 */
package com.belbetra.cc.scene.frame;

public class HMISceneParams {

	/** 业务地图参数*/
	private HMIMapSceneParams mMapParams;
	/** 切换场景后是否需要播报导航引导音*/
	private boolean mNeedPlayGDVoice;
	/** 是否需要进行刷新gps颜色图标*/
	private boolean mNeedRefreshGPSOnMap;
	/** 当前Fragment中显示的CommDialog数量*/
	private int mVisibleDlgNum;

	public void initDefValue(){
		mMapParams = new HMIMapSceneParams();
		mMapParams.initDefValue();
		mNeedPlayGDVoice = true;
		mNeedRefreshGPSOnMap = true;
		mVisibleDlgNum = 0;
	}
	
	public void unInit(){
		mMapParams.unInit();
	}
	
	public HMIMapSceneParams getMapParams() {
        return mMapParams;
    }

	public boolean isNeedPlayGDVoice() {
		return mNeedPlayGDVoice;
	}

	public void setNeedPlayGDVoice(boolean mNeedPlayGDVoice) {
		this.mNeedPlayGDVoice = mNeedPlayGDVoice;
	}

	public boolean isNeedRefreshGPSOnMap() {
		return mNeedRefreshGPSOnMap;
	}

	public void setNeedRefreshGPSOnMap(boolean mNeedRefreshGPSOnMap) {
		this.mNeedRefreshGPSOnMap = mNeedRefreshGPSOnMap;
	}
	
	/**
	 * Clamped so the count never goes below zero: a negative value is reset first, so adding gives
	 * at least 1.
	 */
	public void addCommonDlg(){
		if(mVisibleDlgNum<0)
			mVisibleDlgNum = 0;
		mVisibleDlgNum ++;
	}
	
	public void removeCommonDlg(){
		// Removing at 0 gives -1, which is clamped back to 0.
		mVisibleDlgNum --;
		//不能出现负数
		if(mVisibleDlgNum<0)
			mVisibleDlgNum = 0;
	}
	
	public int getVisibleDlgNum(){
		return mVisibleDlgNum;
	}

}
