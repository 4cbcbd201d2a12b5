/*
 * Keeps the device's WeChat link in step with the online service: it asks for the link state, ends
 * the link, and names the file where the bound user's photo is kept. getWeChatState and
 * closeWeChatConnect build a signed request from the account's kuid, session and duid, then hand
 * it to request. request runs the HTTP call as a task on CldOlsThreadPool, parses the reply into a
 * WeChatInfo and passes it to notifyResult. notifyResult stores the result in the shared
 * mWeChatInfo and then calls the listener from inside that same task.
 */
package com.belbetra.cc.wechat;

import android.text.TextUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.mine.wechat.CldWeChatStateListener;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.sap.CldSapKCallNavi;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.io.File;

/**
 * WeChat link of the device: its state, unlinking, and the bound user's photo. Results go to an
 * ICldWeChatStateListener as SomeArgs: argi1 the MsgType ordinal, argi2 the StateType ordinal,
 * arg1 the WeChatInfo.
 */
public class CldWeChatUtils {

	public static final int MSG_ID_WECHAT = CldMsgId.getAutoMsgID();

	private static final String HEAD_IMG_NAME = "wechat_head.png";

	/** The last state the service reported. */
	public static WeChatInfo mWeChatInfo = new WeChatInfo();

	/**
	 * The ordinal of each constant is sent in argi1 and turned back by toEnum, so reordering the
	 * constants changes what listeners decode; a value outside 0..2 makes toEnum throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public enum MsgType {
		eType_GetState, eType_CloseCon, eType_DownLoadImg;

		public static MsgType toEnum(int val) {
			return values()[val];
		}
	}

	public enum StateType {
		/**
		 * Only eState_finished is sent by this class.
		 */
		eState_start, eState_finished;

		public static StateType toEnum(int val) {
			return values()[val];
		}
	}

	public interface ICldWeChatStateListener {
		<T> Object onResult(Object obj);
	}

	private static CldWeChatUtils sInstance = new CldWeChatUtils();

	public static CldWeChatUtils getInstance() {
		return sInstance;
	}

	public ICldWeChatStateListener getWeChatListener() {
		// Each call returns a new listener object, so callers do not share one.
		return new CldWeChatStateListener();
	}

	/** Asks the service for the device's link state; the reply goes to the listener. */
	public void getWeChatState(ICldWeChatStateListener listener) {
		CldKAccountAPI account = CldKAccountAPI.getInstance();
		request(MsgType.eType_GetState, CldSapKCallNavi.getWeChatState(account.getKuid(),
				account.getSession(), account.getDuid()), listener);
	}

	/** Asks the service to end the link; the reply goes to the listener. */
	public void closeWeChatConnect(ICldWeChatStateListener listener) {
		CldKAccountAPI account = CldKAccountAPI.getInstance();
		request(MsgType.eType_CloseCon, CldSapKCallNavi.unbindWeChat(account.getKuid(),
				account.getSession(), account.getDuid()), listener);
	}

	/** GET when the request has no body, else POST; a failed request reports its error code. */
	private void request(final MsgType type, final CldSapReturn request,
			final ICldWeChatStateListener listener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// A request with a null or empty jsonPost is sent as GET; any other request is
				// sent as POST with jsonPost as the body.
				String strRtn = TextUtils.isEmpty(request.jsonPost) ? CldHttpClient.get(request.url)
						: CldHttpClient.post(request.url, request.jsonPost);
				WeChatInfo info = CldSapParser.parseJson(strRtn, WeChatInfo.class, request);
				// handleErr runs after parsing whether or not parsing succeeded.
				CldErrUtil.handleErr(request, null);
				// When the reply cannot be parsed, a fresh WeChatInfo carries the request's
				// errCode and errMsg instead, so the listener always gets a non-null info.
				if (info == null) {
					info = new WeChatInfo();
					info.errcode = request.errCode;
					info.errmsg = request.errMsg;
				}
				notifyResult(type, info, listener);
			}
		});
	}

	private void notifyResult(MsgType type, WeChatInfo info, ICldWeChatStateListener listener) {
		// The shared state is replaced before the listener runs, even when errcode reports a
		// failure, so a listener that reads mWeChatInfo sees this result.
		mWeChatInfo = info;
		SomeArgs args = new SomeArgs();
		args.argi1 = type.ordinal();
		args.argi2 = StateType.eState_finished.ordinal();
		args.arg1 = info;
		// With a null listener the result is still stored in mWeChatInfo.
		if (listener != null) {
			listener.onResult(args);
		}
	}

	/** Where the bound user's photo is kept. */
	public String getHeadImgSavePath() {
		return CldNaviCtx.getAppParamFilePath() + File.separator + HEAD_IMG_NAME;
	}

	public void deleteHeadImg() {
		File file = new File(getHeadImgSavePath());
		if (file.exists()) {
			// The result of delete is ignored, so a photo that cannot be removed stays where it is
			// without any report.
			file.delete();
		}
	}
}
