/*
 * Answers device questions: whether a package is installed, whether the locale language is
 * Chinese, and a version tag cut from Build.DISPLAY, which isSpecialVersion checks against four
 * prefixes.
 */
package com.almefen.robot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemUtils {
    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException rather than returning null, so the
            // catch is what produces false.
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return pi != null;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isConfigChinese(Context context)
    {
        String strCode = "";
        if (context != null)
        {
            strCode = context.getResources().getConfiguration().locale
                    .getLanguage();
        }
        // A null context leaves strCode empty, which falls through to false. getLanguage drops the
        // region, so any zh locale matches.
        if (strCode != null && !strCode.equals("")
                && strCode.equals("zh"))
        {
            return true;
        }

        return false;
    }
    public static String getVersion()
    {   // 取 Build.DISPLAY 中以 "-" 分隔的第三段
        // For a display string shaped like a-b-c1-d the result is C1. Fewer than three
        // dash-separated parts give an empty string.
        String[] vers = Build.DISPLAY.split("-");
        String var = "";
        if(vers.length > 2)
            var = vers[2].toUpperCase();

        return var;
    }

    public static boolean isSpecialVersion() {
        String version = getVersion();
        // The tag was upper-cased, so the prefix test ignores the case used in Build.DISPLAY. An
        // empty tag matches no prefix.
        if (version.startsWith("ZG") ||
                version.startsWith("YZ") ||
                version.startsWith("SH") ||
                version.startsWith("HC")){
            return true;
        }
        return false;
    }
}
