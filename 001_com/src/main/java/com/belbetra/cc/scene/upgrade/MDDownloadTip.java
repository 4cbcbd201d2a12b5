/*
 * Shows a top-anchored, masked tip card, built from the "HomeToast" layout, that prompts the user
 * to download offline maps. onBindCtrl looks up the widgets in the "ModeLayer" layer, sets the tip
 * text and gives each widget an id equal to its DownloadTipWidgets ordinal. onClick maps that id
 * back to the enum to choose an action. Closing stores the "map_downloadtip" setting and hides the
 * card, and the check button hides it and opens the mine mode at its city list. The layout also
 * carries home-bar widgets (search, voice, menu, avatar, red dot), which this module handles and
 * refreshes as well.
 */
package com.belbetra.cc.scene.upgrade;

import android.content.Intent;
import android.view.Gravity;

import cld.navi.voice.utils.CldVoiceRobotUtil;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.setting.CldSetting;

public class MDDownloadTip extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public static final String LAYFILE_NAME = "HomeToast";
    /**
     * Red dot driven by onActive and onReciveMsg; it starts hidden after binding.
     */
    HFImageWidget imgRed;
    HFImageWidget imgHead;
    public HFLabelWidget lblTip;
    public HFLabelWidget lblContent;
    public HFButtonWidget btnCheck;
    public HFButtonWidget btnClose;

    public MDDownloadTip(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
        setTopModule(true);
        setModuleWithMask(true);
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        // Anchors the card at the top-left corner of the screen.
        moduleAttr.setLayoutGravity(Gravity.TOP | Gravity.LEFT);
        moduleAttr.setForceSameScale(true);

    }

    @Override
    protected int onAffectMapRect() {
        return 2;
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        // A null widget is ignored. The id is the ordinal set in onBindCtrl, and an id outside
        // 0..9 makes toEnum throw ArrayIndexOutOfBoundsException.
        if (widget != null) {
            int widgetId = widget.getId();
            DownloadTipWidgets element = DownloadTipWidgets.toEnum(widgetId);
            switch (element) {
            // Closing records "map_downloadtip" as true before hiding, and onKeyBack takes this
            // same path.
            case btnClose:
                CldSetting.put("map_downloadtip", true);
                mModuleMgr.setModuleVisible(MDDownloadTip.class, false);
                break;
            // Unlike close, this path leaves "map_downloadtip" unset, so only the card is hidden
            // before the city list opens.
            case btnCheck:
                mModuleMgr.setModuleVisible(MDDownloadTip.class, false);
                Intent intent4 = new Intent();
                intent4.setClass(HFModesManager.getContext(), CldModeMine.class);
                intent4.putExtra("dest_module", 4);
                intent4.putExtra("show_citylist", 1);
                HFModesManager.createMode(intent4);
                break;
            // The three search entry points share one path: dismiss any usage popup, open the
            // search mode, then log a statistics event that depends on whether a route is already
            // planned.
            case btnBGNavigation:
            case lblInputBox:
            case imgSearch:
                UsePopupWindowManager.hidePopupWindow();
                Intent intent1 = new Intent();
                intent1.setClass(HFModesManager.getContext(), CldModeSearch.class);
                HFModesManager.createMode(intent1);
                if (CldRoute.isPlannedRoute()) {
                    CldNvStatistics.onEvent("eNaviMoveMapSearch_Event",
                            "eNaviMoveMapSearch_Event");
                } else {
                    CldNvStatistics.onEvent("eMapCruiseSerch_Event",
                            "eMapCruiseSerch_Event");
                }
                break;
            case btnTNC:
                CldVoiceRobotUtil.startVoiceRobot(mFragment.getActivity());
                break;
            case btnMenus:
                UsePopupWindowManager.hidePopupWindow();
                HFModesManager.createMode(CldModeMine.class);
                CldNvStatistics.onEvent("eMapCruiseMy_Event", "eMapCruiseMy_Event");
                break;
            default:
                break;
            }
        }
    }

    @Override
    public String getLayFileName() {
        return LAYFILE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Only the "ModeLayer" layer is bound; other child layers loaded by loadAllChildLayer are
        // left as they are.
        if (layer.getName().equals("ModeLayer")) {
            this.btnClose = layer.getButton(DownloadTipWidgets.btnClose.name());
            this.btnCheck = layer.getButton(DownloadTipWidgets.btnCheck.name());
            // Ids equal the enum ordinals so onClick can convert a clicked widget back with
            // toEnum; reordering the enum changes every id.
            this.btnClose.setId(DownloadTipWidgets.btnClose.ordinal());
            this.btnCheck.setId(DownloadTipWidgets.btnCheck.ordinal());

            this.lblContent = layer.getLabel(DownloadTipWidgets.lblContent.name());
            this.lblTip = layer.getLabel(DownloadTipWidgets.lblTip.name());
            this.lblTip.setText("离线地图下载");
            this.lblContent.setText("离线地图下载后，没网出行全靠它。");
            btnClose.setOnClickListener(this);
            btnCheck.setOnClickListener(this);
            // Registers this module as listener for every enum entry by name, with its ordinal as
            // id, covering the labels and images as well as the two buttons.
            DownloadTipWidgets[] items = DownloadTipWidgets.values();
            for (DownloadTipWidgets item : items) {
                layer.bindWidgetListener(item.name(), item.ordinal(), this);
            }
            imgRed = layer.getImage("imgRed");
            imgRed.setVisible(false);
            imgHead = layer.getImage("imgMenus");
            layer.getButton(DownloadTipWidgets.btnTNC.name()).setVisible(false);
            HFButtonWidget btnBGNavigation = layer
                    .getButton(DownloadTipWidgets.btnBGNavigation.name());
            HFImageWidget imgLine = layer.getImage("imgLine");
            HFImageListWidget imgTNC = layer.getImageList("imgTNC");
            layer.getButton(DownloadTipWidgets.btnTNC.name());
            this.imgRed = layer.getImage("imgRed");
            this.imgRed.setVisible(false);
            this.imgHead = layer.getImage("imgMenus");

            // imgTNC gets one default drawable, replaced by a four-state set when the demo or
            // inner-voice config is on.
            CldModeUtils.setWidgetDrawable(imgTNC, 40120);
            if (CldConfig.getInnerConfig().isDemoShow() || CldConfig.getIns().isNeedInnerVoice()) {
                CldModeUtils.setWidgetDrawableEx(imgTNC, new int[] {40230, 40230, 40230, 40230});
            }
            // The navigation background drawable depends on whether the layout shows imgLine.
            if (imgLine.getVisible()) {
                CldModeUtils.setWidgetDrawable(btnBGNavigation, 40200);
            } else {
                CldModeUtils.setWidgetDrawable(btnBGNavigation, 40220);
            }
        }
    }

    @Override
    public boolean onKeyBack() {
        // Back is treated as a close click, so the setting is stored too, and returning true
        // consumes the key.
        onClick(btnClose);
        return true;
    }

    @Override
    public void onActive(int isactive) {
        super.onActive(isactive);
        // The dot shows when "user_cancled" is set or the new message count is above zero;
        // otherwise it is hidden, which also undoes an earlier onReciveMsg.
        if (CldSetting.getBoolean("user_cancled", false)) {
            imgRed.setVisible(true);
        } else {
            if (CldKMessageUtil.getInstance().getNewMessageCount() > 0) {
                imgRed.setVisible(true);
            } else {
                imgRed.setVisible(false);
            }
        }
    }

    @Override
    public void onReciveMsg(int msgid, Object param) {
        // Red-point and new-message notices only ever turn the dot on; onActive is where it can be
        // cleared.
        if (msgid == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE) {
            updateModule();
        } else if (msgid == ApkUtil.SHOW_RED_POINT || msgid == CldModeUtils.CLDMessageId.MSG_ID_M_NEW_MSG_COUNT) {
            this.imgRed.setVisible(true);
        }
    }

    @Override
    public void onUpdate(int updType) {
        super.onUpdate(updType);
        // The smaller of the two base scales is used for the avatar redrawn into imgHead.
        float scal = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
        MDChangeAvatar.refreshUserPhoto(imgHead, 2, 0xccffffff, scal, false);
    }

    /**
     * Constant order fixes the widget ids (btnClose is 0, lblInputBox is 9), and the names must
     * match the layout's widget names because binding looks them up by name().
     */
    enum DownloadTipWidgets {
        btnClose, lblTip, lblContent, btnCheck, btnMenus, btnBGNavigation, btnTNC, imgTNC, imgSearch, lblInputBox;
        public static DownloadTipWidgets toEnum(int val) {
            return values()[val];
        }
    }
}
