/*
 * Keeps the public-service interface key in CldSetting under one fixed name, so it survives
 * restarts. The singleton holds no fields, and each call reads or writes the setting directly.
 */
package com.belbetra.ols.dal;

import com.belbetra.setting.CldSetting;

/**
 * 车信互动数据：接口密钥保存在设置中
 */
public class CldDalKPublic {

	private static CldDalKPublic cldDalKPublic;

	public static CldDalKPublic getInstance() {
		if (cldDalKPublic == null) {
			cldDalKPublic = new CldDalKPublic();
		}
		return cldDalKPublic;
	}

	private CldDalKPublic() {
	}

	public String getCldKPubKey() {
		return CldSetting.getString("ols_CldKPUBKey");
	}

	public void setCldKPubKey(String key) {
		CldSetting.put("ols_CldKPUBKey", key);
	}
}
