/*
 * Lets the user change route preferences (avoid busy roads, and a road type of 1, 2 or 16) and
 * replans the current route when they change. Toggles are written straight into CldRoutePreUtil,
 * and the values read on activation are kept as the originals. On confirm the route is
 * recalculated with the edited values, the originals are put back at once, and the edits are only
 * written again when the planner reports success. Cancel, an unchanged confirm and a failed plan
 * all leave the original preferences in place and return to the previous module.
 */
package com.belbetra.cc.scene.route;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;

import java.util.ArrayList;

public class MDHobbySetting extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {

    /**
     * True only when the phone has a network and the route plan net mode is non-zero. Otherwise
     * the avoid-busy row is disabled and its tap is ignored.
     */
    private boolean isNeedAvoidBusy = false;

    private HFExpandableListWidget mHobbySettingList = null;

    /**
     * Snapshot taken on every activation and used to undo edits on cancel, after a failed plan and
     * while a replan is running.
     */
    private boolean bOriIsAvoidBusy;
    private int lOriSelectRoadType;
    /**
     * Set by rePlanRoute and written back to the preferences when planning succeeds.
     */
    private int lCurSelectRoadType;
    private boolean bCurIsAvoidBusy;
    /**
     * Read from the activation params and compared with eNavi to decide on the screen wake/silent
     * messages and the last calRoute argument.
     */
    private CldModeHome.NaviMode naviType;

    /**
     * Each constant's ordinal is its widget ID, bound in onBindCtrl, and toEnum maps IDs back. An
     * ID outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnReturn, btnDetermine, btnOnekeyBack, imgOnekeyBack;
        public static Widgets toEnum(int ordinal) {
            return values()[ordinal];
        }
    }

    /**
     * The list group order; MaxNum is a count, not a row. Positions must line up with
     * ListSwitchWidgets, because the adapter uses the same index to find the checkbox.
     */
    enum ListGroupLayers {
        AvoidLayer, ExpresswayLayer, LittleLayer, MaxNum;
        public static ListGroupLayers toEnum(int ordinal) {
            return values()[ordinal];
        }
    }

    enum ListSwitchWidgets {
        cbSwitch, cbCheck, cbCheck1, MaxNum;
        public static ListSwitchWidgets toEnum(int ordinal) {
            return values()[ordinal];
        }
    }

    public MDHobbySetting(HMIModuleFragment fragment) {
        super(fragment);
        setModuleWithMask(true);
        setTopModule(true);
    }

    @Override
    public void onSetChildLayerAttr(String tag, HMILayerAttr attr) {
        super.onSetChildLayerAttr(tag, attr);
        if (tag.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public String getLayFileName() {
        return "HobbySetting.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int firstActive) {
        super.onActive(firstActive);
        // The caller's params and the network check are only read on activation code 1. The
        // original preferences are re-read on every activation.
        if (firstActive == 1) {
            SomeArgs mySomeArgs = (SomeArgs) getParams();
            if (mySomeArgs != null) {
                naviType = (CldModeHome.NaviMode) mySomeArgs.arg1;
            }
            isNeedAvoidBusy = CldPhoneNet.isNetConnected();
            if (isNeedAvoidBusy) {
                isNeedAvoidBusy = CldRoute.getRoutePlanNetMode() != 0;
            }
        }

        lOriSelectRoadType = CldRoutePreUtil.getPreference();
        bOriIsAvoidBusy = CldRoutePreUtil.getAvoidBusy();

        refreshHobbySettingList();
        UsePopupWindowManager.hidePopupWindow();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            // All four widgets are bound with their ordinal as ID, so onClick can switch on
            // Widgets.toEnum(widget.getId()).
            for (Widgets widgetIdx : Widgets.values()) {
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
            }

            mHobbySettingList = layer.getList("lstListBox");
            mHobbySettingList.setAdapter(new HobbySettingListAdapter());
            mHobbySettingList.setOnGroupClickListener(this);
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(),
                        Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }

            layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);

        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        CldRoutePreUtil.getPreference();
        CldRoutePreUtil.getAvoidBusy();
        Widgets widgetEnum = Widgets.toEnum(widget.getId());
        switch (widgetEnum) {
            case btnReturn:
                // Return discards the edits by writing the snapshot back before leaving, with no
                // replan.
                CldRoutePreUtil.setPreference(lOriSelectRoadType);
                CldRoutePreUtil.isAvoidBusy(bOriIsAvoidBusy);
                mModuleMgr.returnModule();
                break;

            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
                break;
            case btnDetermine:
                rePlanRoute();
                break;
            default:
                break;
        }
    }

    /**
     * Back is handled like the confirm button, and returning true consumes the key.
     */
    @Override
    public boolean onKeyBack() {
        rePlanRoute();
        return true;
    }

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget layer, int groupPos) {

        // The current values come from the preferences, which hold any toggles made earlier on
        // this screen.
        int lCurSelectRoadType = CldRoutePreUtil.getPreference();
        boolean bCurIsAvoidBusy = CldRoutePreUtil.getAvoidBusy();
        ListGroupLayers urrLayerItem = ListGroupLayers.toEnum(groupPos);
        switch (urrLayerItem) {
            case AvoidLayer:
                if (isNeedAvoidBusy) {
                    if (!bCurIsAvoidBusy) {
                        bCurIsAvoidBusy = true;
                    } else {
                        bCurIsAvoidBusy = false;
                    }
                    CldRoutePreUtil.isAvoidBusy(bCurIsAvoidBusy);
                    refreshHobbySettingList();
                }
                break;
            // The expressway and little-road rows share one preference value, so they exclude each
            // other: with the value at 2, tapping LittleLayer sets 16, which also clears the
            // expressway box. Tapping the checked row again sets 1.
            case ExpresswayLayer:
                if (lCurSelectRoadType == 2) {
                    lCurSelectRoadType = 1;
                } else {
                    lCurSelectRoadType = 2;
                }
                CldRoutePreUtil.setPreference(lCurSelectRoadType);
                refreshHobbySettingList();
                break;
            case LittleLayer:
                if (lCurSelectRoadType == 16) {
                    lCurSelectRoadType = 1;
                } else {
                    lCurSelectRoadType = 16;
                }
                CldRoutePreUtil.setPreference(lCurSelectRoadType);
                refreshHobbySettingList();
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing before the list is bound in onBindCtrl. Otherwise the adapter redraws its rows
     * from the current preferences.
     */
    public void refreshHobbySettingList() {
        if (mHobbySettingList != null) {
            mHobbySettingList.notifyDataChanged();
        }
    }

    @Override
    public void onReciveMsg(int enumMsgID, Object msgObj) {
        super.onReciveMsg(enumMsgID, msgObj);
        dealRouteMsg(enumMsgID, msgObj);
    }

    protected void dealRouteMsg(int enumMsgID, Object msgObj) {
        // On success the edited values, saved in the fields by rePlanRoute, become the stored
        // preferences. In navigation mode a screen-silent message is also sent.
        if (enumMsgID == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "\u8def\u5f84\u89c4\u5212\u6210\u529f");
            CldRoutePreUtil.setPreference(lCurSelectRoadType);
            CldRoutePreUtil.isAvoidBusy(bCurIsAvoidBusy);
            mModuleMgr.returnModule();
            if (naviType == CldModeHome.NaviMode.eNavi) {
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null);
            }
        } else if (enumMsgID == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(getContext(), msgObj);
            CldToast.showToast(getContext(), "\u8def\u5f84\u89c4\u5212\u5931\u8d25");
            CldRoutePreUtil.isAvoidBusy(bOriIsAvoidBusy);
            CldRoutePreUtil.setPreference(lOriSelectRoadType);
            mModuleMgr.returnModule();
        } else if (enumMsgID == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
            // The progress toast's cancel action cancels the running route plan.
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                    new SyncToast.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            CldRoute.cancelRoutePlan();
                        }
                    });
        } else if (enumMsgID == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL_NO_NET_OFFMAP) {
            mModuleMgr.returnModule();
        }
    }

    private void rePlanRoute() {
        // The edited values are kept in fields here, because the preferences are reset to the
        // originals below while the plan runs.
        lCurSelectRoadType = CldRoutePreUtil.getPreference();
        bCurIsAvoidBusy = CldRoutePreUtil.getAvoidBusy();

        // With nothing changed no plan is made. Navigation mode gets a screen-wakeup message, then
        // the module returns.
        if (lCurSelectRoadType == lOriSelectRoadType && bCurIsAvoidBusy == bOriIsAvoidBusy) {
            if (naviType == CldModeHome.NaviMode.eNavi) {
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
            }
            mModuleMgr.returnModule();
        } else {
            ArrayList<HMIRPPosition> passList = CldRoute.getAllUnPass();
            // The second unpassed point, if there is one, gets pass type 18701 before planning.
            if (passList.size() > 1) {
                passList.get(1).setPassType(18701);
            }
            // calRoute reads the edited preference here, so the originals can only be written back
            // after this call.
            CldDriveRouteUtil.calRoute(CldRoute.getStart(), CldRoute.getDestination(), passList,
                    CldRoute.getAllAvoid(), CldRoutePreUtil.getPreference(),
                    3, true, naviType == CldModeHome.NaviMode.eNavi ? true : false);
            // The stored preferences show the originals until a success message writes the edited
            // values.
            CldRoutePreUtil.setPreference(lOriSelectRoadType);
            CldRoutePreUtil.isAvoidBusy(bOriIsAvoidBusy);
            CldRoutePreUtil.isNeedRefresh(true);
        }
    }

    /**
     * Builds each group row from the live preferences rather than from stored fields, so every
     * notifyDataChanged shows the latest toggles.
     */
    private class HobbySettingListAdapter extends HMIExpandableListAdapter {

        @Override
        public View getGroupData(int groupPos, View view) {

            HMILayer layer = (HMILayer) view;
            int lCurSelectRoadType = CldRoutePreUtil.getPreference();
            boolean bCurIsAvoidBusy = CldRoutePreUtil.getAvoidBusy();
            ListSwitchWidgets listSwitchWidget = ListSwitchWidgets.toEnum(groupPos);
            if (listSwitchWidget != null) {
                HFCheckBoxWidget cbCheck = layer.getCheckBox(listSwitchWidget.name());
                // Row 0 is the avoid-busy switch, enabled only when isNeedAvoidBusy is true. Rows
                // 1 and 2 are checked when the road type is 2 or 16.
                if (groupPos == ListSwitchWidgets.cbSwitch.ordinal()) {
                    cbCheck.setChecked(bCurIsAvoidBusy);
                    cbCheck.setEnabled(isNeedAvoidBusy);
                    HFLabelWidget label = layer.getLabel("lblSetting");
                    if (label != null) {
                        label.setEnabled(isNeedAvoidBusy);
                    }
                } else if (groupPos == ListSwitchWidgets.cbCheck.ordinal()) {
                    cbCheck.setChecked(lCurSelectRoadType == 2 ? true : false);
                } else if (groupPos == ListSwitchWidgets.cbCheck1.ordinal()) {
                    cbCheck.setChecked(lCurSelectRoadType == 16 ? true
                            : false);
                }
            }

            return view;
        }

        @Override
        public int getGroupCount() {
            // MaxNum's ordinal is 3, one row per real ListGroupLayers entry.
            return ListGroupLayers.MaxNum.ordinal();
        }
    }

}
