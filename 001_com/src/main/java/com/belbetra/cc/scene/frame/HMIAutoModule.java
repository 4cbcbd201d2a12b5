/*
 * Base for modules loaded without UI. The constructor sets FLAGS_AUTO_MODULE, the layer hooks are
 * empty, and needAutoAttach checks whether the attach-failed flag is set.
 */
package com.belbetra.cc.scene.frame;

/**
 * 
 * @ClassName: HMIAutoModule
 * @Description: 自动加载模块基类，如语音等无需要显示UI的后台模块
 *
 */
public abstract class HMIAutoModule extends HMIModule {
    public HMIAutoModule(HMIModuleFragment modulefragment) {
        super(modulefragment);
        mUIFlags |= FLAGS_AUTO_MODULE;
    }

    @Override
    public void onLoadChildLayer() {
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
    }

    /**
     * True only when every bit of FLAGS_MODULE_ATTACH_FAILED is set in mUIFlags.
     */
    public boolean needAutoAttach() {
        return (mUIFlags & FLAGS_MODULE_ATTACH_FAILED) == FLAGS_MODULE_ATTACH_FAILED;
    }

    /**
     * attach模块失败或因特殊原因pause了的模块，回调的方法。
     * 
     * @return 如果返回true，模块会自动attach;如果返回false，模块不attach 。
     */
    public abstract boolean onModuleAttach();

    /**
     * Returns true for every module unless a subclass overrides it.
     */
    public boolean onCalcOverlapBefore(HMIModule md) {
        return true;
    }

}
