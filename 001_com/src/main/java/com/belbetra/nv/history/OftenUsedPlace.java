/*
 * Wraps the native often-used-address store for the home and work slots, and routes picked points
 * either into the store or to a registered callback. Slot indices 0 and 1 address stored items;
 * codes from 100 upward only name a selection purpose and never reach the store. setItem first
 * offers the point to a SelectPointRecall whose type matches the index. Only if none matches does
 * it write, save and trigger an often-used sync. Each write or delete is followed by save.
 */
package com.belbetra.nv.history;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;
import hmi.packages.HPOffenUsedAPI;

public class OftenUsedPlace {
    public static final int HOME_INDEX_IN_OFTENUSED = 0;
    public static final int COMPANY_INDEX_IN_OFTENUSED = 1;
    public static final int PASS_POS1 = 102; //经由地1
    public static final int PASS_POS2 = 103; //经由地2
    public static final int AVOID_POS = 104; //回避地
    public static final int CUSTOM_SELECT_POINT = 100; // 常用地址选点
    public static final int START_POS = 101; //出发地
    public static final int DEST_POS = 105; //目的地
    public static final int KT_TEAM_DEST = 106; //快团团目的地
    /**
     * Created lazily on the first getInstance call without locking; the store handle is fetched
     * once, in the constructor.
     */
    private static OftenUsedPlace instance;
    private HPOffenUsedAPI oftenUsedApi;
    
    private SelectPointRecall recall;
    
    private static boolean isDrawCommonAddIcon = true;  
    
    public static OftenUsedPlace getInstance() {
        if(instance == null){
            instance = new OftenUsedPlace();
        }
        return instance;
    }

    private OftenUsedPlace() {
        super();
        oftenUsedApi = CldNvBaseEnv.getHpSysEnv().getOffenUsedAPI();
    }

    public boolean isHomeSet() {
        return this.isItemSet(HOME_INDEX_IN_OFTENUSED);
    }
    
    public boolean isCompanySet() {
        return this.isItemSet(COMPANY_INDEX_IN_OFTENUSED);
    }
    
    public boolean isItemSet(int index){
        HPOffenUsedAPI.HPOffenUsedItem oftenUsedItem = new HPOffenUsedAPI.HPOffenUsedItem();
        oftenUsedApi.getItem(index, oftenUsedItem);
        // An item counts as set only if it is not deleted and both coordinates are strictly
        // positive, so a point at 0 on either axis reads as unset.
        return !oftenUsedItem.isDeleted() && oftenUsedItem.getPoint().getX() > 0 
                && oftenUsedItem.getPoint().getY() > 0;
    }

    /**
     * 设置家的地址
     * @param address
     * @param pos
     */
    public void setHome(String address, HPDefine.HPWPoint pos) {
        setItem(HOME_INDEX_IN_OFTENUSED, address, pos);
    }

    /**
     * 设置公司地址
     * @param address
     * @param pos
     */
    public void setCompany(String address, HPDefine.HPWPoint pos) {
        setItem(COMPANY_INDEX_IN_OFTENUSED, address, pos);
    }

    
    /**
     * 获取家的地址
     */
    public HPOffenUsedAPI.HPOffenUsedItem getHomeAddress() {
        return getItem(HOME_INDEX_IN_OFTENUSED);
    }

    /**
     * 获取公司地址
     */
    public HPOffenUsedAPI.HPOffenUsedItem getCompanyAddress(){
        return getItem(COMPANY_INDEX_IN_OFTENUSED);
    }

    /**
     * 设置项目
     */
    public void setItem(int index, String address, HPDefine.HPWPoint pos) {
        // A registered recall whose type equals index takes the point instead of the store, and
        // nothing is saved. For example, with recall type START_POS (101), setItem(101, ...) just
        // calls onRecall.
        if(recall != null && index == recall.getRecallType()){
            recall.onRecall(address, pos);
            return;
        }
        // Indices of 100 and above with no matching recall are dropped. Below 100, the existing
        // item is read first so its other fields survive, and then its point and name are
        // replaced.
        if(index < CUSTOM_SELECT_POINT){
            HPOffenUsedAPI.HPOffenUsedItem offenUsedItem = new HPOffenUsedAPI.HPOffenUsedItem();
            oftenUsedApi.getItem(index, offenUsedItem);
            offenUsedItem.setPoint(pos);
            offenUsedItem.setName(address);
            oftenUsedApi.setItem(index, offenUsedItem);
            oftenUsedApi.save();
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_OFFTENUSED);
        }
    }

    /**
     * 获取常用地址项目
     */
    public HPOffenUsedAPI.HPOffenUsedItem getItem(int index){
        // Returns a fresh item filled from the store on each call; changing it does not change the
        // store unless it is written back.
        HPOffenUsedAPI.HPOffenUsedItem scrItem = new HPOffenUsedAPI.HPOffenUsedItem();
        oftenUsedApi.getItem(index, scrItem);
        return scrItem;
    }

    public boolean isHome(Spec.PoiSpec poi) {
        // A null poi, or one with a non-positive coordinate, never matches. Otherwise the home
        // slot must be undeleted and equal on both coordinates; the name is ignored.
        if (poi != null && poi.getXy().getX() > 0 && poi.getXy().getY() > 0) {
            HPOffenUsedAPI.HPOffenUsedItem offenUsedItem = new HPOffenUsedAPI.HPOffenUsedItem();
            oftenUsedApi.getItem(HOME_INDEX_IN_OFTENUSED, offenUsedItem);
            return !offenUsedItem.isDeleted() && offenUsedItem.getPoint().getX() == poi.getXy().getX()
                    && offenUsedItem.getPoint().getY() == poi.getXy().getY();
        }
        return false;
    }

    public boolean isCompany(Spec.PoiSpec poi) {
        if (poi != null && poi.getXy().getX() > 0 && poi.getXy().getY() > 0) {
            HPOffenUsedAPI.HPOffenUsedItem offenUsedItem = new HPOffenUsedAPI.HPOffenUsedItem();
            oftenUsedApi.getItem(COMPANY_INDEX_IN_OFTENUSED, offenUsedItem);
            return !offenUsedItem.isDeleted() && offenUsedItem.getPoint().getX() == poi.getXy().getX()
                    && offenUsedItem.getPoint().getY() == poi.getXy().getY();
        }
        return false;
    }

    /**
     * 清除家的地址信息
     */
    public int cleanHome() {
       int ret = oftenUsedApi.delete(HOME_INDEX_IN_OFTENUSED);
       oftenUsedApi.save();
       return ret;
    }

    /**
     * 清除单位的地址信息
     */
    public int cleanCompany() {
       int ret = oftenUsedApi.delete(COMPANY_INDEX_IN_OFTENUSED);
       oftenUsedApi.save();
       return ret;
    }
    
    /**
     * 清除所有
     */
    public int cleanAll() {
        // Deletes each index from 0 to count - 1, saves once and returns the count read before
        // deleting.
        int cnt = oftenUsedApi.getCount();
        for (int i = 0; i < cnt; i++) {
            oftenUsedApi.delete(i);
        }
        oftenUsedApi.save();
        return cnt;
    }
    
    /**
     * PASS_POS1 and PASS_POS2 share the via-point label, and DEST_POS and KT_TEAM_DEST share the
     * destination label. Any other code, CUSTOM_SELECT_POINT included, gets the generic
     * often-used-address label.
     */
    public static String getIndexName(int index){
        String name = "";
        if(index == HOME_INDEX_IN_OFTENUSED){
            name = "家的地址";
        }else if(index == COMPANY_INDEX_IN_OFTENUSED){
            name = "单位的地址";
        }else if(index == START_POS){
            name = "出发地";
        }else if(index == PASS_POS1 || index == PASS_POS2){
            name = "经由地";
        }else if(index == AVOID_POS){
            name = "回避地";
        }else if(index == DEST_POS){
            name = "目的地";
        } else if (index == KT_TEAM_DEST) {
            name = "目的地";
        } else{
            name = "常用地址";
        }
        return name;
    }
    
    public SelectPointRecall getRecall() {
        return recall;
    }

    public void setRecall(SelectPointRecall recall) {
        this.recall = recall;
    }
    
    public static boolean isDrawCommonAddIcon() {
        return isDrawCommonAddIcon;
    }

    public static void setIsDrawCommonAddIcon(boolean isDrawCommonAddIcon) {
        OftenUsedPlace.isDrawCommonAddIcon = isDrawCommonAddIcon;
    }

    /**
     * getRecallType is compared with the index passed to setItem; onRecall receives the address
     * and point meant for that index.
     */
    public interface SelectPointRecall {
        public int getRecallType();
        public void onRecall(String name, HPDefine.HPWPoint hpwPoint);
    }
}
