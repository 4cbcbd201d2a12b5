/*
 * Records each navigated drive as an item in the route-record store. The single instance reads a
 * record cap and a debug-log flag from files when it is first loaded. init points the store at its
 * directory, purges overdue items and registers for drive updates. createRecord adds an item and
 * opens an in-memory point list; a non-null list means a record is active. update() collects
 * map-centre points, mileage and segment top speeds and flushes them every 61 calls through
 * updateDriverInfo. updateAddr replaces waypoint arrays, and cancelRecord writes the remainder and
 * starts a sync.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.cc.common.driverecord.CldDriveHelper;
import com.belbetra.cc.common.driverecord.DriveDto;
import com.belbetra.cc.common.driverecord.SimpleDriveObserver;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.TrackRecord.CldTrackRecordSync;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRouteRecordAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CldTravelRecordUtils extends SimpleDriveObserver implements OnSyncListener, HPPOISearchAPI.HPPSGetNearestInfoInterface {

    /**
     * Defaults to 500; the constructor replaces it with the first line of TravelRecord.cfg when
     * that line parses to a nonzero int.
     */
    private static int MAX_NUM_OF_RECORDS = 500;

    public static void logTravel(String msg) {
        Log.d("TravelRecord", "CldTravelRecordUtils-" + msg);
    }

    public static CldTravelRecordUtils getInst() {
        return CldTravelRecordUtils.Singlon.mInst;
    }

    /**
     * Holder idiom: mInst is built when getInst first touches this class, and JVM class
     * initialisation makes it a single instance.
     */
    private static class Singlon {
        private static final CldTravelRecordUtils mInst = new CldTravelRecordUtils();
    }

    private static final String ParamsDir = "LocTrackDir";

    private CldTravelRecordUtils() {
        initMaxNumOfRecords();
        ifTravelRecordFileExisted();
    }

    /**
     * Example: a file whose first line is "200" sets the cap to 200. A "0" line, an empty file or
     * a parse error keeps the current value, and the exception is only printed.
     */
    private void initMaxNumOfRecords() {

        File f = new File(CldNvBaseEnv.getAppPath(),"TravelRecord.cfg");
        if(f.exists()){
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String line = br.readLine();
                if(line!=null){
                    int configuredMax = Integer.valueOf(line);
                    if(configuredMax!=0){
                        MAX_NUM_OF_RECORDS = configuredMax;
                    }
                }

                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug logging is decided once, at construction, by whether a DebugLog entry exists under the
     * app path; writeLogToFile checks this flag.
     */
    private void ifTravelRecordFileExisted(){
        File f = new File(CldNvBaseEnv.getAppPath(),"DebugLog");
        ifWriteLogToFile = f.exists();
    }

    private boolean ifWriteLogToFile = false;

    private boolean isExistDir(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * mkdir creates only the last directory level. If it fails, init returns before the observer
     * is registered, so no drive updates are recorded.
     */
    public void init() {

        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
        String path = CldNvBaseEnv.getAppPath() + "/NaviParamsFile/" + ParamsDir;

        if (!isExistDir(path)) {
            File dirCreat = new File(path);
            boolean result = dirCreat.mkdir();

            if (!result) {
                logTravel("Track Init Fail!");
                return;
            }
        }

        // The path is set before reload and the overdue purge, so both act on this directory; the
        // count from getCount is discarded.
        hpRRApi.setDriPath(path);

        hpRRApi.reload();
        hpRRApi.getCount();

        long time = CldKAccountAPI.getInstance().getSvrTime();
        hpRRApi.delOverdueItems(time);

        // Registration triggers added(), which sets mIsObserver; update() ignores data until then.
        CldDriveHelper.getInstance().addObserver(Singlon.mInst);
    }

    public void unInit() {
        CldDriveHelper.getInstance().removeObserver(Singlon.mInst);
    }

    /**
     * Null when no record is active. It is created by createRecord or restoreRecord and set to
     * null by cancelRecord and clearRecordMem.
     */
    private List<Object> mPosList;
    private int icount = 0;
    private int iMileage = 0;// 累积的里程

    @Override
    public void added() {
        mIsObserver = true;
    }

    @Override
    public void removed() {
        mIsObserver = false;
    }

    private boolean mIsObserver = false;

    /**
     * Holds one top speed per update since the last successful flush; its maximum becomes the
     * speed handed to updateDriverInfo.
     */
    List<Float> segmentMaxRateList = new ArrayList<>();

    /**
     * Only counts data while registered, while the drive has a route and while a record is active.
     * Example: icount reaches 61 on the 61st call, so that call flushes 61 points and the mileage
     * summed over them. If the flush fails, icount still resets, but points, mileage and speeds
     * keep growing until the next try 61 calls later.
     */
    @Override
    public void update(DriveDto data) {

        //增加是否有关联日程判断
        if (mIsObserver && data.isHasRoute() && mPosList != null) {
            icount++;
            HPDefine.HPWPoint loc = CldMapApi.getNMapCenter();
            mPosList.add(loc);
            //将段里程最大速度保存作为本次列程最大速度
            segmentMaxRateList.add(Float.valueOf(data.getMaxRate()));
            iMileage += data.getMileage();
            writeLogToFile("update,mileage=" + iMileage);

            if (icount > 60) {
                icount = 0;
                // The list cannot be empty here, because at least 61 speeds were added since the
                // last clear.
                Float maxRate = Collections.max(segmentMaxRateList);
                if (updateDriverInfo(data.getEndDate(), iMileage, maxRate.intValue(), mPosList)) {
                    iMileage = 0;
                    mPosList.clear();
                    segmentMaxRateList.clear();
                }
            }
        }
    }

    /**
     * Drops the in-memory record, re-initialises the store, deletes every file directly inside the
     * record directory, then reloads the store.
     */
    public void deleteAllTrackRecord() {
        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();

        clearRecordMem();
        hpRRApi.reInit();

        String path = CldNvBaseEnv.getAppPath() + "/NaviParamsFile/" + ParamsDir;
        File file = new File(path);

        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }

        hpRRApi.reload();

    }

    /**
     * Setting mPosList to null stops update() and makes cancelRecord a no-op; segmentMaxRateList
     * is left for createRecord to clear.
     */
    public void clearRecordMem() {

        if (mPosList != null) {
            mPosList.clear();
            mPosList = null;
        }

        iMileage = 0;// 累积的里程
        icount = 0;

    }

    /**
     * Pending start-name lookup: the point is saved when a lookup is sent, and the name arrives in
     * OnGetNearestInfo.
     */
    private HPDefine.HPWPoint mStartPoint;
    private String mStartName;

    /**
     * Returns false when the navi_record_travel setting is off, when the start or destination is
     * null, or when addItem fails. On success it opens a fresh point list and zeroes all
     * accumulators.
     */
    public boolean createRecord(int time, HMIRPPosition startPos, List<HMIRPPosition> passPos,
                                List<HMIRPPosition> avoidPos, HMIRPPosition destPos) {
        boolean result = true;
        mStartName = null;
        mStartPoint = null;
        boolean aBoolean = CldSetting.getBoolean("navi_record_travel", false);
        writeLogToFile("aBoolean =" + aBoolean);
        if (aBoolean == false) {
            writeLogToFile("return 4 aBoolean == false");
            return false;
        }

        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
        int totalcount = hpRRApi.getCount();
        writeLogToFile("record count=" + totalcount + "-max num=" + MAX_NUM_OF_RECORDS);
        //如果当前个数大于最大值
        if (totalcount >= MAX_NUM_OF_RECORDS) {
            for (int i = MAX_NUM_OF_RECORDS - 1; i < totalcount; i++) {
                hpRRApi.delete(i);
                writeLogToFile("delete overflow record");
            }
        }

        HPRouteRecordAPI.HPRRItem item = new HPRouteRecordAPI.HPRRItem();
        long stampDiff = 0;

        if (null == startPos || null == destPos) {
            writeLogToFile("return 4 null == sPos || null == dPos");
            return false;
        }

        // A time of -1 means "now", taken from GPS or server time; any other value is used as the
        // start stamp.
        if (-1 == time) {
            stampDiff = CldDataFormat.getCurrTimeByGpsOrSvr();
        } else {
            stampDiff = time;
        }

        item.ulStartUtcStamp = stampDiff;
        item.ulDUID = CldKAccountAPI.getInstance().getDuid();

        HPRouteRecordAPI.HPRRPosition rStart = new HPRouteRecordAPI.HPRRPosition();
        HPRouteRecordAPI.HPRRPosition rEnd = new HPRouteRecordAPI.HPRRPosition();
        rStart.uiName = startPos.uiName;
        rStart.setPoint(startPos.getPoint());
        rEnd.uiName = destPos.uiName;
        rEnd.setPoint(destPos.getPoint());

        item.setStartedPos(rStart);
        item.setDestinationPos(rEnd);

        // Only a start named exactly this literal gets a lookup. The name that comes back is
        // written into the item by the next successful updateDriverInfo whose start point matches.
        if (!TextUtils.isEmpty(startPos.uiName) && "我的位置".equals(startPos.uiName)) {
            mStartPoint = startPos.getPoint();
            CldKTUtils.getInstance().queryPointName(startPos.getPoint(), this);
        }

        if (passPos != null && passPos.size() > 0) {
            HPRouteRecordAPI.HPRRPositionEx[] rpPos = new HPRouteRecordAPI.HPRRPositionEx[passPos.size()];
            for (int i = 0; i < passPos.size(); i++) {
                rpPos[i] = new HPRouteRecordAPI.HPRRPositionEx();
                rpPos[i].uiName = passPos.get(i).uiName;
                rpPos[i].setPoint(passPos.get(i).getPoint());
            }
            item.setPassedPoint(rpPos);
            item.lPassedPointNum = rpPos.length;
        }

        if (avoidPos != null && avoidPos.size() > 0) {
            HPRouteRecordAPI.HPRRPositionEx[] rpPos = new HPRouteRecordAPI.HPRRPositionEx[avoidPos.size()];
            for (int i = 0; i < avoidPos.size(); i++) {
                rpPos[i] = new HPRouteRecordAPI.HPRRPositionEx();
                rpPos[i].uiName = avoidPos.get(i).uiName;
                rpPos[i].setPoint(avoidPos.get(i).getPoint());
            }
            item.setAvoidPoint(rpPos);
            item.lAvoidPointNum = rpPos.length;
        }

        item.ulDUID = CldKAccountAPI.getInstance().getDuid();

        int error = hpRRApi.addItem(item);

        if (error != 0) {
            writeLogToFile("create record fail,errcode=" + error);
            result = false;
        } else {
            writeLogToFile("create record success");
            // The fresh list marks the record as active for update() and cancelRecord.
            mPosList = new ArrayList<Object>();
            icount = 0;
            iMileage = 0;
            segmentMaxRateList.clear();
            result = true;
        }

        return result;
    }

    public void writeLogToFile(String strParam) {
        if (!ifWriteLogToFile) {
            return;
        }
        String dir = CldNaviCtx.getAppPath() + "/DebugLog";
        CldLog.logToFile(dir + "/log.txt", strParam, true);
    }

    /**
     * Resumes the last stored item instead of adding a new one. It gives a new empty point list
     * but leaves icount and iMileage as they were.
     */
    public boolean restoreRecord() {
        boolean aBoolean = CldSetting.getBoolean("navi_record_travel", false);
        if (aBoolean == false) {
            logTravel("restoreRecord:navi_record_travel = FALSE");
            return false;
        }

        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
        int error = hpRRApi.continueLast();

        if (error != 0) {
            logTravel("restoreRecord continueLast false ErrCode : " + error);
            return false;
        }

        mPosList = new ArrayList<Object>();

        return true;
    }

    /**
     * Index -1 is used with updateCurItem to read and rewrite the item currently being recorded.
     * The parameter mPosList shadows the field, and the caller clears the list only when this
     * returns true.
     */
    public boolean updateDriverInfo(int time, int Distance, int HighSpeed, List<Object> mPosList) {

        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();

        HPRouteRecordAPI.HPRRItem item = new HPRouteRecordAPI.HPRRItem();
        int error = hpRRApi.getItem(-1, item);
        boolean ifInitStartInfo = false;
        if (error != 0) {
            return false;
        }

        HPDefine.HPWPoint point = item.getStartedPos().getPoint();

        // The resolved start name is applied only when the item's start coordinates equal the
        // point sent for lookup and a name has arrived.
        if (null != point && null != mStartPoint && mStartPoint.x == point.x && mStartPoint.y == point.y && !TextUtils.isEmpty(mStartName)) {
            item.getStartedPos().uiName = mStartName;
            ifInitStartInfo = true;
        }

        item.lDriveDistance += Distance;
        // Example: start stamp 1000 and time 1600 give a drive time of 600, replacing the earlier
        // value rather than adding to it.
        item.lDriveTime = time - (int) (item.ulStartUtcStamp);
        // Keeps the higher top speed: stored 80 and new 95 give 95.
        item.lHighCarSpeed = item.lHighCarSpeed > HighSpeed ? item.lHighCarSpeed : HighSpeed;
        item.ulDUID = CldKAccountAPI.getInstance().getDuid();
        item.ulEndUtcStamp = time;

        error = hpRRApi.updateCurItem(item);
        if (error != 0) {
            writeLogToFile("update record fail,errcode=" + error + "-start stamp=" + item.ulStartUtcStamp + " end stamp=" + item.ulEndUtcStamp + ";Distance:"
                    + item.lDriveDistance + ";Time:" + item.lDriveTime);
            return false;
        } else {
            // The pending name is cleared only after it has been stored, so a failed update keeps
            // it for the next flush.
            if (ifInitStartInfo) {
                mStartPoint = null;
                mStartName = null;
            }
            writeLogToFile("update record success");

            if (mPosList.size() > 0) {
                HPDefine.HPWPoint[] points = new HPDefine.HPWPoint[mPosList.size()];
                for (int i = 0; i < mPosList.size(); i++) {
                    points[i] = (HPDefine.HPWPoint) mPosList.get(i);
                }

                // The item is already updated at this point, so a failure here returns false even
                // though the distance and time were saved.
                error = hpRRApi.saveTrackPoint(points, mPosList.size());
                if (error != 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Replaces the whole pass, avoid or yaw array of the current item with pPos. A null list entry
     * leaves a blank position. A null or empty list, or type max, leaves the points unchanged but
     * still updates the end stamp.
     */
    public boolean updateAddr(long time, List<HMIRPPosition> pPos, EType e) {

        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
        HPRouteRecordAPI.HPRRItem item = new HPRouteRecordAPI.HPRRItem();
        int error = hpRRApi.getItem(-1, item);
        if (error != 0) {
            logTravel("updateAddr getItem: " + error + ";e = " + e.name());
            return false;
        }
        if (pPos != null && pPos.size() > 0) {
            HPRouteRecordAPI.HPRRPositionEx[] rpPos = new HPRouteRecordAPI.HPRRPositionEx[pPos.size()];
            for (int i = 0; i < pPos.size(); i++) {
                rpPos[i] = new HPRouteRecordAPI.HPRRPositionEx();
                HMIRPPosition info = pPos.get(i);
                if (info != null) {
                    rpPos[i].uiName = info.uiName;
                    rpPos[i].setPoint(info.getPoint());
                }
            }
            switch (e) {
                case pass:
                    item.setPassedPoint(rpPos);
                    item.lPassedPointNum = rpPos.length;
                    break;
                case avoid:
                    item.setAvoidPoint(rpPos);
                    item.lAvoidPointNum = rpPos.length;
                    break;
                case yaw:
                    item.setYawPoint(rpPos);
                    item.lYawNum = rpPos.length;
                    break;
                case max:
                    break;
            }
        }
        item.ulDUID = CldKAccountAPI.getInstance().getDuid();
        item.ulEndUtcStamp = time;
        logTravel("upateAddr end stamp=" + time);
        error = hpRRApi.updateCurItem(item);
        if (error != 0) {
            logTravel("updateAddr updateCurItem = " + error + ";e = " + e.name());
            return false;
        }

        return true;
    }

    /**
     * Returns true at once when no record is active. A failed item update returns false and keeps
     * the record active, and so does a failed point save. Sync is started only after points were
     * saved.
     */
    public boolean cancelRecord() {
        boolean result = true;
        if (mPosList == null) {
            return result;
        }

        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();

        HPRouteRecordAPI.HPRRItem item = new HPRouteRecordAPI.HPRRItem();
        long endTime = CldDataFormat.getCurrTimeByGpsOrSvr();
        int error = hpRRApi.getItem(-1, item);
        if (error != 0) {
            logTravel("cancelRecord getItem = " + error);
            return false;
        }
        logTravel("cancelRecord existed distance=" + item.lDriveDistance + " last distance=" + iMileage + "-end stamp=" + endTime);

        // Adds the mileage not yet flushed by update() before the item is closed.
        item.lDriveDistance += iMileage;
        item.lDriveTime = (int) (endTime - item.ulStartUtcStamp);
        item.ulEndUtcStamp = endTime;

        error = hpRRApi.updateCurItem(item);

        //进行记录个数判定
        int totalcount;

        if (error != 0) {
            totalcount = hpRRApi.getCount();
            writeLogToFile("cancel record fail,count=" + totalcount + "-errcode=" + error + "-end time=" + endTime + "-distance=" + item.lDriveDistance + "-drive time="
                    + item.lDriveTime);
            result = false;
        } else {
            if (mPosList != null && mPosList.size() > 0) {
                HPDefine.HPWPoint[] points = new HPDefine.HPWPoint[mPosList.size()];
                for (int i = 0; i < mPosList.size(); i++) {
                    points[i] = (HPDefine.HPWPoint) mPosList.get(i);
                }

                error = hpRRApi.saveTrackPoint(points, mPosList.size());
                if (error != 0) {
                    logTravel("cancelRecord saveTrackPoint = " + error);
                    return false;
                } else {
                    CldTrackRecordSync.getInst().setSyncListener(this);
                    CldTrackRecordSync.getInst().autoSync();
                }
                //清空记录表,保存完成后就释放，初始化为空
                mPosList.clear();
            }
            iMileage = 0;// 累积的里程
            icount = 0;
            mPosList = null;
            totalcount = hpRRApi.getCount();
            writeLogToFile("cancel record success,count=" + totalcount);
            result = true;
        }
        return result;
    }


    /**
     * Items whose getItem fails are skipped, so the list can be shorter than the store count.
     */
    public List<HPRouteRecordAPI.HPRRItem> getTrackRecord() {
        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();

        int count = hpRRApi.getCount();
        List<HPRouteRecordAPI.HPRRItem> trackRecord = new ArrayList<HPRouteRecordAPI.HPRRItem>();

        for (int i = 0; i < count; i++) {
            HPRouteRecordAPI.HPRRItem item = new HPRouteRecordAPI.HPRRItem();
            int error = hpRRApi.getItem(i, item);
            if (error == 0) {
                trackRecord.add(item);
            }
        }
        return trackRecord;
    }

    @Override
    public void onSync(SyncError mSyncError) {
        String str = null;
        if (SyncError.SYNC_SUCCESS == mSyncError) {
            str = "sync success";
        } else {
            if (SyncError.SYNC_PARAM_OVERFLOW == mSyncError) {
                str = "record overflow";
            } else {
                str = "sync fail";
            }
        }
        HPRouteRecordAPI hpRRApi = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
        int count = hpRRApi.getCount();
        writeLogToFile(str + "---record count=" + count);

    }

    @Override
    public void OnGetNearestInfo(int result, int type, String name, int iDist) {

        if (result >= 0 && !TextUtils.isEmpty(name))
            mStartName = name;
    }

    /**
     * Chooses which point array updateAddr replaces; max falls through with no change.
     */
    public enum EType {
        pass, // 途径点
        avoid, // 避让点
        yaw,
        max,
    }
}
