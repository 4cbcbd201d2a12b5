/*
 * Static helpers around an app upgrade package: comparing a server version with the local project
 * version, checking and deleting the downloaded apk and zip whose paths live in CldSetting, and
 * handing an apk to the system installer. The apk path is stored under apk_install_path.
 * getNewBackupApk checks that the file exists and parses as a package, and showUpdateDialog then
 * offers to install it. Declining calls deleteApk, which removes the file and its settings. One
 * dialog is built on BaseCommonDialog for a fragment and one on AlertDialog for an activity, and
 * both install through installApk.
 */
package com.belbetra.cc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.setting.CldSetting;

import java.io.File;

public class ApkUtil {

    /**
     * Message id assigned once, when the class loads.
     */
    public static final int SHOW_RED_POINT = CldMsgId.getAutoMsgID();
    
    public static boolean isApkCanInstall(Context context, String apkfile) {
        // True only when the package manager can parse the file as an archive; a null result or
        // any exception gives false.
        try {
            PackageManager mPackageManager = context.getPackageManager();
            PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(apkfile,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static boolean isNeedToUpdate(String strMainVersiON) {
        String strServer = strMainVersiON;
        String strLocal = OsalAPI.projectVer();
        boolean myFlags = false;
        // An empty local version always gives false. Both strings are split on '-' and must have
        // the same number of parts, at least three. Only the first two parts are compared, and any
        // difference counts, not only a newer server version: 'A-1-x' against 'A-2-y' needs an
        // update, but 'A-1-x' against 'A-1-y' does not.
        if (!TextUtils.isEmpty(strLocal)) {
            String[] strLocalArray = strLocal.split("-");
            String[] strServerArray = strServer.split("-");
            if (strServerArray.length == strLocalArray.length && strServerArray.length > 2
                    && strLocalArray.length > 2) {
                if ((!strServerArray[0].equals(strLocalArray[0]))
                        || (!strServerArray[1].equals(strLocalArray[1]))) {
                    myFlags = true;
                }
            }
        }
        return myFlags;
    }

    public static void popIntallApkDialog(HMIModuleFragment name, final String apkfile) {
        BaseCommonDialog commonDialog = new BaseCommonDialog(name, "UsuallyPrompt", "DelGroup",
                new String[] { "btnGroup", "btnGroup1" }) {
            public void onInitDlg(HMILayer layer) {
                layer.getLabel("lblGroup").setText("下载已完成，是否进行安装?");
                layer.getLabel("Label1").setText("安装提示：\n1，安装过程中请勿关闭设备\n"
                        + "2，安装时导航功能将无法使用，请选择适当的时间进行安装");
                layer.getButton("btnGroup").setText("立即安装");
                layer.getButton("btnGroup1").setText("稍后再说");
            }

            public void onClickDlg(HFBaseWidget view) {
                // A widget id of 0 dismisses and then installs; any other id only dismisses.
                switch (view.getId()) {
                case 0:
                    dismiss();
                    ApkUtil.installApk(apkfile);
                    break;
                default:
                    dismiss();
                    break;
                }
            }
        };
        commonDialog.show();
    }

    /**
     * 安装apk
     */
    public static void installApk(String fileName) {

        File file = new File(fileName);
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        CldNaviCtx.getAppContext().startActivity(intent);

    }

    /**
     * 获取当前应用版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pInfo;
            pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前应用的版本号+版本名
     */
    public static String getPackageVersion(Context context) {
        String strVersion = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The code and name are joined with no separator, so code 12 and name 1.2 give 121.2.
            // The result is null if the lookup fails.
            strVersion = pInfo.versionCode + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strVersion;
    }

    public static boolean isDownloadExist() {
        boolean bExist = false;
        // True only when the zip_saving_path setting is non-empty and names an existing file or
        // directory.
        String strSavingPath = CldSetting.getString("zip_saving_path");
        if (!TextUtils.isEmpty(strSavingPath)) {
            File file = new File(strSavingPath);
            if (file.exists()) {
                bExist = true;
            }
        }
        return bExist;
    }
    
    /**
     * 删除文件夹，默认删除多级子目录
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // Children are always deleted recursively; deleteThisPath decides only whether the top
        // path itself goes, so deleteFolderFile(dir, false) empties dir but keeps it. A directory
        // is removed only once it is empty, so a child that fails to delete keeps its parents.
        // Exceptions are printed and swallowed.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 从URL解析文件名
     */
    public static String getFileNameFromURL(String url) {
        String name = null;
        // Invalid URLs give null; otherwise the name is guessed from the URL alone, with no
        // content disposition or MIME type.
        if (URLUtil.isValidUrl(url)) {
            name = URLUtil.guessFileName(url, null, null);
        }
        return name;
    }
    
    public static boolean isApkExist() {
        boolean bExist = false;
        // Same check as isDownloadExist, but for the apk_install_path setting.
        String strSavingPath = CldSetting.getString("apk_install_path");
        if (!TextUtils.isEmpty(strSavingPath)) {
            File file = new File(strSavingPath);
            if (file.exists()) {
                bExist = true;
            }
        }
        return bExist;
    }
    
    /**
     * The downloaded upgrade apk that waits to be installed, or null when there is none (or it
     * can't be installed).
     */
    public static String getNewBackupApk() {
        String strSavingPath = CldSetting.getString("apk_install_path");
        if (TextUtils.isEmpty(strSavingPath) || !new File(strSavingPath).exists()) {
            return null;
        }
        if (!isApkCanInstall(CldNaviCtx.getAppContext(), strSavingPath)) {
            return null;
        }
        return strSavingPath;
    }

    /**
     * Asks whether to install the waiting upgrade. Installing hands the apk to the system
     * installer; declining deletes it and starts the activity again, which then goes on as
     * usual.
     */
    public static void showUpdateDialog(final Activity activity, final String apkfile) {
        // Not cancelable, so the user must pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage("发现新版本安装包，是否立即安装？")
                .setCancelable(false)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        installApk(apkfile);
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When the file existed, deleteApk clears apk_install_path, so
                        // getNewBackupApk returns null for the restarted activity.
                        deleteApk();
                        activity.startActivity(activity.getIntent());
                        activity.finish();
                    }
                }).show();
    }

    public static void deleteApk() {
        String strSavingPath = CldSetting.getString("apk_install_path");
        if (!TextUtils.isEmpty(strSavingPath)) {
            File file = new File(strSavingPath);
            // The settings are cleared only when the file was found; a path whose file is already
            // gone keeps its settings.
            if (file.exists()) {
                file.delete();
                CldSetting.remove("new_version_no");
                CldSetting.remove("apk_install_path");
            }
        }
    }

}
