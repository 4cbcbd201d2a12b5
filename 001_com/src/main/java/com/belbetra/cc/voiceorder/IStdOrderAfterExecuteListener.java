/*
 * Single-callback interface taking an arbitrary result object and a boolean flag.
 */
package com.belbetra.cc.voiceorder;

/**
 * 语音指令执行后监听者
 */
public interface IStdOrderAfterExecuteListener {
	public abstract void onAfterExecute(Object obj, boolean result);
}
