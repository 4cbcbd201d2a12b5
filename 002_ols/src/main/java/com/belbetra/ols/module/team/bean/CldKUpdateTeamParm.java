/*
 * Holds the fields of a team update; every int except tid starts at -1 so a caller can leave it
 * unset, and the last four sit behind getters and setters that store the value without any range
 * check.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 修改车队参数，未设置的整数为-1
 */
public class CldKUpdateTeamParm {
	public int tid;
	public String name;
	public String destname;
	public String destaddr;
	public int destx = -1;
	public int desty = -1;
	public String remark;
	/** 车队有效期 秒 */
	private int exptime = -1;
	/** 人数上限 */
	private int limituser = -1;
	/** 加入方法 0直接 1等待 */
	private int joinflag = -1;
	/** 邀请方法 */
	private int inviteflag = -1;

	public int getExptime() {
		return exptime;
	}

	public void setExptime(int exptime) {
		this.exptime = exptime;
	}

	public int getLimituser() {
		return limituser;
	}

	public void setLimituser(int limituser) {
		this.limituser = limituser;
	}

	public int getJoinflag() {
		return joinflag;
	}

	public void setJoinflag(int joinflag) {
		this.joinflag = joinflag;
	}

	public int getInviteflag() {
		return inviteflag;
	}

	public void setInviteflag(int inviteflag) {
		this.inviteflag = inviteflag;
	}
}
