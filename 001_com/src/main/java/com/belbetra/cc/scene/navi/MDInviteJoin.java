/*
 * Shows a bottom-centred card for an incoming team message and lets the user act on it. onActive
 * reads the message entity from the module parameters. It picks title, prompt, voice and button
 * text by the message type, and posts a ten-second auto-close. onClick cancels that timer and
 * dispatches by the same type to join, return, same-way return or the share detail page. Join and
 * return results come back through onJoinTeam, onGetResult or an inline listener, and success
 * hides the card and opens the team home mode. subEnity1 and teamComd are set in onActive, so
 * onClick relies on onActive having run first.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldModeShareDetails;
import com.belbetra.cc.scene.mine.kteam.CldModeTeamHome;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.kteam.CldKTSysMsgUtils;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldKTeamAPI;

/**
 * 邀请加入车队 卡片布局弹出窗
 */
public class MDInviteJoin extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
		CldKPubAPI.ICldResultListener, CldTravelUtil.ITraJoinTeamListener {

	/**
	 * These widgets come from the "Share" layer in onBindCtrl; they are null until that layer is
	 * bound, and onActive writes to them.
	 */
	private HFLabelWidget lblPrompt;
	private HFLabelWidget lblTitle;
	private HFButtonWidget btnLook;
	/**
	 * Payload of the current message, taken from subEnity1.data; its teamId and createUser feed
	 * the prompt text and the join and return calls.
	 */
	private CldKTSysMsgUtils.CldTeamComd teamComd;
	/**
	 * Auto-close task posted in onActive; it is kept so that btnLook can cancel it with
	 * removeCallbacks.
	 */
	private Runnable runnable;
	private CldKTSysMsgUtils.CldTeamMsgSubEnity subEnity1;

	/**
	 * Each constant's ordinal is the widget id given to bindWidgetListener, so toEnum maps a
	 * clicked id back, e.g. id 1 gives btnLook.
	 */
	enum Widgets {
		btnOnekeyBack, btnLook;

		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	public MDInviteJoin(HMIModuleFragment hmiModuleFragment) {
		super(hmiModuleFragment);
		setPosReferMap(true);
	}

	public String getLayFileName() {
		return "ShareToast" + ".lay";
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		moduleAttr.setLayoutGravity(Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL);
		// Raises the design height by 30 percent, truncated to int: a design height of 200 becomes
		// 260.
		moduleAttr.setDesignHeight((int) (moduleAttr.getDesignHeight() * 1.3));
	}

	@Override
	public void onSetChildLayerAttr(String name, HMILayerAttr layerAttrs) {
		// Only the "Share" layer gets the default shadow; every layer still passes through the
		// base handling afterwards.
		if (name.equals("Share")) {
			layerAttrs.setShadowEffect(true,
					HMILayerAttr.ShadowEffect
							.getShadowEffect(HMILayerAttr.ShadowEffect.ShadowType.eDefaultShadow));
		}
		super.onSetChildLayerAttr(name, layerAttrs);
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onActive(int arg0) {
		super.onActive(arg0);
		// The parameter must be a CldTeamMsgSubEnity whose data is a CldTeamComd, or the casts
		// throw.
		subEnity1 = (CldKTSysMsgUtils.CldTeamMsgSubEnity) getParams();
		teamComd = (CldKTSysMsgUtils.CldTeamComd) subEnity1.data;
		lblTitle.setText("结伴共享");
		int type = subEnity1.type;
		// The type chooses the card text. 1001 and 1011 share the invite prompt but differ in
		// button text and in what btnLook does, and 1012 also replaces the title.
		switch (type) {
		case 1001:
			lblPrompt.setText(teamComd.createUser + "邀请您加入车队共享行程，车队口令"
					+ teamComd.teamId);
			CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eInvite);
			btnLook.setText("立即加入");
			break;
		case 1010:
			lblPrompt.setText(teamComd.createUser + "在车队向您发起归队邀请，一起快乐出行吧！");
			CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eReturnTeamInvite);
			btnLook.setText("立即归队");
			break;
		case 1011:
			lblPrompt.setText(teamComd.createUser + "邀请您加入车队共享行程，车队口令"
					+ teamComd.teamId);
			CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eInvite);
			btnLook.setText("查看详情");
			break;
        case 1012:
            lblTitle.setText("同路邀请");
            lblPrompt.setText(teamComd.content);
            CldKTUtils.getInstance().playKTVoice(CldKTUtils.KTVoiceType.eReturnSameWayTeam);
            btnLook.setText("立即使用");
		default:
			break;
		}
		// 10 秒后自动关闭
		runnable = new Runnable() {

			// Hides the card only if it is still visible, since the user may already have closed
			// it; for type 1012 it also requests the team list with a null listener.
			@Override
			public void run() {
				if (getVisible())
					mModuleMgr.setModuleVisible(MDInviteJoin.this.getClass(),
							false);
				if (subEnity1.type == 1012)
					CldKTeamAPI.getInstance().requestMyTeamList(null);
			}
		};
		// The delay is 10 * 1000 ms, so the card closes itself ten seconds after each activation
		// unless btnLook is pressed first.
		getHandler().postDelayed(runnable, 10 * 1000);

	}

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		for (Widgets btnId : Widgets.values()) {
			// Binds every constant's name on each layer passed in, with the ordinal as the click
			// id.
			hmiLayer.bindWidgetListener(btnId.name(), btnId.ordinal(), this);
		}

		if (hmiLayer.getName().equals("Share")) {
			lblPrompt = hmiLayer.getLabel("lblName");
			btnLook = hmiLayer.getButton("btnLook");
			lblTitle = hmiLayer.getLabel("lblShare");
		}
	}

	@Override
	public void onClick(HFBaseWidget clikedWidget) {
		final int id = clikedWidget.getId();
		Widgets widget = Widgets.toEnum(id);
		switch (widget) {
		case btnOnekeyBack:
			mModuleMgr.setModuleVisible(MDInviteJoin.this.getClass(), false);
			break;
		case btnLook:
			// Stops the auto-close first, so the timer cannot hide the card or start a team-list
			// request while the chosen action is under way.
			getHandler().removeCallbacks(runnable);
			switch (subEnity1.type) {
			case 1001:
				if (teamComd == null) {
					CldToast.showToast(getContext(), "车队信息无效，无法加入车队");
					break;
				}
				// This module is passed as the callback, so the join outcome returns through one
				// of the listener methods below.
				CldKTUtils.getInstance().handleJoinTeamWhenRecvInviteJoinMsg(
						getContext(), mFragment, teamComd.teamId, this);
				break;
			case 1011:
				toShareDetailPage();
				break;
			case 1012:
                CldKTUtils.getInstance().handleReturnOperationWhenRecvSameWayReturnMsg(getContext(),mFragment,teamComd.teamId);
                break;
			case 1010:
				if (teamComd == null) {
					CldToast.showToast(getContext(), "车队信息无效，无法归队");
					break;
				}
				// The return-team result comes to this inline listener: 0 hides the card and opens
				// the team home mode, and any other code shows a failure toast.
				CldKTUtils.getInstance()
						.handleReturnTeamOperationWhenRecvReturnTeamMsg(
								getContext(), mFragment, teamComd.teamId,
								new CldKPubAPI.ICldResultListener() {

									@Override
									public void onGetResult(int error) {
										switch (error) {
										case 0:
											mModuleMgr
													.setModuleVisible(
															MDInviteJoin.this
																	.getClass(),
															false);
											HFModesManager
													.createMode(CldModeTeamHome.class);
											break;
										default:
											CldToast.showToast(getContext(),
                                              "归队失败");
											break;
										}
									}
								});
                break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the card, then opens the share detail mode; the extras are added only when teamComd
	 * exists, otherwise the mode opens without them.
	 */
	private void toShareDetailPage() {
		mModuleMgr.setModuleVisible(MDInviteJoin.this.getClass(), false);
		Intent intent = new Intent();
		intent.setClass(getContext(), CldModeShareDetails.class);
		if (teamComd != null) {
			intent.putExtra("tid", teamComd.teamId);
			intent.putExtra("invitorName", teamComd.createUser);
			intent.putExtra("msgContent", teamComd.content);
			intent.putExtra("msgType", teamComd.type);
			intent.putExtra("invitorKuid", teamComd.kuid);
		}
		HFModesManager.createMode(intent);
	}

	@Override
	public void onReciveMsg(int what, Object param) {
		// A report of an active team from the team flow also closes the card.
		if (what == CldKTUtils.KTMsgID.MSG_ID_ACTIVE_TEAM_SUCCESS) {
			mModuleMgr.setModuleVisible(this, false);
		}
	}

	@Override
	public void onGetResult(int error) {
		// 0 means success: the sync toast is dismissed, the card hidden and the team home opened.
		// Any other code only shows the return-failure toast and leaves the card up.
		switch (error) {
		case 0:
			SyncToast.dismiss();
			mModuleMgr.setModuleVisible(this, false);
			HFModesManager.createMode(CldModeTeamHome.class);
			break;
		default:
			CldToast.showToast(getContext(), "归队失败");
			break;
		}

	}

	@Override
	public void onJoinTeam(int error, int kTid, String teamId, int errCode) {
		// Only error 0 counts as a join; kTid, teamId and errCode are not read here.
		switch (error) {
		case 0:
			mModuleMgr.setModuleVisible(this, false);
			HFModesManager.createMode(CldModeTeamHome.class);
			break;
		default:
			CldToast.showToast(getContext(), "加入车队失败");
			break;
		}

	}
}
