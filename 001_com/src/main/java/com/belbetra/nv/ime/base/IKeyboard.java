package com.belbetra.nv.ime.base;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * 需要调用父窗体的方法
 * 
 */
public interface IKeyboard {
    /**
     * 按键点击
     * 
     * @param primaryCode
     *            keyCode
     * @param keyText
     *            键码字符串
     * @return 按操作是否成功返回不同状态
     */
    int onKeyClick(int primaryCode, String keyText);

    /**
     * 提交候选词/句
     * 
     * @param candidates
     *            候选词/句列表
     */
    int onSendCandidates(String[] candidates, int type);

    /**
     * Selects the candidate at selectIndex, with preCandidate passed alongside it, and returns an
     * int status.
     */
    int onSelectCandidate(String preCandidate, int selectIndex);

    /**
     * The parameter name tpye is kept as spelled; posX and posY place the candidate panel.
     */
    void onSetCandidatePos(int posX, int posY, int tpye);

    /**
     * 获取输入法信息
     * 
     * @return 输入法信息
     */
    EditorInfo onGetEditorInfo();

    /**
     * 获取InputConnection
     */
    InputConnection onGetInputConnection();

    /**
     * 获取输入法状态
     * 
     * @param statusType
     *            状态type
     * @return 状态值
     */
    int onGetStatus(int statusType);

    /**
     * 输入法状态相关
     */
    class ImeStatus {
        /**
         * Pass this as statusType to onGetStatus to query the candidate panel.
         */
        public final static int PANEL_CANDIDATE = 1;// 候选面板
    }

    /**
     * 候选面板操作
     */
    class CandidateStatus {
        public final static int SHOW = 1;// 显示候选面板
        /**
         * HIDE is negative and SHOW positive, so zero matches neither operation.
         */
        public final static int HIDE = -1;// 隐藏候选面板
    }
}
