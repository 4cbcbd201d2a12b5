/*
 * Lazily created single instance holding display and media state shared across the app: GL screen
 * size and init flag, a scale factor, the screen rectangle, the map screen center, a
 * network-invalid flag, a media player and a drawable launcher. The constructor builds one
 * HWPicresAPI, registers it with the system environment from CldNvBaseEnv and gives that same
 * object to the launcher, so both share it. Callers reach the state through getInstance, while
 * destroy and unInitWaveLoader release parts of it without dropping the instance.
 */
package com.belbetra.nv.datastruct;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWMediaPlayer;
import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

public class CldBaseGlobalvas {
    
	private static CldBaseGlobalvas baseGlobalvas;
	public static boolean locEnginInit2File = false;
	/**
	 * Evaluated once when the class is first loaded, so touching this class resolves the naviOne
	 * path and creates its log directory; when no path is found, concatenating the null log path
	 * gives a path starting with the text null.
	 */
	public static String locEnginInit2FilePath = CldNvBaseEnv.getAppLogFilePath() + "/enginBaseInit.log";
	private HWMediaPlayer mMediaPlayer = null;
	private boolean bInitGl = false;
	private int glScreenWidth = 0;
	private int glScreenHeight = 0;
	private float baseScal = 1;
	private HPDefine.HPLRect screenRect;
	private HWDrawableLauncher  launcher ;

	// 屏幕中心点
	private HPDefine.HPPoint mapScreenCenter;
	/** 网络是否被置为不可用（在线路径等据此判断） */
	private boolean invalidNetwork = false;

	private CldBaseGlobalvas() {

		mMediaPlayer = new HWMediaPlayer();
		screenRect = new HPDefine.HPLRect();
		HWPicresAPI picresApI = new HWPicresAPI();
		CldNvBaseEnv.getHpSysEnv().setPicresAPI(picresApI);		
		setLauncher(new HWDrawableLauncher(picresApI));
		mapScreenCenter = new HPDefine.HPPoint();
	}

	/**
	 * Builds the instance on the first call only; after setBaseGlobalvas(null) the next call runs
	 * the constructor again, which registers a new picres API.
	 */
	public static CldBaseGlobalvas getInstance() {
		if (baseGlobalvas == null) {
			baseGlobalvas = new CldBaseGlobalvas();
		}
		return baseGlobalvas;
	}

	public HPDefine.HPLRect getScreenRect() {
		return screenRect;
	}

	public void setScreenRect(HPDefine.HPLRect screenRect) {
		this.screenRect = screenRect;
	}

	/**
	 * Recreates the player when unInitWaveLoader or destroy has released it.
	 */
	public HWMediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null)
			mMediaPlayer = new HWMediaPlayer();
		return mMediaPlayer;
	}

	public void unInitWaveLoader() {
		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaPlayer = null;
	}

	public void destroy() {
		// Leaves the instance in place, so getScreenRect returns null until setScreenRect is
		// called.
		screenRect = null;
		unInitWaveLoader();
	}

	public static CldBaseGlobalvas getBaseGlobalvas() {
		return baseGlobalvas;
	}

	public static void setBaseGlobalvas(CldBaseGlobalvas baseGlobalvas) {
		CldBaseGlobalvas.baseGlobalvas = baseGlobalvas;
	}

	public HWDrawableLauncher getLauncher() {
		return launcher;
	}

	public void setLauncher(HWDrawableLauncher launcher) {
		this.launcher = launcher;
	}

	public boolean isbInitGl() {
		return bInitGl;
	}

	public void setbInitGl(boolean bInitGl) {
		this.bInitGl = bInitGl;
	}

	public int getGlScreenWidth() {
		return glScreenWidth;
	}


	public void setGlScreenWidth(int glScreenWidth) {
		this.glScreenWidth = glScreenWidth;
	}


	public int getGlScreenHeight() {
		return glScreenHeight;
	}

	public void setGlScreenHeight(int glScreenHeight) {
		this.glScreenHeight = glScreenHeight;
	}

	public float getBaseScal() {
		return baseScal;
	}

	public void setBaseScal(float baseScal) {
		this.baseScal = baseScal;
	}

	public HPDefine.HPPoint getMapScreenCenter() {
		return mapScreenCenter;
	}

	public void setMapScreenCenter(HPDefine.HPPoint mapScreenCenter) {
		this.mapScreenCenter = mapScreenCenter;
	}

	public boolean getInvalidNetwork() {
		return invalidNetwork;
	}

	public void setInvalidNetwork(boolean invalidNetwork) {
		this.invalidNetwork = invalidNetwork;
	}
}
