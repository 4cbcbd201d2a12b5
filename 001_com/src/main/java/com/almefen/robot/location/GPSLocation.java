/*
 * Requests updates every 60 s from the best enabled provider that matches fine accuracy and low
 * power. Each fix's latitude, longitude and time are written into one shared Site. Listener
 * callbacks set and clear mGpsAvailable, and getLocationAddressInfo reads it.
 * getLocationAddressInfo returns that Site only while the flag is set, at least one satellite has
 * SNR above 10, and the stored coordinates fall inside a latitude 4–75, longitude 70–140 box;
 * otherwise it returns null. isBetterLocation ranks two fixes by age, accuracy and provider.
 */
package com.almefen.robot.location;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

public class GPSLocation {
	private final String TAG = "GPSLocation_Robot";
	private Context mContext;
	private final int mScanSpanTime = 60 * 1000;

	private LocationManager mLocationManager = null;
	private GpsStatus mGpsStatus = null;
	private Site mSite;
	private boolean mGpsAvailable = false;

	public GPSLocation(Context context) {
		mContext = context;
		mSite = new Site();
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();

		// 较高精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);

		// 不要求海拔
		criteria.setAltitudeRequired(false);

		// 不要求方位
		criteria.setBearingRequired(false);

		// 允许有花费
		criteria.setCostAllowed(true);

		// 低功耗
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// With enabledOnly true this yields null when no enabled provider fits. In that case no
		// updates are requested, mGpsAvailable stays false, and getLocationAddressInfo always
		// returns null. The chosen provider need not be GPS; a network provider's fixes also set
		// mGpsAvailable.
		String provider = mLocationManager.getBestProvider(criteria, true);
		Log.d(TAG, "provider = " + provider);

		mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (provider != null) {
			// A minimum distance of 0 means updates are limited only by the 60 000 ms minimum
			// time.
			mLocationManager.requestLocationUpdates(provider, mScanSpanTime, 0,
					mGpsLocationListener);
		}
		mLocationManager.addGpsStatusListener(mStatusListener);
	}

	private final GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
				Log.d(TAG, "GPS_EVENT_FIRST_FIX");

			} else if (event == GpsStatus.GPS_EVENT_STARTED) {// 开始定位
				Log.d(TAG, "GPS_EVENT_STARTED");

			} else if (event == GpsStatus.GPS_EVENT_STOPPED) {// 停止
				Log.d(TAG, "GPS_EVENT_STOPPED");
			}
		}
	};

	private LocationListener mGpsLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Any delivered fix marks the source available, and only this path and the AVAILABLE
			// status set the flag to true.
			mGpsAvailable = true;
			formatGPSState(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			mGpsAvailable = false;
			Log.d(TAG, "onProviderDisabled provider = " + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "onProviderEnabled provider = " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "onStatusChanged status = " + status);
			// OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE both clear the flag, so
			// getLocationAddressInfo returns null until the provider recovers or a new fix
			// arrives.
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				mGpsAvailable = false;
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				mGpsAvailable = false;
				break;
			case LocationProvider.AVAILABLE:
				mGpsAvailable = true;

				break;
			}

		}
	};

	private LocationListener mNetWorkLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			
			formatGPSState(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public Site getLocationAddressInfo() {
		Site site = null;
		if (mGpsAvailable) {

			int count = 0;
			// Passing null makes the manager allocate a fresh GpsStatus on each call.
			mGpsStatus = mLocationManager.getGpsStatus(null);

			Iterable<GpsSatellite> satelliteList = mGpsStatus.getSatellites();
			for (Iterator<GpsSatellite> it = satelliteList.iterator(); it
					.hasNext();) {
				GpsSatellite s = it.next();
				// SNR（信噪比）值会很大，但当有卫星处于前3个或后3个昂首角度时，
				// 往往SNR值会很低。10以下的噪声不用计算
				if (s.getSnr() > 10.0f) {
					count++;
				}
			}

			// Clearing the flag here makes later calls return null without rechecking satellites,
			// until a new fix or an AVAILABLE status sets it again.
			if (count == 0) {
				mGpsAvailable = false;
				return site;
			}

			// The default 0,0 before any fix fails this box. For example, 39.9, 116.4 passes,
			// while 51.5, -0.1 fails on longitude and yields null.
			if (mSite.getLatitude() > 4 && mSite.getLatitude() < 75
					&& mSite.getLongitude() > 70 && mSite.getLongitude() < 140) {

				Log.d(TAG, "getLocationAddressInfo:(" + mSite.getLatitude()
						+ "," + mSite.getLongitude() + ")");
				// The internal instance is returned, not a copy, so later fixes change the object
				// the caller holds.
				site = mSite;
			}

		}
		return site;

	}

	public void destory() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mGpsLocationListener);
		}

	}

	/**
	 * Skips null fixes and fixes with time 0. Only coordinates and time are updated, with the time
	 * stored as epoch milliseconds in decimal text; address fields stay null.
	 */
	private void formatGPSState(Location location) {
		if (location != null && location.getTime() != 0) {
			mSite.setLatitude(location.getLatitude());
			mSite.setLontitude(location.getLongitude());
			mSite.setLocationTime(Long.toString(location.getTime()));

			Log.d(TAG, "locationed:(" + mSite.getLatitude()
					+ "," + mSite.getLongitude() + ")");
		}
	}

	private static final int CHECK_INTERVAL = 1000 * 30;

	/**
	 * A fix more than 30 s newer always wins, and one more than 30 s older always loses.
	 * Otherwise, a fix wins if it is more accurate, or newer and not less accurate, or newer, from
	 * the same provider and at most 200 m worse. Example: 10 s newer with accuracy 50 vs 20 gives
	 * a delta of 30, so it wins if both fixes share a provider and loses otherwise.
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		// This check comes first, so two null arguments also return true.
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}else if(location == null){
			return false;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
		boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
		boolean isNewer = timeDelta > 0;

		// If it's been more than 30 seconds since the current location, use
		// the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than 30 seconds older, it is
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;//不准了
		boolean isMoreAccurate = accuracyDelta < 0;//更准了
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether two providers are the same
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
