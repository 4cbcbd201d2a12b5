/*
 * Plain data holder for one point on a trip: an id, the point's role, a name and detail text, and
 * its coordinates as an HPWPoint.
 */
package com.belbetra.cc.scene.mine.setting;

import hmi.packages.HPDefine;

public class PoiTravelPointInfo {
    public int id = 0; // ID
    public EType mProp = EType.other; // 点的属性
    public String mSPos = null; // 名称
    public String mSPosDetails = null; // 详情
    public HPDefine.HPWPoint point;

    /**
     * Roles in declaration order; the trailing comments give each constant's ordinal.
     */
    public enum EType {
        start, // 0 ；
        pass, //  1；
        dest, // 2 ；
        rplan,// 3 ； 
        other;// 4；
    }

}
