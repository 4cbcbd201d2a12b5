/*
 * Holds one instance of each engine API class for the life of the environment, creating each one
 * lazily the first time its getter runs. The getters are synchronized on the environment, so two
 * threads asking at the same moment receive the same instance. getObject lets the engine ask for
 * four of these objects by numeric id. HPGlobalVars is built with this environment and supplies
 * the map view. The picture-resource API, the drawable launcher, the drawing mode and the map
 * buffer are not created lazily; callers set or build them.
 */
package hmi.packages;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapView;

/**
 * The system environment of the engine: the one holder of every engine API object, created on
 * first use and kept for the life of the environment. The engine reaches the objects it needs
 * through getObject by id.
 */
public class HPSysEnv {

	/** getObject ids */
	public static final int OBJECT_MAP_VIEW = 0;
	/**
	 * The ids are sparse (0, 10, 16, 22). Any other value reaches the default branch of getObject
	 * and yields null.
	 */
	public static final int OBJECT_GESTURE_API = 10;
	public static final int OBJECT_OSEX_API = 16;
	public static final int OBJECT_GLOBAL_VARS = 22;

	/**
	 * Each of these fields stays null until its getter first runs, and no code here assigns it
	 * again.
	 */
	private HPGlobalVars mGlobalVars = null;
	private HPCommonAPI mCommonAPI = null;
	private HPGuidanceAPI mGuidanceAPI = null;
	private HPLocAPI mLocAPI = null;
	private HPRoutePlanAPI mRoutePlanAPI = null;
	private HPPOISearchAPI mPOISearchAPI = null;
	private HPAddressBookAPI mAddrBookAPI = null;
	private HPGraphicAPI mGraphicAPI = null;
	private HPMathAPI mMathAPI = null;
	private HPHistoryPositionAPI mHistoryPositionAPI = null;
	private HPHistoryTrackAPI mHistoryTrackAPI = null;
	private HPVoiceAPI mVoiceAPI = null;
	private HPOSEXAPI mOSEXAPI = null;
	private HPRouteRecordAPI mRouteRecordAPI = null;
	private HPShareMapAPI mShareMapAPI = null;
	private HPGLAPI mGLAPI = null;
	private HPTMCAPI mTMCAPI = null;
	private HPSubscribeAPI mSubscribeAPI = null;
	private HPCsrpAPI mCsrpAPI = null;
	private HPOffenUsedAPI mOffenUsedAPI = null;
	private HPItineraryAPI mItineraryAPI = null;
	private HPEmuAPI mEmuAPI = null;
	private HPAvoidedRoadsAPI mAvoidedRoadsAPI = null;
	private HPParamsAPI mParamsAPI = null;
	private HPCustomCameraAPI mCustomCameraAPI = null;
	private HPGestureAPI mGestureAPI = null;

	/** set by the application: the picture resource API and the drawable launcher built on it */
	private Object mPicresAPI = null;
	/**
	 * Both fields are held as Object and only stored and returned; their real type is up to the
	 * caller.
	 */
	private Object mDrawableLauncher = null;

	/**
	 * Only initMapBuffer assigns this field.
	 */
	private HPMapBuffer mMapBuffer = null;
	/** 0: the map is drawn into the map buffer (HPMapWarperNR); otherwise by OpenGL (HPMapWarperGL) */
	private int mDrawingMode = 0;

	/**
	 * Returns the object with the given id (OBJECT_*), or null for an unknown id.
	 */
	public Object getObject(int eObjectID) {
		// getObject is not synchronized itself, but every branch ends in a synchronized getter
		// (getMapView through getGlobalVars).
		switch (eObjectID) {
		case OBJECT_MAP_VIEW:
			return getMapView();
		case OBJECT_GESTURE_API:
			return getGestureAPI();
		case OBJECT_OSEX_API:
			return getOSEXAPI();
		case OBJECT_GLOBAL_VARS:
			return getGlobalVars();
		default:
			return null;
		}
	}

	/**
	 * HPGlobalVars receives this environment, so it can reach the other APIs through it.
	 */
	public synchronized HPGlobalVars getGlobalVars() {
		if (mGlobalVars == null) {
			mGlobalVars = new HPGlobalVars(this);
		}
		return mGlobalVars;
	}

	/**
	 * This method takes no lock itself; the lock is taken in getGlobalVars, and the view is
	 * whatever that HPGlobalVars returns.
	 */
	public HPMapView getMapView() {
		return getGlobalVars().getMapView();
	}

	/**
	 * Every API getter below follows the same pattern: test for null under the lock, create once,
	 * and return the same object on every later call.
	 */
	public synchronized HPCommonAPI getCommonAPI() {
		if (mCommonAPI == null) {
			mCommonAPI = new HPCommonAPI();
		}
		return mCommonAPI;
	}

	public synchronized HPGuidanceAPI getGuidanceAPI() {
		if (mGuidanceAPI == null) {
			mGuidanceAPI = new HPGuidanceAPI();
		}
		return mGuidanceAPI;
	}

	public synchronized HPLocAPI getLocAPI() {
		if (mLocAPI == null) {
			mLocAPI = new HPLocAPI();
		}
		return mLocAPI;
	}

	public synchronized HPRoutePlanAPI getRoutePlanAPI() {
		if (mRoutePlanAPI == null) {
			mRoutePlanAPI = new HPRoutePlanAPI();
		}
		return mRoutePlanAPI;
	}

	public synchronized HPPOISearchAPI getPOISearchAPI() {
		if (mPOISearchAPI == null) {
			mPOISearchAPI = new HPPOISearchAPI();
		}
		return mPOISearchAPI;
	}

	public synchronized HPAddressBookAPI getAddrBookAPI() {
		if (mAddrBookAPI == null) {
			mAddrBookAPI = new HPAddressBookAPI();
		}
		return mAddrBookAPI;
	}

	public synchronized HPGraphicAPI getGraphicAPI() {
		if (mGraphicAPI == null) {
			mGraphicAPI = new HPGraphicAPI();
		}
		return mGraphicAPI;
	}

	public synchronized HPMathAPI getMathAPI() {
		if (mMathAPI == null) {
			mMathAPI = new HPMathAPI();
		}
		return mMathAPI;
	}

	public synchronized HPHistoryPositionAPI getHistoryPositionAPI() {
		if (mHistoryPositionAPI == null) {
			mHistoryPositionAPI = new HPHistoryPositionAPI();
		}
		return mHistoryPositionAPI;
	}

	public synchronized HPHistoryTrackAPI getHistoryTrackAPI() {
		if (mHistoryTrackAPI == null) {
			mHistoryTrackAPI = new HPHistoryTrackAPI();
		}
		return mHistoryTrackAPI;
	}

	public synchronized HPVoiceAPI getVoiceAPI() {
		if (mVoiceAPI == null) {
			mVoiceAPI = new HPVoiceAPI();
		}
		return mVoiceAPI;
	}

	/**
	 * Also reached through getObject with OBJECT_OSEX_API (16), so the engine and the Java side
	 * get this one instance.
	 */
	public synchronized HPOSEXAPI getOSEXAPI() {
		if (mOSEXAPI == null) {
			mOSEXAPI = new HPOSEXAPI();
		}
		return mOSEXAPI;
	}

	public synchronized HPRouteRecordAPI getRouteRecordApi() {
		if (mRouteRecordAPI == null) {
			mRouteRecordAPI = new HPRouteRecordAPI();
		}
		return mRouteRecordAPI;
	}

	public synchronized HPShareMapAPI getShareMapAPI() {
		if (mShareMapAPI == null) {
			mShareMapAPI = new HPShareMapAPI();
		}
		return mShareMapAPI;
	}

	public synchronized HPGLAPI getGLAPI() {
		if (mGLAPI == null) {
			mGLAPI = new HPGLAPI();
		}
		return mGLAPI;
	}

	public synchronized HPTMCAPI getTMCAPI() {
		if (mTMCAPI == null) {
			mTMCAPI = new HPTMCAPI();
		}
		return mTMCAPI;
	}

	public synchronized HPSubscribeAPI getSubscribeAPI() {
		if (mSubscribeAPI == null) {
			mSubscribeAPI = new HPSubscribeAPI();
		}
		return mSubscribeAPI;
	}

	public synchronized HPCsrpAPI getCsrpAPI() {
		if (mCsrpAPI == null) {
			mCsrpAPI = new HPCsrpAPI();
		}
		return mCsrpAPI;
	}

	public synchronized HPOffenUsedAPI getOffenUsedAPI() {
		if (mOffenUsedAPI == null) {
			mOffenUsedAPI = new HPOffenUsedAPI();
		}
		return mOffenUsedAPI;
	}

	public synchronized HPItineraryAPI getItineraryAPI() {
		if (mItineraryAPI == null) {
			mItineraryAPI = new HPItineraryAPI();
		}
		return mItineraryAPI;
	}

	public synchronized HPEmuAPI getEmuAPI() {
		if (mEmuAPI == null) {
			mEmuAPI = new HPEmuAPI();
		}
		return mEmuAPI;
	}

	public synchronized HPAvoidedRoadsAPI getAvoidedRoadsAPI() {
		if (mAvoidedRoadsAPI == null) {
			mAvoidedRoadsAPI = new HPAvoidedRoadsAPI();
		}
		return mAvoidedRoadsAPI;
	}

	public synchronized HPParamsAPI getParamsAPI() {
		if (mParamsAPI == null) {
			mParamsAPI = new HPParamsAPI();
		}
		return mParamsAPI;
	}

	public synchronized HPCustomCameraAPI getCustomCameraAPI() {
		if (mCustomCameraAPI == null) {
			mCustomCameraAPI = new HPCustomCameraAPI();
		}
		return mCustomCameraAPI;
	}

	/**
	 * Also reached through getObject with OBJECT_GESTURE_API (10).
	 */
	public synchronized HPGestureAPI getGestureAPI() {
		if (mGestureAPI == null) {
			mGestureAPI = new HPGestureAPI();
		}
		return mGestureAPI;
	}

	public Object getPicresAPI() {
		return mPicresAPI;
	}

	/**
	 * Unlike the lazy getters, these setters are not synchronized and the fields are not volatile.
	 */
	public void setPicresAPI(Object picresAPI) {
		mPicresAPI = picresAPI;
	}

	public Object getDrawableLauncher() {
		return mDrawableLauncher;
	}

	public void setDrawableLauncher(Object drawableLauncher) {
		mDrawableLauncher = drawableLauncher;
	}

	public int getDrawingMode() {
		return mDrawingMode;
	}

	/**
	 * Only the value 0 selects the map buffer; any other value means OpenGL, as the field's
	 * comment states.
	 */
	public void setDrawingMode(int drawingMode) {
		mDrawingMode = drawingMode;
	}

	/**
	 * Builds the map buffer (used when the drawing mode is 0) for a screen of width x height at
	 * the given colour depth, replacing any earlier one.
	 */
	public void initMapBuffer(int width, int height, int depth) {
		// Not synchronized. Each call replaces the buffer, so a reference obtained earlier from
		// getMapBuffer still points to the old one. For example, 800, 480, 16 builds a buffer for
		// an 800x480 screen at depth 16.
		mMapBuffer = new HPMapBuffer(width, height, depth);
	}

	/**
	 * The map buffer of initMapBuffer, or null before it.
	 */
	public HPMapBuffer getMapBuffer() {
		return mMapBuffer;
	}
}
