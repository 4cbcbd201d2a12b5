/*
 * Sets up the HMI display layer for the map. init registers the drawable and widget callbacks and
 * initialises design resources. initScreen passes screen size, density and status-bar height to
 * HFModesManager. changeOrientation switches layouts and picture resources when the orientation
 * changes. The inner listener classes adapt HFModesManager callbacks to the drawable launcher and
 * to changeOrientation, and initResData adds the resdata.ndz pack found under the app path.
 */
package com.belbetra.cc.frame;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.resmgr.CldDesignRes;
import com.belbetra.cc.scene.frame.HMICreateWidgetListener;
import com.belbetra.cc.util.SmartBarUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWPicresAPI;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWindowManager;

import java.util.Properties;

public class CldModeFrame {
	// 单态类的内部实例,便于接口复用
	private static CldModeFrame mModeFrame = null;
	
	public static CldModeFrame getInstance()
	{
		// Creates the instance on the first call and returns the same one afterwards.
		if (mModeFrame == null) {
			mModeFrame = new CldModeFrame();
		};
		return mModeFrame;
	}
	
	public  int init()
	{
	   // 注册实现图层绘制和获取图元的回调监听
			HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
			HWDrawableLauncher launcher = (HWDrawableLauncher) (sysEnv.getDrawableLauncher());
			// The listener wraps the launcher from the system environment, so HFModesManager looks
			// up drawables by resource index or symbol info through it.
			HFModesManager.setOnLaunchDrawableListener(new OnLaunchDrawableListener(
					launcher));

			if (CldBaseGlobalvas.locEnginInit2File) {
				CldLog.logToFile(CldBaseGlobalvas.locEnginInit2FilePath, "getDrawableLauncher=" + launcher);
			}

			
			// The widget creation listener is installed only when the inner config enables it;
			// otherwise none is set here.
			if (CldConfig.getInnerConfig().isCustomWidgetAlways()) {

		        HFModesManager.setWidgetCreateListener(HMICreateWidgetListener
		                .getInstance());
		    }
			
			CldDesignRes.getIns().init(sysEnv);			
			return 0;
	}
	
	/**
	 * 显示参数初始化配置
	 * 
	 * @param context
	 */
	public void initScreen(Activity context) {
		// A null activity skips all screen setup, including density and status-bar height.
		if (context == null) {
			return;
		}
		HFModesManager.setFullScreen(CldConfig.getIns().isFullScreen());
		HFModesManager.setScaleMode(true);

		HPWindowManager windowMan = new HPWindowManager(
				CldNaviCtx.getAppContext());
		Display display = windowMan.getDefaultDisplay();

		// Resolution is taken from the display, or from the debug.width and debug.height
		// properties when they are set. This happens only when no width or height is set yet, and
		// the result is not applied for plug-in apps.
		if (HFModesManager.getScreenWidth() == 0
				|| HFModesManager.getScreenHeight() == 0) { // 当脚本没有设置分辨率时 才由系统获取分辨率
			Properties prop = CldNaviCtx.getDebugProp();
			int width = Integer.valueOf(prop.getProperty(
					"debug.width",
					String.valueOf(display.getWidth())));
			int height = Integer.valueOf(prop.getProperty(
					"debug.height",
					String.valueOf(display.getHeight())));
			
			CldLog.d("Width=" + width + ",Height=" + height);
			if (!HFModesManager.isPlugInApp()) {
				HFModesManager.setScreenPixels(width, height);
			}
		}
		final DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float fDpi = outMetrics.densityDpi;
		// Density is capped at 320 dpi: a 480 dpi device is reported as 320 on both axes, while
		// 240 passes through unchanged.
		fDpi = (fDpi < 320) ? fDpi : 320;
		HFModesManager.setXYdpi(fDpi, fDpi);
		
		// 设置非全屏时状态栏高度
		if (!CldConfig.getIns().isFullScreen()
				&& HFModesManager.getStatusBarHeight() == 0) {
			
			Rect rect = new Rect();
			context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
					
			// The status bar height is the display height minus the visible frame height, for
			// example 1280 - 1230 = 50 pixels. It is measured only when not full screen and no
			// height is set yet, while full screen forces it to 0.
			HFModesManager.setStatusBarHeight(display.getHeight() - rect.height());
			HFModesManager.setDesignBarHeight(0);
			
		} else if(CldConfig.getIns().isFullScreen()){
			HFModesManager.setStatusBarHeight(0);
			HFModesManager.setDesignBarHeight(0);
		}

		SmartBarUtils.hide(context.getWindow()
				.getDecorView());
	}
	
	/**
	 * Treats the device as a tablet when the diagonal is at least 6 inches, working out each side
	 * as pixels divided by dpi. For example, 1080x1920 at 400 dpi gives 2.7 and 4.8 inches, a
	 * diagonal of about 5.5, so the result is false.
	 */
	public boolean isTabel(DisplayMetrics dm) {
		// 根据屏幕尺寸区分平板和手机
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		CldLog.i("ScreenInches - " + screenInches);
		if (screenInches >= 6.0) {
			return true;
		} else
			return false;
	}
	
	protected int initResData() {
		final String zipFilePath = CldNvBaseEnv.getAppPath()
				+"/resdata.ndz";

		final HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
		// Returns whatever addPack reports for the pack; this method does not check the value.
		return osexAPI.addPack(zipFilePath);
	}
	/**
	 * 切换横竖屏时加载不同的界面和资源
	 * 
	 * @param orientation
	 * @return NaviConfig.FALSE 时返回 false，否则返回 true
	 */
	protected boolean changeOrientation(HPSysEnv sysEnv, HFModeWidget mode,
			int orientation) {

		// When NaviConfig.FALSE is set, nothing changes and false is returned. Otherwise the
		// method returns true even when HFModesManager.changeOrientation reports failure.
		if (NaviConfig.FALSE) {
			return false;
		} else {
			String layoutsPath = getLayoutsPath(orientation);
			// The previous orientation and size are read before the switch, so a real change can
			// be detected and the width and height swapped.
			int lastOri = HFModesManager.getOrientation();
			int x = HFModesManager.getScreenWidth();
			int y = HFModesManager.getScreenHeight();
			boolean result = false;
			result = HFModesManager.changeOrientation(orientation, layoutsPath);
			String oriName = (orientation == 1 ? "Landscape" : "Portrait");
			CldLog.i("Orientation - " + oriName + ", " + layoutsPath);
			if (result && lastOri != orientation) {
				// Swaps the stored dimensions, for example 720x1280 becomes 1280x720. This happens
				// only when the switch succeeded and the orientation differs from before.
				HFModesManager.setScreenPixels(y, x);
				HWPicresAPI picresAPI = (HWPicresAPI) (sysEnv.getPicresAPI());

				if (picresAPI != null) {
					HWDrawableLauncher Launcher = (HWDrawableLauncher)
					(sysEnv.getDrawableLauncher());
				
					// Clearing the bitmap cache, switching the project and switching the resource
					// index all happen in one block locked on HPGLRenderer.SynMapViewUpdate, so
					// other code locking that object does not see them half done. Orientation 2
					// maps to resource index 0, and any other value maps to 1.
					synchronized (HPGLRenderer.SynMapViewUpdate) {
						
						Launcher.cleanBitmapCache();
						int resIndex = (orientation == 2) ? 0 : 1;
						HFModesManager.switchProject(resIndex, orientation);
						
						int resulta = picresAPI.switchResourceIndex(resIndex);
						CldLog.i("cv", "resulta:" + resulta);
					}

				}
			}
			return true;
		}
	}	
	
	private String getLayoutsDir()
	{
		// Both layout folders sit under the fixed 720x1280 directory of the app path.
		return CldNvBaseEnv.getAppPath()
		 		+ "/lay/720x1280/";
	}
	
	private String getLayoutsPath_Port()
    {
		HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
		Display display = windowMan.getDefaultDisplay();
		final DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

        return getLayoutsDir() + "layout_P/";
    }
	
	private String getLayoutsPath_Land()
    {
        return getLayoutsDir() + "layout_H/";
    }
    
    protected String getLayoutsPath(int orientation) {
		// Only orientation 2 can yield the portrait folder, and even then landscape mode in
		// HFModesManager forces the landscape folder; every other value gets the landscape folder.
		if (orientation == 2) {
			if (HFModesManager.isLandScapeMode()) {
				return getLayoutsPath_Land();
			}
			return getLayoutsPath_Port();
		} else {
			return getLayoutsPath_Land();
		}
	}
    
    protected String getPicresFullFileName(int orientation) {
		if (orientation == 2) {
			return CldNvBaseEnv.getAppPath()
			 		+ "/CarelandNaviMain.dll";
		} else {
			return CldNvBaseEnv.getAppPath()
			 		+ "/CarelandNaviMain_h.dll";
		}
	}
    
    protected class OnLaunchDrawableListener implements
			HFModesManager.HFOnLaunchDrawableInterface {
		private HWDrawableLauncher mLauncher = null;

		public OnLaunchDrawableListener(HWDrawableLauncher launcher) {
			mLauncher = launcher;
		}

		@Override
		public Drawable OnLaunchDrawable(int iResIndex) {
			// Both lookups return null instead of calling the launcher when none was given.
			return mLauncher != null ? mLauncher.SearchBitmapOffset(iResIndex)
					: null;
		}

		@Override
		public Drawable OnLaunchDrawable(Object symInfo) {
			return mLauncher != null ? mLauncher
					.SearchSymbolOffset((HWPicresAPI.HWPRInfo) (symInfo))
					: null;
		}
	}
    
    protected class HMIOnChangeOrientationListener implements
			HFModesManager.HFOnChangeOrientationInterface {
		private HPSysEnv mSysEnv = null;

		public HMIOnChangeOrientationListener(HPSysEnv sysEnv) {
			this.mSysEnv = sysEnv;
		}

		@Override
		public boolean OnChangeOrentation(HFModeWidget mode, int orientation) {
			// Forwards to changeOrientation with the environment captured at construction and logs
			// the result.
			boolean result = changeOrientation(mSysEnv, mode, orientation);
			CldLog.i("OnChangeOrentation", "result:" + result);
			return result;
		}
	}

}
