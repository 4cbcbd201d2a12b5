/*
 * Shows message history as two tabs, team messages and system messages, and handles joining a team
 * from an invite. getMsgHistory splits the CldKMessageUtil history into a team list (type 100) and
 * a system list, noting which tab has unread entries, and onActive uses that to pick the starting
 * tab. onUpdate takes the checked tab's list, marks every entry read, and builds mapOfGroup, which
 * the adapter uses to choose a blank spacer or a message layout for each row. Results of route
 * planning, new messages and team joins arrive through onReciveMsg. Tapping an invite calls
 * joinTeam, and tapping a system message opens MDNewsDetail.
 */
package com.belbetra.cc.scene.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTSysMsgUtils;
import com.belbetra.cc.scene.mine.kteam.CldKTSysMsgUtils.CldTeamComd;
import com.belbetra.cc.scene.mine.kteam.CldKTSysMsgUtils.CldTeamMsgEnity;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MDNews extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface,
		HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

	private HMILayer noMsgLayer = null;
	private List<CldSysMessage> teamLstMsg; // 车队消息链表
	private List<CldSysMessage> sysLstMsg; // 系统消息链表
	/**
	 * List the adapter currently renders; onUpdate sets it to the checked tab's list, while
	 * onReciveMsg sets it to the full history before updating.
	 */
	private List<CldSysMessage> lstMsg; // 消息链表
	/**
	 * Two rows per shown message: the even index is an eBlank spacer and the odd index is the
	 * message's layout style; null when the tab is empty.
	 */
	private int[] mapOfGroup;
	private HMIExpandableListWidget list;
	private HFRadioButtonWidget rbTitle, rbTitle1;
	private HFLabelWidget lblTitle, lblTitle1, lblTitle2;

	/**
	 * Set by getMsgHistory when a team or system message has a read mark other than 3; onActive
	 * clears both before reloading.
	 */
	private boolean tmsgHasNews = false;
	private boolean smsgHasNews = false;
	private boolean bkTeamTip = false;
	/**
	 * Team id of the last join request, kept so that a 1020 join result can update that team's
	 * invite state.
	 */
	private int curJoinTid = 0;
	private int curTid;

	enum Widgets {
		btnReturn, btnOnekeyBack;

		/**
		 * Widget ids are the ordinals bound in onBindCtrl, so 0 is btnReturn and 1 is
		 * btnOnekeyBack.
		 */
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}
	
	enum ListStyle {
		eBlank, eNewsLayer, eSystemMessage 
	}

	public MDNews(HMIModuleFragment handler) {
		super(handler);
	}

	@Override
	public String getLayFileName() {
		return "News.lay";
	}

	@Override
	public void onLoadChildLayer() {

		this.loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Both shared buttons are tried on every layer, with each constant's ordinal used as its
		// widget id.
		for (Widgets s : Widgets.values()) {
			int id = s.ordinal();
			String layerName = s.name();
			layer.bindWidgetListener(layerName, id, this);
		}

		if (layer.getName().equals("ModeLayer")) {
			list = (HMIExpandableListWidget) layer
					.getList("lstListBox");
			list.setAdapter(new HMIListAdapter());
		} else if (layer.getName().equals("FlipLayer")) {
			// Uses the list set while binding ModeLayer, so ModeLayer must be bound before
			// FlipLayer.
			list.setListOptWidget(new HMIListOptWidget(layer));
		} else if (layer.getName().equals("NoNewsLayer")) {
			noMsgLayer = layer;
		} else if (layer.getName().equals("ActionBar")) {
			rbTitle = layer.getRadioButton("rbTitle");
			rbTitle1 = layer.getRadioButton("rbTitle1");
			lblTitle = layer.getLabel("lblTitle");
			lblTitle1 = layer.getLabel("lblTitle1");
			lblTitle2 = layer.getLabel("lblTitle2");
			
			rbTitle.setOnCheckedChangeListener(this);
			rbTitle1.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onReciveMsg(int what, Object param) {
		super.onReciveMsg(what, param);
		if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
			SyncToast.dismiss();
			Intent intent = new Intent();
			intent.setClass(getContext(), CldModeRoute.class);
			HFModesManager.createMode(intent);
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
			SyncToast.dismiss();
			CldDriveRouteUtil.toastPlanFailure(mContext, param);
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
			SyncToast.show(getContext(), CldNaviUtil
					.getString(R.string.mode_on_routing_plan),
					new SyncToast.OnCancelListener() {

						@Override
						public void onCancel() {
							CldRoute.cancelRoutePlan();

						}
					});
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_M_NEW_MSG_COUNT
				|| what == CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_SUCCESS) {
			// Both tab lists are cleared first because getMsgHistory appends to them; reloading
			// without clearing would duplicate entries.
			lstMsg = CldKMessageUtil.getInstance().getMsgHitroy();
			teamLstMsg = null;
			sysLstMsg = null;
			getMsgHistory();
			updateModule();
		} else if(what == CldKTUtils.KTMsgID.MSG_ID_KT_JOIN_TEAM){
			// Result code 0 means the join succeeded and opens the team screen, 1020 is reported
			// as a dismissed team, and any other code goes to dealErrorMsg.
			if(param  instanceof Integer && (Integer)param == 0){
				CldToast.showToast(getContext(), "加入成功!", 17);
				CldKTUtils.getInstance().clickKTeam(getContext());
			} 
			else if(param  instanceof Integer && (Integer)param == 1020){
				CldToast.showToast(getContext(), "该车队已解散");
				updateKTInviteMsgState(curJoinTid);
			} else{
				CldKTUtils.getInstance().dealErrorMsg((Integer)param);
			}
		}

		// Runs after every message, so the scrollbar stays visible and does not fade.
		list.getObject().setScrollbarFadingEnabled(false);
		list.getObject().setVerticalScrollBarEnabled(true);
	}

	private void updateKTInviteMsgState(int teamId){
	}
	
	@Override
	public void onUpdate(int code) {
		super.onUpdate(code);
		List<CldSysMessage> tempLstMsg = null;
		// rbTitle is the team tab and rbTitle1 is the system tab.
		if (rbTitle.getChecked()) {
			tempLstMsg = teamLstMsg;
		} else {
			tempLstMsg = sysLstMsg;
		}
		if (tempLstMsg != null && tempLstMsg.size() > 0) {
			// For example, three messages give six rows laid out as blank, message 0, blank,
			// message 1, blank, message 2.
			mapOfGroup = new int[tempLstMsg.size() * 2];
			for (int i = 0; i < tempLstMsg.size(); i++) {
				CldSysMessage msg = tempLstMsg.get(i);
				mapOfGroup[i * 2] = ListStyle.eBlank.ordinal();
				if (msg.getMsgType() == 100) {
					mapOfGroup[i * 2 + 1] = ListStyle.eNewsLayer.ordinal();
				} else {
					mapOfGroup[i * 2 + 1] = ListStyle.eSystemMessage.ordinal();
				}
				// Each unread entry is added to the read list and set to mark 3 in place;
				// updateMsgStatus then runs once after the loop.
				if (msg.getReadMark() != 3) {
					CldKMessageUtil.getInstance().addToReadList(msg);
					msg.setReadMark(3);
					tempLstMsg.set(i, msg);
				}
			}
			CldKMessageUtil.getInstance().updateMsgStatus();
		} else {
			mapOfGroup = null;
		}
		// The no-news layer is visible exactly when there is nothing to list.
		noMsgLayer.setVisible(mapOfGroup == null);
		lstMsg = tempLstMsg;
		list.setGroupIndexsMapping(mapOfGroup);
		list.notifyDataChanged();
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		// Only activation type 1 reloads history and resets the tabs; other types keep the current
		// state.
		if (activeType == 1) {
			teamLstMsg = null;
			sysLstMsg = null;
			tmsgHasNews = false;
			smsgHasNews = false;
			getMsgHistory();
			boolean isLogined = CldKAccountUtil.getInstance().isLogined();
			if (isLogined) {
				rbTitle.setVisible(true);
				rbTitle1.setVisible(true);
				lblTitle.setVisible(true);
				lblTitle1.setVisible(true);
				lblTitle2.setVisible(false);
			} else {
				rbTitle.setVisible(false);
				rbTitle1.setVisible(false);
				lblTitle.setVisible(false);
				lblTitle1.setVisible(false);
				lblTitle2.setVisible(true);
			}
			// The team tab wins when it has unread entries, then the system tab; with nothing
			// unread, the system tab is chosen.
			if (tmsgHasNews || smsgHasNews){
				if (tmsgHasNews){
					rbTitle.setChecked(true);
					rbTitle1.setChecked(false);
				}else if (!tmsgHasNews&&smsgHasNews){
					rbTitle.setChecked(false);
					rbTitle1.setChecked(true);
				}
			}else{
				rbTitle.setChecked(false);
				rbTitle1.setChecked(true);
			}
		}

	}

	@Override
	public void onInActive() {
		super.onInActive();
		CldKMessageUtil.getInstance().updateMsgStatus();
	}

	@Override
	public void onClick(HFBaseWidget baseWidget) {
		int widgetId = baseWidget.getId();
		Widgets widget = Widgets.toEnum(widgetId);
		switch (widget) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
			exitModule();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(HFBaseWidget widget, boolean isChecked) {
		// Keeps the two tab buttons mutually exclusive: the one that changed takes isChecked, the
		// other takes its opposite, and then the module is updated to redraw the chosen tab.
		if (widget == rbTitle) {
			rbTitle.setChecked(isChecked);
			rbTitle1.setChecked(isChecked ? false : true);
		}else{
			rbTitle.setChecked(isChecked ? false : true);
			rbTitle1.setChecked(isChecked);
		}
		updateModule();
	}
	
	/**
	 * Appends to teamLstMsg and sysLstMsg and creates each on first use, so callers null both
	 * lists before calling to avoid duplicates; the local lstMsg shadows the field.
	 */
	public void getMsgHistory() {
		List<CldSysMessage> lstMsg = CldKMessageUtil.getInstance()
				.getMsgHitroy();
		
		for (int i=0;i < lstMsg.size();i++) {
			CldSysMessage msg = lstMsg.get(i);
			if (msg.getMsgType() == 100) {
				if(teamLstMsg == null){
					teamLstMsg = new ArrayList<CldSysMessage>();
				}
				teamLstMsg.add(msg);
				if (msg.getReadMark() != 3) {
					tmsgHasNews = true;
				}
			} else {
				if(sysLstMsg == null){
					sysLstMsg = new ArrayList<CldSysMessage>();
				}
				sysLstMsg.add(msg); 
				if (msg.getReadMark() != 3) {
					smsgHasNews = true;
				}
			}
		}

	}
	
	private class HMIListAdapter extends HMIExpandableListAdapter {

		// set the item and count for each list group
		@Override
		public int getGroupCount() {
			// Twice the message count, because a spacer row comes before each message.
			return mapOfGroup != null ? mapOfGroup.length : 0;
		}

		// set every group with different style widget

		@Override
		public View getGroupData(final int indexGroup, View gView) {
			// Spacer rows are returned unchanged.
			if (mapOfGroup[indexGroup] == ListStyle.eBlank.ordinal()) {
				
			} else {
				// Halving the row index gives the message, so row 5 shows message 2; the bound
				// check skips rows past the end of lstMsg.
				if (indexGroup / 2 < lstMsg.size()) {
					final CldSysMessage msg = lstMsg.get(indexGroup / 2);
					Calendar c = Calendar.getInstance();
					// createtime is in seconds and Calendar takes milliseconds; MONTH is
					// zero-based, which is why the date below adds 1.
					c.setTimeInMillis(msg.getCreatetime() * 1000L);
					final String strTime = String.format("%02d:%02d",
							c.get(Calendar.HOUR_OF_DAY),
							c.get(Calendar.MINUTE));
					final String strDate = String.format("%04d-%02d-%02d",
							c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
							c.get(Calendar.DAY_OF_MONTH));

					if (mapOfGroup[indexGroup] == ListStyle.eNewsLayer.ordinal()) {
						HMILayer layer = (HMILayer) gView;
						HFLabelWidget lblNotice = layer
								.getLabel("lblNotice");
						HFLabelWidget lblNewsContent = layer
								.getLabel("lblNewsContent");
						HFLabelWidget lblNewsTime = layer
								.getLabel("lblNewsTime");
						HFLabelWidget lblNewsDate = layer
								.getLabel("lblNewsDate");
						HFImageWidget imgRed = layer
								.getImage("imgRed");
						HFButtonWidget btnGroup = layer
								.getButton("btnGroup");
						HFButtonWidget btnBGNews = layer
								.getButton("btnBGNews");
						HFImageWidget imgEnvelope = layer
								.getImage("imgEnvelope");

						btnGroup.setVisible(false);
						btnBGNews.setEnabled(false);
						String title  = "";
						String content = "";
						// The sender falls back to the message's origin when createuser is empty.
						String createUser = msg.getCreateuser();
						if(TextUtils.isEmpty(createUser)){
							createUser = msg.getWherecomfrom();
						}
						CldTeamMsgEnity entity = CldKTSysMsgUtils.parseTeamMessage(msg.getContent(), createUser);
						if(entity != null){
							final CldTeamComd comd = (CldTeamComd) entity.data;
							switch(entity.type){
								case 1001:
									title = "结伴游邀请(来自"+msg.getWherecomfrom()+")";
									content = msg.getWherecomfrom() + "邀请你加入结伴游车队";
									btnGroup.setVisible(true);
									long sendTime = msg.getCreatetime();
									long curTime = CldKAccountAPI.getInstance().getSvrTime();
									// The join button is shown but disabled with a label when
									// server time is more than 604800 past the send time, or when
									// lstMsg holds a 1006 entry for this team.
									if(604800L + sendTime < curTime || curTeamStates(comd.teamId)){
										btnGroup.setText("已解散");
										btnGroup.setEnabled(false);
									}
									// Copied to a final local so the click listener can use it.
									final int tId = comd.teamId;
									btnGroup.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
										
										@Override
										public void onClick(HFBaseWidget baseWidget) {
											joinTeam(tId);
										}
									});
									break;
									
								case 1007:
									title = "移出车队";
									content = "您已被移出车队";
									break;
								case 1006:
									title = "车队解散";
									content = "您所在车队已解散";
									break;
								case 1008:
									title = "车队解散";
									content = "您所在的车队已过有效期自动解散";
									break;
								default:
									break;
							}
						}

						// Title and content stay empty when parsing returns null or the type is
						// not one listed above.
						lblNotice.setText(title);
						lblNewsContent.setText(content);
						lblNewsTime.setText(strTime);
						lblNewsDate.setText(strDate);
						imgRed.setVisible(false);
						CldModeUtils.setWidgetDrawable(imgEnvelope, 45510);
					} else if (mapOfGroup[indexGroup] == ListStyle.eSystemMessage
							.ordinal()) {
						HMILayer layer = (HMILayer) gView;
						HFLabelWidget lblMessage = layer
								.getLabel("lblMessage");
						HFLabelWidget lblSystemMessage = layer
								.getLabel("lblSystemMessage");
						HFLabelWidget lblResult = layer
								.getLabel("lblResult");
						HFLabelWidget lblSystemTime = layer
								.getLabel("lblSystemTime");
						HFLabelWidget lblSystemDate = layer
								.getLabel("lblSystemDate");
						HFImageWidget imgRed = layer
								.getImage("imgRed1");
						HFButtonWidget btnSystemMessage = layer
								.getButton("btnSystemMessage");
						HFButtonWidget btnGroup1 = layer
								.getButton("btnGroup1");
						HFImageWidget imgEnvelopeGray = layer
								.getImage("imgEnvelopeGray");
						btnSystemMessage.setEnabled(false);
						// A tap marks the message read, updating the row and list only if it was
						// still unread, then replaces this module with MDNewsDetail for that
						// message.
						btnGroup1.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
							
							@Override
							public void onClick(HFBaseWidget baseWidget) {
								CldKMessageUtil.getInstance().addToReadList(msg);
								if (msg.getReadMark() != 3) {
									msg.setReadMark(3);
									lstMsg.set(indexGroup/2, msg);
									list.notifyDataChanged();
								}
								CldKMessageUtil.getInstance().updateMsgStatus();
								mModuleMgr.replaceModule(MDNews.this, MDNewsDetail.class, msg);
							}
						});

						lblMessage.setText("系统消息");

						lblSystemMessage.setText(msg.getTitle());
						lblResult.setText(msg.getContent());
						lblSystemTime.setText(strTime);
						lblSystemDate.setText(strDate);
						imgRed.setVisible(false);
						CldModeUtils.setWidgetDrawable(imgEnvelopeGray, 45510);
					}
				}
			}
			return gView;
		}
	}
	
	private void joinTeam(int tId){
		curJoinTid = tId;
		String inputString = String.valueOf(tId);
		if (!TextUtils.isEmpty(inputString)) {
			// Only ids of 4 to 6 digits are sent, so 12345 joins while 123 shows an error toast.
			if (inputString.length() >= 4 && inputString.length() <= 6) {
				CldKTUtils.getInstance().joinTeam(tId);
			} else if (inputString != null && (inputString.length() < 4 || inputString.length() > 6)) {
				CldToast.showToast(getContext(), "口令不正确");
			}
		} 
	}
	
	private boolean curTeamStates(int tId){
		// Scans the rendered list for a 1006 message about this team; an id below 1 or no list
		// gives false.
		if(tId < 1 || lstMsg == null){
			return false;
		}
		for(int i=0;i<lstMsg.size();i++){
			CldSysMessage msg =  lstMsg.get(i);
			// split takes a regex, so the pipe is escaped; content such as 1006|12345 gives the
			// type in subs[0] and the team id in subs[1], which matches team 12345.
			String[] subs = msg.getContent().split("\\|");
			if (subs != null && subs.length > 1 && !TextUtils.isEmpty(subs[0])){
				// 1006: team dismissed
				if(tId == Integer.valueOf(subs[1]) && 1006 == Integer.valueOf(subs[0])){
					return true;
				}
			}
		}
		return false;
	}
}
