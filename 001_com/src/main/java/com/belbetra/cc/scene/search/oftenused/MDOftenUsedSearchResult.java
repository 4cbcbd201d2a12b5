/*
 * Shows the result list of an often-used-place search and lets the user pick the POI for the slot.
 * Tapping a comprehensive row opens its sub-POIs as a page list in MDOftenUsedSubPoiSearchResult.
 * Tapping another row or a sub-POI opens MDOftenUsedSetUps with a "设为" label, a position and a
 * list. The confirm listener writes the chosen POI into the OftenUsedPlace slot at the scene's
 * index. It then either adds a pass point to the planned route or reports success and returns. The
 * adapter fills each row layer with name, address, optional distance and a corner icon.
 */
package com.belbetra.cc.scene.search.oftenused;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.scene.search.BaseMDSearchResult;
import com.belbetra.cc.scene.search.BaseMDSuggest;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.RoutePointHistory;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

public class MDOftenUsedSearchResult extends BaseMDSearchResult{

	private static final int IMG_ID_ADD_ICON = 0xA618;
	private static final int IMG_ID_NAVI_ICON = 0xAC62;
	
	public MDOftenUsedSearchResult(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onBind(HMILayer layer) {
		super.onBind(layer);
		// Only the list layer gets the adapter and the sub-POI listener; other bound layers skip
		// this setup.
		if(layer.getName().equals(Layers.ListLayer.name())){
			lstWidget.setOnGroupClickListener(this);
			resultListAdapater = new HMIListAdapater();
			subPoiItemClickListener = new SubPoiItemClickListener();
			lstWidget.setAdapter(resultListAdapater);
		}
	}

	@Override
	protected void refreshList(){
		resultListAdapater.refresh();
	}
	
	@Override
	public void OnClick(HFBaseWidget pBaseWidgetList,HFLayerWidget pWidget, int groupPos) {
		// Clicks are handled only under CldModeOftenUsed, because the row handlers cast mFragment
		// to it to read the slot index.
		if(mFragment instanceof CldModeOftenUsed){
			if (resultListAdapater.isComprehensiveItem(groupPos)) {
				SomeArgs  someArgs = new SomeArgs();
				Spec.PoiSpec  motherSpec= resultListAdapater.getDataItem(groupPos);
				CldPoiUtil.ImmutablePoiPageHelper pageHelper = CldPoiUtil.ImmutablePoiPageHelper.getInstance();
				pageHelper.init(motherSpec.getSubPois().getPoisList(), 10, 0);
				someArgs.arg1 = motherSpec.getName();
				someArgs.arg2 = pageHelper.getCurrentPageList();
				someArgs.arg3 = CldSearchType.CST_PAGEHELPER;
				someArgs.arg4 =  true;
				// The mother POI goes along with the current page of its sub-POIs, so the sub-POI
				// module can build further pages from it.
				someArgs.arg5 = motherSpec;
				mModuleMgr.replaceModule(this, MDOftenUsedSubPoiSearchResult.class, someArgs);
			} else {
				listMainItemResponce(groupPos);
			}
		}
	}
	
	@Override
	protected void listMainItemResponce(int groupPosition) {
		SomeArgs  someArgs = new SomeArgs();
		int index = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();
		someArgs.arg1 = "设为"+OftenUsedPlace.getIndexName(index);
		// arg2 is the row's data index rather than its group position, so the set-up module can
		// pick the matching entry in the full resultList.
		someArgs.arg2 = resultListAdapater.getDataIndex(groupPosition);
		someArgs.arg3 = resultList;
		mModuleMgr.replaceModule(this, MDOftenUsedSetUps.class,someArgs);
	}
	
	protected HFBaseWidget.HFOnWidgetClickInterface btnDetermineClickListener = new HFBaseWidget.HFOnWidgetClickInterface() {
		@Override
		public void onClick(HFBaseWidget bw) {
			// getGroupData set each confirm button's id to its group position, and that id maps
			// back to the row's POI.
			int index = bw.getId();
			final Spec.PoiSpec addPoi = resultListAdapater.getDataItem(index);
			// A position with no POI does nothing.
			if (addPoi != null) {
				HPDefine.HPWPoint hpwPoint = new HPDefine.HPWPoint();
				hpwPoint.setX(addPoi.getXy().getX());
				hpwPoint.setY(addPoi.getXy().getY());
				if(mFragment instanceof CldModeOftenUsed){
					int otm = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();
					// The slot is written before the branch, so it is updated on both the add-pass
					// path and the return path.
					OftenUsedPlace.getInstance().setItem(otm, addPoi.getName(), hpwPoint);
					// The POI goes into route planning only when MDAddThrough.isAddPass is set and
					// the index is 102 or 103; otherwise the mode returns.
					if (MDAddThrough.isAddPass && (otm == 102 || otm == 103)) {
						MDAddThrough.addPassPlanRoute(otm, addPoi);
					} else {
						// Index 106 returns without sending MSG_ID_SET_SUCCESS; any other index is
						// broadcast as a string.
						if (otm != 106) {
							HFModesManager.sendMessage(null, MDCollection.MSG_ID_SET_SUCCESS, String.valueOf(otm), null);
						}
						HFModesManager.returnMode();
					}
				}
			}
		}
	};

	@Override
	public void onReciveMsg(int messageID, Object msgobj) {
		/**
		 * 处理是否添加成功返回
		 */
		if (!MDAddThrough.dealAddPassPlanListener(mContext, messageID, msgobj)) {
			super.onReciveMsg(messageID, msgobj);
		}
	}
	class SubPoiItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {
		@Override
		public void onClick(HFBaseWidget pWidget) {
			int lCtrlID = pWidget.getId();
			// The widget id identifies the tapped sub-POI cell; the adapter maps it back to the
			// mother POI and to the cell's offset.
			Object obj = resultListAdapater.getMotherPoiOfSubPoi(lCtrlID);
			if (obj!=null && obj instanceof Spec.PoiSpec) {
				Spec.PoiSpec motherPoi = (Spec.PoiSpec)obj;
				if (motherPoi.hasSubPois()) {
					SomeArgs  someArgs = new SomeArgs();
					int subPoiItemOffset = resultListAdapater.getSubPoiItemOffset(lCtrlID);
					int index = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();
					Spec.SubPois subPois = motherPoi.getSubPois();
					int start = 0;
					// Caps the list at the first 10 sub-POIs: with 25 it passes subList(0, 10),
					// with 4 it passes subList(0, 4); arg2 is the offset within this slice.
					int end = 10;
					if (end >= subPois.getPoisCount()) {
						end = subPois.getPoisCount();
					}
					someArgs.arg1 = "设为"+OftenUsedPlace.getIndexName(index);
					someArgs.arg2 = subPoiItemOffset;
					someArgs.arg3 = subPois.getPoisList().subList(start, end);
					someArgs.arg4 = motherPoi;
					mModuleMgr.replaceModule(MDOftenUsedSearchResult.class, MDOftenUsedSetUps.class,someArgs);
				}
			}
		}
	}
	protected class HMIListAdapater extends BaseResultListAdapater{
		
		
		protected HMIListAdapater() {
			super();
		}

		@Override
		public View getGroupData(int groupPosition, View v) {
			HMILayer tmpView = (HMILayer)v;
			Spec.PoiSpec motherPoi = getDataItem(groupPosition);
			if(tmpView.getName().equals(Layers.SetUpLayer.name())){
				HFLabelWidget lblPOI = tmpView.getLabel(SetUpLayer.lblListPOI1.name());
				HFLabelWidget lblAreaRoad = tmpView.getLabel(SetUpLayer.lblAreaRoad1.name());
				HFButtonWidget btnDetermine = tmpView.getButton(SetUpLayer.btnDetermine.name());
				// The prefix is data index plus one, so data item 0 shows "1." before the name,
				// with the search keyword highlighted.
				StringUtil.HighLightText text = new StringUtil.HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD,searchInput,String.valueOf(getDataIndex(groupPosition)+1)+".", motherPoi.getName());
				lblPOI.setText(text);
				lblAreaRoad.setText(motherPoi.getAddress());
				// The button id is this group position, which btnDetermineClickListener uses to
				// find the row's POI.
				btnDetermine.setId(groupPosition);
				btnDetermine.setOnClickListener(btnDetermineClickListener);
				tmpView.setBackgroundDrawable(lstWidget.getChildDrawable());
			}else if(tmpView.getName().equals(Layers.OpenLayer.name())
			|| tmpView.getName().equals(Layers.OpenLayer1.name())){
				if(motherPoi.hasSubPois()){
					Spec.SubPois subPois = motherPoi.getSubPois();
					int count = subPois.getPoisCount();
					List<Spec.PoiSpec> list = subPois.getPoisList();
					// group : 0 1 2 3...
					int index = getSubIndex(groupPosition);
					// 0 2 4 6...
					int indexPosition = index * 2;
					// Each open row shows up to two sub-POIs: sub index 2 gives subList(4, 6), and
					// with only 5 sub-POIs the end is clamped to give subList(4, 5).
					list = list.subList(indexPosition, (count >= indexPosition+2) ? indexPosition+2 : count);  
					updateOpenLayer(groupPosition, indexPosition, list, tmpView);
				}
			}else if(tmpView.getName().equals(Layers.Comprehensive.name())){
				updateComprehensive(groupPosition, tmpView);
				tmpView.setBackgroundDrawable(lstWidget.getChildDrawable());
			}
			else if(tmpView.getName().equals(Layers.BindingLayer.name())){
				HFLabelWidget  lblListPOI = tmpView.getLabel(BindingLayerWidgets.lblListPOI.name());
				HFLabelWidget  lblAreaRoad = tmpView.getLabel(BindingLayerWidgets.lblAreaRoad.name());
				HFButtonWidget btnNavigation = tmpView.getButton(BindingLayerWidgets.btnNavigation.name());
				HFLabelWidget  lblSet = tmpView.getLabel(BindingLayerWidgets.lblSet.name());
				HFImageListWidget  imgNavigation = tmpView.getImageList(BindingLayerWidgets.imgNavigation.name());
				StringUtil.HighLightText text = new StringUtil.HighLightText(HIGHLIGHTCOLOR_SEARCH_KEYWORD,searchInput,String.valueOf(getDataIndex(groupPosition)+1)+".", motherPoi.getName());
				HFImageWidget  imgCorner = tmpView.getImage(BindingLayerWidgets.imgCorner.name());
				lblListPOI.setText(text);
				lblAreaRoad.setText(motherPoi.getAddress());
				int oftenUsedIndex = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();
				// Index 105 shows the navigation icon on the action image; every other index shows
				// the add icon.
				if(oftenUsedIndex == 105){
					CldModeUtils.setWidgetDrawable(imgNavigation, IMG_ID_NAVI_ICON);
				}else {
					CldModeUtils.setWidgetDrawable(imgNavigation, IMG_ID_ADD_ICON);
				}
				btnNavigation.setId(groupPosition);
				btnNavigation.setOnClickListener(btnDetermineClickListener);
				HFLabelWidget lblDistance = tmpView.getLabel(BindingLayerWidgets.lblDistance.name()); 
				lblDistance.setVisible(false);
				String str = "";
				StringBuilder setStr = new StringBuilder();
				String indexName = OftenUsedPlace.getIndexName(oftenUsedIndex);
				// With a planned route and the "经由地" slot, the address line becomes the distance
				// from the car plus the address without province and city.
				if (CldRoute.isPlannedRoute() && indexName.equals("经由地")) {
					int distance = (int)CldGdUtils.getDistance(motherPoi.getXy(), CldModeUtils.getCarPosition());
					str = CldDataFormat.formatDis(distance, CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina)+"丨"+ StringUtil.getNoProvinceAndCityAddress(motherPoi);
					lblAreaRoad.setText(str);
				}
				// The home and company slots show the "设为家" or "设为单位" label and attach the confirm
				// listener to btnSure with this row's id; every other slot hides btnSure and shows
				// "设为" plus the slot name.
				if("单位的地址".equals(indexName) || "家的地址".equals(indexName)){
					imgNavigation.setVisible(true);
					lblSet.setVisible(true);
					tmpView.getButton(BindingLayerWidgets.btnSure.name()).setVisible(false);
					if("家的地址".equals(indexName)){
						lblSet.setText("设为家");
					} else{
						lblSet.setText("设为单位");
					}					
					tmpView.getButton(BindingLayerWidgets.btnSure.name()).setText("");
					tmpView.getButton(BindingLayerWidgets.btnSure.name()).setId(groupPosition);
					tmpView.getButton(BindingLayerWidgets.btnSure.name()).setOnClickListener(btnDetermineClickListener);
				} else {
					tmpView.getButton(BindingLayerWidgets.btnSure.name()).setVisible(false);
					setStr.append("设为").append(indexName);
					lblSet.setText(setStr.toString());
				}
				tmpView.setBackgroundDrawable(lstWidget.getChildDrawable());
				int imgResId=0;
				// Corner icon priority is home, then company, then favorite, then route history;
				// the first match wins, and with no match the corner image is hidden.
				if(OftenUsedPlace.getInstance().isHome(motherPoi)){
					imgResId = 0xA528;
				}else if(OftenUsedPlace.getInstance().isCompany(motherPoi)){
					imgResId = 0xA53C;
				}else if(new CldAddrFavorites(motherPoi).existed()){
					imgResId = 0xA532;
				}else  if(RoutePointHistory.exist(motherPoi)){
					imgResId = 0xA546;
				}
				if(imgResId>0){
					CldModeUtils.setWidgetDrawable(imgCorner, imgResId);
					imgCorner.setVisible(true);
				}else{
					imgCorner.setVisible(false);
				}
			}
			// Separator line visibility is set for every layer type, including layers none of the
			// branches matched.
			setImgLineVisibility(groupPosition, tmpView);
			return v;
		}
		
		@Override
		protected int[] getTypeArray(BaseMDSuggest.IndexMap[] maps) {
			int[] typeArray = null;
			if(maps != null){
				typeArray = new int[maps.length];
			}
			int oftenUsedIndex = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();
			// Each group type is copied as is, and a groupType of 0 is given a replacement value
			// chosen by the index check.
			for(int i = 0;i < maps.length;i ++){
				if(oftenUsedIndex < 101 && oftenUsedIndex > 105){
					if(maps[i].groupType == 0){
						typeArray[i] = 3;
					}else{
						typeArray[i] = maps[i].groupType;  
					}
				}else{
					if(maps[i].groupType == 0){
						typeArray[i] = 0;
					}else{
						typeArray[i] = maps[i].groupType;  
					}
				}
			}
			return typeArray;
		}
	}
}
