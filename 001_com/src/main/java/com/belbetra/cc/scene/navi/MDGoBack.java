/*
 * Runs a bottom-left map toolbar module that shows or hides back-to-navigation, source, traffic
 * diagram, nearby, team, whole-route, setup and speed buttons, based on map cursor mode, route
 * planning and which other modules are visible. onBindCtrl registers every Widgets constant as a
 * click listener, using its ordinal as the widget id, and caches the ModeLayer widgets. onClick
 * maps that id back through Widgets.toEnum. Several cursor, panning, team and session messages
 * trigger updateModule. onUpdate recomputes every button and requests a group layout when the
 * back-to-navigation button's visibility flips. The back-to-navigation arrow turns to point from
 * one map center toward the other, and static fields keep the last angle so later turns can
 * animate.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldModeKT;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.scene.navi.gd.MDNavigating;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.scene.tmcdiagram.CldModeTMCDiagram;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.api.CldKAccountAPI;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPMathAPI;

public class MDGoBack extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Because this is true, the search-perimeter button works as a whole-route toggle in both
     * onBindCtrl and onClick, and the MDApproachSearch branch is not taken.
     */
    private static final boolean REPLACE_SEARCH = true;

    private static final int          IMG_BACK_TO_NAVI_IN_SCREEN  = 0xA000;
    private static final int          IMG_BACK_TO_NAVI_OUT_SCREEN = 0xA00A;
    /**
     * Static, so shared by all instances: it records whether the previous updateBackToNaviDrawable
     * call found the car on screen, which decides between snapping and animating the arrow next
     * time.
     */
    private static boolean            bNMapCenterInScreen         = false;
    /**
     * Last arrow rotation in degrees, measured with north as 0. It is reset to 0 whenever the car
     * is on screen or the image is hidden.
     */
    private static float              fBackToNaviImgRotationAngle = 0;

    private static final int          IMG_ID_WHOLE_ROUTE          = 40490;
    private static final int          IMG_ID_CANCEL_WHOLE         = 40491;
    /**
     * The cancel array below holds the same four ids with the first two swapped, so switching the
     * toggle swaps only those two state drawables.
     */
    private static final int[]        IMG_IDS_WHOLE_ROUTE_BTN     = new int[] {
            40070,
            40071,
            40072,
            40073                           };
    private static final int[]        IMG_IDS_CANCEL_WHOLE_BTN    = new int[] {
            40071,
            40070,
            40072,
            40073                           };
    /**
     * The image arrays follow the same pattern: the first two ids are swapped between the two
     * states, and the last two entries stay the same.
     */
    private static final int[]        IMG_IDS_WHOLE_ROUTE_IMG     = new int[] {
            IMG_ID_WHOLE_ROUTE,
            IMG_ID_CANCEL_WHOLE,
            40492,
            0                               };
    private static final int[]        IMG_IDS_CANCEL_WHOLE_IMG    = new int[] {
            IMG_ID_CANCEL_WHOLE,
            IMG_ID_WHOLE_ROUTE,
            40492,
            0                               };

    private static final String       TEXT_WHOLE_ROUTE            = "全览";
    private static final String       TEXT_CANCEL_WHOLE           = "返回";

    protected HFButtonWidget          btnBackToNavi, btnSource, btnTMCDiagram, btnSearchperimeter,
            btnAround, btnGroup, btnSetUp;
    protected HFImageWidget           mBackToNaviImgWidget;
    protected HFImageListWidget       imgSearchperimeter, imgSpeed;
    protected HFButtonWidget          btnSpeed;

    private boolean                   mBackToNaviVisible          = false;
    
    /**
     * Order matters: each ordinal becomes the widget id in onBindCtrl, and toEnum indexes values()
     * by that id. Reordering or inserting a constant changes the ids, and an id outside 0..10
     * makes toEnum throw ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnBackToNavi,
        btnSource,
        imgTMCDiagram,
        btnTMCDiagram,
        imgSearchperimeter,
        btnSearchperimeter,
        btnAround,
        btnGroup, 
        btnSetUp,
        btnSpeed,
        imgSpeed,
 ;     
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }
    
    public MDGoBack(HMIModuleFragment fragment) {
        super(fragment);
        setBuoyModule(true);
    }

    @Override
    public String getLayFileName() {
        return "GoBack";
    }
    
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int arg) {
        super.onActive(arg);
    }

    /**
     * Listeners are bound by name on every layer passed in, but widget references are cached only
     * for ModeLayer. Later update methods depend on that caching.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer != null) {
            for (Widgets widgetIdx : Widgets.values()) {
                layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), MDGoBack.this);
            }
            
            if (layer.getName().equals("ModeLayer")) {
                btnBackToNavi = layer.getButton(Widgets.btnBackToNavi.toString());
                btnSource = layer.getButton(Widgets.btnSource.toString());
                btnTMCDiagram = layer.getButton(Widgets.btnTMCDiagram.toString());
                btnSearchperimeter = layer.getButton(Widgets.btnSearchperimeter.toString());
                btnAround = layer.getButton(Widgets.btnAround.toString());
                imgSearchperimeter = layer.getImageList(Widgets.imgSearchperimeter.name());
                // When a route is already planned at bind time, the button starts in whole-route
                // form. Otherwise it keeps the layout's own text until updateWholeBtnStatus runs.
                if (REPLACE_SEARCH) {
                    if (CldRoute.isPlannedRoute()) {
                        btnSearchperimeter.setText(TEXT_WHOLE_ROUTE);
                        CldModeUtils.setWidgetDrawableEx(imgSearchperimeter, IMG_IDS_WHOLE_ROUTE_IMG);
                    }
                }
                btnGroup = layer.getButton(Widgets.btnGroup.toString());
                // At bind time only the join-travel state decides this. onUpdate also requires the
                // account to be logged in.
                btnGroup.setVisible(CldTravelUtil.getIns().isJoinTravel());

                btnSetUp = layer.getButton(Widgets.btnSetUp.toString());
                // Nothing in this class makes the setup button visible again. While it stays
                // hidden, it never blocks the back-to-navigation button in
                // updateBackToNaviBtnStatus.
                btnSetUp.setVisible(false);

                btnSpeed = layer.getButton(Widgets.btnSpeed.toString());
                imgSpeed = layer.getImageList(Widgets.imgSpeed.toString());
                // The speed button and its image are hidden here, and nothing in this class shows
                // them again.
                btnSpeed.setVisible(false);
                imgSpeed.setVisible(false);

            }
            else if(layer.getName().equals("SearchperimeterLayer")){
                // The search-perimeter layer is always hidden, which matches the button being used
                // as the whole-route toggle.
                layer.setVisible(false);
            }
        }
    }

    @Override
    public void onUpdate(int arg0) {
        // The old value is captured before updateBackToNaviBtnStatus overwrites
        // mBackToNaviVisible, so the comparison below detects a change made during this pass only.
        boolean preBackVisible = mBackToNaviVisible;
        updateBackToNaviBtnStatus();
        updateTMCDiagramBtnStatus();
        updateAroundBtnStatus();
        updateSearchPerimeterBtnStatus();
        updateWholeBtnStatus();
        // Dereferences btnGroup without a null check, so the ModeLayer must have been bound
        // through onBindCtrl before any update runs.
        btnGroup.setVisible(CldKAccountAPI.getInstance().isLogined()
                && CldTravelUtil.getIns().isJoinTravel());

        if (mBackToNaviVisible != preBackVisible) {
            // Relayout happens only when the back-to-navigation button appears or disappears, and
            // not on every update.
            requestLayoutGroup();
        }
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.BOTTOM | Gravity.LEFT);
    }

    @Override
    public void onSetChildLayerAttr(String layName, HMILayerAttr attr) {
        if ("ModeLayer".equals(layName)) {
            // Only ModeLayer is forced to the same scale. The superclass then applies its own
            // settings to every layer.
            attr.setForceSameScale(true);
        }
        
        super.onSetChildLayerAttr(layName, attr);
    }
    
    @Override
    public void onReciveMsg(int msgId, Object param) {
        // Cursor changes, panning stops, multi-finger drags, update requests, team-kick dismissals
        // and invalid sessions all simply refresh the module.
        if (msgId == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
            updateModule();
        }
        else if (msgId == MDRightToolbar.MSG_ID_PANNING_STOP
                || msgId == MDRightToolbar.MSG_ID_MULTI_FINGER_DRAG) {
            updateModule();
        }
        else if (msgId == MDRightToolbar.MSG_ID_UPDATE_REQ) {
            updateModule();
        }
        else if (msgId == CldKTUtils.KTMsgID.MSG_ID_KT_DISMISS_KICKED) {
            updateModule();
        }
        else if (msgId == CLDMessageId.MSG_ID_SESSION_INVAILD) {
            updateModule();
        }
        else if (msgId == CldKTUtils.KTMsgID.MSG_ID_KT_GET_MY_TEAM) {
            // The my-team result refreshes the module only when it carries a non-null payload. Any
            // other message id goes to the superclass.
            if (param != null) {
                updateModule();
            }
        }
        else {
            super.onReciveMsg(msgId, param);
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        // The id is the Widgets ordinal assigned in onBindCtrl.
        int id = widget.getId();
        switch (Widgets.toEnum(id)) {
        case btnBackToNavi:
            // This is the same condition that makes the button visible in
            // updateBackToNaviBtnStatus, so a click on a stale button while the condition is false
            // does nothing. The home mode receives its message before goBackToNavi runs.
            if (CldMapApi.getMapCursorMode() == 1
                    && CldNaviEmulator.getInstance().getCurEmuStatus() != 2) {
                // 仅当点击“回到车位”时取消吸附点模式
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_AUTO_CATCH_POI_TO_HOME, null, null);
                CldModeUtils.goBackToNavi();
            }
            break;
        case btnSource:
            mModuleMgr.setModuleVisible(MDSourceOpen.class, true);
            break;
        case btnAround: {
            Intent intent = new Intent();
            intent.setClass(this.getContext(), CldModeNearby.class);
            // The nearby mode gets its arguments through DataTransHelper, keyed by its class and
            // stored before the mode is created: arg1 is the current location position and arg2 is
            // the city id of the district the locator reports.
            CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());
            SomeArgs params = new SomeArgs();
            params.arg1 = CldModeUtils.getLocPosition();
            params.arg2 = pcd.getCityId();
            DataTransHelper.getInstance().put(CldModeNearby.class, params);

            HFModesManager.createMode(intent);
            break;
        }
        case btnTMCDiagram: {
            Intent intent = new Intent();
            intent.setClass(this.getContext(), CldModeTMCDiagram.class);
            HFModesManager.createMode(intent);
            break;
        }
        case btnGroup:{
            Intent intent = new Intent();
            intent.setClass(this.getContext(), CldModeKT.class);
            HFModesManager.createMode(intent);
    
        }
            break;
        case btnSetUp:
            // The setup button only forwards a check-mode request to the home mode.
            HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
            break;
        case btnSearchperimeter:
            if (REPLACE_SEARCH) {
                // If the whole route is showing, this returns to navigation, cancels the
                // whole-route view and restores the whole-route label and drawables. Otherwise it
                // fits the route into MDNavigating's largest map rectangle and switches to the
                // cancel label and drawables.
                if (CldMapApi.isWholeRoute()) {
                    CldModeUtils.goBackToNavi();
                    CldMapApi.cancelWholeRoute();
                    CldSpannableUtils.set(btnSearchperimeter, FontAttr.createSpan1(TEXT_WHOLE_ROUTE, FontAttr.BTN_SHOW_WHOLE_A));
                    CldModeUtils.setWidgetDrawableEx(btnSearchperimeter, IMG_IDS_WHOLE_ROUTE_BTN);
                    CldModeUtils.setWidgetDrawableEx(imgSearchperimeter, IMG_IDS_WHOLE_ROUTE_IMG);
                }
                else {
                    final MDNavigating module = mModuleMgr.getModule(MDNavigating.class);
                    // If no MDNavigating module exists, neither the map nor the button changes.
                    if (module != null) {
                        Rect rect = module.getMaxMapRect();
                        // The rectangle is converted from edges to origin plus size. For example,
                        // a rect of (0,80,800,480) becomes x 0, y 80, width 800, height 400.
                        CldMapApi.showWholeRoute(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                        CldSpannableUtils.set(btnSearchperimeter, FontAttr.createSpan1(TEXT_CANCEL_WHOLE, FontAttr.BTN_SHOW_WHOLE_B));
                        CldModeUtils.setWidgetDrawableEx(btnSearchperimeter, IMG_IDS_CANCEL_WHOLE_BTN);
                        CldModeUtils.setWidgetDrawableEx(imgSearchperimeter, IMG_IDS_CANCEL_WHOLE_IMG);
                    }
                }
            }
            else {
                mModuleMgr.setModuleVisible(MDApproachSearch.class, true);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * The traffic diagram button is shown only while the map cursor mode is 0.
     */
    void updateTMCDiagramBtnStatus() {
        boolean visiable = CldMapApi.getMapCursorMode() == 0;
        if (btnTMCDiagram != null) {
            btnTMCDiagram.setVisible(visiable);
        }
    }
    
    /**
     * The source button follows the same cursor-mode-0 rule here. updateAroundBtnStatus sets the
     * same button from the route state instead, so whichever runs last decides.
     */
    void updateSourceBtnStatus() {
        boolean visiable = CldMapApi.getMapCursorMode() == 0;
        if (btnSource != null) {
            btnSource.setVisible(visiable);
        }
    }

    /**
     * The nearby button is shown only when no route is planned, neither MDPoiDetail nor
     * MDKFriendOverlap is visible, and no module in the home location group is visible. Here
     * bVisibale4Module means a blocking module is showing.
     */
    void updateAroundBtnStatus() {
        boolean visiable = CldRoute.isPlannedRoute();
        
        if (btnAround != null) { 
            if (!visiable) {
                boolean bVisibale4Module = false;
                // 有选点时， 设置搜索按钮不可点。
                HMIModule module = (HMIModule)mModuleMgr.getModule(MDPoiDetail.class);
                if (module != null && module.getVisible()){
                    bVisibale4Module = true;
                }
                
                // 查看点时， 设置搜索按钮不可点。
                if(!bVisibale4Module){
                    module = (HMIModule)mModuleMgr.getModule(MDKFriendOverlap.class);
                    if (module != null && module.getVisible()){
                        bVisibale4Module = true;
                    }
                }
                
                if (!bVisibale4Module && !mModuleMgr.isAnyModuleVisibleByGroupId(CldModeHome.GROUP_ID_Location)) {
                    btnAround.setVisible(true);
                } else {
                    btnAround.setVisible(false);
                }
            } else {
                btnAround.setVisible(false);
            }
        }
        
        // The source button is shown exactly while a route is planned, the opposite of the nearby
        // button.
        if (btnSource != null) {
            btnSource.setVisible(visiable);
        }
    }

    void updateSearchPerimeterBtnStatus() {
        // The whole-route toggle is visible only with a planned route, matching the route check in
        // onBindCtrl.
        boolean visiable = CldRoute.isPlannedRoute();

        if (btnSearchperimeter != null) {
            btnSearchperimeter.setVisible(visiable);
        }
    }

    void updateBackToNaviDrawable() {
        HFImageWidget img = mBackToNaviImgWidget;
        
        // When no image widget is set, nothing happens. A hidden image clears the static state, so
        // the next visible pass starts as if the car had been on screen and snaps the arrow
        // instead of animating it.
        if (img != null) {
            if (!img.getVisible()) {
                bNMapCenterInScreen = false;
                fBackToNaviImgRotationAngle = 0;
            }
            else {
                final HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
                // Captured before the on-screen test overwrites the static flag, so the animation
                // decision below can compare the previous state with the current one.
                final boolean bLastNMapCenterInScreen = bNMapCenterInScreen;
                float fImgRotationAngleFrom = fBackToNaviImgRotationAngle;
                float fImgRotationAngleTo;
                
                HPDefine.HPLRect lRect = new HPDefine.HPLRect();
                final HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                mapView.getWorldClip(lRect);
                final long lNMapCenterX = CldMapApi.getNMapCenter().getX();
                final long lNMapCenterY = CldMapApi.getNMapCenter().getY();
                int iCarScreenX, iCarScreenY; // 当前车的位置屏幕像素坐标（这里车标显示信息时必须现在通过getCarIconInfo获得）
                int iRet = mapView.getCarIconInfo(true, false, carIconInfo);
                iCarScreenX = carIconInfo.getCarPoint().getX();
                iCarScreenY = carIconInfo.getCarPoint().getY();

                // The car counts as off screen when getCarIconInfo returns nonzero, the icon is
                // not a car, or its point lies outside [0,width) by [0,height). With a width of
                // 800, x = 800 is already off screen.
                if (iRet != 0
                        || !carIconInfo.isCar()
                        || iCarScreenX < 0
                        || iCarScreenX >= HFModesManager.getScreenWidth()
                        || iCarScreenY < 0
                        || iCarScreenY >= HFModesManager.getScreenHeight()) {
                    CldModeUtils.setWidgetDrawable(img, IMG_BACK_TO_NAVI_OUT_SCREEN);
                    bNMapCenterInScreen = false;
                }
                else {
                    CldModeUtils.setWidgetDrawable(img, IMG_BACK_TO_NAVI_IN_SCREEN);
                    bNMapCenterInScreen = true;
                    fBackToNaviImgRotationAngle = 0;
                }

                // Only an off-screen car gets a direction. The angle starts as the math-axis angle
                // of the vector from the B map center to the N map center.
                if (!bNMapCenterInScreen) {
                    // 获取当前地图旋转方向
                    int currentMapAngleView = mapView.getViewMode();
                    final HPMathAPI hpMathAPI = new HPMathAPI();
                    float fAngleMapCenterOfScreen;
                    // 先求出地图中心到车的几何中心连线与数学坐标系中x轴的角度
                    final int dy = (int) (lNMapCenterY - CldMapApi.getBMapCenter().getY()); // 注意坐标系
                    final int dx = (int) (lNMapCenterX - CldMapApi.getBMapCenter().getX());
                    fAngleMapCenterOfScreen = hpMathAPI.getAngle(dy, dx);
                    // 注意参数均为当前地图中心点与当前车的几何中心
                    if (currentMapAngleView == 1
                            || currentMapAngleView == 2
                            || currentMapAngleView == 3) {
                        // 获取车角度
                        CldNvBaseEnv.getHpSysEnv().getLocAPI();
                        HPLocAPI.HPLocCurrentPosition mCamptCurrentPosition = CldLocator.getCurrentPosition();
                        float fCarAngle = 0;
                        if (mCamptCurrentPosition != null) {
                            // Java's % keeps the sign, so a negative heading stays negative here.
                            // The guard further down handles negative totals.
                            fCarAngle = mCamptCurrentPosition.getDirection() % 360;
                        }
                        // 车正东方向为数学计算坐标系x轴正向，角度为0
                        // 车角度为90度 车头正东
                        // 车头为0度 车头正北
                        // 再将数学坐标系角度转成车头直向上为0的角度规则
                        fAngleMapCenterOfScreen = (fAngleMapCenterOfScreen // 数学坐标系角度
                                + (360 - fCarAngle + 90) % 360) % 360;
                        // fAngleMapCenterOfScreen:单位为角度
                    }

                    // 再将数学坐标系角度转成正北为0
                    fAngleMapCenterOfScreen = (360 - fAngleMapCenterOfScreen + 90) % 360;
                    // Any negative result is brought back into [0,360). For example, -30 becomes
                    // 690 % 360 = 330.
                    if (fAngleMapCenterOfScreen < 0) {
                        fAngleMapCenterOfScreen = (fAngleMapCenterOfScreen + 720) % 360;
                    }
                    fBackToNaviImgRotationAngle = fAngleMapCenterOfScreen;
                    fImgRotationAngleTo = fAngleMapCenterOfScreen;
                    if (!bNMapCenterInScreen) {
                        // If the car was on screen on the previous pass, the arrow jumps straight
                        // to the new angle. Otherwise it rotates there over 200 ms, starting from
                        // the stored angle.
                        if (bLastNMapCenterInScreen) {
                            ViewHelper.setRotation(img.getObject(), fImgRotationAngleTo);
                        }
                        else {
                            float fDiff = fImgRotationAngleTo - fImgRotationAngleFrom;
                            // When the change is larger than 180 in either direction, the start
                            // angle is mirrored. For example, going from 300 to 20 gives a
                            // difference of -280, so the animation runs from 60 to 20.
                            if (fDiff > 180 
                                    || fDiff < -180) {
                                fImgRotationAngleFrom = 360 - fImgRotationAngleFrom;
                            }

                            // Equal angles skip creating an animator.
                            if (fImgRotationAngleFrom != fImgRotationAngleTo) {
                                CldPropertyAnimation.with(ObjectAnimator.ofFloat(img.getObject(), "rotation",
                                        fImgRotationAngleFrom, fImgRotationAngleTo)).duration(200).setTarget(img.getObject())
                                        .play();
                            }
                        }
                    }

                }
                else {
                    // With the car on screen the arrow is upright, and the stored angle was
                    // already cleared above.
                    ViewHelper.setRotation(img.getObject(), 0);
                }
                 
                img.update();
            }
        }
    }
    
    void updateBackToNaviBtnStatus() {
        // Visibility requires cursor mode 1 with emulator status other than 2. Each check after
        // this one can only turn it off.
        boolean visiable = CldMapApi.getMapCursorMode() == 1
                && CldNaviEmulator.getInstance().getCurEmuStatus() != 2;
        
        // 路径规划后也不显示
        if (visiable) {
            visiable = !CldRoute.isPlannedRoute();
        }
        
        // 选点卡片弹出后，也不显示
        if (visiable) {
            HMIModule module = (HMIModule)mModuleMgr.getModule(MDPoiDetail.class);
            // If no MDPoiDetail module exists, this check leaves visibility unchanged.
            if (module != null) {
                visiable = !module.getVisible(); 
            }
        }
        
        // 设置按钮显示时也不显示
        if (visiable && btnSetUp != null && btnSetUp.getVisible()) {
            visiable = false;
        }
        
        // mBackToNaviVisible is written only when the button is cached, so onUpdate's relayout
        // check depends on onBindCtrl having bound ModeLayer.
        if (btnBackToNavi != null) {
            mBackToNaviVisible = visiable;
            btnBackToNavi.setVisible(visiable);
        }

        // Runs on every update, even when the button is hidden. That lets the drawable method
        // reset its static angle state.
        updateBackToNaviDrawable();
    }
    
    void updateWholeBtnStatus() {
        // Keeps the label and drawables in step with the map's whole-route state on every update,
        // so a whole-route change made outside onClick still shows correctly.
        if (CldMapApi.isWholeRoute()) {
            CldSpannableUtils.set(btnSearchperimeter, FontAttr.createSpan1(TEXT_CANCEL_WHOLE, FontAttr.BTN_SHOW_WHOLE_B));
            CldModeUtils.setWidgetDrawableEx(btnSearchperimeter, IMG_IDS_CANCEL_WHOLE_BTN);
            CldModeUtils.setWidgetDrawableEx(imgSearchperimeter, IMG_IDS_CANCEL_WHOLE_IMG);
        }
        else {
            CldSpannableUtils.set(btnSearchperimeter, FontAttr.createSpan1(TEXT_WHOLE_ROUTE, FontAttr.BTN_SHOW_WHOLE_A));
            CldModeUtils.setWidgetDrawableEx(btnSearchperimeter, IMG_IDS_WHOLE_ROUTE_BTN);
            CldModeUtils.setWidgetDrawableEx(imgSearchperimeter, IMG_IDS_WHOLE_ROUTE_IMG);
        }
    }

    @Override
    protected int onAffectMapRect() {
        return 0;
    }
    /**
     * A draw callback that paints the off-screen back-to-navigation image rotated about the widget
     * center. It draws only in cursor mode 1 with emulator status other than 2, or when the
     * locator has no position. In every other case imgId stays 0 and the method returns false.
     */
    class BackToNaviDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {

        @Override
        public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
            if (widget == null)
                return false;
            int imgId = 0;
            float rotation = 0;
            if ((CldMapApi.getMapCursorMode() == 1
                    && CldNaviEmulator.getInstance().getCurEmuStatus() != 2)
                    || CldLocator.getLocationPosition() == null) {
                imgId = IMG_BACK_TO_NAVI_OUT_SCREEN;
                // Unlike updateBackToNaviDrawable, which reads mapView.getViewMode, this reads the
                // angle view from CldMapApi, and only modes 2 and 3 adjust for the car heading.
                int currentMapAngleView = CldMapApi.getMapAngleView(); // 默认方向	1 正北朝上， 2 车头朝上 。 3 车头朝前，人在后
                final HPMathAPI hpMathAPI = new HPMathAPI();
                float fAngleMapCenterOfScreen;
                // 先求出地图中心到车的几何中心连线与数学坐标系中x轴的角度
                final int dy = (int) (CldMapApi.getNMapCenter().getY() - CldMapApi.getBMapCenter().getY()); // 注意坐标系
                final int dx = (int) (CldMapApi.getNMapCenter().getX() - CldMapApi.getBMapCenter().getX());
                fAngleMapCenterOfScreen = hpMathAPI.getAngle(dy, dx);

                if (currentMapAngleView == 2 // 车头朝上
                        || currentMapAngleView == 3) { // 车头朝前，人在后 
                    // 获取车角度
                    CldNvBaseEnv.getHpSysEnv().getLocAPI();
                    HPLocAPI.HPLocCurrentPosition mCamptCurrentPosition = CldLocator.getCurrentPosition();
                    float fCarAngle = 0;
                    if (mCamptCurrentPosition != null) {
                        fCarAngle = mCamptCurrentPosition.getDirection() % 360;
                    }
                    // 车正东方向为数学计算坐标系x轴正向，角度为0
                    // 车角度为90度 车头正东
                    // 车头为0度 车头正北
                    // 再将数学坐标系角度转成车头直向上为0的角度规则
                    fAngleMapCenterOfScreen = fAngleMapCenterOfScreen + 90 + fCarAngle;
                    // 再将数学坐标系角度转成正北为0
                    fAngleMapCenterOfScreen = (360 - fAngleMapCenterOfScreen + 90) % 360;
                }
                else {
                    // 再将数学坐标系角度转成正北为0
                    fAngleMapCenterOfScreen = (360 - fAngleMapCenterOfScreen + 90) % 360;
                }
                rotation = fAngleMapCenterOfScreen;

            }

            if (imgId == 0) {
                return false;
            }

            Drawable mDrawable = HFModesManager.getDrawable(imgId);
            // A missing drawable stops the draw, and the method returns false just as in the
            // no-image case.
            if (mDrawable == null)
                return false;
            HFWidgetBound bound = widget.getBound();
            int w = bound.getWidth();
            int h = bound.getHeight();
            // The drawable fills the whole widget bound. save and restore keep the rotation from
            // affecting anything drawn later on the canvas.
            mDrawable.setBounds(0, 0, w, h);
            canvas.save();
            // The pivot uses integer halves, so a 45 by 45 widget rotates about (22,22).
            canvas.rotate(rotation, w / 2, h / 2);
            mDrawable.draw(canvas);
            canvas.restore();

            return true;
        }
    }
    
}
