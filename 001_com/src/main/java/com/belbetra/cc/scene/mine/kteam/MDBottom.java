/*
 * Bottom-left map control for the team view that toggles one button between fitting the whole team
 * on the map and zooming back to the own car. It copies team head markers from the hot-spot
 * manager into listData on activation and on every update. isWhole decides both what a click does
 * and which icon and label updateLayer shows. zoomMapProperScale builds a bounding box over the
 * markers, the team destination when there is one, and the map centre, then fits the map to it;
 * when no box can be built it animates to the centre instead. Pan, cancel and team update messages
 * either flip isWhole or just redraw.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Rect;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.Overlay;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队底部工具条
 */
public class MDBottom extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Drawable ids passed to CldModeUtils.setWidgetDrawable: IMG_ID_BACKTOCAR is shown while
     * isWhole is true, IMG_ID_WHOLEVIEW while it is false.
     */
    public static final int IMG_ID_BACKTOCAR = 40130;// 回自车
    public static final int IMG_ID_WHOLEVIEW = 40190;// 车队位置总览

    /**
     * The MagnifierLayer captured in onBindCtrl; updateLayer does nothing until it is set.
     */
    HMILayer layBack;
    /**
     * Team head markers in hot-spot order; null until onActive runs with animType 1, which
     * getHeadInfoList and the overview rely on having happened first.
     */
    ArrayList<CldHeadOnMap.CldKTHeadInfo> listData = null;
    /**
     * True while the map shows the team overview, so the button offers going back to the car;
     * false after zooming to the car, so it offers the overview. Starts as true.
     */
    private boolean          isWhole  = true;
    /**
     * Message id allocated once at class load; receiving it sets isWhole to false.
     */
    public static final int  MSG_ID_CANCEL_WHOLEVIEW = CldMsgId.getAutoMsgID();

    /**
     * Each constant's ordinal is the widget id bound in onBindCtrl and decoded in onClick, so the
     * enum order ties the two together.
     */
    enum Widgets {
        btnMagnifier
        ;
        /**
         * Maps a widget id back to its constant by ordinal; an id outside the enum range throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val){
            return Widgets.values()[val];
        }
    }

    public MDBottom(HMIModuleFragment pageFragment) {
        super(pageFragment);
        setBuoyModule(true);

    }

    @Override
    public String getLayFileName() {
        return "Bottom";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("MagnifierLayer");
    }

    @Override
    public void onBindCtrl(HMILayer layLayer) {
        // Binds every enum widget by name on each layer, using the ordinal as its id.
        for (Widgets w : Widgets.values()) {
            layLayer.bindWidgetListener(w.name(), w.ordinal(), this);
        }
        if (layLayer.getName().equals("MagnifierLayer")) {
            layBack = layLayer;
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        moduleAttr.setLayoutGravity(Gravity.BOTTOM | Gravity.LEFT);
        moduleAttr.setForceSameScale(true);
    }

    @Override
    public void onClick(HFBaseWidget btnWidget) {
        int btnID = btnWidget.getId();
        Widgets enumObj = Widgets.toEnum(btnID);
        switch (enumObj) {
            case btnMagnifier:
                // Overview state: zoom to the car and flip, so the next click fits the team again.
                if (isWhole) { // 回自车
                    isWhole = false;
                    zoomAndMoveToSelf();
                } else { // 车队位置总览
                    // Car state: fit markers, destination and centre into the largest pure map
                    // rect.
                    isWhole = true;
                    zoomMapProperScale(listData, mFragment.getMaxPureMapRect());
                }
                // updateModule leads to onUpdate, which reloads listData and redraws the button;
                // the team member panel is then hidden.
                updateModule();
                mModuleMgr.setModuleVisible(MDTeamUser.class, false);
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int updateType) {
        super.onUpdate(updateType);
        getHeadInfoList();
        updateLayer();
    }

    /**
     * Rebuilds listData from the overlays under the hot-spot key. Each overlay must be a
     * CldKTHeadInfo, or the cast throws ClassCastException; a null result leaves the list empty.
     */
    private void getHeadInfoList() {
        listData.clear();// 清除list
        final ArrayList<Overlay> allKTHinfoMarker = CldHotSpotManager.getInstatnce().getHotSpot("ktheadkey");
        if (allKTHinfoMarker != null) {
            for (Overlay marker : allKTHinfoMarker) {
                CldHeadOnMap.CldKTHeadInfo headinfo = (CldHeadOnMap.CldKTHeadInfo) marker;
                listData.add(headinfo);
            }

        }
    }

    @Override
    public void onActive(int animType) {
        super.onActive(animType);
        // Only animType 1 creates the list and loads markers; other activations keep the previous
        // contents.
        if (animType == 1) {
            if (listData == null) {
                listData = new ArrayList<CldHeadOnMap.CldKTHeadInfo>();
            }
            getHeadInfoList();
        }
    }

    /**
     * Shows the action the next click performs: the back-to-car icon and text when isWhole is
     * true, otherwise the overview ones.
     */
    private void updateLayer() {
        if (layBack != null) {
            HFImageListWidget imgType = layBack.getImageList("imgMagnifier");
            if (imgType != null) {
                CldModeUtils.setWidgetDrawable(imgType, isWhole ? IMG_ID_BACKTOCAR : IMG_ID_WHOLEVIEW);
            }
            HFButtonWidget btnMagnifier = layBack.getButton("btnMagnifier");// 更新btn状态
            btnMagnifier.setText(isWhole ? "回自车" : "全览");
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // Panning leaves the car view, so the button goes back to offering the car.
        if (what == MDRightToolbar.MSG_ID_PANNING_START) {
            isWhole = true;
            updateModule();
        } else if (what == MSG_ID_CANCEL_WHOLEVIEW) {
            isWhole = false;
            updateModule();
        } else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_POS) {  // 接收位置更新刷消息
            updateModule();
        } else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {
            updateModule();
        }

    }

    /**
     * 车队位置总览
     * 
     * @param List
     *            车队头像标记列表
     * @param maxRect
     *            可视区域
     */
    public void zoomMapProperScale(List<CldHeadOnMap.CldKTHeadInfo> List, Rect maxRect) {
        // Sentinel bounds that any real point replaces; they stay as they are only when the list
        // is empty and no destination is added.
        long topX = Integer.MIN_VALUE, topY = Integer.MIN_VALUE, lowX = Integer.MAX_VALUE, lowY = Integer.MAX_VALUE;
        // 算出车队总览的包围盒
        if (List != null && !List.isEmpty()) {
            // The first marker seeds all four bounds and the loop widens them. Example: markers at
            // (10,50) and (30,20) give lowX 10, topX 30, lowY 20, topY 50.
            CldHeadOnMap.CldKTHeadInfo marker = List.get(0);
            topX = marker.getPosition().getX();
            lowX = topX;
            topY = marker.getPosition().getY();
            lowY = topY;
            for (int i = 1; i < List.size(); i++) {
                marker = List.get(i);
                if (marker.getPosition().getX() < lowX) {
                    lowX = marker.getPosition().getX();
                }
                if (marker.getPosition().getX() > topX) {
                    topX = marker.getPosition().getX();
                }
                if (marker.getPosition().getY() < lowY) {
                    lowY = marker.getPosition().getY();
                }
                if (marker.getPosition().getY() > topY) {
                    topY = marker.getPosition().getY();
                }
            }
        }

        // With a team destination, its world point is folded in as well, so it alone can form the
        // box when no markers are loaded.
        if (CldTravelUtil.getIns().isHasDes()) {
            CldKJoinTeam myteam = CldKTeamAPI.getInstance().getMyJoinedTeam();
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.setX(myteam.destx);
            point.setY(myteam.desty);
            if (point.getX() < lowX) {
                lowX = point.getX();
            }
            if (point.getX() > topX) {
                topX = point.getX();
            }
            if (point.getY() < lowY) {
                lowY = point.getY();
            }
            if (point.getY() > topY) {
                topY = point.getY();
            }
        }
        // 把自车加进去一起算
        final HPDefine.HPWPoint position = CldMapApi.getNMapCenter();
        // All four bounds off their sentinels means at least one point was added. The centre then
        // widens the box: for example, (40,30) turns topX 30 into 40, giving zoomProperScale(10,
        // 40, 20, 50, width, height, ...).
        if (topX > Integer.MIN_VALUE && topY > Integer.MIN_VALUE && lowX < Integer.MAX_VALUE && lowY < Integer.MAX_VALUE) {
            if (position.getX() < lowX) {
                lowX = position.getX();
            }
            if (position.getX() > topX) {
                topX = position.getX();
            }
            if (position.getY() < lowY) {
                lowY = position.getY();
            }
            if (position.getY() > topY) {
                topY = position.getY();
            }
            CldMapApi.zoomProperScale(lowX, topX, lowY, topY, maxRect.width(), maxRect.height(), true, 8, true);
        } else {// 车队没有更新完，没有数据，将自车缩放居中
            HPMapView hPMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            // Fallback: animate from the current scale to the value at scale index 2 over duration
            // 500, moving from getBMapCenter to the same position point used above.
            int nOldScale = hPMapView.getScaleValue(hPMapView.getScaleIndex());
            int nNewScale = hPMapView.getScaleValue(2);
            MapAnimator mapAnimator = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(), position, nOldScale, nNewScale, 500);
            mapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                @Override
                public void onEnd(MapAnimator animator) {
                    // Only a completed animation sends the update request; an interrupted one
                    // sends nothing.
                    if (animator.isCompleted()) {// 结束时发消息请求刷新
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    }

                }
            });
            mapAnimator.start();
        }

    }

    /**
     * 回自车
     */
    public void zoomAndMoveToSelf() {
        // Same animation as the fallback in zoomMapProperScale, but ending at scale index 0.
        HPMapView hPMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        int nOldScale = hPMapView.getScaleValue(hPMapView.getScaleIndex());
        int nNewScale = hPMapView.getScaleValue(0);
        MapAnimator mapAnimator = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(), CldMapApi.getNMapCenter(), nOldScale, nNewScale, 500);
        mapAnimator.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

            @Override
            public void onEnd(MapAnimator animator) {
                if (animator.isCompleted()) {// 结束时发消息请求刷新
                    HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                }

            }
        });
        mapAnimator.start();
    }

    @Override
    public boolean onMaxMapRectChanged(Rect rect) {
        // Refits the overview and resets isWhole only while MDSeeFriend is loaded and MDTeamUser
        // is absent or hidden; in every case the return value comes from the superclass.
        MDSeeFriend module = mModuleMgr.getModule(MDSeeFriend.class);
        MDTeamUser mdTeamuser = mModuleMgr.getModule(MDTeamUser.class);
        if (module != null && (mdTeamuser == null || !mdTeamuser.getVisible())) {
            isWhole = true;
            zoomMapProperScale(listData, mFragment.getMaxPureMapRect());
        }
        return super.onMaxMapRectChanged(rect);
    }
}
