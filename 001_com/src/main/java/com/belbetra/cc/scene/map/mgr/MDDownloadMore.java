/*
 * Popup module anchored to the "More" button of MDDownloadManage. It offers three bulk actions:
 * resume paused downloads, update every map that has a new version, and pause all running
 * downloads. Each button is enabled from the size of the matching list in the manager module,
 * which onActive looks up. Every action then closes the popup. Download and update first check the
 * network, and ask for confirmation on a mobile connection. The work itself runs through the
 * static downLoadService of MDDownloadManage, with pause and update done on a CldTask thread
 * behind a "please wait" SyncToast.
 */
package com.belbetra.cc.scene.map.mgr;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.utils.CldTask;

/**
 * 地图管理->地图更新->更多模块
 * 
 */
public class MDDownloadMore extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    
    /**
     * Each constant's ordinal is used as its widget id in onBindCtrl, and toEnum turns that id
     * back into the constant. The names must also match the widget names in the layout.
     */
    enum Widgets {

        btnSpdate, btnDownload, btnSuspend;

        /**
         * The value must be a valid ordinal; any other value makes values()[value] throw
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int value) {
            return values()[value];
        }
    }
    
    /**
     * Set in onActive. onUpdate and allUpdate read its lists and resources, so they need onActive
     * to have run first.
     */
    MDDownloadManage manager;
    
    public MDDownloadMore(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }
    
    @Override
    public String getLayFileName() {
        return "DownloadMore";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("MoreBGHalf");
    }

    @Override
    public void onUpdate(int step) {
        // Each button is enabled only when there is something to act on. Resume follows pauseList,
        // update follows updateList, and pause follows downdloadingList.
        getButton(Widgets.btnDownload.name()).setEnabled(manager.pauseList.size() > 0);
        getButton(Widgets.btnSpdate.name()).setEnabled(manager.updateList.size() > 0);
        getButton(Widgets.btnSuspend.name()).setEnabled(manager.downdloadingList.size() > 0);
    }

    @Override
    public void onActive(int activeStep) {
        super.onActive(activeStep);
        setModuleWithMask(false);
        manager = mModuleMgr.getModule(MDDownloadManage.class);
        // A click on the module outside its buttons closes the popup by returning to the previous
        // module.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModuleMgr.returnModule();
            }
        });
    }

    @Override
    public void onBindCtrl(HMILayer hmilayer) {
        for (Widgets w : Widgets.values()) {
            // Binds each button with its ordinal as the id. onClick turns that id back into the
            // constant.
            hmilayer.bindWidgetListener(w.name(), w.ordinal(), this);
        }
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr outAttr) {
        super.onSetModuleAttr(outAttr);
        // -2 is the value Android uses for WRAP_CONTENT, so the module takes the size of its
        // content.
        outAttr.setLayoutWidth(-2);
        outAttr.setLayoutHeight(-2);
    }

    @Override
    public void onSetChildLayerAttr(String hmiLayerName, HMILayerAttr outlayerAttr) {
        super.onSetChildLayerAttr(hmiLayerName, outlayerAttr);
        if (hmiLayerName.equals("MoreBGHalf")) {
            outlayerAttr.setShadowEffect(true);
            outlayerAttr.setAnchorShip(true);
        }
    }

    @Override
    public Point[] onGetAnchorPos(HMILayer hmiLayer) {
        if (hmiLayer.getName().equals("MoreBGHalf")) {
            // The first point is the base of the arrow and the second is its tip. If imgBGHalf has
            // no view, the first point stays null but the array is still returned.
            Point[] points = new Point[2];

            // 箭头底部是： 父元素的右顶点
            View imagev = hmiLayer.getImage("imgBGHalf").getObject();
            if (imagev != null) {
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) imagev.getLayoutParams();
                // The base of the arrow is the top-right corner of the background image: x plus
                // width, and y.
                points[0] = new Point(lp.x + lp.width, lp.y);
            }
            HMIModule module = mModuleMgr.getModule(MDDownloadManage.class);
            // The tip is set in screen coordinates by adding the manager module's destination
            // offset to the button's bounds. For example, with a left offset of 100, a button left
            // of 20 and a width of 80, x is 100 + 20 + 60 = 180.
            if( module != null ){
                HFWidgetBound bound = module.getButton(MDDownloadManage.Widgets.btnMore.name()).getBound();
                
                // 箭头顶部是： “更多”按钮宽度3/4、高度1/4处
                points[1] = new Point(module.getModuleAttr().getDestLeft() + bound.getLeft() +  3 * bound.getWidth() / 4,module.getModuleAttr().getDestTop() + bound.getTop()
                        + bound.getHeight() / 4);
               
                return points;
            }
        }
        
        // When the layer is not MoreBGHalf, or the manager module is not found, the default anchor
        // from the parent class is used.
        return super.onGetAnchorPos(hmiLayer);
    }

    @Override
    public void onClick(HFBaseWidget widget) {

        int id = widget.getId();
        // Each action closes the popup right away. A confirmation dialog or the background work
        // goes on after it has closed.
        Widgets wgt = Widgets.toEnum(id);
        switch (wgt) {
        case btnDownload:
            allDownload();
            mModuleMgr.returnModule();
            break;
        case btnSpdate:
            allUpdate();
            mModuleMgr.returnModule();
            break;
        case btnSuspend:
            allPause();
            mModuleMgr.returnModule();
            break;
        }
    }

    /**
     * 全部暂停
     */
    private void allPause() {
        // The toast is shown on the calling thread. The stop call and the dismiss run in that
        // order on a CldTask thread, so the toast stays until every task has been asked to stop.
        SyncToast.show(mContext, R.string.please_later);
        CldTask.execute(new Runnable() {
            @Override
            public void run() {
                MDDownloadManage.downLoadService.stopAllMapDLTask(false);
                SyncToast.dismiss();
            }
        });
    }

    /**
     * 全部下载
     */
    private void allDownload() {
        // With no network a toast is shown and nothing starts. On Wi-Fi the tasks start at once.
        // On any other network the user must confirm first, and the same start call then runs from
        // onSure.
        if (CldPhoneNet.isNetConnected()) {
            if (CldPhoneNet.isWifiConnected()) {
                if (MDDownloadManage.downLoadService != null) {
                    MDDownloadManage.downLoadService.startAllMapDLTask(false);
                }
            } else {
                BaseCommonDialog.PromptDialogListener listener = new BaseCommonDialog.PromptDialogListener() {

                    @Override
                    public void onSure() {
                        MDDownloadManage.downLoadService.startAllMapDLTask(false);
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                mobileNetworkPrompt(listener);
            }
        } else {
            CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
        }
    }

    /**
     * 全部更新
     */
    private void allUpdate() {
        String title;
        String content;
        String sure;
        String cancle;
        // Only the first task in taskList is checked. If its DistNo is "-1" it gets the nationwide
        // message; if not, it gets the fixed text below. In both cases the size must exceed
        // 0x100000 (1,048,576), otherwise no dialog appears and nothing is updated.
        if (null != manager.taskList && manager.taskList.size() > 0 && "-1".equals(manager.taskList.get(0).DistNo)) {
            if (manager.taskList.get(0).Size > 0x100000) {
                title = manager.resources.getString(R.string.map_download_update_titile);
                content = manager.resources.getString(R.string.map_download_update_quanguo_msg);
                sure = manager.resources.getString(R.string.update);
                cancle = manager.resources.getString(R.string.cancel);
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "DelGroup",
                        new String[] { "btnGroup", "btnGroup1" }) {

                    @Override
                    public void onInitDlg(HMILayer hmiLayer) {
                        hmiLayer.getLabel("lblGroup").setText(title);
                        hmiLayer.getLabel("Label1").setText(content);
                        hmiLayer.getButton("btnGroup").setText(sure);
                        hmiLayer.getButton("btnGroup1").setText(cancle);
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        if (widget.getId() == 0) {
                            updateAllProcess();
                            dismiss();
                        } else {
                            dismiss();
                        }
                    }
                }.show();

            }
        } else {
            // Same size test as the branch above. An empty or null taskList skips the dialog
            // entirely.
            if (null != manager.taskList && manager.taskList.size() > 0
                    && manager.taskList.get(0).Size > 0x100000) {
                title = manager.resources.getString(R.string.map_download_update_titile);
                sure = manager.resources.getString(R.string.update);
                cancle = manager.resources.getString(R.string.cancel);
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "DelGroup",
                        new String[] { "btnGroup", "btnGroup1" }) {

                    @Override
                    public void onInitDlg(HMILayer hmiLayer) {
                        hmiLayer.getLabel("lblGroup").setText(title);
                        hmiLayer.getLabel("Label1").setText("更新全部地图数据，会删除旧版数据，确定更新吗?");
                        hmiLayer.getButton("btnGroup").setText(sure);
                        hmiLayer.getButton("btnGroup1").setText(cancle);
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        if (widget.getId() == 0) {
                            updateAllProcess();
                            dismiss();
                        } else {
                            dismiss();
                        }
                    }
                }.show();
            }
        }
    }
    
    /**
     * The dialog uses the "Keep" layer with its own button names. A widget id of 0 calls onSure
     * and any other id calls onCancel; both dismiss the dialog.
     */
    protected void mobileNetworkPrompt(final BaseCommonDialog.PromptDialogListener listener) {

        final String content = manager.resources.getString(R.string.map_consumption_traffic_tips_msg);
        final String sure = manager.resources.getString(R.string.continue_item);
        final String cancle = manager.resources.getString(R.string.cancel);

        new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure",
                "btnCancel5" }) {
            @Override
            public void onInitDlg(HMILayer hmiLayer) {
                hmiLayer.getLabel("lblKeep").setText(content);
                hmiLayer.getButton("btnSure").setText(sure);
                hmiLayer.getButton("btnCancel5").setText(cancle);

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

    /**
     * 更新全部有新的地图
     */
    private void updateAllProcess() {
        // Same network handling as allDownload. updateOperation runs directly on Wi-Fi, runs only
        // after confirmation on other networks, and never runs without a connection.
        if (CldPhoneNet.isNetConnected()) {
            if (CldPhoneNet.isWifiConnected()) {
                updateOperation();
            } else {
                BaseCommonDialog.PromptDialogListener listener = new BaseCommonDialog.PromptDialogListener() {

                    @Override
                    public void onSure() {
                        updateOperation();
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                mobileNetworkPrompt(listener);
            }
        } else {
            CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
        }

    }

    private void updateOperation() {
        // updateAllMapTask runs on a CldTask thread, and the toast is dismissed only after it
        // returns.
        SyncToast.show(mContext, R.string.please_later);
        CldTask.execute(new Runnable() {
            @Override
            public void run() {
                MDDownloadManage.downLoadService.updateAllMapTask();
                SyncToast.dismiss();
            }
        });
    }
}
