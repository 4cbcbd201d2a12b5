/*
 * Shows a fixed list of three extra services and a return bar, and sends list taps and button taps
 * to their actions. The layout named by getLayFileName is loaded with all child layers. onBindCtrl
 * then wires the ModeLayer list to ListAdapter and binds the return and one-key-back buttons.
 * ListAdapter reports one group per ListLayer value, so OnClick maps a tapped group position
 * straight to a ListLayer through toEnum and calls the matching CldOtherServiceUtil action. Both
 * exit buttons refresh the account's user info before leaving, and onActive refreshes the list
 * each time the module becomes active.
 */
package com.belbetra.cc.scene.mine;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.more.CldOtherServiceUtil;

public class MDMoreService extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface {
	public static final String STR_MODULE_NAME = "MoreService";
	/**
	 * Evaluates to 4: Max has ordinal 4, and ID_OFFSET_MoudleBtnWidgets is a compile-time constant
	 * 0, so its value is inlined even though it is declared further down the class.
	 */
	public static final int ID_OFFSET_ListBtnWidgets = MoudleBtnWidgets.Max
			.id();
	/**
	 * Bound in onBindCtrl from the ModeLayer; it is null until then, which refreshList checks.
	 */
	HFExpandableListWidget mList;

	enum ListLayer {
		PeccancyLayer, // 违章查询
		InsuranceLayer, // 车险
		VehicleLayer, // 车辆评估
		MaxNum; // 最大值

		/**
		 * Maps a group position to its entry; MaxNum and any value outside 0 to 2 give null, so
		 * OnClick ignores them.
		 */
		public static ListLayer toEnum(int val) {
			if (val < MaxNum.ordinal() && val >= 0) {
				return ListLayer.values()[val];
			}
			return null;
		}

		/**
		 * Exact, case-sensitive match on the constant name; null or empty input gives null, and
		 * MaxNum itself can match.
		 */
		public static ListLayer toEnum(String name) {
			if (name == null || TextUtils.isEmpty(name)) {
				return null;
			}
			ListLayer[] widgets = ListLayer.values();
			for (ListLayer s : widgets) {
				if (s.name().equals(name)) {
					return s;
				}
			}
			return null;
		}
	}

	public MDMoreService(HMIModuleFragment handler) {
		super(handler);
	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onActive(int type) {
		super.onActive(type);
		updateListMap();
		refreshList();
	}

	@Override
	public void onInActive() {
		super.onInActive();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) {
			mList = layer.getList("lstListBox");
			mList.setAdapter(new ListAdapter());
			mList.setOnGroupClickListener(this);
			mList.getObject().setFadingEdgeLength(0);
			layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(),
					MoudleBtnWidgets.btnReturn.id(), this);

			// When the config turns one-key back off, the button is hidden instead of bound, so
			// its click never reaches onClick.
			if (CldConfig.getIns().isShow1KeyBack()) {
				layer.bindWidgetListener(MoudleBtnWidgets.btnOnekeyBack.name(),
						MoudleBtnWidgets.btnOnekeyBack.id(), this);
			} else {
				layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
			}
		}

	}

	@Override
	public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget,
			final int postion) {
		ListLayer moudle = ListLayer.toEnum(postion);
		if (moudle != null) {
			switch (moudle) {
			case PeccancyLayer: // 违章查询
				CldOtherServiceUtil.clickViolationServer();
				break;
			case InsuranceLayer:
				CldOtherServiceUtil.clickCarInsure();
				break;
			case VehicleLayer:
				CldOtherServiceUtil.clickCarEvaluate();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if (pWidget == null)
			return;

		MoudleBtnWidgets moudleBtn = MoudleBtnWidgets.toEnum(pWidget
				.getId());

		if (moudleBtn == null)
			return;
		switch (moudleBtn) {
		case btnReturn:
			CldKAccountUtil.getInstance().updateUserInfor();
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
		case imgOnekeyBack:
			CldKAccountUtil.getInstance().updateUserInfor();
			exitModule();
			break;
		default:
			break;
		}
	}

	public void updateListMap() {
		if (mList == null) {
		}
	}

	public void refreshList() {
		if (mList != null) {
			mList.notifyDataChanged();
		}
	}

	private class ListAdapter extends HMIExpandableListAdapter {

		ListAdapter() {
		}

		/**
		 * Three groups, positions 0 to 2, one for each ListLayer entry before MaxNum.
		 */
		public int getGroupCount() {
			return ListLayer.MaxNum.ordinal();
		}

		/**
		 * 获得组
		 */
		@Override
		public View getGroupData(int curPos, View gView) {
			HMILayer layer = (HMILayer) gView;
			return gView;
		}

	}

	enum MoudleBtnWidgets implements IWidgetsEnum {
		none, btnReturn, btnOnekeyBack, // 返回主页按钮
		imgOnekeyBack, Max; // 一键返回--垃圾桶图片

		/**
		 * Only btnReturn, btnOnekeyBack and imgOnekeyBack (ids 1 to 3) convert; none and Max give
		 * null, so onClick ignores them.
		 */
		public static MoudleBtnWidgets toEnum(int val) {
			if (val > none.ordinal() && val < Max.ordinal()) {
				return MoudleBtnWidgets.values()[val];
			}
			return null;
		}

		public int id() {
			return MoudleBtnWidgets.this.ordinal()
					+ ID_OFFSET_MoudleBtnWidgets;
		}
	}

	private static final int ID_OFFSET_MoudleBtnWidgets = 0;

	enum ListBtnWidgets implements IWidgetsEnum {
		none, Max; // 最大值

		public static ListBtnWidgets toEnum(int val) {
			if (val > none.id() && val < Max.id()) {
				return ListBtnWidgets.values()[val - ID_OFFSET_ListBtnWidgets];
			}
			return null;
		}

		/**
		 * With the offset of 4, none has id 4 and Max has id 5.
		 */
		public int id() {
			return ListBtnWidgets.this.ordinal() + ID_OFFSET_ListBtnWidgets;
		}
	}

	enum ListStyle {
		PeccancyLayer, // 违章查询
		InsuranceLayer,
		VehicleLayer,
		MaxNum; // 最大值
	}
}
