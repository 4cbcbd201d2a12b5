/*
 * Runs the team-travel map scene. On init it builds its modules: the team home module is shown
 * when there is no joined team, and the team modules are shown when there is one. It then
 * registers itself as the message listener and places two markers: a car icon it draws itself, and
 * a clickable destination hotspot. Later messages move the car marker, refresh the destination,
 * animate the map toward a tapped destination or leave the scene. Scene notifications either zoom
 * back to the own position or fit the map around team head markers, the destination and the own
 * position. onClose removes both markers and shows the fellow display again, which init and
 * onReEnter hide and onPause shows.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.AnimOnMapUpdateUtils;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.navi.MDReturnCar;
import com.belbetra.cc.scene.share.MDShareMobilePhone;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * KT场景
 */
public class CldModeKT extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface{
	@Override
	public String getSceneName() {
		return SCENCE_NAME;
	}
	
	@Override
	protected void onBKMapSceneParams(HMIMapSceneParams mapParams) {
		super.onBKMapSceneParams(mapParams);
		// Names the scale index, view mode and browse position as the properties for the base
		// class's BK step.
		mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex,
				HMIMapSceneParams.MapProperty.eMapViewMode, HMIMapSceneParams.MapProperty.eMapBrowerPos);
	}
	
	@Override
	protected void onRestoreMapSceneParams(HMIMapSceneParams mapParams) {
		super.onRestoreMapSceneParams(mapParams);
		// The scale index is made a final property only while a route is planned; otherwise the
		// superclass result stands unchanged.
		if (CldRoute.isPlannedRoute()) {
			mapParams.setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex);
		}
	}
	
	@Override
	protected boolean getAutoModuleLicence(HMIAutoModule autoModule) {
		// MDRightToolbarKT is tested first, so it is accepted even if it is also an
		// MDRightToolbar; any other MDRightToolbar is refused, and every module that is not an
		// MDRightToolbar is allowed.
		if (autoModule instanceof MDRightToolbarKT || !(autoModule instanceof MDRightToolbar)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Ids are taken from CldMsgId.getAutoMsgID when the class loads; OnHandleMessage expects an
	 * Overlay as msg.obj for MSG_ID_CLICK_KTDEST.
	 */
	public final static int MSG_ID_CLICK_KTDEST = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_CLICK_MAPUSER = CldMsgId.getAutoMsgID();
	public static final String SCENCE_NAME = "KT_Scene";
	/**
	 * Key of the hotspot group that holds only the destination marker; it is used both to add the
	 * group and to remove it.
	 */
	public static final String KT_DEST = "KT_DEST_KEY";
	public static final int IMG_ID_KT_DEST = 4317100;
	/**
	 * ktDestMarker is null exactly when no destination group is registered by this scene, because
	 * clearKTDestMarker resets it.
	 */
	private CldKTUtils.KTDestMarker ktDestMarker;
	private CldKTUtils.KTDestMarker ktCarMarker;
	
	@Override
	public void initModule() {
		// The team state is read once here, so the initial visibility of every module below
		// follows this single value.
		boolean hasTeam = CldTravelUtil.getIns().isJoinTravel();
		getArguments();
		ModuleFactory.createModule(this, MDRightToolbarKT.class);
		ModuleFactory.createModule(this, MDKTeamHome.class, !hasTeam);
		ModuleFactory.createModule(this, MDRightOperation.class, hasTeam);
		ModuleFactory.createModule(this, MDSeeFriend.class, hasTeam);
		ModuleFactory.createModule(this, MDOperation.class, hasTeam);
		// Return-car is shown only in a team that has at least one member with a valid position or
		// a destination; notifySceneChanged applies the same test for the whole view.
		boolean showReturnCar = hasTeam 
				&& (CldKTUtils.getInstance().getValidPosMember().size() > 0 || CldTravelUtil.getIns().isHasDes());
		ModuleFactory.createModule(this, MDReturnCar.class, showReturnCar);
		ModuleFactory.createModule(this, MDModifyDest.class, hasTeam);
		// These three start hidden; the destination-click branch of OnHandleMessage and
		// notifySceneChanged toggle MDTeamUser later.
		ModuleFactory.createModule(this, MDTeamUser.class, false);
		ModuleFactory.createModule(this, MDMyFriend.class, false);
		ModuleFactory.createModule(this, MDGroupManage.class, false);
		setOnMessageListener(this);
		// Markers are placed after the modules exist, and each update call either creates its
		// marker or repositions it.
		updateKTDestMarker();
		updateKTCarMarker();
		CldHeadOnMap.getInstance().setFocus(0);
		getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eBrowerIcon, false);
		getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eCarLinkLine, false);
		getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eKTHead, true);
		// Fellow display stays hidden while this scene is active; onPause and onClose show it, and
		// onReEnter hides it again.
		CldKclanUtil.setKFellowVisible(false);
	}

	
	/**
	 * The first call creates the car marker, configures it and adds it to CldCustomMarkManager
	 * once; later calls only move it to the current NMap center.
	 */
	private void updateKTCarMarker() {
		if (ktCarMarker == null) {
			ktCarMarker = new CldKTUtils.KTDestMarker();
			// 设置对齐方式
			ktCarMarker.setAlignType(32);
			// 设置覆盖物的位置
			ktCarMarker.setPosition(CldMapApi.getNMapCenter());
			// 设置客户点击事件
			ktCarMarker.setCanClick(false);
			
			// The icon is drawn inside this callback on every overlay draw, not through an image
			// description.
			ktCarMarker.setOnDrawListener(new Overlay.IOverlayDrawListener() {
				@Override
				public void onDrawEx(int hVSN, Overlay overlay,
						int overlayType)
				{
					// The icon resource is chosen from the map angle view (0/2 versus 1/3) and GPS
					// validity; any other view keeps the starting value.
					int lUID = 1493000;
					boolean isLoc = CldLocator.isGpsValid();
					int mapView = CldMapApi.getMapAngleView();
					switch (mapView)
					{
						case 0:
						case 2:
							if (isLoc)
							{
								lUID = 1493000;
							} else
							{
								lUID = 1566000;
							}
							break;
						case 1:
						case 3:
							if (isLoc)
							{
								lUID = 1495000;
							} else
							{
								lUID = 1490000;
							}
							break;
						default:
							break;
					}
					
					// The smaller of the two scale factors is used on both axes, so the icon keeps
					// its proportions.
					float scal = Math.min(getXScaleFactor(), getYScaleFactor());
					HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
					HPMapView pMapView = sysEnv.getMapView();
					pMapView.getCarIconInfo(true, false, carIconInfo);
					// Drawing is skipped only when the info reports a car at a point whose x and y
					// are both zero or less.
					if (!carIconInfo.isCar() || carIconInfo.getCarPoint().getX() > 0
							|| carIconInfo.getCarPoint().getY() > 0)
					{
						int lookAngle = -1;
						if (mapView == 1 || mapView == 3)
						{
							lookAngle = -1;
						}
						AnimOnMapUpdateUtils.AngleValueSwitch angleValue = new AnimOnMapUpdateUtils.AngleValueSwitch();
						angleValue.type = 0;
						// During a north/turn switch animation dealAnim may provide the angle (use
						// true); otherwise it comes from the car direction, e.g. direction 30
						// gives (90-30+360)%360 = 60, and 120 gives 330.
						AnimOnMapUpdateUtils.MapNorthAndTurnSwitchAnim.getIns().dealAnim(angleValue);
						if (!angleValue.use)
						{
							angleValue.angle = (90 - carIconInfo.getCarDir() + 360) % 360;
						}
						// Rotation and scale are set before drawPng and reset to 0/0/1/1 right
						// after, so later drawing on hVSN is not transformed.
						pMapView.sameMapToDraw(angleValue.angle, lookAngle, scal, scal, hVSN);
						CldMapApi.drawPng(sysEnv, lUID, carIconInfo.getCarPoint().getX(),
								carIconInfo.getCarPoint().getY() ,
								32 , hVSN, 0, 0);
						pMapView.sameMapToDraw(0, 0, 1, 1, hVSN);
					}
				}
			});
			CldCustomMarkManager.getInstatnce().addOverlay(ktCarMarker);
		} else {
			ktCarMarker.setPosition(CldMapApi.getNMapCenter());
		}
	}

	/**
	 * Reads the destination from the joined team, registers the hotspot group on first use and
	 * later only moves the marker; without a destination it removes the group.
	 */
	private void updateKTDestMarker() {
		if (CldTravelUtil.getIns().isHasDes()) {
			CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
			HPDefine.HPWPoint p = new HPDefine.HPWPoint();
			p.setX(team.destx);
			p.setY(team.desty);
			if (ktDestMarker == null) {
				ktDestMarker = new CldKTUtils.KTDestMarker();
				MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
				markDesc.setImageData(new Integer(IMG_ID_KT_DEST));
				ktDestMarker.setImageDesc(markDesc);
				// 设置对齐方式
				ktDestMarker.setAlignType(512);
				// 设置覆盖物的位置
				ktDestMarker.setPosition(p);
				// 设置客户点击事件
				ktDestMarker.setCanClick(true);
				
				ArrayList<Overlay> markerList = new ArrayList<Overlay>();
				// 添加到列表中
				markerList.add(ktDestMarker);
				// 添加到热点管理类中
				CldHotSpotManager.getInstatnce().addHotSpotGroup(KT_DEST, 14,
						markerList);
			} else {
				ktDestMarker.setPosition(p);
			}
		} else {
			clearKTDestMarker();
		}
	}
	
	/**
	 * Nulling the field after removing the group makes the next update create and register a new
	 * group.
	 */
	private void clearKTDestMarker() {
		if (ktDestMarker != null) {
			CldHotSpotManager.getInstatnce().removeHotSpotGroup(KT_DEST);
			ktDestMarker = null;
		}
	}
	
	/**
	 * Takes the car marker off CldCustomMarkManager.
	 */
	private void clearKTCarMarker() {
		if (ktCarMarker != null) {
			CldCustomMarkManager.getInstatnce().remove(ktCarMarker);
		}
	}

	/**
	 * Branches are tested in order and only the first match runs, so an id accepted by
	 * isCommonKTMsg never reaches the dismiss, session or marker branches below.
	 */
	@Override
	public void OnHandleMessage(Context context, Message msg) {
		if (msg.what == CldModeUtils.CLDMessageId.MSG_LOC_REFRESHED) {
			// The car marker is not moved while a route is being planned or replanned after a yaw.
			if(!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()){
				updateKTCarMarker();
				CldModeUtils.updateMap();
			}
		} else if (msg.what == CldKTUtils.KTMsgID.MSG_ID_KT_SET_DEST
				|| msg.what == CldKTUtils.KTMsgID.MSG_ID_KT_RESET_DEST) {
			updateKTDestMarker();
		} else if (CldKTUtils.getInstance().isCommonKTMsg(msg.what)) {
			CldKTUtils.getInstance().handleCommonKTMsg(msg.what, msg.obj, this);
		} else if (msg.what == CldKTUtils.KTMsgID.MSG_ID_KT_DISMISS_KICKED) {
			//队长解散队伍
			HFModesManager.exitMode();
		} else if (msg.what == CldModeUtils.CLDMessageId.MSG_ID_SESSION_INVAILD) {
			HFModesManager.exitMode();
		} else if (CldKTUtils.getInstance().isNeedUpdateMarkerByMsg(msg.what)) {
			CldKTUtils.getInstance().updateKTMarkerOnMap();
		} else if (msg.what == MSG_ID_CLICK_KTDEST) {
			// Modify-dest is shown only when neither group manage nor my friend is visible; the
			// map moves to the destination either way.
			if (!getModuleMgr().getModuleVisible(MDGroupManage.class)
					&& !getModuleMgr().getModuleVisible(MDMyFriend.class)) {
				getModuleMgr().setModuleVisible(MDTeamUser.class, false);
				getModuleMgr().setModuleVisible(MDModifyDest.class, true);
			}
			// msg.obj must be the clicked Overlay, or this cast throws.
			HPDefine.HPWPoint p = ((Overlay) msg.obj).getPosition();
			// 500 ms move from the current B map center to the marker; only a completed animation
			// broadcasts the toolbar update request, an interrupted one sends nothing.
			MapAnimator anim = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), p, 500);
			anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
				@Override
				public void onEnd(MapAnimator animator) {
					if (animator.isCompleted()) {
						HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
					}
				}
			});
			anim.start();
		}
		else if (msg.what == MDRightToolbar.MSG_ID_PANNING_START) {
			// Panning the map brings back the return-car button.
			mManager.setModuleVisible(MDReturnCar.class, true);
		} 
	}

	@Override
	protected boolean onReEnter() {
		CldKclanUtil.setKFellowVisible(false);
		return super.onReEnter();
	}

	@Override
	public void onPause() {
		CldKclanUtil.setKFellowVisible(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pending team messages are checked after the base resume has run.
		CldKTUtils.getInstance().checkTeamMsg();
	}
	
	@Override
	protected boolean onClose() {
		// Closing dismisses any dialog and toast, removes both markers, resets the head focus and
		// shows the fellow display again.
		if (BaseCommonDialog.isShow()) {
			BaseCommonDialog.cancel();
		}
		if (SyncToast.isShow()) {
			SyncToast.dismiss();
		}
		clearKTDestMarker();
		clearKTCarMarker();
		CldHeadOnMap.getInstance().setFocus(0);
		CldKclanUtil.setKFellowVisible(true);
		return super.onClose();
	}

	
	@Override
	public Object notifySceneChanged(int ntfID, Object param) {
		// Both return-car ids are handled the same way, but only the MDReturnCar click also tells
		// the toolbar to cancel whole view; handled ids return a non-null object, while the invite
		// branch and unknown ids return null.
		if (ntfID == MDReturnCar.NTF_ID_CLICK_RETURN_CAR
				|| ntfID == MDRightToolbarKT.NTF_ID_RETURN_CAR) {
			if (ntfID == MDReturnCar.NTF_ID_CLICK_RETURN_CAR) {
				HFModesManager.sendMessage(MDRightToolbarKT.class, MDRightToolbarKT.MSG_ID_CANCEL_WHOLEVIEW, null, null);
			}
			getModuleMgr().setModuleVisible(MDReturnCar.class, false);
			getModuleMgr().setModuleVisible(MDTeamUser.class, false);
			zoomAndMoveToSelf();
			CldHeadOnMap.getInstance().setFocus(0);
			return new Object();
		} else if (ntfID == MDGoBackNew.NTF_ID_CLICK_WHOLE
				|| ntfID == MDRightToolbarKT.NTF_ID_CLICK_WHOLEVIEW) {
			if (CldTravelUtil.getIns().isJoinTravel()
					&& (CldKTUtils.getInstance().getValidPosMember().size() > 0 || CldTravelUtil.getIns().isHasDes())) {
				mManager.setModuleVisible(MDReturnCar.class, true);
			}
			getModuleMgr().setModuleVisible(MDTeamUser.class, false);
			// The map is fitted inside the largest pure map area.
			Rect rect = getMaxPureMapRect();
			zoomMapProperScale(rect);
			CldHeadOnMap.getInstance().setFocus(0);
			return new Object();
		}  else if (ntfID == MDShareMobilePhone.NTF_ID_SEND_INVITE) {
			// param must be SomeArgs with argi1 as an int and arg2/arg3 as strings; the
			// recent-contact entry for argi1 under the current kuid is deleted before it is saved
			// again.
			SomeArgs args = (SomeArgs) param;
			CldKTUtils.getInstance().sendTeamInvite(
					CldTravelUtil.getIns().getTeamId(), args.argi1);
			CldContactDB.deletRecentlyContacts(args.argi1,
					CldKAccountAPI.getInstance().getKuid());
			CldContactDB.saveRecentlyContacts((String) args.arg2,
					(String) args.arg3, args.argi1,
					CldKAccountAPI.getInstance().getKuid());
		}
		return null;
	}
	
	/**
	 * Animates over 500 ms from the current B map center to the NMap center, and from the current
	 * scale value to the value of scale index 2.
	 */
	public void zoomAndMoveToSelf() {
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int mapSrcScale = mapView.getScaleValue(mapView.getScaleIndex());
		int mapTagScale = mapView.getScaleValue(2);
		MapAnimator anim = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(), CldMapApi.getNMapCenter(), mapSrcScale, mapTagScale, 500);
		anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
			@Override
			public void onEnd(MapAnimator animator) {
				if (animator.isCompleted()) {
					HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
				}
			}
		});
		anim.start();
		
	}
	
	/**
	 * Builds a bounding box around the team head markers, the destination and the own position,
	 * then fits the map to it; with nothing to frame it zooms to the own position instead.
	 */
	public void zoomMapProperScale(Rect mapRect) {
		// Sentinels use long so they can be compared safely; they stay unchanged only when there
		// are no head markers and no destination, which the check below detects.
		long mapMaxX = Integer.MIN_VALUE;
		long mapMaxY = Integer.MIN_VALUE;
		long mapMinX = Integer.MAX_VALUE;
		long mapMinY = Integer.MAX_VALUE;

		List<Overlay> markerList = CldHotSpotManager.getInstatnce()
				.getHotSpot("ktheadkey");
		if (markerList != null && !markerList.isEmpty()) {
			// The first marker seeds all four bounds, and each later marker only widens them.
			Overlay marker = markerList.get(0);
			mapMinX = marker.getPosition().getX();
			mapMaxX = mapMinX;
			mapMinY = marker.getPosition().getY();
			mapMaxY = mapMinY;
			if (markerList.size() > 1) {
				for (int i = 1; i < markerList.size(); i++) {
					Overlay kmarker = markerList.get(i);
					if (kmarker.getPosition().getX() < mapMinX) {
						mapMinX = kmarker.getPosition().getX();
					}
					if (kmarker.getPosition().getX() > mapMaxX) {
						mapMaxX = kmarker.getPosition().getX();
					}
					if (kmarker.getPosition().getY() < mapMinY) {
						mapMinY = kmarker.getPosition().getY();
					}
					if (kmarker.getPosition().getY() > mapMaxY) {
						mapMaxY = kmarker.getPosition().getY();
					}
				}
			}
		}
		// The destination widens the box even with no head markers: from the sentinels, x 500 sets
		// both mapMinX and mapMaxX to 500.
		if (CldTravelUtil.getIns().isHasDes()) {
			CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
			HPDefine.HPWPoint p = new HPDefine.HPWPoint();
			p.setX(team.destx);
			p.setY(team.desty);
			if (p.getX() < mapMinX) {
				mapMinX = p.getX();
			}
			if (p.getX() > mapMaxX) {
				mapMaxX = p.getX();
			}
			if (p.getY() < mapMinY) {
				mapMinY = p.getY();
			}
			if (p.getY() > mapMaxY) {
				mapMaxY = p.getY();
			}
		}
		// The own position is added only when the box already holds a point, so on its own it
		// never triggers the fit.
		HPDefine.HPWPoint point = CldMapApi.getNMapCenter();
		if (mapMaxX > Integer.MIN_VALUE && mapMaxY > Integer.MIN_VALUE && mapMinX < Integer.MAX_VALUE && mapMinY < Integer.MAX_VALUE) {
			if (point.getX() < mapMinX) {
				mapMinX = point.getX();
			}
			if (point.getX() > mapMaxX) {
				mapMaxX = point.getX();
			}
			if (point.getY() < mapMinY) {
				mapMinY = point.getY();
			}
			if (point.getY() > mapMaxY) {
				mapMaxY = point.getY();
			}
			// Height is passed as two-thirds of the rect, e.g. an 800x600 rect gives 800 wide and
			// 400 high.
			CldMapApi.zoomProperScale(
				mapMinX, 
				mapMaxX,
				mapMinY, 
				mapMaxY, 
				mapRect.width(), 
				mapRect.height() * 2 / 3, 
				true, 
				8, 
				true);
			
		} else {
			// The fallback uses the same 500 ms move-and-scale as zoomAndMoveToSelf toward the
			// NMap center.
			HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			int mapSrcScale = mapView.getScaleValue(mapView.getScaleIndex());
			int mapTagScale = mapView.getScaleValue(2);
			MapAnimator anim = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(), point, mapSrcScale, mapTagScale, 500);
			anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
				@Override
				public void onEnd(MapAnimator animator) {
					if (animator.isCompleted()) {
						HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
					}
				}
			});
			anim.start();
		}
	}
}
