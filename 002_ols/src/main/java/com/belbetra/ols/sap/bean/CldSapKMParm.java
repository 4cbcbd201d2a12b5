/*
 * Plain data holders for the message protocol: a system message, a shared location and a
 * one-key-call share. The system message and the one-key-call share are filled field by field
 * through setters; the shared location is filled once through its constructor. Nothing here checks
 * or converts values: each bean hands back exactly what a parser or caller put in.
 */
package com.belbetra.ols.sap.bean;

/**
 * 消息协议数据
 */
public class CldSapKMParm {

	/** 系统消息 */
	public static class CldSysMessage {
		/**
		 * Numeric fields start at 0 and string fields at the empty string, so a message that was
		 * never filled reads back as zeros and "" rather than null. A getter returns null only
		 * after its setter was given null.
		 */
		private long messageId;
		private String title = "";
		private String content = "";
		private int msgType;
		private int module;
		private int apptype;
		private int createType;
		private long createtime;
		private String createuser = "";
		private long createuserid;
		private long downloadTime;
		private String hyperlink = "";
		private String imageurl = "";
		private int poptype;
		private int readMark;
		private int receiveObject;
		private String roadname = "";
		/**
		 * strJson is kept as opaque text: nothing in this bean parses it or ties it to the other
		 * fields.
		 */
		private String strJson = "";
		private String wherecomfrom = "";

		public long getMessageId() {
			return messageId;
		}

		public void setMessageId(long messageId) {
			this.messageId = messageId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getMsgType() {
			return msgType;
		}

		public void setMsgType(int msgType) {
			this.msgType = msgType;
		}

		public int getModule() {
			return module;
		}

		public void setModule(int module) {
			this.module = module;
		}

		public int getApptype() {
			return apptype;
		}

		public void setApptype(int apptype) {
			this.apptype = apptype;
		}

		public int getCreateType() {
			return createType;
		}

		public void setCreateType(int createType) {
			this.createType = createType;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}

		public String getCreateuser() {
			return createuser;
		}

		public void setCreateuser(String createuser) {
			this.createuser = createuser;
		}

		public long getCreateuserid() {
			return createuserid;
		}

		public void setCreateuserid(long createuserid) {
			this.createuserid = createuserid;
		}

		public long getDownloadTime() {
			return downloadTime;
		}

		public void setDownloadTime(long downloadTime) {
			this.downloadTime = downloadTime;
		}

		public String getHyperlink() {
			return hyperlink;
		}

		public void setHyperlink(String hyperlink) {
			this.hyperlink = hyperlink;
		}

		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}

		public int getPoptype() {
			return poptype;
		}

		public void setPoptype(int poptype) {
			this.poptype = poptype;
		}

		public int getReadMark() {
			return readMark;
		}

		public void setReadMark(int readMark) {
			this.readMark = readMark;
		}

		public int getReceiveObject() {
			return receiveObject;
		}

		public void setReceiveObject(int receiveObject) {
			this.receiveObject = receiveObject;
		}

		public String getRoadname() {
			return roadname;
		}

		public void setRoadname(String roadname) {
			this.roadname = roadname;
		}

		public String getStrJson() {
			return strJson;
		}

		public void setStrJson(String strJson) {
			this.strJson = strJson;
		}

		public String getWherecomfrom() {
			return wherecomfrom;
		}

		public void setWherecomfrom(String wherecomfrom) {
			this.wherecomfrom = wherecomfrom;
		}
	}

	/** 分享位置 */
	public static class SharePoiParm {
		/**
		 * The shared location cannot change after it is built. name, poi and kuid are fixed by the
		 * constructor and have no setters, so a different location needs a new object. Unlike the
		 * other beans, name and poi have no "" default and stay null if null is passed in.
		 */
		private String name;
		/** "x,y" */
		private String poi;
		private long kuid;

		public SharePoiParm(String name, String poi, long kuid) {
			this.name = name;
			this.poi = poi;
			this.kuid = kuid;
		}

		public String getName() {
			return name;
		}

		public String getPoi() {
			return poi;
		}

		public long getKuid() {
			return kuid;
		}
	}

	/** 一键通（手机分享）消息 */
	public static class ShareAKeyCallParm {
		/**
		 * Same conventions as the system message: messageId and createtime start at 0 and the
		 * three strings at "". Any field can be overwritten at any time through its setter.
		 */
		private long messageId;
		private String mobile = "";
		private String poiName = "";
		private String poi = "";
		private long createtime;

		public long getMessageId() {
			return messageId;
		}

		public void setMessageId(long messageId) {
			this.messageId = messageId;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getPoiName() {
			return poiName;
		}

		public void setPoiName(String poiName) {
			this.poiName = poiName;
		}

		public String getPoi() {
			return poi;
		}

		public void setPoi(String poi) {
			this.poi = poi;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}
	}
}
