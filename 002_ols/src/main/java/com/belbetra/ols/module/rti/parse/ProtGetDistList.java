/*
 * Reply bean for the district list. protParse turns each non-null entry into a CldSpicDistBean and
 * skips null entries. A missing data list gives an empty list, never null.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.module.rti.bean.CldSpicDistBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持实况图的区县列表应答
 */
public class ProtGetDistList {
	/**
	 * Stays -1 when the reply has no errorCode.
	 */
	public int errorCode = -1;
	public String errorMessage;
	public List<ProtDist> data;

	public static class ProtDist {
		public int dist_id;
		public String dist_name;
	}

	public List<CldSpicDistBean> protParse() {
		List<CldSpicDistBean> lst = new ArrayList<CldSpicDistBean>();
		if (data != null) {
			for (ProtDist d : data) {
				if (d != null) {
					CldSpicDistBean bean = new CldSpicDistBean();
					bean.distId = d.dist_id;
					bean.distName = d.dist_name;
					lst.add(bean);
				}
			}
		}
		return lst;
	}
}
