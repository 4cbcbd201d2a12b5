/*
 * Lets the user invite people to their current team and shows the team's share QR code and id. A
 * typed account, phone or email goes through inviteFriend, which checks the network and asks the
 * account service whether the user is registered. onResult then stores the match in selectedKuId
 * and userName, and handleRegisteredSituation rejects self and existing members before a
 * confirmation dialog sends the invite and stores the person as a recent contact. Each row of the
 * recent-contacts list can invite directly. Each row shows one of three states, worked out from
 * team membership and invite times that onReciveMsg saves in CldKTCache.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMISceneManager;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.cc.util.share.CldShareKUtil;
import com.belbetra.cc.util.share.CldSysContact;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;

import java.io.File;
import java.util.List;

public class MDMyFriendsNew extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, CldKAccountAPI.ICldIsRegListener, TextView.OnEditorActionListener,
                                        HFEditWidget.HFOnTextChangedInterface, IKeyboardAction, CldKPubAPI.ICldResultListener {
    /******************** UI组件 **********************/
    /** 被邀请人列表 */
    private HMIExpandableListWidget list;
    /**
     * Stays null until an activation finds at least one recent contact; after that the same list
     * object is cleared and refilled, so the adapter keeps reading it.
     */
    private List<CldSysContact> recentlyContacts;
    /** 进入车队主页按钮 */
    private HFBaseWidget btnEnter;
    /** 输入手机号 */
    private HFEditWidget edtPhoneNum;
    /**
     * The raw EditText inside edtPhoneNum, used to hide the soft keyboard and to receive IME
     * actions.
     */
    private EditText edit;
    /** 邀请按钮 */
    private HFButtonWidget btnInvite;
    /** 加载标志 */
    private HFBaseWidget imgLoading;
    private HFImageWidget imgQRcode;
    private HFLabelWidget lblTid;

    /**
     * Set by onResult and by the list invite button, and read by the dialog and by onReciveMsg, so
     * the kuid saved as invited is the one this field holds when the invite-sent message arrives.
     */
    private long selectedKuId;
    /**
     * Account alias from the registration lookup; used in the dialog text and as the saved
     * contact's name and, when it passes checkPhoneNum, its phone.
     */
    private String userName;
    
    /**
     * Row states returned by getInviteStateForKuid and switched on in the list adapter.
     */
    private static final int INVITE_STATE_NOT_INVITE = 0;
    private static final int INVITE_STATE_VERIFYING = 1;
    private static final int INVITE_STATE_HAVE_JOINED = 2;

    
    /**
     * Expected values of the module's Integer params, read when the ActionBar layer is bound.
     */
    public static final int START_SRC_SHARE_TRIP_FISRT = 0;
    public static final int START_SRC_TEAM_HOME = 1;
    
    /**
     * Each constant's ordinal is used as the widget id, both when binding by name and on list
     * buttons, and toEnum maps the id back; reordering the constants changes every id, and an id
     * outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnReturn, btnEnter, btnInvite, btnInviteInList;
        public static Widgets toEnum(int v) {
            return values()[v];
        }
    }

    /**
     * Called back by isRegisterUser; only the exists flag is checked and the result code is not
     * used.
     */
    public void onResult(int result, boolean exists, final long kuid, final String kuAlias) {
        if(exists){
            selectedKuId = kuid;
            userName = kuAlias;
            handleRegisteredSituation();
        }else{
            CldToast.showToast(getContext(), "尚未注册示例帐号");
        }
    }
    
    @Override
    public void onReciveMsg(int msgID, Object obj){
        // Saves the invite time for selectedKuId so that its row shows the verifying state, then
        // redraws the rows.
        if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_SEND_INVITE){
            CldToast.showToast(getContext(), "邀请已发送");
            CldKTCache cache = CldKTCache.loadParam();
            cache.addInviteState(selectedKuId);
            list.notifyDataChanged();
        }else if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO){
            list.notifyDataChanged();
        }else if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_OTHERS_JOIN_TEAM){
            // Only asks for a team update here; the list is redrawn when the update-info message
            // arrives.
            CldKTUtils.getInstance().doUpdateTeam();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's action key runs the same path as the invite button; returning false
        // leaves the event unconsumed.
        inviteFriend();
        InputMethodManager.getInstance(getContext()).hide(edit);
        return false;
    }
    
    @Override
    public void onTextChanged(HFEditWidget wgt, Editable text) {
        String phoneNum = wgt.getText().toString();
        // Keeps the invite button enabled only while the field has text; it starts disabled in
        // onBindCtrl.
        if (TextUtils.isEmpty(phoneNum)) {
            btnInvite.setEnabled(false);
        } else {
            btnInvite.setEnabled(true);
        }
    }
    
    public MDMyFriendsNew(HMIModuleFragment h) {
        super(h);
    }

    @Override
    public String getLayFileName() {
        return "ShareTrip.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    
    /** 处理已注册用户的邀请 */
    private void handleRegisteredSituation(){
        // Checks run in order: own account first, then existing membership, and only then the
        // dialog.
        if(selectedKuId == CldKAccountAPI.getInstance().getKuid()){
            CldToast.showToast(getContext(), "无法邀请自己!");
        }else{
            if(CldKTUtils.getInstance().getKTMember(selectedKuId) != null){
                CldToast.showToast(getContext(), "已在本车队!");
            }else{
                // Dialog id 0 sends the invite; any other button id only closes the dialog.
                final String[] dialogBtnsArr = new String[]{"btnSure", "btnCancel5"};
                BaseCommonDialog invitationDialog = new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",dialogBtnsArr ) {
                    @Override
                    public void onClickDlg(HFBaseWidget dlgBtnWgt) {
                        switch (dlgBtnWgt.getId()) {
                            case 0:
                                CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
                                // The team is read when the button is pressed, not when the dialog
                                // was opened.
                                if (myTeam == null) {
                                    CldToast.showToast(getContext(), "无活跃车队，无法邀请");
                                    return;
                                }
                                String nickName = CldKAccountUtil.getInstance().getUseralias();
                                String content;
                                // The text with an address takes nickname, tid, name and destaddr;
                                // without an address the shorter string takes the first three.
                                if (!TextUtils.isEmpty(myTeam.destaddr)) {
                                    content = getContext().getResources().getString(R.string.invite_join_text,
                                            nickName, myTeam.tid, myTeam.name, myTeam.destaddr);
                                } else {
                                    content = getContext().getResources().getString(R.string.invite_join_text_no_dest,
                                            nickName, myTeam.tid, myTeam.name);
                                }
                                CldKTUtils.getInstance().sendTeamInvite(CldTravelUtil.getIns().getTeamId(), content, new long[]{selectedKuId});
                                
                                // Removes this kuid's recent-contact entry for the current account
                                // before saving it again with the latest name.
                                CldContactDB.deletRecentlyContacts(selectedKuId, CldKAccountAPI.getInstance().getKuid());
                                CldContactDB.saveRecentlyContacts(
                                        CldShareKUtil.checkPhoneNum(userName) ? userName : "", userName,
                                        selectedKuId, CldKAccountAPI.getInstance().getKuid());
                                    	
                                dismiss();
                                break;
                            default:
                                dismiss();
                                break;
                        }
                    }

                    @Override
                    public void onInitDlg(HMILayer layer) {
                        // The prompt uses the alias from the lookup for both mentions of the
                        // person.
                        layer.getLabel("lblKeep").setText("查找到" + userName + "，是否邀请" + userName + "加入车队");
                        layer.getButton("btnSure").setText("发送邀请");
                        layer.getButton("btnCancel5").setText("取消");
                    }

                };
                invitationDialog.show();
            }
        }
    }
    
    @Override
    public void onBindCtrl(HMILayer rootLayer) {
        // Runs for every layer, binding each enum constant's name with its ordinal as the widget
        // id.
        for (Widgets wgt : Widgets.values()) {
            rootLayer.bindWidgetListener(wgt.name(), wgt.ordinal(), this);
        }

        String layName = rootLayer.getName();
        if (layName.equals("ModeLayer")) {
            list = rootLayer.getHmiList("lstListBox");
        }else if(layName.equals("FlipLayer") && list != null) {
            list.setListOptWidget(new HMIListOptWidget(rootLayer));
        }else if (layName.equals("Search")) {
            // 邀请按钮
            btnInvite = rootLayer.getButton("btnInvite");
            btnInvite.setEnabled(false);
            edtPhoneNum = rootLayer.getEdit("edtNumber");
            edtPhoneNum.setOnTextChangedListener(this);
            // Input is capped at 32 characters.
            edtPhoneNum.setMaxLength(32);
            edit=(EditText)edtPhoneNum.getObject();
            edit.setBackgroundDrawable(null);
            edit.setInputType(4194304);
            
            // The IME action key is labelled "invite"; its presses reach onEditorAction through
            // the listener set below.
            edit.setImeActionLabel("邀请", 0);
            edit.setImeOptions(268435462);
            edit.setHint("输入账号/电话/邮箱");
            InputType.setBtnEnabled(edit, "com.belbetra.navi.ime.EnabledArrow", true);
            InputType.setKeyboardTypes(edit, 3584, 2816, 3840);
            EditText edit = (EditText)edtPhoneNum.getObject();
            edit.setOnEditorActionListener(this);
        }else if(layName.equals("ActionBar")) {
            rootLayer.getWidget("btnMate").setVisible(false);
            rootLayer.getLabel("lblTitle").setText("添加成员");
            btnEnter = rootLayer.getWidget("btnEnter");
            // Params must be an Integer; START_SRC_TEAM_HOME hides the enter-team button, and
            // every other value leaves it shown.
            int startSrc = (Integer) this.getParams();
            switch (startSrc) {
                case START_SRC_SHARE_TRIP_FISRT:
                    break;
                case START_SRC_TEAM_HOME:
                    btnEnter.setVisible(false);
                    break;
                default:
                    break;
            }
        }else if(layName.equals("LeftLayer")) {
            imgLoading = rootLayer.getWidget("imgLoading");
            imgQRcode = rootLayer.getImage("imgQRcode");
        }else if(layName.equals("JoinLayer")) {
            rootLayer.getLabel("lblJoin").setText("扫码加入");
            // Filled with the team id in onActive.
            lblTid = rootLayer.getLabel("lblChange");
        }else if(layName.equals("TeamLayer")) {
            rootLayer.setVisible(false);
        }
    }

    @Override
    public void onActive(int show) {
        super.onActive(show);
        // 开始上报共享状态
        CldKTUtils.getInstance().startReportShareState(getContext());

        // Recent contacts are stored per account, so they are looked up with the logged-in user's
        // kuid.
        List<CldSysContact> recentlyList = CldContactDB.getRecentlyContacts(CldKAccountAPI.getInstance().getKuid());
        // The adapter is created only the first time a non-empty list is found; later activations
        // clear the shared list and refill and redraw it only when new rows exist.
        if (recentlyContacts == null) {
            if (recentlyList != null && !recentlyList.isEmpty()) {
                recentlyContacts = recentlyList;
                list.setAdapter(new HMIListAdapter());
            }
        } else {
            recentlyContacts.clear();
            if (recentlyList != null && !recentlyList.isEmpty()) {
                recentlyContacts.addAll(recentlyList);
                list.notifyDataChanged();
            }
        }
        

        // A null drawable means the QR code is not ready, so the loading widget shows instead of
        // the image.
        BitmapDrawable bitmapDrawable = CldKTUtils.getInstance().getQRCodeForTeamShare();
        if (bitmapDrawable != null) {
            imgLoading.setVisible(false);
            imgQRcode.setVisible(true);
            imgQRcode.setImageDrawable(bitmapDrawable);
        } else {
            imgLoading.setVisible(true);
            imgQRcode.setVisible(false);
        }
        
        CldKJoinTeam myTeamInfo = CldDalKTeam.getInstance().getMyTeam();
        if (myTeamInfo != null) {
            lblTid.setText(myTeamInfo.tid+"");
        }
    }
    /**
     * 寻找活跃车队.
     * @return null 没有车队或者没有活跃车队.
     */
    private ProtGetMyTeam.ProtTeamData findActiveTeam(){
        // The first team with activetype 0 counts as active; a null team list or no match gives
        // null.
        List<ProtGetMyTeam.ProtTeamData> allTeamList = CldDalKTeam.getInstance().getTeamList();
        if(allTeamList != null){
            int size = allTeamList.size();
            for(int i=0; i<size; i++){
                ProtGetMyTeam.ProtTeamData team = allTeamList.get(i);
                if(team.activetype == 0){
                    return team;
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Example: with no active team the result is NOT_INVITE; a team member gives HAVE_JOINED. For
     * a non-member invited at time t and drawn at t+11 min, 660000 ms is more than 600000, so the
     * cache entry is deleted and NOT_INVITE comes back; at t+5 min it is VERIFYING.
     */
    private int getInviteStateForKuid(long kuid){
        ProtGetMyTeam.ProtTeamData activeTeam = findActiveTeam();
        if(activeTeam != null){
            CldKTeamMember ktMember = CldKTUtils.getInstance().getKTMember(kuid);
            CldKTCache cache = CldKTCache.loadParam();
            CldKTCache.InviteState inviteState = cache.getInviteState(kuid);
            // Whether the cache holds an invite record for this kuid.
            boolean haveInvited = (inviteState == null) ? false : true;
            if(ktMember != null || haveInvited){
                if(ktMember == null){
                    long currTime = System.currentTimeMillis();
                    // Ten minutes is 600000 ms; an expired record is removed here, so drawing a
                    // row can change the cache.
                    if(currTime - inviteState.inviteTime > 10 * 60 * 1000){
                        cache.deleteInviteState(kuid);
                        return INVITE_STATE_NOT_INVITE;
                    }
                    return INVITE_STATE_VERIFYING;
                }
                return INVITE_STATE_HAVE_JOINED;
            }
        }
        return INVITE_STATE_NOT_INVITE;
    }
    
    private class HMIListAdapter extends HMIExpandableListAdapter{
        @Override
        public int getGroupCount() {
            // No contacts gives zero rows.
            if(recentlyContacts == null || recentlyContacts.isEmpty()){
                return 0;
            }
            return recentlyContacts.size();
        }
        
        @Override
        public View getGroupData(int groupPos, View group) {
            HMILayer groupLayer = ((HMILayer)group);
            HFImageWidget imgHead = groupLayer.getImage("imgHead");
            HFLabelWidget lblName = groupLayer.getLabel("lblGroupName");
            // The contact is stored as the button's tag and the id is set to btnInviteInList's
            // ordinal, so onClick can route the tap and read the kuid and phone.
            final HFButtonWidget btnInviteInList = groupLayer.getButton("btnShare");
            HFLabelWidget lblTip = groupLayer.getLabel("lblTip");
            HFLabelWidget lblTip1 = groupLayer.getLabel("lblTip1");
            lblTip1.setText("已加入");
            CldSysContact contact = recentlyContacts.get(groupPos);
            long ukId = contact.getKuid();
            setUserPhoto(imgHead, ukId);
            btnInviteInList.setTag(contact);
            btnInviteInList.setText("邀请");
            btnInviteInList.setId(Widgets.btnInviteInList.ordinal());
            btnInviteInList.setOnClickListener(MDMyFriendsNew.this);
            
            String userName = contact.getName();
            lblName.setText(userName);
            
            // The state is worked out again each time a row is drawn, so expiry shows up on the
            // next redraw.
            int inviteState = getInviteStateForKuid(ukId);
            switch(inviteState){
                case INVITE_STATE_NOT_INVITE:
                    btnInviteInList.setVisible(true);
                    lblTip1.setVisible(false);
                    lblTip.setVisible(false);
                    break;
                case INVITE_STATE_HAVE_JOINED:
                    btnInviteInList.setVisible(false);
                    lblTip1.setVisible(true);
                    lblTip.setVisible(false);
                    break;
                case INVITE_STATE_VERIFYING:
                    btnInviteInList.setVisible(false);
                    lblTip1.setVisible(false);
                    lblTip.setVisible(true);
                    break;
            }
            return group;
        }
    }
    
    public void setUserPhoto(HFImageWidget head, final long kuid){
        // If an avatar file exists for the kuid, it is drawn as a round crop; otherwise a fixed
        // drawable is used.
        final String headPath = CldKTUtils.getInstance().getImagePathByKuid(kuid);
        File headFile = new File(headPath);
        if(headFile.exists()){
            head.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
                @Override
                public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
                    int wgtBoundWidth = widget.getBound().getWidth();
                    int wgtBoundHeight = widget.getBound().getHeight();
                    int minWidth = Math.min(wgtBoundWidth, wgtBoundHeight);
                    // Example: an 80x60 bound gives min 60 and radius 60/2-1 = 29.
                    int radius = minWidth / 2 - 1;
                    Bitmap ivBitmap = CldBitmapsHelper.getCroppedRoundBitmap(headPath, radius);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(ivBitmap, 0, 0, paint);
                    return true;
                }
            });
            // Invalidating the view makes the new draw listener run.
            head.getObject().invalidate();
        }else{
            // Clears any draw listener left on this widget by an earlier call, so the default
            // drawable shows.
            head.setOnDrawListener(null);
            CldModeUtils.setWidgetDrawable(head, 43111);
        }
    }
    
    /** 向云端查询用户是否已注册 */
    public synchronized void isRegisterUser(String userNameAndPhoneNumber) {
        CldKAccountAPI.getInstance().isRegisterUser(userNameAndPhoneNumber, this);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        // The widget id is the enum ordinal set at binding time.
        Widgets wgtId = Widgets.toEnum(id);
        switch (wgtId) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnEnter:
                new HMISceneManager.Builder().prepare(CldModeTeamHome.class).go();
                break;
            case btnInvite:
                InputMethodManager.getInstance(getContext()).hide(edit);
                inviteFriend();
                break;
            // Invites without the registration lookup or dialog: the contact's kuid becomes
            // selectedKuId, and the text always uses destname.
            case btnInviteInList:{
                CldKJoinTeam teamInfo = CldDalKTeam.getInstance().getMyTeam();
                if (teamInfo == null) {
                    CldToast.showToast(getContext(), "无活跃车队，无法邀请");
                    return;
                }
                CldSysContact contact = (CldSysContact) widget.getTag();
                selectedKuId = contact.getKuid();
                
                String nickName = CldKAccountUtil.getInstance().getUseralias();
                // An empty alias or the "not set" placeholder is replaced by the account user
                // name.
                if(TextUtils.isEmpty(nickName) || "未设置".equals(nickName)){
                    nickName = CldKAccountUtil.getInstance().getUserName();
                }
                String content = getContext().getResources().getString(R.string.invite_join_text, nickName,
                        teamInfo.tid, teamInfo.name, teamInfo.destname);
                CldKTUtils.getInstance().sendTeamInvite(teamInfo.tid, content, new long[]{selectedKuId});
                //短信邀请
                String userNameOrPhoneNum = contact.getPhone();
                boolean isPhoneNumIvte = CldShareKUtil.checkPhoneNum(userNameOrPhoneNum);
                if (isPhoneNumIvte) {
                    // 邀请短信
                    CldKTUtils.getInstance().sendMobileMsg(getContext(),
                    		userNameOrPhoneNum, this);
                }
                break;
            }
            default:
                break;
        }
    }

    private void inviteFriend() {
        // Stops on no network or empty input with a toast; otherwise the lookup starts, and a
        // phone-number input also gets an SMS whatever the lookup finds.
        boolean haveNetwork = CldPhoneNet.isNetConnected();
        if (!haveNetwork) {
            CldToast.showToast(getContext(), R.string.common_network_abnormal);
            return;
        }
        String userNameOrPhoneNum = edtPhoneNum.getText().toString();
        if (TextUtils.isEmpty(userNameOrPhoneNum)) {
            CldToast.showToast(getContext(), "查询参数不能为空");
            return;
        }
        isRegisterUser(userNameOrPhoneNum);
        boolean isPhoneNumIvte = CldShareKUtil.checkPhoneNum(userNameOrPhoneNum);
        if (isPhoneNumIvte) {
            // 邀请短信
            CldKTUtils.getInstance().sendMobileMsg(getContext(),
            		userNameOrPhoneNum, this);
        }
    }

    @Override
    public void onGetResult(int result) {
        switch(result){
        default:
            break;
        }
    }
    
    @Override
    public boolean isAutoHideIme() {
        return true;
    };
}
