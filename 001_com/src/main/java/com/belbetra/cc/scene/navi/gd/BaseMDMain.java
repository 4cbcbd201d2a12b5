/*
 * Decides which main guidance module is on screen and which helper modules go with it, on top of
 * the snapshot from BaseGDModule. Each onUpdate sets the speed-limit reminder during emulation and
 * the lane panel; a flag of 4 also runs switchMD. switchMD picks MDNavigating, MDFullJV or
 * MDHalfJVMap from the junction-view state, then sets the road-name and inertia modules from the
 * tunnel state. Instances share the static JVShowToHide, and switchTo is the one place where one
 * module hides itself and shows another.
 */
package com.belbetra.cc.scene.navi.gd;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDContinueNavi;
import com.belbetra.cc.scene.navi.MDTheAngletoolBarNew;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.panel.GdLayerHighway;
import com.belbetra.cc.scene.navi.gd.panel.IGdPanel;
import com.belbetra.cc.scene.navi.gd.panel.PanelLayer;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldSafeInfoMarkManager;

import hmi.packages.HPLocAPI;
import hmi.packages.HPRoutePlanAPI;

/**
 * path: "com.belbetra.cc.scene.navi.gd"
 *
 * description:主界面导航信息界面的基类
 **/
public abstract class BaseMDMain extends BaseGDModule {
    /**
     * Shared by every instance: set to 1 after a junction view is chosen and to 0 after
     * MDNavigating is chosen. The map cursor mode is therefore reset only on the first switch
     * back, e.g. JV shown (1), then no JV (reset, 0), then no JV again (no reset).
     */
    private static int JVShowToHide = 0;
    protected HPLocAPI mLocApi;
    protected HPRoutePlanAPI mRoutePlanApi;

    public BaseMDMain(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onInit() {
        super.onInit();
        mLocApi = mSysEnv.getLocAPI();
        mRoutePlanApi = mSysEnv.getRoutePlanAPI();
    }

    @Override
    public void onActive(int flag) {
        super.onActive(flag);
    }

    /**
     * Returns false when the angle toolbar module is missing or hidden.
     */
    private boolean isAngleBarExpand() {
        boolean isAngleBarExpand = false;
        final HMIModule mdAB = mModuleMgr.getModule(MDTheAngletoolBarNew.class);
        if (mdAB != null && mdAB.getVisible()) {
            MDTheAngletoolBarNew baseMDTheAngletoolBar = (MDTheAngletoolBarNew) mdAB;
            isAngleBarExpand = baseMDTheAngletoolBar.isExpand();
        }
        return isAngleBarExpand;
    }

    @Override
    public void onUpdate(int flag) {
        super.onUpdate(flag);
        // Only during emulation: a non-zero extended pin type shows MDMaxedRemind; type 0 hides it
        // and clears all safety-info marks.
        if (pEmuApi.isInEmu()) {
            if (mPinEx.getType() != 0) {
                mModuleMgr.setModuleVisible(MDMaxedRemind.class, true);
            } else {
                mModuleMgr.setModuleVisible(MDMaxedRemind.class, false);
                CldSafeInfoMarkManager.removeAll();
            }
        }
        // Lanes are hidden if the home mode is not in eNavi, if the emulator mode is not in simple
        // display, or if the highway panel shows its far-SA view.
        boolean isHideLane = false;
        if (mFragment instanceof CldModeHome) {
            if (!((CldModeHome) mFragment).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)) {
                isHideLane = true;
            }
        } else if (mFragment instanceof CldModeEmu) {
            if (!((CldModeEmu) mFragment).isbIsDisplayInSimpleMode()) {
                isHideLane = true;
            }
        }
        final MDNavigating moduleMDNavi = mModuleMgr.getModule(MDNavigating.class);
        if (moduleMDNavi != null && moduleMDNavi.getVisible()) {
            final IGdPanel panel = moduleMDNavi.getPanel(PanelLayer.TopHighwayContainer);
            // The cast assumes the panel at TopHighwayContainer is a GdLayerHighway.
            if (panel != null && panel.getVisible() && ((GdLayerHighway) panel).isShowFarSA())
                isHideLane = true;
        }
        // isDisplayLane adds further conditions, so the lane panel shows only when none of the
        // hide conditions above apply.
        if (isHideLane || !isDisplayLane()) {
            mModuleMgr.setModuleVisible(MDLaneInformationEx.class, false);
        } else {
            mModuleMgr.setModuleVisible(MDLaneInformationEx.class, true);
        }
        // Only flag 4, sent by BaseGDModule.onReciveMsg, switches modules; other flags only
        // refresh the reminder and lane visibility.
        if (flag == 4) {
            switchMD();
        }
    }

    /**
     * True only with at least one lane, outside MDFullJV and with the angle bar collapsed, so a
     * full junction view never shows lanes.
     */
    protected boolean isDisplayLane() {
        return mGdJv.getNumOfLanes() > 0 && !(this instanceof MDFullJV) && !isAngleBarExpand();
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        super.onReciveMsg(msgID, param);
    }

    /**
     * Leaving works by re-running the switch, which hides this module in favour of whatever the
     * current state selects.
     */
    protected void exitCurModule() {
        switchMD();
    }

    /**
     * Hides the lane panel and this module without showing a replacement; used by gdEnd.
     */
    private void hiddenSlaveModule() {
        mModuleMgr.setModuleVisible(MDLaneInformationEx.class, false);
        mModuleMgr.setModuleVisible(this, false);
    }

    private void switchMD() {
        boolean isFullJV = false;
        boolean isTunnel = mLocApi.isTunnel();
        // Any one of these conditions falls back to plain navigation, so an expanded angle bar
        // also suppresses the junction view.
        if (CldGuide.isPassBridgeJv() || !CldGuide.isDisplayJvPic() || isAngleBarExpand())
        {
            switchTo(MDNavigating.class);
            if (1 == JVShowToHide) {
                CldMapApi.setMapCursorMode(0);
            }
            JVShowToHide = 0;
        } else {
            // Type 3 selects MDFullJV; every other type, 1 included, selects MDHalfJVMap.
            if (mGdJv.getType() == 3) {
                switchTo(MDFullJV.class);
                isFullJV = true;
            } else if (mGdJv.getType() == 1) {
                switchTo(MDHalfJVMap.class);
            } else {
                switchTo(MDHalfJVMap.class);
            }
            JVShowToHide = 1;
        }
        // Road name is hidden in full JV and in tunnels; in the home mode it shows only outside
        // the whole-route sub mode and while MDContinueNavi is hidden.
        if (isFullJV) {
            mModuleMgr.setModuleVisible(MDRoadName.class, false);
        } else {
            if (!mModuleMgr.getModuleVisible(MDLaneInformationEx.class)) {
            }
            if (isTunnel) {
                mModuleMgr.setModuleVisible(MDRoadName.class, false);
            } else if (mFragment instanceof CldModeHome) {
                if (!((CldModeHome) mFragment).isWholeRouteSubMode() && !mFragment.getModuleMgr().getModuleVisible(MDContinueNavi.class)) {
                    mModuleMgr.setModuleVisible(MDRoadName.class, true);
                }
            } else {
                mModuleMgr.setModuleVisible(MDRoadName.class, true);
            }
        }
        // In a tunnel, a visible MDContinueNavi keeps the inertia module hidden; otherwise inertia
        // is shown only once on entry, which also hides the road name and puts it in tunnel mode.
        // Leaving the tunnel swaps them back only if inertia was visible.
        if (isTunnel) {
            if (mModuleMgr.getModuleVisible(MDContinueNavi.class)) {
                mModuleMgr.setModuleVisible(MDInertia.class, false);
            } else if (!mModuleMgr.getModuleVisible(MDInertia.class)) {
                mModuleMgr.setModuleVisible(MDInertia.class, true);
                mModuleMgr.setModuleVisible(MDRoadName.class, false);
                if (mModuleMgr.getModule(MDRoadName.class) != null) {
                    mModuleMgr.getModule(MDRoadName.class).switchTunnelMode(true);
                }
            }
        } else {
            if (mModuleMgr.getModuleVisible(MDInertia.class)) {
                mModuleMgr.setModuleVisible(MDInertia.class, false);
                mModuleMgr.setModuleVisible(MDRoadName.class, true);
            }
        }
    }

    /**
     * Compares exact class names, so switching to the module already shown does nothing, and
     * MDMore and MDNavigationEnd never switch away. MDFullJV switching to MDHalfJVMap still
     * switches, even though it extends MDHalfJVMap.
     */
    private void switchTo(Class<? extends HMIModule> class1) {
        final String clsStrHere = this.getClass().getName();
        if (clsStrHere.equals(class1.getName()) || clsStrHere.equals(MDMore.class.getName())
                || clsStrHere.equals(MDNavigationEnd.class.getName()))
            return;
        mModuleMgr.setModuleVisible(this, false);
        mModuleMgr.setModuleVisible(class1, true);
    }

    protected void startEmu() {
        HFModesManager.createMode(CldModeEmu.class);
    }

    /**
     * Stops the emulator only if it is running, but always returns from the current mode.
     */
    protected void stopEmu() {
        if (pEmuApi.isInEmu()) pEmuApi.stop();
        HFModesManager.returnMode();
    }

    /**
     * Hides this module and lanes, forces a map redraw, then asks the home mode to recheck its
     * mode and the right toolbar to refresh.
     */
    protected void gdEnd() {
        hiddenSlaveModule();
        mMapWidget.update(true);
        HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null,
                null);
        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ,
                null, null);
    }

    @Override
    public String getLayFileName() {
        return null;
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
    }

    /**
     * Returns 1 in landscape (width greater than height); otherwise it defers to the parent.
     */
    @Override
    protected int onAffectMapRect() {
        if (HFModesManager.getScreenWidth() > HFModesManager.getScreenHeight()) {
            return 1;
        }
        return super.onAffectMapRect();
    }
}
