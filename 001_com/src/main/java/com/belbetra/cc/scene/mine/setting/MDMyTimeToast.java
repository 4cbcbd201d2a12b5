/*
 * A seven-row popup for picking the weekdays on which a push reminder applies, then saving them as
 * either go-home or go-company days. onActive with shape 1 takes the day array and the kind of
 * reminder from the SomeArgs params. onUpdate fills mappingList, whose length sets the row count.
 * Each row edits checkDays in place. Clicking btnTime or the mask saves through
 * CommonActionExecutor, closes the module and messages MDMyTime to refresh its list.
 */
package com.belbetra.cc.scene.mine.setting;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;

public class MDMyTimeToast extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface, HMIMaskBG.IClickMaskInterface {
	HMIExpandableListWidget lstListBox = null;
	/**
	 * One slot per weekday; a slot that is not 1 leaves its row unfilled, and while this is null
	 * the list has no rows.
	 */
	int[] mappingList = null;
	/**
	 * Index 0 is Sunday through 6 Saturday, matching the row labels; nonzero means checked. This
	 * is the same array object the caller passed in, so toggles change it directly.
	 */
	int[] checkDays;
	/**
	 * 0 saves the days as go-home days; any other value saves them as go-company days.
	 */
	int type;

	public MDMyTimeToast(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
		setModuleWithMask(false);
	}

	@Override
	public String getLayFileName() {
		return "MyTimeToast";
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("Time")) {
			// Each constant is bound under its ordinal, so onClick can turn the id back into a
			// constant with toEnum.
			Widgets[] widgets = Widgets.values();
			for (Widgets widgetIdx : widgets) {
				layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
						this);
			}
			lstListBox = layer.getHmiList("lstListBox");
			lstListBox.setAdapter(new HMIMyTimeToastAdapter());
		} else if (layer.getName().equals("ModeLayer")) {
			layer.bindWidgetListener(MDMyTimeToast.Widgets.imgMask.name(),
					MDMyTimeToast.Widgets.imgMask.ordinal(), this);

		}
	}

	@Override
	public void onActive(int shape) {
		super.onActive(shape);
		// Only shape 1 reads the params; other shapes keep the previous checkDays and type.
		if (shape == 1) {
			SomeArgs sa = (SomeArgs) getParams();
			if (sa != null) {
				checkDays = (int[]) sa.arg1;
				type = sa.argi1;
			}
		}

	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		// A new all-ones array on every update, so all seven rows are drawn.
		mappingList = new int[7];
		for (int i = 0; i < mappingList.length; i++) {
			mappingList[i] = 1;
		}
	}

	@Override
	public void onClick(HFBaseWidget btn) {
		int iViewId = btn.getId();
		MDMyTimeToast.Widgets widget = MDMyTimeToast.Widgets.toEnum(iViewId);
		switch (widget) {
		case imgMask:
		case btnTime:
			savePushDay();
			break;
		}
	}

	@Override
	public void onClickMask(View view) {
		this.savePushDay();
	}

	private void savePushDay() {
		if (type == 0) {
			CommonActionExecutor.setPushGoHomeDay(checkDays);
		} else {
			CommonActionExecutor.setPushGoCompanyDay(checkDays);
		}
		// The module returns and removes itself first, then tells MDMyTime to reload its list.
		mModuleMgr.returnModule();
		mModuleMgr.remove(this);
		HFModesManager.sendMessage(null, MDMyTime.MSG_ID_UPDATE_LIST, null,
				null);
	}

	@Override
	public boolean onKeyBack() {
		// Leaving by back skips the CommonActionExecutor save, but any toggles already sit in
		// checkDays.
		mModuleMgr.returnModule();
		mModuleMgr.remove(this);
		return true;
	}

	class HMIMyTimeToastAdapter extends HMIExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mappingList != null ? mappingList.length : 0;
		}

		@Override
		public View getGroupData(final int groupPos, View v) {
			HMILayer containView = (HMILayer) v;
			if (mappingList[groupPos] != 1) {
				return containView;
			}
			final HFLabelWidget lblTimeToast = containView.getLabel("lblTimeToast");
			final HFCheckBoxWidget cbTimeToast = containView.getCheckBox("cbTimeToast");
			cbTimeToast.setChecked(false);
			// Checks the box when the stored day value is nonzero, for example checkDays[1] = 1
			// checks Monday.
			boolean bIsChecked = checkDays[groupPos] == 0 ? false : true;
			cbTimeToast.setChecked(bIsChecked);
			// The box and the whole row (below) flip the same entry, so checkDays[2] = 1 becomes 0
			// and unchecks the box, and a second tap restores it.
			cbTimeToast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkDays[groupPos] != 0) {
						cbTimeToast.setChecked(false);
						checkDays[groupPos] = 0;
					} else {
						cbTimeToast.setChecked(true);
						checkDays[groupPos] = 1;
					}
				}
			});
			containView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkDays[groupPos] != 0) {
						cbTimeToast.setChecked(false);
						checkDays[groupPos] = 0;
					} else {
						cbTimeToast.setChecked(true);
						checkDays[groupPos] = 1;
					}
				}
			});

			switch (groupPos) {
			case 0:
				lblTimeToast.setText("每周日");
				break;
			case 1:
				lblTimeToast.setText("每周一");
				break;
			case 2:
				lblTimeToast.setText("每周二");
				break;
			case 3:
				lblTimeToast.setText("每周三");
				break;
			case 4:
				lblTimeToast.setText("每周四");
				break;
			case 5:
				lblTimeToast.setText("每周五");
				break;
			case 6:
				lblTimeToast.setText("每周六");
				break;

			}

			return containView;
		}
	}

	/**
	 * Ordinals double as widget ids; toEnum indexes values() directly with the id.
	 */
	enum Widgets {
		btnTime, imgMask;
		public static MDMyTimeToast.Widgets toEnum(int iValue) {
			return MDMyTimeToast.Widgets.values()[iValue];
		}
	}
}
