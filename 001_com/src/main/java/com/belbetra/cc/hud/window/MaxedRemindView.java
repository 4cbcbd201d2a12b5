/*
 * Shows a two-part HUD reminder for the next camera or safety point taken from guidance data.
 * getView lazily stacks two RemindViewLayer groups, each loading one named child layer from the
 * same layout file, and onBindCtrl fills the shared widget fields of this outer instance from
 * whichever layer it binds. updateView then reads the pin extension info from each HudGuideInfo,
 * decides which of the two layers are visible, and sets the icon and speed text. It also stores a
 * ring angle that onDrawAfter later uses to draw an arc around the icon. getView must run before
 * updateView, since updateView uses both layers directly.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.util.CldBitUtil;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

public class MaxedRemindView implements IWindowUpdate, IWinCustomUI, HFBaseWidget.HFOnWidgetDrawAfterInterface {

    /** 电子眼预留像素的大小，防止外部不规则方形 */
    private static final float PX_DEVIATION_BORDER = 0f;
    /** 绘图rect与外环的大小，防止画成椭圆 */
    private static final float PX_DEVIATION_RECT = 0.3f;
    /**
     * Stroke paint for the ring. It is created when the Dashboard1 layer is bound, in the same
     * step that registers onDrawAfter as the icon's draw-after listener.
     */
    protected Paint             paint;
    /** 绘图区域的rect */
    protected RectF             rectF;
    /** 角度弧度数 */
    private static final int    DEFAULT_ANGLE = 360;
    /** 弧度数,默认360 */
    protected int               angle         = DEFAULT_ANGLE;

    /**
     * Vertical container holding both layers. Once it is built, every later getView call returns
     * it without checking the mode again.
     */
    private LinearLayout        mRemindViewLayout;
    private RemindViewLayer     mDashboardLayer;
    private RemindViewLayer     mDashboard1Layer;

    /**
     * Child layer names, each matched against a layer in MaxedRemindNew.lay; onBindCtrl compares
     * against them to know which widgets to bind.
     */
    private final String        Dashboard     = "Dashboard";
    private final String        Dashboard1    = "Dashboard1";

    private Context             mContext;

    private static MaxedRemindView mMaxedRemindView;

    // 底层API
    protected CldNaviEmulator   pEmuApi;
    protected HPLocAPI          pLocApi;
    protected HPGuidanceAPI     pGdApi;
    // Jv
    protected HPGuidanceAPI.HPGDJV  mGdJv;
    protected HPGuidanceAPI.HPGDInfo mGdInfo;
    protected HPGuidanceAPI.HPGDPinExInfo mPinEx;
    protected HPGuidanceAPI.HPGDPinInfo mFirstPin;

    /**
     * Single shared instance: the Context from the first call is kept, and the argument of any
     * later call is ignored.
     */
    public static MaxedRemindView getInstance(Context context) {
        if (mMaxedRemindView == null) {
            mMaxedRemindView = new MaxedRemindView(context);
        }
        return mMaxedRemindView; 
    }
    
    private MaxedRemindView(Context context) {
        mContext = context;
        pEmuApi = CldNaviEmulator.getInstance();
        pGdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
    }

    public View getView() {
        if (mRemindViewLayout != null) {
            return mRemindViewLayout;
        }
        
        // The layers need a HMIModuleFragment as host. Under any other current mode nothing is
        // built and null is returned, so a later call can try again.
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (mode instanceof HMIModuleFragment) {
            mRemindViewLayout = new LinearLayout(mContext);
            mRemindViewLayout.setOrientation(LinearLayout.VERTICAL);
            // The Dashboard layer holds the speed label and the unit label; the margins are in
            // pixels.
            if (mDashboardLayer == null) {
                mDashboardLayer = new RemindViewLayer((HMIModuleFragment) mode, Dashboard);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 12;
                layoutParams.leftMargin = 11;
                mRemindViewLayout.addView(mDashboardLayer, layoutParams);
                mDashboardLayer.init();
                mRemindViewLayout.setVisibility(View.VISIBLE);
            }

            // The Dashboard1 layer holds the camera icon whose ring is drawn in onDrawAfter. It is
            // added second, so it sits below the first layer.
            if (mDashboard1Layer == null) {
                mDashboard1Layer = new RemindViewLayer((HMIModuleFragment) mode, Dashboard1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 8;
                layoutParams.leftMargin = 13;
                mRemindViewLayout.addView(mDashboard1Layer, layoutParams);
                mDashboard1Layer.init();
                mDashboard1Layer.setVisibility(View.VISIBLE);
            }
            return mRemindViewLayout;
        }
        
        return null;
    }

    /**
     * Builds the largest square centered in the icon's bounds, in the icon's own coordinates, so
     * the arc comes out as a circle. For a 100x80 bound: center (50,40), radius 40, rect
     * (10,0,90,80).
     */
    private void calcElectronicEyeRect() {
        HFWidgetBound bound = imgElectronicEye1.getBound();
        
        float centerX = (float)bound.getWidth() / 2;
        float centerY = (float)bound.getHeight() / 2;
        float radius = (float)Math.min(bound.getWidth(), bound.getHeight()) / 2;
        if (rectF == null) {
            rectF = new RectF();
        }
        rectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public void onSizeChange() {
    }

    @Override
    public void onDayChange(boolean isDay) {
        // Each layer is forwarded only once getView has created it.
        if (mDashboard1Layer != null) {
            mDashboard1Layer.onDayChange(isDay);
        }
        if (mDashboardLayer != null) {
            mDashboardLayer.onDayChange(isDay);
        }
    }

    @Override
    public void setSizeChange(float scaleX, float scaleY) {
        if (mDashboard1Layer != null) {
            mDashboard1Layer.setSizeChange(scaleX, scaleY);
        }
        if (mDashboardLayer != null) {
            mDashboardLayer.setSizeChange(scaleX, scaleY);
        }
    }

    @Override
    public void updateView(HudGuideInfo hudGuideInfo) {
        if (hudGuideInfo == null) {
            return;
        }
        mGdInfo = hudGuideInfo.getGdInfo();
        if (mGdInfo == null) {
            return;
        }
        mGdJv = mGdInfo.getJv();
        mFirstPin = mGdJv.getPinInfo(0);
        mPinEx = mGdInfo.getPinEx();

        // A type of 0 hides both layers and returns, leaving the widgets as they were.
        if (mPinEx.getType() == 0) {
            mDashboardLayer.setVisibility(View.GONE);
            mDashboard1Layer.setVisibility(View.GONE);
            return;
        }
        mDashboardLayer.setVisibility(View.VISIBLE);
        mDashboard1Layer.setVisibility(View.VISIBLE);

        // gpsInfo may be null; the speed then counts as 0 and the text stays "--".
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
        int type = mPinEx.getType();
        // 动态数据
        double gpsSpeed = (gpsInfo != null ? gpsInfo.dSpeed : 0);
        // 模拟导航不显示实时车速
        boolean bIsInEmu = pEmuApi.isInEmu();
        int lColor = DayNightManageUtil.getInstance().getColor(R.color.gd_camera_normal_speed_day);
        Object spanNormal[] = new Object[] { 12, lColor, null };
        Object spanNormalUnit[] = new Object[] { 6, lColor, null };
        lColor = DayNightManageUtil.getInstance().getColor(R.color.gd_camera_over_speed_day);
        Object spanOverSpeed[] = new Object[] { 12, lColor, null };

        // 电子眼和区间测速，显示与超速
        int imgId = 0;
        boolean bOverSpeed = false;

        // The shown speed is the GPS speed rounded down, so 57.8 gives "57". It stays "--" for
        // zero or missing GPS speed and whenever emulation is running.
        String enableSpeed = "--";
        if (gpsSpeed > 0) {
            enableSpeed =  String.valueOf((int)Math.floor(gpsSpeed));
        }
        if (bIsInEmu) {
            enableSpeed = "--";
        }

        // When isShowCameraOrSafe rejects the point, the final else branch hides both layers.
        if (CldGdUtils.isShowCameraOrSafe(mPinEx, gpsInfo)) {
            // A total length of 0 sets the full 360, which gives an empty ring and avoids dividing
            // by zero. Otherwise, 300 remaining of 1200 gives 90, so onDrawAfter draws a 270
            // degree arc.
            if (mPinEx.getTotalLength() == 0) {
                angle = DEFAULT_ANGLE;
            } else {
                angle = mPinEx.getRemLength() * DEFAULT_ANGLE / mPinEx.getTotalLength();
            }

            // Type 2 takes its icon from the safety image set; any other nonzero type takes it
            // from the camera set.
            if (type == 2) {
                imgId = CldGuideUtil.getSafetyImageID(mPinEx); // 获取图标           
            } else {
                imgId = CldGuideUtil.getCameraImageID(mPinEx);
            }           

            // Over speed needs a positive limit and a GPS speed strictly above it. It only chooses
            // the text style in the speed-related branch.
            if (mPinEx.getSpeedLimit() > 0 && gpsSpeed > mPinEx.getSpeedLimit()) {
                bOverSpeed = true;
            }
            if (bIsInEmu) {
                enableSpeed = "--";
            }

            // Region speed checks show only the icon layer; the Dashboard layer with the speed
            // label is hidden.
            if (CldGdUtils.isRegionSpeedLimit(mPinEx)) {// 是区间测速
                mDashboardLayer.setVisibility(View.GONE);
                mDashboard1Layer.setVisibility(View.VISIBLE);

                // 最小限速在低16位
                int maxSpeed = CldBitUtil.getBitsValFromInt(mPinEx.getSpeedLimit(), 0, 15);
                // 平均限速在高16位
                int avgSpeed = CldBitUtil.getBitsValFromInt(mPinEx.getSpeedLimit(), 16, 31);
                // 设置区间平均限速状态
                int code = mPinEx.getCode();
                if (14 != code) {
                    gpsSpeed = avgSpeed;
                }
                if (gpsSpeed > 0 && !pLocApi.isTunnel() && !CldNaviEmulator.getInstance().isInEmu()) {
                    enableSpeed = String.valueOf((int)Math.floor(gpsSpeed));
                }

                CldModeUtils.setWidgetDrawable(imgElectronicEye1, imgId);        
                imgElectronicEye1.setVisible(true);
                imgDashboard1.setVisible(true);
            } else {
                // Speed-related points show both layers: the speed text in the over-speed or
                // normal style, with the km/h unit, next to the icon.
                if (CldGdUtils.isRelatedToSpeed(mPinEx)) {
                    mDashboardLayer.setVisibility(View.VISIBLE);
                    mDashboard1Layer.setVisibility(View.VISIBLE);
                    CldSpannableUtils.set(lblSpeed, FontAttr.createSpanHudWindow(enableSpeed, bOverSpeed ? spanOverSpeed : spanNormal));

                    CldSpannableUtils.set(lblDistance1, FontAttr.createSpanHudWindow("km/h", spanNormalUnit));
                    
                    imgDashboard.setVisible(true);
                    imgDashboard2.setVisible(true);
                    lblSpeed.setVisible(true);
                    lblDistance1.setVisible(true);

                    imgElectronicEye1.setVisible(true);
                    imgDashboard1.setVisible(true);
                    CldModeUtils.setWidgetDrawable(imgElectronicEye1, imgId);
                    
                } else {
                    // Other points keep the icon and imgDashboard1 but hide the speed layer.
                    mDashboardLayer.setVisibility(View.GONE);
                    // 在无速度相关的情况下也显示虚线框
                    imgElectronicEye1.setVisible(true);
                    imgDashboard1.setVisible(true);

                    mDashboard1Layer.setVisibility(View.VISIBLE);
                    CldModeUtils.setWidgetDrawable(imgElectronicEye1, imgId);
                }
            }   
        } else {
            mDashboardLayer.setVisibility(View.GONE);
            mDashboard1Layer.setVisibility(View.GONE);
        }
    }

    /** 电子眼周围的圆圈 */
    @Override
    public boolean onDrawAfter(HFBaseWidget sender, Canvas canvas) {
        // 计算环宽,默认是6px，原尺寸像素为80
        HFWidgetBound bound = sender.getBound();
        // The ring width scales with the icon, at 6 px for an 80 px reference size. For example, a
        // 120x100 bound gives a ratio of 1.25 and a 7.5 px ring.
        float ratio = (float)Math.min(bound.getWidth(), bound.getHeight()) / 80;
        float ringWidth = ratio * 6.0f;
        // 绘制电子眼圆环
        drawCircleArc(canvas, paint, rectF, ringWidth, angle, true);
        return true;
    }
    
    /**
       * 
       * @param canvas
       *      画布对象
       * @param fillPaint
       *      绘图的画笔
       * @param rect
       *      绘图的区域
       * @param ringWidth
       *      环的宽度
       * @param angle
       *      剩余弧度数
       * @param isClockwise
       *      是否是顺时针,从顶部开始绘制
       */
    private void drawCircleArc(Canvas canvas, Paint fillPaint, RectF rect, float ringWidth, int angle, boolean isClockwise) {
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(PX_DEVIATION_BORDER + ringWidth);

        // Works on a copy so the stored rectF keeps its full size for the next draw.
        RectF rectF_tmp = new RectF(rect);
        // A stroke is centered on its path, so shrinking by half the ring width keeps the ring
        // inside the rect, and PX_DEVIATION_RECT widens it back by 0.3. For example, rect 0..80
        // with a 6 px ring gives 2.7..77.3.
        float preOffset = ringWidth / 2;
        //rect的大小向内部收缩preOffset个单位,防止出现椭圆
        rectF_tmp.set(rect.left + preOffset - PX_DEVIATION_RECT, rect.top + preOffset - PX_DEVIATION_RECT,
                rect.right - preOffset + PX_DEVIATION_RECT, rect.bottom - preOffset + PX_DEVIATION_RECT);

        // The clockwise arc starts at the top (-90) and sweeps 360 minus angle. The other branch
        // starts at angle minus 90 and ends at the top, so both arcs have the same length.
        if (isClockwise) {
            canvas.drawArc(rectF_tmp, -90, 360 - angle, false, fillPaint);
        } else {
            canvas.drawArc(rectF_tmp, angle - 90, 360 - angle, false, fillPaint);
        }
    }
    
    /**
     * Filled by RemindViewLayer.onBindCtrl: lblSpeed, lblDistance1, imgDashboard and imgDashboard2
     * come from the Dashboard layer, and imgElectronicEye1 and imgDashboard1 from Dashboard1.
     */
    private HFLabelWidget lblSpeed, lblDistance1;
    private HFImageWidget imgDashboard, imgElectronicEye1, imgDashboard1, imgDashboard2;

    /**
     * One group per layer name: both groups read MaxedRemindNew.lay, but each adds only the child
     * layer named by layerName.
     */
    protected class RemindViewLayer extends HMIWinLayerGroup {
        String layerName;

        public RemindViewLayer(HMIModuleFragment mode, String layerName) {
            super(mode);
            this.layerName = layerName;
        }

        @Override
        public void onUpdate() {

        }

        @Override
        public String getLayFileName() {
            return "MaxedRemindNew.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer(layerName, 0, true, null);
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
            // Binds into the outer instance's fields, so which fields get set depends on which of
            // the two layers this is. A layer with any other name is hidden.
            if (layer.getName().equals(Dashboard)) {
                imgDashboard = layer.getImage("imgDashboard");
                imgDashboard2 = layer.getImage("imgDashboard2");

                lblSpeed = layer.getLabel("lblSpeed");
                lblDistance1 = layer.getLabel("lblDistance1");
            } else if (layer.getName().equals(Dashboard1)) {
                imgDashboard1 = layer.getImage("imgDashboard1");
                imgElectronicEye1 = layer.getImage("imgElectronicEye1");
                // The listener, the paint and rectF are all set up here, so paint and rectF
                // already exist by the time the icon draws and calls onDrawAfter.
                imgElectronicEye1.setOnDrawAfterListener(MaxedRemindView.this);
                paint = new Paint();
                paint.setColor(Color.rgb(116, 23, 13));
                paint.setAntiAlias(true);
                calcElectronicEyeRect();
            } else {
                layer.setVisible(false);
            }
        }
        
        @Override
        public void onSizeChanged() {
            super.onSizeChanged();
            // Recomputes the square from the new icon bounds and asks the icon to redraw so the
            // ring follows the new size.
            if (imgElectronicEye1 != null) {
                calcElectronicEyeRect();
                imgElectronicEye1.update();
            }
        }
    }
}
