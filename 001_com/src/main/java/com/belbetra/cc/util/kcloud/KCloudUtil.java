/*
 * Static helpers for the account screens. They read login state from the CldKAccountUtil singleton
 * and then open the personal-center or key-home module in the current HMIModuleFragment, start the
 * login flow, or show toasts. A last-login record is kept in CldSetting as Gson JSON under one
 * key, holding separate fast-login and normal-login lists. getLastLoginAccountInfo loads it,
 * addAccountDetailInfo rewrites it, and clearLastLoginAccountInfo blanks it.
 */
package com.belbetra.cc.util.kcloud;

import android.os.Handler;
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDKeyHome;
import com.belbetra.cc.scene.mine.MDPersonalCenter;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.google.gson.Gson;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;

public class KCloudUtil {

    /**
     * Bounds both the duplicate search and the eviction in addAccountDetailInfo.
     */
    public static final int MAX_OF_LOGIN_ACCOUNT_INFO = 1;

    /**
     * When logged in, the personal center replaces currMoudle, or is appended when currMoudle is
     * null. When not logged in, or while a login is in progress and the network is up, control
     * passes to turnLoginMode. Any other status does nothing. The current mode must be an
     * HMIModuleFragment.
     */
    public static void clickUserCenter(Class<? extends HMIModule> currMoudle,
            CldKAccountUtil.ICldLoginModeListener mLoginListener) {
        CldKAccountUtil cldKAccountUtil = CldKAccountUtil.getInstance();
        CldKAccountAPI.CldLoginStatus loginstatus = cldKAccountUtil.getLoginStatus();
        if (loginstatus == CldKAccountAPI.CldLoginStatus.LOGIN_DONE) {
            HMIModuleFragment mode = (HMIModuleFragment) HFModesManager.getCurrentMode();
            if (currMoudle != null) {
                mode.getModuleMgr().replaceModule(currMoudle, MDPersonalCenter.class);
            } else {
                mode.getModuleMgr().appendModule(MDPersonalCenter.class, null);
            }
        } else if (loginstatus == CldKAccountAPI.CldLoginStatus.LOGIN_NONE) {
            cldKAccountUtil.turnLoginMode(currMoudle, mLoginListener);
        } else if (loginstatus == CldKAccountAPI.CldLoginStatus.LOGIN_DOING) {
            if (!CldNaviUtil.isNetConnected()) {
                CldModeUtils.showToast(R.string.common_network_abnormal);
            } else {
                cldKAccountUtil.turnLoginMode(currMoudle, mLoginListener);
            }
        }
    }

    /**
     * Nothing is shown once logged in. The first check shows its message for any other status,
     * while the second check shows its message only while the login is still in progress.
     */
    public static void checkAutoLogin(Handler mHandler, boolean isSecondCheck) {
        CldKAccountUtil cldKAccountUtil = CldKAccountUtil.getInstance();
        CldKAccountAPI.CldLoginStatus loginstatus = cldKAccountUtil.getLoginStatus();
        if (loginstatus != CldKAccountAPI.CldLoginStatus.LOGIN_DONE) {
            if (isSecondCheck) {
                if (loginstatus == CldKAccountAPI.CldLoginStatus.LOGIN_DOING) {
                    CldModeUtils.showToast("正在自动登录，请稍候");
                }
            } else {
                CldModeUtils.showToast("自动登录失败");
            }
        }
    }

    public static void isShowBindMobile() {
        boolean isTokenExpiry = CldKAccountUtil.getInstance().isShowBindMobile();
        if (isTokenExpiry) {
            SyncToast.dismiss();
        }
    }

    /**
     * 获取头像
     */
    public static synchronized void startUserPitThread() {
        CldKAccountUtil.getInstance().getUserPhotoPath(0);
    }

    /**
     * Returns the default text unless logged in. When logged in, the alias wins unless it is empty
     * or equals the fixed marker text. For example, logged in with an empty alias and user name
     * "abc" returns "abc".
     */
    public static String getUserShowName() {
        CldKAccountUtil cldKAccountUtil = CldKAccountUtil.getInstance();
        boolean islogined = cldKAccountUtil.isLogined();
        String userName = cldKAccountUtil.getUserName();
        String useralias = cldKAccountUtil.getUseralias();
        boolean isNoUseralias = TextUtils.isEmpty(useralias) || useralias.equals("未设置");
        String strShowName = "未登录";
        if (islogined) {
            strShowName = isNoUseralias ? userName : useralias;
        }
        return strShowName;
    }

    public static void clickAkeyCall(Class<? extends HMIModule> currMoudle) {
        // Server switch 5 equal to 0 shows the coming-soon toast. Otherwise a network connection
        // is required before MDKeyHome replaces currMoudle, or is appended when currMoudle is
        // null.
        if (CldKConfigAPI.getInstance().getSvrSwitch(5) == 0) {
            CldModeUtils.showToast(R.string.common_coming_soon);
        } else {
            if (!CldNaviUtil.isNetConnected()) {
                CldModeUtils.showToast(R.string.common_network_abnormal);
            } else {
                HMIModuleFragment mode = (HMIModuleFragment) HFModesManager.getCurrentMode();
                if (currMoudle != null) {
                    mode.getModuleMgr().replaceModule(currMoudle, MDKeyHome.class);
                } else {
                    mode.getModuleMgr().appendModule(MDKeyHome.class, null);
                }

            }
        }
    }

    /**
     * Gson maps the stored JSON keys to these field names, so renaming a field makes previously
     * saved lists load as empty.
     */
    public static class CldLastLoginAccountInfo {
        public ArrayList<AccountDetailInfo> fastLoing;
        public ArrayList<AccountDetailInfo> commonLoing;

        /**
         * Gson builds instances through this no-argument constructor, so lists absent from the
         * JSON come back empty rather than null.
         */
        CldLastLoginAccountInfo() {
            fastLoing = new ArrayList<AccountDetailInfo>();
            commonLoing = new ArrayList<AccountDetailInfo>();
        }

        public static class AccountDetailInfo {
            public String strLoginName;

            /**
             * Matches on login name only. A null argument gives false, and this entry's
             * strLoginName must be non-null.
             */
            public boolean compareTo(AccountDetailInfo detailInfo) {
                if (detailInfo != null) {
                    return strLoginName.equals(detailInfo.strLoginName);
                }
                return false;
            }
        }
    }

    /**
     * Never returns null. A missing or empty setting makes Gson return null and malformed JSON
     * throws; both cases fall back to a fresh instance with two empty lists.
     */
    public static CldLastLoginAccountInfo getLastLoginAccountInfo() {
        CldLastLoginAccountInfo accountInfo = null;

        String strLastLoginAccountInfo = CldSetting.getString("key_of_last_login_account_info");
        try {
            Gson gson = new Gson();
            accountInfo = gson.fromJson(strLastLoginAccountInfo, CldLastLoginAccountInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (accountInfo == null) {
            accountInfo = new CldLastLoginAccountInfo();
        }

        return accountInfo;
    }

    public static void clearLastLoginAccountInfo() {
        CldLastLoginAccountInfo accountInfo = getLastLoginAccountInfo();
        CldSetting.put("key_of_last_login_account_info", "");
        accountInfo.fastLoing.clear();
        accountInfo.commonLoing.clear();
    }

    public static enum Login4AddType {
        fastLoing,
        commonLoing
    }

    /**
     * A null entry or an unmatched type is ignored. Otherwise the whole record is loaded, one list
     * is edited, and the record is saved back, leaving the other list as it was.
     */
    public static void addAccountDetailInfo(Login4AddType addType,
            CldLastLoginAccountInfo.AccountDetailInfo inAccountInfo) {
        int sameIdx = -1;
        String accountInfoJson = "";

        if (inAccountInfo == null) {
            return;
        }

        CldLastLoginAccountInfo accountInfo = getLastLoginAccountInfo();
        if (accountInfo == null) {
            accountInfo = new CldLastLoginAccountInfo();
        }
        ArrayList<CldLastLoginAccountInfo.AccountDetailInfo> list;
        if (Login4AddType.fastLoing == addType) {
            list = accountInfo.fastLoing;
        } else if (Login4AddType.commonLoing == addType) {
            list = accountInfo.commonLoing;
        } else {
            return;
        }

        // Only indices below MAX_OF_LOGIN_ACCOUNT_INFO are compared, so with a limit of 1 only the
        // front entry can match.
        for (int i = 0; i < list.size() && i < MAX_OF_LOGIN_ACCOUNT_INFO; ++i) {
            CldLastLoginAccountInfo.AccountDetailInfo detailInfo = list.get(i);
            if (detailInfo.compareTo(inAccountInfo)) {
                sameIdx = i;
                break;
            }
        }

        // Traced with a limit of 1: an empty list keeps sameIdx at -1 and just gains the entry.
        // For [A] with A coming in, index 0 matches and A is replaced. For [B] with A coming in,
        // there is no match but the list is full, so B is dropped and the list ends as [A].
        if (sameIdx < 0 && list.size() >= MAX_OF_LOGIN_ACCOUNT_INFO) {
            sameIdx = 0; // 超过最大数量，删除第一个
        }

        if (sameIdx >= 0) {
            list.remove(sameIdx);
        }

        // The newest entry goes to the front, the only position the duplicate search checks.
        list.add(0, inAccountInfo);

        try {
            Gson gson = new Gson();
            accountInfoJson = gson.toJson(accountInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (accountInfoJson != null) {
            CldSetting.put("key_of_last_login_account_info", accountInfoJson);
        }
    }

}
