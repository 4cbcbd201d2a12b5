/*
 * Contract for a screen mode in this framework. It covers mode identity, context and root view,
 * coordinate scaling, lookup of widgets and layers, layers added to or removed from the display,
 * messaging, fragment navigation and screenshots. Widgets reach it by casting their Android
 * context to this type. HFListWidget uses that cast to find the widget that owns a ListView, and
 * HFListItem uses it to resolve a stored layer id.
 */
package cnv.hf.widgets;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import hmi.packages.HPSysEnv;
import hmi.packages.HPWidgetEvent;

public interface HFModeWidget {
	public int getModeId();
	
	public void setModeId(int modeId);
	
	public HPWidgetEvent.HPWidgetEventArgument getEventArgs();
	
	public HFModeLoader getModeLoader();

	public void inflate();

	public void setRadioButton(HFRadioButtonWidget rbw);
	
	public Context getContext();
	
	public View getRootView();
	
	public Application getApplication();
	
	public String getName();
	
	public float getXScaleFactor();
		
	public float getYScaleFactor();

	/**
	 * isScaleUp selects the direction of the conversion applied to wgtBound, which the method
	 * changes in place.
	 */
	public void scaleCoords(HFWidgetBound wgtBound, boolean isScaleUp);

	public HFBaseWidget findWidgetById(int wgtId);
	
	public HFModeWidget getCurrentMode();
	
	public void finish();
	
	public HFLayerWidget getLayerByIndex(int index);
	
	public HFModeActivity.HFOnMessageInterface getOnMessageListener();
	
	public void setOnMessageListener(HFModeActivity.HFOnMessageInterface listener);
	
	public void sendEmptyMessage(int what);
	
	public int sendMessage(Object target, int what, Object arg1, Object arg2);
	
	public int sendMessageDelayed(Object target, int what, Object arg1,
			Object arg2, long delayMillis);

	public void onSizeChanged(int width, int height);

	public void loadLayerWidgets();
	
	public int getOrientation();

	public void setScreenOrientation(int newOrientation);
	
	public boolean onDayChange(boolean isDM);
	
	public boolean isModeContainMapView();

	public void switchLayerWidget(String layerName1, String layerName2);

	public void addLayerWidget(HFLayerWidget layerWidget);
	
	/**
	 * The overloads name the layer by string, instance or int. The last one also takes a position
	 * in the display.
	 */
	public void addLayerWidget2Display(String layerName);
	
	public void addLayerWidget2Display(HFLayerWidget layerWidget);
	
	public void addLayerWidget2Display(int layerWidget);

	public void addLayerWidget2Display(HFLayerWidget layerWidget, int viewIdx);
	
	public void removeLayerWidgetFromDisplay(String layerName);
	
	public void removeLayerWidgetFromDisplay(HFLayerWidget layerWidget);
	
	public int getLayerWidgetIndexFromDisplay(String layerName);
	
	public int getLayerWidgetIndex(String layerName);
	
	public void removeLayerWidget(HFLayerWidget layerWidget);
	
	public HFBaseWidget findWidgetByName(String widName);
	
	/**
	 * The list click listener passes the ListView here and casts the result to HFListWidget.
	 */
	public HFBaseWidget findWidgetByObject(Object object);
	
	public HFLayerWidget findLayerByName(String layerName);

	/**
	 * HFListItem relies on this returning null, rather than throwing, for an unknown id.
	 */
	public HFLayerWidget findLayerById(int layerId);

	public void closeModeLoader(HFModeLoader mode);
	
	public void getBound(HFWidgetBound bound);

	public HFLayerWidget createLayerWidgets(int layerId);
	
	public HFLayerWidget createLayerWidgets(HFModeLoader modeLoader, int layerId);

	public HFLayerWidget createLayerWidgets(int layerId, boolean hasSideMenu);
	
	public HFLayerWidget createLayerWidgets(HFModeLoader modeLoader, HFWidgetStorage.HFLayerStorage layerStorage);
	
	/**
	 * The requestCode travels with the navigation. The isBack overload adds a direction flag.
	 */
	public HFModeWidget returnFragment(HFModeWidget modeFrom, int requestCode);
	
	public HFModeFragment returnToFragment(String fragTo, int requestCode);
	
	public HFModeFragment returnToFragment(String fragTo, int requestCode, boolean isBack);

	public boolean isExistFragment(String fragName);
	
	public HPSysEnv getSysEnv();
	
	public int getModeActivityState();

	public void sendMessage(int what, Object obj);

	public int getPendingTransition();

	public HFSlideMenu getSlideMenu();

	public Bitmap getScreenShot(Rect rect);
}
