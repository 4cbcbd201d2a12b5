/*
 * Gives Java callers a set of native routines: each public method passes its arguments unchanged
 * to a private native counterpart and returns that result. The native counterparts take typed
 * parameters widened to Object or Object[], and results declared as Object are cast back to the
 * expected type. Many methods return an int and hand their data back through holder objects and
 * arrays that the caller allocates and the native side fills. Only setOnlineParams and
 * getCellIDsByRect lock HPGLRenderer.SynMapViewUpdate to coordinate with map rendering.
 * setOnlineParams also writes the static HPMapView.mMapViewType. The nested classes are field
 * holders, integer code tables and callback interfaces used as arguments.
 */
package hmi.packages;

import hmi.mapctrls.HPMapView;

/**
 * Holds no fields of its own, so any instance can make these calls; state lives on the native side
 * and in the static HPMapView.mMapViewType that setOnlineParams writes.
 */
public class HPCommonAPI {
	/**
	 * The native method returns Object, and the cast here turns it into HPWPoint. A null result
	 * passes through the cast as null; a result of any other type throws ClassCastException here
	 * rather than later in the caller.
	 */
	public HPDefine.HPWPoint kCodeToWorld(String in_sKCode) {
		return (HPDefine.HPWPoint) hpKCodeToWorld(in_sKCode);
	}

	/**
	 * The inverse direction of kCodeToWorld: a world point goes in as an Object and the native
	 * String comes back as is, null included.
	 */
	public String worldToKCode(HPDefine.HPWPoint in_pWPoint) {
		return hpWorldToKCode(in_pWPoint);
	}

	/**
	 * blEncrypted and eType go to the native side untouched; HPGeographicType declares 0 and 1 as
	 * int codes of the kind eType carries. The Object result is cast to HPWPoint, so null stays
	 * null.
	 */
	public HPDefine.HPWPoint geographicToWorld(HPDefine.HPDPoint in_pDPoint, boolean blEncrypted, int eType) {
		return (HPDefine.HPWPoint) hpGeographicToWorld(in_pDPoint, blEncrypted, eType);
	}

	/**
	 * Unlike kCodeToWorld, the point is not returned: the caller passes an HPWPoint that the
	 * native call fills, and the int return carries the status.
	 */
	public int ciphertextToWorld(String in_sCiphertext, HPDefine.HPWPoint out_pWPoint) {
		return hpCiphertextToWorld(in_sCiphertext, out_pWPoint);
	}

	/**
	 * Same call shape as ciphertextToWorld, with the same caller-owned out point, but routed to a
	 * separate native entry point.
	 */
	public int ciphertextToWorld_Patch(String in_sCiphertext, HPDefine.HPWPoint out_pWPoint) {
		return hpCiphertextToWorld_Patch(in_sCiphertext, out_pWPoint);
	}

	/**
	 * A single HPLocGpsData object serves as both input and output, so the caller's instance is
	 * changed in place by the native call.
	 */
	public int convertWGS84Coords(HPLocAPI.HPLocGpsData in_out_pLocParams) {
		return hpConvertWGS84Coords(in_out_pLocParams);
	}

	/**
	 * lBufferBytes is passed separately from the array, so the native side may read fewer bytes
	 * than in_pBuffer holds; the digest comes back in the HPByteArrayResult holder.
	 */
	public int getMD5(byte[] in_pBuffer, int lBufferBytes, HPDefine.HPByteArrayResult out_pbMD5) {
		return hpGetMD5(in_pBuffer, lBufferBytes, out_pbMD5);
	}

	/**
	 * Both the data buffer and the expected digest come with explicit byte counts, and the boolean
	 * result is returned straight from the native side.
	 */
	public boolean checkMD5(byte[] in_pBuffer, int lBufferBytes, byte[] in_pbMD5, int lMD5Bytes) {
		return hpCheckMD5(in_pBuffer, lBufferBytes, in_pbMD5, lMD5Bytes);
	}

	/**
	 * Pure String-in, String-out conversion; the native String, including null, is returned
	 * without checks.
	 */
	public String s2t(String in_uGBString) {
		return hpS2t(in_uGBString);
	}

	/**
	 * Counterpart of s2t with the same pass-through handling of the native String.
	 */
	public String t2s(String in_uBig5String) {
		return hpT2s(in_uBig5String);
	}

	/**
	 * Both strings go to the native side and the combined String it returns comes back unchanged.
	 */
	public String roadNoAppendName(String in_puiRoadNo, String in_puiRoadName) {
		return hpRoadNoAppendName(in_puiRoadNo, in_puiRoadName);
	}

	/**
	 * Takes one point and a radius and writes into three caller objects: a type code in out_lpType
	 * and two points. The int return is separate from those outputs.
	 */
	public int checkNearbyInterference(HPDefine.HPWPoint in_ptPoint, int lRadius, HPDefine.HPLongResult out_lpType,
			HPDefine.HPWPoint out_ptNormal, HPDefine.HPWPoint out_ptInterference) {
		return hpCheckNearbyInterference(in_ptPoint, lRadius, out_lpType, out_ptNormal, out_ptInterference);
	}

	/**
	 * lNumOfUIDs is passed apart from the array length, and in_out_lpNumOfPoints is one holder
	 * that goes in and is read back after the call. The HPWPoint[] reaches the native side as
	 * Object[] through Java array covariance.
	 */
	public int getPointsByUIDs(HPRoutePlanAPI.HPRoadUID[] in_ptUIDArray, int lNumOfUIDs,
			HPDefine.HPWPoint[] out_ptwPoints, HPDefine.HPLongResult in_out_lpNumOfPoints) {
		return hpGetPointsByUIDs(in_ptUIDArray, lNumOfUIDs, out_ptwPoints, in_out_lpNumOfPoints);
	}

	/**
	 * The caller allocates out_ptRoadInfoArray; the native side works with it as Object[] and
	 * reports through in_out_lpArrayLength, the same holder the caller passes in.
	 */
	public int getNearbyRoadInfo(HPDefine.HPWPoint in_ptPoint, int lRadius,
			HPOSALDefine.HPRoadInfo[] out_ptRoadInfoArray, HPDefine.HPLongResult in_out_lpArrayLength) {
		return hpGetNearbyRoadInfo(in_ptPoint, lRadius, out_ptRoadInfoArray, in_out_lpArrayLength);
	}

	/**
	 * Two strings in, int out; nothing is done on the Java side.
	 */
	public int pinyinStr(String uniBig, String sLittle) {
		return hpPinyinStr(uniBig, sLittle);
	}

	/**
	 * wchar is an int character code; the text produced goes into the caller's HPString holder.
	 */
	public int wcpyh(int wchar, HPDefine.HPString out_pyh) {
		return hpWcpyh(wchar, out_pyh);
	}

	/**
	 * out_lpIndex is a plain int[] that the native side receives as Object; in_out_lpNum is passed
	 * in and read back from the same holder.
	 */
	public int keyWordStr(String in_puiPoiName, String in_puiKeyWords, int eKeyWordType, int[] out_lpIndex,
			HPDefine.HPLongResult in_out_lpNum) {
		return hpKeyWordStr(in_puiPoiName, in_puiKeyWords, eKeyWordType, out_lpIndex, in_out_lpNum);
	}

	/**
	 * out_pVersion is an untyped Object, so this wrapper does not check that the object passed
	 * matches what eVersion requires.
	 */
	public int getVersion(int eVersion, Object out_pVersion) {
		return hpGetVersion(eVersion, out_pVersion);
	}

	/**
	 * Returns a path String for an int type code; HPFilePathType declares codes 0 to 5.
	 */
	public String getFilePath(int eType) {
		return hpGetFilePath(eType);
	}

	/**
	 * Works on a caller-held HPPointer buffer and its size; the count comes back as the int
	 * result.
	 */
	public int countMapFilesEx(HPDefine.HPPointer in_pBuffer, int in_Size) {
		return hpCountMapFilesEx(in_pBuffer, in_Size);
	}

	/**
	 * Takes the same buffer and size as countMapFilesEx plus an order index, and writes a file
	 * name into in_out_sFileName.
	 */
	public int checkMapFileEx(HPDefine.HPPointer in_pBuffer, int in_Size, int in_Order,
			HPDefine.HPString in_out_sFileName) {
		return hpCheckMapFileEx(in_pBuffer, in_Size, in_Order, in_out_sFileName);
	}

	/**
	 * The no-buffer form of countMapFilesEx.
	 */
	public int countMapFiles() {
		return hpCountMapFiles();
	}

	/**
	 * The no-buffer form of checkMapFileEx: an index in, a file name out through the HPString
	 * holder.
	 */
	public int checkMapFile(int lIndex, HPDefine.HPString out_sFileName) {
		return hpCheckMapFile(lIndex, out_sFileName);
	}

	/**
	 * The listener goes to the native side as an Object; its onRoadWorks method receives an id, a
	 * status and x and y coordinates, and returns a boolean to its caller.
	 */
	public int compositeRoadWorks(String sFileName, HPCommonRecallRoadWorksListener ReCRoadWorks) {
		return hpCompositeRoadWorks(sFileName, ReCRoadWorks);
	}

	/**
	 * Takes no arguments and returns the native status directly; pairs with closeRoadworks.
	 */
	public int openRoadworks() {
		return hpOpenRoadworks();
	}

	/**
	 * Closing counterpart of openRoadworks.
	 */
	public int closeRoadworks() {
		return hpCloseRoadworks();
	}

	/**
	 * Takes no arguments and returns the native status directly; pairs with closeCamera.
	 */
	public int openCamera() {
		return hpOpenCamera();
	}

	/**
	 * Closing counterpart of openCamera.
	 */
	public int closeCamera() {
		return hpCloseCamera();
	}

	/**
	 * Unlike most wrappers, this one holds the renderer's lock for the native call and for the
	 * flag update after it, so a map-view update guarded by the same lock cannot run in between.
	 * The three log lines bracket the lock: the gap between the first and second shows time spent
	 * waiting for it.
	 */
	public int setOnlineParams(int eType, Object pParams) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// pParams is untyped; the eType value decides how the native side reads it, and this
			// wrapper does no check that the two match.
			int ret = hpSetOnlineParams(eType, pParams);
			// type 18 switches TMC sketching; remember whether it is on
			if (eType == HPOnlineParamType.eHCOnlineParamType_SwitchTMCSketch) {
				// Only the presence of pParams counts here: any non-null object stores 1 and null
				// stores 0, whatever the object holds. The flag is written whatever ret the native
				// call returned.
				HPMapView.mMapViewType = (byte) (pParams == null ? 0 : 1);
			}
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Fills the caller's HPWPoint[] for the given province id, using one holder to pass a count in
	 * and read one back.
	 */
	public int getProvincePolygon(int lProvinceID, HPDefine.HPWPoint[] out_ptWPoints,
			HPDefine.HPLongResult in_out_lpNum) {
		return hpGetProvincePolygon(lProvinceID, out_ptWPoints, in_out_lpNum);
	}

	/**
	 * lScaleValue goes last and is passed on unchanged; arrays and the count holder follow the
	 * same pattern as getPointsByUIDs.
	 */
	public int getPointsByUniqueLinks(HPOSALDefine.NAVI_UNIQUELINKID[] ptUniqueLinkIDs, int lNumOfUniqueLinkIDs,
			HPDefine.HPWPoint[] out_ptwPoints, HPDefine.HPLongResult in_out_lpNumOfPoints, int lScaleValue) {
		return hpGetPointsByUniqueLinks(ptUniqueLinkIDs, lNumOfUniqueLinkIDs, out_ptwPoints, in_out_lpNumOfPoints,
				lScaleValue);
	}

	/**
	 * The district id travels in and out through one HPLongResult holder.
	 */
	public int fallinPackages(HPDefine.HPWPoint in_wpPoint, HPDefine.HPLongResult in_out_lpDistrictID) {
		return hpFallinPackages(in_wpPoint, in_out_lpDistrictID);
	}

	/**
	 * Runs under HPGLRenderer.SynMapViewUpdate like setOnlineParams, so it waits for any map-view
	 * update holding that lock. lMaxNumOfCells is passed apart from out_lpCellIDs.length, and the
	 * int return comes back to the caller unchanged.
	 */
	public int getCellIDsByRect(HPDefine.HPLRect in_lpWRect, int lScaleValue, int[] out_lpCellIDs, int lMaxNumOfCells) {
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return hpGetCellIDsByRect(in_lpWRect, lScaleValue, out_lpCellIDs, lMaxNumOfCells);
		}
	}

	/**
	 * Same untyped eType and pParams shape as setOnlineParams, but with no lock, no logging and no
	 * change to HPMapView.mMapViewType.
	 */
	public int setOtherParams(int eType, Object pParams) {
		return hpSetOtherParams(eType, pParams);
	}

	/**
	 * Sets a directory and receives a count in out_NumOldVersions; that count is the natural bound
	 * for the in_Order values passed to getOldMapVersion.
	 */
	public int setOldMapDir(String in_sDir, HPDefine.HPLongResult out_NumOldVersions) {
		return hpSetOldMapDir(in_sDir, out_NumOldVersions);
	}

	/**
	 * Returns the String for one order index; the native value, null included, is passed back as
	 * is.
	 */
	public String getOldMapVersion(int in_Order) {
		return hpGetOldMapVersion(in_Order);
	}

	/**
	 * in_LinkID and in_Direction are shorts, so values outside -32768 to 32767 must be narrowed by
	 * the caller before this call. The caller supplies in_out_pInfo and in_out_ArrayLength.
	 */
	public int nextCrossInfo(int in_CellID, short in_LinkID, short in_Direction, int in_DistanceMax,
			HPOSALDefine.NaviDenote[] in_out_pInfo, HPDefine.HPLongResult in_out_ArrayLength) {
		return hpNextCrossInfo(in_CellID, in_LinkID, in_Direction, in_DistanceMax, in_out_pInfo, in_out_ArrayLength);
	}

	/**
	 * Fills the caller's HPNaviTRInfo, including its preallocated pTRData byte array, for one cell
	 * and link.
	 */
	public int getTRInfo(int in_CellID, short in_LinkID, HPNaviTRInfo in_out_pTRInfo) {
		return hpGetTRInfo(in_CellID, in_LinkID, in_out_pTRInfo);
	}

	/**
	 * Returns raw bytes through the HPString holder, with the byte count passed in and back
	 * through in_out_Bytes.
	 */
	public int getTRText(int in_CellID, short in_LinkID, HPDefine.HPString in_pBinary,
			HPDefine.HPLongResult in_out_Bytes) {
		return hpGetTRText(in_CellID, in_LinkID, in_pBinary, in_out_Bytes);
	}

	/**
	 * Reads from an HPNaviTRInfo of the kind getTRInfo and getOnlineTRInfo fill, picks one entry
	 * by in_lOrder, and writes it into the caller's HPNaviRestraints.
	 */
	public int parseRestraints(HPNaviTRInfo in_pTRInfo, int in_lOrder, HPNaviRestraints in_out_pRestraints) {
		return hpParseRestraints(in_pTRInfo, in_lOrder, in_out_pRestraints);
	}

	/**
	 * Same input as parseRestraints, but the output is an HPNaviComplexTR whose constructor has
	 * already built the turn object and eight condition slots for the native side to fill.
	 */
	public int parseComplexTurn(HPNaviTRInfo in_pTRInfo, int in_lOrder, HPNaviComplexTR in_out_pComplex) {
		return hpParseComplexTurn(in_pTRInfo, in_lOrder, in_out_pComplex);
	}

	/**
	 * in_LinkID is an int here, while getTRInfo and getTRText take a short; in_BufferLen is passed
	 * beside the name holder rather than taken from it.
	 */
	public int getRoadNameByID(int in_CellID, int in_LinkID, HPDefine.HPString in_out_pName, int in_BufferLen) {
		return hpGetRoadNameByID(in_CellID, in_LinkID, in_out_pName, in_BufferLen);
	}

	/**
	 * Same output pair as getTRText (byte holder and in/out byte count) but keyed by district
	 * rather than cell and link.
	 */
	public int readTRInfoByDistrcit(int in_DistrictID, HPDefine.HPString in_pBinary, HPDefine.HPLongResult in_out_Bytes) {
		return hpReadTRInfoByDistrcit(in_DistrictID, in_pBinary, in_out_Bytes);
	}

	/**
	 * iNumOfUID is a short passed next to the array; the native side receives out_ptRoadUIDs as a
	 * single Object rather than Object[].
	 */
	public int getRoadUIDByLinkID(int in_CellID, short in_LinkID, short iNumOfUID,
			HPRoutePlanAPI.HPRoadUID[] out_ptRoadUIDs) {
		return hpGetRoadUIDByLinkID(in_CellID, in_LinkID, iNumOfUID, out_ptRoadUIDs);
	}

	/**
	 * eType is a plain int; HPKCloudDataType declares its values as single bits from 0x1 to 0x800,
	 * so they can be combined with a bitwise or.
	 */
	public int updateKCloud(int eType) {
		return hpUpdateKCloud(eType);
	}

	/**
	 * Two separate holders receive the download and upload values for the given eType.
	 */
	public int getKCloudUpdatingStatus(int eType, HPDefine.HPLongResult out_lpDownload,
			HPDefine.HPLongResult out_lpUpload) {
		return hpGetKCloudUpdatingStatus(eType, out_lpDownload, out_lpUpload);
	}

	/**
	 * Two holders receive the x and y values; the int return is separate from them.
	 */
	public int getMapInitCoords(HPDefine.HPLongResult out_X, HPDefine.HPLongResult out_Y) {
		return hpGetMapInitCoords(out_X, out_Y);
	}

	/**
	 * Takes one HPNaviResourceID and returns the native status.
	 */
	public int removeTmcStateInPool(HPDefine.HPNaviResourceID in_pResourceID) {
		return hpRemoveTmcStateInPool(in_pResourceID);
	}

	/**
	 * Writes two strings, the name and the number, into two caller holders in one call.
	 */
	public int getRoadNameByLinkID(int in_CellID, int in_LinkID, HPDefine.HPString out_wstrRoadName,
			HPDefine.HPString out_wstrRoadNo) {
		return hpGetRoadNameByLinkID(in_CellID, in_LinkID, out_wstrRoadName, out_wstrRoadNo);
	}

	/**
	 * The timestamp comes back through a 64-bit holder, HPLong64Result, not the 32-bit
	 * HPLongResult used elsewhere.
	 */
	public int dateTimeToUTCTimesStamp(HPDefine.HPSysTime in_pTime, HPDefine.HPLong64Result out_pulTimestamp) {
		return hpDateTimeToUTCTimesStamp(in_pTime, out_pulTimestamp);
	}

	/**
	 * in_ReadOnly is an int flag passed as is; pairs with closeUserData.
	 */
	public int openUserData(String in_sDataName, int in_ReadOnly) {
		return hpOpenUserData(in_sDataName, in_ReadOnly);
	}

	/**
	 * Takes no arguments, so it acts on whatever openUserData opened.
	 */
	public int closeUserData() {
		return hpCloseUserData();
	}

	/**
	 * Same parameter shape as getNearbyRoadInfo, with HPRoadInfo[] as the output type, but it
	 * calls a separate native entry point.
	 */
	public int getNearbyRoadName(HPDefine.HPWPoint in_ptPoint, int lRadius,
			HPOSALDefine.HPRoadInfo[] out_ptRoadInfoArray, HPDefine.HPLongResult in_out_lpArrayLength) {
		return hpGetNearbyRoadName(in_ptPoint, lRadius, out_ptRoadInfoArray, in_out_lpArrayLength);
	}

	/**
	 * Returns a size as an int with no arguments; the open calls below take a separate
	 * in_BufferSize that the caller supplies.
	 */
	public int rslCalcBufferSize() {
		return hpRslCalcBufferSize();
	}

	/**
	 * Opens the named file against a caller-owned HPPointer buffer of in_BufferSize; the rsl calls
	 * below take that same buffer.
	 */
	public int RslOpen(String in_sFileName, HPDefine.HPPointer in_pBuffer, int in_BufferSize) {
		return hpRslOpen(in_sFileName, in_pBuffer, in_BufferSize);
	}

	/**
	 * Takes the buffer passed to the open call; no separate handle exists on the Java side.
	 */
	public int rslClose(HPDefine.HPPointer in_pBuffer) {
		return hpRslClose(in_pBuffer);
	}

	/**
	 * Every record field goes as a separate int: a road id, two speed limits and start and end x
	 * and y.
	 */
	public int rslAddRecord(HPDefine.HPPointer in_pBuffer, int in_RoadUID, int in_CarSpeedLimit, int in_TruckSpeedLimit,
			int in_StartX, int in_StartY, int in_EndX, int in_EndY) {
		return hpRslAddRecord(in_pBuffer, in_RoadUID, in_CarSpeedLimit, in_TruckSpeedLimit, in_StartX, in_StartY,
				in_EndX, in_EndY);
	}

	/**
	 * Read-only counterpart of RslOpen, with the same file, buffer and size arguments.
	 */
	public int rslOpenReadonly(String in_sFileName, HPDefine.HPPointer in_pBuffer, int in_BufferSize) {
		return hpRslOpenReadonly(in_sFileName, in_pBuffer, in_BufferSize);
	}

	/**
	 * Counts records for one road id; valid in_Order values for rslGetSpeed follow from this
	 * count.
	 */
	public int rslGetNumRecords(HPDefine.HPPointer in_pBuffer, int in_RoadUID) {
		return hpRslGetNumRecords(in_pBuffer, in_RoadUID);
	}

	/**
	 * Reads one record by road id and order, with its six values returned through six separate
	 * holders.
	 */
	public int rslGetSpeed(HPDefine.HPPointer in_pBuffer, int in_RoadUID, int in_Order,
			HPDefine.HPLongResult out_CarSpeedLimit, HPDefine.HPLongResult out_TruckSpeedLimit,
			HPDefine.HPLongResult out_StartX, HPDefine.HPLongResult out_StartY, HPDefine.HPLongResult out_EndX,
			HPDefine.HPLongResult out_EndY) {
		return hpRslGetSpeed(in_pBuffer, in_RoadUID, in_Order, out_CarSpeedLimit, out_TruckSpeedLimit, out_StartX,
				out_StartY, out_EndX, out_EndY);
	}

	/**
	 * Counts every record held in the buffer, not only those for one road.
	 */
	public int rslGetNumAllRecords(HPDefine.HPPointer in_pBuffer) {
		return hpRslGetNumAllRecords(in_pBuffer);
	}

	/**
	 * Takes no index, so which record comes back depends on iteration state held on the native
	 * side for this buffer; the road id comes back too.
	 */
	public int rslGetNextRecord(HPDefine.HPPointer in_pBuffer, HPDefine.HPLongResult out_RoadUID,
			HPDefine.HPLongResult out_CarSpeedLimit, HPDefine.HPLongResult out_TruckSpeedLimit,
			HPDefine.HPLongResult out_StartX, HPDefine.HPLongResult out_StartY, HPDefine.HPLongResult out_EndX,
			HPDefine.HPLongResult out_EndY) {
		return hpRslGetNextRecord(in_pBuffer, out_RoadUID, out_CarSpeedLimit, out_TruckSpeedLimit, out_StartX,
				out_StartY, out_EndX, out_EndY);
	}

	/**
	 * in_ReadOnly is an int flag passed as is; pairs with closeHPMapData.
	 */
	public int openHPMapData(String in_sDataName, int in_ReadOnly) {
		return hpOpenHPMapData(in_sDataName, in_ReadOnly);
	}

	/**
	 * Takes no arguments, so it acts on whatever openHPMapData opened.
	 */
	public int closeHPMapData() {
		return hpCloseHPMapData();
	}

	/**
	 * Passes a file name to the native side and returns its status.
	 */
	public int debugMemBlock(String in_sFileName) {
		return hpDebugMemBlock(in_sFileName);
	}

	/**
	 * The HPUniqueLinkId[] reaches the native side as a single Object; the count goes in and comes
	 * back through in_out_lpNum.
	 */
	public int getDetailUniLinks(int in_CellID, int in_LinkID, HPUniqueLinkId[] out_ptUniLinkID,
			HPDefine.HPLongResult in_out_lpNum) {
		return hpGetDetailUniLinks(in_CellID, in_LinkID, out_ptUniLinkID, in_out_lpNum);
	}

	/**
	 * Here the output capacity is the plain int in_ArrayLength rather than a holder, so the caller
	 * gets no count back through it. Layer ids and type codes each come with an explicit count.
	 */
	public int nearbyUserText(int in_Level, int in_X, int in_Y, int in_Radius, int in_NumLayers, int[] in_pLayerIDArray,
			int in_NumTypeCodes, int[] in_pTypeCodeArray, HPOSALDefine.HPUserTextInfo[] in_out_pTextInfoArray,
			int in_ArrayLength) {
		return hpNearbyUserText(in_Level, in_X, in_Y, in_Radius, in_NumLayers, in_pLayerIDArray, in_NumTypeCodes,
				in_pTypeCodeArray, in_out_pTextInfoArray, in_ArrayLength);
	}

	/**
	 * Reads text for an HPUserTextInfo, such as one filled by nearbyUserText, into the caller's
	 * HPString buffer.
	 */
	public int getUserText(HPOSALDefine.HPUserTextInfo in_pTextInfo, HPDefine.HPString in_out_pTextBuffer) {
		return hpGetUserText(in_pTextInfo, in_out_pTextBuffer);
	}

	/**
	 * Cell ids, layer ids and type codes each travel with their own count; the HPUserBGPoint[]
	 * output is sized by the holder passed in and read back.
	 */
	public int getUserBGPointObj(int hVSN, int[] plCellIDs, int lNumOfCell, int[] plLayerIDs, int lNumOfLayer,
			int[] in_plTypeCodeArr, int lNumOfTypeCode, HPUserBGPoint[] in_out_pPointArray,
			HPDefine.HPLongResult in_out_pArrayLength) {
		return hpGetUserBGPointObj(hVSN, plCellIDs, lNumOfCell, plLayerIDs, lNumOfLayer, in_plTypeCodeArr,
				lNumOfTypeCode, in_out_pPointArray, in_out_pArrayLength);
	}

	/**
	 * Direct int-to-int mapping with no holder.
	 */
	public int getLevelByCellID(int lCellID) {
		return hpGetLevelByCellID(lCellID);
	}

	/**
	 * Unlike getLevelByCellID, the level comes back in out_Level and the int return is separate.
	 */
	public int getLevelByScaleValue(int in_MapScale, HPDefine.HPLongResult out_Level) {
		return hpGetLevelByScaleValue(in_MapScale, out_Level);
	}

	/**
	 * Same arguments and output object as getTRInfo, sent to a separate native entry point.
	 */
	public int getOnlineTRInfo(int in_CellID, short in_LinkID, HPNaviTRInfo in_out_pTRInfo) {
		return hpGetOnlineTRInfo(in_CellID, in_LinkID, in_out_pTRInfo);
	}

	/**
	 * Two holders receive the road type and construction type for one cell and link.
	 */
	public int getRoadAttribute(int lCellID, short iLinkID, HPDefine.HPLongResult out_peRoadType,
			HPDefine.HPLongResult out_peConstructType) {
		return hpGetRoadAttribute(lCellID, iLinkID, out_peRoadType, out_peConstructType);
	}

	/**
	 * The native declarations widen typed arguments to Object or Object[], so type agreement
	 * between these and the wrappers above is not checked by the compiler for those parameters.
	 */
	private native boolean hpCheckMD5(Object in_pBuffer, int lBufferBytes, Object in_pbMD5, int lMD5Bytes);
	private native int hpCheckMapFile(int lIndex, Object out_sFileName);
	private native int hpCheckMapFileEx(Object in_pBuffer, int in_Size, int in_Order, Object in_out_sFileName);
	private native int hpCheckNearbyInterference(Object in_ptPoint, int lRadius, Object out_lpType, Object out_ptNormal, Object out_ptInterference);
	private native int hpCiphertextToWorld(String in_sCiphertext, Object out_pWPoint);
	private native int hpCiphertextToWorld_Patch(String in_sCiphertext, Object out_pWPoint);
	private native int hpCloseCamera();
	private native int hpCloseHPMapData();
	private native int hpCloseRoadworks();
	private native int hpCloseUserData();
	private native int hpCompositeRoadWorks(String sFileName, Object ReCRoadWorks);
	private native int hpConvertWGS84Coords(Object in_out_pLocParams);
	private native int hpCountMapFiles();
	private native int hpCountMapFilesEx(Object in_pBuffer, int in_Size);
	private native int hpDateTimeToUTCTimesStamp(Object in_pTime, Object out_pulTimestamp);
	private native int hpDebugMemBlock(String in_sFileName);
	private native int hpFallinPackages(Object in_wpPoint, Object in_out_lpDistrictID);
	/**
	 * Declared to return Object; geographicToWorld casts the result to HPWPoint.
	 */
	private native Object hpGeographicToWorld(Object in_pDPoint, boolean blEncrypted, int eType);
	private native int hpGetCellIDsByRect(Object in_lpWRect, int lScaleValue, Object out_lpCellIDs, int lMaxNumOfCells);
	private native int hpGetDetailUniLinks(int in_CellID, int in_LinkID, Object out_ptUniLinkID, Object in_out_lpNum);
	private native String hpGetFilePath(int eType);
	private native int hpGetKCloudUpdatingStatus(int eType, Object out_lpDownload, Object out_lpUpload);
	private native int hpGetLevelByCellID(int lCellID);
	private native int hpGetLevelByScaleValue(int in_MapScale, Object out_Level);
	private native int hpGetMD5(Object in_pBuffer, int lBufferBytes, Object out_pbMD5);
	private native int hpGetMapInitCoords(Object out_X, Object out_Y);
	private native int hpGetNearbyRoadInfo(Object in_ptPoint, int lRadius, Object out_ptRoadInfoArray[], Object in_out_lpArrayLength);
	private native int hpGetNearbyRoadName(Object in_ptPoint, int lRadius, Object out_ptRoadInfoArray[], Object in_out_lpArrayLength);
	private native String hpGetOldMapVersion(int in_Order);
	private native int hpGetOnlineTRInfo(int in_CellID, short in_LinkID, Object in_out_pTRInfo);
	private native int hpGetPointsByUIDs(Object in_ptUIDArray[], int lNumOfUIDs, Object out_ptwPoints[], Object in_out_lpNumOfPoints);
	private native int hpGetPointsByUniqueLinks(Object ptUniqueLinkIDs[], int lNumOfUniqueLinkIDs, Object out_ptwPoints[], Object in_out_lpNumOfPoints, int lScaleValue);
	private native int hpGetProvincePolygon(int lProvinceID, Object out_ptWPoints[], Object in_out_lpNum);
	
	/**
	 * The final modifiers on the two primitive parameters have no effect on callers.
	 */
	private native int hpGetRoadAttribute(final int lCellID, final short iLinkID, Object out_peRoadType, Object out_peConstructType);
	private native int hpGetRoadNameByID(int in_CellID, int in_LinkID, Object in_out_pName, int in_BufferLen);
	private native int hpGetRoadNameByLinkID(int in_CellID, int in_LinkID, Object out_wstrRoadName, Object out_wstrRoadNo);
	private native int hpGetRoadUIDByLinkID(int in_CellID, short in_LinkID, short iNumOfUID, Object out_ptRoadUIDs);
	private native int hpGetTRInfo(int in_CellID, short in_LinkID, Object in_out_pTRInfo);
	private native int hpGetTRText(int in_CellID, short in_LinkID, Object in_pBinary, Object in_out_Bytes);
	private native int hpGetUserBGPointObj(int hVSN, Object plCellIDs, int lNumOfCell, Object plLayerIDs, int lNumOfLayer, Object in_plTypeCodeArr, int lNumOfTypeCode, Object in_out_pPointArray, Object in_out_pArrayLength);
	private native int hpGetUserText(Object in_pTextInfo, Object in_out_pTextBuffer);
	private native int hpGetVersion(int eVersion, Object out_pVersion);
	/**
	 * Declared to return Object; kCodeToWorld casts the result to HPWPoint.
	 */
	private native Object hpKCodeToWorld(String in_sKCode);
	private native int hpKeyWordStr(String in_puiPoiName, String in_puiKeyWords, int eKeyWordType, Object out_lpIndex, Object in_out_lpNum);
	private native int hpNearbyUserText(int in_Level, int in_X, int in_Y, int in_Radius, int in_NumLayers, Object in_pLayerIDArray, int in_NumTypeCodes, Object in_pTypeCodeArray, Object in_out_pTextInfoArray, int in_ArrayLength);
	private native int hpNextCrossInfo(int in_CellID, short in_LinkID, short in_Direction, int in_DistanceMax, Object in_out_pInfo[], Object in_out_ArrayLength);
	private native int hpOpenCamera();
	private native int hpOpenHPMapData(String in_sDataName, int in_ReadOnly);
	private native int hpOpenRoadworks();
	private native int hpOpenUserData(String in_sDataName, int in_ReadOnly);
	private native int hpParseComplexTurn(Object in_pTRInfo, int in_lOrder, Object in_out_pComplex);
	private native int hpParseRestraints(Object in_pTRInfo, int in_lOrder, Object in_out_pRestraints);
	private native int hpPinyinStr(String uniBig, String sLittle);
	private native int hpReadTRInfoByDistrcit(int in_DistrictID, Object in_pBinary, Object in_out_Bytes);
	private native int hpRemoveTmcStateInPool(Object in_pResourceID);
	private native String hpRoadNoAppendName(String in_puiRoadNo, String in_puiRoadName);
	

	/**
	 * The rsl natives all take the buffer as an Object, except hpRslCalcBufferSize, which takes no
	 * arguments.
	 */
	private native int hpRslAddRecord(Object in_pBuffer, int in_RoadUID, int in_CarSpeedLimit, int in_TruckSpeedLimit, int in_StartX, int in_StartY, int in_EndX, int in_EndY);
	private native int hpRslCalcBufferSize();
	private native int hpRslClose(Object in_pBuffer);
	private native int hpRslGetNextRecord(Object in_pBuffer, Object out_RoadUID, Object out_CarSpeedLimit, Object out_TruckSpeedLimit, Object out_StartX, Object out_StartY, Object out_EndX, Object out_EndY);
	private native int hpRslGetNumAllRecords(Object in_pBuffer);
	private native int hpRslGetNumRecords(Object in_pBuffer, int in_RoadUID);
	private native int hpRslGetSpeed(Object in_pBuffer, int in_RoadUID, int in_Order, Object out_CarSpeedLimit, Object out_TruckSpeedLimit, Object out_StartX, Object out_StartY, Object out_EndX, Object out_EndY);
	private native int hpRslOpen(String in_sFileName, Object in_pBuffer, int in_BufferSize);
	private native int hpRslOpenReadonly(String in_sFileName, Object in_pBuffer, int in_BufferSize);

	private native String hpS2t(String in_uGBString);
	private native int hpSetOldMapDir(String in_sDir, Object out_NumOldVersions);
	private native int hpSetOnlineParams(int eType, Object pParams);
	private native int hpSetOtherParams(int eType, Object pParams);
	private native String hpT2s(String in_uBig5String);
	private native int hpUpdateKCloud(int eType);
	private native int hpWcpyh(int wchar, Object out_pyh);
	private native String hpWorldToKCode(Object in_pWPoint);
	/**
	 * The only public native method: callers reach it directly, with no wrapper.
	 */
	public native boolean checkLicense(String sLicense);
	
	/**
	 * A final inner class, not static; its constants are compile-time constants, so callers can
	 * read them through the class name without an instance.
	 */
	public final class HPGeographicType {
		public static final int eGeographicType_DMS = 0; // 度分秒格式
		public static final int eGeographicType_DM = 1; // 度分格式
	}

	/**
	 * A flat record of one weight-type entry: a type byte, two short bounds and two int fields
	 * whose names mark a string position and length.
	 */
	public static final class HPCnf5TRWeight {
		private byte RestraintsType;
		private short MinValue;
		private short MaxValue;
		/**
		 * Stored as an int, not a Java reference, so it holds a numeric value.
		 */
		private int StringPtr;
		private int StringLen;

		public byte getRestraintsType() {
			return RestraintsType;
		}

		public void setRestraintsType(byte restraintsType) {
			RestraintsType = restraintsType;
		}

		public short getMinValue() {
			return MinValue;
		}

		public void setMinValue(short minValue) {
			MinValue = minValue;
		}

		public short getMaxValue() {
			return MaxValue;
		}

		public void setMaxValue(short maxValue) {
			MaxValue = maxValue;
		}

		public int getStringPtr() {
			return StringPtr;
		}

		public void setStringPtr(int stringPtr) {
			StringPtr = stringPtr;
		}

		public int getStringLen() {
			return StringLen;
		}

		public void setStringLen(int stringLen) {
			StringLen = stringLen;
		}
	}

	/**
	 * A flat record with a type byte, a VehicleLocal byte, 32 separate byte fields VehicleType1 to
	 * VehicleType32, and an int pair that names a string position and length.
	 */
	public static final class HPCnf5TRVehicle {
		private byte RestraintsType;
		private byte VehicleLocal;
		private byte VehicleType1;
		private byte VehicleType2;
		private byte VehicleType3;
		private byte VehicleType4;
		private byte VehicleType5;
		private byte VehicleType6;
		private byte VehicleType7;
		private byte VehicleType8;
		private byte VehicleType9;
		private byte VehicleType10;
		private byte VehicleType11;
		private byte VehicleType12;
		private byte VehicleType13;
		private byte VehicleType14;
		private byte VehicleType15;
		private byte VehicleType16;
		private byte VehicleType17;
		private byte VehicleType18;
		private byte VehicleType19;
		private byte VehicleType20;
		private byte VehicleType21;
		private byte VehicleType22;
		private byte VehicleType23;
		private byte VehicleType24;
		private byte VehicleType25;
		private byte VehicleType26;
		private byte VehicleType27;
		private byte VehicleType28;
		private byte VehicleType29;
		private byte VehicleType30;
		private byte VehicleType31;
		private byte VehicleType32;
		private int StringPtr;
		private int StringLen;

		public byte getRestraintsType() {
			return RestraintsType;
		}

		public void setRestraintsType(byte restraintsType) {
			RestraintsType = restraintsType;
		}

		public byte getVehicleLocal() {
			return VehicleLocal;
		}

		public void setVehicleLocal(byte vehicleLocal) {
			VehicleLocal = vehicleLocal;
		}

		public byte getVehicleType1() {
			return VehicleType1;
		}

		public void setVehicleType1(byte vehicleType1) {
			VehicleType1 = vehicleType1;
		}

		public byte getVehicleType2() {
			return VehicleType2;
		}

		public void setVehicleType2(byte vehicleType2) {
			VehicleType2 = vehicleType2;
		}

		public byte getVehicleType3() {
			return VehicleType3;
		}

		public void setVehicleType3(byte vehicleType3) {
			VehicleType3 = vehicleType3;
		}

		public byte getVehicleType4() {
			return VehicleType4;
		}

		public void setVehicleType4(byte vehicleType4) {
			VehicleType4 = vehicleType4;
		}

		public byte getVehicleType5() {
			return VehicleType5;
		}

		public void setVehicleType5(byte vehicleType5) {
			VehicleType5 = vehicleType5;
		}

		public byte getVehicleType6() {
			return VehicleType6;
		}

		public void setVehicleType6(byte vehicleType6) {
			VehicleType6 = vehicleType6;
		}

		public byte getVehicleType7() {
			return VehicleType7;
		}

		public void setVehicleType7(byte vehicleType7) {
			VehicleType7 = vehicleType7;
		}

		public byte getVehicleType8() {
			return VehicleType8;
		}

		public void setVehicleType8(byte vehicleType8) {
			VehicleType8 = vehicleType8;
		}

		public byte getVehicleType9() {
			return VehicleType9;
		}

		public void setVehicleType9(byte vehicleType9) {
			VehicleType9 = vehicleType9;
		}

		public byte getVehicleType10() {
			return VehicleType10;
		}

		public void setVehicleType10(byte vehicleType10) {
			VehicleType10 = vehicleType10;
		}

		public byte getVehicleType11() {
			return VehicleType11;
		}

		public void setVehicleType11(byte vehicleType11) {
			VehicleType11 = vehicleType11;
		}

		public byte getVehicleType12() {
			return VehicleType12;
		}

		public void setVehicleType12(byte vehicleType12) {
			VehicleType12 = vehicleType12;
		}

		public byte getVehicleType13() {
			return VehicleType13;
		}

		public void setVehicleType13(byte vehicleType13) {
			VehicleType13 = vehicleType13;
		}

		public byte getVehicleType14() {
			return VehicleType14;
		}

		public void setVehicleType14(byte vehicleType14) {
			VehicleType14 = vehicleType14;
		}

		public byte getVehicleType15() {
			return VehicleType15;
		}

		public void setVehicleType15(byte vehicleType15) {
			VehicleType15 = vehicleType15;
		}

		public byte getVehicleType16() {
			return VehicleType16;
		}

		public void setVehicleType16(byte vehicleType16) {
			VehicleType16 = vehicleType16;
		}

		public byte getVehicleType17() {
			return VehicleType17;
		}

		public void setVehicleType17(byte vehicleType17) {
			VehicleType17 = vehicleType17;
		}

		public byte getVehicleType19() {
			return VehicleType19;
		}

		public void setVehicleType19(byte vehicleType19) {
			VehicleType19 = vehicleType19;
		}

		public byte getVehicleType18() {
			return VehicleType18;
		}

		public void setVehicleType18(byte vehicleType18) {
			VehicleType18 = vehicleType18;
		}

		public byte getVehicleType20() {
			return VehicleType20;
		}

		public void setVehicleType20(byte vehicleType20) {
			VehicleType20 = vehicleType20;
		}

		public byte getVehicleType21() {
			return VehicleType21;
		}

		public void setVehicleType21(byte vehicleType21) {
			VehicleType21 = vehicleType21;
		}

		public byte getVehicleType22() {
			return VehicleType22;
		}

		public void setVehicleType22(byte vehicleType22) {
			VehicleType22 = vehicleType22;
		}

		public byte getVehicleType23() {
			return VehicleType23;
		}

		public void setVehicleType23(byte vehicleType23) {
			VehicleType23 = vehicleType23;
		}

		public byte getVehicleType24() {
			return VehicleType24;
		}

		public void setVehicleType24(byte vehicleType24) {
			VehicleType24 = vehicleType24;
		}

		public byte getVehicleType25() {
			return VehicleType25;
		}

		public void setVehicleType25(byte vehicleType25) {
			VehicleType25 = vehicleType25;
		}

		public byte getVehicleType26() {
			return VehicleType26;
		}

		public void setVehicleType26(byte vehicleType26) {
			VehicleType26 = vehicleType26;
		}

		public byte getVehicleType27() {
			return VehicleType27;
		}

		public void setVehicleType27(byte vehicleType27) {
			VehicleType27 = vehicleType27;
		}

		public byte getVehicleType28() {
			return VehicleType28;
		}

		public void setVehicleType28(byte vehicleType28) {
			VehicleType28 = vehicleType28;
		}

		public byte getVehicleType29() {
			return VehicleType29;
		}

		public void setVehicleType29(byte vehicleType29) {
			VehicleType29 = vehicleType29;
		}

		public byte getVehicleType30() {
			return VehicleType30;
		}

		public void setVehicleType30(byte vehicleType30) {
			VehicleType30 = vehicleType30;
		}

		public byte getVehicleType31() {
			return VehicleType31;
		}

		public void setVehicleType31(byte vehicleType31) {
			VehicleType31 = vehicleType31;
		}

		public byte getVehicleType32() {
			return VehicleType32;
		}

		public void setVehicleType32(byte vehicleType32) {
			VehicleType32 = vehicleType32;
		}

		public int getStringPtr() {
			return StringPtr;
		}

		public void setStringPtr(int stringPtr) {
			StringPtr = stringPtr;
		}

		public int getStringLen() {
			return StringLen;
		}

		public void setStringLen(int stringLen) {
			StringLen = stringLen;
		}
	}

	/**
	 * Combines one HPNaviTurn with an array of HPNaviRestraints conditions; parseComplexTurn fills
	 * it.
	 */
	public static final class HPNaviComplexTR {
		private byte RestraintsType;
		/**
		 * A byte, so the stored count fits -128 to 127; it is not tied to pConditions.length by
		 * any code here.
		 */
		private byte NumConditions;
		/**
		 * Stored as Object; getTurnInfo casts it back to HPNaviTurn, so only setTurnInfo's typed
		 * path keeps the cast valid.
		 */
		private Object TurnInfo;
		/**
		 * Declared Object[] but created as HPNaviRestraints[], which is why the cast in
		 * getConditions succeeds at runtime.
		 */
		private Object[] pConditions;

		/**
		 * Fills every slot up front so the native side finds existing objects to write into
		 * instead of nulls.
		 */
		public HPNaviComplexTR() {
			setTurnInfo(new HPNaviTurn());
			// fixed pool of 8 condition slots filled by the native side
			pConditions = new HPNaviRestraints[8];
			// Exactly eight slots are created, indices 0 to 7; a caller reading more conditions
			// than that would run past the array.
			for (int i = 0; i < 8; i++) {
				pConditions[i] = new HPNaviRestraints();
			}
		}

		public byte getRestraintsType() {
			return RestraintsType;
		}

		public void setRestraintsType(byte restraintsType) {
			RestraintsType = restraintsType;
		}

		public byte getNumConditions() {
			return NumConditions;
		}

		public void setNumConditions(byte numConditions) {
			NumConditions = numConditions;
		}

		/**
		 * The cast is checked against the array's runtime type; the constructor's array and any
		 * array given through setConditions are HPNaviRestraints[], so it passes.
		 */
		public HPNaviRestraints[] getConditions() {
			return (HPNaviRestraints[]) pConditions;
		}

		/**
		 * Replaces the whole preallocated array, not its contents; the new array's length becomes
		 * the slot count.
		 */
		public void setConditions(HPNaviRestraints[] mConditions) {
			pConditions = mConditions;
		}

		public HPNaviTurn getTurnInfo() {
			return (HPNaviTurn) TurnInfo;
		}

		public void setTurnInfo(HPNaviTurn turnInfo) {
			TurnInfo = turnInfo;
		}
	}

	/**
	 * The record filled by getTRInfo and getOnlineTRInfo and read by parseRestraints and
	 * parseComplexTurn; it carries counts of restraint kinds, size limits and a raw data buffer.
	 */
	public static final class HPNaviTRInfo {

		private short LinkID;
		/**
		 * A short, so the largest value it can hold is 32767, well above pTRData's 8192 bytes.
		 */
		private short DataSize;
		private int CellID;
		private byte NumRoadRestraints;
		private byte NumTurnRestraints;
		private byte NumComplexTurnRestraints;
		private byte WithTextInfo;
		private int RoadUID;
		private short HeightLimit;
		private short WidthLimit;
		private short WeightLimit;
		private short AxleLimit;
		/**
		 * Preallocated at 8 * 1024 = 8192 bytes so the native side has space to write into; stored
		 * as Object and cast back in getpTRData.
		 */
		private Object pTRData = new byte[1024*8];

		public short getLinkID() {
			return LinkID;
		}

		public void setLinkID(short linkID) {
			LinkID = linkID;
		}

		public short getDataSize() {
			return DataSize;
		}

		public void setDataSize(short dataSize) {
			DataSize = dataSize;
		}

		public int getCellID() {
			return CellID;
		}

		public void setCellID(int cellID) {
			CellID = cellID;
		}

		public byte getNumRoadRestraints() {
			return NumRoadRestraints;
		}

		public void setNumRoadRestraints(byte numRoadRestraints) {
			NumRoadRestraints = numRoadRestraints;
		}

		public byte getNumTurnRestraints() {
			return NumTurnRestraints;
		}

		public void setNumTurnRestraints(byte numTurnRestraints) {
			NumTurnRestraints = numTurnRestraints;
		}

		public byte getNumComplexTurnRestraints() {
			return NumComplexTurnRestraints;
		}

		public void setNumComplexTurnRestraints(byte numComplexTurnRestraints) {
			NumComplexTurnRestraints = numComplexTurnRestraints;
		}

		public byte getWithTextInfo() {
			return WithTextInfo;
		}

		public void setWithTextInfo(byte withTextInfo) {
			WithTextInfo = withTextInfo;
		}

		public int getRoadUID() {
			return RoadUID;
		}

		public void setRoadUID(int roadUID) {
			RoadUID = roadUID;
		}

		public short getHeightLimit() {
			return HeightLimit;
		}

		public void setHeightLimit(short heightLimit) {
			HeightLimit = heightLimit;
		}

		public short getWidthLimit() {
			return WidthLimit;
		}

		public void setWidthLimit(short widthLimit) {
			WidthLimit = widthLimit;
		}

		public short getWeightLimit() {
			return WeightLimit;
		}

		public void setWeightLimit(short weightLimit) {
			WeightLimit = weightLimit;
		}

		public short getAxleLimit() {
			return AxleLimit;
		}

		public void setAxleLimit(short axleLimit) {
			AxleLimit = axleLimit;
		}

		/**
		 * The cast holds as long as pTRData is assigned only through the initializer or
		 * setpTRData, which both supply a byte[].
		 */
		public byte[] getpTRData() {
			return (byte[])pTRData;
		}

		/**
		 * Replaces the buffer itself, so its length then differs from the 8192 bytes set at
		 * construction if the new array is another size.
		 */
		public void setpTRData(byte[] pTRData) {
			this.pTRData = pTRData;
		}

	}

	/**
	 * Link ids are shorts, cell and UID values ints; only the target side has a cell id field.
	 */
	public static final class HPNaviTurn {
		private short FromLinkID;
		private short ToLinkID;
		private int ToCellID;
		private int FromUID;
		private int ToUID;

		public short getFromLinkID() {
			return FromLinkID;
		}

		public void setFromLinkID(short fromLinkID) {
			FromLinkID = fromLinkID;
		}

		public short getToLinkID() {
			return ToLinkID;
		}

		public void setToLinkID(short toLinkID) {
			ToLinkID = toLinkID;
		}

		public int getToCellID() {
			return ToCellID;
		}

		public void setToCellID(int toCellID) {
			ToCellID = toCellID;
		}

		public int getFromUID() {
			return FromUID;
		}

		public void setFromUID(int fromUID) {
			FromUID = fromUID;
		}

		public int getToUID() {
			return ToUID;
		}

		public void setToUID(int toUID) {
			ToUID = toUID;
		}

	}

	/**
	 * Holds one untyped payload; getData returns it as Object, so callers cast it to the type they
	 * expect.
	 */
	public static final class HPNaviRestraints {
		private Object mData;

		public Object getData() {
			return mData;
		}

		public void setData(Object object) {
			mData = object;
		}

	}

	/**
	 * The array is stored as Object and cast back to int[] in getPriorityArray; lNumOfPriority is
	 * a separate field.
	 */
	public static final class HPCameraGdParams {
		private Object lpPriorityArray; // < 照相提示的类型数组
		private int lNumOfPriority; // < 照相提示类型数组的长度

		/**
		 * A null field returns null; a non-int[] object placed in the field would make this cast
		 * throw.
		 */
		public int[] getPriorityArray() {
			return (int[]) lpPriorityArray;
		}

		public void setPriorityArray(int[] lpPriorityArray) {
			this.lpPriorityArray = lpPriorityArray;
		}

		public int getNumOfPriority() {
			return lNumOfPriority;
		}

		/**
		 * Nothing links this value to the array length; setPriorityArray does not update it, so
		 * callers set both.
		 */
		public void setNumOfPriority(int lNumOfPriority) {
			this.lNumOfPriority = lNumOfPriority;
		}

	}

	// 安全提示需要的参数
	public static final class HPSafetyGdParams {
		/**
		 * Same array-and-count pair as HPCameraGdParams, plus two callback objects stored as
		 * Object and cast back to their interface types.
		 */
		private Object lpPriorityArray; // < 安全提示的类型数组
		private int lNumOfPriority; // < 安全提示类型数组的长度
		private Object pfnPromptDistance; // < 提示距离回调
		private Object pfnTypeCode2Priority;// < 类型优先级回调
		
		public int[] getPriorityArray() {
			return (int[]) lpPriorityArray;
		}

		public void setPriorityArray(int[] lpPriorityArray) {
			this.lpPriorityArray = lpPriorityArray;
		}

		public int getNumOfPriority() {
			return lNumOfPriority;
		}

		public void setNumOfPriority(int lNumOfPriority) {
			this.lNumOfPriority = lNumOfPriority;
		}

		/**
		 * The field is set only by the typed setter here, so the cast to HPInterfacePromptDistance
		 * holds; an unset field returns null.
		 */
		public HPInterfacePromptDistance getfnPromptDistance() {
			return (HPInterfacePromptDistance)pfnPromptDistance;
		}

		public void setfnPromptDistance(HPInterfacePromptDistance pfnPromptDistance) {
			this.pfnPromptDistance = pfnPromptDistance;
		}

		/**
		 * Cast back to HPInterfaceTypeCode2Priority, with null passing through when the field was
		 * never set.
		 */
		public HPInterfaceTypeCode2Priority getfnTypeCode2Priority() {
			return (HPInterfaceTypeCode2Priority) pfnTypeCode2Priority;
		}

		public void setfnTypeCode2Priority(HPInterfaceTypeCode2Priority pfnTypeCode2Priority) {
			this.pfnTypeCode2Priority = pfnTypeCode2Priority;
		}

	}

	/**
	 * Values run without gaps from 0 to 23, 24 codes in all; setOnlineParams compares eType
	 * against SwitchTMCSketch, code 18.
	 */
	public static final class HPOnlineParamType {
		public final static int eHCOnlineParamType_SetKIntRApi = 0;
		public final static int eHCOnlineParamType_ClearMapDownloadBuffer = 1;
		public final static int eHCOnlineParamType_SetKIntRApiWithLock = 2;
		public final static int eHCOnlineParamType_SwitchMapDownload = 3;
		public final static int eHCOnlineParamType_ClearTmcDownloadBuffer = 4;
		public final static int eHCOnlineParamType_SetSyncTimoutMS = 5;
		public final static int eHCOnlineParamType_SwitchBD = 6;
		public final static int eHCOnlineParamType_SetCachedVersion = 7; // HPCachedVersion
		public final static int eHCOnlineParamType_SetKTmcApi = 8;
		public final static int eHCOnlineParamType_SetUpPositionParams = 9; // HPOnlineUppositionParams
		public final static int eHCOnlineParamType_SetUpServiceApi = 10;
		public final static int eHCOnlineParamType_SetBusinessID = 11;
		public final static int eHCOnlineParamType_SetNetworkState = 12;
		public final static int eHCOnlineParamType_SetIntervalOfRpRoadTMC = 13;
		public final static int eHCOnlineParamType_SwitchLiteNavi = 14;
		public final static int eHCOnlineParamType_SetPOI2SugRouteDistanceForLiteNavi = 15;
		public final static int eHCOnlineParamType_SetSugRouteLengthForLiteNavi = 16;
		public final static int eHCOnlineParamType_SetSerVersion = 17;
		/**
		 * setOnlineParams tests eType against this value to decide whether to write
		 * HPMapView.mMapViewType.
		 */
		public static final int eHCOnlineParamType_SwitchTMCSketch = 18;
		public static final int eHCOnlineParamType_SetTmcExpiredS = 19;
		public static final int eHCOnlineParamType_SetTmcUpdatingIntervalS = 20;
		public static final int eHCOnlineParamType_SetODRSyncTimoutMS = 21;
		public static final int eHCOnlineParamType_SetKCameraApi = 22;
		public static final int eHCOnlineParamType_SetETATimerRefreshTime = 23;
	}

	/**
	 * Each named option is one bit from 0x01 to 0x10, so options can be combined with a bitwise
	 * or, e.g. Poi | Nearby gives 0x03.
	 */
	public static final class HPOnlineBDOption {
		public final static int eHCOnlineBDOption_None = 0x00;
		public final static int eHCOnlineBDOption_Poi = 0x01;
		public final static int eHCOnlineBDOption_Nearby = 0x02;
		public final static int eHCOnlineBDOption_AlongRoute = 0x04;
		public final static int eHCOnlineBDOption_CrossRoad = 0x08;
		public final static int eHCOnlineBDOption_Landscape = 0x10;
		/**
		 * As an int, 0xffffffff has all 32 bits set and equals -1, so it covers every single-bit
		 * option above.
		 */
		public final static int eHCOnlineBDOption_All = 0xffffffff;
	};

	/**
	 * Codes 0 to 4 for the eType argument of setOtherParams.
	 */
	public static final class HPOtherParamType {
		public final static int eHCOtherParamType_SetCameraLimitSpeed = 0;
		public final static int eHCOtherParamType_SetSafetyGDParams = 1;// HPSafetyGdParams
		public final static int eHCOtherParamType_SetCameraGDParams = 2;// HPCameraGdParams
		public final static int eHCOtherParamType_ResetGpuMemSizeOfTMS = 3;
		public final static int eHCOtherParamType_SetDefaultPositionName = 4;
	};
	
	/**
	 * Codes 0 to 5 for the eType argument of getFilePath.
	 */
	public static final class HPFilePathType {
		public final static int eHCFilePathType_HmiParams = 0;// hmi参数存储路径
		public final static int eHCFilePathType_MapData = 1;// 地图数据存储路径
		public final static int eHCFilePathType_TTS = 2;// 语音数据存储路径
		public final static int eHCFilePathType_LocParams = 3;// 定位参数存储路径
		public final static int eHCFilePathType_Poi = 4;// Poi存储路径
		public final static int eHCFilePathType_JV = 5;// JV存储路径
	};

	/**
	 * Codes 0 to 3 of the kind passed to getVersion.
	 */
	public static final class HPVersionType {
		public final static int eHCVersionType_HmiCore = 0;// HmiCore版本
		public final static int eHCVersionType_MapData = 1;// 地图数据版本
		public final static int eHCVersionType_Camera = 2;// 电子眼数据版本
		public final static int eHCVersionType_Cache = 3;// 服务端缓冲数据版本
	};

	/**
	 * Apart from None, each value is a distinct single bit, twelve in all from 0x1 to 0x800; for
	 * example AddressBook | HistoryTrack gives 0x9.
	 */
	public static final class HPKCloudDataType {
		public final static int eHCKCloudDataType_None = 0x00000000; // 无
		public final static int eHCKCloudDataType_AddressBook = 0x00000001; // 电话簿
		public final static int eHCKCloudDataType_CustomCamera = 0x00000002; // 自定义电子眼
		public final static int eHCKCloudDataType_HistoryPosition = 0x00000004; // 历史位置
		public final static int eHCKCloudDataType_HistoryTrack = 0x00000008; // 历史轨迹
		public final static int eHCKCloudDataType_OffenUsed = 0x00000010;
		public final static int eHCKCloudDataType_RouteScheme = 0x00000020;
		public final static int eHCKCloudDataType_Detour = 0x00000040;
		public final static int eHCKCloudDataType_Commuter = 0x00000080; // 通勤
		public final static int eHCKCloudDataType_Travel = 0x00000100; // 旅行方案
		public final static int eHCKCloudDataType_Personal = 0x00000200;
		public final static int eHCKCloudDataType_Truck = 0x00000400; // 卡车数据
		public final static int eHCKCloudDataType_TmcSubscribe = 0x00000800;
	};

	/**
	 * Apart from None, six single bits from 0x1 to 0x20, so a value can carry several of them at
	 * once.
	 */
	public static final class HPKCloudUpdatingMSGParam2 {
		public final static int eHCKCloudUpdatingMSGParam2_None = 0x00000000;
		public final static int eHCKCloudUpdatingMSGParam2_Old = 0x00000001;
		public final static int eHCKCloudUpdatingMSGParam2_StartDownload = 0x00000002;
		public final static int eHCKCloudUpdatingMSGParam2_Downloaded = 0x00000004;
		public final static int eHCKCloudUpdatingMSGParam2_StartUpload = 0x00000008;
		public final static int eHCKCloudUpdatingMSGParam2_Uploaded = 0x00000010;
		public final static int eHCKCloudUpdatingMSGParam2_End = 0x00000020;
	};

	/**
	 * Four short fields, declared after the accessors, each with a plain getter and setter; shorts
	 * cap each value at 32767.
	 */
	public static final class HPOnlineUppositionParams {
		public short getGpsTimeIntervalS() {
			return iGpsTimeIntervalS;
		}

		public void setGpsTimeIntervalS(short iGpsTimeIntervalS) {
			this.iGpsTimeIntervalS = iGpsTimeIntervalS;
		}

		public short getGpsPackagePoints() {
			return iGpsPackagePoints;
		}

		public void setGpsPackagePoints(short iGpsPackagePoints) {
			this.iGpsPackagePoints = iGpsPackagePoints;
		}

		public short getBssTimeIntervalS() {
			return iBssTimeIntervalS;
		}

		public void setBssTimeIntervalS(short iBssTimeIntervalS) {
			this.iBssTimeIntervalS = iBssTimeIntervalS;
		}

		public short getBssPackagePoints() {
			return iBssPackagePoints;
		}

		public void setBssPackagePoints(short iBssPackagePoints) {
			this.iBssPackagePoints = iBssPackagePoints;
		}

		private short iGpsTimeIntervalS; // 上传GPS位置的时间间隔，单位为秒
		private short iGpsPackagePoints; // 上传GPS打包发送的点数
		private short iBssTimeIntervalS; // 上传基站位置的时间间隔，单位为秒
		private short iBssPackagePoints; // 上传基站打包发送的点数
	};

	/**
	 * Adds no members; it only gives HPOSALDefine.NaviCamera a name in this class.
	 */
	public static class HPCamera extends HPOSALDefine.NaviCamera {

	};

	/**
	 * Adds no members; it only gives HPOSALDefine.NaviSafety a name in this class.
	 */
	public static class HPSafety extends HPOSALDefine.NaviSafety {

	};

	/**
	 * A flat record of day flags and a from/to date range; every date part is a byte, so each fits
	 * -128 to 127.
	 */
	public static final class HPCnf5TRDate {
		private byte RestraintsType;
		private byte AllDay;
		private byte Workday;
		private byte Holiday;
		/**
		 * Day0 to Day6 are seven separate byte fields, one per index 0 to 6.
		 */
		private byte Day0;
		private byte Day1;
		private byte Day2;
		private byte Day3;
		private byte Day4;
		private byte Day5;
		private byte Day6;
		private byte FromYear;
		private byte FromMonth;
		private byte FromDay;
		private byte ToYear;
		private byte ToMonth;
		private byte ToDay;
		/**
		 * Unlike the byte fields above, TypeCode and EventID are ints.
		 */
		private int TypeCode;
		private int EventID;

		public byte getRestraintsType() {
			return RestraintsType;
		}

		public void setRestraintsType(byte restraintsType) {
			RestraintsType = restraintsType;
		}

		public byte getAllDay() {
			return AllDay;
		}

		public void setAllDay(byte allDay) {
			AllDay = allDay;
		}

		public byte getWorkday() {
			return Workday;
		}

		public void setWorkday(byte workday) {
			Workday = workday;
		}

		public byte getHoliday() {
			return Holiday;
		}

		public void setHoliday(byte holiday) {
			Holiday = holiday;
		}

		public byte getDay0() {
			return Day0;
		}

		public void setDay0(byte day0) {
			Day0 = day0;
		}

		public byte getDay1() {
			return Day1;
		}

		public void setDay1(byte day1) {
			Day1 = day1;
		}

		public byte getDay2() {
			return Day2;
		}

		public void setDay2(byte day2) {
			Day2 = day2;
		}

		public byte getDay3() {
			return Day3;
		}

		public void setDay3(byte day3) {
			Day3 = day3;
		}

		public byte getDay4() {
			return Day4;
		}

		public void setDay4(byte day4) {
			Day4 = day4;
		}

		public byte getDay5() {
			return Day5;
		}

		public void setDay5(byte day5) {
			Day5 = day5;
		}

		public byte getDay6() {
			return Day6;
		}

		public void setDay6(byte day6) {
			Day6 = day6;
		}

		public byte getFromYear() {
			return FromYear;
		}

		public void setFromYear(byte fromYear) {
			FromYear = fromYear;
		}

		public byte getFromMonth() {
			return FromMonth;
		}

		public void setFromMonth(byte fromMonth) {
			FromMonth = fromMonth;
		}

		public byte getFromDay() {
			return FromDay;
		}

		public void setFromDay(byte fromDay) {
			FromDay = fromDay;
		}

		public byte getToYear() {
			return ToYear;
		}

		public void setToYear(byte toYear) {
			ToYear = toYear;
		}

		public byte getToMonth() {
			return ToMonth;
		}

		public void setToMonth(byte toMonth) {
			ToMonth = toMonth;
		}

		public byte getToDay() {
			return ToDay;
		}

		public void setToDay(byte toDay) {
			ToDay = toDay;
		}

		public int getTypeCode() {
			return TypeCode;
		}

		public void setTypeCode(int typeCode) {
			TypeCode = typeCode;
		}

		public int getEventID() {
			return EventID;
		}

		public void setEventID(int eventID) {
			EventID = eventID;
		}
	}

	/**
	 * Codes 0 to 5.
	 */
	public static final class HPNearbyInterferenceType {
		public final static int eNearbyInterferenceType_None = 0; // 无干扰
		public final static int eNearbyInterferenceType_High = 1;
		public final static int eNearbyInterferenceType_Bridge = 2;
		public final static int eNearbyInterferenceType_Viaduct = 3;
		public final static int eNearbyInterferenceType_SubRoad = 4;
		public final static int eNearbyInterferenceType_Tunnel = 5; // 隧道
	}

	/**
	 * 48 byte fields, one per half hour of the day from Time0000 to Time2330, between a type byte
	 * and an int pair that names a string position and length.
	 */
	public static final class HPCnf5TRTime {
		private byte RestraintsType;
		private byte Time0000;
		private byte Time0030;
		private byte Time0100;
		private byte Time0130;
		private byte Time0200;
		private byte Time0230;
		private byte Time0300;
		private byte Time0330;
		private byte Time0400;
		private byte Time0430;
		private byte Time0500;
		private byte Time0530;
		private byte Time0600;
		private byte Time0630;
		private byte Time0700;
		private byte Time0730;
		private byte Time0800;
		private byte Time0830;
		private byte Time0900;
		private byte Time0930;
		private byte Time1000;
		private byte Time1030;
		private byte Time1100;
		private byte Time1130;
		private byte Time1200;
		private byte Time1230;
		private byte Time1300;
		private byte Time1330;
		private byte Time1400;
		private byte Time1430;
		private byte Time1500;
		private byte Time1530;
		private byte Time1600;
		private byte Time1630;
		private byte Time1700;
		private byte Time1730;
		private byte Time1800;
		private byte Time1830;
		private byte Time1900;
		private byte Time1930;
		private byte Time2000;
		private byte Time2030;
		private byte Time2100;
		private byte Time2130;
		private byte Time2200;
		private byte Time2230;
		private byte Time2300;
		private byte Time2330;
		private int StringPtr;
		private int StringLen;

		public byte getRestraintsType() {
			return RestraintsType;
		}

		public void setRestraintsType(byte restraintsType) {
			RestraintsType = restraintsType;
		}

		public byte getTime0000() {
			return Time0000;
		}

		public void setTime0000(byte time0000) {
			Time0000 = time0000;
		}

		public byte getTime0030() {
			return Time0030;
		}

		public void setTime0030(byte time0030) {
			Time0030 = time0030;
		}

		public byte getTime0100() {
			return Time0100;
		}

		public void setTime0100(byte time0100) {
			Time0100 = time0100;
		}

		public byte getTime0130() {
			return Time0130;
		}

		public void setTime0130(byte time0130) {
			Time0130 = time0130;
		}

		public byte getTime0200() {
			return Time0200;
		}

		public void setTime0200(byte time0200) {
			Time0200 = time0200;
		}

		public byte getTime0230() {
			return Time0230;
		}

		public void setTime0230(byte time0230) {
			Time0230 = time0230;
		}

		public byte getTime0300() {
			return Time0300;
		}

		public void setTime0300(byte time0300) {
			Time0300 = time0300;
		}

		public byte getTime0330() {
			return Time0330;
		}

		public void setTime0330(byte time0330) {
			Time0330 = time0330;
		}

		public byte getTime0400() {
			return Time0400;
		}

		public void setTime0400(byte time0400) {
			Time0400 = time0400;
		}

		public byte getTime0430() {
			return Time0430;
		}

		public void setTime0430(byte time0430) {
			Time0430 = time0430;
		}

		public byte getTime0500() {
			return Time0500;
		}

		public void setTime0500(byte time0500) {
			Time0500 = time0500;
		}

		public byte getTime0530() {
			return Time0530;
		}

		public void setTime0530(byte time0530) {
			Time0530 = time0530;
		}

		public byte getTime0600() {
			return Time0600;
		}

		public void setTime0600(byte time0600) {
			Time0600 = time0600;
		}

		public byte getTime0630() {
			return Time0630;
		}

		public void setTime0630(byte time0630) {
			Time0630 = time0630;
		}

		public byte getTime0700() {
			return Time0700;
		}

		public void setTime0700(byte time0700) {
			Time0700 = time0700;
		}

		public byte getTime0730() {
			return Time0730;
		}

		public void setTime0730(byte time0730) {
			Time0730 = time0730;
		}

		public byte getTime0800() {
			return Time0800;
		}

		public void setTime0800(byte time0800) {
			Time0800 = time0800;
		}

		public byte getTime0830() {
			return Time0830;
		}

		public void setTime0830(byte time0830) {
			Time0830 = time0830;
		}

		public byte getTime0900() {
			return Time0900;
		}

		public void setTime0900(byte time0900) {
			Time0900 = time0900;
		}

		public byte getTime0930() {
			return Time0930;
		}

		public void setTime0930(byte time0930) {
			Time0930 = time0930;
		}

		public byte getTime1000() {
			return Time1000;
		}

		public void setTime1000(byte time1000) {
			Time1000 = time1000;
		}

		public byte getTime1030() {
			return Time1030;
		}

		public void setTime1030(byte time1030) {
			Time1030 = time1030;
		}

		public byte getTime1100() {
			return Time1100;
		}

		public void setTime1100(byte time1100) {
			Time1100 = time1100;
		}

		public byte getTime1130() {
			return Time1130;
		}

		public void setTime1130(byte time1130) {
			Time1130 = time1130;
		}

		public byte getTime1200() {
			return Time1200;
		}

		public void setTime1200(byte time1200) {
			Time1200 = time1200;
		}

		public byte getTime1230() {
			return Time1230;
		}

		public void setTime1230(byte time1230) {
			Time1230 = time1230;
		}

		public byte getTime1300() {
			return Time1300;
		}

		public void setTime1300(byte time1300) {
			Time1300 = time1300;
		}

		public byte getTime1330() {
			return Time1330;
		}

		public void setTime1330(byte time1330) {
			Time1330 = time1330;
		}

		public byte getTime1400() {
			return Time1400;
		}

		public void setTime1400(byte time1400) {
			Time1400 = time1400;
		}

		public byte getTime1430() {
			return Time1430;
		}

		public void setTime1430(byte time1430) {
			Time1430 = time1430;
		}

		public byte getTime1500() {
			return Time1500;
		}

		public void setTime1500(byte time1500) {
			Time1500 = time1500;
		}

		public byte getTime1530() {
			return Time1530;
		}

		public void setTime1530(byte time1530) {
			Time1530 = time1530;
		}

		public byte getTime1600() {
			return Time1600;
		}

		public void setTime1600(byte time1600) {
			Time1600 = time1600;
		}

		public byte getTime1630() {
			return Time1630;
		}

		public void setTime1630(byte time1630) {
			Time1630 = time1630;
		}

		public byte getTime1700() {
			return Time1700;
		}

		public void setTime1700(byte time1700) {
			Time1700 = time1700;
		}

		public byte getTime1730() {
			return Time1730;
		}

		public void setTime1730(byte time1730) {
			Time1730 = time1730;
		}

		public byte getTime1800() {
			return Time1800;
		}

		public void setTime1800(byte time1800) {
			Time1800 = time1800;
		}

		public byte getTime1830() {
			return Time1830;
		}

		public void setTime1830(byte time1830) {
			Time1830 = time1830;
		}

		public byte getTime1900() {
			return Time1900;
		}

		public void setTime1900(byte time1900) {
			Time1900 = time1900;
		}

		public byte getTime1930() {
			return Time1930;
		}

		public void setTime1930(byte time1930) {
			Time1930 = time1930;
		}

		public byte getTime2000() {
			return Time2000;
		}

		public void setTime2000(byte time2000) {
			Time2000 = time2000;
		}

		public byte getTime2030() {
			return Time2030;
		}

		public void setTime2030(byte time2030) {
			Time2030 = time2030;
		}

		public byte getTime2100() {
			return Time2100;
		}

		public void setTime2100(byte time2100) {
			Time2100 = time2100;
		}

		public byte getTime2130() {
			return Time2130;
		}

		public void setTime2130(byte time2130) {
			Time2130 = time2130;
		}

		public byte getTime2200() {
			return Time2200;
		}

		public void setTime2200(byte time2200) {
			Time2200 = time2200;
		}

		public byte getTime2230() {
			return Time2230;
		}

		public void setTime2230(byte time2230) {
			Time2230 = time2230;
		}

		public byte getTime2300() {
			return Time2300;
		}

		public void setTime2300(byte time2300) {
			Time2300 = time2300;
		}

		public byte getTime2330() {
			return Time2330;
		}

		public void setTime2330(byte time2330) {
			Time2330 = time2330;
		}

		public int getStringPtr() {
			return StringPtr;
		}

		public void setStringPtr(int stringPtr) {
			StringPtr = stringPtr;
		}

		public int getStringLen() {
			return StringLen;
		}

		public void setStringLen(int stringLen) {
			StringLen = stringLen;

		}

	}

	/**
	 * A key, a version String and a separate long byte length; setVersion does not update
	 * lSizeOfVersion, so callers keep the two in step.
	 */
	public final static class HPCachedVersion {
		private String sKey; // 数据区域的名字
		private String sVersion; // 数据区域的版本号
		private long lSizeOfVersion; // 数据区域版本号的字节长度

		/**
		 * 返回数据域的名字
		 */
		public String getKey() {
			return sKey;
		}

		public void setKey(String sKey) {
			this.sKey = sKey;
		}

		/**
		 * 返回该数据区域的版本号
		 */
		public String getVersion() {
			return sVersion;
		}

		public void setVersion(String sVersion) {
			this.sVersion = sVersion;
		}

		/**
		 * 对应属性 sVersion 的字节长度
		 **/
		public long getSizeOfVersion() {
			return lSizeOfVersion;
		}

		public void setSizeOfVersion(long lSizeOfVersion) {
			this.lSizeOfVersion = lSizeOfVersion;
		};
	};

	/**
	 * 用户数据节点（点坐标触发），见 getUserBGPointObj
	 */
	static public final class HPUserBGPoint {
		/**
		 * Plain public fields with no accessors, read and written directly.
		 */
		public int iUserId; ///< ID
		public int iTypeCode; ///< 类型
		public int x;
		public int y;
	};

	/**
	 * Adds no members to HPOSALDefine.NAVI_UNIQUELINKID; getDetailUniLinks takes an array of this
	 * type.
	 */
	static public class HPUniqueLinkId extends HPOSALDefine.NAVI_UNIQUELINKID {

	}

	/**
	 * Adds no members; only fixes the generic type of HPDefine.HPArrayList to HPUniqueLinkId[].
	 */
	static public class HPUniqueLinkIdArray extends HPDefine.HPArrayList<HPUniqueLinkId[]> {

	}
	
	/**
	 * Callback type stored in HPSafetyGdParams: one int in, one int out.
	 */
	public interface HPInterfacePromptDistance {
		public int onPromptDistance(
				int lCameraType);
	}

	/**
	 * Callback type stored in HPSafetyGdParams: maps an int type code to an int.
	 */
	public interface HPInterfaceTypeCode2Priority {
		public int onTypeCode2Priority(int lTypeCode);
	}

	/**
	 * The listener type compositeRoadWorks hands to the native side; each call gets an id, a
	 * status and x and y, and returns a boolean.
	 */
	static public interface HPCommonRecallRoadWorksListener {
		boolean onRoadWorks(int lRoadWorksID, int lStatus, int lX, int lY);
	}

}
