/*
 * Plain holder for trip-share fields; only the four coordinates default to -1, while tid, to_kuid
 * and tp start at 0.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 行程分享参数，未设置的坐标为-1
 */
public class CldKTeamShareParam {
	public int tid;
	public long to_kuid;
	/** 分享类型 */
	public int tp;
	public int fromx = -1;
	public int fromy = -1;
	public int topx = -1;
	public int topy = -1;
	public String name;
	public String position;
	public String destination;
	public String scode;
}
