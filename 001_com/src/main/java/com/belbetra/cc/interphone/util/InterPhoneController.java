/*
 * Decides whether voice chat may run by checking conditions in a fixed order: the server switch,
 * the account login, an optional readiness flag, and the project config switch. The first check
 * that fails logs its reason and yields false, and the result is true only when every check
 * passes. One eager singleton holds the readiness flag, which starts false.
 */
package com.belbetra.cc.interphone.util;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.interphone.bean.InterPhoneSwitch;

/**
 * 语聊总开关控制类
 */
public class InterPhoneController {
    private static InterPhoneController instance = new InterPhoneController();

    private boolean isSatisfyInterPhone = false;//是否满足语聊测试条件

    private InterPhoneController() {
    }

    public static InterPhoneController getInstance() {
        return instance;
    }

    /**
     * 判断语聊总开关是否打开
     *
     * @return
     */
    public boolean isGlobalOpen() {
        // The public check always tests login and never tests the readiness flag, so
        // isSatisfyInterPhone has no effect through this path.
        return isGlobalOpen(true, false);
    }
    public static String GLOBAL_SWITCH_CLOSE_WARNING = " global switch is close";
    /**
     * 判断语聊总开关是否打开
     *
     * @param isCheckKAccountLogin      是否检测通行证登录状态
     * @param isCheckSatisfyInterPhone  是否必须满足语聊条件
     * @return
     */
    private boolean isGlobalOpen(boolean isCheckKAccountLogin, boolean isCheckSatisfyInterPhone) {
        boolean result = false;
        InterPhoneSwitch swt = InterPhoneSwitch.CLOSE;//请求开关结果：默认为关闭
        int svrSwitch = InterPhoneUtils.getSwitch();
        // Only a server value of exactly 1 opens the switch; 0, a negative value or any other
        // number leaves it CLOSE and returns false before the other checks run.
        if (svrSwitch == 1) {//请求开关结果：1的时候设置开
            swt = InterPhoneSwitch.OPEN;
        }
        if (!swt.isOpen()) {//服务器开关
            InterPhoneUtils.logw("[InterPhoneController#isGlobalOpen] interPhoneSwitch is close,,so global switch is close");
            return result;
        }

        if (isCheckKAccountLogin) {//通行证是否登录
            boolean loginKAccount = InterPhoneUtils.isLoginKAccount();
            if (!loginKAccount) {
                InterPhoneUtils.logw("[InterPhoneController#isGlobalOpen] kAccount is not login,so global switch is close");
                return result;
            }
        }
        if (isCheckSatisfyInterPhone && !isSatisfyInterPhone) {
            InterPhoneUtils.logw("[InterPhoneController#isGlobalOpen] not satisfy interPhone,so global switch is close");
            return result;
        }
        // The project switch is checked last, so a closed server switch is the reason logged even
        // when the project switch is also off.
        boolean isNeedInterPhone = CldConfig.getIns().isNeedInterPhone();//默认工程开关
        if (!isNeedInterPhone) {
            InterPhoneUtils.logw("[InterPhoneController#isGlobalOpen] the default switch in project config  is close,\n(you can modify the switch state in  ProjConfig.java)\nso global switch is close");
            return result;
        }
        result = true;
        return result;
    }

}
