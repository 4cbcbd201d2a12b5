package hmi.packages;

/*
 * charging station recommend API
 */
public class HPCsrpAPI {
	
	public static class HPChargingStation {
		public long		  ID ;           // frist filed must be ID
		public String Name ;         // 名称
		public long          Source ;       // 数据源 [HPCsrpSource]
		// 充电条件
		public short         FastCharge ;   // 快充数量
		public short         SlowCharge ;   // 慢充数量
		// 费用
		public String ParkFee ;      // 停车费用描述
		public String ChargeFee ;    // 充电费用描述
		public String ServiceFee ;   // 服务费用描述
		// 位置
		public String KCode ;        // KCode, 对于BD数据，可推出更详细位置
		public int          DetailPos ;    // 详细位置 (省市区划 KCode ) - 配置
		public String ByName ;       // 别名
		
		public int            DistrictID ;   // 交通部区划ID, 旧版本非交通部导出版本的ID转 UID 时使用交通部标准
		public long            SupportStandard ; // 支持标准

		// location
		public int X ;
		public int Y ;
	};

	public static class HPCsrpItem 
	{
		public short          PassIndex;       // 通过点序号
		public short          Reserved ;       // 分组ID
		/**
		 * Item is created along with each HPCsrpItem, so it is never null on a new one.
		 */
		public HPChargingStation Item = new HPChargingStation();              // 充电站
	};

	public final class HPCsrpSource
	{
		// 公共数据源
		public static final int eCSRP_SOURCE_Collection = 0x00000001;     // 搜集
		public static final int eCSRP_SOURCE_BD         = 0x00000002;         // 百度
		public static final int	eCSRP_SOURCE_BeiQi      = 0x00000004;
		
		// 定制数据
		public static final int eCSRP_SOURCE_BYD        = 0x00000008;

	};

	public final class HPCsrpLogLevel
	{
		public static final int eCSRP_LOG_SIMPLE = 0;	// 简单记录
		public static final int eCSRP_LOG_DETAIL = 1;	// 详细记录
	};

	public final class HPCsrpStandard
	{
		/**
		 * Also single bits: ChineseStandard | Tesla = 0x3 selects both.
		 */
		public static final int eCSRP_STANDARD_ChineseStandard    = 0x0001;	// 中标
		public static final int eCSRP_STANDARD_Tesla 		      = 0x0002;	// 特斯拉标准
	};

	public static class HPCsrpParamsSetting
	{
		/**
		 * Held as long though the flag constants are int; ORed flags widen without loss.
		 */
		public long   ulUseDataSource;        // 数据源  [HPCsrpSource]
		public long   ulSupportStandard;      // 支持标准  [HPCsrpStandard]
		public long   ulFullMileage;          // 满电续航
		public long   ulRemainMileage;        // 剩余电量续航
		public boolean blRecall;              // 是否召回
	}

	// public int SetParams(HPCsrpParamsSetting pParmas);
	public int setParams(HPCsrpParamsSetting in_pParmas)
    {
    	// The native return code is passed back unchanged; nothing is checked in Java.
    	return hpSetParams(in_pParmas);
    }
	
	/**
	 * Takes Object, so only the typed public wrapper restricts callers to HPCsrpParamsSetting.
	 */
	private native int hpSetParams(Object in_pParmas);
	

	// public int SetLogFunc(int in_LogLevel);
	public int setLogFunc(int in_LogLevel)
    {
    	return hpSetLogFunc(in_LogLevel);
    }
	
	private native int hpSetLogFunc(int in_LogLevel);
	
	// public int SetRoadRatio(float in_WarnRoadRatio, float in_DirveRoadRatio);
	public int setRoadRatio(double in_WarnRoadRatio, double in_DirveRoadRatio)
    {
    	// The C signature comment shows float; both ratios cross as double here.
    	return hpSetRoadRatio(in_WarnRoadRatio, in_DirveRoadRatio);
    }
	
	private native int hpSetRoadRatio(double in_WarnRoadRatio, double in_DirveRoadRatio);

	// int SetCustomChargingStation(const HPChargingStation* in_CustomChargingStation, uint32 in_NumOfCustomChargingStation);
	public int setCustomChargingStation(HPChargingStation[] in_CustomChargingStation, int in_NumOfCustomChargingStation)
    {
    	// The count is forwarded as given and is not compared with the array length here.
    	return hpSetCustomChargingStation(in_CustomChargingStation, in_NumOfCustomChargingStation);
    }
	
	private native int hpSetCustomChargingStation(Object in_CustomChargingStation, int in_NumOfCustomChargingStation);
	
	// int GetPassedCSInfo(HPCsrpItem* out_pCsItems, HPLongResult& in_out_NumOfCsItem);
	public int getPassedCSInfo(HPCsrpItem[] out_pCsItems, HPDefine.HPLongResult in_out_NumOfCsItem)
    {
    	// The count is an in/out value, matching the reference parameter in the C signature above.
    	return hpGetPassedCSInfo(out_pCsItems, in_out_NumOfCsItem);
    }
	
	private native int hpGetPassedCSInfo(Object out_pCsItems, Object in_out_NumOfCsItem);
	
	// int SetFilePathName(const char*  in_FilePathName)
	public int setFilePathName(String in_FilePathName)
    {
    	return hpSetFilePathName(in_FilePathName);
    }

	private native int hpSetFilePathName(String in_FilePathName);

}
