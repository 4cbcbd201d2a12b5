/*
 * Shows the details of a same-way team as a six-group expandable list: team profile, road
 * condition, avatar, nickname in the team, vehicle type and vehicle plate. The adapter fills each
 * group from the team and account APIs, and caches the current nickname and vehicle type in
 * fields. Tapping groups 2 to 5 opens another module. The nickname and vehicle-type editors send
 * their result back to this module as a message, and onReciveMsg calls the server and refreshes
 * the list when it succeeds. A hidden Tips layer becomes visible to show the team's dissolve
 * countdown or its no-time warning.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.MDCommonInput;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.scene.mine.MDPlate;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.navi.cc.R;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.sap.bean.CldSapKAParm;

/**
 * 同行团队资料修改
 *
 */
public class MDSameWayTeamDetails extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,HFExpandableListWidget.HFOnListGroupClickInterface{

	/**
	 * These IDs are allocated once, when the class loads. The input callbacks send them to this
	 * module so it can tell a new nickname from a new vehicle type.
	 */
	public static final int MSG_ID_KT_SET_NICK_NAME=CldMsgId.getAutoMsgID();
	public static final int MSG_ID_KT_SET_CAR_TYPE=CldMsgId.getAutoMsgID();
	
    HFExpandableListWidget list;
    private String carType;
    private HFLabelWidget lblInvalidPrompt;
    private String nickNameInTeam;
    private String teamName;
    private HFLabelWidget lblRoadCondition;
    private HMILayer tipsLayer;
	public MDSameWayTeamDetails(HMIModuleFragment fragment) {
		super(fragment);
	}
	/**
	 * Its length sets the group count to six, and each entry is the style index for the group at
	 * that position. Groups 3, 4 and 5 share style 3.
	 */
	private int[] listStyleMap = new int[]{
			0, 1, 2, 3, 3, 3
	};


	@Override
	public String getLayFileName() {
		return "TeamDetails1.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Each widget's ID is its enum ordinal, which lets onClick turn the ID back into the enum
		// through Widgets.toEnum.
		for (Widgets widgetIdx : Widgets.values()) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
					this);
		}
		String name = layer.getName();
		if (name.equals("ModeLayer")) {
			list = layer.getList("lstListBox");
			list.setAdapter(new HMIListAdapter());
			list.getObject().setScrollbarFadingEnabled(true);
			list.getObject().setVerticalScrollBarEnabled(false);
			list.setOnGroupClickListener(this);
			list.setGroupIndexsMapping(listStyleMap);
		}  else if(name.equals("Tips")){
			tipsLayer = layer;
			lblInvalidPrompt = layer.getLabel("lblPrompt");
			lblInvalidPrompt.setText("");
			// The tips layer starts hidden and blank. Only a countdown message or a zero remaining
			// time in onActive makes it visible.
			layer.setVisible(false);
		}
	}
	
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets widgetEnum = Widgets.toEnum(id);
		switch (widgetEnum) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpdate(int switchType) {
		super.onUpdate(switchType);
		list.notifyDataChanged();
	}
	
	/**
	 * The in-team nickname is only cached after the server returns result code 0. The list is then
	 * redrawn, so group 3 shows the new value. Any other code goes to dealErrorMsg and leaves the
	 * cache unchanged.
	 */
	private void updateNickNameInTeam(final String paramText){
		SyncToast.show(getContext(), "正在修改队内昵称...");
		CldKTeamAPI.getInstance().setNickName(CldTravelUtil.getIns().getTeamId(), paramText, new CldKPubAPI.ICldResultListener() {
			
			@Override
			public void onGetResult(int resultCode) {
				SyncToast.dismiss();
				if (resultCode == 0) {
					nickNameInTeam=paramText;
					notifyModuleChanged();
					CldToast.showToast(getContext(), "修改成功");
				} else {
					CldKTUtils.getInstance().dealErrorMsg(resultCode);;
				}
			}
		});
	}

	@Override
	public void onReciveMsg(int event, Object obj) {
		if(event == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE) {
			//修改头像
			notifyModuleChanged();
		} else if(event == MSG_ID_KT_SET_NICK_NAME){
			//设置昵称
			updateNickNameInTeam((String)obj);
		} else if(event == MDGroupManage.MSG_ID_KT_SET_CAR_NUM){
			//设置车牌
			notifyModuleChanged();
		} else if(event == MSG_ID_KT_SET_CAR_TYPE){
			//设置车型
			updateCarType((String)obj);
		} else if(event == CldKTUtils.MSG_ID_ROAD_CONDITION) {
			//更新路况描述
			notifyModuleChanged();
		} else if(event == CldKTUtils.KTMsgID.MSG_ID_SAME_WAY_TEAM_COUNT_DOWN) {
			// Each countdown tick makes sure the tips layer is visible before writing the
			// remaining-time text.
			if(!tipsLayer.getVisible()){
				tipsLayer.setVisible(true);
			}
			long  remain = (Long) obj;
			String remainDesc = CldKTUtils.getInstance().getRemainTimeDescForSameWayTeam(getContext(), remain);
			lblInvalidPrompt.setText(remainDesc);
		}
	}

	@Override
	public void onActive(int switchType) {
		super.onActive(switchType);
		// A value of 0 shows the no-time warning. A value of -1 hides the tips, and when
		// switchType is 2 it also redraws the list so the road-condition group is refreshed. Other
		// values leave the tips as they are.
		long minutesInSecond = CldKTUtils.getInstance().getRemainTimeInSecondForSameWayTeam();
		if(minutesInSecond == 0){
			String warn = getResources().getString(R.string.team_will_dissolve_prompt_no_time);
			if(!tipsLayer.getVisible()){
				tipsLayer.setVisible(true);
			}
			lblInvalidPrompt.setText(warn);
		} else if(minutesInSecond == -1){
			lblInvalidPrompt.setText("");
			tipsLayer.setVisible(false);
			if(switchType == 2){
				//刷新路况
				list.notifyDataChanged();
			}
		}
	}
	
	/**
	 * The only caller is onClickOK, which sends non-empty text that differs from the cached type.
	 * On result 0 the list is refreshed and the team update is requested. Any other code goes to
	 * dealErrorMsg.
	 */
	private void updateCarType(final String paramText) {
		CldKAccountAPI.CldUpdateUserInfoParm param = new CldKAccountAPI.CldUpdateUserInfoParm();
		if (!TextUtils.isEmpty(paramText)) {
			SyncToast.show(getContext(), "正在修改车型...");
			param.customVehicleType= paramText;
		}
		CldKAccountAPI.getInstance().updateUserInfo(param, new CldKPubAPI.ICldResultListener() {

			@Override
			public void onGetResult(int resultCode) {
				SyncToast.dismiss();
				if (resultCode == 0) {
					notifyModuleChanged();
					CldKTUtils.getInstance().doUpdateTeam();
					CldToast.showToast(getContext(), "修改成功");
				} else {
					CldKTUtils.getInstance().dealErrorMsg(resultCode);
				}
			}
		});

	}
	/**
	 * This module is replaced by MDCommonInput, with the callback passed in args.arg1. The editor
	 * is pre-filled with the cached carType and the cursor is placed at the end. Confirming always
	 * returns true, but a message is only sent when the text is non-empty and differs from
	 * carType.
	 */
	private void setCarType() {
		SomeArgs args = new SomeArgs();
		args.arg1 = new MDCommonInput.ICommonInputCallback() {

			@Override
			public void onInitInput(HFEditWidget edit, HFLabelWidget tipRes, HFButtonWidget btn) {
				tipRes.setText("修改车型");
				btn.setText("确定");
				// The input is limited to 14 characters. The nickname editor uses the same limit.
				edit.setMaxLength(14);
				EditText edt = (EditText) edit.getObject();
				edt.setInputType(4194305);
				edt.setImeActionLabel("确定", 0);
				edt.setHint("请输入车型");
				if (!TextUtils.isEmpty(carType)){
					edt.setText(carType);
					edt.setSelection(carType.length());
				} else {
					edt.setText("");
				}		

			}

			@Override
			public boolean onClickOK(HFButtonWidget btn, String nickname) {
				if (!TextUtils.isEmpty(nickname)&&!nickname.equals(carType))
					HFModesManager.sendMessage(MDSameWayTeamDetails.this, MSG_ID_KT_SET_CAR_TYPE, nickname,
							null);
				return true;
			}
		};
		mModuleMgr.replaceModule(this, MDCommonInput.class, args);
	}
	/**
	 * This works like setCarType. The difference is that the pre-fill and the change check use the
	 * nickname captured when the row was tapped, not the field.
	 */
	private void setNickName(final String nickname){
		SomeArgs args = new SomeArgs();
		args.arg1 = new MDCommonInput.ICommonInputCallback() {
			
			@Override
			public void onInitInput(HFEditWidget edit, HFLabelWidget tipRes,
					HFButtonWidget btn) {
				tipRes.setText("设置队内昵称");
				btn.setText("确定");
				edit.setMaxLength(14);
				EditText edt = (EditText)edit.getObject();
				edt.setInputType(4194305);
				edt.setImeActionLabel("确定", 0);
				edt.setHint("请输入队内昵称");
				if(!TextUtils.isEmpty(nickname)){
					edt.setText(nickname);
					edt.setSelection(nickname.length());
				}else
					edt.setText("");
			}
			
			@Override
			public boolean onClickOK(HFButtonWidget btn, String param) {
				if(!TextUtils.isEmpty(param)&&!param.equals(nickname))
					HFModesManager.sendMessage(MDSameWayTeamDetails.this, MSG_ID_KT_SET_NICK_NAME, param, null);
				return true;
			}
		};
		mModuleMgr.replaceModule(this, MDCommonInput.class, args);
	}
	
	private void populateVehiclePlate(HMILayer layer){
		HFLabelWidget labelText = layer.getLabel("lblGroupName1");
		labelText.setText("我的车牌");
		CldSapKAParm.CldUserInfo user = CldKAccountAPI.getInstance().getUserInfoDetail();
		labelText = layer.getLabel("lblChange");
		// The account's user-info detail is read each time the row is drawn, so the plate shows
		// any change made in MDPlate.
		String value = user.getCustomVehicleNum();
		labelText.setText(value);
	}
	
	private void populateVehicleType(HMILayer layer){
		HFLabelWidget labelText = layer.getLabel("lblGroupName1");
		labelText.setText("我的车型");
		CldSapKAParm.CldUserInfo user = CldKAccountAPI.getInstance().getUserInfoDetail();
		// The value is cached so that setCarType can pre-fill the editor and ignore a confirmation
		// that doesn't change it.
		carType = user.getCustomVehicleType();
		labelText = layer.getLabel("lblChange");
		labelText.setText(carType);
	}

	private void populateNickNameInTeam(HMILayer layer) {
		HFLabelWidget lblNickNamePrompt = layer.getLabel("lblGroupName1");
		if(lblNickNamePrompt != null){
			lblNickNamePrompt.setText("队内昵称");
		}
		HFLabelWidget lblNickNameInTeam = layer.getLabel("lblChange");
		if(lblNickNameInTeam != null){
			CldKJoinTeam myTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
			// With no joined team, the cached nickname and the label both keep their earlier
			// values.
			if(myTeam != null) {
				nickNameInTeam = myTeam.nickName;
				if(TextUtils.isEmpty(nickNameInTeam)) {
					lblNickNameInTeam.setText("");
				} else {
					lblNickNameInTeam.setText(nickNameInTeam);
				}
			}
		}
		
	}
	
	private void populateUserHeadPhoto(HMILayer layer ){
		HFLabelWidget labelText = layer.getLabel("lblGroupName2");
		labelText.setText("用户头像");
		HFImageWidget imgHead=layer.getImage("imgHead");
		// The account kuid is narrowed to int to look up this user's team member record for the
		// avatar.
		CldKTeamMember member = CldKTUtils.getInstance().getKTMember((int)CldKAccountAPI.getInstance().getKuid());
		MDSeeFriend.setUserPhoto(imgHead, member, false);
	}
	
	
	private void populateRoadCondition(HMILayer layer) {
		// The road-condition row is display only. Its label is only written when the cached
		// description is non-empty.
		layer.setClickable(false);
		String roadConditonDescStr = CldKTUtils.getInstance().roadConditonDescStr;
		if(!TextUtils.isEmpty(roadConditonDescStr)) {
			lblRoadCondition = layer.getLabel("lblExplain1");
			lblRoadCondition.setText(roadConditonDescStr);
		}
	}
	/**
	 * The positions match the adapter's groups. Group 0 (profile) and group 1 (road condition) do
	 * nothing here.
	 */
	@Override
	public void OnClick(HFBaseWidget widget, HFLayerWidget item, int position) {
			switch (position) {
			case 2:{
				mModuleMgr.appendModule(MDChangeAvatar.class, null);
			}
			break;
			case 3:{
				setNickName(nickNameInTeam);
			}
			break;
			case 4:
				setCarType();
			    break;
			case 5:
				mModuleMgr.replaceModule(MDSameWayTeamDetails.class,MDPlate.class);
				break;
			default:
				break;
			}
	}

	private class HMIListAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// The group count follows listStyleMap, so adding a group means adding an entry there
			// and a case in getGroupData.
			return listStyleMap.length;
		}

		@Override
		public View getGroupData(int groupPos, View convertView) {
			HMILayer layer = (HMILayer) convertView;
			switch (groupPos) {
			case 0:
				populateTeamProfile(layer);
				break;
			case 1:
				//路况信息
				populateRoadCondition(layer);
				break;
			case 2:
				//用户头像
				populateUserHeadPhoto(layer);
				break;
			case 3:
				//队内昵称
				populateNickNameInTeam(layer);
				break;
			case 4:
				//车型
				populateVehicleType(layer);
				break;
			case 5:
				//车牌
				populateVehiclePlate(layer);
				break;
			default:
				break;
			}
			return layer;
		}
		/**
		 * Nothing is filled unless a joined team exists and the name and password labels are both
		 * present. The team ID is shown in the password label. The edit button's ID is set to the
		 * btnEditor ordinal so that onClick can map it through Widgets.toEnum.
		 */
		private void populateTeamProfile(HMILayer layer) {
			CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
			if(team != null) {
				HFLabelWidget lblTeamName = layer.getLabel("lblName");
				if(lblTeamName != null){
					teamName = team.name;
					lblTeamName.setText(teamName);
					HFLabelWidget lblPwd = layer.getLabel("lblPassword1");
					if(lblPwd != null){
						lblPwd.setText(team.tid + "");
						HFButtonWidget btnEditor = layer.getButton("btnEditor");
						int btnEditorIndex = Widgets.btnEditor.ordinal();
						btnEditor.setId(btnEditorIndex);
						btnEditor.setOnClickListener(MDSameWayTeamDetails.this);
					}
				}
			}
		}

	
	}
	
	/**
	 * Each run shows remainTime, decrements it, and posts itself again after 1000 ms while the
	 * value is still at least 1. Starting at 3, it shows 3, 2 and 1, then stops once the value
	 * reaches 0. Without a handler, it stops after one run.
	 */
	class CountDownRunnable implements Runnable{
	    long remainTime;
		private CountDownRunnable(long remainTime){
			this.remainTime = remainTime;
		}
		@Override
        public void run() {
        	if(!tipsLayer.getVisible()){
				tipsLayer.setVisible(true);
			}
        	String remain = CldKTUtils.getInstance().getRemainTimeDescForSameWayTeam(getContext(), remainTime);
        	lblInvalidPrompt.setText(remain);
        	remainTime--;
        	if(remainTime >= 1){
        		Handler handler = getHandler();
        		if(handler != null){
        			handler.postDelayed(CountDownRunnable.this, 1000);
        		}
        	}
			
		}
		
	}

	/**
	 * The ordinals serve as widget IDs. toEnum indexes values() directly, so any ID outside 0 to 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	enum Widgets{
		btnReturn,
		btnEditor
	    ;
		public static Widgets toEnum(int val){
			return Widgets.values()[val];
		}
	}
}
