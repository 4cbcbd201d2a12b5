/*
 * Looks up full details of one POI, preferring the online service and falling back to data the
 * caller already has. getDetail requests a verbose record by POI id when the id is valid and the
 * network is connected; a reply with at least one POI is adjusted (units, address, name, distance,
 * sub-POIs) and passed to the listener, while an error, an empty reply, or no valid id or network
 * goes to getDetailByOffline. The offline path returns option.poiInstance when present, or builds
 * a PoiSpec from the option's fields.
 */
package com.belbetra.nv.api.search.poi;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.history.AddressDaoImpl;
import com.belbetra.nv.history.HistoryDatabaseManager;
import com.belbetra.nv.history.LostHistoryHelper;
import com.belbetra.nv.history.QueryExecutor;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

public class CldPoiDetailSearch {
    static CldPoiDetailSearch instance = null;

    /**
     * Overwritten by every getDetail; the online callback reads it when the reply arrives, so the
     * reply goes to the listener set by the most recent call.
     */
    private OnPoiDetailSearchtListener poiDetailSearchListner = null;

    /**
     * Holds the last online result: cleared at each getDetail, replaced by the server reply, then
     * given the adjusted first POI.
     */
    Search.SearchResult.Builder builder = Search.SearchResult.newBuilder();

    CldPoiDetailSearch() {

    }

    public static CldPoiDetailSearch getInstance() {
        if (instance == null) {
            instance = new CldPoiDetailSearch();
        }
        return instance;
    }

    public void setPoiDetailSearchListner(OnPoiDetailSearchtListener poiDetailSearchListner) {
        this.poiDetailSearchListner = poiDetailSearchListner;
    }

    /**
     * 搜索poi详情
     *
     * @param option
     */
    public synchronized void getDetail(final CldPoiDetailOption option, OnPoiDetailSearchtListener listner) {
        builder.clear();
        this.poiDetailSearchListner = listner;
        final String poiName = option.poiName;
        final String poiAddress = option.address;  //地址
        // Without a valid id and a connection, the offline path is called directly on this thread.
        if (CldSearchUtils.isPoiIdValid(option.poiId) && CldPhoneNet.isNetConnected()) {
            CldKPoiSearchAPI.CldSearchParam searchParam = new CldKPoiSearchAPI.CldSearchParam();
            searchParam.keyword = option.poiId + "";
            searchParam.detailLevel = Search.DetailLevel.DETAIL_VERBOSE;
            searchParam.searchFrom = option.searchFrom;
            CldKPoiSearchAPI.getInstance().getPoiDetail(searchParam, new CldKPoiSearchAPI.ICldSearchResultListener() {

                @Override
                public void onResult(int errCode, Search.SearchResult result) {
                    if (errCode == 0) {
                        builder = result.toBuilder();
                        List<Spec.PoiSpec> poiList = result.getPoisList();
                        int size = poiList.size();
                        if (size > 0) {
                            Spec.PoiSpec.Builder poiBuilder = poiList.get(0).toBuilder();

                            // 坐标单位转换
                            poiBuilder.setXy(CldSearchUtils.pointUnitTranslate(poiBuilder.getXy()));

                            // A caller address that differs from the server's wins; with neither,
                            // province, city and district are joined without separators; otherwise
                            // the server address stays. For example, caller "A" and server "B"
                            // gives "A".
                            String strAddress = "";
                            if (!TextUtils.isEmpty(poiAddress)) {
                                if (!poiAddress.equals(poiBuilder.getAddress())) {
                                    strAddress = poiAddress;
                                }
                            } else {
                                if (TextUtils.isEmpty((poiBuilder.getAddress()))) {
                                    strAddress = poiBuilder.getPcd().getProvince()
                                            + poiBuilder.getPcd().getCity()
                                            + poiBuilder.getPcd().getDistrict();
                                }
                            }
                            if (!TextUtils.isEmpty(strAddress)) {
                                poiBuilder.setAddress(strAddress);
                            }
                            // The caller's name replaces the server's only when both are non-empty
                            // and differ, so an empty server name is kept.
                            if (!TextUtils.isEmpty(poiName) && !TextUtils.isEmpty(poiBuilder.getName())
                                    && !poiBuilder.getName().equals(poiName)) {
                                poiBuilder.setName(poiName);
                            }

                            // Only a missing distance is filled, measured from option.centerPoint
                            // to the already converted coordinates and truncated to int.
                            if (!poiBuilder.hasDistance()) {
                                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                                point.setX(poiBuilder.getXy().getX());
                                point.setY(poiBuilder.getXy().getY());
                                int dis = (int) MathUtil.getDistance(option.centerPoint, point);
                                poiBuilder.setDistance(dis);
                            }
                            // Runs after the parent's address is settled, so sub-POIs without an
                            // address inherit the adjusted one; each is converted and given a
                            // distance like the parent, then written back at index j.
                            if(poiBuilder.hasSubPois()){
                                Spec.SubPois.Builder mSubPoisBuilder = poiBuilder.getSubPois().toBuilder();
                                for(int j = 0; j < mSubPoisBuilder.getPoisList().size(); j++){
                                    Spec.PoiSpec.Builder subPoiBuilder = mSubPoisBuilder.getPoisList().get(j).toBuilder();
                                    if (TextUtils.isEmpty((subPoiBuilder.getAddress()))) {
                                        subPoiBuilder.setAddress(poiBuilder.getAddress());
                                    }
                                    subPoiBuilder.setXy(CldSearchUtils.pointUnitTranslate(subPoiBuilder.getXy()));
                                    if (!subPoiBuilder.hasDistance()) {
                                        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                                        point.setX(subPoiBuilder.getXy().getX());
                                        point.setY(subPoiBuilder.getXy().getY());
                                        int dis = (int) MathUtil.getDistance(option.centerPoint, point);
                                        subPoiBuilder.setDistance(dis);
                                    }
                                    mSubPoisBuilder.setPois(j, subPoiBuilder);
                                }
                                poiBuilder.setSubPois(mSubPoisBuilder);
                            }
                            // Keeps the cached result in step with what the listener receives.
                            builder.setPois(0, poiBuilder);
                            if (poiDetailSearchListner != null) {
                                poiDetailSearchListner.onSearchSucess(option, poiBuilder.build());
                            }
                        } else {
                            getDetailByOffline(option);
                        }
                    } else {
                        getDetailByOffline(option);
                    }
                }
            });
        } else {
            getDetailByOffline(option);
        }
    }

    /**
     * 根据poi基本信息直接组成一个poi实体
     *
     * @param option
     */
    private synchronized void getDetailByOffline(final CldPoiDetailOption option) {
        if (option.poiInstance != null) {
            if (poiDetailSearchListner != null) {
                poiDetailSearchListner.onSearchSucess(option, option.poiInstance);
            }
        } else {
            final String poiName = option.poiName;
            final int poiX = option.x;
            final int poiY = option.y;
            final String districtName = option.address;
            // Concatenation turns a null poiId into the text "null".
            final String poiId = option.poiId + "";
            final Spec.PoiSpec.Builder poiSpecBuilder = Spec.PoiSpec.newBuilder();
            // Only this exact address text triggers a lookup by POI name in the history database;
            // when nothing is stored, the text itself becomes the address.
            if ("获取地址失败".equals(districtName)) {
                HistoryDatabaseManager.initInstance(new LostHistoryHelper(CldNaviCtx.getAppContext()));
                HistoryDatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                    @Override
                    public void run(SQLiteDatabase db) {
                        AddressDaoImpl dao = new AddressDaoImpl(db);
                        String historyDetail = dao.getAddressDetailByName(poiName);
                        if (historyDetail != null) {
                            poiSpecBuilder.setAddress(historyDetail);
                        } else {
                            poiSpecBuilder.setAddress(districtName);
                        }
                    }
                });
            } else {
                poiSpecBuilder.setAddress(districtName);
            }
            poiSpecBuilder.setXy(Common.GeoPoint.newBuilder().setX(poiX).setY(poiY));
            poiSpecBuilder.setName(poiName);
            poiSpecBuilder.setId(poiId);
            // option.centerPoint must be set here, since its coordinates are read directly and
            // cast to int.
            float distance = MathUtil.getDistance(poiX, poiY, (int) option.centerPoint.getX(),
                    (int) option.centerPoint.getY());
            poiSpecBuilder.setDistance((int) distance);
            if (poiDetailSearchListner != null) {
                poiDetailSearchListner.onSearchSucess(option, poiSpecBuilder.build());
            }
        }
    }
}
