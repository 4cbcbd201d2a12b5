/*
 * Shows a single-step guide: a pulsing water image and a light button on GLayer, anchored to the
 * search button of MDGuide3BG. onActive fetches the image and restarts its pulse on each
 * activation. onBindCtrl binds btnLight to onClick, and a tap opens CldModeQuickGuide1_1 with
 * quickguide_module 4.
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

public class MDGuide3 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Looked up again in every onActive, so it is null until the first activation.
     */
    HFImageWidget imgWater;

    public MDGuide3(HMIModuleFragment oHMIModuleFragment) {
        super(oHMIModuleFragment);
    }

    /**
     * Ids are the constants' ordinals. toEnum accepts only 1 to 3 (btnLight, imgClick, imgClick1),
     * so 0, 4 or a negative id give null and onClick ignores them.
     */
    enum Widgets implements IWidgetsEnum {
        none,
        btnLight,
        imgClick,
        imgClick1,
        max;

        public int id() {
            return ordinal();
        }

        public static Widgets toEnum(int iWidgetId) {
            return (iWidgetId > none.ordinal() && iWidgetId < max.ordinal()) ? Widgets.values()[iWidgetId] : null;
        }
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Fetched here rather than at bind time, so the image is read from the loaded layout each
        // time the module becomes active.
        imgWater = getImage("imgClick");
        ImageView mIgWater = (ImageView) this.imgWater.getObject();
        CldModeUtils.setWidgetDrawable(this.imgWater, CldGuideAnimationUtil.GuideWaterId);

        CldGuideAnimationUtil.getTranslateAnimation(1);

        HFWidgetBound destBound = imgWater.getBound();
        // The scale animation is sized from the image's bound, which is read after the drawable is
        // set.
        ScaleAnimation sAnimation = CldGuideAnimationUtil.getScaleAnimation(destBound);
        mIgWater.startAnimation(sAnimation);
    }

    @Override
    public String getLayFileName() {
        return "Guide5";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer oLayer) {
        // Binds btnLight for whichever layer this is called with; there is no check on the layer
        // name.
        oLayer.bindWidgetListener(Widgets.btnLight.name(), Widgets.btnLight.id(), this);
    }

    @Override
    public void onClick(HFBaseWidget oWidget) {
        Widgets widgetId = Widgets.toEnum(oWidget.getId());
        if (widgetId == null) {
            return;
        }
        switch (widgetId) {
        case btnLight:
        case imgClick:
            Intent intent = new Intent(HFModesManager.getContext(),CldModeQuickGuide1_1.class);
            // Same mode as MDGuide2's last step, but with quickguide_module 4.
            intent.putExtra("quickguide_module", 4);
            HFModesManager.createMode(intent);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr oAttr) {
        super.onSetModuleAttr(oAttr);
        oAttr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
        oAttr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public void onSetChildLayerAttr(String sLayerName,
            HMILayerAttr oLayerAttr) {
        super.onSetChildLayerAttr(sLayerName, oLayerAttr);
        // Only GLayer is anchored, matching the one name onGetAnchorPos handles.
        if(sLayerName.equals("GLayer")){
            oLayerAttr.setAnchorShip(true);
        }
    }
    
    @Override
    public Point[] onGetAnchorPos(HMILayer oLayer) {
        // Point 0 is the light button's centre in its own layout. Point 1 is the centre of
        // MDGuide3BG's btnSearch, offset by that module's destination but with no layer offset,
        // unlike MDGuide2. A missing MDGuide3BG falls back to the superclass.
        Point[] anchors;
        
        if(oLayer.getName().equals("GLayer")){
            anchors = new Point[2];
            View lightView = oLayer.getButton("btnLight").getObject();
            if (lightView != null) {
                AbsoluteLayout.LayoutParams oLayoutParams = (android.widget.AbsoluteLayout.LayoutParams) lightView
                        .getLayoutParams();

                anchors[0] = new Point(oLayoutParams.x + oLayoutParams.width / 2, oLayoutParams.y
                        + oLayoutParams.height / 2);
            }
            HMIModule oModule = mModuleMgr.getModule(MDGuide3BG.class);
            if (oModule != null) {
                HFWidgetBound boundSearch = oModule.getButton("btnSearch").getBound();
                // Example: destLeft 0, search left 300 and width 60 give 0 + 300 + 30 = 330; y
                // uses destTop, top and height the same way.
                anchors[1] = new Point(oModule.getModuleAttr().getDestLeft()
                        + boundSearch.getLeft()
                        + boundSearch.getWidth() / 2,
                        oModule.getModuleAttr().getDestTop()
                                + boundSearch.getTop()
                                + boundSearch.getHeight() / 2);
                return anchors;
            }
            
        }
        return super.onGetAnchorPos(oLayer);
    }
}
