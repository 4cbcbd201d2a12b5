/*
 * Handles route-planning messages for a module that shows no UI, and only while IvrOrderExecuter
 * reports its task as unfinished. During that window, onMsgInterceptor returns true for the six
 * route plan and go-back ids, and onReciveMsg reacts to the same ids. On start it shows a
 * cancellable toast. On success it marks the task finished, picks the first of several routes,
 * leaves the current mode and asks CldModeHome to check the mode. On failure it marks the task
 * finished and shows the failure toast. Once the task is finished, both methods ignore these ids,
 * so they no longer return true or show toasts for them.
 */
package com.belbetra.cc.scene.common;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIAutoModule;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerGroup;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldCrashReport;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.ivr.IvrOrderExecuter;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;

/**
 * 
 * @ClassName: MDVoiceOrder
 * @Description: Ivr划线模块
 *
 */
public class MDVoiceOrder extends HMIAutoModule implements HMILayerGroup.HMIMDMsgInterceptor {

    /**
     * Message id taken from CldMsgId.getAutoMsgID(); a message carrying this id and a Runnable as
     * its param makes onReciveMsg run that Runnable.
     */
    public static final int MSG_ID_POST_TASK = CldMsgId.getAutoMsgID();

    public MDVoiceOrder(HMIModuleFragment fragment) {
        super(fragment);
    }

    public String getLayFileName() {
        return "Voice.lay";
    }

    @Override
    public void onLoadChildLayer() {

    }

    public void onBindCtrl(HMILayer layer) {
    }

    /**
     * The base handler runs first; the route switch applies only while the IVR task is unfinished,
     * but the post-task check below runs in every state.
     */
    public void onReciveMsg(int msgID, Object param) {
        super.onReciveMsg(msgID, param);
        if (!IvrOrderExecuter.isBisFinished()) {
            switch (msgID) {
            // 路径规划开始
            case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
            case CLDMessageId.MSG_ID_ROUTE_GOBACK_START:
                CldLog.i("NaviOneIVR","RoutPlanStart");
                // Cancelling the toast calls CldRoute.cancelRoutePlan(), so dismissing the
                // progress toast also stops the pending plan.
                SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new SyncToast.OnCancelListener() {

                    @Override
                    public void onCancel() {
                        CldRoute.cancelRoutePlan();
                    }
                });
                break;
            // 路径规划成功
            case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
            case CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS:
                CldLog.i("NaviOneIVR","RoutPlanSuccess");
                // Marking the task finished before anything else makes later route messages skip
                // the switch and makes onMsgInterceptor return false for them.
                IvrOrderExecuter.onIvrBisFinished();
                SyncToast.dismiss();
                // Skipped when a route is already selected or when the route count is zero or
                // less.
                if(CldRoute.isSelectMulRoute() == false && CldRoute.getNumOfMulRoute() > 0){//多路径时，选中第一条路径
                    CldRoute.selectMulRoute(1);
                }
                // The mode is exited first; then a check-mode request goes to CldModeHome with
                // null sender and params.
                HFModesManager.exitMode();
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ,
                        null, null);
                break;
            // 路径规划失败
            case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
            case CLDMessageId.MSG_ID_ROUTE_GOBACK_FAIL:
                CldLog.i("NaviOneIVR","RoutPlanFail");
                IvrOrderExecuter.onIvrBisFinished();
                SyncToast.dismiss();
                // The raw message param goes to toastPlanFailure unchanged.
                CldDriveRouteUtil.toastPlanFailure(mContext, param);
                break;
            default:
                break;
            }
        }
        // Runs whether or not the IVR task is finished; a param that is not a Runnable is ignored.
        if(msgID == MSG_ID_POST_TASK && param instanceof Runnable){
            try {
                ((Runnable)param).run();
            } catch (Exception e) {
                // The exception is reported and printed but not rethrown, so a failing task does
                // not leave onReciveMsg by exception.
                CldCrashReport.postException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for the six route start, success and fail ids while the IVR task is
     * unfinished, and false in every other case.
     */
    @Override
    public boolean onMsgInterceptor(int msgId) {
        if (!IvrOrderExecuter.isBisFinished()) {
            switch (msgId) {
            case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
            case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
            case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
            case CLDMessageId.MSG_ID_ROUTE_GOBACK_START:
            case CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS:
            case CLDMessageId.MSG_ID_ROUTE_GOBACK_FAIL:
                return true;
            default:
                break;
            }
        }
        return false;
    }
    
    /**
     * Always returns true, so per the base contract this module re-attaches after a failed or
     * paused attach.
     */
    @Override
    public boolean onModuleAttach() {
        return true;
    }

}
