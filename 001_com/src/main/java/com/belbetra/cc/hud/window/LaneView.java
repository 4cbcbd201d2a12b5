/*
 * Draws the HUD lane guidance strip. updateView reads one status byte per lane from the guidance
 * info, picks at most nine lanes, and shows the background image sized for that count. When that
 * background draws, onDrawAfter paints one icon per lane over it, with guide lanes opaque and the
 * rest faded. Widgets, icon bounds and the dash paint come from a layout layer that getView builds
 * and LaneLayer.onBindCtrl binds, so updates have no effect until getView has run. The lane
 * status, first index and count fields carry data from updateView to the draw callback.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.nv.datastruct.HudGuideInfo;

import hmi.packages.HPGuidanceAPI;

/**
 * 显示车道信息
 */
public class LaneView implements IWindowUpdate, IWinCustomUI, HFBaseWidget.HFOnWidgetDrawAfterInterface {

    private static final int ALPHA_ICON_UNSELECTED  = 76;   // 非引导车道图标的透明度，约为30%*255
    private static final int LANE_SELECTED_MASK     = 0x80; // 车道状态的掩码，最高位为1
    private static final int MAX_LANE_NUM           = 9;    // 最多显示的车道数
    private static       LaneView mLaneView;                // 单例
    private HFWidgetBound iconBoundBig;                     // 车道线中大图标的Bound，对应于imgTplContent
    private HFWidgetBound iconBoundSmall;                   // 车道线中小图标的Bound，对应于imgDirection
    private HFWidgetBound laneContainerBound;               // 车道线的容器Bound，包含最多9条车道
    private Paint         mIconSelectedPaint;               // 车道线中引导车道对应的画笔
    private Paint         mIconUnSelectedPaint;             // 车道线中非引导车道对应的画笔
    private Paint         mLinePaint;                       // 分割虚线的画笔
    private byte[]        mCurLaneStatus;                   // 当前的车道状态信息
    private int           mCurDrawFirstIdx;                 // 当前显示的第一个车道信息，为了配合每一个imgBGDriveway
    private int           mCurDrawNums;                     // 当前需要显示的车道数量

    /**
     * Nine background images. Entry k is used when k+1 lanes are shown, and its tag holds k.
     */
    private HFImageWidget[] imgBGDriveway;
    private HFImageWidget   imgTplContent;
    private HFImageWidget   imgDirection;
    /**
     * Only getView creates this. Until then it is null, so updateView, onDayChange and
     * setSizeChange do nothing.
     */
    private LaneLayer       drivewayView;
    private HFImageWidget   laneContainer;
    private float           mScaleX             = 1;        // 放大倍数
    private float           mScaleY             = 1;
    private Context         mContext;
    private final String    Driveway            = "Driveway";

    private static final int PX_DASHED_LINE_STOKES    = 1;            // 虚线宽度
    private static final int PX_DASHED_LINE_SOLID_LEN = 5;            // 虚线段长度
    private static final int PX_DASHED_LINE_BLANK_LEN = 3;            // 虚线空格长度
    private static final int PX_DASHED_LINE_PADDING   = 6;            // 虚线与大图标之间距离
    private static final int COLOR_DASHED_LINE_1      = Color.rgb(10, 92, 173);
                                                                              // 虚线颜色
    private static final int COLOR_DASHED_LINE_2      = Color.rgb(159, 205, 252);
                                                                              // 虚线颜色

    private LaneView(Context context) {
        mContext = context;
        mCurLaneStatus = new byte[0];
        mIconSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconUnSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 76 of 255 fades non-guide icons, which use the same images as guide lanes.
        mIconUnSelectedPaint.setAlpha(ALPHA_ICON_UNSELECTED);
        mLinePaint = new Paint();
    }

    /**
     * 外部获取LaneView方法，保持不重复创建
     */
    public static LaneView getInstance(Context context) {
        // The context from the first call is kept. Later calls return the same instance and ignore
        // their argument.
        if (mLaneView == null) {
            mLaneView = new LaneView(context);
        }
        return mLaneView;
    }

    @Override
    public void updateView(HudGuideInfo hudInfo) {
        HPGuidanceAPI.HPGDInfo hpgdInfo = hudInfo.getGdInfo();
        if (hpgdInfo != null) {
            // 类型3为全屏路口放大图，此时不显示车道线
            boolean isJV = (hpgdInfo.getJv().getType() == 3);
            if(null != drivewayView){
                int laneNum = hpgdInfo.getJv().getNumOfLanes();
                if(laneNum<=0 || isJV){
                    //不显示车道线
                    drivewayView.setVisibility(View.GONE);
                }else{
                    drivewayView.setVisibility(View.VISIBLE);
                    
                    byte[] laneStatusArray = new byte[laneNum];
                    
                    // Copies one status byte per lane. The top bit (LANE_SELECTED_MASK) marks a
                    // guide lane.
                    for(int i=0; i<laneNum; i++){
                        laneStatusArray[i] = hpgdInfo.getJv().getByteLaneStates(i);
                    }

                    int drawStartOffset = 0;
                    int drawNeedNums = laneStatusArray.length;
                    /** 如果车道数量多于MAX_LANE_NUM，则屏蔽第1个或最后一个车道 */
                    if (laneStatusArray.length > MAX_LANE_NUM) {
                        // Stays 0 when no lane has the guide bit set, which takes the left branch
                        // below.
                        int laneIdx = 0;
                        for (int i = 0; i < laneStatusArray.length; i++) {
                            boolean isSelectedLane = ((laneStatusArray[i] & LANE_SELECTED_MASK) > 0);
                            if (isSelectedLane) {
                                laneIdx = i;
                                break;
                            }
                        }
                        /**
                         * 引导车道序号小于车道数量1/2，可以断定引导车道位于最左侧的前几个车道，那么屏蔽最右侧显示的车道； 反之屏蔽最左侧显示的车道
                         */
                        if (laneIdx < laneStatusArray.length / 2) {
                            // Example: with 12 lanes and the first guide lane at 2 (less than 6),
                            // the status at index 8 is cleared and drawing starts at 0, covering
                            // indices 0 to 8.
                            laneStatusArray[8] = 0;
                        } else {
                            // Example: with 12 lanes and the first guide lane at 7, index 3 is
                            // cleared and drawing starts at 3, covering indices 3 to 11.
                            laneStatusArray[laneStatusArray.length - MAX_LANE_NUM] = 0;
                            drawStartOffset = laneStatusArray.length - MAX_LANE_NUM;
                        }
                        
                        drawNeedNums = MAX_LANE_NUM;
                    }
                    updateLaneInfo(laneStatusArray, drawStartOffset, drawNeedNums);
                }
            }
        }
    }

    /**
     * Stores what onDrawAfter will draw and shows only the background for drawNeedNums lanes.
     * drawNeedNums must be 1 to 9 to index imgBGDriveway, and the widgets must already be bound.
     */
    private void updateLaneInfo(byte[] laneStatusArray, int drawStartOffset, int drawNeedNums) {
        /** 根据车道数量，显示对应的车道背景，其余的隐藏掉 */
        for (HFImageWidget lineImg : imgBGDriveway) {
            lineImg.setVisible(false);
        }
        
        mCurLaneStatus = laneStatusArray;
        mCurDrawFirstIdx = drawStartOffset;
        mCurDrawNums = drawNeedNums;

        imgBGDriveway[drawNeedNums-1].setVisible(true);
        
        // update() asks for a redraw, which reaches onDrawAfter for the visible background.
        if(imgBGDriveway != null && imgBGDriveway.length >= drawNeedNums)
            imgBGDriveway[drawNeedNums-1].update();
        
    }
    
    @Override
    public boolean onDrawAfter(HFBaseWidget hfBaseWidget, Canvas canvas) {


        if (hfBaseWidget instanceof HFImageWidget) {
            HFImageWidget img = (HFImageWidget) hfBaseWidget;
            
            if (img != null) {
                // The tag is the index set in onBindCtrl. All nine backgrounds share this
                // listener, so only the one matching the current lane count draws icons.
                Integer lineIdx = (Integer) hfBaseWidget.getObject().getTag();
                if ((lineIdx + 1) == mCurDrawNums) {
                    /** 在当前显示的车道背景上绘制一行车道图标 */
                    int widthDiff = (iconBoundBig.getWidth() - iconBoundSmall.getWidth()) / 2;
                    int heightDiff = (iconBoundBig.getHeight() - iconBoundSmall.getHeight()) / 2;

                    // Positions are taken relative to the left and top of the nine-lane
                    // background's bound.
                    int startX = iconBoundSmall.getLeft() - laneContainerBound.getLeft();
                    startX = startX -2; //微调
                    Log.i("startX", "startX == "+startX);
                    int startY = iconBoundSmall.getTop() - laneContainerBound.getTop();
                    int iconWidth = iconBoundSmall.getWidth();
                    int oriLaneIconWidth = iconWidth;
                    int oriLaneIconHeight = iconBoundSmall.getHeight();
                    // Icons step by the small width plus half the width difference. For a big
                    // width of 40 and a small width of 30, widthDiff is 5 and cellWidth is 35, so
                    // lane i starts at startX + 35*i.
                    int cellWidth = oriLaneIconWidth + widthDiff ;
                    
                    byte[] laneStatuses =  mCurLaneStatus;
                    
                    for (int i = 0; i < mCurDrawNums; i++) {
                        boolean isSelectedLane = false;
                        // The offset plus i stays inside the array because updateView draws at
                        // most nine lanes starting from the offset.
                        byte curStatus = laneStatuses[mCurDrawFirstIdx+i];
                        if ((curStatus & LANE_SELECTED_MASK) > 0) {
                            isSelectedLane = true;
                        } else {
                            curStatus = (byte) (curStatus | LANE_SELECTED_MASK);// 非引导车道也取选中状态的图标，再以半透明画笔绘制
                        }
                        // The image is chosen from the status byte with the guide bit set. Guide
                        // and non-guide lanes therefore differ only by the paint's alpha.
                        int imgId = CldGuideUtil.getLaneImage(curStatus);
                        Drawable drawable = HFModesManager.getDrawable(imgId);

                        final BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
                        final Bitmap bmp = bmpDraw.getBitmap();
                        // Scaled to one pixel less than the small icon bound in each direction.
                        final Bitmap bitmap = Bitmap.createScaledBitmap(bmp,
                                oriLaneIconWidth - 1, oriLaneIconHeight - 1, false);

                        canvas.save();
                        if (isSelectedLane) {
                            canvas.drawBitmap(bitmap, startX + i * cellWidth, startY, mIconSelectedPaint);
                        } else {
                            canvas.drawBitmap(bitmap, startX + i * cellWidth, startY, mIconUnSelectedPaint);
                        }
                        canvas.restore();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Forwards day/night switches to the layer once getView has created it.
     */
    @Override
    public void onDayChange(boolean dayChange) {
        if(null != drivewayView){
            drivewayView.onDayChange(dayChange);
        }
    }

    @Override
    public void onSizeChange() {

    }

    @Override
    public void setSizeChange(float scaleX, float scaleY) {
        if(null != drivewayView){
            drivewayView.setSizeChange(scaleX, scaleY);
        }
    }

    /**
     * 根据图层的缩放比例更新图标区域和虚线画笔
     */
    private void common(HMILayer layer){
        iconBoundBig = imgTplContent.getBound();
        iconBoundSmall = imgDirection.getBound();
        laneContainerBound = this.imgBGDriveway[MAX_LANE_NUM-1].getBound();
        mScaleX = layer.getLayerAttr().getBaseScaleX();
        mScaleY = layer.getLayerAttr().getBaseScaleY();
        // Dash and gap lengths scale with scaleY and the stroke with scaleX. They round down when
        // scaleX is at least 1 and up otherwise: a scale of 1.5 gives dash 7, gap 4 and stroke 1,
        // and a scale of 0.5 gives dash 3, gap 2 and stroke 1.
        if (mScaleX >= 1) {
            mLinePaint.setPathEffect(new DashPathEffect(new float[] {
                    (float) Math.floor(PX_DASHED_LINE_SOLID_LEN * mScaleY),
                    (float) Math.floor(PX_DASHED_LINE_BLANK_LEN * mScaleY) }, 1));
            mLinePaint.setStrokeWidth((float) Math.floor(mScaleX * PX_DASHED_LINE_STOKES));
        } else {
            mLinePaint.setPathEffect(new DashPathEffect(new float[] {
                    (float) Math.ceil(PX_DASHED_LINE_SOLID_LEN * mScaleY),
                    (float) Math.ceil(PX_DASHED_LINE_BLANK_LEN * mScaleY) }, 1));
            mLinePaint.setStrokeWidth((float) Math.ceil(mScaleX * PX_DASHED_LINE_STOKES));
        }
    }
	/**
	 * Returns null unless the current mode is an HMIModuleFragment. Otherwise it wraps a new
	 * LaneLayer in a transparent LinearLayout, initialises it, and keeps it hidden until
	 * updateView finds lanes. Each call replaces drivewayView.
	 */
	public View getView() {
        View view = null;
        HFModeWidget currMode = HFModesManager.getCurrentMode();
        if(currMode instanceof HMIModuleFragment){
            drivewayView = new LaneLayer((HMIModuleFragment) currMode, Driveway);
            view = new LinearLayout(mContext);
            view.setBackgroundColor(0);
            ((LinearLayout) view).addView(drivewayView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            drivewayView.init();
            drivewayView.setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * Layer group that loads LaneInformNew.lay, adds the Driveway child layer, and binds its
     * widgets into the outer LaneView's fields.
     */
    private class LaneLayer extends HMIWinLayerGroup{
        String layerName;

        public LaneLayer(HMIModuleFragment currMode, String name) {
            super(currMode);
            this.layerName = name;
        }

        @Override
        public void onUpdate() {
        }
        
        @Override
        public void onSizeChanged(){
            super.onSizeChanged();
            // Recomputes the icon bounds and dash paint from the layer's new base scale.
            HMILayer layer = getLayer(layerName);
            common(layer);
        }
        
        @Override
        public String getLayFileName() {
            return "LaneInformNew.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer(layerName,0, true, null);
        }
        
        @Override
        public void onBindCtrl(HMILayer layer) {
            // Only the Driveway layer is bound. Images imgBGDriveway1 to imgBGDriveway9 fill
            // indices 0 to 8.
            if(layer.getName().equals(Driveway)){
                 imgBGDriveway = new HFImageWidget[MAX_LANE_NUM];
                
                for(int i=0; i<MAX_LANE_NUM; i++){
                    imgBGDriveway[i] = layer.getImage("imgBGDriveway"+(i+1));
                }
                    
                imgTplContent = layer.getImage("imgTplContent");
                imgDirection = layer.getImage("imgDirection");
                for (int i = 0; i < MAX_LANE_NUM; i++) {
                    final int pos = i;
                    // Each background gets the same draw-after listener, and its index as a tag,
                    // which onDrawAfter reads back.
                    imgBGDriveway[pos].setOnDrawAfterListener(LaneView.this);
                    imgBGDriveway[pos].setTag(pos);
                }
                laneContainer = imgBGDriveway[MAX_LANE_NUM-1]; 
                common(layer);
            }
        }
    }
}
