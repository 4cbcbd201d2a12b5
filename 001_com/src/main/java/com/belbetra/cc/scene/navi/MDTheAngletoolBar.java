/*
 * Keeps a top-right status strip on the navigation screen current. It covers Bluetooth, Wi‑Fi and
 * cellular icons with their upload and download traffic markers, a GPS quality icon with a
 * satellite count, and the clock. onBindCtrl looks up the widgets, records the layout's three icon
 * rectangles as fixed slots and registers phone and Wi‑Fi state listeners; later state arrives
 * through onReciveMsg and onActive, while onUpdate refreshes Bluetooth, time and GPS. Each call to
 * setIconVisible repacks the visible icons toward the right through updateIconPos and moveWidgets.
 * While the GPS icon shows the poor state, a token-guarded message that reschedules itself keeps
 * redrawing it through a wave drawer.
 */
package com.belbetra.cc.scene.navi;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.canve.ex.HMIWidgetBound;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.drawer.GpsWaveDrawer;
import com.belbetra.cc.util.CldDeviceUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * 工具包中的图标
 * 1.蓝牙图标
 * 2.WI-FI 图标
 * 3.数据网络 图标
 * 4.GPS信号 图标
 * 5.GPS卫星数 文本
 * 6.系统时间 文本
 */
public class MDTheAngletoolBar extends HMIModule {
    /**
     * These drive the poor-GPS redraw loop: START schedules the first tick, each UPDATE tick
     * redraws and reschedules itself, and END bumps the token so pending ticks are dropped.
     */
    public static final int MSG_ID_UPDATE_GPS = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_UPDATE_GPS_START = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_UPDATE_GPS_END = CldMsgId.getAutoMsgID();

    /**
     * These are exclusive lower bounds in updateGPSStatus: more than 6 satellites is good, more
     * than 4 is moderate, anything else is poor, so exactly 6 still counts as moderate.
     */
    public static final int GPS_GOOD_MIN_SATELLITE_NUM = 6;
    public static final int GPS_MODERATE_MIN_SATELLITE_NUM = 4;
    public static final int GPS_POOR_MIN_SATELLITE_NUM = 0;
    
    /**
     * Drawable IDs passed to CldModeUtils.setWidgetDrawable, one for each Wi‑Fi signal level from
     * 0 to 4.
     */
    private static final int IMG_WIFI_LEVEL_0 = 40280;
    private static final int IMG_WIFI_LEVEL_1 = 40290;
    private static final int IMG_WIFI_LEVEL_2 = 40300;
    private static final int IMG_WIFI_LEVEL_3 = 40310;
    private static final int IMG_WIFI_LEVEL_4 = 40320;
    
    private static final int IMG_GPS_POOL = 40340;
    private static final int IMG_GPS_MODERATE = 40350;
    private static final int IMG_GPS_GOOD = 40360;
    
    /**
     * LEVEL_X is used when the SIM state is 1; LEVEL_0 to LEVEL_4 follow the reported signal
     * level.
     */
    private static final int IMG_BASE_STATION_LEVEL_X = 40380;
    private static final int IMG_BASE_STATION_LEVEL_0 = 40390;
    private static final int IMG_BASE_STATION_LEVEL_1 = 40400;
    private static final int IMG_BASE_STATION_LEVEL_2 = 40410;
    private static final int IMG_BASE_STATION_LEVEL_3 = 40420;
    private static final int IMG_BASE_STATION_LEVEL_4 = 40430;
    
    // 控件ID
    enum Widgets {
        imgBluetooth,
        imgWifi,
        imgSignalStateRed,
        imgSignalStateBlue,
        imgBaseStation,
        imgSignalStateRed1,
        imgSignalStateBlue1,
        lblSystemTime,
        imgGpsSignal,
        lblNumber;
    };

    protected HFImageWidget imgBluetooch = null;
    protected HFImageWidget imgWifi = null;
    protected HFImageWidget imgBaseStation = null;
    protected HFImageWidget imgGpsSignal = null;
    protected HFLabelWidget lblSateNumber = null;
    protected HFLabelWidget lblSystemTime = null;
    
    protected HFImageWidget imgTrafficUpWifi = null;   // WIFI数据 上传
    protected HFImageWidget imgTrafficDownWifi = null; // WIFI数据 下载
    protected HFImageWidget imgTrafficUpCell = null;   // Cell网络数据 上传
    protected HFImageWidget imgTrafficDownCell = null; // Cell数据 下载
    
    /**
     * onBindCtrl replaces these with the satellite label's click, focus and normal colours, which
     * then serve as the good, moderate and poor text colours.
     */
    protected int colorGpsGood = Color.BLACK;
    protected int colorGpsModerate = Color.BLACK;
    protected int colorGpsPool = Color.BLACK;
    
    // 控件在布局文件中的矩形范围
    protected HFWidgetBound[] mBounds = null;
    /**
     * Indices 0 to 2 are the Bluetooth, Wi‑Fi and cellular slots taken from the layout; slot 0 has
     * no marker bounds, while slots 1 and 2 each have an up bound and a down bound.
     */
    protected HFWidgetBound[][] mBindedBounds = null; // 每个控件的绑定子控件
    
    /**
     * These are read once in the constructor; when one is false, the matching update method never
     * changes that icon again.
     */
    protected boolean isBluetoothOK = false;
    protected boolean isBaseStationOK = false;
    
    /**
     * Each holds the last drawable applied, so a drawable is set only on change; because the GPS
     * value starts at 0, the first updateGPSStatus always applies one and sends START or END.
     */
    private int mLastWifiImgId = 0;
    private int mLastBaseStationImgId = 0;
    private int mLastGpsImgId = 0;
    
    /**
     * Only UPDATE ticks carrying the current token are handled; isOnDrawValid lets the GPS draw
     * listener run the full wave draw once per tick.
     */
    private int mGpsUpdateToken = 0;
    private boolean isOnDrawValid = true;
    
    private Date mCurDate = new Date();
    /**
     * The Date and the formatter are reused on every update; HH:mm gives 24-hour time such as
     * 14:05.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    
    public MDTheAngletoolBar(HMIModuleFragment fragment)
    {
        super(fragment);
        
        // Capability is checked once here; the SIM check uses the inherited mContext.
        isBluetoothOK = CldDeviceUtils.isBluetoothOK();
        isBaseStationOK = CldDeviceUtils.isSimCardOk(mContext);
        
        CldLog.i("Bluetooth - " + isBluetoothOK);
        CldLog.i("BaseStation - " + isBaseStationOK);
    }

    @Override
    public String getLayFileName()
    {
        return "TheAngletoolbar.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr attr)
    {
        // Anchors the module to the top-right corner.
        attr.setLayoutGravity(Gravity.RIGHT | Gravity.TOP);
    }

    @Override
    public void onBindCtrl(HMILayer layer)
    {
        imgBluetooch = layer.getImage(Widgets.imgBluetooth.toString());
        imgWifi = layer.getImage(Widgets.imgWifi.toString());
        imgBaseStation = layer.getImage(Widgets.imgBaseStation.toString());
        imgGpsSignal = layer.getImage(Widgets.imgGpsSignal.toString());
        lblSateNumber = layer.getLabel(Widgets.lblNumber.toString());
        lblSystemTime = layer.getLabel(Widgets.lblSystemTime.toString());
        
        colorGpsGood = lblSateNumber.getClickColor();
        colorGpsModerate = lblSateNumber.getFocusColor();
        colorGpsPool = lblSateNumber.getNormalColor();
        
        // The slots are captured before any widget is moved, so they hold the layout positions
        // that moveWidgets later hands out.
        mBounds = new HFWidgetBound[3];
        mBounds[0] = new HMIWidgetBound(imgBluetooch.getBound());
        mBounds[1] = new HMIWidgetBound(imgWifi.getBound());
        mBounds[2] = new HMIWidgetBound(imgBaseStation.getBound());
        
        imgTrafficUpWifi = layer.getImage(Widgets.imgSignalStateRed.name());
        imgTrafficDownWifi = layer.getImage(Widgets.imgSignalStateBlue.name());
        imgTrafficUpCell = layer.getImage(Widgets.imgSignalStateRed1.name());
        imgTrafficDownCell = layer.getImage(Widgets.imgSignalStateBlue1.name());
        
        // Row order must match the bindedWidgets arrays in updateIconPos: nothing for Bluetooth,
        // then up and down for Wi‑Fi, then up and down for cellular.
        mBindedBounds = new HFWidgetBound[3][];
        mBindedBounds[0] = new HFWidgetBound[0];
        mBindedBounds[1] = new HFWidgetBound[2];
        mBindedBounds[1][0] = new HMIWidgetBound(imgTrafficUpWifi.getBound());
        mBindedBounds[1][1] = new HMIWidgetBound(imgTrafficDownWifi.getBound());
        mBindedBounds[2] = new HFWidgetBound[2];
        mBindedBounds[2][0] = new HMIWidgetBound(imgTrafficUpCell.getBound());
        mBindedBounds[2][1] = new HMIWidgetBound(imgTrafficDownCell.getBound());
        
        // The traffic markers start hidden; updateTraffics shows them later.
        imgTrafficUpWifi.setVisible(false);
        imgTrafficDownWifi.setVisible(false);
        imgTrafficUpCell.setVisible(false);
        imgTrafficDownCell.setVisible(false);
        
        // Each of these calls repacks the icons through updateIconPos, so the bounds above must
        // already be captured.
        setIconVisible(imgBluetooch, isBluetoothOK);
        setIconVisible(imgBaseStation, isBaseStationOK);
        setIconVisible(imgWifi, CldDeviceUtils.isWifiEnable(mContext));
        
        CldDeviceUtils.registerPhoneStateListener(mContext, this);
        CldDeviceUtils.registerWifiStateListener(mContext, this);
        
        // The custom draw runs only while the poor image is set; the GpsWaveDrawer is created
        // lazily at the widget's size and kept in the widget tag.
        imgGpsSignal.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
            @SuppressLint("WrongCall")
            @Override
            public boolean onDraw(HFBaseWidget pWidget, Canvas mCanvas) {
                if(mLastGpsImgId == IMG_GPS_POOL)
                {
                    GpsWaveDrawer drawer  = (GpsWaveDrawer)pWidget.getTag();
                    if(drawer == null)
                    {
                        HFWidgetBound bound = pWidget.getBound();
                        drawer = new GpsWaveDrawer();
                        drawer.setWidthAndHeight(bound.getWidth(), bound.getHeight());
                        pWidget.setTag(drawer);
                    }
                    
                    // After an UPDATE tick sets isOnDrawValid, the first draw does the full onDraw
                    // and clears the flag; any further redraws before the next tick call
                    // onDrawLast.
                    if(isOnDrawValid)
                    {
                        isOnDrawValid = false;
                        drawer.onDraw(mCanvas);
                    }
                    else
                    {
                        drawer.onDrawLast(mCanvas);
                    }
                    
                }
                return false;
            }
        });
    }
    
    @Override
    public void onReciveMsg(int msgID, Object param)
    {
        // Short-circuiting limits the Integer cast to UPDATE messages; a tick with an old token
        // matches no branch and is dropped, which ends the loop after END.
        if(msgID == MSG_ID_UPDATE_GPS && mGpsUpdateToken == (Integer)param)
        {
            isOnDrawValid = true;
            imgGpsSignal.update();
            
            // Reschedules itself with the same token after a delay of 41, so the loop runs until
            // END changes the token.
            HFModesManager.sendMessageDelayed(this, MSG_ID_UPDATE_GPS, mGpsUpdateToken, null, 41);
        }
        else if(msgID == MSG_ID_UPDATE_GPS_START)
        {
            // Starts the loop with the current token.
            HFModesManager.sendMessageDelayed(this, MSG_ID_UPDATE_GPS, mGpsUpdateToken, null, 41);
        }
        else if(msgID == MSG_ID_UPDATE_GPS_END)
        {
            // Any pending tick now carries a stale token and will be ignored.
            mGpsUpdateToken ++;
        }
        
        // This runs for every message, including the GPS messages above, which fall through to
        // default.
        switch (msgID)
        {
        case CLDMessageId.MSG_LOC_REFRESHED:
            // Location refreshes are ignored while a route is being planned or replanned after
            // yawing.
            if (!CldRoute.isPlanningRoute()
                    && !CldRoute.isYawingReplanningRoute())
            {
                updateModule();
            }
            break;
        
        case CLDMessageId.MSG_ID_PHONE_STATE_CHANGE:
            // param is cast without a check, so these messages must carry the matching state type.
            updateBaseStation((CldDeviceUtils.PhoneState)param);
            break;
            
        case CLDMessageId.MSG_ID_WIFI_STATE_CHANGE:
            updateWifiSignal((CldDeviceUtils.WifiState)param);
            break;
        
        default:
            break;
        }
    }

    @Override
    public void onActive(int arg)
    {
        super.onActive(arg);
        
        // Replays the last known phone and Wi‑Fi states on activation; a null state means none has
        // been recorded yet and is skipped.
        CldDeviceUtils.PhoneState phoneState = CldDeviceUtils.getLastPhoneState();
        if(phoneState != null)
        {
            updateBaseStation(phoneState);
        }
        
        CldDeviceUtils.WifiState wifiState = CldDeviceUtils.getLastWifiState();
        if(wifiState != null)
        {
            updateWifiSignal(wifiState);
        }
    }
    
    
    @Override
    public void onUpdate(int updateType)
    {
        // Bluetooth, time and GPS are refreshed here; phone and Wi‑Fi changes arrive as messages.
        updateBluetooth();
        updateCurTime();
        updateGPSStatus();
        hiddenAll();
    }

    /**
     * Hides the clock, the three status icons and the four traffic markers directly, without going
     * through setIconVisible, so slot positions are not recomputed.
     */
    private void hiddenAll(){
    	  lblSystemTime.setVisible(false);
          imgWifi.setVisible(false);
          imgBluetooch.setVisible(false);
          imgBaseStation.setVisible(false);
          imgTrafficDownCell.setVisible(false);
          imgTrafficUpCell.setVisible(false);
          imgTrafficDownWifi.setVisible(false);
          imgTrafficUpWifi.setVisible(false);
          
          
    }
    // 显示/隐藏控件
    protected void setIconVisible(HFImageWidget img, boolean visible)
    {
        // Hiding a network icon also hides its two traffic markers; showing one leaves the markers
        // as they are.
        img.setVisible(visible);
        
        if(img == imgBaseStation)
        {
            if(!visible)
            {
                imgTrafficUpCell.setVisible(false);
                imgTrafficDownCell.setVisible(false);
            }
        }
        else if(img == imgWifi)
        {
            if(!visible)
            {
                imgTrafficUpWifi.setVisible(false);
                imgTrafficDownWifi.setVisible(false);
            }
        }
        
        // The icons are repacked on every call, even when the visibility did not change.
        updateIconPos();
    }
    
    protected void updateBluetooth()
    {
        // Without Bluetooth capability, the icon keeps the visibility set in onBindCtrl.
        if(isBluetoothOK)
        {
            boolean enable = CldDeviceUtils.isBluetoothEnable();
            setIconVisible(imgBluetooch, enable);
            hiddenAll();
        }
    }
    
    protected void updateBaseStation(CldDeviceUtils.PhoneState phoneState)
    {
        if(isBaseStationOK)
        {
            // SIM state 0 or 2 hides the icon and 3 shows it; any other state keeps its current
            // visibility.
            switch (phoneState.simState)
            {
                case 0:
                case 2:
                    setIconVisible(imgBaseStation, false);
                    break;
                
                case 3:
                    setIconVisible(imgBaseStation, true);
                    break;

                default:
                    break;
            }
            
            // The level image and traffic markers are updated only while the icon is visible.
            if(imgBaseStation.getVisible())
            {
                int imgID = 0;
                
                // SIM state 1 uses the LEVEL_X image whatever the signal level is.
                if(phoneState.simState == 1)
                {
                    imgID = IMG_BASE_STATION_LEVEL_X;
                }
                else
                {
                    switch (phoneState.signalLevel)
                    {
                        // A level of -1 keeps the last image; any level outside -1 to 4, such as
                        // 7, falls back to LEVEL_0.
                        case -1:
                            imgID = mLastBaseStationImgId;
                            break;
                            
                        case 0:
                            imgID = IMG_BASE_STATION_LEVEL_0;
                            break;
                            
                        case 1:
                            imgID = IMG_BASE_STATION_LEVEL_1;
                            break;
                        
                        case 2:
                            imgID = IMG_BASE_STATION_LEVEL_2;
                            break;
                            
                        case 3:
                            imgID = IMG_BASE_STATION_LEVEL_3;
                            break;
                            
                        case 4:
                            imgID = IMG_BASE_STATION_LEVEL_4;
                            break;
                            
                        default:
                            imgID = IMG_BASE_STATION_LEVEL_0;
                            break;
                    }
                }
                
                // The drawable is set only when it changes, so two updates at level 3 set it once.
                if(mLastBaseStationImgId != imgID)
                {
                    mLastBaseStationImgId = imgID;
                    CldModeUtils.setWidgetDrawable(imgBaseStation, imgID);
                }
                
                if(imgBaseStation.getVisible())
                {
                    updateTraffics(imgTrafficUpCell, imgTrafficDownCell, phoneState.dataTraffic);
                }
                hiddenAll();
            }
        }
    }
    
    protected void updateWifiSignal(CldDeviceUtils.WifiState wifiSate)
    {
        // State 1 shows the icon; any other state hides it along with its traffic markers.
        if(wifiSate.wifiState == 1)
        {
            setIconVisible(imgWifi, true);
            
            int imgID = 0;
            
            // Levels outside 0 to 4 leave imgID at 0.
            switch (wifiSate.signalLevel)
            {
                case 0:
                    imgID = IMG_WIFI_LEVEL_0;
                    break;
                    
                case 1:
                    imgID = IMG_WIFI_LEVEL_1;
                    break;
                    
                case 2:
                    imgID = IMG_WIFI_LEVEL_2;
                    break;
                
                case 3:
                    imgID = IMG_WIFI_LEVEL_3;
                    break;
                    
                case 4:
                    imgID = IMG_WIFI_LEVEL_4;
                    break;
            }
            
            if(mLastWifiImgId != imgID)
            {
                mLastWifiImgId = imgID;
                CldModeUtils.setWidgetDrawable(imgWifi, imgID);
            }
            
            if(imgWifi.getVisible())
            {
                updateTraffics(imgTrafficUpWifi, imgTrafficDownWifi, wifiSate.dataTraffic);
            }
            hiddenAll();
        }
        else
        {
            setIconVisible(imgWifi, false);
        }

    }
    
    private void updateTraffics(HFImageWidget imgUp, HFImageWidget imgDown, int dataActivity)
    {
        // 0 hides both markers, 1 shows only down, 2 shows only up and 3 shows both; other values
        // leave them unchanged.
        switch (dataActivity)
        {
            case 0:
                imgUp.setVisible(false);
                imgDown.setVisible(false);
                break;
                
            case 1:
                imgUp.setVisible(false);
                imgDown.setVisible(true);
                break;
                
            case 2:
                imgUp.setVisible(true);
                imgDown.setVisible(false);
                break;
                
            case 3:
                imgUp.setVisible(true);
                imgDown.setVisible(true);
                break;

            default:
                break;
        }
    }
    
    protected void updateCurTime()
    {
        mCurDate.setTime(System.currentTimeMillis());
        String time = mDateFormat.format(mCurDate);
        lblSystemTime.setText(time);
    }
    
    protected void updateGPSStatus()
    {
        // Defaults to poor with 0 satellites when GPS is invalid or no info is returned; for
        // example, 7 satellites gives good, 5 gives moderate, and 3 or 0 gives poor.
        int sateNum = 0;
        int imgGpsID = IMG_GPS_POOL;
        int nColor = colorGpsPool;
        
        if(CldLocator.isGpsValid())
        {
            CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
            if(gpsInfo != null)
            {
                sateNum = gpsInfo.iSatNum;
                
                if(gpsInfo.iSatNum > GPS_GOOD_MIN_SATELLITE_NUM)
                {
                    imgGpsID = IMG_GPS_GOOD;
                    nColor = colorGpsGood;
                }
                else if(gpsInfo.iSatNum > GPS_MODERATE_MIN_SATELLITE_NUM)
                {
                    imgGpsID = IMG_GPS_MODERATE;
                    nColor = colorGpsModerate;
                }
                else if(gpsInfo.iSatNum > GPS_POOR_MIN_SATELLITE_NUM)
                {
                    imgGpsID = IMG_GPS_POOL;
                    nColor = colorGpsPool;
                }
            }
        }
        
        // A change into the poor state sends START to begin the wave redraw loop; a change to good
        // or moderate sends END to stop it.
        if(mLastGpsImgId != imgGpsID)
        {
            mLastGpsImgId = imgGpsID;
            
            if(imgGpsID == IMG_GPS_POOL)
            {
                HFModesManager.sendMessage(this, MSG_ID_UPDATE_GPS_START, null, null);
            }
           else
           {
               HFModesManager.sendMessage(this, MSG_ID_UPDATE_GPS_END, null, null);
           }
            
            CldModeUtils.setWidgetDrawable(imgGpsSignal, imgGpsID);
        }
        
        // The colour and count are written on every call, even when the image did not change.
        lblSateNumber.setNormalColor(nColor);
        lblSateNumber.setText(String.valueOf(sateNum));
    }
    
    protected void updateIconPos()
    {
        // Index order 0 to 2 must match mBounds and mBindedBounds.
        boolean[] visbiles = new boolean[]{
                imgBluetooch.getVisible(), 
                imgWifi.getVisible(), 
                imgBaseStation.getVisible(),
                };
        
        HFImageWidget[] widgets = new HFImageWidget[]{
                imgBluetooch, 
                imgWifi, 
                imgBaseStation,
                };
        
        HFImageWidget[][] bindedWidgets = new HFImageWidget[][]{
                new HFImageWidget[]{}, 
                new HFImageWidget[]{imgTrafficUpWifi, imgTrafficDownWifi}, 
                new HFImageWidget[]{imgTrafficUpCell, imgTrafficDownCell},
                };

        // Slots are filled from the right: each slot takes the nearest unused visible icon at or
        // left of it. For example, with Wi‑Fi hidden, cellular stays in slot 2, Bluetooth moves to
        // slot 1 and slot 0 is left empty. Because an icon never moves left, Wi‑Fi and cellular
        // land only in slots 1 or 2, and hidden icons keep their old bounds.
        for(int dstIndex = widgets.length - 1; dstIndex >= 0; dstIndex --)
        {
            int index = dstIndex;
            for(; index >= 0 && !visbiles[index]; index --);
            
            if(index >= 0)
            {
                moveWidgets(widgets[index], bindedWidgets[index], dstIndex);
                // Marks the icon as used so a lower slot cannot take it again.
                visbiles[index] = false;
            }
        }
    }
    
    protected void moveWidgets(HFBaseWidget control, HFBaseWidget[] bind, int destIdx)
    {
        // bind must be no longer than mBindedBounds[destIdx]; updateIconPos keeps this true by
        // never moving an icon to a lower slot.
        control.setBound(mBounds[destIdx]);
        for(int i = 0; i < bind.length; i ++)
        {
            bind[i].setBound(mBindedBounds[destIdx][i]);
        }
    }
}
