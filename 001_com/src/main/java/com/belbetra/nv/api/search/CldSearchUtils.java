/*
 * Static helpers that sit between the navigation engine's native POI search and the protobuf
 * search beans. They convert point lists to and from GeoShape offsets scaled by 3.6, build POI and
 * reverse-geocoding beans from engine results, and ask the engine for nearest names and district
 * data. Most engine calls go through the shared HPSysEnv from CldNvBaseEnv and fill output objects
 * the helper creates. Nearest-name lookups share one packed radius built by
 * getRadiusOfNearestName. The district helpers walk the parent chain from getDistrictInfo, and
 * those that check its result treat a return of 0 as a found record. The class keeps no state
 * between calls.
 */
package com.belbetra.nv.api.search;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.poi.CldPoiBoundSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiCitySearchOption;
import com.belbetra.nv.api.search.poi.CldPoiSearchOption;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.search.CategoryMap;
import com.belbetra.nv.search.TypeCode;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Geo;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.typecode.CldTypeCode;

import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索帮助类
 */
public class CldSearchUtils {
    /**
     * 最大查找路名的距离
     */
    public static final int MAX_NEAREST_ROAD_DIS = 20;
    /**
     * 最大查找地名的距离
     */
    public static final int MAX_NEAREST_POI_DIS = 500;

    /**
     * 将GeoShape转换为坐标点列表（坐标乘以3.6）
     *
     * @param mGeoShape
     * @return
     */
    public static List<HPDefine.HPWPoint> covertShape(Common.GeoShape mGeoShape) {
        // Rebuilds absolute points from a base point plus per-step offsets. The offsets are summed
        // in the shape's own units, and each running total is multiplied by 3.6 and truncated, so
        // the result has one more point than there are offsets. Example: base (100, 200) with x
        // offsets [5] and y offsets [-10] yields (360, 720) and then (378, 684).
        Common.GeoPoint base = mGeoShape.getBase();
        List<Integer> lstDX = mGeoShape.getXDiffList();
        List<Integer> lstDY = mGeoShape.getYDiffList();
        List<HPDefine.HPWPoint> lstRes = new ArrayList<HPDefine.HPWPoint>();
        // Missing parts, empty offset lists or offset lists of different lengths give an empty
        // list rather than a partial shape.
        if (lstDX == null || lstDY == null || base == null
                || lstDX.size() <= 0 || lstDY.size() <= 0
                || lstDX.size() != lstDY.size()) {
            return lstRes;
        }
        int poiX = base.getX();
        int poiY = base.getY();
        HPDefine.HPWPoint baseP = new HPDefine.HPWPoint();
        baseP.setX((int) (poiX * 3.6));
        baseP.setY((int) (poiY * 3.6));
        lstRes.add(baseP);
        for (int i = 0; i < lstDX.size(); i++) {
            // Offsets accumulate before scaling, so truncating one point never carries into the
            // next.
            poiX += lstDX.get(i);
            poiY += lstDY.get(i);
            HPDefine.HPWPoint temp = new HPDefine.HPWPoint();
            temp.setX((int) (poiX * 3.6));
            temp.setY((int) (poiY * 3.6));
            lstRes.add(temp);
        }
        return lstRes;
    }

    /**
     * 将坐标点列表转换成GeoShape（坐标除以3.6）
     *
     * @param pointList
     * @return
     */
    public static Common.GeoShape getShape(List<HPDefine.HPWPoint> pointList) {

        // An empty list gives null, not an empty shape. Otherwise the first point becomes the base
        // and every later point is stored as an offset from the point before it, the inverse
        // layout of covertShape.
        Common.GeoShape mGeoShape = null;
        if (pointList.size() > 0) {
            Common.GeoShape.Builder geoShapeBuilder = Common.GeoShape
                    .newBuilder();
            Common.GeoPoint.Builder baseGeoPoint = Common.GeoPoint.newBuilder();
            // The base is divided by 3.6 as a float and truncated toward zero.
            baseGeoPoint.setX((int) (pointList.get(0).getX()
                    / 3.6F));
            baseGeoPoint.setY((int) (pointList.get(0).getY()
                    / 3.6F));
            geoShapeBuilder.setBase(baseGeoPoint);
            for (int i = 1; i < pointList.size(); i++) {
                HPDefine.HPWPoint lastPoint = pointList.get(i - 1);
                HPDefine.HPWPoint currentPoint = pointList.get(i);
                // Each point is scaled back on its own and the offset is taken between those
                // values, so truncation does not accumulate; 3600 to 3618 gives 5. A float would
                // lose units at map coordinates, so the points are divided as doubles.
                int xDiff = (int) (currentPoint.getX() / 3.6) - (int) (lastPoint.getX() / 3.6);
                int yDiff = (int) (currentPoint.getY() / 3.6) - (int) (lastPoint.getY() / 3.6);
                geoShapeBuilder.addXDiff(xDiff);
                geoShapeBuilder.addYDiff(yDiff);
            }
            mGeoShape = geoShapeBuilder.build();
        }
        return mGeoShape;
    }

    /**
     * 根据方向类型获取方位名称
     *
     * @param dirtType
     * @return
     */
    public static String getDirection(int dirtType) {
        // Codes 1 to 8 map to the four cardinal and four diagonal directions. Code 0 yields an
        // empty string, while any other code leaves the result null, so callers must tell the two
        // apart.
        String direction = null;
        switch (dirtType) {
            case 0:
                direction = "";
                break;
            case 1:
                direction = "东";
                break;
            case 2:
                direction = "南";
                break;
            case 3:
                direction = "西";
                break;
            case 4:
                direction = "北";
                break;
            case 5:
                direction = "东南";
                break;
            case 6:
                direction = "东北";
                break;
            case 7:
                direction = "西北";
                break;
            case 8:
                direction = "西南";
                break;
            default:
                break;
        }
        return direction;
    }

    /**
     * 是否是K code
     *
     * @param inputStr
     * @return
     */
    public static boolean isKcode(String inputStr) {
        boolean isKcode = false;
        // Spaces are removed anywhere in the input before checking, so "5 1234 5678" is tested as
        // the nine-character "512345678" and passes.
        String kcode = inputStr.trim().replaceAll(" ", "");
        if (kcode.length() == 9) {
            String content = "";
            content = content + kcode.charAt(0);
            // The first character must be 5, 6, 7 or 8, and the letters l and o are rejected in
            // either case; the other characters are not checked.
            if ("5678".indexOf(content) != -1 && !kcode.contains("l")
                    && !kcode.contains("L") && !kcode.contains("o")
                    && !kcode.contains("O")) {
                isKcode = true;
            }
        }
        return isKcode;
    }

    /**
     * 将GeoPoint 按照单位的倍数进行转换
     *
     * @param point
     * @return Common.GeoPoint
     */
    public static Common.GeoPoint pointUnitTranslate(Common.GeoPoint point) {
        // Unlike the other converters, this one rejects null explicitly. Both axes are multiplied
        // by 3.6 and truncated, the same scaling covertShape applies to each point.
        if (point == null) {
            throw new NullPointerException("the parameter point can not be null,please check");
        }
        Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
        geoBuilder.setX((int) (point.getX() * 3.6));
        geoBuilder.setY((int) (point.getY() * 3.6));
        return geoBuilder.build();
    }

    /**
     * 判断字符串是否数字
     *
     * @param str
     * @return boolean
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() requires the whole string to be ASCII digits. The empty case is handled above
        // because this pattern alone would accept it.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 将数字时间格式化为xx:xx的形式
     *
     * @param contentStr
     * @return String
     */
    public static String formTime(String contentStr) {
        // Treats the digits as a count of minutes and renders hours and minutes, each padded to
        // two digits: "135" becomes "02:15" and "605" becomes "10:05". Hours are not wrapped, so
        // "6000" becomes "100:00". Null, empty or non-numeric input is returned unchanged.
        String s = contentStr;
        if (!TextUtils.isEmpty(contentStr) && isNumeric(contentStr)) {
            int time = Integer.parseInt(contentStr);
            String timeStr = "";
            if (time / 60 < 10) {
                timeStr = "0" + time / 60;
            } else {
                timeStr = time / 60 + "";
            }
            s = timeStr + ":";
            s += (time % 60 < 10) ? ("0" + time % 60) : ("" + time % 60);
        }
        return s;
    }

    /**
     * 计算与当前地图中心点的距离
     *
     * @param poiX
     * @param poiY
     * @return float
     */
    public static float distanceToMapCenter(int poiX, int poiY) {
        // Measures in metres, with the engine's math API, from the given point to the current map
        // center; the center's coordinates are truncated to int first.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPMathAPI mathAPI = sysEnv.getMathAPI();
        HPDefine.HPWPoint mPoint = CldMapApi.getNMapCenter();
        float distance = (float) mathAPI.getLengthByMeter(poiX, poiY,
                (int) mPoint.getX(), (int) mPoint.getY());
        return distance;
    }

    /**
     * 计算与当前地图中心点的距离
     *
     * @param mPoint
     * @return float
     */
    public static float distanceToMapCenter(HPDefine.HPWPoint mPoint) {
        // Same measurement as the coordinate overload, with both points' coordinates truncated to
        // int.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPMathAPI mathAPI = sysEnv.getMathAPI();
        HPDefine.HPWPoint mapCenter = CldMapApi.getNMapCenter();
        float distance = (float) mathAPI.getLengthByMeter((int) mPoint.getX(),
                (int) mPoint.getY(), (int) mapCenter.getX(),
                (int) mapCenter.getY());
        return distance;
    }

    /**
     * 根据位置信息生成逆地理结果
     *
     * @param mPositionInfor
     * @return
     */
    public static Geo.RGeoResult getRGeoResultByPositionInfo(CldPositonInfos.PositionInfor mPositionInfor) {
        // Wraps one position in a reverse-geocoding result with a single item holding a single
        // POI. The position's name becomes the POI name and its district name the address, and the
        // PCD carries adcode 0.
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
        mPcdBuilder.setAdcode(0);
        rGBuilder.setPcd(mPcdBuilder);
        mRGBuild.addResults(0, rGBuilder.build());
        return mRGBuild.build();
    }


    /**
     * 根据行政区id，获取中心点
     *
     * @param lDistrictID
     * @return HPWPoint
     */
    public static HPDefine.HPWPoint getCityPoint(int lDistrictID) {
        // The engine fills both output objects, but only the point is returned. The call's result
        // code is not checked, so a failed lookup returns the point as the call left it.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI pPoiSearch = sysEnv.getPOISearchAPI();
        HPPOISearchAPI.HPPSDistrictInfo out_pDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
        HPDefine.HPWPoint out_pwPoint = new HPDefine.HPWPoint();
        pPoiSearch.getDistrictInfo(lDistrictID,
                out_pDistrictInfo, out_pwPoint);
        return out_pwPoint;
    }

    /**
     * 异步获取最近地名
     *
     * @param in_wpPoint
     * @param lRadius
     * @param ReCall
     * @return int
     */
    public static int getNearestName(HPDefine.HPWPoint in_wpPoint, int lRadius,
            HPPOISearchAPI.HPPSGetNearestInfoInterface ReCall) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI poiSearch = sysEnv.getPOISearchAPI();
        // Skips the lookup and returns 0 while a route is being planned or replanned after a yaw.
        // Otherwise it returns the engine's code, and the callback receives the name later.
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
            return poiSearch.asyncGetNearestRoadName(in_wpPoint, lRadius, ReCall, 0);
        }
        return 0;
    }

    /**
     * 获取最近的地名
     *
     * @param in_wpPoint
     * @param lRadius    bit16-31: 道路查找半径；bit0-15: POI查找半径，单位为米
     * @return String
     */
    public static String getNearestName(HPDefine.HPWPoint in_wpPoint, int lRadius) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI poiSearch = sysEnv.getPOISearchAPI();

        HPDefine.HPStringResult out_puiName = new HPDefine.HPStringResult();
        // 获取详情的位掩码
        int detailMask = 40;
        // Blocks until the engine writes the name into out_puiName. Each synchronous name lookup
        // in this class passes the same detail mask of 40.
        poiSearch.getNearestName(in_wpPoint, lRadius, out_puiName, detailMask);
        return out_puiName.getArrayList();
    }

    /**
     * 获取最近的地名
     *
     * @param in_wpPoint
     * @return String
     */
    public static String getNearestName(HPDefine.HPWPoint in_wpPoint) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI poiSearch = sysEnv.getPOISearchAPI();

        HPDefine.HPStringResult out_puiName = new HPDefine.HPStringResult();
        int detailMask = 40;
        // Uses the default packed radius of MAX_NEAREST_ROAD_DIS for roads and MAX_NEAREST_POI_DIS
        // for POIs: (20 << 16) | 500 = 1311220.
        poiSearch.getNearestName(
                in_wpPoint,
                getRadiusOfNearestName(CldSearchUtils.MAX_NEAREST_ROAD_DIS,
                        CldSearchUtils.MAX_NEAREST_POI_DIS), out_puiName,
                detailMask);
        return out_puiName.getArrayList();
    }

    /**
     * 获取地名
     *
     * @param in_wpPoint
     * @return String
     */
    public static String getPoiName(HPDefine.HPWPoint in_wpPoint) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI poiSearch = sysEnv.getPOISearchAPI();

        HPDefine.HPStringResult out_puiName = new HPDefine.HPStringResult();
        // With the road half set to -1, the packed radius is (-1 << 16) | 500 = -65036, so the top
        // 16 bits are all ones.
        int detailMask = 40;
        /**
         * 道路半径为-1，只查找MAX_NEAREST_POI_DIS内的POI
         */
        poiSearch.getNearestName(
                in_wpPoint,
                getRadiusOfNearestName(-1, CldSearchUtils.MAX_NEAREST_POI_DIS), out_puiName,
                detailMask);
        return out_puiName.getArrayList();
    }

    /**
     * 获取路名
     *
     * @param in_wpPoint
     * @return String
     */
    public static String getRoadName(HPDefine.HPWPoint in_wpPoint) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI poiSearch = sysEnv.getPOISearchAPI();

        HPDefine.HPStringResult out_puiName = new HPDefine.HPStringResult();
        // Packing 20 for roads with -1 for POIs gives (20 << 16) | 0xFFFF = 1376255, because only
        // the low 16 bits of the POI radius are kept.
        int detailMask = 40;
        /**
         * POI半径为-1，只查找MAX_NEAREST_ROAD_DIS内的道路
         */
        poiSearch.getNearestName(
                in_wpPoint,
                getRadiusOfNearestName(MAX_NEAREST_ROAD_DIS, -1), out_puiName,
                detailMask);
        return out_puiName.getArrayList();
    }

    /**
     * 将城市检索参数转化为POI检索参数
     *
     * @param option
     * @return
     */
    public static CldPoiSearchOption changeCityOptin2PoiOption(CldPoiCitySearchOption option) {
        // A null option yields a default CldPoiSearchOption rather than null. The city id and name
        // become the district fields and the other fields are copied one by one, so a field added
        // to either option has to be copied here by hand.
        CldPoiSearchOption poiSearchOption = new CldPoiSearchOption();
        if (option == null) {
            return poiSearchOption;
        }
        poiSearchOption.districtId = option.cityId;
        poiSearchOption.districtName = option.cityName;
        poiSearchOption.pageCapacity = option.pageCapacity;
        poiSearchOption.pageNum = option.pageNum;
        poiSearchOption.searchKeyword = option.searchKeyword;
        poiSearchOption.lstOfCatgory = option.lstOfCatgory;
        poiSearchOption.centerPoint = option.centerPoint;
        poiSearchOption.locationCityName = option.locationCityName;
        poiSearchOption.searchId = option.searchId;
        poiSearchOption.mSessionId = option.mSessionId;
        // An empty location city falls back to the locator's current city, and a missing center
        // below falls back to the current map center.
        if (TextUtils.isEmpty(poiSearchOption.locationCityName)) {
            poiSearchOption.locationCityName = CldLocator.getLocationCityName();
        }
        poiSearchOption.deleteLocalCityItem = option.deleteLocalCityItem;
        if (poiSearchOption.centerPoint == null) {
            poiSearchOption.centerPoint = CldMapApi.getNMapCenter();
        }
        poiSearchOption.sortType = option.sortType;
        poiSearchOption.searchFrom = option.searchFrom;
        poiSearchOption.maxLoadedPoiNumber = option.maxLoadedPoiNumber;
        poiSearchOption.searchInThread = option.searchInThread;
        poiSearchOption.poiSearchType = option.poiSearchType;
        poiSearchOption.searchPattern = option.searchPattern;

        return poiSearchOption;
    }

    /**
     * 将区域检索参数转化为POI检索参数
     *
     * @param option
     * @return
     */
    public static CldPoiSearchOption changeBoundOptin2PoiOption(CldPoiBoundSearchOption option) {
        // Handles null the same way as the city conversion. districtId is forced to 0 and the
        // bounds are carried over, while fields such as sortType and searchPattern keep the
        // defaults of a new CldPoiSearchOption.
        CldPoiSearchOption poiSearchOption = new CldPoiSearchOption();
        if (option == null) {
            return poiSearchOption;
        }
        poiSearchOption.pageCapacity = option.pageCapacity;
        poiSearchOption.pageNum = option.pageNum;
        poiSearchOption.searchKeyword = option.keyword;
        poiSearchOption.districtId = 0;
        poiSearchOption.latLngBounds = option.latLngBounds;
        poiSearchOption.centerPoint = option.centerPoint;
        if (poiSearchOption.centerPoint == null) {
            poiSearchOption.centerPoint = CldMapApi.getNMapCenter();
        }
        poiSearchOption.searchInThread = option.searchInThread;

        poiSearchOption.searchFrom = option.searchFrom;

        return poiSearchOption;
    }


    /**
     * Pairs each top-level type name with its second-level names by position. The i-th name from
     * TypeCode.getTypeName(4) is matched with TypeCode.getLevel2TypeName(i), so both lists must
     * share one order.
     */
    public static List<CategoryMap> getNormalTypes() {
        List<CategoryMap> normalTypes = new ArrayList<CategoryMap>();
        List<String> typesNameList = TypeCode.getTypeName(4);
        for (int i = 0; i < typesNameList.size(); i++) {
            String typesName = typesNameList.get(i);
            List<String> secondTypeList = TypeCode.getLevel2TypeName(i);
            normalTypes.add(new CategoryMap(typesName, secondTypeList));
        }
        return normalTypes;
    }

    /**
     * 根据分类名称获取分类的ID   传入总分类名称，返回总分类下的所有分类ID逗号分割字符串
     *
     * @param categoryName
     * @return
     */
    public static String getCategoryIds(String categoryName) {
        // Collects the codes of every second-level name under each top-level entry whose name
        // equals categoryName, skipping names that have no code. Example: subcategories with codes
        // 101 and 102 give "101,102" once the trailing comma is cut; no match gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        List<CategoryMap> normalTypes = CldSearchUtils.getNormalTypes();
        for (CategoryMap cm : normalTypes) {
            if (cm.categoryName.equals(categoryName)) {
                List<String> names = cm.categoryDetailList;
                for (String name : names) {
                    String id = CldTypeCode.getCodeName(name);
                    if (!TextUtils.isEmpty(id)) {
                        sb.append(id).append(",");
                    }
                }
            }
        }
        String result = sb.toString();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 根据分类名称获取分类的ID列表  名称是分类总名称或者分类子名称
     *
     * @param categoryName
     * @return
     */
    public static List<HPDefine.HPLongResult> getCategoryIdList(String categoryName) {
        List<HPDefine.HPLongResult> mHPLongResultList = new ArrayList<HPDefine.HPLongResult>();
        // A name that is itself a category code is used directly. Only when it has no code is it
        // treated as a top-level name and expanded to all its subcategory codes.
        String categoryId = CldTypeCode.getCodeName(categoryName);
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = getCategoryIds(categoryName);
        }
        CldLog.p("getCategoryIdList categoryId = " + categoryId);
        if (!TextUtils.isEmpty(categoryId)) {
            String[] categoryIds = categoryId.split(",");
            for (int i = 0; i < categoryIds.length; i++) {
                // Pieces that are not all digits are skipped, so "101,,102" still yields two
                // results.
                if (isNumeric(categoryIds[i])) {
                    HPDefine.HPLongResult mHPLongResult = new HPDefine.HPLongResult();
                    mHPLongResult.setData(Integer.parseInt(categoryIds[i]));
                    mHPLongResultList.add(mHPLongResult);
                }
            }
        }
        return mHPLongResultList;
    }

    /**
     * 获取最近点的半径
     *
     * @param road
     * @param poi
     * @return
     */
    public static int getRadiusOfNearestName(int road, int poi) {
        // Packs the road radius into bits 16 to 31 and the POI radius into bits 0 to 15; & binds
        // tighter than |, so only poi is masked. A negative poi fills the low half with ones and a
        // negative road fills the high half, which is what passing -1 produces in getPoiName and
        // getRoadName.
        return road << 16 | poi & 0xFFFF;
    }

    /**
     * 根据poi对象生成定位信息
     *
     * @param poi
     * @param poiDescription
     * @return
     */
    public static Spec.PoiSpec.Builder getPoiSpec(HPDefine.HPWPoint centerPoint, int districtId,
            HPPOISearchAPI.HPPOI poi, HPPOISearchAPI.HPPOIDescription poiDescription) {
        // A positive districtId is used as given. Zero or less makes the district be looked up
        // from the POI's own coordinates, and its PCD supplies both the address and the pcd field.
        CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(districtId <= 0 ? CldDistrict.getDistrictIDByCoord(poi.getX(), poi.getY()) : districtId);
        Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
        mPoiSpecBuilder.setAddress(cldPcd.getAddress());
        mPoiSpecBuilder.setXy(Common.GeoPoint.newBuilder().setX(poi.getX()).setY(poi.getY()));
        // A null name leaves the name unset rather than empty.
        if (poi.getName() != null) {
            mPoiSpecBuilder.setName(poi.getName());
        }
        // The id falls back to "0" when there is no description or its UID is negative, so the id
        // is set on every path.
        if (poiDescription != null && poiDescription.getlUID() >= 0) {
            mPoiSpecBuilder.setId(String.valueOf(poiDescription.getlUID()));
        } else {
            mPoiSpecBuilder.setId(String.valueOf(0));
        }
        // The distance from centerPoint is computed with MathUtil and truncated to an int.
        float distance = MathUtil.getDistance((int) centerPoint.getX(), (int) centerPoint.getY(),
                poi.getX(), poi.getY());
        mPoiSpecBuilder.setDistance((int) distance);
        mPoiSpecBuilder.setTypeCode(poi.getTypeCode());
        mPoiSpecBuilder.setPcd(cldPcd.toPCD());
        return mPoiSpecBuilder;
    }

    /**
     * 根据父对象以及poi 对象，生出子对象的定位信息
     *
     * @param poi
     * @param poiDescription
     * @return
     */
    public static Spec.PoiSpec.Builder getSubPoiSpec(HPDefine.HPWPoint centerPoint, Spec.PoiSpec.Builder motherPoi,
            HPPOISearchAPI.HPPOI poi, HPPOISearchAPI.HPPOIDescription poiDescription) {
        // Builds a child POI that takes its address and PCD from motherPoi instead of looking up
        // its own district. poiDescription is dereferenced without a null check, so callers must
        // pass one.
        Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
        mPoiSpecBuilder.setAddress(motherPoi.getAddress());
        mPoiSpecBuilder.setXy(Common.GeoPoint.newBuilder().setX(poi.getX()).setY(poi.getY()));
        if (poi.getName() != null) {
            mPoiSpecBuilder.setName(poi.getName());
        } else {
            // Unnamed children get the fixed label "地图上的点" (a point on the map), unlike
            // getPoiSpec, which leaves the name unset.
            mPoiSpecBuilder.setName("地图上的点");
        }
        if (poiDescription.getlUID() >= 0) {
            mPoiSpecBuilder.setId(String.valueOf(poiDescription.getlUID()));
        } else {
            mPoiSpecBuilder.setId(String.valueOf(0));
        }
        float distance = MathUtil.getDistance((int) centerPoint.getX(), (int) centerPoint.getY(),
                poi.getX(), poi.getY());
        mPoiSpecBuilder.setDistance((int) distance);
        mPoiSpecBuilder.setTypeCode(poi.getTypeCode());
        mPoiSpecBuilder.setPcd(motherPoi.getPcd());
        return mPoiSpecBuilder;
    }

    public static void sortByDistance(List<Spec.PoiSpec> list) {
        // Sorts the list in place by ascending distance. Collections.sort is stable, so POIs at
        // equal distance keep their order.
        Collections.sort(list, new Comparator<Spec.PoiSpec>() {
            @Override
            public int compare(Spec.PoiSpec lhs, Spec.PoiSpec rhs) {
                int timeDiff = lhs.getDistance() - rhs.getDistance();
                if (timeDiff > 0) {
                    return 1;
                } else if (timeDiff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public static boolean isPoiIdValid(String poiId) {
        // Accepts only non-empty digit strings whose value is above zero, so "0" and "" are both
        // invalid. The order of the checks keeps parseLong from seeing empty or non-digit text.
        return !TextUtils.isEmpty(poiId) && TextUtils.isDigitsOnly(poiId) && Long.parseLong(poiId) > 0;
    }

    /**
     * 获取父行政区ID
     *
     * @param sysEnv
     * @param lDistrictID
     * @return 父行政区的Id
     */
    public static long getParentDistrictID(HPSysEnv sysEnv, int lDistrictID) {
        // A null environment gives 0. Otherwise the engine's result code is ignored, and the
        // parent id is read from the record as the call left it.
        if (sysEnv == null) {
            return 0;
        }
        HPPOISearchAPI.HPPSDistrictInfo out_pDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
        sysEnv.getPOISearchAPI().getDistrictInfo(lDistrictID, out_pDistrictInfo, null);
        return out_pDistrictInfo.getParentID();
    }

    /**
     * Walks up from lDistrictID, with at most five lookups, until it reaches a district whose
     * level flag is not above level, and returns {id, full name, short name} for it. Each step
     * whose flag is still above level moves to the parent id. A failed lookup leaves lDistrictID
     * unchanged, so the next pass retries the same id; if nothing qualifies, the defaults {0, "",
     * ""} are returned.
     */
    public static Object[] getSingleDistrict(int lDistrictID_, int level) {
        Object[] mObjects = new Object[3];
        // {行政区ID, 行政区名称, 行政区简称}
        mObjects[0] = 0;
        mObjects[1] = "";
        mObjects[2] = "";
        HPPOISearchAPI.HPPSDistrictInfo out_pDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI pPoiSearch = sysEnv.getPOISearchAPI();
        int lDistrictID = lDistrictID_;
        for (int i = 0; i < 5; i++) {
            if (pPoiSearch.getDistrictInfo(lDistrictID, out_pDistrictInfo,
                    null) == 0) {
                int levelFlag = out_pDistrictInfo.getLevelFlag();
                if (levelFlag <= level) {
                    mObjects[0] = lDistrictID;
                    String cityDistricNname = getDistrictName(CldNvBaseEnv.getHpSysEnv(), lDistrictID);
                    mObjects[1] = cityDistricNname;
                    mObjects[2] = out_pDistrictInfo.getShortName();
                    // For level 2 only: when the found district's parent is one of the listed ids,
                    // that parent replaces it in the result, provided the parent's own lookup
                    // succeeds.
                    if (level == 2) {
                        final long parentID = getParentDistrictID(CldNvBaseEnv.getHpSysEnv(), lDistrictID);
                        if (parentID == 10000 || parentID == 20000
                                || parentID == 30000 || parentID == 40000
                                || parentID == 853000 || parentID == 852000) {
                            lDistrictID = (int) parentID;
                            if (pPoiSearch.getDistrictInfo(lDistrictID,
                                    out_pDistrictInfo, null) == 0) {
                                mObjects[0] = lDistrictID;
                                cityDistricNname = getDistrictName(CldNvBaseEnv.getHpSysEnv(), lDistrictID);
                                mObjects[1] = cityDistricNname;
                                mObjects[2] = out_pDistrictInfo.getShortName();
                            }
                        }
                        return mObjects;
                    } else {
                        return mObjects;
                    }
                } else {
                    final long parentID = getParentDistrictID(
                            CldNvBaseEnv.getHpSysEnv(), lDistrictID);
                    lDistrictID = (int) parentID;
                }
            }
        }
        return mObjects;
    }

    /**
     * Returns "" for a null environment or a failed lookup; otherwise it returns the record's name
     * after the corrections in getNaviIDRecordName.
     */
    public static String getDistrictName(HPSysEnv sysEnv, int in_lDistrictID) {
        if (sysEnv == null) {
            return "";
        }
        int districtId = in_lDistrictID;
        String districtName = "";
        HPPOISearchAPI.HPPSDistrictInfo districtInfo = new HPPOISearchAPI.HPPSDistrictInfo();
        int result = sysEnv.getPOISearchAPI().getDistrictInfo(districtId,
                districtInfo, null);
        if (result == 0) {
            final int parentId = (int) districtInfo.getParentID();
            districtName = getNaviIDRecordName(districtInfo);
        }
        return districtName;
    }

    /**
     * 获取行政区NaviIDRecord的Name,需要修正所错的字,只用于直辖市和省
     *
     * @return 行政区名称
     */
    public static String getNaviIDRecordName(HPPOISearchAPI.HPPSDistrictInfo record) {
        // Only records with parent 0 are corrected, and ids 150000 and 230000 get the names set
        // below. The correction is written into the passed record with setName, so the caller's
        // object changes too.
        final int recid = (int) record.getID();
        if (record.getParentID() == 0) { // 省,市
            switch (recid) {
                case 150000:
                    record.setName("内蒙古");
                    break;
                case 230000:
                    record.setName("黑龙江");
                    break;
                default:
                    break;
            }
        }
        return record.getName();
    }

    /**
     * 获取行政区域全称
     *
     * @param in_lDistrictID 区域Id
     * @param isFilter       是否过滤
     * @return 行政区域全称
     */
    public static String getDistrictFullName(int in_lDistrictID, boolean isFilter) {
        // Returns "" for a non-positive id before querying the engine. Otherwise it builds the
        // name from the district upward over three passes: each successful lookup prepends the
        // name and moves to the parent, so a county, its city and its province come out in the
        // order province, city, county. A failed lookup keeps the same id for the next pass.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        if (in_lDistrictID <= 0) {
            return "";
        }
        String distName = new String();
        int districtID = in_lDistrictID;
        HPPOISearchAPI.HPPSDistrictInfo out_pDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
        HPDefine.HPWPoint out_pwPoint = new HPDefine.HPWPoint();
        HPPOISearchAPI pPoiSearch = sysEnv.getPOISearchAPI();
        for (int i = 0; i < 3; i++) {
            if (pPoiSearch.getDistrictInfo(districtID, out_pDistrictInfo,
                    out_pwPoint) == 0) {
                districtID = (int) out_pDistrictInfo.getParentID();
                String temp = cnv_hmi_GetNaviIDRecordName(out_pDistrictInfo);
                // Names ending in 区 are not passed to filterCityName, so that suffix is kept.
                if (isFilter && temp != null && temp.length() > 0
                        && !temp.endsWith("区")) {
                    temp = filterCityName(temp);
                }
                distName = temp + distName;
            }
        }
        return distName;
    }

    /**
     * 过滤行政区的后缀名
     *
     * @param strCity 行政区名称
     * @return 去掉后缀的行政区
     */
    public static String filterCityName(String strCity) {
        // The suffix entries are tested in array order and each match overwrites the previous
        // result, so the last matching entry wins. Example: "广西壮族自治区" first matches 自治区 and then
        // 壮族自治区, and ends as "广西".
        final String[] alterNames = {"地区", "特别行政区", "自治区", "壮族自治区",
                "回族自治区", "维吾尔自治区"};
        final String strNull = "";
        String strCityName = "";
        boolean singleCityName = true;

        // Null and names shorter than three characters come back unchanged, so a two-character
        // name keeps any suffix.
        if (strCity == null || strCity.length() < 3) {
            return strCity;
        }
        for (int i = 0; i < alterNames.length; i++) {
            if (strCity.endsWith(alterNames[i])) {
                strCityName = strCity.replace(alterNames[i], strNull);
                singleCityName = false;
            }
        }
        // Without a listed suffix, one trailing 市, 省, 区 or 县 is dropped: "广州市" becomes "广州". A
        // name with none of these is returned as it is.
        if (singleCityName) {
            final String generator = "[市省区县]$";
            final Pattern pattern = Pattern.compile(generator);
            final Matcher matcher = pattern.matcher(strCity);
            final StringBuffer sbr = new StringBuffer();
            // find starts at the final character and the $ anchor limits the match to it;
            // appendReplacement drops that character and appendTail copies the rest.
            if (matcher.find(strCity.length() - 1)) {
                matcher.appendReplacement(sbr, "");
            }
            matcher.appendTail(sbr);
            strCityName = sbr.toString();
        }
        strCity = strCityName;

        return strCity;
    }

    /**
     * 获取Naviid的简称
     *
     * @param record 行政区域信息
     * @return 行政区简称
     */
    private static String cnv_hmi_GetNaviIDRecordName(HPPOISearchAPI.HPPSDistrictInfo record) {
        // Returns the short name when there is one. Otherwise a top-level record falls back to its
        // name, or to "UNKNOWN" if that is empty too, and any other record falls back to its name
        // as it is.
        if (record.getParentID() == 0) {
            String name = record.getName();
            final String shortName = record.getShortName();
            if (TextUtils.isEmpty(shortName)) {
                return TextUtils.isEmpty(name) ? "UNKNOWN" : name;
            }
        }
        return TextUtils.isEmpty(record.getShortName()) ? record.getName()
                : record.getShortName();
    }
}
