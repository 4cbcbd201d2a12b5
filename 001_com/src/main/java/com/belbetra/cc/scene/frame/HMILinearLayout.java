/*
 * Stacks HMILayer children in a single column or row, with an optional gap between items.
 * Measuring runs first: it measures each visible child, adds their footprints along the stacking
 * axis and takes the widest across it. It stores the result as the group's wanted size, then gives
 * children whose width or height is -2 a cross-axis size that fills the group. Layout then walks
 * the same children in order, placing each at a running cursor along the stacking axis and by its
 * gravity across it. Views that are not HMILayer and children whose visibility is GONE are skipped
 * in both passes.
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * HMI线性对齐布局<br>
 */
public abstract class HMILinearLayout extends HMILayerGroup {
    /**
     * true stacks top to bottom, false stacks left to right; the value is fixed by the
     * constructor.
     */
    private boolean mVerLinearLayout = true;    // 默认纵向排列
    /**
     * Added after every visible item while measuring and then subtracted once, so it only counts
     * between items; layout advances its cursor by it after each child.
     */
    private int     mItemGap         = 0;       // 每项间隙
    
    /**
     * 构造函数<br>
     * @param context
     * @param mainModule
     * @param verLinearLayout 是否纵向排列
     */
    public HMILinearLayout(Context context, HMIModule mainModule, boolean verLinearLayout) {
        super(context, mainModule);
        mVerLinearLayout = verLinearLayout;
    }
    
    public HMILinearLayout(Context context, HMIModuleFragment fragment, boolean verLinearLayout) {
        super(context, fragment);
        mVerLinearLayout = verLinearLayout;
    }
    
    @Override
    protected void onMeasureGroup() {
        // 必须清除FLAGS_MEASURE_REQUEST
        mUIFlags &= ~FLAGS_MEASURE_REQUEST;

        // Cross-axis fill for children is skipped only when both group dimensions are in mode 1.
        boolean applyChildrenLayout = false;
        /**
         * A. 对于整个矩形区域w,h完全适应和最大模式,申请子元素的完全适应<br>
         */
        if (groupAttr.getWidthMode() == 1 && groupAttr.getHeightMode() == 1) {
            applyChildrenLayout = false;
        } else {
            // 只要有一个维度不是完全适应模式,就允许子元素采用完全适应
            applyChildrenLayout = true;
        }

        /**
         * B. 收集子元素的完全适应的,由父元素来分配大小<br>
         */
        ArrayList<HMILayerAttr> matchParentlayoutAttrList = new ArrayList<HMILayerAttr>();

        /**
         * C. 父元素计算出: 能容纳子元素的最小矩形区域<br>
         */
        int widthSizeWant = 0;  // 能容纳所有非完全适应的子元素最小矩形区域
        int heightSizeWant = 0; // 能容纳所有非完全适应的子元素最小矩形区域
        
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // 跳过非HMILayer控件
            if (!(child instanceof HMILayer)) {
                continue;
            }
            final HMILayer layer = (HMILayer) child;
            final HMILayerAttr attr = layer.getLayerAttr();
            // 跳过隐藏
            if (attr.getVisibility() == View.GONE) {
                continue;
            }

            // 设置Child Margin
            this.setChildMargin(layer);
            // 测量子元素,同时计算子元素的最小矩形范围
            measureChildLayer(groupAttr, layer);

            // 判定是否超过
            if (mVerLinearLayout) {
                // 横向必须两两比较
                widthSizeWant = Math.max( widthSizeWant, (attr.getWidthSizeWant() 
                        + attr.getMarginParams().leftMargin + attr.getMarginParams().rightMargin) );
            } else {
                // Horizontal stack: footprints add up. Two children 100 and 50 wide with no
                // margins and a gap of 10 give 100+10+50+10 = 170, trimmed to 160 after the loop.
                widthSizeWant = widthSizeWant + (attr.getWidthSizeWant() 
                        + attr.getMarginParams().leftMargin + attr.getMarginParams().rightMargin) + mItemGap;
            }
            // 判定是否超过
            if (mVerLinearLayout) {
                heightSizeWant = heightSizeWant + (attr.getHeightSizeWant() 
                        + attr.getMarginParams().topMargin + attr.getMarginParams().bottomMargin) + mItemGap;
            } else {
                heightSizeWant = Math.max( heightSizeWant, (attr.getHeightSizeWant() 
                        + attr.getMarginParams().topMargin + attr.getMarginParams().bottomMargin) );
            }
            
            // Only children asking for -2 in some dimension are kept for step D, and only when
            // cross-axis fill is allowed.
            if (applyChildrenLayout 
                    && (attr.getLayoutWidth() == -2
                    || attr.getLayoutHeight() == -2) ) {
                matchParentlayoutAttrList.add(attr);
            }
        }
        // 修订布局计算所添加的线性间隙
        if (mVerLinearLayout && heightSizeWant >= mItemGap) {
            // Removes the gap added after the last item; with no visible children the sum stays 0,
            // and the guard keeps it from going negative when the gap is positive.
            heightSizeWant -= mItemGap;
        } else if (!mVerLinearLayout && widthSizeWant >= mItemGap) {
            widthSizeWant -= mItemGap;
        }

        // 根据测量的内容最小的要求适当修改Module大小
        mUIFlags &= ~FLAGS_MEASURE_DISSATISFACTION;
        // Outside mode 1 the measured content decides the wanted size; if it exceeds the assigned
        // size, the dissatisfaction flag (cleared just above) is raised, so the flag reflects only
        // this pass.
        if (groupAttr.getWidthMode() != 1) {
            groupAttr.setWidthSizeWant(widthSizeWant);
            if (widthSizeWant > groupAttr.getWidthSize()) {
                mUIFlags |= FLAGS_MEASURE_DISSATISFACTION;
            }
        } else {
            // 完全适应模式:采用既有大小值
            groupAttr.setWidthSizeWant(groupAttr.getWidthSize());
            
        }
        if (groupAttr.getHeightMode() != 1) {
            groupAttr.setHeightSizeWant(heightSizeWant);
            if (heightSizeWant > groupAttr.getHeightSize()) {
                mUIFlags |= FLAGS_MEASURE_DISSATISFACTION;
            }
        } else {
            // 完全适应模式:采用既有大小值
            groupAttr.setHeightSizeWant(groupAttr.getHeightSize());
        }
        

        /**
         * D. 考虑内部子元素的完全适应, 分配矩形区域大小<br>
         * 
         *      仅对垂直于排列方向的维度有效<br>
         */
        for (HMILayoutAttr attr : matchParentlayoutAttrList) {
            // Only the cross axis is filled: the group's wanted size minus padding and this
            // child's margins. Example: wanted width 800, padding 8 per side and margins 4 per
            // side give 800-16-8 = 776. The stacking-axis size stays as measured.
            if (attr.getLayoutWidth() == -2) {
                // 仅纵向排列时
                if ( mVerLinearLayout ) {
                    attr.setWidthSize(groupAttr.getWidthSizeWant() - getPaddingLeft() - getPaddingRight() 
                            - attr.getMarginParams().leftMargin - attr.getMarginParams().rightMargin);
                }
            }
            if (attr.getLayoutHeight() == -2) {
                // 仅横向排列时
                if ( !mVerLinearLayout ) {
                    attr.setHeightSize(groupAttr.getHeightSizeWant() - getPaddingTop() - getPaddingBottom() 
                            - attr.getMarginParams().topMargin - attr.getMarginParams().bottomMargin);
                }
            }
        }
    }

    @Override
    protected void onLayoutGroup(int left, int top, int right, int bottom) {
        // 必须清除FLAGS_LAYOUT_REQUEST
        mUIFlags &= ~FLAGS_LAYOUT_REQUEST;

        // When loaded, the group's own bounds take the wanted size computed in onMeasureGroup, so
        // measure has to run before layout.
        if (isLoaded()) {
            setBoundInner( groupAttr.getWidthSizeWant(), groupAttr.getHeightSizeWant(), left, top);
        }
        // 控制左 & 顶
        int layerFirstX = getPaddingLeft();
        int layerFirstY  = getPaddingTop();
        // 按关联所分配的矩形区域进行Layout
        int layerX = layerFirstX;
        int layerY = layerFirstY;
        // The right and bottom limits are local to this group (its width and height minus
        // padding), matching the padding-based start positions.
        int layerRight = (right -left) - getPaddingRight();
        int layerBottom = (bottom - top) - getPaddingBottom();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // 跳过非HMILayer控件
            if (!(child instanceof HMILayer)) {
                continue;
            }
            final HMILayer layer = (HMILayer) child;
            final HMILayoutAttr attr = layer.getLayerAttr();
            // 跳过隐藏
            if (attr.getVisibility() == View.GONE) {
                continue;
            }
            final int w = attr.getWidthSizeWant();
            final int h = attr.getHeightSizeWant();
            // 计算坐标
            final int horizontalGravity = attr.getLayoutGravity() & 0xf;
            final int verticalGravity = attr.getLayoutGravity() & 0xf0;
            int childLeft;
            if ( !mVerLinearLayout ) {
                // 横向排列,不考虑gravity
                childLeft = layerX;
                // Along the stacking axis the cursor moves on by the child's wanted width plus the
                // gap.
                layerX = layerX + w + mItemGap;
            } else {
                switch (horizontalGravity) {
                    case Gravity.LEFT:
                        childLeft = layerFirstX + attr.getMarginParams().leftMargin;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        // Centres w inside the padded width, then shifts by leftMargin minus
                        // rightMargin; for example, width 400, no padding, w 100 and no margins
                        // give (400-0-100)/2 = 150.
                        childLeft = layerFirstX + ((layerRight - layerFirstX - w) / 2) 
                                + attr.getMarginParams().leftMargin - attr.getMarginParams().rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = layerRight - w - attr.getMarginParams().rightMargin;
                        break;
                    // Any other horizontal gravity keeps the child's current bound left.
                    default:
                        childLeft = layer.getBound().getLeft();
                        break;
                }
            }
            int childTop;
            if ( mVerLinearLayout ) {
                // 纵向排列,不考虑gravity
                childTop = layerY;
                layerY = layerY + h + mItemGap;
            } else {
                switch (verticalGravity) {
                    case Gravity.TOP:
                        childTop = layerFirstY + attr.getMarginParams().topMargin;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = layerFirstY + ((layerBottom - layerFirstY - h) / 2)
                                + attr.getMarginParams().topMargin - attr.getMarginParams().bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = layerBottom - h - attr.getMarginParams().bottomMargin;
                        break;
                    default:
                        // Any other vertical gravity keeps the child's current bound top.
                        childTop = layer.getBound().getTop();
                        break;
                }
            }
            // 保存DestLeft & DestTop
            attr.setDestLeft(childLeft);
            attr.setDestTop(childTop);
            // 通知HMILayer布局
            layer.onLayoutLayer(childLeft, childTop, w, h);
        }
        // 清除Size Change 标识
        if ( groupAttr.isSizeChange() ) {
            groupAttr.setSizeChange(false);
        }
    }
    
    @Override
    protected void requestLayoutGroup() {
        // Forwards the request only when the parent is an HMIModule; with any other parent this
        // does nothing.
        ViewParent vp = getParent();
        if (vp instanceof HMIModule) {
            HMIModule md = (HMIModule) vp;
            md.requestLayoutGroup();
        }
    }

    public boolean isVerLinearLayout() {
        return mVerLinearLayout;
    }

    public int getItemGap() {
        return mItemGap;
    }

    public void setItemGap(int itemGap) {
        this.mItemGap = itemGap;
    }
}
