/*
 * Holds one element's layout inputs and results as plain fields with accessors and no logic of its
 * own. Callers set the requested size, margins, gravity and size modes. A group's measure pass
 * then fills the assigned and wanted sizes, and its layout pass records where the element was
 * placed. HMILinearLayout, for example, compares the wanted size against the assigned size to
 * decide whether the content fits, then writes DestLeft and DestTop for each child it places. The
 * size, mode and position setters are protected, so only subclasses and same-package code such as
 * the layout groups can change them.
 */
package com.belbetra.cc.scene.frame;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * HMI布局信息<br>
 */
public class HMILayoutAttr {
    /**
     * Requested width, -1 until set; HMILinearLayout treats -2, the value of
     * ViewGroup.LayoutParams.WRAP_CONTENT, as a child whose cross-axis size the parent assigns.
     */
    private int                           mLayoutWidth          = -1;
    private int                           mLayoutHeight         = -1;
    private ViewGroup.MarginLayoutParams  mMarginParams         = null;
    /**
     * Gravity.TOP | Gravity.LEFT is 0x33; HMILinearLayout splits it with & 0xf into horizontal 3
     * (LEFT) and with & 0xf0 into vertical 0x30 (TOP).
     */
    private int                           mLayoutGravity        = Gravity.TOP | Gravity.LEFT;    // 左对齐,顶部对齐
    /**
     * HMILinearLayout handles mode 1 specially: the assigned size becomes the wanted size instead
     * of the measured content.
     */
    private int                           mWidthMode            = 2;                             // [0,1,2]:[精确值,完全适应,最大模式]
    protected int                         mWidthSize            = 0;
    private int                           mHeightMode           = 2;
    protected int                         mHeightSize           = 0;
    
    /**
     * Smallest size that holds the content, filled during measure; HMILinearLayout raises its
     * dissatisfaction flag when this exceeds the assigned size, and passes it as the size to each
     * child's layout.
     */
    protected int                         mWidthSizeWant       = 0;
    protected int                         mHeightSizeWant      = 0;
    /**
     * Top-left corner where the parent last placed this element, in the parent's coordinates,
     * written just before the child's onLayoutLayer call.
     */
    private int                           mDestLeft             = 0;
    private int                           mDestTop              = 0;
    private float                         mBaseScaleX           = 1;
    private float                         mBaseScaleY           = 1;
    private int                           mVisibility           = View.VISIBLE;
    /**
     * Starts as an empty rect at the origin, so the getter returns null only if a caller sets
     * null.
     */
    private Rect                          mMinContainChildrenRect = null;
    
    public HMILayoutAttr() {
        mMinContainChildrenRect = new Rect(0, 0, 0, 0);
    }

    /**
     * 对外接口<br>
     */
    public void resetLayoutData() {
    }

    public int getLayoutGravity() {
        return mLayoutGravity;
    }

    public void setLayoutGravity(int layoutGravity) {
        this.mLayoutGravity = layoutGravity;
    }
    
    public int getLayoutWidth() {
        return mLayoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.mLayoutWidth = layoutWidth;
    }

    public int getLayoutHeight() {
        return mLayoutHeight;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.mLayoutHeight = layoutHeight;
    }
    
    public ViewGroup.MarginLayoutParams getMarginParams() {
        return mMarginParams;
    }

    public void setMarginParams(ViewGroup.MarginLayoutParams marginParams) {
        this.mMarginParams = marginParams;
    }
    
    protected int getWidthMode() {
        return mWidthMode;
    }

    protected void setWidthMode(int widthMode) {
        this.mWidthMode = widthMode;
    }

    public int getWidthSize() {
        return mWidthSize;
    }

    protected void setWidthSize(int widthSize) {
        this.mWidthSize = widthSize;
    }

    protected int getHeightMode() {
        return mHeightMode;
    }

    protected void setHeightMode(int heightMode) {
        this.mHeightMode = heightMode;
    }

    public int getHeightSize() {
        return mHeightSize;
    }

    protected void setHeightSize(int heightSize) {
        this.mHeightSize = heightSize;
    }

    public int getDestLeft() {
        return mDestLeft;
    }

    protected void setDestLeft(int destLeft) {
        this.mDestLeft = destLeft;
    }

    public int getDestTop() {
        return mDestTop;
    }

    protected void setDestTop(int destTop) {
        this.mDestTop = destTop;
    }

    public float getBaseScaleX() {
        return mBaseScaleX;
    }

    public float getBaseScaleY() {
        return mBaseScaleY;
    }

    public void setBaseScaleX(float scalex) {
        this.mBaseScaleX = scalex;
    }

    public void setBaseScaleY(float scaley) {
        this.mBaseScaleY = scaley;
    }
    
    public int getVisibility() {
        return mVisibility;
    }

    protected void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }

    public Rect getMinContainChildrenRect() {
        return mMinContainChildrenRect;
    }

    public void setMinContainChildrenRect(Rect minContainChildrenRect) {
        this.mMinContainChildrenRect = minContainChildrenRect;
    }

    public int getWidthSizeWant() {
        return mWidthSizeWant;
    }

    public void setWidthSizeWant(int widthSizeWant) {
        this.mWidthSizeWant = widthSizeWant;
    }

    public int getHeightSizeWant() {
        return mHeightSizeWant;
    }

    public void setHeightSizeWant(int heightSizeWant) {
        this.mHeightSizeWant = heightSizeWant;
    }
}
