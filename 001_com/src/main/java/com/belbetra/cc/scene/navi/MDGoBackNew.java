/*
 * Shows up to eight tappable icon layers at the left-bottom of a map screen and runs the action
 * bound to each icon. A refresh comes from updateModule or a framework update occasion and reaches
 * onUpdate. From there prepareToShow adds and removes IconType values in the persistent mShowIcons
 * set according to route, login, cursor, host screen and visible modules. selectIconToShow then
 * sorts the set by sort group, and setIconToShow puts each icon on a layer slot and hides the
 * rest. setIconToShow also rewrites each chosen IconType's index to its slot, and both onClick and
 * MSG_ID_CLICK_TNC find the icon by matching a button id, which is its layer suffix, against those
 * indexes.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.menu.MDMenu;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.mine.MDKeyHomeToast;
import com.belbetra.cc.scene.mine.about.CldModeQuickGuide1_1;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.search.GasStationSearch.CldModeGasStation;
import com.belbetra.cc.scene.search.GasStationSearch.CldSearchNearGasStationUtils;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.oftenused.selectpoint.CldModeSelectPoint;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.scene.tmcdiagram.CldModeTMCDiagram;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.api.CldKAccountAPI;

import hmi.mapctrls.HPGlobalVars;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

public class MDGoBackNew extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	public static final boolean ENBALE_THIS 	= true;

	public static final int MSG_ID_UPDATE_REQ  	 = CldMsgId.getAutoMsgID();
    public static final int NTF_ID_CLICK_WHOLE	 = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CLICK_TNC     = CldMsgId.getAutoMsgID();
    
    private static final String BASE_LAYER_NAME = "IconLayer";
    private static final String BASE_BTN_NAME 	= "btnIcon";
    private static final String BASE_IMG_NAME 	= "imgIcon";
    /**
     * Emulator handle whose level 0, 1 or 2 is stepped by changeEmuSpeed and read by
     * chooseEmuSpeed.
     */
    protected CldNaviEmulator mEmuApi;
    /**
     * These three arrays are indexed by layer suffix 0 to 7 and filled in onBindCtrl; a suffix the
     * layout does not define leaves that slot null.
     */
    private HMILayer[] layers;
    private HFButtonWidget[] btnIcons;
    private HFBaseWidget[] imgIcons;
    
    /**
     * mCurIcons is the current placement in display order, and findIconType searches it; mBakIcons
     * is the previous placement, kept only to decide whether a new layout request is needed.
     */
    private IconType[] mCurIcons;
    private IconType[] mBakIcons;
    /**
     * Persists between refreshes: prepareToShow only adds or removes the icons each condition
     * touches, so an icon keeps its membership until some branch changes it.
     */
    protected HashSet<IconType> mShowIcons;
    private static final boolean DEBUG = false;
    
    /**
     * Highest layer suffix; the slot arrays are sized MAX_LAYER_NUM+1 so that suffixes 0 to 7
     * index them directly.
     */
    private static final int MAX_LAYER_NUM = 7;
    /**从行程按钮进入时传递的参数*/
    public static final String CLICK_FROM_TRIP_BTN = "click_from_trip_btn";	

    private static final String TEXT_WHOLE_ROUTE     = "全览";
    private static final String TEXT_CANCEL_WHOLE 	 = "返回";

    private static final int IMG_WHOLE_ROUTE     = 40490;
    private static final int IMG_CANCEL_WHOLE 	 = 40491;
    
    //全览按钮图片ID
    private static final int[] IMG_IDS_WHOLE_ROUTE_BTN     = {	40070, 40071, 40072, 40073};
    private static final int[] IMG_IDS_CANCEL_WHOLE_BTN    = {	40071, 40070, 40072, 40073};
   
    //全览图标图片ID
    private static final int[] IMG_IDS_WHOLE_ROUTE_IMG     = {40490, 40491, 40492, 0};
    private static final int[] IMG_IDS_CANCEL_WHOLE_IMG    = {40491, 40490, 40492, 0};

    
    /**
     * Each constant carries an image id, a label, an initial index, a gravity and a sort group.
     * The index starts as a group number, but setIconToShow overwrites it with the slot the icon
     * was put on. Enum constants are single shared objects, so that value is shared by everything
     * that uses the constant.
     */
    public enum IconType {
    	KldWholeView        (43180, TEXT_WHOLE_ROUTE, 2, IconStatus.LEFT_BOTTOM, IconStatus.SORT_1),

    	KldTeam             (43180, "结伴游",  	1, IconStatus.LEFT_BOTTOM, IconStatus.SORT_1),
    	OKHNavi             (40120, "一键通",  	1, IconStatus.LEFT_BOTTOM, IconStatus.SORT_1),
    	OilMassPrompt       (40460, "加油站",           1, IconStatus.LEFT_BOTTOM, IconStatus.SORT_1),
    	AroundSearch        (40820, "周边",  	    3, IconStatus.LEFT_BOTTOM, IconStatus.SORT_2),
        ReportEvent         (40140, "报料", 	    3, IconStatus.LEFT_BOTTOM, IconStatus.SORT_2),

        ReturnModule        (40280, "返回",            4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        GoBackNavi          (40130, "回自车",          4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        TMCDiagram          (40110, "简图",  	        4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        Menu                (40430, "菜单", 	        4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        TravelInfo          (40380, "行程",            4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        EmuLowSpeed         (41050, "低速", 	        4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        EmuMidSpeed         (41060, "中速",            4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        EmuHighSpeed        (41070, "高速",            4, IconStatus.LEFT_BOTTOM, IconStatus.SORT_3),
        

        /**
         * DEFAULT_IMG and a null label make setIconToShow keep the widget's current image, clear
         * the text and move the image down.
         */
        ContinueNavi        (IconStatus.DEFAULT_IMG, IconStatus.DEFAULT_TEXT, 5, IconStatus.LEFT_BOTTOM, IconStatus.SORT_4);
    
        private int imgId;
        private String iconName;
        private int index;
        private int gravity;
        private int sort;
        
        IconType(int imgId, String iconName, int index, int gravity, int sort) {
            this.imgId = imgId;
            this.iconName = iconName;
            
            this.gravity = gravity;
            
            this.index = index;
            this.sort = sort;
        }
        
        public int getIndex() {
            return index;
        }
        
        public int getImgId() {
            return imgId;
        }

        public String getName() {
            return iconName;
        }

        public int getGravity() {
            return gravity;
        }
    }
    
    /**
     * LEFT_TOP 51 and LEFT_BOTTOM 83 equal Android Gravity LEFT|TOP (3+48) and LEFT|BOTTOM (3+80).
     * The SORT values order icons in selectIconToShow, highest first.
     */
    public static class IconStatus {
        public static final int DEFAULT_IMG = -1;
        public static final String DEFAULT_TEXT = null; 
      
        public static final int LEFT_TOP 	= 51;
        public static final int LEFT_BOTTOM = 83;
        
        public static final int BOTTOM_1 = 1;
        public static final int BOTTOM_2_new = 2;
        public static final int BOTTOM_2 = 3;
        public static final int BOTTOM_3 = 4;
        public static final int BOTTOM_4 = 5;
        
        public static final int	SORT_1 = 10;
        public static final int	SORT_2 = 20;
        public static final int	SORT_3 = 30;
        public static final int	SORT_4 = 40;
    }
    
    /**
     * Wraps updateModule so it can be posted and run later, as onReciveMsg does for
     * MSG_ID_CURSOR_CHANGED.
     */
    private Runnable taskUpdateModule = new Runnable() {
    	
		public void run() {
			updateModule();
		}
	};

    
	public MDGoBackNew(HMIModuleFragment fragment) {
		super(fragment);
		setBuoyModule(true, 3);
        mEmuApi = CldNaviEmulator.getInstance();

		layers = new HMILayer[MAX_LAYER_NUM+1];
		btnIcons = new HFButtonWidget[MAX_LAYER_NUM+1];
		imgIcons = new HFBaseWidget[MAX_LAYER_NUM+1];
		
		// mBakIcons starts null-filled with one entry per IconType (15), so the first
		// setIconToShow always differs from it and requests a layout.
		int maxLen = IconType.values().length;
		mBakIcons = new IconType[maxLen];
        mShowIcons = new HashSet<IconType>(maxLen);
	}

    @Override
    public String getLayFileName() {
        return "GoBackNew";
    }
    
    @Override
    public boolean	onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType, HMIModule module) {
    	// Animates only when hosted by CldModeHome in eCruise mode; any other host or mode returns
    	// false.
    	boolean doAnim = false;
    	if(mFragment instanceof CldModeHome){
    		CldModeHome modeHome = (CldModeHome)mFragment;
    		if(modeHome!= null && CldModeHome.NaviMode.eCruise.equals((modeHome).getCurNaviMode())){
    			doAnim = CldModeUtils.setModuleAnim(whenType,  module,  0);
    		}
    	}
		return doAnim;
    }
    
    @Override
    protected int onAffectMapRect() {
        return 0;
    }
    
	@Override
    public void onSetModuleAttr(final HMIModuleAttr attr) {
		// Pins the module to the left-bottom corner, the same gravity every IconType carries.
		attr.setLayoutGravity(IconStatus.LEFT_BOTTOM);
	}

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
    	
        String layerName = layer.getName();
        // Only layers named IconLayer plus a decimal suffix 0 to 7 are bound. A non-numeric suffix
        // makes Integer.valueOf throw NumberFormatException, and a larger one exceeds the arrays.
        // For IconLayer3, btnIcon3 and imgIcon3 are bound to slot 3.
        if (layerName.startsWith(BASE_LAYER_NAME)) {
        	String rest = layerName.substring(BASE_LAYER_NAME.length());
        	int index = Integer.valueOf(rest);
        	layers[index] = layer;
        	
        	btnIcons[index] = layer.getButton(BASE_BTN_NAME + rest);
        	imgIcons[index] = layer.getWidget(BASE_IMG_NAME + rest);
        	
        	// The button id equals its slot, which is what findIconType compares with each
        	// IconType's reassigned index.
        	btnIcons[index].setId(index);
        	btnIcons[index].setOnClickListener(this);
        }
    }

    /**
     * Returns the current icon whose index, as rewritten by setIconToShow, equals the widget's id.
     * It returns null before any placement or when no current icon sits on that slot.
     */
    private IconType findIconType (HFBaseWidget widget) {
    	int id = widget.getId();
    	
    	IconType type = null;
    	
    	for (int i =0; mCurIcons != null && i < mCurIcons.length; i++) {
    		if (mCurIcons[i].getIndex() == id) {
    			type = mCurIcons[i];
    			break;
    		}
    	}
    	return type;
    }
    
	/**
	 * Dispatches on the icon currently placed on the clicked slot, so the same button runs
	 * different actions after a re-placement; a slot with no icon is logged and ignored.
	 */
	public void onClick(HFBaseWidget pWidget) {
		IconType iconType = findIconType(pWidget);
		if (iconType == null) {
			CldLog.w("iconType is null");
			return;
		}

		switch (iconType) {
		case TMCDiagram: {
            Intent intent = new Intent();
            intent.setClass(getContext(), CldModeTMCDiagram.class);
            HFModesManager.createMode(intent);
            break;
        }
		case ContinueNavi: {
            // Returns the map to navigation, and in the callback sends MSG_ID_CHECK_MODE_REQ and
            // then MSG_ID_SCREEN_SILENT to the home mode.
            CldModeUtils.goBackToNavi(new Runnable() {
                public void run() {
                    HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
               		HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SCREEN_SILENT, null, null);
                } 
            });
			break;
		}
		case AroundSearch: {
			// With a planned route, the on-route nearby screen gets the current map center as a
			// start point, labelled with the my-location string, plus the city id of the located
			// district. Without a route, the plain nearby screen gets the location position and
			// city id. Both hand the data over through DataTransHelper under the target class
			// before the mode is created.
			if (CldRoute.isPlannedRoute()) {
				UsePopupWindowManager.hidePopupWindow();
                Intent intent = new Intent();
                intent.setClass(getContext(), CldNearbyOnRoutingActivity.class);
                CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID()); 
                SomeArgs args = new SomeArgs();
                HMIRPPosition mstart = new HMIRPPosition();
                HPDefine.HPWPoint curentPos = new HPDefine.HPWPoint();
                curentPos.setX(CldMapApi.getNMapCenter().getX());
                curentPos.setY(CldMapApi.getNMapCenter().getY());
                mstart.setPoint(curentPos);
                mstart.setName(HFModesManager.getContext().getResources().getString(R.string.mode_m1_label_lbl_mylocation));
                args.arg1 = mstart;
                args.arg2 = pcd.getCityId();
                DataTransHelper.getInstance().put(CldNearbyOnRoutingActivity.class, args);
                HFModesManager.createMode(intent);
            } else {
            	Intent intent = new Intent();
            	intent.setClass(getContext(), CldModeNearby.class);
				CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
				SomeArgs args = new SomeArgs();
				args.arg1 = CldModeUtils.getLocPosition();
				args.arg2 = pcd.getCityId();
				DataTransHelper.getInstance().put(CldModeNearby.class, args);
                HFModesManager.createMode(intent);
            }
			// The statistics event depends on route and cursor: a route with cursor mode 1 logs
			// eNaviMoveMapNear_Event, a route otherwise logs eNaviNear_Event, and no route logs
			// eMapCruiseNear_Event.
			if (CldRoute.isPlannedRoute()) {
				if (CldMapApi.getMapCursorMode() == 1) {
					CldNvStatistics.onEvent("eNaviMoveMapNear_Event", "eNaviMoveMapNear_Event");
				} else {
					CldNvStatistics.onEvent("eNaviNear_Event", "eNaviNear_Event");
				}
			} else {
				CldNvStatistics.onEvent("eMapCruiseNear_Event", "eMapCruiseNear_Event");
			}
			break;
		}

		case ReportEvent: {
            mModuleMgr.setModuleVisible(MDSourceOpen.class, true);
			break;
		}

		case KldTeam: {
			CldKTUtils.getInstance().clickKTeam(getContext());
			break;
		}

		case Menu: {
            mModuleMgr.setModuleVisible(MDMenu.class, true);
			break;
		}
		
		case KldWholeView: {
			clickWholeViewBtn();
			break;
		}
		
		case TravelInfo: {
			Intent intent = new Intent();                 
            intent.setClass(getContext(), CldModeRoute.class);
            intent.putExtra("SetPosTypeKey", true);
            intent.putExtra(CLICK_FROM_TRIP_BTN, true);
            HFModesManager.createMode(intent);
            CldNvStatistics.onEvent("eNaviTrip_Event", "eNaviTrip_Event");
			break;
		}
		case GoBackNavi: {
			// The catch-POI message and the return to navigation run only in cursor mode 1 while
			// the emulator status is not 2; the callback then rechecks the home mode.
			if(CldMapApi.getMapCursorMode() == 1 &&
					CldNaviEmulator.getInstance().getCurEmuStatus() != 2){
				//会触发刷新
				HFModesManager.sendMessage(null, CldModeHome.MSG_ID_AUTO_CATCH_POI_TO_HOME, null, null);
				//回到车标
				CldModeUtils.goBackToNavi(new Runnable() {	
					@Override
					public void run() {
						HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
					}
				});
			}
			// When MDLocation is shown it is hidden. Then a synthetic DOWN and UP at (0,0), both
			// stamped with the current uptime, go to the shared gesture recognizer so that any
			// gesture in progress ends.
			if (this.mModuleMgr.getModuleVisible(MDLocation.class)) {
				this.mModuleMgr.setModuleVisible(MDLocation.class, false);
				
				/**强制取消当前正在的手势**/
				final HPGlobalVars hp_gbv = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
				final HPGestureRecognizer mGestureRecognizer = hp_gbv.getGestureRecognizer();
				mGestureRecognizer.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				mGestureRecognizer.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
			
            // Runs on every GoBackNavi click after the steps above: clears CldWaterManager when it
            // holds entries, then sends MSG_ID_LOCATION.
            if (CldWaterManager.getWaterNums() > 0){
				CldWaterManager.destroy();	
			}
			HFModesManager.sendMessage(null, CldModeHome.MSG_ID_LOCATION, null, null);
			break;
		}
		case OilMassPrompt: {
            Intent intent = new Intent();
            intent.setClass(getContext(), CldModeGasStation.class);
            HFModesManager.createMode(intent);
			break;
		}
        case OKHNavi: {
            // In the CR-app case, with no login and the package installed, only the personal-info
            // screen opens, and the method returns before the statistics event is logged.
            if (KCenterUtil.getInstance().isCRApp() && !CldKAccountUtil.getInstance().isLogined()
                    && KCenterUtil.getInstance().isPkgInstalled()) {
                KCenterUtil.getInstance().enterPersonalInfo();
                return;
            }
            String mCurPhone = CldCallNaviUtil.getPPtMobile();
            // A non-empty mobile number plus a login swap this module for MDKeyHomeToast;
            // otherwise the mine screen opens with dest_module 3.
            if (!TextUtils.isEmpty(mCurPhone) && CldKAccountUtil.getInstance().isLogined()) {
                mModuleMgr.replaceModule(MDGoBackNew.this, MDKeyHomeToast.class);
            } else { // 未登录前端台弹出交互登录界面
                Intent intent = new Intent();
                intent.setClass(HFModesManager.getContext(), CldModeMine.class);
                intent.putExtra("dest_module", 3);
                HFModesManager.createMode(intent);
            }
            CldNvStatistics.onEvent("eMapCruiseOneKeyCall_Event", "eMapCruiseOneKeyCall_Event");
            break;
		}
		// Each speed icon shows the next one and then steps the emulator, so Low, Mid, High follow
		// levels 0, 1, 2. For example, at level 0 a Low click shows Mid and raises the level to 1.
		// The re-placement also reassigns the slot indexes.
		case EmuLowSpeed: {				
			selectIconToShow(IconType.EmuMidSpeed);
			changeEmuSpeed();
			break;
		}
		case EmuMidSpeed: {
			selectIconToShow(IconType.EmuHighSpeed);	
			changeEmuSpeed();
			break;
		}
		case EmuHighSpeed: {
			selectIconToShow(IconType.EmuLowSpeed);	
			changeEmuSpeed();
			break;
		}
		case ReturnModule:{
			this.mModuleMgr.returnModule();
			break;
		}
		default:
			break;
		}
	}

    @Override
    public void onReciveMsg(int msgId, Object subMsg) {
        // These marker, map-press and oil-tip messages refresh only when the host is neither
        // CldModeHome in eNavi mode nor CldModeEmu.
        if (msgId == CldModeHome.MSG_ID_CLICK_CARMARKER 
                || msgId == CldModeHome.MSG_ID_CLICK_KFriend
                || msgId == CldModeHome.MSG_ID_CLICK_RC 
                || msgId == CLDMessageId.MSG_ID_MAP_LONG_PRESS
                || msgId == CLDMessageId.MSG_ID_MAP_SINGLE_PRESS
                || msgId == CldSearchNearGasStationUtils.MSG_ID_UPDATE_OILMASS_TIPS) {
            if ((!(mFragment instanceof CldModeHome) || 
            		!((CldModeHome)mFragment).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)) && 
            		!(mFragment instanceof CldModeEmu)) {
                updateModule();
            }
        } else if (msgId == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
            // A cursor change defers the refresh by posting taskUpdateModule instead of updating
            // inside the message handler.
            post(taskUpdateModule);
        } else if (msgId == MDRightToolbar.MSG_ID_PANNING_STOP ||
                   msgId == MDRightToolbar.MSG_ID_MULTI_FINGER_DRAG ||
                   msgId == CldModeHome.MSG_ID_AUTO_CATCH_POI ||
                   msgId == MDRightToolbar.MSG_ID_UPDATE_REQ ||
                   msgId == CLDMessageId.MSG_ID_SESSION_INVAILD ||
                   msgId == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH ||
                   msgId == CldKTUtils.KTMsgID.MSG_ID_KT_GET_MY_TEAM) {
            // A team refresh updates only once the module is loaded, and the my-team reply only
            // when subMsg is non-null; the other messages in this group always update.
            if (msgId == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH) {
            	if (isLoaded()) {
            		updateModule();
            	}
            } else if (msgId == CldKTUtils.KTMsgID.MSG_ID_KT_GET_MY_TEAM) {
            		if (subMsg != null) {
					updateModule();
				}
			} else {
            updateModule();
			}
        }else if(msgId == CldModeHome.MSG_ID_SWITCH_SCENE_SUBSTATE){
        	// subMsg is cast to NaviMode, and the refresh runs for every mode.
        	CldModeHome.NaviMode state =  (CldModeHome.NaviMode) subMsg;
        	if(state.equals(CldModeHome.NaviMode.eNaviBrowse)){
        	}
         	updateModule();
        } else if(msgId == MSG_ID_CLICK_TNC) {
        	// 找到一键通按钮并模拟点击
        	int i = 0;
        	// Simulates a tap on the one-key icon. It finds OKHNavi among the current icons, then
        	// the bound button whose id equals the slot assigned to it, and passes that button to
        	// onClick. Nothing happens when the icon is not currently placed.
        	for (; mCurIcons != null && i < mCurIcons.length; i ++) {
        		if (mCurIcons[i] == IconType.OKHNavi)
        			break;
        	}
        	if (mCurIcons == null || i >= mCurIcons.length) {
        		return;
        	}
        	for (int j = 0; (btnIcons != null && j < btnIcons.length); j++) {
        		if (btnIcons[j] != null && mCurIcons[i].index == btnIcons[j].getId()) {
        			this.onClick(btnIcons[j]);
        			return;
        		}
        	}
        	return;
        } else {
            // Any message not handled above goes to the base module.
            super.onReciveMsg(msgId, subMsg);
        }
    }
    
	@Override
	public void updateModule() {
		// mIsOccurBySelf is true only while super.updateModule runs, so an onUpdate reached during
		// that call rebuilds the icons whatever its occasion.
		mIsOccurBySelf = true;
		super.updateModule();
		mIsOccurBySelf = false;
	}

    private boolean mIsOccurBySelf = false;
    @Override
	public void onUpdate(int occasion) {
    	super.onUpdate(occasion);
    	//判断情景
    	if (mIsOccurBySelf 
    		|| occasion == 1
    		|| occasion == 2) {
            // Reached for self-triggered updates or occasions 1 and 2, and other occasions keep
            // the current icons. prepareToShow must run first because selectIconToShow reads the
            // set it edits.
            prepareToShow();
            selectIconToShow();
    	}
    }

	/**
	 * Steps the level up once when it is below 2, and at 2 steps it down until 0, giving the cycle
	 * 0, 1, 2, 0; a level above 2 is left as is.
	 */
	private void changeEmuSpeed() {
		if (mEmuApi.getCurLevel() < 2) {
			 mEmuApi.increaseLevel();									
		} else if (mEmuApi.getCurLevel() == 2){
			while (mEmuApi.getCurLevel() != 0) {
				mEmuApi.decreaseLevel();
			}
		}
	}
	
	/**
	 * Maps level 2 to EmuHighSpeed, 0 to EmuLowSpeed and any other level to EmuMidSpeed.
	 */
	private IconType chooseEmuSpeed() {
		return mEmuApi.getCurLevel() == 2 ? IconType.EmuHighSpeed : 
			mEmuApi.getCurLevel() == 0 ? IconType.EmuLowSpeed : IconType.EmuMidSpeed;
	}
	
	/**
	 * False when no module of that class is registered or it is hidden.
	 */
	protected boolean isModuleVisible(Class<?> clz) {
		HMIModule module = mModuleMgr.getModule((Class) clz);
		return module != null && module.getVisible();
	}
	
	/**
	 * Edits mShowIcons in place, and later checks override earlier ones. For example, with a
	 * planned route and the oil prompt on, AroundSearch is added and then removed, leaving
	 * OilMassPrompt.
	 */
	protected void prepareToShow() {
        //判断条件
		boolean isCond1 = false;
		if (mFragment instanceof CldModeQuickGuide1_1) {
			// 根据新手指引设置相应操作
			int step = ((CldModeQuickGuide1_1) mFragment).getCurGuideMode();
			// In the quick guide, step 1 adds Menu and any other step adds KldTeam. Nothing is
			// removed here, so icons from earlier steps stay in the set.
			if (step == 1) {
				mShowIcons.add(IconType.Menu);
			} else {
				mShowIcons.add(IconType.KldTeam);
			}
		} else {
	        // OKHNavi is removed on both branches, so outside the quick guide this method never
	        // leaves it in the set.
	        if (CldRoute.isPlannedRoute()) {// 如果存在规划路线
	        	mShowIcons.remove(IconType.OKHNavi);
	        	mShowIcons.remove(IconType.TravelInfo);
	            mShowIcons.add(IconType.AroundSearch);
	            mShowIcons.remove(IconType.Menu);
	        }else{
	        	mShowIcons.remove(IconType.OKHNavi);
	        	mShowIcons.remove(IconType.AroundSearch);
	        	mShowIcons.add(IconType.Menu);
	        	
			}
	        //结伴出图标
	        if(CldKAccountAPI.getInstance().isLogined() && CldTravelUtil.getIns().isJoinTravel()){
	            // KldTeam needs both an account login and joined travel.
	            mShowIcons.add(IconType.KldTeam);
	        }else{
	            mShowIcons.remove(IconType.KldTeam);
	        }

			//加油站提醒开启时，隐藏周边
			if (CldSearchNearGasStationUtils.getOilMassPromptBtnState()) {
				mShowIcons.add(IconType.OilMassPrompt);
				mShowIcons.remove(IconType.AroundSearch);
			} else {
				mShowIcons.remove(IconType.OilMassPrompt);
			}

			if (CldMapApi.getMapCursorMode() == 1) {// 当游标模式时，不显示周边
				mShowIcons.remove(IconType.AroundSearch);
			}

			if (mFragment instanceof CldModeHome) { // 导航首页
				CldModeHome home = (CldModeHome)mFragment;
				//全览模式
				if(home.getCurNaviMode().equals(CldModeHome.NaviMode.eNavi) 
						&& (home.getCurNaviSub().equals(CldModeHome.NaviSub.eNavi_WholeRoute) 
								|| home.getCurNaviSub().equals(CldModeHome.NaviSub.eNavi_Opt))){
					// KldWholeView is added only in eNavi mode with the WholeRoute or Opt
					// sub-state and isRearviewRes set. In those states without that config the set
					// is left as is, and in any other state it is removed.
					if(CldConfig.getIns().isRearviewRes()){
						mShowIcons.add(IconType.KldWholeView);
					}
				}else{
				    mShowIcons.remove(IconType.KldWholeView);
				}
			} else if (mFragment instanceof CldModeSelectPoint
					|| mFragment instanceof CldModeLookMap) {
				//选点、看图界面，只显示返回
				mShowIcons.clear();
				// Select-point and look-map screens keep only ReturnModule, dropping everything
				// added above.
				mShowIcons.add(IconType.ReturnModule);
			}  else {
		    	// On other hosts, any visible module of the location group, or a visible
		    	// MDPoiDetail or MDKFriendOverlap, empties the set so that no icon is shown.
		    	isCond1 = mModuleMgr.isAnyModuleVisibleByGroupId(CldModeHome.GROUP_ID_Location);
			    Class<?>[] clazz = {MDPoiDetail.class, MDKFriendOverlap.class};
		    	
		    	for (int i = 0; i < clazz.length; i++) {
		    		if (isModuleVisible(clazz[i])) {
		    			isCond1 = true;
		    			break;
		    		}
		    	}
		    	  
		    	if (isCond1) {
		    		mShowIcons.clear();

		    		if(CldRoute.isPlannedRoute()){
		    		}
				}
			}
		}
        
	}

	/**
	 * Toggles the whole-route view. If it is shown, it is cancelled and the map returns to
	 * navigation. Otherwise the route is fitted into MDNavigating's largest map rect as left, top,
	 * width, height, so rect (0,100,800,580) gives (0,100,800,480). Without MDNavigating nothing
	 * is shown, yet MSG_ID_CHECK_MODE_REQ is sent in every case.
	 */
	protected void clickWholeViewBtn() {
		if (CldMapApi.isWholeRoute()) {
			CldMapApi.cancelWholeRoute();
			CldModeUtils.goBackToNavi();
		} else {
			MDNavigating navMap = mModuleMgr.getModule(MDNavigating.class);
			if (navMap != null) {
				Rect rt = navMap.getMaxMapRect();
				CldMapApi.showWholeRoute(rt.left,
						rt.top, rt.right - rt.left, rt.bottom
								- rt.top);
			}
		}
        HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
	}
	
	
    /**
     * Sorts a copy of mShowIcons by sort group, highest first, so {KldTeam 10, AroundSearch 20,
     * Menu 30} becomes [Menu, AroundSearch, KldTeam]. Icons in the same group keep the set's
     * iteration order, which HashSet does not fix.
     */
    private void selectIconToShow() {
    	IconType[] arr = mShowIcons.toArray(new IconType[mShowIcons.size()]);
    	Arrays.sort(arr, new Comparator<IconType>() {    		
    		@Override
    		public int compare(IconType lhs, IconType rhs) {
    			return rhs.sort - lhs.sort;
    		}
    	});
        setIconToShow(arr);
    }
    
    /**
     * Adds the given icon, and for emulator speeds removes the other two so that one speed icon
     * stays in the set. prepareToShow never touches these three, so the choice persists across
     * refreshes.
     */
    private void selectIconToShow(IconType curIcon) {
    	mShowIcons.add(curIcon);
    	
    	switch (curIcon) {
    	case EmuLowSpeed:
    		mShowIcons.remove(IconType.EmuHighSpeed);
    		mShowIcons.remove(IconType.EmuMidSpeed);
			break;
    	case EmuMidSpeed:
    		mShowIcons.remove(IconType.EmuHighSpeed);
    		mShowIcons.remove(IconType.EmuLowSpeed);
			break;
    	case EmuHighSpeed:
    		mShowIcons.remove(IconType.EmuMidSpeed);
    		mShowIcons.remove(IconType.EmuLowSpeed);
			break;
		default:
			break;
    	}
    	
    	selectIconToShow();
    }
    
    /**
     * Places the given icons in order onto layer slots, sets their image and label, hides every
     * bound layer left unused, and requests a layout only when the placement changed.
     */
    public void setIconToShow(IconType... iconTypes) {
        mCurIcons = iconTypes;
        if (DEBUG) {
        	String showStr = "";
        	for (int i =0; mCurIcons != null && i < mCurIcons.length; i++) {
        		IconType type = mCurIcons[i];
        		showStr += type.toString();
        		if (i != mCurIcons.length - 1) {
        			showStr += ", ";
        		}
        	}
        	CldLog.i("[ShowIcon] - " + showStr);
        }
        
        boolean[] isChanged = new boolean[MAX_LAYER_NUM+1]; 
        for (int i =0; mCurIcons != null && i < mCurIcons.length; i++) {
        	IconType iconType = mCurIcons[i];
        	int index = i;
        	// Position 0 goes to slot 4, position 1 to slot 3, position 2 to slot 1 and any later
        	// position to slot 4; [Menu, AroundSearch, KldTeam] lands on slots 4, 3 and 1.
        	if (i == 0) {
        		index += 4; 
        	} else if (i == 1) {
        		index += 2 ;
        	} else if (i == 2){
				index -= 1;
			} else {
				index = 4;
			}
        	
            int imgIcon = iconType.getImgId();
            String btnText = iconType.getName();
            HMILayer layer = layers[index];
            isChanged[index] = true;
            layers[index].setVisible(true);
            // DEFAULT_IMG keeps whatever image the widget already shows.
            if (imgIcon != IconStatus.DEFAULT_IMG) {
            	CldModeUtils.setWidgetDrawable(imgIcons[index], imgIcon);
            }
            
            // A null label clears the text and moves the image's top down to a quarter of the
            // button's height below the button's top.
            if (btnText != null) {
            	btnIcons[index].setText(btnText);
            } else {
            	btnIcons[index].setText(""); // 为了清除原来的区域
				HFBaseWidget img = imgIcons[index];
				HFWidgetBound bound = img.getBound();
				bound.setTop(btnIcons[index].getBound().getTop() + btnIcons[index].getBound().getHeight()/4);
				img.setBound(bound);
				imgIcons[index].update();
            }
            btnIcons[index].update();
            // Writes the slot back into the enum constant; findIconType and MSG_ID_CLICK_TNC use
            // it to map button ids back to icons.
            mCurIcons[i].index = index;
        }
        
        // Layers that got no icon this time are hidden; unbound slots stay null and are skipped.
        for (int i =0; layers != null && i < layers.length; i++) {
        	if (!isChanged[i] && layers[i] != null) {
        		layers[i].setVisible(false);
        	}
        }
        
        //布局是否改变
        boolean isLayoutChanged = false;
        // A layout is requested only when the count or any position differs from the last
        // placement, and mBakIcons then takes the new array.
        if (mBakIcons.length != mCurIcons.length) {
        	isLayoutChanged = true;
        }
        
        for (int i =0; !isLayoutChanged && i < mBakIcons.length; i++) {
        	if (mCurIcons[i] != mBakIcons[i]) {
        		isLayoutChanged = true;
        		break;
        	}
        }
		if (isLayoutChanged) {
			requestLayoutGroup();
			mBakIcons = mCurIcons;
		}
	}
    
	/**
	 * 根据传入的索引
	 * 获取对应显示状态的Button对象
	 * @param index
	 * @return HFButtonWidget
	 */
	public HFButtonWidget getHFBottomWidget(int index){
		// Falls back to getButton with an empty name when no button is bound at that slot; the
		// index must lie within 0 to 7.
		if(btnIcons != null && btnIcons[index] != null)
			return btnIcons[index];
		
		return this.getButton("");
	}
	
}
