/*
 * Binds to a TTS service that must live in this app's own package, and once connected hands it a
 * local Binder so the service can call back. Outgoing requests go through Transaction.transact on
 * the remote binder using the TransactionCode constants. Incoming callbacks reach NativeBinder on
 * a binder thread, are read from the Parcel there, and are reposted to the Handler made in the
 * constructor, which passes them to the registered listener. A single instance is kept in a static
 * field. registerTtsListener must run before any connection event or destroy, because those paths
 * call the listener without a null check.
 */
package com.almefen.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class VoiceTtsManager implements IVoiceManager.IVoiceTts, IVoiceManager.IVoiceTtsCreate, TransactionCode {

    private static final String TAG = "VoiceTtsManager";
    
    /**
     * The application context is kept so that the singleton does not hold on to an Activity.
     */
    private Context mContext;
    /**
     * Created once per instance, so the service receives the same callback object on every
     * connect.
     */
    private IBinder mNativeBinder = new NativeBinder();
    /**
     * new Handler() uses the Looper of the thread that first calls get, so callbacks are delivered
     * on that thread, and that thread needs a Looper.
     */
    private Handler mHandler;
    private IBinder mRemoteBinder;
    private IVoiceManager.IVoiceTtsListener mTtsListener;
    private static VoiceTtsManager mInstance;
    private TtsServiceConnection mTtsServiceConnection;

    private VoiceTtsManager(Context context) {
        mHandler = new Handler();
        mContext = context.getApplicationContext();
    }
    
    /**
     * Lazy and unsynchronized; the first Context decides both the stored context and the handler
     * thread, and Contexts passed later are ignored.
     */
    public static VoiceTtsManager get(Context context) {
        if (mInstance == null) {
            mInstance = new VoiceTtsManager(context);
        }
        return mInstance;
    }
    
    /**
     * Skips binding while a remote binder is already held; setPackage limits the match to services
     * declared in this app.
     */
    public void initTtsService() {
        if (mRemoteBinder == null) {
            Intent intent = new Intent("android.intent.action.TTS_SERVICE");
            intent.setPackage(mContext.getPackageName());
            if (mTtsServiceConnection == null) {
                mTtsServiceConnection = new TtsServiceConnection();
            }
            Log.d(TAG, "bindService action = " + intent.getAction());
            // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
            // onServiceConnected, not when this call returns.
            mContext.bindService(intent, mTtsServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }
    
    /**
     * unbindService does not trigger onServiceDisconnected, so this method notifies the listener
     * and sends the restart broadcast itself.
     */
    public void destroy() {
        if (mTtsServiceConnection != null) {
            mContext.unbindService(mTtsServiceConnection);
            mTtsServiceConnection = null;
            mRemoteBinder = null;
            mTtsListener.onTtsServiceDisconnected();
            Intent intent = new Intent("android.intent.action.voice.robot.RESTART");
            if (Build.VERSION.SDK_INT > 11) {
                intent.setFlags(32);
            }
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * The order of the writes is the Parcel layout, int first and then binder, that the receiving
     * side must read; both parcels are recycled in finally even when transact throws.
     */
    void writeBinderToRemote(Context context) {
        if (mRemoteBinder != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInt(context.hashCode());
            data.writeStrongBinder(mNativeBinder);
            try {
                // Hands the callback binder to the remote TTS service
                mRemoteBinder.transact(TRANSACTION_writeVoiceTtsManagerToken, data, reply, 0);
            } catch (RemoteException e) {
                Log.d(TAG, e.toString());
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
    
    class NativeBinder extends Binder {
        // Callbacks from the remote TTS service, forwarded to the listener on the handler thread
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            // Handled codes return true; if mHandler is null, nothing is read and true is
            // returned.
            boolean result = true;
            Handler handler = mHandler;
            if (handler != null) {
                switch (code) {
                case TRANSACTION_onTtsPlayError:
                    // This callback carries two ints, error code then request code, and they must
                    // be read in the order they were written.
                    final int errorCOde = data.readInt();
                    final int requestCode1 = data.readInt();
                    // The values are copied into finals before posting because the Parcel is not
                    // valid after onTransact returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is checked when the runnable runs, so unregistering
                            // between receipt and delivery drops the callback.
                            if (mTtsListener != null) {
                                mTtsListener.onTtsPlayError(errorCOde, requestCode1);
                            }
                        }
                    });
                    break;
                    
                case TRANSACTION_onTtsPlayStart:
                    final int requestCode2 = data.readInt();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTtsListener != null) {
                                mTtsListener.onTtsPlayStart(requestCode2);
                            }
                        }
                    });
                    break;
                    
                case TRANSACTION_onTtsPlayEnd:
                    final int requestCode3 = data.readInt();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTtsListener != null) {
                                mTtsListener.onTtsPlayEnd(requestCode3);
                            }
                        }
                    });
                    break;
                    
                case TRANSACTION_onTtsInitialized:
                    final int requestCode5 = data.readInt();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTtsListener != null) {
                                mTtsListener.onTtsInitialized(requestCode5);
                            }
                        }
                    });
                    break;

                // This code carries no payload, so nothing is read from data.
                case TRANSACTION_onTtsDestroy:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTtsListener != null) {
                                mTtsListener.onTtsDestory();
                            }
                        }
                    });
                    break;

                default:
                    // Unknown codes go to Binder's default handling, and its result is returned as
                    // is.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return result;
        }
    }

    class TtsServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder remoteBinder) {
            Log.d(TAG,"onServiceConnected ComponentName = " + name.toShortString());
            mRemoteBinder = remoteBinder;
            writeBinderToRemote(mContext);
            mTtsListener.onTtsServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected:ComponentName = " + name.toShortString());
            mTtsListener.onTtsServiceDisconnected();
            mRemoteBinder = null;
            Intent intent = new Intent("android.intent.action.voice.robot.RESTART");
            if (Build.VERSION.SDK_INT > 11) {
                intent.setFlags(32);
            }
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void registerTtsListener(IVoiceManager.IVoiceTtsListener listener) {
        // Only one listener is held, and registering another one replaces it.
        mTtsListener = listener;
    }

    @Override
    public void unregisterTtsListener() {
        mTtsListener = null;
    }

    @Override
    public boolean createVoiceTts(String pcmname) {
        Object res = Transaction.transact(mRemoteBinder, TRANSACTION_newVoiceTts,
                Integer.class, pcmname);
        boolean result = false;
        if (res != null && ((Integer) res) != null && ((Integer) res).intValue() > 0) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean startTtsSpeak(String tx, int leadtype, int requestCode) {
        // For example, a reply of 1 gives true, and a reply of 0 or -1 gives false.
        Object res = Transaction.transact(mRemoteBinder, TRANSACTION_startTtsSpeak, 
                Integer.class, tx, leadtype, requestCode);
        boolean result = false;
        if (res != null && ((Integer) res) != null && ((Integer) res).intValue() > 0) {
            result = true;
        }
        return result;
    }

    @Override
    public void stopTtsSpeak(int requestCode) {
        // Passes null as the result type and discards the returned value.
        Transaction.transact(mRemoteBinder, TRANSACTION_stopTtsSpeak, null, requestCode);
    }

    @Override
    public boolean isTtsIdle() {
        // Sends no arguments; the service counts as idle only when the reply is a positive
        // Integer.
        Object res = Transaction.transact(mRemoteBinder, TRANSACTION_isTtsIdle, Integer.class);
        boolean result = false;
        if (res != null && ((Integer) res) != null && ((Integer) res).intValue() > 0) {
            result = true;
        }
        return result;
    }

}
