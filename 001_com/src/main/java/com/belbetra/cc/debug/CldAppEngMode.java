/*
 * Engineering-mode debug actions, called statically: GPS emulation from a recorded log, GPS
 * logging on and off, memory figures, a map screenshot and a day or night map render mode. State
 * lives in two static fields across calls. mIsGpsEmu tracks whether emulation is on, and iGpsEmu
 * holds the mode code described at its declaration. The open and shutdown methods check these
 * fields and refuse a repeated request with a toast and a false result.
 */
package com.belbetra.cc.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.location.CldLocationManager;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldGpsEmulator;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CldAppEngMode {
    public static int iGpsEmu = 1;// 0-关闭，1-开启模拟文件，2-开启gps日志记录，3-开启GPS日志记录(支持google)

    /**
     * True only between a successful openGpsEmu and the next shutdownGpsEmu; isGpsEmu exposes it.
     */
    private static boolean mIsGpsEmu = false;

    // GPS模拟定位
    public static boolean openGpsEmu(Context context) {
        // A second open while emulation is on returns false without touching the location manager.
        if (mIsGpsEmu) {
            CldToast.showToast(context, "功能已开启", Toast.LENGTH_SHORT);
            return false;
        }
        if (CldEmuLocation.isLogFileExist()) {
            // Real location updates are stopped before the emulated source is opened;
            // shutdownGpsEmu restarts them.
            CldLocationManager.getInstance().stopLocation();
            CldEmuLocation.getInstance(context).open();
            CldGpsEmulator.setGpsEmu(true);
            iGpsEmu = 1;
            mIsGpsEmu = true;
            CldToast.showToast(context, "开启GPS模拟定位功能!", Toast.LENGTH_SHORT);
        } else {
            // With no log present, only the expected GPS_LOG directory path is shown and no state
            // changes, yet the method still returns true.
            File dirFile = new File(CldNaviCtx.getAppPath() + File.separator + "GPS_LOG");
            CldToast.showToast(context, dirFile.getAbsolutePath() + "目录未找到模拟日志文件!", Toast.LENGTH_SHORT);
        }
        return true;
    }

    public static boolean shutdownGpsEmu(Context context) {
        if (!mIsGpsEmu) {
            CldToast.showToast(context, "功能暂未开启", Toast.LENGTH_SHORT);
            return false;
        }
        if (mIsGpsEmu) {
            // Shutdown clears the GPS log switch as well as emulation, restarts real location, and
            // resets iGpsEmu to 0, which also ends any logging mode recorded there.
            CldEmuLocation.getInstance(context).close();
            CldGpsEmulator.setGpsEmu(false);
            mIsGpsEmu = false;
            CldToast.showToast(context, "关闭GPS模拟定位功能!", Toast.LENGTH_SHORT);
            iGpsEmu = 0;
            CldLocationManager.getInstance().setGpsLogSwith(false);
            CldLocationManager.getInstance().startLocation();
        }
        return true;
    }

    // GPS日志记录(支持google)
    public static boolean openGpsLog4Google(Context context) {
        if (iGpsEmu == 3) {
            CldToast.showToast(context, "功能已开启", Toast.LENGTH_SHORT);
            return false;
        }
        Calendar calendar = new GregorianCalendar();
        // Calendar.MONTH is zero-based, hence the +1; every field is zero-padded and year comes
        // first, so the names sort in time order.
        String fileName = String.format("GPS_LOG_%04d%02d%02d%02d%02d%02d.txt",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar
                        .get(Calendar.SECOND));
        String logfile = CldNvBaseEnv.getAppLogFilePath() + "/" + fileName;
        CldLocationManager locMgr = CldLocationManager.getInstance();

        locMgr.setGpsLogFile(logfile);
        locMgr.setGpsLogSwith(true);
        CldToast.showToast(context, "开启GPS日志(支持google)记录功能\n" + logfile, Toast.LENGTH_SHORT);
        iGpsEmu = 3;
        return true;
    }

    public static boolean openGpsLog(Context context) {
        if (iGpsEmu == 2) {
            CldToast.showToast(context, "功能已开启", Toast.LENGTH_SHORT);
            return false;
        }
        Calendar calendar = new GregorianCalendar();
        String fileName = String.format(Locale.CHINA, "GPS_LOG_%04d%02d%02d%02d%02d%02d.txt",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar
                        .get(Calendar.SECOND));
        // Unlike openGpsLog4Google, this path gives the built file name only to the toast, not to
        // the location manager; setup is left to CldAndRoidLogFormatParse.initAndroidLogFilePath.
        String logfile = CldNaviCtx.getAppLogFilePath() + File.separator + fileName;
        CldAndRoidLogFormatParse.initAndroidLogFilePath();
        CldToast.showToast(context, "开启GPS日志记录功能\n" + logfile, Toast.LENGTH_SHORT);
        iGpsEmu = 2;
        return true;
    }

    public static boolean shutdownGpsLog(Context context) {
        // Any nonzero mode passes, including 1 set by emulation; only the log switch is turned
        // off, and mIsGpsEmu is left as it is.
        if (iGpsEmu == 0) {
            CldToast.showToast(context, "功能暂未开启", Toast.LENGTH_SHORT);
            return false;
        }

        CldLocationManager locMgr = CldLocationManager.getInstance();
        locMgr.setGpsLogSwith(false);
        CldToast.showToast(context, "关闭GPS日志记录功能!", Toast.LENGTH_SHORT);
        iGpsEmu = 0;
        return true;
    }

    /**
     * 获取当前环境下已用内存
     */
    public static String getNaviUsingMemory() {
        // totalMemory is the heap currently reserved by this process's Java runtime, counting both
        // used and free parts of it.
        long crtTotalMemory = Runtime.getRuntime().totalMemory();
        return bytesToString(crtTotalMemory);
    }

    // 获取未用内存
    public static String getUnusedMemory(Context mContext) {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is the system-wide available memory reported by ActivityManager, not this app's
        // share.
        am.getMemoryInfo(mi);
        return bytesToString(mi.availMem);
    }

    public static String bytesToString(long in_bytes) {
        return CldDataFormat.bytesToString(in_bytes);
    }

    // 截屏
    public static boolean screenShot(Context context, HFMapWidget mMapWidget) {
        try {
            HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
            // The capture rectangle uses inclusive bounds, so a 1080x1920 screen gives left 0,
            // right 1079, top 0, bottom 1919.
            HPDefine.HPLRect rect = new HPDefine.HPLRect();
            rect.setLeft(0);
            rect.setRight(HFModesManager.getScreenWidth() - 1);
            rect.setTop(0);
            rect.setBottom(HFModesManager.getScreenHeight() - 1);
            Bitmap bmp = mapView.getMapScreenShot(rect);
            Calendar calendar = new GregorianCalendar();
            String fileName = String.format(Locale.CHINA, "screenshot-%04d%02d%02d%02d%02d%02d.png",
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            String imgfile = CldNaviCtx.getAppLogFilePath() + "/" + fileName;
            File imgFile = new File(imgfile);

            // The bitmap is encoded to PNG in memory (the quality value 100 has no effect on
            // lossless PNG). It is then written whole through RandomAccessFile in rw mode, which
            // creates the file if it is missing.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] buffer = baos.toByteArray();

            RandomAccessFile accessFile;
            accessFile = new RandomAccessFile(imgFile, "rw");
            accessFile.write(buffer);
            baos.close();
            accessFile.close();
            CldToast.showToast(context, "截图完成", Toast.LENGTH_SHORT);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @param toDayMode 是否是白天模式
     */
    public static boolean switchMapDayNightMode(Context context, boolean toDayMode) {
        HPMapAPI.HPMapUserSettings out_pUserSettings = new HPMapAPI.HPMapUserSettings();
        String strResult = null;
        HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
        // Current settings are read first so that only the render mode changes when they are
        // written back; the toast says the switch applies at the next scale change.
        mapView.getUserSettings(out_pUserSettings);
        if (toDayMode) {
            out_pUserSettings.setRenderMode(1);
            strResult = "切换到白天模式，切换比例生效!";
        } else {
            out_pUserSettings.setRenderMode(2);
            strResult = "切换到黑夜模式，切换比例生效!";
        }
        mapView.setUserSettings(out_pUserSettings);
        CldToast.showToast(context, strResult, Toast.LENGTH_SHORT);
        return true;
    }

    public static boolean isGpsEmu() {
        return mIsGpsEmu;
    }

    public static boolean isGpsLog() {
        // True only in mode 2 from openGpsLog; mode 3 from openGpsLog4Google reports false.
        return iGpsEmu == 2 ? true : false;

    }

}
