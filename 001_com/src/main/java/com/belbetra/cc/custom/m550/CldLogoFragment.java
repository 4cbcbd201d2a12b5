/*
 * Shows a full-screen logo while the navigation engine starts up. After a two-second delay it
 * uninitialises the model manager and initialises the native layer, a new CldNaviManager and the
 * screen. The manager reports back through CldProgressListener. On success the listener sets the
 * voice service's client, initialises the hosting map activity's map view and opens the home mode.
 * On failure or cancel it finishes the activity.
 */
package com.belbetra.cc.custom.m550;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cld.navi.voice.service.NavigationService;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldModeFrame;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.frame.CldNaviManager;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.util.CldStartUpUtil;
import com.belbetra.cc.util.ivr.CldNaviClient;
import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.frame.CldModelManager;
import com.belbetra.nv.frame.ICldProgressListener;
import com.belbetra.nv.util.ReflectUtil;

import hmi.packages.HPAppEnv;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPMapWarperGL;

public class CldLogoFragment extends HFModeFragment {
    
    private int mDecorWidth = 0;
    private int mDecorHeight = 0;
    private ImageView logoImgView;
    
    private CldNaviManager initManager = null;
    
    @Override
    protected String getModeName() {
        CldLog.d("1");
        return "";
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CldLog.d("2");
        return initControls();
    }
    
    /**
     * Prefers the logo bitmap read from assets and stretches it with FIT_XY to fill the view. When
     * no bitmap is returned, it falls back to setting drawable 40000 as the view background.
     */
    private View initControls() {
        CldLog.d("3");
        logoImgView = new ImageView(getActivity());
        logoImgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        logoImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap = CldStartUpUtil.fromReadLogoAssets(getActivity());
        if(bitmap != null) {
            logoImgView.setImageBitmap(bitmap);
        } else {
            Drawable drawable = HFModesManager.getDrawable(40000);
            if (drawable != null) {
                logoImgView.setBackgroundDrawable(drawable);
            }
        }
        CldLog.d("4");
        
        // The decor size logged here can still be zero before the first layout pass. The posted
        // runnable reads it again once queued work has run, then resizes the logo to match.
        Window win = getActivity().getWindow();
        if (win != null) {
            final View decorView = win.getDecorView();
            if (decorView != null) {
                CldLog.i("[A]View - W:" + decorView.getWidth() + ", H:" + decorView.getHeight());
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        CldLog.i("[B]View - W:" + decorView.getWidth() + ", H:" + decorView.getHeight());
                        mDecorWidth = decorView.getWidth();
                        mDecorHeight = decorView.getHeight();
                        // These are the MATCH_PARENT params set when the view was created, so they
                        // are never null here.
                        ViewGroup.LayoutParams layoutParams = logoImgView.getLayoutParams();
                        layoutParams.width = mDecorWidth;
                        layoutParams.height = mDecorHeight;
                        logoImgView.requestLayout();
                    }
                });
            } else {
                CldLog.w("DecorView is null");
            }
        } else {
            CldLog.w("Window is null");
        }
        // The delay keeps the logo on screen before startup begins. The model manager is
        // uninitialised before initSDK builds a new manager.
        logoImgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CldLog.d("5");

                CldModelManager.unInit();

                CldLog.d("5.1");
                
                initSDK();
            }
        }, 2000);
        return logoImgView;
    }
    
    /**
     * Initialises the native layer with the app path first, then the navigation manager, then the
     * screen for this activity.
     */
    private void initSDK() {
        CldLog.d("6");
        OsalAPI.initWithImm(CldNaviCtx.getAppPath());
        // The field is assigned before init is called because every listener callback calls
        // releseReference on it.
        initManager = new CldNaviManager();
        initManager.init(new CldProgressListener());
        CldModeFrame.getInstance().initScreen(getActivity());
        CldLog.d("7");
    }
    
    /**
     * Clears mGLThread on the shared map warper by reflection, reads back its mRenderer and passes
     * that renderer to setRenderer again. Any throwable is only printed.
     */
    protected void hackGLThread(){
    	CldLog.e("NaviM550", "getDrawingMode = " + HPAppEnv.getSysEnv().getDrawingMode());
    	
    	try {
			HPMapWarperGL mapWarperGL = HPMapWarperGL.getInstance(getActivity());
			ReflectUtil.setField("mGLThread", mapWarperGL, null, true);
			Object renderObjekt = ReflectUtil.getField("mRenderer", mapWarperGL, true);
			CldLog.d("NaviM550", "mRenderer = " + renderObjekt);
			HPMapWarperGL.getInstance(getActivity()).setRenderer((HPGLRenderer)renderObjekt);
		} catch (Throwable e) {
		  e.printStackTrace();
		}
	}
    
    /**
     * Each of the three ending callbacks releases the manager reference before doing anything
     * else.
     */
    private class CldProgressListener implements ICldProgressListener {

		@Override
		public void onStart() {
			CldLog.i("CldNaviManager init start!");
		}

		@Override
		public void updateProgress(int current, int total) {
			CldLog.i("CldNaviManager init update: " + current + "/" + total);
		}

		@Override
		public void onSuccess() {
			CldLog.i("CldNaviManager init success!");
			initManager.releseReference();
			NavigationService.naviClient = new CldNaviClient(getActivity());
			CldLog.i("NaviM550", "Navigation client is setted");
			CldLog.d("NaviM550", "Prepare to init mapview");
			// The cast needs the host activity to be a CldModeMap, such as CldModeMapM550; any
			// other host throws here.
			CldModeMap mapMode = (CldModeMap) getActivity();
			mapMode.initMapView();
			CldLog.d("NaviM550", "Prepare to show mapview");
			Class<?> openMode=CldModeHome.class;
			HFModesManager.createMode(openMode);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			CldLog.i("CldNaviManager init fail! errCode: " + errCode + ", errMsg: " + errMsg);
			initManager.releseReference();
			// Failure and cancel both close the host activity, so no map is shown.
			getActivity().finish();
		}

		@Override
		public void onCancel() {
			CldLog.i("CldNaviManager init cancel!");
			initManager.releseReference();
			getActivity().finish();
		}
		
	}

}
