/*
 * Thin subclass of the platform popup window that only forwards its two constructors to the
 * superclass and adds no behaviour.
 */
package com.belbetra.nv.ime.sdk;

import android.content.Context;

/**
 * The IME's popup window: the platform popup window (its OnDismissListener included), created
 * without a context, which it takes from its content view.
 */
public class PopupWindow extends android.widget.PopupWindow {

    public PopupWindow() {
        super();
    }

    public PopupWindow(Context context) {
        super(context);
    }
}
