/*
 * Runs a bound service that drives one speech recognizer for remote clients over a raw Binder
 * protocol. RecogBinder.onTransact decodes each call by transaction code and invokes the matching
 * service method. newVoiceRecog validates a request and posts it to mHandler, which builds the
 * recognizer and registers the service itself as its listener. Recognizer events then arrive in
 * the on* callbacks and are forwarded to mRemoteBinder, the client token stored by
 * TRANSACTION_writeVoiceRecogManagerToken, so that token must be written before events can reach
 * the client. mRecog and mRemoteBinder are the state these paths share.
 */
package com.almefen.engine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.almefen.common.IVoiceManager;
import com.almefen.common.Transaction;
import com.almefen.common.TransactionCode;
import com.almefen.engine.recog.base.BaseVoiceRecog;
import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.recog.kdxfplus.KdxfPlusVoiceRecog;
import com.almefen.engine.recog.yunzhisheng.YunzhishengVoiceRecog;

public class RecogService extends Service implements IVoiceManager.IVoiceRecog,
        IVoiceManager.IVoiceRecogListener, TransactionCode {

    private static final String TAG = "RecogService";
    private static final int MESSAGE_BASE = 0xff00;
    /**
     * The only message code mHandler handles; it carries the four newVoiceRecog arguments in a
     * Bundle.
     */
    private static final int MESSAGE_INSTANCE_RECOG = MESSAGE_BASE + 1;

    /**
     * Returned from onBind; every client call enters through its onTransact.
     */
    IBinder mNativeBinder = new RecogBinder();
    /**
     * Client binder that all recognizer events are sent to; null until a
     * TRANSACTION_writeVoiceRecogManagerToken call stores it.
     */
    IBinder mRemoteBinder;

    private Context mContext;
    /**
     * The single active recognizer, replaced after destroy by newVoiceRecogImp and destroyed in
     * onDestroy. While it is null, control calls are ignored and startVoiceRecog returns false.
     */
    private BaseVoiceRecog mRecog;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service, and recognizer creation posted from binder threads happens on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_INSTANCE_RECOG:
                    Bundle bundle = msg.getData();
                    int uiType = bundle.getInt("uiType");
                    String recogType = bundle.getString("recogType");
                    int ability = bundle.getInt("ability");
                    int requestCode = bundle.getInt("requestCode");
                    Log.d(TAG, "MESSAGE_INSTANCE_RECOG, thread id = " + +Thread.currentThread().getId());
                    // Bundle keys must match those written in newVoiceRecog; a missing key reads
                    // as 0 for ints and null for the string.
                    newVoiceRecogImp(uiType, recogType, ability, requestCode);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mNativeBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached application context that newVoiceRecogImp passes to each recognizer it builds.
        mContext = getApplicationContext();
        Log.d(TAG, "onCreate,main thread id = " + Thread.currentThread().getId());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The recognizer is destroyed and cleared before the restart broadcast is sent.
        if (mRecog != null) {
            mRecog.destroy();
            mRecog = null;
        }
        
        // Ask the robot to restart this service
        Intent intent = new Intent("android.intent.action.voice.robot.RESTART");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages in the
        // stopped state; it is set only when SDK_INT is above 11.
        if (Build.VERSION.SDK_INT > 11) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onRecogServiceConnected() {

    }

    @Override
    public void onRecogServiceDisconnected() {

    }

    /**
     * Returns true only when uiType is DIALOG or NONE, recogType is Sbc_Recog, Kdxf_Plus_Recog or
     * Yzs_Recog, and ability is NET or NATIVE. The ability test runs after the type chain and can
     * turn a true result false: for example, Yzs_Recog with NONE but an unknown ability gives
     * false.
     */
    private boolean verifyRecog(int uiType, String recogType, int ability) {
        boolean ret = true;
        if (uiType != IVoiceManager.RECOG_UI_MODE_DIALOG && uiType != IVoiceManager.RECOG_UI_MODE_NONE) {
            ret = false;
        } else if (recogType == null || recogType.equals("")) {
            ret = false;
        } else if (recogType.equals("Sbc_Recog") || recogType.equals("Kdxf_Plus_Recog") || recogType.equals("Yzs_Recog")) {
            ret = true;
        } else {
            ret = false;
        }
        if (ability != IVoiceManager.RECOG_ABILITY_NET
                && ability != IVoiceManager.RECOG_ABILITY_NATIVE) {
            ret = false;
        }
        return ret;
    }

    /**
     * Builds the recognizer for an already verified request, and only RECOG_UI_MODE_NONE creates
     * one. Kdxf_Plus_Recog and Yzs_Recog destroy any current recognizer and replace it. Sbc_Recog,
     * or any request in DIALOG mode, leaves mRecog as it was.
     */
    private void newVoiceRecogImp(int uiType, String recogType, int ability, int requestCode) {
        if (uiType == IVoiceManager.RECOG_UI_MODE_NONE) {
            if (recogType.equals("Sbc_Recog")) {
                // no recognizer is created for SBC
            } else if (recogType.equals("Kdxf_Plus_Recog")) {
                if (mRecog != null) {
                    mRecog.destroy();
                }
                mRecog = new KdxfPlusVoiceRecog(mContext, ability);
            } else if (recogType.equals("Yzs_Recog")) {
                if (mRecog != null) {
                    mRecog.destroy();
                }
                mRecog = new YunzhishengVoiceRecog(mContext, ability);
            }
        }
        // Registers the service itself, not the client, so every recognizer event goes through the
        // on* callbacks below; a recognizer kept from an earlier request is registered again.
        if (mRecog != null) {
            mRecog.registerRecogListener(this);
        }
    }

    /**
     * A true return only means the parameters passed verifyRecog. The recognizer is built later,
     * when mHandler runs the message, so a startVoiceRecog that arrives first still sees the
     * previous mRecog, or null and returns false.
     */
    public boolean newVoiceRecog(int uiType, String recogType, int ability, int requestCode) {
        boolean ret = verifyRecog(uiType, recogType, ability);
        if (ret) {
            Message msg = mHandler.obtainMessage(MESSAGE_INSTANCE_RECOG);
            Bundle bundle = new Bundle();
            bundle.putInt("uiType", uiType);
            bundle.putString("recogType", recogType);
            bundle.putInt("ability", ability);
            bundle.putInt("requestCode", requestCode);
            msg.setData(bundle);
            // Posted rather than run directly, so creation happens on mHandler's thread instead of
            // the calling binder thread.
            mHandler.sendMessageDelayed(msg, 10);
            Log.d(TAG, "send MESSAGE_INSTANCE_RECOG");
        } else {
            Log.d(TAG, "verify Recog params is not suitable, uiType(" + uiType
                    + "), recogType(" + recogType + "), ability(" + ability
                    + ")");
        }
        return ret;
    }

    @Override
    public boolean startVoiceRecog(int requestCode) {
        Log.d(TAG, "startVoiceRecog");
        return mRecog != null ? mRecog.startVoiceRecog(requestCode) : false;
    }

    @Override
    public void stopVoiceRecog(int requestCode) {
        Log.d(TAG, "stopVoiceRecog");
        if (mRecog != null) {
            mRecog.stopVoiceRecog(requestCode);
        }
    }

    @Override
    public void finishVoiceRecog(int requestCode) {
        Log.d(TAG, "finishVoiceRecog");
        if (mRecog != null) {
            mRecog.finishVoiceRecog(requestCode);
        }
    }

    @Override
    public void startVoiceWakeUp(int requestCode) {
        Log.d(TAG, "startVoiceWakeUp");
        if (mRecog != null) {
            mRecog.startVoiceWakeUp(requestCode);
        }
    }

    @Override
    public void stopVoiceWakeUp(int requestCode) {
        Log.d(TAG, "stopVoiceWakeUp");
        if (mRecog != null) {
            mRecog.stopVoiceWakeUp(requestCode);
        }
    }

    /**
     * Takes effect only when a recognizer exists; onTransact always passes the service itself
     * here, never a client object.
     */
    @Override
    public void registerRecogListener(IVoiceManager.IVoiceRecogListener l) {
        if (mRecog != null) {
            mRecog.registerRecogListener(l);
        }
    }

    @Override
    public void unregisterRecogListener() {
        if (mRecog != null) {
            mRecog.unregisterRecogListener();
        }
    }

    @Override
    public void onRecogDestory() {
        // Each callback relays one recognizer event to mRemoteBinder under its own transaction
        // code, passing requestCode and any event data along.
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogDestory);
    }

    @Override
    public void onRecogInitialized(int requestCode) {
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogInitialized, null, requestCode);
    }

    @Override
    public void onRecogStart(int requestCode) {
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogStart, null, requestCode);
    }

    /**
     * Analyzing, result, end and error each call mRecog.unMute() before forwarding; start,
     * initialized, volume, wake-up and destroy events are forwarded without it.
     */
    @Override
    public void onRecogAnalyzing(int requestCode) {
        if (mRecog != null) {
            mRecog.unMute();
        }
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogAnalyzing, null, requestCode);
    }

    @Override
    public void onRecogResult(RecogResult result, int requestCode) {
        if (mRecog != null) {
            mRecog.unMute();
        }
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogResult,null, result, requestCode);
    }

    @Override
    public void onRecogRecordVolume(int volume, int requestCode) {
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogRecordVolume, null, volume, requestCode);
    }

    @Override
    public void onRecogEnd(int requestCode) {
        if (mRecog != null) {
            mRecog.unMute();
        }
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogEnd, null, requestCode);
    }

    @Override
    public void onRecogError(int error, int requestCode) {
        if (mRecog != null) {
            mRecog.unMute();
        }
        Transaction.transact(mRemoteBinder, TRANSACTION_onRecogError, null, error, requestCode);
    }

    @Override
    public void onWakeUpSuccess(String word, int requestCode) {
        Transaction.transact(mRemoteBinder,TRANSACTION_onWakeUpSuccess, null, word, requestCode);
    }

    /**
     * Decodes client calls: each case reads parcel fields in the exact order the client writes
     * them, then calls the service method of the same name.
     */
    private class RecogBinder extends Binder {

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            // Stays true for every known code; unknown codes fall back to Binder's default
            // handling and its result.
            boolean result = true;
            Log.d(TAG, "onTransact, code=" + code + ", thread id = " + +Thread.currentThread().getId());
            switch (code) {
                case TRANSACTION_newVoiceRecog:
                    int uiType = data.readInt();
                    String recogType = data.readString();
                    int ability = data.readInt();
                    int requestCode = data.readInt();
                    boolean ret = newVoiceRecog(uiType, recogType, ability, requestCode);
                    // Only newVoiceRecog and startVoiceRecog write a reply, 1 for true and 0 for
                    // false; the other calls write nothing.
                    reply.writeInt(ret ? 1 : 0);
                    break;

                case TRANSACTION_startVoiceRecog:
                    requestCode = data.readInt();
                    ret = startVoiceRecog(requestCode);
                    reply.writeInt(ret ? 1 : 0);
                    break;

                case TRANSACTION_stopVoiceRecog:
                    requestCode = data.readInt();
                    stopVoiceRecog(requestCode);
                    break;

                case TRANSACTION_finishVoiceRecog:
                    requestCode = data.readInt();
                    finishVoiceRecog(requestCode);
                    break;

                case TRANSACTION_startVoiceWakeUp:
                    requestCode = data.readInt();
                    startVoiceWakeUp(requestCode);
                    break;
                case TRANSACTION_stopVoiceWakeUp:
                    requestCode = data.readInt();
                    stopVoiceWakeUp(requestCode);
                    break;

                case TRANSACTION_registerVoiceRecogListener:
                    requestCode = data.readInt();
                    uiType = data.readInt();
                    // requestCode and uiType are read only to consume them; the listener
                    // registered is always the service itself, and events reach the client through
                    // mRemoteBinder instead.
                    registerRecogListener(RecogService.this);
                    break;
                case TRANSACTION_unregisterVoiceRecogListener:
                    requestCode = data.readInt();
                    uiType = data.readInt();
                    unregisterRecogListener();
                    break;

                case TRANSACTION_writeVoiceRecogManagerToken:
                    requestCode = data.readInt();
                    // Stores the client's callback binder; until this arrives, mRemoteBinder is
                    // null when the callbacks call Transaction.transact.
                    mRemoteBinder = data.readStrongBinder();
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

    }
}
