/*
 * Deletes stored map data with a progress bar, then decides which startup scene to show next. When
 * the module is activated with type 1, it schedules a deletion task. DeleteDataProgress turns the
 * task's callbacks into module messages, and shares the latest percentage through retSize.
 * onReciveMsg updates the bar and the label from those messages. On the end message it clears the
 * map data flags, and may run a one-time map file check and a license check. It then replaces the
 * fragment with the purchase screen, the check failure scene, the license scene, the home scene or
 * CldSceneW.
 */
package com.belbetra.cc.scene.map.mgr;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.Toast;

import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldAppEngMode;
import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.startup.CldCheckMapFailure;
import com.belbetra.cc.scene.startup.CldLicense;
import com.belbetra.cc.scene.startup.CldSceneW;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.share.CldShareParse;
import com.belbetra.navi.cc.R;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import java.io.File;

public class MDDataUpdate extends HMIModule {
	private final String STR_MODULE_NAME = "Update";

	/**
	 * These ids are taken from CldMsgId when the class loads. They are the only link between the
	 * deletion callbacks and onReciveMsg.
	 */
	private static final int MSG_ID_DELETE_DATA_START = CldMsgId.getAutoMsgID();
	private static final int MSG_ID_DELETE_DATA_UPDATE = CldMsgId.getAutoMsgID();
	protected static final int MSG_ID_DELETE_DATA_END = CldMsgId.getAutoMsgID();

	private HFLabelWidget lblDownload;
	private HFProgressWidget pgbDownload;

	/**
	 * Last percentage written by onUpdate. It is read when the matching update message is handled,
	 * so the handler shows the newest value, not a copy sent with the message.
	 */
	private int retSize = 0;

	public MDDataUpdate(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {
		// The ModeLayer binds nothing. The progress widgets exist only in the layer named after
		// this module, so messages arriving before that layer is bound would find them null.
		if (hmiLayer.getName().equals("ModeLayer")) {
		} else if (hmiLayer.getName().equals(STR_MODULE_NAME)) {
			pgbDownload = hmiLayer.getProgress("pgbDownload");
			lblDownload = hmiLayer.getLabel("lblDownload");
			Drawable drawable;
			// The drawable is chosen once, at bind time, from the current day or night mode.
			if (HFModesManager.isDay()) {
				drawable = getContext()
						.getResources()
						.getDrawable(R.drawable.offlinemap_downmanage_progress_background);
			} else {
				drawable = getContext()
						.getResources()
						.getDrawable(R.drawable.offlinemap_downmanage_progress_background_night);
			}
			ProgressBar progressBar = (ProgressBar) pgbDownload.getObject();
			progressBar.setProgressDrawable(drawable);
		}
	}

	@Override
	public void onActive(int type) {
		super.onActive(type);
		// Deletion starts only for type 1. Old data, if present, is removed by CldMapLoader;
		// otherwise the data-directory map data is removed. Either task runs after a 1000 ms delay
		// through CldTask, with a new progress reporter.
		if (type == 1) {
			if (CldMapLoader.isHasOldData()) {
				CldTask.schedule(new Runnable() {
					@Override
					public void run() {
						CldMapLoader.deleteOldMapData(new DeleteDataProgress());
					}
				}, 1000);
			} else {
				CldTask.schedule(new Runnable() {
					@Override
					public void run() {
						CldMapMgrUtil
								.deleteDataDirMapData(new DeleteDataProgress());
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onReciveMsg(int msgID, Object obj) {
		super.onReciveMsg(msgID, obj);
		if (msgID == MSG_ID_DELETE_DATA_START) {
			lblDownload.setText("已完成0%");
		} else if (msgID == MSG_ID_DELETE_DATA_UPDATE) {
			pgbDownload.setProgress(retSize);
			// The label reads "completed N%", using the percentage stored by the last onUpdate.
			lblDownload.setText("已完成" + retSize + "%");
		} else if (msgID == MSG_ID_DELETE_DATA_END) {
			// Both flags are cleared before the checks below read them back through CldMapMgrUtil.
			CldMapMgrUtil.setDistrictFileExist(false);
			CldMapMgrUtil.setUsePartMapData(false);

			// 基础包找不到基础包,（非免费版）
			if (!CldConfig.getIns().isFreeVer()
					&& !CldMapMgrUtil.isDistrictFileExist()) {
				Intent intent = new Intent();
				intent.setClass(HFModesManager.getContext(), CldModeMine.class);
				intent.putExtra("dest_module", 4);
				intent.putExtra("MOUDLE_COME_FORM", "FileNotExist");
				mFragment.replaceFragmentWithoutPushStack(CldModeMine.class,
						intent);
			} else {
				// 启动检查基础包数据
				if (CldMapMgrUtil.isDistrictFileExist()
						&& !CldMapMgrUtil.isUsePartMapData()
						&& NaviConfig.bCheckMapData
						&& !CldSetting.getBoolean(
								"is_already_check_map_file",
								false)) {

					if (!CldEngine.getInstance().checkMapFileEx(
							CldNvBaseEnv.getHpSysEnv())) {
						mFragment.replaceFragmentWithoutPushStack(
								CldCheckMapFailure.class, null);
						// On failure it returns early, so no license check, toast or emulator
						// check runs.
						return;
					} else {
						CldSetting.put(
								"is_already_check_map_file",
								true);
					}
				}

				boolean bCheckLicense = false;
				boolean bAutoLicense = false;
				boolean bLicense4MapVer = false;
				// 启动模式
				int type = CldShareParse.getStartType(CldNaviCtx
						.getAppIntentData());
				String strSetLicense = CldSetting.getString(
						"cld_license", "").replaceAll(" ", "");
				boolean bNeedCheck = true;
				// A free build without a district file skips license checks and goes straight to
				// the welcome path.
				if (CldConfig.getIns().isFreeVer()
						&& !CldMapMgrUtil.isDistrictFileExist()) {
					bNeedCheck = false;
				}
				String strLicenseMapVer = OsalAPI.getLicense4MapVer().replaceAll(" ",
						"");
				// The saved license, with spaces removed, is checked first, then automatic
				// licensing from the app path. Each call runs only if the one before it failed,
				// and the flags keep the results that were actually computed.
				if (bNeedCheck
						&& !(bCheckLicense = OsalAPI.checkLicense(strSetLicense))
						&& !(bAutoLicense = OsalAPI.autoLicense(CldNaviCtx
								.getAppPath()))) {
					// 激活码错误，进激活界面
					mFragment.replaceFragmentWithoutPushStack(
							CldLicense.class, null);
				} else if (bNeedCheck
						&& !bCheckLicense
						&& !bAutoLicense
						&& !(bLicense4MapVer = OsalAPI
								.checkLicense(strLicenseMapVer))) {
					// 激活码错误，进激活界面
					mFragment.replaceFragmentWithoutPushStack(
							CldLicense.class, null);
				} else { // 其它情况激活码均正确，进主界面
					// A license accepted for the map version is saved three times: as the
					// navigation serial under the app path, in the "cld_license" setting, and in
					// the SN info.
					if (bLicense4MapVer) {
						OsalAPI.saveNaviASN(
								CldNaviCtx.getAppPath(),
								strLicenseMapVer);
						CldSetting.put("cld_license",
								strLicenseMapVer);
						CldNaviSNInfo.saveNaviSNInfo(strLicenseMapVer);
					}
					// For start type 2, or when "w_is_checked" is set, the module goes straight
					// home and warns with a toast if the network is down. Otherwise CldSceneW is
					// shown first. Both paths play the welcome voice, but in a different order
					// relative to the scene switch.
					if (2 == type
							|| CldSetting
									.getBoolean(
											"w_is_checked",
											false)) {
						CldPerformanceCheck.checkSingle("WELCOME");
						// 播放欢迎语音
						CldVoiceApi.PlayWelcomeVoice();
						mFragment.replaceFragmentWithoutPushStack(
								CldModeHome.class, null);
						if (!CldNaviUtil.isNetConnected()) {
							CldToast.showToast(
									getContext(),
									R.string.common_network_abnormal,
									Toast.LENGTH_LONG);
						}
					} else {
						mFragment.replaceFragmentWithoutPushStack(
								CldSceneW.class, null);
						CldPerformanceCheck.checkSingle("WELCOME");
						// 播放欢迎语音
						CldVoiceApi.PlayWelcomeVoice();
					}
				}

				// These toasts follow whichever scene switch happened above, including the license
				// scene.
				if (CldNaviUtil.isTestVerson()) {
					CldToast.showToast(getContext(), R.string.common_test_version,
							Toast.LENGTH_LONG);
				}
				if (CldMapMgrUtil.isUsePartMapData()
						&& !CldMapMgrUtil.isDistrictFileExist()) {
					// 使用部分地图数据且基础包不存在时提示
					CldToast.showToast(getContext(), R.string.err_check_basedata,
							Toast.LENGTH_LONG);
				}
				// 判断是否需要进入gps模拟器
				File file = new File(CldNvBaseEnv.getAppPath(),
						"StartLog4Luncher");
				if (file.exists()) {
					CldAppEngMode.openGpsEmu(getContext());
				}

			}

		}
	}

	/**
	 * Posts module messages instead of touching widgets, so all widget changes happen in
	 * onReciveMsg.
	 */
	class DeleteDataProgress implements ICldDeleteDataProgress {

		@Override
		public void onStart() {
			HFModesManager.sendMessage(null, MSG_ID_DELETE_DATA_START, null,
					null);

		}

		@Override
		public void onUpdate(int curSize, int size) {
			// Integer percentage: curSize 30 of size 120 gives 3000 / 120 = 25. The size must be
			// nonzero, and curSize * 100 must fit in an int.
			retSize = curSize * 100 / size;
			HFModesManager.sendMessage(null, MSG_ID_DELETE_DATA_UPDATE, null,
					null);

		}

		@Override
		public void onEnd() {
			HFModesManager.sendMessage(null, MSG_ID_DELETE_DATA_END, null, null);
		}

	}

}
