/*
 * Handles the screen shown after online activation fails, and keeps retrying the online license
 * fetch in the background. A Handler drives the retry loop. The constructor posts a refresh 10
 * seconds ahead. A refresh calls onlineRegister and starts the loading spinner. A FAIL message,
 * from no network or a failed callback, stops the spinner and posts the next refresh 10 seconds
 * later. A SUCCESS message replaces the module with ProjMDSuccessful and clears the queue.
 * Messages that arrive while this module is hidden are dropped. The buttons exit the app, switch
 * to manual entry in ProjMDActivationNew, or post a refresh at once.
 */
package cld.proj.scene.startup;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Interpolator;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldAppConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.kglicense.LicenseAPI;
import com.belbetra.kglicense.LicenseGetParams;
import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.nineoldandroids.animation.ObjectAnimator;

import hmi.packages.HPDefine;

/**
 * 在线激活失败界面 
 *
 */
public class ProjMDFailure extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

	public static final String STR_MODULE_NAME = "Failure";

	enum Widgets {
		none,
		btnClose,
		imgTip,
		lblTip,
		lblTip1,
		btnRetry,
		btnManual,
		imgLoading,
		Max;

		public static Widgets toEnum(int val) {
			Widgets[] widgets = Widgets.values();
			return widgets[val];
		}
	}

	HFImageWidget imgLoading;
	private LicenseAPI mLicenseAPI;
	/**
	 * The what codes for mhander: a fetched and saved license, a failed attempt, and the start of
	 * a new attempt.
	 */
	public final int MSG_APP_ONLINE_REGISTER_SUCCESS = 0;			//激活成功
	public final int MSG_APP_ONLINE_REGISTER_FAIL = 1;				//激活失败
	public final int MSG_APP_ONLINE_TIMER_REFRESH = 2;				//激活中
	//动画
	protected ObjectAnimator animator;
	/**
	 * TIMES is 360/40 = 9, the number of discrete steps in one spinner turn.
	 */
	private static final int ANGLE = 40;
	private static final int TIMES = 360/ANGLE;
	private static final int TOTAL = 360;
	/**
	 * Tracks whether the spinner is running, so the handler starts or cancels the animator only on
	 * a change of state.
	 */
	protected boolean isStartAnimator = false;
	Handler mhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//只有当前页面可见时才处理消息
			HMIModuleFragment f = (HMIModuleFragment)HFModesManager.getCurrentMode();			
			// The current mode is cast to HMIModuleFragment. A message dropped here is not
			// re-posted, so the loop pauses until onActive(2) or the retry button posts a new
			// refresh.
			boolean visible = f.getModuleMgr().getModuleVisible(ProjMDFailure.class);
			if(!visible){
				return;
			}

			switch (msg.what) {
			case MSG_APP_ONLINE_REGISTER_SUCCESS:
				//激活成功
				if(true == isStartAnimator) {
					imgLoading.setVisible(false);
					isStartAnimator = false;
					animator.cancel();
				}
				mModuleMgr.replaceModule(ProjMDFailure.this, ProjMDSuccessful.class);
				// Clears any queued refresh or failure so no further attempt runs after success.
				mhander.removeCallbacksAndMessages(null);
				break;
			case MSG_APP_ONLINE_REGISTER_FAIL:
				//激活失败
				if(true == isStartAnimator){
					isStartAnimator = false;
					animator.cancel();
					imgLoading.setVisible(false);
				}
				// Drops any other queued FAIL, so only one 10-second wait is scheduled even when
				// several failures arrive close together.
				mhander.removeMessages(MSG_APP_ONLINE_REGISTER_FAIL);
				mhander.sendEmptyMessageDelayed(MSG_APP_ONLINE_TIMER_REFRESH, 10*1000);
				break;
			case MSG_APP_ONLINE_TIMER_REFRESH:
				onlineRegister();
				if(!isStartAnimator){
					isStartAnimator = true;
					imgLoading.setVisible(true);
					animator.start();
				}
				// Removes refreshes queued meanwhile, for example from repeated retry taps, so one
				// attempt runs at a time; the next one comes only from a FAIL.
				mhander.removeMessages(MSG_APP_ONLINE_TIMER_REFRESH);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public ProjMDFailure(HMIModuleFragment fragment) {
		super(fragment);
		setModuleWithMask(true);
		//在线激活
		mhander.sendEmptyMessageDelayed(MSG_APP_ONLINE_TIMER_REFRESH, 10*1000);
	}

	@Override
	public void onActive(int what) {
		super.onActive(what);
		// Clears the flag so the next refresh starts the spinner again.
		isStartAnimator = false;
		 
		// Activation type 2 restarts the 10-second wait before the next attempt.
		if(what == 2){
			mhander.removeMessages(MSG_APP_ONLINE_TIMER_REFRESH);
			mhander.sendEmptyMessageDelayed(MSG_APP_ONLINE_TIMER_REFRESH, 10*1000);
		}
	}
	@Override
	public void onInActive(){
		super.onInActive();
		if(true == isStartAnimator) {
			isStartAnimator = false;
			animator.cancel();
		}
	}

	private void onlineRegister() {
		//检测网络是否可用，不可用则按激活失败处理
		if (!CldNaviUtil.isNetConnected()) {
			mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
		} else {
			if (mLicenseAPI == null) {
				mLicenseAPI = LicenseAPI.getInstance();
				mLicenseAPI.init(CldNaviUtil.isTestVerson());
				// Registered only when the API object is first created. An errorCode of 1 counts
				// as success, but the license is still checked with OsalAPI.checkLicense before it
				// is saved.
				mLicenseAPI.registerCallBack(new LicenseAPI.IGetLicenseCallback() {
					@Override
					public void getLicenseCallback(int errorCode, String errorMsg, String license, String deviceCode) {
						if (errorCode == 1) {
							// 已经成功获取到license，则保存该license
							if (!OsalAPI.checkLicense(license)) {
								mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
							} else {
								OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(),license);
								CldSetting.put("cld_license", license);// 保存sn码
								OsalAPI.saveLicense4MapVer(license);
								CldNaviSNInfo.saveNaviSNInfo(license);
								mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_SUCCESS);
							}
						} else {
							mhander.sendEmptyMessage(MSG_APP_ONLINE_REGISTER_FAIL);
							CldLog.e(errorCode+";"+errorMsg+";"+deviceCode);
						}
					}
				});
			}
			
			String strVerNum = OsalAPI.projectVer();				// 软件版本号
			String strUniqueNum = OsalAPI.getDeviceID();		// 设备的唯一值
			String strRand = "";
			// Same key scheme as ProjMDActivationNew: six digits of 1..9, for example "139117".
			for (int i=0; i<6; i++) {
				int temp= (int)(10*Math.random());
				if(temp==0){
					temp=temp+1;
				}
				strRand = strRand+String.valueOf(temp);
			}
			HPDefine.HPWPoint hpwPoint = CldMapApi.getNMapCenter();
			String kCode = CldCoordinateConvert.cld2Kcode(mSysEnv, hpwPoint);// k码坐标
			String safeCode = CldNaviCtx.getNaviSafeCode();			// 安全码
			String deviceInfo = Build.MODEL + Build.VERSION.RELEASE;	// 设备信息

			LicenseGetParams pm = new LicenseGetParams();	// 用来封装这些参数的对象
			
			pm.setPversion(strVerNum);

			pm.setkCode(kCode);

			pm.setDeviceType(deviceInfo);

			pm.setSafeCode(safeCode);

			pm.setDeviceCode(strUniqueNum);

			pm.setKey(Integer.valueOf(strRand));
			
			// The result arrives asynchronously through the callback registered above, which posts
			// SUCCESS or FAIL.
			mLicenseAPI.getDeviceLicense(pm);
		}

	}


	@Override
	public void onClick(HFBaseWidget hfBaseWidget) {
		if (hfBaseWidget != null) {
			final int lCtrlID = hfBaseWidget.getId();
			Widgets widgets = Widgets.toEnum(lCtrlID);
			switch (widgets) {
			case btnClose:
			{
				CldModeUtils.exitApp(this.mFragment);
				break;
			}
			case btnManual:
				mModuleMgr.replaceModule(this, ProjMDActivationNew.class);
				break;
			// Retry posts a refresh straight away, which starts an attempt and the spinner if the
			// module is visible.
			case btnRetry:
			{
				//重试
				mhander.sendEmptyMessage(MSG_APP_ONLINE_TIMER_REFRESH);
			}
				break;

			default:
				break;

			}
		}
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
		if (hmiLayer == null) {
			return;
		}

		if ("ModeLayer".equals(hmiLayer.getName())) {
			// The close button is bound in ModeLayer for the CC project type and in CloseLayer for
			// CR; other types get no close listener.
			if(ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CC)){
				hmiLayer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
			}
			hmiLayer.bindWidgetListener(Widgets.btnRetry.name(), Widgets.btnRetry.ordinal(), this);
			hmiLayer.bindWidgetListener(Widgets.btnManual.name(), Widgets.btnManual.ordinal(), this);

			imgLoading = hmiLayer.getImage(Widgets.imgLoading.name());
			imgLoading.setVisible(false);
			// One full turn every 1500 ms, repeated forever. The handler starts it on the first
			// refresh, 10 seconds after construction, so this binding must already have happened
			// by then.
			animator = ObjectAnimator.ofFloat(imgLoading.getObject(), "rotation",0f, 360f).setDuration(1500);
			animator.setRepeatCount(ObjectAnimator.INFINITE);
			// 按TIMES个等分步进旋转
			animator.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {

					// The output is floored to ninths, so the image jumps in 40-degree steps; for
					// example input 0.5 gives floor(4.5)/9 = 4/9, that is 160 degrees.
					return (float) Math.floor(input * TIMES) / TIMES;
				}
			});
		} 
		if(ProjConfig.getAppConfig().CLD_TYPE.equals(CldAppConfig.CldProjectType.CR)){
			if("CloseLayer".equals(hmiLayer.getName())){
				hmiLayer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
			}
		}
	}

	@Override
	public boolean isAutoHideIme() {
		return false;
	}
}
