/*
 * Utility methods for turn-by-turn guidance screens. They read route and guidance data from the
 * HPAppEnv system APIs, pick fields out of it, format it as Chinese, English or spelled-out
 * Chinese text, and push styled spans into HFLabelWidget labels. Guidance-list readers (RD items)
 * return -1 or an empty result while a route is being planned or re-planned after leaving the
 * route. Some state is shared across calls: setGdPinInfo caches the current road name keyed by the
 * next pin's point, and setPassRds fills a two-slot static array that getPassRds hands out.
 * Distances are in meters and times in seconds throughout, as the formatters' unit suffixes show.
 */
package com.belbetra.cc.scene.navi.gd;

import android.graphics.Rect;
import android.text.TextUtils;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stateless apart from the static caches below, so every method can be called from any screen
 * without setup, except that getPassRds only returns data after setPassRds has run.
 */
public class CldGdUtils {

    /**
     * Tolerance in degrees around each 90-degree axis used by getDirection(int). An angle within 5
     * degrees of 0, 90, 180 or 270 maps to a pure side, and anything in between maps to a
     * diagonal.
     */
    private static final int ANGLE_DIFF = 5;
    private static final int BASE_ANGLE_0 = 0;
    private static final int BASE_ANGLE_90 = 90;
    private static final int BASE_ANGLE_180 = 180;
    private static final int BASE_ANGLE_270 = 270;
    private static final int BASE_ANGLE_360 = 360;

	private static final String PARKING_NAME = "停车场";
    /**
     * Remaining length in meters (3 km) at or beyond which isStraight treats the next junction as
     * far enough away to count as driving straight on.
     */
    private static final int LEN_STRIGHT_MIN = 3 * 1000;
    private static final int TRAVEL_MIN_SPEED = 5;
    /**
     * Speed thresholds that isShowCameraOrSafe compares against GPS speed before a no-parking pin
     * is shown: 20 on a highway, 10 elsewhere.
     */
    private static final int SPEED_NO_PARKING_NORMAL = 10;
	private static final int SPEED_NO_PARKING_HIGHWAY = 20;
	/**
	 * When true, getAllHwGpPins keeps only pins that have a first name and a nonzero HW GP type.
	 */
	private static final boolean IS_FILTER_NO_NAME_GP = true; //过滤无名的gp点 默认过滤

    private static final boolean IS_SHOW_FARTHER_SA = true;
    public static final boolean IS_SHOW_ONE_FARTHER_SA = true;

    /**
     * Value getGdRd returns when the requested start index is at or past the end of the RD list.
     */
    public static final int FIRST_RD_IDX = 1;
    /**
     * Distance in meters below which, when no junction pin exists, the destination name is shown
     * as the next target instead of an empty name.
     */
    public static final int NEXT_POINT_TEXT_NEED_CHANGE_DIS = 5000;
    /**
     * Two-slot shared buffer written by setPassRds and cleared by clearPassRds. getPassRds returns
     * this same array, so callers see later refills.
     */
    private static HPGuidanceAPI.HPGDRDInfo RdItems[] = new HPGuidanceAPI.HPGDRDInfo[2];
    public static final int IMG_ID_GD_DIRECT_MOTION = 9630;
    public static final int IMG_ID_GD_WALK = 9640;
    public static final int IMG_ID_GD_ARRIVE = 9650;
    public static final int IMG_ID_GD_PASS = 9730;

    /**
     * Collects the JV pins as a list sorted by remaining length, nearest first, so callers can
     * take the first match as the closest upcoming point.
     */
    public static List<HPGuidanceAPI.HPGDPinInfo> getAllHwGpPins(HPGuidanceAPI.HPGDInfo gdInfo) {
        HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
        List<HPGuidanceAPI.HPGDPinInfo> gpList = new ArrayList<HPGuidanceAPI.HPGDPinInfo>();
        for (int i = 0; i < gdJv.getNumber(); i++) {
            HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(i);
            // By Java precedence this reads as not-filtering OR (has name AND type nonzero). With
            // the flag on, a pin with an empty name1 or HW GP type 0 is dropped.
            if (!IS_FILTER_NO_NAME_GP || !TextUtils.isEmpty(pinInfo.getName1()) && pinInfo.getHWGPType() != 0) {// 无名称gp过滤掉
                gpList.add(pinInfo);
            }
        }
        if (!IS_SHOW_ONE_FARTHER_SA && IS_SHOW_FARTHER_SA && gdJv.getFartherSAPins() > 0) {
            List<HPGuidanceAPI.HPGDPinInfo> farSaList = CldGuide.getFarSAs(gdInfo);// 过下个sa点之后的sa
            gpList.addAll(farSaList);
        }
        // Sorts ascending by remaining length. For example, pins at 800 m, 200 m and 1500 m come
        // out as 200, 800, 1500.
        Collections.sort(gpList,new Comparator<HPGuidanceAPI.HPGDPinInfo>() { // 按距离排序，方便查找距离近的下个sa
            @Override
            public int compare(HPGuidanceAPI.HPGDPinInfo pin1, HPGuidanceAPI.HPGDPinInfo pin2) {
                return pin1.getRemLength() - pin2.getRemLength();
            }
        });
        return gpList;
    }

    /**
     * Scans RD items from start and returns the index of the first one whose icon type equals
     * type, or -1. outRd is a caller-owned buffer that is overwritten by each read, so after a -1
     * it holds the last item read, not a match.
     */
    public static int getFirstRdByType(HPGuidanceAPI.HPGDRDInfo outRd, int start, int type, boolean ignorePassed) {
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            return -1;
        }
        HPGuidanceAPI pGdAPI = HPAppEnv.getSysEnv().getGuidanceAPI();
        int total = pGdAPI.getRDCount();
        if (start >= total) {
            return -1;
        }
        for (int i = start; i < total; i++) {
            // A nonzero return means the item could not be read. It is logged and skipped rather
            // than ending the scan.
            int ret = pGdAPI.getRDItem(i, outRd);
            if (ret == 0) {
                if (ignorePassed && outRd.isPassed()) {
                    continue;
                }
                if (outRd.getIconType() == type) {
                    return i;
                }
            } else {
                CldLog.w("getRDItem Idx=" + i + ",Total=" + total + ",Ret=" + ret);
            }
        }
        return -1;
    }

    /**
     * Appends up to num readable RD items, starting at start, to outRds, with num -1 meaning all.
     * It returns start clamped to at least 0 plus one for each passed item skipped. For example,
     * start 0 with items 0 and 1 passed and 2 and 3 not returns 2 and appends items 2 and 3.
     * During planning it returns start unchanged and leaves the list alone.
     */
    public static int getGdRd(List<HPGuidanceAPI.HPGDRDInfo> outRds, int start, int num, boolean ignorePassed) {
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
            HPGuidanceAPI pGdAPI = HPAppEnv.getSysEnv().getGuidanceAPI();
            int total = pGdAPI.getRDCount();
            if (start >= total) {
                // An out-of-range start returns FIRST_RD_IDX, not -1, and nothing is appended.
                return FIRST_RD_IDX;
            }
            if (-1 == num) {
                num = total;
            }
            if (start < 0) {
                start = 0;
            }
            for (int i = start; i < total; i++) {
                // The size check counts entries already in outRds, so a non-empty list passed in
                // receives fewer new items.
                if (outRds.size() == num) {
                    break;
                }
                HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
                int ret = pGdAPI.getRDItem(i, rdInfo);
                if (ret == 0) {
                    if (ignorePassed && rdInfo.isPassed()) {
                        // Each skipped passed item shifts the returned index forward, so the
                        // caller can tell where unpassed items begin.
                        start = start + 1;
                        continue;
                    }
                    outRds.add(rdInfo);
                } else {
                    CldLog.w("getRDItem Idx=" + i + ",Total=" + total + ",Ret=" + ret);
                }
            }
        }
        return start;
    }

    /**
     * Length in meters of RD item curRdIdx, taken as the next item's length minus this item's,
     * which treats getLength as a cumulative distance. For example, 1850 minus 1200 gives 650. It
     * returns 0 for the last item, for an out-of-range index, during planning, or when the next
     * item cannot be read. It returns -1 when the current item cannot be read.
     */
    public static int getRoadLen(int curRdIdx) {
        int curRdLen = 0;
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
            HPGuidanceAPI pGdAPI = HPAppEnv.getSysEnv().getGuidanceAPI();
            int total = pGdAPI.getRDCount();
            if (curRdIdx >= total) {
                return 0;
            } else if (curRdIdx == (total - 1)) {
                return 0;
            }
            HPGuidanceAPI.HPGDRDInfo curItem = new HPGuidanceAPI.HPGDRDInfo();
            int retCur = pGdAPI.getRDItem(curRdIdx, curItem);
            if (retCur == 0) {
                HPGuidanceAPI.HPGDRDInfo nextItem = new HPGuidanceAPI.HPGDRDInfo();
                int retNext = pGdAPI.getRDItem(curRdIdx + 1, nextItem);
                if (retNext == 0) {
                    int nextItemLen = nextItem.getLength();
                    int curItemLen = curItem.getLength();
                    curRdLen = nextItemLen - curItemLen;
                } else {
                    CldLog.w("getRDItem Idx=" + (curRdIdx + 1) + ",Total=" + total + ",Ret=" + retNext);
                }
            } else {
                CldLog.w("getRDItem Idx=" + curRdIdx + ",Total=" + total + ",Ret=" + retCur);
                return -1;
            }
        }
        return curRdLen;
    }

    /**
     * Every getDistance overload ends here. The map math API gives the length in meters between
     * two integer world coordinates.
     */
    public static double getDistance(int x1, int y1, int x2, int y2) {
        HPMathAPI pMathAPI = HPAppEnv.getSysEnv().getMathAPI();
        return pMathAPI.getLengthByMeter(x1, y1, x2, y2);// 距离
    }

    /**
     * Coordinates are cast to int, so they must fit the int range or they are truncated before
     * measuring.
     */
    public static double getDistance(long x1, long y1, long x2, long y2) {
        return getDistance((int) x1, (int) y1, (int) x2, (int) y2);
    }

    /**
     * A null point gives 0 rather than an exception. The overloads below rely on this for the
     * point they do not check themselves.
     */
    public static double getDistance(HPWPoint wPoint1, HPWPoint wPoint2) {
        if (wPoint1 == null || wPoint2 == null) {
            return 0;
        }
        return getDistance((int) wPoint1.getX(), (int) wPoint1.getY(), (int) wPoint2.getX(), (int) wPoint2.getY());
    }

    public static double getDistance(Common.GeoPoint geoPoint1, HPWPoint wPoint2) {
        if (geoPoint1 == null || wPoint2 == null) {
            return 0;
        }
        return getDistance(geoPoint1.getX(), geoPoint1.getY(), wPoint2.getX(), wPoint2.getY());
    }

    /**
     * Only rpPoint2 is checked here. A null wPoint1 reaches the HPWPoint overload, which returns
     * 0.
     */
    public static double getDistance(HPWPoint wPoint1, HPRoutePlanAPI.HPRPPosition rpPoint2) {
        if (rpPoint2 == null) {
            return 0;
        }
        return getDistance(wPoint1, rpPoint2.getPoint());
    }

    public static double getDistance(Common.GeoPoint geoPoint1, HPRoutePlanAPI.HPRPPosition rpPoint2) {
        if (rpPoint2 == null) {
            return 0;
        }
        return getDistance(geoPoint1, rpPoint2.getPoint());
    }

    public static double getDistance(HPRoutePlanAPI.HPRPPosition rpPoint1, HPRoutePlanAPI.HPRPPosition rpPoint2) {
        if (rpPoint1 == null || rpPoint2 == null) {
            return 0;
        }
        return getDistance(rpPoint1.getPoint(), rpPoint2.getPoint());
    }

    /**
     * Distance along the route between two points rather than in a straight line. Each point is
     * matched to the route within RADIUS, its distance to the route start is read, and the first
     * is subtracted from the second. The result is negative when wPoint2 lies nearer the start.
     */
    public static double getDistanceInSug(HPWPoint wPoint1, HPWPoint wPoint2) {
        // Search radius passed to the route-plan API when matching each point to the route. Units
        // follow that API.
        final int RADIUS = 200;
        HPRoutePlanAPI pRpApi = HPAppEnv.getSysEnv().getRoutePlanAPI();

        HPDefine.HPLongResult out_Distance1 = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_VetricalLen1 = new HPDefine.HPLongResult();
        int ret1 = pRpApi.getPointToStartDistance(wPoint1, RADIUS, out_Distance1, out_VetricalLen1);

        HPDefine.HPLongResult out_Distance2 = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_VetricalLen2 = new HPDefine.HPLongResult();
        int ret2 = pRpApi.getPointToStartDistance(wPoint2, RADIUS, out_Distance2, out_VetricalLen2);
        if (ret1 == 0 && ret2 == 0 && out_Distance1.getErrorCode() == 0 && out_Distance2.getErrorCode() == 0) {
            // For example, 3200 for point 2 minus 1200 for point 1 gives 2000. Any failed call or
            // error code falls through to the log line and a result of 0.
            return out_Distance2.getData() - out_Distance1.getData();
        } else {
            CldLog.w(
                    "getPointToStartDistance - 1." + out_Distance1.getData() + "," + out_Distance1.getErrorCode() + ",2."
                            + out_Distance2.getData() + "," + out_Distance2.getErrorCode());
        }
        return 0;
    }

    /**
     * Sums the straight segment lengths between the route's detail shape points from offset 0 to
     * length. The result approximates the driven distance over that stretch. At most 100 points
     * are fetched, and a failed call returns 0.
     */
    public static double getDistanceInSug(int length) {
        HPMathAPI pMathAPI = HPAppEnv.getSysEnv().getMathAPI();
        HPRoutePlanAPI pRpApi = HPAppEnv.getSysEnv().getRoutePlanAPI();
        HPWPoint[] out_Points = new HPDefine.HPWPoint[100];
        for (int i = 0; i < out_Points.length; i++) {
            out_Points[i] = new HPDefine.HPWPoint();
        }
        HPDefine.HPLongResult int_out_Numbers = new HPDefine.HPLongResult();
        // The count holder carries the array capacity into the call, and the loop below reads back
        // how many points were filled.
        int_out_Numbers.setData(out_Points.length);

        int ret = pRpApi.getDetailShapePointsInLength(0, length, out_Points, int_out_Numbers);
        double totalLen = 0;
        if (ret == 0) {
            // Stops one short of the count because each step measures point i to point i+1. With
            // fewer than two points nothing is added and 0 is returned.
            for (int i = 0, total = int_out_Numbers.getData(); i < total - 1; i++) {
                HPWPoint wPoint1 = out_Points[i];
                HPWPoint wPoint2 = out_Points[i + 1];
                totalLen = totalLen + pMathAPI.getLengthByMeter((int) wPoint1.getX(), (int) wPoint1.getY(),
                        (int) wPoint2.getX(), (int) wPoint2.getY());
            }
        } else {
            CldLog.w("getDetailShapePointsInLength ret = " + ret);
        }
        return totalLen;
    }

    /**
     * 计算方向
     *
     * @param destPoint
     * @param centerPoint
     * @param drvDirection 车标旋转的角度，-1表示不旋转
     * @return 1:东 2:南 3:西 4:北 5:东南 6:东北 7:西北 8:西南 0:未知 -1:两点重合
     */
    public static int getDirection(HPWPoint destPoint, HPWPoint centerPoint, int drvDirection) {
        return getDirection(destPoint.getX(), destPoint.getY(), centerPoint.getX(), centerPoint.getY(), drvDirection);
    }

    /**
     * Returns the compass sector, codes 1 to 8 as listed above, of dest seen from center,
     * optionally rotated by the car heading drvDirection. Angles are measured counter-clockwise
     * from the positive x axis, with y growing north.
     */
    public static int getDirection(long destX, long destY, long centerX, long centerY, int drvDirection) {
        double dx = destX - centerX;
        double dy = destY - centerY;
        // On an axis the result comes straight from the signs, before drvDirection is applied: +x
        // east 1, -x west 3, +y north 4, -y south 2. Identical points give -1.
        if (dx == 0 || dy == 0) {
            if (dy == 0) {
                if (dx > 0) {
                    return 1;
                }
                if (dx < 0) {
                    return 3;
                }
            } else if (dx == 0) {
                if (dy > 0) {
                    return 4;
                }
                if (dy < 0) {
                    return 2;
                }
            }
            return -1;
        }
        // Converts the arctangent to degrees and then shifts by quadrant so the angle lies in 0 to
        // 360. For example, dx=dy=1 gives about 45. dx=-1, dy=1 gives -45+180=135. dx=1, dy=-1
        // gives -45+360=315.
        double dAngle = Math.atan(dy / dx) / 3.14 * 180;
        if (dx < 0 && dy > 0) {
            dAngle = dAngle + 180;
        }
        if (dx < 0 && dy < 0) {
            dAngle = dAngle + 180;
        }
        if (dx > 0 && dy < 0) {
            dAngle = dAngle + 360;
        }
        long lAngle;
        if (drvDirection == -1) {
            lAngle = (long) (dAngle);
        } else {
            // The heading is subtracted so the sector is relative to the car, and a negative
            // result is wrapped by adding 360.
            lAngle = (long) (dAngle - drvDirection);
        }
        if (lAngle < 0) {
            lAngle = 360 + lAngle;
        }
        // Adding 90 turns the angle so that south sits near 0, east near 90, north near 180 and
        // west near 270. Each pure direction gets a 10-degree window and each diagonal the 80
        // degrees between. For example, 45 becomes 135, which is northeast (6).
        lAngle = (90 + lAngle) % 360;
        if (lAngle >= 0 && lAngle < 5 || lAngle > 355 && lAngle <= 360) {
            return 2;
        } else if (lAngle >= 5 && lAngle <= 85) {
            return 5;
        } else if (lAngle > 85 && lAngle < 95) {
            return 1;
        } else if (lAngle >= 95 && lAngle <= 175) {
            return 6;
        } else if (lAngle > 175 && lAngle < 185) {
            return 4;
        } else if (lAngle >= 185 && lAngle <= 265) {
            return 7;
        } else if (lAngle > 265 && lAngle < 275) {
            return 3;
        } else if (lAngle >= 275 && lAngle <= 355) {
            return 8;
        }
        return 0;
    }

    /**
     * Maps a car icon angle in 0 to 360 to a screen-relative Direction code, using ANGLE_DIFF
     * windows. For example, 3 gives Top, 45 gives TopLeft and 92 gives Left. Values outside 0 to
     * 360 give None.
     */
    public static int getDirection(int carIconAngle) {
        if (carIconAngle >= 0 && carIconAngle < ANGLE_DIFF || carIconAngle > BASE_ANGLE_360 - ANGLE_DIFF
                && carIconAngle <= BASE_ANGLE_360) {
            return Direction.ePsDirection_Top;
        } else if (carIconAngle >= ANGLE_DIFF && carIconAngle <= BASE_ANGLE_90 - ANGLE_DIFF) {
            return Direction.ePsDirection_TopLeft;
        } else if (carIconAngle > BASE_ANGLE_90 - ANGLE_DIFF && carIconAngle < BASE_ANGLE_90 + ANGLE_DIFF) {
            return Direction.ePsDirection_Left;
        } else if (carIconAngle >= BASE_ANGLE_90 + ANGLE_DIFF && carIconAngle <= BASE_ANGLE_180 - ANGLE_DIFF) {
            return Direction.ePsDirection_BottomLeft;
        } else if (carIconAngle > BASE_ANGLE_180 - ANGLE_DIFF && carIconAngle < BASE_ANGLE_180 + ANGLE_DIFF) {
            return Direction.ePsDirection_Bottom;
        } else if (carIconAngle >= BASE_ANGLE_180 + ANGLE_DIFF && carIconAngle <= BASE_ANGLE_270 - ANGLE_DIFF) {
            return Direction.ePsDirection_BottomRight;
        } else if (carIconAngle > BASE_ANGLE_270 - ANGLE_DIFF && carIconAngle < BASE_ANGLE_270 + ANGLE_DIFF) {
            return Direction.ePsDirection_Right;
        } else if (carIconAngle >= BASE_ANGLE_270 + ANGLE_DIFF && carIconAngle <= BASE_ANGLE_360 - ANGLE_DIFF) {
            return Direction.ePsDirection_TopRight;
        }
        return Direction.ePsDirection_None;
    }

    /**
     * Turns the 1 to 8 codes from getDirection(long...) into Chinese compass words. 0, -1 and any
     * other value give an empty string.
     */
    public static String getDirectionText(int direction) {
        switch (direction) {
            case 1:
                return "东";
            case 2:
                return "南";
            case 3:
                return "西";
            case 4:
                return "北";
            case 5:
                return "东南";
            case 6:
                return "东北";
            case 7:
                return "西北";
            case 8:
                return "西南";
            case 0:
            default:
                return "";
        }
    }

    /**
     * Reads the world points out of both route positions, so neither position may be null here.
     */
    public static String getDirectText(HPRoutePlanAPI.HPRPPosition rpDestPoint, HPRoutePlanAPI.HPRPPosition rpCenterPoint, int drvDirection) {
        int direction = getDirection(rpDestPoint.getPoint(), rpCenterPoint.getPoint(), drvDirection);
        return getDirectionText(direction);
    }

    public static String getDirectText(HPWPoint destPoint, HPWPoint centerPoint, int drvDirection) {
        int direction = getDirection(destPoint, centerPoint, drvDirection);
        return getDirectionText(direction);
    }

    /**
     * Builds the world bounding rectangle of the points, with top as the smallest y and bottom as
     * the largest. The maxima start at 0 and an empty array yields an all-zero rectangle.
     */
    public static HPDefine.HPLRect getMinMapRect(HPWPoint[] wPoints) {
        HPLRect pWorldRect = new HPLRect();
        long minX = 0;
        long minY = 0;
        long maxX = 0;
        long maxY = 0;
        for (HPWPoint wPoint : wPoints) {
            HPWPoint point = new HPWPoint();
            point.setX(wPoint.getX());
            point.setY(wPoint.getY());

            maxX = Math.max(maxX, point.getX());
            maxY = Math.max(maxY, point.getY());

            // A running minimum of 0 counts as not yet set, so the current point's value replaces
            // it instead of being compared.
            if (minX == 0) {
                minX = wPoint.getX();
            } else {
                minX = Math.min(minX, point.getX());
            }
            if (minY == 0) {
                minY = wPoint.getY();
            } else {
                minY = Math.min(minY, point.getY());
            }
        }
        pWorldRect.setLeft(minX);
        pWorldRect.setRight(maxX);
        pWorldRect.setTop(minY);
        pWorldRect.setBottom(maxY);

        return pWorldRect;
    }

    public static int getSuitScale(HPWPoint[] wPoints, Rect maxMapRect) {

        HPMapView pMapView = HPAppEnv.getSysEnv().getMapView();

        HPLRect lRect = getMinMapRect(wPoints);
        // Fits the bounding box into two thirds of the given screen rectangle in each dimension.
        // For example, a 900×600 rectangle asks for a scale that fits 600×400.
        return pMapView.getScaleIndexByRect(lRect, maxMapRect.width() * 2 / 3, maxMapRect.height() * 2 / 3);
    }

    /**
     * Converts each POI's coordinate into a world point, keeping list order and length.
     */
    public static HPWPoint[] getAllPoint(List<Spec.PoiSpec> poiSpecs) {
        HPWPoint[] wPoints = new HPWPoint[poiSpecs.size()];
        for (int i = 0; i < wPoints.length; i++) {
            wPoints[i] = new HMIWPoint(poiSpecs.get(i).getXy());
        }
        return wPoints;
    }

    /**
     * Display name for an RD item. A null name becomes the generic "岔路口" (fork). Otherwise a
     * non-empty road number is combined with the name through the common API.
     */
    public static String getRdName(HPGuidanceAPI.HPGDRDInfo rdInfo) {
        String name = null;
        if (rdInfo.getName() == null) {
            name = "岔路口";
        } else {
            HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
            name = rdInfo.getName();
            String roadNo = rdInfo.getRoadNo();
            if (!TextUtils.isEmpty(roadNo)) {
                name = commapi.roadNoAppendName(roadNo, name);
            }
        }
        int eIconType = rdInfo.getIconType();
        int ePulledOutRoadType = rdInfo.getPulledOutRoadType();
        // The "辅道" (side road) suffix is added only for pulled-out road type 1 when the icon type
        // is not 0, 1 or 2.
        if (ePulledOutRoadType == 1 && eIconType != 2 && eIconType != 1 && eIconType != 0) {
            name += "辅道";
        }
        return name;
    }

    /**
     * Display name for a guidance pin. Two names are joined, one name may be combined with the
     * road number unless either MDNavigating flag is set, and no name gives "岔路口".
     */
    public static String getGdName(HPGuidanceAPI.HPGDPinInfo pinInfo) {
        HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        String name = null;
        String strName1 = pinInfo.getName1();
        String strName2 = pinInfo.getName2();
        String roadNo = pinInfo.getRoadNo();
        if (!TextUtils.isEmpty(strName1)) {
            if (!TextUtils.isEmpty(strName2)) {
                name = strName1 + ";" + strName2;
            } else {
                if (MDNavigating.HIGHWAY_SOLUTION_2 || MDNavigating.USE_PIN_ITEM) {
                    name = strName1;
                } else {
                    if (TextUtils.isEmpty(roadNo)) {
                        name = strName1;
                    } else {
                        name = commapi.roadNoAppendName(roadNo, strName1);
                    }
                }
            }
        } else {
            name = "岔路口";
        }
        // The semicolon used to join two names is shown as a space. Every semicolon is replaced,
        // including any inside the names themselves.
        if (name.contains(";")) {
            name = name.replaceAll(";", " ");
        }
        return name;
    }

    /**
     * Same as the four-argument form with highway mode off, so the default, straight and full-JV
     * font styles can still apply.
     */
    public static void setGdPinInfo(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblDesc, HFLabelWidget lblDistance) {
        setGdPinInfo(gdInfo, lblDesc, lblDistance, false);
    }

    /**
     * Cache for setGdPinInfo. The current road name is looked up again only when the next pin's
     * point changes or the cached name is empty, which avoids a fresh lookup on every guidance
     * update.
     */
    protected static String mLastGDInfoRoadName = "";
    protected static HMIWPoint mLastGDInfoPoint = new HMIWPoint();

    /**
     * Resets the cached point to (0,0), so the next setGdPinInfo call for a pin at any other point
     * fetches the road name again.
     */
    public static void cleanLastGDInfoPoint() {
        mLastGDInfoPoint.setX(0);
        mLastGDInfoPoint.setY(0);
    }

    /**
     * Fills two labels for the next manoeuvre: lblDistance gets "<distance>后" with number and unit
     * styled separately, and lblDesc gets verb, target name and suffix. The first JV pin supplies
     * distance, name and flags. With no pin the route's remaining distance is used and the
     * destination counts as the target. Font sets depend on highway mode, straight driving and the
     * junction-view picture.
     */
    public static void setGdPinInfo(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblDesc, HFLabelWidget lblDistance, boolean isHighwayMode) {
        int nextCrossDistance = 0;
        String nextCrossName = "";
        String strVerb = "";
        String strExt = "";
        boolean blnStright = false;
        boolean blnPass = false;
        boolean blnDest = false;
        boolean blnSA = false;
        boolean blnDirect = false; // 按方向导航
        boolean blnHighway = HPAppEnv.getSysEnv().getLocAPI().isHighWay();

        HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
        if (gdJv.getNumber() > 0) {
            HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
            // A pin with no direction marks straight-on, which later allows the "沿…行驶" (follow …
            // road) wording when the current road name is empty.
            if (pinInfo.getEDirection() == Direction.ePsDirection_None) {
                blnStright = true;
            }
            nextCrossDistance = pinInfo.getRemLength();
            // JV types 14 and 15 are the types that convertNextCrossName names "服务区" (service
            // area). Here they choose the verb "经过" (pass).
            if (gdJv.getType() == 14
                    || gdJv.getType() == 15) {
                blnSA = true;
            }
            String strName1 = pinInfo.getName1();
            String strName2 = pinInfo.getName2();
            String roadNo = pinInfo.getRoadNo();
            if (!TextUtils.isEmpty(strName1)) {
                if (!TextUtils.isEmpty(strName2)) {
                    nextCrossName = strName1 + ";" + strName2;
                    blnDirect = true;
                } else if (!TextUtils.isEmpty(roadNo)) {
                    nextCrossName = commapi.roadNoAppendName(roadNo, strName1);
                } else {
                    nextCrossName = strName1;
                }
            } else {
                nextCrossName = convertNextCrossName(gdJv);
            }
            // SPGP type 2, which equals Direction.ePsDirection_Right, and type 1 both choose the
            // verb "到达" (arrive) below.
            if (pinInfo.getSPGPType() == Direction.ePsDirection_Right) {
                blnPass = true;
            } // 经过SAPA
            if (pinInfo.getSPGPType() == 1) {
                blnDest = true;
            }
            // Even without a second name, a pin flagged as a direction name with a non-empty name1
            // is shown as "往 … 方向" (toward … direction).
            if (blnDirect == false) {
                if (pinInfo.getBlDirectionName() > 0 && !TextUtils.isEmpty(strName1)) {
                    blnDirect = true;
                }
            }
        } else {
            // With no pin, a remaining distance under 5000 m shows the destination name. Farther
            // away the name stays empty.
            blnStright = true;
            nextCrossName = "";
            nextCrossDistance = gdInfo.getRemDistance();
            if (nextCrossDistance < NEXT_POINT_TEXT_NEED_CHANGE_DIS) {
                nextCrossName = CldRoute.getDestination().getName();
            }
        }
        // A joined name sets direction wording even when it came from another path, and the
        // separator is then shown as a space.
        if (nextCrossName.contains(";")) {
            blnDirect = true;
            nextCrossName = nextCrossName.replaceAll(";", " ");
        }
        // convertDistanceZh always ends in "米" or "公里", so index finds the unit. For example,
        // "1.2公里后" splits into "1.2" and "公里后".
        String nextStrDis = CldGdUtils.convertDistanceZh(nextCrossDistance) + "后";
        int index = nextStrDis.indexOf("米");
        if (index == -1) {
            index = nextStrDis.indexOf("公里");
        }

        Object[] fADis = FontAttr.GD_DISTANCE;
        Object[] fADisEx = FontAttr.GD_DISTANCE_EXT;
        // Font choice priority: highway mode on a highway without the junction picture, then
        // straight (next pin at least 3 km away), then the full junction view (JV type 3).
        // Otherwise the defaults stay.
        if (isHighwayMode && blnHighway && !CldGuide.isDisplayJvPic()) {
            fADis = FontAttr.GD_DISTANCE_HIGHWAY;
            fADisEx = FontAttr.GD_DISTANCE_HIGHWAY_EXT;
        } else if (isStraight(gdJv)) {
            fADis = FontAttr.GD_DISTANCE_STRAIGHT;
            fADisEx = FontAttr.GD_DISTANCE_STRAIGHT_EXT;
        } else if (CldGuide.isDisplayJvPic()) {
            if (gdInfo.getJv().getType() == 3) {
                fADis = FontAttr.GD_DISTANCE_FULLJV;
                fADisEx = FontAttr.GD_DISTANCE_FULLJV_EXT;
            }
        }
        CldSpannableUtils.set(
                lblDistance,
                FontAttr.createSpan2(nextStrDis, 0, index, fADis, index, nextStrDis.length(), fADisEx));

        strVerb = "进入";
        strExt = "";

        // Verb priority: arrive for SAPA or destination, then pass for service areas, then the
        // direction form, and otherwise "进入" (enter) unless the follow-road case below applies.
        if (blnPass || blnDest) {// 经过SAPA 或 到达目的地
            strVerb = "到达";
        } else if (blnSA) {
            strVerb = "经过";
        } else if (blnDirect) {
            strVerb = "往";
            strExt = "方向";
        } else {
            // The road-name lookup is skipped while the first pin's point matches the cached one,
            // so repeated updates for the same junction reuse the stored name.
            if (gdJv.getNumber() > 0) {
                HPGuidanceAPI.HPGDPinInfo pinCur = gdJv.getPinInfo(0);
                HPWPoint curPoint = pinCur.getPoint();
                if (TextUtils.isEmpty(mLastGDInfoRoadName)
                        || mLastGDInfoPoint.compareTo(curPoint) != 0) {
                    mLastGDInfoPoint.setPoint(curPoint);
                    String strRoadWholeName = CldGuideUtil.getLocRoadName();
                    mLastGDInfoRoadName = strRoadWholeName;
                }
            }
            // 当前道路名为空且直行，或与下一路名相同时，表示沿当前道路行驶
            String strRoadWholeName = mLastGDInfoRoadName;
            // Follow-road wording is used when the current road name is empty and driving
            // straight, or when it equals the next name. For example, current "中山路" and next "中山路"
            // gives "沿中山路行驶".
            if (strRoadWholeName != null && ((strRoadWholeName.length() == 0 && blnStright) || strRoadWholeName.equals(nextCrossName))) {
                strVerb = "沿";
                strExt = "行驶";
            }
        }
        if (CldGuide.isDisplayJvPic()) {// 显示路口放大图
            if (gdInfo.getJv().getType() == 3) {
                CldSpannableUtils.set(
                        lblDesc,
                        FontAttr.createSpan1(strVerb, FontAttr.GD_VERB_FULLJV,
                                nextCrossName, FontAttr.GD_ROAD_NAME_FULLJV,
                                strExt, FontAttr.GD_VERB_FULLJV));
            } else {
                CldSpannableUtils.set(
                        lblDesc,
                        FontAttr.createSpan1(strVerb, FontAttr.GD_VERB,
                                nextCrossName, FontAttr.GD_ROAD_NAME_HALFJV,
                                strExt, FontAttr.GD_VERB));
            }
        } else {
            if (blnHighway && isHighwayMode) {
                CldSpannableUtils.set(
                        lblDesc,
                        FontAttr.createSpan1(strVerb, FontAttr.GD_VERB_HIGHWAY,
                                nextCrossName, FontAttr.GD_ROAD_NAME_HIGHWAY,
                                strExt, FontAttr.GD_VERB_HIGHWAY));
            } else {
                // Outside highway and junction-picture modes, names longer than 18 characters are
                // cut to 18 followed by "..".
                if (nextCrossName.length() > 18) {
                    nextCrossName = nextCrossName.substring(0, 18) + "..";
                }
                CldSpannableUtils.set(
                        lblDesc,
                        FontAttr.createSpan1(strVerb, FontAttr.GD_VERB,
                                nextCrossName, FontAttr.GD_ROAD_NAME,
                                strExt, FontAttr.GD_VERB));
            }
        }
    }

    /**
     * Older single-label form: distance number, unit with "后", a four-space gap, "进入" and the
     * target name in one span. The name defaults to "当前道路" (current road) when there is no pin and
     * the destination is 5000 m or more away.
     */
    @Deprecated
    public static void setGdPinInfoFullJv(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblNameAndDistance) {
        int nextCrossDistance = 0;
        HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        String nextCrossName = "当前道路";
        HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();
        if (gdJv.getNumber() > 0) {
            HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
            nextCrossDistance = pinInfo.getRemLength();
            String strName1 = pinInfo.getName1();
            String strName2 = pinInfo.getName2();
            String roadNo = pinInfo.getRoadNo();
            if (!TextUtils.isEmpty(strName1)) {
                if (!TextUtils.isEmpty(strName2)) {
                    nextCrossName = strName1 + ";" + strName2;
                } else if (!TextUtils.isEmpty(roadNo)) {
                    nextCrossName = commapi.roadNoAppendName(roadNo, strName1);
                } else {
                    nextCrossName = strName1;
                }
            } else {
                nextCrossName = convertNextCrossName(gdJv);
            }
        } else {
            nextCrossDistance = gdInfo.getRemDistance();
            if (nextCrossDistance < NEXT_POINT_TEXT_NEED_CHANGE_DIS) {
                nextCrossName = CldRoute.getDestination().getName();
            }
        }
        if (nextCrossName.contains(";")) {
            nextCrossName = nextCrossName.replaceAll(";", " ");
        }
        String nextStrDis = CldGdUtils.convertDistanceZh(nextCrossDistance) + "后";
        int index = nextStrDis.indexOf("米");
        if (index == -1) {
            index = nextStrDis.indexOf("公里");
        }
        // index is always found because convertDistanceZh always adds "米" or "公里", so both
        // substrings are valid.
        String nextStrDisNum = nextStrDis.substring(0, index);
        String nextStrDisUnit = nextStrDis.substring(index, nextStrDis.length());
        String strExt = "    ";
        String strVerb = "进入";

        CldSpannableUtils.set(
                lblNameAndDistance,
                FontAttr.createSpan1(nextStrDisNum, FontAttr.GD_DISTANCE_FULLJV,
                        nextStrDisUnit, FontAttr.GD_DISTANCE_FULLJV_EXT,
                        strExt, null,
                        strVerb, FontAttr.GD_VERB,
                        nextCrossName, FontAttr.GD_ROAD_NAME_FULLJV));
    }

    /**
     * Shows the remaining distance and an arrival estimate "预计…到达". The estimate is the clock time
     * of arrival today, or "明天", "后天" or "3天后" once arrival passes the next one, two or three
     * midnights. A null lblArriveTime puts both texts on lblDistance, separated by four spaces.
     */
    public static void setRouteInfo(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblDistance, HFLabelWidget lblArriveTime,
                                    boolean isSpan) {
        String remDistance = convertDistanceZh(gdInfo.getRemDistance());
        String arriveTimeStr = convertAbsTime(gdInfo.getRemTime());
        // Remaining seconds are converted to milliseconds and added to now to get the arrival
        // instant compared below.
        long lArriveTime = System.currentTimeMillis() + gdInfo.getRemTime() * 1000;
        String arriveTime;

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Resets the calendar to today's midnight and steps forward a day at a time to get the
        // next three midnights as cut-off instants.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long l1stDayMidNight = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long l2ndDayMidNight = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long l3rdDayMidNight = calendar.getTimeInMillis();

        // The checks run from the latest cut-off down, so an arrival two days out matches "后天" and
        // not "明天".
        if (lArriveTime > l3rdDayMidNight) {
            arriveTimeStr = "3天后";
        } else if (lArriveTime > l2ndDayMidNight) {
            arriveTimeStr = "后天";
        } else if (lArriveTime > l1stDayMidNight) {
            arriveTimeStr = "明天";
        }
        arriveTime = "预计" + arriveTimeStr + "到达";

        // In span mode the number plus a space gets the remaining-length font and the unit is left
        // unstyled.
        if (lblArriveTime != null) {
            if (isSpan) {
                int idx = remDistance.indexOf("米");
                if (idx == -1) {
                    idx = remDistance.indexOf("公里");
                }
                String distance = remDistance.substring(0, idx);
                String unit = remDistance.substring(idx, remDistance.length());
                CldSpannableUtils.set(
                        lblDistance,
                        FontAttr.createSpan1(distance + " ", FontAttr.GD_REMAIN_LEN_NUM, unit, null));
            } else {
                lblDistance.setText(remDistance);
            }
            lblArriveTime.setText(arriveTime);
        } else {
            lblDistance.setText(remDistance + "    " + arriveTime);
        }
    }

    /**
     * Shows remaining distance and remaining duration rather than arrival time. Under an hour the
     * duration is whole minutes in Chinese, and from an hour on it is "HH:MM".
     */
    public static void setRouteInfoCC(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblTotalDistance,
                                      HFLabelWidget lblTotalTime,
                                      boolean isSpan) {
        CldLog.d("TIME---", "UPDATE");
        String totalDistance = convertDistanceZh(gdInfo.getRemDistance());
        String totalTimeStr;
        int lRemTime = gdInfo.getRemTime();
        // Seconds are rounded down to whole minutes. For example, 125 gives 120, "2分钟". Anything
        // under 60 rounds to 0, whose "0秒" is shown as "1分钟" instead.
        if (lRemTime < 3600) {
            totalTimeStr = convertTimeZh((lRemTime / 60) * 60);
            if (totalTimeStr.equals("0秒")) {
                totalTimeStr = String.format(Locale.CHINA, "%d分钟", 1);
            }
        } else {
            totalTimeStr = convertTime(lRemTime);
        }
        String arriveTime = totalTimeStr;

        if (lblTotalTime != null) {
            if (isSpan) {
                int idx = totalDistance.indexOf("米");
                if (idx == -1) {
                    idx = totalDistance.indexOf("公里");
                }
                String distance = totalDistance.substring(0, idx);
                String unit = totalDistance.substring(idx, totalDistance.length());

                CldSpannableUtils.set(
                        lblTotalDistance,
                        FontAttr.createSpan1(distance, FontAttr.BOLD, unit, FontAttr.GD_REMAIN_LEN_KM));
                CldLog.d("TIME---", "left=" + distance + " right" + unit);
            } else {
                lblTotalDistance.setText(totalDistance);
            }
            CldSpannableUtils.set(
                    lblTotalTime,
                    FontAttr.createSpan1(arriveTime, FontAttr.BOLD));
            CldLog.d("TIME---", "arriveTime" + arriveTime);
        } else {
            lblTotalDistance.setText(totalDistance + "    " + arriveTime);
        }
    }

    /**
     * True when the first pin is at least 3000 m away. It reads pin 0 directly, so the JV is
     * expected to hold at least one pin.
     */
    public static boolean isStraight(HPGuidanceAPI.HPGDJV jvInfo) {
        // 距下一路口足够远时按直行处理
        jvInfo.getDirection();
        HPGuidanceAPI.HPGDPinInfo pinfoFirst = jvInfo.getPinInfo(0);
        if (pinfoFirst.getRemLength() >= LEN_STRIGHT_MIN) {
            return true;
        }
        return false;
    }

    /**
     * True only when the locator reports a valid fix, GPS info is present and its speed exceeds 5,
     * in the locator's speed units.
     */
    public static boolean isInTravelSpeed() {
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
        return CldLocator.isGpsValid() && gpsInfo != null && gpsInfo.dSpeed > TRAVEL_MIN_SPEED;
    }

    /**
     * True when the destination's name or address contains "停车场" (parking lot). Null name or
     * address counts as no match.
     */
    public static boolean isParkingAsDest() {
        HMIRPPosition rpDest = CldRoute.getDestination();

        return (rpDest.getName() != null && rpDest.getName().contains(PARKING_NAME)) || (rpDest.getAddress() != null && rpDest.getAddress().contains(PARKING_NAME));
    }

    /**
     * Speed-limit pin: type 1 with code 2 or 14. isRelatedToSpeed adds the requirement of a
     * positive limit value.
     */
    public static boolean isSpeedLimit(HPGuidanceAPI.HPGDPinExInfo pinEx) {
        int code = pinEx.getCode();
        int type = pinEx.getType();
        return (type == 1) && (code == 2 || code == 14);
    }

    public static boolean isRelatedToSpeed(HPGuidanceAPI.HPGDPinExInfo pinEx) {
        int code = pinEx.getCode();
        int type = pinEx.getType();
        return (type == 1) && (code == 2 || code == 14) && pinEx.getSpeedLimit() > 0;
    }

    /**
     * Decides whether a camera or safety pin is shown. Any pin with a nonzero type is shown,
     * except that a no-parking pin (code 6) is shown only when GPS info is missing or the speed is
     * above 20 on a highway or 10 elsewhere.
     */
    public static boolean isShowCameraOrSafe(HPGuidanceAPI.HPGDPinExInfo pinEx, CldLocator.GPSInfo gpsInfo) {
        HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
        boolean isExistPin = (pinEx.getType() != 0);
        boolean isNoParking = (pinEx.getCode() == 6);
        boolean isNoParkingValid = gpsInfo == null || gpsInfo.dSpeed > (pLocApi.isHighWay() ? SPEED_NO_PARKING_HIGHWAY : SPEED_NO_PARKING_NORMAL);
        // The expression reduces to isExistPin && !(isNoParking && !isNoParkingValid). For
        // example, a no-parking pin at speed 8 off the highway is hidden, and the same pin at
        // speed 12 is shown.
        return (isExistPin && !(isNoParking && (!isNoParking || !isNoParkingValid)));
    }

    /**
     * Region speed limit: code 4 or 14 with status 2.
     */
    public static boolean isRegionSpeedLimit(HPGuidanceAPI.HPGDPinExInfo pinEx) {
        int code = pinEx.getCode();
        int status = pinEx.getStatus();
        return ((code == 4 || code == 14) && status == 2);
    }

    /**
     * Returns the index of the first RD item from index whose icon type is 1
     * (Direction.ePsDirection_Top), skipping passed ones when asked, or -1. outRdItem is
     * overwritten by every successful read, including non-matches.
     */
    public static int findPassRd(HPGuidanceAPI.HPGDRDInfo outRdItem, int index, boolean ignorePassed) {
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
            HPGuidanceAPI pGdAPI = HPAppEnv.getSysEnv().getGuidanceAPI();
            if (index > pGdAPI.getRDCount()) {
                return -1;
            }
            for (int i = index; i < pGdAPI.getRDCount(); i++) {
                int ret = pGdAPI.getRDItem(i, outRdItem);
                if (ret == 0) {
                    if (outRdItem.getIconType() == Direction.ePsDirection_Top) {
                        if (ignorePassed) {
                            if (!outRdItem.isPassed()) {
                                return i;
                            }
                        } else {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Refills the shared RdItems with the first two readable RD items of icon type 1, optionally
     * skipping passed ones. Slots without a match stay null. During planning nothing is cleared,
     * so earlier entries remain.
     */
    public static void setPassRds(boolean ignorePassed) {
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
            HPGuidanceAPI pGdAPI = HPAppEnv.getSysEnv().getGuidanceAPI();
            int itemNum = 0;
            clearPassRds();
            for (int i = 0; i < pGdAPI.getRDCount(); i++) {
                HPGuidanceAPI.HPGDRDInfo RdItem = new HPGuidanceAPI.HPGDRDInfo();
                int ret = pGdAPI.getRDItem(i, RdItem);
                if (ret == 0) {
                    if (RdItem.getIconType() == Direction.ePsDirection_Top) {
                        if (ignorePassed) {
                            if (RdItem.isPassed()) {
                                continue;
                            }
                        }
                        // A fresh object is stored in each slot, so the two entries never share a
                        // buffer. Filling stops as soon as both slots are set.
                        RdItems[itemNum] = RdItem;
                        itemNum++;
                        if (itemNum == 2) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the shared array itself. Its slots change on the next setPassRds or clearPassRds.
     */
    public static HPGuidanceAPI.HPGDRDInfo[] getPassRds() {
        return RdItems;
    }

    public static void clearPassRds() {
        for (int i = 0; i < RdItems.length; i++) {
            RdItems[i] = null;
        }
    }

    /**
     * Maps a direction code 0 to 6 to an image resource id, with isBigger choosing between two
     * image sets. Codes outside 0 to 6 give the same ids as 0.
     */
    public static int convertDirection(int direction, boolean isBigger) {
        int id = 9660;
        switch (direction) {
            case 0:
                id = isBigger ? 9660 : 9770;
                break;
            case 1:
                id = isBigger ? 9680 : 9790;
                break;
            case 2:
                id = isBigger ? 9700 : 9810;
                break;
            case 3:
                id = isBigger ? 9720 : 9830;
                break;
            case 4:
                id = isBigger ? 9710 : 9820;
                break;
            case 5:
                id = isBigger ? 9690 : 9800;
                break;
            case 6:
                id = isBigger ? 9670 : 9780;
                break;
            default:
                id = isBigger ? 9660 : 9770;
                break;
        }
        return id;
    }

    /**
     * Maps an RD icon type to an image id. Types not listed fall back to the id also used for type
     * 3.
     */
    public static int convertRdIcon(int iconType) {
        int id = 14290;
        switch (iconType) {
            case 1:
                id = 14270;
                break;
            case 15:
                id = 14410;
                break;
            case 14:
                id = 14400;
                break;
            case 5:
                id = 14350;
                break;
            case 16:
                id = 14390;
                break;
            case 0:
                id = 14280;
                break;
            case 2:
                id = 14260;
                break;
            case 13:
                id = 14370;
                break;
            case 3:
                id = 14290;
                break;
            case 12:
                id = 14360;
                break;
            case 11:
                id = 14380;
                break;
            case 4:
                id = 14310;
                break;
            case 6:
                id = 14330;
                break;
            case 7:
                id = 14320;
                break;
            case 8:
                id = 14340;
                break;
            case 9:
                id = 14300;
                break;
            default:
                id = 14290;
                break;
        }
        return id;
    }

    /**
     * Maps a guidance icon type 0 to 6 to an image id. Other types fall back to the id used for
     * type 0.
     */
    public static int convertGdIcon(int iconType) {
        int id = 14290;
        switch (iconType) {
            case 1:
                id = 14310;
                break;
            case 0:
                id = 14290;
                break;
            case 2:
                id = 14350;
                break;
            case 3:
                id = 14330;
                break;
            case 4:
                id = 14320;
                break;
            case 5:
                id = 14340;
                break;
            case 6:
                id = 14300;
                break;
            default:
                id = 14290;
                break;
        }
        return id;
    }

    /**
     * Formats meters as Chinese text: under 1000 as whole meters, under 100 km as kilometers with
     * one truncated decimal, and from 100 km as whole kilometers. For example, 999 gives "999米",
     * 1234 gives "1.2公里" and 150000 gives "150公里".
     */
    public static String convertDistanceZh(int distance) {
        String remain;
        if (distance < 1000) {
            remain = distance + "米";
        } else if (distance >= 100 * 1000) {
            remain = String.format(Locale.CHINA, "%d公里", distance / 1000);
        } else {
            remain = (distance / 1000) + "." + (distance % 1000 / 100) + "公里";
        }
        return remain;
    }

    /**
     * Same ranges as convertDistanceZh, with numbers spelled out by CldDataFormat.alabo2Chinese
     * and "点" as the decimal point. For example, 1234 spells out 1 and 2 around "点".
     */
    public static String convertDistanceHz(int distance) {
        String remain;
        if (distance < 1000) {
            remain = CldDataFormat.alabo2Chinese(distance) + "米";
        } else if (distance >= 100 * 1000) {
            remain = String.format(Locale.CHINA, "%s公里", CldDataFormat.alabo2Chinese(distance / 1000));
        } else {
            int numLeft = (distance / 1000);
            int numRight = (distance % 1000 / 100);
            remain = String.format(Locale.CHINA, "%s点%s公里", CldDataFormat.alabo2Chinese(numLeft), CldDataFormat.alabo2Chinese(numRight));

        }
        return remain;
    }

    /**
     * English form with the same ranges. For example, 1234 gives "1.2km" and 150000 gives "150km".
     */
    public static String convertDistanceEn(int distance) {
        String remain;
        if (distance < 1000) {
            remain = distance + "m";
        } else if (distance >= 100 * 1000) {
            remain = String.format(Locale.CHINA, "%dkm", distance / 1000);
        } else {
            remain = (distance / 1000) + "." + (distance % 1000 / 100) + "km";
        }
        return remain;
    }

    /**
     * Clock-style duration "HH:MM". 0 gives "00:00", and any value from 1 to 59 seconds rounds up
     * to "00:01". From an hour on, the minutes are the remainder, so 3725 gives "01:02".
     */
    public static String convertTime(int seconds) {
        String remain;
        if (seconds == 0) {
            remain = "00:00";
        } else if (seconds < 60) {
            remain = "00:01";
        } else if (seconds < 3600) {
            int minute = seconds / 60;
            remain = String.format(Locale.CHINA, "00:%02d", minute);
        } else {
            int minute = (seconds / 60) % 60;
            int hour = (seconds / 60) / 60;
            remain = String.format(Locale.CHINA, "%02d:%02d", hour, minute);
        }
        return remain;
    }

    /**
     * Chinese duration text, truncated rather than rounded. For example, 45 gives "45秒", 120 gives
     * "2分钟", 90 gives "1分钟30秒" and 3660 gives "1小时1分钟".
     */
    public static String convertTimeZh(int seconds) {
        String remain;
        if (seconds < 60) {
            remain = seconds + "秒";
        } else if (seconds < 3600 && seconds % 60 == 0) {
            remain = String.format(Locale.CHINA, "%d分钟", (seconds / 60));
        } else if (seconds < 3600) {
            int second = seconds % 60;
            int minute = seconds / 60;
            remain = String.format(Locale.CHINA, "%d分钟%d秒", minute, second);
        } else if (seconds % 3600 == 0 || ((seconds / 60) % 60) == 0) {
            remain = String.format(Locale.CHINA, "%d小时", (seconds / 3600));
        } else {
            int minute = (seconds / 60) % 60;
            int hour = (seconds / 60) / 60;
            remain = String.format(Locale.CHINA, "%d小时%d分钟", hour, minute);
        }
        return remain;
    }

    /**
     * Spelled-out Chinese duration built with alabo2Chinese.
     */
    public static String convertTimeHz(int seconds) {
        String remain;
        if (seconds < 60) {
            remain = CldDataFormat.alabo2Chinese(seconds) + "秒";
        } else if (seconds % 60 == 0) {
            remain = String.format(Locale.CHINA, "%s分钟", CldDataFormat.alabo2Chinese(seconds / 60));
        } else if (seconds < 3600) {
            int second = seconds % 60;
            int minute = seconds / 60;
            remain = String.format(Locale.CHINA, "%s分钟%s秒", CldDataFormat.alabo2Chinese(minute), CldDataFormat.alabo2Chinese(second));
        } else if (seconds % 3600 == 0) {
            remain = String.format(Locale.CHINA, "%s小时", CldDataFormat.alabo2Chinese((seconds / 3600)));
        } else {
            int minute = (seconds / 60) % 60;
            int hour = (seconds / 60) / 60;
            remain = String.format(Locale.CHINA, "%s小时%s分钟", CldDataFormat.alabo2Chinese(hour), CldDataFormat.alabo2Chinese(minute));
        }
        return remain;
    }

    /**
     * Clock time "HH:mm", zero-padded, of now plus the given seconds, in the device's default time
     * zone. For example, 08:50 plus 1800 gives "09:20".
     */
    public static String convertAbsTime(int seconds) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(System.currentTimeMillis() + seconds * 1000);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder sBuf = new StringBuilder();
        if (hour <= 9) {
            sBuf.append(0).append(hour);
        } else {
            sBuf.append(hour);
        }
        sBuf.append(":");
        if (minute <= 9) {
            sBuf.append(0).append(minute);
        } else {
            sBuf.append(minute);
        }
        return sBuf.toString();
    }

    /**
     * Generic name for a junction without a name, chosen by JV type: 13 toll station, 14 and 15
     * service area, 16 tunnel, and 2 to 4 a bridge when the SP type is 2. Everything else,
     * including a null JV, is "岔路口".
     */
    public static String convertNextCrossName(HPGuidanceAPI.HPGDJV gdJv) {
        String nextCrossName = "岔路口";
        if (gdJv != null) {
            switch (gdJv.getType()) {
                case 13:
                    nextCrossName = "收费站";
                    break;
                case 14:
                case 15:
                    nextCrossName = "服务区";
                    break;
                case 16:
                    nextCrossName = "隧道";
                    break;
                case 2:
                case 3:
                case 4:
                    if (gdJv.getSPType() == 2) {
                        nextCrossName = "大桥";
                    } else {
                        nextCrossName = "岔路口";
                    }
                    break;
                default:
                    nextCrossName = "岔路口";
                    break;
            }
        }
        return nextCrossName;
    }

    /**
     * Integer codes shared by the compass and screen-relative names, so several constants are
     * aliases: East and Top are 1, South and Right 2, West and Bottom 3, North and Left 4,
     * Southeast and TopRight 5, Northeast and TopLeft 6, Northwest and BottomLeft 7, Southwest and
     * BottomRight 8. The compass values match the codes from getDirection(long...) and
     * getDirectionText.
     */
    public static class Direction {
        /**
         * 无数据
         */
        public static final int ePsDirection_None = 0;
        public static final int ePsDirection_East = 1;
        public static final int ePsDirection_Top = 1;
        public static final int ePsDirection_Right = 2;
        public static final int ePsDirection_Bottom = 3;
        public static final int ePsDirection_Left = 4;
        public static final int ePsDirection_North = 4;
        public static final int ePsDirection_Northeast = 6;
        public static final int ePsDirection_TopRight = 5;
        public static final int ePsDirection_Southeast = 5;
        public static final int ePsDirection_TopLeft = 6;

        public static final int ePsDirection_Northwest = 7;
        public static final int ePsDirection_BottomLeft = 7;
        public static final int ePsDirection_West = 3;
        public static final int ePsDirection_South = 2;
        public static final int ePsDirection_Southwest = 8;
        public static final int ePsDirection_BottomRight = 8;
    }

}
