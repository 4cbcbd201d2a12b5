/*
 * Groups the map list: a province's own entry plus its cities' entries.
 */
package com.belbetra.mapmgr;

/**
 * 地图列表
 */
public class CnvMapListInfo {
	/**
	 * 省及其下的城市
	 */
	public static class CnvProvince {
		public CnvMapInfo self;
		public CnvMapInfo[] city;
	}
}
