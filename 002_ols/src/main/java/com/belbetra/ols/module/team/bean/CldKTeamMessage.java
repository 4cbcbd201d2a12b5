/*
 * Plain data holder for one team message; every field is public, mutable and defaults to zero or
 * null.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 车队消息
 */
public class CldKTeamMessage {
	/** 消息ID */
	public int msgid;
	/** 消息子类型 */
	public int subtype;
	public String content;
	/** 发送方用户ID */
	public long kuid;
	/** 被操作的用户ID */
	public long relkuid;
	public long sendtime;
	public int type;
}
