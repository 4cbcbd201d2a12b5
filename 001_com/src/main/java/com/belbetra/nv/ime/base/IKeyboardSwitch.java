/*
 * Switches keyboard type and tracks the current type and whether the Chinese switch is shown.
 */
package com.belbetra.nv.ime.base;

import android.widget.EditText;

public interface IKeyboardSwitch {
    void switchKeyBoard(int keyType);

    int getKeyboardType();

    void setKeyboardType(EditText editText, int keyboardType);

    boolean getChineseSwitchShow();

    void setChineseSwitchShow(boolean switchShow, int status);
}
