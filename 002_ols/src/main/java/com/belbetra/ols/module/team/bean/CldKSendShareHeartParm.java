package com.belbetra.ols.module.team.bean;

/**
 * Plain public fields for a team member's status and reported position.
 */
public class CldKSendShareHeartParm {
	public int tid;
	public int kuid;
	public String scode;
	public int status;
	public int reportx;
	public int reporty;
	public long reporttime;// s
}
