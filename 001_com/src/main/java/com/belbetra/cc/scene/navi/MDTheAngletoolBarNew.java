/*
 * Runs a top-right toolbar module with two layers: a collapsed bar showing the clock, traffic,
 * scene-mode and GPS icons, and a settings panel that slides in with toggles for traffic, friends
 * and road events, the voice scene mode, mute and volume. onBindCtrl caches widgets per layer.
 * Clicks, checks and slider moves write straight into CldKclanSetting, CldNvSetting and
 * CldVoiceApi. onUpdate reads those settings back into the widgets. Opening the panel starts a
 * one-second countdown that closes it after about ten idle ticks, and every interaction resets the
 * count. The panel can also be closed by btnClose, the back key or the mask, and each close path
 * shows the bar again and hides the panel.
 */
package com.belbetra.cc.scene.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSliderWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gps.CldModeGps;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.util.CldDeviceUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：现势顶部工具栏
 * 
 */
public class MDTheAngletoolBarNew extends HMIModule implements
		HFBaseWidget.HFOnWidgetClickInterface,
		HFSwitchWidget.HFOnWidgetCheckedChangeInterface,
		HFSliderWidget.HFOnSeekBarChangeListener, HMIMaskBG.IClickMaskInterface  {

	/**
	 * The constant names double as layer names: they are passed to addChildLayer and compared
	 * against layer.getName() in onSetChildLayerAttr and onBindCtrl.
	 */
	protected enum Layer {
		ModeLayer, RightOnLayer, RightLayer
	}

	/**
	 * Each widget id is the constant's ordinal, and toEnum maps it back by indexing values().
	 * Reordering or inserting constants therefore changes every id. An id outside the range makes
	 * toEnum throw ArrayIndexOutOfBoundsException.
	 */
	protected enum Widgets implements IWidgetsEnum {
		lblSystemTime, imgSetting, btnSetting,lblSystemTime1, imgSetting1, btnSetting1,

		imgTraffic, imgSceneMode, imgSatellite, lblNumber, btnSystem,

		cbDiagram, cbKFriend, cbWlan,

		rbSafe, rbStandard, rbConcise,

		cbVoice, slvolume,

		btnSatellite, imgSatellite1, imageList1, lblNumber1, btnClose;

		public int id() {
			return this.ordinal();
		}

		public static Widgets toEnum(int val) {
			return Widgets.values()[val];
		}
	}

	/**
	 * The countdown starts at 10 ticks, and each tick is COUNT_DOWN_INTERVAL seconds, registered
	 * as COUNT_DOWN_INTERVAL * 1000 ms in startTimer.
	 */
	private static final int COUNT_DOWN_START = 10;
	private static final int COUNT_DOWN_INTERVAL = 1;

	/**
	 * When onReciveMsg receives this id, it replays a click on btnSetting1, which opens the
	 * settings panel.
	 */
	public static final int MSG_CLICK_GPS_MODULE = CldMsgId.getAutoMsgID();

	/**
	 * These drawable ids are passed to CldModeUtils.setWidgetDrawable by updateStatus to pick the
	 * traffic and scene-mode icons.
	 */
	private static final int IMG_TMC_OPEN = 40980;
	private static final int IMG_TMC_CLOSE = 40981;
	private static final int IMG_TMC_FAILED = 40982;
	private static final int IMG_SCENE_CONCISE = 40990;
	private static final int IMG_SCENE_STANDARD = 40991;
	private static final int IMG_SCENE_SAFE = 40992;
	private static final int IMG_SCENE_MUTE = 40993;

	/**
	 * updateGPSStatus uses these thresholds. Six or more satellites selects IMG_GPS_GOOD, three to
	 * five selects IMG_GPS_MODERATE, one or two selects IMG_GPS_POOL1, and zero keeps
	 * IMG_GPS_POOL.
	 */
	private static final int IMG_GPS_POOL = 41000;
	private static final int IMG_GPS_MODERATE = 41001;
	public static final int GPS_GOOD_MIN_SATELLITE_NUM = 6;
	public static final int GPS_MODERATE_MIN_SATELLITE_NUM = 3;
	public static final int GPS_POOR_MIN_SATELLITE_NUM = 0;
	private static final int IMG_GPS_GOOD = 41002;
    private static final int IMG_GPS_POOL1 = 41003;
    private static final int IMG_GPS_TUNNEL = 41004;
    
	/**
	 * Both timer ids are allocated when the class loads, through CldMsgId.getAutoMsgID.
	 */
	private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();
	private static final int TIMER_ID_EXIT_WHOLE_ROUTE = CldMsgId.getAutoMsgID();
	
    /**
     * The field is static, so every instance shares it. It turns true only when the open animation
     * finishes, and false when the btnClose or countdown close animation finishes.
     */
    private static boolean isOpenStatus = false;
	protected HFLayerWidget layerTopBar;
	protected HFLayerWidget layerRightOpen;

	protected HFImageWidget imgTraffic = null;
	protected HFImageWidget imgSceneMode = null;
	protected HFImageWidget imgSatellite = null;
	protected HFLabelWidget lblSateNumber = null;
	
	protected HMILabelWidget lblSystemTime = null;
    protected HMILabelWidget lblSystemTime1 = null;
	protected HFImageWidget imgSetting = null;
	protected HFImageWidget imgSetting1 = null;
	protected HFButtonWidget btnSetting = null;
	protected HFButtonWidget btnSetting1 = null;

	protected HFCheckBoxWidget cbDiagram = null;
	protected HFCheckBoxWidget cbKFriend = null;
	protected HFCheckBoxWidget cbWlan = null;

	protected HFCheckBoxWidget cbVoice = null;
	protected HFRadioButtonWidget rbSafe = null;
	protected HFRadioButtonWidget rbStandard = null;
	protected HFRadioButtonWidget rbConcise = null;
	protected HFSliderWidget slvolume = null;
	protected HFImageListWidget imgSatellite1 = null;
	protected HFImageListWidget imageList1 = null;
	protected HFLabelWidget lblSateNumber1 = null;
	protected HFImageWidget imageBgRight=null;
	private static final boolean IS_THREE_BTN = true;
	/**
	 * These start as opaque black. onBindCtrl replaces them with lblSateNumber's click, focus and
	 * normal colors, so the label's three state colors become the good, moderate and poor palette.
	 */
	protected int colorGpsGood = 0xFF000000;
    protected int colorGpsModerate = 0xFF000000;
    protected int colorGpsPool = 0xFF000000;
    /**
     * Ticks left before the panel closes itself. startTimer, onClick and onCheckedChanged reset it
     * to COUNT_DOWN_START.
     */
    protected int mCurCount = COUNT_DOWN_START;
    /**
     * The wifi receiver in startReceiveWifiStatus clears this flag once wifi reports enabled.
     */
    protected boolean isInProcWifi = false;
	private int mLastGpsImgId = 0;
	private boolean isWholeRoute = false;
    /**
     * updateCurTime reuses this Date on each clock refresh, and the formatter yields 24-hour
     * "HH:mm" text.
     */
    private Date mCurDate = new Date();
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
	
	public MDTheAngletoolBarNew(HMIModuleFragment fragment) {
		super(fragment);
		// Marks this module as a top module in the frame.
		setTopModule(true);
	}

	@Override
	public String getLayFileName() {
		// The layout file whose layers and widget names onBindCtrl looks up.
		return "TheAngletoolbarNew.lay";
	}

	@Override
	public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType, HMIModule module) {
		// Module animation is delegated to CldModeUtils, with 1 passed as its last argument.
		return CldModeUtils.setModuleAnim(whenType, module, 1);
	}

	@Override
	public void onLoadChildLayer() {
		// Both child layers are added here. onBindCtrl then receives each one and tells them apart
		// by name.
		addChildLayer(Layer.RightOnLayer.name());
		addChildLayer(Layer.RightLayer.name());
	}

	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		// Only the bar layer is anchored top-right with forced same scale. The panel layer keeps
		// whatever the super call set.
		if (layerName.equals(Layer.RightOnLayer.name())) {
			attr.setLayoutGravity(Gravity.TOP | Gravity.RIGHT);
			attr.setForceSameScale(true);
		}
	}

	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		attr.setLayoutGravity(Gravity.TOP | Gravity.RIGHT);
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// This runs once per layer, so the fields of the other layer stay null until its own call.
		// onActive, onClick and updateGPSStatus touch widgets from both layers, so they need both
		// layers bound.
		String name = layer.getName();

		if (name.equals(Layer.RightOnLayer.name())) {
			layerTopBar = layer;
			lblSystemTime = layer.getHMILabel(Widgets.lblSystemTime.name());
			lblSystemTime1 = layer.getHMILabel(Widgets.lblSystemTime1.name());

			layer.bindWidgetListener(Widgets.btnSystem.name(),
							Widgets.btnSystem.id(), this);

			layer.bindWidgetListener(Widgets.btnSetting.name(),
					Widgets.btnSetting.id(), this);
			layer.bindWidgetListener(Widgets.btnSetting1.name(),
	                Widgets.btnSetting1.id(), this);

			imgSetting = layer.getImage(Widgets.imgSetting.name());
			imgSetting1 = layer.getImage(Widgets.imgSetting1.name());
			btnSetting = layer.getButton(Widgets.btnSetting.name());
			btnSetting1 = layer.getButton(Widgets.btnSetting1.name());
			
			imgTraffic = layer.getImage(Widgets.imgTraffic.name());
			imgSceneMode = layer.getImage(Widgets.imgSceneMode.name());
			imgSatellite = layer.getImage(Widgets.imgSatellite.name());
			lblSateNumber = layer.getLabel(Widgets.lblNumber.name());
			// The scene icon starts as the safe-mode image until updateStatus sets it from the
			// stored scene mode.
			CldModeUtils.setWidgetDrawable(imgSceneMode, IMG_SCENE_SAFE);
			colorGpsGood = lblSateNumber.getClickColor();
            colorGpsModerate = lblSateNumber.getFocusColor();
            colorGpsPool = lblSateNumber.getNormalColor();
            // IS_THREE_BTN is a compile-time true, so the "1" set of time label, setting image and
            // button is shown. updateCurTime writes to that same label.
            if (IS_THREE_BTN) {
                lblSystemTime.setVisible(false);
                lblSystemTime1.setVisible(true);
                imgSetting.setVisible(false);
                imgSetting1.setVisible(true);
                btnSetting.setVisible(false);
                btnSetting1.setVisible(true);
            } else {
                lblSystemTime.setVisible(true);
                lblSystemTime1.setVisible(false);
                imgSetting.setVisible(true);
                imgSetting1.setVisible(false);
                btnSetting.setVisible(true);
                btnSetting1.setVisible(false);
            }
		} else if (name.equals(Layer.RightLayer.name())) {
			layerRightOpen = layer;
			// The panel starts hidden. The btnSetting and btnSetting1 clicks are what reveal it.
			layerRightOpen.setVisible(false);
			layer.bindWidgetListener(Widgets.btnClose.name(),
							Widgets.btnClose.id(), this);
			layer.bindWidgetListener(Widgets.btnSatellite.name(), Widgets.btnSatellite.id(), this);

			lblSateNumber1 = layer.getLabel(Widgets.lblNumber1.name());
			TextView tvSateNumber1 = (TextView) lblSateNumber1.getObject();
		   // In a CldModeEmu fragment the satellite button is disabled and the count label takes
		   // color id 1001. Any other fragment uses color id 1029.
		   if (mFragment instanceof CldModeEmu){
	            layer.getButton(Widgets.btnSatellite.name()).setEnabled(false);
	            tvSateNumber1.setTextColor(HFBaseWidget.getColorById(1001, HFModesManager.isDay()));
	        }else{
	        	tvSateNumber1.setTextColor(HFBaseWidget.getColorById(1029, HFModesManager.isDay()));
	        }

			cbDiagram = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbDiagram.name(), Widgets.cbDiagram.id(), this);
			cbKFriend = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbKFriend.name(), Widgets.cbKFriend.id(), this);
			cbWlan = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbWlan.name(), Widgets.cbWlan.id(), this);

			cbVoice = (HFCheckBoxWidget) layer.bindCheckedListener(
					Widgets.cbVoice.name(), Widgets.cbVoice.id(), this);
			cbVoice = layer.getCheckBox(Widgets.cbVoice
					.name());

			rbSafe = (HFRadioButtonWidget) layer.bindCheckedListener(
					Widgets.rbSafe.name(), Widgets.rbSafe.id(), this);
			rbStandard = (HFRadioButtonWidget) layer.bindCheckedListener(
					Widgets.rbStandard.name(), Widgets.rbStandard.id(), this);
			rbConcise = (HFRadioButtonWidget) layer.bindCheckedListener(
					Widgets.rbConcise.name(), Widgets.rbConcise.id(), this);

			// The slider spans 0 to 100, and onProgressChanged passes its value straight to
			// CldNvSetting.setVolume.
			slvolume = layer.getSlider(Widgets.slvolume.name());
			slvolume.setOnSeekBarChangeListener(this);
			slvolume.setMaxRange(100);
			
			imgSatellite1 = layer.getImageList(Widgets.imgSatellite1.name());
			
			// This widget is looked up across the whole module by findWidgetByName, not in this
			// layer, and the result can be null, hence the check.
			imageList1 = (HFImageListWidget) findWidgetByName(Widgets.imageList1.name());
			if (imageList1!=null){
			   imageList1.setVisible(true);
			}
			imageBgRight=layer.getImage("imgBGRight");
			// A clickable background makes the panel's empty area take the touch itself instead of
			// passing it to views beneath.
			imageBgRight.getObject().setClickable(true);
			
		}
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		int id = pWidget.getId();
		Widgets widgetEnum = Widgets.toEnum(id);
		// Any click resets the countdown, so an open panel stays open for another ten ticks.
		mCurCount = COUNT_DOWN_START;
		switch (widgetEnum) {
		case btnSetting:
		case btnSetting1:
			UsePopupWindowManager.hidePopupWindow();
		    // Opening hides the bar at once, shows the panel, and slides its x from getRight() to
		    // getLeft() over 400 ms.
		    layerTopBar.setVisible(false);
		    layerRightOpen.setVisible(true);
		    BaseViewAnimator XmoveAnimator = new BaseViewAnimator() {
		        protected void reset(View target) {
		        }
		        protected void prepare(View target) {
		            getAnimatorAgent()
		                .play(ObjectAnimator.ofFloat(layerRightOpen, "x",
		                        layerRightOpen.getRight(),
		                        layerRightOpen.getLeft()));
		        }
		    };
		    XmoveAnimator.addAnimatorListener(new AnimatorListenerAdapter() {
		        @Override
		        public void onAnimationEnd(Animator animation) {
		            // The open flag and the whole-route state are recorded only when the slide
		            // ends, so isOpenStatus() stays false during the animation.
		            isOpenStatus=true;
		            isWholeRoute = CldMapApi.isWholeRoute(); 
		        }
		        });
		    CldPropertyAnimation.with(XmoveAnimator).duration(400L).interpolate(new AccelerateDecelerateInterpolator()).setTarget(layerRightOpen).play();
            updateModule();
            setModuleWithMask(true);
            requestLayoutGroup();
            // Starts the auto-close countdown, then tells listeners the panel is visible.
            startTimer();
            HFModesManager.sendMessage(null,
                    CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, true, null);
            // A different statistics event is logged depending on whether a route is planned.
            if (CldRoute.isPlannedRoute()){//统计
			  CldNvStatistics.onEvent("eNaviSettingPanel_Event","eNaviSettingPanel_Event");
			}else{
		      CldNvStatistics.onEvent("eMapCruiseSetting_Event","eMapCruiseSetting_Event");
			}
			break;
		case btnClose:
			// The bar comes back immediately, and removing the countdown keeps the timer from
			// starting a second close. The panel is hidden only after the slide back from
			// getLeft() to getRight() ends.
			layerTopBar.setVisible(true);
			CldTimer.remove(TIMER_ID_COUNT_DOWN);
	        XmoveAnimator = new BaseViewAnimator() {
	            protected void reset(View target) {
	            }
	            protected void prepare(View target) {
	                getAnimatorAgent()
	                    .play(ObjectAnimator.ofFloat(layerRightOpen, "x",
	                            layerRightOpen.getLeft(),
	                            layerRightOpen.getRight()));
	            }
	        };
	        XmoveAnimator.addAnimatorListener(new AnimatorListenerAdapter() {

	            @Override
	            public void onAnimationEnd(Animator animation) {
	                isOpenStatus=false;
	                layerRightOpen.setVisible(false);
	                setModuleWithMask(false);
	                updateModule();
	                requestLayoutGroup();
	            }
	            });
	        CldPropertyAnimation.with(XmoveAnimator).duration(400L).interpolate(new AccelerateDecelerateInterpolator()).setTarget(layerRightOpen).play();
            HFModesManager.sendMessage(null,
                    CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, false, null);
			break;
		case btnSystem:
			// If debugMemBlock.cfg exists in the app path, memory block info is dumped to
			// debugMemBlock.txt in the log path and a toast confirms it. Otherwise the button
			// calls CommonActionExecutor.hideNavi.
			File file = new File(CldNvBaseEnv.getAppPath(),
					"debugMemBlock.cfg");
			if (file.exists()) {
				String strFileName = CldNvBaseEnv.getAppLogFilePath()
						+ "/debugMemBlock.txt";
				CldNvBaseEnv.getHpSysEnv().getCommonAPI()
						.debugMemBlock(strFileName);
				CldToast.showToast(HFModesManager.getCurrentContext(),
						"内存使用情况已输出!", Toast.LENGTH_SHORT);
			} else {
				CommonActionExecutor.hideNavi(mContext);
			}
			break;
		case btnSatellite:
			 // Opens the GPS mode. In CldModeEmu this button was disabled in onBindCtrl.
			 HFModesManager.createMode(CldModeGps.class);
			break;
		}
	}

	@Override
	public void onCheckedChanged(HFBaseWidget pWidget, boolean isChecked) {
		int id = pWidget.getId();
		// Each case writes only when the new state differs from the stored setting. A setChecked
		// from updateStatus with the stored value therefore writes nothing.
		mCurCount = COUNT_DOWN_START;
		Widgets widgetEnum = Widgets.toEnum(id);
		switch (widgetEnum) {
		case cbDiagram:
		    if(CldKclanSetting.isTmcOpen()!=isChecked){
		        HFLayerWidget rightWight = findLayerByName("RightLayer");
		        if (null != rightWight && rightWight.getVisible()) {
		            HFWidgetBound bound = rightWight.getBound();
		            int i = bound.getWidth() / 2;
		            // Turning traffic on while the panel is visible also disables the traffic tip
		            // playback and resets prePlayTipState to 0 before the setting is stored.
		            if (isChecked) {
		                CldKclanUtil.setPlayRCTips(false);
		                CldKNvTmc.prePlayTipState = 0;
		            }
		        }
		        CldKclanSetting.setTmcOpen(isChecked);
		        CldKclanUtil.setTmcVisible(isChecked);
		    }
			break;
		case cbKFriend:
			if(CldKclanSetting.isKFellowOpen()!=isChecked){
                HFLayerWidget rightWight = findLayerByName("RightLayer");
                if (null != rightWight && rightWight.getVisible()) {
                    HFWidgetBound bound = rightWight.getBound();
                    int i = bound.getWidth() / 2;
                }
                CldKclanSetting.setKFellowOpen(isChecked);
                CldKclanUtil.setKFellowVisible(isChecked);
                // Unlike the other toggles, the friend state is also persisted through CldSetting
                // under its own key, and a switch message is broadcast.
                CldSetting.put("cld_kclan_isKFellowOpen", isChecked);
             // 通知K友开关已变更
                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_SWITCHKFRIENDSTATE, null, null);
			}
			break;
		case cbWlan:
			if(CldKclanSetting.isRcEventOpen()!=isChecked){
			    HFLayerWidget rightWight = findLayerByName("RightLayer");
	            if (null != rightWight && rightWight.getVisible()) {
	                HFWidgetBound bound = rightWight.getBound();
	                int i = bound.getWidth() / 2;
	            }
	            CldKclanSetting.setRcEventOpen(isChecked);
	            CldKclanUtil.setRcEventVisible(isChecked);
			}
			break;
		case cbVoice:
			if(CldNvSetting.isMute()!=isChecked){
				HFLayerWidget rightWight = findLayerByName("RightLayer");
                // Mute is stored whether or not the panel is visible. The slider state and toast
                // change only when it is visible.
                CldNvSetting.setMute(isChecked);
				if(null!=rightWight&&rightWight.getVisible()){
					if(true==isChecked){
						slvolume.setEnabled(false);
						HFWidgetBound bound=rightWight.getBound();
						// The toast is offset by minus half the panel width. For example, a
						// 400-wide panel gives -200 as the x offset.
						int xOffset=bound.getWidth()/2;
						Toast toast =CldToast.showToast(HFModesManager.getCurrentContext(), "静音已开启", Toast.LENGTH_SHORT);
						CldToast.setToastGravity(toast, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, -xOffset, 0);
						toast.show();
					} else {
						slvolume.setEnabled(true);
                    }
				}
			}
			break;
		case rbSafe:
			// rightWight and currentSceneMode are declared in this case but share the switch
			// scope, so the rbStandard and rbConcise cases assign them instead of redeclaring.
			// Scene modes 1, 2 and 3 match rbSafe, rbStandard and rbConcise, as updateStatus reads
			// them back.
			HFLayerWidget rightWight = findLayerByName("RightLayer");
			int currentSceneMode = CldVoiceApi.getSceneMode();
			if (currentSceneMode!=1){
				CldVoiceApi.setSceneMode(1);
		        if(1!=currentSceneMode&&null!=rightWight&&rightWight.getVisible()){
		        	HFWidgetBound bound=rightWight.getBound();
					int xOffset=bound.getWidth()/2;
		            Toast toast = CldToast.showToast(HFModesManager.getCurrentContext(), "切换为：安全模式", Toast.LENGTH_SHORT);
					CldToast.setToastGravity(toast, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, -xOffset, 0);
					toast.show();
				}
		     }
			break;
		case rbStandard:
			
			rightWight = findLayerByName("RightLayer");
			currentSceneMode = CldVoiceApi.getSceneMode();
			if (currentSceneMode!=2){
				CldVoiceApi.setSceneMode(2);
		        if(2!=currentSceneMode&&null!=rightWight&&rightWight.getVisible()){
		        	HFWidgetBound bound=rightWight.getBound();
					int xOffset=bound.getWidth()/2;
		            Toast toast = CldToast.showToast(HFModesManager.getCurrentContext(), "切换为：标准模式", Toast.LENGTH_SHORT);
					CldToast.setToastGravity(toast, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, -xOffset, 0);
					toast.show();
				}
		     }
			break;
		case rbConcise:
			rightWight = findLayerByName("RightLayer");
			currentSceneMode = CldVoiceApi.getSceneMode();
			if (currentSceneMode!=3){
				CldVoiceApi.setSceneMode(3);
		        if(3!=currentSceneMode&&null!=rightWight&&rightWight.getVisible()){
		        	HFWidgetBound bound=rightWight.getBound();
					int xOffset=bound.getWidth()/2;
		            Toast toast = CldToast.showToast(HFModesManager.getCurrentContext(), "切换为：简明模式", Toast.LENGTH_SHORT);
					CldToast.setToastGravity(toast, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, -xOffset, 0);
					toast.show();
				}
		     }
			break;
		}
	}

	@Override
	public void onProgressChanged(HFSliderWidget pWidget, int progress,
			boolean fromUser) {
		// fromUser is not checked, so any progress report becomes the stored volume.
		CldNvSetting.setVolume(progress);
	}

	@Override
	public void onStartTrackingTouch(HFSliderWidget pWidget) {
		// Mute is cleared before cbVoice is unchecked. If unchecking fires onCheckedChanged, the
		// cbVoice case finds isMute() already false and does nothing. The countdown is stopped so
		// the panel cannot close mid-drag.
		CldNvSetting.setMute(false);
		cbVoice.setChecked(false);
		CldTimer.remove(TIMER_ID_COUNT_DOWN);
	}

	@Override
	public void onStopTrackingTouch(HFSliderWidget pWidget) {
		// Releasing the slider restarts the countdown from 10 and plays a wave as an audible
		// sample of the new volume.
		startTimer();
		CldVoiceApi.PlayVoice(HPOSALDefine.HPOSALWaveId.WAVE_ID_MISC_DANG.ordinal(), 0);
	}

	@Override
	public void onReciveMsg(int what, Object param) {
		switch(what) {
	        case CLDMessageId.MSG_LOC_REFRESHED:
	        	// While a route is being planned or replanned after a yaw, location refreshes
	        	// return early without updating the module.
	        	if (CldRoute.isPlanningRoute()||CldRoute.isYawingReplanningRoute()) {
	        			return;
	        		}
	            updateModule();
	            break;
        }
        
		if (what == MSG_CLICK_GPS_MODULE) {
			// Replays a click on btnSetting1, so btnSetting1 must already be bound by onBindCtrl.
			onClick(btnSetting1);
		}
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		
		// The time labels get a stroke width of 2 by day and 0 by night, with the same color in
		// both.
		if (HFModesManager.isDay()) {
		    lblSystemTime.setTextStroke(2, DayNightManageUtil.getInstance().getColor(R.color.systemtime_day));
		    lblSystemTime1.setTextStroke(2, DayNightManageUtil.getInstance().getColor(R.color.systemtime_day));
		}else{
		    lblSystemTime.setTextStroke(0, DayNightManageUtil.getInstance().getColor(R.color.systemtime_day));
            lblSystemTime1.setTextStroke(0, DayNightManageUtil.getInstance().getColor(R.color.systemtime_day));
		}
		// Activation always resets to the collapsed state and cancels any countdown left running.
		layerTopBar.setVisible(true);
		layerRightOpen.setVisible(false);
		
		updateModule();
		setModuleWithMask(false);
		requestLayoutGroup();
		
	    CldTimer.remove(TIMER_ID_COUNT_DOWN);
        setModuleWithMask(false);
	}

	@Override
	public void onUpdate(int type) {
		// Time and GPS are refreshed on every update. The panel widgets are resynced only when
		// type is 4.
		updateCurTime();
	    updateGPSStatus();
		if (type == 4) {
			updateStatus();
		}
	}
	
	/**
	 * Registers a receiver for WIFI_STATE_CHANGED_ACTION on mContext. The receiver unregisters
	 * itself only from onReceive, once CldDeviceUtils reports wifi enabled, and clears
	 * isInProcWifi at that point.
	 */
	private void startReceiveWifiStatus() {
		BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                    if(CldDeviceUtils.isWifiEnable(mContext)){
                        isInProcWifi = false;
                        mContext.unregisterReceiver(this);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(receiver, filter);
	}
	
	@Override
	public boolean onKeyBack() {
		// The back key is consumed only while the panel is visible. The panel is hidden without
		// animation, and the still-running countdown removes itself on its next tick when it sees
		// the panel hidden.
		boolean bConsumed = false;
		if(true == layerRightOpen.getVisible()){
			layerTopBar.setVisible(true);
			layerRightOpen.setVisible(false);
			HFModesManager.sendMessage(null, CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, false, null);
			updateModule();
			setModuleWithMask(false);
			requestLayoutGroup();
			bConsumed = true;
		}
		return bConsumed;
	}

	


	protected void updateCurTime() {
	    // When GPS is valid, its fix time is formatted with two-digit fields, so hour 9 and minute
	    // 5 become "09:05". Otherwise the system clock is formatted the same way through
	    // mDateFormat.
	    String time = null;
        final CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
        if(CldLocator.isGpsValid() && gpsInfo != null){//hour 时	minute分
            time = String.format(Locale.CHINA, "%02d:%02d",
                    gpsInfo.time.getHour(), gpsInfo.time.getMinute());
            if (IS_THREE_BTN) lblSystemTime1.setText(time);
            else              lblSystemTime.setText(time);
        }else{
            mCurDate.setTime(System.currentTimeMillis());
            time = mDateFormat.format(mCurDate);
            if (IS_THREE_BTN) lblSystemTime1.setText(time);
            else              lblSystemTime.setText(time);
        }
    }
    

	protected void updateGPSStatus() {
	    // The default is the IMG_GPS_POOL icon with the poor color, used when the count stays 0.
	    int imgId = IMG_GPS_POOL;
        int color = colorGpsPool;
        int sateNum = CldLocator.getGpsNum();
        // The emulator fragment always reports zero satellites.
        if (mFragment instanceof CldModeEmu) {
            sateNum = 0;
        }

        HPDefine.HPIntResult satelliteNum = new HPDefine.HPIntResult();
        HPDefine.HPIntResult iGPRMC = new HPDefine.HPIntResult();
        HPLocAPI.HPLocGpsSatellite satelliteInfo  = new HPLocAPI.HPLocGpsSatellite();
        HPLocAPI.HPLocGpsMsgParams gpsMsg = new HPLocAPI.HPLocGpsMsgParams();
        HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
        // getLastInfo fills the HPIntResult holders, and null is passed for the two outputs not
        // needed. If the iGPRMC value is 0, the count is forced to 0 whatever getGpsNum returned.
        pLocApi.getLastInfo(satelliteNum, iGPRMC, null, satelliteInfo, gpsMsg, null);
        if (iGPRMC.getData() == 0) {
            sateNum = 0;
        }
        // Example: 4 satellites fail the >= 6 test and pass the >= 3 test, so the moderate icon
        // and the focus color are used.
        if (sateNum >= GPS_GOOD_MIN_SATELLITE_NUM) {
            imgId = IMG_GPS_GOOD;
            color = colorGpsGood;
        } else if (sateNum >= GPS_MODERATE_MIN_SATELLITE_NUM) {
            imgId = IMG_GPS_MODERATE;
            color = colorGpsModerate;
        } else if (sateNum > GPS_POOR_MIN_SATELLITE_NUM) {
            imgId = IMG_GPS_POOL1;
            color = colorGpsPool;
        }
        // In a tunnel the icon is replaced and the bar label is cleared, while the panel label
        // still shows the count.
        if (pLocApi.isTunnel()) {
            imgId = IMG_GPS_TUNNEL;
            lblSateNumber.setText("");
            lblSateNumber1.setText(String.valueOf(sateNum));
        } else {
            lblSateNumber.setText(String.valueOf(sateNum));
            lblSateNumber1.setText(String.valueOf(sateNum));
        }
        mLastGpsImgId = imgId;
        CldModeUtils.setWidgetDrawable(imgSatellite, imgId);
        // The bar's count label is hidden whenever the icon is the zero-satellite or tunnel one,
        // and the chosen color is applied only when it is shown.
        if (imgId == IMG_GPS_POOL || imgId == IMG_GPS_TUNNEL) {
            lblSateNumber.setVisible(false);
        } else {
            lblSateNumber.setVisible(true);
            lblSateNumber.setNormalColor(color);
        }
	}
	
	/**
	 * Pushes the stored settings into the bar icons and panel widgets. With traffic on, the icon
	 * depends on whether ktmcUpdateStatus is 1, which selects the open icon; any other value
	 * selects the failed one.
	 */
	protected void updateStatus() {
		boolean isTmcOpen = CldKclanSetting.isTmcOpen();
    	if(isTmcOpen){
    		cbDiagram.setChecked(true);
    	    if(CldKNvTmc.ktmcUpdateStatus==1){
                CldModeUtils.setWidgetDrawable(imgTraffic,IMG_TMC_OPEN);
    	    }else{
                CldModeUtils.setWidgetDrawable(imgTraffic,IMG_TMC_FAILED);
    	    }
    	}else{
    		cbDiagram.setChecked(false);
            CldModeUtils.setWidgetDrawable(imgTraffic,IMG_TMC_CLOSE);
    	}
        boolean isKuOpen = CldKclanSetting.isKFellowOpen();
    	if(isKuOpen){
    		cbKFriend.setChecked(true);
    	}else{
    		cbKFriend.setChecked(false);
    	}
    	boolean isRcEventOpen = CldKclanSetting.isRcEventOpen();
    	if(isRcEventOpen){
    		cbWlan.setChecked(true);
    	}else{
    		cbWlan.setChecked(false);
    	}
    	
		int curMode = CldVoiceApi.getSceneMode();
		// A scene mode outside 1 to 3 leaves the radio buttons and the scene icon unchanged.
		switch(curMode) {
    		case 1:
    			CldModeUtils.setWidgetDrawable(imgSceneMode, IMG_SCENE_SAFE);
    			rbSafe.setChecked(true);
    			break;
    		case 2:
    			CldModeUtils.setWidgetDrawable(imgSceneMode, IMG_SCENE_STANDARD);
    			rbStandard.setChecked(true);
    			break;
    		case 3:
    			CldModeUtils.setWidgetDrawable(imgSceneMode, IMG_SCENE_CONCISE);
    			rbConcise.setChecked(true);
    			break;
		}
		boolean isMute = CldNvSetting.isMute();
		// Mute runs after the scene switch, so the mute icon overrides whichever scene icon was
		// just set.
		if(isMute) {
			CldModeUtils.setWidgetDrawable(imgSceneMode, IMG_SCENE_MUTE);
			cbVoice.setChecked(true);
		}else{
			cbVoice.setChecked(false);
		}
		int vol = CldNvSetting.getVolume();
		slvolume.setCurrentPosition(vol);
		// The slider is disabled while muted, and this matches the cbVoice handling in
		// onCheckedChanged.
		slvolume.setEnabled(!isMute);
	}

	@Override
	public void onClickMask(View mask) {
		// Like onKeyBack, a tap on the mask hides the panel immediately without animation and
		// leaves the countdown to stop itself.
		layerTopBar.setVisible(true);
		layerRightOpen.setVisible(false);
		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, false, null);
		updateModule();
		setModuleWithMask(false);
		requestLayoutGroup();
		
	}
	
	public boolean isExpand(){
	    // Reports the panel's visibility. It is true for the whole open slide and for the close
	    // slide, because the panel is hidden only when the close animation ends.
	    return layerRightOpen.getVisible();
	}
	

	private void startTimer() {
	    // Removing the id before registering keeps repeated opens from leaving two timers with the
	    // same id running.
	    mCurCount=COUNT_DOWN_START;
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        CldTimer.register(TIMER_ID_COUNT_DOWN, COUNT_DOWN_INTERVAL * 1000,
                0, new CldTimer.IOnTimeListener() {
                    @Override
                    public void onTime() {
                        // If another path already hid the panel, the timer just removes itself.
                        if(!layerRightOpen.getVisible()){
                            CldTimer.remove(TIMER_ID_COUNT_DOWN);
                            return;
                        }
                        
                        // Trace: the count starts at 10, and ticks 1 to 10 decrement it to 0. Tick
                        // 11 sees 0, removes the timer and starts the close slide, so the panel
                        // begins closing about 11 seconds after the last interaction.
                        if (mCurCount <= 0) {
                            CldTimer.remove(TIMER_ID_COUNT_DOWN);
                            layerTopBar.setVisible(true);
        			        BaseViewAnimator XmoveAnimator = new BaseViewAnimator() {
        			            protected void reset(View target) {
        			            }
        			            protected void prepare(View target) {
        			                getAnimatorAgent()
        			                    .play(ObjectAnimator.ofFloat(layerRightOpen, "x",
        			                            layerRightOpen.getLeft(),
        			                            layerRightOpen.getRight()));
        			            }
        			        };
        			        XmoveAnimator.addAnimatorListener(new AnimatorListenerAdapter() {
        			            @Override
        			            public void onAnimationEnd(Animator animation) {
        			            	isOpenStatus=false;
        			            	// If the map is showing the whole route when the panel
        			            	// auto-closes, that view is cancelled.
        			            	if (CldMapApi.isWholeRoute()) {
                                   //执行全览时，取消全览
                                   CldMapApi.cancelWholeRoute();
                              }
        			            	layerRightOpen.setVisible(false);
                                    HFModesManager.sendMessage(null,
                                            CldModeHome.MSG_ID_ISVISIBLE_LAYERRIGHT_GPS, false, null);
        			                setModuleWithMask(false);
        			                updateModule();
        			                requestLayoutGroup();
        			            }
        			            });
        			        CldPropertyAnimation.with(XmoveAnimator).duration(400L).interpolate(new AccelerateDecelerateInterpolator()).setTarget(layerRightOpen).play();
                        }
                        // The closing tick also decrements, so the count ends at -1. The timer was
                        // removed on that tick, so the close starts only once.
                        mCurCount--;
                        updateModule();
                    }
                });
    }
    /**
     * Static accessor for the shared open flag, which is set only when the btnSetting/btnSetting1
     * and btnClose/countdown animations finish.
     */
    public static boolean isOpenStatus() {
        return isOpenStatus;
    }
	
}
