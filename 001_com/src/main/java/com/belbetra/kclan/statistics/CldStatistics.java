/*
 * Singleton whose reporting calls are all native methods, with no Java-side state. getInstanc,
 * spelled that way, creates it lazily under the class lock. Page, event, search, launch, sharing
 * and network figures go out as plain ints and longs, while base station and WiFi readings go out
 * as CldStatisticsBaseStationInfo and CldStatisticsWifiInfo objects.
 */
package com.belbetra.kclan.statistics;

/**
 * 统计上报(kclan_jni)
 */
public class CldStatistics {
	private static CldStatistics mInstance = null;

	private CldStatistics() {
	}

	public static synchronized CldStatistics getInstanc() {
		if (mInstance == null) {
			mInstance = new CldStatistics();
		}
		return mInstance;
	}

	/**
	 * Calling any native method before its native library is loaded throws UnsatisfiedLinkError.
	 */
	public native int Load(String authCode);

	public native int Unload();

	public native int ForeGround();

	public native int BackGround();

	public native int EnterPage(int pageCode);

	public native int Event(int eventID, int label, int duration, int[] relationIds, int relationNum);

	public native int CommandData(int cmdTypeId, int cmdId, String text, int score);

	public native int SearchData(int cmdTypeId, int cmdId, int searchTime, int retCount, int selectIndex);

	public native int LaunchInfo(int launchMs, int init1Ms, int init2Ms, int init3Ms, int init4Ms, int useMem,
			int totalMem);

	public native int UpdateAppState(int useMem, int pageCode);

	public native int NetworkInfo(int operator, int netType);

	public native int OneKeyCallMsg(long kcloudId, int type);

	public native int ShareTo(long kcloudId, int toType, int mode, int result, long utc);

	public native int ShareFrom(long kcloudId, int fromType, int result, int isNavi, long utc, int isChange);

	public native int BaseStationInfo(CldStatisticsBaseStationInfo info);

	public native int WifiInfo(CldStatisticsWifiInfo info);
}
