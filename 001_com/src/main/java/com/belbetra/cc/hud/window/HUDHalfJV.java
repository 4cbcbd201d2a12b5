/*
 * A singleton HUD window that shows a half-screen junction view: a picture of the upcoming
 * junction, a progress bar toward it, a distance label, a description label and a turn icon.
 * getView lazily builds a HalfJVLayer for the current mode and hides it. Its onBindCtrl fills the
 * widget fields that update later uses, so getView must run and bind before updateView/update is
 * called. update shows or hides the layer by junction-view type, marks the picture stale when the
 * first pin moves, then lets setGdPinInfo fill the labels and icon. JVDrawListener pulls the pixel
 * data into the shared static buffer and draws it below imgBGHalf.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGuidanceAPI;

public class HUDHalfJV extends BaseHUDJV implements IWindowUpdate, IWinCustomUI {

    /**
     * Fallback picture size used by getJvWidth and getJvHeight while imgJV, or imgBGHalf for the
     * height, is not bound yet.
     */
    private final static int JV_WIDTH = 234;
    private final static int JV_HEIGHT = 215;

    /**
     * Pixel buffer shared by every instance, allocated once as 400*600 ints by the first
     * HalfJVLayer; its length is passed to the guidance API as the capacity.
     */
    protected static int[] pbImageData;
    /**
     * Cache of the pin point and road name from the last lookup, so CldGuideUtil.getLocRoadName is
     * queried only when the pin changes.
     */
    private static HMIWPoint mLastGDInfoPoint = new HMIWPoint();
    private static String mLastGDInfoRoadName = "";
    private HalfJVLayer mHalfJVView;
    private static HUDHalfJV mHUDHalfJV;
    // 样例大小
    protected final int oriHalfJVWidth = 400;
    /**
     * These caps bound the requested picture, and their product equals the pbImageData length, so
     * the requested width*height never exceeds the buffer.
     */
    protected final int oriHalfJVHeight = 600;

    /**
     * Lazily creates the single instance; the context from the first call is kept and contexts
     * passed later are ignored.
     */
    public static HUDHalfJV getInstance(Context mContext) {
        if (mHUDHalfJV == null) mHUDHalfJV = new HUDHalfJV(mContext);
        return mHUDHalfJV;
    }

    private HUDHalfJV(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns null when the current mode is not an HMIModuleFragment; otherwise it builds the
     * layer once, and every call hides it until update makes it visible.
     */
    public View getView() {
        HMIModuleFragment fragment = null;
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (mode instanceof HMIModuleFragment) {
            fragment = (HMIModuleFragment) mode;
            if (mHalfJVView == null) {
                mHalfJVView = new HalfJVLayer(fragment, "HalfJVMap");
                mHalfJVView.init();
            }
            mHalfJVView.setVisibility(View.GONE);
            return mHalfJVView;
        }
        return  null;
    }

    @Override
    public void updateView(HudGuideInfo hudGuideInfo) {
        update(hudGuideInfo);
    }

    @Override
    public void onSizeChange() {

    }

    @Override
    public void onDayChange(boolean isDay) {
        // Only records the change here; update applies it to the layer the next time a half
        // junction view is shown.
        isDayChanged = true;
        this.isDay = isDay;
    }

    @Override
    public void setSizeChange(float mScaleX, float mScaleY) {
        // Does nothing before getView has created the layer.
        if (mHalfJVView != null) mHalfJVView.setSizeChange(mScaleX, mScaleY);
    }

    private class HalfJVLayer extends HMIWinLayerGroup {
        String layerName = null;
        public HalfJVLayer(HMIModuleFragment fragment, String layerName) {
            super(fragment);
            // The buffer is static, so later layers reuse the first allocation.
            if (pbImageData == null) pbImageData = new int[400 * 600];
            this.layerName = layerName;
        }

        @Override
        public String getLayFileName() {
            return "HalfJVMapNew.lay";
        }

        @Override
        public void onLoadChildLayer() {
            // Loads the child layer under the name given to the constructor; onBindCtrl binds
            // widgets only when that name is "HalfJVMap".
            addChildLayer(layerName, 0, true, null);
        }

        // 绑定控件
        @Override
        public void onBindCtrl(HMILayer layer) {
            if (layer.getName().equals("HalfJVMap")) {
                imgJV = layer.getImage("imgBGNJv");
                imgJV.setOnDrawListener(new JVDrawListener());

                imgBGHalf = layer.getImage("imgBGHalf");
                imgTurnIndicator = layer.getImage("imgTurnIndicator");
                lblTotalMileage = layer.getLabel("lblTotalMileage");
                lblDest = layer.getLabel("lblDest");
                progressWidget = layer.getProgress("pgbSchedule");
            }
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public void onSizeChanged() {
            super.onSizeChanged();
            // Clears the flag so the next draw fetches the picture again at the new widget size.
            isGetImageData = false;
            if (imgJV != null) imgJV.update();
        }

        @Override
        public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
            super.onSetChildLayerAttr(layerName, layerAttr);
            if (layerName.equals("ModeLayer")) {
                layerAttr.setShadowEffect(true);
            }
        }
    }

    /** 绘制路口放大图 */
    class JVDrawListener implements HFBaseWidget.HFOnWidgetDrawInterface {

        @Override
        public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
            // Returns false, drawing nothing, when the buffer, widget or canvas is null, or when
            // the image fetch fails.
            if (pbImageData != null && widget != null && canvas != null ) {
                int lJVWidth = oriHalfJVWidth;
                int lJVHeight = oriHalfJVHeight;
                // Clamps the request to the widget area, e.g. a 234-wide widget gives width
                // min(400, 234) = 234.
                if (lJVWidth > getJvWidth()) {
                    lJVWidth = getJvWidth();
                }
                if (lJVHeight > getJvHeight()) {
                    lJVHeight = getJvHeight();
                }
                // Pixels are fetched only while isGetImageData is false; update and onSizeChanged
                // clear it.
                if (!isGetImageData) {
                    // The mode argument is 1 when HFModesManager reports day and 0 otherwise.
                    int lnightmode = HFModesManager.isDay() ? 1 : 0;
                    HPDefine.HPLongResult lpDataSize = new HPDefine.HPLongResult();
                    lpDataSize.setData(pbImageData.length);
                    HPDefine.HPLongResult peImageType = new HPDefine.HPLongResult();
                    peImageType.setData(4);
                    HPGuidanceAPI pGdAPI =  CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
                    int result = -1;
                    // The fetch holds the same lock as the map view update, so the two never run
                    // at once.
                    synchronized (HPGLRenderer.SynMapViewUpdate) {
                        result = pGdAPI.getJVImageDataEx(pbImageData, lnightmode, peImageType, lJVWidth, lJVHeight);
                    }
                    // A nonzero result leaves mBitmap untouched and skips drawing for this frame.
                    if (result != 0) {
                        return false;
                    }
                    mBitmap = Bitmap.createBitmap(pbImageData, lJVWidth, lJVHeight,
                            Bitmap.Config.ARGB_8888);
                }
                // A recycled bitmap is rebuilt from the buffer as last filled, without calling the
                // API.
                if (mBitmap != null && mBitmap.isRecycled()) {
                    mBitmap = Bitmap.createBitmap(pbImageData, lJVWidth, lJVHeight,
                            Bitmap.Config.ARGB_8888);
                }
                canvas.save();

                HFWidgetBound imgBGHalfBound = imgBGHalf.getBound();
                HFWidgetBound widgetBound = widget.getBound();
                // The source is the whole fetched picture; the destination spans the widget width
                // from the bottom of imgBGHalf to the widget bottom, matching getJvHeight, so the
                // picture fills the area under the header.
                Rect dst = new Rect(0, 0 , lJVWidth, lJVHeight);
                Rect des = new Rect(0, imgBGHalfBound.getHeight(), widgetBound.getWidth(), widgetBound.getHeight());
                if (mBitmap != null)
                    canvas.drawBitmap(mBitmap, dst, des, null);

                canvas.restore();
                return true;
            }
            return false;
        }
    }

    public void update(HudGuideInfo hudGuideInfo) {
        if (hudGuideInfo == null) return;
        HPGuidanceAPI.HPGDInfo mGdInfo = hudGuideInfo.getGdInfo();
        if (mGdInfo == null) return;
        // Types 0, 1 and 3 hide the whole window; any other type shows it.
        boolean isNoneJV = mGdInfo.getJv().getType() == 0;
        boolean isZJV = mGdInfo.getJv().getType() == 1;
        boolean isFullJV = mGdInfo.getJv().getType() == 3;
        if (isNoneJV || isZJV || isFullJV) {
            imgBGHalf.setVisible(false);
            progressWidget.setVisible(false);
            mHalfJVView.setVisibility(View.GONE);
            return;
        } else {
            // Applies a day change recorded by onDayChange once, then clears the flag.
            if (isDayChanged) {
                if (mHalfJVView != null) mHalfJVView.onDayChange(isDay);
                isDayChanged = false;
            }
            mHalfJVView.setVisibility(View.VISIBLE);
            imgBGHalf.setVisible(true);
            progressWidget.setVisible(true);
        }
        HPGuidanceAPI.HPGDPinInfo mFirstPin = mGdInfo.getJv().getPinInfo(0);
        boolean bNeedUpdate = false;
        HPDefine.HPWPoint wPoint = mFirstPin.getPoint();
        // Only a change of the first pin's point redraws the picture; the same pin on later
        // updates keeps the current bitmap.
        if (lastJVPoint.compareTo(wPoint) != 0) {
            lastJVPoint.setPoint(wPoint);
            bNeedUpdate = true;
            isGetImageData = false;
        }
        if (bNeedUpdate) imgJV.update();
        // Progress counts the distance already covered, e.g. total 500 and remaining 120 give 380
        // of 500.
        progressWidget.setMaxProgress(mFirstPin.getTotalLength());
        progressWidget.setProgress(mFirstPin.getTotalLength() - mFirstPin.getRemLength());
        setGdPinInfo(mGdInfo, lblDest, lblTotalMileage, imgTurnIndicator);
    }

    private int getJvWidth() {
        if (imgJV != null) {
            HFWidgetBound bound = imgJV.getBound();
            return bound.getWidth();
        }
        return JV_WIDTH;
    }

    private int getJvHeight() {
        if (imgJV != null && imgBGHalf !=null) {
            HFWidgetBound bound = imgJV.getBound();
            HFWidgetBound boundHalf = imgBGHalf.getBound();
            return bound.getHeight() - boundHalf.getHeight();
        }
        return JV_HEIGHT;
    }

    /**
     * Builds three outputs from the first pin: the distance label, a description label of prefix,
     * name and suffix text, and the turn icon.
     */
    private void setGdPinInfo(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblDesc, HFLabelWidget lblDistance,
                              HFImageWidget imgTurnDirection) {
        boolean bIsDirection = false;
        boolean bIsPass = false;
        boolean bIsDest = false;
        boolean isSA = false;
        String nextCrossName = "";
        HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
        boolean isStraight = true;
        int nextDistance;
        // With no pins it falls back to the remaining route distance, and shows the destination
        // name only when that is under 5000.
        if (gdJv.getNumber() > 0) {
            HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
            isStraight = pinInfo.getEDirection() == 0;
            nextDistance = pinInfo.getRemLength();
            isSA = gdJv.getType() == 14 || gdJv.getType() == 15;
            String name1 = pinInfo.getName1();
            String name2 = pinInfo.getName2();
            String roadNo = pinInfo.getRoadNo();
            // With both names set they are joined by ';'; with only name1 the road number is
            // prefixed by the common API when present; with no name1 the name comes from
            // CldGdUtils.
            if (!TextUtils.isEmpty(name1)) {
                if (!TextUtils.isEmpty(name2)) {
                    bIsDirection = true;
                    nextCrossName = name1 + ";" + name2;
                } else {
                    HPCommonAPI hpCommonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
                    if (TextUtils.isEmpty(roadNo)) {
                        nextCrossName = name1;
                    } else {
                        nextCrossName = hpCommonAPI.roadNoAppendName(roadNo, name1);
                    }
                }
            } else {
                nextCrossName = CldGdUtils.convertNextCrossName(gdJv);
            }
            bIsPass = pinInfo.getSPGPType() == 2;
            bIsDest = pinInfo.getSPGPType() == 1;
            if (!bIsDirection && pinInfo.getBlDirectionName() > 0 && !TextUtils.isEmpty(name1)) {
                bIsDirection = true;
            }
        } else {
            nextDistance = gdInfo.getRemDistance();
            if (nextDistance < 5000) {
                nextCrossName = CldRoute.getDestination().getName();
            }
        }
        // Any ';', including one from convertNextCrossName, marks a direction name and is shown as
        // a space.
        if (nextCrossName.contains(";")) {
            bIsDirection = true;
            nextCrossName = nextCrossName.replaceAll(";", " ");
        }
        String nextDist = CldGdUtils.convertDistanceZh(nextDistance) + "\u540e";
        // index splits the text into the part before the first of two unit markers, drawn at
        // size_26, and the rest at SIZE_13; it stays -1 if neither marker is present.
        int index = nextDist.indexOf("\u7c73");
        if (index == -1) {
            index = nextDist.indexOf("\u516c\u91cc");
        }
        CldSpannableUtils.set(
                lblDistance,
                FontAttr.createSpanHudWindow2(nextDist, 0, index, size_26, index, nextDist.length(),
                        FontAttr.SIZE_13));

        String makeText = "\u8fdb\u5165"; // 进入
        String makeText1 = "";
        // Prefix priority: pass point or destination, then types 14/15, then a direction name, and
        // otherwise the text depends on the current road.
        if (bIsPass || bIsDest) {
            makeText = "\u5230\u8fbe"; // 到达
        } else if (isSA) {
            makeText = "\u7ecf\u8fc7"; // 经过
        } else if (bIsDirection) {
            makeText = "\u5f80"; // 往
            makeText1 = "\u65b9\u5411";
        } else {
            if (gdJv.getNumber() > 0) {
                HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
                HPDefine.HPWPoint point = pinInfo.getPoint();
                // The road name is refreshed when the cache is empty or the pin point has moved;
                // otherwise the cached name is reused.
                if (TextUtils.isEmpty(mLastGDInfoRoadName)) {
                    mLastGDInfoPoint.setPoint(point);
                    String strRoadWholeName = CldGuideUtil.getLocRoadName();
                    mLastGDInfoRoadName = strRoadWholeName;
                } else if (mLastGDInfoPoint.compareTo(point) != 0) {
                    mLastGDInfoPoint.setPoint(point);
                    String strRoadWholeName = CldGuideUtil.getLocRoadName();
                    mLastGDInfoRoadName = strRoadWholeName;
                }
            }
            String strRoadWholeName = mLastGDInfoRoadName;

            if (strRoadWholeName != null) {
                // && binds tighter than ||, so this reads as (empty name and straight) or (road
                // name equals the next name).
                if (strRoadWholeName.length() == 0 && isStraight
                        || strRoadWholeName.equals(nextCrossName)) {
                    makeText = "\u6cbf"; // 沿
                    makeText1 = "\u884c\u9a76"; // 行驶
                }
            }
        }
        // Names over 18 characters are cut, e.g. 20 characters become the first 18 plus "..".
        if (nextCrossName.length() > 18) {
            nextCrossName = nextCrossName.substring(0, 18) + "..";
        }
        CldSpannableUtils.set(
                lblDesc,
                FontAttr.createSpanHudWindow(makeText, FontAttr.SIZE_13, nextCrossName, size_14,
                        makeText1, FontAttr.SIZE_13));

        int relationId;
        // From 3000 on the same icon is shown whatever the pin kind; below that, destination and
        // pass point have fixed icons and other cases map the junction direction.
        if (nextDistance >= 3000) {
            relationId = 9630;
        } else {
            if (bIsDest) {
                relationId = 9650;
            } else if (bIsPass) {
                relationId = 9730;
            } else {
                relationId = CldGdUtils.convertDirection(gdJv.getDirection(), true);
            }
        }
        CldModeUtils.setWidgetDrawable(imgTurnDirection, relationId);
    }
}
