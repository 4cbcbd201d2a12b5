/*
 * Records the start, destination and pass-through points of planned routes in a local table,
 * capped at 200 rows with no repeated coordinates. Every add path leads into add(name, address,
 * point). That method rejects points with a non-positive coordinate, deletes any row at the same
 * X/Y, trims the table, then saves a new timestamped row. Lookups by coordinate (get, exist) and
 * the read, count and clear helpers all use the same table.
 */
package com.belbetra.nv.history;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.Collections;
import java.util.List;

public class RoutePointHistory {

    /**
     * Row cap: add trims to one below this before saving, so a successful add leaves at most this
     * many rows.
     */
    public static final int MAX_ROUTEPOINTHISTORY_NUM = 200;

    @Column(column = "id")
    @Id
    private int id;
    
    /**
     * 经度X
     */
    @Column(column = "poiX")
    int poiX = 0;
    /**
     * 纬度Y
     */
    @Column(column = "poiY")
    int poiY = 0;
    /**
     * 地址字段
     */
    @Column(column = "address")
    String address = "";
    /**
     * 名称
     */
    @Column(column = "poiName")
    String poiName = "";
    /**
     * 保存时间
     */
    @Column(column = "saveTime")
    long saveTime = 0;
    
    /**
     * Stores the start, then the destination, then each pass point in list order. A null pass list
     * stops after the first two, and each add call judges its own point.
     */
    public static void add(CldRoute.RoutePlanParam routema) {
        
        if (null == routema) {
            return;
        }
        
        RoutePointHistory.add(routema.getStart());
        RoutePointHistory.add(routema.getDestination());
        List<HMIRPPosition> passLst = routema.getPassLst();
        if (null == passLst) {
            return;
        }
        for (HMIRPPosition pp : passLst) {
            RoutePointHistory.add(pp);
        }
    }
    
    public static void add(HMIRPPosition pp) {
        if (null == pp) {
            return;
        }
        RoutePointHistory.add(pp.getName(), pp.getAddress(), pp.getPoint());
    }
    
    /**
     * Copies the GeoPoint's X and Y into a new HPWPoint so the spec goes through the same checks
     * as other points.
     */
    public static void add(Spec.PoiSpec poiSpec) {
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        Common.GeoPoint xy = poiSpec.getXy();
        point.setX(xy.getX());
        point.setY(xy.getY());
        RoutePointHistory.add(poiSpec.getName(), poiSpec.getAddress(), point);
    }
    
    public static void add(String name, String address, HPDefine.HPWPoint point) {
        // Rejects a missing point or any X or Y at or below 0; for example, (0, 120) is dropped
        // before any table change.
        if (null == point || point.getX() <= 0
                || point.getY() <= 0) {
            return;
        }
        // 1、去重
        RoutePointHistory.delete((int) point.getX(), (int) point.getY());
        // 2、达到N条，删除多余的
        if (RoutePointHistory.getCount() >= MAX_ROUTEPOINTHISTORY_NUM) {
            // Any row at these coordinates was already deleted, whatever its name. From 200 rows,
            // this reloads them via getAll(true) and deletes indices 199 onward. For example, 201
            // rows lose indices 199 and 200, leaving 199 before the save.
            List<RoutePointHistory> list = RoutePointHistory.getAll(true);
            if (null != list
                    && list.size() >= MAX_ROUTEPOINTHISTORY_NUM) {
                for (int i = MAX_ROUTEPOINTHISTORY_NUM - 1; i < list.size(); i++) {
                    RoutePointHistory mRoutePoint = list.get(i);
                    CldDbUtils.delete(mRoutePoint);
                }
            }
        }
        // 3、保存到数据库
        RoutePointHistory mRoutePointHistory = new RoutePointHistory();
        mRoutePointHistory.poiName = name;
        mRoutePointHistory.address = address;
        // Coordinates are narrowed to int, the same values delete and get later match on.
        mRoutePointHistory.poiX = (int) point.getX();
        mRoutePointHistory.poiY = (int) point.getY();
        mRoutePointHistory.saveTime = TimeUtil.getCurrentTime();
        CldDbUtils.save(mRoutePointHistory);
    }
    
    /**
     * 获取起点/终点/途经点历史列表
     */
    public static List<RoutePointHistory> getAll(boolean ascend) {
        List<RoutePointHistory> list = null;
        if (ascend) {
            list = CldDbUtils.getAll(RoutePointHistory.class, "saveTime", true);
        } else {
            list = CldDbUtils.getAll(RoutePointHistory.class);
        }
        if (null == list) {
            list = Collections.emptyList();
        }
    
        return list;
    }
    
    public static void delete(int x, int y) {
        // A zero X or Y skips the delete; add never passes such values, since it already rejected
        // non-positive ones.
        if (x == 0 || y == 0) {
            return;
        }
        try {
            CldDbUtils.getDbInstance().delete(RoutePointHistory.class,
                    WhereBuilder.b("poiX", "=", x).and("poiY", "=", y));
        } catch (DbException e) {
            CldLog.d(e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the first row at exactly these coordinates, or null when none matches or the query
     * throws.
     */
    public static RoutePointHistory get(int x, int y) {
        RoutePointHistory mRoutePoint = null;
        try {
            Selector selector = Selector.from(RoutePointHistory.class).where("poiX", "=", x).and(
                    "poiY", "=", y);
            mRoutePoint = (RoutePointHistory) CldDbUtils.getDbInstance().findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mRoutePoint;
    }
    
    public static boolean exist(Spec.PoiSpec poiSpec) {
        return exist(poiSpec.getXy().getX(), poiSpec.getXy().getY());
    }

    /**
     * Built on get, so a query error reads as not existing.
     */
    public static boolean exist(int x, int y) {
        return null != get(x, y);
    }

    /**
     * Returns 0 if counting fails, which makes add skip trimming.
     */
    public static long getCount() {
        long count = 0;
        try {
            count = CldDbUtils.getDbInstance().count(RoutePointHistory.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
    
    /** 清空历史 */
    public static void clean() {
        CldDbUtils.deleteAll(RoutePointHistory.class);
    }
    
    public int getId() {
        return id;
    }

    public int getPoiX() {
        return poiX;
    }
    
    public int getPoiY() {
        return poiY;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
    
    public long getSaveTime() {
        return saveTime;
    }

    /**
     * Builds a new point on each call, so edits to it do not reach this entry.
     */
    public HPDefine.HPWPoint getPoint() {
        HPDefine.HPWPoint temp = new HPDefine.HPWPoint();
        temp.setX(poiX);
        temp.setY(poiY);
        return temp;
    }
    
}
