/*
 * Shows the members of the team the user has joined in two views and lets the user open a member's
 * detail from either one. ModeLayer holds a one-column list, and OpenLayer holds a grid of three
 * cells per row; btnShow and btnReturn switch between them through setFriendExpand. onUpdate
 * rebuilds sortedList through sortUserList and derives groupMap from it. Both adapters then read
 * these two shared fields, so they must be rebuilt before either list is notified. Team and photo
 * messages call updateModule. Picking a member, from a list or from a map bubble, goes through
 * openFriendDetail, which shows MDTeamUser and pans the map to that member.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.scene.navi.MDReturnCar;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.LayerAnimInterface;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.library.propertyanimation.PropertyAnimationType;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.nineoldandroids.animation.Animator;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class MDSeeFriend extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	public static final int MSG_ID_UPDATE_TEAM = CldMsgId.getAutoMsgID();
    /**
     * Drawable ids handed to CldModeUtils.setWidgetDrawable: badges for the team creator and the
     * current user, and default heads for online and offline members.
     */
    public static final int IMG_ID_GROUPOWNER = 43241;
    public static final int IMG_ID_ME = 43243;
    public static final int IMG_ID_ONLINE = 43111;
    public static final int IMG_ID_OFFLINE = 43110;
    private static final int LIST_STYLE_ADD = 1;
    private static final int LIST_STYLE_DEL = 2;
	private CldKJoinTeam kteam = null;
	private ArrayList<CldKTeamMember> sortedList = null;
	/**
	 * Row-type table for the ModeLayer list. An entry is 0 for a member row (its index is also the
	 * index into sortedList), 1 for the add row and 2 for the minus row; for example, three
	 * members with deletion allowed give [0,0,0,1,2].
	 */
	int[] groupMap = null;
	private HMIExpandableListWidget list = null;
	private HMIExpandableListWidget listExpand = null;
	/**
	 * True while the OpenLayer grid is shown; onUpdate refreshes the grid's labels and list only
	 * in that state.
	 */
	boolean curExpandState = false;

	boolean isWholeView = false;
	public MDSeeFriend(HMIModuleFragment activity) {
		super(activity);
	}

	@Override
	public String getLayFileName() {
		return "SeeFriend.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onSetChildLayerAttr(String strLayerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(strLayerName, attr);
		if (strLayerName.equals("ModeLayer")) {
			attr.setShadowEffect(true);
		}else if (strLayerName.equals("OpenLayer")){
			attr.setShadowEffect(true);
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		attr.setLayoutGravity(Gravity.TOP  | Gravity.LEFT);
	}

	@Override
	protected int onAffectMapRect() {
		return 1;
	}

	@Override
	public void onMDAllowPushStack(int nStackNum) {
		// At stack depth 1 each companion module is created if absent and otherwise made visible.
		// MDReturnCar is the exception: it is shown only when some member has a valid position or
		// the trip has a destination.
		if (nStackNum == 1) {
			if (mModuleMgr.getModule(MDRightOperation.class) == null) {
				ModuleFactory.createModule(mFragment,
						MDRightOperation.class);
			} else {
				mModuleMgr.setModuleVisible(MDRightOperation.class, true);
			}
			if (mModuleMgr.getModule(MDOperation.class) == null) {
				ModuleFactory
						.createModule(mFragment, MDOperation.class);
			} else {
				mModuleMgr.setModuleVisible(MDOperation.class, true);
			}
			if (mModuleMgr.getModule(MDRightToolbarKT.class) == null) {
				ModuleFactory
						.createModule(mFragment, MDRightToolbarKT.class);
			} else {
				mModuleMgr.setModuleVisible(MDRightToolbarKT.class, true);
			}
			boolean isDisplayReturnCar = CldKTUtils.getInstance()
					.getValidPosMember().size() > 0
					|| CldTravelUtil.getIns().isHasDes();
			if (mModuleMgr.getModule(MDReturnCar.class) == null) {
				ModuleFactory.createModule(mFragment,
						MDReturnCar.class, isDisplayReturnCar);
			} else {
				mModuleMgr.setModuleVisible(MDReturnCar.class,
						isDisplayReturnCar);
			}
			if (mModuleMgr.getModule(MDModifyDest.class) == null) {
				ModuleFactory.createModule(mFragment,
						MDModifyDest.class, true);
			} else {
				mModuleMgr.setModuleVisible(MDModifyDest.class, true);
			}
		}
	}

	/**
	 * Each constant's ordinal is the widget id given to bindWidgetListener, and toEnum maps a
	 * clicked id back through values(), so reordering the constants changes which action an id
	 * triggers. The names must match widget names in the layout.
	 */
	enum Widgets {
		btnAdd, btnShow, btnReturn, btnMinus;
		public static Widgets toEnum(int v) {
			return Widgets.values()[v];
		}
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		// Every constant is bound on every layer this module loads.
		for (Widgets widgetIdx : Widgets.values()) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
					this);
		}
		if(layer.getName().equals("ModeLayer")){
			list = layer.getHmiList("lstListBox");
			list.setAdapter(new HMIListAdapter());
			
			list.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface(){

				@Override
				public void OnClick(HFBaseWidget baseSender,
						HFLayerWidget parentLayer, int groupPosition) {
					// Group positions at or past the member count belong to the add and minus
					// rows, which bind their own buttons, so they are ignored here.
					if(groupPosition<sortedList.size()){
						CldKTeamMember userTmp = sortedList.get(groupPosition);
						openFriendDetail(userTmp);
					}
				}
				
			});
			list.getObject().setScrollbarFadingEnabled(true);
		}else if(layer.getName().equals("OpenLayer")){
			layer.setVisible(false);
			listExpand = layer.getHmiList("lstListBox1");
			listExpand.setAdapter(new HMIListExpandAdapter());
			listExpand.getObject().setScrollbarFadingEnabled(true);
		}
	}

	private void openFriendDetail(CldKTeamMember userTmp) {
		HFModesManager.sendMessage(MDRightToolbarKT.class, MDRightToolbarKT.MSG_ID_CANCEL_WHOLEVIEW, null, null);
		HPDefine.HPWPoint userPos = null;
		// For the current account the target is the current map centre and the return-car control
		// is hidden. Another member is located by converting the kcode of their position. A member
		// without a position leaves userPos null, so the detail opens but the map does not move.
		if (userTmp.kuid == CldDalKAccount.getInstance().getKuid()) {
			userPos = CldMapApi
					.getNMapCenter();
			// 根据好友位置中设置车的显示
			mModuleMgr.setModuleVisible(MDReturnCar.class,
					false);
		} else if (userTmp.pos != null) {
			userPos = CldCoordinateConvert.kcode2Cld(mSysEnv,
					userTmp.pos.kcode);
			// 根据好友位置中设置车的显示
			mModuleMgr.setModuleVisible(MDReturnCar.class,
					true);
		}
		SomeArgs someArgs = new SomeArgs();
		someArgs.arg1 = userTmp;
		// MDTeamUser is hidden and then shown again, so that the show call carries the selected
		// member in arg1.
		mModuleMgr.setModuleVisible(MDTeamUser.class, false);
		mModuleMgr.setModuleVisible(MDTeamUser.class, true,
				someArgs);
		mModuleMgr.setModuleVisible(MDModifyDest.class, false);
		// A zero x or y coordinate is treated as having no position, and the map is left where it
		// is.
		if (userPos != null && userPos.getX() != 0
				&& userPos.getY() != 0) {
			CldNvBaseEnv.getHpSysEnv().getMapView();
			MapAnimator anim;
			// Pans from the current map centre to the member over 500 ms. Only an animation that
			// completed broadcasts MSG_ID_UPDATE_REQ, because the target class is null.
			anim = CldMapAnimation.MoveMap(
					CldMapApi
							.getBMapCenter(),
					userPos, 500);
			anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

				@Override
				public void onEnd(MapAnimator animator) {
					if (animator.isCompleted()) {
						HFModesManager
								.sendMessage(null,
										MDRightToolbar.MSG_ID_UPDATE_REQ, null,
										null);
					}
				}
			});
			anim.start();
		}

	}

	/**
	 * The minus entry appears only when there is at least one other member and the current user
	 * created the trip.
	 */
	private boolean isDisplayDel(){
		return sortedList.size() >= 1
				&& CldTravelUtil.getIns().isCreater();
	}
	@Override
	public void onClick(HFBaseWidget nwb) {
		int id = nwb.getId();
		// btnAdd first returns out of MDGroupManage if it is showing, then swaps this module for
		// MDMyFriend with argi1 set to 0. btnMinus swaps this module and MDTeamUser for
		// MDDelKFriend and hands it the sorted members, excluding the current user.
		Widgets widgetIdx = Widgets.toEnum(id);
		switch (widgetIdx) {
		case btnAdd:
			SomeArgs arg = new SomeArgs();
			arg.argi1 = 0;
			if (mModuleMgr.getModuleVisible(MDGroupManage.class)) {
				mModuleMgr.returnModule();
			}
			mModuleMgr.replaceModule(MDSeeFriend.class, MDMyFriend.class, arg);
			break;
		case btnMinus:
			mModuleMgr.replaceModule(new Class[] { MDSeeFriend.class,
					MDTeamUser.class }, MDDelKFriend.class, sortUserList(false));
			break;
		case btnReturn:
			setFriendExpand(false);
			break;
		case btnShow:
			setFriendExpand(true);
			break;
		}
	}
	
	/**
	 * Shows or hides the grid layer and its title layer with 200 ms push-left animations. While
	 * expanded, the operation modules are hidden.
	 */
	private void setFriendExpand(boolean bTrue){
		curExpandState = bTrue;
		this.getLayer("OpenLayer").setVisible(bTrue);
		getLayer("OpenLayer").setAnimSettingListener(new LayerAnimInterface() {
			
			@Override
			public boolean onLayerAnimSetting(AnimationDef.LayerAnimWhen when,
					HMILayer baseSender) {
				boolean bHandle = false;
				switch (when) {
				// The shadow is switched off while the layer slides in and restored at the end.
				// The parent view is invalidated each time so the change is redrawn.
				case visible:
					CldPropertyAnimation
							.with(PropertyAnimationType.PushInLeft)
							.onStart(new CldPropertyAnimation.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									getLayer("OpenLayer").getLayerAttr().setShadowEffect(false); 
									((View)getLayer("OpenLayer").getParent()).invalidate();
								}
							})
							.onEnd(new CldPropertyAnimation.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									getLayer("OpenLayer").getLayerAttr().setShadowEffect(true); 
									((View)getLayer("OpenLayer").getParent()).invalidate();
								}
							})
							.duration(200)
							.setTarget(baseSender).play();
					break;
				case invisible:
					CldPropertyAnimation.with(PropertyAnimationType.PushOutLeft)
							.duration(200).setTarget(baseSender).play();
					// Only the hide animation reports that it handled the change; the show
					// animation returns false.
					bHandle = true;
					break;
				default:
					break;
				}
				return bHandle;
			}
		});
		getLayer("TitleLayer1").setClickable(true);
		getLayer("TitleLayer1").setVisible(bTrue);
		getLayer("TitleLayer1").setAnimSettingListener(new LayerAnimInterface() {
			
			@Override
			public boolean onLayerAnimSetting(AnimationDef.LayerAnimWhen when,
					HMILayer baseSender) {
				boolean bHandle = false;
				switch (when) {
				case visible:
					CldPropertyAnimation
							.with(PropertyAnimationType.PushInLeft)
							.duration(200)
							.setTarget(baseSender).play();
					break;
				case invisible:
					CldPropertyAnimation.with(PropertyAnimationType.PushOutLeft)
							.duration(200).setTarget(baseSender).play();
					bHandle = true;
					break;
				default:
					break;
				}
				return bHandle;
			}
		});
		mModuleMgr.setModuleVisible(MDOperation.class, !bTrue);
		mModuleMgr.setModuleVisible(MDRightOperation.class, !bTrue);
		// MDModifyDest is left alone while a member detail is open, because openFriendDetail has
		// already hidden it.
		if(!mModuleMgr.getModuleVisible(MDTeamUser.class))
		mModuleMgr.setModuleVisible(MDModifyDest.class, !bTrue);
		updateModule();
	}

	@Override
	public void onUpdate(int nSubID) {
		super.onUpdate(nSubID);
		// 更新车队成员位置信息
		updateTeamMembers();
		if (kteam != null) {
			// The team's tid is shown as text in lblPassword and, when the grid is open, in
			// lblPassword1.
			getLabel("lblPassword").setText("" + kteam.tid);
			list.notifyDataChanged();
			if (curExpandState) {
				getLabel("lblPassword1").setText(
						"" + kteam.tid);
				getLabel("lblmember1")
						.setText(
								"成员："
										+ CldKTUtils.getInstance()
												.getKTMemberNum());
				listExpand.notifyDataChanged();
			}
		}
	}

	@Override
	public void onReciveMsg(int msgid, Object obj) {
		super.onReciveMsg(msgid, obj);
		if (msgid == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_POS) {
			updateModule();
		} else if (msgid == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {
			updateModule();
		} else if (msgid == CldKTUtils.KTMsgID.MSG_ID_KT_KICK_MEMBER) {
			updateModule();
		} else if (msgid == CldModeKT.MSG_ID_CLICK_MAPUSER) {
			// 地图上显示的气泡 点击
			if (!mModuleMgr.getModuleVisible(MDGroupManage.class)
					&& !mModuleMgr.getModuleVisible(MDMyFriend.class)) {
				ArrayList<CldHeadOnMap.CldKTHeadInfo> kheadInfos = (ArrayList<CldHeadOnMap.CldKTHeadInfo>) obj;
				if (kheadInfos.size() > 0 && sortedList != null) {
					int kuid = kheadInfos.get(0).getKuid();
					for (CldKTeamMember user : sortedList) {
						if(kuid == user.kuid){
							openFriendDetail(user);
						}
					}
				}
			}

		} else if (msgid == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE){
			updateModule();
		} else if (msgid == CldKTUtils.KTMsgID.MSG_ID_KT_PHOTO_UPDATE) {
            updateModule();
		}
	}

	@Override
	public void onActive(int nActType) {
		super.onActive(nActType);
		// Forces map cursor mode 1 and reloads the joined team. An activation of type 1 also
		// collapses the grid.
		if(CldMapApi.getMapCursorMode() != 1){
			CldMapApi.setMapCursorMode(1);
		}
		kteam = CldKTeamAPI.getInstance().getMyJoinedTeam();
		if (nActType == 1) {
			setFriendExpand(false);
        }
	}
	
	/**
	 * Insertion sort into a new list. For each member, sortIndex counts the entries already placed
	 * that rank ahead of it: those with a higher priority, or with an equal priority and a smaller
	 * jointime. The result is ordered by descending priority, then ascending jointime. For
	 * example, A(10000, jt 5), B(10000, jt 3) and C(0, jt 1) build [A], then [B,A], then [B,A,C].
	 * The method returns null when no team is joined or the member list is null.
	 */
	public ArrayList<CldKTeamMember> sortUserList(boolean isContainMe){ 
		ArrayList<CldKTeamMember> sortedFriendList = null;
		kteam = CldKTeamAPI.getInstance().getMyJoinedTeam();
		if (kteam != null) {
			List<CldKTeamMember> list = CldKTUtils.getInstance().mKTMembers;
			if (list != null) {
				sortedFriendList = new ArrayList<CldKTeamMember>();
				for (int i = 0; i < list.size(); i++) {
					CldKTeamMember user = list.get(i);
					// Unless isContainMe is set, the member whose kuid equals the account kuid
					// from CldKAccountAPI is skipped.
					if (isContainMe || user.kuid != CldKAccountAPI.getInstance().getKuid()) {
						int sortIndex = 0;
						int sortPriorty = getSortPriorty(user);
						for (int j = 0; j < sortedFriendList.size(); j++) {
							if (getSortPriorty(sortedFriendList.get(j)) > sortPriorty) {
								sortIndex ++;
							} else if (getSortPriorty(sortedFriendList.get(j)) == sortPriorty && sortedFriendList.get(j).jointime < user.jointime) {
								sortIndex ++;
							}
						}
						sortedFriendList.add(sortIndex, user);
					}
				}
			}
		}
		return sortedFriendList;
	}
	
	/**
	 * Scores a member: online adds 10000, team creator adds 1000, current user adds 10. Without
	 * the online bonus the most a member can score is 1010, so any online member outranks every
	 * offline one. An online creator scores 11000 and sorts ahead of a plain online member at
	 * 10000. The method reads kteam, which sortUserList has checked for null before calling it.
	 */
	private int getSortPriorty(CldKTeamMember user){
		int sortIndex = 0;
		if(CldKTUtils.getInstance().isOnline(user)){
			sortIndex += 10000;
		}
		
		if (user.kuid == kteam.createkuid) {
			sortIndex += 1000;
		}
		
		if (user.kuid == CldDalKAccount.getInstance().getKuid()) {
			sortIndex += 10;
		}
		return sortIndex;
	}

	private void updateTeamMembers() {
		sortedList = sortUserList(false);
		// When sortedList is null, groupMap and the list mapping keep their previous values.
		if (sortedList != null) {
			if (isDisplayDel()) {
				// The member rows come first, then the add row, then the minus row if deletion is
				// allowed; for example, four members without deletion give [0,0,0,0,1].
				groupMap = new int[sortedList.size() + 2];
				groupMap[sortedList.size()] = 1;
				groupMap[sortedList.size() + 1] = 2;
			} else {
				groupMap = new int[sortedList.size() + 1];
				groupMap[sortedList.size()] = 1;
			}
			list.setGroupIndexsMapping(groupMap);
		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
		// Clears the POI marks and refreshes the map when the module becomes inactive.
		CldPoiMarkOnMap.getInstance().clearPoiMark();
		CldModeUtils.updateMap();
	}

	private class HMIListAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupMap != null ? groupMap.length : 0;
		}

		@Override
		public View getGroupData(final int dataIndex, View convertView) {
			HMILayer layer = (HMILayer) convertView;
			// A row's kind comes from groupMap. The add and minus rows only bind their buttons;
			// the other rows fill in a member.
			if(groupMap[dataIndex] == 1){
				layer.bindWidgetListener(Widgets.btnAdd.name(),
						Widgets.btnAdd.ordinal(), MDSeeFriend.this);
				// The selection is cleared through post, so it runs on a later turn of the UI
				// message queue, after this row has been bound.
				convertView.post(new Runnable() { 
					@Override
					public void run() { 
						convertView.setSelected(false);
					} 
				});
			}else if(groupMap[dataIndex] == 2){
				layer.bindWidgetListener(Widgets.btnMinus.name(),
						Widgets.btnMinus.ordinal(), MDSeeFriend.this);

			} else{
				HFLabelWidget nameText = layer
						.getLabel("lblName");
				HFImageWidget headImage = layer.getImage("imgHead");
				HFImageWidget groupIcon = layer.getImage("imgFollow");
				// Member rows sit at indexes below sortedList.size(), so dataIndex is valid here.
				CldKTeamMember user = sortedList.get(dataIndex);
				nameText.setText(CldKTUtils.getInstance().getUserName(user));
				setUserPhoto(headImage, user, true);
				setUserFlagImg(user, groupIcon);
			}
			return layer;
		}
	}
	
	public void setUserFlagImg(CldKTeamMember user, HFImageWidget groupIcon){
		int reource = 0;
		// The creator badge takes precedence over the badge for the current user; any other
		// member's badge widget is hidden.
		if (kteam != null && kteam.createkuid == user.kuid) {
			reource = IMG_ID_GROUPOWNER;
		} else if ((int)user.kuid == CldKAccountAPI.getInstance().getKuid()) {
			reource = IMG_ID_ME;
		}
		groupIcon.setVisible(reource > 0);
		if (reource > 0) {
			CldModeUtils.setWidgetDrawable(groupIcon, reource);
		}
		groupIcon.getObject().invalidate();
	}
	
	private class HMIListExpandAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			int count = 0;
			if (sortedList != null) {
				// Three cells per row. The slots counted are the members plus the minus slot when
				// it is shown, and the +1 row makes room for the add cell. For example, 5 members
				// with deletion give (5+1)/3+1 = 3 rows, or 9 cells: 5 members, add, minus and two
				// blanks. 6 members without deletion give 3 rows: 6 members, add and two blanks.
				count = (sortedList.size() + (isDisplayDel() ? 1 : 0)) / 3 + 1; 
			}
			return count;
		}

		@Override
		public View getGroupData(final int dataIndex, View convertView) {
			HMILayer layer = (HMILayer) convertView;
			for (int i = 0; i < 3; i++) {
				setItem(layer, dataIndex, i);
			}
			return convertView;
		}

		private void setItem(final HMILayer layer, final int dataIndex,
				final int j) {
			// index is the cell's position relative to the member count. A negative value is a
			// member cell, 0 is add, 1 is minus when deletion is allowed, and anything higher is
			// blank. Widget names carry the column suffix j+1.
			int index = dataIndex * 3 + j - sortedList.size();
			if (index >= 0) {
				if (index == 0) {
					layer.getButton("btnAdd" + (j + 1)).setVisible(true);
					layer.getButton("btnMinus" + (j + 1)).setVisible(false);
					layer.bindWidgetListener(Widgets.btnAdd.name() + (j + 1),
							Widgets.btnAdd.ordinal(), MDSeeFriend.this);
				} else if (isDisplayDel() && index == 1){
					layer.getButton("btnAdd" + (j + 1)).setVisible(false);
					layer.getButton("btnMinus" + (j + 1)).setVisible(true);
					layer.bindWidgetListener(Widgets.btnMinus.name() + (j + 1),
							Widgets.btnMinus.ordinal(), MDSeeFriend.this);
				} else {
					layer.getButton("btnAdd" + (j + 1)).setVisible(false);
					layer.getButton("btnMinus" + (j + 1)).setVisible(false);
				}
				layer.getButton("btnFriend" + (j + 1)).setVisible(false);
				layer.getImage("imgHead" + (j + 1)).setVisible(false);
				layer.getImage("imgFollow" + (j + 1)).setVisible(false);
				layer.getLabel("lblName" + (j + 1)).setVisible(false);
			} else {
				final int realIndex = dataIndex * 3 + j;
				final CldKTeamMember user = sortedList.get(realIndex);
				layer.getButton("btnAdd" + (j + 1)).setVisible(false);
				layer.getButton("btnMinus" + (j + 1)).setVisible(false);
				HFButtonWidget friendButton = layer.getButton("btnFriend"
						+ (j + 1));
				friendButton.setVisible(true);
				friendButton
						.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

							@Override
							public void onClick(HFBaseWidget baseSender) {
								openFriendDetail(user);
							}
						});
				HFImageWidget headImage = layer.getImage("imgHead" + (j + 1));
				HFImageWidget groupIcon = layer
						.getImage("imgFollow" + (j + 1));
				HFLabelWidget nameText = layer
						.getLabel("lblName" + (j + 1));
				headImage.setVisible(true);
				groupIcon.setVisible(true);
				nameText.setVisible(true);
				nameText.setText(CldKTUtils.getInstance().getUserName(user));
				setUserPhoto(headImage, user, true);
				setUserFlagImg(user, groupIcon);
			}
		}
	}
	
	public static void setUserPhoto(HFImageWidget imgHead, CldKTeamMember user){
		// Same as the three-argument form with the online check turned on.
		setUserPhoto(imgHead, user, true);
	}
	
	public static void setUserPhoto(HFImageWidget imgHead, CldKTeamMember user, boolean bCheckOnline){
		if (imgHead == null || user == null) {
			return;
		}
		// When an icon path exists, every draw crops it to a round bitmap with radius minLen/2-1
		// and passes !isOnline, where isOnline is always true if bCheckOnline is false. A 80x60
		// bound gives minLen 60 and radius 29. Without a path the draw hook is removed and the
		// online or offline default drawable is set. The widget is then invalidated in either
		// case.
		final String headPath = CldKTUtils.getInstance().getUserIconPath(user);
		final boolean isOnline = bCheckOnline ? CldKTUtils.getInstance().isOnline(user) :true;
		if (null != headPath) { 
				imgHead.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
					
					@Override
					public boolean onDraw(HFBaseWidget baseSender, Canvas canvas) {
						int minLen = Math.min(baseSender.getBound().getWidth(),
								baseSender.getBound().getHeight());
						Bitmap bitmap = CldBitmapsHelper
								.getCroppedRoundBitmap(headPath, minLen / 2 - 1,
										!isOnline);
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						return true;
					}
				});
			} else {
				imgHead.setOnDrawListener(null);// 如果是null，不会重写Draw，原有的Draw里已经绘制默认图片背景
				CldModeUtils.setWidgetDrawable(imgHead,
						isOnline ? IMG_ID_ONLINE : IMG_ID_OFFLINE);
			}
			imgHead.getObject().invalidate();
	}
}
