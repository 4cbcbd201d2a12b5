/*
 * Singleton that runs GPS and network location requests on the main looper and passes fixes,
 * satellite status and NMEA sentences to one ICldLocationChangeListener. Each provider has paired
 * start and stop methods guarded by flags, so repeated calls do nothing. Every fix stamps the time
 * used by the validity checks, and network fixes also start a reverse geocode that fills the city
 * and province. The LocationManager is fetched lazily once CldBase.mBase is set.
 */
package com.belbetra.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Looper;

import com.belbetra.base.CldBase;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldTask;

import java.util.List;
import java.util.Locale;

/**
 * 定位管理：GPS 与网络定位(NLP)，结果交给 setLocationChangeListener 设置的监听
 */
public class CldLocationManager {
	private static final String TAG = "CldLocationManager";
	/** GPS 定位有效期 */
	private static final long GPS_VALID_MS = 3000;
	/** 定位结果有效期 */
	private static final long LOCATION_VALID_MS = 60 * 1000;

	public static final int LOC_TYPE_GPS = 1;
	public static final int LOC_TYPE_NETWORK = 2;

	private static CldLocationManager mInstance = null;

	private LocationManager mLocationManager = null;
	private ICldLocationChangeListener mListener = null;
	private boolean mGpsStarted = false;
	private boolean mNlpStarted = false;
	/**
	 * Wall-clock times of the last GPS fix and of the last fix from either provider. A value of 0
	 * means no fix yet, which the validity checks treat as invalid.
	 */
	private long mLastGpsTime = 0;
	private long mLastLocTime = 0;
	/**
	 * Written by the geocoding task and read by the getters. They keep the last successful result
	 * and stay null until one arrives.
	 */
	private String mLocationCity = null;
	private String mLocationProvince = null;
	private boolean mGpsLog = false;
	private String mGpsLogFile = null;

	private CldLocationManager() {
	}

	public static synchronized CldLocationManager getInstance() {
		if (mInstance == null) {
			mInstance = new CldLocationManager();
		}
		return mInstance;
	}

	public void setLocationChangeListener(ICldLocationChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Returns null until CldBase.mBase exists, and every caller then does nothing. Once obtained,
	 * the manager is cached.
	 */
	private LocationManager manager() {
		if (mLocationManager == null && CldBase.mBase != null) {
			mLocationManager = (LocationManager) CldBase.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		}
		return mLocationManager;
	}

	/**
	 * 开始 GPS 定位
	 */
	public synchronized void startLocation() {
		LocationManager lm = manager();
		// mGpsStarted turns a second start into a no-op, so the listeners are not registered
		// twice.
		if (lm == null || mGpsStarted) {
			return;
		}
		try {
			// Requests updates at most every 1000 ms with no distance threshold, delivered on the
			// main thread.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mGpsListener, Looper.getMainLooper());
			lm.registerGnssStatusCallback(mGnssCallback, null);
			lm.addNmeaListener(mNmeaListener, null);
			// The flag is set only after all three registrations succeed. If one throws, for
			// example for a missing location permission, the flag stays false and a later call
			// tries again.
			mGpsStarted = true;
		} catch (SecurityException e) {
			CldLog.e(TAG, "startLocation: " + e);
		} catch (RuntimeException e) {
			CldLog.e(TAG, "startLocation: " + e);
		}
	}

	public synchronized void stopLocation() {
		LocationManager lm = manager();
		if (lm == null || !mGpsStarted) {
			return;
		}
		lm.removeUpdates(mGpsListener);
		lm.unregisterGnssStatusCallback(mGnssCallback);
		lm.removeNmeaListener(mNmeaListener);
		mGpsStarted = false;
	}

	/**
	 * 开始网络定位
	 */
	public synchronized void startNlp() {
		LocationManager lm = manager();
		if (lm == null || mNlpStarted) {
			return;
		}
		try {
			// Requests network fixes at most every 5000 ms with no distance threshold, on the main
			// thread.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, mNlpListener,
					Looper.getMainLooper());
			mNlpStarted = true;
		} catch (SecurityException e) {
			CldLog.e(TAG, "startNlp: " + e);
		} catch (RuntimeException e) {
			CldLog.e(TAG, "startNlp: " + e);
		}
	}

	public synchronized void stopNlp() {
		LocationManager lm = manager();
		if (lm == null || !mNlpStarted) {
			return;
		}
		lm.removeUpdates(mNlpListener);
		mNlpStarted = false;
	}

	public boolean isGpsEnabled() {
		LocationManager lm = manager();
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 最近 GPS 定位是否有效
	 */
	public boolean isGpsValid() {
		// For example, with the last GPS fix at t, a check at t+2500 gives true and a check at
		// t+3000 gives false, because the bound is strict.
		return mLastGpsTime != 0 && System.currentTimeMillis() - mLastGpsTime < GPS_VALID_MS;
	}

	/**
	 * 最近定位(GPS 或网络)是否有效
	 */
	public boolean isLocationValid() {
		// Same rule with a 60-second window, counting fixes from either provider.
		return mLastLocTime != 0 && System.currentTimeMillis() - mLastLocTime < LOCATION_VALID_MS;
	}

	/**
	 * @return 网络定位所在城市，未知时为 null
	 */
	public String getLocationCity() {
		return mLocationCity;
	}

	/**
	 * @return 网络定位所在省份，未知时为 null
	 */
	public String getLocationProvince() {
		return mLocationProvince;
	}

	/**
	 * GPS 日志文件
	 */
	public void setGpsLogFile(String fileName) {
		mGpsLogFile = fileName;
	}

	/**
	 * GPS 日志开关：打开时 NMEA 语句写入 setGpsLogFile 给出的文件
	 */
	public void setGpsLogSwith(boolean on) {
		mGpsLog = on;
	}

	/**
	 * The time is stamped before notifying, so validity checks made from inside the listener
	 * already see this fix. Accuracy is truncated to whole meters.
	 */
	private void onLocation(int type, Location loc) {
		long now = System.currentTimeMillis();
		mLastLocTime = now;
		if (type == LOC_TYPE_GPS) {
			mLastGpsTime = now;
		}
		// The listener field is read once into a local, so a concurrent
		// setLocationChangeListener(null) cannot cause a call on null between the check and the
		// use.
		ICldLocationChangeListener l = mListener;
		if (l != null) {
			l.onLocationChange(type, loc.getLatitude(), loc.getLongitude(), (int) loc.getAccuracy(),
					loc.getAltitude(), loc.getBearing(), loc.getTime(), loc.getSpeed());
		}
	}

	private void updateCity(final double latitude, final double longitude) {
		// Without a geocoder backend or an app context there is nothing to look up, and the city
		// and province keep their previous values.
		if (!Geocoder.isPresent() || CldBase.mBase == null) {
			return;
		}
		// getFromLocation can block, so the lookup is handed to CldTask.execute rather than run
		// inline in the location callback.
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Geocoder geocoder = new Geocoder(CldBase.getAppContext(), Locale.CHINA);
					List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
					if (list != null && !list.isEmpty()) {
						Address addr = list.get(0);
						mLocationCity = addr.getLocality();
						mLocationProvince = addr.getAdminArea();
					}
				} catch (Exception e) {
					CldLog.e(TAG, "geocoder: " + e);
				}
			}
		});
	}

	private final LocationListener mGpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onLocation(LOC_TYPE_GPS, location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final LocationListener mNlpListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onLocation(LOC_TYPE_NETWORK, location);
			// Only network fixes refresh the city and province; GPS fixes never do.
			updateCity(location.getLatitude(), location.getLongitude());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final GnssStatus.Callback mGnssCallback = new GnssStatus.Callback() {
		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			ICldLocationChangeListener l = mListener;
			if (l == null) {
				return;
			}
			// Copies each satellite's ID, carrier-to-noise density in dB-Hz, elevation and azimuth
			// in degrees into parallel arrays, so entry i of every array describes the same
			// satellite.
			int n = status.getSatelliteCount();
			int[] prns = new int[n];
			float[] snrs = new float[n];
			float[] elev = new float[n];
			float[] azim = new float[n];
			for (int i = 0; i < n; i++) {
				prns[i] = status.getSvid(i);
				snrs[i] = status.getCn0DbHz(i);
				elev[i] = status.getElevationDegrees(i);
				azim[i] = status.getAzimuthDegrees(i);
			}
			l.onSatelliteStatusChange(n, prns, snrs, elev, azim);
		}
	};

	private final OnNmeaMessageListener mNmeaListener = new OnNmeaMessageListener() {
		@Override
		public void onNmeaMessage(String message, long timestamp) {
			// NMEA logging needs both the switch on and a file name set. Each sentence is trimmed
			// and written with a single newline.
			if (mGpsLog && mGpsLogFile != null) {
				CldLog.logToFile(mGpsLogFile, message.trim() + "\n", false);
			}
			ICldLocationChangeListener l = mListener;
			if (l != null) {
				l.onOutputNmeaData(timestamp, message);
			}
		}
	};
}
