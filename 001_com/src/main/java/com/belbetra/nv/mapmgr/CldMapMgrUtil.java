package com.belbetra.nv.mapmgr;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.scene.map.mgr.ICldDeleteDataProgress;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;

/**
 * 地图管理功能通用变量集合、功能实现。
 */
public class CldMapMgrUtil {
    /** 是否已挂载离线地图数据 */
    private static boolean bDistrictFileExist = false;
    /** 是否挂载部分地图 */
    private static boolean bUsePartMapData = false;
    /** 是否有新的离线版本 */
    private static boolean bHasNewOffLineMapVer = false;
    /** 当前使用的地图版本 */
    private static String mMapVersion = "3E200B22J0X010Z1";
    /** this application sp num. */
    private static int mSpCode = -1;
    /** 是否检查过线上地图版本号 */
    private static boolean isCheckOnLineMapVer = false;

    public static void setDistrictFileExist(boolean bExist) {
        bDistrictFileExist = bExist;
    }

    public static boolean isDistrictFileExist() {
        return bDistrictFileExist;
    }

    public static void setUsePartMapData(boolean bUsePartMap) {
        bUsePartMapData = bUsePartMap;
    }

    public static boolean isUsePartMapData() {
        return bUsePartMapData;
    }

    /**
     * 依据坐标判断位置是否在当前地图（导航本地地图）范围内。
     * 
     * @param in_tPoint 坐标
     * @param in_out_districtId 不能为空指
     * @return 在离线地图范围内时返回true
     */
    public static boolean isOfflineMapExist(HPDefine.HPWPoint in_tPoint, HPDefine.HPLongResult in_out_districtId) {
        boolean bExist = false;
        if (bDistrictFileExist) {
            int ret = -1;
            HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
            // Only a result of exactly 1 counts as inside. in_out_districtId is passed on to
            // fallinPackages, so it must not be null.
            ret = commapi.fallinPackages(in_tPoint, in_out_districtId);
            if (ret == 1) {
                bExist = true;
            }
        }
        return bExist;
    }

    /**
     * 依据城市编码判断是否在当前地图范围内。
     * 
     * @param lDistrictId 城市编码
     * @return 在离线地图范围内时返回true
     */
    public static boolean isOfflineMapExist(int lDistrictId) {
        boolean bExist = false;
        // District ids of 0 or below are treated as outside the offline map, without any query.
        if (bDistrictFileExist && lDistrictId > 0) {
            HPDefine.HPLongResult hpDistrictId = new HPDefine.HPLongResult();
            hpDistrictId.setData(lDistrictId);
            int ret = CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                    .fallinPackages(null, hpDistrictId);
            if (ret == 1) {
                bExist = true;
            }
        }
        return bExist;
    }

    /**
     * 比较地图版本。
     * 
     * @param mapver
     * @return 当mapver > 当前内部名义地图版本时，返回1。
     *         当mapver < 当前内部名义地图版本时，返回-1。
     *         当mapver = 当前内部名义地图版本时， 返回0。
     */
    public static int compareWithCurrentMapver(String mapver) {
        return compareMapver(mapver, mMapVersion);
    }

    /**
     * 比较地图版本。
     * 
     * @param mapver 长度须为7或16
     * @param toCmpVer 被对比，长度须为7或16
     * @return 当mapver > toCmpVer时，返回1。 当mapver < toCmpVer时，返回-1。 当mapver = toCmpVer时， 返回0。
     *         参数无效时返回-2。
     */
    public static int compareMapver(String mapver, String toCmpVer) {
        int cmpMapV, curMapV;
        // Both versions must be 7 or 16 characters long. Otherwise the result is -2, which callers
        // testing for > 0 treat as "not newer".
        if (TextUtils.isEmpty(mapver) || 7 != mapver.length() && 16 != mapver.length()
                || TextUtils.isEmpty(toCmpVer) || 7 != toCmpVer.length()
                && 16 != toCmpVer.length()) {
            return -2;
        }
        String mapVer = mapver.toUpperCase();
        if (7 == mapVer.length()) {
            // The score uses character codes, not digit values. The 16-character form reads the
            // same fields shifted by 4 positions. For example, with '2', '3' and '1' at positions
            // 5, 6 and 3: (50*36+51)*10+49 = 18559.
            cmpMapV = (mapVer.charAt(5) * 36 + mapVer.charAt(6)) * 10
                    + mapVer.charAt(3);
        }
        else {
            cmpMapV = (mapVer.charAt(9) * 36 + mapVer.charAt(10)) * 10
                    + mapVer.charAt(7);
        }
        mapVer = toCmpVer.toUpperCase();
        if (7 == mapVer.length()) {
            curMapV = (mapVer.charAt(5) * 36 + mapVer.charAt(6)) * 10
                    + mapVer.charAt(3);
        }
        else {
            curMapV = (mapVer.charAt(9) * 36 + mapVer.charAt(10)) * 10
                    + mapVer.charAt(7);
        }
        if (cmpMapV < curMapV) {
            return -1;
        }
        else if (cmpMapV == curMapV)
            return 0;
        else
            return 1;
    }

    /**
     * 设置当前的名义地图。
     * 
     * @param mapver 当前离线地图版本号
     */
    public static void setCurrentMapVer(String mapver) {
        // Invalid lengths are ignored, so mMapVersion always stays a length compareMapver accepts.
        if (TextUtils.isEmpty(mapver) || 7 != mapver.length()
                && 16 != mapver.length())
            return;
        mMapVersion = mapver;
    }

    /**
     * 当前的名义地图。
     * 
     * @return String mapver 当前离线地图版本号
     */
    public static String getCurrentMapVer() {
        return mMapVersion;
    }

    /**
     * 获取app运营商信息.
     * 
     * @return 运营商编号
     */
    public static int getSpCode() {
        // The value is cached only once it is non-negative. A negative result from the native call
        // is fetched again on the next call.
        if (mSpCode < 0) {
            mSpCode = CldAppUtilJni.getSpCode();
        }
        return mSpCode;
    }

    /**
     * 设置是否有新的离线版本.
     * 
     * @param hasNewVer
     */
    public static void setNewOffLineMapVer(boolean hasNewVer) {
        bHasNewOffLineMapVer = hasNewVer;
    }

    public static boolean hasNewOffLineMapVer() {
        return bHasNewOffLineMapVer;
    }

    /**
     * Deletes the district packs ("nvdd_") of the map data directory, with progress.
     */
    public static void deleteDataDirMapData(ICldDeleteDataProgress progress) {
        CldMapLoader.deleteMapData("nvdd_", new String[0], progress);
    }

    /**
     * The license stored for the map version being downloaded ("" when none).
     */
    public static String getCurDownloadVerLicense() {
        String strMapVer = CnvMapMgr.getInstance().getDownloadVer();
        return TextUtils.isEmpty(strMapVer) ? "" : CldSetting.getString("cld_license" + strMapVer, "");
    }

    public static boolean isCheckOnLineMapVer() {
        return isCheckOnLineMapVer;
    }

    public static void setCheckOnLineMapVer(boolean isCheckOnLineMapVer) {
        CldMapMgrUtil.isCheckOnLineMapVer = isCheckOnLineMapVer;
    }

    /**
     * Version of the base pack 2 that the map engine has loaded (null when none).
     */
    public static String getBase2Ver() {
        return CnvMapMgr.getInstance().getBaseDataVer(2, null);
    }

    /**
     * Version of the base pack 3 that the map engine has loaded (null when none).
     */
    public static String getBase3Ver() {
        return CnvMapMgr.getInstance().getBaseDataVer(3, null);
    }

    /**
     * Version of the base pack 3 file at filePath, read by the map engine (null when none).
     */
    public static String getBase3Ver(String filePath) {
        return CnvMapMgr.getInstance().getBaseDataVer(3, filePath);
    }

    /**
     * Hands a pushed data list (DATALST.CLD) to the map engine, which merges its versions into
     * the loaded list.
     */
    public static void mergeDataListVer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        CnvMapMgr.getInstance().mergeDataListVer(out.toByteArray());
    }

    /**
     * Whether the map engine loads pushed map data without a restart.
     */
    public static boolean getBMapDataHotLoad() {
        return CnvMapMgr.getInstance().isMapDataHotLoad();
    }

    /**
     * Has the map engine load the pushed map data of the district code now.
     */
    public static void setMapDataHotLoad(String code) {
        CnvMapMgr.getInstance().setMapDataHotLoad(code);
    }
}
