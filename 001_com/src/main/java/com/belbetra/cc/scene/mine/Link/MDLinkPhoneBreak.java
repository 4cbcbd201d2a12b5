/*
 * Screen for a broken link: it shows the Wi-Fi state in two labels and routes to other link
 * modules from status codes and link messages. The labels are refreshed on activation, on update
 * and on connectivity broadcasts. A broadcast receiver is registered in onActive and unregistered
 * in onInActive, so the two calls must stay paired. The link monitor is started on activation type
 * 1, and it is stopped and released on destroy or when Button1 leaves the mode. While
 * MDLinkPhoneHelp is visible, status-based switching and link messages are ignored.
 */
package com.belbetra.cc.scene.mine.Link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldDeviceUtils;

public class MDLinkPhoneBreak extends BaseMDLinkPhone {
	public static String STR_MODULE_NAME = "LinkPhoneBreak";

	/**
	 * Both labels stay null until the LinkLayer is bound, and updateConnWifi does nothing until
	 * then.
	 */
	private HFLabelWidget lblName;
	private HFLabelWidget lblOff;
	private NetworkConnectChangedReceiver networkConnectChangedReceiver;

	enum Layers {
		ModeLayer, TitleLayer, LinkLayer
	}

	enum Widgets {
		btnSeeHelp, btnName, Button1;

		public static Widgets toEnum(int val) {
			return values()[val];
		}
	}

	public MDLinkPhoneBreak(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets em = Widgets.toEnum(id);
		switch (em) {
		case Button1:
			CldLinkPhoneUtils.getInstance().stopMonitor();
			CldLinkPhoneUtils.getInstance().uninitMonitor();
			HFModesManager.returnMode();
			break;
		case btnSeeHelp:
			mModuleMgr.appendModule(MDLinkPhoneHelp.class, null);
			break;
		case btnName:
			// Opens the system Wi-Fi settings screen; the labels refresh later when a connectivity
			// broadcast arrives or onUpdate runs.
			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			getContext().startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		for (Widgets em : Widgets.values()) {
			layer.bindWidgetListener(em.name(), em.ordinal(), this);
		}

		if (layer.getName().equals(Layers.LinkLayer.name())) {
			lblName = layer.getLabel("lblName");
			lblOff = layer.getLabel("lblOff");
		}
	}

	@Override
	public void onActive(int nActiveType) {
		super.onActive(nActiveType);
		// Registered on each activation; the matching unregister in onInActive uses the receiver
		// stored in networkConnectChangedReceiver.
		registerNetworkConnectChangeReceiver();
		updateConnWifi(lblName, lblOff);
		if (nActiveType == 1) {
			CldLinkPhoneUtils.getInstance().initMonitor();
			CldLinkPhoneUtils.getInstance().startMonitor();
		} else if (nActiveType == 2) {
			if (!mModuleMgr.getModuleVisible(MDLinkPhoneHelp.class)) {
				switch (CldLinkPhoneUtils.getInstance().getChangeStatus()) {
				case 3:
					mModuleMgr.replaceModule(this, MDLinkPhoneBreak.class);
					break;
				case 5:
					mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
					break;
				case 6:
					// 正在传输
					mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
					mModuleMgr.appendModule(MDDataTransfer.class, null);
					break;
				case 7:
					HFModesManager.returnMode();
					break;
				default:
					break;
				}

			}
		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
		unRegisterNetworkConnectChangeReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Release follows the same order as Button1: the monitor is stopped before uninit.
		CldLinkPhoneUtils.getInstance().stopMonitor();
		CldLinkPhoneUtils.getInstance().uninitMonitor();
	}

	@Override
	public void onUpdate(int nActionId) {
		super.onUpdate(nActionId);
		updateConnWifi(lblName, lblOff);
	}

	public void updateConnWifi(HFLabelWidget lblWifiName, HFLabelWidget lblOff) {
		if (null != lblWifiName && null != lblOff) {
			WifiInfo info = CldDeviceUtils.getConnWifi();

			boolean isWifiEnable = CldDeviceUtils.isWifiEnable(getContext());
			boolean isWifiConnected = CldDeviceUtils.isWifiConnected(getContext());

			// Both labels are cleared first, so an SSID from an earlier call never remains in a
			// state that has none.
			lblOff.setText("");
			lblWifiName.setText("");

			// Example: Wi-Fi enabled and connected while getConnWifi returns null falls through to
			// the last branch, which shows the not-connected text with an empty name.
			if (!isWifiEnable) {
				lblOff.setText("已关闭");
			} else if (isWifiEnable && (!isWifiConnected)) {
				lblOff.setText("未连接");
			} else if (isWifiEnable && isWifiConnected && null != info) {
				lblOff.setText("已连接");
				lblWifiName.setText(info.getSSID());
			} else {
				lblOff.setText("未连接");
			}
		}
	}

	/** 注册网络连接变化广播 */
	private void registerNetworkConnectChangeReceiver() {
		IntentFilter inf = new IntentFilter();
		// Five actions are registered, but onReceive refreshes the labels only on
		// CONNECTIVITY_ACTION; the other actions arrive and are ignored.
		inf.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		inf.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		inf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		inf.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		inf.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

		networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
		getContext().registerReceiver(networkConnectChangedReceiver, inf);
	}

	/** 注销网络连接变化广播 */
	private void unRegisterNetworkConnectChangeReceiver() {
		getContext().unregisterReceiver(networkConnectChangedReceiver);
	}

	class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				updateConnWifi(lblName, lblOff);
			}
		}
	}

	@Override
	public void onReciveMsg(int msg, Object hintObj) {
		super.onReciveMsg(msg, hintObj);
		if (!mFragment.getModuleMgr().getModuleVisible(MDLinkPhoneHelp.class)) {
			if (msg == CldLinkPhoneUtils.MSG_ID_LINK_CONNECTED) {
				// 手机连接
				mModuleMgr.replaceModule(MDLinkPhoneBreak.this, MDLinkPhoneWin.class);
			} else if (msg == CldLinkPhoneUtils.MSG_ID_LINK_RETURN_UPDATE_FROEM) {
				// MDLinkPhoneHelp sends this message from onInActive, and it makes this screen
				// re-check the status; codes other than 5 and 6 leave it unchanged.
				if (CldLinkPhoneUtils.getInstance().getChangeStatus() == 5) {
					mModuleMgr.replaceModule(MDLinkPhoneBreak.this, MDLinkPhoneWin.class);
				} else if (CldLinkPhoneUtils.getInstance().getChangeStatus() == 6) {
					// 正在传输
					mModuleMgr.replaceModule(MDLinkPhoneBreak.this, MDLinkPhoneWin.class);
					mModuleMgr.appendModule(MDDataTransfer.class,
							CldLinkPhoneUtils.MSG_ID_LINK_TRANSFERRING);
				}
			} else if (msg == CldLinkPhoneUtils.MSG_ID_LINK_TERMINATED) {
				HFModesManager.returnMode();
			}
		}
	}

	@Override
	public boolean onKeyBack() {
		// Returns false only while MDLinkPhoneHelp is visible, and true in every other state.
		if (mModuleMgr.getModuleVisible(MDLinkPhoneHelp.class)) {
			return false;
		}

		return true;
	}

}
