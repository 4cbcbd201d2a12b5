/*
 * Defines the message codes of the robot as offsets from MESSAGE_ROBOT_BASE, which is 65280
 * (0xFF00), so the codes run from 65281 to 65329. They cover recognition, TTS, semantic requests,
 * command execution, reset and cancel, POI, traffic and media searches, vehicle data, and network
 * and update state. All are compile-time int constants, so they can serve as switch case labels.
 * They are not declared in offset order.
 */
package com.almefen.robot.utils;

/**
 * An interface that holds only constants; a class that implements it can use the names
 * unqualified.
 */
public interface RobotMessages {

    /**
     * 消息模块的基值
     */
    public static final int MESSAGE_ROBOT_BASE = 65280;

    /**
     * 初始化识别
     */
    public static final int MESSAGE_INITLIZED_RECOG = MESSAGE_ROBOT_BASE + 2;

    /**
     * 准备开始语音识别
     */
    public static final int MESSAGE_PREPARE_VOICE_RECOG = MESSAGE_ROBOT_BASE + 3;
    /**
     * 开始识别
     */
    public static final int MESSAGE_START_VOICE_RECOG = MESSAGE_ROBOT_BASE + 4;
    /**
     * 结束识别
     */
    public static final int MESSAGE_END_VOICE_RECOG = MESSAGE_ROBOT_BASE + 5;
    /*
     * error
     */
    public static final int MESSAGE_ERROR_VOICE_RECOG = MESSAGE_ROBOT_BASE + 6;
    /**
     * 开始请求TTS
     */
    public static final int MESSAGE_START_TTS = MESSAGE_ROBOT_BASE + 7;
    /**
     * 停止TTS
     */
    public static final int MESSAGE_STOP_TTS = MESSAGE_ROBOT_BASE + 8;
    /**
     * 根据错误码来请求TTS
     */
    public static final int MESSAGE_ERROR_TTS = MESSAGE_ROBOT_BASE + 9;
    /**
     * 向服务器请求Semantic{数据前提是：识别出来后}
     */
    public static final int MESSAGE_START_SEMANTIC = MESSAGE_ROBOT_BASE + 10;

    /**
     * Pairs with MESSAGE_START_SEMANTIC: offset 11 gives 65291, one above the start code.
     */
    public static final int MESSAGE_STOP_SEMANTIC = MESSAGE_ROBOT_BASE + 11;
    
    /**
     * 传递直接命令的语义【播放音乐，播放Radio，打开蓝牙等】
     */
    public static final int MESSAGE_TO_SEMANTIC = MESSAGE_ROBOT_BASE + 12;
    /**
     * 开始执行命令
     */
    public static final int MESSAGE_START_COMMAND = MESSAGE_ROBOT_BASE + 13;
    /**
     * 结束执行命令
     */
    public static final int MESSAGE_STOP_COMMAND = MESSAGE_ROBOT_BASE + 14;

    /**
     * reset robot
     */
    public static final int MESSAGE_RESET_ROBOT = MESSAGE_ROBOT_BASE + 1;

    /**
     * An argument value, not a message code, so it is not offset from the base and can share the
     * number 1 with an offset without clashing.
     */
    public static final int MESSAGE__RESET_ROBOT_ARG_REINIT = 1;
    /**
     * 停止所有操作
     */
    public static final int MESSAGE_CANCEL_HANDLE = MESSAGE_ROBOT_BASE + 16;
    /**
     * dismiss base window
     */
    public static final int MESSAGE_DISMISS_BASE_WINDOW = MESSAGE_ROBOT_BASE + 17;
    /**
     * 音乐在线搜索
     */
    public static final int MESSAGE_START_SEARCH_EXT_MEDIA = MESSAGE_ROBOT_BASE + 18;
    /**
     * 停止搜索
     */
    public static final int MESSAGE_STOP_SEARCH_NET_MEDIA = MESSAGE_ROBOT_BASE + 19;
    /**
     * robot failed
     */
    public static final int MESSAGE_ROBOT_FAILED = MESSAGE_ROBOT_BASE + 15;
    /**
     * 调节声音、亮度
     */
    public static final int MESSAGE_HIT_AND_DELAYED_DIRECT_VOLUME = MESSAGE_ROBOT_BASE + 21;
    /**
     * Follows the volume code. Offset 22 gives 65302, one above the volume code's 65301.
     */
    public static final int MESSAGE_HIT_AND_DELAYED_DIRECT_BRIGHTNESS = MESSAGE_ROBOT_BASE + 22;
    /**
     * poi info result
     */
    public static final int MESSAGE_START_SEARCH_POI_INFO = MESSAGE_ROBOT_BASE + 26;
    /**
     * stop search poi info
     */
    public static final int MESSAGE_STOP_SEARCH_POI_INFO = MESSAGE_ROBOT_BASE + 27;
    /**
     * poi detail info result
     */
    public static final int MESSAGE_START_SEARCH_POI_DETIAL_INFO = MESSAGE_ROBOT_BASE + 28;
    /**
     * stop search poi detail info
     */
    public static final int MESSAGE_STOP_SEARCH_POI_DETIAL_INFO = MESSAGE_ROBOT_BASE + 29;
    /**
     * search poi failed
     */
    public static final int MESSAGE_SEARCH_POI_FAILED = MESSAGE_ROBOT_BASE + 30;
    /**
     * request traffic citys
     */
    public static final int MESSAGE_START_REQUEST_TRAFFIC_CITYS = MESSAGE_ROBOT_BASE + 31;
    /**
     * stop request traffic citys
     */
    public static final int MESSAGE_STOP_REQUEST_TRAFFIC_CITYS = MESSAGE_ROBOT_BASE + 32;
    /**
     * result traffic image citys
     */
    public static final int MESSAGE_RESULT_TRAFFIC_IMAGE_CITYS = MESSAGE_ROBOT_BASE + 33;
    /**
     * result traffic describtion
     */
    public static final int MESSAGE_RESULT_TRAFFIC_DESCRIPTION = MESSAGE_ROBOT_BASE + 34;
    /**
     * request traffic failed
     */
    public static final int MESSAGE_REQUEST_TRAFFIC_FAILED = MESSAGE_ROBOT_BASE + 35;
    /**
     * request traffic lat long
     */
    public static final int MESSAGE_REQUEST_TRAFFIC_LAT_LONG = MESSAGE_ROBOT_BASE + 36;

    /**
     * Offset 39 gives 65319. Offsets 20, 23 to 25, 37, 38 and 42 are not assigned to any constant
     * here.
     */
    public static final int MESSAGE_REQUEST_INTERNET_MEDIA_FAILED = MESSAGE_ROBOT_BASE + 39;
    /**
     * search media result
     */
    public static final int MESSAGE_START_SEARCH_MEDIA = MESSAGE_ROBOT_BASE + 47;

    // 选择列表条目的语音识别
    public static final int MESSAGE_START_VOICE_RECOG_OF_SELECTITEM = MESSAGE_ROBOT_BASE + 40;

    /**
     * Stops the list-item recognition that offset 40 starts; 65280 + 41 = 65321.
     */
    public static final int MESSAGE_STOP_VOICE_RECOG_OF_SELECTITEM = MESSAGE_ROBOT_BASE + 41;
    /**
     * 车辆信息
     */
    public static final int MESSAGE_VEHICLE_CONTENT = MESSAGE_ROBOT_BASE + 48;
    /**
     * Vehicle content is 65328 and this error code is 65329, the highest code in the interface.
     */
    public static final int MESSAGE_VEHICLE_ERROR = MESSAGE_ROBOT_BASE + 49;

    /**
     * 网络状态、更新状态
     */
    public static final int MESSAGE_NET_STATE_CHANGE = MESSAGE_ROBOT_BASE + 43;
    /**
     * Offsets 45 and 46 (65325 and 65326) follow the network code's 43. Offset 44 belongs to
     * MESSAGE_HINT_AND_DELAYED_DIRECT_ENTITY below.
     */
    public static final int MESSAGE_UPDATE_STATE_CHANGE = MESSAGE_ROBOT_BASE + 45;
    public static final int MESSAGE_UPDATE_COMPLETED = MESSAGE_ROBOT_BASE + 46;

    /**
     * Offset 44 gives 65324. Because declaration order skips around, look up free codes by value,
     * not by position.
     */
    public static final int MESSAGE_HINT_AND_DELAYED_DIRECT_ENTITY = MESSAGE_ROBOT_BASE + 44;
}
