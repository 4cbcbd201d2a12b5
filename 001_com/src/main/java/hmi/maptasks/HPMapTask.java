/*
 * Runs queued map tasks against a map view. Each doMapTask call takes one task from
 * HPMapTaskQueue, casts it by its type constant, and passes its fields to HPMapView.
 * HPMapProjection converts window points to world points, and HPValidator decides whether a move
 * is applied. Task classes implementing HPMapTaskInterface only carry data, and every map change
 * shown happens here. The shared static HPMapView.mMapViewType decides whether window moves are
 * validated and how combined offsets are computed.
 */
package hmi.maptasks;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPValidator;
import hmi.packages.HPVector2D;

public class HPMapTask
{
	public static void doMapTask(HPMapView mMapView , HPMapProjection mMapProjection)
	{
		// Takes at most one task per call; when the queue gives null, the call does nothing.
		HPMapTaskInterface mTask = HPMapTaskQueue.getMapTask();
		if(mTask != null)
		{
			switch(mTask.getMapTaskType())
			{
				case HPMapTaskType.MapTask_WholeRoute:
				{
					HPMapWholeRouteTask mWhole = (HPMapWholeRouteTask)(mTask);
					mMapView.innerShowWholeRoute(mWhole.getWidth(),mWhole.getHeight());
				}
				break;
				case HPMapTaskType.MapTask_SetCenter:
				{
					HPMapSetCenterTask mSetCenter = (HPMapSetCenterTask)(mTask);
					if(mSetCenter.getWinPoint() == null && mSetCenter.getWorlePoint() != null)
					{
						if(HPValidator.validateWorldPoint(mSetCenter.getWorlePoint()))
							mMapView.innerSetCenter(mSetCenter.getCursorMode(),mSetCenter.getWorlePoint());	
					}
					// With only the window point set, it is converted to a world point just for
					// the validity check, and innerMoveTo still receives the window point.
					if(mSetCenter.getWinPoint() != null && mSetCenter.getWorlePoint() == null)
					{
						HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
						mMapProjection.winToWorld(mSetCenter.getWinPoint(), wPoint);
						// map view type 1 moves without validating the world point
						if(HPMapView.mMapViewType == 1 || HPValidator.validateWorldPoint(wPoint))
							mMapView.innerMoveTo(mSetCenter.getWinPoint());
					}
					// With both points set and view type 0, the world point's window position W
					// and the given point P give the offset P−W, and the target is the screen
					// center minus that offset. For example, W (100,80), P (130,90) and center
					// (240,160) give (210,150). View type 1 instead adds P to the screen-settings
					// center.
					if(mSetCenter.getWinPoint() != null && mSetCenter.getWorlePoint() != null)
					{						
						HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
						HPDefine.HPPoint winPoint = new HPDefine.HPPoint();
						if(HPMapView.mMapViewType == 0)
						{
							mMapProjection.worldToWin(mSetCenter.getWorlePoint(),winPoint);
							HPVector2D vector = new HPVector2D(mSetCenter.getWinPoint().getX() - winPoint.getX(),
																mSetCenter.getWinPoint().getY() - winPoint.getY());
							winPoint.setXY(mSetCenter.getScreenWinCenter().getX() - vector.getX(),
											mSetCenter.getScreenWinCenter().getY() - vector.getY());
							mMapProjection.winToWorld(winPoint,wPoint);
						}
						else if(HPMapView.mMapViewType == 1)
						{
							HPMapAPI.HPMapScreenSettings pParam = new HPMapAPI.HPMapScreenSettings();
							mMapView.getScreenSettingsPtr(pParam);
							winPoint.setXY((pParam.getMsCenter().getX() + mSetCenter.getWinPoint().getX()),
											(pParam.getMsCenter().getY() + mSetCenter.getWinPoint().getY()));
						}
						if(HPMapView.mMapViewType == 1 || HPValidator.validateWorldPoint(wPoint))
							mMapView.innerMoveTo(winPoint);
					}
				}
				break;
				case HPMapTaskType.MapTask_StepLessScale:
				{
					HPMapStepLessScaleTask mStepLessScale = (HPMapStepLessScaleTask)(mTask);
					int minValue = mMapView.getScaleValue(0);
					int maxValue = mMapView.getScaleValue(mMapView.getMaxScaleIndex());
					// The bounds are strict, so a begin scale equal to the smallest or largest
					// scale value is not applied.
					if(mStepLessScale.getBeginScale() > minValue && mStepLessScale.getBeginScale() < maxValue)
					{
						mMapView.steplessScale(mStepLessScale.getBeginScale());
					}
					if(mStepLessScale.getChangeDiction() && Math.abs(mStepLessScale.getBeginDirection()) >= 1)
					{
						mMapView.innerRotate(mStepLessScale.getBeginDirection());
					}
				}
				break;
				case HPMapTaskType.MapTask_None:break;
			}
			// The warper is refreshed only while further tasks remain queued after this one.
			if(HPMapTaskQueue.getTaskCount() > 0 && mMapView.getMapWarper() != null)
				mMapView.getMapWarper().update(true);
		}
	}
	
	public interface HPMapTaskInterface
	{
		public int  getMapTaskType();
	}

	public final class HPMapTaskType
	{
		/**
		 * 任务类型：空任务
		 */
		public static final int MapTask_None = 0x0000;
		/**
		 * 任务类型：中心点设置
		 */
		public static final int MapTask_SetCenter = 0x0001;
		/**
		 * 任务类型：更改地图比例尺
		 */
		public static final int MapTask_StepLessScale = 0x0002;
		/**
		 * 任务类型：缩放地图级别
		 */
		public static final int MapTask_ZoomInorOut = 0x0003;
		/**
		 * 任务类型：显示全路径
		 */
		public static final int MapTask_WholeRoute = 0x0004;
	}
}
