/*
 * Builds a screen ("mode") from a layout file and runs it as a support Fragment. The first
 * onCreateView casts the host to HFMapActivity and reads the request arguments. It then opens an
 * HFModeLoader on getLaoutsPath() plus getModeName(), derives X/Y scale factors from the design
 * size, and places one HFLayerWidget per top-level layer in a root AbsoluteLayout. mLayers lists
 * the layers, while mScrollView holds only the displayed ones, so a layer can stay listed but be
 * hidden or shown again by name. Key and touch input go through one reused event argument to
 * onMessageProc, and the lifecycle callbacks report paired analytics codes around the subclass
 * hooks.
 */
package cnv.hf.widgets;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPAppEnv;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWidgetEvent;

import java.util.ArrayList;
import java.util.Vector;

public abstract class HFModeFragment extends Fragment implements HFModeWidget {
	/**
	 * Argument key read by initRequestArgs. When it is present an HFFragmentResult is created, so
	 * setResult stores its values; otherwise setResult ignores them.
	 */
	public static final String KEY_REQUEST_CODE = "FRAGMENT_REQUEST_CODE";


	public static final class HFModeExtendAttrType {
		public static final int eExtendAttrType_Reserve1 = 0;
		public static final int eExtendAttrType_Reserve2 = 1;
		public static final int eExtendAttrType_Reserve3 = 2;
		public static final int eExtendAttrType_Reserve4 = 3;			
		public static final int eExtendAttrType_Reserve5 = 4;
		public static final int eExtendAttrType_Reserve6 = 5;	
		public static final int eExtendAttrType_Reserve7 = 6;	
		public static final int eExtendAttrType_Reserve8 = 7;	
		public static final int eExtendAttrType_Reserve9 = 8;
		public static final int eExtendAttrType_Reserve10 = 9;
		public static final int eExtendAttrType_Reserve11 = 10;
		public static final int eExtendAttrType_Reserve12 = 11;
		public static final int eExtendAttrType_Reserve13 = 12;
		public static final int eExtendAttrType_Reserve14 = 13;
		public static final int eExtendAttrType_Reserve15 = 14;
		
	}

	public interface IKeyBoardListener {
		void onKeyBoardDisplay(boolean show);
	}

	/**
	 * Created on the first doAnalytics call that finds a listener, then reused for every later
	 * report, so the time stored by a start code is still there when the matching end code is
	 * reported.
	 */
	private HFAnalyticsStorage mAnalyticsStorage;

	public HFModeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	/**
	 * Returns the widest bound among the root's HFLayerWidget children, ignoring any other views,
	 * or 0 when there are none. The result sizes HFSlideMenu when this fragment is the menu class.
	 */
	private int getMenuWidth()
	{
		int maxMenuWidth = 0;
		for(int i = 0; i < mScrollView.getChildCount(); i++)
		{
			if (mScrollView.getChildAt(i) instanceof HFLayerWidget)
			{
				HFLayerWidget layer = (HFLayerWidget)mScrollView.getChildAt(i);
				if (layer.getBound().getWidth() > maxMenuWidth)
					maxMenuWidth = layer.getBound().getWidth();
			}
		}
		return maxMenuWidth;
	}
	
	/**
	 * The full build runs only while mScrollView is null. When the view is recreated later, the
	 * cached root is only detached from its old parent so onCreateView can return it again,
	 * because ViewGroup.addView rejects a child that still has a parent.
	 */
	protected void init(Context context) {
		if (mScrollView == null) {
			// The host activity must be an HFMapActivity, or this cast throws ClassCastException.
			mContext = (HFMapActivity) context;

			// A fragment whose id equals this fixed value is not pushed onto the activity's
			// fragment stack; every other fragment is.
			if (getId() != 2013091215) {
				mContext.pushFragment(this);
			}

			sysEnv = mContext.getSysEnv();
			// Runs before loadLayerWidgets because the optimized flag it may set decides which
			// layers are loaded now and which are deferred.
			initRequestArgs();
			// Must precede loadLayerWidgets, since calcScaleFactor reads mOrientation.
			setOrientation(HFModesManager.getOrientation());
			setPendingTransition(HFModesManager.getTempTransition());

			// These containers exist before onBeforeInit, so the hook can use them;
			// loadLayerWidgets then fills mModeData and mLayers.
			mModeData = new HFWidgetStorage.HFModeStorage();
			mScrollView = new AbsoluteLayout(mContext);
			mLayers = new Vector<HFLayerWidget>();
			mRadioButtons = new ArrayList<HFRadioButtonWidget>();

			onBeforeInit();

			loadLayerWidgets();

			// The no-argument Handler binds to the current thread's Looper. onResume depends on
			// this handler for clearing the background.
			mFragmentHandler = new HFFragmentHandler();

			onInit();

			// Must follow loadLayerWidgets, because createLayerWidgets is where mIsContainMapView
			// becomes true.
			mScrollView.setKeepScreenOn(mIsContainMapView); // 如果包含地图控件始终保持屏幕长亮
			
			//调整菜单页宽度
			if (this.getClass() == HFSlideMenu.m_MenuCls) {
				mIsMenuMode = true;
				HFSlideMenu.mMenuWidth = getMenuWidth();
			}
				
		} else {
			ViewParent parent = mScrollView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) parent;
				vg.removeView(mScrollView);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The screen size is captured before init; mModeHeight excludes the status bar, matching
		// what onSizeChanged and reLayoutWidgets expect.
		mIsDay = HFModesManager.isDay();
		mModeWidth = HFModesManager.getScreenWidth();
		mModeHeight = HFModesManager.getScreenHeight() - HFModesManager.getStatusBarHeight();
		
		// Codes 0 and 1 wrap init, so the cost time reported with code 1 is the time spent
		// building the view.
		doAnalytics(0);
		init(getActivity());
		doAnalytics(1);
		
		return mScrollView;
	}
	
	/**
	 * Walks the tree depth-first. It recycles each not-yet-recycled BitmapDrawable background,
	 * clears the drawable callbacks and removes the background, then empties each ViewGroup.
	 * AdapterView is skipped when removing children because its removeAllViews throws
	 * UnsupportedOperationException.
	 */
	protected void unbindDrawables(View view)
	{
		if (view.getBackground() != null) {
			Drawable backgroundDrawable = view.getBackground();
			if (backgroundDrawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundDrawable;
				Bitmap bmp = bitmapDrawable.getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			else if (backgroundDrawable instanceof StateListDrawable) {
				StateListDrawable stateListDrawable = (StateListDrawable) backgroundDrawable;
				stateListDrawable.setCallback(null);
			}
			view.getBackground().setCallback(null);
			view.setBackgroundResource(0);
		}
		
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			if( !(view instanceof AdapterView<?>) ){
				((ViewGroup) view).removeAllViews();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Codes 16 and 17 wrap the teardown. Passing null to closeModeLoader closes the loader
		// even in optimized mode, and this happens before the onClose hook runs.
		doAnalytics(16);
		closeModeLoader(null);
		
		onClose();
		
		super.onDestroy();
		
		doAnalytics(17);
	}

	abstract protected String getModeName();

	/**
	 * Opens the loader lazily from the layouts path plus getModeName() and caches it in
	 * mModeLoader. A nonzero result from loadMode counts as failure: null is returned and the next
	 * call tries again, so callers must null-check.
	 */
	public HFModeLoader getModeLoader() {
		if (mModeLoader == null) {
			mModeLoader = new HFModeLoader();

			String modeFileFaceName = HFModesManager.getLaoutsPath()
					+ getModeName();
			if (mModeLoader.loadMode(modeFileFaceName) != 0) {
				mModeLoader = null;
			}
		}
		return mModeLoader;
	}

    /**
     * Unlike getModeLoader, this keeps the loader even when loadMode returns nonzero, and reloads
     * into the cached loader when one exists; the caller receives the raw result code.
     */
    public int loadMode(String modeFileFaceName)
    {
        int rc;

        if (mModeLoader == null)
        {
            mModeLoader = new HFModeLoader();
            rc = mModeLoader.loadMode(modeFileFaceName);
        }
        else
            rc = mModeLoader.loadMode(modeFileFaceName);

        return rc;
    }
    
	/**
	 * Closes when the fragment is not optimized or when modeLoader is null. For example, with
	 * optimized true and a non-null loader nothing happens, so the cached loader stays open for
	 * inflate. The null calls in onPause and onDestroy always close it.
	 */
	public void closeModeLoader(HFModeLoader modeLoader) {
		if (!isOptimized() || modeLoader == null) {
			if (mModeLoader != null) {
				mModeLoader.close();
			}
			mModeLoader = null;
		}
	}

	/**
	 * Scales layerData's bound in place before the widget is made, so the same storage must not be
	 * scaled twice. Layers marked optimized are created without their child widgets; inflate loads
	 * those later.
	 */
	public HFLayerWidget createLayerWidgets(HFModeLoader modeLoader,HFWidgetStorage.HFLayerStorage layerData) {
		HFLayerWidget pLayer = null;
		// 计算图层比例
		scaleCoords(layerData.getBound(), false);
		HFWidgetsManager manager = new HFWidgetsManager(mContext);
		pLayer = (HFLayerWidget) manager.createWidget(14, layerData);
		if (pLayer != null && !layerData.isOptimized()) {
			int ret = pLayer.loadWidgets(mContext, modeLoader);
			// 1: 图层中包含地图控件
			if (ret == 1) {
				// Only ever set to true, here, so once any layer reports a map the fragment keeps
				// the flag.
				mIsContainMapView = true;
			}
		}
		return pLayer;
	}
	
	// 根据图层ID创建图层
	public HFLayerWidget createLayerWidgets(int layerId)
	{
		HFLayerWidget pLayer = null;
		if (layerId > 0)
		{
			HFModeLoader modeLoader = getModeLoader();
			if (modeLoader != null)
			{
				pLayer = createLayerWidgets(modeLoader, layerId);
				closeModeLoader(modeLoader);
			}
		}
		if (pLayer == null)
		{
			HFWidgetsManager manager = new HFWidgetsManager(mContext);
			pLayer = (HFLayerWidget) manager.createWidget(14, null);
		}
		return pLayer;
	}
	
	// 根据图层ID创建图层
	public HFLayerWidget createLayerWidgets(HFModeLoader modeLoader, int layerId)
	{
		HFLayerWidget pLayer = null;
		if (layerId > 0 && modeLoader != null)
		{
			int nLayers = modeLoader.getNumOfLayers();
			for (int i = 0; i < nLayers; i++)
			{
				HFWidgetStorage.HFLayerStorage playerData = new HFWidgetStorage.HFLayerStorage();
				int ret = modeLoader.getLayerData(i, playerData);
				if (ret == 0 && playerData.getId() == layerId)
				{
					pLayer = createLayerWidgets(modeLoader, playerData);
					break;
				}
			}
		}
		if (pLayer == null)
		{
			HFWidgetsManager manager = new HFWidgetsManager(mContext);
			pLayer = (HFLayerWidget) manager.createWidget(14, null);
		}
		return pLayer;
	}
	
	// 根据图层ID创建图层
	public HFLayerWidget createLayerWidgets(int layerId, boolean closeModeLoader)
	{
		HFLayerWidget pLayer = null;
		if (layerId > 0)
		{
			HFModeLoader modeLoader = getModeLoader();
			if (modeLoader != null)
			{
				int nLayers = modeLoader.getNumOfLayers();
				for (int i = 0; i < nLayers; i++)
				{
					HFWidgetStorage.HFLayerStorage playerData = new HFWidgetStorage.HFLayerStorage();
					int ret = modeLoader.getLayerData(i, playerData);
					if (ret == 0 && playerData.getId() == layerId)
					{
						pLayer = createLayerWidgets(modeLoader, playerData);
						break;
					}
				}
				if (closeModeLoader)
				{
					closeModeLoader(modeLoader);
				}
			}
		}
		if (pLayer == null)
		{
			HFWidgetsManager manager = new HFWidgetsManager(mContext);
			pLayer = (HFLayerWidget) manager.createWidget(14, null);
		}
		return pLayer;
	}

	// 创建图层
	public void loadLayerWidgets() {
		HFModeLoader modeLoader = getModeLoader();
		if (modeLoader != null) {

			// Mode data must be read before calcScaleFactor, which divides by its design width and
			// height.
			modeLoader.getModeData(mModeData);

			// 根据当前模式，重新计算缩放比例
			calcScaleFactor();

			int nLayers = modeLoader.getNumOfLayers();

			// In optimized mode only the first top-level layer loads its widgets now. For example,
			// with layers A (parent 0), B (parent 5) and C (parent 0), A is loaded, B is skipped
			// and C is created empty for inflate to fill.
			boolean is_first = true;

			for (int i = 0; i < nLayers; i++) {				
				HFWidgetStorage.HFLayerStorage playerData = new HFWidgetStorage.HFLayerStorage();
				int ret = modeLoader.getLayerData(i, playerData);
				if (ret == 0) {					
					if (playerData.getParent() <= 0) {					
						playerData.setIsOptimized(isOptimized() && !is_first);
						HFLayerWidget pLayer = createLayerWidgets(modeLoader,
								playerData);
						addLayerWidget2Display(pLayer);
						is_first = false;
					}
				}
			}
			closeModeLoader(modeLoader);
		}
	}

	/**
	 * Rebuilds the root's children in mLayers order, inserting pbutton just before lay so it draws
	 * beneath that layer. The rebuild happens only when getModeLoader returns a loader. If lay is
	 * not listed, pbutton is not added.
	 */
	public void addViewBelowLay(View pbutton,HFLayerWidget lay) {
		mScrollView.removeAllViews();
		HFModeLoader modeLoader = getModeLoader();
		if (modeLoader != null) {
			
			int nums = mLayers.size();
			for (int i=0; i < nums; i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				
				ViewParent parent = pLayer.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) parent;
					vg.removeView(pLayer);
				}
				if( ! pLayer.equals(lay) )
					mScrollView.addView(pLayer);
				else 
				{
					mScrollView.addView(pbutton);
					mScrollView.addView(pLayer);
				}
			}

		}
	}
	
	// 重新布局各个widget
	public void reLayoutWidgets(int src_width, int src_height, int des_width,
			int des_height) {
		double scaleX, scaleY;
		scaleX = des_width * 1.0 / src_width;
		scaleY = (des_height - HFModesManager.getStatusBarHeight()) * 1.0 / src_height;
		for (int i = 0; i < mLayers.size(); i++) {
			HFLayerWidget pLayer = mLayers.get(i);
			HFModesManager.scaleCoords(pLayer.getBound(), scaleX, scaleY);
			
			for(int j = 0; j < pLayer.getNumOfWidgets(); j++)
			{
				HFBaseWidget pWidget = pLayer.getWidgetByIndex(j);
				HFModesManager.scaleCoords(pWidget.getBound(), scaleX, scaleY);
				pLayer.reLayoutWidget(j);
			}
			// Re-applies the bound, which was scaled in place above, so the layer picks up its new
			// geometry.
			pLayer.setBound(pLayer.getBound());
		}
	}
	

	// 根据widget ID查找Widget
	public synchronized HFBaseWidget findWidgetById(int widgetId) {
		if (mLayers == null) {
			return null;
		}
		synchronized (mLayers) {
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null) {
					HFBaseWidget pWidget = pLayer.findWidgetById(widgetId);
					if (pWidget != null)
						return pWidget;
				}
			}
		}
		return null;
	}

	// 根据widget 名称查找Widget
	public synchronized HFBaseWidget findWidgetByName(String widgetName) {
		if (mLayers == null) {
			return null;
		}
		synchronized (mLayers) {
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null) {
					HFBaseWidget pWidget = pLayer.findWidgetByName(widgetName);
					if (pWidget != null)
						return pWidget;
				}
			}
		}
		return null;
	}

	// 根据widget 对象查找Widget
	public HFBaseWidget findWidgetByObject(Object pWidgetObject) {
		if (mLayers == null) {
			return null;
		}
		synchronized (mLayers) {
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null) {
					HFBaseWidget pWidget = pLayer
							.findWidgetByObject(pWidgetObject);
					if (pWidget != null)
						return pWidget;
				}
			}
		}
		return null;
	}

	// 得到Layer 根据Index
	public HFLayerWidget getLayerByIndex(int index) {
		if (mLayers == null) {
			return null;
		}
		synchronized (mLayers) {
			if (index >= 0 && index < mLayers.size()) {
				return mLayers.get(index);
			}
		}
		return null;
	}

	// 根据LayerId 查找Layer
	public HFLayerWidget findLayerById(int layerId) {
		if (mLayers == null) {
			return null;
		}
		synchronized (mLayers) {
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null && pLayer.getWidgetId() == layerId) {
					return pLayer;
				}
			}
		}
		return null;
	}

	// 根据Layer 名称查找Layer
	public HFLayerWidget findLayerByName(String layerName) {
		if (mLayers == null) {
			return null;
		}
		synchronized (mLayers) {
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null && pLayer.getName().equalsIgnoreCase(layerName)) {
					return pLayer;
				}
			}
		}
		return null;
	}

	// 切换图层
	public void switchLayerWidget(String layerName1, String layerName2) {
		HFLayerWidget layerWidget1 = findLayerByName(layerName1);
		HFLayerWidget layerWidget2 = findLayerByName(layerName2);
		if (layerWidget1 != null) {
			mScrollView.removeView(layerWidget1);
		}
		if (layerWidget2 != null) {
			mScrollView.addView(layerWidget2);
		}
	}

	// 增加Layer 到列表中
	public void addLayerWidget(HFLayerWidget pLayer) {
		if (mLayers == null) {
			return;
		}
		synchronized (mLayers) {
			if (pLayer != null)
				mLayers.add(pLayer);
		}
	}

	// 从列表中删除Layer
	public void removeLayerWidget(HFLayerWidget pLayer) {
		if (mLayers == null) {
			return;
		}
		synchronized (mLayers) {
			if (pLayer != null)
				mLayers.remove(pLayer);
		}
	}

	// 根据Layer 名称得到Layer 在List中索引值
	public int getLayerWidgetIndex(String layerName) {
		if (mLayers == null) {
			return -1;
		}
		synchronized (mLayers) {
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null && pLayer.getName().equalsIgnoreCase(layerName)) {
					return i;
				}
			}
		}
		return -1;
	}

	// 根据Widget 名称，得到widget 在显示中Index
	public int getLayerWidgetIndexFromDisplay(String layerName) {
		for (int i = 0; i < mScrollView.getChildCount(); i++) {
			HFLayerWidget pLayer = (HFLayerWidget) mScrollView.getChildAt(i);
			if (pLayer != null && pLayer.getName().equalsIgnoreCase(layerName)) {
				return i;
			}
		}
		return -1;
	}

	// 增加Layer 到显示中去 AbsoluteLayout.LayoutParams
	public void addLayerWidget2Display(HFLayerWidget pLayer) {
		if (pLayer != null) {
			mLayers.add(pLayer);
			showLayerWidget(pLayer);
		}
	}

	/** Adds the layer to the root view, positioned by its bound when it has one. */
	private void showLayerWidget(HFLayerWidget pLayer) {
		HFWidgetBound pBound = pLayer.getBound();
		if (pBound != null) {
			// AbsoluteLayout.LayoutParams takes width, height, x and y in that order.
			AbsoluteLayout.LayoutParams lps = new AbsoluteLayout.LayoutParams(
					pBound.getWidth(), pBound.getHeight(),
					pBound.getLeft(), pBound.getTop());
			mScrollView.addView((View) pLayer, lps);
		} else {
			mScrollView.addView((View) pLayer);
		}
	}
	
	// 增加Layer 到显示中去
	public void addLayerWidget2Display(HFLayerWidget pLayer, int index) {
		if (pLayer != null) {
			mLayers.add(pLayer);
			HFWidgetBound pBound = pLayer.getBound();
			if (pBound != null) {
				AbsoluteLayout.LayoutParams lps = new AbsoluteLayout.LayoutParams(
						pBound.getWidth(), pBound.getHeight(),
						pBound.getLeft(), pBound.getTop());
				mScrollView.addView((View) pLayer, index, lps);
			} else {
				mScrollView.addView((View) pLayer, index);
			}
		}
	}

	/**
	 * A background set here is cleared by the handler after onResume, but only while this fragment
	 * is still the current mode.
	 */
	public void setModeBackground(Drawable d)
	{
		if (mScrollView != null)
		{
			mScrollView.setBackgroundDrawable(d);
		}
	}
	
	public Drawable getModeBackground()
	{
		return (mScrollView != null) ? mScrollView.getBackground() : null;
	}
	
	public void cleanModeBackground()
	{
		if (mScrollView != null && mScrollView.getBackground() != null)
		{
			mScrollView.setBackgroundDrawable(null);
		}
	}
	
	// 增加Layer 到显示中去 根据Layer 名称
	public void addLayerWidget2Display(String layerName) {
		HFLayerWidget pLayer = findLayerByName(layerName);
		if (pLayer != null && pLayer.getParent() == null) {
			// The layer is already listed, so it is only shown, placed by its bound.
			showLayerWidget(pLayer);
		}
	}

	// 根据Index 增加Layer到显示
	public void addLayerWidget2Display(int index) {
		HFLayerWidget pLayer = getLayerByIndex(index);
		if (pLayer != null) {
			mScrollView.addView((View) pLayer);
		}
	}

	// 根据Widget名称，从显示中删除
	public void removeLayerWidgetFromDisplay(String layerName) {
		HFLayerWidget pLayer = findLayerByName(layerName);
		if (pLayer != null) {
			mScrollView.removeView(pLayer);
		}
	}

	// 根据Widget 对象从界面上删除
	public void removeLayerWidgetFromDisplay(HFLayerWidget pLayer) {
		if (pLayer != null) {
			mScrollView.removeView(pLayer);
		}
	}

	@Override
	public synchronized String getName() {
		if (mModeData != null && mModeData.getModeName() != null) {
			return mModeData.getModeName();
		}
		return "";
	}

	protected void setName(String name) {
		if (mModeData != null) {
			mModeData.setModeName(name);
		}
	}

	@Override
	public int getModeId() {
		return mModeData != null ? mModeData.getModeId() : -1;
	}

	@Override
	public void setModeId(int id) {
		if (mModeData != null) {
			mModeData.setModeId(id);
		}
	}

	// 找到原来的单选按钮
	protected int findRadioButton(int groupId) {
		HFRadioButtonWidget radioButton;
		for (int i = 0; i < mRadioButtons.size(); i++) {
			radioButton = mRadioButtons.get(i);
			if (radioButton != null && radioButton.getGroupId() == groupId) {
				return i;
			}
		}
		return -1;
	}

	// 设置单选按钮
	public void setRadioButton(HFRadioButtonWidget radioButton) {
		if (radioButton == null) {
			return;
		}
		int index = findRadioButton(radioButton.getGroupId());
		if (index == -1) {
			mRadioButtons.add(radioButton);
		} else {
			HFRadioButtonWidget priorRadioButton = mRadioButtons.get(index);
			if (priorRadioButton != radioButton) {
				priorRadioButton.setChecked(false);
				mRadioButtons.remove(index);
				mRadioButtons.add(radioButton);
			}
		}
	}

	/**
	 * The flag is consumed by the next onStart that runs while this fragment is the current mode.
	 */
	public void SetReEnterFlag(boolean flag) {
		reEnterFlag = flag;
	}

	@Override
	public void onStart() {
		doAnalytics(2);
		super.onStart();
		if (reEnterFlag && HFModesManager.getCurrentMode() == this) {
			reEnterFlag = false;
			onReEnter();
			reloadDrawable();
		}
		
		if(mIsContainMapView){
			HPGLRenderer.setMapUISynchronized(true);
		}
		HPGLRenderer.setMapUpdateEnable(true);
		HFModeWidget modeObj = HFModesManager.getCurrentMode();
		if(modeObj != null && modeObj instanceof HFModeFragment){
			HFModeFragment modeFragment = (HFModeFragment)modeObj ;
			if( modeFragment == this ){
				HPGLRenderer.setMapGLRenderer(true);
			}
		}
		doAnalytics(3);
	}

	@Override
	public void onResume() {
		doAnalytics(4);
		super.onResume();
		if (!mIsMenuMode) {
			HPMapAPI.setContainMapView(mIsContainMapView);
		}
		//如果设置了背景，需要在后台在合适的时间清除背景
		if(mScrollView != null && mScrollView.getBackground() != null)
		{
			// Clears the background after 1.5 times the transition time; with the default 500 ms
			// that is 750 ms.
			mFragmentHandler.sendEmptyMessageDelayed(HF_CLEAR_BACKGROUND_MESSAGE_ID, mPendingTransitionTime + mPendingTransitionTime/2);
		}
				
		// The onUpdate hook runs before the map UI is synchronized.
		onUpdate();
				
		HPGLRenderer.doMapUISynchronized();
		doAnalytics(5);
	}

	@Override
	public void onPause() {
		doAnalytics(6);
		super.onPause();
		closeModeLoader(null);
		doAnalytics(7);
	}

	/**
	 * Codes 18 and 19 wrap this. Unlike onStart it re-enters and reloads drawables
	 * unconditionally, without checking reEnterFlag or the current mode.
	 */
	protected void onRestart() {
		doAnalytics(18);
		onReEnter();
		reloadDrawable();
		doAnalytics(19);
	}
	
	/**
	 * Fills the shared event argument with type 1 and subtype 2, the exact pair onMessageProc
	 * tests, so releasing the back key goes through returnMode. The KeyEvent flags are passed as
	 * the key status.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		HPWidgetEvent.HPWidgetEventArgument eventArgs = getEventArgs();
		// 事件类型 1: 键盘, 子类型 2: 抬起
		eventArgs.setEventType(1);
		eventArgs.setEventSubtype(2);

		HPWidgetEvent.HPWidgetKeyArgument pKeyEventArgs = (HPWidgetEvent.HPWidgetKeyArgument) eventArgs.obtainEventArgs(1, 2);
		pKeyEventArgs.setKeyCode(keyCode);
		pKeyEventArgs.setKeyStatus(event.getFlags());

		return onMessageProc(eventArgs);
	}

	/**
	 * Subtype 1 marks a press. The default onMessageProc returns false for it, so only subclasses
	 * react.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		HPWidgetEvent.HPWidgetEventArgument eventArgs = getEventArgs();
		// 事件类型 1: 键盘, 子类型 1: 按下
		eventArgs.setEventType(1);
		eventArgs.setEventSubtype(1);

		HPWidgetEvent.HPWidgetKeyArgument pKeyEventArgs = (HPWidgetEvent.HPWidgetKeyArgument) eventArgs.obtainEventArgs(1, 1);
		pKeyEventArgs.setKeyCode(keyCode);
		pKeyEventArgs.setKeyStatus(event.getFlags());

		return onMessageProc(eventArgs);
	}


	public boolean onTouchEvent(MotionEvent event) {
		
		// ACTION_MASK strips the pointer-index bits, so a plain ACTION_DOWN can be recognised.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		boolean ret = false;
		
		HPWidgetEvent.HPWidgetEventArgument pEventArgs = getEventArgs();
		if (HPWidgetEvent.convertTouchEvent(event, pEventArgs)) {
			if (onMessageProc(pEventArgs)) {
				ret = true;
			}
		}
		// When nothing handled a down event, the static pressed button is reset so a stale press
		// is not carried into the new gesture.
		if (!ret) {
			if (action == MotionEvent.ACTION_DOWN) {
				HFButtonWidget.mPressButton = null;
			}
		}
 
		return ret;
	}
	
	// 改变Mode
	protected boolean onReEnter() {
		return false;
	}

	// 初始化之前操作Mode
	protected boolean onBeforeInit() {
		return false;
	}

	// 初始化操作Mode
	protected boolean onInit() {
		return false;
	}

	// 处理消息协议
	protected boolean onMessageProc(HPWidgetEvent.HPWidgetEventArgument pEventArgs) {
		boolean ret = true;
		if (pEventArgs.getEventType() == 1
				&& pEventArgs.getEventSubtype() == 2) {
			HPWidgetEvent.HPWidgetKeyArgument pKeyEventArgs = pEventArgs
					.getKeyEventArgs();

			if (pKeyEventArgs.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				HFModesManager.returnMode(getPendingTransition());
				return ret;
			}
		}
		return false;
	}

	// 更新Mode
	protected boolean onUpdate() {
		return false;
	}

	// 关闭前操作Mode
	protected boolean onClose() {
		return false;
	}

	/**
	 * One instance is reused for every key and touch event, so handlers must not keep it beyond
	 * the call.
	 */
	public HPWidgetEvent.HPWidgetEventArgument getEventArgs() {
		if (mEventArgs == null) {
			mEventArgs = new HPWidgetEvent.HPWidgetEventArgument();
		}
		return mEventArgs;
	}

	/**
	 * Reports the whole display at the origin; unlike mModeHeight it does not subtract the status
	 * bar.
	 */
	public void getBound(HFWidgetBound out_Bound) {
		if (out_Bound != null) {
			out_Bound.setLeft(0);
			out_Bound.setTop(0);
			out_Bound.setWidth(mContext.getWindowManager().getDefaultDisplay()
					.getWidth());
			out_Bound
					.setHeight(mContext.getWindowManager().getDefaultDisplay()
							.getHeight());
		}
	}

	// 重新加载背景图片
	protected void reloadDrawable() {
		for (int i = 0; i < mLayers.size(); i++) {
			HFLayerWidget pLayer = mLayers.get(i);
			if (pLayer != null) {
				pLayer.reloadDrawable();
			}
		}
	}

	/**
	 * Only in optimized mode, loads the widgets of the layers that are visible and not yet ready,
	 * which are the ones deferred by loadLayerWidgets. Candidates are collected first so the
	 * loader is opened only when work exists.
	 */
	public void inflate() {
		if (isOptimized()) {
			ArrayList<HFLayerWidget> layers = new ArrayList<HFLayerWidget>();
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null && !pLayer.isReady()
						&& pLayer.getVisible()) {
					layers.add(pLayer);
				}
			}
			if (layers.size() == 0) {
				return;
			}
			HFModeLoader modeLoader = getModeLoader();
			if (modeLoader != null) {
				for (int i = 0; i < layers.size(); i++) {
					HFLayerWidget pLayer = layers.get(i);
					pLayer.loadWidgets(mContext, modeLoader);
				}
				closeModeLoader(modeLoader);
			}
		}
	}

	/**
	 * Delegates to the host activity, so it can be used only after init has set mContext.
	 */
	public int sendMessage(Object in_Handle, int pEvent,
			Object pEventData0, Object pEventData1) {
		return mContext.sendMessage(in_Handle, pEvent,
				pEventData0, pEventData1);
	}

	public int sendMessageDelayed(Object in_Handle, int pEvent,
			Object pEventData0, Object pEventData1, long delayMillis) {
		return mContext.sendMessageDelayed(in_Handle,
				pEvent, pEventData0, pEventData1, delayMillis);
	}

	public void sendMessage(int pEvent, Object pEventData0) {
		sendMessage(null, pEvent,
				pEventData0, null);
	}

	public void sendEmptyMessage(int pEvent) {
		sendMessage(null, pEvent,
				null, null);
	}

	public HFModeActivity.HFOnMessageInterface getOnMessageListener() {
		return mOnMessageListener;
	}

	public void setOnMessageListener(HFModeActivity.HFOnMessageInterface onMessageListener) {
		mOnMessageListener = onMessageListener;
	}

	public float getXScaleFactor() {
		return mXScaleFactor;
	}

	protected void setXScaleFactor(float scaleFactor) {
		mXScaleFactor = scaleFactor;
	}

	public float getYScaleFactor() {
		return mYScaleFactor;
	}

	protected void setYScaleFactor(float scaleFactor) {
		mYScaleFactor = scaleFactor;
	}

	/**
	 * Divides the usable screen by the design size of the mode minus the design bar. Example:
	 * portrait 1080x1920, 60 px status bar, design 720x1280 with a 40 px design bar gives X
	 * 1080/720 = 1.5 and Y 1860/1240 = 1.5. Outside scale mode both factors stay 1.0.
	 */
	protected void calcScaleFactor() {
		mXScaleFactor = 1.0f;
		mYScaleFactor = 1.0f;
		if (HFModesManager.isScaleMode()) 
		{ 
			// 设计实际拉伸宽高与设计上的宽高比例
			float reScreenWidth = 0, reScreenHeight = 0;
			// When both the app's landscape flag and this fragment's orientation are landscape,
			// the screen height is used as the width and the width minus the status bar as the
			// height.
			if (HFModesManager.isLandScapeMode() && (mOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
				reScreenWidth = HFModesManager.getScreenHeight();
				reScreenHeight = HFModesManager.getScreenWidth()- HFModesManager.getStatusBarHeight();
			} else {
				reScreenWidth = HFModesManager.getScreenWidth();
				reScreenHeight = HFModesManager.getScreenHeight()
						- HFModesManager.getStatusBarHeight();
			}
			float reModeWidth = mModeData.getWidth();
			float reModeHeight = mModeData.getHeight() - HFModesManager.getDesignBarHeight();
			if (reScreenWidth > 0 && reScreenHeight > 0) {
				mXScaleFactor = reScreenWidth / reModeWidth;
				mYScaleFactor = reScreenHeight / reModeHeight;
			}
		}
		// A factor below 0.01 truncates to 0 here and is replaced by 1.0; for example 0.004
		// becomes 0.4, which truncates to 0.
		int XScaleFactor = (int) (mXScaleFactor * 100);
		int YScaleFactor = (int) (mYScaleFactor * 100);
		// 比例过小时退回 1.0
		mXScaleFactor = XScaleFactor == 0 ? 1.0f : mXScaleFactor;
		mYScaleFactor = YScaleFactor == 0 ? 1.0f : mYScaleFactor;      
	}

	// X坐标=原始X坐标*布局拉伸比例
	protected int getXScaleCoords(int x) {
		double xx = x;
		if (HFModesManager.isScaleMode()) {			
			xx *= getXScaleFactor(); // 布局整体拉伸比例 
		}		
		return (int) Math.ceil(xx);
	}

	// Y坐标=原始Y坐标*布局拉伸比例
	protected int getYScaleCoords(int y) {
		double yy = y;
		if (HFModesManager.isScaleMode()) {
			yy *= getYScaleFactor(); // 布局整体拉伸比例 
		}

		return (int) Math.ceil(yy);
	}

	// 元素拉伸计算公式 X起点： x+ (原始宽度*X拉伸比例 整体拉伸  - 原始宽度 * Y起点拉伸比例整体拉伸) /2 Y起点类似
	public void scaleCoords(HFWidgetBound pBound, boolean squareDistance) {
		if (pBound != null && HFModesManager.isScaleMode()) {

			int w, h;
			w = getXScaleCoords(pBound.getWidth());
			h = getYScaleCoords(pBound.getHeight());

			int l, t;
			l = getXScaleCoords(pBound.getLeft());
			t = getYScaleCoords(pBound.getTop());

			if (squareDistance) {
				// 分量较大者等比例，较小一方偏移
				if (getXScaleFactor() > getYScaleFactor()) {
					w = getYScaleCoords(pBound.getWidth());
					l += ((int) Math.ceil(pBound.getWidth()
							* (mXScaleFactor - mYScaleFactor))) / 2;
				} else {
					h = getXScaleCoords(pBound.getHeight());
					t += ((int) Math.ceil(pBound.getHeight()
							* (mYScaleFactor - mXScaleFactor))) / 2;
				}
			}

			pBound.setLeft(l);
			pBound.setTop(t);

			pBound.setWidth(w > 0 ? w : 1);
			pBound.setHeight(h > 0 ? h : 1);
		}
	}

	// 层的拉伸计算同一般元素
	protected void scaleLayerCoords(HFWidgetBound pBound,
			HFWidgetPoint out_DeltaXY) {
		if (pBound != null && HFModesManager.isScaleMode()) {
			int x0, y0, x1, y1;
			x0 = pBound.getLeft();
			y0 = pBound.getTop();

			x1 = getXScaleCoords(x0);
			y1 = getYScaleCoords(y0);

			out_DeltaXY.X = x1 - x0;
			out_DeltaXY.Y = y1 - y0;

			pBound.setLeft(x1);
			pBound.setTop(y1);
		}
	}

	public int getPendingTransition() {
		return mPendingTransition;
	}

	protected void setPendingTransition(int pendingTransition) {
		mPendingTransition = pendingTransition;
	}

	@SuppressWarnings("deprecation")
	protected int parseOrientation(int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			orientation = 1;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			orientation = 2;
			break;
		case Configuration.ORIENTATION_SQUARE:
			orientation = 3;
			break;
		default:
			orientation = 0;
			break;
		}
		return orientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HFModesManager.HFOnChangeOrientationInterface listener = HFModesManager
				.getOnChangeOrientationListener();
		if (listener != null) {
			int orientation = parseOrientation(newConfig.orientation);
			if (listener.OnChangeOrentation(mContext, orientation)) {
				changeOrientation(orientation);
			}
		}
		if (mIsMenuMode) {
			HFSlideMenu.mMenuWidth = getMenuWidth();
		}
		mModeWidth = HFModesManager.getScreenWidth();
		mModeHeight = HFModesManager.getScreenHeight()- HFModesManager.getStatusBarHeight();
	}

	/**
	 * Rebuilds only when a loader opens, the new code differs from mOrientation, and
	 * HFModesManager's orientation code agrees with its landscape flag (1 with landscape, 2
	 * without).
	 */
	protected void changeOrientation(int newOrientation) {
		HFModeLoader loader = getModeLoader();
		if (loader != null && newOrientation != getOrientation()) {
			boolean isChange = false;
			if ((HFModesManager.getOrientation() == 1)
					&& HFModesManager.isLandScapeMode()) {
				isChange = true;
			} else if ((HFModesManager.getOrientation() == 2)
					&& !HFModesManager.isLandScapeMode()) {
				isChange = true;
			}
			if (isChange) {
				String modeFileFaceName = HFModesManager.getLaoutsPath()
						+ getModeName();
				// loader is the object cached in mModeLoader, so loadMode reloads the new file
				// into the same loader used below.
				loadMode(modeFileFaceName);
				setOrientation(newOrientation);
				ArrayList<HFLayerWidget> listLayers = new ArrayList<HFLayerWidget>();
				// The mode data is refreshed before calcScaleFactor because the factors depend on
				// the new design size.
				loader.getModeData(mModeData);
   			    // 根据当前模式，重新计算缩放比例
                calcScaleFactor();
				int nLayers = loader.getNumOfLayers();
				// The first pass builds the child layers (positive parent), scaled for the new
				// factors, so they can be handed to their parents in the second pass.
				for (int i = 0; i < nLayers; i++) {
					HFWidgetStorage.HFLayerStorage playerData = new HFWidgetStorage.HFLayerStorage();
					int ret = loader.getLayerData(i, playerData);
					if (ret == 0 && playerData.getParent() > 0) {
						HFLayerWidget pLayer = createLayerWidgets(loader, playerData);
						if (pLayer != null) {
							listLayers.add(pLayer);
						}
					}
				}
				// The second pass updates the displayed top-level layers matched by name; a layer
				// with no listed match is left as it was.
				for (int i = 0; i < nLayers; i++) {
					HFWidgetStorage.HFLayerStorage playerData = new HFWidgetStorage.HFLayerStorage();
					int ret = loader.getLayerData(i, playerData);
					if (ret == 0 && playerData.getParent() <= 0) {
						HFLayerWidget pLayer = findLayerByName(playerData.getName());
						if (pLayer != null) {
							// Update to newest setting.
							scaleCoords(playerData.getBound(), false);
							pLayer.changeOrientation(mContext, loader, playerData, listLayers);
						}
					}
				}
				listLayers.clear();
				closeModeLoader(loader);
			}
		}
	}

	public int getOrientation() {
		return mOrientation;
	}

	protected void setOrientation(int newOrientation) {
		mOrientation = newOrientation;
	}

	public HFMapWidget getMapWidget() {
		return mContext.getMapWidget();
	}

	public HFMapActivity getMapMode() {
		return HFModesManager.getMapMode();
	}

	/**
	 * Prefers the global map activity and falls back to the host activity.
	 */
	@Override
	public Context getContext(){
		return HFModesManager.getMapMode() != null ? HFModesManager.getMapMode() : getActivity();
	}
	
	/**
	 * Returns null when there is no map activity or instance state has been saved; otherwise it
	 * delegates to the map activity.
	 */
	public HFModeFragment returnToFragment(String modeName,int id) {
		HFMapActivity pMapMode = getMapMode();
		if (pMapMode != null && !HFModesManager.isSaveInstanceState()) {
		    return pMapMode.returnToFragment(modeName, id);
		} else {
		    return null;
		}
	}
	
	public HFModeFragment returnToFragment(String modeName,int id, boolean isTag) {
        HFMapActivity pMapMode = getMapMode();
        if (pMapMode != null && !HFModesManager.isSaveInstanceState()) {
            return pMapMode.returnToFragment(modeName, id, isTag);
        } else {
            return null;
        }
    }

	
	public HFModeWidget returnFragment(HFModeWidget fragment, int id) {
		HFMapActivity pMapMode = getMapMode();
		if (pMapMode != null && !HFModesManager.isSaveInstanceState()) {
			return pMapMode.returnFragment(fragment, id);
		} else {
			return null;
		}
	}

	public Application getApplication() {
		HFMapActivity pMapMode = getMapMode();
		return pMapMode != null ? pMapMode.getApplication(): null;
	}
	
	@Override
	public void finish(){
		returnFragment(this, getPendingTransition());
	}
	
	/**
	 * A request code of 0 means no result was requested, so isRequestResult is false.
	 */
	protected class HFFragmentResult {
		private int requestCode = 0;
		private int resultCode = 0;
		private Intent resultData = null;

		public HFFragmentResult() {

		}

		public int getRequestCode() {
			return requestCode;
		}

		public void setRequestCode(int code) {
			requestCode = code;
		}

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int code) {
			resultCode = code;
		}

		public Intent getResultData() {
			return resultData;
		}

		public void setResultData(Intent data) {
			resultData = data;
		}

		public boolean isRequestResult() {
			return requestCode != 0 ? true : false;
		}
	}
	
	public HFModeWidget getCurrentMode(){
		return this;
	}
	
	public HFSlideMenu getSlideMenu(){
		// getContext must return an HFModeActivity, or this cast throws ClassCastException.
		HFModeActivity mMode = (HFModeActivity)getContext();
		return mMode.getSlideMenu() ;
	}

	public boolean isModeContainMapView() {
		return mIsContainMapView;
	}

	public HPSysEnv getSysEnv() {
		return HPAppEnv.getSysEnv();
	}
	
	/**
	 * Draws the root into an ARGB_8888 bitmap, using the screen size when the root is not yet
	 * measured. With a rect it returns the clipped copy and recycles the full bitmap. Any
	 * Exception, such as a rect outside the bitmap, gives null; the caller owns the returned
	 * bitmap.
	 */
	public Bitmap getScreenShot(Rect rect){
		mScrollView.clearFocus();
		mScrollView.setPressed(false);
		
		Bitmap screenShot = null;
		
		int width = mScrollView.getWidth();
		int height = mScrollView.getHeight();
		
		if (width <= 0)
		{
			width = HFModesManager.getScreenWidth();
		}
		
		if (height <= 0)
		{
			height = HFModesManager.getScreenHeight();
		}
		
		if (width > 0  && height > 0)
		{
			try{
				screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				
				Canvas c = new Canvas(screenShot);
				mScrollView.draw(c);			
				
				if(screenShot != null && rect != null){
					Bitmap clipped = Bitmap.createBitmap(screenShot, rect.left, rect.top, rect.width(), rect.height()) ;
					screenShot.recycle();
					return clipped ;
				}
			}
			catch(Exception e){
				return null;
			}
		}
		
		return screenShot;
	}
	
	public View getRootView(){
		return mScrollView ;
	}

	//获得Activity运行状态
	public int getModeActivityState(){
		return mContext.getModeActivityState();
	}

	@Override
	public void setScreenOrientation(int orientation){
		// Maps input 2 to 1, 1 to 0, 4 to 2 and 5 to 8; any other value passes -1 to
		// setRequestedOrientation.
		int Orientation = -1;
				 if(orientation == 2){
					 Orientation = 1 ;
				 }
				 else if(orientation == 1){
					 Orientation = 0 ;
				 }
				 else if(orientation == 4){
					 Orientation = 2 ;
				 }
				 else if(orientation == 5){
					 Orientation = 8 ;
				 }
				 
			
			mContext.setRequestedOrientation(Orientation);
			    
			
	}
	
	/**
	 * The host activity, assigned once in init and used by most delegating methods.
	 */
	private HFMapActivity mContext;
	/**
	 * The root view. Non-null marks init as done, and it is kept across view recreation.
	 */
	private AbsoluteLayout mScrollView;
	private boolean reEnterFlag = false;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// Widgets
	private Vector<HFLayerWidget> mLayers;
	private ArrayList<HFRadioButtonWidget> mRadioButtons;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// CallBack
	private HFModeActivity.HFOnMessageInterface mOnMessageListener;
	/**
	 * The single event argument shared by key and touch handling.
	 */
	private HPWidgetEvent.HPWidgetEventArgument mEventArgs;

	private HFFragmentHandler mFragmentHandler;
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// Storage
	private HFWidgetStorage.HFModeStorage mModeData;
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// Scale
	private float mXScaleFactor = 1.0f; // X轴的缩放比例
	private float mYScaleFactor = 1.0f; // Y轴的缩放比例
	
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// transition
	private int mPendingTransition = 2;
	/**
	 * Orientation code from HFModesManager; it stays 0 until init runs.
	 */
	private int mOrientation = 0;
	/**
	 * Day or night state captured in onCreateView and compared by onDayChange.
	 */
	private boolean mIsDay = true;

	public HPSysEnv sysEnv = null;
	private HFFragmentResult mResult = null;
	
	private Intent mIntent = null;

	private boolean mIsContainMapView = false;
	/**
	 * Set from the arguments. It decides deferred layer loading and whether closeModeLoader keeps
	 * the loader open.
	 */
	private boolean mIsOptimized = false;
	
	private HFModeLoader mModeLoader = null;
	
	/**
	 * The only message handled by HFFragmentHandler.
	 */
	private final int HF_CLEAR_BACKGROUND_MESSAGE_ID = 2014112011;
	
	/**
	 * Milliseconds, since onResume passes it to sendEmptyMessageDelayed.
	 */
	private int mPendingTransitionTime = 500;
	
	private boolean mIsMenuMode = false;
	private boolean mIsStartedByAdd = false;
	
	private String mSingleTag = "";
	
	/**
	 * Clears the background only while this fragment is still the current mode, so a fragment
	 * already replaced keeps its background.
	 */
	private class HFFragmentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HF_CLEAR_BACKGROUND_MESSAGE_ID:
				HFModeWidget mode = HFModesManager.getCurrentMode();
				if(mode != null && mode.equals(HFModeFragment.this))
				{
					cleanModeBackground();
				}
				break;
			}
		}
	}
	
	public boolean isOptimized() {
		return mIsOptimized;
	}
	
	public void setIsOptimized(boolean isOptimized) {
		mIsOptimized = isOptimized;
	}
	
	/**
	 * @return 是否是从add方法启动的
	 */
	public boolean isStartedByAdd() {
		return mIsStartedByAdd;
	}
	
	public void setIsStartedByAdd(boolean isStartedByAdd) {
		mIsStartedByAdd = isStartedByAdd;
	}

	protected HFFragmentResult getResult() {
		return mResult;
	}

	/**
	 * Reads two optional keys: the request code, which enables results, and the optimized flag.
	 */
	private void initRequestArgs() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(KEY_REQUEST_CODE)) {
				mResult = new HFFragmentResult();
				mResult.setRequestCode(args.getInt(KEY_REQUEST_CODE));
			}
			if (args.containsKey("OPTIMIZED_REQUEST_CODE")) {
				setIsOptimized(args.getBoolean("OPTIMIZED_REQUEST_CODE"));
			}
		}
	}

	private boolean isRequestResult() {
		if (mResult != null && mResult.isRequestResult()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ignored unless the arguments carried a nonzero request code.
	 */
	public final void setResult(int resultCode, Intent data) {
		if (isRequestResult()) {
			mResult.setResultCode(resultCode);
			mResult.setResultData(data);
		}
	}

	/**
	 * Creates an empty Intent on first use when none was set.
	 */
	public Intent getIntent() {
		if (mIntent == null) {
			mIntent = new Intent();
		}
		return mIntent;
	}

	protected void setIntent(Intent intent) {
		mIntent = intent;
	}
	
	
	public int getPendingTransitionTime() {
		return mPendingTransitionTime;
	}
	
	public void setPendingTransitionTime(int pendingTransitionTime) {
		this.mPendingTransitionTime = pendingTransitionTime;
	}

	@Override
	public boolean isExistFragment(String modeName) {
		return false;
	}

	// 偶数为生命周期开始，奇数为对应的结束
	private void doAnalytics(int lifeCycle)
	{
		// Start codes report cost 0. End codes report the time since the previous call. Example:
		// code 2 at 1000 ms stores 1000, and code 3 at 1040 ms reports 40. Each call then stores
		// the current time for the next one.
		if(HFModesManager.getAnalyticsListener() != null)
		{
			if(mAnalyticsStorage == null)  
			{
				mAnalyticsStorage = new HFAnalyticsStorage();
				// Seeds the time so the first end code has a base.
				mAnalyticsStorage.setCurrentTime(System.currentTimeMillis());
			}
			mAnalyticsStorage.setLifeCycle(lifeCycle);			
			mAnalyticsStorage.setModeName(getName());
			if(lifeCycle == 0
					|| lifeCycle == 2
					|| lifeCycle == 4
					|| lifeCycle == 16
					|| lifeCycle == 18
					|| lifeCycle == 6
					|| lifeCycle == 8)
			{
				mAnalyticsStorage.setCostTime(0);				
			}
			else if(lifeCycle == 1
					|| lifeCycle == 3
					|| lifeCycle == 5
					|| lifeCycle == 17
					|| lifeCycle == 19
					|| lifeCycle == 7
					|| lifeCycle == 9)
			{
				mAnalyticsStorage.setCostTime(System.currentTimeMillis() - mAnalyticsStorage.getCurrentTime());
			}
			mAnalyticsStorage.setCurrentTime(System.currentTimeMillis());
			HFModesManager.getAnalyticsListener().onGetAnalyticsMsg(mAnalyticsStorage);
		}
	}

	public String getSingleTag() {
		return mSingleTag;
	}
	
	public void setSingleTag(String singleTag) {
		mSingleTag = singleTag;
	}

	@Override
	public boolean onDayChange(boolean bIsDay){
		// Forwards to each listed layer only when the state actually changes, then stores the new
		// state.
		if(mIsDay != bIsDay)
		{		
			for (int i = 0; i < mLayers.size(); i++) {
				HFLayerWidget pLayer = mLayers.get(i);
				if (pLayer != null) {
					pLayer.onDayChange(bIsDay);
				}
			}
			
			mIsDay = bIsDay;
			return false;
		}
		return false;
	}
	
	public boolean isDay(){
		return mIsDay;
	}

	/**
	 * Current mode size; the height excludes the status bar.
	 */
	private int mModeWidth;
	private int mModeHeight;
	
	public int getModeWidth()
	{
		return mModeWidth;
	}
	
	public void setModeWidth(int modeWidth)
	{
		mModeWidth = modeWidth;
	}
	
	public int getModeHeight()
	{
		return mModeHeight;
	}
	
	public void setModeHeight(int modeHeight)
	{
		mModeHeight = modeHeight;
	}
	
	@Override
	public void onSizeChanged(int new_width, int new_height)
	{		
		if (new_width > 0 && new_height > 0)
		{
			if (mModeWidth != new_width || mModeHeight != new_height - HFModesManager.getStatusBarHeight())
			{
				reLayoutWidgets(mModeWidth, mModeHeight, new_width, new_height);
				mModeWidth = new_width;
				mModeHeight = new_height- HFModesManager.getStatusBarHeight();
			}
		}
	}
	
	/**
	 * Returns 0 before init, when no mode storage exists.
	 */
	public byte isVeiledEffect(){
		return mModeData != null ? mModeData.getB2VeiledEffect() : 0 ;
	}
	
}
