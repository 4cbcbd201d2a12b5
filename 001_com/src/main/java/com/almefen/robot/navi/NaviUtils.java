/*
 * Launches an external navigation or map app toward a Poi destination. Each launcher first checks
 * through SystemUtils.isInstalledPackage that its target package is present, and otherwise logs or
 * just returns. The launchers hand over the destination in different ways: a Bundle of extras on a
 * custom action, a URI with query parameters, a broadcast carrying one formatted string, or a
 * parsed maps URL bound to an explicit activity. isInstalledNavi lets a caller test beforehand
 * whether any of eight listed packages exists. The class holds no state; every method is static
 * and takes the Context used for both lookup and launch.
 */
package com.almefen.robot.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.almefen.robot.location.Site;
import com.almefen.robot.utils.SystemUtils;

import java.net.URISyntaxException;

public class NaviUtils {
    private static final String TAG = "NaviUtils";
    public static final String PACKAGENAME_MAPABC = "com.ritu.rtnavi";
    public static final String PACKAGENAME_BAIDU_NAIV = "com.baidu.navi";
    public static final String PACKAGENAME_BAIDU_NAIV_HD = "com.baidu.navi.hd";
    public static final String PACKAGENAME_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGENAME_GAODE_NAIV = "com.autonavi.xmgd.navigator";
    public static final String PACKAGENAME_GAODE_MAP = "com.autonavi.minimap";
    public static final String PACKAGENAME_TUBA_NAIV = "com.cardroid.tuba";
    public static final String PACKAGENAME_KLD_NAIV = "cld.navi.c3063.mainframe";
    public static final String PACKAGENAME_GOOGLE_MAP = "com.google.android.apps.maps";
    /**
     * Ordered list of eight of the package constants above; PACKAGENAME_TUBA_NAIV is not among
     * them.
     */
    public static final String[] NAVI_ORDER_PACKAGES = {PACKAGENAME_GAODE_NAIV, PACKAGENAME_BAIDU_NAIV, PACKAGENAME_BAIDU_NAIV_HD,
            PACKAGENAME_BAIDU_MAP, PACKAGENAME_MAPABC, PACKAGENAME_GAODE_MAP, PACKAGENAME_KLD_NAIV, PACKAGENAME_GOOGLE_MAP};
    /**
     * Action of the Intent that MapAbcNavi starts, which carries the EXTRA_ keys below as its
     * extras.
     */
    public static final String ACTION_START = "android.intent.action.AUTONAVI";

    public static final String EXTRA_NAME = "m_strName";      //目的地名称
    public static final String EXTRA_ADDRESS = "m_strAddress";   //目的地地址
    public static final String EXTRA_TEL = "m_strTel";       //目的地电话
    public static final String EXTRA_X = "m_nlon";         //目的地经度
    public static final String EXTRA_Y = "m_nlat";          //目的地纬度

    /**
     * 开始高德导航
     */

    public static void MapAbcNavi(Site curSite, Poi destSite, Context context) {
        // Runs only when the PACKAGENAME_MAPABC package is installed; any exception from building
        // or starting the intent is caught and logged, so the caller never sees a failure.
        if (SystemUtils.isInstalledPackage(context, PACKAGENAME_MAPABC)) {
            try {
                String name = destSite.getPoiName();
                String address = destSite.getPoiAddressDetial();
                String tel = destSite.getPoiTel();
                // Coordinates are sent as integer micro-degrees: the double is scaled by 10^6 and
                // cast, truncating toward zero, so longitude 116.5 becomes 116500000; values
                // within ±180 stay well inside int range.
                int x = (int) (destSite.getPoiLontitude() * Math.pow(10, 6));
                int y = (int) (destSite.getPoiLatitude() * Math.pow(10, 6));
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_NAME, name);
                bundle.putString(EXTRA_ADDRESS, address);
                bundle.putString(EXTRA_TEL, tel);
                bundle.putInt(EXTRA_X, x);
                bundle.putInt(EXTRA_Y, y);
                // The action names no package, so any activity handling it may resolve. NEW_TASK
                // is needed because the context may not be an Activity, and CLEAR_TOP clears
                // activities above an existing instance of the target.
                Intent intent = new Intent(ACTION_START);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "",
                        e);
            } catch (Exception e) {
                Log.d(TAG, "", e);
            }
        } else {
            Log.d(TAG, "has no MapAbc map : " + PACKAGENAME_MAPABC);

        }
    }

    /**
     * 开始高德地图
     */
    public static void MapAbcMap(Site curSite, Poi destSite, Context context) {
        // This launcher has no try/catch, so an exception from startActivity propagates to the
        // caller.
        if (SystemUtils.isInstalledPackage(context, PACKAGENAME_GAODE_MAP)) {
            // Only the POI name is URI-encoded; latitude and longitude are appended via
            // Double.toString, so lat 39.9 and lon 116.4 give lat=39.9&lon=116.4.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://"
                    + "navi?sourceApplication=robot&poiname=" + Uri.encode(destSite.getPoiName())
                    + "&lat=" + destSite.getPoiLatitude() + "&lon=" + destSite.getPoiLontitude()
                    + "&style=0&level=10&dev=0"));
            // setPackage restricts resolution of ACTION_VIEW to the PACKAGENAME_GAODE_MAP app, so
            // no other handler of the scheme can take the intent.
            intent.setPackage(PACKAGENAME_GAODE_MAP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.d(TAG, "start MapAbc map");
        } else {
            Log.d(TAG, "has no MapAbc map: " + PACKAGENAME_GAODE_MAP);
        }
    }

    public static void KldNavi(Site curSite, Poi destSite, Context context) {
        if (SystemUtils.isInstalledPackage(context, PACKAGENAME_KLD_NAIV)) {
            // Hands the destination over as a broadcast rather than by starting an activity; if
            // the package is missing, the method returns without logging.
            Intent intent = new Intent("android.NaviOne.CldStdTncReceiver");
            // The single CLDTNC extra packs latitude, longitude and the unencoded name into one
            // parenthesised string, e.g. latitude 39.9, longitude 116.4 and name Cafe give
            // (TNC11,D39.9,116.4,Cafe).
            intent.putExtra(
                    "CLDTNC",
                    "(TNC11,D" + destSite.getPoiLatitude() + "," + destSite.getPoiLontitude() + ","
                            + destSite.getPoiName() + ")");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Of the launchers shown, this is the only one that reads curSite, and it uses it as the route
     * start.
     */
    public static void GoogleMap(Site curSite, Poi destSite, Context context) {
        if (SystemUtils.isInstalledPackage(context, PACKAGENAME_GOOGLE_MAP)) {
            try {
                // saddr and daddr carry start and destination as lat,lon pairs, e.g.
                // saddr=39.9,116.4&daddr=40.0,116.5.
                String uriString = "http://maps.google.com/maps?" + "f=d" + "&saddr="
                        + curSite.getLatitude() + "," + curSite.getLongitude() + "&daddr="
                        + destSite.getPoiLatitude() + "," + destSite.getPoiLontitude();
                // Intent.getIntent parses the plain URL into an ACTION_VIEW intent and throws
                // URISyntaxException if it is malformed; setClassName then pins the intent to the
                // named activity in the maps package.
                Intent intent = Intent.getIntent(uriString);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(PACKAGENAME_GOOGLE_MAP, "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.d(TAG, e.toString());

            } catch (ActivityNotFoundException e) {
                Log.d(TAG, e.toString());

            } catch (Exception e) {
                Log.d(TAG, e.toString());

            }
        } else {
            Log.d(TAG, "has no google map : " + PACKAGENAME_GOOGLE_MAP);
        }
    }


    /**
     * Short-circuits at the first installed package and returns false only after all eight checks
     * fail.
     */
    public static boolean isInstalledNavi(Context context) {
        return SystemUtils.isInstalledPackage(context, PACKAGENAME_BAIDU_NAIV)
                || SystemUtils.isInstalledPackage(context, PACKAGENAME_BAIDU_NAIV_HD)
                || SystemUtils.isInstalledPackage(context, PACKAGENAME_BAIDU_MAP)
                || SystemUtils.isInstalledPackage(context, PACKAGENAME_GAODE_NAIV)
                || SystemUtils.isInstalledPackage(context, PACKAGENAME_MAPABC)
                || SystemUtils.isInstalledPackage(context, PACKAGENAME_GAODE_MAP)
                || SystemUtils.isInstalledPackage(context, PACKAGENAME_TUBA_NAIV)
                || SystemUtils.isInstalledPackage(context, PACKAGENAME_KLD_NAIV);
    }

}
