/*
 * Shows a popup card for one team member, with their name, a distance or address line, and a
 * button that routes to them. onActive with showType 1 takes the member from SomeArgs and clears
 * the cached point, address and destination. It then calls updateUserPos, which resolves the
 * member's world point and starts an async nearest-name lookup; the lookup's callback stores the
 * address and calls notifyModuleChanged. onUpdate chooses between the two bound layers by whether
 * a point is known, then fills their labels. Panning and single map taps always hide the card, and
 * team update messages hide it once the member has left the team.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

public class MDTeamUser extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	/**
	 * Widget ids are these ordinals, because onBindCtrl binds each name with its ordinal, so the
	 * declaration order must stay fixed. toEnum indexes values() directly, so any id outside 0..6
	 * throws.
	 */
	enum Widgets {
	    btnFFollow,
	    btnHeWhere,
	    btnRemove, //没用到
	    btnFClose2,
	    btnFFollow1,
	    btnHeWhere1,
	    btnFClose1;
	    
	    public static Widgets toEnum(int val) {
	        return Widgets.values()[val];
	    }
	    
	}
  
	private HMILayer layNoPos = null;
	private HMILayer layGoThere = null;
	/**
	 * True only when the member is someone else and their point is known. It selects both the
	 * visible layer and the widget-name suffix used in onUpdate.
	 */
	private boolean isGoThere = false;

	private CldKTeamMember user = null;
	private String userAddr = null;
	/**
	 * userPoint holds the member's world position, or null while unknown. destPoint holds the
	 * joined team's destination and is set only when the team has one.
	 */
	private HPDefine.HPWPoint userPoint = null;
	private HPDefine.HPWPoint destPoint = null;
	private String userName = null;
	
	private boolean isOnKick = false;
	
	public MDTeamUser(HMIModuleFragment mdFragment) {
		super(mdFragment);
		
		setPosReferMap(true);
	}

	@Override
	public String getLayFileName() {
		return "CheckRemove";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
        // Every widget name is bound on every loaded layer, so both card layers share the same
        // ids.
        for (Widgets widgetIdx : Widgets.values()) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
		if (layer.getName().equals("CheckKFriend")) {
			layGoThere = layer;
		} else if (layer.getName().equals("CheckKFriend1")) {
			layNoPos = layer;
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets btn = Widgets.toEnum(id);
		
		// btnFFollow, btnFFollow1 and btnRemove have no case here, so clicks on them fall through
		// with no effect.
		switch (btn) {
        case btnFClose2:
        case btnFClose1:
            mModuleMgr.setModuleVisible(this, false);
            break;
            
        case btnHeWhere:
        case btnHeWhere1:
        
        	goKTFriend();
            break;
		}
	}
	
	/**
	 * If a route is already planned, its destination is compared with the team destination
	 * destPoint. The pre-parking destination is used instead when a parking destination is set.
	 * When x and y both match, the member is added as a pass point and the route to the shared
	 * destination is kept; otherwise a new route is calculated to the member.
	 */
	private void goKTFriend(){
		//判断当前是否已设置目的地
		boolean bIsCalRoute = true;
		if(CldRoute.isPlannedRoute()){
			HPDefine.HPWPoint originalDest = null;
			if(CldDriveRouteUtil.isSetParkingDest()){
				originalDest = CldDriveRouteUtil.getPreParkingDest().getPoint();
			}else{
				originalDest = CldRoute.getDestination().getPoint();
			}
			HPDefine.HPWPoint newPoint = destPoint;
			if(originalDest!=null && newPoint!=null){
				if(originalDest.getX() == newPoint.getX() && originalDest.getY() ==newPoint.getY()){
					bIsCalRoute = false;
				}
			}
		}
		// userAddr stays empty until the async name lookup returns, so the user gets a retry toast
		// instead of a route.
		if(TextUtils.isEmpty(userAddr)){
			CldToast.showToast(getContext(), "正在获取详细位置，请稍后再试", 17);
		}else {
			HMIRPPosition position=new HMIRPPosition();
			position.setPoint(userPoint);
			position.setName(userAddr);
			if(bIsCalRoute){
				CldDriveRouteUtil.calRoute(position, CldKTUtils.getInstance().routeListenerForKT);
			}else{
				CldDriveRouteUtil.setPass(position, CldKTUtils.getInstance().routeListenerForKT);
			}
		}
		
	}

	@Override
	public void onReciveMsg(int messageID, Object msgBody) {
		// On a position update the point is refreshed, the card is redrawn, and the map centre is
		// animated to the member with a MoveMap duration argument of 400.
		if (messageID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_POS) {
			if (isUserInTeam()) {
				updateUserPos();
				updateModule();
				if (userPoint != null) { // 将地图移动到队友位置
					MapAnimator cldMapAnimation = CldMapAnimation
							.MoveMap(CldMapApi.getBMapCenter(), userPoint, 400);
					cldMapAnimation.start();
				}
			} else {
				mModuleMgr.setModuleVisible(this, false);
			}
		} else if (messageID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {
			if (!isUserInTeam()) {
				mModuleMgr.setModuleVisible(this, false);
			}
		} else if (messageID == MDRightToolbar.MSG_ID_PANNING_START) {
			mModuleMgr.setModuleVisible(this, false);
		} else if (messageID == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) {
			mModuleMgr.setModuleVisible(this, false);
		}
	}

	@Override
	public void onUpdate(int widgetId) {
		super.onUpdate(widgetId);
		
		// When the shown member is the logged-in account, isGoThere is forced false, so the
		// no-position layer is used even though the map centre is known.
		boolean isSelf = user != null && user.kuid == CldKAccountAPI.getInstance().getKuid();
		isGoThere = isSelf ? false : userPoint != null;
		layGoThere.setVisible(isGoThere);
		layNoPos.setVisible(!isGoThere);
		
		if (user != null) {
			// Names ending in 1 belong to the go-there layer and names ending in 2 belong to the
			// other layer.
			HFLabelWidget lblFansName = getLabel(isGoThere ? "lblFansName1" : "lblFansName2");
			userName = CldKTUtils.getInstance().getUserName(user);
			lblFansName.setText(userName);
			
			String dis = null;
			// There are three cases. Without a point, a fixed "not located yet" text is shown.
			// With a point but no team destination, the address is shown, or null if it is still
			// unknown. With both, getLengthByMeter measures destination to member; for example,
			// 1500 m is formatted by formatDis and followed by " | address" once the address is
			// known.
			if (userPoint == null) {
				dis = "暂未获取队友位置";
			} else if (destPoint == null) {
				if (!TextUtils.isEmpty(userAddr)) {
					dis = userAddr;
				}
			} else {
				int distance = (int) mSysEnv.getMathAPI().getLengthByMeter(
						(int) destPoint.getX(), (int) destPoint.getY(),
						(int) userPoint.getX(), (int) userPoint.getY());
				dis = "距离目的地" + CldDataFormat.formatDis(distance, CldDataFormat.FormatDisUnit.DisUnitChina);
				if (!TextUtils.isEmpty(userAddr)) {
					dis += " | " + userAddr;
				}
			}
			
			// The route button is enabled only when a member point exists.
			getButton(isGoThere ? "btnHeWhere1" : "btnHeWhere2").setEnabled(userPoint == null ? false : true);
			getLabel(isGoThere ? "lblFDistance1" : "lblFDistance2").setText(dis);
			
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr mdAttr) {
		super.onSetModuleAttr(mdAttr);

		mdAttr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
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
	public void onActive(int showType) {
		super.onActive(showType);
		
		// Params are expected to be SomeArgs with arg1 holding the CldKTeamMember to show.
		SomeArgs someArgs = (SomeArgs) getParams();
        if (showType == 1) {
            if (someArgs != null) {
                user = (CldKTeamMember) someArgs.arg1;
            }
            
            // These are cleared before recomputing so a previous member's address or destination
            // is not shown while the new lookup is pending.
            userAddr = null;
            userPoint = null;
            destPoint = null;
            
            updateUserPos();
            // The member's kuid is passed to setFocus as an int; onInActive resets the focus to 0.
            CldHeadOnMap.getInstance().setFocus((int) user.kuid);
        }
	}

	@Override
	public void onMDAllowPushStack(int reason) {
		super.onMDAllowPushStack(reason);
		
		if (!isUserInTeam()) {
			mModuleMgr.setModuleVisible(this, false);
		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
		CldHeadOnMap.getInstance().setFocus(0);
		boolean isListExpand = false;
		HMIModule md = mModuleMgr.getModule(MDSeeFriend.class);
		if (md instanceof MDSeeFriend) {
			MDSeeFriend mdSF = (MDSeeFriend) md;
			isListExpand = mdSF.curExpandState;
		}
		// MDModifyDest is brought back only if all three hold: MDSeeFriend's list is not expanded,
		// the user has joined travel, and this card is no longer visible.
		if (!isListExpand && CldTravelUtil.getIns().isJoinTravel() &&
				getModuleAttr().getVisibility() != View.VISIBLE) {
			mModuleMgr.setModuleVisible(MDModifyDest.class, true);
		}
	}
	
	@Override
	public boolean onAffectBuoyMD() {
		return false;
	}
	
	/**
	 * The point comes from the map centre for the logged-in account, or from converting pos.kcode
	 * for anyone else; without a kcode it is null. Only a non-null point starts the name lookup.
	 */
	public void updateUserPos() {
		if (user != null) {
			if (user.kuid == CldKAccountAPI.getInstance().getKuid()) {
				userPoint = CldMapApi.getNMapCenter();
			} else if (user.pos != null && !TextUtils.isEmpty(user.pos.kcode)) {
				userPoint = mSysEnv.getCommonAPI().kCodeToWorld(user.pos.kcode);
			} else {
				userPoint = null;
			}
			if (userPoint != null) {
				// The lookup uses radius 200 and request id 1001. Its callback stores sName and
				// calls notifyModuleChanged so that onUpdate redraws with the address.
				mSysEnv.getPOISearchAPI().asyncGetNearestName(userPoint, 200, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
						@Override
						public void OnGetNearestInfo(int iErrCode, int reqID, String sName, int iDistance) {
							userAddr = sName;
							notifyModuleChanged();
						}
					}, 1001);
			}
		}
		
		// destPoint is built from the joined team's destx and desty. Without a destination it
		// keeps its prior value, which is null after onActive.
		if (CldTravelUtil.getIns().isHasDes()) {
			CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
			destPoint = new HPDefine.HPWPoint();
			destPoint.setX(team.destx);
			destPoint.setY(team.desty);
		}
	}
	
	/**
	 * The member counts as in the team when the team member lookup by kuid (cast to int) returns
	 * non-null.
	 */
	public boolean isUserInTeam() {
		return user != null && CldKTUtils.getInstance().getKTMember((int)user.kuid)!= null ? true : false;
	}
}
