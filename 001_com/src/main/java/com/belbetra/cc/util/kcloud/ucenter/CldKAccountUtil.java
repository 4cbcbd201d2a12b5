/*
 * Keeps the signed-in account's state for the navigation UI and turns account API callbacks into
 * UI messages or one-shot listener calls. getInstance creates the single instance lazily, together
 * with a static Handler. init must run before results arrive, because it registers the inner
 * CldKAccountListener with CldKAccountAPI. Login success, login failure and logout each run a
 * private routine that pushes the session to CldKclanEnv, switches the favorites data directory
 * and notifies the account helper. Profile edits are tracked in a four-slot change array, and the
 * address, photo URL and photo index are cached as text files under cache/user/<kuid>.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDMylogin;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.tmcblock.CldBlockUtils;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSession;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.nv.favorites.CldCloudDestination;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKCallNaviAPI;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPKintrAPI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Several fields are declared further down, beside the methods that use them: the static handler,
 * the bind-mobile flag, the three one-shot listeners and the QR request status.
 */
public class CldKAccountUtil {
    /** 单例*/
    private static CldKAccountUtil cldKAccountUtil;

    /** Told about logins and logouts by the features that depend on the account (set by CldBaseBridge). */
    private ICldKAccountHelper mAccountHelper = null;

    /**
     * Null is allowed: every place that notifies the helper checks for null first, so passing null
     * only turns those calls off.
     */
    public void setAccountHelper(ICldKAccountHelper helper) {
        mAccountHelper = helper;
    }
    
    /** 二维码获取成功，登录超时 */
    public static final int MSG_QR_TIMEOUT = 1;
    /** 二维码登录成功 */
    public static final int MSG_QR_LOGIN_SUCCEED = 2;
    /** 二维码登录失败 */
    public static final int MSG_QR_LOGIN_FAILURE = 3;
    /** 二维码已被使用，提示扫码成功，请在网页中登录 */
    public static final int MSG_QR_CODE_USED = 4;
    /** 网络异常，请检测网络后重试 */
    public static final int MSG_QR_NET_ERROR = 5;
    /** 扫码登录成功，请重新登陆 */
    public static final int MSG_QR_RELOGINED = 6;
    /** 二维码已失效，请刷新页面 */
    public static final int MSG_QR_INVALID = 7;
    
    /** 请求二维码成功*/
    public static final int MSG_ID_GET_QR_SUCCEED=8;
    /** 请求二维码失败*/
    public static final int MSG_ID_GET_QR_FALI=9;
    /** 二维码登录成功（帐号是登录状态）*/
    public static final int MSG_ID_GET_QR_LOGIN_SUCCED=10;
    /**
     * These are local copies of profile fields. initData fills alias, sex and email after login,
     * and uninit and loginOut reset them to defaults. loginOut also empties photoPath and sets
     * distName to "" rather than "未设置".
     */
    private String email="";
    private String useralias="未设置";
    private String distName="未设置";
    private int sex=1;// 1或2
    private String photoPath="";
    /**用户信息修改标志位，每一位代表一个字段是否修改，1是有修改，0是无修改
     * infoChange[0]//用户昵称
     * infoChange[1]//性别
     * infoChange[2]//头像
     * infoChange[3]//地址
     *  */
    private int[] infoChange={0,0,0,0};
    
    /**帐号登录监听*/
    private CldKAccountAPI.ICldKAccountListener listener;
    
    
    public enum Status4ReqQR implements IWidgetsEnum{
        Status4ReqQR_none,// 0 未请求过qr
        Status4ReqQR_start,// 1 开始请求
        Status4ReqQR_done;// 2 请求完成
        @Override
        public int id() {
           // The id is the ordinal, so none, start and done are 0, 1 and 2, the ints held in
           // status4ReqQR. Reordering the constants would change those stored values.
           return ordinal() ;
        }
    }
    
    private CldKAccountUtil() {
    }

    /**
     * The handler is created only together with a new instance. The no-argument Handler binds to
     * the Looper of the calling thread, so the first call must come from a thread that has one.
     */
    public static CldKAccountUtil getInstance(){
        if(cldKAccountUtil==null){
            cldKAccountUtil = new CldKAccountUtil();
            // This handler reacts only to MSG_ID_GET_QR_LOGIN_SUCCED, which
            // onGetQRLoginStatusResult sends to it. uninit nulls both statics, so the next
            // getInstance rebuilds the instance and the handler together.
            cldKAccountUtilHandler=new Handler(){
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                    case MSG_ID_GET_QR_LOGIN_SUCCED: 
                        // The guid held by CldDalKAccount is cleared before the toast. The toast
                        // is skipped when HFModesManager has no current context.
                        CldDalKAccount.getInstance().setGuid("");
                        Context context = HFModesManager.getCurrentContext();
                        if (null != context) {
                            CldToast.showToast(context, "扫码登录成功", 0);
                        }
                        break;
                    default:
                        break;
                    }
                }
            };
        }
        return cldKAccountUtil;
    }
    
    /**
     * The inner class is non-static because it reads and clears the outer listener fields and
     * writes isShowMobie. init creates one instance and hands it to CldKAccountAPI.
     */
    public class CldKAccountListener implements CldKAccountAPI.ICldKAccountListener{
        /**
         * @brief 获取短信验证码结果。
         *
         * @param errCode 错误码，0：成功，其它值失败，比如帐号已存在
         * @param bussiness 业务类型
         *
         */
        public void onGetMobileVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussiness){
            // Each business type has its own success and failure message ids. errCode travels as
            // the first extra only on failure, and other business types are ignored.
            switch (bussiness) {
            case RESET_PWD:
                if(errCode==0){
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_GET_VERICODE_SUCCESS, null,null);
                }else{
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_GET_VERICODE_FAILED, errCode,null);
                }
                break;
            case FAST_LOGIN:
                if(errCode==0){
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_GET_VERICODE_SUCCESS, null,null);
                }else{
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_GET_VERICODE_FAILED, errCode,null);
                }
                break;
            case BIND_MOBILE:
                if(errCode==0){
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L11_GET_VERICODE_SUCCESS, null,null);
                }else{
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L11_GET_VERICODE_FAILED, errCode,null);
                }
                break;
            case MODIFY_MOBILE:
                if(errCode==0){
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L12_GET_VERICODE_SUCCESS, null,null);
                }else{
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L12_GET_VERICODE_FAILED, errCode,null);
                }
                break;
            default:
                break;
            }
            
        }
        /**
         * @brief 获取邮箱验证码结果。
         *
         * @param errCode 错误码，0：成功，其它值失败，比如帐号已存在
         *
         */
        public void onGetEmailVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussiness){
            // Only RESET_PWD is handled here. It sends the same L6 ids as the mobile path, so a
            // receiver cannot tell which channel answered.
            switch (bussiness) {
               case RESET_PWD:
                   if(errCode==0){
                       HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_GET_VERICODE_SUCCESS, null,null);
                   }else{
                       HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_GET_VERICODE_FAILED, errCode,null);
                   }
                   break;
               default:
                   break;
               }
        }
        /**
         * @brief 校验短信验证码结果，只针对找回密码
         *  
         */      
        public void onCheckMobileVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussinessid){
            // Unlike the get-code callbacks, success here also passes errCode, which is 0, as the
            // first extra.
            switch (bussinessid) {
                case RESET_PWD:
            if(errCode==0){
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_CHECK_VERICODE_SUCCESS, errCode,null);
            }else{
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_CHECK_VERICODE_FAILED, errCode,null);
            }
            break;
            default:        
             break;
            }
        }
        
        /**
         * @brief 校验邮箱验证码结果
         *
         * @param errCode 错误码，0：成功，其它值失败
         *
         */
        public void onCheckEmailVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussinessid){
           switch (bussinessid) {
            case RESET_PWD:
                if(errCode==0){
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_CHECK_VERICODE_SUCCESS, errCode,null);
                }else{
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L6_CHECK_VERICODE_FAILED, errCode,null);
                }
                break;
                default:        
                    break;
            }
        }
        
        /**
         * @brief 登陆结果
         *
         * @param errCode 错误码，0：成功，其它值失败
         * @param type 登陆类型
         *
         */
        public void onLoginResult(int errCode, CldKAccountAPI.CldLoginType type){
            // The helper hears every result, success or failure, before any other handling runs.
            if (mAccountHelper != null) {
                mAccountHelper.onLoginResult(errCode, type);
            }
            
            if (errCode == 0) {
                // onLoginSuess runs before the listener, so the session and the data directory are
                // already switched when the listener acts.
                onLoginSuess();     //登陆成功后的业务 必须执行
                // A listener stored by turnLoginMode takes priority. It is called once and then
                // cleared, and the type-specific success message is not sent. Example:
                // turnLoginMode(null, l) followed by a LOGIN success calls l.onLoginResult(0), and
                // MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS is not sent.
                if (loginListener != null) {
                    SyncToast.dismiss();
                    loginListener.onLoginResult(errCode);      // 执行业务动作
                    loginListener = null;
                } else {
                    switch (type) {
                    case LOGIN: //普通账号登陆成功
                        // Only this case carries errCode, which is 0, as the second extra. The
                        // other success cases send no extras.
                        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS, null, errCode);
                        break;
                    case FASTLOGIN: //快捷登陆成功
                        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_MOBILE_LOGIN_SUCCESS, null, null);
                        break;
                    case THIRDLOGIN://第三方登陆成功
                        // Setting this flag makes the second branch of isShowBindMobile possible
                        // again for the next check.
                        isShowMobie = true;//显示手机绑定
                        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_THIRD_LOGIN_SUCCESS, null, null);
                        break;
                    default:
                        break;
                    }
                }
            } else {
                // On failure, loginListener is neither called nor cleared, so it stays set and
                // answers a later successful attempt.
                onLoginFailed();
                switch (type) {
                case LOGIN: //普通帐号登陆失败
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_FAILED, errCode, null);
                    break;
                case FASTLOGIN: //快捷登陆失败
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_MOBILE_LOGIN_FAILED, errCode, null);
                    break;
                case THIRDLOGIN://第三方登陆失败
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L2_THIRD_LOGIN_FAILED, errCode, null);
                    break;
                default:
                    break;
                }
            }
        }
        
        /**
         * @brief 注册结果
         *
         * @param errCode 错误码，0：成功，其它值失败，比如帐号已存在
         * @param newUserId 新注册用户的Id，0：失败
         * @param message 提示消息
         *
         */
        
        public void onRegister(int errCode, long newUserId, String message){
        }
        /**
         * @brief 快速注册结果
         *
         * @param errCode 错误码，0：成功，其它值失败，比如帐号已存在
         * @param newUserId 新注册用户的Id，0：失败
         * @param message 提示消息
         *
         */
        public void onRegBySms(int errCode, long newUserId, String message){
            
        }
        
        
        /**
         * @brief 自动登录结果
         *
         * @param status 登录状态
         * @param errCode 错误码，0：成功，其它值失败
         *
         */
        public void onAutoLoginResult(int status, int errCode){
            // Status 2 counts as success, 3 takes the failure path, and 0 means no account is
            // signed in. Any other status does nothing.
            switch (status) {
            case 2:// 登陆成功
                onLoginSuess();
                break;
            case 3:
                CldFavoritesSync.getInstance().switchCollectDataDir(true);// 切换收藏夹目录
                // Raw code 101 goes to the CldUcenterUiUtils handler after 2000 ms, and
                // onLoginFailed then switches the data directory a second time.
                Message msg = new Message();
                msg.what = 101;
                CldUcenterUiUtils.getmHandler().sendMessageDelayed(msg, 2000L);
                onLoginFailed();
                break;
            case 0:// 未登陆的情况
                // This path does not call onLoginFailed, so neither HPKintrAPI nor the account
                // helper is notified. afterLoginBusiness receives 0 here, compared with 1, 2 and 3
                // from the login-success, login-failure and logout routines.
                CldFavoritesSync.getInstance().switchCollectDataDir(true);// 切换收藏夹目录
                CldKMessageUtil.getInstance().afterLoginBusiness(0);
                break;
            default:
                break;
            }
         }
        
        /**
         * @brief session失效，退出登录
         *
         */
        public void onInValidSession(int status){
            // Raw code 102 and the session-invalid message go out first. loginOut then resets
            // local fields and runs onLoginOut, which notifies the helper.
            CldUcenterUiUtils.getmHandler().sendEmptyMessage(102);
            HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_SESSION_INVAILD,null,null);
            loginOut();
        }
        /**
         * @brief 退出login结果
        */
        public void onLoginOutResult(int status){  
        } 
        
        /**
         * @brief 找回密码，使用手机
         *
         * @param errCode 提交找回密码信息的错误码，0：表示提交成功
         *
         */
        public void onRetrievePwdByMobile(int errCode){
            // Both password-retrieval callbacks share the L5 ids, so the UI cannot tell mobile
            // from email.
            if(errCode==0){
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L5_SET_PWD_SUCCESS, null,null);
            }else{
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L5_SET_PWD_FAILED, errCode,null);
            }
            
        }
        
        /**
         * @brief 使用邮箱找回密码
         *
         * @param errCode 提交找回密码信息的错误码，0：表示提交成功
         *
         */
        public void onRetrievePwdByEmail(int errCode){
         if(errCode==0){
             HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L5_SET_PWD_SUCCESS, null,null);
         }else{
             HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L5_SET_PWD_FAILED, errCode,null);
         }
        }
        
        /**
         * @brief 重置用户登录密码
         *
         * @param errCode 提交修改密码信息的错误码,0：表示提交成功
         *
         */
        public void onRevisePwd(int errCode){
           if(errCode==0){
               HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L51_REVISE_PWD_SUCCESS, null,null);
           }else{
               HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L51_REVISE_PWD_FAILED, errCode,null);
           }
        }
        
        /**
         * @brief 快捷登陆用户绑定手机后设置登录密码
         *
         * @param errCode 错误码,0：表示提交成功
         *
         */
        public void onRevisePwdByFastLogin(int errCode){
            if(errCode==0){
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L52_REVISE_PWD_SUCCESS, null,null);
            }else{
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L52_REVISE_PWD_FAILED, errCode,null);
            }
        }
        
        /**
         * @brief 修改邮箱
         *
         * @param errCode 返回的错误码
         *
         */
        public void onUpdateEmail(int errCode){
            
        }
        
        /**
         * @brief 邮箱绑定到帐号
         *
         * @param errCode 错误码
         *
         */
        public void onBindEmail(int errCode){
            
        }
        
        
        /**
         * @brief 解除帐号绑定邮箱
         *
         * @param errCode 错误码，0表示解除成功，其它值失败
         *
         */
        public void onUnbindEmail(int errCode){
            
        }
        
        
        /**
         * @brief 该接口为绑定手机号。修改手机也可用该接口
         * @param errCode 错误码，0：表示提交成功，其它值失败
         */
        public void onBindMobile(int errCode) {
            // This follows the same pattern as login: the toast is dismissed and the one-shot
            // bindMListener replaces the broadcast. On failure the listener is kept, and the toast
            // is not dismissed.
            if (errCode == 0) {
                SyncToast.dismiss();
                if (bindMListener != null) {
                    bindMListener.onBindResult(errCode);
                    bindMListener = null;
                } else {
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L11_BIND_MOBILE_SUCCESS, null, null);
                }
            } else {
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L11_BIND_MOBILE_FAILED, errCode, null);
            }
        }
        /**
         * @brief 该接口为解绑手机号。用户登陆时使用
         * @param errCode 错误码，0：表示提交成功，其它值失败
         */
        public void onUnbindMobile(int errCode){ 
        }
        
        /**
         * @brief 修改手机。用户登陆时使用
         * @param errCode 错误码，0：表示提交成功，其它值失败
         */
        public void onUpdateMobile(int errCode){
            // reviseMListener follows the same rules, one-shot on success and kept on failure.
            if (errCode == 0) {
                SyncToast.dismiss();
                if (reviseMListener != null) {
                    reviseMListener.onReviseResult(errCode);
                    reviseMListener = null;
                } else {
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L12_REVISE_MOBILE_SUCCESS, null, null);
                }
            } else {
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L12_REVISE_MOBILE_FAILED, errCode, null);
            }
        }
        
        /** 
         *@brief 获取二维码结果
         *@param 0：成功，非0：失败
         * */
        public void onGetQRcodeResult(int status){
            // The status is set to done before the result is checked, so getQRcode accepts a new
            // request after either outcome.
            setStatus4ReqQR(Status4ReqQR.Status4ReqQR_done.id());
            if(status!=0){
                //请求失败
                CldDalKAccount.getInstance().setGuid("");
                HFModesManager.sendMessage(null, MSG_ID_GET_QR_FALI, null,null);
            }else{
                //请求二维码成功
                HFModesManager.sendMessage(null, MSG_ID_GET_QR_SUCCEED, null,null);
               }
            }
        /** 
         *@brief 扫码登陆结果 
         *@param 0登陆成功
         * */
        public void onGetQRLoginStatusResult(int status){
            // Any non-zero status is ignored. On 0, the static handler toasts and clears the guid,
            // and then either loginListener or HFModesManager gets the result. The same id, 10, is
            // used for both targets.
            if(status==0){
                onLoginSuess();
                cldKAccountUtilHandler.sendEmptyMessage(MSG_ID_GET_QR_LOGIN_SUCCED);
                if (loginListener != null) {
                    loginListener.onLoginResult(status);      // 执行业务动作
                    loginListener = null;
                } else {
                    HFModesManager.sendMessage(null, MSG_ID_GET_QR_LOGIN_SUCCED, null,null);
                }
             }
        }
        /**
         * @brief 获取用户信息结果
         * @param int
         */
       public void onGetUserInfoResult(int result){
          // isThirdLogin is false here, so the photo downloads only if isNeedUpdatePhoto agrees.
          // setDistName then caches the server address and uploads it again when it differs from
          // the cached name.
          if(result==0){
            //从用户中心取得头像地址 准备下载头像到本地
            String webPhotoPath = CldKAccountAPI.getInstance().getUserInfoDetail().getPhotoPath();
            downLoadUserPhoto(webPhotoPath, false); //取用户中心获取信息 不是第三方登陆图片
            setDistName(CldKAccountAPI.getInstance().getUserInfoDetail().getAddress());
            
          }else{
              CldLog.d("L1", "no need update photo");
          }
        
       }
       /**
        * @brief 响应服务器更新用户信息
        * @param int
        * 0：更新成功
        */
       public void onUpdateUserInfo(int result){
           // Only result 0 clears all four flags. On failure they stay set, so the next
           // updateUserInfor call sends the fields again.
           if(result==0){
               //修改标志位 
               resetInfoChanged();
           }
       }

    }
    /**
     * The field is static and shared with the handler built in getInstance, and the inner listener
     * posts to it.
     */
    private static Handler cldKAccountUtilHandler;
    
    /**标识登录方式*/
    public enum CldFromMode {
        fromAKeyCall,
        fromUserCenter;

        /**
         * fromAKeyCall maps to 1, and every other mode maps to 0.
         */
        public static int valueof(CldFromMode fromMode) {
            int result = 0;
            switch (fromMode) {
            case fromAKeyCall:
                result = 1;
                break;
            default:
                break;
            }
            return result;
        }

        /**
         * This is the reverse of valueof. Unknown ints fall back to fromUserCenter, for example
         * value(7) returns fromUserCenter.
         */
        public static CldFromMode value(int value) {
            CldFromMode result;
            switch (value) {
            case 0:
                result = fromUserCenter;
                break;
            case 1:
                result = fromAKeyCall;
                break;
            default:
                result = fromUserCenter;
                break;
            }
            return result;
        }

    }
    
    
    /**设置帐号监听*/
    public void init() {
        // This must run before CldKAccountAPI reports any result. The same object is later
        // returned by getCldKAccountListener.
        this.listener = new CldKAccountListener();
        CldKAccountAPI.getInstance().setCldKAccountListener(listener);
    }
    
    public void initData(){
        // Only alias, sex and email are refreshed here. photoPath and distName are left unchanged.
        useralias = CldKAccountAPI.getInstance().getUserInfoDetail().getUserAlias();
        sex = CldKAccountAPI.getInstance().getUserInfoDetail().getSex();
        email = CldKAccountAPI.getInstance().getUserInfoDetail().getEmail();
    }
    
    /**反初始化，清除登录名和密码*/
    public void uninit(){
        // After the local reset, the API state, login name and password are cleared, and both
        // statics are dropped. A later getInstance returns a new object whose listener stays null
        // until init runs again.
        useralias = "未设置";
        sex = 1;
        email = "";
        CldKAccountAPI.getInstance().uninit();
        CldKAccountAPI.getInstance().cleanLoginName();
        CldKAccountAPI.getInstance().cleanPassword();
        cldKAccountUtil=null;
        cldKAccountUtilHandler=null;
    }
    /**退出登录*/
    public void loginOut(){
        // The API uninit and loginOut run before onLoginOut, so HPKintrAPI receives the kuid and
        // duid as the API reports them after logout.
        useralias = "未设置";
        sex = 1;
        email = "";
        photoPath = "";
        distName="";
        CldKAccountAPI.getInstance().uninit();
        CldKAccountAPI.getInstance().loginOut();
        onLoginOut();
    }
    /**开始自动登录 */
    public void startAutoLogin(){
        // Auto login is skipped only when isCRApp and isPkgInstalled are both true. For example,
        // isCRApp true with the package missing still starts it.
        if(!KCenterUtil.getInstance().isCRApp()||!KCenterUtil.getInstance().isPkgInstalled()){
            CldKAccountAPI.getInstance().startAutoLogin();
        }
    }
    
    /**用户信息有修改且已登录时上传服务器，头像有修改时才上传头像数据
     * */
    public void updateUserInfor(){
        // An upload needs at least one change flag and a logged-in account. Photo bytes are sent
        // only when flag 2 is set, and -1 or null fill the fields that stay unchanged. The flags
        // are cleared later by onUpdateUserInfo on success.
        if(isInfoChanged()&&CldKAccountAPI.getInstance().isLogined()){
            if(infoChange[2]==1){
                CldKAccountAPI.getInstance().updateUserInfo(null, useralias, null, null, sex, getUserPhotoData(), -1, -1, -1,distName);
            }else{
                CldKAccountAPI.getInstance().updateUserInfo(null, useralias, null, null, sex, null, -1, -1, -1,distName);
            }
        }
    }


    /** 是否已登录*/
    public boolean isLogined(){
        return CldKAccountAPI.getInstance().isLogined();
    }
    
    public CldKAccountAPI.CldLoginStatus getLoginStatus(){
        return CldKAccountAPI.getInstance().getLoginStatus();
    }
    
    /** 登录用户名称 非用户昵称*/
    public String getUserName(){
        return CldKAccountAPI.getInstance().getUserInfoDetail().getUserName();
    }
    
    /**K豆*/
    public int getkBeans() {
        return CldKAccountAPI.getInstance().getUserInfoDetail().getkBeans();
    }
    
  /**用户昵称，为空时返回未设置*/
    public String getUseralias() {
        // An empty alias is replaced with "未设置" in the field itself, not only in the returned
        // value.
        if(TextUtils.isEmpty(useralias)){
            useralias="未设置";
        }
        CldLog.d("L1", "GET"+useralias);
       return useralias;
    }    
    public void setUseralias(String useralias) {
    	
    	// Unlike setSex, a changed alias is uploaded at once, with sex -1 and the current
    	// distName, and flag 0 is also set for updateUserInfor.
    	if(!this.useralias.equals(useralias)){
    		infoChange[0] = 1;
    		CldLog.d("L1", "SET"+useralias);
    		this.useralias = useralias;
    		CldKAccountAPI.getInstance().updateUserInfo(null, useralias, null, null, -1, null,-1, -1, -1,distName);
    	}
	}
    
    public int getSex() {
        // Any value other than 1 or 2, such as a 0 read by initData, is reported as 1. The field
        // itself keeps its value.
        if(sex==1||sex==2){
            return sex;
        }
        return 1;
    }
    
    public void setSex(int sex) {
    	// Out-of-range and unchanged values are ignored. A change only sets flag 1; the upload
    	// waits for updateUserInfor.
    	if(sex==1||sex==2){
    	  if(this.sex!=sex){
    		this.sex = sex;
    		infoChange[1] = 1;
    	}
       }
	}
    
    public String getEmail() {
       return email;
    }
    
    public void setEmail(String email) {
        // No change flag is set, so an email set here is never sent by updateUserInfor.
        this.email = email;
    }
    
    /**不会上传服务器 图片修改上传才真正保存到服务器*/
    public void setUserPhtoPath(String photoPath) {
    	// Flag 2 is set even when the path is unchanged, so the next updateUserInfor sends the
    	// photo bytes.
    	infoChange[2] = 1;
    	this.photoPath = photoPath;
	}
    
    private byte[] getUserPhotoData(){
        byte[] data = null;
        // An empty path yields null, and updateUserInfor passes that null as the photo.
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            data = CldSapUtil.fileToByte(file);
        }else{
            CldLog.e("ols", "photoPath null or empty");
        }
        return data;
    }
    
    
    /**根据type返回用户头像的缓存路径，0为photo.jpg，1为uer_photo.jpg，其他返回null*/
    public String getUserPhotoPath(int type){
        // Example: with an app parameter path of "/sd/app" and kuid 123, type 0 gives
        // "/sd/app/cache/user/123/photo.jpg". The directory is created even when an unknown type
        // makes the method return null.
        String paramsPath = CldNaviCtx.getAppParamFilePath();
        if(!paramsPath.endsWith("/")){
            paramsPath += "/";
        }
        long kuid = CldKAccountAPI.getInstance().getKuid();
        String photoPath = paramsPath+"cache/user/"+kuid;
        File file = new File(photoPath);
        if(!file.exists()){
            file.mkdirs();
        }
        if(0==type){
            photoPath += "/photo.jpg";
        }else if(1==type){
            photoPath += "/uer_photo.jpg";
        }else{
            photoPath = null;
        }
        return photoPath;
    }
    
  /**用户是否绑定手机 是否显示手机号码验证界面*/
    private boolean isShowMobie=true;
    public boolean isShowBindMobile(){
       // The first branch fires at most once per stored setting: when the account is logged in, no
       // mobile is bound and the setting is true or missing, it persists false. The second branch
       // needs login type 2, special status 1, isShowMobie true and no bound mobile. Both branches
       // clear isShowMobie.
       boolean isFirstLogin = CldSetting.getBoolean("cld_ucenter_is_first_login", true);
       if(CldKAccountAPI.getInstance().isLogined()&&isFirstLogin
    		   &&TextUtils.isEmpty(CldKAccountAPI.getInstance().getBindMobile())){
    	   CldSetting.put("cld_ucenter_is_first_login", false);
    	   isShowMobie=false;// 显示完就不显示了 除非常规退出
		   return true;
    	}else{
		   // This logs the values that decide the second branch.
		   CldLog.d("ols", "isShowBindMobile:" + CldKAccountAPI.getInstance().isLogined() + ","
		   		+ CldKAccountAPI.getInstance().getLoginType() + ","
		   		+ CldKAccountAPI.getInstance().getSpecialLoginStatus());
		   if(CldKAccountAPI.getInstance().isLogined()
						&&CldKAccountAPI.getInstance().getLoginType()==2
						&&CldKAccountAPI.getInstance().getSpecialLoginStatus()==1
						&&isShowMobie
						&&TextUtils.isEmpty(CldKAccountAPI.getInstance().getBindMobile())){
				isShowMobie=false;// 显示完就不显示了 除非常规退出
				return true;
		   }
        }
       return false;
    	
    }
    /**读取本地保存的地址，超过10个字符时截断显示*/
    public String getDistName(){
    	String paramsPath = CldNaviCtx.getAppParamFilePath();
    	if(!paramsPath.endsWith("/")){
    		paramsPath += "/";
    		}
    	long kuid = CldKAccountAPI.getInstance().getKuid();
    	String addPath = paramsPath+"cache/user/"+kuid+"/addr.txt";
    	File file = new File(addPath);
    	// A missing file returns "" and leaves the distName field as it was.
    	if(!file.exists()){
    		return "";
    		}
    	 else{
	    	 try{
	    		 BufferedReader reader = new BufferedReader(new FileReader(file));
	    		 // A successful read overwrites the distName field. An empty file makes readLine
	    		 // return null, and that null is returned as it is.
	    		 distName = reader.readLine();
	    		 reader.close();
	    		 }
	    	 catch(Exception e){
	    		 e.printStackTrace();
	    		 }
	    	 // Only the returned text is cut, e.g. a 12-character name gives its first 10
	    	 // characters plus "...", 13 in all. distName and the file keep the whole name.
	    	 return distName != null && distName.length()>10 ? distName.substring(0,10)+"..." : distName;
	    	 }
	      }
    /** 保存地址到本地并上传服务器，保存和上传的都是完整地址*/
    public void setDistName(String distName) {
    	// Empty input is ignored. The whole name is kept and uploaded, so the same name set again
    	// is not resent; only getDistName cuts it for display.
    	if(TextUtils.isEmpty(distName))return;
    	// The kuid directory is not created here; getUserPhotoPath creates it. If createNewFile
    	// throws, both the upload and the file write are skipped, but the field has already
    	// changed and flag 3 is still set.
    	if(!distName.equals(this.distName)){
    		this.distName=distName;
	    	try {
				String paramsPath = CldNaviCtx.getAppParamFilePath();
				if(!paramsPath.endsWith("/")){
					paramsPath += "/";
					}
				long kuid = CldKAccountAPI.getInstance().getKuid();
				String addPath = paramsPath+"cache/user/"+kuid+"/addr.txt";
				File file = new File(addPath);
				if(!file.exists()){
					file.createNewFile();
					}
				CldKAccountAPI.getInstance().updateUserInfo(null, null, null, null, -1, null,-1, -1, -1,distName);
				BufferedWriter writer = new BufferedWriter(new FileWriter(file));
				writer.write(distName);
				writer.close();
				} catch (Exception e) {
					e.printStackTrace();
					}
			infoChange[3] = 1;
			}
	  }
/**
 * 图片路径是否发生了改变
 * @param newweburl
 * @return
 */
    private boolean isNeedUpdatePhoto(String newweburl){
        // A download is needed only when the stored index is negative, which includes -1 for a
        // missing file, and the new URL is non-empty and differs from the cached weburl.txt.
        // Example: no index file and no cached URL gives true. Any index of 0 or more gives false.
        boolean result=false;
        int index = getUserPhotoImgIndex();
        if(index < 0){//第三方登陆index可能为负数 防止更换第三方头像不下载问题
            if(!TextUtils.isEmpty(newweburl)){
                String oldWurl = getUserPhotoUrl();
                if(TextUtils.isEmpty(oldWurl))
                    return true;
                else if(newweburl.equals(oldWurl))
                    return false;
                else
                    return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 第三方登陆直接设置用户名和头像
     * @param photoUrl
     * @param userName
     */
    public void thirdLoginUserInfo(String photoUrl,String userName){
        // setUseralias uploads the alias immediately. The photo download is forced and bypasses
        // isNeedUpdatePhoto.
        if(!TextUtils.isEmpty(userName))
            setUseralias(userName);
        if(!TextUtils.isEmpty(photoUrl)){
            downLoadUserPhoto(photoUrl,true);
        }
    }
    
    /**读取本地保存的头像网络地址*/
    private String getUserPhotoUrl(){
    	String webPath = "";
    	String paramsPath = CldNaviCtx.getAppParamFilePath();
    	if(!paramsPath.endsWith("/")){
    		paramsPath += "/";
    		}
    	long kuid = CldKAccountAPI.getInstance().getKuid();
    	String addPath = paramsPath+"cache/user/"+kuid+"/weburl.txt";
    	File file = new File(addPath);
    	// A missing file gives "". An existing but empty file gives null from readLine.
    	if(!file.exists()){
    	 webPath = "";
    	 }
    	else{
	    	 try{
	    		 BufferedReader reader = new BufferedReader(new FileReader(file));
	            webPath = reader.readLine();
	            reader.close();
	            } catch(Exception e){
	            e.printStackTrace();
	            }
	    	}
    			return webPath;
    			}
    
    private void saveUserPhotoUrl(String webUrl){
        // An empty URL is never written, so the cached value stays as it was.
        if(!TextUtils.isEmpty(webUrl)){
        try {
            String paramsPath = CldNaviCtx.getAppParamFilePath();
            if(!paramsPath.endsWith("/")){
                paramsPath += "/";
                }
            long kuid = CldKAccountAPI.getInstance().getKuid();
            String addPath = paramsPath+"cache/user/"+kuid+"/weburl.txt";
            File file = new File(addPath);
            if(!file.exists()){
                file.createNewFile();
                }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(webUrl);
            writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                }
            }
        }

    public int getUserPhotoImgIndex(){
        // A missing file gives -1. Non-numeric text, or null from an empty file, makes
        // Integer.valueOf throw NumberFormatException, which is caught, so -1 is kept.
        int index=-1;
        String paramsPath = CldNaviCtx.getAppParamFilePath();
        if(!paramsPath.endsWith("/")){
            paramsPath += "/";
            }
        long kuid = CldKAccountAPI.getInstance().getKuid();
        String addPath = paramsPath+"cache/user/"+kuid+"/userphotoindex.txt";
        File file = new File(addPath);
        if(!file.exists()){
            return index;
        }else{
            try{
                String line="";
                BufferedReader reader = new BufferedReader(new FileReader(file));
                line = reader.readLine();
                reader.close();
                index=Integer.valueOf(line);
            } catch(NumberFormatException e){

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    public void saveUserPhotoImgIndex(int index){
        // The index is written in decimal, and FileWriter replaces the previous contents.
        String strIndex=index+"";
        try {
            String paramsPath = CldNaviCtx.getAppParamFilePath();
            if(!paramsPath.endsWith("/")){
                paramsPath += "/";
                }
            long kuid = CldKAccountAPI.getInstance().getKuid();
            String addPath = paramsPath+"cache/user/"+kuid+"/userphotoindex.txt";
            File file = new File(addPath);
            if(!file.exists()){
                file.createNewFile();
                }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(strIndex);
            writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                }
            }
    /**
     * @param webPhotoPath 图片地址
     * @param isThirdLogin 是否是第三方登陆
     */
    private void downLoadUserPhoto(String webPhotoPath,final boolean isThirdLogin){
        // Third-party logins always download, and others go through isNeedUpdatePhoto. The file
        // always lands at getUserPhotoPath(0), replacing the earlier photo.
        if(isThirdLogin||isNeedUpdatePhoto(webPhotoPath)){
            final String targetPath = getUserPhotoPath(0);
            CldLog.d("L1", "to download photo");
            CldLog.d("L1", "url:"+webPhotoPath);
            final String webUrl = webPhotoPath;
            CldFileDownloader downloader = new CldFileDownloader();
            downloader.downloadFile(webPhotoPath, targetPath, false, new ICldFileDownloadCallBack() {
                @Override
                public void updateProgress(long bytesCurrent, long bytesTotal, long delta) {
                }

                @Override
                public void onSuccess(long result, long state) {
                    CldLog.d("L1", "download user photo success");
                    // On a third-party login that already has a cached URL, that URL is kept and
                    // the new one is not saved. Otherwise the downloaded URL is saved for later
                    // comparison.
                    if(isThirdLogin&&!TextUtils.isEmpty(getUserPhotoUrl())){
                      // 第三方登陆且本地已有地址时保存原有的图片地址
                      saveUserPhotoUrl(getUserPhotoUrl());
                     }else{
                      saveUserPhotoUrl(webUrl);
                     }
                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_L1_DL_USERPHOTO_SUCCESS, null, null);
                }

                @Override
                public void onFailure(String failReason) {
                    // On failure nothing is saved, so the cached URL stays as it was and the next
                    // user-info result compares against it again.
                    CldLog.d("L1", "download user photo failed");
                }

                @Override
                public void onConnecting(boolean isResume, String serverUrl) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
    /**监听对象*/
    public CldKAccountAPI.ICldKAccountListener getCldKAccountListener() {
        return listener;
    }
    
    
    /**
     * @param currMoudle :当登陆页面完毕后，要跳转到的页面，如果该参数为null，则登陆后Hmimodule保持登陆前的页面
     * */
    public void turnLoginMode(Class<? extends HMIModule> currMoudle, ICldLoginModeListener listener) {
        // A null listener keeps any listener stored earlier. The current mode must be an
        // HMIModuleFragment for the cast to succeed. With a target module, that module is replaced
        // by MDMylogin; without one, MDMylogin is appended on top.
        if (listener != null) {
            this.loginListener = listener;
        }

        HMIModuleFragment mode = (HMIModuleFragment)HFModesManager.getCurrentMode();
        
        if(currMoudle != null){
            mode.getModuleMgr().replaceModule(currMoudle, MDMylogin.class);//替换hmi模块
        }else{
            mode.getModuleMgr().appendModule(MDMylogin.class, null);
        }
    }

    /** 登录结果监听 */
    private ICldLoginModeListener loginListener = null;

    /**
     * 获取登陆监听
     * 
     * @return
     */
    public ICldLoginModeListener getLoginListener() {
        return loginListener;
    }

    /** 登录结果监听器 */
    public interface ICldLoginModeListener {
        /**
         * @param errCode
         *            错误码
         */
        public void onLoginResult(int errCode);

        /**
         * 点击返回
         */
        public void onReturnResult();
    }

    /**
     * This sets the same field as turnBindMailMode. A null argument keeps the listener stored
     * earlier. onBindMobile consumes the listener on success.
     */
    public void turnBindMobileMode(ICldBindMobileListner listener) {
        if (listener != null) {
            this.bindMListener = listener;
        }
    }
    
    public void turnBindMailMode(ICldBindMobileListner listener) {
        if (listener != null) {
            this.bindMListener = listener;
        }
    }

    private ICldBindMobileListner bindMListener = null;

    public ICldBindMobileListner getBindMListener() {
        return bindMListener;
    }

    public void setBindMListener(ICldBindMobileListner bindMListener) {
        this.bindMListener = bindMListener;
    }

    /** 绑定手机结果监听器 */
    public interface ICldBindMobileListner {
        /**
         * @param errCode
         *            错误码
         */
        public void onBindResult(int errCode);
    }

    /**
     * This writes the same field as turnReviseMailMode, and a null argument keeps the stored
     * listener. onUpdateMobile consumes it on success.
     */
    public void turnReviseMobileMode(CldFromMode fromMode, ICldReviseMobileListner listener) {
        if (listener != null) {
            this.reviseMListener = listener;
        }
    }
    
    public void turnReviseMailMode(CldFromMode fromMode, ICldReviseMobileListner listener) {
        if (listener != null) {
            this.reviseMListener = listener;
        }
    }

    private ICldReviseMobileListner reviseMListener = null;

    public ICldReviseMobileListner getReviseMListener() {
        return reviseMListener;
    }

    public void setReviseMListener(ICldReviseMobileListner reviseMListener) {
        this.reviseMListener = reviseMListener;
    }

    /** 修改手机结果监听器 */
    public interface ICldReviseMobileListner {
        /**
         * @param errCode
         *            错误码
         */
        public void onReviseResult(int errCode);
    }
    
    /**登陆成功回调*/
    private void onLoginSuess() {
        
        setSessionToKclan();    //先设置session再切换和同步收藏夹数据
        //登陆后切换数据到账户目录下
        CldFavoritesSync.getInstance().switchCollectDataDir(true);
        //登陆成功通知一下私有云开始同步：地址和路线
        if (CldFavorSetting.isAutoSyncAddrAndRoute()) {
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS_AND_ROUTE);
        }
        // initData runs after the data directory switch. getUserInfo and getBindMobile start
        // requests whose answers arrive later, for example in onGetUserInfoResult.
        initData();
        CldKAccountAPI.getInstance().getUserInfo();
        CldKCallNaviAPI.getInstance().getBindMobile();
        CldKMessageUtil.getInstance().afterLoginBusiness(1); //统一处理登陆后的业务体
        CldCloudDestination.getInstance().sync();//针对车云目的地信息的同步处理
        /**登陆后将kuid和duid设置给HPKintrAPI*/
        int result = HPKintrAPI.setUserInfo(CldKAccountAPI.getInstance().getKuid(), CldKAccountAPI.getInstance().getDuid());
        // HPKintrAPI is given the API's current kuid and duid, and its result is only logged.
        CldLog.d("HPKintrAPI.setUserInfo", "result:login success" + result + "duid:" + CldKAccountAPI.getInstance().getDuid() + "kuid:"
                + CldKAccountAPI.getInstance().getKuid());
        CldKTUtils.getInstance().init();
        CldFavorAddrOnMap.getIns().update();
        CldBlockUtils.getInstance().autoSync();//同步道路拥堵
        // Raw code 2080 marks success, and the helper is notified last, once every other step has
        // run.
        HFModesManager.sendMessage(null, 2080, null, null);
        if (mAccountHelper != null) {
            mAccountHelper.onLoginSucc();
        }
        
    }
    
    /**登陆失败回调*/
    private void onLoginFailed() {
        
        /**登陆失败将kuid和duid设置给HPKintrAPI*/
        int result = HPKintrAPI
                .setUserInfo(CldKAccountAPI.getInstance().getKuid(), CldKAccountAPI.getInstance().getDuid());
        // The failure routine runs the same HPKintrAPI step, then switches the directory,
        // refreshes the session and sends afterLoginBusiness code 2 and raw message 2081.
        CldLog.d("HPKintrAPI.setUserInfo", "result:login failed" + result + "duid:" + CldKAccountAPI.getInstance().getDuid()
                + "kuid:" + CldKAccountAPI.getInstance().getKuid());
        //登陆失败切换收藏夹目录
        CldFavoritesSync.getInstance().switchCollectDataDir(true);
        setSessionToKclan();
        CldKMessageUtil.getInstance().afterLoginBusiness(2);//统一处理登陆后的业务体
        HFModesManager.sendMessage(null, 2081, null, null);
        if (mAccountHelper != null) {
            mAccountHelper.onLoginFailed();
        }
        
    }

    /**退登回调*/
    private void onLoginOut() {
        /**退出后将kuid和duid设置给HPKintrAPI*/
        int result = HPKintrAPI
                .setUserInfo(CldKAccountAPI.getInstance().getKuid(), CldKAccountAPI.getInstance().getDuid());
        // The logout routine repeats the HPKintrAPI step, syncs cloud destinations and road
        // blocks, switches the directory, refreshes the session and sends afterLoginBusiness code
        // 3.
        CldLog.d("HPKintrAPI.setUserInfo", "result:login out" + result + "duid:" + CldKAccountAPI.getInstance().getDuid()
                + "kuid:" + CldKAccountAPI.getInstance().getKuid());
        CldCloudDestination.getInstance().sync();//针对车云目的地信息的同步处理
        //退登 切换收藏夹目录
        CldFavoritesSync.getInstance().switchCollectDataDir(true);
        CldKMessageUtil.getInstance().afterLoginBusiness(3); //统一处理登陆后的业务体
        CldBlockUtils.getInstance().autoSync();//同步道路拥堵
        setSessionToKclan();
        CldFavorAddrOnMap.getIns().update();
        CldKTUtils.getInstance().onUnJoinTeam();
        if (mAccountHelper != null) {
            mAccountHelper.onLoginOut();
        }
    }
    
    protected void setSessionToKclan() {
        // A new session is built from the API on every call. The mobile number is updated only
        // when logged in and non-empty, so after logout CldKclanEnv keeps the number it already
        // had.
        CldSession s = new CldSession();
        s.UserID = CldKAccountAPI.getInstance().getKuid();
        s.StrSession = CldKAccountAPI.getInstance().getSession();
        s.DeviceID = CldKAccountAPI.getInstance().getDuid();
        // 更新session时将绑定的手机号码也一并设置
        if (CldKAccountAPI.getInstance().isLogined()) {
            if(!TextUtils.isEmpty(CldKAccountAPI.getInstance().getBindMobile())){
                CldKclanEnv.getInstanc().SetUserMobileNumber(CldKAccountAPI.getInstance().getBindMobile());
            }
        }
        // The session is replaced even when not logged in, so CldKclanEnv always sees the API's
        // current kuid, session and duid.
        CldKclanEnv.getInstanc().setSession(s);
    }
    
    
    /**
     * 二维码登陆
     * 
     */
     public void loginByQRCode(final Handler handler,String guid){
         // The 15000 ms timeout is queued before the guid check, so an empty guid still leads to
         // MSG_QR_TIMEOUT later. A result removes the pending timeout before posting its own
         // message.
         Message msg=handler.obtainMessage(MSG_QR_TIMEOUT);
         handler.sendMessageDelayed(msg, 15*1000);
         if(TextUtils.isEmpty(guid)){
             CldLog.e("QR code's guid is null");
             return ;
         }
         CldKAccountAPI.getInstance().loginByQRcode(guid, new CldKAccountAPI.IQRLoginResultListener() {
            @Override
            public void onLoginByQRcodeResult(int errCode) {
                handler.removeMessages(MSG_QR_TIMEOUT);
                Message msg=handler.obtainMessage();
                // Codes 0, 500, 501, 801 and -2 map to their own message ids, and any other code
                // counts as a plain failure.
                switch (errCode) {
                case 0:
                    msg.what=MSG_QR_LOGIN_SUCCEED;
                    break;
                case 500:
                    msg.what=MSG_QR_INVALID;
                    break;
                case 501:
                    msg.what=MSG_QR_RELOGINED;
                    break;
                case 801:
                    msg.what=MSG_QR_CODE_USED;
                    break;
                case -2:
                    msg.what=MSG_QR_NET_ERROR;
                    break;
                    
                default:
                    msg.what=MSG_QR_LOGIN_FAILURE;
                    break;
                }
                msg.sendToTarget();
            }
        });
         
     }
     private int status4ReqQR=Status4ReqQR.Status4ReqQR_none.id();
     public int getStatus4ReqQR() {
    	return status4ReqQR;
    }
     
     public void setStatus4ReqQR(int status4GetQR){
    	 this.status4ReqQR=status4GetQR;
     }
     
     public void getQRcode(int QRsideLength){//二维码的边长
    	 // While a request is in progress (status 1), further calls are ignored. onGetQRcodeResult
    	 // sets the status to done.
    	 if(getStatus4ReqQR()!=Status4ReqQR.Status4ReqQR_start.id()){//请求中不重复请求
    		 setStatus4ReqQR(Status4ReqQR.Status4ReqQR_start.id());
    		 CldKAccountAPI.getInstance().getQRcode(QRsideLength);
    	 }
     }
     
     public void getLoginStatusByQRcode(String strGuid, com.belbetra.ols.api.CldKAccountAPI.ICldGetLoginStatusIsBreakInterface iBreak){
         CldKAccountAPI.getInstance().getLoginStatusByQRcode(strGuid,iBreak);
    }
     /**
      * The four flags are summed, so any set slot counts as a change. Example: {0,1,0,0} sums to 1
      * and returns true. Each slot and the sum are logged.
      */
     private boolean isInfoChanged(){
    	 if(infoChange!=null){
            int sum=0;    
            for(int i=0;i<infoChange.length;i++){
            	sum+=infoChange[i];
            	CldLog.d("L1", ""+i+","+infoChange[i]);
            }
            CldLog.d("L1", ""+sum);
    	    if(sum!=0)
    		   return true;
    	 }
    	return false;
     }
     
     /**
      * Every slot goes back to 0. This is called only from onUpdateUserInfo after a successful
      * upload.
      */
     private void resetInfoChanged(){
    	 if(infoChange!=null){
             for(int i=0;i<infoChange.length;i++){
             	infoChange[i]=0;
             }
    	 }
      }

}
