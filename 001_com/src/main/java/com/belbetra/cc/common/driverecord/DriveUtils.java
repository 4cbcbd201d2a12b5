/*
 * Appends drive-record log lines, each prefixed with the current millisecond time, to
 * observable.txt inside a DriveActTestLog folder under the app path.
 */
package com.belbetra.cc.common.driverecord;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.log.CldLog;

import java.io.File;

class DriveUtils {

    final static boolean isShowLog = false;

    /**
     * 是否已检查过输出目录
     */
    private static boolean isInit = false;

    /**
     * 是否存在输出目录
     */
    private static boolean hasLogDir = false;

    static void log(String info) {
        writeLog(info);
    }

    private static void writeLog(String info) {
        String path = CldNaviCtx.getAppPath() + File.separator
                + "DriveActTestLog";
        // The folder is checked once per process; if it is missing then, logging stays off even if
        // the folder is created later.
        if (!isInit) {
            File file = new File(path);
            if (file.exists()) {
                hasLogDir = true;
            }
            isInit = true;
        }
        if (hasLogDir) {
            String str = "行驶记录[" + System.currentTimeMillis() + "]：" + info;
            CldLog.logToFile(path + File.separator + "observable.txt", str,
                    true);
        }
    }

}
