/*
 * Drives map drawing from GL surface callbacks. onSurfaceCreated and onSurfaceChanged make the
 * calling thread the owner of the textures, fire the creation listener once, flag the map view for
 * refresh and clear textures. onDrawFrame then runs map tasks and updates the control while
 * holding the shared SynMapViewUpdate lock. clearTextures and onDestroyThread tear the GL state
 * down and then set mClearTextureFinished, which a new renderer thread waits on in
 * waitClearTexture before it takes ownership. The map view, projection and control must be set
 * before the surface callbacks run, because those callbacks dereference them directly.
 */
package hmi.packages;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.maptasks.HPMapTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A class handles all the rendering works.
 */
public class HPGLRenderer implements HPGLSurfaceView.Renderer
{
	/**
	 * Callbacks fired as the GL context is created, resized and torn down; the listener is static,
	 * so all renderer instances share one.
	 */
	public interface HPOnGLCompletedInterface
	{
		void onGLCreated();
		void onGLChanged(int width, int height);
		void onGLDestroyed();
	}
	
	//Renderer related attributes.
	private static HPGLRenderer.HPOnGLCompletedInterface mOnGLCompletedListener = null;
	
	/**
	 * Becomes true once onGLCreated has fired, so the listener hears it once until a teardown or
	 * reset() clears the flag.
	 */
	private static boolean isInit = false;
	/**
	 * Monitor shared by drawing and teardown, so a frame's map update never overlaps clearing the
	 * textures.
	 */
	public static String SynMapViewUpdate = "SynMapViewUpdate";
	/**
	 * When false, onDrawFrame returns at once before any ownership check.
	 */
	private static volatile boolean mapUpdateEnable = true;
	/**
	 * Cleared at the start of each drawn frame; other threads raise it through
	 * setMapUpdateInterrupt.
	 */
	private static volatile boolean mapUpdateInterrupt = false;
	private static volatile boolean mapGLRenderer = true;
	/**
	 * Polled by doMapUISynchronized; whoever sets it is expected to clear it, otherwise the wait
	 * times out and clears it.
	 */
	private static volatile boolean mapUISynchronized = false;

	/**
	 * Id of the thread whose GL context owns the textures; 0 means no thread has claimed ownership
	 * yet.
	 */
	private static long mCurrentRendererThreadID = 0;
	
	private boolean mIsUpdateMap = false;
	private boolean mUpdateInBack=false;				//if updating map in background.
	private static boolean mRefreshFlag = false;
	
	private HPMapView mMapView = null;
	private HPMapProjection mMapProjection = null;
	private HPMapControl mMapControl = null;
	
	/**
	 * Handshake flag: teardown sets it, and a thread taking ownership waits for it and then clears
	 * it.
	 */
	private static boolean mClearTextureFinished = false;
	
	/**
	 * Set by clearTextures so that onDrawFrame stops drawing and onDestroyThread skips a second
	 * teardown; onSurfaceChanged clears it again.
	 */
	private boolean isRenderDestroy = false;

	public static long getCurrentRendererThreadID()
	{
		return mCurrentRendererThreadID;
	}

	public static void setCurrentRendererThreadID(long threadid)
	{
		mCurrentRendererThreadID = threadid;
	}
	
	public boolean getRefreshFlag()
	{
		return HPGLRenderer.mRefreshFlag;
	}
	
	public void setRefreshFlag(boolean refreshflag)
	{
		HPGLRenderer.mRefreshFlag = refreshflag;
	}
	
	/**
	 * Flags the map view for refresh, clears the GL textures and resets the screen size, then
	 * tells the listener and signals any thread waiting to take ownership.
	 */
	public void clearTextures()
	{	
	    //Only acts when called on the current renderer thread.
		if (mCurrentRendererThreadID == Thread.currentThread().getId())
		{
			HPLog.d(HPLog.getMethodName());
			
			synchronized (SynMapViewUpdate) 
			{
				HPLog.d(HPLog.getMethodName());
				
				mMapView.refreshFlagEx(true, true, 0x7fffffff);
				HPAppEnv.getSysEnv().getGLAPI().clearTextures();
				HPAppEnv.getSysEnv().getOSEXAPI().resetScreenSize(10,10);
				if (mOnGLCompletedListener!=null)
				{
					mOnGLCompletedListener.onGLDestroyed();
					// isInit is reset only when a listener exists, so the next surface creation
					// fires onGLCreated again.
					isInit = false;
				}
				// Stops onDrawFrame and makes the later onDestroyThread skip its own teardown.
				isRenderDestroy = true;
				mClearTextureFinished = true;
			}
		}
	}
	
	/**
	 * Lets the next surface creation or change fire onGLCreated again.
	 */
	public static void reset()
	{
		isInit = false;
	}
	
	/**
	 * Polls every 2 ms for up to 500 tries (about one second) for the old owner's teardown to
	 * finish, then proceeds whether or not it did. Interrupted sleeps still count as tries.
	 */
	private void waitClearTexture()
	{
		int counter = 0;
		while ( mClearTextureFinished == false && counter < 500 )
		{
			try 
			{
				Thread.sleep(2);
			} 
			catch (InterruptedException e) 
			{		
				e.printStackTrace();
			}
			counter++;
		}
		// Cleared even after a timeout, so the next handover waits for a fresh teardown.
		mClearTextureFinished = false;
	}
	
	public void onDrawFrame(GL10 gl)
	{		
		if (isMapUpdateEnable() == false)
			return;

		// Only the owning thread draws, and only while the surface has not been torn down.
		if ((mCurrentRendererThreadID == Thread.currentThread().getId()) && (isRenderDestroy == false))
		{
			HPLog.d(HPLog.getMethodName());
			
			synchronized ( SynMapViewUpdate )
			{	
				HPLog.d(HPLog.getMethodName());
				
				// Drops any interrupt raised before this frame, before its tasks run.
				setMapUpdateInterrupt(false);
				
				// Map tasks run first, then the control update, then an optional snapshot taken
				// through this frame's gl.
				HPMapTask.doMapTask(mMapView, mMapProjection);
				if (mMapView != null)
				{
					mMapControl.update();
					
					if (mMapView.getMapShotFlag()!=0)	//MapShot: check mapShotFlag.
					{
						mMapView.getMapBitmap(gl);
					}
				}
			}
		}
	}
	
	
	/**
	 * A new thread takes ownership only after waiting for the previous owner's teardown. The same
	 * thread skips that step and just resizes. In both cases drawing is re-enabled, the viewport
	 * is set to width by height, and the listener receives onGLChanged.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		if (mCurrentRendererThreadID != Thread.currentThread().getId())
		{
			waitClearTexture();
			
			mCurrentRendererThreadID = Thread.currentThread().getId();
			
		    if (mOnGLCompletedListener!=null && isInit==false)
		    {
		    	mOnGLCompletedListener.onGLCreated();
		    	isInit = true;
		    }
		    
			mMapView.refreshFlagEx(true, true, 0x7fffffff);
			HPAppEnv.getSysEnv().getGLAPI().clearTextures();				
		}
		
		isRenderDestroy = false;
		
	    gl.glViewport(0, 0, width, height);
	    
	    if (mOnGLCompletedListener!=null)
	    	mOnGLCompletedListener.onGLChanged(width, height);
	}
	
	/**
	 * The first thread to arrive (id 0) claims ownership directly. Any other thread waits for the
	 * old owner's teardown first. The view refresh and the texture clear run on every call.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		//If current_id==0
		if (mCurrentRendererThreadID==0)
			mCurrentRendererThreadID = Thread.currentThread().getId();
		
		if (mCurrentRendererThreadID != Thread.currentThread().getId())
		{
			waitClearTexture();
			mCurrentRendererThreadID = Thread.currentThread().getId();
		}
		
	    if (mOnGLCompletedListener!=null && isInit==false)
	    {
	    	mOnGLCompletedListener.onGLCreated();
	    	// Clears the handshake, so a later handover waits for the teardown that follows this
	    	// creation.
	    	mClearTextureFinished = false;
	    	isInit = true;
	    }
	    
		mMapView.refreshFlagEx(true, true, 0x7fffffff);
		HPAppEnv.getSysEnv().getGLAPI().clearTextures();
	}
	
	/**
	 * Tears down only if clearTextures has not already done so, and also resets the shared refresh
	 * flag. The ownership id goes back to 0 unless map views remain and this is not the owning
	 * thread.
	 */
	@Override
	public void onDestroyThread(GL10 gl) 
	{		
		if (isRenderDestroy == false)
		{
			HPLog.d(HPLog.getMethodName());
			
			synchronized ( SynMapViewUpdate )
			{	
				HPLog.d(HPLog.getMethodName());
				
				mMapView.refreshFlagEx(true, true, 0x7fffffff);
				HPAppEnv.getSysEnv().getGLAPI().clearTextures();
				HPAppEnv.getSysEnv().getOSEXAPI().resetScreenSize(10,10);
				if (mOnGLCompletedListener!=null)
				{
					mOnGLCompletedListener.onGLDestroyed();
					isInit = false;
				}
				mRefreshFlag = false;
				
				mClearTextureFinished = true;
			}
		}

		HPMapWarperFactory.removeInstance();

		if ( (HPMapWarperFactory.getNumOfMapView() > 0) && (mCurrentRendererThreadID != Thread.currentThread().getId()))
		{
			//设备的地图视图还在, 但不是当前onGLSurfaceDestroyed发生在Detroyed线程前
		}
		else
		{
			mCurrentRendererThreadID = 0;
		}
	
		// Dropping these references means setMapView, setMapProjection and setMapControl must run
		// again before another surface callback.
		mMapView = null;
		mMapProjection = null;
		mMapControl = null;
	}
	
	protected boolean isIsUpdateMap() 
	{
		return mIsUpdateMap;
	}
	public void setIsUpdateMap(boolean isUpdateMap) 
	{
		mIsUpdateMap = isUpdateMap;
	}

	
	public HPMapView getMapView() 
	{
		return mMapView;
	}
	
	public void setMapView(HPMapView mapView) 
	{
		this.mMapView = mapView;
	}

	public void setMapProjection(HPMapProjection mMapProjection) 
	{
		this.mMapProjection = mMapProjection;
	}

	public void setMapControl(HPMapControl mMapControl) 
	{
		this.mMapControl = mMapControl;
	}

	
	public static void setOnGLCompletedListener(HPGLRenderer.HPOnGLCompletedInterface listener)
	{
		HPGLRenderer.mOnGLCompletedListener = listener;
	}
	
	public static boolean isMapUISynchronized() 
	{
		return mapUISynchronized;
	}

	public static void setMapUISynchronized(boolean mapUISynchronized) 
	{
		HPGLRenderer.mapUISynchronized = mapUISynchronized;
	}

	/**
	 * Blocks the caller while mapUISynchronized is set, polling every 5 ms up to maxWaitTime ms;
	 * with 1000, that is at most 200 polls. Interrupted sleeps do not advance the timer. On
	 * timeout the flag is forced off, so later waits do not block.
	 */
	public static void doMapUISynchronized(long maxWaitTime)
	{
		if (mapUISynchronized)
		{
			long time = 0;
			while (mapUISynchronized && time < maxWaitTime)
			{
				try 
				{
					Thread.sleep(5);
					time+=5;
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			
			if (mapUISynchronized)
			{
				mapUISynchronized = false;
			}
		}
	}
	
	/**
	 * Same wait with a one-second limit.
	 */
	public static void doMapUISynchronized()
	{
		doMapUISynchronized(1000);
	}
	
	public static boolean isMapGLRenderer()
	{
		return mapGLRenderer;
	}

	public static void setMapGLRenderer(boolean mapGLRenderer)
	{
		HPGLRenderer.mapGLRenderer = mapGLRenderer;
	}

	public static boolean isMapUpdateInterrupt()
	{
		return mapUpdateInterrupt;
	}

	public static void setMapUpdateInterrupt(boolean mapUpdateInterrupt) 
	{
		HPGLRenderer.mapUpdateInterrupt = mapUpdateInterrupt;
}

	public static boolean isMapUpdateEnable()
	{
		return mapUpdateEnable;
	}

	public static void setMapUpdateEnable(boolean mapUpdateEnable)
	{
		HPGLRenderer.mapUpdateEnable = mapUpdateEnable;
	}

	public boolean isUpdateInBackGround() 
	{
		return mUpdateInBack;
	}

	public void setUpdateInBackGround(boolean mUpdateInBack) 
	{
		this.mUpdateInBack = mUpdateInBack;
	}
	
}
