/*
 * Drives the nearby-search screen: it sets the input hint from the position being searched around,
 * switches between the history, suggestion and no-result views, and routes search responses to the
 * next module. Search responses arrive through the singlePoiSearchResponce and
 * multiPoiSearchResponce overrides. One hit opens the POI detail; several hits open a result list.
 * For an online search whose keyword is exactly gas station or charging station, a FutureTask
 * fetches price data on the shared executor, and its done() posts a message to mMessageHandler,
 * which swaps in the matching result module. The same handler refreshes the hint when an
 * asynchronous nearest-name lookup returns, so onBindCtrl must have created it before any such
 * callback fires.
 */
package com.belbetra.cc.scene.search.nearby;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.search.MDChargeSearchResult;
import com.belbetra.cc.scene.search.MDGasSearchResult;
import com.belbetra.cc.scene.search.MDParkingSearchResult;
import com.belbetra.cc.scene.search.MDSearchResult;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.broadcast.HomeWatcher;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.CldO2OSearchOnlineApi;
import com.belbetra.ols.search.PoiSpecWithChargePrice;
import com.belbetra.ols.search.PoiSpecWithPrice;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPAppEnv;
import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MDNearbySearch extends BaseMDSearch {
    
    /**
     * Message codes for mMessageHandler. The gas-price task posts 1 or 2, with or without price
     * data, and the charging task posts 3 or 4. MSG_ID_GETADDR_SUCCESS uses 5, so all five share
     * one switch.
     */
    public static final int DATA_MSG = 1;
    public static final int NO_DATA_MSG = 2;
    public static final int CHARGE_DATA_MSG = 3;
    public static final int NO_CHARGE_DATA_MSG = 4;

	public static final String NEARBY_KEYBOARD_STATUS = "nearby_keyborad_status";
    
    /**
     * Both images are bound only from ModeLayer. Each view switcher below shows one and hides the
     * other: the second for history, the first for suggestions or no result.
     */
    HFImageWidget imgBGFunction;
    HFImageWidget imgBGFunction1;

    /**
     * Created in onBindCtrl on the thread that runs it. Task callbacks on the executor thread and
     * the nearest-name callback post to it instead of touching the UI themselves.
     */
    private Handler mMessageHandler;
    /**
     * The position the search centres on. It is set from the entry params, replaced by the car
     * position when no GPS info is returned, and replaced again by a position handed back through
     * DataTransHelper on re-entry.
     */
    private HMIRPPosition currentPosition;
    
    /**
     * Seconds passed to FutureTask.get in done(). Because done() runs only after the task has
     * finished, that get returns at once rather than waiting.
     */
    public static final int GET_O2O_INFO_TIMEOUT = 10;
    public static final int MSG_ID_GETADDR_SUCCESS = 5;
    HomeWatcher mHomeWatcher;

    /**
     * The shown part of the position name. It stays empty until a name is known, and onActive sets
     * the hint only when it is non-empty.
     */
    String inputBoxHint = "";
    /**
     * Set when the user cancels the loading toast. The next handler message sees it, clears it and
     * is dropped, so a cancelled price fetch opens no result module.
     */
    private boolean hasCancled = false;
    
    public MDNearbySearch(HMIModuleFragment hmiModule) {
        super(hmiModule);
    }

    @Override
    public String getLayFileName() {
        return "S11_Search";
    }
    
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        searchModeIsNearby = true;
        if (activeType == TypeActive.ON_ENTER) {
            // On first entry the params must be a SomeArgs whose arg1 is the HMIRPPosition to
            // search around.
            Object data = getParams();
            if (data != null) {
                SomeArgs args = (SomeArgs) data;
                currentPosition = (HMIRPPosition) args.arg1;
                // A non-empty name other than the my-location label becomes the hint. Names over
                // 14 chars are cut to 14 plus an ellipsis, so a 20-char name shows as 17 chars.
                if (!"我的位置".equals(currentPosition.getName()) && !TextUtils.isEmpty(currentPosition.getName())) {
                    inputBoxHint = currentPosition.getName();
                    if (inputBoxHint.length() > 14) {
                        inputBoxHint = inputBoxHint.substring(0, 14) + "...";
                    }
                } else {
                    // For my location or an empty name, the car position is used only when no GPS
                    // info is returned. Otherwise currentPosition is kept and no hint is set here.
                    CldLocator.GPSPosInfo gpsInfo = CldLocator.getGpsPosInfo(false);
                    if (gpsInfo == null) {
                        currentPosition = CldModeUtils.getCarPosition();
                        // The placeholder name, point on the map, stays until the lookup below
                        // answers.
                        currentPosition.setName("地图上的点");
                        // SysEnvPOISearchAPI
                        HPAppEnv.getSysEnv().getPOISearchAPI()
                                .asyncGetNearestName(currentPosition.getPoint(), 1311220,
                                        new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

                                            @Override
                                            public void OnGetNearestInfo(int code, int type,
                                                    String name, int flag) {
                                                // A null name keeps the placeholder. The handler,
                                                // not this callback, updates the EditText.
                                                currentPosition.setName(name == null ? "地图上的点" : name);
                                                Message msg = new Message();
                                                msg.what = MSG_ID_GETADDR_SUCCESS;
                                                mMessageHandler.sendMessage(msg);
                                            }
                                        }, 1);
                    }
                }
            }
            // On the lookup path inputBoxHint was not set above, so the hint text comes later from
            // the MSG_ID_GETADDR_SUCCESS case.
            if (!TextUtils.isEmpty(inputBoxHint)) {
                EditText editText = (EditText) edtInputBox.getObject();
                // The hint reads "search around <name>", with the name highlighted in the keyword
                // colour.
                StringUtil.HighLightText highLightText = new StringUtil.HighLightText(
                        MDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD, inputBoxHint, "在"
                                + inputBoxHint + "周边搜索");
                editText.setHint(highLightText);
            }
        } else if (activeType == TypeActive.ON_REENTER) {

            // On return from another module, the hint follows a position that module may have
            // handed back.
            updateInputHint();
        }
    }

    /**
     * 根据栈中保存的位置设置搜索栏的hint
     */
    public void updateInputHint() {
        // Reads the SomeArgs stored under this module. Only argi1 == 100 carries a new position in
        // arg1; any other value, or null, leaves the hint unchanged.
        Object obj = DataTransHelper.getInstance().get(this);
        if (obj != null) {
            SomeArgs argsMap = (SomeArgs) obj;
            int comeBackMode = argsMap.argi1;
            if (comeBackMode == 100) {
                currentPosition = (HMIRPPosition) argsMap.arg1;
                inputBoxHint = currentPosition.getName();
                if (inputBoxHint.length() > 14) {
                    inputBoxHint = inputBoxHint.substring(0, 14) + "...";
                }
                // Keeps the inherited currentPoint in step with the new position.
                currentPoint = currentPosition.getPoint();
                StringUtil.HighLightText highLightText = new StringUtil.HighLightText(
                        MDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD, inputBoxHint, "在"
                                + inputBoxHint + "周边搜索");
                // The hint goes on the inherited editText field. The widget's EditText is fetched
                // separately to clear typed text, because Android shows a hint only while the
                // field is empty.
                this.editText.setHint(highLightText);
                EditText editText = (EditText) edtInputBox.getObject();
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    editText.setText("");
                }
            }
        }
    }
    
    @Override
    public void onMDAllowPushStack(int allowMode) {
        super.onMDAllowPushStack(allowMode);
        // Mode 2 brings back the history view; other modes only do what the base class does.
        if (allowMode == 2) {
            displayHistory();
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        super.onBindCtrl(hmiLayer);
        // Only ModeLayer holds the two background images. displayHistory, displaySuggest and
        // displayNoResult(true) use them, so that layer must be bound before those run.
        if (hmiLayer.getName().equals(Layers.ModeLayer.name())) {
            imgBGFunction = hmiLayer.getImage(Widgets.imgBGFunction.name());
            imgBGFunction1 = hmiLayer.getImage(Widgets.imgBGFunction1.name());
            imgBGFunction.setVisible(false);
            imgBGFunction1.setVisible(true);
        }
        
        // A new handler is made on each bind call, whatever the layer, so the handler from the
        // latest call receives the task messages.
        mMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message ends the loading toast, including the address update.
                SyncToast.dismiss();
                // Consumes one cancel: the message produced by the cancelled task is dropped, and
                // the flag resets for the next search.
                if (hasCancled) {
                    hasCancled = false;
                    return;
                }
                Class<?> destClass = null;
                SomeArgs args = null;
                switch (msg.what) {
                // Cases 1 to 4 each replace this screen's three modules with a result module,
                // using the SomeArgs built in done(). They open, in order, the gas result with
                // prices in arg6, the plain list, the charging result with prices in arg6, and the
                // plain list.
                case DATA_MSG:
                    destClass = MDGasSearchResult.class;
                    args = (SomeArgs) msg.obj;
                    mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class,MDNearbySuggest.class,MDNearby.class},
                            destClass, args);
                    break;
                case NO_DATA_MSG:
                    destClass = MDSearchResult.class;
                    args = (SomeArgs) msg.obj;
                    mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class,MDNearbySuggest.class,MDNearby.class},
                            destClass, args);
                    break;
                case CHARGE_DATA_MSG:
                    destClass = MDChargeSearchResult.class;
                    args = (SomeArgs) msg.obj;
                    mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class,MDNearbySuggest.class,MDNearby.class },
                            destClass, args);
                    break;
                case NO_CHARGE_DATA_MSG:
                    destClass = MDSearchResult.class;
                    args = (SomeArgs) msg.obj;
                    mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class,MDNearbySuggest.class,MDNearby.class },
                            destClass, args);
                    break;
                    
                case MSG_ID_GETADDR_SUCCESS:
                    // edtInputBox may not be bound yet when the callback arrives. The name is cut
                    // to 14 chars plus an ellipsis, as in onActive.
                    if(inputBoxHint != null && edtInputBox != null){
                        inputBoxHint = currentPosition.getName();
                        if (inputBoxHint.length() > 14) {
                            inputBoxHint = inputBoxHint.substring(0, 14) + "...";
                        }
                        EditText editText = (EditText) edtInputBox.getObject();
                        StringUtil.HighLightText highLightText = new StringUtil.HighLightText(
                                MDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD, inputBoxHint, "在"
                                        + inputBoxHint + "周边搜索");
                        editText.setHint(highLightText);
                    }
                    break;

                default:
                    break;
                }
            }
        };
    }

    @Override
    protected void displayHistory() {
        super.displayHistory();
        // History shows the nearby panel and hides suggestions, then clears any no-result state.
        mModuleMgr.setModuleVisible(MDNearbySuggest.class, false);
        mModuleMgr.setModuleVisible(MDNearby.class, true);
        imgBGFunction.setVisible(false);
        imgBGFunction1.setVisible(true);
        displayNoResult(false, null, null);
    }
    
    @Override
    protected void displaySuggest() {
        // Suggestions hide the nearby panel and swap the two backgrounds the other way from
        // displayHistory.
        super.displaySuggest();
        mModuleMgr.setModuleVisible(MDNearbySuggest.class, true);
        mModuleMgr.setModuleVisible(MDNearby.class, false);
        imgBGFunction.setVisible(true);
        imgBGFunction1.setVisible(false);
        displayNoResult(false, null, null);
    }
    

    @Override
    protected void displayNoResult(boolean bShow, BaseCldSearchOption data, CldPoiResult poiResult) {
        super.displayNoResult(bShow, data, poiResult);
        // Hiding the no-result state leaves the panels as the caller set them; showing it hides
        // both panels.
        if (bShow) {
            mModuleMgr.setModuleVisible(MDNearbySuggest.class, false);
            mModuleMgr.setModuleVisible(MDNearby.class, false);
            imgBGFunction.setVisible(true);
            imgBGFunction1.setVisible(false);
        }
    }
    
    @Override
    protected void addHistory(String poiName, int searchUid) {
        // Only the name is stored; searchUid is not used here.
        PoiSearchHistory.add(poiName);
    }
    
    @Override
    protected void singlePoiSearchResponce(List<Spec.PoiSpec> poiList, int searchUid) {
        SomeArgs args = new SomeArgs();
        args.arg1 = 0;
        args.arg2 = poiList;
        // poiList must be non-empty, since get(0) throws on an empty list.
        Spec.PoiSpec poi = poiList.get(0);
        if (CldPoiUtil.hasSubPoi(poi) || CldPoiUtil.isRoadPoi(poi)) {// 有子点或为道路时传入该点
            args.arg3 = poi;
        }
        // The search id reaches the detail module in argi1.
        args.argi1 = searchUid;
        Class<?> destClass = MDPoiDetail.class;
        mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class,MDNearbySuggest.class,MDNearby.class}, destClass, args);
    }
    
    @Override
    protected void multiPoiSearchResponce(final BaseCldSearchOption option,final List<Spec.PoiSpec> poiList, final int searchUid) {
        final SomeArgs args = new SomeArgs();
        // Packs keyword, hits, search type and search id into args for the plain result module.
        args.arg1 = option.searchKeyword.getInput();
        args.arg2 = poiList;
        // With no network, or with offline mode set, hits are re-sorted by distance on a copy,
        // leaving poiList in its original order. For example, distances 300, 120, 500 become 120,
        // 300, 500.
        if (!CldPhoneNet.isNetConnected() || CldRoute.getSearchNetModeSetting() == 1) {// 0在线,1离线
            ArrayList<Spec.PoiSpec> localList = new ArrayList<Spec.PoiSpec>(poiList);
            Collections.sort(localList, new Comparator<Spec.PoiSpec>() {
                @Override
                public int compare(Spec.PoiSpec first, Spec.PoiSpec second) {
                    // Equal distances return 0, and Collections.sort is stable, so tied hits keep
                    // their original order.
                    return first.getDistance() > second.getDistance() ? 1 : (first.getDistance() < second
                            .getDistance() ? -1 : 0);
                }
            });
            args.arg2 = localList;
        }
        // A near-search option marks the results as nearby; any other option marks a plain POI
        // search.
        if (option instanceof CldPoiNearSearchOption) {
            args.arg3 = CldSearchType.CST_NEAR;
        } else {
            args.arg3 = CldSearchType.CST_POI;
        }
        args.argi1 = searchUid;
        // 加油站在线搜索价格
        if ("加油站".equals(option.searchKeyword.getInput()) && CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() == 0) {
            final String mKeyword = option.searchKeyword.getInput();
            final List<Spec.PoiSpec> mPoiList = poiList;
            final BaseCldSearchOption mOption = option;
            // call() runs on the executor thread and fetches prices for the hits. done() runs once
            // call() returns or throws, or once the task is cancelled.
            getOilTask = new FutureTask<List<PoiSpecWithPrice>>(
                new Callable<List<PoiSpecWithPrice>>() {
                    @Override
                    public List<PoiSpecWithPrice> call() throws Exception {
                        List<PoiSpecWithPrice> oilResult = CldO2OSearchOnlineApi
                                .getInstatnce().getOilPriceTask(mPoiList);
                        return oilResult;
                    }
                }) {
                @Override
                protected void done() {
                    try {
                        // Since done() runs after completion, this get does not wait. It throws if
                        // call() failed or the task was cancelled.
                        List<PoiSpecWithPrice> oilResult = this.get(
                                GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
                        SomeArgs argsInside = new SomeArgs();
                        argsInside.arg1 = mKeyword;
                        argsInside.arg2 = mPoiList;
                        if (mOption instanceof CldPoiNearSearchOption) {
                            argsInside.arg3 = CldSearchType.CST_NEAR;
                        } else {
                            argsInside.arg3 = CldSearchType.CST_POI;
                        }
                        // A null or empty price list falls back to the plain result list.
                        if (oilResult != null && oilResult.size() > 0) {
                            argsInside.arg6 = oilResult;
                            Message msgData = new Message();
                            msgData.what = DATA_MSG;
                            msgData.obj = argsInside;
                            mMessageHandler.sendMessage(msgData);
                        } else {
                            Message msgnoData = new Message();
                            msgnoData.what = NO_DATA_MSG;
                            msgnoData.obj = argsInside;
                            mMessageHandler.sendMessage(msgnoData);
                        }
                    } catch (Exception e) {
                        // Any failure, cancellation from the toast included, still posts
                        // NO_DATA_MSG. After a cancel the handler drops that message because
                        // hasCancled is set.
                        this.cancel(true);
                        SomeArgs argsInside = new SomeArgs();
                        argsInside.arg1 = mKeyword;
                        argsInside.arg2 = mPoiList;
                        if (mOption instanceof CldPoiNearSearchOption) {
                            argsInside.arg3 = CldSearchType.CST_NEAR;
                        } else {
                            argsInside.arg3 = CldSearchType.CST_POI;
                        }
                        Message msgnoData = new Message();
                        msgnoData.what = NO_DATA_MSG;
                        msgnoData.obj = argsInside;
                        mMessageHandler.sendMessage(msgnoData);
                    }
                }
            };
            // The toast appears before the task is submitted, so done() cannot dismiss it before
            // it exists. Cancelling it flags the handler and interrupts the task.
            SyncToast.show(getContext(), R.string.common_loading_wait_a_monment,
                    new SyncToast.OnCancelListener() {

                        @Override
                        public void onCancel() {
                            hasCancled = true;
                            getOilTask.cancel(true);
                        }
                    });
            exec.submit(getOilTask);
        } else if ("充电站".equals(option.searchKeyword.getInput())&& CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() == 0) {
            final String mKeyword = option.searchKeyword.getInput();
            final List<Spec.PoiSpec> mPoiList = poiList;
            final BaseCldSearchOption mOption = option;
            getChargeTask = new FutureTask<List<PoiSpecWithChargePrice>>(
                new Callable<List<PoiSpecWithChargePrice>>() {
                    @Override
                    public List<PoiSpecWithChargePrice> call() throws Exception {
                        List<PoiSpecWithChargePrice> chargeList = CldO2OSearchOnlineApi
                                .getInstatnce().getChargeO2OTask(mPoiList);
                        return chargeList;
                    }
                }) {
                @Override
                protected void done() {
                    try {
                        List<PoiSpecWithChargePrice> chargeList = this
                                .get(GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
                        SomeArgs argsInside = new SomeArgs();
                        argsInside.arg1 = mKeyword;
                        argsInside.arg2 = mPoiList;
                        
                        if (mOption instanceof CldPoiNearSearchOption) {
                            argsInside.arg3 = CldSearchType.CST_NEAR;
                        } else {
                            argsInside.arg3 = CldSearchType.CST_POI;
                        }
                        if (chargeList != null && chargeList.size() > 0) {
                            argsInside.arg6 = chargeList;
                            Message msgData = new Message();
                            msgData.what = CHARGE_DATA_MSG;
                            msgData.obj = argsInside;
                            mMessageHandler.sendMessage(msgData);
                        } else {
                            Message msgnoData = new Message();
                            msgnoData.what = NO_CHARGE_DATA_MSG;
                            msgnoData.obj = argsInside;
                            mMessageHandler.sendMessage(msgnoData);
                        }
                    } catch (Exception e) {
                        // Failure or cancellation falls back to NO_CHARGE_DATA_MSG, which the
                        // handler drops after a cancel.
                        this.cancel(true);
                        SomeArgs argsInside = new SomeArgs();
                        argsInside.arg1 = mKeyword;
                        argsInside.arg2 = mPoiList;
                        if (mOption instanceof CldPoiNearSearchOption) {
                            argsInside.arg3 = CldSearchType.CST_NEAR;
                        } else {
                            argsInside.arg3 = CldSearchType.CST_POI;
                        }
                        Message msgnoData = new Message();
                        msgnoData.what = NO_CHARGE_DATA_MSG;
                        msgnoData.obj = argsInside;
                        mMessageHandler.sendMessage(msgnoData);
                    }
                }
            };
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
            // No price fetch happens here, so any loading toast is closed at once.
            SyncToast.dismiss();
            Class<?> destClass = MDSearchResult.class;
            String keyword = option.searchKeyword.getInput();
            // Any keyword containing parking opens the parking list with new args: the unsorted
            // poiList, a type that is always near, and no search id.
            if (keyword.contains("停车")) {
                SomeArgs parkingArgs = new SomeArgs();
                parkingArgs.arg1 = keyword;
                parkingArgs.arg2 = poiList;
                parkingArgs.arg3 = CldSearchType.CST_NEAR;
                mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class,MDNearbySuggest.class,MDNearby.class },
                        MDParkingSearchResult.class, parkingArgs);
            } else {
                // All other keywords, and gas or charging searches while offline, open the plain
                // result list with args.
                mModuleMgr.replaceModule(new Class<?>[] { MDNearbySearch.class,MDNearbySuggest.class,MDNearby.class }, destClass, args);
            }
        }
    }

    @Override
    protected void cancelSuggest() {
        // Forwards the cancel to the suggest module if it is loaded; otherwise nothing happens.
        HMIModule suggestModule = mModuleMgr.getModule(MDNearbySuggest.class);
        if (suggestModule != null) {
            MDNearbySuggest module = (MDNearbySuggest) suggestModule;
            module.cancelSuggest();
        }
    }
    

}
