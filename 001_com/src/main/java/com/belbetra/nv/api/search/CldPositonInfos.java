/*
 * Resolves a map point into a nearest POI name, an administrative district name and a nearest road
 * name, either synchronously through getPositionInfos or asynchronously through engine callbacks.
 * An asynchronous request starts a timeout timer, takes a fresh tag, marks the parts it does not
 * need as already done, and fires one engine request per needed part. Each callback stores its
 * name and raises its flag, and whichever one finds all three flags true cancels the timer and
 * reports the shared PositionInfor to the listener. If the timer fires first, it reports what has
 * arrived and fills the rest with POINT_ON_MAP. The flags, names, result object and tag are shared
 * between the calling thread, the engine callbacks and the timer.
 */
package com.belbetra.nv.api.search;

import android.text.TextUtils;

import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldDistrict.CldPcd;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldPositonInfos {

    /**
     * 地图上的点
     */
    public static final String POINT_ON_MAP = "地图上的点";
    /**
     * 正在获取数据
     */
    public static final String GET_LOCATION_MORE_DETAIL = "正在获取数据...";
    /**
     * 获取数据失败
     */
    public static final String GET_LOCATION_DETAIL_FAIL = "获取数据失败";
    
    /**
     * 默认POI搜索范围
     */
    public static final int DEFAULT_RADIUS_OF_NEAREST_NAME = 1311220;

    /**
     * 基础标记
     */
    public static Integer basePoiAsynTag = 0;

    /**
     * A string literal is interned, so any code that synchronizes on this same literal shares one
     * lock with getPositionInfosAsync.
     */
    public static final String STR_CLD_POSITON_INFOS_SYNC_NAME = "CLD_POSITON_INFOS_SYNC_NAME";
    /**
     * 该实例的标记
     */
    public int poiAsynTag = 0;
    /**
     * 异步回掉（等待）超时时间
     */
    private int lTimeOut = 10 * 1000;
    /**
     * POI名
     */
    private String mPoiName = "";
    /**
     * 行政区域名
     */
    private String mDistrictName = "";
    /**
     * 道路名称
     */
    private String mRoadName = "";
    
    /**
     * POI名是否获取完毕
     */
    private boolean poiFlag = false;
    /**
     * 行政区域名是否获取完毕
     */
    private boolean districtFlag = false;
    /**
     * 道路名称是否获取完毕
     */
    private boolean roadFlag = false;

    /**
     * 位置类型
     */
    private PositionType mPositionType = PositionType.POSITION_POI;
    /**
     * 结果集合
     */
    private PositionInfor mPositionInfor = null;
    /**
     * 回调接口
     */
    private PositionListener mPositionListener = null;
    /**
     * 请求点
     */
    private HPWPoint mPoint;
    /**
     * 超时定时器
     */
    private ScheduledFuture<?> mTimerTask = null;

    /**
     * 自定义sId
     */
    private Object mSessionId = null;
    /**
     * 自定义查询半径
     */
    private int mRadius = 0;
    /**
     * 同步锁
     */
    private Object mSyncObj = new Object();
    
    /**
     * 区域显示等级
     */
    private int mDistrictDetailLevel = 6;

    /**
     * 构造函数
     *
     * @param reqType       请求类型
     * @param wPoint        请求点
     * @param positonListen 回调接口
     */
    public CldPositonInfos(PositionType reqType, HPWPoint wPoint, PositionListener positonListen) {
        // The coordinates are copied into the result once here; a null point leaves poiX and poiY
        // at 0.
        this.mPositionType = reqType;
        this.mPoint = wPoint;
        mPositionInfor = new PositionInfor();
        if (null != wPoint) {
            this.mPositionInfor.setPoiX(wPoint.getX());
            this.mPositionInfor.setPoiY(wPoint.getY());
        }
        this.mPositionListener = positonListen;
    }

    /**
     * 构造函数
     *
     * @param reqType       请求类型
     * @param wPoint        请求点
     * @param positonListen 回调接口
     * @param lSessionID    自定义回调ID
     */
    public CldPositonInfos(PositionType reqType, HPWPoint wPoint, PositionListener positonListen, Object lSessionID) {
        this.mPositionType = reqType;
        this.mPoint = wPoint;
        mPositionInfor = new PositionInfor();
        if (null != wPoint) {
            this.mPositionInfor.setPoiX(wPoint.getX());
            this.mPositionInfor.setPoiY(wPoint.getY());
        }
        this.mPositionListener = positonListen;
        this.mSessionId = lSessionID;
    }

    /**
     * 构造函数
     *
     * @param reqType       请求类型
     * @param wPoint        请求点
     * @param positonListen 回调接口
     * @param lSessionID    自定义回调ID
     * @param lRadius 查询半径
     */
    public CldPositonInfos(PositionType reqType, HPWPoint wPoint, PositionListener positonListen, Object lSessionID, int lRadius) {
        this.mPositionType = reqType;
        this.mPoint = wPoint;
        mPositionInfor = new PositionInfor();
        if (null != wPoint) {
            this.mPositionInfor.setPoiX(wPoint.getX());
            this.mPositionInfor.setPoiY(wPoint.getY());
        }
        this.mPositionListener = positonListen;
        this.mSessionId = lSessionID;
        this.mRadius = lRadius;
    }

    /**
     * 根据区域id获取中心点坐标
     *
     * @param districtId 区域id
     * @return 中心点坐标
     */
    public static HPWPoint getCityPoint(int districtId) {
        HPPOISearchAPI poiSearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        HPPSDistrictInfo nvDistrictInfo = new HPPSDistrictInfo();
        HPWPoint point = new HPWPoint();
        // The engine fills point as an out parameter; the district info it also fills is
        // discarded.
        poiSearchApi.getDistrictInfo(districtId, nvDistrictInfo, point);
        return point;
    }

    /**
     * 调用引擎接口根据坐标获取路名
     *
     * @param point       坐标
     * @param radius      搜索范围
     * @param getRoadCall 接口回调
     * @return 引擎返回值，规划或偏航重算时返回0
     */
    public static int getRoadByPoint(HPWPoint point, int radius, HPPOISearchAPI.HPPSGetNearestInfoInterface getRoadCall) {
        HPPOISearchAPI poiSearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        // 规划和偏航重算时不进行请求
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
            return poiSearchApi.asyncGetNearestRoadName(point, radius, getRoadCall,0);
        } else {
            return 0;
        }
    }

    public String getmDistrictName() {
        return mDistrictName;
    }

    public String getmPoiName() {
        return mPoiName;
    }

    public String getmRoadName() {
        return mRoadName;
    }

    public PositionType getReqType() {
        return mPositionType;
    }

    public void setReqType(PositionType reqType) {
        this.mPositionType = reqType;
    }
    
    /**
     * 设置区域的显示等级
     * @param level
     */
    public void setDistrictDetailLevel(int level){
    	this.mDistrictDetailLevel = level;
    }

    public HPWPoint getReqPoint() {
        return mPoint;
    }

    /**
     * Changes only the point used for later lookups; the poiX and poiY already stored in the
     * result stay as they were.
     */
    public void setReqPoint(HPWPoint wPoint) {
        this.mPoint = wPoint;
    }

    public void setTimeOut(int lTimeOut) {
        this.lTimeOut = lTimeOut;
    }

    public void cancle() {
        // Tags from getPositionInfosAsync are always 1 to 1000, so -1 makes the POI, district and
        // road callbacks discard any later answer.
        poiAsynTag = -1;
    }

    /**
     * 异步获取位置信息，结果通过回调接口返回
     *
     * @param filter 是否过滤
     */
    public synchronized void getPositionInfosAsync(boolean filter) {
        // Starting the timer first (it cancels any earlier timer) means every request, even one
        // that fails at once, is covered by the timeout.
        startTask();
        synchronized (STR_CLD_POSITON_INFOS_SYNC_NAME) {
            // 防止标记溢出
            if (basePoiAsynTag == 1000) {
                basePoiAsynTag = 0;
            }
            // With basePoiAsynTag at 1000 the counter is reset to 0 and this request gets tag 1.
            // With it at 7, the request gets tag 8.
            poiAsynTag = ++basePoiAsynTag;
        }
        // Parts that are not requested get their flag set to true here, so the all-done check in
        // the callbacks can pass once only the requested parts have answered.
        switch (mPositionType) {
            case POSITION_POI:
                districtFlag = true;
                roadFlag = true;
                // 不进行行政区域的请求
                getPoiName();
                break;
            case POSITION_DISTRICT:
                poiFlag = true;
                roadFlag = true;
                //不进行poi请求
                getDistrictNameAsync(filter);
                break;
            case POSITION_POI_DISTRICT:
                roadFlag = true;
                // 进行POI和行政区域的请求
                getPoiName();
                getDistrictNameAsync(filter);
                break;
            case POSITION_ROAD:
                districtFlag = true;
                poiFlag = true;
                // 进行行政道路的请求
                getRoadName();
                break;
            case POSITION_ROAD_DISTRICT:
                poiFlag = true;
                // 进行行政道路和行政区域的请求
                getRoadName();
                getDistrictNameAsync(filter);
                break;
            case POSITION_ALL:
            case POSITION_POI_ROAD_DISTRICT:
                // 进行POI，行政区域，以及道路的请求。
                getPoiName();
                getRoadName();
                getDistrictNameAsync(filter);
                break;
            default:
                break;
        }
    }

    /**
     * 获得结果集合
     *
     * @return
     */
    public PositionInfor getPositionInfos() {
        // Blocks on synchronous engine lookups, starts no timer and invokes no listener. It fills
        // and returns the same PositionInfor object that asynchronous requests write to.
        switch (mPositionType) {
            case POSITION_POI:
                // 返回POI
                mPoiName = CldSearchUtils.getNearestName(mPoint);
                break;
            case POSITION_DISTRICT:
                // 返回行政区域仅
                getDistrictName();
                break;
            case POSITION_POI_DISTRICT:
                // 返回POI以及行政区域
                mPoiName = CldSearchUtils.getNearestName(mPoint);
                getDistrictName();
                break;
            case POSITION_ROAD:
                // 获得道路名称
                mRoadName = CldSearchUtils.getRoadName(mPoint);
                break;
            case POSITION_ROAD_DISTRICT:
                //返回区域和道路
                mRoadName = CldSearchUtils.getRoadName(mPoint);
                getDistrictName();

                break;
            case POSITION_ALL:
            case POSITION_POI_ROAD_DISTRICT:
                mPoiName = CldSearchUtils.getNearestName(mPoint);
                getDistrictName();
                // 获得道路名称
                mRoadName = CldSearchUtils.getRoadName(mPoint);
                break;
            default:
                break;
        }
        mPositionInfor.setDistrictName(mDistrictName);
        mPositionInfor.setPoiName(mPoiName);
        mPositionInfor.setRoadName(mRoadName);
        return mPositionInfor;
    }

    /**
     * 从JNI获得行政区域名
     */
    private void getDistrictName() {
        // Uses a fixed radius of 20 and ignores mRadius.
        int districtId = CldDistrict.getDistrictIDByCoord(mPoint, 20);

        mPositionInfor.setDistrictId(districtId);
        // The id is stored even when it is 0 or negative; only a positive id is turned into an
        // address.
        if (districtId > 0) {
            CldPcd info = CldDistrict.getPcd(districtId);
            mDistrictName = info.getAddress(mDistrictDetailLevel);
        } else {
            mDistrictName = POINT_ON_MAP;
        }
    }

    /**
     * 从JNI异步获得行政区域名
     *
     * @param filter 是否过滤
     */
    private void getDistrictNameAsync(boolean filter) {
        // Cleared before the request so the other callbacks cannot report until this part answers.
        districtFlag = false;
        HPPOISearchAPI poiSearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();

        // For example, a radius of 500 given to the five-argument constructor is used as is, while
        // 0 from the shorter constructors gives 20.
        int radius = mRadius > 0 ? mRadius : 20;

        int ret = poiSearchApi.asyncGetDistrictIDByCoord(mPoint, radius,
                new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                    @Override
                    public void OnGetNearestInfo(int ret, int ulParam, String puiName, int iData) {
                        CldLog.d("CB getDistrictName ret: " + ret + ", ulParam: " + ulParam);
                        // -100 is the fixed parameter sent with this request. Answers arriving
                        // after cancle or a timeout are dropped because the tag is then -1.
                        if (ulParam == -100 && poiAsynTag != -1) {
                            districtFlag = true;
                            CldPositonInfos.this.mPositionInfor.setDistrictId(iData);
                            boolean status = false;
                            // status ends up true only for a positive id whose address is
                            // non-empty; an id of 0 or less gives POINT_ON_MAP and status false.
                            if (iData > 0) {
                                districtFlag = true;
                                CldPcd info = CldDistrict.getPcd(iData);
                                mDistrictName = info.getAddress(mDistrictDetailLevel);
                                if (!TextUtils.isEmpty(mDistrictName)) {
                                    status = true;
                                }
                            } else {
                                CldPositonInfos.this.mDistrictName = POINT_ON_MAP;
                            }

                            // All three results are copied into mPositionInfor before the listener
                            // runs, because the callbacks only update the name fields.
                            if (districtFlag && poiFlag && roadFlag) {
                                cancelTask();
                                CldPositonInfos.this.mPositionInfor.setPoiName(mPoiName);
                                CldPositonInfos.this.mPositionInfor.setDistrictName(mDistrictName);
                                CldPositonInfos.this.mPositionInfor.setRoadName(mRoadName);
                                callBack(status);
                            }

                        }
                    }
                }, -100);
        CldLog.d("getDistrictName ret: " + ret + ", ulParam: -100");
        // A negative return means no callback is expected, so this part is closed here with
        // POINT_ON_MAP. If the other parts are done, it reports failure at once.
        if (ret < 0) {
            districtFlag = true;
            mDistrictName = POINT_ON_MAP;
            if (districtFlag && poiFlag && roadFlag) {
                cancelTask();
                mPositionInfor.setDistrictName(mDistrictName);
                mPositionInfor.setPoiName(mPoiName);
                mPositionInfor.setRoadName(mRoadName);
                callBack(false);
            }
        }
    }

    /**
     * 从JNI获得POI名
     */
    private void getPoiName() {
        // Cleared before the request so the other callbacks cannot report until this part answers.
        poiFlag = false;
        HPPOISearchAPI poiSearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();

        int ret = poiSearchApi.asyncGetNearestName(mPoint, DEFAULT_RADIUS_OF_NEAREST_NAME,
                new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                    @Override
                    public void OnGetNearestInfo(int ret, int ulParam, String puiName, int iData) {
                        CldLog.d("CB getPoiName ret: " + ret + ", ulParam: " + ulParam);
                        // Only an answer carrying the current tag is accepted. Answers to earlier
                        // requests on this instance, and all answers after the tag becomes -1, are
                        // ignored.
                        if (poiAsynTag == ulParam) {
                            poiFlag = true;
                            mPoiName = TextUtils.isEmpty(puiName) ? POINT_ON_MAP : puiName;
                            if (districtFlag && poiFlag && roadFlag) {
                                cancelTask();
                                CldPositonInfos.this.mPositionInfor.setPoiName(mPoiName);
                                CldPositonInfos.this.mPositionInfor.setDistrictName(mDistrictName);
                                CldPositonInfos.this.mPositionInfor.setRoadName(mRoadName);
                                callBack(true);
                            }
                        }
                    }
                }, poiAsynTag);
        CldLog.d("getPoiName ret: " + ret + ", ulParam: " + poiAsynTag);
        // The request was not accepted, so the POI part is closed with POINT_ON_MAP, and failure
        // is reported if it was the last open part.
        if (ret < 0) {
            poiFlag = true;
            mPoiName = POINT_ON_MAP;
            if (districtFlag && poiFlag && roadFlag) {
                cancelTask();
                mPositionInfor.setPoiName(mPoiName);
                mPositionInfor.setDistrictName(mDistrictName);
                mPositionInfor.setRoadName(mRoadName);
                callBack(false);
            }
        }
    }

    /**
     * 从JNI获取道路名称
     */
    private void getRoadName() {
        roadFlag = false;
        HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        // 规划和偏航重算时不进行请求
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
            int ret = pPOISearchApi.asyncGetNearestRoadName(mPoint, 200,
                    new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                        @Override
                        public void OnGetNearestInfo(int ret, int ulParam, String puiName, int iData) {
                            CldLog.d("CB getRoadName ret: " + ret + ", ulParam: " + ulParam);
                            // Checked before roadFlag is set, so a late answer after cancle or a
                            // timeout changes nothing.
                            if (poiAsynTag == -1) {
                                return;
                            }
                            roadFlag = true;
                            // Any answer other than a non-negative one for -200 still closes the
                            // road part, using POINT_ON_MAP as the name.
                            if (ulParam == -200 && ret >= 0) {
                                mRoadName = TextUtils.isEmpty(puiName) ? POINT_ON_MAP : puiName;
                            } else {
                                mRoadName = POINT_ON_MAP;
                            }
                            if (districtFlag && poiFlag && roadFlag) {
                                cancelTask();
                                CldPositonInfos.this.mPositionInfor.setPoiName(mPoiName);
                                CldPositonInfos.this.mPositionInfor.setDistrictName(mDistrictName);
                                CldPositonInfos.this.mPositionInfor.setRoadName(mRoadName);
                                callBack(true);
                            }
                        }
                    }, -200);
            CldLog.d("getRoadName ret: " + ret + ", ulParam: -200");
            if (ret < 0) {
                roadFlag = true;
                mRoadName = POINT_ON_MAP;
                if (districtFlag && poiFlag && roadFlag) {
                    this.cancelTask();
                    mPositionInfor.setDistrictName(mDistrictName);
                    mPositionInfor.setPoiName(mPoiName);
                    mPositionInfor.setRoadName(mRoadName);
                    callBack(false);
                }
            }
        }
    }


    /**
     * Reports the result: with a session (a nonzero id or a SomeArgs) through the three-argument
     * callback, otherwise through the two-argument one.
     */
    private void callBack(boolean status) {
        // An Integer 0 does not equal Long 0, so it counts as a session and takes the
        // three-argument path.
        if (null != mSessionId && !Long.valueOf(0).equals(mSessionId)) {
            mPositionListener.onPositionCallBack(mPositionInfor, status, mSessionId);
        } else {
            mPositionListener.onPositionCallBack(mPositionInfor, status);
        }
    }

    /**
     * 开启定时器
     */
    public void startTask() {
        // 定时前先取消定时
        cancelTask();
        // Any earlier timer has just been cancelled above, so only the newest timer can report a
        // timeout.
        synchronized (mSyncObj) {
            mTimerTask = CldTask.schedule(new PositionTimerTask(), lTimeOut);
        }
    }

    /**
     * 取消定时
     */
    public void cancelTask() {
        synchronized (mSyncObj) {
            if (null != mTimerTask) {
                // Passing false lets a timer task that is already running finish.
                mTimerTask.cancel(false);
            }
        }
    }

    /**
     * 超时定时任务
     */
    class PositionTimerTask extends TimerTask {
        @Override
        public void run() {
            // Sets the tag to -1 first, so answers that arrive while or after the timeout is
            // reported are ignored.
            cancle();

            // If every part has finished, the result was already reported by a callback, so
            // nothing is sent again.
            if (poiFlag && districtFlag && roadFlag) {
                cancelTask();
            } else {
                if (poiFlag) {
                    mPositionInfor.setPoiName(mPoiName);
                } else {
                    CldPositonInfos.this.mPositionInfor.setPoiName(POINT_ON_MAP);
                }
                if (districtFlag) {
                    CldPositonInfos.this.mPositionInfor.setDistrictName(mDistrictName);
                } else {
                    CldPositonInfos.this.mPositionInfor.setDistrictName(POINT_ON_MAP);
                }
                if (roadFlag) {
                    CldPositonInfos.this.mPositionInfor.setRoadName(mRoadName);
                } else {
                    CldPositonInfos.this.mPositionInfor.setRoadName(POINT_ON_MAP);
                }

                // Parts that finished keep their names, and unfinished parts show POINT_ON_MAP.
                // For example, with only the POI done, the district and road show POINT_ON_MAP and
                // status is false.
                callBack(false);
            }

        }
    }

    @Override
    public String toString() {
        return "CldPositonInfos [mDistrictName=" + mDistrictName + ", mPoiName=" + mPoiName + ", isGetPoi=" + poiFlag + ", isGetDistrict=" + districtFlag + ", mPositionType=" + mPositionType + ", mPoint=" + mPoint + ", mPositionInfor=" + mPositionInfor + ", mPisitionListener=" + mPositionListener + ", mTimerTask=" + mTimerTask + ", search_no_result=" + POINT_ON_MAP + ", mReqDistrictLevel=" + mDistrictDetailLevel + "]";
    }

    public static enum PositionType {
        POSITION_POI,
        POSITION_DISTRICT,
        POSITION_POI_DISTRICT,
        POSITION_ROAD,
        POSITION_ROAD_DISTRICT,
        POSITION_ALL,
        POSITION_POI_ROAD_DISTRICT;

        /**
         * The int is taken as the position in declaration order, so reordering the constants
         * changes the mapping. An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
         */
        public static PositionType toEnum(int index) {
            return PositionType.values()[index];
        }
    }

    /**
     * 定位信息结果类
     */
    public static class PositionInfor {

        /**
         * Set from the request point by the constructors; they stay 0 when the point is null.
         */
        long poiX = 0;
        long poiY = 0;
        /**
         * 行政区域id
         */
        private int districtId = 0;
        /**
         * 行政区域名
         */
        private String districtName = POINT_ON_MAP;
        /**
         * POI名
         */
        private String poiName = POINT_ON_MAP;
        /**
         * 道路名
         */
        private String roadName = POINT_ON_MAP;

        public long getPoiX() {
			return poiX;
		}

		public void setPoiX(long poiX) {
			this.poiX = poiX;
		}

		public long getPoiY() {
			return poiY;
		}

		public void setPoiY(long poiY) {
			this.poiY = poiY;
		}

		public int getDistrictId() {
            return districtId;
        }

        public void setDistrictId(int districtId) {
            this.districtId = districtId;
        }

        public String getDistrictName() {
            // A null stored by a setter is replaced on read, so callers never get null for the
            // district or POI name.
            if (districtName == null) {
                districtName = POINT_ON_MAP;
            }
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getPoiName() {
            if (poiName == null) {
                poiName = POINT_ON_MAP;
            }
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        /**
         * Unlike the district and POI getters, this returns null if null was set.
         */
        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

    }

    /**
     * 定位回调接口
     */
    public interface PositionListener {
        /**
         * The cast to SomeArgs sends this call to the three-argument SomeArgs overload.
         */
        default void onPositionCallBack(PositionInfor positionInfor, boolean status) {
            onPositionCallBack(positionInfor, status, (SomeArgs) null);
        }

        /**
         * A session id that is not a SomeArgs reaches the SomeArgs overload as null.
         */
        default void onPositionCallBack(PositionInfor positionInfor, boolean status, Object sessionID) {
            onPositionCallBack(positionInfor, status, sessionID instanceof SomeArgs ? (SomeArgs) sessionID : null);
        }

        /**
         * All the default methods end here and do nothing, so a listener must override at least
         * one overload to receive results.
         */
        default void onPositionCallBack(PositionInfor positionInfor, boolean status, SomeArgs args) {
        }
    }

}
