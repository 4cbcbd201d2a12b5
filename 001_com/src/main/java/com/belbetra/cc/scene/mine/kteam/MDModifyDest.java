/*
 * Shows the joined team's destination as a panel over the map and lets the user set it, change it,
 * route to it or move the map to it. Three child layers are stored in fields when they are bound,
 * and setLayer picks which one is visible. That choice depends on whether the team has nonzero
 * destination coordinates and whether the expanded view was asked for. setLayer also caches the
 * team in kteam and the result in hasDest, which onUpdate, onClick and onReciveMsg then read.
 * Picking a new destination opens the often-used place screen with a recall that forwards the
 * choice to CldKTUtils. The result comes back as MSG_ID_KT_SET_DEST, and the layers are then
 * refreshed.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.Intent;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;

import hmi.packages.HPDefine;

public class MDModifyDest extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Assigned by layer name in onBindCtrl; setLayer dereferences all three, so it needs every
     * layer bound first.
     */
    private HMILayer             laySet      = null;
    private HMILayer             layModify   = null;
    private HMILayer             layExpand   = null;
    /**
     * hasDest and kteam are refreshed on each setLayer call, and isExpand keeps the last requested
     * view so message handlers can restore it.
     */
    private boolean              hasDest     = false;
    private boolean              isExpand    = false;
    private CldKJoinTeam         kteam       = null;

    public MDModifyDest(HMIModuleFragment fragment) {
        super(fragment);
        setPosReferMap(true);
    }

    @Override
    public String getLayFileName() {
        return "SetDestination";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("Destination");
        addChildLayer("Destination1");
        addChildLayer("Destination3");
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        if (activeType == 1) {
            // Activation type 1 starts in the collapsed view.
            setLayer(false);
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Widgets[] widgets = Widgets.values();
        for (Widgets widgetIdx : widgets) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
        if (layer.getName().equals("Destination")) {
            layModify = layer;
            ((HMILabelWidget) layer.getLabel("lblDestination")).startMarquee();
        } else if (layer.getName().equals("Destination1")) {
            layExpand = layer;
            ((HMILabelWidget) layer.getLabel("lblDestination2")).startMarquee();
        } else if (layer.getName().equals("Destination3")) {
            laySet = layer;
            // The prompt image on the no-destination layer opens the destination picker through
            // its own listener instead of through onClick.
            layer.getImage("imgBGPrompt7").setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget widget) {
                    setTeamDest();
                }
            });
            ((HMILabelWidget) layer.getLabel("lblDestination6")).setText("设置车队目的地");
        }
    }

    // shows the set, collapsed or expanded layer depending on whether the team has a destination
    private void setLayer(boolean isExp) {
        isExpand = isExp;
        kteam = CldKTeamAPI.getInstance().getMyJoinedTeam();
        // A destination counts as present only when both coordinates are nonzero, so a point with
        // x or y equal to 0 is treated as unset.
        hasDest = kteam.destx != 0 && kteam.desty != 0;
        // Example: with a destination and isExp false, only layModify is shown; without a
        // destination, only laySet is shown, whatever isExp is.
        laySet.setVisible(!hasDest);
        layModify.setVisible(hasDest && !isExp);
        layExpand.setVisible(hasDest && isExp);
    }

    @Override
    public void onUpdate(int type) {
        if (hasDest) {
            HPDefine.HPWPoint destPnt = new HPDefine.HPWPoint();
            destPnt.setX(kteam.destx);
            destPnt.setY(kteam.desty);
            HPDefine.HPWPoint carPnt = CldMapApi.getNMapCenter();
            // Measures from the map center returned by getNMapCenter to the destination, and the
            // result is truncated to int before formatting.
            double lenSun = mSysEnv.getMathAPI().getLengthByMeter((int) carPnt.getX(), (int) carPnt.getY(),
                    (int) destPnt.getX(), (int) destPnt.getY());
            // The same text goes to the distance labels of both the collapsed and the expanded
            // layers, so switching views needs no new text.
            String str = "车队目的地    距离我 " + CldDataFormat.formatDis((int) lenSun, CldDataFormat.FormatDisUnit.DisUnitChina);
            getLabel("lblDestination1").setText(str);
            getLabel("lblDestination3").setText(str);
            String strDest = kteam.destaddr;
            getLabel("lblDestination").setText(strDest);
            getLabel("lblDestination2").setText(strDest);
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object param) {
        if (msgId == CldKTUtils.KTMsgID.MSG_ID_KT_SET_DEST) {
            // Null marks success; the toast text depends on whether a destination existed before,
            // because hasDest still holds the old state until setLayer runs below.
            if (param == null) {
                CldToast.showToast(getContext(), hasDest ? "修改成功" : "设置成功", Gravity.CENTER);
                setLayer(false);
                updateModule();
            } else {
                // On failure the current view is kept and the team data is read again.
                setLayer(isExpand);
                updateModule();
            }
        } else if (msgId == CldKTUtils.KTMsgID.MSG_ID_KT_RESET_DEST) {
            setLayer(isExpand);
            updateModule();
        } else if (msgId == CldModeKT.MSG_ID_CLICK_KTDEST) {
            // This message only expands the panel; it never collapses a panel that is already
            // expanded.
            if (!isExpand) {
                setLayer(true);
            }
        }
    }

    private void setTeamDest() {
        Intent intent = new Intent();
        intent.setClass(getContext(), CldModeOftenUsed.class);
        intent.putExtra("default_hint", "请输入车队目的地");
        // The same 106 is returned by getRecallType, which ties this request to the recall
        // registered below.
        intent.putExtra("oftenused_index", 106);
        OftenUsedPlace.getInstance().setRecall(new OftenUsedPlace.SelectPointRecall() {
            @Override
            public void onRecall(String fullPoiName, HPDefine.HPWPoint position) {
                // On selection CldWaterManager is destroyed, and the team id, place name and point
                // go to setTeamDest; the outcome comes back as MSG_ID_KT_SET_DEST.
                CldWaterManager.destroy();
                CldKTUtils.getInstance().setTeamDest(CldTravelUtil.getIns().getTeamId(), fullPoiName, position);
            }

            @Override
            public int getRecallType() {
                return 106;
            }
        });
        HFModesManager.createMode(intent);
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int widgetId = widget.getId();
        Widgets widgetenum = Widgets.toEnum(widgetId);
        switch (widgetenum) {
        case btnNavigation:
            // Builds a route target from the cached kteam point and address, then routes with the
            // listener held by CldKTUtils.
            HMIRPPosition mDestination = new HMIRPPosition();
            HPDefine.HPWPoint p = new HPDefine.HPWPoint();
            p.setX(kteam.destx);
            p.setY(kteam.desty);
            mDestination.setPoint(p);
            mDestination.setName(kteam.destaddr);
            CldDriveRouteUtil.calRoute(mDestination, CldKTUtils.getInstance().routeListenerForKT);
            break;
        case btnRevise:
            // btnRevise expands the panel, btnRevise1 opens the picker, and btnClose collapses the
            // panel.
            setLayer(true);
            break;
        case btnRevise1:
            setTeamDest();
            break;
        case btnClose:
            setLayer(false);
            break;
        case imgBGPrompt:
        case imgBGPrompt1:
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.setX(kteam.destx);
            point.setY(kteam.desty);
            // Both animations run together for 500: one pans from the current map center to the
            // destination, and the other changes the zoom from the current level to index 0.
            MapAnimator anim = CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), point, 500);
            MapAnimator anim2 = CldMapAnimation.ScaleMapIndex(CldMapApi.getZoomLevel(), 0, 500);
            // Only the zoom animation's end is watched, and once it has completed, the right
            // toolbar is sent an update request.
            anim2.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator animator) {
                    if (animator.isCompleted()) {
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    }
                }
            });
            anim.start();
            anim2.start();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onAffectBuoyMD() {
        return false;
    }

    enum Widgets {
        btnRevise,
        btnClose,
        btnNavigation,
        btnRevise1,
        btnSetDest,
        imgBGPrompt,
        imgBGPrompt1;

        public static Widgets toEnum(int val) {
            // Indexes values() directly, so an id outside the enum's range throws; btnSetDest has
            // no case in onClick and falls to default.
            return Widgets.values()[val];
        }
    }
}
