/*
 * Captures handwriting on an image widget's view: touch events, real or injected through the send
 * methods, reach onTouch, which dispatches to onTouchDown, onTouchMove and onTouchUp. These grow
 * mPath for drawing, store integer points through addHwPoint and repaint only a dirty rectangle.
 * On pen up an end marker is stored and every point since the last reset goes to ImeHelper for
 * recognition; candidates return via mBasePanel.post to onCandidate, which clears the state and
 * forwards them to the keyboard. When not a full panel and IS_NO_FULL_HW is false, moves and ups
 * go to an external OnTouchListener instead of drawing.
 */
package com.belbetra.nv.ime.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.ImeHelper;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardPanel;

public class HandWritingAdapter implements View.OnTouchListener, HFBaseWidget.HFOnWidgetDrawAfterInterface {
    private static final boolean             DEBUG                  = false;
    private static final boolean DEBUG_O        = false; //绘画曲线端点
    private static final boolean DEBUG_H        = false; //绘画2次曲线时的原始点
    private static final boolean DEBUG_B        = false; //绘画Bezier曲线端点
    private static final boolean DEBUG_R        = false;
    
    private static final boolean             HW_OPTIMIZE            = true;
    /**
     * Static, so setIsFullHw on any instance switches history-sample processing for every adapter;
     * when false, only each event's current point is drawn and stored.
     */
    private static       boolean             HW_PROC_HISTORY        = true;
    /**
     * While false, a non-full-panel adapter clears old ink and offers each press to the
     * double-click listener, and hands moves and ups to mOnTouchListener; when true, every move
     * and up is drawn.
     */
    private static       boolean             IS_NO_FULL_HW          = false;
    private static final double              DOUBLE_CLICK_DISTANCE  = 40;
    private static final int                 DOUBLE_CLICK_TIME      = 200; //ms
    /**
     * Set on down and cleared by move or cancel, so it stays true only for a press that has not
     * moved.
     */
    private              boolean             mIsTaped               = false;
    private              boolean             mIsFullHw              = false;
    
    private Paint   hTestPaint = null;
    private float[] hPointX0   = null;
    private float[] hPointY0   = null;
    public  float[] hPointX1   = null;
    public  float[] hPointY1   = null;
    private float[] hPointX2   = null;
    private float[] hPointY2   = null;
    private int     hIndex0;
    private int     hIndex1;
    private int     hIndex2;
    
    public final int VALID_POINT_COUNT = 2;      //判断有效性点个数

    /**
     * @param isFullHw the mIsFullHw to set
     */
    public void setIsFullHw(boolean isFullHw) {
        this.mIsFullHw = isFullHw;
        // HW_PROC_HISTORY is static, so entering full-screen handwriting turns off history-sample
        // processing for all instances, not just this one.
        HW_PROC_HISTORY = !mIsFullHw; // 适用于全屏手写
    }
    
    protected ImeHelper mImeHelper;
    
    protected IKeyboardPanel mPanel;
    protected IKeyboard      mKeyboard;
    protected BasePanel      mBasePanel;
    
    protected HFImageWidget imgHWPanel;
    protected View          hwView;
    
    // 标识该HandWritingAdapter对象是幻彩霸屏手写模式，还是软件盘手写模式
    private boolean mIsFullPanel = false;
    
    private OnTapListener mTapListener;
    private OnDoubleClickListener mDoubleClickListener;

    /**
     * panel must be a BasePanel or the cast throws; initAdapter runs last because it reads
     * imgHWPanel.
     */
    public HandWritingAdapter(IKeyboardPanel panel, HFImageWidget imgHWPanel, boolean isFullPanel) {
        mPanel = panel;
        mBasePanel = (BasePanel) panel;
        mIsFullPanel = isFullPanel;
        mKeyboard = mBasePanel.getKeyboard();
        this.imgHWPanel = imgHWPanel;
        initAdapter();
    }
    
    /**
     * Stored stroke points with 2048 slots, of which addHwPoint fills at most 2047; (-1,-1)
     * entries mark the end of each stroke.
     */
    private int[] mHwPointx;
    private int[] mHwPointy;
    /**
     * Number of used slots handed to recognition; mHwBakValidSize holds its value at the last
     * recognition request so onCancel can restore it.
     */
    private int   mHwValidSize;
    private int   mHwBakValidSize;
    /**
     * 所有的触屏点数量，受HW_POINT_PICK拾取影响，如绝对大于mHwValidSize
     */
    private int   mHwTotalSize;
    
    /**
     * 抬笔瞬时点击位置
     */
    private PointF  mLastTouchUpPoint;
    private long    mLastTouchUpTime;
    
    /**
     * Receives the down, move and up events that onTouch passes on instead of drawing in
     * non-full-panel mode.
     */
    public interface OnTouchListener {
        public void OnDown(MotionEvent e);
        public void OnMoveing(MotionEvent e);
        public void OnUp(MotionEvent e);
    }
    
    public interface OnTapListener {
        public void onTap(IKeyboardPanel panel);
    }
    
    public interface OnDoubleClickListener {
        public void onDoubleClick(IKeyboardPanel panel);
    }
    
    public void setOnTapListener(OnTapListener l) {
        mTapListener = l;
    }
    
    public OnTapListener getOnTapListener() {
        return mTapListener;
    }
    
    public void setOnDoubleClickListener(OnDoubleClickListener l) {
        mDoubleClickListener = l;
    }
    
    private OnTouchListener mOnTouchListener;
    public void setOnTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }
    
    public OnDoubleClickListener getOnDoubleClickListener() {
        return mDoubleClickListener;
    }
    
    /**
     * Called on every non-full-panel press, with no timing or distance check; returns true
     * whenever a listener is set, which makes onTouch skip starting a stroke for that press.
     */
    protected boolean performDoubleClick() {
        boolean result = false;
        if (null != mDoubleClickListener) {
            mDoubleClickListener.onDoubleClick(mPanel);
            result = true;
        }
        return result;
    }

    /**
     * Injected events take the same path as real touches on hwView, so every mode check in onTouch
     * applies to them too.
     */
    public void sendDownEvent(MotionEvent e) {
        onTouch(hwView, e);
    }

    public void sendUpEvent(MotionEvent e) {
        onTouch(hwView, e);
    }
    
    public void sendMoveEvent(MotionEvent e) {
        onTouch(hwView, e);
    }
    
    /**
     * Must run before any touch or draw: it allocates the point buffers, path and paint the other
     * methods use, and registers this object as hwView's touch listener and the widget's
     * draw-after callback.
     */
    protected void initAdapter() {
        mImeHelper = ImeHelper.getInstance();
        mHwPointx = new int[2048];
        mHwPointy = new int[2048];
        mLastTouchUpPoint = new PointF();
        hwView = imgHWPanel.getObject();
        imgHWPanel.setOnDrawAfterListener(HandWritingAdapter.this);
        hwView.setEnabled(true);
        hwView.setClickable(false);
        hwView.setLongClickable(false);
        hwView.setOnTouchListener(this);
        Context context = imgHWPanel.getObject().getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mPath = new Path();
        mDirtyRect = new RectF();
        mLastPoint = new PointF();
        mLastDrawPoint = new PointF();
        mPenPaint = new Paint();
        mPenPaint.setAntiAlias(true);
        mPenPaint.setDither(true);
        mPenPaint.setColor(0xff000000);
        // Stroke width is 3 dp in pixels; e.g. density 2.0 gives 6 px, and half of it (3 px) pads
        // the invalidated rectangle so the stroke's edges are repainted.
        mStokeWidth = 3 * dm.density;
        mHalfStokesWidth = mStokeWidth / 2;
        mPenPaint.setStrokeWidth(mStokeWidth);
        mPenPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔转弯处的连接风格  
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);
        if (DEBUG) {
            hTestPaint = new Paint();   
            hTestPaint.setColor(Color.RED);
            hTestPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if(DEBUG_O){
            hPointX0 = new float[1000];
            hPointY0 = new float[1000];
        }
        
        if(DEBUG_H){
            hPointX1 = new float[1000];
            hPointY1 = new float[1000];
        } 
        if(DEBUG_B){
            hPointX2 = new float[1000];
            hPointY2 = new float[1000];
        }
    }
    
    private Path mPath;
    private RectF mDirtyRect;
    private PointF mLastPoint;
    private PointF mLastDrawPoint;
    private Paint mPenPaint;
    private float mStokeWidth;
    private float mHalfStokesWidth;
    
    public int getCurHWValidCount(){
        return mHwValidSize;
    }
    
    /**
     * Clears the path, stored points and counters; since mHwTotalSize becomes 0, update
     * invalidates the whole view and the old ink disappears.
     */
    public void reset() {
        mPath.reset();
        mDirtyRect.left = 0;
        mDirtyRect.right = 0;
        mDirtyRect.top = 0;
        mDirtyRect.bottom = 0;
        mLastPoint.x = 0;
        mLastPoint.y = 0;
        mHwValidSize = 0;
        mHwBakValidSize = 0;
        mHwTotalSize = 0;
        if(DEBUG_O) hIndex0 = 0;
        if(DEBUG_H) hIndex1 = 0;
        if(DEBUG_B) hIndex2 = 0;
        update();
    }
    
    @Override
    public boolean onDrawAfter(HFBaseWidget pWidget, Canvas canvas) {
        // The colour is looked up on every draw through DayNightManageUtil, so the ink follows the
        // current theme without rebuilding the paint.
        int lPathColor = DayNightManageUtil.getInstance().getColor(R.color.hand_writing_path_color_day);
        mPenPaint.setColor(lPathColor);
        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, mPenPaint);
        }
        
        if (DEBUG_O) {
            hTestPaint.setColor(Color.YELLOW);
            for (int i = 0; i < hIndex0; i++) {
                float cx = hPointX0[i];
                float cy = hPointY0[i];
                float radius = 4;
                canvas.drawCircle(cx, cy, radius, hTestPaint);
            }
        }
        if(DEBUG_H){
            hTestPaint.setColor(Color.RED);
            for(int i=0;i<hIndex1;i++){
                float cx = hPointX1[i];
                float cy = hPointY1[i];
                float radius = 5;
                canvas.drawCircle(cx, cy, radius, hTestPaint);
            }
        }
        
        if(DEBUG_B){
            hTestPaint.setColor(Color.BLUE);
            for(int i=0;i<hIndex2;i++){
                float cx = hPointX2[i];
                float cy = hPointY2[i];
                float radius = 3;
                canvas.drawCircle(cx, cy, radius, hTestPaint);
            }          
        }
        
        if (DEBUG_R) {
            hTestPaint.setColor(Color.GREEN);
            hTestPaint.setStyle(Paint.Style.STROKE);
            int l = (int) (mDirtyRect.left - mHalfStokesWidth);
            int t = (int) (mDirtyRect.top - mHalfStokesWidth);
            int r = (int) (mDirtyRect.right + mHalfStokesWidth);
            int b = (int) (mDirtyRect.bottom + mHalfStokesWidth);
            canvas.drawRect(l, t, r, b, hTestPaint);
        }
        return false;
    }

    /**
     * Only for a NaviKeyboard: builds three screen rectangles, one spanning the Chinese and number
     * switch buttons, one spanning the delete and IMS arrow buttons, and a strip at the current
     * mode's root view as wide as the switch panel and 100 units times its base Y scale tall. A
     * rectangle whose panel is not an HMIDynLayerGroup stays empty, and an empty Rect contains no
     * point.
     */
    public boolean checkTouchPos(MotionEvent event) {
        // 缩放按钮和删除按钮的bounds
        if (mKeyboard instanceof NaviKeyboard) {
            Rect inputMethodArrowBound = new Rect();
            Rect deleteBtnBound = new Rect();
            Rect hwPanelBound = new Rect();

            View switchPanelView = ((NaviKeyboard) mKeyboard).onGetSwitchPanel().getPanelView();
            if (switchPanelView instanceof HMIDynLayerGroup) {

                HFRadioButtonWidget btnChineseSwitch = ((HMIDynLayerGroup) switchPanelView).getRadioButton("rbIMPinYin");
                HFRadioButtonWidget btnNumberSwitch = ((HMIDynLayerGroup) switchPanelView).getRadioButton("rbIM123");
                HFWidgetBound btnChineseSwitchBound = new HFWidgetBound();
                HFWidgetBound btnNumberSwitchBound = new HFWidgetBound();
                btnChineseSwitch.getBoundOnScreen(btnChineseSwitchBound);
                btnNumberSwitch.getBoundOnScreen(btnNumberSwitchBound);
                // Runs from the Chinese button's top-left corner to the number button's
                // bottom-right corner, covering both buttons and the gap between them.
                inputMethodArrowBound.set(btnChineseSwitchBound.getLeft(), btnChineseSwitchBound.getTop(), btnNumberSwitchBound.getLeft() + btnNumberSwitchBound.getWidth(),
                        btnNumberSwitchBound.getTop() + btnNumberSwitchBound.getHeight());
                int[] hwLocation = new int[2];
                HFModesManager.getCurrentMode().getRootView().getLocationOnScreen(hwLocation);
                hwPanelBound.set(hwLocation[0], hwLocation[1],
                        hwLocation[0] + switchPanelView.getMeasuredWidth(), hwLocation[1] + (int) (100 * ((HMIDynLayerGroup) switchPanelView).getGroupAttr().getBaseScaleY()));
            }
            View keyBoardPanelView = ((NaviKeyboard) mKeyboard).onGetKeyBoardPanel().getPanelView();
            if (keyBoardPanelView instanceof HMIDynLayerGroup) {
                HFButtonWidget btnDelete = ((HMIDynLayerGroup) keyBoardPanelView).getButton("btnDelete");
                HFButtonWidget btnIMSArrowView = ((HMIDynLayerGroup) keyBoardPanelView).getButton("btnIMSArrow");
                HFWidgetBound deleteBound = new HFWidgetBound();
                HFWidgetBound imsArrowBound = new HFWidgetBound();
                btnDelete.getBoundOnScreen(deleteBound);
                btnIMSArrowView.getBoundOnScreen(imsArrowBound);
                deleteBtnBound.set(deleteBound.getLeft(), deleteBound.getTop(), imsArrowBound.getLeft() + imsArrowBound.getWidth(),
                        imsArrowBound.getTop() + imsArrowBound.getHeight());

            }
            // Raw coordinates are used because the bounds are in screen space, not hwView's local
            // space.
            if (inputMethodArrowBound.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            } else if (deleteBtnBound.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            } else if (hwPanelBound.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CldLog.d("FullHandWriting", event.getX() + "ACTION_DOWN" + event.getY());
            mIsTaped = true;
            boolean isProcessed = false;
            // Each non-full-panel press first aborts pending recognition and clears old ink; a
            // registered double-click listener then takes the press, and it goes to
            // mOnTouchListener instead of starting a stroke.
            if (!IS_NO_FULL_HW && !mIsFullPanel) {
                mImeHelper.cancelHwRecognize();
                reset();
                isProcessed = performDoubleClick();
            }

            if (mIsFullPanel && CldConfig.getIns().isDirectFullScreenHW()) {
                // 判定点击位置在不在业务拖动，有则屏蔽。
                if (checkTouchPos(event)) {
                    return false;
                }
            }

            if (!isProcessed) {
                onTouchDown(event);
            } else {
                // 双击选词状态，按住手指
                if (null != mOnTouchListener) {
                    mOnTouchListener.OnDown(event);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // move之后（包括horverring后）maptap事件不执行
            mIsTaped = false;
            // Full-panel moves draw; non-full-panel moves go only to mOnTouchListener, so nothing
            // is drawn for them.
            if (!IS_NO_FULL_HW) {
                if (mIsFullPanel){
                onTouchMove(event);
                }else {
                    if (null != mOnTouchListener) {
                        mOnTouchListener.OnMoveing(event);
                    }
                }
            }else {
                onTouchMove(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            final float x = event.getX();
            final float y = event.getY();
            mLastTouchUpPoint.set(x, y);

            if (!IS_NO_FULL_HW) {
                if (mIsFullPanel) {
                    onTouchUp(event);
                    // 在config配置属性中打开全屏功能，只写了2个点都没取到，直接退回非全屏的状态
                    if (CldConfig.getIns().isDirectFullScreenHW() && mHwValidSize <= 2) {
                        if (mKeyboard instanceof NaviKeyboard) {
                            ((NaviKeyboard) mKeyboard).exitFullHw();
                        }
                    }
                }else{
                    if (null != mOnTouchListener) {
                        mOnTouchListener.OnUp(event);
                    }
                }

            } else {
                onTouchUp(event);
            }
        }else  if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsTaped = false;
        }
        // Updated after the handlers run, so inside them mLastPoint still holds the previous
        // event's position, which resetDirtyRect and the distance filter in addHwPoint compare
        // against.
        mLastPoint.set(event.getX(), event.getY());
        return true;
    }
    
    /**
     * Repaints only the dirty rectangle padded by half the stroke width; e.g. a rect from (10,20)
     * to (50,40) with a 3 px half width invalidates (7,17) to (53,43). With no points counted or
     * HW_OPTIMIZE off, the whole view is invalidated.
     */
    protected void update() {
        if (mHwTotalSize == 0 || !HW_OPTIMIZE) {
            hwView.invalidate();
            return;
        }
        int l = (int) (mDirtyRect.left - mHalfStokesWidth);  
        int t = (int) (mDirtyRect.top - mHalfStokesWidth);  
        int r = (int) (mDirtyRect.right + mHalfStokesWidth);  
        int b = (int) (mDirtyRect.bottom + mHalfStokesWidth);
        if (DEBUG) CldLog.d("l: " + l + ", t: " + t + ", r: " + r + ", b: " + b + ", mHalfStokesWidth: " + mHalfStokesWidth);
        hwView.invalidate(l, t, r , b);
    }
    
    /**
     * Draws and stores the samples batched into a move or up event before its current point, so
     * fast strokes keep their detail. Each sample ends a quadratic segment at the midpoint between
     * the previous draw point and the sample, with the previous point as control; e.g. previous
     * (0,0) and sample (10,20) give a curve ending at (5,10), and (10,20) becomes the next control
     * point.
     */
    protected void procHistoriesPoints(MotionEvent event) {
        if (!HW_PROC_HISTORY) {
            return;
        }
        int size = event.getHistorySize();
        if (DEBUG) CldLog.v("getHistorySize - " + size);
        for (int i = 0; i < size; i++) {
            float x = event.getHistoricalX(i);
            float y = event.getHistoricalY(i);
            if(DEBUG) CldLog.v("IME","procHistoriesPoints - x: " + x + ", y: " + y);
            addHwPoint(x, y);
            if(DEBUG_H){
                hPointX1[hIndex1] = x;
                hPointY1[hIndex1] = y;
                hIndex1++;
            }
            float cx = (mLastDrawPoint.x + x) / 2;
            float cy = (mLastDrawPoint.y + y) / 2;
            if(DEBUG_B){
                hPointX2[hIndex2] = cx;
                hPointY2[hIndex2] = cy;
                hIndex2++;
            }
            mPath.quadTo(mLastDrawPoint.x, mLastDrawPoint.y, cx, cy);
            mLastDrawPoint.x = x;
            mLastDrawPoint.y = y;
            // Only grows the rectangle that resetDirtyRect started from the previous and current
            // event points.
            expandDirtyRect(x, y);
        }
    }

    /**
     * 把 Left,Right,Top,Botom点复位，值设置在LastPoint和CurrentPoint范围内
     * @param currentX
     * @param currentY
     */
    protected void resetDirtyRect(float currentX, float currentY) {
        // Runs before history samples are handled, because those only expand this rectangle.
        mDirtyRect.left = Math.min(mLastPoint.x, currentX);
        mDirtyRect.right = Math.max(mLastPoint.x, currentX);
        mDirtyRect.top = Math.min(mLastPoint.y, currentY);
        mDirtyRect.bottom = Math.max(mLastPoint.y, currentY);
    }
    
    /**
     * Else-if suffices because left <= right and top <= bottom always hold, so one coordinate can
     * pass at most one edge.
     */
    protected void expandDirtyRect(float currentX, float currentY) {
        if (currentX < mDirtyRect.left) {
            mDirtyRect.left = currentX;  
        } else if (currentX > mDirtyRect.right) {
            mDirtyRect.right = currentX;
        } 
        
        if (currentY < mDirtyRect.top) {
            mDirtyRect.top = currentY;
        } else if (currentY > mDirtyRect.bottom) {
            mDirtyRect.bottom = currentY;  
        }
    }
    
    /**
     * Starts a new subpath at the press point and seeds mLastDrawPoint so the first move's curves
     * begin here; any recognition still running is cancelled before this stroke adds points.
     */
    protected void onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if(DEBUG) CldLog.v("IME","onTouchDown - x: " + x + ", y: " + y);
        
        mLastDrawPoint.x = x;
        mLastDrawPoint.y = y;
        
        mImeHelper.cancelHwRecognize();
        mPath.moveTo(x, y); 
        addHwPoint(x, y);
    }
    
    protected void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if(DEBUG) CldLog.v("IME","onTouchMove - x: " + x + ", y: " + y);
        resetDirtyRect(x, y);
        procHistoriesPoints(event);   
        // mLastDrawPoint is moved to the current point first, so cx,cy equal x,y and this segment
        // runs straight from the last curve end to the current point; e.g. after a curve ended at
        // (5,10), a current point (12,24) gives quadTo(12,24,12,24).
        mLastDrawPoint.x = x;
        mLastDrawPoint.y = y;
        //如果只做直线则无须2次曲线，通过以下cx,cy标记曲线终点，再连接到下一笔曲线
        float cx = (mLastDrawPoint.x + x) / 2;
        float cy = (mLastDrawPoint.y + y) / 2;
        if(DEBUG_B){
            hPointX2[hIndex2] = cx;
            hPointY2[hIndex2] = cy;
            hIndex2++;
        }
        mPath.quadTo(mLastDrawPoint.x, mLastDrawPoint.y, cx, cy);         
        // Stored after the history samples so the buffer keeps time order.
        addHwPoint(x, y);
        if(DEBUG_O){
            hPointX0[hIndex0] = x;
            hPointY0[hIndex0] = y;
            hIndex0++;
        }
        update();
    }
    
    /**
     * Finishes the stroke as a move does, appends the (-1,-1) end marker, then sends every point
     * stored since the last reset, so strokes written before a result arrives are recognised
     * together.
     */
    protected void onTouchUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if(DEBUG) CldLog.v("IME","onTouchUp - x: " + x + ", y: " + y);
        
        resetDirtyRect(x, y);
        procHistoriesPoints(event);   
        mLastDrawPoint.x = x;
        mLastDrawPoint.y = y;
        float cx = (mLastDrawPoint.x + x) / 2;
        float cy = (mLastDrawPoint.y + y) / 2;
        if(DEBUG_B){
            hPointX2[hIndex2] = cx;
            hPointY2[hIndex2] = cy;
            hIndex2++;
        }
        mPath.quadTo(mLastDrawPoint.x, mLastDrawPoint.y, cx, cy);
        addHwPoint(x, y);
        // 抬笔结束标记点
        addHwPoint(-1, -1);
        if(DEBUG_O){
            hPointX0[hIndex0] = x;
            hPointY0[hIndex0] = y;
            hIndex0++;
        }
        update();
        ImeHelper.IHwRecognize recognize = new ImeHelper.IHwRecognize() {
            @Override
            public void onResult(final String[] candidates) {
                // Goes through mBasePanel.post, so onCandidate runs from the panel's queue rather
                // than directly inside the recognizer callback.
                mBasePanel.post(new Runnable() {
                    @Override
                    public void run() {
                        onCandidate(candidates);
                    }
                });
            }
            
            @Override
            public void onCancel() {
                // Restores the count saved just before this request was made.
                mHwValidSize = mHwBakValidSize;
            }
        };
        // Saved before the request so onCancel has a value to restore.
        mHwBakValidSize = mHwValidSize;
        // Any earlier request is cancelled so only the newest full point set produces candidates.
        mImeHelper.cancelHwRecognize();
        mImeHelper.doHwRecognize(mHwPointx, mHwPointy, mHwValidSize, recognize);
    }
    
    /**
     * Clears ink and points before forwarding, so the next stroke starts a fresh recognition set;
     * the candidates and the constant 3 go to the keyboard unchanged.
     */
    protected void onCandidate(String[] candidates) {
        CldLog.i("mHwPointx: " + mHwPointx.length + ", mHwPointy: " + mHwPointy.length + ", mHwValidSize: " + mHwValidSize + ", mHwTotalSize: " + mHwTotalSize);
        reset();
        mKeyboard.onSendCandidates(candidates,3);
    }
    
    /**
     * (-1,-1) and (-2,-2) markers skip the negative check, while other negative coordinates are
     * dropped. After that, markers included, a point whose integer coordinates equal the last
     * stored entry is dropped, as is one farther than HW_POINT_SPACE from mLastPoint unless that
     * spacing is 0.
     */
    protected void addHwPoint(float x, float y) { 
        if ((x == -1 && y == -1) || (x == -2 && y == -2)) {
            //特殊标识去除换笔门槛，合并笔画时用于标识结束点，必须保持
        } else if (x < 0 || y < 0) {
            return;
       }
        // With no stored points this reads slot 0, which holds whatever was last written there.
        int lastAddx = mHwPointx[mHwValidSize - 1 >= 0 ? mHwValidSize - 1 : 0];
        int lastAddy = mHwPointy[mHwValidSize - 1 >= 0 ? mHwValidSize - 1 : 0];
        if (lastAddx == (int)x && lastAddy == (int)y) {
            if(DEBUG) CldLog.w("Hw same point filter [" + x + "," + y + "]");
            return;
        }else{
            if(DEBUG) CldLog.v("ori ["+lastAddx+","+lastAddy+"], new ["+(int)x+","+(int)y+"]");
        }
        // Compares squared distances to avoid a square root; e.g. with spacing 30, a point 24 px
        // across and 18 px down gives 576 + 324 = 900, which equals 30*30 and is kept.
        if (!(ImeHelper.HW_POINT_SPACE == 0 || ImeHelper.HW_POINT_SPACE*ImeHelper.HW_POINT_SPACE >= (mLastPoint.x-x)*(mLastPoint.x-x)+(mLastPoint.y-y)*(mLastPoint.y-y))) {
            return;
        }
        // Keeps the last slot unused; once 2047 entries exist, further points, end markers
        // included, are only logged.
        if (mHwValidSize < 2047) {
            // With HW_POINT_PICK 3 and HW_POINT_FILL 0, only points whose running total is 0, 3, 6
            // and so on are stored, about one in three; a non-zero HW_POINT_FILL stores every
            // point.
            if (ImeHelper.HW_POINT_PICK == 0 
                    || mHwTotalSize % ImeHelper.HW_POINT_PICK == 0
                    || ImeHelper.HW_POINT_FILL != 0) {
                mHwPointx[mHwValidSize] = (int)x;
                mHwPointy[mHwValidSize] = (int)y;
                mHwValidSize++;
            }
            // Counts every point that reached this check, stored or not, so it is never below
            // mHwValidSize.
            mHwTotalSize++;
        } else {
            CldLog.w("IME","Hw point exceed max limit, Valid:" + mHwValidSize + ",Total:" + mHwTotalSize);
        }
    }
}
