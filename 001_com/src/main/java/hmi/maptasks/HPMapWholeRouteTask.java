/*
 * A task value whose size is fixed in the constructor and only read back through the getters,
 * alongside its fixed whole-route type.
 */
package hmi.maptasks;

/**
 * Shows the whole route fitted into width x height, tagged with the MapTask_WholeRoute type.
 */
public class HPMapWholeRouteTask implements HPMapTask.HPMapTaskInterface
{
	private int width = 0;
	private int height = 0;

	public HPMapWholeRouteTask(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getMapTaskType()
	{
		return HPMapTask.HPMapTaskType.MapTask_WholeRoute;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
