/*
 * Extends CldAppConfig with a project type and a screen sub type, which default to PUBLIC and
 * DEFAULT. The constructor sets the base project type to CC and fills the identifier fields.
 * ProjConfig.customInit later overwrites both type fields.
 */
package cld.proj.config;

import com.belbetra.cc.config.CldAppConfig;

public class ProjAppConfig extends CldAppConfig {

    public enum ProjCldAppType {
        /**
         * 公版
         */
        PUBLIC,
        ZHANGXUN,
        KAIYUE,
        FEIGE,
        HLYD,
        LUCHANG,
        ZHUOXINGWEI,
        ;
    }

    /**
     * 区别横屏，竖屏
     */
    public enum ProjCldAppSubType {
        DEFAULT,
        LANDSCAPE,
        PORTRAIT,
    }

    public ProjCldAppType CLD_APP_TYPE = ProjCldAppType.PUBLIC;
    public ProjCldAppSubType CLD_APP_SUB_TYPE = ProjCldAppSubType.DEFAULT;

    public ProjAppConfig() {
        /*
         * 工程类型，默认cc
         */
        CLD_TYPE = CldProjectType.CC;
        authCode = "YOUR_AUTH_CODE";
        appid = 24;
        apptype = 42;
        bussinessid = 5;

        CLD_APP_TYPE = ProjCldAppType.PUBLIC;
    }
}
