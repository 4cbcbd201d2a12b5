/*
 * Measures the physical screen size and density and keeps them in public static fields for other
 * code to read. init fills rawScreenWidth and rawScreenHeight first, and getSmartDPI then derives
 * rawDpi from them, so that order matters. checkScreenWH later swaps width and height to match a
 * given orientation.
 */
package com.belbetra.cc.util;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPWindowManager;

import java.lang.reflect.Method;

public class CldDisplayUtils {
    /**
     * Last orientation given to checkScreenWH; starts as landscape.
     */
    private static int orientation = Configuration.ORIENTATION_LANDSCAPE;
    public static int rawScreenWidth = 0; // 实际屏幕宽
    public static int rawScreenHeight = 0; // 实际屏幕高
    public static int mapDpi = 0;//地图计算dpi
    public static int rawDpi = 0; // 实际dpi

    public static void checkScreenWH(int ori) {
        orientation = ori;
        // Swaps when the sides disagree with the orientation, so landscape keeps the longer side
        // as width and portrait the shorter one; equal sides also swap, which changes nothing.
        if(ori == Configuration.ORIENTATION_LANDSCAPE && rawScreenWidth <= rawScreenHeight){
           int temp = rawScreenWidth;
            rawScreenWidth = rawScreenHeight;
            rawScreenHeight = temp; 
        }else if(ori == Configuration.ORIENTATION_PORTRAIT && rawScreenWidth >= rawScreenHeight){
            int temp = rawScreenWidth;
            rawScreenWidth = rawScreenHeight;
            rawScreenHeight = temp;
        }
    }
    
    public static void getScreenRealWH() {
        int ver = Build.VERSION.SDK_INT;
        HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
        Display display = windowMan.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        rawScreenWidth = dm.widthPixels;
        rawScreenHeight = dm.heightPixels;
        // The metrics values set above remain whenever a branch below cannot read the real size,
        // including when reflection throws.
        if (ver < 13) {
            rawScreenWidth = dm.widthPixels;
            rawScreenHeight = dm.heightPixels;
        } else if (ver == 13) {
            // API 13 and API 14 to 16 expose the full size through different Display methods
            // reached by reflection; 17 and later use getRealSize.
            Method mt;
            try {
                mt = display.getClass().getMethod("getRealWidth");
                rawScreenWidth = (Integer) mt.invoke(display);
                mt = display.getClass().getMethod("getRealHeight");
                rawScreenHeight = (Integer) mt.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ver > 13 && ver < 17) {
            Method mt;
            try {
                mt = display.getClass().getMethod("getRawWidth");
                rawScreenWidth = (Integer) mt.invoke(display);
                mt = display.getClass().getMethod("getRawHeight");
                rawScreenHeight = (Integer) mt.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ver >= 17 ) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                rawScreenWidth = realSize.x;
                rawScreenHeight = realSize.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
	public static void getSmartDPI() {
        HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
        Display display = windowMan.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        float inch = CldSchemeUtil.getInstance().getSchemeScreenInch();
        if (inch > 0f) {
            // Divides the diagonal in pixels by the scheme's screen size in inches. Example: 1920
            // by 1080 on 10.1 inches gives a 2202.9 pixel diagonal and, after truncation, rawDpi
            // 218.
            rawDpi = (int) (Math.sqrt(rawScreenWidth * rawScreenWidth + rawScreenHeight * rawScreenHeight) / inch);
            // mapDpi gets the same fixed value in both branches; only rawDpi depends on the scheme
            // size.
            mapDpi = 216;
        } else {
            // Without a positive scheme size, the density the system reports is used.
            rawDpi = dm.densityDpi;
            mapDpi = 216;
        }
    }
    public static void init() {
        getScreenRealWH();
        getSmartDPI();
    }
}
