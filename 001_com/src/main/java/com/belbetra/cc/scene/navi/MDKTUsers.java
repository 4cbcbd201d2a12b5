/*
 * Shows the teammates whose heads sit at one tapped map spot as a list, each row with the member's
 * name, photo and distance to the team destination. A click-map-user message supplies the head
 * list and row count and redraws the list, and tapping a row sends that one head back to the
 * current mode. A team-refresh message hides the module once the user has left the trip. The list
 * field, title label and record count are shared with the parent class, so the adapter, message
 * handler and activation code all read the same state.
 */
package com.belbetra.cc.scene.navi;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldHeadOnMap;
import com.belbetra.cc.scene.mine.kteam.CldHeadOnMap.CldKTHeadInfo;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldModeKT;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.scene.mine.kteam.MDSeeFriend;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;

public class MDKTUsers extends MDKFriendOverlap {

    public MDKTUsers(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * The mode layer supplies the list, whose group clicks come back to this object's OnClick; the
     * title layer supplies the title label and the back button.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            mOverlapList = layer.getList("lstListBox");
            mOverlapList.setAdapter(new OverlapListAdapter());
            mOverlapList.setOnGroupClickListener(this);
        } else if (layer.getName().equals("TitleLayer")) {
            title = layer.getLabel("lblTitle");
            layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.id(), this);
        }
    }

    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget, int index) {
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (mode != null) {
            ArrayList<CldKTHeadInfo> list = new ArrayList<CldHeadOnMap.CldKTHeadInfo>();
            CldKTHeadInfo im = listData.get(index);
            list.add(im);
            HFModesManager.getCurrentMode().sendMessage(CldModeKT.MSG_ID_CLICK_MAPUSER, list);
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        if (null != clickedWidget) {
            int lCtrlID = clickedWidget.getId();
            Widgets widget = Widgets.toEnum(lCtrlID);
            if (null == widget) {
                return;
            }

            switch (widget) {
            case btnOnekeyBack:
                // Back only hides this module; the list data stays as it was until the next
                // click-map-user message.
                mModuleMgr.setModuleVisible(MDKTUsers.class, false);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // The payload replaces the shown list, and its size becomes the row count the adapter
        // reports.
        if (what == CldModeKT.MSG_ID_CLICK_MAPUSER) {
            listData = (ArrayList<CldKTHeadInfo>) param;
            lNumOfRecord = listData.size();
            updateListInfo();
        } else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_TEAM_REFRESH) {
            // On a team refresh the list stays visible while the user is still on the trip and is
            // hidden as soon as they are not.
            boolean isJoinTravel = CldTravelUtil.getIns().isJoinTravel();
            if (!isJoinTravel) {
                mModuleMgr.setModuleVisible(this, false);
            }
        }
    }

    @Override
    public void onActive(int activeType) {
        // Activation type 1 zeroes the row count so that no rows from an earlier display are
        // reported before new data arrives.
        if (activeType == 1) {
            lNumOfRecord = 0;
        }
        // The module parameter must be an Integer, the number of teammates, because it is unboxed
        // for the title and for the list height.
        int num = (Integer) getParams();
        title.setText("队友" + "  (" + num + ")");
        autoAdjustListHeight(num);
    }

    @Override
    public void updateListInfo() {
        if (mOverlapList != null) {
            autoAdjustListHeight(lNumOfRecord);
            // The mapping array is sized to the row count, so the list shows exactly lNumOfRecord
            // groups.
            int nArrayIndex[] = new int[lNumOfRecord];
            mOverlapList.setGroupIndexsMapping(nArrayIndex);
            mOverlapList.notifyDataChanged();
        }
    }

    private ArrayList<CldKTHeadInfo> listData;

    /**
     * Rows are filled from listData by index, and getGroupCount reports lNumOfRecord rather than
     * the list size.
     */
    private class OverlapListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return lNumOfRecord;
        }

        @Override
        public View getGroupData(int iGroupIndex, View srcLayer) {
            // When the list is missing or empty, or the index is past its end, the layer is
            // returned untouched and keeps whatever it showed before.
            if (listData != null && listData.size() != 0 && iGroupIndex < listData.size()) {
                HMILayer layer = (HMILayer) srcLayer;
                HFLabelWidget lblEventState1 = layer.getLabel("lblEventState1");
                HFLabelWidget lblAreaRoad = layer.getLabel("lblAreaRoad");
                HFImageWidget imgEvent = layer.getImage("imgEvent");
                CldKTHeadInfo kuInfo = listData.get(iGroupIndex);
                CldKTeamMember user = CldKTUtils.getInstance().getKTMember(kuInfo.getKuid());
                lblEventState1.setText(CldKTUtils.getInstance().getUserName(user));
                String text = null;
                CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
                // The distance is built only when the trip has a destination and the member has a
                // position code; in every other case the text stays null and the not-set message
                // is used.
                if (CldTravelUtil.getIns().isHasDes()) {
                    if (null != user.pos && !TextUtils.isEmpty(user.pos.kcode)) {
                        HPWPoint wp1 = mSysEnv.getCommonAPI().kCodeToWorld(user.pos.kcode);
                        HPWPoint wp2 = new HPWPoint();
                        wp2.setX(team.destx);
                        wp2.setY(team.desty);
                        // Both points are truncated to int before measuring, and the metre result
                        // is also truncated, so 1234.9 m formats as 1234 m.
                        int length = (int) mSysEnv.getMathAPI().getLengthByMeter((int) (wp2.getX()), (int) (wp2.getY()), (int) (wp1.getX()), (int) (wp1.getY()));
                        text = "距离车队目的地" + CldDataFormat.formatDis(length, CldDataFormat.FormatDisUnit.DisUnitLowAlpha);
                    }
                }
                if (TextUtils.isEmpty(text)) {
                    text = "未设置车队目的地";
                }
                lblAreaRoad.setText(text);
                MDSeeFriend.setUserPhoto(imgEvent, user);
            }
            return srcLayer;
        }
    }
}
