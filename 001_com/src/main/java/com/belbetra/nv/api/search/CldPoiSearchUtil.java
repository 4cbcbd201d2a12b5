/*
 * Turns a pressed map point into a displayable reverse-geocode result, and merges or filters POI
 * lists. A long press first asks the online service for the point's address and, when an item is
 * usable, inserts a built name/address POI at the front of that item. Otherwise it falls back to a
 * local nearest-road query, then a local district/POI query, and converts that into the same
 * result type. The static roadName carries the road found by the first fallback step into the
 * second and is shared by all calls. The merge and filter helpers treat two POIs as equal by exact
 * coordinates, and optionally also by name.
 */
package com.belbetra.nv.api.search;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.geocode.CldReverseGeoCodeOption;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Geo;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.search.bean.Suggest;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CldPoiSearchUtil {

    // 逆地理编码失败时取得的最近道路名称
    private static String roadName = "";

    /**
     * 长按获取位置信息
     *
     * @param mOnLongPressResultListner
     * @param mPoint
     * @param isMulti                   未使用
     * @param isFullName                未使用
     * @param isFilter                  未使用
     */
    public static void getPoiInforByPointOnLongPress(final OnLongPressResultListner mOnLongPressResultListner, final HPDefine.HPWPoint mPoint,
                                                     final boolean isMulti, final boolean isFullName, final boolean isFilter) {
        // The reverse-geocode parameter takes a list of points, so the single pressed point is
        // wrapped in a one-entry list.
        List<CldSapKRpsParm.CldShapeCoords> lstOfP = new ArrayList<CldSapKRpsParm.CldShapeCoords>();
        CldSapKRpsParm.CldShapeCoords mCldShapeCoords = new CldSapKRpsParm.CldShapeCoords();
        mCldShapeCoords.setX(mPoint.getX());
        mCldShapeCoords.setY(mPoint.getY());
        lstOfP.add(mCldShapeCoords);
        // Cleared before each request so a road name from an earlier long press cannot leak into
        // this one's fallback.
        roadName = "";

        CldKPoiSearchAPI.CldRGeoParam param = new CldKPoiSearchAPI.CldRGeoParam();
        param.lstOfPoint = lstOfP;
        // In practice the first item decides the outcome: it returns either with a placeholder or
        // with its first location. Only items whose first location is null let the loop move on.
        // The local fallback runs when errCode is nonzero, there are no items, or no item produced
        // an answer.
        CldKPoiSearchAPI.getInstance().getSinglePointAddress(param, new CldKPoiSearchAPI.ICldPointAddressListener() {

            @Override
            public void onResult(int errCode, Geo.RGeoResult result) {
                // 请求成功
                if (errCode == 0) {
                    // A builder copy of the whole result, so item i can be replaced while every
                    // other item stays as received.
                    Geo.RGeoResult.Builder mRGBuild = result.toBuilder();
                    int count = result.getResultsList().size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            Geo.RGeoItem mRGeoItem = result.getResultsList().get(i);
                            // Number of nearby POIs in this item, left at 0 when the list is null;
                            // it picks between the two naming styles below.
                            int size = 0;
                            if (mRGeoItem.getPoisList() != null) {
                                size = mRGeoItem.getPoisList().size();
                            }
                            // For province A, city B and district C, pcd is "ABC" and cd is "BC";
                            // pcd serves as a full address, cd as a name prefix.
                            String pcd = mRGeoItem.getPcd().getProvince() + mRGeoItem.getPcd().getCity()
                                    + mRGeoItem.getPcd().getDistrict();
                            String cd = mRGeoItem.getPcd().getCity() + mRGeoItem.getPcd().getDistrict();
                            Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();

                            String address = "";
                            String poiName = "";
                            // 没有位置节点时返回地图上的点
                            if (mRGeoItem.getLocationCount() <= 0) {
                                poiName = "地图上的点";
                                address = pcd;
                                Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
                                // Coordinates are truncated to int for the GeoPoint, so the POI
                                // sits at the pressed point rather than at any server position.
                                geoBuilder.setX((int) mPoint.getX());
                                geoBuilder.setY((int) mPoint.getY());
                                mPoiBuilder.setXy(geoBuilder).setAddress(address).setName(poiName).setId("0");
                                Geo.RGeoItem.Builder mGrBuilder = mRGeoItem.toBuilder();
                                // Inserting at index 0 puts the built POI ahead of the server's
                                // own POIs in this item.
                                mGrBuilder.addPois(0, mPoiBuilder);
                                // Replaces item i in the copied result with the enriched item.
                                mRGBuild.setResults(i, mGrBuilder);
                                CldLog.p("address=" + address);
                                // Returning right after the listener keeps the fallback below from
                                // also firing, so each long press reports once on this path.
                                mOnLongPressResultListner.OnLongPressResult(mRGBuild.build());
                                return;
                            }
                            // Only the first location node of the item is used.
                            Geo.GeoNode location = mRGeoItem.getLocation(0);
                            if (null != location) {
                                Spec.PoiSpec.Builder mPoiBuilder = null;
                                // 有附近Poi时名称带上城市区县，地址为该Poi附近
                                if (size > 0) {
                                    Spec.PoiSpec mpPoiSpec = mRGeoItem.getPoisList().get(0);
                                    geoBuilder.setX((int) mPoint.getX());
                                    geoBuilder.setY((int) mPoint.getY());
                                    poiName = cd + location.getName();
                                    address = "在" + mpPoiSpec.getName() + "附近";
                                    mPoiBuilder = mpPoiSpec.toBuilder();
                                } else {
                                    poiName = location.getName();
                                    address = pcd;
                                    mPoiBuilder = Spec.PoiSpec.newBuilder();
                                    geoBuilder.setX((int) mPoint.getX());
                                    geoBuilder.setY((int) mPoint.getY());
                                }
                                mPoiBuilder.setXy(geoBuilder).setAddress(address).setName(poiName).setId("0");
                                Geo.RGeoItem.Builder mGrBuilder = mRGeoItem.toBuilder();
                                mGrBuilder.addPois(0, mPoiBuilder);
                                mRGBuild.setResults(i, mGrBuilder);
                                CldLog.p("address=" + address);
                                mOnLongPressResultListner.OnLongPressResult(mRGBuild.build());
                                return;
                            }
                        }
                    }
                }
                // 请求失败或没有可用结果时，改用本地最近道路
                {
                    // A zero return leaves getPoiinfor to the callback, so this path returns. Any
                    // other value calls getPoiinfor directly below, with roadName still empty.
                    int error = CldPositonInfos.getRoadByPoint(mPoint, 10000,
                            new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                                @Override
                                public void OnGetNearestInfo(int errCode, int infoType, String out_puiName,
                                                             int lDistrictID) {
                                    // An empty name leaves roadName empty, which getPoiinfor
                                    // treats as no road.
                                    if (!TextUtils.isEmpty(out_puiName)) {
                                        roadName = out_puiName;
                                    }
                                    // Continues into the district/POI lookup whether or not a road
                                    // name was found.
                                    getPoiinfor(mPoint, mOnLongPressResultListner);

                                }
                            });
                    if (error == 0) {
                        return;
                    }
                    getPoiinfor(mPoint, mOnLongPressResultListner);
                }
            }

        });
    }

    /**
     * Runs the local district/POI lookup for the point and builds the display name and address
     * from its answer and roadName, then reports one RGeoResult through the listener.
     */
    private static void getPoiinfor(final HPDefine.HPWPoint mPoint, final OnLongPressResultListner mOnLongPressResultListner) {
        getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, mPoint, new CldPositonInfos.PositionListener() {
            // This overload does nothing here; the result is handled by the two-argument overload
            // below.
            @Override
            public void onPositionCallBack(CldPositonInfos.PositionInfor positionInfor, boolean isOk, Object param) {
            }

            @Override
            public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                CldLog.p("onPisitionCallBack mPositionInfor.getDistrictId() =" + mPositionInfor.getDistrictId());
                String address = "";
                String poiName = "";
                // The district name and POI name count only when the district id is positive;
                // otherwise both stay empty.
                if (mPositionInfor.getDistrictId() > 0) {
                    address = mPositionInfor.getDistrictName();
                    poiName = mPositionInfor.getPoiName();
                }
                String currentAddress = "";
                String currentName = "";
                // Without a road, the name is "point on the map" and the address is the district
                // name or empty. With road "R", the name is "R", and the address is "near P" when
                // POI name P is known, else the district name.
                if (TextUtils.isEmpty(roadName)) {
                    currentName = "地图上的点";
                    if (!TextUtils.isEmpty(address)) {
                        currentAddress = address;
                    }
                } else {
                    currentName = roadName;
                    if (TextUtils.isEmpty(poiName)) {
                        if (!TextUtils.isEmpty(address)) {
                            currentAddress = address;
                        }
                    } else {
                        currentAddress = "在" + poiName + "附近";
                    }
                }
                // The display name and address are written back into the PositionInfor's POI-name
                // and district-name fields, which the conversion below reads.
                mPositionInfor.setPoiName(currentName);
                mPositionInfor.setDistrictName(currentAddress);
                mOnLongPressResultListner
                        .OnLongPressResult(positionInforToRGeoResult(mPositionInfor));
            }
        }, 7, false);
    }

    /**
     * 转换成精简的PoiSpec
     *
     * @param mPositionInfor
     * @return
     */
    public static Spec.PoiSpec positionInfoToPoiSpec(CldPositonInfos.PositionInfor mPositionInfor) {
        // Builds a POI with only coordinates, name, address and distance set; the coordinates are
        // truncated to int.
        Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
        Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
        geoBuilder.setX((int) mPositionInfor.getPoiX());
        geoBuilder.setY((int) mPositionInfor.getPoiY());
        mPoiBuilder.setXy(geoBuilder);
        mPoiBuilder.setName(mPositionInfor.getPoiName());
        mPoiBuilder.setAddress(mPositionInfor.getDistrictName());
        // The distance is measured from the current map center, not from any search point, and is
        // truncated to int.
        float distance = CldSearchUtils.distanceToMapCenter((int) mPositionInfor.getPoiX(),
                (int) mPositionInfor.getPoiY());
        mPoiBuilder.setDistance((int) distance);
        return mPoiBuilder.build();
    }

    /**
     * positionInfor 转换成 RGeoResult
     *
     * @param mPositionInfor
     * @return
     */
    public static Geo.RGeoResult positionInforToRGeoResult(CldPositonInfos.PositionInfor mPositionInfor) {
        // Always produces exactly one item holding exactly one POI. The name and address come from
        // the PositionInfor's POI-name and district-name fields.
        Geo.RGeoResult.Builder mRGBuild = Geo.RGeoResult.newBuilder();
        Spec.PoiSpec.Builder mPoiBuilder = Spec.PoiSpec.newBuilder();
        Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
        geoBuilder.setX((int) mPositionInfor.getPoiX());
        geoBuilder.setY((int) mPositionInfor.getPoiY());
        mPoiBuilder.setName(mPositionInfor.getPoiName());
        mPoiBuilder.setAddress(mPositionInfor.getDistrictName());
        Geo.RGeoItem.Builder rGBuilder = Geo.RGeoItem.newBuilder();
        rGBuilder.addPois(0, mPoiBuilder.setXy(geoBuilder).build());
        Common.PCD.Builder mPcdBuilder = Common.PCD.newBuilder();
        // Only the adcode of the PCD is set, to 0; province, city and district stay unset.
        mPcdBuilder.setAdcode(0);
        rGBuilder.setPcd(mPcdBuilder);
        mRGBuild.addResults(0, rGBuilder.build());
        return mRGBuild.build();
    }

    /**
     * 长按返回逆地理编码回调
     */
    public interface OnLongPressResultListner {

        // 长按地图得到地址的结果:地址和名称
        void OnLongPressResult(Geo.RGeoResult geoCoder);
    }

    /**
     * 快速获取Poi信息
     *
     * @param mPositionType
     * @param mPoint
     * @param mPositionListener
     * @param mDistrictDetailLevel 区县详情的区域级别
     * @param isFilter             是否过滤实时数据
     */
    public static void getPoiInforByPoint(final CldPositonInfos.PositionType mPositionType, final HPDefine.HPWPoint mPoint,
                                          final CldPositonInfos.PositionListener mPositionListener, int mDistrictDetailLevel, boolean isFilter) {
        // Each call makes a new lookup object; the detail level is set before the asynchronous
        // lookup starts.
        CldPositonInfos mCldPositonInfos = new CldPositonInfos(mPositionType, mPoint, mPositionListener);
        mCldPositonInfos.setDistrictDetailLevel(mDistrictDetailLevel);
        mCldPositonInfos.getPositionInfosAsync(isFilter);
    }

    /**
     * 构造逆地理编码参数，不发起请求
     *
     * @param mOnLongPressResultListner
     * @param mPoint
     */
    public static void getPoiInforByPointOnLongPress(final OnLongPressResultListner mOnLongPressResultListner, final HPDefine.HPWPoint mPoint) {
        CldReverseGeoCodeOption option = new CldReverseGeoCodeOption();
        option.x = mPoint.getY();
        option.y = mPoint.getX();
    }

    /**
     * 快速获取Poi信息
     *
     * @param mPositionType
     * @param mPoint
     * @param mPositionListener
     * @param mDistrictDetailLevel 区县详情的区域级别
     * @param isFilter             是否过滤实时数据
     */
    public static void getPoiInforByPoint(final CldPositonInfos.PositionType mPositionType, final HPDefine.HPWPoint mPoint,
                                          final CldPositonInfos.PositionListener mPositionListener, int mDistrictDetailLevel, boolean isFilter, Object sessionId) {
        // Same as the overload above, but the session id is handed to the lookup object.
        CldPositonInfos mCldPositonInfos = new CldPositonInfos(mPositionType, mPoint, mPositionListener, sessionId);
        mCldPositonInfos.setDistrictDetailLevel(mDistrictDetailLevel);
        mCldPositonInfos.getPositionInfosAsync(isFilter);
    }

    /**
     * 快速获取Poi信息
     *
     * @param mPositionType
     * @param mPoint
     * @param mPositionListener
     * @param mDistrictDetailLevel 区县详情的区域级别
     * @param isFilter             是否过滤实时数据
     */
    public static void getPoiInforByPoint(final CldPositonInfos.PositionType mPositionType, final HPDefine.HPWPoint mPoint,
                                          final CldPositonInfos.PositionListener mPositionListener, int mDistrictDetailLevel, boolean isFilter, Object sessionId, int radius) {
        // Same again, with both the session id and the radius handed to the lookup object.
        CldPositonInfos mCldPositonInfos = new CldPositonInfos(mPositionType, mPoint, mPositionListener, sessionId,
                radius);
        mCldPositonInfos.setDistrictDetailLevel(mDistrictDetailLevel);
        mCldPositonInfos.getPositionInfosAsync(isFilter);
    }


    /**
     * Merges plugin (virtual) POIs into our own: cldPois in their order, then every POI of
     * newPois that is not already among them (same name at the same point).
     */
    public static List<Spec.PoiSpec> fuseData(List<Spec.PoiSpec> cldPois, List<Spec.PoiSpec> newPois, String keyword) {
        // Null lists count as empty. Duplicates already inside cldPois are kept. With cldPois
        // [A@p] and newPois [A@p, B@q, B@q], the result is [A@p, B@q].
        List<Spec.PoiSpec> result = new ArrayList<Spec.PoiSpec>();
        if (cldPois != null) {
            result.addAll(cldPois);
        }
        if (newPois != null) {
            for (Spec.PoiSpec poi : newPois) {
                // The lookup runs against the growing result, so a POI repeated within newPois is
                // also added only once.
                if (indexOf(result, poi, false) < 0) {
                    result.add(poi);
                }
            }
        }
        return result;
    }

    /**
     * Merges plugin POIs into a server answer (a Search.SearchResult, or a Suggest.SuggestResult
     * when isSuggest): plugin POIs whose name contains the keyword come first, then the server's
     * POIs that are not among them.
     */
    public static List<Spec.PoiSpec> sort(Object searchResult, List<Spec.PoiSpec> pois, String keyword, boolean isSuggest) {
        // A SuggestResult is read only when isSuggest is set, while a SearchResult is read
        // whatever isSuggest is. Null or any other type gives no server POIs.
        List<Spec.PoiSpec> serverPois = new ArrayList<Spec.PoiSpec>();
        if (isSuggest && searchResult instanceof Suggest.SuggestResult) {
            serverPois.addAll(((Suggest.SuggestResult) searchResult).getPoisList());
        } else if (searchResult instanceof Search.SearchResult) {
            serverPois.addAll(((Search.SearchResult) searchResult).getPoisList());
        }
        List<Spec.PoiSpec> matched = new ArrayList<Spec.PoiSpec>();
        if (pois != null) {
            for (Spec.PoiSpec poi : pois) {
                // An empty or null keyword keeps every plugin POI. Otherwise the match is a
                // case-sensitive substring test: for "park", "Central park" stays and "Park" is
                // dropped.
                if (TextUtils.isEmpty(keyword) || (poi.getName() != null && poi.getName().contains(keyword))) {
                    matched.add(poi);
                }
            }
        }
        // Matched plugin POIs come first in their order, followed by server POIs that share no
        // name and point with them.
        return fuseData(matched, serverPois, keyword);
    }

    /**
     * The POIs of datas that are not in filterDatas (same name at the same point).
     */
    public static List<Spec.PoiSpec> filterData(List<Spec.PoiSpec> datas, List<Spec.PoiSpec> filterDatas) {
        return remove(datas, filterDatas, false);
    }

    /**
     * The POIs of datas that are not at the point of a POI of filterDatas.
     */
    public static List<Spec.PoiSpec> nearSearchFilter(List<Spec.PoiSpec> datas, List<Spec.PoiSpec> filterDatas) {
        return remove(datas, filterDatas, true);
    }

    /**
     * Null datas gives an empty list and null filterDatas a copy of datas. The order and
     * duplicates of datas are kept.
     */
    private static List<Spec.PoiSpec> remove(List<Spec.PoiSpec> datas, List<Spec.PoiSpec> filterDatas, boolean pointOnly) {
        List<Spec.PoiSpec> result = new ArrayList<Spec.PoiSpec>();
        if (datas == null) {
            return result;
        }
        for (Spec.PoiSpec poi : datas) {
            if (filterDatas == null || indexOf(filterDatas, poi, pointOnly) < 0) {
                result.add(poi);
            }
        }
        return result;
    }

    /**
     * Linear scan returning the first matching index, or -1. Points must match exactly in integer
     * x and y, and unless pointOnly is set, names must match too. TextUtils.equals treats two null
     * names as equal.
     */
    private static int indexOf(List<Spec.PoiSpec> list, Spec.PoiSpec poi, boolean pointOnly) {
        for (int i = 0; i < list.size(); i++) {
            Spec.PoiSpec item = list.get(i);
            boolean samePoint = item.getXy().getX() == poi.getXy().getX() && item.getXy().getY() == poi.getXy().getY();
            if (samePoint && (pointOnly || TextUtils.equals(item.getName(), poi.getName()))) {
                return i;
            }
        }
        return -1;
    }
}
