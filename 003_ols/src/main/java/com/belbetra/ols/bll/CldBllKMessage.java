/*
 * Message business layer that obtains and caches the message service key, fetches messages and
 * reports which ones were read. initKey runs on the thread pool and retries until a key is stored
 * in the "CldKMKey" setting and in CldSapKMessage.keyCode. requestMsgs sends an already built
 * request synchronously, restarts key retrieval when the code is 402, and converts each JSON
 * object in the reply through convertMsg. updateMsgStatus and recEggsMsg build requests from the
 * account's kuid, session and duid and run them through requestMsgs, so both block their caller.
 */
package com.belbetra.ols.bll;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.base.CldOlsBase.ICldOlsInitListener;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKMessage;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtKeyCode;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;
import com.belbetra.setting.CldSetting;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息业务：接口密钥、消息拉取及已读上报
 */
public class CldBllKMessage {

	private static CldBllKMessage cldBllKMessage;

	/** 单条消息（服务端JSON） */
	public static class ProtSysMsg {
		public long messageid;
		public String title;
		public String content;
		public int msgtype;
		public int module;
		public int apptype;
		public int createtype;
		public long createtime;
		public String createuser;
		public long createuserid;
		public String hyperlink;
		public String imageurl;
		public int poptype;
		public int readmark;
		public int receiveobject;
		public String roadname;
		public String wherecomfrom;
	}

	/** 消息列表应答 */
	public static class ProtMsgs extends ProtBase {
		/**
		 * The data array is kept as raw JSON so that each element can be re-serialized and stored
		 * verbatim by convertMsg.
		 */
		public JsonArray data;
	}

	public static CldBllKMessage getInstance() {
		if (cldBllKMessage == null) {
			cldBllKMessage = new CldBllKMessage();
		}
		return cldBllKMessage;
	}

	private CldBllKMessage() {
	}

	/** 获取接口密钥，失败时退避重试直到成功 */
	public void initKey(final ICldOlsInitListener listener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// A key already saved skips the network entirely and goes straight to setting
				// keyCode.
				String key = CldSetting.getString("CldKMKey");
				int timer = 5;
				while (TextUtils.isEmpty(key)) {
					// While offline, the task polls every 3 seconds without touching the backoff
					// timer.
					if (!CldPhoneNet.isNetConnected()) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							// An interrupt ends the task without setting keyCode or calling the
							// listener.
							return;
						}
						continue;
					}
					CldSapReturn errRes = CldSapKMessage.initKeyCode();
					String strRtn = CldHttpClient.get(errRes.url);
					ProtKeyCode protKeyCode = CldSapParser.parseJson(strRtn, ProtKeyCode.class,
							errRes);
					CldErrUtil.handleErr(errRes, null);
					if (protKeyCode != null && errRes.errCode == 0) {
						key = protKeyCode.code;
						CldSetting.put("CldKMKey", key);
					} else {
						try {
							Thread.sleep(timer * 1000L);
						} catch (InterruptedException e) {
							return;
						}
						// The wait after each failed request grows by 5 seconds up to a cap of 30:
						// 5, 10, 15, 20, 25, 30, 30 and so on.
						timer = timer >= 30 ? 30 : timer + 5;
					}
				}
				CldSapKMessage.keyCode = key;
				if (listener != null) {
					listener.onInitReslut();
				}
			}
		});
	}

	/** 402时清空密钥并重新获取 */
	public void errCodeFix(CldSapReturn errRes) {
		// Code 402 empties the saved key and starts a new initKey with no listener.
		// CldSapKMessage.keyCode keeps its old value until the new key arrives.
		if (errRes.errCode == 402) {
			CldSetting.put("CldKMKey", "");
			initKey(null);
		}
	}

	/**
	 * 由消息JSON转为消息对象，strJson保存原文；无法解析时返回null
	 */
	public CldSysMessage convertMsg(String strJson) {
		// Returns null for empty text, for JSON that Gson rejects, or for JSON that parses to
		// null. Fields missing from the JSON keep Java defaults, 0 or null.
		if (TextUtils.isEmpty(strJson)) {
			return null;
		}
		ProtSysMsg prot;
		try {
			prot = new Gson().fromJson(strJson, ProtSysMsg.class);
		} catch (Exception e) {
			CldLog.e("ols_msg", "convert msg failed");
			return null;
		}
		if (prot == null) {
			return null;
		}
		CldSysMessage msg = new CldSysMessage();
		msg.setMessageId(prot.messageid);
		msg.setTitle(prot.title);
		msg.setContent(prot.content);
		msg.setMsgType(prot.msgtype);
		msg.setModule(prot.module);
		msg.setApptype(prot.apptype);
		msg.setCreateType(prot.createtype);
		msg.setCreatetime(prot.createtime);
		msg.setCreateuser(prot.createuser);
		msg.setCreateuserid(prot.createuserid);
		msg.setHyperlink(prot.hyperlink);
		msg.setImageurl(prot.imageurl);
		msg.setPoptype(prot.poptype);
		msg.setReadMark(prot.readmark);
		msg.setReceiveObject(prot.receiveobject);
		msg.setRoadname(prot.roadname);
		msg.setWherecomfrom(prot.wherecomfrom);
		// strJson keeps the original text, and the download time is in seconds since the epoch at
		// the moment of conversion.
		msg.setStrJson(strJson);
		msg.setDownloadTime(System.currentTimeMillis() / 1000);
		return msg;
	}

	/**
	 * Runs a message request synchronously and fills out with the messages of the reply.
	 * Returns the error code.
	 */
	public int requestMsgs(CldSapReturn request, List<CldSysMessage> out) {
		if (!CldPhoneNet.isNetConnected()) {
			return CldErrUtil.ERR_NET;
		}
		// An empty jsonPost sends the request as a GET; otherwise it is a POST with that body.
		String strRtn = TextUtils.isEmpty(request.jsonPost) ? CldHttpClient.get(request.url)
				: CldHttpClient.post(request.url, request.jsonPost);
		ProtMsgs prot = CldSapParser.parseJson(strRtn, ProtMsgs.class, request);
		CldErrUtil.handleErr(request, null);
		// errCodeFix runs before the success check, so a 402 starts key renewal and is still the
		// code returned.
		errCodeFix(request);
		// A null out, as updateMsgStatus passes, means only the code is wanted. Non-object
		// elements and messages that fail to convert are skipped. Messages are appended without
		// clearing out first.
		if (prot != null && request.errCode == 0 && prot.data != null && out != null) {
			for (JsonElement e : prot.data) {
				if (e != null && e.isJsonObject()) {
					CldSysMessage msg = convertMsg(e.toString());
					if (msg != null) {
						out.add(msg);
					}
				}
			}
		}
		return request.errCode;
	}

	/** 上报已读 */
	public int updateMsgStatus(List<CldSysMessage> lst) {
		// Message ids are comma-joined, so ids 7 and 9 become "7,9". A null or empty list sends
		// "".
		StringBuilder ids = new StringBuilder();
		if (lst != null) {
			for (CldSysMessage msg : lst) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(msg.getMessageId());
			}
		}
		CldSapReturn request = CldSapKMessage.updateMsgStatus(
				CldDalKAccount.getInstance().getKuid(),
				CldDalKAccount.getInstance().getSession(),
				CldDalKAccount.getInstance().getDuid(), ids.toString());
		return requestMsgs(request, null);
	}

	/**
	 * The egg areas are kept by the server, so any valid position may ask; the reply tells
	 * whether there are eggs there.
	 */
	public boolean isInEggsArea(long x, long y) {
		// Only checks that both coordinates are positive, so (0, 5) returns false.
		return x > 0 && y > 0;
	}

	/** 彩蛋消息 */
	public int recEggsMsg(int regionCode, long x, long y, List<CldSysMessage> out) {
		CldSapReturn request = CldSapKMessage.recEggsMsg(CldDalKAccount.getInstance().getKuid(),
				CldDalKAccount.getInstance().getSession(),
				CldDalKAccount.getInstance().getDuid(), regionCode, x, y);
		return requestMsgs(request, out);
	}
}
