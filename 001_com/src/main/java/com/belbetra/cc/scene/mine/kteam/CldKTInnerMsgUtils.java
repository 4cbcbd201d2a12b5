/*
 * Sorts a batch of team messages by subtype, refreshes the member list when membership changes,
 * and turns one kind of message per batch into a toast, dialog, spoken prompt or route
 * calculation. Each kind of message has its own static queue, and a handler clears that queue only
 * once getCurEnv, which reads the current mode, open dialogs and voice playback, allows it to
 * prompt. A result of -1 leaves the queue for handleOnWaitTeamInnerMsg to replay later, with the
 * dissolve queue first. Destination messages re-fetch the joined team before dealDestUpdate reads
 * its new coordinates and address. Except for the dissolve queue, the queues start null and accept
 * nothing until initMsgList(true) runs.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.DestinationHistory;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.bean.CldKTeamMessage;

import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CldKTInnerMsgUtils {

	private static final String TAG = "KTMSG";

	/**
	 * Announces the dissolve using the last queued message. Nothing is shown or cleared unless the
	 * current mode is an HMIModuleFragment and getCurEnv is not -1, so a message stays queued
	 * while, for example, a voice prompt is still playing.
	 */
	public static synchronized void handleTeamOutTimeMsg() {
		if (lstHistoryOutTimeMsg != null && lstHistoryOutTimeMsg.size() > 0) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode instanceof HMIModuleFragment) {
				HMIModuleFragment fragment = (HMIModuleFragment) mode;
				int env = getCurEnv();
				if (env < 0) {
					return;
				}
				// Only the newest message supplies the text; earlier queued ones are dropped by
				// the clear at the end.
				String tip = lstHistoryOutTimeMsg
						.get(lstHistoryOutTimeMsg.size() - 1).content;
				// isCreateQuit is true only for non-empty content that differs from the fixed
				// dissolve text, and it picks eTeamDismiss_1 over eTeamDismiss. Empty content
				// falls back to that fixed text and the plain voice.
				boolean isCreateQuit = false;
				if (!TextUtils.isEmpty(tip)) {
					if (!tip.equals("车队已解散")) {
						isCreateQuit = true;
					}
				} else {
					tip = "车队已解散";
				}

				// On the team page the dialog shows its own fixed sentence rather than tip, and
				// both the back key and the button also leave that mode through exitMode.
				if (env == 1) {
					new BaseCommonDialog(fragment, "RoomsToast", "GroupNews1",
							new String[] { "btnKnow" }) {
						@Override
						public boolean onKeyBack() {
							dismiss();
							HFModesManager.exitMode();
							return true;
						}

						@Override
						public void onInitDlg(HMILayer layer) {
							String tip = "您所在的车队已解散";
							layer.getLabel("lblContent1").setText(tip);
						}

						@Override
						public void onClickDlg(HFBaseWidget arg0) {
							dismiss();
							HFModesManager.exitMode();
						}
					}.show();
					CldKTUtils.getInstance().playKTVoice(
							isCreateQuit ? CldKTUtils.KTVoiceType.eTeamDismiss_1
									: CldKTUtils.KTVoiceType.eTeamDismiss);
				} else {
					CldToast.showToast(HFModesManager.getContext(), tip);
					CldKTUtils.getInstance().playKTVoice(
							isCreateQuit ? CldKTUtils.KTVoiceType.eTeamDismiss_1
									: CldKTUtils.KTVoiceType.eTeamDismiss);
				}
				// After either prompt, the team member heads and the team destination hot-spot
				// group are removed from the map.
				CldHeadOnMap.getInstance().clearHeads();
				CldHotSpotManager.getInstatnce().removeHotSpotGroup(
						"KT_DEST_KEY");
				lstHistoryOutTimeMsg.clear();
			}
		}
	}

	// 設置目的地
	public static synchronized void handleTeamDestSetMsg(
			List<CldKTeamMessage> mList) {
		// Queued messages serve only as a flag for dealDestUpdate(1); a null list, as passed from
		// handleOnWaitTeamInnerMsg, still triggers a fresh request.
		if (lstHistorySetDestMsg != null && mList != null) {
			lstHistorySetDestMsg.addAll(mList);
		}

		CldKTeamAPI.getInstance().requestMyTeam(
				new CldBllKTeam.ICldKTeamInitlistener() {

					@Override
					public void onGetMyTeamInfo(int errCode, CldKJoinTeam info) {
						CldLog.d(TAG,
								"DestSet teamInfo update! errCode=" + errCode);
						// The broadcast and the prompt both wait for a successful fetch, so
						// dealDestUpdate reads the updated destination from getMyJoinedTeam. On
						// failure the queue keeps its messages.
						if (errCode == 0
								&& info != null) {
							HFModesManager.sendMessage(null,
									CldKTUtils.KTMsgID.MSG_ID_KT_SET_DEST, info, null);
							boolean ret = dealDestUpdate(1);
							// dealDestUpdate returns false when the environment was -1 or the mode
							// did not fit, and the messages then stay queued for a later replay.
							if (ret) {
								if (lstHistorySetDestMsg != null) {
									lstHistorySetDestMsg.clear();
								}
							}
						}
					}
				});

	}

	/**
	 * True only when a team is joined, ktCache exists and ktCache reports that the current route
	 * destination point is the team destination. getCurEnv uses this to tell apart 4 and 3 while
	 * navigating.
	 */
	public static boolean isTravelRoute() {
		boolean ret = false;
		CldKJoinTeam myTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
		if (myTeam != null
				&& CldKTUtils.getInstance().ktCache != null) {
			HPDefine.HPWPoint naviDest = CldRoute.getDestination().getPoint();
			if (naviDest != null
					&& CldKTUtils.getInstance().ktCache.isNaviToTeamDest(naviDest)) {
				ret = true;
			}
		}

		return ret;
	}
	
	// 修改目的地
	public static synchronized void handleTeamDestResetMsg(
			List<CldKTeamMessage> mList) {
		if (lstHistoryResetDestMsg != null && mList != null) {
			lstHistoryResetDestMsg.addAll(mList);
		}

		final CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
		int oldDestX = 0;
		if (team != null) {
			oldDestX = team.destx;			
		}
		int oldDestY = 0;
		if (team != null) {
			oldDestY = team.desty;			
		}
		// Same flow as handleTeamDestSetMsg, but it broadcasts MSG_ID_KT_RESET_DEST and prompts
		// with dealDestUpdate(2).
		CldKTeamAPI.getInstance().requestMyTeam(
				new CldBllKTeam.ICldKTeamInitlistener() {

					@Override
					public void onGetMyTeamInfo(int errCode, CldKJoinTeam info) {
						CldLog.d(TAG,
								"DestReset teamInfo update! errCode=" + errCode);
						if (errCode == 0
								&& info != null) {
							HFModesManager.sendMessage(null,
									CldKTUtils.KTMsgID.MSG_ID_KT_RESET_DEST, info, null);
							boolean ret = dealDestUpdate(2);
							if (ret) {
								if (lstHistoryResetDestMsg != null) {
									lstHistoryResetDestMsg.clear();
								}
							}
						}
					}
				});
	}

	/**
	 * With true, each of the six queues is replaced by a new empty list, which drops anything
	 * pending. With false, all six become null, and every handler's null checks then skip both
	 * queuing and prompting.
	 */
	public static void initMsgList(boolean isInit) {
		lstHistoryOutTimeMsg = isInit ? new ArrayList<CldKTeamMessage>() : null;
		lstHistoryJoinMsg = isInit ? new ArrayList<CldKTeamMessage>() : null;
		lstHistoryKickOutMsg = isInit ? new ArrayList<CldKTeamMessage>() : null;
		lstHistoryQuitMsg = isInit ? new ArrayList<CldKTeamMessage>() : null;
		lstHistoryResetDestMsg = isInit ? new ArrayList<CldKTeamMessage>()
				: null;
		lstHistorySetDestMsg = isInit ? new ArrayList<CldKTeamMessage>() : null;
	}

	// 当前环境：-1：不可提示；0：巡航操作；1：车队页面；2：浏览地图；3：导航中；4：导航至车队目的地；5：巡航静默
	public static int getCurEnv() {
		// The checks run in order: inside CldModeHome, any open dialog or playing voice yields -1
		// before the navigation mode is read, and browse modes win over the cruise and navi cases.
		// A CldModeHome state that matches no branch, and any other mode, also yields -1.
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode instanceof CldModeHome) {
			if (BaseCommonDialog.isShow()
					|| CldModeHome.isHaveDlg2Show()
					|| CldNvBaseEnv.getHpSysEnv().getVoiceAPI().isPlaying()) {
				return -1;
			}
			CldModeHome.NaviMode naviMode = ((CldModeHome) mode).getCurNaviMode();
			CldModeHome.CruiseSub cruiseSub = ((CldModeHome) mode).getCruiseSub();
			if (naviMode.equals(CldModeHome.NaviMode.eCruiseBrowse)
					|| naviMode.equals(CldModeHome.NaviMode.eNaviBrowse)) {
				return 2;
			} else if (naviMode.equals(CldModeHome.NaviMode.eCruise)
					&& cruiseSub.equals(CldModeHome.CruiseSub.eCruise_Opt)) {
				return 0;
			} else if (naviMode.equals(CldModeHome.NaviMode.eCruise)
					&& cruiseSub.equals(CldModeHome.CruiseSub.eCruise_Silent)) {
				return 5;
			} else if (naviMode.equals(CldModeHome.NaviMode.eNavi)) {
				if (isTravelRoute()) {
					return 4;
				}
				return 3;
			}
		} else if (mode instanceof CldModeKT) {
			// The team page is suppressed only by an open BaseCommonDialog; voice playback does
			// not block it here.
			return BaseCommonDialog.isShow() ? -1 : 1;
		}
		return -1;
	}

	// 增加团队目的地历史记录
	private static void addTeamDestToHistory(CldKJoinTeam info) {
		// The switchAdding(true)/(false) pair brackets the add and save, so DestinationHistory
		// sees both steps as one adding phase.
		DestinationHistory.switchAdding(true);
		HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv()
				.getHistoryPositionAPI();
		HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
		// Type 3 and source type 1 are passed to the history API as they stand; the item takes the
		// team address as its name and the team coordinates as its point.
		int nHistoryType = 3;
		item.setType(nHistoryType);
		item.setSourceType(1);
		item.setName(info.destaddr);
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.setX(info.destx);
		point.setY(info.desty);
		item.setPoint(point);
		// The timestamp is a 14-digit year-to-second string formatted with the CHINA locale.
		String localTime = TimeUtil
				.getStringDate(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA));
		item.setsLocalModifyDateTime(localTime);
		// addItem alone does not persist; save() is called right after, before adding is switched
		// off.
		historyPosApi.addItem(item);
		historyPosApi.save();
		DestinationHistory.switchAdding(false);
	}


	/**
	 * The type is 1 for a set and 2 for a modified destination, and it chooses which queue must be
	 * non-empty and which voice variants to play. Returns true only when something was shown or
	 * routed, and the callers clear the queue only then.
	 */
	private static boolean dealDestUpdate(int type) {
		boolean isHandled = false;
		int curEnv = getCurEnv();
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode instanceof HMIModuleFragment) {
			final HMIModuleFragment fragment = (HMIModuleFragment) mode;
			final CldKJoinTeam team = CldKTeamAPI.getInstance()
					.getMyJoinedTeam();
			if ((type == 1 && lstHistorySetDestMsg != null && lstHistorySetDestMsg
					.size() > 0)
					|| (type == 2
							&& lstHistoryResetDestMsg != null && lstHistoryResetDestMsg
							.size() > 0)) {
				// Any promptable environment records the team destination with
				// setLastTeamDestCache, even for environments 3 and 5, which only toast.
				if (curEnv >= 0) {
					CldKTUtils.getInstance().setLastTeamDestCache(team.destx,
							team.desty);
				}
				// Environments 0, 1 and 2 show a dialog that leaves the choice to the user. In 3
				// and 5 only a toast and a voice prompt are given, and in 4 the route is
				// recalculated at once.
				if (curEnv == 0 || curEnv == 1 || curEnv == 2) {
					new BaseCommonDialog(fragment, "RoomsToast","GroupNews",new String[] { "btnSet", "btnLate2" }) {

						@Override
						public void onClickDlg(HFBaseWidget baseWidget) {
							// Widget id 0 starts route calculation to the team destination with
							// routeListenerForKT. Id 1 only stores the destination in history.
							// Both ids then close the dialog.
							switch (baseWidget.getId()) {
							case 0:
								HMIRPPosition mDestination = new HMIRPPosition();
								HPDefine.HPWPoint point = new HPDefine.HPWPoint();
								point.setX(team.destx);
								point.setY(team.desty);
								mDestination.setPoint(point);
								mDestination.setName(team.destaddr);
								CldDriveRouteUtil.calRoute(
										mDestination,
										CldKTUtils.getInstance().routeListenerForKT);
								dismiss();												
								break;
							case 1:
								addTeamDestToHistory(team);
								dismiss();
								break;
							}
						}

						@Override
						public void onInitDlg(HMILayer layer) {
							// destlastkuid is narrowed to int for the member lookup; when no
							// member is found, the name stays empty and both labels leave it out.
							long sendKuid = team.destlastkuid;
							CldKTeamMember member = CldKTUtils.getInstance()
									.getKTMember((int) sendKuid);
							String name = "";
							if (member != null) {
								name = CldKTUtils.getInstance().getUserName(
										member);
							}
							layer.getLabel("lblComeFrom1").setText(
									TextUtils.isEmpty(name) ? "" : ("(来自" + name
											+ ")"));
							StringBuilder sb = new StringBuilder();
							sb.append("您的队友").append(
									TextUtils.isEmpty(name) ? "" : name).append(
									",已设置车队目的地");
							// index marks where the address starts, so only the address is bold.
							// For example, a 14-character prefix and a 5-character address give a
							// span from 14 to 19.
							int index = sb.length();
							sb.append(team.destaddr);
							SpannableString ss = new SpannableString(sb
									.toString());
							ss.setSpan(new StyleSpan(
									android.graphics.Typeface.BOLD), index, sb
									.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							layer.getLabel("lblContent").setText(ss);
						}
					}.show();
					if (type == 1) {
						CldKTUtils.getInstance().playKTVoice(
								CldKTUtils.KTVoiceType.eSetDest);
					} else {
						CldKTUtils.getInstance().playKTVoice(
								CldKTUtils.KTVoiceType.eModifyDest);
					}
					isHandled = true;
				} else if (curEnv == 3 || curEnv == 5) {
					if (type == 1) {
						CldToast.showToast(fragment.getContext(),
								"车队目的地已设置");
						CldKTUtils.getInstance().playKTVoice(
								CldKTUtils.KTVoiceType.eSetDest_1);
					} else {
						CldToast.showToast(fragment.getContext(),
								"车队目的地已修改");
						CldKTUtils.getInstance().playKTVoice(
								CldKTUtils.KTVoiceType.eModifyDest_1);
					}
					isHandled = true;
				} else if (curEnv == 4) {
					HMIRPPosition mDestination = new HMIRPPosition();
					HPDefine.HPWPoint point = new HPDefine.HPWPoint();
					point.setX(team.destx);
					point.setY(team.desty);
					mDestination.setPoint(point);
					mDestination.setName(team.destaddr);
					CldDriveRouteUtil.calRoute(mDestination,
							CldKTUtils.getInstance().routeListenerForKT);
					CldToast.showToast(fragment.getContext(), "车队目的地已修改");
					CldKTUtils.getInstance().playKTVoice(
							CldKTUtils.KTVoiceType.eModifyDest_2);
					isHandled = true;
				}
			}
		}
		return isHandled;
	}

	//车队中有人加入
	public static synchronized void handleJoinTeamMsg(List<CldKTeamMessage> mList) {
		// New messages are appended before the check, so messages held back earlier are counted
		// together with new ones.
		if (lstHistoryJoinMsg != null && mList != null) {
			lstHistoryJoinMsg.addAll(mList);
		}
		if (lstHistoryJoinMsg != null && lstHistoryJoinMsg.size() > 0) {
			int env = getCurEnv();
			// Returning here keeps the whole queue, so a later call or handleOnWaitTeamInnerMsg
			// can still show it.
			if (env < 0) {
				return;
			}
			if (lstHistoryJoinMsg.size() == 1) {// 只有一条消息
				CldKTeamMessage teamMsg = lstHistoryJoinMsg.get(0);
				if (teamMsg != null) {
					if (!TextUtils.isEmpty(teamMsg.content)) {
						// The alias defaults to the relkuid digits and is replaced by the text
						// between the first '[' and the first ']'. For example, "[Tom] x" gives
						// fIndex 1 and lIndex 4, so the alias is "Tom". Without '[', fIndex
						// becomes 0, and a ']' at index 3 then yields the first three characters.
						String joinUserAlias = teamMsg.relkuid + "";
						String content = teamMsg.content;
						int fIndex = content.indexOf("[") + 1;
						int lIndex = content.indexOf("]");
						if (lIndex > fIndex) {
							joinUserAlias = content.substring(fIndex, lIndex);
						}
						CldToast.showToast(HFModesManager.getContext(),
								joinUserAlias + "加入车队");
					}
				}
			} else if (lstHistoryJoinMsg.size() > 1) {// 多个消息，取最后一个显示
				CldKTeamMessage teamMsg = lstHistoryJoinMsg
						.get(lstHistoryJoinMsg.size() - 1);
				if (teamMsg != null) {
					if (!TextUtils.isEmpty(teamMsg.content)) {
						String joinUserAlias = teamMsg.relkuid + "";
						String content = teamMsg.content;
						int fIndex = content.indexOf("[") + 1;
						int lIndex = content.indexOf("]");
						if (lIndex > fIndex) {
							joinUserAlias = content.substring(fIndex, lIndex);
						}
						CldToast.showToast(HFModesManager.getContext(),
								joinUserAlias + "等人加入车队");
					}
				}
			}
			// The queue is cleared even when the chosen message had empty content and no toast was
			// shown.
			lstHistoryJoinMsg.clear();
		}
	}
	//车队中有人退出
	public static synchronized void handleQuitTeamMsg(List<CldKTeamMessage> mList) {
		// Same queue-then-prompt flow as the join handler, with the quit wording.
		if (lstHistoryQuitMsg != null && mList != null) {
			lstHistoryQuitMsg.addAll(mList);
		}
		if (lstHistoryQuitMsg != null && lstHistoryQuitMsg.size() > 0) {
			int env = getCurEnv();
			if (env < 0) {
				return;
			}
			if (lstHistoryQuitMsg.size() == 1) {// 只有一条消息
				CldKTeamMessage teamMsg = lstHistoryQuitMsg.get(0);
				if (teamMsg != null) {
					if (!TextUtils.isEmpty(teamMsg.content)) {
						String joinUserAlias = teamMsg.relkuid + "";
						String content = teamMsg.content;
						int fIndex = content.indexOf("[") + 1;
						int lIndex = content.indexOf("]");
						if (lIndex > fIndex) {
							joinUserAlias = content.substring(fIndex, lIndex);
						}
						CldToast.showToast(HFModesManager.getContext(),
								joinUserAlias + "退出车队");
					}
				}
			} else if (lstHistoryQuitMsg.size() > 1) {// 多个消息，取最后一个显示
				CldKTeamMessage teamMsg = lstHistoryQuitMsg
						.get(lstHistoryQuitMsg.size() - 1);
				if (teamMsg != null) {
					if (!TextUtils.isEmpty(teamMsg.content)) {
						String joinUserAlias = teamMsg.relkuid + "";
						String content = teamMsg.content;
						int fIndex = content.indexOf("[") + 1;
						int lIndex = content.indexOf("]");
						if (lIndex > fIndex) {
							joinUserAlias = content.substring(fIndex, lIndex);
						}
						CldToast.showToast(HFModesManager.getContext(),
								joinUserAlias + "等人退出车队");
					}
				}
			}
			lstHistoryQuitMsg.clear();
		}
	}
	//车队中有人踢出
	public static synchronized void handleKickoutMsg(List<CldKTeamMessage> mList) {
		// Same queue-then-prompt flow as the join handler, applied to kick-out messages.
		if (lstHistoryKickOutMsg != null && mList != null) {
			lstHistoryKickOutMsg.addAll(mList);
		}
		if (lstHistoryKickOutMsg != null && lstHistoryKickOutMsg.size() > 0) {
			int env = getCurEnv();
			if (env < 0) {
				return;
			}
			if (lstHistoryKickOutMsg.size() == 1) {// 只有一条消息
				CldKTeamMessage teamMsg = lstHistoryKickOutMsg.get(0);
				if (teamMsg != null) {
					if (!TextUtils.isEmpty(teamMsg.content)) {
						String joinUserAlias = teamMsg.relkuid + "";
						String content = teamMsg.content;
						int fIndex = content.indexOf("[") + 1;
						int lIndex = content.indexOf("]");
						if (lIndex > fIndex) {
							joinUserAlias = content.substring(fIndex, lIndex);
						}
						CldToast.showToast(HFModesManager.getContext(),
								joinUserAlias + "退出车队");

					}
				}
			} else if (lstHistoryKickOutMsg.size() > 1) {// 多个消息，取最后一个显示
				CldKTeamMessage teamMsg = lstHistoryKickOutMsg
						.get(lstHistoryKickOutMsg.size() - 1);
				if (teamMsg != null) {
					if (!TextUtils.isEmpty(teamMsg.content)) {
						String joinUserAlias = teamMsg.relkuid + "";
						String content = teamMsg.content;
						int fIndex = content.indexOf("[") + 1;
						int lIndex = content.indexOf("]");
						if (lIndex > fIndex) {
							joinUserAlias = content.substring(fIndex, lIndex);
						}
						CldToast.showToast(HFModesManager.getContext(),
								joinUserAlias + "等人退出车队");
					}
				}
			}
			lstHistoryKickOutMsg.clear();
		}
	}

	/**
	 * The queues hold messages still waiting for a promptable environment. handTeamMessage,
	 * handleOnWaitTeamInnerMsg and both clear methods read and clear them directly.
	 */
	public static List<CldKTeamMessage> lstHistoryQuitMsg;
	public static List<CldKTeamMessage> lstHistoryKickOutMsg;
	public static List<CldKTeamMessage> lstHistoryJoinMsg;
	public static List<CldKTeamMessage> lstHistorySetDestMsg;
	public static List<CldKTeamMessage> lstHistoryResetDestMsg;
	/**
	 * Unlike the others, the dissolve queue exists from class load, so it can be used before
	 * initMsgList is called.
	 */
	public static List<CldKTeamMessage> lstHistoryOutTimeMsg = new ArrayList<CldKTeamMessage>();

	/**
	 * Classifies one fetched batch and then handles at most one category from it. A null list does
	 * nothing.
	 */
	public static void handTeamMessage(List<CldKTeamMessage> lstOfMessage) {
		if (lstOfMessage != null) {
			List<CldKTeamMessage> lstOfJoin = new ArrayList<CldKTeamMessage>();//加入
			List<CldKTeamMessage> lstOfQuit = new ArrayList<CldKTeamMessage>();//退出
			List<CldKTeamMessage> lstOfKickOut = new ArrayList<CldKTeamMessage>();//踢出
			List<CldKTeamMessage> lstOfSetNickName = new ArrayList<CldKTeamMessage>();//设置昵称
			List<CldKTeamMessage> lstOfSetDest = new ArrayList<CldKTeamMessage>();//设置目的地
			List<CldKTeamMessage> lstOfReviseDest = new ArrayList<CldKTeamMessage>();//修改目的地
			long kuid = CldKAccountAPI.getInstance().getKuid();
			for (int i = 0; i < lstOfMessage.size(); i++) {
				CldKTeamMessage teamMsg = lstOfMessage.get(i);
				if (teamMsg != null) {
					// Each non-null message overwrites lastQueryMsgTime, so it ends up holding the
					// sendtime of the last non-null message in list order, which is not
					// necessarily the largest.
					CldKTUtils.getInstance().lastQueryMsgTime = lstOfMessage
							.get(i).sendtime;//收到消息时刷新消息请求时间
					// Messages whose relkuid equals the signed-in kuid are skipped, except subtype
					// 104, which is still collected.
					if (teamMsg.relkuid == kuid
							&& teamMsg.subtype != 104) {
						// 不处理自己触发的消息（设置昵称除外）
						CldLog.d(TAG, "rec a msg cause by myself!");
					} else {
						switch (teamMsg.subtype) {
						case 101:
							lstOfJoin.add(teamMsg);
							break;
						case 102:
							lstOfQuit.add(teamMsg);
							break;
						case 103:
							// Kick-outs are dropped only when a team is joined and its type is 1;
							// with no joined team they are still collected.
							CldKJoinTeam myTeam = CldKTeamAPI.getInstance()
									.getMyJoinedTeam();// 类型为1的车队不处理被踢出的消息
							if (myTeam == null
									|| myTeam.type != 1) {
								lstOfKickOut.add(teamMsg);
							}
							break;
						case 104:
							lstOfSetNickName.add(teamMsg);
							break;
						case 105:
							lstOfSetDest.add(teamMsg);
							break;
						case 106:
							lstOfReviseDest.add(teamMsg);
							break;
						// Unknown subtypes are ignored, though they still updated lastQueryMsgTime
						// above.
						default:
							break;
						}
					}
				}
			}
			// Any join, quit, kick-out or nickname message triggers one member refresh for the
			// whole batch, whatever category is prompted below.
			int membersize = lstOfJoin.size() + lstOfKickOut.size() + lstOfQuit.size() + lstOfSetNickName.size();
			if (membersize > 0) {// 需要刷新车队成员
				CldKJoinTeam joinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
				if (joinTeam != null) {
					CldKTeamAPI.getInstance().requestTeamMembers(joinTeam.tid,CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR,
							new CldBllKTeam.ICldKTeamMembersListener() {

								@Override
								public void onGetTeamMembers(int errCode,
										List<CldKTeamMember> lstOfKMemebers) {
									CldLog.d(TAG, "member change  update! errCode="+ errCode);
									// Only a successful, non-empty result replaces mKTMembers,
									// updates friends and broadcasts MSG_ID_KT_UPDATE_INFO; an
									// empty list keeps the old members.
									if (errCode == 0) {
										if (lstOfKMemebers != null && lstOfKMemebers.size() > 0) {
											CldKTUtils.getInstance().mKTMembers = lstOfKMemebers;
											CldKTUtils.getInstance().updateKTFriend();
											HFModesManager.sendMessage(null, CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO, null, null);
										}
									}
								}
							});
				}
			}
			// The else-if chain sets the priority: modified destination, set destination, quit,
			// kick-out, join, then nickname. For example, a batch with a join and a set
			// destination prompts only the destination, and the join is neither toasted nor
			// queued.
			if (lstOfReviseDest.size() > 0) {
				// 修改目的地
				CldLog.d(TAG, "deal ReviseDsest!");
				handleTeamDestResetMsg(lstOfReviseDest);
			} else if (lstOfSetDest.size() > 0) {
				// 设置目的地
				CldLog.d(TAG, "deal SetDsest!");
				handleTeamDestSetMsg(lstOfSetDest);
			} else if (lstOfQuit.size() > 0) {
				// The alias found here only feeds the log line. With several messages, the last
				// one that has non-empty content wins.
				String quitUserAlias = "";
				if (lstOfQuit.size() == 1) {// 只有一条消息
					CldKTeamMessage teamMsg = lstOfQuit.get(0);
					if (teamMsg != null) {
						if (!TextUtils.isEmpty(teamMsg.content)) {
							quitUserAlias = teamMsg.relkuid + "";
							String content = teamMsg.content;
							int fIndex = content.indexOf("[") + 1;
							int lIndex = content.indexOf("]");
							if (lIndex > fIndex) {
								quitUserAlias = content.substring(fIndex,
										lIndex);
							}
						}
					}
					CldLog.d(TAG, "deal Quit!" + quitUserAlias);
				} else {
					for (int i = 0; i < lstOfQuit.size(); i++) {
						CldKTeamMessage teamMsg = lstOfQuit.get(i);
						if (teamMsg != null) {
							if (!TextUtils.isEmpty(teamMsg.content)) {
								quitUserAlias = teamMsg.relkuid + "";
								String content = teamMsg.content;
								int fIndex = content.indexOf("[") + 1;
								int lIndex = content.indexOf("]");
								if (lIndex > fIndex) {
									quitUserAlias = content.substring(fIndex,
											lIndex);
								}
							}
						}
					}
					CldLog.d(TAG, "deal Quit!" + quitUserAlias);
				}
				// 退出车队
				handleQuitTeamMsg(lstOfQuit);
			} else if (lstOfKickOut.size() > 0) {
				// The parsed alias here is only local; the toast text comes from handleKickoutMsg.
				if (lstOfKickOut.size() == 1) {// 只有一条消息
					CldKTeamMessage teamMsg = lstOfKickOut.get(0);
					if (teamMsg != null) {
						if (!TextUtils.isEmpty(teamMsg.content)) {
							String joinUserAlias = teamMsg.relkuid + "";
							String content = teamMsg.content;
							int fIndex = content.indexOf("[") + 1;
							int lIndex = content.indexOf("]");
							if (lIndex > fIndex) {
								joinUserAlias = content.substring(fIndex,
										lIndex);
							}
						}
					}
					CldLog.d(TAG, "deal KickOut!");
				} else {
					for (int i = 0; i < lstOfKickOut.size(); i++) {
						CldKTeamMessage teamMsg = lstOfKickOut.get(i);
						if (teamMsg != null) {
							if (!TextUtils.isEmpty(teamMsg.content)) {
								String joinUserAlias = teamMsg.relkuid + "";
								String content = teamMsg.content;
								int fIndex = content.indexOf("[") + 1;
								int lIndex = content.indexOf("]");
								if (lIndex > fIndex) {
									joinUserAlias = content.substring(fIndex,
											lIndex);
								}
							}
						}
					}
					CldLog.d(TAG, "deal KickOut!");
				}
				// 踢出车队
				handleKickoutMsg(lstOfKickOut);
			} else if (lstOfJoin.size() > 0) {
				String joinUserAlias = "";
				if (lstOfJoin.size() == 1) {// 只有一条消息
					CldKTeamMessage teamMsg = lstOfJoin.get(0);
					if (teamMsg != null) {
						if (!TextUtils.isEmpty(teamMsg.content)) {
							joinUserAlias = teamMsg.relkuid + "";
							String content = teamMsg.content;
							int fIndex = content.indexOf("[") + 1;
							int lIndex = content.indexOf("]");
							if (lIndex > fIndex) {
								joinUserAlias = content.substring(fIndex,
										lIndex);
							}
						}
					}
					CldLog.d(TAG, "deal Join!" + joinUserAlias);
				} else {
					for (int i = 0; i < lstOfJoin.size(); i++) {
						CldKTeamMessage teamMsg = lstOfJoin.get(i);
						if (teamMsg != null) {
							if (!TextUtils.isEmpty(teamMsg.content)) {
								joinUserAlias = teamMsg.relkuid + "";
								String content = teamMsg.content;
								int fIndex = content.indexOf("[") + 1;
								int lIndex = content.indexOf("]");
								if (lIndex > fIndex) {
									joinUserAlias = content.substring(fIndex,
											lIndex);
								}
							}
						}
					}
					CldLog.d(TAG, "deal Join!" + joinUserAlias);
				}
				// 加入车队
				handleJoinTeamMsg(lstOfJoin);
			} else if (lstOfSetNickName.size() > 0) {
				// 成员设置昵称
				CldLog.d(TAG, "deal SetNickName!");
			}
		}
	}

	// 处理暂存的车队消息：解散、设置/修改目的地、退出、踢出、加入
	public static void handleOnWaitTeamInnerMsg() {
		// A pending dissolve message outranks everything else. All lists are cleared only once it
		// has been shown; if handleTeamOutTimeMsg returned early, everything stays queued.
		if (lstHistoryOutTimeMsg != null && lstHistoryOutTimeMsg.size() > 0) {
			handleTeamOutTimeMsg();
			if (lstHistoryOutTimeMsg == null || lstHistoryOutTimeMsg.isEmpty()) {
				clearAllHistoryMsg();
			}
		} else {
			// The set and modify branches keep their own queue and clear the others, because the
			// asynchronous callback in dealDestUpdate still needs that queue to be non-empty.
			if (lstHistorySetDestMsg != null && lstHistorySetDestMsg.size() > 0) {
				handleTeamDestSetMsg(null);
				clearAllHistoryMsg(lstHistorySetDestMsg);
			} else if (lstHistoryResetDestMsg != null
					&& lstHistoryResetDestMsg.size() > 0) {
				handleTeamDestResetMsg(null);
				clearAllHistoryMsg(lstHistoryResetDestMsg);
			} else if (lstHistoryQuitMsg != null
					&& lstHistoryQuitMsg.size() > 0) {
				// For quit, kick-out and join, every queue is cleared after the handler runs, even
				// when the handler returned early because the environment was -1.
				handleQuitTeamMsg(null);
				clearAllHistoryMsg();
			} else if (lstHistoryKickOutMsg != null
					&& lstHistoryKickOutMsg.size() > 0) {
				handleKickoutMsg(null);
				clearAllHistoryMsg();
			} else if (lstHistoryJoinMsg != null
					&& lstHistoryJoinMsg.size() > 0) {
				handleJoinTeamMsg(null);
				clearAllHistoryMsg();
			}
		}
	}

	/**
	 * Empties every queue that is not null, leaving the null ones null, so a disabled state set by
	 * initMsgList(false) stays in place.
	 */
	private static void clearAllHistoryMsg() {
		if (lstHistoryOutTimeMsg != null) {
			lstHistoryOutTimeMsg.clear();
		}
		if (lstHistoryJoinMsg != null) {
			lstHistoryJoinMsg.clear();
		}
		if (lstHistoryKickOutMsg != null) {
			lstHistoryKickOutMsg.clear();
		}
		if (lstHistoryQuitMsg != null) {
			lstHistoryQuitMsg.clear();
		}
		if (lstHistoryResetDestMsg != null) {
			lstHistoryResetDestMsg.clear();
		}
		if (lstHistorySetDestMsg != null) {
			lstHistorySetDestMsg.clear();
		}
	}

	/**
	 * The exception is found by reference identity, so only that exact list object keeps its
	 * entries; passing null empties every non-null queue.
	 */
	private static void clearAllHistoryMsg(List<CldKTeamMessage> listExcept) {
		if (lstHistoryOutTimeMsg != listExcept && lstHistoryOutTimeMsg != null) {
			lstHistoryOutTimeMsg.clear();
		}
		if (lstHistoryJoinMsg != listExcept && lstHistoryJoinMsg != null) {
			lstHistoryJoinMsg.clear();
		}
		if (lstHistoryKickOutMsg != listExcept && lstHistoryKickOutMsg != null) {
			lstHistoryKickOutMsg.clear();
		}
		if (lstHistoryQuitMsg != listExcept && lstHistoryQuitMsg != null) {
			lstHistoryQuitMsg.clear();
		}
		if (lstHistoryResetDestMsg != listExcept
				&& lstHistoryResetDestMsg != null) {
			lstHistoryResetDestMsg.clear();
		}
		if (lstHistorySetDestMsg != listExcept && lstHistorySetDestMsg != null) {
			lstHistorySetDestMsg.clear();
		}
	}

}
