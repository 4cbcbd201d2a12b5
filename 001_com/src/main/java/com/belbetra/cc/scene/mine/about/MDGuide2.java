/*
 * Runs a four-step tap-through guide over a keyboard drawn by MDGuide2BG, with one layer per step:
 * GuideS, GuideJ, GuideZ and GuideC. onBindCtrl caches each layer and its pulsing water image and
 * binds the layer's light button to onClick. onActive restarts all four pulses, looks up
 * MDGuide2BG's input box and shows only GuideS. Each tap hides the current layer, shows the next
 * one and writes the letters picked so far into that box; the last tap opens CldModeQuickGuide1_1.
 * onGetAnchorPos links each step's light button to the matching label on the keyboard.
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
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;

/**
 * Reads MDGuide2BG's widgets directly through the module manager, so the names lblS, lblJ, lblZ,
 * lblC, imgBGKeyboard, edtInputBox and BGKeyboardLayer must match across both layouts.
 */
public class MDGuide2 extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Pulsing images for the four steps, set in onBindCtrl from imgClick, imgClick2, imgClick4 and
     * imgClick6. onActive dereferences all four, so every guide layer must be bound before
     * activation.
     */
    private HFImageWidget imgWater;
    private HFImageWidget imgWater2;
    private HFImageWidget imgWater3;
    private HFImageWidget imgWater4;
    private HFImageWidget imgFinger;
    private HFImageWidget imgFinger2;
    private HFImageWidget imgFinger3;
    private HFImageWidget imgFinger4;
    /**
     * Step layers saved in onBindCtrl; onClick hides one and shows the next to advance the guide.
     */
    private HFLayerWidget layerS;
    private HFLayerWidget layerJ;
    private HFLayerWidget layerZ;
    private HFLayerWidget layerC;
    /**
     * Input box of MDGuide2BG, looked up again in each onActive. It is left unchanged when that
     * module is missing, so onClick checks it for null.
     */
    private HFEditWidget editWidget;

    public MDGuide2(HMIModuleFragment oHMIModuleFragment) {
        super(oHMIModuleFragment);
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
        // Marks the four step layers as anchored; these are the same names onGetAnchorPos handles,
        // and any other layer keeps the default attributes.
        if (sLayerName.equals("GuideS")) {
            oLayerAttr.setAnchorShip(true);
        } else if (sLayerName.equals("GuideJ")) {
            oLayerAttr.setAnchorShip(true);
        } else if (sLayerName.equals("GuideZ")) {
            oLayerAttr.setAnchorShip(true);
        } else if (sLayerName.equals("GuideC")) {
            oLayerAttr.setAnchorShip(true);
        }
    }

    @Override
    public Point[] onGetAnchorPos(HMILayer oLayer) {
        // For a step layer, returns two points. Index 0 is the centre of the layer's light button
        // in its own layout. Index 1 is the centre of the matching label in MDGuide2BG, placed
        // from that module's destination. Unknown layers, or a missing MDGuide2BG, fall through to
        // the superclass.
        Point[] anchors;

        if (oLayer.getName().equals("GuideS")) {
            anchors = new Point[2];
            View lightView = oLayer.getButton("btnLight").getObject();
            // When the button has no view, slot 0 stays null, but slot 1 is still filled and
            // returned.
            if (lightView != null) {
                AbsoluteLayout.LayoutParams oLayoutParams = (android.widget.AbsoluteLayout.LayoutParams) lightView
                        .getLayoutParams();

                // The centre uses integer halving: x 100 and width 81 give 100 + 40 = 140.
                anchors[0] = new Point(oLayoutParams.x + oLayoutParams.width
                        / 2, oLayoutParams.y + oLayoutParams.height / 2);
            }
            HMIModule oModule = mModuleMgr.getModule(MDGuide2BG.class);
            if (oModule != null) {
                HMILayer oLayerBG = oModule.getLayer("BGKeyboardLayer");
                HFWidgetBound boundLblS = oModule.getLabel(
                        "lblS").getBound();
                HFWidgetBound boundBG = oModule.getImage(
                        "imgBGKeyboard").getBound();

                android.widget.AbsoluteLayout.LayoutParams oLayoutBG = (AbsoluteLayout.LayoutParams) oLayerBG
                        .getLayoutParams();
                // The label's left minus the keyboard image's left gives its offset inside the
                // image; the background layer's x and the module's left are then added. With
                // destLeft 0, layer x 20, label left 130, image left 10 and width 40, this gives 0
                // + 20 + 120 + 20 = 160. y is built the same way from destTop, layer y, the top
                // edges and half the height.
                anchors[1] = new Point(oModule.getModuleAttr()
                        .getDestLeft()
                        + oLayoutBG.x
                        + boundLblS.getLeft()
                        - boundBG.getLeft()
                        + boundLblS.getWidth()
                        / 2,
                        oModule.getModuleAttr().getDestTop()
                                + oLayoutBG.y
                                + boundLblS.getTop()
                                - boundBG.getTop()
                                + boundLblS.getHeight() / 2);
                // This is the only return in the branch; without MDGuide2BG the half-filled array
                // is dropped in favour of the superclass result.
                return anchors;
            }

        } else if (oLayer.getName().equals("GuideJ")) {
            // Same calculation as GuideS, using btnLight1 and label lblJ.
            anchors = new Point[2];
            View lightView = oLayer.getButton("btnLight1").getObject();
            if (lightView != null) {
                AbsoluteLayout.LayoutParams oLayoutParams = (android.widget.AbsoluteLayout.LayoutParams) lightView
                        .getLayoutParams();

                anchors[0] = new Point(oLayoutParams.x + oLayoutParams.width
                        / 2, oLayoutParams.y + oLayoutParams.height / 2);
            }
            HMIModule oModule = mModuleMgr.getModule(MDGuide2BG.class);
            if (oModule != null) {
                HMILayer oLayerBG = oModule.getLayer("BGKeyboardLayer");
                HFWidgetBound boundLblJ = oModule.getLabel(
                        "lblJ").getBound();
                HFWidgetBound boundBG = oModule.getImage(
                        "imgBGKeyboard").getBound();

                android.widget.AbsoluteLayout.LayoutParams oLayoutBG = (AbsoluteLayout.LayoutParams) oLayerBG
                        .getLayoutParams();
                anchors[1] = new Point(oModule.getModuleAttr()
                        .getDestLeft()
                        + oLayoutBG.x
                        + boundLblJ.getLeft()
                        - boundBG.getLeft()
                        + boundLblJ.getWidth()
                        / 2,
                        oModule.getModuleAttr().getDestTop()
                                + oLayoutBG.y
                                + boundLblJ.getTop()
                                - boundBG.getTop()
                                + boundLblJ.getHeight() / 2);
                return anchors;
            }
        } else if (oLayer.getName().equals("GuideZ")) {
            // Same calculation as GuideS, using btnLight2 and label lblZ.
            anchors = new Point[2];
            View lightView = oLayer.getButton("btnLight2").getObject();
            if (lightView != null) {
                AbsoluteLayout.LayoutParams oLayoutParams = (android.widget.AbsoluteLayout.LayoutParams) lightView
                        .getLayoutParams();

                anchors[0] = new Point(oLayoutParams.x + oLayoutParams.width
                        / 2, oLayoutParams.y + oLayoutParams.height / 2);
            }
            HMIModule oModule = mModuleMgr.getModule(MDGuide2BG.class);
            if (oModule != null) {
                HMILayer oLayerBG = oModule.getLayer("BGKeyboardLayer");
                HFWidgetBound boundLblZ = oModule.getLabel(
                        "lblZ").getBound();
                HFWidgetBound boundBG = oModule.getImage(
                        "imgBGKeyboard").getBound();

                android.widget.AbsoluteLayout.LayoutParams oLayoutBG = (AbsoluteLayout.LayoutParams) oLayerBG
                        .getLayoutParams();
                anchors[1] = new Point(oModule.getModuleAttr()
                        .getDestLeft()
                        + oLayoutBG.x
                        + boundLblZ.getLeft()
                        - boundBG.getLeft()
                        + boundLblZ.getWidth()
                        / 2,
                        oModule.getModuleAttr().getDestTop()
                                + oLayoutBG.y
                                + boundLblZ.getTop()
                                - boundBG.getTop()
                                + boundLblZ.getHeight() / 2);
                return anchors;
            }
        } else if (oLayer.getName().equals("GuideC")) {
            // Same calculation as GuideS, using btnLight3 and label lblC.
            anchors = new Point[2];
            View lightView = oLayer.getButton("btnLight3").getObject();
            if (lightView != null) {
                AbsoluteLayout.LayoutParams oLayoutParams = (android.widget.AbsoluteLayout.LayoutParams) lightView
                        .getLayoutParams();

                anchors[0] = new Point(oLayoutParams.x + oLayoutParams.width
                        / 2, oLayoutParams.y + oLayoutParams.height / 2);
            }
            HMIModule oModule = mModuleMgr.getModule(MDGuide2BG.class);
            if (oModule != null) {
                HMILayer oLayerBG = oModule.getLayer("BGKeyboardLayer");
                HFWidgetBound boundLblC = oModule.getLabel(
                        "lblC").getBound();
                HFWidgetBound boundBG = oModule.getImage(
                        "imgBGKeyboard").getBound();

                android.widget.AbsoluteLayout.LayoutParams oLayoutBG = (AbsoluteLayout.LayoutParams) oLayerBG
                        .getLayoutParams();
                anchors[1] = new Point(oModule.getModuleAttr()
                        .getDestLeft()
                        + oLayoutBG.x
                        + boundLblC.getLeft()
                        - boundBG.getLeft()
                        + boundLblC.getWidth()
                        / 2,
                        oModule.getModuleAttr().getDestTop()
                                + oLayoutBG.y
                                + boundLblC.getTop()
                                - boundBG.getTop()
                                + boundLblC.getHeight() / 2);
                return anchors;
            }
        }
        return super.onGetAnchorPos(oLayer);
    }

    /**
     * Widget ids are the constants' ordinals, so adding or moving a constant changes the ids
     * passed to bindWidgetListener and matched in onClick. none and max only mark the ends of the
     * range.
     */
    enum Widgets implements IWidgetsEnum {
        none, btnLight, btnLight1, btnLight2, btnLight3, imgClick, imgClick1, imgClick2, imgClick3, imgClick4, imgClick5, imgClick6, imgClick7, max;

        public int id() {
            return ordinal();
        }

        /**
         * Accepts only ids strictly between none and max. For example, 1 gives btnLight and 12
         * gives imgClick7, while 0, 13 or a negative id give null.
         */
        public static Widgets toEnum(int iWidgetId) {
            return (iWidgetId > none.ordinal() && iWidgetId < max.ordinal()) ? Widgets
                    .values()[iWidgetId] : null;
        }
    }

    /**
     * Restarts the pulse on all four water images and returns to the first step, so every
     * activation begins again at S. It also refreshes editWidget from MDGuide2BG.
     */
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        ImageView mIgWater = (ImageView) this.imgWater.getObject();
        ImageView mIgWater2 = (ImageView) this.imgWater2.getObject();
        ImageView mIgWater3 = (ImageView) this.imgWater3.getObject();
        ImageView mIgWater4 = (ImageView) this.imgWater4.getObject();
        CldModeUtils.setWidgetDrawable(this.imgWater,
                CldGuideAnimationUtil.GuideWaterId);
        CldModeUtils.setWidgetDrawable(this.imgWater2,
                CldGuideAnimationUtil.GuideWaterId);
        CldModeUtils.setWidgetDrawable(this.imgWater3,
                CldGuideAnimationUtil.GuideWaterId);
        CldModeUtils.setWidgetDrawable(this.imgWater4,
                CldGuideAnimationUtil.GuideWaterId);

        HFWidgetBound destBound = imgWater.getBound();
        HFWidgetBound destBound2 = imgWater2.getBound();
        HFWidgetBound destBound3 = imgWater3.getBound();
        HFWidgetBound destBound4 = imgWater4.getBound();

        HMIModule oModule = mModuleMgr.getModule(MDGuide2BG.class);
        if (oModule != null) {
            editWidget = (HFEditWidget) oModule.findWidgetByName("edtInputBox");
        }
        // Each scale animation is sized from its own image's bound, which is read after the
        // drawable is set.
        ScaleAnimation sAnimation = CldGuideAnimationUtil
                .getScaleAnimation(destBound);
        ScaleAnimation sAnimation2 = CldGuideAnimationUtil
                .getScaleAnimation(destBound2);
        ScaleAnimation sAnimation3 = CldGuideAnimationUtil
                .getScaleAnimation(destBound3);
        ScaleAnimation sAnimation4 = CldGuideAnimationUtil
                .getScaleAnimation(destBound4);
        mIgWater.startAnimation(sAnimation);
        mIgWater2.startAnimation(sAnimation2);
        mIgWater3.startAnimation(sAnimation3);
        mIgWater4.startAnimation(sAnimation4);
        // Only GuideS is left visible, undoing any step reached during an earlier activation.
        layerS.setVisible(true);
        layerJ.setVisible(false);
        layerZ.setVisible(false);
        layerC.setVisible(false);
    }

    @Override
    public String getLayFileName() {
        // Loads the Guide3 layout. Its layers must be named GuideS, GuideJ, GuideZ and GuideC,
        // with the widget names used below, or the cached fields stay null.
        return "Guide3";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Runs once per layer. Each branch binds that layer's light button with its enum id, caches
     * the layer and its images, and starts its pulse at once. Only GuideS is left visible; the
     * other three are hidden until onClick reveals them.
     */
    @Override
    public void onBindCtrl(HMILayer oLayer) {
        if (oLayer.getName().equals("GuideS")) {
            oLayer.bindWidgetListener(Widgets.btnLight.name(),
                    Widgets.btnLight.id(), this);
            imgWater = getImage("imgClick");
            imgFinger = getImage("imgClick1");
            layerS = oLayer;
            ImageView mIgWater = (ImageView) imgWater.getObject();
            CldModeUtils.setWidgetDrawable(this.imgWater,
                    CldGuideAnimationUtil.GuideWaterId);
            HFWidgetBound destBound = imgWater.getBound();
            ScaleAnimation scaleAnimation = CldGuideAnimationUtil
                    .getScaleAnimation(destBound);
            mIgWater.startAnimation(scaleAnimation);
        }

        if (oLayer.getName().equals("GuideJ")) {
            oLayer.bindWidgetListener(Widgets.btnLight1.name(),
                    Widgets.btnLight1.id(), this);
            imgWater2 = getImage("imgClick2");
            imgFinger2 = getImage("imgClick3");

            ImageView mIgWater = (ImageView) imgWater2.getObject();
            CldModeUtils.setWidgetDrawable(this.imgWater2,
                    CldGuideAnimationUtil.GuideWaterId);
            HFWidgetBound destBound = imgWater2.getBound();
            ScaleAnimation sAnimation = CldGuideAnimationUtil
                    .getScaleAnimation(destBound);
            mIgWater.startAnimation(sAnimation);
            layerJ = oLayer;
            // Hidden at bind time so that only the first step shows at the start.
            layerJ.setVisibility(View.INVISIBLE);
        }

        if (oLayer.getName().equals("GuideZ")) {
            oLayer.bindWidgetListener(Widgets.btnLight2.name(),
                    Widgets.btnLight2.id(), this);
            imgWater3 = getImage("imgClick4");
            imgFinger3 = getImage("imgClick5");

            ImageView mIgWater = (ImageView) imgWater3.getObject();
            CldModeUtils.setWidgetDrawable(this.imgWater3,
                    CldGuideAnimationUtil.GuideWaterId);
            HFWidgetBound destBound = imgWater3.getBound();
            ScaleAnimation sAnimation = CldGuideAnimationUtil
                    .getScaleAnimation(destBound);
            mIgWater.startAnimation(sAnimation);
            layerZ = oLayer;
            layerZ.setVisibility(View.INVISIBLE);
        }

        if (oLayer.getName().equals("GuideC")) {
            oLayer.bindWidgetListener(Widgets.btnLight3.name(),
                    Widgets.btnLight3.id(), this);
            imgWater4 = getImage("imgClick6");
            imgFinger4 = getImage("imgClick7");

            ImageView mIgWater = (ImageView) imgWater4.getObject();
            CldModeUtils.setWidgetDrawable(this.imgWater4,
                    CldGuideAnimationUtil.GuideWaterId);
            HFWidgetBound destBound = imgWater4.getBound();
            ScaleAnimation sAnimation = CldGuideAnimationUtil
                    .getScaleAnimation(destBound);
            mIgWater.startAnimation(sAnimation);
            layerC = oLayer;
            layerC.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Advances one step per tap: GuideS to GuideJ, then GuideZ, then GuideC. Along the way it
     * writes the letters so far (S, SJ, SJZ) into MDGuide2BG's input box. The GuideC tap leaves
     * the layers as they are and opens the next guide mode.
     */
    @Override
    public void onClick(HFBaseWidget oWidget) {
        Widgets widgetId = Widgets.toEnum(oWidget.getId());
        // Ids outside 1 to 12 map to null and are ignored.
        if (widgetId == null) {
            return;
        }
        switch (widgetId) {
        case btnLight:
        case imgClick:
            layerS.setVisibility(View.INVISIBLE);
            layerJ.setVisibility(View.VISIBLE);
            if (editWidget != null) {
                editWidget.setText("S");
            }
            break;

        case btnLight1:
        case imgClick2:
            layerJ.setVisibility(View.INVISIBLE);
            layerZ.setVisibility(View.VISIBLE);
            if (editWidget != null) {
                editWidget.setText("SJ");
            }
            break;
        case btnLight2:
        case imgClick4:
            layerZ.setVisibility(View.INVISIBLE);
            layerC.setVisibility(View.VISIBLE);
            if (editWidget != null) {
                editWidget.setText("SJZ");
            }
            break;
        case btnLight3:
        case imgClick6:
            // Opens CldModeQuickGuide1_1 with quickguide_module set to 3; MDGuide3 opens the same
            // mode with 4.
            Intent intent = new Intent(HFModesManager.getContext(),CldModeQuickGuide1_1.class);
            intent.putExtra("quickguide_module", 3);
            HFModesManager.createMode(intent);
            break;
        default:
            break;
        }
        
    }
}
