/*
 * Bridges Java callers to a native map engine: nearly every public method hands its arguments to a
 * private native hp method and returns that method's int status, and result holders are filled in
 * place. Setters that change the view, plus isDay, steplessScale and fitScaleIndex, hold the
 * static HPGLRenderer.SynMapViewUpdate lock, so they never interleave with other code locked on
 * the same object. setCenter queues an HPMapSetCenterTask instead of calling native code.
 * Screenshots work as a handshake: getMapScreenShot raises mapShotFlag, forces a redraw and polls
 * until getMapBitmap(GL10) or getMapBitmap() clears the flag. The nested classes are mode
 * constants and parameter or result holders.
 */
package hmi.mapctrls;

import android.graphics.Bitmap;
import android.util.Log;

import hmi.maptasks.HPMapSetCenterTask;
import hmi.maptasks.HPMapTaskQueue;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine.HPBooleanResult;
import hmi.packages.HPDefine.HPDoubleResult;
import hmi.packages.HPDefine.HPFile;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLPoint3D;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPLong;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPPointer;
import hmi.packages.HPDefine.HPStringResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLog;
import hmi.packages.HPMapBuffer;
import hmi.packages.HPMapWarper;
import hmi.packages.HPMapWarperNR;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPPOISearchAPI.HPPSTypeInfo;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Instance state is limited to the listener, two reusable result holders and the screenshot
 * fields. The two static flags are shared by every instance.
 */
public class HPMapAPI
{
    /**
     * Class-wide flag that only isMapExist reads and only setMapExist writes, so what it means is
     * decided by the callers of those two methods.
     */
    private static boolean mMapExist = false;
    /**
     * Class-wide flag with the same pattern as mMapExist, read through isContainMapView and
     * written through setContainMapView.
     */
    private static boolean mContainMapView = false;
    /**
     * Last listener given to setOnMapListener, including null; getOnMapListener returns it as
     * stored.
     */
    private HPMapListener mMapListener;
    /**
     * Single HPMapTips object reused by every getTips(boolean) call. It is package-private and
     * getMapTips creates it on first use.
     */
    HPMapTips mMapTips = null;
    /**
     * Single HPMapCarIconInfo object reused by getCarIconInfo(boolean, boolean). It is created on
     * first use and its fields are not cleared between calls.
     */
    private HPMapCarIconInfo mCarIconInfo = null;
    /**
     * Screenshot handshake flag: 1 while a capture requested by getMapScreenShot is pending, 0
     * otherwise. Both getMapBitmap variants, setMapShotFlag(0) and the 3-second timeout in
     * getMapScreenShot set it back to 0.
     */
    private int mapShotFlag = 0;
    /**
     * Bitmap that the capture path writes into and that getMapScreenShot returns for warpers other
     * than HPMapWarperNR. It is reused across captures while the capture rect stays the same, and
     * recycled when the rect changes.
     */
    private Bitmap mapBitmap = null;
    /**
     * Capture rect stored by getMapScreenShot and read by getMapBitmap(GL10). It holds the
     * caller's object rather than a copy, so if the caller changes that rect before the capture
     * runs, the capture reads the new edges.
     */
    private HPLRect mapRect = null;
    /**
     * Edges of the rect used by the last capture into mapBitmap. They are copied field by field
     * rather than referenced, so comparing this rect with mapRect detects a moved or resized
     * capture area.
     */
    private HPLRect preMapRect = new HPLRect(); 
    /**
     * Optional caller array set by getMapScreenShot(HPLRect, int[]). While it is non-null, the
     * next capture fills it instead of mapBitmap, and that capture then sets it back to null.
     */
    private int[] mPixels = null;
    /**
     * HPGLRenderer's map-update-enable value, saved just before a screenshot forces it on, so that
     * the finish path or the timeout path can restore it.
     */
    private boolean mapUpdateEnable = false;
    /**
     * Fills both caller holders through hpGetSysSettings and returns the native status. No lock is
     * taken, so this call does not wait for code holding SynMapViewUpdate.
     */
    public int getSysSettings(HPMapSysSettings out_pSysSettings, HPMapBeforeInit out_pCavne)
    {
        return hpGetSysSettings(out_pSysSettings, out_pCavne);
    }

    /**
     * Applies the system and pre-init settings while holding SynMapViewUpdate, and returns the
     * native status unchanged.
     */
    public int setSysSettings(HPMapSysSettings in_pSysSettings, HPMapBeforeInit in_pCaven)
    {
    	// This log call sits before the lock and the next one sits inside it, so a log that shows
    	// only this entry points to a caller waiting on SynMapViewUpdate.
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetSysSettings(in_pSysSettings, in_pCaven);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}
    }

    /**
     * Despite its name, this returns the same data as getSysSettings: it calls hpGetSysSettings
     * with the same two holders.
     */
    public int hpGetUserSettings(HPMapSysSettings out_pSysSettings, HPMapBeforeInit out_pCavne)
    {
        return hpGetSysSettings(out_pSysSettings, out_pCavne);
    }

    /**
     * Fills the user-settings holder through the one-argument native hpGetUserSettings, without
     * locking.
     */
    public int getUserSettings(HPMapUserSettings out_pUserSettings)
    {
        return hpGetUserSettings(out_pUserSettings);
    }

    /**
     * Applies user settings with the same lock-and-log pattern as setSysSettings.
     */
    public int setUserSettings(HPMapUserSettings in_pUserSettings)
    {
    	HPLog.d(HPLog.getMethodName());
    	
    	// The synchronized block releases the lock on every exit, including an exception thrown
    	// from the native call.
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetUserSettings(in_pUserSettings);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}
    }

    /**
     * Reads the display-control options into the caller's holder without taking the view lock.
     */
    public int getDisCtrl(HPMapDisCtrl out_pDisCtrl)
    {
        return hpGetDisCtrl(out_pDisCtrl);
    }

    /**
     * Writes the whole display-control holder under SynMapViewUpdate. The holder's arrays and
     * counts travel as one object, so they should be set together before this call.
     */
    public int setDisCtrl(HPMapDisCtrl in_pDisCtrl)
    {
    	HPLog.d(HPLog.getMethodName());
    	
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetDisCtrl(in_pDisCtrl);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}
        
    }

    /**
     * Loads the symbol file and render file named by the two strings while holding the view lock,
     * so the load never overlaps other code locked on SynMapViewUpdate.
     */
    public int loadSymbol(String sSymbolFileName, String sRenderFileName)
    {
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpLoadSymbol(sSymbolFileName, sRenderFileName);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}
       
    }

    /**
     * Uses the same locking as loadSymbol, but the source is an HPFile handle plus
     * HPSymbolRenderLoad parameters, both passed to native code as plain Objects.
     */
    public int loadPicSymbolAndRender(HPFile fp, HPMapAPI.HPSymbolRenderLoad pLoadParams)
    {
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpLoadPicSymbolAndRender(fp, pLoadParams);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}

    }

    /**
     * Passes the mode straight through without the view lock, unlike setCursorMode, setViewMode
     * and setRenderMode.
     */
    public int setDriveMode(int eMode)
    {
        return hpSetDriveMode(eMode);
    }

    public int getDriveMode()
    {
        return hpGetDriveMode();
    }

    /**
     * Changes the cursor mode under SynMapViewUpdate. The value is not checked in Java, so any int
     * reaches the native side unchanged.
     */
    public int setCursorMode(int eMode)
    {
    	HPLog.d(HPLog.getMethodName());
    	
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetCursorMode(eMode);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}

    }

    public int getCursorMode()
    {
        return hpGetCursorMode();
    }

    /**
     * Changes the view mode under the view lock, forwarding any int unchanged and returning the
     * native status.
     */
    public int setViewMode(int eMode)
    {
    	HPLog.d(HPLog.getMethodName());

    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetViewMode(eMode);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}

    }

    public int getViewMode()
    {
        return hpGetViewMode();
    }

    /**
     * Toggles the JV display under the view lock; isDisplayJV reads the value back without
     * locking.
     */
    public int setDisplayJV(boolean blDisplayed)
    {
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetDisplayJV(blDisplayed);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}

    }

    public boolean isDisplayJV()
    {
        return hpIsDisplayJV();
    }

    /**
     * Returns the native value directly instead of a status plus an output holder.
     */
    public int getAvoidableRoadStatusByBCenter()
    {
        return hpGetAvoidableRoadStatusByBCenter();
    }

    /**
     * Asks the native side whether an update is needed, without taking the view lock.
     */
    public boolean needToUpdate()
    {
        return hpNeedToUpdate();
    }

    /**
     * Sets the render mode under the view lock; getRenderMode reads it back without the lock.
     */
    public int setRenderMode(int eMode)
    {
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());

	    	int ret = hpSetRenderMode(eMode);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}
        
    }

    public int getRenderMode()
    {
        return hpGetRenderMode();
    }

    /**
     * A read that still waits on SynMapViewUpdate, so it never returns while another thread holds
     * that lock.
     */
    public boolean isDay()
    {
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	        return hpIsDay();
    	}

    }

    /**
     * Returns the shared mMapTips after blanking its four strings, so text from an earlier query
     * does not survive a call that leaves them unwritten; lDistrictID is not reset. Every call
     * returns the same object, so a caller that keeps a reference sees it overwritten by the next
     * query.
     */
    public HPMapTips getMapTips()
    {
        if (mMapTips == null) 
        {
            mMapTips = new HPMapTips();
        }
        mMapTips.setCity("");
        mMapTips.setDistrict("");
        mMapTips.setProvince("");
        mMapTips.setRoad("");
        return mMapTips;
    }
    /**
     * Low-level form of the query: the caller supplies the holder and checks the status.
     */
    public int getTips(boolean blReCall, HPMapTips out_pTips)
    {
        return hpGetTips(blReCall, out_pTips);
    }
    /**
     * Returns the shared holder on status 0 and null on any other status. getMapTips always
     * returns an object, so null can come only from the native code, for example a return value of
     * 1.
     */
    public HPMapTips getTips(boolean blReCall)
    {
    	HPMapTips mapTips = getMapTips();
        if (mapTips == null || getTips(blReCall, mapTips) != 0) {
            mapTips = null;
        }
        return mapTips;
    }
    /**
     * Fills the car-line holder, forwarding blReCall as is.
     */
    public int getCarLineInfo(boolean blReCall, HPMapCarLineInfo out_pInfo)
    {
        return hpGetCarLineInfo(blReCall, out_pInfo);
    }

    /**
     * Lazily created shared holder. Unlike getMapTips, this method clears nothing before the
     * holder is reused.
     */
    public HPMapCarIconInfo getCarIconInfo()
    {
        if(mCarIconInfo == null)
        {
            mCarIconInfo = new HPMapCarIconInfo();
        }
        return mCarIconInfo;
    }
    public int getCarIconInfo(boolean blReCall, boolean blSlave, HPMapCarIconInfo out_pInfo)
    {
        return hpGetCarIconInfo(blReCall, blSlave, out_pInfo);
    }
    /**
     * Follows the same pattern as getTips(boolean): it returns the shared holder when the native
     * status is 0 and null for any other status.
     */
    public HPMapCarIconInfo getCarIconInfo(boolean blReCall, boolean blSlave)
    {
    	HPMapCarIconInfo carIconInfo = getCarIconInfo();
        if (carIconInfo == null || getCarIconInfo(blReCall, blSlave, carIconInfo) != 0) {
            carIconInfo = null;
        }
        return carIconInfo;
    }

    /**
     * Writes into out_pSPoint the screen point of the route symbol chosen by eType and iIndex.
     */
    public int getRouteSymbol(boolean blReCall, int eType, int iIndex, HPPoint out_pSPoint)
    {
        return hpGetRouteSymbol(blReCall, eType, iIndex, out_pSPoint);
    }

    public int getRotationAngle()
    {
        return hpGetRotationAngle();
    }

    /**
     * The caller allocates out_lpDistrictIDs. A Java array cannot grow, so the native side can
     * only fill the slots the caller allocated.
     */
    public int getDistrictIDs(HPLRect in_ptlRect, int lLevel, int[] out_lpDistrictIDs,
            HPLongResult in_out_lpNum)
    {
        return hpGetDistrictIDs(in_ptlRect, lLevel, out_lpDistrictIDs, in_out_lpNum);
    }

    /**
     * Same contract as getDistrictIDs, but the output is quad-key strings for the rect at
     * lZoomLevel, written into the caller's String array.
     */
    public int getTileQuadKeys(HPLRect in_ptlRect, int lZoomLevel, String[] out_sQuadKeys,
            HPLongResult in_out_lpNum)
    {
        return hpGetTileQuadKeys(in_ptlRect, lZoomLevel, out_sQuadKeys, in_out_lpNum);
    }

    /**
     * Classifies a screen point for the screen selected by hVSN and returns the native result
     * directly.
     */
    public int getWinPointDisType(HPLPoint ptSPoint, int hVSN)
    {
        return hpGetWinPointDisType(ptSPoint, hVSN);
    }

    /**
     * Sets the scale by table index under the view lock, with the same log calls as the other
     * locked setters.
     */
    public int setScaleIndex(int iIndex)
    {
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetScaleIndex(iIndex);
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}   
    }

    public int getScaleIndex()
    {
        return hpGetScaleIndex();
    }
    /**
     * Scales by a continuous value rather than a table index. It is locked like setScaleIndex but
     * has no log calls, and the native call returns nothing.
     */
    public void steplessScale(int lValue)
    {
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		hpSteplessScale(lValue);
    	}
    }

    /**
     * Converts a scale index to its scale value through native code, without locking.
     */
    public int getScaleValue(int iIndex)
    {
        return hpGetScaleValue(iIndex);
    }

    /**
     * Takes the view lock, while ceilScaleIndex and floorScaleIndex, which also map a value to an
     * index, do not.
     */
    public int fitScaleIndex(int lValue)
    {
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		return hpFitScaleIndex(lValue);
    	}

    }

    /**
     * Lock-free index lookup for a scale value; floorScaleIndex follows the same pattern.
     */
    public int ceilScaleIndex(int lValue)
    {
        return hpCeilScaleIndex(lValue);
    }

    public int floorScaleIndex(int lValue)
    {
        return hpFloorScaleIndex(lValue);
    }

    /**
     * All six outputs belong to the caller: two index arrays, two value tables and two
     * HPLongResult holders, forming a normal-view set and a bird-view set.
     */
    public int getScaleTable(short[] out_piNIndex, int[] out_lpNormalTable,
            HPLongResult out_piNumOfNormal, short[] out_piBIndex, int[] out_lpBirdViewTable,
            HPLongResult out_piNumOfBirdView)
    {
        return hpGetScaleTable(
                out_piNIndex,
                out_lpNormalTable,
                out_piNumOfNormal,
                out_piBIndex,
                out_lpBirdViewTable,
                out_piNumOfBirdView);
    }

    /**
     * Native method called directly, with no hp-prefixed wrapper.
     */
    public native int getDisPoiTypeCount();

    /**
     * Fills the type-info holder and the displayed flag for the item at lIndex.
     */
    public int getDisPoiTypeItem(int lIndex, HPPSTypeInfo out_pTypeInfo,
            HPBooleanResult out_pblDisplayed)
    {
        return hpGetDisPoiTypeItem(lIndex, out_pTypeInfo, out_pblDisplayed);
    }

    /**
     * The caller's int array receives the type codes, and both HPLong holders are passed in and
     * can be written back.
     */
    public int getTypeCodeFromDisplayableList(int[] out_lpDisTypeCodeList,
            HPLong in_out_lpNum, HPLong in_out_lpContainTypeCode)
    {
        return hpGetTypeCodeFromDisplayableList(
                out_lpDisTypeCodeList,
                in_out_lpNum,
                in_out_lpContainTypeCode);
    }

    /**
     * lNum is passed apart from the array, so the caller keeps it within
     * in_lpDisTypeCodeList.length.
     */
    public int setDisPoiTypeList(int[] in_lpDisTypeCodeList, int lNum)
    {
        return hpSetDisPoiTypeList(in_lpDisTypeCodeList, lNum);
    }

    /**
     * Converts a world point to a window point using the caller's transformation holder. Like the
     * other single-point conversions it is protected, so only subclasses and package code can call
     * it.
     */
    protected int worldToWin(HPMapCoordinateTransformation in_pParams, HPWPoint in_pWPoint, HPPoint out_pSPoint)
    {
        return hpWorldToWin(in_pParams, in_pWPoint, out_pSPoint);
    }

    /**
     * Same conversion, but the screen is chosen by the hVsn handle instead of a parameter holder.
     */
    protected int worldToWinByVsn(int hVsn, HPWPoint in_pWPoint, HPPoint out_pSPoint)
    {
        return hpWorldToWinByVsn(hVsn, in_pWPoint, out_pSPoint);
    }

    /**
     * Variant of worldToWin that calls a separate native entry with the same argument types.
     */
    protected int worldToWinEx(HPMapCoordinateTransformation in_pParams, HPWPoint in_pWPoint, HPPoint out_pSPoint)
    {
        return hpWorldToWinEx(in_pParams, in_pWPoint, out_pSPoint);
    }

    /**
     * Converts a window point back to a world point using the caller's transformation holder.
     */
    protected int winToWorld(HPMapCoordinateTransformation in_pParams, HPPoint in_pSPoint, HPWPoint out_pWPoint)
    {
        return hpWinToWorld(in_pParams, in_pSPoint, out_pWPoint);
    }

    /**
     * Reverse conversion selected by the hVsn handle, mirroring worldToWinByVsn.
     */
    protected int winToWorldByVsn(int hVsn, HPPoint in_pSPoint, HPWPoint out_pWPoint)
    {
        return hpWinToWorldByVsn(hVsn, in_pSPoint, out_pWPoint);
    }

    /**
     * Variant of winToWorld that calls a separate native entry, mirroring worldToWinEx.
     */
    protected int winToWorldEx(HPMapCoordinateTransformation in_pParams, HPPoint in_pSPoint, HPWPoint out_pWPoint)
    {
        return hpWinToWorldEx(in_pParams, in_pSPoint, out_pWPoint);
    }

    /**
     * Converts a world segment given by two points. Both outputs are HPWPoint holders, not the
     * HPPoint used by the single-point conversions.
     */
    public int worldToWinLine( HPMapCoordinateTransformation in_pParams,
            HPWPoint in_pWPoint1, HPWPoint in_pWPoint2, HPWPoint out_pSPoint1,
            HPWPoint out_pSPoint2)
    {
        return hpWorldToWinLine(in_pParams, in_pWPoint1, in_pWPoint2, out_pSPoint1, out_pSPoint2);
    }

    /**
     * Converts a coordinate pair and returns both results through HPLongResult holders; the int
     * inputs are not changed.
     */
    public int naviToMap(int lon, int lat, HPLongResult out_lon, HPLongResult out_lat)
    {
        return hpNaviToMap(lon, lat, out_lon, out_lat);
    }

    /**
     * Same shape as naviToMap, calling hpMapToNavi instead.
     */
    public int mapToNavi(int lon, int lat, HPLongResult out_lon, HPLongResult out_lat)
    {
        return hpMapToNavi(lon, lat, out_lon, out_lat);
    }

    /**
     * Queues the move instead of calling native code, so the return value is always 0 and reports
     * only that the task was queued, not the native result.
     */
    public int setCenter(int eMode, HPWPoint in_wPoint)
    {
    	HPMapSetCenterTask mTask = new HPMapSetCenterTask();
    	// Copying X and Y into a fresh point means later changes to the caller's in_wPoint do not
    	// alter the queued task.
    	HPWPoint wpoint = new HPWPoint();
    	wpoint.setX(in_wPoint.getX());
    	wpoint.setY(in_wPoint.getY());
    	mTask.setWorlePoint(wpoint);
    	mTask.setCursorMode(eMode);
    	HPMapTaskQueue.addMapTask(mTask);
    	return 0;
    }
    /**
     * Synchronous center change without the view lock. It raises the update flags on HPGuidanceAPI
     * and HPLocAPI whatever status the native call returns.
     */
    public int innerSetCenter(int eMode, HPWPoint in_wPoint)
    {
    	int ret = hpSetCenter(eMode, in_wPoint);
    	HPGuidanceAPI.bGDInfoNeedUpdate = true;
    	HPLocAPI.bPositionNeedUpdate = true;
    	return ret;
    }
    
    /**
     * Same steps as innerSetCenter, but under SynMapViewUpdate, so the center change and the two
     * flag writes happen as one step with respect to other locked code.
     */
    public int SetCenterFast(int eMode, HPWPoint in_wPoint)
    {
    	HPLog.d(HPLog.getMethodName());
    	
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	    	int ret = hpSetCenter(eMode, in_wPoint);
	    	HPGuidanceAPI.bGDInfoNeedUpdate = true;
	    	HPLocAPI.bPositionNeedUpdate = true;
	    	
	    	HPLog.d(HPLog.getMethodName());
	    	return ret;
    	}
    	
    }
    /**
     * Centers on the point given by in_sKCode without the view lock, then raises the same two
     * update flags whatever the status.
     */
    public int setCenterByKCode(int eMode, String in_sKCode)
    {
    	int ret = hpSetCenterByKCode(eMode, in_sKCode);
    	HPGuidanceAPI.bGDInfoNeedUpdate = true;
    	HPLocAPI.bPositionNeedUpdate = true;
    	return ret;
    }

    /**
     * Forwards eMode as is; the caller's HPWPoint receives the center.
     */
    public int getCenter(int eMode, HPWPoint out_wPoint)
    {
        return hpGetCenter(eMode, out_wPoint);
    }

    /**
     * Passes lWords along with the string holder to the native call.
     */
    public int getKCodeCenter(int eMode, HPStringResult out_sKCode, int lWords)
    {
        return hpGetKCodeCenter(eMode, out_sKCode, lWords);
    }

    /**
     * Fills the caller's rect with the native world clip area.
     */
    public int getWorldClip(HPLRect out_ptWorldClip)
    {
        return hpGetWorldClip(out_ptWorldClip);
    }

    public int getMSCenter(HPPoint out_pMSCenter)
    {
        return hpGetMSCenter(out_pMSCenter);
    }

    /**
     * Protected entry to hpMoveTo; innerMoveTo makes the same call public.
     */
    protected int moveTo(HPPoint in_pSPoint)
    {
        return hpMoveTo(in_pSPoint);
    }
    
    /**
     * Public entry to the same native call as the protected moveTo.
     */
    public int innerMoveTo(HPPoint in_pSPoint)
    {
    	return hpMoveTo(in_pSPoint);
    }
    
    /**
     * Forwards eStatus and the screen point to the native pan call.
     */
    protected int panTo(int eStatus, HPPoint in_pSPoint)
    {
        return hpPanTo(eStatus, in_pSPoint);
    }

    /**
     * Forwards the drag samples. lNumOfPoint is given apart from the array lengths, and both
     * callback objects are passed through untyped.
     */
    protected int inertiallyDrag(HPPoint[] in_pPoints, long[] pulTimestampAarray,
            int lNumOfPoint, Object pOnDragingReset,
            Object in_pRecallParams)
    {
        return hpInertiallyDrag(in_pPoints, pulTimestampAarray, lNumOfPoint, pOnDragingReset, in_pRecallParams);
    }

    /**
     * Neither this nor setScaleIndexByRect takes the view lock, unlike setScaleIndex.
     */
    public int getScaleIndexByRect(HPLRect in_pWorldRect, int lScreenWidth, int lScreenHeight)
    {
        return hpGetScaleIndexByRect(in_pWorldRect, lScreenWidth, lScreenHeight);
    }

    public int setScaleIndexByRect(HPLRect in_pWorldRect, int lScreenWidth, int lScreenHeight)
    {
        return hpSetScaleIndexByRect(in_pWorldRect, lScreenWidth, lScreenHeight);
    }

    /**
     * Public wrapper that exposes the protected native showWholeRoute unchanged.
     */
    public int innerShowWholeRoute(int iWidth, int iHeight)
    {
        return showWholeRoute(iWidth, iHeight);
    }

    /**
     * Public wrapper that exposes the protected native rotate with the same delta.
     */
    public int innerRotate(int lDeltaAngle)
    {
        return rotate(lDeltaAngle);
    }

    /**
     * Protected native redraw entry; nothing in this class calls it.
     */
    protected native int update();

    /**
     * Both flags are ints here, while refreshFlagEx takes booleans plus a long tile selector.
     */
    public int refreshFlag(int blMaster, int blSlave)
    {
        return hpRefreshFlag(blMaster, blSlave);
    }

    /**
     * The caller supplies the header and pixel byte arrays, and uiBitCount is forwarded.
     * in_pParams is an HPMapScreenShot, which carries exactly the fields of
     * HPMapCoordinateTransformation.
     */
    public int getBmp16(HPMapScreenShot in_pParams, byte[] out_pbHeader, byte[] out_pbBmp,
            int uiBitCount)
    {
        return hpGetBmp16(in_pParams, out_pbHeader, out_pbBmp, uiBitCount);
    }

    /**
     * Always stores the listener, but registers it with native code only when it is non-null.
     * Passing null therefore clears what getOnMapListener returns without making a native call.
     */
    public void setOnMapListener(HPMapListener listener)
    {
    	mMapListener = listener;
    	if(listener != null) {
    		hpSetOnMapListener(listener);
    	}
    }
    /**
     * Forwards the angles, the two scaling factors and the screen handle unchanged.
     */
    public int sameMapToDraw(int iRotateAngle, int iLookDownAngle, float fScalingW,
            float fScalingH, int hVSN)
    {
        return hpSameMapToDraw(iRotateAngle, iLookDownAngle, fScalingW, fScalingH, hVSN);
    }

    public int refreshFlagEx(boolean blMaster, boolean blSlave, long eMapTile)
    {
        return hpRefreshFlagEx(blMaster, blSlave, eMapTile);
    }

    public int getScreenSettingsPtr(HPMapScreenSettings pParam)
    {
        return hpGetScreenSettingsPtr(pParam);
    }

    /**
     * Writes the horizontal and vertical map units per pixel of the hVSN screen into the two
     * holders.
     */
    public int getMapUnitsPerVSNPixel(int hVSN, HPLongResult out_lpHoriScale,
            HPLongResult out_lpVeriScale)
    {
        return hpGetMapUnitsPerVSNPixel(hVSN, out_lpHoriScale, out_lpVeriScale);
    }

    /**
     * Fills out_ptPoiLabel, whose constructor has already created its point holder.
     */
    public int hittestPoiLabel(HPLPoint in_ptPoint, HPMdPoiLabel out_ptPoiLabel)
    {
        return hpHittestPoiLabel(in_ptPoint, out_ptPoiLabel);
    }

    public int tileSwitch(long eSwitch)
    {
        return hpTileSwitch(eSwitch);
    }

    /**
     * Both buffers are passed as HPPointer handles with their size and the two type codes,
     * unchanged.
     */
    public int drawSugRoute(HPPointer pbRouteBuffer, int lRouteBufSize,
            HPPointer ptDrawParams, int hVSN, int lUnPassedTypeCode, int lPassedTypeCode)
    {
        return hpDrawSugRoute(
                pbRouteBuffer,
                lRouteBufSize,
                ptDrawParams,
                hVSN,
                lUnPassedTypeCode,
                lPassedTypeCode);
    }

    /**
     * Reports the native enable state directly, with no status code.
     */
    public boolean getMapApiEnable()
    {
        return hpMapApiEnable();
    }

    public int switchTimeSharing(boolean blTimeSharing)
    {
        return hpSwitchTimeSharing(blTimeSharing);
    }
    
    /**
     * Like worldToWinByVsn, but also returns a scale through pfScale and writes an HPLPoint.
     */
    protected int worldToWinScaleByVsn(int hVSN, HPWPoint in_pWPoint, HPLPoint out_pSPoint,
            HPDoubleResult pfScale)
    {
        return hpWorldToWinScaleByVsn(hVSN, in_pWPoint, out_pSPoint, pfScale);
    }

    public int getMaxLookdownAngle(HPMapScreenSettings in_ptScreen)
    {
        return hpGetMaxLookdownAngle(in_ptScreen);
    }

    /**
     * The short parameter caps the value at 32767 before it reaches native code.
     */
    public int setRotationYAxisOfLookDown(short iRotationYAxisOfLookDown)
    {
        return hpSetRotationYAxisOfLookDown(iRotationYAxisOfLookDown);
    }

    /**
     * lNum is passed apart from the array, so the caller keeps it within the array length.
     */
    public int setPoiExpandedPoint(HPOSALDefine.HPMdPoiExpandedPoint[] ptPoiExpandedPoint, int lNum)
    {
        return hpSetPoiExpandedPoint(ptPoiExpandedPoint, lNum);
    }

    public int setFovHeight(short iFovHeight)
    {
        return hpSetFovHeight(iFovHeight);
    }

    /**
     * Locked like the other setters, but pParams goes to native code as a plain Object, so nothing
     * in Java checks that its class matches eType.
     */
    public int setParams(int eType, Object pParams) 
    {
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	        return hpSetParams(eType, pParams);
    	}
    	
    }
    
    /**
     * Unlike setParams, this read takes no lock.
     */
    public int getParams(int eType, Object pParams) 
    {
        return hpGetParams(eType, pParams);
    }
    
    /**
     * out_ptItems is allocated by the caller, and pnNum travels with it to the native call.
     */
    public int hittestUserBGPoint(HPWPoint in_ptPoint,
            HPOSALDefine.HPUserBgPointItem[] out_ptItems, HPLongResult pnNum)
    {
        return hpHittestUserBGPoint(in_ptPoint, out_ptItems, pnNum);
    }

    public int getSkyHeightByLookdownAngle(int lScale, int lLookDownAngle)
    {
        return hpGetSkyHeightByLookdownAngle(lScale, lLookDownAngle);
    }

    /**
     * HPPointer form of the color-buffer update. It passes bufferType 0, which lets the single
     * native entry tell this buffer kind apart from the byte[] form.
     */
    public int update2ColorBuffer(HPLRect ptScreenRect, 
    		HPLPoint ptScreenCenter,
    		int scale,
			int lookDownAngle,
			int rotationAngle,
    		HPPointer pbColorBuffer, int lWidth, int lHeight,
            int colorFormat)
    {
    	HPLog.d(HPLog.getMethodName());
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	        return hpUpdate2ColorBuffer(
	            ptScreenRect,
	            ptScreenCenter,            
	            scale,
				lookDownAngle,
				rotationAngle,            
	            pbColorBuffer,
	            lWidth,
	            lHeight,
	            colorFormat, 
	            0);
    	}
    	
    }
    
    /**
     * byte[] form of the same update. It passes bufferType 1 and holds the same lock as the
     * HPPointer form.
     */
    public int update2ColorBuffer(HPLRect ptScreenRect, 
    		HPLPoint ptScreenCenter,
    		int scale,
			int lookDownAngle,
			int rotationAngle,
    		byte[] pbColorBuffer, int lWidth, int lHeight,
            int colorFormat)
    {
    	HPLog.d(HPLog.getMethodName());
    	
    	synchronized(HPGLRenderer.SynMapViewUpdate)
    	{
    		HPLog.d(HPLog.getMethodName());
	        return hpUpdate2ColorBuffer(
	            ptScreenRect,
	            ptScreenCenter,            
	            scale,
				lookDownAngle,
				rotationAngle,
	            pbColorBuffer,
	            lWidth,
	            lHeight,
	            colorFormat, 
	            1);
    	}
    }

    /**
     * Forwards directly, without the view lock.
     */
    public int cancelDrawing()
    {
        return hpCancelDrawing();
    }

    public int reDrawing()
    {
        return hpReDrawing();
    }

    /**
     * Returns the listener stored by setOnMapListener, which may be null.
     */
    public HPMapListener getOnMapListener()
    {
        return mMapListener;
    }

    public int getMapShotFlag()
    {
        return mapShotFlag;
    }

    /**
     * Writing 0 ends a pending getMapScreenShot wait at its next poll, just as the getMapBitmap
     * variants do.
     */
    public void setMapShotFlag(int flag)
    {
        mapShotFlag = flag;
    }

    /**
     * The given bitmap becomes the one that getMapBitmap(GL10) reuses or recycles and that
     * getMapScreenShot returns.
     */
    public void setMapBitmap(Bitmap bitmap)
    {
        mapBitmap = bitmap;
    }

    /**
     * Capture step that needs a GL context. It reads the mapRect area with the native glReadPixels
     * either into mapBitmap or into the caller's mPixels. Whatever happens, the finally block
     * clears the flag and restores the update setting, so a waiting getMapScreenShot stops
     * polling.
     */
    public void getMapBitmap(GL10 mapGL)
    {
    	try
    	{
    		// A null GL object skips the read, but the finally block still ends the handshake, so
    		// getMapScreenShot then returns the old mapBitmap.
    		if (mapGL != null)
    		{
    			int l = (int) mapRect.getLeft();
    			int t = (int) mapRect.getTop();
    			// Edges are inclusive, hence the +1. For example, left 0 and right 479 give a
    			// width of 480.
    			int w = (int) (mapRect.getRight() - mapRect.getLeft() + 1L);
    			int h = (int) (mapRect.getBottom() - mapRect.getTop() + 1L);
    			// No caller array means the capture goes into the cached bitmap.
    			if (mPixels == null)
    			{
    				// A new int buffer is allocated on every capture, even when the bitmap is
    				// reused. For 480 by 800 it holds 384000 ints, and the row flip below starts
    				// at offset 383520 with stride -480.
    				int[] pixels = new int[w * h];
    				glReadPixels(l, t, w, h, pixels);
    				// the cached bitmap no longer fits once the capture rect changes
    				if ((preMapRect.getLeft() != mapRect.getLeft()
    						|| preMapRect.getTop() != mapRect.getTop()
    						|| preMapRect.getRight() != mapRect.getRight()
    						|| preMapRect.getBottom() != mapRect.getBottom()) && mapBitmap != null
    						&& !mapBitmap.isRecycled())
    				{
    					mapBitmap.recycle();
    					mapBitmap = null;
    					System.gc();
    				}
    				// A bitmap recycled by other code, such as one passed to setMapBitmap, can no
    				// longer be written, so it is dropped and recreated below.
    				if (mapBitmap != null && mapBitmap.isRecycled())
    				{
    					mapBitmap = null;
    				}
    				if (mapBitmap == null)
    				{
    					mapBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    				}
    				// GL rows run bottom-up, so copy them in reverse order
    				mapBitmap.setPixels(pixels, w * h - w, -w, 0, 0, w, h);
    				// Recording the edges lets the next capture with the same rect reuse this
    				// bitmap.
    				preMapRect.setLeft(mapRect.getLeft());
    				preMapRect.setTop(mapRect.getTop());
    				preMapRect.setRight(mapRect.getRight());
    				preMapRect.setBottom(mapRect.getBottom());
    			}
    			else
    			{
    				// The caller's array receives the rows as glReadPixels returns them, with no
    				// flip, unlike the bitmap path. It must hold at least w*h ints.
    				glReadPixels(l, t, w, h, mPixels);
    				// Clearing the field makes the next capture without a caller array go back to
    				// the bitmap path.
    				mPixels = null;
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		// Any exception, including a null mapRect, is logged here instead of reaching the
    		// render code that called this method.
    		Log.d("CLDLOGTAG", e.getMessage());
    	}
    	finally
    	{
    		// Runs on success and failure alike, so the update setting saved by getMapScreenShot
    		// is always restored.
    		mapShotFlag = 0;
    		HPGLRenderer.setMapUpdateEnable(mapUpdateEnable);
    	}
    }

    /**
     * Ends a pending capture without reading pixels: getMapScreenShot stops waiting and returns
     * whatever mapBitmap already holds.
     */
    public void getMapBitmap()
    {
        mapShotFlag = 0;
        HPGLRenderer.setMapUpdateEnable(mapUpdateEnable);
    }

    /**
     * Recycles and drops the cached bitmap. System.gc only asks the runtime to collect, and the
     * next capture creates a new bitmap.
     */
    public void recycleMapBitmap()
    {
        if (mapBitmap != null && !mapBitmap.isRecycled())
        {
            mapBitmap.recycle();
            mapBitmap = null;
            System.gc();
        }
    }

    /**
     * Requests a capture and blocks the calling thread until the flag is cleared or about 3
     * seconds pass. A null rect returns null at once and changes no state.
     */
    public Bitmap getMapScreenShot(HPLRect mMapRect)
    {
    	Bitmap bitmap = null;
    	long timeout = 0L;
    	if (mMapRect != null)
    	{
    		// Setting the flag before forcing the redraw ensures the capture request is visible
    		// when the redraw runs.
    		mapShotFlag = 1;
    		mapRect = mMapRect;
    		// Saves the renderer's current setting so the finish path can restore it after map
    		// updates are forced on.
    		mapUpdateEnable = HPGLRenderer.isMapUpdateEnable();
    		HPGLRenderer.setMapUpdateEnable(true);
    		HPMapWarper mapWarper = HPAppEnv.getSysEnv().getMapView().getMapWarper();
    		// With no warper, no redraw is requested here and the loop simply waits for the flag.
    		if (mapWarper != null)
    		{
    			mapWarper.update(true);
    		}
    		// wait up to 3 s for the render thread to take the shot and clear the flag
    		while (mapShotFlag != 0 && timeout < 3000L)
    		{
    			try
    			{
    				// Sleep steps of 5 ms up to 3000 ms allow at most 600 polls. Each sleep can
    				// run longer than 5 ms, so the real wait can exceed 3 seconds.
    				Thread.sleep(5L);
    				timeout += 5L;
    			}
    			catch (InterruptedException e)
    			{
    				// An interrupt is printed and swallowed, and the 5 ms is not added to timeout,
    				// so the loop keeps waiting.
    				e.printStackTrace();
    			}
    		}
    		// Gives up only if the flag is still 1: it then restores the update setting itself and
    		// returns null. If the flag was cleared on the last poll, a result is returned even
    		// though the timeout was reached.
    		if (timeout >= 3000L && mapShotFlag == 1)
    		{
    			mapShotFlag = 0;
    			HPGLRenderer.setMapUpdateEnable(mapUpdateEnable);
    		}
    		else if (mapWarper instanceof HPMapWarperNR)
    		{
    			HPMapBuffer mMapBuffer = mapWarper.getMapBuffer();
    			bitmap = mMapBuffer.getMapBitmap();
    		}
    		else
    		{
    			// Returns the shared cached bitmap itself, so a later capture with a different
    			// rect, or recycleMapBitmap, can recycle the object the caller holds.
    			bitmap = mapBitmap;
    		}
    	}
    	return bitmap;
    }

    /**
     * Fills the caller's array instead of mapBitmap; the Bitmap result of the inner call is
     * discarded. With a null rect nothing is captured and mPixels stays set, so the next
     * getMapScreenShot call fills this array.
     */
    public void getMapScreenShot(HPLRect mMapRect, int[] pixels)
    {
        mPixels = pixels;
        getMapScreenShot(mMapRect);
    }

    public static boolean isMapExist()
    {
        return mMapExist;
    }

    public static void setMapExist(boolean bExist)
    {
        mMapExist = bExist;
    }

    public static boolean isContainMapView()
    {
        return mContainMapView;
    }

    public static void setContainMapView(boolean bExist)
    {
        mContainMapView = bExist;
    }
    
    /**
     * Natives callable directly from outside begin here: isPart, setDisPoiType and setJctScreen
     * have no Java wrapper.
     */
    public native boolean isPart();
 
    public native int setDisPoiType(int lIndex, boolean blDistplayed);
    
    public native int setJctScreen(int nWidth, int nHeight);
    
    /**
     * Native behind refreshFlag.
     */
    protected native int hpRefreshFlag(int blMaster, int blSlave);
    
    /**
     * Protected native made public through innerRotate; showWholeRoute below is exposed through
     * innerShowWholeRoute the same way.
     */
    protected native int rotate(int lDeltaAngle);
    
    protected native int showWholeRoute(int iWidth, int iHeight);
    
    /**
     * zoomIn and zoomOut are protected natives that no method in this class wraps.
     */
    protected native boolean zoomIn();
    
    protected native boolean zoomOut();
    
    /**
     * Protected native drawing entry; no method in this class calls it.
     */
    protected native int hpDrawWorldPolyline(Object in_pAryWPoint, int lNumOfPoints, Object in_pAttributes, 
    		Object out_pidSymbol, int lMapLayer);
    
    /**
     * The private natives take Object where the wrappers pass typed holders, so the Java compiler
     * checks holder types only at the wrapper level.
     */
    private native int hpSetOnMapListener(Object listener);
    
    private native int hpGetCarLineInfo(boolean blReCall, Object out_pInfo);
    
    private native int hpFloorScaleIndex(int iIndex);

    private native int hpCeilScaleIndex(int iIndex);

    private native int hpFitScaleIndex(int lValue);
    
    private native int hpGetTileQuadKeys(Object in_ptlRect, int lZoomLevel,
            Object out_sQuadKeys, Object in_out_lpNum);

    private native void hpSteplessScale(int lValue);

    private native int hpGetScaleValue(int iIndex);

    private native int hpSetScaleIndexByRect(Object in_pWorldRect, int lScreenWidth,
            int lScreenHeight);

    private native int hpGetScaleIndexByRect(Object in_pWorldRect, int lScreenWidth,
            int lScreenHeight);

    private native int hpWorldToWinScaleByVsn(int hVSN, Object in_pWPoint,
            Object out_pSPoint, Object pfScale);

    private native int hpHittestPoiLabel(Object in_ptPoint, Object out_ptPoiLabel);

    private native int hpGetMapUnitsPerVSNPixel(int hVSN, Object out_lpHoriScale,
            Object out_lpVeriScale);

    private native int hpGetScreenSettingsPtr(Object pParam);

    private native int hpRefreshFlagEx(boolean blMaster, boolean blSlave, long eMapTile);

    private native int hpSameMapToDraw(int iRotateAngle, int iLookDownAngle, float fScalingW,
            float fScalingH, int hVSN);

    private native int hpGetBmp16(Object in_pParams, Object out_pbHeader,
            Object out_pbBmp, int uiBitCount);

    private native int hpGetWorldClip(Object out_ptWorldClip);

    private native int hpGetParams(int eType, Object pParams);
    
    private native int hpSetParams(int eType, Object pParams);
    
    private native int hpSwitchTimeSharing(boolean blTimeSharing);

    private native int hpTileSwitch(long eSwitch);
    
    /**
     * Reads a wWidth by wHeight block at px, py into pixel. getMapBitmap(GL10) passes a buffer of
     * exactly w*h ints on its bitmap path.
     */
    private native void glReadPixels(int px, int py, int wWidth, int wHeight, int[] pixel);
    
    private native int hpMapToNavi(int lon, int lat, Object out_lon, Object out_lat);
    
    private native int hpNaviToMap(int lon, int lat, Object out_lon, Object out_lat);
    
    private native int hpWorldToWinLine(Object in_pParams,
            Object in_pWPoint1, Object in_pWPoint2, Object out_pSPoint1,
            Object out_pSPoint2);
    
    private native int hpWinToWorldEx(Object in_pParams, Object in_pSPoint,
            Object out_pWPoint);
    
    private native int hpWorldToWinEx(Object in_pParams, Object in_pWPoint,
            Object out_pSPoint);
    
    private native int hpWinToWorldByVsn(int hVsn, Object in_pSPoint,
            Object out_pWPoint);
    
    private native int hpWinToWorld(Object in_pParams, Object in_pSPoint,
            Object out_pWPoint);
    
    private native int hpWorldToWinByVsn(int hVsn, Object in_pWPoint,
            Object out_pSPoint);
    
    private native int hpWorldToWin(Object in_pParams, Object in_pWPoint,
            Object out_pSPoint);
    
    private native int hpSetDisPoiTypeList(Object in_lpDisTypeCodeList, int lNum);
    
    private native int hpGetTypeCodeFromDisplayableList(
            Object out_lpDisTypeCodeList, Object in_out_lpNum,
            Object in_out_lpContainTypeCode);

    private native int hpGetDisPoiTypeItem(int lIndex, Object out_pTypeInfo,
            Object out_pblDisplayed);
    
    private native int hpGetScaleTable(Object out_piNIndex, Object out_lpNormalTable,
            Object out_piNumOfNormal, Object out_piBIndex, Object out_lpBirdViewTable,
            Object out_piNumOfBirdView);
    
    private native int hpGetScaleIndex();
    
    private native int hpSetScaleIndex(int iIndex);
    
    private native int hpGetWinPointDisType(Object ptSPoint, int hVSN);
    
    private native int hpGetDistrictIDs(Object in_ptlRect, int lLevel,
            Object out_lpDistrictIDs, Object in_out_lpNum);
    
    private native int  hpGetRotationAngle();
    
    private native int hpSetUserSettings(Object in_pUserSettings);
    
    private native int hpSetSysSettings(Object in_pSysSettings, Object in_pCaven);
    
    private native int hpGetUserSettings(Object out_pUserSettings);
    
    /**
     * Two-argument overload of hpGetUserSettings; hpGetUserSettings(HPMapSysSettings,
     * HPMapBeforeInit) in this class calls hpGetSysSettings instead.
     */
    private native int hpGetUserSettings(Object out_pSysSettings, Object out_pCavne);

    private native int hpGetSysSettings(Object out_pSysSettings, Object out_pCavne);

    private native int hpSetDisCtrl(Object in_pDisCtrl);
    
    private native int hpGetDisCtrl(Object out_pDisCtrl);

    private native int hpLoadSymbol(String sSymbolFileName, String sRenderFileName);
    
    private native int hpGetTips(boolean blReCall, Object out_pTips);
    
    private native int hpLoadPicSymbolAndRender(Object fp, Object pLoadParams);
    
    private native int hpSetDriveMode(int eMode);
    
    private native int hpGetDriveMode();
    
    private native int hpSetCursorMode(int eMode);

    private native int hpGetCursorMode();

    private native int hpSetViewMode(int eMode);

    private native int hpGetViewMode();

    private native int hpSetDisplayJV(boolean blDisplayed);

    private native boolean hpIsDisplayJV();

    private native int hpGetAvoidableRoadStatusByBCenter();

    private native boolean hpNeedToUpdate();

    private native int hpSetRenderMode(int eMode);

    private native int hpGetRenderMode();
    
    private native boolean hpIsDay();

    private native int hpDrawSugRoute(Object pbRouteBuffer, int lRouteBufSize,
            Object ptDrawParams, int hVSN, int lUnPassedTypeCode,
            int lPassedTypeCode);

    private native boolean hpMapApiEnable();
    
    private native int hpGetCarIconInfo(boolean blReCall, boolean blSlave, Object out_pInfo);
    
    private native int hpGetRouteSymbol(boolean blReCall, int eType, int iIndex, Object out_pSPoint);
    
    /**
     * Called by innerSetCenter and SetCenterFast; setCenter does not call it directly.
     */
    private native int hpSetCenter(int eMode, Object in_wPoint);

    private native int hpSetCenterByKCode(int eMode, String in_sKCode);
    
    public native int getMaxScaleIndex();
    
    private native int hpGetCenter(int eMode, Object out_wPoint);
    
    private native int hpGetKCodeCenter(int eMode, Object  out_sKCode, int lWords);

    private native int hpGetMSCenter(Object out_pMSCenter);
    
    private native int hpMoveTo(Object in_pSPoint);

    private native int hpPanTo(int eStatus, Object in_pSPoint);
    
    private native int hpInertiallyDrag(Object in_pPoints, Object pulTimestampAarray,
            int lNumOfPoint, Object pfnOnDragingReset, Object in_pRecallParams);
    
    private native int hpCancelDrawing();

    private native int hpReDrawing();
    
    private native int hpGetMaxLookdownAngle(Object in_ptScreen);

    private native int hpSetRotationYAxisOfLookDown(short iRotationYAxisOfLookDown);

    private native int hpSetPoiExpandedPoint(Object ptPoiExpandedPoint, int lNum);
    
    private native int hpSetFovHeight(short iFovHeight);

    private native int hpGetSkyHeightByLookdownAngle(int iScale, int iLookDownAngle);

    /**
     * Single native entry for both update2ColorBuffer overloads; bufferType is 0 for an HPPointer
     * buffer and 1 for a byte array.
     */
    private native int hpUpdate2ColorBuffer(Object ptScreenRect, 
    		Object ptScreenCenter,
    		int scale,
			int lookDownAngle,
			int rotationAngle,
    		Object pbColorBuffer, int lWidth,
            int lHeight, int colorFormat, int bufferType);

    private native int hpHittestUserBGPoint(Object in_ptPoint,
            Object out_ptItems, Object in_out_lpNum);

    /**
     * Callback taking four untyped arguments and returning an int; HPGetUserBgSymbolListener
     * stores one as its picture callback.
     */
    public interface HPGetUserBgPictureInterface
    {
    	int onGetUserBgPicture(Object p0, Object p1, Object p2, Object p3);
    }

    /**
     * Two-argument untyped callback; the listener below stores three of these, for line, polygon
     * and point symbols.
     */
    public interface HPGetUserBgSymbolInterface
    {
    	int onGetUserBgSymbol(Object p0, Object p1);
    }

    /**
     * Holds the four callbacks in Object fields. The only setters accept the matching interface
     * types, so each getter cast succeeds, and a callback that was never set comes back as null.
     */
    public static final class HPGetUserBgSymbolListener
    {
    	private Object pfnGetLineSymbol;
    	private Object pfnGetPicture;
    	private Object pfnGetPointSymbol;
    	private Object pfnGetPolygonSymbol;

		public HPGetUserBgSymbolInterface getGetLineSymbol() {
			return (HPGetUserBgSymbolInterface) pfnGetLineSymbol;
		}
		public void setGetLineSymbol(HPGetUserBgSymbolInterface pfnGetLineSymbol) {
			this.pfnGetLineSymbol = pfnGetLineSymbol;
		}
		public HPGetUserBgSymbolInterface getGetPolygonSymbol() {
			return (HPGetUserBgSymbolInterface) pfnGetPolygonSymbol;
		}
		public void setGetPolygonSymbol(HPGetUserBgSymbolInterface pfnGetPolygonSymbol) {
			this.pfnGetPolygonSymbol = pfnGetPolygonSymbol;
		}
		public HPGetUserBgSymbolInterface getGetPointSymbol() {
			return (HPGetUserBgSymbolInterface) pfnGetPointSymbol;
		}
		public void setGetPointSymbol(HPGetUserBgSymbolInterface pfnGetPointSymbol) {
			this.pfnGetPointSymbol = pfnGetPointSymbol;
		}
		public HPGetUserBgPictureInterface getGetPicture() {
			return (HPGetUserBgPictureInterface) pfnGetPicture;
		}
		public void setGetPicture(HPGetUserBgPictureInterface pfnGetPicture) {
			this.pfnGetPicture = pfnGetPicture;
		}
    }

    /**
     * Notification codes numbered consecutively from 0x00 to 0x12, nineteen values in all.
     */
    public static final class HPMapNotification
    {
        public static final int eMapNotification_Render = 0x00000000;
        public static final int eMapNotification_District = 0x00000001;
        public static final int eMapNotification_DrawnBG = 0x00000002;
        public static final int eMapNotification_DrawnRoad = 0x00000003;
        public static final int eMapNotification_DrawnTmc = 0x00000004;
        public static final int eMapNotification_DrawingMultiRoute = 0x00000005;
        public static final int eMapNotification_DrawnMap = 0x00000006;
        public static final int eMapNotification_DrawnTrack = 0x00000007;
        public static final int eMapNotification_DrawnARoads = 0x00000008;
        public static final int eMapNotification_DrawnPinIcon = 0x00000009;
        public static final int eMapNotification_DrawnTrafficLight = 0x0000000A;
        public static final int eMapNotification_DrawnLabel = 0x0000000B;
        public static final int eMapNotification_DrawnUserBG = 0x0000000C;
        public static final int eMapNotification_DrawnAddressBook = 0x0000000D;
        public static final int eMapNotification_DrawnTmcIcon = 0x0000000E;
        public static final int eMapNotification_DrawnRouteSymbol = 0x0000000F;
        public static final int eMapNotification_Updating2ColorBuffer = 0x00000010;
        public static final int eMapNotification_Updated2ColorBuffer = 0x00000011;
        public static final int eMapNotification_FinishTileMap = 0x00000012;
    }

    /**
     * Status codes 0 to 4; getAvoidableRoadStatusByBCenter returns a plain int.
     */
    public static final class HPMapARoadStatus
    {
        public static final int eMapARoadStatus_Avoidable = 0;
        public static final int eMapARoadStatus_None = 1;
        public static final int eMapARoadStatus_NoRoute = 2;
        public static final int eMapARoadStatus_NoBrowser = 3;
        public static final int eMapARoadStatus_Disable = 4;
    }

    public static final class HPMapAddrBDisMode
    {
        public static final int eMapAddrBDisMode_Disable = 0;
        public static final int eMapAddrBDisMode_NumberBG = 1;
        public static final int eMapAddrBDisMode_TypeCode = 2;
        public static final int eMapAddrBDisMode_IconBG = 3;
    }

    public static final class HPMapCursorMode
    {
        public static final int eMapCursorMode_Navigation = 0;
        public static final int eMapCursorMode_Browser = 1;
        public static final int eMapCursorMode_Auto = 2;
        public static final int eMapCursorMode_BReserved = 3;
    }

    public static final class HPMapDriveMode
    {
        public static final int eMapDriveMode_Car = 0;
        public static final int eMapDriveMode_Walk = 1;
        public static final int eMapDriveMode_Emu = 2;
    }

    public static final class HPMapViewMode
    {
        public static final int eMapViewMode_TrueNorth = 0;
        public static final int eMapViewMode_Turned = 1;
        public static final int eMapViewMode_3D = 2;
        public static final int eMapViewMode_TN3D = 3;
    }

    public static final class HPMapRenderMode
    {
        public static final int eMapRenderMode_Auto = 0;
        public static final int eMapRenderMode_Day = 1;
        public static final int eMapRenderMode_Night = 2;
    }

    public static final class HPMapDisplayRouteMode
    {
        public static final int eMapDisplayRouteMode_All = 0;
        public static final int eMapDisplayRouteMode_UnPassed = 1;
        public static final int eMapDisplayRouteMode_Different = 2;
    }

    /**
     * Inner class, not static, but its compile-time constants can still be read as
     * HPMapAPI.HPMapIconType fields without an outer instance.
     */
    public final class HPMapIconType
    {
        public static final int eMapIconType_Car = 0;
        public static final int eMapIconType_SlaveCar = 1;
        public static final int eMapIconType_Browser = 2;
    }

    /**
     * Default and UnderRoad share the value 0, so a value of 0 cannot tell them apart.
     */
    public static final class HPMapDisplayMetroMode
    {
        public static final int eMapDisplayMetroMode_Default = 0;
        public static final int eMapDisplayMetroMode_UnderRoad = 0;
        public static final int eMapDisplayMetroMode_OnRaod = 1;
        public static final int eMapDisplayMetroMode_Disable = 2;
    }

    /**
     * Each switch is a separate bit, so switches combine with OR; for example AddressBook plus Pin
     * is 1 | 8 = 9.
     */
    public static final class HPMapIconScalesSwitch
    {
        public static final byte eMapIconScalesSwitch_None = 0;
        public static final byte eMapIconScalesSwitch_AddressBook = 1;
        public static final byte eMapIconScalesSwitch_TmcIcon = 2;
        public static final byte eMapIconScalesSwitch_OffenUsed = 4;
        public static final byte eMapIconScalesSwitch_Pin = 8;
        public static final byte eMapIconScalesSwitch_TrafficLight = 16;
    }

    public static final class HPMapJVDisMode
    {
        public static final int eMapJVDisMode_Normal = 0;
        public static final int eMapJVDisMode_ASHighWay = 1;
        public static final int eMapJVDisMode_ASOtherWay = 2;
    }

    public static final class HPMapLabelIngType
    {
        public static final int eMapLabelingType_Default = 0;
        public static final int eMapLabelingType_ML2 = 1;
        public static final int eMapLabelingType_ML21 = 2;
    }

    /**
     * Before and BG both equal 0, and After is Integer.MIN_VALUE, the value -2147483648 with only
     * the sign bit set.
     */
    public static final class HPTileDrawingNotifyObjType
    {
        public static final int eTileDrawing_Before = 0;
        public static final int eTileDrawing_BG = 0;
        public static final int eTileDrawing_Road = 1;
        public static final int eTileDrawing_Tmc = 2;
        public static final int eTileDrawing_Sug = 3;
        public static final int eTileDrawing_TmcLine = 4;
        public static final int eTileDrawing_After = -2147483648;
    }
    
    public final class HPMapPinType{
    	public static final int eMapPinType_T = 0;
    	public static final int eMapPinType_In = 1;
    	public static final int eMapPinType_Out = 2;
    }
    
    public final class HPMapSymbolDistance{
    	public static final int eMapSymbolDis_Far = 0;
    	public static final int eMapSymbolDis_Normal = 1;
    	public static final int eMapSymbolDis_Near = 2;
    	public static final int eMapSymbolDis_Eof = 3;
    }
    
    public final class HPMapSymbolSize{
    	public static final int eMapSymbolSize_Small   = 0;
    	public static final int eMapSymbolSize_Medium  = 1;
    	public static final int eMapSymbolSize_Large   = 2;
    }
    
    /**
     * Callback taking one untyped point and returning a boolean.
     */
    public interface HPOnDragingInterface{
    	public boolean OnDraging(Object tPoint);
    }

    /**
     * Not static, so creating one needs an HPMapAPI instance, written as api.new
     * HPMapInitParams(). Both settings fields start as null.
     */
    public final class HPMapInitParams
    {
    	private HPMapSysSettings sysSettings;
    	private HPMapUserSettings userSettings;

		public HPMapSysSettings getSysSettings() {
			return sysSettings;
		}
		public void setSysSettings(HPMapSysSettings sysSettings) {
			this.sysSettings = sysSettings;
		}
		public HPMapUserSettings getUserSettings() {
			return userSettings;
		}
		public void setUserSettings(HPMapUserSettings userSettings) {
			this.userSettings = userSettings;
		}
    }

    /**
     * Pre-init options passed with getSysSettings and setSysSettings. Several int setters narrow
     * their input: setJvNormalArrowLen(200) stores (byte)200, so the getter then returns -56.
     */
    public static final class HPMapBeforeInit
    {
    	private byte b2DisplayPOIPicSize;
    	private byte b2MapBackTransparent;
    	private boolean blNotDisplay3DGrid;
    	private boolean blUnselectedRouteArrow;
    	private boolean blUnselectedRouteTmc;
    	private byte eDisplayMetroPolygon;
    	private byte eLabelingType;
    	private int eMapBGMode;
    	private float fScaling;
    	private short iMaxOfNotDisMapLabelPoi;
    	private boolean keepValidPosForSugRoute;
    	private int lJuncViewScale;
    	private int[] lpNotDisMapLabelPoi;
    	private int slaveSugArrowSpaceDis;
    	private int sugArrowSpaceDis;
    	private byte ucFarTextSizeOffsetIn3D;
    	private byte ucJvNormalArrowLen;
    	private byte ucNormalTextSizeOffsetIn3D;
    	private byte ucPowerOfTileSize;
    	private int uiHDPI;
    	private int uiVDPI;
    	/**
    	 * Public field with no accessor pair, unlike the other members of this holder.
    	 */
    	public byte textZoomPoints;

		public int getHDPI() {
			return uiHDPI;
		}
		public void setHDPI(int uiHDPI) {
			this.uiHDPI = uiHDPI;
		}
		public int getVDPI() {
			return uiVDPI;
		}
		public void setVDPI(int uiVDPI) {
			this.uiVDPI = uiVDPI;
		}
		public int getJuncViewScale() {
			return lJuncViewScale;
		}
		public void setJuncViewScale(int lJuncViewScale) {
			this.lJuncViewScale = lJuncViewScale;
		}
		public byte getPowerOfTileSize() {
			return ucPowerOfTileSize;
		}
		public void setPowerOfTileSize(byte ucPowerOfTileSize) {
			this.ucPowerOfTileSize = ucPowerOfTileSize;
		}
		public int getMaxOfNotDisMapLabelPoi() {
			return iMaxOfNotDisMapLabelPoi;
		}
		/**
		 * Narrows to short: 40000 is stored as -25536, and that is what the getter returns.
		 */
		public void setMaxOfNotDisMapLabelPoi(int iMaxOfNotDisMapLabelPoi) {
			this.iMaxOfNotDisMapLabelPoi = (short)iMaxOfNotDisMapLabelPoi;
		}
		public int[] getNotDisMapLabelPoi() {
			return lpNotDisMapLabelPoi;
		}
		public void setNotDisMapLabelPoi(int[] lpNotDisMapLabelPoi) {
			this.lpNotDisMapLabelPoi = lpNotDisMapLabelPoi;
		}
		public int getSugArrowSpaceDis() {
			return sugArrowSpaceDis;
		}
		public void setSugArrowSpaceDis(int b15SugArrowSpaceDis) {
			sugArrowSpaceDis = b15SugArrowSpaceDis;
		}
		public int getSlaveSugArrowSpaceDis() {
			return slaveSugArrowSpaceDis;
		}
		public void setSlaveSugArrowSpaceDis(int b15SlaveSugArrowSpaceDis) {
			slaveSugArrowSpaceDis = b15SlaveSugArrowSpaceDis;
		}
		public boolean isNotDisplay3DGrid() {
			return blNotDisplay3DGrid;
		}
		public void setNotDisplay3DGrid(boolean blNotDisplay3DGrid) {
			this.blNotDisplay3DGrid = blNotDisplay3DGrid;
		}
		public byte getLabelingType() {
			return eLabelingType;
		}
		public void setLabelingType(byte eLabelingType) {
			this.eLabelingType = eLabelingType;
		}
		public boolean getUnselectedRouteTmc() {
			return blUnselectedRouteTmc;
		}
		public void setUnselectedRouteTmc(boolean blUnselectedRouteTmc) {
			this.blUnselectedRouteTmc = blUnselectedRouteTmc;
		}
		public boolean getUnselectedRouteArrow() {
			return blUnselectedRouteArrow;
		}
		public void setUnselectedRouteArrow(boolean blUnselectedRouteArrow) {
			this.blUnselectedRouteArrow = blUnselectedRouteArrow;
		}
		public int getJvNormalArrowLen() {
			return ucJvNormalArrowLen;
		}
		public void setJvNormalArrowLen(int ucJvNormalArrowLen) {
			this.ucJvNormalArrowLen = (byte)ucJvNormalArrowLen;
		}
		public int getNormalTextSizeOffsetIn3D() {
			return ucNormalTextSizeOffsetIn3D;
		}
		public void setNormalTextSizeOffsetIn3D(int ucNormalTextSizeOffsetIn3D) {
			this.ucNormalTextSizeOffsetIn3D = (byte)ucNormalTextSizeOffsetIn3D;
		}
		public int getFarTextSizeOffsetIn3D() {
			return ucFarTextSizeOffsetIn3D;
		}
		public void setFarTextSizeOffsetIn3D(int ucFarTextSizeOffsetIn3D) {
			this.ucFarTextSizeOffsetIn3D = (byte)ucFarTextSizeOffsetIn3D;
		}
		public int getMapBackTransparent() {
			return b2MapBackTransparent;
		}
		/**
		 * Narrows to byte like the other int setters taking b2 and uc values; inputs from -128 to
		 * 127 come back unchanged.
		 */
		public void setMapBackTransparent(int b2MapBackTransparent) {
			this.b2MapBackTransparent = (byte)b2MapBackTransparent;
		}
		public int getDisplayPOIPicSize() {
			return b2DisplayPOIPicSize;
		}
		public void setDisplayPOIPicSize(int b2DisplayPOIPicSize) {
			this.b2DisplayPOIPicSize = (byte)b2DisplayPOIPicSize;
		}
		public byte isDisplayMetroPolygon() {
			return eDisplayMetroPolygon;
		}
		public void setDisplayMetroPolygon(byte eDisplayMetroPolygon) {
			this.eDisplayMetroPolygon = eDisplayMetroPolygon;
		}
		public int getMapBGMode() {
			return eMapBGMode;
		}
		public void setMapBGMode(int eMapBGMode) {
			this.eMapBGMode = eMapBGMode;
		}
		public float getScaling() {
			return fScaling;
		}
		public void setScaling(float fScaling) {
			this.fScaling = fScaling;
		}
		public boolean isKeepValidPosForSugRoute() {
			return keepValidPosForSugRoute;
		}
		public void setKeepValidPosForSugRoute(boolean keepValidPosForSugRoute) {
			this.keepValidPosForSugRoute = keepValidPosForSugRoute;
		}
    }

    /**
     * Car icon holder. The two HPPoint objects are created with the holder and have no setters, so
     * the getters always return those same objects. setCarDir narrows to short, so 40000 comes
     * back as -25536.
     */
    public static final class HPMapCarIconInfo
    {
    	private boolean blBrowser;
    	public boolean blCar;
    	public short iCarDir;
    	private Object carPoint = new HPPoint();
    	private Object browserPoint = new HPPoint();

		public HPPoint getCarPoint() {
			return (HPPoint) carPoint;
		}
		public HPPoint getBrowserPoint() {
			return (HPPoint) browserPoint;
		}
		public int getCarDir() {
			return iCarDir;
		}
		public void setCarDir(int iCarDir) {
			this.iCarDir = (short)iCarDir;
		}
		public boolean isBrowser() {
			return blBrowser;
		}
		public void setBrowser(boolean blBrowser) {
			this.blBrowser = blBrowser;
		}
		public boolean isCar() {
			return blCar;
		}
		public void setCar(boolean blCar) {
			this.blCar = blCar;
		}
    }

    /**
     * Start and end points are created up front but can be replaced through the setters;
     * getDistance returns the long field as is.
     */
    public static final class HPMapCarLineInfo
    {
    	private long lDistance;
    	private Object sPoint = new HPWPoint();
    	private Object ePoint = new HPWPoint();

		public long getDistance() {
			return lDistance;
		}
		public void setDistance(long lDistance) {
			this.lDistance = lDistance;
		}
		public HPWPoint getStartPoint() {
			return (HPWPoint) sPoint;
		}
		public void setStartPoint(HPWPoint sPoint) {
			this.sPoint = sPoint;
		}
		public HPWPoint getEndPoint() {
			return (HPWPoint) ePoint;
		}
		public void setEndPoint(HPWPoint ePoint) {
			this.ePoint = ePoint;
		}
    }

    /**
     * Parameter holder for the conversion methods and the base of HPMapScreenShot. sCenter, sRect
     * and wCenter have no initializers, so their getters return null until they are set. The
     * short-typed setters narrow their int input.
     */
    public static class HPMapCoordinateTransformation
    {
    	private boolean blDay;
    	private short eViewMode;
    	private short iFieldOfView;
    	private short iLookDownAngle;
    	private short iRotationAngle;
    	private int lSacleValue;
    	private int lSkyHeight;
    	private Object sCenter;
    	private Object sRect;
    	private Object wCenter;

		public HPPoint getSCenter() {
			return (HPPoint) sCenter;
		}
		public void setSCenter(HPPoint sCenter) {
			this.sCenter = sCenter;
		}
		public HPLRect getSRect() {
			return (HPLRect) sRect;
		}
		public void setSRect(HPLRect sRect) {
			this.sRect = sRect;
		}
		public HPWPoint getWCenter() {
			return (HPWPoint) wCenter;
		}
		public void setWCenter(HPWPoint wCenter) {
			this.wCenter = wCenter;
		}
		public int getSkyHeight() {
			return lSkyHeight;
		}
		public void setlSkyHeight(int lSkyHeight) {
			this.lSkyHeight = lSkyHeight;
		}
		public int getViewMode() {
			return eViewMode;
		}
		public void setViewMode(int eViewMode) {
			this.eViewMode = (short)eViewMode;
		}
		public boolean isDay() {
			return blDay;
		}
		public void setDay(boolean blDay) {
			this.blDay = blDay;
		}
		public int getRotationAngle() {
			return iRotationAngle;
		}
		public void setiRotationAngle(int iRotationAngle) {
			this.iRotationAngle = (short)iRotationAngle;
		}
		public int getLookDownAngle() {
			return iLookDownAngle;
		}
		public void setLookDownAngle(int iLookDownAngle) {
			this.iLookDownAngle = (short)iLookDownAngle;
		}
		public int getFieldOfView() {
			return iFieldOfView;
		}
		public void setFieldOfView(int iFieldOfView) {
			this.iFieldOfView = (short)iFieldOfView;
		}
		public int getlSacleValue() {
			return lSacleValue;
		}
		public void setlSacleValue(int lSacleValue) {
			this.lSacleValue = lSacleValue;
		}
    }

    /**
     * Adds nothing to its parent; having a distinct type makes getBmp16 take a screenshot-specific
     * class.
     */
    public static final class HPMapScreenShot extends HPMapCoordinateTransformation {}

    /**
     * Snapshot of map state. getScaleValue widens the int field to long, and the byte-typed
     * setters narrow, so setScaleIndex(130) reads back as -126.
     */
    public static final class HPMapCurrentSettings
    {
    	private byte b5ScaleIndex;
    	private boolean blDay;
    	private boolean blDisplayJV;
    	private boolean blHighWay;
    	private boolean blPartMap;
    	private boolean blRevisedOK;
    	private boolean blRevisedPosition;
    	private boolean blTunnel;
    	private boolean blWholeRoute;
    	private byte eCursorMode;
    	private byte eDriveMode;
    	private byte eGDJVType;
    	private byte eRpCondition;
    	private byte eUnderBrigeStatus;
    	private byte eViewMode;
    	private int lScaleValue;
    	private Object tRevisedPoint = new HPLPoint3D();

		public long getScaleValue() {
			return lScaleValue;
		}
		public void setScaleValue(int lScaleValue) {
			this.lScaleValue = lScaleValue;
		}
		public boolean isHighWay() {
			return blHighWay;
		}
		public void setHighWay(boolean blHighWay) {
			this.blHighWay = blHighWay;
		}
		public boolean isTunnel() {
			return blTunnel;
		}
		public void setTunnel(boolean blTunnel) {
			this.blTunnel = blTunnel;
		}
		public int getGDJVType() {
			return eGDJVType;
		}
		public void setGDJVType(int eGDJVType) {
			this.eGDJVType = (byte)eGDJVType;
		}
		public boolean isDisplayJV() {
			return blDisplayJV;
		}
		public void setDisplayJV(boolean blDisplayJV) {
			this.blDisplayJV = blDisplayJV;
		}
		public int getScaleIndex() {
			return b5ScaleIndex;
		}
		public void setScaleIndex(int b5ScaleIndex) {
			this.b5ScaleIndex = (byte)b5ScaleIndex;
		}
		public boolean isPartMap() {
			return blPartMap;
		}
		public void setPartMap(boolean blPartMap) {
			this.blPartMap = blPartMap;
		}
		public boolean isDay() {
			return blDay;
		}
		public void setDay(boolean blDay) {
			this.blDay = blDay;
		}
		public boolean isWholeRoute() {
			return blWholeRoute;
		}
		public void setWholeRoute(boolean blWholeRoute) {
			this.blWholeRoute = blWholeRoute;
		}
		public int getDriveMode() {
			return eDriveMode;
		}
		public void setDriveMode(int eDriveMode) {
			this.eDriveMode = (byte)eDriveMode;
		}
		public int getViewMode() {
			return eViewMode;
		}
		public void setViewMode(int eViewMode) {
			this.eViewMode = (byte)eViewMode;
		}
		public int getCursorMode() {
			return eCursorMode;
		}
		public void setCursorMode(int eCursorMode) {
			this.eCursorMode = (byte)eCursorMode;
		}
		public int getRpCondition() {
			return eRpCondition;
		}
		public void setRpCondition(int eRpCondition) {
			this.eRpCondition = (byte)eRpCondition;
		}
		public boolean getRevisedOK() {
			return blRevisedOK;
		}
		public void setRevisedOK(boolean blRevisedOK) {
			this.blRevisedOK = blRevisedOK;
		}
		public byte getUnderBrigeStatus() {
			return eUnderBrigeStatus;
		}
		public void setUnderBrigeStatus(byte eUnderBrigeStatus) {
			this.eUnderBrigeStatus = eUnderBrigeStatus;
		}
		public HPLPoint3D getRevisedPoint() {
			return (HPLPoint3D) tRevisedPoint;
		}
		public void setRevisedPoint(HPLPoint3D tRevisedPoint) {
			this.tRevisedPoint = tRevisedPoint;
		}
		public boolean isRevisedPosition() {
			return blRevisedPosition;
		}
		public void setRevisedPosition(boolean blRevisedPosition) {
			this.blRevisedPosition = blRevisedPosition;
		}
    }

    /**
     * Only FMName and WordsOfFMName have setters. The other four fields can be read from Java but
     * not written by this class.
     */
    public static final class HPMapNTFParamsDistrict
    {
    	private String in_puiCity;
    	private String in_puiDistrict;
    	private String in_puiProvince;
    	private int lDistrictID;
    	private int lWordsOfFMName;
    	private String out_puiFMName;

		public int getDistrictID() {
			return lDistrictID;
		}
		public String getProvince() {
			return in_puiProvince;
		}
		public String getCity() {
			return in_puiCity;
		}
		public String getDistrict() {
			return in_puiDistrict;
		}
		public String getFMName() {
			return out_puiFMName;
		}
		public void setFMName(String out_puiFMName) {
			this.out_puiFMName = out_puiFMName;
		}
		public int getWordsOfFMName() {
			return lWordsOfFMName;
		}
		public void setWordsOfFMName(int lWordsOfFMName) {
			this.lWordsOfFMName = lWordsOfFMName;
		}
    }

    /**
     * The constructor creates the HPPointer, so getPtDrawParams returns an object until
     * setPtDrawParams replaces it, possibly with null.
     */
    public static final class HPMapNtfParamsMr
    {
    	private short hVSN;
    	private short iRet;
    	private Object ptDrawParams;

    	public HPMapNtfParamsMr() {
    		setPtDrawParams(new HPPointer());
    	}

		public short gethVSN() {
			return hVSN;
		}
		public void sethVSN(short hVSN) {
			this.hVSN = hVSN;
		}
		public short getiRet() {
			return iRet;
		}
		public void setiRet(short iRet) {
			this.iRet = iRet;
		}
		public HPPointer getPtDrawParams() {
			return (HPPointer) ptDrawParams;
		}
		public void setPtDrawParams(HPPointer ptDrawParams) {
			this.ptDrawParams = ptDrawParams;
		}
    }

    /**
     * Both rects and both centers are created up front; getSkyHeight returns the long field and
     * the angle setters narrow to short.
     */
    public static final class HPMapScreenSettings
    {
    	private short iFieldOfView;
    	private short iLookDownAngle;
    	private long lSkyHeight;
    	private Object rtMaster = new HPLRect();
    	private Object msCenter = new HPPoint();
    	private Object rtSlave = new HPLRect();
    	private Object seCenter = new HPPoint();

		public long getSkyHeight() {
			return lSkyHeight;
		}
		public void setSkyHeight(long lSkyHeight) {
			this.lSkyHeight = lSkyHeight;
		}
		public int getLookDownAngle() {
			return iLookDownAngle;
		}
		public void setLookDownAngle(int iLookDownAngle) {
			this.iLookDownAngle = (short)iLookDownAngle;
		}
		public int getFieldOfView() {
			return iFieldOfView;
		}
		public void setFieldOfView(int iFieldOfView) {
			this.iFieldOfView = (short)iFieldOfView;
		}
		public HPLRect getMaster() {
			return (HPLRect) rtMaster;
		}
		public void setMaster(HPLRect rtMaster) {
			this.rtMaster = rtMaster;
		}
		public HPPoint getMsCenter() {
			return (HPPoint) msCenter;
		}
		public void setMsCenter(HPPoint msCenter) {
			this.msCenter = msCenter;
		}
		public HPLRect getSlave() {
			return (HPLRect) rtSlave;
		}
		public void setSlave(HPLRect rtSlave) {
			this.rtSlave = rtSlave;
		}
		public HPPoint getSeCenter() {
			return (HPPoint) seCenter;
		}
		public void setSeCenter(HPPoint seCenter) {
			this.seCenter = seCenter;
		}
    }

    /**
     * Not final, so it can be extended. The setter names seMapBGMode and seteMapProjectType are
     * spelled as declared, and callers must use them that way.
     */
    public static class HPMapSlaveSettings
    {
    	private boolean blMapDataMatching;
    	private boolean blModified;
    	private boolean blNewLookDownAngle;
    	private boolean blUpdateSelf;
    	private boolean blUse2DRender;
    	private boolean blUseStaticScale;
    	private byte eDisplayMetroMode;
    	private byte eMapBGMode;
    	private byte eMapProjectType;
    	private byte eViewMode;
    	private short iFieldOfView;
    	private short iLookDownAngle;
    	private short iNumOfNoDisplayBGLayer;
    	private int lBackFillSymbolId;
    	private int lDistance;
    	private int lSkyHeight;
    	/**
    	 * Untyped, unlike HPMapDisCtrl's int[] field of the same name; getLpNoDisplayBGLayer
    	 * returns it as an Object.
    	 */
    	private Object lpNoDisplayBGLayer;
    	private int uiLine2DWidthOffset;
    	private int uiLine3DWidthOffset;

		public int getDistance() {
			return lDistance;
		}
		public void setDistance(int lDistance) {
			this.lDistance = lDistance;
		}
		public int getBackFillSymbolId() {
			return lBackFillSymbolId;
		}
		public void setBackFillSymbolId(int lBackFillSymbolId) {
			this.lBackFillSymbolId = lBackFillSymbolId;
		}
		public boolean isUse2DRender() {
			return blUse2DRender;
		}
		public void setUse2DRender(boolean blUse2DRender) {
			this.blUse2DRender = blUse2DRender;
		}
		public byte getMapBGMode() {
			return eMapBGMode;
		}
		public void seMapBGMode(byte eMapBGMode) {
			this.eMapBGMode = eMapBGMode;
		}
		public boolean isModified() {
			return blModified;
		}
		public void setModified(boolean blModified) {
			this.blModified = blModified;
		}
		public boolean isUseStaticScale() {
			return blUseStaticScale;
		}
		public void setUseStaticScale(boolean blUseStaticScale) {
			this.blUseStaticScale = blUseStaticScale;
		}
		public byte getViewMode() {
			return eViewMode;
		}
		public void setViewMode(byte eViewMode) {
			this.eViewMode = eViewMode;
		}
		public byte isDisplayMetroOnRoad() {
			return eDisplayMetroMode;
		}
		public void setDisplayMetroOnRoad(byte eDisplayMetroMode) {
			this.eDisplayMetroMode = eDisplayMetroMode;
		}
		public int getLine2DWidthOffset() {
			return uiLine2DWidthOffset;
		}
		public void setLine2DWidthOffset(int uiLine2DWidthOffset) {
			this.uiLine2DWidthOffset = uiLine2DWidthOffset;
		}
		public int getLine3DWidthOffset() {
			return uiLine3DWidthOffset;
		}
		public void setLine3DWidthOffset(int uiLine3DWidthOffset) {
			this.uiLine3DWidthOffset = uiLine3DWidthOffset;
		}
		public int getSkyHeight() {
			return lSkyHeight;
		}
		public void setSkyHeight(int lSkyHeight) {
			this.lSkyHeight = lSkyHeight;
		}
		public int getLookDownAngle() {
			return iLookDownAngle;
		}
		public void setLookDownAngle(int iLookDownAngle) {
			this.iLookDownAngle = (short)iLookDownAngle;
		}
		public int getFieldOfView() {
			return iFieldOfView;
		}
		public void setFieldOfView(int iFieldOfView) {
			this.iFieldOfView = (short)iFieldOfView;
		}
		public boolean isNewLookDownAngle() {
			return blNewLookDownAngle;
		}
		public void setNewLookDownAngle(boolean blNewLookDownAngle) {
			this.blNewLookDownAngle = blNewLookDownAngle;
		}
		public byte geteMapProjectType() {
			return eMapProjectType;
		}
		public void seteMapProjectType(byte eMapProjectType) {
			this.eMapProjectType = eMapProjectType;
		}
		public short getNumOfNoDisplayBGLayer() {
			return iNumOfNoDisplayBGLayer;
		}
		public void setNumOfNoDisplayBGLayer(short iNumOfNoDisplayBGLayer) {
			this.iNumOfNoDisplayBGLayer = iNumOfNoDisplayBGLayer;
		}
		public Object getLpNoDisplayBGLayer() {
			return lpNoDisplayBGLayer;
		}
		public void setLpNoDisplayBGLayer(Object lpNoDisplayBGLayer) {
			this.lpNoDisplayBGLayer = lpNoDisplayBGLayer;
		}
		public boolean isMapDataMatching() {
			return blMapDataMatching;
		}
		public void setMapDataMatching(boolean blMapDataMatching) {
			this.blMapDataMatching = blMapDataMatching;
		}
		public boolean isBlUpdateSelf() {
			return blUpdateSelf;
		}
		public void setBlUpdateSelf(boolean blUpdateSelf) {
			this.blUpdateSelf = blUpdateSelf;
		}
    }

    /**
     * Public fields with matching accessors. getMapTips blanks the four strings before each reuse
     * but leaves lDistrictID as it was.
     */
    public static final class HPMapTips
    {
    	public long lDistrictID;
    	public String uiCity;
    	public String uiDistrict;
    	public String uiProvince;
    	public String uiRoad;

		public long getDistrictID() {
			return lDistrictID;
		}
		public void setDistrictID(long lDistrictID) {
			this.lDistrictID = lDistrictID;
		}
		public String getProvince() {
			return uiProvince;
		}
		public void setProvince(String uiProvince) {
			this.uiProvince = uiProvince;
		}
		public String getCity() {
			return uiCity;
		}
		public void setCity(String uiCity) {
			this.uiCity = uiCity;
		}
		public String getDistrict() {
			return uiDistrict;
		}
		public void setDistrict(String uiDistrict) {
			this.uiDistrict = uiDistrict;
		}
		public String getRoad() {
			return uiRoad;
		}
		public void setRoad(String uiRoad) {
			this.uiRoad = uiRoad;
		}
    }

    /**
     * The constructor creates the point holder that hittestPoiLabel fills; the other fields start
     * at 0 or null.
     */
    public static final class HPMdPoiLabel
    {
    	private int lPoiID;
    	private Object tWPoint;
    	private long ulTypeCode;
    	private String wstrName;

    	public HPMdPoiLabel() {
    		setPoint(new HPWPoint());
    	}

		public HPWPoint getPoint() {
			return (HPWPoint) tWPoint;
		}
		public void setPoint(HPWPoint tWPoint) {
			this.tWPoint = tWPoint;
		}
		public int getPoiID() {
			return lPoiID;
		}
		public void setPoiID(int lPoiID) {
			this.lPoiID = lPoiID;
		}
		public long getTypeCode() {
			return ulTypeCode;
		}
		public void setTypeCode(long ulTypeCode) {
			this.ulTypeCode = ulTypeCode;
		}
		public String getName() {
			return wstrName;
		}
		public void setName(String wstrName) {
			this.wstrName = wstrName;
		}
    }

    /**
     * System settings holder. wpDefaultPos is created up front, and setHWScaleIndex narrows its
     * int to short.
     */
    public static final class HPMapSysSettings
    {
    	private byte asIdxOffset;
    	private short b5HWScaleIndex;
    	private boolean blBackupMap;
    	private boolean blDisplayDataJVPic;
    	private boolean blFullScreenJV;
    	private boolean blGuidePostNight;
    	private boolean blHighWayScale;
    	private boolean blHisTrackHWScale;
    	private boolean blResetCenter;
    	private boolean blSyncScale;
    	private boolean blZoomNormalJV;
    	private String uiDefaultName;
    	private Object wpDefaultPos = new HPWPoint();

    	public boolean isHighWayScale() {
			return blHighWayScale;
		}
		public void setHighWayScale(boolean blHighWayScale) {
			this.blHighWayScale = blHighWayScale;
		}
		public int getHWScaleIndex() {
			return b5HWScaleIndex;
		}
		public void setHWScaleIndex(int b5HWScaleIndex) {
			this.b5HWScaleIndex = (short)b5HWScaleIndex;
		}
		public boolean isHisTrackHWScale() {
			return blHisTrackHWScale;
		}
		public void setHisTrackHWScale(boolean blHisTrackHWScale) {
			this.blHisTrackHWScale = blHisTrackHWScale;
		}
		public boolean isResetCenter() {
			return blResetCenter;
		}
		public void setResetCenter(boolean blResetCenter) {
			this.blResetCenter = blResetCenter;
		}
		public boolean isFullScreenJV() {
			return blFullScreenJV;
		}
		public void setFullScreenJV(boolean blFullScreenJV) {
			this.blFullScreenJV = blFullScreenJV;
		}
		public boolean isZoomNormalJV() {
			return blZoomNormalJV;
		}
		public void setZoomNormalJV(boolean blZoomNormalJV) {
			this.blZoomNormalJV = blZoomNormalJV;
		}
		public boolean isSyncScale() {
			return blSyncScale;
		}
		public void setSyncScale(boolean blSyncScale) {
			this.blSyncScale = blSyncScale;
		}
		
		public HPWPoint getDefaultPos() {
			return (HPWPoint)wpDefaultPos;
		}
		public void setDefaultPos(HPWPoint wpDefaultPos) {
			this.wpDefaultPos = wpDefaultPos;
		}
		public String getDefaultName() {
			return uiDefaultName;
		}
		public void setDefaultName(String uiDefaultName) {
			this.uiDefaultName = uiDefaultName;
		}
		public boolean isDisplayDataJVPic() {
			return blDisplayDataJVPic;
		}
		public void setDisplayDataJVPic(boolean blDisplayDataJVPic) {
			this.blDisplayDataJVPic = blDisplayDataJVPic;
		}
		public boolean isBakcupMap() {
			return blBackupMap;
		}
		public void setBakcupMap(boolean blBackupMap) {
			this.blBackupMap = blBackupMap;
		}
		public boolean isBlGuidePostNight() {
			return blGuidePostNight;
		}
		public void setBlGuidePostNight(boolean blGuidePostNight) {
			this.blGuidePostNight = blGuidePostNight;
		}
		public byte getAsIdxOffset() {
			return asIdxOffset;
		}
		public void setAsIdxOffset(byte asIdxOffset) {
			this.asIdxOffset = asIdxOffset;
		}
    }

    /**
     * Single-bit modes that combine with OR; All is 0xFF, which sets the four named bits and the
     * four bits above them.
     */
    public static final class HPMapDisplayPinIconMode
    {
        public static final int eMapDisplayPinIconMode_None = 0;
        public static final int eMapDisplayPinIconMode_Master = 1;
        public static final int eMapDisplayPinIconMode_Slave = 2;
        public static final int eMapDisplayPinIconMode_OverPass = 4;
        public static final int eMapDisplayPinIconMode_NoStright = 8;
        public static final int eMapDisplayPinIconMode_All = 0xFF;
    }
    
    /**
     * Display-control holder sent whole by setDisCtrl. Counts such as ucNumOfSacleTable are stored
     * apart from arrays such as lpMapScaleTable, and no setter derives one from the other.
     */
    public static final class HPMapDisCtrl
    {
		private boolean blAntiAlias;
		private boolean blDepthBuffer;
		private boolean blDisableARoad;
		private boolean blDisplayHistoryTrack;
		private boolean blDisplayImageMap;
		private boolean blDisplayPOILabel;
		private boolean blDisplayPartDataBG;
		private boolean blDisplayTextIn3DCityArea;
		private boolean blDynamicRoadName;
		private boolean blFloorPolygon;
		private boolean blNewLookDownAngle;
		private byte blOGLIconSametoLabel;
		private boolean blOffenUsed;
		private boolean blPanPicture;
		private boolean blShowGuidePost;
		private boolean blSugRouteAntiAlias;
		private boolean blSugRouteNameDiffSymbol;
		private boolean blUse2DRender;
		private boolean blUserData;
		private short cMaxOfBirdViewLevel;
		private short cNumOfBirdViewLevel;
		private short eAddrBDisMode;
		private byte eDisplayMetroMode;
		private byte eDisplayPinIcon;
		private byte eDrawOneWayRoadArrow;
		private byte eIconScalesSwitch;
		private byte eTrafficLight;
		private byte exPoiRectPoints;
		private float fIconHeightScales;
		private float fIconWidthScales;
		private short floorHeightCM;
		private short iMaxNumOfZLevelHeight;
		private int iNumOfNoDisplayBGLayer;
		private short iNumOfNoDisplayRoadLayer;
		private int lBackFillSymbolId;
		private int lBuildingMaxScaleValue;
		private int lTilePngMinScaleValue;
		private int[] lpMapScaleTable;
		private int[] lpMapScaleTableBirdview;
		private int[] lpNoDisplayBGLayer;
		private int[] lpNoDisplayRoadLayer;
		private int[] lpPoiTypeCodePriority;
		private short numOfPoiTypeCodePriority;
		private Object pBirdViewLevelParam; 
		private float[] pfZLevelHeight;
		private short ucMaxRoadNameLenIn3D;
		private short ucNumOfSacleTable;
		private short ucNumOfSacleTableBirdView;
		private short ucShadowAlpha;
		/**
		 * Preallocated with two entries; setVAddrBooksY replaces the array rather than copying
		 * into it.
		 */
		private short[] iBVAddrBooksY = new short[2];
		
    	public int getBackFillSymbolId() {
			return lBackFillSymbolId;
		}
		public void setBackFillSymbolId(int lBackFillSymbolId) {
			this.lBackFillSymbolId = lBackFillSymbolId;
		}
		public boolean isDynamicRoadName() {
			return blDynamicRoadName;
		}
		public void setDynamicRoadName(boolean blDynamicRoadName) {
			this.blDynamicRoadName = blDynamicRoadName;
		}
		public boolean isDisplayTextIn3DCityArea() {
			return blDisplayTextIn3DCityArea;
		}
		public void setDisplayTextIn3DCityArea(boolean blDisplayTextIn3DCityArea) {
			this.blDisplayTextIn3DCityArea = blDisplayTextIn3DCityArea;
		}
		public boolean isShowGuidePost() {
			return blShowGuidePost;
		}
		public void setShowGuidePost(boolean blShowGuidePost) {
			this.blShowGuidePost = blShowGuidePost;
		}
		public boolean isOffenUsed() {
			return blOffenUsed;
		}
		public void setOffenUsed(boolean blOffenUsed) {
			this.blOffenUsed = blOffenUsed;
		}
		public byte getDrawOneWayRoadArrow() {
			return eDrawOneWayRoadArrow;
		}
		public void setDrawOneWayRoadArrow(byte eDrawOneWayRoadArrow) {
			this.eDrawOneWayRoadArrow = eDrawOneWayRoadArrow;
		}
		public int isDisplayMetroMode() {
			return eDisplayMetroMode;
		}
		public void setDisplayMetroMode(int eDisplayMetroMode) {
			this.eDisplayMetroMode = (byte)eDisplayMetroMode;
		}
		public int getMaxRoadNameLenIn3D() {
			return ucMaxRoadNameLenIn3D;
		}
		/**
		 * Narrows to short, so 40000 is stored as -25536; setShadowAlpha narrows the same way, but
		 * 255 survives unchanged.
		 */
		public void setMaxRoadNameLenIn3D(int ucMaxRoadNameLenIn3D) {
			this.ucMaxRoadNameLenIn3D = (short)ucMaxRoadNameLenIn3D;
		}
		public int getShadowAlpha() {
			return ucShadowAlpha;
		}
		public void setShadowAlpha(int ucShadowAlpha) {
			this.ucShadowAlpha = (short)ucShadowAlpha;
		}
		public int getNumOfSacleTable() {
			return ucNumOfSacleTable;
		}
		public void setNumOfSacleTable(int ucNumOfSacleTable) {
			this.ucNumOfSacleTable = (short)ucNumOfSacleTable;
		}
		public int getNumOfSacleTableBirdView() {
			return ucNumOfSacleTableBirdView;
		}
		public void setNumOfSacleTableBirdView(int ucNumOfSacleTableBirdView) {
			this.ucNumOfSacleTableBirdView = (short)ucNumOfSacleTableBirdView;
		}
		public int[] getMapScaleTable() {
			return lpMapScaleTable;
		}
		public void setMapScaleTable(int[] lpMapScaleTable) {
			this.lpMapScaleTable = lpMapScaleTable;
		}
		public int[] getMapScaleTableBirdview() {
			return lpMapScaleTableBirdview;
		}
		public void setMapScaleTableBirdview(int[] lpMapScaleTableBirdview) {
			this.lpMapScaleTableBirdview = lpMapScaleTableBirdview;
		}
		
		public float[] getLevelHeight() {
			return pfZLevelHeight;
		}
		public void setLevelHeight(float[] pfZLevelHeight) {
			this.pfZLevelHeight = pfZLevelHeight;
		}
		public int getMaxNumOfZLevelHeight() {
			return iMaxNumOfZLevelHeight;
		}
		public void setMaxNumOfZLevelHeight(int iMaxNumOfZLevelHeight) {
			this.iMaxNumOfZLevelHeight = (short)iMaxNumOfZLevelHeight;
		}
		public int getMaxOfBirdViewLevel() {
			return cMaxOfBirdViewLevel;
		}
		public void setMaxOfBirdViewLevel(int cMaxOfBirdViewLevel) {
			this.cMaxOfBirdViewLevel = (short)cMaxOfBirdViewLevel;
		}
		public int getNumOfBirdViewLevel() {
			return cNumOfBirdViewLevel;
		}
		public void setNumOfBirdViewLevel(int cNumOfBirdViewLevel) {
			this.cNumOfBirdViewLevel = (short)cNumOfBirdViewLevel;
		}
		/**
		 * The setter accepts only HPMDLevelParam arrays, so the cast cannot fail, and an unset
		 * field returns null.
		 */
		public HPMDLevelParam[] getBirdViewLevelParam() {
			return  pBirdViewLevelParam == null ? null : (HPMDLevelParam[])pBirdViewLevelParam;
		}
		public void setBirdViewLevelParam(HPMDLevelParam[] birdViewLevelParam) {
			pBirdViewLevelParam = birdViewLevelParam;
		}
		public boolean isDisplayHistoryTrack() {
			return blDisplayHistoryTrack;
		}
		public void setDisplayHistoryTrack(boolean blDisplayHistoryTrack) {
			this.blDisplayHistoryTrack = blDisplayHistoryTrack;
		}
		public int getAddrBDisMode() {
			return eAddrBDisMode;
		}
		public void setAddrBDisMode(short eAddrBDisMode) {
			this.eAddrBDisMode = eAddrBDisMode;
		}
		public boolean isDisplayPartDataBG() {
			return blDisplayPartDataBG;
		}
		public void setDisplayPartDataBG(boolean blDisplayPartDataBG) {
			this.blDisplayPartDataBG = blDisplayPartDataBG;
		}
		public boolean isDisableARoad() {
			return blDisableARoad;
		}
		public void setDisableARoad(boolean blDisableARoad) {
			this.blDisableARoad = blDisableARoad;
		}
		public boolean isSugRouteAntiAlias() {
			return blSugRouteAntiAlias;
		}
		public void setSugRouteAntiAlias(boolean blSugRouteAntiAlias) {
			this.blSugRouteAntiAlias = blSugRouteAntiAlias;
		}
		public boolean isAntiAlias() {
			return blAntiAlias;
		}
		public void setAntiAlias(boolean blLineAntiAlias) {
			this.blAntiAlias = blLineAntiAlias;
		}
		public boolean isFloorPolygon() {
			return blFloorPolygon;
		}
		public void setFloorPolygon(boolean blFloorPolygon) {
			this.blFloorPolygon = blFloorPolygon;
		}
		public boolean isUse2DRender() {
			return blUse2DRender;
		}
		public void setUse2DRender(boolean blUse2DRender) {
			this.blUse2DRender = blUse2DRender;
		}
		public boolean isNewLookDownAngle() {
			return blNewLookDownAngle;
		}
		public void setNewLookDownAngle(boolean blNewLookDownAngle) {
			this.blNewLookDownAngle = blNewLookDownAngle;
		}
		public short[] getVAddrBooksY() {
			return iBVAddrBooksY;
		}
		public void setVAddrBooksY(short[] iBVAddrBooksY) {
			this.iBVAddrBooksY = iBVAddrBooksY;
		}
	    public byte geteDisplayPinIcon() {
			return eDisplayPinIcon;
		}
		public void seteDisplayPinIcon(byte eDisplayPinIcon) {
			this.eDisplayPinIcon = eDisplayPinIcon;
		}
		public int getTilePngMinScaleValue() {
			return lTilePngMinScaleValue;
		}
		public void setTilePngMinScaleValue(int lTilePngMinScaleValue) {
			this.lTilePngMinScaleValue = lTilePngMinScaleValue;
		}
		public int getBuildingMaxScaleValue() {
			return lBuildingMaxScaleValue;
		}
		public void setBuildingMaxScaleValue(int lBuildingMaxScaleValue) {
			this.lBuildingMaxScaleValue = lBuildingMaxScaleValue;
		}
		public boolean isDepthBuffer() {
			return blDepthBuffer;
		}
		public void setDepthBuffer(boolean blDepthBuffer) {
			this.blDepthBuffer = blDepthBuffer;
		}

		public int getNumOfNoDisplayBGLayer() {
			return iNumOfNoDisplayBGLayer;
		}
		public void setNumOfNoDisplayBGLayer(int iNumOfNoDisplayBGLayer) {
			this.iNumOfNoDisplayBGLayer = iNumOfNoDisplayBGLayer;
		}
		public int[] getLpNoDisplayBGLayer() {
			return lpNoDisplayBGLayer;
		}
		public void setLpNoDisplayBGLayer(int[] lpNoDisplayBGLayer) {
			this.lpNoDisplayBGLayer = lpNoDisplayBGLayer;
		}


		public int[] getLpNoDisplayRoadLayer() {
			return lpNoDisplayRoadLayer;
		}


		public void setLpNoDisplayRoadLayer(int[] lpNoDisplayRoadLayer) {
			this.lpNoDisplayRoadLayer = lpNoDisplayRoadLayer;
		}
		

		public short getNumOfNoDisplayRoadLayer() {
			return iNumOfNoDisplayRoadLayer;
		}


		public void setNumOfNoDisplayRoadLayer(short iNumOfNoDisplayRoadLayer) {
			this.iNumOfNoDisplayRoadLayer = iNumOfNoDisplayRoadLayer;
		}

		public byte getExPoiRectPoints() {
			return exPoiRectPoints;
		}
		public void setExPoiRectPoints(byte exPoiRectPoints) {
			this.exPoiRectPoints = exPoiRectPoints;
		}
		public byte geteIconScalesSwitch() {
			return eIconScalesSwitch;
		}
		public void seteIconScalesSwitch(byte eIconScalesSwitch) {
			this.eIconScalesSwitch = eIconScalesSwitch;
		}
		
		
		public float getfIconWidthScales() {
			return fIconWidthScales;
		}


		public void setfIconWidthScales(float fIconWidthScales) {
			this.fIconWidthScales = fIconWidthScales;
		}


		public float getfIconHeightScales() {
			return fIconHeightScales;
		}


		public void setfIconHeightScales(float fIconHeightScales) {
			this.fIconHeightScales = fIconHeightScales;
		}

		public byte getBlOGLIconSametoLabel() {
			return blOGLIconSametoLabel;
		}
		public void setBlOGLIconSametoLabel(byte blOGLIconSametoLabel) {
			this.blOGLIconSametoLabel = blOGLIconSametoLabel;
		}

		public short getNumOfPoiTypeCodePriority() {
			return numOfPoiTypeCodePriority;
		}
		public void setNumOfPoiTypeCodePriority(short numOfPoiTypeCodePriority) {
			this.numOfPoiTypeCodePriority = numOfPoiTypeCodePriority;
		}
		public int[] getPoiTypeCodePriority() {
			return lpPoiTypeCodePriority;
		}
		public void setPoiTypeCodePriority(int[] lpPoiTypeCodePriority) {
			this.lpPoiTypeCodePriority = lpPoiTypeCodePriority;
		}
		public short getFloorHeightCM() {
			return floorHeightCM;
		}
		public void setFloorHeightCM(short floorHeightCM) {
			this.floorHeightCM = floorHeightCM;
		}
		public boolean isDisplayPOILabel() {
			return blDisplayPOILabel;
		}
		public void setDisplayPOILabel(boolean blDisplayPOILabel) {
			this.blDisplayPOILabel = blDisplayPOILabel;
		}
		public boolean isBlPanPicture() {
			return blPanPicture;
		}
		public void setBlPanPicture(boolean blPanPicture) {
			this.blPanPicture = blPanPicture;
		}
		public boolean isBlUserData() {
			return blUserData;
		}
		public void setBlUserData(boolean blUserData) {
			this.blUserData = blUserData;
		}
		public byte getTrafficLight() {
			return eTrafficLight;
		}
		public void setTrafficLight(byte b2TrafficLight) {
			this.eTrafficLight = b2TrafficLight;
		}
		public boolean isBlDisplayImageMap() {
			return blDisplayImageMap;
		}
		public void setBlDisplayImageMap(boolean blDisplayImageMap) {
			this.blDisplayImageMap = blDisplayImageMap;
		}
		public boolean isSugRouteNameDiffSymbol() {
			return blSugRouteNameDiffSymbol;
		}
		public void setSugRouteNameDiffSymbol(boolean blSugRouteNameDiffSymbol) {
			this.blSugRouteNameDiffSymbol = blSugRouteNameDiffSymbol;
		}
	}
    
    /**
     * User settings holder. The int setters narrow to short and b9Direction is public;
     * wpCurrentCenter is created up front and has no setter.
     */
    public static final class HPMapUserSettings 
    {
        private short b5EndHourOfDay;
        private short b5ScaleIndex;
        private short b5ScaleIndexOf3D;
        private short b5StartHourOfDay;
        private short b6EndMinuteOfDay;
        private short b6StartMinuteOfDay;
        private short b7InertailDraggingTime;
        public short b9Direction;
        private boolean blDisplayJV;
        private boolean blDynamicRoadName;
        private short eCursorMode;
        private short eDisplayRouteMode;
        private short eDriveMode;
        private short eJVASMode;
        private short eRenderMode;
        private short eViewMode;
        private Object wpCurrentCenter     = new HPWPoint();
		public int getJVMode() {
			return eJVASMode;
		}
		public void setJVMode(int eJVASMode) {
			this.eJVASMode = (short)eJVASMode;
		}
		public int getRenderMode() {
			return eRenderMode;
		}
		public void setRenderMode(int eRenderMode) {
			this.eRenderMode = (short)eRenderMode;
		}
		public int getStartHourOfDay() {
			return b5StartHourOfDay;
		}
		public void setStartHourOfDay(int b5StartHourOfDay) {
			this.b5StartHourOfDay = (short)b5StartHourOfDay;
		}
		public int getStartMinuteOfDay() {
			return b6StartMinuteOfDay;
		}
		public void setStartMinuteOfDay(int b6StartMinuteOfDay) {
			this.b6StartMinuteOfDay = (short)b6StartMinuteOfDay;
		}
		public int getEndHourOfDay() {
			return b5EndHourOfDay;
		}
		public void setEndHourOfDay(int b5EndHourOfDay) {
			this.b5EndHourOfDay = (short)b5EndHourOfDay;
		}
		public int getEndMinuteOfDay() {
			return b6EndMinuteOfDay;
		}
		public void setEndMinuteOfDay(int b6EndMinuteOfDay) {
			this.b6EndMinuteOfDay = (short)b6EndMinuteOfDay;
		}
		public int getScaleIndex() {
			return b5ScaleIndex;
		}
		public void setScaleIndex(int b5ScaleIndex) {
			this.b5ScaleIndex = (short)b5ScaleIndex;
		}
		public int getScaleIndexOf3D() {
			return b5ScaleIndexOf3D;
		}
		public void setScaleIndexOf3D(int b5ScaleIndexOf3D) {
			this.b5ScaleIndexOf3D = (short)b5ScaleIndexOf3D;
		}
		public int getDirection() {
			return b9Direction;
		}
		public void setDirection(int b9Direction) {
			this.b9Direction = (short)b9Direction;
		}
		public HPWPoint getWpCurrentCenter() {
			return (HPWPoint) wpCurrentCenter;
		}
		public int getViewMode() {
			return eViewMode;
		}
		public void setViewMode(int eViewMode) {
			this.eViewMode = (short)eViewMode;
		}
		public int getDriveMode() {
			return eDriveMode;
		}
		public void setDriveMode(int eDriveMode) {
			this.eDriveMode = (short)eDriveMode;
		}
		public int getCursorMode() {
			return eCursorMode;
		}
		public void setCursorMode(int eCursorMode) {
			this.eCursorMode = (short)eCursorMode;
		}
		public int isDisplayRouteMode() {
			return eDisplayRouteMode;
		}
		public void setDisplayRouteMode(int eDisplayRouteMode) {
			this.eDisplayRouteMode = (short)eDisplayRouteMode;
		}
		public boolean isDynamicRoadName() {
			return blDynamicRoadName;
		}
		public void setDynamicRoadName(boolean blDynamicRoadName) {
			this.blDynamicRoadName = blDynamicRoadName;
		}
		public boolean isDisplayJV() {
			return blDisplayJV;
		}
		public void setDisplayJV(boolean blDisplayJV) {
			this.blDisplayJV = blDisplayJV;
		}
		public int getInertailDraggingTime() {
			return b7InertailDraggingTime;
		}
		public void setInertailDraggingTime(int b7InertailDraggingTime) {
			this.b7InertailDraggingTime = (short)b7InertailDraggingTime;
		}
    }
    
	/**
	 * Four short fields with plain accessors; HPMapDisCtrl stores an array of these as its
	 * bird-view level parameters.
	 */
	public static final class HPMDLevelParam{
		private short levelPixel;
        private short disType;
        private short minNameLayerId;
        private short minRoadLayerId;
        public short getDisType() {
			return disType;
		}
		public void setDisType(short disType) {
			this.disType = disType;
		}
		public short getLevelPixel() {
			return levelPixel;
		}
		public void setLevelPixel(short levelPixel) {
			this.levelPixel = levelPixel;
		}
		public short getMinNameLayerId() {
			return minNameLayerId;
		}
		public void setMinNameLayerId(short minNameLayerId) {
			this.minNameLayerId = minNameLayerId;
		}
		public short getMinRoadLayerId() {
			return minRoadLayerId;
		}
		public void setMinRoadLayerId(short minRoadLayerId) {
			this.minRoadLayerId = minRoadLayerId;
		}
	}
	/**
	 * Inner class, not static, whose constants 0 to 3 can be read without an outer instance.
	 */
	public final class HPMDDistanceType{
		 public static final int NAVI_MD_DISFAR       = 0x0000;
		 public static final int NAVI_MD_DISNORMAL    = 0x0001;
		 public static final int NAVI_MD_DISNEAR      = 0x0002;
		 public static final int NAVI_MD_DISEOF       = 0x0003;
	}
    
    /**
     * Orders by layerid only, ascending, so rank plays no part in sorting. For example, comparing
     * 53 with 49 gives 4, which places 53 after 49.
     */
    public static final class RoadLayerRank implements Comparable<RoadLayerRank>
    {
    	private int layerid;
    	private int rank;
    	

		public int getLayerid() {
			return layerid;
		}

		public void setLayerid(int layerid) {
			this.layerid = layerid;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		@Override
		public int compareTo(RoadLayerRank arg) {
	          return layerid - arg.layerid;
		}
    }
    public static final class HPRoadLayerRank{
    	/**
    	 * Declared as Object[] but created as RoadLayerRank[], so the casts in the getter and in
    	 * sort succeed as long as setRoadLayerRanks is given a RoadLayerRank array.
    	 */
    	private Object[] RoadLayerRanks = new RoadLayerRank[15];

		/**
		 * Returns the internal array itself, so edits through it change this object.
		 */
		public RoadLayerRank[] getRoadLayerRanks() {
			return (RoadLayerRank[]) this.RoadLayerRanks;
		}
		public void setRoadLayerRanks(RoadLayerRank[] RoadLayerRanks) {
			this.RoadLayerRanks = RoadLayerRanks;
		}
		
		/**
		 * Sorts in place by layerid. Arrays.sort on objects is stable, so entries with equal ids
		 * keep their relative order. The constructor's table is already ascending, so sorting
		 * changes order only after edits or setRoadLayerRanks.
		 */
		public void sort()
		{
			Arrays.sort((RoadLayerRank[])this.RoadLayerRanks);
		}

		/**
		 * Fills all fifteen slots with fixed layer id and rank pairs, writing the private fields
		 * directly, which nested classes may do.
		 */
		public HPRoadLayerRank() {			
    		for(int i=0;i<15;i++)
    		{
    			RoadLayerRanks[i] = new RoadLayerRank();
    			RoadLayerRank temp = (RoadLayerRank) RoadLayerRanks[i];
    			// Every i from 0 to 14 matches one case, so the default branch is never taken.
    			// Some ranks repeat: 29766 appears for ids 53, 55, 56, 57 and 61.
    			switch (i) {
				case 0:
					temp.layerid = 49;
					temp.rank = 28466;
					break;
				case 1:
					temp.layerid = 53;
					temp.rank = 29766;
					break;
				case 2:
					temp.layerid = 55;
					temp.rank = 29766;
					break;
				case 3:
					temp.layerid = 56;
					temp.rank = 29766;
					break;
				case 4:
					temp.layerid = 57;
					temp.rank = 29766;
					break;
				case 5:
					temp.layerid = 58;
					temp.rank = 28866;
					break;
				case 6:
					temp.layerid = 59;
					temp.rank = 28361;
					break;
				case 7:
					temp.layerid = 60;
					temp.rank = 27951;
					break;
				case 8:
					temp.layerid = 61;
					temp.rank = 29766;
					break;
				case 9:
					temp.layerid = 62;
					temp.rank = 29702;
					break;
				case 10:
					temp.layerid = 63;
					temp.rank = 29701;
					break;
				case 11:
					temp.layerid = 64;
					temp.rank = 28366;
					break;
				case 12:
					temp.layerid = 65;
					temp.rank = 27956;
					break;
				case 13:
					temp.layerid = 66;
					temp.rank = 27946;
					break;
				case 14:
					// The last entry jumps to id 360, so the table is ascending but not
					// contiguous.
					temp.layerid = 360;
					temp.rank = 27946;
					break;
				default:
					break;
				}
    		}
    	}
    }
    
    /**
     * Consecutive codes 0 to 5.
     */
    public static final class HPMapParamType
    {
        public static final int eMapParamType_3DRoadname          =0;
        public static final int eMapParamType_UserBGSymbolRecall  =1;
        public static final int eMapParamType_HAMap               =2;
        public static final int eMapParamType_RoadLayerRank       =3;
        public static final int eMapParamType_ModifySymbolApi     =4;
        public static final int eMapParamType_ModifySugRouteLineTypecode =5;
    }
    
    /**
     * Inner class, not static, holding background mode codes 0 to 2; HPMapBeforeInit stores a
     * background mode as an int.
     */
    public final class HPMDMapBGMode{
    	public static final int eMapBGMode_Vector = 0;
        public static final int eMapBGMode_OGLTile = 1;
        public static final int eMapBGMode_MDTile = 2;    
    }
    
    /**
     * Pan status codes 0 to 2.
     */
    public static final class HPMapPanToStatus
    {
        public static final int eMapPanToStatus_Stop = 0;
        public static final int eMapPanToStatus_Start = 1;
        public static final int eMapPanToStatus_Ing = 2;
    }
    
    /**
     * Adds no members; it names the inherited HPOSALDefine.NAVI_SYMBOLRENDER_LOAD type within this
     * class for loadPicSymbolAndRender.
     */
    public static class HPSymbolRenderLoad extends HPOSALDefine.NAVI_SYMBOLRENDER_LOAD
    {
    }
}
