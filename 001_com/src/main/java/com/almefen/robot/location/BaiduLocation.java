/*
 * Wraps a Baidu LocationClient that asks for a fix every 60 s, with a 30 s timeout, in bd09ll
 * coordinates and with full address data. A connectivity receiver starts the client when a network
 * is connected and stops it otherwise. A callback fix with non-empty province and city and with
 * latitude and longitude both in (0.1, 360) is copied into the shared mAddressInfo and saved to
 * shared preferences. getLocationAddressInfo hands out a copy of that record. destroy undoes what
 * the constructor registered.
 */
package com.almefen.robot.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocation {

	private final String TAG = "BaiduLocation";
	private final String HTTP_GEOCODING_WEB = "http://api.map.baidu.com/geocoder/v2/";
	private LocationClient mLocationClient = null;
	

	
	private Site mAddressInfo;

	/**
	 * Both values are in milliseconds and only reach the client through initLocationParam, so
	 * later changes to these fields have no effect once setLocOption has run.
	 */
	private int mScanSpanTime = 60 * 1000;
	private int mTimemOut = 30 * 1000;
	
	private Context mContext;

	public BaiduLocation(Context context) {
		// The client and the receiver outlive any single caller, so they are tied to the
		// application context rather than to the Context passed in.
		mContext = context.getApplicationContext();
		mAddressInfo = new Site();

		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(mBDLocationListener);
		registerNetReceiver();
		initLocationParam();
	}

	private void initLocationParam() {
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setOpenGps(true);
		option.setCoorType("bd09ll");

		option.setScanSpan(mScanSpanTime);
		option.setTimeOut(mTimemOut);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Returns true only if the client was stopped, a network is connected, and the client reports
	 * started after start(). If the client is already running it returns false, so false does not
	 * mean "not locating".
	 */
	public boolean startLocation() {
		if (mLocationClient != null && NetEnable(mContext) ) {
			if(!mLocationClient.isStarted()){
				mLocationClient.start();
					Log.d(TAG, "mLocationClient.start()");
				if (mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
					return true;
				}
			}
		}
		return false;
	}

	public void stopLocation() {
		if (mLocationClient != null) {
				Log.d(TAG, "mLocationClient.stop()");
			mLocationClient.stop();
		}
	}
	
	/**
	 * A copy is returned, so the caller's object does not change when later callbacks overwrite
	 * mAddressInfo.
	 */
	public Site getLocationAddressInfo(){
		return new Site(mAddressInfo);
	}

	/**
	 * 百度定位回调
	 */
	private BDLocationListener mBDLocationListener = new BDLocationListener() {
		
		public void onReceivePoi(BDLocation location) {

		}

		// Runs on every fix, whether it was delivered on the scan span or asked for by
		// requestLocation.
		public void onReceiveLocation(BDLocation location) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			 
			String province = location.getProvince();
			String city = location.getCity();
			String addStr = location.getAddrStr();

			Log.d(TAG, "province = " + province + ",city = " + city
					+ ",addStr = " + addStr  + ",latitude=" + lat + ", lontitude = " + lon);
			boolean isStillLocation = true;

			// A fix is kept only with an address and plausible coordinates. For example, 39.9,
			// 116.4 with province and city set passes; a fix that reports 0.0 latitude or an empty
			// city leaves mAddressInfo unchanged.
			if (province != null && !province.equals("") && city != null
					&& !city.equals("") && lat > 0.1f && lat < 360.0f
					&& lon > 0.1f && lon < 360.0f) {
				//纬度
				mAddressInfo.setLatitude(lat);
				//经度
				mAddressInfo.setLontitude(lon);
				//定位时间
				mAddressInfo.setLocationTime(location.getTime());
				//定位误差
				mAddressInfo.setRadious(location.getRadius());
				//省份
				mAddressInfo.setProvince(location.getProvince());
				//城市
				mAddressInfo.setCity(location.getCity());
				//区/县
				mAddressInfo.setDistrict(location.getDistrict());
				//路
				mAddressInfo.setStreet(location.getStreet());
				//门牌号
				mAddressInfo.setStreetNumber(location.getStreetNumber());
				//详细地址
				mAddressInfo.setAddressDetial(location.getAddrStr());

				isStillLocation = false;

			} else if (lat > 0.1f && lat < 360.0f && lon > 0.1f && lon < 360.0f && lat != mAddressInfo.getLatitude()) {
				double l_log = mAddressInfo.getLongitude();
			}
			// Only a fix that passed the check above reaches preferences. The stored coordinates
			// are cast to float, which keeps about seven significant digits: 116.404123 can come
			// back as 116.40412.
			if (!isStillLocation) {
				SharedPreferences share = mContext.getSharedPreferences(
						"baidu_location_address_shared",
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = share.edit();
				editor.putString("baidu_location_address_value",
						mAddressInfo.getAddressDetial());
				editor.putString("baidu_location_province", mAddressInfo.getProvince());
				editor.putString("baidu_location_city",mAddressInfo.getCity());
				editor.putFloat("baidu_location_longitude",(float) lon);
				editor.putFloat("baidu_location_latitude",(float) lat);
				// commit writes synchronously on the callback thread before returning.
				editor.commit();

			}
		}
	};

	/**
	 * The receiver is removed first so that a connectivity broadcast cannot restart the client
	 * after stopLocation.
	 */
	public void destroy() {
		unregisterNetReceiver();
		stopLocation();
		mLocationClient.unRegisterLocationListener(mBDLocationListener);
	}

	/**
	 * Guards registerReceiver and unregisterReceiver so each runs at most once per registration.
	 * Android throws IllegalArgumentException when unregistering a receiver that is not
	 * registered.
	 */
	private volatile boolean mIsRegisterNetReceiver = false;
	private final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * 网络广播定位改变
	 */
	private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();

			// Any connectivity change re-evaluates the network. Gaining a connection calls
			// startLocation, which does nothing if the client is already started.
			if (CONNECTIVITY_CHANGE_ACTION.equals(strAction)) {
				boolean isEnable = NetEnable(context);
				if (isEnable) {
					startLocation();
				}else{
					stopLocation();
				}
			}
		}
	};

	private void registerNetReceiver() {
		if (!mIsRegisterNetReceiver) {
			IntentFilter IintentFilter = new IntentFilter();
			IintentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
			mContext.registerReceiver(mNetReceiver, IintentFilter);
			mIsRegisterNetReceiver = true;
		}
	}

	private void unregisterNetReceiver() {
		if (mIsRegisterNetReceiver) {
			mContext.unregisterReceiver(mNetReceiver);
			mIsRegisterNetReceiver = false;
		}
	}

	/**
	 * Returns true only when there is an active network that is connected. Any exception, such as
	 * a missing system service or permission, is logged and treated as no network.
	 */
	private boolean NetEnable(Context context) {

		boolean flag = false;
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "isNetworkAvailable has Exception");
		}
		return flag;
	}

}
