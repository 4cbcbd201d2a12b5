/*
 * Carries the inputs of one centering request for HPMapTask.doMapTask, which centers on the world
 * point if only it is set, moves to the window point if only it is set, or applies an offset move
 * when both are set.
 */
package hmi.maptasks;

import hmi.packages.HPDefine;

public class HPMapSetCenterTask implements HPMapTask.HPMapTaskInterface
{	
	private HPDefine.HPPoint winPoint = null;
	private HPDefine.HPWPoint worldPoint = null;
	/**
	 * Read only when both points are set and the map view type is 0, so it must be non-null then.
	 */
	private HPDefine.HPPoint screenWinCenter = null;
	private int cursorMode = 0;
	public HPMapSetCenterTask()
	{
		
	}
	
	public int getMapTaskType()
	{
		return HPMapTask.HPMapTaskType.MapTask_SetCenter;
	}
	
	public HPDefine.HPPoint getWinPoint()
	{
		return winPoint;
	}	
	public void setWinPoint(HPDefine.HPPoint mPoint)
	{
		this.winPoint = mPoint;
	}
	public HPDefine.HPPoint getScreenWinCenter()
	{
		return screenWinCenter;
	}
	public void setScreenWinCenter(HPDefine.HPPoint mPoint)
	{
		this.screenWinCenter = mPoint;
	}
	public HPDefine.HPWPoint getWorlePoint()
	{
		return worldPoint;
	}
	public void setWorlePoint(HPDefine.HPWPoint mWPoint)
	{
		this.worldPoint = mWPoint;	
	}
	public int getCursorMode()
	{
		return cursorMode;
	}
	public void setCursorMode(int mCursorMode)
	{
		this.cursorMode = mCursorMode;
	}
}
