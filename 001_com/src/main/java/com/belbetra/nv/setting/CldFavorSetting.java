/*
 * Caches four user sync preferences in static fields and persists them through CldSetting. Each
 * boolean flag uses 0 for not yet loaded, 1 for on and 2 for off. The first getter call reads
 * storage with a default of 1 (on), and later calls use the cache. Each setter updates the cache
 * and writes storage. The cloud destination duration loads with a default of 24·60·60 = 86400
 * seconds.
 */
package com.belbetra.nv.setting;

import com.belbetra.setting.CldSetting;

public class CldFavorSetting {

    /**
     * Setters only ever store 1 or 2, so the 0 state exists only before the first load.
     */
    private static int mIsAutoSyncKCloud = 0;
    private static int mIsAutoSyncForWifi = 0;
    private static long mCloudDestDuration = 0;
    private static int mIsAutoSyncAddrAndRoute  = 0;
    
    public static boolean isAutoSyncKCloud() {
        if(mIsAutoSyncKCloud == 0){
            mIsAutoSyncKCloud = CldSetting.getInt("mIsAutoSyncKCloud", 1);
        }
        return 1 == mIsAutoSyncKCloud;
    }

    public static void setAutoSyncKCloud(boolean bTrue) { 
        if(bTrue) {
            mIsAutoSyncKCloud = 1;
        } else {
            mIsAutoSyncKCloud = 2;
        }
        CldSetting.put("mIsAutoSyncKCloud", mIsAutoSyncKCloud);
    }
    
    public static boolean isAutoSyncAddrAndRoute() {
        if(mIsAutoSyncAddrAndRoute == 0){
            mIsAutoSyncAddrAndRoute = CldSetting.getInt("mIsAutoSyncAddrAndRoute", 1);
        }

        return 1 == mIsAutoSyncAddrAndRoute;
    }

    public static void setAutoSyncAddrAndRoute(boolean bTrue) { 
        if(bTrue) {
            mIsAutoSyncAddrAndRoute = 1;
        } else {
            mIsAutoSyncAddrAndRoute = 2;
        }
        CldSetting.put("mIsAutoSyncAddrAndRoute", mIsAutoSyncAddrAndRoute);
    }
    
    public static boolean isAutoSyncForWifi() {
        if(mIsAutoSyncForWifi == 0){
            mIsAutoSyncForWifi = CldSetting.getInt("mIsAutoSyncForWifi", 1);
        }

        return 1 == mIsAutoSyncForWifi;
    }

    public static void setAutoSyncForWifi(boolean bTrue) { 
        if(bTrue) {
            mIsAutoSyncForWifi = 1;
        } else {
            mIsAutoSyncForWifi = 2;
        }
        CldSetting.put("mIsAutoSyncForWifi", mIsAutoSyncForWifi);
    }
    
    public static long getCloudDestDuration() {
        if(0 == mCloudDestDuration) {
            mCloudDestDuration = CldSetting.getLong("mCloudDestDuration", 24 * 60 * 60L);
        }
        return mCloudDestDuration;
    }

    /**
     * A value of 0 is stored, but the getter treats a cached 0 as not loaded and reads storage
     * again on every call.
     */
    public static void setCloudDestDuration(long secs) {
        mCloudDestDuration = secs;
        CldSetting.put("mCloudDestDuration", secs);
    }
}
