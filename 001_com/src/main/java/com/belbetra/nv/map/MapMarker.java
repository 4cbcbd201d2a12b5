/*
 * Extends Overlay with an image description, a screen point, a size and an alignment. The image
 * data is either an Integer resource ID, or an Android View that getLayout returns. For a resource
 * ID with no explicit size set, the size is read from the engine's picture API. CldHotSpotManager
 * fills in x and y and builds the hit rect from getWidth, getHeight and the alignment.
 */
package com.belbetra.nv.map;

import android.view.View;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPSysEnv;

/**
 * Image marker on the map. Position is in world coordinates (Overlay); x and y are the screen
 * point filled in when it is drawn. Width and height default to the size of the image in the
 * engine's picture resources.
 */
public class MapMarker extends Overlay {

    /**
     * May be null; getLayout then returns null and the size falls back to the stored fields.
     */
    private MarkImageDesc imageDesc;

    /** 屏幕坐标 */
    private int x;

    private int y;

    /**
     * 0 or a negative value means the image's own width is used.
     */
    private int width;

    private int height;

    /** 对齐方式：32居中，512底部居中，256左下 */
    private int alignType = 32;

    public MarkImageDesc getImageDesc() {
        return imageDesc;
    }

    public MapMarker setImageDesc(MarkImageDesc imageDesc) {
        this.imageDesc = imageDesc;
        return this;
    }

    /**
     * The view the marker shows when its image data is a layout rather than a resource ID;
     * null otherwise.
     */
    public View getLayout() {
        if (imageDesc != null && imageDesc.getImageData() instanceof View) {
            return (View) imageDesc.getImageData();
        }
        return null;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * An unset width (0) is taken from the image resource of the image data.
     */
    public int getWidth() {
        // The picture lookup runs on every call while the width is unset. If the image cannot be
        // resolved, the stored value is returned, so a View-based marker with no width set reports
        // 0.
        if (width <= 0) {
            HWPicresAPI.HWPRImage image = getImageInfo();
            if (image != null) {
                return image.uiWidth;
            }
        }
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        if (height <= 0) {
            HWPicresAPI.HWPRImage image = getImageInfo();
            if (image != null) {
                return image.uiHeight;
            }
        }
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAlignType() {
        return alignType;
    }

    public MapMarker setAlignType(int alignType) {
        this.alignType = alignType;
        return this;
    }

    private HWPicresAPI.HWPRImage getImageInfo() {
        // Only Integer image data names a picture resource; View data and null give no image info.
        if (imageDesc == null || !(imageDesc.getImageData() instanceof Integer)) {
            return null;
        }
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // Before the system environment or its picture API exists, the size falls back to the
        // stored field.
        if (sysEnv == null || sysEnv.getPicresAPI() == null) {
            return null;
        }
        return ((HWPicresAPI) sysEnv.getPicresAPI()).getImageInfoByUId((Integer) imageDesc.getImageData());
    }

    /**
     * 标注的图片描述：图片数据（资源ID）、文字及文字颜色
     */
    public static class MarkImageDesc {

        /**
         * Either a resource ID (Integer) or a View; any other type is neither measured nor
         * returned by getLayout.
         */
        private Object imageData;

        private String text;

        private int textColor;

        public Object getImageData() {
            return imageData;
        }

        /**
         * Returns this so setters can be chained, as CldSafeInfoMarker.setPoint does.
         */
        public MarkImageDesc setImageData(Object imageData) {
            this.imageData = imageData;
            return this;
        }

        public String getText() {
            return text;
        }

        public MarkImageDesc setText(String text) {
            this.text = text;
            return this;
        }

        public int getTextColor() {
            return textColor;
        }

        public MarkImageDesc setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }
}
