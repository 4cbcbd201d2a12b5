package com.belbetra.nv.location;

/**
 * Location callbacks of CldLocator and the GPS emulators.
 */
public interface ILocatorListener {

    /**
     * @param accuracy 定位精度，-1 表示无效
     * @param time     定位时间
     * @param speed    速度
     */
    void onLocChange(int accuracy, long time, float speed);

    /**
     * 定位所在的行政区变化
     */
    void onLocDistrictChange(int curLocDistrictID, String curtrictName);
}
