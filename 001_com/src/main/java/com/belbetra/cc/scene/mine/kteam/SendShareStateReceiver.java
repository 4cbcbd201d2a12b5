/*
 * Receives each share-state broadcast and sends one heartbeat to the server. The heartbeat carries
 * the signed-in kuid, map-centre coordinates, the current share status, the share code and the
 * team id when a team exists. The share code is cached statically across broadcasts and reloaded
 * from settings whenever empty. A status other than 1 clears the cache and stops further
 * reporting.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belbetra.log.CldLog;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKSendShareHeartParm;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;

/**
 * 分享行程时，向服务器发送当前状态
 *
 */
public class SendShareStateReceiver extends BroadcastReceiver {
	public static final String ACTION_SEND_SHARE_STATE = "com.belbetra.action.sendShareState";
	private static String scode;

	@Override
	public void onReceive(Context context, Intent intent) {
		CldKSendShareHeartParm parm = new CldKSendShareHeartParm();
		parm.kuid = (int) CldKAccountAPI.getInstance().getKuid();
		HPDefine.HPWPoint point = CldMapApi.getNMapCenter();
		// With no map centre, the report coordinates keep their default values.
		if (point != null) {
			parm.reportx = (int) point.x;
			parm.reporty = (int) point.y;
		}
		parm.status = CldKTUtils.getInstance().shareState;
		CldLog.i("szg", "send share state=" + parm.status);
		// Reads settings only on the first send or after a stop cleared the cache.
		if (TextUtils.isEmpty(scode)) {
			scode = CldSetting.getString("share_trip_scode");
		}
		parm.scode = scode;
		Log.i("szg", "send share state,scode=" + parm.scode); 
		CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
		if (myTeam != null) {
			parm.tid = myTeam.tid;
		}
		CldKTeamAPI.getInstance().sendShareHeart(parm, new CldKPubAPI.ICldResultListener() {
			@Override
			public void onGetResult(int retCode) {
				CldLog.i("szg", "send share state retCode=" + retCode);
			}
		});
		// 分享已不在进行中时停止上报
		if (parm.status != 1) {
			CldLog.i("szg", "recv share state=" + parm.status);
			CldLog.i("info", "delete scode from file");
			scode = null;
			CldKTUtils.getInstance().stopReportShareState(context);
		}
	}
}
