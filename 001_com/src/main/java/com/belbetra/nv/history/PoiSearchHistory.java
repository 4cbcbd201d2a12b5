/*
 * Keeps a capped list of POI search keywords in a local database table, with no repeated names. It
 * also keeps a staging table whose rows can later be folded into the main one. Static helpers do
 * all the table work. add removes any row with the same name, trims the table once it holds 100 or
 * more rows, then saves a new row. getAll, getCount, delete and clean read or change the table,
 * and the sort helpers reorder lists in memory. merge drains the staging table through add, so
 * each staged name ends up once in the main table with its staged save time.
 */
package com.belbetra.nv.history;

import android.text.TextUtils;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.nv.util.TimeUtil;

import hmi.packages.HPDefine;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearchHistory {
    public static final int SORTTYPE_NONE = 0;
    public static final int SORTTYPE_SAVETIME = 1;
    public static final int SORTTYPE_POIXY = 2;
    /**
     * Row cap for the main table: add trims to one below this before saving, so a successful add
     * leaves at most this many rows.
     */
    public static final int MAX_HISTORY_NUM_POISEARCH = 100;
    @Column(column = "id")
    @Id
    private int id;    
    /**
     * 经度X,代表详细地址位置
     */
    @Column(column = "poiX")
    int poiX = 0;
    /**
     * 纬度Y,代表详细地址位置
     */
    @Column(column = "poiY")
    int poiY = 0;
    /**
     * POIID
     */
    @Column(column = "poiId")
    String poiId = "";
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
     * 是否搜索历史（true）
     */
    @Column(column = "isSearchHistory")
    boolean isSearchHistory = true;
    
    /** 添加搜索历史 */
    public static void add(String name) {
        add(name, TimeUtil.getCurrentTime());
    }
    
    /** 添加搜索历史 */
    public static void add(String name, long saveTime) {
        // Null or empty names are ignored, so nothing is deleted or saved.
        if (TextUtils.isEmpty(name)) { return; }
        // 1、去重
        PoiSearchHistory.delete(name);
        // 2、达到100条，删除多余的
        if (PoiSearchHistory.getCount() >= MAX_HISTORY_NUM_POISEARCH) {
            // The same-name row was deleted first, so it is not counted here. At 100 or more rows,
            // this reloads them in the order getAll(true) gives and deletes every row from index
            // 99 to the end. For example, 100 rows lose only index 99, and 103 rows lose indices
            // 99 to 102. Either way 99 remain, and the save below brings the total back to 100.
            List<PoiSearchHistory> list = PoiSearchHistory.getAll();
            if (null != list && list.size() >= MAX_HISTORY_NUM_POISEARCH) {
                for (int i = MAX_HISTORY_NUM_POISEARCH - 1; i < list.size(); i++) {
                    PoiSearchHistory mSearchHistoryBean = list.get(i);
                    CldDbUtils.delete(mSearchHistoryBean);
                }
            }
        }
        // 3、保存到数据库
        PoiSearchHistory mPoiSearchHistory = new PoiSearchHistory();
        mPoiSearchHistory.setPoiName(name);
        // Keyword entries carry no real POI, so the id is the string "0" and the coordinates stay
        // at their 0 defaults.
        mPoiSearchHistory.setPoiId(String.valueOf(0));
        mPoiSearchHistory.setSaveTime(saveTime);
        mPoiSearchHistory.setIsSearchHistory(true);
        CldDbUtils.save(mPoiSearchHistory);
    }
    
    /**
     * Deletes by name only, so every row sharing the name goes, whatever its coordinates or id.
     */
    public static void delete(PoiSearchHistory mPoiSearchHistory) {
        PoiSearchHistory.delete(mPoiSearchHistory.getPoiName());
    }

    public static void delete(String name) {
        try {
            CldDbUtils.getDbInstance().delete(PoiSearchHistory.class,
                    WhereBuilder.b("poiName", "=", name));
        } catch (DbException e) {
            // A DbException is logged and not rethrown, so add still goes on to the trim and save
            // steps.
            CldLog.d(e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * 判断列表是否包含某一项
     */
    public static boolean contains(List<PoiSearchHistory> list, PoiSearchHistory poi) {
        // Linear scan using the static equals below, so matching is by name and coordinates; a
        // null list throws NullPointerException.
        for (PoiSearchHistory item : list) {
            if (equals(item, poi)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Two entries match when StringUtil.equal accepts their names and both X and Y are identical.
     * The id, poiId, address, saveTime and history flag are ignored.
     */
    public static boolean equals(PoiSearchHistory item1, PoiSearchHistory item2) {
        if (StringUtil.equal(item1.getPoiName(), item2.getPoiName())
                && item1.getPoiX() == item2.getPoiX()
                && item1.getPoiY() == item2.getPoiY()) {
            return true;
        }
        return false;
    }
    
    public static List<PoiSearchHistory> getAll() {
        return getAll(true);
    }
    
    /**
     * 获取搜索历史列表
     */
    public static List<PoiSearchHistory> getAll(boolean ascend) {
        List<PoiSearchHistory> list = null;
        // With ascend set, the query is ordered on saveTime with the flag true passed to
        // CldDbUtils. Otherwise rows come back in the database's default order.
        if (ascend) {
            list = CldDbUtils.getAll(PoiSearchHistory.class, "saveTime", true);
        } else {
            list = CldDbUtils.getAll(PoiSearchHistory.class);
        }
        // Never returns null. A null result becomes Collections.emptyList(), which is immutable,
        // so callers must copy it before adding to it.
        if (null == list) {
            list = Collections.emptyList();
        }
        
        return list;
    }
    
    /**
     * 保存时间由近到远排序
     */
    public static void sortBySaveTime(List<PoiSearchHistory> list) {
        // Takes the sign of rhs minus lhs, so newer entries sort first. With lhs 200 and rhs 100,
        // tmp is -100 and the result is -1, placing lhs ahead. Returning only the sign keeps the
        // long difference out of the int result.
        Collections.sort(list, new Comparator<PoiSearchHistory>() {
            @Override
            public int compare(PoiSearchHistory lhs, PoiSearchHistory rhs) {
                int compareRet = 0;
                long tmp = rhs.getSaveTime() - lhs.getSaveTime();
                if (tmp > 0) {
                    compareRet = 1;  
                } else if (tmp < 0) {  
                    compareRet = -1;  
                } else { 
                    compareRet = 0;
                }
                
                return compareRet; 
            }
        });
    }
    
    /**
     * X/Y排序
     */
    public static void sortByPoiXY(List<PoiSearchHistory> list) {
        // Orders by X ascending, then by Y ascending when X ties. Comparing lhs (5,3) with rhs
        // (5,7) gives an X difference of 0, then a Y difference of -4, so lhs sorts first.
        Collections.sort(list, new Comparator<PoiSearchHistory>() {
            @Override
            public int compare(PoiSearchHistory lhs, PoiSearchHistory rhs) {
                int compareRet = 0;
                long tmp = lhs.getPoiX() - rhs.getPoiX();
                if (tmp > 0) {
                    compareRet = 1;  
                } else if (tmp < 0) {  
                    compareRet = -1;  
                } else { 
                    compareRet = 0;

                    tmp = lhs.getPoiY() - rhs.getPoiY();
                    if (tmp > 0) {
                        compareRet = 1;  
                    } else if (tmp < 0) {  
                        compareRet = -1;  
                    } else {  
                        compareRet = 0;  
                    }  
                }
                
                return compareRet; 
            }
        });
    }

    /**
     * Returns 0 when the count query fails; add treats that as below the cap and skips trimming.
     */
    public static long getCount() {
        long count = 0;
        try {
            count = CldDbUtils.getDbInstance().count(PoiSearchHistory.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
    
    /** 清空搜索历史 */
    public static void clean() {
        // Removes every row of the main table but leaves the staging table untouched.
        CldDbUtils.deleteAll(PoiSearchHistory.class);
    }
    
    public PoiSearchHistory() {

    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
    
    public void setPoiX(int poiX) {
        this.poiX = poiX;
    }

    public void setPoiY(int poiY) {
        this.poiY = poiY;
    }

    /**
     * Coordinates are narrowed to int by cast before being stored.
     */
    public void setPoint(HPDefine.HPWPoint point) {
        this.poiX = (int) point.getX();
        this.poiY = (int) point.getY();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
    
    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
    
    public void setIsSearchHistory(boolean isHistory) {
        this.isSearchHistory = isHistory;
    }
    
    public int getId() {
        return id;
    }
    
    public String getPoiId() {
        return poiId;
    }
    
    public int getPoiX() {
        return poiX;
    }

    public int getPoiY() {
        return poiY;
    }
    
    /**
     * Builds a fresh point on each call, so changing the returned point does not change this
     * entry.
     */
    public HPDefine.HPWPoint getPoint() {
        HPDefine.HPWPoint temp = new HPDefine.HPWPoint();
        temp.setX(poiX);
        temp.setY(poiY);
        
        return temp;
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
    
    public boolean isSearchHistory() {
        return isSearchHistory;
    }
    
    /** 合并临时搜索历史到搜索历史中 */
    public static void merge() {
        // getAll(true) reads the staging rows and then deletes them all. Each row then goes
        // through add with its own saveTime. Because add deletes by name first, a name staged more
        // than once keeps only the last copy processed.
        List<TempPoiSearchHistory> list = TempPoiSearchHistory.getAll(true);
        for (TempPoiSearchHistory temp : list) {
            PoiSearchHistory.add(temp.getPoiName(), temp.getSaveTime());
        }
    }
    
    /**
     * Staging record for keywords tagged with a search UID, kept apart from the main table until
     * merge moves them over.
     */
    public static class TempPoiSearchHistory {
        @Column(column = "id")
        @Id
        private int id;
        @Column(column = "poiName")
        String poiName = "";
        /** 搜索UID */
        int searchUid = 0;
        /** 保存时间 */
        @Column(column = "saveTime")
        long saveTime = 0;
        
        public TempPoiSearchHistory() {
            
        }
        
        public String getPoiName() {
            return poiName;
        }
        
        public long getSaveTime() {
            return saveTime;
        }

        /** 添加搜索历史 */
        public void add(String name, int uid) {
            // Empty names are skipped. Otherwise any staged row with the same name and UID is
            // removed first, so repeating a name under one UID replaces the earlier row.
            if (TextUtils.isEmpty(name)) { return; }
            // 1、去重
            try {
                CldDbUtils.getDbInstance().delete(TempPoiSearchHistory.class,
                        WhereBuilder.b("poiName", "=", name)
                        .and("searchUid", "=", uid));
            } catch (DbException e) {
                CldLog.d(e.toString());
                e.printStackTrace();
            }
            // 2、保存到数据库
            poiName = name;
            // Overwrites this instance's own fields and saves the instance itself, stamped with
            // the current time.
            searchUid = uid;
            saveTime = TimeUtil.getCurrentTime();
            CldDbUtils.save(this);
        }
        
        /** 根据UID删除 */
        public static void delete(int uid) {
            // Removes every staged row for one UID; errors are logged and swallowed.
            try {
                CldDbUtils.getDbInstance().delete(TempPoiSearchHistory.class,
                        WhereBuilder.b("searchUid", "=", uid));
            } catch (DbException e) {
                CldLog.d(e.toString());
                e.printStackTrace();
            }
        }
        
        /**
         * 获取搜索历史列表
         * 
         * @param clear 获取完后是否删除数据库中的历史
         */
        public static List<TempPoiSearchHistory> getAll(boolean clear) {
            List<TempPoiSearchHistory> list = null;
            // The table is read only when the count is positive, and a failed count returns 0 and
            // yields an empty list. With clear set, every staged row is deleted after the read.
            if (getCount() > 0) {
                list = CldDbUtils.getAll(TempPoiSearchHistory.class);
                if (clear) {
                    CldDbUtils.deleteAll(TempPoiSearchHistory.class);
                }
            }
            if (null == list) {
                list = Collections.emptyList();
            }
            
            return list;
        }
        
        public static long getCount() {
            long count = 0;
            try {
                count = CldDbUtils.getDbInstance().count(TempPoiSearchHistory.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return count;
        }
    }
}
