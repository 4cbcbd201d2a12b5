/*
 * Runs the app's launch step: onCreate loads optional debug properties from setting.properties
 * under the app path, applies them to screen size, orientation and one-key-back settings, starts
 * the storage check, fixes the screen orientation and initializes the mode frame. The storage
 * callback and onResume share isFinished, and initFinish does nothing until it is true. Once it is
 * true, initFinish opens CldLogoActivity and finishes this activity. onResume also stores any URI
 * carried by the launch intent in CldNaviCtx, with start type 1, before trying initFinish.
 */
package com.belbetra.cc.launch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldModeFrame;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.ui.util.CldStartUpUtil;
import com.belbetra.cc.util.CldStorageInitUtils;
import com.belbetra.log.CldLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class NaviOneActivity extends Activity {

	/**
	 * Set true by the storage callback for result 0 and for any result other than -1. It is never
	 * reset, so once set, every later initFinish call goes ahead.
	 */
	protected boolean isFinished = false; //初始化是否完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On the device whose Build.MODEL is "rkpx2", the launch intent is replaced before
		// super.onCreate by one with action "fullscreen" and no data, so onResume finds no URI to
		// record there.
		if ("rkpx2".equals(Build.MODEL)) {
			setIntent(new Intent("fullscreen"));
		}

		super.onCreate(savedInstanceState);
		init(this);
	}
	

	/**
	 * loadDebugProp must come before setDebugProp, because setDebugProp reads the properties that
	 * loadDebugProp stored in CldNaviCtx. setDebugProp in turn writes the orientation into
	 * CldConfig, which setScreenOrientation reads afterwards.
	 */
	public void init(final Activity activity) {
		loadDebugProp();
		setDebugProp();
		CldStorageInitUtils.checkStorage(activity, new CldStorageInitUtils.StorageInitListener() {
			
			@Override
			public void onInitFinished(int initCode) {
				switch (initCode) {
				// Result -1 exits the app. Result 0 marks the step done and launches at once. Any
				// other code marks it done but leaves the launch to the next onResume.
				case -1://初始化失败
					CldStartUpUtil.exitApp(activity);
					break;
				case 0://成功
					isFinished = true;
					initFinish(activity);
					break;

				default:
					isFinished = true;
					break;
				}
			}
		});
		setScreenOrientation(activity);
		CldModeFrame.getInstance().initScreen(activity); //初始化Mode相关类
	}
	
	/**
	 * The configured orientation 0 keeps whatever the device has. 1 forces portrait and 2 forces
	 * landscape, but only when the current orientation differs. Example: config 2 while the device
	 * is portrait requests landscape and stores 1 in CldNaviCtx. The request is made on this
	 * activity, not on the passed context.
	 */
	public void setScreenOrientation(Context context) {
		int curOrient = context.getResources().getConfiguration().orientation;
		// 2: 竖屏, 1: 横屏
		int hfOrient = (curOrient == Configuration.ORIENTATION_PORTRAIT) ? 2 : 1;
		CldLog.d("NaviOneActivity", "setScreenOrientationCur Screen Orientation: " + (hfOrient == 2 ? "Portrait!" : "Landscape!"));
		int orient = CldConfig.getIns().getScreenOrientation();
		if (orient != 0){
			// Any current value other than portrait, including undefined, counts as "not portrait"
			// here, so config 1 then still requests portrait.
			if (orient == 1 && curOrient != Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				hfOrient = 2;
			} else if (orient == 2 && curOrient != Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				hfOrient = 1;
			}
		}
		CldLog.d("NaviOneActivity", "setScreenOrientationDest Screen Orientation: " + (hfOrient == 2 ? "Portrait!" : "Landscape!"));
		CldNaviCtx.setScreenOrientation(hfOrient);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent startIntent = getIntent();
		CldLog.i("shortCut", "intent = " + startIntent);

		if (startIntent != null) {
			CldLog.i("-oneActivity-"  + startIntent.getIntExtra("msgType", -1));
			
			// The whole URI string is kept as the app intent data, and the start type becomes 1.
			// Without a URI, both values are left as they were.
			Uri uri = startIntent.getData();
			if (uri != null) {
				CldLog.v("NaviOneActivity", "intent data: " +uri.toString());
				String mUrl = uri.toString();
				CldLog.p("intent data URL" + mUrl);
				CldNaviCtx.setAppIntentData(mUrl);
				CldNaviCtx.setAppStartType(1);
			}
		}

		CldLog.i("NaviOneActivity", "onResume---");
		
		// Runs on every resume, so a storage check that finished with a code other than 0 still
		// leads to the launch here.
		initFinish(this);
	}

	protected void initFinish(Activity activity) {
		// The instanceof check passes for this class and any subclass. finish() after
		// startActivity removes this launcher from the back stack.
		if (!isFinished) return; //未初始化完成
		
		if (activity instanceof NaviOneActivity) {
			CldLog.d("NaviOneActivity", "app Path = " + CldNaviCtx.getAppPath());
			startActivity(new Intent(this, CldLogoActivity.class));
			finish();
		}
	}

	private void loadDebugProp() {
		CldLog.d("NaviOneActivity", "app Path = " + CldNaviCtx.getAppPath());
		Properties prop = new Properties();
        // A missing file skips loading entirely and leaves CldNaviCtx's debug properties as they
        // were. A failed load is only printed, and setDebugProp is not called on that path. The
        // stream is closed in finally whether or not loading succeeded.
        File propFile = new File(CldNaviCtx.getAppPath()+"/setting.properties");
        if (propFile.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(propFile);
                prop.load(in);
                
                CldNaviCtx.setDebugProp(prop);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
				e.printStackTrace();
			} finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            CldLog.i("Prop - "+ prop);
        }
		
	}
	
	private void setDebugProp() {
		Properties prop = CldNaviCtx.getDebugProp();
        // Each key falls back to the current value, so an absent key writes back an unchanged
        // value. For example, a missing debug.width yields HFModesManager.getScreenWidth(). A
        // non-numeric width, height or orientation throws NumberFormatException from
        // Integer.valueOf.
        int screenWidth = Integer.valueOf(prop.getProperty("debug.width",
                String.valueOf(HFModesManager.getScreenWidth())));
        int screenHeight = Integer.valueOf(prop.getProperty("debug.height",
                String.valueOf(HFModesManager.getScreenHeight())));
        CldLog.d("Width=" + screenWidth + ",Height=" + screenHeight);
        // The screen pixel override is applied only when not running as a plug-in app.
        if (!HFModesManager.isPlugInApp()) {
            HFModesManager.setScreenPixels(screenWidth, screenHeight);
        }

        int orientation = Integer.valueOf(prop.getProperty("debug.orientation",
                String.valueOf(CldConfig.getIns().getScreenOrientation())));
        CldConfig.getIns().setScreenOrientation(orientation);
        
        // Boolean.valueOf yields true only for "true" in any letter case, so any other text turns
        // the setting off.
        boolean show1KeyBack = Boolean.valueOf(prop.getProperty("debug.show1keyback",
                String.valueOf(CldConfig.getIns().isShow1KeyBack())));
        CldConfig.getIns().setShow1KeyBack(show1KeyBack);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
