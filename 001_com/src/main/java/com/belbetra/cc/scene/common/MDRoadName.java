/*
 * Shows the current road name and district in a bottom-centred label over the map, painting the
 * text itself over a horizontal gradient. Each location-refresh message calls reqNearstRoadName
 * with the map centre. During a planned route with map cursor mode 0, it first reads names
 * directly from guidance and locator data. If that step does not return early, it falls through to
 * an asynchronous position query through mPosInfoAPI, and mPositionListener posts the result back.
 * Both paths write mCurRoadName, mDistrictNameName, mShowRoadName and the static sLastRoadName,
 * then call notifyModuleChanged, and onDraw renders mShowRoadName. onBindCtrl creates the paints,
 * so it must run before setColors, onSizeChanged or onDraw.
 */
package com.belbetra.cc.scene.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.resmgr.CldDesignRes;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;

public class MDRoadName extends HMIModule implements HFBaseWidget.HFOnWidgetDrawInterface
{
    /**
     * Longest name drawn in full; a longer one is cut to its first 16 characters plus "...", so a
     * 20-character name is drawn as 16 characters followed by "...".
     */
    private static final int     MAX_ROADNAME_CNT         = 17;
    /**
     * Distance in metres from the last requested point at or beyond which the next query asks for
     * the district as well as the road.
     */
    public static final int      REQ_DISTRICT_MIN_DISTANCE  = 5000;                // 5km(地区更新)
    /**
     * While alternating query types, every 100th counted query also asks for the district.
     */
    public static final int      REQ_DISTRICT_MIN_INTERVAL_GPS  = 100;                // gps定位(地区更新)
    /**
     * Minimum movement in metres before a new asynchronous query outside emulation;
     * REQ_MIN_DISTANCE_INEMU is the same limit while emulating. reqRoadLimit applies both.
     */
    public static final int      REQ_MIN_DISTANCE_INNAVI  = 134;
    public static final int      REQ_MIN_DISTANCE_INEMU  = 600;
    /**
     * Static label height, rewritten by onBindCtrl and onSizeChanged and shared by all instances.
     */
    public static int            mCurRoadHigeht   = 0;
    /**
     * Last composed display name, shared across instances; onActive restores it into an instance
     * still showing the default string.
     */
    private static String        sLastRoadName    = null;
    /**
     * Copy of mShowRoadName taken on each location refresh while the HUD window is shown.
     */
    public static String         mBackupShowRoadName    = "\u5730\u56fe\u4e0a\u7684\u70b9";

    /**
     * False while an asynchronous query is in flight; no new query is sent until the listener sets
     * it back to true.
     */
    protected boolean            mIsReqReturn     = true;
    /**
     * Set once a callback delivered a district; only then, or while the request type is road-only,
     * does the query type alternate.
     */
    protected boolean            mIsDistrictOK    = false;
    protected boolean            mIsRoadOK        = false;
    /**
     * Point of the last asynchronous request; every movement distance is measured from here.
     */
    protected HMIWPoint          mLastPoint       = new HMIWPoint();
    /**
     * Last guidance pin point seen; names are updated incrementally only when two refreshes report
     * the same point.
     */
    protected HMIWPoint          mLastGDInfoPoint = new HMIWPoint();
    protected int                mGpsLocCount     = 0;
    protected HMILayer           mLayer           = null;
    protected TextView           textCurRoad      = null;
    protected HFLabelWidget      lblCurRoad       = null;
    /**
     * Tunnel state seen on the previous refresh; a change makes the next refresh re-record the pin
     * point.
     */
    protected boolean            mIsLastTunnel    = false;
    /**
     * Text that onDraw renders: a road name, optionally followed by "(district)".
     */
    protected String             mShowRoadName    = "\u5730\u56fe\u4e0a\u7684\u70b9";
    protected String             mCurRoadName     = "\u5730\u56fe\u4e0a\u7684\u70b9";
    protected String             mDistrictNameName   = "\u5730\u56fe\u4e0a\u7684\u70b9";
    /**
     * District id last resolved by the incremental update; id 0 is never resolved.
     */
    protected long             mLastDistrictID   = 0;
    protected HPPOISearchAPI pSearchAPI = null;
    protected HPLocAPI pLocAPI = null;
    protected HPMathAPI pMathAPI = null;
    protected CldNaviEmulator  pEmuAPI       = null;
    private Paint.FontMetrics mFontMetrics = null;
    private Paint mClearPaint = null;
    private Paint mTextPaint = null;
    private Paint mBgPaint = null;
    private Rect mTargetRect = null;
    protected int mLastDirection;
    protected INaviScene mNaviScene;
    /**
     * Set by the listener when a callback delivered a road name; while set, the guidance branch
     * keeps its cached road name and returns before any asynchronous query.
     */
    private static boolean isGetRoadName = false;

    public MDRoadName(HMIModuleFragment fragment)
    {
        super(fragment);
        setPosReferMap(true);
    }

    public static boolean isGetRoadName() {
        return isGetRoadName;
    }

    public static void setIsGetRoadName(boolean isGetRoadName) {
        MDRoadName.isGetRoadName = isGetRoadName;
    }

    @Override
    public void onInit()
    {
        super.onInit();
        pSearchAPI = mSysEnv.getPOISearchAPI();
        pLocAPI = mSysEnv.getLocAPI();
        pMathAPI = mSysEnv.getMathAPI();
        pEmuAPI = CldNaviEmulator.getInstance();
        mPosInfoAPI = new CldPositonInfos(CldPositonInfos.PositionType.POSITION_ROAD_DISTRICT, null, mPositionListener);
        // mNaviScene stays null otherwise, which turns off the guidance-based branch of
        // reqNearstRoadName.
        if (mFragment instanceof INaviScene) {
            mNaviScene = (INaviScene)mFragment;
        } else {
            CldLog.w("Current scene haven't implement INaviScene - " + mFragment);
        }
    }

    @Override
    public String getLayFileName()
    {
        return "CurRoad.lay";

    }

    public void onLoadChildLayer()
    {
        loadAllChildLayer();
    }
    
    @Override
    public void onSizeChanged()
    {
        // Rebuilds the text paint, font metrics and draw rect from the new bound; setColors relies
        // on mBgPaint already existing from onBindCtrl.
        super.onSizeChanged();
        if(lblCurRoad != null) {
            HFWidgetBound curBound = lblCurRoad.getBound();
            int mWidth = curBound.getWidth();
            int mHeight = curBound.getHeight();
            MDRoadName.mCurRoadHigeht = mHeight;
            mTextPaint = new Paint(textCurRoad.getPaint());
            mTextPaint.setAntiAlias(true);
            mFontMetrics = mTextPaint.getFontMetrics();
            mTargetRect = new Rect(0, 0, mWidth, mHeight);
            setColors(HFModesManager.isDay(), curBound.getWidth(), curBound.getHeight());
        }        
    }  
    

    @Override
    public void onBindCtrl(HMILayer layer)
    {
        this.mLayer = layer;
        lblCurRoad = layer.getLabel("lblCurRoad");
        // The label's own text is cleared; the name is painted by onDraw through the listener
        // registered below.
        lblCurRoad.setText("");
        textCurRoad = (TextView)lblCurRoad.getObject();
        lblCurRoad.setOnDrawListener(this);
        if(lblCurRoad instanceof HMILabelWidget) {
            HMILabelWidget label = (HMILabelWidget)lblCurRoad;
            // A day/night switch rebuilds the gradient and text colour for the current bound.
            label.setOnDayChangeListener(new HMILabelWidget.OnDayChangeListener() {

                @Override
                public void onDayChange(boolean isDay) {
                    HFWidgetBound curBound = lblCurRoad.getBound();
                    setColors(isDay, curBound.getWidth(), curBound.getHeight());
                }
                
            });
        } 
        // Transparent view background so only the gradient drawn in onDraw shows.
        textCurRoad.setBackgroundColor(Color.TRANSPARENT);
        HFWidgetBound curBound = lblCurRoad.getBound();
        int mWidth = curBound.getWidth();
        int mHeight = curBound.getHeight();
        MDRoadName.mCurRoadHigeht = mHeight;
        mTextPaint = new Paint(textCurRoad.getPaint());
        mTextPaint.setAntiAlias(true);
        mFontMetrics = mTextPaint.getFontMetrics();
        // Created before setColors, which sets this paint's shader.
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);
        setColors(HFModesManager.isDay(), mWidth, mHeight);
        mClearPaint = new Paint(); 
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mTargetRect = new Rect(0, 0, mWidth, mHeight);       
    }

    
    protected void setColors(boolean bIsDay, int mWidth, int mHeight) {
        if(bIsDay) {            
            // Gradient runs left to right across the middle row, nearly transparent at both ends
            // and opaque in the middle: white with alpha 12, 216, 12 by day, and dark grey with
            // alpha 0, 229, 0 at night.
            Shader shader = new LinearGradient(0, mHeight / 2, mWidth,
                    mHeight / 2, new int[] {
                            Color.argb(12, 255, 255, 255),
                            Color.argb(216, 255, 255, 255), Color.argb(12, 255, 255, 255) 
                    }, null, Shader.TileMode.REPEAT);
            mBgPaint.setShader(shader);
        } else {
            Shader shader = new LinearGradient(0, mHeight / 2, mWidth, mHeight / 2,
                    new int[] { Color.argb(00, 42, 42, 42),
                            Color.argb(229, 42, 42, 42), Color.argb(00, 42, 42, 42) }, null, Shader.TileMode.REPEAT);
            mBgPaint.setShader(shader);  
        }
        
        // Text colour is resolved from the label's normal colour id for the given day or night
        // mode.
        mTextPaint.setColor(HFBaseWidget.getColorById((lblCurRoad.getNormalColor()), bIsDay));
    }

    public void onActive(int iPrevModuleID)
	{
		super.onActive(iPrevModuleID);
		// A fresh instance still holds the default string; if an earlier instance stored a name,
		// show that instead. Both branches redraw.
		if (mShowRoadName.equals("\u5730\u56fe\u4e0a\u7684\u70b9") && sLastRoadName != null) {
		    mShowRoadName = sLastRoadName;
		    textCurRoad.invalidate();
		} else {
		    textCurRoad.invalidate();
		}
	}
    
    @Override
    public boolean onDraw(HFBaseWidget pWidget, Canvas canvas) {
        canvas.save();
        String drawRoadName = mShowRoadName;
        // Collapses "X(X)" to "(X)". For "Foo(Foo)", the last "(" is at index 3, the road part is
        // "Foo" and the text between "(" and the final character is "Foo", so "(Foo)" is drawn.
        // When index is 0, as in "(Foo)", the name is left unchanged.
        int index = mShowRoadName.lastIndexOf("(");
        if(index > 0) {
            String doubleRoadName = mShowRoadName.substring(0, index);
            String doubleDisName = mShowRoadName.substring(index+1, mShowRoadName.length()-1);
            if(!TextUtils.isEmpty(doubleRoadName) && doubleRoadName.equals(doubleDisName)) {                
                drawRoadName =  "(" + doubleRoadName + ")";                
            }
        }        
        // Offsets by the view's scroll so the drawn rect stays on the visible area.
        canvas.translate(pWidget.getObject().getScrollX(), pWidget.getObject().getScrollY());
        canvas.drawRect(mTargetRect, mBgPaint);
        
        // Centres text vertically: with top -30 and bottom 8, the total is 38 and offY is 11, so a
        // 60-pixel rect gives baseline 30 + 11 = 41.
        float fontTotalHeight = mFontMetrics.bottom - mFontMetrics.top;
        float offY = fontTotalHeight / 2 - mFontMetrics.bottom;
        float newY = mTargetRect.height() / 2 + offY;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if(drawRoadName.length() <= MAX_ROADNAME_CNT) {
            canvas.drawText(drawRoadName, mTargetRect.centerX(), newY, mTextPaint);
        }
        else {
            String strTmp=drawRoadName.substring(0, MAX_ROADNAME_CNT-1);
            strTmp+="...";
            canvas.drawText(strTmp, mTargetRect.centerX(), newY, mTextPaint);
        }
        canvas.restore();
        return true;
    }

    @Override
    public void onReciveMsg(int iMsgType, Object msgParam)
    {
        switch (iMsgType)
        {
            case CLDMessageId.MSG_LOC_REFRESHED:
            { 
                // No query is made while a route is being planned or replanned.
                if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
                    break;
                }
            	else
            	{
                	// The query point is the map centre, not the raw location.
                	HPDefine.HPWPoint wPoint = CldMapApi.getMapCenter();
            	    reqNearstRoadName(wPoint);                    
                    if(HUDWindowHelper.isShowWindow()) {
                        mBackupShowRoadName = mShowRoadName;
                    }
            	}

                break;
            }
            default:
                break;
        }
    }

    public void onUpdate(int iMsgType)
    {
        HPAppEnv.getSysEnv().getLocAPI();
        switch (iMsgType)
        {
            // Type 4 calls updateRoadName, which has an empty body in this class; type 3 only
            // redraws.
            case 4:
            {
                updateRoadName();
                break;
            }
            case 3:
            {
                textCurRoad.invalidate();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr)
    {
        attr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    protected void updateRoadName() {
    }
    
    /**
     * Road-name source selection. The guidance-based update is used only with a planned route and
     * map cursor mode 0, and otherwise an asynchronous query is rate-limited by distance and by
     * one request at a time.
     */
    protected void reqNearstRoadName(HPDefine.HPWPoint wPoint) {
        
        if (CldRoute.isPlannedRoute() && CldMapApi.getMapCursorMode() == 0) {
            String strDistrictName="";
            boolean bReGetReq = false;
            boolean bIsNeedLocRoadName = false;
            HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
            HPLocAPI.HPLocCurrentPosition locCurrentPosition = CldLocator.getCurrentPosition();
            int lRoadStatus = locCurrentPosition.getRoadStatus();
            boolean isTunnel = pLocApi.isTunnel();
            // Guidance names are wanted when road status is 1 or the location is in a tunnel, and
            // only when a navi scene is available.
            if (lRoadStatus == 1) {
                bIsNeedLocRoadName = true;
            } else {
                if (isTunnel) {
                    bIsNeedLocRoadName = true;
                }
            }
            if (mNaviScene == null) {
                bIsNeedLocRoadName = false;
            }
            // A tunnel switch forces this refresh to treat the pin point as changed.
            if (mIsLastTunnel != isTunnel) {
                mIsLastTunnel = isTunnel;
                bReGetReq = true;
            }
            CldLog.d("GET_ROAD_NAME", "bIsNeedLocRoadName=" + bIsNeedLocRoadName);
            if (bIsNeedLocRoadName) {

                if (mNaviScene != null) {
                    HPGuidanceAPI.HPGDInfo gdInfo = mNaviScene.getGDInfo();

                    HPDefine.HPWPoint hpWPoint = gdInfo.getJv().getPinInfo(0).getPoint();
                    boolean bIsChange = false;
                    // When the pin point changed or the tunnel state toggled, only record the
                    // point and go straight to the full read below. On an unchanged point, do the
                    // incremental update first.
                    if (bReGetReq || (mLastGDInfoPoint.compareTo(hpWPoint) != 0)) {
                        mLastGDInfoPoint.setPoint(hpWPoint);
                    } else {
                        CldLog.d("GET_ROAD_NAME", "1111111111");
                        // With isGetRoadName set, the road name from the last callback is kept.
                        if(!isGetRoadName) {
                            String strRoadName = CldGuideUtil.getLocRoadName();
                            mCurRoadName = strRoadName;
                            CldLog.d("GET_ROAD_NAME", "mCurRoadName=" + mCurRoadName);
                            bIsChange = true;
                        }
                        
                        // get DistirictName
                        int lDistrictID;
                        if (mFragment instanceof CldModeEmu) {
                            lDistrictID = ((CldModeEmu)mFragment).getLocDistrictID();
                        } else {
                            lDistrictID = CldLocator.getLocationDistrictID();
                        }
                        // The district is re-resolved only when the id changed or the cached name
                        // is empty, and never for id 0.
                        if (((mLastDistrictID != lDistrictID) || TextUtils.isEmpty(mDistrictNameName)) && lDistrictID != 0) {
                            mLastDistrictID=lDistrictID;
                            CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(lDistrictID);
                            String strPcdCityName = cldPcd.getCityName();
                            String strPcdDisName = cldPcd.getDistrictName();
                            // A literal "null" string from the district data is treated as empty,
                            // like a real null.
                            if(strPcdCityName == null || strPcdCityName.equals("null")) {
                                strPcdCityName = "";
                            }
                            if(strPcdDisName == null || strPcdDisName.equals("null")) {
                                strPcdDisName = "";
                            }
                            // City "A" with district "B" gives "(AB)"; when both are empty, the
                            // result is "" without parentheses.
                            strDistrictName = strPcdCityName + strPcdDisName;                                    
                            if (!TextUtils.isEmpty(strDistrictName)) {
                                strDistrictName = "(" + strDistrictName + ")";
                            }
                            
                            bIsChange = true;
                            mDistrictNameName = strDistrictName;
                        }

                        if (bIsChange) {
                            mShowRoadName = mCurRoadName+mDistrictNameName;
                            sLastRoadName = mShowRoadName;
                            notifyModuleChanged();
                        }
                        // Returns after the incremental update while a road name came from a
                        // callback, skipping the full read and the asynchronous query.
                        if (isGetRoadName) {
                            return;
                        }
                        mLastGDInfoPoint.setPoint(hpWPoint);
                    }
                }

                String strRoadName;
                // Full read: the road comes from guidance, and the district id comes from the
                // emulator fragment or the locator.
                strRoadName = CldGuideUtil.getLocRoadName();
                int lDistrictID;
                if (mFragment instanceof CldModeEmu) {
                    lDistrictID = ((CldModeEmu)mFragment).getLocDistrictID();
                } else {
                    lDistrictID = CldLocator.getLocationDistrictID();
                }
                // With id 0, strDistrictName stays "".
                if (lDistrictID != 0) {
                    CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(lDistrictID);
                    String strPcdCityName = cldPcd.getCityName();
                    String strPcdDisName = cldPcd.getDistrictName();
                    if(strPcdCityName == null || strPcdCityName.equals("null")) {
                        strPcdCityName = "";
                    }
                    if(strPcdDisName == null || strPcdDisName.equals("null")) {
                        strPcdDisName = "";
                    }
                    strDistrictName = strPcdCityName + strPcdDisName;
                    if (!TextUtils.isEmpty(strDistrictName)) {
                        strDistrictName = "(" + strDistrictName + ")";
                    }
                }
                // Publishes only when the road or the district string differs from the cached one;
                // a null cached value does not count as a difference.
                if ((mCurRoadName != null && !mCurRoadName.equals(strRoadName))
                        || (mDistrictNameName != null && !mDistrictNameName.equals(strDistrictName)))
                {
                    mCurRoadName = strRoadName;
                    mDistrictNameName = strDistrictName;
                    mShowRoadName = mCurRoadName+mDistrictNameName;
                    sLastRoadName = mShowRoadName;
                    CldLog.d("GET_ROAD_NAME", "mCurRoadName=" + mCurRoadName);
                    notifyModuleChanged();
                }
                // While isGetRoadName is set, the guidance result stands and no asynchronous query
                // is sent.
                if(isGetRoadName) {
                    return;
                }
            }
        }
        // Allows only one asynchronous query in flight.
        if (!mIsReqReturn)
        {
            CldLog.d("GET_ROAD_NAME", "mIsReqReturn=false return");
            return;
        }
    
        double distance =  getDistanceToLastPos(wPoint);
        // Alternates query types. If the counter goes from 99 to 100, or the point moved at least
        // 5000 m, the query asks for road and district and the counter resets to 0. Otherwise it
        // asks for road only. Before any district result, the initial road-and-district type is
        // left unchanged.
        if (mIsDistrictOK || mPosInfoAPI.getReqType() == CldPositonInfos.PositionType.POSITION_ROAD) {
            mGpsLocCount++;
            if(mGpsLocCount%REQ_DISTRICT_MIN_INTERVAL_GPS==0 || distance >= REQ_DISTRICT_MIN_DISTANCE) {
                mGpsLocCount=0;
                mPosInfoAPI.setReqType(CldPositonInfos.PositionType.POSITION_ROAD_DISTRICT);
            } else {
                mPosInfoAPI.setReqType(CldPositonInfos.PositionType.POSITION_ROAD);
            }
        }
        // Sends a query only for a new point that moved at least the current limit from the last
        // requested point. Small moves therefore add up until one crosses the limit.
        if (mLastPoint.compareTo(wPoint) != 0 && !reqRoadLimit(distance)) {
            // Cleared before sending; the listener sets it back in every outcome.
            mIsReqReturn = false;
            mLastPoint.setPoint(wPoint);
            mPosInfoAPI.setReqPoint(wPoint);
            mPosInfoAPI.setDistrictDetailLevel(6);
            CldLog.d("GET_ROAD_NAME", "getPositionInfosAsync searchType="+mPosInfoAPI.getReqType());
            mPosInfoAPI.getPositionInfosAsync(false);
        } else {
            CldLog.d("GET_ROAD_NAME", "distance=" + distance + " x=" + wPoint.getX() + " y=" + wPoint.getY()
                    + " lastX=" + mLastPoint.getX() + " lastY=" + mLastPoint.getY());
        }
    
    }
    
    /**
     * Returns true when the point is closer to the last requested point than the emulation or
     * navigation limit; the NaviConfig.bIsKuaiDianGua override in reqRoadLimit does not apply
     * here.
     */
    protected boolean reqDistanceLimit(HPDefine.HPWPoint wPoint) {
        boolean reqRoadLimit = false;
        double distance = pMathAPI.getLengthByMeter((int)wPoint.getX(), (int)wPoint.getY(), (int)mLastPoint.getX(), (int)mLastPoint.getY());
    
        if (CldNaviEmulator.getInstance().isInEmu()) {
            reqRoadLimit = distance < REQ_MIN_DISTANCE_INEMU;
        } else {
            reqRoadLimit = distance < REQ_MIN_DISTANCE_INNAVI;
        }
        return reqRoadLimit;
    }
    
    /**
     * Returns true when the movement is too small to query. The limit is 600 m when emulating and
     * 134 m otherwise, and 67 m whenever NaviConfig.bIsKuaiDianGua is set; so 100 m outside
     * emulation blocks the query.
     */
    protected boolean reqRoadLimit(double distance) {
        boolean reqRoadLimit = false;
        long lLimit;
        if (CldNaviEmulator.getInstance().isInEmu()) {
            lLimit = REQ_MIN_DISTANCE_INEMU;
        } else {
            lLimit = REQ_MIN_DISTANCE_INNAVI;
        }
        if(NaviConfig.bIsKuaiDianGua) {
            lLimit = 67;
        }
        reqRoadLimit = distance < lLimit;
        return reqRoadLimit;
    }

    /**
     * Distance in metres from the last requested point, with both points' coordinates truncated to
     * int.
     */
    protected double getDistanceToLastPos(HPDefine.HPWPoint wPoint) {
        return pMathAPI.getLengthByMeter((int)wPoint.getX(), (int)wPoint.getY(), (int)mLastPoint.getX(),
                (int)mLastPoint.getY());
    }
    
    public static String getLastRoadName(){
        return sLastRoadName;
    }
    public static String getBackupShowRoadName() {
        return mBackupShowRoadName;
    }
    
    private CldPositonInfos  mPosInfoAPI = null;
    private CldPositonInfos.PositionListener mPositionListener = new CldPositonInfos.PositionListener()
    {
        @Override
        public void onPositionCallBack(final CldPositonInfos.PositionInfor posInfo, final boolean isOk)
        {
            // Results are used when the district file exists or the query succeeded; otherwise
            // only the in-flight flag is cleared, so the next refresh may query again.
            if (CldMapMgrUtil.isDistrictFileExist() || isOk) {
                // The state update and redraw run through post rather than inside the callback.
                post(new Runnable() {
                    public void run()
                    {
                        String roadName = posInfo.getRoadName();
                        String districtName = posInfo.getDistrictName();
                        if (districtName==null || districtName.equals(null)) {
                            districtName="";
                        }
                        

                        // A road name equal to the default string means no road. Show only
                        // "(district)", or empty text, and keep isGetRoadName false so the
                        // guidance branch keeps reading the road.
                        if(roadName.equals("\u5730\u56fe\u4e0a\u7684\u70b9")) {

                            if (TextUtils.isEmpty(districtName)) {
                                mDistrictNameName="";
                            } else {
                                mDistrictNameName = "(" + districtName + ")";
                            }
                            mShowRoadName = mDistrictNameName;
                            mIsDistrictOK = true;
                            mIsRoadOK = true;
                            isGetRoadName = false;
                            CldLog.d("GET_ROAD_NAME", "roadName.equals(CldPositonInfos.POINT_ON_MAP)");
                        } else if(districtName.equals("\u5730\u56fe\u4e0a\u7684\u70b9")){
                            mCurRoadName = roadName;
                            mShowRoadName = mCurRoadName;                            
                            mIsDistrictOK = false;
                            mIsRoadOK = true;
                            isGetRoadName = true;
                            CldLog.d("GET_ROAD_NAME", "districtName.equals(CldPositonInfos.POINT_ON_MAP)");
                        } else {
                            // Both parts known: shows "road(district)", for example "Foo" and
                            // "Bar" give "Foo(Bar)".
                            mCurRoadName = roadName;
                            if (TextUtils.isEmpty(districtName)) {
                                mDistrictNameName="";
                            } else {
                                mDistrictNameName = "(" + districtName + ")";
                            }
                            mShowRoadName = mCurRoadName+mDistrictNameName;
                            mIsDistrictOK = true;
                            mIsRoadOK = true;
                            isGetRoadName = true;
                            CldLog.d("GET_ROAD_NAME", "else get RoadName And District");
                        }
                        CldLog.d("GET_ROAD_NAME", "mCurRoadName=" + mCurRoadName);
                        
                        // Set here so the next refresh may send a new query.
                        mIsReqReturn = true;
                        sLastRoadName = mShowRoadName;
                        notifyModuleChanged();
                    }
                });
            } else {
                mIsReqReturn = true;
            }
        }

		// The three-argument callback does nothing here.
		@Override
		public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo,
				boolean isOk, Object param) {
		}
    };

    /**
     * Lets callers set the tunnel state, so a refresh matching it does not count as a tunnel
     * switch.
     */
    public void switchTunnelMode(boolean isTunnel) {
        this.mIsLastTunnel = isTunnel;
    }

    @Override
    public boolean onAffectBuoyMD() {
        // With rear-view resources, the label affects the buoy when its width minus its height
        // exceeds the widest pure-map rect.
        if (CldConfig.getIns().isRearviewRes()) {
            HFWidgetBound bound = lblCurRoad.getBound();
            return  bound.getWidth() - bound.getHeight() > mFragment.getMaxPureMapRect().width(); 
        }
        return super.onAffectBuoyMD();
    }

    @Override
    public Rect onGetSpecRectLayoutReferMap() {
        // When both scale factors are equal and the scaled design height is below the module
        // manager's height, the whole module area is used as the reference rect.
        if(mFragment.getXScaleFactor() == mFragment.getYScaleFactor() &&
                (int)(mFragment.getYScaleFactor()*CldDesignRes.getIns().getResHeight()) < mModuleMgr.getHeightSize()) {
            return new Rect(0, 0, mModuleMgr.getWidthSize(), mModuleMgr.getHeightSize());

        } else {
            return super.onGetSpecRectLayoutReferMap();
        }
    }


}
