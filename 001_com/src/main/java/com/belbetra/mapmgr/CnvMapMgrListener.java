/*
 * Reports the new download status of one district, keyed by district number.
 */
package com.belbetra.mapmgr;

/**
 * 地图下载任务状态变化监听
 */
public interface CnvMapMgrListener {
	void OnMapDLTaskStatusChanged(String DistNo, int CurStatus);
}
