/*
 * Drives the gas-station search: on entry it asks MDNearbySearch to search nearby for "加油站", and
 * the BaseMDSearch result hooks overridden here decide which module replaces this one. A single
 * hit opens MDPoiDetail and no hit opens MDGasStationSearchNoResult directly. Several hits go
 * through mMessageHandler: for online gas or charging-station searches a FutureTask on exec
 * fetches O2O price data and its done() posts a message, otherwise a no-data message is posted at
 * once. The handler, created in onActive, must exist before multiPoiSearchResponce runs, and
 * hasCancled is shared between the loading toast's cancel listener and the handler.
 */
package com.belbetra.cc.scene.search.GasStationSearch;

import android.os.Handler;
import android.os.Message;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.search.MDChargeSearchResult;
import com.belbetra.cc.scene.search.MDSearchResult;
import com.belbetra.cc.scene.search.nearby.MDNearby;
import com.belbetra.cc.scene.search.nearby.MDNearbySearch;
import com.belbetra.cc.scene.search.nearby.MDNearbySuggest;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.CldO2OSearchOnlineApi;
import com.belbetra.ols.search.PoiSpecWithChargePrice;
import com.belbetra.ols.search.PoiSpecWithPrice;
import com.belbetra.ols.search.bean.Spec.PoiSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MDGasStationSearch extends BaseMDSearch {
    public final static int MSG_ID_GETADDR_SUCCESS = 5;
    /**
     * Timeout in seconds passed to get() in both done() callbacks; a timeout throws and is handled
     * like any other failure, posting a no-data message.
     */
    public static final int GET_O2O_INFO_TIMEOUT = 10;
    /**
     * Codes handled by mMessageHandler: 1 and 2 come from the gas-price task or the fallback
     * branch, 3 and 4 only from the charging task.
     */
    public static final int DATA_MSG = 1;// 数据
    public static final int NO_DATA_MSG = 2;// 无数据
    public static final int CHARGE_DATA_MSG = 3;// 充电站数据
    public static final int NO_CHARGE_DATA_MSG = 4;// 无充电站数据
    /**
     * Created on ON_ENTER on the calling thread's looper; worker threads post to it so the module
     * swaps run on that thread.
     */
    private Handler mMessageHandler;
    /**
     * Set when the user cancels the loading toast; the handler then drops the next message and
     * clears it. Trace: cancel calls getChargeTask.cancel(true), done() catches the cancellation
     * and posts NO_CHARGE_DATA_MSG, and the handler returns without swapping modules.
     */
    private boolean hasCancled= false;

    public MDGasStationSearch(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "OilMassPrompt";
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
    }

    @Override
    public void onActive(int type) {
        if (type == TypeActive.ON_ENTER) {
            // 获取O2O数据
            mMessageHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // Dismissed for every message, before the cancel check, so a dropped message
                    // still clears the toast.
                    SyncToast.dismiss();
                    if (hasCancled) {												
			hasCancled = false;
			return;
                    }									
                    switch (msg.what) {
                        case DATA_MSG:// 有数据
                            SomeArgs args2 = (SomeArgs) msg.obj;
                            // args2 carries the price list in arg6; only this module is swapped
                            // out.
                            mModuleMgr.replaceModule(MDGasStationSearch.class,
                                    MDGasStationSearchResult.class, args2);
                            break;
                        case NO_DATA_MSG:// 无数据
                            SomeArgs args1 = (SomeArgs) msg.obj;
                            // A second SomeArgs with arg1 = true is chained through next and
                            // passed along with the plain result list to MDSearchResult.
                            SomeArgs args = new SomeArgs();
                            args.arg1 = true;
                            args1.next = args;
                            mModuleMgr.replaceModule(MDGasStationSearch.class, MDSearchResult.class,
                                    args1);
                            break;
                        case CHARGE_DATA_MSG:// 充电站数据
                            SomeArgs chargeData = (SomeArgs) msg.obj;
                            // Charging results replace the three nearby modules rather than this
                            // module.
                            mModuleMgr.replaceModule(new Class[] { MDNearbySearch.class, MDNearbySuggest.class,
                                    MDNearby.class }, MDChargeSearchResult.class, chargeData);
                            break;
                        case NO_CHARGE_DATA_MSG:// 无充电站数据
                            SomeArgs noChargeData = (SomeArgs) msg.obj;
                            mModuleMgr.replaceModule(new Class[] { MDNearbySearch.class, MDNearbySuggest.class,
                                    MDNearby.class }, MDSearchResult.class, noChargeData);
                            break;
                    }
                }
            };
            // Asks MDNearbySearch to start a nearby search for the keyword, tagging this class as
            // the sender.
            HFModesManager.sendMessage(MDGasStationSearch.class,
                    MDNearbySearch.MSG_ID_SEARCH_DO_NEARSEARCH, "加油站", null);
            CldSearchNearGasStationUtils.setClickOilMassPromptBtn(true);
        } else if (type == TypeActive.ON_REENTER) {
            // On re-entry the search is not rerun; returnModule leaves instead.
            mModuleMgr.returnModule();
        }
    }

    @Override
    public void onInActive() {

    }

    @Override
    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);
        // A hand cancel of the search closes this module.
        if (what == MSG_ID_HAND_CANCEL_SEARCH) {
            exitModule();
        }
    }

    /**
     * Both hooks do nothing here, so this search writes no history and cancels no suggestions.
     */
    @Override
    protected void addHistory(String poiName, int searchUid) {

    }

    @Override
    protected void cancelSuggest() {

    }

    @Override
    protected void displayNoResult(boolean isAutoSearchMain, BaseCldSearchOption option, CldPoiResult result) {
        // arg1 is the typed keyword and arg2 an empty list; arg3 is set to CST_NEAR only for a
        // near search and left unset otherwise.
        SomeArgs args = new SomeArgs();
        args.arg1 = option.searchKeyword.getInput();
        args.arg2 = Collections.emptyList();
        if (option instanceof CldPoiNearSearchOption){
            args.arg3 = CldSearchType.CST_NEAR;
        }
        mModuleMgr.replaceModule(new Class[] { MDGasStationSearch.class },
                MDGasStationSearchNoResult.class, args);
    }

    @Override
    protected void singlePoiSearchResponce(List<PoiSpec> list, int searchUid) {
        SomeArgs args = new SomeArgs();
        // list.get(0) needs a non-empty list; arg3 gets the first POI only when it has sub-POIs or
        // is a road POI.
        args.arg1 = 0;
        args.arg2 = list;
        PoiSpec poi = list.get(0);
        if (CldPoiUtil.hasSubPoi(poi) || CldPoiUtil.isRoadPoi(poi)) {
            args.arg3 = poi;
        }
        args.argi1 = searchUid;
        Class<MDPoiDetail> destClass = MDPoiDetail.class;
        mModuleMgr.replaceModule(new Class[] { MDGasStationSearch.class }, destClass, args);
    }

    @Override
    protected void multiPoiSearchResponce(BaseCldSearchOption option, List<PoiSpec> poiList, int searchUid) {
        SomeArgs args = new SomeArgs();
        args.arg1 = option.searchKeyword.getInput();
        args.arg2 = poiList;
        // Offline (no network or net mode setting 1) results are copied and sorted by distance
        // ascending, e.g. 800, 200, 500 become 200, 500, 800; poiList itself is untouched, and
        // online results keep their given order.
        if (!CldPhoneNet.isNetConnected() || CldRoute.getSearchNetModeSetting() == 1) {
			// 离线方案,离线搜索排序
	        ArrayList<PoiSpec> sortList = new ArrayList<PoiSpec>(poiList);
	        Collections.sort(sortList, new Comparator<PoiSpec>() {
	                    @Override
	                    public int compare(PoiSpec poiSpec, PoiSpec t1) {
	                        // Explicit comparisons give 0 for equal distances, and
	                        // Collections.sort is stable, so ties keep their input order.
	                        return poiSpec.getDistance() > t1.getDistance() ? 1 : poiSpec.getDistance() < t1.getDistance() ? -1 : 0;
	                    }
	                });
	        args.arg2 = sortList;
		}
	    // arg3 marks near versus keyword searches; the same rule is repeated in every SomeArgs
	    // built below.
	    if (option instanceof CldPoiNearSearchOption){
			args.arg3 = CldSearchType.CST_NEAR;
	    } else {
			args.arg3 = CldSearchType.CST_POI;
	    }
	    args.argi1 = searchUid;
	// Only the exact keyword "加油站", with a network connection and net mode setting 0, fetches oil
	// prices.
	if ("加油站".equals(option.searchKeyword.getInput()) && CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() == 0) {  // 联网&在线
            // 需要请求在线加油站数据
		    final String keyword = option.searchKeyword.getInput();
            // The O2O branches pass the unsorted poiList, held in finals for use inside the
            // anonymous classes.
            final List<PoiSpec> mPoiList = poiList;
            final BaseCldSearchOption mOption = option;
            // call() runs on the exec thread; done() runs once the task completes or is cancelled
            // and turns the outcome into a handler message.
            getOilTask = new FutureTask<List<PoiSpecWithPrice>>(new Callable<List<PoiSpecWithPrice>>() {
                @Override
                public List<PoiSpecWithPrice> call() throws Exception {
                    List<PoiSpecWithPrice> oilResult = CldO2OSearchOnlineApi.getInstatnce().getOilPriceTask(mPoiList);
                    return oilResult;
                }
            }) {

                @Override
                protected void done() {
                    List<PoiSpecWithPrice> oilResult = null;
                    SomeArgs args = null;
                    try {
                        // Any exception from get(), whether the fetch failed, timed out or was
                        // cancelled, goes to the catch below, which posts NO_DATA_MSG with the
                        // same keyword, list and search type but no arg6.
                        oilResult = this.get(GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
                        args = new SomeArgs();
						args.arg1 = keyword;
						args.arg2 = mPoiList;
		                if (mOption instanceof CldPoiNearSearchOption){
		                    args.arg3 = CldSearchType.CST_NEAR;
		                } else {
		                    args.arg3 = CldSearchType.CST_POI;
		                }
						// A non-empty price list goes out as DATA_MSG in arg6; null or empty falls
						// back to NO_DATA_MSG.
						if (oilResult != null && oilResult.size() > 0) {
	                        args.arg6 = oilResult;
                            Message msg = new Message();
                            msg.what = DATA_MSG;
                            msg.obj = args;
                            mMessageHandler.sendMessage(msg);
						} else {
                            Message msg = new Message();
                            msg.what = NO_DATA_MSG;
                            msg.obj = args;
                            mMessageHandler.sendMessage(msg);
						}
                    } catch (Exception e) {
                        this.cancel(true);
                        args = new SomeArgs();
						args.arg1 = keyword;
						args.arg2 = mPoiList;
		                if (mOption instanceof CldPoiNearSearchOption){
		                    args.arg3 = CldSearchType.CST_NEAR;
		                } else {
		                    args.arg3 = CldSearchType.CST_POI;
		                }
                        Message msg = new Message();
                        msg.what = NO_DATA_MSG;
                        msg.obj = args;
                        mMessageHandler.sendMessage(msg);
                    }
                }
            };
            // Unlike the charging branch, no loading toast is shown for the gas-price fetch.
            exec.submit(getOilTask);
	    } else if ("充电站".equals(option.searchKeyword.getInput()) && CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() == 0) {
		    final String keyword = option.searchKeyword.getInput();
            final List<PoiSpec> mPoiList = poiList;
            final BaseCldSearchOption mOption = option;
            getChargeTask = new FutureTask<List<PoiSpecWithChargePrice>>(new Callable<List<PoiSpecWithChargePrice>>() {
                @Override
                public List<PoiSpecWithChargePrice> call() throws Exception {
                    List<PoiSpecWithChargePrice> oilResult = CldO2OSearchOnlineApi.getInstatnce().getChargeO2OTask(mPoiList);
                    return oilResult;
                }
            }) {

                @Override
                protected void done() {
                    List<PoiSpecWithChargePrice> chargeResult = null;
                    SomeArgs args = null;
                    try {
                        chargeResult = this.get(GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
                        args = new SomeArgs();
						args.arg1 = keyword;
						args.arg2 = mPoiList;
		                if (mOption instanceof CldPoiNearSearchOption){
		                    args.arg3 = CldSearchType.CST_NEAR;
		                } else {
		                    args.arg3 = CldSearchType.CST_POI;
		                }
						if (chargeResult != null && chargeResult.size() > 0) {
	                        args.arg6 = chargeResult;
                            Message msg = new Message();
                            msg.what = CHARGE_DATA_MSG;
                            msg.obj = args;
                            mMessageHandler.sendMessage(msg);
						} else {
                            final Message msg = new Message();
                            msg.what = NO_CHARGE_DATA_MSG;
                            msg.obj = args;
                            mMessageHandler.sendMessage(msg);
						}
                    } catch (Exception e) {
                        this.cancel(true);
                        args = new SomeArgs();
						args.arg1 = keyword;
						args.arg2 = mPoiList;
		                if (mOption instanceof CldPoiNearSearchOption){
		                    args.arg3 = CldSearchType.CST_NEAR;
		                } else {
		                    args.arg3 = CldSearchType.CST_POI;
		                }
                        Message msg = new Message();
                        msg.what = NO_CHARGE_DATA_MSG;
                        msg.obj = args;
                        mMessageHandler.sendMessage(msg);
                    }
                }
            };
            // The toast is shown before the task is submitted, so its cancel listener exists
            // whatever the task's timing; cancelling interrupts the task and sets hasCancled so
            // the resulting message is ignored.
            SyncToast.show(getContext(), R.string.common_loading_wait_a_monment,
					new SyncToast.OnCancelListener() {
						@Override
						public void onCancel() {
							hasCancled = true;
							getChargeTask.cancel(true);
						}
					});
            exec.submit(getChargeTask);
        } else {
	        // Fallback for other keywords or offline mode: any toast is dismissed and NO_DATA_MSG
	        // is posted at once with args.arg2, the distance-sorted copy when offline.
	        SyncToast.dismiss();
	        String keyword = option.searchKeyword.getInput();
	        final BaseCldSearchOption mOption = option;
	        SomeArgs argsInside = new SomeArgs();
	        argsInside.arg1 = keyword;
	        argsInside.arg2 = args.arg2;
	        if (mOption instanceof CldPoiNearSearchOption){
	            argsInside.arg3 = CldSearchType.CST_NEAR;
	        } else {
	            argsInside.arg3 = CldSearchType.CST_POI;
	        }
	        Message msg = new Message();
	        msg.what = NO_DATA_MSG;
	        msg.obj = argsInside;
	        mMessageHandler.sendMessage(msg);
        }
    }
}
