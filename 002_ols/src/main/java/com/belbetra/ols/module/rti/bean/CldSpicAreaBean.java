/*
 * Area entry built by ProtGetSpicAreaList.protParse. Its cityId comes from the request, not from
 * the reply.
 */
package com.belbetra.ols.module.rti.bean;

/**
 * 实况图区域
 */
public class CldSpicAreaBean {
	public int areaId;
	/** 区域类型：0 城市全图 */
	public int areaType;
	public String areaName;
	public int cityId;
	public int distId;
	public String distName;
	public int centerX;
	public int centerY;
}
