/*
 * Startup helpers that end the process, decode splash and footer bitmaps from the logo assets
 * folder, and create a home-screen shortcut once. The bitmap loaders share one pattern: they
 * return null when the logo folder is missing or empty, pick a file name, possibly by project
 * type, and decode it at full size through the application context. createShortCut checks both a
 * saved setting and the launcher's favorites table before broadcasting the install request.
 */
package com.belbetra.cc.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.navi.cc.R;
import com.belbetra.setting.CldSetting;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class CldStartUpUtil {
    /**
     * Setting keys; of these, only HAS_SHORT_CUT is read or written in this class.
     */
    public static final String HAS_SHORT_CUT = "has_short_cut";
    public static final String VERSION_CODE = "version_code";
    public static final String IS_SHOW_TIPS = "is_show_tips";
    public static final String HAS_UPDATE_TIPS = "has_update_tips";
    public static final String IS_SET_PARAM = "is_set_param";
    public static final String IS_SHOW_COLLECTION_POI = "is_show_collection_poi";
    public static final String W_IS_CHECKED = "w_is_checked";

    public static List<String> tipsPath = null;

    /**
     * context must be an Activity or the cast throws; the navigation status is cleared before the
     * activity finishes and the process exits.
     */
    public static void exitApp(Context context) {
        CldLogoActivity.setNaviStatus(false);
        Activity ac = (Activity) context;
        ac.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        ac.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 从Assets中读取启动图片
     */
    public static Bitmap fromReadLogoAssets(Context context) {
        Bitmap bitmap = null;
        InputStream is = null;
        AssetManager asset = context.getAssets();
        String path = "logo";
        String files[] = null;
        try {
            files = asset.list("logo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty logo folder returns null before any file is opened; a listing failure
        // is logged and treated the same way.
        if (files == null || files.length <= 0) {
            return null;
        }
        // Defaults to logo_main.png, and the CR project type switches to logo_main_cr.png. The
        // file is opened through the application context, while the passed context is used only
        // for the folder listing.
        String logopng = "logo_main.png";
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            if (CldConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)) {
                logopng = "logo_main_cr.png";
            }
            is = CldNaviCtx.getAppContext().getResources().getAssets().open(path + File.separator + logopng);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an open or decode exception, which is logged.
        return null;
    }
    
    /**
     * Same flow as fromReadLogoAssets, choosing logo_foot_cr.png for CR and logo_foot.png
     * otherwise.
     */
    public static Bitmap fromReadFootAssets(Context context) {
        Bitmap bitmap = null;
        InputStream is = null;
        AssetManager asset = context.getAssets();
        String path = "logo";
        String files[] = null;
        try {
            files = asset.list("logo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (files == null || files.length <= 0) {
            return null;
        }
        String logopng = "logo_foot.png";
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            if (CldConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)) {
                logopng = "logo_foot_cr.png";
            }
            is = CldNaviCtx.getAppContext().getResources().getAssets().open(path + File.separator + logopng);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从Assets中读取启动图片
     */
    public static Bitmap fromReadLogoAssets(Context context, String logopng) {
        Bitmap bitmap = null;
        InputStream is = null;
        AssetManager asset = context.getAssets();
        String path = "logo";
        String files[] = null;
        try {
            files = asset.list("logo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (files == null || files.length <= 0) {
            return null;
        }
        // logopng is used as a file name inside the logo folder, with no project-type
        // substitution.
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            is = CldNaviCtx.getAppContext().getResources().getAssets().open(path + File.separator + logopng);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 创建快捷方式
     */
    public static void createShortCut(Context context) {
        // Skips when the saved flag is set or the launcher already lists an entry with this app's
        // label.
        boolean flag_hasSortCut = CldSetting.getBoolean(HAS_SHORT_CUT, false);
        boolean system_hasSortCut = hasShortcut(context);
        if (flag_hasSortCut || system_hasSortCut) {
            return;
        }
        Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许重复创建
        shortCutIntent.putExtra("duplicate", false);
        String title = null;
        PackageManager pm = context.getPackageManager();
        try {
            // If the package lookup fails, title stays null and is still sent as the shortcut
            // name.
            title = pm.getApplicationLabel(
                    pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Parcelable icon = null;
        // Only the CC project type gets app_icon; every other type, not just CR, gets app_icon_cr.
        if (CldConfig.getAppConfig().CLD_TYPE == CldAppConfig.CldProjectType.CC) {
            icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.app_icon);
        } else {
            icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.app_icon_cr);
        }
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        Intent in = CldNaviCtx.getLaunchIntent(context);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);
        // 发送广播
        context.sendBroadcast(shortCutIntent);
        // The flag is saved as soon as the broadcast is sent, so later calls return early whatever
        // the launcher did with it.
        CldSetting.put(HAS_SHORT_CUT, true);
    }

    /**
     * 查询桌面数据库，判断是否已有同名快捷方式
     */
    private static boolean hasShortcut(Context context) {
        boolean result = false;
        String title = null;
        PackageManager pm = context.getPackageManager();
        try {
            title = pm.getApplicationLabel(
                    pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String uriStr;
        // Before API level 8 the older launcher authority is queried, and from level 8 on the
        // launcher2 one.
        if (Build.VERSION.SDK_INT < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        final Uri CONTENT_URI = Uri.parse(uriStr);
        // Only NullPointerException is caught here; other query failures propagate to the caller.
        try {
            Cursor c = context.getContentResolver()
                    .query(CONTENT_URI, null, "title=?", new String[] { title }, null);
            // Any row whose title equals the app label counts, whichever app it launches.
            if (null != c && c.getCount() > 0) {
                result = true;
            }
            if (null != c) {
                c.close();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }
}
