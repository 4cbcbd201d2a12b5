/*
 * Holds in memory the traffic version and the city IDs that CldBllKRtinfor fetches. The version
 * object is created once and changed in place, while the city array is replaced as a whole.
 */
package com.belbetra.ols.dal;

/**
 * 路况数据：路况版本及支持路况的城市
 */
public class CldDalKRtinfor {

	private static CldDalKRtinfor cldDalKRtinfor;
	private CldKrtiVersion krtiVersion = new CldKrtiVersion();
	private int[] cityIds;

	/** 路况数据版本 */
	public static class CldKrtiVersion {
		private String ver = "";

		public String getVer() {
			return ver;
		}

		public void setVer(String ver) {
			this.ver = ver;
		}
	}

	public static CldDalKRtinfor getInstance() {
		if (cldDalKRtinfor == null) {
			cldDalKRtinfor = new CldDalKRtinfor();
		}
		return cldDalKRtinfor;
	}

	private CldDalKRtinfor() {
	}

	public CldKrtiVersion getCldKrtiVersion() {
		return krtiVersion;
	}

	/** 支持路况的城市ID，未获取时为null */
	public int[] getCityIds() {
		return cityIds;
	}

	public void setCityIds(int[] cityIds) {
		this.cityIds = cityIds;
	}
}
