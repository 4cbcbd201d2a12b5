/*
 * Holds one road of a route summary and gives it a natural order by road grade, then by length, so
 * a sort puts higher-grade and longer roads first.
 */
package com.belbetra.nv.route;

import hmi.packages.HPGuidanceAPI;

public class RouteDetailItem implements Comparable<RouteDetailItem>
{
	public HPGuidanceAPI.HPGDRDInfo hpRdItem;
	public String roadName;
	public int orgRdIndex;
	public int roadLen;
	/**
	 * Rank by road-type index, e.g. type 2 ranks 6 and type 1 ranks 2, so type 2 sorts first; a
	 * type outside 0..5 throws ArrayIndexOutOfBoundsException.
	 */
	int [] levle = {0,2,6,5,4,3};//道路等级字典，用于等级比较
	
	/* 
	 * 实现道路摘要项比较器,判断条件一为道路等级
	 * 判读条件二为道路长度，越长等级越高
	 */
	@Override
	public int compareTo(RouteDetailItem obj)
	{
		// A null argument returns 1, and a null hpRdItem on either side throws.
		int ret = 1;
		if(obj == null)
			return ret;
		//判断等级
		ret = roadGradeCompare(hpRdItem.geteRoadType(), obj.hpRdItem.geteRoadType());
		if(ret > 0) //目标道路等级更高，需要排在源道路之前
		{
			return 1;
		}
		if(ret == 0) //如果等级相同判断长度
		{
			if(this.roadLen < obj.roadLen) //源道路长度小于目标道路长度，目标道路需要排在原道路之前
			{
				return 1;
			}
			else if(this.roadLen == obj.roadLen) //源道路等于目标道路
			{
				return 0;
			}
		}		
		// Reached when this road ranks higher, or has the same rank and is longer, so it sorts
		// before obj.
		return -1;
	}
	
	/**
	 * Positive when the destination type ranks higher; e.g. src 1 and dest 2 give 6 - 2 = 4.
	 */
	private int roadGradeCompare(int srcRoadType, int destRoadeType)
	{
        return (this.levle[destRoadeType] - this.levle[srcRoadType]);
	}

}
