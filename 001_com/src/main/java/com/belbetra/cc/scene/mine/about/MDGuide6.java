/*
 * Guide step on the Guide11 layout that shows the demo route with a pulsing tap target. On
 * activation it sets the map cursor mode, refreshes the map and starts a scale animation on
 * imgClick; tapping btnLight or imgClick opens the quick-guide mode with quickguide_module set to
 * 8. When the map area changes, it centres and zooms on the already loaded route, or keeps the
 * current centre at zoom 3. onDrawnRoute then paints the route at a level taken from the scale
 * index. Widget IDs are the ordinals of the Widgets enum.
 */
package com.belbetra.cc.scene.mine.about;

import android.content.Intent;
import android.graphics.Rect;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MDGuide6 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{
	private int mScaleIndex = 0;
	private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
	private Rect mMapRect = null;
    HFImageWidget imgWater;
    public MDGuide6(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }


    @Override
	public void onActive(int activeType) {
		CldMapApi.setMapCursorMode(1);
		CldModeUtils.updateMap();
		CldLog.d("updateMap", "7");
		// Needs imgClick in the loaded layout, because its view is cast to ImageView and animated.
		imgWater = getImage("imgClick");
		ImageView igWater= (ImageView) imgWater.getObject();
		// The drawable is set before the animation starts on the underlying view.
		CldModeUtils.setWidgetDrawable(imgWater, CldGuideAnimationUtil.GuideWaterId);
		HFWidgetBound bound=imgWater.getBound();
		ScaleAnimation sAnimation=CldGuideAnimationUtil.getScaleAnimation(bound);
		igWater.startAnimation(sAnimation);
	}


	//启用业务需写明界面加载的HMI文件
    @Override
    public String getLayFileName() {
        return "Guide11";
    }

    //界面layer加载完成回调此接口
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    //界面控件绑定完成后回调此接口,可修改界面控件属性
    @Override
    public void onBindCtrl(HMILayer layer) {
        // Binds only btnLight on each layer; onClick also accepts the imgClick ID.
        layer.bindWidgetListener(Widgets.btnLight.name(),Widgets. btnLight.id(), this);
        CldModeUtils.updateMap();
    }
    @Override
    public void onClick(HFBaseWidget widget) {
    	int id = widget.getId();
        // Unknown IDs map to null and are ignored.
        Widgets img = Widgets.toEnum(id);
        if (img == null)
            return;
        switch (img) {
            case btnLight:
            case imgClick:
                Intent intent = new Intent(HFModesManager.getContext(), CldModeQuickGuide1_1.class);
                intent.putExtra("quickguide_module", 8);
                HFModesManager.createMode(intent);
                break;
        }
    }

    enum Widgets implements IWidgetsEnum {
        none, btnLight, imgClick, imgClick1, max;
        public static Widgets toEnum(int index) {
            // Valid IDs lie strictly between none and max, so only 1 to 3 map to a constant; 0, 4
            // and negative values return null.
            return index > none.ordinal() && index < max.ordinal() ? Widgets.values()[index] : null;
        }

        @Override
        public int id() {
            // The ordinal doubles as the widget ID, so reordering the constants changes the IDs.
            return this.ordinal();
        }
    }
  //模块区域改变回调此接口
    @Override
	public boolean onMaxMapRectChanged(Rect mapRect) {
    	this.mMapRect = mapRect;
        // Unlike MDGuide5BG, this method does not load the route; without a loaded route it keeps
        // the current centre at zoom 3.
        if(CldHelpRoadUtil.isLoadedRoute()) {
            HPDefine.HPLRect wRectTemp = new HPDefine.HPLRect();
            wRectTemp.setLeft(CldHelpRoadUtil.getShapeMinX());
            wRectTemp.setRight(CldHelpRoadUtil.getShapeMaxX());
            wRectTemp.setTop(CldHelpRoadUtil.getShapeMinY());
            wRectTemp.setBottom(CldHelpRoadUtil.getShapeMaxY());
            mCurPoint.setX((CldHelpRoadUtil.getShapeMinX() + CldHelpRoadUtil.getShapeMaxX())/2);
            mCurPoint.setY((CldHelpRoadUtil.getShapeMinY() + CldHelpRoadUtil.getShapeMaxY())/2);

            int width = 0, height = 0;
            if (mMapRect != null) {
                width = mMapRect.width();
                height = mMapRect.height();
            } else {
                width = HFModesManager.getScreenWidth();
                height = mModuleMgr.getHeightSize();
            }
            // Fits the route box into two thirds of the map area, using the screen width and
            // module height when mapRect is null.
            mScaleIndex = CldNvBaseEnv.getHpSysEnv().
                    getMapView().
                    getScaleIndexByRect(wRectTemp, width
                            * 2 / 3, height * 2 / 3);
        } else {
            mCurPoint = CldMapApi.getBMapCenter();
            mScaleIndex = 3;
        }
        CldMapApi.setBMapCenter(mCurPoint);
        CldMapApi.setZoomLevel(mScaleIndex);
        CldModeUtils.updateMap();
		return super.onMaxMapRectChanged(mapRect);
	}
    

    public void onDrawnRoute(int hVSN) {
    	int nLevel = getScaleLevel();
        CldHelpRoadUtil.showRoute(hVSN, nLevel);
        CldHelpRoadUtil.drawRouteSymbol(hVSN);
    }
    private int getScaleLevel() {
		   
    	int level = 1;
    	// Same table as in MDGuide5BG: an index below 1 gives 7, 10 or 11 gives 2, and 12 or more
    	// gives 1.
    	int iScaleIdx = mSysEnv.getMapView().getScaleIndex();
    	//获取当前比例尺对应的比例尺级别
    	if(iScaleIdx < 1) {
    		level = 7;
    	} else if (iScaleIdx < 2) {
    		level = 6;
    	} else if (iScaleIdx < 4) {
    		level = 5;
    	}else if (iScaleIdx < 7) {
    		level = 4;
    	}else if (iScaleIdx < 10) {
    		level = 3;
    	}else if (iScaleIdx < 12) {
    		level = 2;
    	} else {
    		level = 1;
    	}
    	return level;
    }
}
