/*
 * Base activity for one screen ("mode") whose widget layers are built from a layout file.
 * HFModeLoader reads that file, named by getModeName under HFModesManager's layouts path. onCreate
 * registers the activity with HFModesManager and nests the root AbsoluteLayout inside a slide
 * menu. It then loads the top-level layers between the onBeforeInit and onInit hooks that
 * subclasses override. Key and touch events are packed into one reused HPWidgetEventArgument and
 * passed to onMessageProc, where a back key-up returns to the previous mode. Layer bounds are
 * scaled from the design size to the screen, and a global layout listener rescales every widget
 * when the window size changes.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;

import cnv.hf.widgets.HFWidgetStorage.HFLayerStorage;
import cnv.hf.widgets.HFWidgetStorage.HFModeStorage;
import hmi.packages.HPAppEnv;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWidgetEvent;
import hmi.packages.HPWidgetEvent.HPWidgetEventArgument;
import hmi.packages.HPWidgetEvent.HPWidgetKeyArgument;

import java.util.ArrayList;

public abstract class HFModeActivity extends FragmentActivity implements HFModeWidget {
	/**
	 * Id given to the slide menu's layer built in onCreate.
	 */
	public static final int HF_MENU_CONTENT_ID = 2013091215;
	
	/**
	 * Values kept in mModeActivityState; within this class only ActivityState_OnCreate is
	 * assigned, at the end of onCreate.
	 */
	public static class HFModeActivityState{
		public static int ActivityState_None=0;
		public static int ActivityState_OnCreate=1;
		public static int ActivityState_onRestart=2;
		public static int ActivityState_onOnStart=3;
		public static int ActivityState_onOnResume=4;
		public static int ActivityState_onOnPause=5;
		public static int ActivityState_onOnStop=6;
		public static int ActivityState_onOnDestroy=7;
	}
	
	/**
	 * Called by HFWorkHandler for each message sent through sendMessage or sendMessageDelayed, on
	 * the thread whose looper created the handler.
	 */
	public interface HFOnMessageInterface {
		void OnHandleMessage(Context context, Message msg);
	}
	
	/**
	 * Root layout that holds the displayed layers; it is the slide menu's content and is what
	 * getRootView returns and getScreenShot draws.
	 */
	private AbsoluteLayout mScrollView = null;
	/**
	 * Outermost view passed to setContentView; it only wraps the slide menu.
	 */
	private AbsoluteLayout mContentView = null;
	private  HFSlideMenu mSlideMenu = null;
	/**
	 * Every layer this mode knows, whether shown or not; being shown is tracked separately as a
	 * child of mScrollView, and lookups return the first match in list order.
	 */
	private ArrayList<HFLayerWidget> mLayers = null;
	/**
	 * Holds at most one button per group id, the one most recently checked, as kept by
	 * setRadioButton.
	 */
	private ArrayList<HFRadioButtonWidget> mRadioButtons = null;
	/**
	 * Created on first use and reused for every key and touch event, so its contents are only
	 * valid while one event is processed.
	 */
	private HPWidgetEventArgument mEventArgs = null;
	private HFWorkHandler mWorkHandler = null;
	private HFOnMessageInterface mOnMessageListener = null;
	private HFModeStorage mModeData = null;
	/**
	 * Both factors stay 1.0 unless scale mode is on; calcScaleFactor sets them each time layers
	 * are loaded or re-oriented.
	 */
	private float mXScaleFactor = 1.0f;
	private float mYScaleFactor = 1.0f;
	/**
	 * Replaced in onCreate by HFModesManager's value and handed to returnMode when back is
	 * pressed.
	 */
	private int mPendingTransition = 2;
	/**
	 * Uses the codes from parseOrientation: 1 landscape, 2 portrait, 3 square, 0 anything else.
	 */
	private int mOrientation = 0;
	public HPSysEnv sysEnv = null;
	private View mWindowView;
	private int mModeActivityState = HFModeActivityState.ActivityState_None;
	/**
	 * Last known window width and height, with the status bar taken off the height; zero until the
	 * first global layout, and compared in onSizeChanged to detect a resize.
	 */
	private int mModeWidth = 0;
	private int mModeHeight = 0;
	/**
	 * When true, only the first top-level layer loads its widgets in onCreate; the rest wait for
	 * inflate.
	 */
	private boolean mIsOptimized = false; //whether to enable optimized Mode
	private HFModeLoader mModeLoader = null;
	private HFGlobalLayoutListener mGlobalLayoutListener = null;
	
	private HFAnalyticsStorage mAnalyticsStorage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Even analytics keys start a phase and odd ones report the time since the previous call,
		// so key 1 at the end measures the whole of onCreate.
		doAnalytics(0);
		super.onCreate(savedInstanceState);
		sysEnv = getSysEnv();
		// Must run before loadLayerWidgets, because the intent flag decides whether widget loading
		// is deferred.
		initRequestArgs();
		
		if (HFModesManager.isPlugInApp() == false) {
			// Window features can only be requested before setContentView, which is why this comes
			// early.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		this.setOrientation(HFModesManager.getOrientation());
		this.setPendingTransition(HFModesManager.getTempTransition());
		if (HFModesManager.isFullScreen() == true) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mModeData = new HFModeStorage();
		
		// Paired with popMode in onDestroy.
		HFModesManager.pushMode(this);
		
		mScrollView = new AbsoluteLayout(this);
		mContentView = new AbsoluteLayout(this);
		mContentView.setId(2013121816);
		mSlideMenu = new HFSlideMenu(this);
		mLayers = new ArrayList<HFLayerWidget>();
		mRadioButtons = new ArrayList<HFRadioButtonWidget>();

		// The default hook may call changeOrientation, which opens the mode loader before the
		// layers are read.
		this.onBeforeInit();
		this.loadLayerWidgets();

		HFLayerWidget layerMenu = new HFLayerWidget(this);
		layerMenu.setId(HF_MENU_CONTENT_ID);
		layerMenu.setBound(new HFWidgetBound(0, 0, 200, 500));
		
		// A 200x200 button with no background sits at the menu layer's top-left corner.
		Button mButton = new Button(this);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(200, 200, 0, 0);
		mButton.setLayoutParams(lp);
		mButton.setBackgroundDrawable(null);
		layerMenu.addView(mButton);
		mSlideMenu.setMenu(layerMenu);
		mSlideMenu.setContent(mScrollView);
		mContentView.addView(mSlideMenu);
		this.setContentView(mContentView);
		this.onInit();
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Removed again in onDestroy through moveWindowSizeChangeListener, which needs the decor
		// view stored here.
		this.setWindowSizeChangeListener();
		
		this.setModeActivityState(HFModeActivityState.ActivityState_OnCreate);
		
		doAnalytics(1);
	}
	
	/*
	 * Releases the background drawables of the view and its children.
	 */
	protected void unbindDrawables(View view) {
	    // Works depth first: the view's own background is released, then its children; bitmap
	    // backgrounds are recycled, so the view cannot be drawn again afterwards.
	    if (view.getBackground() != null) {
	    	Drawable bg = view.getBackground();
	    	if(bg instanceof BitmapDrawable){
	    		BitmapDrawable bd = (BitmapDrawable) bg;
		        Bitmap bm = bd.getBitmap();
		        if (bm != null && !bm.isRecycled()) {
	        		bm.recycle();
		        }

	        }else if(bg instanceof StateListDrawable){
	        	StateListDrawable sd = (StateListDrawable) bg;
	        	sd.setCallback(null);
	        }
	        view.getBackground().setCallback(null);
	        // Resource id 0 clears the background, dropping the view's reference to the released
	        // drawable.
	        view.setBackgroundResource(0);
	    }
	    // Children of ordinary groups are released and then detached; AdapterView is handled apart
	    // because its removeAllViews throws UnsupportedOperationException.
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	        return;
	    }
	    if(view instanceof AdapterView){
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	    }
	}
	
	@Override
	protected void onDestroy() {
		doAnalytics(16);
		// A null argument bypasses the optimized-mode skip in closeModeLoader, so the loader is
		// always closed here.
		closeModeLoader(null);
		onClose();
		HFModesManager.popMode(this);
		moveWindowSizeChangeListener();
		super.onDestroy();
		doAnalytics(17);
	}
	
	protected abstract String getModeName();
	
	@Override
	public HFModeLoader getModeLoader() {
		// Opened on first use and kept until closed; a non-zero loadMode result counts as failure,
		// returns null, and the next call tries again.
		if(mModeLoader==null){
			mModeLoader = new HFModeLoader();
			String fileName = HFModesManager.getLaoutsPath()+getModeName();
			if(mModeLoader.loadMode(fileName)!=0)
				mModeLoader=null;
		}
		return mModeLoader;
	}
	
	@Override
	public void closeModeLoader(HFModeLoader mode) {
		// In optimized mode a caller that passes its own loader leaves it open for a later
		// inflate; only the null calls from onPause and onDestroy close it then.
		if(isOptimized()&&mode!=null)return;
		if(mModeLoader != null)
			mModeLoader.close();
		mModeLoader = null;
	}
	
	@Override
	public HFLayerWidget createLayerWidgets(HFModeLoader mode, HFLayerStorage pLayerData)
	{
		// The bound is scaled in place before the widget manager builds the layer from it.
		this.scaleCoords(pLayerData.getBound(), false);
		HFLayerWidget layer = (HFLayerWidget) new HFWidgetsManager(this).createWidget(14, pLayerData);
		if (layer != null) {
			// Optimized layer data builds an empty layer; inflate loads its widgets later.
			if(!pLayerData.isOptimized()){
				layer.loadWidgets(this, mode);
			}
		}
		return layer;
	}
	
	@Override
	public HFLayerWidget createLayerWidgets(int layerId) {
		HFLayerWidget layer = null;
		// A non-positive id gives null here, unlike the overloads below, which return an empty
		// layer.
		if(layerId>0){
			HFModeLoader mode = this.getModeLoader();
	    	if (mode != null) {
	    		layer = this.createLayerWidgets(mode, layerId);
	    		this.closeModeLoader(mode);
	    	}
		}
    	return layer;
	}	
	
	/**
	 * Creates the layer widget with the given layerId, or an empty layer if none matches.
	 */
	@Override
	public HFLayerWidget createLayerWidgets(HFModeLoader mode, int layerId) {
		// Layers whose data cannot be read are skipped, and the first id match wins.
		HFLayerWidget layer = null;
		if(layerId>0 && mode!=null){
			int numOfLayers = mode.getNumOfLayers();
			for (int index = 0; index < numOfLayers; index++) {
				HFLayerStorage playerData = new HFLayerStorage();
				if (mode.getLayerData(index, playerData) != 0)continue;
				if (playerData.getId()==layerId) {
					layer = createLayerWidgets(mode,playerData);
					break;
				}
			}
		}
		// With no match, or no loader, the widget manager builds a layer from null data.
		if(layer==null)
			layer = (HFLayerWidget) new HFWidgetsManager(this).createWidget(14, null);
    	return layer;
	}

	/**
	 * Creates the layer widget with the given layerId, or an empty layer if none matches.
	 * The mode loader is closed afterwards if closeModeLoader is true.
	 */
	@Override
	public HFLayerWidget createLayerWidgets(int layerId, boolean closeModeLoader) {
		HFLayerWidget layer = null;
		// Passing false keeps the loader open so that several layers can be created from one load.
		if(layerId>0){
			HFModeLoader mode = this.getModeLoader();
	    	if (mode != null){
	    		int numOfLayers = mode.getNumOfLayers();
				for (int index = 0; index < numOfLayers; index++) {
					HFLayerStorage playerData = new HFLayerStorage();
					if (mode.getLayerData(index, playerData) != 0)continue;
					if (playerData.getId()==layerId) {
						layer = createLayerWidgets(mode,playerData);
						break;
					}
				}
				if (closeModeLoader)this.closeModeLoader(mode);
	    	}
		}
		if(layer==null)
			layer = (HFLayerWidget) new HFWidgetsManager(this).createWidget(14, null);
    	return layer;
	}
	
	@Override
	public void loadLayerWidgets() {
		HFModeLoader mode = this.getModeLoader();
    	if (mode != null){
    		boolean isFirst = true;
    		// Mode data is read first because calcScaleFactor divides by its width and height.
    		mode.getModeData(mModeData);
    		this.calcScaleFactor();
    		int numOfLayers = mode.getNumOfLayers() ;
    		for (int index = 0; index < numOfLayers; index++) {
    			HFLayerStorage playerData = new HFLayerStorage();
    			if (mode.getLayerData(index, playerData)!=0)continue;
    			// Only top-level layers (parent 0 or less) are built and shown here.
    			if (playerData.getParent() > 0) continue;
    			// With three top-level layers in optimized mode, the first loads its widgets now
    			// and the second and third are deferred to inflate.
    			playerData.setIsOptimized(this.isOptimized()&&!isFirst);
    			HFLayerWidget pLayer=createLayerWidgets(mode,playerData);
    			this.addLayerWidget2Display(pLayer);
    			isFirst=false;
    		}
    		this.closeModeLoader(mode);
    	}
	}
	
	@Override
	public HFBaseWidget findWidgetById(int id) {
		if(mLayers==null)return null;
		// Searches layers in list order and returns the first widget found; null if mLayers is not
		// yet created or nothing matches.
		synchronized (mLayers) {
			for (int index = 0; index < mLayers.size(); index++) {
				HFLayerWidget pLayer = mLayers.get(index);
				if (pLayer != null) {
					HFBaseWidget widget = pLayer.findWidgetById(id);
					if (widget != null) {
						return widget;
					}
				}
			}
		}
		return null;
	}

	@Override
	public HFBaseWidget findWidgetByName(String widgetName) {
		if(mLayers==null)return null;
		synchronized (mLayers) {
			for (int index = 0; index < mLayers.size(); index++) {
				HFLayerWidget pLayer = mLayers.get(index);
				if (pLayer != null) {
					HFBaseWidget widget = pLayer.findWidgetByName(widgetName);
					if (widget != null) {
						return widget;
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public HFBaseWidget findWidgetByObject(Object widget) {
		// Expects onCreate to have created mLayers.
		for (int index = 0; index < mLayers.size(); index++) {
			HFLayerWidget pLayer = mLayers.get(index);
			if (pLayer != null) {
				HFBaseWidget base = pLayer.findWidgetByObject(widget);
				if (base != null) {
					return base;
				}
			}
		}
		return null;
	}

	@Override
	public HFLayerWidget getLayerByIndex(int index) {
		// Any index outside 0..size-1 gives null.
		return (index>=0 && index<mLayers.size())?mLayers.get(index):null;
	}
	
	@Override
	public HFLayerWidget findLayerById(int layerId) {
		HFLayerWidget pLayer;
		for (int index = 0; index < mLayers.size(); index++) {
			pLayer = mLayers.get(index);
			if (pLayer != null && pLayer.getWidgetId()==layerId) {
				return pLayer;
			}
		}
		return null;
	}
	
	@Override
	public HFLayerWidget findLayerByName(String layerName) {
		HFLayerWidget pLayer;
		for (int index = 0; index < mLayers.size(); index++) {
			pLayer = mLayers.get(index);
			// Name comparison ignores case, so "Main" and "main" match the same layer.
			if (pLayer != null && pLayer.getName().equalsIgnoreCase(layerName)) {
				return pLayer;
			}
		}
		return null;
	}

	@Override
	public void switchLayerWidget(String fromLayer, String toLayer) {
		HFLayerWidget sourceLayer = findLayerByName(fromLayer);
		HFLayerWidget destLayer = findLayerByName(toLayer);
		// A name that matches no layer is ignored on either side, so the switch can leave both
		// layers shown or neither.
		if (sourceLayer != null){
			mScrollView.removeView(sourceLayer);
		}
		if (destLayer != null){
			mScrollView.addView(destLayer);
		}
	}

	@Override
	public void addLayerWidget(HFLayerWidget layerWidget) {
		if (layerWidget!=null) {
			// Lists the layer without showing it; the same layer can be listed twice.
			mLayers.add(layerWidget);
		}
	}
	
	@Override
	public void removeLayerWidget(HFLayerWidget layerWidget) {
		if (layerWidget != null){
			mLayers.remove(layerWidget);
		}
	}
	
	@Override
	public int getLayerWidgetIndex(String layerName) {
		for (int index = 0; index < mLayers.size(); index++) {
			HFLayerWidget pLayer = mLayers.get(index);
			if (pLayer != null && pLayer.getName().equalsIgnoreCase(layerName)) {
				return index;
			}
		}
		return -1;
	}
	
	@Override
	public int getLayerWidgetIndexFromDisplay(String layerName) {
		for (int index = 0; index < mScrollView.getChildCount(); index++) {
			// Each child is cast to HFLayerWidget, so the root must hold only layers; the index is
			// the drawing order among shown layers.
			HFLayerWidget pLayer = (HFLayerWidget) mScrollView.getChildAt(index);
			if (pLayer != null && pLayer.getName().equalsIgnoreCase(layerName)) {
				return index;
			}
		}
		return -1;
	}
	
	@Override
	public void addLayerWidget2Display(HFLayerWidget layerWidget) {
		if (layerWidget!=null) {
			// Lists the layer and shows it at once.
			mLayers.add(layerWidget);
			showLayerWidget(layerWidget);
		}
	}

	/** Adds the layer to the root view, positioned by its bound when it has one. */
	private void showLayerWidget(HFLayerWidget layerWidget) {
		HFWidgetBound bound = layerWidget.getBound();
		if(bound!=null){
			android.view.ViewGroup.LayoutParams lp = null;
			lp= new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), bound.getLeft(), bound.getTop());
			mScrollView.addView(layerWidget, lp);
		}else
			mScrollView.addView(layerWidget);
	}
	
	@Override
	public void addLayerWidget2Display(HFLayerWidget layerWidget, int index) {
		if (layerWidget!=null) {
			mLayers.add(layerWidget);
			HFWidgetBound bound = layerWidget.getBound();
			if(bound!=null){
				android.view.ViewGroup.LayoutParams lp = null;
				lp= new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), bound.getLeft(), bound.getTop());
				// The index is the position among the root's children, so a lower index is drawn
				// beneath the later ones.
				mScrollView.addView(layerWidget, index, lp);
			}else{
				mScrollView.addView(layerWidget, index);
			}
		}
	}

	@Override
	public void addLayerWidget2Display(String layerName) {
		HFLayerWidget layerWidget = findLayerByName(layerName);
		// A view that already has a parent cannot be added again (addView throws
		// IllegalStateException), so a layer that is already shown is skipped.
		if (layerWidget != null && layerWidget.getParent() == null) {
			// The layer is already listed, so it is only shown.
			showLayerWidget(layerWidget);
		}
	}
	
	@Override
	public void addLayerWidget2Display(int index) {
		// Looks the layer up by list index; an index out of range does nothing.
		HFLayerWidget layerWidget = getLayerByIndex(index);
		if(layerWidget!=null){
			mScrollView.addView(layerWidget);
		}
	}
	
	@Override
	public void removeLayerWidgetFromDisplay(String layerName) {
		HFLayerWidget layerWidget = findLayerByName(layerName);
		if (layerWidget != null){
			mScrollView.removeView(layerWidget);
		}
	}
	
	@Override
	public void removeLayerWidgetFromDisplay(HFLayerWidget layerWidget) {
		if (layerWidget != null){
			mScrollView.removeView(layerWidget);
		}
	}
	
	@Override
	public String getName() {
		// Returns an empty string rather than null when no name is known.
		return (mModeData!=null && mModeData.getModeName()!=null)?mModeData.getModeName() :"";
	}

	protected void setName(String widgetName) {
		mModeData.setModeName(widgetName);
	}
	
	@Override
	public int getModeId() {
		return mModeData.getModeId();
	}
	
	@Override
	public void setModeId(int id) {
		mModeData.setModeId(id);
	}
	
	protected int findRadioButton(int groupId){
		for (int index = 0; index < mRadioButtons.size(); index++) {
			HFRadioButtonWidget radioButton= mRadioButtons.get(index);
			if (radioButton!=null&&radioButton.getGroupId()==groupId) {
				return index;
			}
		}
		return -1;
	}
	
	@Override
	public void setRadioButton(HFRadioButtonWidget radioButton) {
			// Keeps one checked button per group: if button A of group 3 is stored and B of group
			// 3 arrives, A is unchecked and B replaces it; passing A again changes nothing.
			if(radioButton!=null){
				int index = this.findRadioButton(radioButton.getGroupId());
				if(index==-1){
					mRadioButtons.add(radioButton);
				}else{
					HFRadioButtonWidget priorRadioButton = this.mRadioButtons.get(index);
					if(priorRadioButton!=radioButton){
						priorRadioButton.setChecked(false);
						this.mRadioButtons.remove(index);
						this.mRadioButtons.add(radioButton);
					}
				}
			}
	}

	@Override
	protected void onResume() {
		doAnalytics(4);
		super.onResume();
		// Runs the onUpdate hook after every resume, including the first.
		this.onUpdate();
		doAnalytics(5);
	}

	@Override
	protected void onPause() {
		doAnalytics(6);
		super.onPause();
		// Passes null, so the loader is released even in optimized mode; the next getModeLoader
		// call reopens the file.
		this.closeModeLoader(null);
		doAnalytics(7);
	}

	@Override
	protected void onRestart() {
		doAnalytics(18);
		// The listener is asked about the stored orientation; changeOrientation only rebuilds when
		// that differs from the current one.
		HFModesManager.HFOnChangeOrientationInterface orentationListener = HFModesManager.getOnChangeOrientationListener();
		if(orentationListener!=null){
			int orentation = this.getOrientation();
			if(orentationListener.OnChangeOrentation(this, orentation)){
				this.changeOrientation(orentation);
			}
		}
		this.onReEnter();
		// Called after the onReEnter hook, so every listed layer reloads its drawables.
		this.reloadDrawable();
		super.onRestart();
		doAnalytics(19);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		HPWidgetEventArgument eventArgs = this.getEventArgs();
		// Subtype 2 marks key-up and subtype 1 marks key-down; onMessageProc tests for back on
		// type 1, subtype 2.
		eventArgs.setEventType(1);
		eventArgs.setEventSubtype(2);
		HPWidgetKeyArgument keyArgs = (HPWidgetKeyArgument) eventArgs.obtainEventArgs(1,2);
		keyArgs.setKeyCode(keyCode);
		keyArgs.setKeyStatus(event.getFlags());
		// Events not handled by onMessageProc fall through to the default activity handling.
		return this.onMessageProc(eventArgs) ? true : super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		HPWidgetEventArgument eventArgs = this.getEventArgs();
		eventArgs.setEventType(1);
		eventArgs.setEventSubtype(1);
		HPWidgetKeyArgument keyArgs = (HPWidgetKeyArgument) eventArgs.obtainEventArgs(1,1);
		keyArgs.setKeyCode(keyCode);
		keyArgs.setKeyStatus(event.getFlags());
		return this.onMessageProc(eventArgs) ? true : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index, so only the first finger of a gesture counts as a down.
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		if(actionCode == MotionEvent.ACTION_DOWN){
			HFButtonWidget.mPressButton = null;//a new gesture starts, so forget the button pressed by a previous one
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		HPWidgetEventArgument eventArgs = this.getEventArgs();
		// onMessageProc is called only when the event converts; otherwise the default handling
		// runs.
		return HPWidgetEvent.convertTouchEvent(event, eventArgs) && this.onMessageProc(eventArgs) ? true	: super.onTouchEvent(event);
	}

	protected boolean onBeforeInit() {
		Configuration config = getResources().getConfiguration();
		HFModesManager.HFOnChangeOrientationInterface orentationListener = HFModesManager.getOnChangeOrientationListener();
		if(orentationListener!=null){
			// Converts the current configuration to this class's orientation code; the listener
			// decides whether the layouts are rebuilt for it.
			int orentation = this.parseOrientation(config.orientation);
			if(orentationListener.OnChangeOrentation(this, orentation)){
				this.changeOrientation(orentation);
			}
		}
		return false;
	}
	protected boolean onInit() {
		return false;
	}

	protected boolean onReEnter() {
		return false;
	}

	protected boolean onMessageProc(HPWidgetEventArgument e) {
		// Back is handled on key-up only, so the matching key-down still reaches super.onKeyDown;
		// subclasses that override this should call it to keep back navigation.
		if (e.getEventType() == 1&&e.getEventSubtype()== 2) {
			HPWidgetKeyArgument keyEvent = e.getKeyEventArgs();
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				HFModesManager.returnMode(this.getPendingTransition());
				return true;
			}
		}
		return false;
	}
	

	protected boolean onUpdate() {
		return false;
	}

	protected boolean onClose() {
		return false;
	}

	@Override
	public HPWidgetEventArgument getEventArgs() {
		if (mEventArgs == null) {
			mEventArgs = new HPWidgetEventArgument();
		}
		return mEventArgs;
	}
	
	@Override
	public void getBound(HFWidgetBound bound) {
		// Fills in the whole default display from the origin; a null bound is left alone.
		if (bound != null) {
			bound.setLeft(0);
			bound.setTop(0);
			bound.setWidth(getWindowManager().getDefaultDisplay().getWidth());
			bound.setHeight(getWindowManager().getDefaultDisplay().getHeight());
		}
	}
	protected void reloadDrawable(){
		for(int index=0;index<mLayers.size();index++){
			HFLayerWidget layer = mLayers.get(index);
			if (layer != null)  layer.reloadDrawable();
		}
	}
	
	@Override
	public void inflate() {
		// Only does work in optimized mode: visible layers whose widgets are not ready yet are
		// gathered, and all of them load from one opening of the file.
		if(!isOptimized())return;
		ArrayList<HFLayerWidget> layers = new ArrayList<HFLayerWidget>();
		for(int index=0;index<mLayers.size();index++){
			HFLayerWidget layer = mLayers.get(index);
			if (layer == null||layer.isReady()||!layer.getVisible())continue;
			layers.add(layer);
		}
		// Nothing is opened when no layer needs loading.
		if(layers.size()==0)return;
		HFModeLoader mode = this.getModeLoader();
    	if (mode != null){
    		for(int index=0;index<layers.size();index++){
    			layers.get(index).loadWidgets(this, mode);
    		}
    		this.closeModeLoader(mode);
    	}
	}

	@Override
	public int sendMessage(Object in_Handle, int what, Object obj, Object obj2) {
		// Pending messages with the same what are removed first, so only the latest one stays
		// queued; nothing is sent until setOnMessageListener has created the handler, and the
		// result is always 0.
		if(mWorkHandler!=null){
			Message msg = mWorkHandler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			mWorkHandler.removeMessages(what);
			mWorkHandler.sendMessage(msg);
		}
		return 0;
	}
	
	@Override
	public int sendMessageDelayed(Object in_Handle, int what, Object obj, Object obj2, long delayMillis) {
		if(mWorkHandler!=null){
			Message msg = mWorkHandler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			mWorkHandler.removeMessages(what);
			// A new call with the same what cancels the earlier delayed one, so the delay restarts
			// from now.
			mWorkHandler.sendMessageDelayed(msg, delayMillis);
		}
		return 0;
	}
	
	@Override
	public void sendMessage(int what, Object obj) {
		sendMessage(null, what, obj, null);
	}
	
	@Override
	public void sendEmptyMessage(int what) {
		this.sendMessage(null, what, null, null);
	}

	@Override
	public HFOnMessageInterface getOnMessageListener() {
		return mOnMessageListener;
	}

	@Override
	public void setOnMessageListener(HFOnMessageInterface listener) {
		// The handler is made only once, on the calling thread's looper, and it reads the current
		// listener when each message is delivered.
		if(mWorkHandler == null){
			mWorkHandler = new HFWorkHandler(this);
		}
		mOnMessageListener = listener; 
	}
	
	@Override
	public float getXScaleFactor() {
		return mXScaleFactor;
	}

	protected void setXScaleFactor(float mXScaleFactor) {
		this.mXScaleFactor = mXScaleFactor;
	}

	@Override
	public float getYScaleFactor() {
		return mYScaleFactor;
	}

	protected void setYScaleFactor(float mYScaleFactor) {
		this.mYScaleFactor = mYScaleFactor;
	}

	protected void calcScaleFactor() {
		mXScaleFactor = 1.0f;
		mYScaleFactor = 1.0f;
		// For example, a 1080x1920 screen with a 60 status bar and a 720x1280 design with a 40
		// design bar give 1080/720 = 1.5 and 1860/1240 = 1.5.
		if(HFModesManager.isScaleMode()){
		float scrWidth = HFModesManager.getScreenWidth();
		float scrHeight = HFModesManager.getScreenHeight()-HFModesManager.getStatusBarHeight();
		float ModeWidth = mModeData.getWidth();
		float ModeHeight = mModeData.getHeight()-HFModesManager.getDesignBarHeight();
		if (scrWidth > 0 && scrHeight > 0) {
			 mXScaleFactor = scrWidth / ModeWidth;
			 mYScaleFactor = scrHeight / ModeHeight;
		} 
		}
		// A factor below 0.01 truncates to 0 and is reset to 1.0; for example 0.005 becomes 1.0.
		int xFactor = (int) (mXScaleFactor * 100);
		int yFactor = (int) (mYScaleFactor * 100);
		mXScaleFactor = xFactor == 0 ? 1.0f : mXScaleFactor;
		mYScaleFactor = yFactor == 0 ? 1.0f : mYScaleFactor;
	}
	
	protected int getXScaleCoords(int x) {
		double xx = x;
		if(HFModesManager.isScaleMode()){
			xx *= getXScaleFactor();
		}
		// Rounds up, so x = 101 at factor 1.5 gives ceil(151.5) = 152.
		return (int) Math.ceil(xx);
	}
	
	protected int getYScaleCoords(int y) {
		double yy = y;
		if(HFModesManager.isScaleMode()){
			yy *= getYScaleFactor();
		}
		return (int) Math.ceil(yy);
	}
	
	@Override
	public void scaleCoords(HFWidgetBound bound, boolean fixedshape) {
		if(bound!=null&&HFModesManager.isScaleMode()){
			int w = getXScaleCoords(bound.getWidth());
			int h = getYScaleCoords(bound.getHeight());
			int l = getXScaleCoords(bound.getLeft());
			int t = getYScaleCoords(bound.getTop());
			// Fixed shape uses the smaller factor for both sides and centres the shape along the
			// axis with the larger factor; width 100 at x 1.5 and y 1.2 gives w 120 and l shifted
			// by ceil(30)/2 = 15.
			if (fixedshape) {
				if (getXScaleFactor() > getYScaleFactor()) {
					w = getYScaleCoords(bound.getWidth());
					l += (int) Math.ceil(bound.getWidth() * (mXScaleFactor - mYScaleFactor)) / 2;
				} else {
					h = getXScaleCoords(bound.getHeight());
					t += (int) Math.ceil(bound.getHeight() * (mYScaleFactor - mXScaleFactor)) / 2;
				}
			}
			bound.setLeft(l);
			bound.setTop(t);
			// Width and height never drop below 1, even for a zero-size bound.
			bound.setWidth(w>0?w:1);
			bound.setHeight(h>0?h:1);
		}
	}
	
	protected void scaleLayerCoords(HFWidgetBound bound, HFWidgetPoint out_DeltaXY) {
		// Moves only the origin and reports the shift; out_DeltaXY must be non-null when scale
		// mode is on and is left untouched otherwise.
		if(bound!=null&&HFModesManager.isScaleMode()){
			int x0 = bound.getLeft();
			int y0 = bound.getTop();
			int x1 = this.getXScaleCoords(x0);
			int y1 = this.getYScaleCoords(y0);
			out_DeltaXY.X= x1-x0;
			out_DeltaXY.Y = y1-y0;
			bound.setLeft(x1);
			bound.setTop(y1);
		}
	}
	
	@Override
	public int getPendingTransition() {
		return mPendingTransition;
	}

	protected void setPendingTransition(int pendingTransition) {
		this.mPendingTransition = pendingTransition;
	}

	protected int parseOrientation(int cfgOrientation){
		int orientation = 0;
		// Any other configuration value, such as undefined, maps to 0.
		switch(cfgOrientation){
		case Configuration.ORIENTATION_PORTRAIT:
			orientation = 2;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			orientation = 1;
			break;
		case Configuration.ORIENTATION_SQUARE:
			orientation = 3;
			break;
		}
		return orientation;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HFModesManager.HFOnChangeOrientationInterface orentationListener = HFModesManager.getOnChangeOrientationListener();
		if(orentationListener!=null){
			int orentation = this.parseOrientation(newConfig.orientation);
			if(orentationListener.OnChangeOrentation(this, orentation)){
				this.changeOrientation(orentation);
			}
		}
		// Stores HFModesManager's screen size, minus the status bar, as the current mode size
		// after a configuration change.
		mModeWidth = HFModesManager.getScreenWidth();
		mModeHeight = HFModesManager.getScreenHeight() - HFModesManager.getStatusBarHeight();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The top of the visible frame is taken as the status bar height; in full-screen the
		// height stays 0, so the check runs on every focus change.
		if(HFModesManager.getStatusBarHeight()==0){
			Rect rect= new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			if(!HFModesManager.isFullScreen())HFModesManager.setStatusBarHeight(rect.top);
		}
	}

	protected  void changeOrientation(int orientation){
		HFModeLoader mode = this.getModeLoader();
    	// Does nothing when the loader cannot open or the orientation is unchanged.
    	if (mode != null&&orientation!=this.getOrientation()){
    		this.setOrientation(orientation);
    		ArrayList<HFLayerWidget> listLayers = new ArrayList<HFLayerWidget>();
    		mode.getModeData(mModeData);
    		this.calcScaleFactor();
    		int numOfLayers = mode.getNumOfLayers() ;
    		// First pass builds every child layer (parent above 0) from the new layout.
    		for (int index = 0; index < numOfLayers; index++) {
    			HFLayerStorage playerData = new HFLayerStorage();
    			if (mode.getLayerData(index, playerData)!=0)continue;
    			if (playerData.getParent() <=0) continue;
    			HFLayerWidget pLayer=createLayerWidgets(mode,playerData);
    			if (pLayer != null)listLayers.add(pLayer);
    		}
    		for(int index = 0; index < numOfLayers; index ++){
    			HFLayerStorage playerData = new HFLayerStorage();
    			if (mode.getLayerData(index, playerData)!=0)continue;
    			// Second pass finds each top-level layer by name, rescales its new bound and hands
    			// it the child layers; names with no current layer are skipped.
    			if (playerData.getParent() >0) continue;
    			HFLayerWidget pLayer=this.findLayerByName(playerData.getName());
    			if (pLayer != null){
    				this.scaleCoords(playerData.getBound(), false);
    				pLayer.changeOrientation(this, mode, playerData, listLayers);
    			}
    		}
    		listLayers.clear();
    		this.closeModeLoader(mode);
    	}
	}

	@Override
	public int getOrientation() {
		return mOrientation;
	}

	protected void setOrientation(int orientation) {
		this.mOrientation = orientation;
	}
	
	@Override
	public HFModeWidget getCurrentMode(){
		return this;
	}

	@Override
	public HFModeFragment returnToFragment(String tag, int transition) {
		return null;
	}
	
	@Override
	public HFModeFragment returnToFragment(String tag, int transition, boolean isTag) {
		return null;
	}
	
	@Override
	public HFModeWidget returnFragment(HFModeWidget srcFragment, int transition){
		return null;
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public HPSysEnv getSysEnv() {
		return HPAppEnv.getSysEnv();
	}
	
	@Override
	public HFSlideMenu getSlideMenu() {
		return mSlideMenu;
	}
	
	protected void setWindowSizeChangeListener() {
		Window window = this.getWindow();
		// The decor view is kept so the same listener can be removed in onDestroy.
		mWindowView = window.getDecorView();
		mGlobalLayoutListener = new HFGlobalLayoutListener();
		mWindowView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}
	
	protected void moveWindowSizeChangeListener(){
		// Needs setWindowSizeChangeListener to have run first, or mWindowView is null.
		mWindowView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
	}
	
	@Override
	public boolean isModeContainMapView() {
		return false;
	}
	
	@Override
	public View getRootView() {
		return mScrollView;
	}
	
	/**
	 * 监听view的大小改变
	 */
    public class HFGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

		@Override
		public void onGlobalLayout() {
			// Exceptions are caught and logged, so a failed relayout never escapes the layout
			// pass.
			try{
			int cur_width = HFModeActivity.this.mWindowView.getWidth();
			int cur_height = HFModeActivity.this.mWindowView.getHeight();
			if(mModeWidth==0||mModeHeight==0){//第一次进入，只记录值
				mModeWidth = cur_width;
				mModeHeight = cur_height-HFModesManager.getStatusBarHeight();
				HFModesManager.setScreenPixels(cur_width, cur_height);
				return;
			}
			if(HFModesManager.getScreenWidth()==cur_height&&HFModesManager.getScreenHeight()==cur_width){//横竖屏已经处理了
				return;
			}
			if(HFModesManager.getScreenWidth()==0||HFModesManager.getScreenHeight()==0){//屏幕尺寸未知，不处理
				return;
			}
			if(HFModesManager.getScreenWidth()==cur_width&&HFModesManager.getScreenHeight()==cur_height)return;//没变化
			Log.d("CLDLOGTAG","onGlobalLayout:"+cur_width+","+cur_height+","+HFModesManager.getScreenWidth()+","+HFModesManager.getScreenHeight());
			// Widgets are relaid first; the screen size known to HFModesManager is updated only
			// afterwards.
			onSizeChanged(cur_width, cur_height);
			HFModesManager.setScreenPixels(cur_width, cur_height);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    	
    }
	
    @Override
    public void onSizeChanged(int new_width,int new_height){
    	// A non-positive size is ignored.
    	if(new_width<=0||new_height<=0)return;
    	// The height is compared with the status bar taken off, the same way mModeHeight is
    	// stored.
    	if(mModeWidth!=new_width||mModeHeight!=(new_height-HFModesManager.getStatusBarHeight())){
    		reLayoutWidgets(mModeWidth,mModeHeight,new_width,new_height);
    		mModeWidth = new_width;
    		mModeHeight = new_height - HFModesManager.getStatusBarHeight();
    	}
    }
    
	public void reLayoutWidgets(int src_width,int src_height,int des_width,int des_height){//src->原始尺寸，des->需要转换到的目标尺寸
		// Only the target height loses the status bar, since the stored source height already
		// excludes it; 720x1220 to 1080x1920 with a 60 bar gives x 1.5 and y 1860/1220, about
		// 1.525.
		double xScale = des_width*1.0/src_width;
		double yScale = (des_height-HFModesManager.getStatusBarHeight())*1.0/src_height;
		HFLayerWidget layer;
		for(int i=0;i<mLayers.size();i++){
			layer = mLayers.get(i);
			HFModesManager.scaleCoords(layer.getBound(), xScale, yScale);
			HFBaseWidget widget;
			for(int j=0;j<layer.getNumOfWidgets();j++){
				widget = layer.getWidgetByIndex(j);
				// Each widget bound is scaled in place before reLayoutWidget applies it.
				HFModesManager.scaleCoords(widget.getBound(), xScale, yScale);
				layer.reLayoutWidget(j);
			}
			// Setting the layer's own bound again applies its scaled size.
			layer.setBound(layer.getBound());
			
		}
	}
	
	protected static class HFWorkHandler extends Handler{
		private Context mContext = null;
		public HFWorkHandler(Context context) {
			mContext = context;
		}
		@Override
		public void handleMessage(Message msg) {
			// The context is the activity that created the handler, cast to HFModeWidget.
			HFModeWidget mode = (HFModeWidget)mContext;
			if(mode!=null){
				HFOnMessageInterface listener = mode.getOnMessageListener();
				if(listener!=null){
					listener.OnHandleMessage(mContext, msg);
				}
			}
		}
	}
	
	@Override
	public int getModeActivityState(){
		return mModeActivityState;
	}
	
	public void setModeActivityState(int mMapActivityState){
		this.mModeActivityState = mMapActivityState;
	}

	public boolean isOptimized() {
		return mIsOptimized;
	}

	public void setIsOptimized(boolean mIsOptimized) {
		this.mIsOptimized = mIsOptimized;
	}
	
	private void initRequestArgs(){
		Intent intent = getIntent();
		if(intent!=null){
			// A missing extra counts as false.
			setIsOptimized(intent.getBooleanExtra("OPTIMIZED_REQUEST_CODE", false));
		}
	}
	
	@Override
	public Bitmap getScreenShot(Rect rect) {
		mScrollView.setDrawingCacheEnabled(true);
		mScrollView.buildDrawingCache();
		Bitmap viewBmp = mScrollView.getDrawingCache();
		Bitmap bmp = null;
		if(rect==null){
			bmp = Bitmap.createBitmap(viewBmp, 0, 0, viewBmp.getWidth(),viewBmp.getHeight());
		} else {
			// The rect must lie within the drawn root, or createBitmap throws
			// IllegalArgumentException.
			bmp = Bitmap.createBitmap(viewBmp, rect.left, rect.top, rect.width(),rect.height());
		}

		// The cache is dropped at once, so the returned bitmap is a copy taken from it.
		mScrollView.destroyDrawingCache();
		mScrollView.setDrawingCacheEnabled(false);

		return bmp;
	}

	@Override
	public void setScreenOrientation(int orientation) {
		int Orientation = -1;
		// Maps to Android's requested orientation constants: 2 portrait (1), 1 landscape (0), 4
		// user (2), 5 reverse landscape (8); any other value is unspecified (-1).
		if(orientation == 2)
			Orientation = 1;
		else if(orientation ==1)
			Orientation = 0;
		else if(orientation ==4)
			Orientation = 2;
		else if(orientation ==5)
			Orientation = 8;
		
		Log.d("CLDLOGTAG", "-----orientation------" + Orientation);
		this.setRequestedOrientation(Orientation);
	}

	@Override
	public boolean isExistFragment(String tag) {
		return false;
	}

	@Override
	public boolean onDayChange(boolean isDay) {
		return false;
	}
	
	private void doAnalytics(int key){
		if(HFModesManager.getAnalyticsListener() != null){
			if(mAnalyticsStorage == null){//a single storage is reused for all lifecycle events
				mAnalyticsStorage = new HFAnalyticsStorage();
				mAnalyticsStorage.setCurrentTime(System.currentTimeMillis());
			}
			mAnalyticsStorage.setLifeCycle(key);
			mAnalyticsStorage.setModeName(this.getClass().getSimpleName());
			// Even keys start a phase with a cost of 0; odd keys report the milliseconds since the
			// previous call, so key 0 at t and key 1 at t+120 reports 120.
			if(
					key==0||
					key==2||
					key==4||
					key==16||
					key==18||
					key==6||
					key==8
					){
				mAnalyticsStorage.setCostTime(0);
			}else if(key==1||
					key==3||
					key==5||
					key==17||
					key==19||
					key==7||
					key==9
					){
				mAnalyticsStorage.setCostTime(System.currentTimeMillis()-mAnalyticsStorage.getCurrentTime());
			}
			// The timestamp is reset on every call, so each odd key measures from the call just
			// before it.
			mAnalyticsStorage.setCurrentTime(System.currentTimeMillis());
			HFModesManager.getAnalyticsListener().onGetAnalyticsMsg(mAnalyticsStorage);
		}
	}

	public int getModeWidth() {
		return mModeWidth;
	}

	public void setModeWidth(int mModeWidth) {
		this.mModeWidth = mModeWidth;
	}

	public int getModeHeight() {
		return mModeHeight;
	}

	public void setModeHeight(int mModeHeight) {
		this.mModeHeight = mModeHeight;
	}
	
	public byte isVeiledEffect(){
		// Returns 0 when there is no mode data.
		return mModeData!=null?mModeData.getB2VeiledEffect():0;
	}
	
}
