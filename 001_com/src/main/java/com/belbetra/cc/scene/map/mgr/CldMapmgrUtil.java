/*
 * Static helpers for the map download screens: they turn byte and kilobyte counts, percentages and
 * remaining-time estimates into display strings, read map status and download tasks from the
 * CnvMapMgr singleton, classify the active network, and open modes through HFModesManager. Most
 * methods keep no state of their own. The only shared state is the static flags isCreatedD2 and
 * hasDataDownloaded, which callers set and read from any screen. enterDownMap stores the return
 * mode under RETURN_MODE_NAME, and getIntentExtra reads it back from that same key.
 */
package com.belbetra.cc.scene.map.mgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeLookMap;
import com.belbetra.kclan.download.CldDownloader;
import com.belbetra.kclan.download.CnvDownFileInfo;
import com.belbetra.mapmgr.CnvMapDLTaskInfo;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;

import java.text.DecimalFormat;

public class CldMapmgrUtil {

    public static boolean isCreatedD2 = false;

    /**
     * These codes match what aboutNetwork returns: 1 and 0 are the values Android's
     * NetworkInfo.getType() gives for Wi-Fi and mobile, and -1 is returned when no usable network
     * exists.
     */
    public final static int WIFI_NET = 1;
    public final static int NONETWORK = -1;
    public final static int MOBILE_NET = 0;
    public final static String RETURN_MODE_NAME = "return_mode_name";
    public final static String DLSERVICEACTION = "com.belbetra.cc.mapdownload";

    //设置地图升级完成标识
    public static final String KEY_MAP_DOWN_FLAG = "key_map_down_flag";

    public final static int MAX_DL_NUM = 50;
    /**
     * Kept only in this static field, so the value is shared by every caller in the process until
     * setHasDataDownloaded changes it.
     */
    private static boolean hasDataDownloaded = false;

    /**
     * A size of zero gives an empty string instead of "()", so callers can append the result
     * without checking the size first.
     */
    public static String byteToMBOrGBWithParentheses(long size){
        if(0 == size){
            return "";
        }
        return "(" + byteEXChangeMBOrGB(size) + ")";
    }
    /**
     * The input is in bytes and is divided by 1024 twice to get megabytes. For example, 1,572,864
     * bytes is 1.5 MB, so it takes the last branch and is shown with one decimal place.
     */
    public static String byteEXChangeMBOrGB(long size){
        double fileSize = (double) size /1024/1024;
        String fileSizeString = "";
        // Above 1000 MB the value is shown in gigabytes instead, so a 2,147,483,648-byte file
        // (2048 MB) is displayed as about 2 GB.
        if(fileSize > 1000){
            fileSize = (double) size /1024/1024/1024;
            DecimalFormat df = new DecimalFormat(".##");
            fileSizeString = df.format(fileSize) + "GB";
        }else if(fileSize < 0.999999) {
            DecimalFormat df = new DecimalFormat("#.#");
            fileSizeString = df.format(fileSize) + "MB";
        }else{
            DecimalFormat df = new DecimalFormat(".#");
            fileSizeString = df.format(fileSize) + "MB";
        }
        return fileSizeString;
    }

    /**
     * Same thresholds as byteEXChangeMBOrGB, but the input is in kilobytes, so one division by
     * 1024 gives megabytes. The result is always wrapped in parentheses.
     */
    public static String kbEXChangeMBOrGB(long size){
        String fileSizeString = "";
        // Zero returns a fixed "(0MB)" and does not go through any DecimalFormat branch.
        if(0 == size){
            return "(0" + "MB)";
        }else{
            double fileSize = (double) size /1024;
            // For example, 2,097,152 KB is 2048 MB, which is over 1000, so it is divided again and
            // shown as 2 GB.
            if(fileSize > 1000){
                fileSize = (double) size /1024/1024;
                DecimalFormat df = new DecimalFormat(".##");
                fileSizeString = "("+ df.format(fileSize) + "GB)";
            }else if(fileSize < 0.999999) {
                DecimalFormat df = new DecimalFormat("#.#");
                fileSizeString = "("+ df.format(fileSize) + "MB)";
            }else{
                DecimalFormat df = new DecimalFormat(".#");
                fileSizeString = "("+ df.format(fileSize) + "MB)";
            }
        }

        return fileSizeString;
    }
    /**
     * String.format uses the default locale and rounds to one decimal. 12.0 becomes "12.0", the
     * ".0" is stripped and the result is "12%", while 12.5 stays "12.5%".
     */
    public static String formatPressent(float size){
        String persent = String.format("%.1f", size);
        if(persent.endsWith(".0")){
            persent = persent.replace(".0", "");
        }
        return persent + "%";
    }

    /**
     * CnvMapMgr fills the newly created CnvMapInfo in place. An unknown map number still returns
     * an object, with whatever default values getMapInfo leaves in it.
     */
    public static CnvMapInfo getMapInfo(String mapNo) {
        CnvMapInfo cnvMapInfo = new CnvMapInfo();
        CnvMapMgr.getInstance().getMapInfo(mapNo, cnvMapInfo);
        return cnvMapInfo;
    }

    /**
     * 地图数据版本，用于跟在城市名和大小后面显示；无版本时为空串
     * @param mapNo 地图编号
     */
    public static String getDataVer(String mapNo) {
        String ver = getMapInfo(mapNo).Version;
        return TextUtils.isEmpty(ver) ? "" : " " + ver;
    }

    /**
     * 获得地图的下载状态
     * @param mapNo  地图编号
     * @return 地图下载状态
     */
    public static int getMapDownState(String mapNo) {
        //获得地图的信息
        CnvMapInfo cnvMapInfo = new CnvMapInfo();
        CnvMapMgr.getInstance().getMapInfo(mapNo, cnvMapInfo);
        //获得地图的状态
        return cnvMapInfo.Status;
    }

    /**
     * 获得网络的类型
     * @param context
     * @return -1：无网络   0：移动网络   1：WIFI网络
     */
    public static int aboutNetwork(Context context){

        // The default is NONETWORK, so a null context or no active network both give -1 without
        // reading the connection type.
        int isConnect = NONETWORK;
        if(isNetworkConnected(context)){
            isConnect = getConnectedType(context);
        }
        return isConnect;
    }

    /**
     * 获得网络连接是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active. That case falls through
            // to false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获得网络类型
     * @param context
     * @return 0:移动网络 ;1:WIFI网络,-1没有网络
     */
    public static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                // Returns Android's raw type constant, so a network that is neither Wi-Fi nor
                // mobile gives its own constant, not 0 or 1.
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }

    /**
     * 查询传入地图的子地图中是否有下载任务
     * @param strMapNo
     * @return true:有  false:没有
     */
    public static boolean checkIsChildByNo(String strMapNo) {

        // Loops over the children by index and returns true at the first child whose task lookup
        // returns 0. A map with no children returns false.
        int numChild = CnvMapMgr.getInstance().getChildMapNum(strMapNo);
        for (int i = 0; i < numChild; i++) {
            // 根据顺序获得子地图的信息
            CnvMapInfo out_MapInfo = new CnvMapInfo();
            CnvMapMgr.getInstance().getChildMapByIdx(strMapNo, i, out_MapInfo);
            CnvMapDLTaskInfo out_mapDLTaskInfo = new CnvMapDLTaskInfo();
            int nRet = CnvMapMgr.getInstance().getMapDLTaskByNo(out_MapInfo.DistNo, out_mapDLTaskInfo);
            if(nRet == 0){
                return true;
            }
        }

        return false;
    }

    /**
     * 停止所有的任务下载线程
     * @param service
     */
    public static void exitOperation(final CldMapDownLoadService service) {
        // A null service does nothing. The try covers only the hand-off to CldTask; the three stop
        // calls run later on CldTask's thread, in this order: stop the map tasks, cancel the
        // notification, then stop the downloader.
        if(service != null) {
            try {
                CldTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        service.stopAllMapDLTask(true);
                        service.canelNotification();
                        CldDownloader.getInstance().stop();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 是否有新版本
     * @return
     */
    public static boolean hasUpdate() {
        return CnvMapMgr.getInstance().hasNewTask() ;
    }

    /**
     * 根据地图编号获得地图的状态
     * @param strMapNo
     * @return -1、0 或 1
     */
    public static int getMapStatusByNo(String strMapNo){
        CnvMapInfo cnvMapInfo = getMapInfo(strMapNo);
        // Reduces the raw status to three values: 1 gives 0, 128 or 256 gives 1, and every other
        // status gives -1.
        switch (cnvMapInfo.Status) {
            case 1:
                return 0;
            case 128:
            case 256:
                return 1;
        }
        return -1;
    }

    /**
     * 跳转到网络设置界面
     * @param activity
     */
    public static void setNetWork(Context activity){
        Intent intent = null;
        //判断手机系统的版本  即API大于10 就是3.0或以上版本
        if(Build.VERSION.SDK_INT>10){
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        }else{
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        activity.startActivity(intent);
    }

    /**
     * 进入地图更新
     */
    public static void enterDownMap(int from, String returnModeName) {
        // The Intent carries only the return mode name, under RETURN_MODE_NAME, so that the mode
        // it creates can pass it to getIntentExtra. The from argument is not put into the intent.
        Intent intent = new Intent();
        intent.putExtra(RETURN_MODE_NAME, returnModeName);
        HFModesManager.createMode(intent);
    }

    /**
     *
     * @param intent
     * @return 返回的模式名称
     */
    public static String getIntentExtra(Intent intent){
        String mode = null;
        if(intent != null){
            mode = intent.getStringExtra(RETURN_MODE_NAME);
        } 
        return mode;
    }

    /**
     * An empty or null code does nothing. Otherwise the code picks a zoom scale, looks up the city
     * point for the code, and opens CldModeLookMap centred on it.
     */
    public static void lookMap(String distNo) {
        if(!TextUtils.isEmpty(distNo)){
            Intent intent = null;
            int scale = 0;
            // Trimmed before both the comparisons and the Integer parse. A code that is not a
            // decimal integer after trimming makes new Integer throw NumberFormatException.
            distNo = distNo.trim();
            // "-1" and "0" are replaced by the fixed code "620500" at scale 15. Codes ending in
            // "0000", except the four listed, get 12: for example "440000" gives 12, while
            // "440100" falls to 9.
            if ("-1".equals(distNo) || "0".equals(distNo)) {
                scale = 15;
                distNo = "620500";
            } else if (distNo.endsWith("0000") && !distNo.equals("10000") && !distNo.equals("20000")
                    && !distNo.equals("30000") && !distNo.equals("40000")) {
                scale = 12;
            } else {
                scale = 9;
            }
            HPDefine.HPWPoint p = CldPositonInfos.getCityPoint(new Integer(distNo));
            intent = new Intent(HFModesManager.getCurrentContext(), CldModeLookMap.class);
            // The X and Y of the city point are packed into a two-element long array under
            // "CenterPoint"; the chosen scale goes under "ScaleIndex".
            long[] point = new long[2];
            point[0] = p.getX();
            point[1] = p.getY();
            intent.putExtra("CenterPoint", point);
            intent.putExtra("ScaleIndex", scale);
            HFModesManager.createMode(intent);
        }
    }


    /**
     * 当前是否有地图在下载
     * @return
     */
    public static boolean isDownloadingMap() {
        CnvDownFileInfo downFileInfo = new CnvDownFileInfo();

        // Any non-null task number for slot 0 counts as a download in progress, whatever its
        // state.
        String downingTaskNo = CnvMapMgr.getInstance().getCurDownFile(0, downFileInfo);
        if ( downingTaskNo != null) {
            return true;
        }
        return false;
    }


    /**
     * 弹出 导航下退出<br>框
     *
     * @param mFragment
     *
     */
    public static void mapDownNaviExitTips(HMIModuleFragment mFragment, final BaseCommonDialog.PromptDialogListener listener) {
        final Resources resources = mFragment.getResources();
        final String title = resources.getString(R.string.map_down_navi_exit_title);
        final String content = resources.getString(R.string.map_down_navi_exit_msg);
        final String sure = resources.getString(R.string.sure);
        final String cancle = resources.getString(R.string.cancel);

        new BaseCommonDialog(mFragment, "UsuallyPrompt", "DelGroup",
                new String[] { "btnGroup",
                        "btnGroup1"}) {

            @Override
            public void onInitDlg(HMILayer hmiLayer) {
                hmiLayer.getLabel("lblGroup").setText(title);
                hmiLayer.getLabel("Label1").setText(content);
                hmiLayer.getButton("btnGroup").setText(sure);
                hmiLayer.getButton("btnGroup1").setText(cancle);
            }
            
            @Override
            public void onClickDlg(HFBaseWidget widget) {
                // A widget id of 0 calls onSure and any other id calls onCancel. Both paths
                // dismiss the dialog, and a null listener only skips the callback.
                if (widget.getId() == 0) {
                    if (listener != null){
                        listener.onSure();
                    }
                    dismiss();
                }else{
                    if (listener != null){
                        listener.onCancel();
                    }
                    dismiss();
                }
            }
       }.show();
    }

    /**
     * average must be non-zero to get a result; if it is 0 the method returns an empty string.
     * strMapNo must not be null when average is non-zero.
     */
    public static String getRemainTime(String strMapNo, long average, long remainSize) {
        String remainTime = "";
        if (average != 0) {
            // 获取全国地图大小为MB
            if (strMapNo.equals("-1")) {
                // For map "-1" the remaining size is multiplied by 1024 before dividing, so its
                // units match average.
                remainSize = remainSize * 1024;
            }
            // For example, a remainSize of 7,200,000 with an average of 1000 gives 7200 seconds,
            // which is 2 hours and 0 minutes, shown as "02:00".
            long remainSecond = remainSize / average;
            int remainHour = (int) (remainSecond / 3600);
            int remainMinute = (int) (remainSecond % 3600 / 60);
            // Less than one minute remaining is shown as "00:01" rather than "00:00". Hours above
            // 99 simply print more digits.
            if (remainHour > 0 || remainMinute > 0) {
                remainTime = String.format("%02d:%02d", remainHour, remainMinute);
            } else {
                remainTime = "00:01";
            }
        }
        return remainTime;
    }
    
    /**
     * 是否是指定的城市，北京、上海、天津、重庆、香港、澳门
     * @param loc
     * @return
     */
    public static boolean isSpecCity(String loc){
        if(!TextUtils.isEmpty(loc)){
            // Matching is by prefix, so a name such as "北京市" also counts. Null or empty input
            // returns false.
            if(loc.startsWith("北京")||loc.startsWith("上海")||loc.startsWith("天津")||loc
                .startsWith("重庆")||loc.startsWith("香港")||loc.startsWith("澳门")){
                return true;
            }
        } 
        return false;
    }

    /**
     * 设置地图数据是否在下载中
     * 
     * @param hasDataDown
     */
    public static void setHasDataDownloaded(boolean hasDataDown) {
        // Writes the shared static flag that getHasDataDownloaded returns. Nothing in this class
        // resets it.
        hasDataDownloaded = hasDataDown;
    }

    /**
     * 获取地图数据是否在下载
     * 
     * @return
     */
    public static boolean getHasDataDownloaded() {
        return hasDataDownloaded;
    }
}
