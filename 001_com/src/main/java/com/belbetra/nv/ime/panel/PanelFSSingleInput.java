/*
 * Gives a full-screen single-line input panel that mirrors the target editor into its own EditText
 * and hands the keyboard an InputConnection to that EditText. onInitPanel finds the widgets,
 * builds mIc once and wires the buttons. onSyncEc copies input type, hint, extras, text and
 * selection from the original editor. Selection changes in the local edit go back to the original
 * connection only while both texts match. onDoSomething handles a reset (1), the action label and
 * title (5) and enabling the confirm button (6).
 */
package com.belbetra.nv.ime.panel;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardFsInput;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.sdk.InputType;

public class PanelFSSingleInput extends BasePanel
        implements IKeyboardFsInput {

    enum Widgets {
        edtInputBox, btnReturn, btnShare, btnOnekeyBack
    }

    protected EditText mEditText;
    protected HFEditWidget mEditWidget;
    protected EditorInfo mEi;
    protected InputConnection mIc;
    protected InputMethodManager mImm;
    protected HFButtonWidget mBtnSure;
    protected HFLabelWidget mLblTitle;
    protected HFButtonWidget mBtnReturn;
    protected HFButtonWidget mBtnExit;
    /**
     * Title shown at init and restored when the editor's extras carry no title.
     */
    private final String DefTitleStr = "请输入";

    @Override
    public int getId() {
        return Keyboard.PanelType.SPEC_FS_SINGLE_INPUT;
    }

    /**
     * The edit is focused before its connection is handed out, so text committed through mIc
     * appears with a visible cursor.
     */
    @Override
    public InputConnection onGetIcProxy() {
        if (!mEditText.isFocused()) {
            mEditText.requestFocus();
            mEditText.requestFocusFromTouch();
        }

        return mIc;
    }

    @Override
    public void onSyncEc(EditorInfo oriEi, InputConnection oriIc) {
        // Keeps the original input-type bits, combined with the same high-byte mask that
        // onInitPanel uses.
        mEditText.setInputType(0xFF000000 | oriEi.inputType);
        mEditText.setHint(oriEi.hintText);
        InputType.putBundle(mEditText, oriEi.extras);

        ExtractedTextRequest extTextReq = new ExtractedTextRequest();
        if (oriIc != null) {
            ExtractedText extractedText = oriIc.getExtractedText(extTextReq, 1);
            int textLen;
            if (extractedText != null) {
                mEditText.setText(extractedText.text);
                textLen = mEditText.getText().length();
                // The selection is copied only if its end fits in the local text, since filters
                // can shorten the text in setText. E.g. with selectionEnd 5 and text filtered to 3
                // characters, the cursor goes to 3.
                if (textLen >= extractedText.selectionEnd) {
                    mEditText.setSelection(extractedText.selectionStart,
                            extractedText.selectionEnd);
                } else {
                    mEditText.setSelection(textLen);
                }
            }
        }
    }

    /**
     * Sends a down and then an up event with the same key code straight to the EditText rather
     * than through mIc.
     */
    @Override
    public void sendKeyEvent(int keyCode) {
        KeyEvent keDown = new KeyEvent(System.currentTimeMillis(),
                System.currentTimeMillis(), KeyEvent.ACTION_DOWN, keyCode, 0);
        mEditText.dispatchKeyEvent(keDown);
        KeyEvent keUp = new KeyEvent(System.currentTimeMillis(),
                System.currentTimeMillis(), KeyEvent.ACTION_UP, keyCode, 0);
        mEditText.dispatchKeyEvent(keUp);
    }

    @Override
    public String onGetModeName() {
        return "TextInput1";
    }

    @Override
    public void onInitPanel(final IKeyboard keyboard) {
        super.onInitPanel(keyboard);
        mImm = InputMethodManager.getInstance(mContext);

        mLblTitle = mModelayer.getLabel("lblTitle");
        mLblTitle.setText(DefTitleStr);

        mEditWidget = mModelayer
                .getEdit(Widgets.edtInputBox.name());

        // The selection listener can be installed only when the edit widget is an HMIEditWidget.
        if (mEditWidget instanceof HMIEditWidget) {
            ((HMIEditWidget) mEditWidget)
                    .setSelectChangeListener(new HMIEditWidget.OnSelectionChange() {

                        @Override
                        public void onSelectionChange(int start, int end) {
                            String curText = mEditText.getText().toString();
                            InputMethodManager imm = InputMethodManager
                                    .getInstance(mContext);
                            InputConnection oriIc = imm.getIc();
                            ExtractedTextRequest extTextReq = new ExtractedTextRequest();
                            if (oriIc != null) {
                                ExtractedText extractedText = oriIc
                                        .getExtractedText(extTextReq, 1);
                                // The selection is pushed to the original editor only when its
                                // text equals the local text, so the offsets point at the same
                                // characters.
                                if (curText != null && extractedText != null
                                        && extractedText.text != null
                                        && curText.equals(extractedText.text
                                                .toString())) {
                                    oriIc.setSelection(start, end);
                                }
                            }
                        }
                    });
        }

        mEditText = (EditText) mEditWidget.getObject();
        // The input type is set before the connection is built, so onCreateInputConnection fills
        // its EditorInfo from this type.
        mEditText.setInputType(0xFF000001);
        mEditText.setCursorVisible(true);

        EditorInfo ei = new EditorInfo();
        // Built once; onGetIcProxy returns this same connection each time.
        mIc = mEditText.onCreateInputConnection(ei);

        mBtnSure = mModelayer
                .getButton(Widgets.btnShare.name());
        // Confirm reports key code 12 to the keyboard.
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mKeyboard.onKeyClick(12, null);
            }
        });

        mBtnReturn = mModelayer
                .getButton(Widgets.btnReturn.name());
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImm.hide(null);
            }
        });

        mBtnExit = mModelayer
                .getButton(Widgets.btnOnekeyBack.name());
        // The IME is hidden before the mode is exited.
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImm.hide(null);
                HFModesManager.exitMode();
            }
        });
    }

    @Override
    public void onDoSomething(int thingsType) {
        super.onDoSomething(thingsType);

        // Type 1 clears the text and copies the bound editor's filters so the same input limits
        // apply. Without a bound edit, an empty filter array clears any filters from before. Focus
        // is requested only while the layer is visible.
        if (thingsType == 1) {
            mEditText.setText("");
            EditText edit = InputMethodManager.getInstance(mContext)
                    .getCurBindEdit();
            if (edit != null) {
                mEditText.setFilters(edit.getText().getFilters());
            } else {
                mEditText.setFilters(new InputFilter[0]);
            }

            // 添加focus用以自动显示光标
            if (mModelayer.getVisible()) {
                if (!mEditText.isFocused()) {
                    mEditText.requestFocus();
                    mEditText.requestFocusFromTouch();
                }
            }

        } else if (thingsType == 5) {
            EditorInfo ei = mKeyboard.onGetEditorInfo();
            if (ei != null) {
                // The action comes from the imeOptions action bits. The editor's label is replaced
                // when it is missing or longer than 3 characters; e.g. a 10-character label with
                // IME_ACTION_SEARCH becomes "搜索". NONE and UNSPECIFIED also map to the search
                // label, and other actions keep the editor's label.
                int action = ei.imeOptions & EditorInfo.IME_MASK_ACTION;
                CharSequence actionLabel = ei.actionLabel;
                if (actionLabel == null || actionLabel.length() > 3) {
                    switch (action) {
                    case EditorInfo.IME_ACTION_GO:
                        actionLabel = "转到";
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        actionLabel = "下一个";
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        actionLabel = "搜索";
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        actionLabel = "发送";
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        actionLabel = "完成";
                        break;
                    case EditorInfo.IME_ACTION_NONE:
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        actionLabel = "搜索";
                        break;
                    default:
                        break;
                    }
                }
                mBtnSure.setText(actionLabel);

                // The title is read from the extras key; if it is empty or missing, the default is
                // used, and if extras are null, the title is left unchanged.
                if (mLblTitle != null && ei.extras != null) {
                    String temp = ei.extras.getString("com.belbetra.navi.ime.title");
                    if (TextUtils.isEmpty(temp)) {
                        mLblTitle.setText(DefTitleStr);
                    } else {
                        mLblTitle.setText(temp);
                    }

                }
            }
        } else if (thingsType == 6) {
            // Type 6 enables confirm only when a connection exists and its extracted text is
            // non-empty; otherwise confirm is disabled.
            InputConnection ic = mKeyboard.onGetInputConnection();
            ExtractedTextRequest extTextReq = new ExtractedTextRequest();
            if (ic != null) {
                ExtractedText extractedText = ic.getExtractedText(extTextReq, 1);
                if (extractedText != null && extractedText.text != null
                        && extractedText.text.length() != 0) {
                    mBtnSure.setEnabled(true);
                } else {
                    mBtnSure.setEnabled(false);
                }
            } else {
                mBtnSure.setEnabled(false);
            }
        }
    }

    @Override
    public String[] onGetLayerNames() {
        return new String[] { "ModeLayer" };
    }

    @Override
    public Object onGetParams() {
        HMIGroupAttr pAttr = new HMIGroupAttr();
        pAttr.setLayoutGravity(83);
        return pAttr;
    }
}
