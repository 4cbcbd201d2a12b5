/*
 * Adapts the map object from HPMapWarperFactory into a framework widget. Almost every method
 * fetches that object, checks it for null and delegates to it, so a missing map turns calls into
 * no-ops or null results. The pause flag tracks only the calls that reached the map. The
 * cancel-update flag is static state held in HPGLRenderer, so it is shared by every instance.
 */
package cnv.hf.widgets;

import android.content.Context;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPMapWarper;
import hmi.packages.HPMapWarperFactory;
import hmi.packages.HPMapWarperGL;
import hmi.packages.HPMapWarperNR;

public class HFMapWidget extends HFBaseWidget {
	
	private boolean	isOnPause	= false;
	
	public HFMapWidget(Context context, Object widgetData) {
		super(context, widgetData);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		this.setObject(HPMapWarperFactory.getInstance(context));
	}
	
	public void update(boolean isUpdateMap) {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			mapWarper.update(isUpdateMap);
		}
	}
	
	public void clearUpdateEvent() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			mapWarper.clearUpdateEvent();
		}
	}
	
	public HPMapView getMapView() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			return (HPMapView)mapWarper.getMapView();
		}
		
		return null;
	}
	
	public HPMapProjection getMapProjection() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			return (HPMapProjection)mapWarper.getMapProjection();
		}
		
		return null;
	}
	
	public HPMapControl getMapControl() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			return (HPMapControl)mapWarper.getMapControl();
		}
		
		return null;
	}
	
	public void destroyThread() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			mapWarper.destroyThread();
		}
	}
	
	public void bindMapView() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			mapWarper.bindMapView();
		}
	}
	
	/**
	 * Events are disabled before fitting the route into this widget's width and height. Nothing
	 * happens unless the bound, the control and the map object all exist.
	 */
	public void showWholeRoute() {
		HFWidgetBound	wb	= this.getBound();
		
		HPMapControl	mc	= getMapControl();
		HPMapWarper		mw  = (HPMapWarper)getObject();
		
		if (wb!=null && mc!=null && mw!=null) {
			mw.setIsDisableEvents(true);
			mc.showWholeRoute(wb.getWidth(), wb.getHeight());
		}
	}
	
	/**
	 * Passing a size of 0 by 0 to showWholeRoute is how the fit is cancelled. Each step runs on
	 * its own if its object exists.
	 */
	public void cancelWholeRoute() {
		HPMapControl	mc	= getMapControl();
		HPMapWarper		mw  = (HPMapWarper)getObject();
		
		if (mw != null) {
			mw.setIsDisableEvents(true);
		}

		if (mc != null) {
			mc.showWholeRoute(0, 0);
		}
	}
	
	/**
	 * The flag changes only when a map object exists, so isOnPause can lag if the object is null.
	 */
	public void onResume() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			mapWarper.onResume();
			isOnPause	= false;
		}
	}
	
	public void onPause() {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper != null) {
			mapWarper.onPause();
			isOnPause	= true;
		}
	}
	
	/**
	 * Only the GL and NR map variants accept the listener. Any other map type silently ignores it.
	 */
	public void setOnGLCompletedListener(HPGLRenderer.HPOnGLCompletedInterface listener) {
		HPMapWarper	mapWarper = (HPMapWarper)getObject();
		if (mapWarper instanceof HPMapWarperGL) {
			((HPMapWarperGL)mapWarper).setOnGLCompletedListener(listener);
		} else if (mapWarper instanceof HPMapWarperNR) {
			((HPMapWarperNR)mapWarper).setOnGLCompletedListener(listener);
		}
	}
	
	public static boolean isCancelUpdate() {
		return HPGLRenderer.isMapUpdateInterrupt();
	}
	
	public static void setCancelUpdate(boolean cancelUpdate) {
		HPGLRenderer.setMapUpdateInterrupt(cancelUpdate);
	}

	public boolean isOnPause() {
		return isOnPause;
	}
}
