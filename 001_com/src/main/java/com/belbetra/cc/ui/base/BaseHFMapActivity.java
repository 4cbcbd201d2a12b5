/*
 * Map activity that sits between the widget framework and the app's modules and layers. It sends
 * framework messages to a handler that runs on the UI thread, and it lets the current fragment
 * build layer widgets. It lays an extra layer group over the root view during init. A
 * global-layout listener works out the UI root and scene root paddings, partly from config files.
 * It updates the toast offsets and the stored screen size. When the size changes it lays out the
 * map again and tells the fragment, the extra layers and any registered size listeners.
 */
package com.belbetra.cc.ui.base;

import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFMapActivity;
import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeLoader;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.debug.CldFreeScaleControl;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.msg.HMIOnMsgInterface;
import com.belbetra.cc.msg.HMIOnMsgListener;
import com.belbetra.cc.scene.extralayer.HMIMapExtraLayerGroup;
import com.belbetra.cc.scene.extralayer.ImeContentLayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSchemeUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.base.CldOlsEnv;

import hmi.packages.HPWindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class BaseHFMapActivity extends HFMapActivity{
	public HMIMapExtraLayerGroup extraLayerGroup;
	/**
	 * Called in the order they were added. Adding a listener twice makes it run twice.
	 */
	private ArrayList<ISizeChangedListener> sizeChangedListeners = new ArrayList<ISizeChangedListener>();

	public interface ISizeChangedListener{
		public void onSizeChange(float xscale, float yscale);
	}
	

	boolean isFirst = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The status bar height is measured only while the stored value is zero. The top of the
		// visible display frame is that height, and it is stored only when the window is not full
		// screen.
		if (HFModesManager.getStatusBarHeight() == 0) {
			HPWindowManager windowMan = new HPWindowManager(CldNaviCtx.getAppContext());
			windowMan.getDefaultDisplay();
			Rect rect = new Rect();
			View view = this.getWindow().getDecorView();
			view.getWindowVisibleDisplayFrame(rect);
			if(!HFModesManager.isFullScreen()){
				HFModesManager.setStatusBarHeight(rect.top);
				CldLog.i("BaseHFMapActivity", "setStatusBarHeight OK! --" + rect.top);
			}
		}

		HFModeFragment fragment = getCurrentFragment();
		// Focus is passed on to module fragments before the superclass handles it.
		if (fragment instanceof HMIModuleFragment) {
			HMIModuleFragment hf = (HMIModuleFragment) fragment;
			hf.onWindowsFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	@Deprecated
	public HFModeActivity.HFOnMessageInterface getOnMessageListener() {
		// Always null. The live listener is returned by getOnMessageListenerEx.
		return null;
	}

	@Override
	@Deprecated
	public void setOnMessageListener(HFModeActivity.HFOnMessageInterface lsn) {
		// Wraps the legacy listener in an HMIOnMsgListener before registering it.
		setOnMessageListener(new HMIOnMsgListener(lsn));
	}

	private HMIOnMsgInterface msgListener = null;
	/**
	 * 调整消息的接收者到UI线程。
	 */
	private CldMapMsgHandler mHandler = null;

	public void setOnMessageListener(HMIOnMsgInterface lsn) {
		// The handler is made only once, when the first listener is set. Until then
		// sendMessageDelayed drops every message.
		if (mHandler == null) {
			mHandler = new CldMapMsgHandler(this);
		}
		this.msgListener = lsn;
	}

	public HMIOnMsgInterface getOnMessageListenerEx() {
		return msgListener;
	}

	@Override
	public int sendMessage(Object in_Handle, int msgId, Object params1, Object params2) {
		return sendMessageDelayed(in_Handle, msgId, params1, params2, 0);
	}

	/**
	 * 非UI线程发送消息，同ID的未处理消息会被替换。
	 */
	@Override
	public int sendMessageDelayed(Object in_Handle, int msgId, Object params1, Object params2, long delayMillis) {
		if (mHandler != null) {
			CldMapMsgHandler.HMIMsgData msgData = new CldMapMsgHandler.HMIMsgData(in_Handle, params1, params2);
			Message message = mHandler.obtainMessage();
			message.what = msgId;
			message.obj = msgData;
			// Removes any pending message with the same id first, so only the newest one is
			// delivered. The method returns 0 whether or not a message was posted.
			mHandler.removeMessages(msgId);
			mHandler.sendMessageDelayed(message, delayMillis);
		}
		return 0;
	}

	public void removeMessages(int what) {
		if (mHandler != null) {
			mHandler.removeMessages(what);
		}
	}

	@Override
	public HFLayerWidget createLayerWidgets(HFModeLoader modeLoader, int layerId) {
		HFModeFragment ff = getCurrentFragment();
		// The mode loader is ignored. Without a current fragment there is no layer widget.
		return ff != null ? ff.createLayerWidgets(layerId) : null;
	}

	
	public void addSizeChangedListener(ISizeChangedListener listener){
		if(listener!=null)
			sizeChangedListeners.add(listener);
	}
	public void removeSizeChangedListener(ISizeChangedListener listener){
		if(sizeChangedListeners.contains(listener)){
			sizeChangedListeners.remove(listener);
		}
	}
	@Override
	public void loadLayerWidgets() {
		super.loadLayerWidgets();
	}
	
	@Override
	protected boolean onInit() {
		// The extra layer group is created before the superclass init. getImeContentLayer and
		// setScenePaddingBGMask use it without a null check, so they need init to have run first.
		initExtraLayer();
		return super.onInit();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

    private void initExtraLayer() {
        extraLayerGroup = new HMIMapExtraLayerGroup(this);
        extraLayerGroup.init(this);
        ViewGroup rootGroup=(ViewGroup) this.getRootView();
        // The group is added last and fills the root, so it sits above the views already there.
        rootGroup.addView(extraLayerGroup, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    public ImeContentLayer getImeContentLayer(){
        return extraLayerGroup.imeContentLayer;
    }
	
    @Override
    public void onSizeChanged(int new_width, int new_height) {
        // Does nothing unless the scheme utility reports that the size changed.
        if(CldSchemeUtil.getInstance().checkSchemeSizeChange(new_width, new_height)){

            int w = new_width;
            int h = new_height;
            if(sceneRootView!=null){
                // The scene padding is added back so that the map lays out over the padded area
                // too. The fragment still gets the inner size.
                w+=sceneRootView.getPaddingLeft()+sceneRootView.getPaddingRight();
                h+=sceneRootView.getPaddingTop()+sceneRootView.getPaddingBottom();
            }
            mapRelayout(w, h);
            HFModeFragment fragment = getCurrentFragment();
            if(fragment!=null){
                fragment.onSizeChanged(new_width, new_height);
            }
            if(extraLayerGroup!=null){
                extraLayerGroup.onSizeChanged(w, h);
            }
            if(sizeChangedListeners!=null){
                for (ISizeChangedListener listener : sizeChangedListeners) {
                    // Each listener gets the current scale factors, not the pixel size.
                    listener.onSizeChange(getXScaleFactor(), getYScaleFactor());
                }
            }
            CldModeUtils.updateMap();
        }
    }

	private HMIGlobalLayoutListener sizeListener = null;
	@Override
	protected void setWindowSizeChangeListener(){
		//侦听容器的大小变化
		sizeListener = new HMIGlobalLayoutListener();
		// The same listener instance is kept so that moveWindowSizeChangeListener can remove it.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(sizeListener);
	}
	
	@Override
	protected void moveWindowSizeChangeListener(){
		//取消侦听容器的大小变化
		getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(sizeListener);
	}
	
	public View getHFRootUI(){
		View cldRootUI = getRootView();
		ViewParent cldRootUIParent = cldRootUI.getParent();
		// Walks up the parents to the first AbsoluteLayout whose parent is a FrameLayout. If it
		// reaches a parent that is not a View, the walk ends and null is returned.
		while(true){
			if(cldRootUIParent instanceof View&&cldRootUI!=null){
				if(cldRootUIParent instanceof FrameLayout&&cldRootUI instanceof AbsoluteLayout){
					return cldRootUI;
				}else{
					cldRootUI = (View) cldRootUIParent;
					cldRootUIParent = cldRootUI.getParent();
				}
			}else{
				break;
			}
		}
		return null;
	}
	public View getSceneRootUI(){
		View sceneRootUI=null;
		View cldRootUI = getRootView();
		if (cldRootUI != null) {
			sceneRootUI = cldRootUI.findViewById(2013091214);
		}
		return sceneRootUI;
	}
	
	public void setMapBGColor(int color){
		int tag = 2013091215;
		View cldRootUI = getRootView();
		if (cldRootUI != null) {
			View mapBG = cldRootUI.findViewById(tag);
			// There is no check that the view was found.
			mapBG.setBackgroundColor(color);
		}
	}
	private View uiRootView=null;
	private View sceneRootView=null;
	
	/**
	 * Width threshold for scene padding. Until a config file lowers it, 1000000 keeps the padding
	 * at zero for any real width.
	 */
	public int scenePaddingValue = 1000000;
	/**
	 * Scene padding in the order left, top, right, bottom.
	 */
	public int[] scenePadding={0,0,0,0};
	
	public void setUIPadding(int l,int t,int r,int b){
		// Resolves the UI root once, falling back to the activity root view when no AbsoluteLayout
		// in a FrameLayout is found.
		if(uiRootView==null){
			uiRootView = getHFRootUI();
			if(uiRootView==null){
				uiRootView=getRootView();
			}
		}
		uiRootView.setPadding(l, t, r, b);
	}
	
	public void setSceneUIPadding(int l,int t,int r,int b){
		if(sceneRootView==null){
			sceneRootView = getSceneRootUI();
		}
		if(sceneRootView!=null){
			int oldPL = sceneRootView.getPaddingLeft();
			int oldPT = sceneRootView.getPaddingTop();
			int oldPR = sceneRootView.getPaddingRight();
			int oldPB = sceneRootView.getPaddingBottom();
			// setPadding is skipped when all four values already match.
			if(oldPL!=l||oldPT!=t||oldPR!=r||oldPB!=b)
				sceneRootView.setPadding(l, t, r, b);
		}
	}
	/**
	 * 检查Scene（假屏）Root的偏移区域是否变化
	 */
	public boolean checkScenePadding(int width, int height){
		if(sceneRootView!=null){
			int oldPL = sceneRootView.getPaddingLeft();
			int oldPT = sceneRootView.getPaddingTop();
			int oldPR = sceneRootView.getPaddingRight();
			int oldPB = sceneRootView.getPaddingBottom();
			// Padding is applied only when the content width reaches the threshold. Narrower
			// content gets zero padding.
			if(width>=scenePaddingValue){
				setSceneUIPadding(scenePadding[0], scenePadding[1], scenePadding[2],  scenePadding[3]);
			}else{
				setSceneUIPadding(0, 0, 0,  0);
			}
			// Returns true only if one of the four sides changed, which makes the layout listener
			// report a size change.
			if(sceneRootView.getPaddingLeft()!=oldPL||
					sceneRootView.getPaddingTop()!=oldPT||
					sceneRootView.getPaddingRight()!=oldPR||
					sceneRootView.getPaddingBottom()!=oldPB){
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置scene Root偏移区域的遮罩
	 */
	public void setScenePaddingBGMask(boolean showMask, int maskAlpha){
		extraLayerGroup.scenePaddingBG.setScenePaddingBGMask(showMask, maskAlpha);
	}
		
	/**
	 * Reads ScenePadding.cfg from the app path. The first line holds the width threshold and the
	 * second holds four comma-separated sides, for example "1200" then "10,20,10,20".
	 */
	protected void setScenePaddingUseConfig() {
		int[] tmp={0,0,0,0};
		try{
			File file = new File(CldOlsEnv.getInstance().getAppPath()+"/ScenePadding.cfg");
			if(file.exists()){
				 BufferedReader br = new BufferedReader(new FileReader(file));
				 String line = br.readLine();
				 // The threshold is stored as soon as it parses, so it stays set even if the
				 // second line fails.
				 scenePaddingValue = Integer.parseInt(line);
				 line = br.readLine();
				 
				 String[]spStr = line.split(",");
				 for(int i=0;i<spStr.length;i++){
					 // Fewer than four numbers leave the missing sides at 0. More than four throw,
					 // and the catch leaves scenePadding unchanged.
					 tmp[i] = Integer.parseInt(spStr[i]);
				 }
				 br.close();
				 scenePadding[0]=tmp[0];
				 scenePadding[1]=tmp[1];
				 scenePadding[2]=tmp[2];
				 scenePadding[3]=tmp[3];
			}
		}catch(Exception e){
			
		}
	}

	private void setUIPaddingUseConfig() {
		// Only test versions read UIPadding.cfg, a single line of four comma-separated sides.
		if (CldNaviUtil.isTestVerson()) {
			int[] tmp = { 0, 0, 0, 0 };
			try {
				File file = new File(CldOlsEnv.getInstance().getAppPath()+ "/UIPadding.cfg");
				if (file.exists()) {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line = br.readLine();

					String[] spStr = line.split(",");
					for (int i = 0; i < spStr.length; i++) {
						tmp[i] = Integer.parseInt(spStr[i]);
					}
					br.close();
					int pl = tmp[0];
					int pt = tmp[1];
					int pr = tmp[2];
					int pb = tmp[3];
					setUIPadding(pl, pt, pr, pb);
					// The free-scale control is attached to the padded UI root.
					CldFreeScaleControl.getIns().showFreeScaleControl(getContext(), uiRootView);
				}
			} catch (Exception e) {

			}
		}
	}
	public class HMIGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

		@Override
		public void onGlobalLayout() {
			try {
				// The first pass resolves the UI root. It applies the test config, and on the
				// "rkpx2" model a top padding of 70 that replaces it.
				if(uiRootView==null){
					uiRootView = getHFRootUI();
					if(uiRootView==null){
						uiRootView=getRootView();
					}
					setUIPaddingUseConfig();
					if("rkpx2".equals(Build.MODEL)){
						setUIPadding(0, 70, 0, 0);
					}
				}
				// The first pass also resolves the scene root, loads its padding config and sets
				// the map background to opaque white.
				if(sceneRootView==null){
					sceneRootView = getSceneRootUI();
					setScenePaddingUseConfig();
					setMapBGColor(0xffffffff);
				}

				// Content size is the measured size minus the UI root padding. The scene padding
				// is taken off after checkScenePadding has been applied.
				int w = uiRootView.getMeasuredWidth() - uiRootView.getPaddingLeft() - uiRootView.getPaddingRight();
				int h = uiRootView.getMeasuredHeight() - uiRootView.getPaddingTop() - uiRootView.getPaddingBottom();
				boolean sceneRootChanged = checkScenePadding(w, h);
				if(sceneRootView!=null){
					w-=sceneRootView.getPaddingLeft()+sceneRootView.getPaddingRight();
					h-=sceneRootView.getPaddingTop()+sceneRootView.getPaddingBottom();
				}
				if(!HFModesManager.isFullScreen()){
				}
				/* 左上右下顺序排列 */
				int offset[]={0,0,0,0};
				int[] locInWnd = { 0, 0 };
				int[] locInScreen = { 0, 0 };
				uiRootView.getLocationInWindow(locInWnd);
				uiRootView.getLocationOnScreen(locInScreen);
				offset[0] = uiRootView.getPaddingLeft();
				offset[1] = uiRootView.getPaddingTop();
				// The right and bottom offsets are measured from the raw screen edge. With a
				// screen width of 1280, a root at x 0 that is 1200 wide and a right padding of 10,
				// the right offset is 10 + 1280 - 1200 = 90.
				offset[2] = uiRootView.getPaddingRight() + CldDisplayUtils.rawScreenWidth - (locInScreen[0] + uiRootView.getMeasuredWidth());
				offset[3] = uiRootView.getPaddingBottom() + CldDisplayUtils.rawScreenHeight - (locInScreen[1] + uiRootView.getMeasuredHeight());
				
				if(sceneRootView!=null){
					offset[0] += sceneRootView.getPaddingLeft();
					offset[1] += sceneRootView.getPaddingTop();
					offset[2] += sceneRootView.getPaddingRight();
					offset[3] += sceneRootView.getPaddingBottom();
				}
				CldToast.setToastOffset(offset);

				// Sync toasts use window-relative left and top, and only the paddings on the right
				// and bottom.
				offset[0] = uiRootView.getPaddingLeft() + locInWnd[0];
				offset[1] = uiRootView.getPaddingTop() + locInWnd[1];
				offset[2] = uiRootView.getPaddingRight();
				offset[3] = uiRootView.getPaddingBottom();
				if(sceneRootView!=null){
					offset[0] += sceneRootView.getPaddingLeft();
					offset[1] += sceneRootView.getPaddingTop();
					offset[2] += sceneRootView.getPaddingRight();
					offset[3] += sceneRootView.getPaddingBottom();
				}

				SyncToast.setToastOffset(offset);

				int sw = HFModesManager.getScreenWidth();
				int sh = HFModesManager.getScreenHeight();
				// When no screen size is stored yet, the size is stored without reporting a
				// change.
				if(sw==0||sh==0) {
					HFModesManager.setScreenPixels(w, h);
					return;
				}

				// A size equal to the stored one with width and height swapped passes neither test
				// and is not reported. An unchanged size passes only the outer test and is just
				// logged.
				if (sceneRootChanged || sw != h || sh != w) {
					if (sceneRootChanged || sw != w || sh != h) {
						HFModesManager.setScreenPixels(w, h);
						onSizeChanged(w, h);
					}
					CldLog.i("BaseHFMapActivity", "onGlobalLayout");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}
	public void setWindowModeSize(int width,int height,int gravity,int x,int y){
		View root=getWindow().getDecorView();
		WindowManager.LayoutParams wrl=(android.view.WindowManager.LayoutParams) root.getLayoutParams();
		if(wrl!=null){
			int windowMode=wrl.flags;
			windowMode&=~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// Clears full screen and lets touches outside the window pass to the windows behind
			// it, while the window takes the given size, gravity and position.
			windowMode|=(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			wrl.flags=windowMode;
			wrl.width=width;
			wrl.height=height;
			wrl.gravity=gravity;
			wrl.x=x;
			wrl.y=y;
			this.getWindowManager().updateViewLayout(root, wrl);
		}
	}
	public void restoreFullScreenMode(){
		View root=getWindow().getDecorView();
		WindowManager.LayoutParams wrl=(android.view.WindowManager.LayoutParams) root.getLayoutParams();
		if(wrl!=null){
			int windowMode=wrl.flags;
			// Full screen is turned back on only when the modes manager says the app is full
			// screen.
			if(HFModesManager.isFullScreen()){
				windowMode|=(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			wrl.flags=windowMode;
			// -1 is MATCH_PARENT, so the window fills the screen again from the top left.
			wrl.width=-1;
			wrl.height=-1;
			wrl.gravity=Gravity.LEFT|Gravity.TOP;
			wrl.x=0;
			wrl.y=0;
			this.getWindowManager().updateViewLayout(root, wrl);
		}
	}
		
}
