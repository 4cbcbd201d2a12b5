/*
 * Shows a fellow driver's card with nickname, speed, straight-line distance and a nearby place
 * name, filled once per activation. updateKFellowInfo sets the first three labels at once, shows a
 * loading text and starts an asynchronous place lookup for the driver's point. The lookup callback
 * posts MSG_ID_GET_POI_INFO, which onReciveMsg routes to onGetPoiInfo to replace the loading text.
 * The isUpdateDone flag blocks repeat refreshes and is cleared by onActive and by message 2036.
 * The panel params must be a CldSpot carrying a CldKFellow.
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
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import hmi.packages.HPDefine;

/**
 * 车友位置信息面板
 *
 */
public class GdPanelMidKFellow extends BasePanel {

	enum Widgets {
		imgShadow1, imgBGCard1, imgPhoto, lblNickname, lblDistance1, lblSpeed, lblSpeed1, lblAreaRoad2, imgLine;
	}

	/**
	 * The id is taken once at class load; it ties the lookup callback to this panel's message
	 * handler.
	 */
	public static final int MSG_ID_GET_POI_INFO = CldMsgId.getAutoMsgID();
	protected HFImageWidget imgPhoto;
	protected HFLabelWidget lblNickname;
	protected HFLabelWidget lblDistance;
	protected HFLabelWidget lblSpeed;
	protected HFLabelWidget lblAreaRoad;
	/**
	 * Set by the first refresh after activation; while it is true, onUpdate changes nothing.
	 */
	protected boolean isUpdateDone = false;

	public void onBindCtrl(HMILayer hmiLayer) {
		super.onBindCtrl(hmiLayer);
		imgPhoto = hmiLayer.getImage(Widgets.imgPhoto.name());
		lblNickname = hmiLayer.getLabel(Widgets.lblNickname.name());
		lblDistance = hmiLayer.getLabel(Widgets.lblDistance1.name());
		lblSpeed = hmiLayer.getLabel(Widgets.lblSpeed1.name());
		lblAreaRoad = hmiLayer.getLabel(Widgets.lblAreaRoad2.name());
	}

	@Override
	public void onActive() {
		super.onActive();
		isUpdateDone = false;
	}

	public void onUpdate(int aType) {
		super.onUpdate(aType);
		updateKFellowInfo();
	}

	/**
	 * 处理消息
	 */
	@Override
	public boolean onReciveMsg(int aMsgId, Object aLParam) {
		// Returns true for the two ids handled here, otherwise whatever the base panel returns.
		boolean bRet = true;
		// Id 2036 only clears the guard, so the next onUpdate redraws the whole card.
		if (aMsgId == 2036) {
			isUpdateDone = false;
		} else {
			if (aMsgId == MSG_ID_GET_POI_INFO) {
				onGetPoiInfo(aLParam);
			} else {
				bRet = super.onReciveMsg(aMsgId, aLParam);
			}
		}
		return bRet;
	}

	void onGetPoiInfo(Object aLParam) {
		CldMapMsgHandler.HMIMsgData data = (CldMapMsgHandler.HMIMsgData) aLParam;
		CldSpot currCldSpot = (CldSpot) this.getParams();
		CldPositonInfos.PositionInfor mPositionInfor = (CldPositonInfos.PositionInfor) data.param1;
		String strTmp = "";
		// param2 is unboxed from a Boolean, so the message must carry the success flag set by the
		// lookup callback.
		boolean isSuccessGet = (Boolean)data.param2;
		CldSapKPParm.CldKFellow data1 = (CldSapKPParm.CldKFellow) currCldSpot.getData();
		if (!isSuccessGet) {
			strTmp = "获取数据失败";
		} else {
			// On success the area label reads the place name followed by 附近; on failure it shows a
			// fetch-failed text.
			strTmp = mPositionInfor.getPoiName() + "附近";
		}
		if (!TextUtils.isEmpty(mPositionInfor.getRoadName())) {
			mPositionInfor.getRoadName();
		}
		lblAreaRoad.setText(strTmp);
	}

	/**
	 * 刷新车友信息显示
	 */
	void updateKFellowInfo() {
		// The guard keeps repeated onUpdate calls from restarting the place lookup.
		if (isUpdateDone) {
			return;
		}
		isUpdateDone = true;
		HPDefine.HPWPoint mPoint = new HPDefine.HPWPoint();
		CldSpot currCldSpot = (CldSpot) getParams();
		CldSapKPParm.CldKFellow kFellow = (CldSapKPParm.CldKFellow) currCldSpot.getData();
		// An empty name is shown as 匿名; the speed passes through getKspeed and is truncated to an
		// int before it is formatted as km/h.
		if (kFellow.getKuName().length() == 0) {
			lblNickname.setText("匿名");
		} else {
			lblNickname.setText(kFellow.getKuName());
		}
		int KFellowSpeed = (int) CldKNvUser.getInstance().getKspeed(kFellow.getSpeed());
		String strTmp = String.format("%d km/h", KFellowSpeed);
		lblSpeed.setText(strTmp);
		strTmp = String.format("%s", "正在获取数据...");
		lblAreaRoad.setText(strTmp);
		strTmp = "距离" + SearchTools.getDistance(kFellow.getX(), kFellow.getY());
		lblDistance.setText(strTmp);
		mPoint.setX(kFellow.getX());
		mPoint.setY(kFellow.getY());
		// The lookup asks for place, road and district. The three-argument callback overload does
		// nothing, so only the two-argument one reaches the panel, and it does so by message
		// rather than by updating the label directly.
		CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_ROAD_DISTRICT, mPoint,
				new CldPositonInfos.PositionListener() {

			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
				CldMapMsgHandler.HMIMsgData hmiMsgData = new CldMapMsgHandler.HMIMsgData(null, mPositionInfor,
						isSuccessGet);
				HFModesManager.sendMessage(null, MSG_ID_GET_POI_INFO, hmiMsgData, null);
			}

			@Override
			public void onPositionCallBack(CldPositonInfos.PositionInfor postioninfor, boolean isSuccessget,
					Object object) {
			}
		}, 6, false);
	}
}
