/*
 * Shows a prompt that parking was found near the destination, positioned relative to the map and
 * pinned to the top centre. The list of parking POIs arrives as the module's params when it is
 * activated with type 1. The left button cancels the navigation timer and replaces both the
 * route-plan module and this one with the parking search result module, passing the list along.
 * The right button just hides the prompt.
 */
package com.belbetra.cc.scene.route;

import android.graphics.Rect;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.about.CldModeQuickGuide1_1;
import com.belbetra.cc.scene.mine.about.MDGuide5BG;
import com.belbetra.cc.scene.search.MDParkingSearchResult;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.ols.search.bean.Spec;

import java.util.List;

public class MDParkingPush extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public MDParkingPush(HMIModuleFragment mFragment) {
        super(mFragment);
        setPosReferMap(true);
    }

    protected List<Spec.PoiSpec> mParkResult;

    public static final String FILE_NAME = "CarParkNearby";
    /**
     * Message id assigned once when the class loads; it is passed as argi1 to the search result
     * module.
     */
    public static final int PARKING_PUSH_MARK = CldMsgId.getAutoMsgID();

    private HFButtonWidget rightButton;

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        // Centred horizontally and anchored to the top of its layout area.
        moduleAttr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActive(int lActiveType) {
        super.onActive(lActiveType);
        // Only activation type 1 reads the params; other types keep the previous list, which may
        // still be null.
        if (lActiveType == 1) {
            mParkResult = (List<Spec.PoiSpec>) getParams();
        }
    }

    @Override
    public Rect onGetSpecRectLayoutReferMap() {
        // The area starts at the right edge and top of the background image of MDGuide5BG or
        // MDRoutePlan, whichever matches the hosting fragment, and runs to the full screen size.
        // For example, an image at left 0, width 400 and top 60 on a 1280×720 screen gives
        // Rect(400, 60, 1280, 720).
        if (mFragment instanceof CldModeQuickGuide1_1) {
            HMIModule md = mModuleMgr.getModule(MDGuide5BG.class);
            if (md != null) {
                HFWidgetBound bound = md.getImage("imgBGHalf").getBound();
                int moduleWidNaviLeft = bound.getLeft() + bound.getWidth();
                int moduleHightNaviLeft = bound.getTop();

                Rect rect = new Rect();
                rect.set(moduleWidNaviLeft, moduleHightNaviLeft, mModuleMgr.getWidthSize(),
                        mModuleMgr.getHeightSize());
                return rect;
            }

        } else if (mFragment instanceof CldModeRoute) {
            HMIModule md = mModuleMgr.getModule(MDRoutePlan.class);
            if (md != null) {
                HFWidgetBound bound = md.getImage("imgBGHalf").getBound();
                int moduleWidNaviLeft = bound.getLeft() + bound.getWidth();
                int moduleHightNaviLeft = bound.getTop();

                Rect rect = new Rect();
                rect.set(moduleWidNaviLeft, moduleHightNaviLeft, mModuleMgr.getWidthSize(),
                        mModuleMgr.getHeightSize());
                return rect;
            }
        }

        // Used when the fragment is neither kind or the needed module is absent.
        return super.onGetSpecRectLayoutReferMap();
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget.getName().equals("btnRight")) {
            mModuleMgr.setModuleVisible(MDParkingPush.class, false);
        } else if (widget.getName().equals("btnLeft")) {
            SomeArgs param = new SomeArgs();
            param.arg1 = "停车场";
            param.argi1 = PARKING_PUSH_MARK;
            param.arg2 = mParkResult;
            param.arg3 = CldSearchType.CST_NEAR;

            // The timer cancel message is sent before the route-plan module is replaced.
            HFModesManager.sendMessage(null, MDRoutePlan.MSG_ID_NAVI_TIMER_CANCLE, null, null);
            // The result module receives the title "停车场" (parking lot), the mark, the stored POI
            // list and a nearby search type.
            mModuleMgr.replaceModule(new Class[]{MDRoutePlan.class, MDParkingPush.class}, MDParkingSearchResult.class,
                    param);
        }
    }

    @Override
    public String getLayFileName() {
        return FILE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Only the CarParkClose layer is wired up; its left button gets the prompt text, and both
        // buttons report clicks to this module.
        if (hmiLayer.getName().equals("CarParkClose")) {
            hmiLayer.getButton("btnLeft").setText("已为您找到目的地附近的停车场");
            hmiLayer.getButton("btnLeft").setOnClickListener(this);
            rightButton = hmiLayer.getButton("btnRight");
            rightButton.setOnClickListener(this);
        }
    }

}
