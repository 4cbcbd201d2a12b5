/*
 * Shown after an automatic online registration fails, and it keeps retrying until registration
 * succeeds or the user leaves. The retry loop runs on mhander: TIMER_REFRESH starts a request
 * through ProjAutoOnlineRegisterHelper and a stepped spinning animation. GetLicenseCallback
 * answers with REGISTER_SUCCESS or REGISTER_FAIL, and a failure schedules the next TIMER_REFRESH
 * 10 seconds later. Success saves the license and replaces this module with ProjMDSuccessful. The
 * handler ignores every message while this module is not visible. The buttons allow manual
 * activation, an immediate retry, or exiting the app.
 */
package cld.proj.scene.startup.onlineregister;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Interpolator;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.kglicense.LicenseAPI;
import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ProjMDFailure extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

    public static final String     STR_MODULE_NAME     = "Failure";
    HFImageWidget   imgLoading;

    /**
     * Message codes shared by the handler and GetLicenseCallback; only the what field carries
     * meaning.
     */
    public final int MSG_APP_ONLINE_REGISTER_SUCCESS       = 50050;
    public final int MSG_APP_ONLINE_REGISTER_FAIL          = 50051;
    public final int MSG_APP_ONLINE_TIMER_REFRESH          = 50052;

    /**
     * Created with the default constructor, so it is bound to the Looper of the thread that
     * constructs the module. The callback's messages are therefore handled on that thread.
     */
    Handler mhander = new Handler() {
        public void handleMessage(Message msg) {
            // While the module is hidden, messages are consumed without effect, so the retry loop
            // stops until onActive schedules a new refresh.
            if (((HMIModuleFragment)HFModesManager.getCurrentMode()).getModuleMgr().getModuleVisible(ProjMDFailure.class)) {
                switch (msg.what) {
                case MSG_APP_ONLINE_REGISTER_SUCCESS:
                    if (true == isStartAnimator) {
                        imgLoading.setVisible(false);
                        isStartAnimator = false;
                        animator.cancel();
                    }
                    mModuleMgr.replaceModule(ProjMDFailure.this, ProjMDSuccessful.class);
                    
                    // Clearing all pending messages ensures no further refresh fires after the
                    // switch to ProjMDSuccessful.
                    mhander.removeCallbacksAndMessages(null);
                    break;
                case MSG_APP_ONLINE_REGISTER_FAIL:
                    if (true == isStartAnimator) {
                        isStartAnimator = false;
                        animator.cancel();
                        imgLoading.setVisible(false);
                    }
                    mhander.removeMessages(MSG_APP_ONLINE_REGISTER_FAIL);
                    // Each failure reschedules a single refresh 10000 ms later, which keeps the
                    // loop going.
                    mhander.sendEmptyMessageDelayed(MSG_APP_ONLINE_TIMER_REFRESH, 10000);
                    break;
                case MSG_APP_ONLINE_TIMER_REFRESH:
                    // When offline, no request is made. For example, a REFRESH while offline
                    // queues FAIL, starts the spinner and drops pending REFRESHes; FAIL then stops
                    // the spinner and schedules the next REFRESH in 10 seconds.
                    if (!CldNaviUtil.isNetConnected()) {
                        mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
                    } else {
                        ProjAutoOnlineRegisterHelper.getInstance().onlineRegister(new GetLicenseCallback());
                    }
                    
                    if (false == isStartAnimator) {
                        isStartAnimator = true;
                        imgLoading.setVisible(true);
                        animator.start();
                    }
                    
                    // Removing pending refreshes keeps at most one retry timer, including when
                    // btnRetry fires a refresh while one is already scheduled.
                    mhander.removeMessages(MSG_APP_ONLINE_TIMER_REFRESH);
                    break;
                default:
                    break;
                }
                
                super.handleMessage(msg);
            }
        }
    };
    
    /**
     * Tracks whether the animator is running, so start and cancel are called only once per state
     * change.
     */
    protected boolean            isStartAnimator     = false;
    protected ObjectAnimator     animator;

    public ProjMDFailure(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
        setModuleWithMask(true);

        // The first retry is scheduled from the constructor, 10 seconds after the module is
        // created.
        mhander.sendEmptyMessageDelayed(MSG_APP_ONLINE_TIMER_REFRESH, 10000);
    }
    
    @Override
    public void onActive(int switchTag) {
        super.onActive(switchTag);
        isStartAnimator = false;
        // On switchTag 2 the timer restarts with a full 10-second delay, replacing any pending
        // refresh.
        if (switchTag == 2) {
            mhander.removeMessages(MSG_APP_ONLINE_TIMER_REFRESH);
            
            mhander.sendEmptyMessageDelayed(MSG_APP_ONLINE_TIMER_REFRESH, 10000);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        
        // The pending refresh message is left in place here; the visibility check in handleMessage
        // makes it inert.
        if (true == isStartAnimator) {
            isStartAnimator = false;
            animator.cancel();
        }
    }
    
    @Override
    public void onClick(HFBaseWidget ctrl) {
        if (null == ctrl)
            return;
        int lCtrlID = ctrl.getId();
        switch (Widgets.toEnum(lCtrlID)) {
        case btnManual:
            // Manual activation replaces this module, so its handler stops acting once it is no
            // longer visible.
            mModuleMgr.replaceModule(ProjMDFailure.this, ProjMDActivationNew.class);
            break;
        case btnRetry:
            // Runs a refresh immediately instead of waiting for the timer.
            mhander.sendEmptyMessage(MSG_APP_ONLINE_TIMER_REFRESH);
            
            break;
        case btnClose:
            CldModeUtils.exitApp();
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
            // On CC builds the close button is in ModeLayer; on CR builds it is bound from
            // CloseLayer further down.
            if (ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CC)) {
                layer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
            }
            layer.bindWidgetListener(Widgets.btnRetry.name(), Widgets.btnRetry.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnManual.name(), Widgets.btnManual.ordinal(), this);

            imgLoading = layer.getImage(Widgets.imgLoading.name());
            imgLoading.setVisible(false);
            // One full turn takes 1500 ms and repeats until it is cancelled.
            animator = ObjectAnimator.ofFloat(imgLoading.getObject(), "rotation", 0f, 360f).setDuration(1500L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Rotate in discrete steps instead of continuously
            animator.setInterpolator(new Interpolator() {
                public float getInterpolation(float input) {
                    // With TIMES of 9, progress snaps to ninths, giving 40-degree jumps about
                    // every 167 ms. For example, input 0.5 gives floor(4.5)/9 = 4/9, so the image
                    // stays at 160 degrees.
                    return (float) Math.floor(input * TIMES) / TIMES;
                }
            });
        }
        
        if (ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)) {
            if ("CloseLayer".equals(layer.getName())) {
                layer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
            }
        }
    }

    private final static int TOTAL = 360;
    private final static int ANGLE = 40;
    /**
     * 360 / 40 = 9 steps per revolution. ANGLE must divide TOTAL evenly, or the integer division
     * drops the remainder.
     */
    private final static int TIMES = TOTAL / ANGLE;

    /**
     * Ordinals serve as widget ids for bindWidgetListener and toEnum, so the order must not
     * change.
     */
    enum Widgets {
        none, 
        btnClose, 
        imgTip, 
        lblTip, 
        lblTip1, 
        btnRetry, 
        btnManual, 
        imgLoading, 
        Max;

        public static Widgets toEnum(int value) {
            return Widgets.values()[value];
        }
    }

    @Override
    public boolean isAutoHideIme() {
        return false;
    }
    
    private class GetLicenseCallback implements LicenseAPI.IGetLicenseCallback{
        @Override
        public void getLicenseCallback(int errorCode, String errorMsg, String license, String deviceCode) {
            // Only errorCode 1 is treated as success. The returned license is still checked
            // locally before anything is saved.
            if (errorCode == 1) {
                boolean bRet = OsalAPI.checkLicense(license);
                if (!bRet) {
                    mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
                } else {
                    OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(), license);
                    CldSetting.put("cld_license", license);
                    OsalAPI.saveLicense4MapVer(license);
                    CldNaviSNInfo.saveNaviSNInfo(license);
                    
                    mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_SUCCESS);
                }
            } else {
                mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
                // Failure details are logged after posting FAIL. The message is handled later on
                // the handler's thread.
                CldLog.e(errorCode+";"+errorMsg+";"+deviceCode);
            }
        }
    }
}
