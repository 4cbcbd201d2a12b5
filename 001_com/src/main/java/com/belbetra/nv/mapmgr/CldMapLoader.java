/*
 * Mounts map data packs into the map engine at start-up, removes them when they are cleared or
 * replaced, and keeps static records of which district maps were mounted and of the offline and
 * online map versions. loadData is the main path. It may first wipe district data when
 * isNeedLoadData reports a forced update after a version change. It then mounts either the full
 * "data" packs or the newest set of "nvdd_p" district packs with their matching "nvdd_e" patches,
 * backing up and pruning older versions. Last it mounts the application directory's olbase,
 * symbol, typecode and dynmap packs. It sets the shared flags in CldMapMgrUtil and the mLoadMap
 * table that isInstalled reads, so isInstalled and getAutoMapver reflect mounted data only after
 * loadData has run.
 */
package com.belbetra.nv.mapmgr;

import android.text.TextUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.map.mgr.ICldDeleteDataProgress;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.file.CldDirectory;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.sap.bean.CldSapKUpdateParm;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *   CldMapLoader.java
 *  地图数据加载
 * </pre>
 */

public class CldMapLoader {
    /**
     * Single shared record, filled in place by updateMapInfo and handed out as is by
     * getMapVerInfo, so holders of it see later updates.
     */
    private static MapVerInfo mMapVerInfo = new MapVerInfo();

    /**
     * Plain holder of map version strings; fields stay null until updateMapInfo sets them.
     */
    public static class MapVerInfo {
        public String version;
        public String isbn;
        public String check;
        public String product;
        public String publish;
    }

    /**
     * 清除媒体文件,删除全国文件，删除3d文件
     */
    public static void clearMapData(HPSysEnv sysEnv) {
        HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();

        // The trailing "/" is needed because getNdzFileList returns bare file names, not paths.
        String preUri = CldNvBaseEnv.getMapDataPath() + "/";

        // Only names starting with "data" (any case) and ending in .ndz are listed; the companion
        // packs below are deleted only when at least one such pack was found.
        List<String> fileLst = getNdzFileList(preUri, "data");
        if (null != fileLst && fileLst.size() > 0) {
            for (String fileName : fileLst) {
                osexAPI.deleteFile(preUri + fileName);
            }
            // The same companion packs loadData mounts with the data packs, plus dynmap.ndz, which
            // loadData mounts from this directory at its end.
            String[] zipFilePathes = new String[] {
                    preUri + "3d_a1.ndz", preUri + "rjv.ndz", preUri + "net.ndz",
                    preUri + "copoi.ndz", preUri + "patches.ndz", preUri + "tmc.ndz",
                    preUri + "dynmap.ndz"
            };
            for (String filePath : zipFilePathes) {
                osexAPI.deleteFile(filePath);
            }
        }
    }

    public static void clearOtherMapData(HPSysEnv sysEnv) {
        HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
        String preUri = CldNvBaseEnv.getMapDataPath() + "/";

        // The "nvdd_" prefix matches both the district packs (nvdd_p) and the patches (nvdd_e);
        // there is no fixed companion list here.
        List<String> fileLst = getNdzFileList(preUri, "nvdd_");
        if (null != fileLst && fileLst.size() > 0) {
            for (String fileName : fileLst) {
                osexAPI.deleteFile(preUri + fileName);
            }
        }
    }

    /**
     * Whether the map data directory still holds full "data" packs (the older data layout).
     */
    public static boolean isHasOldData() {
        // getNdzFileList returns a new list, never null, so its size can be read directly.
        return getNdzFileList(CldNvBaseEnv.getMapDataPath() + "/", "data").size() > 0;
    }

    /**
     * Deletes the "data" packs and the packs mounted with them, as clearMapData, with progress.
     */
    public static void deleteOldMapData(ICldDeleteDataProgress progress) {
        deleteMapData("data", new String[] {
                "3d_a1.ndz", "rjv.ndz", "net.ndz", "copoi.ndz", "patches.ndz", "tmc.ndz", "dynmap.ndz"
        }, progress);
    }

    /**
     * Deletes the packs of the map data directory whose names start with filter, then the named
     * packs, reporting each file to progress between onStart and onEnd.
     */
    static void deleteMapData(String filter, String[] packs, ICldDeleteDataProgress progress) {
        String preUri = CldNvBaseEnv.getMapDataPath() + "/";
        HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        // The listing is a fresh ArrayList, so the fixed pack names can be appended; each is
        // passed to deleteFile whether or not it exists.
        List<String> files = getNdzFileList(preUri, filter);
        for (String pack : packs) {
            files.add(pack);
        }
        progress.onStart();
        // Progress is reported as (done, total): 3 listed packs plus 7 named ones give onUpdate(1,
        // 10) through onUpdate(10, 10); onStart and onEnd are called even when the list is empty.
        for (int i = 0; i < files.size(); i++) {
            osexAPI.deleteFile(preUri + files.get(i));
            progress.onUpdate(i + 1, files.size());
        }
        progress.onEnd();
    }

    /**
     * 地图是否需要重新加载
     * 
     * @return 强制更新且应用版本已变化时返回false，否则返回true
     */
    public static boolean isNeedLoadData() {
        boolean needLoad = true;
        // Without force_update the data is always loaded; with it, false is returned only when
        // both the stored and current versions are known and differ, e.g. "1.0" stored and "1.1"
        // installed.
        if (CldSetting.getBoolean("force_update", false)) {
            String preVer = CldSetting.getString("old_version_no");
            String curVer = ApkUtil.getPackageVersion(CldNaviCtx.getAppContext());
            if (null != curVer && null != preVer)
                if (!curVer.equals(preVer))
                    needLoad = false;
        }
        return needLoad;
    }

    /**
     * 加载打包文件
     * 
     * @return 挂载dynmap.ndz的返回值
     */
    public static int loadData(HPSysEnv sysEnv) {
        boolean isNeedLoadData = true;

        // When loading is skipped, the data, companion and nvdd_ packs are deleted and the flag is
        // cleared so the next call loads normally; only the application directory packs are then
        // mounted.
        if (!isNeedLoadData()) {
            isNeedLoadData = false;
            clearMapData(CldNvBaseEnv.getHpSysEnv());
            clearOtherMapData(CldNvBaseEnv.getHpSysEnv());
            CldSetting.put("force_update", false);
        }
        int iLoadPackNum = 0;
        boolean bIsAddOlbaseSucc = false;
        String exePath = CldNvBaseEnv.getMapDataPath() + "/";
        String zipFilePath;
        HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
        zipFilePath = exePath + "olbase.ndz";
        // addPack returning 0 counts as success; the flag decides later whether the application
        // copy of olbase.ndz is tried.
        if (0 == osexAPI.addPack(zipFilePath)) {
            bIsAddOlbaseSucc = true;
        }
        // Reset before either branch so the flag reflects only what this call mounts; the end of
        // this method reads it to choose the dynmap source.
        CldMapMgrUtil.setDistrictFileExist(false);
        int retCode;
        if (isNeedLoadData) {
            List<String> fileLst = getNdzFileList(exePath, "data");
            // Full data is used only when present and not marked destroyed through
            // cld_map_data_destroy; otherwise the district path below runs.
            if (null != fileLst && fileLst.size() > 0
                    && !CldSetting.getBoolean("cld_map_data_destroy", false)) {
                for (String fileName : fileLst) {
                    retCode = osexAPI.addPack(exePath + fileName);
                    CldLog.i("addPack: " + exePath + fileName + ", ret: " + retCode);
                }
                // 挂上3d,rjv,net,copoi,patches,tmc
                String[] zipFilePathes = new String[] {
                        exePath + "3d_a1.ndz", exePath + "rjv.ndz", exePath + "net.ndz",
                        exePath + "copoi.ndz", exePath + "patches.ndz", exePath + "tmc.ndz"
                };
                for (String filePath : zipFilePathes) {
                    retCode = osexAPI.addPack(filePath);
                    CldLog.i("addPack: " + filePath + ", ret: " + retCode);
                }
                CldMapMgrUtil.setDistrictFileExist(true);
                // A count of -1 is the marker that isInstalled reads as "every district is
                // installed".
                mLoadMap = new int[] { -1 };
            }
            else {
                boolean hasBaseMPak = false;
                boolean hasBaseNPak = false;

                List<String> files = getNdzFileList(exePath, "nvdd_p");
                List<String> tmpLst = new ArrayList<String>();
                for (String fileName : files) {
                    if (fileName.startsWith("nvdd_p-1m")) {
                        hasBaseMPak = true;
                        // Characters 10 to 16 of an nvdd_p-1m name are taken as its version:
                        // nvdd_p-1m_ABCDEFG.ndz gives ABCDEFG, the 7-character form compareMapver
                        // accepts.
                        tmpLst.add(fileName.substring(10, 17));
                    }
                }

                if (hasBaseMPak) {
                    String loadVer;
                    String mapVer;
                    int iLoadIdx = 0;
                    // Keeps the newest version by compareMapver, the first seen winning ties, then
                    // removes it so tmpLst holds only older versions for backup.
                    loadVer = tmpLst.get(0);
                    for (int i = 1; i < tmpLst.size(); i++) {
                        mapVer = tmpLst.get(i);
                        if (CldMapMgrUtil.compareMapver(mapVer, loadVer) > 0) {
                            loadVer = mapVer;
                            iLoadIdx = i;
                        }
                    }
                    tmpLst.remove(iLoadIdx);
                    // backup moves the m_ packs of the newest older version into nvdd_00 and
                    // deletes every other pack of the older versions.
                    backup(exePath, tmpLst, files);

                    // Whether the chosen version's n base pack exists decides below whether packs
                    // with "n_" in their names are used at all.
                    if (CldFile.isExist(exePath + "nvdd_p-1n_" + loadVer + ".ndz")) {
                        hasBaseNPak = true;
                    }

                    tmpLst.clear();
                    for (String fileName : files) {
                        if (fileName.contains(loadVer)) {
                            tmpLst.add(fileName);
                        }
                    }
                    // files is reused from here to hold 8-character name prefixes.
                    files.clear();

                    List<String> loadLst = new ArrayList<String>();
                    for (String fileName : tmpLst) {
                        // A pack whose text after character 8 starts with "0000" marks its
                        // 8-character prefix for the pruning pass below.
                        if (fileName.substring(8).startsWith("0000")) {
                            String str = fileName.substring(0, 8);
                            if (!files.contains(str))
                                files.add(str);
                        }
                    }
                    List<String> delLst = new ArrayList<String>();
                    for (String prov : files) {
                        for (String fileName : tmpLst) {
                            // For each marked prefix, packs sharing it without "0000" after
                            // character 8 are deleted from disk and kept out of loadLst.
                            if (fileName.startsWith(prov) && !fileName.substring(8).contains("0000")) {
                                CldFile.delete(exePath + fileName);
                                delLst.add(fileName);
                            }
                        }
                    }
                    for (String fileName : tmpLst) {
                        if (!delLst.contains(fileName))
                            loadLst.add(fileName);
                    }

                    // getPatchList also deletes patches that do not belong to the chosen version.
                    List<String> patches = getPatchList(exePath, loadVer);
                    // Patches filter mounting only when some patch not containing nvdd_e_ has
                    // characters 6 to 10 equal to those of a pack in loadLst; otherwise every pack
                    // is mounted.
                    boolean bUsePatch = isToUsePatch(loadLst, patches);
                    String fname;
                    String[] bakflist = null;
                    // Backup names are listed once, before mounting, so matching older copies can
                    // be deleted as each current pack is processed.
                    File dir = new File(exePath + "nvdd_00");
                    if (dir.isDirectory() && dir.exists()) {
                        bakflist = dir.list();
                    }

                    List<String> loadLstEx = new ArrayList<String>();
                    // 第0位为已挂载地图计数，其后为地图编号
                    mLoadMap = new int[loadLst.size() + 1];
                    for (String fileName : loadLst) {
                        // Without the n base pack, n_ packs are neither mounted nor used to prune
                        // the backup.
                        if (!hasBaseNPak && fileName.contains("n_")) {
                            continue;
                        }

                        // isMatchPatch admits nvdd_p-1 base packs outright; other packs need a
                        // patch with the same characters 6 to 10.
                        if (!bUsePatch || isMatchPatch(fileName, patches)) {
                            retCode = osexAPI.addPack(exePath + fileName);
                            CldLog.i("addPack: " + exePath + fileName + ", ret: " + retCode);
                            iLoadPackNum++;
                            loadLstEx.add(fileName);
                            // The second "_" part with p and m removed is parsed and recorded:
                            // nvdd_p123m_X.ndz splits into nvdd, p123m, X.ndz and records 123,
                            // while an nvdd_p-1m_ pack records -1 in its slot.
                            if (fileName.contains("m_")) {
                                String[] s = fileName.split("_");
                                s[1] = s[1].replace("p", "");
                                s[1] = s[1].replace("m", "");
                                mLoadMap[++mLoadMap[0]] = CldNaviUtil.parseInt(s[1]);
                            }
                        }

                        if (null == bakflist)
                            continue;

                        // With a single backup file, that file is deleted as soon as the first
                        // pack is processed.
                        if (1 == bakflist.length) {
                            CldFile.delete(exePath + "nvdd_00/" + bakflist[0]);
                        }
                        else {
                            for (String fileName2 : bakflist) {
                                fname = fileName2;
                                // Backup names containing "85" are matched on their first 9
                                // characters, others on their first 8; a match is deleted once a
                                // current pack contains that prefix, but nvdd_p-1m backups are
                                // kept.
                                if (fname.contains("85")) {
                                    if (fileName.contains(fname.subSequence(0, 9))
                                            && !fname.startsWith("nvdd_p-1m"))
                                        CldFile.delete(exePath + "nvdd_00/" + fname);
                                }
                                else {
                                    if (fileName.contains(fname.subSequence(0, 8))
                                            && !fname.startsWith("nvdd_p-1m"))
                                        CldFile.delete(exePath + "nvdd_00/" + fname);
                                }
                            }
                        }
                    }
                    // Patches are mounted after the maps: names containing nvdd_e_ always, others
                    // only when characters 6 to 10 match a pack mounted above.
                    if (bUsePatch) {
                        for (String patch : patches) {
                            if (isMatchMap(patch, loadLstEx)) {
                                retCode = osexAPI.addPack(exePath + patch);
                                CldLog.i("addPack: " + exePath + patch + ", ret: " + retCode);
                            }
                        }
                    }

                    // removeBackup deletes the nvdd_p packs left in nvdd_00 and then the
                    // directory, which File.delete leaves in place if other files remain.
                    removeBackup(exePath);

                    CldMapMgrUtil.setDistrictFileExist(true);
                    CldMapMgrUtil.setUsePartMapData(true);
                }
            }
        }
        // Paths below refer to the application directory, not the map data directory.
        exePath = CldNvBaseEnv.getAppPath() + "/";
        // The application copy of olbase.ndz is mounted only when the data directory copy failed
        // and no district data was mounted.
        if (!bIsAddOlbaseSucc && !CldMapMgrUtil.isDistrictFileExist()) {
            zipFilePath = exePath + "olbase.ndz";
            osexAPI.addPack(zipFilePath);
        }

        zipFilePath = exePath + "symbol.ndz";
        // The rename of symbol.ndz_new onto symbol.ndz runs before the existence check, so a
        // pending copy is the one mounted.
        CldFile.rename(exePath + "/symbol.ndz_new", zipFilePath);
        if (CldFile.isExist(zipFilePath)) {
            CldLog.i("addPack: " + zipFilePath);
            osexAPI.addPack(zipFilePath);
        }

        zipFilePath = exePath + "typecode.ndz";
        if (CldFile.isExist(zipFilePath)) {
            CldLog.i("addPack: " + zipFilePath);
            osexAPI.addPack(zipFilePath);
        }

        // dynmap.ndz comes from the map data directory only when district data is mounted and not
        // marked destroyed; its addPack result is the value loadData returns.
        if (CldMapMgrUtil.isDistrictFileExist() && !CldSetting.getBoolean("cld_map_data_destroy", false)) {
            zipFilePath = CldNvBaseEnv.getMapDataPath() + "/dynmap.ndz";
        }
        else {
            zipFilePath = exePath + "dynmap.ndz";
        }
        retCode = osexAPI.addPack(zipFilePath);
        CldLog.i("addPack: " + zipFilePath);
        return retCode;
    }

    public static boolean isBasePatchExist(String mapVer, int sp) {
        // Characters 4 to 6 of mapVer plus "0" and sp form the name: "ABCDEFG" with sp 3 gives
        // nvdd_e_EFG03.ndz in the application directory.
        String patchVer = mapVer.substring(4, 7);
        String baseName = CldNvBaseEnv.getAppPath() + "/nvdd_e_" + patchVer + "0" + sp + ".ndz";
        return CldFile.isExist(baseName);
    }

    /** 获取文件列表 */
    private static List<String> getNdzFileList(String path, final String filter) {
        File file = new File(path);
        final List<String> files = new ArrayList<String>();
        file.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Names shorter than the filter are rejected before substring, which would
                // otherwise throw.
                if (filter.length() > filename.length()) {
                    return false;
                }
                // The prefix match ignores case, but only the extensions .ndz and .NDZ are
                // accepted.
                if (filter.equalsIgnoreCase(filename.substring(0, filter.length()))) {
                    if (filename.endsWith(".ndz") || filename.endsWith(".NDZ")) {
                        // Names are collected by the filter as a side effect and the array
                        // listFiles returns is ignored, so a missing directory gives an empty list
                        // rather than null.
                        files.add(filename);
                        return true;
                    }
                }
                return false;
            }
        });
        return files;
    }

    private static void backup(String path, List<String> list, List<String> files) {
        if (list.size() > 0) {
            // The newest of the older versions is the one whose m_ packs are kept.
            String bakVer = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                String mapVer = list.get(i);
                if (CldMapMgrUtil.compareMapver(mapVer, bakVer) > 0) {
                    bakVer = mapVer;
                }
            }
            String dstPath = path + "nvdd_00";
            File dir = new File(dstPath);
            if (dir.isDirectory() && dir.exists()) {
                String[] flist = dir.list();
                for (String fname : flist) {
                    // Existing backups are pruned to those whose names contain both the new backup
                    // version and "m_".
                    if (!fname.contains(bakVer) || !fname.contains("m_")) {
                        CldFile.delete(dstPath + "/" + fname);
                    }
                }
            }
            else {
                CldDirectory.makeDir(dstPath);
            }
            dstPath = dstPath + "/";
            for (int i = 0; i < list.size(); i++) {
                String mapVer = list.get(i);
                for (String fileName : files) {
                    if (fileName.contains(mapVer)) {
                        // With older versions V1 < V2, V2's m_ packs move into nvdd_00, while V1's
                        // packs and V2's other packs are deleted.
                        if (mapVer.equals(bakVer) && fileName.contains("m_")) {
                            CldFile.rename(path + fileName, dstPath + fileName);
                        }
                        else {
                            CldFile.delete(path + fileName);
                        }
                    }
                }
            }
        }
    }

    protected static void loadOldMap(String path, HPSysEnv sysEnv) {
        HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
        // path must end in "/", as the map data path does in loadData.
        String bakPath = path + "nvdd_00";
        List<String> files = getNdzFileList(bakPath, "nvdd_p");
        for (String fileName : files) {
            osexAPI.addPack(bakPath + "/" + fileName);
        }
    }

    private static List<String> getPatchList(String path, String mapVer) {
        boolean hasBasePak = false;
        // Characters 4 to 6 of the map version start the patch version.
        String patchVer = mapVer.substring(4, 7);
        List<String> patches = new ArrayList<String>();
        List<String> files = getNdzFileList(path, "nvdd_e");

        // The highest existing base patch, tried from 06 down to 01, extends the patch version:
        // with 03 and 05 present, 05 is chosen.
        for (int i = 6; i > 0; i--) {
            if (CldFile.isExist(path + "nvdd_e_" + patchVer + "0" + i + ".ndz")) {
                patchVer += "0" + i;
                hasBasePak = true;
                break;
            }
        }

        // Every nvdd_e pack not containing patchVer is deleted, even when no base patch was found;
        // a list is returned only when one was.
        for (String fileName : files) {
            if (!fileName.contains(patchVer)) {
                CldFile.delete(path + fileName);
            }
        }

        if (hasBasePak) {
            for (String fileName : files) {
                if (fileName.contains(patchVer))
                    patches.add(fileName);
            }
        }

        return patches;
    }

    private static boolean isToUsePatch(List<String> mapList, List<String> patchList) {
        for (String patch : patchList) {
            if (patch.contains("nvdd_e_"))
                continue;
            String distNo = patch.substring(6, 11);
            Iterator<String> iterator = mapList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().startsWith(distNo, 6))
                    return true;
            }
        }
        return false;
    }

    private static boolean isMatchPatch(String map, List<String> patchList) {
        if (map.contains("nvdd_p-1"))
            return true;
        String distNo = map.substring(6, 11);
        for (String patch : patchList) {
            if (patch.startsWith(distNo, 6))
                return true;
        }
        return false;
    }

    private static boolean isMatchMap(String patch, List<String> mapList) {
        if (patch.contains("nvdd_e_"))
            return true;
        String distNo = patch.substring(6, 11);
        for (String map : mapList) {
            if (map.startsWith(distNo, 6))
                return true;
        }
        return false;
    }

    private static void removeBackup(String path) {
        String bakPath = path + "nvdd_00";
        File dir = new File(bakPath);
        if (dir.isDirectory() && dir.exists()) {
            List<String> files = getNdzFileList(bakPath, "nvdd_p");
            for (String fileName : files) {
                CldFile.delete(bakPath + "/" + fileName);
            }

            dir.delete();
        }
    }

    /**
     * 获取地图版本信息
     */
    public static MapVerInfo getMapVerInfo() {
        return mMapVerInfo;
    }

    public static void updateMapInfo(Object ver) {

        if (null != ver) {
            // A manifest overwrites every field without checks and also sets the offline version.
            if (ver instanceof HPOSALDefine.HPManifestInfo) {
                HPOSALDefine.HPManifestInfo manifest = (HPOSALDefine.HPManifestInfo) ver;
                mMapVerInfo.version = manifest.getMapVersion2();
                mMapVerInfo.isbn = manifest.getISBN();
                mMapVerInfo.check = manifest.getCheckVersion();
                mMapVerInfo.product = manifest.getProduction();
                mMapVerInfo.publish = manifest.getPublish();
                mOfMapVer = mMapVerInfo.version;
            }
            else if (ver instanceof CldSapKUpdateParm.CldVersionInfo) {
                CldSapKUpdateParm.CldVersionInfo vi = (CldSapKUpdateParm.CldVersionInfo) ver;
                // Online version fields fill the record only while no district data is mounted,
                // and only non-empty values replace existing ones.
                if (!CldMapMgrUtil.isDistrictFileExist()) {
                    String tmp = vi.getVer();
                    if (!TextUtils.isEmpty(tmp))
                        mMapVerInfo.version = tmp;

                    tmp = vi.getIsbn();
                    if (!TextUtils.isEmpty(tmp))
                        mMapVerInfo.isbn = tmp;

                    tmp = vi.getCheck();
                    if (!TextUtils.isEmpty(tmp))
                        mMapVerInfo.check = tmp;

                    tmp = vi.getProduct();
                    if (!TextUtils.isEmpty(tmp))
                        mMapVerInfo.product = tmp;

                    tmp = vi.getPublish();
                    if (!TextUtils.isEmpty(tmp))
                        mMapVerInfo.publish = tmp;
                }
                // The online version is also stored in settings so getOnlineMapver can read it
                // back when the static field is empty.
                String olver = vi.getOnlinever();
                if (!TextUtils.isEmpty(olver)) {
                    mOlMapVer = olver;
                    CldSetting.put("ONLINE_MAP_VERSION", olver);
                }
            }
        }
    }

    /**
     * Slot 0 holds the count of recorded district ids, or -1 when full data is mounted; null until
     * loadData records any.
     */
    private static int[] mLoadMap = null;

    public static boolean isInstalled(int id) {
        if (null != mLoadMap) {
            int num = mLoadMap[0];
            if (-1 == num) {
                return true;
            }
            // Only slots 1 to count are checked; the array can be longer, because unmounted packs
            // and packs without "m_" take no slot.
            for (int i = 1; i < num + 1; i++) {
                if (id == mLoadMap[i])
                    return true;
            }
        }
        return false;
    }

    public static void saveMapVer2File(String ver) {
        // Only a 16-character version is written; the old file is deleted first and the new one
        // written with append false.
        if (!TextUtils.isEmpty(ver) && ver.length() == 16) {
            String fileName = CldNvBaseEnv.getAppPath() + "/mapver.cld";
            CldFile.delete(fileName);
            CldLog.logToFile(fileName, ver, false);
        }
    }

    private static String mOlMapVer;
    private static String mOfMapVer;

    public static String getOnlineMapver() {
        if (TextUtils.isEmpty(mOlMapVer)) {
            // Falls back to the stored setting, then to the offline record's version, and caches
            // the result, which can still be null.
            mOlMapVer = CldSetting.getString("ONLINE_MAP_VERSION", mMapVerInfo.version);
        }
        return mOlMapVer;
    }

    public static String getOfflineMapver() {
        return mOfMapVer;
    }

    public static String getAutoMapver() {
        // The offline version applies while district data is mounted, otherwise the online one.
        return CldMapMgrUtil.isDistrictFileExist() ? mOfMapVer : getOnlineMapver();
    }
}
