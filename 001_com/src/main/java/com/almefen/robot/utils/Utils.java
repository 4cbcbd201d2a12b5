/*
 * Shared helpers: formatting a file size, binding a service found by its action through an
 * explicit intent, and logging the current stack. It also sends the robot's broadcasts (wakeup,
 * TTS state, recognition state, screen saver and screen off) and declares the action and extra
 * strings these and other components use. Each sender builds a fresh intent, sets
 * FLAG_INCLUDE_STOPPED_PACKAGES so receivers in stopped apps also get it, and sends it through the
 * given context. The class holds no mutable state.
 */
package com.almefen.robot.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.text.format.Formatter;
import android.util.Log;

import java.util.Map;

public class Utils {

    /**
     * 将File类型的大小装换成字符串
     * 
     * @param context
     * @return
     */
    public static String fileSize(Context context, long size, boolean isShort) {
        // Formatter chooses the unit and the locale's number form.
        String fileSize = Formatter.formatFileSize(context, size);
        if (isShort) {
            // replaceAll strips every capital B, so a result such as 1.5 KB becomes 1.5 K. The
            // pattern is a regex, but a plain letter matches only itself.
            fileSize = fileSize.replaceAll("B", "");
        }
        return fileSize;
    }

    /**
     * Binds the service that handles action in another app, through an explicit intent; false
     * when no installed app has it or the bind is refused.
     */
    public static boolean bindService(Context context, String action, ServiceConnection connection) {
        Intent intent = toExplicitServiceIntent(context, new Intent(action));
        // Short-circuits: when the action resolves to no service, bindService is never called and
        // the result is false.
        return intent != null && context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A copy of intent naming the service of the installed app that handles its action; null when
     * no installed app has it.
     */
    public static Intent toExplicitServiceIntent(Context context, Intent intent) {
        // resolveService returns the best match or null. The returned copy keeps the action and
        // extras and only adds the component, so the caller's intent is left as it was.
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        return info == null ? null : new Intent(intent).setComponent(new ComponentName(
                info.serviceInfo.packageName, info.serviceInfo.name));
    }

    public static void Trace() {
        // Fetches the stacks of all threads only to pick the current one. Each frame of it is then
        // logged at debug level under the tag Trace.
        Map<Thread, StackTraceElement[]> ts = Thread.getAllStackTraces();
        StackTraceElement[] ste = ts.get(Thread.currentThread());
        for (StackTraceElement element : ste) {
            Log.d("Trace", element.toString());
        }
    }

    /**
     * 百度定位经纬度
     */
    public static final String BAIDU_LOCATION_ADDRESS_PROVINCE = "baidu_location_province";
    public static final String BAIDU_LOCATION_ADDRESS_CITY = "baidu_location_city";
    public static final String BAIDU_LOCATION_LATITUDE = "baidu_location_latitude";
    public static final String BAIDU_LOCATION_LONGITUDE = "baidu_location_longitude";
    /**
     * A float sentinel of -1000.0 lies outside any real latitude (±90) or longitude (±180), so it
     * can mark a coordinate that is not set.
     */
    public static final float INVALID_LAT_LON = (float) -1000.0;
    
    public static final String BAIDU_LOCATION_ADDRESS_VALUE = "baidu_location_address_value";
    public static final String BAIDU_LOCATION_ADDRESS_SHARED_NAME = "baidu_location_address_shared";

    /**
     * Absolute path under /system/etc.
     */
    public static final String CONFIG_PACKAGE = "/system/etc/voice/config/package.config";
    /**
     * 
     * @param context context of onreceiver
     * @param wakeUpInfo wakeup word name
     */
    public static void sendWakeupBroadcast(Context context,String wakeUpInfo,double score){
        // A null context makes this call do nothing; the other senders in this class have no such
        // check.
        if (context != null) {
            // Same text as ACTION_VOICE_ROBOT_WAKEUP declared below, so receivers registered for
            // that constant get this broadcast.
            final String WAKEUP_ACTION = "android.intent.action.voice.robot.WAKEUP";
            Intent intent = new Intent(WAKEUP_ACTION);
            intent.putExtra(KEY_WAKEUP_WORD, wakeUpInfo);
            // The score is stored as a double extra, so receivers read it with getDoubleExtra.
            intent.putExtra(KEY_WAKEUP_SCORE, score);
            intent.setFlags(VersionCompatUtils.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(intent);
        }
    }
    public static final String KEY_WAKEUP_WORD = "wakeup_word";

    public static final String KEY_WAKEUP_SCORE = "wakeup_score";
    
    public static final String ACTION_VOICE_ROBOT_WAKEUP = "android.intent.action.voice.robot.WAKEUP";
    /**
     * 关闭语音机器人
     */
    public static final String ACTION_VOICE_ROBOT_CLOSE = "android.intent.action.voice.robot.CLOSE";
    public static final String ACTION_VOICE_ROBOT_LAUNCHER = "android.intent.action.voice.robot.LAUNCHER";
    /**
     * 语音识别状态
     */
    private static final String ACTION_VOICE_ROBOT_RECOG_STATE = "android.intent.action.VOICE_ROBOT_RECOG_STATE";
    /**
     * Private, like its action, so outside code can produce this broadcast only through
     * sendRecogStateBroadcast.
     */
    private static final String KEY_VOICE_ROBOT_RECOG_STATE = "state";

    public static final String VALUE_VOICE_ROBOT_RECOG_STATE_IDLE = "idle";
    public static final String VALUE_VOICE_ROBOT_RECOG_STATE_RECODING = "recoding";
    public static final String VALUE_VOICE_ROBOT_RECOG_STATE_ANALYZING = "analyzing";
    public static final String VALUE_VOICE_ROBOT_RECOG_STATE_DEAD = "dead";

    /**
     * TTS状态
     */
    private static final String ACTION_VOICE_ROBOT_TTS_STATE = "android.intent.action.VOICE_ROBOT_TTS_STATE";
    /**
     * Uses the same key text, state, as the recognition broadcast; receivers tell the two apart by
     * action.
     */
    private static final String KEY_VOICE_ROBOT_TTS_STATE = "state";

    public static final String VALUE_VOICE_ROBOT_TTS_STATE_PLAY = "play";
    public static final String VALUE_VOICE_ROBOT_TTS_STATE_STOP = "stop";

    /**
     * start service with this key and the state will be idle when background
     * start success;
     */
    public static final String START_VOICE_ROBOT_BACKGROUND_KEY = "background_key";
    public static final String ACTION_VOICE_ROBOT_START_WAKE_UP = "android.intent.action.voice.robot.START_WAKE_UP";
    public static final String ACTION_VOICE_ROBOT_STOP_WAKE_UP = "android.intent.action.voice.robot.STOP_WAKE_UP";
    
    /*
     * send voice assistant text to robot service
     */
    public static final String ACTION_VOICE_ROBOT_LOAD ="android.intent.action.voice.robot.LOAD";
    
    /*
     * key for onStartCommand
     */
    public static final String ACTION_KEY_ASSISTANT_ONSTARTCOMMAND_EXT = "onStartCommand"; 
    
    /*
     * value for onStartCommand
     */
    public static final String ACTION_KEY_ASSISTANT_ONSTARTCOMMAND_EXT_VALUE = "startSevice_RobotServiceBroadCastReceiver";
    /*
     * key to send robot service
     */
    public static final String ACTION_KEY_ASSISTANT_QUESTION = "question";
    /**
     * robot restart
     */
    public static final String ACTION_VOICE_ROBOT_RESTART = "android.intent.action.voice.robot.RESTART";
    public static final String ACTION_VOICE_NAVI = "android.Robot.SpeechRecognition";
    public static final String ACTION_VOICE_ROBOT = "action";
    /*
     * robot exit
     */
    public static final String ACTION_VOICE_ROBOT_EXIT = "android.intent.action.voice.robot.EXIT";
    public static final String EXTRANAME = "SpeechRecognition";
    public static final String EXTRAVALUE = "NAVI_SPEECH_START";
    public static final String ACTION_BT = "android.bts.device.action.STATE";
    public static final String ACTION_CAMERA = "android.intent.action.CAMERA_BUTTON";
    public static final String CAMERAEXTRANAME = "Reversing";
    public static final String ACTION_CONTACTS_CHANGE = "android.intent.action.CONTACTS_CHANGE";
    
    /*
     * 开机完成广播
     */
    public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

    /**
     * 发送TTS状态广播
     * @param context
     */
    public static void sendTtsStateBroadcast(Context context, String state){
        // Any string is passed through unchecked. The VALUE_VOICE_ROBOT_TTS_STATE_ constants are
        // the values defined for it.
        final Intent intent = new Intent(ACTION_VOICE_ROBOT_TTS_STATE);
        intent.putExtra(KEY_VOICE_ROBOT_TTS_STATE, state);
        intent.setFlags(VersionCompatUtils.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
    
    /**
     * 发送语音识别状态广播
     * @param context
     */
    public static void sendRecogStateBroadcast(Context context, String state){
        // The state is not checked against the VALUE_VOICE_ROBOT_RECOG_STATE_ constants.
        final Intent intent = new Intent(ACTION_VOICE_ROBOT_RECOG_STATE);
        intent.putExtra(KEY_VOICE_ROBOT_RECOG_STATE, state);
        intent.setFlags(VersionCompatUtils.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * 发送控制屏保广播
     */
    private static final String ACTION_CONTROL_SCREEN = "android.intent.action.IROBOT_CONTROL_SCREEN";
    private static final String KEY_CONTROL_SCREEN = "android.intent.extra.IROBOT_CONTROL_SCREEN_STATE";
    /**
     * Sent as an int extra, 1 for open and 0 for close, so receivers read it with getIntExtra.
     */
    public static final int VALUE_CONTROL_SCREEN_OPEN = 0x0001;
    public static final int VALUE_CONTROL_SCREEN_CLOSE = 0x0000;
    public static void sendBroadcastControlScreenSaver(Context context, int value){
        final Intent intent = new Intent(ACTION_CONTROL_SCREEN);
        intent.putExtra(KEY_CONTROL_SCREEN, value);
        intent.setFlags(VersionCompatUtils.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * 发送设置车机关闭屏保
     */
    private static final String ACTION_CONTROL_SCREEN_OFF = "android.intent.action.ROBOT_CONTROL_SCREEN_OFF";
    /**
     * Carries no extra; the action alone is the request.
     */
    public static void sendBroadcastControlScreenOff(Context context){
        final Intent intent = new Intent(ACTION_CONTROL_SCREEN_OFF);
        intent.setFlags(VersionCompatUtils.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * 语音机器人操作广播
     */
    public static final String KEY_ROBOT_OPERATOR_EXTRA = "android.intent.extra.KEY_ROBOT_OPERATOR";
    public static final String KEY_ROBOT_OPERATOR_ACTION = "android.intent.action.KEY_ROBOT_OPERATOR";
}
