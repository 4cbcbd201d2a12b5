/*
 * Home map scene of the navigation app: a fragment that creates the on-map modules, keeps a
 * two-level mode state (cruise or route navigation, each with a browse variant, plus
 * silent/operate sub-states), and on each change applies a whole module visibility table together
 * with map cursor, gesture, symbol and junction-view flags through setCurNaviMode. Most input
 * arrives as messages to OnHandleMessage: location refreshes drive guidance, voice and the
 * auto-return and auto-silent timers; map taps and marker clicks move into browse modes and open
 * location panels with a water marker; push-marker route results are finished in dealRouteMsg.
 * Startup prompts (continue last route, app update, damaged data, guide tips) are queued in one
 * static CldSceneDlgMgr under HomeDlgType priorities. Upgrade checks answer through a private
 * Handler that initHandler must build before checkVersion runs.
 */
package com.belbetra.cc.scene.navi;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import cld.navi.voice.utils.CldVoiceRobotUtil;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldCameraDebug;
import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.common.INaviScene;
import com.belbetra.cc.scene.common.MDNavigationBar;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRightToolbar1;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.BaseCommonDialog.PromptDialogListener;
import com.belbetra.cc.scene.frame.BaseSceneDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIMapSceneParams.MapCtrlFlag;
import com.belbetra.cc.scene.frame.HMIMapSceneParams.MapElmDisplayFlag;
import com.belbetra.cc.scene.frame.HMIMapSceneParams.MapProperty;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager.MDState;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.map.mgr.CldMapDownLoadService;
import com.belbetra.cc.scene.map.mgr.CldMapmgrUtil;
import com.belbetra.cc.scene.map.mgr.MDDownloadManage;
import com.belbetra.cc.scene.menu.MDMenu;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.mine.MDKeyHomeToast;
import com.belbetra.cc.scene.mine.about.CldModeQuickGuide1_1;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.mine.kteam.CldHeadOnMap.CldKTHeadInfo;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils.KTMsgID;
import com.belbetra.cc.scene.mine.kteam.CldModeKT;
import com.belbetra.cc.scene.mine.mapshare.MDMapShareToast;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDFullJV;
import com.belbetra.cc.scene.navi.gd.MDHalfJVMap;
import com.belbetra.cc.scene.navi.gd.MDInertia;
import com.belbetra.cc.scene.navi.gd.MDLaneInformationEx;
import com.belbetra.cc.scene.navi.gd.MDMaxedRemind;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.gd.MDNavigationEnd;
import com.belbetra.cc.scene.navi.gd.MDRdOpen;
import com.belbetra.cc.scene.navi.kclan.MDRoadStatusBar;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDAvoidManager;
import com.belbetra.cc.scene.route.MDOnMapDelThrough;
import com.belbetra.cc.scene.search.GasStationSearch.CldSearchNearGasStationUtils;
import com.belbetra.cc.scene.search.MDSearchResult;
import com.belbetra.cc.scene.upgrade.MDDownloadTip;
import com.belbetra.cc.scene.upgrade.MDUpgradeTip;
import com.belbetra.cc.scene.upgrade.bizs.DLDownloaderManager;
import com.belbetra.cc.tnc.CldTncUtils;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.ui.hotspots.CldSpot.HotSpotType;
import com.belbetra.cc.ui.hotspots.CldSpotManager;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widget.SyncToast.OnCancelListener;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI.ICldOemUpgradeOnlineListener;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.cc.util.NewVersionInfo;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.broadcast.CldBroadcastUtils;
import com.belbetra.cc.util.gd.CldEDogNetApi;
import com.belbetra.cc.util.gd.CldEDogUtils;
import com.belbetra.cc.util.gd.CldRoamingGuide;
import com.belbetra.cc.util.gd.CldRoamingGuide.RoamingLaneInfo;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.voiceorder.VoiceorderExecuter;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.navi.cc.R;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.cc.scene.map.mgr.CldFileBpDownloader;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos.PositionInfor;
import com.belbetra.nv.api.search.CldPositonInfos.PositionListener;
import com.belbetra.nv.api.search.CldPositonInfos.PositionType;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldCloudDestination;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.kclan.CldKNvTmc.KTMCWgtSwhStatus;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.update.CldCheckMapVerListener;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.broadcast.CldBroadcastParam.CldBroadcastInfo;
import com.belbetra.ols.sap.bean.CldSapKPParm.CldKFellow;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.search.bean.Spec.PoiSpec;
import com.belbetra.setting.CldSetting;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapAPI.HPMapCarIconInfo;
import hmi.mapctrls.HPMapAPI.HPMdPoiLabel;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPVector2D;
import hmi.packages.HPVoiceAPI;
import hmi.packages.HPWidgetEvent.HPWidgetEventArgument;
import hmi.packages.HPWidgetEvent.HPWidgetKeyArgument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CldModeHome extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface, INaviScene {

    /**
     * Name this scene reports through getSceneName().
     */
    public static final String SCENE_NAME = "A";
    /**
     * Duration argument passed to every CldWaterManager.setWaterOnMap call in this class when a
     * water marker is placed on a tapped or selected point.
     */
    public static final int WATER_DURATION = 300;
    public static final int BASE_OF_DELAYED_CHECK_LICENSE_FAIL = 300;

    /**
     * Delay, in milliseconds, between startDelayAutoCatchPOI queuing MSG_ID_AUTO_CATCH_POI and the
     * message arriving, so a pan that stops is followed half a second later by a lookup at the car
     * icon's browse point.
     */
    public static final int DELAY_MILLIS_MSG_AUTO_CATCH_POI = 500;
    public static final int DELAY_MILLIS_MSG_SCREEN_SILENT = 10000;
    /**
     * Milliseconds that the auto-silent condition in checkAutoChangeCruise_Silent must hold before
     * cruise switches to its silent sub-state; the elapsed time is measured only when a location
     * refresh calls that check.
     */
    public static final int DELAY_AUTO_CHANGE_ECRUISE_TIME = 10000;
    /**
     * Milliseconds the auto-return condition in checkAutoReturnCar must hold before the map goes
     * back to the car; the MSG_ID_SCREEN_SILENT handler uses the same limit to clear an expired
     * timer.
     */
    public static final int DELAY_AUTO_RETURN_CAR_TIME = 13000;
    /**
     * Every message id below is taken from CldMsgId.getAutoMsgID() during static initialization,
     * so handlers must compare msg.what against these fields, never against literal numbers.
     */
    public static final int MSG_ID_CLICK_CARMARKER = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CLICK_GOHOME_PUSHMARKER = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CLICK_GOCAMPANY_PUSHMARKER = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_SWITCH_SCENE_SUBSTATE = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CLICK_RC = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CLICK_KFriend = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_INVITE_JOIN = CldMsgId.getAutoMsgID(); // 车队邀请，参数为邀请消息
    public static final int MSG_ID_MAPSHARE_KF_SHARE = CldMsgId.getAutoMsgID(); // K友分享的地图

    /**
     * MSG_ID_SCREEN_SILENT moves navigation from the operate or whole-route sub-state to silent;
     * it is sent at once by setNaviSub and with a delay by delayIntoSilent. MSG_ID_SCREEN_WAKEUP
     * does the reverse and is removed from the activity queue in onReEnter.
     */
    public static final int MSG_ID_SCREEN_SILENT = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_SCREEN_WAKEUP = CldMsgId.getAutoMsgID();

    /**
     * Asks the home scene to recompute its mode from the route state; when msg.obj is the Integer
     * 1 and the map was in manual cursor mode, the browse center and cursor mode are restored
     * afterwards.
     */
    public static final int MSG_ID_CHECK_MODE_REQ = CldMsgId.getAutoMsgID();

    /**
     * Carries the screen point (an HPVector2D) to look up after a pan stops; onDelayAutoCatchPOI
     * acts on it only while isStartDelayAutoCatchPOI is still set.
     */
    public static final int MSG_ID_AUTO_CATCH_POI = CldMsgId.getAutoMsgID();
    /**
     * The handler clears isStartDelayAutoCatchPOI before sending MSG_ID_AUTO_CATCH_POI with a null
     * point, so onDelayAutoCatchPOI finds the flag false and does nothing unless another path sets
     * the flag in between.
     */
    public static final int MSG_ID_AUTO_CATCH_POI_TO_HOME = CldMsgId.getAutoMsgID();
    /**
     * Sent by onClickCarMarker with the current map center after MDLocation is made visible.
     */
    public static final int MSG_ID_GET_CARMARKER_INFO = CldMsgId.getAutoMsgID();
    /**
     * The payload differs by sender: an HPMdPoiLabel from map taps and address marks, an Integer
     * marker index from onClickPassMark, or a team member's position from onClickKTUser.
     */
    public static final int MSG_ID_PRESS_POI = CldMsgId.getAutoMsgID(); // 地图热点
    /**
     * Payload is the HPWPoint world point chosen in onMapLongPress when no POI label was hit.
     */
    public static final int MSG_ID_PRESS_NONPOI = CldMsgId.getAutoMsgID(); // 非地图热点
    public static final int MSG_ID_PRESS_FAVOR_ADDR = CldMsgId.getAutoMsgID(); // 常用地址
    public static final int MSG_ID_CANCEL_POI_SEARCH = CldMsgId.getAutoMsgID();

    /**
     * Redraws the water at mWhaterPoint with an alternate icon id and hides the location panel
     * group, remembering whether the event or friend panel was open.
     */
    public static final int MSG_ID_SHOW_WATER_FINGER = CldMsgId.getAutoMsgID();

    /**
     * Redraws the water at mWhaterPoint with the default icon, unless the map is showing the whole
     * route.
     */
    public static final int MSG_ID_SHOW_WATER = CldMsgId.getAutoMsgID();

    /**
     * Sent when Back is pressed in eNavi after the sub-state is set to operate.
     */
    public static final int MSG_ID_NAVI_CANCEL = CldMsgId.getAutoMsgID();

    /**
     * msg.obj, when present, is an Integer; 1 means isPop is true for MDNavigating.popGrade.
     */
    public static final int MSG_ID_ROUTE_END = CldMsgId.getAutoMsgID();

    /**
     * Queued with a random delay from onBeforeInit when license validation fails.
     */
    public static final int MSG_ID_CHECK_LICENSE_FAIL = CldMsgId.getAutoMsgID();
    /**
     * Also taken from getAutoMsgID, but used as a module group id: every panel created with it is
     * hidden together by setModuleInVisibleByGroupId(GROUP_ID_Location).
     */
    public static final int GROUP_ID_Location = CldMsgId.getAutoMsgID();

    /**
     * Shows MDDownloadTip, but only while no route is planned.
     */
    public static final int MSG_ID_SHOW_UPDATE_MAP_DATA = CldMsgId.getAutoMsgID();

    /**
     * msg.obj is a Boolean; while it is true, checkAutoChangeCruise_Silent keeps its timer cleared
     * and the handler wakes cruise from silent.
     */
    public static final int MSG_ID_ISVISIBLE_LAYERRIGHT_GPS = CldMsgId.getAutoMsgID();

    /**
     * Zoom, location and view-change messages are used only for statistics events in
     * OnHandleMessage.
     */
    public static final int MSG_ID_ZOOMIN = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_ZOOMOUT = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_LOCATION = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CHANGEVIEW = CldMsgId.getAutoMsgID();
    /**
     * msg.obj is expected to be an HPWPoint; the handler centers the map there, enters a browse
     * mode and queries POI details for that point.
     */
    public static final int MSG_ID_TNC_LOCATION = CldMsgId.getAutoMsgID();

    /**
     * Shows the new-user guide prompt when no route is planned; sent by delayResume on each
     * resume.
     */
    public static final int MSG_ID_SHOWGUIDEDIALOG = CldMsgId.getAutoMsgID();
    /**
     * Queues the go-back tip; sent after a route ends when MDNavigating.popGrade returns false.
     */
    public static final int MSG_ID_SHOWGOBACKGUIDE = CldMsgId.getAutoMsgID();

    /**
     * Sent 3 seconds after initModule so input method setup and the gas station task start after
     * the first screen is built.
     */
    public static final int MSG_ID_DELAY_INIT_KB = CldMsgId.getAutoMsgID();

    /**
     * msg.obj is a SomeArgs whose arg1 Integer decides the outcome: 1 confirms the last route and
     * any other value cancels it; voice-started routes send 2.
     */
    public static final int MSG_ID_CONTINUE_LASTROUTE = CldMsgId.getAutoMsgID(); // 续航

    /**
     * Notification ids routed through notifySceneChanged; the handler for
     * MSG_ID_CONTINUE_LASTROUTE picks one of them from arg1.
     */
    public static final int NTF_ID_CANCEL_CONTINUE_ROUTE = CldMsgId.getAutoMsgID(); // 续航
    public static final int NTF_ID_CONFIRM_CONTINUE_ROUTE = CldMsgId.getAutoMsgID(); // 续航
    /**
     * Sent by handleContinueRoute one second later so the destination question is spoken after the
     * scene starts.
     */
    private static final int MSG_ID_DELAYED_PLAY_CONTINUE_NAVI = CldMsgId.getAutoMsgID(); // 延时播报续航信息

    /**
     * Set outside this class; handleContinueRoute reads it once, queues the continue dialog and
     * resets it to false so the prompt is built once per request.
     */
    public static boolean bPopLastNavi = false;
    public static boolean bShowingLastNaviPrompt = false;
    public static boolean bIsCheckLicenseFail = false;
    /**
     * -1 means no scale is saved. onPause saves the zoom level only when the value is -1, and
     * onReEnter restores and resets it; for example pausing at level 5 stores 5, a second pause
     * keeps 5, and the next re-entry sets zoom 5 and writes -1.
     */
    public static int bakMapScale = -1;
    /**
     * Indexed by map marker ID in the parking push handler, so it must hold an entry at the
     * largest marker ID received before MSG_ID_HOTSPOT_CLICK_PARKING_PUSH arrives.
     */
    public static List<Spec.PoiSpec> mParkingList;

    /**
     * 导航模式
     */
    public static enum NaviMode {
        /**
         * Browse variants are the manual-cursor states; setMapParamsByMode puts eCruise and
         * non-whole-route eNavi into cursor mode 0 and every other combination into cursor mode 1.
         */
        eCruise, // 巡航
        eCruiseBrowse, // 巡航浏览
        eNavi, // 算路导航
        eNaviBrowse // 算路导航浏览
    };

    /**
     * 导航子模式
     */
    public static enum NaviSub {
        /**
         * mDestNaviSub holds the requested sub-state; setCurNaviMode(eNavi) copies it into
         * mCurNaviSub when it applies the matching module table.
         */
        eNavi_Silent, eNavi_Opt, eNavi_POI, eNavi_WholeRoute
    }

    /**
     * 巡航子模式
     */
    public static enum CruiseSub {
        /**
         * Silent cruise enters the e-dog mode and hides most controls; operate cruise shows the
         * navigation bar and toolbars.
         */
        eCruise_Silent, eCruise_Opt
    }

    /**
     * Start time in milliseconds of the auto-silent timer, or 0 when it is not running.
     */
    protected long mWaiteCruiseTime = 0;
    /**
     * Start time in milliseconds of the auto-return timer, or 0 when it is not running.
     */
    protected long mWaitReturnCarTime = 0;

    // 地图上的热点定位点
    private HPWPoint mWhaterPoint = null;

    /********************* member variable ****************************************************/

    protected HPRoutePlanAPI pRpApi;
    /**
     * Used on location refresh to read the current roaming lane info in cruise modes.
     */
    protected HPGuidanceAPI pGdApi;
    /**
     * Redrawn with update(true) on every handled location refresh.
     */
    protected HFMapWidget pMapWidget;

    /**
     * False until the first setCurNaviMode call, which forces that call to apply a module table
     * even when the requested mode equals the default eCruise.
     */
    private boolean mInitMode = false;
    private NaviMode mCurNaviMode = NaviMode.eCruise;
    /**
     * mDestNaviSub is what setNaviSub asked for; mCurNaviSub is what the module table currently
     * shows. The two differ between a setNaviSub call and the next setCurNaviMode(eNavi).
     */
    private NaviSub mDestNaviSub = NaviSub.eNavi_Silent;
    private NaviSub mCurNaviSub = NaviSub.eNavi_Silent;
    private CruiseSub mCruiseSub = CruiseSub.eCruise_Opt;
    /**
     * Cruise sub-state last applied by setCurNaviMode; a difference from mCruiseSub makes
     * setCurNaviMode(eCruise) re-apply the cruise table.
     */
    private CruiseSub mLastCruiseSub = CruiseSub.eCruise_Opt;
    /**
     * Last Boolean from MSG_ID_ISVISIBLE_LAYERRIGHT_GPS.
     */
    private boolean mIsLayerRightShow = false;
    /**
     * Guidance info returned by getGDInfo; refreshed on location updates, on route plan and replan
     * success, and on confirming the last route.
     */
    private HPGDInfo mCurGdInfo = new HPGuidanceAPI.HPGDInfo();
    /**
     * Refreshed on each location update in cruise modes; in silent cruise a lane count above 0
     * shows MDLaneInformationEx.
     */
    public RoamingLaneInfo mRoamingLaneInfo = null;

    /**
     * Set by startDelayAutoCatchPOI, consumed by onDelayAutoCatchPOI, and cleared at the start of
     * every click message, so any click during the delay cancels the pending lookup unless the
     * click branch restores it.
     */
    protected boolean isStartDelayAutoCatchPOI = false;
    /**
     * Set by onReEnter just before it sends MSG_ID_AUTO_CATCH_POI; the next onMapLongPress then
     * skips switching the cursor and opening the panel once and resets it.
     */
    private boolean isReturn = false;
    /**
     * Pan stop sets this false so the following onMapLongPress takes its alternate path: it sets
     * the flag back to true and shows only a water finger instead of opening the O2O panel and
     * sending a press message.
     */
    private boolean isNeedAutoGetPoi = true;

    /********************* member structure ***************************************************/
    private static boolean isEnterHomeMode = false;

    /**
     * Static flag set to true by onInitScene once the startup checks have run.
     */
    public static boolean isEnterHomeMode() {
        return isEnterHomeMode;
    }

    public static void setEnterHomeMode(boolean isEnterHomeMode) {
        CldModeHome.isEnterHomeMode = isEnterHomeMode;
    }

    /**
     * Prompt kinds queued in the static dialog manager; each supplies a priority derived from its
     * declaration position.
     */
    public enum HomeDlgType implements CldSceneDlgMgr.ISceneDlgType {
        eContinueLastRoute, // 当前有进行中的导航，请求续航
        eCloudDest, // 消息提示
        eMapDataDestroy, // 地图数据已损坏,重新下载
        eGoHomeTip, // 贴心小提示1
        eGoBackTip, // 贴心小提示2
        eNewGuide, // 新手引导提示
        eUpdateApp;// app更新

        @Override
        public int getDlgPriority() {
            // Priority is ordinal times 100: eContinueLastRoute gives 0, eGoHomeTip 300 and
            // eUpdateApp 600, so reordering the constants changes every priority.
            return ordinal() * 100;
        }
    }

    /**
     * Static, so queued dialogs are shared by all instances of this scene; each location refresh
     * returns early while mDlgMgr.displaySceneDlg() returns true.
     */
    private static CldSceneDlgMgr mDlgMgr = new CldSceneDlgMgr();
    private static final int TIMER_ID_START_UPDATE_MAP = CldMsgId.getAutoMsgID();

    // 是否有dlg，如果有返回true
    public static boolean isHaveDlg2Show() {
        // True when the manager exists and still holds at least one queued scene dialog.
        return mDlgMgr != null && !mDlgMgr.isSceneDlgEmpty();
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    public NaviMode getCurNaviMode() {
        return mCurNaviMode;
    }

    public NaviSub getCurNaviSub() {
        return mCurNaviSub;
    }

    public CruiseSub getCruiseSub() {
        return mCruiseSub;
    }

    public static void AsyncLoadClass() {

    }

    /**
     * Class.forName with one argument loads and initializes each class, so the module classes'
     * static initializers run here instead of at first creation. The list shares a single try, so
     * the first ClassNotFoundException stops the rest of the list from being loaded here.
     */
    public static void quicklyLoad() {
        try {
            Class.forName(MDGoBackNew.class.getName());
            Class.forName(MDNavigationBar.class.getName());
            Class.forName(MDTheAngletoolBarNew.class.getName());
            Class.forName(MDMaxedRemind.class.getName());
            Class.forName(MDGPS.class.getName());
            Class.forName(MDRoadName.class.getName());
            Class.forName(MDLocation.class.getName());
            Class.forName(MDLocationO2O.class.getName());
            Class.forName(MDParkingDetail.class.getName());
            Class.forName(MDLocationPOI.class.getName());
            Class.forName(MDKFriendOverlap.class.getName());
            Class.forName(MDKFriend.class.getName());
            Class.forName(MDEvent.class.getName());
            Class.forName(MDOnMapDelThrough.class.getName());
            Class.forName(MDKTUsers.class.getName());
            Class.forName(MDKTUser.class.getName());
            Class.forName(MDSourceOpen.class.getName());
            Class.forName(MDLayerOpen.class.getName());
            Class.forName(MDApproachSearch.class.getName());
            Class.forName(MDRoamingTmc.class.getName());
            Class.forName(MDRoamingStatistic.class.getName());
            Class.forName(MDLaneInformationEx.class.getName());
            Class.forName(MDNavigating.class.getName());
            Class.forName(MDRdOpen.class.getName());
            Class.forName(MDHalfJVMap.class.getName());
            Class.forName(MDFullJV.class.getName());
            Class.forName(MDInertia.class.getName());
            Class.forName(MDNavigationEnd.class.getName());
            Class.forName(MDGestureOpt.class.getName());
            Class.forName(MDDownloadTip.class.getName());
            Class.forName(MDRightToolbar1.class.getName());
            Class.forName(MDMenu.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before the modules are created: caches the route, guidance and map APIs, sets window
     * flags, queues the delayed license message, limits the start zoom, and builds the upgrade
     * handler before registering this fragment as message listener.
     */
    @Override
    protected boolean onBeforeInit() {

        pRpApi = sysEnv.getRoutePlanAPI();
        pGdApi = sysEnv.getGuidanceAPI();
        pMapWidget = getMapWidget();
        // Base scale is the smaller of the two screen scale factors; with factors 1.5 and 1.25 the
        // stored base is 1.25.
        CldBaseGlobalvas.getInstance().setBaseScal(Math.min(getXScaleFactor(), getYScaleFactor()));
        // Full screen depends on configuration, while the keep-screen-on flag below is set in
        // every case.
        if (CldConfig.getIns().isFullScreen()) {
            // 全屏
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏

        }
        // 常亮
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (CldConfig.getIns().isNeedInnerVoice()) {
            //初始化内部机器人
            CldVoiceRobotUtil.initVoiceRobot(getActivity());
        }

        //验证license
        String license = CldSetting.getString("cld_license", "").replaceAll(" ", "");
        // Spaces are stripped from the stored license before checking. Non-free builds that fail
        // the check get the failure message after 300 plus nextInt(180) seconds, i.e. 300 to 479
        // s; for example a draw of 42 gives 342 s, sent as 342000 ms.
        if (!CldConfig.getIns().isFreeVer() && !OsalAPI.checkLicense(license)) {
            Random random = new Random(System.currentTimeMillis());
            long delayed = 300 + random.nextInt(180);
            HFModesManager.sendMessageDelayed(null, CldModeHome.MSG_ID_CHECK_LICENSE_FAIL, null, null, delayed * 1000);
        }

        int lCurrZoomLevel = CldMapApi.getZoomLevel();

        HPLocAPI pLocApi = sysEnv.getLocAPI();

        // On a highway the start zoom is forced to 4; elsewhere it is only lowered, so level 5
        // becomes 3 while level 2 stays 2.
        if (pLocApi.isHighWay()) { // 高速公路，地图比例尺设置4
            CldMapApi.setZoomLevel(4);
        } else {
            if (lCurrZoomLevel > 3) { // 首页缺省显示3级
                CldMapApi.setZoomLevel(3); // 非高速公路，地图比例尺设置3
            }
        }
        // initHandler must run here because onInitScene calls checkVersion, which posts to
        // mUpgradeHandler; setOnMessageListener routes messages to OnHandleMessage.
        initHandler();
        setOnMessageListener(this);

        return super.onBeforeInit();
    }

    /**
     * Creates every module this scene shows, in one pass, then queues the delayed input method
     * setup and the map load message. Panels passed GROUP_ID_Location form the group that taps,
     * mode changes and clicks hide together.
     */
    @Override
    public void initModule() {
        CldPerformanceCheck.checkStart("initModule");
        // ----- GoBack----------------
        if (MDGoBackNew.ENBALE_THIS) {
            ModuleFactory.createModule(this, MDGoBackNew.class, true);
        } else {
            ModuleFactory.createModule(this, MDGoBack.class, true);
        }
        ModuleFactory.createModule(this, MDGoBackNewSilent.class, false);
        // ----- MDNavigationBar----------------
        ModuleFactory.createModule(this, MDNavigationBar.class, false);
        // ----- MDTheAngletoolBarNew----------------
        ModuleFactory.createModule(this, MDTheAngletoolBarNew.class);

        // ----- MDMaxedRemind----------------
        ModuleFactory.createModule(this, MDMaxedRemind.class, false);

        KCenterUtil.getInstance().initKCenterService(getContext()); // K中心
        // ----- GPS----------------
        ModuleFactory.createModule(this, MDGPS.class, false);
        // ----- RoadName--------------
        ModuleFactory.createModule(this, MDRoadName.class, CldRoute.isPlannedRoute(), 0, 0, null);
        // ----- MDLocaton--------------
        ModuleFactory.createModule(this, MDLocation.class, false, GROUP_ID_Location, null);
        ModuleFactory.createModule(this, MDLocationO2O.class, false, GROUP_ID_Location, null);
        ModuleFactory.createModule(this, MDParkingDetail.class, false, GROUP_ID_Location, null);
        // -----Return car--------------
        ModuleFactory.createModule(this, MDReturnCar.class, false);
        ModuleFactory.createModule(this, MDContinueNavi.class, false);
        ModuleFactory.createModule(this, MDLocationPOI.class, false, GROUP_ID_Location, null);
        // -----Big--------------
        ModuleFactory.createModule(this, MDKFriendOverlap.class, false, GROUP_ID_Location, null);
        ModuleFactory.createModule(this, MDKFriend.class, false, GROUP_ID_Location, null);
        ModuleFactory.createModule(this, MDEvent.class, false, GROUP_ID_Location, null);
        ModuleFactory.createModule(this, MDOnMapDelThrough.class, false, GROUP_ID_Location, null);
        ModuleFactory.createModule(this, MDKTUsers.class, false, GROUP_ID_Location, null);
        ModuleFactory.createModule(this, MDKTUser.class, false, GROUP_ID_Location, null);

        ModuleFactory.createModule(this, MDSourceOpen.class, false);
        ModuleFactory.createModule(this, MDLayerOpen.class, false);
        ModuleFactory.createModule(this, MDApproachSearch.class, false);

        ModuleFactory.createModule(this, MDRoamingTmc.class, false);
        ModuleFactory.createModule(this, MDRoamingStatistic.class, false);
        ModuleFactory.createModule(this, MDLaneInformationEx.class, false);
        ModuleFactory.createModule(this, MDNavigating.class, false);
        ModuleFactory.createModule(this, MDRdOpen.class, false);
        ModuleFactory.createModule(this, MDHalfJVMap.class, false);
        ModuleFactory.createModule(this, MDRoadStatusBar.class, false);
        ModuleFactory.createModule(this, MDSourceOpen.class, false);
        ModuleFactory.createModule(this, MDLayerOpen.class, false);
        ModuleFactory.createModule(this, MDFullJV.class, false);
        ModuleFactory.createModule(this, MDInertia.class, false);
        ModuleFactory.createModule(this, MDNavigationEnd.class, false);
        ModuleFactory.createModule(this, MDGestureOpt.class, true);
        ModuleFactory.createModule(this, MDDownloadTip.class, false);

        // MDRightToolbar1(放大缩小), MDMenu(侧边菜单)
        ModuleFactory.createModule(this, MDRightToolbar1.class, false);
        ModuleFactory.createModule(this, MDMenu.class, false);

        // 延时初始化输入法
        HFModesManager.sendMessageDelayed(null, MSG_ID_DELAY_INIT_KB, null, null, 3000);
        // 延时加载地图
        HFModesManager.sendMessage(null, CldModeMap.MSG_ID_DELAY_LOAD_MAP, null, null);
        CldPerformanceCheck.checkEnd("initModule");
    }

    /**
     * Each resume resets the timers and re-runs the resume checks in delayResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        delayResume();
        CldPerformanceCheck.checkSingle("Home display");
    }

    /**
     * Clears both timers so time spent in the background does not count, shows the offline-map tip
     * when the car's city has no offline map, queues the go-home tip when its settings allow,
     * requests the guide prompt and checks team messages. A scene resumed in silent cruise is
     * switched back to operate cruise and a mode check is requested.
     */
    private void delayResume() {
        clearReturnCarTime();
        clearChangeeCruiseTime();
        // 当前城市无离线地图时提示下载
        if (!CldSetting.getBoolean("map_downloadtip")
                && !CldMapMgrUtil.isOfflineMapExist(CldModeUtils.getCarPosition().getPoint(), null)
                && !CldRoute.isPlannedRoute()) {
            getModuleMgr().setModuleVisible(MDDownloadTip.class, true);
            MDDownloadTip downloadTip = getModuleMgr().getModule(MDDownloadTip.class);
            if (downloadTip != null && downloadTip.lblContent != null) {
                downloadTip.lblContent.setText(getResources().getString(R.string.no_currentcity_map_tip));
            }
        }
        // A planned route hides the tip in all cases, including one shown by an earlier resume.
        if (CldRoute.isPlannedRoute() && true == getModuleMgr().getModuleVisible(MDDownloadTip.class)) {
            getModuleMgr().setModuleVisible(MDDownloadTip.class, false);
        }
        // 贴心小提示-回家引导
        if (CldConfig.getIns().isNeedGestureGuideTip() && CldSetting.getBoolean("need_show_go_home_guide", false)
                && !CldSetting.getBoolean("gohomeguide", false) && !CldSetting.getBoolean("nexttimeshow", false)) {
            mDlgMgr.addHomeDlg(HomeDlgType.eGoHomeTip,
                    new BaseSceneDialog(this, "Use1", "UseLayer", new String[] { "btnUse" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    setModuleWithMask(false);
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) {
                        dismiss();
                        CldSetting.put("gohomeguide", true);
                    }
                }

                @Override
                public boolean onKeyBack() {
                    dismiss();
                    CldSetting.put("gohomeguide", true);
                    return true;
                }
            });
        }
        HFModesManager.sendMessage(null, MSG_ID_SHOWGUIDEDIALOG, null, null);
        CldKTUtils.getInstance().checkTeamMsg();
        // The listener returns a fixed resource id for picture entries whose eCatalog is 12 and 0
        // for all other entries.
        if (CldConfig.getInnerConfig().isShowTrafficLightOnMap()) {
            HWPicresAPI picResApi = (HWPicresAPI) sysEnv.getPicresAPI();
            picResApi.setGetUIDByResInfoListener(new HWPicresAPI.HWGetUIDByResInfoInterface() {
                @Override
                public int GetUIDByResInfoInter(Object resInfo) {
                    if (resInfo instanceof HWPicresAPI.HWPRInfo) {
                        HWPicresAPI.HWPRInfo info = (HWPicresAPI.HWPRInfo) resInfo;
                        if (info.eCatalog == 12) {
                            return 4210300;
                        }
                    }
                    return 0;
                }
            });
        }
        // Returning to a scene left in silent cruise wakes it into operate cruise and requests a
        // mode check.
        if (mCurNaviMode.equals(NaviMode.eCruise) && mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
            setCruiseSub(CruiseSub.eCruise_Opt);
            sendMessage(null, MSG_ID_CHECK_MODE_REQ, null, null);
        }
    }

    /**
     * Sets the scene and map display flags, picks the starting mode from the route state, and,
     * when the run gate passes, handles versions, damaged data, the continue-route prompt,
     * favourites, traffic timers and the guide tips.
     */
    @Override
    protected void onInitScene() {

        getSceneParams().setNeedPlayGDVoice(false);
        getSceneParams().setNeedRefreshGPSOnMap(false);
        getMapParams().setMapElmDisplay(MapElmDisplayFlag.eSafeCamera, true);
        getMapParams().setMapElmDisplay(MapElmDisplayFlag.eKTHead, true);
        getMapParams().setMapElmDisplay(MapElmDisplayFlag.eWater, true);
        // A planned route is displayed at once only when the pop-last-route configuration is off;
        // otherwise the route is offered through the continue dialog from handleContinueRoute.
        if (CldRoute.isPlannedRoute() && !CldConfig.getIns().isNeedPopLastRoute()) {
            pRpApi.display(pRpApi.getCurSelectedCondition());
            setCurNaviMode(NaviMode.eNavi);
            CldDriveRouteUtil.setSugRouteOverpassJVMapVer();// 条件接口
            CldKclanUtil.tryToUpdateKClanEvent();// tmc
            checkCurNaviMode();
        } else {
            setCurNaviMode(NaviMode.eCruise);
        }
        mCurGdInfo = CldGuide.getGdInfo(false, false);

        delayIntoSilent();
        clearReturnCarTime();
        // The startup work runs unless this is a CR app whose package is not installed and which
        // cannot run navigation.
        if (!KCenterUtil.getInstance().isCRApp() || KCenterUtil.getInstance().isPkgInstalled()
                || KCenterUtil.getInstance().isCanRunNavi()) {
            // update_data_later together with a stored new version equal to the project version
            // shows the download tip, unless a route is planned.
            if (CldSetting.getBoolean("update_data_later")) {
                String newVersionNo = CldSetting.getString("new_version_no");
                if (!TextUtils.isEmpty(newVersionNo) && newVersionNo.equalsIgnoreCase(OsalAPI.projectVer())) {
                    if (!CldRoute.isPlannedRoute()) {
                        getModuleMgr().setModuleVisible(MDDownloadTip.class, true);
                    }
                }
            }
            // When the installed package version differs from the stored old version, the
            // downloaded package is deleted; both values must be non-null.
            String old_version = CldSetting.getString("old_version_no");
            String cur_version = ApkUtil.getPackageVersion(CldNaviCtx.getAppContext());
            if (null != cur_version && null != old_version) {
                if (!cur_version.equals(old_version)) {
                    ApkUtil.deleteApk();
                }
            }
            //檢查最新版本升級
            checkVersion();
            // 地图数据损坏提示
            handleMapDataDestroy();
            // 处理是否需要续航确认窗口
            handleContinueRoute();
            // 是否在地图上显示收藏点
            CldFavorAddrOnMap.getIns().setDisplay(CldSetting.getBoolean("is_show_collection_poi", false));

            // Starts the traffic update timer and drops any custom route start point before the
            // home map is shown.
            CldKclanUtil.startKtmcTryUpdateTimer();//tmc 路况

            CldDriveRouteUtil.clearManualStartPos(); //清除算路模式自定义起点

            // Shows a toast when the map manager reports at least one loaded map update.
            if (CnvMapMgr.getInstance().getLoadMapNum() > 0) {
                CldToast.showToast(getActivity(), R.string.map_has_updata_offlinemap, 0);
            }
            // 记录首页标记点
            HPWPoint destShowPoint = new HPWPoint();
            // The home destination marker is read from settings; with no stored values both
            // coordinates are 0.
            long x = CldSetting.getLong("no_navition_dest_x", 0L);
            long y = CldSetting.getLong("no_navition_dest_y", 0L);
            destShowPoint.setX(x);
            destShowPoint.setY(y);
            CldDriveRouteUtil.setDestShowPos(destShowPoint);
            setEnterHomeMode(true);

            // 贴心小提示-未设置家和公司时，第三次进入显示回家引导
            if (CldConfig.getIns().isNeedGestureGuideTip() && !CldSetting.getBoolean("gohomeguide", false)
                    && !OftenUsedPlace.getInstance().isHomeSet() && !OftenUsedPlace.getInstance().isCompanySet()) {
                // The entry counter goes 0 to 1 on the first entry and 1 to 2 on the second; from
                // the third entry on it stays at 2 and the tip is queued on each entry until
                // gohomeguide is stored or home or company is set.
                int guide_time = CldSetting.getInt("enter_app_guide", 0);
                if (guide_time == 2) {
                    mDlgMgr.addHomeDlg(HomeDlgType.eGoHomeTip,
                            new BaseSceneDialog(this, "Use1", "UseLayer", new String[] { "btnUse" }) {
                        @Override
                        public void onInitDlg(HMILayer layer) {
                            setModuleWithMask(false);
                        }
                        @Override
                        public void onClickDlg(HFBaseWidget widget) {
                            if (widget.getId() == 0) {
                                dismiss();
                                CldSetting.put("gohomeguide", true);
                            }
                        }
                        @Override
                        public boolean onKeyBack() {
                            dismiss();
                            CldSetting.put("gohomeguide", true);
                            return true;
                        }
                    });
                } else {
                    CldSetting.put("enter_app_guide", guide_time + 1);
                }
            }

            // 贴心小提示-设置了下次显示标志时显示回家引导
            if (CldConfig.getIns().isNeedGestureGuideTip() && CldSetting.getBoolean("nexttimeshow", false)
                    && !CldSetting.getBoolean("gohomeguide", false)) {
                // The tip requested through nexttimeshow is queued on each entry until gohomeguide
                // is stored.
                mDlgMgr.addHomeDlg(HomeDlgType.eGoHomeTip,
                        new BaseSceneDialog(this, "Use1", "UseLayer", new String[] { "btnUse" }) {
                    @Override
                    public void onInitDlg(HMILayer layer) {
                        setModuleWithMask(false);
                    }
                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        if (widget.getId() == 0) {
                            dismiss();
                            CldSetting.put("gohomeguide", true);
                        }
                    }
                    @Override
                    public boolean onKeyBack() {
                        dismiss();
                        CldSetting.put("gohomeguide", true);
                        return true;
                    }
                });
            }

            //地图数据下载错误提示
            CldMapDownLoadService.showShowErrTip(HFModesManager.getCurrentContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the K center service and stops both downloaders before the base class tears down
     * the fragment.
     */
    @Override
    public void onDestroy() {
        KCenterUtil.getInstance().releaseKCenterService(getContext());
        // 停止下载
        DLDownloaderManager.getDownloadInstance().stop();
        CldMapmgrUtil.exitOperation(MDDownloadManage.downLoadService);
        super.onDestroy();
    }

    /**
     * Hides the sync toast and stores the zoom level once; see bakMapScale for the -1 rule.
     */
    @Override
    public void onPause() {
        SyncToast.dismiss();
        // 保存进入后台时的地图比例尺
        if (-1 == bakMapScale) {
            bakMapScale = CldMapApi.getZoomLevel();
            CldLog.d("BAK-MAP-SCALE", "onPause bakeup bakMapScale=" + bakMapScale);
        }
        super.onPause();
    }

    /**
     * Re-syncs the map with the saved mode when the scene comes back to the top: fixes the cursor
     * mode, refreshes guidance, restarts the silent delay, restores the water center and saved
     * zoom, and re-sends a pending POI lookup.
     */
    @Override
    protected boolean onReEnter() {
        checkMapCustureMode();
        boolean mapshouldBrowse = false;
        // In the whole-route sub-state the route is refitted into the largest clear map rectangle
        // when the map does not already hold the whole-route property.
        if (CldRoute.isPlannedRoute() && isWholeRouteSubMode()
                && !getMapParams().isFinalMapProperty(MapProperty.eMapWholeRoute)) {
            mapshouldBrowse = true;
            CldMapApi.cancelWholeRoute();
            CldMapApi.showWholeRoute(getMapParams().getMaxPureMapRect().left, getMapParams().getMaxPureMapRect().top,
                    getMapParams().getMaxPureMapRect().width(), getMapParams().getMaxPureMapRect().height());
        } else {
            switch (mCurNaviMode) {
                case eCruise:
                case eNavi:
                    mapshouldBrowse = false;
                    break;
                case eCruiseBrowse:
                case eNaviBrowse:
                    mapshouldBrowse = true;
                    break;
            }
        }
        // 进入主页要根据mCurNaviMode设置地图浏览模式
        if (CldMapApi.getMapCursorMode() == 1 && !mapshouldBrowse) { // 地图手动状态下
            // The map is manual but the mode is not a browse mode: it returns to follow mode
            // unless the O2O panel is open, and stays manual only while MDReturnCar is visible.
            if (!getModuleMgr().getModuleVisible(MDLocationO2O.class)) { // 没有出现Loc面板
                if (getModuleMgr().getModuleVisible(MDReturnCar.class)) {
                    CldMapApi.setMapCursorMode(1);
                } else {
                    CldMapApi.setMapCursorMode(0);
                }
            }
        } else if (CldMapApi.getMapCursorMode() == 0 && mapshouldBrowse) {
            // The reverse case: a browse mode with a following map switches the map to manual.
            CldMapApi.setMapCursorMode(1);
        }
        mCurGdInfo = CldGuide.getGdInfo(false, false);
        checkCurNaviMode();
        delayIntoSilent();
        clearReturnCarTime();

        // 浏览状态下地图中心恢复到水滴位置
        if (null != mWhaterPoint) {
            // The map is recentred on the water only when a water still exists at that point and
            // the map is manual.
            if (CldWaterManager.isHaveWaters(mWhaterPoint) != null && CldMapApi.getMapCursorMode() == 1) {
                CldMapApi.setBMapCenter(mWhaterPoint);
            }
        }

        // 进入后台再返回时恢复地图比例尺到进入后台时
        if (-1 != bakMapScale) {
            // Restores the zoom saved in onPause and marks the slot empty again.
            CldLog.d("BAK-MAP-SCALE", "restore bakMapScale=" + bakMapScale);
            CldMapApi.setZoomLevel(bakMapScale);
            bakMapScale = -1;
        }

        CldKclanUtil.tryToUpdateKClanEvent();

        // Drops a queued wake-up so returning to the scene does not leave the silent sub-state.
        if (getActivity() instanceof BaseHFMapActivity) {
            ((BaseHFMapActivity)getActivity()).removeMessages(MSG_ID_SCREEN_WAKEUP);
        }

        // A lookup pending from before leaving the scene is re-sent with the car icon's browse
        // point, but only when no map properties changed; isReturn makes the resulting
        // onMapLongPress skip the cursor and panel change once.
        if ((true == isStartDelayAutoCatchPOI) && (CldMapApi.getMapCursorMode() == 1)) {
            HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
            HPMapView pMapView = sysEnv.getMapView();
            pMapView.getCarIconInfo(true, false, carIconInfo);
            HPPoint browserPoint = carIconInfo.getBrowserPoint();
            HPVector2D screenPoint = new HPVector2D();
            screenPoint.set(browserPoint.getX(), browserPoint.getY());
            if (getMapParams().getChangedMapProperties().size() == 0) {
                isReturn = true;
                sendMessage(null, MSG_ID_AUTO_CATCH_POI, screenPoint, Integer.valueOf(0));
            }
        }

        // Stored scene map parameters are cleared before the base re-entry handling runs.
        clearStoreSceneMapParams();
        return super.onReEnter();
    }

    /**
     * Keeps the mode consistent with the route: a pending lookup in a changed manual map falls
     * back to the non-browse mode, cruise with a route becomes silent navigation, and navigation
     * without a route becomes cruise. For example eCruiseBrowse with a route becomes eNavi with
     * the silent sub-state.
     */
    protected void checkCurNaviMode() {
        boolean isNeedChangeState = false;
        if (getMapParams().getChangedMapProperties().size() > 0) {
            isNeedChangeState = true;
        }
        // All three must hold: changed map properties, a pending delayed lookup and manual cursor
        // mode.
        if ((isNeedChangeState == true) && (true == isStartDelayAutoCatchPOI) && (CldMapApi.getMapCursorMode() == 1)) {
            if (CldRoute.isPlannedRoute()) {
                setNaviSub(NaviSub.eNavi_Silent);
                setCurNaviMode(NaviMode.eNavi);
            } else {
                setCurNaviMode(NaviMode.eCruise);
            }
        } else if ((mCurNaviMode.equals(NaviMode.eCruise) || mCurNaviMode.equals(NaviMode.eCruiseBrowse))
                && CldRoute.isPlannedRoute()) {
            setNaviSub(NaviSub.eNavi_Silent);
            setCurNaviMode(NaviMode.eNavi);
        } else if ((mCurNaviMode.equals(NaviMode.eNavi) || mCurNaviMode.equals(NaviMode.eNaviBrowse))
                && !CldRoute.isPlannedRoute()) {
            setCurNaviMode(NaviMode.eCruise);
        }
    }

    /**
     * Records the requested sub-state; silent turns gestures off and sends MSG_ID_SCREEN_SILENT at
     * once, while other sub-states turn gestures on and schedule a delayed silent switch.
     */
    private void setNaviSub(NaviSub enaviSlient) {
        mDestNaviSub = enaviSlient;
        if (enaviSlient.equals(NaviSub.eNavi_Silent)) {
            getMapParams().setMapCtrlFlag(MapCtrlFlag.eGesture, false);
            sendMessage(null, MSG_ID_SCREEN_SILENT, null, null);
        } else {
            getMapParams().setMapCtrlFlag(MapCtrlFlag.eGesture, true);
            delayIntoSilent();
        }

        // Already in eNavi, the call re-applies the table because setCurNaviMode sees mCurNaviSub
        // differ from mDestNaviSub; in other modes the caller applies it through its own
        // setCurNaviMode.
        if (mCurNaviMode.equals(NaviMode.eNavi)) {
            setCurNaviMode(NaviMode.eNavi);
        }
    }

    /**
     * Only stores the value; setCurNaviMode(eCruise) later compares it with mLastCruiseSub to
     * decide whether to re-apply the table.
     */
    private void setCruiseSub(CruiseSub sub) {
        mCruiseSub = sub;
    }

    public boolean isWholeRouteSubMode() {
        // True only in eNavi with the whole-route sub-state already applied, not merely requested.
        if (mCurNaviMode.equals(NaviMode.eNavi) && mCurNaviSub.equals(NaviSub.eNavi_WholeRoute)) {
            return true;
        } else {
            return false;
        }
    }
    
    // 静默状态下关闭地图手势，其他状态打开
    private void checkMapCustureMode() {
        // Gestures are off only in silent navigation and silent cruise; every other combination
        // turns them on.
        if ((mCurNaviMode.equals(NaviMode.eNavi) && (mCurNaviSub.equals(NaviSub.eNavi_Silent)))
                || (mCurNaviMode.equals(NaviMode.eCruise) && (mCruiseSub.equals(CruiseSub.eCruise_Silent)))) {
            getMapParams().setMapCtrlFlag(MapCtrlFlag.eGesture, false);
        } else {
            getMapParams().setMapCtrlFlag(MapCtrlFlag.eGesture, true);
        }
    }

    /**
     * Leaves the e-dog mode unless in silent cruise, re-evaluates gestures, sets the cursor mode,
     * and enables junction views and overpass junction data only in eNavi.
     */
    private void setMapParamsByMode(NaviMode mode) {
        // 不处于巡航静默状态时退出电子狗模式
        if (CldEDogUtils.getInstance().isEDogMode() && (!mCurNaviMode.equals(NaviMode.eCruise) || !mCruiseSub.equals(CruiseSub.eCruise_Silent))){
            CldEDogUtils.getInstance().exitEDogMode();
        }
        checkMapCustureMode();
        // For example eNavi with the whole-route sub-state gets cursor mode 1, eNaviBrowse gets 1
        // and eCruise gets 0.
        if ((mode.equals(NaviMode.eNavi) && !mCurNaviSub.equals(NaviSub.eNavi_WholeRoute))
                || mode.equals(NaviMode.eCruise)) {
            CldMapApi.setMapCursorMode(0);
        } else {
            CldMapApi.setMapCursorMode(1);
        }
        // 地图条件接口开关
        CldMapApi.setSugRouteOverpassJVIsEnabled(mode.equals(NaviMode.eNavi) ? true : false);
        // JV显示开关
        CldGuide.setJvVisible(mode.equals(NaviMode.eNavi) ? true : false);
    }

    /**
     * Applies a mode: the symbol switch runs first against the old mode, then the body runs on the
     * first call, on a mode change, on a pending navigation sub-state or on a changed cruise
     * sub-state; otherwise nothing else happens. Each branch sets a full visibility table and the
     * map parameters are applied after it.
     */
    private void setCurNaviMode(NaviMode mode) {
        checkMapSymbol(mode);
        if (!mInitMode || !mCurNaviMode.equals(mode) || (mode.equals(NaviMode.eNavi) && !mCurNaviSub.equals(mDestNaviSub))
                || (mode.equals(NaviMode.eCruise) && !mCruiseSub.equals(mLastCruiseSub))) {
            mInitMode = true;
            // MSG_ID_SWITCH_SCENE_SUBSTATE is broadcast with the new mode only when the mode
            // really changes, not on sub-state changes.
            if (!mCurNaviMode.equals(mode)) {

                mCurNaviMode = mode;
                HFModesManager.sendMessage(null, MSG_ID_SWITCH_SCENE_SUBSTATE, mCurNaviMode, null);
            }
            // Entering cruise closes every location panel and removes existing waters.
            if (mode.equals(NaviMode.eCruise)) {
                getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location);
                if (CldWaterManager.getWaterNums() > 0) {
                    CldWaterManager.destroy();
                }
                CldLog.d("ShowSpeed--", "setCurNaviMode isShow=" + CldGdUtils.isInTravelSpeed());
                // Recorded so the same cruise sub-state does not re-apply this table on later
                // calls.
                mLastCruiseSub = mCruiseSub;
                if (mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                    // 巡航静默时进入电子狗模式
                    CldEDogUtils.getInstance().enterEDogMode();
                    // Silent cruise keeps the GPS and right toolbar, shows the speed reminder
                    // while travel speed is reached, and shows the silent go-back button according
                    // to the oil mass prompt state.
                    getModuleMgr().setModuleVisible(
                            new MDState(MDNavigationBar.class, false),
                            new MDState(MDRoadName.class, false),
                            new MDState(MDGoBackNew.class, false),
                            new MDState(MDGoBackNewSilent.class, CldSearchNearGasStationUtils.getOilMassPromptBtnState()),
                            new MDState(MDContinueNavi.class, false), 
                            new MDState(MDRightToolbar.class, true),
                            new MDState(MDRightToolbar1.class, false),  // 巡航静默不要显示放大缩小按钮
                            new MDState(MDTheAngletoolBarNew.class, false),  // 巡航静默不要显示2D模式选择按钮
                            new MDState(MDGPS.class, true),
                            new MDState(MDRoamingTmc.class, false),
                            new MDState(MDRoamingStatistic.class, false),
                            new MDState(MDLaneInformationEx.class, false),
                            new MDState(MDMaxedRemind.class, CldGdUtils.isInTravelSpeed()),
                            new MDState(MDNavigating.class, false),
                            new MDState(MDHalfJVMap.class, false),
                            new MDState(MDRdOpen.class, false),
                            new MDState(MDRoadStatusBar.class, false),
                            new MDState(MDSourceOpen.class, false),
                            new MDState(MDLayerOpen.class, false),
                            new MDState(MDApproachSearch.class, false), 
                            new MDState(MDInertia.class, false),
                            new MDState(MDMenu.class, false),  // 巡航静默不要显示侧边栏
                            new MDState(MDFullJV.class, false)
                            );

                } else {
                    getModuleMgr().setModuleVisible(
                            new MDState(MDNavigationBar.class, true),
                            new MDState(MDRoadName.class, false),
                            new MDState(MDGoBackNew.class, true),
                            new MDState(MDGoBackNewSilent.class, false),
                            new MDState(MDContinueNavi.class, false),
                            new MDState(MDRightToolbar.class, true),
                            new MDState(MDRightToolbar1.class, false),
                            new MDState(MDTheAngletoolBarNew.class, true),
                            new MDState(MDGPS.class, false),
                            new MDState(MDRoamingTmc.class, false),
                            new MDState(MDRoamingStatistic.class, false),
                            new MDState(MDLaneInformationEx.class, false),
                            new MDState(MDMaxedRemind.class, false),
                            new MDState(MDNavigating.class, false),
                            new MDState(MDHalfJVMap.class, false),
                            new MDState(MDRdOpen.class, false),
                            new MDState(MDRoadStatusBar.class, false),
                            new MDState(MDSourceOpen.class, false),
                            new MDState(MDLayerOpen.class, false),
                            new MDState(MDApproachSearch.class, false), 
                            new MDState(MDInertia.class, false),
                            new MDState(MDFullJV.class, false)
                            );
                }
            } else if (mode.equals(NaviMode.eCruiseBrowse)) {
                // Browse forces the cruise sub-state back to operate and shows the return-to-car
                // button.
                setCruiseSub(CruiseSub.eCruise_Opt);
                getModuleMgr().setModuleVisible(
                        new MDState(MDNavigationBar.class, true),
                        new MDState(MDRoadName.class, false),
                        new MDState(MDGoBackNew.class, true),
                        new MDState(MDGoBackNewSilent.class, false),
                        new MDState(MDReturnCar.class, true),
                        new MDState(MDRightToolbar.class, true),
                        new MDState(MDRightToolbar1.class, false),
                        new MDState(MDTheAngletoolBarNew.class, true),
                        new MDState(MDGPS.class, false), 
                        new MDState(MDRoamingTmc.class, false),
                        new MDState(MDRoamingStatistic.class, false),
                        new MDState(MDLaneInformationEx.class, false),
                        new MDState(MDMaxedRemind.class, false),
                        new MDState(MDNavigating.class, false),
                        new MDState(MDHalfJVMap.class, false),
                        new MDState(MDRdOpen.class, false),
                        new MDState(MDRoadStatusBar.class, false),
                        new MDState(MDSourceOpen.class, false),
                        new MDState(MDLayerOpen.class, false),
                        new MDState(MDApproachSearch.class, false), 
                        new MDState(MDInertia.class, false),
                        new MDState(MDFullJV.class, false)
                        );
            } else if (mode.equals(NaviMode.eNavi)) {
                // The requested navigation sub-state becomes current here, before the table that
                // depends on it.
                mCurNaviSub = mDestNaviSub;
                setCruiseSub(CruiseSub.eCruise_Opt);
                if (mDestNaviSub.equals(NaviSub.eNavi_POI)) {
                    getModuleMgr().setModuleVisible(
                            new MDState(MDNavigationBar.class, false),
                            new MDState(MDRoadName.class, true),
                            new MDState(MDGoBackNew.class, true),
                            new MDState(MDGoBackNewSilent.class, false),
                            new MDState(MDTheAngletoolBarNew.class, true),
                            new MDState(MDGPS.class, false),
                            new MDState(MDRoamingTmc.class, false),
                            new MDState(MDRoamingStatistic.class, false),
                            new MDState(MDLaneInformationEx.class, false),
                            new MDState(MDMaxedRemind.class, false),
                            new MDState(MDNavigating.class, false),
                            new MDState(MDHalfJVMap.class, false),
                            new MDState(MDRdOpen.class, false),
                            new MDState(MDRoadStatusBar.class, false),
                            new MDState(MDSourceOpen.class, false),
                            new MDState(MDLayerOpen.class, false),
                            new MDState(MDApproachSearch.class, false), 
                            new MDState(MDInertia.class, false),
                            new MDState(MDFullJV.class, false)
                            );
                } else if (mDestNaviSub.equals(NaviSub.eNavi_WholeRoute)) {
                    // In this branch mDestNaviSub is the whole-route value, so MDGoBackNew follows
                    // only the rearview configuration and MDGoBackNewSilent is visible.
                    getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location);
                    if (CldWaterManager.getWaterNums() > 0) {
                        CldWaterManager.destroy();
                    }
                    boolean needRearviewMirror = CldConfig.getIns().isRearviewRes();
                    getModuleMgr().setModuleVisible(
                            new MDState(MDNavigationBar.class, false),
                            new MDState(MDRoadName.class, false),
                            new MDState(MDTheAngletoolBarNew.class, true),
                            new MDState(MDGPS.class, false),
                            new MDState(MDRoamingTmc.class, false),
                            new MDState(MDRoamingStatistic.class, false),
                            new MDState(MDLaneInformationEx.class, false),
                            new MDState(MDMaxedRemind.class, false),
                            new MDState(MDRoadStatusBar.class, false),
                            new MDState(MDGoBackNew.class, needRearviewMirror ? true
                                    : mDestNaviSub.equals(NaviSub.eNavi_Opt)),
                            new MDState(MDGoBackNewSilent.class, !mDestNaviSub.equals(NaviSub.eNavi_Opt)),
                            new MDState(MDContinueNavi.class, true),
                            new MDState(MDReturnCar.class, false),
                            new MDState(MDRightToolbar.class, true),
                            new MDState(MDRightToolbar1.class, false),
                            new MDState(MDNavigating.class, true),
                            new MDState(MDInertia.class, false)
                            );
                } else {
                    CldKclanSetting.isTmcOpen();

                    getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location);
                    if (CldWaterManager.getWaterNums() > 0) {
                        CldWaterManager.destroy();
                    }
                    // Silent shows GPS, speed reminder, road status bar, zoom toolbar and the
                    // silent go-back button (when the half junction view is hidden); operate shows
                    // the angle toolbar, go-back button, continue button and right toolbar.
                    getModuleMgr().setModuleVisible(
                            new MDState(MDNavigationBar.class, false),
                            new MDState(MDRoadName.class, true),
                            new MDState(MDTheAngletoolBarNew.class, !mDestNaviSub.equals(NaviSub.eNavi_Silent)),
                            new MDState(MDGPS.class, mDestNaviSub.equals(NaviSub.eNavi_Silent)),
                            new MDState(MDRoamingTmc.class, false),
                            new MDState(MDRoamingStatistic.class, false),
                            new MDState(MDLaneInformationEx.class, false),
                            new MDState(MDMaxedRemind.class, mDestNaviSub.equals(NaviSub.eNavi_Silent)),
                            new MDState(MDRoadStatusBar.class, mDestNaviSub.equals(NaviSub.eNavi_Silent)),
                            new MDState(MDGoBackNew.class, mDestNaviSub.equals(NaviSub.eNavi_Opt)),
                            new MDState(MDGoBackNewSilent.class,
                                    !mDestNaviSub.equals(NaviSub.eNavi_Opt)
                                            && !getModuleMgr().getModuleVisible(MDHalfJVMap.class)),
                            new MDState(MDContinueNavi.class, mDestNaviSub.equals(NaviSub.eNavi_Opt)),
                            new MDState(MDReturnCar.class, false),
                            new MDState(MDRightToolbar.class, mDestNaviSub.equals(NaviSub.eNavi_Opt)),
                            new MDState(MDRightToolbar1.class, !mDestNaviSub.equals(NaviSub.eNavi_Opt)),
                            new MDState(MDNavigating.class, true),
                            new MDState(MDInertia.class, false)
                    );

                    // For both silent and operate this call leaves MDContinueNavi hidden,
                    // overriding the table's value.
                    if (mDestNaviSub.equals(NaviSub.eNavi_Silent) || mDestNaviSub.equals(NaviSub.eNavi_Opt)) {
                        getModuleMgr().setModuleVisible(MDContinueNavi.class, false);
                    } else if (mDestNaviSub.equals(NaviSub.eNavi_Opt)) {
                        getModuleMgr().setModuleVisible(MDContinueNavi.class, true);
                    }
                }
            } else if (mode.equals(NaviMode.eNaviBrowse)) {
                // Navigation browse forces the cruise sub-state to operate, hides the
                // return-to-car button and shows the continue-navigation button.
                setCruiseSub(CruiseSub.eCruise_Opt);
                getModuleMgr().setModuleVisible(
                        new MDState(MDNavigationBar.class, true),
                        new MDState(MDRoadName.class, false),
                        new MDState(MDGoBackNew.class, true),
                        new MDState(MDGoBackNewSilent.class, false),
                        new MDState(MDReturnCar.class, false),
                        new MDState(MDContinueNavi.class, true),
                        new MDState(MDTheAngletoolBarNew.class, true),
                        new MDState(MDRoamingTmc.class, false),
                        new MDState(MDRoamingStatistic.class, false),
                        new MDState(MDLaneInformationEx.class, false),
                        new MDState(MDGPS.class, false),
                        new MDState(MDMaxedRemind.class, false),
                        new MDState(MDNavigating.class, false),
                        new MDState(MDHalfJVMap.class, false),
                        new MDState(MDRdOpen.class, false),
                        new MDState(MDRoadStatusBar.class, false),
                        new MDState(MDSourceOpen.class, false),
                        new MDState(MDLayerOpen.class, false),
                        new MDState(MDApproachSearch.class, false), 
                        new MDState(MDInertia.class, false),
                        new MDState(MDFullJV.class, false)
                        );
            }
            // The map parameters are applied after the table so gesture and cursor settings see
            // the new sub-states.
            setMapParamsByMode(mode);
            notifyModuleUpdate();
        }
    }

    /**
     * Runs on every location update: mirrors the route's pass points into the guidance pass roads
     * and the current-route pass list, and clears the home destination marker once no route
     * exists.
     */
    private void doSomeThings() {
        // 同步途经点信息
        HPGuidanceAPI.HPGDRDInfo[] passRdInfos = CldGdUtils.getPassRds();
        ArrayList<HMIRPPosition> passList = CldRoute.getCurrentRoutePasses();

        // With a route and pass points, pass roads are set when their first entry is empty and the
        // pass list is filled when it is empty; without them both are cleared.
        if (CldRoute.getNumOfRoutes() > 0 && CldRoute.getNumOfPass() > 0) {
            if (passRdInfos[0] == null) {
                CldGdUtils.setPassRds(true); // 设置途经道路
            }
            if (passList.size() == 0) {
                for (int i = 0; i < CldRoute.getNumOfPass(); i++) {
                    HMIRPPosition pass = CldRoute.getPass(i);
                    CldRoute.addCurrentRoutePass(pass);
                    MDNavigating.setPassInder(1);
                }
            }
        } else {
            if (passRdInfos[0] != null) {
                CldGdUtils.clearPassRds(); // 清理途经道路
            }
            if (passList.size() > 0) {
                CldRoute.clearCurrentRoutePasses();
                MDNavigating.setPassInder(0);
            }
        }

        // 无路线时清除目的地显示点
        if (CldRoute.getNumOfRoutes() == 0) {
            // The marker is cleared only when both of its coordinates are non-zero.
            if (CldDriveRouteUtil.getDestShowPos().getX() != 0 && CldDriveRouteUtil.getDestShowPos().getY() != 0) {
                CldDriveRouteUtil.clearDestShowPos();
            }
        }
    }

    // 巡航与导航之间切换时切换地图符号
    protected void checkMapSymbol(NaviMode mode) {
        // Symbol 1 is used for the navigation modes and 0 for the cruise modes; only a move
        // between the two families switches it, so browse and non-browse of one family share a
        // symbol.
        if ((mCurNaviMode.equals(NaviMode.eCruise) || mCurNaviMode.equals(NaviMode.eCruiseBrowse)) && (mode.equals(NaviMode.eNavi) || mode.equals(NaviMode.eNaviBrowse))){
            if (CldMapApi.getMapSymbol() != 1) {
                CldMapApi.switchMapSymbol(1);
            }

        }else if((mCurNaviMode.equals(NaviMode.eNavi) || mCurNaviMode.equals(NaviMode.eNaviBrowse)) && (mode.equals(NaviMode.eCruise) || mode.equals(NaviMode.eCruiseBrowse))){
            if (CldMapApi.getMapSymbol() != 0) {
                CldMapApi.switchMapSymbol(0);
            }
        }
    }
    
    // 导航非静默状态下延时进入静默
    public void delayIntoSilent() {
        // Only eNavi with a non-silent requested sub-state schedules the switch: 5000 ms for the
        // whole-route view and 10000 ms otherwise.
        if (mCurNaviMode.equals(NaviMode.eNavi) && !mDestNaviSub.equals(NaviSub.eNavi_Silent)) {
            if (mDestNaviSub.equals(NaviSub.eNavi_WholeRoute)) {
                sendMessageDelayed(null, MSG_ID_SCREEN_SILENT, null, null, 5000L);
            } else {
                sendMessageDelayed(null, MSG_ID_SCREEN_SILENT, null, null, 10000L);
            }
        }
    }

    /**
     * 清除回车标配置参数
     * 
     */
    protected void clearReturnCarTime() {
        // 0 marks the auto-return timer as stopped.
        mWaitReturnCarTime = 0;
    }

    /**
     * 清除切换巡航模式配置参数
     * 
     */
    protected void clearChangeeCruiseTime() {
        // 0 marks the auto-silent timer as stopped.
        mWaiteCruiseTime = 0;
    }

    /**
     * Starts a timer while the location is GPS-only with speed above 5.0 or in a tunnel and the
     * map is manual or a card is open; after DELAY_AUTO_RETURN_CAR_TIME it hides the return
     * button, goes back to the car view, requests a mode check and silence, and closes the cards.
     */
    protected void checkAutoReturnCar() {
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
        HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
        if (CldLocator.isOnlyGpsValid() && ((gpsInfo != null && gpsInfo.dSpeed > 5.0) || pLocApi.isTunnel())) {
            if(CldMapApi.getMapCursorMode() == 0 && !hasPOICardOnMapCarMode()){
                clearReturnCarTime();
            }else{
                if (mWaitReturnCarTime == 0) {
                    mWaitReturnCarTime = System.currentTimeMillis();
                }
            }
        } else {
            clearReturnCarTime();
        }
        // For example a start at 100000 ms fires on the first call at 113000 ms or later.
        if (mWaitReturnCarTime > 0 && (System.currentTimeMillis() - mWaitReturnCarTime) >= DELAY_AUTO_RETURN_CAR_TIME) {
            clearReturnCarTime();
            getModuleMgr().setModuleVisible(MDReturnCar.class, false);
            CldModeUtils.goBackToNavi(new Runnable() {
                @Override
                public void run() {
                    HFModesManager.sendMessage(null, MSG_ID_CHECK_MODE_REQ, null, null);
                    HFModesManager.sendMessage(null, MSG_ID_SCREEN_SILENT, null, null);
                }
            });
            
            clearPOICardOnMapCarMode();
        }
    }

    /**
     * Starts a timer while GPS-only speed is above 8.0, the map follows the car and the right
     * layer is hidden; the end screen or any failing condition clears it. After
     * DELAY_AUTO_CHANGE_ECRUISE_TIME the cruise sub-state becomes silent and a mode check applies
     * it.
     */
    protected void checkAutoChangeCruise_Silent() {
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);

        if (getModuleMgr().getModuleVisible(MDNavigationEnd.class)) {
            clearChangeeCruiseTime();
        } else {
            if (CldLocator.isOnlyGpsValid() && gpsInfo != null && gpsInfo.dSpeed > 8.0) {
                if (CldMapApi.getMapCursorMode() != 0 || mIsLayerRightShow) {
                    clearChangeeCruiseTime();
                } else if (mWaiteCruiseTime == 0) {
                    mWaiteCruiseTime = System.currentTimeMillis();
                }
            } else {
                clearChangeeCruiseTime();
            }
        }

        if (mWaiteCruiseTime > 0 && (System.currentTimeMillis() - mWaiteCruiseTime) >= DELAY_AUTO_CHANGE_ECRUISE_TIME) {
            // With a route, the mode check enters eNavi, whose branch sets the cruise sub-state
            // back to operate.
            if (!mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                setCruiseSub(CruiseSub.eCruise_Silent);
                sendMessage(null, MSG_ID_CHECK_MODE_REQ, null, null);
            }
            clearChangeeCruiseTime();
        }
    }

    @Override
    public HPGDInfo getGDInfo() {
        return mCurGdInfo;
    }

    /**
     * Only clears the flag; an already queued MSG_ID_AUTO_CATCH_POI then finds it false and does
     * nothing.
     */
    private void stopDelayAutoCatchPOI() {
        isStartDelayAutoCatchPOI = false;
    }

    /**
     * Consumes the pending flag once and looks up the point as a non-long press, only while the
     * map view is not in cursor mode 0; during a route it also records a statistics event.
     */
    private void onDelayAutoCatchPOI(Message message) {

        if (isStartDelayAutoCatchPOI == true) {
            isStartDelayAutoCatchPOI = false;
            HPMapView pMapView = sysEnv.getMapView();
            if (pMapView.getCursorMode() != 0) {
                onMapLongPress(message, false);
                if (CldRoute.isPlannedRoute()){
                    CldNvStatistics.onEvent("eNaviMoveMapShowPOIPanel_Event", "eNaviMoveMapShowPOIPanel_Event");
                }

            }
        }
    }

    /**
     * Toggles the car panel: when MDLocation was already visible the click only closes the
     * location panels; otherwise it shows MDLocation and asks for the map center's info.
     */
    private void onClickCarMarker(Message message) {
        HPVector2D position = (HPVector2D) message.obj;
        boolean bIsCurrShowCarMarker = getModuleMgr().getModuleVisible(MDLocation.class);
        getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
        if (CldWaterManager.getWaterNums() > 0) {
            CldWaterManager.destroy();
            CldMapController.getInstatnce().updateMap(true);
        }

        if (!bIsCurrShowCarMarker) {
            HPWPoint mPoint = CldMapApi.getNMapCenter();
            HPLPoint pt = new HPLPoint();
            pt.setX((long) position.getX());
            pt.setY((long) position.getY());
            HPMdPoiLabel poiInfo = new HPMdPoiLabel();
            CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(pt, poiInfo);
            getModuleMgr().setModuleVisible(MDLocation.class, true);
            sendMessage(MSG_ID_GET_CARMARKER_INFO, mPoint);
        }
    }

    /**
     * Builds a destination from the stored address and starts route planning; the result is
     * finished in dealRouteMsg because the caller sets the matching push-marker flag first.
     */
    private void onClickPushMarker(HPOffenUsedAPI.HPOffenUsedItem address) {
        if (null != address) {
            HMIRPPosition mDestination = new HMIRPPosition();
            HPWPoint point = new HPWPoint();
            point.setX(address.getPoint().getX());
            point.setY(address.getPoint().getY());
            mDestination.setPoint(point);
            mDestination.setName(address.getName());
            CldDriveRouteUtil.calRoute(mDestination);
        }
    }

    /**
     * Ignored in eNavi. Puts a water on the first event spot, then opens the overlap list with the
     * spot count when more than one hotspot exists, or MDEvent with isEvent set otherwise.
     */
    private void onClickRC(Message message) {
        if (!mCurNaviMode.equals(NaviMode.eNavi)) {
            // 隐藏引导弹窗
            UsePopupWindowManager.hidePopupWindow();
            getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel

            if (CldWaterManager.getWaterNums() > 0) {
                CldWaterManager.destroy();
                CldMapController.getInstatnce().updateMap(true);
            }
            HPWPoint wPoint = new HPWPoint();
            // The loop stops at the first event-type spot; mWhaterPoint is set to the same object
            // passed to the water manager.
            for (CldSpot spot : CldSpotManager.getHotSpotsData()) {
                if (spot.getType() == HotSpotType.REPORT || spot.getType() == HotSpotType.POINTRC
                        || spot.getType() == HotSpotType.LINERC) {
                    wPoint.setX(((CldEventInfo) spot.getData()).Start.getX());
                    wPoint.setY(((CldEventInfo) spot.getData()).Start.getY());
                    CldWaterManager.setWaterOnMap(wPoint, WATER_DURATION);
                    mWhaterPoint = wPoint;
                    CldMapController.getInstatnce().updateMap(true);
                    break;
                }
            }
            if (CldSpotManager.getNumOfHotSpots() > 1) {
                getModuleMgr().setModuleVisible(MDKFriendOverlap.class, true,
                        new Integer(CldSpotManager.getNumOfHotSpots()));
                CldSpotManager.sendUpdateMsg();
            } else {
                getModuleMgr().setModuleVisible(MDEvent.class, true);
                isEvent = true;
                CldSpotManager.sendUpdateMsg();
            }
        }
    }

    /**
     * Set when a single event or friend panel is opened, read by a later tap on the same water to
     * reopen that panel, and cleared by pan stops and other taps.
     */
    boolean isEvent, isKFriend;

    /**
     * Ignored in eNavi; same flow as onClickRC but for friend spots, setting isKFriend when one
     * hotspot exists.
     */
    private void onClickKFriend(Message message) {
        if (!mCurNaviMode.equals(NaviMode.eNavi)) {
            // 隐藏引导弹窗
            UsePopupWindowManager.hidePopupWindow();
            getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel

            if (CldWaterManager.getWaterNums() > 0) {
                CldWaterManager.destroy();
                CldMapController.getInstatnce().updateMap(true);
            }
            HPWPoint wPoint = new HPWPoint();

            for (CldSpot spot : CldSpotManager.getHotSpotsData()) {
                if (spot.getType() == HotSpotType.KFELLOW) {
                    wPoint.setX(((CldKFellow) spot.getData()).getX());
                    wPoint.setY(((CldKFellow) spot.getData()).getY());
                    CldWaterManager.setWaterOnMap(wPoint, WATER_DURATION);
                    mWhaterPoint = wPoint;
                    CldMapController.getInstatnce().updateMap(true);
                    break;
                }
            }
            if (CldSpotManager.getNumOfHotSpots() > 1) {
                getModuleMgr().setModuleVisible(MDKFriendOverlap.class, true,
                        new Integer(CldSpotManager.getNumOfHotSpots()));
                CldSpotManager.sendUpdateMsg();
            } else {
                getModuleMgr().setModuleVisible(MDKFriend.class, true);
                isKFriend = true;
                CldSpotManager.sendUpdateMsg();
            }
        }
    }

    /**
     * Requires a PoiSpec whose coordinates are both non-zero; then switches to manual cursor,
     * opens the O2O panel, marks and centers the map on the point and sends the address press.
     */
    private void onClickFavorAddr(Message message) {
        getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
        if (CldWaterManager.getWaterNums() > 0) {
            CldWaterManager.destroy();
            CldMapController.getInstatnce().updateMap(true);
        }
        UsePopupWindowManager.hidePopupWindow();
        Spec.PoiSpec poi = (Spec.PoiSpec) message.obj;
        if (null != poi && poi.getXy().getX() != 0 && poi.getXy().getY() != 0) {
            CldMapApi.setMapCursorMode(1);
            getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
            if (MDGoBackNew.ENBALE_THIS) {
                if (null != getModuleMgr().getModule(MDGoBackNew.class)) {
                    getModuleMgr().getModule(MDGoBackNew.class).updateModule();
                }
            } else {
                if (null != getModuleMgr().getModule(MDGoBack.class)) {
                    getModuleMgr().getModule(MDGoBack.class).updateModule();
                }
            }
            HPWPoint mPoint = new HPWPoint();
            mPoint.setX(poi.getXy().getX());
            mPoint.setY(poi.getXy().getY());
            mWhaterPoint = mPoint;

            CldWaterManager.setWaterOnMap(mPoint, WATER_DURATION);
            CldMapApi.setBMapCenter(mPoint);
            sendMessage(MSG_ID_PRESS_FAVOR_ADDR, poi);
            CldMapController.getInstatnce().updateMap(true);
        }
    }

    /**
     * index selects the pass marker; markers at zero coordinates are skipped. A second water call
     * uses one icon id for index 0 and another for any other index.
     */
    private void onClickPassMark(int index) {
        getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
        if (CldWaterManager.getWaterNums() > 0) {
            CldWaterManager.destroy();
            CldMapController.getInstatnce().updateMap(true);
        }
        MapMarker passMapmarker;
        MapMarker[] passMapmarkers = CldMapSurround.getPassMarker();
        if (null != passMapmarkers) {
            passMapmarker = passMapmarkers[index];
            if (null != passMapmarker && passMapmarker.getPosition().getX() != 0
                    && passMapmarker.getPosition().getY() != 0) {
                CldMapApi.setMapCursorMode(1);
                getModuleMgr().setModuleVisible(MDOnMapDelThrough.class, true);
                if (MDGoBackNew.ENBALE_THIS) {
                    if (null != getModuleMgr().getModule(MDGoBackNew.class)) {
                        getModuleMgr().getModule(MDGoBackNew.class).updateModule();
                    }
                } else {
                    if (null != getModuleMgr().getModule(MDGoBack.class)) {
                        getModuleMgr().getModule(MDGoBack.class).updateModule();
                    }
                }
                HPWPoint mPoint = passMapmarker.getPosition();
                CldWaterManager.setWaterOnMap(mPoint, WATER_DURATION);
                CldWaterManager.setWaterOnMap(mPoint, false, index == 0 ? 18702 : 18703);
                sendMessage(MSG_ID_PRESS_POI, index);
            }
        }
    }

    /**
     * Like onClickFavorAddr but sends an HPMdPoiLabel built from the name and point and does not
     * recenter the map.
     */
    private void onClickCommonAddMark(Message message) {
        getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
        if (CldWaterManager.getWaterNums() > 0) {
            CldWaterManager.destroy();
            CldMapController.getInstatnce().updateMap(true);
        }
        Spec.PoiSpec poi = (Spec.PoiSpec) message.obj;
        if (poi != null && null != poi && poi.getXy().getX() != 0 && poi.getXy().getY() != 0) {
            CldMapApi.setMapCursorMode(1);
            getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
            if (MDGoBackNew.ENBALE_THIS) {
                if (null != getModuleMgr().getModule(MDGoBackNew.class)) {
                    getModuleMgr().getModule(MDGoBackNew.class).updateModule();
                }
            } else {
                if (null != getModuleMgr().getModule(MDGoBack.class)) {
                    getModuleMgr().getModule(MDGoBack.class).updateModule();
                }
            }
            HPWPoint mPoint = new HPWPoint();
            mPoint.setX(poi.getXy().getX());
            mPoint.setY(poi.getXy().getY());
            mWhaterPoint = mPoint;
            HPMdPoiLabel poiInfo = new HPMapAPI.HPMdPoiLabel();
            poiInfo.setPoint(mPoint);
            poiInfo.setName(poi.getName());

            CldWaterManager.setWaterOnMap(mPoint, WATER_DURATION);
            sendMessage(MSG_ID_PRESS_POI, poiInfo);
        }
    }

    /**
     * Hit-tests the tapped screen point; a POI with non-zero coordinates becomes the water and
     * opens the O2O panel. The go-back module is updated whether or not a POI was hit.
     */
    private void onMapSinglePress(Message message) {
        HPVector2D position = (HPVector2D) message.obj;
        getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
        if (CldWaterManager.getWaterNums() > 0) {
            CldWaterManager.destroy();
            CldMapController.getInstatnce().updateMap(true);
        }
        HPLPoint pt = new HPLPoint();
        pt.setX((long) position.getX());
        pt.setY((long) position.getY());
        HPMdPoiLabel poiInfo = new HPMdPoiLabel();
        CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(pt, poiInfo);
        if (null != poiInfo.getPoint() && poiInfo.getPoint().getX() != 0 && poiInfo.getPoint().getY() != 0) {
            mWhaterPoint = poiInfo.getPoint();
            CldMapApi.setMapCursorMode(1);
            getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
            CldWaterManager.setWaterOnMap(mWhaterPoint, WATER_DURATION);
            sendMessage(MSG_ID_PRESS_POI, poiInfo);
        }
        if (MDGoBackNew.ENBALE_THIS) {
            if (null != getModuleMgr().getModule(MDGoBackNew.class)) {
                getModuleMgr().getModule(MDGoBackNew.class).updateModule();
            }
        } else {
            if (null != getModuleMgr().getModule(MDGoBack.class)) {
                getModuleMgr().getModule(MDGoBack.class).updateModule();
            }
        }

    }

    /**
     * Resolves a press into a water point: a hit POI label, the map center for a non-long press in
     * manual mode, or the converted screen point otherwise. isReturn and isNeedAutoGetPoi choose
     * whether the panel opens and a press message is sent, or only a water finger is shown.
     */
    private void onMapLongPress(Message message, boolean isLongPress) {
        // 隐藏引导弹窗
        UsePopupWindowManager.hidePopupWindow();
        // An open parking detail panel stays open; otherwise the location group is hidden.
        if (!getModuleMgr().getModuleVisible(MDParkingDetail.class)) {
            getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
        }
        HPVector2D pressPoint = (HPVector2D) message.obj;
        if (CldWaterManager.getWaterNums() > 0) {
            CldWaterManager.destroy();
            CldMapController.getInstatnce().updateMap(true);
        }
        CldKNvTmc.getInstance().clearTmcUpdateTimeCount();
        HPLPoint pt = new HPLPoint();
        pt.setX((long) pressPoint.getX());
        pt.setY((long) pressPoint.getY());
        HPMdPoiLabel poiInfo = new HPMdPoiLabel();
        CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(pt, poiInfo);
        if (null != poiInfo.getPoint() && poiInfo.getPoint().getX() != 0 && poiInfo.getPoint().getY() != 0) {
            mWhaterPoint = poiInfo.getPoint();

            if (!isReturn) {
                CldMapApi.setMapCursorMode(1);
                if(isNeedAutoGetPoi){
                    getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
                }
            } else {
                isReturn = false;
            }
            if (MDGoBackNew.ENBALE_THIS) {
                if (null != getModuleMgr().getModule(MDGoBackNew.class)) {
                    getModuleMgr().getModule(MDGoBackNew.class).updateModule();
                }
            } else {
                if (null != getModuleMgr().getModule(MDGoBack.class)) {
                    getModuleMgr().getModule(MDGoBack.class).updateModule();
                }
            }
            if(isNeedAutoGetPoi){
                CldWaterManager.setWaterOnMap(mWhaterPoint, WATER_DURATION);
                sendMessage(MSG_ID_PRESS_POI, poiInfo);
            }else{
                // This branch runs only when the flag is false, so it always sets it back to true
                // here.
                isNeedAutoGetPoi = isNeedAutoGetPoi ? false : true;
                HMIRPPosition destination = CldRoute.getDestination();
                // A point equal to the route destination clears mWhaterPoint and shows no water;
                // otherwise the map center becomes the water point.
                if (null != destination && ((destination.getPoint().getX() == mWhaterPoint.getX()) && (destination.getPoint().getY() == mWhaterPoint.getY()))){
                    mWhaterPoint = null;
                }else{
                    mWhaterPoint = CldMapApi.getBMapCenter();
                    HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER_FINGER, null, null);
                }

            }

        } else {
            // For example an auto lookup in manual mode uses the map center, while a finger long
            // press at (120, 300) is converted to its world point.
            if (!isLongPress && (CldMapApi.getMapCursorMode() == 1)) {
                mWhaterPoint = CldMapApi.getBMapCenter();
            } else {
                mWhaterPoint = CldCoordinateConvert.screen2World(Math.round(pressPoint.getX()),
                        Math.round(pressPoint.getY()));
            }

            if (!isReturn) {
                CldMapApi.setMapCursorMode(1);
                if(isNeedAutoGetPoi){
                    getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
                }
            } else {
                isReturn = false;
            }
            if (MDGoBackNew.ENBALE_THIS) {
                if (null != getModuleMgr().getModule(MDGoBackNew.class)) {
                    getModuleMgr().getModule(MDGoBackNew.class).updateModule();
                }
            } else {
                if (null != getModuleMgr().getModule(MDGoBack.class)) {
                    getModuleMgr().getModule(MDGoBack.class).updateModule();
                }
            }
            if (isNeedAutoGetPoi) {
                CldWaterManager.setWaterOnMap(mWhaterPoint, WATER_DURATION);
                sendMessage(MSG_ID_PRESS_NONPOI, mWhaterPoint);
            }else{
                isNeedAutoGetPoi = isNeedAutoGetPoi ? false : true;
                HMIRPPosition destination = CldRoute.getDestination();
                if (null != destination && ((destination.getPoint().getX() == mWhaterPoint.getX()) && (destination.getPoint().getY() == mWhaterPoint.getY()))){
                    mWhaterPoint = null;
                }else{
                    HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER_FINGER, null, null);
                }

            }
        }
    }

    /**
     * Marks a lookup as pending and queues MSG_ID_AUTO_CATCH_POI with the screen position of the
     * car icon's browse point.
     */
    private void startDelayAutoCatchPOI() {
        isStartDelayAutoCatchPOI = true;
        HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
        HPMapView pMapView = sysEnv.getMapView();
        pMapView.getCarIconInfo(true, false, carIconInfo);
        HPPoint browserPoint = carIconInfo.getBrowserPoint();
        HPVector2D screenPoint = new HPVector2D();
        screenPoint.set(browserPoint.getX(), browserPoint.getY());
        sendMessageDelayed(null, MSG_ID_AUTO_CATCH_POI, screenPoint, null, DELAY_MILLIS_MSG_AUTO_CATCH_POI);
    }

    /**
     * The same hit test as onMapSinglePress without side effects: true only when a label point
     * exists with both coordinates non-zero.
     */
    private boolean isMapSinglePressPoi(Message message) {
        HPVector2D position = (HPVector2D) message.obj;
        HPLPoint pt = new HPLPoint();
        pt.setX((long) position.getX());
        pt.setY((long) position.getY());
        HPMdPoiLabel poiInfo = new HPMdPoiLabel();
        CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(pt, poiInfo);
        return (null != poiInfo.getPoint() && poiInfo.getPoint().getX() != 0 && poiInfo.getPoint().getY() != 0) ? true
                : false;
    }
    
    /**
     * True when any of the four map cards is open; checkAutoReturnCar keeps timing while one is
     * open even in follow mode.
     */
    private boolean hasPOICardOnMapCarMode(){
        return getModuleMgr().getModuleVisible(MDKFriend.class)
                || getModuleMgr().getModuleVisible(MDKFriendOverlap.class) 
                || getModuleMgr().getModuleVisible(MDEvent.class)
                || getModuleMgr().getModuleVisible(MDLocation.class);
    }

    /**
     * Ignored in eNavi. Cancels a pending lookup, switches to manual cursor, opens the list module
     * for several users or the single-user module for one, and animates the map from its center to
     * the first user over 400.
     */
    private void onClickKTUser(Message message) {
        if (!mCurNaviMode.equals(NaviMode.eNavi)) {
            // 隐藏引导弹窗
            UsePopupWindowManager.hidePopupWindow();
            getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
            stopDelayAutoCatchPOI();
            ArrayList<CldKTHeadInfo> list = (ArrayList<CldKTHeadInfo>) message.obj;
            CldMapApi.setMapCursorMode(1);
            if (list.size() > 1) {
                getModuleMgr().setModuleVisible(MDKTUsers.class, true, new Integer(list.size()));
            } else if (list.size() == 1) {
                getModuleMgr().setModuleVisible(MDKTUser.class, true, list.get(0));
                sendMessage(MSG_ID_PRESS_POI, list.get(0).getPosition());
            }
            MapAnimator anim = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), list.get(0).getPosition(), 400);
            anim.start();
        }
    }
    
    /**
     * Hides the same four cards that hasPOICardOnMapCarMode checks.
     */
    private void clearPOICardOnMapCarMode() {
        getModuleMgr().setModuleVisible(MDKFriend.class, false);
        getModuleMgr().setModuleVisible(MDKFriendOverlap.class, false);
        getModuleMgr().setModuleVisible(MDEvent.class, false);
        getModuleMgr().setModuleVisible(MDLocation.class, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Recorded so onKeyUp can pair a key-up with a key-down on one device model.
        isHasKeyDown = true;
        return super.onKeyDown(keyCode, event);
    }

    boolean isHasKeyDown = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes first to modules, then returns a manual map to the car, leaves silent
        // navigation for operate with a cancel message, or offers to exit the app. Other keys are
        // wrapped into a widget key event and passed to onMessageProc.
        CldLog.d("MSG_ID_AUTO_CATCH_POI", "onKeyUp");
        boolean result = true;
        // rkpx2 设备上忽略没有对应按下事件的抬起事件
        if ("rkpx2".equals(android.os.Build.MODEL)) {
            if(isHasKeyDown){
                isHasKeyDown = false;
            }else{
                return result;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && getModuleMgr().notifyKeyBack()) {
            return result;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && CldMapApi.getMapCursorMode() == 1) {
            if (CldWaterManager.getWaterNums() > 0) {
                CldWaterManager.destroy();
            }
            // 地图手动状态返回导航视图
            CldModeUtils.goBackToNavi(new Runnable() {
                @Override
                public void run() {
                    HFModesManager.sendMessage(null, MSG_ID_CHECK_MODE_REQ, null, null);
                }
            });
            return result;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurNaviMode.equals(NaviMode.eNavi)) {
                setNaviSub(NaviSub.eNavi_Opt);
                HFModesManager.sendMessage(null, MSG_ID_NAVI_CANCEL, null, null);
                return result;
            } else {
                // The exit prompt appears only when this fragment is the single back stack entry
                // or no fragment manager exists; true is returned in both cases, so the key is
                // consumed.
                if (getFragmentManager() == null || getFragmentManager().getBackStackEntryCount() == 1) {
                    // 处于数据下载时，需要强制提示退出
                    if (CldMapmgrUtil.isDownloadingMap()) {
                        // While map data is downloading, the download exit prompt replaces the
                        // plain confirmation and confirming it exits the app.
                        PromptDialogListener dialogListener = new PromptDialogListener() {
                            @Override
                            public void onSure() {
                                CldModeUtils.exitApp(CldModeHome.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        CldMapmgrUtil.mapDownNaviExitTips(this, dialogListener);
                        return result;
                    }

                    new BaseCommonDialog(this, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {
                        @Override
                        public void onInitDlg(HMILayer layer) {
                            layer.getLabel("lblKeep").setText("您确定要退出导航?");
                        }

                        @Override
                        public void onClickDlg(HFBaseWidget widget) {
                            if (widget.getId() == 0) {
                                CldWindowModeManager.setStopShow();
                                CldModeUtils.exitApp(CldModeHome.this);
                                dismiss();
                            } else {
                                dismiss();
                            }
                        }
                    }.show();
                }
                return result;
            }
        } else {
            HPWidgetEventArgument eventargs = getEventArgs();
            eventargs.setEventType(1);
            eventargs.setEventSubtype(2);
            HPWidgetKeyArgument keyargs = (HPWidgetKeyArgument) eventargs.obtainEventArgs(1, 2);
            keyargs.setKeyCode(keyCode);
            keyargs.setKeyStatus(event.getFlags());
            result = onMessageProc(eventargs);
            return result;
        }
    }

    @Override
    public Object notifySceneChanged(int id, Object param) {
        // Handles the continue-route answers: a cancel from MDMessageToast only removes the queued
        // dialog, the scene's own cancel also dismisses the open dialog, and confirm displays the
        // route, starts the itinerary record and re-checks the mode. Each resets
        // bShowingLastNaviPrompt.
        super.notifySceneChanged(id, param);
        if (id == MDMessageToast.NTF_ID_CANCEL_CONTINUE_ROUTE) {
            mDlgMgr.removeSceneDlg(HomeDlgType.eContinueLastRoute);
            bShowingLastNaviPrompt = false;
        } else if (id == NTF_ID_CANCEL_CONTINUE_ROUTE) {
            mDlgMgr.removeSceneDlg(HomeDlgType.eContinueLastRoute);
            bShowingLastNaviPrompt = false;

            HFModesManager.sendMessage(null, BaseCommonDialog.MSG_ID_DISMISS_DLG, null, null);
        } else if (id == NTF_ID_CONFIRM_CONTINUE_ROUTE) {
            pRpApi.display(pRpApi.getCurSelectedCondition());
            // 地图条件接口开关
            CldDriveRouteUtil.setSugRouteOverpassJVMapVer();// 条件接口
            CldKclanUtil.tryToUpdateKClanEvent();
            // 隐藏更新地图提示
            getModuleMgr().setModuleVisible(MDDownloadTip.class, false);
            CldItineraryRecordUtil.getInstance().startItineraryRecord();
            mDlgMgr.removeSceneDlg(HomeDlgType.eContinueLastRoute);
            bShowingLastNaviPrompt = false;

            HFModesManager.sendMessage(null, BaseCommonDialog.MSG_ID_DISMISS_DLG, null, null);
            checkCurNaviMode();
        }
        return null;
    }

    /********************************************************************************************
     * @functional || matrix || source interactive consultaion management
     ********************************************************************************************/
    @Override
    public void OnHandleMessage(Context context, Message msg) {
        // MSG_LOC_REFRESHED is the per-fix update: guidance, voice, auto timers, settings save and
        // route sync.
        if (msg.what == CLDMessageId.MSG_LOC_REFRESHED) { // 地图匹配定位点,刷新地图引导、画面刷新
            // These early returns also skip dealRouteMsg; the dialog condition is checked on every
            // refresh.
            if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute() || mDlgMgr.displaySceneDlg()) {
                return;
            }
            // Set on every handled refresh and reset to false when a route plan succeeds.
            CldDriveRouteUtil.bIsRoutePlaneArrivalHome = true;
            CldGuide.getGdInfo(false, false);
            ProtocolUtils.getInstance().sendGPSReferInfo();
            // Navigation modes update route guidance; cruise modes feed the HUD, read roaming
            // lanes and run the e-dog check instead.
            if (mCurNaviMode.equals(NaviMode.eNavi) || mCurNaviMode.equals(NaviMode.eNaviBrowse)) {
                CldGuide.updateGuide(true);
            } else {
                CldGuide.onHudUpdate(CldGuide.getGdInfo(false));

                mRoamingLaneInfo = CldRoamingGuide.getCurLaneInfo(pGdApi);

                CldEDogUtils.getInstance().checkFatDring();
                // Lane info is shown only in silent cruise, and only while the lane count is above
                // 0.
                if (getCurNaviMode().equals(NaviMode.eCruise) && getCruiseSub().equals(CruiseSub.eCruise_Silent)){
                    if(mRoamingLaneInfo != null && mRoamingLaneInfo.laneCount > 0){
                        getModuleMgr().setModuleVisible(MDLaneInformationEx.class, true);
                    }else{
                        getModuleMgr().setModuleVisible(MDLaneInformationEx.class, false);
                    }
                }
            }

            // Checked again after the guidance update, so a replan flagged by then skips voice,
            // redraw, timers and saving for this update.
            if(CldRoute.isYawingReplanningRoute()){
                return;
            }
            // 通知地图匹配定位点、地图上定位图标、地图引导、画面刷新
            this.mCurGdInfo = CldGuide.getGdInfo(false);
            if (!CldRoute.isUserCancelPlan()) {
                sysEnv.getVoiceAPI().playGD();
            }
            pMapWidget.update(true);
            // Both timers advance only on location updates, so their delays are counted in time
            // between refreshes.
            checkAutoReturnCar(); // 计时自动回车标
            checkAutoChangeCruise_Silent(); // 计时自动进入巡航静默

            if (mCurNaviMode.equals(NaviMode.eNavi) || mCurNaviMode.equals(NaviMode.eNaviBrowse)) {
                CldDriveRouteUtil.checkManualStartPos();
            } else {
                MDMaxedRemind mdMaxedRemind = getModuleMgr().getModule(MDMaxedRemind.class);
                if (null != mdMaxedRemind) {
                    mdMaxedRemind.notifyModuleChanged();
                }
            }
            // Map settings and pass point state are saved and synced on every handled refresh.
            CldMapSetting.saveParams();
            doSomeThings();
            if(NaviConfig.isCameraTest){
                CldCameraDebug.getIns().updataInfo();
            }
        } else if (msg.what == MSG_ID_INVITE_JOIN || msg.what == MSG_ID_MAPSHARE_KF_SHARE) {
            // 显示车队邀请卡片或K友分享的地图卡片，卡片自己计时关闭
            Class<? extends HMIModule> card = msg.what == MSG_ID_INVITE_JOIN ? MDInviteJoin.class : MDMapShareToast.class;
            // The card module is created on first use, then shown with msg.obj as its parameter.
            if (getModuleMgr().getModule(card) == null) {
                ModuleFactory.createModule(this, card, false);
            }
            getModuleMgr().setModuleVisible(card, true, msg.obj);
        } else if (msg.what == MSG_ID_CHECK_MODE_REQ) {
            // Mode checks are ignored while a route is being planned or replanned.
            if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
                return;
            }
            // 检查模式
            HPWPoint point = null;
            // The cursor mode and browse center are read before the mode change, because
            // setCurNaviMode resets the cursor in setMapParamsByMode.
            int cursorMode = CldMapApi.getMapCursorMode();
            if (1 == cursorMode) {
                point = CldMapApi.getBMapCenter();
            }
            if (CldRoute.isPlannedRoute()) {
                if (CldMapApi.isWholeRoute()) {
                    setNaviSub(NaviSub.eNavi_WholeRoute);
                } else {
                    setNaviSub(NaviSub.eNavi_Silent);
                }
                setCurNaviMode(NaviMode.eNavi);
            } else {
                setCurNaviMode(NaviMode.eCruise);
            }
            // 需要时恢复浏览状态下的地图中心
            if (null != msg.obj && 1 == (Integer) msg.obj && 1 == cursorMode && null != point) {
                // For example msg.obj Integer 1 sent while the map was manual puts the old center
                // and cursor back after the mode has been applied.
                CldMapApi.setBMapCenter(point);
                CldMapApi.setMapCursorMode(cursorMode);
                notifyModuleUpdate();
            }
        } else if (msg.what == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS // 地图单击
                || msg.what == CLDMessageId.MSG_ID_MAP_LONG_PRESS // 地图长按
                || msg.what == MDRightToolbar.MSG_ID_PANNING_START // 开始移动地图
                || msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_PASS // 点击途经点
                || msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_HOME // 点击常用地址标记
                || msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_COMPANY // 点击常用地址标记
                || msg.what == CldFavorAddrOnMap.MSG_ID_CLICL_FAVOR_ADDR // 点击收藏地址标志点
                || msg.what == MSG_ID_CLICK_CARMARKER // 点击车标
                || msg.what == MSG_ID_CLICK_GOCAMPANY_PUSHMARKER // 点击我要回公司
                || msg.what == MSG_ID_CLICK_GOHOME_PUSHMARKER // 点击我要回家
                || msg.what == MSG_ID_CLICK_RC // 点击路况事件
                || msg.what == MSG_ID_CLICK_KFriend) {

            // The pending auto-catch flag is saved before any click handling cancels it. It is put
            // back only for a plain single-press tap that hits neither a water nor a POI label, so an
            // empty tap does not cancel the delayed POI catch started by a pan stop.
            boolean isStartDelayAutoCatchPOIBak = isStartDelayAutoCatchPOI;
            // The pending lookup and the auto-silent timer are cancelled for every click, before
            // any early return.
            stopDelayAutoCatchPOI();
            clearChangeeCruiseTime();
            /** 规划路径，直接退出，不再进行下一步计算 */
            if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
                return;
            }
            // In silent cruise a click only wakes the scene into operate cruise and is swallowed;
            // the camera display flag is reset.
            if (mCurNaviMode.equals(NaviMode.eCruise) && mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                setCruiseSub(CruiseSub.eCruise_Opt);
                setCurNaviMode(NaviMode.eCruise);
                CldMapSurround.isShowCameraOrSafe = false;
                return;
            } else if (mCurNaviMode.equals(NaviMode.eNavi)) {
                // In navigation the whole-route view swallows clicks, and silent only wakes to
                // operate; a click in operate continues below.
                if (mCurNaviSub.equals(NaviSub.eNavi_WholeRoute)) {
                    return;
                } else if (mCurNaviSub.equals(NaviSub.eNavi_Silent)) {
                    setNaviSub(NaviSub.eNavi_Opt);
                    return;
                }
                // These clicks move operate navigation into browse; car marker, push markers and
                // single taps that miss a POI label stay in eNavi.
                if (((msg.what == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) && (isMapSinglePressPoi(msg)))
                        || (msg.what == MSG_ID_CLICK_RC)
                        || (msg.what == MSG_ID_CLICK_KFriend)
                        || (msg.what == CLDMessageId.MSG_ID_MAP_LONG_PRESS)
                        || (msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_PASS)
                        || (msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_HOME)
                        || (msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_COMPANY)
                        || (msg.what == CldFavorAddrOnMap.MSG_ID_CLICL_FAVOR_ADDR)
                        || (msg.what == MDRightToolbar.MSG_ID_PANNING_START)) {
                    setCurNaviMode(NaviMode.eNaviBrowse);
                }

            } else if (mCurNaviMode.equals(NaviMode.eCruise) && (msg.what != MSG_ID_CLICK_CARMARKER)
                    && (msg.what != CLDMessageId.MSG_ID_MAP_SINGLE_PRESS)) {
                // In cruise every click except the car marker and a single tap enters cruise
                // browse.
                setCurNaviMode(NaviMode.eCruiseBrowse);
            } else if ((mCurNaviMode.equals(NaviMode.eCruiseBrowse) || mCurNaviMode.equals(NaviMode.eNaviBrowse))
                    && msg.what == MDRightToolbar.MSG_ID_PANNING_START) {
                // Starting a pan in a browse mode closes the panels and removes all waters.
                getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
                CldWaterManager.removeAllWaters();
            }

            if (msg.what == CLDMessageId.MSG_ID_MAP_LONG_PRESS) {
                CldLog.d("MSG_ID_AUTO_CATCH_POI", "MSG_ID_MAP_LONG_PRESS");
                onMapLongPress(msg, true);
            } else if (msg.what == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) {
                HPVector2D pressPoint = (HPVector2D) msg.obj;
                // A single press without a point is dropped, still skipping dealRouteMsg.
                if(pressPoint == null){
                    return;
                }
                // The screen point is narrowed to the short values HPPoint takes before
                // hit-testing the waters.
                HPPoint wPoint = new HPPoint();
                wPoint.setXY((short) (int) pressPoint.getX(), (short) (int) pressPoint.getY());
                MapMarker clickWater = CldWaterManager.isClickWaters(wPoint);

                // A tap on the water that marks mWhaterPoint reopens the panel remembered by
                // isEvent or isKFriend and redraws the water; the flag is cleared after use. Any
                // other tap clears both flags.
                if (null != mWhaterPoint && null != clickWater && mWhaterPoint.getX() == clickWater.getPosition().getX()
                        && mWhaterPoint.getY() == clickWater.getPosition().getY()) {
                    if (isEvent) {
                        if (!getModuleMgr().getModuleVisible(MDEvent.class)) {
                            getModuleMgr().setModuleVisible(MDEvent.class, true);
                            HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER, null, null);
                        }
                        isEvent = false;
                        return;
                    } else if (isKFriend) {
                        if (!getModuleMgr().getModuleVisible(MDKFriend.class)) {
                            getModuleMgr().setModuleVisible(MDKFriend.class, true);
                            HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER, null, null);
                        }
                        isKFriend = false;
                        return;
                    }
                } else {
                    isKFriend = false;
                    isEvent = false;
                }
                // With O2O hidden, a tap on the water at the first saved O2O entry reopens the
                // panel with the saved details and no new search; another water is looked up as a
                // non-long press at its screen position. With O2O open the tap closes it and shows
                // the water finger.
                if (null != clickWater) {
                    HPWPoint listPoint = new HPDefine.HPWPoint();
                    List<Spec.PoiSpec> tempList = MDLocationO2O.getInfoSaveList();
                    if (null != tempList && tempList.size() > 0 && tempList.get(0) != null) {
                        listPoint.setX(tempList.get(0).getXy().getX());
                        listPoint.setY(tempList.get(0).getXy().getY());
                    }
                    if (!getModuleMgr().getModuleVisible(MDLocationO2O.class)) {
                        if (clickWater.getPosition().getX() == listPoint.getX()
                                && clickWater.getPosition().getY() == listPoint.getY()) {
                            getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
                            HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER, null, null);
                            HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL,
                                    MDLocationO2O.getInfoSaveList(), null);
                        } else {
                            msg.obj = pressPoint.set(clickWater.getX(), clickWater.getY());
                            onMapLongPress(msg, false);
                        }
                    } else if (getModuleMgr().getModuleVisible(MDLocationO2O.class)) {
                        getModuleMgr().setModuleVisible(MDLocationO2O.class, false);
                        HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER_FINGER, null, null);
                    }

                } else {
                    // A tap on empty map restores the pending lookup flag saved before the click
                    // handling and closes every location panel.
                    if (isMapSinglePressPoi(msg)) {
                        onMapSinglePress(msg);
                    } else {
                        isStartDelayAutoCatchPOI = isStartDelayAutoCatchPOIBak;
                        if (getModuleMgr().getModuleVisible(MDLocationO2O.class)) {
                            getModuleMgr().setModuleVisible(MDLocationO2O.class, false);
                            HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER_FINGER, null, null);
                        }
                        getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location); // 关闭地图上各个Panel
                    }
                }
            } else if (msg.what == MSG_ID_CLICK_CARMARKER) {
                onClickCarMarker(msg);
            } else if (msg.what == MSG_ID_CLICK_GOHOME_PUSHMARKER) {
                // The push-marker flag is set before route planning so dealRouteMsg finishes this
                // route's result.
                OftenUsedPlace oftenUsedPlace = OftenUsedPlace.getInstance();
                HPOffenUsedAPI.HPOffenUsedItem address = oftenUsedPlace.getHomeAddress();
                if (null != address) {
                    CommonActionExecutor.isClickGoHomePushMarkerPlanRoute = true;
                    onClickPushMarker(address);
                }
            } else if (msg.what == MSG_ID_CLICK_GOCAMPANY_PUSHMARKER) {
                OftenUsedPlace oftenUsedPlace = OftenUsedPlace.getInstance();
                HPOffenUsedAPI.HPOffenUsedItem address = oftenUsedPlace.getCompanyAddress();
                if (null != address) {
                    CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute = true;
                    onClickPushMarker(address);
                }
            } else if (msg.what == MSG_ID_CLICK_RC) {
                onClickRC(msg);
            } else if (msg.what == MSG_ID_CLICK_KFriend) {
                onClickKFriend(msg);
            } else if (msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_PASS) {
                onClickPassMark((Integer) msg.obj);
            } else if (msg.what == CldFavorAddrOnMap.MSG_ID_CLICL_FAVOR_ADDR) {
                onClickFavorAddr(msg);
            } else if (msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_HOME) {
                onClickCommonAddMark(msg);
            } else if (msg.what == CLDMessageId.MSG_ID_MAPMARK_CLICK_COMPANY) {
                onClickCommonAddMark(msg);
            }

        } else if (msg.what == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {

        } else if (msg.what == MDRightToolbar.MSG_ID_PANNING_STOP) {
            // Only browse modes outside the whole-route view start a delayed lookup;
            // isNeedAutoGetPoi false makes that lookup show a water finger instead of opening the
            // panel.
            if ((mCurNaviMode.equals(NaviMode.eCruiseBrowse) || mCurNaviMode.equals(NaviMode.eNaviBrowse))
                    && !CldMapApi.isWholeRoute()) {
                isEvent = false;
                isKFriend = false;
                startDelayAutoCatchPOI();// 停止移动地图后延时获取地图中心POI
                isNeedAutoGetPoi = false;
            }

        } else if (msg.what == MapAnimator.MSG_ID_ANIMS_END) {
            // Keeps gestures off in silent navigation: if the recognizer reports them enabled when
            // an animation ends, the map control flag is turned off again.
            if (mCurNaviMode.equals(NaviMode.eNavi) && mCurNaviSub.equals(NaviSub.eNavi_Silent)) {
                if (HPGestureRecognizer.getGestureEnabled()) {
                    getMapParams().setMapCtrlFlag(MapCtrlFlag.eGesture, false);
                }
            }

        } else if (msg.what == MSG_ID_AUTO_CATCH_POI) {
            onDelayAutoCatchPOI(msg);
        } else if (msg.what == MSG_ID_SCREEN_SILENT) {
            // 导航操作状态切换为静默
            if (!CldModeUtils.isPopMode(getModuleMgr())) {
                // Skipped while CldModeUtils.isPopMode reports a pop mode. Operate goes to silent;
                // the whole-route view is cancelled on the map first.
                if (mCurNaviMode.equals(NaviMode.eNavi)) {
                    if (mCurNaviSub.equals(NaviSub.eNavi_Opt)) {
                        setNaviSub(NaviSub.eNavi_Silent);
                    } else if (mCurNaviSub.equals(NaviSub.eNavi_WholeRoute)) {
                        if (CldMapApi.isWholeRoute()) {
                            CldMapApi.cancelWholeRoute();
                        }
                        setNaviSub(NaviSub.eNavi_Silent);
                    }
                }
            }
            // 自动回车标计时超时后清除
            if (mWaitReturnCarTime > 0 && (System.currentTimeMillis() - mWaitReturnCarTime) >= DELAY_AUTO_RETURN_CAR_TIME) {
                // An auto-return timer that already ran past its limit is cleared here.
                clearReturnCarTime();
            }

        } else if (msg.what == MSG_ID_SCREEN_WAKEUP) {
            // A pending lookup is re-queued with a fresh point; silent navigation and silent
            // cruise wake to their operate states; both timers are cleared.
            if (isStartDelayAutoCatchPOI) {
                startDelayAutoCatchPOI();
            }
            if (!CldModeUtils.isPopMode(getModuleMgr())) {
                if (mCurNaviMode.equals(NaviMode.eNavi) && mCurNaviSub.equals(NaviSub.eNavi_Silent)) {
                    setNaviSub(NaviSub.eNavi_Opt);
                } else if (mCurNaviMode.equals(NaviMode.eCruise) && mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                    setCruiseSub(CruiseSub.eCruise_Opt);
                    setCurNaviMode(NaviMode.eCruise);
                    CldMapSurround.isShowCameraOrSafe = false;
                }
            }
            clearChangeeCruiseTime();
            clearReturnCarTime();
            // When map data finished downloading, a restart prompt is shown and hasdownloadtask is
            // cleared right after showing it, before the answer.
            if(CldMapmgrUtil.getHasDataDownloaded()){
                Resources resources = getResources();
                final String title = resources.getString(R.string.map_download_finish_title);
                final String content = resources.getString(R.string.map_download_finish_content);
                final String sure = resources.getString(R.string.map_now_restart);
                final String cancel = resources.getString(R.string.map_later_restart);
                new BaseCommonDialog((HMIModuleFragment) HFModesManager.getCurrentMode(), "UsuallyPrompt", "DelGroup",
                        new String[] { "btnGroup", "btnGroup1" }) {
                    @Override
                    public void onInitDlg(HMILayer layer) {
                        layer.getLabel("lblGroup").setText(title);
                        layer.getLabel("Label1").setText(content);
                        layer.getButton("btnGroup").setText(sure);
                        layer.getButton("btnGroup1").setText(cancel);
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        // Restart saves map settings, cancels notifications, finishes the current
                        // activity, launches the app's launch intent with clear-top and new-task
                        // flags and ends the process.
                        if (widget.getId() == 0) {
                            CldMapSetting.saveParams();
                            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(
                                    Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancelAll();
                            }
                            HFModeWidget mode = HFModesManager.getCurrentMode();
                            Application app = mode.getApplication();
                            ((HFModeWidget) mode.getContext()).finish();
                            Intent intent = CldNaviCtx.getLaunchIntent(app);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(intent);
                            System.exit(0); // 重启应用
                            dismiss();
                        } else {
                            dismiss();
                        }
                    }

                }.show();
                CldSetting.put("hasdownloadtask", false);
            }
        } else if (msg.what == MSG_ID_ROUTE_END) {
            // Ending a route drops the whole-route view and returns to operate cruise. Whether
            // MDNavigating.popGrade(isPop) returns true decides between the end statistic and
            // queuing the go-back tip.
            boolean isPop = false;
            CldMapApi.setWholeRoute(false);
            clearChangeeCruiseTime();
            setCruiseSub(CruiseSub.eCruise_Opt);
            setCurNaviMode(NaviMode.eCruise);
            if (msg.obj != null) {
                // For example msg.obj Integer 1 gives isPop true and any other Integer gives
                // false.
                isPop = (Integer) msg.obj == 1 ? true : false;
                CldLog.d("DEST--", "Reve MSG_ID_ROUTE_END isPop=" + isPop);
                MDNavigating.popGrade(isPop);
            }
            if (MDNavigating.popGrade(isPop)) {
                CldNvStatistics.onEvent("eNaviEndNavi_Event", "eNaviEndNavi_Event");
            } else {
                sendMessage(null, MSG_ID_SHOWGOBACKGUIDE, null, null);
            }
        } else if (msg.what == (CldCallNaviUtil.MSG_ID_GET_GET_CALLMSG_SUCCESS)) {
            // Queues the cloud destination prompt only when the cloud destination needs a sync
            // prompt.
            if (CldCloudDestination.getInstance().isNeedsynchPrompty()) {
                mDlgMgr.addHomeDlg(HomeDlgType.eCloudDest, new MDMessageToast(this));
                HFModesManager.sendMessage(null, MDKeyHomeToast.MSG_ID_DISMISS, null, null);
            }
        } else if (msg.what == (CldModeKT.MSG_ID_CLICK_MAPUSER)) {
            // K伴-点击地图上的用户
            onClickKTUser(msg);
        } else if (CldKTUtils.getInstance().isCommonKTMsg(msg.what)) {
            // K伴-公共消息处理
            CldKTUtils.getInstance().handleCommonKTMsg(msg.what, msg.obj, this);
        } else if (msg.what == CldBroadcastUtils.MSG_ID_GET_BROADCAST) {
            // Plays the broadcast; in silent cruise without the lane module the roaming traffic
            // module is hidden and shown again so it receives the new broadcast as its parameter.
            CldBroadcastUtils.getInstance().playBroadcast((CldBroadcastInfo) msg.obj);

            if (mCurNaviMode.equals(NaviMode.eCruise) && mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                if (!getModuleMgr().getModuleVisible(MDLaneInformationEx.class)) {
                    getModuleMgr().setModuleVisible(MDRoamingTmc.class, false);
                    getModuleMgr().setModuleVisible(MDRoamingTmc.class, true, (CldBroadcastInfo) msg.obj);
                }
            }
        } else if (msg.what == CLDMessageId.MSG_ID_GUIDE_CLOSE_3DBRIDGE) {
            CldMapApi.setSugRouteOverpassJVIsEnabled(false);
        } else if (msg.what == CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_START) { // 重新算路开始
            // Plays a ding and shows the replan toast only when this home mode is the current
            // mode; the text differs for offline replanning.
            CldVoiceApi.PlayVoice(HPOSALDefine.HPOSALWaveId.WAVE_ID_MISC_DING.ordinal(), 2);
            HFModeWidget mode = HFModesManager.getCurrentMode();
            if (mode != null && mode instanceof CldModeHome) {
                SyncToast.show(getContext(), CldRoute.isNeedOnline2OffLine() ? "正在使用离线计算路径..." : "正在重新计算路径...");
            }
        } else if (msg.what == CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_SUCCESS) { // 重新算路成功
            SyncToast.dismiss();
            // After a replan the guidance info and saved pass roads are rebuilt for the new route.
            mCurGdInfo = CldGuide.getGdInfo(false, false); // 重新算路后同步GDInfo对象
            MDNavigating.clearRoadSavePass();
            CldGdUtils.setPassRds(true);
        } else if (msg.what == CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_FIAL) { // 重新算路失败
            SyncToast.dismiss();
        } else if (msg.what == CLDMessageId.MSG_ID_KTMC_STATUS_CHANGE) { // 路况更新完成
            // Reported once until setPlayRCTips(true) is undone elsewhere, and only while traffic
            // info is on. Result code 0 reports failure with a network or status message; other
            // codes report success. Voice plays only when nothing is playing.
            if (!CldKclanUtil.isPlayRCTips() && CldKclanSetting.isTmcOpen()) {
                SomeArgs someArgs = (SomeArgs) msg.obj;
                int resultCode = (Integer) someArgs.arg1;
                if (resultCode == 0) {
                    String playStr = "网络无法连接，请检查网络设置";
                    if (CldNaviUtil.isNetConnected()) {
                        playStr = CldKclanUtil.getRcStatusVoiceStr(KTMCWgtSwhStatus.STATUSNOT);
                    }
                    CldToast.showToast(HFModesManager.getCurrentContext(), playStr, 0);
                    HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
                    if (!voiceAPI.isPlaying() && !TextUtils.isEmpty(playStr)) {
                        CldVoiceApi.PlayVoice(playStr, 7);
                    }
                } else {
                    CldToast.showToast(HFModesManager.getCurrentContext(), "路况更新成功", 0);
                    HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
                    if (!voiceAPI.isPlaying()) {
                        CldVoiceApi.PlayVoice("路况更新成功", 7);
                    }
                }
                CldKclanUtil.setPlayRCTips(true);
            }
        } else if (msg.what == CldFavorAddrOnMap.MSG_ID_CLICL_FAVOR_ADDR) {
            if (isWholeRouteSubMode()) {
                return;
            }
            onClickFavorAddr(msg);
        } else if (msg.what == MDAvoidManager.MSG_ID_CANCEL_AVOID_SUCC) {
            // index -1 clears the whole avoid list; any other value removes that entry.
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "已取消回避");
            int index = (Integer) msg.obj;
            if (index == -1) {
                CldDriveRouteUtil.clearAvoidBeanLst();
            } else {
                CldDriveRouteUtil.getAvoidBeanLst().remove(index);
            }
        } else if (msg.what == MDAvoidManager.MSG_ID_CANCEL_AVOID_FAILED) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "取消回避失败");
        } else if (msg.what == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) { // 算路成功
            // Resyncs guidance and resets the arrival flag. A manual map recenters on the route
            // start; TNC-started routes also close the panels, and TNC or voice routes clear their
            // flag and request a mode check after 1000 ms. POI marks are cleared.
            mCurGdInfo = CldGuide.getGdInfo(false, false);
            CldDriveRouteUtil.bIsRoutePlaneArrivalHome = false;
            boolean isTncCalRoute = CldTncUtils.isTncCalRoute();
            if (isTncCalRoute) {
                SyncToast.dismiss();
            }
            int cursorMode = CldMapApi.getMapCursorMode();
            if (cursorMode != 0) {
                CldMapApi.setNMapCenter(CldRoute.getStart().getPoint());
                if (isTncCalRoute) {
                    getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location);
                    CldWaterManager.removeAllWaters();
                }
                CldModeUtils.updateMap();
            }
            boolean isVOrderCalRoute = VoiceorderExecuter.isVOrderCalRoute();
            if (isTncCalRoute || isVOrderCalRoute) {
                if (isTncCalRoute) {
                    CldTncUtils.setTncCalRoute(false);
                }
                if (isVOrderCalRoute) {
                    VoiceorderExecuter.setVOrderCalRoute(false);
                }
                HFModesManager.sendMessageDelayed(null, MSG_ID_CHECK_MODE_REQ, null, null, 1000L);
            }
            CldPoiMarkOnMap.getInstance().clearPoiMark();
        } else if (msg.what == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) { // 算路失败
            // Only TNC-started routes show a failure toast here; push-marker routes show theirs in
            // dealRouteMsg.
            if (CldTncUtils.isTncCalRoute()) {
                CldTncUtils.setTncCalRoute(false);
                CldDriveRouteUtil.toastPlanFailure(context, msg.obj);
            }
            if (VoiceorderExecuter.isVOrderCalRoute()) {
                VoiceorderExecuter.setVOrderCalRoute(false);
            }
        } else if (msg.what == MSG_ID_AUTO_CATCH_POI_TO_HOME) {
            stopDelayAutoCatchPOI();
            HFModesManager.sendMessage(null, MSG_ID_AUTO_CATCH_POI, null, null);
        } else if (msg.what == MSG_ID_SHOW_UPDATE_MAP_DATA) {
            if (!CldRoute.isPlannedRoute()) {
                getModuleMgr().setModuleVisible(MDDownloadTip.class, true);
            }
        } else if (msg.what == MDGestureOpt.MSG_ID_GESTURE_PINCH) {
            // A pinch wakes silent cruise and restarts the auto-silent wait.
            if (mCurNaviMode.equals(NaviMode.eCruise) && mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                setCruiseSub(CruiseSub.eCruise_Opt);
                setCurNaviMode(NaviMode.eCruise);
                CldMapSurround.isShowCameraOrSafe = false;
            }
            clearChangeeCruiseTime();
        } else if (msg.what == MSG_ID_ISVISIBLE_LAYERRIGHT_GPS) {
            // Only the true value acts: it wakes silent cruise and clears the auto-silent timer.
            mIsLayerRightShow = (Boolean) msg.obj;
            if (mIsLayerRightShow) {
                if (mCurNaviMode.equals(NaviMode.eCruise) && mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                    setCruiseSub(CruiseSub.eCruise_Opt);
                    setCurNaviMode(NaviMode.eCruise);
                    CldMapSurround.isShowCameraOrSafe = false;
                }
                clearChangeeCruiseTime();
            }
        } else if (msg.what == MSG_ID_ZOOMIN) {
            // The statistics category is route navigation first, then search results, then cruise.
            if (CldRoute.isPlannedRoute()) {
                CldNvStatistics.onEvent("eNaviZoomIn_Event", "eNaviZoomIn_Event");
                CldNvStatistics.statisticsZoomLevel("eNaviZoomLevel_Event", CldMapApi.getZoomLevel());
            } else if (getModuleMgr().getModuleVisible(MDSearchResult.class)) {
                CldNvStatistics.onEvent("eSearchResultPOISZoomIn_Event", "eSearchResultPOISZoomIn_Event");
                CldNvStatistics.statisticsZoomLevel("eSearchResultPOISZoomLevel_Event", CldMapApi.getZoomLevel());
            } else {
                CldNvStatistics.onEvent("eMapCruiseZoomIn_Event", "eMapCruiseZoomIn_Event");
                CldNvStatistics.statisticsZoomLevel("eMapCruiseZoomLevel_Event", CldMapApi.getZoomLevel());
            }
        } else if (msg.what == MSG_ID_ZOOMOUT) {
            if (CldRoute.isPlannedRoute()) {
                CldNvStatistics.onEvent("eNaviZoomOut_Event", "eNaviZoomOut_Event");
                CldNvStatistics.statisticsZoomLevel("eNaviZoomLevel_Event", CldMapApi.getZoomLevel());
            } else if (getModuleMgr().getModuleVisible(MDSearchResult.class)) {
                CldNvStatistics.onEvent("eSearchResultPOISZoomOut_Event", "eSearchResultPOISZoomOut_Event");
                CldNvStatistics.statisticsZoomLevel("eSearchResultPOISZoomLevel_Event", CldMapApi.getZoomLevel());
            } else {
                CldNvStatistics.onEvent("eMapCruiseZoomOut_Event", "eMapCruiseZoomOut_Event");
                CldNvStatistics.statisticsZoomLevel("eMapCruiseZoomLevel_Event", CldMapApi.getZoomLevel());
            }
        } else if (msg.what == MSG_ID_LOCATION) {
            CldNvStatistics.onEvent("eMapCruiseLocation_Event", "eMapCruiseLocation_Event");
        } else if (msg.what == MSG_ID_CHANGEVIEW) {
            if (CldRoute.isPlannedRoute()) {
                CldNvStatistics.onEvent("eNaviChangeView_Event", "eNaviChangeView_Event");
                // View 0 is recorded under the north-up 2D value, 2 under the follow-car 2D value,
                // and any other value under the 3D value.
                if (CldMapApi.getMapAngleView() == 0) {
                    CldNvStatistics.onEvent("eNaviMapViewMode_Event", "eMapView2DNorth_Value");
                } else if (CldMapApi.getMapAngleView() == 2) {
                    CldNvStatistics.onEvent("eNaviMapViewMode_Event", "eMapView2DFollowCar_Value");
                } else {
                    CldNvStatistics.onEvent("eNaviMapViewMode_Event", "eMapView3D_Value");
                }

            } else {
                CldNvStatistics.onEvent("eMapCruiseChangeView_Event", "eMapCruiseChangeView_Event");
                if (CldMapApi.getMapAngleView() == 0) {
                    CldNvStatistics.onEvent("eMapCruiseMapViewMode_Event", "eMapView2DNorth_Value");
                } else if (CldMapApi.getMapAngleView() == 2) {
                    CldNvStatistics.onEvent("eMapCruiseMapViewMode_Event", "eMapView2DFollowCar_Value");
                } else {
                    CldNvStatistics.onEvent("eMapCruiseMapViewMode_Event", "eMapView3D_Value");
                }
            }
        } else if (CldKTUtils.getInstance().isNeedUpdateMarkerByMsg(msg.what)) {
            // 更新地图上K伴的车队标记
            if (!getModuleMgr().getModuleVisible(MDKTUser.class)
                    && !getModuleMgr().getModuleVisible(MDKTUsers.class)) {
                // Team markers are refreshed only while neither team user panel is open. A join
                // result of Integer 0 reports success and opens the team; other values go to the
                // error handler.
                CldKTUtils.getInstance().updateKTMarkerOnMap();
            }
            if (msg.what == KTMsgID.MSG_ID_KT_JOIN_TEAM) {
                if (msg.obj instanceof Integer && (((Integer) msg.obj == 0))) {
                    CldToast.showToast(getContext(), "已加入");
                    CldKTUtils.getInstance().clickKTeam(getContext());
                } else {
                    CldKTUtils.getInstance().dealErrorMsg((Integer) msg.obj);
                }
            }
        } else if (msg.what == MSG_ID_TNC_LOCATION) {
            // Only an HPWPoint payload is handled; the map centers on it in manual mode, enters
            // the matching browse mode and opens O2O while the point's POI is queried.
            if (msg.obj instanceof HPDefine.HPWPoint) {
                HPDefine.HPWPoint point = (HPDefine.HPWPoint) msg.obj;
                CldMapApi.setMapCursorMode(1);
                CldMapApi.setBMapCenter(point);
                clearReturnCarTime();
                if (CldRoute.isPlannedRoute()) {
                    setNaviSub(NaviSub.eNavi_Opt);
                    setCurNaviMode(NaviMode.eNaviBrowse);
                } else {
                    setCurNaviMode(NaviMode.eCruiseBrowse);
                }
                // 查询该点poi信息
                getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
                // The callback wraps the lookup result into a one-entry list sent as the panel's
                // detail message; the other callback overload is left empty.
                PositionListener listener = new PositionListener() {
                    @Override
                    public void onPositionCallBack(PositionInfor mPositionInfor, boolean isSuccessGet) {
                        List<PoiSpec> list = new ArrayList<Spec.PoiSpec>();
                        PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor);

                        list.add(poiSpec);
                        HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, list, null);
                    }

                    @Override
                    public void onPositionCallBack(PositionInfor posInfo, boolean isOk, Object param) {
                    }
                };
                CldPoiSearchUtil.getPoiInforByPoint(PositionType.POSITION_ALL, point, listener, 6, false);
            }
        } else if(msg.what == MSG_ID_SHOWGUIDEDIALOG){
            if (!CldRoute.isPlannedRoute()) {
                showGuideDialog();
            }
        } else if (msg.what == CLDMessageId.MSG_ID_HOTSPOT_CLICK_PARKING_PUSH) {
            // Parking pushes need a route and are ignored in the whole-route view. The marker with
            // the highest ID selects the entry in mParkingList, and mWhaterPoint is cleared so
            // later water taps do not match this marker.
            if (isWholeRouteSubMode()) {
                return;
            }
            if (null != msg.obj && CldRoute.isPlannedRoute()) {
                setCurNaviMode(NaviMode.eNaviBrowse);
                List<MapMarker> list = (ArrayList<MapMarker>) msg.obj;
                int maxId = -1;
                for (MapMarker poiMark : list) {
                    if (poiMark.getID() > maxId) {
                        maxId = poiMark.getID();
                    }
                }
                Spec.PoiSpec sp = mParkingList.get(maxId);
                mWhaterPoint = null;
                HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
                mPoint.setX(sp.getXy().getX());
                mPoint.setY(sp.getXy().getY());
                CldWaterManager.setWaterOnMap(mPoint, WATER_DURATION);
                getModuleMgr().setModuleVisible(MDParkingDetail.class, true);
                HFModesManager.sendMessage(null, ParkingBaseMDLocation.MSG_ID_SHOW_POI_PARKING, sp, null);
            }
        } else if (msg.what == MSG_ID_SHOW_WATER_FINGER) {
            // Needs a water point and a map outside the whole-route view. When the event or friend
            // panel is open, the open one is remembered, the water icon is switched and the group
            // hidden; otherwise only the icon is switched before the group is hidden.
            if (null != mWhaterPoint) {
                if (!CldMapApi.isWholeRoute()) {
                    if (getModuleMgr().getModuleVisible(MDEvent.class)
                            || getModuleMgr().getModuleVisible(MDKFriend.class)) {
                        // These flags record which panel was open before the group is hidden, so
                        // that a later tap on the same water (the single-press branch) can reopen exactly
                        // that panel.
                        if (getModuleMgr().getModuleVisible(MDEvent.class)) {
                            isEvent = true;
                        }
                        if (getModuleMgr().getModuleVisible(MDKFriend.class)) {
                            isKFriend = true;
                        }
                        CldWaterManager.setWaterOnMap(mWhaterPoint, WATER_DURATION, 18752);
                        getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location);
                        return;
                    } else {
                        CldWaterManager.setWaterOnMap(mWhaterPoint, WATER_DURATION, 18752);
                    }
                }
            }
            // 关闭地图上各个Panel
            getModuleMgr().setModuleInVisibleByGroupId(GROUP_ID_Location);
        } else if (msg.what == MSG_ID_SHOW_WATER) {
            // Redraws the default water at the saved point, except in the whole-route view.
            if (null != mWhaterPoint) {
                if (!CldMapApi.isWholeRoute()) {
                    CldWaterManager.setWaterOnMap(mWhaterPoint, WATER_DURATION);
                }
            }
        } else if (msg.what == CLDMessageId.MSG_ID_NET_CHANGED) {
            // The e-dog network is rechecked on network changes only in silent cruise.
            if (mCurNaviMode.equals(NaviMode.eCruise) && mCruiseSub.equals(CruiseSub.eCruise_Silent)) {
                // 巡航静默时检查电子狗网络
                CldEDogNetApi.getInstance().checkNet();
            }
        } else if (CldConfig.getIns().isNeedGestureGuideTip() && msg.what == MSG_ID_SHOWGOBACKGUIDE) {// 贴心小提示-返回引导
            // The tip is queued once; button id 0 or Back stores gobackguide so it is not queued
            // again.
            boolean isgobackguide = CldSetting.getBoolean("gobackguide", false);
            if (!isgobackguide) {
                mDlgMgr.addHomeDlg(HomeDlgType.eGoBackTip,
                        new BaseSceneDialog(this, "Use", "UseLayer", new String[] { "btnUse" }) {
                    @Override
                    public void onInitDlg(HMILayer layer) {
                        setModuleWithMask(false);
                    }
                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        if (widget.getId() == 0) {
                            dismiss();
                            CldSetting.put("gobackguide", true);
                        }

                    }
                    @Override
                    public boolean onKeyBack() {
                        dismiss();
                        CldSetting.put("gobackguide", true);
                        return true;
                    }
                });
            }
        } else if(msg.what == MSG_ID_DELAY_INIT_KB){
            // Runs the keyboard setup scheduled 3 seconds after initModule.
            delayedInitKB();
        } else if (msg.what == MSG_ID_DELAYED_PLAY_CONTINUE_NAVI) {
            // Speaks the continue-navigation question only when the destination has a name.
            HMIRPPosition pDestPosition = CldRoute.getDestination();
            if (pDestPosition != null && !TextUtils.isEmpty(pDestPosition.getName())) {
                String strPlayText = "当前目的地在 " + pDestPosition.getName() + "[W]是否要继续导航。";
                CldVoiceApi.PlayVoice(strPlayText, 5);
            }
        } else if (msg.what == CldSearchNearGasStationUtils.MSG_ID_UPDATE_OILMASS_TIPS) {
            // The silent go-back button follows the oil mass prompt state only while neither the
            // go-back button nor the half junction view is visible.
            if (!getModuleMgr().getModuleVisible(MDGoBackNew.class) && !getModuleMgr().getModuleVisible(MDHalfJVMap.class)) {
                getModuleMgr().setModuleVisible(
                        new MDState(MDGoBackNewSilent.class, CldSearchNearGasStationUtils.getOilMassPromptBtnState())
                        );
            }
        } else if (msg.what == CLDMessageId.MSG_ID_DISPLAY_POIINFO) { // 在地图上显示指定位置
            // Same flow as the TNC location message, but the given name, when not empty, replaces
            // the name returned by the point lookup.
            if (msg.obj instanceof HPRPPosition) {
                HPRPPosition position = (HPRPPosition) msg.obj;
                HPDefine.HPWPoint point = position.getPoint();
                final String name = position.getName();
                CldMapApi.setMapCursorMode(1);
                CldMapApi.setBMapCenter(point);
                clearReturnCarTime();
                if (CldRoute.isPlannedRoute()) {
                    setNaviSub(NaviSub.eNavi_Opt);
                    setCurNaviMode(NaviMode.eNaviBrowse);
                } else {
                    setCurNaviMode(NaviMode.eCruiseBrowse);
                }
                // 查询该点poi信息
                getModuleMgr().setModuleVisible(MDLocationO2O.class, true);
                PositionListener listener = new PositionListener() {
                    @Override
                    public void onPositionCallBack(PositionInfor mPositionInfor, boolean isSuccessGet) {
                        List<PoiSpec> list = new ArrayList<Spec.PoiSpec>();
                        if (!TextUtils.isEmpty(name)) {
                            mPositionInfor.setPoiName(name);
                        }
                        PoiSpec poiSpec = CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor);
                        list.add(poiSpec);
                        HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, list, null);
                    }

                    @Override
                    public void onPositionCallBack(PositionInfor posInfo, boolean isOk, Object param) {
                    }
                };
                CldPoiSearchUtil.getPoiInforByPoint(PositionType.POSITION_ALL, point, listener, 6, false);
            }
        } else if (msg.what == CLDMessageId.MSG_ID_NAVI_MIN) {
            // 隐藏导航
            CommonActionExecutor.hideNavi(context);
        } else if (msg.what == CLDMessageId.MSG_ID_NAVI_TO_POSITION) { // 发起导航(目的地 + 偏好)消息
            // A voice destination first cancels an open continue prompt through
            // MSG_ID_CONTINUE_LASTROUTE with arg1 2, then plans from the current location at zoom
            // 3 with the voice flag set so plan success triggers a mode check.
            if (msg.obj != null && msg.obj instanceof SomeArgs) {

                if (bShowingLastNaviPrompt) {
                    SomeArgs args = new SomeArgs();
                    args.arg1 = 2;
                    HFModesManager.sendMessage(null, MSG_ID_CONTINUE_LASTROUTE, args, null);
                }
                SomeArgs someArgs = (SomeArgs) msg.obj;
                HMIRPPosition pos = (HMIRPPosition) someArgs.arg1;
                int preference = (Integer) someArgs.arg2;
                CldMapApi.setZoomLevel(3);
                VoiceorderExecuter.setVOrderCalRoute(true);
                CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(), pos, null, null, preference,
                        3, false, true);

            }
        } else if (msg.what == CLDMessageId.MSG_ID_NAVI_WITH_PASS) { // 发起导航(目的地 + 途经点 + 偏好)消息

            // Same as the destination message, but arg2 carries pass points and arg3 the
            // preference.
            if (msg.obj != null && msg.obj instanceof SomeArgs) {
                if (bShowingLastNaviPrompt) {
                    SomeArgs args = new SomeArgs();
                    args.arg1 = 2;
                    HFModesManager.sendMessage(null, MSG_ID_CONTINUE_LASTROUTE, args, null);
                }
                SomeArgs args = (SomeArgs) msg.obj;
                HMIRPPosition pos = (HMIRPPosition) args.arg1;
                ArrayList<HMIRPPosition> pass = (ArrayList<HMIRPPosition>) args.arg2;
                int preference = (Integer) args.arg3;
                CldMapApi.setZoomLevel(3);
                VoiceorderExecuter.setVOrderCalRoute(true);
                CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(), pos, pass, null, preference,
                        3, false, true);

            }
        } else if (msg.what == MSG_ID_DELAYED_PLAY_CONTINUE_NAVI) {
            HMIRPPosition pDestPosition = CldRoute.getDestination();
            if (pDestPosition != null && !TextUtils.isEmpty(pDestPosition.getName())) {
                String strPlayText = "当前目的地在 " + pDestPosition.getName() + "[W]是否要继续导航。";
                CldVoiceApi.PlayVoice(strPlayText, 5);
            }
        } else if (msg.what == MSG_ID_CONTINUE_LASTROUTE) {
            // Forwards the answer to the current mode's notifySceneChanged: arg1 1 confirms and
            // any other value, for example 2, cancels.
            HFModeWidget curContext = HFModesManager.getCurrentMode();
            if (curContext == null) {
                return;
            }
            if (msg.obj instanceof SomeArgs) {

                SomeArgs someArgs = (SomeArgs) msg.obj;
                int type = ((Integer) someArgs.arg1).intValue();

                if (curContext instanceof HMIModuleFragment) {
                    HMIModuleFragment frag = (HMIModuleFragment) curContext;
                    frag.notifySceneChanged(type == 1 ? NTF_ID_CONFIRM_CONTINUE_ROUTE : NTF_ID_CANCEL_CONTINUE_ROUTE,
                            null);
                }
            }
        }
        // This runs after every branch that falls through. Branches that return early skip it: the
        // MSG_LOC_REFRESHED branch during planning or a shown dialog, most map-click paths, and the
        // whole-route guards. Route plan start/success/fail have no early return, so they always
        // arrive here.
        dealRouteMsg(msg.what,msg.obj);
    }

    /**
     * Acts only while a home or company push-marker route is pending. Success opens route choice
     * for several routes or leaves the mode for one, then enters eNavi in follow mode and clears
     * the flag; failure shows the cause and may return a manual map to the car; start shows a
     * cancelable progress toast.
     */
    protected void dealRouteMsg(int msgWhat,Object obj){
        if (CommonActionExecutor.isClickGoHomePushMarkerPlanRoute
                || CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute) {
            if (msgWhat == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) { // 通知-算路成功
                SyncToast.dismiss();
                if (CldRoute.isMulRoute()) {
                    HFModesManager.createMode(CldModeRoute.class);
                } else {
                    HFModesManager.exitMode();
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
                }
                CldMapApi.setMapCursorMode(0);
                setCurNaviMode(NaviMode.eNavi);
                // The home flag is checked first, so only one flag and push state are cleared per
                // result.
                if (CommonActionExecutor.isClickGoHomePushMarkerPlanRoute) {
                    CommonActionExecutor.isClickGoHomePushMarkerPlanRoute = false;
                    CommonActionExecutor.setPushQuickGoHomeState(false);
                } else if (CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute) {
                    CommonActionExecutor.setPushQuickGoCompanyState(false);
                    CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute = false;
                }

            } else if (msgWhat == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {// 通知-算路失败
                SyncToast.dismiss();
                // 根据不同的算路失败吐司提示不同的消息
                CldDriveRouteUtil.toastPlanFailure(getContext(), obj);
                if (CommonActionExecutor.isClickGoHomePushMarkerPlanRoute) {
                    CommonActionExecutor.isClickGoHomePushMarkerPlanRoute = false;
                } else if (CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute) {
                    CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute = false;
                }
                // The map returns to the car only when it is manual and the emulator status is not
                // 2.
                if (CldMapApi.getMapCursorMode() == 1
                        && CldNaviEmulator.getInstance().getCurEmuStatus() != 2) {
                    HFModesManager.sendMessage(null,MSG_ID_AUTO_CATCH_POI_TO_HOME,null,null);
                    CldModeUtils.goBackToNavi(new Runnable() {
                        @Override
                        public void run() {
                            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
                        }
                    });
                }
            } else if (msgWhat == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldRoute.cancelRoutePlan();
                        if (CommonActionExecutor.isClickGoHomePushMarkerPlanRoute) {
                            CommonActionExecutor.isClickGoHomePushMarkerPlanRoute = false;
                        } else if (CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute) {
                            CommonActionExecutor.isClickGoCompanyPushMarkerPlanRoute = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the handler that turns upgrade check results into prompts; Handler() binds to the
     * calling thread's Looper, so onBeforeInit must call this on that thread.
     */
    private void initHandler() {
        mUpgradeHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case NEW_VERSION_COMING: {
                        // Update prompts are skipped while a planned route is waiting for the
                        // continue-route prompt.
                        if (CldRoute.isPlannedRoute() && CldConfig.getIns().isNeedPopLastRoute()) {
                            break;
                        }
                        NewVersionInfo theVersionInfo = (NewVersionInfo) msg.obj;
                        // An update type above 1 stores update_data_later, which onInitScene uses
                        // to show the download tip.
                        if (theVersionInfo.data.updatetype > 1) {
                            CldSetting.put("update_data_later", true);
                        }
                        MDUpgradeTip upgrade;
                        upgrade = new MDUpgradeTip(CldModeHome.this, theVersionInfo);
                        mDlgMgr.addHomeDlg(HomeDlgType.eUpdateApp, upgrade);
                        break;
                    }
                    // A partial package download opens the upgrade dialog in its downloading
                    // state, a downloaded archive opens the unzip view, and otherwise a stored
                    // package path that exists opens the install prompt.
                    case CONTINUE_DOWNLOADING: {
                        if (CldRoute.isPlannedRoute() && CldConfig.getIns().isNeedPopLastRoute()) {
                            break;
                        }
                        if (isDownloadExist()) {
                            final MDUpgradeTip upgrade;
                            upgrade = new MDUpgradeTip(CldModeHome.this);
                            upgrade.show();
                            upgrade.showDownloading();
                            // In this state the cancel button is labelled to continue the download
                            // and the download button to cancel it.
                            upgrade.btnCancel4.setText("继续下载");
                            upgrade.btnDownload.setText("取消");
                        } else if (ApkUtil.isDownloadExist()) {
                            final MDUpgradeTip upgrade;
                            upgrade = new MDUpgradeTip(CldModeHome.this);
                            upgrade.show();
                            upgrade.showUnzipContent(CldSetting.getString("zip_saving_path"));
                        } else {
                            String path = CldSetting.getString("apk_install_path");
                            File file=new File(path);
                            if(!TextUtils.isEmpty(path) && file.exists() && (new File(path)).exists()){
                                ApkUtil.popIntallApkDialog(CldModeHome.this,path);
                            }
                        }
                        break;
                    }
                    case DELETE_OLDVER_AND_STARTNEW: {// 删除旧版本，下载新版本升级
                        final NewVersionInfo theVersionInfo = (NewVersionInfo) msg.obj;
                        if (theVersionInfo.data.updatetype > 1) {
                            CldSetting.put("update_data_later", true);
                        }
                        // The previous version is shown in the prompt, as an empty string when
                        // checkVersion did not set it.
                        String currentDownloadVer = mPreDownloadVer;
                        if (currentDownloadVer == null) {
                            currentDownloadVer = "";
                        }
                        final String tip = "当前有正在下载的版本(" + currentDownloadVer
                                + "),是否取消当前版下载且开始下载新版本" + "(" + theVersionInfo.data.verinfo.verno + ")";

                        new BaseCommonDialog(CldModeHome.this, "UsuallyPrompt", "DelGroup", new String[] { "btnGroup",
                                "btnGroup1" }) {
                            @Override
                            public void onInitDlg(HMILayer layer) {
                                layer.getLabel("Label1").setText(tip);
                                layer.getLabel("lblGroup").setText("特别提示：");
                                layer.getButton("btnGroup").setText("是");
                                layer.getButton("btnGroup1").setText("否");
                            }

                            @Override
                            public void onClickDlg(HFBaseWidget widget) {
                                // The dialog closes first; button id 0 deletes the package folder
                                // and queues a new upgrade dialog for the newer version.
                                dismiss();
                                if (widget.getId() == 0) {
                                    ApkUtil.deleteFolderFile(CldNvBaseEnv.getAppDownloadFilePath() + File.separator
                                            + "apk", false);
                                    MDUpgradeTip upgrade = new MDUpgradeTip(CldModeHome.this, theVersionInfo);
                                    mDlgMgr.addHomeDlg(HomeDlgType.eUpdateApp, upgrade);
                                }
                            }
                        }.show();
                        break;
                    }
                    // Message 7 is what checkVersion sends when a downloaded package already
                    // exists; it opens the unzip view.
                    case 7: {
                        final MDUpgradeTip upgrade1 = new MDUpgradeTip(CldModeHome.this);
                        upgrade1.show();
                        upgrade1.showUnzipContent(CldSetting.getString("zip_saving_path"));
                        break;
                    }
                    default:
                        break;
                }
            }

        };
    }

    /**
     * what values for mUpgradeHandler; checkVersion sends value 7 directly for the unzip case.
     */
    private static final int NEW_VERSION_COMING = 1;
    private static final int CONTINUE_DOWNLOADING = 2;
    public static final int DELETE_OLDVER_AND_STARTNEW = 3;
    private Handler mUpgradeHandler;

    /**
     * True only when a download URL is stored and the downloader holds break info for that URL in
     * the package folder.
     */
    public boolean isDownloadExist() {
        boolean isDownloadExist = false;
        String path = CldSetting.getString("download_url_path");
        if (!TextUtils.isEmpty(path)) {
            String filePath = CldNvBaseEnv.getAppDownloadFilePath() + File.separator + "apk";
            CldFileBpDownloader.BreakInfo bkInfo = DLDownloaderManager.getDownloadInstance().getDownloadInfo(path, filePath);
            if (bkInfo != null) {
                isDownloadExist = true;
            }
        }
        return isDownloadExist;
    }

    /**
     * Set by checkVersion before DELETE_OLDVER_AND_STARTNEW is sent and read in that handler case.
     */
    private String mPreDownloadVer;

    /**
     * 检查新版本，更新数据版本号并按下载状态提示升级
     */
    private void checkVersion() {
        // An existing package skips the online query and goes straight to the unzip view.
        if (ApkUtil.isDownloadExist()) {
            // 已有下载包时显示解压界面
            Message msg = new Message();
            msg.what = 7;
            mUpgradeHandler.sendMessage(msg);
        } else {
            CldOemUpgradeOnlineAPI.getInstance().getNewVer(new ICldOemUpgradeOnlineListener() {
                @Override
                public <T> Object onResult(Object obj) {
                    // Stores the server's data version bounds; when compareMapver returns a
                    // positive value for the server maximum against the offline map version, the
                    // map list is checked and a new map version set. An empty offline version
                    // leaves ret at 0.
                    if (obj != null) {
                        NewVersionInfo theVersionInfo = (NewVersionInfo) obj;
                        if (theVersionInfo.data != null && !TextUtils.isEmpty(theVersionInfo.data.maxdata)) {
                            CldSetting.put(CldOemUpgradeOnlineAPI.MAX_DATA_VERSION_NO,
                                    theVersionInfo.data.maxdata);
                            CldSetting.put(CldOemUpgradeOnlineAPI.MIN_DATA_VERSION_NO,
                                    theVersionInfo.data.mindata);
                            int ret = 0;
                            String strDestMapVer = CldMapLoader.getOfflineMapver();
                            if (!TextUtils.isEmpty(strDestMapVer)) {
                                ret = CldMapMgrUtil.compareMapver(theVersionInfo.data.maxdata, strDestMapVer);
                            }
                            if (ret > 0) {
                                CldCheckMapVerListener cldCheckMapVerListener = new CldCheckMapVerListener();
                                if (cldCheckMapVerListener.handleMapList(theVersionInfo.data.maxdata.toLowerCase())) {
                                    // 动态获取地图版本号
                                    String strDownMapVer = CnvMapMgr.getInstance().getMapListVer();
                                    CnvMapMgr.getInstance().setNewMapVersion(strDownMapVer, 0, 1);
                                }
                            }
                        }
                        // The app decision runs when no version info came back or the server
                        // version needs an update; errcode 1 with version info and update type
                        // above 0 leads to a prompt, other cases reset the force flag.
                        if (theVersionInfo.data == null || theVersionInfo.data.verinfo == null
                                || ApkUtil.isNeedToUpdate(theVersionInfo.data.verinfo.verno)) {
                            if (theVersionInfo.errcode == 1 && theVersionInfo.data != null
                                    && theVersionInfo.data.verinfo != null) {
                                if (theVersionInfo.data.updatetype > 0) { // 是否需要更新
                                    // isforce 1 stores force_update and saves the version info;
                                    // other values clear force_update.
                                    if (theVersionInfo.data.isforce == 1) {// 是否强制更新：1:强制更新
                                        CldSetting.put("force_update", true);
                                        CldOemUpgradeOnlineAPI.isForceUpdate = true;
                                        CldOemUpgradeOnlineAPI.saveNewVersionInfo(theVersionInfo);
                                    } else {
                                        CldSetting.put("force_update", false);
                                    }
                                    if (ApkUtil.isNeedToUpdate(theVersionInfo.data.verinfo.verno)) {

                                        // A partial download of a different stored version asks
                                        // before deleting it; the same or an empty stored version
                                        // continues it. With no download and no package a
                                        // new-version dialog is queued; otherwise the download
                                        // continues.
                                        if (isDownloadExist()) {
                                            String preDownloadVer = CldSetting.getString("new_version_no");
                                            if (!TextUtils.isEmpty(preDownloadVer)
                                                    && !preDownloadVer.equals(theVersionInfo.data.verinfo.verno)) { // 弹出删除前提示Dialog
                                                Message msg = new Message();
                                                msg.what = DELETE_OLDVER_AND_STARTNEW;
                                                mPreDownloadVer = preDownloadVer;
                                                msg.obj = theVersionInfo;
                                                mUpgradeHandler.sendMessage(msg);
                                            } else {
                                                // 继续下载
                                                Message msg = new Message();
                                                msg.what = CONTINUE_DOWNLOADING;
                                                mUpgradeHandler.sendMessage(msg);
                                            }
                                        } else if (!ApkUtil.isDownloadExist() && !ApkUtil.isApkExist()) {
                                            // 弹出升级提示Dialog
                                            Message msg = new Message();
                                            msg.what = NEW_VERSION_COMING;
                                            msg.obj = theVersionInfo;
                                            mUpgradeHandler.sendMessage(msg);
                                        } else {

                                            // 继续下载
                                            Message msg = new Message();
                                            msg.what = CONTINUE_DOWNLOADING;
                                            mUpgradeHandler.sendMessage(msg);

                                        }
                                    } else {
                                        // 无需更新
                                        noUpdateHandled();
                                    }

                                    // 通知小红点
                                    CldSetting.put("new_version_no", theVersionInfo.data.verinfo.verno);
                                    CldSetting.put("old_version_no",
                                            ApkUtil.getPackageVersion(CldModeHome.this.getContext()));
                                    // The red point message goes out whenever the update type is
                                    // above 0, even when this version needs no update.
                                    HFModesManager.sendMessage(null, ApkUtil.SHOW_RED_POINT, null, null);
                                } else {
                                    // 无需更新
                                    noUpdateHandled();
                                }
                            } else {
                                // 无需更新
                                noUpdateHandled();
                            }
                        }
                    } else {
                        // A null result clears force_update without resetting isForceUpdate.
                        CldSetting.put("force_update", false);
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Clears both the static force flag and the stored setting.
     */
    private void noUpdateHandled() {
        CldOemUpgradeOnlineAPI.isForceUpdate = false;
        CldSetting.put("force_update", false);
    }

    /**
     * Queues a damaged-data prompt when the flag is stored; button 0 clears the flag and map data
     * and opens the mine mode at its download screen, button 1 only closes.
     */
    public void handleMapDataDestroy() {
        if (CldSetting.getBoolean("cld_map_data_destroy", false)) {
            mDlgMgr.addHomeDlg(HomeDlgType.eMapDataDestroy, new BaseSceneDialog(this, "UsuallyPrompt", "Keep",
                    new String[] { "btnSure", "btnCancel5" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblKeep").setMultiLines(2);
                    layer.getLabel("lblKeep").setText("当前版本数据已损坏，建议您重新下载!");
                    layer.getButton("btnSure").setText("重新下载");
                    layer.getButton("btnCancel5").setText("取消");
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    switch (widget.getId()) {
                    case 0:
                        CldSetting.put("cld_map_data_destroy", false);
                        CldMapLoader.clearMapData(mSysEnv);
                        dismiss();
                        Intent intent = new Intent();
                        intent.setClass(HFModesManager.getContext(), CldModeMine.class);
                        intent.putExtra("dest_module", 4);
                        intent.putExtra("dest_display_mode", 1);
                        HFModesManager.createMode(intent);
                        break;
                    case 1:
                        dismiss();
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * Runs once per bPopLastNavi request: schedules the spoken question when the destination has a
     * name and queues the continue dialog. Yes displays the route and restarts guidance timing and
     * the itinerary record; No clears and saves empty route parameters. Either answer re-checks
     * the mode.
     */
    public void handleContinueRoute() {
        if (bPopLastNavi) {
            HMIRPPosition pDestPosition = CldRoute.getDestination();
            if (pDestPosition != null && !TextUtils.isEmpty(pDestPosition.getName())) {
                final String strPlayText = "当前目的地在 " + pDestPosition.getName() + "[W]是否要继续导航。";
                sendMessageDelayed(null, MSG_ID_DELAYED_PLAY_CONTINUE_NAVI, null, null, 1000);
            }
            bPopLastNavi = false;
            // 续航确认窗口
            mDlgMgr.addHomeDlg(HomeDlgType.eContinueLastRoute,new BaseSceneDialog(this, "UsuallyPrompt", "Keep",
                new String[] { "btnSure", "btnCancel5" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblKeep").setText("您是否要继续上次导航?");
                    layer.getButton("btnSure").setText("是");
                    layer.getButton("btnCancel5").setText("否");
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    // The destination is read before the answer is applied, so a No answer still
                    // reports the name of the route it clears; the protocol gets 1 for Yes and 2
                    // for No.
                    HPRPPosition destPos = new HPRPPosition();
                    pRpApi.getDestination(destPos);
                    if (widget.getId() == 0) {
                        pRpApi.display(pRpApi.getCurSelectedCondition());
                        // 地图条件接口开关
                        CldDriveRouteUtil.setSugRouteOverpassJVMapVer();// 条件接口
                        CldKclanUtil.tryToUpdateKClanEvent();
                        // 隐藏更新地图提示
                        CldModeHome.this.getModuleMgr().setModuleVisible(MDDownloadTip.class, false);
                        CldGuide.setNVStartTime(System.currentTimeMillis());
                        CldItineraryRecordUtil.getInstance().startItineraryRecord();
                        mCurGdInfo = CldGuide.getGdInfo(false, false, true); // 同步GDInfo对象
                    } else {
                        pRpApi.clearRoute();
                        pRpApi.clearParams(255);
                        pRpApi.saveParams();
                    }

                    dismiss();
                    bShowingLastNaviPrompt = false;
                    checkCurNaviMode();
                    // 通知协议端续航结果
                    if (destPos != null && !TextUtils.isEmpty(destPos.getName())) {
                        ProtocolUtils.getInstance().continueLastRouteNotify(destPos.getName(),
                                widget.getId() == 0 ? 1 : 2);
                    }
                }
            });
            // This flag stays true until the dialog is answered or a cancel notification arrives.
            // Voice-started routes (MSG_ID_NAVI_TO_POSITION/MSG_ID_NAVI_WITH_PASS) check it first
            // to cancel the prompt.
            bShowingLastNaviPrompt = true;
        }
    }

    /**
     * Sets up the input method without its first argument enabled and starts the gas station task.
     */
    private void delayedInitKB(){
        CldPerformanceCheck.checkStart("delayedInitKB");
        InputMethodManager.getInstance(getActivity()).init(false);
        CldPerformanceCheck.checkEnd("delayedInitKB");
        CldSearchNearGasStationUtils.startTask();

    }

    /**
     * Queues the new-user guide until showGuideDialog is stored. Button id 0 stores it and starts
     * the popup guide; other ids save the map center for the quick guide, move to a fixed start
     * point at zoom 3 and open the quick guide without storing the flag.
     */
    private void showGuideDialog() {
        if (!CldSetting.getBoolean("showGuideDialog", false)) {
            BaseSceneDialog newguide = new BaseSceneDialog(this, "Guide", "ModeLayer", new String[] { "btnSkip",
                    "btnStart" }) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    layer.getLabel("lblTip").setText("欢迎进入新手教程");
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) {
                        dismiss();
                        CldSetting.put("showGuideDialog", true);
                        HFModesManager.sendMessage(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null, null);
                    } else {
                        dismiss();
                        Intent intent = new Intent();
                        CldModeQuickGuide1_1.point = CldMapApi.getNMapCenter();
                        CldMapApi.setMapCursorMode(0);
                        CldMapApi.setZoomLevel(3);
                        HPWPoint mPoint = new HPWPoint();
                        mPoint.setX(410817200);
                        mPoint.setY(81362500);
                        CldMapApi.setNMapCenter(mPoint);
                        CldModeUtils.updateMap();
                        intent.setClass(HFModesManager.getContext(), CldModeQuickGuide1_1.class);
                        intent.putExtra("quickguide_module", 1);
                        HFModesManager.createMode(intent);
                    }
                }

                @Override
                public boolean onKeyBack() {
                    // Returning false leaves Back to the default handling.
                    return false;
                }
            };
            mDlgMgr.addHomeDlg(HomeDlgType.eNewGuide, newguide);

        }
    }

}
