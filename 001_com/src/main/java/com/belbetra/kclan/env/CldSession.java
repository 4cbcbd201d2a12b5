/*
 * Session holder read and written by CldKclanEnv getSession and setSession.
 */
package com.belbetra.kclan.env;

/**
 * 会话信息
 */
public class CldSession {
	public long DeviceID;
	public long UserID;
	public String StrSession;
}
