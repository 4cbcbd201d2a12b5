/*
 * Merges POI search history, destination history and, optionally, saved favorites into one list of
 * PoiSearchHistory entries. It also counts or clears the two history stores together. getAll
 * builds the list in a fixed order and, unless classified order is asked for, re-sorts it by save
 * time. Favorites are appended only when PoiSearchHistory.contains finds no equal entry already in
 * the list, so they never duplicate a history entry.
 */
package com.belbetra.nv.history;

import com.belbetra.nv.favorites.CldAddrFavorites;

import java.util.ArrayList;
import java.util.List;

/************************************************************************
 ************************************************************************
 *                         历史记录总管
 * 
 ************************************************************************
 ***********************************************************************/
public class CldHistoryRecord {
     
    public enum HistoryType {
        HT_HISTORYRECORD_SEARCH
    }

    // 单次加载最大数量
    public static final int MAX_NUMBER_OF_ONETIME_LOAD = 20;

    public static List<PoiSearchHistory> getAll() {
        return getAll(false, false);
    }

    /**
     * With sortByClassification the groups stay in blocks: search history first, then destinations
     * already sorted by save time (sort type 1), then new favorites. Otherwise destinations come
     * in store order (sort type 0) and the whole merged list is sorted by save time once at the
     * end.
     */
    public static List<PoiSearchHistory> getAll(boolean addMyCollection, boolean sortByClassification) {
        List<PoiSearchHistory> lsHistory = new ArrayList<PoiSearchHistory>();
        if (sortByClassification) {
            lsHistory.addAll(PoiSearchHistory.getAll(true));
            lsHistory.addAll(DestinationHistory.getAll(1, true));
            if (addMyCollection) {
                List<PoiSearchHistory> tempLst = CldAddrFavorites.getAllEx();
                for (PoiSearchHistory destinationHistory : tempLst) {
                    if (!PoiSearchHistory.contains(lsHistory, destinationHistory)) {
                        lsHistory.add(destinationHistory);
                    }
                }
            }
        } else {
            lsHistory.addAll(PoiSearchHistory.getAll(false));
            lsHistory.addAll(DestinationHistory.getAll(0, true));
            if (addMyCollection) {
                List<PoiSearchHistory> tempLst = CldAddrFavorites.getAllEx();
                for (PoiSearchHistory destinationHistory : tempLst) {
                    if (!PoiSearchHistory.contains(lsHistory, destinationHistory)) {
                        lsHistory.add(destinationHistory);
                    }
                }
            }
            PoiSearchHistory.sortBySaveTime(lsHistory);
        }
        return lsHistory;
    }

    /**
     * Favorites are not counted, so this can be smaller than the size of the list getAll(true,
     * ...) returns.
     */
    public static int getCount() {
        return (int) (DestinationHistory.getCount() + PoiSearchHistory.getCount());
    }

    public static void clean() {
        PoiSearchHistory.clean();
        DestinationHistory.clean();
    }

}
