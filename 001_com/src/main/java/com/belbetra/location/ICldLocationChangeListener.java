/*
 * Receives location updates: fixes tagged as GPS or network with a UTC millisecond time, satellite
 * status reports, and timestamped NMEA text.
 */
package com.belbetra.location;

/**
 * 定位数据监听
 */
public interface ICldLocationChangeListener {
	/**
	 * @param locType 1 GPS 定位，2 网络定位
	 * @param time UTC 毫秒
	 */
	void onLocationChange(int locType, double latitude, double longtitude, int accuracy, double altitude,
			float bearing, long time, float speed);

	void onSatelliteStatusChange(int svCount, int[] prns, float[] snrs, float[] elev, float[] azim);

	void onOutputNmeaData(long timestamp, String nmea);
}
