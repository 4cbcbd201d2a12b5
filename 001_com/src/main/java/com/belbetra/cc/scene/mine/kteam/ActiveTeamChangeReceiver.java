/*
 * Resets cached team-invitation state whenever a broadcast says the common or shared active team
 * has changed. Both actions clear invite states, share states and return-invite records in the
 * loaded cache. They also turn off the setting that suppresses the return-team invite prompt and
 * drop the cached road condition description.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbetra.log.CldLog;
import com.belbetra.setting.CldSetting;

public class ActiveTeamChangeReceiver extends BroadcastReceiver {
	public static String commonActiveChangeAction = "com.belbetra.action.commonActiveChange";
	public static String shareActiveChangeAction = "com.belbetra.action.shareActiveChange";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both actions get the same reset; any other action falls through with no effect.
		if (action.equals(commonActiveChangeAction) || action.equals(shareActiveChangeAction)) {
			CldKTCache ktCache = CldKTCache.loadParam();
			ktCache.deleteAllInviteState();
			ktCache.deleteAllShareState();
			ktCache.clearAllReturnInviteRecord();
			CldSetting.put("switch_send_return_team_invite_not_prompt", false);
			CldKTUtils.getInstance().roadConditonDescStr =  null;
			CldLog.i("info", "onRecv,clear invite state");
		}
	}

}
