/*
 * Shared contract of the two map views. Default methods reach the map view, projection and control
 * through the global system environment, and bind or unbind the implementing warper on that map
 * view.
 */
package hmi.packages;

import hmi.mapctrls.HPMapView;

/**
 * A view that shows the map of the system environment: HPMapWarperGL draws it with OpenGL,
 * HPMapWarperNR copies the engine's map buffer. HPMapWarperFactory picks one by drawing mode.
 */
public interface HPMapWarper {

	/**
	 * Asks for a redraw; isUpdateMap tells whether the map itself changed.
	 */
	void update(boolean isUpdateMap);

	/** drops a redraw request not yet served */
	void clearUpdateEvent();

	/** the HPMapView drawn */
	default Object getMapView() {
		// These accessors return Object, so callers cast to the type named in each doc.
		return HPAppEnv.getSysEnv().getMapView();
	}

	/** the HPMapProjection of that view */
	default Object getMapProjection() {
		return HPAppEnv.getSysEnv().getGlobalVars().getMapProjection();
	}

	/** the HPMapControl of that view */
	default Object getMapControl() {
		return HPAppEnv.getSysEnv().getGlobalVars().getMapControl();
	}

	/** ends the drawing thread */
	void destroyThread();

	/** makes this the warper of the map view */
	default void bindMapView() {
		HPAppEnv.getSysEnv().getMapView().setMapWarper(this);
	}

	/** detaches this from the map view */
	default void unbindMapView() {
		HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
		// Clearing only when this warper is still the bound one keeps a newer warper bound if an
		// older one unbinds after it.
		if (mapView.getMapWarper() == this) {
			mapView.setMapWarper(null);
		}
	}

	/** true: touches are ignored until the next touch down */
	void setIsDisableEvents(boolean isDisableEvents);

	void onResume();

	void onPause();

	/** the map buffer drawn, or null when the map is not drawn through one */
	HPMapBuffer getMapBuffer();
}
