/*
 * Extends the float-window settings page so that switching the float window on checks the overlay
 * permission first. Three flags are loaded from MapFloatWindowHelper at construction and changed
 * by OnClick or by a MSG_UPDATE_UI result. After each change the list is redrawn through mList and
 * the flags are saved back in the same order.
 */
package cld.proj.scene.mine;

import android.os.Build;
import android.provider.Settings;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.MapFloatWindowHelper;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.setting.MDFloatWindow;
import com.belbetra.cc.util.SomeArgs;

public class ProjMDFloatWindow extends MDFloatWindow {
	
	/**
	 * Sent with null arguments by OnClick when the overlay permission is missing, before any flag
	 * changes.
	 */
	public static final int MSG_REQUEST_ALERTWINDOW_PERMISSION = CldMsgId.getAutoMsgID();
	/**
	 * Allocated like the request ID, so no other class's auto-assigned ID can equal it.
	 */
	public static final int	MSG_UPDATE_UI	= CldMsgId.getAutoMsgID();
	

	public ProjMDFloatWindow(HMIModuleFragment fragment) {
		super(fragment);
		// The index order here matches the argument order later passed to saveStatus.
		boolean[] oldStatus = MapFloatWindowHelper.restoreStatus();
		checked = oldStatus[0];
		checked1 = oldStatus[1];
		checked2 = oldStatus[2];
	}

	@Override
	public void OnClick(HFBaseWidget widget, final HFLayerWidget unit, final int value) {
		ListLayer layer = ListLayer.toEnum(value);
		if (layer != null) {
			switch (layer) {
			case FloatSetUp:
				// Only the off-to-on path on API 23 and later is handled here; turning the window
				// off, and any click below API 23, falls through to the parent handler.
				if(!checked){
					if (Build.VERSION.SDK_INT >= 23) {
						// Turning the float window on needs the overlay permission first
						if (!Settings.canDrawOverlays(CldNaviCtx.getAppContext())) {
							// No flag changes before this return, so the switch stays off here;
							// onReciveMsg toggles it when a MSG_UPDATE_UI message carries result
							// code 1.
							HFModesManager.sendMessage(null, MSG_REQUEST_ALERTWINDOW_PERMISSION, null, null);
							return;
						}
						checked = !checked;
						// When neither sub-option is set, the first one is switched on, so at
						// least one is on after enabling.
						if (!checked1 && !checked2) {
							checked1 = true;
							checked2 = false;
						}
						mList.notifyDataChanged();
						// Saving is needed as well as redrawing: the constructor reads
						// restoreStatus, so without it the change is lost the next time the page
						// is built.
						MapFloatWindowHelper.saveStatus(checked, checked1, checked2);
						return;
					}
				}
				break;
			default:
				break;
			}
		}
		super.OnClick(widget, unit, value);
	}

	@Override
	public void onReciveMsg(int msgID, Object wParam) {
		// Only a SomeArgs payload whose arg1 equals 1 is handled here; any other message, payload
		// or result code goes to the parent handler.
		if (msgID == MSG_UPDATE_UI && null != wParam && wParam instanceof SomeArgs) {
            SomeArgs sm = (SomeArgs) wParam;
            int resultCode = (int) sm.arg1;
            if (1 == resultCode) {
                checked = !checked;
                // Unlike OnClick, this forces the first sub-option on and clears the second
                // whenever the first is off, even if the second was set.
                if (!checked1) {
                    checked1 = true;
                    checked2 = false;
                }
                mList.notifyDataChanged();
                MapFloatWindowHelper.saveStatus(checked, checked1, checked2);
                return;
            }
        }
		super.onReciveMsg(msgID, wParam);
	}
	
}
