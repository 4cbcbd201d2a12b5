/*
 * Map view without OpenGL that draws on its own handler thread. update queues at most one pending
 * message. That thread runs the map task and control update under the renderer's shared lock, then
 * copies the map buffer's bitmap onto the surface. Surface callbacks record whether a surface
 * exists and are forwarded to the same completion listener the GL view uses. Touches go to the
 * global non-GL gesture handler.
 */
package hmi.packages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import hmi.mapctrls.HPGlobalVars;
import hmi.maptasks.HPMapTask;

/**
 * The map view without OpenGL: on each update request its drawing thread lets the engine draw
 * the map into the system environment's map buffer and copies that bitmap onto the surface.
 */
public class HPMapWarperNR extends SurfaceView implements HPMapWarper, SurfaceHolder.Callback {

	private static final int MSG_UPDATE = 1;

	private HPGlobalVars mGlobalVars = null;
	private HandlerThread mDrawThread = null;
	private Handler mDrawHandler = null;
	private boolean mHasSurface = false;
	private boolean mIsDisableEvents = false;
	private HPGLRenderer.HPOnGLCompletedInterface mOnGLCompletedListener = null;

	/**
	 * Unlike the GL view, every call builds a new view with its own drawing thread. Each such
	 * thread runs until destroyThread is called on its view.
	 */
	public static HPMapWarperNR getInstance(Context context) {
		return new HPMapWarperNR(context);
	}

	private HPMapWarperNR(Context context) {
		super(context);
		mGlobalVars = HPAppEnv.getSysEnv().getGlobalVars();
		getHolder().addCallback(this);
		mDrawThread = new HandlerThread("HPMapWarperNR");
		mDrawThread.start();
		mDrawHandler = new Handler(mDrawThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_UPDATE) {
					drawMap();
				}
			}
		};
		bindMapView();
	}

	public void setOnGLCompletedListener(HPGLRenderer.HPOnGLCompletedInterface listener) {
		mOnGLCompletedListener = listener;
	}

	private void drawMap() {
		// With no surface, or with map updates switched off in the renderer, the request is
		// dropped, not retried.
		if (!mHasSurface || !HPGLRenderer.isMapUpdateEnable()) {
			return;
		}
		// Holding HPGLRenderer.SynMapViewUpdate keeps the map task and control update from
		// overlapping other code that locks the same object. The interrupt flag is cleared before
		// the task starts.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPGLRenderer.setMapUpdateInterrupt(false);
			HPMapTask.doMapTask(mGlobalVars.getMapView(), mGlobalVars.getMapProjection());
			mGlobalVars.getMapControl().update();
		}
		HPMapBuffer mapBuffer = getMapBuffer();
		Bitmap bitmap = mapBuffer != null ? mapBuffer.getMapBitmap() : null;
		if (bitmap == null) {
			return;
		}
		SurfaceHolder holder = getHolder();
		// lockCanvas can return null, for example once the surface is gone; then the frame is
		// skipped. The finally block posts every canvas that was locked.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			try {
				canvas.drawBitmap(bitmap, 0, 0, null);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void update(boolean isUpdateMap) {
		Handler handler = mDrawHandler;
		// A message already queued covers this request, so several updates before one draw
		// collapse into one. isUpdateMap is not used, and every draw runs the full map task.
		if (handler != null && !handler.hasMessages(MSG_UPDATE)) {
			handler.sendEmptyMessage(MSG_UPDATE);
		}
	}

	@Override
	public void clearUpdateEvent() {
		Handler handler = mDrawHandler;
		if (handler != null) {
			handler.removeMessages(MSG_UPDATE);
		}
	}

	@Override
	public void destroyThread() {
		clearUpdateEvent();
		// The queue is cleared first. After quit the handler field is null, so later update and
		// clearUpdateEvent calls do nothing.
		if (mDrawThread != null) {
			mDrawThread.quit();
			mDrawThread = null;
			mDrawHandler = null;
		}
	}

	@Override
	public void setIsDisableEvents(boolean isDisableEvents) {
		mIsDisableEvents = isDisableEvents;
	}

	@Override
	public void onResume() {
		update(true);
	}

	@Override
	public void onPause() {
		clearUpdateEvent();
	}

	@Override
	public HPMapBuffer getMapBuffer() {
		return HPAppEnv.getSysEnv().getMapBuffer();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			mIsDisableEvents = false;
		}
		if (mIsDisableEvents || !HPGestureRecognizer.getGestureEnabled()) {
			return false;
		}
		return mGlobalVars.getMapGestureNR().onTouchEvent(event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mOnGLCompletedListener != null) {
			mOnGLCompletedListener.onGLCreated();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mOnGLCompletedListener != null) {
			mOnGLCompletedListener.onGLChanged(width, height);
		}
		// Every surface change ends with a full update, so a new or resized surface gets a fresh
		// frame. surfaceCreated alone draws nothing.
		update(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		clearUpdateEvent();
		if (mOnGLCompletedListener != null) {
			mOnGLCompletedListener.onGLDestroyed();
		}
	}
}
