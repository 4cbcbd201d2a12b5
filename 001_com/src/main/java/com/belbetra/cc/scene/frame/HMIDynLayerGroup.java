/*
 * Builds a layer group whose contents are loaded in code rather than from a saved layout, and
 * sizes it either to the screen, to preset sizes or to a view it stands in for. init() runs one
 * fixed sequence: it fills a new group attribute set, lets subclasses adjust it, loads module data
 * and child layers between the mode loader's open and close calls, measures and lays everything
 * out, then calls the subclass's onUpdate(). Later resizes go through setSizeChange(), which
 * recomputes the group size from the screen or the design size before it measures and lays out
 * again. When position retention is on, child margins get an extra offset that subclasses set
 * through updateRetainPosOnReSize().
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;
import android.view.View;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.log.CldLog;

/**
 * 动态加载图层组基类。
 *
 * 子类可覆盖方法{@link #onSetGroupAttr}设置图层组参数。
 */
public abstract class HMIDynLayerGroup extends HMIFrameLayout {
    
    /**
     * View this group stands in for; when it is set, its size (a layer's bound, or else its
     * measured size) takes the place of the group's own measured size in performTraversals() and
     * requestLayoutGroup().
     */
    protected View mConvertView = null;
    
    /**
     * Read only in setChildMargin(); when false, child margins come from the superclass as usual.
     */
    private boolean mRetainPos = false;
    /**
     * Offsets are added to a child's left and top margins only when that child is not yet loaded
     * or the group size has changed.
     */
    private int mRetainOffsetX = 0;
    private int mRetainOffsetY = 0;
    
    public HMIDynLayerGroup(HMIModuleFragment mainModule) {
        this(mainModule, null);
    }
    
    public HMIDynLayerGroup(HMIModuleFragment mainModule, View convertView) {
        this(mainModule.getContext(), mainModule, convertView);
    }
    
    /**
     * 创建动态加载图层组的处理对象.
     * @param context
     *              窗口的上下文
     * @param mainModule
     *              模块的上下文
     * @param convertView
     *              图层组转换成的子窗口View对象
     */
    public HMIDynLayerGroup(Context context, HMIModuleFragment mainModule, View convertView) {
        super(context, mainModule);
        mConvertView = convertView;        
    }
    
    /**
     * 设置是否保持刷新图层组时的位置，默认不保持
     * @param retainPos
     *              true：保持，false：不保持
     */
    public void setRetainLayerPos(boolean retainPos) {
        mRetainPos = retainPos;        
    }
    
    /**
     * 设置保持位置时子图层的位置微调偏移量，一般在updateRetainPosOnReSize中调用。
     * 偏移量在子图层未加载或图层组大小变化时叠加到子图层的左、上边距上。
     * @param offsetX
     *              微调位置的x偏移量
     * @param offsetY
     *              微调位置的y偏移量
     */
    public void setRetainLayerOffset(int offsetX, int offsetY) {
        mRetainOffsetX = offsetX;
        mRetainOffsetY = offsetY;
    }
    
    /**
     * 更新保持位置时需要更新的位置参数,调用setRetainLayerOffset函数设置.
     */
    public void updateRetainPosOnReSize() {
    }
     
    /**
     * 初始化加载HMI窗口.
     */
    public void init() {
        // The thread id is compared with 1 and a mismatch is only logged, so initialization still
        // goes ahead on any thread.
        if (Thread.currentThread().getId() != 1) {
            CldLog.e("Don't init view in unUiThread!");
        }
        
        initDynLayerGroup();
        
        onUpdate();
    }
    
    /**
     * 初始化
     */
    private void initDynLayerGroup() {
        // Base scale starts from the fragment's scale factors so that subclasses see them in
        // onSetGroupAttr() and can override them before the attributes are applied.
        HMIGroupAttr groupAttr = new HMIGroupAttr();
        groupAttr.setVisibility(View.VISIBLE);
        groupAttr.setBaseScaleX(mFragment.getXScaleFactor());
        groupAttr.setBaseScaleY(mFragment.getYScaleFactor());

        // Hook runs before setGroupAttr(), so any change a subclass makes here is part of what the
        // group takes in.
        onSetGroupAttr(groupAttr);
        
        setGroupAttr(groupAttr);
        
        // 开始加载数据
        openModeLoader();
        
        // Module data and child layers load between openModeLoader() and closeModeLoader();
        // measuring waits until loading has closed.
        loadModuleData();
        
        onLoadChildLayer();
        
        // 结束加载数据
        closeModeLoader();
        
        // 测量并布局
        performTraversals();
    }
    
    /**
     * 加载窗口相关数据.
     */
    @Override
    void loadModuleData() {
        // Scale is repaired after the base load, so the group attributes that measuring reads
        // already hold the repaired values.
        super.loadModuleData();
        
        // 修复模块缩放大小
        HMIModuleManager.repairModuleScale(getGroupAttr());
    }
    
    /**
     * Size precedence, lowest to highest: screen size, a positive preset size in the attributes,
     * then the size of mConvertView. For example, on a 1280x720 screen with a preset width of 600
     * and no convert view, width is 600 and height is 720.
     */
    private void performTraversals() {
        //获取窗口大小
        int width = HFModesManager.getScreenWidth();
        int height = HFModesManager.getScreenHeight();
        if (groupAttr.getWidthSize() > 0) {
            width = groupAttr.getWidthSize();
        }
        if (groupAttr.getHeightSize() > 0) {
            height = groupAttr.getHeightSize();
        }
        if (mConvertView instanceof HMILayer) {
            width = ((HMILayer) mConvertView).getBound().getWidth();
            height = ((HMILayer) mConvertView).getBound().getHeight();
        } else if (mConvertView != null) {
            width = View.MeasureSpec.getSize(mConvertView.getMeasuredWidth());
            height = View.MeasureSpec.getSize(mConvertView.getMeasuredHeight());
        }
        // -2：填充父窗口；宽高模式 1：按给定大小
        if (groupAttr.getLayoutWidth() == -2) {
            groupAttr.setWidthMode(1);
        }
        if (groupAttr.getLayoutHeight() == -2) {
            groupAttr.setHeightMode(1);
        }
        // Axes with layout size -2 are switched to mode 1 above, so onMeasureGroup() keeps the
        // size given here instead of taking the largest child.
        groupAttr.setWidthSize(width);
        groupAttr.setHeightSize(height);
        
        // requestLayout
        onMeasureGroup();
        // Without a convert view, the layout box uses the measured wanted size; with one, it keeps
        // the convert view's size found above.
        if (mConvertView == null) {
            width = groupAttr.getWidthSizeWant();
            height = groupAttr.getHeightSizeWant();
        }
        loadChildren();
        // Width and height are passed as right and bottom with a zero origin, so the box has
        // exactly that size.
        onLayoutGroup(0, 0, width, height);
    } 
    
    /**
     * Measures first, then lays out with the same size rule as performTraversals(): the wanted
     * size when there is no convert view, otherwise the convert view's measured size. It does not
     * pass the request to a parent module.
     */
    @Override
    public void requestLayoutGroup() {
        onMeasureGroup();
        int mw = 0;
        int mh = 0;
        if (mConvertView == null) {
            mw = groupAttr.getWidthSizeWant();
            mh = groupAttr.getHeightSizeWant();
        } else {
            mw = mConvertView.getMeasuredWidth();
            mh = mConvertView.getMeasuredHeight();
        }
        onLayoutGroup(0, 0, mw, mh);
    }
 
    /**
     * Ignored until the group is loaded. An axis that fills the parent (layout size -2 or mode 1)
     * takes the screen size; any other axis takes its design size times its base scale, rounded
     * up. It then lays out again and notifies onSizeChanged().
     */
    @Override
    public void setSizeChange(float scaleX, float scaleY) {
        if (isLoaded() == false) {
            return;
        }
        super.setSizeChange(scaleX, scaleY);
        
        // 修复模块缩放大小
        HMIModuleManager.repairModuleScale(getGroupAttr());
        
        if ((groupAttr.getLayoutWidth() == -2) 
                || (getGroupAttr().getWidthMode() == 1)) {
            getGroupAttr().setWidthSize(HFModesManager.getScreenWidth());
        } else {
            // For example, a design width of 400 with base scale 1.333 gives 533.2, which rounds
            // up to 534.
            getGroupAttr().setWidthSize((int)Math.ceil(getGroupAttr().getDesignWidth() * getGroupAttr().getBaseScaleX()));
        }
        if ((groupAttr.getLayoutHeight() == -2) 
                || (getGroupAttr().getHeightMode() == 1)) {
            getGroupAttr().setHeightSize(HFModesManager.getScreenHeight());
        } else {
            getGroupAttr().setHeightSize((int)Math.ceil(getGroupAttr().getDesignHeight() * getGroupAttr().getBaseScaleY()));
        }
        requestLayoutGroup();                  
        
        onSizeChanged();
    }
    
    /**
     * 设置子图层的边距。保持位置时，在子图层未加载或大小变化时叠加微调偏移量。
     * @param child
     *              子面板参数
     */
    @Override
    void setChildMargin(HMILayer child) {
        // updateRetainPosOnReSize() is called before the offsets are read, so values a subclass
        // sets there apply to this same child.
        if (mRetainPos) {
            child.setChildMargin(groupAttr);
            if (!child.isLoaded() || groupAttr.isSizeChange()) {
                // 需要重新加载的控件在此微调位置
                updateRetainPosOnReSize();
                child.getLayerAttr().getMarginParams().leftMargin += mRetainOffsetX;
                child.getLayerAttr().getMarginParams().topMargin += mRetainOffsetY;
            }
        } else {
            super.setChildMargin(child);
        }    
        
        // The group's size-change flag is copied to each child here; onLayoutGroup() clears the
        // group flag at the end of the pass.
        if (groupAttr.isSizeChange()) {
            child.getLayerAttr().setSizeChange(true);
        }
    }
    
    /**
     * 抽象方法，在该方法下面添加控件
     */
    public abstract void onUpdate();
    
}
