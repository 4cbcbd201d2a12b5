/*
 * Turns raw system messages into team, route-share and WeChat actions. handleTeamMsg parses each
 * team message with parseTeamMessage into a CldTeamComd, sorts it into a per-type pending list
 * that is emptied at the start of every batch, and returns the messages it did not consume. It
 * then runs at most one dissolve, kick-out or out-data handler and at most one invite-style
 * handler. Each handler appends to a static history list that survives between batches, acts only
 * on its newest entry, and clears that list once the entry is shown or forwarded.
 * handleOnWaitTeamOutterMsg replays history that is still pending.
 */
package com.belbetra.cc.util.kteam;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldHeadOnMap;
import com.belbetra.cc.scene.mine.kteam.CldKTCache;
import com.belbetra.cc.scene.mine.kteam.CldKTInnerMsgUtils;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldModeShareDetails;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil.CldKMessageType;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.cc.util.share.CldShareKUtil;
import com.belbetra.cc.wechat.CldWeChatPosItem;
import com.belbetra.cc.wechat.CldWeChatPosition;
import com.belbetra.cc.wechat.CldWeChatUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.sap.bean.CldSapKMParm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 系统消息处理类
 * 
 */
public class CldKTSysMsgUtils {

    /* 消息优先级 */ 
	public enum CldTeamMsgPriority {
		/* 正常的 */ 
		eNormal, 
	}


	/* 系统消息类型 */ 
	public static class CldTeamMsgType {

		/* 邀请入队 */ 
		public static final int TEAM_INVITE_JOIN = 1001;

		/* 车队解散 */ 
		public static final int TEAM_DISSOLVE = 1006;

		/* 车队被踢出 */ 
		public static final int TEAM_KICK_OUT = 1007;

		/* 自动退车队 */ 
		public static final int TEAM_OUT_DATA = 1008;

		/* 归队 */ 
		public static final int TEAM_RETURN = 1010;

		/* 轨迹分享到车队 */ 
		public static final int TEAM_SHARE_TRIP = 1011;

		/* 同路车队发出的归队邀请 */ 
		public static final int SAME_WAY_TEAM_RETURN_INVITE = 1012;

		/* 同路车队即将失效 */ 
		public static final int SAME_WAY_TEAM_INVALID = 1013;

		/* 车队解散,来自uat */ 
		public static final int TEAM_DISSOLVE_UAT = 2006;

		/* 车队被踢出,来自uat */ 
		public static final int TEAM_KICK_OUT_UAT = 2007;

		/* 自动退车队,来自UAT */ 
		public static final int TEAM_OUT_DATA_UAT = 2008;

		/* 来自KF的路线分享信息 */ 
		public static final int MAPSHARE_FROM_KF_INVALID = 3001;
		/**
		 * parseTeamMessage acts on these two types directly and returns null for them, so
		 * handleTeamMsg hands the original message back in its result list.
		 */
		public static final int MSG_WECHAT_STATE = 4001;/*微信车机*/
		public static final int MSG_WECHAT_POI_INFO = 4002;/*微信地图分享*/
	}


	/* 组队命令类 */ 
	public static class CldTeamComd {

		/* 消息类型 */ 
		public int type;
		/* 消息内容 */ 
		public String content;
		/* 车队id */ 
		public int teamId;
		/* 车队名称 */ 
		public String teamName;
		/* 用户kuid */ 
		public long kuid;
		/* 用户名 */ 
		public String createUser;

		public CldTeamComd() {
		}
	}

	/* 一级消息体 */ 
	public static class CldTeamMsgEnity {

		/* 消息类型 */ 
		public int type;
		/* 消息内容 */ 
		public Object data;

		public CldTeamMsgEnity() {
		}
	}

	/* 组队事件子类 */ 
	public static class CldTeamMsgSubEnity extends CldTeamMsgEnity {

		/* 消息类型 */ 
		public int type;
		/* 内容 */ 
		public Object data;
		/**
		 * The type and data fields above hide those of CldTeamMsgEnity. handleTeamMsg writes them
		 * through a CldTeamMsgSubEnity reference, so readers must use that type to see them.
		 * content is never written by handleTeamMsg; the command text travels inside data as
		 * CldTeamComd.content.
		 */
		public String content;
		/* 消息json */ 
		public String strJson;
		/* 下载时间 */ 
		public long downloadtime;
		/* 消息ID */ 
		public long messageid;

		public CldTeamMsgSubEnity() {
		}
	}


	/* 待处理的车队邀请队列 */ 
	private static List<CldTeamMsgSubEnity> lstOfInviteJoinMsg;
	/* 待处理的车队解散队列 */ 
	private static List<CldTeamMsgSubEnity> lstOfDissolveMsg;
	/* 待处理的车队踢出列表 */ 
	private static List<CldTeamMsgSubEnity> lstOfKickOutMsg;
	/* 待处理的车队自动退出列表 */ 
	private static List<CldTeamMsgSubEnity> lstOfOutDataMsg;
	/* 待处理的归队列表 */ 
	private static List<CldTeamMsgSubEnity> lstOfReturnMsg;
	/* 待处理的轨迹分享列表 */ 
	private static List<CldTeamMsgSubEnity> lstOfShareMsg;
	/* 待处理同路车队归队列表*/ 
	private static List<CldTeamMsgSubEnity> lstOfSameWayTeamInviteMsg;
	/* 待处理同路车队即将解散列表 */ 
	private static List<CldTeamMsgSubEnity> lstOfSameWayTeamInvalidMsg;
	static {
		// Pending lists hold only the current batch and are rebuilt by handleTeamMsg. The history
		// lists below keep entries across batches until a handler clears them.
		lstOfInviteJoinMsg = new ArrayList<CldTeamMsgSubEnity>();
		lstOfDissolveMsg = new ArrayList<CldTeamMsgSubEnity>();
		lstOfKickOutMsg = new ArrayList<CldTeamMsgSubEnity>();
		lstOfOutDataMsg = new ArrayList<CldTeamMsgSubEnity>();
		lstOfReturnMsg = new ArrayList<CldTeamMsgSubEnity>();
		lstOfShareMsg = new ArrayList<CldTeamMsgSubEnity>();
		lstOfSameWayTeamInviteMsg = new ArrayList<CldTeamMsgSubEnity>();
		lstOfSameWayTeamInvalidMsg = new ArrayList<CldTeamMsgSubEnity>();
	}

	/* 历史车队邀请列表 */ 
	private static List<CldTeamMsgSubEnity> lstHistoryInviteJoinMsg = new ArrayList<CldTeamMsgSubEnity>();
	/* 车队解散 历史消息 */ 
	private static List<CldTeamMsgSubEnity> lstHistoryDissolveMsg = new ArrayList<CldTeamMsgSubEnity>();
	/* 历史踢出队伍消息 */ 
	private static List<CldTeamMsgSubEnity> lstHistoryKickoutMsg = new ArrayList<CldTeamMsgSubEnity>();
	/* 历史队伍自动退出消息 */ 
	private static List<CldTeamMsgSubEnity> lstHistoryOutTimeMsg = new ArrayList<CldTeamMsgSubEnity>();
	/* 历史归队邀请消息 */ 
	private static List<CldTeamMsgSubEnity> lstHistoryReturnMsg = new ArrayList<CldTeamMsgSubEnity>();
	/* 历史轨迹分享消息 */ 
	private static List<CldTeamMsgSubEnity> lstHistoryShareMsg = new ArrayList<CldTeamMsgSubEnity>();
	/* 历史同路车队归队消息 */ 
	private static List<CldTeamMsgSubEnity> lstHistorySameWayInviteMsg = new ArrayList<CldTeamMsgSubEnity>();
	/* 历史同路车队即将解散消息 */ 
	private static List<CldTeamMsgSubEnity> lstHistorySameWayInvalidMsg = new ArrayList<CldTeamMsgSubEnity>();



	/** 解析组队消息内容 */ 
	public static CldTeamMsgEnity parseTeamMessage(String teamMsgContent, String createUser) {
		// Stays null for empty input, input without a '|', an unknown or unparsable type, too few
		// fields, and both WeChat types. Callers treat null as not a team command.
		CldTeamMsgEnity retMsgObj = null;
		if (!TextUtils.isEmpty(teamMsgContent)) {
			if (teamMsgContent.contains("|")) {
				CldLog.d("msg", teamMsgContent);
				// String.split drops trailing empty fields, so a sentinel is appended and then
				// discarded. For example, "1001|5|7|team|" becomes "1001|5|7|team||end", which
				// splits into six parts. values then keeps five of them, with an empty content
				// field, instead of four.
				String temp = teamMsgContent + "|end";
				String temps[] = temp.split("\\|");

				if (temps != null&&temps.length>1) {
					// values is temps without the trailing "end" sentinel. i and j advance
					// together, so this is a plain copy.
					String values[] = new String[temps.length - 1];
					for (int i = 0, j = 0; i < temps.length - 1; i++, j++) {
						values[j] = temps[i];
					}
					String s = values[0];
					//截取后的数据长度，根据情况判断小于3返回null
					int length = values.length;
					int type = -1;
					try{
						// A non-numeric type leaves -1, which matches no case, so the method
						// returns null.
						type = Integer.parseInt(s);
					}catch(Exception e){
					}
					switch (type) {
					default:
						break;
					// A route share needs three fields: type, team id and content. A non-numeric
					// team id breaks out and returns null. tmc.type is not set on this path.
					case CldTeamMsgType.MAPSHARE_FROM_KF_INVALID:
						if (length >= 3) {
							CldTeamComd tmc = new CldTeamComd();
							try{
								tmc.teamId = Integer.parseInt(values[1]);
							}catch (NumberFormatException e){
								break;
							}
							tmc.content = values[2];
							retMsgObj = new CldTeamMsgEnity();
							retMsgObj.type = type;
							retMsgObj.data = tmc;
						}
						break;
					
					// Fields 2 and 3 are the short and full names, and fields 4 and 5 are
					// longitude and latitude. With fewer than six fields, or a non-numeric value,
					// the try fails and both coordinates end at 0, which the check below rejects.
					// The names are read only after that check, so their indexes are in range. The
					// point is stored, saved to history, flagged for a prompt and a timer started,
					// but no entity is returned.
					case CldTeamMsgType.MSG_WECHAT_POI_INFO:
						if (!CldConfig.getIns().isNeedWeChat()) break;
						double lon=0;
						double lat=0;
						try {
							lon = Double.parseDouble(values[4]);
							lat = Double.parseDouble(values[5]);
						}catch (Exception e){
							lon = 0;
						}
						if(0 == lon && 0 == lat ) break;
						String name = values[2];
						if(TextUtils.isEmpty(name))break;
						String fullName = values[3];
						if(TextUtils.isEmpty(fullName))break;
						CldWeChatPosItem item = new CldWeChatPosItem(name,fullName,lat, lon);
						CldWeChatPosition.getIns().setWeChatPosList(item);
						CldWeChatPosition.getIns().saveToHistory(item);
						CldWeChatPosition.setNeedPrompt(true);
						CldWeChatPosition.getIns().startTimer();
						break;
					case CldTeamMsgType.MSG_WECHAT_STATE:
						//请求微信车机
						if (!CldConfig.getIns().isNeedWeChat()) break;
						// Only triggers a state query with the shared listener; no entity is
						// returned for this type either.
						CldWeChatUtils.getInstance().getWeChatState(CldWeChatUtils.getInstance().getWeChatListener());
						break;
					case CldTeamMsgType.TEAM_INVITE_JOIN:
					case CldTeamMsgType.TEAM_DISSOLVE:
					case CldTeamMsgType.TEAM_KICK_OUT:
					case CldTeamMsgType.TEAM_OUT_DATA:
					case CldTeamMsgType.TEAM_DISSOLVE_UAT:
					case CldTeamMsgType.TEAM_KICK_OUT_UAT:
					case CldTeamMsgType.TEAM_OUT_DATA_UAT:
					case CldTeamMsgType.TEAM_SHARE_TRIP:
					case CldTeamMsgType.TEAM_RETURN:
					case CldTeamMsgType.SAME_WAY_TEAM_RETURN_INVITE://归队
					case CldTeamMsgType.SAME_WAY_TEAM_INVALID:
						// Team commands need five fields: type, team id, kuid, team name and
						// content. Unparsable ids fall back to 0 instead of rejecting the message,
						// and an empty name or content becomes "".
						if (length >= 5) {
							CldTeamComd tmc = new CldTeamComd();
							tmc.type = type;
							try{
								tmc.teamId = Integer.parseInt(values[1]);
							}catch (Exception e){
								tmc.teamId = 0;
							}
							try{
								tmc.kuid = Long.parseLong(values[2]);
							}catch (Exception e){
								tmc.kuid = 0;
							}
							tmc.teamName = !TextUtils.isEmpty(values[3]) ? values[3] : "";
							tmc.content  = !TextUtils.isEmpty(values[4]) ? values[4] : "";

							// createUser defaults to the caller's value, which is the message's
							// creator or its source. Only share-trip and invite-join first try to
							// pull a name out of the content.
							switch (type) {
							case CldTeamMsgType.TEAM_DISSOLVE:
							case CldTeamMsgType.TEAM_DISSOLVE_UAT:
							case CldTeamMsgType.TEAM_KICK_OUT:
							case CldTeamMsgType.TEAM_KICK_OUT_UAT:
							case CldTeamMsgType.TEAM_OUT_DATA:
							case CldTeamMsgType.TEAM_OUT_DATA_UAT:
								tmc.createUser = createUser;
								break;

							case CldTeamMsgType.TEAM_RETURN:
								tmc.createUser = createUser;
								break;
							case CldTeamMsgType.TEAM_SHARE_TRIP:
								// Share content is split on "::". When there are at least seven
								// parts, index 6 is taken as the sharer's name; otherwise the
								// caller's name is kept.
								String[] array = parseShareTripMsgContent(tmc.content);
								if(array != null && array.length > 6){
									tmc.createUser = array[6];
								}else{
									tmc.createUser = createUser;
								}
								break;
							case CldTeamMsgType.TEAM_INVITE_JOIN:
								// Invite content is split on the word 邀请 and the text before it
								// becomes the inviter, so "abc邀请您…" gives "abc". Without the word,
								// split returns one part and the caller's name is kept. Content
								// that starts with the word yields an empty name.
								String[] array2 = parseInviteJoinMsgContent(tmc.content);
								if(array2 != null && array2.length > 1){
									tmc.createUser = array2[0];
								}else{
									tmc.createUser = createUser;
								}
								break;
							default:
								tmc.createUser = createUser;
								break;
							}
							retMsgObj = new CldTeamMsgEnity();
							retMsgObj.type = type;
							retMsgObj.data = tmc;
						}
						break;
					}
				}
			}
		}
		return retMsgObj;
	}

	/**
	 * Returns null for null or empty content, which the caller treats like too few parts.
	 */
	private static String[] parseShareTripMsgContent(String msgContent) {
		if(!TextUtils.isEmpty(msgContent)){
			return msgContent.split("::");
		}
		return null;
	}
	
	private static String[] parseInviteJoinMsgContent(String msgContent) {
		if(!TextUtils.isEmpty(msgContent)){
			return msgContent.split("邀请");
		}
		return null;
	}

	/** 处理组队消息 */ 
	public static List<CldSapKMParm.CldSysMessage> handleTeamMsg(List<CldSapKMParm.CldSysMessage> list) {
		// Collects every message this method does not fully consume, so the caller can treat them
		// as ordinary messages.
		List<CldSapKMParm.CldSysMessage> inValList = new ArrayList<CldSapKMParm.CldSysMessage>();
		//无车队模式，只做数据装载
		if (!CldConfig.getIns().isNeedKTeam()) {
			// With team features off, every input message, including null entries, is returned
			// unchanged and no pending list is touched.
			if (list != null) {
				for (Iterator<CldSapKMParm.CldSysMessage> i = list.iterator(); i
						.hasNext();) {
					CldSapKMParm.CldSysMessage sysMsg = i.next();
					inValList.add(sysMsg);
				}
			}
		} else {
			// Anything left from the previous call is discarded here, including entries whose
			// handler did not run. History lists are not cleared.
			if(lstOfInviteJoinMsg != null) lstOfInviteJoinMsg.clear();
			if(lstOfDissolveMsg != null) lstOfDissolveMsg.clear();
			if(lstOfKickOutMsg != null) lstOfKickOutMsg.clear();
			if(lstOfOutDataMsg != null) lstOfOutDataMsg.clear();
			if(lstOfReturnMsg != null) lstOfReturnMsg.clear();
			if(lstOfShareMsg != null) lstOfShareMsg.clear();
			if(lstOfSameWayTeamInviteMsg != null) lstOfSameWayTeamInviteMsg.clear();
			if(lstOfSameWayTeamInvalidMsg != null) lstOfSameWayTeamInvalidMsg.clear();

			// flag records the first destructive message of the batch (2 dissolve, 3 kick-out, 4
			// out-data) and teamid records its team. Later messages of these types do not
			// overwrite either, because each sets flag only while it is still 0.
			int flag = 0;
			int teamid = 0;
			if (list != null && list.size() > 0) {
				for (Iterator<CldSapKMParm.CldSysMessage> i = list.iterator(); i.hasNext();) {
					CldSapKMParm.CldSysMessage sysMsg = i.next();
					if (sysMsg != null) {
						if (sysMsg.getMsgType() != CldKMessageType.TEAM_MSG) {
							//非组队消息 不处理
							inValList.add(sysMsg);
						} else {
							//组队消息 具体处理
							String createUser = sysMsg.getCreateuser();
							// Falls back to the message's source when no creator is set;
							// parseTeamMessage uses this as the default sender name.
							if(TextUtils.isEmpty(createUser)){
								createUser = sysMsg.getWherecomfrom();
							}
							CldTeamMsgEnity entity = parseTeamMessage(sysMsg.getContent(), createUser);
							if (entity == null) {
								//无法解析的组队消息，不处理
								inValList.add(sysMsg);
							} else {
								// Carries the original message's download time, JSON and id
								// alongside the parsed command, so handlers and CldModeHome can
								// refer back to it.
								CldTeamMsgSubEnity subEnity = new CldTeamMsgSubEnity();
								subEnity.type = entity.type;
								subEnity.downloadtime = sysMsg.getDownloadTime();
								subEnity.data = entity.data;
								subEnity.strJson = sysMsg.getStrJson();
								subEnity.messageid = sysMsg.getMessageId();
								switch (subEnity.type) {
								case CldTeamMsgType.TEAM_INVITE_JOIN:
									if (lstOfInviteJoinMsg != null) {
										lstOfInviteJoinMsg.add(subEnity);
									}
									break;
								case CldTeamMsgType.TEAM_SHARE_TRIP:
									if(lstOfShareMsg != null){
										lstOfShareMsg.add(subEnity);
									}
									break;
								case CldTeamMsgType.TEAM_OUT_DATA:
									// An out-data or dissolve message for a team named 同路车队 is
									// also returned as an ordinary message, besides being queued.
									// The cast relies on the five-field branch of
									// parseTeamMessage, which always stores a CldTeamComd in data.
									CldTeamComd data =(CldTeamComd) entity.data;
									if(!TextUtils.isEmpty(data.teamName) && data.teamName.equals("同路车队")){
										inValList.add(sysMsg);
									}
									if (lstOfOutDataMsg != null) {
										lstOfOutDataMsg.add(subEnity);
										if (flag <= 0) {
											flag = 4;
											if (entity.data != null
													&& entity.data instanceof CldTeamComd) {
												teamid = ((CldTeamComd) entity.data).teamId;
											}
										}
									}
									break;
								case CldTeamMsgType.TEAM_KICK_OUT:
									if (lstOfKickOutMsg != null) {
										lstOfKickOutMsg.add(subEnity);
										if (flag <= 0) {
											flag = 3;
											if (entity.data != null
													&& entity.data instanceof CldTeamComd) {
												teamid = ((CldTeamComd) entity.data).teamId;
											}
										}
									}
									break;
								case CldTeamMsgType.TEAM_DISSOLVE:
									CldTeamComd data2 =(CldTeamComd) entity.data;
									if(!TextUtils.isEmpty(data2.teamName) && data2.teamName.equals("同路车队")){
										inValList.add(sysMsg);
									}
									if (lstOfDissolveMsg != null) {
										lstOfDissolveMsg.add(subEnity);
										if (flag <= 0) {
											flag = 2;
											if (entity.data != null
													&& entity.data instanceof CldTeamComd) {
												teamid = ((CldTeamComd) entity.data).teamId;
											}
										}
									}
									break;
								case CldTeamMsgType.TEAM_RETURN:
									if(lstOfReturnMsg != null){
										lstOfReturnMsg.add(subEnity);
									}
									break;
								case CldTeamMsgType.SAME_WAY_TEAM_RETURN_INVITE:
									if(lstOfSameWayTeamInviteMsg != null){
										lstOfSameWayTeamInviteMsg.add(subEnity);
									}
									inValList.add(sysMsg);//同时作为普通消息返回
									break;
								case CldTeamMsgType.SAME_WAY_TEAM_INVALID:
									if(lstOfSameWayTeamInvalidMsg != null){
										lstOfSameWayTeamInvalidMsg.add(subEnity);
									}
									inValList.add(sysMsg);//同时作为普通消息返回
									break;
								case CldTeamMsgType.MAPSHARE_FROM_KF_INVALID:
									// Route shares are not queued: the CldTeamComd is posted
									// straight to the home mode and the message counts as
									// consumed.
									HFModesManager.sendMessage(null, CldModeHome.MSG_ID_MAPSHARE_KF_SHARE, entity.data, null);
									break;
								default:
									break;
								}
							}

						}

					}
				}
                //所有消息处理完成
				handAllMsgDeal();

				// handAllMsgDeal has just requested a team refresh. onTeamInActive then runs only
				// when the team named by the first destructive message is the team currently
				// joined. If flag is still 0, teamid stays 0 and the switch below does nothing.
				CldKJoinTeam myJoinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
				boolean isNeedDeal = false;
				if(myJoinTeam != null && myJoinTeam.tid == teamid){
					isNeedDeal = true;
				}

				switch (flag) {
				case 2://接收到车队解散消息
					if(isNeedDeal){
						CldKTUtils.getInstance().onTeamInActive();
					}
					handleTeamDissolveMsg(lstOfDissolveMsg);
					break;
				case 3://接收到车队踢出消息
					if(isNeedDeal){
						CldKTUtils.getInstance().onTeamInActive();
					}
					handleTeamKickOutMsg(lstOfKickOutMsg);
					break;
				case 4://接收到车队自动退出消息
					if(isNeedDeal){
						CldKTUtils.getInstance().onTeamInActive();
					}
					/*
					 * 只处理第一条
					 */
					if (lstOfOutDataMsg != null && lstOfOutDataMsg.size() > 0) {
						// Only the first queued out-data message decides. If its kuid equals the
						// logged-in user's, the notice for the whole batch is skipped, though
						// onTeamInActive may already have run above.
						CldTeamMsgSubEnity enity = lstOfOutDataMsg.get(0);
						CldTeamComd msg = (CldTeamComd) enity.data;
						long myMsgUser = msg.kuid;
						//判断消息是否为自己操作发出的，如果不是则处理，否则不处理
						if(myMsgUser != CldKAccountAPI.getInstance().getKuid())
							handleTeamOutTimeMsg(lstOfOutDataMsg);
					}
					break;
				}
				//轨迹分享
				if (lstOfShareMsg != null && lstOfShareMsg.size() > 0) {
					handleTeamShareMsg(lstOfShareMsg);
				}else if (lstOfInviteJoinMsg != null && lstOfInviteJoinMsg.size() > 0) {
					handleTeamInviteJoinMsg(lstOfInviteJoinMsg);
				}else if(lstOfReturnMsg != null && lstOfReturnMsg.size() > 0){
					handleTeamReturnMsg(lstOfReturnMsg);
				} else if (lstOfSameWayTeamInviteMsg != null && lstOfSameWayTeamInviteMsg.size() > 0) {
					handleSameWayTeamReturnInviteMsg(lstOfSameWayTeamInviteMsg);
				} else if (lstOfSameWayTeamInvalidMsg != null && lstOfSameWayTeamInvalidMsg.size() > 0) {
					handleSameWayTeamInvalidMsg(lstOfSameWayTeamInvalidMsg);
				}
			}

		}
		return inValList;
	}

	/**
	 * Appends the batch to history, then reads the newest entry. If that entry's content holds
	 * "::", the text after it is parsed as the remaining time. The list is not cleared in this
	 * method, so it grows with each call and only its last element is used.
	 */
	private static void handleSameWayTeamInvalidMsg(List<CldTeamMsgSubEnity> lstOfSameWayTeamWillDissolveMsg) {

		if(lstHistorySameWayInvalidMsg != null && lstOfSameWayTeamWillDissolveMsg != null){
			lstHistorySameWayInvalidMsg.addAll(lstOfSameWayTeamWillDissolveMsg);
		}
		// 只处理历史队列的最后一个消息,其他忽略
		if (lstHistorySameWayInvalidMsg != null
				&& lstHistorySameWayInvalidMsg.size() > 0) {

			CldTeamMsgSubEnity entity = lstHistorySameWayInvalidMsg
					.get(lstHistorySameWayInvalidMsg.size() - 1);
			CldTeamComd msg = (CldTeamComd) entity.data;
			String content = msg.content;
			if(!TextUtils.isEmpty(content) && content.contains("::")){
				// The -1 limit keeps empty parts, and the contains check guarantees split[1]
				// exists. "x::30" yields 30, while "x::" yields an empty string, fails parsing and
				// returns before anything is saved.
				String[] split = content.split("::", -1);
				String remainTimeToDissolve = split[1];
				int remainTimeToDissolveInt = 0;
				try {
					remainTimeToDissolveInt = Integer.parseInt(remainTimeToDissolve);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				// The home mode is notified only when the message is for the team this user is in,
				// but the remaining time is cached for any team id.
				CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
				if(myTeam != null && myTeam.tid == msg.teamId){
					//判断当前车队是不是要解散的车队
					HFModesManager.sendMessage(null, CldKTUtils.KTMsgID.MSG_ID_SAME_WAY_TEAM_INVALID, remainTimeToDissolveInt,null);
				}
				CldKTCache cldKTCache = CldKTCache.loadParam();
				cldKTCache.saveSameWayTeam(msg.teamId,remainTimeToDissolveInt);
			}
		}
	
	}

	/**
	 * Follows the same pattern as the other invite-style handlers. The difference is that both
	 * ignoring and the countdown expiring also refresh the team list through requestMyTeamList.
	 */
	private static void handleSameWayTeamReturnInviteMsg(List<CldTeamMsgSubEnity> lstSameWayInviteMsg) {
		
		if(lstHistorySameWayInviteMsg != null && lstSameWayInviteMsg != null){
			lstHistorySameWayInviteMsg.addAll(lstSameWayInviteMsg);
		}
		// 只处理历史队列的最后一个消息,其他忽略
		if (lstHistorySameWayInviteMsg != null
				&& lstHistorySameWayInviteMsg.size() > 0) {

			// If the current mode is not an HMIModuleFragment, nothing is shown and the history is
			// kept for a later call.
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				final HMIModuleFragment fragment = (HMIModuleFragment) mode;
				// A negative environment asks CldKTUtils to recheck team messages and keeps the
				// history. Values 3 to 5 forward the newest entry to the home mode; any other
				// value shows a dialog.
				final int env = CldKTInnerMsgUtils.getCurEnv();
				if (env < 0) {// 环境有问题
					CldKTUtils.getInstance().checkTeamMsg();
				}  else {
					switch (env) {
					case 3:
					case 4:
					case 5:
						CldTeamMsgSubEnity entity = lstHistorySameWayInviteMsg
								.get(lstHistorySameWayInviteMsg.size() - 1);
						HFModesManager.sendMessage(null, CldModeHome.MSG_ID_INVITE_JOIN, entity,
								null);
						// Clearing after forwarding drops older queued invites rather than showing
						// them later.
						lstHistorySameWayInviteMsg.clear();
						break;

					default:
						// The voice plays before the dialog is built; the other invite-style
						// handlers play it after show().
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eReturnSameWayTeam);
						new BaseCommonDialog(fragment, "RoomsToast",
								"Invitation", new String[] { "btnLater1",
								"btnAdd" }) {
							// Filled in onInitDlg, so onClickDlg relies on initialisation having
							// run before any click.
							CldTeamMsgSubEnity enity;
							CldTeamComd msg;
							boolean needRecoverIme = false;
							@Override
							public void onClickDlg(HFBaseWidget widget) {
								// Restores the soft keyboard that onInitDlg hid. A dismissal by
								// the countdown does not restore it.
								if(needRecoverIme){
									InputMethodManager.getInstance(
											HFModesManager.getContext()).show(null);
								}
								switch (widget.getId()) {
								case 0://确定
									dismiss();
									CldKTUtils.getInstance().handleReturnOperationWhenRecvSameWayReturnMsg(getContext(),fragment,msg.teamId);
									break;
								case 1://忽略
									dismiss();
									// Ignoring and the countdown expiring both refresh the team
									// list without a listener.
									CldKTeamAPI.getInstance().requestMyTeamList(null);
									break;
								default:
									break;
								}
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								// Reads the newest entry at display time and clears the history at
								// the end, so invites arriving before then are folded into this
								// one dialog.
								enity = lstHistorySameWayInviteMsg
										.get(lstHistorySameWayInviteMsg.size() - 1);
								msg = (CldTeamComd) enity.data;
								layer.getLabel("lblMessage3").setText("同路邀请");
								layer.getLabel("lblAddGroup").setText(msg.content);
								layer.getButton("btnLater1").setText("立即使用");
								final HFButtonWidget btnLater = layer.getButton("btnAdd");
								// The tag starts at 10 and each tick one second later decrements
								// it. After nine ticks it is 1, and the tenth tick, about 10 s in,
								// dismisses the dialog instead.
								btnLater.setText("忽略（10s）");
								btnLater.setTag(10);
								final Handler handler = btnLater.getObject().getHandler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										int second = (Integer) btnLater.getTag();
										if(second > 1){
											second = second - 1;
											btnLater.setTag(second);
											btnLater.setText("忽略（"+ second + "s）");
											handler.postDelayed(this,1000);
										}else{
											dismiss();
											CldKTeamAPI.getInstance().requestMyTeamList(null);
										}
									}
								}, 1000);
								if(InputMethodManager.getInstance(HFModesManager.getContext()).isKeyboardShow()){
									InputMethodManager.getInstance(HFModesManager.getContext()).hide(null);
									needRecoverIme = true;
								}
								lstHistorySameWayInviteMsg.clear();
							}
						}.show();
						break;
					}
				}
			}
		
		}
	}

	/**
	 * Runs after a batch is sorted. If any dissolve, kick-out or out-data message arrived, it
	 * re-requests the user's team, and on success requests the member list with an empty listener.
	 * errCode 24001 calls onUnJoinTeam and 26001 calls onTeamInActive; any other failure does
	 * nothing. Being public, it reads whatever the pending lists hold from the last batch.
	 */
	public static void handAllMsgDeal() {
		/*
		 * 收到解散，踢出，自动退出,处理车队列表
		 */
		if (((lstOfDissolveMsg != null && lstOfDissolveMsg.size() > 0)
				|| (lstOfKickOutMsg != null && lstOfKickOutMsg.size() > 0) || (lstOfOutDataMsg != null && lstOfOutDataMsg
				.size() > 0))) {
			CldKTeamAPI.getInstance().requestMyTeam(
					new CldBllKTeam.ICldKTeamInitlistener() {
						@Override
						public void onGetMyTeamInfo(int errCode, CldKJoinTeam myJoinTeam) {
							if (errCode == 0 && myJoinTeam != null) {
								// 请求车队成员信息
								CldKTeamAPI.getInstance().requestTeamMembers(myJoinTeam.tid,
										CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR, new CldBllKTeam.ICldKTeamMembersListener() {
											@Override
											public void onGetTeamMembers(
													int errCode,
													List<CldKTeamMember> lstOfMember) {}
										});	
							}else if(errCode == 24001){
								CldKTUtils.getInstance().onUnJoinTeam();
							}else if(errCode == 26001){
								CldKTUtils.getInstance().onTeamInActive();
							}
						}

					});
		}
	}

	/**
	 * Saves the inviter as a recent contact on every call, before deciding how to surface the
	 * newest invite. This happens even when the call is a replay or when nothing ends up shown.
	 */
	public static void handleTeamInviteJoinMsg(List<CldTeamMsgSubEnity> mList) {
		if(lstHistoryInviteJoinMsg != null && mList != null){
			lstHistoryInviteJoinMsg.addAll(mList);
		}
		// 只处理队列的最后一个消息,其他忽略
		if (lstHistoryInviteJoinMsg != null
				&& lstHistoryInviteJoinMsg.size() > 0) {
			CldTeamMsgSubEnity subEntity = lstHistoryInviteJoinMsg
					.get(lstHistoryInviteJoinMsg.size() - 1);
			CldTeamComd data = (CldTeamComd) subEntity.data;
			//删除数据库中该条历史记录,如果有的话
			CldContactDB.deletRecentlyContacts(data.kuid,CldKAccountAPI.getInstance().getKuid());//删除之前的，防止数据重复
			// createUser doubles as the phone number only when checkPhoneNum accepts it; otherwise
			// an empty phone number is saved with the name.
			String phoneNum = "";
			if(CldShareKUtil.checkPhoneNum(data.createUser))
				phoneNum = data.createUser;
			//保存至最近数据库
			CldContactDB.saveRecentlyContacts(phoneNum, data.createUser, data.kuid,CldKAccountAPI.getInstance().getKuid());
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				final HMIModuleFragment fragment = (HMIModuleFragment) mode;
				final int env = CldKTInnerMsgUtils.getCurEnv();
				if (env < 0) {// 环境有问题
					CldKTUtils.getInstance().checkTeamMsg();
				} else {
					switch (env) {
					case 3:
					case 4:
					case 5:
						CldTeamMsgSubEnity entity = lstHistoryInviteJoinMsg
								.get(lstHistoryInviteJoinMsg.size() - 1);
						HFModesManager.sendMessage(null, CldModeHome.MSG_ID_INVITE_JOIN, entity,
								null);
						lstHistoryInviteJoinMsg.clear();
						break;

					// Non-negative environments outside 0 to 8 reach the default branch, which
					// shows nothing and keeps the history.
					case 0:
					case 1:
					case 2:
					case 6:
					case 7:
					case 8:
						// The button array here is btnAdd then btnLater1, the reverse of the other
						// dialogs, and the click ids follow that order: 0 ignores and 1 joins.
						new BaseCommonDialog(fragment, "RoomsToast",
								"Invitation", new String[] { "btnAdd",
										"btnLater1" }) {
							CldTeamMsgSubEnity enity;
							CldTeamComd msg;
							boolean needRecoverIme = false;//是否需要恢复软键盘
							@Override
							public void onClickDlg(HFBaseWidget widget) {
								if(needRecoverIme){
									InputMethodManager.getInstance(
											HFModesManager.getContext()).show(null);
								}
								switch (widget.getId()) {
								case 0:// 忽略
									dismiss();
								
									break;
								case 1:// 立即
									CldKTUtils.getInstance().handleJoinTeamWhenRecvInviteJoinMsg(getContext(),fragment,msg.teamId);
									dismiss();
									break;
								default:
									break;
								}
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								enity = lstHistoryInviteJoinMsg
										.get(lstHistoryInviteJoinMsg.size() - 1);
								msg = (CldTeamComd) enity.data;
								// An empty inviter name, as when the content began with 邀请, is
								// replaced by the kuid as text.
								String userName = msg.createUser;
								if(TextUtils.isEmpty(userName))
									userName = msg.kuid + "";
								layer.getLabel("lblMessage3").setText("结伴共享");
								layer.getLabel("lblAddGroup").setText(
										userName + "邀请您加入车队共享行程,车队口令" + msg.teamId);
								layer.getButton("btnLater1").setText("立即加入");
								final HFButtonWidget btnLater1 = layer
										.getButton("btnAdd");
								btnLater1.setText("忽略（10s）");
								btnLater1.setTag(10);
								final Handler handler = btnLater1.getObject()
										.getHandler();
								// The countdown, keyboard handling and history clearing all sit
								// inside this null check. Without a handler, the dialog keeps a
								// fixed label and this method does not clear the history.
								if (handler != null) {
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											int second = (Integer) btnLater1
													.getTag();
											if (second > 1) {
												second = second - 1;
												btnLater1.setTag(second);
												btnLater1.setText("忽略（" + second
														+ "s）");
												handler.postDelayed(this, 1000);
											} else {
												dismiss();
											}

										}
									}, 1000);
									if(InputMethodManager.getInstance(HFModesManager.getContext()).isKeyboardShow()){
										InputMethodManager.getInstance(HFModesManager.getContext()).hide(null);
										needRecoverIme = true;
									}
									lstHistoryInviteJoinMsg.clear();
								}
							}
						}.show();
						// The voice plays only on the dialog path; the forwarding path stays
						// silent.
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eInvite);
						break;
					default:
						break;

					}
				}
			}
		}

	}

	/**
	 * 处理踢出队伍消息
	 * @param mList
	 */
	public static synchronized void handleTeamKickOutMsg(List<CldTeamMsgSubEnity> mList) {
		// This method and the dissolve and out-time handlers are synchronized on the class, so
		// those three never run at once. The invite-style handlers are not synchronized.
		Log.i("info", "SysMsg class,handle team kickout msg");
		if (lstHistoryKickoutMsg != null && mList != null) {
			lstHistoryKickoutMsg.addAll(mList);
		}
		//只处理最后一条数据
		if (lstHistoryKickoutMsg != null && lstHistoryKickoutMsg.size() > 0) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				final HMIModuleFragment fragment = (HMIModuleFragment) mode;
				final int env = CldKTInnerMsgUtils.getCurEnv();
				// Only a non-negative environment acts. Otherwise, or when the current mode is not
				// an HMIModuleFragment, the kick-out stays in history for
				// handleOnWaitTeamOutterMsg.
				if (env >= 0) {
					switch (env) {
					case 1:
					case 6:
					case 7:
						// In these environments a modal notice is shown, and both its button and
						// the back key leave the current mode. Elsewhere a toast is shown.
						new BaseCommonDialog(fragment, "RoomsToast",
								"GroupNews1", new String[] { "btnKnow" }) {

							@Override
							public void onClickDlg(HFBaseWidget widget) {
								dismiss();
								HFModesManager.exitMode();
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								layer.getLabel("lblMessage5").setText("结伴共享");
								layer.getLabel("lblContent1").setText("您已被移出车队");
							}
							
							@Override
							public boolean onKeyBack() {
								dismiss();
								HFModesManager.exitMode();
								return true;
							}

						}.show();
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eKicked);
						break;
					default:
						CldToast.showToast(HFModesManager.getContext(), "您已被移出车队");
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eKicked);
						break;

					}
					
					// Team member heads and the team-destination hotspot group are removed from
					// the map, whichever way the user was told.
					CldHeadOnMap.getInstance().clearHeads();
					CldHotSpotManager.getInstatnce().removeHotSpotGroup("KT_DEST_KEY");

					lstHistoryKickoutMsg.clear();
				}
			}
		}

	}

	/**
	 * 处理车队解散消息
	 * 
	 * @param mList
	 */
	public static synchronized void handleTeamDissolveMsg(List<CldTeamMsgSubEnity> mList) {
		// Follows the kick-out handler's structure, except that environment 8 also gets the modal
		// notice.
		if (lstHistoryDissolveMsg != null && mList != null) {
			lstHistoryDissolveMsg.addAll(mList);
		}
		// 只处理最后一条数据
		if (lstHistoryDissolveMsg != null && lstHistoryDissolveMsg.size() > 0) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				final HMIModuleFragment fragment = (HMIModuleFragment) mode;
				final int env = CldKTInnerMsgUtils.getCurEnv();
				if (env >= 0) {
					// This text is used only by the toast; the dialog sets its own wording in
					// onInitDlg.
					String tip = "车队已解散";
					switch (env) {
					case 1:
					case 6:
					case 7:
					case 8:
						new BaseCommonDialog(fragment, "RoomsToast",
								"GroupNews1", new String[] { "btnKnow" }) {
							@Override
							public void onClickDlg(HFBaseWidget widget) {
								dismiss();
								HFModesManager.exitMode();
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								layer.getLabel("lblMessage5").setText("结伴共享");
								String tip = "当前车队已解散";
								layer.getLabel("lblContent1").setText(tip);
							}
							
							@Override
							public boolean onKeyBack() {
								dismiss();
								HFModesManager.exitMode();
								return true;
							}
						}.show();
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eTeamDismiss);
						break;
					//其他界面直接toast提示
					default:
						CldToast.showToast(HFModesManager.getContext(), tip);
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eTeamDismiss);
						break;
					
					}
					CldHeadOnMap.getInstance().clearHeads();
					CldHotSpotManager.getInstatnce().removeHotSpotGroup("KT_DEST_KEY");
					lstHistoryDissolveMsg.clear();
				}
			}
		}
	}

	/**
	 * 处理自动退出消息
	 * 
	 * @param mList
	 */
	public static synchronized void handleTeamOutTimeMsg(List<CldTeamMsgSubEnity> mList) {
		// Only environment 1 gets the modal notice here; every other non-negative environment gets
		// a toast.
		if (lstHistoryOutTimeMsg != null && mList != null) {
			lstHistoryOutTimeMsg.addAll(mList);
		}
		// 只处理最后一条数据
		if (lstHistoryOutTimeMsg != null && lstHistoryOutTimeMsg.size() > 0) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				final HMIModuleFragment fragment = (HMIModuleFragment) mode;
				final int env = CldKTInnerMsgUtils.getCurEnv();
				if (env >= 0) {
					// isCreateQuit is not changed in this method, so the eTeamDismiss voice is the
					// one played.
					boolean isCreateQuit = false;
					String tip = "车队已解散";
					switch (env) {
					case 1:
						new BaseCommonDialog(fragment, "RoomsToast",
								"GroupNews1", new String[] { "btnKnow" }) {
							@Override
							public void onClickDlg(HFBaseWidget widget) {
								dismiss();
								HFModesManager.exitMode();
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								layer.getLabel("lblMessage5").setText("结伴共享");
								String tip = "您所在的车队已解散";
								layer.getLabel("lblContent1").setText(tip);
							}
							
							@Override
							public boolean onKeyBack() {
								dismiss();
								HFModesManager.exitMode();
								return true;
							}
						}.show();
						CldKTUtils.getInstance().playKTVoice(isCreateQuit?CldKTUtils.KTVoiceType.eTeamDismiss_1:CldKTUtils.KTVoiceType.eTeamDismiss);
						break;
					default:
						CldToast.showToast(HFModesManager.getContext(), tip);
						CldKTUtils.getInstance().playKTVoice(isCreateQuit?CldKTUtils.KTVoiceType.eTeamDismiss_1:CldKTUtils.KTVoiceType.eTeamDismiss);
						break;
					}
					CldHeadOnMap.getInstance().clearHeads();
					CldHotSpotManager.getInstatnce().removeHotSpotGroup("KT_DEST_KEY");
					lstHistoryOutTimeMsg.clear();
				}
			}
		}
	}
	
	/**
	 * Shares offer a details view instead of joining. Environment 7 falls to the default branch,
	 * which shows nothing and keeps the history.
	 */
	public static void handleTeamShareMsg(List<CldTeamMsgSubEnity> mList) {
		if(lstHistoryShareMsg != null && mList != null){
			lstHistoryShareMsg.addAll(mList);
		}
		// 只处理队列的最后一个消息,其他忽略
		if (lstHistoryShareMsg != null
				&& lstHistoryShareMsg.size() > 0) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				final HMIModuleFragment fragment = (HMIModuleFragment) mode;
				final int env = CldKTInnerMsgUtils.getCurEnv();
				if (env < 0) {// 环境有问题
					CldKTUtils.getInstance().checkTeamMsg();
				} else {
					switch (env) {
					case 3:
					case 4:
					case 5:
						CldTeamMsgSubEnity entity = lstHistoryShareMsg
								.get(lstHistoryShareMsg.size() - 1);
						HFModesManager.sendMessage(null, CldModeHome.MSG_ID_INVITE_JOIN, entity,
								null);
						lstHistoryShareMsg.clear();
						break;

					case 0:
					case 1:
					case 2:
					case 6:
					case 8:
						new BaseCommonDialog(fragment, "RoomsToast",
								"Invitation", new String[] { "btnLater1",
								"btnAdd" }) {
							CldTeamMsgSubEnity enity;
							CldTeamComd msg;
							boolean needRecoverIme = false;
							@Override
							public void onClickDlg(HFBaseWidget widget) {
								if(needRecoverIme){
									InputMethodManager.getInstance(
											HFModesManager.getContext()).show(null);
								}
								switch (widget.getId()) {
								case 0:// 详情
									// Opens CldModeShareDetails with the newest share's team id,
									// sharer name, kuid, raw content and type, so that mode can
									// rebuild the message without the history list.
									Intent intent = new Intent();
									intent.setClass(getContext(), CldModeShareDetails.class);
									intent.putExtra("tid", msg.teamId);
									intent.putExtra("invitorName", msg.createUser);
									intent.putExtra("msgContent", msg.content);
									intent.putExtra("invitorKuid", msg.kuid);
									intent.putExtra("msgType", msg.type);
									HFModesManager.createMode(intent);
									dismiss();
									break;
								case 1:// 忽略
									dismiss();
									break;
								default:
									break;
								}
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								enity = lstHistoryShareMsg
										.get(lstHistoryShareMsg.size() - 1);
								msg = (CldTeamComd) enity.data;
								String userName = msg.createUser;
								if(TextUtils.isEmpty(userName))
									userName = msg.kuid + "";
								layer.getLabel("lblMessage3").setText("结伴共享");
								layer.getLabel("lblAddGroup").setText(
										userName + "邀请您加入车队共享行程,车队口令" + msg.teamId);
								layer.getButton("btnLater1").setText("查看详情");
								final HFButtonWidget btnLater1 = layer
										.getButton("btnAdd");
								btnLater1.setText("忽略（10s）");
								btnLater1.setTag(10);
								final Handler handler = btnLater1.getObject()
										.getHandler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										int second = (Integer) btnLater1
												.getTag();
										if (second > 1) {
											second = second - 1;
											btnLater1.setTag(second);
											btnLater1.setText("忽略（" + second
													+ "s）");
											handler.postDelayed(this, 1000);
										} else {
											dismiss();
										}

									}
								}, 1000);
								if(InputMethodManager.getInstance(HFModesManager.getContext()).isKeyboardShow()){
									InputMethodManager.getInstance(HFModesManager.getContext()).hide(null);
									needRecoverIme = true;
								}
								lstHistoryShareMsg.clear();
							}
						}.show();
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eInvite);
						break;
					default:
						break;

					}
				}
			}
		}
	
	}
	
	/**
	 * Same flow as handleTeamShareMsg, except that accepting returns to the team through
	 * CldKTUtils and the return-invite voice plays.
	 */
	public static void handleTeamReturnMsg(List<CldTeamMsgSubEnity> mList) {
		if(lstHistoryReturnMsg != null && mList != null){
			lstHistoryReturnMsg.addAll(mList);
		}
		// 只处理队列的最后一个消息,其他忽略
		if (lstHistoryReturnMsg != null
				&& lstHistoryReturnMsg.size() > 0) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				final HMIModuleFragment fragment = (HMIModuleFragment) mode;
				final int env = CldKTInnerMsgUtils.getCurEnv();
				if (env < 0) {// 环境有问题
					CldKTUtils.getInstance().checkTeamMsg();
				}  else {
					switch (env) {
					case 3:
					case 4:
					case 5:
						CldTeamMsgSubEnity entity = lstHistoryReturnMsg
								.get(lstHistoryReturnMsg.size() - 1);
						HFModesManager.sendMessage(null, CldModeHome.MSG_ID_INVITE_JOIN, entity,
								null);
						lstHistoryReturnMsg.clear();
						break;
					case 0:
					case 1:
					case 2:
					case 6:
					case 7:
					case 8:
						new BaseCommonDialog(fragment, "RoomsToast",
								"Invitation", new String[] { "btnLater1",
								"btnAdd" }) {
							CldTeamMsgSubEnity enity;
							CldTeamComd msg;
							boolean needRecoverIme = false;
							@Override
							public void onClickDlg(HFBaseWidget widget) {
								if(needRecoverIme){
									InputMethodManager.getInstance(
											HFModesManager.getContext()).show(null);
								}
								switch (widget.getId()) {
								case 0://确定
									dismiss();
									CldKTUtils.getInstance().handleReturnTeamOperationWhenRecvReturnTeamMsg(getContext(),fragment,msg.teamId);
									break;
								case 1://忽略
									dismiss();
									break;
								default:
									break;
								}
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								enity = lstHistoryReturnMsg
										.get(lstHistoryReturnMsg.size() - 1);
								msg = (CldTeamComd) enity.data;
								String userName = msg.createUser;
								if(TextUtils.isEmpty(userName))
									userName = msg.kuid + "";
								layer.getLabel("lblMessage3").setText("归队邀请");
								layer.getLabel("lblAddGroup").setText(
										userName + "在车队向您发起归队邀请,一起快乐出行吧");
								layer.getButton("btnLater1").setText("立即归队");
								final HFButtonWidget btnLater = layer
										.getButton("btnAdd");
								btnLater.setText("忽略（10s）");
								btnLater.setTag(10);
								final Handler handler = btnLater.getObject()
										.getHandler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										int second = (Integer) btnLater
												.getTag();
										if (second > 1) {
											second = second - 1;
											btnLater.setTag(second);
											btnLater.setText("忽略（" + second
													+ "s）");
											handler.postDelayed(this, 1000);
										} else {
											dismiss();
										}

									}
								}, 1000);
								if(InputMethodManager.getInstance(HFModesManager.getContext()).isKeyboardShow()){
									InputMethodManager.getInstance(HFModesManager.getContext()).hide(null);
									needRecoverIme = true;
								}
								lstHistoryReturnMsg.clear();
							}
						}.show();
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eReturnTeamInvite);
						break;
					default:
						break;
					}
				}
			}
		}
	
	}
	
	
	//当界面退出后，继续处理消息队列
	public static void handleOnWaitTeamOutterMsg() {
		//处理踢出
		if(lstHistoryKickoutMsg != null && lstHistoryKickoutMsg.size() > 0){
			// Replays only the highest-priority non-empty history list, in the order kick-out,
			// out-time, dissolve, share, invite, return. The null argument means nothing new is
			// appended, and the same-way lists are not replayed here.
			handleTeamKickOutMsg(null);
			// Handling a kick-out also discards any pending out-time or dissolve notice, because
			// those histories are emptied next.
			clearAllHistoryMsg();
		}else if(lstHistoryOutTimeMsg != null && lstHistoryOutTimeMsg.size() > 0){
			handleTeamOutTimeMsg(null);
			clearAllHistoryMsg();
		}else if(lstHistoryDissolveMsg != null && lstHistoryDissolveMsg.size() > 0){
			handleTeamDissolveMsg(null);
			clearAllHistoryMsg();
		}else if(lstHistoryShareMsg != null && lstHistoryShareMsg.size() > 0){
			handleTeamShareMsg(null);
			clearAllHistoryMsg();
		}else if(lstHistoryInviteJoinMsg != null && lstHistoryInviteJoinMsg.size() > 0){
			handleTeamInviteJoinMsg(null);
			clearAllHistoryMsg();
		}else if(lstHistoryReturnMsg != null && lstHistoryReturnMsg.size() > 0){
			handleTeamReturnMsg(null);
			clearAllHistoryMsg();
		}
	}

	/**
	 * Empties only the dissolve, kick-out and out-time histories; the invite-style histories are
	 * cleared by their own handlers.
	 */
	private static void clearAllHistoryMsg() {
		if(lstHistoryDissolveMsg != null) lstHistoryDissolveMsg.clear();
		if(lstHistoryKickoutMsg != null) lstHistoryKickoutMsg.clear();
		if(lstHistoryOutTimeMsg != null) lstHistoryOutTimeMsg.clear();
	}
	
	
}
