/*
 * Singleton that builds a layer from "CurRoadNew.lay" and draws the current road name itself
 * through the label's draw listener. onBindCtrl creates the paints and target rectangle from the
 * label's bounds, and onSizeChanged and day changes refresh them. onDraw fills a horizontal
 * gradient band and centres the name, which is shortened when long. updateView shows the layer
 * only on a planned route when the junction view type is not 3.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModesManager;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPGuidanceAPI;

public class CurRoadView implements IWindowUpdate, IWinCustomUI, HFBaseWidget.HFOnWidgetDrawInterface {

    /**
     * Set once by getInstance(Context); getInstance() returns null until then.
     */
    private static CurRoadView mCurRoadView;
    private Context mContext;
    private static final int MAX_ROADNAME_CNT = 14;
    /**
     * Public static copy of the label height, updated whenever the label is bound or resized.
     */
    public static int mCurRoadHigeht = 0;
    protected TextView textCurRoad = null;
    private HFImageWidget imgCurRoad;
    private HFLabelWidget lblCurRoad;
    protected String mShowRoadName = "地图上的点";
    protected HPGuidanceAPI.HPGDInfo mGdInfo;
    protected HPGuidanceAPI.HPGDJV mGdJv;
    private CurRoadLayer mCurRoadLayer;
    private Paint mTextPaint = null;
    private Paint mBgPaint = null;
    private Paint mClearPaint = null;
    private Rect  mTargetRect = null;    
    private Paint.FontMetrics mFontMetrics = null;
    
    private CurRoadView(Context context) {
        mContext = context;
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static CurRoadView getInstance(Context context) {
        if (mCurRoadView == null) {
            mCurRoadView = new CurRoadView(context);
        }
        return mCurRoadView;
    }

    public static CurRoadView getInstance() {
        return mCurRoadView;
    }
    
    /**
     * The layer is built only when the current mode is an HMIModuleFragment; otherwise this
     * returns null and a later call can try again.
     */
    public View getView() {
        if (mCurRoadLayer != null) {
            return mCurRoadLayer;
        }
        HFModeWidget mode = HMIModesManager.getCurrentMode();
        if (mode instanceof HMIModuleFragment && mCurRoadLayer == null) {
            mCurRoadLayer = new CurRoadLayer((HMIModuleFragment) mode);
            mCurRoadLayer.init();
            mCurRoadLayer.setVisibility(View.VISIBLE);
        }
        return mCurRoadLayer;
    }
    
    protected class CurRoadLayer extends HMIWinLayerGroup {
        public CurRoadLayer(HMIModuleFragment mode) {
            super(mode);
        }

        public void onUpdate() {
        }
        
        /**
         * Rebuilds the text paint, font metrics and target rectangle from the new label bounds. It
         * reuses the background paint, which onBindCtrl created when it set lblCurRoad.
         */
        @Override
        public void onSizeChanged() {
            super.onSizeChanged();
            if(lblCurRoad != null) {
                HFWidgetBound bound = lblCurRoad.getBound();
                int w = bound.getWidth();
                int h = bound.getHeight();
                mCurRoadHigeht = h;
                    
                mTextPaint = new Paint(textCurRoad.getPaint());
                mTextPaint.setAntiAlias(true);
                mFontMetrics = mTextPaint.getFontMetrics();
                mTargetRect = new Rect(0, 0, w, h);
                setColors(HFModesManager.isDay(), bound.getWidth(), bound.getHeight());
            }
        }

        public String getLayFileName() {
            return "CurRoadNew.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer("CurRoad", 0, true, null);
        }

        /**
         * The label's own text is set empty and its background made transparent, so only what
         * onDraw paints appears on it. The day-change listener regenerates the gradient and text
         * colour for the new mode.
         */
        @Override
        public void onBindCtrl(HMILayer layer) {
            if (layer.getName().equals("CurRoad")) {
                imgCurRoad = layer.getImage("imgCurRoad");
                lblCurRoad = layer.getLabel("lblCurRoad");
                textCurRoad = (TextView) lblCurRoad.getObject();
                lblCurRoad.setText("");
                lblCurRoad.setOnDrawListener(CurRoadView.this);
                if (lblCurRoad instanceof HMILabelWidget) {
                    HMILabelWidget label = (HMILabelWidget) lblCurRoad;
                    label.setOnDayChangeListener(new HMILabelWidget.OnDayChangeListener() {
                        @Override
                        public void onDayChange(boolean isDay) {
                            HFWidgetBound bound = lblCurRoad.getBound();
                            setColors(isDay, bound.getWidth(), bound.getHeight());
                        }
                    });
                }
                textCurRoad.setBackgroundColor(0);
                
                HFWidgetBound bound = lblCurRoad.getBound();
                int w = bound.getWidth();
                int h = bound.getHeight();
                mCurRoadHigeht = h;
                    
                mTextPaint = new Paint(textCurRoad.getPaint());
                mTextPaint.setAntiAlias(true);
                mFontMetrics = mTextPaint.getFontMetrics();
                    
                mBgPaint = new Paint();
                mBgPaint.setStyle(Paint.Style.FILL);
                setColors(HFModesManager.isDay(), w, h);
                    
                mClearPaint = new Paint();
                mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mTargetRect = new Rect(0, 0, w, h);
            }
        }
    }
    
    /**
     * Handles names ending in a bracketed part. If the text before the last '(' equals the text
     * between it and the final character, the name becomes that text in brackets, e.g.
     * "Road(Road)" becomes "(Road)", while "Road(Exit 3)" stays unchanged. An empty name falls
     * back to the same default label as mShowRoadName.
     */
    @Override
    public boolean onDraw(HFBaseWidget pWidget, Canvas canvas) {
        canvas.save();
        
        String drawRoadName = MDRoadName.getBackupShowRoadName();

        if (TextUtils.isEmpty(drawRoadName)) {
            drawRoadName = "地图上的点";
        }

        int index = drawRoadName.lastIndexOf("(");
        if (index > 0) {
            String straightRoadName = drawRoadName.substring(0, index);
            String roadDistNotIns = drawRoadName.substring(index + 1, drawRoadName.length() - 1);
            if (!TextUtils.isEmpty(straightRoadName) && straightRoadName.equals(roadDistNotIns)) {
                drawRoadName = '(' + straightRoadName + ')';
            }
        }
                
        // 根据 Widget 动画时 滚动参数设置绘图时相应滚动
        canvas.translate(pWidget.getObject().getScrollX(), pWidget.getObject().getScrollY());
            
        float X = mTargetRect.centerX();
        
        canvas.drawRect(mTargetRect, mBgPaint);    //BG
            
        // Places the baseline so the font's top-to-bottom box is vertically centred. With top -30,
        // bottom 8 and height 40: content 38, offset 19 - 8 = 11, baseline 20 + 11 = 31.
        float contentHeight = mFontMetrics.bottom - mFontMetrics.top;
        float textOffsetY = contentHeight / 2 - mFontMetrics.bottom;
        float Y = mTargetRect.height()/2 + textOffsetY;
                                
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Names over 14 characters keep their first 13 plus "...", so a 20-character name is drawn
        // as 16 characters.
        if (drawRoadName.length() <= MAX_ROADNAME_CNT) {
            canvas.drawText(drawRoadName, X, Y, mTextPaint);
        } else {
            String strTmp = drawRoadName.substring(0, MAX_ROADNAME_CNT - 1) + "...";
            canvas.drawText(strTmp, X, Y, mTextPaint);
        }
            
        canvas.restore();
        return true;        
    }

    /**
     * Expects getView and onBindCtrl to have run already, since mCurRoadLayer and textCurRoad are
     * used directly. When info is not null, its guidance info and junction view are also expected
     * to be present. Invalidating the text view on show triggers onDraw again with the latest road
     * name.
     */
    @Override
    public void updateView(HudGuideInfo info) {
        if (info != null) {
            mGdInfo = info.getGdInfo();
            mGdJv = mGdInfo.getJv();
            boolean isFullJV = false;
            if (mGdInfo.getJv().getType() == 3) {
                isFullJV = true;
            }
            if (CldRoute.isPlannedRoute() && !isFullJV) {
                mCurRoadLayer.setVisibility(View.VISIBLE);
                textCurRoad.invalidate();
            } else {
                mCurRoadLayer.setVisibility(View.GONE);
            }
        }
    }
    

    @Override
    public void onSizeChange() {

    }

    /**
     * The day and size calls are forwarded only once the layer exists; before getView succeeds
     * they are dropped.
     */
    @Override
    public void onDayChange(boolean isDay) {
        if (mCurRoadLayer != null) {
            mCurRoadLayer.onDayChange(isDay);
        }
    }

    @Override
    public void setSizeChange(float scaleOldX, float scaleOldY) {
        if (mCurRoadLayer != null) {
            mCurRoadLayer.setSizeChange(scaleOldX, scaleOldY);
        }
    }
    
    /**
     * Builds a gradient across the label width at mid-height. Colour positions are null, so the
     * stops are evenly spaced and the peak is at the centre: white from alpha 12 to 216 and back
     * by day, dark grey from alpha 0 to 229 and back by night. Needs mBgPaint, mTextPaint and
     * lblCurRoad to be set. The text colour is the label's normal colour id resolved for the given
     * mode.
     */
    protected void setColors(boolean isDay, int width, int height) {
        if (isDay) {
            Shader bgShader = new LinearGradient(0, height / 2, width, height / 2,
                    new int[] { Color.argb(12, 255, 255, 255), Color.argb(216, 255, 255, 255), Color.argb(12, 255, 255, 255) }, null,
                    Shader.TileMode.REPEAT);
            mBgPaint.setShader(bgShader);
        } else {
            Shader bgShader = new LinearGradient(0, height / 2, width, height / 2,
                    new int[] { Color.argb(0, 42, 42, 42), Color.argb(229, 42, 42, 42), Color.argb(0, 42, 42, 42) }, null,
                    Shader.TileMode.REPEAT);
            mBgPaint.setShader(bgShader);
        }
        mTextPaint.setColor(HFBaseWidget.getColorById(lblCurRoad.getNormalColor(), isDay));
    }
}
