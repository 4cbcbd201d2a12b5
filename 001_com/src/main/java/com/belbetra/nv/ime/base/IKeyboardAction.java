package com.belbetra.nv.ime.base;

/**
 * 输入面板Action接口
 */
public interface IKeyboardAction {
    /**
     * 是否自动隐藏输入法
     * 
     * @return <code>true</code>时生效
     */
    boolean isAutoHideIme();

}
