/*
 * Forwards map-list and map-download management calls to the native layer through the CnvMapMgrJni
 * singleton. Nearly every method passes its arguments through unchanged and returns the native
 * result as is. Objects such as CnvMapInfo and CnvMapDLTaskInfo are handed straight to the native
 * call. getCurDownFile is the one method that post-processes data: it fills the network type and a
 * numeric file ID on the returned download info. hasNewTask and isTaskUpdate turn the native int
 * into a boolean.
 */
package com.belbetra.mapmgr;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.download.CnvDownFileInfo;

public class CnvMapMgr {
	/**
	 * Lazily created single instance, built on the first getInstance call; the class holds no
	 * other state.
	 */
	private static CnvMapMgr mInstance = null;

	private CnvMapMgr() {
	}

	/**
	 * Re-checks under the class lock, so that concurrent first callers who all saw null construct
	 * only one instance.
	 */
	private static synchronized void syncInit() {
		if (mInstance == null) {
			mInstance = new CnvMapMgr();
		}
	}

	/**
	 * The unlocked null check skips the lock once the instance exists; only the first calls go
	 * through syncInit.
	 */
	public static CnvMapMgr getInstance() {
		if (mInstance == null) {
			syncInit();
		}
		return mInstance;
	}

	public int initMapMgr(String mapver, int type) {
		return CnvMapMgrJni.getInstance().initMapMgr(mapver, type);
	}

	public int uninitMapMgr() {
		return CnvMapMgrJni.getInstance().uninitMapMgr();
	}

	public int getChildMapNum(String DistNo) {
		return CnvMapMgrJni.getInstance().getChildMapNum(DistNo);
	}

	public int getChildMapByIdx(String DistNo,int idx,CnvMapInfo out_MapInfo) {
		return CnvMapMgrJni.getInstance().getChildMapByIdx(DistNo, idx, out_MapInfo);
	}

	public int getMapInfo(String DistNo,CnvMapInfo out_MapInfo) {
		return CnvMapMgrJni.getInstance().getMapInfo(DistNo, out_MapInfo);
	}

	public int getChildMapByStatus(String DistNo,int Status,CnvMapInfo[] arrMapInfo,Integer in_out_Num) {
		return CnvMapMgrJni.getInstance().getChildMapByStatus(DistNo, Status,arrMapInfo,in_out_Num);
	}

	public int getMapDLTaskCount() {
		return CnvMapMgrJni.getInstance().getMapDLTaskCount();
	}

	public int getMapDLTaskByIdx(int idx,CnvMapDLTaskInfo out_MapDLTask) {
		return CnvMapMgrJni.getInstance().getMapDLTaskByIdx(idx, out_MapDLTask);
	}

	public int getMapDLTaskByNo(String DistNo,CnvMapDLTaskInfo out_MapDLTask) {
		return CnvMapMgrJni.getInstance().getMapDLTaskByNo(DistNo,out_MapDLTask);
	}

	public int updateDLFileInfo(String DistNo,int FileIdx,long FileSize,long DownSize,long HttpSize,int Status,int DownloadTool) {
		return CnvMapMgrJni.getInstance().updateDLFileInfo(DistNo, FileIdx, FileSize, DownSize, HttpSize, Status, DownloadTool);
	}

	public int updateMapStatusByNo(String DistNo,int Status) {
		return CnvMapMgrJni.getInstance().updateMapStatusByNo(DistNo, Status);
	}

	public int createMapDLTask(String DistNo) {
		return CnvMapMgrJni.getInstance().createMapDLTask(DistNo);
	}

	public int deleteMapDLTask(String DistNo,boolean bBackup) {
		return CnvMapMgrJni.getInstance().deleteMapDLTask(DistNo, bBackup);
	}

	public int startMapDLTask(String DistNo,boolean bAuto) {
		return CnvMapMgrJni.getInstance().startMapDLTask(DistNo, bAuto);
	}

	public int stopMapDLTask(String DistNo,boolean bAuto) {
		return CnvMapMgrJni.getInstance().stopMapDLTask(DistNo, bAuto);
	}

	/**
	 * Returns the district number string from the native call, and also completes out_DownFileInfo
	 * with the current network type and a FileID derived from that number and out_idx. out_idx is
	 * unboxed when the ID is computed, so it must not be null.
	 */
	public String getCurDownFile(Integer out_idx,CnvDownFileInfo out_DownFileInfo) {
		String no = CnvMapMgrJni.getInstance().getCurDownFile(out_idx, out_DownFileInfo);
		// NetType and the default FileID are set before parsing, so they hold even when the number
		// is empty or not numeric.
		out_DownFileInfo.NetType =  CldPhoneNet.getNetworkType();
		out_DownFileInfo.FileID = 444444;
		try {
			// With a null or empty district number the parse is skipped and FileID keeps the
			// 444444 default.
			if (!TextUtils.isEmpty(no)) {
				int cityId = Integer.parseInt(no);
				if (-1 == cityId) {// 全国编号
					cityId = 666666;
				} else if (cityId == 0) {// 根
					cityId = 1;
				}

				 // The file index becomes a 1-based suffix on the district number times 100. For
				 // example, no = "12" and out_idx = 2 give 12 * 100 + 3 = 1203, and a root number
				 // "0" with out_idx = 0 gives 1 * 100 + 1 = 101.
				 out_DownFileInfo.FileID = cityId * 100 + (out_idx + 1);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return no;
	}

	public void setMapMgrListener(CnvMapMgrListener cnvMapMgrListener) {
		CnvMapMgrJni.getInstance().setMapMgrListener(cnvMapMgrListener);
	}

	public int getDefaultDLToolType() {
		return CnvMapMgrJni.getInstance().getDefaultDLToolType();
	}

	public int getMapStatusByNo(String DistNo) {
		return CnvMapMgrJni.getInstance().getMapStatusByNo(DistNo);
	}

	public int setNewMapVersion(String mapver, int spver, int flag) {
		return CnvMapMgrJni.getInstance().setNewMapVersion(mapver, spver, flag);
	}

	public void backupOldMapData() {
		CnvMapMgrJni.getInstance().backupOldMapData();
	}

	public int updateMapDLTaskByNo(String DistNo,int Status) {
		return CnvMapMgrJni.getInstance().updateMapDLTaskByNo(DistNo, Status);
	}

	public int updateMapDLTaskIdxByNo(String DistNo,int idx) {
		return CnvMapMgrJni.getInstance().updateMapDLTaskIdxByNo(DistNo, idx);
	}
	
	public int getLoadMapNum() {
		return CnvMapMgrJni.getInstance().getLoadMapNum();
	}
	
	public int getParentMapNode(String DistNo,CnvMapInfo out_MapInfo) {
		return CnvMapMgrJni.getInstance().getParentMapNode(DistNo,out_MapInfo);
	}
	
	public String getMapNoByName(String DistName) {
		return CnvMapMgrJni.getInstance().getMapNoByName(DistName);
	}
	
	public String getPatchListUrl(String mapVer,int spCode) {
		return CnvMapMgrJni.getInstance().getPatchListUrl(mapVer,spCode);
	}
	
	public boolean hasNewTask() {
		// The native side reports an int: only 1 maps to true, and every other value, including
		// error codes, maps to false. isTaskUpdate below follows the same rule.
		return (1 == CnvMapMgrJni.getInstance().hasNewTask());
	}
	
	public boolean isTaskUpdate() {
		return (1 == CnvMapMgrJni.getInstance().isTaskUpdate());
	}

	public String getBakMapMgrInfo(String fileName) {
		return CnvMapMgrJni.getInstance().getBakMapMgrInfo(fileName);
	}
	
	public String getCountryZipFileList(String fileName) {
		return CnvMapMgrJni.getInstance().getCountryZipFileList(fileName);
	}
	
	public int selfCheck(String fileName) {
		return CnvMapMgrJni.getInstance().selfCheck(fileName);
	}
	
	public int reloadMaplist() {
		return CnvMapMgrJni.getInstance().reloadMaplist();
	}
	
	public String getMapListVer() {
		return CnvMapMgrJni.getInstance().getMapListVer();
	}
	
	public int startAllMapDLTask(boolean bAuto) {
		return CnvMapMgrJni.getInstance().startAllMapDLTask(bAuto);
	}

	public int getChildSetByStatus(String DistNo,int Status) {
		return CnvMapMgrJni.getInstance().getChildSetByStatus(DistNo, Status);
	}

	public java.util.List<CnvMapListInfo.CnvProvince> getAllFinishedTaskInfo() {
		return CnvMapMgrJni.getInstance().getAllFinishedTaskInfo();
	}

	public int createMapDLTaskByVer(String DistNo,String mapVer,long size,int Status) {
		return CnvMapMgrJni.getInstance().createMapDLTaskByVer(DistNo, mapVer, size, Status);
	}

	public String getDownloadVer() {
		return CnvMapMgrJni.getInstance().getDownloadVer();
	}

	public String getBaseDataVer(int baseNo, String filePath) {
		return CnvMapMgrJni.getInstance().getBaseDataVer(baseNo, filePath);
	}

	public int mergeDataListVer(byte[] dataList) {
		return CnvMapMgrJni.getInstance().mergeDataListVer(dataList);
	}

	public boolean isMapDataHotLoad() {
		return CnvMapMgrJni.getInstance().isMapDataHotLoad();
	}

	public int setMapDataHotLoad(String code) {
		return CnvMapMgrJni.getInstance().setMapDataHotLoad(code);
	}

}
