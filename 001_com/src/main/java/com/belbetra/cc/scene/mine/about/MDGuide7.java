/*
 * Runs one step of a guide overlay on the map. It puts the map into cursor mode 1 and starts a
 * scale animation on the imgClick image. A click on btnLight re-centres the map on
 * CldModeQuickGuide1_1.point and leaves the guide. The GLayer child layer is marked as anchored,
 * and onGetAnchorPos gives it two points: the centre of btnLight and the centre of
 * lblEndNavigation on the MDGuide7BG module. onMaxMapRectChanged fits the browse map to the loaded
 * help route, or uses zoom index 3 when no route is loaded, and onDrawnRoute draws that route with
 * a detail level taken from the map view's scale index.
 */
package com.belbetra.cc.scene.mine.about;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;

public class MDGuide7 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Zoom index last applied by onMaxMapRectChanged; getScaleLevel reads the map view's scale
     * index instead of this field.
     */
    private int mScaleIndex = 0;
    /**
     * Map centre computed in onMaxMapRectChanged; without a route it is replaced by the object
     * returned from getBMapCenter.
     */
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    /**
     * Last rectangle passed to onMaxMapRectChanged; when it is null, the screen width and the
     * module manager height are used for zoom fitting.
     */
    private Rect mMapRect = null;
    private HFImageWidget imgWater;

    /**
     * Widget ids are the enum ordinals, with none (0) and max (4) as bounds, so toEnum(2) gives
     * imgClick while toEnum(0) and toEnum(4) give null.
     */
    enum Widgets implements IWidgetsEnum {
        none, btnLight, imgClick, imgClick1, max;
        public static Widgets toEnum(int id) {
            return (id > none.ordinal() && id < max.ordinal()) ? values()[id] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    public MDGuide7(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        // The module wraps its content instead of filling its parent.
        attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
        attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public void onSetChildLayerAttr(String childLayerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(childLayerName, attr);
        // Only GLayer is marked as anchored; onGetAnchorPos below handles the same layer name.
        if (childLayerName.equals("GLayer")) {
            attr.setAnchorShip(true);
        }
    }

    @Override
    public Point[] onGetAnchorPos(HMILayer layer) {
        if (layer.getName().equals("GLayer")) {
            // Index 0 is btnLight's centre in its layer's coordinates, for example lp.x 100 and
            // width 40 give x 120; index 1 is lblEndNavigation's centre shifted by MDGuide7BG's
            // destination position.
            Point[] points = new Point[2];
            View v = layer.getButton("btnLight").getObject();
            if (v != null) {
                // The cast requires btnLight's view to carry AbsoluteLayout parameters.
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
                points[0] = new Point(lp.x + lp.width / 2, lp.y + lp.height / 2);
            }
            // The array is returned only when MDGuide7BG is loaded; otherwise the base anchors are
            // used, even if points[0] was already set.
            HMIModule module = mModuleMgr.getModule(MDGuide7BG.class);
            if (module != null) {
                HFWidgetBound bound = module.getLabel("lblEndNavigation").getBound();
                points[1] = new Point(module.getModuleAttr().getDestLeft() + bound.getLeft() + bound.getWidth() / 2,
                        module.getModuleAttr().getDestTop() + bound.getTop() + bound.getHeight() / 2);
                return points;
            }
        }
        return super.onGetAnchorPos(layer);
    }

    @Override
    public void onActive(int activeType) {
        CldMapApi.setMapCursorMode(1);// 设定地图为浏览状态
        CldModeUtils.updateMap();
        // imgWater keeps the imgClick widget; the scale animation is built from its bound and
        // started on its ImageView.
        imgWater = getImage("imgClick");
        ImageView igWater = (ImageView) imgWater.getObject();
        CldModeUtils.setWidgetDrawable(imgWater, CldGuideAnimationUtil.GuideWaterId);
        CldGuideAnimationUtil.getTranslateAnimation(2);
        HFWidgetBound bound = imgWater.getBound();
        ScaleAnimation sAnimation = CldGuideAnimationUtil.getScaleAnimation(bound);
        igWater.startAnimation(sAnimation);
    }

    @Override
    public String getLayFileName() {
        return "Guide13";
    }

    @Override
    public void onLoadChildLayer() {
        // Every child layer of the Guide13 layout is loaded.
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Only btnLight is bound to this listener, on every layer; the map is redrawn on each
        // bind.
        layer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);// 返回
        CldModeUtils.updateMap();
    }

    @Override
    public void onClick(HFBaseWidget w) {
        int id = w.getId();
        // Ids outside 1 to 3 map to null and the click is ignored.
        Widgets widget = Widgets.toEnum(id);
        if (widget == null) {
            return;
        }
        switch (widget) {
            case btnLight:
            case imgClick:
                // Puts back the map centre saved in CldModeQuickGuide1_1.point, if one was saved,
                // before leaving.
                if (null != CldModeQuickGuide1_1.point) {
                    CldMapApi.setNMapCenter(CldModeQuickGuide1_1.point);
                    CldModeUtils.updateMap();
                }
                // On the first exit (setting false or absent) the flag is stored as true before
                // switching to mode A and sending MSG_SHOW_GUIDE, so every later exit takes the
                // branch that returns to mode mine.
                if (!CldSetting.getBoolean("showGuideDialog", false)) {
                    CldSetting.put("showGuideDialog", true);
                    HFModesManager.returnToMode("A");
                    HFModesManager.sendMessage(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null, null);
                }
                else {
                    HFModesManager.returnToMode("mine");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMaxMapRectChanged(Rect mapRect) {
        // The rectangle is stored first so the size choice below uses it.
        mMapRect = mapRect;
        // With a route loaded, the world rect is the route's shape bounds and the centre is their
        // midpoint; for example, x from 1000 to 3000 gives centre x 2000.
        if (CldHelpRoadUtil.isLoadedRoute()) {
            HPDefine.HPLRect in_pWorldRect = new HPDefine.HPLRect();
            in_pWorldRect.setLeft(CldHelpRoadUtil.getShapeMinX());
            in_pWorldRect.setRight(CldHelpRoadUtil.getShapeMaxX());
            in_pWorldRect.setTop(CldHelpRoadUtil.getShapeMinY());
            in_pWorldRect.setBottom(CldHelpRoadUtil.getShapeMaxY());
            mCurPoint.setX((CldHelpRoadUtil.getShapeMinX() + CldHelpRoadUtil.getShapeMaxX()) / 2);
            mCurPoint.setY((CldHelpRoadUtil.getShapeMinY() + CldHelpRoadUtil.getShapeMaxY()) / 2);
            int width, height;
            if (mMapRect != null) {
                width = mMapRect.width();
                height = mMapRect.height();
            }
            else {
                width = HFModesManager.getScreenWidth();
                height = mModuleMgr.getHeightSize();
            }
            // The zoom is chosen to fit the bounds into two thirds of the map area; an 800x480
            // rect gives 533x320.
            mScaleIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndexByRect(in_pWorldRect, (width * 2) / 3, (height * 2) / 3);
        }
        else {
            mCurPoint = CldMapApi.getBMapCenter();
            mScaleIndex = 3;
        }
        // In both cases the centre and zoom go to the browse map and it is redrawn before the base
        // class handles the change.
        CldMapApi.setBMapCenter(mCurPoint);
        CldMapApi.setZoomLevel(mScaleIndex);
        CldModeUtils.updateMap();
        return super.onMaxMapRectChanged(mapRect);
    }

    /**
     * Shows the help route on the given handle at a level taken from the current scale, then draws
     * its symbols.
     */
    public void onDrawnRoute(int hVSN) {
        int nScaleLevel = getScaleLevel();
        CldHelpRoadUtil.showRoute(hVSN, nScaleLevel);
        CldHelpRoadUtil.drawRouteSymbol(hVSN);
    }

    /**
     * Maps the scale index to a level from 7 down to 1: index 0 or less gives 7, 1 gives 6, 2 to 3
     * give 5, 4 to 6 give 4, 7 to 9 give 3, 10 to 11 give 2, and 12 or more give 1.
     */
    private int getScaleLevel() {
        int nLevel;
        int iScaleIdx = mSysEnv.getMapView().getScaleIndex();
        if (iScaleIdx < 1) {
            nLevel = 7;
        }
        else if (iScaleIdx < 2) {
            nLevel = 6;
        }
        else if (iScaleIdx < 4) {
            nLevel = 5;
        }
        else if (iScaleIdx < 7) {
            nLevel = 4;
        }
        else if (iScaleIdx < 10) {
            nLevel = 3;
        }
        else if (iScaleIdx < 12) {
            nLevel = 2;
        }
        else {
            nLevel = 1;
        }
        return nLevel;
    }

}
