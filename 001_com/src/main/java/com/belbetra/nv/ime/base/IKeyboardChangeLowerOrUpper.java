package com.belbetra.nv.ime.base;

/**
 * 编辑区按键大小写切换
 * 
 */
public interface IKeyboardChangeLowerOrUpper {

    /**
     * 切换大小写
     * 
     * @param nextLower
     *            设置下一状态
     */
    void changeLowerOrUpper(boolean nextLower);
}
