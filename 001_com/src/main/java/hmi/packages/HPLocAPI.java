/*
 * Wraps a native location engine: each public method forwards to a private native method, some
 * under a lock, and the nested classes are the data holders and integer code tables that pass
 * through those calls. The current position is cached in one holder per instance and re-read from
 * native code only while the static flag bPositionNeedUpdate is true. refreshNavigation sets that
 * flag after each native refresh, and a successful getCurrentPosition() clears it. So the call
 * order refreshNavigation then getCurrentPosition() yields fresh data, and repeated reads between
 * refreshes return the same object without any native call.
 */
package hmi.packages;

public class HPLocAPI {
	/**
	 * Static, so it is shared by every HPLocAPI instance. It starts true so the very first
	 * getCurrentPosition() fetches; it is cleared only by a successful native fetch and set again
	 * by every refreshNavigation call.
	 */
	public		static boolean	bPositionNeedUpdate = true;
	/**
	 * One holder per instance, reused on every read; callers get this same object back, so a later
	 * fetch overwrites values they may still be holding.
	 */
	HPLocCurrentPosition mCurrentPosition = null;
	
	/**
	 * Creates the holder on first use and returns that same instance afterwards, so
	 * getCurrentPosition() never sees null here.
	 */
	private HPLocCurrentPosition getCurrentPositionVar()
	{
		if(mCurrentPosition == null)
			mCurrentPosition = new HPLocCurrentPosition();
		
		return mCurrentPosition;
	}

	/**
	 * Runs the native fill while holding HPGLRenderer.SynMapViewUpdate, so it cannot overlap other
	 * code that locks that object. The native return code is passed through unchanged, and
	 * getCurrentPosition() treats 0 as success. out_peContructType may be null, as
	 * getCurrentPosition() passes it.
	 */
	public int getCurrentPosition(HPLocCurrentPosition out_pCurrentPosition, HPDefine.HPLongResult out_peContructType) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate)
		{
			HPLog.d(HPLog.getMethodName());
			int ret = hpGetCurrentPosition(out_pCurrentPosition, out_peContructType);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}
	
	/**
	 * With bRecall true, the cached holder is returned without any refresh. Entering and leaving
	 * its monitor first makes this thread wait until any thread inside getCurrentPosition() has
	 * released it. With bRecall false, this delegates to getCurrentPosition() and so may return
	 * null.
	 */
	public HPLocCurrentPosition getCurrentPosition(boolean bRecall)
	{
		HPLocCurrentPosition currentPosition = getCurrentPositionVar();
		if(bRecall)
		{
			synchronized (currentPosition)
			{
			}
		}
		else
		{
			currentPosition = getCurrentPosition();
		}
		
		return currentPosition;
	}

	/**
	 * Holds the holder's monitor for the whole check-and-fetch, so two threads cannot both fetch
	 * for one refresh. Trace: after refreshNavigation the flag is true; the first call fetches,
	 * gets 0, clears the flag and returns the holder; a second call returns the holder at once; a
	 * failed fetch returns null.
	 */
	public HPLocCurrentPosition getCurrentPosition()
	{
		HPLocCurrentPosition currentPosition = getCurrentPositionVar();
		synchronized (currentPosition)
		{
			if(!bPositionNeedUpdate)
			{
				return currentPosition;
			}
			// Here the holder's monitor is taken before SynMapViewUpdate inside the four-argument
			// overload; other code that takes these two locks in the opposite order could deadlock
			// with this path. A non-zero code leaves the flag true, so the next call retries the
			// fetch.
			if (currentPosition != null && getCurrentPosition(currentPosition, null) == 0)
			{
				bPositionNeedUpdate = false;
				return currentPosition;
			}
			return null;
		}
	}
	
	public int saveCurrentPosition() {
		// Pass-through with no lock; the native status code is returned as is.
		return hpSaveCurrentPosition();
	}
	
	public int setNmeaTokens(String in_sToken, String in_sRMC, String in_sGSV, String in_sGGA, String in_sGSA) {
		// Hands the token and the four sentence strings to native code unchanged, with no lock,
		// and returns its status code.
		return hpSetNmeaTokens(in_sToken , in_sRMC , in_sGSV , in_sGGA , in_sGSA);
	}
	
	public void initGpsRawPosition(HPLocGpsData in_out_pRawPosition) {
		// The holder is passed to native code as an in/out object; nothing is returned to signal
		// failure.
		hpInitGpsRawPosition(in_out_pRawPosition);
	}
	
	/**
	 * Locks this instance, the same monitor getLastInfo uses, so NMEA formatting and last-info
	 * reads on one HPLocAPI never run at the same time. ReCall is handed to native code; out_pData
	 * is the holder that receives results.
	 */
	public int formatNmeaText(int eType, String in_sNmea, int lLength, 
			HPLOCFormatNmeaResult out_pData , HPOnFormatNmeaInterface ReCall) {
		synchronized (this)
		{
			return hpFormatNmeaText(eType,in_sNmea,lLength,out_pData,ReCall);
		}
	}
	
	public int addDataToQueue(HPLocData in_pData, HPLocGpsSatellite in_pGpsSatellite) {
		// Queues a data record with its satellite block through native code, taking no lock.
		return hpAddDataToQueue(in_pData, in_pGpsSatellite);
	}
	
	/**
	 * Refreshes under the renderer lock, then marks both the guidance info and the position as
	 * stale. Both flags are set whatever ret is, so even a non-zero refresh forces the next
	 * getCurrentPosition() to fetch again.
	 */
	public int refreshNavigation(HPLocRefreshResult out_pData)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate)
		{
			HPLog.d(HPLog.getMethodName());
			int ret = hpRefreshNavigation(out_pData);
			// Written while SynMapViewUpdate is still held, so a reader that also takes that lock
			// cannot see the refresh finished without the flags set.
			HPGuidanceAPI.bGDInfoNeedUpdate = true;
			bPositionNeedUpdate = true;
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}
	
	/**
	 * All six arguments are out holders filled by native code; synchronized on this to share a
	 * monitor with formatNmeaText.
	 */
	public int getLastInfo(HPDefine.HPIntResult out_piValidSatellites, HPDefine.HPIntResult out_pblGPRMC,
			HPDefine.HPSysTime out_pDatetime, HPLocGpsSatellite out_pGpsSatellite,
			HPLocGpsMsgParams out_pGPS, HPLocInsMsgParams out_pINS) {
		synchronized (this)
		{
			return hpGetLastInfo(out_piValidSatellites, out_pblGPRMC, out_pDatetime, out_pGpsSatellite, out_pGPS, out_pINS);
		}
	}
	
	public int setRefreshType(int eType)
	{
		return hpSetRefreshType( eType);
	}
	
	public boolean isTunnel()
	{
		return hpIsTunnel();
	}
	
	public boolean isHighWay()
	{
		return hpIsHighWay();
	}
	
	public void setGPStoRoadDist(int lMatchDist)
	{
		hpSetGPStoRoadDist( lMatchDist);
	}
	
	public void KFSwitch(short iGPSSwitch,short iDRSwitch)
	{
		
	}
	
	public void getDRDebugInfo(HPLocDRDebug pDRDebugInfo)
	{
		
	}
	
	/**
	 * pDisturbRoads is the result holder; the type, distance and angle are passed through as
	 * given, and the native status code is returned.
	 */
	public int getCurrDisturbRoads(HPOSALDefine.HPNaviDisturBroads pDisturbRoads ,short iDisturbType, int lMatchDistance ,int lMatchAngle)
	{
		return hpGetCurrDisturbRoads(pDisturbRoads, iDisturbType, lMatchDistance, lMatchAngle);
	}
	
	public void setTunnelInsType(short iType)
	{
		hpSetTunnelInsType( iType);
	}
	
	public int setLockRoadFlag(HPOSALDefine.HPNaviDisturBroad pDisturbRoads)
	{
		return hpSetLockRoadFlag(pDisturbRoads);
	}
	
	public int addUpLoadPosition(HPLocUploadPosition pUpPositon)
	{
		return hpAddUpLoadPosition(pUpPositon);
	}
	
	public void setDRAdjustParam(double dCrsCoeff,double dSpeedCoeff)
	{
		hpSetDRAdjustParam( dCrsCoeff, dSpeedCoeff);
	}

	public void setTunneltoRoadMatchParam(int lMatchDist,int lMatchAngl)
	{
		hpSetTunneltoRoadMatchParam( lMatchDist, lMatchAngl);
	}
	
	public void setGRPDistance(short iCDistance,short iADistance)
	{
		hpSetGRPDistance( iCDistance, iADistance);
	}
	
	/**
	 * Paired with getCurrLocateParams, which takes the same HPLocLastLocParam type as an out
	 * holder; this one passes it in.
	 */
	public void setLastLocateParams(HPOSALDefine.HPLocLastLocParam pLastLocParam)
	{
		hpSetLastLocateParams( pLastLocParam);
	}
	
	/**
	 * Fills the given holder through native code; the caller must supply a non-null object to
	 * receive the values.
	 */
	public void getCurrLocateParams(HPOSALDefine.HPLocLastLocParam pLastLocParam)
	{
		hpGetCurrLocateParams( pLastLocParam);
	}
	
	public void tunnelInsSwitch(short iSwitch)
	{
		hpTunnelInsSwitch( iSwitch);
	}
	
	//native函数

	private native int hpGetCurrentPosition(Object arg1, Object arg2);
	/**
	 * These natives are bound through JNI when called; holder arguments are typed Object here, and
	 * each public wrapper above fixes the concrete holder type that is passed.
	 */
	private native int hpSaveCurrentPosition();
	private native int hpSetNmeaTokens(String arg1,String arg2,String arg3,String arg4,String arg5);
	private native void hpInitGpsRawPosition(Object arg1);
	private native int hpFormatNmeaText(int type, String arg2, int arg3,Object arg4, Object arg5);
	private native int hpAddDataToQueue(Object arg1, Object arg2);
	private native int hpGetLastInfo(Object out_piValidSatellites, Object out_pblGPRMC,
			Object out_pDatetime, Object out_pGpsSatellite,
			Object out_pGPS, Object out_pINS);
	private native int hpRefreshNavigation(Object out_pData);
	private native int hpSetRefreshType(int eType);
	private native boolean hpIsTunnel();
	private native boolean hpIsHighWay();
	private native void hpSetGPStoRoadDist(int lMatchDist);
	private native int hpGetCurrDisturbRoads(Object pDisturbRoads ,short iDisturbType, int lMatchDistance ,int lMatchAngle);
	private native void hpSetTunnelInsType(short iType);
	private native int hpSetLockRoadFlag(Object pDisturbRoads);
	private native int hpAddUpLoadPosition(Object pUpPositon);
	private native void hpSetDRAdjustParam(double dCrsCoeff,double dSpeedCoeff);
	private native void hpSetTunneltoRoadMatchParam(int lMatchDist,int lMatchAngl);
	private native void hpSetGRPDistance(short iCDistance,short iADistance);
	private native void hpSetLastLocateParams(Object pLastLocParam);
	private native void hpGetCurrLocateParams(Object pLastLocParam);
	private native void hpTunnelInsSwitch(short iSwitch);
	
	/**
	 * Callback type accepted by formatNmeaText and passed straight to hpFormatNmeaText; no Java
	 * code in this class calls onFormatNmea.
	 */
	public interface HPOnFormatNmeaInterface
	{
		boolean onFormatNmea(boolean arg1,String arg2, int arg3, int arg4, Object out_stData);
	}
	
	/**
	 * Compile-time int constants, which Java permits inside this non-static inner class;
	 * getRoadType returns a value to compare against these.
	 */
	public final class HPLocRoadType
	{
		public static final int			eLocRoadType_None = 0;
		public static final int			eLocRoadType_Normal = 1;
		public static final int			eLocRoadType_High = 2;
		public static final int			eLocRoadType_Express = 3;
		public static final int			eLocRoadType_National = 4;
		public static final int			eLocRoadType_Area = 5;
	}
	
	/**
	 * Codes to compare with HPLocCurrentPosition.getRoadStatus, which widens the stored short to
	 * int.
	 */
	public final class HPLocRoadStatus
	{
		public static final int			eLocRoadStatus_NotRoad = 0;
		public static final int			eLocRoadStatus_SuggestRoad = 1;
		public static final int			eLocRoadStatus_Uncertain = 2;
		public static final int			eLocRoadStatus_Road = 3;
	}
	
	/**
	 * Codes for HPLocRefreshResult.getDisturbedType, as its field comment states.
	 */
	public final class HPLocDisturbedType
	{
		public static final int			eLocDisturbedType_None = 0;
		public static final int			eLocDisturbedType_Viaduct = 1;
		public static final int			eLocDisturbedType_High = 2;
		public static final int			eLocDisturbedType_Main = 3;		
		public static final int			eLocDisturbedType_Aux = 4;
	}
	
	/**
	 * Codes for getLocateStatus, which returns a short; comparing it with these int constants
	 * widens it first, so the comparison works.
	 */
	public final class HPLocLocateStatus
	{
		public static final int			eLocateStatus_None = 0;
		public static final int			eLocateStatus_Initial = 1;
		public static final int			eLocateStatus_Normal = 2;
		public static final int			eLocateStatus_Abnormal = 3;
	}
	
	/**
	 * Integer codes for construction types; no method in this class takes or returns them
	 * directly.
	 */
	public final class HPLocConstructType
	{
		public static final int			eConstructType_Normal = 0;
		public static final int			eConstructType_Tunnel = 1;
		public static final int			eConstructType_Bridge = 2;
		public static final int			eConstructType_Viaduct = 3;
		public static final int			eConstructType_SubRoad = 4;
		public static final int			eConstructType_Ferry = 5;
	}
	
	/**
	 * Only lUID has a setter; the other fields have no Java writer in this class, and the object
	 * is handed to hpGetCurrentPosition to be filled.
	 */
	public static class HPLocCurrentPosition
	{
		private int lCellID;
		private int lLinkID;
		private int lPointNo;
		private boolean blEqualLinkDirection;
		private short eRoadStatus;
		private short eRoadType;
		private short b9Direction;
		private short eLocateStatus;
		private boolean blReliability;
		private int lUID;
		private double dAverageSpeedPer10S;
		/**
		 * Typed Object but always created as HPWPoint, so the cast in getPosition cannot fail
		 * unless something else replaces the field.
		 */
		private Object wPosition = new HPDefine.HPWPoint();
		
		public HPDefine.HPWPoint getPosition() {
			return (HPDefine.HPWPoint)wPosition;
		}
		public int getCellID() {
			return lCellID;
		}
		public int getLinkID() {
			return lLinkID;
		}
		public int getPointNo() {
			return lPointNo;
		}
		public boolean isEqualLinkDirection() {
			return blEqualLinkDirection;
		}
		/**
		 * The short fields eRoadStatus, eRoadType and b9Direction are widened to int, so negative
		 * shorts stay negative.
		 */
		public int getRoadStatus() {
			return eRoadStatus;
		}
		public int getRoadType() {
			return eRoadType;
		}
		public int getDirection() {
			return b9Direction;
		}
		public short getLocateStatus() {
			return eLocateStatus;
		}
		public boolean getReliability() {
			return blReliability;
		}
		public double getAverageSpeedPer10S() {
			return dAverageSpeedPer10S;
		}
		
		public int getlUID() {
			return lUID;
		}
		public void setlUID(int lUID) {
			this.lUID = lUID;
		}
	}
	
	/**
	 * Setters narrow their int argument with a cast: setSatelliteID(200) stores (byte)200, which
	 * is -56, and getSatelliteID then returns -56.
	 */
	public static class HPLocGpsSatelliteItem
	{
		private byte ucSatelliteID;
		private short iAngleOfElevation;
		private short iAzimuth;
		private short iNSRate;
		private boolean ucStatus;
		public int getSatelliteID() {
			return ucSatelliteID;
		}
		public void setSatelliteID(int iSatelliteID) {
			this.ucSatelliteID = (byte)iSatelliteID;
		}
		public int getAngleOfElevation() {
			return iAngleOfElevation;
		}
		public void setAngleOfElevation(int iAngleOfElevation) {
			// Narrowing to short keeps the low 16 bits, so 40000 is stored and read back as
			// -25536; the same holds for the azimuth and rate setters.
			this.iAngleOfElevation = (short)iAngleOfElevation;
		}
		public int getAzimuth() {
			return iAzimuth;
		}
		public void setAzimuth(int iAzimuth) {
			this.iAzimuth = (short)iAzimuth;
		}
		public int getNSRate() {
			return iNSRate;
		}
		public void setNSRate(int iNSRate) {
			this.iNSRate = (short)iNSRate;
		}
		public boolean isStatus() {
			return ucStatus;
		}
		public void setStatus(boolean ucStatus) {
			this.ucStatus = ucStatus;
		}
	}
	/**
	 * Integer fields are stored as shorts, with the same narrowing on each setter as in
	 * HPLocGpsSatelliteItem.
	 */
	public static class HPLocGpsSatellite
	{
		private short iTotalMsg;
		private short iMsgNumber;
		private short iSatellitesInView;
		private short iIndex;
		
		/**
		 * Exactly 32 slots, each filled by the constructor, so no entry of getItems() is ever
		 * null.
		 */
		private Object items = new HPLocGpsSatelliteItem[32];
		
		private short iValid;
		private short iBDSatellitesInView;
		private short iBDIndex;
		private short iBDValid;
		private short eType;
		
		public HPLocGpsSatellite()
		{
			// The cast is to the array type created just above, so it cannot fail here.
			HPLocGpsSatelliteItem[] stats = (HPLocGpsSatelliteItem[])items;
			for(int i = 0; i < stats.length; i++)
			{
				stats[i] = new HPLocGpsSatelliteItem();
			}
		}
		
		public int getTotalMsg() {
			return iTotalMsg;
		}
		public void setTotalMsg(int iTotalMsg) {
			this.iTotalMsg = (short)iTotalMsg;
		}
		public int getMsgNumber() {
			return iMsgNumber;
		}
		public void setMsgNumber(int iMsgNumber) {
			this.iMsgNumber = (short)iMsgNumber;
		}
		public int getSatellitesInView() {
			return iSatellitesInView;
		}
		public void setSatellitesInView(int iSatellitesInView) {
			this.iSatellitesInView = (short)iSatellitesInView;
		}
		public int getIndex() {
			return iIndex;
		}
		public void setIndex(int iIndex) {
			this.iIndex = (short)iIndex;
		}
		/**
		 * Returns the live array, not a copy; writes through it change this object.
		 */
		public HPLocGpsSatelliteItem[] getItems() {
			return (HPLocGpsSatelliteItem[])items;
		}
		public int getValid() {
			return iValid;
		}
		public void setValid(int iValid) {
			this.iValid = (short)iValid;
		}
		public int getBDSatellitesInView() {
			return iBDSatellitesInView;
		}
		public void setBDSatellitesInView(int iBDSatellitesInView) {
			this.iBDSatellitesInView = (short)iBDSatellitesInView;
		}
		public int getBDIndex() {
			return iBDIndex;
		}
		public void setBDIndex(int iBDIndex) {
			this.iBDIndex = (short)iBDIndex;
		}
		public int getBDValid() {
			return iBDValid;
		}
		public void setBDValid(int iBDValid) {
			this.iBDValid = (short)iBDValid;
		}
		public int getType() {
			return eType;
		}
		public void setType(int eType) {
			this.eType = (short)eType;
		}
	}
	/**
	 * Plain holder of int values with no checks; initGpsRawPosition passes one to native code, and
	 * HPLocGpsMsgParams and HPLOCFormatNmeaResult each hold one.
	 */
	public static class HPLocGpsData
	{
		private int X;
		private int Y;
		private int Z;
		private int GPSTime;
		private int GPSSpeed;
		private int GPSCourse;
		private int SatelliteNum;
		private int GyroSpeed;		// gyro speed
		private int DriveSpeed;		// Velocity of DR
		private int ValidateDataStatus;
		private int OriginX;
		private int OriginY;
		private int OriginZ;
		
		public int getX() {
			return X;
		}
		public void setX(int x) {
			X = x;
		}
		public int getY() {
			return Y;
		}
		public void setY(int y) {
			Y = y;
		}
		public int getZ() {
			return Z;
		}
		public void setZ(int z) {
			Z = z;
		}
		public int getGPSTime() {
			return GPSTime;
		}
		public void setGPSTime(int gPSTime) {
			GPSTime = gPSTime;
		}
		public int getGPSSpeed() {
			return GPSSpeed;
		}
		public void setGPSSpeed(int gPSSpeed) {
			GPSSpeed = gPSSpeed;
		}
		public int getGPSCourse() {
			return GPSCourse;
		}
		public void setGPSCourse(int gPSCourse) {
			GPSCourse = gPSCourse;
		}
		public int getSatelliteNum() {
			return SatelliteNum;
		}
		public void setSatelliteNum(int satelliteNum) {
			SatelliteNum = satelliteNum;
		}
		public int getGyroSpeed() {
			return GyroSpeed;
		}
		public void setGyroSpeed(int gyroSpeed) {
			GyroSpeed = gyroSpeed;
		}
		public int getDriveSpeed() {
			return DriveSpeed;
		}
		public void setDriveSpeed(int driveSpeed) {
			DriveSpeed = driveSpeed;
		}
		public int getValidateDataStatus() {
			return ValidateDataStatus;
		}
		public void setValidateDataStatus(int validateDataStatus) {
			ValidateDataStatus = validateDataStatus;
		}
		public int getOriginX() {
			return OriginX;
		}
		public void setOriginX(int originX) {
			OriginX = originX;
		}
		public int getOriginY() {
			return OriginY;
		}
		public void setOriginY(int originY) {
			OriginY = originY;
		}
		public int getOriginZ() {
			return OriginZ;
		}
		public void setOriginZ(int originZ) {
			OriginZ = originZ;
		}
	}
	
	public static class HPLocGpsMsgParams
	{
		/**
		 * Created eagerly, so getLocator never returns null.
		 */
		private Object locator = new HPLocGpsData();
		public HPLocGpsData getLocator() {
			return (HPLocGpsData)locator;
		}
	}

	/**
	 * Every field has a matching int getter and setter, with no range checks.
	 */
	public static class HPLocInsMsgParams
	{
		private int Forward;
		private int Time;
		private int TimeElapse;
		private int YawAngle;
		private int RollAngle;
		private int PitchAngle;
		private int VehPulse;
		private int InvalidStatus;///< Invalid status
		private int PitchFlag;///< Pitch flag
		
		public int getYawAngle() {
			return YawAngle;
		}
		public void setYawAngle(int yawAngle) {
			YawAngle = yawAngle;
		}
		public int getRollAngle() {
			return RollAngle;
		}
		public void setRollAngle(int rollAngle) {
			RollAngle = rollAngle;
		}
		public int getPitchAngle() {
			return PitchAngle;
		}
		public void setPitchAngle(int pitchAngle) {
			PitchAngle = pitchAngle;
		}
		public int getVehPulse() {
			return VehPulse;
		}
		public void setVehPulse(int vehPulse) {
			VehPulse = vehPulse;
		}
		public int getTime() {
			return Time;
		}
		public void setTime(int time) {
			Time = time;
		}
		public int getTimeElapse() {
			return TimeElapse;
		}
		public void setTimeElapse(int timeElapse) {
			TimeElapse = timeElapse;
		}
		public int getForward() {
			return Forward;
		}
		public void setForward(int forward) {
			Forward = forward;
		}
		public int getInvalidStatus() {
			return InvalidStatus;
		}
		public void setInvalidStatus(int invalidStatus) {
			InvalidStatus = invalidStatus;
		}
		public int getPitchFlag() {
			return PitchFlag;
		}
		public void setPitchFlag(int pitchFlag) {
			PitchFlag = pitchFlag;
		}
	}
	
	/**
	 * Works as a tagged union: msgQueueType tells which holder Loc_Signal contains.
	 */
	public static class HPLocMsgParams
	{
		private int msgQueueType;
		private Object Loc_Signal;
		
		public int getMsgQueueType() {
			return msgQueueType;
		}
		public void setMsgQueueType(int msgQueueType) {
			this.msgQueueType = msgQueueType;
		}
		
		/**
		 * Stores any object without checking it against the tag; a mismatch shows up only when a
		 * getter casts it.
		 */
		public void setLocSignal(Object locSignal) {
			Loc_Signal = locSignal;
		}
		
		public HPLocGpsMsgParams getGpsMsgParam()
		{
			// Returns null unless the tag is eGpsMsgQueue. If the tag is 0 but an
			// HPLocInsMsgParams was stored, the cast throws ClassCastException.
			return (getMsgQueueType() == HPLocMsgType.eGpsMsgQueue) ? (HPLocGpsMsgParams)Loc_Signal : null;
		}
		public HPLocInsMsgParams getInsMsgParam()
		{
			// Same rule for eInsMsgQueue: a wrong tag gives null, and a tag that matches the wrong
			// stored object makes the cast throw.
			return (HPLocMsgType.eInsMsgQueue == getMsgQueueType()) ? (HPLocInsMsgParams)Loc_Signal : null;
		}
		
	}
	
	public static class HPLocData
	{
		private int iValidSatellites;
		private int blGPRMC;
		/**
		 * Both nested objects are created eagerly, so their getters never return null;
		 * addDataToQueue passes the whole record to native code.
		 */
		private Object localDateTime = new HPDefine.HPSysTime();	//HPSysTime
		private Object msgParams = new HPLocMsgParams();
		public int getValidSatellites() {
			return iValidSatellites;
		}
		public void setValidSatellites(int iValidSatellites) {
			this.iValidSatellites = iValidSatellites;
		}
		public int getGPRMC() {
			return blGPRMC;
		}
		public void setGPRMC(int GPRMC) {
			this.blGPRMC = GPRMC;
		}
		public HPDefine.HPSysTime getLocalDateTime() {
			return (HPDefine.HPSysTime)localDateTime;
		}
		public HPLocMsgParams getMsgParams() {
			return (HPLocMsgParams)msgParams;
		}
	}
	
	/**
	 * Filled by hpRefreshNavigation; blNeedToReplan is public and also has a getter, while the
	 * other two fields are read-only from Java.
	 */
	public static class HPLocRefreshResult
	{
		private boolean blInertialTunnel;
		public boolean blNeedToReplan;
		private int eDisturbedType;//HPLocDisturbedType
		
		public boolean isInertialTunnel() {
			return blInertialTunnel;
		}
		public boolean isNeedToReplan() {
			return blNeedToReplan;
		}
		public int getDisturbedType() {
			return eDisturbedType;
		}
	}
	
	public static class HPLOCFormatNmeaResult
	{
		/**
		 * The three Object fields start null and have setters, so their getters return null until
		 * set.
		 */
		private Object mRawPosition;
		private Object mSatellite;
		private Object mLocalDateTime;
		/**
		 * Fixed sizes: 32 GSA entries and a 256-byte buffer. mNumOfGSA and mLength have no setter
		 * and start at 0, so they carry values only after the object has been passed to
		 * hpFormatNmeaText.
		 */
		private Object mGSAArray = new short[32];
		private short mNumOfGSA;
		private short mLength;
		private Object mBuffer = new byte[256];
		
		public HPLocGpsData getRawPosition() {
			return (HPLocGpsData)mRawPosition;
		}
		public void setRawPosition(HPLocGpsData rawPosition) {
			this.mRawPosition = rawPosition;
		}
		public HPLocGpsSatellite getSatellite() {
			return (HPLocGpsSatellite)mSatellite;
		}
		public void setSatellite(HPLocGpsSatellite satellite) {
			this.mSatellite = satellite;
		}
		public HPDefine.HPSysTime getLocalDateTime() {
			return (HPDefine.HPSysTime)mLocalDateTime;
		}
		public void setLocalDateTime(HPDefine.HPSysTime dateTime) {
			this.mLocalDateTime = dateTime;
		}
		public short[] getGSAArray() {
			return (short[])mGSAArray;
		}
		public int getNumOfGSA() {
			return mNumOfGSA;
		}
		public int getLength() {
			return mLength;
		}
		/**
		 * Returns the live buffer; bytes past getLength() are whatever was left there.
		 */
		public byte[] getBuffer() {
			return (byte[])mBuffer;
		}
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing instance, written as api.new
	 * HPLocUploadPosition(); addUpLoadPosition passes it to native code.
	 */
	public final class HPLocUploadPosition
	{
		private int lX;
		private int lY;
		private int lSpeed;
		private short lZ;
		private short lDirection;
		/**
		 * lTime is a 64-bit long while the other fields are int or short, so its setter takes a
		 * long.
		 */
		private long lTime;
		private int lRoadUID;
		public int getX() {
			return lX;
		}
		public void setX(int lX) {
			this.lX = lX;
		}
		public int getY() {
			return lY;
		}
		public void setY(int lY) {
			this.lY = lY;
		}
		public int getSpeed() {
			return lSpeed;
		}
		public void setSpeed(int lSpeed) {
			this.lSpeed = lSpeed;
		}
		public short getZ() {
			return lZ;
		}
		public void setZ(short lZ) {
			this.lZ = lZ;
		}
		public short getDirection() {
			return lDirection;
		}
		public void setDirection(short lDirection) {
			this.lDirection = lDirection;
		}
		public long getTime() {
			return lTime;
		}
		public void setTime(long lTime) {
			this.lTime = lTime;
		}
		public int getRoadUID() {
			return lRoadUID;
		}
		public void setRoadUID(int lRoadUID) {
			this.lRoadUID = lRoadUID;
		}
		
	}
	
	/**
	 * The tag values that HPLocMsgParams compares against msgQueueType.
	 */
	public final class HPLocMsgType 
	{
		public static final int eGpsMsgQueue = 0;
		public static final int eInsMsgQueue = 1;
	}
	
	/**
	 * Holder of the debug values named in the field comments, mixing int, short and double; every
	 * one of its 25 fields has a matching getter and setter, with no checks.
	 */
	public static class HPLocDRDebug
	{
		private short AUnInit;					//HP角度模块是否初始化标志
		private int DrivePulse;					//HP读取累计脉冲
		private int Forward;					//HP读取行驶方向
		private int PitchAngle;					//HP读取俯仰角
		private short PitchFlag;				//HP读取原始俯仰角标志
		private int DRX;						//HP惯导X
		private int DRY;						//HP惯导Y
		private double DRAngle;					//HP惯导方向
		private double RoadAngle;				//HP匹配方向
		private double YawAngle;				//HP推算当前方向
		private int DRTime;						//HP时间
		private double DRDistance;				//HP惯导行驶距离mm
		private double DRTotalPulse;			//HP惯导总脉冲
		private short RDPitch;					//HP道路俯仰标识
		private short DRPitch;					//HP惯导俯仰标识
		private double PLearnDist;				//HP脉冲学习里程
		private double ScaleGene;				//HP脉冲系数
		private double ALearnNum;				//HP角度学习次数
		private short ALearnStatus;				//HP角度学习状态
		private short PLearnStatus;				//HP脉冲学习状态
		private double PulseParam;				//HP脉冲值
		private int GPSSpeed;					//HP 原始GPS速度
		private int GPSDirect;					//HP 原始GPS方向
		private int KFGPSSpeed;					//HP 使用速度
		private int KFGPSDirect;				//HP 使用方向
		
		public int getPitchAngle() {
			return PitchAngle;
		}
		public void setPitchAngle(int pitchAngle) {
			PitchAngle = pitchAngle;
		}
		public int getForward() {
			return Forward;
		}
		public void setForward(int forward) {
			Forward = forward;
		}
		public int getDrivePulse() {
			return DrivePulse;
		}
		public void setDrivePulse(int drivePulse) {
			DrivePulse = drivePulse;
		}
		public int getDRX() {
			return DRX;
		}
		public void setDRX(int dRX) {
			DRX = dRX;
		}
		public int getDRY() {
			return DRY;
		}
		public void setDRY(int dRY) {
			DRY = dRY;
		}
		public double getDRAngle() {
			return DRAngle;
		}
		public void setDRAngle(double dRAngle) {
			DRAngle = dRAngle;
		}
		public double getRoadAngle() {
			return RoadAngle;
		}
		public void setRoadAngle(double roadAngle) {
			RoadAngle = roadAngle;
		}
		public double getYawAngle() {
			return YawAngle;
		}
		public void setYawAngle(double yawAngle) {
			YawAngle = yawAngle;
		}
		public int getDRTime() {
			return DRTime;
		}
		public void setDRTime(int dRTime) {
			DRTime = dRTime;
		}
		public double getDRDistance() {
			return DRDistance;
		}
		public void setDRDistance(double dRDistance) {
			DRDistance = dRDistance;
		}
		public double getDRTotalPulse() {
			return DRTotalPulse;
		}
		public void setDRTotalPulse(double dRTotalPulse) {
			DRTotalPulse = dRTotalPulse;
		}
		public double getPLearnDist() {
			return PLearnDist;
		}
		public void setPLearnDist(double pLearnDist) {
			PLearnDist = pLearnDist;
		}
		public double getPulseParam() {
			return PulseParam;
		}
		public void setPulseParam(double pulseParam) {
			PulseParam = pulseParam;
		}
		public double getScaleGene() {
			return ScaleGene;
		}
		public void setScaleGene(double scaleGene) {
			ScaleGene = scaleGene;
		}
		public double getALearnNum() {
			return ALearnNum;
		}
		public void setALearnNum(double aLearnNum) {
			ALearnNum = aLearnNum;
		}
		public short getALearnStatus() {
			return ALearnStatus;
		}
		public void setALearnStatus(short aLearnStatus) {
			ALearnStatus = aLearnStatus;
		}
		public short getPLearnStatus() {
			return PLearnStatus;
		}
		public void setPLearnStatus(short pLearnStatus) {
			PLearnStatus = pLearnStatus;
		}
		public short getPitchFlag() {
			return PitchFlag;
		}
		public void setPitchFlag(short pitchFlag) {
			PitchFlag = pitchFlag;
		}
		public short getDRPitch() {
			return DRPitch;
		}
		public void setDRPitch(short dRPitch) {
			DRPitch = dRPitch;
		}
		public short getRDPitch() {
			return RDPitch;
		}
		public void setRDPitch(short rDPitch) {
			RDPitch = rDPitch;
		}
		public short getAUnInit() {
			return AUnInit;
		}
		public void setAUnInit(short aUnInit) {
			AUnInit = aUnInit;
		}
		public int getGPSSpeed() {
			return GPSSpeed;
		}
		public void setGPSSpeed(int gPSSpeed) {
			GPSSpeed = gPSSpeed;
		}
		public int getGPSDirect() {
			return GPSDirect;
		}
		public void setGPSDirect(int gPSDirect) {
			GPSDirect = gPSDirect;
		}
		public int getKFGPSSpeed() {
			return KFGPSSpeed;
		}
		public void setKFGPSSpeed(int kFGPSSpeed) {
			KFGPSSpeed = kFGPSSpeed;
		}
		public int getKFGPSDirect() {
			return KFGPSDirect;
		}
		public void setKFGPSDirect(int kFGPSDirect) {
			KFGPSDirect = kFGPSDirect;
		}
	}
	
	/**
	 * Static nested, unlike the final inner constant classes above, but used the same way as plain
	 * int codes; the values run from 0 to 7 with no gaps.
	 */
	public static class HPLOCFormatType
	{
		public static final int eLocFormatType_GPRMC_Ready = 0;
		public static final int eLocFormatType_GPRMC_V = 1;
		public static final int eLocFormatType_GPRMC_A = 2;
		public static final int eLocFormatType_GPGGA = 3;
		public static final int eLocFormatType_GPGSA = 4;
		public static final int eLocFormatType_Satellite = 5;
		public static final int eLocFormatType_Ing = 6;
		public static final int eLocFormatType_Failed = 7;
	}
	
	public static class HPLOCCalcSatelliteType
	{
		public static final int eLocCalcSatelliteType_0 = 0;
		public static final int eLocCalcSatelliteType_1 = 1;
		public static final int eLocCalcSatelliteType_2 = 2;
		public static final int eLocCalcSatelliteType_3 = 3;
		public static final int eLocCalcSatelliteType_4 = 4;
		public static final int eLocCalcSatelliteType_5 = 5;
		public static final int eLocCalcSatelliteType_6 = 6;
		/**
		 * Values jump from 6 to 10, so codes 7 to 9 have no name here, and a switch over these
		 * constants needs a default case to cover them.
		 */
		public static final int eLocCalcSatelliteType_10 = 10;
	}
	
	
}
