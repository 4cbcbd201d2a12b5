/*
 * Runs cloud sync of favorites (addresses, routes and often-used entries) and reports each outcome
 * to one shared OnSyncListener. manualSync and autoSync start a sync through CldFavorites.sync and
 * arm a 30-second timeout. The engine later posts message 1036, which the nested listener turns
 * into synchFinish(0) for an address result or synchFinish(1) for a route result. synchFinish
 * reads the download and upload status codes, updates the shared finish and success flags, and
 * then reports success, hands failures to manualSynchSynchFail, or waits for the other half of a
 * combined sync; synchTimeOut ends a sync the engine never answers. switchCollectDataDir points
 * the parameter files at a per-account or device directory and merges device data into an account
 * on login.
 */
package com.belbetra.nv.favorites;

import android.content.Context;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldDirectory;
import com.belbetra.kclan.env.CldSession;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPCustomCameraAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPHistoryTrackAPI;
import hmi.packages.HPItineraryAPI;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPParamsAPI;
import hmi.packages.HPSubscribeAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldFavoritesSync {
    
    /**
     * Lazily created singleton; getInstance is the only place that assigns it.
     */
    private static CldFavoritesSync mCldSynchUtil = null;
    
    /**
     * Static, so one listener is shared by every caller; manualSync returns at once while it is
     * null, so it must be set before a manual sync is requested.
     */
    private static OnSyncListener mOnSyncListener = null;
    
    /**
     * Created and registered with CldEngine together with the singleton, so engine results reach
     * this class once getInstance has run.
     */
    private static CldEngineMsgListener mEngineMsgListener = null;
    
    // 0: no task, 1: manual sync, 2: auto sync
    public int synchingFlag = 0;
    
    /**
     * Stored by manualSync and only read back through the getter.
     */
    private String currentModeName = "";
    
    /**
     * The sync in progress; synchFinish and manualSynchSynchFail switch on it to decide which
     * result type (0 address, 1 route) they act on and when to report.
     */
    private CldFavorites.SynchType mCurrentSynchType = CldFavorites.SynchType.SYNCH_ADDRESS;
    
    /**
     * True when no address result is awaited; manualSync sets both finish flags false when a sync
     * starts, and autoSync only starts when both are true.
     */
    private boolean isFinishSynchAddress = true;
    
    private boolean isFinishSynchedRoute = true;
    
    /**
     * The success flags record whether each half ended with zero download and upload status;
     * combined syncs and the timeout read them to choose between success and failure.
     */
    private boolean isSuccessSynchRoute = false;
    
    private boolean isSuccessSynchAddress = false;
    
    /**
     * Ticks left before the timeout fires; count and cancelCount reset it to 30.
     */
    private int mCount = 10;
    
    /**
     * Handle of the scheduled timeout task, or null when no timer is running.
     */
    private ScheduledFuture<?> countTask = null;
    
    /**
     * The first call creates the instance and registers the engine listener; later calls return
     * the same object without registering again.
     */
    public static CldFavoritesSync getInstance() {
        if (mCldSynchUtil == null) {
            mCldSynchUtil = new CldFavoritesSync();
            mEngineMsgListener = new CldEngineMsgListener();
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);
        }
        return mCldSynchUtil;
    }
    
    public String getCurrentModeName() {
        return currentModeName;
    }

    public void setCurrentModeName(String currentModeName) {
        this.currentModeName = currentModeName;
    }

    public OnSyncListener getmOnSyncListener() {
        return mOnSyncListener;
    }

    /**
     * Writes the static field, so the latest call replaces the listener for every caller.
     */
    public void setmOnSyncListener(OnSyncListener mOnSyncListener) {
        CldFavoritesSync.mOnSyncListener = mOnSyncListener;
    }

    
   public boolean isFinishSynchAddress() {
        return isFinishSynchAddress;
    }

    public void setFinishSynchAddress(boolean isFinishSynchAddress) {
        this.isFinishSynchAddress = isFinishSynchAddress;
    }

    public boolean isFinishSynchedRoute() {
        return isFinishSynchedRoute;
    }

    public void setFinishSynchedRoute(boolean isFinishSynchedRoute) {
        this.isFinishSynchedRoute = isFinishSynchedRoute;
    }

    /**
     * Starts the sync timeout. The timer first runs after 1 s and then every second. It counts
     * mCount down from 30 and calls synchTimeOut on the run that sees 1, which is about 30 s after
     * the start. synchTimeOut cancels the timer, so the timeout is reported once. cancelCount runs
     * first so that only one timer is ever scheduled.
     */
    private void count() {
        mCount = 30;
        cancelCount();
        countTask = CldTask.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCount == 1) {
                    synchTimeOut();
                    mCount = 30;
                } else {
                    mCount--;
                }
            }
        }, 1000L, 1000L);
    }

    /**
     * Stops the timer without interrupting a run in progress and clears the handle so count can
     * schedule a fresh one.
     */
    private void cancelCount() {
        if (countTask != null) {
            countTask.cancel(false);
            countTask = null;
        }
        mCount = 30;
    }

    /**
     * Runs on the timer thread about 30 s after a sync started. Every branch marks both halves
     * finished, so autoSync can start again; only a manual sync (flag 1) is reported. Example: in
     * a combined sync the address result came back with zero codes but the route never answered,
     * so address is finished and successful and the third branch reports success; if no result
     * arrived at all, the first branch reports SYNC_OTHER_RESULT.
     */
    private void synchTimeOut() {
        cancelCount();
        // Neither half has answered.
        if (!isFinishSynchAddress && !isFinishSynchedRoute) {
            isFinishSynchAddress = true;
            isFinishSynchedRoute = true;
            if (synchingFlag == 1) {
                isSuccessSynchAddress = false;
                isSuccessSynchRoute = false;
                mOnSyncListener.onSync(SyncError.SYNC_OTHER_RESULT);
            }
        }else if (!isSuccessSynchAddress && !isSuccessSynchRoute) {
            isFinishSynchAddress = true;
            isFinishSynchedRoute = true;
            if (synchingFlag == 1) {
                isSuccessSynchAddress = false;
                isSuccessSynchRoute = false;
                mOnSyncListener.onSync(SyncError.SYNC_OTHER_RESULT);
            }
        } else {
            isFinishSynchAddress = true;
            isFinishSynchedRoute = true;
            if (synchingFlag == 1) {
                sendSynchSuccessMsg();
            }
        }
    }

    /**
     * Entry point for a user-triggered sync. Mode name and type are stored before the listener
     * check, so they change even when nothing starts. Each refusal (no network, login in progress,
     * not logged in) is reported to the listener; a started sync sets flag 1, arms the timeout and
     * clears all four state flags so synchFinish and synchTimeOut see a fresh run.
     */
    public void manualSync(CldFavorites.SynchType mSynchType, String modeName) {
        currentModeName = modeName;
        mCurrentSynchType = mSynchType;
        if (mOnSyncListener == null) {
            return;
        }
        if (CldPhoneNet.isNetConnected()) {
            CldKAccountAPI.CldLoginStatus mCldLoginStatus = CldKAccountAPI.getInstance().getLoginStatus();
            CldLog.p("manualSync  mCldLoginStatus = " + mCldLoginStatus);
            // While a login is still in progress, any running timeout is stopped and the sync is
            // marked finished instead of started.
            if (CldKAccountAPI.CldLoginStatus.LOGIN_DOING == mCldLoginStatus) {
                cancelCount();
                isFinishSynchAddress = true;
                isFinishSynchedRoute = true;
                mOnSyncListener.onSync(SyncError.SYNC_LOGINING);
            } else {
                boolean isLogin = isLogin();
                CldLog.p("dealSynch--isLogin--" + isLogin);
                if (!isLogin) {
                    mOnSyncListener.onSync(SyncError.SYNC_NO_LOGIN);
                } else {
                    // A false return means nothing was started, so the state goes back to idle
                    // without a listener call.
                    boolean synchFlag = CldFavorites.sync(mSynchType);
                    if (synchFlag) {
                        // The timer's first tick comes a second later, so the flags set below are
                        // in place before it can fire.
                        count();
                        isSuccessSynchRoute = false;
                        isSuccessSynchAddress = false;
                        isFinishSynchAddress = false;
                        isFinishSynchedRoute = false;
                        synchingFlag = 1;
                    } else {
                        synchingFlag = 0;
                        isFinishSynchAddress = true;
                        isFinishSynchedRoute = true;
                        isSuccessSynchRoute = false;
                        isSuccessSynchAddress = false;
                    }
                }

            }
        } else {
            mOnSyncListener.onSync(SyncError.SYNC_NET_EXCEPTION);
        }
    }
    
    public int getSynchingFlag() {
        return synchingFlag;
    }

    /**
     * Changes which outcomes are reported: synchFinish and synchTimeOut notify the listener on
     * success only when the flag is 1.
     */
    public void setSynchingFlag(int synchingFlag) {
        this.synchingFlag = synchingFlag;
    }

    //自动同步必须是自动同步并且登录的情况下回自动同步
    public void autoSync(final CldFavorites.SynchType mSynchType) {
        CldLog.p("autoSync 自动同步");
        // The check and the sync run on a background task. A new auto sync starts only when both
        // finish flags are true, so it does not overlap a manual sync still waiting; unlike
        // manualSync it leaves the finish flags unchanged and reports nothing when refused.
        CldTask.execute(new Runnable() {
            public void run() {
                if (isFinishSynchAddress && isFinishSynchedRoute
                        && isAutomaticSynch()) {
                    // The timer is armed before CldFavorites.sync; if sync returns false the flag
                    // becomes 0 and the later timeout only resets flags without reporting.
                    count();
                    isSuccessSynchRoute = false;
                    isSuccessSynchAddress = false;
                    mCurrentSynchType = mSynchType;

                    boolean synchFlag = CldFavorites.sync(mSynchType);
                    if (synchFlag) {
                        synchingFlag = 2;
                    } else {
                        synchingFlag = 0;
                    }
                   
                }
            }
        });
    }
    
    //是否自动同步
    public static boolean isAutomaticSynch() {

        // Starts true and is cleared when any condition fails. Example: network up, auto sync on
        // and logged in, but with the Wi-Fi-only setting on while not on Wi-Fi, the result is
        // false.
        boolean isSynch = true;
        if (CldPhoneNet.isNetConnected() && CldFavorSetting.isAutoSyncKCloud() &&
                isLogin()) {
             if (CldFavorSetting.isAutoSyncForWifi() && !isWifiConnected()) {
                isSynch = false;
            }
        } else {
            isSynch = false;
        }
        return isSynch;
    }
    
    /**
     * Reads the last sync text stored under the login name followed by "synchTime", falling back
     * to the synchInfor string resource; a null or empty stored value yields "".
     */
    public static String getSynchTime(Context mCtx) {
        String synchTime="";
        String userName = CldKAccountAPI.getInstance().getLoginName();
        String defaultInfor = mCtx.getResources().getString(R.string.synchInfor);
        String synchTime_ = CldSetting.getString(userName + "synchTime", defaultInfor);
        if (synchTime_ != null && (synchTime_.length() > 0)) {
            synchTime = synchTime_;
        }
        System.out.println("getSynchTime---userName---" + userName);
        System.out.println("getSynchTime---synchTime_---" + synchTime_);
        return synchTime;
    }
    
    public static void setSynchTime() {
        // The time is formatted as yyyy-MM-dd HH:mm:ss and a fixed text prefix is put in front of
        // it.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = sDateFormat.format(new Date());
        timeStr = "上次同步时间：" + timeStr;
        String userName = CldKAccountAPI.getInstance().getLoginName();
        System.out.println("setSynchTimesetSynchTime---userName---" + userName);
        System.out.println("setSynchTimesetSynchTime---timeStr---" + timeStr);
        // The key includes the login name, so each account keeps its own last sync time; with no
        // name nothing is stored.
        if (userName != null && userName.length() > 0) {
            CldSetting.put(userName + "synchTime", timeStr);
        }
    }
    
    /**
     * Handles one engine result: 0 for the address part, any other value for the route part.
     * Status codes come from getKCloudUpdatingStatus, and both being zero counts as success.
     * Results that do not belong to the current sync type return early; the combined type waits
     * until both halves are in before reporting. Only manual syncs (flag 1) reach the listener,
     * apart from code 37 in the address-and-often-used case.
     */
    public void synchFinish(int synchResultType) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // Example: synchResultType 0 queries kind 1, and 1 queries kind 32.
        int syntype = 1;
        String synchStr = "地址";
        if (synchResultType == 0) {
            syntype = 1;
            synchStr = "地址";
        } else {
            syntype = 32;
            synchStr = "路线";
        }

        // Output holders filled in by the engine call below.
        HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
        sysEnv.getCommonAPI().getKCloudUpdatingStatus(syntype, out_lpDownload, out_lpUpload);
        CldLog.p("我的收藏同步完成返回 --synchResultType = " + synchResultType + "--" +
                "out_lpDownload.getData() =" + out_lpDownload.getData() + "--out_lpUpload.getData() = "
                + out_lpUpload.getData());
        switch (mCurrentSynchType) {

            case SYNCH_ADDRESS:

                if (synchResultType == 0) {
                    if ((out_lpDownload.getData() == 0) && (out_lpUpload.getData() == 0)) {
                        isFinishSynchAddress = true;
                        isFinishSynchedRoute = true;
                        isSuccessSynchAddress = true;
                        setSynchTime();
                        if (synchingFlag == 1) {
                            sendSynchSuccessMsg();
                        }
                    } else {
                        if (synchingFlag == 1) {
                            manualSynchSynchFail(out_lpDownload.getData(), out_lpUpload.getData(), synchResultType);
                        } else if (synchingFlag == 2) {
                            isFinishSynchAddress = true;
                            isFinishSynchedRoute = true;
                            isSuccessSynchAddress = false;
                        }
                    }
                } else {
                    // A route result during an address-only sync is ignored, and the closing log
                    // is skipped.
                    return;
                }
                break;
            case SYNCH_ROUTE:

                if (synchResultType == 1) {
                    if ((out_lpDownload.getData() == 0) && (out_lpUpload.getData() == 0)) {
                        isFinishSynchAddress = true;
                        isFinishSynchedRoute = true;
                        isSuccessSynchRoute = true;
                        setSynchTime();
                        if (synchingFlag == 1) {
                            sendSynchSuccessMsg();
                        }
                    } else {
                        if (synchingFlag == 1) {
                            manualSynchSynchFail(out_lpDownload.getData(), out_lpUpload.getData(), synchResultType);
                        } else if (synchingFlag == 2) {
                            isFinishSynchAddress = true;
                            isFinishSynchedRoute = true;
                            isSuccessSynchRoute = false;
                        }
                    }
                } else {
                    return;
                }
                break;
            // Combined sync: each result marks only its own half. Example: address arrives with 0
            // and 0 while route is pending, so the method returns; route then arrives with
            // download 5, both halves are done and address succeeded, so the sync time is saved
            // and success reported.
            case SYNCH_ADDRESS_AND_ROUTE:

                if (synchResultType == 0) {
                    isFinishSynchAddress = true;
                    isSuccessSynchAddress = (out_lpDownload.getData() == 0)
                            && (out_lpUpload.getData() == 0);
                    if (isFinishSynchAddress && isFinishSynchedRoute) {
                        if (isSuccessSynchAddress || isSuccessSynchRoute) {
                            setSynchTime();
                            if (synchingFlag == 1) {
                                sendSynchSuccessMsg();
                            }
                        } else {
                            if (synchingFlag == 1) {
                                // The failure codes passed on are those of the result that arrived
                                // last.
                                manualSynchSynchFail(out_lpDownload.getData(),
                                        out_lpUpload.getData(), synchResultType);
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    isFinishSynchedRoute = true;
                    isSuccessSynchRoute = (out_lpDownload.getData() == 0)
                            && (out_lpUpload.getData() == 0);
                    if (isFinishSynchAddress && isFinishSynchedRoute) {
                        if (isSuccessSynchAddress || isSuccessSynchRoute) {
                            setSynchTime();
                            if (synchingFlag == 1) {
                                sendSynchSuccessMsg();
                            }
                        } else {
                            if (synchingFlag == 1) {
                                manualSynchSynchFail(out_lpDownload.getData(),
                                        out_lpUpload.getData(), synchResultType);
                            }
                        }
                    } else {
                        return;
                    }
                }
                break;
                
            // This sync type is settled by the address result alone.
            case SYNCH_ADDRESS_AND_OFFTENUSED:

                if (synchResultType == 0) {
                    if ((out_lpDownload.getData() == 0) && (out_lpUpload.getData() == 0)) {
                        isFinishSynchAddress = true;
                        isFinishSynchedRoute = true;
                        isSuccessSynchRoute = true;
                        setSynchTime();
                        if (synchingFlag == 1) {
                            sendSynchSuccessMsg();
                        }
                    } else {
                        if (synchingFlag == 1) {
                            manualSynchSynchFail(out_lpDownload.getData(), out_lpUpload.getData(), synchResultType);
                        } else if (synchingFlag == 2) {
                            isFinishSynchAddress = true;
                            isFinishSynchedRoute = true;
                            isSuccessSynchAddress = false;
                            // Code 37 is the one auto-sync failure that is reported, through
                            // manualSynchSynchFail, which maps it to SYNC_PARAM_OVERFLOW.
                            if (37 == out_lpDownload.getData() && mOnSyncListener != null) {
                                manualSynchSynchFail(out_lpDownload.getData(), out_lpUpload.getData(), synchResultType);
                            }
                        }
                    }
                } else {
                    return;
                }
                break;

            default:
                break;
        }

        // Log only; the early returns above skip it.
        String sysnchData = "我的收藏" + synchStr + "同步后返回状态值out_lpDownload.getData() = " + out_lpDownload.getData() +
                "---out_lpUpload.getData()= " + out_lpUpload.getData();
        CldLog.p("synchFinish sysnchData = " + sysnchData);
    }

    /**
     * Stops the timeout first so it cannot report a second outcome after the success.
     */
    private void sendSynchSuccessMsg() {
        cancelCount();
        if (mOnSyncListener != null) {
            mOnSyncListener.onSync(SyncError.SYNC_SUCCESS);
        }
    }

    
    /**
     * Turns failure codes into a listener report on a background task; the timer is cancelled
     * first so the timeout cannot report again. Code 501 in either direction takes precedence over
     * the sync type: all flags are cleared, SYNC_LOGIN_SQUEEZED is reported and the account
     * session is invalidated.
     */
    private void manualSynchSynchFail(final int downloadResult, final int uploadResult,
            final int synchResultType) {
        cancelCount();
        CldLog.p(" manualSynchSynchFail  downloadResult =" + downloadResult + "--uploadResult="
                + uploadResult);
        CldTask.execute(new Runnable() {
            public void run() {
                if (downloadResult == 501 || uploadResult == 501) {
                    isFinishSynchAddress = true;
                    isFinishSynchedRoute = true;
                    isSuccessSynchAddress = false;
                    isSuccessSynchRoute = false;
                    mOnSyncListener.onSync(SyncError.SYNC_LOGIN_SQUEEZED);
                    CldKAccountAPI.getInstance().sessionInvalid(501, 100);
                } else {
                    // Otherwise the result is matched to the current type as in synchFinish; a
                    // result of the other type changes nothing.
                    switch (mCurrentSynchType) {

                        case SYNCH_ADDRESS:
                            if (synchResultType == 0) {
                                isFinishSynchAddress = true;
                                isFinishSynchedRoute = true;
                                isSuccessSynchAddress = false;
                                mOnSyncListener.onSync(SyncError.SYNC_OTHER_RESULT);
                            }
                            break;
                        case SYNCH_ROUTE:
                            if (synchResultType == 1) {
                                isFinishSynchedRoute = true;
                                isFinishSynchAddress = true;
                                isSuccessSynchRoute = false;
                                mOnSyncListener.onSync(SyncError.SYNC_OTHER_RESULT);
                            }
                            break;
                        // A combined sync reports only once both halves are done, and reports
                        // success if the other half had succeeded.
                        case SYNCH_ADDRESS_AND_ROUTE:
                            if (synchResultType == 0) {
                                isFinishSynchAddress = true;
                                isSuccessSynchAddress = false;
                            } else if (synchResultType == 1) {
                                isFinishSynchedRoute = true;
                                isSuccessSynchRoute = false;
                            }
                            if (isFinishSynchAddress && isFinishSynchedRoute) {
                                if (isSuccessSynchAddress || isSuccessSynchRoute) {
                                    mOnSyncListener.onSync(SyncError.SYNC_SUCCESS);
                                } else {
                                    mOnSyncListener.onSync(SyncError.SYNC_OTHER_RESULT);
                                }
                            }
                            break;
                        // Code 37 in the download status is reported as SYNC_PARAM_OVERFLOW, any
                        // other code as SYNC_OTHER_RESULT.
                        case SYNCH_ADDRESS_AND_OFFTENUSED:
                            if (synchResultType == 0) {
                                isFinishSynchAddress = true;
                                isFinishSynchedRoute = true;
                                isSuccessSynchAddress = false;
                                if (37 == downloadResult) {
                                    mOnSyncListener.onSync(SyncError.SYNC_PARAM_OVERFLOW);
                                } else {
                                    mOnSyncListener.onSync(SyncError.SYNC_OTHER_RESULT);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });

    }
    
    /**
     * Login state as given by the account API; manualSync, isAutomaticSynch and
     * switchCollectDataDir all rely on it.
     */
    public static boolean isLogin() {
        return CldKAccountAPI.getInstance().isLogined();
    }
    
    /**
     * Chooses the parameter directory: the account id when logged in, "0" (the device directory)
     * otherwise. With isReload it also reloads the data APIs and moves data between device and
     * account directories. lastUserId holds the account of the previous call; it is read before
     * being overwritten at the end, and that order decides what is copied. Example: a first login
     * with lastUserId 0 merges and copies device data into the account directory; a later logout
     * with lastUserId 1234 copies that account's directory into "0".
     */
    public void switchCollectDataDir(boolean isReload) {
        boolean isDevice = false;// 是否设备参数数据
        CldSession session = new CldSession();
        session.UserID = CldKAccountAPI.getInstance().getKuid();
        long userId = session.UserID;
        String docuName;
        if (isLogin() == true) {
            docuName = "" + userId;
        } else {
            docuName = "0";
            isDevice = true;
        }
        // Both paths sit under the user parameter root, for example root/1234 and root/0.
        String accountPath = CldNvBaseEnv.getUserParamFilePath() + "/" + docuName;
        String defaultFilePath = CldNvBaseEnv.getUserParamFilePath() + "/" + "0";
        System.out.println("switchAddressFileswitchAddressFile11111");
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPParamsAPI mHPParamsAPI = sysEnv.getParamsAPI();
        HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
        HPOffenUsedAPI hpOffenUsedAPI = sysEnv.getOffenUsedAPI();
        HPCustomCameraAPI mHPCustomCameraAPI = sysEnv.getCustomCameraAPI();
        HPHistoryPositionAPI mHPHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
        HPHistoryTrackAPI mHPHistoryTrackAPI = sysEnv.getHistoryTrackAPI();
        HPItineraryAPI mItineraryAPI = sysEnv.getItineraryAPI();
        HPSubscribeAPI mHPSubscribeAPI = sysEnv.getSubscribeAPI();

        File defaultFile = new File(defaultFilePath);
        File accountFile = new File(accountPath);
        // The directories exist before resetPath points the params API at one of them.
        if (!isDevice) {
            if (!defaultFile.exists()) {
                defaultFile.mkdirs();
            }
            if (!accountFile.exists()) {
                accountFile.mkdirs();
            }
        } else {
            if (!defaultFile.exists()) {
                defaultFile.mkdirs();
            }
        }
        if (isDevice) {
            if (!defaultFile.exists()) {
                defaultFile.mkdirs();
            }
            mHPParamsAPI.resetPath(defaultFilePath);
        } else {
            if (!defaultFile.exists()) {
                defaultFile.mkdirs();
            }
            if (!accountFile.exists()) {
                accountFile.mkdirs();
            }
            mHPParamsAPI.resetPath(accountPath);
        }

        if (isReload) {
            // 将上次登录用户的参数拷贝到默认目录
            if (isDevice && CldSetting.getLong("lastUserId", 0L) != 0L) {
                CldDirectory.copyDir(CldNvBaseEnv.getUserParamFilePath() + "/"
                        + CldSetting.getLong("lastUserId", 0L), defaultFilePath);
            }
            // These reloads run after resetPath has switched the params API to the chosen
            // directory.
            addressBookApi.reload();
            mItineraryAPI.reload();
            hpOffenUsedAPI.reload();
            mHPCustomCameraAPI.reload();
            mHPHistoryPositionAPI.reload();
            mHPHistoryTrackAPI.reload();
            mHPSubscribeAPI.reload();
            
            // On login the device copies of five parameter files are merged into the account data
            // by fusionData, which deletes them afterwards.
            if (!isDevice) {
                String addessPath = defaultFilePath + "/AddrParams.cld";
                String routePath = defaultFilePath + "/RPRouteSchemeParams.cld";
                String offenUsedPath = defaultFilePath + "/OffenUsedParams.cld";
                String hispositionPath = defaultFilePath + "/HisPositionParams.cld";
                String subscribePath = defaultFilePath + "/TmcSubscribeParams.cld";
                fusionData(addessPath, routePath,offenUsedPath, hispositionPath, subscribePath);
                CldLog.p(" switchCollectDataDir 帐号登录  defaultFilePath ="
                        + defaultFilePath + "---addressPath = " + accountPath);
                // Only when no account was recorded before is the remaining device directory
                // content copied into the account directory; the five merged files are already
                // gone by then.
                if (CldSetting.getLong("lastUserId", 0L) == 0L) {
                    CldDirectory.copyDir(defaultFilePath, accountPath);
                }
            }

        }
        // Recorded for the next call; 0 means the device directory was in use.
        if (isDevice) {
            CldSetting.put("lastUserId", 0L);
        } else {
            CldSetting.put("lastUserId", userId);
        }
        // Clears any sync state so autoSync can start again with the new directory.
        isFinishSynchAddress = true;
        isFinishSynchedRoute = true;
    }
    
    private boolean isNeedCopy(String docuName) {
        return (docuName.equals("RpParams.cld"))
                || (docuName.equals("OnlineRoute1.cld"))
                || (docuName.equals("OnlineRoute2.cld"))
                || (docuName.equals("OnlineRoute3.cld"))
                || (docuName.equals("OnlineRoute4.cld"))
                || (docuName.equals("OnlineRoute5.cld"));

    }
    
    /**
     * Merges five parameter files into the loaded address book, itinerary, often-used,
     * history-position and subscription data. Each API updates from its file with -1, then saves,
     * and then the source files are deleted so a later call finds nothing left to merge. A file
     * that does not exist is skipped at deletion, and the update results are only logged.
     */
    public void fusionData(String addressPath, String routePath,
            String offenUsedPath, String hispositionPath, String subscribePath) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
        HPItineraryAPI mItineraryAPI = sysEnv.getItineraryAPI();
        HPOffenUsedAPI hpOffenUsedAPI = sysEnv.getOffenUsedAPI();
        HPHistoryPositionAPI mHPHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
        HPSubscribeAPI mHPSubscribeAPI = sysEnv.getSubscribeAPI();
        
        int addressUpdate = addressBookApi.update(addressPath, -1);
        int routeUpdate = mItineraryAPI.update(routePath, -1);
        int offenResult = hpOffenUsedAPI.update(offenUsedPath, -1);
        int positionResult = mHPHistoryPositionAPI.update(hispositionPath, -1);
        int subscribeResult = mHPSubscribeAPI.update(subscribePath, -1);
        
        CldLog.p("fusionData addressPath =" + addressPath + "--routePath ="
                + routePath + "--addressUpdate=" + addressUpdate + "--routeUpdate="
                + routeUpdate + "--subscribePath=" + subscribePath);
        CldLog.p("fusionData offenUsedPath =" + offenUsedPath + "--hispositionPath="
                + hispositionPath + "--offenResult=" + offenResult 
                + "--positionResult=" + positionResult + "--subscribeResult=" + subscribeResult);
        // Saving comes before deletion, so the merged data is stored before its source files go
        // away.
        addressBookApi.save();
        mItineraryAPI.save();
        hpOffenUsedAPI.save();
        mHPHistoryPositionAPI.save();
        mHPSubscribeAPI.save();

        File accountFile = new File(addressPath);
        File routeFile = new File(routePath);
        File offenUsedFile = new File(offenUsedPath);
        File hispositionFile = new File(hispositionPath);
        File subscribeFile = new File(subscribePath);
        if (accountFile.exists()) {
            accountFile.delete();
        }
        if (routeFile.exists()) {
            routeFile.delete();
        }
        if (offenUsedFile.exists()) {
            offenUsedFile.delete();
        }
        if (hispositionFile.exists()) {
            hispositionFile.delete();
        }
        if (subscribeFile.exists()) {
            subscribeFile.delete();
        }
        // The address count is read only for the log.
        int count = CldAddrFavorites.getAddressCount();
        CldLog.p("地址簿的个数 count =" + count);
    }
    
    public static boolean isWifiConnected() {
        return CldPhoneNet.isWifiConnected();
    }
    
    /**
     * Receives engine messages for this class; isNeedHandle lets only message 1036 through.
     * parameInt1 selects the result kind: 1 with parameInt2 32 is an address result, 32 with
     * parameInt2 32 a route result; anything else is logged and dropped.
     */
    private static class CldEngineMsgListener implements ICldEngineMsgListener {

        @Override
        public boolean isNeedHandle(int msgId) {
            return 1036 == msgId;
        }

        @Override
        public void onMessageReceive(int msgId, int parameInt1, int parameInt2) {
            CldLog.d("onMessageReceive", "msgId:" + msgId + " parameInt1:" + parameInt1
                    + " parameInt2:" + parameInt2);
            switch (parameInt1) {
                case 1:

                    // Besides finishing the address result, the sync toast is dismissed and the
                    // same message is forwarded to the mode manager with both parameters.
                    if (32 == parameInt2) {
                        CldFavoritesSync.getInstance().synchFinish(0);
                        SyncToast.dismiss();
                        CldMapMsgHandler.HMIMsgData msgData = new CldMapMsgHandler.HMIMsgData(null,
                                parameInt1, parameInt2);
                        HFModesManager.sendMessage(
                                null, msgId, msgData, null);
                    }
                    
                    break;
              
                case 32:
                    CldLog.p("我的收藏路线同步返回 ");
                    if (32 == parameInt2) {
                        // A route result is neither forwarded nor followed by a toast dismissal.
                        CldFavoritesSync.getInstance().synchFinish(1);
                    }
                    break;

                default:
                    break;
            }
        }

    }

}
