/*
 * Loads a picture resource through the platform's picture API and draws it onto a Canvas,
 * stretched to a target width and height. It draws only when the loaded drawable is a nine-patch.
 */
package com.belbetra.nv.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWPicresAPI;

/**
 * 绘制工具
 * 
 */

public class CldDrawUtil {

    /**
     * 根据目标长和宽,将9-patch图片绘制到Canvas上
     * 
     * @param canvas
     * @param imgID
     * @param destW
     * @param destH
     */
    public static void draw9PatchPngToCanvas(Canvas canvas, int imgID,
            int destW, int destH) {
        HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv()
                .getPicresAPI();
        // The resource is requested under imgID multiplied by 100. A null drawable, or any
        // drawable that is not a nine-patch, leaves the canvas untouched.
        Drawable pDrawable = pPicResAPI.loadImageByUId(imgID * 100);
        if (pDrawable == null) {
            return;
        }
        if (pDrawable instanceof NinePatchDrawable) {
            // The bounds start at the canvas origin, so the image fills the top-left destW by
            // destH area in the canvas's current coordinates.
            pDrawable.setBounds(0, 0, destW, destH);
            pDrawable.draw(canvas);
        }

    }

}
