package cld.proj.scene.navi;

import android.content.Context;
import android.os.Message;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ISceneObserver;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldWindowModeManager;

/**
 * On MSG_ID_NAVI_MIN (2181), ends a pending protocol execution and reports navigation as in the background.
 */
public class ProjHomeObserver implements ISceneObserver {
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
		if(message.what == CldModeUtils.CLDMessageId.MSG_ID_NAVI_MIN){
			// The flag is cleared here, so later MSG_ID_NAVI_MIN messages do nothing until it is set again.
			if (ProtocolUtils.isProExecute) {
				Context context = CldNaviCtx.getAppContext().getApplicationContext();
				HUDWindowManager mgr = HUDWindowManager.getInstance(context);
				// The window mode resumes only when the HUD manager exists and has its view added.
				if (mgr != null && mgr.isAddView())
					CldWindowModeManager.onResume();
				ProtocolUtils.isProExecute = false;
				ProtocolUtils.getInstance().sendNaviBackground(true);
			}
			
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
