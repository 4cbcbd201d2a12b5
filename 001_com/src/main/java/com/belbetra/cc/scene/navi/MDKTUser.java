/*
 * Shows a team member's card on the map: avatar, nickname, distance to the team destination,
 * address, plate, vehicle type, and a button to drive there. Activation 1 takes a CldKTHeadInfo
 * from params, looks up the member by kuid and turns the member's kcode into a world point.
 * onBindCtrl adds a vertical ChildGroup of four labels to GroupLayer. Messages other than the team
 * refresh go to ChildGroup, where the POI detail reply fills userAddr. goKTFriend needs both
 * userAddr and the member's point to start routing, and shows a toast when either is missing. It
 * routes to the member, or adds the member as a pass point when the planned route already ends at
 * the team destination.
 */
package com.belbetra.cc.scene.navi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.UiToolUtils;
import com.belbetra.cc.scene.mine.kteam.CldHeadOnMap;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.scene.mine.kteam.MDSeeFriend;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.List;

public class MDKTUser extends BaseMDLocation {
    /**
     * Widget ids are the ordinal plus the base class offset, so btnGOHere is offset + 1.
     */
    public static final int lEnumOffset = BaseMDLocation.lOffsetAllWidgetId;
    private CldKTeamMember user;
    /**
     * World position of the member, derived from the kcode at activation; it stays null when the
     * member has no kcode.
     */
    private HPDefine.HPWPoint userPoint;
    /**
     * Address text set by the POI detail reply; goKTFriend refuses to route while it is empty.
     */
    private String userAddr;
    ChildGroup viewGroup = null;

    enum Widgets implements IWidgetsEnum {
        none, btnGOHere, MAX;

        public int id() {
            return ordinal() + lEnumOffset;
        }
    }

    public MDKTUser(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    @Override
    public String getLayFileName() {
        return "TeamMate.lay";
    }

    @Override
    public void addChildGroupLayer(HMIModule mainModule) {
    }

    @Override
    public void onLoadChildLayer() {
        super.onLoadChildLayer();
        addChildLayer("NicknameLayer");
    }

    // 导航去TA这里
    private void goKTFriend() {
        // 判断原来有无路线可算，且算的终点是不是车队目的地
        HPDefine.HPWPoint dest = null;
        // Routing to the member is the default; it becomes a pass point only when the current
        // destination matches the team's.
        boolean setAsDest = true;
        if (CldRoute.isPlannedRoute()) {
            // With a parking destination set, the destination before parking is compared, not the
            // parking spot.
            if (CldDriveRouteUtil.isSetParkingDest()) {
                dest = CldDriveRouteUtil.getPreParkingDest().getPoint();
            } else {
                dest = CldRoute.getDestination().getPoint();
            }
            CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
            HPDefine.HPWPoint point = new HPDefine.HPWPoint();
            point.setX(team.destx);
            point.setY(team.desty);
            // Coordinates must match exactly for the route to count as heading to the team
            // destination.
            if (dest != null && point != null && dest.getX() == point.getX()
                    && dest.getY() == point.getY())
                setAsDest = false;
        }

        // 要是用户的位置位置名获取失败的话，提示正在获取详细位置，请稍后再试
        if (!TextUtils.isEmpty(userAddr) && userPoint != null) {
            HMIRPPosition pos = new HMIRPPosition();
            pos.setPoint(userPoint);
            pos.setName(userAddr);
            // calRoute plans a new route to the member; setPass keeps the team destination and
            // inserts the member as a waypoint.
            if (setAsDest)
                CldDriveRouteUtil.calRoute(pos,
                        CldKTUtils.getInstance().routeListenerForKT);
            else
                CldDriveRouteUtil.setPass(pos,
                        CldKTUtils.getInstance().routeListenerForKT);
        } else {
            CldToast.showToast(getContext(), "正在获取详细位置，请稍后再试", 17);
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        // The base class handles its own widgets first; only btnGOHere is handled here.
        super.onClick(clickedWidget);
        if (clickedWidget.getId() == Widgets.btnGOHere.id()) {
            goKTFriend();
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer != null) {
            // The go-here listener is bound on each layer passed in, while the label group is
            // built only for GroupLayer.
            layer.bindWidgetListener(Widgets.btnGOHere.name(),
                    Widgets.btnGOHere.id(), this);
            if (layer.getName().equals("GroupLayer")) {
                viewGroup = new ChildGroup(getContext());
                viewGroup.inflateUI();
                // The group fills the layer's width and takes the height of its four labels.
                layer.addView(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            super.onBindCtrl(layer);
        }
    }

    @Override
    public void onActive(int what) {
        if (what == 1) {
            // Clears the previous member's point and address before super.onActive, so a stale
            // address can't enable routing.
            userPoint = null;
            userAddr = null;
        }
        super.onActive(what);
        // On activation 1 the params must be a CldKTHeadInfo. When the member has no kcode,
        // userPoint stays empty.
        if (what == 1) {
            // 该车队成员信息
            CldHeadOnMap.CldKTHeadInfo info = (CldHeadOnMap.CldKTHeadInfo) getParams();
            // The member is re-read from the team data by kuid; onUpdate and ChildGroup use this
            // object.
            user = CldKTUtils.getInstance().getKTMember(info.getKuid());
            if (user.pos != null && !TextUtils.isEmpty(user.pos.kcode))
                userPoint = mSysEnv.getCommonAPI().kCodeToWorld(user.pos.kcode);
        }
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        // 该车队用户的头像
        HFImageWidget userIcon = getImage("imgPhoto");
        // Avatar and nickname are redrawn on every update from the member chosen at activation.
        MDSeeFriend.setUserPhoto(userIcon, user);

        String userName = CldKTUtils.getInstance().getUserName(user);
        getLabel("lblNickname")
                .setText(userName);
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);
        if (what == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH) {
            // A team refresh closes the card once the user no longer has a joined trip.
            if (!CldTravelUtil.getIns().isJoinTravel())
                mModuleMgr.setModuleVisible(this, false);
        } else {
            // Every other message goes to the label group, which exists only after GroupLayer was
            // bound.
            viewGroup.onChildGroupReciveMsg(what, param);
        }
    }

    private class ChildGroup extends LinearLayout {
        public TextView mlblDis, mlblArea, mlblCarNo, mlblCarType;

        public ChildGroup(Context context) {
            super(context);
        }

        public void inflateUI() {
            // Each label is a view built from the widget stored in this module's lay file under
            // the given layer and name.
            String layFile = getLayFileName();

            mlblDis = (TextView) UiToolUtils.getInstance()
                    .getViewByWidgetStorage(UiToolUtils.getInstance()
                            .getWidgetStorage(layFile, "SpeedLayer", "lblSpeed"));
            mlblDis.setSingleLine(true);

            mlblArea = (TextView) UiToolUtils.getInstance()
                    .getViewByWidgetStorage(UiToolUtils.getInstance()
                            .getWidgetStorage(layFile, "AreaRoadLayer",
                                    "lblAreaRoad"));
            mlblArea.setSingleLine(false);
            // The address may wrap to two lines; the other labels stay on one.
            mlblArea.setMaxLines(2);

            mlblCarNo = (TextView) UiToolUtils.getInstance()
                    .getViewByWidgetStorage(UiToolUtils.getInstance()
                            .getWidgetStorage(layFile, "PlateLayer", "lblKcode"));
            mlblCarNo.setSingleLine(true);

            mlblCarType = (TextView) UiToolUtils.getInstance()
                    .getViewByWidgetStorage(UiToolUtils.getInstance()
                            .getWidgetStorage(layFile, "TypeLayer", "lblType"));
            mlblCarType.setSingleLine(true);
            // Labels stack top to bottom in the order distance, address, plate, vehicle type.
            setOrientation(LinearLayout.VERTICAL);
            addView(mlblDis, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(mlblArea, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(mlblCarNo, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(mlblCarType, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        public void onChildGroupReciveMsg(int what, Object param) {
            if (what == MSG_ID_GET_POI_DETAIL) {
                List<Spec.PoiSpec> mList = (List<Spec.PoiSpec>) param;

                if (mlblArea != null) {
                    // A null or empty result falls back to "地图上的点", which still counts as an
                    // address for goKTFriend.
                    if (mList == null || mList.size() == 0) {
                        userAddr = "地图上的点";
                        mlblArea.setText(userAddr);
                    } else {
                        Spec.PoiSpec mPoiSpec = mList.get(0);
                        // Address and name of the first result are joined with line breaks
                        // removed.
                        userAddr = mPoiSpec.getAddress().replace("\n", "")
                                + mPoiSpec.getName().replace("\n", "");
                        mlblArea.setText(userAddr);
                    }
                }
            } else if (what == MSG_ID_VIEW_ONACTIVE) {
                // Param is the activation code; 1 means a fresh open.
                int active = (Integer) param;
                // 设置离目的地的距离
                if (CldTravelUtil.getIns().isHasDes() && user.pos != null
                        && !TextUtils.isEmpty(user.pos.kcode)) {
                    CldKJoinTeam team = CldKTeamAPI.getInstance()
                            .getMyJoinedTeam();
                    // This local shadows the field, so the field userPoint is not changed here.
                    HPDefine.HPWPoint userPoint = mSysEnv.getCommonAPI()
                            .kCodeToWorld(user.pos.kcode);

                    HPDefine.HPWPoint destPoint = new HPDefine.HPWPoint();
                    destPoint.setX(team.destx);
                    destPoint.setY(team.desty);
                    // Straight-line distance in meters from the team destination to the member,
                    // formatted with a low-alpha unit label.
                    int distance = (int) mSysEnv.getMathAPI()
                            .getLengthByMeter((int) destPoint.getX(),
                                    (int) destPoint.getY(),
                                    (int) userPoint.getX(),
                                    (int) userPoint.getY());
                    String disDesc = "距离车队目的地"
                            + CldDataFormat
                            .formatDis(
                                    distance,
                                    CldDataFormat.FormatDisUnit.DisUnitLowAlpha);
                    mlblDis.setText(disDesc);
                } else {
                    mlblDis.setVisibility(View.GONE);
                }

                // 设置位置名字
                if (active == 1 && mlblArea != null) {
                    // On a fresh open the address shows a loading text until the POI detail reply
                    // replaces it.
                    mlblArea.setText("正在获取数据...");
                }

                // 设置车牌号
                if (mlblCarNo != null && user.userInfo != null
                        && !TextUtils.isEmpty(user.userInfo.customVehicleNum))
                    mlblCarNo.setText("车牌号：" + user.userInfo.customVehicleNum);
                else
                    mlblCarNo.setText("");

                // 设置车型
                if (mlblCarType != null && user.userInfo != null
                        && !TextUtils.isEmpty(user.userInfo.customVehicleType))
                    mlblCarType.setText("车型：" + user.userInfo.customVehicleType);
                else
                    mlblCarType.setText("");
            }
        }
    }
}
