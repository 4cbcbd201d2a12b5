/*
 * Records push-to-talk voice clips and sends each one as a voice message to a room.
 * startVoiceRecording plays a start tone and posts the reused TimeRunnable to the main-thread
 * handler with a 350 ms delay; the runnable calls startVoiceRecording2, which picks an output
 * file, installs a listener on the shared InterPhoneRecorder and starts it. The recorder callbacks
 * update the bottom layer's state, forward to the optional external listener, and on completion
 * pass the file to sendVoice. manualStopRecording either cancels a start that is still pending or
 * stops the recorder. groupID, set when recording actually starts, is the recipient sendVoice
 * later uses.
 */
package com.belbetra.cc.interphone.voice;

import android.os.Handler;
import android.os.Looper;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.interphone.InterPhoneConfig;
import com.belbetra.cc.interphone.bean.InterPhoneMessageDirect;
import com.belbetra.cc.interphone.bean.InterPhoneState;
import com.belbetra.cc.interphone.output.InterPhoneLayerBottom;
import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.belbetra.cc.util.CldKFriendsReportApi;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

/**
 * 录音管理
 */ 
public class VoiceRecordManager {
	/**
	 * Created eagerly, and the constructor is private, so every caller shares one recorder, one
	 * handler and one pending runnable.
	 */
	private static VoiceRecordManager instance = new VoiceRecordManager();
	private Handler mMainHandler;
	/**
	 * Written only when a recording really starts, so a start cancelled during the delay leaves
	 * the previous room in place.
	 */
	private String groupID = "";//房间id
	/**
	 * One runnable instance is reused, so removeCallbacks matches it by identity and cancels
	 * whichever start is pending.
	 */
	private TimeRunnable mTimeRunnable;
	private InterPhoneRecorder.RecorderListener mRecorderListener;//录音回调监听
	private InterPhoneRecorder mInterPhoneRecorder;//录音对象
	
	private VoiceRecordManager() {
		mInterPhoneRecorder = new InterPhoneRecorder();
		mMainHandler = new Handler(Looper.getMainLooper());
		mTimeRunnable = new TimeRunnable();
	}
	
	public static VoiceRecordManager getInstance() {
		return instance;
	}
	
	/**
	 * 开始录音
	 * @param roomID
	 */
	public void startVoiceRecording(String roomID) {
		playStartVoice();
		// 延时350ms后再开始录音
		mMainHandler.removeCallbacks(mTimeRunnable);
		mTimeRunnable.setRoomID(roomID);
		mMainHandler.postDelayed(mTimeRunnable, 350);
	}
	
	/**
	 * 开始录音
	 * @param roomID
	 */
	private void startVoiceRecording2(String roomID) {
		// A second start while recording only refreshes the UI; the current file and listener stay
		// bound.
		if (mInterPhoneRecorder.isRecording()) {
			setInterPhoneState(InterPhoneState.RECORDING);//更新界面状态
			InterPhoneUtils.logw("[startVoiceRecording] already recording");
			return;
		}
		
		groupID = roomID;
		
		File file = new File(InterPhoneUtils.getVoiceDir(), InterPhoneUtils.generateVoiceName(InterPhoneMessageDirect.Send));
		mInterPhoneRecorder.setOutputFile(file);
		mInterPhoneRecorder.setRecorderListener(new InterPhoneRecorder.RecorderListener() {
			// Kept per listener instance so the duration belongs to this recording; for example,
			// start at 1000 and complete at 4500 gives 3500 ms.
			private long startTime;
			
			@Override
			public void onRecordStart(long when) {
				InterPhoneUtils.log("[VoiceRecordManager#startVoiceRecording#onStart]");
				
				startTime = when;
				setInterPhoneState(InterPhoneState.START_RECORD);//修改界面状态
				setInterPhoneState(InterPhoneState.RECORDING);//更新界面状态
				if (null != mRecorderListener) {
					mRecorderListener.onRecordStart(when);
				}
			}
			
			@Override
			public void onRecordComplete(long when, File file) {
				InterPhoneUtils.log("[VoiceRecordManager#startVoiceRecording#onRecordComplete]");
				
				setInterPhoneState(InterPhoneState.STOP_RECORD);//设置界面状态
				if (null != mRecorderListener) {
					mRecorderListener.onRecordComplete(when, file);
				}
				
				playStopVoice();
				// Runs after the state change, the external callback and the stop tone, so the UI
				// shows STOP_RECORD before it moves on to UPLOADING or RECORD_SHORT.
				sendVoice(file.getAbsolutePath(), when - startTime);
			}
			
			@Override
			public void onRecordError(int errCode, String description) {
				InterPhoneUtils.log("[VoiceRecordManager#startVoiceRecording#onRecordError](errCode:" + errCode + ",info:" + description + ")");
				
				setInterPhoneState(InterPhoneState.STOP_RECORD);//设置界面状态
				if (null != mRecorderListener) {
					mRecorderListener.onRecordError(errCode, description);
				}
				
				// Only error code 1 plays the stop tone; other errors end after the state change
				// and the forwarded callback.
				if (errCode == 1) {
					playStopVoice();
				}
			}
		});
		mInterPhoneRecorder.startRecord();
	}
	
	/**
	 * 手动结束录音
	 * @param isAbandonVoice 是否舍弃语音
	 */
	public void manualStopRecording(boolean isAbandonVoice) {
		// 去除延时开始录音的Runnable
		mMainHandler.removeCallbacks(mTimeRunnable);
		
		if (!mInterPhoneRecorder.isRecording()) {
			InterPhoneUtils.logw("[manualStopRecording] not recording");
			return;
		}
		
		InterPhoneUtils.log("[manualStopRecording] (isAbandonVoice:" + isAbandonVoice+ ")");
		mInterPhoneRecorder.stopRecord(isAbandonVoice);
	}
	
	/**
	 * 发送语音消息
	 * @param filePath
	 * @param interval 录音时长(ms)
	 */
	private void sendVoice(final String filePath, final long interval) {
		ECVoiceMessageBody messageBody = new ECVoiceMessageBody(new File(filePath), 0);
		final ECMessage message = ECMessage.createECMessage(ECMessage.Type.VOICE);
		message.setTo(groupID);//设置消息接收者
		message.setUserData("msgExt://amr");
		message.setBody(messageBody);
		// Integer division truncates, so 1999 ms becomes 1 s and 2400 ms becomes 2 s.
		int time = (int)(interval/1000);
		messageBody.setDuration(time);
		InterPhoneUtils.log("[sendVoice] File(" + messageBody.getFileName() + "),recordTime is (" + interval + "ms),fileTime is (" + InterPhoneUtils.calculateVoiceTime(filePath) + "s)");
		
		// Because of the truncation, a recording must last at least 2000 ms to be sent; shorter
		// clips return here and the file is left on disk.
		if(time <= 1)
		{
			InterPhoneUtils.logw("[sendVoice] record time is too short,the duration must > 1s");
			setInterPhoneState(InterPhoneState.RECORD_SHORT);
			return;
		}
		setInterPhoneState(InterPhoneState.UPLOADING);
		// 调用SDK发送接口发送消息到服务器
		ECChatManager ecChatManager = ECDevice.getECChatManager();
		ecChatManager.sendMessage(message, new ECChatManager.OnSendMessageListener() {
			@Override
			public void onSendMessageComplete(ECError ecError, ECMessage ecMessage) {
				// Code 200 is the success path and also reports a task; any other code sets
				// UPLOAD_FAIL and plays the failure tone.
				if (ecError.errorCode == 200) {
					InterPhoneUtils.log("upload voice to " + groupID + " success");
					setInterPhoneState(InterPhoneState.UPLOAD_SUCCESS);
					CldKFriendsReportApi.getInstance().reportTask(2021);
				} else if (ecError.errorCode == 560072) {
					InterPhoneUtils.log("upload voice to " + groupID + " failure,ecError is " + ecError + ",message is " + message);
					setInterPhoneState(InterPhoneState.UPLOAD_FAIL);
					playUploadFailVoice();
				} else {
					InterPhoneUtils.log("upload voice to " + groupID + " failure,ecError is " + ecError + ",message is " + message);
					setInterPhoneState(InterPhoneState.UPLOAD_FAIL);
					playUploadFailVoice();
				}
                // Runs after success or failure alike, deleting the recorded file unless voice
                // caching is enabled in InterPhoneConfig.
                if (!InterPhoneConfig.isCacheVoiceFile) {
                    InterPhoneUtils.log("not cache voice file");
                    File file = new File(filePath);
                    if (file != null && file.exists()) {
                        boolean isDelete = file.delete();
                        InterPhoneUtils.log("exist file,delete " + (isDelete ? "success" : "failure"));
                    }else{
                        InterPhoneUtils.log("not exist file");
                    }
                }
			}
			
			@Override
			public void onProgress(String msgId, int totalByte, int progressByte) {
				InterPhoneUtils.log("[sendVoice#onProgress]" + "，" + "s=" + msgId + ",i= " + totalByte + ",i1=" + progressByte);
			}
		});
	}
	
	/**
	 * 修改对讲底部view的显示内容
	 * @param interPhoneState
	 */
	private void setInterPhoneState(InterPhoneState interPhoneState) {
		InterPhoneLayerBottom.getInstance().setInterPhoneState(interPhoneState);
	}

	/**
	 * 说话提示音
	 */
	private void playStartVoice() {
		InterPhoneUtils.log("[playStartVoice]");
		String fileName = CldNaviCtx.getAppPath() + File.separator + "WAVE_ID_MISC_BM_01.wav";
		InterPhoneLayerBottom.getInstance().playWarningTone(fileName);
	}
	
	/**
	 * 结束说话提示音
	 */
	private void playStopVoice() {
		InterPhoneUtils.log("[VoiceRecordManager#playStopVoice]");
		String fileName = CldNaviCtx.getAppPath() + File.separator + "WAVE_ID_MISC_BM_02.wav";
		InterPhoneLayerBottom.getInstance().playWarningTone(fileName);
	}
	
	/**
	 * 播放上传失败的语音提示音
	 */
	private void playUploadFailVoice() {
		InterPhoneUtils.log("[playUploadFailVoice]");
		String fileName = CldNaviCtx.getAppPath() + File.separator + "WAVE_ID_MISC_BM_05.wav";
		InterPhoneLayerBottom.getInstance().playWarningTone(fileName);
	}
	
	/**
	 * 设置录音结果监听
	 * @param listener RecorderListener
	 */
	public void setRecorderListener(InterPhoneRecorder.RecorderListener listener)
	{
		this.mRecorderListener = listener;
	}
	
	/**
	 * Carries the room ID across the 350 ms delay into startVoiceRecording2.
	 */
	private class TimeRunnable implements Runnable {
		private String roomID;
		
		@Override
		public void run() {
			startVoiceRecording2(roomID);
		}
		
		public void setRoomID(String roomID) {
			this.roomID = roomID;
		}
	}
}
