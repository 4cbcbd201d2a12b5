/*
 * Shows one quick-guide step: a button and a pulsing ripple image, with a GLayer anchored between
 * that button and the btnNavigation button of the MDGuide4BG module. On activation it can reset
 * the map, centring it on the loaded help route's start, and then starts the ripple's scale
 * animation. A click opens a CldModeQuickGuide1_1 mode with quickguide_module set to 5.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;
import android.graphics.Point;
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
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

/**
 * 快速引导(地图比例尺)
 */
public class MDGuide4 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{

    public MDGuide4(HMIModuleFragment fragment) {
        super(fragment);	
    }

	@Override
	public String getLayFileName() {
		return "Guide7";
	}
	
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	HFImageWidget imgFinger;
	@Override
	public void onBindCtrl(HMILayer layer) {
		layer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);
	}

	@Override
	public void onClick(HFBaseWidget clickedWidget) {
		// The widget id is the Widgets ordinal bound in onBindCtrl, so toEnum maps it back; ids
		// outside 1..3 give null and the click is ignored.
		int id = clickedWidget.getId();
		Widgets widget = Widgets.toEnum(id);
		if (widget != null) {
			switch (widget) {
			case btnLight:
			case imgClick:
				Intent intent = new Intent(HFModesManager.getContext(), CldModeQuickGuide1_1.class);
				// The quickguide_module extra is 5 here, while MDGuide5 sends 7 to the same mode
				// class.
				intent.putExtra("quickguide_module", 5);
				HFModesManager.createMode(intent);
				break;
			default:
				break;
			}
		}
	}
	
    HFImageWidget imgWater;
	@Override
	public void onActive(int activeType) {
		// Activation type 2 resets the map view: cursor mode 0, a centre on the route start when a
		// route is loaded and both its coordinates are non-zero, then zoom level 3 whether or not
		// the route check passed.
		if (activeType == 2) {
			CldMapApi.setMapCursorMode(0);
			if (CldHelpRoadUtil.isLoadedRoute() && 0 != CldHelpRoadUtil.getStartPoint().getX() && 0 != CldHelpRoadUtil.getStartPoint().getY()) {
				HPDefine.HPWPoint mCurPoint=new HPDefine.HPWPoint();
				mCurPoint.setX(CldHelpRoadUtil.getStartPoint().getX());
				mCurPoint.setY(CldHelpRoadUtil.getStartPoint().getY());
				CldMapApi.setNMapCenter(mCurPoint);
			}
            CldMapApi.setZoomLevel(3);
		}
		// A configured but unloaded route is computed and saved only after the type-2 check, so
		// that centring uses only a route that was already loaded before this call.
		if (CldHelpRoadUtil.isHaveRouteCfg() && !CldHelpRoadUtil.isLoadedRoute()) {
            CldHelpRoadUtil.getInstance().calAndSaveRoute();
        }
		CldModeUtils.updateMap();
        imgWater = getImage(Widgets.imgClick.name());
		ImageView igWater = (ImageView) imgWater.getObject();
		CldModeUtils.setWidgetDrawable(imgWater, CldGuideAnimationUtil.GuideWaterId);
		// 平移
		CldGuideAnimationUtil.getTranslateAnimation(1);
		// 缩放
		HFWidgetBound bound = imgWater.getBound();
		// The ripple drawable is set on the widget first; the scale animation is then built from
		// the widget's bound and started on its ImageView.
		ScaleAnimation sAnimation = CldGuideAnimationUtil.getScaleAnimation(bound);
		igWater.startAnimation(sAnimation);
	}
	
	
	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		super.onSetModuleAttr(attr);
		attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
		attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		if (layerName.equals("GLayer")) {
			attr.setAnchorShip(true);
		}
	}
	
	@Override
	public Point[] onGetAnchorPos(HMILayer layer) {
		Point pos[];
		if (layer.getName().equals("GLayer")) {
			pos = new Point[2];
			View btnView = layer.getButton("btnLight").getObject();
			if (btnView != null) {
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)btnView.getLayoutParams();
				// Centre of btnLight from its absolute layout params, e.g. x 100 and width 40 give
				// 120; if the button has no view, pos[0] stays null.
				pos[0] = new Point(lp.x + lp.width/2, lp.y + lp.height/2);
			}
			HMIModule module = mModuleMgr.getModule(MDGuide4BG.class);
			if (module != null) {
				HFWidgetBound bound = module.getButton("btnNavigation").getBound();
				// Centre of btnNavigation: the BG module's destination left/top plus the button's
				// offset and half its size, e.g. 20 + 300 + 60/2 = 350.
				pos[1] = new Point(module.getModuleAttr().getDestLeft() + bound.getLeft() + bound.getWidth()/2, module.getModuleAttr().getDestTop() + bound.getTop() + bound.getHeight()/2);
				return pos;
			}
		}
		// Reached for other layers or when MDGuide4BG is not loaded; in that case the partly
		// filled array is dropped.
		pos = super.onGetAnchorPos(layer);
		return pos;
	}
	
	/**
	 * Constant order matters, because each ordinal is the widget id passed to bindWidgetListener
	 * and decoded by toEnum.
	 */
	enum Widgets implements IWidgetsEnum{
		none,
		btnLight, //按钮
		imgClick,// 水波
		imgClick1,// 水波
		max;
          
		public static Widgets toEnum(int id) {
			// Only btnLight (1), imgClick (2) and imgClick1 (3) map to constants; none (0), max
			// (4) and any other id yield null, so the sentinels never reach a switch.
			return (id > none.ordinal() && id < max.ordinal()) ? values()[id] : null;
		}

		@Override
		public int id() {
			return ordinal();
		}
	}
}
