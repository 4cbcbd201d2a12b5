/*
 * Extends the common dialog with a text field. onBindCtrl finds the first HFEditWidget in the
 * dialog's layer and configures its EditText: length limit, watcher, hint, default text and IME
 * options. It then calls the base binding, so onInitDlg sees a field that is already set up. The
 * watcher passes before plus count to onEditTextChange, and getEditString reads the current text.
 */
package com.belbetra.cc.scene.frame;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cnv.hf.widgets.HFEditWidget;

import com.belbetra.nv.ime.base.IKeyboardAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class BaseEditDialog extends BaseCommonDialog implements IKeyboardAction {
    /**
     * Defaults to 32; the constructor replaces it only with a positive value.
     */
    protected int maxLen=32;
    private HFEditWidget editWidget;
    private EditText edit;
    private String hintText;
    private String defText;

    public BaseEditDialog(HMIModuleFragment fragment, String layFile, String layerName,
            String[] btnNames, String hintText, String defText, int maxLen) {
        super(fragment, layFile, layerName, btnNames);
        this.hintText = hintText;
        this.defText = defText;
        if (maxLen > 0) {
            this.maxLen = maxLen;
        }
    }
    
    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals(layerName)) {
            // Only the first edit widget in the layer is used; if none exists, edit stays null and
            // nothing is configured.
            for (int i = 0; i < layer.getNumOfWidgets(); i++) {
                if (layer.getWidgetByIndex(i) instanceof HFEditWidget) {
                    editWidget = ((HFEditWidget) layer.getWidgetByIndex(i));
                    edit = (EditText) editWidget.getObject();
                    break;
                }
            }
            if (edit != null) {
                editWidget.setMaxLength(maxLen);
                edit.addTextChangedListener(input_edt_Switcher);
                edit.setHint(hintText);
                // A null or empty default becomes an empty string.
                edit.setText(TextUtils.isEmpty(defText) ? "" : defText);
                edit.setBackgroundDrawable(null);
                edit.setInputType(4194305);
                edit.setImeActionLabel("确定", 0);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
        // Runs after the edit setup, so buttons are bound and onInitDlg is called only once the
        // field is ready.
        super.onBindCtrl(layer);
    }
    
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Returns null when no edit widget was found.
     */
    public String getEditString() {
        return (edit != null) ? edit.getText().toString() : null;
    }

    TextWatcher input_edt_Switcher = new TextWatcher() {
        private CharSequence sTemp = null;
        private int editStart = 0;
        private int editEnd = 0;
        private int cou = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sTemp = s;
            // Reports characters removed plus characters added, not the text length: typing one
            // character gives 0+1=1, and pasting 3 characters over 2 selected gives 2+3=5.
            cou = before+count;
            onEditTextChange(cou);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public abstract void onEditTextChange(int len);
}
