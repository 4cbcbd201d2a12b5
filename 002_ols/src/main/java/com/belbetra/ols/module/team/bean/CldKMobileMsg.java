/*
 * Mutable public fields only; no defaults, so unset ints read 0 and strings null.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 短信邀请入队参数
 */
public class CldKMobileMsg {
	public int tid;
	public String mobile;
	public String nickname;
	public int type;
	public String link;
}
