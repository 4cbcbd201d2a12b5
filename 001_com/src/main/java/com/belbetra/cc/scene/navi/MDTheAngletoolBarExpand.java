/*
 * Runs a panel anchored at the top right, built from the RightLayer of a layout file, where the
 * user toggles several display settings, mute, volume and a voice scene mode, and opens a GPS mode
 * or the system Wi‑Fi settings. onBindCtrl wires the layer's widgets to this object, so clicks,
 * check changes and slider moves return through onClick, onCheckedChanged and the slider
 * callbacks, which write settings, while onUpdate reads those settings back into the widgets. A
 * countdown timer started in onActive hides the panel after a run of ticks with no input, and
 * clicks and check changes reset the shared mCurCount. Showing and hiding slide the module
 * sideways, and hiding may re-show MDTheAngletoolBarNew.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSliderWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.chargestation.CldCsOnMap;
import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gps.CldModeGps;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDeviceUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.nv.chargestation.CsShowUtils;
import com.belbetra.nv.chargestation.CsUtils;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;
import com.nineoldandroids.animation.ObjectAnimator;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;

public class MDTheAngletoolBarExpand extends HMIModule implements
		HFSwitchWidget.HFOnWidgetCheckedChangeInterface,
		HFBaseWidget.HFOnWidgetClickInterface,
		HFSliderWidget.HFOnSeekBarChangeListener,
		HMIMaskBG.IClickMaskInterface {
	/**
	 * One auto-allocated timer id shared by startTimer, the slider callbacks, btnClose and
	 * onInActive, so each of them can cancel the one pending countdown.
	 */
	private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();
	private static final int COUNT_DOWN_START = 10;
	private static final int COUNT_DOWN_INTERVAL = 1;

	/**
	 * Ticks left before the panel hides itself; the timer callback decrements it, and user input
	 * resets it to COUNT_DOWN_START.
	 */
	protected int mCurCount = COUNT_DOWN_START;

	protected HFCheckBoxWidget cbDiagram = null; // 图像显示
	protected HFCheckBoxWidget cbKFriend = null; // K友分享
	protected HFCheckBoxWidget cbWlan = null; // 采集
	protected HFCheckBoxWidget cbVoice = null; // 静音
	protected HFRadioButtonWidget rbSafe = null; // 安全
	protected HFRadioButtonWidget rbStandard = null; // 标准
	protected HFRadioButtonWidget rbConcise = null; // 简明
	protected HFSliderWidget slvolume = null; // 音量
	protected HFImageListWidget imgSatellite1 = null; // 卫星图
	protected HFImageListWidget imageList1 = null;
	protected HFLabelWidget lblSateNumber1 = null;

	protected HFImageWidget imageBgRight = null; // 后一半的背景
	protected HFLabelWidget lblWIFI = null;
	protected HFImageListWidget imageList2 = null;

	/**
	 * Each constant's ordinal is the widget id bound in onBindCtrl and decoded again in onClick
	 * and onCheckedChanged, so reordering or inserting constants changes those ids.
	 */
	protected enum Widgets implements IWidgetsEnum {
		/** 控件上绑定的图像显示按钮 */
		cbDiagram,
		/** 控件上绑定的k友分享按钮 */
		cbKFriend,
		/** 控件上绑定的采集按钮 */
		cbWlan,

		/** 控件上绑定的安全模式按钮 */
		rbSafe,
		/** 控件上绑定的标准模式按钮 */
		rbStandard,
		/** 控件上绑定的简明模式按钮*/
		rbConcise,

		/** 控件上绑定的静音按钮 */
		cbVoice,
		/** 控件上绑定的音量滑动条 */
		slvolume,
		/** 控件上绑定的卫星按钮 */
		btnSatellite,
		imgSatellite1,
		imageList1,
		lblNumber1,
		btnWIFI,
		imgWIFI,
		imageList2,
		lblWIFI,
		btnClose;

		@Override
		public int id() {
			return ordinal();
		}

		/**
		 * Indexes values() directly, so an id outside 0..values().length-1 throws
		 * ArrayIndexOutOfBoundsException instead of returning null.
		 */
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	/**
	 * The module is shown with a mask, whose taps arrive in onClickMask, and is marked as a top
	 * module.
	 */
	public MDTheAngletoolBarExpand(HMIModuleFragment fragment) {
		super(fragment);
		this.setModuleWithMask(true);
		this.setTopModule(true);
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
		moduleAttr.setLayoutGravity(Gravity.RIGHT | Gravity.TOP);
	}

	/**
	 * The slider range is set to 100 in onBindCtrl, so progress is passed straight through as the
	 * stored volume.
	 */
	@Override
	public void onProgressChanged(HFSliderWidget slider, int progress,
			boolean fromUser) {
		int currentPosition = progress;
		CldNvSetting.setVolume(currentPosition);
	}

	/**
	 * Dragging the slider unmutes and clears the mute box first, and cancels the countdown so the
	 * panel cannot hide mid-drag.
	 */
	@Override
	public void onStartTrackingTouch(HFSliderWidget slider) {

		CldNvSetting.setMute(false);
		cbVoice.setChecked(false);
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
	}

	/**
	 * Restarts the full countdown and plays a short sound through the voice API once the drag
	 * ends.
	 */
	@Override
	public void onStopTrackingTouch(HFSliderWidget slider) {
		startTimer();
		CldVoiceApi.PlayVoice(
				HPOSALDefine.HPOSALWaveId.WAVE_ID_MISC_DANG.ordinal(), 7);
	}

	/**
	 * Returns null for a null or empty SSID, otherwise strips one pair of surrounding double
	 * quotes, e.g. "\"Home\"" becomes "Home"; an unquoted SSID comes back unchanged.
	 */
	private String formatSsid(String ssid) {
		String wifiName = null;
		if (!TextUtils.isEmpty(ssid)) {
			wifiName = new String(ssid);
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				wifiName = ssid.substring(1, ssid.length() - 1);
			}
		}
		return wifiName;
	}

	@Override
	public void onReciveMsg(int iMsgType, Object anything) {
		super.onReciveMsg(iMsgType, anything);
		switch (iMsgType) {
		// Location refreshes redraw the panel, except while a route is being planned or replanned
		// after a yaw.
		case CLDMessageId.MSG_LOC_REFRESHED:
			if (!(CldRoute.isPlanningRoute() || CldRoute
					.isYawingReplanningRoute())) {
				updateModule();
			}
			break;
		case 2174:
			// Only a WifiState payload is handled; wifiState 1 shows the formatted SSID, any other
			// value shows the fixed text, and an empty SSID leaves the label as it was.
			if (anything != null && anything instanceof CldDeviceUtils.WifiState) {
				CldDeviceUtils.WifiState wifiState = (CldDeviceUtils.WifiState) anything;
				if (lblWIFI != null) {
					if (1 != wifiState.wifiState) {
						lblWIFI.setText("WIFI\u672a\u8fde\u63a5");
					} else {
						String ssname = formatSsid(CldPhoneNet.getWifiSsid());
						if (!TextUtils.isEmpty(ssname)) {
							lblWIFI.setText(ssname);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back hides the panel and returns true, so the key is consumed here.
	 */
	@Override
	public boolean onKeyBack() {

		mModuleMgr.setModuleVisible(this, false);
		return true;
	}

	@Override
	public void onCheckedChanged(HFBaseWidget pWidget, boolean isChecked) {
		int nID = pWidget.getId();
		// Any check change counts as user input and restarts the auto-hide count at 10.
		mCurCount = COUNT_DOWN_START;// 已超时，设置监听事件时间为10秒
		switch (Widgets.toEnum(nID)) {
		case cbDiagram: {
			// Each case compares the stored setting with isChecked first, so setChecked calls from
			// updateStatus that already match storage change nothing.
			if (CldKclanSetting.isTmcOpen() != isChecked) {
				HFLayerWidget rightWight = findLayerByName("RightLayer");
				if (null != rightWight && rightWight.getVisible()) {
					HFWidgetBound boundRect = rightWight.getBound();
					int rightWightWigth = boundRect.getWidth() / 2;
					// Turning on while RightLayer is visible also disables the RC tips and resets
					// CldKNvTmc.prePlayTipState to 0.
					if (isChecked) {
						CldKclanUtil.setPlayRCTips(false);
						CldKNvTmc.prePlayTipState = 0;
					}
				}
				// One checkbox drives both the TMC and the RC event settings, on and off together.
				CldKclanSetting.setTmcOpen(isChecked);
				CldKclanUtil.setTmcVisible(isChecked);
				CldKclanSetting.setRcEventOpen(isChecked);
				CldKclanUtil.setRcEventVisible(isChecked);
			}
		}
			break;
		case cbKFriend: {
			if (CldKclanSetting.isKFellowOpen() != isChecked) {

				HFLayerWidget rightWight = findLayerByName("RightLayer");
				if (null != rightWight && rightWight.getVisible()) {
					HFWidgetBound boundRect = rightWight.getBound();
					int rightWightWigth = boundRect.getWidth() / 2;
				}
				CldKclanSetting.setKFellowOpen(isChecked);
				CldKclanUtil.setKFellowVisible(isChecked);
				// The new state is saved under "cld_kclan_isKFellowOpen" as well, and message 2179
				// is then broadcast through HFModesManager.
				CldSetting.put("cld_kclan_isKFellowOpen", isChecked);
				HFModesManager.sendMessage(null, 2179, null, null);
			}
		}
			break;
		case cbWlan: {
			// When CsUtils is enabled the box drives the CsShowUtils display flag and CldCsOnMap;
			// otherwise it drives the "is_show_collection_poi" setting and CldFavorAddrOnMap.
			if (CsUtils.enable()) {
				if (CsShowUtils.isDisplay() != isChecked) {
					CsShowUtils.setDisplay(isChecked);
					CldCsOnMap.getIns().setDisplay(CsShowUtils.isDisplay());
				}
			} else {
				if (CldSetting.getBoolean("is_show_collection_poi",
						false) != isChecked) {
					CldSetting.put("is_show_collection_poi", isChecked);
					CldFavorAddrOnMap.getIns().setDisplay(isChecked);
				}
			}
		}
			break;
		case cbVoice: {
			if (CldNvSetting.isMute() != isChecked) {

				HFLayerWidget rightWight = findLayerByName("RightLayer");
				// Mute is stored before the visibility check, so the setting changes even when
				// RightLayer is hidden; only the slider and toast updates depend on it.
				CldNvSetting.setMute(isChecked);
				if (null != rightWight && rightWight.getVisible()) {

					if (true == isChecked) {
						slvolume.setEnabled(false);

						HFWidgetBound boundRect = rightWight.getBound();
						int rightWightWigth = boundRect.getWidth() / 2;
						// The toast is centered and then shifted left by half the layer width,
						// e.g. a 400 px wide layer moves it 200 px left of center.
						Toast toast = CldToast.showToast(
								HFModesManager.getCurrentContext(),
								"\u9759\u97f3\u5df2\u5f00\u542f",
								Toast.LENGTH_SHORT);
						CldToast.setToastGravity(toast, Gravity.CENTER,
								-rightWightWigth, 0);
						toast.show();
					} else {
						slvolume.setEnabled(true);
					}
				}
			}
		}
			break;
		case rbSafe: {

			HFLayerWidget rightWight = findLayerByName("RightLayer");
			// Scene modes 1, 2 and 3 belong to rbSafe, rbStandard and rbConcise in that order, the
			// same mapping updateStatus uses; the mode is only set, and the toast only shown, when
			// it differs from the current one.
			int mode = CldVoiceApi.getSceneMode();
			if (mode != 1) {
				CldVoiceApi.setSceneMode(1);
				if (1 != mode) {

					if (null != rightWight && rightWight.getVisible()) {

						HFWidgetBound boundRect = rightWight.getBound();
						int rightWightWigth = boundRect.getWidth() / 2;
						Toast toast = CldToast.showToast(
								HFModesManager.getCurrentContext(),
								"\u5207\u6362\u4e3a\uff1a\u5b89\u5168\u6a21\u5f0f",
								Toast.LENGTH_SHORT);
						CldToast.setToastGravity(toast, Gravity.CENTER,
								-rightWightWigth, 0);
						toast.show();
					}
				}
			}
		}
			break;
		case rbStandard: {

			HFLayerWidget rightWight = findLayerByName("RightLayer");
			int mode = CldVoiceApi.getSceneMode();
			if (mode != 2) {
				CldVoiceApi.setSceneMode(2);
				if (2 != mode) {

					if (null != rightWight && rightWight.getVisible()) {

						HFWidgetBound boundRect = rightWight.getBound();
						int rightWightWigth = boundRect.getWidth() / 2;
						Toast toast = CldToast.showToast(
								HFModesManager.getCurrentContext(),
								"\u5207\u6362\u4e3a\uff1a\u6807\u51c6\u6a21\u5f0f",
								Toast.LENGTH_SHORT);
						CldToast.setToastGravity(toast, Gravity.CENTER,
								-rightWightWigth, 0);
						toast.show();
					}
				}
			}
		}
			break;
		case rbConcise: {

			HFLayerWidget rightWight = findLayerByName("RightLayer");
			int mode = CldVoiceApi.getSceneMode();
			if (mode != 3) {
				CldVoiceApi.setSceneMode(3);
				if (3 != mode) {

					if (null != rightWight && rightWight.getVisible()) {

						HFWidgetBound boundRect = rightWight.getBound();
						int rightWightWigth = boundRect.getWidth() / 2;
						Toast toast = CldToast.showToast(
								HFModesManager.getCurrentContext(),
								"\u5207\u6362\u4e3a\uff1a\u7b80\u660e\u6a21\u5f0f",
								Toast.LENGTH_SHORT);
						CldToast.setToastGravity(toast, Gravity.CENTER,
								-rightWightWigth, 0);
						toast.show();
					}
				}
			}
		}
			break;
		}
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		int nID = pWidget.getId();
		Widgets widgetEnum = Widgets.toEnum(nID);
		// Clicks reset the countdown like check changes do.
		mCurCount = COUNT_DOWN_START;
		switch (widgetEnum) {
		case btnClose:
			// Closing cancels the countdown, hides the panel and broadcasts
			// MSG_ID_ISVISIBLE_LAYERRIGHT_GPS with false.
			CldTimer.remove(TIMER_ID_COUNT_DOWN);
			mModuleMgr.setModuleVisible(this, false);
			HFModesManager.sendMessage(null,
					CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, false, null);
			break;
		case btnSatellite:
			// The panel hides before a new CldModeGps mode is created.
			mModuleMgr.setModuleVisible(this, false);
			HFModesManager.createMode(CldModeGps.class);
			break;
		case btnWIFI:
			// Opens the Android Wi‑Fi settings screen through the fragment's activity; the panel
			// stays as it is.
			mFragment.getActivity().startActivity(
					new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		default:
			break;
		}
	}

	@Override
	public String getLayFileName() {
		return "TheAngletoolbarNew.lay";
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("RightLayer");
	}

	/**
	 * Slides the whole module horizontally by the RightLayer width over 400: on show from lpMD.x +
	 * lp.width back to lpMD.x, e.g. x 800 and width 300 starts at 1100, and on hide the reverse.
	 * Only the hide path returns true.
	 */
	@Override
	public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType,
			HMIModule module) {
		boolean isConsumed = false;
		final HMILayer layer = module.getLayer("RightLayer");
		final AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) layer.getLayoutParams();
		final AbsoluteLayout.LayoutParams lpMD = (AbsoluteLayout.LayoutParams) module.getLayoutParams();
		if (whenType == AnimationDef.LayerAnimWhen.visible) {
			BaseViewAnimator XmoveAnimator = new BaseViewAnimator() {
				@Override
				protected void prepare(View target) {
					getAnimatorAgent().play(
							ObjectAnimator.ofFloat(target, "x", lpMD.x
									+ lp.width, lpMD.x));
				}

				@Override
				protected void reset(View view) {

				}
			};
			CldPropertyAnimation.with(XmoveAnimator).duration(400)
					.interpolate(new AccelerateDecelerateInterpolator())
					.setTarget(module).play();
		} else if (whenType == AnimationDef.LayerAnimWhen.invisible) {
			isConsumed = true;
			// Hiding through this animation re-shows MDTheAngletoolBarNew here, before the
			// slide-out starts.
			doSomeThing4InActive();

			BaseViewAnimator XmoveAnimator = new BaseViewAnimator() {
				@Override
				protected void prepare(View target) {
					getAnimatorAgent().play(
							ObjectAnimator.ofFloat(target, "x", lpMD.x,
									lpMD.x + lp.width));
				}

				@Override
				protected void reset(View view) {

				}
			};
			CldPropertyAnimation.with(XmoveAnimator).duration(400)
					.interpolate(new AccelerateDecelerateInterpolator())
					.setTarget(module).play();
		}
		return isConsumed;
	}

	/**
	 * Re-shows MDTheAngletoolBarNew unless the fragment is a CldModeEmu in simple display mode, or
	 * a CldModeHome in eNavi mode with the eNavi_Silent sub-mode.
	 */
	protected void doSomeThing4InActive() {
		boolean isShow = true;
		if (mFragment instanceof CldModeEmu
				&& ((CldModeEmu) mFragment).isbIsDisplayInSimpleMode()) {
			isShow = false;
		} else if (mFragment instanceof CldModeHome) {
			CldModeHome home = (CldModeHome) mFragment;
			if (home.getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)
					&& home.getCurNaviSub().equals(
							CldModeHome.NaviSub.eNavi_Silent))
				isShow = false;
		}
		if (isShow)
			mModuleMgr.setModuleVisible(MDTheAngletoolBarNew.class, true);
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Only RightLayer is wired, and every widget field stays null until this runs, which is
		// why the update methods check for null.
		if (layer.getName().equals("RightLayer")) {
			/** 绑定按钮事件 */
			layer.bindWidgetListener(Widgets.btnClose.name(),
					Widgets.btnClose.id(), this);
			layer.bindWidgetListener(Widgets.btnSatellite.name(),
					Widgets.btnSatellite.id(), this);
			lblSateNumber1 = layer.getLabel(Widgets.lblNumber1.name());
			TextView tvSateNumber1 = (TextView) lblSateNumber1.getObject();
			// In CldModeEmu the satellite button is disabled and the count label gets a different
			// colour id, chosen for the current day or night state.
			if (mFragment instanceof CldModeEmu) {
				layer.getButton(Widgets.btnSatellite.name()).setEnabled(false);
				tvSateNumber1.setTextColor(HFBaseWidget.getColorById(1001,
						HFModesManager.isDay()));
			} else {
				tvSateNumber1.setTextColor(HFBaseWidget.getColorById(1029,
						HFModesManager.isDay()));
			}

			/** 绑定按钮事件 */
			cbDiagram = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbDiagram.name(), Widgets.cbDiagram.id(), this);
			cbKFriend = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbKFriend.name(), Widgets.cbKFriend.id(), this);
			cbWlan = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbWlan.name(), Widgets.cbWlan.id(), this);
			cbVoice = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbVoice.name(), Widgets.cbVoice.id(), this);
			cbVoice = layer.getCheckBox(Widgets.cbVoice.name());

			/** 绑定按钮事件 */
			rbSafe = (HFRadioButtonWidget) layer.bindCheckedListener(
					Widgets.rbSafe.name(), Widgets.rbSafe.id(), this);
			rbStandard = (HFRadioButtonWidget) layer.bindCheckedListener(
					Widgets.rbStandard.name(), Widgets.rbStandard.id(), this);
			rbConcise = (HFRadioButtonWidget) layer.bindCheckedListener(
					Widgets.rbConcise.name(), Widgets.rbConcise.id(), this);

			/** 绑定滑动条事件 */
			slvolume = layer.getSlider(Widgets.slvolume.name());
			slvolume.setOnSeekBarChangeListener(this);
			// Gives the slider the 0..100 range that onProgressChanged writes unchanged as the
			// volume.
			slvolume.setMaxRange(100);

			imgSatellite1 = layer.getImageList(Widgets.imgSatellite1.name());
			imageList1 = (HFImageListWidget) findWidgetByName(Widgets.imageList1
					.name());
			// These image lists are looked up by name across the module and may be absent, so they
			// are only made visible when found.
			if (imageList1 != null) {
				imageList1.setVisible(true);
			}
			imageBgRight = layer.getImage("imgBGRight");
			imageBgRight.getObject().setClickable(true);
			lblWIFI = layer.getLabel(Widgets.lblWIFI.name());
			layer.bindWidgetListener(Widgets.btnWIFI.name(),
					Widgets.btnWIFI.id(), this);
			imageList2 = (HFImageListWidget) findWidgetByName(Widgets.imageList2
					.name());
			if (imageList2 != null) {
				imageList2.setVisible(true);
			}
		}

	}

	/**
	 * A mask tap hides the panel and sends the same broadcast as btnClose but leaves the timer
	 * alone; the timer callback removes itself on its next tick once the panel is invisible.
	 */
	@Override
	public void onClickMask(View mask) {
		mModuleMgr.setModuleVisible(this, false);
		HFModesManager.sendMessage(null,
				CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, false, null);
	}

	/**
	 * Cancels any pending countdown before registering a new one, so only one runs at a time.
	 */
	private void startTimer() {
		mCurCount = COUNT_DOWN_START;
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
		CldTimer.register(TIMER_ID_COUNT_DOWN, 1000, 0,
				new CldTimer.IOnTimeListener() {

					@Override
					public void onTime() {
						if (!mModuleMgr
								.getModuleVisible(MDTheAngletoolBarExpand.class)) {
							// 只有模块不可见了才不倒计时
							CldTimer.remove(TIMER_ID_COUNT_DOWN);
						} else {
							// From 10 the count reaches 0 after ten ticks; the eleventh tick sees
							// 0, cancels the timer and hides the panel, then still decrements to
							// -1 and calls updateModule.
							if (mCurCount <= 0) {
								CldTimer.remove(TIMER_ID_COUNT_DOWN);
								mModuleMgr.setModuleVisible(
										MDTheAngletoolBarExpand.this, false);
							}
							mCurCount -= COUNT_DOWN_INTERVAL;
							updateModule();
						}
					}
				});
	}

	/**
	 * Refreshes the satellite count first, then syncs every control with the stored settings.
	 */
	@Override
	public void onUpdate(int type) {
		super.onUpdate(type);
		updateGPSStatus();
		updateStatus();
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		if (lblWIFI != null) {
			// The SSID is shown only when the network type is 2 and Wi‑Fi reports connected;
			// otherwise the label gets the fixed text.
			if (CldPhoneNet.getNetworkType() == 2
					&& CldPhoneNet.isWifiConnected()) {
				String ssname = formatSsid(CldPhoneNet.getWifiSsid());
				if (!TextUtils.isEmpty(ssname)) {
					lblWIFI.setText(ssname);
				}
			} else {
				lblWIFI.setText("WIFI\u672a\u8fde\u63a5");
			}
		}
		startTimer();
	}

	@Override
	public void onMDAllowPushStack(int nextMDType) {
		super.onMDAllowPushStack(nextMDType);
		// When the next module type is 1, MDTheAngletoolBarNew is hidden as well.
		if (1 == nextMDType) {
			mModuleMgr.setModuleVisible(MDTheAngletoolBarNew.class, false);
		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
		// Besides the hide branch of onModuleAnimSetting, this is the other place that re-shows
		// MDTheAngletoolBarNew, here only when the "animmenu_effect" setting is false, with its
		// default taken from CldConfig.
		if (!CldSetting.getBoolean("animmenu_effect",
				CldConfig.getIns().getDefAnimEffectSwitch())) {
			doSomeThing4InActive();
		}
	}

	/**
	 * Uses CldLocator's GPS count, forced to 0 in CldModeEmu or when getLastInfo reports zero in
	 * gPRMCInfo.
	 */
	protected void updateGPSStatus() {
		int nGPSSateSum = CldLocator.getGpsNum();
		if (mFragment instanceof CldModeEmu) {
			nGPSSateSum = 0;
		}
		HPDefine.HPIntResult num = new HPDefine.HPIntResult();
		HPDefine.HPIntResult gPRMCInfo = new HPDefine.HPIntResult();
		HPLocAPI.HPLocGpsSatellite sa = new HPLocAPI.HPLocGpsSatellite();
		HPLocAPI.HPLocGpsMsgParams gpsmsg = new HPLocAPI.HPLocGpsMsgParams();
		HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
		pLocApi.getLastInfo(num, gPRMCInfo, null, sa, gpsmsg, null);
		if (gPRMCInfo.getData() == 0) {
			nGPSSateSum = 0;
		}

		if (pLocApi.isTunnel()) {
			if (lblSateNumber1 != null) {
				lblSateNumber1.setText(String.valueOf(nGPSSateSum));
			}
		} else {
			if (lblSateNumber1 != null) {
				lblSateNumber1.setText(String.valueOf(nGPSSateSum));
			}
		}
	}

	/**
	 * Pushes the stored settings back into the widgets, the same settings onCheckedChanged writes,
	 * so the panel reflects changes made elsewhere.
	 */
	protected void updateStatus() {
		// K图
		boolean isTmcOpen = CldKclanSetting.isTmcOpen();
		if (null != cbDiagram) {
			if (isTmcOpen) {
				cbDiagram.setChecked(true);
			} else {
				cbDiagram.setChecked(false);
			}
		}
		// Ku
		boolean isKuOpen = CldKclanSetting.isKFellowOpen();
		if (null != cbKFriend) {
			if (isKuOpen) {
				cbKFriend.setChecked(true);
			} else {
				cbKFriend.setChecked(false);
			}
		}
		// 采集
		boolean isRcEventOpen = false;
		if (CsUtils.enable()) {
			isRcEventOpen = CsShowUtils.isDisplay();
		} else {
			isRcEventOpen = CldSetting.getBoolean(
					"is_show_collection_poi", false);
		}
		if (null != cbWlan) {
			if (isRcEventOpen) {
				cbWlan.setChecked(true);
			} else {
				cbWlan.setChecked(false);
			}
		}
		// 提示模式
		if (null != rbSafe && null != rbStandard && null != rbConcise) {
			int curMode = CldVoiceApi.getSceneMode();
			// Scene modes outside 1..3 leave all three radio buttons as they are.
			switch (curMode) {
			case 1:
				rbSafe.setChecked(true);
				break;
			case 2:
				rbStandard.setChecked(true);
				break;
			case 3:
				rbConcise.setChecked(true);
				break;
			default:
				break;
			}
		}
		// 静音
		if ((null != cbVoice) && (null != slvolume)) {
			boolean isVoiceMute = CldNvSetting.isMute();
			if (isVoiceMute) {
				cbVoice.setChecked(true);
			} else {
				cbVoice.setChecked(false);
			}
			// The slider shows the stored volume and is enabled only while not muted, matching
			// what the mute checkbox does.
			int nCurVolume = CldNvSetting.getVolume();
			slvolume.setCurrentPosition(nCurVolume);
			slvolume.setEnabled(!isVoiceMute);
		}
	}
}
