/*
 * Static Java entry points into a native service layer covering initialization and shutdown, an
 * authentication token, a user id pair, server domains, network and TMC settings, and a statistics
 * listener. Each public method forwards to a private static native method and returns its int
 * result unchanged. The extra overloads of init and setDomain only fill in default arguments.
 */
package hmi.packages;

public class HPKintrAPI {

	/**
	 * 初始化
	 * @param ulUserId
	 * @param ulDuid
	 * @param lRoutePlanSvrVer	算路服务器版本
	 * @param bOpenApiSupport
	 * @return
	 */
	public static int init(long ulUserId,long ulDuid,int lRoutePlanSvrVer,boolean bOpenApiSupport)
	{
		// The full form; the shorter overloads call the same native with fixed defaults.
		return hpInit(ulUserId,ulDuid,lRoutePlanSvrVer,bOpenApiSupport);
	}
	
	/**
	 * 初始化，不支持OpenApi
	 * @param ulUserId
	 * @param ulDuid
	 * @param lRoutePlanSvrVer
	 * @return
	 */
	public static int init(long ulUserId,long ulDuid,int lRoutePlanSvrVer)
	{
		return hpInit(ulUserId,ulDuid,lRoutePlanSvrVer,false);
	}
	
	/**
	 * 初始化，默认算路版本5，不支持OpenApi
	 * @param ulUserId
	 * @param ulDuid
	 * @return
	 */
	public static int init(long ulUserId,long ulDuid){
		// Defaults the route plan server version to 5 and OpenAPI support to false, so init(u, d)
		// is the same as init(u, d, 5, false).
		return hpInit(ulUserId,ulDuid,5,false);
	}

	public static int uninit(){
		return hpUninit();
	}
	
	public static int setAuthentToken(String in_pszToken){
		return hpSetAuthentToken(in_pszToken);
	}
	
	
	/**
	 * @return：HPResult返回值
	 */
	public static int getUserInfo(HPDefine.HPLongResult ulUserId,HPDefine.HPLongResult ulDuid){
		// Both ids are written into the HPLongResult holders passed in, since the int return
		// carries only the status.
		return hpGetUserInfo(ulUserId,ulDuid);
	}
	
	/**
	 * @return：HPResult返回值
	 */
	public static int setUserInfo(long ulUserId,long ulDuid){
		return hpSetUserInfo(ulUserId,ulDuid);
	}
	
	/**
	 * 设置各个服务器的域名接口
	 * @param domain		服务器域名
	 * @param tmcDomain		交通服务器域名
	 */
	public static int setDomain(String domain,String tmcDomain){
		// Same as the three-argument form with a null OpenAPI domain.
		return hpSetDomain(domain,tmcDomain,null);
	}
	
	
	public static int setDomain(String domain,String tmcDomain,String openapidomain){
		return hpSetDomain(domain,tmcDomain,openapidomain);
	}
	
	public static int setInvalidNetWork(int Invalid)
	{
		return hpSetInvalidNetWork(Invalid);
	}
	
	public static int setStatistListener(HPKintrStatistListener mStatistListener)
	{
		// Registers the listener with native code; its onStatistRecall receives a statistic type
		// from HPKintStatistType plus two int values.
		return hpSetStatistListener(mStatistListener);
	}
	/**
     * 设置TMC服务器超时
     */
	public static int setTMCTimeOut(int in_lTimeOut)
	{
		return hpSetTMCTimeOut(in_lTimeOut);
	}
	//设置TMC模式
	public static int setTMCStatMode(int in_mode)
	{
		return hpSetTMCStatMode(in_mode);
	}
	
	
	
	
	/**
	 * All natives are static, so this API keeps no per-object state in Java.
	 */
	private static native int hpInit(long ulUserId,long ulDuid,int lRoutePlanSvrVer,boolean bOpenApiSupport);
	private static native int hpUninit();
	private static native int hpSetAuthentToken(String in_pszToken);
	private static native int hpGetUserInfo(Object ulUserId,Object ulDuid);
	private static native int hpSetUserInfo(long ulUserId,long ulDuid);
	private static native int hpSetDomain(String domain,String tmcDomain,String openapidomain);
	private static native int hpSetInvalidNetWork(int Invalid);
	private static native int hpSetStatistListener(Object mStatistListener);
	private static native int hpSetTMCTimeOut(int in_lTimeOut);
	private static native int hpSetTMCStatMode(int in_mode);
	
	/**
	 * Numbers 0 through 20 identify the kinds of request reported to HPKintrStatistListener; the
	 * fields are public static but not final, so any code can reassign them.
	 */
	public static class HPKintStatistType
	{
		public static int eStatist_DIS_Srch 				= 0;	// 区域信息根据distID查询
		public static int eStatist_PI_District 				= 1;	// 行政区信息
		public static int eStatist_PI_POI 					= 2;	// 设施信息
		public static int eStatist_PI_Road 					= 3;	// 道路信息
		public static int eStatist_PI_Cross 				= 4;	// 路口信息
		public static int eStatist_PI_Label 				= 5;	// 高级标签信息
		public static int eStatist_POI_Advanced 			= 6;	// advanced查询
		public static int eStatist_POI_Crossing 			= 7;	// crossing查询
		public static int eStatist_POI_CityCenter 			= 8;	// 城市中心查询
		public static int eStatist_POI_Class 				= 9;	// 分类检索
		public static int eStatist_POI_Venues 				= 10;	// 场馆检索
		public static int eStatist_POI_Scenic 				= 11;	// 景点检索
		public static int eStatist_POI_Near 				= 12;	// near检索
		public static int eStatist_POI_Keyword 				= 13;	// keyword检索
		public static int eStatist_POI_Kuaipin 				= 14;	// 快拼检索
		public static int eStatist_POI_Auto					= 15;	// sug请求统计
		public static int eStatist_ROUTE_Srch 				= 16;	// 路径搜索
		public static int eStatist_RESOURCE_Vector 			= 17;	// 矢量数据下载
		public static int eStatist_RESOURCE_IndJV 			= 18;	// 室内矢量瓦片下载
		public static int eStatist_RESOURCE_IndBuild 		= 19;	// 室内建筑物数据
		public static int eStatist_RESOURCE_PngTile 		= 20;	// png图片瓦片下载
	}
	
	public interface HPKintrStatistListener
	{	
		/**
		* 描述：统计回调
		* @param lStatistType;   接口类型（HPKintStatistType）
		* @param lFirstValue;
		* @param lSecondValue;
		*/
	    void onStatistRecall(int lStatistType, int lFirstValue, int lSecondValue);
	};
}
