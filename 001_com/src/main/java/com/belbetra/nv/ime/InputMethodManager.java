/*
 * Sends keyboard show and hide requests either to an in-app Keyboard built by KeyboardLoader or to
 * the Android system input method, chosen by a saved preference. Callers first bind an activity,
 * view group or EditText, which records a root view. Each show then finishes keyboard
 * initialisation if needed, finds the target EditText in that root view, and rebuilds its
 * InputConnection and EditorInfo, which getIc and getEi expose. The isNaviKbDisplayed flag tracks
 * whether the in-app keyboard is visible, and lifecycle notifications from an IKeyboardAction can
 * close it automatically.
 */
package com.belbetra.nv.ime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.util.CldThread;
import com.belbetra.log.CldLog;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.setting.CldSetting;

public class InputMethodManager {
    private static final boolean DEBUG = false;

    // 未初始化
    private static final int INIT_STATE_NONE = 0;

    // 初始化中
    private static final int INIT_STATE_DOING = 1;

    // 完成初始化
    private static final int INIT_STATE_OK = 2;

    private static InputMethodManager instance;

    private Keyboard mKeyboard;

    private Context mContext;

    private android.view.inputmethod.InputMethodManager mSysImMgr;

    private View mDecorView; // 当前编辑框所在级联视图

    private Activity mActivity;

    private ViewGroup mBindView; // 绑定键盘显示的视图

    private EditText mBindEdit; // 绑定键盘的输入框

    private InputConnection mInputConnect; // 输入连接对象

    private EditorInfo mEditorInfo; // 编辑器信息

    /**
     * Set only by asynchronous init, so checkIme joins a thread only in that case.
     */
    private Thread mInitThread; // 初始化键盘线程

    /**
     * Moves from NONE to DOING to OK and never back; checkIme uses it to decide whether to load
     * the keyboard, wait for it, or go on.
     */
    private int mInitState = INIT_STATE_NONE; // 初始化状态

    private boolean isNaviIme = true; // 是否为导航键盘，默认为导航键盘
    
    private boolean isNaviKbDisplayed = false; // 导航键盘是否显示中
    
    /**
     * Static, so it is shared by all callers and is separate from the instance; only the setter
     * and getter below touch it.
     */
    private static int keyboardType = InputMethodManager.UNSPECIFIED;

    public static final int UNSPECIFIED = 0; // 未知的键盘类型

    public static final int SHOW_IMPLICIT = 1; // 要求键盘显示

    public static final int SHOW_FORCED = 2; // 强制要求键盘显示

    /**
     * These share the values 1 and 2 with the show constants; the calls to the system manager
     * shown here pass only UNSPECIFIED (0).
     */
    public static final int HIDE_IMPLICIT_ONLY = 1; // 要求键盘收起

    public static final int HIDE_NOT_ALWAYS = 2; // 强制要求键盘收起

    /**
     * Event codes for notify: ON_PAUSE, ON_INACTIVE and ON_DETACHED trigger a hide there, and the
     * others are ignored.
     */
    public static class ImeNotifyType {
        public static final int ON_PAUSE = 1;
        
        public static final int ON_RESUME = 2;
        
        public static final int ON_ACTIVE = 3;
        
        public static final int ON_INACTIVE = 4;
        
        public static final int ON_DETACHED = 5;

        public static final int ON_RETURN_MODULE = 6;

    }

    private InputMethodManager(Context context) {
        mContext = context;
        mSysImMgr = (android.view.inputmethod.InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reads the saved choice under the same key that setUseNaviIme writes, defaulting to the
        // in-app keyboard.
        isNaviIme = CldSetting.getBoolean("com.belbetra.nv.ime.isUseNaviIme", true);
    }

    /**
     * The context given on the first call is kept for the instance's whole life; contexts passed
     * later are ignored.
     */
    public static InputMethodManager getInstance(Context context) {
        checkThread();
        if (null == instance) {
            instance = new InputMethodManager(context);
        }

        return instance;
    }

    private static void checkThread() {
        // Treats thread ID 1 as the main thread; a mismatch only prints a stack trace and
        // execution continues.
        if (Thread.currentThread().getId() != 1) {
            new Exception("Current thread isn't main thread, It have risk").printStackTrace();
        }
    }

    public boolean isUseNaviIme() {
        return isNaviIme;
    }

    public boolean isNaviImeShow() {
        return isNaviKbDisplayed;
    }
    
    /**
     * 通知导航键盘外部操作
     */
    public void notifyIMEOutOpt(NaviKeyboard.ImeOutSideOpt type){
    	// The instanceof test also excludes a keyboard that is still null before init, in which
    	// case nothing happens.
    	if(mKeyboard instanceof NaviKeyboard){
    		((NaviKeyboard)mKeyboard).updateKeyboardOutIme(type);
    	}
    }
    
    /**
     * 设置是否使用导航键盘
     * @param isNaviKeyboard 是否使用导航键盘
     * @param isThisTime 仅仅本次运行
     */
    public void setUseNaviIme(final boolean isNaviKeyboard, final boolean isThisTime) {
        this.isNaviIme = isNaviKeyboard;
        // A this-time-only switch changes the field but leaves the saved setting, so a newly
        // constructed instance reads the old value.
        if (!isThisTime) { // 非临时设置，需要保存该状态
            CldSetting.put("com.belbetra.nv.ime.isUseNaviIme", isNaviKeyboard);
        }
    }

    public void bindIme(final Activity activity) {
        checkThread();

        // Rebinding the same activity does nothing; a new activity replaces the root view but
        // keeps any bound EditText, which checkEdit then reuses.
        if (this.mActivity != activity) {
            mActivity = activity;
            mDecorView = mActivity.getWindow().getDecorView();
            // checkIme has to come first because checkEdit calls onBindChange on the keyboard,
            // which is still null before init.
            checkIme();
            checkEdit();
        }

    }

    public void bindIme(final ViewGroup view) {
        checkThread();

        if (mBindView != view) {

            mBindView = view;
            mDecorView = mBindView.getRootView();
            checkIme();
            checkEdit();
        }
    }

    public void bindIme(final EditText editText) {
        checkThread();

        if (editText != mBindEdit) {

            // Binding an EditText sets the edit directly, so checkEdit skips the focus search.
            mBindEdit = editText;
            mDecorView = mBindEdit.getRootView();
            checkIme();
            checkEdit(); 

        }
    }

    /**
     * 获取当前绑定的输入框
     */
    public EditText getCurBindEdit() {
        return mBindEdit;
    }

    public void unBindIme() {
        checkThread();

        // Clears the bound objects but keeps mDecorView, mKeyboard and the display flag, so a
        // later show still searches the old root view for a focused EditText.
        mActivity = null;
        mBindView = null;
        mBindEdit = null;
    }

    public void init(final boolean isAsync) {
        // Loads the keyboard once; calls made while it is loading or after it has loaded only log.
        switch (mInitState) {
        case INIT_STATE_NONE:
            mInitState = INIT_STATE_DOING;
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    // The state becomes OK only after init() returns, so a caller that waits in
                    // checkIme gets a keyboard that is already initialised.
                    mKeyboard = KeyboardLoader.init(mContext);
                    mKeyboard.init();

                    mInitState = INIT_STATE_OK;
                }

            };

            // Async mode loads on a CldThread that checkIme may later join; sync mode runs the
            // task on the caller's thread.
            if (isAsync) {
                mInitThread = new CldThread(task);
                mInitThread.start();
            } else {
                task.run();
            }

            break;
        case INIT_STATE_DOING:
            CldLog.d("IME", "Imm init doing");
            break;
        case INIT_STATE_OK:
            CldLog.d("IME", "Imm init ok");
            break;
        }
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void show(final EditText editText) {
        show(editText, null);
    }

    public void show(final EditText editText, final Bundle extras) {
        CldLog.d("IME", "");

        checkThread();

        // Both checks run on every show, so the EditorInfo and InputConnection are rebuilt from
        // the current edit each time; the editText argument matters only on the system-keyboard
        // path.
        checkIme();

        if (checkEdit()) {

            if (isNaviIme) {
                // When the keyboard is already shown, this only rechecks full-screen handwriting
                // if the config asks for it, and the flag stays set.
                if (isNaviKbDisplayed == true) {
                    CldLog.w("IME", "NaviKeyboard is displayed");
                    if (CldConfig.getIns().isDirectFullScreenHW()) {
                        ((NaviKeyboard)mKeyboard).checkFullScreenHW();
                    }
                } else {
                    mKeyboard.show(mDecorView, extras);
                    isNaviKbDisplayed = true;
                }
            } else {
                // Falls back to mBindEdit when editText is null; if both are null, nothing is
                // shown.
                View target = getTarget(editText);
                if (target != null) {
                    mSysImMgr.showSoftInput(target, UNSPECIFIED);
                }
            }
        }
    }
    public boolean isKeyboardShow(){
    	return (isNaviKbDisplayed ==true); 
    }

    public void hide(final EditText editText) {
        hide(editText, null);
    }

    public void hide(final EditText editText, final Bundle extras) {
        CldLog.d("IME", "");

        checkThread();

        checkIme();

        if (isNaviIme) {
            if (isNaviKbDisplayed == false) {
                CldLog.w("IME", "NaviKeyboard is hided");
            } else {
                // The flag is cleared only when the keyboard reports that the hide succeeded.
                if (mKeyboard.hide(extras)) {
                    isNaviKbDisplayed = false;
                }
            }
        } else {
            View target = getTarget(editText);
            if (target != null) {
                // Focus is cleared first, then the system keyboard is hidden for the target's
                // window.
                target.clearFocus();
                mSysImMgr.hideSoftInputFromWindow(target.getWindowToken(), UNSPECIFIED);
            }
        }
    }

    public void notify(final int type, final IKeyboardAction action) {
        switch (type) {
        case ImeNotifyType.ON_PAUSE:
        case ImeNotifyType.ON_INACTIVE:

            // On pause or deactivation, the keyboard is force-hidden only when the action allows
            // auto hide, and the extras carry false under the AnimThisTime key.
            if (action.isAutoHideIme()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.belbetra.navi.ime.AnimThisTime", false);
                hideOnNotify(true, bundle);
            }
            break;
        case ImeNotifyType.ON_DETACHED:
            // Detach takes the non-forced path, so the keyboard stays open while the bound edit
            // still has focus.
            hideOnNotify(false);
            break;
        default:
            break;
        }
    }

    private void hideOnNotify(final boolean isForce) {
        hideOnNotify(isForce, null);
    }

    private void hideOnNotify(final boolean isForce, final Bundle b) {
        final View target = getTarget(null);

        // Hides when forced, or when no edit is bound or it has lost focus, and then only if
        // checkShow reports the keyboard as shown.
        if (isForce || (target == null || !target.isFocused())) {

            if (checkShow(target)) {
                // The cast holds because getTarget(null) returns either mBindEdit or null.
                hide((EditText) target, b);
            }
        }
    }

    /**
     * Prefers the given view, then the bound edit, and returns null when both are absent.
     */
    private View getTarget(final View editText) {
        View ret = null;
        if (editText != null) {
            ret = editText;
        } else if (mBindEdit != null) {
            ret = mBindEdit;
        }

        return ret;
    }

    /**
     * 检测键盘是否初始化状态
     */
    private void checkIme() 

    {
        if (mInitState == INIT_STATE_OK) {
            return;
        }

        // Not started yet: loads synchronously now. Loading on the init thread: blocks the caller
        // until loading ends; an interrupt is printed and the method returns anyway.
        if (mInitState == INIT_STATE_NONE) {
            init(false);
        } else if (mInitState == INIT_STATE_DOING) {
            if (mInitThread != null) {
                try {

                    mInitThread.join();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private boolean checkShow(final View target) {
        if (isNaviIme) {
            return isNaviKbDisplayed;
        } else {
            return mSysImMgr.isActive(getTarget(target));
        }
    }
    
    /**
     * 绑定输入框
     */
    private boolean checkEdit() {
        if (mDecorView == null) {
            CldLog.w("IME", "DecorView is null, are you binding ime before show?");
            return false;
        }

        // Lookup order is the bound edit, then the focused view if it is an EditText, then a fixed
        // view ID in the root view; whichever edit is found stays bound for later shows.
        if (mBindEdit == null) {
            View focus = mDecorView.findFocus();
            if (focus == null) {
                CldLog.w("IME", "Current window cannot found"
                        + " a focused widget");
            } else {
                if (focus instanceof EditText) {

                    mBindEdit = (EditText) focus;

                } else {
                    CldLog.w("IME", "Current focused widget isn't an edit");
                }
            }
        }

        if (mBindEdit == null) {
            mBindEdit = (EditText) mDecorView.findViewById(2115043328); // 默认输入框ID
        }

        if (mBindEdit == null) {
            CldLog.w("IME", "Cannot found focused edit widget, Ime wouldn't show");
            return false;
        }

        // A fresh EditorInfo is filled in by the edit's onCreateInputConnection, and then the
        // keyboard is notified through onBindChange.
        mEditorInfo = new EditorInfo();
        mInputConnect = mBindEdit.onCreateInputConnection(mEditorInfo);

        mKeyboard.onBindChange();

        return true;
    }

    public InputConnection getIc() {
        return mInputConnect;
    }

    public EditorInfo getEi() {
        return mEditorInfo;
    }

    void tempDel() {

        if (mBindEdit != null) {
            // Sends a DEL key-down and key-up pair to the bound edit, the same as one press of the
            // delete key.
            KeyEvent keDown = new KeyEvent(System.currentTimeMillis(),
                    System.currentTimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0);
            mBindEdit.dispatchKeyEvent(keDown);
            KeyEvent keUp = new KeyEvent(System.currentTimeMillis(),
                    System.currentTimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0);
            mBindEdit.dispatchKeyEvent(keUp);
        } else {
            CldLog.w("IME", "mBindEidt is null");
        }

    }

    void beforeShow() {
    }

    void afterHide() {
        // Besides clearing the display flag, this requests focus, including focus from touch, when
        // the bound edit has lost it.
        isNaviKbDisplayed = false;
        if (mBindEdit != null && !mBindEdit.isFocused()) {
            mBindEdit.requestFocus();
            mBindEdit.requestFocusFromTouch();
        }
    }

    void notifyImSwitch(final int typeVariation) {
        // Only an HMIEditText carries a type listener; for any other edit, or when no listener is
        // set, the type change is dropped.
        if (mBindEdit != null && mBindEdit instanceof HMIEditWidget.HMIEditText) {
            final HMIEditWidget.HMIEditText editText = (HMIEditWidget.HMIEditText) mBindEdit;

            final HMIEditWidget.OnKbTypeChangedListener lisnter = editText.getOnKbTypeChangedListener();

            if (lisnter != null) {
                lisnter.onKbTypeChanged(typeVariation);
            }

        }
    }

    public static void setKeyboardType(final int type) {
        keyboardType = type;
    }

    public static int getKeyboardType() {
        return keyboardType;
    }
}
