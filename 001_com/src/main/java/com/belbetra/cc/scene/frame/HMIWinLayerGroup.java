/*
 * Builds a window-level dynamic layer group: init sets the group attributes, loads the layout and
 * children between openModeLoader and closeModeLoader, then measures and lays out before calling
 * the subclass's onUpdate. Sizes come from the screen, from positive group sizes, or from
 * mConvertView when it is set. setSizeChange recomputes the sizes from the design size and base
 * scale and lays out again. Children take either the base class margin rule or, in retain mode,
 * the group's margins plus a fixed offset.
 */
package com.belbetra.cc.scene.frame;

import android.view.View;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.hud.ScaleLayerManager;
import com.belbetra.log.CldLog;

/**
 * 
 * @description: 窗口动态图元基类（普通图元是静态图元）
 */
public abstract class HMIWinLayerGroup extends HMIFrameLayout {

    /**
     * When set, its size takes precedence over the screen and group sizes in performTraversals and
     * requestLayoutGroup.
     */
    protected View mConvertView = null;
    private boolean mRetainPos = false;
    private int mRetainOffsetX = 0;
    private int mRetainOffsetY = 0;

    public HMIWinLayerGroup(HMIModuleFragment moduleFragment) {
        super(moduleFragment.getContext(), moduleFragment);
    }

    /**
     * 使原来的布局相对位置不变
     * 
     * @param flag
     */
    public void setRetainLayerPos(boolean flag) {
        this.mRetainPos = flag;
    }
    
    /**
     * Does nothing here; setChildMargin calls it in retain mode right before adding the offsets,
     * so an override can change them first.
     */
    public void updateRetainPosOnReSize(){

    }

    /**
     * 使原来的布局相对位置不变，如果需要偏移，请调用
     * 
     * @param offsetX
     * @param offsetY
     */
    public void setRetainLayerOffset(int offsetX, int offsetY) {
        this.mRetainOffsetX = offsetX;
        this.mRetainOffsetY = offsetY;
    }

    public void init() {
        // Only logs when the current thread id is not 1; initialisation still runs on any thread.
        if (Thread.currentThread().getId() != 1) {
            CldLog.e("Don't init view in unUiThread!");
        }
        initDynLayerGroup();
        // Runs after layout, so the subclass update sees loaded, laid-out children.
        onUpdate();
    }

    /**
     * 初始化窗口图层
     */
    private void initDynLayerGroup() {
        HMIGroupAttr groupAttr = new HMIGroupAttr();
        // 设置窗口图层可见
        groupAttr.setVisibility(View.VISIBLE);
        // 设置基准缩放因子
        groupAttr.setBaseScaleX(mFragment.getXScaleFactor());
        // onSetGroupAttr in this class replaces both of these values with the UI scale from
        // ScaleLayerManager.
        groupAttr.setBaseScaleY(mFragment.getYScaleFactor());
        // 设置窗口图层属性
        onSetGroupAttr(groupAttr);
        // 设置窗口图层属性
        setGroupAttr(groupAttr);
        // 窗口动态图元开始布局
        openModeLoader();
        // 载入界面
        loadModuleData();
        onLoadChildLayer();
        closeModeLoader();
        // 布局控件
        performTraversals();
    }

    @Override
    void loadModuleData() {
        super.loadModuleData();
        // Scale repair runs on the group attributes after the base load, inside the mode loader
        // bracket opened by initDynLayerGroup.
        HMIModuleManager.repairModuleScale(getGroupAttr());
    }

    private void performTraversals() {
        // 获得图元窗口大小
        int widthSize = HFModesManager.getScreenWidth();
        int heightSize = HFModesManager.getScreenHeight();

        // Size precedence is the screen size, then a positive group size, then mConvertView; e.g.
        // a 1280x720 screen, group width 600 and no convert view give 600x720.
        if (groupAttr.getWidthSize() > 0) {
            widthSize = groupAttr.getWidthSize();
        }
        if (groupAttr.getHeightSize() > 0) {
            heightSize = groupAttr.getHeightSize();
        }
        if (mConvertView instanceof HMILayer) {
            widthSize = ((HMILayer) mConvertView).getBound().getWidth();
            heightSize = ((HMILayer) mConvertView).getBound().getHeight();
        } else if (mConvertView != null) {
            widthSize = View.MeasureSpec.getSize(mConvertView.getMeasuredWidth());
            heightSize = View.MeasureSpec.getSize(mConvertView.getMeasuredHeight());
        }
        // -2: WRAP_CONTENT
        if (groupAttr.getLayoutWidth() == -2) {
            groupAttr.setWidthMode(1);
        }
        if (groupAttr.getLayoutHeight() == -2) {
            groupAttr.setHeightMode(1);
        }
        groupAttr.setWidthSize(widthSize);
        groupAttr.setHeightSize(heightSize);
        onMeasureGroup();
        // Without a convert view, the layout uses the size onMeasureGroup asked for instead of the
        // size found above.
        if (mConvertView == null) {
            widthSize = groupAttr.getWidthSizeWant();
            heightSize = groupAttr.getHeightSizeWant();
        }
        loadChildren();
        onLayoutGroup(0, 0, widthSize, heightSize);
    }

    @Override
    public void requestLayoutGroup() {
        onMeasureGroup();
        int widthSize = groupAttr.getWidthSizeWant();
        int heightSize = groupAttr.getHeightSizeWant();
        // Unlike performTraversals, an HMILayer convert view is sized here by its measured size,
        // not its bound.
        if (mConvertView != null) {
            widthSize = mConvertView.getMeasuredWidth();
            heightSize = mConvertView.getMeasuredHeight();
        }
        onLayoutGroup(0, 0, widthSize, heightSize);
    }
    
    @Override
    public void setSizeChange(float scaleX, float scaleY) {
        // Ignored until the group is loaded, so a resize before init changes nothing.
        if(isLoaded()){
            super.setSizeChange(scaleX, scaleY);
            HMIModuleManager.repairModuleScale(getGroupAttr());
            // Fixed sizes scale from the design size and are rounded up: design width 401 at base
            // scale 1.5 gives ceil(601.5) = 602; wrap-content or mode 1 takes the full screen
            // width.
            if (groupAttr.getLayoutWidth() != -2 && getGroupAttr().getWidthMode() != 1) {
                getGroupAttr().setWidthSize((int) Math.ceil(getGroupAttr().getDesignWidth()*getGroupAttr().getBaseScaleX()));
            }else{
                getGroupAttr().setWidthSize(HFModesManager.getScreenWidth());
            }
            if (groupAttr.getLayoutHeight() != -2 && getGroupAttr().getHeightMode() != 1) {
                getGroupAttr().setHeightSize((int) Math.ceil(getGroupAttr().getDesignHeight()*getGroupAttr().getBaseScaleY()));
            }else{
                getGroupAttr().setHeightSize(HFModesManager.getScreenHeight());
            }
            // Layout is redone with the new sizes before subclasses are told through
            // onSizeChanged.
            requestLayoutGroup();
            onSizeChanged();
        }
    }

    @Override
    void setChildMargin(HMILayer child) {
        if (mRetainPos) {
            child.setChildMargin(this.groupAttr);
            // 未调整Margin(Child未加到该Group or 该Group的size有变化)
            if (!child.isLoaded() || groupAttr.isSizeChange()) {
                updateRetainPosOnReSize();
                
                child.getLayerAttr().getMarginParams().leftMargin += mRetainOffsetX;
                child.getLayerAttr().getMarginParams().topMargin += mRetainOffsetY;
            }
        } else {
            super.setChildMargin(child);
        }
        
        //继承size change属性，Group下布局改变时影响孩子节点布局
        if (groupAttr.isSizeChange()) {
            child.getLayerAttr().setSizeChange(true);
        }
    }

    @Override
    public void onSetGroupAttr(HMIGroupAttr groupAttr) {
        super.onSetGroupAttr(groupAttr);
        // 在这里设置缩放属性
        float scale = ScaleLayerManager.getUIScale();
        groupAttr.setBaseScaleX(scale);
        groupAttr.setBaseScaleY(scale);
        groupAttr.setDesignScaleAttr(2);
    }

    /**
     * 动态图层更新
     */
    public abstract void onUpdate();
}
