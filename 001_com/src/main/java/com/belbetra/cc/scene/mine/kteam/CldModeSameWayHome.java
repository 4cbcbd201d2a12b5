/*
 * Drives the map scene for a same-way team heading home. Initialisation hides the browse icon and
 * car link line, shows team heads, draws the car overlay and joins the team chat room; initModule
 * then creates the modules and registers this scene as the message listener. OnHandleMessage
 * routes messages: a location refresh moves the car marker, common team messages go to the shared
 * handler, and a panning start shows the return-car module. CountDownThread, started on resume and
 * when the team turns invalid, posts a countdown once per second while isRunning holds; onClose
 * clears that flag. Whole-view clicks reach notifySceneChanged, which zooms the map to fit the
 * team heads, the destination and the map centre.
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
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.navi.MDReturnCar;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class CldModeSameWayHome extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {

    public static final String SCENE_NAME = "fleetHome";
    
    /**
     * Created on first use by updateKTDestMarker and registered as hot-spot group KT_DEST; null
     * means no destination marker is on the map.
     */
    private CldKTUtils.KTDestMarker ktDestMarker;
    /**
     * Custom-drawn car overlay, created once by updateKTCarMarker and removed in onClose.
     */
    private CldKTUtils.KTDestMarker ktCarMarker;
    public static final String KT_DEST = "KT_DEST_KEY";
    public static final int IMG_ID_KT_DEST = 4317100;
    
    /**
     * Loop flag read by CountDownThread on each pass; onClose sets it false to end the countdown.
     */
    public boolean isRunning = true;
    private CountDownThread countDownThread;
    
    @Override
    protected void onInitScene() {
    	super.onInitScene();
    	CldMapApi.setMapCursorMode(0);
		updateKTCarMarker();
    	CldHeadOnMap.getInstance().clearHeads();
    	getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eBrowerIcon, false);
    	getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eCarLinkLine, false);
    	getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eKTHead, true);
		// The fellow layer stays hidden while this scene is active; onReEnter hides it again, and
		// onPause and onClose show it.
		CldKclanUtil.setKFellowVisible(false);
		CldKTUtils.getInstance().loginJoinRLChatRoom();
    }
    
    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDRightToolbarKT.class);
        ModuleFactory.createModule(this, MDRightOperation.class);
        ModuleFactory.createModule(this, MDSeeFriendForSameWay.class);
        ModuleFactory.createModule(this, MDOperation.class);
        ModuleFactory.createModule(this, MDRoadCondition.class);
        ModuleFactory.createModule(this, MDTalkback.class);
        ModuleFactory.createModule(this, MDTeamUserForSameWayTeam.class, false);
        // The return-car module is later made visible through setModuleVisible, on panning start
        // or on a whole-view click.
        ModuleFactory.createModule(this, MDReturnCar.class, false);
        setOnMessageListener(this);
    }

    /**
     * When the team has a destination, puts a marker at the joined team's destx/desty. The marker
     * is created and registered only once and is just moved on later calls. Without a destination
     * the marker is removed.
     */
    private void updateKTDestMarker() {

    	if (CldTravelUtil.getIns().isHasDes()) {
    	    CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
    	    HPDefine.HPWPoint p = new HPDefine.HPWPoint();
    	    p.x = team.destx;
    	    p.y = team.desty;
    	    if (ktDestMarker == null) {
    	        ktDestMarker = new CldKTUtils.KTDestMarker();
    	        MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
    	        markDesc.setImageData(new Integer(IMG_ID_KT_DEST));
    	        ktDestMarker.setImageDesc(markDesc);
                ktDestMarker.setAlignType(512);
                ktDestMarker.setPosition(p);
                ktDestMarker.setCanClick(true);
                ArrayList<Overlay> hotSpotList = new ArrayList<Overlay>();
                hotSpotList.add(ktDestMarker);
                CldHotSpotManager.getInstatnce().addHotSpotGroup(KT_DEST, 14, hotSpotList);
            } else {
                ktDestMarker.setPosition(p);
            }
    	} else {
    	    clearKTDestMarker();
    	}
	}
	
    /**
     * Nulls the field after removing the group so the next update creates and registers a new
     * marker.
     */
    private void clearKTDestMarker() {
        if (ktDestMarker != null) {
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(KT_DEST);
            ktDestMarker = null;
        }
    }
    
    private void clearKTCarMarker() {
        if(ktCarMarker != null) {
            CldCustomMarkManager.getInstatnce().remove(ktCarMarker);            
        } 
    }
    
    @Override
    protected void onBKMapSceneParams(HMIMapSceneParams mapParams) {
        super.onBKMapSceneParams(mapParams);
        mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex,
                HMIMapSceneParams.MapProperty.eMapViewMode, HMIMapSceneParams.MapProperty.eMapBrowerPos);
    }
    
    @Override
    protected void onRestoreMapSceneParams(HMIMapSceneParams mapParams) {
        super.onRestoreMapSceneParams(mapParams);
        if(CldRoute.isPlannedRoute()) {
            mapParams.setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex);
        }
    }

    
    @Override
    protected boolean getAutoModuleLicence(HMIAutoModule autoModule) {
        // The KT toolbar is checked first, so it is allowed even if it is also an MDRightToolbar;
        // the generic right toolbar is refused and every other auto module is allowed.
        if(autoModule instanceof MDRightToolbarKT) {
            return true;
        } else if(autoModule instanceof MDRightToolbar) {
            return false;
        }
        return true;
    }
    
    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void OnHandleMessage(Context context, Message msg) {
        if(msg.what == CldModeUtils.CLDMessageId.MSG_LOC_REFRESHED) {
            // The car marker and map are not refreshed while a route is being planned or replanned
            // after a yaw.
            if(!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
                updateKTCarMarker();
                CldModeUtils.updateMap();
            }
        } else if (CldKTUtils.getInstance().isCommonKTMsg(msg.what)) {
            CldKTUtils.getInstance().handleCommonKTMsg(msg.what, msg.obj, this);
        } else if (msg.what == CldModeUtils.CLDMessageId.MSG_ID_GUIDE_CLOSE_3DBRIDGE) {
            HFModesManager.exitMode();
        } else if (CldKTUtils.getInstance().isNeedUpdateMarkerByMsg(msg.what)) {
            CldKTUtils.getInstance().updateKTMarkerOnMap();
        } else if(msg.what == MDRightToolbar.MSG_ID_PANNING_START) {
            mManager.setModuleVisible(MDReturnCar.class, true);
        }  else if (msg.what == CldKTUtils.KTMsgID.MSG_ID_SAME_WAY_TEAM_INVALID) {
                CldKTUtils.getInstance().stopQueryRoadConditionTimer();
                countDownThread = new CountDownThread();
                countDownThread.start();
        } 
    }
    
    /**
     * Reads the remaining seconds once. For -1 it only restarts the road-condition timer, and for
     * 0 it does nothing. For a positive count it sends the count once per second, decreasing,
     * until the next value would be 0 or isRunning is false. Example: 3 sends 3, sleeps, sends 2,
     * sleeps, sends 1, then returns without sleeping.
     */
    class CountDownThread extends Thread {
        public void run() {
            long seconds = CldKTUtils.getInstance().getRemainTimeInSecondForSameWayTeam();
            if (seconds == -1) {
                CldKTUtils.getInstance().startQueryRoadConditionTimer();
            } else if (seconds != 0) {
                while(isRunning) {
                    HFModesManager.sendMessage(null, CldKTUtils.KTMsgID.MSG_ID_SAME_WAY_TEAM_COUNT_DOWN, seconds, null);
                    if (--seconds == 0) {
                        return;
                    }
                    try {
                        // An interruption is only logged, so the loop goes on with the next
                        // message.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    
    @Override
    public Object notifySceneChanged(int notifyID, Object param) {
        // Both whole-view clicks, from the go-back module and from the KT toolbar, are handled the
        // same way.
        if(notifyID == MDGoBackNew.NTF_ID_CLICK_WHOLE || notifyID == MDRightToolbarKT.NTF_ID_CLICK_WHOLEVIEW) {
            // The return-car module is shown only when there is an active team with at least one
            // member at a valid position, or with a destination.
            if(CldTravelUtil.getIns().isHasActiveTeam() && (CldKTUtils.getInstance().getValidPosMember().size() > 0 || CldTravelUtil.getIns().isHasDes())) {
                mManager.setModuleVisible(MDReturnCar.class, true);
            }
            getModuleMgr().setModuleVisible(MDTeamUser.class, false);
            Rect mapRect = getMaxPureMapRect();
            zoomMapProperScale(mapRect);
            CldHeadOnMap.getInstance().setFocus(0);
            // Returns a new non-null object for these two ids and null for every other
            // notification.
            return new Object();
        }
        return null;
    };
    
    /**
     * Builds a bounding box from the "ktheadkey" hot spots and the team destination, then widens
     * it with the map centre and zooms to fit. If no head and no destination were found, it
     * instead animates from the current map centre to that point at the scale value of index 2.
     */
    public void zoomMapProperScale(Rect mapRect) {
        // Sentinels: left and bottom start at Integer.MAX_VALUE and right and top at
        // Integer.MIN_VALUE, so the first real point replaces all of them. Top holds the largest y
        // and bottom the smallest.
        long curleft = Integer.MAX_VALUE;
        long curright = Integer.MIN_VALUE;
        long curtop = Integer.MIN_VALUE;
        long curbottom = Integer.MAX_VALUE;
        List<Overlay> hotSpots = CldHotSpotManager.getInstatnce().getHotSpot("ktheadkey");
        if (hotSpots != null && !hotSpots.isEmpty()) {
            Overlay mark = hotSpots.get(0);
            curleft = mark.getPosition().x;
            curright = curleft;
            curtop = mark.getPosition().y;
            curbottom = curtop;
            // The first hot spot seeds all four edges and the others only widen them. Heads at
            // (10,5) and (30,2) give left 10, right 30, top 5, bottom 2.
            if(hotSpots.size()>1)
                for (int i = 1; i < hotSpots.size(); i++) {
                    mark = hotSpots.get(i);
                    if (mark.getPosition().x < curleft) {
                        curleft = mark.getPosition().x;
                    }
                    if (mark.getPosition().x > curright) {
                        curright = mark.getPosition().x;
                    }
                    if (mark.getPosition().y < curbottom) {
                        curbottom = mark.getPosition().y;
                    }
                    if (mark.getPosition().y > curtop) {
                        curtop = mark.getPosition().y;
                    }
                }
        }

        if (CldTravelUtil.getIns().isHasDes()) {
            CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
            HPDefine.HPWPoint p = new HPDefine.HPWPoint();
            p.x = team.destx;
            p.y = team.desty;
            if (p.x < curleft) {
                curleft = p.x;
            }
            if (p.x > curright) {
                curright = p.x;
            }
            if (p.y < curbottom) {
                curbottom = p.y;
            }
            if (p.y > curtop) {
                curtop = p.y;
            }
        }
        HPDefine.HPWPoint myPoint = CldMapApi.getNMapCenter();
        // All sentinels are gone only if a head or the destination was added; the map centre alone
        // never passes this test.
        if (curright > Integer.MIN_VALUE && curtop > Integer.MIN_VALUE && curleft < Integer.MAX_VALUE && curbottom < Integer.MAX_VALUE) {
            if (myPoint.x < curleft) {
                curleft = myPoint.x;
            }
            if (myPoint.x > curright) {
                curright = myPoint.x;
            }
            if (myPoint.y < curbottom) {
                curbottom = myPoint.y;
            }
            if (myPoint.y > curtop) {
                curtop = myPoint.y;
            }
            // The height passed is two thirds of the map rect, so a 900-pixel-high rect fits the
            // box into 600.
            CldMapApi.zoomProperScale(curleft, curright, curbottom, curtop, mapRect.width(),
                    (mapRect.height() * 2 / 3), true, 8, true);
        } else {
            // Fallback path: animates from the BMap centre to the NMap centre and from the current
            // scale value to the scale value at index 2, with 500 as the duration argument.
            HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            int initLevel = mapView.getScaleValue(mapView.getScaleIndex());
            int level = mapView.getScaleValue(2);
            MapAnimator anim = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(), myPoint, initLevel, level, 500);
            anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator animation) {
                    // The right-toolbar update is requested only when the animation reports
                    // completion.
                    if (animation.isCompleted()) {
                        HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ, null, null);
                    }
                }
            });
            anim.start();
        }
    }
    
    @Override
    protected boolean onReEnter() {
		CldKclanUtil.setKFellowVisible(false);
		return super.onReEnter();
	};

	@Override
	public void onPause() {
		CldKclanUtil.setKFellowVisible(true);
		super.onPause();		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first showing: pending team messages are checked and
		// a new countdown thread is started.
		CldKTUtils.getInstance().checkTeamMsg();
		countDownThread = new CountDownThread();
        countDownThread.start();
	}
	
	@Override
	protected boolean onClose() {
        // Any open common dialog or sync toast is dismissed before the scene closes.
        if(BaseCommonDialog.isShow()) {
            BaseCommonDialog.cancel();
        }
        if(SyncToast.isShow()) {
            SyncToast.dismiss();
        }
		clearKTCarMarker();
		CldHeadOnMap.getInstance().setFocus(0);
		CldKclanUtil.setKFellowVisible(true);
		CldKTUtils.getInstance().stopQueryRoadConditionTimer();
		// Clearing the flag ends the countdown loop at its next check; setting the reference to
		// null does not stop the thread itself.
		isRunning = false;
		countDownThread = null;
		return super.onClose();
	}

	/**
	 * The first call creates the overlay at the NMap centre with a draw listener that paints the
	 * car; later calls only move it there.
	 */
	private void updateKTCarMarker() {
		if (ktCarMarker == null) {
			ktCarMarker = new CldKTUtils.KTDestMarker();
			ktCarMarker.setAlignType(32);
			ktCarMarker.setPosition(CldMapApi.getNMapCenter());
			ktCarMarker.setCanClick(false);
			ktCarMarker.setOnDrawListener(new Overlay.IOverlayDrawListener() {
				
				@Override
				public void onDrawEx(int iParam, Overlay mark, int mapID) {
					// 绘制己方车标
	                int lUID = 1493000;
                    // The image id depends on GPS validity and on the view angle (0 or 2 versus 1
                    // or 3); any other angle keeps the initial id.
                    boolean isLoc = CldLocator.isGpsValid();
                    int angleView = CldMapApi.getMapAngleView();
                    switch (angleView) {
                    case 0:
                    case 2:
                        if (isLoc) {
                            lUID = 1493000;
                        } else {
                            lUID = 1566000;
                        }

                        break;
                    case 1:
                    case 3:
                        if (isLoc) {
                            lUID = 1495000;
                        } else {
                            lUID = 1490000;
                        }

                        break;

                    }
                    // Using the smaller of the two scale factors for both axes keeps the icon's
                    // aspect ratio.
                    float scal = Math.min(getXScaleFactor(), getYScaleFactor());
                    HPMapAPI.HPMapCarIconInfo info = new HPMapAPI.HPMapCarIconInfo();
                    HPMapView pMapView = sysEnv.getMapView();
                    pMapView.getCarIconInfo(true, false, info);

                    // Nothing is drawn when a car icon is reported but its point has both x and y
                    // at or below zero.
                    if (info.blCar && info.getCarPoint().x <= 0 && info.getCarPoint().y <= 0)
                        return;

                    int maptype = -1;
                    if (angleView == 1 || angleView == 3) {
                        maptype = -1;
                    }

                    // Asks the north/turn switch animation for an angle. If it does not supply one
                    // (use is false), the angle comes from the car heading: iCarDir 30 gives
                    // (90-30+360)%360 = 60, and iCarDir 120 gives 330.
                    AnimOnMapUpdateUtils.AngleValueSwitch value = new AnimOnMapUpdateUtils.AngleValueSwitch();
                    value.type = 0;
                    AnimOnMapUpdateUtils.MapNorthAndTurnSwitchAnim.getIns().dealAnim(value);

                    if (!value.use) {
                        value.angle = (90 - info.iCarDir + 360) % 360;
                    }

                    pMapView.sameMapToDraw(value.angle, maptype, scal, scal, iParam);
                    CldMapApi.drawPng(sysEnv, lUID, info.getCarPoint().x, info.getCarPoint().y, 32, iParam, 0.0F, 0.0F);
                    // Resets the draw transform to angle 0 and scale 1 so later drawing in the
                    // same pass is not rotated or scaled.
                    pMapView.sameMapToDraw(0, 0, 1, 1, iParam);
				}
			});
			CldCustomMarkManager.getInstatnce().addOverlay(ktCarMarker);
		} else {
			ktCarMarker.setPosition(CldMapApi.getNMapCenter());
		}
	}
}
