/*
 * Turns each map touch into a widget event argument and passes it to the map view taken from the
 * global variables. A missing global variables object, a missing view or a touch that cannot be
 * converted ends as false.
 */
package hmi.packages;

import android.view.MotionEvent;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapView;

/**
 * Touch handling of the map for the non-GL warper (HPMapWarperNR): each touch is turned into a
 * widget event and handed to the map view's own control (HPMapView.wndProc).
 */
public class HPGestureNR {

	private HPGlobalVars mMapGvp = null;
	/**
	 * One argument object is reused for every touch and refilled by convertTouchEvent before each
	 * use.
	 */
	private HPWidgetEvent.HPWidgetEventArgument mEventArgs = new HPWidgetEvent.HPWidgetEventArgument();

	public HPGestureNR(HPGlobalVars gvp) {
		mMapGvp = gvp;
	}

	/**
	 * Returns false when the touch is not a down, up or move, or when the map view does not take
	 * it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (mMapGvp == null || !HPWidgetEvent.convertTouchEvent(event, mEventArgs)) {
			return false;
		}
		HPMapView mapView = mMapGvp.getMapView();
		return mapView != null && mapView.wndProc(mEventArgs);
	}
}
