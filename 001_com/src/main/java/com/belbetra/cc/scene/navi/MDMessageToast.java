/*
 * Shows a dialog for destinations synced from the cloud. On activation it copies the pending list,
 * fills labels with the first destination's source, name, kcode and a district lookup, and runs a
 * countdown that starts guidance to that destination when it reaches zero. The timer, the button
 * clicks and any layer touch share mCurCount and mStartNaviBtn, and a click or touch removes the
 * timer so guidance then starts only by choice. The district lookup answers by posting
 * MSG_ID_GET_POI_INFO_SUCC or _FAIL, which onReciveMsg writes into the details label. Layers and
 * labels are cached in onBindCtrl and must be bound before updateLayerInfo runs.
 */
package com.belbetra.cc.scene.navi;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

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
import com.belbetra.cc.timer.CldTimer.IOnTimeListener;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos.PositionInfor;
import com.belbetra.nv.api.search.CldPositonInfos.PositionListener;
import com.belbetra.nv.api.search.CldPositonInfos.PositionType;
import com.belbetra.nv.favorites.CldCloudDestination;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.packages.HPAppEnv;
import hmi.packages.HPHistoryPositionAPI.HPHistoryPositionItem;

import java.util.ArrayList;
import java.util.List;

public class MDMessageToast extends BaseSceneDialog {
    public final static String STR_MODULE_NAME                  = "MessageToast";

    public final static int            MSG_ID_GET_POI_INFO_SUCC = CldMsgId.getAutoMsgID();
    public final static int            MSG_ID_GET_POI_INFO_FAIL = CldMsgId.getAutoMsgID();
    public static final int            NTF_ID_CANCEL_CONTINUE_ROUTE  = CldMsgId.getAutoMsgID();
    private static final int           TIMER_ID_COUNT_DOWN     = CldMsgId.getAutoMsgID();
    /**
     * Copy of the pending destinations taken in onActive. Only element 0 is navigated to or shown
     * in detail, while the size drives the count labels.
     */
    List<HPHistoryPositionItem> listSyncDest = new ArrayList<HPHistoryPositionItem>();

    private static final int           COUNT_DOWN_START        = 10;
    private static final int           COUNT_DOWN_INTERVAL     = 1;
    /**
     * Value shown on the start button. It is reset to COUNT_DOWN_START (10) on each activation and
     * lowered by COUNT_DOWN_INTERVAL (1) on every timer tick.
     */
    protected int                      mCurCount               = COUNT_DOWN_START;
    /**
     * Picks which destination layer's start button the timer relabels, and which layer
     * updateLayerInfo makes visible.
     */
    private ModuleLayers               layerType               = ModuleLayers.KFriendDestination;
    /**
     * Last start button the timer wrote a number onto. onTouched uses it to restore the plain
     * label, and it stays null until the first tick finds a button.
     */
    private HFButtonWidget             mStartNaviBtn           = null;

    public MDMessageToast(HMIModuleFragment mFragment) {
        super(mFragment, null, null, null);
    }

    @Override
    public void onInitDlg(HMILayer layer) {

    }

    @Override
    public void onClickDlg(HFBaseWidget widget) {

    }

    @Override
    public void onActive(int fromPage) {
        // Only fromPage 1 runs the setup. Any other value skips even super.onActive, leaving the
        // list and the timer as they were.
        if (fromPage == 1) {
            super.onActive(fromPage);
            listSyncDest.clear();
            List<HPHistoryPositionItem> promtylist = CldCloudDestination.getInstance().getSatisPromtyList();
            if (listSyncDest != null) {
                listSyncDest.addAll(promtylist);
            }
            CldCloudDestination.getInstance().resetSynchFlag();
            mCurCount = COUNT_DOWN_START;
            // 倒计时定时器
            CldTimer.remove(TIMER_ID_COUNT_DOWN);
            CldTimer.register(TIMER_ID_COUNT_DOWN, 1000, 0, new IOnTimeListener() {
                @Override
                public void onTime() {
                    // Each tick writes the current value before decrementing, so the button reads
                    // 10, 9, … 0 over eleven ticks, and the tick showing 0 is the one that starts
                    // guidance.
                    if (ModuleLayers.KFriendDestination == layerType) {
                        HFButtonWidget widget = (HFButtonWidget) MDMessageToast.this.findWidgetByName("btnStart");
                        if (widget != null) {
                            String strName = String.format("开始导航(%d)", mCurCount);
                            widget.setText(strName);
                            mStartNaviBtn = widget;
                        }
                    }
                    if (ModuleLayers.KFriendDestination1 == layerType) {
                        HFButtonWidget widget = (HFButtonWidget) MDMessageToast.this.findWidgetByName("btnStart1");
                        if (widget != null) {
                            String strName = String.format("开始导航(%d)", mCurCount);
                            widget.setText(strName);
                            mStartNaviBtn = widget;
                        }
                    }
                    // At zero the timer removes itself and navigates to the first destination the
                    // same way the start button does. With an empty list or a null first item it
                    // returns early, skipping the decrement and leaving the count at 0.
                    if (mCurCount <= 0) {
                        CldTimer.remove(TIMER_ID_COUNT_DOWN);
                        if ((listSyncDest == null) || (listSyncDest.size() <= 0)) {
                            return;
                        }
                        HPHistoryPositionItem dest = listSyncDest.get(0);
                        if (dest == null) {
                            return;
                        }
                        CldCallNaviUtil.startCallNaviGuide(dest, 1, true);
                        MDMessageToast.this.mFragment.notifySceneChanged(NTF_ID_CANCEL_CONTINUE_ROUTE, null);
                    }
                    // Still reached after guidance starts, so the count ends at -1 on that last
                    // tick before updateModule refreshes the module.
                    mCurCount -= COUNT_DOWN_INTERVAL;
                    updateModule();
                }
            });
            // Labels and the district lookup are filled only after the timer is registered, and
            // the voice prompt receives the same copied list.
            updateLayerInfo();
            CldCallNaviUtil.playCloudVoice(listSyncDest);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Emptying the list makes a later start click find no destination, so it returns without
        // navigating.
        listSyncDest.clear();
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget == null) {
            return;
        }
        // Widget ids are enum ordinals (see id()), so unknown ids, including none at 0, map to
        // null and are ignored.
        MoudleBtnWidgets eLan = MoudleBtnWidgets.toEnum(widget.getId());
        if (eLan == null) {
            return;
        }
        // 无论单击任何控件，都停定时定时器
        CldTimer.remove(TIMER_ID_COUNT_DOWN);

        switch (eLan) {
            case btnCheck:
                dismiss();
                break;
            case btnLater:
                dismiss();
                break;
            // Both start buttons share one action: guidance to element 0 with arguments 1 and
            // true, then NTF_ID_CANCEL_CONTINUE_ROUTE to the fragment. The dialog is not dismissed
            // here.
            case btnStart:
            case btnStart1:
                if ((listSyncDest == null) || (listSyncDest.size() <= 0)) {
                    return;
                }
                HPHistoryPositionItem dest = listSyncDest.get(0);
                if (dest == null) {
                    return;
                }
                CldCallNaviUtil.startCallNaviGuide(dest, 1, true);
                mFragment.notifySceneChanged(NTF_ID_CANCEL_CONTINUE_ROUTE, null);
                break;
            case btnHistory:
            case btnHistory1:
                dismiss();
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
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Called from every bound layer's touch listener. It stops the countdown and strips the number
     * from the last labelled start button, e.g. "开始导航(7)" becomes "开始导航".
     */
    public void onTouched() {
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        if (mStartNaviBtn != null) {
            String strName = String.format("开始导航");
            mStartNaviBtn.setText(strName);
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer != null) {
            layer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onTouched();
                    // Returning false leaves the event unconsumed, so the layer's normal touch
                    // handling still runs after the countdown stops.
                    return false;
                }
            });
            // Layers are matched by name against ModuleLayers and cached by ordinal. KFriendTip
            // also supplies the two count labels, KFriendDestination the four detail labels, and
            // KFriendDestination1 only its two buttons.
            if (layer.getName().equals(ModuleLayers.KFriendTip.name())) {// K友推送提示
                mModuleLayers[ModuleLayers.KFriendTip.ordinal()] = layer;
                layer.bindWidgetListener(MoudleBtnWidgets.btnCheck.name(), MoudleBtnWidgets.btnCheck.id(), this); // 查看信息
                layer.bindWidgetListener(MoudleBtnWidgets.btnLater.name(), MoudleBtnWidgets.btnLater.id(), this); // 稍候处理
                mModuleLabel[ModuleLabel.lblNumber.ordinal()] = layer.getLabel(ModuleLabel.lblNumber.name());
                mModuleLabel[ModuleLabel.lblMessageNumber.ordinal()] = layer.getLabel(ModuleLabel.lblMessageNumber.name());
            } else if (layer.getName().equals(ModuleLayers.KFriendDestination.name())) {// K友发送目的地
                mModuleLayers[ModuleLayers.KFriendDestination.ordinal()] = layer;
                layer.bindWidgetListener(MoudleBtnWidgets.btnStart.name(), MoudleBtnWidgets.btnStart.id(), this); // 开始导航
                layer.bindWidgetListener(MoudleBtnWidgets.btnHistory.name(), MoudleBtnWidgets.btnHistory.id(), this); // 历史记录
                mModuleLabel[ModuleLabel.lblMessage1.ordinal()] = layer.getLabel(ModuleLabel.lblMessage1.name());
                mModuleLabel[ModuleLabel.lblDestination.ordinal()] = layer.getLabel(ModuleLabel.lblDestination.name());
                mModuleLabel[ModuleLabel.lblDetails.ordinal()] = layer.getLabel(ModuleLabel.lblDetails.name());
                mModuleLabel[ModuleLabel.lblKcode.ordinal()] = layer.getLabel(ModuleLabel.lblKcode.name());
            } else if (layer.getName().equals(ModuleLayers.KFriendDestination1.name())) {// K友发送目的地
                mModuleLayers[ModuleLayers.KFriendDestination1.ordinal()] = layer;
                layer.bindWidgetListener(MoudleBtnWidgets.btnStart1.name(), MoudleBtnWidgets.btnStart1.id(), this); // 开始导航
                layer.bindWidgetListener(MoudleBtnWidgets.btnHistory1.name(), MoudleBtnWidgets.btnHistory1.id(), this); // 历史记录
            }
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object param) {
        String strTmp = null;
        if (msgId == MSG_ID_GET_POI_INFO_SUCC) {
            PositionInfor posInfo = (PositionInfor) param;
            // A success result with a district id of 0 or less shows the same failure text as
            // MSG_ID_GET_POI_INFO_FAIL. Otherwise the district name and road name are joined with
            // no separator.
            if (posInfo.getDistrictId() <= 0) {
                strTmp = String.format("%s", "获取数据失败");
            } else {
                strTmp = String.format("%s%s", posInfo.getDistrictName(), posInfo.getRoadName());
            }
            if (strTmp != null) {
                mModuleLabel[ModuleLabel.lblDetails.ordinal()].setText(strTmp);
            }
        } else if (msgId == MSG_ID_GET_POI_INFO_FAIL) {
            strTmp = String.format("%s", "获取数据失败");
            if (strTmp != null) {
                mModuleLabel[ModuleLabel.lblDetails.ordinal()].setText(strTmp);
            }
        } else {
            switch (msgId) {
                // Route-planning progress. Start shows a toast whose cancel aborts the plan.
                // Success and go-back success close the toast and the dialog, exit the current
                // mode and ask home mode to check the mode. Failure closes both and reports the
                // reason carried in param.
                case CLDMessageId.MSG_ID_ROUTE_PLAN_START:// 路径规划中
                    SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            CldRoute.cancelRoutePlan();
                        }
                    });
                    break;
                case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
                case CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS:// 规划成功
                    SyncToast.dismiss();
                    dismiss();
                    HFModesManager.exitMode();
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
                    break;
                case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:// 路径规划失败
                    SyncToast.dismiss();
                    dismiss();
                    CldDriveRouteUtil.toastPlanFailure(mContext, param);
                    break;
            }
        }
    }

    /**
     * Layer slots indexed by ordinal. Max only sizes mModuleLayers and stops the loop in
     * updateLayerInfo.
     */
    enum ModuleLayers {
        KFriendTip, KFriendDestination, KFriendDestination1,
        Max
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
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnCheck, btnLater, btnStart, btnHistory, btnStart1, btnHistory1, Max;

        @Override
        public int id() {
            // The id is the ordinal, e.g. btnStart gives 3, and toEnum reverses it.
            return 0 + ordinal();
        }

        public static MoudleBtnWidgets toEnum(int id) {
            // Accepts only ids strictly between none (0) and Max (7), so 1 to 6 map to buttons and
            // 0, 7 or any other value give null.
            return ((id > none.ordinal()) && (id < MoudleBtnWidgets.Max.ordinal())) ? values()[id] : null;
        }
    };

    /**
     * Filled in onBindCtrl. Slots for unbound layers stay null, which the visibility loop checks
     * for, while the label writes assume their slots were bound.
     */
    HFLayerWidget[] mModuleLayers = new HFLayerWidget[ModuleLayers.Max.ordinal()];
    HFLabelWidget[] mModuleLabel  = new HFLabelWidget[ModuleLabel.Max.ordinal()];

    /**
     * Returns early on an empty list, leaving earlier label text in place.
     */
    void updateLayerInfo() {
        ModuleLayers[] counts = ModuleLayers.values();
        if ((listSyncDest == null) || (listSyncDest.size() <= 0)) {
            return;
        }
        if (listSyncDest.size() > 1) {
            layerType = ModuleLayers.KFriendTip;
        } else {
            layerType = ModuleLayers.KFriendDestination;
        }
        layerType = ModuleLayers.KFriendDestination;
        // Walks the layers up to Max, showing the one equal to layerType and hiding every other
        // bound layer.
        for (ModuleLayers moduleLayer : counts) {
            if (moduleLayer == ModuleLayers.Max) {
                break;
            }
            HFLayerWidget layerWidget = mModuleLayers[moduleLayer.ordinal()];
            if (layerWidget != null) {
                if (moduleLayer == layerType) {
                    layerWidget.setVisible(true); // only one visible
                } else {
                    layerWidget.setVisible(false);
                }
            }
        }

        // e.g. three destinations give "3条" and "收到3条信息。".
        String strTmp = String.format("%d条", listSyncDest.size());
        mModuleLabel[ModuleLabel.lblNumber.ordinal()].setText(strTmp);
        strTmp = String.format("收到%d条信息。", listSyncDest.size());
        mModuleLabel[ModuleLabel.lblMessageNumber.ordinal()].setText(strTmp);

        HPHistoryPositionItem dest = listSyncDest.get(0);
        if (dest == null) {
            return;
        }
        // A non-empty source name is wrapped in parentheses for the source-type-3 message, and
        // null or empty becomes "".
        String strName = dest.getWsSourceName();
        if ((strName == null) || (TextUtils.isEmpty(strName))) {
            strName = "";
        } else {
            strName = String.format("(%s)", dest.getWsSourceName());
        }

        // More than one destination gives a count message. For a single one, source type 3
        // includes the source name, while 2 and any other value get fixed texts.
        if (listSyncDest.size() > 1) {
            strTmp = String.format("收到%d条我的云端目的地", listSyncDest.size());
        } else {
            if (dest.getSourceType() == 3) {
                strTmp = String.format("收到来自K友%s的目的地", strName);
            } else if (dest.getSourceType() == 2) {
                strTmp = String.format("收到来自一键通的目的地");
            } else {
                strTmp = String.format("收到来自我的云端的目的地");
            }
        }
        if (strTmp != null) {
            mModuleLabel[ModuleLabel.lblMessage1.ordinal()].setText(strTmp);
        }

        strTmp = String.format("%s", dest.getName());
        if (strTmp != null) {
            mModuleLabel[ModuleLabel.lblDestination.ordinal()].setText(strTmp);
        }

        // This placeholder stays until the district lookup posts its result message.
        strTmp = String.format("%s", "正在获取数据...");
        if (strTmp != null) {
            mModuleLabel[ModuleLabel.lblDetails.ordinal()].setText(strTmp);
        }
        // The callback does no UI work itself. It posts SUCC or FAIL with posInfo through
        // HFModesManager, and onReciveMsg then updates lblDetails. The three-argument callback is
        // left empty.
        CldPoiSearchUtil.getPoiInforByPoint(PositionType.POSITION_DISTRICT, dest.getPoint(), new PositionListener() {
            @Override
            public void onPositionCallBack(PositionInfor posInfo, boolean isOk) {
                if (!isOk) {
                    HFModesManager.sendMessage(null, MSG_ID_GET_POI_INFO_FAIL, posInfo, null);
                } else {
                    HFModesManager.sendMessage(null, MSG_ID_GET_POI_INFO_SUCC, posInfo, null);
                }
            }

            @Override
            public void onPositionCallBack(PositionInfor posInfo, boolean isOk, Object arg) {

            }
        }, 7, false);
        // The kcode comes from the same point plus the system environment and is shown with a
        // "K码:" prefix.
        String kcode = CldCoordinateConvert.cld2KcodeWithSpace(HPAppEnv.getSysEnv(), dest.getPoint());
        strTmp = String.format("K码:%s", kcode);
        if (strTmp != null) {
            mModuleLabel[ModuleLabel.lblKcode.ordinal()].setText(strTmp);
        }
    }
}
