/*
 * Keeps one lazily created shared instance holding the merge-result configuration. loadConfig
 * scans a parsed config's items and hands the matching ones to that merge config. getMergeConfig
 * then returns it.
 */
package com.belbetra.ols.dal;

import com.belbetra.ols.sap.bean.CldSapKConfigParm;
import com.belbetra.ols.sap.parse.CldKConfigParse;

public class CldDalKConfig {
	
	private static CldDalKConfig cldDalKConfig = null;
	//合并结果参数
	private CldSapKConfigParm.CldMergeConfig mergeConfig=new CldSapKConfigParm.CldMergeConfig();
	
	public static CldDalKConfig getInstance() {
		if (cldDalKConfig == null) {
			cldDalKConfig = new CldDalKConfig();
		}
		return cldDalKConfig;
	}
	
	private CldDalKConfig() {
		
	}
	
	/**
	 * Skips a null item list and null entries. Each item whose classtype equals 1001001001 is
	 * passed, in list order, to protParse on the same mergeConfig object.
	 */
	public void loadConfig(CldKConfigParse.ProtConfig protConfig) {
		if (protConfig.item != null) {
			for (int i = 0; i < protConfig.item.size(); i++) {
				if (protConfig.item.get(i) != null) {
					// 合并结果配置项
					if(protConfig.item.get(i).classtype==1001001001L){
						mergeConfig.protParse(protConfig.item.get(i));
					}
				}
			}
		}
	}

	public CldSapKConfigParm.CldMergeConfig getMergeConfig() {
		return mergeConfig;
	}

	public void setMergeConfig(CldSapKConfigParm.CldMergeConfig mergeConfig) {
		this.mergeConfig = mergeConfig;
	}

}
