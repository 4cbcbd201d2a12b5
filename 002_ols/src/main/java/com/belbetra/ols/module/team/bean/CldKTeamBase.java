package com.belbetra.ols.module.team.bean;

/**
 * 车队基本信息
 */
public class CldKTeamBase {
	/** 车队ID */
	public int tid;
	/** 车队名称 */
	public String name;
	/** 车队类型 */
	public int teamtype;
}
