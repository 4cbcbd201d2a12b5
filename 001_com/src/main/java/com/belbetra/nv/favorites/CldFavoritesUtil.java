/*
 * Static, per-process store of which groups a user has expanded, keyed by the user's kuid.
 * setExpandHashList also records its key as the last login kuid, so getLastLoginKuid returns the
 * most recent key written, or "-1" before the first call. getExpandHashList returns the live map,
 * so callers' changes affect this shared state directly.
 */
package com.belbetra.nv.favorites;

import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.List;

public class CldFavoritesUtil {

    // 等待对话框
    private static ProgressDialog mProgress = null;

    // 保存当前正在展开分组的信息
    private static HashMap<String, List<String>> expandHashList = new HashMap<String, List<String>>();

    // 最近登录的kUid
    private static String lastLoginKuid = "-1";

    /**
     * 上次登录用户
     */
    public static String getLastLoginKuid() {
        return lastLoginKuid;
    }
    
    /**
     * 展开的组信息
     */
    public static HashMap<String, List<String>> getExpandHashList() {
        return expandHashList;
    }

    /**
     * 保存用户展开的组信息
     */
    public static void setExpandHashList(String key,
            List<String> expandListGroupName) {
        lastLoginKuid = key;
        expandHashList.put(key, expandListGroupName);
    }

}
