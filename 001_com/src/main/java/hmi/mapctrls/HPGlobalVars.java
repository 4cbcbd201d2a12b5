/*
 * Holds one set of shared map objects for a system environment. The constructor builds the map
 * view from the HPSysEnv first, then hands that same view to the projection and the control, so
 * all three work on one view; the widget-call and control-status objects are also made there. The
 * map event, the listeners and the project path start as null and stay null until a setter runs.
 * The two gesture objects are built on their first get and receive this holder, while
 * setMapListener also registers its listener with the view.
 */
package hmi.mapctrls;

import hmi.packages.HPGestureNR;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPInitAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWidgetEvent;

public class HPGlobalVars {
		
	private HPMapView        mMapView = null;
	private HPMapProjection     mMapProjection = null;

	private HPMapEvent       mMapEvent = null;
	private HPMapControl	 mMapControl = null;
	private HPMapListener    mMapListener = null;
	private HPMapWidgetCall  mMapWidgetCall = null;
	private HPMapCtrlStatus  mMapCtrlStatus = null;    //map move-ctrl status
	private HPMapMovingPeekUpInterface mMovingPeekUpListener = null;
	private HPMapViewUpdateInterface mMapViewUpdateListener = null;
	private HPInitAPI.HPOnInitProgressInterface mOnInitProgressListener = null;
	private HPInitAPI.HPOnInitTaskInterface mOnInitTaskListener = null;
	private String mProjectFilePathName = null;
	
	private HPGestureNR mMapGestureNR = null;
	
	private HPGestureRecognizer mMapGesture = null;
	
	public interface HPMapViewUpdateInterface
	{
		void OnUpdate(boolean supportRotate);
	}
	
	public interface HPMapMovingPeekUpInterface
	{
		int OnMapMovingPeekUp(HPWidgetEvent.HPWidgetEventArgument arg);
	}
	
	/**
	 * The view must exist before the projection and the control are built, because both take it as
	 * their constructor argument.
	 */
	public HPGlobalVars(HPSysEnv sysEnv){
		mMapView      = new HPMapView(sysEnv);
		mMapProjection = new HPMapProjection(mMapView);
		mMapControl = new HPMapControl(mMapView);
		mMapWidgetCall = new HPMapWidgetCall();
		mMapCtrlStatus = new HPMapCtrlStatus();
		
	}

	public HPMapView getMapView() {
		return mMapView;
	}
	
	public HPMapProjection getMapProjection() {
		return mMapProjection;
	}

	public HPMapControl getMapControl(){
		return mMapControl;
	}

	public HPMapEvent getMapEvent() {
		return mMapEvent;
	}
	
	public HPGestureRecognizer getGestureRecognizer(){
		// created lazily on first use
		if (mMapGesture == null){
			mMapGesture = new HPGestureRecognizer(this);
		}
		return mMapGesture;
	}
	
	
	/**
	 * Going through getGestureRecognizer means the recognizer is built if needed, so a listener
	 * set before any other gesture call is still installed.
	 */
	public void setGestureRecognizerListener(HPGestureRecognizer.HPOnGestureRecognizeListener listener)
	{
		HPGestureRecognizer gesture = getGestureRecognizer();
		if (gesture != null)
		{
			gesture.setOnGestureRecognizeListener(listener);
		}
	}
		
	public void setMapEvent(HPMapEvent mMapEvent) {
		this.mMapEvent = mMapEvent;
	}

	public HPMapListener getMapListener() {
		return mMapListener;
	}

	/**
	 * The listener is both kept here and passed to the view, so getMapListener returns the same
	 * object the view was given.
	 */
	public void setMapListener(HPMapListener mMapListener) {
		this.mMapListener = mMapListener;
		mMapView.setOnMapListener(mMapListener);
	}
	
	/**
	 * Protected, so only this package or subclasses can reach the widget-call object.
	 */
	protected HPMapWidgetCall getMapWidgetCall(){
		return mMapWidgetCall;
	}
	
	public HPMapCtrlStatus getMapCtrlStatus(){
		return mMapCtrlStatus;
	}

	public HPMapMovingPeekUpInterface getMovingPeekUpListener() {
		return mMovingPeekUpListener;
	}

	public void setMovingPeekUpListener(HPMapMovingPeekUpInterface mMovingPeekUpListener) {
		this.mMovingPeekUpListener = mMovingPeekUpListener;
	}

	public HPMapViewUpdateInterface getMapViewUpdateListener() {
		return mMapViewUpdateListener;
	}

	public void setMapViewUpdateListener(
			HPMapViewUpdateInterface mMapViewUpdateListener) {
		this.mMapViewUpdateListener = mMapViewUpdateListener;
	}

	public HPInitAPI.HPOnInitProgressInterface getOnInitProgressListener() {
		return mOnInitProgressListener;
	}

	public void setOnInitProgressListener(HPInitAPI.HPOnInitProgressInterface mOnInitProgressListener) {
		this.mOnInitProgressListener = mOnInitProgressListener;
	}
	
	public HPInitAPI.HPOnInitTaskInterface getOnInitTaskListener() {
		return mOnInitTaskListener;
	}
	
	public void setOnInitTaskListener(HPInitAPI.HPOnInitTaskInterface mOnInitTaskListener){
		this.mOnInitTaskListener = mOnInitTaskListener;
	}
	
	public String getProjectFilePathName() {
		return mProjectFilePathName;
	}

	public void setProjectFilePathName(String mProjectFilePathName) {
		this.mProjectFilePathName = mProjectFilePathName;
	}
	
	public HPGestureNR getMapGestureNR(){
		// created lazily on first use
		if (mMapGestureNR == null){
			mMapGestureNR = new HPGestureNR(this);
		}
		return mMapGestureNR;
	}
	
	/**
	 * This replaces the lazily built object; passing null makes the next getMapGestureNR build a
	 * new one bound to this holder.
	 */
	public void setMapGestureNR(HPGestureNR NR){
		mMapGestureNR = NR;
	}
}
