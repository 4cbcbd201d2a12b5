/*
 * Wraps native TMC calls behind typed public methods and defines the data holders, status codes
 * and callbacks they exchange. Each public method passes its arguments unchanged to a private
 * native counterpart that takes them as Object, and returns that call's int. Any other result can
 * come back only through the objects the caller passes in. The two settings setters hold the lock
 * on HPGLRenderer.SynMapViewUpdate during the native call; the getters and the other calls take no
 * lock.
 */
package hmi.packages;

@SuppressWarnings("unused")
public class HPTMCAPI {
	native private int hpGetSysSettings(
			Object out_pSysSettings);
	/**
	 * The caller supplies the object to fill; a HPTMCSysSettings made with its constructor already
	 * has both int tables and all eight 3D entries allocated.
	 */
	public int getSysSettings(
			HPTMCSysSettings out_pSysSettings
			) {
		return hpGetSysSettings(out_pSysSettings);
	}
	
	native private int hpSetSysSettings(
			Object in_pSysSettings);
	public int setSysSettings(
			HPTMCSysSettings in_pSysSettings
			) {
		// Holds the monitor of HPGLRenderer.SynMapViewUpdate for the whole native call, so it
		// cannot run at the same time as any other block synchronized on that object;
		// getSysSettings reads without this lock.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return hpSetSysSettings(in_pSysSettings);
		}
	}
	
	native private int hpGetUserSettings(
			Object out_pUserSettings);
	public int getUserSettings(
			HPTMCUserSettings out_pUserSettings
			) {
		return hpGetUserSettings(out_pUserSettings);
	}
	
	native private int hpSetUserSettings(
			Object in_pUserSettings);
	public int setUserSettings(
			HPTMCUserSettings in_pUserSettings
			) {
		// Uses the same lock object as setSysSettings, so the two setters also never run at the
		// same time.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return hpSetUserSettings(in_pUserSettings);
		}

	}
	
	native private int hpHittestEvent(
			Object in_ptPoint,
			Object[] out_pulEventIDs,
			Object in_out_lpNumOfEvents
			);
	/**
	 * The native side receives the caller's array reference and cannot replace it with a longer
	 * one, so the caller fixes the array length before the call.
	 */
	public int hittestEvent(
			HPDefine.HPPoint in_ptPoint,
			HPDefine.HPLongResult[] out_pulEventIDs,
			HPDefine.HPLongResult in_out_lpNumOfEvents
			
			) {
		return hpHittestEvent(
				in_ptPoint, out_pulEventIDs, in_out_lpNumOfEvents
				);

	}
	
	native private int hpGetARouteState();
	public int getARouteState() {
		return hpGetARouteState();
	}
	
	native private int hpReplayARouteState(boolean blReplay);
	public int replayARouteState(
			boolean blReplay
			) {
		return hpReplayARouteState(blReplay);
	}
	
	native private int hpSetSketchApi(
			Object in_Api
			);
	/**
	 * Hands the listener bundle to the native side; any of its three callbacks that were never set
	 * read back as null through its getters.
	 */
	public int setSketchApi(
			HPTmcSketchListener in_Api
			) {
		return hpSetSketchApi(in_Api);
	}
	
	native private int hpHittestSketch(
			Object ptCenterPoint,
			Object ptScreenPoint,
			int lDistrictID,
			int lZoomLevel,
			Object out_ptResult
			);
	/**
	 * Both points are HPLPoint values, unlike the HPPoint taken by hittestEvent; the district ID
	 * and zoom level go through as plain ints, and out_ptResult is the only object passed for a
	 * result.
	 */
	public int hittestSketch(
			HPDefine.HPLPoint ptCenterPoint,
			HPDefine.HPLPoint ptScreenPoint,
			int lDistrictID,
			int lZoomLevel,
			HPOSALDefine.HPTmcSketchMicroPicResult out_ptResult
			) {
		return hpHittestSketch(
				ptCenterPoint,
				ptScreenPoint,
				lDistrictID,
				lZoomLevel,
				out_ptResult
				);

	}
	
	/**
	 * UMS 处理结果
	 */
	public final static String UMS_OK = "0000";					//操作成功
	/**
	 * Every code is a four-character String, so compare with equals rather than ==; the first
	 * digit matches the groups set out in the Javadoc blocks: 0 for results and upload checks, 1
	 * for state changes, 2 for data checks.
	 */
	public final static String UMS_ERROR = "0001";				//通用错误
	
	/**
	 * UMS上传检查
	 */
	public final static String UMS_PARAMETER = "0002";			//操作参数错误
	public final static String UMS_PROVIDERORCITY = "0003";		//不存在的服务提供商或城市
	public final static String UMS_DELINQUENTACCOUNT = "0004";	//拖欠服务费
	public final static String UMS_KCARD = "0005";              //俩张以上的K卡
	public final static String UMS_NOKCARD = "0006";            //没有K卡
	
	/**
	 * 状态变更
	 */
	public final static String UMS_CITYID = "1002";       //操作的城市ID
	/**
	 * Provider ID is 1001 and city ID is 1002, even though they are declared in the opposite
	 * order.
	 */
	public final static String UMS_PROVIDERID = "1001";	  //操作的服务提供商ID

	/**
	 * 数据检查
	 */
	public final static String UMS_CHECKED = "2001";		   //本地已有该数据，不需要下载
	public final static String UMS_CHECKSUM = "2002";		   //检测失败
    public final static String UMS_DOWNLOAD_FAILED = "2003";   //下载失败
	
	/**
	 * RDSS Info 用户设置接口
	 *
	 */
	public static class HPTMCUserSettings
	{
		/**
		 * Plain holder with no constructor and no logic, so every field is false or 0 until set.
		 */
		private boolean blDisplay;
		public boolean isDisplay() {
			return blDisplay;
		}
		public void setDisplay(boolean blDisplay) {
			this.blDisplay = blDisplay;
		}
		
		private boolean blRoutePlan;
		public boolean isRoutePlan() {
			return blRoutePlan;
		}
		public void setRoutePlan(boolean blRoutePlan) {
			this.blRoutePlan = blRoutePlan;
		}
		
		/**
		 * Stored as a short, so the largest interval it can hold is 32767 seconds; a larger value
		 * cast to short wraps around.
		 */
		private short updateRouteIntervalS; //路径修路间隔时间（单位：秒）
		public short isUpdateRouteIntervalS() {
			return updateRouteIntervalS;
		}
		public void setUpdateRouteIntervalS(short updateRouteIntervalS) {
			this.updateRouteIntervalS = updateRouteIntervalS;
		}
		
		private short updateRoamIntervalS; //最大更新轨迹时间间隔S(漫游)
		public short getUpdateRoamIntervalS() {
			return updateRoamIntervalS;
		}
		public void setUpdateRoamIntervalS(short updateRoamIntervalS) {
			this.updateRoamIntervalS = updateRoamIntervalS;
		}
		
		private boolean blDisplayEIcon; // false
		public boolean isDisplayEIcon() {
			return blDisplayEIcon;
		}
		public void setDisplayEIcon(boolean blDisplayEIcon) {
			this.blDisplayEIcon = blDisplayEIcon;
		}
		
		private boolean blDisplayREIcon; // false
		public boolean isBlDisplayREIcon() {
			return blDisplayREIcon;
		}
		public void setBlDisplayREIcon(boolean blDisplayREIcon) {
			this.blDisplayREIcon = blDisplayREIcon;
		}
		
		private boolean blClosed; //false
		public boolean isClosed() {
			return blClosed;
		}
		public void setClosed(boolean blClosed) {
			this.blClosed = blClosed;
		}
	};
	
	public static class HPTmc3DIconDisType
	{
		/**
		 * All four fields are bytes with range -128 to 127, including blValid, which is a byte,
		 * not a boolean.
		 */
		private byte near2dIdx;
		public byte getNear2dIdx() {
			return near2dIdx;
		}
		public void setNear2dIdx(byte near2dIdx) {
			this.near2dIdx = near2dIdx;
		}
		
		private byte mid2dIdx;
		public byte getMid2dIdx() {
			return mid2dIdx;
		}
		public void setMid2dIdx(byte mid2dIdx) {
			this.mid2dIdx = mid2dIdx;
		}
		
		private byte far2dIdx;
		public byte getFar2dIdx() {
			return far2dIdx;
		}
		public void setFar2dIdx(byte far2dIdx) {
			this.far2dIdx = far2dIdx;
		}
		
		private byte blValid;
		public byte getBlValid() {
			return blValid;
		}
		public void setBlValid(byte blValid) {
			this.blValid = blValid;
		}
	};
	
	/**
	 * RDSS 系统设置接口
	 *
	 */
	public static class HPTMCSysSettings
	{
		/**
		 * Sizes both int tables at eight and fills all eight 3D entries with new objects, so a
		 * fresh instance has no null array or null slot; the setters accept arrays of any length,
		 * including null.
		 */
		public HPTMCSysSettings()
		{
			setlIconScaleValueTable(new int[8]);
			setiLineIconIntervalPx(new int[8]);
			t3DIconDisType = new HPTmc3DIconDisType[8];
			for (int i = 0; i < 8; i++)
			{
				t3DIconDisType[i] = new HPTmc3DIconDisType();
			}
		}
		
		private boolean blSugOn; //警示板块是否开启
		public boolean isSugOn() {
			return blSugOn;
		}
		public void setSugOn(boolean blSugOn) {
			this.blSugOn = blSugOn;
		}
		
		private int b6minusTmcLevel; //P
		public int getMinusTmcLevel() {
			return b6minusTmcLevel;
		}
		public void setMinusTmcLevel(int b6minusTmcLevel) {
			this.b6minusTmcLevel = b6minusTmcLevel;
		}
		
		private int b6maxZoomLevel; //算图缩放级别时需要更新的最大级别  T
		public int getmaxZoomLevel() {
			return b6maxZoomLevel;
		}
		public void setmaxZoomLevel(int b6maxZoomLevel) {
			this.b6maxZoomLevel = b6maxZoomLevel;
		}
		
		private byte iconViewType;  //0表示二维，1表示三维：（由配置文件控制）  O
		public byte getIconViewType() {
			return iconViewType;
		}
		public void setIconViewType(byte iconViewType) {
			this.iconViewType = iconViewType;
		}
		
		private byte numOfIcons; //图标显示的最大个数(N)
		public byte getNumOfIcons() {
			return numOfIcons;
		}
		public void setNumOfIcons(byte numOfIcons) {
			this.numOfIcons = numOfIcons;
		}
		
		/**
		 * Stored as Object, but only the typed setter writes it, so the cast in the getter cannot
		 * fail; a null set through the setter reads back as null.
		 */
		private Object lIconScaleValueTable;//图标缩放表 (E)
		public int[] getlIconScaleValueTable() {
			return (int[])lIconScaleValueTable;
		}
		public void setlIconScaleValueTable(int[] lIconScaleValueTable) {
			this.lIconScaleValueTable = lIconScaleValueTable;
		}
		
		private int lRoamNWRadius; // 非高速大地图轨线图标贴路径搜索半径(Px)
		public int getRoamNWRadius() {
			return lRoamNWRadius;
		}
		public void setRoamNWRadius(int lRoamNWRadius) {
			this.lRoamNWRadius = lRoamNWRadius;
		}
		
		private int lRoamHWRadius; // 高速大地图轨线图标贴路径搜索半径(Px)
		public int getRoamHWRadius() {
			return lRoamHWRadius;
		}
		public void setRoamHWRadius(int lRoamHWRadius) {
			this.lRoamHWRadius = lRoamHWRadius;
		}
		
		private int lRoamCount; //漫游轨迹点保存数目(俩个点三个点位置)(M)
		public int getRoamCount() {
			return lRoamCount;
		}
		public void setRoamCount(int lRoamCount) {
			this.lRoamCount = lRoamCount;
		}
		
		/**
		 * Uses the same Object storage and cast as lIconScaleValueTable.
		 */
		private Object iLineIconIntervalPx;//大地图间隔合并半径(F)
		public int[] getiLineIconIntervalPx() {
			return (int[])iLineIconIntervalPx;
		}
		public void setiLineIconIntervalPx(int[] iLineIconIntervalPx) {
			this.iLineIconIntervalPx = iLineIconIntervalPx;
		}
		
		private int lRoamNWLRRadius;//非高速小地图轨线图标贴路径搜索半径(Px)(I)
		public int getlRoamNWLRRadius() {
			return lRoamNWLRRadius;
		}
		public void setlRoamNWLRRadius(int lRoamNWLRRadius) {
			this.lRoamNWLRRadius = lRoamNWLRRadius;
		}
		
		private int lRoamHWLRRadius;//高速小路径轨线图标贴路径搜索半径(Px)(I)
		public int getlRoamHWLRRadius() {
			return lRoamHWLRRadius;
		}
		public void setlRoamHWLRRadius(int lRoamHWLRRadius) {
			this.lRoamHWLRRadius = lRoamHWLRRadius;
		}    
		
		/**
		 * 当前图标位置3d配置 (P)
		 */
		private Object[] t3DIconDisType;//HPTmc3DIconDisType t3DIconDisType[8]
		public HPTmc3DIconDisType[] getT3DIconDisType() {
			return (HPTmc3DIconDisType[])t3DIconDisType;
		}
		public void setT3DIconDisType(HPTmc3DIconDisType[] t3dIconDisType) {
			t3DIconDisType = t3dIconDisType;
		}
		
		private byte blNullState2Clear;//状态为未知时图标是否当成自由流处理(CY)
		public byte getNullState2Clear() {
			return blNullState2Clear;
		}
		public void setNullState2Clear(byte blNullState2Clear) {
			this.blNullState2Clear = blNullState2Clear;
		}
		
		/**
		 * 最小外界传递状态上去的交通状态全部使用自由流表示
		 */
		private short notDisplayState;
		public short getNotDisplayState() {
			return notDisplayState;
		}
		public void setNotDisplayState(short notDisplayState) {
			this.notDisplayState = notDisplayState;
		}
	};

	/**
	 * 城市简要结构
	 *
	 */
	public static class HPTMCProviderCityInfo
	{
		/**
		 * Holds the ID, name and rank shared by HPTMCProviderItem and HPTMCCityItem, which add no
		 * members; the setter for ulID is named setID, while its getter is getUlID.
		 */
		private long ulID;
		public long getUlID() {
			return ulID;
		}
		public void setID(long ulID) {
			this.ulID = ulID;
		}
		
		private String uiName;
		public String getName() {
			return uiName;
		}
		public void setName(String name) {
			uiName = name;
		}
		
		private long ulRank;
		public long getRank() {
			return ulRank;
		}
		public void setRank(long ulRank) {
			this.ulRank = ulRank;
		}
	};
	
	/**
	 * 服务提供商列表信息
	 */
	public static class HPTMCProviderItem extends HPTMCProviderCityInfo
	{
		
	};

	/**
	 * 城市列表信息
	 *
	 */
	public static class HPTMCCityItem extends HPTMCProviderCityInfo
	{
	    
	};

	/**
	 * 手持机K卡内服务提供商信息
	 *
	 */
	public static class HPTMCKCardInfo
	{
		private long ulProviderID;
		private long ulCityID;
		private String uiCityName;
		private String usProviderName;
		/**
		 * Has no setter; the constructor assigns it once, so getExpirationDate returns that same
		 * HPSysTime for the whole life of the object, never null.
		 */
		private Object expirationDate; //HPSysTime
		public long getCityID() {
			return ulCityID;
		}
		public void setCityID(long ulCityID) {
			this.ulCityID = ulCityID;
		}
		public String getCityName() {
			return uiCityName;
		}
		public void setCityName(String uiCityName) {
			this.uiCityName = uiCityName;
		}
		public long getProviderID() {
			return ulProviderID;
		}
		public void setProviderID(long ulProviderID) {
			this.ulProviderID = ulProviderID;
		}
		public String getProviderName() {
			return usProviderName;
		}
		public void setProviderName(String usProviderName) {
			this.usProviderName = usProviderName;
		}

		/**
		 * 对于查询用卡为请求卡内城市已经使用的数量
		 * 对于K卡充值时则为K卡允许同城市用在不同K卡上的数量
		 */
		private long ulUsedCount;
		public long getUsedCount() {
			return ulUsedCount;
		}
		public void setUsedCount(long ulUsedCount) {
			this.ulUsedCount = ulUsedCount;
		}
		
	    /**
	     * K卡内的漫游信息
	     */
		private int b31RoamCount;
		private boolean blWriteOff;
		public int getRoamCount() {
			return b31RoamCount;
		}
		public void setRoamCount(int b31RoamCount) {
			this.b31RoamCount = b31RoamCount;
		}
		public boolean isWriteOff() {
			return blWriteOff;
		}
		public void setWriteOff(boolean blWriteOff) {
			this.blWriteOff = blWriteOff;
		}
		
		/**
	     * 到期时间 K卡有效期或者下载有效期
	     */
		public HPTMCKCardInfo()
		{
			expirationDate = new HPDefine.HPSysTime();
		}
		public HPDefine.HPSysTime getExpirationDate() {
			return (HPDefine.HPSysTime) expirationDate;
		}
	};
	
	/**
	 * Every callback returns an int; point arguments in these interfaces are typed Object, so
	 * implementations must cast them themselves.
	 */
	public interface HPOnTmcSketchReverseInterface {
		/** 
		 * 
		 * 功能：
		 * 		图块低分辨率图层
		 */
		public int OnReverse();
	}
	
	public interface HPOnTmcSketchInitializeInterface {
		/** 
		 * 
		 * 功能：
		 * 		传递D数字和缩放级别值
		 * 参数：
		 *		DistrictID 		//D数字
		 */
		public int OnInitialize(int DistrictID,  Object ptCenterPoint, int lZoomLevel);
	}
	
	public interface HPOnTmcSketchMapPoint2PixelInterface {
		/** 
		 * 
		 * 功能：
		 * 		TMC定位点转换屏幕坐标点
		 * 参数：
		 *		mapPoint 		//定位点
		 */
		public int OnMapPoint2Pixel(Object mapPoint, Object pixelPoint);
	}
	
	/**
	 * Keeps each callback as an Object and casts it back in its getter; only the typed setters
	 * write these fields, so the casts succeed, and an unset callback reads as null.
	 */
	public static class HPTmcSketchListener {
		private Object mInitialize;
		public HPOnTmcSketchInitializeInterface getInitializeListener() {
			return (HPOnTmcSketchInitializeInterface)mInitialize;
		}
		public void setInitializeListener(HPOnTmcSketchInitializeInterface initialize) {
			this.mInitialize = initialize;
		}
		
		private Object mReverse;
		public HPOnTmcSketchReverseInterface getReverseListener() {
			return (HPOnTmcSketchReverseInterface)mReverse;
		}
		public void setReverseListener(HPOnTmcSketchReverseInterface reverse) {
			this.mReverse = reverse;
		}
		
		private Object mMapPoint2Pixel;
		public HPOnTmcSketchMapPoint2PixelInterface getMapPoint2PixelListener() {
			return (HPOnTmcSketchMapPoint2PixelInterface)mMapPoint2Pixel;
		}
		public void setMapPoint2PixelListener(HPOnTmcSketchMapPoint2PixelInterface mapPoint2Pixel) {
			this.mMapPoint2Pixel = mapPoint2Pixel;
		}
	};
	
	/**
	 * Five consecutive int codes, 0 to 4, held as static constants rather than as an enum.
	 */
	public static final class HPTMCDataType {
		public static final int eTmcDataType_ActiveKCard = 0;
		public static final int eTmcDataType_Provider = 1;
		public static final int eTmcDataType_QueryKCard = 2;
		public static final int eTmcDataType_Traffic = 3;
		public static final int eTmcDataType_MergeKCard = 4;
	};
	
	public static final class HPTMCRoadStatus {
		public static final int eTmcRoadStatus_Uncertain	= 0;        //路况未知
		public static final int eTmcRoadStatus_Slow         = 1;        //缓慢行驶
		public static final int eTmcRoadStatus_Jam          = 2;        //轻微拥堵
		public static final int eTmcRoadStatus_Close        = 3;        //道路封闭
		public static final int eTmcRoadStatus_Clear        = 4;        //自由通畅
		public static final int eTmcRoadStatus_BadJam       = 5;        //非常拥堵
		/**
		 * Max is 6, one past the highest status value, so an array of length eTmcRoadStatus_Max
		 * can be indexed by any status from 0 to 5.
		 */
		public static final int eTmcRoadStatus_Max          = 6;        //最大个数
	};
}
