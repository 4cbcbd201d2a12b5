/*
 * Message API over CldBllKMessage. Each request builds a CldSapKMessage call with the current
 * account kuid, session and duid, runs it on a CldOlsThreadPool thread, and reports the error code
 * and a filled list through a callback on that thread. History results go to the one listener
 * stored by setCldKMessageListener, while status updates and egg messages take their own listener
 * on each call.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.bll.CldBllKMessage;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKMessage;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息接口：历史消息、已读上报、彩蛋消息
 */
public class CldKMessageAPI {

	private static CldKMessageAPI cldKMessageAPI;
	/**
	 * Read only when a history request finishes. If it is replaced while a request is in flight,
	 * the new listener gets that result; if it is null, history results are dropped.
	 */
	private ICldKMessageListener listener;

	public static CldKMessageAPI getInstance() {
		if (cldKMessageAPI == null) {
			cldKMessageAPI = new CldKMessageAPI();
		}
		return cldKMessageAPI;
	}

	private CldKMessageAPI() {
	}

	/** 消息结果回调 */
	public interface ICldKMessageListener {
		/** 最新一页历史消息，maxL为请求的条数 */
		public void onRecLastestMsgHistoryResult(int errCode, int maxL,
				List<CldSysMessage> systemMsgList, String msgType);

		public void onRecNewMsgHistoryResult(int errCode, List<CldSysMessage> systemMsgList);

		public void onRecOldMsgHistoryResult(int errCode, List<CldSysMessage> systemMsgList);

		public void onSendPoiResult(int errCode);

		public void onSendRouteResult(int errCode);
	}

	/** 已读上报回调 */
	public interface ICldKMStatusListener {
		public void onUpdateResult(int errCode, List<CldSysMessage> sysMsgLst);
	}

	/** 彩蛋消息回调 */
	public interface IRecEggMsg {
		public void onRecEggsMsg(int errCode, List<CldSysMessage> list);
	}

	public void setCldKMessageListener(ICldKMessageListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the account identity at call time. Direction 0 asks for older messages
	 * (recOldMsgHistory) and 1 for newer ones (recNewMsgHistory).
	 */
	private CldSapReturn historyRequest(String msgTypes, int readMark, int pageSize,
			long lastid, long lasttime, int direction) {
		return CldSapKMessage.recMsgHistory(CldDalKAccount.getInstance().getKuid(),
				CldDalKAccount.getInstance().getSession(), CldDalKAccount.getInstance().getDuid(),
				msgTypes, readMark, pageSize, lastid, lasttime, direction);
	}

	/**
	 * 更早的历史消息；lastid为0时取最新一页，结果由onRecLastestMsgHistoryResult返回
	 */
	public void recOldMsgHistory(final String msgTypes, final int readMark, final int pageSize,
			final long lastid, final long lasttime) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
				// lst is created here and filled by requestMsgs, so the listener always receives a
				// non-null list together with the returned code.
				int errCode = CldBllKMessage.getInstance().requestMsgs(
						historyRequest(msgTypes, readMark, pageSize, lastid, lasttime, 0), lst);
				if (listener == null) {
					return;
				}
				// lastid 0 means the first page: the result goes to onRecLastestMsgHistoryResult
				// with pageSize as maxL and msgTypes handed back. Any other lastid goes to
				// onRecOldMsgHistoryResult.
				if (lastid == 0) {
					listener.onRecLastestMsgHistoryResult(errCode, pageSize, lst, msgTypes);
				} else {
					listener.onRecOldMsgHistoryResult(errCode, lst);
				}
			}
		});
	}

	/** 更新的历史消息 */
	public void recNewMsgHistory(final String msgTypes, final int readMark, final int pageSize,
			final long lastid, final long lasttime) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
				int errCode = CldBllKMessage.getInstance().requestMsgs(
						historyRequest(msgTypes, readMark, pageSize, lastid, lasttime, 1), lst);
				if (listener != null) {
					listener.onRecNewMsgHistoryResult(errCode, lst);
				}
			}
		});
	}

	/** 上报已读 */
	public void updateMsgStatus(final List<CldSysMessage> lst, final ICldKMStatusListener listener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// The list that was passed in is handed back to the listener together with the
				// code.
				int errCode = CldBllKMessage.getInstance().updateMsgStatus(lst);
				if (listener != null) {
					listener.onUpdateResult(errCode, lst);
				}
			}
		});
	}

	/**
	 * Synchronous check on the calling thread, unlike recEggsMsg, which runs on the pool.
	 */
	public boolean isInEggsArea(long x, long y) {
		return CldBllKMessage.getInstance().isInEggsArea(x, y);
	}

	public void recEggsMsg(final int regionCode, final long x, final long y,
			final IRecEggMsg listener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
				int errCode = CldBllKMessage.getInstance().recEggsMsg(regionCode, x, y, lst);
				if (listener != null) {
					listener.onRecEggsMsg(errCode, lst);
				}
			}
		});
	}

	/** 消息JSON转为消息对象 */
	public CldSysMessage convertSysMsg(String strJson) {
		return CldBllKMessage.getInstance().convertMsg(strJson);
	}
}
