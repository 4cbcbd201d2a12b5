/*
 * Handles share callbacks for the engine and fragment it is built with; CldIntentShare.intentCall
 * creates one for each pending intent. QROpenUrl opens the string as a URI through a VIEW intent
 * from the fragment's activity. parseExitApp stops a running emulation, leaves the current mode
 * and exits the app. parseOneKeyNavi does the same stop and mode exit, then sets the given
 * position as destination and starts a route calculation. The geo, route, POI, upgrade and
 * unknown-QR callbacks have no effect, so data sent to them goes no further.
 */
package com.belbetra.cc.util.share;

import android.content.Intent;
import android.net.Uri;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.ivr.IvrOrderExecuter;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

public class CldShareCallbackListener implements CldShareCallBack {

    private HPSysEnv mSysEnv;

    private HFModeFragment curMode;

    public CldShareCallbackListener(HPSysEnv mSysEnv,
                                    HFModeFragment curMode) {
        this.mSysEnv = mSysEnv;
        this.curMode = curMode;
    }

    @Override
    public void parseGeoCallBack(CldPositionBean positionBean) {

    }

    @Override
    public void ParsePlanRouteCallBack(HPRoutePlanAPI.HPRPPosition[] positionBean, int type) {

    }

    @Override
    public void QRUnknown(String result) {
        result.trim();
    }

    @Override
    public void QROpenUrl(String result) {
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(result);
        mIntent.setData(uri);
        // Needs curMode attached to an activity; Android throws ActivityNotFoundException when no
        // app handles the URI.
        curMode.getActivity().startActivity(mIntent);
    }

    @Override
    public void PoiSearchCallBack(String poiStr) {

    }

    @Override
    public void QRUpgrade(String result) {

    }

    @Override
    public void parseExitApp() {
        // Stopped only when an emulation is running, and before the mode exits.
        if (CldNaviEmulator.getInstance().isInEmu()) {
            CldNaviEmulator.getInstance().stop();
        }
        HFModesManager.exitMode();
        CldModeUtils.exitAppEx(null, false);
    }

    @Override
    public void parseOneKeyNavi(HPRoutePlanAPI.HPRPPosition hpPosition) {
        if (CldNaviEmulator.getInstance().isInEmu()) {
            CldNaviEmulator.getInstance().stop();
        }
        HFModesManager.exitMode();
        IvrOrderExecuter.onBeforeRobotRecall();
        CldRoute.setDest(hpPosition);
        // The destination is read back from CldRoute right after setDest, so the calculation uses
        // the position just stored, together with the current pass list and route preference.
        CldDriveRouteUtil.calRoute(null, CldRoute.getDestination(),
                CldDriveRouteUtil.getPassedList(), null, CldRoutePreUtil.getPreference(), 3, true, true);
    }
}
