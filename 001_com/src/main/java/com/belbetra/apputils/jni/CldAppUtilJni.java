package com.belbetra.apputils.jni;

/**
 * 应用信息与坐标编码(引擎)
 */
public class CldAppUtilJni {

	/** 渠道号 */
	public static native int getChannelNo();

	/** 项目信息(版本名) */
	public static native String getProjectInfoEx();

	/** 整数版本号 */
	public static native int getIntVersion();

	/** 扩展版本号 */
	public static native String getVersion();

	/** 地图数据版本 */
	public static native String getMapVersion();

	/** 数据商编码 */
	public static native int getSpCode();

	/**
	 * 经纬度转 K 码
	 * 
	 * @param type 坐标类型
	 */
	public static native String convert2kcode(double longitude, double latitude, double altitude, int type);
}
