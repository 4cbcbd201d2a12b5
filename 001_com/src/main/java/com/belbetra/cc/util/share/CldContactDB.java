/*
 * Keeps the account's recently shared contacts as CldSysContact rows in the local database, each
 * holding a phone, a name, the contact's kuid, the logged-in account's kuid and a date stamp, and
 * reads them back. saveRecentlyContacts writes a row stamped with server time, and
 * getRecentlyContacts reads rows by that stamp. The delete methods remove matching rows one by
 * one. A DbException is printed and swallowed, so a caller gets an empty string, -1, an empty list
 * or a no-op instead of an error.
 */
package com.belbetra.cc.util.share;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKAccountAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CldContactDB {

    private static final String TAG = "CldContactDB";

    //存储在数据库中的最近联系人的最大数量
	private static final int perPage = 500;

	/**
	 * 从数据库中获取用户名
	 */
	public static String getUserNameFromDB(String phone) {
		String str = "";
		// An invalid phone returns the empty string without touching the database.
		if(!CldShareKUtil.checkPhoneNum(phone)){ //验证手机号
			return str;
		}
		try {
			List<CldSysContact> list = CldDbUtils.getDbInstance().findAll(Selector.from(
					CldSysContact.class).where("phone", "=", phone));
			if (list != null) {
				// If several rows share the phone, each pass overwrites str, so the name of the
				// last row returned wins; with no match the result stays "".
				for (int i = 0; i < list.size(); i++) {
					CldSysContact msg = list.get(i);
					str = msg.getName();
                }
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 从数据库中获取Kuids
	 */
	public static long getKuidsFromDB(String phone) {
		// -1 is the result when no row matches or the query fails; the phone is not validated
		// here, unlike getUserNameFromDB.
		long kuids = -1;
		try {
			List<CldSysContact> list = CldDbUtils.getDbInstance().findAll(Selector.from(
					CldSysContact.class).where("phone", "=", phone));
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					CldSysContact msg = list.get(i);
					kuids = msg.getKuid();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return kuids;
	}

	/**
	 * 获取最近保存的最近发送过的联系人
	 */
	public static List<CldSysContact> getRecentlyContacts(long loginKuid) {
		List<CldSysContact> lst = new ArrayList<CldSysContact>();

		try {
			// The stored date is a yyyyMMddHHmmss number, so ordering on it numerically matches
			// time order; the account filter runs afterwards in Java.
			List<CldSysContact> list = CldDbUtils.getDbInstance().findAll(Selector.from(CldSysContact.class).orderBy("date",true).limit(perPage));
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					CldSysContact msg = list.get(i);
					if(msg.loginKuid == loginKuid){
						lst.add(msg);
					}
                }
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lst;
	}


	/**
	 * 保存最近分享过的联系人
	 */
	public static void saveRecentlyContacts(String phone,String name,long kuid,long loginKuid) {
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(name) || kuid == 0 || loginKuid == 0){
		}

		CldLog.p("CldContactDB"+ "phone:" + phone + "--" + "name:" + name
				+ "--" + "kuid:" + kuid + "--" + "loginKuid:" + loginKuid);
		try {
			// getSvrTime is multiplied by 1000, so it is read as seconds; the 14-digit result, at
			// most 99991231235959, fits in a long when parsed below.
			String datetime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(CldKAccountAPI.getInstance().getSvrTime() * 1000l));

			CldSysContact temp = new CldSysContact();
			temp.setKuid(kuid);
			temp.setPhone(phone);
			temp.setName(name);
			temp.setDate(Long.parseLong(datetime));
			temp.setLoginKuid(loginKuid);

			CldDbUtils.save(temp);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某个联系人
	 */
	public static void deletRecentlyContacts(long kuid,long loginKuid) {

		try{
			// Only rows matching both the contact kuid and the account kuid are removed; no match
			// deletes nothing.
			List<CldSysContact> list = CldDbUtils.getDbInstance().findAll(Selector.from(CldSysContact.class)
					.where("kuid","=",kuid).and("loginKuid","=",loginKuid));
			if (list != null) {
				for (CldSysContact item : list) {
					CldDbUtils.delete(item);
				}
			}
		}catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空最近联系人
	 */
	public static boolean clearRecentlyContacts(long loginKuid) {

		try{
			List<CldSysContact> list = CldDbUtils.getDbInstance().findAll(Selector.from(CldSysContact.class)
					.where("loginKuid","=",loginKuid));
			if (list != null) {
				for (CldSysContact item : list) {
					CldDbUtils.delete(item);
				}
			}
		}catch (DbException e) {
			e.printStackTrace();
		}
		// true is returned on every path, including after a DbException.
		return true;
	}
}
