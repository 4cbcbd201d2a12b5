/*
 * Shows a list of POI search results and turns taps into detail screens, sub-POI lists or route
 * planning. The inner adapter fills each row by its layer kind and points every row's navigation
 * button at one shared listener, which reads the row position back from the button id. A row tap
 * first copies resultList into mFullInfoList if that copy does not exist yet. It then opens the
 * sub-POI result module or MDPoiDetails, or it fetches a fuller detail whose callback swaps that
 * entry into mFullInfoList before opening details. Navigation plans a route, adds a pass point or
 * asks for confirmation, and it switches to parking guidance when isParkingPush is set.
 */
package com.belbetra.cc.scene.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.poidetail.MDDynamicPoiDetail;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetails;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.poi.CldPoiDetailOption;
import com.belbetra.nv.api.search.poi.CldPoiDetailSearch;
import com.belbetra.nv.api.search.poi.OnPoiDetailSearchtListener;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class MDSearchResult extends BaseMDSearchResult {

	/**
	 * All navigation buttons share this listener; getGroupData sets each button's id to its row
	 * position, so widget.getId() is the adapter position passed to getDataItem.
	 */
	protected HFBaseWidget.HFOnWidgetClickInterface btnNavigationClickListener = new HFBaseWidget.HFOnWidgetClickInterface() {
		@Override
		public void onClick(final HFBaseWidget widget) {
			CldNvStatistics.onEvent("eSearchResultPOISNavi_Event",
					"eSearchResultPOISNavi_Event");
			final int index = widget.getId();
			Spec.PoiSpec poi = resultListAdapater.getDataItem(index);
			if (poi != null) {
				// With a planned route and no parking push, rightChangedText picks the action. One
				// specific text, or empty text, opens a confirmation dialog before replanning to
				// this POI, and any other non-empty text hands the POI over as a pass point.
				// Without a route, navigation starts at once.
				if (CldRoute.isPlannedRoute() && !isParkingPush) {
					if (!TextUtils.isEmpty(rightChangedText)) {
						if ("目的地周边".equals(rightChangedText)) {
							new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",
									new String[] { "btnSure", "btnCancel5" }) {
								@Override
								public void onInitDlg(HMILayer layer) {
									layer.getLabel("lblKeep")
											.setText("当前存在目的地,是否要重新计算路径?");
									layer.getButton("btnSure").setText("是");
									layer.getButton("btnCancel5").setText("否");
								}

								@Override
								public void onClickDlg(HFBaseWidget widget) {
									// Id 0 is the first name in the button array, btnSure; only
									// that button replans, and every other button just closes the
									// dialog.
									if (widget.getId() == 0) {
										doNagavition(poi);
										dismiss();
									} else {
										dismiss();
									}
								}
							}.show();
						} else {
							// In add-pass mode the POI is stored in OftenUsedPlace at
							// MDAddThrough.index. For positions 102 and 103 the route is replanned
							// right away, and the method returns without opening the route mode.
							if (MDAddThrough.isAddPass) {
								HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
								pt.setX(poi.getXy().getX());
								pt.setY(poi.getXy().getY());
								int position = MDAddThrough.index;
								OftenUsedPlace.getInstance().setItem(position,
										poi.getName(), pt);
								if (position == 102
										|| position == 103) {
									MDAddThrough.addPassPlanRoute(position, poi);

									return;
								}
							}
							// Otherwise the POI, wrapped as an HMIRPPosition with the ePASS_POS1
							// ordinal, is put in DataTransHelper under CldModeRoute.class before
							// that mode is created.
							Intent mIntent = new Intent();
							mIntent.setClass(getContext(), CldModeRoute.class);
							mIntent.putExtra("SetPosTypeKey", true);
							HMIRPPosition rpPosition = new HMIRPPosition(poi);
							SomeArgs args = new SomeArgs();
							args.arg1 = rpPosition;
							args.argi1 = MDTripPlan.RoutePosType.ePASS_POS1.ordinal();
							DataTransHelper.getInstance().put(
									CldModeRoute.class, args);
							HFModesManager.createMode(mIntent);
						}
					} else {
						new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",
								new String[] { "btnSure", "btnCancel5" }) {
							@Override
							public void onInitDlg(HMILayer layer) {
								layer.getLabel("lblKeep")
										.setText("当前存在目的地,是否重新计算路径?");
								layer.getButton("btnSure").setText("是");
								layer.getButton("btnCancel5").setText("否");
							}

							@Override
							public void onClickDlg(HFBaseWidget widget) {
								if (widget.getId() == 0) {
									doNagavition(poi);
									dismiss();
								} else {
									dismiss();
								}
							}
						}.show();
					}
				} else {
					doNagavition(poi);
				}
			}
		}

		// When routing points exist, the POI's xy is kept as the display position. The first
		// routing point, scaled by 3.6 and truncated to long, becomes the route point only if both
		// coordinates are positive; for example (1000, 2000) gives (3600, 7200). Without routing
		// points, or with a non-positive routing coordinate, xy is used.
		private void doNagavition(Spec.PoiSpec poi) {
			HMIRPPosition mDestination = new HMIRPPosition();
			HPDefine.HPWPoint point = new HPDefine.HPWPoint();
			if (poi.getRoutingPointsCount() > 0) {
				point.setX(poi.getXy().getX());
				point.setY(poi.getXy().getY());
				CldDriveRouteUtil.setDestShowPos(point);

				if (poi.getRoutingPoints(0).getX() > 0
						&& poi.getRoutingPoints(0).getY() > 0) {
					point.setX((long) (poi.getRoutingPoints(0).getX() * 3.6));
					point.setY((long) (poi.getRoutingPoints(0).getY() * 3.6));
				}
			} else {
				point.setX(poi.getXy().getX());
				point.setY(poi.getXy().getY());
			}
			mDestination.setPoint(point);
			mDestination.setName(poi.getName());
			mDestination.setAddress(poi.getAddress());
			// A parking push sends the destination to parking guidance instead of a normal route
			// calculation.
			if (isParkingPush) {
				CldDriveRouteUtil.parkingGuidance(mDestination);
			} else {
				CldDriveRouteUtil.calRoute(mDestination);
			}
		}
	};

	/**
	 * One listener instance is reused for every detail fetch started from a row tap.
	 */
	private PoiDetailSearchtListener poiDetailSearchtListener = new PoiDetailSearchtListener();

	class PoiDetailSearchtListener extends OnPoiDetailSearchtListener {
		@Override
		public void onSearchSucess(CldPoiDetailOption option,
				final Spec.PoiSpec result) {

			SyncToast.dismiss();
			// The fetched POI is matched by id against resultList. The first match replaces the
			// same index in mFullInfoList, which was copied from resultList so the indices line
			// up, and details open there. If no id matches, the toast is still dismissed but
			// nothing opens.
			for (int i = 0; i < resultList.size(); i++) {
				if (resultList.get(i).getId().equals(result.getId())) {
					mFullInfoList.set(i, result);

					SomeArgs args = new SomeArgs();
					args.arg1 = i;
					args.arg2 = mFullInfoList;
					args.arg3 = isDestination;
					args.argi1 = 100;
					if(isParkingPush){
						args.argi2 = MDParkingPush.PARKING_PUSH_MARK;
					}
					mModuleMgr.replaceModule(MDSearchResult.this,
							MDPoiDetails.class, args);
					break;
				}
			}
		}
	}

	public MDSearchResult(HMIModuleFragment fragment) {
		super(fragment);
		
	}

	@Override
	public void onBind(HMILayer layer) {
		super.onBind(layer);
		// resultListAdapater and subPoiItemClickListener are only assigned when the list layer
		// binds, and refreshList and the click handlers use resultListAdapater.
		if (layer.getName().equals(Layers.ListLayer.name())) {
			resultListAdapater = new HMIListAdapater();
			lstWidget.setOnGroupClickListener(this);
			subPoiItemClickListener = new SubPoiItemClickListener();
			lstWidget.setAdapter(resultListAdapater);
		}
	}

	@Override
	protected void refreshList() {
		resultListAdapater.refresh();
	}

	@Override
	public void OnClick(HFBaseWidget listWidget, HFLayerWidget itemWidget,
			int groupPos) {
		// The lazy copy lets detail fetches replace entries without changing resultList itself.
		if (mFullInfoList == null) {
			mFullInfoList = new ArrayList<Spec.PoiSpec>(resultList);
		}
		if (resultListAdapater.isComprehensiveItem(groupPos)) {
			// 综合结果的处理，跳转到父子列表
			SomeArgs args = new SomeArgs();
			// A comprehensive row opens MDSubPoiSearchResult. The page helper is initialised with
			// the parent's sub-POI list and the values 10 and 0, and its current page list is
			// passed together with the parent POI.
			Spec.PoiSpec motherPoi = resultListAdapater.getDataItem(groupPos);
			CldPoiUtil.ImmutablePoiPageHelper pageHelper = CldPoiUtil.ImmutablePoiPageHelper
					.getInstance();
			pageHelper.init(motherPoi.getSubPois().getPoisList(),
					10, 0);
			args.arg1 = motherPoi.getName();
			args.arg2 = pageHelper.getCurrentPageList();
			args.arg3 = CldSearchType.CST_PAGEHELPER;
			args.arg4 = true;
			args.arg5 = motherPoi;
			mModuleMgr.replaceModule(this, MDSubPoiSearchResult.class, args);
		} else {
			// The list position is converted to a data index before mFullInfoList is read, because
			// positions and data entries are not the same thing here.
			int index = resultListAdapater.getDataIndex(groupPos);
			Spec.PoiSpec poiSpec = mFullInfoList.get(index);
			// If any of the four maintenance categories is present, the details open directly.
			if (poiSpec.getDeepDetail().getMaintenanceInfo()
					.hasMaintenanceCategoty1()
					|| poiSpec.getDeepDetail().getMaintenanceInfo()
							.hasMaintenanceCategoty2()
					|| poiSpec.getDeepDetail().getMaintenanceInfo()
							.hasMaintenanceCategoty3()
					|| poiSpec.getDeepDetail().getMaintenanceInfo()
							.hasMaintenanceCategoty4()) {

				SomeArgs args = new SomeArgs();
				args.arg1 = index;
				args.arg2 = mFullInfoList;
				args.arg3 = isDestination;
				args.argi1 = 100;
				if(isParkingPush){
					args.argi2 = MDParkingPush.PARKING_PUSH_MARK;
				}
				mModuleMgr.replaceModule(MDSearchResult.this,
						MDPoiDetails.class, args);
			} else {
				// A maintenance deep type without those categories fetches full details first
				// while a toast shows; cancelling the toast clears the search listener. Any other
				// row falls back to listMainItemResponce.
				if ("maintenance".equalsIgnoreCase(poiSpec.getDeepInfo()
						.getDeepType())) {
					SyncToast.show(getContext(), "正在获取详情",
							new SyncToast.OnCancelListener() {
								@Override
								public void onCancel() {
									CldPoiDetailSearch.getInstance()
											.setPoiDetailSearchListner(null);
								}
							});
					CldPoiDetailOption option = new CldPoiDetailOption();
					option.poiName = poiSpec.getName();
					option.poiId = poiSpec.getId();
					option.address = poiSpec.getAddress();
					option.x = poiSpec.getXy().getX();
					option.y = poiSpec.getXy().getY();
					option.poiInstance = poiSpec;
					option.centerPoint = CldMapApi.getNMapCenter();
					option.typecode = poiSpec.getTypeCode();
					option.searchFrom = Search.SearchFrom.FROM_RESULT_LIST;
					// The result arrives in poiDetailSearchtListener.onSearchSucess, which
					// dismisses the toast and opens the details.
					CldPoiDetailSearch.getInstance().getDetail(option,
							poiDetailSearchtListener);
				} else {
					listMainItemResponce(groupPos);
				}
			}
		}
	}

	/**
	 * 子Poi的响应
	 */
	class SubPoiItemClickListener implements
			HFBaseWidget.HFOnWidgetClickInterface {
		@Override
		public void onClick(HFBaseWidget widget) {
			int ctrlId = widget.getId();
			// The control id resolves to the parent POI; the method returns on null or on any
			// non-PoiSpec object.
			Object obj = resultListAdapater.getMotherPoiOfSubPoi(ctrlId);
			if (obj == null || !(obj instanceof Spec.PoiSpec)) {
				return;
			}
			Spec.PoiSpec motherPoi = (Spec.PoiSpec) obj;
			if (motherPoi.hasSubPois()) {
				SomeArgs args = new SomeArgs();
				int subPoiItemOffset = resultListAdapater
						.getSubPoiItemOffset(ctrlId);
				// At most the first 10 sub-POIs are passed. For example, 4 sub-POIs give
				// subList(0, 4) and 25 give subList(0, 10). The item offset tells the details
				// module which one was tapped.
				int start = 0, end;
				end = 10;
				List<Spec.PoiSpec> listSubPoi = motherPoi.getSubPois().getPoisList();
				end = (end < listSubPoi.size()) ? end : listSubPoi.size();
				args.arg1 = subPoiItemOffset;
				args.arg2 = listSubPoi.subList(start, end);
				args.arg3 = motherPoi;
				args.arg4 = true;
				args.argi1 = 100;
				mModuleMgr.replaceModule(MDSearchResult.class, MDPoiDetails.class, args);
			}
		}
	}

	protected class HMIListAdapater extends BaseResultListAdapater {
		protected HMIListAdapater() {
			super();
		}

		@Override
		public View getGroupData(final int pos, View view) {
			// The row's layer name decides how it is filled: binding rows, expanded sub-POI rows
			// or comprehensive rows.
			HMILayer layer = (HMILayer) view;
			Spec.PoiSpec poi = getDataItem(pos);

			if (layer.getName().equals(Layers.BindingLayer.name())) {
				HFLabelWidget lblAreaRoad = layer
						.getLabel(BindingLayerWidgets.lblAreaRoad.name());
				HFLabelWidget lblDistance = layer
						.getLabel(BindingLayerWidgets.lblDistance.name());
				HFLabelWidget lblDistanceThrough = layer
						.getLabel(BindingLayerWidgets.lblSet.name());
				HFLabelWidget lblPoi = layer
						.getLabel(BindingLayerWidgets.lblListPOI.name());
				HFButtonWidget btnNavigation = layer
						.getButton(BindingLayerWidgets.btnNavigation.name());
				HFImageWidget imgCornor = layer
						.getImage(BindingLayerWidgets.imgCorner.name());
				layer.getButton(BindingLayerWidgets.btnSure.name()).setVisible(
						false);
				// In the nearby modes after a nearby click, the title is the plain numbered name;
				// otherwise the search keyword is highlighted. The number is the data index plus
				// 1, so data index 0 shows "1.".
				if (HFModesManager.getCurrentMode() instanceof CldModeNearby
						&& CldModeNearby.isNearbyClickEvent
						|| HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity
						&& CldNearbyOnRoutingActivity.isNearbyClickEvent) {

					lblPoi.setText(String.valueOf(getDataIndex(pos) + 1) + "."
							+ poi.getName());
				} else {
					SpannableString ht = new StringUtil.HighLightText(
							HIGHLIGHTCOLOR_SEARCH_KEYWORD, searchInput,
							String.valueOf(getDataIndex(pos) + 1) + ".",
							poi.getName());
					lblPoi.setText(ht);
				}
				final TextView lblTV = (TextView) lblPoi.getObject();
				// Maintenance POIs get a drawable on the right of the title; for any other POI the
				// compound drawables are cleared.
				if ("maintenance".equalsIgnoreCase(poi.getDeepInfo()
						.getDeepType())) {
					Drawable drawable = HFModesManager.getDrawable(43082);
					lblTV.setCompoundDrawables(null, null, drawable, null);
				} else {
					lblTV.setCompoundDrawables(null, null, null, null);
				}
				lblAreaRoad.setText(StringUtil.getNoProvinceAndCityAddress(poi));
				// The label text and arrow drawable here follow the same rightChangedText branches
				// that btnNavigationClickListener acts on.
				if (CldRoute.isPlannedRoute()) {// 如果有路径的话就会有显示设置为路径点的文字
					if (!TextUtils.isEmpty(rightChangedText)) {
						if ("目的地周边".equals(rightChangedText)) {
							lblDistanceThrough.setText("设为目的地");
							final HFImageListWidget rightarrow = layer
									.getImageList(BindingLayerWidgets.imgNavigation
											.name());
							CldModeUtils.setWidgetDrawable(rightarrow, 44130);
						} else {
							lblDistanceThrough.setText("设为经由地");
							final HFImageListWidget rightarrow = layer
									.getImageList(BindingLayerWidgets.imgNavigation
											.name());
							CldModeUtils.setWidgetDrawable(rightarrow, 41700);
						}
					} else {
						final HFImageListWidget rightarrow = layer
								.getImageList(BindingLayerWidgets.imgNavigation
												.name());
						CldModeUtils.setWidgetDrawable(rightarrow, 44130);
						// For a parking push, the straight distance from the POI to the route
						// destination is prefixed to the address, and the action label becomes the
						// parking text.
						if(isParkingPush){
							int distance = (int) CldGdUtils.getDistance(
									poi.getXy(), CldRoute.getDestination());
							lblAreaRoad
									.setText(getContext().getString(R.string.parking_with_target) + CldDataFormat.formatDis(distance,CldDataFormat.FormatDis.DisNormalExt,CldDataFormat.FormatDisUnit.DisUnitChina) 
											+ "丨"
											+ StringUtil.getNoProvinceAndCityAddress(poi));
							lblDistanceThrough.setText(getContext().getString(R.string.parking_here));
						}else{
							lblDistanceThrough.setText("设为目的地");
						}
					}
				} else { // 没有路径的话就会显示与当前位置的距离
					// With no planned route, the action label is hidden and the POI's own distance
					// is shown in its place.
					lblDistanceThrough.setVisible(false);
					lblDistance.setVisible(true);
					lblDistance.setText(CldDataFormat.formatDis(poi.getDistance(),CldDataFormat.FormatDis.DisNormalExt,CldDataFormat.FormatDisUnit.DisUnitChina));
				}
				// The row position is stored as the button id so the shared listener can find this
				// POI.
				btnNavigation.setId(pos);
				btnNavigation
						.setOnClickListener(btnNavigationClickListener);
				int res = 0;

				// The corner badge is chosen in priority order: home, then company, then
				// favourite, then route history, and the first match wins. It stays hidden when
				// nothing matches or when isFromCollect is set.
				if (OftenUsedPlace.getInstance().isHome(poi)) {
					res = 42280;
				} else if (OftenUsedPlace.getInstance().isCompany(poi)) {
					res = 42300;
				} else if (new CldAddrFavorites(poi).existed()) {
					res = 42290;
				} else if (RoutePointHistory.exist(poi)) {
					res = 42310;
				}
				if (res > 0) {
					CldModeUtils.setWidgetDrawable(imgCornor, res);
					if (!isFromCollect) {
						imgCornor.setVisible(true);
					} else {
						imgCornor.setVisible(false);
					}
				} else {
					imgCornor.setVisible(false);
				}
				layer.setBackgroundDrawable(lstWidget.getChildDrawable());
			} else if (layer.getName().equals(Layers.OpenLayer.name())
					|| layer.getName().equals(Layers.OpenLayer1.name())) {

				// Each open layer shows two sub-POIs, starting at getSubIndex(pos) * 2 with the
				// end capped at the count. For example, 5 sub-POIs with sub index 2 give
				// subList(4, 5), a single entry.
				if (CldPoiUtil.hasSubPoi(poi)) {
					int subCount = poi.getSubPois().getPoisCount();
					List<Spec.PoiSpec> subList = poi.getSubPois().getPoisList();
					// 每个展开项显示两个子Poi
					int start = getSubIndex(pos) * 2;
					updateOpenLayer(pos, start, subList.subList(
							start,
							subCount >= start + 2 ? start + 2 : subCount),
							layer);
				}
			} else if (layer.getName().equals(Layers.Comprehensive.name())) {
				updateComprehensive(pos, layer);
				layer.setBackgroundDrawable(lstWidget.getChildDrawable());
			}

			// Divider visibility is set for every layer kind, including layers that match none of
			// the branches above.
			setImgLineVisibility(pos, layer);
			return view;
		}
	}

	@Override
	public void onReciveMsg(int what, Object obj) {
		super.onReciveMsg(what, obj);
		// A map press with a non-null payload replaces this module with MDDynamicPoiDetail,
		// carrying resultList, the message id and the payload. Zoom messages only record an event
		// and the current zoom level.
		if (what == CldModeHome.MSG_ID_PRESS_NONPOI
				|| what == CldModeHome.MSG_ID_PRESS_POI) {
			if (obj != null) {
				SomeArgs args = new SomeArgs();
				args.arg4 = resultList;
				args.arg5 = what;
				args.arg6 = obj;
				mModuleMgr.replaceModule(new Class[] { this.getClass() },
						MDDynamicPoiDetail.class, args);
			}
		} else if (what == CldModeHome.MSG_ID_ZOOMIN) {
			CldNvStatistics.onEvent("eSearchResultPOISZoomIn_Event",
					"eSearchResultPOISZoomIn_Event");
			CldNvStatistics.statisticsZoomLevel("eSearchResultPOISZoomLevel_Event", CldMapApi.getZoomLevel());
		} else if (what == CldModeHome.MSG_ID_ZOOMOUT) {
			CldNvStatistics.onEvent("eSearchResultPOISZoomOut_Event",
					"eSearchResultPOISZoomOut_Event");
			CldNvStatistics.statisticsZoomLevel("eSearchResultPOISZoomLevel_Event", CldMapApi.getZoomLevel());
			
		}
	}

	@Override
	protected void listMainItemResponce(final int groupPos) {
		SomeArgs args = new SomeArgs();
		args.arg1 = resultListAdapater.getDataIndex(groupPos);
		if (mFullInfoList == null) {
			mFullInfoList = new ArrayList<>(resultList);
		}
		args.arg2 = mFullInfoList;
		args.arg3 = isDestination;
		args.argi1 = 100;
		if(isParkingPush){
			args.argi2 = MDParkingPush.PARKING_PUSH_MARK;
		}
		mModuleMgr.replaceModule(MDSearchResult.this,
				MDPoiDetails.class, args);
	}
}
