/*
 * Attached to an EditText as its TextWatcher; all the work happens in afterTextChanged, and the
 * two other callbacks are empty.
 */
package com.belbetra.cc.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetra.cc.ui.widget.CldToast;

/**
 * Watches an input box and keeps its text within a character limit: text past the limit is cut
 * off and the warning is shown. An optional label shows how many characters are left.
 */
public class CldTextWatcher implements TextWatcher {

	public interface OnTextChangeListener {
		void onTextChange(Editable s);
	}

	private Context mContext;
	private EditText mEdit;
	private TextView mCountView;
	private int mLimit;
	private String mWarnText;
	private OnTextChangeListener mListener;

	public CldTextWatcher(Context context, EditText edit, TextView countView, int limit,
			String warnText, OnTextChangeListener listener) {
		mContext = context;
		mEdit = edit;
		mCountView = countView;
		mLimit = limit;
		mWarnText = warnText;
		mListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A limit of 0 or less means no limit.
		if (mLimit > 0 && s.length() > mLimit) {
			// Editing the Editable here calls afterTextChanged again; that inner call sees exactly
			// mLimit characters, so it cuts nothing, and the listener hears from both calls.
			// Example: with limit 10, a paste that makes 13 characters leaves 10, puts the cursor
			// at 10 and sets the label to 0.
			s.delete(mLimit, s.length());
			if (mEdit != null) {
				mEdit.setSelection(s.length());
			}
			if (mContext != null && mWarnText != null) {
				CldToast.showToast(mContext, mWarnText);
			}
		}
		if (mCountView != null && mLimit > 0) {
			mCountView.setText(String.valueOf(mLimit - s.length()));
		}
		if (mListener != null) {
			mListener.onTextChange(s);
		}
	}
}
