/*
 * Panel offering to switch to the Acirt route, with btnLeft to accept and btnRight to dismiss.
 * While it is active it sets the Acirt line type codes, map view parameter 5 and route parameter
 * 22, and onInActive puts them back, so the pairs in onActive and onInActive must be kept as
 * mirror images. The panel exits itself through a delayed hide message that map touches, moves and
 * zooms restart. Accepting either replans or imports the Acirt route and then clears the tip flag
 * shared through CldAvoidUtils.
 */
package com.belbetra.cc.scene.navi.avoid;

import android.os.Handler;
import android.os.Message;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

public class MDLineSwitch extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Private id used only with mHandler, not routed through the module message system.
     */
    private final int MSG_ID_HIDE = 100010;
    /**
     * Delay in milliseconds, 10000 = 10 seconds, before the panel hides itself.
     */
    private final int MSG_ID_DELAYED_TIME = 10000;

    public MDLineSwitch(HMIModuleFragment module) {
        super(module);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the module, so
     * construction has to happen on a thread that has one.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_ID_HIDE:
                    // Checks visibility first so a hide message that arrives after the panel is
                    // already gone does not exit it again.
                    if (mFragment.getModuleMgr().getModuleVisible(MDLineSwitch.class)) {
                        exitModule();
                    }
                    break;
            }
        }
    };

    enum Layer {
        ModeLayer, IconLayer
    }

    enum Widgets {
        btnLeft, btnRight;

        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    @Override
    public void onActive(int animation) {
        super.onActive(animation);
        // 设置避堵线路线型
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtLineTypeCode(10001, 10050);
        CldNvBaseEnv.getHpSysEnv().getMapView().setParams(5,
                new int[]{
                        10007,
                        10007});
        HPDefine.HPLongResult data = new HPDefine.HPLongResult();
        data.setData(1);

        // Route parameter 22 is set to 1 while the panel is active and reset to 0 in onInActive.
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setParams(22, data);
        // Starts the auto-hide countdown, and onReciveMsg restarts it on map interaction.
        mHandler.sendEmptyMessageDelayed(MSG_ID_HIDE, MSG_ID_DELAYED_TIME);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            int lCtrlID = widget.getId();
            switch (Widgets.toEnum(lCtrlID)) {
                case btnLeft:
                    mModuleMgr.setModuleVisible(MDToAvoid.class, false);
                    HPLocAPI.HPLocRefreshResult mLastRefreshResult = new HPLocAPI.HPLocRefreshResult();
                    CldNvBaseEnv.getHpSysEnv().getLocAPI().refreshNavigation(mLastRefreshResult);
                    // 需要重新规划且不在避堵路线上时重算路线，否则导入避堵路线
                    if (mLastRefreshResult.blNeedToReplan && !CldAvoidUtils.getAcirtRouteInfo().bOnRoute) {
                        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().replan(true);
                    }else{
                        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().importAcirtRoute();
                        CldToast.showToast(getContext(), CldAvoidUtils.SWITCH_LINE_TIPS);
                        CldVoiceApi.PlayVoice(CldAvoidUtils.SWITCH_LINE_TIPS,7);
                    }
                    // The tip flag is cleared on both the replan and import paths.
                    CldAvoidUtils.setAcirtDisplayTip(false);

                    exitModule();
                    break;
                case btnRight:
                    // Dismissing leaves the route and the tip flag unchanged.
                    exitModule();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getLayFileName() {
        return "LineSwitch";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Widgets[] wgts = Widgets.values();
        for (Widgets w : wgts) {
            layer.bindWidgetListener(w.name(), w.ordinal(), this);
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object msgParam) {
        super.onReciveMsg(msgId, msgParam);
        // Any map press, move or zoom restarts the countdown, so the panel stays up until 10
        // seconds after the last interaction.
        if (msgId == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS
                || msgId == CldModeHome.MSG_ID_ZOOMIN
                || msgId == CldModeHome.MSG_ID_ZOOMOUT
                || msgId == CLDMessageId.MSG_ID_MAP_MOVING
                || msgId == CLDMessageId.MSG_ID_MAP_MOVE_END
                || msgId == CLDMessageId.MSG_ID_MAP_LONG_PRESS
                || msgId == CLDMessageId.MSG_ID_MAP_MOVE_END) {
            // Removing the pending message before resending keeps at most one hide pending.
            mHandler.removeMessages(MSG_ID_HIDE);
            mHandler.sendEmptyMessageDelayed(MSG_ID_HIDE, MSG_ID_DELAYED_TIME);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Cancels the pending hide so it cannot fire after the module has gone inactive.
        mHandler.removeMessages(MSG_ID_HIDE);
        //还原
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtLineTypeCode(10007, 10007);
        CldNvBaseEnv.getHpSysEnv().getMapView().setParams(5,
                new int[]{
                        10001,
                        10050});
        HPDefine.HPLongResult data = new HPDefine.HPLongResult();
        data.setData(0);
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setParams(22, data);

    }
}
