/*
 * Holds one reply from the WeChat service; request in CldWeChatUtils also builds one on failure,
 * with the errcode and errmsg it takes from the request.
 */
package com.belbetra.cc.wechat;

/**
 * The WeChat link state of this device as the service reports it: errcode 0 is success, 1007 to
 * 1010 ask for an app upgrade; data holds the binding.
 */
public class WeChatInfo {
	public int errcode;
	public String errmsg;
	/**
	 * data starts non-null, so a failure result still has a WeChatData with bindStatus 0.
	 */
	public WeChatData data = new WeChatData();

	public static class WeChatData {
		/** 0 not bound, 1 bound */
		public int bindStatus;
		/** content of the QR code that binds the device */
		public String qrcode;
		/** the bound user's WeChat name */
		public String nickname;
		/** the bound user's photo */
		public String headimgurl;
	}
}
