/*
 * Java side of a native point-of-interest search engine. Nested classes carry settings, callback
 * sets, type-code items and per-result descriptions into and out of native calls, and constant
 * classes name the int codes those calls use. Most public methods forward their arguments to a
 * private native method and return its int code unchanged. No search results are stored in Java:
 * callers read them by index through getItem, getNARItem, getChildItem and related calls, which
 * fill objects the caller supplies. setCurrentDistrictID and most search calls run inside the
 * HPGLRenderer.SynMapViewUpdate monitor, the three async lookups synchronize on this instance, and
 * mReCApi holds the callback set last registered.
 */
package hmi.packages;

import hmi.packages.HPDefine.HPByteArrayResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPPointer;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPDefine.HPStringResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPOSALDefine.NaviSearchOption;

public class HPPOISearchAPI {

	/**
	 * Mutable holder for engine-wide settings. getSysSettings receives it as an out object to
	 * fill, and setSysSettings sends it in. The setters store values exactly as given, with no
	 * range or consistency checks in Java, so any limit reaches the native call unchanged.
	 */
	public static class HPPSSysSettings {
		private short eOnline; // refer to HPPSOnlineType
		private boolean blBackupPoiDetail;
		private short b5PowerOfPerPage;
		/**
		 * The accessors for this field are isBlUseRPOI and setBlUseRPOI, not names derived from
		 * eCompatibility; search for those when tracing where it is set.
		 */
		private byte eCompatibility;

		/**
		 * The limits and lPerBytesOfPoiDetail are plain ints that stay 0 until a setter or a
		 * getSysSettings fill writes them.
		 */
		private int lMaxNumOfPOI;
		private int lMaxNumOfChildren;
		private int lMaxNumOfCross;
		private int lMaxNumOfNearby;
		private int lMaxNumOfIDRecord;
		private int lPerBytesOfPoiDetail;

		/**
		 * Unlike the other bl fields this one is a byte, and its getter and setter also use byte,
		 * so callers pass a number rather than true or false.
		 */
		private byte blOutputNearbyPoiID;

		private boolean blFastKeyWord;

		private boolean blUserFastPinyinIndex;

		/**
		 * Leaves every field at its Java default of 0 or false. A new instance passed straight to
		 * setSysSettings therefore sends zero for every limit not set explicitly. Filling it
		 * through getSysSettings first and then changing one field keeps the other values.
		 */
		public HPPSSysSettings() {
		}

		public boolean isFastKeyWord() {
			return blFastKeyWord;
		}

		public void setFastKeyWord(boolean blFastKeyWord) {
			this.blFastKeyWord = blFastKeyWord;
		}

		public boolean isUserFastPinyinIndex() {
			return blUserFastPinyinIndex;
		}

		public void setUserFastPinyinIndex(boolean blUserFastPinyinIndex) {
			this.blUserFastPinyinIndex = blUserFastPinyinIndex;
		}

		/**
		 * Despite the is prefix, this returns the raw short code stored in eOnline, and
		 * setInternet is its setter. HPPSOnlineType constants are ints, so callers narrow them to
		 * short; every defined code, 0 through 8, fits without loss.
		 */
		public short isOnline() {
			return eOnline;
		}

		public void setInternet(short blInternet) {
			this.eOnline = blInternet;
		}

		public boolean isBackupPoiDetail() {
			return blBackupPoiDetail;
		}

		public void setBackupPoiDetail(boolean blBackupPoiDetail) {
			this.blBackupPoiDetail = blBackupPoiDetail;
		}

		/**
		 * Returns the short stored in b5PowerOfPerPage; the is prefix does not mean a boolean.
		 */
		public short isPowerOfPerPage() {
			return b5PowerOfPerPage;
		}

		public void setPowerOfPerPage(short b5PowerOfPerPage) {
			this.b5PowerOfPerPage = b5PowerOfPerPage;
		}

		public byte isBlUseRPOI() {
			return eCompatibility;
		}

		public void setBlUseRPOI(byte eCompatibility) {
			this.eCompatibility = eCompatibility;
		}

		public int getlMaxNumOfPOI() {
			return lMaxNumOfPOI;
		}

		public void setlMaxNumOfPOI(int lMaxNumOfPOI) {
			this.lMaxNumOfPOI = lMaxNumOfPOI;
		}

		/**
		 * The Clildren spelling appears only in the accessor names; both accessors read and write
		 * lMaxNumOfChildren.
		 */
		public int getlMaxNumOfClildren() {
			return lMaxNumOfChildren;
		}

		public void setlMaxNumOfClildren(int lMaxNumOfClildren) {
			this.lMaxNumOfChildren = lMaxNumOfClildren;
		}

		public int getlMaxNumOfCross() {
			return lMaxNumOfCross;
		}

		public void setlMaxNumOfCross(int lMaxNumOfCross) {
			this.lMaxNumOfCross = lMaxNumOfCross;
		}

		public int getlMaxNumOfNearby() {
			return lMaxNumOfNearby;
		}

		public void setlMaxNumOfNearby(int lMaxNumOfNearby) {
			this.lMaxNumOfNearby = lMaxNumOfNearby;
		}

		public int getlMaxNumOfIDRecord() {
			return lMaxNumOfIDRecord;
		}

		public void setlMaxNumOfIDRecord(int lMaxNumOfIDRecord) {
			this.lMaxNumOfIDRecord = lMaxNumOfIDRecord;
		}

		/**
		 * These accessors drop the l prefix used by the other limit accessors but back
		 * lPerBytesOfPoiDetail.
		 */
		public int getPerBytesOfPoiDetail() {
			return lPerBytesOfPoiDetail;
		}

		public void setPerBytesOfPoiDetail(int lPerBytesOfPoiDetail) {
			this.lPerBytesOfPoiDetail = lPerBytesOfPoiDetail;
		}

		public byte getBlOutputNearbyPoiID() {
			return blOutputNearbyPoiID;
		}

		public void setBlOutputNearbyPoiID(byte blOutputNearbyPoiID) {
			this.blOutputNearbyPoiID = blOutputNearbyPoiID;
		}

	};

	/**
	 * Set of optional callbacks handed to setReCApi, one slot per hook interface declared below.
	 * Any slot never set stays null.
	 */
	public static class HPPSRecallAPI {
		/**
		 * Every field is declared as Object but written only by a setter typed to one interface.
		 * The matching getter's cast can therefore never throw, and an unset slot yields null.
		 */
		private Object ReCSearchPlugInPoi;
		private Object ReCChildrenCompare;
		private Object ReCNearbyExistTypeCodeInPlugIn;
		private Object ReCARouteExistTypeCodeInPlugIn;
		private Object ReCAddTypeCodeToNearby;
		private Object ReCSearchNearbyPlugIn;
		private Object ReCSearchARoutePlugIn;
		private Object ReCFilterResult;
		private Object ReCModifyResult;

		public HPPSPlugInPOIInterface getReCSearchPlugInPoi() {
			return (HPPSPlugInPOIInterface) ReCSearchPlugInPoi;
		}

		public void setReCSearchPlugInPoi(HPPSPlugInPOIInterface reCSearchPlugInPoi) {
			ReCSearchPlugInPoi = reCSearchPlugInPoi;
		}

		public HPPSChildrenCompareInterface getReCChildrenCompare() {
			return (HPPSChildrenCompareInterface) ReCChildrenCompare;
		}

		public void setReCChildrenCompare(HPPSChildrenCompareInterface reCChildrenCompare) {
			ReCChildrenCompare = reCChildrenCompare;
		}

		public HPPSNearbyExistTypeCodeInPlugInInterface getReCNearbyExistTypeCodeInPlugIn() {
			return (HPPSNearbyExistTypeCodeInPlugInInterface) ReCNearbyExistTypeCodeInPlugIn;
		}

		public void setReCNearbyExistTypeCodeInPlugIn(HPPSNearbyExistTypeCodeInPlugInInterface reCNearbyExistTypeCodeInPlugIn) {
			ReCNearbyExistTypeCodeInPlugIn = reCNearbyExistTypeCodeInPlugIn;
		}

		public HPPSARouteExistTypeCodeInPlugInInterface getReCARouteExistTypeCodeInPlugIn() {
			return (HPPSARouteExistTypeCodeInPlugInInterface) ReCARouteExistTypeCodeInPlugIn;
		}

		public void setReCARouteExistTypeCodeInPlugIn(HPPSARouteExistTypeCodeInPlugInInterface reCARouteExistTypeCodeInPlugIn) {
			ReCARouteExistTypeCodeInPlugIn = reCARouteExistTypeCodeInPlugIn;
		}

		public HPPSAddTypeCodeToNearbyInterface getReCAddTypeCodeToNearby() {
			return (HPPSAddTypeCodeToNearbyInterface) ReCAddTypeCodeToNearby;
		}

		public void setReCAddTypeCodeToNearby(HPPSAddTypeCodeToNearbyInterface reCAddTypeCodeToNearby) {
			ReCAddTypeCodeToNearby = reCAddTypeCodeToNearby;
		}

		public HPPSSearchNearbyPlugInInterface getReCSearchNearbyPlugIn() {
			return (HPPSSearchNearbyPlugInInterface) ReCSearchNearbyPlugIn;
		}

		public void setReCSearchNearbyPlugIn(HPPSSearchNearbyPlugInInterface reCSearchNearbyPlugIn) {
			ReCSearchNearbyPlugIn = reCSearchNearbyPlugIn;
		}

		public HPPSSearchARoutePlugInInterface getReCSearchARoutePlugIn() {
			return (HPPSSearchARoutePlugInInterface) ReCSearchARoutePlugIn;
		}

		public void setReCSearchARoutePlugIn(HPPSSearchARoutePlugInInterface reCSearchARoutePlugIn) {
			ReCSearchARoutePlugIn = reCSearchARoutePlugIn;
		}

		public HPPSFilterResultInterface getReCFilterResult() {
			return (HPPSFilterResultInterface) ReCFilterResult;
		}

		public void setReCFilterResult(HPPSFilterResultInterface reCFilterResult) {
			ReCFilterResult = reCFilterResult;
		}

		public HPPSModifyResultInterface getReCModifyResult() {
			return (HPPSModifyResultInterface) ReCModifyResult;
		}

		public void setReCModifyResult(HPPSModifyResultInterface reCModifyResult) {
			ReCModifyResult = reCModifyResult;
		}

	};

	/**
	 * User settings exchanged through getUserSettings and setUserSettings: an int array of hit
	 * type codes plus a separate byte count.
	 */
	public static class HPPSUserSettings {
		private Object pbHitTypeCodeData;
		/**
		 * This count is not derived from the array. setHitTypeCodeData leaves it untouched, so
		 * callers must set both fields so they agree.
		 */
		private int lHitTCDataBytes;

		public int[] getHitTypeCodeData() {
			// The cast cannot fail because the only writer is the int[] setter; it returns null
			// until that setter runs.
			return (int[]) pbHitTypeCodeData;
		}

		public void setHitTypeCodeData(int[] pbHitTypeCodeData) {
			this.pbHitTypeCodeData = pbHitTypeCodeData;
		}

		public int getHitTCDataBytes() {
			return lHitTCDataBytes;
		}

		public void setHitTCDataBytes(int lHitTCDataBytes) {
			this.lHitTCDataBytes = lHitTCDataBytes;
		}

	}

	/**
	 * Adds no members to NaviIDRecord. It gives district lookups such as getDistrictInfo and
	 * getDCItem their own parameter type, distinct from HPPSTypeInfo.
	 */
	public static class HPPSDistrictInfo extends HPOSALDefine.NaviIDRecord {
	};

	public static class HPPSTypeInfo extends HPOSALDefine.NaviIDRecord {
	};

	/**
	 * HPPOI and HPPOIDetail are member-less subclasses, so the result methods below take
	 * package-specific types while the data layout stays that of NaviPOI and NaviPOIDetail.
	 */
	public static class HPPOI extends HPOSALDefine.NaviPOI {};

	public static class HPPOIDetail extends HPOSALDefine.NaviPOIDetail {};

	/**
	 * Extra text and flags for one search result. getItem, getNARItem and getChildItem receive it
	 * as an out object next to an HPPOI; Java code in this class never fills it.
	 */
	public static class HPPOIDescription {
		private String uiDistrictName;
		private String uiRoadName;
		private int eDir; // refer to HPPSDirection
		private boolean blBook;
		private int groupons;
		private int coupons;

		private int lUID;

		public String getDistrictName() {
			return uiDistrictName;
		}

		public void setDistrictName(String uiDistrictName) {
			this.uiDistrictName = uiDistrictName;
		}

		public String getRoadName() {
			return uiRoadName;
		}

		public void setRoadName(String uiRoadName) {
			this.uiRoadName = uiRoadName;
		}

		public int getDirection() {
			return eDir;
		}

		/**
		 * Setter for eDir, paired with getDirection; the extra e in its name does not match the
		 * getter.
		 */
		public void seteDirection(int eDir) {
			this.eDir = eDir;
		}

		public boolean isBook() {
			return blBook;
		}

		public void setBook(boolean blBook) {
			this.blBook = blBook;
		}

		public int getGroupons() {
			return groupons;
		}

		public void setGroupons(int groupons) {
			this.groupons = groupons;
		}

		public int getCoupons() {
			return coupons;
		}

		public void setCoupons(int coupons) {
			this.coupons = coupons;
		}

		public int getlUID() {
			return lUID;
		}

		public void setlUID(int lUID) {
			this.lUID = lUID;
		}
	}

	/**
	 * One entry of the type-code list handed to setTypeCodeItemList. Each item stores its own ID,
	 * a parent ID, a child count, a level flag and a set of display flags. Several accessors take
	 * int while the fields are narrower, so out-of-range values wrap silently.
	 */
	public static class HPPSTypeCodeItem {

		private int lID;

		/**
		 * Both fields are shorts behind int accessors: setters cast down and getters widen back,
		 * which round-trips only for values from -32768 to 32767.
		 */
		private short iLevelFlag;
		private short iNumChildren;
		private int lParentID;

		private String uiName;

		private boolean blOffenUsed;

		private int b15OffenUsedIndex;

		private boolean blHit;

		private boolean blPlugInRecall;

		/**
		 * b4ResultLevel and b4NearbyLevel are bytes behind int accessors, keeping values from -128
		 * to 127 only.
		 */
		private byte b4ResultLevel;

		private byte b4NearbyLevel;

		private boolean blChildrenSorted;

		private boolean blRepeated;

		private boolean blNotDisplayPOI;

		private short iRepeatedIndex;

		private boolean blDirect;

		private int lCompanionID;

		public HPPSTypeCodeItem() {

		}

		public int getID() {
			return lID;
		}

		public void setID(int lID) {
			this.lID = lID;
		}

		public int getLevelFlag() {
			return iLevelFlag;
		}

		public void setLevelFlag(int iLevelFlag) {
			// The cast keeps the low 16 bits. setLevelFlag(70000) stores 70000 - 65536 = 4464, and
			// getLevelFlag then returns 4464.
			this.iLevelFlag = (short) iLevelFlag;
		}

		public int getNumChildren() {
			return iNumChildren;
		}

		public void setNumChildren(int iNumChildren) {
			this.iNumChildren = (short) iNumChildren;
		}

		public int getParentID() {
			return lParentID;
		}

		public void setParentID(int lParentID) {
			this.lParentID = lParentID;
		}

		public String getName() {
			return uiName;
		}

		public void setName(String uiName) {
			this.uiName = uiName;
		}

		public boolean isOffenUsed() {
			return blOffenUsed;
		}

		public void setOffenUsed(boolean blOffenUsed) {
			this.blOffenUsed = blOffenUsed;
		}

		public int getOffenUsedIndex() {
			return b15OffenUsedIndex;
		}

		public void setOffenUsedIndex(int b15OffenUsedIndex) {
			this.b15OffenUsedIndex = b15OffenUsedIndex;
		}

		public boolean isHit() {
			return blHit;
		}

		public void setHit(boolean blHit) {
			this.blHit = blHit;
		}

		public boolean isPlugInRecall() {
			return blPlugInRecall;
		}

		public void setPlugInRecall(boolean blPlugInRecall) {
			this.blPlugInRecall = blPlugInRecall;
		}

		public int getResultLevel() {
			return b4ResultLevel;
		}

		public void setResultLevel(int b4ResultLevel) {
			// The cast keeps the low 8 bits. setResultLevel(200) stores (byte) 200 = -56, and
			// getResultLevel returns -56 after sign extension, not 200.
			this.b4ResultLevel = (byte) b4ResultLevel;
		}

		public int getNearbyLevel() {
			return b4NearbyLevel;
		}

		public void setNearbyLevel(int b4NearbyLevel) {
			this.b4NearbyLevel = (byte) b4NearbyLevel;
		}

		public boolean isChildrenSorted() {
			return blChildrenSorted;
		}

		public void setChildrenSorted(boolean blChildrenSorted) {
			this.blChildrenSorted = blChildrenSorted;
		}

		public boolean isRepeated() {
			return blRepeated;
		}

		public void setRepeated(boolean blRepeated) {
			this.blRepeated = blRepeated;
		}

		public boolean isNotDisplayPOI() {
			return blNotDisplayPOI;
		}

		public void setNotDisplayPOI(boolean blNotDisplayPOI) {
			this.blNotDisplayPOI = blNotDisplayPOI;
		}

		/**
		 * Unlike its neighbours, this accessor pair uses short on both sides, so callers passing
		 * an int literal expression must cast it themselves.
		 */
		public short getRepeatedIndex() {
			return iRepeatedIndex;
		}

		public void setRepeatedIndex(short iRepeatedIndex) {
			this.iRepeatedIndex = iRepeatedIndex;
		}

		public boolean isDirect() {
			return blDirect;
		}

		public void setDirect(boolean blDirect) {
			this.blDirect = blDirect;
		}

		public int getlCompanionID() {
			return lCompanionID;
		}

		public void setlCompanionID(int lCompanionID) {
			this.lCompanionID = lCompanionID;
		}

	};

	/**
	 * Callback given as ReCall to asyncGetNearestName, asyncGetNearestRoadName and
	 * asyncGetDistrictIDByCoord. It receives a district ID, a distance, a name and an int
	 * parameter named like the ulParam those methods accept.
	 */
	public interface HPPSGetNearestInfoInterface {
		public void OnGetNearestInfo(int lDistrictID, int lDistance, String uiName, int ulParam);
	}

	/**
	 * Installed through HPPSRecallAPI.setReCChildrenCompare. Both children arrive as Object, so an
	 * implementation must cast them to whatever type the engine passes.
	 */
	public interface HPPSChildrenCompareInterface {
		public int OnPSChildrenCompare(Object in_pChild1, Object in_pChild2);
	}

	/**
	 * Installed through setReCSearchPlugInPoi. The Object[] out_ppPoi is an array whose elements
	 * an implementation can replace; a String parameter cannot be changed in place by the callee.
	 */
	public interface HPPSPlugInPOIInterface {
		public int OnPSPlugInPOI(String in_puiStr, String out_uiName, int eStrType, int[] lpTypeCodeArray, int lNumOfTypecodes, Object[] out_ppPoi, int lNumOfPoi);
	}

	/**
	 * The nearby and along-route plug-in hooks share the shape of the POI hook but add a centre
	 * point and radius, or an array of route results, plus an int parameter.
	 */
	public interface HPPSSearchNearbyPlugInInterface {
		public int OnPSSearchNearbyPlugIn(String in_puiStr, String out_puiName, int[] lpTypeCodeArray, int lNumOfTypecodes, Object in_wpCenter, int lRadius, Object[] out_ppPoi, Object in_pTypeInfo, int ulParam);
	}

	public interface HPPSSearchARoutePlugInInterface {
		public int OnPSSearchARoutePlugIn(String in_puiStr, String out_puiName, int[] lpTypeCodeArray, int lNumOfTypecodes, int[] lpResultArray, int lNumOfResult, Object[] out_ppPoi, Object in_pTypeInfo, int ulParam);
	}

	/**
	 * Filter and modify hooks receive a result index and the result objects as Object; their
	 * boolean return is handed back to the native caller.
	 */
	public interface HPPSFilterResultInterface {
		public boolean OnFilterResult(int lIndex, Object out_pPoi, Object out_pDescription);
	}

	public interface HPPSModifyResultInterface {
		public boolean OnPSModifyResult(int lIndex, Object out_pPoi);
	}

	public interface HPPSNearbyExistTypeCodeInPlugInInterface {
		public boolean OnPSNearbyExistTypeCodeInPlugIn(Object in_wpCenter, int lTypeCode, int lRadius);
	}

	public interface HPPSARouteExistTypeCodeInPlugInInterface {
		public boolean OnPSARouteExistTypeCodeInPlugIn(int[] lpTypeCodeArray, int lNumOfTypecodes, int lRadius);
	}

	public interface HPPSAddTypeCodeToNearbyInterface {
		public int OnPSAddTypeCodeToNearby(int[] lpTypeCodeArray, Object in_wpCenter, int lRadius);
	}

	/**
	 * Apart from None, the codes are the distinct bits 1, 2, 4 and 8. A combination such as CLD |
	 * Baidu = 1 | 4 = 5 still shows each part. This is the type of value kept in
	 * HPPSSysSettings.eOnline and passed to switchOnline.
	 */
	public static final class HPPSOnlineType {
		public static final int ePsOlineType_None = 0;
		public static final int ePsOlineType_CLD = 1;
		public static final int ePsOlineType_Google = 2;
		public static final int ePsOlineType_Baidu = 4;
		public static final int ePsOlineType_ClosePIS = 8;
	};

	/**
	 * Consecutive codes from 0 to 11 rather than bits; for example TypeCode (2) | Poi (1) equals
	 * District (3). Pass exactly one of these, never an OR of several.
	 */
	public static final class HPPSSearchType {
		public static final int ePsSearchType_None = 0;
		public static final int ePsSearchType_Poi = 1;
		public static final int ePsSearchType_TypeCode = 2;
		public static final int ePsSearchType_District = 3;
		public static final int ePsSearchType_CityCenter = 4;
		public static final int ePsSearchType_Landscape = 5;
		public static final int ePsSearchType_Nearby = 6;
		public static final int ePsSearchType_AlongRoute = 7;
		public static final int ePsSearchType_Cross = 8;
		public static final int ePsSearchType_NearbyDS = 9;
		public static final int ePsSearchType_AlongRouteDS = 10;
		public static final int ePsSearchType_UserPoi = 11;
	};

	/**
	 * The screen-relative names use codes 1 to 8, with diagonals TopRight = 5, TopLeft = 6,
	 * BottomLeft = 7 and BottomRight = 8.
	 */
	public static final class HPPSDirection {
		public static final int ePsDirection_None = 0x0000;
		public static final int ePsDirection_Top = 0x0001;
		public static final int ePsDirection_Right = 0x0002;
		public static final int ePsDirection_Bottom = 0x0003;
		public static final int ePsDirection_Left = 0x0004;
		public static final int ePsDirection_TopLeft = 0x0006;
		public static final int ePsDirection_TopRight = 0x0005;
		public static final int ePsDirection_BottomRight = 0x0008;
		public static final int ePsDirection_BottomLeft = 0x0007;

		/**
		 * The compass names reuse the same numbers: North = Left = 4, East = Top = 1, South =
		 * Right = 2, West = Bottom = 3, Northeast = TopLeft = 6, Northwest = BottomLeft = 7,
		 * Southeast = TopRight = 5 and Southwest = BottomRight = 8. A stored eDir value therefore
		 * cannot tell which set produced it; compare it against one set consistently.
		 */
		public static final int ePsDirection_North = 0x0004;
		public static final int ePsDirection_East = 0x0001;
		public static final int ePsDirection_South = 0x0002;
		public static final int ePsDirection_West = 0x0003;
		public static final int ePsDirection_Northeast = 0x0006;
		public static final int ePsDirection_Northwest = 0x0007;
		public static final int ePsDirection_Southeast = 0x0005;
		public static final int ePsDirection_Southwest = 0x0008;
	};

	/**
	 * The native call writes the current settings into the caller's object; the return value is
	 * only the native status code.
	 */
	public int getSysSettings(HPPSSysSettings out_pSysSettings) {
		return hpGetSysSettings(out_pSysSettings);
	}

	public int setSysSettings(HPPSSysSettings in_pSysSettings) {
		return hpSetSysSettings(in_pSysSettings);
	}

	public int getUserSettings(HPPSUserSettings out_ptUserSettings) {
		return hpGetUserSettings(out_ptUserSettings);
	}

	public int setUserSettings(HPPSUserSettings in_ptUserSettings) {
		return hpSetUserSettings(in_ptUserSettings);
	}

	/**
	 * Packs two 16-bit values into one int, with road in the high half and poi in the low half.
	 * For road = 100 and poi = 50, 100 << 16 = 6553600, and OR-ing 50 gives 6553650 (0x00640032).
	 * The mask stops a negative poi from setting the high half; poi = -1 contributes only 0xFFFF.
	 * Road values of 0x8000 or more set the sign bit, and bits of road above 16 are shifted out.
	 */
	public static int NAVI_HC_PS_RADIUSOFNEARESTNAME(int road, int poi) {
		return ((road << 16) | (0x0000FFFF & poi));
	}

	/**
	 * The name comes back through out_puiName; the int result is the native status, which the
	 * overload below treats as success when it is zero or more.
	 */
	public int getNearestName(HPWPoint in_wpPoint, int lRadius, HPStringResult out_puiName, int lWords) {
		return hpGetNearestName(in_wpPoint, lRadius, out_puiName, lWords);
	}

	/**
	 * Convenience overload that never returns null. It yields "" whenever the lookup fails or
	 * produces no string.
	 */
	public String getNearestName(HPWPoint in_wpPoint) {

		String poiName = "";
		HPStringResult strResult = new HPStringResult();
		// Uses a fixed radius of 500 and passes 0 for lWords, so callers cannot change either
		// value through this overload.
		if (getNearestName(in_wpPoint, 500, strResult, 0) >= 0) {
			// A non-negative status can still come with no string set, so null is filtered before
			// assignment to keep the "" default.
			if (strResult.getArrayList() != null) {
				poiName = strResult.getArrayList();
			}
		}

		return poiName;

	}

	/**
	 * These three async methods synchronize on this instance, not on SynMapViewUpdate. They
	 * serialize only against each other on the same object, not against the map-view lock holders.
	 */
	public synchronized int asyncGetNearestName(Object in_wpPoint, int lRadius, HPPSGetNearestInfoInterface ReCall, int ulParam) {
		return hpAsyncGetNearestName(in_wpPoint, lRadius, ReCall, ulParam);
	}

	public synchronized int asyncGetNearestRoadName(Object in_wpPoint, int lRadius, HPPSGetNearestInfoInterface ReCall, int ulParam) {
		return hpAsyncGetNearestRoadName(in_wpPoint, lRadius, ReCall, ulParam);
	}

	public synchronized int asyncGetDistrictIDByCoord(Object in_wpPoint, int lRadius, HPPSGetNearestInfoInterface ReCall, int ulParam) {
		return hpAsyncGetDistrictIDByCoord(in_wpPoint, lRadius, ReCall, ulParam);
	}

	public int sort(int eSortedType) {
		return hpSort(eSortedType);
	}

	public int getSortedType() {
		return hpGetSortedType();
	}

	/**
	 * Runs the native district change inside HPGLRenderer.SynMapViewUpdate, so it waits for, and
	 * blocks, any other block synchronized on that monitor, including the search calls below.
	 */
	public int setCurrentDistrictID(int lDistrictID) {

		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return hpSetCurrentDistrictID(lDistrictID);
		}
	}

	public int getCurrentDistrictID() {
		return hpGetCurrentDistrictID();
	}

	public int close() {
		return hpClose();
	}

	public int open(int eType, int lDistrictID, boolean blPinYin) {
		return hpOpen(eType, lDistrictID, blPinYin);
	}

	public int cancel() {
		return hpCancel();
	}

	/**
	 * Search calls follow one pattern. One log entry is written before the lock, one after
	 * acquiring it and one after the native call returns. A log that stops after the first entry
	 * therefore shows a thread waiting on SynMapViewUpdate rather than inside the search.
	 */
	public int search(String in_puiStr, int eStrType, HPWPoint in_wpCenter, int lDistrictID, int[] in_lpTypeCodeArray, int lNumOfTypeCode) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());

			// The result is captured before leaving the synchronized block so the third log entry
			// runs while the lock is still held; the return releases it.
			int ret = hpSearch(in_puiStr, eStrType, in_wpCenter, lDistrictID, in_lpTypeCodeArray, lNumOfTypeCode);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchLandscape(String in_puiStr, int eStrType, HPWPoint in_wpCenter) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());

			int ret = hpSearchLandscape(in_puiStr, eStrType, in_wpCenter);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchCrossRoad(String in_puiStr, int eStrType, int lDistrictID) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchCrossRoad(in_puiStr, eStrType, lDistrictID);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchNearbyDS(String in_puiStr, int eStrType, HPWPoint in_wpCenter, int lRadius) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchNearbyDS(in_puiStr, eStrType, in_wpCenter, lRadius);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchAlongRouteDS(String in_puiStr, int eStrType, int lRadius, int lRouteLength) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchAlongRouteDS(in_puiStr, eStrType, lRadius, lRouteLength);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Runs without SynMapViewUpdate, unlike searchCross and the other lock-holding search calls.
	 */
	public int returnToCrossRoad() {
		return hpReturnToCrossRoad();
	}

	public int searchCross(int lRoadIndex, String in_puiStr, int eStrType) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchCross(lRoadIndex, in_puiStr, eStrType);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchChildrenCityCenter(String in_puiStr, int eStrType, int lDistrictID) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchChildrenCityCenter(in_puiStr, eStrType, lDistrictID);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchNearbyType(String in_puiStr, int eStrType, HPWPoint in_wpCenter, int lTypeCode, int lLevelFlag, int lRadius) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchNearbyType(in_puiStr, eStrType, in_wpCenter, lTypeCode, lLevelFlag, lRadius);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchNearby(HPPSTypeInfo in_pTypeInfo, String in_puiStr, int eStrType, HPWPoint in_wpCenter, int lRadius) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchNearby(in_pTypeInfo, in_puiStr, eStrType, in_wpCenter, lRadius);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchAlongRouteType(String in_puiStr, int eStrType, int lTypeCode, int lLevelFlag, int lRadius, int lRouteLength) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchAlongRouteType(in_puiStr, eStrType, lTypeCode, lLevelFlag, lRadius, lRouteLength);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchAlongRoute(HPPSTypeInfo in_pTypeInfo, String in_puiStr, int eStrType, int lRadius, int lRouteLength) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchAlongRoute(in_pTypeInfo, in_puiStr, eStrType, lRadius, lRouteLength);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * The only lock-holding search wrapper without a log entry before the synchronized block, so a
	 * wait on the lock here leaves no trace in the log.
	 */
	public int searchChildrenDistrict(String in_puiStr, int eStrType, int lDistrictID) {
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchChildrenDistrict(in_puiStr, eStrType, lDistrictID);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * lNum is passed separately from in_pItemList.length and is not checked against it in Java.
	 */
	public int setTypeCodeItemList(HPPSTypeCodeItem[] in_pItemList, int lNum, int lVersion) {
		return hpSetTypeCodeItemList(in_pItemList, lNum, lVersion);
	}

	public int selectTypeCodeItemList(int lIndex) {
		return hpSelectTypeCodeItemList(lIndex);
	}

	/**
	 * Calls native search code without taking SynMapViewUpdate, unlike searchTypeCodeByLevel and
	 * searchTypePoi.
	 */
	public int searchChildrenTypeCode(int lTypeCode, String in_puiStr, int eStrType) {
		return hpSearchChildrenTypeCode(lTypeCode, in_puiStr, eStrType);
	}

	public int searchTypeCodeByLevel(int iLevelFlag, String in_puiStr, int eStrType) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchTypeCodeByLevel(iLevelFlag, in_puiStr, eStrType);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchTypePoi(HPPSTypeInfo in_pTypeInfo, String in_puiStr, int eStrType, HPWPoint in_wpCenter, int lDistrictID) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchTypePoi(in_pTypeInfo, in_puiStr, eStrType, in_wpCenter, lDistrictID);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getUpLevelDistrictID(int lDistrictID, int lLevelFlag, HPLongResult out_lpParentID) {
		return hpGetUpLevelDistrictID(lDistrictID, lLevelFlag, out_lpParentID);
	}

	public int getDistrictInfo(int lDistrictID, HPPSDistrictInfo out_pDistrictInfo, HPWPoint out_pwPoint) {
		return hpGetDistrictInfo(lDistrictID, out_pDistrictInfo, out_pwPoint);
	}

	public int getDistrictIDByCoord(HPWPoint in_pwPoint, int lRadius, HPLongResult out_lpDistrictID) {
		return hpGetDistrictIDByCoord(in_pwPoint, lRadius, out_lpDistrictID);
	}

	public int getResultNum(int eType) {
		return hpGetResultNum(eType);
	}

	/**
	 * The letter is a byte, so a Java char must be narrowed first; for example 'A' becomes 65.
	 * Characters above 127 wrap to negative bytes.
	 */
	public int getEnUpperLetterIndex(int eType, byte cLetter) {
		return hpGetEnUpperLetterIndex(eType, cLetter);
	}

	public int getEnUpperLetterNum(int eType, byte cLetter) {
		return hpGetEnUpperLetterNum(eType, cLetter);
	}

	public void cleanResult(int eType) {
		hpCleanResult(eType);
	}

	/**
	 * Results are read by position. The native call fills the caller's HPPOI and HPPOIDescription
	 * in place, and the return is a status code, not an object.
	 */
	public int getItem(int lIndex, HPPOI out_pPoi, HPPOIDescription out_pDescription) {
		return hpGetItem(lIndex, out_pPoi, out_pDescription);
	}

	/**
	 * blUseDriveDi is an int, not a boolean, and is passed through unchanged.
	 */
	public int getNARItem(int lIndex, int blUseDriveDi, HPPOI out_pPoi, HPPOIDescription out_pDescription) {
		return hpGetNARItem(lIndex, blUseDriveDi, out_pPoi, out_pDescription);
	}

	public int getDetailDataSize(HPPOI in_pPoi, int lIndex) {
		return hpGetDetailDataSize(in_pPoi, lIndex);
	}

	public int getDetailData(HPPOI in_pPoi, int lIndex, HPPOIDetail out_pPoiDetail, HPByteArrayResult in_out_pbBuffer) {
		return hpGetDetailData(in_pPoi, lIndex, out_pPoiDetail, in_out_pbBuffer);
	}

	/**
	 * blLessL2 and blNearby are ints here, while getTypeInfoByCode takes blNearby as a boolean;
	 * callers must pass the type each method declares.
	 */
	public int getTypeInfoItem(int blLessL2, int blNearby, int lIndex, HPPSTypeInfo out_pTypeInfo) {
		return hpGetTypeInfoItem(blLessL2, blNearby, lIndex, out_pTypeInfo);
	}

	public int getDCItem(int lIndex, HPPSDistrictInfo out_pDistrictInfo, HPWPoint out_wpPoint) {
		return hpGetDCItem(lIndex, out_pDistrictInfo, out_wpPoint);
	}

	public int getTypeInfoByCode(boolean blNearby, int lSearchCode, HPPSTypeInfo out_ptTypeInfo) {
		return hpGetTypeInfoByCode(blNearby, lSearchCode, out_ptTypeInfo);
	}

	public int getChildItem(int lIndex, int lClildIndex, HPPOI out_pPoi, HPPOIDescription out_pDescription) {
		return hpGetChildItem(lIndex, lClildIndex, out_pPoi, out_pDescription);
	}

	public int switchOnline(int eOnline) {
		return hpSwitchOnline(eOnline);
	}

	public int getOnlineType() {
		return hpGetOnlineType();
	}

	/**
	 * Stores the Java reference before registering it natively. The field keeps the callback set
	 * reachable for as long as this object lives, whatever the native side retains.
	 */
	public void setReCApi(HPPSRecallAPI ReCApi) {
		mReCApi = ReCApi;
		hpSetRecApi(ReCApi);
	}

	/**
	 * Returns the Java-side copy of the reference, null until setReCApi runs. It does not query
	 * native state.
	 */
	public HPPSRecallAPI getReCApi() {
		return (HPPSRecallAPI) mReCApi;
	}

	/**
	 * Both direct searches take the type codes as HPLongResult objects rather than an int array
	 * and run without SynMapViewUpdate.
	 */
	public int directSearchNearby(HPLongResult[] lpTypeCodeArray, int lNumOfTypecodes, String in_puiStr, int eStrType, HPWPoint in_wpCenter, int lRadius) {
		return hpDirectSearchNearby(lpTypeCodeArray, lNumOfTypecodes, in_puiStr, eStrType, in_wpCenter, lRadius);
	}

	public int directSearchAlongRoute(HPLongResult[] lpTypeCodeArray, int lNumOfTypecodes, String in_puiStr, int eStrType, int lRadius, int lRouteLength) {
		return hpDirectSearchAlongRoute(lpTypeCodeArray, lNumOfTypecodes, in_puiStr, eStrType, lRadius, lRouteLength);
	}

	/**
	 * The string is forwarded as the native method's only argument, declared there as uiPath.
	 */
	public int openUserPOI(String ReCApi) {
		return hpOpenUserPOI(ReCApi);
	}

	public int closeUserPOI() {
		return hpCloseUserPOI();
	}

	public int searchUserPOI(String in_sFilter, int in_SearchByPinyin, int in_NumDistrictIDs, int[] in_pDistrictIDArray, int in_NumTypeIDs, int[] in_pTypeIDArray) {
		return hpSearchUserPOI(in_sFilter, in_SearchByPinyin, in_NumDistrictIDs, in_pDistrictIDArray, in_NumTypeIDs, in_pTypeIDArray);
	}

	public int getUserPOIRecord(int in_lOrder, HPPOI out_poi) {
		return hpGetUserPOIRecord(in_lOrder, out_poi);
	}

	/**
	 * The cast succeeds only when the native call returned an array whose runtime type is HPPOI[]
	 * or a subtype. An Object[] of any other element type throws ClassCastException here, even if
	 * every element is an HPPOI.
	 */
	public HPPOI[] getNaviPOPPtr(HPLongResult out_lpCount) {
		return (HPPOI[]) hpGetNaviPOPPtr(out_lpCount);
	}

	public int getSearchOption(NaviSearchOption out_pSearchOption) {
		return hpGetSearchOption(out_pSearchOption);
	}

	public int setSearchOption(NaviSearchOption in_pSearchOption) {
		return hpSetSearchOption(in_pSearchOption);
	}

	/**
	 * The indu calls form their own group. A file name is resolved through induGetFullPath and
	 * sized through induCalcBufferSize, and induOpen receives an HPPointer buffer with that size.
	 * The later indu calls each take an HPPointer buffer as their first argument.
	 */
	public int induGetFullPath(String in_sDir, String in_sName, HPString in_out_sFileName) {
		return hpInduGetFullPath(in_sDir, in_sName, in_out_sFileName);
	}

	public int induCalcBufferSize(String in_sFileName) {
		return hpInduCalcBufferSize(in_sFileName);
	}

	/**
	 * in_BufferSize is passed as given; Java does not compare it with induCalcBufferSize or with
	 * the buffer itself.
	 */
	public int induOpen(String in_sFileName, HPPointer in_pBuffer, int in_BufferSize) {
		return hpInduOpen(in_sFileName, in_pBuffer, in_BufferSize);
	}

	public int induGetVersion(String in_sFileName, HPString in_out_sVersion) {
		return hpInduGetVersion(in_sFileName, in_out_sVersion);
	}

	public int induClose(HPPointer in_pBuffer) {
		return hpInduClose(in_pBuffer);
	}

	public int induSetDistrictIdFunctionPtr(HPPointer in_pBuffer, Object in_pIsChildIDFuncPtr) {
		return hpInduSetDistrictIdFunctionPtr(in_pBuffer, in_pIsChildIDFuncPtr);
	}

	public int induSearch(HPPointer in_pBuffer, int in_SearchMode, String in_sFilter, int in_NumDistrictIDs, int[] in_pDistrictIDArray, int in_NumTypeIDs, int[] in_pTypeIDArray) {
		return hpInduSearch(in_pBuffer, in_SearchMode, in_sFilter, in_NumDistrictIDs, in_pDistrictIDArray, in_NumTypeIDs, in_pTypeIDArray);
	}

	public int induGetRecord(HPPointer in_pBuffer, int in_lOrder, HPPOI out_poi) {
		return hpInduGetRecord(in_pBuffer, in_lOrder, out_poi);
	}

	public int induGetDetailDataSize(HPPointer in_pBuffer, int in_lOrder) {
		return hpInduGetDetailDataSize(in_pBuffer, in_lOrder);
	}

	public int induGetDetailData(HPPointer in_pBuffer, int in_lOrder, HPPOIDetail in_out_pDetail, HPPointer in_out_pDetailBuffer) {
		return hpInduGetDetailData(in_pBuffer, in_lOrder, in_out_pDetail, in_out_pDetailBuffer);
	}

	/**
	 * Both ForDistanceAway variants repeat the lock-and-log pattern of search, adding
	 * lDistanceAway as the last argument.
	 */
	public int searchAlongRouteTypeForDistanceAway(String in_puiStr, int eStrType, int lTypeCode, int lLevelFlag, int lRadius, int lRouteLength, int lDistanceAway) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchAlongRouteTypeForDistanceAway(in_puiStr, eStrType, lTypeCode, lLevelFlag, lRadius, lRouteLength, lDistanceAway);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int searchAlongRouteForDistanceAway(HPPSTypeInfo in_pTypeInfo, String in_puiStr, int eStrType, int lRadius, int lRouteLength, int lDistanceAway) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSearchAlongRouteForDistanceAway(in_pTypeInfo, in_puiStr, eStrType, lRadius, lRouteLength, lDistanceAway);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Written only by setReCApi and read only by getReCApi. It is declared Object, so getReCApi
	 * casts it back; the cast holds because the only writer takes an HPPSRecallAPI.
	 */
	private Object mReCApi = null;

	/**
	 * Most native methods below declare their structured parameters as Object or Object[]. The
	 * compiler checks types only at the public wrappers, and any object reaching these
	 * declarations compiles.
	 */
	private native int hpSetSysSettings(Object in_pSysSettings);

	private native int hpGetSysSettings(Object out_pSysSettings);

	private native int hpSetUserSettings(Object in_ptUserSettings);

	private native int hpGetUserSettings(Object out_ptUserSettings);

	private native void hpSetRecApi(Object ReCApi);

	private native int hpGetNearestName(Object in_wpPoint, int lRadius, Object out_puiName, int lWords);

	private native int hpAsyncGetNearestName(Object in_wpPoint, int lRadius, Object ReCall, int ulParam);

	private native int hpAsyncGetNearestRoadName(Object in_wpPoint, int lRadius, Object ReCall, int ulParam);

	private native int hpAsyncGetDistrictIDByCoord(Object in_wpPoint, int lRadius, Object ReCall, int ulParam);

	private native int hpSort(int eSortedType);

	private native int hpGetSortedType();

	private native int hpSetCurrentDistrictID(int lDistrictID);

	private native int hpGetCurrentDistrictID();

	private native int hpClose();

	private native int hpOpen(int eType, int lDistrictID, boolean blPinYin);

	private native int hpCancel();

	/**
	 * The native parameter names differ from the wrapper's: in_puiStr arrives as uiCenter and
	 * eStrType as eCenterType. The values are passed in the same positions.
	 */
	private native int hpSearch(String uiCenter, int eCenterType, Object in_wpCenter, int lDistrictID, Object lpTypeCodeArray, int lNumOfTypeCode);

	private native int hpSearchLandscape(String in_puiStr, int eStrType, Object in_wpCenter);

	private native int hpSearchCrossRoad(String in_puiStr, int eStrType, int lDistrictID);

	private native int hpSearchNearbyDS(String in_puiStr, int eStrType, Object in_wpCenter, int lRadius);

	private native int hpSearchAlongRouteDS(String in_puiStr, int eStrType, int lRadius, int lRouteLength);

	private native int hpReturnToCrossRoad();

	private native int hpSearchCross(int lRoadIndex, String uiUserInput, int eStrType);

	private native int hpSearchChildrenCityCenter(String in_puiStr, int eStrType, int lDistrictID);

	private native int hpSearchNearbyType(String uiCenterInput, int eStrType, Object in_wpCenter, int lTypeCode, int lLevelFlag, int lRadius);

	private native int hpSearchNearby(Object in_pTypeInfo, String uiCenterInput, int eCenterType, Object in_wpCenter, int lRadius);

	private native int hpSearchAlongRouteTypeForDistanceAway(String uiCenterInput, int eStrType, int lTypeCode, int lLevelFlag, int lRadius, int lRouteLength, int lDistanceAway);

	private native int hpSearchAlongRoute(Object in_pTypeInfo, String uiCenterInput, int eCenterType, int lRadius, int lRouteLength);

	private native int hpSearchAlongRouteForDistanceAway(Object in_pTypeInfo, String uiCenterInput, int eCenterType, int lRadius, int lRouteLength, int lDistanceAway);

	private native int hpSearchAlongRouteType(String uiCenterInput, int eCenterType, int lTypeCode, int lLevelFlag, int lRadius, int lRouteLength);

	private native int hpSearchChildrenDistrict(String in_puiStr, int eStrType, int lDistrictID);

	/**
	 * The HPPSTypeCodeItem[] from setTypeCodeItemList arrives here as Object[].
	 */
	private native int hpSetTypeCodeItemList(Object[] in_pItemList, int lNum, int lVersion);

	private native int hpSelectTypeCodeItemList(int lIndex);

	private native int hpSearchChildrenTypeCode(int lTypeCode, String in_puiStr, int eStrType);

	private native int hpSearchTypeCodeByLevel(int iLevelFlag, String in_puiStr, int eStrType);

	private native int hpSearchTypePoi(Object in_pTypeInfo, String in_puiStr, int eStrType, Object in_wpCenter, int lDistrictID);

	private native int hpGetUpLevelDistrictID(int lDistrictID, int lLevelFlag, Object out_lpParentID);

	private native int hpGetDistrictInfo(int lDistrictID, Object out_pDistrictInfo, Object out_pwPoint);

	private native int hpGetDistrictIDByCoord(Object in_pwPoint, int lRadius, Object out_lpDistrictID);

	private native int hpGetResultNum(int eType);

	private native int hpGetEnUpperLetterIndex(int eType, byte cLetter);

	private native int hpGetEnUpperLetterNum(int eType, byte cLetter);

	private native void hpCleanResult(int eType);

	private native int hpGetItem(int lIndex, Object out_pPoi, Object out_pDescription);

	private native int hpGetNARItem(int lIndex, int blUseDriveDi, Object out_pPoi, Object out_pDescription);

	private native int hpGetDetailDataSize(Object in_pPoi, int lIndex);

	private native int hpGetDetailData(Object in_pPoi, int lIndex, Object out_pPoiDetail, Object in_out_pbBuffer);

	private native int hpGetTypeInfoItem(int blLessL2, int blNearby, int lIndex, Object out_pTypeInfo);

	private native int hpGetDCItem(int lIndex, Object out_pDistrictInfo, Object out_wpPoint);

	private native int hpGetTypeInfoByCode(boolean blNearby, int lSearchCode, Object out_ptTypeInfo);

	private native int hpGetChildItem(int lIndex, int lClildIndex, Object out_pPoi, Object out_pDescription);

	private native int hpSwitchOnline(int eOnline);

	private native int hpGetOnlineType();

	private native int hpDirectSearchNearby(Object[] lpTypeCodeArray, int lNumOfTypecodes, String in_puiStr, int eStrType, Object in_wpCenter, int lRadius);

	private native int hpDirectSearchAlongRoute(Object[] lpTypeCodeArray, int lNumOfTypecodes, String in_puiStr, int eStrType, int lRadius, int lRouteLength);

	// UserPOI
	private native int hpOpenUserPOI(String uiPath);

	private native int hpCloseUserPOI();

	private native int hpSearchUserPOI(String in_sFilter, int in_SearchByPinyin, int in_NumDistrictIDs, Object in_pDistrictIDArray, int in_NumTypeIDs, Object in_pTypeIDArray);

	private native int hpGetUserPOIRecord(int in_lOrder, Object out_poi);

	/**
	 * Declared as returning Object[]; getNaviPOPPtr depends on the runtime array type for its cast
	 * to HPPOI[].
	 */
	private native Object[] hpGetNaviPOPPtr(Object out_lpCount);

	private native int hpGetSearchOption(Object out_pSearchOption);

	private native int hpSetSearchOption(Object in_pSearchOption);

	private native int hpInduGetFullPath(String in_sDir, String in_sName, Object in_out_sFileName);

	private native int hpInduCalcBufferSize(String in_sFileName);

	private native int hpInduOpen(String in_sFileName, Object in_pBuffer, int in_BufferSize);

	private native int hpInduGetVersion(String in_sFileName, Object in_out_sVersion);

	private native int hpInduClose(Object in_pBuffer);

	/**
	 * The second argument is an untyped Object forwarded from induSetDistrictIdFunctionPtr without
	 * any check in Java.
	 */
	private native int hpInduSetDistrictIdFunctionPtr(Object in_pBuffer, Object in_pIsChildIDFuncPtr);

	private native int hpInduSearch(Object in_pBuffer, int in_SearchMode, String in_sFilter, int in_NumDistrictIDs, Object in_pDistrictIDArray, int in_NumTypeIDs, Object in_pTypeIDArray);

	private native int hpInduGetRecord(Object in_pBuffer, int in_lOrder, Object out_poi);

	private native int hpInduGetDetailDataSize(Object in_pBuffer, int in_lOrder);

	private native int hpInduGetDetailData(Object in_pBuffer, int in_lOrder, Object in_out_pDetail, Object in_out_pDetailBuffer);

}
