/*
 * Handles the session-invalid broadcast sent by CldPushService.checkSession and reports the
 * invalidation to the account API on the OLS thread pool rather than on the receiver's thread.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.tools.CldOlsThreadPool;

public class CldSessionInvalidReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final int errCode = intent.getIntExtra("errCode", 0);
            final String session = intent.getStringExtra("session");
            CldLog.d("ols", "sessionInvalid" + errCode + "," + session);
            // Broadcasts with an empty session, or one that no longer matches the current session,
            // are ignored, so a session already replaced is never invalidated.
            if (!TextUtils.isEmpty(session)
                    && session.equals(CldKAccountAPI.getInstance().getSession())) {
                CldOlsThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        CldKAccountAPI.getInstance().sessionInvalid(errCode, 0);
                    }
                });
            }
        }
    }
}
