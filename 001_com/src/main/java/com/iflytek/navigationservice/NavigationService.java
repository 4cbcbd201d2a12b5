/*
 * Runs a bound Android service whose binder accepts navigation requests, such as POI searches,
 * route navigation, map display, favorites and settings, and forwards each one to a static
 * NaviClient. A client binds through onBind and may register a NaviListener, which is stored in a
 * static field and announced with a broadcast. Every request method follows the same pattern: log,
 * forward to naviClient when it is non-null, and return the boolean result. This class never
 * assigns naviClient, so requests are only forwarded while that static field holds a client.
 */
package com.iflytek.navigationservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.navi.NaviClient;
import com.iflytek.navi.aidl.NaviAidlService;
import com.iflytek.navi.aidl.NaviListener;

public class NavigationService extends Service {

    /**
     * Because the field is static, one client is shared process-wide. Each binder method reads it
     * at call time, so a value that is set or cleared later takes effect on the next call.
     */
    public static NaviClient naviClient;
    /**
     * Holds only the most recently registered listener, since each setNaviListener call overwrites
     * it; it is static and can be read process-wide.
     */
    public static NaviListener listener;
    /**
     * Action of the broadcast sent on every listener registration; a receiver must match this
     * string to be notified.
     */
    public static String Aidl_Connect_Action ="connect_action";
    public static String TAG = "NavigationService";


    /**
     * onBind returns this single binder instance every time, so all bound clients share it and the
     * static fields behind it. Its methods run on Binder threads of the service's process.
     */
    private final NaviAidlService.Stub serviceBinder = new NaviAidlService.Stub() {

        @Override
        public boolean setNaviListener(NaviListener listener) throws RemoteException {
            Log.d(TAG,"setNaviListener"+listener.toString());
            // The static field is written through the instance. It is stored before the broadcast,
            // so anything reacting to the broadcast can already read NavigationService.listener.
            NavigationService.this.listener = listener;
            Intent intent = new Intent(NavigationService.Aidl_Connect_Action);
            // One broadcast goes out per call, including repeated registrations of the same
            // listener.
            sendBroadcast(intent);
            return true;
        }

        @Override
        public boolean searchPoi(String condition, int type) throws RemoteException {

            // Defaults to true, so with no client the call is only logged and the caller still
            // gets true. For example, searchPoi("gas", 1) with naviClient null returns true and no
            // search is made. Every method below uses the same default.
            boolean result =true;
            Log.d(TAG,"searchPoi");

            if (naviClient != null) {
                Log.d(TAG,"searchPoi"+condition+type);
                // The client's boolean is returned unchanged to the remote caller through the
                // binder reply.
                result = naviClient.searchPoi(condition, type);
            } else {
                Log.d(TAG,"searchPoi  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean searchPoiNearby(String condition, int type) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"searchPoiNearby");

            if (naviClient != null) {
                Log.d(TAG,"searchPoiNearby"+condition+type);
                // Takes the same condition and type pair as searchPoi; the kind of search depends
                // only on which client method is called.
                result = naviClient.searchPoiNearby(condition, type);
            } else {
                Log.d(TAG,"searchPoiNearby  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean searchPoiAlongRoute(String condition, int type) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"searchPoiAlongRoute");

            if (naviClient != null) {
                Log.d(TAG,"searchPoiAlongRoute"+condition+type);
                result = naviClient.searchPoiAlongRoute(condition, type);
            } else {
                Log.d(TAG,"searchPoiAlongRoute  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean generalNavigate(String paramsJson, int requestCode) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"generalNavigate");

            if (naviClient != null) {
                Log.d(TAG,"generalNavigate"+paramsJson+requestCode);
                // paramsJson and requestCode are passed through as-is; this service neither parses
                // nor checks them.
                result = naviClient.generalNavigate(paramsJson, requestCode);
            } else {
                Log.d(TAG,"generalNavigate  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean showOnMap(String onMapJson) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"showOnMap");

            if (naviClient != null) {
                Log.d(TAG,"showOnMap"+onMapJson);
                result = naviClient.showOnMap(onMapJson);
            } else {
                Log.d(TAG,"showOnMap  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean navigate(String destPoiResult, int requestCode) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"navigate");

            if (naviClient != null) {
                Log.d(TAG,"navigate"+destPoiResult+requestCode);
                result = naviClient.navigate(destPoiResult,requestCode);
            } else {
                Log.d(TAG,"navigate  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean navigateAB(String startPoiResult, String destPoiResult, int requestCode) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"navigateAB");

            if (naviClient != null) {
                Log.d(TAG,"navigateAB"+startPoiResult+destPoiResult+requestCode);
                // navigateAB uses the client's three-argument navigate overload, passing the start
                // before the destination.
                result = naviClient.navigate(startPoiResult,destPoiResult,requestCode);
            } else {
                Log.d(TAG,"navigateAB  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean showLocation() throws RemoteException {
            boolean result =true;
            Log.d(TAG,"showLocation");

            if (naviClient != null) {
                Log.d(TAG,"showLocation");
                // Takes no arguments, so the two log lines differ only in whether the client was
                // present.
                result = naviClient.showLocation();
            } else {
                Log.d(TAG,"showLocation  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean getFavoritePoi(String json, int requestCode) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"getFavoritePoi");

            if (naviClient != null) {
                Log.d(TAG,"getFavoritePoi"+json+requestCode);
                // The JSON and requestCode go to the client unchanged.
                result = naviClient.getFavoritePoi(json,requestCode);
            } else {
                Log.d(TAG,"getFavoritePoi  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean addFavorite(String favoriteType, String poiResult) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"addFavorite");

            if (naviClient != null) {
                Log.d(TAG,"addFavorite"+favoriteType+poiResult);
                result = naviClient.addFavorite(favoriteType,poiResult);
            } else {
                Log.d(TAG,"addFavorite  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean showTraffic(String json) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"showTraffic");

            if (naviClient != null) {
                Log.d(TAG,"showTraffic"+json);
                result = naviClient.showTraffic(json);
            } else {
                Log.d(TAG,"showTraffic  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean settingOption(String command) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"settingOption");

            if (naviClient != null) {
                Log.d(TAG,"settingOption"+command);
                // The command string is passed through without being checked here.
                result = naviClient.settingOption(command);
            } else {
                Log.d(TAG,"settingOption  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean locationRemind(String url) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"locationRemind");

            if (naviClient != null) {
                Log.d(TAG,"locationRemind"+url);
                // The url goes to the client unchanged; it is not opened or checked by this
                // service.
                result = naviClient.locationRemind(url);
            } else {
                Log.d(TAG,"locationRemind  naviClient is null");
            }
            return result;
        }

        @Override
        public boolean searchPoiByWay(String condition, int type) throws RemoteException {
            boolean result =true;
            Log.d(TAG,"searchPoiByWay");

            if (naviClient != null) {
                Log.d(TAG,"searchPoiByWay"+condition+type);
                result = naviClient.searchPoiByWay(condition,type);
            } else {
                Log.d(TAG,"searchPoiByWay  naviClient is null");
            }
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder is returned for every intent; the intent's contents are ignored.
        return serviceBinder;
    }
}
