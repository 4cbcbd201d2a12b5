/*
 * Shows the user's teams in an expandable list with the active team first, and lets the user
 * activate, switch, join, create, quit or dissolve teams. onBindCtrl wires the buttons and the
 * list, and onActive loads the list from CldDalKTeam and chooses between the empty-state layer and
 * the list layers. HMIListAdapter draws each row from teamList. A row click stores the row in
 * teamClicked and starts an activation or a member fetch; the callbacks onGetResult and
 * onGetTeamMembers then read teamClicked and open the team home mode. The adapter sets
 * lastActiveTeamIndex while drawing, and onGetResult uses it to mark the previously active team
 * inactive.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFExpandableListWidget.HFExpandableAdapterWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldKFriendsReportApi;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldBllKTeam.ETeamMemberDetailLevel;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam.ProtTeamData;
import com.belbetra.setting.CldSetting;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the click, long-click, group-click, activation-result, member-list and
 * team-list listener, so every callback lands on this one object and works through the fields
 * below.
 */
public class MDInTheTeam extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, CldKPubAPI.ICldResultListener,
        HFExpandableListWidget.HFOnListGroupClickInterface, CldBllKTeam.ICldKTeamMembersListener,
        HFBaseWidget.HFOnWidgetLongClickInterface, CldBllKTeam.ICldKTeamListListener {

	/**
	 * Shared by formatDate to show the last-use date of inactive rows as year-month-day.
	 */
	SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
	// 列表展示的团队列表
	private List<ProtTeamData> teamList;
	// 扩展列表出
	private HMIExpandableListWidget list;
	// 调用团队激活等请求是点击操作的团队
	private ProtTeamData teamClicked;
	// 上次激活的团队列表中的索引下标
	int lastActiveTeamIndex = -1;
	// 是否属于激活团队请求
	boolean isReactive = false;

	/**
	 * Row index taken from the tag that getGroupData puts on each row button; stays -1 until the
	 * first long press.
	 */
	private int longClickPos = -1;
	/**
	 * Kept so that handleQuitTeamSuccess can still name the dissolved team once the quit finishes.
	 */
	private String teamNameLongClick;
	// 1->自己 0->非自己
	private int memberTypeLongClick;

	/**
	 * Each constant's ordinal is its widget id: onBindCtrl binds name to ordinal and onClick maps
	 * the id back, so both sides stay in step as long as ids only come from that binding.
	 */
	enum Widgets {
		btnReturn, btnOn, btnUnder, btnJoin, btnEstablish;
		/**
		 * Any id outside 0..4 throws ArrayIndexOutOfBoundsException from the array lookup.
		 */
		public static Widgets toEnum(int i) {
			return Widgets.values()[i];
		}
	}

	public MDInTheTeam(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getLayFileName() {
		return "InTheTeam.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	/**
	 * Called once per layer. ModeLayer must be bound before FlipLayer, otherwise list is still
	 * null and the flip widget is never attached.
	 */
	@Override
	public void onBindCtrl(HMILayer layer) {
		Widgets[] widgets = Widgets.values();
		for (Widgets widgetIdx : widgets) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), (HFBaseWidget.HFOnWidgetClickInterface) this);
		}
		String layerName = layer.getName();
		if (layerName.equals("ModeLayer")) {
			list = layer.getHmiList("lstListBox");
			// 下面设置列表项的点击事件
			list.setOnGroupClickListener(this);
		} else if (layerName.equals("FlipLayer")) {
			if (list != null) {
				list.setListOptWidget(new HMIListOptWidget(layer));
			}
		}
	}

	/**
	 * Type 1 is the first load and always sets a new adapter; type 2 reloads through
	 * refreshTeamListView; other types do nothing here.
	 */
	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		switch (activeType) {
		case 1:
			teamList = CldDalKTeam.getInstance().getTeamList();
			if (teamList == null || teamList.isEmpty()) {
				showNoFleetUI();
			} else {
				Collections.sort(teamList, new TeamComparator());
				showFleetUI();
				list.setAdapter(new HMIListAdapter());
			}
			break;
		case 2:
			refreshTeamListView();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty or null list leaves the screen as it is. A non-empty list switches away from the
	 * no-team layer if it is showing, sorts in place, and sets an adapter only if none exists yet,
	 * for example when the first load found no teams.
	 */
	private void refreshTeamListView() {
		teamList = CldDalKTeam.getInstance().getTeamList();
		if (teamList == null || teamList.isEmpty()) {
		} else {
			HMILayer layer = getLayer("NoJoinLayer");
			boolean visible = layer.getVisible();
			if (visible) {
				showFleetUI();
			}
			Collections.sort(teamList, new TeamComparator());
			HFExpandableAdapterWidget adapter = list.getAdapter();
			if (adapter == null) {
				list.setAdapter(new HMIListAdapter());
			} else {
				list.notifyDataChanged();
			}
		}
	}

	/**
	 * Hides the no-team layer and shows the layers that hold the list and its paging control.
	 */
	private void showFleetUI() {
		getLayer("ModeLayer").setVisible(true);
		getLayer("ActionBar").setVisible(true);
		getLayer("LeftLayer").setVisible(true);
		getLayer("FlipLayer").setVisible(true);
		getLayer("NoJoinLayer").setVisible(false);
	}

	/**
	 * Leaves LeftLayer and FlipLayer as they were, so only the empty-state tips show over the mode
	 * layer.
	 */
	private void showNoFleetUI() {
		getLayer("ModeLayer").setVisible(true);
		getLayer("ActionBar").setVisible(true);
		HMILayer noJoinLayer = getLayer("NoJoinLayer");
		noJoinLayer.setVisible(true);
		noJoinLayer.setClickable(true);
		noJoinLayer.getLabel("lblTips").setText("添加车队，与好友结伴快乐出行");

	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
	}

	// 秒数转为日期字符串
	private String formatDate(int seconds) {
		Date date = new Date((long) seconds * 1000);
		return myFmt.format(date);
	}

	/**
	 * btnJoin and btnEstablish act directly, while btnOn and btnUnder first check whether the user
	 * is already in a team.
	 */
	@Override
	public void onClick(HFBaseWidget hfBaseWidget) {
		int widgetId = hfBaseWidget.getId();
		Widgets widget = Widgets.toEnum(widgetId);
		switch (widget) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnJoin:// 加入
			mModuleMgr.appendModule(MDAddTeam.class, null);
			break;
		case btnOn:// 立即加入
			handleJoinWhenHasTeamList();
			break;
		case btnEstablish:// 创建
			CldKTUtils.getInstance().createTeam(getContext(), null, null, 0, 0);
			break;
		case btnUnder:// 立即创建
			handleCreateWhenHasTeamList();
			break;

		}
	}

	// 团队有数据的情况下的"立即创建"
	private void handleCreateWhenHasTeamList() {
		CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
		if (myTeam == null) {// 自己未在团队中
			CldKTUtils.getInstance().createTeam(getContext(), null, null, 0, 0);
		} else {// 自己在一个团队中
			boolean ifNotPrompt = CldSetting.getBoolean("switch_team_by_create_not_prompt");
			if (!ifNotPrompt) {// 是否提示团队共享被停止
				showSwitchTeamByCreateDialog();
			} else {// 切换时不在提示
				CldKTUtils.getInstance().createTeam(getContext(), "", "", 0, 0);
			}
		}
	}

	// 自己已经在一个团队时，创建新团队的提示
	private void showSwitchTeamByCreateDialog() {
		// Button id 0 is btnDelete, the first name in the array, relabelled as the continue
		// button; any other id only closes the dialog.
		new BaseCommonDialog(mFragment, "RoomsToast", "TeamPrompt", new String[] { "btnDelete", "btnCancel" }) {

			private HFCheckBoxWidget checkBoxNotPrompt;

			@Override
			public void onInitDlg(HMILayer layer) {
				String dialogPrompt = "该操作会停止当前车队共享，是否继续创建车队？";
				layer.getLabel("lblTeamPrompt").setText(dialogPrompt);
				layer.getButton("btnDelete").setText("继续");
				checkBoxNotPrompt = layer.getCheckBox("cbDontShow");
			}

			@Override
			public void onClickDlg(HFBaseWidget hfBaseWidget) {
				// The checkbox is saved whichever button is pressed, including cancel.
				if (checkBoxNotPrompt.getChecked()) {
					CldSetting.put("switch_team_by_create_not_prompt", true);
				}
				switch (hfBaseWidget.getId()) {
				case 0:
					CldKTUtils.getInstance().createTeam(getContext(), null, null, 0, 0);
					dismiss();
					break;

				default:
					dismiss();
					break;
				}
			}
		}.show();
	}

	// 团队有数据的情况下的"立即加入"
	private void handleJoinWhenHasTeamList() {
		CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
		if (myTeam == null) {// 自己未在团队中
			mModuleMgr.appendModule(MDAddTeam.class, null);
		} else {// 自己在一个团队中
			boolean ifNotShow = CldSetting.getBoolean("switch_team_by_join_prompt");
			if (!ifNotShow) {// 是否提示团队共享被停止
				showActiveTeamSwitchFromAddDialog();
			} else {// 切换时不在提示
				mModuleMgr.appendModule(MDAddTeam.class, null);
			}
		}
	}

	// 自己已经在一个团队时，加入新团队的提示
	private void showActiveTeamSwitchFromAddDialog() {
		new BaseCommonDialog(mFragment, "RoomsToast", "TeamPrompt", new String[] { "btnDelete", "btnCancel" }) {
			private HFCheckBoxWidget checkBoxIfPrompt;

			@Override
			public void onInitDlg(HMILayer layer) {
				String dialogPrompt = "该操作会停止当前车队共享，是否继续加入车队？";
				layer.getLabel("lblTeamPrompt").setText(dialogPrompt);
				checkBoxIfPrompt = layer.getCheckBox("cbDontShow");
				layer.getButton("btnDelete").setText("继续");
			}

			@Override
			public void onClickDlg(HFBaseWidget hfBaseWidget) {
				if (checkBoxIfPrompt.getChecked()) {
					CldSetting.put("switch_team_by_join_prompt", true);
				}
				switch (hfBaseWidget.getId()) {
				case 0:
					// The dialog is dismissed before the add-team module is pushed.
					dismiss();
					mModuleMgr.appendModule(MDAddTeam.class, null);
					break;
				default:
					dismiss();
					break;
				}
			}
		}.show();
	}

	/**
	 * A new team reports task 1008, reloads the list and replaces this module with MDMyFriendsNew.
	 * The share-finished branch relies on teamClicked having been set by an earlier row click. The
	 * refresh message is ignored.
	 */
	@Override
	public void onReciveMsg(int what, Object param) {
		if (what == CldKTUtils.KTMsgID.MSG_ID_KT_CREATE_TEAM) {
			CldKFriendsReportApi.getInstance().reportTask(1008);
			refreshTeamListView();
			CldLog.i("info", "recv msg create team");
			mModuleMgr.replaceModule(this, MDMyFriendsNew.class, 0);
		} else if (what == MDOperation.MSG_FINISH_SHARE_SUCCESS) {// 共享位置结束后的通知
			teamClicked.activetype = 1;// 以前激活的团队要变为非激活状态
			list.notifyDataChanged();
		} else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_QUIT_TEAM) {// 退出成功
			handleQuitTeamSuccess();
		} else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH) {
		} else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {// 更新成员完成的通知
			list.notifyDataChanged();// 成员信息更新后，刷新列表
		}
	}

	// 退出成功
	private void handleQuitTeamSuccess() {
		if (memberTypeLongClick == 1) {// 解散
			CldToast.showToast(getContext(), teamNameLongClick + "车队已解散");
		} else if (memberTypeLongClick == 0) {// 退出
			CldToast.showToast(getContext(), "退出成功");
		}
		list.notifyDataChanged();
	}

	// 激活车队返回结果回调
	@Override
	public void onGetResult(int result) {
		SyncToast.dismiss();
		switch (result) {
		case 0:
			if (lastActiveTeamIndex != -1) {
				teamList.get(lastActiveTeamIndex).activetype = 1;
			}
			teamClicked.activetype = 0;
			Collections.sort(teamList, new TeamComparator());
			list.notifyDataChanged();
			lastActiveTeamIndex = teamList.indexOf(teamClicked);

			// 车队数据完整时进入车队首页
			checkTeamDataCompleteThenGoToTeamHome();
			break;
		case 1020:// 车队不存在
			CldToast.showToast(getContext(), "车队" + teamClicked.name + "不存在");
			CldKTeamAPI.getInstance().requestMyTeamList(this);
			break;
		default:
			CldToast.showToast(getContext(), teamClicked.name + "激活失败");
			break;
		}
	}

	/**
	 * Does nothing until the user's team and its cached members both exist, so onGetTeamMembers
	 * can call it again after members arrive. It opens the home mode only when "fleetHome" does
	 * not exist yet; team types other than 1 and 4 open nothing.
	 */
	private void checkTeamDataCompleteThenGoToTeamHome() {
		CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
		if (myTeam != null) {
			CldKTUtils.getInstance().mKTMembers = CldDalKTeam.getInstance().getTeamMembers(myTeam.tid);
			CldKTUtils.getInstance().updateKTFriend();
			if (CldDalKTeam.getInstance().getMyTeam() != null && CldKTUtils.getInstance().mKTMembers != null) {
				if (SyncToast.isShow()) {
					SyncToast.dismiss();
				}
				String toastContent;
				// isReactive is set in OnClick when the click re-fetched details for an already
				// active team instead of activating one.
				if (isReactive) {// 是获取我的车队详情成功产生的提示
					toastContent = "获取详情成功";
				} else {// 是激活成功产生的提示
					toastContent = "激活成功";
				}
				CldToast.showToast(getContext(), toastContent);
				boolean existTeamHome = HFModesManager.existMode("fleetHome");
				if (!existTeamHome) {// 界面首页还未生成
					int teamtype = teamClicked.teamtype;
					switch (teamtype) {
					case 1:
						HFModesManager.createMode(CldModeTeamHome.class);
						break;
					case 4:
						HFModesManager.createMode(CldModeSameWayHome.class);
						break;
					}
				}
			}
		}
	}

	/**
	 * A failed or null result is ignored; only a success caches the members and retries opening
	 * the team home.
	 */
	@Override
	public void onGetTeamMembers(int result, List<CldKTeamMember> list) {
		if (result == 0 && list != null) {
			CldKTUtils.getInstance().mKTMembers = list;
			CldKTUtils.getInstance().updateKTFriend();
			checkTeamDataCompleteThenGoToTeamHome();
		}
	}

	/**
	 * Reads teamList directly, so any change to teamList must be followed by notifyDataChanged.
	 */
	private class HMIListAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return teamList == null || teamList.isEmpty() ? 0 : teamList.size();
		}

		@Override
		public View getGroupData(int groupPos, View itemView) {
			// itemView is reused, so every widget each branch touches has to be reset here; an
			// activetype other than 0 or 1 updates only the name.
			ProtTeamData teamData = teamList.get(groupPos);
			HMILayer layer = (HMILayer) itemView;
			
			HFLabelWidget lblTeamName = layer.getLabel("lblGroupName");
			HFLabelWidget lblPassword = layer.getLabel("lblChange");
			HFLabelWidget lblMemberCount = layer.getLabel("lblNumber");
			HFImageWidget imgItemOutline = layer.getImage("imgPrompt1");
			HFImageWidget imgPrompt = layer.getImage("imgPrompt");
			HFLabelWidget lblSharing = layer.getLabel("lblPrompt");
			HFLabelWidget lblLastUseTime = layer.getLabel("lblTime");
			HFButtonWidget btnItem = layer.getButton("btnName");
			// The tag carries the row index to onLongClick.
			btnItem.setTag(groupPos);
			btnItem.setOnLongClickListener(MDInTheTeam.this);
			lblSharing.setText("正在共享");
			int activetype = teamData.activetype;
			int teamtype = teamData.teamtype;
			switch (activetype) {
			case 0:
				// Drawing the active row is what keeps lastActiveTeamIndex current after a sort or
				// reload.
				lastActiveTeamIndex = groupPos;
				imgPrompt.setVisible(true);
				lblSharing.setVisible(true);
				lblLastUseTime.setVisible(false);
				imgItemOutline.setVisible(true);
				List<CldKTeamMember> mKTMembers = CldKTUtils.getInstance().mKTMembers;
				int totalMember = 0;
				int activeMemberCount = 0;
				// Counts members whose activetype is 0 among the cached members; 5 members with 3
				// active shows "3/5". With no cache it asks for an update and shows 0/0 for now.
				if (mKTMembers != null && !mKTMembers.isEmpty()) {
					totalMember = mKTMembers.size();
					for (CldKTeamMember member : mKTMembers) {
						if (member != null && member.activetype == 0) {
							activeMemberCount++;
						}
					}
				} else {
					CldKTUtils.getInstance().doUpdateTeam();
				}
				// Type 1 shows the tid as the password and the count on the count label; type 4
				// moves the count into the password label and blanks the other label.
				if (teamtype == 1) {
					lblPassword.setText("口令：" + teamData.tid);
					lblMemberCount.setText("人数：" + activeMemberCount + "/" + totalMember);
				} else if (teamtype == 4) {
					lblPassword.setText("人数：" + activeMemberCount + "/" + totalMember);
					lblMemberCount.setText("");
				}
				break;
			case 1:
				imgPrompt.setVisible(false);
				lblSharing.setVisible(false);
				lblLastUseTime.setVisible(true);
				String dateStr = formatDate(teamData.activetime);
				lblLastUseTime.setText(dateStr);
				imgItemOutline.setVisible(false);
				if (teamtype == 1) {
					lblMemberCount.setText("人数：" + teamData.usercount);
					lblPassword.setText("口令：" + teamData.tid);
				} else if (teamtype == 4) {
					lblPassword.setText("人数：" + teamData.usercount);
					// Type 4 rows replace the date just set with fixed text.
					lblLastUseTime.setText("系统推送");
					lblMemberCount.setText("");
				}
				break;
			default:
				break;
			}

			lblTeamName.setText(teamData.name);
			return layer;
		}
	}

	/**
	 * Type 4 rows have no long-press action. The owner (type 1) gets dissolve dialogs and a member
	 * (type 0) gets exit dialogs, chosen by whether the team is active.
	 */
	@Override
	public void onLongClick(HFBaseWidget hfBaseWidget) {
		// The tag is the Integer set in getGroupData, unboxed here.
		longClickPos = (int) hfBaseWidget.getTag();
		ProtTeamData teamData = teamList.get(longClickPos);
		if (teamData.teamtype != 4) {
			teamNameLongClick = teamData.name;
			int tid = teamData.tid;
			memberTypeLongClick = teamData.type;
			int activetype = teamData.activetype;
			if (memberTypeLongClick == 1) {// 是对自己的车队长按事件
				if (activetype == 0) {// 激活状态
					showDissolveActiveTeamDialog(tid);
				} else if (activetype == 1) {// 非激活状态
					showDisssolveInActiveTeamDialog(tid, teamNameLongClick);
				}
			} else if (memberTypeLongClick == 0) {// 自己是车队成员
				if (activetype == 0) {// 激活状态
					showExitActiveTeamDialog(tid);
				} else if (activetype == 1) {// 非激活状态
					showExitInactiveTeamDialog(tid, teamNameLongClick);
				}
			}
		}
	}

	// 退出未激活的车队，同时在列表中删除该车队
	private void showExitInactiveTeamDialog(final int tid, final String teamName) {
		new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {

			@Override
			public void onInitDlg(HMILayer layer) {
				layer.getLabel("lblKeep").setText("退出" + teamName + "车队,并将该车队从列表中删除?");
				layer.getButton("btnSure").setText("退出");
			}

			@Override
			public void onClickDlg(HFBaseWidget hfBaseWidget) {
				switch (hfBaseWidget.getId()) {
				case 0:
					dismiss();
					CldKTUtils.getInstance().quitTeam(tid, false);
					SyncToast.show(getContext(), "正在退出车队...");
					break;
				default:
					dismiss();
					break;
				}
			}
		}.show();
	}

	// 终止激活状态的车队共享,同时退出车队,在列表中删除
	private void showExitActiveTeamDialog(final int tid) {
		new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {

			@Override
			public void onInitDlg(HMILayer layer) {
				layer.getLabel("lblKeep").setText("该操作会停止当前车队共享，是否确认退出车队？");
				layer.getButton("btnSure").setText("退出");
			}

			@Override
			public void onClickDlg(HFBaseWidget hfBaseWidget) {
				switch (hfBaseWidget.getId()) {
				case 0:
					dismiss();
					CldKTUtils.getInstance().quitTeam(tid, true);
					break;
				default:
					dismiss();
					break;
				}
			}
		}.show();
	}

	// 解散未激活状态的车队，同时在列表中删除该车队
	private void showDisssolveInActiveTeamDialog(final int tid, final String teamName) {
		new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {

			@Override
			public void onInitDlg(HMILayer layer) {
				layer.getLabel("lblKeep").setText("确认解散" + teamName + "车队?");
				layer.getButton("btnSure").setText("解散");
			}

			@Override
			public void onClickDlg(HFBaseWidget hfBaseWidget) {
				switch (hfBaseWidget.getId()) {
				case 0:
					dismiss();
					CldKTUtils.getInstance().quitTeam(tid, false);
					break;
				default:
					dismiss();
					break;
				}
			}
		}.show();
	}

	// 终止激活团队协议，同时解散团队，并在列表中删除该团队
	private void showDissolveActiveTeamDialog(final int tid) {
		new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {

			@Override
			public void onInitDlg(HMILayer layer) {
				layer.getLabel("lblKeep").setText("该操作会停止当前车队共享，是否确认解散车队？");
				layer.getButton("btnSure").setText("解散");
			}

			@Override
			public void onClickDlg(HFBaseWidget hfBaseWidget) {
				switch (hfBaseWidget.getId()) {
				case 0:
					dismiss();
					CldKTUtils.getInstance().quitTeam(tid, true);
					break;
				default:
					dismiss();
					break;
				}
			}
		}.show();
	}

	/**
	 * Group click. isReactive is reset first so the later toast matches this click.
	 */
	@Override
	public void OnClick(HFBaseWidget hfBaseWidget, HFLayerWidget hfLayerWidget, int position) {
		teamClicked = teamList.get(position);
		int activetype = teamClicked.activetype;
		int tid = teamClicked.tid;
		isReactive = false;
		switch (activetype) {
		// An active row with no team on record requests reactivation. It then requests members if
		// none are cached and stops there. If members are cached it opens the home mode at once,
		// even when a reactivation has just been started.
		case 0:// 激活状态
			CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
			if (myTeam == null) {
				isReactive = true;
				CldKTUtils.getInstance().setTeamReactive(tid, true, this);
				if (!SyncToast.isShow()) {
					SyncToast.show(getContext(), "正在获取车队详情...");
				}
			}
			if (CldKTUtils.getInstance().mKTMembers == null) {
				isReactive = true;
				CldKTeamAPI.getInstance().requestTeamMembers(tid, ETeamMemberDetailLevel.DETAIL_REGULAR, this);
				if (!SyncToast.isShow()) {
					SyncToast.show(getContext(), "正在获取车队详情...");
				}
				break;
			}
			int teamtype = teamClicked.teamtype;
			switch (teamtype) {
			case 1:// 重新激活时，直接进入团队详情
				HFModesManager.createMode(CldModeTeamHome.class);
				break;
			case 4:// 重新激活时，直接进入同道详情
				HFModesManager.createMode(CldModeSameWayHome.class);
				break;
			}
			break;
		case 1:// 非激活状态
			// Activating an inactive row needs a network. Without a current team it activates at
			// once; otherwise the saved flag decides whether to confirm first.
			if (!CldPhoneNet.isNetConnected()) {// 无网络
				CldToast.showToast(getContext(), "网络异常，请稍候再试");
				break;
			}
			CldKJoinTeam myTeam1 = CldDalKTeam.getInstance().getMyTeam();
			if (myTeam1 == null) {// 自己还未在其他车队中
				CldKTUtils.getInstance().setTeamActive(tid, true, this);
				SyncToast.show(getContext(), "正在激活车队...");
			} else {// 自己已经在一个车队中
				boolean ifNotPrompt = CldSetting.getBoolean("switch_team_in_list_prompt");
				if (!ifNotPrompt) {// 显示停止当前共享位置
					showSwitchActiveTeamDialog(tid);
				} else {
					CldKTUtils.getInstance().setTeamActive(tid, true, this);
					SyncToast.show(getContext(), "正在激活车队...");
				}
			}
			break;
		}
	}

	// 自己已经在一个团队时，停止当前车队共享
	private void showSwitchActiveTeamDialog(final int tid) {
		new BaseCommonDialog(mFragment, "RoomsToast", "TeamPrompt", new String[] { "btnDelete", "btnCancel" }) {

			private HFCheckBoxWidget checkBoxDontShow;

			@Override
			public void onInitDlg(HMILayer layer) {
				String dialogText = "该操作会停止当前车队共享，是否继续切换车队？";
				layer.getLabel("lblTeamPrompt").setText(dialogText);
				layer.getButton("btnDelete").setText("继续");
				checkBoxDontShow = layer.getCheckBox("cbDontShow");
			}

			@Override
			public void onClickDlg(HFBaseWidget hfBaseWidget) {
				boolean checked = checkBoxDontShow.getChecked();
				if (checked) {
					CldSetting.put("switch_team_in_list_prompt", true);
				}
				switch (hfBaseWidget.getId()) {
				case 0:// 激活某个车队被激活
					dismiss();
					CldKTUtils.getInstance().setTeamActive(tid, true, MDInTheTeam.this);
					SyncToast.show(getContext(), "正在激活车队...");
					break;
				default:
					dismiss();
					break;
				}
			}
		}.show();
	}

	/**
	 * Sort order: active rows first, then type 4 before type 1, then the rest by activetime,
	 * newest first. Activetimes of 200 and 100 give 100-200 = -100, so 200 comes first. Type-4
	 * pairs compare equal, and Collections.sort is stable, so they keep their current order.
	 */
	class TeamComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			ProtTeamData currTeamData = (ProtTeamData) arg0;
			ProtTeamData nextTeamData = (ProtTeamData) arg1;
			if (nextTeamData.activetype == 0) {// 下一条为激活
				return 1;
			} else if (currTeamData.activetype == 0) {// 此记录为激活
				return -1;
			} else if (currTeamData.teamtype == 1 && nextTeamData.teamtype == 4) {
				return 1;
			} else if (currTeamData.teamtype == 4 && nextTeamData.teamtype == 1) {
				return -1;
			} else if (currTeamData.teamtype == 4 && nextTeamData.teamtype == 4) {
				return 0;
			} else {
				return nextTeamData.activetime - currTeamData.activetime;
			}
		}
	}

	// 我的车队列表更新的回调
	@Override
	public void onGetMyTeamList(int result, List<ProtTeamData> list) {
		if (result == 0 && list != null && !list.isEmpty()) {
			refreshTeamListView();
		}
	}

}
