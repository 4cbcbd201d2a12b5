package com.belbetra.cc.voiceorder;

import android.content.Context;

/**
 * 语音指令执行前监听者
 */
public interface IStdOrderBeforeExecuteListener {
	/**
	 * 
	 * @param entity		语音指令实体类对象
	 * @param context		当前界面上下文对象
	 * @return				1：终止本条指令执行，不做处理  0：继续本条指令执行 2：延迟本条指令执行  
	 */
	public abstract int onBeforeExecute(CldStdVoiceOrderEntity entity, Context context);
}
