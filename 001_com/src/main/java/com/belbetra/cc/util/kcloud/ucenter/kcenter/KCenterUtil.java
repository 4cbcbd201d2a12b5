/*
 * Connects the navigation app to an external account and message service in the PKGNAME package
 * through an AIDL binding, and mirrors that service's state into the local account and message
 * stores. initKCenterService acts only for the CR project type with mIsNeedXiaoKaiVer set. It
 * either shows a blocking dialog that exits the app, or registers a package-change receiver,
 * clears local account data and binds. On connect, an IKCloudClient callback is registered: login
 * JSON fills the local account store, logout resets it, profile updates replace cached user info,
 * and message lists are converted and passed to the message downloader. On disconnect, local login
 * is reset and a handler retries the bind every 10 seconds, while the public forwarding methods
 * return false whenever no binder is held.
 */
package com.belbetra.cc.util.kcloud.ucenter.kcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import cld.kcloud.service.aidl.CldSysMessageParce;
import cld.kcloud.service.aidl.IKCloudClient;
import cld.kcloud.service.aidl.IKCloudService;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.broadcast.CldAppInstallReceiver;
import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.MDLayerOpen;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.bean.CldSapKAParm;
import com.belbetra.ols.sap.bean.CldSapKMParm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KCenterUtil {
	/**
	 * Both ids come from the app-wide auto counter at class load; the first is sent on both
	 * connect and disconnect, the second whenever an unread non-team message arrives.
	 */
	public static final int MSG_ID_CONNECT_XIAOKAI = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_XIAOKAI_HAS_NEW_MSG = CldMsgId.getAutoMsgID();

	/**
	 * Set by onUpdateMsgsListener, cleared on disconnect or through setHasNewMsgOfXiaoKai, read by
	 * hasNewMsgOfXiaoKai.
	 */
	private boolean hasNewMessage = false;
	private static KCenterUtil mInstance = null;
	/**
	 * Used both as the explicit target of the bind intent and as the package looked up by
	 * isPkgInstalled.
	 */
	public final String PKGNAME = "cld.navi.position.frame";

	/**
	 * Lets registReceiver register at most once and keeps unregistReceiver from unregistering a
	 * receiver these methods never registered.
	 */
	private boolean isRegistReceiver = false;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; every forwarding method
	 * checks it and returns false when it is null.
	 */
	IKCloudService mBinder = null;
	ServiceConnection mConn = null;
	/**
	 * Kept by initKCenterService so the monitor handler can retry the bind later;
	 * releaseKCenterService sets it to null.
	 */
	Context mContext;
	IKCloudClient mListener = null;
	Handler mServiceMonitorHandler = null;
	CldAppInstallReceiver mAppInstallReceiver = new CldAppInstallReceiver();
	/**
	 * When false, initKCenterService does nothing, isPkgInstalled returns false and isCanRunNavi
	 * returns true.
	 */
	public static boolean mIsNeedXiaoKaiVer = true; // 标识是否需要小开版本

	private KCenterUtil() {

	}

	/**
	 * Lazy creation, checked a second time under the class lock so concurrent first calls build
	 * only one instance.
	 */
	public static KCenterUtil getInstance() {
		if (mInstance == null) {
			synchronized (KCenterUtil.class) {
				if (mInstance == null) {
					mInstance = new KCenterUtil();
				}

			}
		}
		return mInstance;
	}

	public void initKCenterService(Context context) {
		if (mIsNeedXiaoKaiVer && isCRApp()) {
			// Dialog only when the package is absent and server switch 19 equals 1; for example,
			// installed with switch 1, or absent with switch 0, both go to the bind branch.
			if (!isPkgInstalled() && !isCanRunNavi()) {
				// 弹窗
				BaseCommonDialog baseCommonDialog = new BaseCommonDialog((HMIModuleFragment) HFModesManager.getCurrentMode(), "UsuallyPrompt", "Space",
						new String[] { "btnSpace" }) {
					@Override
					public void onInitDlg(HMILayer hmiLayer) {
						hmiLayer.getLabel("lblSpace1").setText("\u6388\u6743\u63d0\u793a");
						hmiLayer.getLabel("lblSpace").setText("\u8bbe\u5907\u672a\u6388\u6743\u3002\u8be6\u8be2\u5ba2\u670d\uff1a400-555-0100");
						hmiLayer.getButton("btnSpace").setText("\u77e5\u9053\u4e86");
						// Back key is disabled, so the button is the only way to close the dialog.
						setResponseKeyback(false);
					}

					@Override
					public void onClickDlg(HFBaseWidget hmiWidget) {
						// Id 0 is the dialog's single button; clicking it exits the app and then
						// dismisses.
						if (hmiWidget.getId() == 0) {
							CldModeUtils.exitApp(mFragment);
							dismiss();
						}
					}

					@Override
					public void onClickMask(View view) {

					}
				};
				baseCommonDialog.show();
			} else {
				registReceiver(context);
				// Stale kuid, session and user info are cleared before binding; only the service's
				// login callback fills them again.
				CldKAccountAPI.getInstance().cleanKuid();
				CldKAccountAPI.getInstance().cleanSession();
				CldDalKAccount.getInstance().cleanUserInfo();
				mContext = context;
				if (mContext != null) {
					bindKCenterService(mContext);
				}
			}
		}
	}

	/**
	 * Returns the bindService result, or false for a null context. The listener and connection are
	 * created once and reused by every retry, so repeated binds pass the same ServiceConnection.
	 */
	private boolean bindKCenterService(Context context) {
		boolean ret = false;
		if (context == null) {
			return ret;
		}
		if (mListener == null) {
			mListener = new IKCloudClient.Stub() {

				@Override
				public void onLoginListener(String result) throws RemoteException {
					Log.d("fbh", "609KcenterUtil get result");
					try {
						JSONObject obj = new JSONObject(result);
						// errorCode defaults to 1, so a reply without that key counts as a failed
						// login; for example, {"Kuid":5} only clears user info and logs.
						int errorCode = 1;
						String errorMsg = "";
						if (obj.has("errorCode")) {
							errorCode = obj.getInt("errorCode");
						}
						if (obj.has("errorMsg")) {
							errorMsg = obj.getString("errorMsg");
						}
						// Cleared before the branch, so a failed login also drops the cached
						// profile.
						CldDalKAccount.getInstance().cleanUserInfo();
						if (errorCode != 0) {
							Log.d("fbh", "login error;" + errorMsg);
						} else {
							CldKAccountAPI.getInstance().cleanKuid();
							CldKAccountAPI.getInstance().cleanSession();
							CldDalKAccount.getInstance().cleanUserInfo();
							// Status 2 is set here; logout, connect and disconnect reset it to 0.
							CldBllKAccount.getInstance().setLoginStatus(2);
							if (obj.has("Kuid")) {
								CldDalKAccount.getInstance().setKuid(obj.getLong("Kuid"));
							}
							if (obj.has("Session")) {
								String Session = obj.getString("Session");
								CldDalKAccount.getInstance().setSession(Session);
							}
							if (obj.has("bussinessid"))
								obj.getInt("bussinessid");

							// Each field is copied only when its key exists, so absent keys keep
							// cleared values; a type mismatch throws JSONException, skipping the
							// remaining fields and the listener call.
							CldSapKAParm.CldUserInfo cldUserInfo = CldDalKAccount.getInstance().getCldUserInfo();

							if (obj.has("userinfo_LoginName"))
								cldUserInfo.setLoginName(obj.getString("userinfo_LoginName"));
							if (obj.has("userinfo_UserName"))
								cldUserInfo.setUserName(obj.getString("userinfo_UserName"));
							if (obj.has("userinfo_UserAlias")) {
								String UserAlias = obj.getString("userinfo_UserAlias");
								cldUserInfo.setUserAlias(UserAlias);
								CldKAccountUtil.getInstance().setUseralias(UserAlias);
							}
							if (obj.has("userinfo_Email"))
								cldUserInfo.setEmail(obj.getString("userinfo_Email"));
							if (obj.has("userinfo_EmailBind"))
								cldUserInfo.setEmailBind(obj.getInt("userinfo_EmailBind"));
							if (obj.has("userinfo_Mobile"))
								cldUserInfo.setMobile(obj.getString("userinfo_Mobile"));
							if (obj.has("userinfo_MobileBind"))
								cldUserInfo.setMobileBind(obj.getInt("userinfo_MobileBind"));
							if (obj.has("userinfo_Sex"))
								cldUserInfo.setSex(obj.getInt("userinfo_Sex"));
							if (obj.has("userinfo_Vip"))
								cldUserInfo.setVip(obj.getInt("userinfo_Vip"));
							if (obj.has("userinfo_UserLevel"))
								cldUserInfo.setUserLevel(obj.getString("userinfo_UserLevel"));
							if (obj.has("userinfo_RegTime"))
								cldUserInfo.setRegTime(obj.getLong("userinfo_RegTime"));
							if (obj.has("userinfo_LastLoginTime"))
								cldUserInfo.setLastLoginTime(obj.getLong("userinfo_LastLoginTime"));
							if (obj.has("userinfo_Status"))
								cldUserInfo.setStatus(obj.getInt("userinfo_Status"));
							// Without a registered account listener, no MDLayerOpen module update
							// is sent either.
							if (CldKAccountUtil.getInstance().getCldKAccountListener() != null) {
								Log.d("fbh", "login success onLoginResult");
								CldKAccountUtil.getInstance().getCldKAccountListener().onLoginResult(0, CldKAccountAPI.CldLoginType.THIRDLOGIN);
								HFModesManager.sendMessage(null, MDLayerOpen.MSG_ID_UPDATE_MODULE, null, null);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onLogoutListener(String result) throws RemoteException {
					// Same reset as on connect and disconnect; the result string is not read.
					CldBllKAccount.getInstance().setLoginStatus(0);
					CldDalKAccount.getInstance().setLoginPwd("");
					CldKAccountAPI.getInstance().uninit();
					CldKAccountUtil.getInstance().loginOut();
				}

				@Override
				public void onUpdateInfoListener(String result) throws RemoteException {
					try {
						JSONObject obj = new JSONObject(result);
						// Unlike login, no errorCode is checked: cached info is replaced with
						// whatever keys are present, then MSG_UPDATEKCLOUD is sent.
						CldDalKAccount.getInstance().cleanUserInfo();
						CldSapKAParm.CldUserInfo cldUserInfo = CldDalKAccount.getInstance().getCldUserInfo();

						if (obj.has("userinfo_LoginName"))
							cldUserInfo.setLoginName(obj.getString("userinfo_LoginName"));
						if (obj.has("userinfo_UserName"))
							cldUserInfo.setUserName(obj.getString("userinfo_UserName"));
						if (obj.has("userinfo_UserAlias")) {
							String UserAlias = obj.getString("userinfo_UserAlias");
							cldUserInfo.setUserAlias(UserAlias);
							CldKAccountUtil.getInstance().setUseralias(UserAlias);
						}

						if (obj.has("userinfo_Email"))
							cldUserInfo.setEmail(obj.getString("userinfo_Email"));
						if (obj.has("userinfo_EmailBind"))
							cldUserInfo.setEmailBind(obj.getInt("userinfo_EmailBind"));
						if (obj.has("userinfo_Mobile"))
							cldUserInfo.setMobile(obj.getString("userinfo_Mobile"));
						if (obj.has("userinfo_MobileBind"))
							cldUserInfo.setMobileBind(obj.getInt("userinfo_MobileBind"));
						if (obj.has("userinfo_Sex"))
							cldUserInfo.setSex(obj.getInt("userinfo_Sex"));
						if (obj.has("userinfo_Vip"))
							cldUserInfo.setVip(obj.getInt("userinfo_Vip"));
						if (obj.has("userinfo_UserLevel"))
							cldUserInfo.setUserLevel(obj.getString("userinfo_UserLevel"));
						if (obj.has("userinfo_RegTime"))
							cldUserInfo.setRegTime(obj.getLong("userinfo_RegTime"));
						if (obj.has("userinfo_LastLoginTime"))
							cldUserInfo.setLastLoginTime(obj.getLong("userinfo_LastLoginTime"));
						if (obj.has("userinfo_Status"))
							cldUserInfo.setStatus(obj.getInt("userinfo_Status"));
						HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_UPDATEKCLOUD, null, null);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onUpdateMsgsListener(List<CldSysMessageParce> mlist) throws RemoteException {
					List<CldSapKMParm.CldSysMessage> lstRec = new ArrayList<>();
					for (int i = 0; i < mlist.size(); i++) {
						CldSapKMParm.CldSysMessage sysMsg = new CldSapKMParm.CldSysMessage();
						CldSysMessageParce parceMsg = mlist.get(i);
						// Non-team messages are never forwarded; they only raise the unread flag
						// when readMark is not 3. For [team, non-team unread], the flag is set,
						// one message is sent and lstRec holds one entry.
						if (parceMsg.getMsgType() != CldKMessageUtil.CldKMessageType.TEAM_MSG) {
							if (parceMsg.getReadMark() != 3) {// 如果开要有未读消息，在导航中置未读消息标志位
								hasNewMessage = true;
								// Sent once per unread message, so several unread messages send
								// several notifications.
								HFModesManager.sendMessage(null, MSG_ID_XIAOKAI_HAS_NEW_MSG, null, null);
							}
							continue;
						}
						// Field-by-field copy from the parcelable into the local type;
						// updateMsgReadStatus performs the reverse mapping.
						sysMsg.setApptype(parceMsg.getApptype());
						sysMsg.setContent(parceMsg.getContent());
						sysMsg.setCreatetime(parceMsg.getCreatetime());
						sysMsg.setCreateType(parceMsg.getCreateType());
						sysMsg.setCreateuser(parceMsg.getCreateuser());
						sysMsg.setCreateuserid(parceMsg.getCreateuserid());
						sysMsg.setDownloadTime(parceMsg.getDownloadTime());
						sysMsg.setHyperlink(parceMsg.getHyperlink());
						sysMsg.setImageurl(parceMsg.getImageurl());
						sysMsg.setMessageId(parceMsg.getMessageId());
						sysMsg.setModule(parceMsg.getModule());
						sysMsg.setMsgType(parceMsg.getMsgType());
						sysMsg.setPoptype(parceMsg.getPoptype());
						sysMsg.setReadMark(parceMsg.getReadMark());
						sysMsg.setReceiveObject(parceMsg.getReceiveObject());
						sysMsg.setRoadname(parceMsg.getRoadname());
						sysMsg.setStrJson(parceMsg.getStrJson());
						sysMsg.setTitle(parceMsg.getTitle());
						sysMsg.setWherecomfrom(parceMsg.getWherecomfrom());
						lstRec.add(sysMsg);
					}
					CldKMessageUtil.CldSysMsgDownLoader minst = CldKMessageUtil.getInstance().getMsgDownLoader();
					// The downloader is called only when it exists and at least one team message
					// was collected.
					if (minst != null) {
						if (lstRec.size() > 0) {
							minst.messageDeal(lstRec);
						}
					}
				}

			};
		}
		if (mConn == null) {
			mConn = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName componentName) {
					// The binder is cleared first so forwarding methods fail fast, then a retry is
					// scheduled before the local session is torn down.
					mBinder = null;
					monitorService();
					CldBllKAccount.getInstance().setLoginStatus(0);
					CldDalKAccount.getInstance().setLoginPwd("");
					CldKAccountAPI.getInstance().uninit();
					CldKAccountUtil.getInstance().loginOut();
					CldKMessageUtil.getInstance().cleanMsgHitroy();
					hasNewMessage = false;
					// The same id as on connect; receivers cannot tell the two apart from the id
					// alone.
					HFModesManager.sendMessage(null, MSG_ID_CONNECT_XIAOKAI, null, null);

				}

				@Override
				public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
					Log.d("fbh", "bind kcloud success");
					mBinder = IKCloudService.Stub.asInterface(iBinder);

					// Local login is reset on every connect, so the app stays logged out until the
					// service calls onLoginListener.
					CldBllKAccount.getInstance().setLoginStatus(0);
					CldDalKAccount.getInstance().setLoginPwd("");
					CldKAccountAPI.getInstance().uninit();
					CldKAccountUtil.getInstance().loginOut();
					CldKMessageUtil.getInstance().cleanMsgHitroy();
					try {
						// If registration throws, the exception is only printed and the connect
						// message is still sent.
						mBinder.setLoginListener(mListener);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					HFModesManager.sendMessage(null, MSG_ID_CONNECT_XIAOKAI, null, null);
				}
			};
		}
		Intent i = new Intent();
		// The explicit package is needed because Android rejects implicit intents for bindService
		// from API 21.
		i.setAction("cld.kcloud.service.kcloudservice");
		i.setPackage(PKGNAME);
		// Starting the service as well as binding keeps it running after this app unbinds.
		context.getApplicationContext().startService(i);
		ret = context.getApplicationContext().bindService(i, mConn, Context.BIND_AUTO_CREATE);
		Log.d("fbh", "bind kcloud server:" + ret);
		return ret;
	}

	public void releaseKCenterService(Context context) {
		// The pending retry is removed first so no rebind fires after release.
		if (mServiceMonitorHandler != null) {
			mServiceMonitorHandler.removeMessages(0);
			mServiceMonitorHandler = null;
		}
		mContext = null;
		if (context != null && mConn != null) {
			context.getApplicationContext().unbindService(mConn);
		}
		// Nulling these makes the next bind create a fresh connection and listener.
		mConn = null;
		mListener = null;
		unregistReceiver(context);
	}

	/**
	 * Schedules one retry 10 seconds later, only while unbound. The no-argument Handler uses the
	 * Looper of the thread that first calls this method.
	 */
	public void monitorService() {
		if (mBinder == null) {
			if (mServiceMonitorHandler == null) {
				mServiceMonitorHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 0) {
							// Drops duplicate retries queued by repeated monitorService calls.
							removeMessages(0);
							// The retry reschedules itself only when bindService returns false;
							// after a successful bind, further retries wait for the next
							// disconnect.
							if (!bindKCenterService(mContext)) {
								monitorService();
							}

						}
					}
				};
			}
			mServiceMonitorHandler.sendEmptyMessageDelayed(0, 10000);

		}
	}

	/**
	 * This and the next three methods return true only when bound and the remote call did not
	 * throw.
	 */
	public boolean enterKCenterLoginMod() {
		boolean ret = false;
		if (mBinder != null) {
			try {
				mBinder.start_KLD_app();
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean notify_KLD_InvalidSession() {
		boolean ret = false;
		if (mBinder != null) {
			try {
				mBinder.notify_KLD_InvalidSession();
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean enterKCenterRenew() {
		boolean ret = false;
		if (mBinder != null) {
			try {
				mBinder.jump_to_renew();
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public boolean enterPersonalInfo() {
		boolean ret = false;
		if (mBinder != null) {
			try {
				mBinder.viewPersonalInfo();
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean updateMsgReadStatus(List<CldSapKMParm.CldSysMessage> clickLst) {
		boolean ret = false;
		// Returns false for an unbound service or an empty list without making a remote call.
		if (mBinder == null || clickLst.size() == 0) {
			return ret;
		}
		try {
			List<CldSysMessageParce> lstRec = new ArrayList<cld.kcloud.service.aidl.CldSysMessageParce>();
			for (int i = 0; i < clickLst.size(); i++) {
				CldSysMessageParce parceMsg = new CldSysMessageParce();
				CldSapKMParm.CldSysMessage sysMsg = clickLst.get(i);
				parceMsg.setApptype(sysMsg.getApptype());
				parceMsg.setContent(sysMsg.getContent());
				parceMsg.setCreatetime(sysMsg.getCreatetime());
				parceMsg.setCreateType(sysMsg.getCreateType());
				parceMsg.setCreateuser(sysMsg.getCreateuser());
				parceMsg.setCreateuserid(sysMsg.getCreateuserid());
				parceMsg.setDownloadTime(sysMsg.getDownloadTime());
				parceMsg.setHyperlink(sysMsg.getHyperlink());
				parceMsg.setImageurl(sysMsg.getImageurl());
				parceMsg.setMessageId(sysMsg.getMessageId());
				parceMsg.setModule(sysMsg.getModule());
				parceMsg.setMsgType(sysMsg.getMsgType());
				parceMsg.setPoptype(sysMsg.getPoptype());
				parceMsg.setReadMark(sysMsg.getReadMark());
				parceMsg.setReceiveObject(sysMsg.getReceiveObject());
				parceMsg.setRoadname(sysMsg.getRoadname());
				parceMsg.setStrJson(sysMsg.getStrJson());
				parceMsg.setTitle(sysMsg.getTitle());
				parceMsg.setWherecomfrom(sysMsg.getWherecomfrom());
				lstRec.add(parceMsg);
			}
			// The whole converted list goes in one remote call; any RemoteException leaves ret
			// false.
			mBinder.updateMsgReadStatus(lstRec);
			ret = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean isPkgInstalled() {
		boolean ret = false;
		if (mIsNeedXiaoKaiVer) {
			PackageInfo packageInfo = null;
			try {
				// NameNotFoundException leaves packageInfo null, so a missing package yields
				// false.
				packageInfo = CldNaviCtx.getAppContext().getPackageManager().getPackageInfo(PKGNAME, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (packageInfo != null) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean isCanRunNavi() {
		boolean ret = true;
		if (mIsNeedXiaoKaiVer) {
			// Only the value 1 blocks; any other value of switch 19 allows navigation.
			int switchflag = CldKConfigAPI.getInstance().getSvrSwitch(19);
			if (switchflag == 1) {
				ret = false;
			}
		}
		return ret;
	}

	public boolean isCRApp() {
		// Gates all of initKCenterService on the configured project type.
		return CldConfig.getAppConfig().CLD_TYPE == CldAppConfig.CldProjectType.CR;
	}

	public boolean hasNewMsgOfXiaoKai() {
		return hasNewMessage;
	}

	public void setHasNewMsgOfXiaoKai(boolean hasNewMsg) {
		// Lets the UI clear the unread flag after showing it.
		hasNewMessage = hasNewMsg;
	}

	/**
	 * 注册广播
	 * 
	 * 
	 */
	public void registReceiver(Context context) {
		if (!isRegistReceiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REPLACED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			// Package broadcasts carry package: data URIs, so without this scheme the filter would
			// match none of them.
			filter.addDataScheme("package");
			context.registerReceiver(mAppInstallReceiver, filter);
			isRegistReceiver = true;
		}
	}

	/**
	 * 解除广播接收器
	 * 
	 * 
	 */
	public void unregistReceiver(Context context) {
		if (isRegistReceiver) {
			// The flag is cleared before unregistering, so a later registReceiver registers again.
			isRegistReceiver = false;
			context.unregisterReceiver(mAppInstallReceiver);

		}
	}

}
