/*
 * Runs the road condition report panel, a top-level masked module where the user picks a traffic
 * event and a travel direction and sends it to the report service. When the panel becomes active,
 * onActive resets the choice and initCldEventReportInfor builds a report from the current map tips
 * and GPS fix. Direction radio buttons update mEventDirect through onCheckedChanged. An event
 * button in onClick sets mEventType, copies type and direction into the stored report and, when
 * the network is connected, submits it and hides the panel. The layer slides in and out
 * horizontally over 400 ms.
 */
package com.belbetra.cc.scene.navi;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldKFriendsReportApi;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.sap.bean.CldSapKPubParm;
import com.nineoldandroids.animation.ObjectAnimator;

import hmi.mapctrls.HPMapAPI;

public class MDRoadReport extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface , HMIMaskBG.IClickMaskInterface,HFSwitchWidget.HFOnWidgetCheckedChangeInterface{

	enum Layer {
		ModeLayer,
		EReport;
	}
	/**
	 * Each constant's ordinal doubles as the widget id given in onBindCtrl, so onClick can map an
	 * id back through toEnum; btnStart and btnEnd only bound the range and are never bound
	 * themselves.
	 */
	enum Widgets {
		btnStart,
		btnClose, 
		btnJam,  
		btnAccident, 
		btnPolice, 
		btnRoadWork, 
		btnClosure,
		btnPonding,
		btnEnd;

		public static Widgets toEnum(int val) {
			// An id outside 0..8 throws ArrayIndexOutOfBoundsException.
			return Widgets.values()[val];
		}
	}
	HFRadioButtonWidget mRbLeft;
	HFRadioButtonWidget mRbRight;
	HMILayer mEReport;
	/**
	 * -1 means no event button has been pressed since the last activation.
	 */
	int mEventType = -1;
	/**
	 * 1 is the left radio button (eRED_positive) and 2 the right one (eRED_negative).
	 */
	int mEventDirect = 1;
	/**
	 * Replaced by a freshly built object on each activation; the submitted report always goes
	 * through this field.
	 */
	CldSapKPubParm.CldEventReportInfor mCldEventReportInfor = new CldSapKPubParm.CldEventReportInfor();
	public MDRoadReport(HMIModuleFragment fragment) {
		super(fragment);
		setTopModule(true);
		setModuleWithMask(true);
	}

	@Override
	public String getLayFileName() {
		return "RoadReport";
	}

	@Override
	public void onSetChildLayerAttr(String LayerName, HMILayerAttr Attr) {
		super.onSetChildLayerAttr(LayerName, Attr);
	}

	@Override
	public void onLoadChildLayer() {
		// Only EReport is added here, so it is the only layer onBindCtrl actually wires up.
		addChildLayer(Layer.EReport.toString());
	}

	@Override
	public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whentype, HMIModule module) {
		boolean bSet = false;
		if (mEReport == null) {
			return bSet;
		}
		int mOirEReportLeft = mEReport.getBound().getLeft();
		int mOirEReportWidth = mEReport.getBound().getWidth();
		// A zero bound means the layer has no layout yet, so there is no distance to slide and no
		// animation is set up.
		if (mOirEReportLeft == 0 && mOirEReportWidth == 0) {
			return bSet;
		}
		if (whentype == AnimationDef.LayerAnimWhen.visible) {/* 可见动画 */
			BaseViewAnimator XmoveAnimator = new BaseViewAnimator() {
				@Override
				protected void prepare(View target) {
					// Slides from one full width left of the resting edge back onto it, e.g. left
					// 20 and width 300 animate x from -280 to 20.
					getAnimatorAgent().play(ObjectAnimator.ofFloat(target, "x", mOirEReportLeft - mOirEReportWidth,
							mOirEReportLeft));
				}

				@Override
				protected void reset(View target) {
				}
			};
			CldPropertyAnimation.with(XmoveAnimator).duration(400).interpolate(new AccelerateDecelerateInterpolator())
					.setTarget(module).play();
		} else if (whentype == AnimationDef.LayerAnimWhen.invisible) {/* 不可见动画 */
			BaseViewAnimator XmoveAnimator = new BaseViewAnimator() {
				@Override
				protected void prepare(View target) {
					// Reverse of the visible slide: with left 20 and width 300, x moves from 20 to
					// -280.
					getAnimatorAgent().play(ObjectAnimator.ofFloat(target, "x", mOirEReportLeft, mOirEReportLeft
							- mOirEReportWidth));
				}

				@Override
				protected void reset(View target) {
				}
			};
			CldPropertyAnimation.with(XmoveAnimator).duration(400).interpolate(new AccelerateDecelerateInterpolator())
					.setTarget(module).play();
			bSet = true;
		}

		return bSet;
	}

	@Override
	public void onActive(int activetype) {
		super.onActive(activetype);
		// Relies on onBindCtrl having run first, since mRbLeft is dereferenced here; checking the
		// left button also drives mEventDirect to 1 through onCheckedChanged.
		if (activetype == 1) {/* -模块激活/置顶- */
			mEventType = -1;
			mEventDirect = 1;
			mRbLeft.setChecked(true);
			// Rebuilt on every activation so position, speed and road description reflect the
			// moment the panel opens.
			initCldEventReportInfor();
		}
	}

	@Override
	public boolean onKeyBack() {
		// Returning true consumes the back key after hiding the panel.
		mModuleMgr.setModuleVisible(this, false);
		return true;
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (!layer.getName().equals(Layer.ModeLayer.toString())) {
			if (layer.getName().equals(Layer.EReport.toString())) {
				mEReport = layer;
				mRbLeft = mEReport.getRadioButton("rbLeft");
				mRbLeft.setOnCheckedChangeListener(this);
				mRbRight = mEReport.getRadioButton("rbRight");
				mRbRight.setOnCheckedChangeListener(this);
				// Binds ordinals 1 through 7 (btnClose to btnPonding), each under its enum name,
				// with the ordinal as the id that onClick receives.
				for (int i = Widgets.btnStart.ordinal() + 1; i < Widgets.btnEnd.ordinal(); i++) {
					Widgets widget = Widgets.toEnum(i);
					layer.bindWidgetListener(widget.toString(), widget.ordinal(), this);
				}
			}
		}
	}
	/**
	 * Codes written into iEventType; onClick uses only six of them, and values 9 and 10 are not
	 * defined.
	 */
	public final class CldReportEventType{
		/** 查警 */ 
		public static final  int CLD_EVENT_REASON_Police = 1;
		/** 拥堵 */ 
		public static final  int CLD_EVENT_REASON_Jam = 2; 
		/** 事故 */ 
		public static final  int CLD_EVENT_REASON_Accident = 3; 
		/** 障碍 */ 
		public static final  int CLD_EVENT_REASON_Block = 4; 
		/** 其他 */ 
		public static final  int CLD_EVENT_REASON_Other = 5;
		/** 悬赏 */ 
		public static final  int CLD_EVENT_REASON_Reward = 6; 
		/** 施工 */ 
		public static final  int CLD_EVENT_REASON_Work = 7; 
		/** 封闭 */ 
		public static final  int CLD_EVENT_REASON_Closed = 8; 
		/** 小心 */ 
		public static final  int CLD_EVENT_REASON_Careful = 11; 
		/** 查大车 */ 
		public static final  int CLD_EVENT_REASON_Check = 12; 
		/** 路面障碍 */ 
		public static final  int CLD_EVENT_REASON_RoadBlock = 13; 
		/** 车辆故障 */ 
		public static final  int CLD_EVENT_REASON_BreakDown = 14; 
		/** 路面积水 */ 
		public static final  int CLD_EVENT_REASON_Waterlogging = 15; 
	} 
	/**
	 * Values for iEventDirect, matching what onCheckedChanged stores in mEventDirect.
	 */
	public final class CldReportEventDirect{
		/* 上报方向 正 */ 
		public static final  int eRED_positive = 1; 
		/* 上报方向 负 */ 
		public static final  int eRED_negative = 2;
	}
	/**
	 * 路况上报事件类型
	 */
	String getEventTypeString(int in_EventType){
		// Any code without a case, including the unset value -1, yields this empty string, which
		// initCldEventReportInfor replaces with a placeholder.
		String strEventType = "";
		switch (in_EventType) {
	      case CldReportEventType.CLD_EVENT_REASON_Police:
	        strEventType = "临检";  
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Accident:
	        strEventType = "事故";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Jam:
	        strEventType = "塞车";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_RoadBlock:
	        strEventType = "路面障碍";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Block:
	        strEventType = "障碍";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Closed:
	        strEventType = "封闭";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Waterlogging:
	        strEventType = "路面积水";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_BreakDown:
	        strEventType = "车辆故障";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Work:
	        strEventType = "施工";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Check:
	        strEventType = "查大车";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Careful:
	        strEventType = "小心";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Other:
	        strEventType = "其它";
	        break;
	      case CldReportEventType.CLD_EVENT_REASON_Reward:
	        strEventType = "悬赏";
	        break;
	      default:
	        break;
	     }
	     return strEventType;
	}
	/**
	 * Refreshes only type and direction in the stored report; position, content and road
	 * description keep the values captured at activation.
	 */
	void updataCldEventReportInfor(){
		mCldEventReportInfor.iEventDirect = (short)mEventDirect;
		mCldEventReportInfor.iEventType = (short)mEventType;
	}
	void initCldEventReportInfor(){
		HPMapAPI.HPMapTips pMapTips = CldNvBaseEnv.getHpSysEnv().getMapView().getTips(false);
		if (pMapTips == null) {
			// An empty tips object keeps the field reads below from dereferencing null.
			pMapTips = new HPMapAPI.HPMapTips();
		}
		CldLocator.GPSPosInfo tGpsInfo = CldLocator.getGpsPosInfo(false);
		CldSapKPubParm.CldEventReportInfor cldEventReportInfor = new CldSapKPubParm.CldEventReportInfor();
		cldEventReportInfor.lRegionCode = (int)pMapTips.lDistrictID;
		cldEventReportInfor.lX = tGpsInfo.x;
		cldEventReportInfor.lY = tGpsInfo.y;
		cldEventReportInfor.lZ = 0;
		cldEventReportInfor.lSpeed = (int)tGpsInfo.gpsInfo.dSpeed;
		cldEventReportInfor.lSpeedAvg = (int)tGpsInfo.gpsInfo.dAvgSpeed;
		cldEventReportInfor.lCellId = tGpsInfo.lCellId;
		cldEventReportInfor.lRoadUid = tGpsInfo.lRoadUId;
		// Reflects the heading about 90 degrees and wraps it into 0..359; e.g. nDirection 30 gives
		// (60+360)%360 = 60, and 120 gives (-30+360)%360 = 330.
		cldEventReportInfor.iDirection = (short)(Math.abs((90-tGpsInfo.nDirection) + 360)%360);
		cldEventReportInfor.iEventDirect = (short)mEventDirect;
		cldEventReportInfor.iEventType = (short)mEventType;
		cldEventReportInfor.iEventSource	= 2;/*事件来源(1:GPS，2：用户选择,3:车机通信数据接口上报数据) */
		String uiDescribeName = "";
		// Province, city, district and road are joined with no separator, skipping any empty part.
		if (!TextUtils.isEmpty(pMapTips.uiProvince)) {
			uiDescribeName += pMapTips.uiProvince;
		}
		if (!TextUtils.isEmpty(pMapTips.uiCity)) {
			uiDescribeName += pMapTips.uiCity;
		}
		if (!TextUtils.isEmpty(pMapTips.uiDistrict)) {
			uiDescribeName += pMapTips.uiDistrict;
		}
		
		if (!TextUtils.isEmpty(pMapTips.uiRoad)) {
			uiDescribeName += pMapTips.uiRoad;
		}
		if(TextUtils.isEmpty(uiDescribeName)){
			uiDescribeName = "空";
		}
		String strEventType = getEventTypeString(mEventType);
		if(TextUtils.isEmpty(strEventType)){
			strEventType = "空";
		}
		cldEventReportInfor.sEventContent = strEventType;
		cldEventReportInfor.sRoadDescribe = uiDescribeName;
		cldEventReportInfor.photoPath = null;
		cldEventReportInfor.voicePath = null;
		// Swapped in only after every field is filled, so the field is never seen half-built.
		mCldEventReportInfor = cldEventReportInfor;
	}
	@Override
	public void onClick(HFBaseWidget pWidget) {
		HMIModuleFragment fragment = this.mFragment;
		int lCtrlID = pWidget.getId();
		// The id is the enum ordinal assigned in onBindCtrl.
		Widgets widget = Widgets.toEnum(lCtrlID);
		switch (widget) {
		case btnClose:
			mModuleMgr.setModuleVisible(MDRoadReport.class, false);
			break;
		default:
			switch (widget) {
			case btnJam:
				mEventType = CldReportEventType.CLD_EVENT_REASON_Jam;
				break;
			case btnAccident:
				mEventType = CldReportEventType.CLD_EVENT_REASON_Accident;
				break;
			case btnPolice:
				mEventType = CldReportEventType.CLD_EVENT_REASON_Police;
				break;
			case btnRoadWork:
				mEventType = CldReportEventType.CLD_EVENT_REASON_Work;
				break;
			case btnClosure:
				mEventType = CldReportEventType.CLD_EVENT_REASON_Closed;
				break;
			case btnPonding:
				mEventType = CldReportEventType.CLD_EVENT_REASON_Waterlogging;
				break;
			// Any other widget leaves mEventType at its previous value.
			default:
				break;
			}
			if(mEventType != -1){
				// Without a connection nothing is sent and the panel stays open, so the user can
				// press again once online.
				if (CldPhoneNet.isNetConnected() && mCldEventReportInfor != null) {
					updataCldEventReportInfor();
					CldKPubAPI.getInstance().reportKtmcEvent(mCldEventReportInfor, null);  
		            CldToast.showToast(getContext(), "路况上报成功");
		            mModuleMgr.setModuleVisible(MDRoadReport.class, false);
		        }
			}
			// This task report fires whenever an event type is set, whether or not the network
			// send above happened.
			if(mEventType != -1){
				CldKFriendsReportApi.getInstance().reportTask(1005);
			}
			break;
		}
	}

	@Override
	public void onClickMask(View v) {
		// Tapping outside the panel closes it the same way as the close button.
		mModuleMgr.setModuleVisible(MDRoadReport.class, false);
	}

	@Override
	public void onCheckedChanged(HFBaseWidget hfBaseWidget, boolean boo) {
		// Only the newly checked button changes the direction; unchecking events are ignored.
		if (boo && hfBaseWidget == mRbLeft) {
			mEventDirect = 1;
		} else if (boo && hfBaseWidget == mRbRight) {
			mEventDirect = 2;
		}
	}

}
