/*
 * Runs the team-management screen. Its list has a first row showing how long until the joined team
 * is disbanded, and five rows that show and edit the team name, avatar, in-team nickname, plate
 * and car type; a button quits or disbands the team. onActive loads the team, account info and
 * member entry into fields, and the list adapter reads those fields on each redraw. Each edit
 * opens a shared input module whose callback posts a message back here. onReciveMsg turns that
 * message into updateTeamInfo, which calls the server and, on success, stores the value and
 * redraws. A self-reposting message refreshes the countdown every 30 seconds.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.MDCommonInput;
import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.scene.mine.MDPlate;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldCarNumUtil;
import com.belbetra.cc.util.CldFileUtil;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamInfo;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.sap.bean.CldSapKAParm;

//车队管理
public class MDGroupManage extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Posted to this module with a 30000 ms delay; onReciveMsg redraws and posts it again, so the
     * countdown row keeps refreshing while the chain runs.
     */
    private static final int MSG_ID_KT_UPDATE_TIME = CldMsgId.getAutoMsgID();// 更新有效期
    /**
     * The ids for team name, nickname and car type carry the entered text as param and are sent by
     * the input callbacks below.
     */
    public static final int MSG_ID_KT_SET_TEAM_NAME = CldMsgId.getAutoMsgID();// 车队名称
    public static final int MSG_ID_KT_SET_NICK_NAME = CldMsgId.getAutoMsgID();// 队内昵称
    public static final int MSG_ID_KT_SET_PHOTO = CldMsgId.getAutoMsgID();//设置头像
    /**
     * On receipt the plate is rebuilt from CldCarNumUtil's province short name plus number; the
     * message param is not read.
     */
    public static final int MSG_ID_KT_SET_CAR_NUM = CldMsgId.getAutoMsgID();//车牌号
    public static final int MSG_ID_KT_SET_CAR_TYPE = CldMsgId.getAutoMsgID();//车型
    HFExpandableListWidget list;
    private String quitText = null;
    /**
     * This account's member entry, fetched by kuid in onActive; the avatar row is drawn from it.
     */
    private CldKTeamMember userMe = null;
    /**
     * One entry per list group: 0 selects the countdown layout in getGroupData and 1 the editable
     * item layout, so the array length of 6 is also the group count.
     */
    private int[] listStyleMap = new int[] { 0, 1, 1, 1, 1, 1 };
    /**
     * Joined team from CldKTeamAPI, fetched again on every activation; when null, the countdown
     * text is null and item rows are not given new text.
     */
    private CldKJoinTeam team = null;
    /**
     * Account details read on activation type 1 to fill the plate and car type.
     */
    private CldSapKAParm.CldUserInfo userInfo = null;
    private String teamName = "";// 车队名称
    private String nickname = "";// 队内昵称
    private String mCarNum = ""; //车牌号
    private String carType = ""; //车型
    /**
     * Stored on activation and after a successful avatar update; the avatar row itself is drawn
     * from userMe, not from this path.
     */
    private String mPhotoPath = ""; //头像


    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.TOP | Gravity.LEFT);
    }

    public MDGroupManage(HMIModuleFragment fragment) {
        super(fragment);
        setModuleWithMask(true);
    }

    @Override
    public String getLayFileName() {
        return "GroupManage";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Each widget's listener id is its enum ordinal, which onClick maps back through
        // Widgets.toEnum, so reordering the enum constants changes the id each button reports.
        Widgets[] widgets = Widgets.values();
        for (Widgets widgetIdx : widgets) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
        // Only the layer named ModeLayer carries the list; it gets the adapter and the group-style
        // mapping here, and onUpdate relies on list having been set by this step.
        if (layer.getName().equals("ModeLayer")) {
            list = layer.getList("lstListBox");
            list.setAdapter(new HMIListAdapter());
            list.getObject().setScrollbarFadingEnabled(true);
            list.getObject().setVerticalScrollBarEnabled(false);
            list.setGroupIndexsMapping(listStyleMap);
        }
    }

    /**
     * Replaces this module with MDCommonInput, prefilled with the current nickname and limited to
     * 14 characters; on OK the text is posted back as MSG_ID_KT_SET_NICK_NAME instead of being
     * sent to the server here.
     */
    private void setNickName(){
        SomeArgs args = new SomeArgs();
        args.arg1 = new MDCommonInput.ICommonInputCallback() {

            @Override
            public void onInitInput(HFEditWidget edt, HFLabelWidget title, HFButtonWidget sure) {
                title.setText("设置队内昵称");
                sure.setText("确定");
                edt.setMaxLength(14);
                EditText edit = (EditText)edt.getObject();
                edit.setInputType(4194305);
                edit.setImeActionLabel("确定", 0);
                edit.setHint("请输入队内昵称");
                // Puts the cursor after any existing text; with no nickname the field is cleared
                // and only the hint shows.
                if(!TextUtils.isEmpty(nickname)){
                    edit.setText(nickname);
                    edit.setSelection(nickname.length());
                }else {
                    edit.setText("");
                }
            }

            @Override
            public boolean onClickOK(HFButtonWidget btnOK, String param) {
                // Empty input, or text equal to the current nickname, posts nothing, so no server
                // call is made; the callback returns true in every case.
                if (!TextUtils.isEmpty(param) && !param.equals(nickname)) {
                    HFModesManager.sendMessage(MDGroupManage.this, MSG_ID_KT_SET_NICK_NAME, param, null);
                }
                return true;

            }
        };

        mModuleMgr.replaceModule(this, MDCommonInput.class, args);
    }

    /**
     * Same flow as setNickName for the team name: compared against teamName and posted as
     * MSG_ID_KT_SET_TEAM_NAME, which leads to updateTeamInfo with itemType 1.
     */
    private void setTeamName(){
        SomeArgs args = new SomeArgs();
        args.arg1 = new MDCommonInput.ICommonInputCallback() {

            @Override
            public void onInitInput(HFEditWidget edt, HFLabelWidget title, HFButtonWidget sure) {
                title.setText("车队名称");
                sure.setText("确定");
                edt.setMaxLength(14);
                EditText edit = (EditText)edt.getObject();
                edit.setInputType(4194305);
                edit.setImeActionLabel("确定", 0);
                edit.setHint("请输入车队名称");
                if(!TextUtils.isEmpty(teamName)){
                    edit.setText(teamName);
                    edit.setSelection(teamName.length());
                }else {
                    edit.setText("");
                }
            }

            @Override
            public boolean onClickOK(HFButtonWidget btnOK, String param) {
                if (!TextUtils.isEmpty(param) && !param.equals(teamName)) {
                    HFModesManager.sendMessage(MDGroupManage.this, MSG_ID_KT_SET_TEAM_NAME, param, null);
                }
                return true;

            }
        };

        mModuleMgr.replaceModule(MDGroupManage.this, MDCommonInput.class, args);
    }

    /**
     * Same flow for the car type: a changed, non-empty value is posted as MSG_ID_KT_SET_CAR_TYPE
     * and ends in updateTeamInfo with itemType 5.
     */
    private void setCarType(){
        SomeArgs args = new SomeArgs();
        args.arg1 = new MDCommonInput.ICommonInputCallback() {

            @Override
            public void onInitInput(HFEditWidget edt, HFLabelWidget title, HFButtonWidget sure) {
                title.setText("修改车型");
                sure.setText("确定");
                edt.setMaxLength(14);
                EditText edit = (EditText)edt.getObject();
                edit.setInputType(4194305);
                edit.setImeActionLabel("确定", 0);
                edit.setHint("请输入车型");
                if(!TextUtils.isEmpty(carType)){
                    edit.setText(carType);
                    edit.setSelection(carType.length());
                }else {
                    edit.setText("");
                }
            }

            @Override
            public boolean onClickOK(HFButtonWidget btnOK, String param) {
                if (!TextUtils.isEmpty(param) && !param.equals(carType)) {
                    HFModesManager.sendMessage(MDGroupManage.this, MSG_ID_KT_SET_CAR_TYPE, param, null);
                }
                return true;

            }
        };

        mModuleMgr.replaceModule(this, MDCommonInput.class, args);
    }


    /**
     * Draws the six groups straight from the module's fields and keeps no data of its own, so a
     * change only shows after a redraw.
     */
    private class HMIListAdapter extends HMIExpandableListAdapter {

        /**
         * Indexed by groupPos - 1, since group 0 is the countdown row.
         */
        private String[] itemTitle = new String[] { "车队名称", "我的头像", "队内昵称", "车牌号","车型" };

        @Override
        public int getGroupCount() {
            return listStyleMap.length;
        }

        @Override
        public View getGroupData(final int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            // Group 0 uses style 0 and shows the countdown text from getLogoutTime.
            if (listStyleMap[groupPos] == 0) {
                HFLabelWidget lblPrompt = layer.getLabel("lblPrompt");
                SpannableString span = getLogoutTime(team);
                lblPrompt.setText(span);
            } else if (listStyleMap[groupPos] == 1) {
                HFLabelWidget lblGroupName = layer.getLabel("lblGroupName");
                HFLabelWidget lblChange = layer.getLabel("lblChange");
                HFImageWidget imgLine = layer.getImage("imgHLine");
                HFImageWidget imgHead = layer.getImage("imgHead");
                HFButtonWidget btnName = layer.getButton("btnName");
                if (team != null) {
                    // Row numbers are fixed: 1 is team name, 2 is avatar, 3 is nickname, 4 is
                    // plate and 5 is car type. The same numbers are passed as itemType to
                    // updateTeamInfo.
                    lblGroupName.setText(itemTitle[groupPos - 1]);
                    // The avatar row shows the image instead of the text label; each other row
                    // shows its text, or 未设置 when the value is empty.
                    lblChange.setVisible(groupPos != 2);
                    imgHead.setVisible(groupPos == 2);
                    if (groupPos == 1) {
                        lblChange.setText(TextUtils.isEmpty(teamName)? "未设置":teamName);
                    } else if (groupPos == 2) {
                        MDSeeFriend.setUserPhoto(imgHead, userMe, false);
                    } else if (groupPos == 3) {
                        lblChange.setText(TextUtils.isEmpty(nickname)? "未设置":nickname);
                    }else if (groupPos == 4) {
                        lblChange.setText(TextUtils.isEmpty(mCarNum)? "未设置":mCarNum);
                    }else if (groupPos == 5) {
                        lblChange.setText(TextUtils.isEmpty(carType)? "未设置":carType);
                    }

                }
                // A new listener is set on every bind and captures this groupPos, so the button
                // acts for the row last drawn into this view; it is set even when team is null.
                btnName.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                    @Override
                    public void onClick(HFBaseWidget widget) {
                        if (groupPos == 1) {
                            setTeamName();
                        }else if (groupPos == 2) {
                            // The avatar row appends MDChangeAvatar on top of this module, while
                            // the plate row replaces this module with MDPlate; the other rows open
                            // the input module.
                            mModuleMgr.appendModule(MDChangeAvatar.class, null);
                        }else if (groupPos == 3) {
                            setNickName();
                        }else if (groupPos == 4) {
                            mModuleMgr.replaceModule(MDGroupManage.class, MDPlate.class);
                        }else if (groupPos == 5) {
                            setCarType();
                        }
                    }
                });
            }
            return layer;
        }

    }


    /**
     * Builds the time left before disbanding as create time plus exptime days, minus server time,
     * all in seconds; returns null when team is null. For example, 90061 seconds left gives 1 day,
     * leaving 3661, then 1 hour, leaving 61, then 1 minute: 1天1小时1分钟后解散.
     */
    private SpannableString getLogoutTime(CldKJoinTeam team) {
        SpannableString span = null;
        if(team != null){
            long createTime = team.createtime;
            long now = CldKAccountAPI.getInstance().getSvrTime();
            long remain;
            // 有效期天数，未设置时默认7天
            long expiry = team.exptime > 0 ? team.exptime : 7;
            // Seconds per day times the day count; only a negative result counts as expired, so
            // exactly 0 still gives a countdown text.
            remain = (createTime + 60 * 60 * 24 * expiry) - now;
            if(remain < 0){
                span = new SpannableString("当前群已过期");
            }else{
                StringBuilder sb = new StringBuilder();
                long day = remain / 86400;
                remain = remain % 86400;
                if (day > 0) {
                    sb.append(day).append("天");
                }
                long hour = remain / 3600;
                remain = remain % 3600;
                if (hour > 0) {
                    sb.append(hour).append("小时");
                }
                if (remain / 60 > 0) {
                    sb.append(remain / 60).append("分钟");
                }
                // With no whole hour and under a minute left, 0分钟 is appended so the text is never
                // just 后解散: 30 seconds gives 0分钟后解散 and 86430 gives 1天0分钟后解散, while an exact 2
                // hours gives 2小时后解散.
                if (hour == 0 && remain < 60)
                    sb.append("0分钟");
                sb.append("后解散");
                span = new SpannableString(sb.toString());
            }
        }
        return span;
    }

    /**
     * 界面控件事件枚举类
     */
    enum Widgets {
        /**
         * The order fixes each button's id; btnShare is bound but onClick takes no action for it.
         */
        btnReturn, btnEstablishGroup, btnShare;

        /**
         * Throws ArrayIndexOutOfBoundsException for an id outside 0 to 2.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    /**
     * Sets the quit button to the text chosen in onActive and redraws every list row, which also
     * recomputes the countdown.
     */
    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        HFButtonWidget btnEstab = getButton("btnEstablishGroup");
        btnEstab.setText(quitText);
        list.notifyDataChanged();
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Starts a 30-second refresh chain on each activation.
        HFModesManager.sendMessageDelayed(this, MSG_ID_KT_UPDATE_TIME, null, null, 30000);
        team = CldKTeamAPI.getInstance().getMyJoinedTeam();
        userInfo = CldKAccountAPI.getInstance().getUserInfoDetail();
        // Looks up this user's member entry by the account kuid cast to int.
        userMe = CldKTUtils.getInstance().getKTMember((int) CldKAccountAPI.getInstance().getKuid());
        // The team creator gets the disband text and others the leave text; the same text is
        // reused in the confirm dialog.
        quitText = CldTravelUtil.getIns().isCreater() ? "解散车队" : "退出车队";
        // Type 1 reloads every displayed value and asks for a team-info refresh, whose result
        // arrives as MSG_ID_KT_UPDATE_TEAM_INFO; type 2 only rebuilds the plate from
        // CldCarNumUtil.
        if (activeType == 1) {
            if (team != null) {
                CldKTUtils.getInstance().updateTeamInfo(team.tid);
            }
            mPhotoPath = CldKTUtils.getInstance().getImgPath();

            if(userInfo != null){
                carType = userInfo.getCustomVehicleType();
                mCarNum = userInfo.getCustomVehicleNum();
                // A null plate from the account is stored as an empty string.
                if(TextUtils.isEmpty(mCarNum)){
                    mCarNum = "";
                }
            }

            if(team != null){
                teamName = team.name;
                nickname = team.nickName;
            }


        }else if (activeType == 2) {
            String wholeCarNum = CldCarNumUtil.getInstance().getWholeCarNum();
            // Province short name followed by the number, the same form used when
            // MSG_ID_KT_SET_CAR_NUM arrives.
            mCarNum = CldCarNumUtil.getInstance().getProvinceShortName()+CldCarNumUtil.getInstance().getCarNum();
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        // The id is the enum ordinal bound in onBindCtrl.
        int widgetId = widget.getId();
        Widgets widgetType = Widgets.toEnum(widgetId);
        switch (widgetType) {
            case btnEstablishGroup:
                quitGroup(quitText);
                break;
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation with 确定 plus the quit text plus 吗?; only id 0 calls quitTeam, any
     * other button just closes the dialog. The outcome arrives later as MSG_ID_KT_QUIT_TEAM.
     */
    private void quitGroup(final String text) {
        BaseCommonDialog dialog = new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {

            @Override
            public void onInitDlg(HMILayer layer) {
                HFLabelWidget lblPrompt = layer.getLabel("lblKeep");
                lblPrompt.setText("确定" + text + "吗?");
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                if (widget.getId() == 0) {
                    CldKTUtils.getInstance().quitTeam();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        };
        dialog.show();
    }

    /**
     * Handles the refresh tick, the avatar change, the plate rebuild, the three text edits, which
     * become updateTeamInfo calls with item numbers 5, 3 and 1, quit results and team-info
     * updates.
     */
    @Override
    public void onReciveMsg(int what, Object param) {
        if (what == MSG_ID_KT_UPDATE_TIME) {
            updateModule();
            // Reposted after each tick so refreshes continue every 30 seconds.
            HFModesManager.sendMessageDelayed(this, MSG_ID_KT_UPDATE_TIME, null, null, 30000);
        } else if (what == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE) {
            updateModule();
        }else if(what == MSG_ID_KT_SET_CAR_NUM){
            mCarNum = CldCarNumUtil.getInstance().getProvinceShortName()+CldCarNumUtil.getInstance().getCarNum();
            notifyModuleChanged();
        }else if(what == MSG_ID_KT_SET_CAR_TYPE){
            updateTeamInfo(getContext(), 5, (String) param);

        }else if(what == MSG_ID_KT_SET_NICK_NAME){
            updateTeamInfo(getContext(), 3, (String) param);
        }else if(what == MSG_ID_KT_SET_TEAM_NAME){
            updateTeamInfo(getContext(), 1, (String) param);
        }else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_QUIT_TEAM) {
            // Boolean true means the team was disbanded and false that the user left; either way
            // the mode is exited. A param of any other type is ignored.
            if (param instanceof Boolean) {
                boolean disbanded = (Boolean) param;
                CldToast.showToast(getContext(), disbanded ? "车队已解散" : "退出成功", Gravity.CENTER);
                HFModesManager.exitMode();
            }
        } else if (what == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_TEAM_INFO) {
            // Copies the server's team name into both team and teamName so the name row shows it
            // on the next redraw.
            if(param instanceof CldKTeamInfo){
                CldKTeamInfo teamInfo = (CldKTeamInfo)param;
                team.name = teamInfo.name;
                teamName = team.name;
                notifyModuleChanged();
            }
        }
    }

    /**
     * Sends one change to the server; on errCode 0 it stores the value in the matching field,
     * redraws and shows 修改成功, and other codes go to dealErrorMsg. Items 1 and 3 use team API
     * calls, 2, 4 and 5 share one account update carrying only the changed field, and any other
     * itemType does nothing after the checks.
     */
    public void updateTeamInfo(final Context ctx, final int itemType, final String paramText){

        // With no network it stops before any request and reports code 10001 through dealErrorMsg.
        if (CldPhoneNet.isNetConnected() == false) {
            CldKTUtils.getInstance().dealErrorMsg(10001);
            return ;
        }
        final CldKJoinTeam kteam = CldKTeamAPI.getInstance().getMyJoinedTeam();
        if(kteam == null) {
            //车队关闭界面
            HFModesManager.exitMode();
            return;
        }

        // The name change uses the tid of the team just fetched, while the nickname change below
        // takes its team id from CldTravelUtil.
        final int teamId = kteam.tid;
        if (itemType == 1) {// 修改车队名称
            SyncToast.show(ctx,"正在修改车队名称...");
            CldKTeamAPI.getInstance().updateTeamName(teamId, paramText, new CldKPubAPI.ICldResultListener() {

                @Override
                public void onGetResult(int errCode) {
                    // The progress toast is dismissed before errCode is checked, so it closes on
                    // failure too.
                    SyncToast.dismiss();
                    if (errCode == 0) {
                        teamName = paramText;
                        notifyModuleChanged();
                        CldToast.showToast(ctx, "修改成功");
                    } else {
                        CldKTUtils.getInstance().dealErrorMsg(errCode);
                    }
                }
            });
        } else if (itemType == 3) { //修改队内昵称
            SyncToast.show(ctx, "正在修改队内昵称...");
            CldKTeamAPI.getInstance().setNickName(CldTravelUtil.getIns().getTeamId(), paramText, new CldKPubAPI.ICldResultListener() {

                @Override
                public void onGetResult(int errCode) {
                    SyncToast.dismiss();
                    if (errCode == 0) {
                        nickname = paramText;
                        notifyModuleChanged();
                        CldToast.showToast(ctx, "修改成功");
                    } else {
                        CldKTUtils.getInstance().dealErrorMsg(errCode);
                    }
                }
            });
        } else if (itemType == 2 || itemType == 4 || itemType == 5) { //修改头像，车型，车牌号
            final CldKAccountAPI.CldUpdateUserInfoParm param = new CldKAccountAPI.CldUpdateUserInfoParm();
            switch (itemType) {
                case 2:
                    SyncToast.show(ctx, "正在修改头像...");
                    // The avatar is sent as the bytes of the file at the path given in paramText.
                    param.photoData = CldFileUtil.getInstance().fileToByte(paramText);
                    break;
                case 4:
                    // The plate field and progress toast are set only for a non-empty value that
                    // isCarnumberNO accepts; the updateUserInfo call below runs after the switch
                    // either way.
                    if(!TextUtils.isEmpty(paramText) && CldTravelUtil.getIns().isCarnumberNO(paramText)){
                        SyncToast.show(ctx, "正在修改车牌号...");
                        param.customVehicleNum = paramText;
                    }
                    break;
                case 5:
                    if(!TextUtils.isEmpty(paramText)){
                        SyncToast.show(ctx, "正在修改车型...");
                        param.customVehicleType = paramText;
                    }
                    break;
                default:
                    break;
            }

            CldKAccountAPI.getInstance().updateUserInfo(param, new CldKPubAPI.ICldResultListener() {

                @Override
                public void onGetResult(int errCode) {
                    SyncToast.dismiss();
                    if (errCode == 0) {
                        if(itemType == 2){
                            mPhotoPath = paramText;
                        }else if(itemType == 4){
                            mCarNum = paramText;
                        }else if(itemType == 5){
                            carType = paramText;
                        }
                        notifyModuleChanged();
                        // After a successful account change the team is also refreshed through
                        // doUpdateTeam, besides the local redraw.
                        CldKTUtils.getInstance().doUpdateTeam();
                        CldToast.showToast(ctx, "修改成功");
                    } else {
                        CldKTUtils.getInstance().dealErrorMsg(errCode);
                    }
                }
            });
        }
    }

}
