/*
 * Wraps an HFModeActivity.HFOnMessageInterface as an HMIOnMsgInterface, passing each message on
 * when a listener is set.
 */
package com.belbetra.cc.msg;

import android.content.Context;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;

public class  HMIOnMsgListener implements HMIOnMsgInterface{
	private HFModeActivity.HFOnMessageInterface mListener = null;
	 
	public HMIOnMsgListener(HFModeActivity.HFOnMessageInterface sListener) {
		mListener = sListener;
	}

	@Override
	public boolean OnHandleMessage(Context context, Message message) {
		if (mListener != null)
		mListener.OnHandleMessage(context, message);
		// Always false, so dispatch continues after this listener.
		return false;
	}

}
