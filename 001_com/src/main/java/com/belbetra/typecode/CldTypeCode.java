package com.belbetra.typecode;

/**
 * POI 类型编码(由引擎读取 typecode 数据)
 */
public class CldTypeCode {

	/**
	 * @return 类型名对应的编码，没有时为空
	 */
	public static native String getCodeName(String typeName);

	/**
	 * @return 该类型的名称，逗号分隔
	 */
	public static native String getTypeName(int typeCode);

	/**
	 * @return 第 index 个一级类型下的二级类型名，逗号分隔
	 */
	public static native String getLevel2TypeName(int index);

	/**
	 * @return symbol 数据版本
	 */
	public static native String getSymbolVersion();
}
