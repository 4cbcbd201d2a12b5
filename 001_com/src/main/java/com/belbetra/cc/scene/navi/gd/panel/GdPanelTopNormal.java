/*
 * Renders the top guidance card: a turn icon, a distance and a road or destination line, taken
 * from optional SomeArgs params or from mGdInfo. onBindCtrl calls the overridable onBind to locate
 * the widgets and then makes the whole layer the click target; each onUpdate redraws everything
 * through updateGd. Clicking hides the usage popup, drops a pending screen-wakeup message, opens
 * the route-detail mode, leaving emulation first when it is active, and records a statistics
 * event.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;

public class GdPanelTopNormal extends BasePanel implements View.OnClickListener {

	/**
	 * Type codes compared against SomeArgs.argi1: arrive, walk to the destination from parking,
	 * and pass a pin.
	 */
	public static final int TYPE_ARRIVE = 1;
	public static final int TYPE_WALK = 2;
	public static final int TYPE_PASS = 3;

	protected HFLabelWidget lblGdPinDistance;
	protected HFLabelWidget lblGdPinDetail;// 路名或指路标
	protected HFLabelWidget lblTimeAndDistance;
	protected HFImageWidget imgTurnIndicator;
	private ArrayList<HPGuidanceAPI.HPGDRDInfo> mParamRdInfos;
	private int mUnPassedRdIdx;

	enum Widgets {
		lblTotalMileage, imgTurnIndicator, lblDest, lblTotalDistance
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		onBind(layer);
		layer.setChildRespondOnLayerPress(false);
		layer.setOnClickListener(this);
	}

	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		updateGd();
	}

	protected void updateGd() {
		// The icon first comes from the guidance direction; the arrive, walk and pass types
		// overwrite it below.
		int imgId = CldGdUtils.convertDirection(mGdJv.getDirection(), true);
		CldModeUtils.setWidgetDrawable(imgTurnIndicator, imgId);
		int mType = 0;
		String pinName = null;
		String distance = null;
		// Params may be null, in which case mType stays 0 and only the mGdInfo path runs.
		SomeArgs args = (SomeArgs) getParams();
		if (args != null) {
			mType = args.argi1;
			// argi2 is a distance in metres, converted to Chinese distance text with "后" appended.
			distance = CldGdUtils.convertDistanceZh(args.argi2) + "后";
			pinName = (String) args.arg1;
			if (mType == TYPE_ARRIVE) {
				CldModeUtils.setWidgetDrawable(imgTurnIndicator, 9650);
			} else if (mType == TYPE_WALK) {
				CldModeUtils.setWidgetDrawable(imgTurnIndicator, 9640);
			} else if (mType == TYPE_PASS) {
				CldModeUtils.setWidgetDrawable(imgTurnIndicator, 9730);
			}
		}

		// For the pass type the text is split at the first "米", or else at "公里", so the number and
		// the unit get different fonts: "300米后" splits at 3 into "300" and "米后".
		if (args != null && args.argi1 == TYPE_PASS) {
			if (distance != null) {
				int split = distance.indexOf("米");
				if (split == -1) {
					split = distance.indexOf("公里");
				}
				Object[] fADis = FontAttr.GD_DISTANCE;
				Object[] fADisEx = FontAttr.GD_DISTANCE_EXT;
				CldSpannableUtils
						.set(lblGdPinDistance,
								FontAttr.createSpan2(distance, 0, split, fADis,
										split, distance.length(), fADisEx));
			}

			if (pinName != null) {
				CldSpannableUtils.set(lblGdPinDetail, FontAttr.createSpan1(
						"到达", FontAttr.GD_VERB, pinName, FontAttr.GD_ROAD_NAME,
						"", FontAttr.GD_VERB));
			}
		} else {
			// For every case except pass, the distance and detail come from mGdInfo; the arrive
			// and walk types overwrite them just below.
			CldGdUtils.setGdPinInfo(mGdInfo, lblGdPinDetail, lblGdPinDistance);
		}

		// mType is non-zero only when args was present, so args.argi2 here is safe to read.
		if (mType == TYPE_ARRIVE) {// 到达
			String pName = CldRoute.getDestination().getName();
			if (TextUtils.isEmpty(pName)) {
				pName = "目的地";
			} else if (pName.length() > 18) {
				pName = pName.substring(0, 18) + "..";
			}
			CldSpannableUtils.set(lblGdPinDetail, FontAttr.createSpan1("到达",
					FontAttr.GD_VERB, pName, FontAttr.GD_ROAD_NAME));
			CldSpannableUtils.set(lblGdPinDistance, FontAttr.createSpan1(
					String.valueOf(args.argi2), FontAttr.GD_DISTANCE, "米后",
					FontAttr.GD_DISTANCE_EXT));
		}
        // In the walk type, the route destination is the parking lot.
        if(mType == TYPE_WALK){
            CldSpannableUtils.set(lblGdPinDistance, FontAttr.createSpan1("到达停车场", FontAttr.GD_TIP_TOP));
            HMIRPPosition parking = CldRoute.getDestination();
            HMIRPPosition trueDest = CldDriveRouteUtil.getPreParkingDest();
            if (parking != null && parking.getName() != null) {
                CldSpannableUtils.set(lblGdPinDetail, FontAttr.createSpan1("目的地:",
                        FontAttr.GD_VERB, parking.getName(), FontAttr.GD_ROAD_NAME));
            }
            // When the real destination is known, the detail becomes two lines: the parking name,
            // then direction + "方向" + straight-line metres (truncated by the int cast).
            if (parking != null && trueDest != null) {
                // 计算出停车场与真实目的地的直线距离,方位
                final int straightDisParkToDest = (int) CldGdUtils.getDistance(trueDest, parking);
                final String direction = CldGdUtils.getDirectText(trueDest, parking, -1);
                final String destTip = direction + "方向" + straightDisParkToDest + "米";
                CldSpannableUtils.set(lblGdPinDetail,
                        FontAttr.createSpan1("目的地:",FontAttr.GD_VERB, 
                                parking.getName(), FontAttr.GD_ROAD_NAME, 
                                "\n", null, 
                                destTip, FontAttr.GD_TIP_DEST));
            }
        }    
	    
	}

	/**
	 * Binds the labels and image by Widgets names and limits the detail label to two lines with an
	 * end ellipsis, which fits the two-line walk text.
	 */
	protected void onBind(HMILayer layer) {
		lblGdPinDistance = layer.getLabel(Widgets.lblTotalMileage.name());
		imgTurnIndicator = layer.getImage(Widgets.imgTurnIndicator.name());
		lblGdPinDetail = layer.getLabel(Widgets.lblDest.name());
		((TextView) lblGdPinDetail.getObject()).setMaxLines(2);
		((TextView) lblGdPinDetail.getObject())
				.setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void onClick(View view) {
	    UsePopupWindowManager.hidePopupWindow();
		// The wakeup message is removed only when the hosting activity is a BaseHFMapActivity.
		if (mHolder.mFragment.getActivity() instanceof BaseHFMapActivity)
			 ((BaseHFMapActivity) mHolder.mFragment.getActivity())
	                .removeMessages(CldModeHome.MSG_ID_SCREEN_WAKEUP);

		Intent intent = new Intent(HFModesManager.getContext(), CldModeRoute.class);
		intent.putExtra("LookRouteDetail", true);
		if (mHolder.mFragment instanceof CldModeEmu) {
			// 模拟导航态下
			((CldModeEmu) mHolder.mFragment).manualLeaveEmuMode();
			intent.putExtra("IsFromEmuMode", true);
		} else {
			intent.putExtra("IsFromEmuMode", false);
		}

		HFModesManager.createMode(intent);
		CldNvStatistics.onEvent("eNaviGuideArrow_Event","eNaviGuideArrow_Event");
	}
}
