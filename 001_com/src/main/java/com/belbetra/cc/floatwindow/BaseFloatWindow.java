/*
 * Base for a floating guidance window that keeps the widgets, paints and static last-position data
 * its subclasses share. The inner SingleLayer loads one named child layer from "Floating.lay".
 * When that layer binds, it looks up widgets by name, sends both header buttons to enterNavigation
 * and hooks the lane container's drawing to drawAfter. common then turns the layer's base scale
 * into the lane bounds and the dashed-line paint. isRefresh lets subclasses decide whether a
 * guidance update should redraw the window.
 */
package com.belbetra.cc.floatwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.datastruct.HudGuideInfo;

import hmi.packages.HPGuidanceAPI;

public abstract class BaseFloatWindow {

	protected View view;
	protected WindowManager windowManager;
	protected WindowManager.LayoutParams param;
	protected HMIDynLayerGroup guideView;
	protected HMIDynLayerGroup drivewayView;
	/**
	 * Number of lane background images looked up as imgBGDriveway1 to imgBGDriveway7; the last one
	 * also serves as the lane container.
	 */
	protected static final int MAX_LANE_NUM = 7;
	protected static final int COLOR_DASHED_LINE_2 = Color.rgb(0x9f, 0xcd, 0xfc);// #9fcdfc
	/** 虚线实线格子个数 */
	protected static final int PX_DASHED_LINE_SOLID_LEN = 5;
	protected static final int PX_DASHED_LINE_BLANK_LEN = 3;
	/** 虚线两端间距 */
	protected static final int PX_DASHED_LINE_PADDING = 6;
	/** 虚线线宽 */
	protected static final int PX_DASHED_LINE_STOKES = 1;
	/** 使用到的图层名 */
	protected static final String TopGuide_1 = "TopGuide_1";
	protected static final String Driveway = "Driveway";
	
	protected float downX;
	protected float downY;
	protected float oldX;
	protected float oldY;
	protected float newX;
	protected float newY;
	protected float sumX;
	protected float sumY;
	
	protected boolean isPressed = false;
	
	protected float mScaleX = 1.0f;
	protected float mScaleY = 1.0f;
	protected Paint mIconSelectedPaint;
	protected Paint mIconUnSelectedPaint;
	protected Paint mLinePaint;
	protected Context context;
	/** 图标选中阴影效果 */
	protected static final int LANE_SELECTED_MASK = 128;
	/** 图标未选中透明度 */
	protected static final int ALPHA_ICON_UNSELECTED = (int) (255 * 0.3);
	protected HFImageWidget imgTplContent;
	protected HFImageWidget imgDirection;
	protected HFWidgetBound iconBoundBig;
	protected HFWidgetBound iconBoundSmall;
	protected HFImageWidget imgBGHalfUp;
	protected HFLabelWidget lblTotalMileage;
	protected HFImageWidget imgTurnIndicator;
	protected HFLabelWidget lblDest;
	protected HFButtonWidget btnReturn;
	protected HFButtonWidget btnFullScreen;
	protected HFImageWidget laneContainer;
	/** 小窗区域车道背景图片 */
	protected HFImageWidget[] imgBGDriveway = null;// 车道背景图
	protected HFWidgetBound laneContainerBound;
	protected int mCurDrawFirstIdx;// 当前绘制车道起始索引
	protected int mCurDrawNums;// 当前绘制车道数目
	protected byte[] mCurLaneStatus;// 当前绘制的车道信息
	/**
	 * Static, so this and the next field are shared by every instance of every subclass.
	 */
	protected static String mLastGDInfoRoadName = "";
	protected static HMIWPoint mLastGDInfoPoint = new HMIWPoint();
	
	public BaseFloatWindow(Context context){
		this.context = context;
		// Starts as an empty array rather than null, so code reading lane status before the first
		// update sees zero lanes.
		mCurLaneStatus = new byte[0];
		mIconSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIconUnSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 255 * 0.3 is 76.5, which the int cast truncates to 76.
		mIconUnSelectedPaint.setAlpha(ALPHA_ICON_UNSELECTED);
		mLinePaint = new Paint();
	}
	
	/**
	 * 加载单个子层的图层组
	 */
	public class SingleLayer extends HMIDynLayerGroup {

		/**
		 * Name of the single child layer this group loads, also used to find it again on size
		 * change.
		 */
		private String layerName;
		
		
		public SingleLayer(HMIModuleFragment modeFrag, String childLayerName) {
			super(modeFrag);
			this.layerName = childLayerName;
		}

		@Override
		public void onSizeChanged() {
			super.onSizeChanged();
			// common reads imgTplContent, imgDirection and imgBGDriveway, so it needs the Driveway
			// layer to have been bound first.
			HMILayer layer = getLayer(layerName);
			common(layer);
		}

		@Override
		public void onUpdate() {

		}

		@Override
		public String getLayFileName() {
			// Every SingleLayer reads its child layer from this same layout file, whatever its
			// layer name.
			return "Floating.lay";
		}

		@Override
		public void onLoadChildLayer() {
			addChildLayer(layerName, 0, true, null);
		}
		
		@Override
		public void onBindCtrl(HMILayer layer) {
			if (TopGuide_1.equals(layer.getName()) ) {
				imgBGHalfUp = layer.getImage("imgBGHalfUp");
					//是第一次显示小窗
				if(FloatWindowHelper.isFirstShow()){
					HFWidgetBound bound = imgBGHalfUp.getBound();
					FloatWindowHelper.setShowPosition(bound.getLeft(), 0);
				}
				lblTotalMileage = layer.getLabel("lblTotalMileage");
				imgTurnIndicator = layer.getImage("imgTurnIndicator");
				lblDest = layer.getLabel("lblDest");
				// 返回按钮
				HFButtonWidget btnOnekeyBack = layer.getButton("btnOnekeyBack");
				// The one-key back button is hidden, so only btnReturn and btnFullScreen act in
				// this window.
				btnOnekeyBack.setVisible(false);
				btnReturn = layer.getButton("btnReturn");
				btnReturn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						enterNavigation();
					}
				});
				//全屏
				btnFullScreen  = layer.getButton("btnFullScreen");
				btnFullScreen.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						enterNavigation();
					}
				});
			} else if ( Driveway.equals(layer.getName())) {
				// A new array is built on each bind, replacing any widgets from an earlier bind.
				imgBGDriveway = new HFImageWidget[MAX_LANE_NUM];
				for (int i = 0; i < MAX_LANE_NUM; i++) {
					int nLane = i + 1;
					imgBGDriveway[i] = layer.getImage("imgBGDriveway"+nLane);

				}
				imgTplContent = layer.getImage("imgTplContent");
				imgDirection = layer.getImage("imgDirection");
				//车道线容器
				laneContainer = imgBGDriveway[MAX_LANE_NUM-1];
				laneContainer.setOnDrawAfterListener(new HFBaseWidget.HFOnWidgetDrawAfterInterface() {
					
					@Override
					public boolean onDrawAfter(HFBaseWidget imgBase, Canvas canvas) {
						return BaseFloatWindow.this.drawAfter(imgBase, canvas);
					}
				});
				common(layer);
			}else {
				
				// Any layer other than the two known names stays hidden.
				layer.setVisible(false);
			}
		}

		@Override
		public void onDayChange(boolean bIsDayMode) {
			super.onDayChange(bIsDayMode);
		}		
		
	}
	/**
	 * Caches the icon and lane-container bounds, then scales the dashed-line paint by the layer's
	 * base scale.
	 */
	private void common(HMILayer layer){
		iconBoundBig = imgTplContent.getBound();
		iconBoundSmall = imgDirection.getBound();
		laneContainerBound = imgBGDriveway[MAX_LANE_NUM-1].getBound();
		mScaleX = layer.getLayerAttr().getBaseScaleX();
		mScaleY = layer.getLayerAttr().getBaseScaleY();
		// The branch is chosen on mScaleX, but the dash lengths use mScaleY. At scale 1.5, floor
		// gives dash 7, gap 4 and width 1. At scale 0.5, ceil gives dash 3, gap 2 and width 1.
		// Either way the stroke width stays at least 1 for any positive scale. The third argument,
		// 1, is the dash phase.
		if (mScaleX >= 1) {
			mLinePaint.setPathEffect(new DashPathEffect(new float[] {
					(float) Math.floor(PX_DASHED_LINE_SOLID_LEN * mScaleY),
					(float) Math.floor(PX_DASHED_LINE_BLANK_LEN * mScaleY) },
					PX_DASHED_LINE_STOKES));
			mLinePaint.setStrokeWidth((float) Math
					.floor(PX_DASHED_LINE_STOKES * mScaleX));
		} else {
			mLinePaint.setPathEffect(new DashPathEffect(new float[] {
					(float) Math.ceil(PX_DASHED_LINE_SOLID_LEN * mScaleY),
					(float) Math.ceil(PX_DASHED_LINE_BLANK_LEN * mScaleY) },
					PX_DASHED_LINE_STOKES));
			mLinePaint.setStrokeWidth((float) Math
					.ceil(PX_DASHED_LINE_STOKES * mScaleX));
		}
	}
	
	abstract protected void show();
	
	abstract protected void close();
	
	abstract protected void remove();
	
	abstract protected boolean isWindowShowing();
	
	abstract protected void enterNavigation();
	
	abstract protected boolean drawAfter(HFBaseWidget imgBase, Canvas canvas);
	
	/**
	 * Returns false when the window is hidden or gdInfo is null. A guidance update without a route
	 * removes the window and also returns false.
	 */
	protected boolean isRefresh(HudGuideInfo gdInfo){
		boolean isNeedRefresh = false;
		if(!isWindowShowing()){
			return isNeedRefresh;
		}
		if(gdInfo==null)
			return isNeedRefresh;
		if(!gdInfo.isHaveRoute()){
			remove();
		}else{
			HPGuidanceAPI.HPGDInfo hpGDInfo = gdInfo.getGdInfo();
			if (hpGDInfo != null) {
				// The checks run only when the current mode is an HMIModuleFragment. Otherwise,
				// even the arrival-home flag below cannot force a refresh.
				HFModeWidget mode = HFModesManager.getCurrentMode();
				if(mode!=null&&mode instanceof HMIModuleFragment){
					HMIModuleFragment currentMode = (HMIModuleFragment)mode;
					// A refresh is needed in the emulation mode, in home mode while its navi mode
					// is eNavi, or when CldDriveRouteUtil reports arrival home.
					if(currentMode!=null&&currentMode instanceof CldModeEmu){
						isNeedRefresh = true;
					}else if(currentMode!=null&&currentMode instanceof CldModeHome
							&&((CldModeHome)currentMode).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)){
						isNeedRefresh = true;
					}else if(CldDriveRouteUtil.bIsRoutePlaneArrivalHome){
						isNeedRefresh = true;
					}
				}				
			}
		}
		return isNeedRefresh;
	}
}
