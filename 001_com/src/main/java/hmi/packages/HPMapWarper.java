package hmi.packages;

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
	Object getMapView();

	/** the HPMapProjection of that view */
	Object getMapProjection();

	/** the HPMapControl of that view */
	Object getMapControl();

	/** ends the drawing thread */
	void destroyThread();

	/** makes this the warper of the map view */
	void bindMapView();

	/** detaches this from the map view */
	void unbindMapView();

	/** true: touches are ignored until the next touch down */
	void setIsDisableEvents(boolean isDisableEvents);

	void onResume();

	void onPause();

	/** the map buffer drawn, or null when the map is not drawn through one */
	HPMapBuffer getMapBuffer();
}
