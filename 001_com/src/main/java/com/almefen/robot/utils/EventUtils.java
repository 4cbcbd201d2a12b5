/*
 * Numeric codes for usage events: IDs near 100000 name the event (wakeup, robot state, click), and
 * values near 115000 qualify it.
 */
package com.almefen.robot.utils;

/**
 * Parameter values are grouped by tens: 11500x for how the wakeup happened, 11501x for the
 * recording, recognition and display timings, and 11502x for the control clicked. No constant here
 * uses the ID 100002.
 */
public class EventUtils {
    /**
     * 人机交互部分，记录唤醒的次数
     */
    public static final int EVENT_ID_WAKEUP = 100000;
    /**
     * 唤醒事件参数1：语音唤醒
     */
    public static final int EVENT_VALUE_WAKEUP_VOICE = 115001;
    /**
     * 唤醒事件参数2：按键唤醒
     */
    public static final int EVENT_VALUE_WAKEUP_MANUAL = 115002;
    /**
     * 唤醒事件参数3：手势唤醒
     */
    public static final int EVENT_VALUE_WAKEUP_GESTURE = 115003;

    /**
     * 人机交互部分，记录状态的方式
     */
    public static final int EVENT_ID_ROBOT_STATE = 100001;
    /**
     * 录音时长参数
     */
    public static final int EVENT_VALUE_ROBOT_RECORD_TIME = 115011;
    /**
     * 语音识别时长参数
     */
    public static final int EVENT_VALUE_ROBOT_RECOG_TIME = 115012;
    /**
     * 显示时长参数
     */
    public static final int EVENT_VALUE_ROBOT_SHOW_TIME = 115010;

    /**
     * UI部分，记录点击控件的方式
     */
    public static final int EVENT_ID_CLICK = 100003;

    /**
     * 点击控件参数1：点击语音控件
     */
    public static final int EVENT_VALUE_CLICK_VOICE_BUTTON = 115021;

    /**
     * 点击控件参数2：点击返回控件
     */
    public static final int EVENT_VALUE_CLICK_BACK_BUTTON = 115022;

    /**
     * 点击控件参数3：点击查看帮助控件
     */
    public static final int EVENT_VALUE_CLICK_HELP_BUTTON = 115023;

    /**
     * 点击控件参数4：点击更多帮助控件
     */
    public static final int EVENT_VALUE_CLICK_HELP_MORE_BUTTON = 115024;

    /**
     * 点击控件参数5：点击列表中某个条目
     */
    public static final int EVENT_VALUE_CLICK_LIST_ITEM = 115025;
}
