package com.belbetra.cc.scene.frame;

/**
 * @ClassName: ICustomUI
 * @Description: {添加自定义UI接口, 面板和模块均可以重载}
 */
public interface ICustomUI {
    /**
     * @Description: {添加日夜切换接口}
     * @param dayChange : true表示有日夜切换
     */
    void onDayChange(boolean dayChange);
    /**
     * @Description: {添加分辨率切换接口}
     */
    void onSizeChange();

}
