/*
 * Full-map scene that recentres the map on a point and scale passed in its intent and puts
 * everything back on close. onInitScene saves the current centre, scale index and cursor mode
 * before changing them, and onClose restores those three saved values, so the two work as a pair.
 */
package com.belbetra.cc.scene.navi;

import cnv.hf.widgets.HFMapWidget;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class CldModeLookMap extends HMIModuleFragment {

	public static final String keyPoint = "CenterPoint";
	public static final String keyScaleIndex = "ScaleIndex";
	protected HFMapWidget pMapWidget; // 地图控件

	private HPDefine.HPWPoint bkCenter = null;
	private int bkScaleIndex = 0;
	private int bkMapMode = 0;

	@Override
	public String getSceneName() {
		return "LookMap";
	}

	@Override
	protected boolean onBeforeInit() {
		pMapWidget = getMapWidget();
		return super.onBeforeInit();
	}

	@Override
	protected void onInitScene() {
		super.onInitScene();

		// The point arrives as a long array of x then y; any other length, or no extra, leaves the
		// centre unchanged. The scale index defaults to 9.
		long[] points = getIntent().getLongArrayExtra(keyPoint);
		int scaleIndex = getIntent().getIntExtra(keyScaleIndex, 9);

		HPDefine.HPWPoint point = null;
		if (points != null && 2 == points.length) {
			point = new HPDefine.HPWPoint();
			point.setX(points[0]);
			point.setY(points[1]);
		}

		bkCenter = CldMapApi.getMapCenter();
		bkScaleIndex = sysEnv.getMapView().getScaleIndex();
		bkMapMode = CldMapApi.getMapCursorMode();

		// Cursor mode 1 is set before centring, and the widget is redrawn only after all three
		// changes.
		CldMapApi.setMapCursorMode(1);
		if (null != point) {
			CldMapApi.setBMapCenter(point);
		}
		sysEnv.getMapView().setScaleIndex(scaleIndex);

		pMapWidget.update(true);
	}

	@Override
	protected boolean onClose() {
		CldMapApi.setMapCursorMode(bkMapMode);
		CldMapApi.setMapCenter(bkCenter);
		sysEnv.getMapView().setScaleIndex(bkScaleIndex);
		return super.onClose();
	}

	/**
	 * 初始化模块
	 */
	@Override
	public void initModule() {
		// The flag on MDGoBackNew picks which back-button module this scene gets.
		if (MDGoBackNew.ENBALE_THIS) {
			ModuleFactory.createModule(this, MDGoBackNew.class, true);
		} else {
			ModuleFactory.createModule(this, MDGoBack.class, true);// 返回按钮模块
		}
	}
}
