/*
 * Shows one page of POI search results, parking and other kinds, as a pull-to-page list with
 * matching marks on the map, and opens details or starts navigation for a chosen row.
 * onLoadChildLayer builds the layers, onBind wires the list widget, adapter, header and footer,
 * and onBindCtrl wires the title, back buttons and page flip controls. On entry, onActive reads
 * the passed SomeArgs into resultList and the paging fields, then refreshAdapter copies the list
 * into the adapter. Paging asks CldSearch for the previous or next page; poiSearchListener then
 * replaces resultList, refreshes the adapter and redraws the marks. onActive depends on onBind
 * having already created lstWidget, mListView and resultListAdapter.
 */
package com.belbetra.cc.scene.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFBaseWidget.HFOnWidgetClickInterface;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget.HFOnListGroupClickInterface;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.scene.route.MDTripPlan.RoutePosType;
import com.belbetra.cc.scene.search.BaseMDSuggest.IndexMap;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widget.SyncToast.OnCancelListener;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget.HMIListPageInterface;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.ui.widgets.HMIPullableListLayer;
import com.belbetra.cc.ui.widgets.HMIPullableListLayer.IOnBind;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldDataFormat.FormatDis;
import com.belbetra.cc.util.CldDataFormat.FormatDisUnit;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearch;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.SearchDef.SearchErrorCode;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldPoiMarker;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.nv.util.StringUtil.HighLightText;
import com.belbetra.ols.search.bean.Spec.PoiSpec;

import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDParkingSearchResult extends HMIModule implements HFOnWidgetClickInterface, HFOnListGroupClickInterface,
        IOnBind {

	/**
	 * Layer names in the layout file; onBind, onBindCtrl and onSetChildLayerAttr match them
	 * against layer.getName().
	 */
	protected enum Layers {
		ModeLayer, ListLayer, GasLayer, FlipLayer,pullDown,pullUp, BindingLayer
	}

	/**
	 * Returned by getLayFileName and also passed to the pullable list layer, so the module and its
	 * list group load from the same layout file.
	 */
	private static final String LAY_FILENAME = "Gas";

	/**
	 * Each ordinal is the widget id given to bindWidgetListener, and onClick maps the id back
	 * through toEnum, so reordering constants changes which id means which button; an id outside
	 * 0..4 makes toEnum throw. lstListBox names the list inside ListLayer.
	 */
	protected enum ModeLayerWidgets {
		btnReturn, lblTitle, lstListBox, btnOnekeyBack, imgOnekeyBack;
		public static ModeLayerWidgets toEnum(int val) {
			return values()[val];
		}
	};

	/**
	 * init looks up these names in the header layer set by onBind.
	 */
	protected enum PullDownWidgets{   // 下拉刷新控件
    	lblPage1,
    	lblBlank1,	 				  // 空白文本：释放加载下一页  下滑加载上一页 或  第一页
    	lblLoading1,				  // 文本：正在加载
    	imgloading1,				  // 动画
    }
    
    /**
     * init looks up these names in the footer layer set by onBind.
     */
    protected enum PullUpWidgets{    // 上拉刷新控件
    	lblPage,					// 页码
    	lblBlank,	 				// 空白文本：释放加载下一页  下滑加载上一页 或  第一页
    	lblLoading,					// 文本：正在加载
    	imgloading,					// 动画
    }

	/**
	 * Only lblPageNumber is fetched by name here; it shows the one-based current page over the
	 * page count.
	 */
	protected enum FlipLayerWidgets {
		btnListUp, lblListUp, btnListDown, lblListDown, lblPageNumber;
		public static FlipLayerWidgets toEnum(int val) {
			return values()[val];
		}
	};

	/**
	 *   停车场列表项
	 */
	protected enum GasLayerWidgets {
		/**
		 * lblTip to lblTip7 are hidden on every bind, and lblTip8 to lblTip11 carry the
		 * spaces-left and price captions and values.
		 */
		lblListPOI, lblAddress, btnNavigation, imgNavigation, lblDistance, lblSet, lblTip, lblTip1, lblTip2, lblTip3, lblTip4, lblTip5 , lblTip6 , lblTip7, lblTip8, lblTip9, lblTip10, lblTip11,imgCorner;
		public static GasLayerWidgets toEnum(int val) {
			return values()[val];
		}
	};

	/**
	 * Row layout for results whose deep type is not "park": the same title, address, badge and
	 * action fields, without spaces or price.
	 */
	protected enum BindingLayerWidgets {
		lblListPOI1, lblAddress1, btnNavigation1, imgNavigation1, lblDistance1, lblSet1, imgCorner1;
		public static BindingLayerWidgets toEnum(int val) {
			return values()[val];
		}
	};
	
	/**
	 * Ordinals are the row types stored in IndexMap.groupType and passed to setGroupIndexsMapping,
	 * and names are matched against the row layer's name in getGroupData, so GasLayer (0) renders
	 * parking rows and BindingLayer (1) renders all other rows.
	 */
	enum ListstyleLayer {
		GasLayer, BindingLayer;
		public static ListstyleLayer toEnum(int val) {
			// Negative values give null; 0 and 1 give a constant; anything larger throws.
			return val < 0 ? null : values()[val];
		}
		/**
		 * Null or empty gives null, an exact case-sensitive name match gives the constant, and any
		 * other string gives null.
		 */
		public static ListstyleLayer toEnum(String name) {
			if (TextUtils.isEmpty(name)) {
				return null;
			}
			for (ListstyleLayer layer : ListstyleLayer.values()) {
				if (layer.name().equals(name)) {
					return layer;
				}
			}
			return null;
		}
	}

	/**
	 * Passed to HighLightText so the part of a row title that matches searchInput is coloured.
	 */
	public static final int HIGHLIGHTCOLOR_SEARCH_KEYWORD = Color.rgb(0x00, 0x9C, 0x51);

	private HMILabelWidget lblPageNumber;
	private HFLabelWidget lblTitle;
	private HMIListOptWidget mListOptWidget;

	/**
	 * onActive shows this layer only when pageCount is above zero.
	 */
	private HMILayer flipLayer;

	/**
	 * Created in onLoadChildLayer; it owns the header, list and footer layers and runs the
	 * previous and next page requests.
	 */
	protected SearchResultPullableListLayer listLayer;

	/**
	 * Starts as an immutable empty list and is only replaced as a whole, from the entry params or
	 * a successful page load; the adapter copies it rather than changing it.
	 */
	protected List<PoiSpec> resultList = Collections.emptyList();
	/**
	 * Last rect from onMaxMapRectChanged; displayPoiMarkOnMap does nothing while this is null.
	 */
	Rect cachedMapRect = null;

	/**
	 * Set from arg4 only when that is a String; when it is non-empty and a route is planned, it
	 * decides whether a row's action sets a destination or a waypoint.
	 */
	protected String rightChangedText;
	
	/**
	 * True when argi1 equals MDParkingPush.PARKING_PUSH_MARK; it turns paging off, fixes the page
	 * label at "1/1", relabels the row action, and is forwarded to the details module.
	 */
	boolean isParkingPush = false;

	/**
	 * Only the flip-layer page buttons change this: previous sets it and next clears it. After a
	 * refresh, true sends the list to its end and false sends it to the top.
	 */
	private boolean isPreviousPage = false;

	/**
	 * Optional parent POI from arg5; when set, the map marks are drawn with it and the result list
	 * together.
	 */
	protected PoiSpec motherPoi = null;

	protected HMIExpandableListWidget lstWidget = null;
	protected ExpandableListView mListView = null;
    /**
     * Created in onBind for the list layer, so it is null until that layer has been bound.
     */
    ParkingResultListAdapater resultListAdapter;

	public MDParkingSearchResult(HMIModuleFragment pageFragment) {
		super(pageFragment);
	}
	
	@Override
	public String getLayFileName() {
		return LAY_FILENAME;
	}

	/**
	 * Only ModeLayer gets the shadow effect; the other layers keep the attributes the base class
	 * set.
	 */
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		if (layerName.equals(Layers.ModeLayer.name())) {
			attr.setShadowEffect(true);
		}
	}

	/**
	 * 加载模式需要的图层
	 */
	@Override
	public void onLoadChildLayer() {

		// Layers are added in order: the mode layer, then the pullable group (header, list,
		// footer), then the flip layer.
		addChildLayer(Layers.ModeLayer.name());

		// onBind maps pullDown to the header view and pullUp to the footer view, with ListLayer as
		// the content between them.
		listLayer = new SearchResultPullableListLayer(getContext(), this, getLayFileName(), new String[] {
				Layers.pullDown.name(), Layers.ListLayer.name(), Layers.pullUp.name() });

		// Routes the group's layer bind callbacks to onBind, where the list widget, adapter,
		// header and footer are wired.
		listLayer.setBindLister(this);
		addLayerGroup(listLayer, Layers.ListLayer.name(), -1, true);

		addChildLayer(Layers.FlipLayer.name());
	}

	/*
	 * 从activity变为inactivity时清除地图上的可见的PoiMake
	 */
	@Override
	public void onInActive() {
		// Clears the selection index and the map marks, then puts back the label-POI setting that
		// onActive saved and overrode.
		super.onInActive();
		selectedPoiItem = -1;
		CldPoiMarkOnMap.getInstance().clearPoiMark();
		// Writes back only if the current state differs from the saved one.
		if (backMapPoiDisplayState != CldMapApi.getNotDisplayMapLabelPoiState()) {
			CldMapApi.setNotDisMapLabelPoi(backMapPoiDisplayState);
		}
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals(Layers.ModeLayer.name())) {
			lblTitle = layer.getLabel(ModeLayerWidgets.lblTitle.name());
			layer.bindWidgetListener(ModeLayerWidgets.btnReturn.name(), ModeLayerWidgets.btnReturn.ordinal(), this);
			// The one-key back button gets a listener only when config enables it; otherwise it is
			// hidden.
			if (CldConfig.getIns().isShow1KeyBack()) {
				layer.bindWidgetListener(ModeLayerWidgets.btnOnekeyBack.name(), ModeLayerWidgets.btnOnekeyBack.ordinal(), this);
		    } else {
				layer.getButton(ModeLayerWidgets.btnOnekeyBack.name()).setVisible(false);
		    }
		} else if (layer.getName().equals(Layers.FlipLayer.name())) {
			flipLayer = layer;
			lblPageNumber = (HMILabelWidget) layer.getLabel(FlipLayerWidgets.lblPageNumber.name());
            // The page listener is attached only if the list layer was bound before the flip
            // layer, because it needs lstWidget.
            if (null != lstWidget) {
                mListOptWidget = new HMIListOptWidget(layer);
                lstWidget.setListOptWidget(mListOptWidget);
                lstWidget.setListPageListener(new HMIListPageInterface() {

                    @Override
                    public int getTotalPage() {
                        // Reports the module's own counters; getCurPage returns the zero-based
                        // currentPage.
                        return pageCount;
                    }

                    @Override
                    public int getCurPage() {
                        return currentPage;
                    }

                    @Override
                    public void onClickPrePage() {
                        // Runs the same path as releasing a pull-down, then marks isPreviousPage
                        // so that refreshes after the page load send the list to its end.
                        listLayer.onPSPullDownRefresh();
                        isPreviousPage = true;

                    }

                    @Override
                    public void onClickNextPage() {
                    	// Runs the same path as releasing a pull-up, and clears isPreviousPage so
                    	// refreshes send the list to the top.
                    	listLayer.onPSPullUpRefresh();
                    	isPreviousPage = false;
                    }
                });
            }
		}
	}

	/**
	 * Names the search whose paging CldSearch tracks; previous, next and the page counters are all
	 * keyed by it.
	 */
	protected CldSearchType cldSearchType = null;
	/**
	 * Total pages reported by CldSearch on entry; it is not re-read after a page load.
	 */
	protected int pageCount = 0;
	/**
	 * Zero-based and shown plus one, so currentPage 2 with pageCount 5 reads "3/5".
	 */
	protected int currentPage = 0;
	/**
	 * Used as the title and as the keyword highlighted in row titles.
	 */
	protected String searchInput = null;
	/**
	 * -1 means no selection; it takes a tapped marker's id and is reset on deactivation.
	 */
	protected int selectedPoiItem = -1;
	
	@Override
	public void onActive(int activeType) {
		// On first entry the params must be a SomeArgs with arg1 the title String, arg2 the List
		// of PoiSpec and, optionally, arg3 a CldSearchType, arg4 a String and arg5 a PoiSpec;
		// other types throw ClassCastException.
		if (activeType == TypeActive.ON_ENTER) {

			Object obj = getParams();
			if (obj != null) {
				SomeArgs someArgs = (SomeArgs) obj;
				searchInput = (String) someArgs.arg1;
				resultList = (List<PoiSpec>) someArgs.arg2;
				if (someArgs.argi1 == MDParkingPush.PARKING_PUSH_MARK) {
					isParkingPush = true;
				} else {
					isParkingPush = false;
				}
				// In push mode the next-page control is hidden and both pull gestures are
				// disabled, so the single pushed page is never replaced.
				if(isParkingPush){
					mListOptWidget.setShowPageNext(false);
					lstWidget.setCanPullDown(false);
					lstWidget.setCanPullUp(false);
				}else {
					mListOptWidget.setShowPageNext(true);
					lstWidget.setCanPullDown(true);
					lstWidget.setCanPullUp(true);
				}
				// Without arg3, currentPage and pageCount keep their earlier values, zero at
				// first, and the page label is not set.
				if (someArgs.arg3 != null) {
					cldSearchType = (CldSearchType) someArgs.arg3;
					currentPage = CldSearch.getCurrentPage(cldSearchType);
					pageCount = CldSearch.getPageCount(cldSearchType);
					if(isParkingPush){
						lblPageNumber.setText("1/1");
					}else {
						// For example currentPage 0 and pageCount 3 gives "1/3".
						lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
					}
					flipLayer.setVisible(pageCount > 0 ? true : false);
					mListOptWidget.setListNextPage(true);
				}
				if (someArgs.arg4 != null && someArgs.arg4 instanceof String) {
					rightChangedText = (String) someArgs.arg4;
				}
				if(someArgs.arg5 != null){
					motherPoi = (PoiSpec) someArgs.arg5;
				}
				lblTitle.setText(searchInput);
			}
			// init fetches the header and footer widgets before the base class runs;
			// refreshAdapter then copies resultList, rebuilds the row index and scrolls the list.
			listLayer.init();

			// 适配器适配
			resultListAdapter.refreshAdapter();
			mListView.setScrollbarFadingEnabled(false);
			// When a fling starts, scrollbar fading is turned off again so the scrollbar stays
			// visible; onScroll does nothing.
			mListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
						mListView.setScrollbarFadingEnabled(false);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			// A fresh entry always starts at the top row. Map marks are not drawn here but by
			// onMaxMapRectChanged once a map rect arrives.
			mListView.setSelectionFromTop(0, 0);
			notifyModuleChanged();
		} else if (activeType == TypeActive.ON_REENTER) {
			listLayer.init();
			displayPoiMarkOnMap(cachedMapRect);
		}
		// On every activation the current label-POI hiding state is saved and, if it was on,
		// turned off while this module is active; onInActive restores it.
		CldMapController.getInstatnce().updateMap(true);
		backMapPoiDisplayState = CldMapApi.getNotDisplayMapLabelPoiState();
		if (backMapPoiDisplayState) {
			CldMapApi.setNotDisMapLabelPoi(false);
		}
		super.onActive(activeType);
	}

	@Override
	public void onUpdate(int type) {
		// Only activation and data-change updates redraw the list; other update types are ignored.
		if (type == TypeUpdate.ON_ACTIVE || type == TypeUpdate.ON_DATA_CHANGE) {
			lstWidget.notifyDataChanged();
		}
	}

	@Override
	public boolean onMaxMapRectChanged(Rect mapRect) {
		// Caches the rect for later redraws, such as re-entry and page loads, and redraws the
		// marks and zoom for the new rect.
		cachedMapRect = mapRect;
		displayPoiMarkOnMap(cachedMapRect);
		return super.onMaxMapRectChanged(mapRect);
	}
	
	/**
	 * groupPos is mapped to a data index through the adapter, and the whole page list is passed so
	 * the details module receives both the list and the chosen entry; the details module replaces
	 * this one.
	 */
	protected void listMainItemResponce(int groupPos){
		SomeArgs someArgs = new SomeArgs();
		someArgs.arg1 = resultListAdapter.getDataIndex(groupPos);
		someArgs.arg2 = resultList;
		someArgs.arg3 = true;
		someArgs.argi1 = 100;
		// argi2 carries the push mark only in push mode; otherwise it keeps the SomeArgs default.
		if (isParkingPush) someArgs.argi2 = MDParkingPush.PARKING_PUSH_MARK;
		mModuleMgr.replaceModule(MDParkingSearchResult.this, MDPoiDetails.class, someArgs);
	}

	@Override
	public void OnClick(HFBaseWidget listWidget, HFLayerWidget itemWidget, int groupPos) {
		listMainItemResponce(groupPos);
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		// The id is the ModeLayerWidgets ordinal given in onBindCtrl.
		int lCtrlID = pWidget.getId();
		ModeLayerWidgets widget = ModeLayerWidgets.toEnum(lCtrlID);
		switch (widget) {
		// Return scrolls the list to the top, goes back to the previous module and then removes
		// this one from the manager.
		case btnReturn:
			mListView.setSelectionFromTop(0, 0);
			mModuleMgr.returnModule();
			mModuleMgr.remove(this);
			break;
	    // One-key back scrolls the list to the top and exits the whole module stack through
	    // exitModule.
	    case btnOnekeyBack:
	    case imgOnekeyBack:
			mListView.setSelectionFromTop(0, 0);
			exitModule();
		break;
		default:
			break;
		}
	}

	/**
	 * Does nothing while no map rect has been received. Otherwise it draws the marks, zooms to fit
	 * them, repaints the map and notifies the framework.
	 */
	void displayPoiMarkOnMap(Rect rect) {
		if (rect != null) {
			// Map cursor mode is forced to 1 before marks are drawn.
			if (CldMapApi.getMapCursorMode() != 1) {
				// 确保地图光标模式为1
				CldMapApi.setMapCursorMode(1);
			}
			// Without a parent POI only the results are marked; with one, the three-argument
			// overload draws the parent together with the results.
			if(motherPoi == null){
				CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(resultList);
			}else {
				CldPoiMarkOnMap.getInstance().displayPoiMarkOnMap(motherPoi, resultList, true);
			}
			zoomMapProperScale(resultList, rect);
			CldMapController.getInstatnce().updateMap(true);
			notifyModuleChanged();
		}
	}

	private void zoomMapProperScale(List<PoiSpec> resultList, Rect rect) {
		// Zooms to the bounding box of all result coordinates; an empty list leaves the zoom as it
		// is.
		if (resultList.isEmpty() == false) {
			PoiSpec mPoiInfo = resultList.get(0);
			int maxX = mPoiInfo.getXy().getX();
			int minX = maxX;
			int maxY = mPoiInfo.getXy().getY();
			int minY = maxY;

			// Starts from the first POI and widens the box; for (10,50), (30,20) and (5,40) the
			// loop gives minX 5, maxX 30, minY 20, maxY 50. A single POI gives a box of zero size.
			if (resultList.size() > 1) {
				for (int i = 1; i < resultList.size(); i++) {
					PoiSpec mPoiInfo1 = resultList.get(i);
					if (mPoiInfo1.getXy().getX() < minX) {
						minX = mPoiInfo1.getXy().getX();
					}
					if (mPoiInfo1.getXy().getX() > maxX) {
						maxX = mPoiInfo1.getXy().getX();
					}
					if (mPoiInfo1.getXy().getY() < minY) {
						minY = mPoiInfo1.getXy().getY();
					}
					if (mPoiInfo1.getXy().getY() > maxY) {
						maxY = mPoiInfo1.getXy().getY();
					}
				}
			}

			// The box is fitted to the rect's pixel width and height; the remaining arguments are
			// fixed values passed unchanged.
			CldMapApi.zoomProperScale(minX, maxX, minY, maxY, rect.width(), rect.height(), true, 8, true);
		}
	}

	@Override
	protected int onAffectMapRect() {
		return 1;
	}

	/**
	 * 列表的绑定图层响应
	 */
	@Override
	public void onBind(HMILayer layer) {
		if (layer.getName().equals(Layers.ListLayer.name())) {
			// The list widget is looked up under the ModeLayerWidgets.lstListBox name inside
			// ListLayer.
			lstWidget = layer.getHmiList(ModeLayerWidgets.lstListBox.name());
			mListView = (ExpandableListView) lstWidget.getObject();
			resultListAdapter = new ParkingResultListAdapater();
			lstWidget.setAdapter(resultListAdapter);
			lstWidget.setOnGroupClickListener(this);
			listLayer.setListWidget(lstWidget);
			listLayer.setListContentLayer(layer);
		} else if (layer.getName().equals(Layers.pullDown.name())) { // 下拉
			HMILayer header = layer;
			listLayer.setHeaderView(header);
		} else if (layer.getName().equals(Layers.pullUp.name())) { // 上拉
			HMILayer footer = layer;
			listLayer.setFooterView(footer);
		}
	}

	/**
	 * 列表适配器
	 */
	protected class ParkingResultListAdapater extends HMIExpandableListAdapter {

		/**
		 * Row count; it stays 0 until refreshAdapter runs, so the list is empty before then.
		 */
		int groupcount = 0;
		/**
		 * One entry per row. Here dataIndex and groupPos both equal the row index, and groupType
		 * selects the row layout.
		 */
		IndexMap[] indexMap = null;

		/**
		 * The adapter's own copy, cleared and refilled on each refresh, so resultList itself is
		 * never modified.
		 */
		public List<PoiSpec> innerList = new ArrayList<PoiSpec>();
		
		@Override
		public int getGroupCount() {
			return groupcount;
		}

		@Override
		public View getGroupData(int groupPos, View itemView) {
			// Branches on the row layer's name, which matches a ListstyleLayer name; a layer with
			// any other name is returned unchanged.
			HMILayer layer = (HMILayer) itemView;
			if (layer.getName().equals(ListstyleLayer.GasLayer.name())) {
				PoiSpec ps = getDataItem(groupPos);
				HFLabelWidget lblListPOI = layer.getLabel(GasLayerWidgets.lblListPOI.name());
				HFLabelWidget lblAddress = layer.getLabel(GasLayerWidgets.lblAddress.name());
				HFLabelWidget lblDistance = layer.getLabel(GasLayerWidgets.lblDistance.name());
				HFLabelWidget lblDistanceThrough = layer.getLabel(GasLayerWidgets.lblSet.name());
				HFLabelWidget lblTip = layer.getLabel(GasLayerWidgets.lblTip.name());
				HFImageWidget imgCornor = layer.getImage(GasLayerWidgets.imgCorner.name());
				
				// lblTip to lblTip7 are hidden on every bind; only the spaces and price labels
				// below are shown.
				lblTip.setVisible(false);
				layer.getLabel(GasLayerWidgets.lblTip1.name()).setVisible(false);
				layer.getLabel(GasLayerWidgets.lblTip2.name()).setVisible(false);
				layer.getLabel(GasLayerWidgets.lblTip3.name()).setVisible(false);
				layer.getLabel(GasLayerWidgets.lblTip4.name()).setVisible(false);
				layer.getLabel(GasLayerWidgets.lblTip5.name()).setVisible(false);
				layer.getLabel(GasLayerWidgets.lblTip6.name()).setVisible(false);
				layer.getLabel(GasLayerWidgets.lblTip7.name()).setVisible(false);
				// 剩余车位及价格
				HFLabelWidget lblTip8 = layer.getLabel(GasLayerWidgets.lblTip8.name());
				HFLabelWidget lblTip9 = layer.getLabel(GasLayerWidgets.lblTip9.name());
				HFLabelWidget lblTip10 = layer.getLabel(GasLayerWidgets.lblTip10.name());
				HFLabelWidget lblTip11 = layer.getLabel(GasLayerWidgets.lblTip11.name());
				
				lblTip8.setText("剩余车位");
				lblTip10.setText("参考价");
				
				// The spaces-left count from the deep info, followed by a unit suffix.
				lblTip9.setText(ps.getDeepInfo().getParkLeftNum() + "个");
				
				// The price caption and value are shown together only when the price is non-empty
				// and not "0"; the value is the price followed by its unit text.
				if (!TextUtils.isEmpty(ps.getDeepInfo().getPrice()) && !"0".equals(ps.getDeepInfo().getPrice())) {
					lblTip11.setVisible(true);
					lblTip10.setVisible(true);
					lblTip11.setText(ps.getDeepInfo().getPrice() + ps.getDeepInfo().getParkPriceUnit());
				} else {
					lblTip11.setVisible(false);
					lblTip10.setVisible(false);
				}
				
				// The favourites check comes first, so a POI that is both a favourite and in route
				// history shows the favourite badge; 0 means neither, and the badge is hidden.
				int imageId = 0;
				if(new CldAddrFavorites(ps).existed()) {
					imageId = 42290;
				} else if(RoutePointHistory.exist(ps)) {
					imageId = 42310;
				}
				if(imageId > 0) {
                    CldModeUtils.setWidgetDrawable(imgCornor, imageId);
	                imgCornor.setVisible(true);
                } else {
                	imgCornor.setVisible(false);
                }
				
				HFButtonWidget btnNavigation = layer.getButton(GasLayerWidgets.btnNavigation.name());
				// The button id is set to the row position, so the shared click listener can find
				// this row's POI.
				btnNavigation.setId(groupPos);
				btnNavigation.setOnClickListener(btnNavigationClickListener);
				// In nearby click mode the title is plain text; otherwise the part matching
				// searchInput is highlighted. Both forms prefix the one-based data index, so index
				// 0 reads "1.Name".
				if ((HFModesManager.getCurrentMode() instanceof CldModeNearby && CldModeNearby.isNearbyClickEvent)
					|| (HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity && CldNearbyOnRoutingActivity.isNearbyClickEvent)) {
						lblListPOI.setText(String.valueOf(getDataIndex(groupPos) + 1) + "." + ps.getName());
				} else {
					SpannableString highLightText = new HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD, searchInput,
							String.valueOf(getDataIndex(groupPos) + 1) + ".", ps.getName());
						lblListPOI.setText(highLightText);
				}
				lblAddress.setText(StringUtil.getNoProvinceAndCityAddress(ps));
				// With a planned route the action label and icon depend on rightChangedText: the
				// fixed literal compared here gives the destination label and icon, any other
				// non-empty text gives the waypoint label and icon, and empty text gives the
				// destination icon with the parking label in push mode.
				if (CldRoute.isPlannedRoute()) {
					if (!TextUtils.isEmpty(rightChangedText)) {
						if ("目的地周边".equals(rightChangedText)) {
							lblDistanceThrough.setText("设为目的地");
							CldModeUtils.setWidgetDrawable(
									layer.getImageList(BaseMDSearchResult.BindingLayerWidgets.imgNavigation.name()),
									44130);
						} else {
							lblDistanceThrough.setText("设为经由地");
							CldModeUtils.setWidgetDrawable(
									layer.getImageList(BaseMDSearchResult.BindingLayerWidgets.imgNavigation.name()),
									41700);
						}
					} else {
						CldModeUtils.setWidgetDrawable(layer.getImageList(BaseMDSearchResult.BindingLayerWidgets.imgNavigation.name()),
								44130);
						if(isParkingPush){
							lblDistanceThrough.setText(getContext().getString(R.string.parking_here));
						}else {
							lblDistanceThrough.setText("设为目的地");
						}
					}
				} else {
					// Without a planned route the action label is hidden and the formatted
					// distance is shown instead.
					lblDistanceThrough.setVisible(false);
					lblDistance.setVisible(true);
					lblDistance.setText(CldDataFormat.formatDis(ps.getDistance(), FormatDis.DisNormalExt,
							FormatDisUnit.DisUnitChina));
				}
				// The background is reset from the list widget on every bind.
				layer.setBackgroundDrawable(lstWidget.getChildDrawable());
			} else if (layer.getName().equals(ListstyleLayer.BindingLayer.name())) {
				PoiSpec ps = getDataItem(groupPos);
				HFLabelWidget lblListPOI = layer.getLabel(BindingLayerWidgets.lblListPOI1.name());
				HFLabelWidget lblAddress = layer.getLabel(BindingLayerWidgets.lblAddress1.name());
				HFLabelWidget lblDistance = layer.getLabel(BindingLayerWidgets.lblDistance1.name());
				HFLabelWidget lblDistanceThrough = layer.getLabel(BindingLayerWidgets.lblSet1.name());
				HFImageWidget imgCornor = layer.getImage(BindingLayerWidgets.imgCorner1.name());
				
				int imageId = 0;
				if(new CldAddrFavorites(ps).existed()) {
					imageId = 42290;
				} else if(RoutePointHistory.exist(ps)) {
					imageId = 42310;
				}
				if(imageId > 0) {
                    CldModeUtils.setWidgetDrawable(imgCornor, imageId);
	                imgCornor.setVisible(true);
                } else {
                	imgCornor.setVisible(false);
                }
				
				HFButtonWidget btnNavigation = layer.getButton(BindingLayerWidgets.btnNavigation1.name());
				btnNavigation.setId(groupPos);
				btnNavigation.setOnClickListener(btnNavigationClickListener);
				if ((HFModesManager.getCurrentMode() instanceof CldModeNearby && CldModeNearby.isNearbyClickEvent)
					|| (HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity && CldNearbyOnRoutingActivity.isNearbyClickEvent)) {
						lblListPOI.setText(String.valueOf(getDataIndex(groupPos) + 1) + "." + ps.getName());
				} else {
					SpannableString highLightText = new HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD, searchInput,
							String.valueOf(getDataIndex(groupPos) + 1) + ".", ps.getName());
						lblListPOI.setText(highLightText);
				}
				lblAddress.setText(StringUtil.getNoProvinceAndCityAddress(ps));
				if (CldRoute.isPlannedRoute()) {
					if (!TextUtils.isEmpty(rightChangedText)) {
						if ("目的地周边".equals(rightChangedText)) {
							lblDistanceThrough.setText("设为目的地");
							CldModeUtils.setWidgetDrawable(
									layer.getImageList(BaseMDSearchResult.BindingLayerWidgets.imgNavigation.name()),
									44130);
						} else {
							lblDistanceThrough.setText("设为经由地");
							CldModeUtils.setWidgetDrawable(
									layer.getImageList(BaseMDSearchResult.BindingLayerWidgets.imgNavigation.name()),
									41700);
						}
					} else {
						CldModeUtils.setWidgetDrawable(layer.getImageList(BaseMDSearchResult.BindingLayerWidgets.imgNavigation.name()),
								44130);
						if(isParkingPush){
							lblDistanceThrough.setText(getContext().getString(R.string.parking_here));
						}else {
							lblDistanceThrough.setText("设为目的地");
						}
					}
				} else {
					lblDistanceThrough.setVisible(false);
					lblDistance.setVisible(true);
					lblDistance.setText(CldDataFormat.formatDis(ps.getDistance(), FormatDis.DisNormalExt,
							FormatDisUnit.DisUnitChina));
				}
				layer.setBackgroundDrawable(lstWidget.getChildDrawable());
			}
			return itemView;
		}

		public PoiSpec getDataItem(int groupPos) {
			// Maps a row position through indexMap into innerList; a position at or past
			// groupcount throws.
			return innerList.get(getDataIndex(groupPos));
		}

		public int getDataIndex(int groupPos) {
			// Reads the row's dataIndex; indexMap must already be built by refreshAdapter.
			return indexMap[groupPos].dataIndex;
		}

		protected int[] getTypeArray(IndexMap[] iMap) {
			// Copies each entry's groupType in order, so for deep types "park" then anything else
			// it returns [0, 1].
			int[] typeArray = null;
			if (iMap != null) {
				typeArray = new int[iMap.length];
			}
			for (int i = 0; i < iMap.length; i++) {
				typeArray[i] = iMap[i].groupType;
			}
			return typeArray;
		}

		public void refreshAdapter() {
			// Steps run in order: copy the list, set the count, build the index map, send the row
			// types to the widget, redraw, scroll, then notify the module.
			innerList.clear();
			innerList.addAll(resultList);
			groupcount = innerList.size();

			indexMap = new IndexMap[groupcount];

			for (int i = 0; i < indexMap.length; i++) {
				indexMap[i] = new IndexMap();
				indexMap[i].dataIndex = i;
				indexMap[i].groupPos = i;
				// A deep type of "park", in any case, uses the parking layout; a null or different
				// type uses the BindingLayer layout.
				if("park".equalsIgnoreCase(innerList.get(i).getDeepInfo().getDeepType())) {
					indexMap[i].groupType = ListstyleLayer.GasLayer.ordinal();
				} else {
					indexMap[i].groupType = ListstyleLayer.BindingLayer.ordinal();
				}
			}
			int[] typeArray = getTypeArray(indexMap);
			lstWidget.setGroupIndexsMapping(typeArray);
			lstWidget.notifyDataChanged();

			// After a next-page load the list scrolls to the top; after a previous-page load it is
			// sent to position resultList.size(), past the last row, so it lands at the end.
			if (!isPreviousPage) {
				mListView.setSelectionFromTop(0, 0);
			} else {
				mListView.setSelection(resultList.size());
			}

			notifyModuleChanged();
		}

		/**
		 * Shared by every row's action button; the widget id holds the row position set in
		 * getGroupData.
		 */
		protected HFOnWidgetClickInterface btnNavigationClickListener = new HFOnWidgetClickInterface() {

			@Override
			public void onClick(HFBaseWidget widget) {
				int index = widget.getId();
				final PoiSpec poi = resultListAdapter.getDataItem(index);
				if (poi != null) {
					// Without a planned route, the tap plans a route straight to the POI.
					if (CldRoute.isPlannedRoute()) {  // 路径已经规划
						// With a planned route and empty rightChangedText, the POI is sent to
						// parking guidance instead.
						if (!TextUtils.isEmpty(rightChangedText)) {
							if ("目的地周边".equals(rightChangedText)) {
								// For the destination text the user must confirm; the dialog's
								// button with id 0 replans to this POI and any other button only
								// closes the dialog.
								BaseCommonDialog dlg = new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",
								        new String[] { "btnSure", "btnCancel5" }) {
									@Override
									public void onInitDlg(HMILayer layer) {
										layer.getLabel("lblKeep").setText("当前存在目的地,是否重新计算路径?");
										layer.getButton("btnSure").setText("是");
										layer.getButton("btnCancel5").setText("否");
									}

									@Override
									public void onClickDlg(HFBaseWidget btn) {
										if (btn.getId() == 0) {
											PoiSpec spec = poi;
										    doNagavition(spec);
											dismiss();
										} else {
											dismiss();
										}
									}
								};
								dlg.show();
							} else {
								// In add-pass mode the POI's point is first saved as an often-used
								// place at MDAddThrough.index.
								if(MDAddThrough.isAddPass){
									HPWPoint wPoint = new HPWPoint();
									wPoint.setX(poi.getXy().getX());
									wPoint.setY(poi.getXy().getY());
									int index1 = MDAddThrough.index;
									OftenUsedPlace.getInstance().setItem(index1, poi.getName(), wPoint);
									// For these two index values the waypoint is planned through
									// addPassPlanRoute, and the route-mode launch below is
									// skipped.
									if(index1 == 102 || index1 == 103){
										MDAddThrough.addPassPlanRoute(index1, poi);
										return;
									}
								}
								// Otherwise the route mode is opened with the POI as the first
								// pass position.
								Intent intent = new Intent();
								intent.setClass(getContext(), CldModeRoute.class);
								intent.putExtra("SetPosTypeKey", true);
								HMIRPPosition mPos = new HMIRPPosition(poi);

								SomeArgs someArgs = new SomeArgs();
								someArgs.arg1 = mPos;
								someArgs.argi1 = RoutePosType.ePASS_POS1.ordinal();
								// The args are stored under CldModeRoute.class before the mode is
								// created.
								DataTransHelper.getInstance().put(CldModeRoute.class, someArgs);
								HFModesManager.createMode(intent);
							}
						} else {
							// Builds a destination from the POI's coordinates, name and address
							// for parking guidance.
							HMIRPPosition mDestination;
							mDestination = new HMIRPPosition();
							HPWPoint point = new HPWPoint();
							point.setX(poi.getXy().getX());
							point.setY(poi.getXy().getY());
							mDestination.setPoint(point);
							mDestination.setName(poi.getName());
							mDestination.setAddress(poi.getAddress());
							// 跟驾车路线计算有关系
							CldDriveRouteUtil.parkingGuidance(mDestination);
						}
					// 路径没有规划
					} else {  
						doNagavition(poi);
					}
				}
			}

			// Builds the same destination as the guidance branch but starts full route calculation
			// to it.
			private void doNagavition(PoiSpec poi) {
				HMIRPPosition mDestination;
				mDestination = new HMIRPPosition();
				HPWPoint point = new HPWPoint();
				point.setX(poi.getXy().getX());
				point.setY(poi.getXy().getY());
				mDestination.setPoint(point);
				mDestination.setName(poi.getName());
				mDestination.setAddress(poi.getAddress());
				// 跟驾车路线计算有关系
				CldDriveRouteUtil.calRoute(mDestination);
			}
		};
	}

	/**
	 * Label-POI state saved in onActive and restored in onInActive.
	 */
	private boolean backMapPoiDisplayState = false;

	/**
	 * Receives the results of the previous and next page requests made by the pullable layer.
	 */
	protected OnPoiSearchListener poiSearchListener = new OnPoiSearchListener() {
		@Override
		public void onSearchFail(BaseCldSearchOption baseCldSearchOption, SearchErrorCode errorCode) {
			SyncToast.dismiss();
			listLayer.refreshFinish(1);
			// Both network errors share one toast, missing map data has its own, and other error
			// codes show no toast.
			if (errorCode == SearchErrorCode.NET_NOT_CONNECTED || errorCode == SearchErrorCode.UNKNOWN_ERROR) {
				// 网络异常
				CldToast.showToast(getContext(), R.string.common_network_abnormal, 0);
			} else if (errorCode == SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST) {
				// 地图数据不存在
				CldToast.showToast(getContext(), R.string.common_network_abnormal_and_map_not_exist, 0);
			}
		}

		@Override
		public void onSearchSucess(BaseCldSearchOption baseCldSearchOption, CldPoiResult result) {
			SyncToast.dismiss();
			// If the fragment is detached it returns before touching any view, so refreshFinish is
			// not called on that path.
			if (mFragment.getActivity() == null)
				return;
			// 停止刷新事件
			listLayer.refreshFinish(0);
			// 显示查询结果。
			List<PoiSpec> poiSpecList = result.getPoiList();
			if (poiSpecList != null && poiSpecList.size() > 0) {
				currentPage = CldSearch.getCurrentPage(cldSearchType);
				// Only currentPage is re-read, so page index 1 with a stored pageCount of 4 reads
				// "2/4".
				lblPageNumber.setText((currentPage + 1) + "/" + pageCount);
				resultList = poiSpecList;
				resultListAdapter.refreshAdapter();
				displayPoiMarkOnMap(cachedMapRect);
			} else {
				CldToast.showToast(getContext(),CldNaviUtil.getString(R.string.searchnoresult));
			}
			if (!isPreviousPage) {
				mListView.setSelectionFromTop(0, 0);
			} else {
				mListView.setSelection(resultList.size());
			}
		}
	};

	/**
	 * 列表的上下拉刷新控件
	 */
	protected class SearchResultPullableListLayer extends HMIPullableListLayer {
		/**
		 * These fields are null until init runs; onActive calls init on both entry and re-entry,
		 * before any pull hook can use them.
		 */
		HFLabelWidget lblHeaderPage;
		HFLabelWidget lblHeaderLoading;
		HFImageWidget imgHeaderloading;
		HFLabelWidget lblFootorPage;
		HFLabelWidget lblFootorLoading;
		HFImageWidget imgFootorloading;

		public SearchResultPullableListLayer(Context pContext, HMIModule pModule, String pLayFileName, String[] pLayerNames) {
			super(pContext, pModule, pLayFileName, pLayerNames);
		}

		/**
		 * 初始化控件
		 */
		@Override
		public void init() {
			// Looks up widgets only in the header and footer that onBind supplied, then lets the
			// base class initialise.
			HMILayer mHeaderView = getHeaderView();
			HMILayer mFooterView = getFooterView();
			if (null != mHeaderView) {
				lblHeaderPage = mHeaderView.getLabel(PullDownWidgets.lblBlank1.name());
				lblHeaderLoading = mHeaderView.getLabel(PullDownWidgets.lblLoading1.name());
				imgHeaderloading = mHeaderView.getImage(PullDownWidgets.imgloading1.name());
			}
			if (null != mFooterView) {
				lblFootorPage = mFooterView.getLabel(PullUpWidgets.lblBlank.name());
				lblFootorLoading = mFooterView.getLabel(PullUpWidgets.lblLoading.name());
				imgFootorloading = mFooterView.getImage(PullUpWidgets.imgloading.name());
			}
			super.init();
		}

		/**
		 * 文本恢复默认文本：下拉或上拉
		 */
		@Override
		public void onPSInit() {
			// Returns both header and footer to their idle text for the current page.
			resetHeaderAndFooter();
		}

		/**
		 * 下拉可以刷新
		 */
		@Override
		public void onPSPullDownIng() {
			// 显示下拉Header
			if (currentPage < 1) {
				// On the first page (currentPage 0) the header says there is no earlier page;
				// otherwise it shows the release-to-load text.
				lblHeaderPage.setText(CldNaviUtil.getString(R.string.firstPageAndNoPrePage));
			} else {
				lblHeaderPage.setText(CldNaviUtil.getString(R.string.handsOffToLoadNext));
			}
			lblHeaderPage.setVisible(true);
			lblHeaderLoading.setVisible(false);
			imgHeaderloading.setVisible(false);
		}

		/**
		 * 下拉松手刷新
		 */
		@Override
		public void onPSPullDownRefresh() {
			// 执行刷新相应的动作
			if (currentPage < 1) {
				// 已经是第一页，不能再刷新前一页
				refreshFinish(0);
				return;
			}
			// 刷新数据并显示进度条
			lblHeaderPage.setVisible(false);
			// Reached only from currentPage 1 upward; on page 0 the method already ended the
			// refresh with 0 and sent no request.
			lblHeaderLoading.setVisible(true);
			lblHeaderLoading.setText("加载中");
			imgHeaderloading.setVisible(true);
			// 设置图片显示
			View imgView = imgHeaderloading.getObject();
			// The spinner drawable is sized to the image view's measured size before it is set on
			// the widget.
			Drawable loadDrawable = getResources().getDrawable(progressLoadId);
			loadDrawable.setBounds(0, 0, imgView.getMeasuredWidth(), imgView.getMeasuredHeight());
			CldModeUtils.setWidgetDrawable(imgHeaderloading, loadDrawable);

			Animation loadAnimation = AnimationUtils.loadAnimation(HFModesManager.getContext(), R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			loadAnimation.setInterpolator(lin);
			imgView.setAnimation(loadAnimation);
			// Cancelling this loading toast cancels only the nearby search.
			SyncToast.show(getContext(), "加载中...", new OnCancelListener() {

				@Override
				public void onCancel() {
					CldPoiNearSearch.getInstance().cancel();
				}
			});
			// The result arrives at poiSearchListener, which updates currentPage and the list.
			CldSearch.previous(cldSearchType, poiSearchListener);
		}

		/**
		 * 上拉可以刷新
		 */
		@Override
		public void onPSPullUpIng() {
			// 显示上拉Footer
			if (currentPage >= pageCount - 1) {
				// The last page is reached when currentPage is at least pageCount minus 1, so
				// pageCount 3 with currentPage 2 shows the end text, and pageCount 0 always does.
				lblFootorPage.setText(CldNaviUtil.getString(R.string.load_end));
			} else {
				lblFootorPage.setText(CldNaviUtil.getString(R.string.handsOffToLoadNext));
			}
			lblFootorPage.setVisible(true);
			lblFootorLoading.setVisible(false);
			imgFootorloading.setVisible(false);
		}

		/**
		 * 上拉松手刷新
		 */
		@Override
		public void onPSPullUpRefresh() {
			// 执行刷新相应的动作
			if (currentPage < pageCount - 1) {
				// 刷新数据并显示进度条
				lblFootorPage.setVisible(false);
				// Reached only when a later page exists; for example currentPage 1 with pageCount
				// 3 loads page index 2.
				lblFootorLoading.setVisible(true);
				lblFootorLoading.setText("加载中");
				imgFootorloading.setVisible(true);
				// 设置图片显示
				View imgView = imgFootorloading.getObject();
				Drawable loadDrawable = getResources().getDrawable(progressLoadId);
				loadDrawable.setBounds(0, 0, imgView.getMeasuredWidth(), imgView.getMeasuredHeight());
				CldModeUtils.setWidgetDrawable(imgFootorloading, loadDrawable);

				Animation loadAnimation = AnimationUtils.loadAnimation(HFModesManager.getContext(),
						R.anim.rotate);
				LinearInterpolator lin = new LinearInterpolator();
				loadAnimation.setInterpolator(lin);
				imgView.startAnimation(loadAnimation);
				SyncToast.show(getContext(), "加载中...", new OnCancelListener() {

					@Override
					public void onCancel() {
						// Cancel picks the engine from the search type: CST_POI cancels the
						// keyword search, and any other type cancels the nearby search.
						if (cldSearchType == CldSearchType.CST_POI) {
							CldPoiSearch.getInstance().cancel();
						} else {
							CldPoiNearSearch.getInstance().cancel();
						}
					}
				});
				// Requests the next page for the same search type; the result arrives at
				// poiSearchListener.
				CldSearch.next(cldSearchType, poiSearchListener);
			} else {
				// 已经是最后一页，不能再刷新下一页
				refreshFinish(0);
			}
		}

		@Override
		public void onPSDone() {
			// When a pull finishes, both the header and footer go back to idle.
			resetHeaderAndFooter();
		}

		void resetHeaderAndFooter() {
			// The header shows either the first-page text or the pull-for-previous text, depending
			// on currentPage.
			if (currentPage < 1) {
				lblHeaderPage.setText(CldNaviUtil.getString(R.string.firstPageAndNoPrePage));
			} else {
				lblHeaderPage.setText(CldNaviUtil.getString(R.string.pullDownLoadPrePage));
			}
			lblHeaderPage.setVisible(true);
			lblHeaderLoading.setVisible(false);
			imgHeaderloading.setVisible(false);
			// The spinner animations are cleared so a finished or cancelled load does not leave
			// them running.
			View imgView = imgHeaderloading.getObject();
			imgView.clearAnimation();

			// The footer uses the same last-page test as onPSPullUpIng.
			if (currentPage >= pageCount - 1) {
				lblFootorPage.setText(CldNaviUtil.getString(R.string.load_end));
			} else {
				lblFootorPage.setText(CldNaviUtil.getString(R.string.pullUpLoadNextPage));
			}
			lblFootorPage.setVisible(true);
			lblFootorLoading.setVisible(false);
			imgFootorloading.setVisible(false);
			View imgView1 = imgFootorloading.getObject();
			imgView1.clearAnimation();
		}
	}

	@Override
	public void onReciveMsg(int MsgId, Object param) {
		// The marker with the largest id wins; ids of -1 or below and an empty list select
		// nothing. The chosen id is used as a list position, so ids 2, 5 and 3 open row 5.
		if (MsgId == CLDMessageId.MSG_ID_HOTSPOT_CLICK_SEARCHRESULT) {// 单击地图上的Poi Mark获取信息
			if (param == null)
				return;
			List<CldPoiMarker> markerList = (ArrayList<CldPoiMarker>) param;
			int markerId = -1;
			// 按照ID最大原则选取
			for (CldPoiMarker cldPoiMarker : markerList) {
				if (cldPoiMarker.getID() > markerId) {
					markerId = cldPoiMarker.getID();
				}
			}
			if (markerId != -1) {
				selectedPoiItem = markerId;
				listMainItemResponce(selectedPoiItem);
			}
		} else if (MsgId == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
			// When route planning succeeds, the loading toast is dismissed and the route mode is
			// opened.
			SyncToast.dismiss();
			Intent intent = new Intent();
			intent.setClass(getContext(), CldModeRoute.class);
			HFModesManager.createMode(intent);
		} else if (MsgId == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
			SyncToast.dismiss();
			CldDriveRouteUtil.toastPlanFailure(mContext, param);
		} else if (MsgId == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
			// Shows the planning toast; cancelling it cancels the route plan.
			SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan), new OnCancelListener() {
				@Override
				public void onCancel() {
					CldRoute.cancelRoutePlan();
				}

			});
		} else if (MsgId == CLDMessageId.MSG_ID_ROUTE_PARK_GD_SUCCESS) {
			// When parking guidance succeeds, the current mode is exited, the home mode is asked
			// to check modes, and then the route mode is created, in that order.
			SyncToast.dismiss();
			// 退出其他场景，跳转到路线场景
			HFModesManager.exitMode();
			HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
			HFModesManager.createMode(CldModeRoute.class);
		}
	}

	@Override
	public boolean onKeyBack() {
		// The module is removed from the manager before the base class handles the back key.
		mModuleMgr.remove(this);
		return super.onKeyBack();
	}
}
