/*
 * Shows the mid-screen panel for an upcoming stop while navigating. The stop is a route waypoint,
 * a parking spot or a pushed parking spot. onBindCtrl binds an ApproachHolder to the layer's
 * widgets, and each onUpdate caches the SomeArgs params and lets CldApproachUi fill the labels and
 * pick the icon from argi1. A click anywhere on the layer, or the open-route-detail message,
 * creates the route mode with a detail flag, but push-parking clicks and emulation mode are
 * skipped. Touches are forwarded to the bottom stop-here panel, which is fetched in onActive, so
 * binding and activation must precede any touch.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.navi.gd.MDRdOpen;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.AndroidUiUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPDefine;

import java.util.ArrayList;

public class GdPanelMidApproach extends BasePanel implements View.OnClickListener {
	
	public static final int TYPE_APPROACH_PASS = 1;
	public static final int TYPE_APPROACH_PARKING = 2;
	public static final int TYPE_PUSH_PARKING = 3;
	
	protected ApproachHolder holder;
	/**
	 * Replaced on every onUpdate; onClick reads argi1 from it, so it relies on at least one update
	 * having happened.
	 */
	protected SomeArgs mLastParams;
	/**
	 * Resolved in onActive rather than at bind time; the touch listener forwards every touch on
	 * the layer to it.
	 */
	protected GdPanelBottomStopHere	mPanelBottom;
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		holder = CldApproachUi.bindLayer(layer);
		// With child presses disabled, the whole layer acts as one click target and every click
		// lands in onClick.
		layer.setChildRespondOnLayerPress(false);
		layer.setOnClickListener(this);
		layer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPanelBottom.onTouched();
				// Returning false leaves the touch unconsumed, so Android still delivers the click
				// to onClick afterwards.
				return false;
			}
		});
	}
	
	@Override
	public void onActive() {
		super.onActive();
		mPanelBottom = (GdPanelBottomStopHere)mHolder.getPanel(PanelLayer.BottomStopHere);
	}
	
	@Override
	public void onUpdate(int changeType) {
		super.onUpdate(changeType);
		mLastParams = (SomeArgs) getParams();
		CldApproachUi.updateUi(holder, mLastParams);
	}

	@Override
	public boolean onReciveMsg(int msgId, Object param) {
		if (msgId == MDNavigating.MSG_ID_OPEN_RD) {
			HFModeWidget mode = HFModesManager.getCurrentMode();
			// Route detail is not opened while the current mode is the emulation mode; a missing
			// current mode counts as not emulating.
			if (mode == null || !(mode instanceof CldModeEmu)) {
				openRdNew();
			}
		} else {
			return super.onReciveMsg(msgId, param);
		}
		// Only the open-route-detail message is consumed here; every other message id goes to the
		// base panel and returns its result.
		return true;
	}
	
	/**
	 * Hands the guidance info and the last params to the MDRdOpen module, tagged as a push-parking
	 * request.
	 */
	public void openRd() {
		SomeArgs sa = new SomeArgs();
		sa.arg1 = mGdInfo;
		sa.arg2 = mLastParams;
		sa.argi1 = TYPE_PUSH_PARKING;
		mHolder.switchToModule(MDRdOpen.class, sa);
	}
	
	public void openRdNew() {
		Intent intent = new Intent(HFModesManager.getContext(), CldModeRoute.class);
		intent.putExtra("LookRouteDetail", true);
		HFModesManager.createMode(intent);
	}
	
	@Override
	public void onClick(View v) {
		int type = mLastParams.argi1;
		// Push-parking stops ignore clicks; pass and parking stops open route detail, e.g. argi1 2
		// opens it and argi1 3 does nothing.
		if (type != TYPE_PUSH_PARKING) {
			openRdNew();
		}
	}
	
	@Override
	public Object getParams() {
		return super.getParams();
	}

	public static class ApproachHolder {
		
		private HMILayer layer;
		public HFLabelWidget lblDesc;
		public HFImageWidget imgPoiIcon;
		public HFLabelWidget lblPoiName1;
		public HFLabelWidget lblPoiName2;
		public HFLabelWidget lblPoiDetail1;
		public HFLabelWidget lblPoiDetail2;
		
		/**
		 * Fluent builder: setLayer must come first, because each widget method looks its widget up
		 * by name on the stored layer, and finish drops that reference.
		 */
		public ApproachHolder setLayer(HMILayer layer) {
			this.layer = layer;
			return this;
		}
		
		public ApproachHolder widgetDesc(String widgetName) {
			lblDesc = layer.getLabel(widgetName);
			return this;
		}
		
		public ApproachHolder widgetPoiIcon(String widgetName) {
			imgPoiIcon = layer.getImage(widgetName);
			return this;
		}
		
		public ApproachHolder widgetPoiName(String widgetName) {
			lblPoiName1 = layer.getLabel(widgetName);
			return this;
		}
		
		public ApproachHolder widgetPoiName(String widgetName1, String widgetName2) {
			lblPoiName1 = layer.getLabel(widgetName1);
			lblPoiName2 = layer.getLabel(widgetName2);
			return this;
		}
		
		public ApproachHolder widgetPoiDetail(String widgetName) {
			lblPoiDetail1 = layer.getLabel(widgetName);
			return this;
		}
		
		public ApproachHolder widgetPoiDetail(String widgetName1, String widgetName2) {
			lblPoiDetail1 = layer.getLabel(widgetName1);
			lblPoiDetail2 = layer.getLabel(widgetName2);
			return this;
		}
		/**
		 * After finish the holder keeps only the widget references, so adding widgets later needs
		 * a new setLayer call.
		 */
		public ApproachHolder finish() {
			layer = null;
			return this;
		}
	}
	
	public static class CldApproachUi {
		
		private final static int IMG_ID_PASS = 14520;
        private final static int IMG_ID_PASS1 = 14521;
        private final static int IMG_ID_PARKING = 14510;
		
        enum ApproachWidgets {
			imgParking,
			lblCarPark,
			lblArea,
			lblNear,
			imgHLine1
		};
		
		/**
		 * Only the single-name variants are used, so lblPoiName2 and lblPoiDetail2 stay null and
		 * updateUi always takes its single-pair branch for this binding.
		 */
		public static ApproachHolder bindLayer(HMILayer layer) {
			return new ApproachHolder().setLayer(layer)
					.widgetPoiIcon(ApproachWidgets.imgParking.name())
					.widgetDesc(ApproachWidgets.lblNear.name())
					.widgetPoiName(ApproachWidgets.lblCarPark.name())
					.widgetPoiDetail(ApproachWidgets.lblArea.name())	
					.finish();
		}
		
		/**
		 * Reads arg1 as the description, arg2 as the name, arg3 as the detail, arg4 as the stop's
		 * point and argi1 as the stop type.
		 */
		public static void updateUi(ApproachHolder holder, SomeArgs sa) {
			if (holder.lblDesc != null) {
				holder.lblDesc.setText((String)sa.arg1);
			}
			
			// With only one name/detail pair bound, that pair is written directly and visibility
			// is left alone.
			if (holder.lblPoiName2 == null || holder.lblPoiDetail2 == null) {
				holder.lblPoiName1.setText((String)sa.arg2);
				holder.lblPoiDetail1.setText((String)sa.arg3);
			} else {
				// chooseSuit returns one of the two name labels for this text; the returned
				// label's pair is shown and the other pair is hidden.
				HFLabelWidget lbl = AndroidUiUtils.chooseSuit(holder.lblPoiName1, holder.lblPoiName2, (String)sa.arg2);
				if (lbl == holder.lblPoiName1) {
					holder.lblPoiName1.setText((String)sa.arg2);
					holder.lblPoiDetail1.setText((String)sa.arg3);
					holder.lblPoiName1.setVisible(true);
					holder.lblPoiDetail1.setVisible(true);
					holder.lblPoiName2.setVisible(false);
					holder.lblPoiDetail2.setVisible(false);
				} else {
					holder.lblPoiName2.setText((String)sa.arg2);
					holder.lblPoiDetail2.setText((String)sa.arg3);
					// The hidden first pair also receives the text, so both pairs hold the same
					// values whichever one is visible.
					holder.lblPoiName1.setText((String)sa.arg2);
					holder.lblPoiDetail1.setText((String)sa.arg3);
					holder.lblPoiName1.setVisible(false);
					holder.lblPoiDetail1.setVisible(false);
					holder.lblPoiName2.setVisible(true);
					holder.lblPoiDetail2.setVisible(true);
				}
			}
			
			// A type outside the three constants leaves the icon as it was.
			switch (sa.argi1) {
				case TYPE_APPROACH_PASS: {
					CldRoute.RoutePlanParam lastRp = CldRoute.getLastRoutePlanParam();
					int imgId = IMG_ID_PASS;
					HPDefine.HPWPoint apEnter = null;
					ArrayList<HMIRPPosition> aps;
					// Without a stored route plan the icon follows the pass point's index: a valid
					// point matching arg4 at index 1 gives IMG_ID_PASS1, while index 0 or 2 keeps
					// IMG_ID_PASS.
					if (lastRp == null) {
						aps = CldRoute.getAllPass();
						for (int i=0;i<aps.size();i++) {
							if (CldRoute.checkRPPoint(aps.get(i))) {
								apEnter = aps.get(i).getPoint();
								HPDefine.HPWPoint ptAp = (HPDefine.HPWPoint) sa.arg4;
								if (ptAp != null) {
									if (apEnter.getX() == ptAp.getX() && apEnter.getY() == ptAp.getY()) {
										if (0 == i) {
							            	imgId = IMG_ID_PASS;
							            } else if (1 == i) {
							            	imgId = IMG_ID_PASS1;
							            }
										break;
									}
								}
							}
						}
					} else {
						// With a stored plan the icon follows the matching pass point's type code
						// instead of its position; an unknown code keeps IMG_ID_PASS.
						aps = lastRp.getPassLst();
						for (int i=0;i<aps.size();i++) {
							if (CldRoute.checkRPPoint(aps.get(i))) {
								apEnter = aps.get(i).getPoint();
								HPDefine.HPWPoint ptAp = (HPDefine.HPWPoint) sa.arg4;
								if (ptAp != null) {
									// The match needs exact equality of both coordinates, and the
									// first matching valid point ends the search.
									if (apEnter.getX() == ptAp.getX() && apEnter.getY() == ptAp.getY()) {
										// pass type codes of the route plan
										if (18700 == aps.get(i).getPassType()) {
							            	imgId = IMG_ID_PASS;
							            } else if (18701 == aps.get(i).getPassType()) {
							            	imgId = IMG_ID_PASS1;
							            }
										break;
									}
								}
							}
						}
					}
					// If arg4 is null or no point matches, the default IMG_ID_PASS is applied.
					CldModeUtils.setWidgetDrawable(holder.imgPoiIcon, imgId);
					break;
				}
					
				// Both parking types share one parking icon.
				case TYPE_APPROACH_PARKING:
				case TYPE_PUSH_PARKING:
					CldModeUtils.setWidgetDrawable(holder.imgPoiIcon, IMG_ID_PARKING);
					break;
			}
		}
	}
}
