package com.belbetra.kclan.download;

/**
 * 当前下载文件信息，由地图管理引擎填写
 */
public class CnvDownFileInfo {
	/** 下载地址 */
	public String URL;
	/** 保存路径 */
	public String SaveFilePath;
	/** 1 不校验下载文件 */
	public int NoCheck;
	/** 是否支持BT下载 */
	public int IsSupportBT;
	/** 网络类型 */
	public int NetType;
	/** 文件编号 */
	public int FileID;
}
