/*
 * Receives one broadcast action, reads its integer KEY_TYPE extra and dispatches to one private
 * handler per listed code, and each handler forwards the request to the ProtocolUtils singleton.
 * onReceive puts the context and intent into two fields for a single dispatch and clears them
 * afterwards, so handlers read their inputs from shared state rather than parameters and only find
 * them non-null while onReceive is running. Most handlers first test ProtocolUtils.isNaviStart()
 * and CldModeHome.isEnterHomeMode(). When a handler is ready, it may call startNavi if the app is
 * in the background, then switch to mode "A" and run the command. Otherwise it either drops the
 * request or calls startNavi and hands the intent to startDelayExecuteOrderTimer.
 */
package com.belbetra.cc.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.route.CldRoute;

public class CldStdReceiver extends BroadcastReceiver {
    /**
     * Context of the broadcast being handled. It is non-null only between the assignment in
     * onReceive and the clearing after the switch, and every handler returns early when it is
     * null.
     */
    private Context mContext = null;
    /**
     * Intent of the broadcast being handled, shared with the handlers in place of a parameter.
     * Handlers pass this same object on to ProtocolUtils rather than extracting extras themselves.
     */
    private Intent mContent = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns before either field is assigned, so nothing is dispatched and the
        // caller version is not touched.
        if (intent == null) {
            return;
        }
        // Only this action string is handled. Any other action skips field assignment, the version
        // update and dispatch entirely.
        if ("CLDNAVI_STANDARD_BROADCAST_RECV".equals(intent.getAction())) {
            // The fields must be set before the switch, because the handlers take no parameters
            // and read these fields instead.
            mContext = context;
            mContent = intent;
            // The caller's protocol version decides how some of its extras are read.
            if (intent.hasExtra(CldStdProtocol.VERSION_NUM)) {
                ProtocolUtils.getInstance().setVerOfCaller(intent.getStringExtra(CldStdProtocol.VERSION_NUM));
            }
            // A missing KEY_TYPE yields the default 0, which matches no case, so the broadcast
            // only reaches the clearing below. For example, 10037 routes to searchAround, while
            // 99999 also falls through with no action.
            int key = intent.getIntExtra("KEY_TYPE", 0);
            switch (key) {
                case 10034:
                    startNavi();
                    break;
                case 10037:
                    searchAround();
                    break;
                case 10036:
                    searchKeyWord();
                    break;
                case 10038:
                    naviToPosition();
                    break;
                case 10045:
                    sendFavoriteAddr();
                    break;
                case 10040:
                    naviToFavoriteAddr();
                    break;
                case 10058:
                    setFavoriteAddr();
                    break;
                case 11001:
                    restoreFactory();
                    break;
                case 10021:
                    exitNavi();
                    break;
                case 10010:
                    cancelNavi();
                    break;
                case 10027:
                    setMapUI();
                    break;
                case 10047:
                    setNaviMute();
                    break;
                case 10071:
                    getNaviMute();
                    break;
                case 11002:
                    queryFavoriteInfo();
                    break;
                case 11003:
                    collectCurrentPos();
                    break;
                case 10024:
                    searchAroundEx();
                    break;
                case 10023:
                    searchKeyWordEx();
                    break;
                case 10029:
                    getLocation();
                    break;
                case 10012:
                    displayPoi();
                    break;
                case 100401:
                    getNaviBackground();
                    break;
                case 100701:
                    getNaviState();
                    break;
                case 10017:
                    switchLight();
                    break;
                case 10009:
                    startRouteNavi();
                    break;
                case 10005:
                    setRoutePreference();
                    break;
                case 10006:
                    wholeRoute();
                    break;
                case 10031:
                    setNaviMin();
                    break;
                case 10032:
                    naviWithPass();
                    break;
                case 10018:
                    saveParams();
                    break;
                case 10028:
                    openFavorite();
                    break;
                case 10048:
                    setNaviDisplayMode();
                    break;
                case 10044:
                    setNaviVoiceRole();
                    break;
                case 10049:
                    continueLastRoute();
                    break;
                case 10052:
                    selectPark();
                    break;
                case 10070:
                    openSetFavoriteAddrPage();
                    break;
                case 10055:
                    chooseRouteScheme();
                    break;
                case 100703:
                    goBack();
                    break;
                case 100705:
                    selectLocDisturedType();
                    break;
            }
            // After the handler returns normally, both fields are cleared, so a later handler call
            // outside onReceive hits its null guard and does nothing. Work that outlives this call
            // only gets the intent through what the handler passed to ProtocolUtils.
            mContext = null;
            mContent = null;
        }
    }

    /**
     * 开始导航
     */
    private void startNavi() {
        // Only the context is forwarded, but a null intent still makes this a no-op. There is no
        // navi-started or home-mode test, so this command reaches ProtocolUtils regardless of
        // state.
        if (mContext == null || mContent == null) {
            return;
        }
        ProtocolUtils.getInstance().startNavi(mContext);
    }

    /**
     * 周边搜索
     */
    private void searchAround() {
        if (mContext == null || mContent == null) {
            return;
        }
        // The branches below use these locals for the context and intent. They refer to the same
        // objects as the fields.
        Context context = mContext;
        Intent intent = mContent;
        // The command runs now only when navigation has started and home mode has been entered. If
        // either is false, the else branch takes over.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            // On the ready path, a backgrounded app gets startNavi before the mode switch and the
            // search. In the foreground this call is skipped.
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            // The switch to mode "A" happens before searchAround is called, so the search is
            // issued after the mode change.
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().searchAround(intent);
        } else {
            // In the not-ready case, startNavi is called unconditionally and the whole intent,
            // KEY_TYPE included, goes to startDelayExecuteOrderTimer instead of to searchAround.
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 周边搜索（扩展）
     */
    private void searchAroundEx() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Same readiness test as searchAround, but with no background check. On the ready path,
        // startNavi is therefore never called before the mode switch.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            HFModesManager.returnToMode("A");
            // mContent and the local intent are the same object here, so passing the field is
            // equivalent to passing the local.
            ProtocolUtils.getInstance().searchAroundEx(mContent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 关键字搜索
     */
    private void searchKeyWord() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Same ready/deferred split and background handling as searchAround. Only the ready-path
        // call differs.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().searchKeyWord(intent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 关键字搜索（扩展）
     */
    private void searchKeyWordEx() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Mirrors searchAroundEx: no background check on the ready path. The ProtocolUtils method
        // called is searchKeywordEx, with a lowercase w.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().searchKeywordEx(mContent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 导航到指定位置
     */
    private void naviToPosition() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Unlike the search handlers, the ready path makes no switch to mode "A" before
        // naviToPosition. Only the optional startNavi precedes it.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            ProtocolUtils.getInstance().naviToPosition(intent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 发送收藏夹
     */
    private void sendFavoriteAddr() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // When navigation has not started, the request is dropped outright, with no startNavi and
        // no deferral. No home-mode check applies once it has started.
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        ProtocolUtils.getInstance().sendFavoriteAddr(mContent);
    }

    /**
     * 导航至收藏夹
     */
    private void naviToFavoriteAddr() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Same ready/deferred split as searchAround.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            // This ready-path call receives the context as well as the intent.
            ProtocolUtils.getInstance().naviToFavoriteAddr(mContext, mContent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 设置收藏夹地址
     */
    private void setFavoriteAddr() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Same ready/deferred split as searchAround, ending in setFavoriteAddr with the intent.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().setFavoriteAddr(intent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 恢复出厂设置
     */
    private void restoreFactory() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // The request is dropped when navigation has not started. There is no home-mode or
        // background check.
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        HFModesManager.returnToMode("A");
        // No intent extras are forwarded; restoreFactory runs with no arguments after the switch
        // to mode "A".
        ProtocolUtils.getInstance().restoreFactory();
    }

    /**
     * 退出导航
     */
    private void exitNavi() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Exit only goes ahead on started navigation. It receives the context but not the intent,
        // and no mode switch precedes it.
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        ProtocolUtils.getInstance().exitNavi(context);
    }

    /**
     * 取消导航
     */
    private void cancelNavi() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Outside home mode the cancel request is ignored: there is no deferral and no startNavi.
        // Inside home mode there is no switch to mode "A" before cancelNavi.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            ProtocolUtils.getInstance().cancelNavi();
        }
    }

    /**
     * 界面设置
     */
    private void setMapUI() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Both started navigation and home mode are required. Failing the home-mode check drops
        // the request rather than deferring it, unlike displayPoi.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().setMapUI(intent);
        }
    }

    /**
     * 设置导航静音
     */
    private void setNaviMute() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // No home-mode check applies. Once navigation is started, the mute request is forwarded
        // from any mode, after startNavi if the app is backgrounded.
        if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
            ProtocolUtils.getInstance().startNavi(context);
        }
        ProtocolUtils.getInstance().setNaviMute(intent);
    }

    /**
     * 获取当前的静音状态
     */
    private void getNaviMute() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // A query that needs only started navigation. It is forwarded with no foreground or mode
        // handling.
        ProtocolUtils.getInstance().getNaviMute(mContent);
    }

    /**
     * 查询收藏夹信息
     */
    private void queryFavoriteInfo() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Like getNaviMute, the only gate is started navigation. The intent is passed on
        // unchanged.
        ProtocolUtils.getInstance().queryFavoriteInfo(mContent);
    }

    /**
     * 采集当前位置
     */
    private void collectCurrentPos() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Deferral here happens only when navigation is started but home mode is not, because the
        // earlier return already drops requests when navigation has not started. The startNavi in
        // the else branch therefore always runs on started navigation.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            // Unlike most ready paths, there is no switch to mode "A" before collectCurrentPos.
            ProtocolUtils.getInstance().collectCurrentPos(mContent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 获取当前位置
     */
    private void getLocation() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Receives both the context and the intent, with no home-mode or foreground handling. Only
        // started navigation is required.
        ProtocolUtils.getInstance().getLocation(context, mContent);
    }

    /**
     * 在地图上显示POI
     */
    private void displayPoi() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Ready path as in setMapUI: optional startNavi, mode "A", then displayPoi.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().displayPoi(intent);
        } else {
            // When not in home mode, the intent is deferred without first calling startNavi,
            // unlike the deferred path in searchAround.
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 查询导航后台状态
     */
    private void getNaviBackground() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // The only gate is started navigation. The intent is forwarded as is.
        ProtocolUtils.getInstance().getNaviBackground(mContent);
    }

    /**
     * 获取导航状态
     */
    private void getNaviState() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Outside home mode no state is queried and nothing is deferred. Inside it, no mode switch
        // or startNavi happens first.
        if (CldModeHome.isEnterHomeMode()) {
            ProtocolUtils.getInstance().getNaviState(mContent);
        }
    }

    /**
     * 白天夜晚
     */
    private void switchLight() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Same split as displayPoi. The else branch defers without calling startNavi.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().switchLight(intent);
        } else {
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 开始路线导航
     */
    private void startRouteNavi() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Requires started navigation and home mode. Otherwise the request is dropped, with no
        // deferral.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            // No intent is passed and no switch to mode "A" precedes this call.
            ProtocolUtils.getInstance().startRouteNavi();
        }
    }

    /**
     * 标准化导航路线偏好设置
     */
    private void setRoutePreference() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // A planned route from CldRoute.isPlannedRoute() is also required. For example, started
        // navigation in home mode with no planned route drops the request with nothing deferred.
        if (CldModeHome.isEnterHomeMode() && CldRoute.isPlannedRoute()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().setRoutePreference(mContent);
        }
    }

    /**
     * 标准化导航全览
     */
    private void wholeRoute() {
        if (mContext == null | mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Same three-part gate as setRoutePreference: started navigation, home mode and a planned
        // route. Any one of them being false drops the request.
        if (CldModeHome.isEnterHomeMode() && CldRoute.isPlannedRoute()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().wholeRoute(mContent);
        }
    }

    /**
     * 最小化导航
     */
    private void setNaviMin() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // No mode check and no intent: minimising is forwarded whenever navigation has started.
        ProtocolUtils.getInstance().setNaviMin();
    }

    /**
     * 途经点导航
     */
    private void naviWithPass() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Same ready/deferred split as searchAround, ending in naviWithPass with the intent.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().naviWithPass(intent);
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 保存导航参数
     */
    private void saveParams() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Only started navigation is required, and saveParams takes no arguments.
        ProtocolUtils.getInstance().saveParams();
    }

    /**
     * 打开收藏夹
     */
    private void openFavorite() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Same ready/deferred split as searchAround.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            // openFavorite takes no intent, yet the deferred path below still passes the intent to
            // startDelayExecuteOrderTimer.
            ProtocolUtils.getInstance().openFavorite();
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 设置导航视图模式
     */
    private void setNaviDisplayMode() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Same split as displayPoi, with the ready path ending in setNaviDisplayMode.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().setNaviDisplayMode(intent);
        } else {
            // When not in home mode, the request is deferred without calling startNavi.
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 设置导航语音播报角色
     */
    private void setNaviVoiceRole() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Same split as setNaviDisplayMode: run in home mode, otherwise defer without startNavi.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().setNaviVoiceRole(intent);
        } else {
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 继续导航
     */
    private void continueLastRoute() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        if (CldModeHome.isEnterHomeMode()) {
            // A third condition applies: the static CldModeHome.bPopLastNavi flag must be true. If
            // it is false, the request is dropped even in home mode.
            if (CldModeHome.bPopLastNavi) {
                if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                    ProtocolUtils.getInstance().startNavi(context);
                }
                HFModesManager.returnToMode("A");
                ProtocolUtils.getInstance().continueLastRoute(mContent);
            }
        }
    }

    /**
     * 选择路线规划方案
     */
    private void chooseRouteScheme() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Requires started navigation and home mode but no planned route. No switch to mode "A"
        // precedes chooseRouteScheme.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            ProtocolUtils.getInstance().chooseRouteScheme(mContent);
        }
    }

    /**
     * 标准化导航→停车场选择
     */
    private void selectPark() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }

        // Same three-part gate as setRoutePreference. Without a planned route, park selection is
        // dropped.
        if (CldModeHome.isEnterHomeMode() && CldRoute.isPlannedRoute()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().selectPark(mContent);
        }
    }

    /**
     * 打开设置收藏夹地址页面
     */
    private void openSetFavoriteAddrPage() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        // Same ready/deferred split as searchAround. openSetFavoriteAddrPage takes no intent, but
        // the deferred path keeps the intent.
        if (ProtocolUtils.isNaviStart() && CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().openSetFavoriteAddrPage();
        } else {
            ProtocolUtils.getInstance().startNavi(context);
            ProtocolUtils.getInstance().startDelayExecuteOrderTimer(intent);
        }
    }

    /**
     * 标准化导航过程中返回上一页面
     */
    private void goBack() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Same three-part gate as setRoutePreference, ending in goBack with the intent.
        if (CldModeHome.isEnterHomeMode() && CldRoute.isPlannedRoute()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().goBack(mContent);
        }
    }

    /**
     * 处理 OKH 指令
     */
    private void naviOkh() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }
        // Same gate and ready-path order as setMapUI: started navigation and home mode, optional
        // startNavi, mode "A", then naviOkh with the intent.
        if (CldModeHome.isEnterHomeMode()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().naviOkh(mContent);
        }
    }

    /*
     * 选择定位干扰类型
     */
    private void selectLocDisturedType() {
        if (mContext == null || mContent == null) {
            return;
        }
        Context context = mContext;
        Intent intent = mContent;
        if (!ProtocolUtils.isNaviStart()) {
            return;
        }

        // Same three-part gate as setRoutePreference. The intent is forwarded to
        // selectLocDisturedType after the switch to mode "A".
        if (CldModeHome.isEnterHomeMode() && CldRoute.isPlannedRoute()) {
            if (CldModeUtils.isAppToBackground(CldNaviCtx.getAppContext().getApplicationContext())) {
                ProtocolUtils.getInstance().startNavi(context);
            }
            HFModesManager.returnToMode("A");
            ProtocolUtils.getInstance().selectLocDisturedType(mContent);
        }
    }

}
