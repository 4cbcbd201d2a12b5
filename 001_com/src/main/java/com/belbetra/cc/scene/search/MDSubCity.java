/*
 * Shows the child cities of a parent city as a grid of five cells per list row, and hands the
 * tapped city back to the module that opened it. The parent city arrives through DataTransHelper
 * when the module is entered. onActive then loads the child list, may put a placeholder at index
 * 0, and refreshes the adapter, which slices subCityList into groups of five. It writes to
 * lblCurrentCity and subCityListWidget, so onBindCtrl must have bound them first. Each city
 * button's id is its absolute index in subCityList, which CityItemClickListener maps back through
 * getCityItem before hiding the module and returning the city in SomeArgs.
 */
package com.belbetra.cc.scene.search;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.city.CldCitySearch;
import com.belbetra.nv.util.TextUtil;

import hmi.packages.HPPOISearchAPI;

import java.util.Collections;
import java.util.List;

public class MDSubCity extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	private static final String TAG = "MDSubCity";
	HFExpandableListWidget subCityListWidget;
	CityListAdapater subCityListAdapater = new CityListAdapater();
	CityItemClickListener subCityItemClickListener = new CityItemClickListener();
	/**
	 * Starts as an empty list, so getGroupCount returns 0 until the first entry loads real data.
	 */
	List<HPPOISearchAPI.HPPSDistrictInfo> subCityList = Collections.emptyList();
	List<HPPOISearchAPI.HPPSDistrictInfo> citySettingHistory = Collections.emptyList();
	HFLabelWidget lblCurrentCity;
	HPPOISearchAPI.HPPSDistrictInfo currentCity = null;
	final boolean isNoShowProvince = true;
	/**
	 * When false, index 0 of subCityList is the placeholder, and getCityItem returns currentCity
	 * for that index instead.
	 */
	boolean isCurrProvince = false;

	public MDSubCity(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public String getLayFileName() {
		return "S0_Open";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onActive(int type) {
		// Only an entry reloads the list; the selected parent city comes from DataTransHelper.
		if (type == TypeActive.ON_ENTER) {
			currentCity = (HPPOISearchAPI.HPPSDistrictInfo) DataTransHelper.getInstance().get(this);
			subCityList = CldCitySearch.getInstance().getCityList((int) currentCity.getID());

			HPPOISearchAPI.HPPSDistrictInfo info = new HPPOISearchAPI.HPPSDistrictInfo();
			// The placeholder is prepended only when the parent name ends with the checked suffix
			// and its ID divided by 1000 is 852 or 853. For example, ID 852001 gives 852, so
			// isCurrProvince becomes false. Every other case sets it true and keeps the list as
			// fetched.
			if (null != currentCity && !TextUtils.isEmpty(currentCity.getName()) && currentCity.getName().endsWith("区")) {
				info.setName("全区");
				if (currentCity.getID() / 1000 == 852l || currentCity.getID() / 1000 == 853l) {
					isCurrProvince = false;
				} else {
					isCurrProvince = true;
				}
			} else {
				isCurrProvince = true;
			}
			// The placeholder gets ID 0, but tapping it never returns it, because getCityItem
			// substitutes currentCity for index 0.
			info.setID(0);
			if (!isCurrProvince) {
				subCityList.add(0, info);
			}
			lblCurrentCity.setText(currentCity.getName());
			// Refreshing after the insert makes the group count include the placeholder.
			subCityListAdapater.refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onBindCtrl(HMILayer baseLayer) {
		if (baseLayer.getName().equals(Layer.OpenLayer.name())) {
			lblCurrentCity = baseLayer.getLabel(Widgets.lblCurrentCity.name());
			subCityListWidget = baseLayer.getList(Widgets.lstListBox.name());
			subCityListWidget.setAdapter(subCityListAdapater);
			baseLayer.bindWidgetListener(Widgets.btnExit.name(), Widgets.btnExit.ordinal(), this);

		} else {
			if (baseLayer.getName().equals(Layer.ModeLayer.name())) {
				// The mask image is only found on ModeLayer, and tapping it hides the module the
				// same way the exit button does.
				imMaskWidget = baseLayer.getImage("imgMask");
				imMaskWidget.getObject().setClickable(true);
				if (imMaskWidget != null) {
					imMaskWidget.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
						@Override
						public void onClick(HFBaseWidget inputWidget) {
							mModuleMgr.setModuleVisible(MDSubCity.this, false);// 模式层移除
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		int lCtrlID = pWidget.getId();
		// toEnum indexes Widgets.values(), so this works only because btnExit was bound with its
		// own ordinal as its id. City buttons carry list indices as ids, but they use
		// CityItemClickListener and never reach here.
		Widgets widget = Widgets.toEnum(lCtrlID);
		switch (widget) {
			case btnExit:
				mModuleMgr.setModuleVisible(this, false);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyBack() {
		mModuleMgr.setModuleVisible(this, false);
		return true;
	}

	// 创建子城市选择适配器
	public class CityListAdapater extends HMIExpandableListAdapter {
		/**
		 * 0 means the size has not been read yet. The first visible label's font size is cached
		 * and used as the base for every later adjustTextSize call.
		 */
		private float fontDefaultSize = 0.00f;

		@Override
		public int getGroupCount() {
			// Ceiling division into rows of five: 11 cities give (11 + 4) / 5 = 3 groups, and 0
			// cities give 0.
			return (subCityList.size() + 4) / 5;
		}

		@Override
		public View getGroupData(int groupPosition, View itemWidget) {
			HMILayer subItem = (HMILayer) itemWidget;
			int startId = groupPosition * 5;
			// The last row takes only the remainder. With 11 cities, group 2 covers indices 10 to
			// 11, which is one city.
			int endId = subCityList.size() >= startId + 5 ? startId + 5 : subCityList.size();
			updateListItem(subCityList.subList(startId, endId), subItem, startId);
			subItem.setBackgroundDrawable(null);
			return itemWidget;
		}

		public void refresh() {
			int groupCount = getGroupCount();
			// Every group maps to index 0. A new int array already starts at zero, so the loop
			// only restates that.
			int[] indexMap = new int[groupCount];
			for (int i = 0; i < groupCount; i++) {
				indexMap[i] = 0;
			}
			subCityListWidget.setGroupIndexsMapping(indexMap);
			subCityListWidget.notifyDataChanged();
		}

		private void updateListItem(List<HPPOISearchAPI.HPPSDistrictInfo> list, HMILayer subItem, int startId) {
			// The array sizes come from the marker ordinals. lblEnd is 9 and lblStart is 3, so 9 -
			// 4 = 5 labels; btnEnd is 16 and btnStart is 10, so 16 - 11 = 5 buttons.
			HFLabelWidget lblCity[] = new HFLabelWidget[Widgets.lblEnd.ordinal() - (Widgets.lblStart.ordinal() + 1)];
			HFButtonWidget btnCity[] = new HFButtonWidget[Widgets.btnEnd.ordinal() - (Widgets.btnStart.ordinal() + 1)];
			// Walks the enum entries between the markers to get the label names. j indexes into
			// this row's slice, and cells past the end of the slice are hidden.
			for (int i = Widgets.lblStart.ordinal() + 1, j = 0; i < Widgets.lblEnd.ordinal(); i++, j++) {
				lblCity[j] = subItem.getLabel(Widgets.toEnum(i).name());
				if (list.size() > j) {
					if (fontDefaultSize == 0.00f) {
						fontDefaultSize = lblCity[j].getFont().getSize();
					}
					String cityName = list.get(j).getName();
					TextUtil.adjustTextSize(lblCity[j], cityName, fontDefaultSize);
					lblCity[j].setText(cityName);
					lblCity[j].setVisible(true);
				} else {
					lblCity[j].setVisible(false);
				}
			}

			for (int i = Widgets.btnStart.ordinal() + 1, j = 0; i < Widgets.btnEnd.ordinal(); i++, j++) {
				btnCity[j] = subItem.getButton(Widgets.toEnum(i).name());
				if (list.size() > j) {
					btnCity[j].setVisible(true);
					// Each button's id becomes its absolute list index, so slot 0 of group 2 gets
					// 10. CityItemClickListener passes that id to getCityItem.
					btnCity[j].setId(startId++);
					btnCity[j].setOnClickListener(subCityItemClickListener);
				} else {
					btnCity[j].setVisible(false);
				}
			}
		}

		public HPPOISearchAPI.HPPSDistrictInfo getCityItem(int id) {
			// Returns null for an index past the end of the list, so a stale id is ignored by the
			// click listener.
			return subCityList.size() > id ? ((!isCurrProvince && id == 0) ? currentCity : subCityList.get(id)) : null;
		}
	}

	public class CityItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

		@Override
		public void onClick(HFBaseWidget pWidget) {
			int lCtrlID = pWidget.getId();
			HPPOISearchAPI.HPPSDistrictInfo cityItem = subCityListAdapater.getCityItem(lCtrlID);
			if (cityItem != null) {
				CldLog.d(TAG, "name = " + cityItem.getName());
				// The module hides itself first, then returns the chosen city in arg1 to the
				// module that opened it.
				mModuleMgr.setModuleVisible(MDSubCity.this, false);
				SomeArgs args = new SomeArgs();
				args.arg1 = cityItem;
				mModuleMgr.returnModule(args);
			}
		}
	}

	/**
	 * Stays null unless the ModeLayer layer is bound.
	 */
	HFImageWidget imMaskWidget = null;
	// widget 索引
	enum Layer {
		ModeLayer, OpenLayer, HistoryLayer
	}

	/**
	 * Ordinals double as widget ids and set the array sizes, so inserting or reordering entries
	 * shifts both, and the lbl/btn markers must keep bracketing exactly the cell names.
	 */
	enum Widgets {
		lblCurrentCity, lstListBox, btnExit,

		lblStart, lblCity1, lblCity2, lblCity3, lblCity4, lblCity5, lblEnd,

		btnStart, btnCity1, btnCity2, btnCity3, btnCity4, btnCity5, btnEnd;

		/**
		 * An out-of-range value throws ArrayIndexOutOfBoundsException.
		 */
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	public HFExpandableListWidget getSubCityListWidget() {
		return subCityListWidget;
	}

	public void setSubCityListWidget(HFExpandableListWidget subCityListWidget) {
		this.subCityListWidget = subCityListWidget;
	}

	public HPPOISearchAPI.HPPSDistrictInfo getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(HPPOISearchAPI.HPPSDistrictInfo currentCity) {
		this.currentCity = currentCity;
	}

	public CityItemClickListener getSubCityItemClickListener() {
		return subCityItemClickListener;
	}

	public void setSubCityItemClickListener(CityItemClickListener subCityItemClickListener) {
		this.subCityItemClickListener = subCityItemClickListener;
	}

	public List<HPPOISearchAPI.HPPSDistrictInfo> getSubCityList() {
		return subCityList;
	}

	/**
	 * Does not call refresh, so the list widget shows the new data only after the next refresh.
	 */
	public void setSubCityList(List<HPPOISearchAPI.HPPSDistrictInfo> subCityList) {
		this.subCityList = subCityList;
	}
}
