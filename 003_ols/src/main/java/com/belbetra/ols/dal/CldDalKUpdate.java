/*
 * Holds one upgrade-info object and one map-version object for the life of the process. Callers
 * get the same instances every time and fill them in place, as CldBllKUpdate does through
 * protParse.
 */
package com.belbetra.ols.dal;

import com.belbetra.ols.sap.bean.CldSapKUpdateParm;

/**
 * 升级数据：程序升级信息与在线地图版本信息
 */
public class CldDalKUpdate {

	private static CldDalKUpdate cldDalKUpdate;
	private CldSapKUpdateParm.CldUpgradeInfo upgradeInfo = new CldSapKUpdateParm.CldUpgradeInfo();
	private CldSapKUpdateParm.CldVersionInfo versionInfo = new CldSapKUpdateParm.CldVersionInfo();

	public static CldDalKUpdate getInstance() {
		if (cldDalKUpdate == null) {
			cldDalKUpdate = new CldDalKUpdate();
		}
		return cldDalKUpdate;
	}

	private CldDalKUpdate() {
	}

	public CldSapKUpdateParm.CldUpgradeInfo getCldUpgradeInfo() {
		return upgradeInfo;
	}

	public CldSapKUpdateParm.CldVersionInfo getCldVersionInfo() {
		return versionInfo;
	}
}
