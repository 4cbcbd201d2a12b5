/*
 * Abstract base for dialog modules. The full constructor stores the layout file, layer name and
 * button names, marks the module as top-level with a mask, and records it as the static instance.
 * show replaces any module of the same class and adds this one. onBindCtrl binds each named button
 * to this dialog and then calls onInitDlg. Clicks reach onClickDlg. onActive and onInActive keep
 * the scene's dialog count, which isShow reads.
 */
package com.belbetra.cc.scene.frame;

import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;

/**
 * <pre>
 * 
 * 类描述：通用对话框基类实现
 *
 */
public abstract class BaseCommonDialog extends HMIModule implements
        HFBaseWidget.HFOnWidgetClickInterface, HMIMaskBG.IClickMaskInterface {
    /**
     * Set only by the four-argument constructor and shared by all subclasses, so it holds the most
     * recently constructed such dialog.
     */
    private static BaseCommonDialog instance;
    /**
     * Any dialog that receives this id dismisses itself in onReciveMsg.
     */
    public static final int MSG_ID_DISMISS_DLG = CldMsgId.getAutoMsgID();

    /**
     * <pre>
     * 静态内部类，提示对话框监听器具体实现示例
     *
     */
    public static class PromptDialogListener implements IPromptDialogListener {
        @Override
        public void onSure() {
        }

        @Override
        public void onCancel() {
        }
    };

    public interface IPromptDialogListener {
        void onSure();

        void onCancel();
    }

    /**
     * <pre>
     * 对话框列表项监听器
     *
     */
    public interface CldListItemClickListener {
        /**
         * <pre>
         * 列表项按钮点击事件
         * Parameters:
         *  index:列表项按钮的索引号
         */
        void onDialogItemClick(int index);

        /**
         * <pre>
         * 列表项布局中返回图标点击事件
         * Parameters:
         *  NULL
         */
        void onBack();
    }

    // 是否响应返回键，默认响应
    protected boolean responseKeyback = true;

    /**
     * Each name's array index becomes the id bound to that widget; null binds no buttons.
     */
    protected String[] btnNames;
    protected String layFile;
    protected String layerName;

    public BaseCommonDialog(HMIModuleFragment fragment) {
        super(fragment);
    }

    public BaseCommonDialog(HMIModuleFragment fragment, String layFile, String layerName,
            String[] btnNames) {
        super(fragment);

        this.layFile = layFile;
        this.layerName = layerName;
        this.btnNames = btnNames;
        // Every construction overwrites the static instance, even if the dialog is never shown.
        setTopModule(true);
        setModuleWithMask(true);

        instance = this;
    }

    @Override
    public String getLayFileName() {
        return layFile;
    }

    @Override
    public void onLoadChildLayer() {
        this.addChildLayer(layerName);
    }

    /**
     * Centres the dialog and forces the same scale on both axes.
     */
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutGravity(Gravity.CENTER);
        moduleAttr.setForceSameScale(true);
    }

    public boolean isResponseKeyback() {
        return responseKeyback;
    }

    public void setResponseKeyback(boolean responseKeyback) {
        this.responseKeyback = responseKeyback;
    }

    /**
     * <pre>
     * 当对话框初始化完成时执行该方法，在该方法中操作布局控件
     * Parameters:
     *  layer 当前布局
     */
    public abstract void onInitDlg(HMILayer layer);

    /**
     * <pre>
     * 当对话框中的控件被点击时执行
     * Parameters:
     *  widget 被点击对象
     */
    public abstract void onClickDlg(HFBaseWidget widget);

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Only the layer named layerName is handled; onInitDlg runs after the buttons are bound.
        if (layer.getName().equals(layerName)) {
            // 绑定指定按钮点击事件
            if (btnNames != null) {
                for (int i = 0; i < btnNames.length; i++) {
                    // For btnNames {"a","b"}, "a" is bound with id 0 and "b" with id 1.
                    this.bindWidgetListener(btnNames[i], i, this);
                }
            }

            onInitDlg(layer);
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        onClickDlg(widget);
    }

    /**
     * A module of this class that is already present is hidden and removed first, and the fragment
     * is told before this one is added.
     */
    public void show() {
        HMIModule md = mModuleMgr.getModule(this.getClass());
        if (null != md) {
            mModuleMgr.setModuleVisible(md, false, null);
            mModuleMgr.remove(md);
        }
        mFragment.onDlgShowBefore(this);
        mModuleMgr.add(this);
    }

    /**
     * Hides the module before removing it.
     */
    public void dismiss() {
        mModuleMgr.setModuleVisible(this, false, null);
        mModuleMgr.remove(this);
    }

    @Override
    public void onActive(int iRemoveStyle) {
        super.onActive(iRemoveStyle);
        // Paired with removeCommonDlg in onInActive; isShow relies on the count these two calls
        // maintain.
        mFragment.getSceneParams().addCommonDlg();
    }

    @Override
    public void onInActive() {
        super.onInActive();
        mFragment.getSceneParams().removeCommonDlg();
    }

    /**
     * Always returns true, so the back key counts as handled even when responseKeyback is false
     * and the dialog stays open.
     */
    @Override
    public boolean onKeyBack() {
        if (isResponseKeyback()) {
            dismiss();
        }
        return true;
    }

    /**
     * 判断当前对话框是否显示
     */
    public static boolean isShow() {
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (mode instanceof HMIModuleFragment) {
            return ((HMIModuleFragment) mode).getSceneParams()
                    .getVisibleDlgNum() > 0;
        } else if (null != instance && null != instance.mModuleMgr
                && instance.mModuleMgr.getModuleVisible(instance.getClass())) {
            return true;
        }

        return false;
    }

    /**
     * Acts only when the instance is visible; a hidden instance stays referenced.
     */
    public static void cancel() {
        if (null != instance && null != instance.mModuleMgr
                && instance.mModuleMgr.getModuleVisible(instance.getClass())) {
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void onClickMask(View view) {

    }

    /**
     * MSG_ID_DISMISS_DLG is consumed here without reaching the base class; all other ids are
     * forwarded.
     */
    @Override
    public void onReciveMsg(int msgID, Object param) {
        if (msgID == MSG_ID_DISMISS_DLG) {
            dismiss();
        } else {
            super.onReciveMsg(msgID, param);
        }
    }

}
