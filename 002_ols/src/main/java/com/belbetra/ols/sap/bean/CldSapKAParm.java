/*
 * Data holders of the account protocol. CldKuidUserInfoKV is a short user record with public
 * fields, and CldUserInfo keeps the full user profile in private fields with plain getter and
 * setter pairs.
 */
package com.belbetra.ols.sap.bean;

/**
 * 帐户协议数据
 */
public class CldSapKAParm {
	/** 用户ID与用户简要信息 */
	public static class CldKuidUserInfoKV {
		/**
		 * Public fields without defaults, so the strings stay null until set.
		 */
		public long kuid;
		public String loginName;
		public String useralias;
		public String mobile;
		public String photoUrl;
		public String customVehicleNum;
		public String customVehicleType;
	}

	/** 用户详细信息 */
	public static class CldUserInfo {
		/**
		 * Text fields start as "" rather than null, so a profile without a field still gives an
		 * empty string; a setter given null brings null back.
		 */
		private String loginName = "";
		private String userName = "";
		private String userAlias = "";
		private String email = "";
		private int emailBind;
		private String mobile = "";
		private int mobileBind;
		/**
		 * The only field with a non-zero default; all the other numbers start at 0.
		 */
		private int sex = 1;
		private String qq = "";
		private int cardType;
		private String cardCode = "";
		private String userLevel = "";
		private int vip;
		/**
		 * Registration and last login times are numbers, while updateTime below is kept as text.
		 */
		private long regTime;
		private String regIp = "";
		private int regAppid;
		private long lastLoginTime;
		private String lastLoginIp = "";
		private int lastLoginAppid;
		private String updateTime = "";
		private String photoPath = "";
		private String address = "";
		private int status;
		private String customVehicleNum = "";
		private String customVehicleType = "";
		private int kBeans;

		public String getLoginName() {
			return loginName;
		}

		/**
		 * Setters store the value without any check; the same holds for every setter of this
		 * class.
		 */
		public void setLoginName(String loginName) {
			this.loginName = loginName;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserAlias() {
			return userAlias;
		}

		public void setUserAlias(String userAlias) {
			this.userAlias = userAlias;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public int getEmailBind() {
			return emailBind;
		}

		public void setEmailBind(int emailBind) {
			this.emailBind = emailBind;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public int getMobileBind() {
			return mobileBind;
		}

		public void setMobileBind(int mobileBind) {
			this.mobileBind = mobileBind;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public int getCardType() {
			return cardType;
		}

		public void setCardType(int cardType) {
			this.cardType = cardType;
		}

		public String getCardCode() {
			return cardCode;
		}

		public void setCardCode(String cardCode) {
			this.cardCode = cardCode;
		}

		public String getUserLevel() {
			return userLevel;
		}

		public void setUserLevel(String userLevel) {
			this.userLevel = userLevel;
		}

		public int getVip() {
			return vip;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}

		public long getRegTime() {
			return regTime;
		}

		public void setRegTime(long regTime) {
			this.regTime = regTime;
		}

		public String getRegIp() {
			return regIp;
		}

		public void setRegIp(String regIp) {
			this.regIp = regIp;
		}

		public int getRegAppid() {
			return regAppid;
		}

		public void setRegAppid(int regAppid) {
			this.regAppid = regAppid;
		}

		public long getLastLoginTime() {
			return lastLoginTime;
		}

		public void setLastLoginTime(long lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
		}

		public String getLastLoginIp() {
			return lastLoginIp;
		}

		public void setLastLoginIp(String lastLoginIp) {
			this.lastLoginIp = lastLoginIp;
		}

		public int getLastLoginAppid() {
			return lastLoginAppid;
		}

		public void setLastLoginAppid(int lastLoginAppid) {
			this.lastLoginAppid = lastLoginAppid;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public String getPhotoPath() {
			return photoPath;
		}

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getCustomVehicleNum() {
			return customVehicleNum;
		}

		public void setCustomVehicleNum(String customVehicleNum) {
			this.customVehicleNum = customVehicleNum;
		}

		public String getCustomVehicleType() {
			return customVehicleType;
		}

		public void setCustomVehicleType(String customVehicleType) {
			this.customVehicleType = customVehicleType;
		}

		/**
		 * The accessor names follow the field name kBeans, hence the lowercase k in getkBeans and
		 * setkBeans.
		 */
		public int getkBeans() {
			return kBeans;
		}

		public void setkBeans(int kBeans) {
			this.kBeans = kBeans;
		}
	}
}
