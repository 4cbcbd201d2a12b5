package com.belbetra.nv.ime.base;

/**
 * 候选条尺寸相关
 */
public interface IKeyboardCandidateSize {
    /**
     * 获取候选条收起时高度
     * 
     * @return 高
     */
    int getKeyboardCollapseLblHight();

    /**
     * 获取键盘收起时面板高度
     * 
     * @return 高
     */
    int getKeyboardCollapsePanelHight();

    /**
     * 获取键盘收起宽度
     * 
     * @return 宽
     */
    int getKeyboardCollapsePanelWidth();

    /**
     * 获取键盘展开时按键区LBL高度
     * 
     * @return 高
     */
    int getKeyBoardExpandLblHeight();

}
