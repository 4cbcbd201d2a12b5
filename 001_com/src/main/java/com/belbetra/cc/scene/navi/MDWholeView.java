/*
 * Provides the whole-route overview toggle button at the top left of the navigation screen. A
 * click either asks the map to show the whole route inside MDNavigating's largest map rectangle or
 * cancels the overview and returns to navigation. setBtnWholeView then repaints the button's text,
 * colour and icons to match. isWholeView is true while the button offers entering the overview,
 * and onActive and onInActive bring it back in line with the map's state.
 */
package com.belbetra.cc.scene.navi;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.map.CldMapApi;

/**
 * A class about
 * 1.全览按钮
 */
public class MDWholeView extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * This single drawable is used for the icon only when imgIcon is not an HFImageListWidget.
     */
    private static final int IMG_WHOLE_ROUTE = 40490;
    private static final int IMG_CANCEL_WHOLE = 40491;
    
    /**
     * Four-entry drawable sets passed to CldModeUtils.setWidgetDrawableEx, for the button and for
     * the icon list.
     */
    private static final int[] IMG_IDS_WHOLE_ROUTE_BTN = {40070,40071,40072,40073};
    private static final int[] IMG_IDS_CANCEL_WHOLE_BTN = {40071,40070,40072,40073};
    
    
    private static final int[] IMG_IDS_WHOLE_ROUTE_IMG = {40490,40491,40492,0};
    private static final int[] IMG_IDS_CANCEL_WHOLE_IMG = {40510,40490,40492,0};
    
    
    
    private HFButtonWidget btnIcon;
    private HFImageListWidget imgIcon;
   
    
    /**
     * True while the button offers entering the overview; set to false after showWholeRoute has
     * been requested.
     */
    boolean isWholeView = true;
    
    public MDWholeView(HMIModuleFragment fragment) {
        super(fragment);
        setBuoyModule(true);
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // The button is reset only when isWholeView is false and the map is not in whole-route
        // mode, that is, when the overview ended while the button still offered cancelling.
        if (isWholeView == CldMapApi.isWholeRoute()) {
            if (!isWholeView){
                setBtnWholeView(true);
            }
        }
    }
    
    private void setBtnWholeView(boolean b) {
        isWholeView = b;
        // Before onBindCtrl, btnIcon is null and only the flag changes.
        if (btnIcon != null) {
            if (isWholeView) {
                TextView text = (TextView)btnIcon.getObject();
                text.setTextColor(Color.rgb(100, 100, 100));
                text.setText("全览");
                CldModeUtils.setWidgetDrawableEx(btnIcon, IMG_IDS_WHOLE_ROUTE_BTN);
                if(imgIcon instanceof HFImageListWidget) {
                	CldModeUtils.setWidgetDrawableEx(imgIcon, IMG_IDS_WHOLE_ROUTE_IMG);
                } else {
                	CldModeUtils.setWidgetDrawable(imgIcon, IMG_WHOLE_ROUTE);
                }
            } else {
                TextView text = (TextView)btnIcon.getObject();
                // The cancel state keeps the current text and takes its colour from
                // DayNightManageUtil.
                text.setTextColor(DayNightManageUtil
                        .getInstance().getColor(R.color.whole_route_color_day));
                CldModeUtils.setWidgetDrawableEx(btnIcon, IMG_IDS_WHOLE_ROUTE_BTN);
                if(imgIcon instanceof HFImageListWidget) {
                	CldModeUtils.setWidgetDrawableEx(imgIcon, IMG_IDS_CANCEL_WHOLE_IMG);
                } else {
                	CldModeUtils.setWidgetDrawable(imgIcon, IMG_CANCEL_WHOLE);
                }
            }
        }
    }
    
    @Override
    public void onInActive() {
        super.onInActive();
        // Leaving the module during the overview returns to navigation and cancels it, so the next
        // activation starts in the enter state.
        if (CldMapApi.isWholeRoute()) {
            CldModeUtils.goBackToNavi();
            CldMapApi.cancelWholeRoute();
            setBtnWholeView(true);
        }
    }
    
    enum Widgets {
        btnIcon2;
        public static Widgets toEnum(int val) {
            // IDs come from the ordinals bound in onBindCtrl; an ID outside the enum throws
            // ArrayIndexOutOfBoundsException.
            return Widgets.values()[val];
        }
    };

    @Override
    public void onClick(HFBaseWidget widget) {
        int lCtrlID = widget.getId();
        switch (Widgets.toEnum(lCtrlID)) {
        case btnIcon2:
            if (CldMapApi.isWholeRoute()) {
                CldMapApi.cancelWholeRoute();
                CldModeUtils.goBackToNavi();
                setBtnWholeView(true);
            } else {
                // Without an MDNavigating module, the click does nothing and the button stays as
                // it is.
                MDNavigating module = mModuleMgr.getModule(MDNavigating.class);

                if (module != null) {
                    Rect rect = module.getMaxMapRect();
                    // The rect edges become left, top, width and height; for example, (0, 80, 800,
                    // 480) gives a width of 800 and a height of 400.
                    CldMapApi.showWholeRoute(rect.left, rect.top, rect.right
                            - rect.left, rect.bottom - rect.top);
                    setBtnWholeView(false);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);
    }

    @Override
    public String getLayFileName() {
        return "GoBackNew";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("IconLayer2");
    }

    @Override
    public void onBindCtrl(HMILayer pLayer) {
        for (Widgets w : Widgets.values()) {
            // Each widget's ID is its ordinal, which toEnum relies on in onClick.
            pLayer.bindWidgetListener(w.name(), w.ordinal(), this);
        }
        btnIcon = pLayer.getButton(Widgets.btnIcon2.name());
        // The icon is looked up by a literal name rather than through Widgets, so it gets no click
        // listener.
        imgIcon = pLayer.getImageList("imgIcon2");
    }
}
