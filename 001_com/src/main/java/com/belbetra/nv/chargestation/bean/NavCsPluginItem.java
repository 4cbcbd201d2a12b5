package com.belbetra.nv.chargestation.bean;

/**
 * One station record. DetailPos links it to the matching NavCsPluginDetail entry in the separate
 * detail file.
 */
public class NavCsPluginItem {

	public	long	ID;				//id
	public	String	Name;			//充电站名字
	public	String	ByName;			//充电站别名
	/**
	 * X and Y are stored as integers already multiplied by 3.6, so divide by 3.6 to get the plain
	 * coordinate back.
	 */
	public	int		X;				//充电站经度(3.6)百度坐标系
	public	int		Y;				//充电站纬度(3.6)百度坐标系
	public	int     DistrictID;		//区域标识符 可转换出省市
	public	String  KCode;			//地址的KCode
	public	String	ChargeFee;		//充电费用
	public	String  ServiceFee;		//服务费用
	public	String  ParkFee;		//停车费
	public	short	FastCharge;		//快充数量
	public	short	SlowCharge;		//慢充数量
    public	int     Source;			//数据来源，用于区分数据品质 
    public	int		SupportStandard;//支持标准
    public	int		DetailPos;		//详细信息在详细文件中的文位置
}
