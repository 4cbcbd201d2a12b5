/*
 * Wraps a navigation voice service that is reached through Android service binding, and exposes
 * its requests through the same NaviAidlService interface. The constructor binds to the service
 * action within the app's own package. Once onServiceConnected runs, mService holds the remote
 * proxy and mListener is registered with it, so service callbacks are relayed to whichever
 * NaviListener the caller set with registerNaviListener. Each request method forwards to mService
 * only while it is non-null, and otherwise returns false or -1 without contacting anything.
 * Binding is asynchronous, so requests issued before the connection callback, or after
 * onServiceDisconnected, get those fallback values; destroy unbinds, clears the shared fields and
 * must come last.
 */
package com.almefen.robot.navi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cld.navi.voice.aidl.NaviAidlService;
import cld.navi.voice.aidl.NaviListener;
import cld.navi.voice.aidl.RoadTmcResult;
import cld.navi.voice.aidl.RoadTmcSimpleResult;

/**
 * Implements NaviAidlService so callers can hold it wherever that interface is expected, but
 * asBinder and setNaviListener are answered locally instead of being forwarded.
 */
public class NaviManager implements NaviAidlService {
    private static final String TAG = "NaviManager";

    /**
     * Remote proxy that is null until onServiceConnected and null again after
     * onServiceDisconnected; every forwarding method tests it before use.
     */
    private NaviAidlService mService = null;
    private Context mContext;

    public static final int RESULT_SUCCESS = 0;// succeed
    public static final int RESULT_ERROR = -1;// System error
    public static final int RESULT_NOT_REGISTERED = -2;// non-registered
    public static final int RESULT_MISSING_DATA = -3;// Parameters are not complete
    public static final int RESULT_NO_MATCH = -4;// parameter inconsistency
    public static final int RESULT_NO_ROUTE = -5;// Unreachable
    public static final int RESULT_ILLEGAL_JSON = -6; // illegal json
    public static final int RESULT_ILLEGAL_PARAMETER = -7; // Illegal parameters

    /**
     * These codes overlap numerically with the RESULT values above, since 0 and -1 appear in both,
     * so a code's meaning depends on which table the caller checks it against.
     */
    public static final int RETURN_CODE_SUCCESS = 0;// succeed
    public static final int RETURN_CODE_NEED_ROBOT_PLAY = 1;// need robot to play
    public static final int RETURN_CODE_FAILED_NEED_ROBOT_PLAY = -1;// failed, need robot to play
    public static final int RETURN_CODE_FAILED_NOT_NEED_ROBOT_PLAY = -2;// failed, no need robot to play

    /**
     * Callback object handed to the service in onServiceConnected. Each method reads mNaviListener
     * at the moment the callback arrives, so registering or unregistering a listener affects later
     * callbacks without rebinding. With no listener set, the event is only logged and dropped.
     */
    private NaviListener mListener = new NaviListener.Stub() {

        @Override
        public boolean onSetTtsContent(String ttsContent) throws RemoteException {
            Log.d(TAG, "onSetTtsContent: " + ttsContent);
            if (mNaviListener != null) {
                mNaviListener.onSetTtsContent(ttsContent);
            }
            // Reports true to the service even when no local listener received the text.
            return true;
        }

        @Override
        public void onSearchPoiResult(int rquestType, int returnCode, String resultJSON) throws RemoteException {
            Log.d(TAG, "onSearchPoiResult: " + resultJSON + ",resultCode = " + returnCode);
            if (mNaviListener != null) {
                mNaviListener.onSearchPoiResult(rquestType, returnCode, resultJSON);
            } else {
                Log.d(TAG, "mNaviListener == null");
            }
        }

        @Override
        public void onFavoritePoiResult(int rquestType, int returnCode, String resultJSON) throws RemoteException {
            Log.d(TAG, "onFavoritePoiResult: " + resultJSON + ",resultCode = " + returnCode);
            if (mNaviListener != null) {
                mNaviListener.onFavoritePoiResult(rquestType, returnCode, resultJSON);
            } else {
                Log.d(TAG, "mNaviListener == null");
            }
        }

        @Override
        public void onSearchPoiTmcByKeyword(int rquestType, int resultCode, String resultOption) throws RemoteException {
            if (mNaviListener != null) {
                mNaviListener.onSearchPoiTmcByKeyword(rquestType, resultCode, resultOption);
            } else {
                Log.d(TAG, "mNaviListener == null");
            }
        }

        @Override
        public void onSearchRoadTmcByKeyword(int rquestType, int resultCode, RoadTmcResult tmcResult) throws RemoteException {
            if (mNaviListener != null) {
                mNaviListener.onSearchRoadTmcByKeyword(rquestType, resultCode, tmcResult);
            } else {
                Log.d(TAG, "mNaviListener == null");
            }
        }

        @Override
        public void onRoadTmcImg(int resultCode, RoadTmcSimpleResult tmcSimpleResult) throws RemoteException {
            if (mNaviListener != null) {
                mNaviListener.onRoadTmcImg(resultCode, tmcSimpleResult);
            } else {
                Log.d(TAG, "mNaviListener == null");
            }
        }
    };

    /**
     * Starts binding at once; setPackage limits the match to a component in this app's own
     * package. A true ret only means the bind request was accepted, and mService stays null until
     * onServiceConnected runs later.
     */
    public NaviManager(Context context) {
        mContext = context;
        boolean ret = mContext.bindService(new Intent("cld.navi.voice.service").setPackage(mContext.getPackageName()),
                mConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bindService: ret = " + ret);
    }

    /**
     * Unbinds with the same mConnection object that was passed to bindService, which unbindService
     * requires, then drops the context, connection and listener references. connecteService reads
     * mContext, so it must not be called after this.
     */
    public void destroy() {
        Log.d(TAG, "destroy");
        mContext.unbindService(mConnection);
        mConnection = null;
        mContext = null;
        mNaviListener = null;
    }

    /**
     * The only place where mService is assigned or cleared.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

            // asInterface turns the raw IBinder into a callable NaviAidlService proxy.
            mService = NaviAidlService.Stub.asInterface(service);
            try {
                // The service learns about mListener only here, so callbacks are re-registered
                // after each reconnection. If this call throws, mService is still kept and the
                // failure is only logged.
                mService.setNaviListener(mListener);
                Log.d(TAG, "onServiceConnected");
            } catch (RemoteException e) {
                Log.d(TAG, "setNaviListener failed");
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
            // Clearing the proxy makes every request method take its fallback branch until a new
            // connection arrives.
            mService = null;
        }
    };

    public boolean isServiceConnected() {
        return mService != null;
    }

    /**
     * Binds only when no proxy is held, and returns true without binding when one is. A true
     * result from bindService still leaves mService null until the connection callback fires, so
     * isServiceConnected is the check for readiness.
     */
    public boolean connecteService() {
        boolean ret = true;
        if (mService == null) {
            ret = mContext.bindService(new Intent("cld.navi.voice.service").setPackage(mContext.getPackageName()),
                    mConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "bindService : " + "ret = " + ret);
        }
        return ret;
    }

    /**
     * Caller-supplied receiver for relayed callbacks. Only one is held, so registering replaces
     * the previous listener, and null means events are dropped.
     */
    private NaviListener mNaviListener;

    public void registerNaviListener(NaviListener listener) {
        mNaviListener = listener;
    }

    public void unRegisterNaviListener() {
        Log.d(TAG, "mNaviListener = null");
        mNaviListener = null;
    }

    /**
     * Returns null because this wrapper is not itself a binder; the remote binder sits behind
     * mService.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Returns false without contacting the service. Local listeners attach through
     * registerNaviListener, and the service receives mListener from onServiceConnected instead.
     */
    @Override
    public boolean setNaviListener(NaviListener listener) throws RemoteException {
        return false;
    }

    /**
     * Pattern shared by the request methods below: forward only when mService is non-null,
     * otherwise log and return false for boolean calls or -1 for int calls. A RemoteException from
     * the proxy is not caught and propagates to the caller.
     */
    @Override
    public boolean searchPoi(String json, int requestType) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "searchPoi parameters = " + json);
            ret = mService.searchPoi(json, requestType);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public int searchPoiNearby(String json, int requestType) throws RemoteException {
        // The disconnected value -1 equals RESULT_ERROR, so a caller cannot tell it apart from a
        // -1 returned by the service itself.
        int ret = -1;
        if (mService != null) {
            Log.d(TAG, "searchPoiNearby parameters = " + json);
            ret = mService.searchPoiNearby(json, requestType);
        } else {
            ret = -1;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public int searchPoiAlongRoute(String json, int requestType) throws RemoteException {
        int ret = -1;
        if (mService != null) {
            Log.d(TAG, "searchPoiAlongRoute parameters = " + json);
            ret = mService.searchPoiAlongRoute(json, requestType);
        } else {
            ret = -1;
            Log.d(TAG, "service not connect , mService == null");
        }

        return ret;
    }

    @Override
    public boolean generalNavigate(String json, int requestType) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "generalNavigate parameters = " + json + ",route_type = " + requestType);
            ret = mService.generalNavigate(json, requestType);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean showOnMap(String json) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "searchPoiAlongRoute paramString = " + json);
            ret = mService.showOnMap(json);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean navigate(String json, int requestType) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "navigate parameters = " + json + ",route_type = " + requestType);
            ret = mService.navigate(json, requestType);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }


    @Override
    public boolean navigateAB(String originPoiResult, String destPoiResult, int requestType) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "navigate startPoiResult = " + originPoiResult + ",destPoiResult=" + destPoiResult + ",route_type = " + requestType);
            ret = mService.navigateAB(originPoiResult, destPoiResult, requestType);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean showLocation() throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "showLocation");
            ret = mService.showLocation();
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean getFavoritePoi(String json, int requestType) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "getFavoritePoi parameters=" + json);
            ret = mService.getFavoritePoi(json, requestType);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean addFavorite(String mode, String nodeJSON) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "addFavorite type=" + mode + ",poiResult=" + nodeJSON);
            ret = mService.addFavorite(mode, nodeJSON);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean showTraffic(String json) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "showTraffic parameters=" + json);
            ret = mService.showTraffic(json);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public int settingOption(String json) throws RemoteException {
        int ret = -1;
        if (mService != null) {
            Log.d(TAG, "settingOption paramString=" + json);
            ret = mService.settingOption(json);
        } else {
            ret = -1;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean locationRemind(String json) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "locationRemind paramString=" + json);
            ret = mService.locationRemind(json);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    @Override
    public boolean searchPoiByWay(String json, int rquestType) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "searchPoiByWay parameters=" + json);
            ret = mService.searchPoiByWay(json, rquestType);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    public boolean addPassPoi(String jsonResult, int rquestType) throws RemoteException {
        boolean ret = false;
        if (mService != null) {
            Log.d(TAG, "addPassPoi passPoiResult=" + jsonResult);
            ret = mService.addPassPoi(jsonResult, rquestType);
        } else {
            ret = false;
            Log.d(TAG, "service not connect , mService == null");
        }
        return ret;
    }

    /**
     * Returns false both when navigation is not loaded and when no service is connected, so false
     * does not prove the service answered.
     */
    public boolean iSNaviLoaded() throws RemoteException {
        boolean isLoaded = false;
        if (mService != null) {
            Log.d(TAG, "iSNaviLoaded");
            isLoaded = mService.iSNaviLoaded();
        }
        return isLoaded;
    }

    /**
     * Does nothing when disconnected, and the caller gets no sign that the load was skipped.
     */
    public void loadNavi(boolean isAsync) throws RemoteException {
        if (mService != null) {
            Log.d(TAG, "loadNavi");
            mService.loadNavi(isAsync);
        }
    }

    /**
     * This method and the two below it log nothing on either branch. They return only whether the
     * request was passed on, and mListener declares callbacks with matching names.
     */
    @Override
    public boolean searchPoiTmcByKeyword(String jsonOptions, int requestType) throws RemoteException {
        boolean result = false;
        if (mService != null) {
            result = mService.searchPoiTmcByKeyword(jsonOptions, requestType);
        }
        return result;
    }

    @Override
    public boolean searchRoadTmcByKeyword(String jsonOptions, int requestType) throws RemoteException {
        boolean result = false;
        if (mService != null) {
            result = mService.searchRoadTmcByKeyword(jsonOptions, requestType);
        }
        return result;
    }

    @Override
    public boolean getRoadTmcImg(String jsonOptions) throws RemoteException {
        boolean result = false;
        if (mService != null) {
            result = mService.getRoadTmcImg(jsonOptions);
        }
        return result;
    }
}
