/*
 * Shows the help-tip background screen built from the "HelpTips12" layout, with a fixed ten-minute
 * label. Each time the maximum map area changes, it moves the map and zooms it to index 3. The map
 * center is the loaded route's start point when a route is loaded; otherwise it is the map's
 * current center.
 */
package com.belbetra.cc.scene.mine.about;

import android.graphics.Rect;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MDHelpTips8Bg extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    public final static String strModuleName = "HelpTips12";
    /**
     * Set to 3 in onMaxMapRectChanged before it is passed as the zoom level, so the initial 0 is
     * never used for zooming.
     */
    private int mScaleIndex = 0;

    /**
     * Kept across calls: if a route is loaded but its start point has a zero coordinate, the point
     * from the previous call is sent again as the center.
     */
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();// 当前中心点

    private Rect mMapRect = null;// 地图区域

    public MDHelpTips8Bg(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    public void onClick(HFBaseWidget pWidget) {
        // 控件点击回调
    }

    @Override
    public String getLayFileName() {
        // 模块加载文件
        return strModuleName;
    }

    @Override
    public void onLoadChildLayer() {
        // 加载子层
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer pLayer) {
        // Applied to every layer passed in, with no check of the layer name.
        pLayer.getLabel("lblTime1").setText("10分钟");
    }

    @Override
    protected int onAffectMapRect() {
        super.onAffectMapRect();
        // The base result is discarded and this module always reports 1.
        return 1;
    }

    @Override
    public boolean onMaxMapRectChanged(Rect rect) {
        mMapRect = rect;
        // 设置地图光标模式
        CldMapApi.setMapCursorMode(0);
        if (CldHelpRoadUtil.isLoadedRoute()) {
            // 计算地图当前中心点
            if (0 != CldHelpRoadUtil.getStartPoint().getX() && 0 != CldHelpRoadUtil.getStartPoint().getY()) {
                // Only reached when both coordinates are nonzero; otherwise mCurPoint is left as
                // it was and still used below.
                mCurPoint.setX(CldHelpRoadUtil.getStartPoint().getX());
                mCurPoint.setY(CldHelpRoadUtil.getStartPoint().getY());
            }
        } else {
            // Assigns the returned object to the field instead of copying its coordinates, so
            // later setX/setY calls change that object.
            mCurPoint = CldMapApi.getNMapCenter();
        }

        mScaleIndex = 3;
        // 设置地图的中心点
        CldMapApi.setNMapCenter(mCurPoint);
        // 设置地图的比列尺
        CldMapApi.setZoomLevel(mScaleIndex);

        CldModeUtils.updateMap();
        // Center and zoom are applied and the map refreshed before the base handler runs, and its
        // result is returned unchanged.
        return super.onMaxMapRectChanged(rect);
    }

    @Override
    public void onActive(int nActiveType) {

    }
}
