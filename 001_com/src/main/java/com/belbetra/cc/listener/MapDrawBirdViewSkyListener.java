/*
 * Paints the sky band of the bird's-eye map view when the map engine calls back. Each call looks
 * up a base sky image and an extension sky image, works out a horizontal scroll offset, and then
 * tiles rows of images upward from a computed bottom row until the top of the screen is covered.
 * The scroll offset and the last map direction are instance fields kept between calls, so the sky
 * only drifts smoothly if the same listener instance receives successive frames.
 */
package com.belbetra.cc.listener;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

/**
 * <p>类描述：(OnDrawBirdViewSky 监听器)  </p>
 */
public class MapDrawBirdViewSkyListener implements HPMapListener.HPOnDrawBirdViewSkyInterface {

    public static int IMG_BLK_SKY_DAY = 17040;

    public static int IMG_BLK_SKY_DAY_WIDTH = 0;

    public static int IMG_BLK_SKY_DAY_HEIGHT = 0;

    public static int IMG_BLK_SKY_DAY_EXT = 17050;

    static int lSkyHeight = 0;

    static float imgScal = 1.0f;

    /**
     * Current horizontal scroll of the sky in pixels, kept between frames and wrapped into the
     * range 0 to the map width.
     */
    int i3DMoveWidth = 0;

    /**
     * Scroll request for the next frame: -1 adds to i3DMoveWidth, 1 subtracts and 0 holds; 11 and
     * -11 act like 1 and -1 for one frame and are then reset to 0.
     */
    int i3DMoveStep = 0;

    /**
     * Map direction seen on the previous frame; -1 means none has been recorded, so the first
     * frame without a center point only stores the direction.
     */
    int i3DMoveDirection = -1;

    public static int getSkyHeight() {
        return lSkyHeight;
    }

    public static void setSkyHeight(int lHeight) {
        lSkyHeight = lHeight;
    }

    /**
     * Returns false without drawing when either sky image is missing from the picture resources,
     * and true after drawing; vsn is passed through to every drawPng call.
     */
    @Override
    public boolean OnDrawBirdViewSky(Object pRect, Object pMapSetting, Object pCenter, int vsn) {
        HPDefine.HPIRect rect = (HPDefine.HPIRect) pRect;
        HPMapAPI.HPMapScreenSettings pSettings = (HPMapAPI.HPMapScreenSettings) pMapSetting;
        HPDefine.HPPoint toPoint = (HPDefine.HPPoint) pCenter;
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPMapView pMapView = sysEnv.getMapView();
        HPMapAPI.HPMapUserSettings userSetting = new HPMapAPI.HPMapUserSettings();
        CldBaseGlobalvas baseVas = CldBaseGlobalvas.getInstance();
        HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
        HPDefine.HPLRect pClient = baseVas.getScreenRect();
        int wMapWidth = (int) (pClient.getRight() - pClient.getLeft() + 1L);
        // When the floating map window is enabled, narrower screens are treated as 800 wide, so
        // tiling and wrapping use at least that width.
        if (CldConfig.getIns().isNeedMapFloatWindow() && wMapWidth <= 800) {
            wMapWidth = 800;
        }
        int wMapHeight = rect.getBottom() - rect.getTop() + 1;
        // 天空绘制的高度
        int iHeight = wMapHeight + lGradualHeight;
        int lImageID = IMG_BLK_SKY_DAY * 100;
        int lImageExtID = IMG_BLK_SKY_DAY_EXT * 100;
        int iStep = 20;
        float scal = imgScal;
        // At night 10 is added to both IDs, but only when the inner config flag is set; otherwise
        // day and night draw the same images.
        if (!pMapView.isDay() && CldConfig.getInnerConfig().isDayNightUseSameRes()) {
            lImageID = lImageID + 10;
            lImageExtID = lImageExtID + 10;
        }
        HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(lImageID);
        if (picImage == null) {
            return false;
        }
        int imgWidth = picImage.uiWidth;
        int imgHeight = picImage.uiHeight;
        picImage = pPicResAPI.getImageInfoByUId(lImageExtID);
        if (picImage == null) {
            return false;
        }
        int imgExtWidth = picImage.uiWidth;
        int imgExtHeight = picImage.uiHeight;

        CldLog.d("== OnDrawBirdViewSky - Start ==");
        pMapView.getUserSettings(userSetting);
        // 根据屏幕中心点坐标添加转动量
        if (toPoint != null) {
            // A center point more than 10 pixels right of the map's middle gives one scroll
            // direction, and one more than 10 pixels left of it (with x above 0) gives the other;
            // inside the 20-pixel band, or at x 0 or below, the sky stops. Example: width 800 and
            // x 420 give step -1.
            if (toPoint.getX() > wMapWidth / 2 + 10) {
                i3DMoveStep = -1;
            } else if (toPoint.getX() > 0 && toPoint.getX() < wMapWidth / 2 - 10) {
                i3DMoveStep = 1;
            } else {
                i3DMoveStep = 0;
            }

        } else {// 地图转动
            if (i3DMoveDirection == -1) {
                i3DMoveDirection = userSetting.getDirection();
            } else {
                if (i3DMoveDirection != userSetting.getDirection()) {
                    // The angle ratio is cast to int before the multiplication, so a direction
                    // change under 360 gives 0 here and the floor of 20 applies.
                    iStep = (int) (Math.abs(i3DMoveDirection - userSetting.getDirection()) / 360.0) * wMapWidth;
                    if (iStep < 20) {
                        iStep = 20;
                    }
                }
                if (i3DMoveDirection > userSetting.getDirection()) {
                    i3DMoveStep = -1;
                } else if (i3DMoveDirection < userSetting.getDirection()) {
                    i3DMoveStep = 1;
                } else {
                    // 横-正运动
                    if (i3DMoveStep == 11 || i3DMoveStep == -11) {

                    } else {
                        i3DMoveStep = 0;
                    }
                }
                i3DMoveDirection = userSetting.getDirection();
            }
        }
        // Java's % keeps the sign, so -11 % 10 is -1 and 11 % 10 is 1, and the one-frame values
        // scroll like -1 and 1. Example: width 800, i3DMoveWidth 790 and iStep 20 give 810, which
        // wraps to 0.
        if (i3DMoveStep % 10 == -1) {
            i3DMoveWidth = i3DMoveWidth + iStep;
            if (i3DMoveWidth >= wMapWidth) {
                i3DMoveWidth = 0;
            }
        } else if (i3DMoveStep % 10 == 1) {
            i3DMoveWidth = i3DMoveWidth - iStep;
            if (i3DMoveWidth <= 0) {
                i3DMoveWidth = wMapWidth;
            }
        }
        if (i3DMoveStep == 11 || i3DMoveStep == -11) {
            i3DMoveStep = 0;
        }
        int offsetX = rect.getLeft() - i3DMoveWidth;

        // Places the first row so that its scaled bottom edge lies iHeight below the rect top.
        // Example: top 0, image height 200, scale 1 and iHeight 310 give offsetY 110.
        int offsetY = rect.getTop() - (int) (imgHeight * scal - iHeight);
        int step = 0;
        while (true) {
            offsetX = rect.getLeft() - i3DMoveWidth;
            int drawImgID;
            if (step == 0) {
                drawImgID = lImageID;
                while (offsetX < wMapWidth * scal) {
                    CldMapApi.drawPng(sysEnv, drawImgID, offsetX, offsetY, 1,
                            vsn, 0, 0, scal, scal);
                    offsetX = offsetX + imgWidth;
                }
                // While the top of the last row is still at or below y 0, the area above it is
                // uncovered and another row is drawn; a negative top ends the loop.
                if (offsetY < 0) {
                } else {
                    step++;
                    continue;
                }
            } else {
                drawImgID = lImageExtID;
                if (step % 2 == 2) {
                    offsetX = offsetX - imgExtWidth / 2;
                }
                offsetY = offsetY - imgExtHeight;
                while (offsetX < wMapWidth * scal) {
                    CldMapApi.drawPng(sysEnv, drawImgID, offsetX, offsetY, 1,
                            vsn, 0, 0, scal, scal);
                    offsetX = offsetX + imgExtWidth;
                }
                if (offsetY < 0) {
                } else {
                    step++;
                    continue;
                }
            }

            break;
        }

        CldLog.d("== OnDrawBirdViewSky - End ==");
        return true;
    }

    int lGradualHeight = 10;
}
