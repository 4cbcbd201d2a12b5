/*
 * Static helpers for the one-key call feature: init wires the call-service callbacks to mode
 * messages and registers a cloud-destination sync listener, and the other methods run the entry
 * flows, plan routes to received points, look up addresses and speak notices. The entry flows
 * check the server switch, network, login and bound mobile, then open the feature or a binding
 * mode, and the quick path can schedule one delayed retry. State is shared through static fields:
 * the push and cancel flags, the captured fragment and the last looked-up address and K-code. init
 * has to run before any service result or destination sync can reach the mode messages.
 */
package com.belbetra.cc.util.kcloud.callnavi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.broadcast.CldPhoneStateReceiver;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDLocationO2O;
import com.belbetra.cc.scene.navi.MDTheAngletoolBarNew;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.search.MDHistory;
import com.belbetra.cc.ui.util.CldProxyExecuteUtil;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldCloudDestination;
import com.belbetra.nv.favorites.OnDestinationSyncListener;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKCallNaviAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.api.CldKUtilAPI;
import com.belbetra.ols.sap.bean.CldSapKMParm;
import com.belbetra.ols.search.bean.Geo;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键通工具类
 */
public class CldCallNaviUtil {

    /**
     * Separator that getCallCenterNumShowEffect puts between digit groups, for example "400" + "-"
     * + "123" + "-" + "4567".
     */
    public static final String CallNumShowEffectFlag = "-";
    /**
     * Intent extra key that setQuickCallNavi sets to true when the bound mobile fails
     * checkMobileNum, just before it calls HFModesManager.createMode.
     */
    public static final String TAG_CALLNAVI_QUICK = "isQuickCallNavi";
    /**
     * 注册手机通知信息通知系统时是否注册成功
     */
    public static final int MSG_ID_REGISTER_RESULT = CldMsgId.getAutoMsgID();
    /**
     * 获取绑定手机通知信息通知系统时是否注册成功
     */
    public static final int MSG_ID_GET_BIND_MOBILE_RESULT = CldMsgId
            .getAutoMsgID();
    /**
     * 获取验证码通知系统绑定手机信息通知系统时是否注册成功
     */
    public static final int MSG_ID_GET_IDENTIFYCODE_RESULT = CldMsgId
            .getAutoMsgID();
    /**
     * 掌上通消息 成功获取到消息通知
     */
    public static final int MSG_ID_GET_GET_CALLMSG_SUCCESS = CldMsgId
            .getAutoMsgID();
    /**
     * 单纯掌上通消息 成功获取到消息通知
     */
    public static final int MSG_ID_GET_ONLYCALLMSG_SUCCESS = CldMsgId
            .getAutoMsgID();

    /**
     * openCallNavi fills this lazily with the mode that is current on its first online,
     * switch-enabled call, and nothing here sets it back to null, so later calls keep that first
     * mode.
     */
    public static HFModeFragment fragment;
    /**
     * 获取消息地址成功
     */
    public static final int MSG_ID_GET_CALLMSG_ADDRESS_SUCCESS = CldMsgId
            .getAutoMsgID();
    /**
     * 获取消息地址失败
     */
    public static final int MSG_ID_GET_CALLMSG_ADDRESS_FAILED = CldMsgId
            .getAutoMsgID();
    private static volatile Object objLock = new Object();
    /**
     * Only the two synchronized setters write this, and PushCallNaviMsg sets it through the open
     * setter; getPushCallNaviStatus reads it without taking the class lock.
     */
    private static boolean isPushCallNavi = false;
    /**
     * Set to true by the cancel listener of the quick-path loading toast. While it stays true, the
     * else-if branch in setQuickCallNavi skips both opening the feature and showing the binding
     * mode.
     */
    private static boolean isCancelCallNavi = false;

    /**
     * Written only by the getCallNaviMsgAddress callback, together with mAddressKCode, before the
     * success or failure message is sent, so message receivers read the values of the latest
     * lookup. A failed lookup clears both to "".
     */
    public static String mAddressName;
    public static String mAddressKCode;

    /**
     * Registers the destination sync listener first, then sets the call-service listener. Each
     * result callback forwards its errNo as the message argument, so receivers treat 0 as success,
     * as onBindToMobileResult does.
     */
    public static void init() {

        checkoutCallNaviMsg();

        CldKCallNaviAPI.getInstance().setCldKCallNaviListener(
                new CldKCallNaviAPI.ICldKCallNaviListener() {

                    @Override
                    public void onRegisterResult(int errNo) {
                        HFModesManager.sendMessage(null, MSG_ID_REGISTER_RESULT, errNo, null);
                    }

                    @Override
                    public void onGetBindMobileResult(int errNo) {
                        HFModesManager.sendMessage(null, MSG_ID_GET_BIND_MOBILE_RESULT,
                                errNo, null);

                    }

                    @Override
                    public void onGetIdentifycodeResult(int errNo) {
                        HFModesManager.sendMessage(null, MSG_ID_GET_IDENTIFYCODE_RESULT,
                                errNo, null);

                    }

                    @Override
                    public void onBindToMobileResult(int errNo) {
                        // 2084: 绑定手机成功, 2085: 绑定手机失败
                        if (errNo == 0) {
                            // On success the loading toast is closed before the success message
                            // goes out. A failure leaves the toast shown and carries errNo with
                            // the failure message.
                            SyncToast.dismiss();
                            HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_L11_BIND_MOBILE_SUCCESS, null, null);
                        } else {
                            HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_L11_BIND_MOBILE_FAILED, errNo, null);
                        }
                    }

                    // Results for deleting the mobile, uploading location and receiving ppt
                    // messages are accepted but ignored.
                    @Override
                    public void onDelMobileResult(int errNo) {
                    }

                    @Override
                    public void onUpLocationResult(int errNo) {

                    }

                    @Override
                    public void onRecPptMsgResult(int errNo, List<CldSapKMParm.ShareAKeyCallParm> shareAKeyCallParmList) {

                    }
                });
    }

    /**
     * 返回拨打电话显示效果
     *
     * @param callNum
     * @return
     */
    public static String getCallCenterNumShowEffect(String callNum) {
        // callNum must be non-null and non-empty, because charAt(0) is read at once. Numbers whose
        // first character is not '4' or '0' come back unchanged.
        String phoneNum = callNum;
        // A leading '4' gives 3-3-rest groups, for example "4001234567" becomes "400-123-4567".
        // The number needs at least six characters or substring throws.
        if (phoneNum.charAt(0) == '4') {
            phoneNum = phoneNum.substring(0, 3) + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(3, 6)
                    + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(6);
        } else if (phoneNum.charAt(0) == '0') {

            // A second character below '3' means a three-character area code and anything else
            // means four. A leading '0' needs at least two characters.
            if (phoneNum.charAt(1) < '3') {
                // A 10-character number gives 3-3-rest, "0101234567" becomes "010-123-4567"; any
                // other length gives 3-4-rest, "01012345678" becomes "010-1234-5678".
                if (callNum.length() - 3 == 7) {
                    phoneNum = phoneNum.substring(0, 3) + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(3, 6)
                            + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(6);
                } else {
                    phoneNum = phoneNum.substring(0, 3) + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(3, 7)
                            + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(7);
                }
            } else {
                // An 11-character number gives 4-3-rest, "07551234567" becomes "0755-123-4567";
                // any other length gives 4-4-rest, "075512345678" becomes "0755-1234-5678".
                if (callNum.length() - 4 == 7) {
                    phoneNum = phoneNum.substring(0, 4) + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(4, 7)
                            + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(7);
                } else {
                    phoneNum = phoneNum.substring(0, 4) + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(4, 8)
                            + CldCallNaviUtil.CallNumShowEffectFlag + phoneNum.substring(8);
                }

            }
        }
        return phoneNum;
    }

    /**
     * 掌上通 获得上次登录的用户名
     *
     * @return
     */
    public static String getLastLoginName() {
        // Reads the same setting key that setLastLoginName writes, passing "" as the default.
        String lastLoginName = "";
        lastLoginName = CldSetting.getString(
                "LastCallNaviLoginName", "");
        return lastLoginName;
    }

    /**
     * 掌上通 设置上次登录的用户名
     *
     * @param username
     *            当前登录的用户名
     */
    public static void setLastLoginName(String username) {
        // Stores under the key that getLastLoginName reads, so the two must keep the same key
        // string.
        CldSetting.put("LastCallNaviLoginName", username);
    }

    /**
     * 掌上通 获得当前登录的用户名
     *
     * @return
     */
    public static String getLoginName() {
        // TextUtils.isEmpty is true for both null and "", so callers always get a non-null string,
        // and "" when no name is known.
        String username = CldKAccountAPI.getInstance().getUserInfoDetail()
                .getUserName();
        if (TextUtils.isEmpty(username)) {
            username = "";
        }
        return username;
    }

    /**
     * Both setters lock on the class, but getPushCallNaviStatus does not.
     */
    public static synchronized void setPushCallNavi_CloseStatus() {
        isPushCallNavi = false;
    }

    public static synchronized void setPushCallNavi_OpenStatus() {
        isPushCallNavi = true;
    }

    public static boolean getPushCallNaviStatus() {
        return isPushCallNavi;
    }

    /**
     * 首次打开一键通
     */
    public static void openCallNavi() {
        // Steps run in order: network, server switch, fragment capture, login state. Without a
        // network the call does nothing and shows no toast.
        if (CldNaviUtil.isNetConnected()) {
            if (CldKConfigAPI.getInstance().getSvrSwitch(5) == 0) {
                CldModeUtils.showToast(R.string.common_coming_soon);
                return;
            }

            if (fragment == null) {
                fragment = (HFModeFragment) HFModesManager.getCurrentMode();
            }

            // A login still in progress only shows a loading toast. A user who is neither logging
            // in nor logged in gets no feedback.
            CldKAccountAPI.CldLoginStatus status = CldKAccountUtil.getInstance().getLoginStatus();
            if (status == CldKAccountAPI.CldLoginStatus.LOGIN_DOING) {
                CldModeUtils.showToast(R.string.callnavi_login_loading);
            } else if (isLogin()) {
                createCallNaviOut();
            }
        }
    }

    /**
     * The position comes from the map view's centre, not from a location fix, so it follows any
     * panning and is labelled with the "my location" string.
     */
    public static HPRoutePlanAPI.HPRPPosition getCurrentNaviPosition() {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPMapView mMapView = sysEnv.getMapView();
        HPRoutePlanAPI.HPRPPosition started = new HPRoutePlanAPI.HPRPPosition();
        HPDefine.HPWPoint sPoint = new HPDefine.HPWPoint();
        mMapView.getCenter(0, sPoint);
        started.setPoint(sPoint);
        started.setName(CldNaviUtil.getString(R.string.mode_m1_label_lbl_mylocation));
        return started;
    }

    /**
     * Acts only outside car mode. A bound mobile counts as usable only when it has exactly 11
     * characters, and anything else triggers a fresh lookup.
     */
    private static synchronized void createCallNaviOut() {
        if (CldKUtilAPI.getInstance().isCarMode() == false) {
            String mob = CldKCallNaviAPI.getInstance().getPptMobile();
            if (TextUtils.isEmpty(mob) || mob.length() != 11) {
                // The toast's cancel listener is empty, so cancelling only closes it. The lookup
                // result returns through onGetBindMobileResult as MSG_ID_GET_BIND_MOBILE_RESULT.
                SyncToast.show(HFModesManager.getCurrentContext(), R.string.callnavi_phone_loading,
                        new SyncToast.OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        });
                // 获取掌上通绑定手机号码
                CldKCallNaviAPI.getInstance().getBindMobile();
            } else {
                // With a usable number the toast is dismissed at once. If the server domain is
                // non-empty, another dismiss is also posted to the main looper.
                SyncToast.dismiss();
                String mPhone = CldKConfigAPI.getInstance().getSvrDomain(11);
                CldLog.p("PHONE_HDSC:" + mPhone);
                if (!TextUtils.isEmpty(mPhone)) {

                    Handler phoneHander = new Handler(Looper.getMainLooper());
                    phoneHander.post(new Runnable() {
                        @Override
                        public void run() {
                            SyncToast.dismiss();
                        }
                    });
                }
            }
        }
    }

    public static void setCallNaviBindPhone(String title, String msg, String leftBtnStr, String rigBtnStr) {
    }

    public static void setCallNaviBindPhoneDialog(Context context) {
        String[] str = new String[]{"更改绑定手机", "取消"};
    }

    /**
     * 所绑定手机号
     */
    public static void setCallNaviBindMobile() {
        // Builds the prompt text around the currently bound number and hands it on only when no
        // SyncToast is showing, so an open loading toast suppresses the prompt.
        String supportNum = getPPtMobile();
        String titleStr = "没有收到一键通消息";
        String msgStr = "可能是网络异常，稍后就会收到，或者您绑定的" + supportNum + "不是本机";
        String leftBtnStr = "更改绑定手机";
        String rigBtnStr = "谢谢提醒";
        if (!SyncToast.isShow())
            setCallNaviBindPhone(titleStr, msgStr, leftBtnStr, rigBtnStr);
    }

    /**
     * 判断是否已经登录
     *
     * @return
     */
    public static boolean isLogin() {
        return CldKAccountUtil.getInstance().isLogined();
    }

    /**
     * 判断手机号是否合法
     *
     * @param mobile
     * @return
     */
    public static boolean checkMobileNum(String mobile) {
        // Null and empty input return false before the config API is asked, so isPhoneNum never
        // receives an empty value.
        if (!TextUtils.isEmpty(mobile)
                && CldKConfigAPI.getInstance().isPhoneNum(mobile))
            return true;
        else
            return false;
    }

    /**
     * 判断邮箱是否合法
     *
     * @param mailadress
     * @return
     */
    public static boolean checkMail(String mailadress) {
        // Same guard as checkMobileNum: an empty address is rejected before isEmail runs.
        if (!TextUtils.isEmpty(mailadress)
                && CldKConfigAPI.getInstance().isEmail(mailadress))
            return true;
        else
            return false;
    }

    /**
     * 获取手机验证码
     *
     * @param mobile
     */
    public static synchronized void getIdentifyCode(String mobile) {

        // Requests a phone verification code under the BIND_MOBILE business code. The result is
        // not returned here.
        CldKAccountAPI.getInstance().getMobileVeriCode(mobile,
                CldKAccountAPI.CldBussinessCode.BIND_MOBILE);
    }

    /**
     * 获取邮箱验证码
     *
     * @param mail
     */
    public static synchronized void getMailIdentifyCode(String mail) {

        // Requests an email code under BIND_EMAIL, while getModifyMailCode sends the same request
        // under MODIFY_EMAIL.
        CldKAccountAPI.getInstance().getEmailVeriCode(mail,
                CldKAccountAPI.CldBussinessCode.BIND_EMAIL);
    }

    /**
     * 获取 更改邮箱修改的验证码
     *
     * @param mail
     */
    public static synchronized void getModifyMailCode(String mail) {

        CldKAccountAPI.getInstance().getEmailVeriCode(mail,
                CldKAccountAPI.CldBussinessCode.MODIFY_EMAIL);
    }

    /**
     * 获取绑定的手机号码
     *
     * @return
     */
    public static String getPPtMobile() {
        // This is the value that createCallNaviOut, setQuickCallNavi and setCallNaviBindMobile
        // test, and it is read fresh from the API on each call.
        return CldKCallNaviAPI.getInstance().getPptMobile();
    }

    /**
     * 快捷一键通，能一键通就直接进入一键通页面，不能就进入绑定页面
     *
     * @param force
     *            true,强制重复获取掌上通绑定手机号码
     */
    public static synchronized void createQuickCallNavi(boolean force) {
        // A user who is not logged in gets no toast and no action.
        if (isLogin()) {
            // 登录了才能快捷一键通
            setQuickCallNavi(force);
        }
    }

    /**
     * Checks the server switch, then the network, and each failure shows its own toast and
     * returns. With force true and no bound number, it requests the number, shows a cancellable
     * toast and schedules a single retry. With force false and no number, control falls through to
     * the else-if, where checkMobileNum("") is false, so the binding mode opens.
     */
    private static void setQuickCallNavi(boolean force) {

        if (CldKConfigAPI.getInstance().getSvrSwitch(5) == 0) {
            CldModeUtils.showToast(R.string.common_coming_soon);
            return;
        }

        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }

        String mobile = getPPtMobile();
        CldLog.p("Callnavi---getPPtMobile:" + mobile);
        if (TextUtils.isEmpty(mobile) && force) {
            // 获取手机号码
            CldKCallNaviAPI.getInstance().getBindMobile();

            // This is cleared before the toast is shown, so only a cancel on this toast can stop
            // the delayed retry. The delayed retry clears it again once it has run.
            isCancelCallNavi = false;

            SyncToast.show(HFModesManager.getCurrentContext(), R.string.callnavi_phone_loading, new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    isCancelCallNavi = true;
                }
            });

            // The retry fires after 10000 ms on the main looper whether or not the lookup has
            // answered. It then decides from whatever getPPtMobile holds at that moment.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    SyncToast.dismiss();
                    // Passing false means an empty number on the retry leads to the binding mode
                    // instead of another lookup and timer, so at most one retry is chained.
                    setQuickCallNavi(false);
                    isCancelCallNavi = false;
                }
            }, 10000);


        } else if (!isCancelCallNavi) {
            // A valid number goes through openCallNavi, which checks the network, the switch and
            // the login again before it opens anything.
            boolean isLoginOnMobile = checkMobileNum(mobile);
            if (isLoginOnMobile) {
                openCallNavi();
            } else {
                // The intent names no component, and its only extra is TAG_CALLNAVI_QUICK set to
                // true.
                Intent intent = new Intent();
                intent.putExtra(TAG_CALLNAVI_QUICK, true);
                HFModesManager.createMode(intent);
            }
        }
    }

    /**
     * 检查掌上通信息，注册云端目的地同步监听
     */
    public static synchronized void checkoutCallNaviMsg() {
        // Each sync callback queues a new ProxyExecute named "ThisIsDestinationSync". The queue
        // calls onIsNeedExecute to decide when the body may run.
        CldCloudDestination.getInstance().setmOnDestinationSyncListener(new OnDestinationSyncListener() {
            @Override
            public void OnDestinationSync() {
                CldProxyExecuteUtil.getInstance().addProxyExecute(new CldProxyExecuteUtil.ProxyExecute() {

                    @Override
                    public boolean onIsNeedExecute() {
                        // Returns false when the home mode has the angle toolbar open. Otherwise
                        // the sync prompt flag must be set, and the current mode must be home in
                        // cruise or navi, have MDHistory or MDLocationO2O visible, or be the
                        // emulator mode.
                        HFModeWidget m = HFModesManager.getCurrentMode();
                        //新地图导航态弹出一键通消息框
                        if (m instanceof CldModeHome) {
                            if (MDTheAngletoolBarNew.isOpenStatus()) {
                                return false;
                            }
                        }
                        return ((m != null && (m instanceof CldModeHome
                                && (((CldModeHome) m).getCurNaviMode()
                                .equals(CldModeHome.NaviMode.eCruise) || ((CldModeHome) m)
                                .getCurNaviMode().equals(CldModeHome.NaviMode.eNavi))
                                || (((HMIModuleFragment) m).getModuleMgr() != null
                                && (((HMIModuleFragment) m).getModuleMgr()
                                .getModuleVisible(MDHistory.class) || ((HMIModuleFragment) m)
                                .getModuleMgr().getModuleVisible(
                                        MDLocationO2O.class))))) || m instanceof CldModeEmu)
                                && CldCloudDestination.getInstance().isNeedsynchPrompty();
                    }

                    @Override
                    public boolean onIsAutoDelProxyExecute() {
                        return false;
                    }

                    @Override
                    public void onExecuteBody() {
                        CldLog.p("checkCallNaviMsg---pushCallNaviMsg");
                        HFModesManager.getCurrentMode();
                        // A running emulation is stopped and its mode exited before the messages
                        // are sent.
                        if (CldNaviEmulator.getInstance().isInEmu()) {
                            CldNaviEmulator.getInstance().stop();
                            HFModesManager.exitMode();
                        }
                        // The general message is always sent, and the call-only message is added
                        // when a satisfied prompt has source type 2.
                        CldCallNaviUtil
                                .sendCallNaviMsg(MSG_ID_GET_GET_CALLMSG_SUCCESS);
                        if (containAKeyCallNaviMsg()) {
                            CldCallNaviUtil
                                    .sendCallNaviMsg(MSG_ID_GET_ONLYCALLMSG_SUCCESS);
                        }
                    }

                    @Override
                    public String onExecuteName() {
                        return "ThisIsDestinationSync";
                    }

                    @Override
                    public boolean onExecuteContinue() {
                        return true;
                    }
                });
            }
        });
    }

    /**
     * 检查消息内是否包含一键通消息
     *
     * @return
     */
    private static boolean containAKeyCallNaviMsg() {
        // The preallocated list is replaced by the getter's result. A null or empty list gives
        // false, and the scan stops at the first item with source type 2.
        boolean isContainCallNaviMsg = false;
        List<HPHistoryPositionAPI.HPHistoryPositionItem> mCloudMsgList = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();
        mCloudMsgList = CldCloudDestination.getInstance().getSatisPromtyList();
        if (mCloudMsgList != null && mCloudMsgList.size() > 0) {
            for (HPHistoryPositionAPI.HPHistoryPositionItem mCloudMsg : mCloudMsgList) {
                // 来源类型 2 为一键通
                if (mCloudMsg.getSourceType() == 2) {
                    isContainCallNaviMsg = true;
                    break;
                }
            }

        }
        return isContainCallNaviMsg;
    }

    /**
     * 推送掌上通消息通知信息
     */
    public static synchronized void PushCallNaviMsg() {

        // A one-key message clears all three phone-state flags first, so the early return below
        // cannot fire for it. Without one, the push is dropped when the key was clicked or a
        // message is awaited. Example: no one-key item and click flag true means return, while a
        // one-key item means the flags are cleared and the push proceeds.
        boolean isContain = containAKeyCallNaviMsg();
        // 如果包含一键通消息，重置一键通通话状态
        if (isContain) {
            CldLog.p("PushCallNaviMsg---getSourceType:2");
            CldPhoneStateReceiver.getInstance().setIsClickAKey(false);
            CldPhoneStateReceiver.getInstance().setIsAkeyOver(false);
            CldPhoneStateReceiver.getInstance().setIsWaitMsg(false);
        }
        boolean isOnClickAkey = CldPhoneStateReceiver.getInstance()
                .getIsClickAKey();
        boolean isWaitMsg = CldPhoneStateReceiver.getInstance().getIsWaitMsg();
        if ((isOnClickAkey && !isContain) || isWaitMsg) {
            return;
        }
        SyncToast.dismiss();

        // Only pushes that pass the checks close the toast and set the push status to open.
        CldCallNaviUtil.setPushCallNavi_OpenStatus();
        HFModesManager.getCurrentMode();
    }

    /**
     * Navigates to a point that was sent to the car, as startCallNaviGuide does for a message
     * item: type 0 adds it as a pass point of the current route, type 1 plans a new route to it.
     */
    public static void startNaviGuide(HPDefine.HPWPoint point, String name, int type,
                                      boolean isSinglePlan) {
        // isSinglePlan is passed on unchanged as startCallNaviGuide's isMustBike argument.
        if (point == null) {
            return;
        }
        HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
        item.setPoint(point);
        item.setName(name);
        startCallNaviGuide(item, type, isSinglePlan);
    }

    public static void startCallNaviGuide(HPHistoryPositionAPI.HPHistoryPositionItem item, int type,
                                          boolean isMustBike) {
        if (item == null) {
            return;
        }
        // The item must carry a non-null point. Its X and Y are copied into a new point used for
        // both the recorded destination and the route position.
        HMIRPPosition mPosition = new HMIRPPosition();
        HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
        mPoint.setX(item.getPoint().getX());
        mPoint.setY(item.getPoint().getY());
        mPosition.setPoint(mPoint);
        mPosition.setName(item.getName());
        CldLog.p("startCallNaviGuide---name" + item.getName() + "-type-"
                + type);

        // The destination is recorded and the history position changed before any planning, and
        // this happens for every type, including types with no matching case.
        CldCloudDestination.getInstance()
                .setDestination(mPoint, item.getName());
        CldCloudDestination.getInstance()
                .changeHistoryPosition(false);
        ArrayList<HMIRPPosition> passList = null;
        switch (type) {
            case 0:// 改变导航目的地
                // Type 0 keeps the current route destination and adds the received point as the
                // only pass point, starting from the current location.
                passList = new ArrayList<HMIRPPosition>();
                passList.add(mPosition);
                CldDriveRouteUtil.calRoute(
                        CldModeUtils.getLocPosition(),
                        CldRoute.getDestination(),
                        passList,
                        null,
                        CldRoutePreUtil.getPreference(),
                        3,
                        false, isMustBike);
                break;
            case 1:// 创建导航
                // Type 1 plans from the current location straight to the received point, with no
                // pass points.
                CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(),
                        mPosition, null, null,
                        CldRoutePreUtil.getPreference(),
                        3, false, isMustBike);
                break;
        }


    }

    /**
     * 获取消息位置的地址
     *
     * @param context
     * @param item
     */
    public static void getCallNaviMsgAddress(Context context,
                                             HPHistoryPositionAPI.HPHistoryPositionItem item) {

        if (item == null) {
            return;
        }
        // The K-code is computed synchronously before the lookup starts and captured as final, so
        // the callback stores the code of this item even if the fields have changed meanwhile.
        final String kCode = CldCoordinateConvert.cld2Kcode(
                CldNvBaseEnv.getHpSysEnv(), item.getPoint());
        HPDefine.HPWPoint mPoint = item.getPoint();
        CldPoiSearchUtil.getPoiInforByPointOnLongPress(
                new CldPoiSearchUtil.OnLongPressResultListner() {
                    @Override
                    public void OnLongPressResult(Geo.RGeoResult rgres) {
                        // A null result or an empty result list clears both fields and sends the
                        // failure message.
                        if (rgres == null || rgres.getResultsList().size() <= 0) {
                            mAddressName = "";
                            mAddressKCode = "";
                            CldLog.p("CallNaviMsgAddress---AddressName--"
                                    + "noAddr");
                            sendCallNaviMsg(MSG_ID_GET_CALLMSG_ADDRESS_FAILED);
                            return;
                        }

                        mAddressKCode = kCode;
                        List<Spec.PoiSpec> mPoiSpecs = rgres.getResultsList().get(0)
                                .getPoisList();
                        // When the first result has no POI, mAddressName is left empty, while the
                        // K-code is still updated.
                        mAddressName = "";
                        if (mPoiSpecs != null && mPoiSpecs.size() > 0) {
                            // Takes the address of the first POI of the first result and ignores
                            // the rest.
                            mAddressName = mPoiSpecs.get(0).getAddress();

                        }
                        CldLog.p("CallNaviMsgAddress---AddressName--"
                                + mAddressName);

                        sendCallNaviMsg(MSG_ID_GET_CALLMSG_ADDRESS_SUCCESS);

                    }
                }, mPoint, false, true, false);
    }

    /**
     * 发送消息
     *
     * @param msgId
     */
    public static void sendCallNaviMsg(int msgId) {
        // Sends with null in the argument slot, the slot init fills with errNo, and no object.
        HFModesManager.sendMessage(null, msgId, null, null);
    }

    /**
     * 发送消息
     *
     * @param msgId
     * @param obj
     */
    public static void sendCallNaviMsg(int msgId, Object obj) {
        // Same as the one-argument form, but attaches obj as the message object.
        HFModesManager.sendMessage(null, msgId, null, obj);
    }

    /**
     * 发送延时消息
     *
     * @param msg
     * @param delay
     */
    public static void sendCallNaviMsgDelayed(int msg, long delay) {
        // Delayed form: delay is passed straight to HFModesManager and no object is attached.
        HFModesManager.sendMessageDelayed(null, msg, null, null, delay);
    }

    /**
     * 云端统计（空实现）
     *
     * @param uCloudKID
     * @param sourceType
     */
    public static void statistic(long uCloudKID, int sourceType, boolean isNavi) {

    }

    /**
     * 掌上通消息播放语音
     *
     * @param listSyncDest
     */
    public static void playCloudVoice(List<HPHistoryPositionAPI.HPHistoryPositionItem> listSyncDest) {
        // The list must be non-null. Two or more items give a count sentence, one item gives
        // getItemVoice's text, and an empty list plays nothing.
        String voiceStr = "";
        if (listSyncDest.size() > 1) {
            voiceStr = "收到" + listSyncDest.size() + "条云端目的地";
        } else if (listSyncDest.size() == 1) {
            HPHistoryPositionAPI.HPHistoryPositionItem item = listSyncDest.get(0);
            voiceStr = getItemVoice(item);
        }

        if (!TextUtils.isEmpty(voiceStr)) {

            // 只保留汉字和 ASCII 字符，其余替换为空格
            char[] ch = voiceStr.toCharArray();
            // Keeps CJK ideographs from 0x4E00 to 0x9FA5 and ASCII 1 to 127, and replaces every
            // other char, NUL included, with a space. For example, a full-width comma U+FF0C
            // becomes ' '.
            for (int j = 0; j < ch.length; j++) {
                if ((ch[j] >= 0x4E00 && ch[j] <= 0x9FA5)
                        || (ch[j] > 0x0000 && ch[j] < 0x0080)) {
                    continue;
                }
                ch[j] = ' ';
            }
            voiceStr = String.valueOf(ch);

            CldModeUtils.PlayVoice(new String[]{voiceStr}, 1, -1);
        }
    }

    /**
     * Source types 1 and 4 share the cloud prefix, 2 and 3 have their own prefixes, and any other
     * type gets no prefix. Each prefix ends with ",".
     */
    public static String getItemVoice(HPHistoryPositionAPI.HPHistoryPositionItem destination) {
        String voiceStr = "";
        switch (destination.getSourceType()) {
            case 1:
                //类型为云端目的地
                voiceStr = CldNaviUtil.getString(R.string.share_push_fromcloud) + ",";
                break;
            case 2:
                //类型为一键通
                voiceStr = CldNaviUtil.getString(R.string.share_push_fromcallnavi) + ",";
                break;
            case 3:
                //类型为k门
                voiceStr = CldNaviUtil.getString(R.string.share_push_fromk) + ",";
                break;
            case 4:
                voiceStr = CldNaviUtil.getString(R.string.share_push_fromcloud) + ",";
                break;
            default:
                break;
        }
        String destName = destination.getName();
        // An empty or null name is replaced by the no-result string, so a type 2 item named "X"
        // becomes the one-key prefix, then ",", then "X".
        if (TextUtils.isEmpty(destName)) {
            destName = CldNaviUtil.getString(R.string.search_no_result);
        }
        voiceStr = voiceStr + destName;
        return voiceStr;
    }

}
