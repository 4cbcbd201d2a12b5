/*
 * Holds internal display and layout switches as defaults behind getters. CldConfig keeps one
 * instance per object and reads it through getInnerConfig, and only the module-rect flag and the
 * K-cloud display flag have setters.
 */
package com.belbetra.cc.config;

public class CldInnerConfig {

    // 是否总是使用定制控件
    protected boolean customWidgetAlways          = true;
    // 是否显示矩形区域边框
    protected int     drawModuleRectFlag          = 0;
    // 尺寸变化时重新测量
    protected boolean isSizeChangeReMeasure       = true;
    // 昼夜模式是否使用相同的资源
    protected boolean isDayNightUseSameRes        = false;
    /**
     * Read by CldConfig.isNeedInnerVoice, which forces inner voice on while this is true.
     */
    protected boolean isDemoShow                  = false;
    // 全屏模式是否自动加遮罩
    protected boolean autoAddMaskForFullMode       = true;
    // 是否在地图上显示红绿灯
    protected boolean isShowTrafficLightOnMap = false;
    // 是否显示K-云盘信息
    protected boolean bShowKCloundInfo = false;
    
    public boolean isCustomWidgetAlways() {
		return customWidgetAlways;
	}

	public int getDrawModuleRectFlag() {
		return drawModuleRectFlag;
	}

	/**
	 * Stores any int without a range check; 0 is the default.
	 */
	public void setDrawModuleRectFlag(int flag) {
		drawModuleRectFlag = flag;
	}

	public boolean isSizeChangeReMeasure() {
		return isSizeChangeReMeasure;
	}

	public boolean isDayNightUseSameRes() {
		return isDayNightUseSameRes;
	}

    public boolean isDemoShow() {
        return isDemoShow;
    }
    
    public boolean isAutoAddMaskForFullMode() {
        return autoAddMaskForFullMode;
    }

    public boolean isShowTrafficLightOnMap() {
		return isShowTrafficLightOnMap;
	}

    // 是否显示K-云盘信息
    public boolean isShowKCloundInfo() {
        return bShowKCloundInfo;
    }

    // 设置是否显示K-云盘信息
    public void setShowKCloundInfo(boolean bShowKCloundInfo) {
        this.bShowKCloundInfo = bShowKCloundInfo;
    }
}
