/*
 * Carries the scale and rotation inputs of a gesture for HPMapTask.doMapTask. That method reads
 * only the begin scale, the change flag and the begin direction. The other fields are plain
 * get/set state kept between calls by whoever fills the task.
 */
package hmi.maptasks;

public class HPMapStepLessScaleTask implements HPMapTask.HPMapTaskInterface
{
	/**
	 * Applied only when strictly between the scale values at index 0 and the max index; for
	 * example, with bounds 10 and 500, a value of 10 is skipped.
	 */
	private int mBeginScale = 0;
	private float mScale = 0;
	private float mLastScale = 0;
	/**
	 * When true, doMapTask rotates by mBeginDirection, but only if its absolute value is at least
	 * 1, so a direction of 0 never rotates.
	 */
	private boolean bChangeDiction = false;
	private int mBeginDirection = 0;
	private float mLastDegrees = 0.0f;
	private float mCurrentDegrees = 0;
	
	public HPMapStepLessScaleTask()
	{
	}
	
	public int getMapTaskType()
	{
		return HPMapTask.HPMapTaskType.MapTask_StepLessScale;
	}
		
	public int getBeginScale()
	{
		return mBeginScale;
	}
	public void setBeginScale(int mBeginScale)
	{
		this.mBeginScale = mBeginScale;
	}
	public float getCurrentScale()
	{
		return mScale;
	}
	public void setCurrentScale(float mScale)
	{
		this.mScale = mScale;
	}
	public float getLastScale()
	{
		return mLastScale;
	}
	public void setLastScale(float mScale)
	{
		this.mLastScale = mScale;
	}
	public boolean getChangeDiction()
	{
		return bChangeDiction;
	}
	public void setChangeDiction(boolean bChgDiction)
	{
		this.bChangeDiction = bChgDiction;
	}
	public float getCurrentDegrees()
	{
		return mCurrentDegrees;
	}
	public void setCurrentDegrees(float mCurrentDegrees)
	{
		this.mCurrentDegrees = mCurrentDegrees;
	}
	public int getBeginDirection()
	{
		return mBeginDirection;
	}
	public void setBeginDirection(int bBeginDirection)
	{
		this.mBeginDirection = bBeginDirection;
	}
	public float getLastDegrees()
	{
		return mLastDegrees;
	}
	public void setLastDegrees(float mLastDegrees)
	{
		this.mLastDegrees = mLastDegrees;
	}
}
