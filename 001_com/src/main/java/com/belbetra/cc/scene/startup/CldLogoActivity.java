/*
 * Startup splash activity that initialises the navigation engine and chooses the first screen.
 * `onBeforeInit` starts the engine through `AppInitHandler`, and also schedules a minimum display
 * timeout and a simulated progress tick. `enterNext` runs only after both the engine success
 * message and the timeout have been handled, in either order. It checks the resource file, the
 * screen size, map file integrity and the license. It then opens the license, welcome or home mode
 * and finishes the activity. If a map was already created, a new launch just brings up the launch
 * intent and ends the process.
 */
package com.belbetra.cc.scene.startup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cld.navi.voice.service.NavigationService;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldAppEngMode;
import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.frame.CldModeFrame;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.frame.CldNaviManager;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.base.BaseHFModeActivity;
import com.belbetra.cc.ui.util.CldStartUpUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.ivr.CldNaviClient;
import com.belbetra.cc.util.share.CldShareParse;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldProgressListener;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPOSALDefine;

import java.io.File;

/**
 * 初始化Logo界面
 * 
 */
public class CldLogoActivity extends BaseHFModeActivity {
	// 消息定义
	/** init继续 */
	public static final int MSG_APP_INIT_SUCCESS = 1;
	/** 启动时超时 */
	public static final int MSG_APP_OUT_TIME = 2;
	/** 地图加载过程中消息 */
	public static final int MSG_APP_NAVI_BASE_INTI = 3;
	/** 进度更新 */
	public static final int MSG_LOGO_PROGRESS_UPDATE = 4;
	/** 虚拟进度更新 */
	public static final int MSG_LOGO_PROGRESS_UPDATE_SUB = 5;


	// Logo一般都需要第一次的启动速度比较快，因此采用两个独立的Msg进行处理
	public final int LOGO_LEAST_SHOW_TIME = 2000;

	// 启动相关的标志位：以避免出现重复启动的问题。
	/** map 界面是否显示 */
	public static boolean isMapCreated = false;

	/**
	 * 当前的 App 是否已经处于导航状态
	 */
	private static boolean bNaviStatus = false;

	/**
	 * Both flags are set only by `AppInitHandler`; whichever of the two messages arrives second
	 * calls `enterNext`.
	 */
	protected boolean isInitFinish = false;
	protected boolean isRecerviTime = false;
	/**
	 * Start type read from the app intent data. A value of 0 waits `LOGO_LEAST_SHOW_TIME` before
	 * entering. Types 1 and 2 build no logo view, and type 2 also skips the welcome page.
	 */
	protected int appStartType = 0;

	// 图片
	protected ImageView logo_imgViewNew;

	/**
	 * Footer image under the logo; it is shown only when `CldStartUpUtil.fromReadFootAssets`
	 * returns a bitmap.
	 */
	protected ImageView logo_imgView_foot;

	// 进度条
	protected ProgressBar logoProgress = null;

	/** 地图引擎监听 */
	protected CldProgressListener listener = null;
	/** 地图引擎管理 */
	protected CldNaviManager initManager = null;

	/** handler */
	protected AppInitHandler handler = new AppInitHandler();

	/** 是否已设置地图模式类 */
	protected boolean isAlreadySetMapCls = false;

	@Override
	protected boolean onBeforeInit() {
		boolean isOK;
		isOK = false;
		// 打开地址引擎，显示界面
		if (isMapCreated) {
			// A map already exists from an earlier start, so this launch only relaunches the
			// existing task, finishes, and ends the process without initialising the engine again.
			Intent intent = CldNaviCtx.getLaunchIntent(CldLogoActivity.this);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			System.exit(0);
		} else {
			// 获取启动类型
			appStartType = CldShareParse.getStartType(CldNaviCtx.getAppIntentData());
			// 标志当前的 App处于导航状态
			setNaviStatus(true);
			// 构建引擎管理
			listener = new CldProgressListener();
			initManager = new CldNaviManager();
			// 启动引擎
			if (!isDisplayOK) {
				// 是否已经显示图片
				isDisplayOK = true;

				// OSAL is initialised here. The engine itself starts only when the handler
				// processes `MSG_APP_NAVI_BASE_INTI`, which calls `initManager.init(listener)`.
				OsalAPI.initWithImm(CldNaviCtx.getAppPath());
				handler.sendEmptyMessage(MSG_APP_NAVI_BASE_INTI);
				// 启动类型为0时LOGO至少显示最短时间，其他启动类型不等待
				handler.sendEmptyMessageDelayed(MSG_APP_OUT_TIME, appStartType == 0 ? LOGO_LEAST_SHOW_TIME
						: 0);

				// The simulated progress starts after 200 ms and then reschedules itself from the
				// handler.
				handler.sendEmptyMessageDelayed(MSG_LOGO_PROGRESS_UPDATE_SUB, 200L);
			}

			// 按配置进行全屏处理
			if (CldConfig.getIns().isFullScreen()) {
				// The window flags are applied before `super.onBeforeInit()` runs.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			// 进行屏幕方向处理
			CldModeFrame.getInstance().initScreen(this);

			isOK = super.onBeforeInit();
		}
		return isOK;
	}

	@Override
	protected void onResume() {
		super.onResume();

		CldPerformanceCheck.checkSingle("onResume display start");
		// The idle handler returns false, so it runs once, the first time the main queue goes idle
		// after resume, and is then removed.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				CldPerformanceCheck.checkSingle("onResume display OK");
				return false;
			}
		});
	}

	@Override
	protected boolean onInit() {
		CldLog.i("Orientation - (" + HFModesManager.getOrientation() + ") Unknown(0), Landscape(1), Portrait(2), Square(3)");
		// 创建桌面快捷方式
		CldStartUpUtil.createShortCut(getApplicationContext());
		// Start types 1 and 2 never call `setContentView` here, so neither the logo nor the footer
		// is built.
		switch (appStartType){
		case 1:
		case 2:
			//启动类型为1、2时不初始化控件
			break;
		default:
			initControls();
			break;
		}
		return super.onInit();
	}

	protected View getLogoContentView() {
		final LinearLayout viewLayout = new LinearLayout(this);
		viewLayout.setBackgroundColor(0xFFEBEBEB);
		viewLayout.setOrientation(LinearLayout.VERTICAL);
		viewLayout.setGravity(Gravity.CENTER);
		logo_imgView_foot = new ImageView(this);
		logo_imgView_foot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		logo_imgViewNew = new ImageView(this);
		logo_imgViewNew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Both views wrap their content, so the weights split only the leftover vertical space, 4
		// parts to the logo and 1 to the footer.
		final int[] lWeightArry = new int[] { 4, 1 };
		//设置图片
		viewLayout.addView(logo_imgViewNew, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, lWeightArry[0]));
		viewLayout.addView(logo_imgView_foot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, lWeightArry[1]));
		//显示LOGO
		final Bitmap bitmap = CldStartUpUtil.fromReadLogoAssets(this);
		// With adjusted bounds, the asset logo keeps its aspect ratio within 400 by 208 pixels;
		// without an asset, resource 40000 is used as a background instead.
		if (bitmap != null) {
			logo_imgViewNew.setAdjustViewBounds(true);
			logo_imgViewNew.setMaxWidth(400);
			logo_imgViewNew.setMaxHeight(208);
			logo_imgViewNew.setImageBitmap(bitmap);
		} else {
			CldLog.w("Cannot read logo, use default");
			final Drawable drawable = HFModesManager.getDrawable(40000);
			if (drawable != null) {
				logo_imgViewNew.setBackgroundDrawable(drawable);
			}
		}
	   //设置下面的友邻图
		final Bitmap bitmap2 = CldStartUpUtil.fromReadFootAssets(this);
		// The footer keeps its aspect ratio and is limited to 40 pixels high.
		if (bitmap2 != null) {
			logo_imgView_foot.setAdjustViewBounds(true);
			logo_imgView_foot.setMaxHeight(40);
			logo_imgView_foot.setImageBitmap(bitmap2);
		}
		
		return viewLayout;
	}

	/**
	 * 初始化控件
	 */
	protected void initControls() {
		final View contentView = getLogoContentView();
		setContentView(contentView);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit is started, but the event is still passed to the superclass.
			CldStartUpUtil.exitApp(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 检查当前地图数据版本是否需要重新检查
	 */
	protected void checkMapVer() {
		// 整城地图部分地图数据都需要进行地图数据的完整性检查
		if (CldMapMgrUtil.isDistrictFileExist() && !CldMapMgrUtil.isUsePartMapData() && NaviConfig.bCheckMapData) {
			// The map version comes from the manifest that the OSAL layer reports.
			HPOSALDefine.HPManifestInfo out_manifest_v2 = new HPOSALDefine.HPManifestInfo();
			CldNvBaseEnv.getHpSysEnv().getOSEXAPI().getManifestGetInfo(out_manifest_v2);
			String mapVer = out_manifest_v2.getMapVersion2();
			String lastCheckVer = CldSetting.getString("last_check_map_version", "");
			// A version change clears "is_already_check_map_file", so `enterNext` checks the map
			// files again. On a first run the stored version is "", so any non-empty version
			// triggers the check.
			if (!lastCheckVer.equals(mapVer)) {
				CldSetting.put("is_already_check_map_file", false);
				CldSetting.put("last_check_map_version", mapVer);
			}
		}

	}
	
	/**
	 * If an override returns true, `enterNext` skips the map file check, the license check,
	 * creation of the next mode and `finish()`.
	 */
	protected boolean checkMapExist() {
		return false;
	}

	protected void enterNext() {
		//卸载map跟引擎的引用
		initManager.releseReference();
		initManager = null;
		isMapCreated = true;

		// 发送询问亮屏状态的广播
		CldNvBaseEnv.getAppContext().sendBroadcast(new Intent("android.NaviOne.AskLightStatus"));

		// Without resdata.ndz, a toast is shown and `exitAppSafety` ends the process about two
		// seconds later.
		if (!checkResExist()) {
			CldToast.showToast(getContext(), getContext().getString(R.string.err_check_resdata));
			exitAppSafety();
		} else {
			// 检测运行环境
			if (!checkRunEnv()) {
				CldToast.showToast(CldLogoActivity.this, R.string.non_auth_tip, Toast.LENGTH_LONG);
				exitAppSafety();
				return;
			}
			
			//询问亮屏状态
			ProtocolUtils.requestLightStatus(this);
			
			// License校验
			boolean bCheckLicense = false;
			boolean bAutoLicense = false;
			boolean bLicense4MapVer = false;
			//设置语音提示
			NavigationService.naviClient = new CldNaviClient(getApplicationContext());
			CldLog.i("Voice", "Navigation client is setted");
			//设置日夜模式
			FontAttr.setDayChange(HFModesManager.isDay());

			// 检查地图版本
			checkMapVer();

			// A route planned in an earlier session is displayed, and the home mode is told to
			// offer it again, but only when the configuration asks for it.
			if (CldRoute.isPlannedRoute() && CldConfig.getIns().isNeedPopLastRoute()) {

				CldModeHome.bPopLastNavi = true;
				CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().display(0);
			}

			// 设置地图进入状态
			if (!isAlreadySetMapCls) {
				HFModesManager.setMapModeClass(CldModeMap.class);
			}

			// 设置magiccode
			OsalAPI.setMapMagicCode(118958L);
			String license = CldSetting.getString("cld_license", "");
			// Spaces are removed from both the stored license and the map-version license before
			// they are checked.
			license = license.replaceAll(" ", "");
			String lincese2 = OsalAPI.getLicense4MapVer();
			lincese2 = lincese2.replaceAll(" ", "");

			if (!checkMapExist()) {
				// 校验map文件是否完整
				if (CldMapMgrUtil.isDistrictFileExist() && !CldMapMgrUtil.isUsePartMapData() && NaviConfig.bCheckMapData
						&& !CldSetting.getBoolean("is_already_check_map_file", false)) {
					// On failure, the failure scene is opened and the activity finishes without
					// setting the flag, so the next start checks again. On success, the flag
					// prevents further checks until `checkMapVer` sees a new map version.
					if (!CldEngine.getInstance().checkMapFileEx(sysEnv)) {
						HFModesManager.createMode(CldCheckMapFailure.class, true, 0);
						CldLogoActivity.this.finish();
						return;
					}
					// 校验通过则保存标志在本地
					CldSetting.put("is_already_check_map_file", true);
				}

	
				// 校验License
				bCheckLicense = OsalAPI.checkLicense(license);
				if (!bCheckLicense) {
					bAutoLicense = OsalAPI.autoLicense(CldNaviCtx.getAppPath());
				}
					
				if (!bCheckLicense && !bAutoLicense) {
					HFModesManager.createMode(CldLicense.class, true, 0);
				}else if (!bCheckLicense && !bAutoLicense && !(bLicense4MapVer = OsalAPI.checkLicense(lincese2))) {
					HFModesManager.createMode(CldLicense.class, true, 0);
				} else {
					if (bLicense4MapVer) {
						// 使用地图的License替换用户的License时，同时把对应的ASN信息写入到本地
						OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(), lincese2);
						CldSetting.put("cld_license", lincese2);
						CldNaviSNInfo.saveNaviSNInfo(lincese2);
					}
					// Skipping the welcome page happens for start type 2 or when "w_is_checked" is
					// true; both paths play the welcome voice.
					if (appStartType == 2
							|| CldSetting.getBoolean("w_is_checked", false)) {
						// 跳过欢迎页面
						CldLog.d("logo", "3");
						CldPerformanceCheck.checkSingle("WELCOME");
						// 播放欢迎语
						CldModeUtils.PlayVoice(CldSceneW.SRT_WELCOME_TEXT, -1);

						// 直接进入地图页面
						HFModesManager.createMode(CldModeHome.class, false, 0);
					} else {
						CldLog.d("logo", "1");
						// 欢迎页
						HFModesManager.createMode(CldSceneW.class, true, 0);
						CldPerformanceCheck.checkSingle("WELCOME");
						// 播放欢迎语
						CldModeUtils.PlayVoice(CldSceneW.SRT_WELCOME_TEXT, -1);
					}
				}
				if (CldNaviUtil.isTestVerson()) {
					CldLog.d("logo", "4");
					CldToast.showToast(getApplicationContext(), R.string.common_test_version, Toast.LENGTH_LONG);
				}

				if (CldMapMgrUtil.isUsePartMapData() && !CldMapMgrUtil.isDistrictFileExist()) {
					CldLog.d("logo", "5");
					CldToast.showToast(getApplicationContext(), R.string.err_check_basedata, Toast.LENGTH_LONG);
				}


				// 功能：调试起始坐标
				File path = new File(CldNvBaseEnv.getAppPath(), "StartLog4Luncher");
				// If a file named StartLog4Luncher exists in the app directory, GPS emulation is
				// switched on.
				if (path.exists()) {
					CldAppEngMode.openGpsEmu(getApplicationContext());
				}
				CldLog.d("logo", "6");
				// Every path that creates a mode ends here, so the splash closes once the next
				// mode is requested.
				finish();
			}
		}
	}

	/**
	 * 安全退出程序
	 */
	protected void exitAppSafety() {
		// The sleep runs on a `CldTask` worker, so the caller returns at once and any toast shown
		// just before stays on screen for about two seconds. The task then finishes the activity,
		// clears the navi status and kills the process.
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				CldLogoActivity.this.finish();
				CldModeUtils.exitAppEx(null, false);
				CldLogoActivity.setNaviStatus(false);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
	}

	/**
	 * 检查资源文件是否存在
	 * 
	 * @return 存在： true ; 不存在：false
	 */
	protected boolean checkResExist() {
		final File file = new File(CldNvBaseEnv.getAppPath() + "/resdata.ndz");
		return file.exists();
	}

	/**
	 * Guards the engine start and the queued messages so they are issued at most once per activity
	 * instance.
	 */
	private boolean isDisplayOK = false;
	Bitmap bitmap = null;

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * 检查运行环境（屏幕分辨率）是否允许运行
	 * 
	 * @return 允许： true ; 不允许：false
	 */
	protected boolean checkRunEnv() {
		// 取窗口大小
		CldDisplayUtils.checkScreenWH(getContext().getResources().getConfiguration().orientation);

		// 非测试版本
		if (!CldNaviUtil.isTestVerson()) {

			// Test versions skip this check. For CR, a screen wider than 800 and taller than 480,
			// or exactly 800x480, is refused: 1024x600 gives false, while 800x600 passes. For CC,
			// only exactly 800x480 is refused.
			if (CldConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)) {
				if ((CldDisplayUtils.rawScreenWidth > 800 && CldDisplayUtils.rawScreenHeight > 480)
						|| (CldDisplayUtils.rawScreenWidth == 800 && CldDisplayUtils.rawScreenHeight == 480)) {
					return false;
				}
			} else if (CldConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CC)) {
				if (CldDisplayUtils.rawScreenWidth == 800 && CldDisplayUtils.rawScreenHeight == 480) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 处理耗费时间较多的动作模块
	 */
	public class AppInitHandler extends Handler {
		protected AppInitHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_APP_INIT_SUCCESS:
				// 标识地图引擎引擎初始化已经完成
				isInitFinish = true;
				// 判断是否可以进入主界面了
				if (isRecerviTime) {
					enterNext();
				}
				break;
			case MSG_APP_OUT_TIME:
				// 标识已经过了最短的显示时间
				isRecerviTime = true;
				// 判断是否可以进入主界面了
				if (isInitFinish) {
					enterNext();
				}
				break;
			case MSG_APP_NAVI_BASE_INTI:
				// 异步执行地图初始化
				initManager.init(listener);
				break;
			case MSG_LOGO_PROGRESS_UPDATE: {
				// 1、更新Logo显示和进度条
				ProgressBar pb = logoProgress;
				if (pb != null) {
					// Equal step and total means the init is complete, for example 100/100 from
					// `onSuccess`. The bar is filled and pending simulated ticks are cancelled.
					if (msg.arg1 == msg.arg2) {
						pb.setProgress(pb.getMax());
						// 屏蔽虚拟条动作
						removeMessages(MSG_LOGO_PROGRESS_UPDATE_SUB);
					} else if (isRecerviTime && pb.getProgress() >= pb.getMax() * 0.9) {
						// Real progress fills only the last 10%, and only after the minimum
						// display time has passed and the simulated bar has reached 90%. With a
						// max of 100 and step 3 of 6, the bar shows 90 + 10 * 3 / 6 = 95.
						pb.setProgress((int) (pb.getMax() * 0.9 + pb.getMax() * 0.1 * msg.arg1 / msg.arg2));
					}
				}
				break;
			}
			case MSG_LOGO_PROGRESS_UPDATE_SUB: {
				// 1、推进虚拟进度条
				ProgressBar pb = logoProgress;
				// Each tick adds 9 every 200 ms while the bar is below 90% of max; for a max of
				// 100, ten ticks reach 90 and the rescheduling stops.
				if (pb != null && pb.getProgress() < pb.getMax() * 0.9) {
					pb.setProgress(pb.getProgress() + 9);
					/** each time 200ms */
					sendEmptyMessageDelayed(MSG_LOGO_PROGRESS_UPDATE_SUB, 200L);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/** 地图引擎初始化监听 */
	public class CldProgressListener implements ICldProgressListener {

		@Override
		public void onStart() {
			CldLog.i("CldNaviManager init start!");
		}

		@Override
		public void updateProgress(int currentStep, final int totalStep) {
			CldLog.i("CldNaviManager init update: " + currentStep + "/" + totalStep);

			// 利用Handler来更新进度条(以避免直接更新)
			Message msg = handler.obtainMessage(MSG_LOGO_PROGRESS_UPDATE, currentStep, totalStep);
			handler.sendMessage(msg);
		}

		@Override
		public void onSuccess() {
			CldLog.i("CldNaviManager init success!");

			// 利用Handler来更新进度条(以避免直接更新)
			Message msg = handler.obtainMessage(MSG_LOGO_PROGRESS_UPDATE, 100, 100);
			handler.sendMessage(msg);

			handler.sendEmptyMessage(MSG_APP_INIT_SUCCESS);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			CldLog.i("CldNaviManager init fail! errCode: " + errCode + ", errMsg: " + errMsg);
			//失败要卸载引用，否则无法再次创建
			initManager.releseReference();
			exitAppSafety();
		}

		@Override
		public void onCancel() {
			CldLog.i("CldNaviManager init cancel!");
			//失败要卸载引用，否则无法再次创建
			initManager.releseReference();
			exitAppSafety();
		}
	}

	/**
	 * Set true in `onBeforeInit` and false in `exitAppSafety`; the static field is shared by all
	 * instances.
	 */
	public static boolean getNaviStatus() {
		return bNaviStatus;
	}

	public static void setNaviStatus(final boolean bStatus) {
		bNaviStatus = bStatus;
	}

}
