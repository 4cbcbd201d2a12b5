/*
 * Draws the lane row itself onto one of nine background widgets: the one whose 1-based tag equals
 * the number of lanes shown. onBindCtrl, and again onSizeChanged, record template bounds, the
 * layer scale and the dashed divider paint. onUpdate takes lane states from the guidance data when
 * a route is planned, or otherwise from the home scene's roaming data. The byte overload caps the
 * row at nine lanes, or seven while MDHalfJVMap is visible, and the last overload stores the
 * window and refreshes the matching widget. That refresh calls onDrawAfter, which paints icons and
 * divider pairs from the stored state.
 */
package com.belbetra.cc.scene.navi.gd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDGPS;
import com.belbetra.cc.scene.navi.MDRoamingTmc;
import com.belbetra.cc.scene.navi.MDTheAngletoolBarNew;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.cc.util.gd.CldRoamingGuide;
import com.belbetra.log.CldLog;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPGuidanceAPI;

public class MDLaneInformationEx extends BaseGDModule implements HFBaseWidget.HFOnWidgetDrawAfterInterface {

    enum Widgets {
        imgBGDriveway, imgTplContent, imgDirection,
    }

    /**
     * Row caps: nine lanes normally, seven while MDHalfJVMap is visible.
     */
    protected static final int MAX_SHOW_LANES_NUM = 9;
    protected static final int MAX_SHOW_LANES_NUM_JV = 7;
    protected static final int LANE_SELECTED_MASK = 0x80;
    /**
     * Alpha out of 255 for lanes without the selected bit, about 30 percent opacity.
     */
    protected static final int ALPHA_ICON_UNSELECTED = 76;
    /**
     * Dash, gap, stroke and padding sizes in base pixels; they are multiplied by the layer scale
     * before use.
     */
    protected static final int PX_DASHED_LINE_SOLID_LEN = 5;
    protected static final int PX_DASHED_LINE_BLANK_LEN = 3;
    protected static final int PX_DASHED_LINE_STOKES = 1;
    protected static final int PX_DASHED_LINE_PADDING = 6;
    /**
     * Each divider is two one-stroke lines side by side, first the dark colour and then the light
     * one.
     */
    protected static final int COLOR_DASHED_LINE_1 = Color.rgb(0x0a, 0x5c, 0xad);
    protected static final int COLOR_DASHED_LINE_2 = Color.rgb(0x9f, 0xcd, 0xfc);

    protected HFImageWidget[] imgLineInfos;         // x9 车道背景框
    /**
     * Bounds of the icon template, the wider cell template and the ninth background widget.
     * onDrawAfter places icons relative to the ninth widget's origin using these.
     */
    protected HFWidgetBound tplBoundIcon;
    protected HFWidgetBound tplBoundIconDiv;
    protected HFWidgetBound tplBound6Lane;

    protected HFImageWidget tplIcon;
    protected HFImageWidget tplIconDiv;
    protected float mScaleX = 1.0F;
    protected float mScaleY = 1.0F;
    /**
     * Window written by the last updateLaneInfo and read in onDrawAfter. The empty array and a
     * zero count mean nothing is painted before the first update, since widget tags start at 1.
     */
    protected byte[] mCurLaneStatus;
    protected int mCurDrawFirstIdx;
    protected int mCurDrawNums;

    protected Paint mIconUnSelectedPaint;
    protected Paint mIconSelectedPaint;
    protected Paint mLinePaint;

    public MDLaneInformationEx(HMIModuleFragment fragment) {
        super(fragment);
        setPosReferMap(true);
        imgLineInfos = new HFImageWidget[MAX_SHOW_LANES_NUM];
        mCurLaneStatus = new byte[0];
        // Selected and unselected icons use the same bitmaps and differ only in paint alpha.
        mIconSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconUnSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconUnSelectedPaint.setAlpha(ALPHA_ICON_UNSELECTED);
        mLinePaint = new Paint();
    }

    @Override
    public String getLayFileName() {
        return "LaneInformation.lay";
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("Driveway")) {
            tplIcon = layer.getImage(Widgets.imgDirection.name());
            tplBoundIcon = tplIcon.getBound();
            tplIconDiv = layer.getImage(Widgets.imgTplContent.name());
            tplBoundIconDiv = tplIconDiv.getBound();
            // Each tag stores the widget's 1-based lane count, so onDrawAfter can tell which
            // widget is the active one.
            for (int i = 0; i < MAX_SHOW_LANES_NUM; i++) {
                int laneNum = i + 1;
                imgLineInfos[i] = layer.getImage(Widgets.imgBGDriveway.name() + laneNum);
                imgLineInfos[i].getObject().setTag(Integer.valueOf(laneNum));
                imgLineInfos[i].setOnDrawAfterListener(this);
            }
            tplBound6Lane = imgLineInfos[MAX_SHOW_LANES_NUM - 1].getBound();
            mScaleX = layer.getLayerAttr().getBaseScaleX();
            mScaleY = layer.getLayerAttr().getBaseScaleY();
            // Below scale 1, sizes are rounded up so they cannot drop to 0: e.g. a stroke of 1 *
            // 0.5 = 0.5 becomes 1. At or above 1 they are rounded down: e.g. at 1.5 the dash is 7
            // on and 4 off with a stroke of 1. The rounding choice follows mScaleX, while the dash
            // lengths use mScaleY.
            if (mScaleX >= 1) {
                mLinePaint.setPathEffect(new DashPathEffect(new float[] {
                        (float) Math.floor(PX_DASHED_LINE_SOLID_LEN * mScaleY),
                        (float) Math.floor(PX_DASHED_LINE_BLANK_LEN * mScaleY)
                }, 1));
                mLinePaint.setStrokeWidth((float) Math.floor(PX_DASHED_LINE_STOKES * mScaleX));
            } else {
                mLinePaint.setPathEffect(new DashPathEffect(new float[] {
                        (float) Math.ceil(PX_DASHED_LINE_SOLID_LEN * mScaleY),
                        (float) Math.ceil(PX_DASHED_LINE_BLANK_LEN * mScaleY)
                }, 1));
                mLinePaint.setStrokeWidth((float) Math.ceil(PX_DASHED_LINE_STOKES * mScaleX));
            }
        } else {
            // Every other layer of the shared layout file stays hidden in this module.
            layer.setVisible(false);
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        boolean isMDAngleBarState = mModuleMgr.getModuleVisible(MDTheAngletoolBarNew.class);
        boolean isMDGPSState = mModuleMgr.getModuleVisible(MDGPS.class);
        // The condition holds exactly when the toolbar is visible. hasHideMDAngleBar records that
        // this module hid it, so onInActive restores only what was changed here.
        if ((isMDAngleBarState || isMDGPSState)
                && isMDAngleBarState) {
            mModuleMgr.setModuleVisible(MDTheAngletoolBarNew.class, false);
            hasHideMDAngleBar = true;
            
        }
        // MDRoamingTmc is hidden on each activation, and onInActive does not show it again.
        mModuleMgr.setModuleVisible(MDRoamingTmc.class, false);
    }

    boolean hasHideMDAngleBar = false;
    boolean hasHideMDGPS = false;
    @Override
    public void onInActive() {
        super.onInActive();
        // The silent layouts show MDGPS in the toolbar's place and keep the toolbar hidden.
        if (hasHideMDAngleBar && !mModuleMgr.getModuleVisible(MDGPS.class)) {
            mModuleMgr.setModuleVisible(MDTheAngletoolBarNew.class, true);
        }
        hasHideMDAngleBar = false;
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        attr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        //手动开始导航，走此分支：CldRoute.isPlannedRoute()返回true
        if (CldRoute.isPlannedRoute()) {
            updateLaneInfo(mGdJv);
        } else {//漫游导航，走此分支
            if (mFragment instanceof CldModeHome) {
                CldRoamingGuide.RoamingLaneInfo info = ((CldModeHome)mFragment).mRoamingLaneInfo;
                if (info != null) {
                    // Roaming lanes get the selected bit set in place in the shared info, so every
                    // roaming lane is drawn at full opacity. Repeating this on later updates
                    // changes nothing.
                    for (int i = 0; i < info.laneCount; i++) {
                        info.laneState[i] |= 0x80;
                    }
                    updateLaneInfo(info);
                }
            }
        }
    }
    
    private void updateLaneInfo(CldRoamingGuide.RoamingLaneInfo info) {
        int laneNum = info.laneCount;
        if (laneNum == 0) { 
            return;
        }
        // Copies into a fresh array, because the byte overload overwrites entries when it trims.
        byte[] laneStatus = new byte[laneNum];
        int i;
        for (i = 0; i < laneNum; i++) {
            laneStatus[i] = info.laneState[i];
        }
        if (CldLog.isLogOpen()) {
            String str = "";
            for (i = 0; i < laneStatus.length; i++) {
                str += Integer.toHexString(laneStatus[i]);
                if (i != laneStatus.length - 1) {
                    str += ", ";
                }
            }
            CldLog.d("Lanes - " + str);
        }
        updateLaneInfo(laneStatus);
    }

    private void updateLaneInfo(HPGuidanceAPI.HPGDJV jvInfo) {
        int laneNum = jvInfo.getNumOfLanes();
        if (laneNum == 0) { 
            return;
        }
        byte[] laneStatus = new byte[laneNum];
        int i;
        for (i = 0; i < laneNum; i++) {
            laneStatus[i] = jvInfo.getByteLaneStates(i);
        }
        if (CldLog.isLogOpen()) {
            String str = "";
            for (i = 0; i < laneStatus.length; i++) {
                str += Integer.toHexString(laneStatus[i]);
                if (i != laneStatus.length - 1) {
                    str += ", ";
                }
            }
            CldLog.d("Lanes - " + str);
        }
        updateLaneInfo(laneStatus);
    }
    
    private void updateLaneInfo(byte[] laneStatus) {
        int iDrawFirstIdx = 0;
        int iDrawNums = laneStatus.length;
        
        int lCurShowLanes = MAX_SHOW_LANES_NUM;
        if(mModuleMgr.getModuleVisible(MDHalfJVMap.class)){
        	lCurShowLanes = MAX_SHOW_LANES_NUM_JV;
        }
        
        // Same trimming as the six-lane module. Example: with 10 lanes, MDHalfJVMap visible (cap
        // 7) and the first selected lane at 2, 2 is below 5, so lanes 0 to 6 are drawn and state 6
        // is cleared. With the first selected lane at 8, the window is 3 to 9 and state 3 is
        // cleared.
        if (laneStatus.length > lCurShowLanes) {
            int iFirstLight = 0;
            for (int i = 0; i < laneStatus.length; i++) {
                if ((laneStatus[i] & LANE_SELECTED_MASK) > 0) {
                    iFirstLight = i;
                    break;
                }
            }
            if (iFirstLight < (laneStatus.length / 2)) {
                laneStatus[lCurShowLanes - 1] = 0; // 去掉最后一条车道显示。
            } else {
                iDrawFirstIdx = laneStatus.length - lCurShowLanes;
                laneStatus[iDrawFirstIdx] = 0; // 去掉第一条车道显示。
            }
            iDrawNums = lCurShowLanes;
        }
        CldLog.d("Lanes - First: " + iDrawFirstIdx + ", Num: " + iDrawNums 
                + ", Total: " + laneStatus.length);
        updateLaneInfo(laneStatus, iDrawFirstIdx, iDrawNums);
    }

    private void updateLaneInfo(byte[] laneStatus, int iDrawFirstIdx, int iDrawNums) {
        // After this step only the widget for iDrawNums is visible. iDrawNums lies between 1 and
        // the cap, so the index is in range. Calling update on that widget leads to its
        // onDrawAfter.
        for (HFImageWidget imgLine : imgLineInfos) {
            imgLine.setVisible(false);
        }
        // The array is stored, not copied; each caller builds a fresh one per update.
        mCurLaneStatus = laneStatus;
        mCurDrawFirstIdx = iDrawFirstIdx;
        mCurDrawNums = iDrawNums;
        imgLineInfos[iDrawNums - 1].setVisible(true);
        imgLineInfos[iDrawNums - 1].update();
    }
    
    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        // Repeats the measurements from onBindCtrl for the new size; tplIcon, tplIconDiv and the
        // Driveway layer must already be bound.
        HMILayer layer = getLayer("Driveway");
        tplBoundIcon = tplIcon.getBound();
        tplBoundIconDiv = tplIconDiv.getBound();
        tplBound6Lane = imgLineInfos[MAX_SHOW_LANES_NUM - 1].getBound();
        mScaleX = layer.getLayerAttr().getBaseScaleX();
        mScaleY = layer.getLayerAttr().getBaseScaleY();
        if (mScaleX >= 1) {
            mLinePaint.setPathEffect(new DashPathEffect(new float[] {
                    (float) Math.floor(PX_DASHED_LINE_SOLID_LEN * mScaleY),
                    (float) Math.floor(PX_DASHED_LINE_BLANK_LEN * mScaleY)
            }, 1));
            mLinePaint.setStrokeWidth((float) Math.floor(PX_DASHED_LINE_STOKES * mScaleX));
        } else {
            mLinePaint.setPathEffect(new DashPathEffect(new float[] {
                    (float) Math.ceil(PX_DASHED_LINE_SOLID_LEN * mScaleY),
                    (float) Math.ceil(PX_DASHED_LINE_BLANK_LEN * mScaleY)
            }, 1));
            mLinePaint.setStrokeWidth((float) Math.ceil(PX_DASHED_LINE_STOKES * mScaleX));
        }
    }

    @Override
    public boolean onDrawAfter(HFBaseWidget pWidget, Canvas canvas) {
        // Called after each background widget draws; only the widget tagged with the current lane
        // count paints lanes.
        int lineNum = (Integer)pWidget.getObject().getTag();
        if (lineNum == mCurDrawNums) {
            HFWidgetBound widgetBound = pWidget.getBound();
            // lineTop is the cell template's top in this widget's coordinates. iconPadding splits
            // the spare cell width evenly: e.g. a cell of 60 and an icon of 40 give 10 on each
            // side.
            int lineTop = tplBoundIconDiv.getTop() - widgetBound.getTop();
            int iconPadding = (tplBoundIconDiv.getWidth() - tplBoundIcon.getWidth()) / 2;
            // x starts at the icon template's offset from the ninth widget's left edge.
            float nextDrawXPx = tplBoundIcon.getLeft() - tplBound6Lane.getLeft();
            float nextDrawYPx = tplBoundIcon.getTop() - tplBound6Lane.getTop();
            boolean isSelectedLane;
            byte curStatus;
            for (int i = 0; i < mCurDrawNums; i++) {
                isSelectedLane = true;
                curStatus = mCurLaneStatus[i + mCurDrawFirstIdx];
                // An unselected lane still uses the selected image variant, but it is drawn with
                // the faded paint.
                if ((curStatus & LANE_SELECTED_MASK) <= 0) {
                    curStatus |= LANE_SELECTED_MASK;
                    isSelectedLane = false;
                }
                int imgId  = CldGuideUtil.getLaneImage(curStatus);
                Drawable drawable = HFModesManager.getDrawable(imgId);
                // The cast requires the lane image resource to be a BitmapDrawable.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                canvas.save();
                // Scaling about the draw point keeps the icon's top-left corner fixed while the
                // icon is resized.
                canvas.scale(mScaleX, mScaleY, nextDrawXPx, nextDrawYPx);
                if (isSelectedLane) {
                    canvas.drawBitmap(bitmap, nextDrawXPx, nextDrawYPx, mIconSelectedPaint);
                } else {
                    canvas.drawBitmap(bitmap, nextDrawXPx, nextDrawYPx, mIconUnSelectedPaint);
                }
                nextDrawXPx += tplBoundIcon.getWidth() + iconPadding;
                canvas.restore();
                if (i != mCurDrawNums - 1) {
                    float sly;
                    float ely;
                    if (mScaleY >= 1) {
                        sly = (float) Math.floor(lineTop + PX_DASHED_LINE_PADDING * mScaleY);
                        ely = (float) Math.floor(tplBoundIconDiv.getHeight()
                                - (PX_DASHED_LINE_PADDING * mScaleY));
                    } else {
                        sly = (float) Math.ceil(lineTop + PX_DASHED_LINE_PADDING * mScaleY);
                        ely = (float) Math.ceil(tplBoundIconDiv.getHeight()
                                - (PX_DASHED_LINE_PADDING * mScaleY));
                    }
                    // The divider pair sits just left of the next cell. x steps back two strokes,
                    // and each line moves it one stroke forward, so x ends where it started. With
                    // the padding added afterwards, each lane advances the icon width plus two
                    // paddings, e.g. 40 + 2 * 10 = 60.
                    nextDrawXPx -= 2 * mLinePaint.getStrokeWidth();
                    mLinePaint.setColor(COLOR_DASHED_LINE_1);
                    canvas.drawLine(nextDrawXPx, sly, nextDrawXPx, ely, mLinePaint);
                    nextDrawXPx += mLinePaint.getStrokeWidth();
                    mLinePaint.setColor(COLOR_DASHED_LINE_2);
                    canvas.drawLine(nextDrawXPx, sly, nextDrawXPx, ely, mLinePaint);
                    nextDrawXPx += mLinePaint.getStrokeWidth();
                }
                nextDrawXPx += iconPadding;
            }
        }
        return true;
    }
    
    @Override
    public boolean onAffectBuoyMD() {
        return false;
    }

    /**
     * Number of lanes currently drawn; 0 before any update.
     */
    public int getLaneNum() {
        return mCurDrawNums;
    }
    
    @Override
    public Rect onGetSpecRectLayoutReferMap() {
        // While MDNavigating is visible (or, failing that, MDHalfJVMap), the layout area runs from
        // the right edge of that module's background widget to the screen's right and bottom
        // edges. If the widget is not found, or neither module is visible, the default area
        // applies.
        if (mModuleMgr.getModuleVisible(MDNavigating.class)) {
            HFBaseWidget img =  mModuleMgr.getModule(MDNavigating.class)
                    .findWidgetByName("imgBGHalfUp");
            if (img != null) {
                return new Rect(img.getBound().getLeft() + img.getBound().getWidth(), 0, 
                        HFModesManager.getScreenWidth(), HFModesManager.getScreenHeight());        
            }
        } else if (mModuleMgr.getModuleVisible(MDHalfJVMap.class)) {
            HFBaseWidget img =  mModuleMgr.getModule(MDHalfJVMap.class)
                    .findWidgetByName("imgBGNJv");
            if (img != null) {
                return new Rect(img.getBound().getLeft() + img.getBound().getWidth(), 0, 
                        HFModesManager.getScreenWidth(), HFModesManager.getScreenHeight());            
            }
        }
        return  super.onGetSpecRectLayoutReferMap();
    }
}
