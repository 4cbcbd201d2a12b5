/*
 * Lets the user assemble a trip from a start point, up to two pass-through points, one avoid point
 * and a destination, then asks the route engine to plan it. onActive fills the five-slot pos array
 * from any planned route, from params handed in by the caller and from the current location.
 * updateWidgets mirrors that array onto labels and buttons. Button clicks either clear a slot or
 * open a place picker (setPosForPlan) whose callback writes the chosen point back into pos. The
 * Navigation button checks the straight-line length of the trip, then starts planning; onReciveMsg
 * handles the planning start, success and failure messages and late place-name updates.
 */
package com.belbetra.cc.scene.route;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldAvoidBean;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.cc.util.route.CldRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;

public class MDTripPlan extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

	/**
	 * Start coordinates shared across instances: onInActive copies the current start here, and the
	 * return buttons reset it to (0,0) when no route exists.
	 */
	public static HPDefine.HPWPoint curStartPos = new HPDefine.HPWPoint();
    /**
     * Slot index passed in by the opener through SomeArgs.argi1; stays -1 when the module is
     * opened without params.
     */
    private int        curPosType = -1;
	/**
	 * Indexed by RoutePosType ordinal (0 start to 4 destination); a null slot means nothing is
	 * chosen.
	 */
	public HMIRPPosition[] pos = new  HMIRPPosition[5];
	/**
	 * Ordered stops used only to sum leg lengths: start, up to two pass points, destination, so
	 * four entries at most.
	 */
	public HMIRPPosition[] startToDestPos = new HMIRPPosition[4];
	public	HMIRPPosition myPos = new HMIRPPosition();  		/*我的位置*/
	public  boolean isSelectStartPos = false; /*  是否已经选中了起点，如果没有就选中我的位置  */ 
	public int       lastSelectRouteWay = 0; /* 上次的偏好 */
	public int       newSelectRouteWay = 0; /* 新偏好 */
	
	/**
	 * Message ids are allocated at class load, so they differ from each other and from the other
	 * auto-allocated ids.
	 */
	public static final int UPDATE_THROUGH_TEXT_MSG = CldMsgId.getAutoMsgID();
	public static final int UPDATE_START_TEXT_MSG = CldMsgId.getAutoMsgID();
	boolean noNaviMode = false;
	
	/**
	 * Declaration order matters: onBindCtrl binds each widget with its ordinal as id, and onClick
	 * maps the id back with toEnum.
	 */
	enum Widgets {
		btnReturn, btnOnekeyBack, btnNavigation, btnLocation, btnOff, btnThrough, btnOff1, btnThrough1, btnOff2,
		btnAvoid, btnOff3, btnEnd, btnOff4, rbRecommend, rbHighSpeed, rbWalkLess, rbShortDistance;
		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	public MDTripPlan(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}

	@Override
	public String getLayFileName() {
		return "TripPlan.lay";
	}

	@Override
	public void onLoadChildLayer() {
		this.loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		Widgets[] widgets = Widgets.values();
		for (Widgets widgetIdx : widgets) {
			hmiLayer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
					this);
		}
		// Restores the radio button matching the saved preference code: 16 walk less, 2 high
		// speed, 8 shortest, anything else recommended.
		if (hmiLayer.getName().equals("Mode_Layer")){
			if (lastSelectRouteWay == 16){
				this.getRadioButton("rbWalkLess").setChecked(true);
			}else if ( lastSelectRouteWay == 2){
				this.getRadioButton("rbHighSpeed").setChecked(true);
			}else if ( lastSelectRouteWay == 8){
				this.getRadioButton("rbShortDistance").setChecked(true);
			}else{
				this.getRadioButton("rbRecommend").setChecked(true);
			}
		}
	}
	
	@Override
	public void onClick(HFBaseWidget widget) {
		int WidgetId = widget.getId();
		// Works only because onBindCtrl used the enum ordinal as widget id; an id outside the enum
		// range would throw.
		Widgets widgetId = Widgets.toEnum(WidgetId);
		switch (widgetId) {
	       case btnReturn:
	            // With no route planned, the shared start is reset to (0,0) before leaving this
	            // module.
	            if (CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getNumOfRoutes() == 0) {
	            	MDTripPlan.curStartPos.setX(0);
	            	MDTripPlan.curStartPos.setY(0);
	            }
	    	    mModuleMgr.returnModule();
	    	    break;
	    	case btnOnekeyBack:
	    	    if (CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getNumOfRoutes() == 0) {
	            	MDTripPlan.curStartPos.setX(0);
	            	MDTripPlan.curStartPos.setY(0);
	            }
	    		exitModule();
	    		break;
	    	case btnNavigation:
	   	    	int lCountTemp = 0;
	   	    	ArrayList<HMIRPPosition> mPassList = new ArrayList<HMIRPPosition>();
	   	    	ArrayList<HMIRPPosition> mAvoidList = new ArrayList<HMIRPPosition>();
	   	    	// updateWidgets enables this button only when start and destination are set, so
	   	    	// those two slots are expected to be filled here.
	   	    	startToDestPos[lCountTemp++] = pos[RoutePosType.eSTRAT_POS.ordinal()];
	   	    	
	   	    	if (pos[RoutePosType.ePASS_POS1.ordinal()] != null)
	   	    	{
	   	    		mPassList.add(pos[RoutePosType.ePASS_POS1.ordinal()]);
	   	    		startToDestPos[lCountTemp++] = pos[RoutePosType.ePASS_POS1.ordinal()];
	   	    	}
	   	    	if (pos[RoutePosType.ePASS_POS2.ordinal()] != null)
	   	    	{
	   	    		// The placeholder goes only into mPassList, not startToDestPos, so the
	   	    		// distance sum below still runs start to pass 2 directly.
	   	    		if (pos[RoutePosType.ePASS_POS1.ordinal()] == null) //防止编号错位
	   	    		{
	   	    			HMIRPPosition mPass1 = new HMIRPPosition();
	   	    			HPDefine.HPWPoint mPos = new HPDefine.HPWPoint();
	   	    			mPos.setX(0);
	   	    			mPos.setY(0);
	   	    			mPass1.setPoint(mPos);
	   	    			mPassList.add(mPass1);
				    }
	   	    		mPassList.add(pos[RoutePosType.ePASS_POS2.ordinal()]);
	   	    		startToDestPos[lCountTemp++] =pos[RoutePosType.ePASS_POS2.ordinal()];
	   	    	}
	   	    	if (pos[RoutePosType.eAVOID_POS.ordinal()] != null)
	   	    	{
	   	    		mAvoidList.add(pos[RoutePosType.eAVOID_POS.ordinal()]);
	   	    	}
	   	    	startToDestPos[lCountTemp++] = pos[RoutePosType.eDEST_POS.ordinal()];
	   	    	// Sums straight-line leg lengths between consecutive stops; with start, pass 1 and
	   	    	// destination lCountTemp is 3, so legs 0-1 and 1-2 are added.
	   	    	int lRouteMeter = 0;
	   	    	for (int j=0; j<lCountTemp-1; j++)
	   	    	{
	   	    		lRouteMeter = lRouteMeter + (int)mSysEnv.getMathAPI().getLengthByMeter((int)startToDestPos[j].getPoint().getX(),
	   	    				      (int)startToDestPos[j].getPoint().getY(),
				                      (int)startToDestPos[j+1].getPoint().getX(),
				                      (int)startToDestPos[j+1].getPoint().getY()); 
	   	    	}
	   	    	
	   	    	// More than 5,000,000 metres in total skips planning and only shows a toast.
	   	    	if (lRouteMeter > 5000000)
	   	    	{
	   	    		CldToast.showToast(mContext, "路径太长，计算路径失败！");
                }
	   	    	else
	   	    	{
	   	    		// Planning result arrives later as MSG_ID_ROUTE_PLAN_START, SUCCESS or FAIL in
	   	    		// onReciveMsg.
	   	    		CldDriveRouteUtil.calRoute(pos[RoutePosType.eSTRAT_POS.ordinal()], 
	   	    				     pos[RoutePosType.eDEST_POS.ordinal()],
				                     mPassList, 
				                     mAvoidList, 
				                     CldRoutePreUtil.getPreference(),3,false,false);
	   	    	}
			    // Runs whether or not planning was started: any CldWaterManager items are
			    // destroyed and the map redrawn.
			    if (CldWaterManager.getWaterNums()>0){
					CldWaterManager.destroy();
					CldMapController.getInstatnce().updateMap(true);
				}
		    	break;
	    	case btnLocation:
	    		setPosForPlan(RoutePosType.eSTRAT_POS.ordinal());
	    	    break;
    	    case btnOff:
    	    	//设置当前起点为GPS所在点
    	    	pos[RoutePosType.eSTRAT_POS.ordinal()] = myPos;
    	    	isSelectStartPos = false;
    	    	updateModule();
    	    	break;
    	    // Clearing pass 1 leaves pass 2 in its own slot; the Navigation branch fills the gap
    	    // with a placeholder.
    	    case btnOff1:
    	    	pos[RoutePosType.ePASS_POS1.ordinal()] = null;
    	    	updateModule();
    	    	break;
    	    case btnOff2:
    	    	pos[RoutePosType.ePASS_POS2.ordinal()] = null;
    	    	updateModule();
    	    	break;
    	    case btnOff3:
    	    	pos[RoutePosType.eAVOID_POS.ordinal()] = null;
    	    	updateModule();
    	    	break;
    	    case btnOff4:
    	    	pos[RoutePosType.eDEST_POS.ordinal()] = null;
    	    	updateModule();
    	    	break;
		    case btnThrough:
			    setPosForPlan(RoutePosType.ePASS_POS1.ordinal());
			    break;
		    case btnThrough1:
			    setPosForPlan(RoutePosType.ePASS_POS2.ordinal());
			    break;
    	    case btnAvoid:
    	    	setPosForPlan(RoutePosType.eAVOID_POS.ordinal());
			    break;
    	    case btnEnd:
			    setPosForPlan(RoutePosType.eDEST_POS.ordinal());
			    break;
    	    // The codes 1, 2, 16, 8 match those onBindCtrl reads back from lastSelectRouteWay;
    	    // newSelectRouteWay only records the choice here.
    	    case rbRecommend:
    	    	newSelectRouteWay = 1;
    	    	HFRadioButtonWidget rbRecommend = (HFRadioButtonWidget)widget;
    	    	rbRecommend.setChecked(true);
        	    break;
    	    case rbHighSpeed:
    	    	newSelectRouteWay = 2;
    	    	HFRadioButtonWidget rbHighSpeed = (HFRadioButtonWidget)widget;
    	    	rbHighSpeed.setChecked(true);
    	    	break;
    	    case rbWalkLess:
    	    	newSelectRouteWay = 16;
    	    	HFRadioButtonWidget rbWalkLess = (HFRadioButtonWidget)widget;
    	    	rbWalkLess.setChecked(true);
        	    break;
    	    case rbShortDistance:
    	    	newSelectRouteWay = 8;
    	    	HFRadioButtonWidget rbShortDistance = (HFRadioButtonWidget)widget;
    	    	rbShortDistance.setChecked(true);
        	    break;
	    }
	 }

	@Override
	public void onUpdate(int subFlag) {
		super.onUpdate(subFlag);
		updateWidgets();
	}

	@Override
	public void onActive(int flag){
		super.onActive(flag);
		// Initialisation runs only when flag is 1; other activations keep the existing pos
		// contents.
		if (1 == flag) {
			//获取当前偏好
			lastSelectRouteWay =  CldRoutePreUtil.getPreference();
			newSelectRouteWay = lastSelectRouteWay;
			
			//将我的位置先初始化为地图中心，待获取准确值后更新
			HPDefine.HPWPoint mapCenter = CldMapApi.getNMapCenter();
			// The start entry shows the map centre with a pending name until the nearest-name
			// lookup returns.
			myPos.setPoint(mapCenter);			
			myPos.setName("正在获取中");

            mSysEnv.getPOISearchAPI().asyncGetNearestName(mapCenter, 1311220, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                @Override
                public void OnGetNearestInfo(int iCurposType, int nResult, String path, int poiid){
                    // If the opener supplied the start slot explicitly, the lookup result is
                    // ignored so it does not overwrite that choice.
                    if (myPos == null || curPosType == RoutePosType.eSTRAT_POS.ordinal()){
                        return;
                    }
                    // A null name from the lookup falls back to the generic location label.
                    if (path == null){
                        path =  "我的位置";
                    }
                    myPos.setName(path);
                    // The label is refreshed via UPDATE_START_TEXT_MSG, handled in onReciveMsg,
                    // rather than set here directly.
                    HFModesManager.sendMessage(null, UPDATE_START_TEXT_MSG, null, null);
                }
            }, 1);

			//如果已有路线，则从已有路线中获取点信息
			if (CldRoute.isPlannedRoute())
			{
				// Pass and avoid slots take only the first two pass points and the first avoid
				// point of the planned route.
				pos[RoutePosType.eSTRAT_POS.ordinal()] = CldRoute.getStart();
				pos[RoutePosType.ePASS_POS1.ordinal()] = CldRoute.getNumOfPass()>0?CldRoute.getPass(0):null;
				pos[RoutePosType.ePASS_POS2.ordinal()] = CldRoute.getNumOfPass()>1?CldRoute.getPass(1):null; 
				pos[RoutePosType.eAVOID_POS.ordinal()] = CldRoute.getNumOfAvoid()>0?CldRoute.getAvoid(0):null; 
				pos[RoutePosType.eDEST_POS.ordinal()] = CldRoute.getDestination();
			}
			
			//从路线和新选择点中综合获得点信息  
			SomeArgs args = null;
			Object objParams = getParams();
			if (objParams instanceof SomeArgs) {
				args = (SomeArgs) objParams;
			}
			if (args != null){
				curPosType = args.argi1;
				// Only ordinals 0 to 4 are accepted, so an out-of-range argi1 writes nothing into
				// pos.
				if (curPosType >= RoutePosType.eSTRAT_POS.ordinal()
						&& curPosType <= RoutePosType.eDEST_POS.ordinal()){
					pos[curPosType] = (HMIRPPosition) args.arg1;
					// Pass 2 is always replaced by arg2 whenever a valid slot is supplied, even
					// when that slot is not pass 2.
					pos[RoutePosType.ePASS_POS2.ordinal()] = (HMIRPPosition) args.arg2;
				}
				//未选择起点且没有已有路线时，起点使用我的位置
				if ((curPosType!= RoutePosType.eSTRAT_POS.ordinal()) && !CldRoute.isPlannedRoute()){
					pos[RoutePosType.eSTRAT_POS.ordinal()] = myPos;
				}
				//起点已选定
				else{
					isSelectStartPos = true;
				}
				//有已有路线时，目的地沿用路线中的destination
				if ((curPosType!= RoutePosType.eDEST_POS.ordinal()) && CldRoute.isPlannedRoute()){
					pos[RoutePosType.eDEST_POS.ordinal()] = CldRoute.getDestination();
				}
			} else {
				// 若路线起点为空，则初始化起点为“我的位置”
				if (null == pos[RoutePosType.eSTRAT_POS.ordinal()]) {
					pos[RoutePosType.eSTRAT_POS.ordinal()] = myPos;
				}
				// noNaviMode makes updateWidgets show the location placeholder greyed when the
				// start slot is empty.
				noNaviMode = true;
			}
		 
		}
	}
	@Override
	public void onInActive(){
		// Saves only when a start exists, so a null start leaves the previous shared coordinates
		// in place.
		if (pos[RoutePosType.eSTRAT_POS.ordinal()] !=  null){
	 			curStartPos.setX(pos[RoutePosType.eSTRAT_POS.ordinal()].getPoint().getX()); 
	 			curStartPos.setY(pos[RoutePosType.eSTRAT_POS.ordinal()].getPoint().getY()); 
		}
		super.onInActive();
	}	
	
	/**
	 * 返回灰色文字
	 */
	private SpannableString getGrayText(String text){
		SpannableString mSpannable = new SpannableString(text);
		// Colours the whole string, from index 0 to its length, mid grey (160,160,160).
		mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(160, 160, 160)), 0, text.length(), (SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE));
		return mSpannable;
	}

	/**
	 * Reads pos only; empty slots get grey prompt text and hidden clear buttons.
	 */
	public void updateWidgets() {
 		if (null != pos[RoutePosType.eSTRAT_POS.ordinal()]) {
 			getLabel("lblLocation").setText(pos[RoutePosType.eSTRAT_POS.ordinal()].getName());
 			// Both branches hide btnOff, and btnOff4 is hidden below, so start and destination
 			// have no visible clear buttons.
 			getButton("btnOff").setVisible(false);
		}
		else{
			getLabel("lblLocation").setText(noNaviMode?getGrayText("我的位置"):"正在获取中");
			getButton("btnOff").setVisible(false);
		}

		getLabel("lblThrough").setText(pos[RoutePosType.ePASS_POS1.ordinal()] != null ? pos[RoutePosType.ePASS_POS1
				.ordinal()].getName() : getGrayText("添加经由地1"));
		getButton("btnOff1").setVisible(pos[RoutePosType.ePASS_POS1.ordinal()] != null);
		
		getLabel("lblThrough1").setText(pos[RoutePosType.ePASS_POS2.ordinal()] != null ? pos[RoutePosType.ePASS_POS2
				.ordinal()].getName() : getGrayText("添加经由地2"));
		getButton("btnOff2").setVisible(pos[RoutePosType.ePASS_POS2.ordinal()] != null);
		
		getLabel("lblAvoid").setText(pos[RoutePosType.eAVOID_POS.ordinal()] != null ? pos[RoutePosType.eAVOID_POS
				.ordinal()].getName() : getGrayText("添加回避地"));
		getButton("btnOff3").setVisible(pos[RoutePosType.eAVOID_POS.ordinal()] != null);

		getLabel("lblEnd").setText(
				pos[RoutePosType.eDEST_POS.ordinal()] != null ? pos[RoutePosType.eDEST_POS.ordinal()].getName()
						: getGrayText("添加目的地"));
		
		getButton("btnOff4").setVisible(false);
		// Navigation is enabled only when both the start and destination slots are non-null.
		getButton("btnNavigation").setEnabled(((pos[RoutePosType.eSTRAT_POS.ordinal()] == null) || (pos[RoutePosType.eDEST_POS
				.ordinal()] == null)) ? false : true);
	}
	@Override
	public boolean onKeyBack() {
		boolean ret = false;
		// While the planning toast is showing, Back cancels any avoid point, closes the toast and
		// consumes the key instead of leaving the module.
		if (SyncToast.isShow()) {
			if (CldRoute.getNumOfAvoid() > 0) {
				CldRoute.cancelAvoidPos(null);
			}
			SyncToast.dismiss();
			ret = true;
		}else {
			ret = super.onKeyBack();
		}
		return ret;
	}
	@Override
	public void onReciveMsg(final int msgId, Object objMsg) {
		super.onReciveMsg(msgId, objMsg);
		// Pass-through updates arrive as SomeArgs with arg1 for pass 1 and arg2 for pass 2.
		if (msgId == UPDATE_THROUGH_TEXT_MSG) {
			if (objMsg instanceof SomeArgs) {
				SomeArgs args = (SomeArgs) objMsg;
				HMIRPPosition pass1 = (HMIRPPosition) args.arg1;
				HMIRPPosition pass2 = (HMIRPPosition) args.arg2;
				getLabel("lblThrough").setText(pass1 != null ? pass1.getName()
						: "");
				getButton("btnOff1")
						.setVisible(pass1 != null);
				getLabel("lblThrough1").setText(pass2 != null ? pass2.getName()
						: "添加经由地2");
				TextView tv = (TextView)getLabel("lblThrough1").getObject();
				// An empty pass 2 shows the add prompt, which is recoloured with the border colour
				// resource.
				if (tv.getText().toString().startsWith("添加")){
					tv.setTextColor(this.getResources().getColor(R.color.sloid_border_color));	 
				}
				getButton("btnOff2")
						.setVisible(pass2 != null);
				// Null entries leave the existing slots unchanged, so this message can only set
				// pass points, not clear them.
				if (pass1 != null) {
					pass1.setPassType(18700);
					pos[RoutePosType.ePASS_POS1.ordinal()] = pass1;
				}
				if (pass2 != null) {
					pass2.setPassType(18701);
					pos[RoutePosType.ePASS_POS2.ordinal()] = pass2;
				}

			}
		}else {
			if (msgId == UPDATE_START_TEXT_MSG) {			 
				// Renames the start only when it sits exactly on myPos, still carries one of the
				// two placeholder names and differs from the new name; a planned route's start is
				// renamed too.
				if ((myPos.getPoint().getX() == pos[RoutePosType.eSTRAT_POS.ordinal()].getPoint().getX()) &&
					(myPos.getPoint().getY() == pos[RoutePosType.eSTRAT_POS.ordinal()].getPoint().getY()) &&
					(!(pos[RoutePosType.eSTRAT_POS.ordinal()].getName().equals(myPos.getName())))&&
	                (pos[RoutePosType.eSTRAT_POS.ordinal()].getName().equals("正在获取中")||pos[RoutePosType.eSTRAT_POS.ordinal()].getName().equals("我的位置"))){
					pos[RoutePosType.eSTRAT_POS.ordinal()].setName(myPos.getName());
					if(CldRoute.isPlannedRoute())
					{
						CldRoute.getStart().setName(myPos.getName());	
					}
				}
				// Also refreshes the label while it still shows the pending text, or when not in
				// noNaviMode and the lookup fell back to the generic name.
				if ("正在获取中".equals(getLabel("lblLocation").getText()) 
	                    || (!noNaviMode && "我的位置".equals(myPos.getName()))) {
					pos[RoutePosType.eSTRAT_POS.ordinal()].setName(myPos.getName());
					getLabel("lblLocation").setText(myPos.getName());
				}
			}
			switch (msgId) {
			case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
				// Cancelling the toast cancels the pending route plan.
				SyncToast.show(getContext(), "正在规划路线", new SyncToast.OnCancelListener() {
					@Override
					public void onCancel() {
						CldRoute.cancelRoutePlan();
					}
				});
				break;
			case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
				SyncToast.dismiss();
				// If avoid points exist but the engine reports they were not honoured, the route
				// is dropped and error -1 is shown.
				if (CldRoute.getNumOfAvoid()>0 
						&& !CldRoute.checkAvoidIsSuccess(CldRoute.getAllAvoid())){
					CldRoute.clearRoute();
					CldToast.showToast(mContext, CldRouteUtil.formateError(-1));
				}else{
					if (CldRoute.getNumOfAvoid()>0){
						// Records the avoid slot's position in the shared avoid list before
						// opening the route mode.
						CldAvoidBean avoidRoadInfo = CldDriveRouteUtil.createAvoidBeanByPos(pos[RoutePosType.eAVOID_POS.ordinal()]);
						CldDriveRouteUtil.getAvoidBeanLst().add(avoidRoadInfo);
					}
					Intent intent = new Intent(getContext(), CldModeRoute.class);
					intent.putExtra("ReturnNoClearRouteKey", false);
					HFModesManager.createMode(intent);
				}
				break;
			case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
				SyncToast.dismiss();
				// Error code defaults to 0 when the message carries no payload.
				int err = 0;
				if (objMsg != null){
					err = (Integer)objMsg;
				}
				CldToast.showToast(mContext, CldRouteUtil.formateError(err));		
				CldLocator.clearLocationPosition();
				break; 
			} 		
		}
	}

	/**
	 * Maps the slot to a prompt and picker type: start 1, pass points 2, avoid 3, destination 4.
	 */
	public void setPosForPlan(int posType) {
		String title = "请输入出发地的地址";
		int type = 1;
		if ((posType == RoutePosType.ePASS_POS1.ordinal())	|| (posType == RoutePosType.ePASS_POS2.ordinal())) {
			title = "请输入经由地的地址";
			type = 2;
		} else if (posType == RoutePosType.eAVOID_POS.ordinal()) {
			title = "请输入回避地的地址";
			type = 3;
		} else if (posType == RoutePosType.eDEST_POS.ordinal()) {
			title = "请输入目的地的地址";
			type = 4;
		}
		 Intent intent = new Intent();
		 intent.setClass(getContext(), CldModeOftenUsed.class);
		 intent.putExtra("default_hint", title);
		 // Index and recall type are both slot plus 101, e.g. destination ordinal 4 gives 105, so
		 // the picker can match this callback.
		 intent.putExtra("oftenused_index",	posType+101);
		 intent.putExtra("trip_plan", type);
		 final int type_temp = posType;
		 OftenUsedPlace.getInstance().setRecall(new OftenUsedPlace.SelectPointRecall() {
			@Override
			public int getRecallType() {
				return type_temp+101;
			}
			@Override
			public void onRecall(String name, HPDefine.HPWPoint hpwPoint) {				
				// Pass slots get distinct pass types; the chosen place is stored straight into
				// pos, and the labels update on the next updateWidgets.
				HMIRPPosition pos1 = new HMIRPPosition(name,hpwPoint);
				if(type_temp == RoutePosType.ePASS_POS1.ordinal())
				{
					pos1.setPassType(18700);
				}
				else if(type_temp == RoutePosType.ePASS_POS2.ordinal())
				{
					pos1.setPassType(18701);
				}
				pos[type_temp] = pos1;
			}
		});
		 HFModesManager.createMode(intent);		
	}

	/**
	 * Ordinals index pos, are passed as argi1, and offset the picker index, so reordering changes
	 * all of these.
	 */
	public enum RoutePosType {
		eSTRAT_POS,
		ePASS_POS1,
		ePASS_POS2,
		eAVOID_POS,
		eDEST_POS
	}
}
