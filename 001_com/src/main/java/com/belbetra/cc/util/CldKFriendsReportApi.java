/*
 * Keeps one shared instance that reports account task codes and driving distance to the
 * friend-task service through CldKFriendAPI. Task codes from reportTask and from the post-login
 * check go into the in-memory mUpList and are saved as unreported KReportTaskDB rows. The
 * constructor reloads the unreported rows, and initTask starts one repeating job that uploads a
 * snapshot of the list, then removes the uploaded codes and re-saves them as reported.
 * reportNaviDistance adds up the metres between successive map-centre points and keeps the total
 * in a colon-separated setting. Once the saved report date equals today's server date, it stops
 * collecting for that day.
 */
package com.belbetra.cc.util;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.kfriend.CldKFriendAPI;
import com.belbetra.ols.module.kfriend.CldKFrientReportBean;
import com.belbetra.ols.tools.CldErrCode;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class CldKFriendsReportApi {
    private static final String TAG = "CldKFriendsReportApi";

    /**
     * Created eagerly when the class loads, so the constructor's database read runs before any
     * caller gets the instance.
     */
    private static CldKFriendsReportApi ourInstance = new CldKFriendsReportApi();
    /**
     * Lock for mUpList, which is touched by reportTask callers, the scheduled job and the upload
     * callback.
     */
    private final Object object = new Object();

    /**
     * Threshold in metres. reportNaviTask refuses anything below it, and reportNaviDistance
     * reports only when the total is strictly above it, so exactly 5000 is saved but not sent.
     */
    private static final int MIN_DISTANCE = 5000;
    /**
     * Loaded lazily from the setting on the first reportNaviDistance call and null until then.
     */
    private NaviDistanceInfo naviDistanceInfo;

    /**
     * Codes waiting for upload, as strings such as "2008". reportTask appends without checking, so
     * the same code can appear more than once.
     */
    private List<String> mUpList = new ArrayList<>();
    /**
     * Set once by initTask and never cleared here, so at most one repeating upload job is started
     * per instance.
     */
    private ScheduledFuture schedule;// 定时任务
    /**
     * Five minutes in milliseconds, which is 300000.
     */
    private static final int CYCLE_TIME = 5 * 60 * 1000;// 定时任务执行时间间隔
    /**
     * Counts the map points accepted by reportNaviDistance and goes back to zero after every
     * tenth.
     */
    private int gpsCallCount = 0;
    /**
     * Previous map centre, used as the start of the next measured segment.
     */
    private HPDefine.HPWPoint mPoint;

    public static CldKFriendsReportApi getInstance() {
        return ourInstance;
    }

    private CldKFriendsReportApi() {
        readFormDb();
    }

    /**
     * Gets the outcome of the private reportNaviTask: -1 when emulating, -2 when not logged in, -3
     * when the distance is under MIN_DISTANCE, otherwise the server's error code, where 0 means
     * success.
     */
    private interface Callback {
        void onResult(int errCode, int distance);
    }

    /**
     * In-memory form of the setting string "reportTime:saveTime:distance" built by
     * genNaviDistanceInfo.
     */
    private class NaviDistanceInfo {
        // 上报成功的日期(yyyyMMdd)，未上报时为0
        public long reportTime;
        // 记录数据的时间
        public long saveTime;
        // 已行驶的距离
        public int distance;
    }

    /**
     * 登录上报
     */
    public void kFriendLogin() {
        outLog("login ready report:");
        // Sends the login event. Its result is only logged, and manualLogin queues its check
        // without waiting for this result.
        CldKFriendAPI.getInstance()
                .kfriendLogin(new CldKFriendAPI.IKFriendLoginListener() {
                    @Override
                    public void onLoginResult(CldErrCode cldErrCode) {
                        if (cldErrCode.errCode == 0) {
                            outLog("login report success:");
                        } else {
                            outLog("login report fail，error code=" + cldErrCode
                                    + ";msg=" + cldErrCode.errMsg);
                        }
                    }
                });
        // 登录状态下手动设置会导致的任务申请上报
        manualLogin();
    }

    private void manualLogin() {
        // Three seconds later, queues a task code for each profile item already set: home,
        // company, sex 1 or 2, a bound email, a bound mobile, an alias other than the placeholder
        // "未设置", an existing photo file, a car number and a card type. Every code goes through
        // reportTask, so nothing is queued when logged out, and each login queues the same codes
        // again.
        CldTask.schedule(new Runnable() {
            @Override
            public void run() {
                if (OftenUsedPlace.getInstance().isHomeSet()) {
                    reportTask(2008);
                }

                if (OftenUsedPlace.getInstance().isCompanySet()) {
                    reportTask(2017);
                }

                if (CldKAccountUtil.getInstance().getSex() == 1
                        || CldKAccountUtil.getInstance().getSex() == 2) {// 选择了性别
                    reportTask(2005);
                }

                if (!TextUtils.isEmpty(CldKAccountAPI.getInstance()
                        .getBindEmail())) {
                    reportTask(2009);
                }

                if (!TextUtils.isEmpty(CldKAccountAPI.getInstance()
                        .getBindMobile())) {
                    reportTask(2002);
                }

                if (!TextUtils
                        .isEmpty(CldKAccountUtil.getInstance().getUseralias())
                        && !"未设置".equals(CldKAccountUtil.getInstance()
                        .getUseralias())) {
                    reportTask(2001);
                }

                if (isSetUserPhoto()) {
                    reportTask(2003);
                }

                if (!TextUtils.isEmpty(CldCarNumUtil.getInstance()
                        .getWholeCarNum())) {
                    reportTask(2016);
                }

                if (!TextUtils.isEmpty(CldCarNumUtil.getInstance().getCardType())) {
                    reportTask(2007);
                }
            }
        }, 3000);
    }

    /**
     * 导航完成上报（空实现）
     *
     * @param distance 座驾行驶的距离，单位：米
     */
    public void reportNaviTask(int distance) {
    }

    /**
     * Checks emulation, then login, then distance, so an emulated drive returns -1 even when
     * logged out. Only when all three pass does it call the server.
     */
    private void reportNaviTask(final int distance, final Callback callback) {
        if (CldNaviEmulator.getInstance().isInEmu()) {
            if (callback != null) {
                callback.onResult(-1, distance);
            }
            return;
        }
        if (!CldKAccountAPI.getInstance().isLogined()) {
            outLog("you are not login");
            if (callback != null) {
                callback.onResult(-2, distance);
            }
            return;
        }
        if (distance < MIN_DISTANCE) {// 距离小于5000米不上报
            outLog("distance:" + distance);
            if (callback != null) {
                callback.onResult(-3, distance);
            }
            return;
        }
        outLog("navi ready report:" + distance);
        CldKFriendAPI.getInstance().updateNaviTask(distance,
                new CldKFriendAPI.IKFriendUpdateNaviListener() {
                    public void onUpdateResult(CldErrCode cldErrCode) {
                        if (cldErrCode.errCode == 0) {
                            outLog("navi report success:" + distance);
                            // Saved with isReport 1, so readFormDb skips this row on the next
                            // start.
                            saveToDb("1004", true);
                        } else {
                            outLog("navi report fail，error code=" + cldErrCode
                                    + ";msg=" + cldErrCode.errMsg);
                        }
                        if (callback != null) {
                            callback.onResult(cldErrCode.errCode, distance);
                        }
                    }
                });
    }

    private void readFormDb() {
        // 需要先读取数据库中的非上报的任务
        List<KReportTaskDB> mList = getReportDbList(false);
        if (mList == null) {
            outLog("init read fromDb null");
        } else {
            outLog("init read fromDb size=" + mList.size());
        }
        synchronized (object) {
            // The job is started only when at least one row was read. initTask still does nothing
            // if every row was skipped and mUpList stayed empty.
            if (mList != null && mList.size() > 0) {
                for (KReportTaskDB taskDb : mList) {
                    if (taskDb != null) {
                        outLog("readdb code id=" + taskDb.getkTaskCode()
                                + ";isReport=" + taskDb.isReport);
                        if (TextUtils.isEmpty(taskDb.getkTaskCode())
                                || taskDb.isReport != 0) {
                            outLog("获取数据库，kcode为空");
                            continue;
                        }
                        mUpList.add(taskDb.getkTaskCode());
                    }
                }
                outLog("read from db done ,add listsize =" + mUpList.size());
                // 执行定时任务
                initTask();
            }
        }
    }

    /*
    检测是否需要更新任务
     */
    private void checkUpdateTask() {
        // Without a network the cycle is skipped and the list is kept, so the codes wait for the
        // next five-minute run.
        if (!CldPhoneNet.isNetConnected()) {
            return;
        }
        if (mUpList != null && mUpList.size() > 0) {
            final StringBuilder stringBuilder = new StringBuilder();
            // The joined text is built only in test builds, so in other builds the success log
            // shows it empty.
            if (CldNaviUtil.isTestVerson()) {
                for (int i = 0; i < mUpList.size(); i++) {
                    stringBuilder.append(mUpList.get(i) + ";");
                }
                outLog("ready report :" + stringBuilder.toString());
            }

            // Uploads a copy taken under the lock, so codes added during the request stay queued.
            // removeAll drops every equal string, so a same-valued code added meanwhile is removed
            // as well.
            final List<String> mUpingList = new ArrayList<>();
            synchronized (object) {
                mUpingList.addAll(mUpList);
            }
            CldKFriendAPI.getInstance().updateKFriendTaskList(mUpingList,
                    new CldKFriendAPI.IKFupdateTaskListListener() {
                        public void onGetResult(CldErrCode cldErrCode) {
                            if (cldErrCode.errCode == 0) {
                                outLog("report success:"
                                        + stringBuilder.toString());
                                // 对于成功的任务就在数据库中标记为已上报
                                udpateFromDb(mUpingList);
                                // 上报后就在集合中删除对应的元素
                                synchronized (object) {
                                    mUpList.removeAll(mUpingList);
                                }
                            } else {
                                // On failure mUpList is left unchanged, so the same codes are sent
                                // again on the next cycle.
                                outLog("report fail ，error code=" + cldErrCode
                                        + ";msg=" + cldErrCode.errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Runs the database work on a new thread, so the upload callback returns without waiting for
     * it.
     */
    private void udpateFromDb(final List<String> mUpingList) {
        if (mUpingList != null && mUpingList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateToDone(mUpingList);
                }
            }).start();
        }
    }

    /**
     * Clears the queue and every stored row, reported or not. The scheduled job keeps running and
     * finds an empty list.
     */
    public void clearData() {
        outLog("clearData");
        if (mUpList != null) {
            mUpList.clear();
        }
        CldDbUtils.deleteAll(KReportTaskDB.class);
    }

    /**
     * For each uploaded code, scans the whole table from its end, deletes the first matching row,
     * then saves a fresh row for that code with isReport 1 and a new timestamp. Rows in either
     * state can match. For example, uploading ["2008","2008"] with one stored row deletes it once
     * and saves one reported row, and the second "2008" finds nothing.
     */
    private void updateToDone(List<String> mUlist) {
        if (mUlist != null && mUlist.size() > 0) {
            List<KReportTaskDB> mDbList = getReportDbList(true);
            if (mDbList != null && mDbList.size() > 0) {

                for (int j = 0; j < mUlist.size(); j++) {
                    String kTaskCode = mUlist.get(j);
                    for (int i = mDbList.size() - 1; i >= 0; i--) {
                        KReportTaskDB task = mDbList.get(i);
                        if (task != null && kTaskCode.equals(task.getkTaskCode())) {
                            CldDbUtils.delete(mDbList.get(i));
                            // Removing the row from the local list keeps a later duplicate code
                            // from matching it again. The newly saved row is not in this list.
                            mDbList.remove(i);
                            outLog("delete from db:" + kTaskCode);
                            saveToDb(kTaskCode, true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 任务上报
     */
    public void reportTask(int type) {
        // When logged out the code is dropped and not stored anywhere.
        if (!CldKAccountAPI.getInstance().isLogined()) {
            outLog("you are not login");
            return;
        }
        synchronized (object) {
            mUpList.add("" + type);
        }
        outLog("add report type:" + type);
        // Stored as unreported, so a restart reloads it through readFormDb even if the upload
        // never ran.
        saveToDb("" + type, false);
        // Starts the job on the first call; its first run comes after 500 ms.
        initTask();
    }

    private void outLog(String mLog) {
    }

    /**
     * Synchronized on the instance rather than on object. A null result becomes an empty list, and
     * with isAll false the reported rows are removed going from the end, so the remaining indices
     * stay valid.
     */
    public synchronized List<KReportTaskDB> getReportDbList(boolean isAll) {
        List mAllList = CldDbUtils.getAll(KReportTaskDB.class);
        if (mAllList == null) {
            mAllList = new ArrayList<>();
        } else if (!isAll) {
            for (int i = mAllList.size() - 1; i >= 0; i--) {
                KReportTaskDB mKReportTaskDB = (KReportTaskDB) mAllList.get(i);
                if (mKReportTaskDB.isReport == 1) {
                    mAllList.remove(i);
                }
            }
        }
        return mAllList;
    }


    /**
     * 更新城市信息
     */
    public void updateCityInfo() {
        HPRoutePlanAPI.HPRPPosition mHPRPPosition = CldModeUtils.getCarPosition();
        // Nothing is reported while the car position or its point is missing.
        if (mHPRPPosition == null || mHPRPPosition.getPoint() == null) {
            return;
        }

        int cityId = CldLocator.getLocationDistrictID();
        // The locator's district id is turned into a reporting city id, while the name below is
        // looked up from the unconverted district id.
        final String upCityId = getCityId(CldNvBaseEnv.getHpSysEnv(), cityId)
                + "";
        final String cityName = getCityNameById(cityId);
        outLog("ready updateCityInfo;upCityId :" + upCityId);
        // The point's x and y are cast to int before sending.
        CldKFriendAPI.getInstance().updateKGoCity(
                (int) mHPRPPosition.getPoint().x, // 经度
                (int) mHPRPPosition.getPoint().y, // 纬度
                upCityId, // 城市ID
                cityName, // 城市名称
                new CldKFriendAPI.IKFrientListener() {
                    public void onGetResult(CldErrCode cldErrCode,
                                            CldKFrientReportBean.ReportResult reportResult) {
                        if (cldErrCode.errCode == 0 && reportResult != null) {
                            outLog("updateCityInfo sucess;upCityId :"
                                    + upCityId);
                        } else {
                            outLog("updateCityInfo fail;upCityId :" + upCityId
                                    + ";code =" + cldErrCode.errCode);
                        }
                    }
                });
    }

    private void saveToDb(String kCode, boolean isReport) {
        // A null or empty code saves nothing. Otherwise a new row object is stored with the
        // current time in milliseconds.
        if (!TextUtils.isEmpty(kCode)) {
            KReportTaskDB kReportTaskDB = new KReportTaskDB();
            kReportTaskDB.setkTaskCode(kCode);
            kReportTaskDB.setReportTime(System.currentTimeMillis());
            kReportTaskDB.setIsReport(isReport ? 1 : 0);
            outLog("save to db:" + kCode + ";isReport="
                    + kReportTaskDB.isReport);
            CldDbUtils.save(kReportTaskDB);
        }
    }


    private void initTask() {
        // Later calls do nothing because schedule stays set once the first non-empty call has
        // scheduled the job.
        if (schedule == null && mUpList != null && mUpList.size() > 0) {
            schedule = CldTask.schedule(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.i(TAG, "initTask " + System.currentTimeMillis());
                                                checkUpdateTask();
                                            }
                                        }
                    , 500, CYCLE_TIME);
        }
    }

    private boolean isSetUserPhoto() {
        // True only when a file exists at the photo path for index 0.
        String headPath = CldKAccountUtil.getInstance().getUserPhotoPath(0);
        File file = new File(headPath);
        return file.exists();
    }

    /**
     * <PRE>
     * 功能：根据lCity来查询城市ID
     * </PRE>
     */
    private long getCityId(HPSysEnv hpEnv, int lCity) {
        // Climbs the district tree for at most five steps. Above level 2 it moves to the parent.
        // At level 2 or below it stops, and takes the parent only when that parent is one of the
        // ids listed. Example: a level-3 id with parent P, where P is level 2 with an unlisted
        // parent, returns P. A null hpEnv returns the input id unchanged.
        long cityId = lCity;
        if (hpEnv == null)
            return cityId;
        HPPOISearchAPI pPoiSearch = hpEnv.getPOISearchAPI();
        for (int i = 0; i < 5; i++) {
            HPPOISearchAPI.HPPSDistrictInfo districtInfo = new HPPOISearchAPI.HPPSDistrictInfo();
            pPoiSearch.getDistrictInfo((int) cityId, districtInfo,
                    (HPDefine.HPWPoint) null);
            if (districtInfo.LevelFlag <= 2) {
                long parentId = districtInfo.ParentID;
                // 上级为这些特殊行政区时取上级ID，否则取当前ID
                if (parentId == 10000 || parentId == 20000 || parentId == 30000
                        || parentId == 40000 || parentId == 853000
                        || parentId == 852000) {
                    cityId = parentId;
                }
                break;
            } else {
                // The parent id is narrowed to int before the next lookup.
                cityId = (int) districtInfo.ParentID;
            }
        }
        return cityId;
    }

    /**
     * 根据城市ID获取出城市名称
     *
     * @param lDistrictID 城市id
     */
    private String getCityNameById(int lDistrictID) {
        // Returns element 2 of the lookup array, cast to String.
        Object[] strArray = CldSearchUtils.getSingleDistrict(lDistrictID, 2);
        return (String) strArray[2];
    }

    /**
     * 根据地图中心点计算行驶距离，每10次打点保存或上报一次
     */
    public void reportNaviDistance() {
        // 模拟导航不记录
        if (CldNaviEmulator.getInstance().isInEmu()) {
            log("当前为模拟行驶，中断执行");
            return;
        }
        // 解析距离信息
        if (naviDistanceInfo == null) {
            // An empty or unparsable setting gives a record with every field 0.
            naviDistanceInfo = parseNaviDistanceInfo(restoreNaviDistanceInfo());
        }
        // reportTime holds a yyyyMMdd date as a number, so it is compared as text with today's
        // server date, and 0 skips the comparison.
        if (naviDistanceInfo.reportTime != 0) {
            // 本地能获取到数据上报时间，开始比较
            long svrTime = CldKAccountAPI.getInstance().getSvrTime();
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
            // The server time is treated as seconds, which is why it is multiplied by 1000.
            String strTime = sf.format(new Date(svrTime * 1000));
            boolean isSameDay = false;
            if (String.valueOf(naviDistanceInfo.reportTime).equals(strTime)) {
                isSameDay = true;
            }
            if (isSameDay) {
                log("今天有上传，中断执行");
                return;
            } else {
                // The report date belongs to an earlier day, so the record is reset to unreported
                // with distance 0 and today's save date, and collection goes on for today.
                String s = genNaviDistanceInfo(false, 0);
                saveNaviDistanceInfo(s);
                naviDistanceInfo = parseNaviDistanceInfo(s);
                log("有上报距离，但不是今天，重置参数");
            }
        }
        // 只有在没有上报时才执行上报策略
        HPDefine.HPWPoint point = CldMapApi.getNMapCenter();
        if (point == null) { // 有时候返回空
            return;
        }
        // The first point is taken only as the reference, with no distance added.
        if (mPoint != null) {
            int length = (int) HPAppEnv.getSysEnv().getMathAPI()
                    .getLengthByMeter((int) point.x, (int) point.y,
                            (int) mPoint.x, (int) mPoint.y);
            if (length == 0) { // 车子没有动
                log("车没有动");
                return;
            } else if (length <= 0 || length > 55) { // 可能有飘星的存在
                log("两点间距离：" + length + ",识别为飘星");
                mPoint = point;
                return;
            }
            // Example: points 30 m apart raise a total of 4990 to 5020.
            naviDistanceInfo.distance += length;
            log("本次行驶距离：" + length + ",总共行驶距离："
                    + naviDistanceInfo.distance);
        } else {
            log("初始点为mPoint == null");
        }
        mPoint = point;
        // Only calls that get this far are counted, the first point included. Calls with no
        // movement or with a jump are not counted.
        gpsCallCount++;
        log("打点达到：" + gpsCallCount);
        // The total is acted on at every tenth counted call. Between those calls it lives only in
        // memory.
        if (gpsCallCount >= 10) {
            int distance = naviDistanceInfo.distance;
            if (distance > MIN_DISTANCE) {
                log("距离大于5000m,开始上报数据");
                // The private reportNaviTask checks emulation, login and the threshold again
                // before the request.
                reportNaviTask(distance, new Callback() {
                    @Override
                    public void onResult(int errCode, int distance) {
                        if (errCode == 0) {
                            // Saving today as the report date makes later calls on the same day
                            // return at the date check.
                            String s = genNaviDistanceInfo(true, 0);
                            saveNaviDistanceInfo(s);
                            naviDistanceInfo = parseNaviDistanceInfo(s);
                            naviDistanceInfo.distance = 0;
                            log("上报数据成功");
                        } else if (errCode == -2) {
                            // 没有登录
                            String s = genNaviDistanceInfo(false, 0);
                            saveNaviDistanceInfo(s);
                            naviDistanceInfo = parseNaviDistanceInfo(s);
                            naviDistanceInfo.distance = 0;
                            log("上报数据时发现没登录");
                        } else {
                            // Other failures keep the total as unreported, so a later tenth call
                            // retries with whatever has been added since.
                            String s = genNaviDistanceInfo(false, distance);
                            saveNaviDistanceInfo(s);
                            naviDistanceInfo = parseNaviDistanceInfo(s);
                            log("上报数据失败，errCode=" + errCode);
                        }
                    }
                });
            } else {
                // At or below the threshold the total is stored, so it carries over to a later
                // call or a restart.
                String s = genNaviDistanceInfo(false,
                        naviDistanceInfo.distance);
                saveNaviDistanceInfo(s);
                naviDistanceInfo = parseNaviDistanceInfo(s);
                log("距离<=5000m,保存数据，naviDistanceInfo.distance="
                        + naviDistanceInfo.distance);
            }
            gpsCallCount = 0;
        }
    }

    private String genNaviDistanceInfo(boolean isReport, int distance) {
        // Builds "reportTime:saveTime:distance". reportTime is today's server date when isReport
        // is true and "0" otherwise, and saveTime is always today's date. Example: false with 1200
        // gives "0:D:1200", where D is today's yyyyMMdd.
        long svrTime = CldKAccountAPI.getInstance().getSvrTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        String strTime = sf.format(new Date(svrTime * 1000));
        String s = "";
        if (isReport) {
            s = s + strTime;
        } else {
            s = s + "0";
        }
        s = s + ":" + strTime;
        return s + ":" + distance;
    }

    private NaviDistanceInfo parseNaviDistanceInfo(String sNaviDistanceInfo) {
        // If a field is missing or not a number, the fields parsed before it keep their values and
        // the rest stay 0.
        NaviDistanceInfo oNaviDistanceInfo = new NaviDistanceInfo();
        if (!TextUtils.isEmpty(sNaviDistanceInfo)) {
            try {
                String[] split = sNaviDistanceInfo.split(":");
                oNaviDistanceInfo.reportTime = Long.valueOf(split[0]);
                oNaviDistanceInfo.saveTime = Long.valueOf(split[1]);
                oNaviDistanceInfo.distance = Integer.valueOf(split[2]);
            } catch (Exception e) {
                CldLog.d("exception:" + e);
            }
        }
        return oNaviDistanceInfo;
    }

    private void saveNaviDistanceInfo(String sNaviDistanceInfo) {
        // Written under the same key that restoreNaviDistanceInfo reads.
        CldSetting.put("navi_distance_info", sNaviDistanceInfo);
    }

    private String restoreNaviDistanceInfo() {
        return CldSetting.getString("navi_distance_info");
    }

    private void log(String mLog) {
    }

    /**
     * 未登录时重置行驶距离参数
     */
    public void resetParam() {
        // Acts only when logged out. It saves a zeroed record and zeroes the counters, and mPoint
        // keeps its object but is set to 0,0 instead of being cleared.
        if (!CldKAccountUtil.getInstance().isLogined()) {
            String s = genNaviDistanceInfo(false, 0);
            saveNaviDistanceInfo(s);
            if (mPoint != null) {
                mPoint.x = 0L;
                mPoint.y = 0L;
            }
            gpsCallCount = 0;
            if (naviDistanceInfo != null) {
                naviDistanceInfo.distance = 0;
                naviDistanceInfo.saveTime = 0;
                naviDistanceInfo.reportTime = 0;
            }
        }
    }

    /**
     * Row type for queued task codes. isReport is 0 while a code waits and 1 once it is uploaded,
     * and reportTime is the save time in milliseconds.
     */
    public static class KReportTaskDB {
        @Id
        @Column(column = "id")
        private int id;

        @Column(column = "kTaskCode")
        private String kTaskCode;

        @Column(column = "reportTime")
        private long reportTime;


        @Column(column = "isReport")
        private int isReport;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getkTaskCode() {
            return kTaskCode;
        }

        public void setkTaskCode(String kTaskCode) {
            this.kTaskCode = kTaskCode;
        }

        public long getReportTime() {
            return reportTime;
        }

        public void setReportTime(long reportTime) {
            this.reportTime = reportTime;
        }

        public int getIsReport() {
            return isReport;
        }

        public void setIsReport(int isReport) {
            this.isReport = isReport;
        }
    }

}
