/*
 * Confirms activation and then leaves for the main scene CldSceneW. After the mode layer binds,
 * mhander counts down from 2 once per second and updates lblTip2 on each tick. When the count runs
 * out, it replaces the fragment without pushing it on the back stack. The experience and close
 * buttons make the same jump at once and cancel the countdown.
 */
package cld.proj.scene.startup.onlineregister;

import android.os.Handler;
import android.os.Message;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.startup.CldSceneW;
import com.belbetra.nv.ime.base.IKeyboardAction;

public class ProjMDSuccessful extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

    public static final String STR_MODULE_NAME = "Successful";
    private final int          TIMER_REFRESH     = 1;
    HFLabelWidget              lblTip2;

    /**
     * Seconds shown in the countdown; the label text is built from it on every tick.
     */
    private int                count             = 2;

    // Counts down once per second, then jumps to the main scene
    Handler                    mhander           = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TIMER_REFRESH:
                lblTip2.setText("(" + count + "S后自动跳转页面)");
                // Post-decrement trace: the ticks show 2, then 1, then 0. On the tick showing 0
                // the check fails, so the switch happens about three seconds after binding.
                if (count-- > 0) {
                    mhander.sendEmptyMessageDelayed(TIMER_REFRESH, 1000);
                } else {
                    // Pending ticks are cleared before leaving, so the fragment is replaced only
                    // once.
                    mhander.removeCallbacksAndMessages(null);
                    mFragment.replaceFragmentWithoutPushStack(CldSceneW.class, null);
                }
                break;
            default:
                break;
            }
        }
    };

    public ProjMDSuccessful(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
        setModuleWithMask(true);
    }

    @Override
    public void onClick(HFBaseWidget ctrl) {
        if (null == ctrl)
            return;

        int lCtrlID = ctrl.getId();

        switch (Widgets.toEnum(lCtrlID)) {
        case btnExperience:
        case btnClose:
            // Cancelling the countdown stops a queued tick from replacing the fragment a second
            // time.
            mhander.removeCallbacksAndMessages(null);
            mFragment.replaceFragmentWithoutPushStack(CldSceneW.class, null);
            break;
        default:
            break;
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        this.loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (null == layer)
            return;

        if ("ModeLayer".equals(layer.getName())) {
            // The close button comes from ModeLayer on CC builds and from CloseLayer on CR builds.
            if (ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CC)) {
                layer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
            }
            layer.bindWidgetListener(Widgets.btnExperience.name(), Widgets.btnExperience.ordinal(), this);

            lblTip2 = layer.getLabel(Widgets.lblTip2.name());
            // The countdown starts when the mode layer is bound, not when the module becomes
            // active.
            mhander.sendEmptyMessageDelayed(TIMER_REFRESH, 1000);
        }
        
        if (ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)) {
            if ("CloseLayer".equals(layer.getName())) {
                layer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
            }
        }
    }

    /**
     * Constant ordinals are the widget ids passed to bindWidgetListener and decoded by toEnum.
     */
    enum Widgets {
        none, 
        btnClose, 
        imgTip, 
        lblTip, 
        lblTip1, 
        lblTip2, 
        btnExperience, 
        Max;

        public static Widgets toEnum(int value) {
            return Widgets.values()[value];
        }
    }

    @Override
    public boolean isAutoHideIme() {
        return false;
    }
}
