/*
 * Reports connectivity, Wi-Fi details, hardware addresses and the proxy. The ConnectivityManager
 * and WifiManager are taken from CldBase's application context, either by init or the first time
 * they are needed. Every query returns a neutral value instead of failing: null inside this class,
 * and false, 0 or an empty string to callers, whenever the managers are missing or throw.
 */
package com.belbetra.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belbetra.base.CldBase;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络状态信息
 */
public class CldPhoneNet {
	/** getNetworkType 的返回值 */
	public static final int NETWORK_TYPE_NONE = 0;
	/**
	 * Each type is a distinct power of two, and NETWORK_TYPE_NONE is 0.
	 */
	public static final int NETWORK_TYPE_WIFI = 2;
	public static final int NETWORK_TYPE_3G = 4;
	public static final int NETWORK_TYPE_2G = 8;
	public static final int NETWORK_TYPE_MOBILE = 16;
	public static final int NETWORK_TYPE_4G = 32;
	public static final int NETWORK_TYPE_OTHER = 64;

	/**
	 * Filled in by init, which the lookups call themselves the first time they need a manager.
	 */
	private static ConnectivityManager mConnManager = null;
	private static WifiManager mWifiManager = null;

	public static void init() {
		Context ctx = CldBase.getAppContext();
		mConnManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static NetworkInfo getActiveNetwork() {
		if (mConnManager == null) {
			// Before CldBase exists there is no context, so the lookup reports no network instead
			// of failing.
			if (CldBase.mBase == null) {
				return null;
			}
			init();
		}
		try {
			return mConnManager.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * @return 0 无网络，2 WIFI，8 2G，4 3G，32 4G，16 其他移动网络，64 其他网络
	 */
	public static int getNetworkType() {
		NetworkInfo info = getActiveNetwork();
		// A network that is present but not connected counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_TYPE_NONE;
		}
		int type = info.getType();
		if (type == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_TYPE_WIFI;
		}
		// Connected networks that are neither Wi-Fi nor mobile, such as ethernet, give
		// NETWORK_TYPE_OTHER.
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_TYPE_OTHER;
		}
		// The mobile subtype picks the generation; for example, NETWORK_TYPE_LTE gives 32, and any
		// subtype not listed gives 16.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NETWORK_TYPE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NETWORK_TYPE_4G;
		default:
			return NETWORK_TYPE_MOBILE;
		}
	}

	private static WifiInfo getWifiInfo() {
		if (mWifiManager == null) {
			if (CldBase.mBase == null) {
				return null;
			}
			init();
		}
		try {
			return mWifiManager.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getWifiSsid() {
		WifiInfo info = getWifiInfo();
		return info == null ? "" : info.getSSID();
	}

	public static int getWifiRssi() {
		WifiInfo info = getWifiInfo();
		// 0 means no Wi-Fi information was available.
		return info == null ? 0 : info.getRssi();
	}

	public static String getMacAddress() {
		try {
			// The wlan0 interface is read first; the Wi-Fi manager's address is used only when
			// that fails.
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					// When wlan0 has no hardware address, the search stops and the Wi-Fi manager's
					// address is used.
					break;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// With a Byte argument, %02X prints the unsigned value, so the bytes 0x0A and
					// -1 give "0A:FF".
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
		}
		WifiInfo info = getWifiInfo();
		return info == null ? "" : info.getMacAddress();
	}

	public static String getBluetoothAddress() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				// An empty string is returned when the device has no Bluetooth adapter or the call
				// throws.
				return adapter.getAddress();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * @return 代理地址 "host:port"，无代理时为空串
	 */
	public static String getProxy() {
		// The proxy is read from the JVM system properties; for example, "h" with port "8080"
		// gives "h:8080", and "h" with no port gives "h".
		String host = System.getProperty("http.proxyHost");
		if (TextUtils.isEmpty(host)) {
			return "";
		}
		String port = System.getProperty("http.proxyPort");
		return TextUtils.isEmpty(port) ? host : host + ":" + port;
	}
}
