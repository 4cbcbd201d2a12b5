/*
 * Shows the receiver's satellite status: a sky plot of satellite positions, one signal bar per
 * satellite, and labels for fix time, speed, satellite count and accuracy. On each update,
 * onUpdate reads the latest fix from the location API and splits satellites into a GPS list and a
 * BeiDou list. A satellite counts as BeiDou when the low byte of its ID is above the configured
 * split number. onUpdate then fills the labels and asks the sky image and all bar images to
 * redraw. Each bar widget carries an id from IMG_ID_BASE upward, and onDrawAfter maps that id back
 * to a list and a slot, so the lists must be filled before the redraw. The split number is a
 * static field set in onActive and is also read by the static sky-plot drawer, which queries the
 * location API on its own.
 */
package com.belbetra.cc.scene.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ICustomUI;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.location.CldLocator;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The module registers itself as the click listener for the title buttons and as the draw-after
 * listener for every signal-bar image. The sky image gets a separate HMIDrawSatelliteMap instance
 * instead.
 */
public class MDGPSMessage extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFBaseWidget.HFOnWidgetDrawAfterInterface {
    /**
     * The constant names must match widget names in the layout. For buttons, the ordinal doubles
     * as the click id given to bindWidgetListener.
     */
    enum Widgets {
        lblTitle, 
        imgGPS, 
        btnReturn, 
        btnOnekeyBack,
        imgOnekeyBack,
        imgSignal, 
        lbldigital,
        lblBDStar1, 
        LablblTime2, 
        lblSpeed2, 
        lblKCode2,
        lblGPS,
        lblGPS1,
        lblGPS2;
        /**
         * Indexes values() directly, so an id outside 0 to 13 throws
         * ArrayIndexOutOfBoundsException. Only widgets bound with an ordinal id may therefore
         * reach onClick.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    };
    /**
     * onBindCtrl compares these names against each loaded layer's name to decide which widgets to
     * cache.
     */
    enum Layer {
        ModeLayer, TitleLayer,GPS_SNR,GPS_SNR1,GpsBDMessage;
    };
    /**
     * Bar image ids are IMG_ID_BASE plus the slot number: 100 to 123 in GPS_SNR and 124 to 135 in
     * GPS_SNR1.
     */
    protected final static int IMG_ID_BASE = 100;
    /**
     * These are drawable ids for HFModesManager.getDrawable. The sky plot picks the grey, yellow
     * or green marker from among them.
     */
    protected final static int IMG_ID_GPS_BLUE = 45860;
    protected final static int IMG_ID_GPS_YELLOW = 45861;
    protected final static int IMG_ID_GPS_REA = 45863;
    protected final static int IMG_ID_GPS_GREY = 45862;
    protected final static int IMG_ID_GPS_GREEN = 45864; 
    /**
     * Day colours for bars. The night colours below are instance fields, and the inner view
     * classes read them as well.
     */
    protected final static int   COLOR_GREEN = Color.rgb(0, 168, 86);
    protected final static int   COLOR_YELLOW = Color.rgb(255, 210, 0);
    protected final static int   COLOR_RED = Color.rgb(240, 69, 69);
    protected final int  COLOR_GREEN_NIGHT = Color.rgb(0, 128, 60);
    protected final int  COLOR_YELLOW_NIGHT = Color.rgb(200, 140, 0);
    protected final int  COLOR_RED_NIGHT = Color.rgb(180, 60, 60);
    /**
     * Number of slots in one bar group. It is also the divisor that turns a bar id into its group
     * and slot.
     */
    protected final static int  GPS_MAX_NUM = 12;
    /**
     * Static so that the static HMIDrawSatelliteMap can read it. While it is 0, no satellite is
     * classed as BeiDou and all of them go to the GPS list.
     */
    protected static int  sqlitNum = 0;
    protected HMILayer      layerSNR;
    protected HMILayer      layerSNR1;
    /**
     * Out-parameters that pLocAPI.getLastInfo refills on every onUpdate call.
     */
    protected HPDefine.HPIntResult satelliteNum = new HPDefine.HPIntResult();
    protected HPDefine.HPIntResult iGPRMC = new HPDefine.HPIntResult();
    protected HPDefine.HPSysTime gpsTime = new HPDefine.HPSysTime();
    protected HFLabelWidget lblGPSTime;
    protected HFLabelWidget lblGPSKCode;
    protected HFLabelWidget lblGPSSpeed;
    protected HFLabelWidget lblGPSNum;
    protected HFImageWidget imgGPS;
    HFImageWidget imgWidget;
    protected HFLabelWidget lblGPS;
    protected HFLabelWidget lblGPS1;
    protected HFLabelWidget lblGPS2;
    protected HPLocAPI.HPLocGpsSatellite satelliteInfo = new HPLocAPI.HPLocGpsSatellite();
    protected HPLocAPI.HPLocGpsMsgParams gpsMsg = new HPLocAPI.HPLocGpsMsgParams();
    /**
     * Both lists are rebuilt on each onUpdate. Each holds at most 12 items, no two with the same
     * ID, and none with a zero rate. onDrawAfter and ChildGroup read them.
     */
    protected List<HPLocAPI.HPLocGpsSatelliteItem>gpsList=new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
    protected List<HPLocAPI.HPLocGpsSatelliteItem>bdList=new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
    /**
     * Set false when the GPRMC result is 0. The satellite counts on screen then show 0, even
     * though the bars still draw.
     */
    protected boolean bVolidGPS = true;
    ChildGroup viewGroup = null;
    /**
     * These handles are fetched once, when the module instance is built.
     */
    protected HPCommonAPI pCommAPI = mSysEnv.getCommonAPI();
    protected HPLocAPI pLocAPI = mSysEnv.getLocAPI();
    protected HPMapView pMapView = mSysEnv.getMapView();
    
    
    public MDGPSMessage(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "GPSMessage.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Called once per loaded layer; the name decides which widgets get cached into the fields.
        String name = layer.getName();
        if (name.equals(Layer.ModeLayer.name())) {
            imgGPS = layer.getImage(Widgets.imgGPS.name());
            // The sky plot is painted after the image's own content by a separate drawer, not by
            // this module.
            imgGPS.setOnDrawAfterListener(new HMIDrawSatelliteMap());
        } else if (name.equals(Layer.TitleLayer.name())) {
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
            // The one-key back button gets a click listener only when the config enables it;
            // otherwise it is hidden.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
        }else if (name.equals(Layer.GPS_SNR.name())) {
            layerSNR=layer;
            // Concatenating the enum uses its name, giving imgSignal1 to imgSignal24 with ids 100
            // to 123. onDrawAfter maps these ids to group 0 (GPS) and group 1 (BeiDou).
            for (int i = 0; i < 24; i++) {
                HFImageWidget imgWidget=layer.getImage(Widgets.imgSignal + String.valueOf(i+1));
                imgWidget.setId(i+IMG_ID_BASE);
                imgWidget.setOnDrawAfterListener(this);
            }
            lblGPS = layer.getLabel(Widgets.lblGPS.name());
            lblGPS1= layer.getLabel(Widgets.lblGPS1.name());
        }else if (name.equals(Layer.GPS_SNR1.name())) {
            layerSNR1 = layer;
            for (int i = 0; i < GPS_MAX_NUM; i++) {
                // Numbering continues at imgSignal25 to imgSignal36 with ids 124 to 135.
                // onDrawAfter maps these ids to group 2, which shows GPS only.
                HFImageWidget imgWidget = layer.getImage(Widgets.imgSignal +String.valueOf(i + 1+24)); 
                imgWidget.setId(i + IMG_ID_BASE+24);
                imgWidget.setOnDrawAfterListener(this);
            }
            lblGPS2=layer.getLabel(Widgets.lblGPS2.name());
        }else if (name.equals(Layer.GpsBDMessage.name())) {
            lblGPSNum = layer.getLabel(Widgets.lblBDStar1.name());
            lblGPSTime = layer.getLabel(Widgets.LablblTime2.name());
            lblGPSSpeed = layer.getLabel(Widgets.lblSpeed2.name());
            // Widens the speed label by half; for example, a width of 120 becomes 180.
            HFWidgetBound bound = lblGPSSpeed.getBound();
            bound.setWidth((int) (bound.getWidth() * 1.5));
            lblGPSSpeed.setBound(bound);
            lblGPSKCode = layer.getLabel(Widgets.lblKCode2.name());
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        // For buttons this is the ordinal passed to bindWidgetListener, so toEnum recovers the
        // constant.
        int lCtrlID = pWidget.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);
        switch (widget) {
        case btnReturn:
            onKeyBack();
            break;
        case btnOnekeyBack: 
        case imgOnekeyBack:
            
            // Sends false with the home mode's GPS layer visibility message, then leaves this
            // module instead of just returning to the previous one.
            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, false, null);
            exitModule();
            break;
        default:
            break;
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);
        // Only a location-refresh message triggers a module refresh; every other message goes only
        // to the superclass.
        if (what == CLDMessageId.MSG_LOC_REFRESHED) {
            updateModule();
        }
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Only activeType 1 reloads the BeiDou split number from config; other activation types
        // keep the previous static value.
        if(activeType == 1){
            sqlitNum = CldConfig.getIns().getGpsBDSqlitID();
        }
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        // gpsTime is filled here, but the time label below is built from CldLocator's GPS info
        // instead.
        pLocAPI.getLastInfo(satelliteNum, iGPRMC, gpsTime, satelliteInfo, gpsMsg, null);
        if (iGPRMC.getData() == 0) {
            bVolidGPS = false;
        } else {
            bVolidGPS = true;
        }
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
        // Both conditions are required: a GPRMC value of exactly 1 and non-null GPS info. Any
        // other case shows placeholders and a zero speed.
        if (iGPRMC.getData() == 1 && gpsInfo != null) {
            String time = String.format(Locale.CHINA, "%02d:%02d:%02d", gpsInfo.time.getHour(), gpsInfo.time.getMinute(), gpsInfo.time.getSecond()); 
            lblGPSTime.setText(time);
            // Prints the integer part and one truncated decimal. For example, 12.37 gives 12 and
            // (long)123.7 % 10 = 3, so the label reads 12.3 km/h.
            lblGPSSpeed.setText(String.format(Locale.CHINA, "%d.%d公里/小时", (long) (gpsInfo.dSpeed), (long) (gpsInfo.dSpeed * 10) % 10));
        } else {
            lblGPSTime.setText("--:--");
            lblGPSSpeed.setText("0公里/小时");
        }
        // This label text is overwritten further down by the filtered list total, so sateNum ends
        // up only in the log line.
        int sateNum = CldLocator.getGpsNum();
        if (iGPRMC.getData() == 0) {
            sateNum = 0;
        }
        lblGPSNum.setText(String.valueOf(sateNum));
        // Gives the count label the same colour as the speed label.
        lblGPSNum.setNormalColor(lblGPSSpeed.getNormalColor());
        HPLocAPI.HPLocGpsSatelliteItem[] items = satelliteInfo.getItems();
        bdList.clear();
        gpsList.clear();
        for (int i=0; i<items.length; i++) {
            HPLocAPI.HPLocGpsSatelliteItem item = items[i];
            // Skips entries whose ID low byte is 0 or whose signal rate is 0.
            if ((item.getSatelliteID() & 0xff) > 0&&item.getNSRate()>0) {
                // A satellite is BeiDou only if config bit 0x0002 is set, the split number is
                // positive, and the ID low byte is above it. With split 32, ID 40 goes to bdList
                // and ID 12 goes to gpsList.
                if ((CldConfig.getIns().getGpsType() & 0x0002) > 0 && sqlitNum > 0 && (item.getSatelliteID() & 0xff) > sqlitNum) {
                    // Once a list holds 12 items, later satellites of that kind are dropped.
                    // Duplicates are detected by comparing the full ID, not just its low byte.
                    if (bdList.size()<12) {
                        boolean isHaveSame=false;
                        for (int j = 0; j < bdList.size(); j++) {
                            if (bdList.get(j).getSatelliteID() == item.getSatelliteID()) {
                                isHaveSame=true;
                            }
                        }
                        if(!isHaveSame){
                            bdList.add(item);
                        }
                        
                    }
                } else {
                    if (gpsList.size()<12) {
                        
                        boolean isHaveSame=false;
                        for (int j = 0; j < gpsList.size(); j++) {
                            if (gpsList.get(j).getSatelliteID() == item.getSatelliteID()) {
                                isHaveSame=true;
                            }
                        }
                        if(!isHaveSame){
                            gpsList.add(item);
                        }
                    }
                }
            }
        }
        // The count shown is the sum of both filtered lists, or 0 when the GPRMC result was 0.
        lblGPSNum.setText(String.valueOf(bVolidGPS ? gpsList.size() + bdList.size() : 0));
        CldLog.d("GPSMessage", "sateNum:" + sateNum + ",list:" + String.valueOf(gpsList.size() + bdList.size())); 
        String strAccuracy="--";
        // Accuracy, in metres, is shown only when at least one satellite passed the filter;
        // otherwise the label reads --.
        if(gpsList.size() + bdList.size()>0){
            strAccuracy=CldLocator.getAccuracy()+"米";
        }
        lblGPSKCode.setText(strAccuracy);
        // Clears every number label first, because onDrawAfter returns early for empty slots and
        // would leave stale IDs behind.
        for (int i = 0; i < 24; i++) {
            layerSNR.getLabel(Widgets.lbldigital + String.valueOf(i+1)).setText("");
        }
        for (int i = 0; i < GPS_MAX_NUM; i++) {
            layerSNR1.getLabel(Widgets.lbldigital+ String.valueOf(i+1+24)).setText("");
        }
        // If any BeiDou satellite is present, the 24-slot layer shows GPS in the first 12 slots
        // and BeiDou in the next 12. Otherwise the 12-slot GPS-only layer is shown.
        if(bdList.size()>0){
            layerSNR.setVisibility(View.VISIBLE);
            layerSNR1.setVisibility(View.INVISIBLE);
            lblGPS.setText("GPS:"+(bVolidGPS?gpsList.size():0));
            lblGPS1.setText("北斗:"+(bVolidGPS?bdList.size():0));
        }else {
            layerSNR.setVisibility(View.INVISIBLE);
            layerSNR1.setVisibility(View.VISIBLE);
            lblGPS2.setText("GPS:"+(bVolidGPS?gpsList.size():0));
        }
        // The lists above must be complete before these redraws, since each bar's onDrawAfter
        // reads them by slot.
        imgGPS.update();
        updateNSRate();
    }
    
    @Override
    public boolean onDrawAfter(HFBaseWidget pWidget, Canvas canvas) {
        // Maps the id back to a group and slot. For example, id 113 gives index 13, group 1
        // (BeiDou) and slot 1; id 126 gives group 2 (GPS) and slot 2.
        int index=pWidget.getId()-IMG_ID_BASE;
        int indexGroup=index/GPS_MAX_NUM;
        HPLocAPI.HPLocGpsSatelliteItem item;
        index=index%GPS_MAX_NUM;
        List<HPLocAPI.HPLocGpsSatelliteItem> groupList;
        // Groups 0 and 2 draw from gpsList and group 1 draws from bdList, matching the two layers
        // chosen in onUpdate.
        if(indexGroup==0||indexGroup==2){
            groupList=gpsList;
        }else{
            groupList=bdList;
        }
        // 该槽位没有卫星时不绘制
        if(index>=groupList.size()){
            return true;
        }
        item=groupList.get(index);
        Rect r = new Rect();
        Paint paint = new Paint();
        HFWidgetBound bound = pWidget.getBound();
        // The bar rectangle starts as the whole widget area, and its top is then pushed down to
        // match the signal strength.
        r.left = 0;
        r.top = 0;
        r.right = bound.getWidth();
        r.bottom = bound.getHeight();
        if(index>=16){
            index=index-16;
        }
        if (item.getNSRate() > 0) {
            HFLabelWidget lblSNR;
            if(indexGroup==0||indexGroup==1){
                // Label number is slot + 12 × group + 1. For example, group 1 slot 1 gives
                // lbldigital14, and group 2 slot 2 gives lbldigital27 on the second layer.
                lblSNR=layerSNR.getLabel(Widgets.lbldigital + String.valueOf(index+GPS_MAX_NUM*indexGroup+1));
            }else{
                lblSNR=layerSNR1.getLabel(Widgets.lbldigital + String.valueOf(index+GPS_MAX_NUM*indexGroup+1));
            }
            // In GPS groups a positive ID is printed whole and a negative one as its low byte. In
            // the BeiDou group the low byte is always printed.
            if(indexGroup==0||indexGroup==2){
                if(item.getSatelliteID()>0){
                    lblSNR.setText("" +item.getSatelliteID() );
                }else if(item.getSatelliteID()<0){
                    lblSNR.setText("" +(item.getSatelliteID()&0xff) );
                }else {
                    lblSNR.setText("");
                }
            }else{
                if((item.getSatelliteID()&0xff) > 0){
                    lblSNR.setText("" +(item.getSatelliteID()&0xff) );
                }else {
                    lblSNR.setText("");
                }
            }
            int len;
            // Rates are scaled out of 50. With a height of 100 and a rate of 30, len is 40, so the
            // bar fills the bottom 60 pixels; a rate over 50 fills the whole widget.
            if (item.getNSRate() > 50) {
                len = 0;
            }else {
                len = (bound.getHeight() * (50 - item.getNSRate())) / 50;
            }
            r.top += len;
            // Green is the default. Yellow is used when the locator reports no valid fix, or when
            // the satellite's own status flag is false. Night mode uses the darker variants.
            if (!HFModesManager.isDay()) {
                paint.setColor(COLOR_GREEN_NIGHT);
                if (!CldLocator.isGpsValid()) {
                    paint.setColor(COLOR_YELLOW_NIGHT);
                } else {
                    if (!item.isStatus()) {
                        paint.setColor(COLOR_YELLOW_NIGHT);
                    }
                }
            } else {
                paint.setColor(COLOR_GREEN);
                if (!CldLocator.isGpsValid()) {
                    paint.setColor(COLOR_YELLOW);
                } else {
                    if (!item.isStatus()) {
                        paint.setColor(COLOR_YELLOW);
                    }
                }
            }
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(r, paint);
            Paint txtPaint = new Paint();
            if (HFModesManager.isDay()) {
                txtPaint.setColor(0xFFFFFFFF);
            } else {
                txtPaint.setColor(0xFFB4B8BC);
            }
            // Text size is 24 scaled by the global base scale.
            txtPaint.setTextSize(24 * CldBaseGlobalvas.getInstance().getBaseScal());
            txtPaint.setTypeface(Typeface.DEFAULT);
            txtPaint.setAntiAlias(true);
            // Shows the rate capped at 50 as two digits, so 7 becomes 07.
            String NSRate = String.format("%02d", item.getNSRate() > 50 ? 50 : item.getNSRate());
            Rect rect = new Rect();
            txtPaint.getTextBounds(NSRate, 0, NSRate.length(), rect);
            // Centres the text horizontally. The vertical position puts the baseline at half the
            // leftover height plus the text height, which centres the glyph box.
            canvas.drawText(NSRate, (bound.getWidth() - rect.width()) / 2, (bound.getHeight() - rect.height()) / 2 + rect.height(), txtPaint);
            

        }
        return true;
    }
    
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        // Width wraps its content; height is left as the superclass sets it.
        attr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyBack() {
        // Returns to the previous module and reports the key as handled.
        mModuleMgr.returnModule();
        return true;
    }
    
    /**
     * Forces all 36 bar images to redraw, including those on the hidden layer. Each redraw calls
     * onDrawAfter, which reads the current lists.
     */
    public void updateNSRate(){
        for (int i = 0; i < 24; i++) {
            HFImageWidget imgWidget=layerSNR.getImage(Widgets.imgSignal + String.valueOf(i+1));
            imgWidget.update();
        }
        for (int i = 0; i < GPS_MAX_NUM; i++) {
            HFImageWidget imgWidget=layerSNR1.getImage(Widgets.imgSignal + String.valueOf(i+1+24));
            imgWidget.update();
        }
    }
    
    
    /**
     * A static class, so it cannot see the module's lists. On each draw it rebuilds its own lists
     * from a fresh getLastInfo call.
     */
    public static class HMIDrawSatelliteMap implements HFBaseWidget.HFOnWidgetDrawAfterInterface {
        HPLocAPI pLocApi;

        
        /**
         * The base scale is read once, in the constructor, and used to size the marker bitmaps.
         */
        float scaleFactor;

        protected HMIDrawSatelliteMap() {
            pLocApi = HPAppEnv.getSysEnv().getLocAPI();
            scaleFactor = CldBaseGlobalvas.getInstance().getBaseScal();
        }

        @Override
        public boolean onDrawAfter(HFBaseWidget pWidget, Canvas canvas) {
            HFImageWidget img = (HFImageWidget) pWidget;
            HPDefine.HPIntResult satelliteNum = new HPDefine.HPIntResult();
            HPDefine.HPIntResult iGPRMC = new HPDefine.HPIntResult();
            HPLocAPI.HPLocGpsSatellite satelliteInfo = new HPLocAPI.HPLocGpsSatellite();
            HPLocAPI.HPLocGpsMsgParams gpsMsg = new HPLocAPI.HPLocGpsMsgParams();

            HFWidgetBound bound = img.getBound();
            int iCX = bound.getWidth() / 2;
            int iCY = bound.getHeight() / 2;
            // The plot radius comes from half the widget diagonal minus 50. For a 400 by 300 image
            // the centre is (200, 150), the diagonal half is 250, iRandLen is 200, and the horizon
            // ring is 100 pixels from the centre.
            int iRandLen = (int)Math.sqrt(iCX * iCX + iCY * iCY) - 50;
            pLocApi.getLastInfo(satelliteNum, iGPRMC, null, satelliteInfo, gpsMsg, null);
            List<HPLocAPI.HPLocGpsSatelliteItem>gpsList=new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
            List<HPLocAPI.HPLocGpsSatelliteItem>bdList=new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
            List<HPLocAPI.HPLocGpsSatelliteItem>list=new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
            HPLocAPI.HPLocGpsSatelliteItem[] items = satelliteInfo.getItems();
            for (int j = 0; j < items.length; j++) {
                HPLocAPI.HPLocGpsSatelliteItem item = items[j];
                // Unlike onUpdate, this filter keeps zero-rate satellites (drawn grey) and does no
                // duplicate check. The list variable holds both kinds in the order they arrive.
                if ((item.getSatelliteID() & 0xff) > 0) {  
                    if ((CldConfig.getIns().getGpsType() & 0x0002) > 0 && sqlitNum > 0 && (item.getSatelliteID() & 0xff) > sqlitNum){
                        if (bdList.size()<12) {
                            bdList.add(item);
                            list.add(item);
                        }
                    } else {    
                        if (gpsList.size()<12) {
                            gpsList.add(item);
                            list.add(item);
                        }
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                HPLocAPI.HPLocGpsSatelliteItem item = list.get(i);
                int iX;
                int iY;
                int dirAngle = item.getAzimuth();
                // Converts a compass azimuth into a maths angle. Azimuth 0 (north) becomes 90°,
                // which points up; azimuth 90 becomes 0°, which points right; azimuth 180 becomes
                // -90 and wraps to 270, which points down.
                dirAngle = 90 - dirAngle;
                if (dirAngle < 0) {
                    dirAngle += 360;
                }
                // Distance from the centre is cos(elevation) times half of iRandLen. Elevation 90
                // puts the marker at the centre, and elevation 0 puts it at the full ring radius.
                double dUnitsLen = Math.cos(item.getAngleOfElevation() * Math.PI / 180) * iRandLen / 2;
                iX = iCX + (int)(Math.cos(dirAngle * Math.PI / 180) * dUnitsLen);
                // The sine is subtracted because canvas y grows downward.
                iY = iCY - (int)(Math.sin(dirAngle * Math.PI / 180) * dUnitsLen);
                int imgId;
                // A zero rate gives the grey marker. Otherwise the marker is yellow without a
                // valid fix and green with one.
                if (item.getNSRate() == 0) {
                    imgId = IMG_ID_GPS_GREY;
                } else {
                    if (!CldLocator.isGpsValid()) {
                        imgId = IMG_ID_GPS_YELLOW;
                    } else {
                        imgId = IMG_ID_GPS_GREEN;
                    }
                }
                Drawable drawable = HFModesManager.getDrawable(imgId);
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                // If the shared bitmap has been recycled, the loop stops and the remaining
                // satellites are not drawn in this pass.
                if (bitmap.isRecycled()) {
                    break;
                }
                // Each marker is scaled by the base scale on every draw, then centred on its
                // computed point.
                Bitmap bmpScale = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaleFactor), 
                        (int)(bitmap.getHeight() * scaleFactor), false);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                canvas.drawBitmap(bmpScale, iX - bmpScale.getWidth() / 2, iY - bmpScale.getHeight() / 2, paint);

            }
            // Returns false, whereas the bar drawer returns true.
            return false;
        }

    }
    
    
    /**
     * A centred horizontal LinearLayout that fills its parent through RelativeLayout parameters,
     * built from plain Android views rather than layer widgets.
     */
    class ChildGroup extends LinearLayout{
        private LinearLayout gps;
        private LinearLayout gps_num;
        private LinearLayout gps_llt_tv;
        private LinearLayout bd;
        private LinearLayout bd_num;
        private LinearLayout bd_llt_tv;
        private MyGpsView gpsView;
        private MyGpsView bdView;
        private MyGpsText gps_tv;
        private MyGpsText bd_tv;
        
        private View v;
        public ChildGroup(Context context) {
            super(context);
            this.setGravity(Gravity.CENTER);
            this.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setLayoutParams(rp);

        }
        /**
         * Rebuilds the children from the module's current gpsList and bdList each time it is
         * called.
         */
        public void inflateUI(HMILayerAttr attr){
            getLayFileName();
            this.removeAllViews();
            // With both lists empty, it adds a placeholder view that draws 12 grey boxes.
            if(gpsList.size()<1&&bdList.size()<1){
                if(this.getChildCount()==0){
                    MyGpsView gpsView=new MyGpsView(getContext());
                    this.addView(gpsView);
                }
            }else{
                // The layout is inflated only once and then reused. Later calls only swap its
                // inner bar views and update its text.
                if(v==null){
                    v=View.inflate(getContext(), R.layout.gps_layout, null);
                    gps=(LinearLayout) v.findViewById(R.id.gps);
                    gps_num=(LinearLayout) v.findViewById(R.id.gps_num);
                    ImageView gps_icon=(ImageView) v.findViewById(R.id.gps_icon);
                    gps_icon.setImageDrawable(HFModesManager.getDrawable(45851));
                    ViewGroup.LayoutParams layoutParams = gps_icon.getLayoutParams();
                    // Both icons end up sharing this same LayoutParams object, sized 28 by 28
                    // scaled.
                    layoutParams.height=(int) (28*CldBaseGlobalvas.getInstance().getBaseScal());
                    layoutParams.width=(int) (28*CldBaseGlobalvas.getInstance().getBaseScal());
                    gps_icon.setLayoutParams(layoutParams);
                    gps_llt_tv=(LinearLayout) v.findViewById(R.id.gps_llt_tv);
                    bd=(LinearLayout) v.findViewById(R.id.bd);
                    bd_num=(LinearLayout) v.findViewById(R.id.bd_num);
                    ImageView bd_icon=(ImageView) v.findViewById(R.id.bd_icon);
                    bd_icon.setImageDrawable(HFModesManager.getDrawable(45852));
                    bd_icon.setLayoutParams(layoutParams);
                    bd_llt_tv=(LinearLayout) v.findViewById(R.id.bd_llt_tv);
                }
                // A new bar view replaces the old one on each call, while the caption view is
                // created once and then only has its text changed.
                if(gpsList.size()>0){
                    gpsView=new MyGpsView(getContext(), gpsList);
                    gps_num.removeAllViews();
                    gps_num.addView(gpsView);
                    if(gps_tv==null){
                        gps_tv=new MyGpsText(getContext(), "GPS:"+gpsList.size());
                        gps_llt_tv.removeAllViews();
                        gps_llt_tv.addView(gps_tv);
                    }else{
                        gps_tv.setText("GPS:"+(gpsList.size()));
                    }
                    gps.setVisibility(View.VISIBLE);
                }else{
                    gps.setVisibility(View.GONE);
                }
                
                if(bdList.size()>0){
                    bdView=new MyGpsView(getContext(), bdList);
                    bd_num.removeAllViews();
                    bd_num.addView(bdView);
                    if(bd_tv==null){
                        bd_tv=new MyGpsText(getContext(), "北斗:"+bdList.size());
                        bd_llt_tv.removeAllViews();
                        bd_llt_tv.addView(bd_tv);
                    }else{
                        bd_tv.setText("北斗:"+(bdList.size()));
                    }
                    bd.setVisibility(View.VISIBLE);
                }else{
                    bd.setVisibility(View.GONE);
                }
                
                this.addView(v);
                
            }
        }
    }
    
    /**
     * Draws one grey box per slot, filled from the bottom with a coloured bar, with the rate above
     * and the satellite number below.
     */
    class MyGpsView extends View implements ICustomUI{
        private List<HPLocAPI.HPLocGpsSatelliteItem> items;
        private final int COLOR_GREEN = Color.rgb(0, 168, 86);
        private final int COLOR_YELLOW = Color.rgb(255, 210, 0);
        private final int COLOR_RED = Color.rgb(240, 69, 69);
        /**
         * Unscaled size of one slot; the view multiplies both by the base scale.
         */
        private int width = 56;// 宽
        private int height = 90;// 高
        private float scal = CldBaseGlobalvas.getInstance().getBaseScal();
        private int idColor;
        private boolean isDay;
        /**
         * The placeholder form: the width is 12 slots, and items stays null, so onDraw draws only
         * empty boxes.
         */
        public MyGpsView(Context context) {
            super(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    (int) (width * GPS_MAX_NUM * scal), (int) (height * scal));
            this.setLayoutParams(lp);
            idColor = 0xff000000;
            // The text colour comes from the lblGPS widget's stored normal colour for the current
            // day or night mode. It falls back to opaque black when no storage is found.
            HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                    .getInstance().getWidgetStorage("GPSMessage", "GPS_SNR", "lblGPS");
            if (labelStorage != null) {
                int colorId = labelStorage.getNormalColor();
                isDay = HFModesManager.isDay();
                idColor = HFBaseWidget.getColorById(colorId, isDay);
            }

        }
        /**
         * Keeps the passed list reference, so later changes to that list show up on the next draw.
         * The width is one slot per item.
         */
        public MyGpsView(Context context, List<HPLocAPI.HPLocGpsSatelliteItem> list) {
            super(context);
            items = list;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (width * list.size() * scal), (int) (height * scal));
            this.setLayoutParams(lp);
            idColor = 0xff000000;
            HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                    .getInstance().getWidgetStorage("GPSMessage", "GPS_SNR", "lblGPS");
            if (labelStorage != null) {
                int colorId = labelStorage.getNormalColor();
                isDay = HFModesManager.isDay();
                idColor = HFBaseWidget.getColorById(colorId, isDay);
            }
            
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With no items, onDraw paints 12 grey 40 by 60 boxes, one at the start of each
            // 56-wide slot (all sizes scaled).
            if(items==null){
                Rect br = new Rect();
                Paint paint = new Paint();
                for (int i = 0; i < GPS_MAX_NUM; i++) {
                    br.left = (int) (0 + i * width * scal);
                    br.top = 0;
                    br.bottom = (int) (60 * scal);
                    br.right = (int) (br.left + 40 * scal);
                    if (!isDay) {
                        paint.setColor(Color.rgb(72, 72, 74));
                    } else {
                        paint.setColor(Color.argb(255, 0x78, 0x78, 0x78));
                    }
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(br, paint);
                }
            }else{
                
                Rect br = new Rect();
                Rect r = new Rect();
			Rect rect = new Rect();
			Rect rectid = new Rect();
                Paint paint = new Paint();
			Paint txtPaint = new Paint();
		
                for (int i = 0; i <items.size(); i++) {
                    HPLocAPI.HPLocGpsSatelliteItem item = items.get(i);
                    // Slot i starts at i × 56 × scal. With scal 1, slot 2 spans x 112 to 152 and y
                    // 0 to 60.
                    br.left = (int) (0 + i * width * scal);
                    br.top = 0;
                    br.bottom = (int) (60 * scal);
                    br.right = (int) (br.left + 40 * scal);
                    if (!isDay) {
                        paint.setColor(Color.rgb(72, 72, 74));
                    } else {
                        paint.setColor(Color.argb(255, 0x78, 0x78, 0x78));
                    }
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(br, paint);
                    
				// The coloured bar grows upward from the bottom of the 60-high box by subtracting
				// len from the top.
				r.left = (int) (0+i*width*scal);
				r.top = (int) (60 * scal);
				r.right = (int) (br.left + 40 * scal);
				r.bottom = (int) (60 * scal);
				int len;
				// With scal 1 and a rate of 25, len is 30, so the bar covers y 30 to 60. Any rate
				// over 50 fills the whole box.
				if (item.getNSRate() > 50) {
					len = (int) (60 * scal);
				} else {
					len = (int) (60 * scal * item.getNSRate() / 50.0f);
				}
				r.top -= len;
				// 内层高亮色
				if (!isDay) {// 夜间
					// COLOR_GREEN and COLOR_YELLOW here are this class's own fields, while the
					// night colours come from the enclosing module.
					paint.setColor(COLOR_GREEN_NIGHT);
					if (!CldLocator.isGpsValid()) {
						paint.setColor(COLOR_YELLOW_NIGHT);
					} else {
						if (!item.isStatus()) {
							paint.setColor(COLOR_YELLOW_NIGHT);
						}
					}
				} else {// 白天
					paint.setColor(COLOR_GREEN);
					if (!CldLocator.isGpsValid()) {
						paint.setColor(COLOR_YELLOW);
					} else {
						if (!item.isStatus()) {
							paint.setColor(COLOR_YELLOW);
						}
					}
				}
				paint.setAntiAlias(true);
				paint.setStrokeWidth(1);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(r, paint);
				// -------------画条结束-------------------
				// 信噪比数值
				txtPaint.setColor(0xFFFFFFFF);
				// The rate is drawn in white by day and in the label colour by night.
				if (!isDay) {
					txtPaint.setColor(idColor);
				}
				txtPaint.setTextSize(20*CldBaseGlobalvas.getInstance().getBaseScal());
				txtPaint.setTypeface(Typeface.DEFAULT);
				txtPaint.setAntiAlias(true);
				String NSRate = String.format("%02d",item.getNSRate() > 50 ? 50 : item.getNSRate());
				txtPaint.getTextBounds(NSRate, 0, NSRate.length(),rect);
			
				// The x position offsets half the gap between the 40-wide box and the text size,
				// plus the slot start. The baseline sits at half of (60 + text size), so both
				// values scale with scal.
				canvas.drawText(NSRate,
						(40 * scal - txtPaint.getTextSize()) / 2 + i * width * scal,
								(60 * scal -(-txtPaint.getTextSize())) / 2,
						txtPaint);
				// 卫星编号
				
				txtPaint.setColor(idColor);
				txtPaint.setTextSize(20*CldBaseGlobalvas.getInstance().getBaseScal());
				txtPaint.setTypeface(Typeface.DEFAULT);
				txtPaint.setAntiAlias(true);
				// Only the low byte of the ID is shown, and a leading zero is stripped, so ID 5
				// prints as 5 and ID 200 prints as 200.
				NSRate = String.format("%02d",(item.getSatelliteID() & 0x000000ff));
				if(NSRate.startsWith("0")){
					NSRate=NSRate.substring(1);
				}
				txtPaint.getTextBounds(NSRate, 0, NSRate.length(),
						rectid);
				// The start value shifts the text by digit count: 50 for one digit, 40 for two and
				// 27 for three, which keeps the number roughly centred under the bar.
				int start=40;
				if(NSRate.length()<2){
					start=50;
				}else if(NSRate.length()>2){
					start=27;
				}
				canvas.drawText(NSRate,
						(start * scal - txtPaint.getTextSize()) / 2 + i * width * scal,
								(150 * scal - (-txtPaint.getTextSize())) / 2,
						txtPaint);
                }
            }
        }
        
        /**
         * Swaps in a new list, resizes the width to one slot per item, and asks for a redraw.
         */
        public void update(List<HPLocAPI.HPLocGpsSatelliteItem> list){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (width * list.size() * scal), (int) (height * scal));
            this.setLayoutParams(lp);
            items=list;
            invalidate();
            
        }
        
        @Override
        public void onSizeChange() {
            
        }
        /**
         * Recomputes only idColor, reading the current mode from HFModesManager. The isDay field
         * used by onDraw keeps the value set at construction.
         */
        @Override
        public void onDayChange(boolean isDay) {
            idColor = 0xff000000;
            HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                    .getInstance().getWidgetStorage("GPSMessage", "GPS_SNR", "lblGPS");
            if (labelStorage != null) {
                int colorId = labelStorage.getNormalColor();
                idColor = HFBaseWidget.getColorById(colorId, HFModesManager.isDay());
            }
        }
    }
    /**
     * Draws a single caption string in bold using the lblGPS colour, inside an 85 by 34 scaled
     * box.
     */
    class MyGpsText extends View implements ICustomUI{
        private float scal = CldBaseGlobalvas.getInstance().getBaseScal();
        private String str;
        private int idColor;
        private boolean isDay;
        public MyGpsText(Context context, String str) {
            super(context);
            this.str=str;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (85 * scal),
                    (int) (34 * scal));
            this.setLayoutParams(lp);
            idColor = 0xff000000;
            HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                    .getInstance().getWidgetStorage("GPSMessage", "GPS_SNR", "lblGPS");
            if (labelStorage != null) {
                int colorId = labelStorage.getNormalColor();
                isDay = HFModesManager.isDay();
                idColor = HFBaseWidget.getColorById(colorId, isDay);
            }
            
        }
        
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint txtPaint = new Paint();
            txtPaint.setColor(idColor);
            txtPaint.setTextSize(24 * CldBaseGlobalvas.getInstance().getBaseScal());
            txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
            txtPaint.setAntiAlias(true);
            Rect rect = new Rect();
            txtPaint.getTextBounds(str, 0, str.length(), rect);
            // The text is left-aligned, with its baseline at half of (30 × scal + text size).
            canvas.drawText(str, 0, (30 * scal - (-txtPaint.getTextSize())) / 2, txtPaint);
        }
        /**
         * Although private, ChildGroup can call it because both are inner classes of the same
         * module. It refreshes the colour and triggers a redraw.
         */
        private void setText(String txt) {
            str=txt;
            idColor = 0xff000000;
            HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                    .getInstance().getWidgetStorage("GPSMessage", "GPS_SNR", "lblGPS");
            if (labelStorage != null) {
                int colorId = labelStorage.getNormalColor();
                isDay = HFModesManager.isDay();
                idColor = HFBaseWidget.getColorById(colorId, isDay);
            }
            invalidate();
        }
        

        @Override
        public void onSizeChange() {
            
        }
        /**
         * Like MyGpsView, this recomputes only idColor from the current mode and leaves the isDay
         * field unchanged.
         */
        @Override
        public void onDayChange(boolean isDay) {
            idColor = 0xff000000;
            HFWidgetStorage.HFLabelStorage labelStorage = (HFWidgetStorage.HFLabelStorage) UiToolUtils
                    .getInstance().getWidgetStorage("GPSMessage", "GPS_SNR", "lblGPS");
            if (labelStorage != null) {
                int colorId = labelStorage.getNormalColor();
                idColor = HFBaseWidget.getColorById(colorId, HFModesManager.isDay());
            }
        }
    }
}
