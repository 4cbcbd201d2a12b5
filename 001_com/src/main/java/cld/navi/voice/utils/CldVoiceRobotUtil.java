/*
 * Sets switches on a voice robot class found by name through reflection, and sends broadcasts that
 * load, launch, restart or exit it. initVoiceRobot is the only method that touches that class. The
 * other three methods each send one broadcast and keep no state.
 */
package cld.navi.voice.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Field;

public class CldVoiceRobotUtil {

    public static final String CLS_NAME = "com.almefen.common.VoiceRobotParams";
    /**
     * <p>
     * desc:初始化语音助手
     * </p>
     *
     */
    public static void initVoiceRobot(Context cntx) {
        // Names are paired with values by index, so both arrays must keep the same order and
        // length (16 each). Here NaviEnable, SelectEnable, ChatEnable and RobotEnable get true and
        // every other field gets false.
        String[] fileds = {"NaviEnable", "SelectEnable", "ChatEnable", "AppEnable", "MediaControlEnable",
                "PhoneEnable", "MediaEnable", "WeatherEnable", "VolumeEnable", "CameraEnable", "NetworkEnable",
                "NetRadioEnable", "BrightnessEnable", "NetMediaEnable", "RobotEnable", "CommonControlEnable"};
        boolean[] values = {true, true, true, false, false, false, false, false,
                false, false, false, false, false, false, true, false};

        try {
            Class<?> clazz = Class.forName(CLS_NAME);
            for (int i = 0, len = fileds.length; i < len; i++) {
                String filed = fileds[i];
                // Each field is set in its own try block, so a missing or inaccessible field is
                // printed and skipped while the remaining fields are still set.
                try {
                    Field field = clazz.getDeclaredField(filed);
                    field.setAccessible(true);
                    field.setBoolean(filed, values[i]);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        } catch (ClassNotFoundException e) {
            // A missing class is logged at info level rather than treated as an error, and the
            // LOAD broadcast below is sent either way.
            Log.i("VoiceRobot", "It's ok - " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.intent.action.voice.robot.LOAD");
        cntx.sendBroadcast(intent);
    }

    public static void startVoiceRobot(Context cntx) {
        Intent intent = new Intent("android.intent.action.voice.robot.LAUNCHER");
        cntx.sendBroadcast(intent);
    }

    public static void restartVoiceRobot(Context cntx) {
        Intent intent = new Intent("android.intent.action.voice.robot.RESTART");
        cntx.sendBroadcast(intent);
    }

    public static void exitVoiceRobot(Context cntx) {
        Intent intent = new Intent("android.intent.action.voice.robot.EXIT");
        cntx.sendBroadcast(intent);
    }
}
