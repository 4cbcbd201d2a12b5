/*
 * Shows the members of the team the current account has joined, in a compact list and in an
 * expandable grid of three per row, and centres the map on a member when one is tapped. onActive
 * reads the joined team. onUpdate calls updateTeamMembers, which rebuilds sortedList through
 * sortUserList and sizes groupMap to match; both list adapters read only those two fields. When
 * the member cache is empty, sortUserList and the team-refresh message request members, and
 * onGetTeamMembers stores the reply in CldKTUtils and asks for a redraw. The ModeLayer list must
 * be bound in onBindCtrl before onUpdate runs, because updateTeamMembers writes into it.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.scene.navi.MDReturnCar;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.LayerAnimInterface;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldUiMessageID;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiMarkOnMap;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.library.propertyanimation.PropertyAnimationType;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.nineoldandroids.animation.Animator;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MDSeeFriendForSameWay extends HMIModule implements
        HFBaseWidget.HFOnWidgetClickInterface, CldBllKTeam.ICldKTeamMembersListener {

    /**
     * Drawable ids passed to CldModeUtils.setWidgetDrawable. The online and offline ids are
     * fallback avatars when a member has no icon path; the me and group-owner ids are flag images
     * shown next to a member.
     */
    public static final int IMG_ID_OFFLINE = 43110;
    public static final int IMG_ID_ONLINE = 43111;
    public static final int IMG_ID_ME = 43243;
    public static final int IMG_ID_GROUPOWNER = 43241;

    /**
     * duid of the member last opened from either list. HMIListAdapter compares it to mark that row
     * as selected again after rebinding. It starts at -100 until a member is chosen.
     */
    long selectedMemberDuid = -100;
    /**
     * The joined team, read again in onActive and in every sortUserList call. It supplies the tid
     * shown in the title labels and createkuid for the owner flag.
     */
    private CldKJoinTeam kteam = null;
    /**
     * Team members without the current account, in priority order. It is null while there is no
     * team or while the member cache has not loaded.
     */
    private ArrayList<CldKTeamMember> sortedList = null;
    /**
     * One entry per row of the compact list, handed to the list as its group index mapping.
     * Entries are compared with LIST_STYLE_ADD and LIST_STYLE_DEL to choose a row's role.
     */
    int[] groupMap = null;
    private HMIExpandableListWidget list = null;
    private HMIExpandableListWidget listExpand = null;
    /**
     * True while the OpenLayer grid is shown. onUpdate refreshes the grid's labels and list only
     * in that state.
     */
    boolean curExpandState = false;

    /**
     * Row-style markers for groupMap. LIST_STYLE_ADD is also the argument given to MDMyFriendsNew
     * when it is appended.
     */
    private final static int LIST_STYLE_ADD = 1;
    private final static int LIST_STYLE_DEL = 2;

    public MDSeeFriendForSameWay(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * Callback for requestTeamMembers. Only rescode 0 with a non-null list is used: the members
     * replace the shared cache in CldKTUtils, the friend data is updated from it, and a module
     * redraw is requested. Every other result is ignored.
     */
    @Override
    public void onGetTeamMembers(int rescode, List<CldKTeamMember> members) {

        switch (rescode) {
            case 0:

                if (members != null) {
                    CldKTUtils.getInstance().mKTMembers = members;
                    CldKTUtils.getInstance().updateKTFriend();
                    notifyModuleChanged();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public String getLayFileName() {
        return "SeeFriend.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(layerName, layerAttr);
        // Both the member list layer and the expanded grid layer get a shadow.
        if (layerName.equals("ModeLayer")) {
            layerAttr.setShadowEffect(true);
        } else if (layerName.equals("OpenLayer")) {
            layerAttr.setShadowEffect(true);
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        moduleAttr.setLayoutGravity(Gravity.TOP | Gravity.LEFT);
    }

    @Override
    protected int onAffectMapRect() {
        return 1;
    }

    /**
     * For message 1, each companion module (right operation, operation, team toolbar, return car)
     * is created if missing or else made visible again.
     */
    @Override
    public void onMDAllowPushStack(int MsgID) {
        if (MsgID == 1) {
            if (mModuleMgr.getModule(MDRightOperation.class) == null) {
                ModuleFactory.createModule(mFragment, MDRightOperation.class);
            } else {
                mModuleMgr.setModuleVisible(MDRightOperation.class, true);
            }

            if (mModuleMgr.getModule(MDOperation.class) == null) {
                ModuleFactory.createModule(mFragment, MDOperation.class);
            } else {
                mModuleMgr.setModuleVisible(MDOperation.class, true);
            }

            if (mModuleMgr.getModule(MDRightToolbarKT.class) == null) {
                ModuleFactory.createModule(mFragment, MDRightToolbarKT.class);
            } else {
                mModuleMgr.setModuleVisible(MDRightToolbarKT.class, true);
            }

            // The return-car module is wanted only when at least one member has a valid position
            // or a travel destination is set; the same flag is passed at creation or used as its
            // visibility.
            boolean returnCar = CldKTUtils.getInstance().getValidPosMember()
                    .size() > 0
                    || CldTravelUtil.getIns().isHasDes();
            if (mModuleMgr.getModule(MDReturnCar.class) == null) {
                ModuleFactory.createModule(mFragment, MDReturnCar.class,
                        returnCar);
            } else {
                mModuleMgr.setModuleVisible(MDReturnCar.class, returnCar);
            }
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {

        // Each Widgets constant is bound by name with its ordinal as the widget id, so onClick can
        // turn the id back into the constant with Widgets.toEnum.
        for (Widgets widgetIdx : Widgets.values()) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(),
                    this);
        }

        if (layer.getName().equals("ModeLayer")) {

            list = layer.getHmiList("lstListBox");
            list.setAdapter(new HMIListAdapter());
            list.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {

                @Override
                public void OnClick(HFBaseWidget btn, HFLayerWidget parent,
                        int groupPos) {
                    // groupPos indexes sortedList directly; the bounds check drops clicks that
                    // arrive while sortedList is null or shorter than the rows shown.
                    if (sortedList != null && groupPos < sortedList.size()) {
                        CldKTeamMember user = sortedList.get(groupPos);
                        openFriendDetail(user);
                        selectedMemberDuid = user.duid;
                    }
                }
            });
            list.getObject().setScrollbarFadingEnabled(true);
        }

        else if (layer.getName().equals("OpenLayer")) {
            // The grid layer starts hidden and is shown only through setFriendExpand.
            layer.setVisible(false);

            listExpand = layer.getHmiList("lstListBox1");
            listExpand.setAdapter(new HMIListExpandAdapter());
            listExpand.getObject().setScrollbarFadingEnabled(true);
        }

        else if (layer.getName().equals("TitleLayer")) {
            layer.getWidget("lblPrompt").setVisible(false);
            layer.getWidget("lblPassword").setVisible(false);
        }

    }

    /**
     * Picks the map point for a member. The current account uses the present map centre and hides
     * the return-car module. Another member with a position has its kcode converted to map
     * coordinates, and the module is shown. A member with no position leaves pt null, so the
     * detail module opens but the map does not move.
     */
    private void openFriendDetail(CldKTeamMember user) {
        HPDefine.HPWPoint pt = null;
        HFModesManager.sendMessage(MDRightToolbarKT.class,
                MDRightToolbarKT.MSG_ID_CANCEL_WHOLEVIEW, null, null);
        if (user.kuid == CldDalKAccount.getInstance().getKuid()) {
            pt = CldMapApi.getNMapCenter();
            mModuleMgr.setModuleVisible(MDReturnCar.class, false);
        }

        else if (user.pos != null) {
            pt = CldCoordinateConvert.kcode2Cld(mSysEnv, user.pos.kcode);
            mModuleMgr.setModuleVisible(MDReturnCar.class, true);
        }
        SomeArgs para = new SomeArgs();
        para.arg1 = user;
        // The detail module is hidden and then shown with the member in SomeArgs.arg1, so it opens
        // again for this member even when it was already visible. The road-condition module is
        // hidden while details show.
        mModuleMgr.setModuleVisible(MDTeamUserForSameWayTeam.class, false);
        mModuleMgr.setModuleVisible(MDTeamUserForSameWayTeam.class, true, para);
        mModuleMgr.setModuleVisible(MDRoadCondition.class, false);
        // A point with a zero x or y is treated as having no position. Otherwise the map slides
        // from its current centre to the point over 500 ms.
        if (pt != null && pt.x != 0 && pt.y != 0) {
            MapAnimator mapAnim = CldMapAnimation.MoveMap(
                    CldMapApi.getBMapCenter(), pt, 500);
            mapAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                @Override
                public void onEnd(MapAnimator anim) {
                    // The right toolbar is asked to refresh only when the slide ran to completion.
                    if (anim.isCompleted()) {
                        HFModesManager.sendMessage(null,
                                CldUiMessageID.MSG_ID_RIGHTTOOLBAR_UPDATE_REQ,
                                null, null);
                    }

                }
            });
            mapAnim.start();
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {

        int iWidgetId = widget.getId();
        Widgets ui = Widgets.toEnum(iWidgetId);

        switch (ui) {
            case btnAdd:
                // 增加好友
                if (mModuleMgr.getModuleVisible(MDGroupManage.class)) {
                    mModuleMgr.returnModule();
                }
                mModuleMgr.appendModule(MDMyFriendsNew.class, LIST_STYLE_ADD);

                HFModesManager.sendMessage(null,
                        MDTalkback.MSG_ID_MODULE_SWITCH, null, null);
                break;
            case btnMinus:
                // 删除好友
                mModuleMgr.replaceModule(new Class[] { MDSeeFriendForSameWay.class,
                        MDTeamUser.class }, MDDelKFriend.class, sortUserList(false));

                HFModesManager.sendMessage(null,
                        MDTalkback.MSG_ID_MODULE_SWITCH, null, null);
                break;
            case btnShow:
                setFriendExpand(true);
                break;

            case btnReturn:
                setFriendExpand(false);
                break;

            default:

                break;
        }
    }

    /**
     * Opens or closes the grid view. OpenLayer and TitleLayer1 slide in from or out to the left
     * over 200 ms, and the anim listeners are set again on every call.
     */
    private void setFriendExpand(boolean isExpand) {
        curExpandState = isExpand;
        getLayer("OpenLayer").setVisible(isExpand);
        getLayer("OpenLayer").setAnimSettingListener(
                new LayerAnimInterface() {

                    @Override
                    public boolean onLayerAnimSetting(AnimationDef.LayerAnimWhen when, HMILayer layer) {
                        boolean ret = false;
                        switch (when) {
                            case visible:
                                // The shadow is turned off while OpenLayer slides in and turned
                                // back on at the end. The parent view is invalidated each time so
                                // the shadow change is drawn.
                                CldPropertyAnimation.with(PropertyAnimationType.PushInLeft).onStart(new CldPropertyAnimation.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animation) {
                                        getLayer("OpenLayer").getLayerAttr().setShadowEffect(false);
                                        ((View) getLayer("OpenLayer").getParent()).invalidate();
                                    }
                                }).onEnd(new CldPropertyAnimation.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animation) {
                                        getLayer("OpenLayer").getLayerAttr().setShadowEffect(true);
                                        ((View) getLayer("OpenLayer").getParent()).invalidate();
                                    }
                                }).duration(200).setTarget(layer).play();
                                break;
                            case invisible:
                                CldPropertyAnimation.with(PropertyAnimationType.PushOutLeft).duration(200).setTarget(layer).play();
                                // Both listeners return true only in the invisible case, where the
                                // slide-out is played.
                                ret = true;
                                break;
                        }
                        return ret;
                    }
                });

        getLayer("TitleLayer1").setClickable(true);
        getLayer("TitleLayer1").setVisible(isExpand);
        getLabel("lblPrompt1").setVisible(false);
        getLabel("lblPassword1").setVisible(false);
        getLayer("TitleLayer1").setAnimSettingListener(
                new LayerAnimInterface() {

                    @Override
                    public boolean onLayerAnimSetting(AnimationDef.LayerAnimWhen when, HMILayer layer) {
                        boolean ret = false;
                        switch (when) {
                            case visible:
                                CldPropertyAnimation.with(PropertyAnimationType.PushInLeft).duration(200).setTarget(layer).play();
                                break;
                            case invisible:
                                CldPropertyAnimation.with(PropertyAnimationType.PushOutLeft).duration(200).setTarget(layer).play();
                                ret = true;
                                break;
                        }
                        return ret;
                    }
                });


        // While the grid is open, both operation modules are hidden. The return-car module is
        // hidden on expand, and collapsing does not show it again here.
        mModuleMgr.setModuleVisible(MDOperation.class, !isExpand);
        mModuleMgr.setModuleVisible(MDRightOperation.class, !isExpand);

        boolean isVisible = mModuleMgr.getModuleVisible(MDReturnCar.class);
        if (isExpand && isVisible) {
            mModuleMgr.setModuleVisible(MDReturnCar.class, false);
        }

        // The road-condition module follows the grid state only while the member detail module is
        // hidden.
        if (!mModuleMgr.getModuleVisible(MDTeamUserForSameWayTeam.class)) {
            mModuleMgr.setModuleVisible(MDRoadCondition.class, !isExpand);
        }
        updateModule();
    }

    @Override
    public void onUpdate(int iMsgId) {
        super.onUpdate(iMsgId);

        // sortedList and groupMap are rebuilt on every update, before either list is told its data
        // changed.
        updateTeamMembers();
        if (kteam != null) {
            getLabel("lblPassword").setText(kteam.tid + "");
            if (sortedList != null) {
                list.notifyDataChanged();
            }

            if (curExpandState) {
                getLabel("lblPassword1").setText(kteam.tid + "");
                int num = CldKTUtils.getInstance().getKTMemberNum();
                // The member label shows the count minus one, with zero kept as zero. For example,
                // 4 members show 成员：3.
                num = num == 0 ? 0 : (num - 1);
                getLabel("lblmember1").setText("成员：" + num);

                listExpand.notifyDataChanged();
            }
        }
    }

    @Override
    public void onReciveMsg(int iMsgId, Object msgData) {
        super.onReciveMsg(iMsgId, msgData);

        // Position, info, kick, avatar and photo messages all come down to a full updateModule,
        // which rebuilds the member list.
        if (iMsgId == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_POS) {
            updateModule();
        } else if (iMsgId == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {
            updateModule();
        } else if (iMsgId == CldKTUtils.KTMsgID.MSG_ID_KT_KICK_MEMBER) {
            // 删除好友
            // 成员有变更
            updateModule();
        } else if (iMsgId == CldModeKT.MSG_ID_CLICK_MAPUSER) {
            // 收到地图上点击旗子的消息
            // 群管理或好友模块显示时不处理
            if (mModuleMgr.getModuleVisible(MDGroupManage.class)
                    || mModuleMgr
                            .getModuleVisible(MDMyFriend.class)) {
                return;
            }
            // msgData is the list of heads under the tapped map flag. Only the first head's kuid
            // is used, and every sorted member with that kuid is opened.
            @SuppressWarnings("unchecked")
            ArrayList<CldHeadOnMap.CldKTHeadInfo> list = (ArrayList<CldHeadOnMap.CldKTHeadInfo>) msgData;
            if (list.size() > 0 && sortedList != null) {

                int kuid = list.get(0).getKuid();
                for (CldKTeamMember user : sortedList) {
                    if (kuid == user.kuid) {
                        openFriendDetail(user);
                    }
                }
            }
        } else if (iMsgId == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE) {
            updateModule();
        } else if (iMsgId == CldKTUtils.KTMsgID.MSG_ID_KT_PHOTO_UPDATE) {
            // 好友头像变化了，updateModel相应界面
            updateModule();
        } else if (iMsgId == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH) {
            updateModule();
            // After a redraw, members are requested only when the team exists but the cache for
            // its tid is null or empty. The reply arrives in onGetTeamMembers.
            CldKJoinTeam team = CldDalKTeam.getInstance().getMyTeam();
            if (team != null) {
                List<CldKTeamMember> members = CldDalKTeam.getInstance()
                        .getTeamMembers(team.tid);
                if (members == null || members.isEmpty()) {
                    CldKTeamAPI.getInstance().requestTeamMembers(team.tid,
                            CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR,
                            this);
                }
            }
        } else if (iMsgId == CldKTUtils.KTMsgID.MSG_ID_KT_JOIN_TEAM) {
            notifyModuleChanged();
        }

    }

    @Override
    public void onActive(int ActiveType) {
        super.onActive(ActiveType);

        // Map cursor mode 1 is set on activation when it differs.
        if (CldMapApi.getMapCursorMode() != 1) {
            CldMapApi.setMapCursorMode(1);
        }
        kteam = CldKTeamAPI.getInstance().getMyJoinedTeam();
        // Activation type 1 always starts with the grid collapsed.
        if (ActiveType == 1) {
            // 置为展开列表的按钮的状态
            setFriendExpand(false);
        }
    }

    /**
     * Returns the joined team's members, sorted by MemberComparator. With self false, the current
     * account is left out. If the shared cache is null, members are requested and null is
     * returned; the callback fills the cache for a later call. It also returns null when no team
     * is joined, and callers must handle that.
     */
    public ArrayList<CldKTeamMember> sortUserList(boolean self) {
        ArrayList<CldKTeamMember> sortList = null;
        kteam = CldKTeamAPI.getInstance().getMyJoinedTeam();

        if (kteam != null) {
            List<CldKTeamMember> listUsers = CldKTUtils.getInstance().mKTMembers;
            if (listUsers == null) {
                CldKTeamAPI.getInstance()
                        .requestTeamMembers(
                                kteam.tid,
                                CldBllKTeam.ETeamMemberDetailLevel.DETAIL_REGULAR,
                                this);
            } else {
                sortList = new ArrayList<CldKTeamMember>();
                for (int i = 0; i < listUsers.size(); i++) {
                    CldKTeamMember user = listUsers.get(i);
                    if (!self) {
                        if (user.kuid != CldKAccountAPI.getInstance().getKuid()) {
                            sortList.add(user);
                        }
                    } else {
                        sortList.add(user);
                    }

                }
                Collections.sort(sortList, new MemberComparator());
            }
        }
        return sortList;
    }

    /**
     * Builds a score where online status outweighs join status. Online joined gives
     * 10000+1000=11000, online applying gives 10100, offline joined gives 10+1000=1010, offline
     * applying gives 110. This places online members first and, within each group, joined before
     * applying (kuid -1).
     */
    private int getSortPriorty(CldKTeamMember user) {
        int priorty = 0;
        if (CldKTUtils.getInstance().isOnline(user)) {
            priorty += 10000; // 在线
        } else {
            priorty += 10; // 离线
        }

        if (user.kuid != -1) {
            priorty += 1000; // 已经加入
        } else {
            priorty += 100; // 还在申请加入
        }

        return priorty;
    }

    class MemberComparator implements Comparator<CldKTeamMember> {

        @Override
        public int compare(CldKTeamMember lhs, CldKTeamMember rhs) {
            int lp = getSortPriorty(lhs);
            int rp = getSortPriorty(rhs);
            // Descending by score. Differences are at most 10890, so the subtraction cannot
            // overflow. Collections.sort is stable, so members with equal scores keep their cache
            // order.
            return rp - lp;
        }

    }

    private void updateTeamMembers() {
        // groupMap is a fresh zero-filled array, so no row matches the add or delete style and
        // every row shows a member. When sortedList is null, the previous groupMap and mapping
        // stay in place.
        sortedList = sortUserList(false);
        if (sortedList != null) {
            groupMap = new int[sortedList.size()];
            list.setGroupIndexsMapping(groupMap);
        }

    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Leaving the module clears POI marks from the map and redraws it.
        CldPoiMarkOnMap.getInstance().clearPoiMark();
        CldModeUtils.updateMap();
    }

    private class HMIListAdapter extends HMIExpandableListAdapter {
        // 设置Group数
        public int getGroupCount() {
            // The row count follows groupMap, not sortedList, so both must be rebuilt together in
            // updateTeamMembers.
            return groupMap == null ? 0 : groupMap.length;
        }

        public View getGroupData(int groupPos, View view) {
            HMILayer ml = (HMILayer) view;
            // Rows are rebound on each call, so the add or delete listener is attached again every
            // time the row is drawn.
            if (groupMap[groupPos] == LIST_STYLE_ADD) {
                ml.bindWidgetListener(Widgets.btnAdd.name(),
                        Widgets.btnAdd.ordinal(), MDSeeFriendForSameWay.this);
                // Deselection of the add row is posted to run after the current binding.
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        view.setSelected(false);
                    }
                });
            }

            else if (groupMap[groupPos] == LIST_STYLE_DEL) {
                ml.bindWidgetListener(Widgets.btnMinus.name(),
                        Widgets.btnMinus.ordinal(), MDSeeFriendForSameWay.this);

            }

            else {
                HFLabelWidget lbl = ml.getLabel("lblName");
                HFImageWidget imgFellowHead = ml
                        .getImage("imgHead");
                HFImageWidget imgFellowTeam = ml
                        .getImage("imgFollow");

                // A member row reads sortedList at the same index, which relies on groupMap having
                // exactly one entry per sorted member.
                final CldKTeamMember user = sortedList.get(groupPos);

                lbl.setText(CldKTUtils.getInstance().getUserName(user));

                setUserPhoto(imgFellowHead, user, true);
                setUserFlagImg(user, imgFellowTeam);

                // Posted so the selection is applied after binding. A row is marked only when its
                // member is the one last opened; it is not cleared here.
                MDSeeFriendForSameWay.this.post(new Runnable() {

                    @Override
                    public void run() {
                        if (user.duid == selectedMemberDuid) {
                            ml.setSelected(true);
                        }

                    }
                });
            }

            return ml;
        }

    }

    private class HMIListExpandAdapter extends HMIExpandableListAdapter {
        // 设置Group数
        public int getGroupCount() {
            // One row per three members, rounded up. For example, 7 members give ceil(7/3f) = 3
            // rows.
            return sortedList != null ? (int)Math.ceil(sortedList.size()/3f) : 0;
        }

        public View getGroupData(int groupPos, View view) {
            HMILayer item = (HMILayer) view;
            // 一行显示3个好友
            for (int i = 0; i < 3; i++) {
                setItem(item, groupPos, i);
            }
            return view;
        }

        private void setItem(HMILayer item, int groupPos, int sub) {
            // pos is the slot's member index minus the member count, so pos >= 0 means the slot is
            // past the last member. With 7 members, row 2, slot 0 gives 6-7=-1 (member 6), and
            // slot 1 gives 7-7=0 (hidden).
            int pos = groupPos * 3 + sub - sortedList.size();

            if (pos >= 0) {
                // 超出用户数
                item.getButton("btnAdd" + (sub + 1)).setVisible(false);
                item.getButton("btnMinus" + (sub + 1)).setVisible(false);

                item.getImage("imgHead" + (sub + 1)).setVisible(false);
                item.getImage("imgFollow" + (sub + 1)).setVisible(false);

                item.getLabel("lblName" + (sub + 1)).setVisible(false);
                HFButtonWidget btnFriend = item.getButton("btnFriend"
                        + (sub + 1));
                btnFriend.setVisible(false);
            }

            else {
                // pos小于用户数

                final CldKTeamMember user = sortedList.get(groupPos * 3 + sub);
                // Add and remove buttons are never shown inside the grid, even for filled slots.
                item.getButton("btnAdd" + (sub + 1)).setVisible(false);
                item.getButton("btnMinus" + (sub + 1)).setVisible(false);

                HFButtonWidget btnFriend = item.getButton("btnFriend"
                        + (sub + 1));

                btnFriend.setVisible(true);
                // Tapping a grid slot opens that member and records its duid, just as a
                // compact-list click does.
                btnFriend
                        .setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                            @Override
                            public void onClick(HFBaseWidget hfWidget) {
                                openFriendDetail(user);
                                selectedMemberDuid = user.duid;
                            }
                        });

                HFImageWidget imgFellowHead = item
                        .getImage("imgHead" + (sub + 1));
                HFImageWidget imgFellowTeam = item
                        .getImage("imgFollow" + (sub + 1));
                HFLabelWidget lbl = item.getLabel("lblName"
                        + (sub + 1));

                imgFellowHead.setVisible(true);
                imgFellowTeam.setVisible(true);
                lbl.setVisible(true);

                lbl.setText(CldKTUtils.getInstance().getUserName(user));

                setUserPhoto(imgFellowHead, user, true);
                setUserFlagImg(user, imgFellowTeam);
            }
        }

    }

    /**
     * The group-owner flag takes precedence over the own-account flag. When neither applies, imgId
     * stays 0 and the flag is hidden.
     */
    public void setUserFlagImg(CldKTeamMember user, HFImageWidget ivFlag) {
        int imgId = 0;

        if (kteam != null && kteam.createkuid == user.kuid) {
            imgId = IMG_ID_GROUPOWNER; // 群主
        } else if ((int)user.kuid == CldKAccountAPI.getInstance().getKuid()) {
            imgId = IMG_ID_ME; // 自己
        }

        ivFlag.setVisible(imgId > 0);
        if (imgId > 0) {
            CldModeUtils.setWidgetDrawable(ivFlag,
                    imgId);
        }
        // 刷新界面
        ivFlag.getObject().invalidate();
    }

    /**
     * Convenience overload that always reflects online state.
     */
    public static void setUserPhoto(final HFImageWidget ivHead,
            final CldKTeamMember user) {
        setUserPhoto(ivHead, user, true);
    }

    /**
     * Null widget or member leaves the widget untouched. With showOnlineState false, the member is
     * drawn as online.
     */
    public static void setUserPhoto(final HFImageWidget ivHead, final CldKTeamMember user, boolean showOnlineState) {
        if (ivHead == null || user == null) {
            return;
        }

        final String headPath = CldKTUtils.getInstance().getUserIconPath(user);
        final boolean isOnline;
        if (showOnlineState) {
            isOnline = CldKTUtils.getInstance().isOnline(user);
        } else {
            isOnline = true;
        }

        if (headPath != null) {
            // The head is redrawn from the icon path on each draw. Its radius is half the smaller
            // bound side minus one, so an 80×60 widget gives wh 60 and radius 29. !isOnline is
            // passed as the third argument of getCroppedRoundBitmap.
            ivHead.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
                @Override
                public boolean onDraw(HFBaseWidget hfWidget, Canvas canvas) {
                    int wh = Math.min(hfWidget.getBound().getWidth(), hfWidget.getBound().getHeight());
                    Bitmap iconPhoto = CldBitmapsHelper
                            .getCroppedRoundBitmap(headPath, wh / 2 - 1, !isOnline);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(iconPhoto, 0, 0, paint);
                    return true;
                }
            });
        }

        else {
            // Without an icon path, the custom draw listener is removed and the default online or
            // offline avatar drawable is used.
            ivHead.setOnDrawListener(null);
            CldModeUtils.setWidgetDrawable(ivHead,
                    isOnline ? IMG_ID_ONLINE : IMG_ID_OFFLINE);
        }

        // 刷新界面
        ivHead.getObject().invalidate();
    }

    /**
     * Constant order defines widget ids: onBindCtrl binds each by ordinal and toEnum indexes
     * values() with the id. Reordering constants changes ids, and an id outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnAdd, btnShow, btnReturn, btnMinus;

        public static Widgets toEnum(int Value) {
            return values()[Value];
        }
    }
}
