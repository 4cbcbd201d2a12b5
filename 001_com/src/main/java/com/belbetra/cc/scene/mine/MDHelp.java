/*
 * Runs the Help screen. It binds a three-entry list (update check, agreement, feedback) and the
 * return buttons, fills the edition layer with app, project and map version labels, and drives the
 * app update check. checkVersion queries the online upgrade service, and its callback sorts the
 * result into one of the message codes and posts it to mMessageHandler. The handler's switch shows
 * toasts, dialogs or the upgrade tip on the handler's thread. State is shared through CldSetting
 * keys such as "download_url_path", "new_version_no" and "force_update", and through
 * mPreDownloadVer; onBindCtrl must run before checkVersion, because the handler is only created
 * there.
 */
package com.belbetra.cc.scene.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.upgrade.MDUpgradeTip;
import com.belbetra.cc.scene.upgrade.bizs.DLDownloaderManager;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.NewVersionInfo;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.navi.cc.R;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.cc.scene.map.mgr.CldFileBpDownloader;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.update.CldCheckMapVerListener;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import java.io.File;

public class MDHelp extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {
    /**
     * Bound in onBindCtrl for the "ModeLayer" layer and null until then, which is why refreshList
     * and onActive check it first.
     */
    protected HFExpandableListWidget mList;
    public static final String STR_MODULE_NAME = "Help";
    /**
     * Message codes for mMessageHandler's what field; each has its own case in handleMessage.
     */
    public static final int NO_UPGRAGE_MSG = 1;
    public static final int CONTINUE_DOWNLOADING = 2;
    public static final int NEW_VERSION_COMING = 3;
    public static final int DELETE_OLDVER_AND_STARTNEW = 4;
    public static final int SERVER_TIMEOUT_TIP = 5;
    public static final int PAUSE_OK_TIP = 6;
    public static final int UNZIPPING_PACAKGE = 7;
    public static final int INSTALL_APK = 8;
    /**
     * Created in onBindCtrl; a Handler built with no looper argument uses the looper of the thread
     * that calls onBindCtrl, so callbacks from other threads reach the UI through it.
     */
    public Handler mMessageHandler;
    /**
     * Version of the download already in progress, copied from "new_version_no" just before
     * DELETE_OLDVER_AND_STARTNEW is posted and shown in that dialog's text.
     */
    public String mPreDownloadVer;

    public void refreshList() {
        if (mList != null) {
            mList.notifyDataChanged();
        }
    }

    /**
     * The group count is the number of ListLayer values before MaxNum, which is 3 here.
     */
    protected int getNumOfListsItem() {
        return ListLayer.MaxNum.ordinal();
    }

    public class ListAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return getNumOfListsItem();
        }

        /**
         * Returns the row view unchanged, so row content comes only from the layout.
         */
        @Override
        public View getGroupData(int groupPos, View itemView) {
            return itemView;
        }
    }

    /**
     * Each ordinal doubles as the widget id given to bindWidgetListener and decoded again in
     * onClick, so reordering the values changes the ids; none and Max only mark the bounds.
     */
    public enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn, btnOnekeyBack, imgOnekeyBack, Max;
        /**
         * Accepts only ordinals strictly between none and Max, so 1 to 3 map to widgets while 0 or
         * 4 give null and onClick ignores them.
         */
        public static MoudleBtnWidgets toEnum(final int val) {
            if ((val > none.ordinal()) && (val < Max.ordinal())) {
                return values()[val];
            }
            return null;
        }

        @Override
        public int id() {
            return this.ordinal();
        }
    }

    /**
     * Names must equal the list group layer names because OnClick maps a layer by name; the
     * declaration order sets the group positions.
     */
    protected enum ListLayer {
        Update, Agreement, Views, MaxNum;
        /**
         * Valid ordinals are 0 to 2; MaxNum's ordinal and anything outside that range give null.
         */
        public static ListLayer toEnum(final int val) {
            if ((val < MaxNum.ordinal()) && (val >= 0)) {
                return values()[val];
            }
            return null;
        }

        /**
         * Exact, case-sensitive name match; null, empty or unknown names give null, while "MaxNum"
         * returns MaxNum, which OnClick's default case ignores.
         */
        public static ListLayer toEnum(final String name) {
            if (name == null || TextUtils.isEmpty(name)) {
                return null;
            }
            ListLayer[] widgets = values();
            for (ListLayer layer : widgets) {
                if (layer.name().equals(name)) {
                    return layer;
                }
            }
            return null;
        }
    }

    public MDHelp(HMIModuleFragment Fragment) {
        super(Fragment);
    }

    @Override
    public void onClick(HFBaseWidget button) {
        if (button != null) {
            int ctrlId = button.getId();
            // Ids outside btnReturn..imgOnekeyBack give null and the click is dropped.
            MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(ctrlId);
            if (widget == null) {
                return;
            }
            switch (widget) {
                case btnReturn:
                    // btnReturn steps back one module, while both one-key back widgets leave
                    // through exitModule.
                    mModuleMgr.returnModule();
                    break;
                case btnOnekeyBack:
                case imgOnekeyBack:
                    exitModule();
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
    public void onSetModuleAttr(HMIModuleAttr ModuleAttr) {
        super.onSetModuleAttr(ModuleAttr);
        // Set after the base call so this width replaces whatever the base attributes set.
        ModuleAttr.setLayoutWidth(-2);
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int isactive) {
        super.onActive(isactive);
        if (mList != null) {
            mList.setSelected(false);
            mList.notifyDataChanged();
        }
        // Clears the "user_cancled" flag on each activation, so it only holds until the module
        // next becomes active.
        if (CldSetting.getBoolean("user_cancled")) {
            CldSetting.put("user_cancled", false);
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // The list layer gets the adapter and the group listener, and each MoudleBtnWidgets value
        // is bound by its name with its ordinal as id.
        if (layer.getName().equals("ModeLayer")) {
            mList = layer.getList("lstListBox");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);

            MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets widgetIdx : widgets) {
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
            }
            // Only btnOnekeyBack is hidden when one-key back is off in config; imgOnekeyBack keeps
            // its visibility.
            if (!CldConfig.getIns().isShow1KeyBack()) {
                layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
            }
        } else if (layer.getName().equals("Edition")) {
            // The edition layer takes its project version from OsalAPI and its app version,
            // wrapped in parentheses, from the package.
            String text = OsalAPI.projectVer();
            String strAppVersion = "(" + CldPackage.getAppVersion() + ")";
            String strVerName;
            if (KCenterUtil.getInstance().isCRApp()) {
                strVerName = "示例应用";
            } else {
                strVerName = "示例应用";
            }
            // Rearview resources put a line break between the app name and the edition suffix.
            if (CldConfig.getIns().isRearviewRes()) {
                strVerName += "\n";
            }
            if (KCenterUtil.getInstance().isCRApp()) {
                strVerName += "车镜版";
            } else {
                strVerName += "车机版";
            }
            // The span runs from strVerName.length() to the end, so only the parenthesised app
            // version is styled; with a 7-character name and "(1.0)" it covers indices 7 to 12.
            String strEffect = strVerName + strAppVersion;
            HFLabelWidget lblEditionNumber = layer.getLabel("lblEditionNumber");
            // The edition number label is cleared; the project version appears in lblTip instead.
            lblEditionNumber.setText("");
            // Defaults of color 0 and size 26 apply when no stored style exists for
            // lblEditionNumber; otherwise its normal color for the current day/night mode and its
            // font size are used.
            int color = 0;
            int textisze = 26;
            HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils.getInstance()
                    .getWidgetStorage(getLayFileName(), layer.getName(), lblEditionNumber.getName());
            if (labelStorage != null) {
                int colorId = labelStorage.getNormalColor();
                color = HFBaseWidget.getColorById(colorId, HFModesManager.isDay());
                textisze = (int) labelStorage.getFont().getSize();
            }
            // Size and color from lblEditionNumber's style are passed to FontAttr.createSpan2 for
            // the styled part of the slogan.
            final Object[] oEffect = { textisze, color, null };
            HFLabelWidget lblSlogan = layer.getLabel("lblSlogan");
            // Rearview resources show the slogan as plain text with no span.
            if (CldConfig.getIns().isRearviewRes()) {
                lblSlogan.setText(strEffect);
            } else {
                CldSpannableUtils.set(lblSlogan, FontAttr.createSpan2(strEffect, strVerName.length(),
                        strEffect.length(), oEffect));
            }
            HFLabelWidget lblTip = layer.getLabel("lblTip");
            lblTip.setText("版本号：" + text);
            // Map version info supplies the check number and ISBN; each falls back to a fixed
            // string when empty.
            text = CldMapLoader.getMapVerInfo().check;
            if (TextUtils.isEmpty(text)) {
                text = "GS(2014)3013号";
            }
            lblTip = layer.getLabel("lblTip5");
            lblTip.setText("审图号：" + text);
            text = CldMapLoader.getMapVerInfo().isbn;
            if (TextUtils.isEmpty(text)) {
                text = "978-7-89992-269-9";
            }
            lblTip = layer.getLabel("lblTip6");
            lblTip.setText("ISBN：" + text);

            // The update button runs the same check as the Update list group.
            layer.getButton("btnUpdate").setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                @Override
                public void onClick(HFBaseWidget widget) {
                    checkVersion();
                }
            });
        }

        // Built after either branch and also for any other layer name, so each onBindCtrl call
        // replaces the handler, and messages already queued on an earlier one are still handled by
        // that earlier instance.
        mMessageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INSTALL_APK:
                        SyncToast.dismiss();
                        // The installer dialog reads its path from the "apk_install_path" setting.
                        String apkPath = CldSetting.getString("apk_install_path");
                        ApkUtil.popIntallApkDialog(mFragment, apkPath);
                        break;
                    case UNZIPPING_PACAKGE:
                        SyncToast.dismiss();
                        MDUpgradeTip unzipUpgradeTip = new MDUpgradeTip(mFragment);
                        unzipUpgradeTip.show();
                        // The unzip view gets the archive path from the "zip_saving_path" setting.
                        unzipUpgradeTip.showUnzipContent(CldSetting
                                .getString("zip_saving_path"));
                        break;
                    case NEW_VERSION_COMING:
                        SyncToast.dismiss();
                        CldFileDownloader.resetMonitor();
                        NewVersionInfo newVersionInfo = (NewVersionInfo) msg.obj;
                        // An updatetype above 1 sets "update_data_later" before the download
                        // starts; for example 2 sets it and 1 does not, while checkVersion only
                        // posts this message for values above 0.
                        if (newVersionInfo.data.updatetype > 1) {
                            CldSetting.put("update_data_later", true);
                        }
                        doDownload(newVersionInfo);
                        break;
                    case DELETE_OLDVER_AND_STARTNEW:
                        SyncToast.dismiss();
                        final NewVersionInfo theVersionInfo = (NewVersionInfo) msg.obj;
                        // A null previous version becomes an empty string so the prompt still
                        // reads without a version number.
                        String currentDownloadVer = (mPreDownloadVer == null) ? "" : mPreDownloadVer;
                        final String tip = "当前有正在下载的版本"
                                + currentDownloadVer
                                + ",是否取消当前版下载且开始下载新版本("
                                + theVersionInfo.data.verinfo.verno + ")";
                        new BaseCommonDialog(mFragment, "UsuallyPrompt", "DelGroup", new String[] {
                                "btnGroup", "btnGroup1" }) {
                            @Override
                            public void onInitDlg(HMILayer layer) {
                                layer.getLabel("Label1").setText(tip);
                                layer.getLabel("lblGroup").setText("特别提示：");
                                layer.getButton("btnGroup").setText("是");
                                layer.getButton("btnGroup1").setText("否");
                            }

                            @Override
                            public void onClickDlg(HFBaseWidget widget) {
                                dismiss();
                                // The dialog is dismissed first; only a widget id of 0 clears the
                                // apk download folder and starts the new version, and any other id
                                // just closes it.
                                if (widget.getId() == 0) {
                                    ApkUtil.deleteFolderFile(CldNvBaseEnv.getAppDownloadFilePath()
                                            + File.separator + "apk", false);
                                    MDHelp.this.doDownload(theVersionInfo);
                                }
                            }
                        }.show();
                        break;
                    case NO_UPGRAGE_MSG:
                        SyncToast.dismiss();
                        // Both the no-update and timeout results clear the force flag and then
                        // show a toast.
                        CldSetting.put("force_update", false);
                        CldToast.showToast(getContext(), "已是最新版本");
                        break;
                    case SERVER_TIMEOUT_TIP:
                        SyncToast.dismiss();
                        CldSetting.put("force_update", false);
                        CldToast.showToast(getContext(), "请稍后再试");
                        break;
                    case CONTINUE_DOWNLOADING:
                        SyncToast.dismiss();
                        // When no partial download exists or the downloader is idle, the tip is
                        // shown with the resume label; otherwise the running download is stopped
                        // and a 500 ms poll for the pause begins.
                        if (!isDownloadingExist()
                                || !DLDownloaderManager.getDownloadInstance().isDownloading()) {
                            MDUpgradeTip upgradeTip = new MDUpgradeTip(mFragment);
                            upgradeTip.show();
                            upgradeTip.showDownloading();
                            upgradeTip.btnCancel4.setText("继续下载");
                            upgradeTip.btnDownload.setText("取消");
                        } else {
                            DLDownloaderManager.getDownloadInstance().stop();
                            // Removing before sending keeps at most one PAUSE_OK_TIP pending.
                            mMessageHandler.removeMessages(MDHelp.PAUSE_OK_TIP);
                            mMessageHandler
                                    .sendEmptyMessageDelayed(MDHelp.PAUSE_OK_TIP, 500);
                        }
                        break;
                    case PAUSE_OK_TIP:
                        // Polls every 500 ms until the downloader stops; for example stop at 0 ms,
                        // still running at 500 ms, stopped at 1000 ms, then the tip opens with a
                        // background label and the download service restarts with the tip's URL.
                        if (DLDownloaderManager.getDownloadInstance().isDownloading()) {
                            mMessageHandler.removeMessages(MDHelp.PAUSE_OK_TIP);
                            mMessageHandler
                                    .sendEmptyMessageDelayed(MDHelp.PAUSE_OK_TIP, 500);
                        } else {
                            mMessageHandler.removeMessages(MDHelp.PAUSE_OK_TIP);
                            SyncToast.dismiss();
                            MDUpgradeTip upgradeTip = new MDUpgradeTip(mFragment);
                            upgradeTip.show();
                            upgradeTip.showDownloading();
                            upgradeTip.btnCancel4.setText("后台下载");
                            upgradeTip.btnDownload.setText("取消");
                            upgradeTip.startDownloadService(upgradeTip.mDownloadUrl);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The tip is built with the version info, shown, and then refreshed with the same info.
     */
    public void doDownload(NewVersionInfo info) {
        MDUpgradeTip upgrade = new MDUpgradeTip(mFragment, info);
        upgrade.show();
        upgrade.refresh(info);
    }

    @Override
    public void OnClick(HFBaseWidget button, HFLayerWidget layer, int position) {
        if (button != null) {
            // The group is chosen from the clicked layer's name, not from position.
            ListLayer widget = ListLayer.toEnum(layer.getName());
            if (widget == null) {
                return;
            }
            switch (widget) {
                case Update:
                    checkVersion();
                    break;
                case Agreement:
                    mModuleMgr.replaceModule(this, MDAgreement.class);
                    break;
                case Views:
                    mModuleMgr.replaceModule(this, MDFeedback.class);
                    break;
                default:
                    break;
            }
        }

    }

    public void checkVersion() {
        if (!CldPhoneNet.isNetConnected()) {
            CldToast.showToast(getContext(), getContext().getResources()
                    .getString(R.string.common_network_abnormal));
        } else {
            // A progress toast whose cancel listener does nothing; each handler case dismisses it
            // except the PAUSE_OK_TIP polling branch, and CONTINUE_DOWNLOADING dismisses it before
            // that poll starts.
            SyncToast.show(getContext(), "正在检查更新...", new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            // A partial download with the downloader still active skips the server query and goes
            // straight to CONTINUE_DOWNLOADING.
            if (isDownloadingExist()) {
                if (DLDownloaderManager.getDownloadInstance().isDownloading()) {
                    Message msg = new Message();
                    msg.what = MDHelp.CONTINUE_DOWNLOADING;
                    mMessageHandler.sendMessage(msg);
                    return;
                }
            }
            CldOemUpgradeOnlineAPI.getInstance().getNewVer(new CldOemUpgradeOnlineAPI.ICldOemUpgradeOnlineListener() {

                @Override
                public <T> Object onResult(Object obj) {
                    // A null result is treated as no answer from the server and posts
                    // SERVER_TIMEOUT_TIP.
                    if (obj != null) {
                        NewVersionInfo info = (NewVersionInfo) obj;
                        if (info.data != null) {
                            // A non-empty maxdata stores the max and min data versions. verCmp
                            // stays 0 when no offline map version is known, so a map list update
                            // only starts when compareMapver returns a positive value.
                            if (!TextUtils.isEmpty(info.data.maxdata)) {
                                CldSetting.put(CldOemUpgradeOnlineAPI.MAX_DATA_VERSION_NO, info.data.maxdata);
                                CldSetting.put(CldOemUpgradeOnlineAPI.MIN_DATA_VERSION_NO, info.data.mindata);
                                int verCmp = 0;
                                String strOfflineMapVer = CldMapLoader.getOfflineMapver();
                                if (!TextUtils.isEmpty(strOfflineMapVer)) {
                                    verCmp = CldMapMgrUtil.compareMapver(info.data.maxdata, strOfflineMapVer);
                                }
                                if (verCmp > 0) {
                                    CldCheckMapVerListener cldCheckMapVerListener = new CldCheckMapVerListener();
                                    if (cldCheckMapVerListener.handleMapList(info.data.maxdata.toLowerCase())) {
                                        String strDownMapVer = CnvMapMgr.getInstance().getMapListVer();
                                        CnvMapMgr.getInstance().setNewMapVersion(strDownMapVer, 0, 1);
                                    }
                                }
                            }
                        }
                        // An app update needs errcode 1 with data and verinfo present; every other
                        // response posts NO_UPGRAGE_MSG.
                        if (info.errcode == 1 && info.data != null && info.data.verinfo != null) {
                            if (info.data.updatetype > 0) {
                                // An isforce of 1 sets both force flags and saves the version
                                // info; any other value clears the setting only.
                                if (info.data.isforce == 1) {
                                    CldSetting.put("force_update", true);
                                    CldOemUpgradeOnlineAPI.isForceUpdate = true;
                                    CldOemUpgradeOnlineAPI.saveNewVersionInfo(info);
                                } else {
                                    CldSetting.put("force_update", false);
                                }

                                // When an update is needed, the order is: a partial download,
                                // which leads to a replace prompt or a continue; then an existing
                                // download file, which is unzipped; then an existing apk, which is
                                // installed; otherwise a new download.
                                if (ApkUtil.isNeedToUpdate(info.data.verinfo.verno)) {
                                    boolean isDownloadExist = isDownloadingExist();
                                    if (isDownloadExist) {
                                        String preDownloadVer = CldSetting
                                                .getString("new_version_no");
                                        // "new_version_no" is read before it is overwritten below,
                                        // so it still holds the previous check's version; for
                                        // example, stored "2.0" against server "2.1" prompts a
                                        // replace, while stored "2.1" or empty continues.
                                        if (!TextUtils.isEmpty(preDownloadVer)
                                                && !preDownloadVer
                                                        .equals(info.data.verinfo.verno)) {
                                            Message msg = new Message();
                                            msg.what = MDHelp.DELETE_OLDVER_AND_STARTNEW;
                                            mPreDownloadVer = preDownloadVer;
                                            msg.obj = info;
                                            mMessageHandler.sendMessage(msg);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = MDHelp.CONTINUE_DOWNLOADING;
                                            mMessageHandler.sendMessage(msg);
                                        }
                                    } else if (ApkUtil.isDownloadExist()) {
                                        Message msg = new Message();
                                        msg.what = MDHelp.UNZIPPING_PACAKGE;
                                        mMessageHandler.sendMessage(msg);
                                    } else if (ApkUtil.isApkExist()) {
                                        Message msg = new Message();
                                        msg.what = MDHelp.INSTALL_APK;
                                        mMessageHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MDHelp.NEW_VERSION_COMING;
                                        msg.obj = info;
                                        mMessageHandler.sendMessage(msg);
                                    }
                                } else {
                                    mMessageHandler.sendEmptyMessage(MDHelp.NO_UPGRAGE_MSG);
                                }
                                // Written after the dispatch for every updatetype above 0, even
                                // when no update is needed, so the next check compares against
                                // this version.
                                CldSetting.put("new_version_no",
                                        info.data.verinfo.verno);
                                CldSetting.put("old_version_no",
                                        ApkUtil.getPackageVersion(getContext()));
                            } else {
                                mMessageHandler.sendEmptyMessage(MDHelp.NO_UPGRAGE_MSG);
                            }
                        } else {
                            mMessageHandler.sendEmptyMessage(MDHelp.NO_UPGRAGE_MSG);
                        }
                    } else {
                        mMessageHandler.sendEmptyMessage(MDHelp.SERVER_TIMEOUT_TIP);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Returns true only when a download URL was recorded and the breakpoint info for it in the apk
     * folder shows downSize differing from fileSize: 300 of 1000 bytes gives true, while 1000 of
     * 1000 or no info gives false.
     */
    public boolean isDownloadingExist() {
        boolean isDownloadExist = false;
        String url = CldSetting.getString("download_url_path");
        if (!TextUtils.isEmpty(url)) {
            String filePath = CldNvBaseEnv.getAppDownloadFilePath() + File.separator
                    + "apk";
            CldFileBpDownloader.BreakInfo bkInfo = DLDownloaderManager.getDownloadInstance().getDownloadInfo(url,
                    filePath);
            if (bkInfo != null && bkInfo.downSize != bkInfo.fileSize) {
                isDownloadExist = true;
            }
        }
        return isDownloadExist;
    }
}
