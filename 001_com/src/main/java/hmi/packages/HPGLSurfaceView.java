/*
 * Bridges the SurfaceHolder callbacks and the UI calls to one GLThread. Every call from outside
 * sets flags under the thread's monitor and wakes it with notifyAll. The run loop waits until it
 * may draw, rebuilds the EGL window surface when there is none or the size changed, then draws and
 * swaps. setRenderer must come first, since every other call does nothing while mGLThread is null,
 * and surfaceDestroyed blocks the UI thread until the GL thread has released the surface.
 */
package hmi.packages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A surface view drawn by OpenGL ES on its own thread (mGLThread), like the platform
 * GLSurfaceView, with one more renderer callback: onDestroyThread, called on the GL thread just
 * before it ends, while its GL context is still current.
 */
public class HPGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/** the renderer is called continuously */
	public static final int RENDERMODE_CONTINUOUSLY = 1;
	/** the renderer is called when the surface is created and on requestRender */
	public static final int RENDERMODE_WHEN_DIRTY = 0;

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);

		void onDestroyThread(GL10 gl);
	}

	private GLThread mGLThread = null;
	private Renderer mRenderer = null;
	/**
	 * Kept so that a mode set before setRenderer is handed to the thread when it starts.
	 */
	private int mRenderMode = RENDERMODE_WHEN_DIRTY;

	public HPGLSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public HPGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * Sets the renderer and starts the GL thread. Only one renderer may be set while a GL thread
	 * exists.
	 */
	public void setRenderer(Renderer renderer) {
		// One GL thread per view; a second call throws instead of starting another thread on the
		// same surface.
		if (mGLThread != null) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
		mRenderer = renderer;
		mGLThread = new GLThread(renderer);
		mGLThread.setRenderMode(mRenderMode);
		mGLThread.start();
	}

	public Thread getGLThread() {
		return mGLThread;
	}

	public void setRenderMode(int renderMode) {
		mRenderMode = renderMode;
		if (mGLThread != null) {
			mGLThread.setRenderMode(renderMode);
		}
	}

	public void requestRender() {
		if (mGLThread != null) {
			mGLThread.requestRender();
		}
	}

	/**
	 * Drops a render request not yet served.
	 */
	public void clearRenderRequest() {
		if (mGLThread != null) {
			mGLThread.clearRenderRequest();
		}
	}

	/**
	 * Asks the GL thread to end (after onDestroyThread) and waits for it.
	 */
	public void requestExitAndWait() {
		// Copied to a local so the check and the call use the same reference.
		GLThread thread = mGLThread;
		if (thread != null) {
			thread.requestExitAndWait();
		}
	}

	/**
	 * Pausing only stops drawing; the EGL surface and context stay in place until the surface
	 * itself goes away.
	 */
	public void onPause() {
		if (mGLThread != null) {
			mGLThread.setPaused(true);
		}
	}

	public void onResume() {
		if (mGLThread != null) {
			mGLThread.setPaused(false);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Surface callbacks arriving before setRenderer are dropped, so a renderer set after the
		// surface exists draws nothing until the next surfaceCreated.
		if (mGLThread != null) {
			mGLThread.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mGLThread != null) {
			mGLThread.surfaceChanged(width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mGLThread != null) {
			mGLThread.surfaceDestroyed();
		}
	}

	/**
	 * The render loop. All state is guarded by the thread object itself.
	 */
	static class GLThread extends Thread {
		private final Renderer mRenderer;
		private boolean mShouldExit = false;
		private boolean mExited = false;
		private boolean mPaused = false;
		/**
		 * Starts true so the first frame is drawn as soon as a surface exists, in either render
		 * mode.
		 */
		private boolean mRequestRender = true;
		private boolean mSizeChanged = false;
		private int mRenderMode = RENDERMODE_WHEN_DIRTY;
		/**
		 * Written by the surface callbacks and read by createSurface, always under the lock.
		 */
		private SurfaceHolder mHolder = null;
		private boolean mHasSurface = false;
		/**
		 * True from the first frame on a surface until the loop has destroyed its EGL surface;
		 * surfaceDestroyed waits for it to turn false.
		 */
		private boolean mSurfaceHeld = false;
		private int mWidth = 0;
		private int mHeight = 0;

		/**
		 * The EGL objects are touched only from run and the helpers it calls, all on this thread,
		 * so they need no lock.
		 */
		private EGL10 mEgl = null;
		private EGLDisplay mEglDisplay = null;
		private EGLConfig mEglConfig = null;
		private EGLContext mEglContext = null;
		private EGLSurface mEglSurface = null;

		GLThread(Renderer renderer) {
			super("HPGLThread");
			mRenderer = renderer;
		}

		@Override
		public void run() {
			GL10 gl = null;
			try {
				// Without EGL nothing can be drawn, so the thread ends at once, but finally still
				// sets mExited so waiters stop waiting.
				if (!initEgl()) {
					return;
				}
				gl = (GL10) mEglContext.getGL();
				// Makes onSurfaceCreated run once per thread, even when the surface is rebuilt
				// many times.
				boolean created = false;
				while (true) {
					int width;
					int height;
					boolean sizeChanged;
					synchronized (this) {
						// Waits while paused, without a surface, or with nothing to draw. A frame
						// is due on a render request or a size change, and always in continuous
						// mode. An exit request ends the wait in every case.
						while (!mShouldExit && (mPaused || !mHasSurface
								|| !(mRequestRender || mSizeChanged || mRenderMode == RENDERMODE_CONTINUOUSLY))) {
							// The window went away while the loop still held it: the EGL surface
							// is dropped here on the GL thread, and surfaceDestroyed, blocked
							// until mSurfaceHeld is false, is woken.
							if (!mHasSurface && mSurfaceHeld) {
								destroySurface();
								mSurfaceHeld = false;
								notifyAll();
							}
							// wait releases the monitor so callers can change the flags. An
							// interrupt leaves through the catch below, which skips
							// onDestroyThread.
							wait();
						}
						if (mShouldExit) {
							break;
						}
						// Marked before the lock is released, so a surfaceDestroyed from now on
						// waits until the loop is back in its wait.
						mSurfaceHeld = true;
						// Copied under the lock so one frame uses one size; clearing the flags
						// here means a request that arrives during the frame causes another frame.
						width = mWidth;
						height = mHeight;
						sizeChanged = mSizeChanged;
						mSizeChanged = false;
						mRequestRender = false;
					}
					// surfaceCreated and surfaceChanged both set mSizeChanged, so a new window
					// surface is rebuilt once when both arrive before the wake, or twice when they
					// arrive apart.
					if (mEglSurface == null || sizeChanged) {
						if (!createSurface()) {
							synchronized (this) {
								// A failed rebuild counts as no surface, so the loop waits for the
								// next surfaceCreated instead of retrying at once.
								mHasSurface = false;
							}
							continue;
						}
						// onSurfaceCreated runs only after the first successful rebuild;
						// onSurfaceChanged runs after every rebuild, with the size copied above.
						if (!created) {
							mRenderer.onSurfaceCreated(gl, mEglConfig);
							created = true;
						}
						mRenderer.onSurfaceChanged(gl, width, height);
					}
					mRenderer.onDrawFrame(gl);
					mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
				}
				// Reached only through the break on mShouldExit; an interrupt or an exception
				// skips it, and EGL is torn down only after it returns.
				mRenderer.onDestroyThread(gl);
			} catch (InterruptedException e) {
				// ends the thread
			} finally {
				// Runs on every exit path, and mExited is set after it, so waiters resume only
				// once EGL is released.
				finishEgl();
				synchronized (this) {
					mExited = true;
					notifyAll();
				}
			}
		}

		private boolean initEgl() {
			mEgl = (EGL10) EGLContext.getEGL();
			if (mEgl == null) {
				return false;
			}
			mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			if (mEglDisplay == null || mEglDisplay == EGL10.EGL_NO_DISPLAY) {
				return false;
			}
			// The array receives the EGL major and minor version, which are not used.
			if (!mEgl.eglInitialize(mEglDisplay, new int[2])) {
				return false;
			}
			// Asks for 5-6-5 red, green and blue bits with a 16-bit depth buffer; with a size
			// argument of 1, only the first matching config is taken.
			int[] attribs = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			if (!mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, numConfigs) || numConfigs[0] <= 0) {
				return false;
			}
			mEglConfig = configs[0];
			// EGL_NO_CONTEXT as the share context means no sharing, and the null attribute list
			// leaves the client version to EGL's default.
			mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, null);
			return mEglContext != null && mEglContext != EGL10.EGL_NO_CONTEXT;
		}

		private boolean createSurface() {
			// The old surface is released first, so at most one window surface exists at a time.
			destroySurface();
			SurfaceHolder holder;
			// mHolder is written by the UI thread, so it is read under the lock; null means the
			// surface was destroyed in the meantime.
			synchronized (this) {
				holder = mHolder;
			}
			if (holder == null) {
				return false;
			}
			mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, holder, null);
			if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
				mEglSurface = null;
				return false;
			}
			// A false result counts as a failed rebuild; the surface stays stored until the next
			// destroySurface.
			return mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
		}

		private void destroySurface() {
			if (mEglSurface != null) {
				// The context is unbound first so the surface is not current when it is destroyed;
				// the next createSurface binds the context again.
				mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
				mEglSurface = null;
			}
		}

		private void finishEgl() {
			// Nothing to release when initEgl stopped before getting a display.
			if (mEgl == null || mEglDisplay == null) {
				return;
			}
			destroySurface();
			if (mEglContext != null && mEglContext != EGL10.EGL_NO_CONTEXT) {
				mEgl.eglDestroyContext(mEglDisplay, mEglContext);
				mEglContext = null;
			}
			// The surface, then the context, then the display: the reverse of the order in which
			// they were built.
			mEgl.eglTerminate(mEglDisplay);
			mEglDisplay = null;
		}

		synchronized void setRenderMode(int renderMode) {
			mRenderMode = renderMode;
			notifyAll();
		}

		synchronized void requestRender() {
			mRequestRender = true;
			notifyAll();
		}

		/**
		 * No notify: this only removes work, so a waiting thread has nothing new to act on.
		 */
		synchronized void clearRenderRequest() {
			mRequestRender = false;
		}

		synchronized void setPaused(boolean paused) {
			mPaused = paused;
			if (!paused) {
				// Resuming also requests a frame, so one frame is drawn even in when-dirty mode.
				mRequestRender = true;
			}
			notifyAll();
		}

		synchronized void surfaceCreated(SurfaceHolder holder) {
			mHolder = holder;
			mHasSurface = true;
			// Forces a new EGL surface on the next frame even when no surfaceChanged follows; the
			// size used is then the last one from surfaceChanged, 0 x 0 before any.
			mSizeChanged = true;
			notifyAll();
		}

		synchronized void surfaceChanged(int width, int height) {
			mWidth = width;
			mHeight = height;
			mSizeChanged = true;
			mRequestRender = true;
			notifyAll();
		}

		synchronized void surfaceDestroyed() {
			mHasSurface = false;
			mHolder = null;
			notifyAll();
			// Blocks the caller until the GL thread has dropped its EGL surface, so the window is
			// not freed while EGL still uses it; it also stops once the thread has exited or is no
			// longer alive.
			while (mSurfaceHeld && !mExited && isAlive()) {
				try {
					wait();
				} catch (InterruptedException e) {
					// Restores the interrupt flag and returns without waiting further.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		void requestExitAndWait() {
			synchronized (this) {
				mShouldExit = true;
				notifyAll();
				// Called from the GL thread itself, it only sets the flag, since waiting for its
				// own end would never finish.
				if (Thread.currentThread() == this) {
					return;
				}
				while (!mExited && isAlive()) {
					try {
						// Timed waits check isAlive again every 100 ms, so the wait also ends if
						// the thread stops without a notify.
						wait(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}
}
