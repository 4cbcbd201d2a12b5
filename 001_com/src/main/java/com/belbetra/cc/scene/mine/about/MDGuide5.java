/*
 * Shows a quick-guide step with a button and a pulsing ripple image, with a GLayer anchored
 * between that button and the btnNavigation button of the MDGuide5BG module. Unlike MDGuide4,
 * activation does not touch the map and only starts the ripple's scale animation. A click opens a
 * CldModeQuickGuide1_1 mode with quickguide_module set to 7 and then clears the parking push
 * through MDGuide5BG.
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

/** 上下班帮写路线-首页比例尺*/
public class MDGuide5 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{

    public MDGuide5(HMIModuleFragment fragment) {
        super(fragment);	
    }

	@Override
	public String getLayFileName() {
		return "Guide9";
	}
	
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		layer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);
	}
	
	HFImageWidget imgWater;
	@Override
	public void onActive(int activeType) {
		// The ripple widget is looked up on every activation, and its drawable is set before the
		// scale animation, sized from its bound, starts on its ImageView.
		imgWater = getImage(Widgets.imgClick.name());
		ImageView igWater = (ImageView) imgWater.getObject();
		CldModeUtils.setWidgetDrawable(imgWater, CldGuideAnimationUtil.GuideWaterId);
		//缩放
		HFWidgetBound bound = imgWater.getBound();
		ScaleAnimation sAnimation = CldGuideAnimationUtil.getScaleAnimation(bound);
		igWater.startAnimation(sAnimation);
	}

	@Override
	public void onClick(HFBaseWidget clickedWidget) {
		int id = clickedWidget.getId();
		// Ids outside 1..3 give null from toEnum, and the click is ignored.
		Widgets widget = Widgets.toEnum(id);
		if (widget != null) {
			switch (widget) {
			case btnLight:
			case imgClick:
				Intent intent = new Intent(HFModesManager.getContext(), CldModeQuickGuide1_1.class);
				intent.putExtra("quickguide_module", 7);
				HFModesManager.createMode(intent);
				//清除停车推送
				MDGuide5BG.clearParkingPush();
				break;
			default:
				break;
			}
		}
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
				// Centre of btnLight, e.g. y 200 and height 80 give 240; pos[0] stays null if the
				// button has no view.
				pos[0] = new Point(lp.x + lp.width/2, lp.y + lp.height/2);
			}
			HMIModule module = mModuleMgr.getModule(MDGuide5BG.class);
			if (module != null) {
				HFWidgetBound bound = module.getButton("btnNavigation").getBound();
				// Centre of MDGuide5BG's btnNavigation, offset by that module's destination left
				// and top.
				pos[1] = new Point(module.getModuleAttr().getDestLeft() + bound.getLeft() + bound.getWidth()/2, module.getModuleAttr().getDestTop() + bound.getTop() + bound.getHeight()/2);
				return pos;
			}
		}
		// Other layers, and GLayer when MDGuide5BG is not loaded, use the base anchor positions.
		pos = super.onGetAnchorPos(layer);
		return pos;
	}
	
	enum Widgets implements IWidgetsEnum{
		none,
		btnLight, //按钮
		imgClick,// 水波
		imgClick1,// 水波
		max;
          
		public static Widgets toEnum(int id) {
			// Only ordinals 1 to 3 map to constants; the none and max sentinels and any other id
			// give null.
			return (id > none.ordinal() && id < max.ordinal()) ? values()[id] : null;
		}

		@Override
		public int id() {
			return ordinal();
		}
	}

}
