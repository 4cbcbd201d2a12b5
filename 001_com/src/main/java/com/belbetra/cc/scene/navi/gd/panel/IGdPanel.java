/*
 * Contract for guidance panels: holder setup, widget binding, activation lifecycle, task updates,
 * guidance info, params, message handling and visibility, plus task codes for showing and hiding
 * the background layer.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import com.belbetra.cc.scene.frame.HMILayer;

import hmi.packages.HPGuidanceAPI;

/**
 * 转向面板接口类IGdPanel.java
 * 
 */
public interface IGdPanel {

	class PanelTask {
		/** 显示背景图 */
		public static final int SHOW_BG_LAYER = 2;
		/** 隐藏背景图 */
		public static final int HIDE_BG_LAYER = 1;
	}

	void setHolder(Object holder);

	void onBindCtrl(HMILayer pLayer);

	void onActive();

	void onInActive();

	void onUpdate(int iTaskID);

	void setGdInfo(HPGuidanceAPI.HPGDInfo hpgdInfo);

	void setParams(Object params);

	Object getParams();
	
	boolean onReciveMsg(int msgID, Object param);

	boolean getVisible();

	void setVisible(boolean isVisible);

}
