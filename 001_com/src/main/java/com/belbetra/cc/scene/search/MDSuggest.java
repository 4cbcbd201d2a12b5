/*
 * Shows the search suggestion list. While the user types, it takes up to two matching entries from
 * the saved POI search history, shows them, and then starts an online suggest search. The adapter
 * fills each row according to its layer: associate rows show a history entry or POI with the
 * keyword highlighted, plus address, distance and a navigation button; open layers show sub-POIs
 * in groups of three; comprehensive rows are handed to the base class. A history entry whose
 * address is the failure text starts an address-database check and, if no address is stored, an
 * asynchronous reverse lookup; the result returns through mHander, which updates the matching
 * history entries and the stored address and refreshes the list.
 */
package com.belbetra.cc.scene.search;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.search.nearby.MDNearby;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.suggest.CldSuggestSearch;
import com.belbetra.nv.api.search.suggest.CldSuggestSearchOption;
import com.belbetra.nv.history.AddressDaoImpl;
import com.belbetra.nv.history.AddressInfo;
import com.belbetra.nv.history.CldHistoryRecord;
import com.belbetra.nv.history.HistoryDatabaseManager;
import com.belbetra.nv.history.LostHistoryHelper;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.history.QueryExecutor;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MDSuggest extends BaseMDSuggest {
	/**
	 * Message code that getPoiAddress's callback uses to post a successful position lookup to
	 * mHander; handleMessage ignores every other code.
	 */
	public final static int MSG_ID_GET_POI_INFO_SUCC = CldMsgId
			.getAutoMsgID();
	
	private static final String TAG = "MDSuggest";
	
	/**
	 * One listener is shared by every row's navigation button; getGroupData sets each button's id
	 * to its row position so the listener can find the item.
	 */
	NavigationButtonClickListener navigationButtonClickListener = new NavigationButtonClickListener();
	public MDSuggest(HMIModuleFragment activity) {
		super(activity);
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		// The adapter and sub-POI listener are created only when ModeLayer is bound; binding any
		// other layer skips this block and only initialises the history database.
		if (layer.getName().equals(Layers.ModeLayer.name())){
			subPoiItemClickListener = new SubPoiItemClickListener();
			suggestListAdapater = new SuggestListAdapater();
			suggestListWidget.setAdapter(suggestListAdapater);
		}
		
		//初始化历史记录数据库
		HistoryDatabaseManager.initInstance(new LostHistoryHelper(getContext()));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The executor is created lazily in getGroupData, so it stays null if no address lookup
		// ever ran; shutdown lets queued lookups finish, and this call blocks for up to ten
		// seconds while they do.
		if (mExceService != null) {
			mExceService.shutdown();
			try {
				mExceService.awaitTermination(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Pool of two threads, created on the first history row that needs an address lookup and
	 * shared by all later lookups.
	 */
	private ExecutorService mExceService;
	/**
	 * Guards the walk over the history list and the address writes in handleMessage.
	 */
	private Object addressLock = new Object(); //同步更新地址
	/**
	 * Asks for position details of the history entry's point; only a successful result is
	 * forwarded, as a message, to mHander.
	 */
	private void getPoiAddress(final PoiSearchHistory poiItem) {
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL, poiItem.getPoint(), new CldPositonInfos.PositionListener() {
			
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
					boolean isSuccessGet, Object param) {}
			
			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
					boolean isSuccessGet) {
				// A failed lookup posts nothing, so the row keeps showing the failure text.
				if( true ==isSuccessGet){
					Message msg = mHander.obtainMessage();
					msg.what = MSG_ID_GET_POI_INFO_SUCC;
					msg.obj = mPositionInfor;
					mHander.sendMessage(msg);
				}
			}
		},7,false);
	}
	
	/**
	 * A Handler built with the no-argument constructor uses the Looper of the thread that
	 * constructs MDSuggest, so handleMessage and the list refresh run there and not on the
	 * executor or callback thread.
	 */
	private Handler mHander = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ID_GET_POI_INFO_SUCC) {
				final CldPositonInfos.PositionInfor posInfo = (CldPositonInfos.PositionInfor) msg.obj;
				String strTmp = "";
				// Address text: a district id of zero or less gives the failure text; the road
				// name "地图上的点" gives the district alone; otherwise district and road are joined,
				// e.g. district "A区" and road "B路" give "A区B路".
				if (posInfo.getDistrictId() <= 0) {
					strTmp = String.format("%s","获取地址失败");
				} else {
					if (posInfo.getRoadName().equals("地图上的点")) {
						strTmp = String.format("%s", posInfo.getDistrictName());
					} else {
						strTmp = String.format("%s%s", posInfo.getDistrictName(),
								posInfo.getRoadName());
					}
				}
				final String tempAdd = strTmp;
				// History entries are matched by exact x and y; every entry at that point is
				// updated, and each match refreshes the list again.
				synchronized (addressLock) {
					List<PoiSearchHistory> historyList = CldHistoryRecord.getAll();
					for (final PoiSearchHistory history : historyList) {
						if (posInfo.getPoiX() == history.getPoiX() &&
								posInfo.getPoiY() == history.getPoiY()) {					
							final String poiName = history.getPoiName();
							if (TextUtils.isEmpty(tempAdd)) {
								history.setAddress("获取地址失败！"); //获取失败
							}else {
								history.setAddress(strTmp);
							
								// 数据库中已有记录时更新地址
								HistoryDatabaseManager.getInstance().executeQueryTask(new QueryExecutor() {  
								    @Override  
								    public void run(SQLiteDatabase database) {  
										AddressDaoImpl dao = new AddressDaoImpl(database); 
										String addressDetail = dao.getAddressDetailByName(poiName);
										if (addressDetail != null && !addressDetail.equals(tempAdd)) { //数据库已经存在,更新
											AddressInfo info = new AddressInfo();
											info.setPoiName(poiName);
											info.setAddress(tempAdd);
											dao.updateAddress(info);
										}
								    }  
								});
							}										
							suggestListWidget.notifyDataChanged();
							onUpdate(TypeUpdate.ON_DATA_CHANGE);
						}
					}
				}			
			}
		}
	};
	
	@Override
	protected void doSuggestSearch(SomeArgs args) {
		super.doSuggestSearch(args);
		String keyWord = (String) args.arg1;
		((Integer) args.arg2).intValue();
		HPDefine.HPWPoint centerPoint = (HPDefine.HPWPoint) args.arg3;
		boolean searchInEntireCountry = ((Boolean) args.arg4).booleanValue();

		if (!TextUtils.isEmpty(keyWord)) {
			// 历史记录时只显示2条内容
			suggestList.clear();
			for(int i=0;i<historyList.size();i++){
				if(StringUtil.isContainIgnoreCase(historyList.get(i).getPoiName(), keyWord,true)){
					suggestList.add(historyList.get(i));
				}
				if(suggestList.size()>=2){
					break;
				}
			}
			if(suggestList.size()>0){
				displaySuggest(keyWord,suggestList);
			}

			// Online suggestions for the current city, centre point and scope; results come back
			// through suggestSearchListener.
			CldSuggestSearch suggestSearch = CldSuggestSearch.getInstance();
			CldSuggestSearchOption option = new CldSuggestSearchOption();
			option.searchKeyword = new SearchDef.SearchKeyWord(keyWord);
			option.cityId = CldSearchSetting.getCityId();
			option.deleteLocalCityItem = true;
			option.locationCityName = CldSearchSetting.getCityShortName();
			option.centerPoint = centerPoint;
			option.searchInEntireCountry = searchInEntireCountry;
			option.searchFrom = Search.SearchFrom.FROM_INPUT;

			suggestSearch.search(option, suggestSearchListener);
		}
	}
	@Override
	protected void setLoadingFinished() {
		HMIModule searchModule = mModuleMgr.getModule(MDSearch.class);
		if (searchModule != null) {
			((MDSearch)searchModule).setLoadingFinished();
		}
		
	}

	class SuggestListAdapater extends BaseSuggestListAdapater{

		@Override
		public View getGroupData(int pos, View itemView) {
			HMILayer layer = (HMILayer) itemView;

			if(layer.getName().equals(BaseMDSuggest.Layers.Associate.name())){	
				
				
				HFLabelWidget lblPOI = layer.getLabel(BaseMDSuggest.AssociateWidgets.lblPOI.name());
				HFLabelWidget lblAreaRoad = layer.getLabel(BaseMDSuggest.AssociateWidgets.lblAreaRoad.name());
				HFLabelWidget lblHistory = layer.getLabel(BaseMDSuggest.AssociateWidgets.lblHistory.name());
				HFLabelWidget lblDistance= layer.getLabel(BaseMDSuggest.AssociateWidgets.lblDistance1.name());
				HFButtonWidget btnNavigation = layer.getButton(AssociateWidgets.btnNavigation.name());
				HFImageWidget imgAssociate = layer.getImage(AssociateWidgets.imgAssociate.name());
				String poiName = "";
				String address = "";
				int distance = 0;
				Object dataItem = getDataItem(pos);
				// A position with no data item hides the whole row.
				layer.setVisible(dataItem != null);
				if (dataItem instanceof PoiSearchHistory) {
					PoiSearchHistory history = (PoiSearchHistory) dataItem;
					poiName = history.getPoiName();
					address = history.getAddress();
					// History distance is measured from the map centre; a POI's server distance
					// set here is replaced further down.
					distance = (int) CldSearchUtils.distanceToMapCenter(history.getPoiX(), history.getPoiY());
				} else if (dataItem instanceof Spec.PoiSpec) {
					Spec.PoiSpec poi = (Spec.PoiSpec) dataItem;
					poiName = poi.getName();
					address = poi.getAddress();
					distance = poi.getDistance();
					if (poi.hasSubPois()) {
						CldLog.d(TAG, "subPois = " + poi.getSubPois());
					}
				}

				SpannableString highLightText = new StringUtil.HighLightText(
						BaseMDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD, getKeyword(), poiName);
				// An empty address marks a history-only row: it shows just the highlighted name
				// and an icon, with no distance or navigation button.
				if (TextUtils.isEmpty(address)) {// 历史记录
					lblHistory.setText(highLightText);
					lblHistory.setVisible(true);
					lblPOI.setVisible(false);
					lblAreaRoad.setVisible(false);
					lblDistance.setVisible(false);
					btnNavigation.setVisible(false);
					CldModeUtils.setWidgetDrawable(imgAssociate, 44210);
				} else {
					lblPOI.setText(highLightText);
					// For a history entry still showing the failure text, the address database is
					// checked first; if no text is stored, a lookup is queued and a placeholder is
					// written, inserted when no row exists (null) or updated when the stored text
					// is empty.
					if ("获取地址失败".equals(address)) { //首先缓存查询，如果没有，则异步获取,然后提示
						final String tempName = poiName;
						final String tempAddr = address;
						if (dataItem instanceof PoiSearchHistory) {
							final PoiSearchHistory history = (PoiSearchHistory) dataItem;						
							HistoryDatabaseManager.getInstance().executeQuery(new QueryExecutor() {  
							    @Override  
							    public void run(SQLiteDatabase database) {  
									AddressDaoImpl dao = new AddressDaoImpl(database);
									String addressDetail = dao.getAddressDetailByName(tempName);
									if (TextUtils.isEmpty(addressDetail)) { //数据库不存在
										//获取地址
										FutureTask<String> getAddressTask = new FutureTask<String> (
												new Callable<String>() {
									                public String call() throws Exception {
									                	getPoiAddress(history);
									                    return null;
									                }
									            });
										
										// The pool is created lazily here and shut down in
										// onDestroy.
										if (mExceService == null) {
											mExceService = Executors.newFixedThreadPool(2); 
										}
										mExceService.submit(getAddressTask);
										//存入数据库
										if (addressDetail == null) { //数据库不存在插入										
											AddressInfo info = new AddressInfo();
											info.setPoiName(history.getPoiName());
											info.setAddress("获取地址失败！");
											dao.insertAddress(info);
										}else {
											AddressInfo info = new AddressInfo();
											info.setPoiName(history.getPoiName());
											info.setAddress("获取地址失败！");
											dao.updateAddress(info);
										}
									}
									// The label shows any stored text, even an empty one, and
									// falls back to the row's own failure text only when no row
									// exists.
									if (addressDetail != null ) {
										lblAreaRoad.setText(addressDetail);
									}else {
										lblAreaRoad.setText(tempAddr);
									}
							    }  
							});
						}
					}else {
						lblAreaRoad.setText(address);
					}
					lblHistory.setVisible(false);
					lblPOI.setVisible(true);
					lblAreaRoad.setVisible(true);
					// POI distance is recomputed from the item's coordinates to the map centre,
					// overriding getDistance above.
					if (dataItem instanceof Spec.PoiSpec ) {
						Spec.PoiSpec poi = (Spec.PoiSpec) dataItem;
						HPDefine.HPWPoint point = new HPDefine.HPWPoint();
						point.setX(poi.getXy().getX());
						point.setY(poi.getXy().getY());
						distance = (int) CldGdUtils.getDistance(point, CldMapApi.getNMapCenter());
					}

					lblDistance.setText(CldDataFormat.formatDis(distance,CldDataFormat.FormatDis.DisNormalExt,CldDataFormat.FormatDisUnit.DisUnitChina));
					lblDistance.setVisible(true);
					btnNavigation.setId(pos);
					btnNavigation.setOnClickListener(navigationButtonClickListener);
					btnNavigation.setVisible(true);
                    CldModeUtils.setWidgetDrawable(imgAssociate, 44220);
				}
			}else if(layer.getName().equals(BaseMDSuggest.Layers.OpenLayer.name())||
					layer.getName().equals(BaseMDSuggest.Layers.OpenLayer1.name())){	
				//子POI布局
				Object dataItem = getDataItem(pos);
				if (dataItem instanceof Spec.PoiSpec) {
					Spec.PoiSpec poi = (Spec.PoiSpec) dataItem;
					if (poi.hasSubPois() && poi.getSubPois().getPoisCount() > 0) {
						
						Spec.SubPois subPois = poi.getSubPois();
						int subCount = subPois.getPoisCount();
						List<Spec.PoiSpec> subList = subPois.getPoisList();
						int subIndex = getSubIndex(pos);
						// Sub-POIs are paged three per open layer, e.g. eight sub-POIs with
						// subIndex 2 give from 6 and end min(9, 8) = 8, so two items; getSubIndex
						// must keep from within subCount, since subList throws otherwise.
						int size = 3;
						int from = subIndex * size;
						int end = from;
						if (subCount >= from + size) {
							end = from + size;
						}else {
							end = subCount;
						}
						subList = subList.subList(from, end);
						
						updateOpenLayer(pos, from, subList, layer);
						
					}
				}
			}else if (layer.getName().equals(BaseMDSuggest.Layers.Comprehensive.name())){
				
				updateComprehensive(pos, layer);
			}
			// Separator visibility is set for every layer type.
			setImgLineVisibility(pos, layer);
			return itemView;
		}
	}
	
	class NavigationButtonClickListener implements HFBaseWidget.HFOnWidgetClickInterface{
		@Override
		public void onClick(HFBaseWidget pWidget) {
			// The widget id is the row position set in getGroupData.
			final int id = pWidget.getId();
			final HMIRPPosition mDestination = new HMIRPPosition();
			Object dataItem = suggestListAdapater.getDataItem(id);
			// An unknown position does nothing; an item that is neither type gives a destination
			// at 0,0 with no name or address.
			if (dataItem != null) {
				int poiX = 0, poiY = 0;
				String poiName = null, address = null;
				if (dataItem instanceof PoiSearchHistory) {
					PoiSearchHistory history = (PoiSearchHistory) dataItem;
					poiX = history.getPoiX();
					poiY = history.getPoiY();
					poiName = history.getPoiName();
					address = history.getAddress();
				} else if (dataItem instanceof Spec.PoiSpec) {
					Spec.PoiSpec data = (Spec.PoiSpec) dataItem;
					poiX = data.getXy().getX();
					poiY = data.getXy().getY();
					poiName = data.getName();
					address = data.getAddress();
				}
				final HPDefine.HPWPoint point = new HPDefine.HPWPoint();
				point.setX(poiX);
				point.setY(poiY);
				mDestination.setPoint(point);
				mDestination.setName(poiName);
				mDestination.setAddress(address);
				
				CldDriveRouteUtil.calRoute(mDestination);
			}
		}		
	}
	
	class SubPoiItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface{

		@Override
		public void onClick(HFBaseWidget pWidget) {
			// The widget id maps, through the adapter, to the parent POI and to the clicked
			// sub-POI's offset.
			int lCtrlID = pWidget.getId();
			
			Object obj = suggestListAdapater.getMotherPoiOfSubPoi(lCtrlID);
			
			if (obj != null && obj instanceof Spec.PoiSpec) {
				Spec.PoiSpec poi = (Spec.PoiSpec) obj;
				if (poi.hasSubPois()) {
					SomeArgs args = new SomeArgs();
					int subPoiItemOffset = suggestListAdapater.getSubPoiItemOffset(lCtrlID);
					Spec.SubPois subPois = poi.getSubPois();
					// At most the first ten sub-POIs are passed on, e.g. fourteen give indices 0
					// to 9, six give all six.
					int from = 0, to = 10;
					if (to >= subPois.getPoisCount()) {
						to = subPois.getPoisCount();
					}
					args.arg1 = subPoiItemOffset;
					args.arg2 =  subPois.getPoisList().subList(from, to);
					args.arg3 = poi;
					
					// MDPoiDetails replaces whichever of the four search modules is showing, and
					// receives the offset, the sub-POI list and the parent POI.
					Class<MDPoiDetails> destClass = MDPoiDetails.class;
					mModuleMgr.replaceModule(new Class[] { MDSearch.class, MDSuggest.class, MDHistory.class, MDNearby.class }, 
							destClass, args);
				}
			}
		}
	
	}
}
