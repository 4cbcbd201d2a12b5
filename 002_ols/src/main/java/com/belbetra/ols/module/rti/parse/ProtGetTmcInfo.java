/*
 * Parsed traffic-query reply; errorCode stays -1 until a parse sets it, alongside errorMessage and
 * tmc_data entries.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.module.rti.bean.CldTmcInfoBean;

import java.util.List;

/**
 * 道路/POI路况查询应答
 */
public class ProtGetTmcInfo {
	public int errorCode = -1;
	public String errorMessage;
	/** 状态 */
	public int x;
	/** 道路数 */
	public int y;
	public List<CldTmcInfoBean> tmc_data;
}
