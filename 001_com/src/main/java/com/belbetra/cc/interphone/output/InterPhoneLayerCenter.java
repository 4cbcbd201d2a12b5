/*
 * Coordinates group push-to-talk voice: it logs in through InterPhoneSDK, joins, quits and
 * switches groups, and keeps one InterPhoneState that it reports to registered IInterPhoneOutput
 * listeners after adjusting it for network, connection, Bluetooth call and system-time conditions.
 * Incoming voice ECMessages are filtered and queued by productMessage. A single consumer thread
 * takes them one at a time, downloads each file, posts playback to the main thread, and then
 * blocks on playLock until a player callback or a download failure signals completion. A second
 * monitor, playLock1, holds the consumer while the user is recording or uploading, and
 * setInterPhoneState releases it. The mute, GD voice switch, GD voice state and foreground flags
 * feed setVolume, which scales the voice player, while the recording callbacks silence and restore
 * the shared navigation media player.
 */
package com.belbetra.cc.interphone.output;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.interphone.InterPhoneConfig;
import com.belbetra.cc.interphone.bean.CallPhoneState;
import com.belbetra.cc.interphone.bean.GDVoiceState;
import com.belbetra.cc.interphone.bean.InterPhoneCacheInfo;
import com.belbetra.cc.interphone.bean.InterPhoneMessage;
import com.belbetra.cc.interphone.bean.InterPhoneMessageDirect;
import com.belbetra.cc.interphone.bean.InterPhoneMessageDto;
import com.belbetra.cc.interphone.bean.InterPhoneState;
import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.belbetra.cc.interphone.util.VoiceDownLoadListener;
import com.belbetra.cc.interphone.voice.CldVoiceControlUtil;
import com.belbetra.cc.interphone.voice.ConnectState;
import com.belbetra.cc.interphone.voice.InterPhonePlayer;
import com.belbetra.cc.interphone.voice.InterPhoneRecorder;
import com.belbetra.cc.interphone.voice.InterPhoneSDK;
import com.belbetra.cc.interphone.voice.LoginListener;
import com.belbetra.cc.interphone.voice.LogoutListener;
import com.belbetra.cc.interphone.voice.VoicePlayManager;
import com.belbetra.cc.interphone.voice.VoiceRecordManager;
import com.belbetra.cc.util.CldThread;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import hmi.facades.HWMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A singleton that implements the player, recorder and login callbacks itself. It registers as
 * listener on the play and record managers in its constructor, so their events drive
 * mInterPhoneState and the consumer's wake-ups.
 */
class InterPhoneLayerCenter implements InterPhonePlayer.PlayerListener, InterPhoneRecorder.RecorderListener, LoginListener {
    /**
     * Created lazily by getInstance and set back to null by onRelease, so the next getInstance
     * after logout constructs a fresh center and starts a new consumer thread.
     */
    private static InterPhoneLayerCenter instance;

    /**
     * Mirrors the persisted inter_phone_mute_switch_state setting: clickMute flips and saves it,
     * and the isMute() method re-reads it from the setting.
     */
    private boolean isMute = false;
    /** 对讲状态 */
    private InterPhoneState mInterPhoneState;

    /**
     * Tracks joined room IDs and the logged-in user ID. joinRoom consults it to skip a rejoin, and
     * quitRoom drops the state to NOT_AVAILABLE once its room count reaches zero.
     */
    private InterPhoneCacheInfo mCacheInfo;

    /**
     * Shared recorder singleton: startVoiceRecording and manualStopRecording drive recording, and
     * its callbacks arrive in onRecordStart, onRecordComplete and onRecordError.
     */
    private final VoiceRecordManager mVoiceRecordManager;

    /**
     * Shared player singleton: it plays downloaded messages and warning tones, and setVolume gives
     * it a volume as a fraction obtained by dividing by 100.
     */
    private final VoicePlayManager mVoicePlayManager;

    /**
     * Bound to the main looper, so playback started from the download callback runs on the main
     * thread whatever thread that callback arrives on.
     */
    private Handler mMainHandler;

    /**
     * Runs the startConsumerTask loop; in this class it is the only code that takes from
     * mVoiceQueue.
     */
    private CldThread mVoiceConsumerThread;

    /**
     * Last login result from onResult, starting at CONNECT_NONE, which notifyUIInterPhoneState
     * counts as disconnected. delayLogin retries the login unless this is CONNECT_SUCCESS or
     * CONNECTING.
     */
    private ConnectState mConnectState;
    /** 当前网络状态 */
    private int mNetState;
    /** 当前页面上的高德语音播报音量 */
    private int mGDVolume;
    /** 当前高德语音播报状态 */
    private GDVoiceState mGDState;
    /** 当前app是否处于前台 */
    private boolean mAppForeground;
    /** 当前高德语音是否播放 */
    private boolean isGDPlay;
    /** 监听器 */
    private List<IInterPhoneOutput> mOutputs;

    /**
     * Pairs each registered output with the InterPhoneInput returned by add, so adding the same
     * output twice hands back the same input.
     */
    private Map<IInterPhoneOutput, IInterPhoneInput> mInputMap;

    /**
     * Unbounded queue filled by productMessage and drained by the consumer thread, one message per
     * playback.
     */
    private BlockingQueue<InterPhoneMessageDto> mVoiceQueue;

    /**
     * Ducking factor applied while GD voice is playing: a GD volume of 100 becomes (int)(100 *
     * 0.3) = 30, which setVolume turns into 0.3.
     */
    private float mVolumeRate = 0.3f;
    /** 登陆对讲时所需userID */
    private String mUserID;
    /** 当前正在播放的对讲群组ID */
    private String mRoomID;

    /**
     * Kept from the last login call that had a non-null listener. delayLogin passes null, so
     * retries still report to this earlier listener.
     */
    private LoginListener mLoginListener;
    /** 蓝牙电话状态 */
    private CallPhoneState mBluetoothPhoneState;
    /**
     * Set true in the constructor and not changed in this class. While it is true, a
     * CONNECT_SIG_INVALID connection is reported as SYS_TIME_INVALID unless the state is
     * NOT_AVAILABLE.
     */
    private boolean mShowUI_InvalidSystemTime;

    /**
     * One reused object describing the message being played. handleMessage fills it after
     * download, onPlayPrepared adds the duration and hands it to outputs, and play completion or
     * error marks it invalid.
     */
    private InterPhoneMessage mInterPhoneMessage = new InterPhoneMessage();

    /**
     * Decides inside productMessage which voice messages reach the queue; rejected messages are
     * dropped with a log entry.
     */
    private InterPhoneMessageFilter mMessageFilter = new InterPhoneMessageFilter();

    /**
     * Guards mPlayFinished. After each handleMessage the consumer waits on it until onNotifyAll
     * sets the flag.
     */
    private Object playLock = new Object();
    /**
     * Monitor for the consumer parked in onWait1 while recording or uploading. It carries no flag
     * of its own; the condition is re-read from mInterPhoneState after each wake-up.
     */
    private Object playLock1 = new Object();
    /** Guarded by playLock; set when the current message has finished playing or failed. */
    private boolean mPlayFinished;

    /**
     * Double-checked lazy creation under the class lock. The first call also starts the consumer
     * thread through the constructor.
     */
    public static InterPhoneLayerCenter getInstance() {
        if (instance == null) {
            synchronized (InterPhoneLayerCenter.class) {
                if (instance == null) {
                    instance = new InterPhoneLayerCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the persisted mute and GD settings, registers as player and recorder listener, and
     * then starts the consumer thread, which blocks at once on the empty queue.
     */
    private InterPhoneLayerCenter() {
        mRoomID = "";
        mOutputs = new ArrayList<>();
        mInputMap = new HashMap<>();
        mVoiceQueue = new LinkedBlockingQueue<>();
        mShowUI_InvalidSystemTime = true;
        InterPhoneUtils.log("[InterPhoneLayerCenter#InterPhoneLayerCenter()] construct function init");
        mVoicePlayManager = VoicePlayManager.getInstance();
        mVoicePlayManager.setPlayerListener(this);
        mVoiceRecordManager = VoiceRecordManager.getInstance();
        mVoiceRecordManager.setRecorderListener(this);
        // 32 is one of the mobile codes accepted by notifyUIInterPhoneState, so a connected device
        // starts out as available; 0 means no network.
        mNetState = CldNaviUtil.isNetConnected() ? 32 : 0;
        mCacheInfo = new InterPhoneCacheInfo();
        isMute = CldSetting.getBoolean("inter_phone_mute_switch_state", false);
        mInterPhoneState = InterPhoneState.NOT_AVAILABLE;
        mConnectState = ConnectState.CONNECT_NONE;

        // These calls come after mVoicePlayManager is assigned because they may call setVolume on
        // it. isGDPlay is still false when cacheAppForeground and cacheGDVoiceState run, so both
        // return early, and only cacheGDVoice actually sets the volume, to mGDVolume or 0.
        cacheGDVolume(CldSetting.getInt("cld_voice_vol", 100));
        cacheAppForeground(true);
        cacheGDVoiceState(GDVoiceState.STOP_PLAY);
        // GD voice counts as on unless the CldNvSetting_isMute setting is true.
        cacheGDVoice(CldSetting.getBoolean("CldNvSetting_isMute", false) ? false : true);

        mMainHandler = new Handler(Looper.getMainLooper());
        mVoiceConsumerThread = new CldThread(new Runnable() {
            @Override
            public void run() {
                //consume message
                startConsumerTask();
            }
        });
        mVoiceConsumerThread.start();

        mBluetoothPhoneState = CallPhoneState.IDLE;
    }

    /**
     * 登陆
     * @param account
     */
    public void login(@NonNull final String account, @Nullable final LoginListener listener) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#login(" + Thread.currentThread().getName() + ")]" + " (account:" + account + ",listener:" + listener + ")");
        // An empty account is rejected before any field changes, so mUserID and mLoginListener
        // keep their earlier values.
        if (TextUtils.isEmpty(account)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#login] account must not be null");
            return;
        }
        // Stored so that delayLogin can log in again with the same account and onResult can cache
        // it after a successful login.
        mUserID = account;
        if (listener != null) {
            mLoginListener = listener;
        }
        // Passes this center rather than the caller's listener, so onResult records mConnectState
        // before it forwards the result.
        InterPhoneSDK.login(account, this);
    }

    /**
     * 注销
     * @param listener
     */
    public void logout(LogoutListener listener) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#logout]" + " (listener:" + listener + ")");
        // onRelease runs once InterPhoneSDK.logout returns. It clears the room and user IDs and
        // nulls the singleton, so later retries from delayLogin find an empty account.
        InterPhoneSDK.logout(listener);
        onRelease();
    }

    /**
     * 加入群组
     * @param roomId
     */
    public void joinRoom(final String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#joinRoom]" + " (roomId:" + roomId + ")" + "the roomId must not be null or empty");
            return;
        }

        // mRoomID is updated before the already-joined check, so it names this room even when the
        // join is skipped. The completion callback reads mRoomID, not roomId.
        mRoomID = roomId;

        // Skips the SDK call when the cache already lists this room.
        if (mCacheInfo.isJoin(mRoomID)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#joinRoom]" + " (roomId:" + roomId + ")" + "already join room");
            return;
        }

        InterPhoneUtils.log("[InterPhoneLayerCenter#joinRoom]" + " (roomId:" + roomId + ")");
        InterPhoneSDK.joinGroup(roomId, "", new ECGroupManager.OnJoinGroupListener() {
            @Override
            public void onJoinGroupComplete(ECError ecError, String groupId) {
                // Error codes 200 and 590017 both count as a successful join; any other code is
                // only logged and leaves the cache and state unchanged.
                if (ecError.errorCode == 200 || ecError.errorCode == 590017) {
                    //info,错误码(590017,用户已经在此群组中)
                    mCacheInfo.add(mRoomID);
                    InterPhoneUtils.log("[InterPhoneLayerCenter#joinRoom#onJoinGroupComplete]" + " success,errorCode " + " is " + ecError);
                    // Only one room is kept. If the cache names another room, quitRoom is called
                    // for it and the state is not touched here. Otherwise a first join moves
                    // NOT_AVAILABLE to IDLE.
                    String other = mCacheInfo.isContainOther(mRoomID);
                    if (!TextUtils.isEmpty(other)) {
                        InterPhoneUtils.log("[InterPhoneLayerCenter#joinRoom#onJoinGroupComplete]" + " has other roomID(" + other + "),then execute quit operation");
                        quitRoom(other);
                    } else {
                        InterPhoneUtils.log("[InterPhoneLayerCenter#joinRoom#onJoinGroupComplete]" + " no other roomID");
                        if (mInterPhoneState == InterPhoneState.NOT_AVAILABLE) {
                            mInterPhoneState = InterPhoneState.IDLE;
                            // With false, notifyUIInterPhoneState skips re-deriving the state from
                            // the network and connection, so outputs receive IDLE unless a
                            // Bluetooth call or an invalid signature overrides it.
                            notifyUIInterPhoneState(false);
                        }
                    }
                } else {
                    InterPhoneUtils.log("[InterPhoneLayerCenter#joinRoom#onJoinGroupComplete]" + " failure,errorCode " + " is " + ecError);
                }
            }
        });
    }

    /**
     * 退出群组
     * @param roomId
     */
    public void quitRoom(final String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#quitRoom]" + " (roomId:" + roomId + ")" + " the roomId must not be null or empty");
            return;
        }

        InterPhoneUtils.log("[InterPhoneLayerCenter#quitRoom]" + " (roomId:" + roomId + ")");
        InterPhoneSDK.quitGroup(roomId, new ECGroupManager.OnQuitGroupListener() {
            @Override
            public void onQuitGroupComplete(ECError ecError, String groupId) {
                InterPhoneUtils.log("[InterPhoneLayerCenter#quitRoom#onQuitGroupComplete]" + " ecError is " + ecError);
                if (ecError.errorCode == 200) {
                }
                // The room leaves the cache whatever the error code. When no room is left, the
                // state becomes NOT_AVAILABLE, and clickSpeaker then no longer starts recordings.
                mCacheInfo.remove(roomId);
                if (mCacheInfo.getRoomNum() <= 0) {
                    mInterPhoneState = InterPhoneState.NOT_AVAILABLE;
                    notifyUIInterPhoneState(false);
                }
            }
        });
    }

    /**
     * 激活群组
     * @param roomId
     */
    public void activeRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#activeRoom]" + " (roomId:" + roomId + ")" + " the roomId must not be null or empty");
            return;
        }
        InterPhoneUtils.log("[InterPhoneLayerCenter#activeRoom]" + " (roomId:" + roomId + ")");
        // Activation is just a join; joinRoom's cache check makes a repeated activation return
        // early.
        joinRoom(roomId);
    }

    /**
     * 取消共享
     * @param roomId
     */
    public void cancelShare(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#cancelShare]" + " (roomId:" + roomId + ")" + " the roomId must not be null or empty");
            return;
        }
        InterPhoneUtils.log("[InterPhoneLayerCenter#cancelShare]" + " (roomId:" + roomId + ")");
        // Cancelling a share is the same as quitting the room, including the state drop when it
        // was the last room.
        quitRoom(roomId);
    }

    /**
     * 切换群组
     * @param currentRoomID
     * @param newRoomID
     */
    public void switchRoom(String currentRoomID, final String newRoomID) {
        if (TextUtils.isEmpty(currentRoomID) || TextUtils.isEmpty(newRoomID)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#switchRoom]" + " (currentRoomID:" + currentRoomID + ",newRoomID:" + newRoomID + ")" + " the currentRoomID and newRoomID must not be null or empty");
            return;
        }

        InterPhoneUtils.log("[InterPhoneLayerCenter#switchRoom]" + " (currentRoomID:" + currentRoomID + ",newRoomID:" + newRoomID + ")");
        // The SDK quit is called directly, so the old room stays in mCacheInfo. joinRoom runs from
        // the quit callback whatever its error, and its isContainOther step then finds the old
        // room and quits it again through quitRoom, which removes it from the cache.
        InterPhoneSDK.quitGroup(currentRoomID, new ECGroupManager.OnQuitGroupListener() {
            @Override
            public void onQuitGroupComplete(ECError ecError, String groupId) {
                joinRoom(newRoomID);
            }
        });
    }

    /**
     * 删除群组成员
     * @param roomId
     * @param memberId
     */
    public void deleteMember(String roomId, String memberId) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(memberId)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#deleteMember]" + " (roomId:" + roomId + ",memberId:" + memberId + ")" + " the roomId and memberId must not be null or empty");
            return;
        }
        InterPhoneUtils.log("[InterPhoneLayerCenter#deleteMember]" + " (roomId:" + roomId + ",memberId:" + memberId + ")");
        // The result is only logged; no cache or state changes follow a member deletion.
        InterPhoneSDK.deleteGroupMember(roomId, memberId, new ECGroupManager.OnDeleteGroupMembersListener() {
            @Override
            public void onDeleteGroupMembersComplete(ECError ecError, String groupId, String memberId) {
                InterPhoneUtils.log("[InterPhoneLayerCenter#deleteMember#onDeleteGroupMembersComplete]" + " {ecError is " + ecError + "}");
            }


        });
    }

    /** 
     * output为null时返回null
     */
    public IInterPhoneInput add(IInterPhoneOutput output) {
        // A null output returns null. Re-adding a registered output returns its existing input
        // instead of creating a second one.
        if (output == null) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#add] fail," + "the output must not be null");
            return null;
        }

        InterPhoneUtils.log("[InterPhoneLayerCenter#add]" + " (output:" + output + ")");

        if (mOutputs.contains(output)) {
            return mInputMap.get(output);
        } else {
            mOutputs.add(output);
            // Each output gets its own InterPhoneInput, kept in mInputMap until remove.
            IInterPhoneInput input = new InterPhoneInput();
            mInputMap.put(output, input);
            return input;
        }
    }

    public void remove(IInterPhoneOutput output) {
        if (output == null) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#remove] remove fail," + "the output must not be null");
            return;
        }
        InterPhoneUtils.log("[InterPhoneLayerCenter#remove]" + " (output:" + output + ")");
        // Unknown outputs are ignored; a removed output receives no further state or message
        // callbacks.
        if (mOutputs.contains(output)) {
            mOutputs.remove(output);
            mInputMap.remove(output);
        }
    }

    public boolean isMute() {
        // Re-reads the stored setting and overwrites the field, so a value written to the setting
        // elsewhere takes effect here and in later gating.
        isMute = CldSetting.getBoolean("inter_phone_mute_switch_state", false);
        InterPhoneUtils.log("[InterPhoneLayerCenter#isMute]" + " return value is " + isMute);
        return isMute;
    }

    public void clickMute(String roomID) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#clickMute]" + " (roomID:" + roomID + ")" + " roomID is not use");
        // roomID is only logged. The new value is saved at once, so it survives a restart through
        // the constructor.
        isMute = !isMute;
        CldSetting.put("inter_phone_mute_switch_state", isMute);
        // Volume changes only while GD voice is on. Muting sets 0, and unmuting restores
        // mGDVolume, ducked while GD voice is playing: 80 becomes (int)(80 * 0.3) = 24.
        if (isGDPlay) {
            if (isMute) {
                setVolume(0);
            } else {
                if (mGDState == GDVoiceState.START_PLAY) {
                    setVolume((int) (mGDVolume * mVolumeRate));
                } else {
                    setVolume(mGDVolume);
                }
            }
        }
        // Every output hears the new mute state, even when the volume was left untouched.
        if (mOutputs != null && mOutputs.size() > 0) {
            for (final IInterPhoneOutput output : mOutputs) {
                if (output != null) {
                    output.onMuteState(isMute);
                }
            }
        }
    }

    public InterPhoneState getInterPhoneState() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#getInterPhoneState]" + " return value is " + mInterPhoneState.getDesc());
        // Overrides apply only when the state is not NOT_AVAILABLE: any non-IDLE Bluetooth call
        // state wins, then an invalid signature connection. The stored state is not changed, and
        // the log above shows the raw value.
        if (mInterPhoneState != InterPhoneState.NOT_AVAILABLE) {
            if (mBluetoothPhoneState != CallPhoneState.IDLE) {
                return InterPhoneState.BluetoothPhone;
            } else if (mShowUI_InvalidSystemTime && mConnectState == ConnectState.CONNECT_SIG_INVALID) {
                return InterPhoneState.SYS_TIME_INVALID;
            }
        }
        return mInterPhoneState;
    }

    /* 点击发言 */
    public void clickSpeaker(@NonNull final String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#clickSpeaker]" + " (roomID:" + roomID + ")" + " the roomID must not be null or empty");
            return;
        }

        // During a ringing or active Bluetooth call, the click only re-reports the state, which
        // outputs see as BluetoothPhone, and records nothing.
        if ( mInterPhoneState != InterPhoneState.NOT_AVAILABLE
                && (mBluetoothPhoneState == CallPhoneState.RINGING || mBluetoothPhoneState == CallPhoneState.OFF_HOOK) ) {
            notifyUIInterPhoneState();
            return;
        }

        InterPhoneUtils.log("[InterPhoneLayerCenter#clickSpeaker]" + " (roomID:" + roomID + ")");

        // States with no recording, upload or playback in progress start a new recording. A muted
        // user is unmuted first through clickMute, which also restores the volume and notifies
        // outputs.
        if (mInterPhoneState == InterPhoneState.IDLE
                || mInterPhoneState == InterPhoneState.STOP_RECORD
                || mInterPhoneState == InterPhoneState.UPLOAD_SUCCESS
                || mInterPhoneState == InterPhoneState.UPLOAD_FAIL
                || mInterPhoneState == InterPhoneState.STOP_PLAY
                || mInterPhoneState == InterPhoneState.RECORD_SHORT ) {
            if (isMute) {
                clickMute("");
            }
            mVoiceRecordManager.startVoiceRecording(roomID);
        } else if (mInterPhoneState == InterPhoneState.UPLOADING
                || mInterPhoneState == InterPhoneState.START_PLAY
                || mInterPhoneState == InterPhoneState.PLAYING
                || mInterPhoneState == InterPhoneState.NET_UNAVAILABLE) {
            // While uploading, playing or offline, the click is ignored.
            InterPhoneUtils.logw("current state is " + mInterPhoneState.name() + ",do nothing");

        } else if (mInterPhoneState == InterPhoneState.START_RECORD
                || mInterPhoneState == InterPhoneState.RECORDING) {
            // A second click while recording stops it. false is passed here, while the background
            // and lock-screen paths pass true.
            mVoiceRecordManager.manualStopRecording(false);

        } else {
            // Any other state only triggers a report, and only for SYS_TIME_INVALID or
            // NOT_AVAILABLE, without re-deriving the state.
            if (mInterPhoneState == InterPhoneState.SYS_TIME_INVALID || mInterPhoneState == InterPhoneState.NOT_AVAILABLE) {
                notifyUIInterPhoneState(false);
            }
        }

    }

    private ConnectState getConnectState() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#getConnectState]" + " ConnectState is " + mConnectState.getDesc());
        return mConnectState;
    }

    /**
     * 对讲状态回调
     */
    public void setInterPhoneState(InterPhoneState interPhoneState) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#setInterPhoneState]" + " (interPhoneState: " + interPhoneState.getDesc() + ")");

        mInterPhoneState = interPhoneState;
        // The state is stored before notifying, and notifyUIInterPhoneState may rewrite it before
        // outputs see it; for example IDLE becomes NET_UNAVAILABLE while mNetState is 0.
        notifyUIInterPhoneState();

        // Any state other than recording or uploading releases a consumer parked in onWait1, so
        // queued messages resume playing.
        if (!isRecordingOrUploading()) {
            onNotifyAll1();
        }

    }

    /**
     * (生产者)创建普通message，并存入队列
     * @param message
     */
    public void productMessage(final ECMessage message) {
        StringBuilder sb = new StringBuilder();
        sb.append("\nmessage.getType=").append(message.getType() + "");
        sb.append("\nmessage.getDirection=").append(message.getDirection() + "");
        sb.append("\nmessage.getForm=").append(message.getForm() + "");
        sb.append("\nmessage.getTo=").append(message.getTo() + "");
        sb.append("\nmessage.getMsgId=").append(message.getMsgId() + "");
        sb.append("\nmessage.getNickName=").append(message.getNickName() + "");
        sb.append("\nmessage.getUserData=").append(message.getUserData() + "");
        sb.append("\nbody.toString=").append(message.getBody().toString() + "");
        InterPhoneUtils.log("[InterPhoneLayerCenter#productMessage]" + " (message:" + sb.toString() + ")");

        // Messages are dropped, not queued, while muted or while GD voice is off, so nothing
        // builds up to be played later.
        if (!isGDPlay || isMute) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#productMessage] " + "{isMute is " + isMute + ",isGDPlay is " + isGDPlay + "}");
            return;
        }

        String from = message.getForm();
        // The sender ID is parsed from the from field. Unparseable senders and messages from the
        // current user are both dropped.
        String kuid = InterPhoneUtils.parseKuid(from);
        if (TextUtils.isEmpty(kuid)) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#productMessage]" + " parse kuid is null,the message.from() is " + from);
            return;
        }

        if (kuid.equals(InterPhoneUtils.getKuid())) {
            InterPhoneUtils.logw("[InterPhoneLayerCenter#productMessage]" + " parse message.from() is current user,so not handle");
            return;
        }

        ECVoiceMessageBody body = (ECVoiceMessageBody) message.getBody();
        if (null != body) {
            String remoteUrl = body.getRemoteUrl();
            // A body without a remote URL has nothing to download, so the message is dropped.
            if (TextUtils.isEmpty(remoteUrl)) {
                return;
            }

            if ( !mMessageFilter.isHandle(message) ) {
                InterPhoneUtils.logw("[InterPhoneLayerCenter#productMessage] (message://TODO){不处理}");
                return;
            }

            // The DTO carries what handleMessage needs: the sender kuid, the remote URL and the
            // length, together with the original message.
            InterPhoneMessageDto dto = new InterPhoneMessageDto();
            dto.setMessage(message);
            dto.setKuid(kuid);
            dto.setRemoteUrl(remoteUrl);
            dto.setLength(body.getLength());
            try {
                //put message
                InterPhoneUtils.log("[InterPhoneLayerCenter#productMessage] {messageQueue size is " + mVoiceQueue.size() + " before insert message}");
                // put on an unbounded LinkedBlockingQueue does not wait for capacity, so an
                // interrupt is the only failure caught; it is logged and the message is lost.
                mVoiceQueue.put(dto);
                InterPhoneUtils.log("[InterPhoneLayerCenter#productMessage] {messageQueue size is " + mVoiceQueue.size() + " after insert message}");
            } catch (InterruptedException e) {
                e.printStackTrace();
                InterPhoneUtils.logw("[InterPhoneLayerCenter#productMessage] (message://TODO) {exception is " + e + "}");
            }
        }



    }

    /** 开启一个消费队列任务的线程 */
    private void startConsumerTask() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#startConsumerTask] {thread name is " + Thread.currentThread().getName() + "}");
        boolean valid = true;


        // valid is never cleared in this loop, so it runs as long as the thread does. Each pass
        // handles exactly one message from take to playback end.
        while (valid) {
            try {
                //消费队列中的消息
                InterPhoneUtils.log("begin to take message from messageQueue");


                // Blocks the consumer thread while the queue is empty.
                InterPhoneMessageDto message = mVoiceQueue.take();

                // A message taken while recording or uploading is held here until
                // setInterPhoneState leaves those states and wakes playLock1, so incoming voice
                // never plays over the user's own speech.
                if (isRecordingOrUploading()) {
                    // A message taken while the user records or uploads is held here and still
                    // played after the wait, not dropped.
                    onWait1();
                }

                InterPhoneUtils.log("after to take message,the messageQueue size is " + mVoiceQueue.size());

                // The flag is cleared before handleMessage starts. A download failure that signals
                // quickly is therefore not lost: onWait sees the flag already true and returns at
                // once.
                synchronized (playLock) {
                    mPlayFinished = false;
                }
                handleMessage(message);
                //阻塞,等待播放任务完成
                onWait();
            } catch (InterruptedException e) {
                // An interrupt during take or onWait1's entry is logged, and the loop goes on to
                // the next take.
                e.printStackTrace();
                InterPhoneUtils.logw("when take message from messageQueue,the exception happen,," + e);
            }

        }
    }

    /**
     * 下载语音文件
     * @param message
     */

    private void handleMessage(final InterPhoneMessageDto message) {
        // The consumer must be released by exactly one of play completion, play error or download
        // failure; if none calls onNotifyAll, the consumer stays blocked in onWait.
        final String remoteUrl = message.getRemoteUrl();
        // Each download gets a freshly generated receive-file name in the voice directory, so a
        // new message never overwrites the file being played.
        final String localUrl = InterPhoneUtils.getVoiceDir() + File.separator + InterPhoneUtils.generateVoiceName(InterPhoneMessageDirect.Receive);
        InterPhoneUtils.log("[InterPhoneLayerCenter#handleMessage]" + " begin to download voice,remoteUrl is [" + remoteUrl + "]," +
                "localUrl is [" + localUrl + "]");

        CldFileDownloader downloader = new CldFileDownloader();
        downloader.downloadFile(remoteUrl, localUrl, false, new VoiceDownLoadListener() {
            @Override
            public void onSuccess(long total, long current) {
                InterPhoneUtils.log("[InterPhoneLayerCenter#handleMessage#onSuccess]" + " download voice success");

                //处理消息(录音)
                mInterPhoneMessage.setValid(true);
                mInterPhoneMessage.setMsgSender(message.getKuid());
                mInterPhoneMessage.setLocalUrl(localUrl);

                // Playback runs through mMainHandler. Player callbacks then move the state through
                // START_PLAY, PLAYING and STOP_PLAY.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVoicePlayManager.play(mInterPhoneMessage.getLocalUrl());
                    }
                });
            }

            @Override
            public void onFailure(String errorInfo) {
                InterPhoneUtils.log("[InterPhoneLayerCenter#handleMessage#onFailure]" + " download voice failure,error info is "
                                            + errorInfo + ",release the playLock");
                // A failed download skips playback and releases the consumer directly, leaving
                // mInterPhoneState unchanged.
                onNotifyAll();
            }
        });
    }

    /**
     * 播放提示音(静音时不播放)
     * @param filePath
     */
    public void playWarningTone(String filePath) {
        // Only the mute flag gates warning tones; the GD voice switch and the message queue are
        // not consulted.
        if (isMute) {
            InterPhoneUtils.log("[InterPhoneLayerCenter#playWarningTone]" + " (filePath:" + filePath + ")" + " {current is mute,not play the file}");
            return;
        }
        mVoicePlayManager.playWarningTone(filePath);
    }

    //消费队列等待机制
    private void onWait() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onWait]");
        synchronized (playLock) {
            try {
                // Loops on the flag, so a spurious wake-up goes back to waiting. An interrupt ends
                // the wait early and lets the consumer move on to the next message.
                while (!mPlayFinished) {
                    playLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //语音播放完成,解锁等待线程继续消费队列中的消息
    private void onNotifyAll() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onNotifyAll]");
        synchronized (playLock) {
            // The flag is set under the lock before notifying, so the consumer sees it whether it
            // is already waiting or has not reached onWait yet.
            mPlayFinished = true;
            playLock.notifyAll();
        }
    }

    private boolean isRecordingOrUploading() {
        // These three states hold incoming voice back in the consumer and keep setInterPhoneState
        // from waking it.
        return mInterPhoneState == InterPhoneState.START_RECORD
                || mInterPhoneState == InterPhoneState.RECORDING
                || mInterPhoneState == InterPhoneState.UPLOADING;
    }

    private void onWait1() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onWait1]");
        synchronized (playLock1) {
            try {
                // The state is re-checked after each wake-up, so a spurious wake-up during
                // recording puts the consumer back to sleep.
                while (isRecordingOrUploading()) {
                    playLock1.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void onNotifyAll1() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onNotifyAll1]");
        // No flag is set here. The waiter relies on mInterPhoneState having already left the
        // recording and uploading states, which setInterPhoneState stores before calling this.
        synchronized (playLock1) {
            playLock1.notifyAll();
        }
    }

    /** 获取正在播放的对讲消息 */
    public InterPhoneMessage getCurrentMessage() {
        // Returns the shared instance rather than a copy; its valid flag tells whether a message
        // is currently playing.
        return mInterPhoneMessage;
    }

    @Override
    public void onPlayPrepared(long duration) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onPlayPrepared]" + " (duration:" + duration + "ms)");

        // The duration arrives in milliseconds and is stored in whole seconds by integer division:
        // 4500 ms becomes 4.
        mInterPhoneMessage.setMsgDuration(duration / 1000);
        // START_PLAY is set and reported before outputs receive the message, so they read the new
        // state first.
        setInterPhoneState(InterPhoneState.START_PLAY);

        if (mOutputs != null && mOutputs.size() > 0) {
            for (final IInterPhoneOutput output : mOutputs) {
                if (output != null) {
                    output.onInterPhoneMessage(mInterPhoneMessage);
                }
            }
        }
    }

    @Override
    public void onPlayStart() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onPlayStart]");
        setInterPhoneState(InterPhoneState.PLAYING);
        // The audio state is switched on for playback and switched off again in onPlayComplete or
        // onPlayError.
        CldVoiceControlUtil.changeAudioState(CldNaviCtx.getAppContext(), true);
    }

    @Override
    public void onPlayComplete(String filePath) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onPlayComplete]" + " (filePath:" + filePath + ")" + " {play finish,release the playLock}");

        // The message is marked invalid and the state set to STOP_PLAY before the consumer is
        // released, so the next message starts from a non-playing state.
        mInterPhoneMessage.setValid(false);
        setInterPhoneState(InterPhoneState.STOP_PLAY);
        onNotifyAll();

        // The played file is deleted unless InterPhoneConfig.isCacheVoiceFile is set; later
        // downloads use new generated names either way.
        if ( !InterPhoneConfig.isCacheVoiceFile ) {
            InterPhoneUtils.log("InterPhoneLayerCenter#not cache voice file");
            File file = new File(filePath);
            if (file != null && file.exists()) {
                boolean f = file.delete();
                InterPhoneUtils.log("exist file,delete " + (f ? "success" : "failure"));
            } else {
                InterPhoneUtils.log("not exist file");
            }
        }
        CldVoiceControlUtil.changeAudioState(CldNaviCtx.getAppContext(), false);
    }

    @Override
    public void onPlayError(String errorMsg) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onPlayError]" + " errorMsg is " + errorMsg);

        // Mirrors onPlayComplete, including the consumer release, but leaves the downloaded file
        // in place.
        mInterPhoneMessage.setValid(false);

        setInterPhoneState(InterPhoneState.STOP_PLAY);
        onNotifyAll();
        CldVoiceControlUtil.changeAudioState(CldNaviCtx.getAppContext(), false);
    }

    /**
     * 记录高德语音播报音量值
     * @param value
     */
    public void cacheGDVolume(int value) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#cacheGDVolume]" + " (volume:" + value + ")");
        // Only stores the value. It takes effect at the next setVolume from another method, such
        // as cacheGDVoice or cacheGDVoiceState.
        mGDVolume = value;
    }

    /**
     * 记录高德语音播报是否播放
     * @param isGDPlay
     */
    public void cacheGDVoice(boolean isGDPlay) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#cacheGDVoice]" + " (isPlayVoice:" + isGDPlay + ")");
        // This switch is the master gate: off silences the voice player and makes productMessage
        // drop messages, while on restores the full mGDVolume without the ducking that
        // cacheGDVoiceState applies.
        this.isGDPlay = isGDPlay;

        if (isGDPlay) {
            setVolume(mGDVolume);
        } else {
            setVolume(0);
        }

    }

    /**
     * 记录页面是否处于前台
     * @param isForeground
     */
    public void cacheAppForeground(boolean isForeground) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#cacheAppForeground]" + " (isForeground:" + isForeground + ")");
        mAppForeground = isForeground;
        // The flag is stored first, but nothing else changes while GD voice is off or muted.
        if (!isGDPlay || isMute) {
            return;
        }

        // When background use is allowed, the volume is left alone and going to the background
        // only stops an active recording. Otherwise the background silences the player and the
        // foreground restores mGDVolume.
        if (CldConfig.getIns().getInterPhoneConfig().isBackgroundAvailable()) {
            if (!mAppForeground) {
                if (mInterPhoneState == InterPhoneState.START_RECORD || mInterPhoneState == InterPhoneState.RECORDING) {
                    mVoiceRecordManager.manualStopRecording(true);
                }
            }
            return;
        }

        if (mAppForeground) {
            setVolume(mGDVolume);
        } else {
            setVolume(0);
        }
    }

    /**
     * 记录高德语音播报状态
     * @param gdState
     */
    public void cacheGDVoiceState(GDVoiceState gdState) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#cacheGDVoiceState]" + " (GDVoiceState:" + gdState.name() + ")");
        mGDState = gdState;

        // The state is stored even when skipped, so a later change sees it. While GD voice is
        // playing the player is ducked (volume 100 gives setVolume(30)); any other state restores
        // the full mGDVolume.
        if (!isGDPlay || isMute) {
            return;
        }

        if (mGDState == GDVoiceState.START_PLAY) {
            setVolume((int) (mGDVolume * mVolumeRate));
        } else {
            setVolume(mGDVolume);
        }
    }

    private void setVolume(int vol) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#setVolume]" + " (volume:" + vol + ")");
        // Divides by 100 to get the player's fraction: 30 becomes 0.3 and 100 becomes 1.0.
        mVoicePlayManager.setVolume(vol / 100.0f);
    }

    /** 设置网络状态 */
    public void setNetState(int state) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#setNetState]" + " (netState=" + state + ")");
        // Stores the code, re-derives and reports the state, then schedules an immediate login
        // retry, which does nothing when already connected or connecting.
        mNetState = state;
        /* 通知界面更新状态 */
        notifyUIInterPhoneState();
        /* 重新登陆 */
        delayLogin(0);
    }

    /**
     * 通知界面对讲状态
     */
    private void notifyUIInterPhoneState() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#notifyUIInterPhoneState]" + " {mInterPhoneState:" + mInterPhoneState.getDesc() + ",mConnectState:" + mConnectState +
                ",mNetState:" + mNetState);
        // The no-argument form always re-derives the state from the network and connection before
        // reporting.
        notifyUIInterPhoneState(true);
    }

    private void notifyUIInterPhoneState(boolean isFlag) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#notifyUIInterPhoneState-1]" + " (isCheck:" + isFlag + "){mInterPhoneState:" + mInterPhoneState.getDesc() + ",mConnectState:"
                + mConnectState + ",mNetState:" + mNetState);
        // With isFlag true, states with no recording, upload or playback in progress are
        // re-derived from mNetState and mConnectState. Busy states such as recording or playing
        // pass through unchanged, and NOT_AVAILABLE stays until a join.
        if (isFlag) {
            if ( mInterPhoneState == InterPhoneState.NOT_AVAILABLE ) {
                //do nothing
            } else if (mInterPhoneState == InterPhoneState.IDLE
                    || mInterPhoneState == InterPhoneState.STOP_RECORD
                    || mInterPhoneState == InterPhoneState.UPLOAD_SUCCESS
                    || mInterPhoneState == InterPhoneState.UPLOAD_FAIL
                    || mInterPhoneState == InterPhoneState.STOP_PLAY
                    || mInterPhoneState == InterPhoneState.RECORD_SHORT
                    || mInterPhoneState == InterPhoneState.NET_UNAVAILABLE) {
                boolean isAvailable = true, isConnected = true;
                // Codes 0 (no network) and any value not listed count as unavailable; 2 (Wi-Fi)
                // and 4, 8, 16, 32 or 64 (mobile) count as available.
                switch (mNetState) {
                case 0:
                    InterPhoneUtils.log("NO_NETWORK");
                    isAvailable = false;
                    break;
                case 2:
                    InterPhoneUtils.log("WIFI_NET");
                    isAvailable = true;
                    break;
                case 4:
                case 8:
                case 16:
                case 32:
                case 64:
                    InterPhoneUtils.log("MOBILE_NET");
                    isAvailable = true;
                    break;
                default:
                    InterPhoneUtils.log("[notifyUIInterPhoneState] default is InterPhoneState.NET_UNAVAILABLE");
                    isAvailable = false;
                    break;
                }
                // CONNECT_NONE, CONNECT_FAILED and SDK_KICKED_OFF count as disconnected; every
                // other connection state, CONNECTING included, counts as connected.
                switch (mConnectState) {
                case CONNECT_NONE:
                case CONNECT_FAILED:
                case SDK_KICKED_OFF:
                    isConnected = false;
                    break;
                default:
                    break;
                }

                // Worked case: state IDLE, mNetState 32 and CONNECT_FAILED give NET_UNAVAILABLE.
                // Once onResult brings CONNECT_SUCCESS, the same path turns NET_UNAVAILABLE back
                // into IDLE.
                if (!isAvailable) {
                    mInterPhoneState = InterPhoneState.NET_UNAVAILABLE;
                } else {
                    if (!isConnected) {
                        mInterPhoneState = InterPhoneState.NET_UNAVAILABLE;
                    } else {
                        if (mInterPhoneState == InterPhoneState.NET_UNAVAILABLE) {
                            mInterPhoneState = InterPhoneState.IDLE;
                        }
                    }
                }
                // An invalid signature overrides both the network and the connection result.
                if (mConnectState == ConnectState.CONNECT_SIG_INVALID) {
                    mInterPhoneState = InterPhoneState.SYS_TIME_INVALID;
                }

            } else if (mInterPhoneState == InterPhoneState.SYS_TIME_INVALID) {
                // SYS_TIME_INVALID clears only on CONNECT_SUCCESS, which also re-joins mRoomID;
                // joinRoom returns early if that room is still cached or mRoomID is empty.
                switch (mConnectState) {
                case CONNECT_SUCCESS:
                    mInterPhoneState = InterPhoneState.IDLE;
                    joinRoom(mRoomID);
                    InterPhoneUtils.log("系统时间恢复，且已经连上server了");
                    break;
                default:
                    break;
                }
            }
        }

        InterPhoneUtils.log("[InterPhoneLayerCenter#notifyUIInterPhoneState-2]" + " (isCheck:" + isFlag + "){mInterPhoneState:" + mInterPhoneState.getDesc() + ",mConnectState:" +
                                    mConnectState + ",mNetState:" + mNetState);
        // Each output gets the same override order as getInterPhoneState: an active Bluetooth call
        // first, then an invalid signature, then the stored state.
        if (mOutputs != null && mOutputs.size() > 0) {
            for (final IInterPhoneOutput output : mOutputs) {
                if (output != null) {
                    boolean isHandle = false;
                    if (mInterPhoneState != InterPhoneState.NOT_AVAILABLE) {
                        if (mBluetoothPhoneState != CallPhoneState.IDLE) {
                            isHandle = true;
                            output.onInterPhoneState(InterPhoneState.BluetoothPhone);
                        } else if (mShowUI_InvalidSystemTime && mConnectState == ConnectState.CONNECT_SIG_INVALID) {
                            isHandle = true;
                            output.onInterPhoneState(InterPhoneState.SYS_TIME_INVALID);
                        }
                    }
                    if (!isHandle) {
                        output.onInterPhoneState(mInterPhoneState);
                    }
                }
            }
            // RECORD_SHORT and UPLOAD_FAIL are one-shot: after being reported they fall back to
            // IDLE without a second notification. This only happens when at least one output is
            // registered.
            if (mInterPhoneState == InterPhoneState.RECORD_SHORT || mInterPhoneState == InterPhoneState.UPLOAD_FAIL ) {
                mInterPhoneState = InterPhoneState.IDLE;
            }
        }
    }

    /** 系统时间设置后重新登陆 */
    public void onAfterSystemTimeSet() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onAfterSystemTimeSet] ");
        // Retries the login right away after the system time changes; the SYS_TIME_INVALID state
        // clears only through a later successful onResult.
        delayLogin(0);
    }

    /**
     * Clears the IDs and cached rooms, restores navigation audio, resets the Bluetooth state and
     * drops the singleton, so the next getInstance constructs a new center.
     */
    private void onRelease() {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onRelease]");
        mRoomID = "";
        mUserID = "";
        mCacheInfo.release();
        adjustAudioState(false);
        mBluetoothPhoneState = CallPhoneState.IDLE;
        instance = null;
    }

    @Override
    public void onResult(ConnectState connectState, String msg) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onResult//login]" + " (ConnectState:" + connectState.getDesc() + ",msg:" + msg + ")");

        // Stored before the listener is called, so a caller reacting to the result already sees
        // the new connection state through getInterPhoneState.
        mConnectState = connectState;

        // Only a successful login caches the user ID.
        if (mConnectState == ConnectState.CONNECT_SUCCESS) {
            mCacheInfo.cacheUserID(mUserID);
        }

        if (mLoginListener != null) {
            mLoginListener.onResult(connectState, msg);
        }

        // CONNECTING is forwarded to the listener but triggers no state report; every other result
        // re-derives and reports the state.
        if (mConnectState == ConnectState.CONNECTING) {
            return;
        }
        notifyUIInterPhoneState();
    }

    @Override
    public void onRecordStart(long maxLength) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onRecordStart]");
        // Recording start and its end, by completion or error, bracket adjustAudioState(true) and
        // adjustAudioState(false), so the navigation player is silenced only while the user
        // speaks.
        adjustAudioState(true);
    }

    @Override
    public void onRecordComplete(long length, File recordFile) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onRecordComplete]");
        adjustAudioState(false);
    }

    @Override
    public void onRecordError(int type, String errorDesc) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onRecordError]");
        adjustAudioState(false);
    }

    /** 说话时和停止说话时,调整语音播报音量接口 */
    private void adjustAudioState(boolean isPause) {
        // true switches the audio state on and sets the navigation media player to zero on both
        // channels. false switches it off and restores both channels to mGDVolume / 100 (80 gives
        // 0.8), without looking at the mute or GD voice flags.
        InterPhoneUtils.log("[InterPhoneLayerCenter#adjustAudioState]" + " (isPause:" + isPause + ")");

        if (isPause) {
            InterPhoneUtils.log("[InterPhoneLayerCenter#adjustAudioState] requestAudioFocus and set gdvolume 0");
            CldVoiceControlUtil.changeAudioState(CldNaviCtx.getAppContext(), true);
            CldBaseGlobalvas hmiGvp = CldBaseGlobalvas.getInstance();
            HWMediaPlayer mediaPlayer = hmiGvp.getMediaPlayer();
            mediaPlayer.setVolume(0, 0);
        } else {
            InterPhoneUtils.log("[InterPhoneLayerCenter#adjustAudioState] abandonAudioFocus and reset gdvolume（" + mGDVolume + ")");
            CldVoiceControlUtil.changeAudioState(CldNaviCtx.getAppContext(), false);
            CldBaseGlobalvas hmiGvp = CldBaseGlobalvas.getInstance();
            HWMediaPlayer mediaPlayer = hmiGvp.getMediaPlayer();
            mediaPlayer.setVolume(mGDVolume / 100.0f, mGDVolume / 100.0f);
        }
    }

    /** 延时login */
    private void delayLogin(long delayTime) {
        // Runs the check through CldTask after delayTime, which is 0 for both callers here.
        // mConnectState is read when the task runs, not when it is scheduled. login then rejects
        // an empty mUserID, as after logout or before the first login.
        CldTask.schedule(new Runnable() {
            @Override
            public void run() {
                if (mConnectState != ConnectState.CONNECT_SUCCESS && mConnectState != ConnectState.CONNECTING) {
                    InterPhoneUtils.log("[InterPhoneLayerCenter#delayLogin]" + " current ConnectState is " + mConnectState.getDesc() + ",execute login");
                    login(mUserID, null);
                } else {
                    InterPhoneUtils.log("[InterPhoneLayerCenter#delayLogin]" + " current ConnectState is " + mConnectState.getDesc());
                }
            }
        }, delayTime);
    }

    /**
     * 对讲click处理
     */
    public void clickSpeaker(@NonNull final String roomID, @NonNull final InterPhoneClickAction interPhoneClickAction) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#clickSpeaker]" + " (roomID:" + roomID + ",InterPhoneClickAction:" + interPhoneClickAction + ")");

        // None behaves as a plain click. StopRecord acts only while recording, where a click stops
        // it, so it never starts a recording. Any other action does nothing.
        if (interPhoneClickAction == InterPhoneClickAction.None) {
            clickSpeaker(roomID);
        } else if (interPhoneClickAction == InterPhoneClickAction.StopRecord) {
            if (mInterPhoneState == InterPhoneState.START_RECORD || mInterPhoneState == InterPhoneState.RECORDING) {
                clickSpeaker(roomID);
            }

        }
    }

    /**
     * 蓝牙电话处理
     */
    public void onBluetoothPhone(final CallPhoneState callPhoneState) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onBluetoothPhone]" + " (CallPhoneState:" + callPhoneState + ")");

        // IDLE clears the Bluetooth override. RINGING or OFF_HOOK first stops an active recording,
        // then sets the override that makes outputs see BluetoothPhone. Any other value is ignored
        // and keeps the previous call state.
        if(callPhoneState == CallPhoneState.IDLE) {
            //正常
            mBluetoothPhoneState = callPhoneState;
            notifyUIInterPhoneState();
        } else if(callPhoneState == CallPhoneState.RINGING || callPhoneState == CallPhoneState.OFF_HOOK) {
            //电话接入：停止说话
            if ( mInterPhoneState == InterPhoneState.START_RECORD || mInterPhoneState == InterPhoneState.RECORDING ) {
                mVoiceRecordManager.manualStopRecording(false);
            }
            //提示
            mBluetoothPhoneState = callPhoneState;
            notifyUIInterPhoneState();
        }
    }

    /**
     * 手机锁屏
     */
    public void onLockScreen(boolean isFlag) {
        InterPhoneUtils.log("[InterPhoneLayerCenter#onLockScreen]" + " (isLock:" + isFlag + ")");
        // Locking stops an active recording with true, like the background path does; unlocking
        // does nothing.
        if (isFlag) {
            if ( mInterPhoneState == InterPhoneState.START_RECORD || mInterPhoneState == InterPhoneState.RECORDING ) {
                InterPhoneUtils.log("[InterPhoneLayerCenter#onLockScreen] current is recording ,then manualStopRecording");
                mVoiceRecordManager.manualStopRecording(true);
            } else {
                InterPhoneUtils.log("[InterPhoneLayerCenter#onLockScreen] current is not recording ()");
            }
        }
    }
}
