/*
 * Runs a bound Android service that lets a remote client drive one text-to-speech engine through
 * raw Binder transactions. The client first sends its own binder in the token transaction. Each
 * engine event this service then receives as listener is forwarded to that binder with
 * Transaction.transact. A create request is checked by name on the binder thread and posted to a
 * Handler, which builds the engine: it destroys an engine of another type, reuses one of the same
 * type, and reports initialization. Speak, stop and idle requests go straight to the engine held
 * in mTts.
 */
package com.almefen.engine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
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
import com.almefen.engine.tts.base.BaseVoiceTts;
import com.almefen.engine.tts.kdxfplus.KdxfPlusTts;
import com.almefen.engine.tts.yunzhisheng.YunzhishengTts;

/**
 * Plays two roles: the engine API that TtsBinder calls into, and the engine listener whose
 * callbacks are relayed to the client.
 */
public class TtsService extends Service implements IVoiceManager.IVoiceTts, IVoiceManager.IVoiceTtsListener, TransactionCode{

	private static final String TAG = "TtsService";
	
	//native context
	private Context mContext;
	//remote context
	IBinder mRemoteBinder;
	
	/**
	 * The single binder handed to every bind, created once in the constructor.
	 */
	IBinder mNativeBinder = null;
	/**
	 * Current engine, or null before the first create and after onDestroy; it is assigned only in
	 * createVoiceTtsImp and onDestroy.
	 */
	BaseVoiceTts mTts = null;
	
	//message type
	private final int MESSAGE_BASE = 0xff00;
	/**
	 * The only message code this handler acts on; any other code goes to the default handling.
	 */
	private final int MESSAGE_INSTANCE_TTS = MESSAGE_BASE + 1;
	
	private Handler mHandler = null;
	public TtsService()
	{
		super();
		mNativeBinder = new TtsBinder();

		// Handler() binds to the looper of the thread running the constructor, so
		// createVoiceTtsImp runs there and not on the binder thread that received the request.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case MESSAGE_INSTANCE_TTS:
					{						
						Bundle bundle = msg.getData();
						String ttsType = bundle.getString("ttsType");
						int priority = bundle.getInt("priority");
						int requestCode = bundle.getInt("requestCode");
						
						Log.d(TAG, 
								"MESSAGE_INSTANCE_TTS, thread id = " + Thread.currentThread().getId());
						
						createVoiceTtsImp(ttsType, priority, requestCode);
					}
					break;
					default:
						super.handleMessage(msg);
						break;
				}
			}
		};
	}
	
	/**
	 *  the method of lifecycle
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Engines are built with the application context, which is set here before any bind can
		// reach createVoiceTtsImp.
		mContext = this.getApplicationContext();
		
		Log.d(TAG, "onCreate," + "main thread id = " + Thread.currentThread().getId());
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
        // For a KdxfPlusTts, destroying also sends the destroy event to the client while the
        // engine's listener is still set.
        if(mTts != null){
        	mTts.destory();
        	mTts = null;
        }
    }
    
	/**
	 * Remote Service
	 * The inner class of Binder are stubbed.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same TtsBinder, so all clients share one engine and the one
		// mRemoteBinder slot.
		return mNativeBinder;
	}

	//tts type enum
	private boolean verifyTts(String uiType) {

		// Accepts five names, but createVoiceTtsImp builds only Kdxf_Plus_Tts and Yzs_Tts, so the
		// other three pass here and end in its log branch; null gives false.
		if (uiType != null 
				&& (uiType.equals("Kdxf_Tts")
					|| uiType.equals("Kdxf_Plus_Tts")
					|| uiType.equals("Yzs_Tts")
					|| uiType.equals("Jths_Tts")
					|| uiType.equals("Sbc_Tts")
				   )
				)
		{
			return true;
		}
		
		return false;
	}	
	
	/**
	 *  create tts
	 */
	private boolean createVoiceTts(String ttsType, int requestCOde) {
		
		Log.d(TAG, "createVoiceTts ttsType = " + ttsType);
		// Unknown names return false at once, which the binder reply sends back as 0; accepted
		// names return true before any engine exists, so true means only that creation was queued.
		if (!verifyTts(ttsType))
		{
			return false;
		}

		Log.d(TAG, "createVoiceTts verifyTts == true");
		
		Message msg = mHandler.obtainMessage(MESSAGE_INSTANCE_TTS);
        
        Bundle bundle = new Bundle();
        bundle.putString("ttsType",  ttsType);
        bundle.putInt("requestCode",  requestCOde);  
        
        msg.setData(bundle);
        // sendMessageAtTime takes an uptime in milliseconds; 10 is already past, so the message
        // runs as soon as the handler's looper reaches it.
        mHandler.sendMessageAtTime(msg,10);
	    
        return true;
	}

	private void createVoiceTtsImp(String ttsType, int priority, int requestCode) {
		
		boolean isTryTestTts = false;
		if(isTryTestTts) {
			ttsType = "Kdxf_Plus_Tts";
		}
		Log.d(TAG, "ttsType = " + ttsType);
		// result is 0 for a type with no branch, 1 when a new engine was built, and 2 when an
		// engine of the requested type already exists.
		int result = 0;
		
		//Kdxf_Plus_Tts
		if (ttsType.equals("Kdxf_Plus_Tts"))
		{
			// When the type changes, the old engine is destroyed first and the new one then
			// overwrites mTts.
			if(mTts != null && !(mTts instanceof KdxfPlusTts)) {
	    		mTts.destory();
			}
			
			// A matching type keeps the live engine as it is; the new requestCode is used only for
			// the initialized callback below.
			if(mTts != null && mTts instanceof KdxfPlusTts)
				result = 2;
			else {
				result = 1;
				mTts = new KdxfPlusTts(mContext, requestCode);
			}
		}
		//Yzs_Tts 
		else if (ttsType.equals("Yzs_Tts"))
		{
			if(mTts != null && !(mTts instanceof YunzhishengTts)) {
	    		mTts.destory();
			}
			
			if(mTts != null && mTts instanceof YunzhishengTts)
				result = 2;
			else {
				result = 1;
				mTts = new YunzhishengTts(mContext, requestCode);
			}
		}
		
		// A new engine gets this service as listener, and registration reports initialization at
		// once if the engine is past DEAD; otherwise the engine's init callback reports it later.
		// A reused engine is reported right away.
		if (result == 1)
		{
        	registerTtsListener(this);
		}
		else if (result == 2)
		{
			onTtsInitialized(requestCode);
		}
		else {
			Log.d(TAG,"new Recog params is not suitable, uiType(" + ttsType + ")");
		}
		
		return;	
	}


	/**
	 * 实现IVoiceTtsListener接口
	 */
	@Override
	public void onTtsInitialized(int requestCode) {
		// Each forwarding callback targets whatever binder the most recent token transaction
		// stored.
		Transaction.transact(mRemoteBinder,
				TRANSACTION_onTtsInitialized, null, Integer.valueOf(requestCode));		
	}

	@Override
	public void onTtsDestory() {
		Transaction.transact(mRemoteBinder, 
				TRANSACTION_onTtsDestroy);			
	}

	@Override
	public void onTtsPlayStart(int requestCode) {
		Transaction.transact(mRemoteBinder, 
				TRANSACTION_onTtsPlayStart, null, Integer.valueOf(requestCode));			
	}

	@Override
	public void onTtsPlayEnd(int requestCode) {
		Transaction.transact(mRemoteBinder,
				TRANSACTION_onTtsPlayEnd, null, Integer.valueOf(requestCode));			
	}

	@Override
	public void onTtsPlayError(int errorCode, int requestCode) {
		Transaction.transact(mRemoteBinder, 
				TRANSACTION_onTtsPlayError, null, Integer.valueOf(errorCode), Integer.valueOf(requestCode));			
	}

	@Override
	public void onTtsServiceConnected() {
	}


	@Override
	public void onTtsServiceDisconnected() {
	}

	/**
	 * 实现IVoiceTts的接口
	 */
	@Override
	public boolean startTtsSpeak(String content, int priority, int requestCode) {
		// Returns true whenever an engine exists; the engine's own result, such as a refusal on
		// priority, is not passed on.
		if (mTts != null)
		{
			mTts.startTtsSpeak(content, priority, requestCode);
			return true;
		}
		return false;
	}

	@Override
	public void stopTtsSpeak(int requestCode) {
		if (mTts != null)
		{
			mTts.stopTtsSpeak(requestCode);
		}		
	}

	@Override
	public boolean isTtsIdle() {
		if (mTts != null)
		{
			return mTts.isTtsIdle();
		}
		//if the tts is null then return true 
		return true;
	}

	@Override
	public void registerTtsListener(IVoiceManager.IVoiceTtsListener listener) {
		// The engine always gets this service as its listener, so its events pass through the
		// forwarding callbacks above.
		if (mTts != null)
		{
			mTts.registerTtsListener(this);
		}		
	}

	@Override
	public void unregisterTtsListener() {
		if (mTts != null)
		{
			mTts.unregisterTtsListener();
		}				
	}	

	
    /**
     * Dispatches client calls by transaction code; each case reads its arguments in the order the
     * client wrote them and returns booleans as 1 or 0.
     */
    class TtsBinder extends Binder {
    	
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        	Log.d(TAG, "onTransact, code=" + code + ", thread id = " + Thread.currentThread().getId());
        	boolean ret = false;
        	
        	switch(code)
        	{
   
	    		case TRANSACTION_writeVoiceTtsManagerToken:
        		{
					//function type, not used
					data.readInt();
					// This binder becomes the target of all later event callbacks, and a later
					// token replaces it.
					mRemoteBinder = data.readStrongBinder();
					ret = true;
        		}
        		break;        		
        		
        		
	    		case TRANSACTION_newVoiceTts:
        		{
					String ttsType = data.readString();
					int requestCode = data.readInt();
					
					boolean result = createVoiceTts(ttsType, requestCode);
					reply.writeInt(result? 1: 0);
					ret = true;
        		}
        		break;
        		
	    		case TRANSACTION_startTtsSpeak:
        		{
					String content = data.readString();
					int priority = data.readInt();
					int requestCode = data.readInt();
					
					boolean result = startTtsSpeak(content, priority, requestCode);
					reply.writeInt(result? 1: 0);
					ret = true;
        		}
        		break;	
	    		case TRANSACTION_stopTtsSpeak:
        		{
					int requestCode = data.readInt();
					// Stop writes nothing to the reply.
					stopTtsSpeak(requestCode);
					ret = true;
        		}
        		break;			
	    		case TRANSACTION_isTtsIdle:
        		{
					boolean result = isTtsIdle();
					reply.writeInt(result? 1: 0);
					ret = true;
        		}
        		break;
	    		default:
	    			// Unknown codes go to Binder's default handling, whose result is returned
	    			// unchanged.
	    			ret = super.onTransact(code, data, reply, flags);
	    			break;
        	}
            return ret;
        }
    }
}
