/*
 * Turns GPS triggers into per-interval driving records and pushes them to registered observers.
 * gpsEvent checks isHandle and calls handleData, which compares the current map center and GPS
 * time with the last accepted point and time, then passes any record to notifyObservers. The first
 * usable call only seeds that point and time. Over-speed events gathered by addOverSpeed are
 * counted into the next record and then cleared, and the observer and over-speed lists share this
 * object's monitor.
 */
package com.belbetra.cc.common.driverecord;

import android.support.annotation.NonNull;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 行驶统计被观察者<br/>
 * 向观察者推送行程数据
 *
 */
class DriveObservable implements IDriveObservable {

    private List<IDriveObserver> observers = new ArrayList<IDriveObserver>();
    private boolean isHandle = true;//默认开启的
    private boolean isNotify = true;
    /**
     * mPoint and lastTime are the last accepted point and its GPS time in seconds; a lastTime of
     * zero or below sends handleData down its seeding branch.
     */
    private HPDefine.HPWPoint mPoint;
    private int lastTime = -1;
    private List<HMIWPoint> overSpeedList = new ArrayList<HMIWPoint>();

    @Override
    public boolean addObserver(@NonNull IDriveObserver observer) {
        boolean result = false;
        if (observer == null) {
            DriveUtils.log("add failure,the observer must not be null.");
            return result;
        }
        synchronized (this) {
            // An observer already in the list is not added again, yet still gets added() and a
            // true result; the callback runs while the lock is held.
            if (observers.contains(observer) || observers.add(observer)) {
                observer.added();
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean removeObserver(@NonNull IDriveObserver observer) {
        boolean result = false;
        synchronized (this) {
            if (observer == null) {
                DriveUtils.log("remove failure,the observer must not be null.");
                return result;
            }
            synchronized (this) {
                // The result is true and removed() is called both when the observer was removed
                // and when it was never registered.
                if (!observers.contains(observer)
                        || observers.remove(observer)) {
                    observer.removed();
                    result = true;
                }
            }
        }
        return result;
    }

    public void startUpObserver() {
        this.isHandle = true;
    }

    public void stopObserver() {
        this.isHandle = false;
    }


    /**
     * 是否处理GPS数据，模拟导航中不处理
     */
    public boolean isHandle() {
        // A running navigation emulator overrides the startUpObserver/stopObserver flag, so
        // neither GPS nor over-speed data is gathered then.
        return CldNaviEmulator.getInstance().isInEmu() ? false : isHandle;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    /**
     * 收到GPS信号时调用该方法。<br/>
     * 根据前后两次定位点计算行驶数据，并通知观察者
     */
    public void gpsEvent() {
        if (!isHandle()) {
            DriveUtils.log("[gpsEvent][www] receive gps trigger,not handle");
            return;
        }
        DriveUtils.log("[gpsEvent] receive gps trigger,start to handle");
        //根据时机，得到对应的行驶数据
        DriveDto data = handleData();
        // With notify off, handleData still runs, so point, time and the over-speed list keep
        // advancing while nothing is delivered.
        if (!isNotify || data == null) {
            DriveUtils.log("[gpsEvent][www] no data");
        } else {
            DriveUtils.log("[gpsEvent] has data,then notify observers");
            notifyObservers(data);
        }

    }

    private DriveDto handleData() {
        DriveUtils.log("[handleData] start handle");
        DriveDto driveDto = null;
        //当前位置点
        HPDefine.HPWPoint point = CldMapApi.getNMapCenter();
        if (point == null) {
            DriveUtils.log("[handleData] car point is null,return null");
            return driveDto;
        }
        // The point is always stored here, but lastTime is set only from a fix with three or more
        // satellites; without one, every call stays in this branch and returns null.
        if (mPoint == null || lastTime <= 0) {
            DriveUtils.log("init point is null");
            mPoint = point;
            if (CldLocator.isOnlyGpsValid()) {
                DriveUtils.log("GPS信息有效");
                CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
                if (gpsInfo != null && gpsInfo.iSatNum >= 3) {
                    lastTime = getTime(gpsInfo.time);//记录当前的GPS时间为最近一次
                    DriveUtils.log("更新最后一次时间:" + lastTime);
                } else {
                    DriveUtils.log("[handleData][www] GPS信息无效,这是真的");
                }
            } else {
                DriveUtils.log("[handleData][www] GPS信息无效");
            }
            return driveDto;
        }
        //点到点
        int length = (int) HPAppEnv.getSysEnv().getMathAPI().getLengthByMeter((int) point.x, (int) point.y, (int) mPoint.x, (int) mPoint.y);

        // A jump over 55 meters is dropped: the point moves but lastTime does not, so the next
        // record's start still covers the dropped interval.
        if (length > 55) {
            //疑似飘星，不统计
            DriveUtils.log("[handleData][www] drive distance (" + length + "),识别为飘星,return null");
            mPoint = point;
            return driveDto;
        }
        DriveUtils.log("[handleData] drive distance (" + length + ")");
        
        if (CldLocator.isOnlyGpsValid()) {
            DriveUtils.log("GPS信息有效");
            CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
            if (gpsInfo != null && gpsInfo.iSatNum >= 3) {
                DriveUtils.log("有GPS数据，星数>=3");
                int currentTime = getTime(gpsInfo.time);
                // Fixes under a second apart return null without moving mPoint, so the next length
                // is measured from the older point, e.g. 20 m then 30 m gives 50.
                if (currentTime - lastTime >= 1) {
                    //[start] 构建数据
                    driveDto = new DriveDto();
                    driveDto.setHasRoute(CldRoute.isPlannedRoute());
                    //记录开始时间
                    driveDto.setStartDate(lastTime);
                    //记录结束时间
                    driveDto.setEndDate(currentTime);
                    //里程
                    driveDto.setMileage(length > 0 ? length : 0);
                    //最大车速
                    float maxValue = (float) gpsInfo.dSpeed;
                    // Negative speed is clamped to 0. For example, lastTime 1000, currentTime
                    // 1002, length 40 and dSpeed 36.5 yield start 1000, end 1002, mileage 40, and
                    // max and average 36.5.
                    maxValue = maxValue < 0 ? 0 : maxValue;
                    driveDto.setMaxRate(maxValue);
                    //平均车速
                    driveDto.setAverageRate(maxValue);
                    //超速数量
                    driveDto.setSpeeding(overSpeedList.size());
                    //急加速，目前为0
                    driveDto.setAccelerate(0);
                    //急减速，目前为0
                    driveDto.setDeceleration(0);
                    //[end] 构建数据
                    lastTime = currentTime;//记录当前的GPS时间为最近一次
                    // Moving the point and time and clearing the over-speed list makes the next
                    // record cover only the span after this one.
                    mPoint = point;
                    overSpeedList.clear();//清空统计的超速集合
                    DriveUtils.log("[handleData] has valid data,return " + driveDto.toString());
                    return driveDto;
                } else {
                    DriveUtils.log("[handleData][www] 前后两次GPS之间间隔小于1s:lastTime=" + lastTime+",currentTime="+currentTime);
                }
            } else {
                DriveUtils.log("[handleData][www] GPS信息无效,这是真的");
            }
        } else {
            DriveUtils.log("[handleData][www] GPS信息无效");
        }

        DriveUtils.log("[handleData][www] return null");
        return driveDto;
    }

    private int getTime(HPDefine.HPSysTime time) {
        // Uses the default time zone, a year offset of 1900 and a zero-based month, then drops
        // milliseconds to return epoch seconds.
        Date now = new Date(time.Year - 1900, time.Month - 1, time.Day, time.Hour, time.Minute, time.Second);
        return (int) (now.getTime() / 1000);
    }

    /**
     * 通知观察者
     *
     * @param data 行驶数据
     */
    private void notifyObservers(DriveDto data) {
        List<IDriveObserver> snapshot;
        // Only the copy is made under the lock; callbacks run unlocked, skipping null entries and
        // observers whose isReceiveNotify is false.
        synchronized (this) {
            snapshot = new ArrayList<IDriveObserver>(observers);
        }
        for (Iterator<IDriveObserver> iterator = snapshot.iterator(); iterator
                .hasNext(); ) {
            IDriveObserver observer = iterator.next();
            if (observer == null) {
                DriveUtils.log("[notifyObservers][www] observer is null,then continue");
                continue;
            }
            if (observer.isReceiveNotify()) {
                observer.update(data);
            }
        }
    }

    /**
     * Stores the map center at each over-speed; only the list size reaches the next record.
     */
    public synchronized void addOverSpeed() {
        if (isHandle()) {
            HMIWPoint addPoint = new HMIWPoint(CldMapApi.getNMapCenter());
            overSpeedList.add(addPoint);
        }
    }
}
