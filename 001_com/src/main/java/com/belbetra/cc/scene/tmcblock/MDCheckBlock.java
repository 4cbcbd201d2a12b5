/*
 * Lists the areas of one district as plain rows and opens MDBlockDeatial for the area that is
 * tapped. On activation, the district ID and title come from module params. A fetch through
 * CldKRtiAPI then keeps only the areas of type 2 or 4 in listData, which the adapter reads
 * directly. A null or empty result shows the no-network layer, and tapping that layer repeats the
 * fetch.
 */
package com.belbetra.cc.scene.tmcblock;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.ols.module.rti.CldKRtiAPI;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.tools.CldErrCode;

import java.util.List;

public class MDCheckBlock extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface {


	CldSpicDistBean districtInfo;
	HMIExpandableListWidget list = null;
	/**
	 * District ID used for every fetch and retry. It keeps its last value, 0 at first, when
	 * activation passes no params.
	 */
	private int cityID;
	private List<CldSpicAreaBean> listData;
	private HFLayerWidget layNoNetwork;
	private HFLabelWidget lblTitle;


	public MDCheckBlock(HMIModuleFragment fragment) {
		super(fragment);

	}

	@Override
	public String getLayFileName() {
		return "CheckBlock.lay";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();

	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Every layer, not only the title layer, is offered the three widget names, with IDs equal
		// to the enum ordinals.
		for (Widgets widgetIdx : Widgets.values()) {
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
					this);
		}
		
		if (layer.getName().equals("ModeLayer")) {
			list = layer.getHmiList("lstListBox");
			list.setAdapter(new HMIAdapter());

		} else if (layer.getName().equals("FlipLayer")) {
			// Uses list, so ModeLayer must be bound before FlipLayer.
			list.setListOptWidget(new HMIListOptWidget(layer));
		} else if (layer.getName().equals("TitleLayer")) {
			lblTitle=layer.getLabel("lblTitle");
		} else if (layer.getName().equals("NoNetwork")) {
			layNoNetwork = layer;
			layNoNetwork.setVisible(false);
			layNoNetwork.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getSpicAreaListByCity(cityID, 0);
				}
			});
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets eWidget = Widgets.toEnum(id);
		switch (eWidget) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
			exitModule();
			break;
		// Starts the same retry as the click listener set on the layer in onBindCtrl.
		case layNoNetwork:
			getSpicAreaListByCity(cityID, 0);
			break;
		}
	}

	@Override
	public void onActive(int viewState) {
		super.onActive(viewState);
		if (viewState == 1) {			
			SomeArgs params = (SomeArgs) getParams();

			if (params != null) {
				districtInfo = (CldSpicDistBean) params.arg1;
				cityID = districtInfo.distId;
				lblTitle.setText(districtInfo.distName);
			}
			if (listData != null && listData.size() > 0) {
				listData.clear();
			}
			getSpicAreaListByCity(cityID, 0);
		}

	}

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
						// Filters the returned list in place and keeps that same list as listData.
						// A null result instead empties the old list and, unlike a non-null one,
						// requests no module update.
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								CldSpicAreaBean spicAreaBean = list.get(i);
								if (spicAreaBean.areaType != 2
										&& spicAreaBean.areaType != 4) {
									// Removing an element shifts the next one into index i, so i
									// is stepped back to test it too. For example, types [1, 2]
									// remove index 0, and index 0 then holds type 2, which stays.
									list.remove(i);
									i--;
								}
							}

							listData = list;
							updateModule();
						} else {
							if (listData != null) {
								listData.clear();
							}
						}

						layNoNetwork
								.setVisible(listData == null
										|| listData.size() == 0 ? true : false);

					}
				});

	}

	@Override
	public void onUpdate(int viewState) {
		super.onUpdate(viewState);
		
		list.notifyDataChanged();
	}


	class HMIAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Reports zero rows until a fetch has set listData.
			return listData != null ? listData.size() : 0;
		}

		@Override
		public View getGroupData(int groupPos, View view) {
			final HMILayer layer = (HMILayer) view;
			final HFLabelWidget lblCity = layer.getLabel("lblCity");
			final CldSpicAreaBean spicAreaBean = listData.get(groupPos);
			// A null entry keeps the label's earlier text, but the row still opens MDBlockDeatial
			// with that null bean.
			if (spicAreaBean != null) {
				lblCity.setText(spicAreaBean.distName);
			}
			layer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the fetched bean itself, not a copy, as the detail module's argument.
					mModuleMgr.replaceModule(MDCheckBlock.this, MDBlockDeatial.class, spicAreaBean);
				}
			});
			return layer;
		}
	}

	enum Widgets {
		btnReturn, btnOnekeyBack,layNoNetwork;

		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}
}
