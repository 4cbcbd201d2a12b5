/*
 * Wraps a native guidance engine behind Java methods for a navigation UI. Most public methods
 * forward their arguments unchanged to a private native counterpart and return its int status,
 * which the class's own docs treat as 0 for success. Callers pass holder objects (HPDefine result
 * holders, arrays and the nested data classes), and these come back filled. getInfo(boolean) adds
 * a cache: one lazily created HPGDInfo is refilled only while the static bGDInfoNeedUpdate flag is
 * set, and setAvoidedRoadByRDItem raises that flag again after changing the route. Several route,
 * image and pin readers hold the HPGLRenderer.SynMapViewUpdate monitor around the native call, and
 * the nested classes are the data holders and int code groups these calls exchange.
 */
package hmi.packages;

import android.util.Log;

/**
 * Class Function : 주행 UI 관련 정보를 관리 : 이 Class를 인스턴스한 다음 아래 API 호출 가능
 */
public class HPGuidanceAPI {

	/**
	 * Single cached guidance snapshot for this instance, created on first use by getGdInfo and
	 * reused after that. Every non-null object returned by getInfo(boolean) is this same instance,
	 * so its values change under the caller on the next refresh.
	 */
	private HPGDInfo mGdInfo = null;
	/**
	 * Java-side copy of the listener last given to setGuidanceListener. getGuidanceListener reads
	 * this field back without asking native code.
	 */
	private HPGuidanceListener mGuidanceListener = null;

	/* 길안내 정보가 업데이트 되었는지  확인할 변수 */
	public static boolean bGDInfoNeedUpdate = true;
	
	/**
	 * Lazily creates the cached HPGDInfo and returns it; it never returns null. With reset true,
	 * the object is cleared through HPGDInfo.reset before it is handed back, so fields the next
	 * fill does not write read as zero.
	 */
	private HPGDInfo getGdInfo(final boolean reset) {
		if(mGdInfo == null) {
			mGdInfo = new HPGDInfo();
		}

		// Clearing happens only on request, because getInfo(boolean) first fetches the object just
		// to synchronize on it, and clearing at that point would wipe a still-valid snapshot.
		if(reset) {
			mGdInfo.reset();
		}

		return mGdInfo;
	}

	/** [기   능] 주행 UI 업데이트 정보 Get
	 * 	[인   자] blReCall
	 *  	      out_pInfo (out: 주행 UI Update 정보 (JV, Time/Distance 정보 등))
	 * 	[결   과] 0           정상
	 */
	public int getInfo( final boolean blReCall,  HPGDInfo out_pInfo ) {
		// Returns hpGetInfo's status and leaves the data in out_pInfo. Both branches make the same
		// call with the same arguments, so blReCall reaches native code unchanged either way.
		if(!blReCall) {
			return hpGetInfo(blReCall, out_pInfo);
		} else {
			return hpGetInfo(blReCall, out_pInfo);
		}
	}
	
	/** [기   능] 주행 UI 업데이트 정보 Get
	 * 	[인   자] blReCall
	 * 	[결   과] HPGDInfo 구조체 (주행 UI에서 사용될 JV, Time's 등의 정보포함).
	 *  	       갱신이 필요한데 정보를 얻지 못한 경우 null 반환
	 */
	public HPGDInfo getInfo( final boolean blReCall ) {

		// A null result tells the caller that a refresh was needed but failed. A successful call
		// or a call that needs no refresh returns the cached object.
		HPGDInfo gdInfo = null;
		
		/* GetInfo 된 길안내 정보가 있을 경우 */
		gdInfo = getGdInfo(false);
		
		/* 주행 정보 업데이트 해준다 */
		synchronized (gdInfo) {
			// Refreshes only while the static flag is set. Trace: the first call sees the flag
			// true, resets the cache, and the native fill returns 0, so the flag is cleared and
			// the object is returned. A later call with the flag still false skips native code and
			// returns the same object with its old values. The flag is static while the cache is
			// per instance, so a success in one instance clears the flag for every instance.
			if(bGDInfoNeedUpdate) {
				// Zeroing first means a field left unwritten by the fill reads 0 instead of a
				// value from the previous refresh.
				gdInfo = getGdInfo(true);
				if(gdInfo != null) {
					// Goes through the two-argument overload, so a status of exactly 0 is the only
					// outcome counted as success.
					if (getInfo(blReCall, gdInfo) == 0) {
						bGDInfoNeedUpdate = false;
					} else {
						// On failure the caller gets null, but the flag stays true, so the next
						// call tries the native fill again. The cached object has already been
						// reset by this point and keeps whatever the failed call left in it.
						gdInfo = null;
					}
				}
			}
		}
		
		// This is the shared cache, not a copy. Copy values out if they must stay stable across
		// the next refresh.
		return gdInfo;
	}
	
	/** [기   능] 길안내 턴바이턴 정보 갯수 Get
	 */
	public int getRDCount() {
		// Number of turn-by-turn items. Per the docs of getRDItem, getRDUIDs and
		// setAvoidedRoadByRDItem, their indexes run from 0 to this count minus one. No index is
		// checked on the Java side.
		return hpGetRDCount();
	}

	/** [기   능] 길안내 턴바이턴 정보 Get
	 * 	[인   자] lIndex        - [0, RDCount) 범위
	 * 		   out_pItem	  - 결과 (out)
	 */
	public int getRDItem( final int lIndex,  HPGDRDInfo out_pItem ) {
		HPLog.d(HPLog.getMethodName());
		// The native read runs while holding the HPGLRenderer.SynMapViewUpdate monitor. It
		// therefore cannot overlap any block synchronized on that object, including the other
		// wrappers here that take it. The HPLog calls run before the lock is taken, once it is
		// held, and after the native call.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpGetRDItem(lIndex, out_pItem);
			HPLog.d(HPLog.getMethodName());
			// Returning from inside the block releases the monitor only after the native call and
			// the last log call have finished.
			return ret;
		}
	}

	/** [기   능] 길안내 턴바이턴 정보의 road uid Get
	 * 	[인   자] lIndex        - [0, RDCount) 범위
	 * 		   out_ptUIDs	  - road uid 배열 (out)
	 * 		   in_out_lpNum   - 배열 갯수
	 */
	public int getRDUIDs( final int lIndex,  HPRoutePlanAPI.HPRoadUID[] out_ptUIDs,  final Object in_out_lpNum ) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// in_out_lpNum is typed Object here, while the viaduct and toll-road variants of this
			// call take an HPLongResult. Either way it is forwarded to native code as given,
			// together with the out_ptUIDs array.
			int ret = hpGetRDUIDs(lIndex, out_ptUIDs, in_out_lpNum);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** [기   능] 길안내 턴바이턴 정보 중 특정 항목의 도로를 회피 도로로 설정
	 * 	[인   자] lIndex        - [0, RDCount) 범위
	 */
	public int setAvoidedRoadByRDItem( final int lIndex ) {
		HPLog.d(HPLog.getMethodName());
		// The avoid call takes the same SynMapViewUpdate lock as the route readers, so it cannot
		// run while one of them is inside its native call.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The status is kept, but the flags below are raised whatever it is.
			int ret = hpSetAvoidedRoadByRDItem(lIndex);

			// Raised even when hpSetAvoidedRoadByRDItem fails, so the next getInfo(boolean) always
			// refetches guidance data after an avoid attempt.
			bGDInfoNeedUpdate = true; // gdinfo 도 업데이트 하라
			// Also marks position data for refresh through HPLocAPI.bPositionNeedUpdate, next to
			// the guidance snapshot flag.
			HPLocAPI.bPositionNeedUpdate = true; // 위치도 업데이트 한다.
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** [기   능] 총 거리/시간 Get
	 * 	[인   자] eRpConditon              - HPRPCondition 참조
	 * 		  out_lpTotalDistance (out)
	 * 		  out_lpTotalTime     (out)
	 * 	[비   고] 거리 또는 시간이 0 이하이면 로그를 남긴다.
	 */
	public int getTotalDistanceAndTime( final int eRpConditon,  HPDefine.HPLongResult out_lpTotalDistance, HPDefine.HPLongResult out_lpTotalTime ) {
		// Both out holders are read straight after the native call whatever status it returned, so
		// a null holder here throws NullPointerException.
		int ret = hpGetTotalDistanceAndTime(eRpConditon, out_lpTotalDistance, out_lpTotalTime);

		// Logs under the CLDLOGTAG tag when either value is zero or negative. For example,
		// distance 0 with time 120 still logs. The entry carries the thread id, both values, the
		// route count and the currently selected condition from the route-plan API reached through
		// HPAppEnv. The native status is returned unchanged either way.
		if (out_lpTotalDistance.getData() <= 0 || out_lpTotalTime.getData() <= 0) {
			Log.d("CLDLOGTAG", "getTotalDistanceAndTime:" + Thread.currentThread().getId() 
					+ ":" + out_lpTotalDistance.getData() + "," + out_lpTotalTime.getData() 
					+ "," + HPAppEnv.getSysEnv().getRoutePlanAPI().getNumOfRoutes() 
					+ "," + HPAppEnv.getSysEnv().getRoutePlanAPI().getCurSelectedCondition());
		}
		
		return ret;
	}

	/** [기   능] 남은 거리/시간 Get
	 * 	[인   자] lType
	 * 		  eRpConditon - HPRPCondition 참조
	 * 		  out_lpRemDistance (out)
	 * 		  out_lpRemTime     (out)
	 */
	public int getRemDistanceAndTime( final int lType,  final int eRpConditon,  HPDefine.HPLongResult out_lpRemDistance, HPDefine.HPLongResult out_lpRemTime ) {
		// Plain forward: unlike getTotalDistanceAndTime it neither inspects the results nor logs.
		// lType is passed through untouched.
		return hpGetRemDistanceAndTime(lType, eRpConditon, out_lpRemDistance, out_lpRemTime);
	}

	/** [기   능] 음성 안내 설정 Get
	 * 	[인   자] out_pVoiceSettings : HPGDVoiceSettings참조
	 */
	public int getVoiceSettings( HPGDVoiceSettings out_pVoiceSettings ) {
		// The read runs without the map lock, while setVoiceSettings takes it for the write.
		return hpGetVoiceSettings(out_pVoiceSettings);
	}

	/** [기   능] 음성 안내 설정 Set
	 * 	[인   자] in_pVoiceSettings : HPGDVoiceSettings참조
	 */
	public int setVoiceSettings( final HPGDVoiceSettings in_pVoiceSettings ) {
		// Writing voice settings holds the SynMapViewUpdate lock. The paired read above and the
		// voice-level list calls below do not take it.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return hpSetVoiceSettings(in_pVoiceSettings);
		}
	}

	/** [기   능] 음성 level 정보 Get
	 * 	[인   자] out_ptVList   : HPGDVoiceLevelItem참조
	 * 		   in_out_lpNum : 배열 갯수
	 */
	public int getVoiceLevelList( HPGDVoiceLevelItem[] out_ptVList,  final HPDefine.HPLongResult in_out_lpNum ) {
		// in_out_lpNum is a count holder passed both ways alongside out_ptVList. Allocate the
		// array and its elements before the call.
		return hpGetVoiceLevelList(out_ptVList, in_out_lpNum);
	}

	/** [기   능] 음성 level 정보 Set
	 * 	[인   자] in_ptVList : HPGDVoiceLevelItem참조
	 * 		   lNum : 배열 갯수
	 */
	public int setVoiceLevelList( HPGDVoiceLevelItem[] in_ptVList,  final int lNum ) {
		// lNum is forwarded separately from the array rather than taken from in_ptVList.length, so
		// the two are not checked against each other.
		return hpSetVoiceLevelList(in_ptVList, lNum);
	}

	/** [기   능] Get Farther SA pin informations
	 * 	[인   자] out_ptSAPinInfo	: HPGDPinInfo 참조
	 * 		  in_out_lpNum		: 배열 갯수
	 */
	public int getFartherSAPins( HPGDPinInfo[] out_ptSAPinInfo,  final HPDefine.HPLongResult in_out_lpNum ) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Like getRDItem, this holds the SynMapViewUpdate monitor only around the native call
			// and logs before, inside and after it.
			int ret = hpGetFartherSAPins(out_ptSAPinInfo, in_out_lpNum);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}


	/** [기   능] Get Farther SA Voice IDs 
	* 	[인   자] out_ptSAVoiceID	: HPVoiceId 참조
	* 		  in_out_lpNum		: 배열 갯수
	*/
	public int getFartherSAVoiceIDs( HPVoiceAPI.HPVoiceId out_ptSAVoiceID,  final HPDefine.HPLongResult in_out_lpNum ) {
		// Unlike getFartherSAPins, this takes no lock. out_ptSAVoiceID is a single holder object,
		// not an array.
		return hpGetFartherSAVoiceIDs(out_ptSAVoiceID, in_out_lpNum);
	}

	/** Speed limit of the current road: limit index, road UID, car and truck limits, start and end point. */
	public int getRslSpeedInfo( HPDefine.HPLongResult out_piIndex, HPDefine.HPLongResult out_piRoadUID,
			HPDefine.HPLongResult out_piCarSpeedLimit, HPDefine.HPLongResult out_piTruckSpeedLimit,
			HPDefine.HPLongResult out_piStartX, HPDefine.HPLongResult out_piStartY,
			HPDefine.HPLongResult out_piEndX, HPDefine.HPLongResult out_piEndY ) {
		// All eight values come back through the holders. The wrapper adds no lock and no checks,
		// and the status comes straight from native code.
		return hpGetRslSpeedInfo(out_piIndex, out_piRoadUID, out_piCarSpeedLimit, out_piTruckSpeedLimit,
				out_piStartX, out_piStartY, out_piEndX, out_piEndY);
	}


	/** [기   능] 입체교차로 뷰 이미지 status 를 설정
	* 	[인   자] in_out_ptJVStatus	: HPGDJVStatus참조
	*/
	public int setJVStatus( HPGDJVStatus in_out_ptJVStatus ) {
		// The HPGDJVStatus object goes in with its three flags and may come back changed, as its
		// in_out name and doc say.
		return hpSetJVStatus(in_out_ptJVStatus);
	}

	/** [기   능] 입체교차로 뷰 이미지 status를 얻음.
	* 	[인   자] in_out_ptJVStatus	: HPGDJVStatus참조
	*/
	public int getJVStatus( HPGDJVStatus in_out_ptJVStatus ) {
		// Fills the same three flags of HPGDJVStatus that setJVStatus sends.
		return hpGetJVStatus(in_out_ptJVStatus);
	}


	/** [기   능] 입체교차로 뷰 이미지정보를 얻음.
	* 	[인   자] pbImageData	: out
	* 		  in_out_lpDataSize in-크기, out-실제 사용된 크기
	* 		  blArrow in
	* 		  in_out_pblDay
	* 		  out_peImageType out
	* 		  out_piWidth out
	* 		  out_piHeight out
	* 	[비   고] pbImageData를 byte 배열 또는 int 배열로 받을 수 있다.
	*/
	public int getJVImageData( byte[] pbImageData,  final HPDefine.HPLongResult in_out_lpDataSize,  final int blArrow,  final HPDefine.HPLongResult in_out_pblDay,  final HPDefine.HPLongResult out_peImageType,  final HPDefine.HPLongResult out_piWidth, final HPDefine.HPLongResult out_piHeight ) {
		
		// The trailing argument sets imageDataType to 0, which marks a byte[] buffer. The int[]
		// overload below passes 1 to the same native method.
		return hpGetJVImageData(pbImageData, in_out_lpDataSize, blArrow, in_out_pblDay, out_peImageType, out_piWidth, out_piHeight, 0);
	}
	/**
	 * Same call as the byte[] version, but with imageDataType 1 for an int[] buffer.
	 * in_out_lpDataSize carries the buffer size in and the size used out.
	 */
	public int getJVImageData( int[] pbImageData,  final HPDefine.HPLongResult in_out_lpDataSize,  final int blArrow,  final HPDefine.HPLongResult in_out_pblDay,  final HPDefine.HPLongResult out_peImageType,  final HPDefine.HPLongResult out_piWidth, final HPDefine.HPLongResult out_piHeight ) {
		
		return hpGetJVImageData(pbImageData, in_out_lpDataSize, blArrow, in_out_pblDay, out_peImageType, out_piWidth, out_piHeight, 1);
	}	



	/** [기   능] 입체교차로 뷰 이미지정보를 지정한 크기로 얻음.
	* 	[인   자] pbImageData	: out
	* 		  in_lDay
	* 		  out_peImageType out
	* 		  int_destWidth, in_destHeight : 대상 크기
	* 	[비   고] pbImageData를 byte 배열 또는 int 배열로 받을 수 있다.
	*/
	public int getJVImageDataEx( byte[] pbImageData,  int in_lDay,  final HPDefine.HPLongResult out_peImageType, int int_destWidth, int in_destHeight ) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// imageDataType 0 marks a byte[] buffer. The image is requested at int_destWidth by
			// in_destHeight, all while holding the SynMapViewUpdate monitor.
			int ret = hpGetJVImageDataEx(pbImageData, in_lDay, out_peImageType, int_destWidth, in_destHeight, 0);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}
	/**
	 * int[] form of getJVImageDataEx. It differs from the byte[] form only in the final
	 * imageDataType value.
	 */
	public int getJVImageDataEx( int[] pbImageData,  int in_lDay,  final HPDefine.HPLongResult out_peImageType, int int_destWidth, int in_destHeight ) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// 1 marks the buffer as int[] for the shared native method.
			int ret = hpGetJVImageDataEx(pbImageData, in_lDay, out_peImageType, int_destWidth, in_destHeight, 1);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}



	/** [기   능] 길안내 수행중 발생하는 이벤트를 받을 listener 설정
	*/
	public int setGuidanceListener( HPGuidanceListener listener ) {
		// The listener is stored on the Java side before native registration. getGuidanceListener
		// therefore returns it even when hpSetGuidanceListener reports an error. A null argument
		// clears the stored copy and is forwarded as null.
		mGuidanceListener = listener;

		return hpSetGuidanceListener(listener);
	}

	/** [기   능] 설정된 길안내 listener 반환
	*/
	public HPGuidanceListener getGuidanceListener() {
		// Returns the last value passed to setGuidanceListener, or null if none was set.
		return mGuidanceListener;
	}

	/** [기   능] pin 이름 Get
	* 	[인   자] out_puiName // pin 이름
	* 		  out_puiGuideName // 안내 이름
	* 		  lWords
	*/
	public int getPinName(  HPDefine.HPString out_puiName,  HPDefine.HPString out_puiGuideName,  final int lWords ) {
		// Both names come back through HPString holders. lWords is forwarded untouched as the
		// length argument.
		return hpGetPinName(out_puiName, out_puiGuideName, lWords);
	}

	/** [기   능] pin 갯수 Get
	*/
	public int getPinCount() {
		return hpGetPinCount();
	}


	/** [기   능] pin 정보 Get
	*/
	public int getPinItem( final int lIndex,  HPGDPinInfo out_ptPinItem ) {
		// Fills out_ptPinItem for lIndex. The index is checked only on the native side, against
		// getPinCount.
		return hpGetPinItem(lIndex, out_ptPinItem);
	}

	/** [기   능] HW output 정보 Set
	*/
	public int hwOutputDest( final short blOutput ) {
		// The short flag is forwarded as is; the wrapper does no conversion.
		return hpHWOutputDest(blOutput);
	}


	/**
	 * This and the restrict, pin-ex and JV-id wrappers that follow are plain forwards with no lock
	 * and no checks. Counts and indexes are validated only by native code.
	 */
	public int getRestrictCount() {
		return hpGetRestrictCount();
	}

	public int getRestrictInfo( final int in_Idx,  HPRoutePlanAPI.HPRPSuggestRestrictInfo out_pRestrict ) {
		return hpGetRestrictInfo(in_Idx, out_pRestrict);
	}

	public int getRestrictText( final int in_Idx,  HPDefine.HPString out_pText ) {
		return hpGetRestrictText(in_Idx, out_pText);
	}

	/**
	 * out_pRestrictIndex is a caller-allocated int[] and in_out_Num the count holder passed both
	 * ways. The two distances are forwarded untouched.
	 */
	public int getRestrictByDistRange( final int in_StartDist, final int in_EndDist,  int[] out_pRestrictIndex,  final HPDefine.HPLongResult in_out_Num ) {
		return hpGetRestrictByDistRange(in_StartDist, in_EndDist, out_pRestrictIndex, in_out_Num);
	}

	/**
	 * iType is forwarded untouched, and the point comes back in the HPWPoint holder.
	 */
	public int getPinExPointByIndex( final int lIndex, final int iType,  HPDefine.HPWPoint out_pwPoint ) {
		return hpGetPinExPointByIndex(lIndex, iType, out_pwPoint);
	}

	public int getPinExInfoCount() {
		return hpGetPinExInfoCount();
	}

	/**
	 * Fills an HPGDPinExInfo. Its getters widen the short type and status values to int where
	 * declared.
	 */
	public int getPinExInfoByIndex( final int lIndex,  HPGDPinExInfo out_ptPinExInfo ) {
		return hpGetPinExInfoByIndex(lIndex, out_ptPinExInfo);
	}

	/**
	 * Fills an HPGDPinEXInfoDetail, whose getters report camera and safety data only when both
	 * coordinates are positive.
	 */
	public int getPinExDetailByIndex( final int lIndex,  HPGDPinEXInfoDetail out_ptPinExDetail ) {
		return hpGetPinExDetailByIndex(lIndex, out_ptPinExDetail);
	}

	public int getRestrictCountByType( final int in_Type ) {
		return hpGetRestrictCountByType(in_Type);
	}

	/**
	 * The three ids come back in separate holders from one native call.
	 */
	public int getCurrentJVID(  HPDefine.HPLongResult out_lpJVID,  HPDefine.HPLongResult out_lpArrowID,  HPDefine.HPLongResult out_lpCellID ) {
		return hpGetCurrentJVID(out_lpJVID, out_lpArrowID, out_lpCellID);
	}

	/**
	 * in_Num is forwarded separately from in_CR.length. addRestrictEvents below has the same shape
	 * but calls a different native method.
	 */
	public int addCustomRestrict(  HPCustomRestrict[] in_CR, final int in_Num ) {
		return hpAddCustomRestrict(in_CR, in_Num);
	}

	/** [기   능] 현재 도로 남은 거리
	*/
	public int getCurrRoadRemDistance() {
		// Returns the value directly rather than through a holder, so no status code is available.
		return hpGetCurrRoadRemDistance();
	}

	/** [기   능] Restrict Event 추가
	* 	[인   자] in_CR				: HPCustomRestrict 객체
	*			  in_Num			: HPCustomRestrict 객체 갯수
	*/
	public int addRestrictEvents(  HPCustomRestrict[] in_CR, final int in_Num ) {
		return hpAddRestrictEvents(in_CR, in_Num);
	}

	/** [기   능] 다음 길이름 반환
	* 	[인   자] out_wstrRoadName	: 다음 길이름
	*			  in_MaxBytes		: 최대 길이
	*/
	public int getNextRoadName(  HPDefine.HPString out_wstrRoadName, final int in_MaxBytes ) {
		// in_MaxBytes is passed as the size limit for the name written into the HPString holder.
		return hpGetNextRoadName(out_wstrRoadName, in_MaxBytes);
	}


	/** [기   능] HPGuidanceAPI 내부 설정값 set
	* 	[인   자] eType - HPGDParamType
	*				  in_pParams - Set 하고자 하는 값
	*/
	public int setParams(/*HPGDParamType*/ final int eType,  Object in_pParams ) {
		// eType takes an HPGDParamType code. in_pParams goes through as a bare Object with no type
		// check, so its class has to match what native code expects for that code.
		return hpSetParams(eType, in_pParams);
	}

	/** [기   능] HPGuidanceAPI 내부 설정값 get
	* 	[인   자] eType - HPGDParamType
	*				  in_pParams - 값을 받을 객체
	*/
	public int getParams(/*HPGDParamType*/ final int eType,  Object in_pParams ) {
		// Same contract as setParams: the object passed in receives the value for eType.
		return hpGetParams(eType, in_pParams);
	}

	/** [기   능] 미니맵 스크롤 지원을 위한 RD list 반환
	* 	[인   자] out_pItems - RD list 목록이 반환될 RD Item의 array
	*				  in_out_plItemCount - RD 갯수
	*/
	public int getRDScrollItems(  HPGDRDInfo[] out_pItems,  final HPDefine.HPLongResult in_out_plItemCount ) {
		// Takes the SynMapViewUpdate lock like getRDItem but without the surrounding log calls.
		// out_pItems must already hold allocated HPGDRDInfo elements for the native side to fill.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return hpGetRDScrollItems(out_pItems, in_out_plItemCount);
		}
	}


	/** [기   능] 고가도로 갯수
	*/
	public int getViaductCount() {
		// Count of viaduct items. Its indexes are used by getViaductItem, getViaductUIDs and
		// getViaductItemRoad.
		return hpGetViaductCount();
	}

	/** [기   능] 고가도로 정보 Get
	*/
	public int getViaductItem( final int lIndex,  HPGDRDInfo out_pItem ) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The viaduct item read is locked and logged the same way as getRDItem, and it fills
			// an HPGDRDInfo too.
			int ret = hpGetViaductItem(lIndex, out_pItem);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** [기   능] 고가도로의 road uid Get
	* 	[인   자] lIndex, out_ptUIDs (out), in_out_lpNum (링크의 수)
	*/
	public int getViaductUIDs( final int lIndex,  HPRoutePlanAPI.HPRoadUID[] out_ptUIDs,  final HPDefine.HPLongResult in_out_lpNum ) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Here in_out_lpNum is an HPLongResult holder, unlike the Object count in getRDUIDs.
			int ret = hpGetViaductUIDs(lIndex, out_ptUIDs, in_out_lpNum);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** [기   능] 유료도로 개수를 가져온다.
	*/
	public int getTollRoadCount() {
		// getTollRoadCount and getTollRoadTotal are separate native calls. Their docs describe one
		// as the count and the other as the overall total.
		return hpGetTollRoadCount();
	}


	/** [기   능] 유료도로 전체 개수를 가져온다.
	*/
	public int getTollRoadTotal() {
		return hpGetTollRoadTotal();
	}

	/** [기   능] 유료도로 Index 값에 해당되는 도로에 대한 정보를 구조체로 반환
	* 	[인   자] index		: 유료도로 index
	* 			   outTollRoadInfo		: 해당 index의 유료도로 정보
	*/
	public int getTollRoadItem( final int index,  HPGDEdoCombineRoadInfo outTollRoadInfo ) {
		// Fills an HPGDEdoCombineRoadInfo for the given toll-road index without taking a lock.
		return hpGetTollRoadItem(index, outTollRoadInfo);
	}

	/** [기   능] 신호등 개수를 가져온다.
	*/
	public int getTrafficLightCount() {
		return hpGetTrafficLightCount();
	}

	/** [기   능] 유료도로의 road uid Get
	* 	[인   자] lIndex, out_ptUIDs (out), in_out_lpNum (링크의 수)
	*/
	public int getTollRoadUIDs( final int lIndex,  HPRoutePlanAPI.HPRoadUID[] out_ptUIDs,  final HPDefine.HPLongResult in_out_lpNum ) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Same locking and logging pattern as getViaductUIDs, applied to toll-road links.
			int ret = hpGetTollRoadUIDs(lIndex, out_ptUIDs, in_out_lpNum);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}


	/** [기   능] 지정한 경로의 전체 값을 가져온다.
	* 	[인   자] lIndex		: 경로 index
	*/
	public int getMulRouteTotal( final int lIndex ) {
		// lIndex picks the route, per the doc. The value is returned directly.
		return hpGetMulRouteTotal(lIndex);
	}

	/** [기   능] 지정한 경로의 신호등 개수를 가져온다.
	* 	[인   자] lIndex		: 경로 index
	*/
	public int getMulTrafficLightCount( final int lIndex ) {
		return hpGetMulTrafficLightCount(lIndex);
	}

	/** [기   능] 다음 restrict tip index 얻기
	*/
	public int getNextRestrictTipIndex() {
		return hpGetNextRestrictTipIndex();
	}

	/** [기		능]	 경로상 좁은길 정보 개수 얻기
	*/
	public int getNumOfNarrowInfo() {
		return hpGetNumOfNarrowInfo();
	}

	/** [기		능]  하나의 좁은길 정보를 얻어오는 함수
	* 	[인	   자]  in_lIndex : 좁은길 정보 리스트의 index
	* 	[비		고]  getNumOfNarrowInfo 에서 리턴된 개수 이내의 index를 사용
	*/
	public int getNarrowItem( final int in_lIndex,  HPNarrowRoadInfo out_item ) {
		// in_lIndex is expected below getNumOfNarrowInfo, as the doc notes, and it is not checked
		// here.
		return hpGetNarrowItem(in_lIndex, out_item);
	}
	/** [기		능] 차량 정보를 통해 좁은길 정보를 계산하는 함수
	* 	[인	   자]  in_iLicenseNumberType : license number의 타입
	* 					in_iVehicleType : 차량 타입
	*/
	public int getNarrowInfos( final int in_iLicenseNumberType, final int in_iVehicleType) {
		// Takes the license-number type and vehicle type and returns only a status. The computed
		// entries are then read through getNumOfNarrowInfo and getNarrowItem.
		return hpGetNarrowInfos(in_iLicenseNumberType, in_iVehicleType);
	}

	/** [기		능] 현재 진행중인 좁은길 정보를 얻어오는 함수 
	* 	[인	   자]  out_pCurNarrowInfo : 현재 진행중인 좁은 길 정보
	*/
	public int getCurNarrowInfo( HPCurrentNarrowInfo out_pCurNarrowInfo ) {
		// Fills the public fields of HPCurrentNarrowInfo.
		return hpGetCurNarrowInfo(out_pCurNarrowInfo);
	}

	/** [기		능] 검문소 정보 Get
	*/
	public int getCheckPointsInfo( final int in_Idx,  HPRoutePlanAPI.HPRPSuggestRestrictInfo out_pCheckPoints ) {
		// Fills an HPRPSuggestRestrictInfo from the route-plan API, the same holder type
		// getRestrictInfo uses.
		return hpGetCheckPointsInfo(in_Idx, out_pCheckPoints);
	}

	/** [기		능] 검문소 text Get
	*/
	public int getCurNarrowInfo( final int in_Idx,  HPDefine.HPString out_pText ) {
		// This two-argument getCurNarrowInfo overload returns checkpoint text through
		// hpGetCheckPointsText. Java chooses between it and the one-argument form by the parameter
		// list.
		return hpGetCheckPointsText(in_Idx, out_pText);
	}


	/** [기		능] 링크 index에 대한 road grade를 가져옴
	* 	[인	   자] lIndex : 링크 index
	* 				out_RoadGrade : road grade (out)
	*/
	public int getRoadGrade( final int lIndex,  HPDefine.HPLongResult out_RoadGrade ) {
		// The grade for link lIndex comes back in an HPLongResult holder.
		return hpGetRoadGrade(lIndex, out_RoadGrade);
	}

	/** [기		능] 자유로밍의 차선 정보
	* 	[인	   자] out_pLaneInfo : 차선 정보 (out)
	*				in_out_pNumOfLanes : 차선 수
	*/
	public int getRoamingLaneInfo( byte[] out_pLaneInfo,  HPDefine.HPLongResult in_out_pNumOfLanes ) {
		// out_pLaneInfo is a caller-allocated byte buffer, and in_out_pNumOfLanes is the lane
		// count holder passed both ways.
		return hpGetRoamingLaneInfo(out_pLaneInfo, in_out_pNumOfLanes);
	}

	/** [기		능] ETA 남은 시간/거리
	* 	[인	   자] out_lpRemTime : 남은 시간
	*				out_lpRemDistance : 남은 거리
	*/
	public int getETARemDistanceAndTime( HPDefine.HPLongResult out_lpRemTime,  HPDefine.HPLongResult out_lpRemDistance ) {
		// Note the parameter order: time holder first, distance second. This is the reverse of
		// getRemDistanceAndTime.
		return hpGetETARemDistanceAndTime(out_lpRemTime, out_lpRemDistance);
	}
	/** [기		능] 카메라 제한 속도 값에서 하위 16비트(제한 속도)를 반환
	* 	[인	   자] 	lSpeedLimit : 제한 속도 정보
	*/
	public int NAVI_HC_GD_CAMERA_SPEEDLIMIT( final int lSpeedLimit ) {
		// Keeps the low 16 bits. For example, 0x00500064 gives 0x0064 = 100. The result is always
		// in 0..65535 because the mask also drops the sign.
		return 0xFFFF & lSpeedLimit;
	}

			
	/** [기		능] 카메라 제한 속도 값에서 상위 16비트(평균 속도)를 반환
	* 	[인	   자] 	lSpeedLimit : 제한 속도 정보
	*/
	public int NAVI_HC_GD_CAMERA_AVERAGESPEED( final int lSpeedLimit ) {
		// Arithmetic shift, so the sign carries over. 0x00500064 gives 0x50 = 80, while a value
		// with bit 31 set gives a negative result, e.g. 0xFFFF0064 gives -1.
		return lSpeedLimit >> 16;
	}

	/** [기		능] 고가도로 항목의 도로 정보 Get
	* 	[인	   자] 	Index : 고가도로 index
	*/
	public int getViaductItemRoad( final int Index,  HPDefine.HPLongResult out_CellID,  HPDefine.HPLongResult out_LinkID,  HPDefine.HPLongResult out_Length ) {
		// Cell id, link id and length of the viaduct item come back in three holders.
		return hpGetViaductItemRoad(Index, out_CellID, out_LinkID, out_Length);
	}

	/** [기		능] impact 정보를 강제로 refresh 시킨다.
	*/
	public int refreshImpactRestricts( final int startDistance, final int endDistance, final int lCurrentTime, final int lPassedImpact ) {
		// All four values are ints forwarded untouched, and only the status comes back.
		return hpRefreshImpactRestricts(startDistance, endDistance, lCurrentTime, lPassedImpact);
	}
	
	/** [기		능] 제약 관련 정보 설정
	* 	[인	   자] 	iParamType : HPRestrictParamType
	* 				in_Param : 설정할 정보 값
	*/
	public int setRestrictParams( final int iParamType,  Object in_Param ) {
		// iParamType takes an HPRestrictParamType code, and in_Param goes through as a bare
		// Object, as in setParams.
		return hpSetRestrictParams(iParamType, in_Param);
	}
	

	/** [기		능] 제약 관련 정보 반환
	* 	[인	   자] iParamType : HPRestrictParamType
	* 				 in_Param : 받을 정보 값
	*/
	public int getRestrictParams( final int iParamType,  Object in_Param ) {
		return hpGetRestrictParams(iParamType, in_Param);
	}

	 // hp call native function 

	private native int hpGetInfo(boolean blReCall, Object out_pInfo);
	/**
	 * The native methods take Object parameters, so only the public wrappers give callers typed
	 * signatures. A native library providing them has to be loaded before the first wrapper call,
	 * or Java throws UnsatisfiedLinkError.
	 */
	private native int hpGetRDCount();
	private native int hpGetRDItem(final int lIndex,  Object out_pItem);
	private native int hpGetRDUIDs(final int lIndex,  Object[] out_ptUIDs,  final Object in_out_lpNum);
	private native int hpSetAvoidedRoadByRDItem(final int lIndex);
	private native int hpGetTotalDistanceAndTime(final int eRpConditon,  Object out_lpTotalDistance, Object out_lpTotalTime);
	private native int hpGetRemDistanceAndTime(final int lType,  final int eRpConditon,  Object out_lpRemDistance,Object out_lpRemTime);
	private native int hpGetVoiceSettings(Object out_pVoiceSettings);
	private native int hpSetVoiceSettings(Object in_pVoiceSettings);
	private native int hpGetVoiceLevelList(Object[] out_ptVList, Object in_out_lpNum);
	private native int hpSetVoiceLevelList(Object[] in_ptVList,  final int lNum);
	private native int hpGetFartherSAPins(Object[] out_ptSAPinInfo, Object in_out_lpNum);
	private native int hpGetFartherSAVoiceIDs(Object out_ptSAVoiceID,  Object in_out_lpNum);
	private native int hpSetJVStatus(Object in_out_ptJVStatus);
	private native int hpGetJVStatus( Object in_out_ptJVStatus );
	/**
	 * pbImageData is a plain Object so both the byte[] and int[] wrappers share this method.
	 * imageDataType tells them apart.
	 */
	private native int hpGetJVImageData( Object pbImageData,  final Object  in_out_lpDataSize,  final int blArrow,  final Object in_out_pblDay,  final Object out_peImageType,  final Object out_piWidth, final Object out_piHeight,int imageDataType );
	private native int hpGetJVImageDataEx (  Object pbImageData,  int in_lDay,  final Object out_peImageType, int int_destW, int in_destH,int imageDataType);
	private native int hpSetGuidanceListener(Object listener);
	private native int hpGetPinName( Object out_puiName, Object out_puiGuideName, final int lWords);
	private native int hpGetPinCount( );
	private native int hpGetPinItem( final int lIndex, Object out_ptPinItem );
	private native int hpHWOutputDest(final short blOutput);
	private native int hpGetRestrictCount();
	private native int hpGetRestrictInfo(final int in_Idx, Object out_pRestrict);
	private native int hpGetRestrictText(final int in_Idx, Object out_pText);
	private native int hpGetRestrictByDistRange(final int in_StartDist,final int in_EndDist,  Object out_pRestrictIndex,  Object in_out_Num);
	private native int hpGetPinExPointByIndex( final int lIndex, final int iType, Object out_pwPoint);
	private native int hpGetPinExInfoCount();
	private native int hpGetPinExInfoByIndex( final int lIndex,  Object out_ptPinExInfo);
	private native int hpGetPinExDetailByIndex( final int lIndex,  Object out_ptPinExDetail);
	private native int hpGetRestrictCountByType(final int in_Type );
	private native int hpGetCurrentJVID(  Object out_lpJVID, Object out_lpArrowID, Object out_lpCellID);
	private native int hpAddCustomRestrict(  Object in_CR, final int in_Num);
	private native int hpGetCurrRoadRemDistance();
	private native int hpAddRestrictEvents(Object in_CR, final int in_Num);
	private native int hpGetNextRoadName(Object out_wstrRoadName, final int in_MaxBytes);
	private native int hpSetParams(/*HPGDParamType*/final int eType,  Object in_pParams );
	private native int hpGetParams(/*HPGDParamType*/final int eType,  Object in_pParams );
	private native int hpGetRDScrollItems(Object out_pItems, Object in_out_plItemCount);
	private native int hpGetViaductCount();	
	private native int hpGetViaductItem( final int lIndex,  Object out_pItem);
	private native int hpGetViaductUIDs( final int lIndex,  Object[] out_ptUIDs,  final Object in_out_lpNum );
	private native int hpGetTollRoadCount(); 
	private native int hpGetTollRoadTotal(); 
	private native int hpGetTollRoadItem(final int index, Object outTollRoadInfo); 
	private native int hpGetTrafficLightCount(); 
	private native int hpGetTollRoadUIDs(final int lIndex,  Object[] out_ptUIDs,  final Object in_out_lpNum );
	private native int hpGetMulRouteTotal( final int lIndex );
	private native int hpGetMulTrafficLightCount( final int lIndex );
	private native int hpGetNextRestrictTipIndex();
	private native int hpGetNumOfNarrowInfo();
	private native int hpGetNarrowItem( final int in_lIndex,  Object out_item );
	private native int hpGetNarrowInfos( final int in_iLicenseNumberType, final int in_iVehicleType);
	private native int hpGetCurNarrowInfo(Object out_pCurNarrowInfos );
	private native int hpGetCheckPointsInfo( final int in_Idx, Object out_pCheckPoints );
	private native int hpGetCheckPointsText( final int in_Idx,  Object out_pText);
	private native int hpGetRoadGrade( final int lIndex,  Object out_RoadGrade);
	private native int hpGetRoamingLaneInfo(  Object out_pLaneInfo, Object in_out_pNumOfLanes);
	private native int hpGetETARemDistanceAndTime(Object  out_lpRemTime, Object out_lpRemDistance);
	private native int hpGetViaductItemRoad( final int Index,  Object out_CellID,  Object out_LinkID,  Object out_Length );
	private native int hpRefreshImpactRestricts( final int startDistance,final int endDistance, final int lCurrentTime,final int lPassedImpact);
	private native int hpSetRestrictParams( final int iParamType,Object in_Param );
	private native int hpGetRestrictParams( final int iParamType,Object in_Param );
	private native int hpGetRslSpeedInfo( Object out_piIndex, Object out_piRoadUID, Object out_piCarSpeedLimit, Object out_piTruckSpeedLimit,
			Object out_piStartX, Object out_piStartY, Object out_piEndX, Object out_piEndY );





	/**
	 * Notification codes 0 to 2. Like the other constant-only inner classes here, these
	 * compile-time constants can be read as HPGuidanceAPI.HPGDNotification.eGdNotification_Dest
	 * without any instance.
	 */
	public final class HPGDNotification {
		final static public int eGdNotification_Passed = 0;
		final static public int eGdNotification_Dest		 = 1;
		final static public int eGdNotification_Pin		 = 2;
	}

	/**
	 * Two negative codes, -2 and -1, come before a dense run from 0 to 14, so every value fits in
	 * a byte.
	 */
	public final class HPGDVoiceUniqueName {
		public static final int eGDVoiceUniqueName_BreakAndBackup   = (-2);
		public static final int eGDVoiceUniqueName_RudelyBreak			  = (-1);
		public static final int eGDVoiceUniqueName_Highest						  = 0;
		public static final int eGDVoiceUniqueName_Gesture						  = 1;			
		public static final int eGDVoiceUniqueName_Navigation					  = 2;			
		public static final int eGDVoiceUniqueName_ManuallyPromptNavi	  = 3;
		public static final int eGDVoiceUniqueName_Restrict						  = 4;
		public static final int eGDVoiceUniqueName_Camera					  = 5;			
		public static final int eGDVoiceUniqueName_Safety							= 6;			
		public static final int eGDVoiceUniqueName_TncAndTmc				  = 7;			
		public static final int eGDVoiceUniqueName_CustomCamera				  = 8;			
		public static final int eGDVoiceUniqueName_District								= 9;			
		public static final int eGDVoiceUniqueName_Overspeed			 			 = 10;		
		public static final int eGDVoiceUniqueName_AddressBook								 = 11;		
		public static final int eGDVoiceUniqueName_GpsStatus							   = 12;		
		public static final int eGDVoiceUniqueName_GoStraight								 = 13;		
		public static final int eGDVoiceUniqueName_FartherSAPins = 14;
	}

	/**
	 * Static holder of arrival flags and a short passed order, so it can be created without an
	 * HPGuidanceAPI instance. It has no logic beyond getters and setters.
	 */
	public static final class HPGDNTFParamsArrival {

		private boolean blEmu;
		private boolean blShowSymbol;
		private boolean blDeleted;
		private boolean blPassed;
		private short	passedOrder;
		private boolean blNextPassing;

		public boolean isBlEmu() {
			return blEmu;
		}
		public void setEmu(boolean blEmu) {
			this.blEmu = blEmu;
		}
		public boolean isShowSymbol() {
			return blShowSymbol;
		}
		public void setShowSymbol(boolean blShowSymbol) {
			this.blShowSymbol = blShowSymbol;
		}
		public boolean isDeleted() {
			return blDeleted;
		}
		public void setDeleted(boolean blDeleted) {
			this.blDeleted = blDeleted;
		}
		public boolean isBlPassed() {
			return blPassed;
		}
		public void setBlPassed(boolean blPassed) {
			this.blPassed = blPassed;
		}
		public short getPassedOrder() {
			return passedOrder;
		}
		public void setPassedOrder(short passedOrder) {
			this.passedOrder = passedOrder;
		}
		public boolean isBlNextPassing() {
			return blNextPassing;
		}
		public void setBlNextPassing(boolean blNextPassing) {
			this.blNextPassing = blNextPassing;
		}
	}


	/**
	 * Snapshot passed to hpGetInfo by getInfo. lRemTime and lPassRemDistance are public and can be
	 * read or written without the getters. The three sub-objects are stored as Object and cast
	 * back by their getters.
	 */
	public static class HPGDInfo {
		private int lTotalTime;
		private int lTotalDistance;
		public int lRemTime;
		private int lRemDistance;
		public int lPassRemDistance;
		private int lPassRemTime;
		/**
		 * Created with the snapshot and never replaced in this class, so getJv never returns null
		 * and reset can call into it directly.
		 */
		private Object jv = new HPGDJV();
		private Object pinEx = new HPGDPinExInfo();
		/**
		 * The only sub-object with a setter. After setRTGuideInfo(null), getRTGuideInfo returns
		 * null.
		 */
		private Object RTGuideInfo = new HPRestrictGuideInfo();


		/**
		 * Clears the junction view plus total time, total distance, remaining time, remaining
		 * distance and passed-remaining distance. lPassRemTime, pinEx and RTGuideInfo keep their
		 * previous values.
		 */
		public void reset() {
			((HPGDJV)jv).reset();
			lTotalTime 						= 0;
			lTotalDistance 				= 0;
			lRemTime 							= 0;
			lRemDistance 					= 0;
			lPassRemDistance 			= 0;
		}

		public HPGDJV getJv() {
			return (HPGDJV) jv;
		}

		public HPGDPinExInfo getPinEx() {
			return (HPGDPinExInfo) pinEx;
		}

		public int getTotalTime() {
			return lTotalTime;
		}

		public int getTotalDistance() {
			return lTotalDistance;
		}

		public int getRemTime() {
			return lRemTime;
		}

		public int getRemDistance() {
			return lRemDistance;
		}

		public int getPassRemTime() {
			return lPassRemTime;
		}

		public int getPassRemDistance() {
			return lPassRemDistance;
		}
		public HPRestrictGuideInfo getRTGuideInfo() {
			return (HPRestrictGuideInfo) RTGuideInfo;
		}
		public void setRTGuideInfo(HPRestrictGuideInfo rTGuideInfo) {
			RTGuideInfo = rTGuideInfo;
		}

	}

	/**
	 * Junction view data stored mostly in bytes that the int getters widen with sign. A stored
	 * (byte)200 therefore reads as -56.
	 */
	public static class HPGDJV {
		private byte ucNumber;
		public byte	eType;
		private byte	eDirection;
		private byte	b5NumOfLanes;
		private byte	blFartherSAPins;
		private byte	b7NumOfRoundaboutExit;
		private byte	b7IndexOfRoundaboutExit;
		private byte	eSPType;
		private boolean b1RingRoad;
		private byte	b2HWEntExt;
		private byte	eExtType;
		private short[]	tExitAngles;
		private Object	tLaneStates;	// byte[16]
		/**
		 * Three fixed pin slots filled in the constructor. getPinInfo accepts only indexes 0 to 2,
		 * and any other index throws ArrayIndexOutOfBoundsException.
		 */
		private Object[] pinInfo = new HPGDPinInfo[3];

		/**
		 * Allocates 16 lane-state bytes and 32 exit angles. reset loops over exactly these
		 * lengths.
		 */
		public HPGDJV() {
			pinInfo[0] = new HPGDPinInfo();
			pinInfo[1] = new HPGDPinInfo();
			pinInfo[2] = new HPGDPinInfo();
			tLaneStates = new byte[16];
			settExitAngles(new short[32]);
			tExitAngles = new short[32];
		}

		/**
		 * Zeroes counts, types, direction, all 16 lane bytes, all 32 exit angles and the three
		 * pins. b1RingRoad, b2HWEntExt and eExtType are left as they are. If settExitAngles has
		 * installed an array shorter than 32, this loop throws ArrayIndexOutOfBoundsException.
		 */
		public void reset() {
			b7IndexOfRoundaboutExit	= 0;
			b7NumOfRoundaboutExit	= 0;
			eType					= 0;
			eSPType					= 0;
			blFartherSAPins			= 0;
			eDirection				= 0;
			b5NumOfLanes			= 0;
			ucNumber				= 0;
			for(int i=0; i<16; i++)
				((byte[]) tLaneStates)[i] = 0;
			for(int i=0; i<32; i++)
				tExitAngles[i] = 0;
			for(int i=0; i<3; i++)
				((HPGDPinInfo)pinInfo[i]).reset();
		}

		public int getType() {
			return eType;
		}

		public int getDirection() {
			return eDirection;
		}

		public int getNumber() {
			return ucNumber; 
		}
		/**
		 * The int is narrowed to a byte. setNumber(300) stores 44, and getNumber then returns 44.
		 */
		public void setNumber(int number) {
			ucNumber = (byte)number;
		}

		public HPGDPinInfo getPinInfo(int index) {
			return (HPGDPinInfo) pinInfo[index];
		}
		/**
		 * Stores a copy built by the copy constructor, so later edits to the argument do not reach
		 * this slot. A null argument throws NullPointerException inside that constructor.
		 */
		public void setPinInfo(int index, HPGDPinInfo pinInfo) {
			this.pinInfo[index] = null;
			this.pinInfo[index] = new HPGDPinInfo(pinInfo);
		}

		public int getFartherSAPins() {
			return blFartherSAPins;
		}

		public int getNumOfLanes() {
			return b5NumOfLanes;
		}
		/**
		 * Returns null for an index outside 0 to b5NumOfLanes minus one, so lanes past the
		 * reported count are not decoded even though 16 bytes exist.
		 */
		public HPOSALDefine.NaviLaneState getLaneStates(int index) {
			HPOSALDefine.NaviLaneState ls = null;
			if (index>=0 && index<b5NumOfLanes) {
				byte byLaneState = ((byte[]) tLaneStates)[index];

				// 차선 상태는 비트 플래그로 전달된다
				ls = new HPOSALDefine.NaviLaneState();
				// Each bit of the lane byte sets one flag. For example, 0x06 sets TurnLeft and
				// Forward, and 0x86 additionally sets HighlightedLane. The byte is sign-extended
				// before the AND, but the mask keeps only the tested bit, so the 0x80 test still
				// compares equal.
				ls.UTurn = (byLaneState & 0x01) == 0x01;
				ls.TurnLeft = (byLaneState & 0x02) == 0x02;
				ls.Forward = (byLaneState & 0x04) == 0x04;
				ls.TurnRight = (byLaneState & 0x08) == 0x08;
				ls.BusesOnly = (byLaneState & 0x10) == 0x10;
				ls.UncertainLane = (byLaneState & 0x20) == 0x20;
				ls.RightHandSideUTurn = (byLaneState & 0x40) == 0x40;
				ls.HighlightedLane = (byLaneState & 0x80) == 0x80;

			}
			return ls;
		}
		/**
		 * Raw form of getLaneStates. It returns 0 instead of null for an out-of-range index, and
		 * that is the same value as a lane with no bits set.
		 */
		public byte getByteLaneStates(int index){
			byte tmplaneStates=0;
			if(index>=0 && index<b5NumOfLanes){
				tmplaneStates=((byte[]) tLaneStates)[index];
			}
			return tmplaneStates;
		}
		public int getIndexOfRoundaboutExit() {
			return b7IndexOfRoundaboutExit;
		}
		public int getNumOfRoundaboutExit() {
			return b7NumOfRoundaboutExit;
		}

		public byte getSPType() {
			return eSPType;
		}
		public void setSPType(byte spType) {
			eSPType = spType;
		}

		/**
		 * Returns the live array, so writing into it changes this object directly.
		 */
		public short[] gettExitAngles() {
			return tExitAngles;
		}
		public void settExitAngles(short[] tExitAngles) {
			this.tExitAngles = tExitAngles;
		}


		public byte geteExtType() {
			return eExtType;
		}
		public void seteExtType(byte eExtType) {
			this.eExtType = eExtType;
		}
		public boolean isB1RingRoad() {
			return b1RingRoad;
		}
		public void setB1RingRoad(boolean b1RingRoad) {
			this.b1RingRoad = b1RingRoad;
		}
		public byte getB2HWEntExt() {
			return b2HWEntExt;
		}
		public void setB2HWEntExt(byte b2hwEntExt) {
			b2HWEntExt = b2hwEntExt;
		}
	}

	/**
	 * Direction codes 0 to 27. Codes 0 to 7 are the basic directions, with 7 meaning none. Codes 8
	 * to 15 are four left and four right variants. Codes 16 to 21 form the over group and 22 to 27
	 * the under group, each with three allowed and three "dont" codes.
	 */
	public final class HPGDJVDriection {
		public static final int eGDJVDir_Stright			= 0;
		public static final int eGDJVDir_HalfRight			= 1;
		public static final int eGDJVDir_JustRight			= 2;
		public static final int eGDJVDir_MuchRight			= 3;
		public static final int eGDJVDir_Uturn				= 4;
		public static final int eGDJVDir_JustLeft			= 5;
		public static final int eGDJVDir_HalfLeft			= 6;
		public static final int eGDJVDir_None				= 7;
		public static final int eGDJVDir_Left1				= 8;
		public static final int eGDJVDir_Left2				= 9;
		public static final int eGDJVDir_Left3				= 10;
		public static final int eGDJVDir_Left4				= 11;
		public static final int eGDJVDir_Right1				= 12;
		public static final int eGDJVDir_Right2				= 13;
		public static final int eGDJVDir_Right3				= 14;
		public static final int eGDJVDir_Right4				= 15;
		
		public static final int eGDJVDir_OverAhead			= 16;
		public static final int eGDJVDir_OverLeft			= 17;
		public static final int eGDJVDir_OverRight			= 18;
		public static final int eGDJVDir_DontoverAhead		= 19;
		public static final int eGDJVDir_DontoverLeft		= 20;
		public static final int eGDJVDir_DontoverRight		= 21;
		
		public static final int eGDJVDir_UnderAhead			= 22;
		public static final int eGDJVDir_UnderLeft			= 23;
		public static final int eGDJVDir_UnderRight			= 24;
		public static final int eGDJVDir_DontunderAhead		= 25;
		public static final int eGDJVDir_DontunderLeft		= 26;
		public static final int eGDJVDir_DontunderRight		= 27;
	}

	/**
	 * Contiguous codes 0 to 21, with eGDJVType_Max = 22 one past the last, usable as a count or
	 * loop bound.
	 */
	public final class HPGDJvType {
		public static final int eGDJVType_None			= 0;
		public static final int eGDJVType_ZV			= 1;
		public static final int eGDJVType_Bridge		= 2;
		public static final int eGDJVType_SpecialFPic	= 3;
		public static final int eGDJVType_SpecialHPic	= 4;
		public static final int eGDJVType_NormalPic_LL	= 5;

		public static final int eGDJVType_NormalPic_RR	= 6;

		public static final int eGDJVType_NormalPic_NL	= 7;
		public static final int eGDJVType_NormalPic_NR	= 8;
		public static final int eGDJVType_NormalPic_RL	= 9;
		public static final int eGDJVType_NormalPic_LR	= 10;

		public static final int eGDJVType_M2A			= 11;
		public static final int eGDJVType_A2M			= 12;
		public static final int eGDJVType_TG			= 13;
		public static final int eGDJVType_InSA			= 14;
		
		public static final int eGDJVType_PassSA        = 15;
		public static final int eGDJVType_Tunnel        = 16;
		public static final int eGDJVType_GeneralUTurn  = 17;
		public static final int eGDJVType_GeneralHTurn  = 18;
		
		public static final int eGDJVType_SpecialUTurn  = 19;
		public static final int eGDJVType_SpecialHTurn  = 20;
		public static final int eGDJVType_Ferry         = 21;
		public static final int eGDJVType_Max           = 22;
	}

	/**
	 * Three flags exchanged in both directions by setJVStatus and getJVStatus.
	 */
	public static class HPGDJVStatus {
		private boolean blZV;
		private boolean blNormalPic;
		private boolean blSpecPic;
		
		public boolean isZV() {
			return blZV;
		}
		public void setZV(boolean blZV) {
			this.blZV = blZV;
		}
		public boolean isNormalPic() {
			return blNormalPic;
		}
		public void setNormalPic(boolean blNormalPic) {
			this.blNormalPic = blNormalPic;
		}
		public boolean isSpecPic() {
			return blSpecPic;
		}
		public void setSpecPic(boolean blSpecPic) {
			this.blSpecPic= blSpecPic;
		}

	}

	public final class HPGDExtType {
		public static final int eGDEXTTYPE_Nothing		= 0;
		public static final int eGDEXTTYPE_Left			= 1;
		public static final int eGDEXTTYPE_Center		= 2;
		public static final int eGDEXTTYPE_Right		= 3;
	}

	/**
	 * Codes 0 to 4, with 0 as none.
	 */
	public final class HPGDHWGPType {
		public static final int eGDHWGPType_None	    = 0;
		public static final int eGDHWGPType_SAPA	    = 1;
		public static final int eGDHWGPType_JC		    = 2;
		public static final int eGDHWGPType_IC		    = 3;
		public static final int eGDHWGPType_TG			= 4;
	}

	/**
	 * Codes 0 to 6, with 0 as normal.
	 */
	public final class HPGDSPGPType {
		public static final int eGDSPGPType_Normal				= 0;
		public static final int eGDSPGPType_Dest				= 1;
		public static final int eGDSPGPType_Pass				= 2;
		public static final int eGDSPGPType_Walkway_Footbridge	= 3;
		public static final int eGDSPGPType_Walkway_Passageway	= 4;
		public static final int eGDSPGPType_Walkway_Subway		= 5;
		public static final int eGDSPGPType_StrightLane			= 6;
	}

	/**
	 * Turn-by-turn item filled through getRDItem, getRDScrollItems and the viaduct reader. Only
	 * blPassed and lIntervalLength have setters, and the point holder is created with the object
	 * so getPoint is never null.
	 */
	public static class HPGDRDInfo {
		private boolean blPassed;
		private short	eIconType;
		private short	ePulledOutRoadType;
		private String  uiName;
		private String  uiRoadNo;
		private short   eRoadType;
		private int lLength;
		private short	b15Index;
		private Object wPoint = new HPDefine.HPWPoint();
		private int lIntervalLength;

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint) wPoint;
		}

		public int getIconType() {
			return eIconType;
		}

		public String getName() {
			return uiName;
		}

		public int getLength() {
			return lLength;
		}

		public int getPulledOutRoadType() {
			return ePulledOutRoadType;
		}

		public String getRoadNo() {
			return uiRoadNo;
		}

		public int getIndex() {
			return b15Index;
		}


		public boolean isPassed() {
			return blPassed;
		}
		public void setPassed(boolean blPassed) {
			this.blPassed = blPassed;
		}

		public short geteRoadType() {
			return eRoadType;
		}

		public int getlIntervalLength() {
			return lIntervalLength;
		}

		public void setlIntervalLength(int lIntervalLength) {
			this.lIntervalLength = lIntervalLength;
		}
	}

	/**
	 * Contiguous icon codes 0 to 19. Note that 10 is none, not 0.
	 */
	public final class HPGDRDIconType {
		public static final int eGDRdIconType_Dest		    = 0;
		public static final int eGDRdIconType_Pass		    = 1;
		public static final int eGDRdIconType_Start		    = 2;
		public static final int eGDRdIconType_Stright		= 3;
		public static final int eGDRdIconType_HalfRight		= 4;
		public static final int eGDRdIconType_JustRight		= 5;
		public static final int eGDRdIconType_MuchRight		= 6;
		public static final int eGDRdIconType_Uturn			= 7;
		public static final int eGDRdIconType_JustLeft		= 8;
		public static final int eGDRdIconType_HalfLeft		= 9;
		public static final int eGDRdIconType_None		    = 10;
		public static final int eGDRdIconType_SAPA		    = 11;
		public static final int eGDRdIconType_ENTEXP	    = 12;
		public static final int eGDRdIconType_EXITEXP	    = 13;
		public static final int eGDRdIconType_JC		    = 14;
		public static final int eGDRdIconType_IC		    = 15;
		public static final int eGDRdIconType_TG			= 16;
		public static final int eGDRdIconType_Walkway_Footbridge	= 17;
		public static final int eGDRdIconType_Walkway_Passageway	= 18;
		public static final int eGDRdIconType_Walkway_Subway		= 19;
	}

	/**
	 * Codes 0 to 2, with 0 as normal.
	 */
	public final class HPGDRDIconPulledOutRoadType {
		public static final int eGDRdPulledOutRoadType_Normal		    = 0;
		public static final int eGDRdPulledOutRoadType_Aux					= 1;
		public static final int eGDRdPulledOutRoadType_UTurn				= 2;
	}

	public final class HPGDPinExInfoType {
		public static final int eGDPinExInfoType_None    = 0;
		public static final int eGDPinExInfoType_Camera  = 1;
		public static final int eGDPinExInfoType_Safety  = 2;
		public static final int eGDPinExInfoType_CustomCamera = 3;
	}

	/**
	 * Codes 0 to 3, with 0 as none.
	 */
	public final class HPGDCameraPointsState {
		public static final int eGDCameraPointsState_None    = 0;
		public static final int eGDCameraPointsState_Start  = 1;
		public static final int eGDCameraPointsState_End = 2;
		public static final int eGDCameraPointsState_Left		= 3;
	}

	/**
	 * Extra pin data. eType and eStatus are shorts, and getType widens eType to int. Only the
	 * truck limit and status have setters.
	 */
	public static class HPGDPinExInfo {
		private short   eType;
		private int lCode;
		private int lSpeedLimit;
		public int getTKSpeedLimit() {
			return lTKSpeedLimit;
		}

		public void setTKSpeedLimit(int tKSpeedLimit) {
			lTKSpeedLimit = tKSpeedLimit;
		}
		private int lTotalLength;
		private int lRemLength;
		private short eStatus;
		private int lTKSpeedLimit;

		public int getType() {
			return eType;
		}
		public int getCode() {
			return lCode;
		}
		public int getSpeedLimit() {
			return lSpeedLimit;
		}
		public int getTotalLength() {
			return lTotalLength;
		}
		public int getRemLength() {
			return lRemLength;
		}
		public short getStatus() {
			return eStatus;
		}
		public void setStatus(short eStatus) {
			this.eStatus = eStatus;
		}
	}

	/**
	 * Holds one camera and one safety object, created up front. Each getter returns null unless
	 * both coordinates are positive, so a camera at (0, 350) reads as null. The setters accept any
	 * Object, but a later get casts it, so a value of another class throws ClassCastException, and
	 * a null throws NullPointerException.
	 */
	public static class HPGDPinEXInfoDetail {
		private Object Camera = new HPCommonAPI.HPCamera();
		private Object Safety = new HPCommonAPI.HPSafety();

		/* 좌표가 유효할 때만 반환한다 */
		public Object getCamera() {
			if (((HPCommonAPI.HPCamera)Camera).getX() > 0 && ((HPCommonAPI.HPCamera)Camera).getY() > 0) {
				return Camera;
			}
			else {
				return null;
			}
		}
		public void setCamera(Object camera_) {
			Camera = camera_;
		}

		/* 좌표가 유효할 때만 반환한다 */
		public Object getSafety() {
			if (((HPCommonAPI.HPSafety)Safety).getX() > 0 && ((HPCommonAPI.HPSafety)Safety).getY() > 0) {
				return Safety;
			}
			else {
				return null;
			}
		}
		public void setSafety(Object safety_) {
			Safety = safety_;
		}
	}

	/**
	 * None is 0, and the real codes run contiguously from 1001 to 1019.
	 */
	public final class HPGDSafetyCode {
		public static final int eGDSafetyCode_None				= 0;
		public static final int eGDSafetyCode_SharpedLeft		= 1001;
		public static final int eGDSafetyCode_SharpedRight		= 1002;
		public static final int eGDSafetyCode_SharpedZ			= 1003;
		public static final int eGDSafetyCode_Continuous		= 1004;
		public static final int eGDSafetyCode_Village			= 1005;
		public static final int eGDSafetyCode_School			= 1006;
		public static final int eGDSafetyCode_Dangerous			= 1007;
		public static final int eGDSafetyCode_AccidentProne		= 1008;
		public static final int eGDSafetyCode_Ascent			= 1009;
		public static final int eGDSafetyCode_DropOff			= 1010;
		public static final int eGDSafetyCode_Rock				= 1011;
		public static final int eGDSafetyCode_Hill				= 1012;
		public static final int eGDSafetyCode_Crosswind			= 1013;
		public static final int eGDSafetyCode_Slippery			= 1014;
		public static final int eGDSafetyCode_Dam				= 1015;
		public static final int eGDSafetyCode_NoGuardsRW		= 1016;
		public static final int eGDSafetyCode_GuardsRW			= 1017;
		public static final int eGDSafetyCode_ArchBridge		= 1018;
		public static final int eGDSafetyCode_LongDownhill		= 1019;
	}

	/**
	 * Pin data used in the HPGDJV slots and by getPinItem and getFartherSAPins. The SPGP and HWGP
	 * types are stored as shorts but read back as ints.
	 */
	public static class HPGDPinInfo {

		private Object tPoint = new HPDefine.HPWPoint(); // 핀의 위치
		private short	eSPGPType; // HPGDSPGPType
		private short	eHWGPType; // HPGDHWGPType
		private byte	blVoiceHint;
		private String	uiRoadNo; // 도로번호
		private String	uiName1; // 이름1
		private String	uiName2; // 이름2
		private String  uiName3; // 이름3
		private int lTotalLength;
		private int lRemLength;
		private byte blDirectionName;
		private byte blCombined;
		private byte combinedIdx;
		private byte	eDirection;
		private byte	eExtType;
		private boolean b1Ignore;
		private boolean b1RingRoad;
		private byte	b2HWEntExt;

	public HPGDPinInfo() {
	}
	/**
	 * Copies the point coordinates into this object's own HPWPoint, plus the type, flag,
	 * direction, name and length fields. eExtType, b1Ignore, b1RingRoad and b2HWEntExt are not
	 * copied and stay at their defaults. A source whose point is null throws NullPointerException.
	 */
	public HPGDPinInfo(HPGDPinInfo hpGDPinInfo) {
		((HPDefine.HPWPoint) this.tPoint).setX(hpGDPinInfo.getPoint().getX());
		((HPDefine.HPWPoint) this.tPoint).setY(hpGDPinInfo.getPoint().getY());
		this.eSPGPType = (short)hpGDPinInfo.getSPGPType();
		this.eHWGPType = (short)hpGDPinInfo.getHWGPType();
		this.blVoiceHint = hpGDPinInfo.getVoiceHint();
		this.blDirectionName = hpGDPinInfo.getBlDirectionName();
		this.blCombined = hpGDPinInfo.getBlCombined();
		this.combinedIdx = hpGDPinInfo.getCombinedIdx();
		this.eDirection = hpGDPinInfo.getEDirection();
		this.uiRoadNo	= hpGDPinInfo.getRoadNo();
		this.uiName1	= hpGDPinInfo.getName1();
		this.uiName2	= hpGDPinInfo.getName2();
		this.uiName3	= hpGDPinInfo.getName3();
		this.lTotalLength = hpGDPinInfo.getTotalLength();
		this.lRemLength = hpGDPinInfo.getRemLength();
	}
		/**
		 * tPoint can be null after setPoint(null), hence the check. The names become empty strings
		 * rather than null. eExtType, b1Ignore, b1RingRoad and b2HWEntExt are not touched.
		 */
		public void reset() {
			if(tPoint != null) {
				((HPDefine.HPWPoint)tPoint).setX(0);
				((HPDefine.HPWPoint)tPoint).setY(0);
			}
			 eSPGPType		   = 0;
			 eHWGPType		   = 0;
			 blVoiceHint	   = 0;
			 blDirectionName   = 0;
			 blCombined		   = 0;
			 combinedIdx	   = 0;
			 eDirection		   = 0;
			 uiRoadNo		   = "";
			 uiName1		   ="";
			 uiName2		   ="";
			 uiName3		   ="";
			 lTotalLength	   = 0;
			 lRemLength		   = 0;
		}
		public HPDefine.HPWPoint getPoint() {
			return(HPDefine.HPWPoint)tPoint;
		}
		/**
		 * Stores the given object itself, not a copy, so the caller and this pin share it
		 * afterwards.
		 */
		public void setPoint(HPDefine.HPWPoint tPoint_) {
			this.tPoint = tPoint_;
		}

		public int getSPGPType() {
			return eSPGPType;
		}
		public int getHWGPType() {
			return eHWGPType;
		}
		public byte getVoiceHint() {
			return blVoiceHint;
		}
		public void setVoiceHint(byte blVoiceHint) {
			this.blVoiceHint = blVoiceHint;
		}
		public String getRoadNo() {
			return uiRoadNo;
		}
		public String getName1() {
			return uiName1;
		}
		public String getName2() {
			return uiName2;
		}
		public int getTotalLength() {
			return lTotalLength;
		}
		public int getRemLength() {
			return lRemLength;
		}

		public byte getBlDirectionName() {
			return blDirectionName;
		}
		public void setBlDirectionName(byte blDirectionName) {
			this.blDirectionName = blDirectionName;
		}
		public byte getBlCombined() {
			return blCombined;
		}
		public void setBlCombined(byte blCombined) {
			this.blCombined = blCombined;
		}
		public byte getCombinedIdx() {
			return combinedIdx;
		}
		public byte getEDirection() {
			return eDirection;
		}
		
		public String getName3() {
			return uiName3;
		}
		public void setUiName3(String uiName3) {
			this.uiName3 = uiName3;			
		}

		public boolean isB1Ignore() {
			return b1Ignore;
		}
		public void setB1Ignore(boolean b1Ignore) {
			this.b1Ignore = b1Ignore;
		}

		public byte geteExtType() {
			return eExtType;
		}
		public void seteExtType(byte eExtType) {
			this.eExtType = eExtType;
		}
		
		public boolean isB1RingRoad() {
			return b1RingRoad;
		}
		public void setB1RingRoad(boolean b1RingRoad) {
			this.b1RingRoad = b1RingRoad;
		}
		public byte getB2HWEntExt() {
			return b2HWEntExt;
		}
		public void setB2HWEntExt(byte b2hwEntExt) {
			b2HWEntExt = b2hwEntExt;
		}
	}

	/**
	 * Codes 0 to 7 for the eType argument of setParams and getParams.
	 */
	public final class HPGDParamType{
		final static public int eGDParamType_RDScroll				= 0;
		final static public int eGDParamType_SearchRange			= 1;
		final static public int eGDParamType_VDVersion   			= 2;
		final static public int eGDParamType_ExtendData  			= 3;
		final static public int eGDParamType_DownloadToll  			= 4;
		final static public int eGDParamType_DownloadTraffic  		= 5;
		final static public int eGDParamType_OfflineEdo  			= 6;
		final static public int eGDParamType_ETAData  				= 7;
	}

/**
 * Restrict guidance values with plain getters and setters. An HPGDInfo creates one of these and
 * can swap it through setRTGuideInfo.
 */
public static class HPRestrictGuideInfo {
	private int GuideIdx;
	private int GuideType;
	private int Distance;
	private int RestrictFlag;
	private int IsPlayed;
	private int Level;
	private int ShowIdx;
	
	public int getGuideIdx() {
		return GuideIdx;
	}
	public void setGuideIdx(int guideidx) {
		GuideIdx = guideidx;
	}
	public int getGuideType() {
		return GuideType;
	}
	public void setGuideType(int guidetype) {
		GuideType = guidetype;
	}
	public int getDistance() {
		return Distance;
	}
	public void setDistance(int distance) {
		Distance = distance;
	}
	public int getRestrictFlag() {
		return RestrictFlag;
	}
	public void setRestrictFlag(int restrictflag) {
		RestrictFlag = restrictflag;
	}
	public int getIsPlayed() {
		return IsPlayed;
	}
	public void setIsPlayed(int isplayed) {
		IsPlayed = isplayed;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public int getShowIdx() {
		return ShowIdx;
	}
	public void setShowIdx(int showidx) {
		ShowIdx = showidx;
	}
}

/**
 * Settings read by getVoiceSettings and written by setVoiceSettings. Several options exist in both
 * a boolean and an int form through overloads. For example, setHighWay(boolean) writes blHighWay,
 * read by isHighWay, while setHighWay(int) writes uiHighWay, read by getHighWay. The same split
 * applies to ExpressWay, NormalWay and AddressBook.
 */
public static class HPGDVoiceSettings {
	private byte b3RTTipLevel;
	private byte b3UTurn;
	private boolean blTRoad;
	private boolean blReplannedRestrictionLevel;
	private boolean blCameraFirstSafety;
	private boolean blFerry;

	public byte getB3RTTipLevel() {
		return b3RTTipLevel;
	}
	public void setB3RTTipLevel(byte b3rtTipLevel) {
		b3RTTipLevel = b3rtTipLevel;
	}
	
	public boolean isBlTRoad() {
		return blTRoad;
	}
	public void setBlTRoad(boolean blTRoad) {
		this.blTRoad = blTRoad;
	}
	public boolean isBlReplannedRestrictionLevel() {
		return blReplannedRestrictionLevel;
	}
	public void setBlReplannedRestrictionLevel(boolean blRCttionCount) {
		this.blReplannedRestrictionLevel = blRCttionCount;
	}
	public byte getWalkWrongAngle() {
		return walkWrongAngle;
	}
	public void setWalkWrongAngle(byte walkWrongAngle) {
		this.walkWrongAngle = walkWrongAngle;
	}
	public byte getWalkWrongDistance() {
		return walkWrongDistance;
	}
	public void setWalkWrongDistance(byte walkWrongDistance) {
		this.walkWrongDistance = walkWrongDistance;
	}
	public byte getWalkWrongSeconds() {
		return walkWrongSeconds;
	}
	public void setWalkWrongSeconds(byte walkWrongSeconds) {
		this.walkWrongSeconds = walkWrongSeconds;
	}
	public byte getWalkOffRoadDistance() {
		return walkOffRoadDistance;
	}
	public void setWalkOffRoadDistance(byte walkOffRoadDistance) {
		this.walkOffRoadDistance = walkOffRoadDistance;
	}
	/**
	 * The walk thresholds are signed bytes, so values above 127 cannot be stored without turning
	 * negative.
	 */
	private byte walkWrongAngle;
	private byte walkWrongDistance;
	private byte walkWrongSeconds;	
	private byte walkOffRoadDistance;
	private boolean blSpecLane;
	
	/**
	 * An int field despite the b4 prefix, so nothing here limits its range.
	 */
	private int b4LongDistHint;
	private boolean blFar1;
	private boolean blFar2;
	private boolean blMiddle;
	private boolean blNear;
	private boolean blOldRoadName;
	private boolean blSafety;
	private boolean blRedLightCamera;
	private boolean blCamera;
	private boolean blChangeRoad;
	private boolean blDistrictTips;
	private boolean blHighWay;
	private boolean blExpressWay;
	private boolean blNormalWay;
	private boolean blGpsStatus;
	private boolean blJVDemoVoice;
	private boolean blTG;
	private boolean blSA;
	private boolean blTunnel;
	private boolean blBridge;
	private boolean blTurn;
	private boolean blStraight;
	private boolean blRestrict;
	private boolean blCustomCamera;
	private boolean blAddressBook;
	private boolean blTmc;
	private boolean blTkSpeedLimitTip;
	private boolean blTurnRight;

	private int uiHighWay;
	private int uilExpressWay;
	private int uiNormalWay;
	private int uiAddressBook;
	private boolean blCameraOverSpeedTip;
	private boolean blCameraGPSSpeed;
	/**
	 * Short field, so it holds values from -32768 to 32767 with no further limit in this class.
	 */
	private short uiNearDestDist;
	private boolean blGdOtParking;

	public boolean isFar1() {
		return blFar1;
	}

	public void setFar1(boolean blFar1) {
		this.blFar1 = blFar1;
	}

	public boolean isFar2() {
		return blFar2;
	}

	public void setFar2(boolean blFar2) {
		this.blFar2 = blFar2;
	}

	public boolean isMiddle() {
		return blMiddle;
	}

	public void setMiddle(boolean blMiddle) {
		this.blMiddle = blMiddle;
	}

	public boolean isNear() {
		return blNear;
	}

	public void setNear(boolean blNear) {
		this.blNear = blNear;
	}
	
	public boolean isOldRoadName() {
		return blOldRoadName;
	}

	public void setOldRoadName(boolean blOldRoadName) {
		this.blOldRoadName = blOldRoadName;
	}


	public boolean isSafety() {
		return blSafety;
	}

	public void setSafety(boolean blSafety) {
		this.blSafety = blSafety;
	}

	public boolean isRedLightCamera() {
		return blRedLightCamera;
	}

	public void setRedLightCamera(boolean blRedLightCamera) {
		this.blRedLightCamera = blRedLightCamera;
	}

	public boolean isCamera() {
		return blCamera;
	}
	
	public void setCamera(boolean blCamera) {
		this.blCamera = blCamera;
	}

	public boolean isChangeRoad() {
		return blChangeRoad;
	}

	public void setChangeRoad(boolean changeRoad) {
		this.blChangeRoad = changeRoad;
	}

	public boolean isDistrictTips() {
		return blDistrictTips;
	}

	public void setDistrictTips(boolean districTips) {
		this.blDistrictTips = districTips;
	}

	public boolean isHighWay() {
		return blHighWay;
	}

	public void setHighWay(boolean highway) {
		this.blHighWay = highway;
	}

	public boolean isExpressWay() {
		return blExpressWay;
	}

	public void setExpressWay(boolean expressway) {
		this.blExpressWay = expressway;
	}

	public boolean isNormalWay() {
		return blNormalWay;
	}

	public void setNormalWay(boolean normalWay) {
		this.blNormalWay = normalWay;
	}

	public boolean isGpsStatus() {
		return blGpsStatus;
	}

	public void setGpsStatus(boolean gpsstatus) {
		this.blGpsStatus = gpsstatus;
	}

	public boolean isJVDemoVoice() {
		return blJVDemoVoice;
	}

	public void setJVDemoVoice(boolean blJVDemoVoice) {
		this.blJVDemoVoice = blJVDemoVoice;
	}

	public boolean isTG() {
		return blTG;
	}

	public void setTG(boolean tg) {
		this.blTG = tg;
	}

	public boolean isBlSA() {
		return blSA;
	}

	public void setSA(boolean sa) {
		this.blSA = sa;
	}

	public boolean isTunnel() {
		return blTunnel;
	}

	public void setTunnel(boolean tunnel) {
		this.blTunnel = tunnel;
	}

	public boolean isBridge() {
		return blBridge;
	}

	public void setBridge(boolean bridge) {
		this.blBridge = bridge;
	}

	public boolean isTurn() {
		return blTurn;
	}

	public void setTurn(boolean turn) {
		this.blTurn = turn;
	}

	public boolean isStraight() {
		return blStraight;
	}

	public void setStraight(boolean straight) {
		this.blStraight = straight;
	}

	public boolean isCustomCamera() {
		return blCustomCamera;
	}

	public void setCustomCamera(boolean customCamera) {
		this.blCustomCamera = customCamera;
	}

	public boolean isAddressBook() {
		return blAddressBook;
	}

	public void setAddressBook(boolean addressBook) {
		this.blAddressBook = addressBook;
	}

	public int getLongDistHint() {
		return b4LongDistHint;
	}

	public void setLongDistHint(int b4longDistHint) {
		this.b4LongDistHint = b4longDistHint;
	}

	/**
	 * The int form of the highway setting. isHighWay reads the separate boolean field.
	 */
	public int getHighWay() {
		return uiHighWay;
	}

	public void setHighWay(int hiphway) {
		this.uiHighWay = hiphway;
	}

	public int getExpressWay() {
		return uilExpressWay;
	}

	public void setExpressWay(int expressway) {
		this.uilExpressWay = expressway;
	}

	public int getNormalWay() {
		return uiNormalWay;
	}

	public void setNormalWay(int normalway) {
		this.uiNormalWay = normalway;
	}

	public int getAddressBook() {
		return uiAddressBook;
	}

	public void setAddressBook(int addressbook) {
		this.uiAddressBook = addressbook;
	}

	public boolean isFerry() {
		return blFerry;
	}

	public void setFerry(boolean blFerry) {
		this.blFerry = blFerry;
	}

	public boolean isTmc() {
		return blTmc;
	}

	public void setTmc(boolean blTmc) {
		this.blTmc = blTmc;
	}

	public boolean isBlCameraFirstSafety() {
		return blCameraFirstSafety;
	}

	public void setBlCameraFirstSafety(boolean blCameraFirstSafety) {
		this.blCameraFirstSafety = blCameraFirstSafety;
	}

	public byte getB3UTurn() {
		return b3UTurn;
	}

	public void setB3UTurn(byte b3UTurn) {
		this.b3UTurn = b3UTurn;
	}

	public boolean isBlRestrict() {
		return blRestrict;
	}

	public void setBlRestrict(boolean blRestrict) {
		this.blRestrict = blRestrict;
	}

	public boolean isTkSpeedLimitTip() {
		return blTkSpeedLimitTip;
	}

	public void setTkSpeedLimitTip(boolean blTkSpeedLimitTip) {
		this.blTkSpeedLimitTip = blTkSpeedLimitTip;
	}

	public boolean isBlTmcState() {
		return blTmcState;
	}

	public void setBlTmcState(boolean blTmcState) {
		this.blTmcState = blTmcState;
	}

	private boolean blTmcState;

	public boolean isSpecLane() {
		return blSpecLane;
	}

	public void setSpecLane(boolean blSpecLane) {
		this.blSpecLane = blSpecLane;
	}

	public boolean isBlTurnRight() {
		return blTurnRight;
	}

	public void setBlTurnRight(boolean blTurnRight) {
		this.blTurnRight = blTurnRight;
	}

	public boolean isBlCameraOverSpeedTip() {
		return blCameraOverSpeedTip;
	}

	public void setBlCameraOverSpeedTip(boolean blCameraOverSpeedTip) {
		this.blCameraOverSpeedTip = blCameraOverSpeedTip;
	}

	public boolean isCameraGPSSpeed() {
		return blCameraGPSSpeed;
	}

	public void setCameraGPSSpeed(boolean blCameraGPSSpeed) {
		this.blCameraGPSSpeed = blCameraGPSSpeed;
	}

	public short getUiNearDestDist() {
		return uiNearDestDist;
	}

	public void setUiNearDestDist(short uiNearDestDist) {
		this.uiNearDestDist = uiNearDestDist;
	}

	public boolean isBlGdOtParking() {
		return blGdOtParking;
	}

	public void setBlGdOtParking(boolean blGdOtParking) {
		this.blGdOtParking = blGdOtParking;
	}
}

	/**
	 * Unlike most holders here, this is a non-static inner class, so creating one needs an
	 * enclosing instance, as in api.new HPGDVoiceLevelItem(). Arrays of it are passed to
	 * getVoiceLevelList and setVoiceLevelList.
	 */
	public final class HPGDVoiceLevelItem {
		private byte eUniqueName;
		private byte ePlayDingDong;
		private byte eBrokenName;
		private boolean blDelayedPlay;
		private boolean blDelayedAdd;
		private boolean blOnlyOnce;
		private boolean blPlayed;
		
		public byte getUniqueName() {
			return eUniqueName;
		}
		public void setUniqueName(byte eUniqueName) {
			this.eUniqueName = eUniqueName;
		}
		public byte getPlayDingDong() {
			return ePlayDingDong;
		}
		public void setPlayDingDong(byte ePlayDingDong) {
			this.ePlayDingDong = ePlayDingDong;
		}
		public byte getBrokenName() {
			return eBrokenName;
		}
		public void setBrokenName(byte eBrokenName) {
			this.eBrokenName = eBrokenName;
		}
		public boolean isDelayedPlay() {
			return blDelayedPlay;
		}
		public void setDelayedPlay(boolean blDelayedPlay) {
			this.blDelayedPlay = blDelayedPlay;
		}
		public boolean isDelayedAdd() {
			return blDelayedAdd;
		}
		public void setDelayedAdd(boolean blDelayedAdd) {
			this.blDelayedAdd = blDelayedAdd;
		}
		public boolean isOnlyOnce() {
			return blOnlyOnce;
		}
		public void setOnlyOnce(boolean blOnlyOnce) {
			this.blOnlyOnce = blOnlyOnce;
		}
		public boolean isPlayed() {
			return blPlayed;
		}
		public void setPlayed(boolean blPlayed) {
			this.blPlayed = blPlayed;
		}
	

	}

	/**
	 * Min and Gesture share the value 0. Max is 13, one past FartherSAPins at 12.
	 */
	public final class HPGDDefaultVoiceLevel {
		final static public int eGDDefaultVoiceLevel_Min			= 0;
		final static public int eGDDefaultVoiceLevel_Gesture		= 0;
		final static public int eGDDefaultVoiceLevel_Navigation	    = 1;
		final static public int eGDDefaultVoiceLevel_Camera		    = 2;
		final static public int eGDDefaultVoiceLevel_Safety		    = 3;
		final static public int eGDDefaultVoiceLevel_CustomCamera	= 4;
		final static public int eGDDefaultVoiceLevel_District		= 5;
		final static public int eGDDefaultVoiceLevel_Overspeed	    = 6;
		final static public int eGDDefaultVoiceLevel_AddressBook	= 7;
		final static public int eGDDefaultVoiceLevel_GpsStatus	    = 8;
		final static public int eGDDefaultVoiceLevel_GoStraight	    = 9;
		final static public int eGDDefaultVoiceLevel_Radar	        = 10;
		final static public int eGDDefaultVoiceLevel_TncAndTmc	    = 11;
		final static public int eGDDefaultVoiceLevel_FartherSAPins	= 12;
		final static public int eGDDefaultVoiceLevel_Max			= 13;
	}

	/**
	 * The codes run from 0 to 13. NoParking (6) is declared after ChangeLanes (7), but only the
	 * values matter, not the declaration order.
	 */
	public final class HPGDCameraCode {
		public static final int eGDCameraCode_None				= 0;
		public static final int eGDCameraCode_RedLight			= 1;
		public static final int eGDCameraCode_Fixed				= 2;
		public static final int eGDCameraCode_Unfixed			= 3;
		public static final int eGDCameraCode_Points			= 4;
		public static final int eGDCameraCode_Violations		= 5;
		public static final int eGDCameraCode_ChangeLanes		= 7;
		public static final int eGDCameraCode_NoParking			= 6;
		public static final int eGDCameraCode_WrongDirection	= 8;
		public static final int eGDCameraCode_RailWay			= 9;
		public static final int eGDCameraCode_Bus				= 10;
		public static final int eGDCameraCode_AccidentProne		= 11;
		public static final int eGDCameraCode_Downhill			= 12;
		public static final int eGDCameraCode_School		    = 13;
	}




	/**
	 * Toll-road data filled by getTollRoadItem. The number setter is named setCombiRoadN and
	 * writes the field read by getCombiRoadNo. The first and last link indexes are shorts.
	 */
	public static class HPGDEdoCombineRoadInfo {
		private String uiCombiRoadName;
		private String uiCombiRoadNo;
		private int	lTollLength;
		private int	lTotal;
		private int lDistance;

		public String getCombiRoadName() {
			return uiCombiRoadName;
		}
		public void setCombiRoadName(String combiRoadName) {
			uiCombiRoadName = combiRoadName;
		}
		public String getCombiRoadNo() {
			return uiCombiRoadNo;
		}
		public void setCombiRoadN(String combiRoadNo) {
			uiCombiRoadNo = combiRoadNo;
		}
		public int getTollLength() {
			return lTollLength;
		}
		public void setTollLength(int tollLength) {
			lTollLength = tollLength;
		}
		public int getTotal() {
			return lTotal;
		}
		public void setTotal(int total) {
			lTotal = total;
		}
		public int getDistance() {
			return lDistance;
		}
		public void setDistance(int distance) {
			lDistance = distance;
		}
		public short getFirstLinkIndex() {
			return lFirstLinkIndex;
		}
		public void setFirstLinkIndex(short firstLinkIndex) {
			lFirstLinkIndex = firstLinkIndex;
		}
		public short getLastLinkIndex() {
			return lLastLinkIndex;
		}
		public void setLastLinkIndex(short lastLinkIndex) {
			lLastLinkIndex = lastLinkIndex;
		}
		public byte getRoadType() {
			return eRoadType;
		}
		public void setRoadType(byte roadType) {
			eRoadType = roadType;
		}
		
		private short lFirstLinkIndex;
		private short lLastLinkIndex;
		private byte eRoadType;
	}

	/**
	 * All public fields and no methods. The one-argument getCurNarrowInfo fills them in place.
	 */
	public static class HPCurrentNarrowInfo{
		public int lLastDetectId;
		public int lTotalDis; // 좁은 길 정보의 총 거리
		public int lRemainDis; // 좁은 길 정보의 남은 거리
		public int lPassDis; // 좁은 길 정보의 지난 거리
		public int lDestLinkIdx; // 좁은 길 구간의 도착지 link index
		public int lDestSegIdx; // 좁은 길 구간의 도착지 seg index
		public int lCurRoadType; // 현재 도로 타입
		public int lLimitIndex;
		public int lLastDetectRemainDis;
		
		public int lShowNarrowPic;
		public int lShowPicDis;

	}

	/**
	 * Custom restrict entry for addCustomRestrict and addRestrictEvents. LenOfRoadName and
	 * LenOfVoiceText are set separately from the strings, and nothing in this class keeps them in
	 * step.
	 */
	public static class HPCustomRestrict {
		public int UID;
		public int CellID;
		public int Distance;
		public int X;				// 좌표x
		public int Y;				// 좌표y
		public int ProhibitType;	// 금지유형
		public int LimitWidth;		// 제한너비
		public int LimitHeight;		// 제한높이
		public int LimitWeight;		// 제한무게
		public int LimitLong;		// 제한길이
		public int LimitType;		// 제한종류
		public int LenOfRoadName;	// 경로명 길이
		public int LenOfVoiceText;	// 음성출력명 길이
		public String pwszRoadName;	// 경로명
		public String pwszVoiceText;// 음성출력명
	}

	/**
	 * Holds one HPOnNotifyInterface in an Object field. getOnNotifyListener casts it back and
	 * returns null until a listener is set.
	 */
	public static class HPGuidanceListener {
		private Object mNotifyListener;

		public HPOnNotifyInterface getOnNotifyListener() {
			return (HPOnNotifyInterface) mNotifyListener;
		}

		public void setOnNotifyListener(HPOnNotifyInterface listener) {
			mNotifyListener = listener;
		}
	}

	/**
	 * Narrow-road entry filled by getNarrowItem. wpoint is not created here and starts as null,
	 * unlike the point fields of the other holders.
	 */
	public static class HPNarrowRoadInfo {
		public int CellID;
		public int Distance;
		public short LinkID;
		public short LinkIndex;
		public short SegIndex;
		public int roadGrade;
		public String roadName;
		public HPDefine.HPWPoint wpoint;
	}

	/**
	 * Single callback method that receives an int notification type and an untyped payload and
	 * returns a boolean.
	 */
	public interface HPOnNotifyInterface {
		boolean onNotify(int notifyType, Object notifyData);
	}

	/**
	 * Codes 0 to 2 for the iParamType argument of setRestrictParams and getRestrictParams.
	 */
	public final class HPRestrictParamType {
		public static final int eRestrictParamType_ResultType		= 0;
		public static final int eRestrictParamType_TimeDistance		= 1;
		public static final int eRestrictParamType_TimeInterval		= 2;
	}
	
}
