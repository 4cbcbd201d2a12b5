/*
 * Process-wide store that records the map center each time an over-speed or a retry is reported.
 * It skips both while the navigation emulator runs, and callers read the lists and reset them with
 * clear.
 */
package com.belbetra.cc.common.driverecord;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.map.CldMapApi;

import java.util.ArrayList;
import java.util.List;

public class ReCalcuCount {

    private static ReCalcuCount instance = new ReCalcuCount();

    private List<HMIWPoint> overSpeedList = new ArrayList<HMIWPoint>();
    private List<HMIWPoint> reTryList = new ArrayList<HMIWPoint>();

    public static ReCalcuCount getInstance() {
        return instance;
    }

    public synchronized void addOverSpeed() {
        if (!CldNaviEmulator.getInstance().isInEmu()) {
            HMIWPoint addPoint = new HMIWPoint(CldMapApi.getNMapCenter());
            overSpeedList.add(addPoint);
        }
    }

    public synchronized void addRetry() {
        if (!CldNaviEmulator.getInstance().isInEmu()) {
            HMIWPoint addPoint = new HMIWPoint(CldMapApi.getNMapCenter());
            reTryList.add(addPoint);
        }
    }

    /**
     * Both getters return the live lists, so later additions or a clear() show up in what a caller
     * holds.
     */
    public List<HMIWPoint> getOverSpeedList() {
        return overSpeedList;
    }

    public List<HMIWPoint> getReTryList() {
        return reTryList;
    }

    public void clear() {
        overSpeedList.clear();
        reTryList.clear();
    }
}
