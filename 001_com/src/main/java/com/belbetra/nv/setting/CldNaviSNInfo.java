/*
 * Stores a license string together with the device ID and project version as one JSON record,
 * written both to CldSetting and to a file in the app directory, and reads that record back. Both
 * methods lock on the same string constant, so within this process a read never overlaps a write.
 * Reading prefers the file and falls back to the setting. When neither gives a record, it returns
 * one with all three fields empty, never null.
 */
package com.belbetra.nv.setting;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class CldNaviSNInfo {
    
    /**
     * A string literal is interned, so any other code that locks on an equal literal shares this
     * lock.
     */
    static final String StrSyncLock = "CldNaviSNInfo.SyncLock";
    static final String strLastNaviSNInfoFileName = "NaviSNInfo.cld";
    
    /**
     * Gson uses these field names as JSON keys. Renaming a field changes the stored format, and
     * records already saved would no longer map onto it.
     */
    public static class CldSNInfo {
        public String strProjectStr;
        public String strDeviceID;
        public String strLicense;
        
        public CldSNInfo(String pProjectStr, String pDeviceID, String pLicense) {
            strProjectStr = pProjectStr;
            strDeviceID = pDeviceID;
            strLicense = pLicense;
        }
    }
    
    public static void saveNaviSNInfo(String pLicense) {
        synchronized (StrSyncLock) {
            String strNaviPath = CldNvBaseEnv.getAppPath();
            // A null or empty license does nothing, which keeps any earlier saved record.
            if (!TextUtils.isEmpty(pLicense)) {
                String strDeviceID = OsalAPI.getDeviceID();
                String strProjectStr = OsalAPI.projectVer();
                String strJsonSNInfo = "";
                CldSNInfo cldSNInfo = new CldSNInfo(strProjectStr, strDeviceID, pLicense);
                // If serialization fails, strJsonSNInfo stays empty and the check below skips both
                // writes.
                try {
                    Gson gson = new Gson();
                    strJsonSNInfo = gson.toJson(cldSNInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(strJsonSNInfo)) {
                    // 同时保存到Setting和文件中
                    CldSetting.put("CLD_LICENSE_SUCC_SN_INFO", strJsonSNInfo);
                    // The setting copy is written even when the app path is empty; the file is
                    // written only when a path exists.
                    if (!TextUtils.isEmpty(strNaviPath)) {
                        File file = new File(strNaviPath, strLastNaviSNInfoFileName);
                        BufferedWriter writer;
                        try {
                            if(!file.exists()) {
                                 file.createNewFile();
                            }
                            // FileWriter truncates the file, so it holds only the latest record.
                            // If writing fails, the error is printed and the setting copy still
                            // stands.
                            writer = new BufferedWriter(new FileWriter(file));
                            writer.write(strJsonSNInfo);
                            writer.close(); 
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static CldSNInfo getNaviSNInfo() {
        synchronized (StrSyncLock) {
            boolean bSucc = false;
            // This empty-field default is what callers get when no source can be read.
            CldSNInfo retSNInfo = new CldSNInfo("", "", "");
            String strNaviPath = CldNvBaseEnv.getAppPath();
            String strStyle = "";
            if (!TextUtils.isEmpty(strNaviPath)) {
                File file = new File(strNaviPath, strLastNaviSNInfoFileName);
                BufferedReader reader;
                if (file != null && file.exists()) {
                    try {
                        reader = new BufferedReader(new FileReader(file));
                        String tempString = null;
                        // Lines are joined without separators, which keeps single-line JSON from
                        // toJson intact.
                        while ((tempString = reader.readLine()) != null) {
                            strStyle = strStyle + tempString;
                        }
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(strStyle)) {
                    try {
                        Gson gson = new Gson();
                        // A parse failure or a null result leaves bSucc false, which triggers the
                        // fallback below.
                        CldSNInfo tempSNInfo = gson.fromJson(strStyle, CldSNInfo.class);
                        if (tempSNInfo != null) {
                            retSNInfo = tempSNInfo;
                            bSucc = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //若未读到，再去Setting中读取出来
            if (!bSucc) {
                // The fallback also runs when the app path is empty. If it fails too, the
                // empty-field default is returned.
                strStyle = CldSetting.getString("CLD_LICENSE_SUCC_SN_INFO");
                if (!TextUtils.isEmpty(strStyle)) {
                    try {
                        Gson gson = new Gson();
                        CldSNInfo tempSNInfo = gson.fromJson(strStyle, CldSNInfo.class);
                        if (tempSNInfo != null) {
                            retSNInfo = tempSNInfo;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return retSNInfo;
        }
    }    
}
