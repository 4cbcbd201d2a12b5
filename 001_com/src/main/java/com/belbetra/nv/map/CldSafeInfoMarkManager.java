/*
 * Static registry of safety markers. add turns guidance detail records into CldSafeInfoMarker
 * objects, records each one in markerList and hands it to CldCustomMarkManager, then asks for a
 * redraw. removeAll takes exactly the recorded markers back out of CldCustomMarkManager and
 * forgets them. Image resource IDs are looked up by field name through reflection on the
 * HMIResource ID classes, so a camera type or speed limit without a matching constant yields no
 * marker.
 */
package com.belbetra.nv.map;

import com.belbetra.cc.frame.HMIResource;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSALDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the camera and safe-driving markers of the route ahead on the map (through
 * CldCustomMarkManager) and takes them off again.
 */
public class CldSafeInfoMarkManager {

    /**
     * Tracks what this class added, so removeAll takes only its own markers out of the shared
     * custom-mark manager.
     */
    private static final List<CldSafeInfoMarker> markerList = new ArrayList<CldSafeInfoMarker>();

    /**
     * Adds one marker for each camera or safety detail with a valid point, plus the given region
     * markers, then refreshes the map.
     */
    public static void add(List<HPGuidanceAPI.HPGDPinEXInfoDetail> details, List<CldSafeInfoMarker> markers) {
        synchronized (markerList) {
            if (details != null) {
                for (HPGuidanceAPI.HPGDPinEXInfoDetail detail : details) {
                    CldSafeInfoMarker marker = createMarker(detail);
                    if (marker != null) {
                        markerList.add(marker);
                        CldCustomMarkManager.getInstatnce().addOverlay(marker);
                    }
                }
            }
            if (markers != null) {
                for (CldSafeInfoMarker marker : markers) {
                    if (marker != null) {
                        markerList.add(marker);
                        CldCustomMarkManager.getInstatnce().addOverlay(marker);
                    }
                }
            }
        }
        // The redraw is requested outside the lock, and also when nothing was added.
        CldMapController.getInstatnce().updateMap(true);
    }

    public static void removeAll() {
        synchronized (markerList) {
            for (CldSafeInfoMarker marker : markerList) {
                CldCustomMarkManager.getInstatnce().remove(marker);
            }
            // Cleared only after the loop so the iteration is not disturbed; no redraw is
            // requested here.
            markerList.clear();
        }
    }

    /**
     * A camera uses HMICameraId.IMG_BLK_CAMERA_TYPE{type}_{speed limit}_S, a safety tip
     * HMISafeTipsId.IMG_BLK_SAFETY_{code}_S. Returns null for a detail without a valid point or
     * without an image.
     */
    private static CldSafeInfoMarker createMarker(HPGuidanceAPI.HPGDPinEXInfoDetail detail) {
        if (detail == null) {
            return null;
        }
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        Object imageId = null;
        // A detail carries either a camera or a safety record, and the camera wins when both are
        // set.
        HPOSALDefine.NaviCamera camera = (HPOSALDefine.NaviCamera) detail.getCamera();
        if (camera != null) {
            point.setX(camera.getX());
            point.setY(camera.getY());
            // Type code 3 with speed limit 60, for example, looks up the field named
            // IMG_BLK_CAMERA_TYPE3_60_S.
            imageId = getImageId(HMIResource.HMICameraId.class,
                    "IMG_BLK_CAMERA_TYPE" + camera.getTypeCode() + "_" + camera.getSpeedLimit() + "_S");
        } else {
            HPOSALDefine.NaviSafety safety = (HPOSALDefine.NaviSafety) detail.getSafety();
            if (safety == null) {
                return null;
            }
            point.setX(safety.getX());
            point.setY(safety.getY());
            imageId = getImageId(HMIResource.HMISafeTipsId.class,
                    "IMG_BLK_SAFETY_" + safety.getTypeCode() + "_S");
        }
        // Covers both a missing field, for which getImageId returns null, and a constant that is
        // not an int.
        if (!(imageId instanceof Integer)) {
            return null;
        }
        return new CldSafeInfoMarker().setPoint(point, (Integer) imageId);
    }

    private static Object getImageId(Class<?> cls, String name) {
        try {
            // Reads a static field, so the receiver is null; any reflection failure, such as
            // NoSuchFieldException, becomes null.
            return cls.getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
