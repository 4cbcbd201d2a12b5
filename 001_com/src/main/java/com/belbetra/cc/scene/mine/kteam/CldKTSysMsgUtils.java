/*
 * Sorts a batch of system messages into ordinary ones, which are returned, and team messages of
 * type 100, whose pipe-separated content is parsed into team commands. Dissolve, kick-out and
 * expiry commands trigger a network refresh of the user's team, may drop local membership, and are
 * announced by dialog or toast; invitations are announced last. Static batch lists hold the
 * current call's parsed messages, while static history lists keep messages that could not yet be
 * shown. Each handler appends to its history list and clears it only once the current mode is an
 * HMIModuleFragment and the environment value is non-negative; the two public accessors at the end
 * read or drain the invitation backlog.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.log.CldLog;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.sap.bean.CldSapKMParm;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static and shared by every caller: the batch lists are emptied at the start of each
 * handleTeamMsg call, while the history lists persist across calls until shown or drained.
 */
public class CldKTSysMsgUtils {

	/**
	 * 当前批次解析出的车队消息
	 */
	private static List<CldTeamMsgSubEnity> lstOfInviteJoinMsg = new ArrayList<CldTeamMsgSubEnity>();
	/**
	 * Each batch list receives only subentities of its own type code, filled by the loop in
	 * handleTeamMsg.
	 */
	private static List<CldTeamMsgSubEnity> lstOfDissolveMsg = new ArrayList<CldTeamMsgSubEnity>();
	private static List<CldTeamMsgSubEnity> lstOfKickOutMsg = new ArrayList<CldTeamMsgSubEnity>();
	private static List<CldTeamMsgSubEnity> lstOfOutDataMsg = new ArrayList<CldTeamMsgSubEnity>();
	
	/**
	 * 尚未处理完的历史消息
	 */
	private static List<CldTeamMsgSubEnity> lstHistoryInviteJoinMsg = new ArrayList<CldTeamMsgSubEnity>();
	/**
	 * Filled by addAll in the matching handle method and emptied after the message is shown, by
	 * clearAllHistoryMsg, or (invites only) by getInviteJoinMsg.
	 */
	private static List<CldTeamMsgSubEnity> lstHistoryDissolveMsg = new ArrayList<CldTeamMsgSubEnity>();
	private static List<CldTeamMsgSubEnity> lstHistoryKickoutMsg = new ArrayList<CldTeamMsgSubEnity>();
	private static List<CldTeamMsgSubEnity> lstHistoryOutTimeMsg = new ArrayList<CldTeamMsgSubEnity>();
	
	/**
	 * These codes are matched against the first pipe-separated field of a message's content.
	 */
	public static class CldTeamMsgType {
		// 邀请加入车队
		public static final int TEAM_INVITE_JOIN = 1001;

		// 车队已解散
		// 1006|{车队ID}|{当前用户ID}|{车队名称}|{操作描述}
		public static final int TEAM_DISSOLVE = 1006;

		// 移出车队
		// 1007|{车队ID}|{被移出的用户ID}|{车队名称}|{操作描述}
		public static final int TEAM_KICK_OUT = 1007;
		
		/**
		 * Parsed with the same five-field layout as 1006 and 1007.
		 */
		public static final int TEAM_OUT_DATA = 1008;
	}
	
	/**
	 * type holds one of the CldTeamMsgType codes; data holds the parsed CldTeamComd.
	 */
	public static class CldTeamMsgEnity {
		public int type;
		public Object data;
	}
	
	/**
	 * Redeclares type and data, hiding the parent's fields: handleTeamMsg writes them through a
	 * CldTeamMsgSubEnity reference, so reading them through a CldTeamMsgEnity reference reaches
	 * the parent's unset fields instead.
	 */
	public static class CldTeamMsgSubEnity extends CldTeamMsgEnity {
		public int type;
		public Object data;
		public long downloadtime;
		public long messageid;
		public String strJson;
		public String content;
	}
	
	public static class CldTeamComd {
		public int type;
		public int teamId;
		public long kuid;
		/**
		 * 车队名称
		 */
		public String teamName;
		
		/**
		 * 操作描述
		 */
		public String content;

		/**
		 * 消息创建者
		 */
		public String createUser;
	}
	
	/**
	 * Splits the content on '|' and, for a known type code with at least five fields, returns an
	 * entity wrapping a CldTeamComd; any other input yields null, which handleTeamMsg treats as a
	 * non-team message.
	 */
	public static CldTeamMsgEnity parseTeamMessage(String teamMsgContent, String createUser) {
		
		if (TextUtils.isEmpty(teamMsgContent)) {
			return null;
		}
		
		// Content without a separator cannot hold a command, so it is rejected before splitting.
		if (!teamMsgContent.contains("|")) {
			return null;
		}
		
		CldLog.d("msg", teamMsgContent);
		
		// 处理多了最后一个|的时候
		teamMsgContent = teamMsgContent + "|end";
		String[] parts = teamMsgContent.split("\\|");
		
		if (parts == null || parts.length <= 1) {
			return null;
		}
		
		// Copies every part except the appended sentinel.
		String[] values = new String[parts.length - 1];
		for (int i = 0; i < parts.length - 1; i++) {
			values[i] = parts[i];
		}
		
		String type = values[0];
		
		int length = values.length;
		
		CldTeamMsgEnity team = null;
		int ltype = -1;
		
		// A non-numeric type code becomes -1, falls to the default branch and returns null.
		try {
			ltype = Integer.parseInt(type);
		} catch (Exception e) {
			ltype = -1;
		}
		
		switch (ltype) {
		case CldTeamMsgType.TEAM_INVITE_JOIN:
			// Fewer than five fields yields null; fields beyond the fifth are ignored.
			if (length >= 5) {
				CldTeamComd comd = new CldTeamComd();
				comd.type = ltype;
				try {
					// An unparsable team id or user id becomes 0 instead of rejecting the message.
					comd.teamId = Integer.parseInt(values[1]);
				} catch (Exception e) {
					comd.teamId = 0;
				}
				
				try {
					comd.kuid = Long.parseLong(values[2]);
				} catch (Exception e) {
					comd.kuid = 0;
				}
				
				comd.teamName = TextUtils.isEmpty(values[3]) ? "" : values[3];
				comd.content = TextUtils.isEmpty(values[4]) ? "" : values[4];
				comd.createUser = createUser;
				
				team = new CldTeamMsgEnity();
				team.type = ltype;
				team.data = comd;
			}
			break;
		// The three exit-type codes share the invitation's field layout and are parsed the same
		// way.
		case CldTeamMsgType.TEAM_KICK_OUT:
		case CldTeamMsgType.TEAM_DISSOLVE:
		case CldTeamMsgType.TEAM_OUT_DATA:
			if (length >= 5) {
				CldTeamComd comd = new CldTeamComd();
				comd.type = ltype;
				try {
					comd.teamId = Integer.parseInt(values[1]);
				} catch (Exception e) {
					comd.teamId = 0;
				}
				
				try {
					comd.kuid = Long.parseLong(values[2]);
				} catch (Exception e) {
					comd.kuid = 0;
				}
				
				comd.teamName = TextUtils.isEmpty(values[3]) ? "" : values[3];
				comd.content = TextUtils.isEmpty(values[4]) ? "" : values[4];
				comd.createUser = createUser;

				team = new CldTeamMsgEnity();
				team.type = ltype;
				team.data = comd;
			}
			break;
		default:
			break;
		}
		
		return team;
	}
	
	/**
	 * Returns the messages this method does not consume: non-team messages and team messages that
	 * fail to parse. Parsed team messages are withheld from the result and handled here.
	 */
	public static List<CldSapKMParm.CldSysMessage> handleTeamMsg(
			List<CldSapKMParm.CldSysMessage> list) {
		List<CldSapKMParm.CldSysMessage> inValList = new ArrayList<CldSapKMParm.CldSysMessage>();
		
		// With the team feature disabled, every entry is copied through unchanged and no parsing
		// or handling happens.
		if (!CldConfig.getIns().isNeedKTeam()) {
			if (list != null) {
				for (CldSapKMParm.CldSysMessage sysMsg : list) {
					inValList.add(sysMsg);
				}
			}
			return inValList;
		}
		
		CldLog.i("-handleTmsMsg-");
		CldTeamMsgSubEnity subEnity = null;
		
		// Batch lists are reset so that only this call's messages are handled below.
		if (lstOfInviteJoinMsg != null) {
			lstOfInviteJoinMsg.clear();
		}
		
		if (lstOfDissolveMsg != null) {
			lstOfDissolveMsg.clear();
		}
		
		if (lstOfKickOutMsg != null) {
			lstOfKickOutMsg.clear();
		}
		
		if (lstOfOutDataMsg != null) {
			lstOfOutDataMsg.clear();
		}
		
		// flag records the first exit-type message seen (2 dissolve, 3 kick-out, 4 expiry), and
		// teamid is taken from that same message. Example: a batch of [1007 for team 5, 1006 for
		// team 9] sets flag 3 and teamid 5, so only the kick-out handler runs, although the
		// dissolve message is still collected.
		int flag = 0;
		int teamid = 0;
		if (list != null && list.size() > 0) {
			for (CldSapKMParm.CldSysMessage sysMsg : list) {
				// Null entries are neither kept nor parsed, so they vanish from the result.
				if (sysMsg != null) {
					if (sysMsg.getMsgType() != 100) {
						inValList.add(sysMsg);
						continue;
					}

					String createUser = sysMsg.getCreateuser();
					
					// 创建者字段为空时, 用wherecomfrom替代
					if (TextUtils.isEmpty(createUser)) {
						createUser = sysMsg.getWherecomfrom();
					}
					
					CldTeamMsgEnity entity = parseTeamMessage(sysMsg.getContent(), createUser);
					// A type-100 message that cannot be parsed is returned to the caller like an
					// ordinary message.
					if(entity == null) {
						inValList.add(sysMsg);
						continue;
					}
					
					subEnity = new CldTeamMsgSubEnity();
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
					case CldTeamMsgType.TEAM_DISSOLVE:
						if (lstOfDissolveMsg != null) {
							lstOfDissolveMsg.add(subEnity);
							if(flag <= 0) {
								flag = 2;
								if(entity.data != null && (entity.data instanceof CldTeamComd)) {
									teamid = ((CldTeamComd)entity.data).teamId;
								}
							}
						}
						break;
					case CldTeamMsgType.TEAM_KICK_OUT:
						if (lstOfKickOutMsg != null) {
							lstOfKickOutMsg.add(subEnity);
							if(flag <= 0) {
								flag = 3;
								if(entity.data != null && (entity.data instanceof CldTeamComd)) {
									teamid = ((CldTeamComd)entity.data).teamId;
								}
							}
						}
						break;
					case CldTeamMsgType.TEAM_OUT_DATA:
						if (lstOfOutDataMsg != null) {
							lstOfOutDataMsg.add(subEnity);
							if(flag <= 0) {
								flag = 4;
								if(entity.data != null && (entity.data instanceof CldTeamComd)) {
									teamid = ((CldTeamComd)entity.data).teamId;
								}
							}
						}
						break;
					default:
						break;
					}

				}
			}

			// 同步是否仍在车队中的状态
			handAllMsgDeal();
			
			// 当前加入的车队
			CldKJoinTeam joinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
			// Local membership is dropped only when the joined team's id equals the id from the
			// first exit message; with no joined team, nothing is dropped.
			boolean isNeedDeal = false;
			if(joinTeam != null) {
				isNeedDeal = (joinTeam.tid == teamid);
			} 
			
			switch (flag) {
			case 2:
				if(isNeedDeal) {
					CldKTUtils.getInstance().onUnJoinTeam();
				}
				handleTeamDissolveMsg(lstOfDissolveMsg);
				break;
			case 3:
				if(isNeedDeal) {
					CldKTUtils.getInstance().onUnJoinTeam();
				}
				handleTeamKickOutMsg(lstOfKickOutMsg);
				break;
			case 4:
				if(isNeedDeal) {
					CldKTUtils.getInstance().onUnJoinTeam();
				}
				if(lstOfOutDataMsg != null && lstOfOutDataMsg.size() > 0) {
					
					// Only the first expiry message's user id is checked; the cast holds because
					// parseTeamMessage stores only CldTeamComd in data.
					CldTeamMsgSubEnity enity = lstOfOutDataMsg.get(0);
					CldTeamComd msg = (CldTeamComd) enity.data;
					long userId = msg.kuid;
					
					// 消息不是当前用户触发时才提示
					if(userId != CldKAccountAPI.getInstance().getKuid()) {
						handleTeamOutTimeMsg(lstOfOutDataMsg);
					}
				}
				
				break;
			default:
				break;
			}
			
			// 放到最后处理, 不要影响之前的流程
			if(lstOfInviteJoinMsg != null && lstOfInviteJoinMsg.size() > 0) {
				handleTeamInviteJoinMsg(lstOfInviteJoinMsg);
			}
		}
		
		return inValList;
	}
	
	/**
	 * 根据KTeam消息做一些联网操作
	 */
	public static void handAllMsgDeal() {
		// Issues a request only when the batch holds at least one dissolve, kick-out or expiry
		// message.
		if((lstOfDissolveMsg != null && lstOfDissolveMsg.size() > 0)
				|| (lstOfKickOutMsg != null && lstOfKickOutMsg.size() > 0)
				|| (lstOfOutDataMsg != null && lstOfOutDataMsg.size() > 0)) {
		
			CldKTeamAPI.getInstance().requestMyTeam(new CldBllKTeam.ICldKTeamInitlistener() {
				
				@Override
				public void onGetMyTeamInfo(int errCode, CldKJoinTeam myJoinTeam) {
					// On success with a team, a regular-detail member list is requested with an
					// empty callback; error code 24001 drops local membership, and any other
					// failure does nothing.
					if(errCode == 0 && myJoinTeam != null) {
						CldKTeamAPI.getInstance().requestTeamMembers(myJoinTeam.tid, CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR, new CldBllKTeam.ICldKTeamMembersListener() {
							
							@Override
							public void onGetTeamMembers(int errCode,
									List<CldKTeamMember> lstOfMember) {
								
							}
						});
					} else {
						if(errCode == 24001) {
							CldKTUtils.getInstance().onUnJoinTeam();
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * Announces pending invitations. A dialog is used when the environment value is 0, 1 or 2 and
	 * a toast for any other non-negative value. A negative value calls checkTeamMsg and keeps the
	 * backlog.
	 */
	public static void handleTeamInviteJoinMsg(List<CldTeamMsgSubEnity> mList) {
		
		// 先处理完之前有未处理完的消息
		if(lstHistoryInviteJoinMsg != null && mList != null) {
			// A null argument only retries the existing backlog, as handleOnWaitTeamOutterMsg
			// does.
			lstHistoryInviteJoinMsg.addAll(mList);
		}
		
		if(lstHistoryInviteJoinMsg != null && lstHistoryInviteJoinMsg.size() > 0) {
			
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				HMIModuleFragment fragment  = (HMIModuleFragment) mode;
				
				int env = CldKTInnerMsgUtils.getCurEnv();
				if (env >= 0) {
					if (env == 0 || env == 1 || env == 2) {
						new BaseCommonDialog(fragment, "RoomsToast", "Invitation", new String[] { "btnAdd", "btnLater1" }) {

							// Set in onInitDlg and read in onClickDlg, so a click relies on
							// initialisation having run first.
							CldTeamMsgSubEnity enity;
							CldTeamComd msg;

							boolean needRecoverIme = false;

							@Override
							public void onClickDlg(HFBaseWidget widget) {
								
								// Restores a keyboard that onInitDlg hid, whichever button is
								// pressed.
								if (needRecoverIme) {
									InputMethodManager.getInstance(
											HFModesManager.getContext())
											.show(null);
								}

								switch (widget.getId()) {
								// Joins the team whose id came from the invitation shown in this
								// dialog.
								case 0: // 加入车队
									CldKTUtils.getInstance().joinTeam(
											msg.teamId);
									dismiss();
									break;
								case 1: // 稍后处理
									dismiss();
									break;
								default:
									break;
								}
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								// Only the newest backlog entry is shown; the backlog is cleared
								// after show(), so older invitations receive no dialog of their
								// own.
								enity = lstHistoryInviteJoinMsg
										.get(lstHistoryInviteJoinMsg.size() - 1);
								msg = (CldTeamComd) enity.data;
								String userName = msg.createUser;
								// Falls back to the numeric user id when no creator name was
								// recorded.
								if (TextUtils.isEmpty(userName)) {
									userName = msg.kuid + "";
								}
								
								layer.getLabel("lblComeFrom").setText(
										"(来自" + userName + ")");
								layer.getLabel("lblAddGroup").setText(
										userName + "邀请您加入结伴游车队");
								layer.getButton("btnAdd").setText("立即加入");
								layer.getButton("btnLater1").setText("稍后处理");
								if (InputMethodManager.getInstance(
										HFModesManager.getContext())
										.isKeyboardShow()) {
									InputMethodManager.getInstance(
											HFModesManager.getContext())
											.hide(null);
									needRecoverIme = true;
								}
							}
						}.show();
						
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eInvite);
						
					} else {
						// 仅仅是弹出加入车队的消息, 不处理任何逻辑
						CldToast.showToast(fragment.getContext(), "收到结伴游邀请消息");
						
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eInvite);
					}
					// Cleared after a dialog or toast, so each invitation is announced once.
					lstHistoryInviteJoinMsg.clear();
				} else {
					CldKTUtils.getInstance().checkTeamMsg();
				}
			}
		}
	}
	
	/**
	 * Announces a kick-out; the backlog is kept when the current mode is not an HMIModuleFragment
	 * or the environment value is negative.
	 */
	public static synchronized void handleTeamKickOutMsg(List<CldTeamMsgSubEnity> mList) {
		if(lstHistoryKickoutMsg != null && mList != null) {
			lstHistoryKickoutMsg.addAll(mList);
		}
		
		if(lstHistoryKickoutMsg != null && lstHistoryKickoutMsg.size() > 0) {
			
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				HMIModuleFragment fragment  = (HMIModuleFragment) mode;
				
				int env = CldKTInnerMsgUtils.getCurEnv();
				if (env >= 0) {
					// In environment 1 a dialog is shown whose button or back key leaves the
					// current mode; in any other non-negative environment only a toast appears.
					if(env == 1) {
						new BaseCommonDialog(fragment,"RoomsToast", "GroupNews1", new String[] { "btnKnow" }) {

							@Override
							public void onClickDlg(HFBaseWidget widget) {
								dismiss();
								HFModesManager.exitMode();
							}

							@Override
							public boolean onKeyBack() {
								dismiss();
								HFModesManager.exitMode();
								return true;
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								layer.getLabel("lblMessage5").setText(
										"结伴游消息");
								layer.getLabel("lblContent1").setText("您已被移出车队");
							}
						}.show();
						
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eKicked);
					} else {
						CldToast.showToast(HFModesManager.getContext(), "您已被移出车队");
						
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eKicked);
					}
					
					// Team heads and the destination hot-spot group are removed on both the dialog
					// and toast paths.
					CldHeadOnMap.getInstance().clearHeads();
					CldHotSpotManager.getInstatnce().removeHotSpotGroup("KT_DEST_KEY");
					lstHistoryKickoutMsg.clear();
					
				}
			}
		}
	}
	
	/**
	 * Same flow as the kick-out handler; the outer tip is used only for the toast, while the
	 * dialog sets its own longer text.
	 */
	public static synchronized void handleTeamDissolveMsg(List<CldTeamMsgSubEnity> mList) {
		if(lstHistoryDissolveMsg != null && mList != null) {
			lstHistoryDissolveMsg.addAll(mList);
		}
		
		if(lstHistoryDissolveMsg != null && lstHistoryDissolveMsg.size() > 0) {
			
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				HMIModuleFragment fragment  = (HMIModuleFragment) mode;
				
				int env = CldKTInnerMsgUtils.getCurEnv();
				if (env >= 0) {
					String tip = "车队已解散";
					if(env == 1) { 
						new BaseCommonDialog(fragment,"RoomsToast", "GroupNews1", new String[] { "btnKnow" }) {

							@Override
							public void onClickDlg(HFBaseWidget widget) {
								dismiss();
								HFModesManager.exitMode();
							}

							@Override
							public boolean onKeyBack() {
								dismiss();
								HFModesManager.exitMode();
								return true;
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								String tip = "您所在的车队已解散";
								layer.getLabel("lblContent1").setText(
										tip);
							}
						}.show();
						
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eTeamDismiss);
					} else {
						CldToast.showToast(HFModesManager.getContext(), tip);
						
						CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eTeamDismiss);
					}
					
					CldHeadOnMap.getInstance().clearHeads();
					CldHotSpotManager.getInstatnce().removeHotSpotGroup("KT_DEST_KEY");
					lstHistoryDissolveMsg.clear();
				}
				
			}
			
		}
	}
	
	/**
	 * Same flow and text as the dissolve handler; isCreateQuit is never set true, so the
	 * eTeamDismiss voice is always played.
	 */
	public static synchronized void handleTeamOutTimeMsg(List<CldTeamMsgSubEnity> mList) {
		if(lstHistoryOutTimeMsg != null && mList != null) {
			lstHistoryOutTimeMsg.addAll(mList);
		}
		
		if(lstHistoryOutTimeMsg != null && lstHistoryOutTimeMsg.size() > 0) {
			
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				HMIModuleFragment fragment  = (HMIModuleFragment) mode;
				
				int env = CldKTInnerMsgUtils.getCurEnv();
				if (env >= 0) {
					String tip = "车队已解散";
					
					boolean isCreateQuit = false;
					
					if(env == 1) { 
						new BaseCommonDialog(fragment,"RoomsToast", "GroupNews1", new String[] { "btnKnow" }) {

							@Override
							public void onClickDlg(HFBaseWidget widget) {
								dismiss();
								HFModesManager.exitMode();
							}

							@Override
							public boolean onKeyBack() {
								dismiss();
								HFModesManager.exitMode();
								return true;
							}

							@Override
							public void onInitDlg(HMILayer layer) {
								String tip = "您所在的车队已解散";
								layer.getLabel("lblContent1").setText(
										tip);
							}
						}.show();
						
						CldKTUtils.getInstance().playKTVoice(isCreateQuit ? CldKTUtils.KTVoiceType.eTeamDismiss_1:CldKTUtils.KTVoiceType.eTeamDismiss);
					} else {
						CldToast.showToast(HFModesManager.getContext(), tip);
						
						CldKTUtils.getInstance().playKTVoice(isCreateQuit ? CldKTUtils.KTVoiceType.eTeamDismiss_1:CldKTUtils.KTVoiceType.eTeamDismiss);
					}
					
					CldHeadOnMap.getInstance().clearHeads();
					CldHotSpotManager.getInstatnce().removeHotSpotGroup("KT_DEST_KEY");
					lstHistoryOutTimeMsg.clear();
				}
				
			}
			
		}
	}
	
	/**
	 * Retries the backlog in the fixed order kick-out, expiry, dissolve, invite, handling only the
	 * first non-empty kind. The exit-type backlogs are then cleared even if the handler could not
	 * show them, because the environment was negative.
	 */
	public static void handleOnWaitTeamOutterMsg() {
		if(lstHistoryKickoutMsg != null && lstHistoryKickoutMsg.size() > 0) {
			handleTeamKickOutMsg(null);
			clearAllHistoryMsg();
			return;
		}
		
		if(lstHistoryOutTimeMsg != null && lstHistoryOutTimeMsg.size() > 0) {
			handleTeamOutTimeMsg(null);
			clearAllHistoryMsg();
			return;
		}
		
		if(lstHistoryDissolveMsg != null && lstHistoryDissolveMsg.size() > 0) {
			handleTeamDissolveMsg(null);
			clearAllHistoryMsg();
			return;
		}
		
		if(lstHistoryInviteJoinMsg != null && lstHistoryInviteJoinMsg.size() > 0) {
			handleTeamInviteJoinMsg(null);
			clearAllHistoryMsg();
			return;
		}
	}
	
	/**
	 * 清除历史的解散、移出、过期消息（不清除邀请加入车队的消息）
	 */
	private static void clearAllHistoryMsg() {
		if(lstHistoryDissolveMsg != null) {
			lstHistoryDissolveMsg.clear();
		}
		
		if(lstHistoryKickoutMsg != null) {
			lstHistoryKickoutMsg.clear();
		}
		
		if(lstHistoryOutTimeMsg != null) {
			lstHistoryOutTimeMsg.clear();
		}
	}
	
	/**
	 * Both size checks are equivalent; true means at least one invitation is still pending.
	 */
	public static boolean hasInviteJoinMsg() {
		return lstHistoryInviteJoinMsg != null && lstHistoryInviteJoinMsg.size() != 0
				&& lstHistoryInviteJoinMsg.size() > 0;
	}
	
	/**
	 * 获取历史车队邀请信息
	 * @return 历史车队邀请信息
	 */
	public static List<CldTeamMsgSubEnity> getInviteJoinMsg() {
		// Returns a copy and empties the backlog, so the caller becomes the sole holder of those
		// invitations, and hasInviteJoinMsg turns false.
		List<CldTeamMsgSubEnity> mList = new ArrayList<CldTeamMsgSubEnity>();
		if(lstHistoryInviteJoinMsg != null) {
			mList.addAll(lstHistoryInviteJoinMsg);
			lstHistoryInviteJoinMsg.clear();
		}
		return mList;
	}
	
}
