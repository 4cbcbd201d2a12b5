/*
 * Loads navigation debug and test switches from files under the app path into static fields, so
 * every NaviConfig instance and any reader of these statics see the same values.
 * loadConfigFromFile runs each reader once in a fixed order. Most switches are set just by whether
 * a named file or directory exists, while the .cfg readers take the first lines of a text file.
 * Each reader stands alone and catches its own read errors, so one bad file leaves the other
 * settings intact.
 */
package com.belbetra.cc.config;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NaviConfig {

    /**
     * Name of the directory whose presence enables flow recording in setIsRecordFlow.
     */
    public static final String RecordFlowDirName          = "RecordFlow";

    public static final Boolean TRUE                       = true;
    public static final Boolean FALSE                      = false;

    /**
     * Stays null until DataPath.cfg supplies a first line.
     */
    public static String        mapDataPath                = null;

    /**
     * Filled from the first line of ProjectVer.cfg, and strMapVer from its second line.
     */
    public static String        strProjectVer              = null;
    public static String        strMapVer                  = null;

    /**
     * Starts true; setNeedCheckLicense clears it when the flag file is present.
     */
    public static boolean       bCheckLicense              = true;
    public static boolean       bCheckMapData              = true;
    public static boolean       bIsRecordFlow              = false;
    public static boolean       bIsShowOriLocPos           = false;
    public static boolean       bIsKuaiDianGua             = false;
    public static boolean       bIsShowStatisticEvent      = false;
    // 不使用服务器时间，用手机系统时间,作为log 时间标定
    public static boolean       bIsLogNoUseSrvTime         = false;
    /**
     * Defaults to 1; TurnInfoType.cfg can replace it with any integer.
     */
    public static int           iTurnInfoType              = 1;
    public static boolean       isCameraTest               = false;
    // 是否开启性能测试log， 开启要求app中有这个目录
    public static boolean       isTestEngineEfficiency     = false;
    /**
     * Bare default name; setTestEngineEfficiency replaces it with a full timestamped path when the
     * test directory exists.
     */
    public static String        STR_TEST_ENGINE_EFFICIENCY_LOG_NAME = "Efficiency.log";
    // 是否开启手势测试Log
    public static boolean       isTestGesture              = false;
    public static String        STR_TEST_TEST_GESTURE_LOG_NAME = "TestGesture.log";
    
    /**
     * An instance field, unlike the others, so a caller can point initDataPathFormConfig at a
     * different file name before loading.
     */
    public String               NAVI_CONFIG_NAME           = "DataPath.cfg";

    /**
     * 导航配置
     */
    public void loadConfigFromFile() { // 加载配置
        initDataPathFormConfig(); // 设置数据路径
        initProjectVerFormConfig(); // 设置版本信息
        setNeedCheckLicense(); // 设置是否需要license校验
        setIsRecordFlow(); // 是否录制导航流程
        setIsShowOriLocPos(); // 是否显示原始定位点
        setFastFrequency(); // 快点挂
        setShowStatisticEvent(); // 显示统计事件
        setbLogNoUseSrvTiime(); // log 不用服务器时间
        setTurnInfoType(); // 转向信息类型
        setCameraTest();// 电子眼测试log
        setTestEngineEfficiency();// 性能测试log
        setTestGesture();
    }

    /**
     * 初始化数据路径配置文件
     */
    public void initDataPathFormConfig() {
        File file = new File(CldNvBaseEnv.getAppPath(), NAVI_CONFIG_NAME);
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            // Only the first line is used; an empty file makes readLine return null and leaves
            // mapDataPath unchanged.
            String readline = br.readLine();
            if (readline != null) {
                mapDataPath = readline;
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化项目版本配置文件
     */
    public void initProjectVerFormConfig() {
        File file = new File(CldNvBaseEnv.getAppPath(), "ProjectVer.cfg");
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String readline = br.readLine();
            if (readline != null) {
                strProjectVer = readline;
            }
            // A file with only one line leaves strMapVer at its previous value.
            readline = br.readLine();
            if (readline != null) {
                strMapVer = readline;
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置是否需要License校验
     */
    public void setNeedCheckLicense() {
        File needCheckFile = new File(CldNvBaseEnv.getAppPath(), "609609");
        // Inverted test: the license check stays on unless the flag file exists.
        bCheckLicense = !needCheckFile.exists();
    }

    /**
     * 设置是否需要录制导航流程
     */
    public void setIsRecordFlow() {
        File recordFlowDir = new File(CldNvBaseEnv.getAppPath(), RecordFlowDirName);
        // A plain file with this name does not count; it must be a directory.
        bIsRecordFlow = recordFlowDir.exists() && recordFlowDir.isDirectory();

    }

    /**
     * 显示原始定位点
     */
    public void setIsShowOriLocPos() {
        File oriLocPosFlag = new File(CldNvBaseEnv.getAppPath(), "ShowOriLocPos");
        bIsShowOriLocPos = oriLocPosFlag.exists();
    }

    /**
     * 快点挂开关
     */
    public void setFastFrequency() {
        File FastFrequencyFlag = new File(CldNvBaseEnv.getAppPath(), "KuaiDianGua");
        bIsKuaiDianGua = FastFrequencyFlag.exists();
    }

    /**
     * 显示统计事件开关
     */
    public void setShowStatisticEvent() {
        File StatisticEventFlag = new File(CldNvBaseEnv.getAppPath(), "ShowStatisticEvent");
        bIsShowStatisticEvent = StatisticEventFlag.exists();
    }

    /**
     * log 不用服务器时间, 用手机系统时间，开关
     */
    public void setbLogNoUseSrvTiime() {
        File LogNoUseSrvTime = new File(CldNvBaseEnv.getAppPath(), "LogNoUseSrvTime");
        bIsLogNoUseSrvTime = LogNoUseSrvTime.exists();
    }

    /**
     * 设置转向信息类型
     */
    public void setTurnInfoType() {
        File turnInfoTypeFlag = new File(CldNvBaseEnv.getAppPath(), "TurnInfoType.cfg");
        if (!turnInfoTypeFlag.exists()) {
            return;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(turnInfoTypeFlag));
            String readline = br.readLine();
            if (readline != null) {
                // Text that is not an integer throws inside valueOf, the catch prints it, and
                // iTurnInfoType keeps its previous value; a line "2" would set it to 2.
                iTurnInfoType = Integer.valueOf(readline);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 电子眼测试, 开启时调整log文件大小和数量
     */
    public void setCameraTest() {
        File cameraTestFlag = new File(CldNvBaseEnv.getAppPath(), "CameraTest");
        isCameraTest = cameraTestFlag.exists();
        if(isCameraTest)
        {
            CldLog log = new CldLog();
            // 20L * 1024 * 1024 is 20,971,520 bytes per log file, with 50 as the file count,
            // applied only when the CameraTest flag file exists.
            log.setLogFileSizeNum(20L * 1024 * 1024,(short) 50);
        }
    }

    // 性能测试log， 开启要求app中有这个目录
    public void setTestEngineEfficiency() {
        File strTestFileExist = new File(CldNvBaseEnv.getAppPath(), "TestEngineEfficiency");
        isTestEngineEfficiency = strTestFileExist.exists() && strTestFileExist.isDirectory();
        // 月份，日期，小时，分钟，秒
        if(isTestEngineEfficiency)
        {
            Calendar calender = new GregorianCalendar();
            // Ten digits of month, day, hour, minute and second, each zero-padded to two places;
            // Calendar.MONTH starts at 0, hence the +1, so January prints as 01.
            String strLogFileName = String.format("%02d%02d%02d%02d%02d.log", 
                    (calender.get(Calendar.MONTH)+1), calender.get(Calendar.DAY_OF_MONTH), calender.get(Calendar.HOUR_OF_DAY),
                    calender.get(Calendar.MINUTE), calender.get(Calendar.SECOND));
            // The path points inside the TestEngineEfficiency directory checked above, which this
            // code does not create.
            STR_TEST_ENGINE_EFFICIENCY_LOG_NAME = CldNvBaseEnv.getAppPath() + File.separator +
                    "TestEngineEfficiency" + File.separator + strLogFileName;
        }
    }
    
    // 手势测试log， 开启要求app中有这个目录
    public void setTestGesture() {
        File strTestFileExist = new File(CldNvBaseEnv.getAppPath(), "TestGesture");
        isTestGesture = strTestFileExist.exists() && strTestFileExist.isDirectory();
        // 月份，日期，小时，分钟，秒
        if(isTestGesture)
        {
            Calendar calender = new GregorianCalendar();
            String strLogFileName = String.format("%02d%02d%02d%02d%02d.log",
                    (calender.get(Calendar.MONTH)+1), calender.get(Calendar.DAY_OF_MONTH), calender.get(Calendar.HOUR_OF_DAY),
                    calender.get(Calendar.MINUTE), calender.get(Calendar.SECOND));
            // Same timestamp scheme as the efficiency log, placed in the TestGesture directory, so
            // each start gets a new file unless two starts share a second.
            STR_TEST_TEST_GESTURE_LOG_NAME = CldNvBaseEnv.getAppPath() + File.separator +
                    "TestGesture" + File.separator + strLogFileName;
        }
    }
}
