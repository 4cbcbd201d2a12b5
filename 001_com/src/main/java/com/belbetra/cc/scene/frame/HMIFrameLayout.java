/*
 * Measures and places the HMILayer children of a layer group, frame style: every child is placed
 * inside the group's padded box, each on its own. onMeasureGroup() sets each child's margins,
 * measures it, and sets the group's wanted size to the largest child extent, or to the given size
 * on axes in mode 1; it then stretches children with layout size -2 to fill. onLayoutGroup() then
 * places each visible child by its gravity, or by anchor points when the group is an HMIModule,
 * and clears the size-change flag. Children that are not HMILayer instances are skipped in both
 * passes. Layout requests go up only when the parent is an HMIModule.
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 窗口框架面板类的基础功能实现类，此类不直接使用
 */
public abstract class HMIFrameLayout extends HMILayerGroup {

    /**
     * 采用窗口参数对象构造一个窗口框架
     * 
     * @param context 窗口上下文
     * @param mainModule 窗口模块对象
     */
    public HMIFrameLayout(Context context, HMIModuleFragment mainModule) {        
        super(context, mainModule);
    }
    
    /**
     * 采用窗口参数对象构造一个窗口框架
     * 
     * @param context 窗口上下文
     * @param mainModule 窗口模块对象
     */
    public HMIFrameLayout(Context context, HMIModule mainModule) {        
        super(context, mainModule);
    }
    
    /**
     * 测量各子图层并确定图层组需要的宽度和高度。
     * 宽高模式为1时按给定大小，否则取子图层所需的最大值。
     */
    @Override
    protected void onMeasureGroup() {
        //去掉测量中间标记
        mUIFlags &= ~FLAGS_MEASURE_REQUEST;
        
        // 宽高都按给定大小时，不需要重新填充子图层
        boolean skipMatchParentChild = groupAttr.getWidthMode() == 1 && groupAttr.getHeightMode() == 1;
        
        ArrayList<HMILayerAttr> matchParentChildren = null;

        int needWidth = 0;
        int needHeight = 0;
        
        final int count = getChildCount();
        
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof HMILayer) {
                HMILayer bg = (HMILayer) child;                
                HMILayerAttr layerAttr = bg.getLayerAttr();
                // 不可见的不参与窗口大小计算
                if (layerAttr.getVisibility() != View.GONE) {
                    // Margins must be set before measuring, since the needed size below adds them
                    // to the child's wanted size.
                    setChildMargin(bg);
                    // 计算得出子面板的大小
                    measureChildLayer(groupAttr, bg);
                    
                    //取大值
                    needWidth = Math.max(needWidth,
                            layerAttr.getWidthSizeWant()
                                    + layerAttr.getMarginParams().leftMargin
                                    + layerAttr.getMarginParams().rightMargin);
                    needHeight = Math.max(needHeight,
                            layerAttr.getHeightSizeWant()
                                    + layerAttr.getMarginParams().topMargin
                                    + layerAttr.getMarginParams().bottomMargin);
                    // 需要重新填充父面板宽度和高度的子面板

                    if (skipMatchParentChild == false) {
                        if (layerAttr.getLayoutWidth() == -2 ||
                                layerAttr.getLayoutHeight() == -2) {
                            if (matchParentChildren == null) {
                                matchParentChildren = new ArrayList<HMILayerAttr>();
                            }
                            matchParentChildren.add(layerAttr);
                        }
                    }

                } else { 
                    if (groupAttr.isSizeChange()) {
                        bg.getLayerAttr().setSizeChange(true);
                    }
                }
            }
        }
        
        // The flag is cleared first, so it reflects only this pass.
        mUIFlags &= ~FLAGS_MEASURE_DISSATISFACTION;
        
        if (groupAttr.getWidthMode() != 1) {
            groupAttr.setWidthSizeWant(needWidth);
            if (needWidth > groupAttr.getWidthSize()) {
                mUIFlags |= FLAGS_MEASURE_DISSATISFACTION;
            }
        } else {
            groupAttr.setWidthSizeWant(groupAttr.getWidthSize()); // 所有图层大小统一即可;
        }
        if (groupAttr.getHeightMode() != 1) {
            groupAttr.setHeightSizeWant(needHeight);
            if (needHeight > groupAttr.getHeightSize()) {
                mUIFlags |= FLAGS_MEASURE_DISSATISFACTION;
            }
        } else {
            groupAttr.setHeightSizeWant(groupAttr.getHeightSize());// 所有图层大小统一即可;
        }

        //需要重新填充父面板宽度和高度的子面板，按父面板大小减去内边距和外边距设置
        if (matchParentChildren != null) {
            // The stretch uses the final wanted size, so it runs after every child has been
            // measured. For example, a wanted width of 800, padding of 10 on each side and margins
            // of 20 and 30 give 800 - 20 - 50 = 730.
            for (Iterator<HMILayerAttr> iterator = matchParentChildren.iterator(); iterator.hasNext();) {
                HMILayoutAttr layoutAttr = (HMILayoutAttr) iterator.next();
                if (layoutAttr.getLayoutWidth() == -2) {
                    layoutAttr.setWidthSize(groupAttr.getWidthSizeWant()
                            - getPaddingLeft() - getPaddingRight()
                            - layoutAttr.getMarginParams().leftMargin
                            - layoutAttr.getMarginParams().rightMargin);
                }

                if (layoutAttr.getLayoutHeight() == -2) {
                    layoutAttr.setHeightSize(groupAttr.getHeightSizeWant()
                            - getPaddingTop() - getPaddingBottom() 
                            - layoutAttr.getMarginParams().topMargin
                            - layoutAttr.getMarginParams().bottomMargin);
                }
            }
        }
    }
    
    /**
     * Assign a size and position to a view and all of its descendants
     * @param l
     *            Left position, relative to parent
     * @param t
     *            Top position, relative to parent
     * @param r
     *            Right position, relative to parent
     * @param b
     *            Bottom position, relative to parent
     *
     */
    @Override
    protected void onLayoutGroup(int l, int t, int r, int b) {
        
        //去掉布局中间标记
        mUIFlags &= ~FLAGS_LAYOUT_REQUEST;
        
        if (isLoaded()) {
            // The group bound is only updated once it is loaded, and it uses the wanted size
            // rather than r and b.
            setBoundInner(this.groupAttr.getWidthSizeWant(), this.groupAttr.getHeightSizeWant(), l, t);
        }
        final int childCount = getChildCount();
        
        final int parentLeft = getPaddingLeft();
        final int parentRight = r - l - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof HMILayer) {
                HMILayer layerChild = (HMILayer)child;
            
                HMILayerAttr layerAttr = layerChild.getLayerAttr();
                // 不计算不可见图层
                if (layerAttr.getVisibility() != View.GONE) {
                    final int width = layerAttr.getWidthSizeWant();
                    final int height = layerAttr.getHeightSizeWant();
                    int childLeft = 0;
                    int childTop = 0;
                    int gravityH = layerAttr.getLayoutGravity() & 0xf;
                    int gravityV = layerAttr.getLayoutGravity() & 0xf0;
                    // Anchoring applies only when this group is an HMIModule; any other group
                    // places an anchored child by gravity.
                    if (layerAttr.hasAnchorShip() && this instanceof HMIModule) {
                        mUIFlags |= FLAGS_ANCHOR_CONTAIN;
                        Point[] points = null;
                        if (layerChild.isLoaded()) {
                            points = onGetAnchorPos(layerChild);
                        }
                        
                        // An unloaded child, or a result that is not exactly two points, skips the
                        // child this pass, so its destination and bound stay as they were.
                        if (points == null || points.length != 2) {
                            continue;
                        }
                        
                        // points[0] is the child's own anchor and points[1] the anchor it attaches
                        // to. For example, a target of (500, 300), an own anchor of (20, 10) and l
                        // = 100 give a left of 380.
                        childLeft = points[1].x - l - points[0].x; 
                        childTop = points[1].y - t - points[0].y;
                    } else {
                        switch ( gravityH ) {
                        case Gravity.CENTER_HORIZONTAL:
                            // Centers in the padded box, then shifts by left minus right margin.
                            // For example, a box of 0 to 800, width 200 and left margin 10 give
                            // 300 + 10 = 310.
                            childLeft = parentLeft+(parentRight -parentLeft - width) / 2 +
                            layerAttr.getMarginParams().leftMargin - layerAttr.getMarginParams().rightMargin;
                            
                            break;
                        case Gravity.RIGHT:
                            // Right alignment uses only the right margin; the left margin is
                            // ignored.
                            childLeft = parentRight - width - layerAttr.getMarginParams().rightMargin;
                            break;
                        case Gravity.LEFT:
                            childLeft = parentLeft + layerAttr.getMarginParams().leftMargin;                         
                            break;
                        default: // 保持原位置
                            childLeft = layerChild.getBound().getLeft();
                            break;
                        }
    
                        switch ( gravityV ) {
                        case Gravity.CENTER_VERTICAL:
                            childTop = parentTop+ (parentBottom -parentTop - height) / 2 +
                            layerAttr.getMarginParams().topMargin - layerAttr.getMarginParams().bottomMargin;
                            break;
                        case Gravity.TOP:
                            childTop = parentTop+ layerAttr.getMarginParams().topMargin;
                            break;
                        case Gravity.BOTTOM:
                            childTop = parentBottom - height - layerAttr.getMarginParams().bottomMargin;
                            break;
                        default: // 保持原位置
                            childTop = layerChild.getBound().getTop();
                            break;
                        }                        
                    }
                    layerAttr.setDestLeft(childLeft);
                    layerAttr.setDestTop(childTop);
                    layerChild.onLayoutLayer(childLeft, childTop, width, height);
                }
            }
        }
        
        // Clearing the flag here limits a size change to one measure and layout pass.
        if (groupAttr.isSizeChange()) {
            groupAttr.setSizeChange(false);            
        }    
    }
    
    /**
     * 主动向外请求layout，父窗口为HMIModule时交由其处理。
     */
    @Override
    protected void requestLayoutGroup() {
        // With any other parent, or none, the request is dropped.
        ViewParent vp = this.getParent();
        if (vp instanceof HMIModule) {
            ((HMIModule)vp).requestLayoutGroup();
        }
    }
    
    /**
     * 获取锚点定位的子图层的位置，默认不提供。
     * 
     * @param bView
     *              这个即将被重新布局的view
     * @return 两个点：图层自身的锚点和所依附的锚点，无时返回null
     */
    public Point[] onGetAnchorPos(HMILayer bView) {
        // Returning null makes onLayoutGroup() skip every anchored child.
        return null;
    }
    
}
