/*
 * Guidance bottom bar that shows remaining distance and arrival time and offers exit and
 * more-functions buttons. A tap anywhere else on the layer asks for alternative routes, or for
 * parking guidance when a parking destination is pending. The static selectRouteId and
 * bCickMoreRoute record that request for code outside this class. onUpdate refreshes the labels
 * from mGdInfo.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.navi.gd.MDMore;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;

public class GdPanelBottomNormal extends BasePanel {

	/**
	 * Ids are ordinal plus 100, so btnExit is 103 and btnPlans is 104; onClick compares raw widget
	 * ids against these.
	 */
	enum Widgets implements IWidgetsEnum {
		imgExit,
		imgPlans,
		btnWhole,
		btnExit, 
		btnPlans,
		lblPlans,
		lblTime1,
		lblTotalDistance;
		@Override
		public int id() {
			return this.ordinal() + 100;
		}

	}
	
	/**
	 * Holds the route condition selected at the moment of the last layer tap; it stays -1 until
	 * the first tap outside emulation.
	 */
	public static int selectRouteId = -1;
	/**
	 * Set only when a parking destination exists, and never cleared in this class.
	 */
	public static boolean bCickMoreRoute = false;
	
	protected HFButtonWidget btnWhole;
	protected HFLabelWidget lblRemDistance;
	protected HFLabelWidget lblArriveTime;
	
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		btnWhole=layer.getButton(Widgets.btnWhole.name());
		// btnWhole is made non-clickable and gets no listener, so it acts only as a display.
		btnWhole.getObject().setClickable(false);
		this.lblRemDistance = layer.getLabel(Widgets.lblTotalDistance.name());
		this.lblArriveTime = layer.getLabel(Widgets.lblTime1.name());
		layer.bindWidgetListener(Widgets.btnExit.name(), Widgets.btnExit.id(), this);
		layer.bindWidgetListener(Widgets.btnPlans.name(), Widgets.btnPlans.id(), this);
		layer.setChildRespondOnLayerPress(false);
		layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UsePopupWindowManager.hidePopupWindow();
				if(mHolder.mFragment.getActivity() instanceof BaseHFMapActivity)
					((BaseHFMapActivity)mHolder.mFragment.getActivity()).removeMessages(CldModeHome.MSG_ID_SCREEN_WAKEUP);
				// preClickTime starts at 0, so the first tap always passes. Taps 300 ms apart are
				// dropped, while 600 ms apart both pass. The popup is hidden and the wake-up
				// message removed even for dropped taps.
				long delayTime = System.currentTimeMillis() - preClickTime;
				// 500ms 内的重复点击忽略
				if(delayTime < 500 ){
					return;
				}
				preClickTime = System.currentTimeMillis();
				// In emulation no route request is made, but the statistics event is still logged.
				if(!(mHolder.mFragment instanceof CldModeEmu)){
					HMILayer layer = (HMILayer)v;
					selectRouteId = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getCurSelectedCondition();
					if(CldDriveRouteUtil.getPreParkingDest() != null){
						bCickMoreRoute = true;
						CldDriveRouteUtil.parkingGuidance(CldRoute.getDestination());
					}else{
						CldDriveRouteUtil.calMoreRoute(CldRoute.getDestination());
					}
				}
				CldNvStatistics.onEvent("eNaviTimeDistance_Event", "eNaviTimeDistance_Event");
			}
		});

	}
	
	private long preClickTime = 0;

	@Override
	public void onClick(HFBaseWidget pWidget) {
		int id = pWidget.getId();
		// Both buttons leave the whole-route view first, if it is showing, before ending guidance
		// or opening the more-functions module.
		if(Widgets.btnExit.id() == id){
			// 结束导航
			if(CldMapApi.isWholeRoute())
				CldMapApi.cancelWholeRoute();
			CldLog.d("DEST--","onClick");
			this.mHolder.gdEnd(false, true);
		}else if(Widgets.btnPlans.id() == id){
			if(CldMapApi.isWholeRoute())
				CldMapApi.cancelWholeRoute();
			// 更多功能菜单
			this.mHolder.switchToModule(MDMore.class, null);
		}
	}
	
	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		// If either remaining distance or remaining time reads zero, a fresh snapshot is fetched
		// before the labels are formatted.
		if(this.mGdInfo.getRemDistance() == 0 || this.mGdInfo.getRemTime() == 0)
			this.mGdInfo = CldGuide.getGdInfo(false);
		CldGdUtils.setRouteInfoCC(this.mGdInfo, this.lblRemDistance, this.lblArriveTime,true);
	}
}
