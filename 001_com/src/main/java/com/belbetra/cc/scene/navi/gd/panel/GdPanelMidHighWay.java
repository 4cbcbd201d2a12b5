/*
 * Shows up to two highway entries in the middle of the navigation screen. Each entry is a pin from
 * the guidance list or, when there is only one pin, the road info in the second slot. onBindCtrl
 * binds two fixed holders, and each onUpdate caches the SomeArgs params and refreshes both slots.
 * A click anywhere on the layer, or the open-route-detail message, switches to the MDRdOpen module
 * unless the current mode is the emulation mode.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.gd.MDRdOpen;
import com.belbetra.cc.ui.AndroidUiUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPGuidanceAPI;

import java.util.List;

public class GdPanelMidHighWay extends BasePanel implements View.OnClickListener {
	
	/**
	 * Always two slots: index 0 is bound to the SA widgets and index 1 to the GO widgets.
	 */
	protected HighWayViewHolder[] mGpItems;
	/**
	 * Cached on every onUpdate so openRd can pass the latest params on.
	 */
	protected SomeArgs mLastParams;
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		mGpItems = CldHighwayUi.bindLayer(layer);
		// Child presses are disabled, so the whole layer is one click target.
		layer.setChildRespondOnLayerPress(false);
		layer.setOnClickListener(this);
	}
	
	@Override
	public void onUpdate(int changeType) {
		super.onUpdate(changeType);
		mLastParams = (SomeArgs) getParams();
		CldHighwayUi.updateUi(mGpItems, mGdInfo, mLastParams);
	}

	@Override
	public boolean onReciveMsg(int msgId, Object param) {
		if (msgId == MDNavigating.MSG_ID_OPEN_RD) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			if (mode == null || !(mode instanceof CldModeEmu)) {
				openRd();
			}
		} else {
			return super.onReciveMsg(msgId, param);
		}
		return true;
	}
	
	/**
	 * Sends the guidance info and the last params to MDRdOpen, tagged with the approach-parking
	 * type constant.
	 */
	public void openRd() {
		SomeArgs sa = new SomeArgs();
		sa.arg1 = mGdInfo;
		sa.arg2 = mLastParams;
		sa.argi1 = GdPanelMidApproach.TYPE_APPROACH_PARKING;
		mHolder.switchToModule(MDRdOpen.class, sa);
	}
	
	@Override
	public Object getParams() {
		return super.getParams();
	}
	
	@Override
	public void onClick(View v) {
		// Same emulation-mode guard as the message handler, so clicks and the message behave
		// alike.
		HFModeWidget mode = HFModesManager.getCurrentMode();
		if (mode == null || !(mode instanceof CldModeEmu)) {
			openRd();
		}
	}
	
	/**
	 * Fluent builder like ApproachHolder; call setLayer before setWidgetName, and finish drops the
	 * layer reference.
	 */
	public static class HighWayViewHolder {
		
		private HMILayer layer;
		public HFImageWidget imgIcon;
		public HFLabelWidget lblGpName1;
		public HFLabelWidget lblGpName2;
		public HFLabelWidget lblGpDistance1;
		public HFLabelWidget lblGpDistance2;
		
		public HighWayViewHolder setLayer(HMILayer layer) {
			this.layer = layer;
			return this;
		}
		
		/**
		 * Single-pair form: the second name and distance labels stay null, which makes setSAInfo
		 * write the first pair directly.
		 */
		public HighWayViewHolder setWidgetName(String widgetIcon, String widgetName, String distance) {
			imgIcon = layer.getImage(widgetIcon);
			lblGpName1 = layer.getLabel(widgetName);
			lblGpDistance1 = layer.getLabel(distance);
			return this;
		}
		
		public HighWayViewHolder setWidgetName(String widgetIcon, String widgetName1, String widgetName2, String distance1, String distance2) {
			imgIcon = layer.getImage(widgetIcon);
			lblGpName1 = layer.getLabel(widgetName1);
			lblGpName2 = layer.getLabel(widgetName2);
			lblGpDistance1 = layer.getLabel(distance1);
			lblGpDistance2 = layer.getLabel(distance2);
			return this;
		}
		
		public HighWayViewHolder finish() {
			layer = null;
			return this;
		}
	}
	
	public static class CldHighwayUi {
		
		public static final int MAX_GP_NUM = 2;
		private static final int IMG_ID_SA = 14380;
		private static final int IMG_ID_TG = 14370;
		
		enum HighwayWidgets {
			imgSA,		
			lblSA,	
			lblSADistance,
			imgGO,	
			lblGO,	
			lblGODistance
		};
		
		/**
		 * Fills the holders' fields directly instead of using the builder, binding only the first
		 * pair, so both slots use the single-pair path.
		 */
		public static HighWayViewHolder[] bindLayer(HMILayer layer) {
			HighWayViewHolder[] items = new HighWayViewHolder[2];
			items[0] = new HighWayViewHolder();
			items[0].imgIcon = layer.getImage(HighwayWidgets.imgSA.name());
			items[0].lblGpName1 = layer.getLabel(HighwayWidgets.lblSA.name());
			items[0].lblGpDistance1 = layer.getLabel(HighwayWidgets.lblSADistance.name());
			
			items[1] = new HighWayViewHolder();
			items[1].imgIcon = layer.getImage(HighwayWidgets.imgGO.name());
			items[1].lblGpName1 = layer.getLabel(HighwayWidgets.lblGO.name());
			items[1].lblGpDistance1 = layer.getLabel(HighwayWidgets.lblGODistance.name());
			
			return items;
		}
		
		/**
		 * arg1 is a list of pins and arg2 is the road info used only when the list has exactly one
		 * pin.
		 */
		public static void updateUi(HighWayViewHolder[] viewHolder, HPGuidanceAPI.HPGDInfo gdInfo ,SomeArgs sa) {
			List<HPGuidanceAPI.HPGDPinInfo> sas = (List<HPGuidanceAPI.HPGDPinInfo>) sa.arg1;
			// One pin fills slot 0, and slot 1 shows the road from arg2 with the TG icon.
			if (sas.size() == 1) {
				HPGuidanceAPI.HPGDRDInfo rdItem = (HPGuidanceAPI.HPGDRDInfo) sa.arg2;
				setSAInfo(gdInfo, sas.get(0), viewHolder[0]);
				setTGInfo(gdInfo, rdItem, viewHolder[1]);
			} else if (sas.size() >= 2) {
				setSAInfo(gdInfo, sas.get(0), viewHolder[0]);
				setSAInfo(gdInfo, sas.get(1), viewHolder[1]);
			}
		}
		
		public static void setTGInfo(HPGuidanceAPI.HPGDInfo gdInfo, HPGuidanceAPI.HPGDRDInfo rdInfo ,HighWayViewHolder viewHolder) {
			if(viewHolder != null) {
				HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
				// Distance already driven, e.g. total 50000 minus remaining 42000 gives 8000.
				int passLength = gdInfo.getTotalDistance() - gdInfo.getRemDistance();
				String roadName = rdInfo.getName();
				// The road number is joined to the name only when it is non-null.
				if(rdInfo.getRoadNo() != null) {
					roadName = commapi.roadNoAppendName(rdInfo.getRoadNo(), roadName);
				}
				// Continuing the example, a road length of 10000 minus 8000 driven shows 2000, in
				// the same units the guidance info uses.
				int distance = rdInfo.getLength() - passLength;
				viewHolder.lblGpName1.setText(roadName);
				viewHolder.lblGpDistance1.setText(CldGdUtils.convertDistanceEn(distance));
				CldModeUtils.setWidgetDrawable(viewHolder.imgIcon, IMG_ID_TG);
			}
		}
		
		public static void setSAInfo(HPGuidanceAPI.HPGDInfo gdInfo, HPGuidanceAPI.HPGDPinInfo mSAInfo, HighWayViewHolder viewHolder) {
			if(viewHolder != null) {
				HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
				String roadName = mSAInfo.getName1();
				String roadName2 = mSAInfo.getName2();
				String roadNo = mSAInfo.getRoadNo();
				String name = null;
				// Name precedence: an empty first name gives a fixed fallback label; otherwise a
				// non-empty second name gives "first;second", e.g. "A;B", and the road number is
				// ignored; otherwise the first name is used alone, or with its road number when
				// one exists.
				if (TextUtils.isEmpty(roadName)) {
					name = "当前道路";
				} else if (!TextUtils.isEmpty(roadName2)) {
					name = roadName + ";" +roadName2;
				} else if (TextUtils.isEmpty(roadNo)) {
					name = roadName;
				} else {
					name = commapi.roadNoAppendName(roadNo, roadName);
				}
				// The distance shown is the pin's own remaining length, not one derived from the
				// guidance totals.
				String dis = CldGdUtils.convertDistanceEn(mSAInfo.getRemLength());
				
				if (viewHolder.lblGpName2 == null || viewHolder.lblGpDistance2 == null) {
					viewHolder.lblGpName1.setText(name);
					viewHolder.lblGpDistance1.setText(dis);
				} else {
					// As in the approach panel, the label pair chooseSuit picks for the name is
					// shown and the other pair is hidden.
					HFLabelWidget lbl = AndroidUiUtils.chooseSuit(viewHolder.lblGpName1, viewHolder.lblGpName2, name);
					if (lbl == viewHolder.lblGpName1) {
						viewHolder.lblGpName1.setText(name);
						viewHolder.lblGpDistance1.setText(dis);
						viewHolder.lblGpName1.setVisible(true);
						viewHolder.lblGpDistance1.setVisible(true);
						viewHolder.lblGpName2.setVisible(false);
						viewHolder.lblGpDistance2.setVisible(false);
					} else {
						viewHolder.lblGpName2.setText(name);
						viewHolder.lblGpDistance2.setText(dis);
						viewHolder.lblGpName1.setVisible(false);
						viewHolder.lblGpDistance1.setVisible(false);
						viewHolder.lblGpName2.setVisible(true);
						viewHolder.lblGpDistance2.setVisible(true);
					}
				}
				// The SA icon is applied whichever label pair was used.
				CldModeUtils.setWidgetDrawable(viewHolder.imgIcon, IMG_ID_SA);
			}
		}
	}
}
