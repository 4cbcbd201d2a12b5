/*
 * Reply bean for a city's live-picture areas. protParse copies each non-null ProtArea field by
 * field into a CldSpicAreaBean and stamps it with the requested city, because the reply entries
 * carry no city. A missing data list gives an empty list, and errorCode stays -1 when the reply
 * omits it.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市实况图区域列表应答
 */
public class ProtGetSpicAreaList {
	public int errorCode = -1;
	public String errorMessage;
	public List<ProtArea> data;

	public static class ProtArea {
		public int area_id;
		public int area_type;
		public String area_name;
		public int dist_id;
		public String dist_name;
		public int center_x;
		public int center_y;
	}

	/** cityId为请求的城市 */
	public List<CldSpicAreaBean> protParse(int cityId) {
		List<CldSpicAreaBean> lst = new ArrayList<CldSpicAreaBean>();
		if (data != null) {
			for (ProtArea a : data) {
				if (a != null) {
					CldSpicAreaBean bean = new CldSpicAreaBean();
					bean.areaId = a.area_id;
					bean.areaType = a.area_type;
					bean.areaName = a.area_name;
					bean.cityId = cityId;
					bean.distId = a.dist_id;
					bean.distName = a.dist_name;
					bean.centerX = a.center_x;
					bean.centerY = a.center_y;
					lst.add(bean);
				}
			}
		}
		return lst;
	}
}
