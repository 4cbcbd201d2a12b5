/*
 * A singleton that builds a full-screen overlay holding two button layers, a Return button at the
 * top left and a FullScreen button at the top right, plus a small text watermark at the bottom
 * right. getView creates the layers and the container once and caches them, but only while the
 * current mode is an HMIModuleFragment. updateView keeps isHasRoute current from each guidance
 * update, and onClick reads it to choose between switching to the mini float window and entering
 * full-screen navigation. Day/night and size changes are passed on to whichever layers already
 * exist.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.floatwindow.FloatWindowHelper;
import com.belbetra.cc.floatwindow.FloatWindowManager;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.hud.HUDObservable;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModesManager;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.datastruct.HudGuideInfo;

import hmi.packages.HPGuidanceAPI;

public class FullScreenView implements IWinCustomUI,
        HFBaseWidget.HFOnWidgetClickInterface, IWindowUpdate {
    /**
     * Single shared instance, created lazily by getInstance; the context from the first call is
     * the one kept.
     */
    private static FullScreenView mFullScreenView;
    private Context mContext;
    private RelativeLayout mBtnContainer;
    private FullScreenLayer mFullScreenLayer;
    private FullScreenLayer mReturnLayer;
    private HFButtonWidget mBtnFullScreen;
    private HFButtonWidget mBtnReturn;

    /**
     * Layer names handed to FullScreenLayer; onBindCtrl compares a layer's name against these to
     * decide which button to bind.
     */
    private String FullScreen = "FullScreen";
    private String Return = "Return";
    /**
     * Written only by updateView and read only by onClick; it stays false until an update arrives
     * that has a route.
     */
    private boolean isHasRoute = false;

    private FullScreenView(Context context) {
        mContext = context;
    }

    /**
     * Any context passed after the first call is ignored, because the instance is already built.
     */
    public static FullScreenView getInstance(Context context) {
        if (mFullScreenView == null) {
            mFullScreenView = new FullScreenView(context);
        }
        return mFullScreenView;
    }

    /**
     * Returns null when the current mode is not an HMIModuleFragment. Otherwise every call returns
     * the same cached container, and each piece is built only on the first call.
     */
    public View getView() {
        HFModeWidget modeLayer = HMIModesManager.getCurrentMode();

        if (modeLayer instanceof HMIModuleFragment) {
            if (mFullScreenLayer == null) {
                mFullScreenLayer = new FullScreenLayer(
                        (HMIModuleFragment) modeLayer, FullScreen);
                mFullScreenLayer.init();
                mFullScreenLayer.setVisibility(View.VISIBLE);
            }
            if (mReturnLayer == null) {
                mReturnLayer = new FullScreenLayer(
                        (HMIModuleFragment) modeLayer, Return);
                mReturnLayer.init();
                mReturnLayer.setVisibility(View.VISIBLE);
            }

            // The layers are created before the container on purpose, because init adds them to
            // it.
            if (mBtnContainer == null) {
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mBtnContainer = new RelativeLayout(mContext);
                mBtnContainer.setVisibility(View.VISIBLE);
                mBtnContainer.setLayoutParams(lParams);
                // Runs once, guarded by the null check above, so the children are never added
                // twice.
                init();
            }

            return mBtnContainer;
        }
        return null;
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        // With a float window showing and a route present, the FullScreen button switches to the
        // mini float window. In every other case it acts like Return.
        if (widget == mBtnFullScreen) {
            if (FloatWindowHelper.isShowWindow() && isHasRoute) {
                toMiniFloatWindow();
            } else {
                toFullscreen();
                // The backup guide info is cleared after entering navigation, on both the
                // FullScreen and Return paths.
                HUDWindowManager.getInstance(
                        CldNaviCtx.getAppContext().getApplicationContext())
                        .clearBackupGuideInfo();
            }
        } else if (widget == mBtnReturn) {
            toFullscreen();
            HUDWindowManager.getInstance(
                    CldNaviCtx.getAppContext().getApplicationContext())
                    .clearBackupGuideInfo();
        }
    }

    @Override
    public void onSizeChange() {
    }

    @Override
    public void onDayChange(boolean bDayStyle) {
        // Either layer can still be null if getView has not run yet, hence the null checks.
        if (mFullScreenLayer != null) {
            mFullScreenLayer.onDayChange(bDayStyle);
        }
        if (mReturnLayer != null) {
            mReturnLayer.onDayChange(bDayStyle);
        }
    }

    @Override
    public void setSizeChange(float widthChange, float heightChange) {
        if (mFullScreenLayer != null)
            mFullScreenLayer.setSizeChange(widthChange, heightChange);
        if (mReturnLayer != null) {
            mReturnLayer.setSizeChange(widthChange, heightChange);
        }
    }

    /**
     * Called only from getView, after mBtnContainer exists. Each child gets its own WRAP_CONTENT
     * params, anchored to a corner of the parent.
     */
    private void init() {
        // 返回
        RelativeLayout.LayoutParams lp1 = null;
        if (mReturnLayer != null) {
            lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mBtnContainer.addView(mReturnLayer, lp1);
        }

        // 全屏
        if (mFullScreenLayer != null) {
            lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBtnContainer.addView(mFullScreenLayer, lp1);
        }

        // 水印
        lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The margins are plain layout-param values, so they are raw pixels.
        lp1.bottomMargin = 4;
        lp1.rightMargin = 6;

        TextView mWaterMark = new TextView(mContext);
        mWaterMark.setText("示例导航");
        mWaterMark.setTextColor(Color.rgb(0x10, 0x96, 0x56));
        // The one-argument setTextSize takes its value in scaled pixels (sp).
        mWaterMark.setTextSize(10);
        mBtnContainer.addView(mWaterMark, lp1);
    }

    @Override
    public void updateView(HudGuideInfo hudGuideInfo) {
        if (hudGuideInfo == null) {
            isHasRoute = false;
            return;
        }

        if (!hudGuideInfo.isHaveRoute()) {
            isHasRoute = false;
            return;
        }

        HPGuidanceAPI.HPGDInfo mGdInfo = hudGuideInfo.getGdInfo();
        if (mGdInfo == null) {
            isHasRoute = false;
            return;
        }

        HFModeWidget modeLayer = HFModesManager.getCurrentMode();
        if (modeLayer == null || !(modeLayer instanceof HMIModuleFragment)) {
            isHasRoute = false;
            return;
        }

        // Re-reads the current mode, which the check above has already shown to be an
        // HMIModuleFragment.
        HMIModuleFragment layer = (HMIModuleFragment) HFModesManager
                .getCurrentMode();
        // A route counts as present in the emu mode, in the home mode while its navi mode is
        // eNavi, or when the static route-plan flag is set.
        if (layer != null && layer instanceof CldModeEmu) {
            isHasRoute = true;
        } else if (layer != null && layer instanceof CldModeHome
                && ((CldModeHome) layer).getCurNaviMode().equals(
                        CldModeHome.NaviMode.eNavi)) {
            isHasRoute = true;
        } else if (CldDriveRouteUtil.bIsRoutePlaneArrivalHome) {
            isHasRoute = true;
        } else {
            isHasRoute = false;
        }
    }

    /**
     * One instance per button. Both load the same lay file and differ only in the child layer name
     * they add.
     */
    protected class FullScreenLayer extends HMIWinLayerGroup {
        private String layerName;

        FullScreenLayer(HMIModuleFragment modeLayer, String layerName) {
            super(modeLayer);
            this.layerName = layerName;
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public String getLayFileName() {
            return "FullScreen.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer(layerName, 0, true, null);
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
            // Binds the button that matches this layer's name and registers the outer view as its
            // listener. Until this runs, the button fields stay null and onClick matches neither
            // of them.
            if (layer.getName().equals(FullScreen)) {
                mBtnFullScreen = layer.getButton("btnFullScreen");
                mBtnFullScreen.setOnClickListener(FullScreenView.this);
                mBtnFullScreen.setVisible(true);
            } else if (layer.getName().equals(Return)) {
                mBtnReturn = layer.getButton("btnReturn");
                mBtnReturn.setOnClickListener(FullScreenView.this);
                mBtnReturn.setVisible(true);
            }
        }
    }

    private void toFullscreen() {
        CldWindowModeManager.enterNavigation(mContext);
    }

    /**
     * The window mode is set before the HUD observers are unregistered.
     */
    private void toMiniFloatWindow() {
        CldWindowModeManager
                .setWindowMode(CldWindowModeManager.WindowMode.MINI_FLOAT_WINDOW);
        // Marks this close as not coming from the close button.
        FloatWindowManager.setIsClickClose(false); // 设置不是点击的关闭按钮
        HUDObservable.unregisterAll();
    }
}
