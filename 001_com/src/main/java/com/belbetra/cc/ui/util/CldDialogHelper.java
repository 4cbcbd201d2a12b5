/*
 * Shows two confirm/cancel prompts that differ only in the string resource used for their tip
 * text. Each builds a BaseCommonDialog on the UsuallyPrompt layout, fills the label and two
 * buttons in onInitDlg, and reports the choice to the optional listener before dismissing. Both
 * methods return right after show, so the listener is called later from the click callback.
 */
package com.belbetra.cc.ui.util;

import android.content.Context;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.navi.cc.R;

/**
 * 提示对话框帮助类
 */
public class CldDialogHelper {
    /**
     * 设置公司地址提示弹窗
     */
    public static void setCompanyAddessDialog(HMIModuleFragment mFragment,
            final BaseCommonDialog.PromptDialogListener listener) {
        // The strings are read from the fragment's resources here and captured as finals for
        // onInitDlg, so mFragment must already have a context.
        Context context = mFragment.getContext();
        final String content = context.getResources().getString(R.string.oftenused_setcompanyadress_tip);
        final String sureStr = context.getResources().getString(R.string.oftenused_dialog_set);
        final String cancelStr = context.getResources().getString(R.string.oftenused_dialog_cancel);
        // The button names passed here are the same ones onInitDlg fetches from the layer.
        new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {

            @Override
            public void onInitDlg(HMILayer hmiLayer) {
                hmiLayer.getLabel("lblKeep").setText(content);
                hmiLayer.getButton("btnSure").setText(sureStr);
                hmiLayer.getButton("btnCancel5").setText(cancelStr);
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                // Widget id 0 counts as confirm and every other id as cancel; the dialog dismisses
                // in both branches, even when listener is null.
                if (widget.getId() == 0) {
                    if (listener != null) {
                        listener.onSure();
                    }
                    dismiss();
                } else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                }
            }

        }.show();
    }

    /**
     * 设置家庭地址提示弹窗
     */
    public static void setHomeAddessDialog(HMIModuleFragment mFragment,
            final BaseCommonDialog.PromptDialogListener listener) {
        // Same dialog as the company prompt; only the tip string resource differs.
        Context context = mFragment.getContext();
        final String content = context.getResources().getString(R.string.oftenused_sethomeadress_tip);
        final String sureStr = context.getResources().getString(R.string.oftenused_dialog_set);
        final String cancelStr = context.getResources().getString(R.string.oftenused_dialog_cancel);
        new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {

            @Override
            public void onInitDlg(HMILayer hmiLayer) {
                hmiLayer.getLabel("lblKeep").setText(content);
                hmiLayer.getButton("btnSure").setText(sureStr);
                hmiLayer.getButton("btnCancel5").setText(cancelStr);
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                if (widget.getId() == 0) {
                    if (listener != null) {
                        listener.onSure();
                    }
                    dismiss();
                } else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                }
            }

        }.show();
    }
}
