/*
 * Bottom prompt that offers to navigate to a parking spot or to ignore it, with a countdown on the
 * ignore button that ignores automatically. The panel params must be SomeArgs, with arg2 the name,
 * arg4 a PoiSpec and arg5 a Boolean. onActive starts the one-second timer. onClick, onTouched and
 * onInActive remove it, so any touch stops the countdown. Subclasses override onBind, onNavi and
 * onIgnore.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.search.bean.Spec;

public class GdPanelBottomStopHere extends BasePanel {
	
	/**
	 * These names are used only to look widgets up; click ids come from the BTN_ID constants
	 * instead.
	 */
	enum Widgets {
		btnIgnore1,
		lblIgnore1,
		btnSotpHere,
		imgSotpHere
	}
	// btn自定义ID
	protected static final int BTN_ID_IGNORE = 1;// 忽略
	protected static final int BTN_ID_NAVI = 2;// 到这里去
	/**
	 * Set to 1 when the user taps navigate; not reset in this class.
	 */
	public static int isSetParkDest = 0;//1-主动设置
	public static boolean isClickIgnore = false;

	protected HFButtonWidget btnIgnore1;
	protected HFLabelWidget lblCountDown;

	protected int mCurCount = COUNT_DOWN_START;
	protected CldNaviEmulator mEmuApi = CldNaviEmulator.getInstance();
	
	// 1秒
	private static final int COUNT_DOWN_INTERVAL = 1;
	// 30秒
	private static final int COUNT_DOWN_START = 30;
	// 计时器ID
	private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();

	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		onBind(layer);
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		// Removing the timer first keeps a pending tick from also firing onIgnore after the click.
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
		int id = pWidget.getId();
		if (BTN_ID_IGNORE == id) {
			onIgnore();
		} else if (BTN_ID_NAVI == id) {
			isSetParkDest = 1;
			// A running emulation is stopped before parking guidance starts.
			if (mEmuApi.isInEmu())
				mEmuApi.stop();
			onNavi();
			CldNvStatistics.onEvent("eNaviSetPark_Event", "eNaviSetPark_Event");
		}
	}

	@Override
	public void onActive() {

		super.onActive();
		// Removing the old registration before registering keeps reactivation from running two
		// timers.
		mCurCount = COUNT_DOWN_START;
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
		CldTimer.register(TIMER_ID_COUNT_DOWN, COUNT_DOWN_INTERVAL * 1000, new CldTimer.IOnTimeListener() {

			@Override
			public void onTime() {
				// While that picture is shown, ticks skip the decrement, so the countdown pauses.
				if(CldGuide.isDisplayJvPic()){
					// 有交警 不计时
					CldLog.d("PanelBottom", "ShowJv");
				}else{
					// Starting at 30, the ticks show (30) down to (0), and the next tick, with the
					// count at -1, ignores. That is the 32nd counted tick.
					if(mCurCount < 0) {
						CldTimer.remove(TIMER_ID_COUNT_DOWN);
						onIgnore();
					}else{
						btnIgnore1.setText(getIgnoreText());
					}
					mCurCount--;
				}
			}
		});
	}
	
	private SpannableString getIgnoreText(){
		// arg5 must be a non-null Boolean. When it is true, the padded label shows no count;
		// otherwise it reads like "忽略(12)".
		SomeArgs Args = (SomeArgs)this.getParams();
		boolean isTncPark=(boolean) Args.arg5;
		SpannableString ss=null;

		ss = new SpannableString( isTncPark ? "     忽略" : "忽略"+String.valueOf("("+mCurCount+")"));
		return ss;
	}
	
	@Override
	public Object getParams() {
		return super.getParams();
	}
	
	@Override
	public void onInActive() {
		super.onInActive();
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
	}

	/**
	 * Clearing the label and fixing the button text is what hides the countdown after a touch.
	 */
	public void onTouched() {
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
		lblCountDown.setText("");
		btnIgnore1.setText("     忽略");
	}

	protected void onBind(HMILayer layer) {
		lblCountDown = layer.getLabel(Widgets.lblIgnore1.name());
		lblCountDown.setText("");
		btnIgnore1 =layer.getButton(Widgets.btnIgnore1.name());

		layer.bindWidgetListener(Widgets.btnIgnore1.name(), BTN_ID_IGNORE, this);
		layer.bindWidgetListener( Widgets.btnSotpHere.name(),BTN_ID_NAVI, this);
		View.OnTouchListener listener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTouched();
				// Returning false lets the button still deliver its click after the touch.
				return false;
			}
		};
		layer.getButton(Widgets.btnIgnore1.name()).getObject().setOnTouchListener(listener);
		layer.getButton(Widgets.btnSotpHere.name()).getObject().setOnTouchListener(listener);
	}

	protected void onIgnore() {
		// Going through onTouched stops the timer and resets the text before the panel exits.
		onTouched();
		CldMapController.getInstatnce().updateMap(true);//在点击忽略时，更新地图
		isClickIgnore = true;
		mHolder.exitCurPanel(this);
	
	}

	protected void onNavi() {

		CldPoiMarkOnMap.getInstance().clearPoiMark();//在点击去这里时，清掉地图上POI图标

		CldMapController.getInstatnce().updateMap(true);//在点击去这里时，更新地图

		// The destination is built from the name in arg2 and the coordinates and address in the
		// PoiSpec in arg4.
		SomeArgs args = (SomeArgs) this.getParams();
		Spec.PoiSpec poiSpec = (Spec.PoiSpec) args.arg4;
		
		HMIWPoint wPoint = new HMIWPoint(poiSpec.getXy());
		HMIRPPosition dest = new HMIRPPosition();
		dest.setName((String) args.arg2);
		dest.setPoint(wPoint);
		dest.setAddress(poiSpec.getAddress());
		CldDriveRouteUtil.parkingGuidance(dest);
	}
}
