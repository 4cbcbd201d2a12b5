package com.belbetra.location;

public class CldLocationManager {
	private static CldLocationManager mInstance = null;

	private CldLocationManager() {
	}

	public static synchronized CldLocationManager getInstance() {
		if (mInstance == null) {
			mInstance = new CldLocationManager();
		}
		return mInstance;
	}
}
