/*
 * A singleton HUD panel that shows a junction view (JV) image together with a progress bar, a
 * distance label, a guidance text and a turn icon. getView builds one FullLayer and hides it, and
 * update then shows or hides it for each HudGuideInfo by JV type and refreshes the progress bar
 * and labels. The image is drawn by JVDrawListener, which fills the shared pbImageData buffer from
 * the guidance API only while the inherited isGetImageData flag is false. That flag is reset
 * whenever the first pin point moves or the layer is resized.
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

public class HUDFullJV extends BaseHUDJV implements IWindowUpdate,
        IWinCustomUI {
    private static HUDFullJV mHUDFullJV;
    private FullLayer mFullJVView;

    /**
     * Fallback size returned by getJvWidth and getJvHeight until imgJV is bound.
     */
    private static final int JV_WIDTH = 490;
    private static final int JV_HEIGHT = 285;
    /**
     * Upper bound on the requested image size; pbImageData is sized 800*600 = 480000 ints to
     * match.
     */
    protected final int oriFullJVWidth = 800; // 原始JV宽度
    protected final int oriFullJVHeight = 600; // 原始JV高度
    /**
     * Static cache used by setGdPinInfo so the current road name is looked up only when the pin
     * point changes. An empty name means nothing has been fetched yet.
     */
    private static HMIWPoint mLastGDInfoPoint = new HMIWPoint();
    private static String mLastGDInfoRoadName = "";

    private HUDFullJV(Context context) {
        mContext = context;
    }

    public static HUDFullJV getInstance(Context context) {
        if (mHUDFullJV == null) {
            mHUDFullJV = new HUDFullJV(context);
        }
        return mHUDFullJV;
    }

    /**
     * Returns null unless the current mode is an HMIModuleFragment. The layer is hidden on every
     * call and stays hidden until update sees a JV.
     */
    public View getView() {
        HFModeWidget modeLayer = HFModesManager.getCurrentMode();

        if (modeLayer instanceof HMIModuleFragment) {
            if (mFullJVView == null) {
                mFullJVView = new FullLayer((HMIModuleFragment) modeLayer,
                        "suspension");
                mFullJVView.init();
            }

            mFullJVView.setVisibility(View.GONE);
            return mFullJVView;
        }

        return null;
    }

    /**
     * ARGB pixel buffer shared by every instance, allocated by the first FullLayer constructor and
     * reused for each image fetch.
     */
    protected static int[] pbImageData;

    private class FullLayer extends HMIWinLayerGroup {
        String layerName;

        public FullLayer(HMIModuleFragment modeLayer, String layerName) {
            super(modeLayer);

            if (pbImageData == null)
                pbImageData = new int[800 * 600];

            this.layerName = layerName;
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public void onSizeChanged() {
            super.onSizeChanged();

            // Dropping the cached image after a resize makes the next draw fetch pixels again for
            // the new bounds.
            isGetImageData = false;

            if (imgJV != null)
                imgJV.update();
        }

        @Override
        public void onSetChildLayerAttr(String childLayerName,
                HMILayerAttr attribute) {
            super.onSetChildLayerAttr(childLayerName, attribute);

            // Only the child layer named ModeLayer gets the shadow effect.
            if (childLayerName.equals("ModeLayer")) {
                attribute.setShadowEffect(true);
            }
        }

        @Override
        public String getLayFileName() {
            return "FullJVNew.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer(layerName, 0, true, null);
        }

        /**
         * update uses imgBGHalf, progressWidget, imgJV and mFullJVView without null checks once a
         * JV appears, so this binding must have happened first.
         */
        @Override
        public void onBindCtrl(HMILayer layer) {
            if (layer.getName().equals("suspension")) {
                imgJV = layer.getImage("imgBGNJv");
                // With this listener attached, imgJV draws the JV bitmap itself through
                // JVDrawListener.onDraw.
                imgJV.setOnDrawListener(new JVDrawListener());
                imgBGHalf = layer.getImage("imgBGHalf");
                progressWidget = layer.getProgress("pgbSchedule");
                lblTotalMileage = layer.getLabel("lblTotalMileage");
                imgTurnIndicator = layer.getImage("imgTurnIndicator");
                lblDest = layer.getLabel("lblTotalMileage1");
            }
        }
    }

    @Override
    public void updateView(HudGuideInfo hudGuideInfo) {
        update(hudGuideInfo);
    }

    @Override
    public void onSizeChange() {
    }

    @Override
    public void onDayChange(boolean bDayStyle) {
        // The change is only recorded here and applied on the next update that carries GD info.
        isDayChanged = true;
        isDay = bDayStyle;
    }

    @Override
    public void setSizeChange(float widthChange, float heightChange) {
        if (mFullJVView != null)
            mFullJVView.setSizeChange(widthChange, heightChange);
    }

    /**
     * Null info or null GD info returns early and leaves the current visibility as it is. Any
     * pending day/night change is applied before the JV check.
     */
    public void update(HudGuideInfo hudGuideInfo) {
        if (hudGuideInfo == null) {
            // 如果无导航信息，则不处理
            return;
        }
        HPGuidanceAPI.HPGDInfo mGdInfo = hudGuideInfo.getGdInfo();
        if (mGdInfo == null) {
            // 没有导航信息，则不处理
            return;
        }

        if (isDayChanged) {

            if (mFullJVView != null) {
                mFullJVView.onDayChange(isDay);
            }
            isDayChanged = false;
        }

        // Only a JV type of 3 shows the layer, the half background and the progress bar; any other
        // type hides all three.
        boolean hasJV = mGdInfo.getJv().getType() == 3;

        if (!hasJV) {
            // 有导航信息并且没有路口放大图
            imgBGHalf.setVisible(false);
            progressWidget.setVisible(false);
            mFullJVView.setVisibility(View.GONE);
        } else {
            mFullJVView.setVisibility(View.VISIBLE);
            imgBGHalf.setVisible(true);
            progressWidget.setVisible(true);
            // 有导航信息并且有路口放大图
            HPGuidanceAPI.HPGDPinInfo mFirstPin = mGdInfo.getJv().getPinInfo(0);

            HPDefine.HPWPoint wPoint = mFirstPin.getPoint();
            boolean bNeedUpdate = false;
            // A new first pin point invalidates the cached image and triggers a redraw. The same
            // point keeps reusing the existing bitmap.
            if (lastJVPoint.compareTo(wPoint) != 0) {
                lastJVPoint.setPoint(wPoint);
                isGetImageData = false;
                bNeedUpdate = true;
            }

            if (bNeedUpdate)
                imgJV.update();
            // The progress shows the distance covered: with a total of 800 and 300 remaining, max
            // is 800 and progress is 500.
            progressWidget.setMaxProgress(mFirstPin.getTotalLength());
            progressWidget.setProgress(mFirstPin.getTotalLength()
                    - mFirstPin.getRemLength());
            setGdPinInfo(mGdInfo, lblDest, lblTotalMileage, imgTurnIndicator);
        }
    }

    class JVDrawListener implements HFBaseWidget.HFOnWidgetDrawInterface {

        @Override
        public boolean onDraw(HFBaseWidget upObject, Canvas canvas) {

            // Returning false signals that nothing was drawn.
            if (pbImageData == null || upObject == null || canvas == null)
                return false;

            // The requested size is clamped to the widget: a 490x285 widget requests 490x285, and
            // a 1000x700 widget requests 800x600.
            int lJVWidth = oriFullJVWidth;
            int lJVHeight = oriFullJVHeight;

            if (lJVWidth > getJvWidth())
                lJVWidth = getJvWidth();
            if (lJVHeight > getJvHeight())
                lJVHeight = getJvHeight();

            // flag carries the day (1) or night (0) style into the call and then receives its
            // result code. Any nonzero result aborts the draw.
            if (!isGetImageData) {
                boolean bDayStyle = HFModesManager.isDay();
                HPDefine.HPLongResult size = new HPDefine.HPLongResult();
                size.setData(pbImageData.length);

                HPDefine.HPLongResult imageType = new HPDefine.HPLongResult();
                imageType.setData(4);
                int flag = 0;
                HPGuidanceAPI mHpGuide = CldNvBaseEnv.getHpSysEnv()
                        .getGuidanceAPI();
                // The fetch runs while holding the renderer's SynMapViewUpdate lock.
                synchronized (HPGLRenderer.SynMapViewUpdate) {
                    if (bDayStyle) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                    flag = mHpGuide.getJVImageDataEx(pbImageData, flag,
                            imageType, lJVWidth, lJVHeight);
                }

                if (flag != 0)
                    return false;

                // Only the first width*height ints of the buffer are used; for 490x285 that is
                // 139650 of the 480000.
                mBitmap = Bitmap.createBitmap(pbImageData, lJVWidth, lJVHeight,
                        Bitmap.Config.ARGB_8888);
            }

            // A recycled bitmap is rebuilt from the buffer, which still holds the last fetched
            // pixels.
            if (mBitmap != null && mBitmap.isRecycled()) {
                mBitmap = Bitmap.createBitmap(pbImageData, lJVWidth, lJVHeight,
                        Bitmap.Config.ARGB_8888);
            }

            HFWidgetBound bound = upObject.getBound();
            Rect srcRect = new Rect(0, 0, lJVWidth, lJVHeight);
            // The whole source image is scaled to fill the widget's current bounds.
            Rect rect = new Rect(0, 0, bound.getWidth(), bound.getHeight());

            if (mBitmap != null)
                canvas.drawBitmap(mBitmap, srcRect, rect, null);

            return true;
        }

    }

    /**
     * Width of the bound imgJV, or 490 before binding.
     */
    private int getJvWidth() {
        int width = JV_WIDTH;
        if (imgJV != null) {
            HFWidgetBound bound = imgJV.getBound();
            width = bound.getWidth();
        }
        return width;
    }

    /**
     * Height of imgJV, used only when both imgJV and imgBGHalf are bound; otherwise 285.
     */
    private int getJvHeight() {
        int height = JV_HEIGHT;
        if (imgJV != null && imgBGHalf != null) {
            HFWidgetBound bound = imgJV.getBound();
            height = bound.getHeight();
        }
        return height;
    }

    /**
     * 设置路口放大图的距离、引导文字和转向图标
     */
    private void setGdPinInfo(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblDesc,
            HFLabelWidget lblDistance, HFImageWidget imgTurnIndicator) {
        // These flags pick the action words and the icon further down. isGotoUseName selects the
        // 往…方向 phrasing.
        boolean isGotoUseName = false;
        boolean isPass = false;
        boolean isDest = false;

        String nextCrossName = "";
        boolean mStraight = false;
        int nextCrossDistance = 0;
        boolean isSA = false;

        HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
        // 路口JV中没有PIN点信息，则使用导航引导中的统一信息。
        if (gdJv.getNumber() > 0) {
            // JV中有PIN点信息
            HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
            // A direction value of 0 is treated as straight ahead.
            if (pinInfo.getEDirection() == 0) {
                mStraight = true;
            }

            nextCrossDistance = pinInfo.getRemLength();
            // JV types 14 and 15 select the action 经过.
            isSA = gdJv.getType() == 14
                    || gdJv.getType() == 15;
            // 优先使用大路名(name1)
            String name1 = pinInfo.getName1();
            String name2 = pinInfo.getName2();
            String roadNo = pinInfo.getRoadNo();
            // Name choice: without name1 the name is converted from the JV. With name1 and name2
            // they are joined with ";". With only name1, the road number is put in front through
            // the common API when one exists.
            if (TextUtils.isEmpty(name1)) { // 无大路名时使用分路口导引路名
                nextCrossName = CldGdUtils.convertNextCrossName(gdJv);
            } else {
                if (!TextUtils.isEmpty(name2)) { // 大路名2
                    isGotoUseName = true;
                    nextCrossName = name1 + ";" + name2;

                } else {
                    HPCommonAPI hpCommonAPI = CldNvBaseEnv.getHpSysEnv()
                            .getCommonAPI();
                    if (TextUtils.isEmpty(roadNo)) {
                        nextCrossName = name1;
                    } else {
                        nextCrossName = hpCommonAPI.roadNoAppendName(roadNo,
                                name1);
                    }
                }
            }
            // SPGP type 2 sets isPass and type 1 sets isDest; both lead to the action 到达.
            isPass = (pinInfo.getSPGPType() == 2);
            isDest = (pinInfo.getSPGPType() == 1);
            // The direction-name flag also switches to direction phrasing, but only when name1 is
            // present.
            if (!isGotoUseName && pinInfo.getBlDirectionName() > 0
                    && !TextUtils.isEmpty(name1)) {
                isGotoUseName = true;
            }

        } else {
            // JV中没有PIN点信息，则使用导航引导信息。
            mStraight = true;
            // Without pin points, the overall remaining distance is used. The destination name is
            // shown only below 5000; otherwise the name stays empty.
            nextCrossDistance = gdInfo.getRemDistance();
            if (nextCrossDistance < 5000) {
                nextCrossName = CldRoute.getDestination().getName();
            }
        }
        // Any ";", from name1;name2 or from the converted name, forces direction phrasing and
        // becomes a space, so "A;B" becomes "A B".
        if (nextCrossName.contains(";")) {
            isGotoUseName = true;
            nextCrossName = nextCrossName.replaceAll(";", " ");
        }

        // dist marks where the unit starts. Everything before it is drawn at size_26 and the rest
        // at SIZE_13, so for "500米后" dist is 3.
        String strDist = CldGdUtils.convertDistanceZh(nextCrossDistance) + "后";
        int dist = strDist.indexOf("米");
        if (dist == -1)
            dist = strDist.indexOf("公里");

        CldSpannableUtils.set(lblDistance, FontAttr.createSpanHudWindow2(strDist,
                Integer.valueOf(0), dist, size_26, dist, strDist.length(),
                FontAttr.SIZE_13));

        String action = "进入";
        String subfix = "";

        // Action precedence is pass or destination, then types 14/15, then direction naming.
        // Otherwise the action stays 进入 unless the road-name check below matches.
        if (isPass || isDest) {
            // 到达目的地、途经点
            action = "到达";
        } else if (isSA) {
            action = "经过";
        } else if (isGotoUseName) {
            // 直接使用路名
            action = "往";
            subfix = "方向";
        } else {
            if (gdJv.getNumber() > 0) {
                HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
                HPDefine.HPWPoint wPoint = pinInfo.getPoint();
                // 位置变化时更新道路名称
                boolean update = false;
                // The current road name is fetched again when the cache is empty or the first pin
                // point has moved.
                if (TextUtils.isEmpty(mLastGDInfoRoadName)) {
                    update = true;
                } else {
                    update = mLastGDInfoPoint.compareTo(wPoint) != 0;
                }

                if (update) {
                    mLastGDInfoPoint.setPoint(wPoint);
                    String strRoadWholeName = CldGuideUtil.getLocRoadName();
                    mLastGDInfoRoadName = strRoadWholeName;
                }
            }

            String strRoadWholeName = mLastGDInfoRoadName;
            // 沿…行驶 is used when the current road equals the next name, or when the current road is
            // empty and the route goes straight.
            if (strRoadWholeName != null
                    && ((strRoadWholeName.length() == 0 && mStraight) || strRoadWholeName
                            .equals(nextCrossName))) {
                action = "沿";
                subfix = "行驶";
            }
        }

        // Names longer than 18 characters keep their first 18 plus "..", 20 characters in all.
        if (nextCrossName.length() > 18) {
            nextCrossName = nextCrossName.substring(0, 18) + "..";
        }
        CldSpannableUtils.set(lblDesc, FontAttr.createSpanHudWindow(action,
                FontAttr.SIZE_13, nextCrossName, size_14, subfix, FontAttr.SIZE_13));

        int imgId = 0;
        // Icon precedence: a distance of 3000 or more picks a fixed image before the destination
        // and pass cases; otherwise the JV direction is converted.
        if (nextCrossDistance >= 3000) {
            imgId = 9630;
        } else if (isDest) {
            imgId = 9650;
        } else if (isPass) {
            imgId = 9730;
        } else {
            imgId = CldGdUtils.convertDirection(gdJv.getDirection(), true);
        }
        CldModeUtils.setWidgetDrawable(imgTurnIndicator, imgId);
    }
}
