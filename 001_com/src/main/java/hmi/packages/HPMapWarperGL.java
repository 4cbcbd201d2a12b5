/*
 * Singleton OpenGL map view. At construction its renderer is handed the map view, projection and
 * control from the global variables, and it draws only when update requests a render. Touches go
 * to the global gesture recognizer unless events are disabled or gestures are off globally.
 * getMapBuffer always returns null, because drawing here does not pass through the map buffer.
 */
package hmi.packages;

import android.content.Context;
import android.view.MotionEvent;

import hmi.mapctrls.HPGlobalVars;

/**
 * The OpenGL map view. One instance at a time (getInstance); its HPGLRenderer draws the map view
 * of the system environment on the GL thread, on each update request.
 */
public class HPMapWarperGL extends HPGLSurfaceView implements HPMapWarper {

	private static HPMapWarperGL mInstance = null;

	private HPGLRenderer mGLRenderer = null;
	private HPGlobalVars mGlobalVars = null;
	private boolean mIsDisableEvents = false;

	public static synchronized HPMapWarperGL getInstance(Context context) {
		if (mInstance == null) {
			// The instance lives until reset, so it keeps the context of the first caller.
			mInstance = new HPMapWarperGL(context);
		}
		return mInstance;
	}

	/**
	 * Forgets the instance (the next getInstance builds a new one) and lets the renderer run its
	 * created callback again.
	 */
	public static synchronized void reset() {
		mInstance = null;
		HPGLRenderer.reset();
	}

	private HPMapWarperGL(Context context) {
		super(context);
		mGlobalVars = HPAppEnv.getSysEnv().getGlobalVars();
		mGLRenderer = new HPGLRenderer();
		mGLRenderer.setMapView(mGlobalVars.getMapView());
		mGLRenderer.setMapProjection(mGlobalVars.getMapProjection());
		mGLRenderer.setMapControl(mGlobalVars.getMapControl());
		setRenderer(mGLRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		bindMapView();
	}

	public void setOnGLCompletedListener(HPGLRenderer.HPOnGLCompletedInterface listener) {
		HPGLRenderer.setOnGLCompletedListener(listener);
	}

	@Override
	public void update(boolean isUpdateMap) {
		// The flag is set before the request so the render that follows sees whether the map
		// changed.
		mGLRenderer.setIsUpdateMap(isUpdateMap);
		requestRender();
	}

	@Override
	public void clearUpdateEvent() {
		clearRenderRequest();
	}

	@Override
	public void destroyThread() {
		requestExitAndWait();
	}

	@Override
	public void setIsDisableEvents(boolean isDisableEvents) {
		mIsDisableEvents = isDisableEvents;
	}

	@Override
	public HPMapBuffer getMapBuffer() {
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A new touch down clears any earlier disable. Disabling therefore lasts only until the
		// finger lifts and touches again.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			mIsDisableEvents = false;
		}
		if (mIsDisableEvents || !HPGestureRecognizer.getGestureEnabled()) {
			return false;
		}
		return mGlobalVars.getGestureRecognizer().onTouchEvent(event);
	}
}
