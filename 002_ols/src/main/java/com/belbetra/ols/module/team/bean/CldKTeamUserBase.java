/*
 * Plain member-profile holder; openid alone is initialised, so it is non-null unless reassigned,
 * while the other fields start null.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 加入或创建车队时的成员资料
 */
public class CldKTeamUserBase {
	/** 成员昵称 */
	public String nickname;
	public String openid = "";
	/** 头像数据 */
	public byte[] userPhoto;
	/** 自定义车牌号 */
	public String customVehicleNum;
	/** 自定义车型 */
	public String customVehicleType;
}
