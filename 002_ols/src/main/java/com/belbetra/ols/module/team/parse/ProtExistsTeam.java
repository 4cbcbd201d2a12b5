/*
 * Plain holder of a team's id, name and type; all fields public.
 */
package com.belbetra.ols.module.team.parse;

/**
 * 已在的车队（创建或加入时服务端返回1011所带的车队）
 */
public class ProtExistsTeam {
	public int tid;
	public String name;
	public int type;
}
