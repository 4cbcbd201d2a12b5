package com.belbetra.nv.ime.base;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * 英文数字全屏键盘需要宿主窗体处理api
 * 
 */
public interface IKeyboardFsInput {

    /**
     * 输入法多窗体情况下,同步InputConnection
     */
    void onSyncEc(EditorInfo editorInfo, InputConnection ic);

    /**
     * 获取编辑区域soft输入法InputConnection代理
     * 
     * @return 输入法连接
     */
    InputConnection onGetIcProxy();

    /**
     * 发送keyEvent
     */
    void sendKeyEvent(int keyEvent);
}
