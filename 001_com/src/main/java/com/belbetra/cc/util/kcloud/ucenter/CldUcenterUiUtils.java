/*
 * Validates password entry on account screens and shows account-related notices. The three check
 * methods run a fixed chain of tests on typed passwords; the first failure shows a toast and
 * stops, and only input that passes everything reaches the ICldAfterCheckCallBack. They share two
 * helpers that return a message string, or an empty string when the input is acceptable. A static
 * Handler turns the numbered message ids below into toasts. setEditWightClear wires clear and
 * loading icons onto an edit widget in the current mode.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;

import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.tools.CldSapParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CldUcenterUiUtils {

    /**
     * Message ids that mHandler's switch turns into toasts; any other what value is ignored.
     */
    public static final int MSG_ID_AUTO_ERR_PWD      = 101;
    public static final int MSG_ID_INVAID_SESSION    = 102;
    public static final int MSG_ID_BIND_MOBILE_SUCCESS  = 103;   //绑定手机号成功
    public static final int MSG_ID_REVISE_MOBILE_SUCCESS = 104;   //修改手机号成功
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so handleMessage runs on that thread whichever thread sends the message.
     */
    public static Handler mHandler =  new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
	    	// Only the wrong-password case also plays the text as voice; the others just show a
	    	// toast.
	    	case MSG_ID_AUTO_ERR_PWD:  //账号密码错误
	    		CldToast.showToast(CldNaviCtx.getAppContext(), "帐号密码错误，请重新登录", 0);
	    		CldModeUtils.PlayVoice( "帐号密码错误，请重新登录", -1);
	    		break;
	    	case MSG_ID_INVAID_SESSION:  //用户已在其它终端上登录
	    		CldToast.showToast(CldNaviCtx.getAppContext(),  "您的帐号已在其它终端上登录，您被迫下线。" , 0);
	    		break;
	    	case MSG_ID_BIND_MOBILE_SUCCESS: //绑定手机号成功
	    		CldToast.showToast(CldNaviCtx.getAppContext(),  "绑定成功" , 0);
	    		break;
	    	case MSG_ID_REVISE_MOBILE_SUCCESS: //修改手机号成功
	    		CldToast.showToast(CldNaviCtx.getAppContext(),  "修改成功" , 0);
	    		break;
	    	}
    	}
    };
    
    /**
     * The body is empty, so a call only forces class initialization, which creates mHandler on the
     * calling thread.
     */
    public static void init(){
	  
 	}
    
    public static interface  ICldTurnDistListener{
 		 void onGetResult();
 	}
 	
 	/**
 	 * Runs the listener synchronously on the caller's thread; a null listener is skipped.
 	 */
 	public static void returnL1(ICldTurnDistListener listener){
 		if(listener != null)
 			listener.onGetResult();
 	}

 	public static Handler getmHandler() {
 		return mHandler;
 	}
 	
 	/**
 	 * Looks the widget up in the mode that is current at call time and returns quietly if it is
 	 * not found there.
 	 */
 	public static void setEditWightClear(final Context mContext,int widgetRes) {
    	final HFEditWidget editWidget = (HFEditWidget)CldModeUtils.findWidgetById(HFModesManager.getCurrentMode(), widgetRes);
    	if (null == editWidget) {
    		return;
    	}
    	editWidget.setClearDrawable(mContext.getResources().getDrawable(R.drawable.editdelete));
    	// The cast needs progressload to resolve to a RotateDrawable, or it throws
    	// ClassCastException.
    	editWidget.setLoadingDrawable((RotateDrawable) 
    			(mContext.getResources().getDrawable(R.drawable.progressload)));
    	// Any text change ends the loading state, so the spinner stops as soon as the user edits.
    	editWidget.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
			@Override
			public void onTextChanged(HFEditWidget m, Editable s) {
				editWidget.setLoadingFinished();
			}
		});
    }
    
    public static interface ICldAfterCheckCallBack{
    	void onCallBack(String oldPwd,String newPwd);
    }
    
    /**
     * Order matters: the empty-field checks come first, then network, then the old-password match,
     * then the new-password rules, then confirm and sameness. The first failure shows one toast
     * and returns, and the callback fires only when every check passes.
     */
    public static void checkRevisePwd(Context mContext ,String oldPwd,String newPwd,String newPwdConfirm,ICldAfterCheckCallBack callBack){
    	if (TextUtils.isEmpty(oldPwd)) {
    		CldToast.showToast(mContext, R.string.kaccount_revise_pwd_old_not_empty, 0);
    		return;
    	}else if (TextUtils.isEmpty(newPwd)) {
    		CldToast.showToast(mContext, R.string.kaccount_revise_pwd_new_not_empty, 0);
    		return;
    	}else if(TextUtils.isEmpty(newPwdConfirm)){
    		CldToast.showToast(mContext, R.string.kaccount_revise_pwd_ensure_new, 0);
    		return;
    	}
    	else if (!CldPhoneNet.isNetConnected()) {
			 CldToast.showToast(mContext, R.string.common_network_abnormal, 0);
			 return;
    	}else if (!CldSapParser.MD5(oldPwd).equals(CldKAccountAPI.getInstance().getLoginPwd())) {
			CldToast.showToast(mContext, R.string.kaccount_revise_pwd_old_not_correct, 0);
			return; 
		}
		else if ( newPwd.length()<6 || newPwd.length()>14) {
			CldToast.showToast(mContext, R.string.kaccount_set_pwd_length, 0);
			return;
		}
		else if (!TextUtils.isEmpty(isNewPwdContainsSpecail(mContext,newPwd))) {
			CldToast.showToast(mContext, isNewPwdContainsSpecail(mContext,newPwd), 0);
			return;
		}
		else if (!TextUtils.isEmpty(isNewPwdInValid(mContext,newPwd))) {
			CldToast.showToast(mContext, isNewPwdInValid(mContext,newPwd), 0);
			return;
		}
		else if (!newPwd.equals(newPwdConfirm)) {
			CldToast.showToast(mContext, R.string.kaccount_revise_pwd_new_old_unsame, 0);
			return; 
		}else if (oldPwd.equals(newPwd)) {
			CldToast.showToast(mContext, R.string.kaccount_revise_pwd_not_same, 0);
			return; 
		}
		if(callBack != null){
			callBack.onCallBack(oldPwd, newPwd);
		}
    }
    
    /**
     * Password retrieval has no old or confirm field, so the callback receives null as oldPwd.
     */
    public static void checkRetrivePwd(Context mContext ,String newPwd,ICldAfterCheckCallBack callBack){
    	if (TextUtils.isEmpty(newPwd)) {
    		CldToast.showToast(mContext, R.string.kaccount_set_pwd_not_empty, 0);
    		return;
    	}
    	else if (!CldPhoneNet.isNetConnected()) {
			 CldToast.showToast(mContext, R.string.common_network_abnormal, 0);
			 return;
    	}
		else if ( newPwd.length()<6 || newPwd.length()>14) {
			CldToast.showToast(mContext, R.string.kaccount_set_pwd_length, 0);
			return;
		}
		else if (!TextUtils.isEmpty(isNewPwdContainsSpecail(mContext,newPwd))) {
			CldToast.showToast(mContext, isNewPwdContainsSpecail(mContext,newPwd), 0);
			return;
		}
		else if (!TextUtils.isEmpty(isNewPwdInValid(mContext,newPwd))) {
			CldToast.showToast(mContext, isNewPwdInValid(mContext,newPwd), 0);
			return;
		}
		if(callBack != null){
			callBack.onCallBack(null, newPwd);
		}
    }
    
    /**
     * Same rules as the revise path, minus the old-password checks, and a mismatch uses its own
     * message.
     */
    public  static void checkSetPwd(Context mContext ,String newPwd,String newPwdConfirm,ICldAfterCheckCallBack callBack){
    	if (TextUtils.isEmpty(newPwd)) {
    		CldToast.showToast(mContext, R.string.kaccount_set_pwd_not_empty, 0);
    		return;
    	}else if(TextUtils.isEmpty(newPwdConfirm)){
    		CldToast.showToast(mContext, R.string.kaccount_set_pwd_ensure_pwd, 0);
    		return;
    	}
    	else if (!CldPhoneNet.isNetConnected()) {
			 CldToast.showToast(mContext, R.string.common_network_abnormal, 0);
			 return;
	    }
		else if ( newPwd.length()<6 || newPwd.length()>14) {
			CldToast.showToast(mContext, R.string.kaccount_set_pwd_length, 0);
			return;
		}
		else if (!TextUtils.isEmpty(isNewPwdContainsSpecail(mContext,newPwd))) {
			CldToast.showToast(mContext, isNewPwdContainsSpecail(mContext,newPwd), 0);
			return;
		}
		else if (!TextUtils.isEmpty(isNewPwdInValid(mContext,newPwd))) {
			CldToast.showToast(mContext, isNewPwdInValid(mContext,newPwd), 0);
			return;
		}
		else if (!newPwd.equals(newPwdConfirm)) {
			CldToast.showToast(mContext, R.string.kaccount_set_pwd_unsame, 0);
			return; 
		}
		if(callBack != null){
			callBack.onCallBack(null, newPwd);
		}
    }
    /**
	 * 判断密码输入是否有效，要求同时有数字和英文字母才算有效
	 * @param mContext
	 * @param strNewPwd
	 * @return 无效时返回提示文字，否则返回空串
	 */
	public static  String isNewPwdInValid(Context mContext,String strNewPwd) {
		// Empty input returns "" and is not reported as invalid here; every caller rejects empty
		// input before this point.
		if(TextUtils.isEmpty(strNewPwd))
			return "";
		// Valid only if there is at least one ASCII letter and one digit: "abcdef" has no digit
		// and "123456" has no letter, so both get the message.
		boolean isValid = false;
		String str = "[a-zA-Z]" ;   
		Pattern p  = Pattern.compile(str) ;   
		Matcher m  = p.matcher(strNewPwd) ;   
		if(m.find())
			isValid = true;
		Pattern psNum  = Pattern.compile("[0-9]") ;   
		Matcher mNum  = psNum.matcher(strNewPwd) ;   
		if(!mNum.find())
			isValid =false;
		if(!isValid){
			return mContext.getResources().getString(R.string.kaccount_set_pwd_lessonenum);
		}else{
			return "";
		}
	}
	
	public static  String isNewPwdContainsSpecail(Context mContext,String strNewPwd) {
		if(TextUtils.isEmpty(strNewPwd))
			return "";
    	// matches() needs the whole string to be ASCII letters, digits, underscore or CJK
    	// ideographs (U+4E00–U+9FA5). "ab-12" fails on '-', while ideographs pass this check.
    	String str = "^[a-zA-Z0-9_\u4E00-\u9FA5]+$" ;   
    	Pattern p  = Pattern.compile(str) ;   
    	Matcher m  = p.matcher(strNewPwd) ;   
    
    	if(!m.matches() ){
    		return mContext.getResources().getString(R.string.kaccount_set_pwd_nospecial);
    	}else{
    		return "";
    	}
    }
}
