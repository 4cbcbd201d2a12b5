/*
 * Provides the screen for joining a team by typing a numeric code, or for creating a new team.
 * Binding the layer wires every Widgets constant to onClick and sets up the input box. The Join
 * button and the keyboard action both route to joinTeam, which checks the length and hands the
 * parsed code to CldKTUtils. The result comes back through onReciveMsg, which either moves the
 * module stack to another screen or shows the tip widgets and an error. A static keyboard type is
 * saved in onInActive and reapplied when the layer is bound again, so the last keyboard layout
 * carries over to the next instance.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.sdk.InputType;

public class MDKTeamHome extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
    
    /**
     * Set only when the layer named ModeLayer is bound, and stays null for every other layer.
     */
    HFEditWidget edtInputBox = null;
    /**
     * Static, so it is shared by all instances and outlives each module; 0 means no type has been
     * saved yet, and onBindCtrl then leaves the keyboard unchanged.
     */
    private static int inputType=0;


    public MDKTeamHome(HMIModuleFragment fragment) {
        super(fragment);
        setModuleWithMask(true);
    }

    @Override
    public String getLayFileName() {
        return "RoomsFun.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Widgets[] widgets = Widgets.values();
        for (Widgets widgetIdx : widgets) {
            // The ordinal becomes the widget id, which onClick turns back into the constant
            // through Widgets.toEnum, so both sides stay consistent as long as they use this same
            // enum.
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
        if (layer.getName().equals("ModeLayer")) {
            edtInputBox = layer.getEdit("edtInputBox");
            EditText et = (EditText) edtInputBox.getObject();
            et.setBackgroundDrawable(null);
            et.setInputType(4198163);
            et.setImeActionLabel("加入", 0);
            // Typing is capped at 8 characters, while joinTeam accepts only 4 to 6, so a 7 or 8
            // character entry can be typed but is rejected on submit.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            et.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            InputType.setBtnEnabled(et,"com.belbetra.navi.ime.EnabledArrow", false);
            // restore the keyboard type used last time
            if(inputType!=0){
                Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
                if(keyboard!=null&&keyboard instanceof NaviKeyboard) {
                    NaviKeyboard naviKeyboard=(NaviKeyboard)keyboard;
                    naviKeyboard.setKeyboardType(et, inputType);
                }
            }
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action submits, not only DONE, and returning true consumes the
                    // event.
                    joinTeam();
                    return true;
                }
            });
        }
    }

    private void joinTeam() {
        String strPwd = getEdit("edtInputBox").getText().toString();
        // Example: "1234" is parsed and sent; "12" or "1234567" falls to the else branch and shows
        // the error toast; "12ab" passes the length check but fails parsing and shows the same
        // toast.
        if(!TextUtils.isEmpty(strPwd)&&strPwd.length()>=4&&strPwd.length()<=6) {
            try {
                CldKTUtils.getInstance().joinTeam(Integer.parseInt(strPwd));
            } catch (NumberFormatException e) {
                CldToast.showToast(getContext(), "口令不正确");
            }
        }else if(strPwd!=null&&(strPwd.length()<4||strPwd.length()>6)){
            CldToast.showToast(getContext(), "口令不正确");
        }      
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Saves the current keyboard type into the static field so that onBindCtrl can restore it
        // the next time the layer is bound.
        Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
        if(keyboard!=null&&keyboard instanceof NaviKeyboard) {
            NaviKeyboard naviKeyboard=(NaviKeyboard)keyboard;
            inputType=naviKeyboard.getKeyboardType();
        }
    }
    
    @Override
    public void onReciveMsg(int what, Object param) {
        if (what == CldKTUtils.KTMsgID.MSG_ID_KT_CREATE_TEAM) {
            // After a team is created, the stack is replaced with MDEstablishGroup, and the
            // message parameter is passed on unchanged.
            mModuleMgr.setModuleAsStackBottom(new Class<?>[] { MDEstablishGroup.class }, new Object[] { param });
        } else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_JOIN_TEAM) {
            // Only an Integer equal to 0 counts as success; any other value goes to the error
            // path.
            if (param instanceof Integer && (Integer) param == 0) {
                SomeArgs someArgs = new SomeArgs();
                someArgs.argi1 = 100;
                CldToast.showToast(getContext(), "加入成功!", Gravity.CENTER);
                mModuleMgr.setModuleAsStackBottom(new Class<?>[] { MDSeeFriend.class }, new Object[] { someArgs });
            } else {
                // On failure the tip label and image become visible, and onTextChanged hides them
                // again as soon as the user edits the code.
                getLabel("lblTip").setVisible(true);
                getImage("imgTip").setVisible(true);
                // Error code 1020 gets the same toast text as local validation, and every other
                // code is passed to dealErrorMsg.
                if((Integer)param==1020) {
                    CldToast.showToast(HFModesManager.getContext(), "口令不正确");
                }else {
                    CldKTUtils.getInstance().dealErrorMsg((Integer) param);
                }
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int widgetId = clickedWidget.getId();
        Widgets widget = Widgets.toEnum(widgetId);
        switch (widget) {
        case btnReturn:
            HFModesManager.returnMode();
            break;
        case btnGroup:
            // Swaps this module for MDMyFriend in place, passing no argument.
            mModuleMgr.replaceModule(this, MDMyFriend.class, null);
            break;
        case btnJoin:
            joinTeam();
            break;
        case btnEstablishGroup:
            CldKTUtils.getInstance().createTeam();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        
    }
    
    @Override
    public boolean onKeyBack() {
        HFModesManager.returnMode();
        return true;
    }
    
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Only activation type 1 resets the screen: the text is cleared, Join is disabled and the
        // tip is hidden.
        if (activeType == 1) {
            getEdit("edtInputBox").setText("");
            getButton(Widgets.btnJoin.name()).setEnabled(false);
            // Every edit hides the error tip and enables Join only while the box is non-empty;
            // length and digits are checked later in joinTeam.
            getEdit("edtInputBox").setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
                @Override
                public void onTextChanged(HFEditWidget widget, Editable s) {
                    getLabel("lblTip").setVisible(false);
                    getImage("imgTip").setVisible(false);
                    String StrPwd = widget.getText().toString();
                    getButton(Widgets.btnJoin.name()).setEnabled(!TextUtils.isEmpty(StrPwd));
                }
            });
            getLabel("lblTip").setVisible(false);
            getImage("imgTip").setVisible(false);
        }
        // Runs on every activation, not only on type 1.
        CldModeUtils.showSystemIM(getContext(), getEdit("edtInputBox"), false);
    }
    
    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    enum Widgets {
        btnReturn,
        btnGroup,
        btnEstablishGroup,
        btnJoin;
        public static Widgets toEnum(int val) {
            // Indexes values() directly, so an id outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return Widgets.values()[val];
        }
    }
}
