package com.belbetra.cc.common.driverecord;

import android.support.annotation.NonNull;

/**
 * 行驶期间的数据计算辅助类，里面有关于行驶情况的数据计算 <br/>
 * 调用流程: <br/>
 *       开启观察者 --startUpObserver() <br/>
 *       接收到gps定位数据 --gpsEvent() <br/>
 *       增加超速数据 --addOverSpeed() <br/>
 *       加引用，即增加外界交互的观察者 --addObserver() <br/>
 *
 */
public class CldDriveHelper {
    /**
     * Created eagerly, so every caller shares one DriveObservable and one set of observers.
     */
    private static CldDriveHelper instance = new CldDriveHelper();
    private DriveObservable driveObservableInstance;

    private CldDriveHelper() {
        driveObservableInstance = new DriveObservable();
    }

    public static CldDriveHelper getInstance() {
        return instance;
    }

    /**
     * 添加观察者
     * <ul>
     * <li>isReceiveNotify == false（默认是true）：该观察者不接收行驶数据推送 </li>
     * <li>由于观察者对象是强引用的，所以在Activity推出时，要移除该观察者</li>
     * </ul>
     *
     * @param observer 观察者
     * @return 加入观察者类是否成功
     */
    public boolean addObserver(@NonNull IDriveObserver observer) {
        // Returns true even when the observer was already registered, and its added() is called
        // again.
        return driveObservableInstance.addObserver(observer);
    }

    /**
     * 移除观察者
     *
     * @param observer 观察者
     * @return 移除类是否成功
     */
    public boolean removeObserver(@NonNull IDriveObserver observer) {
        return driveObservableInstance.removeObserver(observer);
    }

    /**
     * 启动观察者
     */
    public void startUpObserver() {
        driveObservableInstance.startUpObserver();
    }

    /**
     * 关闭观察者
     */
    public void stopObserver() {
        driveObservableInstance.stopObserver();
    }

    /**
     * 外部已知GPS信号过来必触发该方法
     */
    public void gpsEvent() {
        // Call once for each position fix; records come only from consecutive fixes at least one
        // second apart.
        driveObservableInstance.gpsEvent();
    }

    /**
     * 外部已知超速发生必触发该方法
     */
    public void addOverSpeed() {
        driveObservableInstance.addOverSpeed();
    }
}
