/*
 * Implements the after-execute listener with an empty body that ignores its arguments.
 */
package com.belbetra.cc.voiceorder;

public class CldStdAfterExecuteImpl implements IStdOrderAfterExecuteListener {

	@Override
	public void onAfterExecute(Object paramIn, boolean isOK) {
	}

}
