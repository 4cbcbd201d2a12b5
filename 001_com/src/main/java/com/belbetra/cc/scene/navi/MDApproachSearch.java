/*
 * Category panel that searches for places of one kind along the current route, and falls back to a
 * nearby search when the route gives nothing. A button click sets mCurType, whose name from
 * HMIRPPosition.PassType becomes the keyword for doAlongRouteSearch. Its listener either hands the
 * results to the CldModeAlongRoute scene through DataTransHelper or calls doNearSearch, whose
 * listener does the same handoff. A loading toast stays up from the first request until a listener
 * ends the chain. onGetAnchorPos ties the panel's layer to the close button and to the MDGoBack
 * search button.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout.LayoutParams;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.alongroute.CldModeAlongRoute;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearch;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class MDApproachSearch extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface {

	protected static final String TAG = "MDApproachSearch";
	
	/**
	 * Category code for the next search and for the results scene; it keeps its last value between
	 * clicks and starts at 18700.
	 */
	protected int mCurType = 18700;

	public MDApproachSearch(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getLayFileName() {
		return "ApproachSearch";
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		attr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
		attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
		attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
		// ModeLayer wraps its content; SourceOpenLayer is forced to the same scale, placed
		// bottom-left and has the anchor setting enabled.
		if (layerName.equals(Layer.ModeLayer.toString())) {
			layerAttr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
			layerAttr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
		} else if (layerName.equals(Layer.SourceOpenLayer.name())) {
			layerAttr.setForceSameScale(true);
			layerAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
			layerAttr.setAnchorShip(true);
		}
		super.onSetChildLayerAttr(layerName, layerAttr);
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Widget ids are enum ordinals. ModeLayer binds only imgMask; SourceOpenLayer binds the
		// ids strictly between btnStart and btnEnd, that is btnClose (1) through btnMaintain (9).
		if (layer.getName().equals(Layer.ModeLayer.toString())) {
			layer.bindWidgetListener(Widgets.imgMask.toString(),
					Widgets.imgMask.ordinal(), this);
		} else if (layer.getName().equals(Layer.SourceOpenLayer.toString())) {
			for (int i = Widgets.btnStart.ordinal() + 1; i < Widgets.btnEnd.ordinal(); i++) {
				Widgets widget = Widgets.toEnum(i);
				layer.bindWidgetListener(widget.toString(), widget.ordinal(), this);
			}
		}
	}


	@Override
	public void onClick(HFBaseWidget view) {
		// toEnum indexes values() directly, so the id must be a valid ordinal.
		int lCtrlID = view.getId();
		Widgets widget = Widgets.toEnum(lCtrlID);
		// Every click except btnClose and imgMask reaches the search below, using the last chosen
		// category.
		switch (widget) {
		case btnClose:
			mModuleMgr.setModuleVisible(MDApproachSearch.class, false);
			return;
		case imgMask:
			return;
		case btnGasStation:
			mCurType = 18590;
			break;
		case btnWC:
			mCurType = 18600;
			break;
		case btnATM:
			mCurType = 18610;
			break;
		case btnCarPark:
			mCurType = 18690;
			break;
		case btnCate:
			mCurType = 18620;
			break;
		case btnHotel:
			mCurType = 18630;
			break;
		case btnScenery:
			mCurType = 18640;
			break;
		case btnMaintain:
			mCurType = 18650;
			break;
		default:
			break;
		}
		// The keyword is the category name for mCurType; an empty name makes doAlongRouteSearch do
		// nothing.
		String keyword = HMIRPPosition.PassType.getName(mCurType);
		doAlongRouteSearch(keyword);
	}

	void doAlongRouteSearch(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			// The loading toast is shown before the request, and cancelling it cancels the
			// along-route search.
			SyncToast.show(getContext(), R.string.common_loading_wait_a_monment,
					new SyncToast.OnCancelListener() {
						@Override
						public void onCancel() {
							CldPoiAlongRouteSearch.getInstance().cancel();
						}
					});
			CldPoiAlongRouteSearchOption option = new CldPoiAlongRouteSearchOption();
			option.centerPoint = CldMapApi.getNMapCenter();
			option.searchKeyword = new SearchDef.SearchKeyWord(keyword, false);
			option.pageNum = 0;
			option.pageCapacity = 10;
			// Shape points from CldGuide.getRouteShapes(40, 30000) describe the route to search
			// along; when null, the option carries only the map centre and keyword.
			ArrayList<HPDefine.HPWPoint> shapeList = CldGuide
					.getRouteShapes(40, 30000);
			if (shapeList != null) {
				option.setShapePoints(shapeList);
				for (HPDefine.HPWPoint shape : shapeList) {
					CldLog.d(TAG, shape.getX() + "," + shape.getY());
				}
			}
			option.searchFrom = Search.SearchFrom.FROM_CATEGORY;
			CldPoiAlongRouteSearch.getInstance().searchAlongRoute(option,
					poiAlongRouteSearchListener);
		}
	}

	private void doNearSearch(String keyWord) {
		if (!TextUtils.isEmpty(keyWord)) {
			SearchDef.SearchKeyWord searchKeyWord = new SearchDef.SearchKeyWord(keyWord);

			// Fallback search with the same keyword within radius 10000 of the map centre, first
			// page of 10, default order.
			CldPoiNearSearchOption option = new CldPoiNearSearchOption();
			option.searchKeyword = searchKeyWord;
			option.centerPoint = CldMapApi.getNMapCenter();
			option.sortType = Common.SortType.SORT_BY_DEFAULT;
			option.radius = 10000;
			option.pageNum = 0;
			option.pageCapacity = 10;
			option.searchFrom = Search.SearchFrom.FROM_CATEGORY;
			CldPoiNearSearch.getInstance().searchNearby(option,
					poiNearSearchOptionListener);
		}
	}

	/**
	 * Listener for the nearby fallback; every path dismisses the loading toast, through doReturn
	 * or directly.
	 */
	OnPoiSearchListener poiNearSearchOptionListener = new OnPoiSearchListener() {

		@Override
		public void onSearchFail(BaseCldSearchOption option,
				SearchDef.SearchErrorCode errorCode) {
			SyncToast.dismiss();
			CldToast.showToast(getContext(), "查找失败");
		}

		@Override
		public void onSearchSucess(BaseCldSearchOption option,
				CldPoiResult result) {
			// A detached fragment leaves no screen to open results on, so only the loading toast
			// is dismissed.
			if (mFragment.getActivity() == null) {
				CldLog.d(TAG, "mFragment.getActivity() is null");
				doReturn();
			} else {
				List<Spec.PoiSpec> poiSpecList = result.getPoiList();
				if (poiSpecList != null && poiSpecList.size() > 0) {
					// Results go to CldModeAlongRoute through DataTransHelper, keyed by that
					// class, before the scene is created by intent. arg1 is the title (prefixed
					// 周边, nearby, here and 沿途, along the route, in the other listener), arg2 the
					// list and argi1 the category code.
					SomeArgs params = new SomeArgs();
					params.arg1 = "周边" + option.searchKeyword.getInput();
					params.arg2 = poiSpecList;
					params.argi1 = mCurType;
					DataTransHelper.getInstance().put(CldModeAlongRoute.class,
							params);
					Intent intent = new Intent();
					intent.setClass(getContext(), CldModeAlongRoute.class);
					HFModesManager.createMode(intent);
					doReturn();
				} else {
					// An empty nearby result ends the chain: the toast is dismissed and a
					// no-result message is shown.
					doReturn();
					CldToast.showToast(getContext(), "查找无结果");
				}
			}
		}

		void doReturn() {
			SyncToast.dismiss();
		}
	};

	OnPoiSearchListener poiAlongRouteSearchListener = new OnPoiSearchListener() {

		@Override
		public void onSearchFail(BaseCldSearchOption option,
				SearchDef.SearchErrorCode errorCode) {
			SyncToast.dismiss();
			CldToast.showToast(getContext(), "查找失败");
		}

		@Override
		public void onSearchSucess(BaseCldSearchOption option,
				CldPoiResult result) {
			if (mFragment.getActivity() == null) {
				CldLog.w(TAG, "mFragment.getActivity() is null");
				SyncToast.dismiss();
			} else {
				// Hits along the route open the results scene directly; with none, the loading
				// toast stays up while doNearSearch runs with the same keyword.
				List<Spec.PoiSpec> poiSpecList = result.getPoiList();
				if (poiSpecList != null && poiSpecList.size() > 0) {
					SyncToast.dismiss();
					SomeArgs params = new SomeArgs();
					params.arg1 = "沿途" + option.searchKeyword.getInput();
					params.arg2 = poiSpecList;
					params.argi1 = mCurType;
					DataTransHelper.getInstance().put(CldModeAlongRoute.class,
							params);
					Intent intent = new Intent();
					intent.setClass(getContext(), CldModeAlongRoute.class);
					HFModesManager.createMode(intent);
				} else {
					// 沿途找不到则在周边查找
					doNearSearch(option.searchKeyword.getInput());
				}
			}
		}
	};

	@Override
	public Point[] onGetAnchorPos(HMILayer layer) {
		Point[] points;
		// For SourceOpenLayer it returns two points: the close button's absolute-layout position,
		// and MDGoBack's btnSearchperimeter button as the module's destination left/top plus the
		// button's bound. Example: a module at (20, 300) with button bound (10, 40) gives (30,
		// 340).
		if (layer.getName().equals(Layer.SourceOpenLayer.name())) {
			points = new Point[2];
			View v = layer.getButton(Widgets.btnClose.name()).getObject();
			if (v != null) {
				LayoutParams lp = (LayoutParams) v.getLayoutParams();
				points[0] = new Point(lp.x, lp.y);
			}

			HMIModule module = mModuleMgr.getModule(MDGoBack.class);
			// Without an MDGoBack module the special points are dropped, and the superclass's
			// anchors are used.
			if (module != null) {
				HFWidgetBound bound = module
						.getButton(MDGoBack.Widgets.btnSearchperimeter.name())
						.getBound();
				points[1] = new Point(module.getModuleAttr().getDestLeft()
						+ bound.getLeft(), module.getModuleAttr().getDestTop()
						+ bound.getTop());
				return points;
			}
		} 
		
		points = super.onGetAnchorPos(layer);
		
		return points;
	}

	enum Layer {
		ModeLayer, SourceOpenLayer
	}

	enum Widgets {
		btnStart,
		// / 关闭按钮
		btnClose,
		// / 加油站
		btnGasStation,
		// / 厕所
		btnWC,
		// / 取款机
		btnATM,
		// / 停车场
		btnCarPark,
		// / 休闲娱乐
		btnCate,
		// / 酒店
		btnHotel,
		// / 风景
		btnScenery,
		// / 维修
		btnMaintain,
		btnEnd,
		imgMask;
		/**
		 * Indexes values() directly, so val must be 0 to 11; imgMask sits after btnEnd and is
		 * outside the range bound on SourceOpenLayer.
		 */
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}
}
