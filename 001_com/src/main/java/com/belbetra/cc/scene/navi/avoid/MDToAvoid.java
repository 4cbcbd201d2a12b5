/*
 * Tip panel at the bottom centre, shown on top, whose label reads the saved-time text from
 * CldAvoidUtils.getTipContent. btnToAvoid imports the Acirt route with a toast and voice prompt,
 * and btnOnekeyBack only dismisses. Both buttons and every deactivation clear the display-tip
 * flag. A hide message posted 10 seconds after activation swaps this panel back for the MDAvoid
 * button.
 */
package com.belbetra.cc.scene.navi.avoid;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.sound.CldVoiceApi;

public class MDToAvoid extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Shared static id that other code can send to make the panel refresh its label through
     * updateModule.
     */
    public static int MSG_ID_UPDATE = CldMsgId.getAutoMsgID();

    public MDToAvoid(HMIModuleFragment module) {
        super(module);
        setPosReferMap(true);
        setTopModule(true);
    }

    enum Layer {
        ModeLayer, ToAvoid
    }

    enum Widgets {
        btnToAvoid, btnOnekeyBack, lblName;

        public static Widgets toEnum(int val) {
            // Maps a widget id back by ordinal, matching the ids bound in onBindCtrl.
            return values()[val];
        }
    }

    /**
     * Per-instance id for the delayed auto-hide posted in onActive.
     */
    private final int MSG_ID_HIDE = CldMsgId.getAutoMsgID();
    HFLabelWidget lblName;

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            int lCtrlID = widget.getId();
            switch (Widgets.toEnum(lCtrlID)) {

                case btnToAvoid:
                    mModuleMgr.setModuleVisible(MDToAvoid.class, false);
                    CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().importAcirtRoute();
                    CldToast.showToast(getContext(), CldAvoidUtils.SWITCH_LINE_TIPS);
                    CldVoiceApi.PlayVoice(CldAvoidUtils.SWITCH_LINE_TIPS,7);
                    CldAvoidUtils.setAcirtDisplayTip(false);
                    break;
                case btnOnekeyBack:
                    // Dismissing hides the tip and clears the tip flag, and leaves the route
                    // unchanged.
                    mModuleMgr.setModuleVisible(MDToAvoid.class, false);
                    CldAvoidUtils.setAcirtDisplayTip(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getLayFileName() {
        return "ToAvoid";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        attr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Only the ToAvoid layer has these widgets; lblName is assigned only here.
        if (layer.getName().equals(Layer.ToAvoid.name())) {
            bindWidgetListener(Widgets.btnToAvoid.name(),
                    Widgets.btnToAvoid.ordinal(), this);
            bindWidgetListener(Widgets.btnOnekeyBack.name(),
                    Widgets.btnOnekeyBack.ordinal(), this);
            lblName = layer.getLabel(Widgets.lblName.name());

        }

    }

    @Override
    public void onActive(int animation) {
        super.onActive(animation);
        // Posts MSG_ID_HIDE after 10 * 1000 ms, and it comes back through onReciveMsg.
        HFModesManager.sendMessageDelayed(null, MSG_ID_HIDE, null, null, 10 * 1000);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Clears the tip flag however the panel was hidden, including by the auto-hide.
        CldAvoidUtils.setAcirtDisplayTip(false);
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        //更新tips 使每次进来都刷出最新的
        lblName.setText(CldAvoidUtils.getTipContent());
    }

    @Override
    public void onReciveMsg(int msgId, Object msgParam) {
        super.onReciveMsg(msgId, msgParam);
        if (msgId == MSG_ID_UPDATE) {
            // Refreshes the label with the latest cached saved time.
            updateModule();
        } else if (msgId == MSG_ID_HIDE) {
            // 显示10秒后自动隐藏
            mModuleMgr.setModuleVisible(MDToAvoid.class, false);
            // Brings back the MDAvoid button, whose onActive hides this panel again.
            mModuleMgr.setModuleVisible(MDAvoid.class, true);
        }
    }
}
