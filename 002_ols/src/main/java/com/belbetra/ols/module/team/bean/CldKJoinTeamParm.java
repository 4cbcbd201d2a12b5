package com.belbetra.ols.module.team.bean;

/**
 * 加入车队参数
 */
public class CldKJoinTeamParm extends CldKTeamUserBase {
	/** 要加入的车队ID */
	public int tid;
}
