/*
 * Message callback; returning true stops CldMapMsgHandler from dispatching that message further.
 */
package com.belbetra.cc.msg;

import android.content.Context;
import android.os.Message;

public interface HMIOnMsgInterface {
	public boolean OnHandleMessage(Context context,Message msg);

}
