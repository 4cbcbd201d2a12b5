/*
 * Static helpers for the navigation app. They read resource strings and screen orientation from
 * the application context, check the network, parse integers tolerantly, check for digit-only
 * text, supply a default POI name and sort an array in place. They also detect a test build from
 * marker files in the app path. That detection is cached in a static field on first use, and
 * isOlsTestVer builds on the cached answer.
 */
package com.belbetra.nv.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.util.regex.Pattern;

public class CldNaviUtil {
    /**
     * -1 means not yet checked. isTestVerson sets 0 or 1 once, from whether cldTestVer.cfg exists,
     * and never resets it, so creating or deleting that file later in the process has no effect.
     */
    private static int m_iVersionType = -1; //根据类型区分版本  0 测试版 1 商店版


    public static String getString(int resId) {
        Context context = CldNvBaseEnv.getAppContext();
        return context.getResources().getString(resId);
    }

    /**
     * 测试版且不存在cldolsver.cfg时返回TRUE
     * 
     * @return
     */
    public static boolean isOlsTestVer() {
        // True only for a test build without cldolsver.cfg. A store build always gives false,
        // whatever files exist.
        if (isTestVerson()
                && CldFile.isExist(CldNvBaseEnv.getAppPath()
                        + "/cldolsver.cfg")) {
            return false;
        } else {
            return isTestVerson();
        }
    }

    public static boolean isTestVerson() {
        if (-1 == m_iVersionType) {
            if (CldFile.isExist(CldNvBaseEnv.getAppPath() + "/cldTestVer.cfg")) {
                m_iVersionType = 0;
            } else {
                m_iVersionType = 1;
            }
        }

        if (0 == m_iVersionType) { //测试版
            return true;
        } else {// 商店版
            return false;
        }
    }

    /**
     * 提取字符串里面的数值
     * 
     * @param integer
     */
    public static int parseInt(String integer) {
        // Any failure yields 0, including null, empty or non-digit input and values beyond int
        // range. A real "0" therefore cannot be told apart from bad input.
        int ret = 0;
        try {
            ret = Integer.parseInt(integer);
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isNetConnected() {
        return CldPhoneNet.isNetConnected();
    }

    /**
     * 用于确定一个字符串是否是数字字符串。
     * 
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The star allows zero digits, so an empty string counts as numeric. Signs, spaces and
        // decimal points do not match.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取POI名称，为空时返回默认名称
     * 
     * @param str
     * @return
     */
    public static String getPoiName(String str) {
        String toDoPoiName = "地图上的点";
        // The literal text "null" is treated like a missing name and replaced by the default.
        if (!TextUtils.isEmpty(str) && !str.equals("null")) {
            toDoPoiName = str;
        }
        return toDoPoiName;
    }

    public static int getOrientation() {
        Context context = CldNvBaseEnv.getAppContext();
        Configuration newConfig = context.getResources().getConfiguration();
        // Returns one of the Configuration orientation constants from the application context's
        // current configuration.
        return  newConfig.orientation;
    }

    public static void bubbleSort(int [] arr){
        int temp;
        int n = arr.length;
        // Sorts ascending, in place, with n - 1 full passes over all neighbouring pairs, so an
        // empty or one-element array is left as it is. In the first pass {3,1,2} becomes {1,3,2}
        // and then {1,2,3}.
        for(int j=0;j<n-1;j++){
            for(int i=0;i<n-1;i++){
                if(arr[i]>arr[i+1]){
                    temp = arr[i];
                    arr[i] = arr[i+1];
                    arr[i+1] = temp;
                }
            }
        }


    }


}
