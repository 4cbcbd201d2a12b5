/*
 * Receives a broadcast whose extras carry a list of CldSysMessage under "lstOfSysMsg" and
 * dispatches it. Each message is sorted by type into egg, H5 (only if it has a hyperlink) and team
 * lists. H5 messages get their own notification, team messages go to CldKTSysMsgUtils, and egg
 * messages make the app play a notice sound and then speak a summary. Unless every received
 * message was an H5 message, a general notification is built from the full list.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belbetra.cc.scene.mine.kteam.CldKTSysMsgUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil.CldKMessageType;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;

import java.util.ArrayList;
import java.util.List;

public class CldSysMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<CldSysMessage> lstOfEggMsg = new ArrayList<CldSysMessage>();
		ArrayList<CldSysMessage> lstOfH5Msg = new ArrayList<CldSysMessage>();
		ArrayList<CldSysMessage> lstOfTeamMsg = new ArrayList<CldSysMessage>();
		CldLog.d("msgReceive", "收到消息广播");
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// Unchecked cast: the extra is assumed to hold a List of CldSysMessage; any other
				// type would throw ClassCastException here.
				List<CldSysMessage> lstRec = (List<CldSysMessage>)bundle.get("lstOfSysMsg");
				if(lstRec == null){
					CldLog.e("ols_msg", "rec msgLst is null!");
				}else{
					// If the engine core is not ready, the whole broadcast is dropped with no
					// notification of any kind.
					if(!CldEngine.getInstance().isCoreInitOK()){
						return;
					}
					String voice = "";
					// voice is non-empty only when the list is non-empty, and the egg branch below
					// needs it non-empty before it replaces it with the egg text.
					if(lstRec.size() == 1){
						voice = "收到一条系统消息";
					}else if(lstRec.size() > 1){
						voice = "收到多条系统消息";
					}
					if(lstRec != null && lstRec.size()>0){
						for(int i=0; i < lstRec.size(); i++){
							CldSysMessage sysMsg = lstRec.get(i);
							if(sysMsg != null){
								// An H5 message with an empty hyperlink goes into none of the
								// three lists, but it still counts in the general notification
								// below.
								if(sysMsg.getMsgType() == CldKMessageType.EGG_MSG){
									//路况彩蛋消息
									lstOfEggMsg.add(sysMsg);
								}else if(sysMsg.getMsgType() == CldKMessageType.H5ACT_MSG 
										&& !TextUtils.isEmpty(lstRec.get(i).getHyperlink())){
									//将H5消息筛选出来
									lstOfH5Msg.add(lstRec.get(i));
								}else if(sysMsg.getMsgType() == CldKMessageType.TEAM_MSG){
									//组队消息
									lstOfTeamMsg.add(sysMsg);
								}
							}
						}
					}
					
					//创建H5活动消息
					if(lstOfH5Msg.size() > 0){
						CldKMessageUtil.getInstance().createH5ActNotification(context, lstOfH5Msg, true);
					}
					
					//创建组队调度消息
					if(lstOfTeamMsg.size() > 0){
						CldKTSysMsgUtils.handleTeamMsg(lstOfTeamMsg);
					}
					
					if(CldNvBaseEnv.getAppContext() != null && !TextUtils.isEmpty(voice)
							&& lstOfEggMsg != null && lstOfEggMsg.size() > 0){
						//播放消息提示音
						CldModeUtils.isPlayVoice = true;
						CldModeUtils.playNoticeVoice();
						//播放用户提示信息
						if(lstOfEggMsg.size() == 1 && lstOfEggMsg.get(0) != null){
							if(TextUtils.isEmpty(lstOfEggMsg.get(0).getContent())){
								voice= "路况彩蛋";
							}else{
								voice = "路况彩蛋:"+ lstOfEggMsg.get(0).getContent();
							}
							CldLog.d("ols_msg", lstOfEggMsg.get(0).getHyperlink());
						}else{
							// Example: three egg messages give a spoken text saying three egg
							// messages were received; with exactly one, its content is read out
							// when it has any.
							voice = "收到"+ lstOfEggMsg.size() +"条路况彩蛋消息";
						}
						CldLog.d("ols_msg", voice);
						// Lets the notice sound play before the speech: posted 1.2 s later, so the
						// thread running onReceive is not blocked meanwhile.
						final String eggVoice = voice;
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								CldModeUtils.PlayVoice(new String[]{eggVoice},1,-1);
							}
						}, 1200L);
					}
					
					//创建推送消息和弹消息框
					//如果存在H5消息还需要创建H5的消息推送
					if(lstOfH5Msg.size() != lstRec.size()){
						CldKMessageUtil.getInstance().createNewMsgNotification(context, lstRec, true);
					}
				}
			}
		}
	}
}
