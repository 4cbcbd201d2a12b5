/*
 * A Comparator that hands each pair to RouteDetailItem.compareTo, so sorting with it gives the
 * same grade-then-length order; obj1 must be non-null.
 */
package com.belbetra.nv.route;

import java.util.Comparator;

/* 
 * 实现道路摘要项比较器
 */
public class RouteDetailItemComparator implements Comparator<RouteDetailItem>
{

	@Override
	public int compare(RouteDetailItem obj1, RouteDetailItem obj2)
	{
		return obj1.compareTo(obj2);
	}

}
