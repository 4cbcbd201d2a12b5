/*
 * Stores the layout and state attributes of one layer: shared and original layer data, widget
 * rectangles, creation, anchoring, size change, design full-screen and shadow settings. Size and
 * wanted-size setters keep the base scale matched to the original layer bound, so the scale always
 * follows the size set last. ShadowEffect supplies fixed shadow presets by type, and ShadowType
 * turns an int into a type.
 */
package com.belbetra.cc.scene.frame;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;

import cnv.hf.widgets.HFWidgetStorage;

import java.util.ArrayList;
import java.util.List;

/** 平板部件中每个图层的属性集合 */
public class HMILayerAttr extends HMILayoutAttr {
    /************** Common Property **************************************************************/
    public static final int DEF_INVISIBLE = 4; // 默认不可见
    
    // 和data共享的属性字段,字号和颜色等
    HFWidgetStorage.HFLayerStorage mLayerData = null;      // 各种数据
    /**
     * When this is set and its bound is nonzero, size setters derive the base scale from it.
     */
    HFWidgetStorage.HFLayerStorage mOriLayerData = null; // 原始数据(对其它修改时恢复)
    
    private boolean mForceSameScale = false;       // 是否宽高比固定
    private List<Rect> mWidgetsRect = null; // 图层内Widget的区域(分散点)
    
    private boolean mCreated = false;  //是否已经被创建，初始为false
    
    private boolean mAnchorShip = false;  // 父图层中的位置由锚点确定此字段为true
    
    private boolean mSizeChange = false; // 子图层大小变化
    
    private boolean mIsDesignFullScreenLayer = false; // 是否设计时已按全屏适配过
    
    private List<HFWidgetStorage.HFBaseStorage> mOriWidgetStorages = null; // 子窗口中所有widget的原始数据
    private boolean mShadow = false;
    private ShadowEffect[] mShadowEffect = null; // 阴影效果
    
    /**
     * 构造图层参数类
     * 
     * @param outLayerData 图层数据结构
     */
    public HMILayerAttr(HFWidgetStorage.HFLayerStorage outLayerData) {
        // Defaults: match-parent on both axes, zero margins, top-left gravity, empty widget and
        // original storage lists, and an empty containing rectangle.
        this.mLayerData = outLayerData;
        
        super.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        super.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);          
        super.setMarginParams(new ViewGroup.MarginLayoutParams(0, 0));
        super.setLayoutGravity(Gravity.TOP | Gravity.LEFT); // 默认左上
        
        setWidgetsRect(new ArrayList<Rect>());
        setMinContainChildrenRect(new Rect(0, 0, 0, 0));
        mOriWidgetStorages = new ArrayList<HFWidgetStorage.HFBaseStorage>();
        
        // Called last, so the size fields start from the reset values whatever the setters above
        // did.
        resetLayoutData();
    }    
    
    /**
     * Reset layout data, use to recover layout.
     */
    @Override
    public void resetLayoutData() {
        // Mode 2 is the reset mode on both axes; sizes, wanted sizes and destination are zeroed.
        super.setWidthMode(2);
        super.setWidthSize(0);
        super.setHeightMode(2);
        super.setHeightSize(0);
        super.setWidthSizeWant(0);
        super.setHeightSizeWant(0);
        super.setDestLeft(0);
        super.setDestTop(0);
    }
    
    /** 获取原始的数据区 */
    public HFWidgetStorage.HFLayerStorage getOriLayerData() {
        return mOriLayerData;
    }
    
    public void setOriLayerData(HFWidgetStorage.HFLayerStorage layerData) {
        this.mOriLayerData = layerData;
    }
    
    /** 指定的数据*/
    public HFWidgetStorage.HFLayerStorage getLayerData() {
        return mLayerData;
    }
    
    public void setLayerData(HFWidgetStorage.HFLayerStorage layerData) {
        mLayerData = layerData;
    }
    
    /** 图层内Widget所组成图层组的Rect区域 */ 
    public List<Rect> getWidgetsRect() {
        return mWidgetsRect;
    }

    public void setWidgetsRect(List<Rect> widgetsRect) {
        this.mWidgetsRect = widgetsRect;
    }
    
    /** 是否宽高比固定 */
    public boolean isForceSameScale() {
        return mForceSameScale;
    }
    
    public void setForceSameScale(boolean forceSameScale) {
        this.mForceSameScale = forceSameScale;
    }
    
    /**
     * The base scale is set to the new size over the original width. For example, an original
     * width of 400 and a size of 600 give 1.5. A missing original, or an original width of 0,
     * leaves the scale as it was and avoids dividing by zero.
     */
    @Override
    protected void setWidthSize(int width) {
        super.setWidthSize(width);
        if (mOriLayerData != null && mOriLayerData.getBound().getWidth() != 0) {
            setBaseScaleX((float)width/mOriLayerData.getBound().getWidth());
        }
    }
    
    @Override
    protected void setHeightSize(int height) {
        super.setHeightSize(height);
        if (mOriLayerData != null && mOriLayerData.getBound().getHeight() != 0) {
            setBaseScaleY((float)height/mOriLayerData.getBound().getHeight());
        }
    }
    
    /**
     * Same scale rule as setWidthSize(), so whichever of size or wanted size was set last decides
     * the scale.
     */
    @Override
    public void setWidthSizeWant(int widthSizeWant) {
        super.setWidthSizeWant(widthSizeWant);
        if (mOriLayerData != null && mOriLayerData.getBound().getWidth() != 0) {
            setBaseScaleX((float)widthSizeWant/mOriLayerData.getBound().getWidth());
        }
    }
    
    @Override
    public void setHeightSizeWant(int heightSizeWant) {
        super.setHeightSizeWant(heightSizeWant);
        if (mOriLayerData != null && mOriLayerData.getBound().getHeight() != 0) {
            setBaseScaleY((float)heightSizeWant/mOriLayerData.getBound().getHeight());
        }
    }
    

    public boolean isCreated() {
        return mCreated;
    }
    
    public void setCreated(boolean created) {
        this.mCreated = created;
    }
    
    /** 父图层中的位置是否由锚点确定 */
    public boolean hasAnchorShip() {
        return mAnchorShip;
    }

    public void setAnchorShip(boolean anchorShip) {
        mAnchorShip = anchorShip;
    }
    
    public boolean hasShadow() {
        return mShadow;
    }
    
    public ShadowEffect[] getShadowEffect() {
        return mShadowEffect;
    }
    
    /**
     * Sets the flag and the effects together; the one-argument overload below changes only the
     * flag and keeps the earlier effects.
     */
    public void setShadowEffect(boolean enable, ShadowEffect[] shadowEffect) {
        mShadow = enable;
        mShadowEffect = shadowEffect;
    }
    
    public void setShadowEffect(boolean enable) {
        mShadow = enable;
    }
    
    public void setSizeChange(boolean sizeChange) {
        mSizeChange = sizeChange;
    }
    
    public boolean isSizeChange() {
        return mSizeChange;
    }    
    
    /**
     * Package-private, so only classes in this package can read or replace the list.
     */
    List<HFWidgetStorage.HFBaseStorage> getOriWidgetStorages() {
        return mOriWidgetStorages;
    }
    
    void setOriWidgetStorages(List<HFWidgetStorage.HFBaseStorage> oriStorages) {
        mOriWidgetStorages = oriStorages;
    }

    public boolean isDesignFullScreenLayer() {
        return mIsDesignFullScreenLayer;
    }

    public void setDesignFullScreenLayer(boolean mIsDesignFullScreenLayer) {
        this.mIsDesignFullScreenLayer = mIsDesignFullScreenLayer;
    }
    
    /**
     * One shadow: color, x and y offsets, and blur radius, stored as given.
     */
    public static class ShadowEffect {
        public int color;
        public int dx;
        public int dy;
        public int blur;
        
        public ShadowEffect(int color, int dx, int dy, int blur) {
            this.color = color;
            this.dx = dx;
            this.dy = dy;
            this.blur = blur;
        }
        
        public static ShadowEffect[] getDefaultShadowEffect() {
            return new ShadowEffect[] {
                    new ShadowEffect(0x7F000000, 0, 14, 28), // Y14模糊28
            };
        }
        
        /**
         * Each call builds a new array, so callers may change what they get without affecting
         * other layers.
         */
        public static ShadowEffect[] getShadowEffect(ShadowType shadowEffectType) {
            switch(shadowEffectType) {
            case eNone:
                break;
            case eDefaultShadow:
                return getDefaultShadowEffect();
            case eHalfScreenShadow:
                return new ShadowEffect[] {
                        new ShadowEffect(0x7F000000, 6, 0, 16), // X6模糊16
                };
            case eNaviBar:
                return new ShadowEffect[] {
                        new ShadowEffect(0x4C000000, 0, 6, 10), // Y6模糊10
                };
            case eZoomOrRule:
                return new ShadowEffect[] {
                        new ShadowEffect(0x7F000000, 0, 2, 6), // Y2模糊6
                };
            }
            return getDefaultShadowEffect();
        }
        
        public static int[] getExtendWHForShadow() {
            return new int[] {30, 44};
        }
        
        public enum ShadowType {
            eNone, eDefaultShadow, eHalfScreenShadow, eZoomOrRule, eNaviBar;
            /**
             * Only indexes 1 to 4 give a type: for example, 2 gives eHalfScreenShadow. 0, negative
             * and larger values give null.
             */
            public static ShadowType getShadowType(int shadowType) {
                if (shadowType > 0 && shadowType < ShadowType.values().length) {
                    return ShadowType.values()[shadowType];
                }
                return null;
            }
        }
    }
}
