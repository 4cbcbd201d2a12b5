/*
 * Fills a card for a road-condition hot spot: its state text, icon and distance at once, then its
 * address and details once lookups answer. updateRcEventInfo runs its work once per activation,
 * guarded by isUpdateDone. It starts a position lookup and, for line events, an event-detail
 * request. Their callbacks post MSG_ID_GET_POI_INFO or MSG_ID_GET_EVENT_DETAIL through
 * HFModesManager.sendMessage. onReciveMsg routes those messages to onGetPoiInfo and
 * onGetEventDetail, which write the address and information labels. The message 2036 clears the
 * guard and shows placeholder text, so the next onUpdate fetches everything again.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.text.TextUtils;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.kclan.ktmc.CldEventDetail;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.search.SearchTools;

import hmi.packages.HPDefine;

public class GdPanelMidRcEvent extends BasePanel {
	enum Widgets {
		imgShadow, imgBGCard, imgEvent, lblEventState, lblDistance, lblAddress, lblInformation
	}

	/**
	 * Message ids are taken from CldMsgId.getAutoMsgID when the class loads; the lookup callbacks
	 * and onReciveMsg must use the same fields.
	 */
	public static final int		   MSG_ID_GET_POI_INFO					= CldMsgId.getAutoMsgID();

	public static final int		   MSG_ID_GET_EVENT_DETAIL				= CldMsgId
																				.getAutoMsgID();

	protected HFImageWidget		   imgEvent;
	protected HFLabelWidget		   lblEventState;
	protected HFLabelWidget		   lblDistance;
	protected HFLabelWidget		   lblAddress;
	protected HFLabelWidget		   lblInformation;
	/**
	 * Set on the first onUpdate so later updates do not reissue the lookups; only onActive and
	 * message 2036 clear it.
	 */
	protected boolean			   isUpdateDone	= false;

	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);

		imgEvent = layer.getImage(Widgets.imgEvent.name());
		lblEventState = layer.getLabel(Widgets.lblEventState.name());
		lblDistance = layer.getLabel(Widgets.lblDistance.name());
		lblAddress = layer.getLabel(Widgets.lblAddress.name());
		lblInformation = layer.getLabel(Widgets.lblInformation.name());
	}

	@Override
	public void onActive() {
		super.onActive();
		isUpdateDone = false;
	}

	@Override
	public void onUpdate(int msgId) {
		super.onUpdate(msgId);

		updateRcEventInfo();
	}

	@Override
	public boolean onReciveMsg(int msgId, Object msgObj) {
		boolean result = true;
		// Clears the guard and shows "fetching data..." in both text labels until fresh results
		// arrive.
		if (msgId == 2036) {
			isUpdateDone = false;
			lblAddress.setText("正在获取数据...");
			lblInformation.setText("正在获取数据...");
		} else if (msgId == MSG_ID_GET_POI_INFO) {
			onGetPoiInfo(msgObj);
		} else if (msgId == MSG_ID_GET_EVENT_DETAIL) {
			onGetEventDetail(msgObj);
		} else {
			result = super.onReciveMsg(msgId, msgObj);
		}
		return result;
	}

	/**
	 * Params must be a CldSpot whose data is a CldEventInfo. The three spot types share the state,
	 * icon and "距离" (distance) text from the event's start point. POINTRC and REPORT look up POI,
	 * road and district and later show the POI in the information label. LINERC looks up only road
	 * and district and also requests the event detail, which fills that label. For other types
	 * nothing is shown, but the guard is still set.
	 */
	void updateRcEventInfo() {
		if (!isUpdateDone) {
			isUpdateDone = true;
			final HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
			final CldSpot currCldSpot = (CldSpot) getParams();
			final CldEventInfo cldEventInfo = (CldEventInfo) currCldSpot.getData();
			if (currCldSpot.getType() == CldSpot.HotSpotType.POINTRC) {
				lblEventState.setText(CldKclanUtil.getRcDescByEvent(cldEventInfo,
				                0));
				CldModeUtils.setWidgetDrawable(imgEvent,
				                CldKclanUtil.getIconDrawable(cldEventInfo, 4));
				String strTmp = "距离"
				                + SearchTools.getDistance((int) (cldEventInfo.Start.getX()),
				                                (int) (cldEventInfo.Start.getY()));
				lblDistance.setText(strTmp);
				mPoint.setX(cldEventInfo.Start.getX());
				mPoint.setY(cldEventInfo.Start.getY());
				CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_ROAD_DISTRICT,
				                mPoint, new CldPositonInfos.PositionListener() {

					                // Wraps the position and success flag into HMIMsgData, which
					                // onGetPoiInfo reads back as param1 and param2, and posts it
					                // instead of touching widgets here.
					                @Override
					                public void onPositionCallBack(
					                                CldPositonInfos.PositionInfor mPositionInfor,
					                                boolean isSuccessGet) {
						                CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null,
						                                mPositionInfor, isSuccessGet);
						                HFModesManager.sendMessage(null,
						                                MSG_ID_GET_POI_INFO, hmiMsgData, null);
					                }

					                // This three-argument callback variant is left empty; only the
					                // two-argument one posts a result.
					                @Override
					                public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
					                                boolean isSuccessGet, Object mHMIMsgData) {
					                }

				                }, 6, false);

			} else if (currCldSpot.getType() == CldSpot.HotSpotType.LINERC) {
				lblEventState.setText(CldKclanUtil.getRcDescByEvent(cldEventInfo,
				                0));
				CldModeUtils.setWidgetDrawable(imgEvent,
				                CldKclanUtil.getIconDrawable(cldEventInfo, 4));
				String strTmp = "距离"
				                + SearchTools.getDistance((int) (cldEventInfo.Start.getX()),
				                                (int) (cldEventInfo.Start.getY()));
				lblDistance.setText(strTmp);
				mPoint.setX(cldEventInfo.Start.getX());
				mPoint.setY(cldEventInfo.Start.getY());

				CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ROAD_DISTRICT,
				                mPoint, new CldPositonInfos.PositionListener() {

					                @Override
					                public void onPositionCallBack(
					                                CldPositonInfos.PositionInfor mPositionInfor,
					                                boolean isSuccessGet) {
						                CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null,
						                                mPositionInfor, isSuccessGet);
						                HFModesManager.sendMessage(null,
						                                MSG_ID_GET_POI_INFO, hmiMsgData, null);
					                }

					                @Override
					                public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
					                                boolean isSuccessGet, Object mHMIMsgData) {
					                }

				                }, 6, false);

				// The detail result is posted with the error code as param2, which
				// onGetEventDetail unboxes as an Integer.
				CldKNvTmc.getInstance().getEventDetail(cldEventInfo.ID,
				                new CldKNvTmc.IKtmcEvDetailListener() {

					                @Override
					                public void onGetResult(int errCode,
					                                CldEventDetail mEventDetail) {
						                // Passes the detail and error code on unchanged;
						                // onGetEventDetail decides between failure text and
						                // description.
						                CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null,
						                                mEventDetail, errCode);
						                HFModesManager.sendMessage(null,
						                                MSG_ID_GET_EVENT_DETAIL, hmiMsgData, null);
					                }
				                });

			} else if (currCldSpot.getType() == CldSpot.HotSpotType.REPORT) {
				lblEventState.setText(CldKclanUtil.getRcDescByEvent(cldEventInfo,
				                0));
				CldModeUtils.setWidgetDrawable(imgEvent,
				                CldKclanUtil.getIconDrawable(cldEventInfo, 4));
				String strTmp = "距离"
				                + SearchTools.getDistance((int) (cldEventInfo.Start.getX()),
				                                (int) (cldEventInfo.Start.getY()));
				lblDistance.setText(strTmp);
				mPoint.setX(cldEventInfo.Start.getX());
				mPoint.setY(cldEventInfo.Start.getY());
				CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_ROAD_DISTRICT,
				                mPoint, new CldPositonInfos.PositionListener() {

					                @Override
					                public void onPositionCallBack(
					                                CldPositonInfos.PositionInfor mPositionInfor,
					                                boolean isSuccessGet) {
						                CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null,
						                                mPositionInfor, isSuccessGet);
						                HFModesManager.sendMessage(null,
						                                MSG_ID_GET_POI_INFO, hmiMsgData, null);
					                }

					                @Override
					                public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor,
					                                boolean isSuccessGet, Object mHMIMsgData) {
					                }

				                }, 6, false);
			}
		}
	}

	/**
	 * districtName stays empty, so the address is just the road name or the failure text. A failed
	 * lookup puts the failure text in the POI name; a successful one puts the name plus "附近"
	 * (nearby). The road name is checked separately, even when the lookup failed. LINERC writes
	 * only the address, leaving the information label to the event detail.
	 */
	void onGetPoiInfo(Object obj) {
		CldMapMsgHandler.HMIMsgData data = (CldMapMsgHandler.HMIMsgData) obj;
		CldSpot currCldSpot = (CldSpot) getParams();
		CldPositonInfos.PositionInfor mPositionInfor = (CldPositonInfos.PositionInfor) data.param1;
		boolean isSuccessGet = (Boolean) data.param2;

		String districtName = "";
		String poiName = "";
		String roadName;

		CldEventInfo eventInfo = (CldEventInfo) currCldSpot.getData();

		if (!isSuccessGet) {
			poiName = "获取数据失败";
		} else {
			poiName = mPositionInfor.getPoiName() + "附近";
		}
		if (TextUtils.isEmpty(mPositionInfor.getRoadName())) {
			roadName = "获取数据失败";
		} else {
			roadName = mPositionInfor.getRoadName();
		}
		if (currCldSpot.getType() == CldSpot.HotSpotType.POINTRC) {
			String strTmp = (districtName + roadName);
			lblAddress.setText(strTmp);
			strTmp = poiName;
			lblInformation.setText(strTmp);

		} else if (currCldSpot.getType() == CldSpot.HotSpotType.LINERC) {
			String strTmp = (districtName + roadName);
			lblAddress.setText(strTmp);

		} else if (currCldSpot.getType() == CldSpot.HotSpotType.REPORT) {

			String strTmp = (districtName + roadName);
			lblAddress.setText(strTmp);
			strTmp = poiName;
			lblInformation.setText(strTmp);
		}
	}

	/**
	 * A nonzero error code or a null detail shows the failure text and stops.
	 */
	void onGetEventDetail(Object obj) {
		CldEventDetail eventDetail;
		int errCode;
		CldMapMsgHandler.HMIMsgData hmiMsgData = (CldMapMsgHandler.HMIMsgData) obj;
		eventDetail = (CldEventDetail) hmiMsgData.param1;
		errCode = (Integer) hmiMsgData.param2;

		if (0 != errCode || null == eventDetail) {
			lblInformation.setText("获取数据失败");
			return;
		}
		// The first character of the direction names the heading
		String direction = eventDetail.Direction;
		// With both ends the span reads "Start - End". An empty end leaves just the start. An
		// empty start blanks the span even if the end is set.
		String strSE = eventDetail.StartDesc + " - " + eventDetail.EndDesc;
		if (TextUtils.isEmpty(eventDetail.EndDesc)) {
			strSE = eventDetail.StartDesc;
		}
		if (TextUtils.isEmpty(eventDetail.StartDesc)) {
			strSE = "";
		}
		String strDircetion;
		// A first character of 东, 西, 南 or 北 (east, west, south, north) is replaced by a "from the
		// opposite side to that side" phrase. Any other first character keeps the raw direction.
		// The line then ends with "长约" (about) and the length in meters: for example, a start of
		// A, an end of B and a direction starting with 东 give "A - B 由西向东 长约…".
		if (!TextUtils.isEmpty(direction)) {
			String firStr = (String) direction.subSequence(0, 1);

			if ("东".equals(firStr)) {
				direction = "由西向东";
			} else if ("西".equals(firStr)) {
				direction = "由东向西";
			} else if ("南".equals(firStr)) {
				direction = "由北向南";
			} else if ("北".equals(firStr)) {
				direction = "由南向北";
			}

			strDircetion = strSE + " " + direction + " 长约"
			                + SearchTools.getStrByMeterDis(eventDetail.Distance, false);
		} else {
			// Without a direction, only the span and the length are shown; an empty span still
			// leaves a leading space.
			strDircetion = strSE + " " + "长约"
			                + SearchTools.getStrByMeterDis(eventDetail.Distance, false);
		}
		lblInformation.setText(strDircetion);
	}

}
