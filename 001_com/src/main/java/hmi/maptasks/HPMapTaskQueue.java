/*
 * A FIFO of map tasks held in one static list shared by the whole process. addMapTask appends at
 * the tail, getMapTask() removes the head, and the indexed getMapTask only peeks. Nulls are
 * refused on entry, so a null from the getters always means empty or out of range.
 */
package hmi.maptasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Map tasks queued by the UI threads and taken one per frame by the render thread
 * (HPMapTask.doMapTask). All methods lock the queue, so producers and the renderer may run on
 * different threads.
 */
public class HPMapTaskQueue
{
	private static final List<HPMapTask.HPMapTaskInterface> mTaskList = new ArrayList<HPMapTask.HPMapTaskInterface>();

	public static void addMapTask(HPMapTask.HPMapTaskInterface task)
	{
		if (task == null)
			return;
		synchronized (mTaskList)
		{
			mTaskList.add(task);
		}
	}

	/**
	 * Takes the oldest task off the queue; null when the queue is empty.
	 */
	public static HPMapTask.HPMapTaskInterface getMapTask()
	{
		synchronized (mTaskList)
		{
			if (mTaskList.isEmpty())
				return null;
			// remove(0) shifts every other entry down, so each take costs time in proportion to
			// the queue length.
			return mTaskList.remove(0);
		}
	}

	/**
	 * Reads the task at index without taking it off; null when index is out of range.
	 */
	public static HPMapTask.HPMapTaskInterface getMapTask(int index)
	{
		synchronized (mTaskList)
		{
			if (index < 0 || index >= mTaskList.size())
				return null;
			return mTaskList.get(index);
		}
	}

	/**
	 * The count can change once the lock is released, so a following getMapTask() may still return
	 * null.
	 */
	public static int getTaskCount()
	{
		synchronized (mTaskList)
		{
			return mTaskList.size();
		}
	}

	public static void clearMapTask()
	{
		synchronized (mTaskList)
		{
			mTaskList.clear();
		}
	}
}
