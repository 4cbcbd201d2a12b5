/*
 * Shows a detail card for a fellow user chosen on the map, then loads that user's profile and
 * photo. A hotspot message hands in a list of spots. The first spot, if it is a KFELLOW, fills
 * name, speed and distance at once and clears the other labels; for a positive kuid it also
 * requests the account info asynchronously. That callback fills gender, plate, vehicle type and
 * age, and starts a photo download into a cache file. On success a broadcast comes back through
 * onReciveMsg, which points the info at the local file and redraws the round photo. currCldKFellow
 * and currCldUserInfo are the shared state read by the details button and the photo redraw.
 */
package com.belbetra.cc.scene.navi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.sap.bean.CldSapKAParm;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import hmi.packages.HPDefine;

import java.io.File;
import java.util.List;

/**
 * 好友详情
 */
public class MDKFriendCard extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Drawable id used for the head image when no local photo file is available.
     */
    public static final int IMG_ID_ONLINE = 43111;
    static final int lMaxPhotoNum = 10;
    /**
     * Allocated from CldMsgId when the class loads; the download callback broadcasts it with the
     * web photo path as param.
     */
    public static final int MSG_ID_UPDATE_FRIEND_PHOTO_SUCCESS = CldMsgId.getAutoMsgID();
    CldSpot currCldSpot;
    CldSapKPParm.CldKFellow currCldKFellow;
    protected HFImageWidget imgDisplay;// 用户图像
    protected HFLabelWidget lblName;// 用户昵称
    protected HFLabelWidget lblGender;// 用户性别
    protected HFLabelWidget lblAge;// 用户图龄
    protected HFLabelWidget lblKcode;// 用户车牌号
    protected HFLabelWidget lblType;// 用户 车类型
    protected HFLabelWidget lblSpeed;// 用户车速
    protected HFLabelWidget lblDistance;// 距离
    protected HFImageWidget lblLevel;
    protected HFLabelWidget lblLevel1;// 等级
    protected HFImageWidget imgMedal;// 用户勋章
    /**
     * Account info of the shown fellow; it is null until the async lookup returns, and is reset to
     * null on each new hotspot and on activeType 1.
     */
    CldSapKAParm.CldUserInfo currCldUserInfo;

    public MDKFriendCard(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    @Override
    public String getLayFileName() {
        return "KFriendCard";
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // For activeType 1 the previous user's info is dropped and the head image falls back to
        // the default drawable.
        if (activeType == 1) {
            currCldUserInfo = null;
            setUserPhoto(imgDisplay, null);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetChildLayerAttr(String name, HMILayerAttr layerAttrs) {
        super.onSetChildLayerAttr(name, layerAttrs);
        // Only "ModeLayer" gets a shadow, applied after the base attributes are set.
        if (name.equals("ModeLayer"))
            layerAttrs.setShadowEffect(true);

    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer == null)
            return;
        // Each constant's name is bound on every layer with its ordinal as the click id, which
        // Widgets.toEnum maps back in onClick.
        for (Widgets btnId : Widgets.values()) {
            hmiLayer.bindWidgetListener(btnId.name(), btnId.ordinal(), this);
        }

        if (!hmiLayer.getName().equals("ModeLayer")) {
            // Label and image references come only from "DetailsLayer"; "DetailsLayer1" is hidden
            // and nothing is read from it.
            if (hmiLayer.getName().equals("DetailsLayer")) {
                imgDisplay = hmiLayer.getImage("imgDisplay");
                lblName = hmiLayer.getLabel("lblName");
                lblGender = hmiLayer.getLabel("lblGender");
                lblAge = hmiLayer.getLabel("lblAge");
                lblKcode = hmiLayer.getLabel("lblKcode");
                lblType = hmiLayer.getLabel("lblType");
                lblSpeed = hmiLayer.getLabel("lblSpeed");
                lblDistance = hmiLayer.getLabel("lblDistance");
                lblLevel = hmiLayer.getImage("lblLevel");
                lblLevel1 = hmiLayer.getLabel("lblLevel1");
            } else if (hmiLayer.getName().equals("DetailsLayer1")) {
                hmiLayer.setVisible(false);
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget hfWidget) {
        if (hfWidget == null)
            return;
        final int ctrlId = hfWidget.getId();
        Widgets widget = Widgets.toEnum(ctrlId);
        switch (widget) {
        case btnDetails:
            // The fellow and its account info are handed to MDContactData as arg1 and arg2 while
            // this card is replaced; the info may still be null if the lookup has not returned.
            SomeArgs param = new SomeArgs();
            param.arg1 = currCldKFellow;
            param.arg2 = currCldUserInfo;
            mModuleMgr.replaceModule(this, MDContactData.class, param);
            break;
        case btnClose:
            mModuleMgr.setModuleVisible(MDKFriendCard.class, false);
            // After hiding the card, the home mode is told to show its water finger again.
            HFModesManager
                    .sendMessage(null, CldModeHome.MSG_ID_SHOW_WATER_FINGER,
                            null, null);
            break;
        default:
            break;
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // Message 2036 carries the hotspot list handled by onClickHotspot.
        if (what == 2036) {
            onClickHotspot(param);
        } else if (what == MSG_ID_UPDATE_FRIEND_PHOTO_SUCCESS) {
            // param is the web path that was downloaded. If it is the current friend's, the
            // friend's photo is drawn from the downloaded file.
            if (currCldUserInfo != null && param.equals(currCldUserInfo.getPhotoPath()))
                currCldUserInfo.setPhotoPath(getKfriendPhotoPath() + "Photo.dat");
            // Redraws even when the path did not match, so an unrelated broadcast just redraws the
            // current photo or the default image.
            setUserPhoto(imgDisplay, currCldUserInfo);
        } else {
            super.onReciveMsg(what, param);
        }
    }

    void onClickHotspot(Object param) {
        new HPDefine.HPWPoint();
        @SuppressWarnings("unchecked")
        List<CldSpot> mlistHotSpots = (List<CldSpot>) param;
        // Only the first spot is used; a null or empty list instead hides the modules in the home
        // location group.
        if (mlistHotSpots != null && mlistHotSpots.size() > 0) {
            currCldSpot = mlistHotSpots.get(0);
            if (currCldSpot.getType() == CldSpot.HotSpotType.KFELLOW) {
                currCldKFellow = (CldSapKPParm.CldKFellow) currCldSpot.getData();
                // An empty user name is shown as "匿名".
                if (currCldKFellow.getKuName().length() == 0) {
                    lblName.setText("匿名");
                } else
                    lblName.setText(currCldKFellow.getKuName());

                // The speed passes through CldKNvUser.getKspeed and is truncated to int before
                // formatting, so a converted speed of 36.9 shows as "车速：36 km/h".
                int kfellowSpeed = (int) CldKNvUser.getInstance().getKspeed(
                        currCldKFellow.getSpeed());
                String strTmp = String.format("车速：%d km/h", kfellowSpeed);
                lblSpeed.setText(strTmp);
                String strDis = "距离："
                        + SearchTools.getDistance(currCldKFellow.getX(),
                                currCldKFellow.getY(), true);
                lblDistance.setText(strDis);

                // Fields filled by the account lookup are blanked and the level reset to "Lv.1",
                // so values from a previously shown fellow do not remain while the new lookup is
                // pending.
                lblGender.setText("");
                lblAge.setText("");
                lblKcode.setText("");
                lblType.setText("");
                lblLevel1.setText("Lv.1");

                // Cleared so that btnDetails and the photo redraw do not use the previous fellow's
                // account info.
                this.currCldUserInfo = null;

                // Only a positive kuid triggers the lookup; otherwise the fields stay blank.
                if (currCldKFellow.getKuid() > 0) {
                    CldKAccountAPI.getInstance().getUserInfoByKuid(
                            currCldKFellow.getKuid(),
                            new CldKAccountAPI.ICldGetUIListener() {
                                @Override
                                public void onGetUserInfo(int error,
                                        CldSapKAParm.CldUserInfo cui) {
                                    // Only cui is checked, not the error code; a null result
                                    // leaves the blanked labels as they are.
                                    if (cui != null) {
                                        currCldUserInfo = cui;
                                        // The download starts before the labels are filled, and
                                        // its result arrives later through the broadcast.
                                        downLoadUserPhoto(currCldUserInfo.getPhotoPath());
                                        // Sex code 2 shows female; any other value shows male.
                                        String strSex = "性别："
                                                + ((currCldUserInfo.getSex() == 2) ? "女"
                                                        : "男");
                                        lblGender.setText(strSex);
                                        String strVehicleNum;
                                        if (TextUtils.isEmpty(currCldUserInfo
                                                .getCustomVehicleNum())) {
                                            strVehicleNum = "车牌号：未设置";
                                        } else {
                                            strVehicleNum = "车牌号："
                                                    + currCldUserInfo
                                                            .getCustomVehicleNum();
                                        }
                                        lblKcode.setText(strVehicleNum);
                                        // The vehicle type is written only when non-empty;
                                        // otherwise the label keeps the empty text set earlier.
                                        if (!TextUtils
                                                .isEmpty(currCldUserInfo
                                                        .getCustomVehicleType())) {
                                            String vehicleType = "车 型："
                                                    + currCldUserInfo
                                                            .getCustomVehicleType();
                                            lblType.setText(vehicleType);
                                        }

                                        CldKAccountAPI acc = CldKAccountAPI
                                                .getInstance();
                                        // Server time minus registration time, divided by
                                        // 31,536,000, gives whole years by integer division: a
                                        // difference of 70,000,000 gives 2. A negative result is
                                        // clamped to 0 below.
                                        long age = (acc.getSvrTime() - currCldUserInfo
                                                .getRegTime())
                                                / (365 * 24 * 60 * 60); // 秒
                                        if (age < 0) {
                                            age = 0;
                                        }
                                        String strAge = "图龄：" + age;
                                        lblAge.setText(strAge);
                                    }
                                }
                            });
                }

            }

        } else {
            mModuleMgr
                    .setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
        }
    }

    /**
     * Draws the user's photo from a local file as a round bitmap. It falls back to the
     * IMG_ID_ONLINE drawable when the info is null, the path is empty, or no file exists there.
     */
    public static void setUserPhoto(HFImageWidget imgHead,
            final CldSapKAParm.CldUserInfo currCldUserInfo) {
        File file;
        String photoPath = "";
        if (currCldUserInfo != null)
            photoPath = currCldUserInfo.getPhotoPath();
        file = (TextUtils.isEmpty(photoPath) ? null : new File(photoPath));
        if (file != null && file.exists()) {
            final String photoPathPara = photoPath;
            imgHead.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
                @Override
                public boolean onDraw(HFBaseWidget btn, Canvas canvas) {
                    // The radius is half the shorter side minus one: a 100 by 80 bound gives size
                    // 80 and radius 39. The bitmap is cropped on every draw and drawn from the
                    // top-left corner.
                    int size = Math.min(btn.getBound().getWidth(), btn
                            .getBound().getHeight());
                    Bitmap bitmap = CldBitmapsHelper.getCroppedRoundBitmap(
                            photoPathPara, ((size / 2) - 1));
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    return true;
                }
            });
            // Forces a redraw so the new draw listener takes effect at once.
            imgHead.getObject().invalidate();
        } else {
            // Clearing the listener lets the default drawable show instead of a previously set
            // photo.
            imgHead.setOnDrawListener(null);
            CldModeUtils.setWidgetDrawable(imgHead, IMG_ID_ONLINE);
        }
    }

    private String getKfriendPhotoPath() {
        // Adds a missing trailing slash, so "/data/app" and "/data/app/" both give
        // "/data/app/cache/kfriendphoto/"; the directory is created when absent.
        String path = CldNaviCtx.getAppParamFilePath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        String photoDir = path + "cache/kfriendphoto/";
        File file = new File(photoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return photoDir;
    }

    private void downLoadUserPhoto(final String webPhotoPath) {
        if (TextUtils.isEmpty(webPhotoPath))
            return;
        // Every download writes the same Photo.dat, so a later fellow's photo replaces the earlier
        // one on disk.
        final String photoPath = getKfriendPhotoPath() + "Photo.dat";
        CldFileDownloader fd = new CldFileDownloader();
        // The progress, failure, connect and cancel callbacks do nothing, so a failed download
        // just leaves the current image.
        fd.downloadFile(webPhotoPath, photoPath, false,
                new ICldFileDownloadCallBack() {

                    @Override
                    public void updateProgress(long downloadSize,
                            long totalSize, long speed) {
                    }

                    @Override
                    public void onSuccess(long downloadSize, long totalSize) {
                        // Redraw is triggered by broadcast; onReciveMsg then draws from
                        // the downloaded file.
                        HFModesManager.sendMessage(null,
                                MSG_ID_UPDATE_FRIEND_PHOTO_SUCCESS, webPhotoPath, null);
                    }

                    @Override
                    public void onFailure(String strErrMsg) {
                    }

                    @Override
                    public void onConnecting(boolean bStartConnect,
                            String strUrl) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Ordinals serve as widget ids: none is 0, btnDetails 1, btnClose 2, MAX 3. toEnum indexes
     * values() and throws for an id outside that range.
     */
    enum Widgets implements IWidgetsEnum {
        none, btnDetails, btnClose, MAX;
        @Override
        public int id() {
            return ordinal();
        }

        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }
}
