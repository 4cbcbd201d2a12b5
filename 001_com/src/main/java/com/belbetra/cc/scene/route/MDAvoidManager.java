/*
 * Lists the avoided roads, events and positions held in CldDriveRouteUtil's avoid list. The user
 * can cancel one entry or all of them after a confirmation dialog, and tapping a row pans the map
 * to that entry. A cancellation is started through CldDriveRouteUtil.cancelAvoidRoad with the
 * shared CancelAvoidListener, which reports the outcome as a mode message carrying the cancelled
 * index. onReciveMsg then edits the avoid list and calls updateModule, and onUpdate refreshes the
 * list and the cancel-all button. curSelect is shared between the row click handler, which sets
 * it, and the adapter, which deselects every other row.
 */
package com.belbetra.cc.scene.route;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.route.CldAvoidBean;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;

import java.util.List;

public class MDAvoidManager extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface {
    /**
     * Message ids posted by CancelAvoidListener and handled in onReciveMsg; each takes its own id
     * from CldMsgId.getAutoMsgID when the class is initialised.
     */
    public static final int MSG_ID_CANCEL_AVOID_SUCC = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CANCEL_AVOID_FAILED = CldMsgId.getAutoMsgID();


    /**
     * Each constant's ordinal is the widget id bound in onBindCtrl, and onClick maps an id back by
     * position, so reordering the constants changes which case a widget reaches; an id outside
     * 0..3 throws ArrayIndexOutOfBoundsException in toEnum.
     */
    enum Widgets {
        btnReturn, btnCanceAll, btnOnekeyBack, imgOnekeyBack;
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }
    /**
     * list and btnCancelAll are only assigned in onBindCtrl for AvoidManageLayer, so onUpdate
     * relies on that layer having been bound before it runs.
     */
    private HFExpandableListWidget list = null;
    HFButtonWidget btnCancelAll = null;

    public MDAvoidManager(HMIModuleFragment f) {
        super(f);
    }

    @Override
    public String getLayFileName() {
        return "AvoidManage.lay";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("AvoidManageLayer");
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(layerName, layerAttr);
        if(layerName.equals("ModeLayer")){
            layerAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            layerAttr.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }else if (layerName.equals("AvoidManageLayer")) {
            layerAttr.setShadowEffect(true);
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // A type of 1 clears the highlighted row so no entry starts out selected; other activation
        // types keep the previous selection.
        if(type == 1) {
            curSelect = -1;
        }
    }

    public void onUpdate(int notifyType) {
        super.onUpdate(notifyType);
        // The adapter re-reads the avoid list here; cancel-all is enabled only while at least one
        // entry remains, so once the last entry is removed the size is 0 and the button is
        // disabled.
        list.notifyDataChanged();

        btnCancelAll.setEnabled(CldDriveRouteUtil.getAvoidBeanLst().size() > 0);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        for (Widgets ctrl : Widgets.values()) {
            layer.bindWidgetListener(ctrl.name(), ctrl.ordinal(),  this);
        }
        if (layer.getName().equals("AvoidManageLayer")) {
            btnCancelAll = layer.getButton("btnCanceAll");
            list = layer.getList("lstListBox");
            list.setAdapter(new HMIListAdapter());
            list.setOnGroupClickListener(this);
            // With one-key back enabled the button is bound once more here; otherwise it is
            // hidden.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        Widgets wid = Widgets.toEnum(id);
        switch (wid) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
                break;
            case btnCanceAll:
                // Confirmation dialog shared in shape with the per-row cancel: only a button id of
                // 0 starts the cancellation, any other id just dismisses.
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[]{"btnSure", "btnCancel5"}) {
                    @Override
                    public void onInitDlg(HMILayer ctrl) {
                        ctrl.getLabel("lblKeep").setText("确定取消全部回避？");
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        if (widget.getId() == 0) {
                            // The progress toast stays up until onReciveMsg dismisses it;
                            // cancelling the toast instead calls CldRoute.cancelRoutePlan.
                            SyncToast.show(getContext(), "正在取消回避", new  SyncToast.OnCancelListener() {
                                public void onCancel() {
                                    CldRoute.cancelRoutePlan();
                                }
                            });
                            // Index -1 stands for all entries: it is passed to cancelAvoidRoad and
                            // stored in the listener, so the success message makes onReciveMsg
                            // clear the whole list.
                            CldDriveRouteUtil.cancelAvoidRoad(-1, cancelAvoidListener.setCurIndex(-1));
                            // The mode is exited right after the request is issued; the result
                            // arrives later through onReciveMsg.
                            HFModesManager.exitMode();
                            this.dismiss();
                        } else {
                            this.dismiss();
                        }
                    }
                }.show();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the route engine's cancel callbacks into MSG_ID_CANCEL_AVOID_SUCC or
     * MSG_ID_CANCEL_AVOID_FAILED messages whose payload is the index stored by setCurIndex.
     * setCurIndex returns the same instance so the index can be set and the listener passed in one
     * expression, and the one instance in cancelAvoidListener serves every cancel request.
     */
    @SuppressLint("UseValueOf")
    private class CancelAvoidListener implements CldRoute.ICancleAvoidRoadListner{
        int curIndex;
        public CancelAvoidListener() {
            curIndex = -1;
        }

        public CancelAvoidListener setCurIndex(int curIndex) {
            this.curIndex = curIndex;
            return this;
        }
        @Override
        public void onCancleAvoidSucess() {
            HFModesManager.sendMessage(null, MSG_ID_CANCEL_AVOID_SUCC, new Integer(curIndex), null);
        }

        @Override
        public void onCancelAvoidFail(int errorCode) {
            // The error code is not forwarded; both messages carry only the stored index.
            HFModesManager.sendMessage(null, MSG_ID_CANCEL_AVOID_FAILED, new Integer(curIndex), null);
        }
        
    }
    CancelAvoidListener cancelAvoidListener = new CancelAvoidListener();
    
    @Override
    public void onReciveMsg(int msgID, Object msgObj) {
        // On success the stored index picks the edit: -1 clears every entry, any other value
        // removes that position.
        if (MSG_ID_CANCEL_AVOID_SUCC == msgID) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "已取消回避");
            int index = (Integer) msgObj;
            if (index == -1) {
                CldDriveRouteUtil.clearAvoidBeanLst();
            } else {
                // The Integer was unboxed to int, so List.remove(int) removes by position rather
                // than by value; an index of 2 drops the third entry.
                CldDriveRouteUtil.getAvoidBeanLst().remove(index);
            }
            updateModule();
        } else if (MSG_ID_CANCEL_AVOID_FAILED == msgID) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "取消回避失败");
            // On failure the list is left unchanged and updateModule only redraws it.
            updateModule();
        }
    }
    
    // 数据绑定
    private class HMIListAdapter extends HMIExpandableListAdapter {

        /**
         * The row count is read from the live avoid list each time, so edits made in onReciveMsg
         * appear after notifyDataChanged.
         */
        public int getGroupCount() {
            return CldDriveRouteUtil.getAvoidBeanLst().size();
        }

        public View getGroupData(final int groupPosition, View view) {
            final HMILayer layer = (HMILayer) view;
            HFLabelWidget lblListPOI = layer.getLabel("lblListPOI");
            HFButtonWidget btnCancellAvoid = layer.getButton("btnCancellAvoid");

            CldAvoidBean bean = CldDriveRouteUtil.getAvoidBeanLst().get(groupPosition);
            // The label depends on the entry's from type: 0 uses the event description, 2 the
            // avoid position's name, and any other value the road info's item content; OnClick
            // picks the map point with the same mapping.
            if (bean.getFromType() == 0) {
                lblListPOI.setText(bean.getCldEventInfo().eventDesc.EventDesc);
            } else if (bean.getFromType() == 2) {
                lblListPOI.setText(bean.getAvoidPos().getName());
            } else {
                lblListPOI.setText(bean.getmCldRoadInfo().getItemContent());
            }

            // A new listener is attached on each bind and captures this row's groupPosition, which
            // becomes both the cancel index and the listener's stored index.
            btnCancellAvoid.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget widget) {
                    new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[]{"btnSure", "btnCancel5"}) {
                        @Override
                        public void onInitDlg(HMILayer ctrl) {
                            ctrl.getLabel("lblKeep").setText("确定取消回避？");
                        }

                        @Override
                        public void onClickDlg(HFBaseWidget widget) {
                            if (widget.getId() == 0) {
                                SyncToast.show(getContext(), "正在取消回避", new  SyncToast.OnCancelListener() {
                                    public void onCancel() {
                                        CldRoute.cancelRoutePlan();
                                    }
                                });
                                CldDriveRouteUtil.cancelAvoidRoad(groupPosition,cancelAvoidListener.setCurIndex(groupPosition));
                                HFModesManager.exitMode();
                                this.dismiss();
                            } else {
                                this.dismiss();
                            }
                        }
                    }.show();
                }
            });

            // Rows other than the highlighted one are deselected in a posted runnable, which runs
            // later, after this bind returns.
            if (groupPosition != curSelect) {
                post(new Runnable() {
                    public void run() {
                        layer.setSelected(false);
                    }
                });
            }
            return super.getGroupData(groupPosition, view);
        }

    }
    private int curSelect = -1;
    @Override
    public void OnClick(HFBaseWidget widget, final HFLayerWidget itemWidget, int position) {
        // 移动地图到选中的回避项
        List<CldAvoidBean> list = CldDriveRouteUtil.getAvoidBeanLst();
        // Positions at or past the list size are ignored, so a tap on a row no longer backed by
        // the list does nothing.
        if (position < list.size()) {
            HPDefine.HPWPoint wPointA = null;

            CldAvoidBean avoidBean = CldDriveRouteUtil.getAvoidBeanLst().get(position);
            // Event entries copy the X and Y of the event's Start into a new point; position and
            // road entries hand back their existing point object.
            if (avoidBean.getFromType() == 0) {
                wPointA = new HPDefine.HPWPoint();
                wPointA.setX(avoidBean.getCldEventInfo().Start.getX());
                wPointA.setY(avoidBean.getCldEventInfo().Start.getY());
            } else if (avoidBean.getFromType() == 2) {
                wPointA = avoidBean.getAvoidPos().getPoint();
            } else {
            	wPointA = avoidBean.getmCldRoadInfo().getHpRDinfo().getPoint();
            }

            // Pans from the current map center to the entry's point, then records the row so the
            // adapter keeps it selected and deselects the others.
            CldMapAnimation.MoveMap(CldMapApi.getBMapCenter(), wPointA, 400).start();
            curSelect = position;
            // The selection is applied in a posted runnable, like the adapter's deselection.
            post(new Runnable() {
                public void run() {
                    itemWidget.setSelected(true);
                }
            });
        }
    }
}
