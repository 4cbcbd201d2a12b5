/*
 * Records route destinations and pass points into the native history-position store, and reads
 * them back as PoiSearchHistory entries for the history lists. Writes go through add, which
 * switches the store's auto-adding flag on only around each insert and saves right away. Reads,
 * lookup, delete and clean each walk the store by index from 0 up to its current count. delete and
 * clean remove only items of type 3 (destination) and 2 (pass point). Each stored item is also
 * appended to DestionListBySelf, which is guarded by synchronizing on that list.
 */
package com.belbetra.nv.history;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DestinationHistory {
    private static final String TAG                = "DestinationHistory";
    /**
     * Destinations queued here instead of being stored when there is no network but the user is
     * logged in; this class only appends to it.
     */
    public static List<HMIRPPosition> historyDestionList  = new ArrayList<HMIRPPosition>();
    /**
     * Items added through add, in insertion order; access is synchronized on the list itself.
     */
    public static List<HPHistoryPositionAPI.HPHistoryPositionItem> DestionListBySelf  = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();

    /**
     * Leaves auto-adding off so the store only takes items during add, which switches it on and
     * back off around each insert.
     */
    public static void init() {
        switchAdding(false);
    }

    /**
     * 打开或者关闭列表项自动添加标志 true:自动添加列表项到列表文件尾部 false: 不自动添加列表项到列表文件尾部
     * 
     * @param blAdding
     */
    public static void switchAdding(boolean blAdding) {
        HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
        historyPosApi.switchAdding(blAdding);
    }

    /**
     * 添加历史点
     * @param routePlanParam
     */
    public static void add(CldRoute.RoutePlanParam routePlanParam) {
        if(routePlanParam != null){
            HMIRPPosition hmiRPPosition = routePlanParam.getDestination();
            // When offline and logged in, the destination is only queued and not written to the
            // store; pass points below are stored in either case.
            if (!CldNaviUtil.isNetConnected() && CldFavoritesSync.isLogin()) {
                historyDestionList.add(hmiRPPosition);
            } else {
                add(hmiRPPosition, 3, 0);
            }

            List<HMIRPPosition> passLst = routePlanParam.getPassLst();
            if(passLst != null){
                // validIndex counts only points that pass checkRPPoint, so pass points [valid,
                // invalid, valid] are stored with passed indices 0 and 1.
                int validIndex = 0;
                for(int i = 0;i < passLst.size(); i++){
                    HMIRPPosition tempPassPoint = passLst.get(i);
                    if(CldRoute.checkRPPoint(tempPassPoint)){
                        add(tempPassPoint, 2, validIndex);
                        validIndex++;
                    }
                }
            }
        }
    }

    public static void add(HMIRPPosition hmiRPPosition, int type, int passedIndex) {
        // Nothing is stored unless the position is flagged for destination history and has a
        // non-empty name; a nameless position is only logged.
        if (hmiRPPosition != null && hmiRPPosition.getAddToDestinationHistory()) {
            if (!TextUtils.isEmpty(hmiRPPosition.getName())) {
                switchAdding(true);
                HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
                HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
                item.setName(hmiRPPosition.getName());
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(hmiRPPosition.getPoint().getX());
                point.setY(hmiRPPosition.getPoint().getY());
                item.setPoint(point);
                item.setType(type);
                item.setSourceType(1);
                // The passed index is set only for pass points (type 2); other types keep the
                // item's default.
                if (type == 2) {
                    item.setPassedIndex(passedIndex);
                }
                // 14-digit local time in yyyyMMddHHmmss form; getAll turns it back into saveTime
                // through TimeUtil.convertTime.
                String localTime = TimeUtil.getStringDate(new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.CHINA));
                item.setsLocalModifyDateTime(localTime);
                synchronized (DestionListBySelf) {
                    DestionListBySelf.add(item);
                }
                historyPosApi.addItem(item);// 加入到数据库
                historyPosApi.save();
                // Turning adding off again restores the state that init sets.
                switchAdding(false);
            } else {
                CldLog.e(TAG, "Destination name can not empty,please check x = " + hmiRPPosition.getPoint().getX() + ", y = " + hmiRPPosition.getPoint().getY());
            }
           
        }
    }

    public static List<PoiSearchHistory> getAll() {
        return getAll(1, true);
    }

    /**
     * sortType 1 sorts by save time and 2 by coordinates; any other value keeps store order. Items
     * with empty names are skipped. An empty store yields the immutable Collections.emptyList(),
     * so callers must copy it before adding.
     */
    public static List<PoiSearchHistory> getAll(int sortType, boolean addressDetail) {
        List<PoiSearchHistory> lsHistory;
        HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
        int count = historyPosApi.getCount();
        if (count > 0) {
            lsHistory = new ArrayList<PoiSearchHistory>();
            for (int i = 0; i < count; i++) {
                HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
                historyPosApi.getItem(i, item);
                if (TextUtils.isEmpty(item.getName())) {
                    continue;
                }
                PoiSearchHistory destinationHistory = new PoiSearchHistory();
                destinationHistory.poiName = item.getName();
                // Store coordinates are cast to int, dropping any fraction; delete compares them
                // using the same cast.
                destinationHistory.poiX = (int) item.getPoint().getX();
                destinationHistory.poiY = (int) item.getPoint().getY();
                if (addressDetail) {
                    CldAddrCacheInFile.AddrInfo nAddrDetail = CldAddrCacheInFile.getInstance().get(item.getPoint());
                    if (nAddrDetail != null && !TextUtils.isEmpty(nAddrDetail.getAddress())) {
                        destinationHistory.address = nAddrDetail.getAddress();
                    } else {
                        // With addressDetail, a missing or empty cached address becomes fixed
                        // placeholder text rather than null; without it, address is left unset.
                        destinationHistory.address = "获取地址失败";
                    }
                }
                // Destination entries carry poi id "0" and isSearchHistory false, which sets them
                // apart from search results.
                destinationHistory.poiId = String.valueOf(0);
                destinationHistory.saveTime = TimeUtil.convertTime(item.getsLocalModifyDateTime());
                destinationHistory.isSearchHistory = false;
                lsHistory.add(destinationHistory);
            }
            if (sortType == 1) {
                PoiSearchHistory.sortBySaveTime(lsHistory);
            } else if (sortType == 2) {
                PoiSearchHistory.sortByPoiXY(lsHistory);
            }
        } else {
            lsHistory = Collections.emptyList();
        }
        return lsHistory;
    }

    public static int getCount() {
        HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
        return historyPosApi.getCount();
    }

    /**
     * Any item type matches; only exact equality of both coordinates counts, and the name is
     * ignored.
     */
    public static boolean exist(Spec.PoiSpec poi) {
        HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
        int count = historyPosApi.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
                historyPosApi.getItem(i, item);
                if (item.getPoint().getX() == poi.getXy().getX()
                        && item.getPoint().getY() == poi.getXy().getY()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects arr sorted ascending by X, then by Y for equal X. Returns the index of an element
     * with the same integer coordinates, or -1 once the range from min to max becomes empty.
     */
    public static int binarySearch(PoiSearchHistory[] arr, HPDefine.HPWPoint point) {
        int min = 0;
        int max = arr.length - 1;

        int mid = (min + max) / 2;
        while (arr[mid].getPoiX() != point.getX() || arr[mid].getPoiY() != point.getY()) {
            // 先比较X，X相同再比较Y
            int leftX = arr[mid].getPoiX();
            int leftY = arr[mid].getPoiY();
            int rightX = (int) point.getX();
            int rightY = (int) point.getY();
            long diff = leftX - rightX;
            int ret;
            // Example: searching for (5,2) with mid at (5,7) gives an X diff of 0 and a Y diff of
            // 5, so ret is 1 and the search moves to the left half.
            if (diff > 0L) {
                ret = 1;
            } else if (diff < 0L) {
                ret = -1;
            } else {
                diff = leftY - rightY;
                if (diff > 0L) {
                    ret = 1;
                } else if (diff < 0L) {
                    ret = -1;
                } else {
                    ret = 0;
                }
            }
            if (ret == 1) {
                max = mid - 1;
            } else if (ret == -1) {
                min = mid + 1;
            }

            // mid is recomputed before the emptiness check; when min passes max, -1 is returned
            // instead.
            mid = (min + max) / 2;

            if (min > max) {
                mid = -1;
                break;
            }
        }
        return mid;
    }

    public static boolean delete(PoiSearchHistory destinationHistory) {
        HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
        int count = historyPosApi.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {

                HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
                historyPosApi.getItem(i, item);
                // Requires type 2 or 3, an equal name and both truncated coordinates equal. Only
                // the first match is deleted and saved, and then true is returned.
                if ((item.getType() == 3
                        || item.getType() == 2)
                        && destinationHistory.poiName.equals(item.getName())
                        && destinationHistory.poiX == (int) item.getPoint().getX()
                        && destinationHistory.poiY == (int) item.getPoint().getY()) {

                    historyPosApi.delete(i);
                    synchronized (DestionListBySelf) {
                        DestionListBySelf.remove(item);
                    }
                    historyPosApi.save();
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 清除列表
     */
    public static void clean() {
        HPHistoryPositionAPI historyPosApi = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
        int count = historyPosApi.getCount();
        if (count > 0) {
            synchronized (DestionListBySelf) {
                // Walks from the last index down, so deleting item i does not shift the indices
                // still to be visited; one save follows all deletions.
                for (int i = count - 1; i >= 0; i--) {
                    HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
                    historyPosApi.getItem(i, item);
                    if (item.getType() == 3
                            || item.getType() == 2) {
                        historyPosApi.delete(i);
                        DestionListBySelf.remove(item);
                    }
                }
            }
            historyPosApi.save();
        }
    }

}
