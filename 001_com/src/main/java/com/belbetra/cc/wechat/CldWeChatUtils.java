package com.belbetra.cc.wechat;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.mine.wechat.CldWeChatStateListener;
import com.belbetra.cc.util.SomeArgs;

import java.io.File;

/**
 * WeChat link of the device: its state, unlinking, and the bound user's photo. Results go to an
 * ICldWeChatStateListener as SomeArgs: argi1 the MsgType ordinal, argi2 the StateType ordinal,
 * arg1 the WeChatInfo.
 */
public class CldWeChatUtils {

	public static final int MSG_ID_WECHAT = CldMsgId.getAutoMsgID();

	/** errcode of a request that got no answer from the service (as the online layer uses it) */
	private static final int ERR_NO_RESPONSE = 10004;
	private static final String ERR_NO_RESPONSE_MSG = "小凯开小差了,请稍后重试";
	private static final String HEAD_IMG_NAME = "wechat_head.png";

	/** The last state the service reported. */
	public static WeChatInfo mWeChatInfo = new WeChatInfo();

	public enum MsgType {
		eType_GetState, eType_CloseCon, eType_DownLoadImg;

		public static MsgType toEnum(int val) {
			return values()[val];
		}
	}

	public enum StateType {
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
		return new CldWeChatStateListener();
	}

	/**
	 * Asks for the device's link state. The project has no request for the WeChat link service,
	 * so no answer comes: the listener gets the no-response error.
	 */
	public void getWeChatState(ICldWeChatStateListener listener) {
		notifyResult(MsgType.eType_GetState, noResponse(), listener);
	}

	/**
	 * Asks to end the link. As with getWeChatState, no answer comes: the listener gets the
	 * no-response error and the link stays as it was.
	 */
	public void closeWeChatConnect(ICldWeChatStateListener listener) {
		notifyResult(MsgType.eType_CloseCon, noResponse(), listener);
	}

	private static WeChatInfo noResponse() {
		WeChatInfo info = new WeChatInfo();
		info.errcode = ERR_NO_RESPONSE;
		info.errmsg = ERR_NO_RESPONSE_MSG;
		return info;
	}

	private void notifyResult(MsgType type, WeChatInfo info, ICldWeChatStateListener listener) {
		mWeChatInfo = info;
		SomeArgs args = new SomeArgs();
		args.argi1 = type.ordinal();
		args.argi2 = StateType.eState_finished.ordinal();
		args.arg1 = info;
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
			file.delete();
		}
	}
}
