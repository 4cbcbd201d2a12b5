/*
 * Hosts a full-screen edit field that stands in for the application's own editor. onSyncEc copies
 * the original editor's input type, hint, extras, text and selection into the local EditText;
 * onGetIcProxy hands out a connection opened once on that EditText, so typed text lands there, and
 * sendKeyEvent feeds it raw key presses. Selection changes in the local field go back to the
 * InputMethodManager's current connection only while both texts match, and the return button hides
 * the input method. onInitPanel must run first, since it sets every field the other methods use.
 */
package com.belbetra.nv.ime.panel;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardFsInput;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.sdk.InputType;

public class PanelFullScreenInput extends BasePanel implements IKeyboardFsInput {
    /**
     * Each name() is the key used to look the widget up in the mode layer.
     */
    enum Widgets {
        edtVerification, btnReturn,
    }

    protected EditText mEditText;
    protected HFEditWidget mEditWidget;
    protected HFButtonWidget mBtnReturn;
    protected InputMethodManager mImm;
    protected EditorInfo mEi;
    /**
     * Created on mEditText during onInitPanel and returned unchanged by every onGetIcProxy call.
     */
    protected InputConnection mIc;

    @Override
    public int getId() {
        return Keyboard.PanelType.SPEC_FS_INPUT;
    }

    @Override
    public String onGetModeName() {
        return "TextInput.lay";
    }

    @Override
    public String[] onGetLayerNames() {
        return new String[] {
                "ModeLayer",
        };
    }

    @Override
    public Object onGetParams() {
        HMIGroupAttr pAttr = new HMIGroupAttr();
        pAttr.setLayoutGravity(Gravity.BOTTOM | Gravity.LEFT);
        return pAttr;
    }

    @Override
    public void onInitPanel(IKeyboard keyboard) {
        super.onInitPanel(keyboard);
        mImm = InputMethodManager.getInstance(mContext);
        mEditWidget = mModelayer.getEdit(Widgets.edtVerification.name());
        // Selection forwarding is attached only when the widget is the HMIEditWidget subclass;
        // otherwise selection changes stay local.
        if (mEditWidget instanceof HMIEditWidget) {
            ((HMIEditWidget) mEditWidget).setSelectChangeListener(new HMIEditWidget.OnSelectionChange() {
                @Override
                public void onSelectionChange(int selStart, int selEnd) {
                    String str = mEditText.getText().toString();
                    // Fetched fresh on each change so it follows whichever editor is current; with
                    // no connection nothing is forwarded.
                    InputConnection duelIc = InputMethodManager.getInstance(mContext).getIc();
                    ExtractedTextRequest etr = new ExtractedTextRequest();

                    // only pass the selection on when both texts are the same
                    if (duelIc != null) {
                        // Flag 1 is InputConnection.GET_EXTRACTED_TEXT_MONITOR. The whole text is
                        // compared, so a local "abc" against a remote "abcd" forwards nothing.
                        ExtractedText et = duelIc.getExtractedText(etr, 1);
                        if (str != null && et != null && str.equals(et.text.toString())) {
                            duelIc.setSelection(selStart, selEnd);
                        }
                    }

                }
            });
        }

        mEditText = (EditText) (mEditWidget.getObject());
        // Starting type has the top byte set; onSyncEc later replaces it with that same byte ORed
        // onto the original editor's type.
        mEditText.setInputType(0xFF000001);
        EditorInfo ei = new EditorInfo();
        // The EditorInfo filled here is not kept; only the returned connection is stored.
        mIc = mEditText.onCreateInputConnection(ei);
        mBtnReturn = mModelayer.getButton(Widgets.btnReturn.name());
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImm.hide(null);
            }
        });
    }

    @Override
    public void onDoSomething(int thingsType) {
        super.onDoSomething(thingsType);
        switch (thingsType) {
            case 1:
                // Command 1 empties the field and, only while the layer is shown, moves focus to
                // it; other values only reach the base class.
                mEditText.setText("");
                if (mModelayer.getVisible()) {
                    if (!mEditText.isFocused()) {
                        mEditText.requestFocus();
                        mEditText.requestFocusFromTouch();
                    }
                }
                break;
        }
    }

    @Override
    public InputConnection onGetIcProxy() {
        // Focus is requested before the connection is returned, so edits sent through it target
        // the field that now holds focus.
        if (!mEditText.isFocused()) {
            mEditText.requestFocus();
            mEditText.requestFocusFromTouch();
        }
        return mIc;
    }

    @Override
    public void onSyncEc(EditorInfo oriEi, InputConnection oriIc) {
        // Keeps the top byte set and copies the original type bits, e.g. inputType 0x00000001
        // becomes 0xFF000001.
        mEditText.setInputType(0xff000000 | oriEi.inputType);
        mEditText.setHint(oriEi.hintText);
        InputType.putBundle(mEditText, oriEi.extras);

        ExtractedTextRequest etr = new ExtractedTextRequest();

        if (oriIc != null) {
            ExtractedText et = oriIc.getExtractedText(etr, 1);
            if (et != null) {
                // Text is set before the selection so the offsets fall inside the new text;
                // without an original connection or extracted text the field keeps its previous
                // content.
                mEditText.setText(et.text);
                mEditText.setSelection(et.selectionStart, et.selectionEnd);
            }
        }
    }

    @Override
    public void sendKeyEvent(int keyCode) {
        // A down and then an up with the same key code and no repeat count, so the field sees one
        // complete press.
        KeyEvent ekd = new KeyEvent(System.currentTimeMillis(), System.currentTimeMillis(),
                KeyEvent.ACTION_DOWN, keyCode, 0);
        mEditText.dispatchKeyEvent(ekd);
        KeyEvent eku = new KeyEvent(System.currentTimeMillis(), System.currentTimeMillis(),
                KeyEvent.ACTION_UP, keyCode, 0);
        mEditText.dispatchKeyEvent(eku);
    }
}
