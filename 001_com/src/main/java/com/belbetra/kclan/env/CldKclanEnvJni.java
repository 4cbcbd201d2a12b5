/*
 * Singleton that relays traffic reports to the one ICldDataFlowListener set through
 * setOnDataFlowListener. onDataFlowChanged passes its five arguments through unchanged and does
 * nothing while no listener is set.
 */
package com.belbetra.kclan.env;

/**
 * K 云引擎的通知：监听在 Java 侧保存，引擎流量变化时回调 onDataFlowChanged
 */
public class CldKclanEnvJni {
	private static CldKclanEnvJni mInstance = null;
	private ICldDataFlowListener mDataFlowListener = null;

	private CldKclanEnvJni() {
	}

	public static synchronized CldKclanEnvJni getInstance() {
		if (mInstance == null) {
			mInstance = new CldKclanEnvJni();
		}
		return mInstance;
	}

	public void setOnDataFlowListener(ICldDataFlowListener listener) {
		mDataFlowListener = listener;
	}

	/**
	 * 引擎回调
	 */
	public void onDataFlowChanged(int type, int code, int flag, int bytes, int times) {
		if (mDataFlowListener != null) {
			mDataFlowListener.onDataFlowChanged(type, code, flag, bytes, times);
		}
	}
}
