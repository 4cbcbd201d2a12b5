/*
 * Shows the details of the team the user has joined and lets the user edit them. An inner adapter
 * draws a nine-group list from team and account data, and `OnClick` routes a tap on each list
 * position to a dialog, another module or an action. Each edit follows the same path: an input
 * module's OK callback sends a message back to this module, `onReciveMsg` picks the matching
 * update method, and that method calls the server. On success it stores the new value in a field
 * and requests a module refresh. The `teamName`, `carType` and `nickNameInTeam` fields are filled
 * while the list is drawn and are then used to prefill the inputs and to skip unchanged values.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.MDCommonInput;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.scene.mine.MDPlate;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.sap.bean.CldSapKAParm;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class MDTeamDetails extends HMIModule
		implements
			HFBaseWidget.HFOnWidgetClickInterface,
			HFExpandableListWidget.HFOnListGroupClickInterface,
			CldKPubAPI.ICldResultListener {

	/**
	 * Assigned only when the "ModeLayer" layer is bound in `onBindCtrl`, and refreshed in
	 * `onUpdate`.
	 */
	HFExpandableListWidget list;
	/**
	 * Maps each group position to a style index, and its length is the group count (9). Style 0
	 * draws the team profile and style 6 draws the exit button. Every other style is filled by
	 * `populateTeamDetailsToListItem`, which switches on the position rather than the style. For
	 * example, positions 5, 6 and 7 share style 5 but show nickname, car type and plate.
	 */
	private int[] listStyleMap = new int[]{0,1, 2,3,4,5,5,5,6};
	/**
	 * These IDs come from the auto-allocator. The input callbacks send them back to this module,
	 * and `onReciveMsg` compares them to choose the update.
	 */
	public static final int MSG_ID_KT_SET_NICK_NAME = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_KT_SET_CAR_TYPE = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_KT_SET_TEAM_NAME=CldMsgId.getAutoMsgID();
	private String nickNameInTeam;
	private String carType;
	private String teamName;
    /**
     * Kuids that were just sent a return invitation. The list is rebuilt by each
     * `SendReturnTeamInvite` and saved to the cache only after `onGetResult` reports success.
     */
    private ArrayList<Integer> kuidNotInviteReturnList;
	public MDTeamDetails(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public void onGetResult(int errCode) {
		switch (errCode) {
			case 0:
				CldToast.showToast(getContext(), "邀请已发送");
				if(null!=kuidNotInviteReturnList&&!kuidNotInviteReturnList.isEmpty()){
				    CldKTCache cache=CldKTCache.loadParam();
				    cache.saveReturnInviteReocord(kuidNotInviteReturnList);
				}
				break;
			default :
				CldToast.showToast(getContext(), "邀请发送失败");
				break;
		}
	}

	@Override
	public String getLayFileName() {
		return "TeamDetails.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		Widgets[] widgets = Widgets.values();
		for (Widgets widget : widgets) {
			layer.bindWidgetListener(widget.name(), widget.ordinal(), this);
		}	
		String layName=layer.getName();
		if(layName.equals("ModeLayer")){
			list = layer.getList("lstListBox");
			list.setAdapter(new HMIListAdapter());
			list.getObject().setScrollbarFadingEnabled(true);
			list.getObject().setVerticalScrollBarEnabled(false);
			list.setOnGroupClickListener(this);
			// 给每个组指定样式，可以改变listStyleMap中的值，达到动态组样式效果
			list.setGroupIndexsMapping(listStyleMap);
		}else if(layName.equals("Tips")){
			// The "Tips" layer shows the time left before the team dissolves. If there is no
			// joined team, the text passed is null.
			CldKJoinTeam myJoinedTeam = CldKTeamAPI.getInstance()
					.getMyJoinedTeam();
			layer.getLabel("lblPrompt").setText(getLogoutTime(myJoinedTeam));
		}
	}

	/**
	 * Treats `createtime` and the server time as seconds. Expiry is the creation time plus
	 * `exptime` days, or 7 days when `exptime` is not positive. For example, 90061 seconds left
	 * gives 1 day, then 3661 gives 1 hour, then 61 gives 1 minute: "1天1小时1分钟后解散".
	 */
	private SpannableString getLogoutTime(CldKJoinTeam myJoinedTeam) {
		SpannableString prompt = null;
		if (myJoinedTeam != null) {
			long createTime = myJoinedTeam.createtime;
			long svrTime = CldKAccountAPI.getInstance().getSvrTime();
			long exptime = 7;
			if (myJoinedTeam.exptime > 0)
				exptime = myJoinedTeam.exptime;
			// A negative difference means the expiry has passed, and the "expired" text is shown
			// instead of a countdown.
			long diffTime = createTime + 24 * exptime * 3600 - svrTime;
			if (diffTime < 0) {
				prompt = new SpannableString("当前群已过期");
			} else {
				StringBuilder sb = new StringBuilder();
				long day = diffTime / 86400;
				diffTime = diffTime % 86400;
				if (day > 0) {
					sb.append(day).append("天");
				}
				long hour = diffTime / 3600;
				diffTime = diffTime % 3600;
				if (hour > 0)
					sb.append(hour).append("小时");
				long min = diffTime / 60;
				if (min > 0) {
					sb.append(min).append("分钟");
				}
				// `diffTime` is still the remainder after the hours here, so `diffTime < 60` means
				// the minute count is zero. For example, 30 seconds left gives "0分钟后解散", so the
				// countdown never shows as empty. 86430 gives "1天0分钟后解散".
				if (hour == 0 && diffTime < 60)
					sb.append("0分钟");
				sb.append("后解散");
				prompt = new SpannableString(sb.toString());
			}
		}
		return prompt;
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets wd = Widgets.toEnum(id);
		switch (wd) {
			case btnReturn :
				mModuleMgr.returnModule();
				break;
			case btnEditor:
				setTeamName();
				break;

			default :
				break;
		}
	}

	/**
	 * Asks for confirmation before leaving the team. Widget ID 0 confirms and calls `quitTeam` for
	 * the joined team. Both choices dismiss the dialog.
	 */
	private void quitGroup() {
		BaseCommonDialog dlg = new BaseCommonDialog(mFragment,
				"UsuallyPrompt", "Keep", new String[]{"btnSure", "btnCancel5"}) {
			@Override
			public void onInitDlg(HMILayer layer) {
				CldKJoinTeam myJoinedTeam = CldKTeamAPI.getInstance()
						.getMyJoinedTeam();
				int type = -1;
				if (myJoinedTeam != null)
					type = myJoinedTeam.type;
				String prompt = "当前车队正在共享，确定退出车队吗？";
				// Type 1 swaps the wording to "dissolve"; any other type, or no team (-1), keeps
				// the "quit" wording.
				switch (type) {
					case 1 :
						prompt = "当前车队正在共享，确定解散车队吗？";
						break;
					default :
						break;
				}
				layer.getLabel("lblKeep").setText(prompt);
			}

			@Override
			public void onClickDlg(HFBaseWidget widget) {

				if (widget.getId() == 0) {
					CldKJoinTeam myJoinedTeam = CldKTeamAPI.getInstance()
							.getMyJoinedTeam();
					if (myJoinedTeam != null) {
						CldKTUtils.getInstance().quitTeam(myJoinedTeam.tid, true);
					}
					dismiss();
				} else {
					dismiss();
				}
			}
		};
		dlg.show();
	}

	/**
	 * 队内昵称修改
	 */
	private void updateNickNameInTeam(final String paramText) {
		SyncToast.show(getContext(), "正在修改队内昵称...");
		CldKTeamAPI.getInstance().setNickName(CldTravelUtil.getIns().getTeamId(), paramText, new CldKPubAPI.ICldResultListener() {
			@Override
			public void onGetResult(int errCode) {
				SyncToast.dismiss();
				if(0 == errCode){
					nickNameInTeam = paramText;
					notifyModuleChanged();
					CldToast.showToast(getContext(), "修改成功");
				}else{
					CldKTUtils.getInstance().dealErrorMsg(errCode);
				}
			}
		});
	}
    
	@Override
	public void onUpdate(int flag) {
		super.onUpdate(flag);
		list.notifyDataChanged();
	}
	
	@Override
	public void onReciveMsg(int msgId, Object object) {
		if(msgId==CldKTUtils.KTMsgID.MSG_ID_KT_QUIT_TEAM){
			if (object instanceof Boolean) {
				CldToast.showToast(getContext(),((Boolean)object)?teamName+"车队已解散":teamName+"退出成功" , Gravity.CENTER);
				HFModesManager.exitMode();
			}
		}else if (msgId==MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE) {
			notifyModuleChanged();
		}else if (msgId == MSG_ID_KT_SET_NICK_NAME) {
			updateNickNameInTeam((String) object);
		}else if (msgId==MDGroupManage.MSG_ID_KT_SET_CAR_NUM) {
			notifyModuleChanged();
		}else if (msgId==MSG_ID_KT_SET_CAR_TYPE) {
			updateCarType((String) object);
		}else if (msgId==MSG_ID_KT_SET_TEAM_NAME) {
			updateTeamName((String) object);
		}else if (msgId==CldKTUtils.KTMsgID.MSG_ID_KT_SET_DEST) {
			notifyModuleChanged();
		}
	}

	@Override
	public void onActive(int flag) {
		super.onActive(flag);
	}

	private void updateTeamName(final String paramText) {
		//没有网络
		if(!CldPhoneNet.isNetConnected()){
	        CldKTUtils.getInstance().dealErrorMsg(10001);
	        return;
		}
		
		
        CldKJoinTeam kteam = CldKTeamAPI.getInstance()
				.getMyJoinedTeam();
        // If the user is no longer in a team, there is nothing to rename, so the whole mode is
        // closed.
        if (kteam == null) {
            HFModesManager.exitMode();
            return;
        }
        final int teamId = kteam.tid;
		SyncToast.show(getContext(), "正在修改车队名称...");
        CldKTeamAPI.getInstance().updateTeamName(teamId, paramText, new CldKPubAPI.ICldResultListener() {
            @Override
            public void onGetResult(int errCode) {
            	SyncToast.dismiss();
                if (0 == errCode) {
                	teamName=paramText;
        			notifyModuleChanged();
        			CldToast.showToast(getContext(), "修改成功");
                } else {
                	CldKTUtils.getInstance().dealErrorMsg(errCode);
                }
            }
        });
	}

    /** 车队：输入框 */
    private void setTeamName() {
        // Opens the shared input module with a callback that configures it for the team name,
        // limited to 14 characters.
        SomeArgs arg = new SomeArgs();
        arg.arg1 = new MDCommonInput.ICommonInputCallback() {
            @Override
            public void onInitInput(HFEditWidget edt, HFLabelWidget title,
                    HFButtonWidget ok) {

                title.setText("车队名称");
                ok.setText("确定");
                edt.setMaxLength(14);
                EditText edit = (EditText) edt.getObject();
                edit.setInputType(4194305);
                edit.setImeActionLabel("确定", 0);
                edit.setHint("请输入车队名称");
                // Prefills the current name and puts the cursor at its end; with no cached name
                // the field starts empty.
                if (!TextUtils.isEmpty(teamName) ){
                	edit.setText(teamName); 
                	edit.setSelection(teamName.length());
                }
                else
                    edit.setText("");
            }

            @Override
            public boolean onClickOK(HFButtonWidget btnView, String paramText) {
                // Only a non-empty, changed name is sent back as a message, which `onReciveMsg`
                // passes to `updateTeamName`. Returning true in both cases lets the input close
                // either way.
                if (!TextUtils.isEmpty(paramText)
                		&& !paramText.equals(teamName)) {
                    HFModesManager.sendMessage(MDTeamDetails.this,
                    		MSG_ID_KT_SET_TEAM_NAME, paramText, null);
                }
                return true;
            }
        };
        mModuleMgr.replaceModule(this, MDCommonInput.class, arg);
    }

	/**
	 * Sends the car type as a user-info update. When the text is empty, no toast is shown and the
	 * parameter's `customVehicleType` is left unset. On success the team data is also refreshed,
	 * so other members see the new type.
	 */
	private void updateCarType(final String paramText) {
		
		CldKAccountAPI.CldUpdateUserInfoParm param = new CldKAccountAPI.CldUpdateUserInfoParm();
		if (!TextUtils.isEmpty(paramText)) {
			SyncToast.show(getContext(), "正在修改车型...");
			param.customVehicleType = paramText;
		}
		CldKAccountAPI.getInstance().updateUserInfo(param, new CldKPubAPI.ICldResultListener() {

			@Override
			public void onGetResult(int errCode) {
				SyncToast.dismiss();
				if (0 == errCode) {
					notifyModuleChanged();
					//刷新车队
					CldKTUtils.getInstance().doUpdateTeam();
	    			CldToast.showToast(getContext(), "修改成功");
	            } else {
	            	CldKTUtils.getInstance().dealErrorMsg(errCode);
	            }
			}
		});
	}

	/** 车队：输入框 */
    private void setCarType() {
        // Works like `setTeamName`, but compares against `carType`, which is cached when position
        // 6 is drawn, and sends `MSG_ID_KT_SET_CAR_TYPE`.
        SomeArgs arg = new SomeArgs();
        arg.arg1 = new MDCommonInput.ICommonInputCallback() {
            @Override
            public void onInitInput(HFEditWidget edt, HFLabelWidget title,
                    HFButtonWidget ok) {

                title.setText("修改车型");
                ok.setText("确定");
                edt.setMaxLength(14);
                EditText edit = (EditText) edt.getObject();
                edit.setInputType(4194305);
                edit.setImeActionLabel("确定", 0);
                edit.setHint("请输入车型");
                if (!TextUtils.isEmpty(carType) ){
                	edit.setText(carType); 
                	edit.setSelection(carType.length());
                }
                else
                    edit.setText("");
            }

            @Override
            public boolean onClickOK(HFButtonWidget btnView, String paramText) {
                if (!TextUtils.isEmpty(paramText)
                		&& !paramText.equals(carType)) {
                    HFModesManager.sendMessage(MDTeamDetails.this,
                    		MSG_ID_KT_SET_CAR_TYPE, paramText, null);
                }
                return true;
            }
        };
        mModuleMgr.replaceModule(this, MDCommonInput.class, arg);
    }
	
//设置队内昵称
	private void setNickName(final String nickname) {

		// 输入框弹出
		SomeArgs arg = new SomeArgs();
		arg.arg1 = new MDCommonInput.ICommonInputCallback() {
			@Override
			public void onInitInput(HFEditWidget edt, HFLabelWidget title,
					HFButtonWidget ok) {

				title.setText("设置队内昵称");
				ok.setText("确定");
				// The nickname limit is 15 characters, one more than the team name and car type
				// allow.
				edt.setMaxLength(15);
				EditText edit = (EditText) edt.getObject();
				edit.setInputType(4194305);
				edit.setImeActionLabel("确定", 0);
				edit.setHint("请输入队内昵称");
				if (!TextUtils.isEmpty(nickname)){
					edit.setText(nickname);
					int length=nickname.length();
					// Clamps the cursor to the 15-character limit, so a longer saved name is not
					// placed past the end. For example, a 20-character name puts the cursor at 15.
					edit.setSelection(length<=15?length:15);
				}
				else
					edit.setText("");
			}

			@Override
			public boolean onClickOK(HFButtonWidget btnView, String paramText) {
					// The nickname passed in when the input opened is the baseline, so re-entering
					// the same text sends nothing.
					if (!TextUtils.isEmpty(paramText)&&!paramText.equals(nickname)) {
						HFModesManager.sendMessage(MDTeamDetails.this,
							MSG_ID_KT_SET_NICK_NAME, paramText, null);
				}
				return true;
			}
		};
		mModuleMgr.replaceModule(this, MDCommonInput.class, arg);
	}

	/**
	 * Builds each group view from live data every time it is drawn, rather than from a stored
	 * model.
	 */
	private class HMIListAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return listStyleMap.length;
		}

		@Override
		public View getGroupData(int groupPos, View parentView) {
			HMILayer layer = (HMILayer)parentView;
			if(listStyleMap[groupPos] == 0){//正常时显示的车队信息部分
				populateTeamProfile(layer);
			}else if(listStyleMap[groupPos] == 6){
				handleExitTeamBtnStyle(layer);
			}else{
				populateTeamDetailsToListItem(groupPos,layer);
			}
			return layer;
		}

		//车队简介信息
		private void populateTeamProfile(HMILayer layer) {
			// Caches the team name for the rename input and the quit toast. Each label is looked
			// up only if the one before it exists, so a layout without "lblName" shows nothing.
			CldKJoinTeam teamObj = CldKTeamAPI.getInstance().getMyJoinedTeam();
			if(teamObj != null){
				HFLabelWidget lblTeamName = layer.getLabel("lblName");
				if(lblTeamName != null){
					teamName = teamObj.name;
					lblTeamName.setText(teamName);
					HFLabelWidget lblPwd = layer.getLabel("lblPassword1");
					if(lblPwd != null){
						//以ID作为密码
						lblPwd.setText(teamObj.tid + "");
						//编辑按钮
						HFButtonWidget btnEditor=layer.getButton("btnEditor");
						// Gives the edit button its enum ordinal as its ID, so `onClick`
						// recognises it as `btnEditor`.
						int index = Widgets.btnEditor.ordinal();
						btnEditor.setId(index);
						btnEditor.setOnClickListener(MDTeamDetails.this);
					}
				}
			}
		}

		/**
		 * Switches on the list position, not the style. Position 3 matches no case and is left as
		 * its layout draws it.
		 */
		private void populateTeamDetailsToListItem(int groupPos, HMILayer itemLayer) {
			switch (groupPos) {
				case 1://二维码
					itemLayer.getLabel("lblGroupName").setText("车队二维码");
					// The QR code image is set only when one is available; otherwise the layout's
					// image stays.
					BitmapDrawable bm = CldKTUtils.getInstance().getGroupInviteQRCode();
					if(bm != null){
						itemLayer.getImage("imgQuickMark").setImageDrawable(bm);
					}
					break;
				case 2://车队目的地
					itemLayer.getLabel("lblGroupName1").setText("车队目的地");
					//目的地
					CldKJoinTeam teamObj = CldKTeamAPI.getInstance().getMyJoinedTeam();
					if(teamObj != null){
						String destaddr=teamObj.destaddr;
						// An empty destination shows "目的地未知" instead of a blank label.
						if(TextUtils.isEmpty(destaddr))
							destaddr="目的地未知";
						itemLayer.getLabel("lblRename").setText(destaddr);
					}
					break;
				case 4://用户头像
					convertToTextPicPic(itemLayer);
					itemLayer.getLabel("lblGroupName2").setText("用户头像");
					//个人头像
					HFImageWidget imgHead = itemLayer.getImage("imgHead");
					// Loads the current account's team-member record, using the kuid narrowed to
					// `int`, to draw its photo.
					CldKTeamMember ktMember = CldKTUtils.getInstance().getKTMember((int)CldKAccountAPI.getInstance().getKuid());
					MDSeeFriend.setUserPhoto(imgHead, ktMember,false);
					break;
				case 5://我在车队中的昵称，可以修改;
					HFLabelWidget lblNickNamePrompt = itemLayer.getLabel("lblGroupName3");
					if(lblNickNamePrompt != null){
						lblNickNamePrompt.setText("队内昵称");
					}
					HFLabelWidget lblNickNameInTeam = itemLayer.getLabel("lblChange");
					if(lblNickNameInTeam != null){
						CldKJoinTeam myJoinedTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
						if(myJoinedTeam != null){
							//队内昵称信息
							nickNameInTeam = myJoinedTeam.nickName;
							if(TextUtils.isEmpty(nickNameInTeam)){
								lblNickNameInTeam.setText("");
							}else{
								lblNickNameInTeam.setText(nickNameInTeam);
							}
						}
					}
					break;
				case 6:
					//我的车型
					convertToTextTextPic(itemLayer);
					itemLayer.getLabel("lblGroupName3").setText("我的车型");
					CldSapKAParm.CldUserInfo uDetail=CldKAccountAPI.getInstance().getUserInfoDetail();
					// Caches the car type so that `setCarType` can prefill the input and skip an
					// unchanged value.
					carType=uDetail.getCustomVehicleType();
					itemLayer.getLabel("lblChange").setText(carType);
					break;
				case 7://我的车牌号;
					convertToTextTextPic(itemLayer);
					itemLayer.getLabel("lblGroupName3").setText("我的车牌");
					CldSapKAParm.CldUserInfo userInfo=CldKAccountAPI.getInstance().getUserInfoDetail();
					itemLayer.getLabel("lblChange").setText(userInfo.getCustomVehicleNum());
					break;
				default :
					break;
			}
		}

		/**
		 * Layout for a title, a value and a "more" arrow: it hides the send, rename and avatar
		 * widgets.
		 */
		private void convertToTextTextPic(HMILayer layer) {
			layer.getLabel("lblSend1").setVisible(false);
			layer.getLabel("lblSend").setVisible(false);
			layer.getWidget("lblGroupName").setVisible(true);
			layer.getWidget("lblChange").setVisible(true);
			layer.getWidget("lblRename").setVisible(false);
			layer.getImage("imgHead").setVisible(false);
			layer.getWidget("btnRename").setVisible(false);
			layer.getWidget("btnName").setVisible(true);
			layer.getWidget("imgMore").setVisible(true);
		}

		/**
		 * 显示布局时，只显示几个参数
		 */
		private void convertToTextLongTextPic(HMILayer layer) {
			layer.getLabel("lblSend1").setVisible(false);
			layer.getLabel("lblSend").setVisible(false);
			layer.getLabel("lblChange").setVisible(false);
			layer.getWidget("lblRename").setVisible(true);
			layer.getWidget("imgMore").setVisible(false);
			layer.getImage("imgHead").setVisible(false);
			layer.getWidget("btnRename").setVisible(true);
		}
		/**
		 * Layout for a title with the avatar image and a "more" arrow in place of the value text.
		 */
		private void convertToTextPicPic(HMILayer layer) {
			layer.getLabel("lblSend1").setVisible(false);
			layer.getLabel("lblSend").setVisible(false);
			layer.getWidget("lblGroupName").setVisible(true);
			layer.getLabel("lblChange").setVisible(false);
			layer.getWidget("lblRename").setVisible(false);
			layer.getWidget("btnRename").setVisible(false);
			layer.getWidget("imgHead").setVisible(true);
			layer.getWidget("imgMore").setVisible(true);
		}

		/**
		 * 显示布局时，只显示几个参数
		 */
		private void convertTo2LineTextPic(HMILayer layer) {
			layer.getLabel("lblGroupName").setVisible(false);
			layer.getLabel("lblRename").setVisible(false);
			layer.getImage("imgHead").setVisible(false);
			layer.getWidget("btnRename").setVisible(false);
			layer.getWidget("imgMore").setVisible(true);
			layer.getWidget("lblSend").setVisible(true);
			layer.getWidget("lblSend1").setVisible(true);
		}
	}

	/**
	 * Reads the team from `CldDalKTeam` rather than `CldKTeamAPI`. Type 0 shows quit, type 1 shows
	 * dissolve, and other types keep the layout's text.
	 */
	private void handleExitTeamBtnStyle(HMILayer layer) {
		HFButtonWidget dissolve = layer.getButton("btnDissolveGroup");
		CldDalKTeam mDalTeam = CldDalKTeam.getInstance();

		CldKJoinTeam team = mDalTeam.getMyTeam();
		if(team != null){
			int type = team.type;

			switch (type) {
				case 0:
					dissolve.setText("退出车队");
					break;
				case 1:
					dissolve.setText("解散车队");
					break;
				default :
					break;
			}
		}
		
	}

	/**
	 * Opens the often-used place search with index 106. The recall reports the same type, 106.
	 * When a point is chosen, it sends the address and point as the team destination for the team
	 * ID from `CldTravelUtil`.
	 */
	private void setTeamDest() {
		Intent it = new Intent();
		it.setClass(getContext(), CldModeOftenUsed.class);
		it.putExtra("default_hint", "请输入车队目的地");
		it.putExtra("oftenused_index", 106);
		OftenUsedPlace.getInstance().setRecall(new OftenUsedPlace.SelectPointRecall() {

			@Override
			public void onRecall(String address, HPDefine.HPWPoint hpwPoint) {
				CldWaterManager.destroy();
				CldKTUtils.getInstance().setTeamDest(CldTravelUtil.getIns().getTeamId(), address, hpwPoint);
			}

			//目的地id
			@Override
			public int getRecallType() {
				return 106;
			}
		});
		HFModesManager.createMode(it);
	}

	enum Widgets {
		btnReturn, // 返回
		btnEditor, // 编辑
	;
		/**
		 * Indexes `values()` by ordinal; an ID outside 0..1 throws
		 * `ArrayIndexOutOfBoundsException`.
		 */
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	@Override
	public void OnClick(HFBaseWidget widget,
			HFLayerWidget parentLayerWidget, int position) {
		switch (position) {
			case 1://二维码
				mModuleMgr.appendModule(MDCheckCode.class, null);//二维码分享车队
				break;
			case 2://目的地
				setTeamDest();
				break;
			case 3://重发邀请
				SendReturnTeamInvite();
				break;
			case 4://修改头像
				mModuleMgr.appendModule(MDChangeAvatar.class, null);
				break;
			case 5://设置队内昵称
				setNickName(nickNameInTeam);
				break;
			case 6://设置车型
				setCarType();
				break;
			case 7://添加车牌
				// The plate is edited in `MDPlate`, which replaces this module. When position 7 is
				// redrawn, it reads the plate from user info.
				mModuleMgr.replaceModule(MDTeamDetails.class, MDPlate.class);
				break;
			case 8://退出车队
				quitGroup();
				break;
			default :
				break;
		}
	}

    /**
     * Collects members whose `activetype` is 1 and whose kuid is not yet in the cached invited
     * list. It then sends them a return invitation with `this` as the listener. Without a joined
     * team, nothing is sent, although the list has already been replaced.
     */
    private void SendReturnTeamInvite() {
        List<CldKTeamMember> mKTMembers=CldKTUtils.getInstance().mKTMembers;
        kuidNotInviteReturnList=new ArrayList<Integer>();
        CldKTCache cache=CldKTCache.loadParam();
        ArrayList<Integer> mKuidHaveInviteReturnList=cache.getKuidHaveInviteReturnList();
        if (null != mKTMembers) {
            final int count = mKTMembers.size();
            for (int i = 0; i < count; i++) {
                final CldKTeamMember member = mKTMembers.get(i);
                if (member.activetype == 1&&!mKuidHaveInviteReturnList.contains((int) member.kuid)) {
                    kuidNotInviteReturnList.add((int) member.kuid);
                }
            }
        }
        CldKJoinTeam team = CldDalKTeam.getInstance().getMyTeam();
        if (team != null) {
            CldKTUtils.getInstance().sendReturnTeamInvite(getContext(),
                    team.tid, kuidNotInviteReturnList, this);
        }
    }
}
