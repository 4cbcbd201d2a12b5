/*
 * Base for the guidance-screen modules: it holds a snapshot of the current guidance state and
 * refreshes it on demand. onInit fetches the emulator, the guidance API and the map widget, and
 * requires the hosting fragment to implement INaviScene. onUpdate then reloads the guidance info,
 * the junction view, its first pin and the extended pin from that scene, so subclasses must call
 * super.onUpdate before reading those fields. onReciveMsg turns location-refresh and
 * emulator-continue messages into onUpdate(4), so updates run without outside calls.
 */
package com.belbetra.cc.scene.navi.gd;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFMapWidget;

import com.belbetra.cc.map.anim.MapAnim;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.INaviScene;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.util.StringUtil;

import hmi.packages.HPGuidanceAPI;

public abstract class BaseGDModule extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    protected static final String TAG = "== GD ==";
    protected static final boolean DEBUG = false;
    protected static final boolean DEBUG2 = true;
    /**
     * Follows DEBUG, so both camera logging blocks in onUpdate run only when DEBUG is true.
     */
    protected static final boolean DEBUG_CAMERA = DEBUG ? true : false;

    protected CldNaviEmulator pEmuApi;
    protected HPGuidanceAPI pGdApi;

    protected HFMapWidget mMapWidget;
    /**
     * These four fields are overwritten on every onUpdate and are null until the first update has
     * run.
     */
    protected HPGuidanceAPI.HPGDInfo mGdInfo;
    protected HPGuidanceAPI.HPGDJV mGdJv;
    protected HPGuidanceAPI.HPGDPinInfo mFirstPin;
    protected HPGuidanceAPI.HPGDPinExInfo mPinEx;
    protected INaviScene mNaviScene;

    public BaseGDModule(HMIModuleFragment fragment) {
        super(fragment);
    }
    @Override
    public abstract String getLayFileName();

    @Override
    public abstract void onBindCtrl(HMILayer layer);
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    @Override
    public void onInit() {
        super.onInit();
        pEmuApi = CldNaviEmulator.getInstance();
        pGdApi = mSysEnv.getGuidanceAPI();
        mMapWidget = mFragment.getMapWidget();
        // Checked before the cast so a wrong scene fails with a clear message; mMapWidget is
        // already set by then, but mNaviScene stays null.
        if (!(mFragment instanceof INaviScene)) {
            throw new RuntimeException("Current scene haven't implement INaviScene");
        }
        mNaviScene = (INaviScene) mFragment;
    }

    @Override
    public void onActive(int flag) {
        super.onActive(flag);
        CldLog.d(TAG, getName());
    }

    @Override
    public void onUpdate(int flag) {
        super.onUpdate(flag);
        // Needs mNaviScene from onInit, so onUpdate must not run before onInit.
        mGdInfo = mNaviScene.getGDInfo();
        mGdJv = mGdInfo.getJv();
        // Index 0 is the first pin of the junction view.
        mFirstPin = mGdJv.getPinInfo(0);
        mPinEx = mGdInfo.getPinEx();
        if (DEBUG_CAMERA) {
            String infoStr = mPinEx.getCode() + ", " + mPinEx.getType() + ", "
                    + (int) mPinEx.getStatus() + " ["
                    + mPinEx.getTotalLength() + "," + mPinEx.getRemLength() + ","
                    + mPinEx.getSpeedLimit() + "] - ["
                    + mGdInfo.getTotalDistance() + "," + mGdInfo.getRemDistance() + "] - ["
                    + mFirstPin.getTotalLength() + "," + mFirstPin.getRemLength() + "]";
            CldLog.d("Voice-Camera", infoStr);
        }
        // Walks every extended pin by index and logs both the summary and the detail record, each
        // with the return code of its lookup.
        if (DEBUG_CAMERA) {
            int icount = pGdApi.getPinExInfoCount();
            for (int i = 0; i < icount; i++) {
                HPGuidanceAPI.HPGDPinExInfo pPinInfo = new HPGuidanceAPI.HPGDPinExInfo();
                int ret = pGdApi.getPinExInfoByIndex(i, pPinInfo);
                CldLog.v("PinEx", "ret = " + ret + ", Info = " + StringUtil.toString(pPinInfo));
                HPGuidanceAPI.HPGDPinEXInfoDetail pinDetail = new HPGuidanceAPI.HPGDPinEXInfoDetail();
                ret = pGdApi.getPinExDetailByIndex(i, pinDetail);
                CldLog.v("PinEx", "ret = " + ret + ", Detail = " + StringUtil.toString(pinDetail, 2));
            }
        }
    }
    @Override
    public void onReciveMsg(int msgID, Object param) {
        super.onReciveMsg(msgID, param);
        // Both messages pass flag 4, which BaseMDMain.onUpdate uses to re-run its module switch.
        if (msgID == CLDMessageId.MSG_LOC_REFRESHED) {
            onUpdate(4);
        } else if (msgID == CLDMessageId.MSG_EMU_CONTINUE) {
            // While a rotate map animation is running, emulator-continue messages cause no update.
            if (!MapAnimator.hasSpecMapAnim(MapAnim.MapAnimType.Rotate)){
                onUpdate(4);
            }
        }
    }
    @Override
    public void onInActive() {
        CldLog.d(TAG, getName());
        super.onInActive();
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
    }
}
