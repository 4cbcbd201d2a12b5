/*
 * Classifies the junction view in guidance info by its eType, so the HUD can choose between the
 * partial view and the 100% view. Both checks return false when the info or its JV is null.
 */
package com.belbetra.cc.hud;

import hmi.packages.HPGuidanceAPI;

public class HUDGdUtils {
	
	/* 无JV、ZJV(类型1)和100%JV(类型3)时不显示 */
	public static boolean isShowHalfJv(HPGuidanceAPI.HPGDInfo mGdInfo) {
		if (mGdInfo != null) {
			HPGuidanceAPI.HPGDJV jv = mGdInfo.getJv();
			if (jv != null) {
				boolean isNoneJ = (jv.eType == 0);
				boolean isZJV = (jv.eType == 1);
				boolean isFullJv = (jv.eType == 3);
				// Any other eType, for example 2, gives true.
				return !isNoneJ && !isZJV && !isFullJv;
			}
		}
		return false;
	}
	
	/* 显示100%JV */
	public static boolean isShowFullJv(HPGuidanceAPI.HPGDInfo mGdInfo) {
		if (mGdInfo != null) {
			HPGuidanceAPI.HPGDJV jv = mGdInfo.getJv();
			if (jv != null) {
				boolean isNEW100JV = (jv.eType == 3);
				return isNEW100JV;
			}
		}
		return false;
	}
	
}
