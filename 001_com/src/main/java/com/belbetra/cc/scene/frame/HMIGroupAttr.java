/*
 * Holds the attributes of a layer group as a whole: its destination right and bottom, its class
 * name, its design size and its design scaling mode. Its own storage is created empty. Its size
 * setters only store the value, so unlike HMILayerAttr they never change the base scale; that
 * scale stays whatever was set, for example from the fragment's scale factors. resetLayoutData()
 * also clears the destination right and bottom.
 */
package com.belbetra.cc.scene.frame;

import cnv.hf.widgets.HFWidgetStorage;

/**
 * 模块参数集
 *
 */
public class HMIGroupAttr extends HMILayerAttr {
    /**
     * 未进行全屏适配
     */
    public static final int DESIGN_SCALE_NONE = 0;
    /**
     * 进行了全屏适配，设计时已对全屏做了适配
     */
    public static final int DESIGN_SCALE_FULLSCREEN = 1;
    /**
     * 用户自己处理适配
     */
    public static final int DESIGN_SCALE_USER = 2;
    private int mDestRight = 0; // 目标含margin的右点
    private int mDestBottom = 0; // 目标含margin的下面点
    private String mGroupClsName = null;   
    
    private int mDesignWidth = 0;  //模块的设计基准大小
    private int mDesignHeight = 0;
    private int mDesignScaleAttr = DESIGN_SCALE_NONE; // 适配方式：不适配、全屏适配、用户自己处理

    /**
     * 构造窗口参数对象
     */
    public HMIGroupAttr() {
        // Passes a new empty layer storage as the layer data; the original layer data stays null.
        super(new HFWidgetStorage.HFLayerStorage());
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

        // Right and bottom live only in this class, so the parent's reset does not clear them.
        mDestRight = 0;
        mDestBottom = 0;
    }
    
    /**
     * 获取右侧目标坐标
     * @return  mDestRight
     * */
    public int getDestRight() {
        return mDestRight;
    }
    
    /**
     * 设置右侧目标坐标,由模块内部自己控制
     * 
     * @param destRight
     */
    void setDestRight(int destRight) {
        this.mDestRight = destRight;
    }
    
    /**
     * 获取下侧目标坐标
     * @return mDestBottom
     * */
    public int getDestBottom() {
        return mDestBottom;
    }
    
    /**
     * 设置下侧的目标坐标,由模块内部自己控制
     * @param destBottom
     */
    void setDestBottom(int destBottom) {
        this.mDestBottom = destBottom;
    }   
    
    /**
     * 获取当前组件类名
     * @return mGroupClsName
     * */
    public String getGroupClsName() {
        return mGroupClsName;
    }
    
    /**
     * 设置当前组件类名
     * @param clsName   带包名的类名
     * */
    public void setGroupClsName(String clsName) {
        mGroupClsName = clsName;
    }
    
    /**
     * Used in HMIDynLayerGroup.setSizeChange() as the unscaled width on axes that do not fill the
     * screen.
     */
    public int getDesignWidth() {
        return mDesignWidth;
    }
    
    public void setDesignWidth(int designWidth) {
        this.mDesignWidth = designWidth;
    }
    
    public int getDesignHeight() {
        return mDesignHeight;
    }
    
    public void setDesignHeight(int designHeight) {
        this.mDesignHeight = designHeight;
    }

    /**
     * Writes the field directly, so setting a group size never recomputes the base scale as
     * HMILayerAttr.setWidthSize() does.
     */
    @Override
    public void setWidthSize(int width){
        this.mWidthSize = width; 
    }
    
    @Override
    public void setHeightSize(int height){
        this.mHeightSize = height;
    }
    
    /**
     * Likewise stores the wanted size alone, with no base scale update.
     */
    @Override
    public void setWidthSizeWant(int widthSizeWant) {
        this.mWidthSizeWant = widthSizeWant;
    }
    @Override
    public void setHeightSizeWant(int heightSizeWant) {
        this.mHeightSizeWant = heightSizeWant;
    }

    public int getDesignScaleAttr() {
        return mDesignScaleAttr;
    }

    public void setDesignScaleAttr(int mDesignScaleAttr) {
        this.mDesignScaleAttr = mDesignScaleAttr;
    }

}
