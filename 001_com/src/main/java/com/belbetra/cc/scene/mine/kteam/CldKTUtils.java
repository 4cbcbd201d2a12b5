/*
 * Central helper for the team ("车队") feature: it creates, joins, quits, activates and shares teams
 * through CldKTeamAPI and CldTravelUtil, keeps the current member list in mKTMembers and the local
 * friend/destination cache in ktCache, and reports outcomes to the UI as HFModesManager messages
 * whose ids are the KTMsgID constants. Joining or activating a team runs onJoinTeam, which starts
 * a one-second polling task that fetches team messages and member positions; leaving or
 * deactivating runs onUnJoinTeam, which stops that task and clears members, map heads and cache
 * references. Requests that fail because the user is already in another team store a retry
 * (mPendingCreate or joinTeamId) and ask through a dialog before quitting the old team and
 * retrying. Member photos are downloaded into a per-account folder and drawn as map heads. Trip
 * sharing adds a repeating AlarmManager heartbeat, QR codes and SMS links built from the same
 * share URL.
 */
package com.belbetra.cc.scene.mine.kteam;

import com.google.zxing.WriterException;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.interphone.CldInterPhoneHelper;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.util.CldProxyExecuteUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldFileUtil;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKCreateTeamParm;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeamParm;
import com.belbetra.ols.module.team.bean.CldKMobileMsg;
import com.belbetra.ols.module.team.bean.CldKTeamInfo;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.bean.CldKTeamMessage;
import com.belbetra.ols.module.team.bean.CldKTeamShareParam;
import com.belbetra.ols.module.team.bean.CldKTeamType;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.ols.sap.bean.CldSapKAParm;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class CldKTUtils {

    public static final String TAG = "CldKTUtils";

    /**
     * Voice prompt kinds; playKTVoice maps each constant to the text it speaks.
     */
    public enum KTVoiceType {
        eInvite, /* 邀请结伴 */
        eSetDest, /* 设置目的地 */
        eSetDest_1, /* 设置目的地 */
        eModifyDest, /* 修改目的地 */
        eModifyDest_1, /* 修改目的地，提醒前往最新地点 */
        eModifyDest_2, /* 修改目的地 */
        eKicked, /*您已被移除车队*/
        eTeamDismiss, /*车队被解散*/
        eTeamDismiss_1, /*已过期 自动解散*/
        eReturnTeamInvite, /*归队邀请*/
        eReturnSameWayTeam, /*同道车队归队邀请*/
    }

    /**
     * Message ids broadcast by this class; each is filled by CldMsgId.getAutoMsgID when the class
     * initialises, so compare them only through these constants and never by literal value.
     */
    public static class KTMsgID {
        public final static int MSG_ID_KT_TEAM_REFRESH = CldMsgId.getAutoMsgID();
        /* 创建车队 */
        public final static int MSG_ID_KT_CREATE_TEAM = CldMsgId.getAutoMsgID();
        /* 加入车队 */
        public final static int MSG_ID_KT_JOIN_TEAM = CldMsgId.getAutoMsgID();
        /* 获取我的车队 */
        public final static int MSG_ID_KT_GET_MY_TEAM = CldMsgId.getAutoMsgID();
        /* 设置车队目的地 */
        public final static int MSG_ID_KT_SET_DEST = CldMsgId.getAutoMsgID();
        /* 重置车队目的地 */
        public final static int MSG_ID_KT_RESET_DEST = CldMsgId.getAutoMsgID();
        /* 退出车队 */
        public final static int MSG_ID_KT_QUIT_TEAM = CldMsgId.getAutoMsgID();
        /* 移除车队成员 */
        public final static int MSG_ID_KT_KICK_MEMBER = CldMsgId.getAutoMsgID();
        /* 设置昵称 */
        public final static int MSG_ID_KT_SET_NICKNAME = CldMsgId.getAutoMsgID();
        /* 设置车队名称 */
        public final static int MSG_ID_KT_SET_TEAMNAME = CldMsgId.getAutoMsgID();
        /* 更新车队成员坐标 */
        public final static int MSG_ID_KT_UPDATE_POS = CldMsgId.getAutoMsgID();
        /**
         * Sent after invitations to an existing team finish with success.
         */
        public final static int MSG_ID_KT_SEND_INVITE = CldMsgId.getAutoMsgID();
        /**
         * Sent instead of MSG_ID_KT_SEND_INVITE when the invitations follow
         * createTeamAndSendInvite.
         */
        public final static int MSG_ID_KT_CREATE_SEND_INVITE = CldMsgId.getAutoMsgID();
        /*开始算路*/
        public final static int MSG_ID_KT_ROUTE_START = CldMsgId.getAutoMsgID();
        /*算路成功*/
        public final static int MSG_ID_KT_ROUTE_SUCC = CldMsgId.getAutoMsgID();
        /*算路失败*/
        public final static int MSG_ID_KT_ROUTE_FAIL = CldMsgId.getAutoMsgID();
        /*下载头像成功*/
        public final static int MSG_ID_KT_PHOTO_UPDATE = CldMsgId.getAutoMsgID();
        /**
         * Declared here and handled elsewhere; this class never sends it.
         */
        public final static int MSG_ID_KT_JUDGE_IN_TEAM = CldMsgId.getAutoMsgID();
        /**
         * Declared here and handled elsewhere; this class never sends it.
         */
        public final static int MSG_ID_KT_DISMISS_KICKED = CldMsgId.getAutoMsgID();
        /*车队无效*/
        public final static int MSG_ID_KT_INVALID = CldMsgId.getAutoMsgID();
        /*同意同行*/
        public final static int MSG_ID_KT_AGREE_INVITE = CldMsgId.getAutoMsgID();
        /*收到主动退出通知*/
        public final static int MSG_ID_KT_AUTO_QUIT = CldMsgId.getAutoMsgID();
        /*更新车队成员信息*/
        public final static int MSG_ID_KT_UPDATE_INFO = CldMsgId.getAutoMsgID();
        /*更新车队信息*/
        public final static int MSG_ID_KT_UPDATE_TEAM_INFO = CldMsgId.getAutoMsgID();
        /*激活车队成功*/
        public final static int MSG_ID_ACTIVE_TEAM_SUCCESS = CldMsgId.getAutoMsgID();
        /*其他成员加入车队*/
        public final static int MSG_ID_KT_OTHERS_JOIN_TEAM = CldMsgId.getAutoMsgID();
        /*同道车队解散倒计时，参数为剩余秒数(Long)*/
        public final static int MSG_ID_SAME_WAY_TEAM_COUNT_DOWN = CldMsgId.getAutoMsgID();
        /*同道车队即将解散，参数为剩余秒数*/
        public final static int MSG_ID_SAME_WAY_TEAM_INVALID = CldMsgId.getAutoMsgID();
    }

    /* 同道车队路况，参数为路况描述 */
    public static final int MSG_ID_ROAD_CONDITION = CldMsgId.getAutoMsgID();

    /**
     * Hands out increasing task ids starting at 1; getAndIncrement on an AtomicInteger keeps ids
     * distinct when several threads ask at once.
     */
    public static class KTTaskID {
        private final static AtomicInteger taskId = new AtomicInteger(1);
        public static int getKTTaskID() {
            return taskId.getAndIncrement();
        }
    }

    /**
     * Lazily created single instance; every other part of this class reaches the shared state
     * through getInstance.
     */
    private static CldKTUtils ktApi = null;
    public static CldKTUtils getInstance() {
        if (ktApi == null) {
            ktApi = new CldKTUtils();
        }
        return ktApi;
    }

    private CldKTUtils() {
    }

    /**
     * Local cache of team friends, last destination and navigation-to-destination flag; loaded in
     * init and null until then, so every use here is guarded by a null check.
     */
    public CldKTCache ktCache = null;

    /**
     * Server-time cursor passed to recTeamMessage; startTimerForKT sets it to the current server
     * time and unInit resets it to 0.
     */
    public long lastQueryMsgTime = 0;

    /**
     * Tick counter of the polling task; it decides which ticks fetch messages, positions and the
     * full member list, and is reset by stopTimerForKT.
     */
    int timerCount = 0;

    public List<CldKTeamMember> mKTMembers = null; /* 车队成员列表 */

    /* 同道车队最近一次查询到的路况描述 */
    public String roadConditonDescStr = null;

    /* 行程共享状态：1 共享中，其他 未共享；由共享心跳上报 */
    public int shareState = 0;

    /* 上次算路成功的终点 */
    private HPDefine.HPWPoint lastRouteDest = null;

    /**
     * Guards setUpPosRate(true) so the in-team upload rate is applied once per membership;
     * onUnJoinTeam clears it and switches back to the out-of-team rate.
     */
    private boolean hasSetUpIntervel = false;
    /**
     * Picks the server-configured record interval and upload interval (rate slots 4 and 5 inside a
     * team, 0 and 1 outside) and hands them to the engine as online upload parameters type 9. The
     * package size is upload interval divided by record interval, e.g. 30 s / 5 s = 6 points per
     * package; nothing is set unless both the interval and the point count are positive.
     */
    private void setUpPosRate(boolean isInTeam) {
        int recordIntervel = 0;
        int gpsUpIntervalS = 0;

        if (isInTeam) {
            recordIntervel = CldKConfigAPI.getInstance().getSvrRate(4);
            gpsUpIntervalS = CldKConfigAPI.getInstance().getSvrRate(5);
        } else {
            recordIntervel = CldKConfigAPI.getInstance().getSvrRate(0);
            gpsUpIntervalS = CldKConfigAPI.getInstance().getSvrRate(1);
        }

        int upPoints = gpsUpIntervalS / recordIntervel;
        if (gpsUpIntervalS > 0 && upPoints > 0) {
            HPCommonAPI.HPOnlineUppositionParams upposParams = new HPCommonAPI.HPOnlineUppositionParams();
            // Both values are narrowed to short, so only rates within the short range survive
            // unchanged.
            upposParams.setGpsTimeIntervalS((short)recordIntervel);
            upposParams.setGpsPackagePoints((short)upPoints);

            CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(9, upposParams);
        }
    }

    /**
     * Common entry after any successful join, create, activation or restore: refreshes listeners,
     * applies the in-team upload rate once, restarts the polling task and broadcasts the
     * active-team change.
     */
    public void onJoinTeam() {
        HFModesManager.sendMessage(null, CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH, null, null);
        if (!hasSetUpIntervel) {
            hasSetUpIntervel = true;
            setUpPosRate(true);
        }

        // startTimerForKT stops any running task first, so calling onJoinTeam repeatedly leaves a
        // single task running.
        startTimerForKT();
        sendActiveTeamChange();
    }

    /* 激活车队已变化：通知本应用的ActiveTeamChangeReceiver，行程共享车队用共享的广播 */
    private void sendActiveTeamChange() {
        // The action is chosen from checkActiveTeamIsShareTeam at send time, and setPackage limits
        // delivery to receivers inside this application.
        Intent intent = new Intent(checkActiveTeamIsShareTeam() ? ActiveTeamChangeReceiver.shareActiveChangeAction
                : ActiveTeamChangeReceiver.commonActiveChangeAction);
        intent.setPackage(CldNaviCtx.getAppContext().getPackageName());
        CldNaviCtx.getAppContext().sendBroadcast(intent);
    }

    /**
     * Tears down all team state in a fixed order: notify listeners and broadcast first, then
     * release the team API, drop members and cache references, stop the polling task, clear map
     * heads and the destination hotspot, and finally restore the out-of-team upload rate. It does
     * nothing when the configuration has the team feature off.
     */
    public void onUnJoinTeam() {
        if (CldConfig.getIns().isNeedKTeam()) {

            HFModesManager.sendMessage(null, CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH, null, null);
            // Runs before CldKTeamAPI.uninit, so the share-team check inside still sees the team
            // state as it was before release.
            sendActiveTeamChange();

            CldKTeamAPI.getInstance().uninit();

            mKTMembers = null;

            if (ktCache != null) {
                ktCache.clearTeamRefer();
                // Persists the cleared team references so a restart does not bring back the old
                // team's data.
                ktCache.save();
            }

            // unInit stops the polling task; without it the timer would keep querying a team the
            // user has left.
            unInit();

            CldHeadOnMap.getInstance().clearHeads();
            CldHotSpotManager.getInstatnce().removeHotSpotGroup("KT_DEST_KEY");

            hasSetUpIntervel = false;
            setUpPosRate(false);
        }
    }

    /**
     * Loads the cache on every call, then, only when the team feature is enabled, registers a
     * callback that restores a team the account already belongs to. Success fetches members,
     * starts the team session and compares the server destination with the cached one; code 24002
     * queues a dismissal notice before reporting; any other code is only reported.
     */
    public void init() {
        ktCache = CldKTCache.loadParam();

        if (CldConfig.getIns().isNeedKTeam()) {
            CldKTeamAPI.getInstance().init(new CldBllKTeam.ICldKTeamInitlistener() {
                @Override
                public void onGetMyTeamInfo(int errCode, CldKJoinTeam joinedTeam) {
                    if (errCode == 0 && joinedTeam != null) {
                        // Message id MSG_ID_KT_GET_MY_TEAM is sent once the member list arrives,
                        // and the toast flag is false because no loading toast is shown during
                        // init.
                        getTeamMemberOnInit(joinedTeam.tid, KTMsgID.MSG_ID_KT_GET_MY_TEAM, false);

                        onJoinTeam();

                        checkTeamDestOnInit(joinedTeam);
                    } else if (errCode == 24002) {
                        // The notice is queued only when CldKTInnerMsgUtils has a history list
                        // allocated; otherwise only the message below goes out.
                        if (CldKTInnerMsgUtils.lstHistoryOutTimeMsg != null) {
                            String tip = "车队已解散";
                            // Team type 1 here selects the "expired and auto-dismissed" wording
                            // instead of the plain "team dismissed" notice.
                            if (joinedTeam != null && joinedTeam.type == 1) { /* 车队过期 */
                                tip = "您所在的车队已过有效期自动解散";
                            }

                            CldKTeamMessage msg = new CldKTeamMessage();
                            msg.content = tip;
                            CldKTInnerMsgUtils.lstHistoryOutTimeMsg.add(msg);
                        }

                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_GET_MY_TEAM, errCode, null);
                    } else {
                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_GET_MY_TEAM, errCode, null);
                    }
                }
            });
        }
    }

    /**
     * Stops the polling task and resets the message cursor and inner message lists; the team API
     * itself stays initialised, which is why queryTeamMsg and the position callback can call this
     * on fatal team codes without a full leave.
     */
    public void unInit() {
        if (CldConfig.getIns().isNeedKTeam()) {
            CldKTInnerMsgUtils.initMsgList(false);

            stopTimerForKT();

            lastQueryMsgTime = 0;
        }
    }

    /**
     * Queues a "destination set" or "destination changed" history notice when someone other than
     * the current account set the team destination while the app was not tracking it.
     * isSameToLastTeamDest returns 1 for a newly set destination and 2 for a changed one; any
     * other result queues nothing.
     */
    private void checkTeamDestOnInit(CldKJoinTeam team) {
        if (team != null && ktCache != null) {
            if (team.destlastkuid != CldKAccountAPI.getInstance().getKuid()) {
                int ret = ktCache.isSameToLastTeamDest(team.destx, team.desty);
                if (ret == 1) { /* 设置目的地 */
                    if (CldKTInnerMsgUtils.lstHistorySetDestMsg != null) {
                        CldKTeamMessage msg = new CldKTeamMessage();
                        msg.relkuid = team.destlastkuid;
                        CldKTInnerMsgUtils.lstHistorySetDestMsg.add(msg);
                    }
                } else if (ret == 2) { /* 修改目的地 */
                    if (CldKTInnerMsgUtils.lstHistoryResetDestMsg != null) {
                        CldKTeamMessage msg = new CldKTeamMessage();
                        msg.relkuid = team.destlastkuid;
                        CldKTInnerMsgUtils.lstHistoryResetDestMsg.add(msg);
                    }
                }
            }
        }
    }

    /**
     * 判断是否已有车队
     */
    int mEnterType = 0; // 0：创建车队 1：加入车队
    /**
     * Team id of the last joinTeam call, kept so hasTeam can retry the join after leaving the old
     * team.
     */
    int joinTeamId = 0;
    /**
     * Retry for the last create request; set just before hasTeam is called with mEnterType 0, and
     * run by hasTeam after the old team is left.
     */
    Runnable mPendingCreate = null; // 已在其他车队时，退出后重新执行的创建请求

    /**
     * Shows a confirm dialog when a create or join hit "already in another team". The wording
     * depends on mEnterType (0 create, 1 join) and on existTeamRule, where 1 means the old team
     * would be dissolved and anything else means the user just leaves it. Confirming leaves the
     * old team, runs onUnJoinTeam, then retries the stored create or join; the dialog appears only
     * if the current mode is an HMIModuleFragment.
     */
    public void hasTeam(final int existTeamId, String existTeamName, final int existTeamRule) {
        String mKey = "";
        if (mEnterType == 1) {
            if (existTeamRule == 1) {
                mKey = "您当前已在" + existTeamName + "中，是否要解散当前车队，加入新车队?";
            } else {
                mKey = "您当前已在" + existTeamName + "中，是否要退出当前车队，加入新车队?";
            }
        } else if (mEnterType == 0) {
            if (existTeamRule == 1) {
                mKey = "您当前已在" + existTeamName + "中，是否要解散该车队并创建一支新车队?";
            } else {
                mKey = "您当前已在" + existTeamName + "中，是否要退出当前车队，创建一支新车队?";
            }
        }

        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (mode instanceof HMIModuleFragment) {
            final String tip = mKey;
            new BaseCommonDialog((HMIModuleFragment) mode, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {
                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    if (widget.getId() == 0) { // 确定
                        // The second argument evaluates to existTeamRule == 1, so the old team is
                        // dissolved only under that rule.
                        CldTravelUtil.getIns().exitTravel(existTeamId, !(existTeamRule != 1), new CldKPubAPI.ICldResultListener() {
                            @Override
                            public void onGetResult(int errorCode) {
                                // The dialog closes before the result is handled, whether the exit
                                // succeeded or failed.
                                dismiss();
                                if (errorCode == 0) {
                                    onUnJoinTeam();

                                    if (mEnterType == 0) {
                                        // Requires mPendingCreate to have been assigned by the
                                        // create path before hasTeam was called with mEnterType 0.
                                        mPendingCreate.run();
                                    } else {
                                        joinTeam(joinTeamId);
                                    }
                                } else {
                                    dealErrorMsg(errorCode);
                                }
                            }
                        });
                    } else {
                        dismiss();
                    }
                }

                @Override
                public void onInitDlg(HMILayer hmiLayer) {
                    // The prompt text is computed before the dialog is built because onInitDlg
                    // only gets the layer, not the enclosing method's locals.
                    hmiLayer.getLabel("lblKeep").setText(tip);
                }
            }.show();
        }
    }

    /**
     * 创建车队
     */
    public void createTeam() {
        // Default create: the current mode context, default type, default name and no destination.
        createTeam(HFModesManager.getContext(), 0, null, null, 0, 0);
    }

    /**
     * Fetches details for team tid and sends MSG_ID_KT_UPDATE_TEAM_INFO with the team info on
     * success or null on failure; ids of 0 or below send nothing.
     */
    public void updateTeamInfo(int tid) {
        if (tid > 0) {
            CldKTeamAPI.getInstance().requestTeamInfo(tid, new CldBllKTeam.ICldKGetTeamInfoListener() {
                @Override
                public void onGetTeamInfo(int i, CldKTeamInfo cldKTeamInfo) {
                    if (i == 0) {
                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_UPDATE_TEAM_INFO, cldKTeamInfo, null);
                    } else {
                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_UPDATE_TEAM_INFO, null, null);
                    }
                }
            });
        }
    }

    /**
     * Requests regular-detail members of team tid, stores a non-empty result in mKTMembers and
     * syncs the friend cache. isDismiss closes the loading toast shown by the caller; msgId is
     * sent with argument 0 after every response, success or not, and a msgId of 0 or below
     * suppresses the message.
     */
    public void getTeamMemberOnInit(int tid, final int msgId, final boolean isDismiss) {
        CldKTeamAPI.getInstance().requestTeamMembers(tid, CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR,
            new CldBllKTeam.ICldKTeamMembersListener() {
                @Override
                public void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers) {
                    if (isDismiss) {
                        SyncToast.dismiss();
                    }
                    if (errCode == 0 && lstOfMemebers != null && lstOfMemebers.size() > 0) {
                        mKTMembers = lstOfMemebers;

                        getInstance().updateKTFriend(); /* 更新车队好友数据 */
                    }

                    if (msgId > 0 ) {
                        HFModesManager.sendMessage(null, msgId, 0, null);
                    }
                }
            });
    }

    /**
     * Opens the team screen after making sure members are loaded. If not joined, it asks the
     * server for the user's team first: code 0 loads members and starts the session, 24001 opens
     * the screen with no team, anything else shows an error. If joined but the member list is
     * empty it reloads members; otherwise it opens the screen at once.
     */
    public void clickKTeam(final Context ctx) {

        if (!CldTravelUtil.getIns().isJoinTravel()) {
            SyncToast.show(ctx, "正在加载...");
            CldKTeamAPI.getInstance().requestMyTeam(new CldBllKTeam.ICldKTeamInitlistener() {
                @Override
                public void onGetMyTeamInfo(int errCode, CldKJoinTeam myJoinTeam) {
                    if (errCode == 0) {
                        // myJoinTeam is dereferenced only on code 0, which is the branch that
                        // carries a team.
                        CldKTeamAPI.getInstance().requestTeamMembers(myJoinTeam.tid, CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR,
                            new CldBllKTeam.ICldKTeamMembersListener() {
                                @Override
                                public void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers) {
                                    SyncToast.dismiss();
                                    if (errCode == 0 && lstOfMemebers != null && lstOfMemebers.size() > 0) {
                                        mKTMembers = lstOfMemebers;
                                        CldKTUtils.getInstance().updateKTFriend(); /* 更新车队好友记录 */

                                        HFModesManager.createMode(CldModeKT.class);
                                    } else {
                                        dealErrorMsg(errCode);
                                    }
                                }
                            });

                        // Runs right after the member request is issued, without waiting for its
                        // answer, so the polling task starts even while members are still loading.
                        onJoinTeam();
                    } else if (errCode == 24001){
                        SyncToast.dismiss();
                        HFModesManager.createMode(CldModeKT.class);
                    } else {
                        SyncToast.dismiss();
                        dealErrorMsg(errCode);
                    }
                }
            });
        } else if (mKTMembers == null || mKTMembers.size() == 0) {
            SyncToast.show(ctx, "正在加载...");
            CldKTeamAPI.getInstance()
                    .requestTeamMembers(CldTravelUtil.getIns().getTeamId(), CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR,
                        new CldBllKTeam.ICldKTeamMembersListener() {
                            @Override
                            public void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers) {
                                SyncToast.dismiss();
                                if (errCode == 0 && lstOfMemebers != null && lstOfMemebers.size() > 0) {
                                    mKTMembers = lstOfMemebers;
                                    CldKTUtils.getInstance().updateKTFriend(); /* 更新车队好友记录 */
                                    HFModesManager.createMode(CldModeKT.class);
                                } else {
                                    dealErrorMsg(errCode);
                                }
                            }
                        });
        } else {
            HFModesManager.createMode(CldModeKT.class);
        }

    }

    /**
     * Path of the account's own photo, or an empty string when that file is missing so that
     * callers send no photo.
     */
    public String getImgPath() {
        String path = CldKAccountUtil.getInstance().getUserPhotoPath(0);
        File mFile = new File(path);
        if (!mFile.exists()) {
            path = ""; //提交空
        }
        return path;
    }

    /**
     * 加入车队
     */
    public void joinTeam(int tid) {
        // Code 10001 is the network-error entry of dealErrorMsg, used across this class whenever
        // there is no connection.
        if (!CldPhoneNet.isNetConnected()) {
            getInstance().dealErrorMsg(10001);
        } else {
            // Stored before the request so a retry from hasTeam rejoins the same team.
            joinTeamId = tid;
            final CldKJoinTeamParm param = new CldKJoinTeamParm();
            param.tid = tid;
            String nickname = null;
            String carNum = null;
            String carType = null;
            if (CldKAccountAPI.getInstance().getUserInfoDetail() != null) {
                nickname = CldKAccountAPI.getInstance().getUserInfoDetail().getUserAlias();
                carNum = CldKAccountAPI.getInstance().getUserInfoDetail().getCustomVehicleNum();
                carType = CldKAccountAPI.getInstance().getUserInfoDetail().getCustomVehicleType();
            }
            // Falls back to the account user name when no alias is set, so a nickname is always
            // sent if one exists.
            if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(nickname)) { // 昵称为空，取用户名
                nickname = CldKAccountAPI.getInstance().getUserName();
            }
            param.nickname = nickname;
            // A plate number is sent only when CldTravelUtil accepts its format; otherwise the
            // field stays unset.
            if (!TextUtils.isEmpty(carNum) && CldTravelUtil.getIns().isCarnumberNO(carNum)) {
                param.customVehicleNum = carNum;
            }
            if (!TextUtils.isEmpty(carType)) {
                param.customVehicleType = carType;
            }
            String path = getImgPath();
            if (!TextUtils.isEmpty(path)) {
                param.userPhoto = CldFileUtil.getInstance().fileToByte(path);
            }
            SyncToast.show(HFModesManager.getContext(), "正在加入车队...");
            CldTravelUtil.getIns().joinTraTeam(param, new CldTravelUtil.ITraJoinTeamListener() {
                @Override
                public void onJoinTeam(int errorCode, int existTeamId, String existTeamName, int existTeamRule) {
                    if (errorCode == 0) {
                        getTeamMemberOnInit(param.tid, KTMsgID.MSG_ID_KT_JOIN_TEAM, true);

                        getInstance().onJoinTeam();
                    } else if (errorCode == 1011) { // 用户已加入其他车队
                        SyncToast.dismiss();
                        mEnterType = 1;
                        hasTeam(existTeamId, existTeamName, existTeamRule);
                    } else {
                        SyncToast.dismiss();
                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_JOIN_TEAM, errorCode, null);
                    }
                }
            });
        }

    }

    /**
     * 退出车队，解散车队
     */
    public void quitTeam() {
        // Leaves the current team, or dissolves it when the user created it; the flag is captured
        // before the request so the toast and the MSG_ID_KT_QUIT_TEAM argument match the role the
        // user had when quitting.
        if (!CldPhoneNet.isNetConnected()) {
            getInstance().dealErrorMsg(10001);
        } else {
            final boolean isCreater = CldTravelUtil.getIns().isCreater();
            if (isCreater) {
                SyncToast.show(HFModesManager.getContext(), "正在解散车队...");
            } else {
                SyncToast.show(HFModesManager.getContext(), "正在退出车队...");
            }
            CldTravelUtil.getIns().exitTravel(new CldKPubAPI.ICldResultListener() {
                @Override
                public void onGetResult(int errorCode) {
                    SyncToast.dismiss();
                    if (errorCode == 0) {
                        onUnJoinTeam();
                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_QUIT_TEAM, isCreater, null);
                    } else {
                        dealErrorMsg(errorCode);
                    }
                }
            });
        }
    }

    /**
     * 设置车队目的地
     */
    public void setTeamDest(int tid, String name, HPDefine.HPWPoint point) {
        // Sends the new team destination; the toast says "modify" or "set" depending on whether
        // the team already had one, and success is reported by MSG_ID_KT_SET_DEST.
        if (!CldPhoneNet.isNetConnected()) {
            dealErrorMsg(10001);
        } else {
            if (CldTravelUtil.getIns().isHasDes()) {
                SyncToast.show(HFModesManager.getContext(), "正在修改车队目的地...");
            } else {
                SyncToast.show(HFModesManager.getContext(), "正在设置车队目的地...");
            }
            // Coordinates are cast to int and name is passed both as destination name and as the
            // last argument.
            CldKTeamAPI.getInstance().updateTeamDest(tid, name, (int)point.getX(), (int)point.getY(), name, new CldKPubAPI.ICldResultListener() {
                @Override
                public void onGetResult(int errCode) {
                    SyncToast.dismiss();
                    if (errCode == 0) {
                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_SET_DEST, null, null);
                    } else {
                        dealErrorMsg(errCode);
                    }
                }
            });
        }
    }

    /**
     * 移出车队
     */
    private int lastKickNum = 0;
    /**
     * Number of kick requests issued by the current kickMember call.
     */
    private int lastKickTotal = 0;
    /**
     * Number of those kick requests that returned code 0.
     */
    private int lastKickSuccNum = 0;
    /**
     * Issues one kick request per kuid and counts answers in the shared lastKick fields; only
     * after the last answer arrives does it close the toast. If at least one succeeded, members
     * are reloaded from CldDalKTeam and MSG_ID_KT_KICK_MEMBER is sent; if none did, the error
     * shown is the code of the answer that arrived last.
     */
    public void kickMember(int tid, int... kuids) {
        if (!CldPhoneNet.isNetConnected()) {
            dealErrorMsg(10001);
        } else {
            lastKickTotal = kuids.length;
            lastKickNum = 0;
            lastKickSuccNum = 0;

            SyncToast.show(HFModesManager.getContext(), "正在移出...");
            for (int i = 0; i < kuids.length; i++) {
                CldKTeamAPI.getInstance().kickOutTeamMember(tid, kuids[i], new CldKPubAPI.ICldResultListener() {
                    @Override
                    public void onGetResult(int errCode) {
                        lastKickNum++;
                        if (errCode == 0) {
                            lastKickSuccNum++;
                        }
                        if (lastKickTotal == lastKickNum) {
                            SyncToast.dismiss();
                            if (lastKickSuccNum > 0) {
                                mKTMembers = CldDalKTeam.getInstance().getTeamMembers(
                                    CldTravelUtil.getIns().getTeamId());
                                HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_KICK_MEMBER, null, null);
                            } else {
                                dealErrorMsg(errCode);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 接收消息
     */
    public void queryTeamMsg() {
        // Fetches team messages newer than lastQueryMsgTime, passing 10 as the count argument, and
        // hands the list to CldKTInnerMsgUtils. Codes 1013, 1020 and 1027 (server error, team
        // missing, team expired in dealErrorMsg) stop polling through unInit.
        CldKTeamAPI.getInstance().recTeamMessage(lastQueryMsgTime, 10, new CldBllKTeam.ICldRecTeamMessageListener() {
            @Override
            public void onRecTeamMessage(int errCode, List<CldKTeamMessage> list) {
                if (errCode == 0) {
                    CldKTInnerMsgUtils.handTeamMessage(list);
                } else if (errCode == 1013 || errCode == 1020 || errCode == 1027) {
                    unInit();
                }
            }
        });
    }

    /**
     * Handle of the one-second polling task scheduled by startTimerForKT; null while no task runs.
     */
    ScheduledFuture<?> timer = null;

    public void stopTimerForKT() {
        timerCount = 0;
        if (timer != null) {
            // cancel(false) lets a tick that is already running finish instead of interrupting it.
            timer.cancel(false);
            timer = null;
        }
    }

    /**
     * Request flag for a full member reload on the next position tick; set by doUpdateTeam.
     */
    boolean isDoUpdate = false;

    public void doUpdateTeam() {
        isDoUpdate = true;
    }

    long disConnectNetTime = 0;

    /**
     * Offline-only pass that drops stale positions: a member whose coded position is more than
     * 1800 s older than server time loses its pos, e.g. server 5000 and location time 3000 gives
     * 2000 > 1800. It edits the shared member objects in place and sends MSG_ID_KT_UPDATE_POS only
     * if something was dropped.
     */
    private void checkMemberPos() {

        long utc = CldKAccountAPI.getInstance().getSvrTime();

        List<CldKTeamMember> listUsers = mKTMembers;
        if (listUsers != null) {
            List<CldKTeamMember> listInValid = new ArrayList<CldKTeamMember>();

            boolean hasInValid = false;
            Iterator<CldKTeamMember> it = listUsers.iterator();
            while (it.hasNext()) {
                CldKTeamMember member = it.next();
                if (member.pos != null && !TextUtils.isEmpty(member.pos.kcode)) {
                    long time = utc - member.pos.locationtime;
                    if (time > 1800) { /* 半小时坐标无效 */
                        member.pos = null;
                        hasInValid = true;
                    }
                }
            }

            if (hasInValid) {
                HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_UPDATE_POS, null, null);
            }

        }
    }

    /**
     * Starts the team polling task: it resets the message cursor to server time, reopens the inner
     * message lists, cancels any previous task and schedules a new one at once with a 1000 ms
     * period.
     */
    public void startTimerForKT() {
        lastQueryMsgTime = CldKAccountAPI.getInstance().getSvrTime();
        CldKTInnerMsgUtils.initMsgList(true);

        stopTimerForKT();
        timer = CldTask.schedule(new TimerTask() {
            @Override
            public void run() {
                 // With no network the tick only ages positions and returns before timerCount is
                 // incremented, so the cadence below pauses while offline.
                 if (!CldPhoneNet.isNetConnected()) {
                     checkMemberPos();
                     return;
                 }

                CldKJoinTeam joinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
                // A missing or non-positive team id means no team is joined, so the tick does
                // nothing and the counter stays put.
                if (joinTeam == null || joinTeam.tid <= 0) {
                    CldLog.d(TAG, "has not join Team");
                    return;
                }
                final int tid = joinTeam.tid;

                // 开始接收车队消息
                if (timerCount % 30 == 0) {
                    // Ticks 0, 30, 60 and so on query messages, i.e. every 30 ticks of one second.
                    queryTeamMsg();
                }

                /* 判断当前界面是否需要实时刷新车辆位置 */
                HFModeWidget mode2 = HFModesManager.getCurrentMode();

                boolean isRefreshCurPage = false;

                // Positions are only refreshed while the team screen or the home map is showing.
                if ((mode2 instanceof CldModeKT) || (mode2 instanceof CldModeHome)) {
                    isRefreshCurPage = true;
                }

                // 开始目前车队成员坐标,每隔10s
                if (isRefreshCurPage && (timerCount + 1) % 10 == 0) {

                    CldBllKTeam.ETeamMemberDetailLevel level = CldBllKTeam.ETeamMemberDetailLevel.DETAIL_BRIEF;
                    // Ticks 299, 599 and so on, or a pending isDoUpdate request, also reload the
                    // full member list at regular detail.
                    if (isDoUpdate || (timerCount + 1) % 300 == 0) {
                        /* 另外一个线程触发 isDoUpdate 每隔5分钟，执行一次获取 目前车队成员列表 */
                        CldKTeamAPI.getInstance().requestTeamMembers(tid, CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR,
                            new CldBllKTeam.ICldKTeamMembersListener() {
                                @Override
                                public void onGetTeamMembers(int errCode, List<CldKTeamMember> list) {
                                    if (errCode == 0 && list != null) {
                                        mKTMembers = list;
                                        CldKTUtils.getInstance().updateKTFriend(); /* 更新车队好友记录 */

                                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_UPDATE_INFO, null, null);
                                    }
                                }
                        });
                    }

                    // Positions are requested at brief detail; codes 1013, 1020 and 1027 stop
                    // polling just as in queryTeamMsg.
                    CldKTeamAPI.getInstance().requestTeamMembersPos(tid, level, new CldBllKTeam.ICldKTeamMembersListener() {
                        @Override
                        public void onGetTeamMembers(int errCode, List<CldKTeamMember> list) {
                            if (errCode == 0 && list != null) {
                                HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_UPDATE_POS, null, null);
                            } else if (errCode == 1013 || errCode == 1020 || errCode == 1027) {
                                unInit();
                            }
                        }
                    });
                }

                timerCount++;
                // Wraps the counter back to 0 after tick 9998, which restarts the 30, 10 and 300
                // tick cycles from the beginning.
                if (timerCount == 9999) {
                    timerCount = 0;
                }
            }
        }, 0, 1000);
    }

    /**
     * 发送邀请同行
     */
    private int lastInviteNum = 0;
    /**
     * Number of invitations issued by the current sendTeamInvite call; lastInviteNum counts the
     * answers.
     */
    private int lastInviteTotal = 0;

    /**
     * Invites with an empty invitation text; create tells the result which message id to send.
     */
    public void sendTeamInvite(int tid, final boolean create, long... kuids) {
        sendTeamInvite(tid, create, "", kuids);
    }

    /**
     * Sends one invitation per kuid and waits until the number of answers equals the number sent;
     * the outcome is judged from the code of the answer that arrived last. Code 0 sends the create
     * or plain invite message, 1023 shows the "team full" toast and any other code goes to
     * dealErrorMsg. The loading toast is skipped when create is true because the create flow
     * already shows one.
     */
    private void sendTeamInvite(int tid, final boolean create, String inviteInfo, long... kuids) {
         if (!create) {
             SyncToast.show(HFModesManager.getContext(), "正在邀请...");
         }
        lastInviteTotal = kuids.length;
        lastInviteNum = 0;

        for (int i = 0; i < kuids.length; i++) {
            CldKTeamAPI.getInstance().inviteTeam(tid, kuids[i], inviteInfo, new CldKPubAPI.ICldResultListener() {
                @Override
                public void onGetResult(int code) {
                    lastInviteNum++;
                    if (lastInviteNum == lastInviteTotal) {
                        SyncToast.dismiss();
                        if (code == 0) {
                            HFModesManager.sendMessage(null,
                                create ? CldKTUtils.KTMsgID.MSG_ID_KT_CREATE_SEND_INVITE
                                                        : CldKTUtils.KTMsgID.MSG_ID_KT_SEND_INVITE,
                                        null, null);
                        } else if (code == 1023) {
                            CldToast.showToast(HFModesManager.getContext(), "该车队人数已满");
                        } else {
                            dealErrorMsg(code);
                        }
                    }
                }
            });
        }
    }

    /**
     * Invites to an existing team with no invitation text.
     */
    public void sendTeamInvite(int tid, long... kuids) {
        sendTeamInvite(tid, false, kuids);
    }

    /**
     * Creates a team with the default name and creator details and, on success, loads members,
     * invites the given kuids and starts the team session. If the user already belongs to a team,
     * a retry of this whole call is stored before the confirm dialog appears.
     */
    public void createTeamAndSendInvite(final long... kuids) {

        if (!CldPhoneNet.isNetConnected()) {
            getInstance().dealErrorMsg(10001);
        } else {
            SyncToast.show(HFModesManager.getContext(), "正在创建车队并邀请好友");
            CldKCreateTeamParm param = new CldKCreateTeamParm();
            param.name = "示例车队";
            fillCreator(param);
            CldKTeamAPI.getInstance().createTeam(param, new CldBllKTeam.ICldKCreateTeamListener() {
                @Override
                public void onCreateTeam(int errCode, int teamId, int existTeamId, String existTeamName, int existTeamRule) {
                    if (errCode == 0) { // 创建成功
                        // msgId 0 means no completion message is sent for this member load; the
                        // invite result message stands in for it.
                        getTeamMemberOnInit(teamId, 0, false);

                        sendTeamInvite(teamId, true, kuids);

                        onJoinTeam();
                    } else if (errCode == 1011) { // 用户已加入其他车队
                        SyncToast.dismiss();
                        mEnterType = 0;
                        mPendingCreate = new Runnable() {
                            @Override
                            public void run() {
                                createTeamAndSendInvite(kuids);
                            }
                        };
                        hasTeam(existTeamId, existTeamName, existTeamRule);
                    } else { // 其他错误
                        SyncToast.dismiss();
                        dealErrorMsg(errCode);
                    }

                }
            });
        }
    }

    /* 更新名字：别名，其次用户名，最后登录名 */
    private void updateKTFriendName(CldKTCache.KTFriend chua, CldSapKAParm.CldUserInfo user) {
        // Name fallback order is alias, then user name, then login name; an alias equal to "未设置"
        // counts as unset.
        if (user != null && chua != null) {
            String name = user.getUserAlias();
            if (TextUtils.isEmpty(name) || (name != null && name.equals("未设置"))) {
                name = user.getUserName();
            }
            if (TextUtils.isEmpty(name)) {
                name = user.getLoginName();
            }
            chua.setName(name);
        }

    }

    /* 下载用户头像 */
    public void loadUserPhoto(CldKTCache.KTFriend... chuas) {
        // One downloader serves every friend; each file goes to the path from getImagePathByKuid
        // for that kuid.
        CldFileDownloader load = new CldFileDownloader();
        for (CldKTCache.KTFriend f : chuas) {
            final long kuid = f.getKuid();
            String target = getImagePathByKuid(kuid);
            load.downloadFile(f.getWebPhotoUrl(), target, false, new ICldFileDownloadCallBack() {
                @Override
                public void updateProgress(long arg0, long arg1, long arg2) {
                }

                @Override
                public void onSuccess(long arg0, long arg1) {
                    // 头像下载成功
                    if (ktCache != null) {
                        // Copying the web URL into the local URL marks the photo as present;
                        // updateKTMarkerOnMap reads a non-empty local URL as "photo available".
                        CldKTCache.KTFriend chua = ktCache.isKTFriend(kuid);
                        chua.setLocPhotoUrl(chua.getWebPhotoUrl());
                        ktCache.save();
                    }
                    // Sent after each successful download, so a batch of N photos can send up to N
                    // messages.
                    HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_PHOTO_UPDATE, null, null);
                }

                // Failed downloads are ignored and the local URL stays unchanged, so the photo
                // counts as missing.
                @Override
                public void onFailure(String arg0) {
                }

                @Override
                public void onConnecting(boolean arg0, String arg1) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Builds <params>/cache/user/<own kuid>/headImg/photo_<kuid>.jpg, adding a slash to the params
     * path if needed and creating the folder on first use; photos are therefore kept apart for
     * each logged-in account.
     */
    public String getImagePathByKuid(long kuid) {
        String paramsPath = CldNaviCtx.getAppParamFilePath();
        if (!paramsPath.endsWith("/")) {
            paramsPath = paramsPath + "/";
        }
        long myKuid = CldKAccountAPI.getInstance().getKuid();

        String photoPath = paramsPath + "cache/user/" + myKuid + "/headImg";

        File file = new File(photoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return photoPath + "/photo_" + kuid + ".jpg";
    }

    /* 列表最新消息，更新车队好友，只能更新 KTUID, 头像url 和昵称 */
    public void updateKTFriend() {

        // Syncs the friend cache with mKTMembers, only while a team is joined and both cache and
        // members exist. Self and kuid 0 are skipped; a new member is added to the cache and the
        // recent contacts, a changed nickname is updated, and a changed photo URL queues a
        // download. Photos for new and changed entries are fetched together at the end.
        if (ktCache != null && CldTravelUtil.getIns().isJoinTravel() && mKTMembers != null) {
            boolean isValidAct = false;
            boolean isRefreshPhoto = false;
            long kuid = CldDalKAccount.getInstance().getKuid();

            List<CldKTCache.KTFriend> list = new ArrayList<CldKTCache.KTFriend>();

            for (CldKTeamMember user : mKTMembers) {
                if (kuid != user.kuid && user.kuid != 0) {
                    CldKTCache.KTFriend chua = ktCache.isKTFriend(user.kuid);

                    // 不存在车友
                    if (chua == null) {
                        isValidAct = true;
                        isRefreshPhoto = true;

                        ktCache.addKTFriend(user);

                        // Reads the entry back from the cache after addKTFriend so the list holds
                        // the cached object that loadUserPhoto and its callback will update.
                        list.add(ktCache.isKTFriend(user.kuid));

                        // Deleting before saving keeps one recent-contact row per member and
                        // refreshes its name.
                        CldContactDB.deletRecentlyContacts(user.kuid, CldKAccountAPI.getInstance().getKuid());
                        CldContactDB.saveRecentlyContacts(null, user.nickName, user.kuid,
                            CldKAccountAPI.getInstance().getKuid());
                        
                        continue;
                    } 
                    
                    if (!TextUtils.isEmpty(user.nickName) && !chua.getName().equals(user.nickName)) {
                        isValidAct = true;
                        chua.setName(user.nickName);
                        
                        CldContactDB.deletRecentlyContacts(user.kuid, CldKAccountAPI.getInstance().getKuid());
                        CldContactDB.saveRecentlyContacts(null, user.nickName, user.kuid,
                            CldKAccountAPI.getInstance().getKuid());
                        
                        // After a name change the member is not checked for a photo change in this
                        // pass; the next sync picks it up.
                        continue;
                    }

                    if (user.userInfo != null && !TextUtils.isEmpty(user.userInfo.photoUrl)) {
                        if (!user.userInfo.photoUrl.equals(chua.getWebPhotoUrl())) {
                            isValidAct = true;
                            isRefreshPhoto = true;
                            list.add(chua);
                            chua.setWebPhotoUrl(user.userInfo.photoUrl);
                        }
                    }
                }
            }

            // checkKFriends is evaluated first, so duplicate and self entries are purged on every
            // sync even when nothing else changed.
            if (checkKFriends() || isValidAct) {
                ktCache.save();
            }

            if (isRefreshPhoto) {
                CldKTCache.KTFriend[] arrays = new CldKTCache.KTFriend[list.size()];

                list.toArray(arrays);

                loadUserPhoto(arrays);
            }
        }
    }

    /* 本地车队数据，去除自己的和重复的 */
    public boolean checkKFriends() {
        // Removes the own account and any repeated kuid from the cached friend list and returns
        // true when something was removed. After each removal the index steps back one so the
        // element shifted into that slot is checked too; e.g. [A, B, A, self] first removes the
        // second A, giving [A, B, self], then removes self.
        boolean flag = false;
        if (ktCache != null) {
            long kuid = CldDalKAccount.getInstance().getKuid();
            for (int i = 0; i < ktCache.getFriends().size(); i++) {
                CldKTCache.KTFriend chua = ktCache.getFriends().get(i);
                long id = chua.getKuid();
                if (id == kuid) {
                    flag = true;
                    ktCache.getFriends().remove(i);
                    i--;
                } else {
                    for (int j = i + 1; j < ktCache.getFriends().size(); j++) {
                        if (id == ktCache.getFriends().get(j).getKuid()) {
                            flag = true;
                            ktCache.getFriends().remove(j);
                            j--;
                        }
                    }
                }
            }
        }
        return flag;
    }

    // <pre>
    // 在线：有位置并且在30分钟内
    // 离线：没有位置坐标或者大于30分钟
    // </pre>
    public boolean isOnline(CldKTeamMember user) {
        // Self is always online. Others use the time of their last coded position, or their join
        // time when they have no coded position, and count as online when that is under 1800 s
        // before server time; e.g. server 10000 and location 8500 gives 1500, which is online.
        if (user != null) {
            if (user.kuid == CldDalKAccount.getInstance().getKuid()) {
                return true;
            }

            long time = 0;

            if (user.pos != null) {
                time = user.pos.locationtime;
            }

            if (user.pos == null || TextUtils.isEmpty(user.pos.kcode)) {
                time = user.jointime;
            }

            long curTime = CldKAccountAPI.getInstance().getSvrTime();

            long timer = 30 * 60;
            if (curTime - time < timer) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for the route start/success/fail ids and for the agree-invite, invalid and auto-quit
     * ids; handleCommonKTMsg acts only on the three route ids.
     */
    public boolean isCommonKTMsg(final int what) {
        return what == KTMsgID.MSG_ID_KT_ROUTE_SUCC || what == KTMsgID.MSG_ID_KT_ROUTE_FAIL
                || what == KTMsgID.MSG_ID_KT_ROUTE_START || what == KTMsgID.MSG_ID_KT_AGREE_INVITE
                || what == KTMsgID.MSG_ID_KT_INVALID || what == KTMsgID.MSG_ID_KT_AUTO_QUIT;
    }

    /**
     * Route start shows a cancellable loading toast that aborts route planning, success opens the
     * route screen, and failure shows the planning error and, on the home screen, asks it to check
     * its mode.
     */
    public void handleCommonKTMsg(final int what, final Object obj, final HMIModuleFragment fragment) {
        final Context ctx = HFModesManager.getContext();
        if (what == KTMsgID.MSG_ID_KT_ROUTE_SUCC) {
            SyncToast.dismiss();
            Intent intent = new Intent();
            intent.setClass(ctx, CldModeRoute.class);
            HFModesManager.createMode(intent);
        } else if (what == KTMsgID.MSG_ID_KT_ROUTE_FAIL) {
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(ctx, obj);
            /* 算路失败，在首页时请求检查模式 */
            if (fragment instanceof CldModeHome) {
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
            }
        } else if (what == KTMsgID.MSG_ID_KT_ROUTE_START) {
            SyncToast.show(ctx, CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    CldRoute.cancelRoutePlan();
                }
            });
        }
    }

    /**
     * Marker type for the team destination, kept separate so click handling can tell it from
     * member heads.
     */
    public static class KTDestMarker extends MapMarker {}

    /**
     * <pre>
     *  1：首页
     *  2：我的车队
     * </pre>
     */
    public boolean handleClickTeamOverlay(ArrayList<Overlay> overlays) {
        // Handles taps on team overlays only on the team screen or the home map, and returns
        // whether the tap was consumed. A destination marker wins at once; otherwise every member
        // head under the tap is collected and sent together as MSG_ID_CLICK_MAPUSER.
        HFModeWidget mode = HFModesManager.getCurrentMode();

        if (mode instanceof CldModeKT || mode instanceof CldModeHome) {
            ArrayList<CldHeadOnMap.CldKTHeadInfo> overlays2 = new ArrayList<CldHeadOnMap.CldKTHeadInfo>();
            /* 用户可能多层点击 */
            for (int i = 0; i < overlays.size(); i++) {
                Overlay mOverlay = overlays.get(i);
                if (mOverlay instanceof KTDestMarker) {
                    HFModesManager.sendMessage(null, CldModeKT.MSG_ID_CLICK_KTDEST, mOverlay, null);
                    return true;
                }

                if (mOverlay instanceof CldHeadOnMap.CldKTHeadInfo) {
                    overlays2.add((CldHeadOnMap.CldKTHeadInfo) mOverlay);
                }
            }

            if (overlays2.size() > 0) {
                HFModesManager.sendMessage(null, CldModeKT.MSG_ID_CLICK_MAPUSER, overlays2, null);
                return true;
            }
        }

        return false;
    }
    
    /**
     * The own account uses its profile photo file; other members use their downloaded photo only
     * when they have a photo URL. Null is returned whenever the matching file does not exist yet.
     */
    public String getUserIconPath(CldKTeamMember user) {
        if (user != null && user.kuid == CldDalKAccount.getInstance().getKuid()) {
            String path = CldKAccountUtil.getInstance().getUserPhotoPath(0);
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
        } else if (user != null && user.userInfo != null && !TextUtils.isEmpty(user.userInfo.photoUrl)) {
            String path = CldKTUtils.getInstance().getImagePathByKuid(user.kuid);
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
        }

        return null;
    }

    /**
     * Returns the member's nickname if set; without one the own account falls back to its alias,
     * or its user name when the alias is empty or "未设置", while other members get an empty string.
     */
    public String getUserName(CldKTeamMember user) {
        String name = "";
        if (user != null) {
            if (TextUtils.isEmpty(user.nickName)) {
                if (user.kuid == CldDalKAccount.getInstance().getKuid()) {
                    String userName = CldKAccountUtil.getInstance().getUserName();
                    String alias = CldKAccountUtil.getInstance().getUseralias();
                    boolean isNull = false;
                    if (TextUtils.isEmpty(alias) || (alias != null && alias.equals("未设置"))) {
                        isNull = true;
                    }
                    if (isNull) {
                        name = userName;
                    } else {
                        name = alias;
                    }
                }
            } else {
                name = user.nickName;
            }
        }

        return name;
    }

    /**
     * Never returns null: no member list yields an empty list, and otherwise only other members
     * with a coded position are kept.
     */
    public List<CldKTeamMember> getValidPosMember() {
        List<CldKTeamMember> listUsers = mKTMembers;
        if (listUsers == null) {
            listUsers = new ArrayList<CldKTeamMember>();
        } else {
            List<CldKTeamMember> lstTemp = new ArrayList<CldKTeamMember>();

            Iterator<CldKTeamMember> it = listUsers.iterator();
            while (it.hasNext()) {
                CldKTeamMember member = it.next();
                if (member.pos != null && !TextUtils.isEmpty(member.pos.kcode)) {
                    if (member.kuid != CldKAccountAPI.getInstance().getKuid()) {
                        lstTemp.add(member);
                    }
                }
            }

            listUsers = lstTemp;
        }

        return listUsers;
    }

    /**
     * 更新车队头像
     */
    public void updateKTMarkerOnMap() {
        // Draws member heads on the map for the joined team. If the set of members with positions
        // changed compared with the "ktheadkey" hotspots, every head is rebuilt with photo, online
        // state, creator flag and name; otherwise the existing overlays are updated in place. No
        // positioned members, or no team, clears all heads.
        if (CldTravelUtil.getIns().isJoinTravel()) {
            CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
            HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
            List<CldKTeamMember> listUsers = getValidPosMember();
            if (listUsers != null && listUsers.size() != 0) {

                ArrayList<Overlay> lstOverlays = CldHotSpotManager.getInstatnce().getHotSpot("ktheadkey");
                if (lstOverlays == null) {
                    lstOverlays = new ArrayList<Overlay>();
                }

                if (CldHeadOnMap.getInstance().isTeamMembersChanged(listUsers, lstOverlays)) { /* 成员有变化 */

                    ArrayList<CldHeadOnMap.CldKTHeadInfo> listData = new ArrayList<CldHeadOnMap.CldKTHeadInfo>();

                    // 成员列表
                    for (CldKTeamMember member : listUsers) {
                        if (member != null && member.pos != null) {

                            HPDefine.HPWPoint point = sysEnv.getCommonAPI().kCodeToWorld(member.pos.kcode);
                            // The friend lookup casts the kuid to int, so it matches only while
                            // kuids fit in an int.
                            CldKTCache.KTFriend friend = CldKTUtils.getInstance().ktCache.isKTFriend((int)member.kuid);
                            CldHeadOnMap.CldKTHeadInfo head = new CldHeadOnMap.CldKTHeadInfo((int)member.kuid, (friend != null)
                                    && (!TextUtils.isEmpty(friend.getLocPhotoUrl())), CldKTUtils.getInstance()
                                    .isOnline(member), member.kuid == team.createkuid, CldKTUtils.getInstance()
                                    .getUserName(member), point);

                            MapMarker.MarkImageDesc imageDesc = new MapMarker.MarkImageDesc();
                            View view = CldHeadOnMap.getInstance().inflateMemberPhoto(member);
                            ImageView imgPhoto = (ImageView) view.findViewById(R.id.img_icon);
                            imageDesc.setImageData(view);
                            head.setImageDesc(imageDesc);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("member_key", true);
                            // The bundle lets a click on the head identify the member object
                            // behind it.
                            bundle.putParcelable("member_obj", member);

                            // 下载头像
                            {
                                head.setBundle(bundle);
                                CldHeadOnMap.getInstance().dlMemberPhoto(member, head, imgPhoto, view);
                            }

                            head.setCanClick(true);

                            listData.add(head);
                        }
                    }

                    CldHeadOnMap.getInstance().clearHeads();
                    CldHeadOnMap.getInstance().displayHeadsOnMap(listData);
                } else {

                    CldHeadOnMap.getInstance().updateTeamOverlays(listUsers, lstOverlays);
                }

                // Hotspot refresh and map redraw run in both the rebuild and the update branches.
                CldHotSpotManager.getInstatnce().refresh();
                CldModeUtils.updateMap();

            } else {
                CldHeadOnMap.getInstance().clearHeads();
            }
        } else {
            CldHeadOnMap.getInstance().clearHeads();
        }
    }

    /**
     * Ids after which callers should redraw member heads: team load, refresh, join, position, info
     * and photo updates.
     */
    public boolean isNeedUpdateMarkerByMsg(final int msgID) {
        return msgID == KTMsgID.MSG_ID_KT_GET_MY_TEAM || msgID == KTMsgID.MSG_ID_KT_TEAM_REFRESH
                || msgID == KTMsgID.MSG_ID_KT_JOIN_TEAM || msgID == KTMsgID.MSG_ID_KT_UPDATE_POS
                || msgID == KTMsgID.MSG_ID_KT_UPDATE_INFO  || msgID == KTMsgID.MSG_ID_KT_PHOTO_UPDATE;
    }

    /**
     * Maps each voice type to fixed prompt text and plays it; a type outside the switch plays an
     * empty string.
     */
    public void playKTVoice(KTVoiceType type) {
        String voiceText = "";

        switch (type) {
            case eInvite:
                voiceText = "收到|结伴游|邀请消息";
                break;
            case eSetDest:
                voiceText = "当前车队目的地已设置";
                break;
            case eSetDest_1:
                voiceText = "车队目的地已设置";
                break;
            case eModifyDest:
                voiceText = "当前车队目的地已修改";
                break;
            case eModifyDest_1:
                voiceText = "车队目的地已修改，请注意前往最新地点";
                break;
            case eModifyDest_2:
                voiceText = "车队目的地已修改";
                break;
            case eKicked:
                voiceText = "您已被移除车队";
                break;
            case eTeamDismiss:
                voiceText = "车队已解散";
                break;
            case eTeamDismiss_1:
                voiceText = "您所在的车队已过有效期自动解散";
                break;
            case eReturnTeamInvite:
                voiceText = "收到|归队|邀请消息";
                break;
            case eReturnSameWayTeam:
                voiceText = "收到|同道车队|归队邀请消息";
                break;
            default:
                break;
        }

        CldVoiceApi.PlayVoice(voiceText, -2);
    }


    /**
     * Turns an error code into a user message and shows it as a toast posted to the main looper,
     * so callbacks on worker threads can call it. Code 0 shows nothing, and unknown codes get the
     * generic load-failure text. In engineering mode the code is appended, e.g. 1023 becomes
     * "车队人数已达上限.错误码:1023".
     */
    public void dealErrorMsg(int errorCode) {
        if (errorCode != 0) {
            String errorContent;
            switch (errorCode) {
                case 10001:
                    errorContent = "网络异常，请稍后重试!";
                    break;
                case 10002:
                    errorContent = "网络不给力，请检查网络连接";
                    break;
                case 10003:
                    errorContent = "小助手开小差了，请稍后再试";
                    break;
                case 10100:
                case 22002:
                    errorContent = "数据加载失败，请稍后再试！";
                    break;
                case 20001:
                    errorContent = "您的帐号已在其它终端上登录，您被迫下线。继续操作请重新登录";
                    break;

                // 车队错误码
                case 1011:
                    errorContent = "用户已加入其他车队";
                    break;
                case 1012:
                case 1013:
                case 1016:
                    errorContent = "服务器异常";
                    break;
                case 1014:
                    errorContent = "您已加入该车队";
                    break;
                case 1020:
                    errorContent = "车队不存在";
                    break;
                case 1023:
                    errorContent = "车队人数已达上限";
                    break;
                case 1027:
                    errorContent = "您所在的车队已过有效期";
                    break;
                default:
                    errorContent = "数据加载失败，请稍后再试！";
                    break;
            }

            if (CldNvBaseEnv.isEMode()) {
                errorContent += ".错误码:" + errorCode;
            }

            final String mShowCon = errorContent;
            Handler mhandler = new Handler(Looper.getMainLooper());
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    CldToast.showToast(HFModesManager.getContext(), mShowCon);
                }
            });
        }
    }

    /**
     * Linear search of mKTMembers by kuid; null when there is no list or no match.
     */
    public CldKTeamMember getKTMember(long kuid) {
        if (mKTMembers != null) {
            Iterator<CldKTeamMember> iterator = mKTMembers.iterator();
            while (iterator.hasNext()) {
                CldKTeamMember member = iterator.next();
                if (member.kuid == kuid) {
                    return member;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Prefers the loaded member count and falls back to the joined team's usercount while joined,
     * or 0 when not in a team.
     */
    public int getKTMemberNum() {
        return mKTMembers != null ? mKTMembers.size() : (CldTravelUtil.getIns().isJoinTravel() ? CldKTeamAPI
                .getInstance().getMyJoinedTeam().usercount : 0);
    }

    /**
     * Queues a named deferred task that delivers waiting team messages, outer system ones first
     * and inner ones second. The task may run only when the message environment is 0 or above and
     * either equals 1 or the home screen has no pending dialog.
     */
    public void checkTeamMsg() {
        if (CldConfig.getIns().isNeedKTeam()) {
            CldProxyExecuteUtil.getInstance().addProxyExecute(new CldProxyExecuteUtil.ProxyExecute() {

                @Override
                public String onExecuteName() {
                    return "CHECKTEAMMSG";
                }

                @Override
                public boolean onIsNeedExecute() {
                    int env = CldKTInnerMsgUtils.getCurEnv();
                    return (env >= 0 && (env == 1 || !CldModeHome.isHaveDlg2Show()));
                }

                @Override
                public void onExecuteBody() {
                    /* 处理等待下发的车队外部消息 */
                    CldKTSysMsgUtils.handleOnWaitTeamOutterMsg();

                    /* 处理等待下发的车队内部通信消息 */
                    CldKTInnerMsgUtils.handleOnWaitTeamInnerMsg();
                }
            });
        }
    }

    /* 清除导航到车队目的地标志 */
    public void clearNaviToTeamDestCache() {
        // Clears the navigate-to-team-destination flag with zero coordinates.
        if (ktCache != null) {
            ktCache.setNaviToTeamDest(false, 0, 0);
        }
    }

    /* 切换算路成功时，打标志 */
    public void setNaviToTeamDestCache(HPDefine.HPWPoint dest) {
        // Records that the route now leads to the team destination at dest; routeListenerForKT
        // calls it on every successful plan.
        if (ktCache != null) {
            ktCache.setNaviToTeamDest(true, dest.getX(), dest.getY());
        }
    }

    /* 缓存上次车队目的地 */
    public void setLastTeamDestCache(long x, long y) {
        if (ktCache != null) {
            ktCache.setLastTeamDest(x, y);
        }
    }

    /* 车队续驶算路 */
    /**
     * 创建者信息：昵称、车牌、车型、头像
     */
    private void fillCreator(CldKCreateTeamParm param) {
        // Fills the creator's nickname (alias, else user name), a plate number accepted by
        // CldTravelUtil, the vehicle type and the photo bytes when the photo file exists.
        String nickname = null;
        String carNum = null;
        String carType = null;
        if (CldKAccountAPI.getInstance().getUserInfoDetail() != null) {
            nickname = CldKAccountAPI.getInstance().getUserInfoDetail().getUserAlias();
            carNum = CldKAccountAPI.getInstance().getUserInfoDetail().getCustomVehicleNum();
            carType = CldKAccountAPI.getInstance().getUserInfoDetail().getCustomVehicleType();
        }
        if (TextUtils.isEmpty(nickname)) { // 昵称为空，取用户名
            nickname = CldKAccountAPI.getInstance().getUserName();
        }
        param.nickname = nickname;
        if (!TextUtils.isEmpty(carNum) && CldTravelUtil.getIns().isCarnumberNO(carNum)) {
            param.customVehicleNum = carNum;
        }
        if (!TextUtils.isEmpty(carType)) {
            param.customVehicleType = carType;
        }
        String path = getImgPath();
        if (!TextUtils.isEmpty(path)) {
            param.userPhoto = CldFileUtil.getInstance().fileToByte(path);
        }
    }

    /**
     * 以指定车队名、目的地创建车队
     */
    public void createTeam(Context ctx, String name, String destName, int destX, int destY) {
        // Creates a team of default type with the given name and destination.
        createTeam(ctx, 0, name, destName, destX, destY);
    }

    /**
     * 以指定类型(1 个人行程，2 多人行程，0 默认)、车队名、目的地创建车队。目的地坐标不大于0时不设目的地。
     */
    public void createTeam(final Context ctx, final int type, final String name, final String destName, final int destX, final int destY) {
        // Creates a team and reports MSG_ID_KT_CREATE_TEAM after members load. The type is set
        // only when positive, an empty name becomes the default name, and the destination is sent
        // only when both coordinates are positive. On code 1011 a retry with the same arguments is
        // stored and the user is asked to leave the old team first.
        if (!CldPhoneNet.isNetConnected()) {
            dealErrorMsg(10001);
            return;
        }
        SyncToast.show(ctx, "正在创建车队...");
        CldKCreateTeamParm param = new CldKCreateTeamParm();
        if (type > 0) {
            param.setType(type);
        }
        param.name = TextUtils.isEmpty(name) ? "示例车队" : name;
        if (destX > 0 && destY > 0) {
            param.destname = destName;
            param.destx = destX;
            param.desty = destY;
        }
        fillCreator(param);
        CldKTeamAPI.getInstance().createTeam(param, new CldBllKTeam.ICldKCreateTeamListener() {
            @Override
            public void onCreateTeam(int errCode, int teamId, int existTeamId, String existTeamName, int existTeamRule) {
                if (errCode == 0) { // 创建成功
                    getTeamMemberOnInit(teamId, KTMsgID.MSG_ID_KT_CREATE_TEAM, true);
                    onJoinTeam();
                } else if (errCode == 1011) { // 用户已加入其他车队
                    SyncToast.dismiss();
                    mEnterType = 0;
                    mPendingCreate = new Runnable() {
                        @Override
                        public void run() {
                            createTeam(ctx, type, name, destName, destX, destY);
                        }
                    };
                    hasTeam(existTeamId, existTeamName, existTeamRule);
                } else {
                    SyncToast.dismiss();
                    dealErrorMsg(errCode);
                }
            }
        });
    }

    /**
     * 退出或解散(自己创建的)车队tid；isActive为true时该车队是当前激活的车队，成功后本地也退出车队
     */
    public void quitTeam(int tid, final boolean isActive) {
        // Leaves or dissolves team tid: the user counts as creator when the cached team record has
        // type 1. Local team state is torn down only when isActive is true, but
        // MSG_ID_KT_QUIT_TEAM goes out either way with the creator flag.
        if (!CldPhoneNet.isNetConnected()) {
            dealErrorMsg(10001);
            return;
        }
        ProtGetMyTeam.ProtTeamData team = CldDalKTeam.getInstance().getTeamById(tid);
        final boolean isCreater = team != null && team.type == 1;
        CldTravelUtil.getIns().exitTravel(tid, isCreater, new CldKPubAPI.ICldResultListener() {
            @Override
            public void onGetResult(int errorCode) {
                SyncToast.dismiss();
                if (errorCode == 0) {
                    if (isActive) {
                        onUnJoinTeam();
                    }
                    HFModesManager.sendMessage(null, KTMsgID.MSG_ID_KT_QUIT_TEAM, isCreater, null);
                } else {
                    dealErrorMsg(errorCode);
                }
            }
        });
    }

    /**
     * 邀请成员加入车队，inviteInfo为邀请内容
     */
    public void sendTeamInvite(int tid, String inviteInfo, long... kuids) {
        // A null invitation text becomes an empty string before the private sender runs.
        sendTeamInvite(tid, false, inviteInfo == null ? "" : inviteInfo, kuids);
    }

    /**
     * 向车队中的成员发送归队邀请
     */
    public void sendReturnTeamInvite(Context ctx, int tid, List<Integer> kuids, CldKPubAPI.ICldResultListener listener) {
        // Copies the kuid list into an int array, where a null list becomes an empty array, and
        // leaves the outcome entirely to listener.
        if (!CldPhoneNet.isNetConnected()) {
            dealErrorMsg(10001);
            return;
        }
        int[] ids = new int[kuids == null ? 0 : kuids.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = kuids.get(i);
        }
        CldKTeamAPI.getInstance().returnTeam(tid, listener, ids);
    }

    /**
     * 激活(active为true)或取消激活车队tid。激活成功后开始车队定时任务并发送MSG_ID_ACTIVE_TEAM_SUCCESS。
     */
    public void setTeamActive(final int tid, final boolean active, final CldKPubAPI.ICldResultListener listener) {
        // On success, activation starts the team session and sends MSG_ID_ACTIVE_TEAM_SUCCESS with
        // tid, while deactivation runs onTeamInActive. The caller's listener, if any, always
        // receives the raw code afterwards, so it runs after the local state has changed.
        CldKTeamAPI.getInstance().setTeamActive(tid, active, new CldKPubAPI.ICldResultListener() {
            @Override
            public void onGetResult(int errCode) {
                if (errCode == 0) {
                    if (active) {
                        onJoinTeam();
                        HFModesManager.sendMessage(null, KTMsgID.MSG_ID_ACTIVE_TEAM_SUCCESS, tid, null);
                    } else {
                        onTeamInActive();
                    }
                }
                if (listener != null) {
                    listener.onGetResult(errCode);
                }
            }
        });
    }

    /**
     * 服务端已激活、本地尚未加载的车队：重新获取我的车队后开始车队定时任务
     */
    public void setTeamReactive(final int tid, boolean active, final CldKPubAPI.ICldResultListener listener) {
        // Deactivation is passed to setTeamActive; activation only reloads the user's team from
        // the server and starts the local session when that returns a team.
        if (!active) {
            setTeamActive(tid, false, listener);
            return;
        }
        CldKTeamAPI.getInstance().requestMyTeam(new CldBllKTeam.ICldKTeamInitlistener() {
            @Override
            public void onGetMyTeamInfo(int errCode, CldKJoinTeam joinedTeam) {
                if (errCode == 0 && joinedTeam != null) {
                    onJoinTeam();
                    HFModesManager.sendMessage(null, KTMsgID.MSG_ID_ACTIVE_TEAM_SUCCESS, tid, null);
                }
                if (listener != null) {
                    listener.onGetResult(errCode);
                }
            }
        });
    }

    /**
     * 当前激活的车队已失效(解散、被移出、自动退出)
     */
    public void onTeamInActive() {
        // Stops the road-condition polling and forgets its last text before the general leave,
        // which onUnJoinTeam alone does not do.
        stopQueryRoadConditionTimer();
        roadConditonDescStr = null;
        onUnJoinTeam();
    }

    /**
     * 当前激活的车队是否为行程共享车队
     */
    public boolean checkActiveTeamIsShareTeam() {
        // True only when the cached team exists and its type is SHARE_TYPE.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        return myTeam != null && myTeam.type == CldKTeamType.SHARE_TYPE;
    }

    /**
     * 进入当前激活车队的首页：同道车队进同道首页，其他进车队首页
     */
    public void gotoTeamHomePageOrShareTripPage(Context ctx) {
        // Chooses the home screen by teamtype; a missing team shows a toast and opens nothing.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null) {
            CldToast.showToast(ctx, "当前没有激活的车队");
            return;
        }
        if (myTeam.teamtype == CldKTeamType.PEER_TYPE) {
            HFModesManager.createMode(CldModeSameWayHome.class);
        } else {
            HFModesManager.createMode(CldModeTeamHome.class);
        }
    }

    /**
     * 收到入队邀请后加入车队；listener为空时走完整的加入流程(含已在其他车队的提示)
     */
    public void handleJoinTeamWhenRecvInviteJoinMsg(Context ctx, HMIModuleFragment fragment, int tid) {
        // With no listener this is a plain joinTeam, including the already-in-another-team prompt.
        handleJoinTeamWhenRecvInviteJoinMsg(ctx, fragment, tid, null);
    }

    public void handleJoinTeamWhenRecvInviteJoinMsg(Context ctx, HMIModuleFragment fragment, final int tid,
            final CldTravelUtil.ITraJoinTeamListener listener) {
        // With a listener only the nickname is sent, without plate, vehicle or photo, and no
        // dialog is shown on conflicts; the listener receives every result after the local session
        // has started on success.
        if (listener == null) {
            joinTeam(tid);
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            dealErrorMsg(10001);
            return;
        }
        CldKJoinTeamParm param = new CldKJoinTeamParm();
        param.tid = tid;
        String nickname = CldKAccountAPI.getInstance().getUserInfoDetail() != null
                ? CldKAccountAPI.getInstance().getUserInfoDetail().getUserAlias() : null;
        param.nickname = TextUtils.isEmpty(nickname) ? CldKAccountAPI.getInstance().getUserName() : nickname;
        CldTravelUtil.getIns().joinTraTeam(param, new CldTravelUtil.ITraJoinTeamListener() {
            @Override
            public void onJoinTeam(int code, int type, String message, int value) {
                if (code == 0) {
                    getTeamMemberOnInit(tid, KTMsgID.MSG_ID_KT_JOIN_TEAM, false);
                    CldKTUtils.this.onJoinTeam();
                }
                listener.onJoinTeam(code, type, message, value);
            }
        });
    }

    /**
     * 收到同道车队归队消息后重新激活该车队并进入同道首页
     */
    public void handleReturnOperationWhenRecvSameWayReturnMsg(Context ctx, HMIModuleFragment fragment, int tid) {
        // Reactivates the team and opens the same-way home screen, or shows a "return failed"
        // toast on error.
        setTeamActive(tid, true, openHomeWhenReturned(ctx, CldModeSameWayHome.class));
    }

    /**
     * 收到归队邀请后重新激活该车队；listener为空时成功进入车队首页
     */
    public void handleReturnTeamOperationWhenRecvReturnTeamMsg(Context ctx, HMIModuleFragment fragment, int tid) {
        // Default handling opens the team home screen on success.
        handleReturnTeamOperationWhenRecvReturnTeamMsg(ctx, fragment, tid, openHomeWhenReturned(ctx, CldModeTeamHome.class));
    }

    public void handleReturnTeamOperationWhenRecvReturnTeamMsg(Context ctx, HMIModuleFragment fragment, int tid,
            CldKPubAPI.ICldResultListener listener) {
        setTeamActive(tid, true, listener);
    }

    /* 归队成功后进入车队首页home，失败时提示 */
    private CldKPubAPI.ICldResultListener openHomeWhenReturned(final Context ctx, final Class<?> home) {
        // Listener that opens home on code 0 and otherwise shows the "return failed" toast.
        return new CldKPubAPI.ICldResultListener() {
            @Override
            public void onGetResult(int errCode) {
                if (errCode == 0) {
                    HFModesManager.createMode(home);
                } else {
                    CldToast.showToast(ctx, "归队失败");
                }
            }
        };
    }

    /**
     * 登录对讲并加入当前车队的群聊房间
     */
    public void loginJoinRLChatRoom() {
        // Enters the intercom room only when the joined team has a room id.
        CldKJoinTeam myTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
        if (myTeam != null && !TextUtils.isEmpty(myTeam.roomid)) {
            CldInterPhoneHelper.getInstance().getConnectorManager().satisfyInterPhone(myTeam.roomid);
        }
    }

    /**
     * 刷新地图上的车队成员头像(如日夜切换后)
     */
    public void notifyUpdateHeadMaker() {
        updateKTMarkerOnMap();
    }

    public void setUserPhoto(HFImageWidget imgHead, CldKTeamMember user, boolean bCheckOnline) {
        MDSeeFriend.setUserPhoto(imgHead, user, bCheckOnline);
    }

    /**
     * 异步查询点的名称
     */
    public void queryPointName(HPDefine.HPWPoint point, HPPOISearchAPI.HPPSGetNearestInfoInterface listener) {
        // Looks up the nearest place name around point asynchronously; listener receives the
        // answer.
        CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().asyncGetNearestName(point, 200, listener, 1001);
    }

    public HPDefine.HPWPoint getLastRouteDest() {
        return lastRouteDest;
    }

    /**
     * Stored without copying, so the caller's point object is shared.
     */
    public void setLastRouteDest(HPDefine.HPWPoint point) {
        lastRouteDest = point;
    }

    /**
     * 行程共享状态：1 共享中
     */
    public int getShareState() {
        return shareState;
    }

    /** 二维码默认边长(像素) */
    private static final int QR_DEFAULT_SIZE = 500;

    /**
     * 车队/行程分享网页地址(车队服务的网页地址表)，参数由调用方拼在"?"之后
     */
    public String getShareUrlHead() {
        // Share page URL built from web URL slot 14; a missing slot yields just "share.html".
        String web = CldKConfigAPI.getInstance().getWebUrl(14);
        return (web == null ? "" : web) + "share.html";
    }

    /**
     * 当前车队的分享链接：tp为1加入车队，2行程共享；行程共享带上共享时的scode
     */
    private String getTeamShareLink(CldKJoinTeam team, int tp) {
        // Builds head?tp=..&tid=..&kuid=..&name=.., with the name URL-encoded, e.g. tp 1, team 12
        // and own kuid 34 give "...share.html?tp=1&tid=12&kuid=34&name=...". The scode saved by
        // shareTrip is appended only for tp 2.
        String name = getShareName();
        String link = getShareUrlHead() + "?tp=" + tp + "&tid=" + team.tid + "&kuid="
                + CldKAccountAPI.getInstance().getKuid() + "&name="
                + Uri.encode(name == null ? "" : name);
        String scode = CldSetting.getString("share_trip_scode");
        if (tp == 2 && !TextUtils.isEmpty(scode)) {
            link += "&scode=" + scode;
        }
        return link;
    }

    /* 分享时的名字：别名，为空或"未设置"时用用户名 */
    private String getShareName() {
        String name = CldKAccountUtil.getInstance().getUseralias();
        // Unlike getUserName this checks only the alias, not the member nickname.
        if (TextUtils.isEmpty(name) || name.equals("未设置")) {
            name = CldKAccountUtil.getInstance().getUserName();
        }
        return name;
    }

    /**
     * Any WriterException from QR encoding, or a null bitmap, yields a null drawable.
     */
    private BitmapDrawable createQRDrawable(String text, int size) {
        try {
            Bitmap bmp = HMIQRCode.createQRCode(text, size);
            return bmp == null ? null : new BitmapDrawable(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前车队的分享二维码(同道车队为行程共享链接)；没有车队时返回null
     */
    public BitmapDrawable getQRCodeForTeamShare() {
        // The link type follows the active team: 2 for a share team, 1 otherwise; the QR side is
        // 500 px.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null) {
            return null;
        }
        return createQRDrawable(getTeamShareLink(myTeam, checkActiveTeamIsShareTeam() ? 2 : 1),
                QR_DEFAULT_SIZE);
    }

    public BitmapDrawable getGroupInviteQRCode() {
        return getGroupInviteQRCode(QR_DEFAULT_SIZE);
    }

    /**
     * 加入当前车队的邀请二维码，size为边长；没有车队时返回null
     */
    public BitmapDrawable getGroupInviteQRCode(int size) {
        // Always a join (tp 1) link, whatever the team type.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null) {
            return null;
        }
        return createQRDrawable(getTeamShareLink(myTeam, 1), size);
    }

    /**
     * 给手机号发送当前车队的邀请短信(服务端代发)，listener可为null
     */
    public void sendMobileMsg(Context ctx, String mobile, final CldKPubAPI.ICldResultListener listener) {
        // A missing team, an empty number or no network answers -1 to the listener without a
        // request; the network case also shows a toast.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null || TextUtils.isEmpty(mobile)) {
            if (listener != null) {
                listener.onGetResult(-1);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            CldToast.showToast(ctx, R.string.common_network_abnormal);
            if (listener != null) {
                listener.onGetResult(-1);
            }
            return;
        }
        String nickName = getShareName();
        // The link uses tp 2 for SHARE_TYPE teams and 1 otherwise, while msg.type carries the raw
        // team type.
        int tp = (myTeam.type == CldKTeamType.SHARE_TYPE) ? 2 : 1;
        CldKMobileMsg msg = new CldKMobileMsg();
        msg.tid = myTeam.tid;
        msg.mobile = mobile;
        msg.nickname = nickName;
        msg.type = myTeam.type;
        msg.link = getTeamShareLink(myTeam, tp);
        CldKTeamAPI.getInstance().sendMobileMsg(msg, new CldKPubAPI.ICldResultListener() {
            @Override
            public void onGetResult(int errCode) {
                if (listener != null) {
                    listener.onGetResult(errCode);
                }
            }
        });
    }

    /**
     * 向kuid共享当前行程(起点为当前位置，终点为路线目的地)，成功后开始上报共享心跳
     */
    public void shareTrip(String selfAddr, long kuid, final CldKPubAPI.ICldResultListener listener) {
        // Shares the trip with kuid: start is the current location, end is the route destination
        // with its name, and coordinates left unknown stay at their defaults. A new scode is
        // generated first but saved only on success, together with shareState 1 and the start of
        // the heartbeat alarm.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null) {
            if (listener != null) {
                listener.onGetResult(-1);
            }
            return;
        }
        CldKTeamShareParam param = new CldKTeamShareParam();
        param.tid = myTeam.tid;
        param.to_kuid = kuid;
        param.tp = 2;
        HMIRPPosition start = CldModeUtils.getLocPosition();
        if (start != null && start.getPoint() != null) {
            param.fromx = (int) start.getPoint().getX();
            param.fromy = (int) start.getPoint().getY();
        }
        HMIRPPosition dest = CldRoute.getDestination();
        if (dest != null && dest.getPoint() != null) {
            param.topx = (int) dest.getPoint().getX();
            param.topy = (int) dest.getPoint().getY();
            param.destination = dest.uiName;
        }
        param.name = getShareName();
        param.position = selfAddr;
        final String scode = CldKTeamAPI.getInstance().getNewScode();
        param.scode = scode;
        CldKTeamAPI.getInstance().tripShare(param, new CldKPubAPI.ICldResultListener() {
            @Override
            public void onGetResult(int errCode) {
                if (errCode == 0) {
                    shareState = 1;
                    CldSetting.put("share_trip_scode", scode);
                    startReportShareState(HFModesManager.getContext());
                }
                if (listener != null) {
                    listener.onGetResult(errCode);
                }
            }
        });
    }

    /**
     * Same component, action and request code 0 every time, so start and stop refer to the same
     * PendingIntent and cancel removes exactly the alarm that start set; FLAG_IMMUTABLE is
     * required for PendingIntents on recent Android versions.
     */
    private PendingIntent getShareStatePendingIntent(Context context) {
        Intent intent = new Intent(context, SendShareStateReceiver.class);
        intent.setAction(SendShareStateReceiver.ACTION_SEND_SHARE_STATE);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 按车队位置上报频率定时发送共享心跳(SendShareStateReceiver)，共享结束时由其停止
     */
    public void startReportShareState(Context context) {
        // Runs only while shareState is 1. The period is upload rate slot 5, or 30 s when that is
        // not positive, and the first heartbeat is due immediately; ELAPSED_REALTIME does not wake
        // a sleeping device.
        if (context == null || shareState != 1) {
            return;
        }
        int intervalS = CldKConfigAPI.getInstance().getSvrRate(5);
        if (intervalS <= 0) {
            intervalS = 30;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), intervalS * 1000L,
                getShareStatePendingIntent(context));
    }

    public void stopReportShareState(Context context) {
        // State is reset and the finish message sent even when context is null; only the alarm
        // cancel needs the context.
        shareState = 0;
        HFModesManager.sendMessage(null, MDOperation.MSG_FINISH_SHARE_SUCCESS, null, null);
        if (context != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(getShareStatePendingIntent(context));
        }
    }

    /**
     * 同道车队解散的剩余秒数；没有记录时为-1
     */
    public long getRemainTimeInSecondForSameWayTeam() {
        // Reads a freshly loaded cache rather than ktCache, so it reflects what is saved on disk;
        // -1 when there is no team.
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null) {
            return -1;
        }
        return CldKTCache.loadParam().getSameWayTeamRemainSeconds(myTeam.tid);
    }

    /**
     * 同道车队解散倒计时的提示，如"车队将在3分5秒后解散"
     */
    public String getRemainTimeDescForSameWayTeam(Context ctx, long remainSeconds) {
        // Zero or less gives the no-time resource text; 60 s or more is split into minutes and
        // seconds, e.g. 185 gives "3分5秒", below 60 only seconds.
        if (remainSeconds <= 0) {
            return ctx.getResources().getString(R.string.team_will_dissolve_prompt_no_time);
        }
        String time;
        if (remainSeconds >= 60) {
            time = (remainSeconds / 60) + "分" + (remainSeconds % 60) + "秒";
        } else {
            time = remainSeconds + "秒";
        }
        return "车队将在" + time + "后解散";
    }

    private ScheduledFuture<?> roadConditionTimer = null;

    /**
     * 每分钟查询一次当前车队的路况，结果存入roadConditonDescStr并发送MSG_ID_ROAD_CONDITION
     */
    public void startQueryRoadConditionTimer() {
        // Replaces any running road-condition task with one that starts at once and repeats every
        // 60 s; ticks with no team or no network are skipped, and only non-empty results overwrite
        // roadConditonDescStr.
        stopQueryRoadConditionTimer();
        roadConditionTimer = CldTask.schedule(new TimerTask() {
            @Override
            public void run() {
                CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
                if (myTeam == null || !CldPhoneNet.isNetConnected()) {
                    return;
                }
                CldKTeamAPI.getInstance().getTrafficEventMsg(myTeam.tid, new CldKTeamAPI.ICldTrafficEventMsg() {
                    @Override
                    public void onGetResult(int errCode, String msg) {
                        if (errCode == 0 && !TextUtils.isEmpty(msg)) {
                            roadConditonDescStr = msg;
                            HFModesManager.sendMessage(null, MSG_ID_ROAD_CONDITION, msg, null);
                        }
                    }
                });
            }
        }, 0, 60 * 1000);
    }

    public void stopQueryRoadConditionTimer() {
        if (roadConditionTimer != null) {
            roadConditionTimer.cancel(false);
            roadConditionTimer = null;
        }
    }

    /**
     * Route-plan callbacks used for team navigation; each one forwards to CldDriveRouteUtil with
     * the matching KTMsgID so handleCommonKTMsg gets the result.
     */
    public CldRoute.IRoutePlanListener routeListenerForKT = new CldRoute.IRoutePlanListener() {
        public void onRoutePlanCancle() {
            CldRoute.cancelRoutePlan();
        }

        public void onRoutePlanFail(int errorCode) {
            // Error details are read from the engine before the failure is reported, so the toast
            // can describe the cause.
            HPRoutePlanAPI.HPRPErrorInfo errInfo = new HPRoutePlanAPI.HPRPErrorInfo();
            CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getErrorInfo(errInfo);
            CldDriveRouteUtil.onRoutePlanFail(errorCode, errInfo, KTMsgID.MSG_ID_KT_ROUTE_FAIL);
            CldPoiMarkOnMap.getInstance().clearPoiMark();
        }

        public void onRoutePlanStart() {
            CldDriveRouteUtil.onRoutePlanStart(KTMsgID.MSG_ID_KT_ROUTE_START);
        }

        public void onRoutePlanSucess() {
            /* 预停车路线中的目的地 */
            CldDriveRouteUtil.sPreParkDest = null;

            /* 保存路线目的地 */
            CldKTUtils.getInstance().setNaviToTeamDestCache(CldRoute.getDestination().getPoint());

            CldDriveRouteUtil.onRoutePlanSucess(KTMsgID.MSG_ID_KT_ROUTE_SUCC);
            CldPoiMarkOnMap.getInstance().clearPoiMark();
        }
    };
}
