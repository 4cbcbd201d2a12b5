/*
 * Singleton front for a native traffic event engine in which every query and update is a native
 * method. On the Java side it only keeps the ICldKtmcListener given to setKtmcListener. The list
 * queries take caller-allocated arrays together with an Integer count.
 */
package com.belbetra.kclan.ktmc;

/**
 * 路况事件引擎(kclan_jni)：监听在 Java 侧保存，其余由引擎完成
 */
public class CldKtmc {
	private static CldKtmc mInstance = null;
	/**
	 * Single listener slot: setKtmcListener replaces it, and passing null clears it.
	 */
	private ICldKtmcListener mListener = null;

	private CldKtmc() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized CldKtmc getInstance() {
		if (mInstance == null) {
			mInstance = new CldKtmc();
		}
		return mInstance;
	}

	public void setKtmcListener(ICldKtmcListener listener) {
		mListener = listener;
	}

	public native int init(CldKtmcInitParam param);

	public native int uninit();

	public native int update(int type, int mode, int flag, int scale);

	public native int localUpdate(int scale);

	public native int getUpdateStatus(int type);

	public native int getRoadStatusDepth();

	public native int getEventCount(int type);

	public native int getAllEventInfos(int type, CldEventInfo[] events, Integer count);

	public native int getEventByID(int id, CldEventInfo event);

	public native int getEventDetail(long eventID, CldEventDetail detail);

	public native int getEventUID(long eventID, CldRoadUID[] uids, Integer count);

	public native int getRoadStatusCount();

	public native int getAllRoadStatus(CldRoadStatus[] status, Integer count);

	public native int getRDEvents(int roadId, CldEventInfo[] events, Integer count);

	public native int getRDStatus(int roadId, CldRoadStatus[] status, Integer count);
}
