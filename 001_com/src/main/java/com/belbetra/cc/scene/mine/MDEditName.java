/*
 * A nickname editing screen whose title, default text, hint and submit handling all come from a
 * static listener registered before the module is shown. onBindCtrl captures the widgets of the
 * "ModeLayer" and "TitleLayer" layers and sets up the underlying EditText and its keyboard extras.
 * onActive then resets the title and text, lets the listener fill them in, applies the length
 * limit and keeps the save button enabled only while the text is non-empty. Save, or any editor
 * action from the keyboard, hands the edit widget to onSubmit and returns to the previous module.
 * The listener and the limit are static, so they are shared by every instance and persist until
 * replaced.
 */
package com.belbetra.cc.scene.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.sdk.InputType;

/**
 * Title：编辑昵称<br>
 * Package：com.belbetra.cc.scene.mine<br>
 * Description:使用时请先设置IMDEditNameListener监听;首次编辑时可以设置默认内容
 */
public class MDEditName extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
    public final static String STR_DEFAULT_TITLE = "编辑";
    public final static String STR_MODULE_NAME = "EditName";
    private static int inputType = 0;
    /**
     * Shared limit that onActive applies through setMaxLength, default 15; setMaxInputLen changes
     * it for every later activation.
     */
    private static int MAX_NICKNAME_LEN = 15;
    HFLabelWidget lblTitle;
    HFEditWidget edtEditName;
    HFButtonWidget mBtnSave;
    HFBaseWidget baseWidget;

    /**
     * Each callback receives the live widget and changes it in place, so nothing is returned to
     * this module.
     */
    public interface IMDEditNameListener {
        /**
         * 设置标题
         *
         * @param mLblTitle
         */
        void onSetTitie(HFLabelWidget mLblTitle);

        /**
         * 设置EditText默认内容
         *
         * @param mEdtEditName
         */
        void onSetEditDefaultStr(HFEditWidget mEdtEditName);

        /**
         * 设置hint内容
         *
         * @param mEdtEditName
         */
        void onSetHint(HFEditWidget mEdtEditName);

        /**
         * 完成时触发
         *
         * @param mEdtEditName
         */
        void onSubmit(HFEditWidget mEdtEditName);
    }

    /**
     * Static so a caller can register it before any instance exists; it stays set after the module
     * closes and serves any later instance. When it is null, onActive leaves the widgets as they
     * were and save only navigates back.
     */
    static IMDEditNameListener mIMDEditNameListener;

    public MDEditName(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        if (layerName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // The title and text are reset first so the callbacks start from defaults; a listener that
        // never sets text leaves the field empty, which disables save below.
        if (mIMDEditNameListener != null) {
            lblTitle.setText(STR_DEFAULT_TITLE);
            edtEditName.setText("");

            mIMDEditNameListener.onSetHint(edtEditName);
            mIMDEditNameListener.onSetTitie(lblTitle);
            mIMDEditNameListener.onSetEditDefaultStr(edtEditName);
        }
        // Focus goes to the background widget that onBindCtrl made focusable.
        requestWidgetFocus(baseWidget);
        edtEditName = (HFEditWidget) findWidgetByName("edtEditName");
        // The initial button state follows whatever default text the listener set, e.g. ""
        // disables save and any non-empty name enables it.
        if (edtEditName != null) {
            EditText mEt = (EditText) edtEditName.getObject();
            // 控制按钮状态
            if (TextUtils.isEmpty(edtEditName.getText().toString())) {
                mBtnSave.setEnabled(false);
            } else {
                mBtnSave.setEnabled(true);
            }
            // The same emptiness check runs on every edit, so clearing the field disables save and
            // typing one character enables it again.
            edtEditName.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
                @Override
                public void onTextChanged(HFEditWidget editWidget, Editable editable) {
                    // 控制按钮状态
                    if (TextUtils.isEmpty(edtEditName.getText().toString())) {
                        mBtnSave.setEnabled(false);
                    } else {
                        mBtnSave.setEnabled(true);
                    }
                }
            });

            // Applied on each activation so that a setMaxInputLen call made before this activation
            // takes effect.
            edtEditName.setMaxLength(MAX_NICKNAME_LEN);

            // The input method is raised only for activeType 1, and the call is queued with post
            // instead of running inside onActive.
            if (activeType == 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 自动弹出输入法
                        CldModeUtils.showSystemIM(getContext(), edtEditName, false);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            // Widget ids are the enum ordinals given in onBindCtrl; ids outside 1 to Max-1 map to
            // null and the click is ignored.
            MoudleBtnWidgets moudleWidget = MoudleBtnWidgets.toEnum(widget.getId());
            if (moudleWidget == null) {
                return;
            }
            switch (moudleWidget) {
                case btnReturn:
                    mModuleMgr.returnModule();
                    break;
                case btnOnekeyBack:
                case imgOnekeyBack:
                    exitModule();
                    break;
                case btnSave:
                    // onSubmit runs before returnModule so the listener reads the text while this
                    // module is still current.
                    if (mIMDEditNameListener != null) {
                        mIMDEditNameListener.onSubmit(edtEditName);
                    }
                    mModuleMgr.returnModule();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Only btnSave gets a click listener in this layer; the edit and background widgets are
        // captured for later use.
        if (hmiLayer.getName().equals("ModeLayer")) {
            hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnSave.name(), MoudleBtnWidgets.btnSave.id(), this);

            mBtnSave = hmiLayer.getButton(MoudleBtnWidgets.btnSave.name());
            edtEditName = hmiLayer.getEdit("edtEditName");
            baseWidget = hmiLayer.getWidget("imgBGFunction");
            // Makes the background focusable so onActive's requestWidgetFocus can target it.
            setWidgetFocusable(baseWidget);

            EditText mEt = (EditText) edtEditName.getObject();
            mEt.setBackgroundDrawable(null);
            mEt.setHint("请输入昵称");
            mEt.setInputType(4194305);
            mEt.setImeActionLabel("确定", 0);

            mEt.setImeOptions(268435462);

            // getInputExtras(true) creates the extras bundle if none exists, so the title put here
            // always has a place for the input method to find it.
            Bundle extras = mEt.getInputExtras(true);
            extras.putString("com.belbetra.navi.ime.title", "编辑昵称");
            InputType.setBtnEnabled(mEt, "com.belbetra.navi.ime.EnabledArrow", true);
            InputType.setKeyboardTypes(mEt, 3584, 2816, 3840, 3328);

            // Every editor action, whatever its actionId, goes down the same path as tapping save;
            // returning false leaves the default handling to the framework.
            mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    onClick(mBtnSave);
                    return false;
                }
            });

            InputType.setBtnEnabled(mEt, "com.belbetra.navi.ime.EnabledArrow", false);
        } else if (hmiLayer.getName().equals("TitleLayer")) {
            hmiLayer.bindWidgetListener("btnReturn", MoudleBtnWidgets.btnReturn.id(), this);
            // The one-key back button is bound only when the config enables it, otherwise it is
            // hidden.
            if (CldConfig.getIns().isShow1KeyBack()) {
                hmiLayer.bindWidgetListener("btnOnekeyBack", MoudleBtnWidgets.btnOnekeyBack.id(), this);
            } else {
                HFButtonWidget btnOnekeyBack = hmiLayer.getButton("btnOnekeyBack");
                btnOnekeyBack.setVisible(false);
            }
            lblTitle = hmiLayer.getLabel("lblTitle");
        }
    }

    /**
     * Must be called before the module is activated for the callbacks to run, and it replaces the
     * listener for all instances.
     */
    public static void setEditNameListener(IMDEditNameListener inListener) {
        mIMDEditNameListener = inListener;
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    /**
     * 设置能输入的最大字符
     * 这个方法在使用此Module之前设置
     *
     * @param len
     */
    public static void setMaxInputLen(int len) {
        MAX_NICKNAME_LEN = len;
    }

    /**
     * Each ordinal doubles as the widget id: btnSave is 1, btnReturn 2, btnOnekeyBack 3 and
     * imgOnekeyBack 4, while none and the Max sentinel are never returned by toEnum.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnSave, btnReturn,
        btnOnekeyBack, imgOnekeyBack,
        Max;

        public static MoudleBtnWidgets toEnum(int id) {
            // For example, id 3 gives btnOnekeyBack, and 0 or 5 give null.
            if (id > none.ordinal() && id < Max.ordinal()) {
                return MoudleBtnWidgets.values()[id];
            }
            return null;
        }

        @Override
        public int id() {
            return ordinal() + 0;
        }
    }
}
