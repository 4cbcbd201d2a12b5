/*
 * Shows a pop-up dialog for a destination received through WeChat, fills its labels from the last
 * received position item and announces it by voice. On activation it copies the current position
 * list, starts a one-second countdown timer that updates a save-to-history button and closes the
 * dialog when the count runs out, and fills the visible layer. A touch anywhere on a bound layer
 * stops the countdown. The start buttons launch navigation to the last item, and the
 * route-planning messages that follow close the dialog and either leave the mode or report the
 * failure.
 */
package com.belbetra.cc.scene.mine.wechat;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseSceneDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.wechat.CldWeChatPosItem;
import com.belbetra.cc.wechat.CldWeChatPosition;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.favorites.CldCloudDestination;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.packages.HPAppEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信提示
 */
public class MDWeChatToast extends BaseSceneDialog {
    public final static String STR_MODULE_NAME = "MessageToast";

    /**
     * Scene notification sent to the fragment right after navigation is started from this dialog.
     */
    public final static int NTF_ID_CANCEL_CONTINUE_ROUTE = CldMsgId.getAutoMsgID();
    private final static int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();
    /**
     * Snapshot of the received positions, refilled on each activation and cleared on deactivation;
     * the last element is the one displayed and navigated to.
     */
    List<CldWeChatPosItem> listWeChatPos = new ArrayList<CldWeChatPosItem>();
    /**
     * Starting value of the countdown, in timer ticks; with a one-second interval the dialog stays
     * about 16 seconds, since ticks run from 15 down to 0 inclusive.
     */
    private final static int COUNT_DOWN_START = 15;

    private final static int COUNT_DOWN_INTERVAL = 1;

    /**
     * Remaining count shown on the history button; reset to the start value on every activation.
     */
    protected int mCurCount = COUNT_DOWN_START;
    private ModuleLayers layerType = ModuleLayers.KFriendDestination;
    /**
     * Holds whichever history button the timer last updated, so a touch can strip the count from
     * its text.
     */
    private HFButtonWidget mStartNaviBtn = null;

    /**
     * Indexed by ModuleLayers ordinal, so it has one slot per real layer (3) and is filled in
     * onBindCtrl.
     */
    HFLayerWidget[] mModuleLayers = new HFLayerWidget[ModuleLayers.Max.ordinal()];
    /**
     * Indexed by ModuleLabel ordinal (6 slots); the first two come from the tip layer and the
     * other four from the first destination layer.
     */
    HFLabelWidget[] mModuleLabel = new HFLabelWidget[ModuleLabel.Max.ordinal()];


    /**
     * Widget ids are the ordinals, so the id given to bindWidgetListener and the id read back in
     * onClick match through toEnum.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnCheck,
        btnLater,
        btnStart,
        btnHistory,
        btnStart1,
        btnHistory1,
        Max;

        public int id() {
            return ordinal();
        }

        public static MoudleBtnWidgets toEnum(int val) {
            // Returns null for none, for Max and for any value outside the range, so unknown
            // widget ids are ignored by onClick.
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }
    }


    enum ModuleLabel {
        lblNumber,
        lblMessageNumber,
        lblMessage1,
        lblDestination,
        lblDetails,
        lblKcode,
        Max
    }

    enum ModuleLayers {
        KFriendTip,
        KFriendDestination,
        KFriendDestination1,
        Max
    }

    public MDWeChatToast(HMIModuleFragment moduleFragment) {
        super(moduleFragment, null, null, null);
    }

    @Override
    public void onInitDlg(HMILayer hmiLayer) {

    }

    @Override
    public void onClickDlg(HFBaseWidget hfBaseWidget) {

    }

    @Override
    public void onActive(int vtype) {
        // Only activation type 1 refreshes the list, restarts the countdown and plays the voice;
        // other types do nothing, not even the super call.
        if (vtype == 1) {
            super.onActive(vtype);
            listWeChatPos.clear();
            List<CldWeChatPosItem> promtylist = CldWeChatPosition.getIns().getWeChatPosItemList();
            if (listWeChatPos != null) {
                listWeChatPos.addAll(promtylist);
            }
            // Clears the cloud destination sync flag before showing the new destination.
            CldCloudDestination.getInstance().resetSynchFlag();
            mCurCount = COUNT_DOWN_START;
            // Removes any earlier countdown with the same id first, so reactivation restarts from
            // 15 instead of running two timers.
            CldTimer.remove(TIMER_ID_COUNT_DOWN);
            CldTimer.register(TIMER_ID_COUNT_DOWN, COUNT_DOWN_INTERVAL * 1000, 0, new CldTimer.IOnTimeListener() {
                public void onTime() {
                    // Only the history button on the currently chosen layer gets the countdown
                    // text; updateLayerInfo sets the layer to KFriendDestination, so btnHistory is
                    // the one normally updated.
                    if (ModuleLayers.KFriendDestination == layerType) {
                        HFButtonWidget saveHistoryBtn = (HFButtonWidget) findWidgetByName(MoudleBtnWidgets.btnHistory.name());
                        if (saveHistoryBtn != null) {
                            String text = String.format("存入历史目的地(%d)", mCurCount);
                            saveHistoryBtn.setText(text);
                            mStartNaviBtn = saveHistoryBtn;
                        }
                    }
                    if (ModuleLayers.KFriendDestination1 == layerType) {
                        HFButtonWidget saveHistoryBtn = (HFButtonWidget) findWidgetByName(MoudleBtnWidgets.btnHistory1.name());
                        if (saveHistoryBtn != null) {
                            String text = String.format("存入历史目的地(%d)", mCurCount);
                            saveHistoryBtn.setText(text);
                            mStartNaviBtn = saveHistoryBtn;
                        }
                    }
                    // Checked before the decrement, so the tick that shows 0 is the one that
                    // dismisses; for example 15 shows "(15)" and becomes 14, and after sixteen
                    // ticks 0 is shown and the dialog closes.
                    if (mCurCount <= 0) {
                        dismiss();
                    }
                    mCurCount--;
                    updateModule();
                }
            });
            // Fills the labels before the voice prompt; if the list is empty the labels and layer
            // visibility are left unchanged.
            updateLayerInfo();
            playCloudVoice(listWeChatPos);
        }
    }

    /**
     * Ignores the list argument and always speaks the same fixed prompt.
     */
    public static void playCloudVoice(List<CldWeChatPosItem> list) {
        String voice = "您收到一个目的地,请注意查看";
        if(!TextUtils.isEmpty(voice)) {
            char[] ch = voice.toCharArray();
            // keep CJK ideographs and ASCII, replace everything else with spaces
            for(int i = 0 ; i < ch.length ; i++) {
                // A character survives only if it is a CJK ideograph in 0x4e00 to 0x9fa5 or an
                // ASCII code from 1 to 0x7f; a NUL char is also turned into a space.
                if ((ch[i] < 0x4e00 || ch[i] > 0x9fa5) && (ch[i] <= 0x00 || ch[i] >= 0x80)) {
                    ch[i] = ' ';
                }
            }
            voice = String.valueOf(ch);
            CldModeUtils.PlayVoice(new String[]{voice}, 1, -1);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        listWeChatPos.clear();
    }

    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        if (hfBaseWidget != null) {
            // Widget ids that toEnum does not know, including none, are ignored, and the countdown
            // keeps running for them.
            MDWeChatToast.MoudleBtnWidgets widget = MDWeChatToast.MoudleBtnWidgets.toEnum(hfBaseWidget.getId());
            if (widget != null) {
                // Any known button stops the countdown, so the dialog cannot close itself while
                // navigation is being started.
                CldTimer.remove(TIMER_ID_COUNT_DOWN);
                switch (widget) {
                    case btnCheck:
                        dismiss();
                        break;
                    case btnLater:
                        dismiss();
                        break;
                    case btnStart:
                    case btnStart1:
                        if (listWeChatPos != null && listWeChatPos.size() > 0) {
                            // Uses the newest received position, the same one shown in the labels.
                            CldWeChatPosItem item = listWeChatPos.get(listWeChatPos.size() - 1);
                            if (item != null) {
                                boolean isSinglePlan = true;
                                CldCallNaviUtil.startNaviGuide(item.getPoint(), item.getName(), 1, isSinglePlan);
                                // The dialog is not dismissed here; it closes when onReciveMsg
                                // gets the route plan success or failure message.
                                mFragment.notifySceneChanged(NTF_ID_CANCEL_CONTINUE_ROUTE, null);
                            }
                        }
                        break;
                    case btnHistory:
                    case btnHistory1:
                        dismiss();
                        break;
                    default:
                        break;
                }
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


    /**
     * Stops the countdown and drops the number from the history button text, leaving the dialog
     * open until a button is pressed.
     */
    public void onTouched() {
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        if (mStartNaviBtn != null) {
            mStartNaviBtn.setText("存入历史目的地");
        }
    }

    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer != null) {
            // Returning false leaves the touch unconsumed, so widgets in the layer still receive
            // the event after the countdown is stopped.
            hmiLayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    onTouched();
                    return false;
                }
            });
            // Each layer is matched by name to a ModuleLayers constant and stores its widgets in
            // the matching array slots; the second destination layer binds buttons but no labels.
            if (hmiLayer.getName().equals(MDWeChatToast.ModuleLayers.KFriendTip.name())) {
                mModuleLayers[MDWeChatToast.ModuleLayers.KFriendTip.ordinal()] = hmiLayer;

                hmiLayer.bindWidgetListener(MDWeChatToast.MoudleBtnWidgets.btnCheck.name(), MDWeChatToast.MoudleBtnWidgets.btnCheck.id(), this);
                hmiLayer.bindWidgetListener(MDWeChatToast.MoudleBtnWidgets.btnLater.name(), MDWeChatToast.MoudleBtnWidgets.btnLater.id(), this);

                mModuleLabel[MDWeChatToast.ModuleLabel.lblNumber.ordinal()] = hmiLayer.getLabel(MDWeChatToast.ModuleLabel.lblNumber.name());
                mModuleLabel[MDWeChatToast.ModuleLabel.lblMessageNumber.ordinal()] = hmiLayer.getLabel(MDWeChatToast.ModuleLabel.lblMessageNumber.name());
            } else if (hmiLayer.getName().equals(MDWeChatToast.ModuleLayers.KFriendDestination.name())) {
                mModuleLayers[MDWeChatToast.ModuleLayers.KFriendDestination.ordinal()] = hmiLayer;

                hmiLayer.bindWidgetListener(MDWeChatToast.MoudleBtnWidgets.btnStart.name(), MDWeChatToast.MoudleBtnWidgets.btnStart.id(), this);
                hmiLayer.bindWidgetListener(MDWeChatToast.MoudleBtnWidgets.btnHistory.name(), MDWeChatToast.MoudleBtnWidgets.btnHistory.id(), this);
                mModuleLabel[MDWeChatToast.ModuleLabel.lblMessage1.ordinal()] = hmiLayer.getLabel(MDWeChatToast.ModuleLabel.lblMessage1.name());
                mModuleLabel[MDWeChatToast.ModuleLabel.lblDestination.ordinal()] = hmiLayer.getLabel(MDWeChatToast.ModuleLabel.lblDestination.name());
                mModuleLabel[MDWeChatToast.ModuleLabel.lblDetails.ordinal()] = hmiLayer.getLabel(MDWeChatToast.ModuleLabel.lblDetails.name());
                mModuleLabel[MDWeChatToast.ModuleLabel.lblKcode.ordinal()] = hmiLayer.getLabel(MDWeChatToast.ModuleLabel.lblKcode.name());

            } else if (hmiLayer.getName().equals(MDWeChatToast.ModuleLayers.KFriendDestination1.name())) {
                mModuleLayers[MDWeChatToast.ModuleLayers.KFriendDestination1.ordinal()] = hmiLayer;

                hmiLayer.bindWidgetListener(MDWeChatToast.MoudleBtnWidgets.btnStart1.name(), MDWeChatToast.MoudleBtnWidgets.btnStart1.id(), this);
                hmiLayer.bindWidgetListener(MDWeChatToast.MoudleBtnWidgets.btnHistory1.name(), MDWeChatToast.MoudleBtnWidgets.btnHistory1.id(), this);
            }
        }
    }

    @Override
    public void onReciveMsg(int nMsgId, Object objParam) {
        switch (nMsgId) {
            case CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_START: {
                // Shows a progress toast while the route is planned; cancelling it cancels the
                // route plan.
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                        new SyncToast.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                CldRoute.cancelRoutePlan();
                            }
                        });
            }
            break;
            case CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
            case CldModeUtils.CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS: {
                SyncToast.dismiss();
                dismiss();
                // After a successful plan or go-back route the dialog and its mode are closed and
                // a home mode check is requested.
                HFModesManager.exitMode();
                HFModesManager.sendMessage(null, CldUiMessageID.MSG_ID_HOME_CHECK_MODE_REQ, null, null);
                break;
            }
            case CldModeUtils.CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL: {
                SyncToast.dismiss();
                dismiss();
                // The message parameter is handed on so the failure toast can reflect the failure
                // reason.
                CldDriveRouteUtil.toastPlanFailure(mContext, objParam);
                break;
            }
        }
    }

    void updateLayerInfo() {
        ModuleLayers[] moduleLayers = ModuleLayers.values();
        // With no received positions nothing is changed, including the layer choice.
        if (listWeChatPos == null || listWeChatPos.size() <= 0) {
            return;
        }
        // Always picks the first destination layer, so the later loop shows it and hides the tip
        // and second destination layers.
        layerType = ModuleLayers.KFriendDestination;
        for (ModuleLayers it : moduleLayers) {
            if (it == ModuleLayers.Max) {
                break;
            }
            HFLayerWidget curLayer = mModuleLayers[it.ordinal()];
            if (curLayer != null) {
                if (it == layerType) {
                    curLayer.setVisible(true);
                } else {
                    curLayer.setVisible(false);
                }
            }
        }
        // The counts are fixed at 1 because only the newest item is shown.
        String strTmp = String.format("%d条", 1);
        mModuleLabel[ModuleLabel.lblNumber.ordinal()].setText(strTmp);
        strTmp = String.format("收到%d条信息。", 1);
        mModuleLabel[ModuleLabel.lblMessageNumber.ordinal()].setText(strTmp);

        CldWeChatPosItem item = listWeChatPos.get(listWeChatPos.size()-1);
        if(item != null){
            strTmp = String.format("收到来自微信的目的地");
            if (strTmp != null) {
                mModuleLabel[ModuleLabel.lblMessage1.ordinal()].setText(strTmp);
            }
            strTmp = String.format("%s", item.getName());
            if (strTmp != null) {
                mModuleLabel[ModuleLabel.lblDestination.ordinal()].setText(strTmp);
            }

            strTmp = String.format("%s", item.getAddr());
            if (strTmp != null) {
                mModuleLabel[ModuleLabel.lblDetails.ordinal()].setText(strTmp);
            }
            // The Kcode label shows the item's point converted with the system environment into a
            // spaced K-code string.
            String Kcode =  CldCoordinateConvert.cld2KcodeWithSpace(HPAppEnv.getSysEnv(), item.getPoint());
            strTmp = String.format("K码:%s", Kcode);
            if (strTmp != null) {
                mModuleLabel[ModuleLabel.lblKcode.ordinal()].setText(strTmp);
            }
        }
    }

}
