/*
 * Floating button module over the map, anchored bottom-left, that offers a switch to the Acirt
 * route. Tapping btnIcon hides the button, imports the route, shows a toast, speaks the switch tip
 * and exits the module. Becoming active hides MDToAvoid, and its own show message swaps the button
 * back for the MDToAvoid tip, so the two modules do not stay on screen together through these
 * paths.
 */
package com.belbetra.cc.scene.navi.avoid;

import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.sound.CldVoiceApi;

public class MDAvoid extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    public MDAvoid(HMIModuleFragment module) {
        super(module);
        setBuoyModule(true);
        setPosReferMap(true);
    }

    enum Layer {
        ModeLayer, ToAvoid
    }

    enum Widgets {
        //buoy
        btnIcon;

        public static Widgets toEnum(int val) {
            // Turns a widget id back into the enum by ordinal, matching the ids given in
            // onBindCtrl; an id outside the enum range throws.
            return values()[val];
        }
    }

    /**
     * Message id taken from CldMsgId.getAutoMsgID() when each instance is built, and handled in
     * onReciveMsg.
     */
    private final int MSG_ID_SHOW_AVOID_TIPS = CldMsgId.getAutoMsgID();


    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            int lCtrlID = widget.getId();
            switch (Widgets.toEnum(lCtrlID)) {
                case btnIcon:
                    // Hides the button before the route import, so it is gone even while the new
                    // route is loading.
                    mModuleMgr.setModuleVisible(MDAvoid.class, false);
                    CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().importAcirtRoute();
                    CldToast.showToast(getContext(), CldAvoidUtils.SWITCH_LINE_TIPS);
                    CldVoiceApi.PlayVoice(CldAvoidUtils.SWITCH_LINE_TIPS,7);
                    exitModule();

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public String getLayFileName() {
        return "Avoid";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        attr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Widgets[] wgts = Widgets.values();
        for (Widgets w : wgts) {
            // Each widget's id is its ordinal, so toEnum in onClick depends on the enum order
            // staying the same in both places.
            layer.bindWidgetListener(w.name(), w.ordinal(), this);
        }
    }

    @Override
    public void onActive(int animation) {
        super.onActive(animation);
        // Activating the button always hides the tip module.
        mModuleMgr.setModuleVisible(MDToAvoid.class, false);

    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
    }

    @Override
    public void onReciveMsg(int msgId, Object msgParam) {
        super.onReciveMsg(msgId, msgParam);
        if (msgId == MSG_ID_SHOW_AVOID_TIPS) {
            mModuleMgr.setModuleVisible(MDToAvoid.class, true);
            mModuleMgr.setModuleVisible(MDAvoid.class, false);

        }
    }
}
