/*
 * Detail card for one member of the user's own team, filled from the member passed in on
 * activation. Activation stores the member and resets its cached position, address, speed and team
 * destination. updateUserPos then resolves the position and starts an async nearest-name lookup,
 * whose callback triggers a redraw in onUpdate. Position and info messages keep the card current
 * and close it once the member is no longer found in the team. The buttons remove the member after
 * a confirm dialog or route to the member's position.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

/**
 * 车队成员信息界面(同车队)
 */
public class MDTeamUserForSameWayTeam extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

	private HFButtonWidget btnHeWhere, btnOutTeam;
	private HFLabelWidget lblName, lblAddress, lblDistanceSpeed;
	private HFImageWidget imgPhoto;
	// 车辆速度
	private int currSpeed = -1;
	private HFButtonWidget btnGoThereForOrdinaryMember;
	private HFBaseWidget imgMiddleLine;
	
	/**
	 * Set from the activation params and replaced by a fresh lookup when team info changes; every
	 * display and action reads from it.
	 */
	private CldKTeamMember user = null;
	/**
	 * Stays null until the async nearest-name callback fills it; goKTFriend refuses to route while
	 * it is empty.
	 */
	private String userAddr = null;
	private HPDefine.HPWPoint userPoint = null;
	/**
	 * The team's destination, used by goKTFriend to tell whether the planned route already ends
	 * there.
	 */
	private HPDefine.HPWPoint destPoint = null;
	private String userName = null;

	public MDTeamUserForSameWayTeam(HMIModuleFragment modFrag) {
		super(modFrag);
		setPosReferMap(true);
	}

	@Override
	public String getLayFileName() {
		return "CheckRemove";
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("CheckMember");
	}

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		// Each widget's listener id is its enum ordinal, which is why onClick can map ids back
		// through Widgets.toEnum.
		for(Widgets widgetIdx : Widgets.values()){
			hmiLayer.bindWidgetListener(widgetIdx.name(),widgetIdx.ordinal(),this);
		}
		this.btnHeWhere = hmiLayer.getButton("btnHeWhere");
		this.btnOutTeam = hmiLayer.getButton("btnOutTeam");
		lblName = hmiLayer.getLabel("lblName");
		lblAddress = hmiLayer.getLabel("lblArea");
		lblDistanceSpeed = hmiLayer.getLabel("lblDistance1");
		imgPhoto = hmiLayer.getImage("imgPhoto");
		btnGoThereForOrdinaryMember = hmiLayer.getButton("btnHeWhere2");
		imgMiddleLine = hmiLayer.getWidget("imgSLine");
	}
	
	public static final int IMG_ID_OFFLINE = 43110;
	public static final int IMG_ID_ONLINE = 43111;
	/**
	 * Draws the member's avatar cropped round when an icon path exists, otherwise falls back to a
	 * fixed online or offline image resource. With differOnline false the member is always treated
	 * as online.
	 */
	public void setUserPhoto(HFImageWidget imgHead, final CldKTeamMember member, final boolean differOnline) {
		if (imgHead != null && member != null) {
			final String headPath = CldKTUtils.getInstance().getUserIconPath(member);
			final boolean toSet = differOnline ? CldKTUtils.getInstance().isOnline(member) : true;
			if (headPath != null) {
				imgHead.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
					@Override
					public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
						// The radius comes from the smaller side, e.g. an 80x100 bound gives 80,
						// so the radius is 39 and the circle fits inside the widget.
						int viewW = Math.min(widget.getBound().getWidth(), widget.getBound().getHeight());
						// The third argument is true when the member is to be shown as offline.
						Bitmap bitmap = CldBitmapsHelper.getCroppedRoundBitmap(headPath, viewW / 2 - 1, !toSet);
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						canvas.drawBitmap(bitmap, 0, 0, paint);
						return true;
					}
				});
			} else {
				// Clears any earlier round-avatar listener so the plain drawable set next is not
				// drawn over.
				imgHead.setOnDrawListener(null);
				CldModeUtils.setWidgetDrawable(imgHead, toSet ? IMG_ID_ONLINE : IMG_ID_OFFLINE);
			}
			// Forces a repaint so the new listener or drawable shows at once.
			imgHead.getObject().invalidate();
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int widgetId = widget.getId();
		Widgets widgetEnum = Widgets.toEnum(widgetId);
		switch (widgetEnum) {
		case btnOutTeam: {
			kickMember(user.kuid);
			break;
		}
		case btnHeWhere2:
		case btnHeWhere: {
			goKTFriend();
			break;
		}
		case btnClose: {
			mModuleMgr.setModuleVisible(this, false);
			break;
		}
		default:
			break;
		}
	}

	private void kickMember(final long kuidToKick) {
		new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",new String[]{"btnSure", "btnCancel5"}){
			@Override
			public void onInitDlg(HMILayer hmiLayer) {
				HFLabelWidget lblKeep = hmiLayer.getLabel("lblKeep");
				lblKeep.setText("确定将选中队友移出车队？");
			}
			@Override
			public void onClickDlg(HFBaseWidget widget) {
				int id = widget.getId();
				// Id 0 is taken as the confirm choice and sends the kick for the current team. Any
				// other id only closes the dialog.
				if(id==0){
					CldKTUtils.getInstance().kickMember(CldTravelUtil.getIns().getTeamId(), (int) kuidToKick);
					dismiss();
				}else{
					dismiss();
				}
			}
		}.show();
	}

	/**
	 * Routes to the member's position and chooses between two outcomes. If the planned route
	 * already ends at the team destination, the member is added as a pass point and that ending is
	 * kept. Otherwise the member becomes the new destination.
	 */
	private void goKTFriend() {
		boolean setAsDest = true;
		if (CldRoute.isPlannedRoute()) {
			HPDefine.HPWPoint curDestPoint;
			// When a parking destination was set, the earlier destination is the one compared, not
			// the parking spot.
			if (CldDriveRouteUtil.isSetParkingDest()) {
				curDestPoint = CldDriveRouteUtil.getPreParkingDest().getPoint();
			} else {
				curDestPoint = CldRoute.getDestination().getPoint();
			}
			if (curDestPoint != null && destPoint != null) {
				// 如果当前点为终点
				if (curDestPoint.x == destPoint.x && curDestPoint.y == destPoint.y) {
					setAsDest = false;
				}
			}
		}
		
		// Without a resolved address there is nothing to name the route point, so the user is
		// asked to retry instead.
		if (TextUtils.isEmpty(userAddr)) {
			int type = Gravity.CENTER;
			CldToast.showToast(getContext(), "正在获取详细位置，请稍后再试", type);
		} else {
			HMIRPPosition rpPos = new HMIRPPosition();
			rpPos.setPoint(userPoint);
			rpPos.uiName = userAddr;
			if (setAsDest) {
				CldDriveRouteUtil.calRoute(rpPos, CldKTUtils.getInstance().routeListenerForKT);
			} else {
				CldDriveRouteUtil.setPass(rpPos, CldKTUtils.getInstance().routeListenerForKT);
			}
		}
	}

	@Override
	public void onReciveMsg(int msgID, Object param) {
		// A position update re-reads the member's coordinates and redraws the card, then pans the
		// map to the member over 400. If the member has left the team, the card is hidden.
		if (msgID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_POS) {
			if (isUserInTeam()) {
				updateUserPos();
				updateModule();
				if (userPoint != null) {
					// 移动地图中心位置到成员所在位置
					CldMapAnimation
							.MoveMap(CldMapApi.getBMapCenter(), userPoint, 400)
							.start();
				}
				
			} else {
				mModuleMgr.setModuleVisible(this, false);
			}
		} else if (msgID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {
			if (!isUserInTeam()) {
				mModuleMgr.setModuleVisible(this, false);
			} else {
				// Replaces the cached member with the current team record so the redraw uses
				// updated details.
				user = CldKTUtils.getInstance().getKTMember((int) user.kuid);
				notifyModuleChanged();
			}
		} else if (msgID == MDRightToolbar.MSG_ID_PANNING_START) {
			mModuleMgr.setModuleVisible(this, false);
		} else if (msgID == CldModeUtils.CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) {
			mModuleMgr.setModuleVisible(this, false);
		}
	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		if (user != null) {
			if(!TextUtils.isEmpty(userAddr)){
				lblAddress.setText(userAddr);
			}else{
				lblAddress.setText("");
			}
			CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
			if (myTeam != null) {
				// Only the team creator gets the route and remove buttons. Other members get the
				// single route button with the divider hidden.
				if (myTeam.createkuid == CldKAccountAPI.getInstance().getKuid()) {
					btnGoThereForOrdinaryMember.setVisible(false);
					btnHeWhere.setVisible(true);
					btnOutTeam.setVisible(true);
				} else {
					btnGoThereForOrdinaryMember.setVisible(true);
					btnHeWhere.setVisible(false);
					btnOutTeam.setVisible(false);
					imgMiddleLine.setVisible(false);
				}
			}
			setUserPhoto(imgPhoto, user, true);
			userName = CldKTUtils.getInstance().getUserName(user);
			lblName.setText(userName);
			final String distance;
			HPDefine.HPWPoint center = CldMapApi.getNMapCenter();
			if (userPoint == null) {
				distance = "";
			} else {
				if (center == null) {
					distance = "";
				} else {
					// Straight-line distance from the map centre to the member, formatted in
					// Chinese distance units.
					int km = (int) mSysEnv.getMathAPI().getLengthByMeter((int)center.x, (int)center.y, (int)userPoint.x, (int)userPoint.y);
					distance = "距离" + CldDataFormat.formatDis(km,
				 			CldDataFormat.FormatDisUnit.DisUnitChina);
				}
			}
			final String speed;
			if (currSpeed == -1) {
				speed = "";
			} else {
				// The raw speed is divided by 1000 and shown to one decimal, e.g. 36000 becomes
				// "36.0km/h".
				float sp = currSpeed / 1000f;
				speed = " | 车速 " + String.format("%.1f", sp) + "km/h";
			}
			// 更新距离和当前速度
			if (!TextUtils.isEmpty(distance) && !TextUtils.isEmpty(speed)) {
				lblDistanceSpeed.setText(distance + speed);
			} else {
				lblDistanceSpeed.setText("加载中...");
			}
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		super.onSetModuleAttr(moduleAttr);
		moduleAttr.setLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
		super.onSetChildLayerAttr(layerName, layerAttr);
		if (layerName.equals("CheckKFriend")) {
			layerAttr.setShadowEffect(true);
		} else if (layerName.equals("CheckKFriend1")) {
			layerAttr.setShadowEffect(true);
		}
	}

	@Override
	public void onActive(int type) {
		super.onActive(type);
		SomeArgs args = (SomeArgs) getParams();
		// Only type 1 loads a new member and clears per-member state. Other activation types keep
		// the existing card contents.
		if (type == 1) {
			if (args != null) {
				// 该模块显示时传输参数为队员的信息
				user = (CldKTeamMember) args.arg1;
			}
			userAddr = null;
			userPoint = null;
			destPoint = null;
			currSpeed = -1;
			// Runs after the reset so the stale address and speed of a previous member never show.
			updateUserPos();
			// 头像显示
			CldHeadOnMap.getInstance().setFocus((int) user.kuid);
		}
	}
	
	/* 是否允许入栈 */
	@Override
	public void onMDAllowPushStack(int type) {
		super.onMDAllowPushStack(type);
		// Hides the card when its member has left the team while it was stacked.
		if (!isUserInTeam()) {
			mModuleMgr.setModuleVisible(this, false);
		}
	}

	@Override
	public boolean onAffectBuoyMD() {
		return false;
	}

	@Override
	public void onInActive() {
		super.onInActive();
		// 头像显示
		CldHeadOnMap.getInstance().setFocus(0);
		HMIModule md = mModuleMgr.getModule(MDSeeFriendForSameWay.class);
		boolean isListExpand = false;
		if (md instanceof MDSeeFriendForSameWay) {
			MDSeeFriendForSameWay modSF = (MDSeeFriendForSameWay) md;
			isListExpand = modSF.curExpandState;
		}
		// 如果当前列表未展开显示，则显示交通情况模块
		if (!isListExpand) {
			if (CldTravelUtil.getIns().isHasActiveTeam()) {
				int visibility = getModuleAttr().getVisibility();
				// 当前模块隐藏的情况
				if (visibility != 0)
					mModuleMgr.setModuleVisible(MDRoadCondition.class, true);
			}
		}
	}

	/**
	 * Resolves userPoint, userAddr and destPoint. For the signed-in user the map centre is used
	 * and no speed is read. For others the position code is converted to world coordinates and its
	 * speed is stored.
	 */
	public void updateUserPos() {
		if (user != null) {
			if (user.kuid == CldKAccountAPI.getInstance().getKuid()) {
				userPoint = CldMapApi.getNMapCenter();
			} else {
				if (user.pos != null && !TextUtils.isEmpty(user.pos.kcode)) {
					userPoint = mSysEnv.getCommonAPI().kCodeToWorld(user.pos.kcode);
					currSpeed = user.pos.speed;
				} else {
					userPoint = null;
				}
			}
			if (userPoint != null) {
				// The nearest-name result arrives later. Its callback stores the name and calls
				// notifyModuleChanged so onUpdate redraws the card with it.
				mSysEnv.getPOISearchAPI().asyncGetNearestName(userPoint, 200, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
					@Override
					public void OnGetNearestInfo(int errCode, int index, String name, int distance) {
						userAddr = name;
						notifyModuleChanged();
					}
					
				}, 1001);
			}
		}
		// destPoint is only refreshed when the trip has a destination, so goKTFriend's comparison
		// is skipped otherwise.
		if (CldTravelUtil.getIns().isHasDes()) {
			CldKJoinTeam myJoinedTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
			destPoint = new HPDefine.HPWPoint();
			destPoint.x = myJoinedTeam.destx;
			destPoint.y = myJoinedTeam.desty;
		}
			
	}
	
	public boolean isUserInTeam() {
		// Membership is checked by looking the kuid up again in the current team list. A missing
		// user counts as not in the team.
		return user == null ? false : (CldKTUtils.getInstance().getKTMember((int) user.kuid) != null);
	}
	
	/**
	 * Constant order must match the widget ids bound in onBindCtrl, because toEnum indexes
	 * values() directly and an id outside 0..3 throws.
	 */
	enum Widgets{
		btnHeWhere,btnOutTeam,btnClose,btnHeWhere2;
		
		public static Widgets toEnum(int widgetId){
			return values()[widgetId];
		}
		
	}
}
