/*
 * A top-right status module that shows the clock, the GPS satellite count and a signal icon.
 * onBindCtrl caches the label and image widgets and reads the three signal colours from the count
 * label. A location-refresh message triggers updateModule, but not while a route is being planned
 * or replanned. onUpdate hides the whole layer when both the lane-information and half JV map
 * modules are visible, then refreshes the time and the GPS status. The icon is redrawn only when
 * the chosen image id changes, which mLastGpsImgId tracks between calls.
 */
package com.belbetra.cc.scene.navi;

import android.graphics.Color;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDHalfJVMap;
import com.belbetra.cc.scene.navi.gd.MDLaneInformationEx;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPAppEnv;
import hmi.packages.HPLocAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MDGPS extends HMIModule {

    /**
     * Bands used by updateGPSStatus: 6 or more is good, 3 to 5 is moderate, 1 to 2 is poor, and 0
     * keeps the no-satellite image.
     */
    public static final int GPS_GOOD_MIN_SATELLITE_NUM     = 6;   // 信号好的最小卫星数
    public static final int GPS_MODERATE_MIN_SATELLITE_NUM = 3;   // 信号中的最小卫星数
    public static final int GPS_POOR_MIN_SATELLITE_NUM     = 0;   // 信号差的最小卫星数

    // 卫星图片定义
    private static final int IMG_GPS_POOL                  = 41000; // GPS关闭或无卫星
    private static final int IMG_GPS_MODERATE              = 41001; // GPS中等
    private static final int IMG_GPS_GOOD                  = 41002; // GPS信号好
    private static final int IMG_GPS_POOL1                  = 41003; // GPS信号差
    private static final int IMG_GPS_TUNNEL            = 41004;   // 隧道

    /**
     * Placeholders only; onBindCtrl replaces all three with colours read from the count label
     * before any update runs.
     */
    protected int            colorGpsGood              = Color.BLACK;
    protected int            colorGpsModerate          = Color.BLACK;
    protected int            colorGpsPool              = Color.BLACK;

    protected HFLabelWidget  lblSateNumber             = null;
    protected HFImageWidget  imgSatellite              = null;
    protected HMILabelWidget lblSystemTime             = null;

    /**
     * Each constant's name() is looked up as a widget name in the layer, so the constants must
     * match the names in the layout.
     */
    enum Widgets implements IWidgetsEnum {
        lblSystemTime, // 时间: 11:11
        lblNumber, imgIcon1;

        public int id() {
            return ordinal();
        }

        /**
         * An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int ordinal) {
            return values()[ordinal];
        }
    }

    enum Layer {
        IconLayer1
    };

    protected HMILayer mIconLayer1 = null;

    public MDGPS(HMIModuleFragment f) {
        super(f);
    }

    @Override
    public String getLayFileName() {
        return "GPS.lay";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer(Layer.IconLayer1.name(), true);
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        moduleAttr.setLayoutGravity(Gravity.TOP | Gravity.RIGHT);
        moduleAttr.setForceSameScale(true);//增加在自动分屏操作时候强制和地图相同的投影比例
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        String layerName = layer.getName();
        if (layerName.equals(Layer.IconLayer1.name())) {
            mIconLayer1 = layer;
            lblSystemTime = layer.getHMILabel(Widgets.lblSystemTime.name());
            lblSateNumber = layer.getLabel(Widgets.lblNumber.name());
            imgSatellite = layer.getImage(Widgets.imgIcon1.name());

            // The label's click, focus and normal colours hold the good, moderate and poor
            // colours. They are read here, before updateGPSStatus starts overwriting the normal
            // colour with setNormalColor.
            colorGpsGood = lblSateNumber.getClickColor();
            colorGpsModerate = lblSateNumber.getFocusColor();
            colorGpsPool = lblSateNumber.getNormalColor();
            
            // The background icon and the time label both post the same message with a 300 ms
            // delay, so tapping either one has the same effect.
            layer.getImage("imgBGIcon").setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget widget) {
                    HFModesManager.sendMessageDelayed(null, MDTheAngletoolBarNew.MSG_CLICK_GPS_MODULE, null, null, 300);
                }
            });
            layer.getLabel("lblSystemTime").setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget widget) {
                    HFModesManager.sendMessageDelayed(null, MDTheAngletoolBarNew.MSG_CLICK_GPS_MODULE, null, null, 300);
                }
            });
        } 
    }

    /**
     * Reused on every time update by resetting its millis, instead of creating a new Date each
     * time. The format is 24-hour "HH:mm".
     */
    private Date         mCurDate          = new Date();
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    @Override
    public void onActive(int moduleType) {
        super.onActive(moduleType);
        // Daytime draws a 2-pixel stroke and night uses width 0. Both cases take their colour from
        // the same day colour resource.
        if (HFModesManager.isDay()) {
            lblSystemTime.setTextStroke(2, DayNightManageUtil.getInstance().getColor(R.color.systemtime_day));
        } else {
            lblSystemTime.setTextStroke(0, DayNightManageUtil.getInstance().getColor(R.color.systemtime_day));
        }
    }

    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType, HMIModule module) {
        return CldModeUtils.setModuleAnim(whenType, module, 1);
    }

    @Override
    public void onReciveMsg(int msg, Object param) {
        switch (msg) {
        case CLDMessageId.MSG_LOC_REFRESHED:
            // 算路中不刷新
            if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
                updateModule();
            }
            break;
        }
    }

    @Override
    public void onUpdate(int nOP) {

        super.onUpdate(nOP);
        // The layer is hidden only when both modules are visible. If either one is hidden, the
        // layer is shown again.
        if (mFragment.getModuleMgr().getModuleVisible(MDLaneInformationEx.class)
                && mFragment.getModuleMgr().getModuleVisible(MDHalfJVMap.class)) {
            mIconLayer1.setVisible(false);
        } else {
            mIconLayer1.setVisible(true);
        }
        updateCurTime();// 更新时间
        updateGPSStatus();// 更新GPS状态
    }

    protected void updateCurTime() {
        CldLocator.GPSInfo info = CldLocator.getGpsInfo(false);
        // Satellite time is used only when the fix is valid and the info object is non-null. For
        // example, hour 9 and minute 5 become "09:05". Otherwise the device clock is formatted
        // instead.
        if (CldLocator.isGpsValid() && info != null) {
            String curTime = String.format(Locale.CHINA, "%02d:%02d", info.time.getHour(),
                    info.time.getMinute());
            lblSystemTime.setText(curTime);
        } else {
            mCurDate.setTime(System.currentTimeMillis());
            String string = mDateFormat.format(mCurDate);
            lblSystemTime.setText(string);
        }
        MDLaneInformationEx laneInfo = mModuleMgr.getModule(MDLaneInformationEx.class);
        // The clock stays visible when the lane module is missing or hidden, or when it shows 6
        // lanes or fewer. For example, a visible lane bar with 7 lanes hides the clock.
        if (laneInfo == null || (!laneInfo.getVisible() || laneInfo.getLaneNum() <= 6)) {
            lblSystemTime.setVisible(true);
        } else {
            lblSystemTime.setVisible(false);
        }
    }

    protected void updateGPSStatus() {
        // 用于更新用户的GPS状态，并刷新到界面上显示
        int imgId = IMG_GPS_POOL;
        int color = colorGpsPool;
        // Worked example: 4 satellites give the moderate image and colour, and 0 satellites fall
        // through every branch and keep the no-satellite image and the poor colour.
        int satenum = CldLocator.getGpsNum();

        // 模拟导航下不再获取卫星数
        if (mFragment instanceof CldModeEmu) {
            satenum = 0;
        }

        if (satenum >= GPS_GOOD_MIN_SATELLITE_NUM) {
            // GPS信号好
            imgId = IMG_GPS_GOOD;
            color = colorGpsGood;
        } else if (satenum >= GPS_MODERATE_MIN_SATELLITE_NUM) {
            // GPS信号中
            imgId = IMG_GPS_MODERATE;
            color = colorGpsModerate;
        } else if (satenum > GPS_POOR_MIN_SATELLITE_NUM) {
            // GPS信号差
            imgId = IMG_GPS_POOL1;
            color = colorGpsPool;
        }
        // 隧道
        HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
        // A tunnel replaces only the image and clears the count text. The colour still comes from
        // the satellite bands.
        if (pLocApi.isTunnel()) {
            imgId = IMG_GPS_TUNNEL;
            lblSateNumber.setText("");
        } else {
            // The count text is rewritten on every call, but the icon, visibility and colour below
            // change only when the image id changes.
            lblSateNumber.setText(String.valueOf(satenum));
        }
        if (mLastGpsImgId != imgId) {
            mLastGpsImgId = imgId;
            CldModeUtils.setWidgetDrawable(imgSatellite, imgId);
            // 图标是空图片时，不显示卫星数
            if (imgId == IMG_GPS_POOL) {
                lblSateNumber.setVisible(false);
            } else {
                lblSateNumber.setVisible(true);
                lblSateNumber.setNormalColor(color);
            }
        }
    }

    /**
     * Starts at 0, which differs from every image constant above, so the first updateGPSStatus
     * call always draws the icon and sets the label state.
     */
    private int mLastGpsImgId = 0;

}
