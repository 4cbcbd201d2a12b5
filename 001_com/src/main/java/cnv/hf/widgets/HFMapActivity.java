/*
 * Hosts a full-screen map widget in a bottom layer and a stack of HFModeFragment screens in a
 * content layer above it. Fragments come in either by replacing the content (startFragment) or by
 * being added on top of it (addFragment), and every transaction goes onto the back stack.
 * mFragmentStacks mirrors those screens, and its last element is the current fragment. Nearly
 * every mode method forwards to that fragment and falls back to a default when the stack is empty.
 * Popping removes the top entry, pops the back stack, and brings the revealed fragment up to date
 * with the current orientation, day mode, size and any pending result. loadLayerWidgets must run
 * before mapRelayout, because it creates the map widget, the layers and the background image that
 * mapRelayout resizes.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPWidgetEvent;

import java.util.Vector;

public class HFMapActivity extends HFModeActivity {
	/**
	 * View id of the content layer, which is also the container that every fragment transaction in
	 * this class targets.
	 */
	public final static int HF_MAPMODE_CONTENT_ID = 2013091214;
	public final static int HF_MAPMODE_MAPLAYER_ID = 2013091215;
	public final static int HF_MAPMODE_CONTENT_IMAGEBG_ID = 2013091216;
	/**
	 * Intent extra key whose value is the Class of the fragment that loadLayerWidgets starts
	 * first.
	 */
	protected static final String HF_FIRST_FRAGMENT = "HF_FIRST_FRAGMENT";
	private static final String HF_MAPVIEW_NAME = "MapView";
	private HFMapWidget mMapWidget = null;
	private HFLayerWidget layerMap = null;
	private HFLayerWidget layerContent = null;
	private ImageView mImage = null;

	/**
	 * Top of the stack is the last element. Push, get, pop and clear lock on the vector itself,
	 * while the name and tag searches iterate it without the lock.
	 */
	private Vector<HFModeFragment> mFragmentStacks = new Vector<HFModeFragment>();
	/**
	 * Created lazily by doAnalytics and reused on every later call, so it carries the previous
	 * call's timestamp.
	 */
	private HFAnalyticsStorage mAnalyticsStorage;

	@Override
	public void loadLayerWidgets() {
		// Registers this activity with the manager as the map mode; onDestroy clears the
		// registration.
		HFModesManager.setMapMode(this);
		int screenWidth = HFModesManager.getScreenWidth();
		int screenHeight = HFModesManager.getScreenHeight();
		// The map and content layers lose the status bar height unless the app is full screen, so
		// both layers match the space below the bar.
		if (!HFModesManager.isFullScreen()) {
			screenHeight -= HFModesManager.getStatusBarHeight();
		}
		HFWidgetStorage.HFBaseStorage mapStorage = new HFWidgetStorage.HFBaseStorage();
		mapStorage.setName(HF_MAPVIEW_NAME);
		mapStorage.setBound(0, 0, screenWidth, screenHeight);
		mapStorage.setType((short) 21);
		mMapWidget = new HFMapWidget(this, mapStorage);
		layerMap = new HFLayerWidget(this);
		layerMap.setId(HF_MAPMODE_MAPLAYER_ID);
		layerMap.setBound(new HFWidgetBound(0, 0, screenWidth, screenHeight));
		layerMap.addWidget(mMapWidget, -1, -1);
		super.addLayerWidget2Display(layerMap);

		layerContent = new HFLayerWidget(this);
		layerContent.setId(HF_MAPMODE_CONTENT_ID);
		layerContent.setBound(new HFWidgetBound(0, 0, screenWidth, screenHeight));
		// Empty full-size ImageView placed in the content layer under the fragments, with its
		// background and image both cleared.
		mImage = new ImageView(this);
		mImage.setId(HF_MAPMODE_CONTENT_IMAGEBG_ID);

		mImage.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
		mImage.setBackgroundDrawable(null);
		mImage.setImageDrawable(null);
		layerContent.addView(mImage);
		super.addLayerWidget2Display(layerContent);

		Intent intent = getIntent();
		if(intent != null) {
			// The first fragment starts with getPendingTransition(), which forwards to the current
			// fragment; with an empty stack it returns 0.
			Class<?> item = (Class<?>) intent.getSerializableExtra(HF_FIRST_FRAGMENT);
			if(item != null) startFragment(item, intent, getPendingTransition());
		}
		// Clears the activity's own listener, so getOnMessageListener falls back to super only
		// when the current fragment has none.
		setOnMessageListener(null);
	}

	/**
	 * Same as the full form with no intent and an empty tag.
	 */
	public void startFragment(Class<?> entityClass, int pendingTransition) {
		startFragment(entityClass, null, pendingTransition);
	}

	public void startFragment(Class<?> entityClass, Intent intent,
			int pendingTransition) {
		startFragment(entityClass, intent, pendingTransition, "");
	}
	/**
	 * Replaces the content with a new instance of entityClass. The fragment is not put on
	 * mFragmentStacks here; within this class the stack grows only through pushFragment.
	 */
	public void startFragment(Class<?> entityClass, Intent intent,
			int pendingTransition, String tag) {
		HFModeFragment curFragment = this.getCurrentFragment();
		// An added overlay on top is popped first without re-entry, so the replace acts on the
		// fragment beneath it and that fragment is not woken just to be covered.
		if(curFragment != null && curFragment.isStartedByAdd())
			this.popFragment(false);
		HFModeFragment fragment = null;
		try {
			// Needs an accessible no-argument constructor. On any failure the error is printed,
			// fragment stays null and nothing is committed.
			fragment = (HFModeFragment) entityClass.newInstance();
			if (intent != null) {
				fragment.setIntent(intent);
				// The tag and the arguments are set only when an intent is given, so the
				// single-argument overloads leave the tag unset.
				fragment.setSingleTag(tag);
				if(intent.getExtras() != null)
					fragment.setArguments(intent.getExtras());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (fragment != null) {
			// Map updates and GL rendering are switched off before the map is covered; popFragment
			// turns them back on only when an overlay is popped.
			HPGLRenderer.setMapUpdateEnable(false);
			HPGLRenderer.setMapGLRenderer(false);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			HFModesManager.overrideStartAnimation(fragmentTransaction, pendingTransition);
			fragmentTransaction.replace(HF_MAPMODE_CONTENT_ID, fragment);
			fragmentTransaction.addToBackStack(null);
			// commitAllowingStateLoss lets the transaction run even after onSaveInstanceState, at
			// the cost of the transaction being lost if the state is later restored.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Null fragments are ignored.
	 */
	protected void pushFragment(HFModeFragment fragment) {
		synchronized (mFragmentStacks) {
			if (mFragmentStacks != null && fragment != null)
				mFragmentStacks.add(fragment);
		}
	}

	/**
	 * Returns the last element, or null when the stack is empty.
	 */
	public HFModeFragment getCurrentFragment() {
		synchronized (mFragmentStacks) {
			HFModeFragment fragment = null;
			if (mFragmentStacks != null && mFragmentStacks.size() > 0) {
				fragment = mFragmentStacks.get(mFragmentStacks.size() - 1);
			}
			return fragment;
		}
	}

	/**
	 * Pops the top fragment and always handles re-entry of the fragment below. It returns false
	 * and does nothing when one or no fragment is left, so the bottom fragment is never popped
	 * here.
	 */
	public boolean popFragment() {
		boolean isStartedByAdd = false;
		HFModeFragment curFragment = this.getCurrentFragment();

		if(curFragment!=null) {
			isStartedByAdd = curFragment.isStartedByAdd();
		}

		HFModeFragment.HFFragmentResult currentResult = null;
		synchronized (mFragmentStacks) {
			if (mFragmentStacks.size() <=1)
				return false;
			if (mFragmentStacks != null) {
				// The result is read before the entry is removed so that it can be passed on to
				// the revealed fragment.
				currentResult = curFragment.getResult();
				mFragmentStacks.remove(mFragmentStacks.size() - 1);
			}
		}

		HPGLRenderer.setMapUpdateEnable(false);
		// popBackStack is asynchronous, so the fragment views may still change after this method
		// returns; the mirror stack has already been updated.
		getSupportFragmentManager().popBackStack();

		HFModeFragment fragment = this.getCurrentFragment();
		if (fragment != null) {
			// A fragment that was replaced only gets a re-enter flag. One that was covered by an
			// added overlay kept its views, so it re-enters at once and gets the map back if it
			// contains one. Example: stack [A, B], B added, A contains the map: popping leaves
			// [A], turns rendering on and calls A.onReEnter().
			if (!isStartedByAdd) {
				fragment.SetReEnterFlag(true);
			} else {
				boolean isContainMapView = fragment.isModeContainMapView();
				if (isContainMapView) {
					HPGLRenderer.setMapGLRenderer(true);
					HPGLRenderer.setMapUpdateEnable(true);
					HPMapAPI.setContainMapView(isContainMapView);
				}
				fragment.onReEnter();
			}

			// The revealed fragment may have been covered while the orientation, day mode or
			// screen size changed, so all three are pushed to it again.
			fragment.changeOrientation(HFModesManager.getOrientation());
			fragment.onDayChange(HFModesManager.isDay());
			fragment.onSizeChanged(HFModesManager.getScreenWidth(),HFModesManager.getScreenHeight());
			
			// The popped fragment's result reaches the revealed one only when it was a request
			// result.
			if (currentResult != null && currentResult.isRequestResult())
				fragment.onActivityResult(
						currentResult.getRequestCode(),
						currentResult.getResultCode(),
						currentResult.getResultData());
		}
		return true;
	}

	/**
	 * Same as popFragment() except that re-entry runs only when isReEnter is true. The
	 * orientation, day mode, size and result still reach the revealed fragment either way.
	 */
	public boolean popFragment(boolean isReEnter) {
		boolean isStartedByAdd = false;
		HFModeFragment curFragment = this.getCurrentFragment();

		if(curFragment!=null) {
			isStartedByAdd = curFragment.isStartedByAdd();
		}

		HFModeFragment.HFFragmentResult currentResult = null;
		synchronized (mFragmentStacks) {
			if (mFragmentStacks.size() <=1)
				return false;
			if (mFragmentStacks != null) {
				currentResult = curFragment.getResult();
				mFragmentStacks.remove(mFragmentStacks.size() - 1);
			}
		}

		HPGLRenderer.setMapUpdateEnable(false);
		getSupportFragmentManager().popBackStack();

		HFModeFragment fragment = this.getCurrentFragment();
		if (fragment != null) {
			if(isReEnter) {
				if (!isStartedByAdd) {
					fragment.SetReEnterFlag(true);
				} else {
					boolean isContainMapView = fragment.isModeContainMapView();
					if (isContainMapView) {
						HPGLRenderer.setMapGLRenderer(true);
						HPGLRenderer.setMapUpdateEnable(true);
						HPMapAPI.setContainMapView(isContainMapView);
					}
					fragment.onReEnter();
				}
			}

			fragment.changeOrientation(HFModesManager.getOrientation());
			fragment.onDayChange(HFModesManager.isDay());
			fragment.onSizeChanged(HFModesManager.getScreenWidth(),HFModesManager.getScreenHeight());
						
			if (currentResult != null && currentResult.isRequestResult())
				fragment.onActivityResult(
						currentResult.getRequestCode(),
						currentResult.getResultCode(),
						currentResult.getResultData());
		}
		return true;
	}
	
	/**
	 * Matches on getName(), searching from top to bottom.
	 */
	public boolean isModeExist(String modelName) {
		for(int i = mFragmentStacks.size()-1; i >= 0; i--) {
			HFModeFragment item = mFragmentStacks.get(i);
			if(item.getName() != null && item.getName().compareTo(modelName)==0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pops the back stack synchronously down to the named entry, leaving that entry in place since
	 * the flags are 0. mFragmentStacks is not changed.
	 */
	public boolean popFragment(String name) {
		return getSupportFragmentManager().popBackStackImmediate(name, 0);
	}
	
	@Override
	public HFModeFragment returnToFragment(String modelName, int pendingTransition) {
		HFModeFragment fragment = null;
		HPGLRenderer.setMapGLRenderer(false);
		for(int i = mFragmentStacks.size()-1; i >= 0; i--) {
			fragment = mFragmentStacks.get(i);
			
			if(fragment.getName() != null && fragment.getName().compareTo(modelName)==0) {
				HFModesManager.setFragmentBackground(fragment, pendingTransition);
				return fragment;
			}
			else popFragment();
		}
		return null;
	}
	
	@Override
	public HFModeFragment returnToFragment(String modelName, int pendingTransition, boolean isTag) {
		HFModeFragment fragment = null;
		HPGLRenderer.setMapGLRenderer(false);
		for(int i = mFragmentStacks.size()-1; i >= 0; i--) {
			fragment = mFragmentStacks.get(i);
			if(isTag) {
				if(fragment.getSingleTag() != null && fragment.getSingleTag().compareTo(modelName)==0) {
					HFModesManager.setFragmentBackground(fragment, pendingTransition);
					return fragment;
				}
			} else {
				if(fragment.getName() != null && fragment.getName().compareTo(modelName)==0) {
					HFModesManager.setFragmentBackground(fragment, pendingTransition);
					return fragment;
				}
			}
			
			popFragment();
		}
		return null;
	}
	
	/**
	 * Adds with the exit animation enabled.
	 */
	public void addFragment(Class<?> entityClass, Intent intent,
			int pendingTransition) {
		addFragment(entityClass,intent,pendingTransition,true);	
	}
	
	public void addFragment(Class<?> entityClass, Intent intent,
			int pendingTransition, boolean hasExistAnim) {
		HFModeFragment fragment = null;
		try {
			fragment = (HFModeFragment) entityClass.newInstance();
			if (intent != null) {
				fragment.setIntent(intent);
				if(intent.getExtras() != null)
					fragment.setArguments(intent.getExtras());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (fragment != null) {
			// The mark makes a later pop re-enter the fragment below at once, and makes a later
			// startFragment pop this fragment first.
			fragment.setIsStartedByAdd(true);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			HFModesManager.overrideStartAnimation(fragmentTransaction,
					pendingTransition, hasExistAnim);
			// add keeps the fragment below in the container. Unlike startFragment, map rendering
			// is left as it is.
			fragmentTransaction.add(HF_MAPMODE_CONTENT_ID, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public HFModeWidget returnFragment(HFModeWidget returnMode, int pendingTransition) {
		if (getCurrentFragment() == returnMode) {
			HPGLRenderer.setMapGLRenderer(false);
			popFragment();
			HFModesManager.setFragmentBackground(getCurrentFragment(), pendingTransition);
		}
		return getCurrentFragment();
	}
	
	public HFMapWidget getMapWidget() {
		return mMapWidget;
	}
	
	@Override
	protected String getModeName() {
		// From here on, mode queries and setters forward to the top fragment. With an empty stack
		// they return null, 0, -1 or 1 as written, or do nothing.
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getModeName();
		return null;
	}

	@Override
	public HFModeLoader getModeLoader() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getModeLoader();
		return null;
	}

	@Override
	public void closeModeLoader(HFModeLoader modeLoader) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.closeModeLoader(modeLoader);

	}


	@Override
	public HFLayerWidget createLayerWidgets(HFModeLoader modeLoader,
			HFWidgetStorage.HFLayerStorage layerStorage) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.createLayerWidgets(modeLoader, layerStorage);
		return null;
	}

	@Override
	public HFLayerWidget createLayerWidgets(int layerId) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.createLayerWidgets(layerId);
		return null;
	}

	@Override
	public HFBaseWidget findWidgetById(int id) {
		// The map widget is checked first, so it wins over a fragment widget that has the same id.
		if(mMapWidget != null && mMapWidget.getId() == id) return mMapWidget;
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.findWidgetById(id);
		return null;
	}

	@Override
	public HFBaseWidget findWidgetByName(String name) {
		// The == test covers two null names or the same string object; equals covers equal text.
		if(mMapWidget != null && (mMapWidget.getName() == name
				|| (mMapWidget.getName() != null && mMapWidget.getName().equals(name)))) return mMapWidget;
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.findWidgetByName(name);
		return null;
	}

	@Override
	public HFBaseWidget findWidgetByObject(Object object) {
		// The tag is compared by identity, not equals.
		if(mMapWidget != null && mMapWidget.getTag() == object) return mMapWidget;
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.findWidgetByObject(object);
		return null;
	}

	@Override
	public HFLayerWidget getLayerByIndex(int index) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getLayerByIndex(index);
		return null;
	}

	@Override
	public HFLayerWidget findLayerById(int id) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.findLayerById(id);
		return null;
	}

	@Override
	public HFLayerWidget findLayerByName(String name) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.findLayerByName(name);
		return null;
	}


	@Override
	public void switchLayerWidget(String layer1, String layer2) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.switchLayerWidget(layer1, layer2);
	}

	@Override
	public void addLayerWidget(HFLayerWidget layerWidget) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.addLayerWidget(layerWidget);
	}

	@Override
	public void addLayerWidget2Display(HFLayerWidget layerWidget) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.addLayerWidget2Display(layerWidget);
	}

	@Override
	public void addLayerWidget2Display(String layerName) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.addLayerWidget2Display(layerName);
	}

	@Override
	public void addLayerWidget2Display(int id) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.addLayerWidget2Display(id);
	}

	@Override
	public void removeLayerWidgetFromDisplay(String layer) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.removeLayerWidgetFromDisplay(layer);
	}


	@Override
	public String getName() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getName();
		return null;
	}

	@Override
	protected void setName(String name) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.setName(name);
	}

	@Override
	public int getModeId() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getModeId();
		return 0;
	}

	@Override
	public void setModeId(int id) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.setModeId(id);

	}

	@Override
	protected int findRadioButton(int checkedId) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.findRadioButton(checkedId);
		return -1;
	}

	@Override
	public void setRadioButton(HFRadioButtonWidget radioButton) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.setRadioButton(radioButton);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag is set after the state is saved and cleared again on restore, resume and
		// restart.
		HFModesManager.setSaveInstanceState(true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		HFModesManager.setSaveInstanceState(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map widget resumes and redraws before the current fragment's onResume.
		setModeActivityState(HFModeActivityState.ActivityState_onOnResume);
		HFModesManager.setMapModeState(HFModeActivityState.ActivityState_onOnResume);
		HFModesManager.setSaveInstanceState(false);
		if(getMapWidget()!=null){
			getMapWidget().onResume();
			getMapWidget().update(true);
		}
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		setModeActivityState(HFModeActivityState.ActivityState_onOnPause);
		if(getMapWidget() != null) getMapWidget().onPause();
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setModeActivityState(HFModeActivityState.ActivityState_onRestart);
		HFModesManager.setSaveInstanceState(false);
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in loadLayerWidgets.
		HFModesManager.setMapModeState(HFModeActivityState.ActivityState_onOnDestroy);
		HFModesManager.setMapMode(null);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		HFModeFragment ff = getCurrentFragment();
		// With no fragment this returns false without calling super, and so do onKeyDown and
		// onTouchEvent.
		return ff != null && ff.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		HFModeFragment ff = getCurrentFragment();
		return ff != null && ff.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		HFModeFragment ff = getCurrentFragment();
		return ff != null && ff.onTouchEvent(event);
	}


	@Override
	protected boolean onMessageProc(HPWidgetEvent.HPWidgetEventArgument hpWidgetEventArgument) {
		HFModeFragment ff = getCurrentFragment();
		return ff != null && ff.onMessageProc(hpWidgetEventArgument);
	}

	@Override
	protected void reloadDrawable() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.reloadDrawable();

	}

	@Override
	public HFOnMessageInterface getOnMessageListener() {
		HFModeFragment ff = getCurrentFragment();
		// The fragment's listener wins; super's is used only when the fragment has none.
		if(ff != null && ff.getOnMessageListener() != null)
			return ff.getOnMessageListener();
		return super.getOnMessageListener();
	}

	@Override
	public void setOnMessageListener(HFOnMessageInterface mOnMessage) {
		super.setOnMessageListener(mOnMessage);
	}

	@Override
	public float getXScaleFactor() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getXScaleFactor();
		return 1;
	}

	@Override
	protected void setXScaleFactor(float scale) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.setXScaleFactor(scale);

	}

	@Override
	public float getYScaleFactor() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getYScaleFactor();
		return 1;
	}

	@Override
	protected void setYScaleFactor(float scale) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.setYScaleFactor(scale);
	}

	@Override
	protected void calcScaleFactor() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.calcScaleFactor();
	}

	@Override
	protected int getXScaleCoords(int x) {
		// With no fragment the coordinate comes back unchanged; ceil of a whole number is itself,
		// so 7 gives 7.
		double result = x;
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getXScaleCoords(x);
		return (int) Math.ceil(result);
	}

	@Override
	protected int getYScaleCoords(int y) {
		double result = y;
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getYScaleCoords(y);
		return (int) Math.ceil(result);
	}

	@Override
	public void scaleCoords(HFWidgetBound bound, boolean isRegFix) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.scaleCoords(bound, isRegFix);
	}

	@Override
	protected void scaleLayerCoords(HFWidgetBound bound, HFWidgetPoint delta) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.scaleLayerCoords(bound, delta);
	}

	@Override
	public int getPendingTransition() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getPendingTransition();
		return 0;
	}

	@Override
	protected void setPendingTransition(int pendingTransition) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.setPendingTransition(pendingTransition);
	}

	@Override
	protected int parseOrientation(int orientation) {
		int result = 0;
		HFModeFragment ff = getCurrentFragment();
		// With no fragment the parsing falls back to super.
		if(ff != null) {
			result = ff.parseOrientation(orientation);
		}
		else result = super.parseOrientation(orientation);
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Relayout and orientation changes run only when a listener is registered and its callback
		// returns true.
		HFModesManager.HFOnChangeOrientationInterface listener = HFModesManager.getOnChangeOrientationListener();
		if(listener!=null){
			int sorientation = parseOrientation(newConfig.orientation);
			boolean nRet = listener.OnChangeOrentation(this, sorientation);
			if(nRet){
				mapRelayout(sorientation);
				changeOrientation(sorientation);
				// The map resizes before the fragment and the slide menu are told the new
				// orientation.
				getSlideMenu().changeOrientation(sorientation);
			}
		}
	}

	@Override
	public void onSizeChanged(int width, int height) {
		super.onSizeChanged(width, height);
		
		int nWidth = width;
		int nHeight = height;
		// The status bar height is subtracted here unless full screen. The map gets 1080x1860 for
		// 1080x1920 with a 60 status bar, while the fragment gets the full 1080x1920.
		if (!HFModesManager.isFullScreen()) {
			nHeight -= HFModesManager.getStatusBarHeight();
		}
		
		// The map gets the reduced height, while the fragment receives the width and height as
		// passed in.
		mapRelayout(nWidth,nHeight);
		HFModeFragment fragment = getCurrentFragment();
		if(fragment != null) fragment.onSizeChanged(width, height);
	}
	
	/**
	 * Example: with the stored size 1080 by 1920, landscape mode, a landscape orientation and a 60
	 * pixel status bar, the map is laid out at 1920 by 1020.
	 */
	public void mapRelayout(int nScreenOrientation) {
		int nWidth = HFModesManager.getScreenWidth();
		int nHeight = HFModesManager.getScreenHeight();
		
		// in landscape mode the screen size is stored portrait-wise, so swap it
		if(HFModesManager.isLandScapeMode()) {
			if(nScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				nWidth = HFModesManager.getScreenHeight();
				nHeight = HFModesManager.getScreenWidth();
			}
		}
		if (!HFModesManager.isFullScreen()) {
			nHeight -= HFModesManager.getStatusBarHeight();
		}
		
		mapRelayout(nWidth, nHeight);
	}
	
	/**
	 * Resizes the map widget's view, the map layer, the background image and the content layer to
	 * the same size at the origin. It then keeps the widget's own bound in step and redraws the
	 * map.
	 */
	public void mapRelayout(int width ,int height) {

		mMapWidget.getObject().setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
		layerMap.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));

		mImage.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
		layerContent.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));

		mMapWidget.getBound().setWidth(width);
		mMapWidget.getBound().setHeight(height);
		
		mMapWidget.getBound().setLeft(0);
		mMapWidget.getBound().setTop(0);

		
		mMapWidget.update(true);
	}
	
	@Override
	protected void changeOrientation(int orientation) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.changeOrientation(orientation);
	}

	@Override
	public int getOrientation() {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) return ff.getOrientation();
		return 0;
	}

	@Override
	protected void setOrientation(int orientation) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.setOrientation(orientation);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public HFModeWidget getCurrentMode() {
		HFModeWidget ff = getCurrentFragment();
		// With an empty stack the activity itself acts as the current mode.
		if(ff == null) return this;
		return ff;
	}

	public Vector<HFModeFragment> getFragmentStacks() {
		return mFragmentStacks;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		HFModeFragment fragment = getCurrentFragment();
		if(fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void inflate() {
		
	}

	@Override
	public boolean isExistFragment(String name) {
		for(int i = mFragmentStacks.size()-1; i >= 0; i--) {
			HFModeFragment item = mFragmentStacks.get(i);
			if(item.getSingleTag() != null && item.getSingleTag().compareTo(name)==0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onDayChange(boolean isDay) {
		HFModeFragment ff = getCurrentFragment();
		if(ff != null) ff.onDayChange(isDay);
		return false;
	}

	/**
	 * Removes every entry, the bottom one included, with one popBackStack per entry. Unlike
	 * popFragment, no re-entry, state or result callbacks run.
	 */
	public void clearModes() {
		synchronized (mFragmentStacks) {
			while(mFragmentStacks!=null&&mFragmentStacks.size()>0){
				mFragmentStacks.remove(mFragmentStacks.size()-1);
				getSupportFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * Reports only when an analytics listener is set. The cost time is the time since the previous
	 * call's stored timestamp: a start code at 1000 ms stores 1000 with cost 0, and an end code at
	 * 1250 ms reports a cost of 250.
	 */
	private void doAnalytics(int nLifeCycle) {
		if (HFModesManager.getAnalyticsListener() != null) {
			if(mAnalyticsStorage == null) mAnalyticsStorage = new HFAnalyticsStorage();
			mAnalyticsStorage.setLifeCycle(nLifeCycle);
			mAnalyticsStorage.setModeName(this.getClass().getSimpleName());
			// even values mark the start of a life cycle step, the following odd value its end
			if(nLifeCycle == 0
					|| nLifeCycle == 2
					|| nLifeCycle == 4
					|| nLifeCycle == 16
					|| nLifeCycle == 18
					|| nLifeCycle == 6
					|| nLifeCycle == 8) {
				mAnalyticsStorage.setCostTime(0L);
			} else if(nLifeCycle == 1
					|| nLifeCycle == 3
					|| nLifeCycle == 5
					|| nLifeCycle == 17
					|| nLifeCycle == 19
					|| nLifeCycle == 7
					|| nLifeCycle == 9) {
				mAnalyticsStorage.setCostTime(System.currentTimeMillis() - mAnalyticsStorage.getCurrentTime());
			}
			// The timestamp is stored for every code, including codes in neither list, so the next
			// end code measures from the most recent call.
			mAnalyticsStorage.setCurrentTime(System.currentTimeMillis());
			HFModesManager.getAnalyticsListener().onGetAnalyticsMsg(mAnalyticsStorage);
		}
	}
}
