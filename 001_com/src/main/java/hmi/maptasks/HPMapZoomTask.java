/*
 * Carries a zoom type, stored as given, for a queued task tagged MapTask_ZoomInorOut.
 */
package hmi.maptasks;

public class HPMapZoomTask implements HPMapTask.HPMapTaskInterface
{
	private int zoomType = 0;
	
	
	public int getMapTaskType()
	{
		return HPMapTask.HPMapTaskType.MapTask_ZoomInorOut;
	}
	public int getZoomType()
	{
		return zoomType;
	}
	
	public void setZoomType(int zoomType)
	{
		this.zoomType = zoomType;
	}
}
