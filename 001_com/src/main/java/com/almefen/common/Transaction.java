/*
 * Writes a variable list of arguments into a Parcel, sends it synchronously to an IBinder under a
 * transaction code, and can read back one Integer, Long or String from the reply. A null binder,
 * an exception inside the call, or an unsupported return type all yield null with only a log line,
 * so callers such as VoiceRecogManager test the result for null instead of catching exceptions.
 */
package com.almefen.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

public class Transaction implements TransactionCode {
	private static final String TAG = "Transaction";

	/**
	 * Here the null binds to returnType and the varargs array is empty, so an empty parcel is sent
	 * and the reply is ignored.
	 */
	public static void transact(IBinder binder, int code) {
		transact(binder, code, null);
	}

	public static Object transact(IBinder binder, int code, Class<?> returnType, Object... datas) {
		Object result = null;
		if (binder != null) {
			Parcel tranData = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			// Arguments are written in order, and the receiver must read them in the same order
			// with matching types. Parcelables are written without a class name, so the reader
			// must rebuild them through the type's CREATOR. A null element matches no branch and
			// is only logged, so nothing is written for it and later values move up one slot.
			if (datas != null) {
				for (Object data : datas) {
					if (data instanceof Integer) {
						tranData.writeInt((Integer) data);
					} else if (data instanceof Long) {
						tranData.writeLong((Long) data);
					} else if (data instanceof String) {
						tranData.writeString(data.toString());
					} else if (data instanceof Parcelable) {
						((Parcelable) data).writeToParcel(tranData, 0);
					} else if (data instanceof List) {
						tranData.writeList((List) data);
					} else if (data instanceof byte[]) {
						byte[] bl = (byte[]) data;
						int length = bl != null ? bl.length : 0;
						// A byte array is sent as an int count, then the array itself only when
						// the count is positive; writeByteArray adds its own length prefix after
						// the count.
						tranData.writeInt(length);
						if(length > 0) {
							tranData.writeByteArray(bl);
						}
					} else if (data instanceof Boolean) {
						boolean bl = (Boolean) data;
						tranData.writeInt(bl ? 1 : 0);
					} else if (data instanceof IBinder) {
						tranData.writeStrongBinder((IBinder) data);
					} else {
						Log.d(TAG, "else -- data:" + data);
					}
				}
			}
			try {
				// Flags 0 make this a blocking call that returns once the remote onTransact has
				// finished, so reply is filled when it returns.
				binder.transact(code, tranData, reply, 0);
				if (returnType != null) {
					if (returnType.equals(Integer.class)) {
						result = reply.readInt();
					} else if (returnType.equals(Long.class)) {
						result = reply.readLong();
					} else if (returnType.equals(String.class)) {
						result = reply.readString();
					} else {
						Log.d(TAG, "else -- returnType:" + returnType);
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			} finally {
				tranData.recycle();
				reply.recycle();
			}
		} else {
			Log.d(TAG, "transact failed , binder == null");
		}
		return result;
	}
	
	/**
	 * Only the request codes listed here get a label. Callback codes reuse these numbers, so
	 * TRANSACTION_onRecogInitialized (2) would print as newVoiceRecog.
	 */
	private static void printTransactionCode(int code){
		StringBuilder sb = new StringBuilder();
		sb.append("code: ");
		sb.append(code);
		sb.append("|");
		switch(code){
		case TRANSACTION_newVoiceRecog: // 2
			sb.append("newVoiceRecog");
			break;
		case TRANSACTION_startVoiceRecog: // 3
			sb.append("startVoiceRecog");
			break;
		case TRANSACTION_stopVoiceRecog: // 4
			sb.append("stopVoiceRecog");
			break;
		case TRANSACTION_finishVoiceRecog: // 5
			sb.append("finishVoiceRecog");
			break;
		case TRANSACTION_newVoiceTts: // 8
			sb.append("newVoiceTts");
			break;
		case TRANSACTION_startTtsSpeak: // 9
			sb.append("startTtsSpeak");
			break;
		case TRANSACTION_stopTtsSpeak: // 10
			sb.append("stopTtsSpeak");
			break;
		default:
			sb.append("other");
			break;
		}
		Log.d(TAG, sb.toString());
	}
}
