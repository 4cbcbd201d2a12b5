/*
 * Carries a logged-in user's session, ids, credentials, login status, growth values and a nested
 * CldSapKAParm.CldUserInfo in memory. It can be filled through setters, through the all-arguments
 * constructor, or rebuilt from a stored CldDbLoginUserInfoBp row, which reverses that class's
 * copying constructor. The nested user info is created with the object so the row constructor can
 * fill it through its setters.
 */
package com.belbetra.nv.backup;

import com.belbetra.ols.sap.bean.CldSapKAParm;

public class CldLoginUserInfoBp {

    private String session; //会话ID

    private long duid; //设备ID

    private long kuid; //好易用户ID

    private String loginName; //登录ID(用户名)

    private String loginPwd; //登录密码

    /**
     * Only the no-arg constructor keeps this default of 1. Both other constructors overwrite it
     * with the passed or stored value.
     */
    private int pwdtype = 1; //0代表使用明文密码，1表示使用加密密码方式

    /**
     * Created eagerly so getUserInfo() is non-null on a fresh instance. A null set later would
     * make CldDbLoginUserInfoBp's copying constructor throw a NullPointerException.
     */
    private CldSapKAParm.CldUserInfo cldUserInfo = new CldSapKAParm.CldUserInfo(); //用户详情信息

    private int growthday; //已注册成长天数

    private int integral; //用户累积好积分

    private int growthlevel;

    /**
     * Read and written only through setLoginStatus and getLoginStatus. It is copied to and from
     * the row's loginStatus column.
     */
    private int LoginStatus; //当前用户登录状态

    public void setSession(String pSession) {
        this.session = pSession;
    }

    public String getSession() {
        return session;
    }

    public void setDuid(long pDuid) {
        this.duid = pDuid;
    }

    public long getDuid() {
        return duid;
    }

    public void setKuid(long pKuid) {
        this.kuid = pKuid;
    }

    public long getKuid() {
        return kuid;
    }

    public void setLoginName(String pLoginName) {
        this.loginName = pLoginName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginPwd(String pLoginPwd) {
        this.loginPwd = pLoginPwd;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setPwdtype(int pPwdtype) {
        this.pwdtype = pPwdtype;
    }

    public int getPwdtype() {
        return pwdtype;
    }

    /**
     * Stores the passed reference itself, so later changes to pUserInfo show through
     * getUserInfo().
     */
    public void setUserInfo(CldSapKAParm.CldUserInfo pUserInfo) {
        this.cldUserInfo = pUserInfo;
    }

    public CldSapKAParm.CldUserInfo getUserInfo() {
        return cldUserInfo;
    }

    public void setGrowthday(int pGrowthday) {
        this.growthday = pGrowthday;
    }

    public int getGrowthday() {
        return growthday;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getIntegral() {
        return integral;
    }

    public void setGrowthlevel(int growthlevel) {
        this.growthlevel = growthlevel;
    }

    public int getGrowthlevel() {
        return growthlevel;
    }

    public CldLoginUserInfoBp() {
    }

    /**
     * Stores cldUserInfo by reference with no null check, replacing the eagerly created instance.
     * Passing null leaves getUserInfo() returning null.
     */
    public CldLoginUserInfoBp(String session, long duid, long kuid, String loginName,
            String loginPwd, int pwdtype, int pLoginStatus, CldSapKAParm.CldUserInfo cldUserInfo,
            int growthday, int integral, int growthlevel) {
        super();
        this.session = session;
        this.duid = duid;
        this.kuid = kuid;
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.pwdtype = pwdtype;
        this.LoginStatus = pLoginStatus;
        this.cldUserInfo = cldUserInfo;
        this.growthday = growthday;
        this.integral = integral;
        this.growthlevel = growthlevel;
    }

    public void setLoginStatus(int loginStatus) {
        LoginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return LoginStatus;
    }

    /**
     * Rebuilds from a database row by reading its package-private fields, so it works only inside
     * com.belbetra.nv.backup.
     */
    public CldLoginUserInfoBp(CldDbLoginUserInfoBp CldDbLoginUserInfoBp) {
        this.session = CldDbLoginUserInfoBp.session; //会话ID

        this.duid = CldDbLoginUserInfoBp.duid; //设备ID

        this.kuid = CldDbLoginUserInfoBp.kuid; //好易用户ID

        this.loginName = CldDbLoginUserInfoBp.loginName; //登录ID(用户名)

        this.loginPwd = CldDbLoginUserInfoBp.loginPwd; //登录密码

        this.pwdtype = CldDbLoginUserInfoBp.pwdtype; //0代表使用明文密码，1表示使用加密密码方式

        this.LoginStatus = CldDbLoginUserInfoBp.loginStatus;

        // Field initialisers run before this body, so cldUserInfo already holds a fresh
        // CldUserInfo for these setters to fill. Each ui column maps back onto the property it was
        // copied from.
        this.cldUserInfo.setLoginName(CldDbLoginUserInfoBp.uiloginName);
        this.cldUserInfo.setUserName(CldDbLoginUserInfoBp.uiuserName);
        this.cldUserInfo.setUserAlias(CldDbLoginUserInfoBp.uiuserAlias);
        this.cldUserInfo.setEmail(CldDbLoginUserInfoBp.uiemail);
        this.cldUserInfo.setEmailBind(CldDbLoginUserInfoBp.uiemailBind);
        this.cldUserInfo.setMobile(CldDbLoginUserInfoBp.uimobile);
        this.cldUserInfo.setMobileBind(CldDbLoginUserInfoBp.uimobileBind);
        this.cldUserInfo.setSex(CldDbLoginUserInfoBp.uisex);
        this.cldUserInfo.setQq(CldDbLoginUserInfoBp.uiqq);
        this.cldUserInfo.setCardType(CldDbLoginUserInfoBp.uicardType);
        this.cldUserInfo.setCardCode(CldDbLoginUserInfoBp.uicardCode);
        this.cldUserInfo.setUserLevel(CldDbLoginUserInfoBp.uiuserLevel);
        this.cldUserInfo.setVip(CldDbLoginUserInfoBp.uivip);
        this.cldUserInfo.setStatus(CldDbLoginUserInfoBp.uistatus);
        this.cldUserInfo.setRegTime(CldDbLoginUserInfoBp.uiregTime);
        this.cldUserInfo.setRegIp(CldDbLoginUserInfoBp.uiregIp);
        this.cldUserInfo.setRegAppid(CldDbLoginUserInfoBp.uiregAppid);
        this.cldUserInfo.setUpdateTime(CldDbLoginUserInfoBp.uiupdateTime);
        this.cldUserInfo.setLastLoginTime(CldDbLoginUserInfoBp.uilastLoginTime);
        this.cldUserInfo.setLastLoginIp(CldDbLoginUserInfoBp.uilastLoginIp);
        this.cldUserInfo.setLastLoginAppid(CldDbLoginUserInfoBp.uilastLoginAppid);
        this.cldUserInfo.setkBeans(CldDbLoginUserInfoBp.uikBeans);
        this.cldUserInfo.setAddress(CldDbLoginUserInfoBp.uiaddress);
        this.cldUserInfo.setPhotoPath(CldDbLoginUserInfoBp.uiphotoPath);
        this.cldUserInfo.setCustomVehicleNum(CldDbLoginUserInfoBp.uicustomVehicleNum);
        this.cldUserInfo.setCustomVehicleType(CldDbLoginUserInfoBp.uicustomVehicleType);

        this.growthday = CldDbLoginUserInfoBp.growthday; //已注册成长天数

        this.integral = CldDbLoginUserInfoBp.integral; //用户累积好积分

        this.growthlevel = CldDbLoginUserInfoBp.growthlevel;

    }

}
