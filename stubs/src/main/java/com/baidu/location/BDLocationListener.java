/*
 * Stand-in for Baidu Location SDK com.baidu.location.BDLocationListener: receives each location
 * that LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
