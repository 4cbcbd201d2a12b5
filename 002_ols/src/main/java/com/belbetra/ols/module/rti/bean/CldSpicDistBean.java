/*
 * Built by ProtGetDistList.protParse from dist_id and dist_name.
 */
package com.belbetra.ols.module.rti.bean;

/**
 * 支持实况图的区县
 */
public class CldSpicDistBean {
	public int distId;
	public String distName;
}
