/*
 * Static helpers for voice chat: log output, conversion between a user id and a chat-room account,
 * voice file names and directories, and pass-throughs to the account and config APIs. log() and
 * logw() differ only in their prefix, and both go through logInfo(). The voice name uses the
 * server time from the account API, and getSwitch() gives the raw value that InterPhoneController
 * treats as open when it is 1.
 */
package com.belbetra.cc.interphone.util;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.interphone.InterPhoneConfig;
import com.belbetra.cc.interphone.bean.InterPhoneMessageDirect;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;

import java.io.File;

import static com.belbetra.cc.interphone.util.InterPhoneConstants.S_201710;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.TAG;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.TAG1;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.TeamVoiceCache;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.Test_InterPhone;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.VoiceExtName;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.cld;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.test_interPhone_config_ip_v2;
import static com.belbetra.cc.interphone.util.InterPhoneConstants.test_interPhone_log;

public class InterPhoneUtils {
    public static void log(String info) {
        String log = TAG + info;
        logInfo(log);
    }

    public static void logw(String info) {
        String log = TAG1 + info;
        logInfo(log);
    }

    /**
     * Nothing is written anywhere unless InterPhoneConfig.isWriteToFile is set; log lines go only
     * to the test log file under getTestDir(), not to logcat.
     */
    private static void logInfo(String info) {
        if(InterPhoneConfig.isWriteToFile){
            String pathFile = getTestDir() + File.separator + test_interPhone_log;
            CldLog.logToFile(pathFile, info, true);
        }
    }


    /**
     * 转换成聊天室账号
     *
     * @param kuid
     * @return
     */
    public static String convertAccount(String kuid) {
        // Example: kuid "12345" becomes "cld12345201710". parseKuid() reverses this.
        return cld + kuid + S_201710;
    }

    /**
     * 从聊天室账号中解析出KUID
     *
     * @param memberID
     * @return
     */

    public static String parseKuid(String memberID) {
        String result = "";
        // Null, empty, or a string missing the exact prefix or suffix gives "". The prefix and
        // suffix share no characters, so a matching string is at least 9 long and substring()
        // cannot go out of range; "cld201710" yields "".
        if (!TextUtils.isEmpty(memberID) && memberID.startsWith(cld) && memberID.endsWith(S_201710)) {
            result = memberID.substring(cld.length(), memberID.length() - S_201710.length());
        }
        return result;
    }

    public static Context getContext() {
        return CldNaviCtx.getAppContext().getApplicationContext();
    }

    public static String getVoiceDir() {
        String teamVoiceDir = CldNaviCtx.getAppPath() + File.separator + TeamVoiceCache;
        File dir = new File(teamVoiceDir);
        if (!dir.exists()) {
            // The return value of mkdirs() is ignored, so the path is returned even if creation
            // failed.
            dir.mkdirs();
        }
        return teamVoiceDir;
    }

    /**
     * (废弃)根据服务器时间生成语音文件名
     * @return
     */
    @Deprecated
    public static String generateVoiceName() {
        long svrTime = CldKAccountAPI.getInstance().getSvrTime();
        String name = cld + svrTime + VoiceExtName;
        return name;
    }
    /**
     * (废弃)按文件大小估算音频的时长，最短一秒最长60秒
     * @param filePath
     * @return
     */
    @Deprecated
    public static int calculateVoiceTime(String filePath) {
        int result = 0;
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }
        long length = file.length();
        // The length is divided as a long before ceil(), at 650 bytes per second. Examples: 1300
        // bytes gives 2, 100000 gives 153 and is clamped to 60, and an empty file gives 0 and is
        // raised to 1. A missing file returns 0 without clamping.
        result = (int) Math.ceil(length / 650);
        if (result > 60) {
            result = 60;
        } else if (result < 1) {
            result = 1;
        }
        return result;
    }


    /**
     * 是否登录通行证
     *
     * @return
     */
    public static boolean isLoginKAccount() {
        return CldKAccountAPI.getInstance().isLogined();
    }

    /**
     * 获取KUID
     *
     * @return
     */
    public static String getKuid() {
        return String.valueOf(CldKAccountAPI.getInstance().getKuid());
    }

    /**
     * 请求开关结果
     *
     * @return
     */
    public static int getSwitch() {
        // Asks the config API for server switch id 2.
        return CldKConfigAPI.getInstance().getSvrSwitch(2);
    }

    public static String getIpConfigFilePath() {
        String path = CldNvBaseEnv.getAppPath() + File.separator;
        String filePath = path + Test_InterPhone + File.separator + test_interPhone_config_ip_v2;
        return filePath;
    }

    /**
     * 根据服务器时间生成语音文件名,文件名中带上消息方向
     *
     * @return
     */
    public static String generateVoiceName(InterPhoneMessageDirect direct) {
        long svrTime = CldKAccountAPI.getInstance().getSvrTime();
        // The direction index and the server time are joined with no separator; index 1 and time
        // 987654 give "cld1987654.amr".
        String name = cld + direct.getIndex() + svrTime + VoiceExtName;
        return name;
    }

    public static String getTestDir(){
        String testDir = CldNaviCtx.getAppPath() + File.separator + Test_InterPhone;
        return testDir;
    }

}
