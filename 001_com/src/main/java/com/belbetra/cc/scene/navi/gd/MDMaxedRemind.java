/*
 * Shows the current speed as a floating module and, when a camera or safety point lies ahead,
 * switches among four layer styles: a divided speed circle with an icon, a connected icon with a
 * countdown ring, and a region (average) speed view. onBindCtrl finds each layer's widgets by
 * name. onUpdate runs on each update and on every location-refresh message. It chooses a layer
 * from the current pin info, sets the images and label colours, and starts or stops a looping
 * over-speed frame animation. The icon widgets call back into onDrawAfter, which draws the ring
 * from the angle set in onUpdate and the border and rect set in onBindCtrl or onSizeChanged. Every
 * layer is hidden while the far-SA highway panel or the MDFullJV module is visible.
 */
package com.belbetra.cc.scene.navi.gd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.gd.panel.GdLayerHighway;
import com.belbetra.cc.scene.navi.gd.panel.IGdPanel;
import com.belbetra.cc.scene.navi.gd.panel.PanelLayer;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.util.CldMapSurround;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldSafeInfoMarkManager;
import com.belbetra.nv.map.CldSafeInfoMarker;
import com.belbetra.nv.util.CldBitUtil;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;
import java.util.List;

public class MDMaxedRemind extends BaseGDModule
		implements HFBaseWidget.HFOnWidgetDrawAfterInterface {

	/**
	 * Background image ids. The connected and divided styles use the same ids. Each over-speed id
	 * is the first frame of the sequence that getOverSpeedAnim builds from id to id+3.
	 */
	protected static final int IMG_ID_CONNECTED_NORMAL_SPEED = 41800;
	protected static final int IMG_ID_CONNECTED_OVER_SPEED = 41810;
	private static final int IMG_ID_DIVIDED_NORMAL_SPEED = 41800;
	private static final int IMG_ID_DIVIDED_OVER_SPEED = 41810;

	protected static final int IMG_ID_REGION_NORMAL_SPEED = 41830;
	protected static final int IMG_ID_REGION_OVER_SPEED = 41840;
	

	protected final boolean TEST_ANIM = false;
	/**
	 * A full circle. When angle equals this value, drawCircleArc sweeps 0 degrees and draws no
	 * ring.
	 */
	private static final int DEFAULT_ANGLE = 360;
	/**
	 * Sub-pixel corrections in drawCircleArc: the arc rect is pulled in an extra 0.3 px on each
	 * side and the stroke is made 0.6 px wider.
	 */
	private static final float PX_DEVIATION_RECT = -0.3f;
	private static final float PX_DEVIATION_BORDER = 0.6f;
	/**
	 * Created only when the ElectronicEye layer is bound; onDrawAfter needs paint and rectF to
	 * exist by then.
	 */
	protected Paint paint;
	protected RectF rectF;
	protected DrawFilter filter;

	/**
	 * Remaining share of the pin's distance, scaled to 0..360 in onUpdate; for example, 150 left
	 * of 600 gives 90.
	 */
	protected int angle = DEFAULT_ANGLE;
	/**
	 * Ring stroke width, taken from the gap between imgSchedule and the connected icon.
	 */
	protected float border = 0;

	/**
	 * anim drives the connected or divided background and animEx drives the region background;
	 * null means not running, and stopOverSpeedAnim cancels both.
	 */
	protected ValueAnimator anim, animEx;


	/**
	 * Constant names must match the layer names in the layout file, because onBindCtrl compares
	 * each layer's getName() with name().
	 */
	protected enum Layers {
		ModeLayer, Dashboard, Dashboard1, ElectronicEye, Velocimeter
	}

	/**
	 * Widgets are looked up by name(), while id() is the ordinal, so reordering the constants
	 * changes ids and what toEnum returns.
	 */
	protected enum Widgets implements IWidgetsEnum {
		lblSpeed, 
		lblDistance1, 
		imgDashboard, 
		imgDashboard1, 
		imgDashboard2, 
		imgElectronicEye1, 

		lblKMNumber, 
		lblDistance, 
		imgElectronicEye, 
		imgDashboard3, 
		imgSchedule, 

		lblVelocimeter, 
		lblDistance2, 
		imgDashboard4,
		imgVelocimeterEye;

		/**
		 * Any val outside 0..14 throws ArrayIndexOutOfBoundsException.
		 */
		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}

		@Override
		public int id() {
			return this.ordinal();
		}
	}

	protected HPLocAPI pLocApi;

	public MDMaxedRemind(HMIModuleFragment fragment) {
		super(fragment);
		setBuoyModule(true);
		// Fetched once and used in onUpdate for the tunnel check.
		pLocApi = HPAppEnv.getSysEnv().getLocAPI();
	}
	
	
	protected double mRegoionSumSpeed = 0;
	protected double mRegionAvgSpeed = 0;
	/**
	 * Set when the far-SA panel forced the layers hidden; it is cleared by onActive(1) or by the
	 * first update after the panel stops showing.
	 */
	protected boolean mIsHideForFarSA = false;
	protected HMILayer layerDividedSpeed; // 分离式 圆形
	protected HMILayer layerDividedIcon; // 分离式 细线
	protected HMILayer layerConnected; // 连接式
	protected HMILayer layerRegionSpeed; // 区间限速

	protected HFLabelWidget lblAverage;
	protected HFLabelWidget lblLimitDivided;
	protected HFLabelWidget lblUnitDivided;
	protected HFLabelWidget lblLimitConnected;
	protected HFLabelWidget lblUnitConnected;
	protected HFLabelWidget lblAvgSpeed;
	protected HFLabelWidget lblUnitRegion;

	protected HFImageWidget imgSpeedBgDivided;
	protected HFImageWidget imgSpeedBgDivided1;
	protected HFImageWidget imgIconDivided;
	protected HFImageWidget imgSpeedBgConnected;
	protected HFImageWidget imgIconConnected;
	protected HFImageWidget imgSchedule;
	protected HFImageWidget imgSpeedBgRegion;
	protected HFImageWidget imgIconRegionSpeed;
	/**
	 * Records that the previous update hid the module, so one layout request is made when it shows
	 * again.
	 */
	protected boolean isLastNoLayerVisible;
	
	@Override
	public String getLayFileName() {
		return "MaxedRemind.lay";
	}
	

	@Override
	public void onActive(int anim){
		super.onActive(anim);
		// Only anim value 1 clears the far-SA flag; any other value keeps it.
		if(anim == 1){
			mIsHideForFarSA = false;
		}
	}
	
    @Override
	public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType, HMIModule module) {
		// Animation depends on the home fragment's mode: eNavi passes 1 and eCruise passes 0 to
		// setModuleAnim; any other mode or fragment type returns false.
		boolean isAnim = false;
		if (!(mFragment instanceof CldModeHome)) {
			return false;
		}
		
		CldModeHome home = (CldModeHome) mFragment;
		if (home == null) {
			return isAnim;
		}
		
		if (CldModeHome.NaviMode.eNavi.equals(home.getCurNaviMode())) {
			isAnim = CldModeUtils.setModuleAnim(whenType, module, 1);
		} else if (CldModeHome.NaviMode.eCruise.equals(home.getCurNaviMode())) {
			isAnim = CldModeUtils.setModuleAnim(whenType, module, 0);
		}

		return isAnim;
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Called once per layer. Each icon registered as a draw-after listener gets the countdown
		// ring drawn over it, and layers with unknown names are hidden.
		if (layer.getName().equals(Layers.Dashboard.name())) {
			layerDividedSpeed = layer;
			imgSpeedBgDivided = layer.getImage(Widgets.imgDashboard2.name());
			lblLimitDivided = layer.getLabel(Widgets.lblSpeed.name());
			lblUnitDivided = layer.getLabel(Widgets.lblDistance1.name());
		} else if (layer.getName().equals(Layers.Dashboard1.name())) {
			layerDividedIcon = layer;
			imgSpeedBgDivided1 = layer.getImage(Widgets.imgDashboard1.name());
			imgIconDivided = layer.getImage(Widgets.imgElectronicEye1.name());
			imgIconDivided.setOnDrawAfterListener(this);
		} else if (layer.getName().equals(Layers.ElectronicEye.name())) {
			layerConnected = layer;
			lblLimitConnected = layer.getLabel(Widgets.lblKMNumber.name());
			lblUnitConnected = layer.getLabel(Widgets.lblDistance.name());
			imgSpeedBgConnected = layer.getImage(Widgets.imgDashboard3.name());
			imgIconConnected = layer.getImage(Widgets.imgElectronicEye.name());
			imgIconConnected.setOnDrawAfterListener(this);
			imgSchedule = layer.getImage(Widgets.imgSchedule.name());
			paint = new Paint();
			paint.setColor(Color.rgb(116, 23, 13));
			paint.setAntiAlias(true);
			filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);

			// border is the smaller of the left and top gaps; an icon at (10,10) with imgSchedule
			// at (14,13) gives 3.
			HFWidgetBound lBumpBound = imgIconConnected.getBound();
			HFWidgetBound lBorderBound = imgSchedule.getBound();
			border = Math.min(
					lBorderBound.getLeft() - lBumpBound.getLeft(),
					lBorderBound.getTop() - lBumpBound.getTop());

			// The square is centred in the icon's local coordinates with radius half the shorter
			// side: 60x50 gives centre (30,25), radius 25, rect (5,0,55,50).
			float centX = lBumpBound.getWidth() / 2.0F;
			float centY = lBumpBound.getHeight() / 2.0F;
			float radius = Math.min(lBumpBound.getWidth(), lBumpBound
					.getHeight()) / 2.0F;

			rectF = new RectF();
			rectF.set(centX - radius, centY - radius, centX + radius,
					centY + radius);
		} else if (layer.getName().equals(Layers.Velocimeter.name())) {
			layerRegionSpeed = layer;
			lblAvgSpeed = layer.getLabel(Widgets.lblVelocimeter.name());
			lblUnitRegion = layer.getLabel(Widgets.lblDistance2.name());
			imgSpeedBgRegion = layer.getImage(Widgets.imgDashboard4.name());
			imgIconRegionSpeed = layer.getImage(Widgets.imgVelocimeterEye.name());
			imgIconRegionSpeed.setOnDrawAfterListener(this);
		} else {
			layer.setVisible(false);
		}
	}


	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		// Repeats the onBindCtrl geometry for the new size, reading the connected icon and
		// imgSchedule, then invalidates the region icon so it redraws.
		if(imgIconRegionSpeed != null){
			HFWidgetBound lBumpBound = imgIconConnected.getBound();
			HFWidgetBound lBorderBound = imgSchedule.getBound();
			border = Math.min(lBorderBound.getLeft() - lBumpBound.getLeft(), lBorderBound.getTop() - lBumpBound.getTop());

			float centX = lBumpBound.getWidth() / 2.0F;
			float centY = lBumpBound.getHeight() / 2.0F;
			float radius = Math.min(lBumpBound.getWidth(), lBumpBound.getHeight()) / 2.0F;
			rectF = new RectF();
			rectF.set(centX - radius, centY - radius, centX + radius, centY + radius);
			imgIconRegionSpeed.getObject().invalidate();
		}
	}

	

	@Override
	public void onSetModuleAttr(HMIModuleAttr lModuleAttr) {
		// 模块左上对齐
		lModuleAttr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);
		lModuleAttr.setForceSameScale(true);
	}

	@Override
	public boolean onDrawAfter(HFBaseWidget pWidget, Canvas canvas) {
		// The same ring, with the same angle, is drawn over whichever of the three registered
		// icons is being drawn.
		drawCircleArc(canvas, paint, rectF, border, angle, true);
		return true;
	}

	/**
	 * Last frame id pushed by an animator, shared by anim and animEx. Resetting it to 0 makes the
	 * first update always set the drawable.
	 */
	int curImgId = 0;

	/**
	 * Cancels both running animators first. The caller must store the returned animator in anim or
	 * animEx and start it.
	 */
	protected ValueAnimator getOverSpeedAnim(final HFImageWidget animWidget, final int baseImgId) {
		stopOverSpeedAnim();
		// Four keyframes over two seconds, linear, repeating forever.
		ValueAnimator anim = ValueAnimator.ofInt(baseImgId, baseImgId + 1, baseImgId + 2, baseImgId+3);
		anim.setDuration(2 * 1000);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				if (curImgId != value) {
					curImgId = value;
					CldModeUtils.setWidgetDrawable(animWidget, value);
				}
			}
		});
		anim.setInterpolator(new LinearInterpolator());
		anim.setEvaluator(new IntEvaluator() {
			@Override
			public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
				// Flooring holds the start frame for the whole interval until fraction reaches 1;
				// for example, 0.99 between 41810 and 41811 yields 41810.
				int delta = (int) Math.floor((double) fraction * (endValue - startValue));
				int value = startValue + delta;
				// 最后一帧回到首帧，实现循环
				if (value == baseImgId + 3) {
					value = baseImgId;
				}
				return new Integer(value);
			}
		});
		curImgId = 0;
		return anim;
	}

	@Override
	public void onInActive() {
		super.onInActive();
		// Stops the frame animation so it no longer changes the background while the module is
		// inactive.
		stopOverSpeedAnim();
	}

	protected void stopOverSpeedAnim() {
		if (anim != null) {
			anim.cancel();
			anim = null;
			curImgId = 0;
		}
		if (animEx != null) {
			animEx.cancel();
			animEx = null;
			curImgId = 0;
		}
	}
	


	/**
	 * The three flags control the visibility and layout handling at the end of the method;
	 * bNeedHide is set only by the emulator case without a camera and by MDFullJV.
	 */
	@Override
	public void onUpdate(int elapseTime) {
		super.onUpdate(elapseTime);
		CldLocator.GPSInfo gps = CldLocator.getGpsInfo(false);
		int lType = mPinEx.getType();
		
		boolean bIsShowCameraOrSafe = false;
		boolean bIsShowFarSA = false;
		boolean bNeedHide = false;		
		int lColor;
		Object[] spanNormal,spanOver;
		double curSpeed = 0;
		// With no GPS fix, speed stays 0 and the label shows "--".
		if (gps != null) {
			curSpeed = gps.dSpeed;
		}

		boolean bIsInEmu = pEmuApi.isInEmu();
		String labelStr = ""; /* 限速标签显示的速度 */
		// 正常时车速标签颜色
		lColor = DayNightManageUtil.getInstance().getColor(R.color.gd_camera_normal_speed_day);
		// Only the colour slot is filled; both arrays are built fresh each update from the current
		// day or night colours.
		spanNormal = new Object[] { null, lColor, null };
		
		// 超速时车速数字/标签颜色
		lColor = DayNightManageUtil.getInstance().getColor(R.color.gd_camera_over_speed_day);
		spanOver = new Object[] { null, lColor, null };
		
		if(curSpeed>0){
			// Truncated toward zero, so 59.8 shows "59"; while the emulator runs, the label is
			// always "--".
			labelStr = String.valueOf((int)Math.floor(curSpeed));
		}else{
			labelStr = "--";
		}
		if (bIsInEmu) {
			labelStr = "--";
		}
		
		CldLog.d("GD-----", "onUpdate-type= " + lType + " code=" + mPinEx.getCode() + " status=" + mPinEx.getStatus() + " Limitspeed=" + mPinEx.getSpeedLimit() + "speed=" + curSpeed);
		
		if (CldGdUtils.isShowCameraOrSafe(mPinEx, gps)) {
			bIsShowCameraOrSafe = true;
			CldMapSurround.isShowCameraOrSafe = true;
			int imgId;
			boolean bIsOver = false; /* 是否超速 */
			HFLabelWidget lblLimitVal;
			HFLabelWidget lblUnit;

			// A total length of 0 gives a full 360 and avoids dividing by zero. Integer division:
			// 150 of 400 gives 54000/400 = 135.
			if (mPinEx.getTotalLength() == 0) {
				angle = DEFAULT_ANGLE;
			} else {
				angle = (mPinEx.getRemLength() * DEFAULT_ANGLE) / mPinEx.getTotalLength();
			}
			// Type 2 uses the safety image; every other type uses the camera image.
			if (lType == 2) {
				imgId = CldGuideUtil.getSafetyImageID(mPinEx);
			} else {
				imgId = CldGuideUtil.getCameraImageID(mPinEx);
			}

			// Over speed only when a positive limit is set and the GPS speed exceeds it; in the
			// emulator it is always off.
			bIsOver = mPinEx.getSpeedLimit() > 0 &&  curSpeed > mPinEx.getSpeedLimit();
			if(bIsInEmu){
				labelStr = "--";
				bIsOver = false;
			}
			
			if (CldGdUtils.isRegionSpeedLimit(mPinEx) ) {
				layerDividedSpeed.setVisible(false);
				layerDividedIcon.setVisible(false);
				layerConnected.setVisible(false);
				layerRegionSpeed.setVisible(true);
				lblLimitVal = lblAvgSpeed;
				lblUnit = lblUnitRegion;
				// 低16位为限速值，高16位为平均速度
				int lVmaxSpeed = CldBitUtil.getBitsValFromInt(mPinEx.getSpeedLimit(), 0, 15);
				int lAVGSpeed = CldBitUtil.getBitsValFromInt(mPinEx.getSpeedLimit(), 16, 31);
				// For codes other than 14, the packed average replaces the GPS speed for both the
				// label and the over-speed check; code 14 keeps the GPS speed.
				if(mPinEx.getCode()!= 14 ){
					curSpeed = lAVGSpeed;
				}
				
				// In a tunnel or the emulator the label is "--", but the over-speed test below
				// still uses curSpeed.
				if(curSpeed > 0 && !pLocApi.isTunnel() && !CldNaviEmulator.getInstance().isInEmu()){
					labelStr = String.valueOf((int)Math.floor(curSpeed));
				}else{
					labelStr = "--";
				}
				if (lVmaxSpeed > 0 && curSpeed > lVmaxSpeed) {
					bIsOver = true;
				} else {
					bIsOver = false;
				}
				if(bIsInEmu){
					labelStr = "--";
					bIsOver = false;
				}
				
				CldModeUtils.setWidgetDrawable(imgIconRegionSpeed, imgId);
				if (!bIsOver) {
					stopOverSpeedAnim();
					CldModeUtils.setWidgetDrawable(imgSpeedBgRegion, IMG_ID_REGION_NORMAL_SPEED);
				}else {
					// The animation starts only on the first over-speed update; later updates
					// leave the running loop alone. The static over-speed frame is set first so it
					// shows before the first tick.
					if (animEx == null) {
						CldModeUtils.setWidgetDrawable(imgSpeedBgRegion, IMG_ID_REGION_OVER_SPEED);
						animEx = getOverSpeedAnim(imgSpeedBgRegion, IMG_ID_REGION_OVER_SPEED);
						animEx.start();
					}
				}
				imgIconRegionSpeed.update();
			} else if (CldGdUtils.isRelatedToSpeed(mPinEx)) {
				layerDividedSpeed.setVisible(false);
				layerDividedIcon.setVisible(false);
				layerRegionSpeed.setVisible(false);
				layerConnected.setVisible(true);
				lblLimitVal = lblLimitConnected;
				lblUnit = lblUnitConnected;
				CldModeUtils
						.setWidgetDrawable(imgIconConnected, imgId);
				if (!bIsOver) {
					stopOverSpeedAnim();
					CldModeUtils.setWidgetDrawable(imgSpeedBgConnected,
							IMG_ID_CONNECTED_NORMAL_SPEED);
				} else {
					if (anim == null) {
						CldModeUtils.setWidgetDrawable(imgSpeedBgConnected,
								IMG_ID_CONNECTED_OVER_SPEED);
						anim = getOverSpeedAnim(imgSpeedBgConnected,
								IMG_ID_CONNECTED_OVER_SPEED);
						anim.start();
					}
				}
				imgIconConnected.update();
			} else {
				// Divided style: the speed circle is hidden in the emulator, but the icon layer
				// stays visible.
				layerDividedSpeed.setVisible(true);
				if(pEmuApi.isInEmu()){
					layerDividedSpeed.setVisible(false);
				}
				layerDividedIcon.setVisible(true);
				layerRegionSpeed.setVisible(false);
				layerConnected.setVisible(false);
				lblLimitVal = lblLimitDivided;
				lblUnit = lblUnitDivided;
				
				
				CldModeUtils.setWidgetDrawable(imgIconDivided, imgId);

				if (!bIsOver) {
					stopOverSpeedAnim();
					CldModeUtils.setWidgetDrawable(imgSpeedBgDivided,
							IMG_ID_DIVIDED_NORMAL_SPEED);
				} else if (anim == null) {
					CldModeUtils.setWidgetDrawable(imgSpeedBgDivided,
							IMG_ID_DIVIDED_OVER_SPEED);
					anim = getOverSpeedAnim(imgSpeedBgDivided,
							IMG_ID_DIVIDED_OVER_SPEED);
					anim.start();
				}
				imgIconDivided.update();
			}
			
			
			// lblAverage is looked up by name on every update and shares the colour of the speed
			// label.
			if (!bIsOver) {
				// 非超速，正常显示
				CldSpannableUtils.set(lblLimitVal, FontAttr.createSpanHudWindow(labelStr, spanNormal));
				CldSpannableUtils.set(lblUnit, FontAttr.createSpanHudWindow("km/h",spanNormal));
				CldSpannableUtils.set(getLabel("lblAverage"), FontAttr.createSpanHudWindow("平均速度", spanNormal));
			} else {
				// 超速，标签使用超速颜色
				CldSpannableUtils.set(lblLimitVal, FontAttr.createSpanHudWindow(labelStr, spanOver));
				CldSpannableUtils.set(lblUnit, FontAttr.createSpanHudWindow("km/h",spanOver));
				CldSpannableUtils.set(getLabel("lblAverage"), FontAttr.createSpanHudWindow("平均速度", spanOver));
			}
		} else {
			
			
			// With no camera or safety point, markers are cleared, any animation is stopped, and
			// only the divided circle with the normal background stays, unless the emulator hides
			// it.
			cleanMarkerOnMap();
			
			// 无数据时，电子眼样式为默认值
			CldMapSurround.isShowCameraOrSafe = false;

			layerDividedSpeed.setVisible(true);
			if(pEmuApi.isInEmu()){
				layerDividedSpeed.setVisible(false);
				bNeedHide  = true;
			}			
			layerDividedIcon.setVisible(false);
			layerConnected.setVisible(false);
			layerRegionSpeed.setVisible(false);
			HFLabelWidget lblLimitVal = lblLimitDivided;
			HFLabelWidget lblUnit = lblUnitDivided;
			
			stopOverSpeedAnim();
			CldModeUtils.setWidgetDrawable(imgSpeedBgDivided,
					IMG_ID_DIVIDED_NORMAL_SPEED);
			
			// Uses createSpan1 here, while the camera branch uses createSpanHudWindow.
			CldSpannableUtils.set(lblLimitVal, FontAttr.createSpan1(labelStr, spanNormal));
			CldSpannableUtils.set(lblUnit, FontAttr.createSpan1("km/h",spanNormal));
		}
		
		// The panel is cast to GdLayerHighway once it is found and visible, and this overrides any
		// visibility chosen above.
		MDNavigating moduleMDNavi = mModuleMgr.getModule(MDNavigating.class);
		if (null != moduleMDNavi && moduleMDNavi.getVisible()) {
			IGdPanel panel = moduleMDNavi.getPanel(PanelLayer.TopHighwayContainer);
			if(null != panel && panel.getVisible() && ((GdLayerHighway)panel).isShowFarSA()){
				layerDividedSpeed.setVisible(false);
				layerDividedIcon.setVisible(false);
				layerConnected.setVisible(false);
				layerRegionSpeed.setVisible(false);
				mIsHideForFarSA = true;
				bIsShowFarSA = true;
			} else {
				bIsShowFarSA = false;
			}
		}
		
		// After the far-SA panel goes away, a relayout is requested only if camera content is
		// showing; the flag is cleared either way.
		if (!bIsShowFarSA && mIsHideForFarSA) {
			if(bIsShowCameraOrSafe == true){
				requestLayoutGroup();
			}
			mIsHideForFarSA = false;
		}
		
		// A visible MDFullJV hides all four layers and counts as a hidden update for the relayout
		// logic below.
		boolean bNeedHideAll = mModuleMgr.getModuleVisible(MDFullJV.class);
		if(bNeedHideAll){
			layerDividedSpeed.setVisible(false);
			layerDividedIcon.setVisible(false);
			layerConnected.setVisible(false);
			layerRegionSpeed.setVisible(false);
			bNeedHide = true;
		}
		
		// A relayout is requested on the first visible update after one or more hidden ones.
		if(bNeedHide){
			isLastNoLayerVisible = true;
		}else if(isLastNoLayerVisible){
			isLastNoLayerVisible = false;
			requestLayoutGroup();
		}
		
	}

	@Override
	public void onReciveMsg(int msgCMD, Object param) {
		// Only location refreshes trigger a redraw; other messages are ignored.
		if (msgCMD == CLDMessageId.MSG_LOC_REFRESHED) {
			updateModule();
		}
	}
	
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr lLayerAttr) {
		// Set before calling super, so the base class sees the forced same scale.
		lLayerAttr.setForceSameScale(true);
		super.onSetChildLayerAttr(layerName, lLayerAttr);
	}
	
	/**
	 * Collects range-camera start and end markers plus other pin details, then replaces the map
	 * markers, but only at zoom levels below 9.
	 */
	protected void addMarkerOnMap() {

		List<CldSafeInfoMarker> cameraMarkers = new ArrayList<CldSafeInfoMarker>();
		List<HPGuidanceAPI.HPGDPinEXInfoDetail> pinDetails = new ArrayList<HPGuidanceAPI.HPGDPinEXInfoDetail>();

		int pinExCount = pGdApi.getPinExInfoCount();
		// One info object is reused, and each index overwrites its fields.
		HPGuidanceAPI.HPGDPinExInfo info = new HPGuidanceAPI.HPGDPinExInfo();
		CldLog.e("GD-----", "addMarkerOnMap1");
		for (int i = 0; i < pinExCount; i++) {
			pGdApi.getPinExInfoByIndex(i, info);

			// 只有区间测速起点与终点在视图加markup
			if ((info.getCode() == 4 || info.getCode() == 14) && info.getStatus() != 3) {

				boolean isShowStartCamera = false;
				boolean isShowEndCamera = false;
				if (info.getStatus() == 2) {
					isShowEndCamera = true;
				} else if (info.getStatus() == 1) {

					isShowStartCamera = true;
					isShowEndCamera = true;
				}
				if (isShowStartCamera) {
					HPDefine.HPWPoint startPoint = new HPDefine.HPWPoint();
					pGdApi.getPinExPointByIndex(i, 1, startPoint);
					cameraMarkers.add(new CldSafeInfoMarker().setPoint(
							startPoint, 8550)
							);
				}

				if (isShowEndCamera) {
					HPDefine.HPWPoint endPoint = new HPDefine.HPWPoint();
					pGdApi.getPinExPointByIndex(i, 2, endPoint);
					cameraMarkers.add(new CldSafeInfoMarker()
							.setPoint(endPoint, 8560));
				}

				// Range pins never reach pinDetails, even when no marker is added.
				continue;
			}
			HPGuidanceAPI.HPGDPinEXInfoDetail camera = new HPGuidanceAPI.HPGDPinEXInfoDetail();
			int ret = pGdApi.getPinExDetailByIndex(i, camera);
			// Only details read with return code 0 are kept.
			if (ret == 0) {
				pinDetails.add(camera);
			}
		}
		CldSafeInfoMarkManager.removeAll();
		// Markers are re-added only below zoom 9; at higher zoom levels they stay cleared and the
		// map is refreshed.
		if(CldMapApi.getZoomLevel()<9){
			
			CldLog.e("GD-----", "addMarkerOnMap2");
			CldSafeInfoMarkManager.add(pinDetails, cameraMarkers);
		}else{
			CldLog.e("GD-----", "addMarkerOnMap3");
			CldSafeInfoMarkManager.removeAll();
			CldMapController.getInstatnce().updateMap(true);
		}

		
	}
	
	protected void cleanMarkerOnMap() {
		CldSafeInfoMarkManager.removeAll();
	}


	/** 读秒：按剩余角度绘制圆弧 */
	private void drawCircleArc(Canvas canvas, Paint paint, RectF rect,
			float border, int angle, boolean isClockwise) {
		// A stroke is centred on its path, so insetting by half the border keeps the ring inside
		// rect. With rect (0,0,50,50) and border 4, newRect is (2.3,2.3,47.7,47.7) and the stroke
		// is 4.6.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border + PX_DEVIATION_BORDER);
		RectF newRect = new RectF(rect);
		newRect.set(rect.left + border / 2.0f - PX_DEVIATION_RECT, rect.top
				+ border / 2.0f - PX_DEVIATION_RECT, rect.right - border / 2.0f
				+ PX_DEVIATION_RECT, rect.bottom - border / 2.0f
				+ PX_DEVIATION_RECT);
		// Clockwise starts at the top (-90) and sweeps 360 minus angle, so the ring grows as the
		// distance shrinks: angle 90 sweeps 270. The other branch ends at the top instead;
		// onDrawAfter always passes true.
		if (isClockwise) {
			canvas.drawArc(newRect, -90, DEFAULT_ANGLE - angle, false, paint);
		} else {
			canvas.drawArc(newRect, angle - 90, DEFAULT_ANGLE - angle, false,
					paint);
		}
		// Debug outlines: the inset rect in blue and the original rect in yellow, using a new
		// Paint on each draw.
		if (DEBUG) {
			Paint paintRect = new Paint();
			paintRect.setStyle(Paint.Style.STROKE);
			paintRect.setStrokeWidth(1.0f);
			paintRect.setColor(Color.BLUE);
			canvas.drawRect(newRect, paintRect);
			paintRect.setColor(Color.YELLOW);
			canvas.drawRect(rect, paintRect);
		}

	}

}
