/*
 * Converts between pixels and density-independent or scale-independent units using the display
 * metrics of HFModesManager's context, with 2.0 as the density when no context is set. Each
 * conversion adds 0.5 and truncates to round to the nearest int. For example, px2dip(50) at
 * density 3 gives 16.67 + 0.5 = 17.17 and returns 17.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.util.DisplayMetrics;

public class HFUnitsUtils {
    /** 获取手机的像素密度 **/
    public static float getDensity() {
    	float density = 2.0f;
    	Context context = HFModesManager.getContext();
    	if (context != null) {
    		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    		density = metrics.density;
    	}
        return density;
    }

    /** 获取手机字体的像素密度 **/
    public static float getScaledDensity() {
    	float scaledDensity = 2.0f;
    	Context context = HFModesManager.getContext();
    	if (context != null) {
    		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    		scaledDensity = metrics.scaledDensity;
    	}
        return scaledDensity;
    }

    /*根据手机的分辨率从 px(像素) 的 单位 转成为 dpi */
    public static int px2dip(float px) {
        final float scale = getDensity();
        return (int) (px / scale + 0.5f);
    }

    /*根据手机的分辨率从 dpi 的 单位 转成为 px(像素) */
    public static int dip2px(float dpi) {
        final float scale = getDensity();
        return (int) (dpi * scale + 0.5f);
    }
    
    /**
     * Used by HFTextItem.convertFont to turn a font size in pixels into sp, dividing by the scaled
     * density that follows the font scale setting.
     */
    public static int px2sp(float px) {
        final float scale = getScaledDensity();
        return (int) (px / scale + 0.5f);
    }

    /*根据手机的分辨率从 sp(缩放独立像素) 的 单位 转成为 px(像素) */
    public static int sp2px(float sp) {
        final float scale = getScaledDensity();
        return (int) (sp * scale + 0.5f);
    }
}
