package com.belbetra.nv.ime.base;

/**
 * Gets candidate updates and bar-state commands; onGetCandidateType answers with one of the
 * CandidateType values.
 */
public interface IKeyboardCandidate {
    /**
     * 获取候选区类型
     *
     * @return {@link CandidateType}
     */
    int onGetCandidateType();

    /**
     * 候选字更新
     *
     * @param candidates 候选字
     */
    void onCandidate(String[] candidates);

    /**
     * 删除联想词
     *
     */
    void onDeleteLxCandidate();

    /**
     * 清空候选区
     *
     */
    void onCleanInputCandidate();

    /**
     * 控制候选条
     *
     * @param state {@link CandidateState}
     */
    void onControlCandidate(int state);

    /**
     * 候选条状态控制
     */
    class CandidateState {
        public final static int EXPAND = 1;// 展开
        public final static int COLLAPSE = 2;// 收起
        public final static int RESET_SCROLL = 3;// 复位(复位到开始)
        /**
         * NONE is zero, the Java default for an unassigned int field.
         */
        public final static int NONE = 0;// 无操作
    }

    /**
     * 候选区类型
     * 1. 输入过程候选区
     * 2. 联想词
     * 3. 手写
     * 4. 五笔
     * 5. 拼音
     */
    class CandidateType {
        public final static int INPUT_CANDIDATE = 1;
        public final static int LX_CANDIDATE = 2;
        public final static int HW_CANDIDATE = 3;
        public final static int WB_CANDIDATE = 4;
        public final static int PY_CANDIDATE = 5;
        /**
         * Zero again means none, so an uninitialised type falls here.
         */
        public final static int NONE = 0;
    }
}
