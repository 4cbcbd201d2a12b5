/*
 * Lists the areas of one district that can be subscribed to, and shows for each whether it already
 * is. A fetch through CldKRtiAPI fills listData with the areas of type 2 or 4, converted to
 * HPSSBItem. onUpdate compares each item by city, district and item ID against the subscription
 * list from CldBlockUtils, and records the result for each row in mappingList. The adapter reads
 * mappingList to choose an add-style or delete-style row layout. Row buttons subscribe or
 * unsubscribe through CldBlockUtils and request a module update, and tapping an area's name
 * replaces this module with MDBlockDeatial.
 */
package com.belbetra.cc.scene.tmcblock;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.ols.module.rti.CldKRtiAPI;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.tools.CldErrCode;

import hmi.packages.HPDefine;
import hmi.packages.HPSubscribeAPI;

import java.util.ArrayList;
import java.util.List;

public class MDBlockRegion extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface {

	private HFLayerWidget layNoNetwork;
	private HFLabelWidget lblTitle;
	/**
	 * Its adapter takes the group count and each row's layout from mappingList rather than from
	 * listData.
	 */
	private HMIExpandableListWidget lstListBox;
	CldSpicDistBean districtInfo;
	/**
	 * Holds one slot per row. Slot 0 and the last slot stay 0 and frame the list, while slot i (1
	 * to size) holds block_point_add or block_point_del for listData item i-1. For 3 areas the
	 * array has length 5.
	 */
	int[] mappingList = null;
	/**
	 * Holds the areas of the current district. Each non-null fetch replaces it, and it is cleared
	 * when the district changes or a fetch returns null.
	 */
	private List<HPSubscribeAPI.HPSSBItem> listData;

	public MDBlockRegion(HMIModuleFragment fragment) {
		super(fragment);

	}

	@Override
	public String getLayFileName() {
		return "BlockRegion";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	/**
	 * Each named layer gets its own wiring. FlipLayer attaches to lstListBox, so ModeLayer must be
	 * bound before it.
	 */
	@Override
	public void onBindCtrl(final HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) {
			lstListBox = layer.getHmiList("lstListBox");
			lstListBox.setAdapter(new HMIRegionAdapter());
		} else if (layer.getName().equals("TitleLayer")) {
			// Widget IDs are the enum ordinals, which onClick maps back through Widgets.toEnum.
			for (Widgets widgetIdx : Widgets.values()) {
				layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
						this);
			}
			lblTitle = layer.getLabel("lblTitle");
		} else if (layer.getName().equals("NoNetwork")) {
			layNoNetwork = layer;
			// Tapping the no-network layer repeats the fetch for the district held in
			// districtInfo.
			layer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getSpicAreaListByCity(districtInfo.distId, 0);

				}
			});
			layNoNetwork.setVisible(false);
		} else if (layer.getName().equals("FlipLayer")) {
			lstListBox.setListOptWidget(new HMIListOptWidget(layer));
		}
	}

	@Override
	public void onActive(int viewState) {
		super.onActive(viewState);
		// Only viewState 1 starts a fresh load; other states keep the current data.
		if (viewState == 1) {
			SomeArgs params = (SomeArgs) getParams();
			if (params != null) {
				districtInfo = (CldSpicDistBean) params.arg1;
				lblTitle.setText(districtInfo.distName);
			} else {
				districtInfo = new CldSpicDistBean();
				districtInfo.distId = 10000;
				districtInfo.distName = "北京市";
			}
			if (listData != null && listData.size() > 0) {
				listData.clear();
			}
			getSpicAreaListByCity(districtInfo.distId, 0);
		}
	}

	@Override
	public void onModuleResult(SomeArgs params) {
		super.onModuleResult(params);
		CldSpicDistBean CldSpicDistBean = (CldSpicDistBean) params.arg1;
		if (CldSpicDistBean != null) {
			districtInfo = CldSpicDistBean;
			lblTitle.setText(CldSpicDistBean.distName);
			if (listData != null && listData.size() > 0) {
				listData.clear();
			}
			getSpicAreaListByCity(CldSpicDistBean.distId, 0);
		}
	}

	@Override
	public void onUpdate(int viewState) {
		super.onUpdate(viewState);
		int listSize = 0;
		if (listData != null) {
			listSize = listData.size();
		}
		mappingList = new int[listSize + 2];

		List<HPSubscribeAPI.HPSSBItem> subBlockData = CldBlockUtils.getInstance()
				.getSubBlockList();

		// For example, with 2 areas where only the second matches a subscription, mappingList
		// becomes {0, 3, 4, 0}.
		for (int i = 1; i < mappingList.length - 1; i++) {
			HPSubscribeAPI.HPSSBItem spicAreaBean = listData.get(i - 1);
			mappingList[i] = block_point_add;
			// An item counts as subscribed only when city ID, district ID and item ID all match,
			// and the first match ends the search.
			for (int j = 0; j < subBlockData.size(); j++) {
				HPSubscribeAPI.HPSSBItem spickClass = subBlockData.get(j);
				if (spicAreaBean.lCityID == spickClass.lCityID
						&& spicAreaBean.lDistrictID == spickClass.lDistrictID
						&& spicAreaBean.lID == spickClass.lID) {
					mappingList[i] = block_point_del;
					break;
				}
			}

		}

		lstListBox.setGroupIndexsMapping(mappingList);

		lstListBox.notifyDataChanged();
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets eWidget = Widgets.toEnum(id);
		switch (eWidget) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnSwich:
			mModuleMgr.replaceModule(this, MDBlockCitySelect.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a loading toast, hides the no-network layer and asks CldKRtiAPI for the district's
	 * areas. The callback dismisses the toast, rebuilds listData, shows the no-network layer when
	 * the result is null or empty, and then requests a module update.
	 */
	private void getSpicAreaListByCity(int cityId, int spickId) {
		// 弹出可取消的加载提示
		SyncToast.show(getContext(), "加载中，请稍候...",
				new SyncToast.OnCancelListener() {

					@Override
					public void onCancel() {

					}
				});
		layNoNetwork.setVisible(false);
		CldKRtiAPI.getInstance().getSpicAreaListByCity(cityId, spickId,
				new CldKRtiAPI.ICldGetSpicAreaListListener() {

					@Override
					public void onGetSpicAreaList(CldErrCode errCode,
							List<CldSpicAreaBean> list) {
						SyncToast.dismiss();
						if (list != null) {
							List<HPSubscribeAPI.HPSSBItem> lstData = new ArrayList<HPSubscribeAPI.HPSSBItem>();
							for (int i = 0; i < list.size(); i++) {
								CldSpicAreaBean spicAreaBean = list.get(i);
								// Areas of other types are dropped. A response holding only other
								// types leaves an empty list, so the no-network layer appears.
								if (spicAreaBean.areaType == 2
										|| spicAreaBean.areaType == 4) {
									HPSubscribeAPI.HPSSBItem PSSBItem = new HPSubscribeAPI.HPSSBItem();
									PSSBItem.lCityID = spicAreaBean.cityId;
									PSSBItem.lDistrictID = spicAreaBean.distId;
									PSSBItem.lID = spicAreaBean.areaId;
									PSSBItem.iType = (short) spicAreaBean.areaType;
									PSSBItem.uiName = spicAreaBean.distName;
									HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
									wPoint.setX(spicAreaBean.centerX);
									wPoint.setY(spicAreaBean.centerY);
									PSSBItem.wPoint = wPoint;
									lstData.add(PSSBItem);
								}
							}

							listData = lstData;
						} else {
							// A null result keeps the old listData object but empties it.
							if (listData != null) {
								listData.clear();
							}
						}
						layNoNetwork
								.setVisible(listData == null
										|| listData.size() == 0 ? true : false);
						updateModule();
					}
				});

	}

	/**
	 * Row i shows listData item i-1. Rows whose slot is neither marker, namely the first and the
	 * last, are returned without filling any widget.
	 */
	private class HMIRegionAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mappingList.length;
		}

		@Override
		public View getGroupData(final int groupPos, View view) {
			final HMILayer layer = (HMILayer) view;
			if (mappingList[groupPos] == block_point_add) {
				HFLabelWidget lbRegion3 = layer.getLabel("lbRegion3");
				HFButtonWidget btnRegion3 = layer.getButton("btnRegion3");
				final HPSubscribeAPI.HPSSBItem spicAreaBean = listData.get(groupPos - 1);
				lbRegion3.setText(spicAreaBean.uiName);

				HFButtonWidget btnAdd = layer.getButton("btnAdd");
				final String key = String.valueOf(spicAreaBean.lDistrictID)
						+ String.valueOf(spicAreaBean.lID);
				btnAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When the subscription limit is reached, a toast is shown instead of
						// calling addSubBlock. In both cases a module update is requested, so the
						// row can switch layout.
						if (CldBlockUtils.getInstance().isExceedSubMax()) {
							CldToast.showToast(getContext(), "已达到最大订阅数");
						} else {
							boolean ret = CldBlockUtils.getInstance().addSubBlock(
									spicAreaBean);
							CldToast.showToast(getContext(), ret ? "订阅成功" : "订阅失败");
						}
						updateModule();
					}
				});

				btnRegion3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rebuilds a CldSpicAreaBean from the HPSSBItem to pass to MDBlockDeatial,
						// truncating the center coordinates to int.
						CldSpicAreaBean sA = new CldSpicAreaBean();
						sA.distName = spicAreaBean.uiName;
						sA.cityId = spicAreaBean.lCityID;
						sA.distId = spicAreaBean.lDistrictID;
						sA.areaType = spicAreaBean.iType;
						sA.areaId = spicAreaBean.lID;
						sA.centerX = (int) spicAreaBean.wPoint.getX();
						sA.centerY = (int) spicAreaBean.wPoint.getY();
						mModuleMgr.replaceModule(MDBlockRegion.this,
								MDBlockDeatial.class, sA);

					}
				});

			} else if (mappingList[groupPos] == block_point_del) {
				HFLabelWidget lbRegion3 = layer.getLabel("lblRegion4");
				HFButtonWidget btnRegion4 = layer.getButton("btnRegion4");
				final HPSubscribeAPI.HPSSBItem spicAreaBean = listData.get(groupPos - 1);
				lbRegion3.setText(spicAreaBean.uiName);

				HFButtonWidget btnDel = layer.getButton("btnDel");
				final String key = String.valueOf(spicAreaBean.lDistrictID)
						+ String.valueOf(spicAreaBean.lID);
				btnDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The result of deleteBlock only picks the toast text; the update request
						// follows either way.
						boolean ret = CldBlockUtils.getInstance().deleteBlock(
								spicAreaBean);
						CldToast.showToast(getContext(), ret ? "取消成功" : "取消失败");
						updateModule();
					}
				});
				btnRegion4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CldSpicAreaBean sA = new CldSpicAreaBean();
						sA.distName = spicAreaBean.uiName;
						sA.cityId = spicAreaBean.lCityID;
						sA.distId = spicAreaBean.lDistrictID;
						sA.areaType = spicAreaBean.iType;
						sA.areaId = spicAreaBean.lID;
						sA.centerX = (int) spicAreaBean.wPoint.getX();
						sA.centerY = (int) spicAreaBean.wPoint.getY();
						mModuleMgr.replaceModule(MDBlockRegion.this,
								MDBlockDeatial.class, sA);

					}
				});
			}

			return layer;
		}
	}

	/**
	 * These are the marker values stored in mappingList. They differ from the 0 left in the frame
	 * slots, so those rows match neither branch of getGroupData.
	 */
	private int block_point_add = 3;
	private int block_point_del = 4;

	enum Widgets {
		/**
		 * The ordinals double as widget IDs. onClick takes no action for layNoNetwork.
		 */
		btnReturn, btnSwich, layNoNetwork;

		/**
		 * Maps an ordinal back to its constant by indexing values().
		 */
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

}
