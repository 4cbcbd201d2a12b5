/*
 * Home-screen variant for the free version: it relabels the activity button and turns its click
 * into opening the route-planning mode with the map centre as the start point. The start data is
 * put into DataTransHelper under CldModeRoute.class before the mode is created. The place name is
 * looked up asynchronously and sent later by a delayed message. Other clicks fall through to the
 * base class.
 */
package cld.proj.scene.mine;

import android.content.Intent;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDMyHome;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDTripPlan;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

public class ProjMDMyHome extends MDMyHome {


	public ProjMDMyHome(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		if (ProjConfig.getIns().isFreeVer()) {
			if (btnActivity != null)
				btnActivity.setText("行程规划");
		}

	}

	/**
	 * Widget ids are ordinal plus ID_OFFSET_ListBtnWidgets; for example, offset+9 maps back to
	 * values()[9], which is btnActivity.
	 */
	enum ListBtnWidgets implements IWidgetsEnum {
		none, /*导航的主界面的所有按钮*/
		btnMyDetails, //我的
		btnCollection, //常用去处
		btnOfflineDownload, //离线地图
		btnStrokeRecord, //行程记录
		btnDial,  //电话拨打
		btnKFriend, //多人驾游
		btnFM, //车载频率
		btnMore,  //更多
		btnActivity,  //版本功能
		btnNavigation,  //发起导航
		btnAbout,  //关于
		btnExit ,
		btnBlock,
		Max;

		public static ListBtnWidgets toEnum(int val) {
			// Returns null for none, Max and any id outside that range, so callers must check for
			// null.
			return (val > none.id() && val < Max.id()) ? ListBtnWidgets.values()[val - ID_OFFSET_ListBtnWidgets] : null;
		}
		@Override
		public int id() {
			return ordinal() + ID_OFFSET_ListBtnWidgets;
		}
	}
	@Override
	public void onClick(HFBaseWidget widget) {
		if (CldConfig.getIns().isFreeVer()) {
			// A null widget returns at once, without calling the base handler.
			if (null == widget)
				return;

			ListBtnWidgets enumTemp = ListBtnWidgets.toEnum(widget.getId());
			if (enumTemp != null) {

				switch (enumTemp) {

				case btnActivity:
					Intent intent = new Intent();
					intent.setClass(getContext(), CldModeRoute.class);
					intent.putExtra("SetPosTypeKey", true);
					// The start position is the current map centre, with a placeholder name until
					// the lookup answers.
					HPDefine.HPWPoint tmpPoint = CldMapApi.getNMapCenter();
					HMIRPPosition tmpRPPosition = new HMIRPPosition();
					tmpRPPosition.setPoint(tmpPoint);
					tmpRPPosition.setName("正在获取中");
					mSysEnv.getPOISearchAPI().asyncGetNearestName(tmpPoint,
							1311220,
							new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

								@Override
								public void OnGetNearestInfo(int status, int code, String nearestName,
										int extra) {
									// Falls back to "我的位置" when the lookup returns no name, then
									// posts the text to the trip-plan screen after 200 ms.
									String name = "我的位置";
									if (nearestName != null) {
										name = nearestName;
									}
									HFModesManager.sendMessageDelayed(null,
											MDTripPlan.UPDATE_START_TEXT_MSG,
											name, null, 200);
								}
							}, 1);
					// The start position and its type are stored before createMode so the new
					// route mode can fetch them.
					SomeArgs someArgs = new SomeArgs();
					someArgs.arg1 = tmpRPPosition;
					someArgs.argi1 = MDTripPlan.RoutePosType.eSTRAT_POS.ordinal();
					DataTransHelper.getInstance().put(CldModeRoute.class,someArgs);
					HFModesManager.createMode(intent);
					CldNvStatistics.onEvent("eNaviTrip_Event", "eNaviTrip_Event");
					// Returning here skips super.onClick only for this button.
					return;
				default:
					break;
				}

			}

		}

		// Reached for every other button, and for all clicks when not the free version.
		super.onClick(widget);
	}

}
