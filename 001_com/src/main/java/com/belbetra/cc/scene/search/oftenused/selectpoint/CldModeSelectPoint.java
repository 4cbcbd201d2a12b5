/*
 * Runs the map scene for re-picking a frequently used location. It takes map press and panning
 * messages and resolves the touched spot to a POI label or, failing that, to a world point. It
 * marks that spot with a water-drop marker and sends it on as a press message. The point panel
 * MDLocationSelectPoint and MDSelectPointReturn are switched as a pair, one shown while the other
 * is hidden. After panning stops, a 500 ms delayed message picks the point under the browse cursor
 * through the long-press path unless a press cancels it first. onClose puts back the label-POI
 * display and the KFellow and RcEvent visibility changed on entry.
 */
package com.belbetra.cc.scene.search.oftenused.selectpoint;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.navi.BaseMDLocation;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.ols.search.bean.Spec;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPVector2D;

import java.util.List;

/**
 * 重新编辑常用地点，进入地图搜索界面
 */
public class CldModeSelectPoint extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {

    public static final String SCENE_NAME = "CldModeSelectPoint";
    public static final String EXTRA_OFTENUSED_INDEX = "oftenused_index";
    /**
     * Id taken from the shared auto counter; receiving it only re-shows MDSelectPointReturn.
     */
    public static final int MSG_POINTPANEL_DISMISS = CldMsgId.getAutoMsgID();
    /**
     * Slot being edited, read from EXTRA_OFTENUSED_INDEX in initModule; stays 0 when the scene has
     * no arguments.
     */
    int oftenUsedIndex = 0;
    String defaultHint = "";
    /**
     * Cleared by any press, so a pending delayed catch message is ignored when it arrives; the
     * message itself is not removed from the queue.
     */
    protected boolean isStartDelayAutoCatchPOI = true;// 延迟开启自动抓取POI
    /**
     * Label-POI hiding state seen on entry, restored in onClose.
     */
    private boolean backMapPoiDisplayState = false;
    public final static int MSG_ID_SHOW_WATER = 10;
    public final static int MSG_ID_SHOW_WATER_FINGER = 11;
    private HPDefine.HPWPoint mWhaterPoint;//选点时的水滴所在的位置
    /**
     * Set false when panning stops, so the delayed catch marks the point without opening the
     * panel; the long-press path then sets it back to true for the next press.
     */
    private boolean isNeedAutoGetPoi = true; // 地图上直接选点时会自动得一个点放在结构化面板上

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    protected void onInitScene() {
        setOnMessageListener(this);
        CldKclanUtil.setKFellowVisible(false);
        CldKclanUtil.setRcEventVisible(false);
        // Only when not already in cursor mode 1 is the B map centre seeded from the N map centre
        // before switching; otherwise the current browse position is kept.
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setBMapCenter(CldMapApi.getNMapCenter());
            CldMapApi.setMapCursorMode(1);
        }

        // Labels are forced visible because both press handlers hit-test POI labels; the earlier
        // state is saved so onClose can restore it.
        backMapPoiDisplayState = CldMapApi.getNotDisplayMapLabelPoiState();
        if (backMapPoiDisplayState) {
            CldMapApi.setNotDisMapLabelPoi(false);
        }

    }

    @Override
    public void initModule() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            oftenUsedIndex = bundle.getInt(EXTRA_OFTENUSED_INDEX);
        }
        // The point panel starts hidden and the return module visible; the message handlers keep
        // these two in opposite states.
        ModuleFactory.createModule(this, MDRoadName.class, false, 0, 0, null);
        ModuleFactory.createModule(this, MDLocationSelectPoint.class, false);
        ModuleFactory.createModule(this, MDSelectPointReturn.class, true);
        // The drop starts at the browse map centre and is drawn later by the
        // MSG_ID_SHOW_WATER_FINGER handler.
        if (CldMapApi.getMapCursorMode()==1) {//选点时，地图打开
            mWhaterPoint = CldMapApi.getBMapCenter();
            HFModesManager.sendMessage(null, MSG_ID_SHOW_WATER_FINGER, null, null);
        }
    }

    public String getDefaultHint() {
        return defaultHint;
    }

    public int getOtenUsedIndex() {
        return oftenUsedIndex;
    }

    // 开始 延迟自动抓POI
    private void startDelayAutoCatchPOI() {
        isStartDelayAutoCatchPOI = true;
        // The browse point from the car icon info is packed as a screen vector and becomes the
        // msg.obj that onMapLongPress reads 500 ms later.
        HPMapAPI.HPMapCarIconInfo info = new HPMapAPI.HPMapCarIconInfo();
        sysEnv.getMapView().getCarIconInfo(true, false, info);
        HPDefine.HPPoint pt = info.getBrowserPoint();
        HPVector2D vec = new HPVector2D();
        vec.set(pt.getX(), pt.getY());
        sendMessageDelayed(null, CldModeHome.MSG_ID_AUTO_CATCH_POI, vec, null, 500);
    }

    // 停止 延迟自动抓POI
    private void stopDelayAutoCatchPOI() {
        isStartDelayAutoCatchPOI = false;
    }

    // 延迟自动抓POI
    private void onDelayAutoCatchPOI(Message msg) {
        // Proceeds only if no press has called stopDelayAutoCatchPOI since scheduling; clearing
        // the flag makes a duplicate message do nothing, and cursor mode 0 skips the catch.
        if (isStartDelayAutoCatchPOI) {
            isStartDelayAutoCatchPOI = false;
            HPMapView mapView = sysEnv.getMapView();
            if (mapView.getCursorMode() != 0) {
                onMapLongPress(msg);
            }
        }
    }

    @Override
    public void OnHandleMessage(Context context, Message msg) {
        // A single press and a long press both cancel any pending auto catch first.
        if (msg.what == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) {
            stopDelayAutoCatchPOI();
            onMapSinglePress(msg);
        } else if (msg.what == CLDMessageId.MSG_ID_MAP_LONG_PRESS) {
            stopDelayAutoCatchPOI();
            onMapLongPress(msg);
        } else if (msg.what == MDRightToolbar.MSG_ID_PANNING_START) { // 拉动地图模式
            // Panning hides an open panel, shows the return module and removes the drop.
            if (getModuleMgr().getModuleVisible(MDLocationSelectPoint.class)) {
                getModuleMgr().setModuleVisible(MDLocationSelectPoint.class, false);
                getModuleMgr().setModuleVisible(MDSelectPointReturn.class, true);
            }
            CldWaterManager.destroy();
        } else if (msg.what == MDRightToolbar.MSG_ID_PANNING_STOP) { // 拉动地图结束
            // The catch is scheduled and isNeedAutoGetPoi cleared together, so the long press it
            // later triggers takes the branch that leaves the panel closed.
            startDelayAutoCatchPOI();
            isNeedAutoGetPoi = false;
        } else if (msg.what == CldModeHome.MSG_ID_AUTO_CATCH_POI) { // 延迟自动抓PIO
            onDelayAutoCatchPOI(msg);
        } else if (msg.what == MSG_ID_SHOW_WATER) {// 选点时的水滴
            // Draws the drop only when the whole route is not shown; the finger variant below
            // draws it in every case, with an extra argument.
            if (mWhaterPoint != null && !CldMapApi.isWholeRoute()) {
                CldWaterManager.setWaterOnMap(mWhaterPoint, 300);
            }
        }
        // Checked as a second chain after the first one, for every message.
        if(msg.what==MSG_ID_SHOW_WATER_FINGER){
            if (mWhaterPoint != null) {
                CldWaterManager.setWaterOnMap(mWhaterPoint, 300, 18752);
            }
        }else if(msg.what==MSG_POINTPANEL_DISMISS){
            getModuleMgr().setModuleVisible(MDSelectPointReturn.class, true);
        }
    }

    // 单击地图情况
    private void onMapSinglePress(Message msg) {
        HPVector2D vec = (HPVector2D) msg.obj;
        HPDefine.HPLPoint itemAt = new HPDefine.HPLPoint();
        itemAt.setX((long) vec.getX());
        itemAt.setY((long) vec.getY());
        HPDefine.HPPoint tempPointn = new HPDefine.HPPoint();
        // The drop hit test takes short coordinates, while the label hit test below uses the long
        // copy.
        tempPointn.setXY((short) vec.getX(), (short) vec.getY());
        MapMarker marker = CldWaterManager.isClickWaters(tempPointn);//判断是否点击到水滴,无论是否到该地图界面
        if(marker != null){
            HPDefine.HPWPoint tempPoint= new HPDefine.HPWPoint();
            // The tapped drop is compared with the first saved POI; with no saved entry, tempPoint
            // keeps its default coordinates.
            List<Spec.PoiSpec> b=MDLocationSelectPoint.getInfoSaveList();
            if(b!=null && b.size()>0 && b.get(0)!=null){
                tempPoint.setX(b.get(0).getXy().getX());
                tempPoint.setY(b.get(0).getXy().getY());
            }
            if (!getModuleMgr().getModuleVisible(MDLocationSelectPoint.class)) {//选点信息未打开，点击地图，显示选点信息
                // Example: a tap on the drop at the saved POI reopens its panel and re-requests
                // its detail, while a tap on a drop elsewhere is re-run as a long press at that
                // marker's x and y.
                if(marker.getPosition().getX() == tempPoint.getX() && marker.getPosition().getY() == tempPoint.getY()){
                    getModuleMgr().setModuleVisible(MDLocationSelectPoint.class, true);
                    getModuleMgr().setModuleVisible(MDSelectPointReturn.class, false);
                    HFModesManager.sendMessage(null, CldModeSelectPoint.MSG_ID_SHOW_WATER, null, null);
                    HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, MDLocationSelectPoint.getInfoSaveList(), null);
                }else{
                    msg.obj = vec.set(marker.getX(), marker.getY());
                    onMapLongPress(msg);
                }
            }else{//选点信息已打开，隐藏，并显示地图默认水滴
                // With the panel open, tapping a drop closes it, shows the return module and
                // redraws the drop.
                if(getModuleMgr().getModuleVisible(MDLocationSelectPoint.class)){
                    getModuleMgr().setModuleVisible(MDLocationSelectPoint.class, false);
                    getModuleMgr().setModuleVisible(MDSelectPointReturn.class, true);
                    HFModesManager.sendMessage(null, CldModeSelectPoint.MSG_ID_SHOW_WATER_FINGER, null, null);
                }
            }
        }else {
            // 处理逆地址
            HPMapAPI.HPMdPoiLabel hpMdPoiLabel = new HPMapAPI.HPMdPoiLabel();
            // With no drop hit, only a POI label opens the panel; a label whose x or y is 0 counts
            // as no hit, and the tap then does nothing.
            CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(itemAt, hpMdPoiLabel);
            if (hpMdPoiLabel.getPoint() != null && hpMdPoiLabel.getPoint().getX() != 0 && hpMdPoiLabel.getPoint().getY() != 0) {
                mWhaterPoint = hpMdPoiLabel.getPoint();
                getModuleMgr().setModuleVisible(MDLocationSelectPoint.class, true);
                getModuleMgr().setModuleVisible(MDSelectPointReturn.class, false);
                CldWaterManager.setWaterOnMap(mWhaterPoint, 300);
                this.sendMessage(CldModeHome.MSG_ID_PRESS_POI, hpMdPoiLabel);
            }
        }
    }

    private void onMapLongPress(Message msg) {
        HPVector2D pt = (HPVector2D) msg.obj;
        HPDefine.HPLPoint itemAt = new HPDefine.HPLPoint();
        itemAt.setX((long) pt.getX());
        itemAt.setY((long) pt.getY());
        // 处理逆地址
        HPMapAPI.HPMdPoiLabel hpMdPoiLabel = new HPMapAPI.HPMdPoiLabel();
        CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(itemAt, hpMdPoiLabel);
        // Example: a label at (0, 120) fails this test, and the press falls through to the
        // screen-to-world branch.
        if (hpMdPoiLabel.getPoint() != null && hpMdPoiLabel.getPoint().getX() != 0
                && hpMdPoiLabel.getPoint().getY() != 0) {
            mWhaterPoint = hpMdPoiLabel.getPoint();
            // A normal press draws the drop, sends the POI and opens the panel. After panning,
            // only the finger drop and the message are sent and the panel is left unchanged, and
            // the flag flips back to true so the next press opens it.
            if (isNeedAutoGetPoi) {
                CldWaterManager.setWaterOnMap(mWhaterPoint, 300);
                this.sendMessage(CldModeHome.MSG_ID_PRESS_POI, hpMdPoiLabel);
                getModuleMgr().setModuleVisible(MDLocationSelectPoint.class, true);
                getModuleMgr().setModuleVisible(MDSelectPointReturn.class, false);

            } else {
                isNeedAutoGetPoi = isNeedAutoGetPoi ? false : true;
                HFModesManager.sendMessage(null, CldModeSelectPoint.MSG_ID_SHOW_WATER_FINGER, null, null);
                this.sendMessage(CldModeHome.MSG_ID_PRESS_POI, hpMdPoiLabel);
            }
        } else {// 无地址
            // With no label, the screen point is rounded, converted to world coordinates and sent
            // as a non-POI press, using the same two branches as above.
            mWhaterPoint = CldCoordinateConvert.screen2World(Math.round(pt.getX()), Math.round(pt.getY()));
            if (isNeedAutoGetPoi) {
                this.sendMessage(CldModeHome.MSG_ID_PRESS_NONPOI, mWhaterPoint);
                getModuleMgr().setModuleVisible(MDLocationSelectPoint.class, true);
                getModuleMgr().setModuleVisible(MDSelectPointReturn.class, false);
                CldWaterManager.setWaterOnMap(mWhaterPoint, 300);
            } else {
                isNeedAutoGetPoi = isNeedAutoGetPoi ? false : true;
                HFModesManager.sendMessage(null, CldModeSelectPoint.MSG_ID_SHOW_WATER_FINGER, null, null);
                this.sendMessage(CldModeHome.MSG_ID_PRESS_NONPOI, mWhaterPoint);
            }

        }
    }

    @Override
    protected boolean onClose() {
        CldKclanUtil.setKFellowVisible(true);
        CldKclanUtil.setRcEventVisible(true);
        CldWaterManager.destroy();
        // Label display is reset only when the current state differs from the one saved in
        // onInitScene.
        if(backMapPoiDisplayState != CldMapApi.getNotDisplayMapLabelPoiState()){
            CldMapApi.setNotDisMapLabelPoi(backMapPoiDisplayState);
        }
        return super.onClose();
    }
}
