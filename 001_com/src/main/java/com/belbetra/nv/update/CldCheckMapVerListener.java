/*
 * Handles the server's map version reply on a CldTask worker in a fixed order. It reconciles the
 * map version and its cached copy, refreshes the TMC cache version, and sets an online param when
 * an online version exists, then may fetch a symbol file. handleVersion rewrites the server
 * version against the stored maximum supported data version and passes it to CldMapLoader and
 * CnvMapMgr. When that version is newer, handleMapList downloads, self-checks and installs a new
 * map list. Downloads run synchronously into the app download path and move into the app path only
 * after a check passes.
 */
package com.belbetra.nv.update;

import android.content.Intent;
import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldDirectory;
import com.belbetra.file.CldFile;
import com.belbetra.kclan.download.CldDownloader;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKRtinforAPI;
import com.belbetra.ols.api.CldKUpdateAPI;
import com.belbetra.ols.bll.CldBllKRtinfor;
import com.belbetra.ols.sap.bean.CldSapKUpdateParm;
import com.belbetra.setting.CldSetting;
import com.belbetra.typecode.CldTypeCode;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldSerializer;
import com.belbetra.utils.CldTask;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;

public class CldCheckMapVerListener implements
        CldKUpdateAPI.ICldKCheckMapVerListener {

    @Override
    public void onGetVersionResult(int error) {

        // The error code is ignored, and all work, including the synchronous downloads below, runs
        // off the calling thread; any exception ends the run and is only printed.
        CldTask.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // process the map version info from the server
                    handleVersion();

                    // 查询并设置TMC的缓存版本
                    handleTmcCache();
                    String olver = CldKUpdateAPI.getInstance().getMapVerInfo().getOnlinever();
                    
                    // Only a non-empty online version sets this param, so a reply without one
                    // leaves it as it was.
                    if (!TextUtils.isEmpty(olver)) {
                        HPDefine.HPLongResult pParams = new HPDefine.HPLongResult();
                        pParams.setData(1);
                        CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(3, pParams);
                    }
                    
                    // Runs last, so a symbol download never delays the version and TMC cache
                    // updates.
                    handleSymbol();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }   

    private void handleVersion() {
        CldSapKUpdateParm.CldVersionInfo ver = CldKUpdateAPI.getInstance().getMapVerInfo();
        String mapver = ver.getVer();
        // Server versions must be exactly 16 characters, because the substring offsets below read
        // up to index 16.
        if (TextUtils.isEmpty(mapver) || mapver.length()!=16) {
            CldLog.e("map version error !!:"+mapver);
        } else {
            String olver = ver.getOnlinever();
            if (!TextUtils.isEmpty(olver)) {
                updateCachedVer(olver);
            }
            // 按最大支持数据版本修正地图版本号
            String maxSupportData = CldSetting.getString(CldOemUpgradeOnlineAPI.MAX_DATA_VERSION_NO);
            
            // With no stored maximum, the server version is passed on unchanged, and no map list,
            // patch or download-task handling runs.
            if(TextUtils.isEmpty(maxSupportData)){
                CldLog.e("map version error !!:"+mapver);
                
                CldMapLoader.updateMapInfo(ver);
            }else {
                // Keeps positions 3-6 and 11-15 of the server version and fills positions 0-2 and
                // 7 onward from the maximum; e.g. mapver AAABBBBCCCCDDDDD with maximum XXXYYYY
                // gives XXXBBBBYYYYDDDDD, which stays 16 long only when the maximum has 7
                // characters.
                String strNewMapVer = maxSupportData.substring(0, 3) + mapver.substring(3, 7) + maxSupportData.substring(3) + mapver.substring(11);
                mapver = strNewMapVer;
                ver.setVer(strNewMapVer);
                
                CldMapLoader.updateMapInfo(ver);
            
                String patver = ver.getPatchMap();
                String spver = ver.getPatchSp();
                // The short version is characters 0-2 plus 7-10, e.g. XXXYYYY from the example
                // above; lower-cased, it names both the patch and the map list folder.
                String shortv = mapver.substring(0, 3)+mapver.substring(7, 11);            
                
                // A patch published for a different short version is ignored by treating its patch
                // level as 0.
                if (TextUtils.isEmpty(patver) || !shortv.equals(patver)) {
                    spver = "0";
                }
                
                CldNaviUtil.parseInt(spver);
                
                CldMapMgrUtil.getSpCode();
                int remote_sp = 0;
                int local_sp = 0;
                // If a base patch already exists locally, the new version is registered with
                // CnvMapMgr straight away.
                if (CldMapLoader.isBasePatchExist(shortv.toLowerCase(), remote_sp)) {
                    local_sp = remote_sp;
                    CnvMapMgr.getInstance().setNewMapVersion(mapver, remote_sp, 0);
                }
                CldLog.i("map:"+mapver+",patver:"+patver+",rmote sp:"+remote_sp+",local sp:"+local_sp);
                remote_sp = 0;

                boolean bRet = false;
                int updateFlags = 0;
                //比较当前的地图版本，若不需更新列表，且存在sp，则下载sp
                int verCmp = CldMapMgrUtil.compareWithCurrentMapver(mapver);
                CldLog.i("verCmp: " + verCmp);
                if (verCmp > 0) {
                    updateFlags = 1;
                    bRet = handleMapList(shortv.toLowerCase());
                    if (!bRet) {
                        updateFlags = 0;
                    }
                } else if (verCmp < 0) {
                    // When the server version is older it is still registered, with the local
                    // patch level and no update flags.
                    remote_sp = 0;
                    CnvMapMgr.getInstance().setNewMapVersion(mapver, local_sp, 0);
                }   
              //地图版本一致，或者更新列表成功，且需要更新sp
                if (local_sp<0 || (updateFlags==1 && remote_sp>0)) {
                    updateFlags |=2;
                    String url = CnvMapMgr.getInstance().getPatchListUrl(shortv.toLowerCase(), remote_sp);
                    String target = CldNvBaseEnv.getAppPath();
                    CldFileDownloader dl = new CldFileDownloader();
                    dl.downloadFileSync(url, target, false, null);
                    CldLog.i("sp file: " + url + ", target:" + target);
                }
                // Any set flag means new data arrived: the offline-new flag is raised, CnvMapMgr
                // gets the installed list version with the flags, and the online version is stored
                // under ONLINE_MAP_VERSION.
                if (updateFlags > 0) {
                    CldMapMgrUtil.setNewOffLineMapVer(true);
                    String strMapListVer = CnvMapMgr.getInstance().getMapListVer();
                    CnvMapMgr.getInstance().setNewMapVersion(strMapListVer, remote_sp, updateFlags);
                    CldSetting.put("ONLINE_MAP_VERSION", olver);
                }
                // The current map version becomes the online version on every pass through this
                // branch, even when nothing was downloaded.
                CldMapMgrUtil.setCurrentMapVer(olver);

                // Tells receivers of CnvMapMgr_has_newDownTask that download tasks are pending.
                if (CnvMapMgr.getInstance().hasNewTask()) {
                    CldNvBaseEnv.getAppContext().sendBroadcast(
                            new Intent(
                                    "CnvMapMgr_has_newDownTask"));
                }
            }
        }
   
    }

    /**
     * Compares the online version with the cached OLMAPVER entry; when the cache is empty or
     * differs, two online params are cleared first, and the new version is written back in both
     * cases.
     */
    void updateCachedVer(String strVer) {
        
        HPCommonAPI commonapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        HPCommonAPI.HPCachedVersion version = new HPCommonAPI.HPCachedVersion();
        version.setKey("OLMAPVER");
        commonapi.getVersion(3, version);
        String cacheVer = version.getVersion();
        
        if (TextUtils.isEmpty(cacheVer) || !cacheVer.equals(strVer)) {
            String intVer = Integer.toHexString(CldAppUtilJni.getIntVersion());
            commonapi.setOnlineParams(1, null);
            commonapi.setOnlineParams(4, null);
            CldLog.w("checkOnlineMapVerion clear cache!!! app ver: "
                    + CldNvBaseEnv.getAppVersion() + "(" + intVer + ")"
                    + ", map ver: " + CldMapMgrUtil.getCurrentMapVer());  
        }
        version.setVersion(strVer);
        commonapi.setOnlineParams(7, version);
    }

    private void handleTmcCache() { 
        // Checks the real-time info version first so that getKrtiVersion returns the fresh value;
        // the cache compare-and-store then uses the TMC_DATA key, clears only one param, and does
        // nothing when the version is empty.
        CldBllKRtinfor.getInstance().checkKrtiVersion();
        
        String tmcVer = CldKRtinforAPI.getInstance().getKrtiVersion();
        CldLog.i("handleTmcCache get online rc version: " + tmcVer);
        if (!TextUtils.isEmpty(tmcVer)) {

            HPCommonAPI commonapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
            HPCommonAPI.HPCachedVersion version = new HPCommonAPI.HPCachedVersion();
            version.setKey("TMC_DATA");
            commonapi.getVersion(3,
                    version);
            String cacheVer = version.getVersion();

            if (TextUtils.isEmpty(cacheVer) || !cacheVer.equals(tmcVer)) {
                String intVer = Integer.toHexString(CldAppUtilJni.getIntVersion());
                commonapi.setOnlineParams(4, null);
                CldLog.w("handleTmcCache clear cache!!! app ver: "
                        + CldNvBaseEnv.getAppVersion() + "("+intVer+")" + ", rc ver: " + tmcVer);
            }
            version.setVersion(tmcVer);
            commonapi.setOnlineParams(7, version);
        }
    }
    
    private void handleSymbol() {
        // Symbol sync needs both a Wi-Fi connection and the isSynSymbol setting; otherwise it is
        // skipped for this check.
        if (CldPhoneNet.isWifiConnected() && CldConfig.getIns().isSynSymbol()) {
            CldSapKUpdateParm.CldVersionInfo ver = CldKUpdateAPI.getInstance().getMapVerInfo();
            String expver = ver.getSymbolVer();
            String expmd5 = ver.getSymbolMd5();
            
            CldLog.i(expver + ", md5:" + expmd5);    
            
            if (!TextUtils.isEmpty(expver) && !TextUtils.isEmpty(expmd5)) {
                String exver = "";
                boolean bUpdate = false;
                // Commas are stripped and the last three characters split off as the flag, e.g.
                // ABCD,XYZ becomes ABCDXYZ, flag XYZ and version ABCD; strings of four characters
                // or fewer never update.
                expver = expver.trim().replace(",", "");
                if (expver.length() > 4) {
                    exver = expver.substring(expver.length()-3);
                    expver = expver.replace(exver, "");
                    CldLog.i("expver: " + expver + "[" + exver + "]");
                    bUpdate = isSymbolUpdate(expver, exver);
                }
                
                if (bUpdate) {
                    String url = "http://download.mapvendor.example/data/" + expver + "/symbol.ndz";
                    String target = CldNvBaseEnv.getAppDownloadFilePath();
                    CldFileDownloader dl = new CldFileDownloader();
                    CldLog.i("symbol file: " + url + ", target:" + target);
                    dl.downloadFileSync(url, target, false, null);
                    String fileName = target + "/symbol.ndz";
                    String md5 = CldAlg.getMd5(fileName);
                    // The file is moved to symbol.ndz_new in the app path only when its MD5
                    // matches the expected value, ignoring case; on a mismatch the download stays
                    // where it is.
                    if (expmd5.equalsIgnoreCase(md5)) {
                        target = CldNvBaseEnv.getAppPath() + "/symbol.ndz_new";
                        CldFile.rename(fileName, target);
                    } else {
                        CldLog.e("symbol download fail!, md5: " 
                                + md5 + ", expmd5: " + expmd5);
                    }
                }
            }
        }
    }

    /**
     * Returns false when any input is empty, when the local symbol version already contains ver,
     * when the flag is not three characters, or when the local prefix of ver's length sorts after
     * ver; flag 000 always returns true.
     */
    private boolean isSymbolUpdate(String ver, String verFlag) {
        boolean needUpdate = false;
        String localVer = CldTypeCode.getSymbolVersion();   
        if (TextUtils.isEmpty(localVer) || TextUtils.isEmpty(ver)
                || TextUtils.isEmpty(verFlag)) {
        } else if (localVer.contains(ver)) {
        } else if (verFlag.length() != 3) {
        } else if (localVer.substring(0, ver.length()).compareTo(ver) > 0) {
        } else if (verFlag.equals("000")) {
            needUpdate = true;
        } else {
            String mapVer = CldMapMgrUtil.getCurrentMapVer();
            
            // The char codes of flag positions 1-2 and of current map version positions 9-10 are
            // combined the same way (first times 36 plus second), and the update happens only when
            // the map's value is larger.
            int olver = verFlag.charAt(1) * 36 + verFlag.charAt(2);
            int mpver = mapVer.charAt(9) * 36 + mapVer.charAt(10);
            
            if (mpver > olver) {
                needUpdate = true;
            };
        }
        return needUpdate;
    }

    /**
     * Synchronized so that two version replies cannot replace and reload the map list at the same
     * time.
     */
    public synchronized boolean handleMapList(String shortVer) {
        boolean reloaded = false;
        CldKUpdateAPI.getInstance().getMapVerInfo().getVer();
        String cmpVer = CnvMapMgr.getInstance().getMapListVer();
        // Downloads only when no list version is installed or shortVer compares as newer (result
        // 1); otherwise returns false and leaves all files alone.
        if (TextUtils.isEmpty(cmpVer)
                || 1 == CldMapMgrUtil.compareMapver(shortVer, cmpVer)) {
            String url = "http://download.mapvendor.example/data/" + shortVer
                    + "/MDMAPLST.CLD";
            String target = CldNvBaseEnv.getAppDownloadFilePath();
            CldFileDownloader dl = new CldFileDownloader();
            CldLog.i("map list file: " + url + ", target:" + target);
            dl.downloadFileSync(url, target, false, null);
            String fileName = target + "/MDMAPLST.CLD";
            // The downloaded list replaces the installed one only when selfCheck returns 1.
            int ret = CnvMapMgr.getInstance().selfCheck(fileName);
            if (1 == ret) {
                target = CldNvBaseEnv.getAppPath() + "/MDMAPLST.CLD";
                // The header value is read before and after the rename. If it changes, downloads
                // stop, the manager is uninitialized, its MAPMGR files and the download folder are
                // removed, and it is reinitialized with the current map version.
                int oldMapListSize = getMaplistSize();
                CldFile.rename(fileName, target);
                int newMapListSize = getMaplistSize();
                if (oldMapListSize != newMapListSize) {
                    CldDownloader.getInstance().stop();
                    CnvMapMgr.getInstance().uninitMapMgr();
                    CldFile.delete(CldNvBaseEnv.getAppPath()+"/MAPMGR.CLD.BAK");
                    CldFile.delete(CldNvBaseEnv.getAppPath()+"/MAPMGR.CLD");
                    CldDirectory.removeDir(CldNvBaseEnv.getAppDownloadFilePath());
                    String curMapVer = CldMapMgrUtil.getCurrentMapVer();
                    CnvMapMgr.getInstance().initMapMgr(curMapVer, 0);
                }
                // A reload result of 0 counts as success and is the only path on which this method
                // returns true.
                if (CnvMapMgr.getInstance().reloadMaplist() == 0) {
                    reloaded = true;
                } 
            } else {
                CldLog.e("map list download fail!, selt check fail!");
            }
        }            
        return reloaded;
    }

    /**
     * Reads the first 20 bytes of the installed list and returns the int at offset 16, or 0 when
     * the read returns -1.
     */
    private int getMaplistSize() {
        String target = CldNvBaseEnv.getAppPath() + "/MDMAPLST.CLD";
        int buf_size = 20;
        byte[] buffer = new byte[buf_size];
        int ret = CldFile.read(target, buffer, buf_size);
        int mapListSize = 0;
        if (-1 != ret) {
            mapListSize = CldSerializer.bytesToInt(buffer, 16);
        } 
        return mapListSize;
    }
}
