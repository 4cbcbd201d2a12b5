/*
 * Built by CldSapKRtiParse.covertSpicAreaPic. pic or microPic is null when its offset and size do
 * not fit the data.
 */
package com.belbetra.ols.module.rti.bean;

/**
 * 实况图：所属城市、区域及图片数据
 */
public class CldSpicAreaPicBean {
	public int cityId;
	public int areaId;
	public long updateTime;
	public byte[] pic;
	public byte[] microPic;
}
