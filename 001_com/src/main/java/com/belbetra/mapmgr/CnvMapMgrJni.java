/*
 * Declares the native map-manager entry points and holds the one Java-side listener for download
 * task status events. The singleton constructor runs the native initMethodAndField before the
 * instance is published, so that setup comes before any other native call made through
 * getInstance. setMapMgrListener stores a listener, and onMapDLTaskStatusChanged forwards status
 * changes to it.
 */
package com.belbetra.mapmgr;

import com.belbetra.kclan.download.CnvDownFileInfo;

public class CnvMapMgrJni {
	/**
	 * Single instance, created lazily by syncInit under the class lock.
	 */
	private static CnvMapMgrJni mInstance = null;
	/**
	 * At most one listener at a time; it is stored in a plain field with no synchronization.
	 */
	private                     CnvMapMgrListener mListener  = null;

	/**
	 * initMethodAndField runs exactly once per instance, before getInstance hands the object to
	 * any caller.
	 */
	private CnvMapMgrJni() {
		initMethodAndField();
	}

	private static synchronized void syncInit() {
		if (mInstance == null) {
			mInstance = new CnvMapMgrJni();
		}
	}

	public static CnvMapMgrJni getInstance() {
		if (mInstance == null) {
			syncInit();
		}
		return mInstance;
	}
	
	/**
	 * A later call replaces the earlier listener, and passing null stops forwarding.
	 */
	public void setMapMgrListener(CnvMapMgrListener cnvMapMgrListener) {
		mListener = cnvMapMgrListener;
	}
	
	@SuppressWarnings("unused")
	public void onMapDLTaskStatusChanged(String DistNo,int CurStatus) {
		if(null != mListener) {
			mListener.OnMapDLTaskStatusChanged(DistNo,CurStatus);
		}
	}

	/**
	 * Private, so only the constructor can run it.
	 */
	private native int initMethodAndField();
	public native int initMapMgr(String mapver, int type);
	public native int uninitMapMgr();
	public native int getChildMapNum(String DistNo);
	public native int getChildMapByIdx(String DistNo,int idx,CnvMapInfo out_MapInfo);
	public native int getMapInfo(String DistNo,CnvMapInfo out_MapInfo);
	public native int getChildMapByStatus(String DistNo,int Status,CnvMapInfo[] arrMapInfo,Integer in_out_Num);
	public native int getMapDLTaskCount();
	public native int getMapDLTaskByIdx(int idx,CnvMapDLTaskInfo out_MapDLTask);
	public native int getMapDLTaskByNo(String DistNo,CnvMapDLTaskInfo out_MapDLTask);
	public native int updateDLFileInfo(String DistNo,int FileIdx,long FileSize,long DownSize,long HttpSize,int Status,int DownloadTool);
	public native int updateMapStatusByNo(String DistNo,int Status);
	public native int createMapDLTask(String DistNo);
	public native int deleteMapDLTask(String DistNo,boolean bBackup);
	public native int startMapDLTask(String DistNo,boolean bAuto);
	public native int stopMapDLTask(String DistNo,boolean bAuto);
	public native String getCurDownFile(Integer out_idx,CnvDownFileInfo out_DownFileInfo);
	public native int getDefaultDLToolType();
	public native int getMapStatusByNo(String DistNo);
	public native int setNewMapVersion(String mapver, int spver, int flag);
	public native void backupOldMapData();
	public native int updateMapDLTaskByNo(String DistNo,int Status);
	public native int updateMapDLTaskIdxByNo(String DistNo,int idx);
	public native int getLoadMapNum();
	public native int getParentMapNode(String DistNo,CnvMapInfo out_MapInfo);
	public native String getMapNoByName(String DistName);
	public native String getPatchListUrl(String mapVer,int spCode);
	public native int hasNewTask();
	public native int isTaskUpdate();
	public native String getBakMapMgrInfo(String fileName);
	public native String getCountryZipFileList(String fileName);
	public native int selfCheck(String fileName);
	public native int reloadMaplist();
	public native String getMapListVer();
	public native int startAllMapDLTask(boolean bAuto);
	public native int getChildSetByStatus(String DistNo,int Status);
	public native java.util.List<CnvMapListInfo.CnvProvince> getAllFinishedTaskInfo();
	public native int createMapDLTaskByVer(String DistNo,String mapVer,long size,int Status);
	public native String getDownloadVer();
	public native int setLogToFile(int bLog);
	public native String getBaseDataVer(int baseNo, String filePath);
	public native int mergeDataListVer(byte[] dataList);
	public native boolean isMapDataHotLoad();
	public native int setMapDataHotLoad(String code);
	
}
