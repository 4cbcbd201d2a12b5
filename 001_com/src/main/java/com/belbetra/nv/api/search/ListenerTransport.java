/*
 * Moves search callbacks from the thread that runs the search onto a Handler's thread before they
 * reach an ISearchListener. Start, success, failure and finish each become a Message; success and
 * failure pack the option and the payload into an Object array at fixed indexes, and
 * _handleMessage unpacks them. Cancel skips the queue and calls the listener at once on the
 * caller's thread. The listener can be swapped at any time, and each queued message goes to
 * whichever listener is set when it is handled, not when it was sent.
 */
package com.belbetra.nv.api.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;

public class ListenerTransport<T> {

	private static final String TAG = "ListenerTransport";
	
	/** 搜索失败类型 */
	private static final int TYPE_SEARCH_FAIL = 1;
	
	/** 搜索成功类型 */
	private static final int TYPE_SEARCH_SUCCESS = 2;
	
	/** 搜索被取消类型 */
	private static final int TYPE_SEARCH_CANCEL = 3;
	
	/** 搜索结束类型 */
	private static final int TYPE_SEARCH_FINISHED = 4;
	
	/** 搜索开始类型 */
	private static final int TYPE_SEARCH_START = 5;
	
	/** 搜失败时,搜索参数所在obj数组的位置 */
	public static final int SEARCH_OPTION_POSITION = 0;
	
	/** 搜失败时,错误码所在obj数组的位置 */
	public static final int ERROR_CODE_POSITION = 1;
	
	/** 搜索成功时,搜索结果所在obj数组的位置 */
	public static final int POI_RESULT_POSITION = 1;
	
	/**
	 * Volatile so that a setListener call on one thread is seen by the handler thread; each
	 * message handled reads it only once.
	 */
	private volatile ISearchListener<T> mListener;

	private final Handler mListenerHandler;
	
	/**
	 * With a null looper, the no-argument Handler binds to the constructing thread's Looper, and
	 * Android throws a RuntimeException if that thread has none.
	 */
	public ListenerTransport(ISearchListener<T> mListener, final Looper looper) {
		this.mListener = mListener;
		if (looper == null) {
			mListenerHandler =  new Handler() {
				public void handleMessage(Message msg) {
					_handleMessage(msg);
				};
			};
		} else {
			mListenerHandler = new Handler(looper) {
				public void handleMessage(Message msg) {
					_handleMessage(msg);
				};
			};
		}
	}
	
	public void setListener(ISearchListener<T> l) {
		mListener = l;
	}

	
	/**
	 * Puts the runnable ahead of every message already queued, so it runs before any pending
	 * callbacks.
	 */
	public void post(Runnable run) {
		mListenerHandler.postAtFrontOfQueue(run);
	}
	
	public void onSearchStart() {
		
		Message msg = Message.obtain();
		msg.what = TYPE_SEARCH_START;
		
		mListenerHandler.sendMessage(msg);
	}
	
	/**
	 * The option and the result travel as a two-element array at SEARCH_OPTION_POSITION and
	 * POI_RESULT_POSITION; _handleMessage reads the same indexes, so the two places must stay in
	 * step.
	 */
	public void onSearchSucess(BaseCldSearchOption option, T result) {
		Message msg = Message.obtain();
		msg.what = TYPE_SEARCH_SUCCESS;
		
		msg.obj = new Object[] {option, result};
		
		CldLog.d(TAG, "onSearchSucess sendMessage");
		mListenerHandler.sendMessage(msg);
	}

	public void onSearchFail(BaseCldSearchOption option,
			SearchDef.SearchErrorCode errorCode) {
		Message msg = Message.obtain();
		msg.what = TYPE_SEARCH_FAIL;
		
		msg.obj = new Object[] {option, errorCode};
		mListenerHandler.sendMessage(msg);
	}

	/**
	 * Runs synchronously on the calling thread. With setListenerNull, any success or finish
	 * message still queued finds a null listener and is dropped.
	 */
	public void onSearchCancel(boolean manualedCancel, boolean setListenerNull) {
		Message msg = Message.obtain();
		msg.what = TYPE_SEARCH_CANCEL;
		
		if (mListener != null) {
			mListener.onSearchCancel(manualedCancel);
			if (setListenerNull) {
				setListener(null);
			}
		}
	}

	public void onSearchFinished() {
		Message msg = Message.obtain();
		msg.what = TYPE_SEARCH_FINISHED;
		
		mListenerHandler.sendMessage(msg);
	}
	
	private void _handleMessage(Message msg) {
		Object[] objects = null;
		// Takes a local copy so that a concurrent setListener(null) cannot clear the listener
		// between the null check and the call.
		final ISearchListener<T> listener = mListener;
		
		switch (msg.what) {
			case TYPE_SEARCH_START:
				if (listener != null) {
					listener.onSearchStart();
				}
				break;
				
			case TYPE_SEARCH_SUCCESS:
				objects = (Object[]) msg.obj;
				BaseCldSearchOption option = (BaseCldSearchOption)objects[SEARCH_OPTION_POSITION];
				// Unchecked cast to T: a payload of the wrong type fails inside the listener, not
				// here.
				T data = (T)objects[POI_RESULT_POSITION];
				if (listener != null) {
					listener.onSearchSucess(option, data);
				}
				break;
				
			case TYPE_SEARCH_FAIL:
				objects = (Object[]) msg.obj;
				BaseCldSearchOption option2 = (BaseCldSearchOption)objects[SEARCH_OPTION_POSITION];
				SearchDef.SearchErrorCode errorCode = (SearchDef.SearchErrorCode)objects[ERROR_CODE_POSITION];
				if (listener != null) {
					listener.onSearchFail(option2, errorCode);
				}
				break;
				
			case TYPE_SEARCH_CANCEL:
				if (mListener == null || msg.obj == null) {
					break;
				}
				
				SomeArgs args = (SomeArgs) msg.obj;
				boolean manualedCancel = (Boolean) args.arg1;
				boolean setListenerNull = (Boolean) args.arg2;
				mListener.onSearchCancel(manualedCancel);
				if (setListenerNull) {
					setListener(null);
				}
				break;
				
			case TYPE_SEARCH_FINISHED:
				if (listener != null) {
					listener.onSearchFinished();
				}
				break;

			default:
				break;
		}
	}
}
