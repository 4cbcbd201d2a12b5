/*
 * Demo scene fragment. On scene init it takes the map widget, keeps its map view and refreshes it,
 * then installs a message listener that reads the message id and does nothing more. The back key
 * must be pressed twice within MIN_INTERVAL milliseconds to end the process. Volume up opens
 * CC_Test_Main as a new mode.
 */
package com.belbetra.cc.ui.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.log.CldLog;

import hmi.mapctrls.HPMapView;

public class CC_Demo extends HMIModuleFragment {
	/**
	 * Largest gap in milliseconds between two back presses that still counts as an exit request.
	 */
	private static final long MIN_INTERVAL = 1500;
	private HFMapWidget mapWidget;		// 地图控件对象
	private HPMapView mapView;			// 地图视图对象
	/**
	 * Starts at 0, so the first press always shows the toast, because the current time minus 0 is
	 * far above 1500.
	 */
	private long lastKeyBack = 0;		// 记录上次按返回键的时间戳
	
	@Override
	protected void onInitScene() {
		// 关系比较复杂的相关操作，建议在这里一起处理
		initMapView();
		// 地图，地图View，模式都已准备好，设置场景消息监听对象。
		setOnMessageListener(new HMIOnMessageListener());
	}

	/**
	 * mapView stays null and update is skipped when getMapWidget returns null.
	 */
	private void initMapView() {
		mapWidget = getMapWidget();
		if (mapWidget != null) {
			mapView = mapWidget.getMapView();
			mapWidget.update(true);
		}
		CldLog.i("initMapView");
	}

	@Override
	public void initModule() {
	}

	// HMI消息回调接口，实现该接口即可处理HMI事件
	protected class HMIOnMessageListener implements HFModeActivity.HFOnMessageInterface {

		@Override
		public void OnHandleMessage(Context context, Message msg) {
			int msgId = msg.what;
		}
	}

	@Override
	protected boolean onBeforeInit() {
		return super.onBeforeInit();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("Cur - " + System.currentTimeMillis());
			long curKeyBack = System.currentTimeMillis();
			// Example: a press at 10000 followed by one at 11000 gives a gap of 1000, which is at
			// most 1500, so the app exits. A second press at 12000 instead gives 2000 and only
			// shows the toast again.
			if ((curKeyBack - lastKeyBack) > MIN_INTERVAL) {
				CldToast.showToast(getContext(), "再按一次退出导航", Toast.LENGTH_SHORT);
			}else {
				// Navi status is cleared before killProcess ends this process.
				CldLogoActivity.setNaviStatus(false);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(250);
			}
			// Updated after either branch, so every press restarts the two-press window.
			lastKeyBack = System.currentTimeMillis();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Intent testMain = new Intent();
			testMain.setClass(getContext(), CC_Test_Main.class);
			HFModesManager.createMode(testMain);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public String getSceneName() {
		return null;
	}

}
