/*
 * Scene observer that, on the navigation-minimize message, hides navigation using the fragment's
 * context; all other messages and every lifecycle callback leave state untouched.
 */
package cld.proj.scene.navi;

import android.os.Message;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ISceneObserver;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.ivr.CommonActionExecutor;

/**
 * Reacts only to MSG_ID_NAVI_MIN (2181); every lifecycle callback is empty.
 */
public class ProjEmuObserver implements ISceneObserver {
	@Override
	public void onBeforeInit(HMIModuleFragment fragment) {
	}

	@Override
	public void onAfterInit(HMIModuleFragment fragment) {
	}

	@Override
	public void onDestroyView(HMIModuleFragment fragment) {
	}
	
	@Override
	public boolean onHandleMessage(HMIModuleFragment fragment, Message message) {

		// 离开界面时隐藏导航
		if(message.what == CldModeUtils.CLDMessageId.MSG_ID_NAVI_MIN){
			// The fragment's context is passed, so the fragment must still be attached when the
			// message arrives.
			CommonActionExecutor.hideNavi(fragment.getContext());
		}
		
		// Always returns false, even after handling MSG_ID_NAVI_MIN.
		return false;
	}
	
	@Override
	public void onResume(HMIModuleFragment fragment) {
	}

	@Override
	public void onPause(HMIModuleFragment fragment) {
	}

	@Override
	public void onClose(HMIModuleFragment fragment) {
	}

	@Override
	public void onReEnter(HMIModuleFragment fragment) {
		
	}

	@Override
	public void onStart(HMIModuleFragment fragment) {
		
	}

	@Override
	public void onStop(HMIModuleFragment fragment) {

	}

	@Override
	public void onRestart(HMIModuleFragment fragment) {
	}

}
