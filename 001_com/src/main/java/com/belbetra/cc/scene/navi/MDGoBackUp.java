/*
 * Builds a side panel of up to four shortcut buttons (nearby, share, report, refuel) and turns
 * clicks on them into navigation to other modes or modules. Child layers named IconLayer1 to
 * IconLayer4 are bound into three parallel slot arrays by onBindCtrl, then refreshUI rebuilds the
 * list of active icons on activation and on day/night change and showPanel paints them into slots
 * in list order. Each button's id is set to its IconStyle index, so onClick maps the clicked
 * widget back to an icon and dispatches to around, share, report or refuel. Sharing requires login
 * first, and team creation completes through onReciveMsg, which opens the trip page.
 */
package com.belbetra.cc.scene.navi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldModeKT;
import com.belbetra.cc.scene.mine.kteam.CldModeTeamHome;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.GasStationSearch.CldModeGasStation;
import com.belbetra.cc.scene.search.GasStationSearch.CldSearchNearGasStationUtils;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldDeviceUtils;
import com.belbetra.cc.util.CldKFriendsReportApi;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 侧边快捷图标模块：周边、共享、报料、加油。
 */
public class MDGoBackUp extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Sentinel colour value meaning "keep the colour set by setBtnBgColor"; only icons with a real
     * colour string get a normal-colour override in showPanel.
     */
    private static final String COLOR_DEFAULT = "color_default";

    /**
     * Number of icon slots; the sizes of the three slot arrays and the hiding loop in showPanel
     * all depend on it.
     */
    private final int NUM = 4;

    /**
     * Only layers whose names appear here are bound, and the digit after "IconLayer" picks the
     * slot.
     */
    private final List<String> LAYER_NAME = new ArrayList<String>(Arrays.asList(new String[] { "IconLayer1", "IconLayer2",
            "IconLayer3", "IconLayer4" }));
    /**
     * Parallel arrays indexed by slot (0 to NUM-1): the layer, its icon image widget and its
     * button.
     */
    private final HMILayer[] mLayers = new HMILayer[NUM];
    private final HFBaseWidget[] mImgs = new HFBaseWidget[NUM];
    private final HFButtonWidget[] mBtns = new HFButtonWidget[NUM];
    private boolean mIsDay = true;

    /**
     * Time in milliseconds of the last accepted share click in the free version; 0 means no click
     * has been accepted yet.
     */
    private long lastBtnShare = 0l;

    public MDGoBackUp(HMIModuleFragment activity) {
        super(activity);
        // Start in the current day/night mode so the first refreshUI picks matching colours before
        // any onDayChange arrives.
        mIsDay = HFModesManager.isDay();
        setBuoyModule(true);
    }

    @Override
    public String getLayFileName() {
        return "GoBackUp";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Binds one slot per matching layer, e.g. "IconLayer3" gives substring "3", number 3, slot
        // index 2, with widgets "imgIcon3" and "btnIcon3".
        if (hmiLayer != null && LAYER_NAME.contains(hmiLayer.getName())) {
            int number = -1;
            try {
                String name = hmiLayer.getName();
                String strNumber = name.substring("IconLayer".length());
                number = Integer.valueOf(strNumber);
            } catch (Exception e) {
                CldLog.w(e.getMessage());
            }
            // A failed parse leaves number at -1, and a number outside 1..NUM would index past the
            // arrays, so both cases return without binding.
            if (number < 1 || number > NUM) {
                return;
            }
            int index = number - 1;
            mLayers[index] = hmiLayer;
            mImgs[index] = hmiLayer.getWidget("imgIcon" + number);
            mBtns[index] = hmiLayer.getButton("btnIcon" + number);
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutGravity(Gravity.LEFT | Gravity.TOP);// 设置模块左上对齐
        moduleAttr.setForceSameScale(true);
    }

    @Override
    public void onActive(int intentAction) {
        super.onActive(intentAction);
        refreshUI();
    }

    /**
     * The order of the checks fixes the slot order: icons fill slots from 0 upward with no gaps,
     * so when refuel is not offered, Around, Share and Report take slots 0 to 2 and slot 3 is
     * hidden.
     */
    private void refreshUI() {
        if (mCurrentData != null) {
            mCurrentData.clear();
            if (isHaveAround()) {
                mCurrentData.add(IconStyle.Around);
            }
            if (isHaveShare()) {
                mCurrentData.add(IconStyle.Share);
            }
            if (isHaveReport()) {
                mCurrentData.add(IconStyle.Report);
            }
            if (isHaveRefuel()) {
                mCurrentData.add(IconStyle.Refuel);
            }
            showPanel();
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    private boolean isHaveAround() {
        return true;
    }

    private boolean isHaveShare() {
        return true;
    }

    private boolean isHaveReport() {
        if (CldMapApi.getMapCursorMode() == 1) {
        }
        return true;
    }
    
    private boolean isHaveRefuel() {
        // The refuel icon is shown only while the gas-station helper reports its oil prompt button
        // state as on.
        return CldSearchNearGasStationUtils.getOilMassPromptBtnState();
    }

    private List<IconStyle> mCurrentData = new ArrayList<IconStyle>();

    /**
     * Fills slot i from mCurrentData[i] and hides every slot past the list's end; with an empty
     * list all slots are hidden.
     */
    private void showPanel() {
        if (mCurrentData != null && mCurrentData.size() > 0) {
            for (int i = 0; i < mCurrentData.size(); i++) {
                IconStyle model = mCurrentData.get(i);
                HMILayer mLayer = mLayers[i];
                mLayer.setVisible(true);
                HFBaseWidget mImg = mImgs[i];
                CldModeUtils.setWidgetDrawable(mImg, model.getImgId());
                HFButtonWidget mBtn = mBtns[i];
                mBtn.setText(model.getDescription());
                boolean isShataing = false;
                // The share icon changes with the trip state: a logged-out user is treated as
                // state 0, and only state 1 switches to the "sharing" text, icon and button
                // background.
                if (model == IconStyle.Share) {
                    int tripState = 0;
                    if (CldKAccountUtil.getInstance().isLogined()) {
                        tripState = CldKTUtils.getInstance().getShareState();
                    }
                    if (tripState == 1) {
                        mBtn.setText("共享中");
                        CldModeUtils.setWidgetDrawable(mImg, 47900);
                        isShataing = true;
                    } else {
                        mBtn.setText("共享");
                        CldModeUtils.setWidgetDrawable(mImg, 43180);
                        isShataing = false;
                    }
                }

                // Background and text colours are set first so that the icon's own colour below
                // can overwrite the normal colour; swapping these two steps would lose the refuel
                // red.
                setBtnBgColor(isShataing, mBtn, mIsDay);

                if (!COLOR_DEFAULT.equals(model.getColor())) {
                    int color = Color.parseColor(model.getColor());
                    mBtn.setNormalColor(color);
                }
                // The icon index stored as the widget id is what onClick reads back to find the
                // icon.
                mBtn.setId(model.getIndex());
                mBtn.setOnClickListener(this);
            }

            for (int i = mCurrentData.size(); i < NUM; i++) {
                mLayers[i].setVisible(false);
            }
        } else {
            for (HMILayer layer : mLayers) {
                layer.setVisible(false);
            }
        }

    }

    /**
     * Each icon carries its click id, icon drawable id, label text and button text colour, where
     * COLOR_DEFAULT means no override.
     */
    protected enum IconStyle {
        Around(0, 40820, "周边", COLOR_DEFAULT),
        Share(1, 43180, "共享", COLOR_DEFAULT),
        Report(2, 46710, "报料", COLOR_DEFAULT),
        Refuel(3, 40460, "加油", "#f04c43");
        
        private int index;
        private int imgId;
        private String description;
        private String color;

        IconStyle(int index, int imgId, String description, String color) {
            this.index = index;
            this.imgId = imgId;
            this.description = description;
            this.color = color;
        }

        public int getIndex() {
            return index;
        }

        public int getImgId() {
            return imgId;
        }

        public String getDescription() {
            return description;
        }

        public String getColor() {
            return color;
        }

        /**
         * Linear lookup by index; an id matching no icon falls back to Around, so any unexpected
         * widget id opens the nearby search.
         */
        public static IconStyle getStyle(int index) {
            for (IconStyle style : IconStyle.values()) {
                if (index == style.getIndex()) {
                    return style;
                }
            }
            return Around;
        }

    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget == null) {
            return;
        }
        int id = widget.getId();
        switch (IconStyle.getStyle(id)) {
        case Around:
            around();
            break;
        case Share:
            // Free version only: a share click is accepted if none was accepted before or more
            // than 1500 ms have passed since the last accepted one. E.g. accepted at 10000, a
            // click at 11000 (gap 1000) is dropped without updating the time, while a click at
            // 11600 (gap 1600) is accepted.
            if (CldConfig.getIns().isFreeVer()) {
                if (0l == lastBtnShare || (lastBtnShare > 0 && (System.currentTimeMillis() - lastBtnShare) > 1500)) {
                    lastBtnShare = System.currentTimeMillis();
                } else {
                    return;
                }
            }
            share();
            break;
        case Report:
            report();
            break;
        case Refuel:
            refuel();
            break;
        }
    }

    private void around() {
        // With a planned route the nearby search runs along the route, starting from the current
        // map centre labelled as my location; otherwise it uses the located position. In both
        // cases the arguments are stored in DataTransHelper under the target class before the mode
        // is created, so the target can pick them up.
        if (CldRoute.isPlannedRoute()) {
            // 关闭弹窗
            UsePopupWindowManager.hidePopupWindow();
            // 导航中
            Intent intent = new Intent();
            intent.setClass(getContext(), CldNearbyOnRoutingActivity.class);

            CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());

            SomeArgs someArgs = new SomeArgs();
            HMIRPPosition mstart = new HMIRPPosition();
            HPDefine.HPWPoint curentPos = new HPDefine.HPWPoint();
            curentPos.x = CldMapApi.getNMapCenter().x;
            curentPos.y = CldMapApi.getNMapCenter().y;
            mstart.setPoint(curentPos);
            mstart.uiName = HFModesManager.getContext().getResources().getString(R.string.mode_m1_label_lbl_mylocation);
            someArgs.arg1 = mstart;
            someArgs.arg2 = pcd.getCityId();
            DataTransHelper.getInstance().put(CldNearbyOnRoutingActivity.class, someArgs);
            HFModesManager.createMode(intent);
        } else {
            // 非导航
            Intent intent = new Intent();
            intent.setClass(getContext(), CldModeNearby.class);

            CldDistrict.CldPcd pcd = CldDistrict.getPcd(CldLocator.getLocationDistrictID());

            SomeArgs someArgs = new SomeArgs();
            someArgs.arg1 = CldModeUtils.getLocPosition();
            someArgs.arg2 = pcd.getCityId();
            DataTransHelper.getInstance().put(CldModeNearby.class, someArgs);
            HFModesManager.createMode(intent);
        }

        // Statistics split by state: during route guidance, cursor mode 1 and other modes log
        // different events; without a route the cruise event is logged.
        if (CldRoute.isPlannedRoute()) {
            if (CldMapApi.getMapCursorMode() == 1) {
                CldNvStatistics.onEvent("eNaviMoveMapNear_Event", "eNaviMoveMapNear_Event");
            } else {
                CldNvStatistics.onEvent("eNaviNear_Event", "eNaviNear_Event");
            }
        } else {
            CldNvStatistics.onEvent("eMapCruiseNear_Event", "eMapCruiseNear_Event");
        }

        CldKFriendsReportApi.getInstance().reportTask(1003);// 1003：周边搜索
    }

    private void share() {

        /* 先登录，再分享 */
        if (!CldKAccountUtil.getInstance().isLogined()) {
            // When not logged in, login is started and the method returns; sharing then continues
            // only from the login callback, and only when errCode is 0.
            if (KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()) {
                // 用户中心APP
                KCenterUtil.getInstance().enterPersonalInfo();
            } else {
                // 通用
                CldKAccountUtil.getInstance().turnLoginMode(null, new CldKAccountUtil.ICldLoginModeListener() {

                    @Override
                    public void onLoginResult(final int errCode) {

                        // 回调可能不在主线程，切换到主线程执行
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // 登录返回后消除提示
                                SyncToast.dismiss();
                                // Any non-zero error code just dismisses the prompt and leaves
                                // sharing unstarted.
                                if (errCode == 0) {
                                    // 登录成功
                                    shareNext();
                                }
                            }
                        });

                    }

                    @Override
                    public void onReturnResult() {
                        // 不处理
                    }
                });
            }
            return;// 退出
        }

        shareNext();

    }

    /**
     * Selects which share flow shareNext runs; it is a plain field read only there.
     */
    private int caseNum = 3;

    /**
     * All three flows check for an existing team first. If none is found, the flows that create
     * one use the route destination's name for both name arguments and its coordinates truncated
     * to int, and the trip page is opened later from onReciveMsg once creation is reported.
     */
    private void shareNext() {
        // Flow 1 uses the two-argument-name createTeam; flows 2 and 3 pass an extra 1 before the
        // names.
        if (caseNum == 1) {
            if (CldTravelUtil.getIns().isHasActiveTeam()) {
                // 已有激活的车队
                HFModesManager.createMode(CldModeTeamHome.class);
            } else if (CldTravelUtil.getIns().isHasTeams()) {
                // 没有激活的车队，但包含至少一个车队
                toShareTrip();
            } else {
                // 没有车队,创建车队
                HMIRPPosition mTravelPos = CldRoute.getDestination();
                String tname = "" + mTravelPos.uiName;
                HPDefine.HPWPoint mWPoint = mTravelPos.getPoint();
                CldKTUtils.getInstance().createTeam(mContext, tname, tname, (int) mWPoint.x, (int) mWPoint.y);
            }
        } else if (caseNum == 2) {
            // 共享行程
            if (CldKTUtils.getInstance().checkActiveTeamIsShareTeam()) {
                // 已有激活的车队
                HFModesManager.createMode(CldModeTeamHome.class);
            } else {
                // 没有车队,创建共享行程
                HMIRPPosition mTravelPos = CldRoute.getDestination();
                String tname = "" + mTravelPos.uiName;
                HPDefine.HPWPoint mWPoint = mTravelPos.getPoint();
                CldKTUtils.getInstance().createTeam(mContext, 1, tname, tname, (int) mWPoint.x, (int) mWPoint.y);
            }
        } else if (caseNum == 3) {
            // 进入分享位置，只有登录了。
            if (CldTravelUtil.getIns().isHasActiveTeam()) {
                // 已有激活的车队
                CldKTUtils.getInstance().gotoTeamHomePageOrShareTripPage(getContext());
            } else {
                // 没有车队,创建.车队分享

                HMIRPPosition mTravelPos = CldRoute.getDestination();
                String tname = "" + mTravelPos.uiName;
                HPDefine.HPWPoint mWPoint = mTravelPos.getPoint();
                CldKTUtils.getInstance().createTeam(mContext, 1, tname, tname, (int) mWPoint.x, (int) mWPoint.y);
            }
        }
    }

    private void report() {
        // Checks run in order and stop at the first failure with a toast: network connected, then
        // the GPS setting on, then a valid GPS-only fix. The road report module is shown only when
        // all three pass.
        if (!CldPhoneNet.isNetConnected()) {
            CldToast.showToast(HFModesManager.getContext(), "网络异常，请检查网络");
            return;
        } else if (!CldDeviceUtils.checkGPSIsOpen(HFModesManager.getContext())) {
            CldToast.showToast(HFModesManager.getContext(), "请开启GPS定位");
            return;
        } else if (!CldLocator.isOnlyGpsValid()) {
            CldToast.showToast(HFModesManager.getContext(), "GPS定位成功方可报料");
            return;
        } else {
            mModuleMgr.setModuleVisible(MDRoadReport.class, true);
        }
    }

    /**
     * Opens the gas-station search mode with no extra arguments.
     */
    private void refuel() {
        Intent intent = new Intent();
        intent.setClass(getContext(), CldModeGasStation.class);
        HFModesManager.createMode(intent);
    }

    @Override
    public void onReciveMsg(int msgID, Object message) {
        // Completes the create-team step of share: after the team-creation message arrives, the
        // trip page is opened. Other message ids are ignored.
        if (msgID == CldKTUtils.KTMsgID.MSG_ID_KT_CREATE_TEAM) {
            // 创建车队-回调-再次进入车队，进行行程分享(登录-创建车队-进入行程分享)
            toShareTrip();
        }
    }

    /**
     * Uses startType 1 so the team mode opens on its trip-sharing entry.
     */
    private void toShareTrip() {
        // 进入行程页
        Intent intent = new Intent();
        intent.setClass(mContext, CldModeKT.class);
        intent.putExtra("startType", 1);
        HFModesManager.createMode(intent);
    }

    @Override
    public void onDayChange(boolean isDay) {
        super.onDayChange(isDay);
        // The new mode is stored before refreshUI because showPanel passes mIsDay to
        // setBtnBgColor, so the buttons are recoloured for the new mode.
        mIsDay = isDay;
        refreshUI();
    }

    /**
     * Picks one of two button background drawables by sharing state and text colours by sharing
     * state and day mode. A sharing button is white in day mode, and a non-sharing day button is
     * grey, turning white only when focused. Night mode uses the same grey for every state either
     * way.
     */
    private void setBtnBgColor(boolean isShataing, HFButtonWidget btnIcon, boolean isDay) {
        int imgID;
        int normalColor;
        int focusColor;
        int clickColor;
        if (isShataing) {
            imgID = 47890;
            if (isDay) {
                normalColor = Color.rgb(255, 255, 255);
                focusColor = normalColor;
                clickColor = normalColor;
            } else {
                normalColor = Color.rgb(180, 184, 188);
                focusColor = normalColor;
                clickColor = normalColor;
            }
        } else {
            imgID = 40070;
            if (isDay) {
                normalColor = Color.rgb(100, 100, 100);
                focusColor = Color.rgb(255, 255, 255);
                clickColor = Color.rgb(100, 100, 100);
            } else {
                normalColor = Color.rgb(180, 184, 188);
                focusColor = normalColor;
                clickColor = normalColor;
            }
        }
        CldModeUtils.setWidgetDrawable(btnIcon, imgID);
        btnIcon.setNormalColor(normalColor, isDay);
        btnIcon.setFocusColor(focusColor, isDay);
        btnIcon.setClickColor(clickColor, isDay);
    }
}
