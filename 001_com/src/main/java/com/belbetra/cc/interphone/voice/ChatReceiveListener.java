/*
 * Receives chat SDK events and passes only incoming voice messages on to InterPhoneLayerBottom.
 * Every other callback only logs, except the offline count: onOfflineMessageCount() stores it and
 * onGetOfflineMessage() hands it back when the SDK asks. Group notices are summarised into log
 * lines, with extra detail for propose, join and quit notices.
 */
package com.belbetra.cc.interphone.voice;

import com.belbetra.cc.interphone.output.InterPhoneLayerBottom;
import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECMessageDeleteNotify;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;

import java.util.List;

public class ChatReceiveListener implements OnChatReceiveListener {
	/** 离线消息计数 */
	private int mOfflineCount = 0;

	public void OnReceivedMessage(ECMessage message) {
		if (message == null) {
			InterPhoneUtils.logw("[OnReceivedMessage] receive message,but the message is null");
			return;
		}
		// Voice messages are the only type acted on; text, file or any other type is logged and
		// dropped.
		if(message.getType() == ECMessage.Type.VOICE){
			InterPhoneUtils.log("[OnReceivedMessage] receive a voice message");
			InterPhoneLayerBottom.getInstance().onReceiveVoiceMessage(message);
		}else{
			InterPhoneUtils.logw("[OnReceivedMessage] receive a message,type is "+message.getType()+",not handle");
		}
	}

	public void onReceiveMessageNotify(ECMessageNotify ecMessageNotify) {
		// Only the log line takes effect here; the branches on the notify type perform no further
		// action, and the cast in the DELETE branch is kept in a local that nothing reads.
		InterPhoneUtils.log("[onReceiveMessageNotify] message type is " + ecMessageNotify.getNotifyType().name()+",no handle");

		if (ecMessageNotify.getNotifyType() == ECMessageNotify.NotifyType.DELETE) {
			ECMessageDeleteNotify deleteNotify = (ECMessageDeleteNotify) ecMessageNotify;

		} else if (ecMessageNotify.getNotifyType() == ECMessageNotify.NotifyType.REVOKE) {//撤回消息

		} else if (ecMessageNotify.getNotifyType() == ECMessageNotify.NotifyType.READ) {

		}
	}

	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
		if (notice == null) {
			InterPhoneUtils.logw("[OnReceiveGroupNoticeMessage] (ECGroupNoticeMessage:null)");
			return;
		}
		// The summary joins the group id, the group name in brackets, the notice type and the
		// sender, for example "g1(team),JOIN,sender=u2".
		String info = notice.getGroupId() + "(" + notice.getGroupName() + ")" +","+
				notice.getType().name() + ",sender=" + notice.getSender();
		InterPhoneUtils.log("[OnReceiveGroupNoticeMessage] " + info);
		String log = "";
		if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.PROPOSE) {
			ECProposerMsg proposerMsg = (ECProposerMsg) notice;
			log = "nickName=" + proposerMsg.getNickName();

		} else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.JOIN) {
			ECJoinGroupMsg joinMillMsg = (ECJoinGroupMsg) notice;
			log = "member=" + joinMillMsg.getMember();
		} else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.QUIT) {

			ECQuitGroupMsg quitGroupMsg = (ECQuitGroupMsg) notice;
			log = "member=" + quitGroupMsg.getMember();
		}
		// For types other than propose, join and quit, log is still "" and an empty line is
		// logged.
		InterPhoneUtils.log(log);
	}

	/**
	 * The stored count is the last one the SDK reported, and it is returned unchanged by
	 * onGetOfflineMessage().
	 */
	public void onOfflineMessageCount(int count) {
		InterPhoneUtils.log("[onOfflineMessageCount] the count of offline message is " + count);
		mOfflineCount = count;
	}

	/**
	 * Returns 0 until the SDK has reported a count, and the last reported count after that.
	 */
	public int onGetOfflineMessage() {
		InterPhoneUtils.log("[onGetOfflineMessage] pull " + mOfflineCount);
		return mOfflineCount;
	}

	/**
	 * The offline messages in the list are not processed; only the call is logged.
	 */
	public void onReceiveOfflineMessage(List<ECMessage> list) {
		InterPhoneUtils.log("[onReceiveOfflineMessage] no handle");
	}

	public void onReceiveOfflineMessageCompletion() {
		InterPhoneUtils.log("[onReceiveOfflineMessageCompletion]");
	}


	@Override
	public void onServicePersonVersion(int version) {
		InterPhoneUtils.log("[onServicePersonVersion] (version:" + version + ")");
	}


    @Override
    public void onReceiveDeskMessage(ECMessage ecMessage) {
        InterPhoneUtils.log("[onReceiveDeskMessage] no handle");
    }

    @Override
    public void onSoftVersion(String s, int i) {
		InterPhoneUtils.log("[onSoftVersion] (s:" + s + ",version"+ i + ")");
	}

}
