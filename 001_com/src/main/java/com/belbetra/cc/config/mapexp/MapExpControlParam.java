package com.belbetra.cc.config.mapexp;

/**
 *	功能：	MapExp配置参数集合
 */
public class MapExpControlParam{
	
	//楼块控制
	public static class FloorControlBean {
		/**
		 * Set to the same value as the loader array index it is stored under.
		 */
		public int scal;//级别号
		public int floorHeight;//楼块高
	}
	//POI密度控制
	public static class PoiDensityControlBean {
		public int scal;//级别号
		public int density;//密度
	}
	//路线标注密度控制
	public static class RouteMarkDesityControlBean {
		public int scal;//级别号
		public int density;//密度
	}
	//同名POI密度控制
	public static class SamePoiControlBean {
		public int scal;//级别号
		public int kindCode;//省会城市区划码
		public int density;//密度
		public String poiDistrictName;//省会城市名称
	}
	//省会POI隐藏控制
	public static class PoiHideControlBean {
		/**
		 * The only field taken from an H line. Kept in a list, not by scale.
		 */
		public int typeCode;//POI小类code
	}
}
