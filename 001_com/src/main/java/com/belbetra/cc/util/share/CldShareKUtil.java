/*
 * Provides account-side sharing helpers: it sends a point of interest as a card to registered
 * friends by id or to an unregistered phone number, reads and sorts the phone's contacts, and
 * checks or normalises phone numbers. Every send helper first checks the network, builds a
 * one-item share list from the point, and calls CldKPubAPI.shareKCItem asynchronously. The results
 * are reported to the UI through HFModesManager messages, recorded in statistics, or both. The
 * multi-friend send tracks progress in static counters that every callback updates. A registration
 * check reports registered numbers back to the caller's Handler.
 */
package com.belbetra.cc.util.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.share.MDShareKFriend;
import com.belbetra.cc.ui.base.BaseHFModeFragment;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.sap.bean.CldSapKMParm;
import com.belbetra.ols.sap.bean.CldSapKPubParm;

import java.util.ArrayList;
import java.util.List;

public class CldShareKUtil {
	/**
	 * Message code placed in the Handler message by checkMobileRegisterUser when a number belongs
	 * to a registered user.
	 */
	public static final int MSG_ID_HANDLER_KUID_ISREGISTER = 238;
	/**
	 * These three counters are static and shared by every sendMsg2KFriends call and its callbacks;
	 * each call resets them before sending.
	 */
	static int sendNum = 0;
	static int sendRetNum = 0;
	static int sendSuccNum = 0;
	/**
	 * 发送消息至好友:发送给多个好友
	 */
	public static void sendMsg2KFriends(CldShareBean.CldPoiInfo cldSharePos, long ... kuids) {
		// The network check comes before the null check, so a null point with no connection still
		// posts the network-error message.
		if(!CldNaviUtil.isNetConnected()) {
			sendKuMessage(MDShareKFriend.MSG_ID_SEND_POS_NET_ERR);
			return;
		}
		if(cldSharePos == null) {
			return;
		}
		// sendNum is the number of callbacks to wait for; with no kuids nothing is sent and no
		// result message is ever posted.
		sendNum = kuids.length;
		sendRetNum = 0;
		sendSuccNum = 0;
		String pos = cldSharePos.getPoiX() + "," + cldSharePos.getPoiY(); 
		String poiName = cldSharePos.getPoiName();
		// Names longer than 16 characters are cut, so a 20-character name becomes its first 16
		// characters followed by "...".
		if(poiName.length() > 16) {
			poiName = poiName.substring(0, 16) + "...";
		}
		for(int i=0; i<kuids.length; i++) {
			List<CldSapKPubParm.CldShareItem> list = new ArrayList<CldSapKPubParm.CldShareItem>();
			CldSapKPubParm.CldShareItem item = new CldSapKPubParm.CldShareItem();
			CldSapKMParm.SharePoiParm spp = new CldSapKMParm.SharePoiParm(poiName, pos, kuids[i]);
			item.name = spp.getName();
			item.type = 3;
			// The "x,y" string built above is split back into integers; this relies on getPoi
			// returning the coordinates in the same form.
			String[] index = spp.getPoi().split(",");
			item.x = Integer.parseInt(index[0]);
			item.y = Integer.parseInt(index[1]);
			list.add(item);
			// A separate request is made per friend, each carrying its own one-item list of type
			// 3.
			CldKPubAPI.getInstance().shareKCItem(3, kuids[i], null, list, new CldKPubAPI.ICldResultListener() {
				@Override
				public void onGetResult(int errCode) {
					sendRetNum++;
					if(errCode==0) {
						sendSuccNum++;
						CldNvStatistics.onShareTo(0, 2, 2, 1);
					} else {
						CldNvStatistics.onShareTo(0, 2, 2, 0);
					}

					// One result message is posted only after every callback has arrived: OK if at
					// least one send succeeded, error only if all failed. For example, with 3
					// friends and results fail, ok, fail, OK is posted on the third callback.
					if(sendRetNum == sendNum) {
						if(sendSuccNum>0) {
							sendKuMessage(MDShareKFriend.MSG_ID_SEND_POS_OK);
						} else {
							sendKuMessage(MDShareKFriend.MSG_ID_SEND_POS_ERR);
						}
					}
				}});
		}
	}
	
	/**
	 * 发送消息至好友
	 */
	public static void sendMsg2KFriend(CldShareBean.CldPoiInfo cldSharePos, long kuid) {
		if(!CldNaviUtil.isNetConnected()) {
			sendKuMessage(MDShareKFriend.MSG_ID_SEND_POS_NET_ERR);
			return;
		}
		if(cldSharePos == null) {
			return;
		}
		String pos = cldSharePos.getPoiX() + "," + cldSharePos.getPoiY(); 
		String poiName = cldSharePos.getPoiName();
		if(poiName.length() > 16) {
			poiName = poiName.substring(0, 16) + "...";
		}
		List<CldSapKPubParm.CldShareItem> list = new ArrayList<CldSapKPubParm.CldShareItem>();
		CldSapKPubParm.CldShareItem item = new CldSapKPubParm.CldShareItem();
		CldSapKMParm.SharePoiParm spp = new CldSapKMParm.SharePoiParm(poiName, pos, kuid);
		item.name = spp.getName();
		item.type = 3;
		String[] index = spp.getPoi().split(",");
		item.x = Integer.parseInt(index[0]);
		item.y = Integer.parseInt(index[1]);
		list.add(item);
		// Each result posts exactly one message, OK or error, and records the statistic, with no
		// counters involved.
		CldKPubAPI.getInstance().shareKCItem(3, kuid, null, list, new CldKPubAPI.ICldResultListener() {
			@Override
			public void onGetResult(int errCode) {
				if(0==errCode) {
					sendKuMessage(MDShareKFriend.MSG_ID_SEND_POS_OK);
					CldNvStatistics.onShareTo(0, 2, 2, 1);
				} else {
					sendKuMessage(MDShareKFriend.MSG_ID_SEND_POS_ERR);
					CldNvStatistics.onShareTo(0, 2, 2, 0);
				}
			}});
	}
	
	/**
	 * 分享未注册用户 发送K位置卡
	 */
	public static void sendMsg2UnRegisterKFriend(CldShareBean.CldPoiInfo cldSharePos, String phone) {
		if(!CldNaviUtil.isNetConnected()) {
			sendKuMessage(CldModeUtils.CLDMessageId.MSG_ID_M83_NET_ERROR);
			return;
		}
		// A null point or an invalid phone returns silently, with no message to the UI.
		if(cldSharePos == null || !checkPhoneNum(phone)) {
			return;
		}
		String mPhone = getNormalPhoneNum(phone);
		String pos = cldSharePos.getPoiX() + "," + cldSharePos.getPoiY(); 
		String poiName = cldSharePos.getPoiName();
		if(poiName.length() > 16) {
			poiName = poiName.substring(0, 16) + "...";
		}
		List<CldSapKPubParm.CldShareItem> list = new ArrayList<CldSapKPubParm.CldShareItem>();
		CldSapKPubParm.CldShareItem item = new CldSapKPubParm.CldShareItem();
		// The kuid is 0 here, and the target is given by the 11-digit phone passed to shareKCItem
		// instead.
		CldSapKMParm.SharePoiParm spp = new CldSapKMParm.SharePoiParm(poiName, pos, 0);
		item.name = spp.getName();
		item.type = 3;
		String[] index = spp.getPoi().split(",");
		item.x = Integer.parseInt(index[0]);
		item.y = Integer.parseInt(index[1]);
		list.add(item);
		CldLog.p("sendMsg2UnRegisterKFriend---" + mPhone);
		// The result is only recorded in statistics; no message reaches the UI for this send.
		CldKPubAPI.getInstance().shareKCItem(3, 0, mPhone, list, new CldKPubAPI.ICldResultListener() {
			@Override
			public void onGetResult(int errCode) {
				if(errCode==0) {
					CldNvStatistics.onShareTo(0, 2, 1, 1);
				} else {
					CldNvStatistics.onShareTo(0, 2, 1, 0);
				}
			}});
	}
	
	/**
	 * Posts the id through HFModesManager with no target or payload; the mode screens receive it
	 * by message id.
	 */
	public static void sendKuMessage(int msgId) {
		HFModesManager.sendMessage(null, msgId, null, null);
	}
	
	public static void sendKuMessage(int msgId, Message msg) {
		HFModesManager.sendMessage(null, msgId, msg, null);
	}

	/**
	 * 判断账号是否登录
	 */
	public static boolean checkLoginStatus() {
		return CldKAccountUtil.getInstance().isLogined();
	}

	/**
	 * 判断手机号是否合法
	 */
	public static boolean checkPhoneNum(final String phoneNum) {
		// Empty or null input is rejected before the config API is asked to validate the format.
		return !TextUtils.isEmpty(phoneNum)
				&& CldKConfigAPI.getInstance().isPhoneNum(phoneNum);
	}
	
	/**
	 * 处理11位有效手机号
	 */
	public static String getNormalPhoneNum(final String phoneNum) {
		String normal = "";
		if(checkPhoneNum(phoneNum)){
			int length = phoneNum.length();
			// Keeps the last 11 characters, so a 14-character "+86" plus 11 digits becomes just
			// the 11 digits; an invalid number yields "".
			normal = phoneNum.substring(length - 11);
		}
		return normal;
	}
	
	/**
	 * 去除手机号的86国家码前缀
	 */
	public static String getUnitNumber(final String num){
		String normal = "";
		if(num != null){
			// "+86" is checked before "86", so "+86…" loses three characters, "86…" loses two,
			// other numbers are returned unchanged and null gives "".
			if(num.startsWith("+86")){
				normal = num.substring(3);
			}else if(num.startsWith("86")){
				normal = num.substring(2);
			}else {
				normal = num;
			}
		}
		return normal;
	}
	
	
	/**
	 * 设置分享POI内容
	 */
	public static String getSharePoiContent(CldShareBean.CldPoiInfo cldSharePos) {
		String contentShare = "";
		if(cldSharePos != null){
			// Three lines: name, K code and district, separated by newlines; a null point gives
			// the empty string.
			contentShare = contentShare + cldSharePos.getPoiName()
					+ "\n" 
					+ "K码:"
					+ CldShareUtil.cld2Kcode(cldSharePos)
					+ "\n" 
					+ "地址:"
					+ cldSharePos.getDistrictName();
		}
		return contentShare;
	}
	
	
	/**
	 * 获取拼音首字母
	 */
	private static String getSortKey(String sortKeyString) {
		// Uses only the first character, upper-cased; a Latin letter is kept as the index key, so
		// "zhang" gives "Z".
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (!key.matches("[A-Z]")) {
			String mPinYin = getPinYinHeadChar(key);
			CldLog.p("sortKeyString---" + mPinYin);
			// Other characters go through pinyin conversion; only a single lowercase letter result
			// is accepted and upper-cased, and anything else falls into the "#" group.
			if (!TextUtils.isEmpty(mPinYin) && mPinYin.matches("[a-z]")) {
				key = mPinYin.toUpperCase();
			} else {
				key = "#";
			}
		}
		return key;
	}
	/**
	 * 获取中文首字母
	 */
	private static String getPinYinHeadChar(String str) {

		String convert = "";
		// Each character that has a pinyin reading is replaced by the first letter of its first
		// reading; other characters are copied unchanged.
		for (int j = 0; j < str.length(); j++) {

			char word = str.charAt(j);

			String[] pinyinArray = StringUtil.toHanyuPinyinStringArray(word);

			if (pinyinArray != null) {

				convert += pinyinArray[0].charAt(0);

			} else {

				convert += word;

			}

		}

		return convert;

	}
	
	/**
	 * 获取通讯录联系人信息
	 * 联系人信息包括联系人姓名和手机号码
	 */
	public static synchronized ArrayList<CldSysContact> getMobileContacts(BaseHFModeFragment mMode) {
		ArrayList<CldSysContact>  cldContacts = new ArrayList<CldSysContact>();
		if(mMode == null) return cldContacts;
		Activity activity = mMode.getActivity();
		if(activity == null || activity.getContentResolver() == null)  return cldContacts;
		// 得到ContentResolver对象
		ContentResolver cr = activity.getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = null;
		try {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER };
			// Rows come back ordered by sort_key, and indices 0 and 1 read name and sort key in
			// the order given in the projection.
			cursor = cr.query(uri, projection, null, null, "sort_key");
			if (cursor.moveToFirst()) {
				do {
					CldSysContact contact = new CldSysContact();
					// 取得电话号码(可能存在多个号码)
					String contact_phone = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// 取得联系人名字
					String name = cursor.getString(0);
					String sortKey = cursor.getString(1);
					// 取得联系人id
					int contact_id = cursor
							.getInt(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					// 获取首字母
					sortKey = getSortKey(sortKey);
					// 设置联系人信息
					contact.setName(name);
					contact.setMsgId(contact_id);
					contact.setSortKey(sortKey);
					contact.setPhone(contact_phone);
					CldLog.p("MobileContacts---name--" + name 
							+ "--contact_phone--" + contact_phone 
							+ "--sortKey--" + sortKey);
					if(cldContacts != null){
						cldContacts.add(contact);
					}
				} while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
			CldModeUtils.showToast("请开启权限");
		}finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return cldContacts; 
	}
	
	
	/**
	 * 提示开启通讯录权限
	 */
	public static void setContactPermissionDialog(
			HMIModuleFragment mFragment) {
		// Any toast still showing is dismissed before the permission dialog opens.
		SyncToast.dismiss();
		new BaseCommonDialog(mFragment, "UsuallyPrompt", "NewVersion",
				new String[] { "btnRefuse", "btnUpdate" }) {

			@Override
			public void onInitDlg(HMILayer layer) {
				layer.getLabel("lblNewVersion").setText("\"途安\"想访问您的通讯录");
				layer.getLabel("lblVersionDetails").setText("请根据您的手机系统，选择以下其中一种操作路径：\n"
						+ "1.设置／权限管理／读取联系人；\n"
						+ "2.应用程序管理／途安导航／权限管理／读取联系人；\n"
						+ "允许途安访问您的通讯录");
				layer.getButton("btnRefuse").setText("设置");
				layer.getButton("btnUpdate").setText("知道了");
			}

			@Override
			public void onClickDlg(HFBaseWidget widget) {
				// Widget id 0 is the button relabelled "设置"; it opens the system settings screen,
				// and the other button only closes the dialog.
				if (widget.getId() == 0) {// refuse
					Context context = HFModesManager.getCurrentContext();
					// Casts the current context to an Activity so it can start the settings
					// screen.
					Activity ac = (Activity) context;  //传入Activity对象
					
					Intent intent = new Intent("android.settings.SETTINGS");
					ac.startActivity(intent);
					
					dismiss();
				} else {// BtnUpdate
					dismiss();
				}
			}
		}.show();

	}
	
	
	
	public static void sendSMS2UnRegister(String unKuName,String unKuPhone,String content){
		// Normalises the phone to its last 11 digits, or "" if invalid, then gathers the title,
		// phone, content and the confirm and cancel labels from resources as extras on an Intent.
		String mPhone = CldShareKUtil.getNormalPhoneNum(unKuPhone);
                 
                Context context=HFModesManager.getContext();
                String confirm=context.getString(R.string.share_sms_request);
                String cancel=context.getString(R.string.share_sms_request_calcel);
                
                Intent sms = new Intent();
		sms.putExtra("title",unKuName);
		sms.putExtra("phone",mPhone);
		sms.putExtra("content",content);
		
		sms.putExtra("confirm",confirm);
		sms.putExtra("cancel",cancel);
	}
	
	/**
	 * 判断手机号是否已注册
	 */
	public static synchronized void checkMobileRegisterUser(final Handler mHandler, final String phone, final String name){
		// Invalid numbers return with no callback and no message.
		if(CldShareKUtil.checkPhoneNum(phone)){
			CldKAccountAPI.getInstance().isRegisterUser(phone, new CldKAccountAPI.ICldIsRegListener() {
				
				@Override
				public void onResult(int errorCode, boolean isReg, long kuid, String loginName) {
					// Only registered numbers post a message, carrying kuid, phone and name in a
					// Bundle; unregistered results post nothing, and errorCode is not checked.
					if(isReg && mHandler != null){
						Message mMsg = mHandler.obtainMessage();
						Bundle mBundle = new Bundle();
						mBundle.putLong("kuid", kuid);
						mBundle.putString("phone", phone);
						mBundle.putString("name", name);
						mMsg.obj = mBundle;
						mMsg.what = MSG_ID_HANDLER_KUID_ISREGISTER;
						mHandler.sendMessage(mMsg);
					}
				}
			});
			
		}
	}


	/**
	 * Sets the clear and loading icons on the edit widget; a null widget is ignored.
	 */
	public static void setEditWightClear(Context mContext, final HFEditWidget editWidget) {
		if(editWidget != null){
			editWidget.setClearDrawable(mContext.getResources().getDrawable(R.drawable.editdelete));
			editWidget.setLoadingDrawable((RotateDrawable) mContext.getResources().getDrawable(R.drawable.progressload));
			editWidget.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
				
				@Override
				public void onTextChanged(HFEditWidget arg0, Editable arg1) {
					// Any text change marks loading finished, so the spinner stops as soon as the
					// user edits.
					editWidget.setLoadingFinished();
				}
			});
		}
	}

}
