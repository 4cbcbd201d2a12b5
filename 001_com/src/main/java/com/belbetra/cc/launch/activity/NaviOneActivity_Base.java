/*
 * Launch activity that loads optional debug properties, applies screen size and orientation
 * settings, checks storage, and then hands over to the logo activity. onCreate calls init, which
 * loads the properties before applying them, starts the storage check, and sets the orientation
 * and screen. The storage callback and onResume both reach initFinish, which starts
 * CldLogoActivity only after isFinished has been set. In onResume, a pending backup APK shows the
 * update dialog instead, and otherwise any intent data URL is stored in CldNaviCtx first.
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
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldModeFrame;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldStorageInitUtils;
import com.belbetra.log.CldLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 一机App,初始化相关
 */ 
public class NaviOneActivity_Base extends Activity {
    /**
     * Set by the storage callback and cleared when an update dialog is shown; initFinish launches
     * the next screen only while it is true.
     */
    protected boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// On this model the launch intent is replaced, before super.onCreate, by one with only the
    	// action "fullscreen", so onResume later sees no extras or data.
    	if("rkpx2".equals(Build.MODEL))
        {
        	Intent intent = new Intent("fullscreen");
        	setIntent(intent);
        }
    	
        super.onCreate(savedInstanceState);
        
        init(this);
    }

    public void init(final Activity context) {
    	
    	// Must run before setDebugProp, which reads the properties this stores in CldNaviCtx.
    	loadDebugProp();
    	setDebugProp();
    	
        CldStorageInitUtils.checkStorage(context, new CldStorageInitUtils.StorageInitListener() {
            @Override
            public void onInitFinished(int ret) {
            	// -1 finishes and exits the app; 0 marks ready and proceeds at once; any other
            	// value only marks ready, leaving the next onResume to proceed.
            	if (ret == -1) {
                    finish();
                    CldModeUtils.exitApp();
                    return;
                }
                if (ret == 0) {
                    isFinished = true;

                    initFinish(context);
                } else {
                    isFinished = true;
                }
            }
        });
        setScreenOrientation(context);
        CldModeFrame.getInstance().initScreen(context);
    }
    
    /**
     * 设置屏幕方向
     */
    public void setScreenOrientation(Context context) {
    	int cur_orientation = context.getResources().getConfiguration().orientation;
    	// 2:竖屏, 1:横屏
    	int hf_orientation;
    	// Only portrait maps to 2; landscape and any other value map to 1.
    	if(cur_orientation == Configuration.ORIENTATION_PORTRAIT){
    		hf_orientation = 2;
    	}else{
    		hf_orientation = 1;
    	}
    	
    	CldLog.d("NaviOneActivity_Base", "setScreenOrientationCur Screen Orientation: "
    			+ (hf_orientation == 2 ? "Portrait!":"Landscape!"));
    	
    	int new_orientation = CldConfig.getIns().getScreenOrientation();
    	// Config 0 keeps the current orientation, 1 forces portrait and 2 forces landscape,
    	// requested only when it differs; for example, config 2 while in portrait requests
    	// landscape and sets hf_orientation to 1.
    	if(new_orientation != 0){
    		// 竖屏
    		if(new_orientation == 1 && cur_orientation != Configuration.ORIENTATION_PORTRAIT){ 
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			hf_orientation = 2;
    		}else if(new_orientation == 2 && cur_orientation != Configuration.ORIENTATION_LANDSCAPE){
    			// 横屏
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    			hf_orientation = 1;
    		}
    	}
    	
    	CldLog.d("NaviOneActivity_Base", "setScreenOrientationDest Screen Orientation: "
    			+ (hf_orientation == 2 ? "Portrait!":"Landscape!"));
    	
		CldNaviCtx.setScreenOrientation(hf_orientation);
	}

    @Override
	protected void onResume() {
        super.onResume();
        // 检测更新包
        String strNewBackupApk = ApkUtil.getNewBackupApk();
        if (!TextUtils.isEmpty(strNewBackupApk)) {
            //有更新包启动升级
        	isFinished = false;
            ApkUtil.showUpdateDialog(this, strNewBackupApk);
        
        } else {
            Intent intent = getIntent();
            CldLog.i("shortCut", "intent = " + intent);
            if (intent != null) {
                CldLog.i("-oneActivity-"+intent.getIntExtra("msgType", -1));
                Uri data = intent.getData();
                if (data != null) {
                    CldLog.v("NaviOneActivity_Base", "intent data: " + data.toString());
                    String mUrl = data.toString();
                    CldLog.p("intent data URL" + mUrl);
                    // Stored before initFinish so the screens it starts can read the launch URL
                    // and start type 1.
                    CldNaviCtx.setAppIntentData(mUrl);
                    CldNaviCtx.setAppStartType(1);
                }
            }
            CldLog.i("NaviOneActivity_Base", "onResume---");
            initFinish(this);
        }
    }

    protected void initFinish(final Activity context) {
        // Requires both the ready flag and that the activity passed in is this class or a
        // subclass.
        if (isFinished && context instanceof NaviOneActivity_Base) {
        	CldLog.d("NaviOneActivity_Base", "app Path = " + CldNaviCtx.getAppPath());
            Intent splash = new Intent(this, CldLogoActivity.class);//去引导页
            startActivity(splash);
            finish();
        }
    }
    
    private void loadDebugProp(){
    	CldLog.d("NaviOneActivity_Base", "app Path = " + CldNaviCtx.getAppPath());
    	Properties prop = new Properties();
    	// With no setting.properties in the app path, nothing is loaded and CldNaviCtx's debug
    	// properties are not set here.
    	File file = new File(CldNaviCtx.getAppPath()+"/setting.properties");
    	FileInputStream fis = null;
    	if(file.exists()){
    		try {
    			fis = new FileInputStream(file);
    			// The properties reach CldNaviCtx only if load succeeds; exceptions are printed
    			// and the stream is closed in finally.
    			prop.load(fis);
                CldNaviCtx.setDebugProp(prop);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}finally{
    			try {
					if(fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		CldLog.i("Prop - " + prop);
    	}
    }
    
    private void setDebugProp(){
    	Properties prop = CldNaviCtx.getDebugProp();
    	// Each debug key falls back to the current value; a value that is not an integer makes
    	// Integer.valueOf throw NumberFormatException.
    	int screen_width = Integer.valueOf(prop.getProperty("debug.width",String.valueOf(HFModesManager.getScreenWidth())));
    	int screen_height = Integer.valueOf(prop.getProperty("debug.height",String.valueOf(HFModesManager.getScreenHeight())));
    	CldLog.d("Width=" + screen_width + ",Height=" + screen_height);
    	
		// Plug-in builds keep their own screen size; only standalone builds take the debug width
		// and height.
		if(!HFModesManager.isPlugInApp())
			HFModesManager.setScreenPixels(screen_width, screen_height);
		
		int orientation = Integer.valueOf(prop.getProperty("debug.orientation",String.valueOf(CldConfig.getIns().getScreenOrientation())));
		// Written back to CldConfig before init calls setScreenOrientation, which reads it from
		// there.
		CldConfig.getIns().setScreenOrientation(orientation);

		// Boolean.valueOf gives true only for "true" in any case, so any other string turns the
		// option off.
		boolean show1KeyBack = Boolean.valueOf(prop.getProperty("debug.show1keyback",String.valueOf(CldConfig.getIns().isShow1KeyBack())));
		CldConfig.getIns().setShow1KeyBack(show1KeyBack);
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    }
}
