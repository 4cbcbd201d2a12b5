/*
 * Acts as the client side of the recognition service. A process-wide singleton binds to the
 * service declared in the same app, hands it a callback binder, and turns each IVoiceRecog and
 * IVoiceRecogCreate call into a Transaction.transact on the service binder. Events arrive in
 * NativeBinder on a binder thread; their arguments are read at once and posted through a Handler
 * to the single registered listener. Call get, registerRecogListener and initRecogService first,
 * then wait for onRecogServiceConnected, because until the binder arrives requests do nothing and
 * the boolean ones return false. Both destroy and an unexpected disconnect broadcast a restart
 * request.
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

import com.almefen.common.IVoiceManager.IVoiceRecog;
import com.almefen.common.IVoiceManager.IVoiceRecogCreate;
import com.almefen.common.IVoiceManager.IVoiceRecogListener;
import com.almefen.engine.recog.base.RecogResult;

public class VoiceRecogManager implements IVoiceRecog, IVoiceRecogCreate, TransactionCode {
	private static final String TAG = "VoiceRecogManager";

	private Context mContext;
	/**
	 * Created once per manager and handed to the service in writeBinderToRemote, so the service
	 * calls back through it.
	 */
	private IBinder mNativeBinder = new NativeBinder();
	
	/**
	 * Null before binding and after a disconnect or destroy; while it is null,
	 * Transaction.transact only logs and returns null.
	 */
	private IBinder mRemoteBinder;
	/**
	 * Bound to the Looper of the thread that first calls get, so every event callback runs on that
	 * thread.
	 */
	private Handler mHandler;
	private IVoiceRecogListener mRecogListener;
	private RecogServiceConnection mRecogServiceConnection;

	/**
	 * Created on the first call to get and kept afterwards; context arguments passed to later
	 * calls are ignored.
	 */
	private static VoiceRecogManager mInstance;

	/**
	 * new Handler() throws if the calling thread has no Looper. Keeping the application context
	 * avoids holding on to an Activity that was passed in.
	 */
	private VoiceRecogManager(Context context) {
		mHandler = new Handler();
		mContext = context.getApplicationContext();
	}

	public static VoiceRecogManager get(Context context) {
		if(mInstance == null){
			mInstance = new VoiceRecogManager(context);
		}
		return mInstance;
	}
	
	/**
	 * 绑定本应用内的语音识别服务
	 */
	public void initRecogService() {
		// Binds only while no service binder is held, and BIND_AUTO_CREATE starts the service if
		// it is not running. setPackage limits the match to this app, so the ACTION_VOICE_RECOG
		// service must be declared in this app.
		Log.d(TAG,"initRecogService");
		if (mRemoteBinder == null) {
			Log.d(TAG,"mRemoteBinder == null");
			String action = IVoiceManager.ACTION_VOICE_RECOG;
			Intent service = new Intent(action);
			service.setPackage(mContext.getPackageName());
			if (mRecogServiceConnection == null) {
				mRecogServiceConnection = new RecogServiceConnection();
			}
			Log.d(TAG,"bindService action = "+action);
			mContext.bindService(service, mRecogServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * 解绑语音识别服务，并广播重启请求
	 */
	public void destroy() {
		// Acts only after initRecogService has created the connection. unbindService does not
		// trigger onServiceDisconnected, so the listener is told here instead.
		if (mRecogServiceConnection != null) {
			mContext.unbindService(mRecogServiceConnection);
			mRecogServiceConnection = null;
			mRemoteBinder = null;
			if (mRecogListener != null) {
				mRecogListener.onRecogServiceDisconnected();
			}
			Intent intent = new Intent("android.intent.action.voice.robot.RESTART");  
			// The flag is set only above API level 11; setFlags replaces any flags already on the
			// intent.
			if (Build.VERSION.SDK_INT > 11) {  
			    intent.setFlags(0x00000020);  
			}  
			mContext.sendBroadcast(intent);  
		}
	}
	
	/**
	 * Sends the context's hash and then the callback binder, so the service must read them in that
	 * order. Does nothing while mRemoteBinder is null.
	 */
	void writeBinderToRemote(Context context) {
		if (mRemoteBinder != null) {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain(); 
			data.writeInt(context.hashCode());
			data.writeStrongBinder(mNativeBinder);
			try {
				mRemoteBinder.transact(TRANSACTION_writeVoiceRecogManagerToken, data, reply, 0);
			} catch (RemoteException e) {
				Log.d(TAG, e.toString());
			} finally {
				data.recycle();
				reply.recycle();
			}
		}
	}
	
	/**
	 * These fixed defaults are no UI, the RECOG_TYPE_KDXF_PLUS string and native-only ability (4);
	 * callers pass them to createVoiceRecog themselves.
	 */
	int getRecogUiType() {
		return IVoiceManager.RECOG_UI_MODE_NONE;
	}
	
	String getRecogType() {
		return IVoiceManager.RECOG_TYPE_KDXF_PLUS;
	}
	
	int getRecogAbility() {
		return IVoiceManager.RECOG_ABILITY_NATIVE;
	}	
	//==============================================================================================
	/**
	 * 本地服务接口
	 */
	class NativeBinder extends Binder {
		/**
		 * Runs on a binder thread. Each case reads its arguments before posting, because the data
		 * parcel is no longer valid after onTransact returns. The listener is looked up inside
		 * run, so unregistering before the post runs drops the event.
		 */
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			Handler handler = mHandler;
			if (handler != null) {
				switch (code) {
				case TRANSACTION_onRecogInitialized: {
					final int requestCode = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogInitialized(requestCode);
							}
						}
					});
					break;
				}
				case TRANSACTION_onRecogStart: {
					final int requestCode = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogStart(requestCode);
							}
						}
					});
					break;
				}
				case TRANSACTION_onRecogAnalyzing: {
					final int requestCode = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogAnalyzing(requestCode);
							}
						}
					});
					break;
				}

				case TRANSACTION_onRecogResult:
					// The RecogResult comes first and its requestCode after it; reading in any
					// other order would misread both.
					final RecogResult result = RecogResult.CREATOR.createFromParcel(data);
					final int requestResultCode = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogResult(result, requestResultCode);
							}
						}
					});
					break;
					
				case TRANSACTION_onRecogRecordVolume:
					// Volume is read before the requestCode, and onRecogError below reads its
					// errorCode before its requestCode in the same way.
					final int volume = data.readInt();
					final int requestEndRevotificationCode = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogRecordVolume(volume,requestEndRevotificationCode);
							}
						}
					});
					break;
				
				case TRANSACTION_onRecogEnd: {
					final int requestCodeEnd = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogEnd(requestCodeEnd);
							}
						}
					});
					break;
				}

				case TRANSACTION_onRecogError:
					final int errorCode = data.readInt();
					final int requestErrorCode = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogError(errorCode,requestErrorCode);
							}
						}
					});
					break;

				case TRANSACTION_onRecogDestory:
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onRecogDestory();
							}
						}
					});
					break;
				case TRANSACTION_onWakeUpSuccess:
					// The wake-up JSON text comes first, then the requestCode; onRecogDestory
					// above carries no payload.
					final String wakeupJson = data.readString();
					final int wakeupRequestCode = data.readInt();
					handler.post(new Runnable() {
						public void run() {
							if (mRecogListener != null) {
								mRecogListener.onWakeUpSuccess(wakeupJson, wakeupRequestCode);
							}
						}
					});
					break;
				
				default:
					// Unhandled codes, such as TRANSACTION_onRecogRecordBuffer (7), go to Binder's
					// default, which returns false for codes it does not recognise.
					return super.onTransact(code, data, reply, flags);
				}
			}
			// true marks the code as consumed; nothing is written to reply, so the sender gets an
			// empty reply.
			return true;
		}
	}
	
	class RecogServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected ComponentName = "+name.toShortString());
			// The binder must be stored before writeBinderToRemote runs, because that method does
			// nothing while mRemoteBinder is null.
			mRemoteBinder = service;
			writeBinderToRemote(mContext);
			if (mRecogListener != null) {
				mRecogListener.onRecogServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the service process is lost, not on unbind. The binding
			// remains and mRecogServiceConnection is kept, so destroy can still unbind; clearing
			// the binder turns later requests into no-ops.
			Log.d(TAG, "onServiceDisconnected:ComponentName = "+name.toShortString());
			if (mRecogListener != null) {
				mRecogListener.onRecogServiceDisconnected();
			}
			mRemoteBinder = null;
			Intent intent = new Intent("android.intent.action.voice.robot.RESTART");  
			if (Build.VERSION.SDK_INT > 11) {  
			    intent.setFlags(0x00000020);  
			}  
			mContext.sendBroadcast(intent);  
		}
	}
	//==============================================================================================
	@Override
	public void registerRecogListener(IVoiceRecogListener listener) {
		// Replaces any listener registered before.
		mRecogListener = listener;
	}

	@Override
	public void unregisterRecogListener() {
		mRecogListener = null;
	}

	@Override
	public boolean startVoiceRecog(int requestCode) {
		// Only a positive reply counts as started: 1 gives true, while 0 or -1 gives false. A null
		// result from a missing binder or a failed call also gives false.
		Object result = Transaction.transact(mRemoteBinder, TRANSACTION_startVoiceRecog, Integer.class, requestCode);
		boolean isRecog = false;
		if (result != null) {
			Integer recoding = (Integer) result;
			isRecog = (recoding != null && recoding > 0);
		}
		return isRecog;
	}

	@Override
	public void stopVoiceRecog(int requestCode) {
		// The call still blocks until the service returns, but with returnType null its reply is
		// never read.
		Transaction.transact(mRemoteBinder, TRANSACTION_stopVoiceRecog, null, requestCode);
	}

	@Override
	public void finishVoiceRecog(int requestCode) {
		Transaction.transact(mRemoteBinder, TRANSACTION_finishVoiceRecog, null, requestCode);
	}

	@Override
	public void startVoiceWakeUp(int requestCode) {
		Transaction.transact(mRemoteBinder, TRANSACTION_startVoiceWakeUp, null, requestCode);
	}
	
	@Override
	public void stopVoiceWakeUp(int requestCode) {
		Transaction.transact(mRemoteBinder, TRANSACTION_stopVoiceWakeUp, null, requestCode);
	}

	@Override
	public boolean createVoiceRecog(int uiMode, String recogType, int ability) {
		// Written as int, String, int. A null recogType matches no branch in Transaction.transact
		// and is skipped, so only the two ints are sent.
		Object recog = Transaction.transact(mRemoteBinder, TRANSACTION_newVoiceRecog, Integer.class, uiMode, recogType, ability);
		boolean isCreateSuccess = false;
		if (recog != null) {
			Integer recoding = (Integer) recog;
			isCreateSuccess = (recoding != null && recoding > 0);
		}
		return isCreateSuccess;
	}
	
	/**
	 * Returns the same value as getRecogUiType, but can be called without an instance.
	 */
	public static int getDefaultVoiceRecogUiMode(){
		return IVoiceManager.RECOG_UI_MODE_NONE;
	}
}
