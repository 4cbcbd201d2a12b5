package com.belbetra.nv.route;

/**
 * Summary of one planned route alternative, filled in by CldRoute.
 */
public class RouteOverview {

    /** 主要道路描述 */
    public String routeDesc;

    /** 收费总额 */
    public int routeCost;

    /** 红绿灯个数 */
    public int trafficLightNum;

    /** 路线标签 */
    public String routeTag;

    /** 预计到达时间 */
    public long lETATime;
}
