/*
 * Stores the chosen search city (name, short name and id) in CldSetting and adds each accepted
 * city to CitySettingHitory. Getters fall back to a default city when nothing is stored. It also
 * holds fixed search constants for paging and for route and nearby search distances.
 */
package com.belbetra.nv.setting;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.history.CitySettingHitory;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPPOISearchAPI;

/**
 * 设置搜索相关的参数
 * 
 */
public class CldSearchSetting {
    private static final String TAG = "CldSearchSetting";
    public static final int PAGECAPACITY = 10;
    public static final int ALONGROUTE_SEARCH_LENGTH = 30000;
    public static final int ALONGROUTE_SEARCH_RADIUS = 500;
    public static final int ALONGROUTE_SEARCH_HIGHWAY_RADIUS = 80;
    public static final int NEARBY_SEARCH_LENGTH = 10000;
    public static final String KEYDIVIDER = " ";
    public static final int MAX_AVERAGENUM_OF_CLILDREN = 15;
    /**
     * 使用百度数据
     */
    public static final boolean USE_BAIDU_DATA = false;

    /**
     * 是否纠错，固定为不纠错
     */
    public static final boolean NO_CORRECT = true;

    public static void setCity(String cityName, String cityShortName, int cityId) {
        // An empty name, an empty short name or id 0 is logged and ignored. Nothing is saved or
        // added to history, so the previous city stays.
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityShortName) || cityId == 0) {
            CldLog.d(TAG, "param is null,please check " + " cityName =" + cityName + "cityShortName = "
                    + cityShortName + "cityId = " + cityId);
            return;
        }
        CldSetting.put("cld_searchsetting_cityname", cityName);
        CldSetting.put("cld_searchsetting_cityshortname", cityShortName);
        CldSetting.put("cld_searchsetting_cityid", cityId);
        CitySettingHitory.add(cityName, cityShortName, cityId);
    }

    public static void setCity(HPPOISearchAPI.HPPSDistrictInfo district) {
        // The district's id is narrowed to int before the same checks run.
        setCity(district.getName(), district.getShortName(), (int) (district.getID()));
    }

    public static int getCityId() {
        // Returns 10000 with the default names when no city has been stored.
        return CldSetting.getInt("cld_searchsetting_cityid", 10000);
    }

    public static String getCityName() {
        return CldSetting.getString("cld_searchsetting_cityname", "北京市");
    }

    public static String getCityShortName() {
        return CldSetting.getString("cld_searchsetting_cityshortname", "北京市");
    }

    public static boolean isCitySetted() {
        // Reads without a fallback, so it is true only after setCity has stored a non-empty name.
        // getCityName still returns its fallback when this is false.
        String cityName = CldSetting.getString("cld_searchsetting_cityname");
        return !TextUtils.isEmpty(cityName);
    }

    public static void setCurrentCityUseDefault() {
        // Goes through setCity, so the default city is also saved and added to history.
        setCity("北京市", "北京市", 10000);
    }
}
