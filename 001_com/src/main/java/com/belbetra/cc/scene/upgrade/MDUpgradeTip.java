/*
 * Shows the in-app upgrade dialog. It moves from the "new version" prompt to a download progress
 * view, and then to unzip and install. When the user accepts, getDownloadInfo asks
 * CldOemUpgradeOnlineAPI for download data. The result is posted to mHandler, which calls
 * doDownload and startDownloadService on the DLDownloaderManager downloader. Downloader callbacks
 * post UpgradeMsg ordinals back to mHandler. The UNZIP_APK_PACAKGE_MSG branch unzips and checks
 * the package on a CldTask worker, then posts INSTALL_APK_MSG or INSTALL_APK_ERROR. CldSetting
 * keys such as download_url_path, zip_saving_path and apk_install_path hold state across dialog
 * instances, so a later tip can show resumed progress or install a finished file.
 */
package com.belbetra.cc.scene.upgrade;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.BaseSceneDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.upgrade.bizs.DLDownloaderManager;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.CldStorageInitUtils;
import com.belbetra.cc.util.DownloadInfo;
import com.belbetra.cc.util.NetUtil;
import com.belbetra.cc.util.NewVersionInfo;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.navi.cc.R;
import com.belbetra.cc.scene.map.mgr.CldFileBpDownloader;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MDUpgradeTip extends BaseSceneDialog implements
        HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Names of the child layers in the layout file; onLoadChildLayer and onBindCtrl match layers
     * by these names, and ModeLayer is never added here.
     */
    enum Layers {
        ModeLayer, NewVersion, NewVersion1, UpDate
    }

    /**
     * Widget names looked up in the layout; the ordinal of each constant is also assigned as the
     * widget id so onClick can map an id back to its constant.
     */
    enum NewVersionWidgets {
        lblNewVersion, lblVersionDetails, btnRefuse, btnUpdate, lblNewVersion1, lblVersionDetails1, btnRefuse1, btnUpdate1, lblUpDate, lblUpDateing, lblUpDateing1, lblUpDateing2, pgbProgress, btnCancel4, btnDownload;
        /**
         * Indexes values() directly, so an id outside 0..values().length-1 throws
         * ArrayIndexOutOfBoundsException rather than returning null; only ids set from these
         * ordinals are safe here.
         */
        public static NewVersionWidgets toEnum(int val) {
            return NewVersionWidgets.values()[val];
        }
    }

    /**
     * Layout file name used by this dialog and by every BaseCommonDialog it opens, so they all
     * share the same layout resource.
     */
    public static final String LAY_FILENAME = "UsuallyPrompt";
    /**
     * CldSetting key set to true when the user chooses not to upgrade now.
     */
    public static final String USER_CANCLED = "user_cancled";
    /**
     * Directory for downloaded packages, ending with a separator so startDownloadService can
     * append the file name taken from the URL.
     */
    public static final String DOWNLOAD_TARGET_PATH = CldNvBaseEnv
            .getAppDownloadFilePath() + File.separator + "apk" + File.separator;

    /**
     * Created anew in every onBindCtrl call; download callbacks and the unzip worker post
     * UpgradeMsg ordinals here so UI work runs on the thread that bound the layers.
     */
    public Handler mHandler;
    private HFLabelWidget lblNewVersion;
    private HFLabelWidget lblVersionDetails;
    public HFButtonWidget btnRefuse;
    public HFButtonWidget btnUpdate;
    private HFLabelWidget lblUpDate;
    private HFLabelWidget lblUpDateing;
    private HFLabelWidget lblUpDateing1;
    private HFLabelWidget lblUpDateing2;

    public HFButtonWidget btnCancel4;
    private HFProgressWidget pgbProgress;
    public HFButtonWidget btnDownload;

    /**
     * Cleared when the user sends the download to the background or cancels; while false, the
     * downloader callbacks stop posting UI messages, but persistent settings are still written.
     */
    public boolean isForground = true; // 前台运行

    /**
     * URL of the current download; set from settings, from download info, or by
     * startDownloadService, and btnDownload only stops the downloader when it is non-null.
     */
    public String mDownloadUrl;
    /**
     * Last result from getDownloadInfo; noWifiTips reads its URL when the connection is not Wi-Fi.
     */
    public DownloadInfo mDownloadInfo;
    public HMILayer mNewVersionLayer;
    public HMILayer mNewVersionLayerOffline;

    public HMILayer mUpdateLayer;
    /**
     * Total size reported by the latest updateProgress callback; the progress handler divides by
     * it to get the percentage.
     */
    private long mTotalFileLength;
    /**
     * Version data shown by showTip; refresh does nothing while it or its data/verinfo is null.
     */
    private NewVersionInfo mNewVersionInfo;

    /**
     * 下载与安装消息状态
     */
    protected enum UpgradeMsg {
        /**
         * 设置进度条最大值
         */
        DOWNLOAD_INIT,
        /**
         * 下载开始
         */
        DOWNLOAD_START_MSG,
        /**
         * 更新进度
         */
        DOWNLOAD_UPDATE_PROGRESS,
        /**
         * 下载错误信息
         */
        DOWNLOAD_ERROR_MSG,
        /**
         * 关闭升级提示
         */
        HIDE_UPGRADE_TIP,
        /**
         * 无法获取数据
         */
        GET_DOWNLOAD_INFO_ERROR,
        /**
         * 解压安装包
         */
        UNZIP_APK_PACAKGE_MSG,
        /**
         * 安装
         */
        INSTALL_APK_MSG,
        /**
         * 安装错误
         */
        INSTALL_APK_ERROR;
        /**
         * Unlike toEnum above, an out-of-range value gives null here instead of throwing.
         */
        public static UpgradeMsg toMsgEnum(int val) {
            return val >= 0 && val < UpgradeMsg.values().length ? UpgradeMsg
                    .values()[val] : null;
        }
    }

    /**
     * Creates the tip without version data; noWifiTips uses this form and goes straight to
     * showDownloading, so showTip is never needed.
     */
    public MDUpgradeTip(HMIModuleFragment mFragment) {
        super(mFragment);
        setTopModule(true);
        setModuleWithMask(true);
    }

    /**
     * Keeps the version info so that refresh, called from onActive, can fill the prompt.
     */
    public MDUpgradeTip(HMIModuleFragment mFragment, NewVersionInfo newVersionInfo) {
        super(mFragment);
        setTopModule(true);
        setModuleWithMask(true);
        mNewVersionInfo = newVersionInfo;
    }

    @Override
    public String getLayFileName() {
        return LAY_FILENAME;
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.CENTER);
    }

    /**
     * Only NewVersion starts visible; the offline and progress layers stay hidden until showTip,
     * doDownload or showDownloading switch layers.
     */
    @Override
    public void onLoadChildLayer() {
        addChildLayer(Layers.NewVersion.name(), true);
        addChildLayer(Layers.NewVersion1.name(), false);
        addChildLayer(Layers.UpDate.name(), false);
    }

    /**
     * Redraws the prompt from the stored version info; showTip itself ignores update types of 0 or
     * less.
     */
    public void refresh() {
        if (mNewVersionInfo != null && mNewVersionInfo.data != null
                && mNewVersionInfo.data.verinfo != null) {
            showTip(mNewVersionInfo.data.updatetype);
        }
    }

    /**
     * Replaces the stored version info before showing it, so a later onActive refresh uses the new
     * data.
     */
    public void refresh(NewVersionInfo newVersionInfo) {
        this.mNewVersionInfo = newVersionInfo;
        if (mNewVersionInfo != null && mNewVersionInfo.data != null
                && mNewVersionInfo.data.verinfo != null) {
            showTip(mNewVersionInfo.data.updatetype);
        }
    }

    /**
     * Switches to the progress layer for an already downloaded archive: it hides the progress bar
     * and byte labels, disables the background button, and posts UNZIP_APK_PACAKGE_MSG with the
     * file path so the handler checks space and unzips.
     */
    public void showUnzipContent(final String newVersionFile) {
        mNewVersionLayer.setVisible(false);
        mUpdateLayer.setVisible(true);
        pgbProgress.setVisible(false);
        lblUpDateing1.setVisible(false);
        lblUpDateing2.setVisible(false);
        lblUpDateing.setText("您已下载完成，正在解压中...");
        btnDownload.setText("取消");
        btnCancel4.setText("解压中...");
        btnCancel4.setEnabled(false);
        Message message = new Message();
        message.what = UpgradeMsg.UNZIP_APK_PACAKGE_MSG.ordinal();
        message.obj = newVersionFile;
        mHandler.sendMessage(message);
    }

    /**
     * Shows the progress layer with the resumed state of the URL saved under download_url_path; it
     * dismisses instead if layers were not bound yet, since mNewVersionLayer is only set in
     * onBindCtrl.
     */
    public void showDownloading() {
        if (mNewVersionLayer == null) {
            dismiss();
        } else {
            mNewVersionLayer.setVisible(false);
            mUpdateLayer.setVisible(true);
            String downUrl = CldSetting
                    .getString("download_url_path");
            mDownloadUrl = downUrl;
            String filepath = CldNvBaseEnv.getAppDownloadFilePath()
                    + File.separator + "apk";
            CldFileBpDownloader.BreakInfo bkInfo = DLDownloaderManager.getDownloadInstance()
                    .getDownloadInfo(downUrl, filepath);
            if (bkInfo != null) {
                lblUpDateing1.setText("已完成"
                        + convertFileSize(bkInfo.downSize) + "/"
                        + convertFileSize(bkInfo.fileSize));
                // Percentage by integer division, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25,
                // shown as "25%"; the bar uses the raw byte counts cast to int.
                long tempProgress = (bkInfo.downSize * 100) / bkInfo.fileSize;
                lblUpDateing2.setText(tempProgress + "%");
                pgbProgress.setMaxProgress((int) bkInfo.fileSize);
                pgbProgress.setProgress((int) bkInfo.downSize);
            }
        }
    }

    /**
     * Fills and shows the version prompt only for a positive update type; a null title label means
     * the layer is not bound, and the dialog is dismissed.
     */
    protected void showTip(int type) {
        if (type > 0) {
            if (lblNewVersion == null) {
                dismiss();
            } else {
                lblNewVersion.setText("凯立德地图版本更新");

                String strProVer;
                // Keeps at most the first two hyphen-separated parts of the version number, e.g.
                // "a-b-c" becomes "a-b"; with no hyphen the whole string is used.
                String[] strSplitsArry = mNewVersionInfo.data.verinfo.verno
                        .split("-");

                if (strSplitsArry.length >= 2) {
                    strProVer = strSplitsArry[0] + "-" + strSplitsArry[1];
                } else {
                    strProVer = mNewVersionInfo.data.verinfo.verno;
                }

                String verNoStr = "检测到新版本:\n" + strProVer + "\n建议您升级后使用\n";

                // Without a publish date the line shows the zipped size; with one, it shows the
                // date through toDate plus the size field, so the two cases read different size
                // fields.
                String publicdate = null;
                if (TextUtils.isEmpty(mNewVersionInfo.data.verinfo.publicdate)) {
                    publicdate = "大小："
                            + convertFileSize(mNewVersionInfo.data.verinfo.zipsize)
                            + "\n";
                } else {
                    publicdate = "更新时间："
                            + toDate(mNewVersionInfo.data.verinfo.publicdate)
                            + "("
                            + convertFileSize(mNewVersionInfo.data.verinfo.size)
                            + ")\n";
                }
                String upInfoStr = "版本新特征:\n"
                        + mNewVersionInfo.data.verinfo.appdesc;

                lblVersionDetails.setText(verNoStr + publicdate + upInfoStr);
                mNewVersionLayer.setVisible(true);
                mUpdateLayer.setVisible(false);
            }
        }
    }

    /**
     * Switches to the progress layer and starts the download when the connection is Wi-Fi and the
     * info carries an app URL; with missing info it toasts and goes back to the prompt layer.
     */
    public void doDownload(final DownloadInfo info) {
        mNewVersionLayer.setVisible(false);
        mUpdateLayer.setVisible(true);
        btnDownload.setText("取消");
        btnCancel4.setEnabled(true);
        btnCancel4.setText("后台下载");
        // Without any network only a toast is shown, and the progress layer stays visible.
        if (CldPhoneNet.isNetConnected()) {
            if (CldPhoneNet.isWifiConnected()) { // wifi网络
                if (info == null || info.data == null
                        || info.data.verinfo == null
                        || info.data.verinfo.appdata == null) {
                    showToast("无法获取下载信息");
                    mNewVersionLayer.setVisible(true);
                    mUpdateLayer.setVisible(false);
                } else {
                    mDownloadUrl = info.data.verinfo.appdata.url;
                    if (!TextUtils.isEmpty(mDownloadUrl)) {
                        startDownloadService(mDownloadUrl);
                    }
                }

            } else {
                // On a non-Wi-Fi connection this tip closes and a confirm dialog takes over; it
                // uses the URL from mDownloadInfo, not from the info argument.
                dismiss();
                noWifiTips(mDownloadInfo.data.verinfo.appdata.url);
            }
        } else {
            showToast(getContext().getString(R.string.common_network_abnormal));
        }
    }

    /**
     * Asks for confirmation before a download over mobile data; on confirm it builds a fresh
     * MDUpgradeTip, because this one has already been dismissed.
     */
    public void noWifiTips(final String url) {
        new BaseCommonDialog(mFragment, LAY_FILENAME, "Keep", new String[] {
                "btnSure", "btnCancel5" }) {

            @Override
            public void onInitDlg(HMILayer layer) {
                layer.getLabel("lblKeep").setText("当前为2G/3G/4G网络，下载会耗费流量，确定下载吗？");
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                dismiss();
                int wid = widget.getId();
                // Widget id 0 is treated as the confirm button; any other id only closes the
                // dialog.
                if (wid == 0) {
                    MDUpgradeTip mTip = new MDUpgradeTip(mFragment);
                    mTip.show();
                    mTip.showDownloading();
                    mTip.btnCancel4.setText("后台下载");
                    mTip.startDownloadService(url);
                }
            }
        }.show();
    }


    /**
     * Formats a byte count with 1024-based units, e.g. 1536 gives "1.5 KB" and 1048576 gives "1.0
     * MB"; values under 1024 print as whole bytes.
     */
    public static String convertFileSize(long filsize) {
        String strfileSize = null;
        long kb = 1024;
        long mb = 1024 * kb;
        long gb = 1024 * kb * 1024;
        if (filsize >= gb) {
            strfileSize = String.format("%.1f GB", (float)filsize / gb);
        } else if (filsize >= mb) {
            float f = (float)filsize / mb;
            // Above 100 units the decimal is dropped, e.g. 157286400 bytes is 150 MB and prints
            // "150 MB" rather than "150.0 MB".
            strfileSize = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (filsize >= kb) {
            float f = (float)filsize / kb;
            strfileSize = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            strfileSize = String.format("%d B", filsize);
        }
        return strfileSize;
    }

    /**
     * 日期格式yyyy-MM-dd
     */
    public String toDate(String str) {
        // On a successful parse it returns Date.toString(), not the input pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            final Date date = sdf.parse(str);
            return date.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, an eight-character string is split 4-2-2 and joined with hyphens;
            // any other length is returned unchanged.
            if (str.length() == 8) {
                String year = str.substring(0, 4);
                String month = str.substring(4, 6);
                String day = str.substring(6, 8);
                return year + "-" + month + "-" + day;
            }

        }
        return str;
    }

    @Override
    public void onActive(int flag) {
        // Only flag 1 redraws the prompt from the stored version info.
        super.onActive(flag);

        // 重新激活时刷新版本信息
        if (flag == 1) {
            refresh();
        }
    }

    /**
     * Called once per child layer; it binds widgets by name, assigns ids from NewVersionWidgets
     * ordinals for onClick, and ends by creating the message handler.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {

        if (layer.getName().equals(Layers.NewVersion.name())) {
            mNewVersionLayer = layer;
            lblNewVersion = layer
                    .getLabel(NewVersionWidgets.lblNewVersion.name());
            lblVersionDetails = layer
                    .getLabel(NewVersionWidgets.lblVersionDetails.name());
            // Makes the detail text scroll, since the version description can be longer than the
            // label.
            TextView tv = (TextView) lblVersionDetails.getObject();
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv.setVerticalScrollBarEnabled(true);
            btnRefuse = layer.getButton(NewVersionWidgets.btnRefuse.name());
            btnUpdate = layer.getButton(NewVersionWidgets.btnUpdate.name());
            // Ids must be set before listeners fire, because onClick maps the id back to its enum
            // constant.
            btnRefuse.setId(NewVersionWidgets.btnRefuse.ordinal());
            btnUpdate.setId(NewVersionWidgets.btnUpdate.ordinal());
            // The button named btnRefuse shows the "upgrade now" text and btnUpdate shows "not
            // now"; onClick follows this mapping.
            btnRefuse.setText("立即升级");
            btnUpdate.setText("暂不升级");
            btnRefuse.setOnClickListener(this);
            btnUpdate.setOnClickListener(this);
        } else if (layer.getName().equals(Layers.NewVersion1.name())) {
            mNewVersionLayerOffline = layer;
            // Reassigns the same button fields to the offline layer's buttons, without ids or
            // listeners, so the field values depend on which layer was bound last.
            btnRefuse = layer.getButton(NewVersionWidgets.btnRefuse1.name());
            btnUpdate = layer.getButton(NewVersionWidgets.btnUpdate1.name());

        } else if (layer.getName().equals(Layers.UpDate.name())) {
            mUpdateLayer = layer;
            lblUpDate = layer.getLabel(NewVersionWidgets.lblUpDate.name());
            lblUpDateing = layer
                    .getLabel(NewVersionWidgets.lblUpDateing.name());
            lblUpDateing.setText("正在下载新版本：");
            lblUpDateing1 = layer.getLabel(NewVersionWidgets.lblUpDateing1
                    .name());
            lblUpDateing1.setText("正在连接中...");
            lblUpDateing2 = layer.getLabel(NewVersionWidgets.lblUpDateing2
                    .name());

            btnCancel4 = layer.getButton(NewVersionWidgets.btnCancel4.name());
            btnDownload = layer.getButton(NewVersionWidgets.btnDownload.name());
            pgbProgress = layer.getProgress(NewVersionWidgets.pgbProgress
                    .name());
            // Default scale of 100 until DOWNLOAD_INIT or a progress update sets the real file
            // size.
            pgbProgress.setMaxProgress(100);
            btnCancel4.setId(NewVersionWidgets.btnCancel4.ordinal());
            btnDownload.setId(NewVersionWidgets.btnDownload.ordinal());
            btnCancel4.setText("后台下载");
            btnDownload.setText("取消");
            btnCancel4.setOnClickListener(this);
            btnDownload.setOnClickListener(this);
        }

        // Built again for every bound layer; the instance created last replaces mHandler, and that
        // is the one callbacks post to.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UpgradeMsg pmsg = UpgradeMsg.toMsgEnum(msg.what);
                // pmsg is null for unknown message codes, so senders must only use UpgradeMsg
                // ordinals.
                switch (pmsg) {
                    case HIDE_UPGRADE_TIP:
                        SyncToast.dismiss();
                        CldToast.showToast(getContext(), "下载出错了");
                        MDUpgradeTip.this.dismiss();
                        break;
                    case DOWNLOAD_START_MSG:
                        SyncToast.dismiss();
                        // Makes the tip visible again, since the force-update path hid it before
                        // fetching info.
                        DownloadInfo info = (DownloadInfo) msg.obj;
                        mModuleMgr.setModuleVisible(MDUpgradeTip.class, true);
                        // 开始下载
                        doDownload(info);
                        break;
                    case GET_DOWNLOAD_INFO_ERROR:
                        SyncToast.dismiss();
                        MDUpgradeTip.this.dismiss();
                        showToast((String) msg.obj);
                        break;
                    case INSTALL_APK_MSG:
                        // Installs only while the tip is visible, so a tip sent to the background
                        // does not pop the install dialog; it also skips the dialog when another
                        // BaseCommonDialog is showing.
                        if (mModuleMgr
                                .getModuleVisible(MDUpgradeTip.class)) {
                            String pkgfile = (String) msg.obj;
                            MDUpgradeTip.this.dismiss();
                            if (!mModuleMgr
                                    .getModuleVisible(BaseCommonDialog.class)) {
                                ApkUtil.popIntallApkDialog(mFragment,
                                        pkgfile);
                            }

                        }
                        break;
                    case INSTALL_APK_ERROR:
                        showToast("安装文件损坏，请重新下载");
                        MDUpgradeTip.this.dismiss();
                        break;
                    case DOWNLOAD_INIT:
                        // Carries the byte total as an Integer in obj.
                        Integer maxProgress = (Integer) msg.obj;
                        pgbProgress.setMaxProgress(maxProgress);
                        break;
                    case DOWNLOAD_ERROR_MSG:
                        // 读取最后下载错误码
                        int errorCode = DLDownloaderManager.getDownloadInstance()
                                .getLastError();
                        // The downloader's last error code chooses the result: 4 shows the
                        // no-space dialog and closes, 6 only shows a toast and keeps the dialog,
                        // and any other code shows a toast and closes.
                        if (4 == errorCode) {
                            noSpaceLeft();
                            MDUpgradeTip.this.dismiss();
                        } else if (6 == errorCode) {
                            showToast("下载流量已不足");
                        } else {
                            showToast("下载出错，请稍后再试");
                            MDUpgradeTip.this.dismiss();
                        }
                        break;
                    case DOWNLOAD_UPDATE_PROGRESS:
                        final long currentDownload = (Long) msg.obj;
                        lblUpDateing1.setText("已完成"
                                + convertFileSize(currentDownload)
                                + "/"
                                + convertFileSize(mTotalFileLength));
                        // Uses the total recorded by updateProgress, which sets mTotalFileLength
                        // before posting; e.g. 3 MB of 12 MB gives 25%.
                        long tempProgress = (currentDownload * 100)
                                / mTotalFileLength;
                        lblUpDateing2.setText(tempProgress + "%");
                        pgbProgress.setProgress((int) currentDownload);
                        // Keeps the bar scale in step with the total reported by the downloader.
                        if (mTotalFileLength != pgbProgress.getMaxProgress()) {
                            pgbProgress.setMaxProgress((int) mTotalFileLength);
                        }
                        break;
                    case UNZIP_APK_PACAKGE_MSG:
                        lblUpDateing2.setText("解压...");
                        btnDownload.setEnabled(true);
                        btnCancel4.setEnabled(false);
                        String newVersionFile = (String) msg.obj;
                        // Checks free space on the download path against the archive size before
                        // unzipping; if it is not enough, the no-space dialog is shown and this
                        // branch returns early.
                        if (newVersionFile != null) {
                            final File file = new File(newVersionFile);
                            if (file.exists()) {
                                long targetSpace = CldPhoneStorage.getInstance().getFreeSize(CldNvBaseEnv.getAppDownloadFilePath());
                                if (targetSpace < file.length()) {
                                    noSpaceLeft();
                                    MDUpgradeTip.this.dismiss();
                                    return;
                                }
                                // Unzip and MD5 check run off the UI thread; inside the Runnable,
                                // sendMessage and sendEmptyMessage are this handler's own methods,
                                // so results come back here.
                                CldTask.execute(new Runnable() {
                                    public void run() {
                                        String strApkPath = CldStorageInitUtils
                                                .unZipAndDoMd5(file.getAbsolutePath());
                                        // On success the install path is saved and the archive
                                        // with its saved path is removed; if the package then
                                        // cannot be installed, the APK and its setting are removed
                                        // too and the error is posted.
                                        if (!TextUtils.isEmpty(strApkPath)) {
                                            CldSetting.put(
                                                    "apk_install_path",
                                                    strApkPath);
                                            file.delete();
                                            CldSetting.remove("zip_saving_path");
                                            if (ApkUtil.isApkCanInstall(getContext(), strApkPath)) {
                                                Message message = new Message();
                                                message.what = UpgradeMsg.INSTALL_APK_MSG
                                                        .ordinal();
                                                message.obj = strApkPath;
                                                sendMessage(message);
                                            } else {
                                                CldSetting.remove("apk_install_path");
                                                new File(strApkPath).delete();
                                                sendEmptyMessage(UpgradeMsg.INSTALL_APK_ERROR.ordinal());
                                            }
                                        } else {
                                            // An empty result from unZipAndDoMd5 means failure;
                                            // the archive is dropped so it cannot be retried from
                                            // zip_saving_path.
                                            file.delete();
                                            CldSetting
                                                    .remove("zip_saving_path");
                                            sendEmptyMessage(UpgradeMsg.INSTALL_APK_ERROR.ordinal());
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Starts or resumes the download of url to DOWNLOAD_TARGET_PATH plus the file name taken from
     * the URL; progress, success and failure return through mHandler.
     */
    public void startDownloadService(String url) {
        mDownloadUrl = url;
        final String downSaveFile = DOWNLOAD_TARGET_PATH
                + ApkUtil.getFileNameFromURL(mDownloadUrl);
        ICldFileDownloadCallBack callback = new ICldFileDownloadCallBack() {

            @Override
            public void updateProgress(long downloadLen, long totalLen, long bps) {
                // The total is stored before the progress message is posted, so the handler
                // divides by the latest length.
                if (mTotalFileLength != totalLen) {
                    mTotalFileLength = totalLen;
                }
                // While in the background, no UI message is posted, but the URL below is still
                // saved so showDownloading can read resumed progress later.
                if (isForground) {
                    Message message = new Message();
                    message.what = UpgradeMsg.DOWNLOAD_UPDATE_PROGRESS.ordinal();
                    message.obj = downloadLen;
                    mHandler.sendMessage(message);
                }
                // Writes download_url_path when it is empty or differs from the current URL, so it
                // always names the active download.
                if (TextUtils.isEmpty(CldSetting.getString("download_url_path"))) {
                    CldSetting.put("download_url_path", mDownloadUrl);
                } else if (!mDownloadUrl.equals(CldSetting.getString("download_url_path"))) {
                    CldSetting.put("download_url_path", mDownloadUrl);
                }

            }

            // The zip path is saved even when the download finished in the background, so a later
            // tip can unzip it through showUnzipContent.
            @Override
            public void onSuccess(long arg0, long arg1) {
                if (isForground) {
                    Message message = new Message();
                    message.what = UpgradeMsg.UNZIP_APK_PACAKGE_MSG.ordinal();
                    message.obj = downSaveFile;
                    mHandler.sendMessage(message);
                    HFModesManager.sendMessage(null, ApkUtil.SHOW_RED_POINT, null, null);
                }
                CldSetting.put("zip_saving_path", downSaveFile);
            }

            @Override
            public void onFailure(String arg0) {
                // Failures in the background are not shown; the error code stays readable through
                // getLastError.
                if (isForground) {
                    Message message = new Message();
                    message.what = UpgradeMsg.DOWNLOAD_ERROR_MSG.ordinal();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onConnecting(boolean arg0, String arg1) {
            }

            @Override
            public void onCancel() {
            }
        };
        DLDownloaderManager.getDownloadInstance().downloadFile(mDownloadUrl,
                downSaveFile, callback);
    }

    /**
     * Uses the current mode as host rather than mFragment, since callers dismiss this tip right
     * after opening the dialog.
     */
    private void noSpaceLeft() {
        String content = getResources().getString(R.string.download_nofree_msg);
        String sure = getResources().getString(R.string.kown);
        // Both the button and a tap on the mask close the dialog.
        new BaseCommonDialog((HMIModuleFragment) HFModesManager
                .getCurrentMode(), LAY_FILENAME, "Space",
                new String[] { "btnSpace" }) {
            @Override
            public void onInitDlg(HMILayer arg0) {
                arg0.getLabel("lblSpace").setText(content);
                arg0.getButton("btnSpace").setText(sure);
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                dismiss();
            }

            @Override
            public void onClickMask(View widget) {
                dismiss();
            }
        }.show();

    }

    /**
     * Maps the widget id back through NewVersionWidgets.toEnum, so only widgets whose ids were set
     * in onBindCtrl reach these cases.
     */
    @Override
    public void onClick(HFBaseWidget widget) {
        int wid = widget.getId();
        NewVersionWidgets pwid = NewVersionWidgets.toEnum(wid);
        switch (pwid) {
            case btnRefuse:
                // For a forced update the tip is hidden and a yes/no dialog asks again; yes
                // fetches download info, no closes both dialogs.
                if (CldOemUpgradeOnlineAPI.isForceUpdate) {// 强制更新
                    mModuleMgr.setModuleVisible(
                            MDUpgradeTip.class, false);
                    new BaseCommonDialog(mFragment, LAY_FILENAME, "Keep",
                            new String[] { "btnSure", "btnCancel5" }) {

                        @Override
                        public void onInitDlg(HMILayer layer) {
                            layer.getLabel("lblKeep").setText(
                                    getContext().getResources().getString(
                                            R.string.force_update_tip));
                            layer.getButton("btnSure").setText("是");
                            layer.getButton("btnCancel5").setText("否");
                        }

                        @Override
                        public void onClickDlg(HFBaseWidget widget) {
                            int wid = widget.getId();
                            if (wid == 0) {
                                getDownloadInfo();
                                dismiss();
                            } else {
                                dismiss();
                                MDUpgradeTip.this.dismiss();
                            }
                        }

                    }.show();
                    // Runs as soon as the confirm dialog is shown, whatever the user then picks.
                    CldOemUpgradeOnlineAPI.saveNewVersionInfo(mNewVersionInfo);
                } else {// 可以选择升级
                    getDownloadInfo();
                }
                break;
            // Declining closes the tip, records the choice under USER_CANCLED and broadcasts
            // SHOW_RED_POINT.
            case btnUpdate:// 暂不升级
                dismiss();
                CldSetting.put(USER_CANCLED, true);
                HFModesManager.sendMessage(null,
                        ApkUtil.SHOW_RED_POINT,
                        null, null);
                break;
            // This button is labelled cancel; with a known URL it marks the tip as background and
            // stops the downloader, so callbacks no longer post UI messages.
            case btnDownload:
                dismiss();
                if (mDownloadUrl != null) {
                    isForground = false;
                    DLDownloaderManager.getDownloadInstance()
                            .stop();
                }
                break;
            // The button's current text decides the action: the resume text restarts the download,
            // with a mobile-data confirm off Wi-Fi; the background text closes the tip and keeps
            // downloading.
            case btnCancel4:
                if (!CldPhoneNet.isNetConnected()) {
                    showToast(getContext().getString(R.string.common_network_abnormal));
                    return;
                }
                if (btnCancel4.getText().equals("继续下载")) {
                    btnCancel4.setText("后台下载");
                    if (CldPhoneNet.isNetConnected()) {
                        if (CldPhoneNet.isWifiConnected()) { // true为wifi网络
                            startDownloadService(mDownloadUrl);
                        } else {
                            // 弹框提示
                            final String tempUrl = mDownloadUrl;
                            new BaseCommonDialog(mFragment, LAY_FILENAME, "Keep",
                                    new String[] { "btnSure", "btnCancel5" }) {
                                @Override
                                public void onInitDlg(HMILayer arg0) {
                                    arg0.getLabel("lblKeep").setText("当前为2G/3G/4G网络，下载会耗费流量，确定下载吗？");
                                }

                                @Override
                                public void onClickDlg(HFBaseWidget widget) {
                                    dismiss();
                                    int wid = widget.getId();
                                    if (wid == 0) {
                                        startDownloadService(tempUrl);
                                    }
                                }
                            }.show();

                        }
                    } else {
                        checkNetConnection();
                    }
                } else if (btnCancel4.getText().equals("后台下载")) {
                    dismiss();
                    isForground = false;
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows a blocking toast while download info is fetched; the listener result is turned into an
     * UpgradeMsg and handled on mHandler, which dismisses the toast.
     */
    private void getDownloadInfo() {
        SyncToast.show(getContext(), "正在获取中...", new SyncToast.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        CldOemUpgradeOnlineAPI.getInstance().getDownloadInfo(
                new CldOemUpgradeOnlineAPI.ICldOemUpgradeOnlineListener() {
                    @Override
                    public <T> Object onResult(Object o) {
                        if (o != null) {
                            mDownloadInfo = (DownloadInfo) o;
                            // errcode 1 starts the download through the handler; errcode 0 posts
                            // either the server message or a generic hide; any other code posts
                            // nothing.
                            if (mDownloadInfo.errcode == 1) {
                                Message msg = mHandler
                                        .obtainMessage(
                                                UpgradeMsg.DOWNLOAD_START_MSG
                                                        .ordinal(),
                                                mDownloadInfo);
                                msg.sendToTarget();
                                // The URL is set after posting, so the handler's doDownload reads
                                // the URL from the info it receives, not from this field.
                                mDownloadUrl = mDownloadInfo.data.verinfo.appdata.url;

                            } else if (mDownloadInfo.errcode == 0) {
                                if (TextUtils.isEmpty(mDownloadInfo.errmsg)) {
                                    sendHideTipMessage();
                                } else {
                                    Message message = new Message();
                                    message.what = UpgradeMsg.GET_DOWNLOAD_INFO_ERROR
                                            .ordinal();
                                    message.obj = mDownloadInfo.errmsg;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } else {
                            sendHideTipMessage();
                        }
                        return null;
                    }

                    private void sendHideTipMessage() {
                        mHandler.sendEmptyMessage(UpgradeMsg.HIDE_UPGRADE_TIP
                                .ordinal());
                    }
                });
    }

    /**
     * All toasts here pass 1 as the duration argument.
     */
    private void showToast(String msg) {
        CldToast.showToast(getContext(), msg, 1);
    }

    /**
     * Offers to open the network settings; id 0 opens them, and any other button only closes the
     * dialog.
     */
    private void checkNetConnection() {
        new BaseCommonDialog(mFragment, LAY_FILENAME, "Keep", new String[] {
                "btnSure", "btnCancel5" }) {

            @Override
            public void onInitDlg(HMILayer arg0) {
                arg0.getLabel("lblKeep").setText("网络连接失败，请检查网络");
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                int wid = widget.getId();
                if (wid == 0) {
                    NetUtil.openSetting();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        }.show();
    }

    /**
     * No-op; clicks on this dialog's widgets reach onClick through the listeners set in
     * onBindCtrl.
     */
    @Override
    public void onClickDlg(HFBaseWidget arg0) {

    }

    /**
     * No-op; widgets are bound in onBindCtrl instead.
     */
    @Override
    public void onInitDlg(HMILayer arg0) {

    }

}
