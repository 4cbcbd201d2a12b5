/*
 * Defines what the keyboard host sees of an input panel. onInitPanel hands the panel its IKeyboard
 * parent for callbacks, and later calls report size and day/night changes. getPanelView and getId
 * expose the panel's view and identity, while onDoSomething dispatches the numbered PanelTask
 * commands.
 */
package com.belbetra.nv.ime.base;

import android.view.View;

/**
 * Keyboard只需看见接口即可，所以用接口走
 */
public interface IKeyboardPanel {

    /**
     * 输入法面板初始化
     */
    void onInitPanel(IKeyboard parent);

    /**
     * 显示尺寸改变
     * 
     */
    void onSizeChanged();

    /**
     * 切换日夜模式
     */
    void onDayChange(Boolean bool);

    View getPanelView();

    int getId();

    /**
     * task takes one of the PanelTask constants, such as TASK_LOCK_KBTYPE (7), which pairs with
     * TASK_UNLOCK_KBTYPE (8).
     */
    void onDoSomething(int task);

    class PanelTask {
        /** 初始化键盘 */
        public final static int TASK_INIT = 1;
        /** 清除手写笔画 */
        public final static int TASK_CLEAN_STOKES = 2;
        /** 清除手写 */
        public final static int TASK_CLEAN_HW = 3;
        /** 通知当前键盘状态 */
        public final static int TASK_SYNC_KBTYPE = 4;
        /** 业务数据插入编辑区 */
        public final static int TASK_SYNC_EI = 5;
        /** 同步InputStatus */
        public final static int TASK_SYNC_INPUT_STATUS = 6;
        /** 锁定键盘类型切换 */
        public final static int TASK_LOCK_KBTYPE = 7;
        /** 解锁键盘类型切换 */
        public final static int TASK_UNLOCK_KBTYPE = 8;
        /** 同步大小写状态 */
        public final static int TASK_SYNC_LETTER = 9;
        /** 输入法面板被放到激活层 */
        public final static int ON_PANEL_ACTIVE = 10;
        /** 输入法面板被放到消息层 */
        public final static int ON_PANEL_INACTIVE = 11;
    }
}
