/*
 * Runs POI keyword searches either through a remote keyword search service or through the local
 * engine's offline data, and reports each result page to an OnPoiSearchListener. The public entry
 * points search, searchInCity, searchInBound, next and previous all lead into doSearch, which
 * stores the option and listener as shared state, picks a network pattern from the route setting,
 * and dispatches to searchOnline or searchOffline. The online path makes a fresh PoiSearchOnline
 * per request and converts the server result, and on a failed first page under the online-first
 * pattern it falls back to offline. The offline path runs the cross-road and engine searches once
 * on page 0, caches the merged list and slices later pages from it, queueing requests that arrive
 * while one is running. The fields pageNum, totalCount and currentSearchNetMode are shared by both
 * paths and drive paging, fallback and cancellation.
 */
package com.belbetra.nv.api.search.poi;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.ListenerTransport;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.SearchDef.InnerCompoundPoi;
import com.belbetra.nv.api.search.SearchDef.OfflineSearchMode;
import com.belbetra.nv.api.search.SearchDef.ParamterGroup;
import com.belbetra.nv.api.search.SearchDef.SearchErrorCode;
import com.belbetra.nv.api.search.SearchDef.SearchKeyWord;
import com.belbetra.nv.api.search.SearchDef.SearchNetMode;
import com.belbetra.nv.api.search.SearchDef.SearchNetPattern;
import com.belbetra.nv.api.search.SearchDef.SearchState;
import com.belbetra.nv.api.search.SearchDef.SearchTypeByInput;
import com.belbetra.nv.api.search.busline.CldBuslineResult;
import com.belbetra.nv.api.search.crossroad.CldCrossRoadSearch;
import com.belbetra.nv.api.search.crossroad.CldCrossRoadSearchOption;
import com.belbetra.nv.api.search.exception.IllegalPageNumberException;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.api.CldKPoiSearchAPI.CldSearchParam;
import com.belbetra.ols.api.CldKPoiSearchAPI.ICldSearchResultListener;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Geo;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Search.DetailLevel;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.search.bean.Spec.BusLineSpec;
import com.belbetra.ols.search.bean.Spec.BusPlatformSpec;
import com.belbetra.ols.search.bean.Spec.BusPlatforms;
import com.belbetra.ols.search.bean.Spec.PoiSpec;
import com.belbetra.ols.search.bean.Spec.SubPois;
import com.belbetra.ols.tools.CldOlsInterface;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine.HPByteArrayResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPMathAPI;
import hmi.packages.HPOSALDefine.NaviSearchOption;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPOI;
import hmi.packages.HPPOISearchAPI.HPPOIDescription;
import hmi.packages.HPPOISearchAPI.HPPOIDetail;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;
import hmi.packages.HPPOISearchAPI.HPPSSysSettings;
import hmi.packages.HPPOISearchAPI.HPPSTypeInfo;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Used as a process-wide instance through getInstance; the constructor is package-private, so code
 * in the same package can still create its own instances.
 */
public class CldPoiSearch {
	/**
	 * Most recent online request. Each searchOnline call replaces it, and next sets it to null
	 * when there is no network but offline data exists, which sends paging back through search and
	 * doSearch.
	 */
	PoiSearchOnline lastOnlineInstance;
	/**
	 * Created once in the constructor and reused by every offline request, so its running state,
	 * cached result list and queue persist across calls.
	 */
	PoiSearchOffline offlineInstance;
	private static final String TAG = "CldPoiSearch";
	/**
	 * Engine handle taken from the system environment. The offline city search, sub-POI expansion
	 * and bound search all use its shared result slots, which is why offline work runs one request
	 * at a time.
	 */
	private HPPOISearchAPI poiSearch = null;
	/**
	 * Replaced by doSearch and by PoiSearchOffline.setListener; offline code reads it when it
	 * runs, so it always refers to the most recently dispatched request.
	 */
	protected OnPoiSearchListener poiSearchListner = null;
	private CldPoiSearchOption poiSearchOption = null;
	/**
	 * Shared page counter written by doSearch, the offline search and the online callback. After
	 * an online result page with a nonzero count it is incremented, and isHaveMore reads it.
	 */
	private int pageNum = 0;
	/**
	 * Written only by the offline path; isHaveMore reads the capacity from the option instead.
	 */
	private int pageCapacity = 0;
	/**
	 * Server count for online results, size of the merged list for offline results. Page-0
	 * requests reset it to 0, and the offline path re-runs its full query only while it is 0.
	 */
	private int totalCount = 0;
	// 搜索发起时的网络模式，翻页时据此决定继续在线还是离线搜索
	private SearchNetMode currentSearchNetMode = SearchNetMode.ONLINE;
	// 当前的选择的网络模式
	private SearchNetPattern mSearchPattern = SearchNetPattern.ONLINE_TO_OFFLINE;

	private HPSysEnv sysEnv = null;
	/**
	 * Detail level sent with every online request; nothing in this class changes it after
	 * initialization.
	 */
	private DetailLevel mDetailLevel = Search.DetailLevel.DETAIL_REGULAR;

	/**
	 * SUGGEST makes the offline path skip both the cross-road and the engine search, so an offline
	 * suggestion can only contain the district item.
	 */
	public static enum PoiSearchType {
		POI, SUGGEST
	};

	private static CldPoiSearch mCldPoiSearch = null;

	/**
	 * Creates the shared instance on the first call and returns the same object afterwards.
	 */
	public static CldPoiSearch getInstance() {
		if (mCldPoiSearch == null) {
			mCldPoiSearch = new CldPoiSearch();
		}
		return mCldPoiSearch;
	}

	/**
	 * Takes the engine search API from the environment before the offline helper is built, because
	 * that helper's methods call it directly.
	 */
	CldPoiSearch() {
		sysEnv = CldNvBaseEnv.getHpSysEnv();
		poiSearch = sysEnv.getPOISearchAPI();
		if (offlineInstance == null) {
			offlineInstance = new PoiSearchOffline();
		}
	}

	/**
	 * Also pushes the listener into the offline helper's transport, so offline success and cancel
	 * callbacks go to it.
	 */
	public void setPoiSearchListner(OnPoiSearchListener poiSearchListner) {
		this.poiSearchListner = poiSearchListner;
		offlineInstance.setListener(poiSearchListner);
	}

	/**
	 * Returns the option stored by the last doSearch; previous and next change its pageNum in
	 * place, so callers holding this object see those changes.
	 */
	public CldPoiSearchOption getPoiDistrictSearchOption() {
		return poiSearchOption;
	}

	public void setPoiDistrictSearchOption(CldPoiSearchOption mPoiDistrictSearchOption) {
		this.poiSearchOption = mPoiDistrictSearchOption;
	}

	/**
	 * Throws until a search has stored an option. The value is the page the option requests, which
	 * can differ from the shared pageNum field after an online page has been delivered.
	 */
	public int getPageNum() {
		if (poiSearchOption == null) {
			throw new NullPointerException("please guarantee in CldPoiSearch the field poiSearchOption not be null");
		}
		return poiSearchOption.pageNum;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageCapacity() {
		if (poiSearchOption == null) {
			throw new NullPointerException("please guarantee in CldPoiSearch the field poiSearchOption not be null");
		}
		return poiSearchOption.pageCapacity;
	}

	/**
	 * Same value as getPageNum: the page the current option requests.
	 */
	public int getCurrentPage() {
		if (poiSearchOption == null) {
			throw new NullPointerException("please guarantee in CldPoiSearch the field poiSearchOption not be null");
		}
		return poiSearchOption.pageNum;
	}

	/**
	 * 开始poi搜索
	 * 
	 * @param option
	 * @param listner
	 */
	public synchronized void search(CldPoiSearchOption option, final OnPoiSearchListener listner) {
		// totalCount is reset for page 0. The offline path re-runs its full query on page 0 only
		// when totalCount is 0.
		if (option.pageNum == 0) {
			this.totalCount = 0;
		}
		// The wrapped listener is stored as shared state by doSearch; true is passed as the
		// horizontal flag that the online request forwards to the server.
		doSearch(option, OnPoiSearchListener.wrap(listner), true);
	}

	/**
	 * Same dispatch as search, but the reset test reads the shared pageNum field, which holds the
	 * page of the last dispatched request rather than this option's page.
	 */
	public synchronized void searchJustPOI(CldPoiSearchOption option, final OnPoiSearchListener listner) {
		if (pageNum == 0) {
			totalCount = 0;
		}
		doSearch(option, OnPoiSearchListener.wrap(listner), true);
	}

	/**
	 * 开始城市poi搜索
	 * 
	 * @param option
	 * @param listner
	 */
	public synchronized void searchInCity(CldPoiCitySearchOption option, final OnPoiSearchListener listner) {
		if (option.pageNum == 0) {
			this.totalCount = 0;
		}
		// The city option is converted into a general POI option by CldSearchUtils before the
		// usual dispatch.
		doSearch(CldSearchUtils.changeCityOptin2PoiOption(option), OnPoiSearchListener.wrap(listner), true);
	}

	/**
	 * 开始区域poi搜索
	 * 
	 * @param option
	 * @param listner
	 */
	public synchronized void searchInBound(CldPoiBoundSearchOption option, final OnPoiSearchListener listner) {
		// Like searchJustPOI, the reset test uses the shared pageNum field; this entry point
		// passes false as the horizontal flag.
		if (pageNum == 0) {
			this.totalCount = 0;
		}
		doSearch(CldSearchUtils.changeBoundOptin2PoiOption(option), OnPoiSearchListener.wrap(listner), false);
	}

	/**
	 * 取消搜索
	 */
	public void cancel() {
		// Cancels in whichever mode served the last dispatched search, and reports it as a manual
		// cancel.
		cancel(currentSearchNetMode, true);
	}

	public void cancel(boolean manualedCancel) {
		cancel(currentSearchNetMode, manualedCancel);
	}

	/**
	 * An offline cancel has effect only while the offline helper is searching; an online cancel
	 * notifies the request's listener at most once and then clears it.
	 */
	public synchronized void cancel(SearchNetMode netMode, boolean manualedCancel) {
		if (netMode == SearchNetMode.OFFLINE) {
			offlineInstance.cancel(manualedCancel);
		} else {
			if (lastOnlineInstance != null) {
				lastOnlineInstance.cancle(manualedCancel);
			}
		}
	}

	/**
	 * 查上一页
	 * 
	 * @param listner
	 *            设置监听
	 */
	public void previous(final OnPoiSearchListener listner) {
		if (poiSearchOption == null) {
			throw new NullPointerException("please guarantee the field poiSearchOption not be null");
		}
		// Page 0 has no previous page, so the request is refused with an exception instead of
		// asking for page -1.
		if (poiSearchOption.pageNum < 1) {
			throw new IllegalPageNumberException("current page number is already 0 (the first page),please check");
		}
		// Edits the stored option in place, for example from page 2 to page 1, so later getPageNum
		// calls report the new page.
		poiSearchOption.pageNum = poiSearchOption.pageNum - 1;
		// With an online instance the request goes straight to it, skipping doSearch, so the
		// pattern and mode are not re-chosen. Otherwise search re-dispatches; stepping back to
		// page 0 resets totalCount and makes the offline path re-run its full query.
		if (lastOnlineInstance != null) {
			lastOnlineInstance.doSearchOnline(poiSearchOption, listner, true);
		} else {
			search(poiSearchOption, listner);
		}
	}

	/**
	 * 查下一页
	 * 
	 * @param listner
	 */
	public void next(final OnPoiSearchListener listner) {
		if (poiSearchOption == null) {
			throw new NullPointerException("please guarantee the field poiSearchOption not be null");
		}
		// With no network but offline data for the district, the online instance is dropped so
		// this page goes through search and doSearch rather than straight to the old online
		// request.
		if (!CldPhoneNet.isNetConnected() && checkOfflineMapExist()) {
			lastOnlineInstance = null;
		}
		// An online session without network fails at once, and the page number is not advanced.
		// The error also says whether offline data is missing. With a null listener this branch is
		// skipped and the page advances.
		if (lastOnlineInstance != null && !CldPhoneNet.isNetConnected() && listner != null) {
			SearchErrorCode errorCode = SearchErrorCode.NET_NOT_CONNECTED;
			if (!checkOfflineMapExist()) {
				errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
			}
			listner.onSearchFail(poiSearchOption, errorCode);
		} else {
			// Advances the stored option in place before it is reused for the next request.
			poiSearchOption.pageNum++;
			if (lastOnlineInstance != null) {
				lastOnlineInstance.doSearchOnline(poiSearchOption, listner, true);
			} else {
				search(poiSearchOption, listner);
			}
		}

	}

	// 调用算法搜索
	private void doSearch(CldPoiSearchOption option, final OnPoiSearchListener listner, boolean isHorizontal) {
		{
			// Everything later in the flow, including asynchronous callbacks, reads this shared
			// option and listener, so a new search replaces what an earlier pending one will
			// report against.
			poiSearchOption = option;
			poiSearchListner = listner;
			// A route setting of 0 selects online-first; any other value selects offline-first.
			// Only these two patterns are assigned here.
			if (CldRoute.getSearchNetModeSetting() == 0) {
				mSearchPattern = SearchNetPattern.ONLINE_TO_OFFLINE;
			} else {
				mSearchPattern = SearchNetPattern.OFFLINE_TO_ONLINE;
			}
			pageNum = poiSearchOption.pageNum;
			// A missing center is filled with the current map center on the caller's option
			// object; online requests and distance calculations need a non-null center.
			if(poiSearchOption.centerPoint == null ) {
				poiSearchOption.centerPoint = CldMapApi.getNMapCenter();
			}
			CldLog.p("pageNum =" + pageNum);
			switch (mSearchPattern) {
			case ONLINE:
				searchOnline(isHorizontal);
				break;
			case OFFLINE:
				searchOffline(OfflineSearchMode.OFFLINE_DIRECT);
				break;
			case ONLINE_TO_OFFLINE:// 先在线后离线
				// Page 0 is routed by connectivity. Later pages follow the mode that served
				// earlier pages, so paging stays in one source: if page 0 went offline because
				// there was no network, page 1 stays offline even after the network returns.
				if (pageNum == 0) {
					if (CldPhoneNet.isNetConnected()) {
						searchOnline(isHorizontal);
					} else {
						searchOffline(OfflineSearchMode.OFFLINE_BECAUSE_NET_NOT_CONNECTED);
					}
				} else {
					if (currentSearchNetMode == SearchNetMode.OFFLINE) {
						searchOffline(OfflineSearchMode.OFFLINE_DIRECT);
					} else {
						searchOnline(isHorizontal);
					}
				}
				break;
			case OFFLINE_TO_ONLINE:
				// Offline-first uses local data whenever the district's offline map exists and
				// goes online only when it does not.
				if (checkOfflineMapExist()) {
					searchOffline(OfflineSearchMode.OFFLINE_DIRECT);
				} else {
					searchOnline(isHorizontal);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets the mode to ONLINE before the request starts, because the response callback checks it
	 * to decide whether a failed page 0 may fall back to offline.
	 */
	private synchronized void searchOnline(boolean isHorizontal) {
		currentSearchNetMode = SearchNetMode.ONLINE;
		boolean netConnected = CldPhoneNet.isNetConnected();
		// With no network the listener gets a failure right away, and the request is still created
		// and sent below.
		if (!netConnected && poiSearchListner != null) {
			SearchErrorCode errorCode = SearchErrorCode.NET_NOT_CONNECTED;
			if (!checkOfflineMapExist()) {
				errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
			}
			poiSearchListner.onSearchFail(poiSearchOption, errorCode);
		}

		// The previous request is canceled silently (not manual), so its canceled flag drops any
		// late response and only the newest request reports.
		if (lastOnlineInstance != null) {
			lastOnlineInstance.cancle(false);
		}
		lastOnlineInstance = new PoiSearchOnline();
		lastOnlineInstance.doSearchOnline(poiSearchOption, poiSearchListner, isHorizontal);
	}

	private boolean checkOfflineMapExist() {
		// Offline availability is judged for the district of the current shared option.
		boolean bIsExistData = CldMapMgrUtil.isOfflineMapExist(poiSearchOption.districtId);
		return bIsExistData;
	}

	private synchronized void searchOffline(OfflineSearchMode offlineMode) {
		// Recorded first so that cancel() and the paging logic in doSearch treat this search as
		// offline, even when it only queues or fails.
		currentSearchNetMode = SearchNetMode.OFFLINE;
		// While an offline search runs, the new request is queued and the running one is canceled;
		// when the running search ends, doReturn starts the most recently queued request.
		if (offlineInstance.isSearching()) {
			// 正在离线搜索时先排队，并取消当前的搜索
			Log.d(TAG, "addInputList");
			offlineInstance.addParamterGroupList(poiSearchOption, poiSearchListner);
			offlineInstance.cancel(false);
		} else if (!checkOfflineMapExist()) {
			if (poiSearchListner != null) {
				SearchErrorCode errorCode = SearchErrorCode.UNKNOWN_ERROR;
				switch (offlineMode) {
				case OFFLINE_DIRECT:
					errorCode = SearchErrorCode.MAP_NOT_EXIST;
					break;
				case OFFLINE_AFTER_ONLINESEARCH_FAILED:
					errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
					break;
				case OFFLINE_BECAUSE_NET_NOT_CONNECTED:
					errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
					break;
				default:
					if (!CldPhoneNet.isNetConnected()) {
						errorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
					}
					break;
				}
				poiSearchListner.onSearchFail(poiSearchOption, errorCode);
			}
		} else if (poiSearchOption.searchInThread) {
			CldTask.execute(new Runnable() {
				@Override
				public void run() {
					offlineInstance.doSearchOffline(poiSearchOption, poiSearchListner);
				}
			});
		} else {
			offlineInstance.doSearchOffline(poiSearchOption, poiSearchListner);
		}
	}

	private void searchOfflineInBound() {
		// Clears engine result slot 6 and switches the engine to offline mode before the nearby
		// search fills it.
		poiSearch.cleanResult(6);
		poiSearch.switchOnline(0);
		if (poiSearchOption.latLngBounds != null) {
			HPWPoint northeast = poiSearchOption.latLngBounds.northeast;
			HPWPoint southwest = poiSearchOption.latLngBounds.southwest;
			// 区域的中心点
			HPWPoint point = new HPWPoint();
			// The center is the midpoint of the bounds, computed with integer division; for
			// example, southwest x 1000 and northeast x 3000 give center x 2000.
			point.setX(southwest.getX() + (northeast.getX() - southwest.getX()) / 2L);
			point.setY(northeast.getY() + (southwest.getY() - northeast.getY()) / 2L);
			HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
			// The radius is the distance from the center to the northeast corner, capped below at
			// 10000 meters so large bounds still search a limited circle.
			double radius = mathAPI.getLengthByMeter((int) point.getX(), (int) point.getY(), (int) northeast.getX(),
					(int) northeast.getY());
			// 搜索半径最大10000米
			if (radius > 10000.0) {
				radius = 10000.0;
			}
			List<HPLongResult> categoryIdList = CldSearchUtils.getCategoryIdList(poiSearchOption.searchKeyword.getFirstKeyword());
			// Several category ids go to the direct category search. Exactly one positive id
			// becomes a type filter with an empty keyword, and no usable id falls back to a
			// keyword search.
			if (categoryIdList.size() > 1) {
				poiSearch.directSearchNearby(categoryIdList.toArray(new HPLongResult[categoryIdList.size()]),
						categoryIdList.size(), "", 0, point, (int) radius);
			} else {
				HPPSTypeInfo typeInfo = null;
				String key = "";
				if (categoryIdList.size() == 1 && categoryIdList.get(0) != null && categoryIdList.get(0).getData() > 0) {
					typeInfo = new HPPSTypeInfo();
					typeInfo.setID(categoryIdList.get(0).getData());
				} else {
					key = poiSearchOption.searchKeyword.getFirstKeyword();
				}
				poiSearch.searchNearby(typeInfo, key, 0, point, (int) radius);
			}
		}
	}

	/**
	 * Holds the state of one offline search at a time, a cache of its full result list for paging,
	 * and a queue of requests that arrived while it was busy. The calls are synchronized and the
	 * queue is a Vector, because requests can come from callers and from CldTask worker threads.
	 */
	private class PoiSearchOffline {
		/**
		 * Only the last element is ever taken, and taking it clears the rest, so the size of this
		 * queue does not build up.
		 */
		Vector<ParamterGroup> paramterGroupList = new Vector<ParamterGroup>(2);
		CldPoiSearchOption offlineSearchOption = null;
		/**
		 * The full merged result of the last page-0 query, kept between calls so later pages can
		 * be cut from it without searching again.
		 */
		List<Spec.PoiSpec> poiResultList = new ArrayList<Spec.PoiSpec>();
		/**
		 * Forwards success and cancel events to the listener of the current request; setListener
		 * keeps it in step with the outer listener field.
		 */
		ListenerTransport<CldPoiResult> mListenerTransport = null;

		/**
		 * 初始的默认搜索状态是 INIT
		 */
		SearchState state = SearchState.INIT;
		/**
		 * Set by cancel and reset at the start of each search. Every step of the search polls it
		 * and stops early when it is set.
		 */
		boolean canceled = false;

		PoiSearchOffline() {
			// The outer listener is still null when the outer constructor builds this object, so
			// the transport gets its real listener later through setListener.
			mListenerTransport = new ListenerTransport<CldPoiResult>(poiSearchListner, null);
		}

		/**
		 * Runs the whole offline flow: reset state, optionally rebuild the full list on page 0,
		 * cut out the requested page, deliver it and then start any queued request.
		 */
		synchronized void doSearchOffline(CldPoiSearchOption option, OnPoiSearchListener listener) {
			final boolean bOfflineNoSuggest = true;
			final boolean bIsSuggest = option.poiSearchType == PoiSearchType.SUGGEST;
			state = SearchState.INIT;
			canceled = false;
			offlineSearchOption = option;
			// Also updates the outer poiSearchListner field, so a request taken from the queue
			// reports to its own listener.
			setListener(listener);
			// Writes the outer paging fields, which isHaveMore and later doSearch calls read.
			pageNum = option.pageNum;
			pageCapacity = option.pageCapacity;
			if (checkCanceled()) {
				state = SearchState.END;
				doReturn();
				return;
			}
			state = SearchState.SEARCHING;
			// 开始离线poi搜索流程，最后组装到CldPoiResult对象中返回调用
			SearchKeyWord searchKeyWord = option.searchKeyword;
			List<Spec.PoiSpec> cityList = new ArrayList<Spec.PoiSpec>(2);
			List<Spec.PoiSpec> landScapeList = new ArrayList<Spec.PoiSpec>();
			List<Spec.PoiSpec> poiList = Collections.emptyList();
			List<Spec.PoiSpec> crossRoadList = Collections.emptyList();
			// 只搜索第一页时才去进行后续的poi、十字路口等的搜索，第二页就根据已有的poi结果 直接跳转页码
			if (pageNum == 0 && totalCount == 0) {
				// The district item built from the first keyword's region is placed ahead of all
				// other results when the option asks for it.
				if (option.addCityItem()) {
					cityList.add(searchKeyWord.getFirstCldPcd().toDistrictPoiSpec(option.centerPoint));
				}
				if (checkCanceled()) {
					state = SearchState.END;
					doReturn();
					return;
				}
				if (checkCanceled()) {
					state = SearchState.END;
					doReturn();
					return;
				}
				// 联想词时不进行交叉路口搜索。
				if (searchKeyWord.isFristCrossRoad() && !(bOfflineNoSuggest && bIsSuggest)) {
					TimeUtil.TimeSpend timeSpend = new TimeUtil.TimeSpend();
					// Cross-road search with full matching, limited to the option's district and
					// measured from its center.
					CldCrossRoadSearchOption searchOption = new CldCrossRoadSearchOption();
					searchOption.searchKeyword = searchKeyWord;
					searchOption.searchType = SearchTypeByInput.KEYWORD;
					searchOption.districtID = option.districtId;
					searchOption.centerPoint = option.centerPoint;
					searchOption.isNeedCompleteMatch = true;
					crossRoadList = CldCrossRoadSearch.search(searchOption);
					CldLog.d(TAG, "crossRoadSearch spendTime = " + timeSpend.spendTimeSecond());
				}

				// 交叉路口搜索执行完之后如果已经取消了，则直接返回。
				if (checkCanceled()) {
					state = SearchState.END;
					doReturn();
					return;
				}
				// 联想词时不进行标准poi搜索
				if (!(bOfflineNoSuggest && bIsSuggest)) {
					TimeUtil.TimeSpend timeSpend = new TimeUtil.TimeSpend();
					String keyword = "";
					boolean mutilwordSearch = false;
					// Two keywords are joined with a space, and the multiword flag makes the
					// engine split on that space.
					if (searchKeyWord.haveMultiKeyWords()) {
						keyword = searchKeyWord.getFirstKeyword() + " " + searchKeyWord.getSecondKeyword();
						mutilwordSearch = true;
					} else {
						keyword = searchKeyWord.getFirstKeyword();
						mutilwordSearch = false;
					}
					// 标准poi搜索
					searchOfflineInCity(keyword, option.centerPoint, option.districtId, mutilwordSearch);
					ArrayList<Spec.PoiSpec> deletableLandScapeList = new ArrayList<Spec.PoiSpec>();
					// The engine hits are merged after removing any that duplicate a cross-road
					// result.
					poiList = packOfflineResultOnCitySearch(crossRoadList, landScapeList, deletableLandScapeList);
					// 去掉在poi结果中重复出现的项
					for (Spec.PoiSpec poi : deletableLandScapeList) {
						landScapeList.remove(poi);
					}
					CldLog.d(TAG, "poiSearch spendTime = " + timeSpend.spendTimeSecond());
				}
				// The merged order is district item, then cross-roads, then engine POIs. For
				// example, 1 district item, 2 cross-roads and 30 POIs give totalCount 33.
				poiResultList.clear();
				poiResultList.addAll(cityList);
				poiResultList.addAll(crossRoadList);
				poiResultList.addAll(poiList);
				// 总的搜索结果个数
				totalCount = poiResultList.size();
			}
			if (checkCanceled()) {
				state = SearchState.END;
				doReturn();
				return;
			}
			CldPoiResult poiResult = new CldPoiResult();
			List<Spec.PoiSpec> currentPageList = null;
			// 取当前页
			int start = option.pageNum * option.pageCapacity;
			int end = (option.pageNum + 1) * option.pageCapacity;
			final int listSize = poiResultList.size();
			if (listSize > start) {
				if (listSize < end) {
					end = listSize;
				}
				// Copied out of the cache, so a later page-0 query that clears poiResultList does
				// not change a page already handed out.
				currentPageList = new ArrayList<Spec.PoiSpec>(poiResultList.subList(start, end));
			} else {
				currentPageList = Collections.emptyList();
			}

			poiResult.setPoiList(currentPageList);
			poiResult.setUsedSearchNetMode(SearchNetMode.OFFLINE);
			// A cancel that arrived while the page was being cut stops delivery, so a canceled
			// request never reports success.
			if (checkCanceled()) {
				state = SearchState.END;
				doReturn();
				return;
			}
			mListenerTransport.onSearchSucess(offlineSearchOption, poiResult);
			// Marked END before doReturn, which runs any queued request on this same thread
			// through the reentrant monitor.
			state = SearchState.END;
			// 搜索完毕，则调用上一次排队进行离线的搜索
			doReturn();
		}

		/**
		 * 离线城市内搜索
		 * 
		 * @param keyword
		 *            搜索关键字
		 * @param centerPoint
		 *            中心点
		 * @param cityid
		 *            城市ID
		 * @return 结果个数
		 */
		int searchOfflineInCity(String keyword, HPWPoint centerPoint, int cityid, boolean mutilwordSearch) {
			// Slot 1 is cleared here and read back later through getResultNum(1) and getItem, so
			// this method must run before the packing step.
			poiSearch.cleanResult(1);
			poiSearch.switchOnline(0);
			// Related-POI lookup stays on for the whole engine search and packing;
			// packOfflineResultOnCitySearch switches it off again on each of its return paths.
			openReletivePoi();

			if (mutilwordSearch) {
				// 附加搜索选项：多关键字搜索
				NaviSearchOption out_pSearchOption = new NaviSearchOption();
				poiSearch.getSearchOption(out_pSearchOption);
				// 关键字分隔符： 设置为 空格
				out_pSearchOption.setKeyDivider(" ");

				// 前缀匹配
				out_pSearchOption.setCompareByChar((byte) 0);

				out_pSearchOption.setDistrictID(cityid);
				poiSearch.setSearchOption(out_pSearchOption);
			}

			// Engine timing lines are written to the test log only when the efficiency test flag
			// is on.
			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.searchOfflineInCity-poiSearch.search-Start:\t" + System.currentTimeMillis());
			}

			// The return value is passed back to the caller, but doSearchOffline and getSubPoi do
			// not use it.
			int ret = poiSearch.search(keyword, 0, centerPoint, cityid, null, 0);

			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.searchOfflineInCity-poiSearch.search-End:\t" + System.currentTimeMillis());
			}

			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.searchOfflineInCity-poiSearch.sort-Start:\t" + System.currentTimeMillis());
			}

			// 1：按距离排序，12：按相关度排序
			int sortType = 1;
			// Any sort type other than distance uses engine sort code 12.
			if(offlineSearchOption.sortType == Common.SortType.SORT_BY_DISTANCE){
				sortType = 1;
			}else{
				sortType = 12;
			}
			poiSearch.sort(sortType);

			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.searchOfflineInCity-poiSearch.sort-End:\t" + System.currentTimeMillis());
			}

			return ret;
		}

		/*
		 * 在交叉路口结果和摄像头结果中拆分出poiResultList，过滤掉重复数据
		 */
		private List<Spec.PoiSpec> packOfflineResultOnCitySearch(List<Spec.PoiSpec> crossRoadList,
				List<Spec.PoiSpec> landscapeList, ArrayList<Spec.PoiSpec> deletableList) {
			CldLog.p("离线搜索数据 ");
			HPPOI poiItem = new HPPOI();
			HPPOIDescription description = new HPPOIDescription();
			List<Spec.PoiSpec> poiList = Collections.emptyList();
			// Number of engine hits in slot 1, filled by searchOfflineInCity just before this
			// call.
			int resultNum = poiSearch.getResultNum(1);// 结果个数
			String strKey = "";

			// 组织交叉路口Map数据
			HashMap<String, Spec.PoiSpec> crossRoadMap = new HashMap<String, Spec.PoiSpec>(crossRoadList.size());
			// Duplicate keys join the name with the x and y values. Cross-road names first lose
			// text in parentheses, so "Elm Rd(East)" at x 100, y 200 becomes "Elm Rd100200".
			for (Spec.PoiSpec poi : crossRoadList) {
				strKey = poi.getName().replaceAll("[\\(][^\\s]*[\\)]", "");// 去掉括号中的字符串
				strKey += poi.getXy().getX() + "" + poi.getXy().getY();
				crossRoadMap.put(strKey, poi);
			}
			// 组织摄像头Map数据
			HashMap<String, Spec.PoiSpec> landscapeMap = new HashMap<String, Spec.PoiSpec>(landscapeList.size());
			for (Spec.PoiSpec poi : landscapeList) {
				strKey = poi.getName() + poi.getXy().getX() + poi.getXy().getY();
				landscapeMap.put(strKey, poi);
			}
			ArrayList<SearchDef.InnerCompoundPoi> compoundPoiList = new ArrayList<InnerCompoundPoi>();
			long lTimeStart = 0;
			long lTimes4GetItem = 0;
			long lTimes4GetDetailData = 0;
			long lTimes4GetPoiSpec = 0;
			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.packOfflineResultOnCitySearch-for-getPoiSpec-Start:\t" + System.currentTimeMillis());
			}
			for (int i = 0; i < resultNum; i++) {
				// Checked before each item; a canceled search switches related-POI lookup back off
				// before returning an empty list.
				if (canceled) {
					closeReletivePoi();
					return Collections.emptyList();
				}
				// Only the first maxLoadedPoiNumber kept entries are built; later indexes are
				// skipped, not read. With a limit of 20, hits past the 20th kept entry are
				// ignored, and -1 means no limit.
				if (offlineSearchOption.maxLoadedPoiNumber == -1 || compoundPoiList.size() < offlineSearchOption.maxLoadedPoiNumber) {// maxLoadedPoiNumber为-1时不限制数量
					if (NaviConfig.isTestEngineEfficiency) {
						lTimeStart = System.currentTimeMillis();
					}
					int result = poiSearch.getItem(i, poiItem, null);
					if (NaviConfig.isTestEngineEfficiency) {
						lTimes4GetItem += System.currentTimeMillis() - lTimeStart;
					}
					HPPOIDetail poiDetail = new HPPOIDetail();
					HPByteArrayResult byteArrayResult = new HPByteArrayResult();
					if (NaviConfig.isTestEngineEfficiency) {
						lTimeStart = System.currentTimeMillis();
					}
					// The detail is read for every index to get its unique id and address, even
					// when getItem failed.
					poiSearch.getDetailData(null, i, poiDetail, byteArrayResult);
					if (NaviConfig.isTestEngineEfficiency) {
						lTimes4GetDetailData += System.currentTimeMillis() - lTimeStart;
					}
					// 过滤掉重复的Poi
					strKey = poiItem.getName() + poiItem.getX() + poiItem.getY();
					// An item is kept only when getItem returned 0 and its name-plus-coordinate
					// key does not match a cross-road result already in the list.
					if (result == 0 && !crossRoadMap.containsKey(strKey)) {
						if (landscapeMap.containsKey(strKey)) {
							// 记下在poi结果中也出现的摄像头，稍后从摄像头列表中去掉
							Spec.PoiSpec landscapePoi = landscapeMap.get(strKey);
							if (landscapePoi != null) {
								deletableList.add(landscapePoi);
							}
						}
						InnerCompoundPoi compoundPoi = new InnerCompoundPoi();
						if (NaviConfig.isTestEngineEfficiency) {
							lTimeStart = System.currentTimeMillis();
						}
						// Distance is measured from the request center; the engine's unique id
						// replaces whatever id the helper set.
						PoiSpec.Builder poiSpecBuilder = CldSearchUtils.getPoiSpec(offlineSearchOption.centerPoint, poiItem.getDistrictID(), poiItem, description);
						poiSpecBuilder.setId(String.valueOf(poiDetail.getUniqueID()));// 设置ID
						if (NaviConfig.isTestEngineEfficiency) {
							lTimes4GetPoiSpec += System.currentTimeMillis() - lTimeStart;
						}
						if (poiDetail != null && poiDetail.getAddress() != null && poiDetail.getAddress().length() > 0) {
							poiSpecBuilder.setAddress(poiDetail.getAddress());
						}
						compoundPoi.poiBuilder = poiSpecBuilder;
						compoundPoi.index = i;
						// Record type 1 marks an item whose children and shape getSubPoi reads
						// later, using the saved engine index.
						if (poiItem.getRecordType() == 1) {
							compoundPoi.existSubPoi = true;
						}
						compoundPoiList.add(compoundPoi);
						CldLog.p("poi.getName() =" + poiItem.getName());
					}
				}
			}
			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.packOfflineResultOnCitySearch-for-getPoiSpec-End:\t" + System.currentTimeMillis());
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.packOfflineResultOnCitySearch-for-getPoiSpec-lTimes4GetItem:" + lTimes4GetItem + ",lTimes4GetDetailData:" + lTimes4GetDetailData
								+ ",lTimes4GetPoiSpec:" + lTimes4GetPoiSpec);
			}
			// 先获取母POI后再获取子POI
			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.packOfflineResultOnCitySearch-getSubPoi-Start:\t" + System.currentTimeMillis());
			}
			// Sub-POIs are loaded only after all parent items have been read.
			poiList = getSubPoi(compoundPoiList);
			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME,
						"CldPoiSearch.packOfflineResultOnCitySearch-getSubPoi-End:\t" + System.currentTimeMillis());
			}
			// A cancel during the expansion also gives an empty list; both return paths switch
			// related-POI lookup back off.
			if (canceled) {
				closeReletivePoi();
				return Collections.emptyList();
			}
			closeReletivePoi();
			return poiList;
		}

		/**
		 * 为传入的母poi数据增加子poi数据（细化）
		 * 
		 * @param compoundPoiList
		 * @return
		 */
		private List<Spec.PoiSpec> getSubPoi(ArrayList<InnerCompoundPoi> compoundPoiList) {
			// Builds every entry. Expansion with children and shape happens only while not
			// canceled, so after a cancel the remaining parents are built without children.
			ArrayList<Spec.PoiSpec> poiList = new ArrayList<Spec.PoiSpec>();
			int poiCount = compoundPoiList.size();
			InnerCompoundPoi compoundPoi = null;
			PoiSpec poiSpec = null;
			PoiSpec.Builder motherPoiBuilder = null;
			CldPerformanceCheck.checkStart("getSubPoi");
			for (int i = 0; i < poiCount; i++) {
				compoundPoi = compoundPoiList.get(i);
				motherPoiBuilder = compoundPoi.poiBuilder;

				// 细化
				if (!canceled && compoundPoi.existSubPoi) {
					int reuslt;

					HPPOIDetail poiDetail = new HPPOIDetail();
					HPByteArrayResult byteArrayResult = new HPByteArrayResult();
					// A 4096-byte buffer is supplied for the detail record of items with children.
					byteArrayResult.setArrayList(new byte[4096]);
					reuslt = poiSearch.getDetailData(null, compoundPoi.index, poiDetail, byteArrayResult);
					// 返回3时需要重新搜索后再获取细化信息
					if (reuslt == 3) {
						SearchKeyWord searchKeyWord = offlineSearchOption.searchKeyword;
						String keyword = "";
						if (searchKeyWord.haveMultiKeyWords()) {
							keyword = searchKeyWord.getFirstKeyword() + " " + searchKeyWord.getSecondKeyword();
						} else {
							keyword = searchKeyWord.getFirstKeyword();
						}
						searchOfflineInCity(keyword, offlineSearchOption.centerPoint, offlineSearchOption.districtId, false);
						poiSearch.getDetailData(null, compoundPoi.index, poiDetail, byteArrayResult);
					}

					// The id is taken again from the detail read here, which may come from the
					// repeated search.
					motherPoiBuilder.setId(String.valueOf(poiDetail.getUniqueID()));// 设置ID
					int childPoiCount = poiDetail.getNumChildrenPOIs();
					// Each child is read by parent index and child index and gets its distance
					// from the request center.
					if (childPoiCount > 0) {
						Spec.SubPois.Builder subPoisBuilder = Spec.SubPois.newBuilder();
						for (int j = 0; j < childPoiCount; j++) {
							HPPOI subPoi = new HPPOI();
							HPPOIDescription subPoiDescription = new HPPOIDescription();
							poiSearch.getChildItem(compoundPoi.index, j, subPoi, subPoiDescription);
							PoiSpec.Builder subPoiBuilder = CldSearchUtils.getSubPoiSpec(offlineSearchOption.centerPoint, motherPoiBuilder, subPoi, subPoiDescription);
							subPoisBuilder.addPois(subPoiBuilder);
						}
						motherPoiBuilder.setSubPois(subPoisBuilder);
					}
					// 将获取的全部点加入进去
					int numPoints = poiDetail.getNumPoints();
					if (numPoints > 0) {
						int[] coords = poiDetail.getpCoords();
						List<HPWPoint> pointList = new ArrayList<HPWPoint>();
						for (int j = 0; j < numPoints; j++) {
							int x = coords[j * 2 + 0];
							int y = coords[j * 2 + 1];
							HPWPoint point = new HPWPoint();
							point.setX(x);
							point.setY(y);
							pointList.add(point);
						}
						Common.GeoShape geoShape = CldSearchUtils.getShape(pointList);
						Common.GeoShapes.Builder geoShapesBuilder = Common.GeoShapes.newBuilder();
						geoShapesBuilder.addShapes(geoShape);
						motherPoiBuilder.setShapes(geoShapesBuilder);
					}
				}
				poiSpec = motherPoiBuilder.build();
				poiList.add(poiSpec);
			}
			CldPerformanceCheck.checkEnd("getSubPoi");
			return poiList;
		}

		/**
		 * Reads the engine settings, limits children to 15, sets the related-POI flag to 3 and
		 * writes the settings back.
		 */
		void openReletivePoi() {
			HPPSSysSettings in_pSysSettings = new HPPSSysSettings();
			poiSearch.getSysSettings(in_pSysSettings);
			in_pSysSettings.setlMaxNumOfClildren(15); // 最多返回 15 个子POI
			// 打开相关POI查询功能
			in_pSysSettings.setBlUseRPOI((byte) 3);
			poiSearch.setSysSettings(in_pSysSettings);
		}

		void closeReletivePoi() {
			// Writes the same limit of 15 children and sets the related-POI flag back to 1.
			HPPSSysSettings in_pSysSettings = new HPPSSysSettings();
			poiSearch.getSysSettings(in_pSysSettings);
			in_pSysSettings.setlMaxNumOfClildren(15); // 最多返回 15 个子POI
			in_pSysSettings.setBlUseRPOI((byte) 1);
			poiSearch.setSysSettings(in_pSysSettings);
		}

		@SuppressWarnings("unused")
		private int getCityIdInBound() {
			int cityid = 0;
			HPLongResult result = new HPLongResult();
			poiSearch.getDistrictIDByCoord(offlineSearchOption.centerPoint, 20, result);
			Log.v("CLDLOG", "getCityIdInBound HPLongResult errorCode:" + result.getErrorCode() + ";citiid:" + result.getData());
			if (result.getErrorCode() == 0) {
				cityid = result.getData();
				HPPSDistrictInfo districtInfo = new HPPSDistrictInfo();
				poiSearch.getDistrictInfo(cityid, districtInfo, new HPWPoint());
				Log.v("CLDLOG", "getCityIdInBound districtInfo name:" + districtInfo.getName());
			}
			return cityid;
		}

		void setListener(OnPoiSearchListener listener) {
			poiSearchListner = listener;
			mListenerTransport.setListener(listener);
		}

		/**
		 * Acts only on a running search that is not yet canceled, so repeated cancels notify once.
		 * The transport is told first, then the engine is asked to stop.
		 */
		void cancel(boolean manualedCancel) {
			if (canceled == false && this.state == SearchState.SEARCHING) {
				canceled = true;
				mListenerTransport.onSearchCancel(manualedCancel, true);
				CldLog.d(TAG, "call poiSearch cancle");
				poiSearch.cancel();
			}
		}

		private boolean checkCanceled() {
			return canceled;
		}

		void addParamterGroupList(CldPoiSearchOption option, OnPoiSearchListener listener) {
			paramterGroupList.add(new ParamterGroup(option, listener));
		}

		/**
		 * Returns the newest queued request and clears the queue; if B and C queue while A runs, C
		 * runs next and B is dropped.
		 */
		ParamterGroup getLastInputElement() {
			ParamterGroup lastElement = null;
			if (paramterGroupList.size() > 0) {
				lastElement = paramterGroupList.lastElement();
				paramterGroupList.clear();
			}
			return lastElement;
		}

		boolean isSearching() {
			return state == SearchState.SEARCHING;
		}

		/**
		 * Starts the queued request, if any, which makes nested doSearchOffline calls on the
		 * current thread.
		 */
		void doReturn() {
			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldPoiSearch.doReturn-Start:\t" + System.currentTimeMillis());
			}
			ParamterGroup paramterGroup = offlineInstance.getLastInputElement();
			if (paramterGroup != null) {
				Log.d(TAG, "getInput from list and doSearch ");
				offlineInstance.doSearchOffline((CldPoiSearchOption) paramterGroup.option, paramterGroup.listner);
			}
			if (NaviConfig.isTestEngineEfficiency) {
				CldLog.logToFile(NaviConfig.STR_TEST_ENGINE_EFFICIENCY_LOG_NAME, "CldPoiSearch.doReturn-End:\t" + System.currentTimeMillis());
			}
		}

	}

	private void getOfflineResultOnBoundSearch() {
	}

	/**
	 * One instance per online request. Its canceled flag stops a response that arrives after a
	 * newer request or a cancel from being reported.
	 */
	private class PoiSearchOnline {

		OnPoiSearchListener onlinePoiSearchListner;
		CldPoiSearchOption onlineSearchOption;
		/**
		 * Working copy of the server response; the conversion writes into it and the listener
		 * receives lists read from it.
		 */
		Search.SearchResult.Builder builder = null;
		boolean canceled = false;
		{
			onlineSearchOption = null;
		}

		PoiSearchOnline() {
			canceled = false;
			builder = Search.SearchResult.newBuilder();
		}

		/**
		 * The listener is notified at most once and then cleared, so this instance sends no
		 * success or failure until its next request.
		 */
		synchronized void cancle(boolean manualedCancel) {
			if (canceled == false) {
				canceled = true;
				if (onlinePoiSearchListner != null) {
					onlinePoiSearchListner.onSearchCancel(manualedCancel);
					setListener(null);
				}
				// Also cancels the pending network call through CldOlsInterface, passing 20001.
				CldOlsInterface.getInstance().cancel(20001);
			}
		}

		/**
		 * Resets canceled and the builder, so previous and next can reuse this instance for
		 * another page.
		 */
		void doSearchOnline(final CldPoiSearchOption option, final OnPoiSearchListener listner, boolean isHorizontal) {
			canceled = false;
			builder.clear();
			onlineSearchOption = option;
			onlinePoiSearchListner = listner;
			CldShapeCoords ldPoint = null;
			CldShapeCoords ruPoint = null;
			// Needs option.centerPoint to be set; doSearch fills it, and previous and next reuse
			// an option that has already passed through doSearch.
			CldShapeCoords center = new CldShapeCoords(option.centerPoint.getX(), option.centerPoint.getY());
			pageNum = onlineSearchOption.pageNum;
			int districtId = onlineSearchOption.districtId;
			int pageCapacity = onlineSearchOption.pageCapacity;
			boolean isRoutEnd = onlineSearchOption.isRoutEnd;
			CldLog.p("在线起始位置pageNum*pageCapacity= " + pageNum * pageCapacity + "-------" + "pageNum=" + pageNum);

			// Bounds become the bottom-left and top-right corners; without bounds both corners are
			// sent as null.
			if (onlineSearchOption.latLngBounds != null) {
				ldPoint = new CldShapeCoords();
				ldPoint.setX(onlineSearchOption.latLngBounds.southwest.getX());
				ldPoint.setY(onlineSearchOption.latLngBounds.southwest.getY());
				ruPoint = new CldShapeCoords();
				ruPoint.setX(onlineSearchOption.latLngBounds.northeast.getX());
				ruPoint.setY(onlineSearchOption.latLngBounds.northeast.getY());
			}

			CldSearchParam param = new CldSearchParam();
			param.city = String.valueOf(districtId);
			param.ldPoint = ldPoint;
			param.ruPoint = ruPoint;
			param.center = center;
			SearchDef.SearchKeyWord searchKeyword = onlineSearchOption.searchKeyword;
			// With a district item, page 0 asks for one fewer result and later pages start one
			// earlier. For capacity 10, page 0 asks for server items 0-8 plus the district item,
			// and page 1 asks for items 9-18.
			if (onlineSearchOption.addCityItem()) {
				// 第一页首条留给地区项
				if (onlineSearchOption.pageNum == 0) {
					param.start = pageNum * pageCapacity;
					param.count = pageCapacity - 1;
				} else {
					param.start = (pageNum * pageCapacity) - 1;
					param.count = pageCapacity;
				}
			} else {
				param.start = pageNum * pageCapacity;
				param.count = pageCapacity;
			}
			param.detailLevel = mDetailLevel;
			param.sortType = onlineSearchOption.sortType;
			param.isRoutingEnd = isRoutEnd;
			param.isHorizontal = isHorizontal;
			// 标准POI搜索
			param.keyword = onlineSearchOption.searchKeyword.getInput();
			// 周边分类标签搜索
			param.lstOfCategory = onlineSearchOption.lstOfCatgory;
			param.searchFrom = onlineSearchOption.searchFrom;
			
			param.noJump = onlineSearchOption.noJump;

			CldLog.v("CldPoiSearch searchByKeyword");
			CldKPoiSearchAPI.getInstance().searchByKeyword(param, new ICldSearchResultListener() {
				@Override
				public void onResult(int errCode, com.belbetra.ols.search.bean.Search.SearchResult result) {
					// Responses arriving after cancel() or after a newer request are ignored.
					if (!canceled) {
						CldLog.v("CldPoiSearch searchByKeyword onResult");
						pageNum = onlineSearchOption.pageNum;
						// Falls back to offline only for page 0 under online-first, only while the
						// shared mode is still ONLINE, and only when the server returned an error
						// or no result.
						if (pageNum == 0 && mSearchPattern == SearchNetPattern.ONLINE_TO_OFFLINE && currentSearchNetMode == SearchNetMode.ONLINE
								&& (errCode != 0 || result == null)) {
							searchOffline(OfflineSearchMode.OFFLINE_AFTER_ONLINESEARCH_FAILED);
						} else {
							// A null result with a success code is replaced by an empty result, so
							// the conversion below always has an object to read.
							if (result == null) {
								result = com.belbetra.ols.search.bean.Search.SearchResult.newBuilder().build();
							}
							if (errCode == 0) {
								totalCount = result.getCount();
								// For routing results, if any origin POIs are marked preferred,
								// only those are kept: [A, B*, C*] becomes [B, C]. If none are
								// preferred the list is unchanged. Destinations are handled the
								// same way.
								if (result.getType() == Search.SearchResultType.RESULT_ROUTING && result.hasRoute()) {
									// 起点有优先(preferred)poi时，只保留这些优先poi
									boolean originPrise = false;
									int originCount = result.getRoute().getOrigin().getPoisCount();
									Spec.PoiSpec.Builder tempBuilder;
									List<Spec.PoiSpec.Builder> lstOfPoi = new ArrayList<Spec.PoiSpec.Builder>();
									if (originCount > 0) {
										for (int i = 0; i < originCount; i++) {
											if (result.getRoute().getOrigin().getPois(i).getPreferred()) {

												tempBuilder = result.getRoute().getOrigin().getPois(i).toBuilder();
												lstOfPoi.add(tempBuilder);
												originPrise = true;
											}
										}
									}
									if (originPrise) {
										Search.SearchResult.Builder sBuilder = result.toBuilder();
										sBuilder.getRouteBuilder().getOriginBuilder().clearPois();
										for (int i = 0; i < lstOfPoi.size(); i++) {
											sBuilder.getRouteBuilder().getOriginBuilder().addPois(lstOfPoi.get(i));
										}
										result = sBuilder.build();
									}
									// 终点有优先(preferred)poi时，只保留这些优先poi
									boolean destPrise = false;
									int destCount = result.getRoute().getDestination().getPoisCount();
									Spec.PoiSpec.Builder tempBuilderDest;
									List<Spec.PoiSpec.Builder> lstOfPoiDest = new ArrayList<Spec.PoiSpec.Builder>();
									if (destCount > 0) {
										for (int i = 0; i < destCount; i++) {
											if (result.getRoute().getDestination().getPois(i).getPreferred()) {

												tempBuilderDest = result.getRoute().getDestination().getPois(i).toBuilder();
												lstOfPoiDest.add(tempBuilderDest);
												destPrise = true;
											}
										}
									}
									if (destPrise) {
										Search.SearchResult.Builder sBuilder = result.toBuilder();
										sBuilder.getRouteBuilder().getDestinationBuilder().clearPois();
										for (int i = 0; i < lstOfPoiDest.size(); i++) {
											sBuilder.getRouteBuilder().getDestinationBuilder().addPois(lstOfPoiDest.get(i));
										}
										result = sBuilder.build();
									}
								}
								// The working builder starts as a copy of the possibly filtered
								// result, so the conversion methods can replace entries by index.
								builder = result.toBuilder();
								if (result.getType() == Search.SearchResultType.RESULT_RGEO) {
									setKCodeResult(result); // K码解析结果
								} else {
									setOnlineSearchResultValues(result);
								}
							} else {
								// A server error gives UNKNOWN_ERROR when offline data exists,
								// otherwise NET_NOT_CONNECTED_AND_MAP_NOT_EXIST.
								if (onlinePoiSearchListner != null) {
									SearchErrorCode searchErrorCode = SearchErrorCode.UNKNOWN_ERROR;
									if (!checkOfflineMapExist()) {
										searchErrorCode = SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST;
									}
									onlinePoiSearchListner.onSearchFail(onlineSearchOption, searchErrorCode);
								}
							}
						}
					}
				}
			});
		}

		/**
		 * Converts the response by its numeric type: type 2 is a location, 3 POIs and bus lines, 1
		 * a routing pair, 4 goes to setKCodeResult; any other type notifies nobody.
		 */
		private void setOnlineSearchResultValues(Search.SearchResult result) {
			CldPoiResult poiResult = new CldPoiResult();
			poiResult.resultType = result.getType();
			poiResult.setTotalCount(result.getCount());
			poiResult.setSearchInfo(this.builder.getInfo());
			poiResult.setCitySuggestion(this.builder.getCitySuggestionList());
			poiResult.setCorrectAdvice(this.builder.getAdvicesList());
			poiResult.setUsedSearchNetMode(SearchNetMode.ONLINE);
			switch (result.getType().getNumber()) {
			case 2:
				Geo.GeoItem mGeoItem = result.getLocation();
				if (result.hasLocation()) {
					// The location point is translated, and the type is set only when a location
					// is present.
					this.builder.setLocation(mGeoItem.toBuilder().setP(CldSearchUtils.pointUnitTranslate(mGeoItem.getP())));
					this.builder.setType(Search.SearchResultType.RESULT_LOCATION);
				}
				poiResult.setGeoItem(this.builder.getLocation());
				if (onlinePoiSearchListner != null) {
					onlinePoiSearchListner.onSearchSucess(onlineSearchOption, poiResult);
				}
				break;
			case 3:
				// Each POI's point is translated, an empty address is filled from province, city
				// and district, and its distance is always recomputed from the request center.
				List<PoiSpec> poiList = result.getPoisList();
				if (poiList.size() > 0) {
					for (int i = 0; i < poiList.size(); i++) {
						PoiSpec.Builder poiSpecBuilder = poiList.get(i).toBuilder();
						poiSpecBuilder.setXy(CldSearchUtils.pointUnitTranslate(poiSpecBuilder.getXy()));
						if (TextUtils.isEmpty(poiSpecBuilder.getAddress())) {
							String newAddress = poiSpecBuilder.getPcd().getProvince() + poiSpecBuilder.getPcd().getCity() + poiSpecBuilder.getPcd().getDistrict();
							if (!TextUtils.isEmpty(newAddress)) {
								poiSpecBuilder.setAddress(newAddress);
							}
						}
						// 细化的subPoi处理
						SubPois.Builder subPoisBuilder = poiSpecBuilder.getSubPois().toBuilder();
						List<PoiSpec> subPoiList = subPoisBuilder.getPoisList();
						for (int j = 0; j < subPoiList.size(); j++) {
							PoiSpec.Builder subPoiBuilder = subPoiList.get(j).toBuilder();
							if (TextUtils.isEmpty(subPoiBuilder.getAddress())) {
								subPoiBuilder.setAddress(poiSpecBuilder.getAddress());
							}
							subPoiBuilder.setXy(CldSearchUtils.pointUnitTranslate(subPoiBuilder.getXy()));
							if (!subPoiBuilder.hasDistance()) {
								HPWPoint point = new HPWPoint();
								point.setX(subPoiBuilder.getXy().getX());
								point.setY(subPoiBuilder.getXy().getY());
								int distance = (int) MathUtil.getDistance(onlineSearchOption.centerPoint, point);
								subPoiBuilder.setDistance(distance);
							}
							subPoisBuilder.setPois(j, subPoiBuilder);
						}
						poiSpecBuilder.setSubPois(subPoisBuilder);
						HPWPoint point = new HPWPoint();
						point.setX(poiSpecBuilder.getXy().getX());
						point.setY(poiSpecBuilder.getXy().getY());
						int distance = (int) MathUtil.getDistance(onlineSearchOption.centerPoint, point);
						poiSpecBuilder.setDistance(distance);
						this.builder.setPois(i, poiSpecBuilder);
					}
				} 
				// 第一页的首条加入地区项
				if(onlineSearchOption.addCityItem() && onlineSearchOption.pageNum == 0 ) {
					this.builder.addPois(0, onlineSearchOption.searchKeyword.getFirstCldPcd().toDistrictPoiSpec(onlineSearchOption.centerPoint));
				}
					
				poiResult.setPoiList(this.builder.getPoisList());

				// Bus lines get formatted start and end times and translated platform points, and
				// are attached as a separate bus line result.
				if (result.getBuslinesList().size() > 0) {
					for (int i = 0; i < result.getBuslinesList().size(); i++) {
						BusLineSpec mBusLineSpec = result.getBuslinesList().get(i);
						BusLineSpec.Builder busBuilder = mBusLineSpec.toBuilder();
						String startTime = mBusLineSpec.getStartTime();
						String endTime = mBusLineSpec.getEndTime();
						busBuilder.setStartTime(CldSearchUtils.formTime(startTime));
						busBuilder.setEndTime(CldSearchUtils.formTime(endTime));
						if (mBusLineSpec.getPlatforms().getPlatformsList().size() > 0) {
							BusPlatforms.Builder mBusBuilder = mBusLineSpec.getPlatforms().toBuilder();
							for (int j = 0; j < mBusLineSpec.getPlatforms().getPlatformsList().size(); j++) {
								BusPlatformSpec mBusPlatformSpec = mBusLineSpec.getPlatforms().getPlatformsList().get(j);
								mBusBuilder.setPlatforms(j, mBusPlatformSpec.toBuilder().setXy(CldSearchUtils.pointUnitTranslate(mBusPlatformSpec.getXy())));
							}
							busBuilder.setPlatforms(mBusBuilder);
						}
						this.builder.setBuslines(i, busBuilder);
					}
					CldBuslineResult buslineResult = new CldBuslineResult();
					buslineResult.setBuslines(this.builder.getBuslinesList());
					buslineResult.totalCount = this.builder.getBuslineCount();
					poiResult.setBusLineResult(buslineResult);
				}
				// Advances the shared page counter after a page with results, which isHaveMore
				// then uses.
				if (result.getCount() > 0) {
					pageNum++;
				}
				if (onlinePoiSearchListner != null) {
					onlinePoiSearchListner.onSearchSucess(onlineSearchOption, poiResult);
				}
				break;
			case 1:
				Search.RoutingResult mRoutingResult = result.getRoute();
				Search.RoutingResult.Builder routeBuilder = mRoutingResult.toBuilder();
				Search.RoutingLocation.Builder routeStartBuilder = mRoutingResult.getOrigin().toBuilder();
				Search.RoutingLocation.Builder routeDestBuilder = mRoutingResult.getDestination().toBuilder();
				if ((result.getRoute().getOrigin().getPoisList().size() > 0) || (result.getRoute().getDestination().getPoisList().size() > 0)) {
					for (int i = 0; i < mRoutingResult.getOrigin().getPoisList().size(); i++) {
						Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
						PoiSpec.Builder poiSpecBuilder = mRoutingResult.getOrigin().getPoisList().get(i).toBuilder();
						// Routing POI coordinates are multiplied by 3.6 and truncated to int: x
						// 100000 becomes 360000.
						geoBuilder.setX((int) (poiSpecBuilder.getXy().getX() * 3.6));
						geoBuilder.setY((int) (poiSpecBuilder.getXy().getY() * 3.6));
						poiSpecBuilder.setXy(geoBuilder);
						if (TextUtils.isEmpty(poiSpecBuilder.getAddress())) {
							String newAddress = poiSpecBuilder.getPcd().getProvince() + poiSpecBuilder.getPcd().getCity() + poiSpecBuilder.getPcd().getDistrict();
							if (!TextUtils.isEmpty(newAddress)) {
								poiSpecBuilder.setAddress(newAddress);
							}
						}
						routeStartBuilder.setPois(i, poiSpecBuilder);
					}
					routeBuilder.setOrigin(routeStartBuilder);
					for (int i = 0; i < mRoutingResult.getDestination().getPoisList().size(); i++) {
						Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
						PoiSpec.Builder poiSpecBuilder = mRoutingResult.getDestination().getPoisList().get(i).toBuilder();
						geoBuilder.setX((int) (poiSpecBuilder.getXy().getX() * 3.6));
						geoBuilder.setY((int) (poiSpecBuilder.getXy().getY() * 3.6));
						poiSpecBuilder.setXy(geoBuilder);
						if (TextUtils.isEmpty(poiSpecBuilder.getAddress())) {
							String newAddress = poiSpecBuilder.getPcd().getProvince() + poiSpecBuilder.getPcd().getCity() + poiSpecBuilder.getPcd().getDistrict();
							if (!TextUtils.isEmpty(newAddress)) {
								poiSpecBuilder.setAddress(newAddress);
							}
						}
						routeDestBuilder.setPois(i, poiSpecBuilder);
					}
					routeBuilder.setDestination(routeDestBuilder);
					// 重新组织成需要的RoutingResult
					this.builder.setRoute(routeBuilder.build());
				}

				// Each geo item's point is translated, and every matched node of that item is
				// given the same translated point.
				if ((result.getRoute().getOrigin().getGeosList().size() > 0) || (result.getRoute().getDestination().getGeosList().size() > 0)) {
					int count = mRoutingResult.getOrigin().getGeosList().size();
					for (int i = 0; i < count; i++) {
						Geo.GeoItem mPoiSpec = mRoutingResult.getOrigin().getGeosList().get(i);
						Geo.GeoItem.Builder builderGeo = mPoiSpec.toBuilder();
						int size = mPoiSpec.getMatchedCount();
						for (int j = 0; j < size; j++) {
							Geo.GeoNode.Builder node = mPoiSpec.getMatched(j).toBuilder();
							node.setXy(CldSearchUtils.pointUnitTranslate(mPoiSpec.getP()));
							builderGeo.setMatched(j, node);
						}
						routeStartBuilder.setGeos(i, builderGeo.setP(CldSearchUtils.pointUnitTranslate(mPoiSpec.getP())));
					}
					routeBuilder.setOrigin(routeStartBuilder);

					count = mRoutingResult.getDestination().getGeosList().size();
					for (int i = 0; i < count; i++) {
						Geo.GeoItem mPoiSpec = mRoutingResult.getDestination().getGeosList().get(i);
						Geo.GeoItem.Builder builderGeo = mPoiSpec.toBuilder();
						int size = mPoiSpec.getMatchedCount();
						for (int j = 0; j < size; j++) {
							Geo.GeoNode.Builder node = mPoiSpec.getMatched(j).toBuilder();
							node.setXy(CldSearchUtils.pointUnitTranslate(mPoiSpec.getP()));
							builderGeo.setMatched(j, node);
						}
						routeDestBuilder.setGeos(i, builderGeo.setP(CldSearchUtils.pointUnitTranslate(mPoiSpec.getP())));
					}
					routeBuilder.setDestination(routeDestBuilder);
					// 重新组织成需要的RoutingResult
					this.builder.setRoute(routeBuilder.build());
				}
				// The route is taken from the working builder, which still holds the unconverted
				// route when origin and destination have no POIs or geos.
				poiResult.setRoutingResult(this.builder.getRoute());
				if (onlinePoiSearchListner != null) {
					onlinePoiSearchListner.onSearchSucess(onlineSearchOption, poiResult);
				}
				break;
			case 4:
				setKCodeResult(result);
				break;
			default:
				break;
			}
		}

		/**
		 * 根据返回结果，设置K码
		 * 
		 * @param result
		 */
		private void setKCodeResult(com.belbetra.ols.search.bean.Search.SearchResult result) {
			// K码反向解析
			if (result != null) {
				String kCode = onlineSearchOption.searchKeyword.getFirstKeyword();

				HPWPoint mPoint = CldCoordinateConvert.kcode2Cld(CldNvBaseEnv.getHpSysEnv(), kCode);
				String address = "";
				String poiId = "0";
				Common.PCD.Builder pcdBuilder = null;
				String poiName = result.getRgeo().getAddress();
				Geo.RGeoItem mRGeoItem = result.getRgeo();
				if (mRGeoItem != null) {
					// K码转换不出坐标时，使用反向解析结果中的坐标
					if (mPoint.getX() == 0 || mPoint.getY() == 0) {
						mPoint.setX((int) (mRGeoItem.getXy().getX() * 3.6));
						mPoint.setY((int) (mRGeoItem.getXy().getY() * 3.6));
					}
					pcdBuilder = mRGeoItem.getPcd().toBuilder();
					int size = 0;
					if (mRGeoItem.getPoisList() != null) {
						size = mRGeoItem.getPoisList().size();
					}
					String pcd = mRGeoItem.getPcd().getProvince() + mRGeoItem.getPcd().getCity() + mRGeoItem.getPcd().getDistrict();
					Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
					// With a location and nearby POIs, the name is the region plus the location
					// name and the address says it is near the first POI. With a location and no
					// POIs, the location name and region are used. With no location, a fixed label
					// and the region are used.
					if (mRGeoItem.getLocationCount() > 0) {
						Geo.GeoNode location = mRGeoItem.getLocation(0);
						if (location != null) {
							if (size > 0) {
								Spec.PoiSpec mPoiSpec = mRGeoItem.getPoisList().get(0);
								geoBuilder.setX((int) mPoint.getX());
								geoBuilder.setY((int) mPoint.getY());
								poiName = pcd + location.getName();
								address = "在" + mPoiSpec.getName() + "附近";
							} else {
								poiName = location.getName();
								address = pcd;
							}
						}
					} else {
						poiName = "地图上的点";
						address = pcd;
					}
				}
				Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
				mPoiSpecBuilder.setXy(Common.GeoPoint.newBuilder().setX((int) mPoint.getX()).setY((int) mPoint.getY()));
				mPoiSpecBuilder.setName(poiName);
				mPoiSpecBuilder.setAddress(address);
				mPoiSpecBuilder.setId(poiId);
				if (pcdBuilder != null) {
					mPoiSpecBuilder.setPcd(pcdBuilder);
				}
				// Distance is measured to the map center, not to the request center used
				// elsewhere.
				float distance = CldSearchUtils.distanceToMapCenter((int) mPoint.getX(), (int) mPoint.getY());
				mPoiSpecBuilder.setDistance((int) distance);

				Spec.PoiSpec mPoiSpec = mPoiSpecBuilder.build();

				Geo.RGeoItem.Builder rgBuilder = Geo.RGeoItem.newBuilder();
				rgBuilder.addPois(0, mPoiSpec);
				rgBuilder.setPcd(pcdBuilder);
				rgBuilder.setXy(Common.GeoPoint.newBuilder().setX((int) mPoint.getX()).setY((int) mPoint.getY()));

				builder.setRgeo(rgBuilder.build());
				
				// K码解析默认成功
				Common.ErrorCode.Builder errorBuilder = Common.ErrorCode.newBuilder();
				// The status is always written as code 0, so the converted result reads as a
				// success.
				errorBuilder.setCode(0);
				
				builder.setStatus(errorBuilder.build());

				CldPoiResult poiResult = new CldPoiResult();
				List<Spec.PoiSpec> poiSpecs = new ArrayList<Spec.PoiSpec>();
				poiSpecs.add(mPoiSpec);
				poiResult.setPoiList(poiSpecs);
				poiResult.resultType = Search.SearchResultType.RESULT_RGEO;
				poiResult.setSearchInfo(builder.getInfo());

				if (onlinePoiSearchListner != null) {
					onlinePoiSearchListner.onSearchSucess(onlineSearchOption, poiResult);
				}
			}
		}

		void setListener(OnPoiSearchListener listener) {
			onlinePoiSearchListner = listener;
		}
	}

	// 判断是否还有更多
	public boolean isHaveMore() {
		// Reports more results while pageNum pages of the current capacity have not reached
		// totalCount; after online page 0 with capacity 10 and 25 results, 1*10 < 25 gives true.
		boolean isHave = false;
		// 只有当总结果个数大于0，且 当前存在的结果 小于总结果时才认为是有更多结果
		int pageCapacity = poiSearchOption.pageCapacity;
		if (totalCount > 0 && (pageNum * pageCapacity) < totalCount) {
			isHave = true;
		}
		return isHave;
	}

	/**
	 * Rebuilds a shape from a base point plus cumulative x and y differences, scaling each point
	 * by 3.6 and truncating: base (10,20) with dx [1,2] and dy [3,-1] gives (36,72), (39,82) and
	 * (46,79). Missing, empty or unequal lists give an empty list.
	 */
	public static List<HPWPoint> covertShape(Common.GeoShape mGeoShape) {
		Common.GeoPoint base = mGeoShape.getBase();
		List<Integer> lstDX = mGeoShape.getXDiffList();
		List<Integer> lstDY = mGeoShape.getYDiffList();
		List<HPWPoint> lstRes = new ArrayList<>();
		if (lstDX != null && lstDY != null && base != null && lstDX.size() > 0 && lstDY.size() > 0 && lstDX.size() == lstDY.size()) {
			int poiX = base.getX();
			int poiY = base.getY();
			HPWPoint baseP = new HPWPoint();
			baseP.setX((int)(poiX * 3.6));
			baseP.setY((int)(poiY * 3.6));
			lstRes.add(baseP);
			for (int i = 0; i < lstDX.size(); i++) {
				poiX += lstDX.get(i);
				poiY += lstDY.get(i);
				HPWPoint temp = new HPWPoint();
				temp.setX((int)(poiX * 3.6));
				temp.setY((int)(poiY * 3.6));
				lstRes.add(temp);
			}
		}
		return lstRes;
	}

	/**
	 * Uses none of the shared search state; start is pageNum*pageCapacity, so page 2 with capacity
	 * 10 asks from item 20.
	 */
	public void searchRecommend(CldPoiRecommandOption option,final OnPoiSearchListener mOnPoiRecommendResultListener) {
		CldShapeCoords mCldShapeCoords = new CldShapeCoords();
		mCldShapeCoords.setX(option.x);
		mCldShapeCoords.setY(option.y);
		CldSearchParam param = new CldSearchParam();
		param.keyword = option.keyword;
		param.center = mCldShapeCoords;
		param.start = option.pageNum * option.pageCapacity;
		param.count = option.pageCapacity;
		param.searchFrom = option.searchFrom;
		CldKPoiSearchAPI.getInstance().getRecommendPoi(param, new ICldSearchResultListener() {
			@Override
			public void onResult(int errCode, com.belbetra.ols.search.bean.Search.SearchResult result) {
				// On success each POI's point is scaled by 3.6, and an empty address is filled
				// from province, city and district. The listener gets a null option in both
				// success and failure.
				if(errCode == 0) {
					com.belbetra.ols.search.bean.Search.SearchResult.Builder sRBuilder = result.toBuilder();
					int count= result.getPoisList().size();
					for(int i = 0; i < count; i++) {
						Spec.PoiSpec mPoiSpec = result.getPoisList().get(i);
						Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
						String address = "";
						if(TextUtils.isEmpty(mPoiSpec.getAddress())){
							address = mPoiSpec.getPcd().getProvince()+ mPoiSpec.getPcd().getCity() + mPoiSpec.getPcd().getDistrict();
							if(!TextUtils.isEmpty(address)) {
								mPoiSpec.toBuilder().setAddress(address);
							}
						}
						geoBuilder.setX((int) (mPoiSpec.getXy().getX() * 3.6));
						geoBuilder.setY((int) (mPoiSpec.getXy().getY() * 3.6));
						// The region-built address is set only when it is not empty, so POIs whose
						// region fields are all empty keep their empty address.
						if(!TextUtils.isEmpty(address)) {
							sRBuilder.setPois(i, mPoiSpec.toBuilder().setXy(geoBuilder).setAddress(address));
						} else {
							sRBuilder.setPois(i, mPoiSpec.toBuilder().setXy(geoBuilder));
						}
						
					}
					if (mOnPoiRecommendResultListener != null) {
						CldPoiResult poiResult = new CldPoiResult();
						poiResult.setPoiList(sRBuilder.getPoisList());
						CldBuslineResult buslineResult = new CldBuslineResult();
						buslineResult.setBuslines(sRBuilder.getBuslinesList());
						buslineResult.totalCount = sRBuilder.getBuslineCount();
						poiResult.setBusLineResult(buslineResult);
						poiResult.setTotalCount(sRBuilder.getCount());
						poiResult.setSearchInfo(sRBuilder.getInfo());
						mOnPoiRecommendResultListener.onSearchSucess(null, poiResult);
					}
				} else {
					if (mOnPoiRecommendResultListener != null) {
						mOnPoiRecommendResultListener.onSearchFail(null, SearchDef.SearchErrorCode.UNKNOWN_ERROR);
					}
				}
			}
		});
	}
    
}
