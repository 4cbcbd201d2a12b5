/*
 * Wraps a native route-planning engine for Java callers: each public instance method forwards its
 * arguments to a matching private native hp… method and returns what that call returns. Many calls
 * that change the start, destination, passed or avoided points, the selected or displayed route,
 * or the planned route run inside synchronized(HPGLRenderer.SynMapViewUpdate), with HPLog debug
 * lines around the native call. Many plain queries skip both the lock and the logging. After plan,
 * another, replan, reverse, recover and importRoutePackage, the code sets the static flags
 * HPGuidanceAPI.bGDInfoNeedUpdate and HPLocAPI.bPositionNeedUpdate to true, marking guidance info
 * and position as stale. The nested classes are data holders handed across the native boundary as
 * plain Object, tables of int constants, and callback interfaces; the static NAVI_HC_RP_* helpers
 * pack a route index or licence type together with a condition into one int and unpack it again.
 */
package hmi.packages;

/**
 * Holds no fields of its own; an instance only serves as the receiver for the non-static native
 * methods, so a call made before the native library is linked fails with UnsatisfiedLinkError.
 */
public class HPRoutePlanAPI {

	// 出发地
	public int setStarted(HPDefine.HPWPoint in_pwPoint, String in_puiName)
	{
		// Logs once on entry, once after the renderer lock is taken and once after the native call
		// returns, so a gap between the first two lines shows time spent waiting for
		// SynMapViewUpdate; the same three-step pattern recurs in every locked wrapper below.
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// A null name is replaced by the fixed label "出发地" before the call, so native always
			// gets a non-null String here; an empty string is not replaced and passes through as
			// is.
			int ret = hpSetStarted(in_pwPoint, (in_puiName == null) ? "出发地" : in_puiName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	// 目的地
	public int setDestination(HPDefine.HPWPoint in_pwPoint, String in_puiName)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Same rule as setStarted: null becomes the fixed label "目的地", while any non-null
			// name, including an empty one, is passed unchanged.
			int ret = hpSetDestination(in_pwPoint,  (in_puiName == null) ? "目的地" : in_puiName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	// 回避地
	public int addAvoided(HPDefine.HPWPoint in_pwPoint, String in_puiName)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Unlike setStarted, setDestination and addPassed, no default label is substituted
			// here, so a null name reaches the native call as null.
			int ret = hpAddAvoided(in_pwPoint, in_puiName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	// 经由地
	public int addPassed(HPDefine.HPWPoint in_pwPoint, String in_puiName)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Null becomes the fixed label "经由地", matching the defaulting done in setStarted and
			// setDestination.
			int ret = hpAddPassed(in_pwPoint,  (in_puiName == null) ? "经由地" : in_puiName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 清除参数
	 */
	public int clearParams( int eFlag )
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// eFlag is forwarded as given; no Java-side check is made on which bits are set.
			int ret = hpClearParams(eFlag);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	// 清除路线
	public int clearRoute()
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Runs under the renderer lock but, unlike plan and replan, does not raise the
			// guidance or position update flags after clearing.
			int ret = hpClearRoute();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	// 获取出发地
	public int getStarted(HPRPPosition out_pPos)
	{
		// Read-only wrappers such as this one call native directly, with no lock and no logging,
		// so they do not wait on SynMapViewUpdate even while a locked call such as plan is
		// running; out_pPos is handed to native as the result holder and the int is its status.
		return hpGetStarted(out_pPos);
	}

	// 获取目的地
	public int getDestination(HPRPPosition out_pPos)
	{
		return hpGetDestination(out_pPos);
	}

	// 获取经由地数量
	public int getPassedCount()
	{
		// No lock; the count comes straight from native and can change if another thread adds,
		// inserts or swaps passed points in between.
		return hpGetPassedCount();
	}

	// 获取经由地
	public int getPassed(int iIndex, HPRPPosition out_pPos)
	{
		// iIndex is passed to native without any bounds check against getPassedCount on the Java
		// side.
		return hpGetPassed(iIndex, out_pPos);
	}

	public int swapPassed(int iSIndex, int iDIndex)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Both indexes go to native unchecked; the swap runs under the renderer lock like the
			// other edits of the passed list.
			int ret = hpSwapPassed(iSIndex, iDIndex);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 修改经由地
	 * in_pwPoint:请参考HPWPoint的定义
	 * in_puiName:修改后的名字，如输入NULL，则保存原来的名字
	 */
	public int replacePassed(int iIndex, HPDefine.HPWPoint in_pwPoint, String in_puiName)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpReplacePassed(iIndex, in_pwPoint, in_puiName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * blBefore is an int flag rather than a boolean; in_puiName is passed unchanged, with no
	 * default label substituted for null as addPassed does.
	 */
	public int insertPassed(int iIndex, int blBefore, HPDefine.HPWPoint in_pwPoint, String in_puiName)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpInsertPassed(iIndex, blBefore, in_pwPoint, in_puiName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getAvoidedCount()
	{
		// Unlocked count, like getPassedCount; pairs with getAvoided, which also gets no Java-side
		// bounds check.
		return hpGetAvoidedCount();
	}

	public int getAvoided(int iIndex, HPRPPosition out_pPos)
	{
		// iIndex is forwarded unchecked; out_pPos receives the avoided point's data.
		return hpGetAvoided(iIndex, out_pPos);
	}

	public int swapAvoided(int iSIndex, int iDIndex)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Locked like addAvoided; deleteAvoided further down edits the same avoid list without
			// the lock or logging.
			int ret = hpSwapAvoided(iSIndex, iDIndex);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int setARoadUIDs(HPRoadUID in_ptRoadUID[], short iNumOfRoads, short blSaving)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The array and iNumOfRoads travel as separate arguments and nothing here compares the
			// count with the array length; blSaving is a short flag rather than a boolean.
			int ret = hpSetARoadUIDs(in_ptRoadUID, iNumOfRoads, blSaving);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 增加道路
	 * lCellID:图幅号
	 * iLinkID:线号
	 */
	public int addARoadCellLink(int lCellID, short iLinkID, short blSaving)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Adds a single road given by cell and link number instead of an HPRoadUID array;
			// blSaving is forwarded as the same kind of short flag that setARoadUIDs takes.
			int ret = hpAddARoadCellLink(lCellID, iLinkID, blSaving);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getNumOfRoutes()
	{
		// Unlocked query; the value reflects the route set left by the last plan, another, replan
		// or import call.
		return hpGetNumOfRoutes();
	}

	public int getCurSelectedCondition()
	{
		// Read without the lock, unlike getCurDisplayedCondition, which reads its value under
		// SynMapViewUpdate.
		return hpGetCurSelectedCondition();
	}

	/*
	 * 选择路线
	 * eCondition:请参考NAVI_HC_RP_SETINDEXCONDITION
	 */
	public int select(int eCondition)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// eCondition is a packed value; for example, route index 1 under eRpCondition_HighWay
			// is NAVI_HC_RP_SETINDEXCONDITION(1, 0x02) = (1 << 8) | 0x02 = 0x102 = 258.
			int ret = hpSelect(eCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getCurDisplayedCondition()
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// A read, yet taken under the renderer lock with logging, in contrast to
			// getCurSelectedCondition just above.
			int ret = hpGetCurDisplayedCondition();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 展示路线
	 * eCondition:请参考NAVI_HC_RP_SETINDEXCONDITION
	 */
	public int display(int eCondition)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Takes the same packed index-and-condition value as select; runs under the lock
			// because it changes what the map shows.
			int ret = hpDisplay(eCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 是否包含渡轮
	 * eCondition:请参考NAVI_HC_RP_SETINDEXCONDITION
	 */
	public boolean containFerry(int eCondition)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Returns the native boolean directly, with no status code; the query is still made
			// under the renderer lock.
			boolean ret = hpContainFerry(eCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	// 参数未使用
	public int checkAllPoints(int eCondition, int eOption)
	{
		// Runs without the lock and without logging, unlike the planning calls it usually
		// precedes.
		return hpCheckAllPoints();
	}

	/*
	 * 路线规划
	 * eCondition:请参考NAVI_HC_RP_SETINDEXCONDITION
	 * eOption:请参考HPRPOption
	 */
	public int plan(int eCondition, int eOption)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The two flags are set after hpPlan returns, whatever ret holds, so even a failed
			// plan marks guidance and position for refresh; they are written while
			// SynMapViewUpdate is still held.
			int ret = hpPlan(eCondition, eOption);
            // 路线改变后，引导信息与位置需要刷新
            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int cancelRouteCalc()
	{
		// Takes no lock. plan holds SynMapViewUpdate for the whole of hpPlan, so any locked call
		// made meanwhile would wait until planning ends, while this one reaches native at once.
		return hpCancelRouteCalc();
	}

	public void getErrorInfo(HPRPErrorInfo out_ptErrorInfo)
	{
		// Returns nothing itself; all results arrive only through out_ptErrorInfo.
		hpGetErrorInfo(out_ptErrorInfo);
	}

	// 另选路线重新规划
	public int another()
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Raises both update flags unconditionally after the native call, just as plan does.
			int ret = hpAnother();
            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 重新规划路线
	 */
	public int replan(boolean blDisturbed)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// blDisturbed is forwarded as given; both update flags are raised afterwards whatever
			// ret holds.
			int ret = hpReplan(blDisturbed);
            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 逆向路线
	 * eCondition:请参考HPRPCondition
	 */
	public int reverse(int eCondition)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Raises the same two flags as plan once the reversed route is computed, whether or
			// not the call reports success.
			int ret = hpReverse(eCondition);
            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/*
	 * 保存路线规划的参数
	 */
	public int saveParams()
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Locked but raises no update flags, since the route itself is not replaced here.
			int ret = hpSaveParams();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getComparedResult(HPDefine.HPLongResult out_lpDistance, HPDefine.HPLongResult out_lpTime,
								 HPDefine.HPLongResult out_lpContainFerry, HPDefine.HPLRect out_ptWorldRect, HPDefine.HPWPoint out_ptWCenter)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// All five arguments are result holders; the int return is only the status, and all
			// five are filled in the same call under the lock.
			int ret = hpGetComparedResult(out_lpDistance, out_lpTime, out_lpContainFerry, out_ptWorldRect, out_ptWCenter);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int displayComparedRoute(boolean blDisplayed, boolean blNewTop)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Both flags are plain booleans; the call runs under the lock because it changes what
			// the map draws.
			int ret = hpDisplayComparedRoute(blDisplayed, blNewTop);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public boolean isDispComparedRoute()
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// A boolean query taken under the renderer lock, like getCurDisplayedCondition.
			boolean ret = hpIsDispComparedRoute();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int backup()
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Raises no update flags; recover below does, because it puts a route back in place
			// the way plan does.
			int ret = hpBackup();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int recover()
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Unlike backup, raises both update flags after the native call, matching plan,
			// another, replan and reverse.
			int ret = hpRecover();
            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getUIDs(int lRadius, int lDistance, HPRoadUID[] out_ptUIDArray, HPDefine.HPLongResult in_out_lpNum)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// out_ptUIDArray and in_out_lpNum go to native together; nothing on the Java side
			// checks the array against the number held in in_out_lpNum.
			int ret = hpGetUIDs(lRadius,
					lDistance,
					out_ptUIDArray, in_out_lpNum);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getDistanceFromCurrPosToLine(int lRadius, int lTolerance, HPDefine.HPLongResult in_out_lpRemDistance,
											HPRoadUID in_ptRouteUIDArray[], int lNumOfRouteUIDs, HPDefine.HPPointer pBase,
											int lNum, HPDefine.HPPointer RecGetData, HPDefine.HPPointer ReCSwapData)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Forwards all nine arguments in their given order under the lock; pBase, RecGetData
			// and ReCSwapData are opaque HPPointer holders that Java never reads itself.
			int ret = hpGetDistanceFromCurrPosToLine(lRadius, lTolerance, in_out_lpRemDistance,
					in_ptRouteUIDArray, lNumOfRouteUIDs, pBase, lNum,
					RecGetData, ReCSwapData);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int setReCApi(HPRPRecallAPI RecallApi)
	{
		// Passes the whole HPRPRecallAPI holder in one call; any of its three listeners that were
		// never set stay null fields in that object.
		return hpSetReCApi(RecallApi);
	}

	public int rsGetCurrent(HPRPRouteSchemeItem out_pRoute)
	{
		// The rs* wrappers that follow all run without the lock or logging and work on
		// HPRPRouteSchemeItem records; results come back through the item argument and the int
		// status.
		return hpRSGetCurrent(out_pRoute);
	}

	public int rsIsSameName(String in_puiName)
	{
		// Returns an int status rather than a boolean, so the caller must interpret the native
		// code itself.
		return hpRSIsSameName(in_puiName);
	}

	public int rsAdd(HPRPRouteSchemeItem in_pRoute)
	{
		return hpRSAdd(in_pRoute);
	}

	public int rsGetCount()
	{
		return hpRSGetCount();
	}

	public int rsGetItem(int iIndex, HPRPRouteSchemeItem out_pRoute)
	{
		// iIndex is forwarded unchecked; compare it with rsGetCount before calling.
		return hpRSGetItem(iIndex, out_pRoute);
	}

	public int rsSetItem(int iIndex, HPRPRouteSchemeItem in_pRoute)
	{
		// Writes in_pRoute at iIndex with no lock and no Java-side bounds check.
		return hpRSSetItem(iIndex, in_pRoute);
	}

	public int rsDelete(int iIndex)
	{
		return hpRSDelete(iIndex);
	}

	public int setTodayInfo(HPRPTodayInfo pToday)
	{
		// The HPRPTodayInfo fields are passed as the caller set them; nothing here checks them as
		// a calendar date.
		return hpSetTodayInfo(pToday);
	}

	public int getSugLinkInfo(HPRPSugLinkInfo ptLinkInfo)
	{
		// Fills the four short counters of HPRPSugLinkInfo; the same holder type serves as
		// ptInfoCount in getSugRestrictInfo.
		return hpGetSugLinkInfo(ptLinkInfo);
	}

	/*
	 * eRestrictFlag:请参考HPRPRestrainFalg
	 */
	public int getSugRestrictInfo(int eRestrictFlag, HPRPSugRestrictInfo ptRestrictInfo[],
								  int lNumOfRestrictInfo, HPRPSugLinkInfo ptInfoCount)
	{
		// ptRestrictInfo and lNumOfRestrictInfo are separate arguments, so the count is not
		// derived from the array length; ptInfoCount receives counters of the same kind as
		// getSugLinkInfo.
		return hpGetSugRestrictInfo(eRestrictFlag, ptRestrictInfo, lNumOfRestrictInfo, ptInfoCount);
	}

	public int getARoadUIDs(HPRoadUID[] out_ptUIDs, HPDefine.HPLongResult in_out_lpNum)
	{
		// in_out_lpNum travels with the array; no Java-side check ties its value to
		// out_ptUIDs.length.
		return hpGetARoadUIDs(out_ptUIDs, in_out_lpNum);
	}

	public int getAllConditions(HPDefine.HPLongResult out_pulCode, HPDefine.HPLongResult out_pulAvoid, HPDefine.HPLongResult out_pulForbid, HPDefine.HPLongResult out_lpFerryDistance)
	{
		// All four HPLongResult arguments are result holders filled in a single unlocked call.
		return hpGetAllConditions(out_pulCode, out_pulAvoid, out_pulForbid, out_lpFerryDistance);
	}

	/*
	 * 设置或取消在线规划功能
	 * eOnline = 0 关闭在线规划功能
	 * eOnline = 1 开启在线规划功能
	 */
	public int switchOnline(int eOnline)
	{
		return hpSwitchOnline(eOnline);
	}

	/*
	 * 获取在线规划方式
	 * 返回值  =0 没有开启在线规划功能
	 */
	public int getOnlineType()
	{
		return hpGetOnlineType();
	}

	public int getPointToStartDistance(HPDefine.HPWPoint in_ptWPoint, int lRadius, HPDefine.HPLongResult out_lpDistance, HPDefine.HPLongResult out_lpVetricalLength)
	{
		// in_ptWPoint and lRadius are inputs; the two HPLongResult holders carry the distance
		// results back.
		return hpGetPointToStartDistance(in_ptWPoint, lRadius, out_lpDistance, out_lpVetricalLength);
	}

	public int rsReInit()
	{
		// The three reload and reinit calls run without the renderer lock and raise no update
		// flags.
		return hpRSReInit();
	}

	public int rsReload()
	{
		return hpRSReload();
	}

	public int reload()
	{
		return hpReload();
	}

	public int getDetailShapePointsInLength(int lRadius, int lLength, Object[] out_ptPoints, Object in_out_lpNumOfPoints)
	{
		// Unlike getShapePointsOfRoadUID, the point array and counter are typed Object here, so
		// the compiler cannot check what the caller passes.
		return hpGetDetailShapePointsInLength(lRadius, lLength, out_ptPoints, in_out_lpNumOfPoints);
	}

	public int getNearestRoadUIDByPoint(HPDefine.HPWPoint in_ptWPoint, int lRadius, HPRoadUID out_ptRoadUID)
	{
		// out_ptRoadUID is filled for the road found within lRadius of in_ptWPoint; the int is the
		// status.
		return hpGetNearestRoadUIDByPoint(in_ptWPoint, lRadius, out_ptRoadUID);
	}

	public int getShapePointsOfRoadUID(HPRoadUID in_ptRoadUID, HPDefine.HPWPoint[] out_ptPoints, HPDefine.HPLongResult in_out_lpNumOfPoints)
	{
		// Shape points land in out_ptPoints, with in_out_lpNumOfPoints passed alongside them.
		return hpGetShapePointsOfRoadUID(in_ptRoadUID, out_ptPoints, in_out_lpNumOfPoints);
	}


	/*
	 * 设置货车参数
	 */
	public int setTruckParams(HPOSALDefine.HPTruckSetting pTruckSetting)
	{
		// No lock; setVehicleParams further down sends the same HPTruckSetting type together with
		// an HPRPVehicleSetting.
		return hpSetTruckParams(pTruckSetting);
	}

	/*
	 * 拷贝路线项到内存中
	 * pbRouteBuffer：HPPointer类
	 */
	public int copySugRoute2Memory(HPDefine.HPPointer pbRouteBuffer, int lSizeofBuffer)
	{
		// Copying out runs unlocked, while the reverse copy in memoryCopy2SugRoute takes the
		// renderer lock.
		return hpCopySugRoute2Memory(pbRouteBuffer, lSizeofBuffer);
	}

	/*
	 * 将已经保存在内存中的路线项拷贝回路线
	 * pbRouteBuffer：HPPointer类
	 */
	public int memoryCopy2SugRoute(HPDefine.HPPointer pbRouteBuffer, int lSizeofBuffer)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Locked, yet raises no update flags, unlike importRoutePackage, which also replaces
			// the route and does raise them.
			int ret = hpMemoryCopy2SugRoute(pbRouteBuffer, lSizeofBuffer);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getLinkByIndex(short iSegIdx,
							  short iLinkIdx,
							  HPRPLink out_ptRpLink)
	{
		// Both indexes are shorts and forwarded unchecked; the HPRPLink holder receives the link
		// fields.
		return hpGetLinkByIndex(iSegIdx,
				iLinkIdx,
				out_ptRpLink);

	}

	public int getRouteRectFromMemory(HPDefine.HPPointer pbRouteBuffer, int lSizeofBuffer, HPDefine.HPLRect out_ptWRect)
	{
		// Reads the rectangle out of a buffer of the kind copySugRoute2Memory fills, with
		// lSizeofBuffer passed alongside it.
		return hpGetRouteRectFromMemory(pbRouteBuffer, lSizeofBuffer, out_ptWRect);
	}

	public int getSegmentByIndex(short iSegIdx, HPRPSegment out_ptRpSegment)
	{
		// iSegIdx is a short forwarded unchecked; results go to the HPRPSegment holder.
		return hpGetSegmentByIndex(iSegIdx, out_ptRpSegment);
	}

	public int hittestMultiRoute(HPDefine.HPLPoint in_ptwPoint, int lMapPointSize, int lScaleValue, HPDefine.HPLRect in_ptwRect)
	{
		// Returns the native result directly; runs without the lock even though it concerns the
		// displayed routes.
		return hpHittestMultiRoute(in_ptwPoint, lMapPointSize, lScaleValue, in_ptwRect);
	}

	public int highlight(int eCondition)
	{
		// Changes highlighting without the renderer lock, unlike select and display.
		return hpHighlight(eCondition);
	}

	public int setSCMOptionList(HPRPSCMOptions[] ptSCMOptionList, int lNumOfSCM)
	{
		// The array goes to native as a single Object and lNumOfSCM as a separate count; each
		// HPRPSCMOptions starts with an int[4] condition list.
		return hpSetSCMOptionList(ptSCMOptionList, lNumOfSCM);
	}

	public int getOnlineSugRestrictInfo(int eRestrictFlag, HPRPSugLinkInfo out_ptInfoCoun,
										HPRPOnlineSugRestrictInfo[] out_ptRestrictInfo, HPDefine.HPLongResult out_lpNumOfRestrictInfo,
										HPDefine.HPPointer in_out_pbRestrictBuffer, int lSizeofBuffer)
	{
		// Outputs land in the info counter, the restriction array and the count holder, with a
		// caller-supplied buffer of lSizeofBuffer bytes passed alongside.
		return hpGetOnlineSugRestrictInfo(eRestrictFlag, out_ptInfoCoun, out_ptRestrictInfo, out_lpNumOfRestrictInfo,
				in_out_pbRestrictBuffer, lSizeofBuffer);
	}

	public int setRestrictFlag(int eRestrictFlag)
	{
		return hpSetRestrictFlag(eRestrictFlag);
	}

	public int getEachConditionByIdx(int lIndex, HPDefine.HPLongResult out_pulCode, HPDefine.HPLongResult out_pulAvoid)
	{
		// lIndex is forwarded unchecked; code and avoid values come back through the two holders.
		return hpGetEachConditionByIdx(lIndex, out_pulCode, out_pulAvoid);
	}

	public int sizeofSugRouteMemory()
	{
		// Returns the native int directly, with no lock.
		return hpSizeofSugRouteMemory();
	}

	public int getOnlineURLUCode(HPDefine.HPString out_sUCode)
	{
		// The code comes back through the HPString holder; the int is the status.
		return hpGetOnlineURLUCode(out_sUCode);
	}

	public long getOnlineRouteUID(int lIndex)
	{
		// The only wrapper here that returns a long; lIndex is forwarded unchecked.
		return hpGetOnlineRouteUID(lIndex);
	}

	public int getRoadNameByLinkID(int in_CellID,
								   int in_LinkID,
								   HPDefine.HPString out_wstrRoadName,
								   HPDefine.HPString out_wstrRoadNo)
	{
		// The lock and logging are used only when hpGetOnlineType() reports 1; in every other case
		// the same native call runs unlocked. The online type is read before the lock is taken.
		if (hpGetOnlineType() == 1) {
			HPLog.d(HPLog.getMethodName());
			synchronized (HPGLRenderer.SynMapViewUpdate) {
				HPLog.d(HPLog.getMethodName());
				int ret = hpGetRoadNameByLinkID(in_CellID, in_LinkID, out_wstrRoadName, out_wstrRoadNo);
				HPLog.d(HPLog.getMethodName());
				return ret;
			}
		}
		else {
			return hpGetRoadNameByLinkID(in_CellID, in_LinkID, out_wstrRoadName, out_wstrRoadNo);
		}

	}

	public int getRpRoadTMCStateNum()
	{
		return hpGetRpRoadTMCStateNum();
	}

	public int getRpRoadTMCStateItem(int	lIndex,
									 HPDefine.HPLongResult out_lpDistance,
									 HPOSALDefine.NaviMdRPRoadTmcStateItem	out_ptItem)
	{
		HPLog.d(HPLog.getMethodName());
		// Logs once on entry and takes no lock, unlike the three-log locked wrappers.
		int ret = hpGetRpRoadTMCStateItem(lIndex,
				out_lpDistance,
				out_ptItem);
		return ret;
	}

	public int requestRpRouteCellData(int eDataType,int lLength,int lNumOfCells)
	{
		// Three ints forwarded unchanged, with no lock.
		return hpRequestRpRouteCellData(eDataType, lLength, lNumOfCells);
	}

	public int getRpRouteBranchRoad(int[] lpCellIDs,
									int lNumLength,
									HPRPApplyBranchRoadInterface Apply,
									HPDefine.HPLongResult pApplyParams)
	{
		// Apply is a callback whose onApply receives the route, a position, a cell ID and an
		// output array; pApplyParams is forwarded alongside it.
		return hpGetRpRouteBranchRoad(lpCellIDs,
				lNumLength,
				Apply,
				pApplyParams);
	}

	public int getRoadUIDByLinkID(int in_CellID,
								  short in_LinkID,
								  short iNumOfUID,
								  HPRoadUID[] out_ptRoadUIDs)
	{
		// iNumOfUID and out_ptRoadUIDs travel separately; the array length is not checked against
		// the count here.
		return hpGetRoadUIDByLinkID(in_CellID,
				in_LinkID,
				iNumOfUID,
				out_ptRoadUIDs);
	}

	public int getShapePointsOfRoadUIDEx(HPRoadUID[] in_ptRoadUIDs,
										 int lNumOfRoadUIDs,
										 HPDefine.HPWPoint[] out_ptPoints,
										 HPDefine.HPLongResult in_out_lpNumOfPoints)
	{
		// lNumOfRoadUIDs is a separate count for in_ptRoadUIDs; the points come back through
		// out_ptPoints.
		return hpGetShapePointsOfRoadUIDEx(in_ptRoadUIDs,
				lNumOfRoadUIDs,
				out_ptPoints,
				in_out_lpNumOfPoints);
	}

	// 是否进行施工规划
	// iUseConstruction 1 施工规划
    //                  0 不施工规划
	public int isUseConstruction(short iUseConstruction)
	{
		return hpIsUseConstruction(iUseConstruction);
	}

	public int isSameRoadOfTwoPoint(int lX1,
									int lY1,
									int lX2,
									int lY2)
	{
		// Takes raw x and y integers rather than HPWPoint objects.
		return hpIsSameRoadOfTwoPoint(lX1, lY1, lX2, lY2);
	}

	// 在线路线详细信息
	public int getOnlineSugRestrictInfoEx(int eConditon,
										  int eRestrictFlag,
										  HPRPSugLinkInfo out_ptInfoCount,
										  HPRPOnlineSugRestrictInfo[] out_ptRestrictInfo,
										  HPDefine.HPLongResult out_lpNumOfRestrictInfo,
										  HPDefine.HPPointer in_out_pbRestrictBuffer,
										  int lSizeofBuffer)
	{
		// Same outputs as getOnlineSugRestrictInfo, with an extra leading eConditon argument.
		return hpGetOnlineSugRestrictInfoEx(eConditon,
				eRestrictFlag,
				out_ptInfoCount,
				out_ptRestrictInfo,
				out_lpNumOfRestrictInfo,
				in_out_pbRestrictBuffer,
				lSizeofBuffer);
	}

	public int getRoadNameByLinkIDEx(int eConditon,
									 int in_CellID,
									 short in_LinkID,
									 HPDefine.HPString out_wstrRoadName,
									 HPDefine.HPString out_wstrRoadNo)
	{
		// Unlike getRoadNameByLinkID, this variant never takes the lock, whatever the online type;
		// in_LinkID is a short here.
		return hpGetRoadNameByLinkIDEx(eConditon,
				in_CellID,
				in_LinkID,
				out_wstrRoadName,
				out_wstrRoadNo);
	}

	/*
	 * 设置货车限行规则的来源
	 */
	public int setTruckCalcRouteRule(int lCalcRule)
	{
		// lCalcRule is forwarded as is, with no lock.
		return hpSetTruckCalcRouteRule(lCalcRule);
	}

	/**
	 * A non-static inner class, but its members are compile-time constants, so
	 * HPRoutePlanAPI.HPRPParamType.eRpParamType_JamLevel can be read without an outer instance.
	 * The trailing comments name the object each code expects in setParams or getParams.
	 */
	public final class HPRPParamType
	{
		public final static int eRpParamType_DisplayMRList = 0;//HPRPDisplayMRList *ptParams

		public final static int eRpParamType_TruckRuleList = 1; //HPRPTruckRuleList*

		public final static int eRpParamType_TruckRestrictionLevels = 2;//HPRPTruckRestrictionLevels*

		public final static int eRpParamType_TruckRestrictionSettings = 3;//HPRPTruckRestrictionSettings*

		public final static int eRpParamType_JamLevel = 4;//HPRPJamlevelList*

		public final static int eRpParamType_MRVersion = 5;//HPRPMR1208Version*

		public final static int eRpParamType_StrategyConfigList = 6;//HPRPStrategyConfigList*ptParams

		public final static int eRpParamType_DragCoefficientList = 7;//HPRPDragCoefficientList*ptParams

		public final static int eRpParamType_CoincidenceDegree = 8;//HPRPCoincidenceDegree*ptParams

		public final static int eRpParamType_TimeProportion = 9;//HPRPTimeProportion*ptParams

		public final static int eRpParamType_DistanceProportion = 10;//HPRPDistanceProportion*ptParams

		public final static int eRpParamType_ConditionText = 11;//HPRPText*ptParams

		public final static int eRpParamType_FeatureText = 12;//HPRPText*ptParams

		public final static int eRpParamType_NoneFeatureIdxText = 13;//HPRPText*ptParams

		public final static int eRpParamType_AvoidCondition = 14;//HPRPAvoidConditions*ptParams

		public final static int eRpParamType_ForbidCondition = 15;//HPRPForbidConditions*ptParams

		public final static int eRpParamType_PlanMinDistance = 16;//int*

	}

	/*
	 * eType:请参考HPRPParamType
	 */
	public int setParams(int eType, Object in_pParams)
	{
		// in_pParams is a plain Object, so the compiler does not check that it matches the type
		// noted beside the chosen HPRPParamType code; the native side receives it as given.
		return hpSetParams(eType, in_pParams);
	}

	/*
	 * eType:请参考HPRPParamType
	 */
	public int getParams(int eType, Object in_pParams)
	{
		// Takes the same pairing of code and object as setParams.
		return hpGetParams(eType, in_pParams);
	}

	public int getNumOfItems(HPDefine.HPLongResult out_lpNumOfDLinks, HPDefine.HPLongResult out_lpNumOfSegments)
	{
		// Both counts come back through the HPLongResult holders.
		return hpGetNumOfItems(out_lpNumOfDLinks, out_lpNumOfSegments);
	}

	public int getRouteURL(HPOnLineRouteParams in_ptOnlineParams, HPDefine.HPString out_strURL)
	{
		// The URL comes back through out_strURL; HPOnLineRouteParams supplies start, destination,
		// passed and avoided points plus options.
		return hpGetRouteURL(in_ptOnlineParams,out_strURL);
	}

	public int importRoutePackage(HPOnLineRouteParams in_ptOnlineParams,byte[] in_pbRoutePakData,int lBytes)
	{
		// Locked but without the log lines used elsewhere; both update flags are raised after the
		// native call whatever ret holds, as plan does.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			int ret = hpImportRoutePackage(in_ptOnlineParams, in_pbRoutePakData, lBytes);
            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;
			return ret;
		}
	}

	public int getRestrictionLevel(short[] out_numOfLevel)
	{
		// Results come back in the short array supplied by the caller.
		return hpGetRestrictionLevel(out_numOfLevel);
	}

	// 获取当前段号和连接器号。
	public int getCurSegIdxAndLinkIdx(HPDefine.HPLongResult out_lpDetialIdx,
							   HPDefine.HPLongResult out_lpSugLinkIdx,
							   HPDefine.HPLongResult out_piSegIdx,
							   HPDefine.HPLongResult out_piLinkIdx)
	{
		// Four holders are filled in one unlocked call.
		return hpGetCurSegIdxAndLinkIdx(out_lpDetialIdx,
				out_lpSugLinkIdx,
				out_piSegIdx,
				out_piLinkIdx);
	}

	public int getOnlineAllRestrictInfo(int eConditon,
										int eRestrictFlag,
										HPRPSugLinkInfo out_ptInfoCount,
										HPRPOnlineSugRestrictInfo[] out_ptRestrictInfo,
										HPCommonAPI.HPNaviTRInfo[] out_ptNaviTRInfo,
										HPDefine.HPLongResult out_lpNumOfRestrictInfo,
										HPDefine.HPPointer in_out_pbRestrictBuffer,
										int lSizeofBuffer)
	{
		// Like getOnlineSugRestrictInfoEx, plus an HPNaviTRInfo array output.
		return hpGetOnlineAllRestrictInfo(eConditon,
				eRestrictFlag,
				out_ptInfoCount,
				out_ptRestrictInfo,
				out_ptNaviTRInfo,
				out_lpNumOfRestrictInfo,
				in_out_pbRestrictBuffer,
				lSizeofBuffer);
	}

	/*
	 * 获取道路属性
	 */
	public int getRoadAttributesByLinkID(int eConditon,
										 int in_CellID,
										 short in_LinkID,
										 HPRPRoadAttributes out_ptAtrributes)
	{
		// Fills HPRPRoadAttributes for the link identified by cell and short link id.
		return hpGetRoadAttributesByLinkID(eConditon,
				in_CellID,
				in_LinkID,
				out_ptAtrributes);
	}

	/*
	 * 设置通行道路
	 */
	public int setPassRoads(int in_lFlag,String in_pPassRoads)
	{
		// in_lFlag and the String are forwarded unchanged; null is not replaced.
		return hpSetPassRoads(in_lFlag,in_pPassRoads);
	}

	public int isPassedPriorityLink(int lIndex)
	{
		return hpIsPassedPriorityLink(lIndex);
	}

	/*
	 * 设置车型
	 * in_pTruckSetting 货车参数
	 * in_pVehicleParams 车辆参数
	 */
	public int setVehicleParams(HPOSALDefine.HPTruckSetting in_pTruckSetting,HPRPVehicleSetting in_pVehicleParams)
	{
		// Sends truck and vehicle settings together in one unlocked call.
		return hpSetVehicleParams(in_pTruckSetting,in_pVehicleParams);
	}

	public int setStartLink(int in_lCellID,int in_lLinkID)
	{
		// Cell and link IDs are forwarded as two plain ints.
		return hpSetStartLink(in_lCellID,in_lLinkID);
	}

	public int getAttributesByIndex(int lIndex,
									HPDefine.HPString out_wstrTag,
									HPDefine.HPLongResult out_pulETATime,
									HPDefine.HPLongResult out_eFeature)
	{
		// Tag, ETA time and feature come back through the three holders.
		return hpGetAttributesByIndex(lIndex,
				out_wstrTag,
				out_pulETATime,
				out_eFeature);
	}

	/*
	 * 获取具体的线号和图幅号
	 */
	public int getDetailUniLinks(int in_CellID,
								 int in_LinkID,
								 HPCommonAPI.HPUniqueLinkId[] out_ptUniLinkID,
								 HPDefine.HPLongResult in_out_lpNum)
	{
		// Output array and count holder are passed together, as in getUIDs.
		return hpGetDetailUniLinks(in_CellID,
				in_LinkID,
				out_ptUniLinkID,
				in_out_lpNum);
	}

	public int getYvsBRestrictionNumByIndex(int lIndex)
	{
		return hpGetYvsBRestrictionNumByIndex(lIndex);
	}

	public int offlinePlanInThread(int eCondition,
								   int eOption,
								   int lSizeofMapPool,
								   HPDefine.HPPointer hThread,
								   HPRPMTOfflineItem[] out_ptItem,
								   HPDefine.HPLongResult in_out_lpNum)
	{
		// The hThread holder passed here is the same object that waitMTOfflinePlan takes later;
		// the items in out_ptItem are released through clearMTOfflineItem. None of the three take
		// the renderer lock.
		return hpOfflinePlanInThread(eCondition,
				eOption,
				lSizeofMapPool,
				hThread,
				out_ptItem,
				in_out_lpNum);
	}

	public int waitMTOfflinePlan(HPDefine.HPPointer hThread)
	{
		// Hand it the same HPPointer object that offlinePlanInThread received.
		return hpWaitMTOfflinePlan(hThread);
	}

	public int clearMTOfflineItem(HPRPMTOfflineItem[] ptItem, int lNum)
	{
		// lNum is passed separately from the array and is not checked against ptItem.length.
		return hpClearMTOfflineItem(ptItem, lNum);
	}

	/*
	* 获取路线上距当前位置in_Distance处的位置、时间、段号、连接器号和详细索引
	*/
	public int getRouteInfoByFixedDistance( int in_Distance,
			HPDefine.HPWPoint out_Point,
								HPDefine.HPLongResult out_Time,
								HPDefine.HPLongResult out_SegIndex,
								HPDefine.HPLongResult out_LinkIndex,
								HPDefine.HPLongResult out_DetailIdx)
	{
		// Five holders receive point, time, segment, link and detail indexes for the given
		// distance ahead.
		return hpGetRouteInfoByFixedDistance(in_Distance,out_Point,out_Time,out_SegIndex,
				out_LinkIndex,out_DetailIdx);
	}

	//删除回避点
	public int deleteAvoided(short iIndex)
	{
		// Edits the avoid list with no lock or logging, unlike addAvoided and swapAvoided; iIndex
		// is a short.
		return hpDeleteAvoided(iIndex);
	}

	//避堵路线 (A段): 导入、信息、提示
	public int importAcirtRoute()
	{
		// Imports a route without the lock and without raising the update flags that
		// importRoutePackage raises.
		return hpImportAcirtRoute();
	}

	public int getAcirtRouteInfo(HPRpAcirtRouteInfo out_pRouteInfo)
	{
		// Result fields land in the HPRpAcirtRouteInfo holder.
		return hpGetAcirtRouteInfo(out_pRouteInfo);
	}

	public int setAcirtDisplayTip(byte bDisplayTip)
	{
		// The tip switch is a byte rather than a boolean.
		return hpSetAcirtDisplayTip(bDisplayTip);
	}

	public int setAcirtLineTypeCode(int lStartCode, int lEndCode)
	{
		// Two codes forwarded as given.
		return hpSetAcirtLineTypeCode(lStartCode, lEndCode);
	}

	/**
	 * Callback that callers implement and store in HPRPRecallAPI; setReCApi hands that holder to
	 * native. The int return goes back to the caller of the callback.
	 */
	public interface HPCellInInterface {
		int OnCellIn(int lCellID,
					 int lLinkID,
					 int eCondition,
					 boolean blEntered);
	}

	/**
	 * Counterpart of HPCellInInterface, with blLeft in place of blEntered; also stored through
	 * HPRPRecallAPI.
	 */
	public interface HPCellOutInterface {
		int OnCellOut(int lCellID,
					 int lLinkID,
					 int eCondition,
					 boolean blLeft);
	}

	/**
	 * Public fields with no accessors; getAcirtRouteInfo passes an instance as its result holder.
	 */
	public static class HPRpAcirtRouteInfo
	{
		public int lPlanResult;
		public int lETATime;
		public int lSaveTime;
		public boolean bDisplayTip;
		public boolean bOnRoute;
	}

	/**
	 * Mutable pair of a cell ID and a UID; arrays of these are passed by setARoadUIDs, getUIDs,
	 * getARoadUIDs and others.
	 */
	public static class HPRoadUID
	{
		private int CellID;
		private int UID;

		public int getCellID() {
			return CellID;
		}

		public void setCellID(int cellID) {
			CellID = cellID;
		}

		public int getUID() {
			return UID;
		}

		public void setUID(int uID) {
			UID = uID;
		}

	}

	public static class HPRPPosition
	{
		/**
		 * Declared as Object but written only by the constructor and setPoint, both with an
		 * HPWPoint, so the cast in getPoint holds for Java writers; setPoint(null) makes getPoint
		 * return null.
		 */
		private Object wPoint;	//HPDefine.HPWPoint
		public String uiName;

		/**
		 * Allocates a point up front, so getPoint never returns null until setPoint is called with
		 * null.
		 */
		public HPRPPosition() {
			wPoint = new HPDefine.HPWPoint();
		}

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint)wPoint;
		}

		public void setPoint(HPDefine.HPWPoint point) {
			wPoint = point;
		}

		public String getName() {
			return uiName;
		}

		public void setName(String name) {
			uiName = name;
		}
	}

	/**
	 * Non-static inner class of int constants. eRpCondition_All is 0x01 | 0x02 | 0x08 | 0x10 =
	 * 0x1B (27), and eRpCondition_PT is eRpCondition_Walk 0x20 with bit 0x01 added. All values fit
	 * in the 8 bits that NAVI_HC_RP_SETINDEXCONDITION keeps.
	 */
	public final class HPRPCondition
	{
		public static final int eRpCondition_None = 0x00000000;
		public static final int eRpCondition_Suggestted = 0x00000001;
		public static final int eRpCondition_HighWay = 0x00000002;
		public static final int eRpCondition_ShortestDistance = 0x00000008;
		public static final int eRpCondition_LeastToll = 0x00000010;
		public static final int eRpCondition_PT = 0x00000021;
		public static final int eRpCondition_Walk = 0x00000020;
		public static final int eRpCondition_All = 0x0000001B;
		public static final int eRpCondition_Max = 0x00000080;
	}

	/**
	 * Each value is a distinct single bit, so options combine by OR without overlap; for example,
	 * Compared | CurrentPosition = 0x02 | 0x80 = 0x82.
	 */
	public final class HPRPOption
	{
		public static final int eRpOption_None = 0x00000000;
		public static final int eRpOption_Recovered = 0x00000001;//路线是否进行了过导航恢复
		public static final int eRpOption_Compared = 0x00000002;//路线是否已经做过多条路线比较
		public static final int eRpOption_CheckNodeData = 0x00000004;//将节点数据与和上次建路请求数据比较，如果相同，则不建路
		public static final int eRpOption_SingleConditionMulti = 0x00000008;//单一规划条件下返回多条路线
		public static final int inteRpOption_UseOnlineTMC = 0x00000010;//内部使用
		public static final int eRpOption_DownloadTMC = 0x00000020;
		public static final int eRpOption_OutputMissingCitys = 0x00000040;//输出路线规划缺少的图幅号
		public static final int eRpOption_CurrentPosition = 0x00000080;//强制使用当前起点作为路线起点
		public static final int eRpOption_NoNavigation = 0x00000100;//不进行导航
		public static final int eRpOption_KeepFACondition = 0x00000200;//保持回避条件
		public static final int eRpOption_NoPlan = 0x00000400;//无规划路线
	}

	/**
	 * Single-bit values; eRpPositionType_All = 0xFF covers the five bits listed here and three
	 * more.
	 */
	public final class HPRPPositionType
	{
		public static final int eRpPositionType_None = 0x00000000;
		public static final int eRpPositionType_Started = 0x00000001;
		public static final int eRpPositionType_Destination = 0x00000002;
		public static final int eRpPositionType_Avoided = 0x00000004;
		public static final int eRpPositionType_Passed = 0x00000008;
		public static final int eRpPositionType_Node = 0x00000010;
		public static final int eRpPositionType_All = 0x000000FF;
	}

	/**
	 * The three listeners are kept as Object fields and cast back on read; each setter only
	 * accepts its own interface type.
	 */
	public static class HPRPRecallAPI {
		private Object ReCCellIn;  //HPCellInInterface
		private Object ReCCellOut; //HPCellOutInterface
		private Object ReCSearchStatus;   //HPSearchStatusInterface

		public HPCellInInterface getReCCellIn() {
			return (HPCellInInterface)ReCCellIn;
		}

		public void setReCCellIn(HPCellInInterface listener) {
			ReCCellIn = listener;
		}

		public HPCellOutInterface getReCCellOut() {
			return (HPCellOutInterface)ReCCellOut;
		}

		public void setReCCellOut(HPCellOutInterface listener) {
			ReCCellOut = listener;
		}

		public HPSearchStatusInterface getReCSearchStatus() {
			return (HPSearchStatusInterface)ReCSearchStatus;
		}

		public void setReCSearchStatus(HPSearchStatusInterface listener) {
			ReCSearchStatus = listener;
		}
	}

	/**
	 * Field holder for one route link, filled through getLinkByIndex; every field has a plain
	 * getter and setter.
	 */
	public static class HPRPLink {
		private int CellID;
		private short LinkID;
		private short ToNodeID;
		private byte NumAdjLinks;
		private int Length;
		private int AvgTime;
		private byte Direction;
		private byte State;//jam level
		private byte Level;
		private byte IfHighway;
		private byte TypeCode;//road type
		private byte GuidanceType;//引导类型
		private byte FerryFlag;
		private int ToNodeX;
		private int ToNodeY;

		public int getToNodeX() {
			return ToNodeX;
		}

		public void setToNodeX(int toNodeX) {
			ToNodeX = toNodeX;
		}

		public int getToNodeY() {
			return ToNodeY;
		}

		public void setToNodeY(int toNodeY) {
			ToNodeY = toNodeY;
		}

		public short getLinkID() {
			return LinkID;
		}

		public void setLinkID(short linkID) {
			LinkID = linkID;
		}

		public short getToNodeID() {
			return ToNodeID;
		}

		public void setToNodeID(short toNodeID) {
			ToNodeID = toNodeID;
		}

		public byte getNumAdjLinks() {
			return NumAdjLinks;
		}

		public void setNumAdjLinks(byte numAdjLinks) {
			NumAdjLinks = numAdjLinks;
		}

		public int getLength() {
			return Length;
		}

		public void setLength(int length) {
			Length = length;
		}

		public int getAvgTime() {
			return AvgTime;
		}

		public void setAvgTime(int avgTime) {
			AvgTime = avgTime;
		}

		public byte getDirection() {
			return Direction;
		}

		public void setDirection(byte direction) {
			Direction = direction;
		}

		public byte getState() {
			return State;
		}

		public void setState(byte state) {
			State = state;
		}

		public byte getLevel() {
			return Level;
		}

		public void setLevel(byte level) {
			Level = level;
		}

		public byte getIfHighway() {
			return IfHighway;
		}

		public void setIfHighway(byte ifHighway) {
			IfHighway = ifHighway;
		}

		public byte getTypeCode() {
			return TypeCode;
		}

		public void setTypeCode(byte typeCode) {
			TypeCode = typeCode;
		}

		public byte getGuidanceType() {
			return GuidanceType;
		}

		public void setGuidanceType(byte guidanceType) {
			GuidanceType = guidanceType;
		}

		public byte getFerryFlag() {
			return FerryFlag;
		}

		public void setFerryFlag(byte ferryFlag) {
			FerryFlag = ferryFlag;
		}

		public int getCellID() {
			return CellID;
		}

		public void setCellID(int cellID) {
			CellID = cellID;
		}
	}

	/**
	 * Field holder for one route segment, filled through getSegmentByIndex.
	 */
	public static class HPRPSegment {
		private int StartX;
		private int StartY;
		private int DestX;
		private int DestY;
		private int StartVPX;
		private int StartVPY;
		private int DestVPX;
		private int DestVPY;
		private int StartToNodeDistance;
		private int NodeToEndDistance;
		private int LengthOfSegment;
		private int NumOfLinks;

		public int getStartX() {
			return StartX;
		}

		public void setStartX(int startX) {
			StartX = startX;
		}

		public int getStartY() {
			return StartY;
		}

		public void setStartY(int startY) {
			StartY = startY;
		}

		public int getDestX() {
			return DestX;
		}

		public void setDestX(int destX) {
			DestX = destX;
		}

		public int getDestY() {
			return DestY;
		}

		public void setDestY(int destY) {
			DestY = destY;
		}

		public int getStartVPX() {
			return StartVPX;
		}

		public void setStartVPX(int startVPX) {
			StartVPX = startVPX;
		}

		public int getStartVPY() {
			return StartVPY;
		}

		public void setStartVPY(int startVPY) {
			StartVPY = startVPY;
		}

		public int getDestVPX() {
			return DestVPX;
		}

		public void setDestVPX(int destVPX) {
			DestVPX = destVPX;
		}

		public int getDestVPY() {
			return DestVPY;
		}

		public void setDestVPY(int destVPY) {
			DestVPY = destVPY;
		}

		public int getStartToNodeDistance() {
			return StartToNodeDistance;
		}

		public void setStartToNodeDistance(int startToNodeDistance) {
			StartToNodeDistance = startToNodeDistance;
		}

		public int getNodeToEndDistance() {
			return NodeToEndDistance;
		}

		public void setNodeToEndDistance(int nodeToEndDistance) {
			NodeToEndDistance = nodeToEndDistance;
		}

		public int getLengthOfSegment() {
			return LengthOfSegment;
		}

		public void setLengthOfSegment(int lengthOfSegment) {
			LengthOfSegment = lengthOfSegment;
		}

		public int getNumOfLinks() {
			return NumOfLinks;
		}

		public void setNumOfLinks(int numOfLinks) {
			NumOfLinks = numOfLinks;
		}
	}

	/**
	 * The avoided and passed counts are separate fields, not derived from the arrays, so setting
	 * an array leaves its count unchanged and the caller must keep both in step.
	 */
	public static class HPRPRouteSchemeItem {
		private int eCondition;
		private boolean blModified;
		private String uiName;
		private Object startedPos;
		private Object destinationPos;
		private int lTotalDistance;
		private Object[] pAvoidedPos;
		private int uiNumberOfAvoid;
		private Object[] pPassedPos;
		private int uiNumberOfPass;
		private int lTotalTime;
		private long ulKey;

		public int getCondition() {
			return eCondition;
		}

		public void setCondition(int condition) {
			this.eCondition = condition;
		}

		public boolean isModified() {
			return blModified;
		}

		public void setModified(boolean modified) {
			this.blModified = modified;
		}

		public String getName() {
			return uiName;
		}

		public void setName(String name) {
			this.uiName = name;
		}

		public HPRPRouteSchemePos getStartedPos() {
			return (HPRPRouteSchemePos)startedPos;
		}

		public void setStartedPos(HPRPRouteSchemePos startedPos) {
			this.startedPos = startedPos;
		}

		public HPRPRouteSchemePos getDestinationPos() {
			return (HPRPRouteSchemePos)destinationPos;
		}

		public void setDestinationPos(HPRPRouteSchemePos destinationPos) {
			this.destinationPos = destinationPos;
		}

		public int getTotalDistance() {
			return lTotalDistance;
		}

		public void setTotalDistance(int totalDistance) {
			this.lTotalDistance = totalDistance;
		}

		public int getTotalTime() {
			return lTotalTime;
		}

		public void setlTotalTime(int lTotalTime) {
			this.lTotalTime = lTotalTime;
		}

		public HPRPRouteSchemePos[] getpAvoidedPos() {
			return (HPRPRouteSchemePos[])pAvoidedPos;
		}

		public void setpAvoidedPos(HPRPRouteSchemePos[] avoidedPos) {
			this.pAvoidedPos = avoidedPos;
		}

		public HPRPRouteSchemePos[] getpPassedPos() {
			return (HPRPRouteSchemePos[])pPassedPos;
		}

		public void setpPassedPos(HPRPRouteSchemePos[] passedPos) {
			this.pPassedPos = passedPos;
		}

		public int getNumberOfAvoid() {
			return uiNumberOfAvoid;
		}

		public void setNumberOfAvoid(int numberOfAvoid) {
			this.uiNumberOfAvoid = numberOfAvoid;
		}

		public int getNumberOfPass() {
			return uiNumberOfPass;
		}

		public void setUiNumberOfPass(int numberOfPass) {
			this.uiNumberOfPass = numberOfPass;
		}

		public long getKey() {
			return ulKey;
		}

		public void setUlKey(long key) {
			this.ulKey = key;
		}
	}

	/**
	 * One saved point of a route scheme: a point, a name and a district ID.
	 */
	public static class HPRPRouteSchemePos {
		private Object wPoint;
		private String uiName;
		private int lDistrictID;

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint)wPoint;
		}

		public void setPoint(HPDefine.HPWPoint point) {
			this.wPoint = point;
		}

		public String getName() {
			return uiName;
		}

		public void setName(String name) {
			this.uiName = name;
		}

		public int getDistrictID() {
			return lDistrictID;
		}

		public void setDistrictID(int districtID) {
			this.lDistrictID = districtID;
		}
	}

	/**
	 * Public fields only; getRoadAttributesByLinkID passes an instance as its result holder.
	 */
	public static class HPRPRoadAttributes
	{
		public String RoadName;
		public boolean IsFastRoad;
		public boolean IsHighway;
		public byte RoadGrade;
		public byte ConstructType;
		public boolean IsNationalRoad;
	}

	/**
	 * Non-static inner class of single-bit constants in bits 24 to 27.
	 */
	public final class HPRPVehicleType
	{
		public final static int erpvtHeavyTruck  = 0x08000000;
		public final static int erpvtMediumTruck = 0x04000000;
		public final static int erpvtLightTruck  = 0x02000000;
		public final static int erpvtMiniTruck   = 0x01000000;
	}

	/**
	 * Both values fit the 7-bit licence field of NAVI_HC_RP_SETLICENSECONDITION; for example, 0x08
	 * with condition 0x01 packs to (0x08 << 11) | 0x01 = 0x4001 = 16385.
	 */
	public final class HPRPLicenseNumberType
	{
		public final static int erpvtBlueLicense = 0x00000004;
		public final static int erpvtYellowLicense = 0x00000008;
	}

	/**
	 * Time, distance and traffic light are separate bits; eRpFeature_All = 0xFF.
	 */
	public final class HPRPFeature
	{
		public final static int  eRpFeature_None = 0x00000000;
		public final static int  eRpFeature_Time = 0x00000001;
		public final static int  eRpFeature_Distance = 0x00000002;
		public final static int  eRpFeature_TrafficLight = 0x00000004;
		public final static int  eRpFeature_All = 0x000000FF;
	}

	/**
	 * Three distinct values: 0, 1 and 2.
	 */
	public final class HPRPRouteContainFerry
	{
		public final static int  eRpCRouteContainFerry_None = 0x00000000;
		public final static int  eRpCRouteContainFerry_Old = 0x00000001;
		public final static int  eRpCRouteContainFerry_New = 0x00000002;
	}

	/**
	 * Each constant is a distinct single bit, so values combine by OR without overlap; for
	 * example, weight | height = 0x02 | 0x80 = 0x82. The two forbidden flags sit high, at
	 * 0x10000000 and 0x20000000.
	 */
	public final class HPRPRestrainFalg
	{
		public final static int  erprCheckPoints = 0x00000001;
		public final static int  erprRestrictWeight = 0x00000002; //重量限制
		public final static int  erprConstruction = 0x00000004;
		public final static int  erprVehicle = 0x00000008;
		public final static int  erprDate = 0x00000010;
		public final static int  erprTime = 0x00000020;
		public final static int  erprTurn = 0x00000040;
		public final static int  erprRestrictHeight = 0x00000080;
		public final static int  erprRestrictWidth = 0x00000100;
		public final static int  erprRestrictAxle = 0x00000200;
		public final static int  erprForbiddenTurn = 0x20000000;
		public final static int  erprForbidden= 0x10000000; //禁止进入
	}

	public final class HPRPTag
	{
		public final static int	eRpTag_None = 0x00000000;
	}

	/**
	 * The constructor allocates pRouteBuffer, so a fresh item always carries a non-null HPPointer.
	 */
	public static class HPRPMTOfflineItem
	{
		public int eRpCondition;
		public HPDefine.HPPointer pRouteBuffer;
		public int lSizeof;
		public int eRpRet;
		public int lTotalTime;
		public int lTotalDistance;
		public boolean blContainFerry;
		public HPRPMTOfflineItem()
		{
			pRouteBuffer = new HPDefine.HPPointer();
		}
	}

	/**
	 * Most fields have only getters: no code in this class assigns ePosType, indexes, ret, lRpRet
	 * or uiProvince, so their values can only come from outside, as through getErrorInfo's out
	 * parameter.
	 */
	public static class HPRPErrorInfo
	{
		private int ePosType;  //See HPRPPositionType
		private int iPassedIndex;
		private int iAvoidedIndex;
		private int iPAIndex; //position index
		private int routes;
		private byte numOfMissingCity;
		/**
		 * Stored as Object and returned through an int[] cast; setLpMissingCityIDs is its only
		 * Java writer.
		 */
		private Object lpMissingCityIDs;
		private int ret;
		private int lRpRet;
		private String uiProvince;
		private int truckRule;

		public int getRet() {
			return ret;
		}

		public int getRpRet() {
			return lRpRet;
		}

		public int getPosType() {
			return ePosType;
		}

		public String getProvince() {
			return uiProvince;
		}

		public int getPassedIndex() {
			return iPassedIndex;
		}

		public int getAvoidedIndex() {
			return iAvoidedIndex;
		}

		public int getPAIndex() {
			return iPAIndex;
		}

		public int getRoutes() {
			return routes;
		}

		public void setRoutes(int routes) {
			this.routes = routes;
		}

		public byte getNumOfMissingCity() {
			return numOfMissingCity;
		}

		public void setNumOfMissingCity(byte numOfMissingCity) {
			this.numOfMissingCity = numOfMissingCity;
		}

		public int[] getLpMissingCityIDs() {
			return (int[])lpMissingCityIDs;
		}

		public void setLpMissingCityIDs(int[] lpMissingCityIDs) {
			this.lpMissingCityIDs = lpMissingCityIDs;
		}

		public int getTruckRule() {
			return truckRule;
		}

		public void setTruckRule(int truckRule) {
			this.truckRule = truckRule;
		}
	}

	/**
	 * Plain holder of vehicle dimensions and counts, passed with truck settings to
	 * setVehicleParams.
	 */
	public static class HPRPVehicleSetting
	{

		private short IfTruck;
		private short NumSeats;
		private short NumWeels;
		private short NumAxles;

		private int Length;
		private int LoadLevel;
		private int SelfLevel;

		public short getIfTruck() {
			return IfTruck;
		}

		public void setIfTruck(short IfTruck) {
			this.IfTruck = IfTruck;
		}

		public short getNumSeats() {
			return NumSeats;
		}

		public void setNumSeats(short NumSeats) {
			this.NumSeats = NumSeats;
		}

		public short getNumWeels() {
			return NumWeels;
		}

		public void setNumWeels(short NumWeels) {
			this.NumWeels = NumWeels;
		}

		public short getNumAxles() {
			return NumAxles;
		}

		public void setNumAxles(short NumAxles)
		{
			this.NumAxles = NumAxles;
		}

		public int getLength() {
			return Length;
		}

		public void setLength(int Length) {
			this.Length = Length;
		}

		public int getLoadLevel() {
			return LoadLevel;
		}

		public void setLoadLevel(int LoadLevel) {
			this.LoadLevel = LoadLevel;
		}

		public int getSelfLevel() {
			return SelfLevel;
		}

		public void setSelfLevel(int SelfLevel) {
			this.SelfLevel = SelfLevel;
		}
	}

	public static class HPRPSCMOptions
	{
		private byte eCondition;
		private byte routes;
		private Object conditionList;

		/**
		 * Starts with a four-element int array, so getConditionList is non-null until replaced.
		 */
		public HPRPSCMOptions() {
			conditionList = new int[4];
		}

		public byte getCondition() {
			return eCondition;
		}

		public void setCondition(byte condition) {
			this.eCondition = condition;
		}

		public byte getRoutes() {
			return routes;
		}

		public void setRoutes(byte routes) {
			this.routes = routes;
		}

		public int[] getConditionList() {
			return (int[])conditionList;
		}

		public void setConditionList(int[] conditionList) {
			this.conditionList = conditionList;
		}
	}

	public static class HPRPOnlineSugRestrictInfo
	{
		/**
		 * Allocates the nested HPRPSugRestrictInfo at construction, so getResInfo starts non-null;
		 * wstrText starts null.
		 */
		public HPRPOnlineSugRestrictInfo()
		{
			HPRPSugRestrictInfo resInfo = new HPRPSugRestrictInfo();
			setResInfo(resInfo);
		}

		private Object ResInfo;
		private Object wstrText;

		public HPRPSugRestrictInfo getResInfo() {
			return (HPRPSugRestrictInfo)ResInfo;
		}

		public void setResInfo(HPRPSugRestrictInfo resInfo) {
			this.ResInfo = resInfo;
		}

		public String getWstrText() {
			return (String)wstrText;
		}

		public void setWstrText(String wstrText) {
			this.wstrText = wstrText;
		}
	}

	public static class HPRPDisplayMRList
	{
		/**
		 * numOfSymbolIDs is stored apart from the array and not derived from its length.
		 */
		private Object conditionSymbolIDs;
		private short numOfSymbolIDs;
		private short iReserved;

		public int[] getConditionSymbolIDs() {
			return (int[])conditionSymbolIDs;
		}

		public void setConditionSymbolIDs(int[] conditionSymbolIDs) {
			this.conditionSymbolIDs = conditionSymbolIDs;
		}

		public short getNumOfSymbolIDs() {
			return numOfSymbolIDs;
		}

		public void setNumOfSymbolIDs(short numOfSymbolIDs) {
			this.numOfSymbolIDs = numOfSymbolIDs;
		}

		public short getiReserved() {
			return iReserved;
		}

		public void setiReserved(short iReserved) {
			this.iReserved = iReserved;
		}
	}

	/**
	 * One restriction on the suggested route, located by cell, link, segment and link index;
	 * RestrictFlag holds bits of the kind listed in HPRPRestrainFalg.
	 */
	public static class HPRPSugRestrictInfo
	{
		private int CellID;
		private byte Direction;
		private short SegIndex;
		private short LinkID;
		private short LinkIndex;
		private byte IsNextLink;
		private int Distance;
		private int RestrictFlag;

		public int getRestrictFlag() {
			return RestrictFlag;
		}

		public void setRestrictFlag(int restrictFlag) {
			this.RestrictFlag = restrictFlag;
		}

		public byte getIsNextLink() {
			return IsNextLink;
		}

		public void setIsNextLink(byte isNextLink) {
			this.IsNextLink = isNextLink;
		}

		public byte getDirection() {
			return Direction;
		}

		public void setDirection(byte direction) {
			this.Direction = direction;
		}

		public short getLinkID() {
			return LinkID;
		}

		public void setLinkID(short linkID) {
			this.LinkID = linkID;
		}

		public int getCellID() {
			return CellID;
		}

		public void setCellID(int cellID) {
			this.CellID = cellID;
		}

		public int getDistance() {
			return Distance;
		}

		public void setDistance(int distance) {
			this.Distance = distance;
		}

		public short getSegIndex() {
			return SegIndex;
		}

		public void setSegIndex(short segIndex) {
			this.SegIndex = segIndex;
		}

		public short getLinkIndex() {
			return LinkIndex;
		}

		public void setLinkIndex(short linkIndex) {
			this.LinkIndex = linkIndex;
		}
	}

	/**
	 * Same fields as HPRPSugRestrictInfo plus the Custom and Impact booleans; it is a separate
	 * class, not a subclass.
	 */
	public static class HPRPSuggestRestrictInfo
	{
		private int CellID;
		private boolean Custom;
		private byte Direction;
		private int Distance;
		private boolean Impact;
		private byte IsNextLink;
		private short LinkID;
		private short LinkIndex;
		private int RestrictFlag;
		private short SegIndex;

		public byte getIsNextLink() {
			return IsNextLink;
		}

		public void setIsNextLink(byte isNextLink) {
			this.IsNextLink = isNextLink;
		}

		public int getRestrictFlag() {
			return RestrictFlag;
		}

		public void setRestrictFlag(int restrictFlag) {
			this.RestrictFlag = restrictFlag;
		}

		public byte getDirection() {
			return Direction;
		}

		public void setDirection(byte direction) {
			this.Direction = direction;
		}

		public short getLinkID() {
			return LinkID;
		}

		public void setLinkID(short linkID) {
			this.LinkID = linkID;
		}

		public int getCellID() {
			return CellID;
		}

		public void setCellID(int cellID) {
			this.CellID = cellID;
		}

		public int getDistance() {
			return Distance;
		}

		public void setDistance(int distance) {
			this.Distance = distance;
		}

		public short getSegIndex() {
			return SegIndex;
		}

		public void setSegIndex(short segIndex) {
			this.SegIndex = segIndex;
		}

		public short getLinkIndex() {
			return LinkIndex;
		}

		public void setLinkIndex(short linkIndex) {
			this.LinkIndex = linkIndex;
		}

		public boolean isCustom() {
			return Custom;
		}

		public void setCustom(boolean custom) {
			this.Custom = custom;
		}

		public boolean isImpact() {
			return Impact;
		}

		public void setImpact(boolean impact) {
			this.Impact = impact;
		}
	}

	/**
	 * Four short counters; getSugLinkInfo and the restriction queries use it as their counter
	 * holder.
	 */
	public static class HPRPSugLinkInfo
	{
		private short NumOfCheckPoints;
		private short NumOfTurckRestrict;
		private short NumOfConstruction;
		private short NumOfVehicle;

		public short getNumOfCheckPoints() {
			return NumOfCheckPoints;
		}

		public void setNumOfCheckPoints(short numOfCheckPoints) {
			this.NumOfCheckPoints = numOfCheckPoints;
		}

		public short getNumOfTurckRestrict() {
			return NumOfTurckRestrict;
		}

		public void setNumOfTurckRestrict(short numOfTurckRestrict) {
			this.NumOfTurckRestrict = numOfTurckRestrict;
		}

		public short getNumOfConstruction() {
			return NumOfConstruction;
		}

		public void setNumOfConstruction(short numOfConstruction) {
			this.NumOfConstruction = numOfConstruction;
		}

		public short getNumOfVehicle() {
			return NumOfVehicle;
		}

		public void setNumOfVehicle(short numOfVehicle) {
			this.NumOfVehicle = numOfVehicle;
		}
	}

	/**
	 * Year, month and day as ints, holiday and weekday as bytes; passed to setTodayInfo.
	 */
	public static class HPRPTodayInfo
	{
		private int lYear;
		private int lMonth;
		private int lDay;
		private byte bIsHoliday;
		private byte bWeek;

		public int getlYear() {
			return lYear;
		}

		public void setlYear(int lYear) {
			this.lYear = lYear;
		}

		public int getlMonth() {
			return lMonth;
		}

		public void setlMonth(int lMonth) {
			this.lMonth = lMonth;
		}

		public int getlDay() {
			return lDay;
		}

		public void setlDay(int lDay) {
			this.lDay = lDay;
		}

		public byte getbIsHoliday() {
			return bIsHoliday;
		}

		public void setbIsHoliday(byte bIsHoliday) {
			this.bIsHoliday = bIsHoliday;
		}

		public byte getbWeek() {
			return bWeek;
		}

		public void setbWeek(byte bWeek) {
			this.bWeek = bWeek;
		}
	}

	/**
	 * Input to getRouteURL and importRoutePackage. numOfPass, numOfAvoid and numOfARoad are kept
	 * apart from their arrays and are not derived from array lengths.
	 */
	public static class HPOnLineRouteParams
	{
		/**
		 * Positions and arrays are stored as Object and cast back in the getters; the typed
		 * setters are their only Java writers.
		 */
		private Object start;
		private Object dest;
		private Object pass;
		private Object avoid;
		private short numOfPass;
		private short numOfAvoid;
		private Object aRoadUID;
		private short numOfARoad;
		private short direction;
		private boolean useConstruction;
		private boolean useTMC;
		private boolean downloadTMC;
		private boolean isMulti;
		private boolean notTruckWeight;
		private byte eRpCondition; //eRpCondition_Suggestted，eRpCondition_HighWay，eRpCondition_LeastToll
		private Object truckSetting;

		public HPRPPosition getStart() {
			return (HPRPPosition)start;
		}

		public void setStart(HPRPPosition start) {
			this.start = start;
		}

		public HPRPPosition getDest() {
			return (HPRPPosition)dest;
		}

		public void setDest(HPRPPosition dest) {
			this.dest = dest;
		}

		public HPRPPosition[] getPass() {
			return (HPRPPosition[])pass;
		}

		public void setPass(HPRPPosition[] pass) {
			this.pass = pass;
		}

		public HPRPPosition[] getAvoid() {
			return (HPRPPosition[])avoid;
		}

		public void setAvoid(HPRPPosition[] avoid) {
			this.avoid = avoid;
		}

		public short getNumOfPass() {
			return numOfPass;
		}

		public void setNumOfPass(short numOfPass) {
			this.numOfPass = numOfPass;
		}

		public short getNumOfAvoid() {
			return numOfAvoid;
		}

		public void setNumOfAvoid(short numOfAvoid) {
			this.numOfAvoid = numOfAvoid;
		}

		public HPRoadUID[] getaRoadUID() {
			return (HPRoadUID[])aRoadUID;
		}

		public void setaRoadUID(HPRoadUID[] aRoadUID) {
			this.aRoadUID = aRoadUID;
		}

		public short getNumOfARoad() {
			return numOfARoad;
		}

		public void setNumOfARoad(short numOfARoad) {
			this.numOfARoad = numOfARoad;
		}

		public short getDirection() {
			return direction;
		}

		public void setDirection(short direction) {
			this.direction = direction;
		}

		public boolean isUseConstruction() {
			return useConstruction;
		}

		public void setUseConstruction(boolean useConstruction) {
			this.useConstruction = useConstruction;
		}

		public boolean isUseTMC() {
			return useTMC;
		}

		public void setUseTMC(boolean useTMC) {
			this.useTMC = useTMC;
		}

		public boolean isDownloadTMC() {
			return downloadTMC;
		}

		public void setDownloadTMC(boolean downloadTMC) {
			this.downloadTMC = downloadTMC;
		}

		public boolean isMulti() {
			return isMulti;
		}

		public void setMulti(boolean isMulti) {
			this.isMulti = isMulti;
		}

		public byte geteRpCondition() {
			return eRpCondition;
		}

		public void seteRpCondition(byte eRpCondition) {
			this.eRpCondition = eRpCondition;
		}

		public HPOSALDefine.HPTruckSetting getTruckSetting() {
			return (HPOSALDefine.HPTruckSetting)truckSetting;
		}

		public void setTruckSetting(HPOSALDefine.HPTruckSetting truckSetting) {
			this.truckSetting = truckSetting;
		}

		public boolean isNotTruckWeight() {
			return notTruckWeight;
		}

		public void setNotTruckWeight(boolean notTruckWeight) {
			this.notTruckWeight = notTruckWeight;
		}
	}

	/**
	 * Parameters here are plain Object, so type checking happens only in the public wrappers
	 * above; each native method is an instance method receiving this HPRoutePlanAPI.
	 */
	private native int hpSetStarted(Object in_pwPoint, String in_puiName);
	private native int hpSetDestination(Object in_pwPoint, String in_puiName);
	private native int hpAddAvoided(Object in_pwPoint, String in_puiName);
	private native int hpAddPassed(Object in_pwPoint, String in_puiName);
	private native int hpClearParams( int eFlag );
	private native int hpClearRoute();
	private native int hpGetStarted(Object out_pPos);
	private native int hpGetDestination(Object out_pPos);
	private native int hpGetPassedCount();
	private native int hpGetPassed(int iIndex, Object out_pPos);
	private native int hpSwapPassed(int iSIndex, int iDIndex);
	private native int hpReplacePassed(int iIndex, Object in_pwPoint, String in_puiName);
	private native int hpInsertPassed(int iIndex, int blBefore, Object in_pwPoint, String in_puiName);
	private native int hpGetAvoidedCount();
	private native int hpGetAvoided(int iIndex, Object out_pPos);
	private native int hpSwapAvoided(int iSIndex, int iDIndex);
	private native int hpSetARoadUIDs(Object[] in_ptRoadUID, short iNumOfRoads, short blSaving);
	private native int hpAddARoadCellLink(int lCellID, short iLinkID, short blSaving);
	private native int hpGetNumOfRoutes();
	private native int hpGetCurSelectedCondition();
	private native int hpSelect(int eCondition);
	private native int hpGetCurDisplayedCondition();
	private native int hpDisplay(int eCondition);
	private native boolean hpContainFerry(int eCondition);
	private native int hpCheckAllPoints();
	private native int hpPlan(int eCondition, int eOption);
	private native int hpCancelRouteCalc();
	private native void hpGetErrorInfo(Object out_ptErrorInfo);
	private native int hpAnother();
	private native int hpReplan(boolean blDisturbed);
	private native int hpReverse(int eCondition);
	private native int hpSaveParams();
	private native int hpGetComparedResult(Object out_lpDistance, Object out_lpTime, Object out_lpContainFerry, Object out_ptWorldRect, Object out_ptWCenter);
	private native int hpDisplayComparedRoute(boolean blDisplayed, boolean blNewTop);
	private native boolean hpIsDispComparedRoute();
	private native int hpBackup();
	private native int hpRecover();
	private native int hpGetUIDs(int lRadius,
			int lDistance,
			Object out_ptUIDArray, Object in_out_lpNum);
	private native int hpGetDistanceFromCurrPosToLine(int lRadius, int lTolerance, Object in_out_lpRemDistance,
			Object in_ptRouteUIDArray, int lNumOfRouteUIDs, Object pBase,
			int lNum, Object RecGetData, Object ReCSwapData);
	private native int hpSetReCApi(Object RecallApi);
	private native int hpRSGetCurrent(Object out_pRoute);
	private native int hpRSIsSameName(String in_puiName);
	private native int hpRSAdd(Object in_pRoute);
	private native int hpRSGetCount();
	private native int hpRSGetItem(int iIndex, Object out_pRoute);
	private native int hpRSSetItem(int iIndex, Object in_pRoute);
	private native int hpRSDelete(int iIndex);
	private native int hpSetTodayInfo(Object pToday);
	private native int hpGetSugLinkInfo(Object ptLinkInfo);
	private native int hpGetSugRestrictInfo(int eRestrictFlag, Object[] ptRestrictInfo, int lNumOfRestrictInfo, Object ptInfoCount);
	private native int hpGetARoadUIDs(Object[] out_ptUIDs, Object in_out_lpNum);
	private native int hpGetAllConditions(Object out_pulCode, Object out_pulAvoid, Object out_pulForbid, Object out_lpFerryDistance);
	private native int hpSwitchOnline(int eOnline);
	private native int hpGetOnlineType();
	private native int hpGetPointToStartDistance(Object in_ptWPoint, int lRadius, Object out_lpDistance, Object out_lpVetricalLength);
	private native int hpRSReInit();
	private native int hpRSReload();
	private native int hpReload();
	private native int hpGetDetailShapePointsInLength(int lRadius, int lLength, Object[] out_ptPoints, Object in_out_lpNumOfPoints);
	private native int hpGetNearestRoadUIDByPoint(Object in_ptWPoint, int lRadius, Object out_ptRoadUID);
	private native int hpGetShapePointsOfRoadUID(Object in_ptRoadUID, Object[] out_ptPoints, Object in_out_lpNumOfPoints);
	private native int hpSetTruckParams(Object pTruckSetting);
	private native int hpCopySugRoute2Memory(Object pbRouteBuffer, int lSizeofBuffer);
	private native int hpMemoryCopy2SugRoute(Object pbRouteBuffer, int lSizeofBuffer);
	private native int hpGetLinkByIndex(short iSegIdx, short iLinkIdx, Object	out_ptRpLink);
	private native int hpGetRouteRectFromMemory(Object pbRouteBuffer, int lSizeofBuffer, Object out_ptWRect);
	private native int hpGetSegmentByIndex(short iSegIdx, Object out_ptRpSegment);
	private native int hpHittestMultiRoute(Object in_ptwPoint, int lMapPointSize, int lScaleValue, Object in_ptwRect);
	private native int hpHighlight(int eCondition);
	private native int hpSetSCMOptionList(Object ptSCMOptionList, int lNumOfSCM);
	private native int hpGetOnlineSugRestrictInfo(int eRestrictFlag, Object out_ptInfoCoun, Object[] out_ptRestrictInfo, Object out_lpNumOfRestrictInfo, Object in_out_pbRestrictBuffer, int lSizeofBuffer);
	private native int hpSetRestrictFlag(int eRestrictFlag);
	private native int hpGetEachConditionByIdx(int lIndex, Object out_pulCode, Object out_pulAvoid);
	private native int hpSizeofSugRouteMemory();
	private native int hpGetOnlineURLUCode(Object out_sUCode);
	private native long hpGetOnlineRouteUID(int lIndex);
	private native int hpGetRoadNameByLinkID(int	in_CellID, int in_LinkID, Object out_wstrRoadName, Object out_wstrRoadNo);
	private native int hpGetRpRoadTMCStateNum();
	private native int hpGetRpRoadTMCStateItem(int lIndex, Object out_lpDistance, Object out_ptItem);
	private native int hpRequestRpRouteCellData(int eDataType,	int lLength, int lNumOfCells);
	private native int hpGetRpRouteBranchRoad(Object lpCellIDs, int lNumLength,
										   Object Apply, Object pApplyParams);
	private native int hpGetRoadUIDByLinkID(int in_CellID,
										 short in_LinkID,
										 short iNumOfUID,
										 Object out_ptRoadUIDs);
	private native int hpGetShapePointsOfRoadUIDEx(Object[] in_ptRoadUIDs,
												int lNumOfRoadUIDs,
												Object[] out_ptPoints,
												Object in_out_lpNumOfPoints);
	private native int hpIsUseConstruction(short iUseConstruction);
	private native int hpIsSameRoadOfTwoPoint(int lX1,
										   int lY1,
										   int lX2,
										   int lY2);
	private native int hpGetOnlineSugRestrictInfoEx(int eConditon,
												 int eRestrictFlag,
												 Object out_ptInfoCount,
												 Object[] out_ptRestrictInfo,
												 Object out_lpNumOfRestrictInfo,
												 Object in_out_pbRestrictBuffer,
												 int lSizeofBuffer);
	private native int hpGetRoadNameByLinkIDEx(int eConditon,
											int in_CellID,
											short in_LinkID,
											Object out_wstrRoadName,
											Object out_wstrRoadNo);
	private native int hpSetTruckCalcRouteRule(int lCalcRule);
	private native int hpSetParams(int eType, Object in_pParams);
	private native int hpGetParams(int eType, Object in_pParams);
	private native int hpGetNumOfItems(Object out_lpNumOfDLinks, Object out_lpNumOfSegments);
	private native int hpGetRouteURL(Object in_ptOnlineParams,Object out_strURL);
	private native int hpImportRoutePackage(Object in_ptOnlineParams, Object in_pbRoutePakData, int lBytes);
	private native int hpGetRestrictionLevel(Object out_numOfLevel);
	private native int hpGetCurSegIdxAndLinkIdx(Object out_lpDetialIdx,
											 Object out_lpSugLinkIdx,
											 Object out_piSegIdx,
											 Object out_piLinkIdx);
	private native int hpGetOnlineAllRestrictInfo(int eConditon,
											   int eRestrictFlag,
											   Object out_ptInfoCount,
											   Object out_ptRestrictInfo,
											   Object out_ptNaviTRInfo,
											   Object out_lpNumOfRestrictInfo,
											   Object in_out_pbRestrictBuffer,
											   int lSizeofBuffer);
	private native int hpGetRoadAttributesByLinkID(int eConditon,
												int in_CellID,
												short in_LinkID,
												Object out_ptAtrributes);
	private native int hpSetPassRoads(int in_lFlag,Object in_pPassRoads);
	private native int hpIsPassedPriorityLink(int lIndex);
	private native int hpSetVehicleParams(Object in_pTruckSetting,
			Object in_pVehicleParams);
	private native int hpSetStartLink(int in_lCellID,int in_lLinkID);
	private native int hpGetAttributesByIndex(int lIndex,
										   Object out_wstrTag,
										   Object out_pulETATime,
										   Object out_eFeature);

	private native int hpGetDetailUniLinks(int in_CellID,
										int in_LinkID,
										Object out_ptUniLinkID,
										Object in_out_lpNum);
	private native int hpGetYvsBRestrictionNumByIndex(int lIndex);
	private native int hpOfflinePlanInThread(int eCondition,
										  int eOption,
										  int lSizeofMapPool,
										  Object hThread,
										  Object out_ptItem,
										  Object in_out_lpNum);
	private native int hpWaitMTOfflinePlan(Object hThread);
	private native int hpClearMTOfflineItem(Object ptItem, int lNum);
	private native int hpGetRouteInfoByFixedDistance(int in_Distance,
												  Object out_Point, Object out_Time, Object out_SegIndex, Object out_LinkIndex, Object out_DetailIdx);
	private native int hpDeleteAvoided(short iIndex);
	private native int hpImportAcirtRoute();
	private native int hpGetAcirtRouteInfo(Object out_pRouteInfo);
	private native int hpSetAcirtDisplayTip(byte bDisplayTip);
	private native int hpSetAcirtLineTypeCode(int lStartCode, int lEndCode);

	/**
	 * Callback passed to getRpRouteBranchRoad; onApply receives route and position as Object.
	 */
	public interface HPRPApplyBranchRoadInterface
	{
		int onApply(Object in_pRoute, Object in_pPos, int lCellID, Object[] out_ptRoads, int lNumOfRoads);
	}
	/**
	 * Stored in HPRPRecallAPI and handed to native through setReCApi.
	 */
	public interface HPSearchStatusInterface
	{
		int OnSearchStatus(int eStatus);
	}
	/**
	 * Callback signature taking a cell, a link, a name and a condition.
	 */
	public interface HPModifyNameInterface
	{
		int OnModifyName(int lCellID, int lLinkID, String uiName, int eCondition);
	}

	// 低8位为路线条件，8~15位为路线索引
	public static int NAVI_HC_RP_SETINDEXCONDITION(int idx, int eCondition)
	{
		// Index in bits 8 to 15, condition in bits 0 to 7, each masked first; for example, index 2
		// with condition 0x02 gives (2 << 8) | 2 = 0x202 = 514, and an index of 256 wraps to 0.
		return (((idx & 0x000000ff) << 8) | (eCondition & 0x000000ff));
	}

	// 低8位为路线条件，11~17位为车牌类型
	public static int NAVI_HC_RP_SETLICENSECONDITION(int eLicense, int eCondition)
	{
		// Licence masked to 7 bits and shifted to bits 11 to 17; those bits overlap the index bits
		// 8 to 15 of NAVI_HC_RP_SETINDEXCONDITION, so the two results are separate formats.
		return (((eLicense & 0x0000007f) << 11) | (eCondition & 0x000000ff));
	}

	public static int NAVI_HC_RP_GETCONDITION(byte eIdxCondition)
	{
		// Takes a byte, so the caller narrows the packed value, keeping its low 8 bits; 0x202
		// narrows to 0x02 and returns 2. Values of 0x80 and above come back negative because of
		// the byte cast.
		return (byte)(eIdxCondition & 0x000000ff);
	}

	public static int NAVI_HC_RP_GETINDEX(short eIdxCondition)
	{
		// Shifts right 8 and masks, so the sign bit of the short does not leak; 0x202 returns 2.
		return (short)((eIdxCondition >> 8) & 0x000000ff);
	}

	public static short NAVI_HC_RP_GETLICENSE(int eLicenseCondition)
	{
		// Inverse of NAVI_HC_RP_SETLICENSECONDITION: 16385 shifted right 11 gives 8, masked to 7
		// bits.
		return (short)((eLicenseCondition >> 11) & 0x0000007f);
	}

}
