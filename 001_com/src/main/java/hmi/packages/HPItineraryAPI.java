/*
 * Java wrapper around a native itinerary store: every public instance method forwards its
 * arguments unchanged to a private native method and returns that method's int status as is. Data
 * comes back through holders the caller supplies rather than through return values: an
 * HPItineraryItem for getItem, and HPDefine result and pointer objects for getVersionNo and
 * getADUData, which the native code fills in. The natives declare these holders as Object, so
 * their Java types are checked only by the public methods. The nested HPItineraryPosition and
 * HPItineraryItem classes are plain field holders exchanged with those natives.
 */
package hmi.packages;

public class HPItineraryAPI {

	// 是否同名
	public int isSameName(String  in_puiName) 
	{
		// Passes the name to native code and returns its int result unchanged; how that int
		// encodes a match is decided natively.
		return hpIsSameName(in_puiName);
	}
			
	//!< 新增
    public int add(HPItineraryItem in_ptItem)   
    {
    	// Hands the whole item object, with its nested start, destination and position arrays, to
    	// native code as an Object.
    	return hpAdd(in_ptItem);
    }
    
	//!< 获取个数
    public int getCount()   
    {
    	// Count of items as reported by native code; the indices passed to getItem, setItem,
    	// delete and sizeofItem are shorts, so from Java only values up to 32767 can be addressed.
    	return hpGetCount();
    }
    
	//!< 获取
    public int getItem(short iIndex, HPItineraryItem out_ptItem)   
    {
    	// The return value is only a status int, so the item data reaches the caller through
    	// out_ptItem, an allocated HPItineraryItem passed in to receive it.
    	return hpGetItem(iIndex, out_ptItem);    
    }
    
	//!< 设置
    public int setItem(short iIndex,HPItineraryItem in_ptItem)   
    {
    	return hpSetItem(iIndex, in_ptItem);
    }
    
	//!< 删除
    public int delete(short iIndex)   
    {
    	return hpDelete(iIndex);
    }
    
    //关闭文件
    public int closeFile()   
    {
    	return hpCloseFile();
    }
    
    //保存文件
    public int save()    
    {
    	return hpSave();
    }

	//!< 获取数据类型
    public int getDataType()    
    {
    	return hpGetDataType();
    }
    
	//!< 获取要保存ADU数据的大小
    public int sizeofADUData()    
    {
    	return hpSizeofADUData();
    }
    
	// 置上传状态
    public int setUploadingState(boolean blOk)   
    {
    	return hpSetUploadingState(blOk);
    }
    
	// 获取个体点的大小
    public int sizeofItem(short iIndex)    
    {
    	return hpSizeofItem(iIndex);
    }
    
	// 更新
    public int update(Object in_pbADUData, int lBytes)    
    {
    	// The buffer is untyped and its byte count travels separately in lBytes, so the caller
    	// must make the two describe the same data.
    	return hpUpdate(in_pbADUData, lBytes);    
    }
    
    // 重新读写文件
    public int reInit()    
    {
    	return hpReInit();       
    }
    
    // 重新加载行程单
    public int reload()    
    {
    	return hpReload();   
    }
    
	//!< 获取当前行程单版本号
    public int getVersionNo(HPDefine.HPLongResult out_pulVersionNo,String sEmptyString,int lWords)   
    {
    	// The version number is written into out_pulVersionNo, an HPLongResult holder, because a
    	// Java long parameter cannot carry a result back; sEmptyString and lWords are forwarded as
    	// given.
    	return hpGetVersionNo(out_pulVersionNo,sEmptyString,lWords);
    }
    
	//!< 获取ADU相关内容
    public int getADUData(long ulVersionNo,String sEmptyString, HPDefine.HPPointer out_pbADUData,HPDefine.HPLongResult in_out_lpBytes)    
    {
    	// ulVersionNo is passed by value, while the data comes back through the out_pbADUData
    	// pointer holder and in_out_lpBytes is a holder that the native call can both read and
    	// write.
    	return hpGetADUData(ulVersionNo,sEmptyString, out_pbADUData,in_out_lpBytes);
    }
	
	/**
	 * All natives are private instance methods, so each call is made on a specific HPItineraryAPI
	 * object, and every holder parameter is declared as Object.
	 */
	private native int hpIsSameName(String  in_puiName);
	private native int hpAdd(Object in_ptItem);
	private native int hpGetCount();
	private native int hpGetItem(short iIndex, Object out_ptItem);
	private native int hpSetItem(short iIndex, Object  in_ptItem);
	private native int hpDelete(short iIndex);
	private native int hpCloseFile();
	private native int hpSave();
	private native int hpGetDataType();
	private native int hpSizeofADUData();
	private native int hpSetUploadingState(boolean blOk);
	private native int hpSizeofItem(short iIndex);
	private native int hpUpdate(Object in_pbADUData,int lBytes);	
	private native int hpReInit();
	private native int hpReload();
	private native int hpGetVersionNo(Object out_pulVersionNo,Object sEmptyString,int lWords);
	private native int hpGetADUData(long ulVersionNo,String sEmptyString, Object out_pbADUData, Object in_out_lpBytes);
	
	/**
	 * Position record holding a visibility flag, district and road ids, key text with a separate
	 * length, a waypoint and a name; no method here reads one field to set another.
	 */
	public static class HPItineraryPosition {
	    private boolean blVisiabl;
	    private int districtID;
	    /**
	     * Stored independently of sKeyInfo; nothing here keeps it equal to that string's length.
	     */
	    private int lLengthOfKeyInfo;
	    private int lRoadUID;
	    private String sKeyInfo;
	    /**
	     * settWPoint accepts only HPDefine.HPWPoint, which is the type the cast in gettWPoint
	     * expects.
	     */
	    private Object tWPoint;
	    private String uiName;
	    
	    public HPItineraryPosition(){
	    	// Starts with a fresh waypoint, so gettWPoint returns an object rather than null on a
	    	// new position.
	    	settWPoint(new HPDefine.HPWPoint());
	    }
	    
        public HPDefine.HPWPoint gettWPoint() {
			return (HPDefine.HPWPoint)tWPoint;
		}

		public void settWPoint(HPDefine.HPWPoint tWPoint) {
			this.tWPoint = tWPoint;
		}

		public String getUiName() {
			return uiName;
		}

		public void setUiName(String uiName) {
			this.uiName = uiName;
		}

		public int getDistrictID() {
			return districtID;
		}

		public void setDistrictID(int districtID) {
			this.districtID = districtID;
		}

		public boolean isBlVisiabl() {
			return blVisiabl;
		}

		public void setBlVisiabl(boolean blVisiabl) {
			this.blVisiabl = blVisiabl;
		}

		public int getlRoadUID() {
			return lRoadUID;
		}

		public void setlRoadUID(int lRoadUID) {
			this.lRoadUID = lRoadUID;
		}

		public String getsKeyInfo() {
			return sKeyInfo;
		}

		public void setsKeyInfo(String sKeyInfo) {
			this.sKeyInfo = sKeyInfo;
		}

		public int getlLengthOfKeyInfo() {
			return lLengthOfKeyInfo;
		}

		public void setlLengthOfKeyInfo(int lLengthOfKeyInfo) {
			this.lLengthOfKeyInfo = lLengthOfKeyInfo;
		}
		
	}
	
	/**
	 * Itinerary entry record: flags, byte-coded condition, type and truck fields, trip statistics,
	 * start and destination positions, arrays of avoid, pass and key positions with separate
	 * counts, and tag and description strings with separate lengths.
	 */
	public static class HPItineraryItem {
	    private boolean blModified;
	    private boolean blUnavailable;
	    private byte eCondition;
	    private byte eTruckBodyStyle;
	    private byte eTruckSize;
	    private byte eType;
	    private int lAvgSpeed;
	    private int lMaxSpeed;
	    private int lNumOfTrackPoints;
	    private int lOverSpeedCount;
	    private int lTotalDistance;
	    private int lTotalNaviDis;
	    private int lTotalNaviTime;
	    private int lTotalTime;
	    private int lYawCount;
	    /**
	     * The getters cast these to HPItineraryPosition[], which succeeds for null or for arrays
	     * created as HPItineraryPosition[] (as the setters require) and throws ClassCastException
	     * for an array created as plain Object[].
	     */
	    private Object[] ptAvoid;
	    private Object[] ptKeyPosition;
	    private Object[] ptPass;
	    private Object tDest;
	    private Object tStart;
	    private byte truckLevelHeight;
	    private byte truckLevelLength;
	    private byte truckLevelWeight;
	    private byte truckLevelWidth;
	    /**
	     * The tag and description lengths are set separately from the strings they describe.
	     */
	    private short uiLengthOfDesc;
	    private short uiLengthOfTag;
	    private String uiName;
	    /**
	     * The avoid, pass and key-position counts are not derived from the array lengths; the
	     * key-position count is an int while the other two are shorts.
	     */
	    private short uiNumOfAvoid;
	    private int uiNumOfKeyPosition;
	    private short uiNumOfPass;
	    private long ulKey;
	    private long ulStartTime;
	    private String wstrDescription;
	    private String wstrTag;
	    
	    public HPItineraryItem() {
	    	// Start and destination begin as new positions, each with its own waypoint, so
	    	// gettStart and gettDest return non-null objects on a fresh item; the three position
	    	// arrays start out null.
	    	settStart(new HPItineraryPosition());
	    	settDest(new HPItineraryPosition());
	    }
	    
        public byte geteCondition() {
			return eCondition;
		}

		public void seteCondition(byte eCondition) {
			this.eCondition = eCondition;
		}

		public boolean isBlModified() {
			return blModified;
		}

		public void setBlModified(boolean blModified) {
			this.blModified = blModified;
		}

		public byte geteType() {
			return eType;
		}

		public void seteType(byte eType) {
			this.eType = eType;
		}

		public boolean isBlUnavailable() {
			return blUnavailable;
		}

		public void setBlUnavailable(boolean blUnavailable) {
			this.blUnavailable = blUnavailable;
		}

		public byte geteTruckSize() {
			return eTruckSize;
		}

		public void seteTruckSize(byte eTruckSize) {
			this.eTruckSize = eTruckSize;
		}

		public byte geteTruckBodyStyle() {
			return eTruckBodyStyle;
		}

		public void seteTruckBodyStyle(byte eTruckBodyStyle) {
			this.eTruckBodyStyle = eTruckBodyStyle;
		}

		public byte getTruckLevelLength() {
			return truckLevelLength;
		}

		public void setTruckLevelLength(byte truckLevelLength) {
			this.truckLevelLength = truckLevelLength;
		}

		public byte getTruckLevelHeight() {
			return truckLevelHeight;
		}

		public void setTruckLevelHeight(byte truckLevelHeight) {
			this.truckLevelHeight = truckLevelHeight;
		}

		public byte getTruckLevelWidth() {
			return truckLevelWidth;
		}

		public void setTruckLevelWidth(byte truckLevelWidth) {
			this.truckLevelWidth = truckLevelWidth;
		}

		public byte getTruckLevelWeight() {
			return truckLevelWeight;
		}

		public void setTruckLevelWeight(byte truckLevelWeight) {
			this.truckLevelWeight = truckLevelWeight;
		}

		public int getUiNumOfKeyPosition() {
			return uiNumOfKeyPosition;
		}

		public void setUiNumOfKeyPosition(int uiNumOfKeyPosition) {
			this.uiNumOfKeyPosition = uiNumOfKeyPosition;
		}

		public String getUiName() {
			return uiName;
		}

		public void setUiName(String uiName) {
			this.uiName = uiName;
		}

		public HPItineraryPosition gettStart() {
			return (HPItineraryPosition)tStart;
		}

		public void settStart(HPItineraryPosition tStart) {
			this.tStart = tStart;
		}

		public HPItineraryPosition gettDest() {
			return (HPItineraryPosition)tDest;
		}

		public void settDest(HPItineraryPosition tDest) {
			this.tDest = tDest;
		}

		public int getlTotalDistance() {
			return lTotalDistance;
		}

		public void setlTotalDistance(int lTotalDistance) {
			this.lTotalDistance = lTotalDistance;
		}

		public int getlTotalTime() {
			return lTotalTime;
		}

		public void setlTotalTime(int lTotalTime) {
			this.lTotalTime = lTotalTime;
		}

		public HPItineraryPosition[] getPtAvoid() {
			return (HPItineraryPosition[])ptAvoid;
		}

		public void setPtAvoid(HPItineraryPosition[] ptAvoid) {
			this.ptAvoid = ptAvoid;
		}

		public HPItineraryPosition[] getPtPass() {
			return (HPItineraryPosition[])ptPass;
		}

		public void setPtPass(HPItineraryPosition[] ptPass) {
			this.ptPass = ptPass;
		}

		public HPItineraryPosition[] getPtKeyPosition() {
			return (HPItineraryPosition[])ptKeyPosition;
		}

		public void setPtKeyPosition(HPItineraryPosition[] ptKeyPosition) {
			this.ptKeyPosition = ptKeyPosition;
		}

		public short getUiNumOfAvoid() {
			return uiNumOfAvoid;
		}

		public void setUiNumOfAvoid(short uiNumOfAvoid) {
			this.uiNumOfAvoid = uiNumOfAvoid;
		}

		public short getUiNumOfPass() {
			return uiNumOfPass;
		}

		public void setUiNumOfPass(short uiNumOfPass) {
			this.uiNumOfPass = uiNumOfPass;
		}

		public String getWstrTag() {
			return wstrTag;
		}

		public void setWstrTag(String wstrTag) {
			this.wstrTag = wstrTag;
		}

		public short getUiLengthOfTag() {
			return uiLengthOfTag;
		}

		public void setUiLengthOfTag(short uiLengthOfTag) {
			this.uiLengthOfTag = uiLengthOfTag;
		}

		public short getUiLengthOfDesc() {
			return uiLengthOfDesc;
		}

		public void setUiLengthOfDesc(short uiLengthOfDesc) {
			this.uiLengthOfDesc = uiLengthOfDesc;
		}

		public String getWstrDescription() {
			return wstrDescription;
		}

		public void setWstrDescription(String wstrDescription) {
			this.wstrDescription = wstrDescription;
		}

		public long getUlKey() {
			return ulKey;
		}

		public void setUlKey(long ulKey) {
			this.ulKey = ulKey;
		}

		public long getUlStartTime() {
			return ulStartTime;
		}

		public void setUlStartTime(long ulStartTime) {
			this.ulStartTime = ulStartTime;
		}

		public int getlTotalNaviTime() {
			return lTotalNaviTime;
		}

		public void setlTotalNaviTime(int lTotalNaviTime) {
			this.lTotalNaviTime = lTotalNaviTime;
		}

		public int getlTotalNaviDis() {
			return lTotalNaviDis;
		}

		public void setlTotalNaviDis(int lTotalNaviDis) {
			this.lTotalNaviDis = lTotalNaviDis;
		}

		public int getlMaxSpeed() {
			return lMaxSpeed;
		}

		public void setlMaxSpeed(int lMaxSpeed) {
			this.lMaxSpeed = lMaxSpeed;
		}

		public int getlAvgSpeed() {
			return lAvgSpeed;
		}

		public void setlAvgSpeed(int lAvgSpeed) {
			this.lAvgSpeed = lAvgSpeed;
		}

		public int getlOverSpeedCount() {
			return lOverSpeedCount;
		}

		public void setlOverSpeedCount(int lOverSpeedCount) {
			this.lOverSpeedCount = lOverSpeedCount;
		}

		public int getlYawCount() {
			return lYawCount;
		}

		public void setlYawCount(int lYawCount) {
			this.lYawCount = lYawCount;
		}

		public int getlNumOfTrackPoints() {
			return lNumOfTrackPoints;
		}

		public void setlNumOfTrackPoints(int lNumOfTrackPoints) {
			this.lNumOfTrackPoints = lNumOfTrackPoints;
		}
	}
	
}
