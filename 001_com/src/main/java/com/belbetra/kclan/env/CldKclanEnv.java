/*
 * Singleton whose configuration calls are all native methods. On the Java side it only keeps the
 * ICldKclanCallBack given to setCallBack. getInstanc, spelled that way, is the only way to obtain
 * it.
 */
package com.belbetra.kclan.env;

/**
 * K 云引擎环境：回调在 Java 侧保存，其余由引擎(kclan_jni)完成
 */
public class CldKclanEnv {
	/**
	 * Created lazily under the class lock.
	 */
	private static CldKclanEnv mInstance = null;

	/** 引擎取环境信息时使用 */
	private ICldKclanCallBack mCallBack = null;

	private CldKclanEnv() {
	}

	public static synchronized CldKclanEnv getInstanc() {
		if (mInstance == null) {
			mInstance = new CldKclanEnv();
		}
		return mInstance;
	}

	public void setCallBack(ICldKclanCallBack callBack) {
		mCallBack = callBack;
	}

	public native int initBaseEnv();

	public native int initProtocol(CldProtocolCfg cfg);

	public native int SetSvrAddr(CldSvrAddrCfg cfg);

	public native int getSession(CldSession session);

	public native int setSession(CldSession session);

	public native int setCurUTC(long utc);

	public native int setLogFile(String fileName, int maxSize);

	public native int SetUserMobileNumber(String number);
}
