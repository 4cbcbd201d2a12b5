package com.belbetra.nv.chargestation.bean;

/**
 * Per-province index entry. DataPos and DataLen locate that province's records inside the data
 * file.
 */
public class NavCsPluginProvIndex {
	
	public int		ProvinceID;	//省份id
	public int		DataPos;	//数据的文件偏移
	public int		DataLen;	//数据四级区划总长度
	public int		DataNum;    //数据个数			
}
