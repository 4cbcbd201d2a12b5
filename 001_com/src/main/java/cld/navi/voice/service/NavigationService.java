/*
 * Runs an Android Service that hands a NaviAidlService binder to clients that bind with the action
 * "cld.navi.voice.service". It relays each binder request to the NaviClient held in the static
 * naviClient field. Every relay method follows one pattern: log the call, then forward the
 * arguments unchanged if a client is set, or else log a warning and return false or -1. Because
 * naviClient and listener are static, all instances of the service and any code in the process
 * share them. Nothing in this class assigns naviClient, so it has to be set before requests can
 * produce anything other than these defaults.
 */
package cld.navi.voice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cld.navi.voice.aidl.NaviAidlService;
import cld.navi.voice.aidl.NaviListener;

public class NavigationService extends Service {
	public static String TAG = "NavigationService";
	/**
	 * Binder calls from other processes run on binder pool threads. These methods can therefore
	 * run at the same time as each other and as code that changes the static fields.
	 */
	private final NaviAidlService.Stub serviceBinder = new NaviAidlService.Stub() {

		@Override
		public void loadNavi(boolean bLoad) throws RemoteException {
		}

		@Override
		public boolean iSNaviLoaded() throws RemoteException {
			return false;
		}

		// Replaces any earlier listener with the given one, and a null argument clears it. The
		// value goes into a static field, so the last caller to register wins for the whole
		// process.
		@Override
		public boolean setNaviListener(NaviListener naviListener)
				throws RemoteException {
			Log.i(TAG, "setNaviListener");
			listener = naviListener;
			return false;
		}

		// The local named ispopup just carries the client's result back. False covers both a
		// client that returned false and no client at all, so the caller gets the same answer in
		// either case.
		@Override
		public boolean searchPoi(String poiSearchJson, int requestCode)
				throws RemoteException {
			Log.i(TAG, "searchPoi");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.searchPoi(poiSearchJson, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		// Starts from -1, the same value as NaviClient.RETURN_CODE_FAILED_NEED_ROBOT_PLAY and
		// RESULT_ERROR, and returns it when no client is set. Otherwise the client's int passes
		// through unchanged.
		@Override
		public int searchPoiNearby(String poiSearchJson, int requestCode)
				throws RemoteException {
			Log.i(TAG, "searchPoiNearby");
			int ispopup = -1;
			if (naviClient != null) {
				ispopup = naviClient.searchPoiNearby(poiSearchJson, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public int searchPoiAlongRoute(String poiSearchJson, int requestCode)
				throws RemoteException {
			Log.i(TAG, "searchPoiAlongRoute");
			int ispopup = -1;
			if (naviClient != null) {
				ispopup = naviClient
						.searchPoiAlongRoute(poiSearchJson, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean generalNavigate(String json, int requestCode)
				throws RemoteException {
			Log.i(TAG, "generalNavigate");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.generalNavigate(json, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean showOnMap(String json) throws RemoteException {
			Log.i(TAG, "showOnMap");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.showOnMap(json);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		// Uses the one-string navigate overload. navigateAB below reaches the two-string overload,
		// passing the start first and the destination second.
		@Override
		public boolean navigate(String json_pointPoi, int requestCode)
				throws RemoteException {
			Log.i(TAG, "navigate");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.navigate(json_pointPoi, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean navigateAB(String startPoiResult, String destPoiResult,
				int requestCode) throws RemoteException {
			Log.i(TAG, "navigateAB");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.navigate(startPoiResult, destPoiResult,
						requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean showLocation() throws RemoteException {
			Log.i(TAG, "showLocation");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.showLocation();
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean getFavoritePoi(String json, int requestCode)
				throws RemoteException {
			Log.i(TAG, "getFavoritePoi");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.getFavoritePoi(json, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean addFavorite(String favoriteType, String poisResult)
				throws RemoteException {
			Log.i(TAG, "addFavorite");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.addFavorite(favoriteType, poisResult);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean showTraffic(String json) throws RemoteException {
			Log.i(TAG, "showTraffic");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.showTraffic(json);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		// The json argument goes into the client's parameter named onMapJson. As in the two
		// int-returning search methods, -1 comes back when no client is set.
		@Override
		public int settingOption(String json) throws RemoteException {
			Log.i(TAG, "settingOption");
			int type = -1;
			if (naviClient != null) {
				type = naviClient.settingOption(json);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return type;
		}

		@Override
		public boolean locationRemind(String json) throws RemoteException {
			Log.i(TAG, "locationRemind");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.locationRemind(json);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean searchPoiByWay(String json, int requestCode)
				throws RemoteException {
			Log.i(TAG, "searchPoiByWay");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.searchPoiByWay(json, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean searchPoiTmcByKeyword(String json, int requestCode)
				throws RemoteException {
			Log.i(TAG, "searchPoiTmcByKeyword");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.searchPoiTmcByKeyword(json, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		// Here and in getRoadTmcImg below, nothing is logged unless the client is missing.
		@Override
		public boolean searchRoadTmcByKeyword(String json, int requestCode)
				throws RemoteException {
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.searchRoadTmcByKeyword(json, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		// The argument, named json here, arrives in the client as roadName.
		@Override
		public boolean getRoadTmcImg(String json) throws RemoteException {
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.getRoadTmcImg(json);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}

		@Override
		public boolean addPassPoi(String json, int requestCode)
				throws RemoteException {
			Log.i(TAG, "addPassPoi");
			boolean ispopup = false;
			if (naviClient != null) {
				ispopup = naviClient.addPassPoi(json, requestCode);
			} else {
				Log.w(TAG, "NavigationService.naviClient is null");
			}
			return ispopup;
		}
	};
	/**
	 * Holds the last listener registered through setNaviListener and is null until then. Being
	 * public and static, it can be reached by code outside the binder.
	 */
	public static NaviListener listener;

	/**
	 * Only the exact action string gets the binder, and comparing from the literal side keeps a
	 * null action from throwing. A null return gives the client no interface, so bindings with any
	 * other action never reach the relay methods.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		IBinder ibinder = null;
		Log.d(TAG, "onBind: " + intent.getAction());
		if ("cld.navi.voice.service".equals(intent.getAction())) {
			ibinder = serviceBinder;
		} else {
			Log.w(TAG, "Action not match");
		}
		return ibinder;
	}
	
	/**
	 * Each relay method reads this field afresh, so it can be set or replaced after clients have
	 * bound. Calls that arrive while it is null get the default result.
	 */
	public static NaviClient naviClient = null;

}
