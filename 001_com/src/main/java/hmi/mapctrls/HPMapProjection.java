/*
 * Wraps three HPMapView conversions, each taken under the static HPGLRenderer.SynMapViewUpdate
 * lock, so a conversion never runs during a locked map update. The first two pass null as the
 * view's first argument, and worldToWinByVsn picks the view by its handle.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;

/**
 * Coordinate conversion between world and window points of one map view, under the same
 * HPGLRenderer.SynMapViewUpdate lock as the map control calls. Each call returns the engine's
 * status (0 on success).
 */
public class HPMapProjection {

	/**
	 * Package-private and never checked, so a null view makes every conversion throw
	 * NullPointerException.
	 */
	HPMapView mMapView = null;

	public HPMapProjection(HPMapView pMapView)
	{
		this.mMapView = pMapView;
	}

	public int worldToWin(HPDefine.HPWPoint in_pWPoint, HPDefine.HPPoint out_pSPoint)
	{
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return mMapView.worldToWin(null, in_pWPoint, out_pSPoint);
		}
	}

	public int winToWorld(HPDefine.HPPoint in_pSPoint, HPDefine.HPWPoint out_pWPoint)
	{
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return mMapView.winToWorld(null, in_pSPoint, out_pWPoint);
		}
	}

	public int worldToWinByVsn(int hVsn, HPDefine.HPWPoint in_pWPoint, HPDefine.HPPoint out_pSPoint)
	{
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return mMapView.worldToWinByVsn(hVsn, in_pWPoint, out_pSPoint);
		}
	}
}
