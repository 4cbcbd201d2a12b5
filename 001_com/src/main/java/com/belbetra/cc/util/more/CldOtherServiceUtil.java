/*
 * Launches the navigator's extra web services and manages home-screen shortcuts. Each click method
 * checks one condition and then either shows a toast or opens an in-app web page on the current
 * HFModesManager context. The condition is a server-side switch from CldKConfigAPI for some
 * methods and network connectivity for the others. The shortcut helpers work with the launcher:
 * one broadcasts an uninstall request built around the app's launch intent, and the other queries
 * the launcher's favorites provider by title. The remaining helpers forward a message id to
 * HFModesManager and change the visibility of any number of widgets, skipping nulls.
 */
package com.belbetra.cc.util.more;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.sap.CldSapToolBox;

public class CldOtherServiceUtil {

    public static final String KEY_M11_QUERY_VIOLATION = "KEY_M11_QUERY_VIOLATION";
    public static final String KEY_M11_UTOINSURANCE = "KEY_M11_UTOINSURANCE";
    public static final String KEY_M11_PRICEEVALUATION = "KEY_M11_PRICEEVALUATION";
    
    public static boolean is_new_version = false;

    /**
     * 代驾服务
     */
    public static void clickDriveServer() {
        // A switch value of 0 shows only the coming-soon toast, and any other value opens the
        // page, not just 1. The next three methods repeat this pattern, each with its own switch
        // number and toolbox key.
        int switchState = CldKConfigAPI.getInstance().getSvrSwitch(13);
        if (switchState == 0) {
            CldModeUtils.showToast(R.string.common_coming_soon);
        } else {
            CldModeUtils.enterCldModeWebBrowse(HFModesManager
                    .getCurrentContext(), CldSapToolBox.getToolBoxURL("driving",
                    1, "1"), "代驾服务");
        }
    }

    /**
     * 违章查询
     */
    public static void clickViolationServer() {
        int switchState = CldKConfigAPI.getInstance().getSvrSwitch(16);
        if (switchState == 0) {
            CldModeUtils.showToast(R.string.common_coming_soon);
        } else {
            CldModeUtils.enterCldModeWebBrowse(HFModesManager
                    .getCurrentContext(), CldSapToolBox.getToolBoxURL("violation",
                    1, "1"), "违章查询");
        }
    }
    
    /**
     * 车价评估
     */
    public static void clickCarEvaluate() {
        
        int switchState = CldKConfigAPI.getInstance().getSvrSwitch(14);
        if (switchState == 0) {
            CldModeUtils.showToast(R.string.common_coming_soon);
        } else {
            CldModeUtils.enterCldModeWebBrowse(HFModesManager
                    .getCurrentContext(), CldSapToolBox
                    .getToolBoxURL("car_evaluate", 1, "1"), "车价评估");
        }
    }
    
    /**
     * 车险计算器
     */
    public static void clickCarInsure() {
        int switchState = CldKConfigAPI.getInstance().getSvrSwitch(15);
        if (switchState == 0) {
            CldModeUtils.showToast(R.string.common_coming_soon);
        } else {
            CldModeUtils.enterCldModeWebBrowse(HFModesManager
                    .getCurrentContext(), CldSapToolBox
                    .getToolBoxURL("insure_calculator", 1, "1"), "车险计算器");
        }
    }

    /**
     * 活动专区
     */
    public static void clickActivity() {

        // Only network state is checked here, with no server switch; the page URL comes from the
        // config's web URL table.
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
        } else {
            String strURL = CldKConfigAPI.getInstance().getWebUrl(13);
            CldModeUtils.enterCldModeWebBrowse(HFModesManager
                    .getCurrentContext(), strURL, "活动专区");

        }
    }

    /**
     * 宝贝详情
     */
    public static void goBuyPioneer() {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
        } else {
            // This uses the same web URL index as clickActivity, so both methods open the same
            // address and differ only in the page title.
            String strURL = CldKConfigAPI.getInstance().getWebUrl(13);
            CldModeUtils.enterCldModeWebBrowse(HFModesManager
                    .getCurrentContext(), strURL, "宝贝详情");
        }
    }

    /********************************************* Public Area (公共方法区域) *****************************************************/
    
    public static void sendMoreMsg(int msgId) {
        // Forwards msgId through HFModesManager.sendMessage with null and 0 for the other
        // arguments; CldWeatherUtil has an identical helper.
        HFModesManager.sendMessage(null, msgId, 0, null);
    }

    public static void setWidgetsVisible(boolean isVisible,
            HFBaseWidget... widgets) {
        // Null entries in the varargs are skipped, so callers can pass widgets that may not exist.
        for (HFBaseWidget widget : widgets) {
            if (widget != null) {
                widget.setVisible(isVisible);
            }
        }
    }

    /**
     * 删除已有的快捷方式
     * 
     * @param name
     */
    public static void deleteShortCut(Context context, String name) {
        // The uninstall broadcast carries the app's launch intent along with the name so the
        // launcher can tell which shortcut to remove.
        Intent intent = CldNaviCtx.getLaunchIntent(context);
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
    }

    public static boolean hasShortcut(Context context, final String shortcutId) {
        boolean result = false;
        final String uriStr;
        // Below API level 8 the older launcher settings provider is queried, and otherwise the
        // launcher2 one; no other launcher's provider is tried.
        if (getSystemVersion() < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        final Uri CONTENT_URI = Uri.parse(uriStr);
        // This matches rows whose title equals shortcutId, so the argument is the shortcut's
        // visible name rather than an id. A null cursor counts as not found.
        final Cursor c = context.getContentResolver().query(CONTENT_URI,
                new String[] { "title", "iconResource" }, "title=?",
                new String[] { shortcutId }, null);
        // Both branches close the cursor, so it is released whether or not a row was found.
        if (c != null && c.getCount() > 0) {
            result = true;
            c.close();
        } else if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * 获取系统版本号
     * 
     * @return
     */
    public static int getSystemVersion() {
        int version = Build.VERSION.SDK_INT;
        return version;
    }
}
