/*
 * Base activity for HF mode screens. On window focus it measures the status bar height from the
 * decor view's visible frame and stores it in HFModesManager, unless the app is full screen.
 * Before init it applies the orientation from CldNaviCtx, and in onInit it hides the smart bar.
 * setUIPadding applies padding to a root view that it finds once and then caches.
 */
package com.belbetra.cc.ui.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.SmartBarUtils;
import com.belbetra.log.CldLog;

import hmi.packages.HPWindowManager;

/**
 * @ClassName: BaseHFModeActivity
 * @Description: 基础HMI界面
 *
 */
public abstract class BaseHFModeActivity extends HFModeActivity {

    /**
     * Cached padding target, resolved on the first setUIPadding call and reused for every later
     * call.
     */
    private View uiRootView = null;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Measurement runs only while the stored height is zero, so focus changes after a nonzero
        // top has been recorded skip it.
        if (HFModesManager.getStatusBarHeight() == 0) {
            HPWindowManager windowMan = new HPWindowManager(CldNaviCtx.getAppContext());
            windowMan.getDefaultDisplay();
            Rect rect = new Rect();

            // 全屏状态的高度
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // In full screen, rect.top does not reflect a status bar, so no height is stored.
            if(!HFModesManager.isFullScreen()){
                HFModesManager.setStatusBarHeight(rect.top);
                CldLog.i("BaseHFModeActivity", "setStatusBarHeight OK!");
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

	@Override
	protected String getModeName() {
		return null;
	}

	@Override
	protected boolean onInit() {
        SmartBarUtils.hide(getWindow().getDecorView());
		return super.onInit();
	}
	
	@Override
	protected boolean onBeforeInit() {
		//主界面设置方向为自适应方向。
		setScreenOrientation(CldNaviCtx.getScreenOrientation());
		return super.onBeforeInit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	//获取HF设置背景色的根布局
	protected View getHFRootUI(){
        View curV = getRootView();
        View v = null;
        ViewParent vp = curV.getParent();
        // Walks up the parent chain from getRootView and stops at the first AbsoluteLayout whose
        // direct parent is a FrameLayout. It returns null if it reaches a parent that is not a
        // View first.
        while(vp instanceof View && curV != null){
            if(vp instanceof FrameLayout && curV instanceof AbsoluteLayout){
                v = curV;
                break;
            }else{
                curV = (View) vp;
                vp = curV.getParent();
            }
        }
        return v;
	}

    public void setUIPadding(int left, int top, int right, int bottom) {
        // If no AbsoluteLayout-in-FrameLayout pair exists, getRootView is used instead. The choice
        // is cached, so later hierarchy changes are not seen.
        if(this.uiRootView == null){
            this.uiRootView =getHFRootUI();
            if(this.uiRootView == null){
                this.uiRootView =getRootView();
            }
        }
        this.uiRootView.setPadding(left, top, right, bottom);
    }

}
