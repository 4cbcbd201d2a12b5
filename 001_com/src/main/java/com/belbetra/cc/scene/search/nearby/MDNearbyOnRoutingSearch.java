/*
 * Runs the nearby-search screen for a route position and switches two sibling modules: MDNearby
 * shows history and MDNearbySuggest shows suggestions. Search results come in through
 * singlePoiSearchResponce or multiPoiSearchResponce. Each replaces this screen and both siblings
 * with a detail or result module. For the gas-station and charging-station keywords, when the
 * network is on and search net mode is 0, a FutureTask fetches price data on the executor. Its
 * done() posts a message to mMessageHandler, which opens the result module. hasCancled, set by the
 * loading toast's cancel listener, makes the handler drop the next message. mMessageHandler is
 * created in onBindCtrl, so binding must run before a price task finishes.
 */
package com.belbetra.cc.scene.search.nearby;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.scene.search.MDChargeSearchResult;
import com.belbetra.cc.scene.search.MDGasSearchResult;
import com.belbetra.cc.scene.search.MDParkingSearchResult;
import com.belbetra.cc.scene.search.MDSearchResult;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.ime.sdk.PopupWindow;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.CldO2OSearchOnlineApi;
import com.belbetra.ols.search.PoiSpecWithChargePrice;
import com.belbetra.ols.search.PoiSpecWithPrice;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 途径点的周边搜索
 */
public class MDNearbyOnRoutingSearch extends BaseMDSearch {

	/**
	 * Two backgrounds shown one at a time: imgBGFunction with suggestions or the no-result view,
	 * imgBGFunction1 with history.
	 */
	HFImageWidget imgBGFunction;
	HFImageWidget imgBGFunction1;
	/**
	 * Name of the anchor position passed in by the caller; on re-entry it becomes part of the
	 * hint, cut to 14 characters plus "...".
	 */
	String inputBoxHint="";
	//加油,充电业务消息
	public static final int DATA_MSG = 1;
	/**
	 * Message codes posted by the price tasks; the handler maps each code to a result module.
	 */
	public static final int CHARGE_DATA_MSG = 3;
	public static final int NO_DATA_MSG = 2;
	public static final int NO_CHARGE_DATA_MSG = 4;
	// 任务超时时间,单位秒
	public static final int GET_O2O_INFO_TIMEOUT = 10;
	/**
	 * Built in onBindCtrl with the no-argument Handler constructor, so messages are handled on the
	 * looper of the thread that bound the layers.
	 */
	private Handler mMessageHandler;
	/**
	 * Set when the user cancels the loading toast; the next handled message is then ignored and
	 * the flag cleared, while the background task itself keeps running.
	 */
	private boolean hasCancled = false;

	public MDNearbyOnRoutingSearch(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getLayFileName() {
		return "SearchAround";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		searchModeIsNearby = true;
		if(activeType==TypeActive.ON_ENTER){
			Object object = getParams();
            if(object!=null){
            	// The enter parameter must be a SomeArgs holding an HMIRPPosition in arg1; any
            	// other type throws ClassCastException.
            	SomeArgs someArgs = (SomeArgs) object;
            	HMIRPPosition position = (HMIRPPosition) someArgs.arg1;  
        		inputBoxHint = position.getName();
            }
            // The stored range choice, default -1: 0 gives destination surroundings, 1 gives
            // along-route, and 2 or any other value gives car-icon surroundings.
            int type = CldSetting.getInt("nearby_routing_choosen",-1);
            if(type == 2){
            	optionsLabel.setText("车标周边");
            }else if(type == 0){
            	optionsLabel.setText("目的地周边");
            }else if(type == 1){
            	optionsLabel.setText("路径周边");
            }else{
            	optionsLabel.setText("车标周边");
            }
			EditText edt = (EditText) edtInputBox.getObject();
			// The hint wraps the label text, e.g. label "路径周边" gives "在路径周边搜索" with the label part
			// highlighted.
			StringUtil.HighLightText highLightText =  new StringUtil.HighLightText(MDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD,optionsLabel.getText().toString(),"在"+optionsLabel.getText().toString()+"搜索");
			edt.setHint(highLightText);
		}else if(activeType == TypeActive.ON_REENTER){
			updateInputHint();
		}
	}
	
	/**
	 *刷新锚点 
	 */
	public void updateInputHint(){
		// Data left for this module in DataTransHelper; only an entry whose argi1 is 100 changes
		// the hint.
		Object object = DataTransHelper.getInstance().get(this);
		if(object != null){
			SomeArgs someArgs = (SomeArgs) object;
			if(someArgs.argi1==100){
				HMIRPPosition position = (HMIRPPosition) someArgs.arg1;  
				inputBoxHint = position.getName();
				// Example: a 20-character name keeps its first 14 characters and gains "...",
				// giving 17 characters.
				if(inputBoxHint.length() > 14){
					inputBoxHint = inputBoxHint.substring(0, 14) + "...";
				}
				StringUtil.HighLightText highLightText =  new StringUtil.HighLightText(MDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD,inputBoxHint,"在"+inputBoxHint+"周边搜索");
				editText.setHint(highLightText);
				
				EditText edt=((EditText)edtInputBox.getObject());
				// Typed text is cleared so the box is empty and the new anchor hint shows.
				if (!TextUtils.isEmpty(edt.getText().toString())) {
					edt.setText("");
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMDAllowPushStack(int arg) {
		super.onMDAllowPushStack(arg);
		// Only an argument of 2 redraws the history view after the base handling.
		if (arg == 2) {
			displayHistory();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(HFBaseWidget pWidget) {
		super.onClick(pWidget);
		int lCtrlID = pWidget.getId();
		// Only btnReturn is handled here, by hiding this module; other controls are left to the
		// base class.
		Widgets widgets = Widgets.toEnum(lCtrlID);
		switch (widgets) {
		case btnReturn:// 返回
			mModuleMgr.setModuleVisible(this, false);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyBack() {
		// Back goes through the same path as the return button and is always reported as consumed.
		onClick(btnReturn);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		// In the mode layer the history background starts visible and the suggestion background
		// hidden.
		if(layer.getName().equals(Layers.ModeLayer.name())){
			imgBGFunction = layer.getImage(Widgets.imgBGFunction.name());
			imgBGFunction1 = layer.getImage(Widgets.imgBGFunction1.name());
			imgBGFunction.setVisible(false);
			imgBGFunction1.setVisible(true);
		}else if(layer.getName().equals(BaseMDSearch.Layers.Search.name())){
			// While a via point is being added, the "around" controls are hidden and the search
			// icon moves to the around label's left edge, with the input box widened into the
			// freed space.
			if(MDAddThrough.isAddPass){
				HFLabelWidget lblAround = layer.getLabel(BaseMDSearch.Widgets.lblAround.name());
				HFButtonWidget btnAround = layer.getButton(BaseMDSearch.Widgets.btnAround.name());
				HFImageListWidget imgAround = layer.getImageList(BaseMDSearch.Widgets.imgAround.name());
				HFImageWidget imgLine3 = layer.getImage("imgLine3");
				HFImageWidget imgSearch = layer.getImage("imgSearch");
				HFEditWidget edtInputBox = layer.getEdit(BaseMDSearch.Widgets.edtInputBox.name());
				
				HFWidgetBound aroundLabelBound = lblAround.getBound();
				HFWidgetBound imgWatchBound = imgSearch.getBound();
				HFWidgetBound edtinputBoxBound = edtInputBox.getBound();
				imgWatchBound.setLeft(aroundLabelBound.getLeft());
				imgSearch.setBound(imgWatchBound);
				// New width is the old width plus the distance the box's left edge moves left.
				// Example: box left 200, width 300; icon moved to left 50, width 40. The new left
				// is 90 and the width 300+110=410, so the right edge stays at 500.
				edtinputBoxBound.setWidth(edtinputBoxBound.getLeft()-imgWatchBound.getLeft()-imgWatchBound.getWidth()+edtinputBoxBound.getWidth());
				edtinputBoxBound.setLeft(imgWatchBound.getLeft()+imgWatchBound.getWidth());
				edtInputBox.setBound(edtinputBoxBound);
				imgAround.setVisible(false);
				lblAround.setVisible(false);
				imgLine3.setVisible(false);
				btnAround.setVisible(false);
			}
		}
		//加油,充电业务handler
    	mMessageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loading toast is dismissed before the cancel check, so it closes whether or
				// not the message is used.
				SyncToast.dismiss();
				if (hasCancled) {
					hasCancled = false;
					return;
				}
				// Gas data opens MDGasSearchResult and charge data opens MDChargeSearchResult;
				// both "no data" codes fall back to the plain MDSearchResult list.
				switch (msg.what) {
				case NO_DATA_MSG:
					SomeArgs args2 = (SomeArgs)msg.obj;
					mModuleMgr.replaceModule(new Class[]{MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class}, MDSearchResult.class, args2);
					break;
				case DATA_MSG:
					SomeArgs args = (SomeArgs)msg.obj;
					mModuleMgr.replaceModule(new Class[]{MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class}, MDGasSearchResult.class, args);
					break;
				case CHARGE_DATA_MSG:
					SomeArgs chargeArgs = (SomeArgs)msg.obj;
					mModuleMgr.replaceModule(new Class[]{MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class}, MDChargeSearchResult.class, chargeArgs);
					break;
				case NO_CHARGE_DATA_MSG:
					SomeArgs no_chargeArgs = (SomeArgs)msg.obj;
					mModuleMgr.replaceModule(new Class[]{MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class}, MDSearchResult.class, no_chargeArgs);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReciveMsg(int what, Object param) {
		// The usage guide appears at the btnAround view only while the "Use3" setting is false;
		// its dismiss listener does nothing.
		if(what == UsePopupWindowManager.MSG_SHOW_GUIDE){
			//操作指引
			HFButtonWidget btn = getButton("btnAround");
			
			if(!CldSetting.getBoolean("Use3", false)){
				UsePopupWindowManager.getPopupWindow(
						"Use3", btn.getObject(), 
						new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
							}
						});
			}
		}
		// The base class receives every message, including the guide message.
		super.onReciveMsg(what, param);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void displayHistory() {
		// History view: MDNearby shown, MDNearbySuggest hidden, history background on, no-result
		// view hidden.
		super.displayHistory();
		mModuleMgr.setModuleVisible(MDNearbySuggest.class, false);
		mModuleMgr.setModuleVisible(MDNearby.class, true);
		imgBGFunction.setVisible(false);
		imgBGFunction1.setVisible(true);
		displayNoResult(false, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void displaySuggest() {
		// Mirror of displayHistory: the suggestion module and its background are shown, history is
		// hidden.
		super.displaySuggest();
		mModuleMgr.setModuleVisible(MDNearbySuggest.class, true);
		mModuleMgr.setModuleVisible(MDNearby.class, false);
		imgBGFunction1.setVisible(false);
		imgBGFunction.setVisible(true);
		displayNoResult(false, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void displayNoResult(boolean isVisible,
			BaseCldSearchOption option, CldPoiResult result) {
		super.displayNoResult(isVisible, option, result);
		// Only showing the no-result view changes the modules here; hiding it leaves them as they
		// are.
		if(isVisible){
			mModuleMgr.setModuleVisible(MDNearbySuggest.class, false);
			mModuleMgr.setModuleVisible(MDNearby.class, false);
			imgBGFunction.setVisible(true);
			imgBGFunction1.setVisible(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addHistory(String text, int type) {
		// Only the text is stored; the type argument is ignored.
		PoiSearchHistory.add(text);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void singlePoiSearchResponce(List<Spec.PoiSpec> poiList, int type) {
		SomeArgs someArgs = new SomeArgs();
		someArgs.arg1 = 0;
		someArgs.arg2 = poiList;
		// Expects a non-empty list; the first POI is also passed as arg3 when it has sub-POIs or
		// is a road POI.
		Spec.PoiSpec poiSpec =  poiList.get(0);
		if (CldPoiUtil.hasSubPoi(poiSpec) || CldPoiUtil.isRoadPoi(poiSpec)) {
			someArgs.arg3 = poiList.get(0);
		}
		someArgs.argi1 = type;
		// This screen and both sibling modules are swapped for the POI detail module in one call.
		mModuleMgr.replaceModule(new Class[]{MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class}, MDPoiDetail.class, someArgs);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void multiPoiSearchResponce(BaseCldSearchOption option,
			final List<Spec.PoiSpec> poiList, final int type) {
		// Arguments for the plain result list, used when no price lookup runs; here any option
		// that is not a near-search counts as along-route.
		final SomeArgs someArgs = new SomeArgs();
		someArgs.arg1 = option.searchKeyword.getInput();
		someArgs.arg2 = poiList;
		if (option instanceof CldPoiNearSearchOption) {
			someArgs.arg3 = CldSearchType.CST_NEAR;
		} else {
			someArgs.arg3 = CldSearchType.CST_ALONGROUTE_NEAR;
		}
		someArgs.argi1 = type;
		// arg4 carries the current range label from getNearbyOptions.
		someArgs.arg4 = getNearbyOptions();
		
		//加载加油站业务处理
		if("加油站".equals(option.searchKeyword.getInput())) {
			// The price lookup needs a network connection and search net mode 0; otherwise the
			// plain list opens at once.
			if(CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() == 0){
				final String keyword = option.searchKeyword.getInput();
				// Final copies let the task and its done() capture the keyword, list and option.
				final List<Spec.PoiSpec> mPoiList = poiList;
				final BaseCldSearchOption mOption = option;
				// The loading toast stays up until the handler dismisses it; cancelling it only
				// sets hasCancled.
				SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
					@Override
					public void onCancel() {
						hasCancled = true;
					}
				});
				// call() asks the online API for oil prices of the listed POIs; done() runs once
				// the task finishes, fails or is cancelled.
				getOilTask = new FutureTask<List<PoiSpecWithPrice>>(new Callable<List<PoiSpecWithPrice>>() {
					@Override
					public List<PoiSpecWithPrice> call() throws Exception {
						List<PoiSpecWithPrice> oilResult = CldO2OSearchOnlineApi.getInstatnce().getOilPriceTask(mPoiList);
						return oilResult;
					}
				}) {
					@Override
					protected void done() {
						try {
							// A failure inside call() makes get throw ExecutionException, and a
							// cancelled task throws CancellationException; both reach the catch
							// below.
							List<PoiSpecWithPrice> oilResult = this.get(GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
							SomeArgs args = new SomeArgs();
							args.arg1 = keyword;
							args.arg2 = mPoiList;
							// Unlike the plain path, an option that is neither near nor
							// along-route is tagged CST_POI.
							if (mOption instanceof CldPoiNearSearchOption) {
								args.arg3 = CldSearchType.CST_NEAR;
							} else if(mOption instanceof CldPoiAlongRouteSearchOption){
								args.arg3 = CldSearchType.CST_ALONGROUTE_NEAR;
							}else{
								args.arg3 = CldSearchType.CST_POI;
							}
							args.arg4 = getNearbyOptions();
							// arg6 holds the prices only for a non-empty result; null or empty
							// sends NO_DATA_MSG with the same list.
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
							// On any exception the task is cancelled and the plain result list is
							// still shown through NO_DATA_MSG.
							this.cancel(true);
							
							SomeArgs args = new SomeArgs();
							args.arg1 = keyword;
							args.arg2 = mPoiList;
							if (mOption instanceof CldPoiNearSearchOption) {
								args.arg3 = CldSearchType.CST_NEAR;
							} else if(mOption instanceof CldPoiAlongRouteSearchOption){
								args.arg3 = CldSearchType.CST_ALONGROUTE_NEAR;
							}else{
								args.arg3 = CldSearchType.CST_POI;
							}
							args.arg4 = getNearbyOptions();
							
							Message msg = new Message();
							msg.what = NO_DATA_MSG;
							msg.obj = args;
							mMessageHandler.sendMessage(msg);
						}
					}
				};
				// The task runs on the executor exec; the UI waits behind the loading toast until
				// the handler reacts.
				exec.submit(getOilTask);
			}else{
				SyncToast.dismiss();
				mModuleMgr.replaceModule(new Class[] { MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class }, MDSearchResult.class, someArgs);
			}
			//加载充电站业务处理
		}else if("充电站".equals(option.searchKeyword.getInput())) {
			// Same flow as the gas branch, but with charging data and the CHARGE_DATA_MSG and
			// NO_CHARGE_DATA_MSG codes.
			if(CldNaviUtil.isNetConnected() && CldRoute.getSearchNetModeSetting() == 0){
				final String keyword = option.searchKeyword.getInput();
				final List<Spec.PoiSpec> mPoiList = poiList;
				final BaseCldSearchOption mOption = option;
				SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
					@Override
					public void onCancel() {
						hasCancled = true;
					}
				});
				getChargeTask = new FutureTask<List<PoiSpecWithChargePrice>>(new Callable<List<PoiSpecWithChargePrice>>() {
					@Override
					public List<PoiSpecWithChargePrice> call() throws Exception {
						List<PoiSpecWithChargePrice> chargeResult = CldO2OSearchOnlineApi.getInstatnce().getChargeO2OTask(mPoiList);
						return chargeResult;
					}
				}) {
					@Override
					protected void done() {
						try {
							List<PoiSpecWithChargePrice> chargeResult = this.get(GET_O2O_INFO_TIMEOUT, TimeUnit.SECONDS);
							SomeArgs args = new SomeArgs();
							args.arg1 = keyword;
							args.arg2 = mPoiList;
							if (mOption instanceof CldPoiNearSearchOption) {
								args.arg3 = CldSearchType.CST_NEAR;
							} else if(mOption instanceof CldPoiAlongRouteSearchOption){
								args.arg3 = CldSearchType.CST_ALONGROUTE_NEAR;
							}else{
								args.arg3 = CldSearchType.CST_POI;
							}
							args.arg4 = getNearbyOptions();
							// A null or empty charge result opens the plain list instead of the
							// charging result screen.
							if (chargeResult != null && chargeResult.size() > 0) {
								args.arg6 = chargeResult;
								Message msg = new Message();
								msg.what = CHARGE_DATA_MSG;
								msg.obj = args;
								mMessageHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = NO_CHARGE_DATA_MSG;
								msg.obj = args;
								mMessageHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							// Failures are handled the same as an empty charge result.
							this.cancel(true);
							
							SomeArgs args = new SomeArgs();
							args.arg1 = keyword;
							args.arg2 = mPoiList;
							if (mOption instanceof CldPoiNearSearchOption) {
								args.arg3 = CldSearchType.CST_NEAR;
							} else if(mOption instanceof CldPoiAlongRouteSearchOption){
								args.arg3 = CldSearchType.CST_ALONGROUTE_NEAR;
							}else{
								args.arg3 = CldSearchType.CST_POI;
							}
							args.arg4 = getNearbyOptions();
							
							Message msg = new Message();
							msg.what = NO_CHARGE_DATA_MSG;
							msg.obj = args;
							mMessageHandler.sendMessage(msg);
						}
					}
				};
				exec.submit(getChargeTask);
			}else{
				SyncToast.dismiss();
				mModuleMgr.replaceModule(new Class[] { MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class }, MDSearchResult.class, someArgs);
			}
		}else{
			// Other keywords need no lookup, so any toast is dismissed and a result module opens
			// directly.
			SyncToast.dismiss();
			Class<MDSearchResult> clazz = MDSearchResult.class;
			String keyword = option.searchKeyword.getInput();
       	  
			if("停车场".equals(keyword)) {
				SomeArgs someArgs2 = new SomeArgs();
				someArgs2.arg1 = "停车场";
				someArgs2.arg2 = poiList;
		        // This first value is always replaced by the three-way choice below.
		        someArgs2.arg3 = CldSearchType.CST_NEAR;
				if (option instanceof CldPoiNearSearchOption) {
					someArgs2.arg3 = CldSearchType.CST_NEAR;
				} else if(option instanceof CldPoiAlongRouteSearchOption){
					someArgs2.arg3 = CldSearchType.CST_ALONGROUTE_NEAR;
				}else{
					someArgs2.arg3 = CldSearchType.CST_POI;
				}
		        // Parking results get only keyword, list and search type, with no argi1 or range
		        // label.
		        mModuleMgr.replaceModule(new Class[] { MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class }, MDParkingSearchResult.class, someArgs2);
			}else{
		        mModuleMgr.replaceModule(new Class[] { MDNearbyOnRoutingSearch.class,MDNearbySuggest.class,MDNearby.class }, clazz, someArgs);
			}
		}
	}

	/** 当前选择的周边范围 */
	private String getNearbyOptions(){
		String nearbyOptions;
        // Any label other than the car-icon or destination text, including an empty one, maps to
        // along-route.
        if ("车标周边".equals(optionsLabel.getText().toString())) {
    	  	nearbyOptions = "车标周边";
        }else if("目的地周边".equals(optionsLabel.getText().toString())){
        	nearbyOptions = "目的地周边";
        }else {
        	nearbyOptions = "路径周边";
        }
        return nearbyOptions;
	}
	/**
	 * 取消联想搜索
	 */
	@Override
	protected void cancelSuggest(){
		// Cancels the suggestion module's pending lookup when that module exists; the base
		// implementation is not called.
		HMIModule suggestModule = mModuleMgr.getModule(MDNearbySuggest.class);
		if (suggestModule != null) {
			((MDNearbySuggest)suggestModule).cancelSuggest();
		}
	}
	
}
