/*
 * Runs the team map scene: it marks the joined team's destination as a clickable hot spot, draws
 * the own vehicle with a custom overlay, hides fellow markers and joins the team chat room. Map
 * and team messages arrive in OnHandleMessage, which moves the vehicle marker on location
 * refreshes, rebuilds the destination marker when the destination is set or reset, and pans to the
 * destination when it is clicked. Toolbar and return-car modules call notifySceneChanged either to
 * fit all member heads, the destination and the own position on screen, or to animate back to the
 * own position. Both marker fields are created once and then only moved, and onClose removes them.
 * Fellow visibility is turned off by init and re-enter, and turned back on by pause and close.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.interphone.util.InterPhoneUtils;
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

public class CldModeTeamHome extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {
    public static final String SCENE_NAME = "fleetHome";
    /**
     * Null while no destination is shown. It is built on the first update with a destination and
     * registered as hot-spot group KT_DEST, and after that it is only moved. clearKTDestMarker
     * resets it to null, so the next update with a destination builds and registers it again.
     */
    private CldKTUtils.KTDestMarker ktDestMarker;
    /**
     * Uses the same marker type as the destination but has no image; its look comes entirely from
     * the draw listener set in updateKTCarMarker, and it lives in the custom mark manager rather
     * than in a hot-spot group.
     */
    private CldKTUtils.KTDestMarker ktCarMarker;
    public static final int IMG_ID_KT_DEST = 4317100;
    public static final String KT_DEST = "KT_DEST_KEY";
    /**
     * Taken from the shared auto id pool at class load; OnHandleMessage treats it as a click on
     * the destination, with msg.obj carrying the clicked overlay.
     */
    public static final int MSG_ID_CLICK_KTDEST = CldMsgId.getAutoMsgID();
    
    @Override
    protected void onInitScene() {
        super.onInitScene();
        // The markers are placed before the map flags are set, so the destination and vehicle are
        // in place when the scene's map elements are configured.
        updateKTDestMarker();
        updateKTCarMarker();
        CldHeadOnMap.getInstance().clearHeads();
        getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eBrowerIcon, false);
        getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eCarLinkLine, false);
        getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eKTHead, true);
        // Stays off while this scene is in front; onPause and onClose turn it back on and
        // onReEnter turns it off again.
        CldKclanUtil.setKFellowVisible(false);    
        InterPhoneUtils.log("[CldModeTeamHome#onInitScene] call loginJoinRLChatRoom begin");
        CldKTUtils.getInstance().loginJoinRLChatRoom(); 
        InterPhoneUtils.log("[CldModeTeamHome#onInitScene] call loginJoinRLChatRoom end");
    }
        
    @Override
    public void initModule() {
        ModuleFactory.createModule(this, MDRightToolbarKT.class);       
        ModuleFactory.createModule(this, MDRightOperation.class);
        ModuleFactory.createModule(this, MDSeeFriend.class);
        ModuleFactory.createModule(this, MDOperation.class);        
        ModuleFactory.createModule(this, MDModifyDest.class);
        // MDTeamUser and MDReturnCar are created with the flag false, unlike the others; the
        // message and notification handlers later switch them with setModuleVisible.
        ModuleFactory.createModule(this, MDTeamUser.class, false);
        ModuleFactory.createModule(this, MDReturnCar.class, false);
        ModuleFactory.createModule(this, MDTalkback.class);
        // Without this registration, OnHandleMessage would receive no location, team or click
        // messages.
        setOnMessageListener(this);
    }

    private void updateKTDestMarker() {
        // With a destination, the joined team's destx/desty give the point; the marker is created
        // on the first call and only moved afterwards. Without a destination, the marker and its
        // hot-spot group are removed.
        if (CldTravelUtil.getIns().isHasDes()) {

            CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.x = team.destx;
            point.y = team.desty;

            if (ktDestMarker == null) {
                ktDestMarker = new CldKTUtils.KTDestMarker();
                MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();

                Integer imageData = new Integer(IMG_ID_KT_DEST);
                markDesc.setImageData(imageData);
                ktDestMarker.setImageDesc(markDesc);
                ktDestMarker.setAlignType(512);
                ktDestMarker.setPosition(point);
                ktDestMarker.setCanClick(true);

                ArrayList<Overlay> markerList = new ArrayList<Overlay>();
                markerList.add(ktDestMarker);
                CldHotSpotManager.getInstatnce().addHotSpotGroup(KT_DEST, 14,
                        markerList);
            } else {
                ktDestMarker.setPosition(point);
            }
        } else {
            clearKTDestMarker();
        }
    }

    /**
     * 清除目的地标注
     */
    private void clearKTDestMarker() {
        // The null check means a repeated clear does nothing and does not touch the hot-spot
        // manager.
        if (ktDestMarker != null) {
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(KT_DEST);
            ktDestMarker = null;
        }
    }

    /**
     * 清除车辆标注
     */
    private void clearKTCarMarker() {
        // Removes the vehicle overlay from the custom mark manager, but only if updateKTCarMarker
        // has created it.
        if (ktCarMarker != null)
            CldCustomMarkManager.getInstatnce().remove(ktCarMarker);
    }

    /**
     * 保存地图状态
     */
    protected void onBKMapSceneParams(HMIMapSceneParams mapParams) {
        super.onBKMapSceneParams(mapParams);
        // Scale index, view mode and browse position are backed up so that leaving this scene can
        // bring the map back to how it was.
        mapParams.setBKMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex,
                HMIMapSceneParams.MapProperty.eMapViewMode, HMIMapSceneParams.MapProperty.eMapBrowerPos);
    }
    
    /**
     * 还原地图状态
     */
    protected void onRestoreMapSceneParams(HMIMapSceneParams mapParams) {
        super.onRestoreMapSceneParams(mapParams);
        // The scale index is passed as a final property only when a route has been planned;
        // otherwise only the superclass restore runs.
        if(CldRoute.isPlannedRoute()){
            mapParams.setFinalMapProperty(HMIMapSceneParams.MapProperty.eMapScaleIndex);          
        }
    }
    
    @Override
    protected boolean getAutoModuleLicence(HMIAutoModule module) {
        // Every module is licensed except the generic right toolbar. MDRightToolbarKT passes on
        // the first operand whatever its superclass, a plain MDRightToolbar fails, and any other
        // module passes on the negation.
        return module instanceof MDRightToolbarKT || !(module instanceof MDRightToolbar);
    }
    
    private void updateKTCarMarker() {
        // The first call creates the marker at the current map center and adds it to the custom
        // mark manager. Later calls only move it to getNMapCenter, so the listener is attached
        // only once.
        if (ktCarMarker == null) {
            ktCarMarker = new CldKTUtils.KTDestMarker();         
            ktCarMarker.setAlignType(32);
            ktCarMarker.setPosition(CldMapApi.getNMapCenter());
            ktCarMarker.setCanClick(false);
            // Each draw picks an icon by view angle and GPS validity, sets a rotated and scaled
            // transform at the car icon point, draws the PNG and then resets the transform.
            ktCarMarker.setOnDrawListener(new Overlay.IOverlayDrawListener() {            
                @Override
                public void onDrawEx(int hVSN, Overlay kCopyOverlay, int hVal) {
                    //车辆图表绘制
                    int iResID = 1493000;
                    boolean isLoc = CldLocator.isGpsValid();
                    int iMapView = CldMapApi.getMapAngleView();
              
                    // The two 2D views and the two 3D views each choose between a GPS-valid and a
                    // GPS-invalid icon; any other view value keeps the initial icon id.
                    switch (iMapView) {
                    case 0:// 二维俯视图
                    case 2:// 逆二维俯视
                        if (isLoc) {
                            iResID =  1493000;
                        } else {
                            iResID = 1566000;
                        }
                        break;
                    case 1:// 三维俯视图
                    case 3:// 逆三维俯视
                        if (isLoc) {
                            iResID = 1495000;
                        } else {
                            iResID = 1490000;
                        }
                        break;
                    }

                    // The smaller factor is used for both axes so the icon keeps its aspect ratio
                    // on screens that scale unevenly.
                    float fScale = Math.min(getXScaleFactor(), getYScaleFactor());                   
                    HPMapAPI.HPMapCarIconInfo p = new HPMapAPI.HPMapCarIconInfo();
                    HPMapView pMapView = sysEnv.getMapView();
                    pMapView.getCarIconInfo(true, false, p);
                    // If a car is reported at a point whose x and y are both zero or less, nothing
                    // is drawn this frame.
                    if (p.blCar && p.getCarPoint().x <= 0 && p.getCarPoint().y <= 0) {
                        return;
                    }
                    //不计算三维视角
                    int iVision = -1;
                    if(iMapView == 1 || iMapView == 3){
                        iVision = -1;
                    }
                    AnimOnMapUpdateUtils.AngleValueSwitch data = new AnimOnMapUpdateUtils.AngleValueSwitch();
                    data.type = 0;
                    AnimOnMapUpdateUtils.MapNorthAndTurnSwitchAnim.getIns().dealAnim(data);
                    int iDir;
                    // Unless the north/turn switch animation supplies its own angle, the car
                    // direction is converted for drawing as (90 - iCarDir + 360) % 360. For
                    // example, iCarDir 120 gives (90-120+360)%360 = 330, and iCarDir 0 gives 90.
                    if(!data.use){
                        iDir = (90 - p.iCarDir + 360) % 360;
                    } else {
                        iDir = data.angle;
                    }
                    pMapView.sameMapToDraw(iDir, iVision, fScale, fScale, hVSN);
                    
                    CldMapApi.drawPng(sysEnv, iResID, p.getCarPoint().x,p.getCarPoint().y, 32, hVSN, 0, 0);

                    // Resets the transform to zero rotation and scale 1 so that later drawing on
                    // the same surface is not rotated or scaled.
                    pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f, hVSN);              
                }
            });
            CldCustomMarkManager.getInstatnce().addOverlay(ktCarMarker);
        } else {
            ktCarMarker.setPosition(CldMapApi.getNMapCenter());
        }
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void OnHandleMessage(Context context, Message msg) {
        // The branches are checked in order and only the first match runs, so a message id
        // accepted by both isCommonKTMsg and isNeedUpdateMarkerByMsg goes only to the common
        // handler.
        if (msg.what == CldModeUtils.CLDMessageId.MSG_LOC_REFRESHED) {
            // While a route is being planned or replanned after a yaw, location refreshes neither
            // move the vehicle marker nor redraw the map.
            if (!(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute())) {
                updateKTCarMarker();
                CldModeUtils.updateMap();
            }
        } else if (msg.what == (CldKTUtils.KTMsgID.MSG_ID_KT_SET_DEST) || msg.what == (CldKTUtils.KTMsgID.MSG_ID_KT_RESET_DEST)) {
            updateKTDestMarker();
        } else if (CldKTUtils.getInstance().isCommonKTMsg(msg.what)) {
            CldKTUtils.getInstance().handleCommonKTMsg(msg.what, msg.obj, this);
        } else if(msg.what == CldModeUtils.CLDMessageId.MSG_ID_GUIDE_CLOSE_3DBRIDGE){
            HFModesManager.exitMode();
        } else if (CldKTUtils.getInstance().isNeedUpdateMarkerByMsg(msg.what)) {//根据消息更新图标
            CldKTUtils.getInstance().updateKTMarkerOnMap();
        } else if (msg.what == MSG_ID_CLICK_KTDEST) {//点击目的地
            // The destination panel replaces the team user panel only when neither the team
            // details nor the friends list is open; the map pans either way.
            if(!getModuleMgr().getModuleVisible(MDTeamDetails.class) && !getModuleMgr().getModuleVisible(MDMyFriendsNew.class)){
                getModuleMgr().setModuleVisible(MDTeamUser.class, false); 
                getModuleMgr().setModuleVisible(MDModifyDest.class, true); 
            }
            // msg.obj must be the clicked Overlay, because the cast fails for anything else.
            HPDefine.HPWPoint point = ((Overlay) msg.obj).getPosition();
            // Pans from the browse center to the destination over 500 ms. Only an animation that
            // completes asks the right toolbar to update, so an interrupted pan sends nothing.
            MapAnimator kMapAnim = CldMapAnimation.MoveMap(
                    CldMapApi.getBMapCenter(),
                    point, 500);
            kMapAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                @Override
                public void onEnd(MapAnimator animator) {
                    if (animator.isCompleted()) {
                        HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ, null, null);
                    }
                }
            });
            kMapAnim.start();
        }else if (msg.what == MDRightToolbar.MSG_ID_PANNING_START) {
            mManager.setModuleVisible(MDReturnCar.class, true);
        }
    }

    @Override
    public Object notifySceneChanged(int iNtfId, Object obj) {
        // A non-null return tells the caller the notification was handled; any other id returns
        // null.
        if (iNtfId == MDGoBackNew.NTF_ID_CLICK_WHOLE || iNtfId == MDRightToolbarKT.NTF_ID_CLICK_WHOLEVIEW) {
            // The return-car button appears only with an active team and either at least one
            // member with a valid position or a destination.
            if (CldTravelUtil.getIns().isHasActiveTeam() && (CldKTUtils.getInstance().getValidPosMember().size() > 0 || CldTravelUtil.getIns().isHasDes())) {//有车队且有成员显示回车位按钮
                mManager.setModuleVisible(MDReturnCar.class, true);
            }
            getModuleMgr().setModuleVisible(MDTeamUser.class, false); 
            zoomMapProperScale(getMaxPureMapRect());            
            CldHeadOnMap.getInstance().setFocus(0);          
            return new Object();
        } else if (iNtfId == MDReturnCar.NTF_ID_CLICK_RETURN_CAR || iNtfId == MDRightToolbarKT.NTF_ID_RETURN_CAR) {
            // Only a click on the return-car button makes the toolbar leave whole-view mode; when
            // the request comes from the toolbar itself, no message is sent back to it.
            if (iNtfId == MDReturnCar.NTF_ID_CLICK_RETURN_CAR) {
                HFModesManager.sendMessage(MDRightToolbarKT.class, MDRightToolbarKT.MSG_ID_CANCEL_WHOLEVIEW, null, null);
            }
            getModuleMgr().setModuleVisible(MDReturnCar.class, false);
            getModuleMgr().setModuleVisible(MDTeamUser.class, false);
            zoomAndMoveToSelf();
            CldHeadOnMap.getInstance().setFocus(0);
            return new Object();
        }
        return null;
    }
    
    /**
     * Animates over 500 ms from the browse center to the own position while changing the scale
     * from the current scale value to the value at scale index 2; a completed run requests a
     * toolbar update.
     */
    public void zoomAndMoveToSelf() {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        int iScale = pMapView.getScaleValue(pMapView.getScaleIndex());
        int iScaleG = pMapView.getScaleValue(2);
        MapAnimator kMapAnim = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(),
                CldMapApi.getNMapCenter(), iScale, iScaleG, 500);
        kMapAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
            @Override
            public void onEnd(MapAnimator animator) {
                if (animator.isCompleted()) {
                    HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ, null, null);
                }
            }
        });
        kMapAnim.start();
    }
    
    @Override
    public boolean onDayChange(boolean bDay) {
        // Head markers are refreshed on day/night changes before the superclass handles the
        // switch.
        CldKTUtils.getInstance().notifyUpdateHeadMaker();
        return super.onDayChange(bDay);
    }
    
    /**
     * 车队界面根据当前显示车队的比例尺自动居中显示所有的图标
     **/
    public void zoomMapProperScale(Rect mapRect) {
        // The bounds are longs seeded with the int extremes. If neither a head nor the destination
        // replaces them, they stay at these sentinels and the else branch runs.
        long maxX = Integer.MIN_VALUE;
        long maxY = Integer.MIN_VALUE;
        long minX = Integer.MAX_VALUE;
        long minY = Integer.MAX_VALUE;

        // The first head overlay in group "ktheadkey" sets both the minimum and the maximum, and
        // the remaining overlays only widen them.
        List<Overlay> kOverlays = CldHotSpotManager.getInstatnce().getHotSpot("ktheadkey");
        if (kOverlays != null && !kOverlays.isEmpty()) {
            Overlay tmpOverlay = kOverlays.get(0);
            maxX = tmpOverlay.getPosition().x;
            minX = maxX;
            maxY = tmpOverlay.getPosition().y;
            minY = maxY;
            if (kOverlays.size() > 1) {
                for (int i = 1; i < kOverlays.size(); i++) {
                    tmpOverlay = kOverlays.get(i);
                    if (tmpOverlay.getPosition().x < minX) {
                        minX = tmpOverlay.getPosition().x;
                    }
                    if (tmpOverlay.getPosition().x > maxX) {
                        maxX = tmpOverlay.getPosition().x;
                    }
                    if (tmpOverlay.getPosition().y < minY) {
                        minY = tmpOverlay.getPosition().y;
                    }
                    if (tmpOverlay.getPosition().y > maxY) {
                        maxY = tmpOverlay.getPosition().y;
                    }
                }
            }
        }

        // The team destination widens the box in the same way as a head.
        if (CldTravelUtil.getIns().isHasDes()) {
            CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.x = team.destx;
            point.y = team.desty; 
            if (point.x < minX) {
                minX = point.x;
            }
            if (point.x > maxX) {
                maxX = point.x;
            }
            if (point.y < minY) {
                minY = point.y;
            }
            if (point.y > maxY) {
                maxY = point.y;
            }
        }       
        HPDefine.HPWPoint kPoint = CldMapApi.getNMapCenter();
        // True once at least one head or the destination has contributed, and the own position is
        // then added. Example: heads at x 100 and 300, destination at x 500 and own x 50 give minX
        // 50 and maxX 500.
        if (maxX > Integer.MIN_VALUE && maxY > Integer.MIN_VALUE && minX < Integer.MAX_VALUE && minY < Integer.MAX_VALUE) {            
            if (kPoint.x < minX) {
                minX = kPoint.x;
            }
            if (kPoint.x > maxX) {
                maxX = kPoint.x;
            }
            if (kPoint.y < minY) {
                minY = kPoint.y;
            }
            if (kPoint.y > maxY) {
                maxY = kPoint.y;
            }         
            // The box is fitted into the full map width but only two thirds of the map height.
            CldMapApi.zoomProperScale(minX, maxX, minY, maxY, mapRect.width(), mapRect.height()*2/3, true,8,true);       
        } else {
            // With no heads and no destination, this runs the same 500 ms move-and-scale animation
            // to the own position as zoomAndMoveToSelf.
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            int iScale = pMapView.getScaleValue(pMapView.getScaleIndex());
            int iScaleG = pMapView.getScaleValue(2);
            MapAnimator kMapAnim = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(),
                    kPoint, iScale, iScaleG, 500);
            kMapAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator animator) {
                    if (animator.isCompleted()) {
                        HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ, null, null);
                    }
                }
            });
            kMapAnim.start();    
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
        // Pending team messages are checked after the superclass resume.
        CldKTUtils.getInstance().checkTeamMsg();
    }

    @Override
    protected boolean onClose() {
        // Any open dialog and toast are dismissed before the markers are removed, the head focus
        // is reset and fellow markers are shown again.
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

}
