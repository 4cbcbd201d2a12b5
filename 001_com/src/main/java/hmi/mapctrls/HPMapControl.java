/*
 * Drives one HPMapView for zooming, panning, rotating and scrolling. Most direct operations hold
 * HPGLRenderer.SynMapViewUpdate while calling the view, so they do not overlap other code that
 * locks the same object. The smooth zoom and scroll methods animate instead: each frame clears
 * HPMapTaskQueue, posts one scale or set-center task and asks the map warper to update. Smooth
 * zoom runs and sleeps on the caller's thread, while smoothScrollTo starts its own thread. Some
 * forwarding methods skip the lock, and scrollBy, stopPanning and OnKey only return 0.
 */
package hmi.mapctrls;

import hmi.maptasks.HPMapSetCenterTask;
import hmi.maptasks.HPMapStepLessScaleTask;
import hmi.maptasks.HPMapTaskQueue;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPLog;

public class HPMapControl {

	HPMapView mMapView = null;

	public HPMapControl(HPMapView pMapView)
	{
		this.mMapView = pMapView;
	}

	/**
	 * The interrupt flag is raised before waiting for the lock, so it is set even while another
	 * thread holds SynMapViewUpdate.
	 */
	public boolean zoomIn(){
		HPGLRenderer.setMapUpdateInterrupt(true);
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean ret = mMapView.zoomIn();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public boolean zoomOut(){
		HPGLRenderer.setMapUpdateInterrupt(true);
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean ret = mMapView.zoomOut();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Unlike zoomIn and zoomOut, this does not raise the update interrupt flag before locking.
	 */
	public int moveTo(HPDefine.HPPoint in_pSPoint) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = mMapView.moveTo(in_pSPoint);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Finds the first index whose scale value is at least the current value (getScaleValue(-1)),
	 * moves indexStep indices lower, then walks the value there in about 30 equal steps. For
	 * example, current 1000 and target 500 give step -16, so 32 frames run and the last posts 488,
	 * which passes the target. A nonzero gesture mode action stops the walk early.
	 */
	public void smoothZoomIn(int indexStep, int sleepTime) {
		int maxIndex = mMapView.getMaxScaleIndex();
		// Zero or a negative value falls back to 5 ms per frame.
		if (sleepTime <= 0 ) sleepTime = 5;

		int srcValue = mMapView.getScaleValue(-1);
		int i, desIndex;
		int ceilIndex = 0;
		// If no index reaches the current value, ceilIndex stays 0.
		for (i = 0; i <= maxIndex; i++)
		{
			if (srcValue <= mMapView.getScaleValue(i))
			{
				ceilIndex = i;
				break;
			}
		}

		// Clamped so a large indexStep cannot go below index 0.
		desIndex = ceilIndex - indexStep < 0 ? 0 : ceilIndex - indexStep;

		int desValue = mMapView.getScaleValue(desIndex);
		// Integer division: a gap under 30 would give step 0, so the step is kept at least one
		// unit toward the target.
		int step  = (desValue - srcValue)/30;
		if (step == 0 && desValue < srcValue) step = -1;
		
		//查询触屏手势状态，判断用户是否有触摸屏幕
		HPGestureRecognizer mGestureRecognizer = HPAppEnv.getSysEnv().getGlobalVars().getGestureRecognizer();
		// When the target is not below the current value, the condition fails at once and only the
		// final snap runs.
		while (srcValue > desValue && step != 0 && 
				mGestureRecognizer.getCustomGestureDetector().GetModeAction()==0)
		{
			srcValue += step;

			HPMapStepLessScaleTask mTask = new HPMapStepLessScaleTask();
			mTask.setChangeDiction(false);
			mTask.setBeginScale(srcValue);
			mTask.setCurrentScale(1.0f);

			// Clearing first leaves just the newest step in the queue, so frames never pile up.
			HPMapTaskQueue.clearMapTask();
			HPMapTaskQueue.addMapTask(mTask);
			if(mMapView.getMapWarper()!=null)
			{
				mMapView.getMapWarper().update(true);
			}

			try
			{
				Thread.sleep(sleepTime);
			}
			catch(Exception e)
			{

			}
		}
		// Drops any step still queued once the walk ends or a touch stops it.
		HPMapTaskQueue.clearMapTask();

		// Reads back the view's actual scale, which can differ from the last posted step, and
		// snaps the scale index to it.
		srcValue = mMapView.getScaleValue(-1);
		mMapView.fitScaleIndex(srcValue);
	}

	/**
	 * Mirrors smoothZoomIn: it takes the highest index whose scale value is at most the current
	 * value, moves indexStep indices higher (clamped to the max), and steps up toward it. For
	 * example, current 500 and target 2000 give step 50, so 30 frames land exactly on 2000.
	 */
	public void smoothZoomOut(int indexStep, int sleepTime) {
		int maxIndex = mMapView.getMaxScaleIndex();
		if (sleepTime <= 0 ) sleepTime = 5;

		int srcValue = mMapView.getScaleValue(-1);
		int i, desIndex;
		int floorIndex = 0;
		for (i = maxIndex; i >= 0; i--) {
			if (srcValue >= mMapView.getScaleValue(i)) {
				floorIndex = i;
				break;
			}
		}
		desIndex = floorIndex + indexStep > maxIndex ? maxIndex : floorIndex + indexStep;

		int desValue = mMapView.getScaleValue(desIndex);
		int step  = (desValue - srcValue)/30;
		// Keeps a gap under 30 from yielding step 0, which would skip the animation.
		if (step == 0 && desValue > srcValue) step = 1;
		//查询触屏手势状态，判断用户是否有触摸屏幕
		HPGestureRecognizer mGestureRecognizer = HPAppEnv.getSysEnv().getGlobalVars().getGestureRecognizer();
		while (srcValue < desValue && step != 0 &&
				mGestureRecognizer.getCustomGestureDetector().GetModeAction()==0)
		{
			srcValue += step;

			HPMapStepLessScaleTask mTask = new HPMapStepLessScaleTask();
			mTask.setChangeDiction(false);
			mTask.setBeginScale(srcValue);
			mTask.setCurrentScale(1.0f);

			HPMapTaskQueue.clearMapTask();
			HPMapTaskQueue.addMapTask(mTask);
			if(mMapView.getMapWarper()!=null)
			{
				mMapView.getMapWarper().update(true);
			}

			try
			{
				Thread.sleep(sleepTime);
			}
			catch(Exception e)
			{

			}
		}
		HPMapTaskQueue.clearMapTask();

		srcValue = mMapView.getScaleValue(-1);
		mMapView.fitScaleIndex(srcValue);
	}

	/**
	 * Splits the move into frames of 30 ms, with at least one. For example, 300 ms gives 10
	 * frames, and a world X gap of 1000 gives 100 per frame. Frames 0 to 8 post center+i*100, so
	 * the first one repeats the current center, and the last posts the exact target.
	 */
	public void smoothScrollTo(final HPDefine.HPPoint in_pSPoint, final long in_milliSeconds)
	{
		if (in_pSPoint != null)
		{
			new Thread(new Runnable(){
				@Override
				public void run() {
					long count = in_milliSeconds/30;
					HPDefine.HPWPoint centerwPoint = new HPDefine.HPWPoint();
					HPDefine.HPWPoint in_wPoint = new HPDefine.HPWPoint();
					if (count <= 0)
						count = 1;
					HPLog.d("smoothScrollTo");
					// The center and the target's world point are read together under the lock, so
					// both come from the same view state.
					synchronized (HPGLRenderer.SynMapViewUpdate){
						HPLog.d("smoothScrollTo1");
						if (mMapView.getCursorMode() != 1)
							return;
						mMapView.getCenter(1 ,centerwPoint);
						mMapView.winToWorld(null, in_pSPoint, in_wPoint);
					}
					// The cursor mode is checked again after the lock is released; if it is no
					// longer 1, nothing is posted.
					if (mMapView.getCursorMode() == 1)
					{
						if (count <= 1)
						{
							HPMapSetCenterTask mTask = new HPMapSetCenterTask();
							mTask.setWorlePoint(in_wPoint);
							mTask.setCursorMode(1);
							HPMapTaskQueue.clearMapTask();
							HPMapTaskQueue.addMapTask(mTask);
							if(mMapView.getMapWarper()!=null)
							{
								mMapView.getMapWarper().update(true);
							}
						}
						else
						{
							long x_d = in_wPoint.getX() - centerwPoint.getX();
							long y_d = in_wPoint.getY() - centerwPoint.getY();
							// The division is done in double and then truncated, so the per-frame
							// steps can fall slightly short of the full gap.
							long x_cell = (long) (x_d*1.0/count);
							long y_cell = (long) (y_d*1.0/count);

							HPDefine.HPWPoint tempWPoint = new HPDefine.HPWPoint();
							for (int i=0;i<count;i++)
							{
								HPMapSetCenterTask mTask = new HPMapSetCenterTask();
								// The last frame uses the exact target, so truncation in x_cell
								// and y_cell does not leave the map short.
								if (i != count-1)
								{
									tempWPoint.setX(centerwPoint.getX()+i*x_cell);
									tempWPoint.setY(centerwPoint.getY()+i*y_cell);
									mTask.setWorlePoint(tempWPoint);
								}
								else
								{
									mTask.setWorlePoint(in_wPoint);
								}
								mTask.setCursorMode(1);
								HPMapTaskQueue.clearMapTask();
								HPMapTaskQueue.addMapTask(mTask);
								if(mMapView.getMapWarper()!=null)
								{
									mMapView.getMapWarper().update(true);
								}
								try{
									Thread.sleep(30);
								}catch(Exception e){

								}
							}
						}
					}
				}}).start();
		}
	}

	public int panTo(int eStatus, HPDefine.HPPoint in_pSPoint){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = mMapView.panTo(eStatus, in_pSPoint);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int showWholeRoute(int iWidth, int iHeight){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = mMapView.showWholeRoute(iWidth, iHeight);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int rotate(int lDeltaAngle){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = mMapView.rotate(lDeltaAngle);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Unlike the locked wrappers above, this and the following forwards call the view without
	 * taking SynMapViewUpdate.
	 */
	public int update(){
		return mMapView.update();
	}

	public int getScaleIndexByRect(HPDefine.HPLRect in_pWorldRect, int lScreenWidth, int lScreenHeight){
		return mMapView.getScaleIndexByRect(in_pWorldRect, lScreenWidth, lScreenHeight);
	}

	public int setScaleIndexByRect(HPDefine.HPLRect in_pWorldRect, int lScreenWidth, int lScreenHeight){
		return mMapView.setScaleIndexByRect(in_pWorldRect, lScreenWidth, lScreenHeight);
	}

	/**
	 * These three methods do not touch the view and always report 0.
	 */
	public int scrollBy(HPDefine.HPWPoint in_wPoint){
		return 0;
	}

	public int stopPanning(){
		return 0;
	}

	public int OnKey(Object argKeyEvent){
		return 0;
	}

	public interface HPDrawWorldPolylineInterface
	{
		public int OnDrawWorldPolyline (Object ReCDraw, Object pReCParams, int hVSN);
	}

	public int drawWorldPolyline(HPDefine.HPWPoint[] ptwPoints, int lNum, Object ReCDraw, HPDefine.HPLongResult pReCParams, int hVSN){
		return mMapView.hpDrawWorldPolyline(ptwPoints, lNum, ReCDraw, pReCParams, hVSN);
	}

	public int inertiallyDrag(HPDefine.HPPoint [] in_pPoints, long[] pulTimestampAarray, int lNumOfPoint, HPMapAPI.HPOnDragingInterface ReCStopped, Object in_pRecallParams){
		return mMapView.inertiallyDrag(in_pPoints, pulTimestampAarray, lNumOfPoint, ReCStopped, in_pRecallParams);
	}

}
