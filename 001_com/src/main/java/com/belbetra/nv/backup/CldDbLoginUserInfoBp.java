/*
 * Holds one login record flattened into a single table row: session, device and user ids,
 * credentials and login status, each property of the nested user details copied into its own
 * ui-prefixed column, then growth and points values. The copying constructor turns a
 * CldLoginUserInfoBp into a row for CldLoginUserInfoBpDB to save. CldLoginUserInfoBp's own
 * constructor reads these fields back to rebuild the in-memory object. Rows are looked up by
 * loginName, which carries @Id.
 */
package com.belbetra.nv.backup;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;

/**
 * 
 * 登录认证用户信息
 * 
 */
public class CldDbLoginUserInfoBp {

    /**
     * Fields are package-private and have no accessors, so only classes in this package, such as
     * CldLoginUserInfoBp and CldLoginUserInfoBpDB, can read a loaded row.
     */
    @Column(column = "session")
    String session; //会话ID

    @Column(column = "duid")
    long duid; //设备ID

    @Column(column = "kuid")
    long kuid; //好易用户ID

    @Column(column = "loginName")
    @Id
    String loginName;

    @Column(column = "loginPwd")
    String loginPwd;

    /**
     * Holds the plain-or-encrypted flag described in CldLoginUserInfoBp. Here it defaults to 0 on
     * a no-arg instance, not 1.
     */
    @Column(column = "pwdtype")
    int pwdtype;

    @Column(column = "loginStatus")
    int loginStatus;

    /**
     * The ui-prefixed columns from here to uicustomVehicleType mirror the nested CldUserInfo one
     * to one, because the row has no nested object. A new column must be added to both copying
     * constructors, here and in CldLoginUserInfoBp, or it is silently dropped in one direction.
     */
    @Column(column = "uiloginName")
    String uiloginName;

    @Column(column = "uiuserName")
    String uiuserName;

    @Column(column = "uiuserAlias")
    String uiuserAlias;

    @Column(column = "uiemail")
    String uiemail;

    @Column(column = "uiemailBind")
    int uiemailBind;

    @Column(column = "uimobile")
    String uimobile;

    @Column(column = "uimobileBind")
    int uimobileBind;

    @Column(column = "uisex")
    int uisex;

    @Column(column = "uiqq")
    String uiqq;

    @Column(column = "uicardType")
    int uicardType;

    @Column(column = "uicardCode")
    String uicardCode;

    @Column(column = "uiuserLevel")
    String uiuserLevel;

    @Column(column = "uivip")
    int uivip;

    @Column(column = "uistatus")
    int uistatus;

    @Column(column = "uiregTime")
    long uiregTime;

    @Column(column = "uiregIp")
    String uiregIp;

    @Column(column = "uiregAppid")
    int uiregAppid;

    /**
     * Unlike the long registration and last-login times, the update time is kept as a String,
     * matching what getUpdateTime returns.
     */
    @Column(column = "uiupdateTime")
    String uiupdateTime;

    @Column(column = "uilastLoginTime")
    long uilastLoginTime;

    @Column(column = "uilastLoginIp")
    String uilastLoginIp;

    @Column(column = "uilastLoginAppid")
    int uilastLoginAppid;

    @Column(column = "uikBeans")
    int uikBeans;

    @Column(column = "uiaddress")
    String uiaddress;

    @Column(column = "uiphotoPath")
    String uiphotoPath;

    @Column(column = "uicustomVehicleNum")
    String uicustomVehicleNum;

    @Column(column = "uicustomVehicleType")
    String uicustomVehicleType;

    @Column(column = "growthday")
    int growthday; //已注册成长天数

    @Column(column = "integral")
    int integral; //用户累积好积分

    @Column(column = "growthlevel")
    int growthlevel;

    /**
     * Leaves every column at its Java default, null or 0. That includes pwdtype 0, whereas
     * CldLoginUserInfoBp starts with 1.
     */
    public CldDbLoginUserInfoBp() {

    }

    /**
     * Flattens a CldLoginUserInfoBp into row form. The source and its getUserInfo() must both be
     * non-null, since getUserInfo() is dereferenced once for each ui column.
     */
    public CldDbLoginUserInfoBp(CldLoginUserInfoBp pCldLoginUserInfoBp) {
        this.session = pCldLoginUserInfoBp.getSession();
        this.duid = pCldLoginUserInfoBp.getDuid();
        this.kuid = pCldLoginUserInfoBp.getKuid();
        this.loginName = pCldLoginUserInfoBp.getLoginName();
        this.loginPwd = pCldLoginUserInfoBp.getLoginPwd();
        this.pwdtype = pCldLoginUserInfoBp.getPwdtype();
        this.loginStatus = pCldLoginUserInfoBp.getLoginStatus();
        // getUserInfo() returns the same stored field on every call, so these lines all read from
        // one nested object.
        this.uiloginName = pCldLoginUserInfoBp.getUserInfo().getLoginName();
        this.uiuserName = pCldLoginUserInfoBp.getUserInfo().getUserName();
        this.uiuserAlias = pCldLoginUserInfoBp.getUserInfo().getUserAlias();
        this.uiemail = pCldLoginUserInfoBp.getUserInfo().getEmail();
        this.uiemailBind = pCldLoginUserInfoBp.getUserInfo().getEmailBind();
        this.uimobile = pCldLoginUserInfoBp.getUserInfo().getMobile();
        this.uimobileBind = pCldLoginUserInfoBp.getUserInfo().getMobileBind();
        this.uisex = pCldLoginUserInfoBp.getUserInfo().getSex();
        this.uiqq = pCldLoginUserInfoBp.getUserInfo().getQq();
        this.uicardType = pCldLoginUserInfoBp.getUserInfo().getCardType();
        this.uicardCode = pCldLoginUserInfoBp.getUserInfo().getCardCode();
        this.uiuserLevel = pCldLoginUserInfoBp.getUserInfo().getUserLevel();
        this.uivip = pCldLoginUserInfoBp.getUserInfo().getVip();
        this.uistatus = pCldLoginUserInfoBp.getUserInfo().getStatus();
        this.uiregTime = pCldLoginUserInfoBp.getUserInfo().getRegTime();
        this.uiregIp = pCldLoginUserInfoBp.getUserInfo().getRegIp();
        this.uiregAppid = pCldLoginUserInfoBp.getUserInfo().getRegAppid();
        this.uiupdateTime = pCldLoginUserInfoBp.getUserInfo().getUpdateTime();
        this.uilastLoginTime = pCldLoginUserInfoBp.getUserInfo().getLastLoginTime();
        this.uilastLoginIp = pCldLoginUserInfoBp.getUserInfo().getLastLoginIp();
        this.uilastLoginAppid = pCldLoginUserInfoBp.getUserInfo().getLastLoginAppid();
        this.uikBeans = pCldLoginUserInfoBp.getUserInfo().getkBeans();
        this.uiaddress = pCldLoginUserInfoBp.getUserInfo().getAddress();
        this.uiphotoPath = pCldLoginUserInfoBp.getUserInfo().getPhotoPath();
        this.uicustomVehicleNum = pCldLoginUserInfoBp.getUserInfo().getCustomVehicleNum();
        this.uicustomVehicleType = pCldLoginUserInfoBp.getUserInfo().getCustomVehicleType();
        this.growthday = pCldLoginUserInfoBp.getGrowthday();
        this.integral = pCldLoginUserInfoBp.getIntegral();
        this.growthlevel = pCldLoginUserInfoBp.getGrowthlevel();
    }

    @Override
    public String toString() {
        // Lists loginName, both ids, pwdtype, status, every ui column and the growth values.
        // session and loginPwd do not appear in the text.
        return "CldLoginUserInfoBpDB [loginName=" + loginName
                + ",duid=" + duid + ",kuid=" + kuid + ",pwdtype=" + pwdtype
                + ",loginStatus" + loginStatus + ",uiloginName=" + uiloginName + ",uiuserName="
                + uiuserName + ",uiuserAlias" + uiuserAlias + ",uiemail" + uiemail + ",uiemailBind"
                + uiemailBind + ",uimobile" + uimobile + ",uimobileBind" + uimobileBind + ",uisex"
                + uisex + ",uiqq" + uiqq + ",uicardType" + uicardType + ",uicardCode" + uicardCode
                + ",uiuserLevel" + uiuserLevel + ",uivip" + uivip + ",uistatus" + uistatus
                + ",uiregTime" + uiregTime + ",uiregIp" + uiregIp + ",uiregAppid" + uiregAppid
                + ",uiupdateTime" + uiupdateTime + ",uilastLoginTime" + uilastLoginTime
                + ",uilastLoginIp" + uilastLoginIp + ",uilastLoginAppid" + uilastLoginAppid
                + ",uikBeans" + uikBeans + ",uiaddress" + uiaddress + ",uiphotoPath" + uiphotoPath
                + ",uicustomVehicleNum" + uicustomVehicleNum + ",uicustomVehicleType"
                + uicustomVehicleType + ",growthday" + growthday + ",integral" + integral
                + ",growthlevel" + growthlevel + "]";
    }

}
