package com.belbetra.mapmgr;

/**
 * 地图下载任务信息，由地图管理引擎填写
 */
public class CnvMapDLTaskInfo {
	/** 行政区编号 */
	public String DistNo;
	/** 总大小 */
	public long Size;
	/** 已下载大小 */
	public long DownSize;
	/** 任务状态 */
	public int Status;
	/** 类型：1 地图包，其他为导航包 */
	public int Type;
}
