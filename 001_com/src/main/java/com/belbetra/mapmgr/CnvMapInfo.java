package com.belbetra.mapmgr;

/**
 * 地图(行政区)信息，由地图管理引擎填写
 */
public class CnvMapInfo {
	/** 行政区编号 */
	public String DistNo = "";
	/** 行政区名称 */
	public String DistName = "";
	/** 地图数据大小 */
	public long DistSize;
	/** 导航包大小 */
	public long NPakSize;
	/** 状态 */
	public int Status;
	/** 数据版本 */
	public String Version = "";
}
