/*
 * Runs the top-left navigation bar: it loads NavigationBar.lay with one child layer, "ModeLayer",
 * and routes that layer's taps to the mine mode, the search mode or the voice and one-key-call
 * flows. onBindCtrl registers every Widgets constant under its ordinal, and onClick turns a widget
 * id back into a constant with toEnum, so the two must stay in step. The same bind step reads
 * CldConfig flags to pick the voice button's drawables or hide it, and the separator's visibility
 * then picks the background drawable. onActive and incoming messages drive the unread-message dot,
 * the avatar refresh and the guide popup, and each click path records a CldNvStatistics event.
 */
package com.belbetra.cc.scene.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import cld.navi.voice.utils.CldVoiceRobotUtil;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.scene.mine.MDKeyHomeToast;
import com.belbetra.cc.scene.navi.MDApproachSearch;
import com.belbetra.cc.scene.navi.MDLayerOpen;
import com.belbetra.cc.scene.navi.MDNavigationBG;
import com.belbetra.cc.scene.navi.MDSourceOpen;
import com.belbetra.cc.scene.navi.MDTheAngletoolBarNew;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.scene.upgrade.MDDownloadTip;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.sdk.PopupWindow;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.setting.CldSetting;

/**
 * 
 * 描述:导航条控件
 * <p>
 */
public class MDNavigationBar extends HMIAutoModule implements
        HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Avatar image, bound from the layer widget "imgMenus" and redrawn in onUpdate.
     */
    HFImageWidget imgHead;

    /**
     * Unread-message dot: hidden at bind, then shown by onActive when the count is above zero or
     * by the new-message-count message.
     */
    HFImageWidget imgRed;

    /**
     * Anchor widget for the "Use4" guide popup shown in onReciveMsg.
     */
    HFButtonWidget btnMenus;
    /**
     * Kept as a field so message 2179 can replay a tap through onClick; it stays null until the
     * ModeLayer is bound.
     */
    HFButtonWidget btnTnc;

    /**
     * 构造函数
     */
    public MDNavigationBar(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    /**
     * 导航条控件控件
     * 
     *
     */
    enum Widgets {
        // 工具条控件
        btnMenus, btnBGNavigation, btnTNC, imgTNC, imgSearch, lblInputBox;

        /**
         * Maps an id to a constant by ordinal, matching the ids given in onBindCtrl; for example,
         * id 1 gives btnBGNavigation, and an id outside 0 to 5 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }

    @Override
    public String getLayFileName() {
        return "NavigationBar.lay";
    }

    @Override
    public void onLoadChildLayer() {
        // The only child layer, and the only one onBindCtrl acts on.
        addChildLayer("ModeLayer");
    }

    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType,
            HMIModule targetModule) {
        // 工具条动画
        return CldModeUtils.setModuleAnim(whenType, targetModule, 1);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(layerName, layerAttr);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Layers with any other name are ignored here.
        if (layer.getName().equals("ModeLayer")) {
            // 绑监听
            for (Widgets item : Widgets.values()) {
                // Each constant's name must match a widget name in the layer, and its ordinal
                // becomes the widget id that onClick reads.
                layer.bindWidgetListener(item.name(), item.ordinal(), this);
            }
            HFButtonWidget btnBGNavigation = layer.getButton(Widgets.btnBGNavigation.name());
            HFImageWidget imgLine = layer.getImage("imgLine");
            HFImageListWidget imgTNC = layer.getImageList(Widgets.imgTNC.name());
            btnTnc = layer.getButton(Widgets.btnTNC.name());
            imgRed = layer.getImage("imgRed");
            imgRed.setVisible(false);
            imgHead = layer.getImage("imgMenus");
            btnMenus = layer.getButton("btnMenus");
            // If either the Okh flag or the rearview flag is set, the voice icon gets drawable
            // 40120. Otherwise inner voice gets 40230 for all four states, and with neither flag
            // the button, its separator and its icon are hidden.
            if(CldConfig.getIns().isNeedOkh() || CldConfig.getIns().isRearviewRes()){
                CldModeUtils.setWidgetDrawable(imgTNC, 40120);
            }else {
                if (CldConfig.getIns().isNeedInnerVoice()){
                    CldModeUtils.setWidgetDrawableEx(imgTNC, new int[]{40230, 40230, 40230, 40230});
                }else {
                    // 隐藏语音按钮及分隔线
                    btnTnc.setVisible(false);
                    imgLine.setVisible(false);
                    imgTNC.setVisible(false);
                }
            }
            // This runs after the branch above and overrides it; for example, with isNeedOkh and
            // isDemoShow both true, the icon first gets 40120 and then is replaced with 40230.
            if (CldConfig.getInnerConfig().isDemoShow()||CldConfig.getIns().isNeedInnerVoice()) {
                CldModeUtils.setWidgetDrawableEx(imgTNC, new int[]{40230, 40230, 40230, 40230});
            }
            // The separator is hidden only by the no-voice branch above, so the background gets
            // 40200 beside a voice button and 40220 without one.
            if (imgLine.getVisible()) {
                CldModeUtils.setWidgetDrawable(btnBGNavigation, 40200);
            } else {
                CldModeUtils.setWidgetDrawable(btnBGNavigation, 40220);
            }
        }

    }

    @Override
    public void onActive(int flag) {
        super.onActive(flag);
        // Checked again on each activation, so the dot follows messages read while the module was
        // inactive.
        if (CldKMessageUtil.getInstance().getNewMessageCount() > 0) {
            imgRed.setVisible(true);
        } else {
            imgRed.setVisible(false);
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        // Anchored at the top-left corner and made to keep the same scale.
        moduleAttr.setLayoutGravity(Gravity.TOP | Gravity.LEFT);
        moduleAttr.setForceSameScale(true);
    }

    // 接收消息
    @SuppressWarnings("deprecation")
    @Override
    public void onReciveMsg(int iMsg, Object object) {
        // An avatar change, message 2080 or the connect message each rebuild the module through
        // updateModule.
        if (iMsg == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE || iMsg == 2080 || iMsg == KCenterUtil.MSG_ID_CONNECT_XIAOKAI) {
            updateModule();
        } else if (iMsg == CldModeUtils.CLDMessageId.MSG_ID_M_NEW_MSG_COUNT) {
            // Shows the dot without checking the count, since the message itself reports new
            // messages.
            imgRed.setVisible(true);
        } else if (iMsg == 2179) {
            // Going through onClick means this message takes exactly the btnTNC branch a real tap
            // would take.
            if (btnTnc != null) {
                onClick(btnTnc);
            }
        } else if (iMsg == UsePopupWindowManager.MSG_SHOW_GUIDE) {

            // The guide is shown only while the setting "Use4" is false, which is also its default
            // when the setting is absent.
            boolean hide = CldSetting.getBoolean("Use4", false);
            if (!hide) {
                UsePopupWindowManager.getPopupWindow("Use4", btnMenus.getObject(), new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    @Override
    public void onUpdate(int flags) {
        super.onUpdate(flags);
        // Uses the smaller base scale so the photo is scaled evenly; for example, scales of 1.5
        // and 1.2 give 1.2.
        float scal = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
        // The border color is resolved through DayNightManageUtil from the day color resource.
        int color = DayNightManageUtil.getInstance().getColor(R.color.userphotoborder_day);
        MDChangeAvatar.refreshUserPhoto(imgHead, 2, color, scal, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(HFBaseWidget widget) {
        // The id is the enum ordinal assigned in onBindCtrl.
        int id = widget.getId();
        Widgets item = Widgets.toEnum(id);
        switch (item) {

        case btnMenus:

            // Opens the mine mode and hides any guide popup before logging the event.
            HFModesManager.createMode(CldModeMine.class);
            UsePopupWindowManager.hidePopupWindow();
            CldNvStatistics.onEvent("eMapCruiseMy_Event", "eMapCruiseMy_Event");
            break;
        // The search background, the search icon and the input label all share the search path.
        case btnBGNavigation:
        case imgSearch:
        case lblInputBox:
            Intent search_intent = new Intent();
            search_intent.setClass(HFModesManager.getContext(), CldModeSearch.class);
            HFModesManager.createMode(search_intent);
            UsePopupWindowManager.hidePopupWindow();
            // Logs a different event depending on whether a route is currently planned.
            if (CldRoute.isPlannedRoute()) {
                CldNvStatistics.onEvent("eNaviMoveMapSearch_Event", "eNaviMoveMapSearch_Event");
            } else {
                CldNvStatistics.onEvent("eMapCruiseSerch_Event", "eMapCruiseSerch_Event");
            }
            break;
        case btnTNC:
            // With inner voice, the tap starts the voice robot. Otherwise it goes to the account
            // or one-key-call handling below.
            if(CldConfig.getIns().isNeedInnerVoice()){
                CldVoiceRobotUtil.startVoiceRobot(mFragment.getActivity());
            }else {
                // If the CR app check holds, the user is not logged in and the package is
                // installed, the tap opens the personal info screen.
                if (KCenterUtil.getInstance().isCRApp()
                        && !CldKAccountUtil.getInstance().isLogined()
                        && KCenterUtil.getInstance().isPkgInstalled()) {
                    KCenterUtil.getInstance().enterPersonalInfo();
                } else {
                    if (CldConfig.getIns().isRearviewRes()) {
                        final String ppTmobile = CldCallNaviUtil.getPPtMobile();
                        // With no bound mobile number or no login, the tap opens the mine mode
                        // with dest_module 3. Otherwise it appends the key-home toast module.
                        if (TextUtils.isEmpty(ppTmobile) || !CldKAccountUtil.getInstance().isLogined()) { // 未绑定手机或未登录，进入我的模式
                            Intent it = new Intent();
                            it.setClass(HFModesManager.getContext(), CldModeMine.class);
                            it.putExtra("dest_module", 3);
                            HFModesManager.createMode(it);
                        } else {
                            mModuleMgr.appendModule(MDKeyHomeToast.class, null);
                        }
                        UsePopupWindowManager.hidePopupWindow();
                        CldNvStatistics.onEvent("eMapCruiseOneKeyCall_Event", "eMapCruiseOneKeyCall_Event");
                    }else {
                        // Same flow as the rearview branch, except that it does not hide the guide
                        // popup.
                        final String ppTmobile = CldCallNaviUtil.getPPtMobile();
                        if (TextUtils.isEmpty(ppTmobile) || !CldKAccountUtil.getInstance().isLogined()) { // 未绑定手机或未登录，进入我的模式
                            Intent it = new Intent();
                            it.setClass(HFModesManager.getContext(), CldModeMine.class);
                            it.putExtra("dest_module", 3);
                            HFModesManager.createMode(it);
                        } else {
                            mModuleMgr.appendModule(MDKeyHomeToast.class, null);
                        }
                        CldNvStatistics.onEvent("eMapCruiseOneKeyCall_Event", "eMapCruiseOneKeyCall_Event");
                    }
                }
            }
            break;

        default:
            break;
        }
    }

    // 模块是否已装载(由场景变换引起模块变动代码用到)
    @Override
    public boolean onModuleAttach() {
        // 如果空间足够就显示
        return mModuleMgr.hasEnoughSpace(this);
    }
    
    
    /**
     * The listed modules are left out of overlap checks against this bar, so they can share its
     * space; all other modules use the base rule.
     */
    @Override
	public boolean onCalcOverlapBefore(HMIModule newModule) {
    	// 以下模块不与导航栏计算覆盖
    	if (newModule instanceof MDNavigationBG
    			|| newModule instanceof MDSourceOpen
    			|| newModule instanceof MDLayerOpen
    			|| newModule instanceof MDApproachSearch
    			|| newModule instanceof MDDownloadTip
    			|| newModule instanceof MDTheAngletoolBarNew) {
    		return false;
    	}
		return super.onCalcOverlapBefore(newModule);
	}
}
