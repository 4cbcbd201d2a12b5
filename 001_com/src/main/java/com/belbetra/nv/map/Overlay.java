/*
 * Base class for items drawn over the map. Each item holds a world-coordinate position, display
 * flags, extra data, a screen rectangle, scale factors and optional draw listeners. Static helpers
 * draw the concrete kinds: drawMapText places text at the projected position, drawMapMarker draws
 * a marker image in 2D or scaled 3D form, and drawKUMarker draws either a picture or a speed
 * badge. The text and badge paths write the overlay's own rect, and both marker helpers read it as
 * a draw gate, so that rect carries screen bounds between frames. Several setters return this so
 * calls can be chained.
 */
package com.belbetra.nv.map;

import android.graphics.Paint;
import android.os.Bundle;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.listener.MapDrawBirdViewSkyListener;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.setting.CldKclanSetting;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;

public abstract class Overlay {

    /**
     * Part of equality together with the runtime class and position.
     */
    private int ID;

    /** 额外绑定的数据 */
    private Object dataEx;

    /** 绘制监听--init */
    private IOverlayDrawAllowListener onDrawAllowListener;

    /** 绘制监听--after */
    private IOverlayDrawListener onDrawListener;

    /** Z轴顺序 */
    private int zIndex;

    /** 是否可见 */
    private boolean visible = true;

    /** 能否点击（如果类型本身不支持点击，则不考虑） */
    private boolean canClick = true;

    /** 绘制点，世界坐标 */
    private HPDefine.HPWPoint position = new HPDefine.HPWPoint();

    private Bundle bundle = new Bundle();

    /**
     * Screen bounds: drawMapText and the speed-badge path of drawKUMarker write it, and both
     * marker helpers skip drawing while its right and bottom are both 0.
     */
    private HPDefine.HPIRect rect = new HPDefine.HPIRect();

    /**
     * Base scale; getScal may multiply it by the global base scale before use.
     */
    private float scal = 1;

    /**
     * Extra factor for 3D; it starts at 1 and only subclasses can change it.
     */
    private float scal3d = 1;

    protected Overlay() {
        scal3d = 1;
    }

    /**
     * Returns false unless the other object has the same runtime class, ID and position X and Y.
     * For two MapMarkers it also returns false when their image data classes differ or their
     * Integer image IDs differ.
     */
    @Override
    public boolean equals(Object o) {
        // 比较ID，类型，Position
        if (o == null)
            return false;
        Overlay in_Overlay = (Overlay) o;
        if (o.getClass() == getClass()) {
            if (ID == in_Overlay.ID) {
                if (position.getX() == in_Overlay.position.getX()
                        && position.getY() == in_Overlay.position.getY()) {
                    // 如果是MapMarker对象，则比较图片ID
                    if (o instanceof MapMarker) {
                        if (this instanceof MapMarker) {
                            Object thisImageData = null;
                            if (((MapMarker) this).getImageDesc() != null) {
                                thisImageData = ((MapMarker) this).getImageDesc()
                                        .getImageData();
                            }
                            Object otherImageData = null;
                            if (((MapMarker) o).getImageDesc() != null) {
                                otherImageData = ((MapMarker) o).getImageDesc()
                                        .getImageData();
                            }

                            // Classes are compared only when both images are present; if just one
                            // is null, the check falls through to the comparison below.
                            if (thisImageData != null && otherImageData != null
                                    && thisImageData.getClass() != otherImageData.getClass())
                                return false;

                            // A non-null Integer here compared with a null image from the other
                            // marker throws inside compareTo, which is caught and treated as
                            // unequal.
                            try {
                                if (thisImageData instanceof Integer) {
                                    if (((Integer) thisImageData).compareTo((Integer) otherImageData) != 0)
                                        return false;
                                }
                            } catch (NullPointerException ex) {
                                return false;
                            }
                        }
                    }
                } else
                    return false;
            } else
                return false;
        } else
            return false;

        return super.equals(o);
    }

    public Overlay.IOverlayDrawListener getOnDrawListener() {
        return onDrawListener;
    }

    public void setOnDrawListener(
            Overlay.IOverlayDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public Overlay.IOverlayDrawAllowListener getOnDrawAllowListener() {
        return onDrawAllowListener;
    }

    public void setOnDrawAllowListener(
            Overlay.IOverlayDrawAllowListener listener) {
        this.onDrawAllowListener = listener;
    }

    public int getzIndex() {
        return zIndex;
    }

    /**
     * Returns this so setters chain, e.g. overlay.setzIndex(2).setVisible(false).
     */
    public Overlay setzIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public Object getDataEx() {
        return dataEx;
    }

    public void setDataEx(Object dataEx) {
        this.dataEx = dataEx;
    }

    public HPDefine.HPWPoint getPosition() {
        return position;
    }

    public float getScal3d() {
        return scal3d;
    }

    /**
     * 设置3d对比例尺倍率
     */
    protected void setScal3d(float scal3d) {
        this.scal3d = scal3d;
    }

    /**
     * 设置位置
     */
    public Overlay setPosition(HPDefine.HPWPoint position) {
        // Stores the given object itself, not a copy, so later edits to that point move the
        // overlay and change equals results.
        this.position = position;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Overlay setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public HPDefine.HPIRect getRect() {
        return rect;
    }

    public void setRect(HPDefine.HPIRect rect) {
        this.rect = rect;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public Overlay setCanClick(boolean canClick) {
        this.canClick = canClick;
        return this;
    }

    /**
     * In rearview resource mode the raw scale is returned; otherwise it is multiplied by the
     * global base scale, so scal 1.5 with base 2 gives 3.
     */
    public float getScal() {
        if (CldConfig.getIns().isRearviewRes()) {
            return scal;
        } else {
            return scal * CldBaseGlobalvas.getInstance().getBaseScal();
        }
    }

    public void setScal(float scal) {
        this.scal = scal;
    }

    /**
     * overlay OnDraw 事件
     */
    public interface IOverlayDrawListener {
        /**
         * @param hVSN
         * @param overlay 当前绘制的 overlay
         * @param type
         */
        void onDrawEx(int hVSN, Overlay overlay, int type);
    }

    /**
     * overlay 绘制允许设置 事件
     */
    public interface IOverlayDrawAllowListener {
        boolean isAllow();
    }

    /**
     * Projects the world position to the screen, fills the overlay's rect from that point with the
     * measured text width and the font's bottom-minus-top height, then draws the text into that
     * rect. When projection returns null, nothing is drawn and the rect keeps its old bounds.
     */
    private static void drawMapText(int hVSN, MapText overlay) {
        HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
        MapText text = overlay;
        int textSize = text.getFontsize();
        int width = text.measureText(text.getContent());
        Paint.FontMetrics fontMetrics = text.getFontMetrics();

        HPDefine.HPPoint position = CldCoordinateConvert.world2Screen(
                text.getPosition().getX(), text.getPosition().getY());

        if (position != null) {
            HPDefine.HPIRect iRect = overlay.getRect();
            iRect.setLeft(position.getX());
            iRect.setTop(position.getY());
            iRect.setRight(position.getX() + width);
            // Example: text 60 pixels wide at screen point (100, 200) with font top -12 and bottom
            // 3 gives a rect from 100,200 to 160,215.
            iRect.setBottom(position.getY() + (int) (fontMetrics.bottom - fontMetrics.top));
            pGrAPI.drawTextW(hVSN, text.getContent(), iRect,
                    text.getTextColor(), text.getBgColor(), textSize,
                    text.getAlignType());
        }
    }

    /**
     * Draws only when the image data is an Integer ID and the rect has a non-zero right or bottom.
     * In 3D views the scale is multiplied by f3dScal and the image is drawn with draw2dScalPng; in
     * 2D, drawPng uses the plain scale.
     */
    @SuppressWarnings("deprecation")
    public static void drawMapMarker(int hVSN, MapMarker overlay, float f3dScal) {
        float scal = overlay.getScal();
        {
            MapMarker mapMark = overlay;
            if (mapMark.getImageDesc() != null) {
                Object imageData = mapMark.getImageDesc().getImageData();
                if (imageData instanceof Integer) {

                    HPDefine.HPIRect iRect = mapMark.getRect();
                    Integer imgID = (Integer) imageData;
                    if (iRect.getBottom() != 0 || iRect.getRight() != 0) {
                        if (CldMapApi.getMapAngleView() == 1
                                || CldMapApi.getMapAngleView() == 3) {// 3d
                            // Example: getScal 2 and f3dScal 0.5 draw at scale 1.
                            scal *= f3dScal;

                            if (overlay.getDataEx() instanceof MapMarker.MarkImageDesc) {
                                MapMarker.MarkImageDesc imgDesc = (MapMarker.MarkImageDesc) overlay
                                        .getDataEx();
                                if (imgDesc != null) {
                                    String textTmp = imgDesc.getText();
                                    if (textTmp != null && textTmp.contains("P")) {
                                        int TmpMarkHeight = overlay.getRect()
                                                .getBottom()
                                                - overlay.getRect().getTop();
                                        // For a desc whose text contains "P", a point three
                                        // quarters down the rect is tested against the sky height.
                                        // A rect from top 80 to bottom 120 gives 80 + 40 * 3 / 4 =
                                        // 110: with a sky of 106 it draws, and with a sky of 115
                                        // it returns.
                                        int PMarkBottom = overlay.getRect()
                                                .getTop()
                                                + TmpMarkHeight * 3 / 4;

                                        // This return also skips the onDrawEx call at the end of
                                        // the method.
                                        if (PMarkBottom < MapDrawBirdViewSkyListener
                                                .getSkyHeight())
                                            return; // 超过天空高度
                                    }
                                }
                            }

                                CldMapApi.draw2dScalPng(CldNvBaseEnv
                                        .getHpSysEnv(), imgID, mapMark.getX(), mapMark
                                        .getY(), mapMark.getAlignType(), hVSN,
                                        scal, scal);

                        } else {
                                CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), imgID,
                                        mapMark.getX(), mapMark.getY(), mapMark
                                                .getAlignType(), hVSN, 0, -1,
                                        scal, scal);

                        }
                    }
                }
            }
        }
        // Runs with type 0 after the drawing step, so listeners are notified even when no image
        // was drawn.
        if (overlay.getOnDrawListener() != null) {
            overlay.getOnDrawListener().onDrawEx(hVSN, overlay, 0);
        }
    }

    /**
     * Draws nothing unless CldKclanSetting.getIsNeedDrawKFellow() is true. With an Integer image
     * ID and a rect whose right or bottom is non-zero, a non-zero ID is drawn as a scaled picture.
     * In 3D the ID is first shifted by the marker's height on screen. ID 0 takes the speed-badge
     * path. Unlike drawMapMarker, no draw listener is called.
     */
    public static void drawKUMarker(int hVSN, CldKUMarker overlay, float f3dScal) {
        if (CldKclanSetting.getIsNeedDrawKFellow()) {
            float scal = overlay.getScal();
            {
                // -2 marks a 3D view and -1 a 2D one; only -2 enables the ID shift below.
                int ilookangle = -1;
                CldKUMarker kuMark = overlay;
                if (CldMapApi.getMapAngleView() == 1
                        || CldMapApi.getMapAngleView() == 3)// 3d
                    ilookangle = -2;
                else
                    ilookangle = -1;
                MapMarker.MarkImageDesc markDesc = kuMark.getImageDesc();
                if (markDesc != null) {
                    Object imageData = markDesc.getImageData();
                    if (imageData != null) {
                        if (imageData instanceof Integer) {
                            HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv
                                    .getHpSysEnv().getPicresAPI();
                            HPDefine.HPIRect iRect = kuMark.getRect();
                            Integer imgID = (Integer) imageData;
                            if (iRect.getBottom() != 0 || iRect.getRight() != 0) {
                                if (imgID != 0) {
                                    HPDefine.HPLRect pClient = CldBaseGlobalvas
                                            .getInstance().getScreenRect();
                                    // The shift also needs a screen rect; height here is bottom
                                    // minus top, without the +1 used in MapUpdateBeforeListener.
                                    if (pClient != null && ilookangle == -2) {
                                        int height = (int) (pClient.getBottom() - pClient
                                                .getTop());
                                        int icon_type = 0;
                                        // The ID ranges set icon_type to 2 or 1, and any other ID
                                        // keeps 0. The marker's Y as a share of screen height then
                                        // picks one of three bands: above 0.6, above 0.3, or the
                                        // rest.
                                        if (imgID >= 5592000
                                                && imgID <= 5592300) {
                                            icon_type = 2;
                                        } else if (imgID >= 5601000
                                                && imgID <= 5601300) {
                                            icon_type = 1;
                                        }
                                        double y = kuMark.getY();
                                        double yRatio = y / height;
                                        // Net shift for the bands above 0.6, above 0.3 and the
                                        // rest: type 0 gets 0, -9000, -18000; type 1 gets +9000,
                                        // 0, -9000; type 2 gets +18000, +9000, 0. Example: height
                                        // 800 and Y 600 give ratio 0.75, so ID 5601100 becomes
                                        // 5610100.
                                        if (yRatio > 0.6) {
                                            if (icon_type == 0) {
                                            } else if (icon_type == 1) {
                                                imgID += 9000;
                                            } else if (icon_type == 2) {
                                                imgID += 18000;
                                            }
                                        } else if (yRatio > 0.3) {
                                            if (icon_type == 0) {
                                                imgID += -9000;
                                            } else if (icon_type == 1) {
                                            } else if (icon_type == 2) {
                                                imgID += 9000;
                                            }
                                        } else {
                                            if (icon_type == 0) {
                                                imgID += -18000;
                                            } else if (icon_type == 1) {
                                                imgID += -9000;
                                            }
                                        }
                                    }
                                    CldMapApi.draw2dScalPng(CldNvBaseEnv
                                            .getHpSysEnv(), imgID, kuMark.getX(),
                                            kuMark.getY(), kuMark.getAlignType(),
                                            hVSN, scal, scal);
                                } else {
                                    // The badge path needs foreground image info for the ID, a
                                    // speed above 0 and show level 1, and then also image info for
                                    // the border from getBorderImg.
                                    HWPicresAPI.HWPRImage picKuImage = pPicResAPI
                                            .getImageInfoByUId(imgID); // 前景
                                    if (picKuImage != null
                                            && picKuImage != null
                                            && kuMark.getSpeed() > 0
                                            && kuMark.getShowLevel() == 1) { //显示模式
                                        Integer imgKUBorder = (Integer) kuMark
                                                .getBorderImg(); // 背景
                                        HWPicresAPI.HWPRImage picImgKUBorder = pPicResAPI
                                                .getImageInfoByUId(imgKUBorder);
                                        // The border is drawn at a Y raised by half the scaled
                                        // foreground height plus half the scaled border height: Y
                                        // 300, foreground height 40, border height 20 and scale 1
                                        // give 300 - 20 - 10 = 270.
                                        if (picImgKUBorder != null) {
                                            // 背景为底
                                            CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(),
                                                    imgKUBorder, kuMark.getX(),
                                                    (int) (kuMark.getY() - picKuImage.uiHeight
                                                            * scal / 2 - picImgKUBorder.uiHeight
                                                            * scal / 2), 32,
                                                    hVSN, 0, 0, scal, scal);
                                            // 前景为面
                                            HPDefine.HPIRect iRect1 = overlay.getRect();
                                            // The rect takes the border's scaled size, starting at
                                            // X minus half its width and at Y minus (half the
                                            // foreground height plus the border height) times
                                            // scale. X 200, Y 300, a 50 by 20 border, foreground
                                            // height 40 and scale 1 give 175,260 to 225,280. The
                                            // speed is then written into that rect at font size 12
                                            // times scale.
                                            iRect1.setLeft((int) (kuMark.getX() - picImgKUBorder.uiWidth
                                                    * scal / 2));
                                            iRect1.setTop((int) (kuMark.getY() - (picKuImage.uiHeight / 2 + picImgKUBorder.uiHeight)
                                                    * scal));
                                            iRect1.setRight((int) (iRect1
                                                    .getLeft() + picImgKUBorder.uiWidth
                                                    * scal));
                                            iRect1.setBottom((int) (iRect1
                                                    .getTop() + picImgKUBorder.uiHeight
                                                    * scal));
                                            // draw speed
                                            CldMapApi.drawText(hVSN, String.valueOf(kuMark
                                                            .getSpeed()),
                                                    iRect1,
                                                    kuMark.getSpeedTextColor(),
                                                    -1,
                                                    (int) (12 * scal), 3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
