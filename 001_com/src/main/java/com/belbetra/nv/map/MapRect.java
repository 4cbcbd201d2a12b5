/*
 * Holds the four world-coordinate corners of a rectangle exactly as given, without ordering or
 * checking them; only the left-bottom and right-top corners can be read back.
 */
package com.belbetra.nv.map;

import hmi.packages.HPDefine;

/**
 * A world-coordinate rectangle given by its four corners.
 */
public class MapRect {

    private HPDefine.HPWPoint leftTop;

    private HPDefine.HPWPoint leftBottom;

    private HPDefine.HPWPoint rightTop;

    private HPDefine.HPWPoint rightBottom;

    /**
     * The point objects are stored by reference, so later changes to them show up here.
     */
    public MapRect(HPDefine.HPWPoint leftTop, HPDefine.HPWPoint leftBottom, HPDefine.HPWPoint rightTop,
            HPDefine.HPWPoint rightBottom) {
        this.leftTop = leftTop;
        this.leftBottom = leftBottom;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
    }

    public HPDefine.HPWPoint getLeftBottom() {
        return leftBottom;
    }

    public HPDefine.HPWPoint getRightTop() {
        return rightTop;
    }
}
