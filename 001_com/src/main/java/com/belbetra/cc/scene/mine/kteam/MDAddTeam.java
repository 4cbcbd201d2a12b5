/*
 * Lets the user enter a numeric team passphrase and asks to join that team. onBindCtrl binds both
 * buttons by enum ordinal and sets up the input box with an 8-character limit. onTextChanged
 * enables the confirm button only while the box has text. A confirm click parses the text to an
 * int and calls joinTeam, and the outcome arrives later in onReciveMsg as an Integer code that
 * picks a toast; on success the team home scene is opened.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.sdk.InputType;

public class MDAddTeam extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction,
        HFEditWidget.HFOnTextChangedInterface {

    private HFButtonWidget btnSure;
    private HFEditWidget editWidget;

    public MDAddTeam(HMIModuleFragment handler) {
        super(handler);
    }

    @Override
    public String getLayFileName() {
        return "AddTeam.lay";
    }
    
    /**
     * The ordinals serve as widget ids in onBindCtrl, and toEnum maps a clicked id back, so the
     * constant names must match the widget names in the layout.
     */
    enum Widgets {  
        btnReturn,     
        btnSure;

        /**
         * An id outside 0..values().length-1 throws ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int ordinal) {
            return values()[ordinal];
        }
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Widgets[] list = Widgets.values();
        for (Widgets widget : list) {
            layer.bindWidgetListener(widget.name(), widget.ordinal(), this);
        }

        // Only the layer named ModeLayer holds the confirm button and the input box; other layers
        // just get click listeners bound.
        if (layer.getName().equals("ModeLayer")) {
            btnSure = layer.getButton("btnSure");
            // Starts disabled and is enabled by onTextChanged once text is entered.
            btnSure.setEnabled(false);
            editWidget = layer.getEdit("edtInputBox");
            editWidget.setOnTextChangedListener(this);
            EditText et = (EditText) editWidget.getObject();
            et.setBackgroundDrawable(null);
            et.setInputType(4198163);
            et.setImeActionLabel("加入", 0);
            // Eight characters keep the parse below int overflow: even "99999999" is far under
            // 2147483647.
            et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8)}); 
            et.setImeOptions(268435462);
            InputType.setBtnEnabled(et,
                    "com.belbetra.navi.ime.EnabledArrow",false);  
        }
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);     
        CldModeUtils.showSystemIM(getContext(), editWidget, false);
    }
    

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        Widgets widgetId = Widgets.toEnum(id);   
        switch (widgetId) {
        case btnReturn:
            mModuleMgr.returnModule(); 
            break;
        case btnSure:
            String psw= getEdit("edtInputBox").getText().toString();
            int pswInt;
            try {
                // Non-numeric text goes to the error toast and joinTeam is not called. Leading
                // zeros are lost, so "0042" is sent as 42.
                pswInt = Integer.parseInt(psw);
            }catch (NumberFormatException ignore) {
                CldToast.showToast(getContext(),"口令错误");
                break;
            }
            CldKTUtils.getInstance().joinTeam(pswInt);
            break;                   
        default:
            break;
        }
    }

    @Override
    public void onTextChanged(HFEditWidget widget, Editable arg1) {
        String s = widget.getText().toString();
        // The enabled state changes only on a transition between empty and non-empty, so typing
        // more characters makes no repeated calls.
        if(TextUtils.isEmpty(s) && btnSure.getEnabled()){
            btnSure.setEnabled(false);
        }else if (!TextUtils.isEmpty(s) && !btnSure.getEnabled()){
            btnSure.setEnabled(true);
        }
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }
    
    @Override
    public void onReciveMsg(int iMsgId, Object obj) {
        // A missing or non-Integer result is shown as a general join failure.
        if(iMsgId == CldKTUtils.KTMsgID.MSG_ID_KT_JOIN_TEAM){
            if(!(obj instanceof Integer)){
                CldToast.showToast(getContext(), "加入车队失败");
                return;
            }
            int ret = (Integer)obj;
           
            // Code 0 shows the success toast and opens CldModeTeamHome. Codes 1014, 1020 and 1027
            // each get their own toast, and any other code gets the general failure toast.
            switch (ret) {

            case 0:
                SomeArgs args = new SomeArgs();
                args.argi1 = 100;
                CldToast.showToast(getContext(), "加入成功", 17);
                HFModesManager.createMode(CldModeTeamHome.class);
                break;
            case 1014:                
                CldToast.showToast(getContext(), "你已加入该车队");
                break;
            case 1020:
                CldToast.showToast(getContext(), "车队不存在");          
                break;
            case 1027:
                CldToast.showToast(getContext(), "车队已失效");
                break;
            default:
                CldToast.showToast(getContext(), "加入车队失败");
                break;
            }
        }
    }

}
