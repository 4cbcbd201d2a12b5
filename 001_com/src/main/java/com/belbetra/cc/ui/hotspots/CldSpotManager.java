/*
 * Keeps one static, process-wide list of CldSpot hotspots that callers fill, replace or clear, and
 * sendUpdateMsg pushes the current list to the active HF mode. getHotSpotsData returns the live
 * list, not a copy, so edits made through it change what the next update sends. HotSpotPriority
 * only groups integer priority values.
 */
package com.belbetra.cc.ui.hotspots;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import java.util.ArrayList;
import java.util.List;

public class CldSpotManager {

    private static List<CldSpot> listHotSpots = new ArrayList<CldSpot>();

    public static void addToHotSpots(CldSpot cldHotSpot) {
        if (listHotSpots != null) {
            listHotSpots.add(cldHotSpot);
        }
    }

    public static void addListToHotSpots(List<CldSpot> list) {
        if (listHotSpots != null) {
            listHotSpots.addAll(list);
        }
    }

    /**
     * Clears before adding, so passing the list returned by getHotSpotsData leaves it empty.
     */
    public static void replaceHotSpots(List<CldSpot> list) {
        if (listHotSpots != null) {
            listHotSpots.clear();
            listHotSpots.addAll(list);
        }
    }

    public static void clear() {
        if (listHotSpots != null) {
            listHotSpots.clear();
        }
    }

    public static int getNumOfHotSpots() {
        return listHotSpots.size();
    }

    public static List<CldSpot> getHotSpotsData() {
        return listHotSpots;
    }

    /**
     * A non-empty list goes to the current mode as message 2036 with the list attached, and an
     * empty list sends 2037 through HFModesManager with no data; nothing is sent when there is no
     * current mode.
     */
    public static void sendUpdateMsg() {
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (listHotSpots.size() > 0) {
            if (mode != null)
                HFModesManager.getCurrentMode().sendMessage(2036, listHotSpots);
        } else {
            if (mode != null)
                HFModesManager.sendMessage(null, 2037, null, null);
        }
    }

    public static class HotSpotPriority {
        public static final int KT_HEAD = 14;

        public static final int FAVOR_ADDR = 12;

        /** 查询结果周边搜 */
        public static final int SEARCH_RESULT = 13;

        /** 厕所热点 */
        public static final int NR_TOILET = 10;

        /** 修车热点 */
        public static final int NR_REPAIR = 10;

        /** 提款机热点 */
        public static final int NR_ATM = 10;

        /** 充电热点 */
        public static final int NR_CHARGE = 10;

        /** 周边停车 */
        public static final int NR_PARK = 11;

        /** 周边加油 */
        public static final int NR_GAS = 11;

        /** 目的地停车 */
        public static final int DN_PARK = 12;

        public static final int KU = 10;
        public static final int NJ_ITS = 10;

        /** 停车场推送 */
        public static final int PARKING_PUSH = 15;
    }

}
