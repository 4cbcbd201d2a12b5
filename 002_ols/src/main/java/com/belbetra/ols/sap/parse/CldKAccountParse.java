/*
 * Reply shapes for the account service, each extending the shared base type so a parser can fill
 * their public fields. Several text fields arrive encrypted and are turned back into plain text
 * with CldAescrpy.decrypt and the shared key in CldSapKAccount.key. Some types decrypt in place
 * through protAes; others decrypt while copying into a CldUserInfo through protParse. For
 * ProtLogin, protAes must run first, because protParse copies the fields exactly as they stand and
 * reads sex as an integer.
 */
package com.belbetra.ols.sap.parse;

import android.text.TextUtils;

import com.belbetra.ols.sap.CldSapKAccount;
import com.belbetra.ols.sap.CldSapUtil.CldAescrpy;
import com.belbetra.ols.sap.bean.CldSapKAParm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CldKAccountParse {

	/**
	 * Full user record; it has no protAes, because its protParse decrypts each field while copying
	 * it.
	 */
	public static class ProtUserInfo extends CldKBaseParse.ProtBase {
		public ProtData data = new ProtData();

		public static class ProtData {
			public String loginname = "";
			public String username = "";
			public String useralias = "";
			public String email = "";
			public int emailbind;
			public String mobile = "";
			public int mobilebind;
			/**
			 * sex defaults to "1", which matches the value protParse uses when the decrypted sex
			 * is empty.
			 */
			public String sex = "1";
			public String qq;
			public int cardtype;
			public String cardcode;
			public String userlevel = "";
			public int vip;
			public String regtime;
			public String regip;
			public int regappid;
			public String lastlogintime;
			public String lastloginip;
			public int lastloginappid;
			public String updatetime;
			public String photo = "";
			public String address = "";
			public int status;
			public String custom_plate_num;
			public String custom_type;
		}

		/**
		 * Does nothing when data is null; otherwise copies into userInfo, decrypting loginname,
		 * email, mobile, sex, cardcode, lastloginip, custom_plate_num and custom_type, and copying
		 * the rest unchanged.
		 */
		public void protParse(CldSapKAParm.CldUserInfo userInfo) {
			if (data != null) {
				String adKey = CldSapKAccount.key;
				userInfo.setLoginName(CldAescrpy.decrypt(adKey, data.loginname));
				userInfo.setUserName(data.username);
				userInfo.setUserAlias(data.useralias);
				userInfo.setEmail(CldAescrpy.decrypt(adKey, data.email));
				userInfo.setEmailBind(data.emailbind);
				userInfo.setMobile(CldAescrpy.decrypt(adKey, data.mobile));
				userInfo.setMobileBind(data.mobilebind);
				String decrypt = CldAescrpy.decrypt(adKey, data.sex);
				// An empty decrypted sex becomes 1; any other text goes through Integer.parseInt,
				// so "2" gives 2, and text that is not a number throws NumberFormatException,
				// which is not caught here.
				if (TextUtils.isEmpty(decrypt)) {
					userInfo.setSex(1);
				} else {
					int sex = Integer.parseInt(decrypt);
					userInfo.setSex(sex);
				}
				userInfo.setQq(data.qq);
				userInfo.setCardType(data.cardtype);
				userInfo.setCardCode(CldAescrpy.decrypt(adKey, data.cardcode));
				userInfo.setUserLevel(data.userlevel);
				userInfo.setVip(data.vip);
				userInfo.setStatus(data.status);
				try {
					// Times are read as "yyyy-MM-dd HH:mm:ss" in the default time zone and stored
					// in seconds: a Date of 86,400,000 ms becomes 86,400.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date regTimeDate = sdf.parse(data.regtime);
					userInfo.setRegTime((regTimeDate.getTime() / 1000));
					Date lastLogintimeDate = sdf.parse(data.lastlogintime);
					userInfo.setLastLoginTime((lastLogintimeDate.getTime() / 1000));
				} catch (ParseException | NullPointerException e) {
					e.printStackTrace();
				}
				userInfo.setRegIp(data.regip);
				userInfo.setRegAppid(data.regappid);
				userInfo.setUpdateTime(data.updatetime);
				userInfo.setLastLoginIp(CldAescrpy.decrypt(adKey, data.lastloginip));
				userInfo.setLastLoginAppid(data.lastloginappid);
				userInfo.setPhotoPath(data.photo);
				userInfo.setAddress(data.address);
				userInfo.setCustomVehicleNum(CldAescrpy.decrypt(adKey, data.custom_plate_num));
				userInfo.setCustomVehicleType(CldAescrpy.decrypt(adKey, data.custom_type));
			}
		}
	}

	/**
	 * Login reply; its times already arrive as long values, so protParse copies them without
	 * parsing.
	 */
	public static class ProtLogin extends CldKBaseParse.ProtBase {
		public String session = "";
		public String loginname = "";
		public String username = "";
		public String useralias = "";
		public String email = "";
		public int emailbind;
		public String mobile = "";
		public int mobilebind;
		public String sex = "1";
		public int vip;
		public String userlevel = "";
		public long regtime;
		public long lastlogintime;
		public int status;
		public long kuid;

		/**
		 * Decrypts four fields in place; run it exactly once per reply, because a second run would
		 * decrypt text that is already plain.
		 */
		public void protAes() {
			String adkey = CldSapKAccount.key;
			loginname = CldAescrpy.decrypt(adkey, loginname);
			sex = CldAescrpy.decrypt(adkey,sex);
			email = CldAescrpy.decrypt(adkey,email);
			mobile = CldAescrpy.decrypt(adkey,mobile);
		}

		public void protParse(CldSapKAParm.CldUserInfo userInfo) {
			userInfo.setLoginName(loginname);
			userInfo.setUserName(username);
			userInfo.setUserAlias(useralias);
			userInfo.setEmail(email);
			userInfo.setEmailBind(emailbind);
			userInfo.setMobile(mobile);
			userInfo.setMobileBind(mobilebind);
			// The same sex rule as ProtUserInfo: empty becomes 1, otherwise parseInt, which throws
			// on text that is not a number.
			if(TextUtils.isEmpty(sex)){
				userInfo.setSex(1);
			}else{
				userInfo.setSex(Integer.parseInt(sex));	
			}
			userInfo.setVip(vip);
			userInfo.setUserLevel(userlevel);
			userInfo.setRegTime(regtime);
			userInfo.setLastLoginTime(lastlogintime);
			userInfo.setStatus(status);
		}
	}

	public static class ProtUserRegister extends CldKBaseParse.ProtBase {
		public long kuid = 0;
		public String loginname = "";

		/**
		 * Only loginname is encrypted in this reply; kuid is used as it came.
		 */
		public void protAes() {
			String adKey = CldSapKAccount.key;
			loginname = CldAescrpy.decrypt(adKey, loginname);
		}
	}

	public static class ProtUserKuid extends CldKBaseParse.ProtBase {
		public long kuid = 0l;
	}
	
	public static class ProtGetUserInfoByKuids extends CldKBaseParse.ProtBase {
		public List<ProtKuidUseInfo> data;

		public static class ProtKuidUseInfo {
			public long kuid;
			public String loginname;
			public String useralias;
			public String mobile;
			public String photo;
			public String custom_plate_num;
			public String custom_type;

			/**
			 * Decrypts four fields in place; useralias and photo arrive as plain text and are left
			 * alone.
			 */
			public void protAes() {
				String adKey = CldSapKAccount.key;
				loginname = CldAescrpy.decrypt(adKey, loginname);
				mobile = CldAescrpy.decrypt(adKey, mobile);
				custom_plate_num = CldAescrpy.decrypt(adKey, custom_plate_num);
				custom_type = CldAescrpy.decrypt(adKey, custom_type);
			}

			/**
			 * True when at least one of the six text fields is non-empty; kuid is not checked, so
			 * an entry with all six fields null or empty is false whatever its kuid.
			 */
			public boolean checkValid() {
				return !TextUtils.isEmpty(loginname) || !TextUtils.isEmpty(useralias)
						|| !TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(photo)
						|| !TextUtils.isEmpty(custom_plate_num) || !TextUtils.isEmpty(custom_type);
			}
		}
	}

	public static class ProtUserInfos extends CldKBaseParse.ProtBase {
		public Map<Long, ProtDatas> data;

		public static class ProtDatas {
			public String loginname = "";
			public String useralias = "";
			public String mobile = "";
			public String photo = "";
		}

		/**
		 * Runs only when the reply holds exactly as many entries as kuids were passed: with kuids
		 * 5 and 9 and a two-entry map, each kuid is looked up; with a three-entry map, nothing is
		 * written. A kuid missing from the map adds nothing to out, and a kuid already in out is
		 * replaced.
		 */
		public void protParse(Map<Long, CldSapKAParm.CldUserInfo> out, long... kuids) {
			if (data != null && data.size() == kuids.length) {
				String adKey = CldSapKAccount.key;
				for (int i = 0; i < data.size(); i++) {
					// A new CldUserInfo is made for each kuid, and only login name, alias, mobile
					// and photo are set on it; login name and mobile are decrypted.
					CldSapKAParm.CldUserInfo userInfo = new CldSapKAParm.CldUserInfo();
					ProtDatas pd = data.get(kuids[i]);
					if (pd != null) {
						userInfo.setLoginName(CldAescrpy.decrypt(adKey, pd.loginname));
						userInfo.setUserAlias(pd.useralias);
						userInfo.setMobile(CldAescrpy.decrypt(adKey, pd.mobile));
						userInfo.setPhotoPath(pd.photo);
						out.put(kuids[i], userInfo);
					}
				}
			}
		}
	}

	/** 设备信息 */
	public static class ProtDeviceInfo extends CldKBaseParse.ProtBase {
		public String deviceksn = "";
		public long duid = 0;
	}
	
	/** 二维码 */
	public static class ProtQrCode extends CldKBaseParse.ProtBase {
		public String guid = "";
		public String create_time = "";
		public String imgdata = "";

		
	}
	
	//服务器时间
	public static class ProtSvrTime extends CldKBaseParse.ProtBase{
		/**
		 * data starts as a non-null object, so server_time reads 0 when the reply gives no value
		 * for it.
		 */
		public ProtData data = new ProtData();

		public static class ProtData {
			public long server_time;
		}
	}
}
