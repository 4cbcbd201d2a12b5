/*
 * Drives the keyword search screen: it switches between the history and suggestion modules and
 * turns search responses into the next module. A single POI opens MDPoiDetail, and several POIs
 * open MDSearchResult, or MDParkingSearchResult when the keyword contains "停车" (parking). When the
 * keyword or POI name contains "加油" (refuel) or "充电" (charging), the network is up and the net
 * mode setting is 0, a FutureTask is submitted to exec to fetch prices online. Its done() callback
 * packs the results into a SomeArgs and sends a Message whose what is a PriceInfo ordinal to
 * mMessageHandler. That handler, created in onActive on ON_ENTER, dismisses the loading toast and
 * replaces this module and its siblings with the matching result or detail module. hasCancled is
 * shared between the toast's cancel listener and the handler.
 */
package com.belbetra.cc.scene.search;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.nv.ime.sdk.PopupWindow;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.CldO2OSearchOnlineApi;
import com.belbetra.ols.search.PoiSpecWithChargePrice;
import com.belbetra.ols.search.PoiSpecWithPrice;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MDSearch extends BaseMDSearch {
    /**
     * Set when the user cancels the loading toast. The handler then drops the next price message
     * and clears the flag, so one cancel discards exactly one result.
     */
    private boolean hasCancled = false;

    public MDSearch(HMIModuleFragment mfc) {
        super(mfc);
    }

    @Override
    public String getLayFileName() {

        return "S1.lay";
    }

    @Override
    protected void displayHistory() {
        // After the base view is shown, suggestion data is cleared only if MDSuggest exists and
        // has an adapter, so a stale list is not shown the next time suggestions become visible.
        super.displayHistory();
        mModuleMgr.setModuleVisible(MDHistory.class, true);
        if (mModuleMgr.getModule(MDSuggest.class) != null) {
            MDSuggest suggest = mModuleMgr.getModule(MDSuggest.class);
            if (suggest != null && suggest.suggestListAdapater != null) {
                suggest.cleanData();
            }
        }
        mModuleMgr.setModuleVisible(MDSuggest.class, false);
        // Passing false hides the no-result view without touching the history or suggest
        // visibility set just above.
        displayNoResult(false, null, null);
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // The handler for price results is only created on entry.
        if (activeType == TypeActive.ON_ENTER) {
            // Queued on the input view's message queue, so the system input method is shown, and
            // its search key configured, only after the current UI pass completes.
            editText.post(new Runnable() {

                @Override
                public void run() {
                    CldModeUtils.showSystemIM(getContext(), edtInputBox);
                    InputType.setBtnEnabled(editText, "com.belbetra.navi.ime.EnabledSearch", true);
                    // The input method's search key is enabled, but only once at least 2
                    // characters are typed.
                    InputType.setBtnEnabledMinLen(editText, "com.belbetra.navi.ime.EnabledSearch.minLen", 2);
                }
            });

            // A no-argument Handler binds to the Looper of the thread calling onActive. Price
            // tasks finish on the executor thread and send here, so module replacement runs on
            // that Looper. Until ON_ENTER this field is null.
            mMessageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The toast is dismissed for every message, including one that is then dropped
                    // because of a cancel.
                    SyncToast.dismiss();
                    if (hasCancled) {
                        hasCancled = false;
                        return;
                    }
                    // msg.what must be an ordinal of PriceInfo. For example, 4 maps to
                    // SINGLE_OIL_DATA_MSG, and a value outside 0 to 7 throws from the array index.
                    PriceInfo priceInfo = PriceInfo.toPriceEnum(msg.what);
                    switch (priceInfo) {
                    case DATA_MSG:
                        // 加油价格POI
                        SomeArgs args = (SomeArgs) msg.obj;
                        mModuleMgr.replaceModule(
                                new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class},
                                MDGasSearchResult.class, args);
                        break;
                    case NO_DATA_MSG:
                        // Without prices, the ordinary result list opens with the same args, and
                        // arg6 is left unset.
                        SomeArgs noargs = (SomeArgs) msg.obj;
                        mModuleMgr.replaceModule(
                                new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class},
                                MDSearchResult.class, noargs);
                        break;

                    case CHARGE_DATA_MSG:
                        // 充电价格POI
                        SomeArgs chargeData = (SomeArgs) msg.obj;
                        mModuleMgr.replaceModule(
                                new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class},
                                MDChargeSearchResult.class, chargeData);
                        break;
                    case NO_CHARGE_DATA_MSG:
                        SomeArgs noChargeData = (SomeArgs) msg.obj;
                        mModuleMgr.replaceModule(
                                new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class},
                                MDSearchResult.class, noChargeData);
                        break;
                    case SINGLE_OIL_DATA_MSG:
                        SomeArgs singleOilDATA = (SomeArgs) msg.obj;
                        // A fresh SomeArgs is built for the detail view, copying the POI list, the
                        // search UID and the prices. argi6 is 1 here, 2 in the charging branch and
                        // unset when no prices came back.
                        SomeArgs singleOilMsg = new SomeArgs();
                        singleOilMsg.arg2 = singleOilDATA.arg2;
                        singleOilMsg.argi1 = singleOilDATA.argi1;
                        singleOilMsg.argi6 = 1;
                        singleOilMsg.arg6 = singleOilDATA.arg6;
                        List<Spec.PoiSpec> singleOilList = (List<Spec.PoiSpec>) singleOilMsg.arg2;
                        Spec.PoiSpec poiOil = singleOilList.get(0);
                        // Like singlePoiSearchResponce, arg3 is filled only for a POI with
                        // sub-POIs or a road POI. The list must be non-empty because get(0) is
                        // read.
                        if (CldPoiUtil.hasSubPoi(poiOil) || CldPoiUtil.isRoadPoi(poiOil)) {
                            singleOilMsg.arg3 = poiOil;
                        }
                        mModuleMgr.replaceModule(
                                new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class},
                                MDPoiDetail.class, singleOilMsg);
                        break;
                    case SINGLE_CHARGE_DATA_MSG:
                        SomeArgs singleChargeDATA = (SomeArgs) msg.obj;
                        SomeArgs singleChrageMsg = new SomeArgs();
                        singleChrageMsg.arg2 = singleChargeDATA.arg2;
                        singleChrageMsg.argi1 = singleChargeDATA.argi1;
                        singleChrageMsg.argi6 = 2;
                        singleChrageMsg.arg6 = singleChargeDATA.arg6;
                        List<Spec.PoiSpec> singleChargeList = (List<Spec.PoiSpec>) singleChrageMsg.arg2;
                        Spec.PoiSpec poiCharge = singleChargeList.get(0);
                        if (CldPoiUtil.hasSubPoi(poiCharge) || CldPoiUtil.isRoadPoi(poiCharge)) {
                            singleChrageMsg.arg3 = poiCharge;
                        }
                        mModuleMgr.replaceModule(
                                new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class},
                                MDPoiDetail.class, singleChrageMsg);
                        break;
                    case NO_SINGLE_OIL_DATA_MSG:
                    // Both no-price single cases share one path, which opens the detail view with
                    // only the list, the UID and possibly arg3, so argi6 and arg6 stay unset.
                    case NO_SINGLE_CHARGE_DATA_MSG:
                        SomeArgs noSingleOilDATA = (SomeArgs) msg.obj;
                        SomeArgs oilMsg = new SomeArgs();
                        oilMsg.arg2 = noSingleOilDATA.arg2;
                        oilMsg.argi1 = noSingleOilDATA.argi1;
                        List<Spec.PoiSpec> noOilList = (List<Spec.PoiSpec>) oilMsg.arg2;
                        Spec.PoiSpec poi = noOilList.get(0);
                        if (CldPoiUtil.hasSubPoi(poi) || CldPoiUtil.isRoadPoi(poi)) {
                            oilMsg.arg3 = poi;
                        }
                        mModuleMgr.replaceModule(
                                new Class[]{MDSearch.class, MDSuggest.class, MDHistory.class},
                                MDPoiDetail.class, oilMsg);
                        break;
                    }
                }
            };
        }

    }

    @Override
    protected void displaySuggest() {
        // History is hidden and suggestions are shown whenever the base class decides to display
        // suggestions.
        super.displaySuggest();
        mModuleMgr.setModuleVisible(MDHistory.class, false);
        mModuleMgr.setModuleVisible(MDSuggest.class, true);
        // "keyboard_show" acts as a one-shot request: when it is set, the input method is shown,
        // the box gets focus and the flag is written back to false, so this happens once per
        // request.
        if (CldSetting.getBoolean("keyboard_show")) {
            InputMethodManager.getInstance(getContext()).show((EditText) edtInputBox.getObject());
            EditText editText = (EditText) edtInputBox.getObject();
            editText.requestFocus();
            CldSetting.put("keyboard_show", false);
        }

        displayNoResult(false, null, null);
    }

    @Override
    protected void displayNoResult(boolean display, BaseCldSearchOption searchOption, CldPoiResult result) {
        // Only display == true hides history and suggestions here; false just delegates to the
        // base view.
        super.displayNoResult(display, searchOption, result);
        if (display) {
            mModuleMgr.setModuleVisible(MDHistory.class, false);
            mModuleMgr.setModuleVisible(MDSuggest.class, false);
        }

    }

    @Override
    protected void addHistory(String keyword, int searchUID) {
        // 插入搜索历史
        PoiSearchHistory.add(keyword);
    }

    @Override
    protected void singlePoiSearchResponce(final List<Spec.PoiSpec> poiList, int searchUID) {
        // arg1 is 0 for the direct detail path. The price paths build their own args in done() and
        // do not use this object.
        SomeArgs args = new SomeArgs();
        args.arg1 = 0;
        args.arg2 = poiList;
        Class<MDPoiDetail> destClass = MDPoiDetail.class;
        // poiList must hold at least one POI, since only its first entry decides the next screen.
        final Spec.PoiSpec poi = poiList.get(0);

        if (CldPoiUtil.hasSubPoi(poi) || CldPoiUtil.isRoadPoi(poi)) {
            args.arg3 = poi;
        }

        args.argi1 = searchUID;
        // The refuel test runs first, so a name containing both "加油" and "充电" fetches oil prices.
        // Offline, or with a net mode other than 0, the detail view opens directly without prices.
        if (poi.getName().contains("加油") && CldNaviUtil.isNetConnected()
                && CldRoute.getSearchNetModeSetting() == 0) {
            // 单结果，若为加油站返回带加油真实价格的对象
            getOilPriceTask(false, null, null, poiList, searchUID);
        } else if (poi.getName().contains("充电") && CldNaviUtil.isNetConnected()
                && CldRoute.getSearchNetModeSetting() == 0) {
            getChargePriceTask(false, null, null, poiList, searchUID);
        } else {
            mModuleMgr.replaceModule(new Class[] { MDSearch.class, MDSuggest.class, MDHistory.class },
                    destClass, args);
        }
    }

    @Override
    protected void multiPoiSearchResponce(final BaseCldSearchOption option, final List<Spec.PoiSpec> poiList,
            int searchUID) {
        SomeArgs args = new SomeArgs();
        // The type is CST_NEAR for a nearby option and CST_POI otherwise, and the same choice is
        // repeated in the price task's done().
        args.arg1 = option.searchKeyword.getInput();
        args.arg2 = poiList;
        if (option instanceof CldPoiNearSearchOption) {
            args.arg3 = CldSearchType.CST_NEAR;
        } else {
            args.arg3 = CldSearchType.CST_POI;
        }

        args.argi1 = searchUID;
        final String keyword = option.searchKeyword.getInput();
        // Here the typed keyword, not the POI names, picks the price lookup. The toast is shown
        // before the task is submitted, so its cancel listener is in place before any result can
        // arrive.
        if (option.searchKeyword.getInput().contains("加油") && CldNaviUtil.isNetConnected()
                && CldRoute.getSearchNetModeSetting() == 0) {

            final BaseCldSearchOption mOption = option;
            final List<Spec.PoiSpec> mPoiList = poiList;
            SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    hasCancled = true;
                }
            });
            getOilPriceTask(true, mOption, keyword, mPoiList, searchUID);

        } else if (option.searchKeyword.getInput().contains("充电") && CldNaviUtil.isNetConnected()
                && CldRoute.getSearchNetModeSetting() == 0) {

            final BaseCldSearchOption mOption = option;
            final List<Spec.PoiSpec> mPoiList = poiList;
            SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    hasCancled = true;
                }
            });
            getChargePriceTask(true, mOption, keyword, mPoiList, searchUID);
        } else {
            Class<MDSearchResult> destClass = MDSearchResult.class;
            // Parking results go to their own module with the keyword, list and CST_POI. argi1 is
            // not set on parkingArgs, so the search UID is not passed on.
            if (keyword.contains("停车")) {
                SomeArgs parkingArgs = new SomeArgs();
                parkingArgs.arg1 = keyword;
                parkingArgs.arg2 = poiList;
                parkingArgs.arg3 = CldSearchType.CST_POI;
                mModuleMgr.replaceModule(new Class[] { MDSearch.class, MDSuggest.class, MDHistory.class },
                        MDParkingSearchResult.class, parkingArgs);
            } else {
                mModuleMgr.replaceModule(new Class[] { MDSearch.class, MDSuggest.class, MDHistory.class },
                        destClass, args);
            }
        }
    }

    private void getChargePriceTask(final boolean isMulti, final BaseCldSearchOption option, final String keyword, final List<Spec.PoiSpec> poiList, final int searchUID) {
        // The online charge lookup runs in call() on the executor thread. It must not run before
        // onActive(ON_ENTER), because done() sends through mMessageHandler.
        getChargeTask = new FutureTask<List<PoiSpecWithChargePrice>>(
                new Callable<List<PoiSpecWithChargePrice>>() {

                    @Override
                    public List<PoiSpecWithChargePrice> call() throws Exception {
                        List<PoiSpecWithChargePrice> chargeList = CldO2OSearchOnlineApi.getInstatnce().getChargeO2OTask(poiList);
                        return chargeList;
                    }
                }) {
            @Override
            protected void done() {
                try {
                    List<PoiSpecWithChargePrice> chargeList = this.get(GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
                    SomeArgs args = new SomeArgs();
                    args.arg1 = keyword;
                    args.arg2 = poiList;
                    args.argi1 = searchUID;
                    // Only the multi case sets a search type. For a single POI, option is null and
                    // arg3 stays unset.
                    if (isMulti) {
                        if (option instanceof CldPoiNearSearchOption) {
                            args.arg3 = CldSearchType.CST_NEAR;
                        } else {
                            args.arg3 = CldSearchType.CST_POI;
                        }
                    }
                    // A null or empty list counts as "no prices": the list screen or the detail
                    // view still opens, just without arg6.
                    if (chargeList != null && chargeList.size() > 0) {
                        args.arg6 = chargeList;
                        Message msg = new Message();
                        if (isMulti) {
                            msg.what = PriceInfo.CHARGE_DATA_MSG.ordinal();
                        } else {
                            msg.what = PriceInfo.SINGLE_CHARGE_DATA_MSG.ordinal();
                        }
                        msg.obj = args;
                        mMessageHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        if (isMulti) {
                            msg.what = PriceInfo.NO_CHARGE_DATA_MSG.ordinal();
                        } else {
                            msg.what = PriceInfo.NO_SINGLE_CHARGE_DATA_MSG.ordinal();
                        }
                        msg.obj = args;
                        mMessageHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // On any failure, the fallback args always set arg3. With the null option of
                    // the single case, instanceof is false, giving CST_POI. argi1 is not set on
                    // this path.
                    this.cancel(true);
                    SomeArgs args = new SomeArgs();
                    args.arg1 = keyword;
                    args.arg2 = poiList;
                    if (option instanceof CldPoiNearSearchOption) {
                        args.arg3 = CldSearchType.CST_NEAR;
                    } else {
                        args.arg3 = CldSearchType.CST_POI;
                    }
                    Message msg = new Message();
                    msg.what = PriceInfo.NO_CHARGE_DATA_MSG.ordinal();
                    if (isMulti) {
                        msg.what = PriceInfo.NO_CHARGE_DATA_MSG.ordinal();
                    } else {
                        // Single lookups end with NO_SINGLE_CHARGE_DATA_MSG, which the handler
                        // treats the same way as the oil no-price case.
                        msg.what = PriceInfo.NO_SINGLE_CHARGE_DATA_MSG.ordinal();
                    }
                    msg.obj = args;
                    mMessageHandler.sendMessage(msg);
                }
            }

        };
        // The task is kept in getChargeTask and submitted to the shared exec, so the most recent
        // charge lookup replaces the earlier reference.
        exec.submit(getChargeTask);
    }

    private void getOilPriceTask(final boolean isMulti, final BaseCldSearchOption option,
            final String keyword, final List<Spec.PoiSpec> poiList, final int searchUID) {
        // Same shape as getChargePriceTask, but with the oil price lookup and the DATA_MSG /
        // SINGLE_OIL_DATA_MSG family of messages.
        getOilTask = new FutureTask<List<PoiSpecWithPrice>>(new Callable<List<PoiSpecWithPrice>>() {

            @Override
            public List<PoiSpecWithPrice> call() throws Exception {
                List<PoiSpecWithPrice> oilResult = CldO2OSearchOnlineApi.getInstatnce().getOilPriceTask(poiList);
                return oilResult;
            }
        }) {
            @Override
            protected void done() {
                try {
                    List<PoiSpecWithPrice> oilResult = this.get(GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
                    SomeArgs args = new SomeArgs();
                    args.arg1 = keyword;
                    args.arg2 = poiList;
                    args.argi1 = searchUID;
                    if (isMulti) {
                        if (option instanceof CldPoiNearSearchOption) {
                            args.arg3 = CldSearchType.CST_NEAR;
                        } else {
                            args.arg3 = CldSearchType.CST_POI;
                        }
                    }
                    // A non-empty result gives DATA_MSG for a list, or SINGLE_OIL_DATA_MSG for one
                    // POI, with the prices in arg6.
                    if (oilResult != null && oilResult.size() > 0) {
                        args.arg6 = oilResult;
                        Message msg = new Message();
                        if (isMulti) {
                            msg.what = PriceInfo.DATA_MSG.ordinal();
                        } else {
                            msg.what = PriceInfo.SINGLE_OIL_DATA_MSG.ordinal();
                        }
                        msg.obj = args;
                        mMessageHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        if (isMulti) {
                            msg.what = PriceInfo.NO_DATA_MSG.ordinal();
                        } else {
                            msg.what = PriceInfo.NO_SINGLE_OIL_DATA_MSG.ordinal();
                        }
                        msg.obj = args;
                        mMessageHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // The failure path mirrors the charge task: args carry the keyword, list and
                    // type, but no search UID or prices.
                    this.cancel(true);
                    SomeArgs args = new SomeArgs();
                    args.arg1 = keyword;
                    args.arg2 = poiList;
                    if (option instanceof CldPoiNearSearchOption) {
                        args.arg3 = CldSearchType.CST_NEAR;
                    } else {
                        args.arg3 = CldSearchType.CST_POI;
                    }
                    Message msg = new Message();
                    if (isMulti) {
                        msg.what = PriceInfo.NO_DATA_MSG.ordinal();
                    } else {
                        msg.what = PriceInfo.NO_SINGLE_OIL_DATA_MSG.ordinal();
                    }
                    msg.obj = args;
                    mMessageHandler.sendMessage(msg);
                }
            }

        };
        exec.submit(getOilTask);

    }

    /**
     * Constants are sent as Message.what through ordinal() and read back by index, so producer and
     * handler stay matched only as long as both use this enum. Adding constants changes the
     * numbers but not the mapping.
     */
    enum PriceInfo {
        DATA_MSG, NO_DATA_MSG, CHARGE_DATA_MSG, NO_CHARGE_DATA_MSG, SINGLE_OIL_DATA_MSG,
        NO_SINGLE_OIL_DATA_MSG, SINGLE_CHARGE_DATA_MSG, NO_SINGLE_CHARGE_DATA_MSG;

        public static PriceInfo toPriceEnum(int val) {
            return PriceInfo.values()[val];
        }
    }

    @Override
    protected void cancelSuggest() {

        HMIModule suggestmdule = mModuleMgr.getModule(MDSuggest.class);
        if (suggestmdule != null) {
            MDSuggest suggestModule = (MDSuggest) suggestmdule;
            suggestModule.cancelSuggest();
        }
    }

    private Handler mMessageHandler;

    public static final int GET_O2O_INFO_TIMEOUT = 10; // 获取加油/充电价格超时时间（秒）

    @Override
    public void onReciveMsg(int msgId, Object msg) {
        super.onReciveMsg(msgId, msg);
        if (msgId == MSG_ID_SHOW_GUIDE) {
            // The "Use2" popup is anchored to btnDivide. It is skipped when the flag is already
            // true or the button does not exist.
            if (!CldSetting.getBoolean("Use2", false)
                    && btnDivide != null) {
                UsePopupWindowManager.getPopupWindow("Use2",
                        btnDivide.getObject(), new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        HFModesManager.sendMessage(null, MSG_ID_SHOW_GUIDE, null, null);
                    }

                });
            } else {
                if (!CldSetting.getBoolean("Use7", false)
                        && btnReturn != null) {
                    // The input method is shown before the "Use7" popup, which is anchored to
                    // btnReturn.
                    InputMethodManager.getInstance(getContext()).show(
                            (EditText) edtInputBox.getObject());
                    UsePopupWindowManager.getPopupWindow("Use7",
                            btnReturn.getObject(), new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            HFModesManager.sendMessage(null, MSG_ID_SHOW_GUIDE, null, null);
                        }

                    });
                }
            }
        }
    }
}
