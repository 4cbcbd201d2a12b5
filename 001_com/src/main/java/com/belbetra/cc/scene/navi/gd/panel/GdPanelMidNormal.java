/*
 * Shows the next two guidance items of the current route in the two rows of a panel, and opens the
 * route-detail mode when the panel is tapped or asked to. onBindCtrl must run first: it builds the
 * two row holders that every update method writes into. onUpdate reads the panel params. It then
 * fills the rows either from a road list with a base index or from a pin list, depending on the
 * MDNavigating flags. When neither list has a first entry, the first row shows the destination and
 * its remaining distance instead.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Intent;
import android.view.View;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.gd.MDRdOpen;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPGuidanceAPI;

import java.util.List;

public class GdPanelMidNormal extends BasePanel implements View.OnClickListener {
	/**
	 * Groups one row's icon, name and distance widgets so that the row can be shown or hidden as a
	 * unit.
	 */
	static class ViewHolder {
		public HFImageWidget imgRdIcon;
		public HFLabelWidget lblRdName;
		public HFLabelWidget lblDistance;

		public void setVisible(boolean visible) {
			BasePanel.setVisible(lblRdName, visible);
			BasePanel.setVisible(imgRdIcon, visible);
			BasePanel.setVisible(lblDistance, visible);
		}
	}

	enum Widgets {
		imgTurnIndicator1, lblAreaRoad, lblRoadDistance, imgTurnIndicator2, lblAreaRoad1, lblRoadDistance1, imgHLine
	}

	/**
	 * Number of rows; onBindCtrl fills exactly indices 0 and 1, so raising this needs more widget
	 * wiring there.
	 */
	protected static final int			MAX_RD_NUM	= 2;

	protected HFImageWidget				imgHLine;
	protected ViewHolder[]				mRdHolders;

	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);

		imgHLine = layer.getImage(Widgets.imgHLine.name());

		mRdHolders = new ViewHolder[MAX_RD_NUM];
		mRdHolders[0] = new ViewHolder();
		mRdHolders[0].lblRdName = layer.getLabel(Widgets.lblAreaRoad.name());
		mRdHolders[0].lblDistance = layer.getLabel(Widgets.lblRoadDistance.name());
		mRdHolders[0].imgRdIcon = layer.getImage(Widgets.imgTurnIndicator1.name());

		mRdHolders[1] = new ViewHolder();
		mRdHolders[1].lblRdName = layer.getLabel(Widgets.lblAreaRoad1.name());
		mRdHolders[1].lblDistance = layer.getLabel(Widgets.lblRoadDistance1.name());
		mRdHolders[1].imgRdIcon = layer.getImage(Widgets.imgTurnIndicator2.name());

		// The layer gets this panel as its click listener, so a tap on it reaches onClick.
		layer.setChildRespondOnLayerPress(false);
		layer.setOnClickListener(this);
	}

	@Override
	public void onUpdate(int msgId) {
		super.onUpdate(msgId);
		// USE_RD_UNIQUE_NAME wins over the pin flags, so the pin path runs only when it is false
		// and a pin flag is true.
		if (MDNavigating.USE_RD_UNIQUE_NAME) {
			updateRdInfo();
		} else if (MDNavigating.USE_PIN_ITEM || MDNavigating.USE_PIN_GD) {
			updateGdPinInfo();
		} else {
			updateRdInfo();
		}
	}

	@Override
	public boolean onReciveMsg(int msgId, Object msgObj) {
		boolean result = true;
		// Returns true when the message is handled here and otherwise returns whatever the base
		// panel returns.
		if (msgId == MDNavigating.MSG_ID_OPEN_RD) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			// Route details are not opened while in emulation mode
			if (mode == null || !(mode instanceof CldModeEmu)) {
				openRdNew();
			}
		} else {
			result = super.onReciveMsg(msgId, msgObj);
		}
		return result;
	}

	/**
	 * Switches to the MDRdOpen module, passing the current guidance info as arg1 and 1 as argi1.
	 */
	public void openRd() {
		SomeArgs args = new SomeArgs();
		args.arg1 = mGdInfo;
		args.argi1 = 1;
		mHolder.switchToModule(MDRdOpen.class, args);

	}

	/**
	 * Builds an Intent for the route mode with LookRouteDetail set; if the holder's fragment is
	 * the emulation mode, it leaves emulation first and marks IsFromEmuMode true so the new mode
	 * knows where it came from.
	 */
	public void openRdNew() {
		Intent intent = new Intent(HFModesManager.getContext(), CldModeRoute.class);
		intent.putExtra("LookRouteDetail", true);
		if (mHolder.mFragment instanceof CldModeEmu) {
			((CldModeEmu) mHolder.mFragment).manualLeaveEmuMode();
			intent.putExtra("IsFromEmuMode", true);
		} else {
			intent.putExtra("IsFromEmuMode", false);
		}
		HFModesManager.createMode(intent);
	}

	@Override
	public void onClick(View v) {
		// Hides any help popup and cancels a pending screen-wakeup message on the map activity
		// before opening route detail; unlike the message path, a tap does not check for emulation
		// mode.
		UsePopupWindowManager.hidePopupWindow();
		if (mHolder.mFragment.getActivity() instanceof BaseHFMapActivity) {
			((BaseHFMapActivity) mHolder.mFragment.getActivity()).removeMessages(CldModeHome.MSG_ID_SCREEN_WAKEUP);
		}
		openRdNew();
	}

	/**
	 * Params must be SomeArgs: arg1 holds the road list and argi1 a base index. Row i gets road
	 * index argi1 + i + 1; for example, argi1 = 3 gives 4 and 5. With an empty list, row 0 shows
	 * the destination and row 1 is hidden; with one road, row 1 is hidden.
	 */
	protected void updateRdInfo() {
		SomeArgs args = (SomeArgs) getParams();
		@SuppressWarnings("unchecked")
		List<HPGuidanceAPI.HPGDRDInfo> rdList = (List<HPGuidanceAPI.HPGDRDInfo>) args.arg1;

		for (int i = 0; i < mRdHolders.length; i++) {
			if (i <= rdList.size() - 1) {
				setRdInfo(rdList.get(i), args.argi1 + i + 1, mRdHolders[i]);
			} else {
				if (i == 0) {
					setGdDestInfo(mRdHolders[0]);
				} else {
					setRdInfo(null, args.argi1 + i + 1, mRdHolders[i]);
				}
			}
		}
	}

	/**
	 * A null road hides the row. Otherwise the icon, name and, unless unique names are on, the
	 * "distance + 后" text come from rdIndex. With unique names on, the distance label keeps its
	 * previous text.
	 */
	protected void setRdInfo(HPGuidanceAPI.HPGDRDInfo rdInfo, int rdIndex, ViewHolder holder) {
		if (rdInfo == null) {
			holder.setVisible(false);
		} else {
			holder.setVisible(true);

			int rdImgId = CldGdUtils.convertRdIcon(rdInfo.getIconType());

			// Icon type 1 is shown with the pass-point icon
			if (rdInfo.getIconType() == 1) {

				// The pass-point icon variant depends on whether this road's index is 1.
				if(rdInfo.getIndex() == 1){
					rdImgId = HMIRPPosition.PassType.getPassType(true, false);
				}else{
					rdImgId = HMIRPPosition.PassType.getPassType(true, true);
				}

			}
		
			CldModeUtils.setWidgetDrawable(holder.imgRdIcon, rdImgId);

			String rdName = CldGdUtils.getRdName(rdInfo);
			holder.lblRdName.setText(rdName);

			if (!MDNavigating.USE_RD_UNIQUE_NAME) {
				int length = CldGdUtils.getRoadLen(rdIndex);
				String lengthStr = CldGdUtils.convertDistanceZh(length);
				holder.lblDistance.setText(lengthStr + "后");
			}
		}
	}

	/**
	 * Here the params are the pin list itself, not SomeArgs.
	 */
	protected void updateGdPinInfo() {
		@SuppressWarnings("unchecked")
		List<HPGuidanceAPI.HPGDPinInfo> gdPinList = (List<HPGuidanceAPI.HPGDPinInfo>) getParams();

		for (int i = 0; i < mRdHolders.length; i++) {
			if (i <= gdPinList.size() - 1) {
				setGdPinInfo(gdPinList.get(i), mRdHolders[i]);
			} else {
				setGdPinInfo(null, mRdHolders[i]);
			}
		}

		// Runs after the loop hid both rows, so the destination's setVisible(true) on row 0 is the
		// one that sticks.
		if (gdPinList.size() == 0) {
			setGdDestInfo(mRdHolders[0]);
		}
	}

	protected void setGdPinInfo(HPGuidanceAPI.HPGDPinInfo gdPinInfo, ViewHolder holder) {
		if (gdPinInfo == null) {
			holder.setVisible(false);
		} else {
			holder.setVisible(true);

			int rdImgId = CldGdUtils.convertGdIcon(gdPinInfo.getEDirection());
			CldModeUtils.setWidgetDrawable(holder.imgRdIcon, rdImgId);

			String rdName = CldGdUtils.getGdName(gdPinInfo);
			holder.lblRdName.setText(rdName);

			// The distance is measured from the first pin, not from the car: a pin at 1500 with
			// the first pin at 300 shows 1200.
			int length = gdPinInfo.getRemLength() - mFirstPin.getRemLength();
			String lengthStr = CldGdUtils.convertDistanceZh(length);
			holder.lblDistance.setText(lengthStr + "后");
		}
	}

	/**
	 * Uses the icon for road icon type 0, the destination name and the total remaining distance
	 * from the guidance info, with the suffix "后到达" (arrive after).
	 */
	protected void setGdDestInfo(ViewHolder holder) {
		holder.setVisible(true);
		HMIRPPosition dest = CldRoute.getDestination();
		CldModeUtils.setWidgetDrawable(holder.imgRdIcon, CldGdUtils.convertRdIcon(0));
		holder.lblRdName.setText(dest.getName());
		int length = mGdInfo.getRemDistance();
		String lengthStr = CldGdUtils.convertDistanceZh(length);
		holder.lblDistance.setText(lengthStr + "后到达");
	}
}
