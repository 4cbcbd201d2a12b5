/*
 * Response listing cities, each a district number with its region name.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

public class CldMapShareCity extends CldJsonBase{
	public static class CityInfo {
		public int district;
		public String region_name;
	}
	
	public CityInfo[] data;
}
