package com.belbetra.support.prot;

public class NaviProtocolManager {
	private static NaviProtocolManager mInstance = null;

	private NaviProtocolManager() {
	}

	public static synchronized NaviProtocolManager getIns() {
		if (mInstance == null) {
			mInstance = new NaviProtocolManager();
		}
		return mInstance;
	}
}
