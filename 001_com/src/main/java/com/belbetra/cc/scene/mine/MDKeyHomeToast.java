/*
 * Shows a centered, masked dialog for one-key-home calling that keeps one child layer visible and
 * hides the others. onBindCtrl runs for each loaded layer and uses flag to pick that layer and
 * wire its buttons. flag starts in bind-phone mode and becomes Bluetooth-call mode when CldConfig
 * reports isNeedOkh. The wired buttons lead to onClick, which dials the call-center number through
 * an Android CALL intent, asks FeigeTnc to place a call, or returns from the module. MDMask is
 * hidden while this dialog is active and shown again when it goes inactive.
 */
package com.belbetra.cc.scene.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.tnc.FeigeTnc;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.ols.api.CldKConfigAPI;

public class MDKeyHomeToast extends BaseCommonDialog implements HFBaseWidget.HFOnWidgetClickInterface,
        HMIMaskBG.IClickMaskInterface {


    /**
     * Ids come from CldMsgId.getAutoMsgID. The first four are the modes compared against flag, and
     * MSG_ID_DISMISS is matched in onReciveMsg to close the dialog.
     */
    public final static int MSG_ID_BIND_PHONE = CldMsgId.getAutoMsgID();//(人工)电话绑定
    public final static int MSG_ID_CALL_PHONE = CldMsgId.getAutoMsgID();//(人工)没绑定的时候一键回家
    public final static int MSG_ID_BLUETOOTH_PHONE = CldMsgId.getAutoMsgID();//蓝牙电话推送
    public final static int MSG_ID_BLUETOOTH_CALL = CldMsgId.getAutoMsgID();//蓝牙电话呼叫
    public static final int MSG_ID_DISMISS = CldMsgId.getAutoMsgID();

    private String STR_MODULE_NAME = "KeyHomeToast";

    /**
     * Must hold one of the four mode ids, or onBindCtrl matches no branch and leaves every layer
     * as loaded.
     */
    private int flag = MSG_ID_BIND_PHONE;
    /**
     * onBindCtrl overwrites this with the server-configured value before it binds any click
     * listener, and onClick dials whatever it holds at that point.
     */
    String strCallCenterNum = "4000000000";//人工电话

    /**
     * Stays null until the Bind layer is bound, which is why onActive checks it first.
     */
    private HFLabelWidget labelWidget;

    public MDKeyHomeToast(HMIModuleFragment baseFragment) {
        super(baseFragment);
        labelWidget = null;
        setTopModule(true);
        setModuleWithMask(true);
    }


    //设置模块属性
    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        attr.setLayoutGravity(Gravity.CENTER);
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnSure,//,确定
        btnCancel,//,取消
        btnCall,
        btnCancel1,//,取消
        btnCall1,
        btnBluetooth,
        Max;

        /**
         * Accepts only ids strictly between none and Max, so 0 and 7 give null; for example, 3
         * maps to btnCall. The ids are the ordinals passed through id() when listeners are bound.
         */
        public static MoudleBtnWidgets toEnum(int val) {
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }

        public int id() {
            return ordinal();
        }
    }


    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        if (null == clickedWidget) {
            return;
        }
        int ctrlId = clickedWidget.getId();
        MoudleBtnWidgets widgets = MoudleBtnWidgets.toEnum(ctrlId);
        if (null == widgets) {
            return;
        }
        switch (widgets) {
            case btnCall:
            case btnCall1:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                // Dials the raw configured value, while the labels show the formatted form from
                // getCallCenterNumShowEffect.
                intent.setData(Uri.parse("tel:" + strCallCenterNum));
                mContext.startActivity(intent);
                break;
            case btnCancel:
            case btnCancel1:
            case btnSure:
                mModuleMgr.returnModule();
                break;
            case btnBluetooth:
                FeigeTnc.fgTncOnCall();
                break;
            default:
                break;
        }
    }


    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }


    @Override
    public void onActive(int frameId) {
        super.onActive(frameId);
        // Paired with the call in onInActive that shows MDMask again.
        mModuleMgr.setModuleVisible(MDMask.class, false);
        // Re-reads the mobile number on every activation, not only at binding.
        if (labelWidget != null) {
            //设置电话号码
            labelWidget.setText(CldCallNaviUtil.getPPtMobile());
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        mModuleMgr.setModuleVisible(MDMask.class, true);
    }


    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Checked on every layer bind; no code in this class switches flag back once it becomes
        // the Bluetooth-call mode.
        if (CldConfig.getIns().isNeedOkh()) {
            flag = MSG_ID_BLUETOOTH_CALL;
        }
        // 11: support phone number entry of the server config
        strCallCenterNum = CldKConfigAPI.getInstance().getSvrDomain(11);
        String num = CldCallNaviUtil.getCallCenterNumShowEffect(strCallCenterNum);
        // In each mode, ModeLayer stays visible with its imgMask hidden, the one layer for that
        // mode gets its buttons wired, and every other layer is hidden. For example, in bind-phone
        // mode only Bind shows, and only btnSure is clickable.
        if (flag == MSG_ID_BIND_PHONE) {
            if (layer.getName().equals("ModeLayer")) {
                layer.getImage("imgMask").setVisible(false);
            } else if (layer.getName().equals("Bind")) {
                layer.bindWidgetListener(MoudleBtnWidgets.btnSure.name(), MoudleBtnWidgets.btnSure.id(), this);
                labelWidget = layer.getLabel("lblNumber");
                HFLabelWidget lab = layer.getLabel("lblCall");
                lab.setText(num);
                if (labelWidget != null) {
                    //设置电话号码
                    labelWidget.setText(CldCallNaviUtil.getPPtMobile());
                }
            } else {
                layer.setVisible(false);
            }
        } else if (flag == MSG_ID_CALL_PHONE) {
            if (layer.getName().equals("ModeLayer")) {
                layer.getImage("imgMask").setVisible(false);
            } else if (layer.getName().equals("Call")) {
                layer.bindWidgetListener(MoudleBtnWidgets.btnCancel.name(), MoudleBtnWidgets.btnCancel.id(), this);
                layer.bindWidgetListener(MoudleBtnWidgets.btnCall.name(), MoudleBtnWidgets.btnCall.id(), this);
                HFLabelWidget lab = layer.getLabel("lblCall1");
                lab.setText(num);
            } else {
                layer.setVisible(false);
            }
        } else if (flag == MSG_ID_BLUETOOTH_PHONE) {
            if (layer.getName().equals("ModeLayer")) {
                layer.getImage("imgMask").setVisible(false);
            } else if (layer.getName().equals("Bluetooth")) {
                layer.bindWidgetListener(MoudleBtnWidgets.btnCancel1.name(), MoudleBtnWidgets.btnCancel1.id(), this);
                layer.bindWidgetListener(MoudleBtnWidgets.btnCall1.name(), MoudleBtnWidgets.btnCall1.id(), this);
            } else {
                layer.setVisible(false);
            }
        } else if (flag == MSG_ID_BLUETOOTH_CALL) {
            if (layer.getName().equals("ModeLayer")) {
                layer.getImage("imgMask").setVisible(false);
            } else if (layer.getName().equals("BluetoothCall")) {
                // The click on this button goes to FeigeTnc.fgTncOnCall rather than to a dial
                // intent.
                layer.bindWidgetListener(MoudleBtnWidgets.btnBluetooth.name(), MoudleBtnWidgets.btnBluetooth.id(), this);
            } else {
                layer.setVisible(false);
            }
        }
    }

    @Override
    public void onClickDlg(HFBaseWidget widget) {

    }

    @Override
    public void onInitDlg(HMILayer layer) {

    }


    @Override
    public void onClickMask(View clickedWidget) {
        // Tapping the mask closes the dialog the same way cancel does.
        mModuleMgr.returnModule();
    }

    @Override
    public void onReciveMsg(int msgId, Object param) {
        // Closes the dialog on the dismiss message, and still passes every message on to the base
        // class.
        if (msgId == MSG_ID_DISMISS) {
            mModuleMgr.returnModule();
        }
        super.onReciveMsg(msgId, param);
    }

}
