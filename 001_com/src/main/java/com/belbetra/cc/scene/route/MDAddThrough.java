/*
 * Runs the map button that adds a pass point to the planned route, plus static helpers that replan
 * after adding or deleting a pass point. A click may first select the highlighted route and leave
 * whole-route view, then either opens the pass-point settings module when two valid pass points
 * exist, or opens an address search tagged with slot priority 102 or 103. The chosen point comes
 * back through addPassPlanRoute, which rebuilds start, pass, avoid and destination lists and asks
 * for a new route. The static isAddPass flag is set when that flow starts and reset on activation;
 * dealAddPassPlanListener acts on planning messages only while it is set.
 */
package com.belbetra.cc.scene.route;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.route.CldAvoidBean;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.cc.util.route.CldRouteUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.search.bean.Spec;

import java.util.ArrayList;

public class MDAddThrough extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface{

	/**
	 * Set whenever a plan-success message arrives while add mode is on.
	 */
	protected static boolean routePlanSucces = false;

	/**
	 * The placeholder first constant gives btnIcon1 ordinal 1, matching the id bound to it in
	 * onBindCtrl.
	 */
	enum Widgets { 		
		none, /// 为了序号从0开始 
		btnIcon1;

		public static Widgets toEnum(int val) {
			// Maps a widget id straight to an index into values(), so an id other than 0 or 1
			// throws ArrayIndexOutOfBoundsException.
			return values()[val];
		}
	}
	
	/**
	 * Set by setPosForPlan and cleared again by onActive.
	 */
	public static boolean isAddPass = false;//是否加点模式，区别单独引导状态
	public static int index = 102;//途经点优先级
	
	public static final int MSG_ID_ADD_PASS_PLAN = 10010;
	
	public HMIRPPosition[] pos = new HMIRPPosition[5];        

	public HMIRPPosition[] startToDestPos = new HMIRPPosition[4];	

	public MDAddThrough(HMIModuleFragment fragment) {
		super(fragment);

		setBuoyModule(true);
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		if(null == widget) return;
		Widgets eWgt = Widgets.toEnum(widget.getId());
		switch (eWgt) {
			case btnIcon1:{
				// With several candidate routes and none chosen, the one highlighted in
				// MDRoutePlan is selected before the route is changed.
				if(!CldRoute.isSelectMulRoute() && CldRoute.getNumOfMulRoute() > 0) {
					MDRoutePlan routePlan = mModuleMgr.getModule(MDRoutePlan.class);
					CldRoute.selectMulRoute(routePlan.highLightIdx);// 选中默认路况的路线
				}
				if(CldMapApi.isWholeRoute()){
					CldMapApi.cancelWholeRoute();
				}
				setPosForPlan();
			}break;
		default:break;
		}
	}
	
	@Override
	public String getLayFileName() {
		return "Through1.lay";
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("IconLayer1");
	}

	/**
	 * 绑定控件
	 */
	@Override
	public void onBindCtrl(HMILayer layer) {
		Widgets[] arrWidget = Widgets.values();
		for (Widgets widgetIdx : arrWidget) {
			// Each widget is bound by its enum name, with its ordinal as the id that onClick later
			// turns back into the enum.
			layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		super.onSetModuleAttr(moduleAttr);
		moduleAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
	}
	
	@Override
	public void onActive(int param) {
		super.onActive(param);
		// Reactivating the module leaves add mode, so later planning messages are no longer
		// handled by dealAddPassPlanListener.
		isAddPass = false;
	}

	/*
	 * 进入加点模式：途经点已满则切换到途经点设置，否则打开地址搜索
	 * */
	public void setPosForPlan(){
		// The flag is raised before either branch, so the planning messages that follow are
		// handled by dealAddPassPlanListener.
		isAddPass = true;
		//不能加点直接跳转
		if(CldDriveRouteUtil.getValidPassNum() == 2){//替换当前模块，加载MDThroughSetting
			mModuleMgr.replaceModule(MDAddThrough.this, MDThroughSetting.class);
		} else {
			//打开地址搜索列表
			Intent intent = new Intent();
			intent.setClass(getContext(), CldModeOftenUsed.class);
			intent.putExtra("default_hint", "请输入经由地的地址");
			intent.putExtra("trip_plan", 2);
			
			// The first free slot sets the priority passed to the search: slot 0 sends 102, any
			// other slot sends 103.
			int validPass = CldDriveRouteUtil.getFristInvalidIdx();
			//途经点优先级
			if (validPass == 0) {
				intent.putExtra("oftenused_index", 102);
			} else {
				intent.putExtra("oftenused_index", 103);
			}
			HFModesManager.createMode(intent);
		}	
		
		// Sent in both branches, after the module switch or the search mode has started.
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_WAKEUP, null, null);
	}
	
	/**
	 * Replans without one pass point: index 102 drops the first, 103 drops the second, and any
	 * other value keeps both. Existing avoid points are kept.
	 */
	public static void deletePassPlanRoute(int index) {
		// 1.记录起点途经点和终点。2.强制默认偏好，3.删除途经点
		int pointNum = 0;
		// The preference is forced to 1 here and read back later as the preference for calRoute.
		CldRoutePreUtil.setPreference(1);
		ArrayList<HMIRPPosition> passLst = new ArrayList<HMIRPPosition>();
		ArrayList<HMIRPPosition> avoidLst = new ArrayList<HMIRPPosition>();
		HMIRPPosition[] pos = new HMIRPPosition[5];
		HMIRPPosition[] tempLocation = new HMIRPPosition[4];

		// Positions are only read from a planned route; otherwise every slot of pos stays null.
		if(CldRoute.isPlannedRoute()){
			pos[MDTripPlan.RoutePosType.eSTRAT_POS.ordinal()] =  CldRoute.getStart();
			pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()] = CldRoute.getNumOfPass() > 0?CldRoute.getPass(0):null;
			pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()] = CldRoute.getNumOfPass() > 1? CldRoute.getPass(1):null;
			pos[MDTripPlan.RoutePosType.eAVOID_POS.ordinal()] = CldRoute.getNumOfAvoid() > 0? CldRoute.getAvoid(0):null;
			pos[MDTripPlan.RoutePosType.eDEST_POS.ordinal()] = CldRoute.getDestination();
		}

		// tempLocation lists the stops in driving order (start, kept pass points, destination), so
		// it holds at most four entries.
		tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.eSTRAT_POS.ordinal()];

		if (null != pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()] && 102 != index) { //删除优先级高的点
			passLst.add(pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()]);
			tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()];
		}

		if (null != pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()] && 103 != index) {
			passLst.add(pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()]);
			tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()];
		}

		if (null != pos[MDTripPlan.RoutePosType.eAVOID_POS.ordinal()]) {
			avoidLst.add(pos[MDTripPlan.RoutePosType.eAVOID_POS.ordinal()]);
		}

		tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.eDEST_POS.ordinal()];

		// Sums the lengths of consecutive legs; for start to pass to destination with legs of
		// 3000000 and 2500000 the total is 5500000.
		int lCountTemp = 0;// 判断两点道路是否太远
		for (int i = 0; i < pointNum - 1; i++) {
			lCountTemp = lCountTemp + (int) CldNvBaseEnv.getHpSysEnv().getMathAPI()
					.getLengthByMeter((int)tempLocation[i].getPoint().getX(), (int)tempLocation[i].getPoint().getY(), 
							(int)tempLocation[i+1].getPoint().getX(), (int)tempLocation[i+1].getPoint().getY());
		}

		// A total above 5000000 shows a "route too long" toast and no route is requested, so the
		// 5500000 example is refused.
		if (lCountTemp > 5000000 ) {
			CldToast.showToast(CldNaviCtx.getAppContext(), "路径太长，计算路径失败！");
		} else {
			CldDriveRouteUtil.calRoute(pos[MDTripPlan.RoutePosType.eSTRAT_POS.ordinal()], pos[MDTripPlan.RoutePosType.eDEST_POS.ordinal()], passLst, avoidLst, CldRoutePreUtil.getPreference(), 3, true, false);
		}
		
		// Any water markers are destroyed and the map redrawn, whether or not a route was
		// requested.
		if(CldWaterManager.getWaterNums() > 0 ){
			CldWaterManager.destroy();
			CldMapController.getInstatnce().updateMap(true);
		}
	}
	
	/**
	 * Replans with the chosen POI as a pass point: index 102 puts it in the first slot, any other
	 * index puts it in the second. Start, destination, the other pass slot and the first avoid
	 * point come from the current route.
	 */
	public static void addPassPlanRoute(int index, Spec.PoiSpec selectedPoi) {
		// 1.记录起点途经点和终点。2.强制默认偏好，3.添加途经点
		int pointNum = 0;
		HMIRPPosition newPass = new HMIRPPosition(selectedPoi);
		CldRoutePreUtil.setPreference(1);
		ArrayList<HMIRPPosition> passLst = new ArrayList<HMIRPPosition>();
		ArrayList<HMIRPPosition> avoidLst = new ArrayList<HMIRPPosition>();
		HMIRPPosition[] pos = new HMIRPPosition[5];
		HMIRPPosition[] tempLocation = new HMIRPPosition[4];
		pos[MDTripPlan.RoutePosType.eSTRAT_POS.ordinal()] =  CldRoute.getStart();
		pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()] = CldRoute.getNumOfPass() > 0?CldRoute.getPass(0):null;
		pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()] = CldRoute.getNumOfPass() > 1? CldRoute.getPass(1):null;
		pos[MDTripPlan.RoutePosType.eAVOID_POS.ordinal()] = CldRoute.getNumOfAvoid() > 0? CldRoute.getAvoid(0):null;
		pos[MDTripPlan.RoutePosType.eDEST_POS.ordinal()] = CldRoute.getDestination();

		// In the first slot the new point is tagged 18700, and an existing second pass point is
		// re-tagged 18701 and kept after it.
		if (102 == index) {//直接替换
			newPass.setPassType(18700);
			pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()] = newPass;
			if (CldRoute.getNumOfPass() > 1) {
				//经由地2的type必须标注
				HMIRPPosition pass2 = CldRoute.getPass(1);
				pass2.setPassType(18701);
				pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()] = pass2;
			}
		} else {
			// Any other index writes the second slot, so an existing second pass point is replaced
			// and the first one kept.
			newPass.setPassType(18701);
			pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()] = newPass;
		}

		tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.eSTRAT_POS.ordinal()];

		if (null != pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()]) {
			passLst.add(pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()]);
			tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.ePASS_POS1.ordinal()];
		}

		if (null != pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()]) {
			passLst.add(pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()]);
			tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.ePASS_POS2.ordinal()];
		}

		if (null != pos[MDTripPlan.RoutePosType.eAVOID_POS.ordinal()]) {
			avoidLst.add(pos[MDTripPlan.RoutePosType.eAVOID_POS.ordinal()]);
		}

		tempLocation[pointNum++] = pos[MDTripPlan.RoutePosType.eDEST_POS.ordinal()];

		// The same leg-length sum and 5000000 limit as in deletePassPlanRoute decide whether the
		// route is requested.
		int lCountTemp = 0;// 判断两点道路是否太远
		for (int i = 0; i < pointNum - 1; i++) {
			lCountTemp = lCountTemp + (int) CldNvBaseEnv.getHpSysEnv().getMathAPI()
					.getLengthByMeter((int)tempLocation[i].getPoint().getX(), (int)tempLocation[i].getPoint().getY(), 
							(int)tempLocation[i+1].getPoint().getX(), (int)tempLocation[i+1].getPoint().getY());
		}

		if (lCountTemp > 5000000 ) {
			CldToast.showToast(CldNaviCtx.getAppContext(), "路径太长，计算路径失败！");
		} else {
			CldDriveRouteUtil.calRoute(pos[MDTripPlan.RoutePosType.eSTRAT_POS.ordinal()], pos[MDTripPlan.RoutePosType.eDEST_POS.ordinal()], passLst, avoidLst, CldRoutePreUtil.getPreference(), 3, true, false);
		}
		
		if(CldWaterManager.getWaterNums() > 0 ){
			CldWaterManager.destroy();
			CldMapController.getInstatnce().updateMap(true);
		}
	}
	
	/**
	 * Handles plan start, success and failure messages only in add mode; it returns true for those
	 * three so the caller treats them as consumed, and false otherwise.
	 */
	public static boolean dealAddPassPlanListener(Context mContext, int msgId, Object param) {

		boolean retValue = false;

		if (isAddPass) {
			if (msgId == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
				SyncToast.dismiss();
				// If an avoid point is set but the new route fails the avoid check, the route is
				// cleared and the error for code -1 is shown.
				if (CldRoute.getNumOfAvoid() > 0 && CldRoute.checkAvoidIsSuccess(CldRoute.getAllAvoid()) == false) {
					CldRoute.clearRoute();
					CldToast.showToast(mContext, CldRouteUtil.formateError(-1));
				} else {

					// On success the first avoid point is also appended to the saved avoid list.
					if (CldRoute.getNumOfAvoid() > 0) {//规划成功则加入到避让点列表
						
						CldAvoidBean ab = CldDriveRouteUtil.createAvoidBeanByPos(CldRoute.getAvoid(0));
						CldDriveRouteUtil.getAvoidBeanLst().add(ab);
					}

					//如果当前路线规划页面已经存在就返回该页面，不再打开新的
					if (!HFModesManager.isFragmentExist("RoutePlanScene")) {
						Intent intent = new Intent(mContext, CldModeRoute.class);
						intent.putExtra("ReturnNoClearRouteKey", true);
						HFModesManager.createMode(intent);
					}else{
						HFModesManager.returnToMode("RoutePlanScene");
					}
				}
				routePlanSucces = true;
				retValue = true;
			} else if (msgId == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {// 弹出算路失败提示信息
				SyncToast.dismiss();
				retValue = true;
				int errNum = 0;
				// With no error code the message is formatted from 0; otherwise param must be an
				// Integer.
				if (null != param) {
					errNum = (Integer) param;
				}
				CldToast.showToast(mContext, CldRouteUtil.formateError(errNum));
				CldLocator.clearLocationPosition();
			} else if (msgId == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
				retValue = true;
				// Shows a planning toast whose cancel action stops the route calculation.
				SyncToast.show(mContext, "正在规划路线", new SyncToast.OnCancelListener() {
					@Override
					public void onCancel() {
						CldRoute.cancelRoutePlan();
					}
				});
			}
		}
		return retValue;
	}
}
