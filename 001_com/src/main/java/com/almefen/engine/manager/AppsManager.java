/*
 * Builds one string of Chinese name fragments from the labels of launcher activities, skipping
 * packages on an ignore list. The constructor chooses the ignore list once. getAppNames then asks
 * the PackageManager for every activity that answers MAIN with category LAUNCHER and drops
 * packages that isIgnorePackageName rejects. getChString splits each remaining label, and
 * fragments longer than one character are joined with "\n|".
 */
package com.almefen.engine.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppsManager {
        
	private final String TAG = "VoiceAppsManager";
    private Context mContext;
    //应用程序屏蔽列表
    private final String IGNORE_PACKAGE[] = {"com.cardroid.robot",
            "com.cardroid.voice",
            "com.cardroid.traffic.service",
            "com.google.android.voicesearch",
            "com.iflytek.speechcloud",
            "com.cardroid.carhome",
            "com.eee168.home",
            "com.eee168.home2",
            "com.cardroid.carhome.theme",
            "android",
            "com.eee168.carwidget",
            "com.cardroid.weather",
            "com.android.systemui"
            };
    
    private final String IGNORE_PACKAGE_HC_7_1[] = {"com.cardroid.robot",
        "com.cardroid.voice",
        "com.cardroid.traffic.service",
        "com.google.android.voicesearch",
        "com.iflytek.speechcloud",
        "com.cardroid.carhome",
        "com.eee168.home",
        "com.eee168.home2",
        "com.cardroid.carhome.theme",
        "android",
        "com.eee168.carwidget",
        "com.cardroid.weather",
        "com.android.systemui",
        "com.cardroid.fmradio",
        "com.cardroid.auxin"
        };
    
    /**
     * Ignore list read by isIgnorePackageName; the constructor fills it through setIgnorePackage,
     * which assigns IGNORE_PACKAGE.
     */
    private String mIgnorePackage[];
    public AppsManager(Context context) {
        mContext = context;
        setIgnorePackage();
    }
    
    private void setIgnorePackage() {
        mIgnorePackage = IGNORE_PACKAGE;
    }
    
    public String getAppNames() {
        StringBuilder names = new StringBuilder();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
        
        final int count = appList.size();
        for(int i=0; i<count; i++) {
            
            ResolveInfo appInfo = appList.get(i);
            String appName = (String) appInfo.loadLabel(packageManager);
            String packageName = appInfo.activityInfo.applicationInfo.packageName;
            
            if(!isIgnorePackageName(packageName)) {

                String chString[] = getChString(appName);
                int len = chString.length;
                
                for(int j=0; j<len; j++) {
                    // Skips the empty pieces that split leaves between adjacent separators, and
                    // single characters; an empty label yields [""] and adds nothing.
                    if((chString[j] != null)&&(chString[j].length() > 1)) {
                        // Every kept fragment is followed by "\n|", so labels giving "地图" and "音乐"
                        // build "地图\n|音乐\n|".
                        names.append(chString[j]).append("\n").append("|");
                    }
                }
            }
        }
        
        // Drops only the final "|", so "地图\n|音乐\n|" becomes "地图\n|音乐\n"; when nothing was kept the
        // builder is empty and stays empty.
        if (names.length() > 1) {
            names.deleteCharAt(names.length() - 1);
        }
        
        return names.toString();
    }
    
    /**
     * "QQ音乐 HD" loses its letters and becomes "音乐 ", which trims to ["音乐"]; "高德·地图2" becomes
     * "高德·地图", then "高德 地图", then ["高德","地图"].
     */
    public String[] getChString (String string) {  
        //  删除字母和数字，其余非汉字字符替换为空格后按空格拆分
        String temp = string.replaceAll("[a-zA-Z0-9]", "");
        temp = temp.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", " ");
        temp = temp.trim();
        return temp.split(" ");
    }
    
    /**
     * A null or empty package name counts as ignored, so such entries are skipped; other names are
     * matched case-insensitively against the list.
     */
    private boolean isIgnorePackageName(String packageName) {
        if((packageName != null) && !packageName.equals("")) {
            for(String pgkName:mIgnorePackage) {
                if(packageName.equalsIgnoreCase(pgkName)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

}
