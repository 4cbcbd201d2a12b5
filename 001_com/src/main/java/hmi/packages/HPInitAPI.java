/*
 * Declares the Java side of a native initialization API. Several groups of int constants name
 * memory allocation types, frame buffer types, drawing modes, init progress stages and init tasks.
 * Two mutable holder classes carry file paths and init parameters. Two callback interfaces let the
 * native side report progress and ask for tasks. Each public instance method forwards its
 * arguments unchanged to one private native method and returns that method's status. The Java code
 * keeps no state of its own and enforces no call order; the in_pSysEnv object passed to every
 * wrapper is the only thing the calls share.
 */
package hmi.packages;

/**
 * Has no fields and no constructor logic, so any instance works the same. Each public method is a
 * one-line pass-through, and calling one before the JVM has bound its native method throws
 * UnsatisfiedLinkError.
 */
public class HPInitAPI {
	
	/**
	 * A non-static final inner class used only as a namespace for int constants. The constants are
	 * static, so callers read them as HPMallocMemType.x without any instance. Their values 0 to 3
	 * are the ones meant for the eMallocMemType arguments and fields below; no Java code checks
	 * that a passed int is in this range.
	 */
	public final class HPMallocMemType {
		/**
		 * Value 0 is also what HPInitParams.eMallocMemType holds until setMallocMemType is called,
		 * because an int field starts at 0.
		 */
		public final static int eHPMallocMemType_Previous                   = 0;
	    public final static int eHPMallocMemType_Physical                   = 1;    //malloc physical memory   
	    public final static int eHPMallocMemType_Virtual                    = 2;    //malloc virtual memory 
	    public final static int eHPMallocMemType_Map                        = 3;    //malloc map memory 
	}
	
	/**
	 * Declares no methods, so implementing it adds no obligations to a class.
	 */
	public interface HPMemFileAPIInterface {
	}

	public interface HPHasNewFormatFileInterface{
		/**
		 * Receives a file type code as a plain int; no constant group in this file lists those
		 * codes, so their meaning is fixed by whoever calls the method.
		 */
		boolean IsHasNewFormatFile( int eFileType );
	}
	
	/**
	 * Plain holder with no validation. Every String starts as null and lMaxWords as 0 until its
	 * setter runs, and setters store the reference they are given as-is.
	 */
	public static class HPFilePath {
		private String sMap;
		private String sTTS;
		private String sParams;
		private String sPoi;
		private String sJV;
		private String sLocParams;
		private String sWaveTemp;
		/**
		 * The only non-path value in this holder; it is read and written as a full int, with no
		 * narrowing.
		 */
		private int lMaxWords;
		private String sCamera;
		private String sWriteMapDataDir; //write map data dir

		public int getMaxWords() {
			return lMaxWords;
		}
		public void setMaxWords(int lMaxWords) {
			// The semicolons after method bodies here and below are empty declarations inside the
			// class body and change nothing.
			this.lMaxWords = lMaxWords;
		};

		public String getMapFilePath() {
			return sMap;
		}
		public void setMapFilePath(String sMapFilePath) {
			sMap = sMapFilePath;
		};

		public String getTTSFilePath() {
			return sTTS;
		};
		public void setTTSFilePath(String sTTSFilePath) {
			sTTS = sTTSFilePath;
		};

		public String getParamsFilePath() {
			return sParams;
		};
		public void setParamsFilePath(String sParamsFilePath) {
			sParams = sParamsFilePath;
		};

		public String getPoiFilePath() {
			return sPoi;
		};
		public void setPoiFilePath(String sPoiFilePath) {
			sPoi = sPoiFilePath;
		};

		public String getJVFilePath() {
			return sJV;
		};
		public void setJVFilePath(String sJVFilePath) {
			sJV = sJVFilePath;
		};
		public String getLocParamsFilePath() {
			return sLocParams;
		};
		public void setLocParamsFilePath(String sLocParamsFilePath) {
			sLocParams = sLocParamsFilePath;
		};
		public String getWaveTempFilePath() {
			return sWaveTemp;
		};
		public void setWaveTempFilePath(String sWaveTempFilePath) {
			sWaveTemp = sWaveTempFilePath;
		};
		public String getCamera() {
			return sCamera;
		}
		public void setCamera(String sCamera) {
			this.sCamera = sCamera;
		}
		public String getWriteMapDataDir() {
			return sWriteMapDataDir;
		}
		
		public void setWriteMapDataDir(String sWriteMapDataDir) {
			this.sWriteMapDataDir = sWriteMapDataDir;
		}
		
	};
	
	
    /**
     * Its values 0 to 2 fit the short fields eMasterMapFBType and eSlaveMapFBType in HPInitParams.
     * Those fields start at 0, which is None here, until a setter is called.
     */
    public final class HPFrameBufferType {
		public final static int eHCFrameBufferType_None    = 0;
		public final static int eHCFrameBufferType_Single  = 1;
		public final static int eHCFrameBufferType_Double  = 2;
	}	
    
	/**
	 * Three int modes numbered 0 to 2; Default is 0, matching the value of any int that has not
	 * been set.
	 */
	public final class HPDrawingMode {	
	    public final static int eHCDrawingMode_Default    = 0;
	    public final static int eHCDrawingMode_Online     = 1;
	    public final static int eHCDrawingMode_3DCityOnline   = 2;
	}
	
	/**
	 * Mutable holder handed to init and the other native calls. Most count setters take an int but
	 * store a short via (short), which keeps only the low 16 bits. For example,
	 * setMaxOfAvoidedRoads(40000) stores 40000 - 65536 = -25536, and getMaxOfAvoidedRoads then
	 * returns -25536. Unset booleans read false, numbers read 0, and the two Strings read null.
	 */
	public static class HPInitParams {
		/**
		 * Stored as a full int, so unlike the short counts it is never narrowed.
		 */
		private int ulMinOfMsg;
		private int lMapPoolSize;
		private String sDeviceID;
		private String sLicense;
		private short iMaxOfAvoidedRoads;
		private short iMaxOfOffenUsedItems;
		private short iMaxOfHistoryPositionItems;
		private short iMaxOfCustomCameraItems;
		private short iMaxOfAddressBookItems;
		private short iMaxOfAddressBookGroups;
		private short iMaxGroupOfItem;
		private short iMaxOfHistoryTrackItems;
		private short iMaxOfRpPassed;
		private short iMaxOfRpAvoided;
		private short iMaxOfRpJamLinks;
		private short iMaxOfRpRS;
		private short iNumOfRpRSPerPage;
		private boolean blSupportSysFont;
		private boolean blIgnore3DCityImageFile;
		private short iScreenColorDepth;
		private boolean blMultiRoute;
		private boolean blSingleThread;
		private boolean blRealPlay;
		private boolean blTMC;
		private boolean blINS;
		private boolean blOKH;
		private boolean blPT;
		private short iScreenWidth;
		private short iScreenHeight;
		/**
		 * Holds an HPMallocMemType value and is kept as an int, so setMallocMemType stores any int
		 * without casting or range check.
		 */
		private int eMallocMemType;
		private boolean blMRDynamicMem;
		private short iMaxOfTmcSubscribes;
		private short iFBWidth;
		private short iFBHeight;
		/**
		 * A short like the frame buffer sizes; setFBColorDepth narrows its int argument the same
		 * way as the counts.
		 */
		private short b6FBColorDepth;
		private boolean blRestrict;
		private boolean blComparedRouteDynamicMem;
		
		private boolean blSwapFBColorRB;
		private boolean blBoostRPPriority;
		
		/**
		 * Both hold HPFrameBufferType codes in a short. Their setters cast from int, so any code
		 * from 0 to 2 survives the cast unchanged.
		 */
		private short eMasterMapFBType;
		private short eSlaveMapFBType;
		private boolean blSupportedDepth;
		private boolean blOnline;
		private int lSizeOfDetailRouteBuff;
		/**
		 * A byte holding -128 to 127. Its setter takes a byte, so the caller must do the narrowing
		 * cast, unlike the int-taking count setters.
		 */
		private byte cNaviMapNumber;
		private boolean blDalLock;
		
		private boolean blGestureQuadrant;
		/**
		 * These itinerary limits, like iMaxOfPersonalItineraryItems and the others further down,
		 * have setters that take a short directly, so values above 32767 do not compile without an
		 * explicit cast at the call site.
		 */
		private short iMaxOfCommuterItineraryItems;
		private short iMaxOfDetourItineraryItems;
		private short iMaxOfTravelItineraryItems;
		private boolean blKCloud;
		private boolean blKTmc;
		
		/**
		 * A byte like cNaviMapNumber, set through a byte-typed setter, so the caller decides how a
		 * larger count is narrowed.
		 */
		private byte drawTMSThreads;
		
		private boolean blUseOldBGPoly;
		private short iMaxOfPersonalItineraryItems;
		private short iMaxOfTruckItineraryItems;
		private short iNumOfItineraryPerPage;
		
		private boolean blIncrementalCamera; // Camera update incrementally
		
		private boolean blOnlineAvoidedRoads;
		
		public String getDeviceID() {
			return sDeviceID;
		};
		public void setDeviceID(String sDeviceID) {
			this.sDeviceID = sDeviceID;
		};
		public String getLicense() {
			return sLicense;
		}
		public void setLicense(String sLicense) {
			this.sLicense = sLicense;
		}
		public int getMinOfMsg() {
			return ulMinOfMsg;
		};
		public void setMinOfMsg(int ulMinOfMsg) {
			this.ulMinOfMsg = ulMinOfMsg;
		};
		public int getMapPoolSize() {
			return this.lMapPoolSize;
		};
		public void setMapPoolSize(int lMapPoolSize) {
			this.lMapPoolSize = lMapPoolSize;
		};
		public int getMaxOfHistoryTrackItems() {
			return iMaxOfHistoryTrackItems;
		};
		public void setMaxOfHistoryTrackItems(int iMaxOfHistoryTrackItems) {
			// The cast wraps rather than clamps. Any argument from 0 to 32767 is stored unchanged,
			// while larger ones come back negative or reduced modulo 65536.
			this.iMaxOfHistoryTrackItems = (short)iMaxOfHistoryTrackItems;
		};
		public int getMaxOfOffenUsedItems() {
			return iMaxOfOffenUsedItems;
		};
		public void setMaxOfOffenUsedItems(int iMaxOfOffenUsedItems) {
			this.iMaxOfOffenUsedItems = (short)iMaxOfOffenUsedItems;
		};
		/**
		 * Unlike most count getters, which widen the short to int, this one and the two
		 * address-book getters return the short itself.
		 */
		public short getMaxOfHistoryPositionItems() {
			return iMaxOfHistoryPositionItems;
		};
		public void setMaxOfHistoryPositionItems(int iMaxOfHistoryPositionItems) {
			this.iMaxOfHistoryPositionItems = (short)iMaxOfHistoryPositionItems;
		};
		public int getMaxOfCustomCameraItems() {
			return iMaxOfCustomCameraItems;
		};
		public void setMaxOfCustomCameraItems(int iMaxOfCustomCameraItems) {
			this.iMaxOfCustomCameraItems = (short)iMaxOfCustomCameraItems;
		};
		public short getMaxOfAddressBookItems() {
			return iMaxOfAddressBookItems;
		}
		public void setMaxOfAddressBookItems(int iMaxOfAddressBookItems) {
			this.iMaxOfAddressBookItems = (short)iMaxOfAddressBookItems;
		}
		public short getMaxOfAddressBookGroups() {
			return iMaxOfAddressBookGroups;
		}
		public void setMaxOfAddressBookGroups(int iMaxOfAddressBookGroups) {
			this.iMaxOfAddressBookGroups = (short)iMaxOfAddressBookGroups;
		}
		public int getMaxGroupOfItem() {
			return iMaxGroupOfItem;
		};
		public void setMaxGroupOfItem(int iMaxGroupOfItem) {
			this.iMaxGroupOfItem = (short)iMaxGroupOfItem;
		};
		public int getMaxOfRpPassed() {
			return iMaxOfRpPassed;
		};	
		public void setMaxOfRpPassed(int iMaxOfRpPassed) {
			this.iMaxOfRpPassed = (short)iMaxOfRpPassed;
		};
		public int getMaxOfRpAvoided() {
			return iMaxOfRpAvoided;
		};	
		public void setMaxOfRpAvoided(int iMaxOfRpAvoided) {
			this.iMaxOfRpAvoided = (short)iMaxOfRpAvoided;
		};	
		public int getMaxOfRpJamLinks() {
			return iMaxOfRpJamLinks;
		};	
		public void setMaxOfRpJamLinks(int iMaxOfRpJamLinks) {
			this.iMaxOfRpJamLinks = (short)iMaxOfRpJamLinks;
		};
		public int getMaxOfRpRS() {
			return iMaxOfRpRS;
		};
		public void setMaxOfRpRS(int iMaxOfRpRS) {
			this.iMaxOfRpRS = (short)iMaxOfRpRS;
		};
		public int getNumOfRpRSPerPage() {
			return iNumOfRpRSPerPage;
		}
		public void setNumOfRpRSPerPage(int iNumOfRpRSPerPage) {
			this.iNumOfRpRSPerPage = (short)iNumOfRpRSPerPage;
		};	
		public int getScreenWidth() {
			return iScreenWidth;
		}
		/**
		 * Screen and frame buffer sizes share the 16-bit limit. A width of 32768 passed here would
		 * read back as -32768.
		 */
		public void setScreenWidth(int iScreenWidth) {
			this.iScreenWidth = (short)iScreenWidth;
		};
		public int getScreenHeight() {
			return iScreenHeight;
		};
		public void setScreenHeight(int iScreenHeight) {
			this.iScreenHeight = (short)iScreenHeight;
		};
		public boolean isSingleThread() {
			return blSingleThread;
		};
		public void setSingleThread(boolean blSingleThread) {
			this.blSingleThread = blSingleThread;
		};
		public boolean isRealPlay() {
			return blRealPlay;
		};
		public void setRealPlay(boolean blRealPlay) {
			this.blRealPlay = blRealPlay;
		};
		public boolean isTMC() {
			return blTMC;
		};
		public void setTMC(boolean blTMC) {
			this.blTMC = blTMC;
		};
		public boolean isOKH() {
			return blOKH;
		};
		public void setOKH(boolean blOKH) {
			this.blOKH = blOKH;
		}; 	
		public boolean isPT(){
			return blPT;
		};
		public void setPT(boolean blPT){
			this.blPT = blPT;
		};
		/**
		 * Returns whatever int was stored, defaulting to 0, with no mapping to the HPMallocMemType
		 * names.
		 */
		public int getMallocMemType() {
			return eMallocMemType;
		};	
		public void setMallocMemType(int eMallocMemType) {
			this.eMallocMemType = eMallocMemType;
		}
		public boolean isMultiRoute() {
			return blMultiRoute;
		}
		public void setMultiRoute(boolean fMultiRoute) {
			this.blMultiRoute = fMultiRoute;
		}
		public boolean isMRDynamicMem() {
			return blMRDynamicMem;
		}
		public void setMRDynamicMem(boolean blMRDynamicMem) {
			this.blMRDynamicMem = blMRDynamicMem;
		}
		public boolean isINS() {
			return blINS;
		}
		public void setINS(boolean blINS) {
			this.blINS = blINS;
		}
		public boolean isSupportSysFont() {
			return blSupportSysFont;
		}
		public void setSupportSysFont(boolean blSupportSysFont) {
			this.blSupportSysFont = blSupportSysFont;
		}
		public boolean isIgnore3DCityImageFile() {
			return blIgnore3DCityImageFile;
		}
		public void setIgnore3DCityImageFile(boolean blIgnore3DCityImageFile) {
			this.blIgnore3DCityImageFile = blIgnore3DCityImageFile;
		}
		public int getMaxOfAvoidedRoads() {
			return iMaxOfAvoidedRoads;
		}
		public void setMaxOfAvoidedRoads(int iMaxOfAvoidedRoads) {
			this.iMaxOfAvoidedRoads = (short)iMaxOfAvoidedRoads;
		}
		
		public int getScreenColorDepth() {
			return iScreenColorDepth;
		}
		public void setScreenColorDepth(int iScreenColorDepth) {
			this.iScreenColorDepth = (short)iScreenColorDepth;
		}
		public int getFBWidth() {
			return iFBWidth;
		}
		public void setFBWidth(int iFBWidth) {
			this.iFBWidth = (short)iFBWidth;
		}
		public int getFBHeight() {
			return iFBHeight;
		}
		public void setFBHeight(int iFBHeight) {
			this.iFBHeight = (short)iFBHeight;
		};
		public int getMasterMapFBType() {
			return eMasterMapFBType;
		}
		public void setMasterMapFBType(int eMasterMapFBType) {
			this.eMasterMapFBType = (short)eMasterMapFBType;
		};
		public int getSlaveMapFBType() {
			return eSlaveMapFBType;
		}
		public void setSlaveMapFBType(int eSlaveMapFBType) {
			this.eSlaveMapFBType = (short)eSlaveMapFBType;
		};
		public int getFBColorDepth() {
			return b6FBColorDepth;
		}
		public void setFBColorDepth(int b6FBColorDepth) {
			this.b6FBColorDepth = (short)b6FBColorDepth;
		};
		public boolean isSwapFBColorRB() {
			return blSwapFBColorRB;
		}
		public void setSwapFBColorRB(boolean blSwapFBColorRB) {
			this.blSwapFBColorRB = blSwapFBColorRB;
		};
		public boolean isBoostRPPriority() {
			return blBoostRPPriority;
		};
		public void setBoostRPPriority(boolean blBoostRPPriority) {
			this.blBoostRPPriority = blBoostRPPriority;
		};
		public boolean isComparedRouteDynamicMem() {
			return blComparedRouteDynamicMem;
		};
		public void setComparedRouteDynamicMem(boolean blComparedRouteDynamicMem) {
			this.blComparedRouteDynamicMem = blComparedRouteDynamicMem;
		};
		public boolean isSupportedDepth() {
			return blSupportedDepth;
		};
		public void setSupportedDepth(boolean blSupportedDepth) {
			this.blSupportedDepth = blSupportedDepth;
		};
		public boolean isOnline() {
			return blOnline;
		}
		public void setOnline(boolean blOnline) {
			this.blOnline = blOnline;
		};
		public int getSizeOfDetailRouteBuff(){
			return lSizeOfDetailRouteBuff;
		};
		public void setSizeOfDetailRouteBuff( int lSizeOfDetailRouteBuff ) {
			this.lSizeOfDetailRouteBuff = lSizeOfDetailRouteBuff;
		}; 
		/**
		 * Returns the raw byte. A caller that wants 0 to 255 must mask with 0xFF, since Java bytes
		 * are signed.
		 */
		public byte getNaviMapNumber() {
			return this.cNaviMapNumber;
		};
		public void setNaviMapNumber( byte cNaviMapNumber ) {
			this.cNaviMapNumber = cNaviMapNumber;
		};
		
		public boolean isDalLock() {
			return blDalLock;
		};
		public void setDalLock(boolean blDalLock) {
			this.blDalLock = blDalLock;
		};
		
		public boolean isGestureQuadrant() {
			return this.blGestureQuadrant;
		};
		public void setGestureQuadrant(boolean blGestureQuadrant) {
			this.blGestureQuadrant = blGestureQuadrant;
		};
		
		public short getMaxOfCommuterItineraryItems() {
			return this.iMaxOfCommuterItineraryItems;
		};
		public void setMaxOfCommuterItineraryItems(short iMaxOfCommuterItineraryItems) {
			this.iMaxOfCommuterItineraryItems = iMaxOfCommuterItineraryItems;
		};
		
		public short getMaxOfDetourItineraryItems() {
			return this.iMaxOfDetourItineraryItems;
		};
		public void setMaxOfDetourItineraryItems(short iMaxOfDetourItineraryItems) {
			this.iMaxOfDetourItineraryItems = iMaxOfDetourItineraryItems;
		};
		
		public short getMaxOfTravelItineraryItems() {
			return this.iMaxOfTravelItineraryItems;
		};
		public void setMaxOfTravelItineraryItems(short iMaxOfTravelItineraryItems) {
			this.iMaxOfTravelItineraryItems = iMaxOfTravelItineraryItems;
		}
		
		public boolean isBlKCloud() {
			return blKCloud;
		};
		public void setBlKCloud(boolean blKCloud) {
			this.blKCloud = blKCloud;
		};
		
		public boolean isBlKTmc() {
			return blKTmc;
		};
		public void setBlKTmc(boolean blKTmc) {
			this.blKTmc = blKTmc;
		};
		
		public short getiMaxOfPersonalItineraryItems() {
			return iMaxOfPersonalItineraryItems;
		}
		public void setiMaxOfPersonalItineraryItems(
				short iMaxOfPersonalItineraryItems) {
			this.iMaxOfPersonalItineraryItems = iMaxOfPersonalItineraryItems;
		}
		public short getiMaxOfTruckItineraryItems() {
			return iMaxOfTruckItineraryItems;
		}
		public void setiMaxOfTruckItineraryItems(short iMaxOfTruckItineraryItems) {
			this.iMaxOfTruckItineraryItems = iMaxOfTruckItineraryItems;
		}
		public short getiNumOfItineraryPerPage() {
			return iNumOfItineraryPerPage;
		}
		public void setiNumOfItineraryPerPage(short iNumOfItineraryPerPage) {
			this.iNumOfItineraryPerPage = iNumOfItineraryPerPage;
		}
		;
		
		public boolean isRestrict() {
			return blRestrict;
		};
		public void setRestrict(boolean blRestrict) {
			this.blRestrict = blRestrict;
		};
		
		public byte getDrawTMSThreads() {
			return this.drawTMSThreads;
		};
		public void setDrawTMSThreads(byte drawTMSThreads) {
			this.drawTMSThreads = drawTMSThreads;
		};
		
		public boolean isBlUseOldBGPoly() {
			return blUseOldBGPoly;
		}
		public void setBlUseOldBGPoly(boolean blUseOldBGPoly) {
			this.blUseOldBGPoly = blUseOldBGPoly;
		};
		
		/**
		 * Takes and returns short, so TMC subscription limits follow the caller-cast rule of the
		 * itinerary setters rather than the int-and-narrow rule.
		 */
		public short getiMaxOfTmcSubscribes() {
			return iMaxOfTmcSubscribes;	
		}
		
		public void setiMaxOfTmcSubscribes(short iMaxOfTmcSubscribes) {
			this.iMaxOfTmcSubscribes = iMaxOfTmcSubscribes;	
		}
		public boolean isIncrementalCamera() {
			return blIncrementalCamera;
		}
		
		public void setIncrementalCamera(boolean incrementalCamera) {
			this.blIncrementalCamera = incrementalCamera;
		}
		public boolean isBlOnlineAvoidedRoads() {
			return blOnlineAvoidedRoads;
		}
		public void setBlOnlineAvoidedRoads(boolean blOnlineAvoidedRoads) {
			this.blOnlineAvoidedRoads = blOnlineAvoidedRoads;
		}

	};
	
	/**
	 * Eleven consecutive codes from 0 to 10. Code 0 marks the start and later codes follow in
	 * listed order; Cavne1 to Cavne3 hold 4, 5 and 6.
	 */
	public final class HCOnInitProgress {
		public final static int eHCOnInitProgress_Started       = 0;
		public final static int eHCOnInitProgress_Osal          = 1;
		public final static int eHCOnInitProgress_Mem			= 2;	//初始化Mem模块
		public final static int eHCOnInitProgress_MapPool       = 3;
		public final static int eHCOnInitProgress_Cavne1        = 4;
		public final static int eHCOnInitProgress_Cavne2        = 5;
		public final static int eHCOnInitProgress_Cavne3       = 6;
		public final static int eHCOnInitProgress_ParamFile     = 7;
		public final static int eHCOnInitProgress_Voice			= 8;
		public final static int eHCOnInitProgress_CheckMap      = 9;
		public final static int eHCOnInitProgress_PartMap       = 10;
	}
	
	public interface HPOnInitProgressInterface {
		/**
		 * Gets a progress code, then two opaque objects passed as plain Object. It returns void,
		 * so the callback cannot send a status back through this call.
		 */
		void OnInitProgress( int lInitPropress, Object pvCallbackContext, Object pInitObj );
	}
	
	/**
	 * Seven consecutive task codes from 0 to 6. SetUserSettings is 6, numbered after AfterInit,
	 * which is 5.
	 */
	public final class HCOnInitTask {
		public final static int eHCOnInitTask_Started				= 0;	// 通知UI开始初始化任务
		
		public final static int eHCOnInitTask_SetFilePath			= 1;	// 通知UI提供各个文件的路径
		public final static int eHCOnInitTask_SkipMapPatches		= 2;	// 通知UI是否需要跳过加载Map的完整性检验
		public final static int eHCOnInitTask_SetSysSettings		= 3;	// 通知UI设置系统设置
		public final static int eHCOnInitTask_Init3D				= 4;	// 通知UI初始化3D View
		public final static int eHCOnInitTask_AfterInit				= 5;	// 通知UI，初始化完毕
		public final static int eHCOnInitTask_SetUserSettings		= 6;
	}
	
	public interface HPOnInitTaskInterface {
		/**
		 * Unlike the progress callback, it returns an int. That value goes back to the caller of
		 * OnInitTask, so an implementation must return a meaningful status for every task code it
		 * receives.
		 */
		int OnInitTask( int lTaskCode, Object pvCallbackContext, Object pInitObj );
	}
	
	//////////////////////////////////////////////////////////////////////////
	// EXAPI - Initialization
	//////////////////////////////////////////////////////////////////////////
	public int initObjectsBeforeInitialization( java.lang.Object in_pSysEnv, int eMallocMemType,java.lang.Object pMemUseAPI){
		// Passes all three arguments straight to hpBeInit and returns its int status unchanged.
		// Null or out-of-range values are not checked in Java.
		return hpBeInit( in_pSysEnv, eMallocMemType, pMemUseAPI ); 
	}
	/**
	 * Takes the params as a plain Object rather than HPInitParams, so the compiler does not check
	 * its type; the native side gets whatever object is passed.
	 */
	public int setInitParams( java.lang.Object in_pSysEnv, java.lang.Object in_pInitParams){
		return hpSetInitParams( in_pSysEnv, in_pInitParams );
	}
	/**
	 * Same pass-through shape as setInitParams. Whether the native side fills in or reads the
	 * given object cannot be told from this wrapper.
	 */
	public int setDefaultForInitParams( java.lang.Object in_pSysEnv, java.lang.Object in_pInitParams){
		return hpSetDefaultForInitParams( in_pSysEnv, in_pInitParams );
	}
	/**
	 * Returns nothing, so a caller has no status to check after this call.
	 */
	public void cleanObject( java.lang.Object in_pSysEnv ){
		hpCleanObject( in_pSysEnv );
	}
	/**
	 * The only wrapper whose params argument is typed as HPInitParams. It still forwards the
	 * params and both callback objects to hpInit as plain Object, and either callback may be null
	 * as far as Java is concerned.
	 */
	public int init( java.lang.Object in_pSysEnv,HPInitParams in_pInitParams, HPOnInitProgressInterface pProgressCBFunc, HPOnInitTaskInterface pTaskCBFunc ){
		return hpInit( in_pSysEnv, in_pInitParams, pProgressCBFunc,pTaskCBFunc ); 
	}
	/**
	 * Forwards only the environment object, so any cleanup decision rests with hpUnInit, and its
	 * int status is returned as-is.
	 */
	public int uninit( java.lang.Object in_pSysEnv ){
		return hpUnInit( in_pSysEnv ); 
	}
	/**
	 * These six native methods are private, so only the public wrappers above can reach them. Each
	 * pClient parameter receives the wrapper's in_pSysEnv argument. The JVM binds each one to
	 * native code on first call or by explicit registration.
	 */
	private native int hpBeInit( java.lang.Object pClient, int eMallocMemType,java.lang.Object pMemUseAPI);
	private native int hpSetInitParams( java.lang.Object pClient, java.lang.Object pInitParams);
	private native int hpSetDefaultForInitParams( java.lang.Object pClient, java.lang.Object pInitParams );
	private native void hpCleanObject( java.lang.Object pClient );
	private native int hpInit( java.lang.Object pClient, java.lang.Object pInitParams, java.lang.Object pProgressCBFunc, java.lang.Object pTaskCBFunc );
	private native int hpUnInit( java.lang.Object pClient );
}
