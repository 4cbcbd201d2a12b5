/*
 * Runs the on-screen navigation keyboard. It keeps a registry of keyboard panels keyed by integer
 * id and places them in several InnerPopupWindow overlays anchored to the token view passed to
 * show. It routes key clicks, candidate lists and handwriting strokes into the InputConnection
 * supplied by mImm. show picks the keyboard type from the editor's input type through
 * checkInputType and procVariation, then opens either the main or the extended keyboard window;
 * hide reverses this and resets the shared pinyin state in InputPinYinUtil. Text edits go through
 * editInsert, editDeleteOneChar and composing-text calls, mirrored into a full-screen input proxy
 * while full-screen input is active, and word suggestions come from doLxTask, whose asynchronous
 * result is posted back through post. Panels must be registered with addKeyboardPanel and init
 * must run before show, because windows and panels are looked up and used directly.
 */
package com.belbetra.nv.ime;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.base.IExKeyboard;
import com.belbetra.nv.ime.base.IKeyboardCandidate;
import com.belbetra.nv.ime.base.IKeyboardCandidateSize;
import com.belbetra.nv.ime.base.IKeyboardFsInput;
import com.belbetra.nv.ime.base.IKeyboardFullHw;
import com.belbetra.nv.ime.base.IKeyboardHalfHW;
import com.belbetra.nv.ime.base.IKeyboardPanel;
import com.belbetra.nv.ime.base.IKeyboardPinYinCandidate;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.panel.ExKeyboardNumber;
import com.belbetra.nv.ime.panel.HandWritingAdapter;
import com.belbetra.nv.ime.panel.KeyboardHandWriting;
import com.belbetra.nv.ime.panel.PanelCandidate;
import com.belbetra.nv.ime.panel.PinyinTextView;
import com.belbetra.nv.ime.sdk.InnerPopupWindow;
import com.belbetra.setting.CldSetting;

/**
 * 导航键盘输入控制类
 *
 */
public class NaviKeyboard extends Keyboard {
    /**
     * Gates the wiring in onKeyboardInited that turns a double click on the half-screen
     * handwriting panel into full-screen handwriting; with the value true that wiring always runs.
     */
    private static final boolean ENABLE_FS_HW = true; // true启用全屏手写
    /**
     * Requests made from outside the input method, handled by updateKeyboardOutIme; eNone falls to
     * its default branch and changes nothing.
     */
    public enum ImeOutSideOpt {
        eNone,
        eClearText,
        eAppReInit,
        eSetKeyboardZM
    };
    /**
     * Same object as mCandidate, seen through its size interface and set in addKeyboardPanel; its
     * label heights put the pinyin strip just below the candidate bar.
     */
    private IKeyboardCandidateSize mKeyboardCandidateSize;
    /**
     * 用户指定的默认键盘类型
     */
    protected int mParamUserKbType = 1;
    /**
     * 当前键盘类型
     */
    protected int mCurKeyboardType = 1;

    /**
     * Latest candidate list, kept in step with InputPinYinUtil.setCandidate; key type 12 commits
     * element 0 when the pinyin keyboard is active.
     */
    private String[] mCandidates;
    protected IKeyboardCandidate mCandidate;
    /**
     * Set only in getPinYinPopupWindow to the strip's text view, so it stays null until that
     * method has run once; onKeyClick types 1 and 2 push the current pinyin string into it.
     */
    private IKeyboardPinYinCandidate mPinYinCandidate;
    /**
     * mFsInput serves multi-line full-screen input and mFsInput2 single-line input; each edit path
     * picks one with isFSSingleLine.
     */
    protected IKeyboardFsInput mFsInput;
    protected IKeyboardFsInput mFsInput2;
    private IKeyboardFullHw mIKeyboardFullHW;
    private IKeyboardHalfHW mIKeyboardHalfHW;
    /**
     * 键盘总PopupWindow对象
     */
    protected InnerPopupWindow mPwKeyboard;
    /**
     * 候选界面PopupWindow对象
     */
    protected InnerPopupWindow mPwCandidate;
    /**
     * 拼音候选条PopupWindow对象
     */
    private InnerPopupWindow mPwPinYin;
    /**
     * 全屏手写界面PopupWindow对象
     */
    protected InnerPopupWindow mPwFullHw;
    /**
     * 扩展键盘PopupWindow对象
     */
    protected InnerPopupWindow mPwExKeyboard;
    /**
     * 语言选择界面PopupWindow对象
     */
    protected InnerPopupWindow mPwChineseSwitch;
    /**
     * Source of the current EditorInfo, InputConnection and bound EditText for every edit in this
     * class.
     */
    protected InputMethodManager mImm;
    /**
     * Anchor view handed to show; every showAtLocation call uses it, which is why several paths
     * only log and skip while it is null.
     */
    protected View mToken;
    /**
     * Set at the end of a successful show and cleared in hide; onBindChange re-checks the input
     * type only while this is true.
     */
    protected boolean mIsShow = false;
    /**
     * Candidate window position from onSetCandidatePos, always added to popWinOffset before use;
     * mCandidateGravity is the gravity for the candidate, full-screen handwriting and
     * language-switch windows.
     */
    protected int mCandidateX = 0;
    protected int mCandidateY = 0;
    protected int mCandidateGravity = 83;
    /**
     * True after onSendCandidates sets composing text for type 3; checkComposingInput, editInsert
     * and editDeleteOneChar clear it, and while it is set editInsert skips the length check.
     */
    protected boolean mIsInComposingInput = false;
    /**
     * True only while this class has shown the full-screen handwriting window; exitFullHw uses it
     * to decide whether there is anything to dismiss.
     */
    protected boolean mIsInFullHw = false;
    /**
     * Keyboard panels are looked up with the keyboard type as the key (see onGetKeyBoardPanel), so
     * a keyboard panel's id must equal its type number.
     */
    protected SparseArray<IKeyboardPanel> keyboardPanels = new SparseArray<>();
    protected ImeHelper mImeHelper = ImeHelper.getInstance();

    /**
     * The current type starts equal to the user default, which is 1 until switchKeyBoard or
     * updateKeyboardOutIme changes it.
     */
    public NaviKeyboard(Context context) {
        super(context);
        mImm = InputMethodManager.getInstance(context);
        mCurKeyboardType = mParamUserKbType;
    }

    /**
     * Must run after the half-screen handwriting panel is registered under id 1, because that
     * panel is cast to KeyboardHandWriting without a check; a double click on it opens full-screen
     * handwriting.
     */
    public  void onKeyboardInited(){
        if(ENABLE_FS_HW){
            KeyboardHandWriting hwPanel = (KeyboardHandWriting)keyboardPanels.get(1);
            hwPanel.setOnDoubleClickListener(new HandWritingAdapter.OnDoubleClickListener() {

                @Override
                public void onDoubleClick(IKeyboardPanel panel) {
                    // Without an anchor view the full-screen window cannot be shown, so the double
                    // click is ignored.
                    if(mToken==null){
                        CldLog.w("IME", "mToken is null");
                        return;
                    }
                    // 切换到全屏手写面板
                    mIsInFullHw = true;
                    // Pending candidates and the help popup are closed first so they do not stay
                    // open under the full-screen panel.
                    onCleanCandidate();
                    UsePopupWindowManager.hidePopupWindow();
                    final ViewGroup keyView = (ViewGroup) mPwFullHw.getContentView();
                    // Once the window content has been laid out, it is moved to the base offset
                    // and the panel refreshes its stored screen location; the listener then
                    // removes itself so this runs once per double click.
                    keyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mPwFullHw.update(popWinOffset[0], popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                            mIKeyboardFullHW.updateLocInScreen();
                            keyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                    mPwFullHw.showAtLocation(mToken, mCandidateGravity, popWinOffset[0], popWinOffset[3]);
                    onGetFullHwPanel().onDoSomething(1);
                    // Strokes still drawn on the half-screen panel are replayed on the full-screen
                    // panel. Each handler copies the action and raw coordinates into an HWInput
                    // before posting, because the MotionEvent object belongs to the dispatcher and
                    // may be reused after the callback returns.
                    mIKeyboardHalfHW.getHandWritingAdapter().setOnTouchListener(new HandWritingAdapter.OnTouchListener() {

                        @Override
                        public void OnUp(MotionEvent event) {
                            final HWInput input = new HWInput(event.getAction(), event.getRawX(), event.getRawY());
                            mPwFullHw.getContentView().post(new Runnable() {

                                @Override
                                public void run() {
                                    // In direct full-screen mode, an up event while the
                                    // full-screen adapter reports at most 2 valid strokes resets
                                    // that adapter and is not forwarded.
                                    if(CldConfig.getIns().isDirectFullScreenHW() && mIKeyboardFullHW.getHandWritingAdapter().getCurHWValidCount() <= 2){
                                        mIKeyboardFullHW.getHandWritingAdapter().reset();
                                        return;
                                    }
                                    // The synthetic event uses 0 for down and event time, and
                                    // converts raw half-panel coordinates into full-panel
                                    // coordinates through the full-screen panel.
                                    MotionEvent ev = MotionEvent.obtain(0, 0, input.action ,
                                            mIKeyboardFullHW.getHalfHwToFullHwX(input.x) , mIKeyboardFullHW.getHalfHwToFullHwY(input.y) , 0);
                                    mIKeyboardFullHW.getHandWritingAdapter().sendUpEvent(ev);
                                }

                            });
                        }

                        @Override
                        public void OnMoveing(final MotionEvent event) {
                            final HWInput input = new HWInput(event.getAction() , event.getRawX(), event.getRawY());
                            mPwFullHw.getContentView().post(new Runnable() {

                                @Override
                                public void run() {
                                    MotionEvent ev = MotionEvent.obtain(0, 0, input.action , mIKeyboardFullHW.getHalfHwToFullHwX(input.x) , mIKeyboardFullHW.getHalfHwToFullHwY(input.y) , 0);
                                    mIKeyboardFullHW.getHandWritingAdapter().sendMoveEvent(ev);
                                }

                            });
                        }

                        @Override
                        public void OnDown(MotionEvent event) {
                            final HWInput input = new HWInput(event.getAction() , event.getRawX(), event.getRawY());
                            mPwFullHw.getContentView().post(new Runnable() {

                                @Override
                                public void run() {
                                    MotionEvent ev = MotionEvent.obtain(0, 0, input.action , mIKeyboardFullHW.getHalfHwToFullHwX(input.x) , mIKeyboardFullHW.getHalfHwToFullHwY(input.y) , 0);
                                    mIKeyboardFullHW.getHandWritingAdapter().sendDownEvent(ev);
                                }

                            });
                        }
                    });
                    // The language-switch window is closed last, after the full-screen panel has
                    // been set up.
                    setChineseSwitchShow(false, 0);
                }
            });
        }
    }
    /**
     * Snapshot of one touch event (action plus raw screen x and y), taken so a posted runnable can
     * rebuild the event later.
     */
    private class HWInput{
        public HWInput(int action2, float rawX, float rawY) {
            action = action2;
            x = rawX;
            y = rawY;
        }
        int action;
        float x;
        float y;
    }

    /**
     * Stores the panel by its id and keeps typed references for the special ids. A second panel
     * with the same id replaces the first in the map, and the matching typed field is reassigned
     * too.
     */
    public void addKeyboardPanel(IKeyboardPanel panel) {
        keyboardPanels.append(panel.getId(), panel);
        if (panel.getId() == PanelType.SPEC_CADIDATE) {
            mCandidate = (IKeyboardCandidate) panel;
            mKeyboardCandidateSize = (IKeyboardCandidateSize)panel;
        }
        if (panel.getId()==PanelType.SPEC_FS_INPUT) {
            mFsInput = (IKeyboardFsInput) panel;
        }
        if (panel.getId()==PanelType.SPEC_FS_SINGLE_INPUT) {
            mFsInput2 = (IKeyboardFsInput) panel;
        }
        if(panel.getId() == PanelType.SPEC_FS_HW){
            mIKeyboardFullHW = (IKeyboardFullHw)panel;
        }
        if(panel.getId() == PanelType.IM_HAND_WRITING){
            mIKeyboardHalfHW = (IKeyboardHalfHW)panel;
        }
    }
    /**
     * The onGet lookups below use fixed ids; each returns null when no panel with that id was
     * registered, and most callers invoke onDoSomething on the result directly.
     */
    @Override
    protected IKeyboardPanel onGetFullHwPanel() {
        return keyboardPanels.get(400);
    }
    @Override
    protected IKeyboardPanel onGetFsInputPanel() {
        return keyboardPanels.get(300);
    }
    @Override
    protected IKeyboardPanel onGetFsSingleInputPanel() {
        return keyboardPanels.get(500);
    }
    @Override
    public IKeyboardPanel onGetSwitchPanel() {
        return keyboardPanels.get(100);
    }
    @Override
    public IKeyboardPanel onGetKeyBoardPanel() {
        return keyboardPanels.get(mCurKeyboardType);
    }
    @Override
    public IKeyboardPanel onGetCandidatePanel() {
        return keyboardPanels.get(200);
    }
    @Override
    protected IKeyboardPanel onGetChineseSwitchPanel() {
        return keyboardPanels.get(600);
    }

    public IKeyboardPanel getPanel(int type){
        return keyboardPanels.get(type);
    }

    @Override
    protected boolean isHaveCandidate() {
        return (mCurKeyboardType == 1) || (mCurKeyboardType == 3);
    }
    @Override
    public void switchKeyBoard(int keyboardType) {
        mParamUserKbType = keyboardType;
        mCurKeyboardType = keyboardType;
        InputMethodManager.setKeyboardType(mCurKeyboardType);
        checkComposingInput();
        onCleanCandidate();
        onGetCandidatePanel().onDoSomething(1);
        onGetKeyBoardPanel().onDoSomething(1);
        onGetKeyBoardPanel().onDoSomething(5);
        if(mCurKeyboardType==5){
            getPanel(5).onDoSomething(9);
        }
        if(CldConfig.getIns().isDirectFullScreenHW()){
            checkFullScreenHW();  //手动切换到键盘时 处理全屏手写
            if(keyboardType !=1){
                exitFullHw();
            }
        }
        notifyIMSwitch(true);
    }

    @Override
    public int getKeyboardType() {
        return mCurKeyboardType;
    }

    @Override
    public void setChineseSwitchShow(boolean isshow, int offsetX) {
        if(isshow){
            if(mPwChineseSwitch==null){
                mPwChineseSwitch = getPwChineseSwitch();
            }
            if(mPwChineseSwitch!=null && !mPwChineseSwitch.isShowing()){
                if(CldConfig.getIns().isDirectFullScreenHW()){
                    exitFullHw();
                }
                mPwChineseSwitch.showAtLocation(mToken, mCandidateGravity, popWinOffset[0]+offsetX, popWinOffset[3]+0);
                onGetChineseSwitchPanel().onDoSomething(6);
            }
        }else{
            if(mPwChineseSwitch!=null && mPwChineseSwitch.isShowing()){
                mPwChineseSwitch.dismiss();
                onGetSwitchPanel().onDoSomething(4);
            }
        }
    }

    @Override
    public boolean getChineseSwitchShow() {
        // Reports false when the window has never been created instead of dereferencing null.
        return  mPwChineseSwitch== null ? false:mPwChineseSwitch.isShowing();
    }

    @Override
    public void setKeyboardType(EditText editText, int keyboardType) {
        if (editText != null) {
            // 先清空，再指定
            int inputType = editText.getInputType();
            int variation = 0;
            switch (keyboardType) {
            case 1:
                variation = 3840;
                break;
            case 2:
                variation = 3328;
                break;
            case 3:
                variation = 3072;
                break;
            case 4:
                variation = 2816;
                break;
            case 5:
                variation = 3584;
                break;
            default:
                variation = inputType & EditorInfo.TYPE_MASK_VARIATION;
                break;
            }
            inputType = inputType & ~EditorInfo.TYPE_MASK_VARIATION | variation;
            editText.setInputType(inputType);
        }
    }

    @Override
    public int onKeyClick(int keyType, String code) {
        setChineseSwitchShow(false, 0);
        UsePopupWindowManager.hidePopupWindow();
        switch (keyType) {
            case 1:
                // On types 1 and 3 only a space is inserted from here. On other keyboards,
                // lowercase pinyin with letters pending refreshes the pinyin strip instead of
                // inserting; otherwise the code is inserted as typed.
                if( this.isHaveCandidate()){
                    if(code.equals(" ")){
                        editInsert(code);
                    }
                }else{
                    if(!InputPinYinUtil.getIsUpper()&&InputPinYinUtil.getPinYinNum()>0){
                        this.mPinYinCandidate.onPinYinCandidate(InputPinYinUtil.getPinYinString());
                        onGetKeyBoardPanel().onDoSomething(6);
                        onGetFsSingleInputPanel().onDoSomething(6);
                    }else{
                        editInsert(code);
                    }
                }
                break;
            case 2:
                // code不为空时更新拼音候选，否则删除一个字符
                if (code != null) {
                    // A non-null code means the pinyin buffer changed, so the strip is refreshed;
                    // once no pinyin letters remain the candidates are cleared as well.
                    this.mPinYinCandidate.onPinYinCandidate(InputPinYinUtil.getPinYinString());
                    if(InputPinYinUtil.getPinYinNum()==0){
                        onCleanCandidate();
                        onGetKeyBoardPanel().onDoSomething(6);
                        onGetFsSingleInputPanel().onDoSomething(6);
                    }
                } else {
                    editDeleteOneChar();
                }
                break;
            case 4:
                onCleanCandidate();
                break;
            case 5:
                exitFullHw(); //全屏手写隐掉按钮
                break;
            case 12:
                // On the pinyin keyboard in lowercase with a non-empty first candidate, this key
                // commits that candidate; the pinyin data is cleared only when no pinyin string
                // remains after the commit.
                if(mCurKeyboardType == 2 && !InputPinYinUtil.getIsUpper()
                        && mCandidates != null && mCandidates.length > 0 && !TextUtils.isEmpty(mCandidates[0])){
                    // 搜索键的逻辑
                    onSelectCandidate(mCandidates[0], 0);
                    InputPinYinUtil.setCandidate(this.mCandidates);
                    if(TextUtils.isEmpty(InputPinYinUtil.getPinYinString())){
                        //清空响应
                        InputPinYinUtil.clearData();
                    }
                    onGetKeyBoardPanel().onDoSomething(6);
                    onGetFsSingleInputPanel().onDoSomething(6);
                    break;
                }
                //其他逻辑
                EditorInfo ei = mImm.getEi();
                InputConnection ic = mImm.getIc();
                if(ic == null|| ei ==null){
                    CldLog.w("IME", "ic or ei is null");
                    break;
                }
                // Any other case runs the editor action from imeOptions, and nothing happens when
                // it is 0. After any action except NEXT, the keyboard hides only if the editor
                // extras are present and the trimmed text length lies within the min and max
                // extras (default 1 to 1024). For example, "  ab " trims to length 2 and hides,
                // while an empty field (0 < 1) keeps the keyboard open.
                int action = ei.imeOptions & EditorInfo.IME_MASK_ACTION;
                if (action != 0) {
                    ic.performEditorAction(action);
                    if(action != EditorInfo.IME_ACTION_NEXT){
                        Bundle bundle = ei.extras;
                        if(bundle != null){
                            int inputedLen = getInputedText().trim().length();
                            int enableMinLen = bundle.getInt("com.belbetra.navi.ime.enable.min", 1);
                            int enableMaxLen = bundle.getInt("com.belbetra.navi.ime.enable.max", 1024);
                            if(inputedLen >= enableMinLen && inputedLen <= enableMaxLen){
                                hide(null);
                            }
                        }else{
                            CldLog.w("IME", "ei.extras is null");
                        }
                    }
                }
                break;
            case 22:
                hide(null);
                break;
            // 修改候选框位置
            case 23:
                mPwCandidate.update(popWinOffset[0]+0, popWinOffset[3]+0, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                break;
            case 24:
                    mPwCandidate.update(popWinOffset[0]+0, mCandidateY + popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT,
                            FrameLayout.LayoutParams.FILL_PARENT);
                    if(mPwPinYin!=null){
                        // The pinyin strip sits below the candidate bar by the collapsed label
                        // height, matching where onSendCandidates first shows it.
                        mPwPinYin.update(popWinOffset[0]+0, mCandidateY
                                + mKeyboardCandidateSize.getKeyboardCollapseLblHight()+popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.FILL_PARENT);
                    }
                break;
            default:
                break;
        }
        return 0;
    }
    @Override
    public void onSetCandidatePos(int x, int y, int gravity) {
        CldLog.d("IME", "[Old]x: " + mCandidateX + ",y: " + mCandidateY + ", gravity: " + mCandidateGravity);
        mCandidateX = x;
        mCandidateY = y;
        mCandidateGravity = gravity;
        CldLog.d("IME", "[New]x: " + mCandidateX + ",y: " + mCandidateY + ", gravity: " + mCandidateGravity);
    }

    @Override
    public EditorInfo onGetEditorInfo() {
        return mImm.getEi();
    }

    @Override
    public InputConnection onGetInputConnection() {
        return mImm.getIc();
    }

    /**
     * Dismisses the candidate and pinyin windows if they are showing, clears the shared candidate
     * list and resets the candidate panel. A null window is only logged, and the candidate panel
     * is still reset.
     */
    public void onCleanCandidate() {
        if (mPwCandidate == null) {
            CldLog.w("IME", "mPwKeyboard is null");
        } else if (mPwCandidate.isShowing()) {
            dismissCandidatePanel();
        }
        InputPinYinUtil.setCandidate(null);
        this.mCandidate.onControlCandidate(2);
        this.mCandidate.onCleanInputCandidate();
    }

    @Override
    public int onSendCandidates(String[] candidates, int type) {
        if (mPwCandidate == null) {
            CldLog.w("IME", "mPwKeyboard is null");
        } else if (mToken == null) {
            CldLog.w("IME", "mToken is null");
        } else if (!mPwCandidate.isShowing()) {
            mPwCandidate.showAtLocation(mToken, mCandidateGravity, mCandidateX + popWinOffset[0], mCandidateY
                    + popWinOffset[3]);
        }
        if(!CldConfig.getIns().isDirectFullScreenHW()){
            exitFullHw();
        }
        onGetKeyBoardPanel().onDoSomething(6);
        onGetFsSingleInputPanel().onDoSomething(6);
        // 首先保存候选条
        this.mCandidates = candidates;
        InputPinYinUtil.setCandidate(this.mCandidates);
        //设置拼音候选条
        if (mPwCandidate == null) {
            CldLog.w("IME", "mPwKeyboard is null");
        } else if (mToken == null) {
            CldLog.w("IME", "mToken is null");
        } else  {
            // The strip is built lazily by getPinYinPopupWindow and shown only when it is not
            // already visible and pinyin letters are pending in lowercase on keyboard 2.
            if(mPwPinYin==null||!mPwPinYin.isShowing()){
                if(mCurKeyboardType == 2&&!InputPinYinUtil.getIsUpper()&&InputPinYinUtil.getPinYinNum()>0){
                    this.mCandidate.onControlCandidate(2);
                    getPinYinPopupWindow();
                    mPwPinYin.showAtLocation(mToken, mCandidateGravity|Gravity.LEFT, mCandidateX + popWinOffset[0], mCandidateY
                            + mKeyboardCandidateSize.getKeyboardCollapseLblHight()+popWinOffset[3]);
                }
            }
        }
        // Any composing text left from the previous batch is finished first, so setComposingText
        // below starts a new span at the cursor instead of replacing the old text.
        checkComposingInput();
        mCandidate.onCandidate(candidates);
        if (candidates != null) {
            // Type 3 puts the first candidate into the field as composing text; checkEditLength
            // only warns with a toast and does not stop this.
            if (type == 3 && candidates.length != 0) {
                InputConnection ic = mImm.getIc();
                if (ic != null) {
                    mIsInComposingInput = true;
                    checkEditLength(candidates[0]);
                    if(isFullScreenInput()){
                        if (isFSSingleLine()) {
                            // The full-screen proxy is updated before the real connection so both
                            // show the same composing text.
                            mFsInput2.onGetIcProxy().setComposingText(candidates[0], 1);
                        }else{
                            mFsInput.onGetIcProxy().setComposingText(candidates[0], 1);
                        }
                    }
                    ic.setComposingText(candidates[0], 1);
                } else {
                    CldLog.w("IME", "ic is null");
                }
            }
            return candidates.length;
        }
        return -1;
    }
    @Override
    public int onSelectCandidate(String candidate, int index) {
        setChineseSwitchShow(false, 0);
        editInsert(candidate);
        if(mCurKeyboardType == 2 ){
            if(!InputPinYinUtil.getIsUpper()){
                if(InputPinYinUtil.getPinYinNum()!=InputPinYinUtil.getPinYinNumSuccessful()){
                    this. mCandidates = InputPinYinUtil.getPinYinSkbResultOther();
                    InputPinYinUtil.setCandidate(this.mCandidates);
                    onSendCandidates(this.mCandidates, 5);
                    this.mPinYinCandidate.onPinYinCandidate(InputPinYinUtil.getPinYinString());
                    return 0;
                }else{
                    //清空响应
                    InputPinYinUtil.clearData();
                    if (mPwPinYin != null&&mPwPinYin.isShowing()) {
                        mPwPinYin.dismiss();
                        mPwPinYin = null;
                    }
                }
            }
        }
        onGetKeyBoardPanel().onDoSomething(2);
        // 判断候选单词结尾是否有空格
        char lastChar = candidate.charAt(candidate.length() - 1);
        if (candidate.length() >= 0 && lastChar != ' ') {
            doLxTask();
        } else {
            mCandidate.onCandidate(null);
        }
        return 0;
    }
    @Override
    public int onGetStatus(int type) {
        int status = 0;
        switch (type) {
        case 1:
            if (mPwCandidate.isShowing()) {
                status = 1;
            } else {
                status = -1;
            }
            break;
        default:
            break;
        }
        return status;
    }

    @Override
    protected void notifyIMSwitch(boolean isSwitch) {
        super.notifyIMSwitch(isSwitch);
        onGetSwitchPanel().onDoSomething(4);
        onGetKeyBoardPanel().onDoSomething(6);
        int type = getKeyboardType();
        int typeVariation = 0;
        switch (type) {
        case 1:
            typeVariation = 3840;
            break;
        case 2:
            typeVariation = 3328;
            break;
        case 3:
            typeVariation = 3072;
            break;
        case 4:
            typeVariation = 2816;
            break;
        case 5:
            typeVariation = 3584;
            break;
        case 7:
            typeVariation = 2560;
            break;
        default:
            typeVariation = 3840;
            break;
        }
        mImm.notifyImSwitch(typeVariation);
    }

    /**
     * Reads the whole field through extracted text. Returns an empty string, never null, when
     * there is no connection or no text.
     */
    protected String getInputedText() {
        String inputedText = "";
        InputConnection ic = mImm.getIc();
        if (ic != null) {
            ExtractedTextRequest extTextReq = new ExtractedTextRequest();
            ExtractedText extractedText = ic.getExtractedText(extTextReq, InputConnection.GET_TEXT_WITH_STYLES);
            if (extractedText != null && extractedText.text != null && extractedText.text.length() != 0) {
                inputedText = extractedText.text + "";
            }
        }
        return inputedText;
    }
    protected boolean isSearchInput() {
        boolean ret = false;
        EditorInfo ei = this.onGetEditorInfo();
        if (ei != null) {
            // Masks the input type to its upper bits and tests 0x800000, the same bit
            // checkInputType uses to pick keyboard type 7.
            int inputTypeClass = ei.inputType & 0xfff000;
            if ((inputTypeClass & 0x800000) != 0) {
                ret = true;
            }
        }
        return ret;
    }
    /**
     * 结束正在组合的输入
     */
    protected void checkComposingInput() {
        if (mIsInComposingInput) {
            mIsInComposingInput = false;
            InputConnection ic = mImm.getIc();
            if (ic != null) {
                if(isFullScreenInput()){
                  if (isFSSingleLine()) {
                      mFsInput2.onGetIcProxy().finishComposingText();

                  }else{
                      mFsInput.onGetIcProxy().finishComposingText();

                  }
                }
                ic.finishComposingText();
                onGetKeyBoardPanel().onDoSomething(6);
                onGetFsSingleInputPanel().onDoSomething(6);
            } else {
                CldLog.w("IME", "ic is null");
            }
        }
    }

    /**
     * 检查输入框属性
     */
    protected boolean checkInputType() {
        boolean isStateChange = false;
        boolean isLockKeyboard = false;
        EditorInfo ei = onGetEditorInfo();
        if (ei == null) {
            return false;
        }
        int bakKeyboardType = mCurKeyboardType;
        int inputTypeClass = ei.inputType & EditorInfo.TYPE_MASK_CLASS;
        int inputTypeClass2 = ei.inputType & 0xfff000;
        int variation = ei.inputType & EditorInfo.TYPE_MASK_VARIATION;
        switch (inputTypeClass) {
        case EditorInfo.TYPE_CLASS_TEXT:
            mCurKeyboardType = mParamUserKbType;
            break;
        case EditorInfo.TYPE_CLASS_PHONE:
        case EditorInfo.TYPE_CLASS_NUMBER:
        case EditorInfo.TYPE_CLASS_DATETIME:
            isLockKeyboard = true;
            mCurKeyboardType = 4;
            break;
        default:
        }

        mCurKeyboardType = procVariation(inputTypeClass, variation);
        // Types 7 and 5 are refined by the upper input-type bits: 0x800000 selects 7, and
        // otherwise 0x400000 selects 5.
        if (mCurKeyboardType == 7
                || mCurKeyboardType == 5) {
            if ((inputTypeClass2 & 0x800000) != 0) {
                mCurKeyboardType = 7;
            } else if ((inputTypeClass2 & 0x400000) != 0) {
                mCurKeyboardType = 5;
            }
        }
        // Bit 0x200000 forces type 6 regardless of everything decided above.
        if((inputTypeClass2 & 0x200000) != 0){
            mCurKeyboardType = 6;
        }

        // 如果用户指定了键盘类型，则做处理
        if (ei.extras != null) {
            // A non-empty KeyboardTypes extra locks the keyboard. Its entries are variation values
            // compared through procVariation, and an entry outside that table maps to the current
            // type, so it always counts as a match. The first entry is applied only when nothing
            // matched and the type did not change during this call; for example, {3584} with an
            // unchanged type 1 gives type 5.
            int[] kbTypes = ei.extras.getIntArray("com.belbetra.navi.ime.KeyboardTypes");
            if (kbTypes != null && kbTypes.length > 0) {
                isLockKeyboard = true;
                // 查找当前键盘类型是否在指定的类型中，如果不存在则使用指定的第一个类型
                boolean find = false;
                for (int type : kbTypes) {
                    if (mCurKeyboardType == procVariation(inputTypeClass, type)) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    if (mCurKeyboardType == bakKeyboardType) {
                        mCurKeyboardType = procVariation(inputTypeClass, kbTypes[0]);
                    }
                }
            }
        }
        // Tells the switch panel whether the user may change keyboards, using the locked or
        // unlocked code.
        if (isLockKeyboard) {
            onGetSwitchPanel().onDoSomething(7);
        } else {
            onGetSwitchPanel().onDoSomething(8);
        }
        if(mCurKeyboardType==5){
            getPanel(5).onDoSomething(9);
        }
        if (mCurKeyboardType != bakKeyboardType) {
            isStateChange = true;
        }
        return isStateChange;
    }
    
    /**
     * Maps a variation value to a keyboard type; unmatched values keep the current type. For
     * number and phone classes, 3600 and 3856 are checked afterwards and override, so a number
     * field with variation 3600 gives type 22.
     */
    protected int procVariation(int inputTypeClass, int variation) {
        int keyboardType = mCurKeyboardType;
        switch (variation) {
        case 2560:
            keyboardType = 7;
            break;
        case 2816:
            keyboardType = 4;
            break;
        case 3072:
            keyboardType = 3;
            break;
        case 3328:
            keyboardType = 2;
            break;
        case 3584:
            keyboardType = 5;
            break;
        case 3840:
            keyboardType = 1;
            break;
        }
        if (inputTypeClass == EditorInfo.TYPE_CLASS_NUMBER || inputTypeClass == EditorInfo.TYPE_CLASS_PHONE) {
            switch (variation) {
            case 3600:
                keyboardType = 22;
                break;
            case 3856:
                keyboardType = 21;
                break;
            }
        }
        return keyboardType;
    }

    /**
     * Starts association lookup only on types 1, 2 and 3, never on uppercase type 2, and only when
     * the field holds text. It cancels the previous request and makes sure the candidate and
     * pinyin windows are visible. Returns true when a request was started, which editDeleteOneChar
     * uses to decide whether to clear candidates.
     */
    protected boolean doLxTask() {
        boolean isDoLx = false;
        if (mCurKeyboardType == 1
                || mCurKeyboardType == 3
                || mCurKeyboardType == 2) {
            if(mCurKeyboardType == 2 && InputPinYinUtil.getIsUpper()){
                return false;
            }
            String inputedContent = getInputedText();
            if (inputedContent != null && inputedContent.length() != 0) {
                isDoLx = true;
                mImeHelper.cancelLxRecognize();
                // 设置空候选条
                if (!mPwCandidate.isShowing()) {
                    mPwCandidate.update(popWinOffset[0]+0, mCandidateY + popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT,
                            FrameLayout.LayoutParams.FILL_PARENT);
                    mPwCandidate.showAtLocation(mToken, mCandidateGravity, mCandidateX + popWinOffset[0], mCandidateY
                            + popWinOffset[3]);
                }
                if(mPwPinYin==null||!mPwPinYin.isShowing()){
                    if(mCurKeyboardType == 2&&!InputPinYinUtil.getIsUpper()&&InputPinYinUtil.getPinYinNum()>0){
                        getPinYinPopupWindow();
                        mPwPinYin.showAtLocation(mToken, Gravity.BOTTOM|Gravity.LEFT, mCandidateX + popWinOffset[0], mCandidateY+mKeyboardCandidateSize.getKeyboardCollapseLblHight()+popWinOffset[3]);
                    }
                }
                mImeHelper.doLxRecognize(inputedContent, isSearchInput(),new ImeHelper.ILxRecognize() {
                    public void onResult(final String[] candidates) {
                        // The result is posted through the switch panel's view so it is handled on
                        // that view's thread. A null result clears the candidates, and either way
                        // the keyboard panels are refreshed.
                        post(new Runnable(){
                            @Override
                            public void run() {
                                if (candidates != null) {
                                    mCandidate.onControlCandidate(2);
                                    mPwCandidate.update(popWinOffset[0]+0, mCandidateY + popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT,
                                            FrameLayout.LayoutParams.FILL_PARENT);
                                    mCandidate.onCandidate(candidates);
                                    mCandidates = candidates;
                                    InputPinYinUtil.setCandidate(mCandidates);
                                }else{
                                    onCleanCandidate();
                                }
                                onGetKeyBoardPanel().onDoSomething(6);
                                onGetFsSingleInputPanel().onDoSomething(6);
                            }                            
                        });
                    }
                    
                    public void onCancel() {
                    }
                });
            }
        }
        return isDoLx;
    }
    
    /**
     * Runs each LengthFilter on the current text plus the new string, as if replacing the whole
     * field, so the filter trims to its maximum. With a maximum of 10, 8 existing characters and
     * "abc" added, the filter returns 10 characters for an 11-character string, so a toast appears
     * and true is returned. It only warns; the caller decides whether to insert.
     */
    private boolean checkEditLength(String newAddStr) {
        boolean isMaxLen = false;
        EditText et = mImm.getCurBindEdit();
        if (et != null) {
            Editable text = et.getText();
            InputFilter[] filters = et.getText().getFilters();
            String strDest;
            if (filters != null) {
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] instanceof InputFilter.LengthFilter) {
                        strDest = text.toString() + newAddStr;
                        CharSequence str = filters[i].filter(strDest, 0, strDest.length(), text, 0, text.length());
                        if (str != null) {
                            if (str.length() < strDest.length()) {
                                CldToast.showToast(et.getContext(), "已达最大字数");
                                isMaxLen = true;
                            }
                        }
                    }
                }
            }
        }
        return isMaxLen;
    }
    
    /**
     * 插入文字到输入框
     */
    public void editInsert(String str) {
        InputConnection ic = mImm.getIc();
        if (ic != null) {
            EditText et = mImm.getCurBindEdit();
            if(" ".equals(str) && et!=null && et.getText().length()==0){
                return;
            }
            if(isFullScreenInput()){
                InputConnection fsIc = mFsInput.onGetIcProxy();
                if (isFSSingleLine()) {
                    fsIc = mFsInput2.onGetIcProxy();
                }
                boolean isMaxLen = false;
                if(!mIsInComposingInput){
                  isMaxLen = checkEditLength(str);
                }
                ic.commitText(str, 1);
                if(isFullScreenInput() && !isMaxLen)fsIc.commitText(str, 1);
                
            }else{
                if(!mIsInComposingInput){
                    checkEditLength(str);
                  }
                  ic.commitText(str, 1);
            }
            mIsInComposingInput = false;
        } else {
            CldLog.w("IME", "ic is null");
        }
        // The panels are refreshed even when there is no connection.
        onGetKeyBoardPanel().onDoSomething(6);
        onGetFsSingleInputPanel().onDoSomething(6);
    }
    /**
     * Calls getPinYinNow only for its effect on the pinyin state and discards the return value,
     * then refreshes the panels.
     */
    protected void editInsertByPin() {
        InputPinYinUtil.getPinYinNow();
        onGetKeyBoardPanel().onDoSomething(6);
        onGetFsSingleInputPanel().onDoSomething(6);
        
    }
    /**
     * 删除一个字符
     */
    protected void editDeleteOneChar() {
        InputConnection ic = mImm.getIc();
        if (ic != null) {
          if(isFullScreenInput()){
            InputConnection fsIc = mFsInput.onGetIcProxy();
            if (isFSSingleLine()) {
                fsIc = mFsInput2.onGetIcProxy();
            }
            if (mIsInComposingInput) {
                ic.finishComposingText();
                if(isFullScreenInput())fsIc.finishComposingText();
                mIsInComposingInput = false;
            }
              ic.deleteSurroundingText(1, 0);
              if(isFullScreenInput())fsIc.deleteSurroundingText(1, 0);
          }else{
            if (mIsInComposingInput) {
                ic.finishComposingText();
                mIsInComposingInput = false;
            }
              ic.deleteSurroundingText(1, 0);
          }
          
        } else {
            CldLog.w("IME", "ic is null");
        }
        post(new Runnable() {

            @Override
            public void run() {
                onGetKeyBoardPanel().onDoSomething(6);
                onGetFsSingleInputPanel().onDoSomething(6);
                // 删除后如果还在审词阶段，则继续审词，否则清空候选区
                if (!doLxTask()) {
                    onCleanCandidate();
                }
            }
        });
    }
    
    /**
     * Requires the panel with id 100 to be registered and to have a view, because all posted work
     * queues on that view.
     */
    protected void post(Runnable runnable) {
        onGetSwitchPanel().getPanelView().post(runnable);
    }
    
    @Override
    public void init() {
        super.init();
        mPwKeyboard = getPwKeyboard();
        mPwCandidate = getPwCandidate();
        mPwFullHw = getPwFullHw();
        mPwExKeyboard = getPwExKeyboard();
        mPwChineseSwitch = getPwChineseSwitch();
        onGetSwitchPanel().onDoSomething(4);
        onGetChineseSwitchPanel().onDoSomething(6);
    }
    
    @Override
    public void onBindChange() {
        if (mIsShow) {
            if (checkInputType()) {
                notifyIMSwitch(true);
            } else {
                notifyIMSwitch(false);
            }
        }
        if(isFullScreenInput()){
          mFsInput.onSyncEc(mImm.getEi(), mImm.getIc());
          mFsInput2.onSyncEc(mImm.getEi(), mImm.getIc());
        }
        onGetSwitchPanel().onDoSomething(5);
        onGetKeyBoardPanel().onDoSomething(5);
        onGetKeyBoardPanel().onDoSomething(6);
        
        if(isFullScreenInput()){
          onGetFsSingleInputPanel().onDoSomething(5);
          onGetFsSingleInputPanel().onDoSomething(6);
        }
    }

    @Override
    public boolean show(View token, Bundle extras) {
        mImm.beforeShow();
        mToken = token;
        if (checkInputType()) {
            notifyIMSwitch(true);
        } else {
            notifyIMSwitch(false);
        }
        int popWinx = popWinOffset[0];
        int popWiny = popWinOffset[3];
        int popWinGravity = Gravity.BOTTOM | Gravity.LEFT;
        // check ex keyboard
        InnerPopupWindow popWin = mPwKeyboard;
        IKeyboardPanel keyboard = onGetKeyBoardPanel();
        int kbId = keyboard.getId();
        if (PanelType.IM_EX_START < kbId && kbId < PanelType.IM_EX_END) { // ex keyboard
            popWin = mPwExKeyboard;
            if (keyboard instanceof IExKeyboard) {
                IExKeyboard exKeyboard = (IExKeyboard)keyboard;
                Rect rect = exKeyboard.getPosRect();
                popWinx = rect.left + popWinOffset[0];
                popWiny = rect.top + popWinOffset[1];
                popWinGravity = 0;
            }
        }
        // show pop
        if (popWin == null) {
            CldLog.w("IME", "InnerPopupWindow is null");
            return false;
        } else if (popWin.isShowing()) {
            CldLog.w("IME", "Keyboard is showing, this action is invalid");
            return false;
        }
        onGetSwitchPanel().onDoSomething(1);
        onGetKeyBoardPanel().onDoSomething(1);
        onGetFsInputPanel().onDoSomething(1);
        onGetFsSingleInputPanel().onDoSomething(1);
        onGetChineseSwitchPanel().onDoSomething(6);
        
        mFsInput.onSyncEc(mImm.getEi(), mImm.getIc());
        mFsInput2.onSyncEc(mImm.getEi(), mImm.getIc());
        onGetKeyBoardPanel().onDoSomething(5);
        onGetKeyBoardPanel().onDoSomething(6);
        
        onGetFsSingleInputPanel().onDoSomething(5);
        onGetFsSingleInputPanel().onDoSomething(6);
        // Animation is on unless the extras set AnimThisTime to false.
        popWin.setNeedAnim(extras == null || extras.getBoolean("com.belbetra.navi.ime.AnimThisTime", true)); // 设置是否出现动画
        popWin.showAtLocation(token, popWinGravity, popWinx, popWiny);
        // 进行全屏输入的单独处理
        if(CldConfig.getIns().isDirectFullScreenHW() && mCurKeyboardType == 1){
            mIsInFullHw = true;
            mPwFullHw.showAtLocation(mToken, mCandidateGravity , popWinOffset[0], popWinOffset[3]);
            onGetFullHwPanel().onDoSomething(1);
        }
        mIsShow = true;
        return true;
    }
    
    /**
     * Opens full-screen handwriting only in direct mode, on type 1, with an anchor set and the
     * window not already showing, so repeated calls have no further effect.
     */
    public void checkFullScreenHW() {
    	
        if(CldConfig.getIns().isDirectFullScreenHW() && mCurKeyboardType == 1 && !mPwFullHw.isShowing() && mToken !=null ){
                mIsInFullHw = true;
                mPwFullHw.showAtLocation(mToken, mCandidateGravity , popWinOffset[0], popWinOffset[3]);
                onGetFullHwPanel().onDoSomething(1);
        }
    }
    
    @Override
    public boolean hide(final Bundle extras) {
        InnerPopupWindow popWin = mPwKeyboard;
        int kbId = onGetKeyBoardPanel().getId();
        if (PanelType.IM_EX_START < kbId && kbId < PanelType.IM_EX_END) {
            popWin = mPwExKeyboard;
        }
        if (!popWin.isShowing()) {
            CldLog.w("IME", "Keyboard isn't shown, this action is invalid");
            return false;
        }
        if(exitFullHw() && !CldConfig.getIns().isDirectFullScreenHW()){
            return false;
        }
        checkComposingInput();
        if (mPwCandidate.isShowing()) {
            dismissCandidatePanel();
        }
        // The EnabledArrow extra set to false turns off the animation even if the caller asked for
        // it.
        boolean needAnim = extras == null || extras.getBoolean("com.belbetra.navi.ime.AnimThisTime", true);
        EditorInfo ei = onGetEditorInfo();
        if (ei != null && ei.extras != null) {
            if (!ei.extras.getBoolean("com.belbetra.navi.ime.EnabledArrow", true)) {
                needAnim = false;
            }
        }
        popWin.setNeedAnim(needAnim); // 设置是否出现动画
        popWin.dismiss();
        if(mPwChineseSwitch.isShowing()){
            mPwChineseSwitch.dismiss();
        }
        // The pinyin state and candidate list are shared statics, so they are cleared here before
        // the manager is told the keyboard is gone.
        InputPinYinUtil.clearData();
        InputPinYinUtil.setCandidate(null);
        UsePopupWindowManager.hidePopupWindow();
        mImm.afterHide();
        mIsShow = false;
        return true;
    }
    /**
     * 退出手写全屏
     */
    public boolean exitFullHw() {
        if (mIsInFullHw) {
            checkComposingInput();
            mPwFullHw.dismiss();
            mIsInFullHw = false;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isFSSingleLine() {
        boolean isFsSingle = true;
        EditorInfo ei = onGetEditorInfo();
        if (ei != null) {
            int inputTypeClass = ei.inputType & 0xfff000;
            if ((inputTypeClass & 0x20000) != 0) {
                isFsSingle = false;
            }
        }
        return isFsSingle;
    }
    /**
     * Base offsets for all windows: [0] is x everywhere, [3] is y for most windows, [1] is y for
     * the extended keyboard, and [2] is not read in this class. setPopWinOffset copies the values
     * in, ignores null or wrong-length arrays, and the new offsets apply from the next show or
     * update.
     */
    private int[] popWinOffset = { 0, 0, 0, 0 };
    public void setPopWinOffset(int[] offset){
        if(offset!=null && offset.length==4){
            for (int i = 0; i < 4; i++) {
                this.popWinOffset[i] =  offset[i];
            }
        }
    };
    /**
     * 处理输入法外部对键盘的操作
     * @param type 操作类型
     */
    public void updateKeyboardOutIme(ImeOutSideOpt type){
        switch (type) {
            case eClearText:
                onCleanCandidate();
                onGetKeyBoardPanel().onDoSomething(6);
                break;
            case eAppReInit:
                mParamUserKbType = 1;
                CldSetting.put("com.belbetra.nv.ime.searchKbType", 3840);
                break;
            case eSetKeyboardZM:
                mParamUserKbType = 5;
                CldSetting.put("com.belbetra.nv.ime.searchKbType", 3584);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onSizeChange(float newBaseScaleX, float newBaseScaleY) {
        int popWinExX = 0;
        int popWinExY = 0;
        boolean isCandidateExpand = false;
        for (int i = 0; i < keyboardPanels.size(); i++) {
            int key = keyboardPanels.keyAt(i);
            IKeyboardPanel panel = keyboardPanels.get(key);
            if (panel != null && panel.getPanelView() instanceof HMIDynLayerGroup) {
                HMIDynLayerGroup layerGroup = (HMIDynLayerGroup)panel.getPanelView();
                float actBaseScaleX = newBaseScaleX;
                float actBaseScaleY = newBaseScaleY;
                layerGroup.setSizeChange(actBaseScaleX, actBaseScaleY);
                panel.onSizeChanged();
                if (panel.getId() == PanelType.SPEC_SWITCH) { // 切换键盘
                    int left =  (int) Math.ceil(layerGroup.getGroupAttr().getDesignWidth() * layerGroup.getGroupAttr().getBaseScaleX());
                } else if (panel.getId() == PanelType.IM_EX_NUMBER) {
                    ExKeyboardNumber numberExKeyboard = (ExKeyboardNumber)panel;
                    Rect rt = numberExKeyboard.getPosRect();
                    popWinExX = rt.left + popWinOffset[0];
                    popWinExY = rt.top + popWinOffset[1];
                } else if (panel.getId() == PanelType.SPEC_CADIDATE) { // 候选条
                    PanelCandidate kbCandidate = (PanelCandidate)panel;
                    isCandidateExpand = kbCandidate.isCandidateOpen();
                }
            }
        }
        mPwKeyboard.update(popWinOffset[0], popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // An expanded candidate bar sits at the base offset with the pinyin strip below its
        // expanded label height; a collapsed one sits mCandidateY lower with the strip below the
        // collapsed label height.
        if (isCandidateExpand) {
            mPwCandidate.update(popWinOffset[0], popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            if(mPwPinYin!=null){
                mPwPinYin.update(mCandidateX+popWinOffset[0], mKeyboardCandidateSize.getKeyBoardExpandLblHeight()+popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT);
            }
        } else {
            mPwCandidate.update(popWinOffset[0], mCandidateY + popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            if(mPwPinYin!=null){
                mPwPinYin.update(mCandidateX+popWinOffset[0], mCandidateY+mKeyboardCandidateSize.getKeyboardCollapseLblHight()+popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            }
        }
        mPwFullHw.update(popWinOffset[0], popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mPwExKeyboard.update(popWinExX, popWinExY, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mPwChineseSwitch.update(popWinOffset[0], popWinOffset[3], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    }
    
    @Override
    public boolean onDayChange(boolean isDay) {
        for (int i = 0; i < keyboardPanels.size(); i++) {
            int key = keyboardPanels.keyAt(i);
            IKeyboardPanel panel = keyboardPanels.get(key);
            if (panel != null) {
                if (panel.getPanelView() instanceof HMIDynLayerGroup) {
                    HMIDynLayerGroup layerGroup = (HMIDynLayerGroup)panel.getPanelView();
                    layerGroup.onDayChange(isDay);
                }
                panel.onDayChange(isDay);
            }
        }
        if(mPinYinCandidate!=null){
            if(HFModesManager.isDay()){
                lly.setBackgroundResource(R.drawable.pinyincandidatebg);
            }else{
                lly.setBackgroundResource(R.drawable.pinyincandidatebgnight);
            }
            textview.setTextColor(HFBaseWidget.getColorById(1010, HFModesManager.isDay()));
        }
        return true;
    };
    /**
     * Drops the pinyin window reference after dismissing it so getPinYinPopupWindow rebuilds it
     * and rereads the day or night colors.
     */
    public void dismissCandidatePanel(){
        this.mPwCandidate.dismiss();
        if(this.mPwPinYin!=null&&mPwPinYin.isShowing()){
            mPwPinYin.dismiss();
            mPwPinYin = null;
        }
    }
    /**
     * Views of the pinyin strip, assigned together with mPwPinYin; onDayChange recolors them.
     */
    PinyinTextView textview;
    LinearLayout lly;
    /**
     * Builds the pinyin strip once per window lifetime. Tapping the text commits the raw pinyin
     * string, clears the pinyin data and closes both candidate windows; tapping the outer layout
     * hides the whole keyboard. Width and height wrap the content.
     */
    public void getPinYinPopupWindow(){
        if(mPwPinYin==null){
            mPwPinYin = new InnerPopupWindow();
            View view = LayoutInflater.from(mContext).inflate(R.layout.candidatapinyin, null);
            mPwPinYin.setContentView(view);
            textview = (PinyinTextView) view.findViewById(R.id.tv_pinyin);
            lly = (LinearLayout)view.findViewById(R.id.layout_condidate);
            if(HFModesManager.isDay()){
                lly.setBackgroundResource(R.drawable.pinyincandidatebg);
            }else{
                lly.setBackgroundResource(R.drawable.pinyincandidatebgnight);
            }
            textview.setTextColor(HFBaseWidget.getColorById(1010, HFModesManager.isDay()));
            textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //选中此候选，上屏
                    editInsert(InputPinYinUtil.getPinYinString());
                    //点击此候选，清空候选条
                    InputPinYinUtil.clearData();
                    if (mPwPinYin != null&&mPwPinYin.isShowing()) {
                        mPwPinYin.dismiss();
                        mPwPinYin = null;
                    }
                    if(mPwCandidate.isShowing()){
                        mPwCandidate.dismiss();
                    }
                    InputPinYinUtil.setCandidate(null);
                    onGetKeyBoardPanel().onDoSomething(6);
                    onGetFsSingleInputPanel().onDoSomething(6);
                }
            });
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // 点击最外层框隐藏键盘
                    hide(null);
                }
                
            });
            mPinYinCandidate = textview;
            mPwPinYin.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPwPinYin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
