/*
 * Team member removal screen: it lists the members passed in as module params, lets the user tick
 * rows, and kicks the ticked members after a confirmation dialog. listData holds the rows,
 * selectData the ticked members, and groupOfMap picks for each row either a detailed layout (0) or
 * a plain one (1). setListMapOfGroup rebuilds groupOfMap each time listData is replaced, which
 * keeps the adapter's indexes aligned. A kick result with a null param counts as success and
 * returns to the previous module. Team info updates drop ticked members who are no longer found
 * and reload the rows from MDSeeFriend.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MDDelKFriend extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Ordinals double as widget ids in onBindCtrl and onClick; the btnInvite widget serves as the
     * delete button on this screen.
     */
    enum Widgets {

        btnReturn,
        btnInvite

        ;
        public static Widgets toEnum(int val){
            return Widgets.values()[val];
        }
    }

    private HMIExpandableListWidget list     = null;
    /**
     * Per-row layout index parallel to listData: 0 selects the row with detail lines, 1 the plain
     * row. Its length is the group count.
     */
    private int[]                   groupOfMap;
    /**
     * Members shown in row order; set from getParams on activation, or from MDSeeFriend after an
     * info update.
     */
    private List<CldKTeamMember>    listData;
    /**
     * Ticked members, matched with contains and remove, so matching follows CldKTeamMember's
     * equals.
     */
    private List<CldKTeamMember>    selectData;
    /**
     * Joined team read on activation; its destination is the reference point for the distance
     * line.
     */
    private CldKJoinTeam            kteam;
    /**
     * The btnInvite button; onUpdate enables it and labels it with the tick count.
     */
    private HFButtonWidget          delBtn;

    public MDDelKFriend(HMIModuleFragment f) {
        super(f);
        selectData = new ArrayList<CldKTeamMember>();
    }

    @Override
    public String getLayFileName() {
        return "DelFriend.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();

    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        for (Widgets w : Widgets.values()) {
            layer.bindWidgetListener(w.name(), w.ordinal(), this);
        }
        // The FlipLayer branch uses list, so ModeLayer has to be bound before it.
        if (layer.getName().equals("ModeLayer")) {
            layer.getLabel("lblTitle").setText("我的队友");
            delBtn = getButton(Widgets.btnInvite.name());
            list = layer.getHmiList("lstListBox");
            list.setAdapter(new HMIListAdapter());
            list.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {
                @Override
                public void OnClick(HFBaseWidget arg0, HFLayerWidget nGroupState, int nGroupID) {
                    // Tapping a row toggles its member in selectData and redraws, which refreshes
                    // the checkbox and the button count.
                    CldKTeamMember p = listData.get(nGroupID);

                    if (selectData.contains(p)) {
                        selectData.remove(p);
                    } else {
                        selectData.add(p);
                    }
                    updateModule();
                }
            });

        } else if (layer.getName().equals("FlipLayer")) {
            list.setListOptWidget(new HMIListOptWidget(layer));
        }

    }

    @Override
    public void onClick(HFBaseWidget btnWidget) {
        int btnID = btnWidget.getId();
        Widgets enumObj = Widgets.toEnum(btnID);
        switch (enumObj) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnInvite:
                // Asks for confirmation; the kick result arrives later as MSG_ID_KT_KICK_MEMBER in
                // onReciveMsg.
                new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {
                    @Override
                    public void onInitDlg(HMILayer nlayer) {
                        HFLabelWidget lblKeep = nlayer.getLabel("lblKeep");
                        lblKeep.setText("确定将选中队友移出车队？");
                    }

                    @Override
                    public void onClickDlg(HFBaseWidget widget) {
                        int btnID = widget.getId();
                        // Id 0 sends one kick request for all ticked members, with each kuid
                        // narrowed to int; any other id just closes the dialog.
                        if (btnID == 0) {
                            int[] kuids = new int[selectData.size()];
                            for (int i = 0; i < selectData.size(); i++) {
                                CldKTeamMember p = selectData.get(i);
                                kuids[i] = (int) p.kuid;
                            }
                            CldKTUtils.getInstance().kickMember(CldTravelUtil.getIns().getTeamId(), kuids);
                            dismiss();
                        } else {
                            dismiss();
                        }
                    }
                }.show();
                break;
        }

    }

    @Override
    public void onActive(int animType) {
        super.onActive(animType);
        // Only animType 1 clears the ticks and reloads the team and the member list; the module
        // params are taken as the member list.
        if (animType == 1) {
            selectData.clear();
            kteam = CldKTeamAPI.getInstance().getMyJoinedTeam();
            listData = (List<CldKTeamMember>) getParams();
            setListMapOfGroup();
        }
    }

    /**
     * Without a team destination, rows are plain; with one, a row is detailed only if the member
     * has a position with a kcode. A plate or vehicle type forces the detailed layout either way:
     * for example, no destination but a vehicle type set gives 0.
     */
    public void setListMapOfGroup() {

        groupOfMap = new int[listData.size()];
        for (int i = 0; i < groupOfMap.length; i++) {
            CldKTeamMember p = listData.get(i);
            if (!CldTravelUtil.getIns().isHasDes()) {
                groupOfMap[i] = 1;
            } else {
                if (p.pos == null || TextUtils.isEmpty(p.pos.kcode)) {
                    groupOfMap[i] = 1;
                } else {
                    groupOfMap[i] = 0;
                }
            }

            // && binds tighter than ||, so this reads: userInfo present with a plate, or userInfo
            // present with a vehicle type.
            if (p.userInfo != null && !TextUtils.isEmpty(p.userInfo.customVehicleNum)
                    || p.userInfo != null && !TextUtils.isEmpty(p.userInfo.customVehicleType)) {
                groupOfMap[i] = 0;
            } 

        }
        // Hands the per-row layout indexes to the list widget before it draws.
        list.setGroupIndexsMapping(groupOfMap);

    }

    @Override
    public void onUpdate(int updateType) {
        super.onUpdate(updateType);
        // Example: two ticks enable the button and show 删除(2); no ticks disable it and show 删除.
        if (delBtn != null) {
            delBtn.setEnabled(selectData.size() > 0);
            delBtn.setText("删除" + (selectData.size() > 0 ? "(" + selectData.size() + ")" : ""));
        }
        // Expects list to be set, which happens when ModeLayer is bound.
        list.notifyDataChanged();
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);
        if (what == CldKTUtils.KTMsgID.MSG_ID_KT_KICK_MEMBER) {
            // Only a null param is handled as success: toast, leave this screen, refresh the team
            // markers. Any other param is ignored here.
            if (param == null) {
                CldToast.showToast(getContext(), "移除成功", 17);
                mModuleMgr.returnModule();
                CldKTUtils.getInstance().updateKTMarkerOnMap();
            }
        } else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {
            // Drops ticked members that getKTMember no longer finds, so a later kick skips members
            // who have left.
            Iterator<CldKTeamMember> iterator = selectData.iterator();
            while (iterator.hasNext()) {
                CldKTeamMember k = iterator.next();
                CldKTeamMember p = CldKTUtils.getInstance().getKTMember(k.kuid);
                if (p == null) {
                    iterator.remove();
                }
            }
            // Rows are reloaded only when MDSeeFriend exists; otherwise the old rows and layouts
            // stay.
            MDSeeFriend mdSeeFriend = mModuleMgr.getModule(MDSeeFriend.class);
            if (mdSeeFriend != null) {
                listData = mdSeeFriend.sortUserList(false);
                setListMapOfGroup();
                updateModule();
            }
        }

    }

    private class HMIListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Row count follows groupOfMap, which is null until the first setListMapOfGroup call.
            return groupOfMap != null ? groupOfMap.length : 0;
        }

        @Override
        public View getGroupData(int groupPosition, View bindView) {
            HMILayer group = (HMILayer) bindView;
            HFImageWidget imgPhoto = null;
            HFLabelWidget lblName = null;
            HFCheckBoxWidget cbDontShow = null;
            CldKTeamMember p = listData.get(groupPosition);
            // Detailed row: up to three lines filled in order, covering distance to destination,
            // plate and vehicle type. Lines left unused stay blank because all three are cleared
            // first.
            if (groupOfMap[groupPosition] == 0) {// 有数据
                imgPhoto = group.getImage("imgPhoto");
                lblName = group.getLabel("lblName");
                cbDontShow = group.getCheckBox("cbDontShow");
                HFLabelWidget[] lbls = { group.getLabel("lblMessage"), group.getLabel("lblMessage1"), group.getLabel("lblMessage2") };
                lbls[0].setText("");
                lbls[1].setText("");
                lbls[2].setText("");
                int j = 0;
                if (CldTravelUtil.getIns().isHasDes()) {// 加入了组队并有目的地
                    if (p.pos != null && !TextUtils.isEmpty(p.pos.kcode)) {
                        // Converts the member's kcode to world coordinates and measures meters to
                        // the team destination for the first line.
                        HPDefine.HPWPoint w = mSysEnv.getCommonAPI().kCodeToWorld(p.pos.kcode);
                        HPDefine.HPWPoint currenPoint = new HPDefine.HPWPoint();
                        currenPoint.setX(kteam.destx);
                        currenPoint.setY(kteam.desty);

                        int dis = (int) mSysEnv.getMathAPI().getLengthByMeter((int) currenPoint.getX(),
                                (int) currenPoint.getY(), (int) w.getX(), (int) w.getY());
                        lbls[j].setText("距离车队目的地" + CldDataFormat.formatDis(dis, CldDataFormat.FormatDisUnit.DisUnitLowAlpha));
                        j = j + 1;
                    }
                }
                // 添加车辆类型和车辆号
                if (p.userInfo != null) {
                    if (!TextUtils.isEmpty(p.userInfo.customVehicleNum)) {
                        lbls[j].setText("车牌号：" + p.userInfo.customVehicleNum);
                        j = j + 1;
                    }
                    if (!TextUtils.isEmpty(p.userInfo.customVehicleType)) {
                        lbls[j].setText("车型：" + p.userInfo.customVehicleType);
                        j = j + 1;
                    }
                }
            } else {// 没有数据
                // The plain row uses its own widget names, suffixed with 1.
                imgPhoto = group.getImage("imgPhoto1");
                lblName = group.getLabel("lblName1");
                cbDontShow = group.getCheckBox("cbDontShow1");
            }
            // Photo, name and tick state are set for both layouts, with the tick mirroring
            // selectData.
            if (imgPhoto != null) {
                MDSeeFriend.setUserPhoto(imgPhoto, p);
            }
            if (lblName != null) {
                lblName.setText(CldKTUtils.getInstance().getUserName(p));
            }
            if (cbDontShow != null) {
                cbDontShow.setChecked(selectData.contains(p));
            }
            return group;
        }

    }
}
