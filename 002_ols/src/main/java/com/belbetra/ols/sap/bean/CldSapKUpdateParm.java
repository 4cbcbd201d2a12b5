/*
 * Two value holders for update data: one carries version details as text, the other carries
 * upgrade numbers, times, flags and a file location. They have no logic, only getters and setters,
 * so whatever a caller sets is what a later caller reads. Most fields start at an empty string or
 * zero so reads before any set give a usable value.
 */
package com.belbetra.ols.sap.bean;

public class CldSapKUpdateParm {
	/**
	 * Version details held as text; the first twelve fields start as an empty string, so their
	 * getters return a non-null value until a setter is given null.
	 */
	public static class CldVersionInfo {
		private String t = "";
		private String ver = "";
		private String isbn = "";
		private String check = "";
		private String product = "";
		private String publish = "";
		private String cameraMap = "";
		private String cameraSp = "";
		private String patchMap = "";
		private String patchSp = "";
		private String closeMap = "";
		private String closeSp = "";
		/**
		 * symbolVer, symbolMd5 and onlinever have no initializer, so they read as null until set,
		 * unlike the fields above.
		 */
		private String symbolVer;
		private String symbolMd5;
		private String onlinever;
		public String getT() {
			return t;
		}
		public void setT(String t) {
			this.t = t;
		}
		public String getVer() {
			return ver;
		}
		public void setVer(String ver) {
			this.ver = ver;
		}
		public String getIsbn() {
			return isbn;
		}
		public void setIsbn(String isbn) {
			this.isbn = isbn;
		}
		public String getCheck() {
			return check;
		}
		public void setCheck(String check) {
			this.check = check;
		}
		public String getProduct() {
			return product;
		}
		public void setProduct(String product) {
			this.product = product;
		}
		public String getPublish() {
			return publish;
		}
		public void setPublish(String publish) {
			this.publish = publish;
		}
		public String getCameraMap() {
			return cameraMap;
		}
		public void setCameraMap(String cameraMap) {
			this.cameraMap = cameraMap;
		}
		public String getCameraSp() {
			return cameraSp;
		}
		public void setCameraSp(String cameraSp) {
			this.cameraSp = cameraSp;
		}
		public String getPatchMap() {
			return patchMap;
		}
		public void setPatchMap(String patchMap) {
			this.patchMap = patchMap;
		}
		public String getPatchSp() {
			return patchSp;
		}
		public void setPatchSp(String patchSp) {
			this.patchSp = patchSp;
		}
		public String getCloseMap() {
			return closeMap;
		}
		public void setCloseMap(String closeMap) {
			this.closeMap = closeMap;
		}
		public String getCloseSp() {
			return closeSp;
		}
		public void setCloseSp(String closeSp) {
			this.closeSp = closeSp;
		}
		public String getSymbolVer() {
			return symbolVer;
		}		
		public void setSymbolVer(String symbolVer) {
			this.symbolVer = symbolVer;
		}
		public String getSymbolMd5() {
			return symbolMd5;
		}
		public void setSymbolMd5(String symbolMd5) {
			this.symbolMd5 = symbolMd5;
		}
		public String getOnlinever() {
			return onlinever;
		}
		public void setOnlinever(String onlinever) {
			this.onlinever = onlinever;
		}
	}

	/**
	 * Upgrade numbers for one data set: version numbers are int, times and the package size are
	 * long, and the flags are plain ints rather than booleans.
	 */
	public static class CldUpgradeInfo {
		/** 当前资料版本 */
		private int curVersionNum = 0;
		/** 当前版本过期时间 */
		private long curVersionExpiredtime = 0;
		/** 升级到版本 */
		private int upgradeVersionNum = 0;
		/** 升级版本发布时间 */
		private long upgradeVersionPublishtime = 0;
		/** 升级包大小 */
		private long filesize = 0;
		/** 是否可升级 */
		private int upgradeFlag = 0;
		/** 是否强制升级 */
		private int forceFlag = 0;
		/** 升级版本过期时间 */
		private long upgradeVersionExpiredtime = 0;
		
		/**
		 * Starts at -1 while every other number here starts at 0, so a value that was never set
		 * reads -1 here.
		 */
		private int downloadtype = -1;
		
		private int zipflag = 0;
		
		/**
		 * filepath and mark start empty rather than null, so string methods can be called on them
		 * before any set.
		 */
		private String filepath = "";
		
		private String mark = "";
		
		/**
		 * None of these setters checks its input, so negative sizes or times and null strings are
		 * stored as given.
		 */
		public long getFilesize() {
			return filesize;
		}
		public void setFilesize(long filesize) {
			this.filesize = filesize;
		}
		public int getDownloadtype() {
			return downloadtype;
		}
		public void setDownloadtype(int downloadtype) {
			this.downloadtype = downloadtype;
		}
		public int getZipflag() {
			return zipflag;
		}
		public void setZipflag(int zipflag) {
			this.zipflag = zipflag;
		}
		public String getFilepath() {
			return filepath;
		}
		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}
		public String getMark() {
			return mark;
		}
		public void setMark(String mark) {
			this.mark = mark;
		}
		public int getCurVersionNum() {
			return curVersionNum;
		}
		public void setCurVersionNum(int curVersionNum) {
			this.curVersionNum = curVersionNum;
		}
		public long getCurVersionExpiredtime() {
			return curVersionExpiredtime;
		}
		public void setCurVersionExpiredtime(long curVersionExpiredtime) {
			this.curVersionExpiredtime = curVersionExpiredtime;
		}
		public int getUpgradeVersionNum() {
			return upgradeVersionNum;
		}
		public void setUpgradeVersionNum(int upgradeVersionNum) {
			this.upgradeVersionNum = upgradeVersionNum;
		}
		public long getUpgradeVersionPublishtime() {
			return upgradeVersionPublishtime;
		}
		public void setUpgradeVersionPublishtime(long upgradeVersionPublishtime) {
			this.upgradeVersionPublishtime = upgradeVersionPublishtime;
		}
		public long getUpgradeVersionExpiredtime() {
			return upgradeVersionExpiredtime;
		}
		public void setUpgradeVersionExpiredtime(long upgradeVersionExpiredtime) {
			this.upgradeVersionExpiredtime = upgradeVersionExpiredtime;
		}
		
		/**
		 * The flags are not limited to 0 or 1 by this class; any int passed in is kept.
		 */
		public int getForceFlag() {
			return forceFlag;
		}
		public void setForceFlag(int forceFlag) {
			this.forceFlag = forceFlag;
		}
		public int getUpgradeFlag() {
			return upgradeFlag;
		}
		public void setUpgradeFlag(int upgradeFlag) {
			this.upgradeFlag = upgradeFlag;
		}
	}
}
