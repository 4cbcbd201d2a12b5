/*
 * Lists the signed-in account's recently invited contacts and lets the user share a trip with one
 * of them, or with an account found by the text typed into the search field. onActive starts
 * share-state reporting, loads recent contacts on a worker thread and shows the team QR code.
 * onUpdate installs the list adapter on its first call. Each row's state comes from
 * getInviteStateForKuid, which combines team membership held by CldKTUtils with timestamped share
 * records in CldKTCache. The lookup runs asynchronously: isRegisterUser queries the account API,
 * onResult stores the invitee and posts a message, onReciveMsg opens a confirmation dialog, and
 * its confirm button calls shareTrip. onGetResult then records the share. inviteeKuid and
 * inviteeName are shared by the list path and the lookup path, so the latest request overwrites
 * them.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.MDContactData;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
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
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.sap.bean.CldSapKAParm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MDShareTrip extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface, CldKAccountAPI.ICldIsRegListener, CldBllKTeam.ICldKTeamMembersListener,
        CldKPubAPI.ICldResultListener, CldKAccountAPI.ICldGetUIListener, HFEditWidget.HFOnTextChangedInterface, TextView.OnEditorActionListener, IKeyboardAction {
    
    /**
     * Ids are allocated once at class load. onResult posts them through HFModesManager.sendMessage
     * and onReciveMsg dispatches on them, so the registration outcome is handled on the module's
     * message path rather than inside the API callback.
     */
    private final static int                    MSG_ID_CHECK_IS_REGISTER        = CldMsgId.getAutoMsgID();
    private final static int                    MSG_ID_CHECK_IS_NOT_REGISTER    = CldMsgId.getAutoMsgID();
    
    private HMIExpandableListWidget             list;
    private HMIListAdapter                      adapter;
    private HFButtonWidget                      btnInvite;
    private HFEditWidget                        edtPhoneNum;
    private EditText                            edit;
    /**
     * Backing list for HMIListAdapter; it is changed only inside the Runnable posted by
     * getRecentContacts, and getGroupCount and getGroupData index into it.
     */
    private List<CldSysContact>                 cldKFriends                     = new ArrayList<CldSysContact>();
    String                                      haveInvitedDescStr              = "已加入";
    String                                      verifyingDescStr                = "等待验证";
    /**
     * Row states returned by getInviteStateForKuid; the adapter's switch uses them to choose
     * between showing the share button and showing a status label.
     */
    private static final int                    INVITE_STATE_NOT_INVITE         = 0;
    private static final int                    INVITE_STATE_VERIFYING          = 1;
    private static final int                    INVITE_STATE_HAVE_JOINED        = 2;
    /**
     * Current share target, set by inviteRecentContact or onResult and read by onGetResult,
     * handleRegisteredSituation, the dialog and the invite-sent message branch.
     */
    private long                                inviteeKuid;
    private String                              inviteeName;
    private HFImageWidget                       imgQRcode;
    private HFImageWidget                       imgQRCodeLoading;
    /**
     * Set by OnClick from the tapped row's tag; read by requestKuDetail and forwarded as arg3 in
     * onGetUserInfo.
     */
    private long                                kuidClicked;
    private HFLabelWidget                       lblSharing;
    private String                              selfAddr;
    private HFRadioButtonWidget                 rbShareTrip;
    /**
     * Time in milliseconds of the last accepted btnMate press in the free version; 0 means no
     * press has been accepted yet.
     */
    private long                                lastBtnMate                     = 0;
    /**
     * Loaded once when the module is constructed; onGetResult and onModuleResult record completed
     * shares through it.
     */
    private final CldKTCache                    cldKTCache                      = CldKTCache.loadParam();
    
    public MDShareTrip(HMIModuleFragment mdlFrgmnt) {
        super(mdlFrgmnt);
    }
    
    // 处理获取车队成员回调
    @Override
    public void onGetTeamMembers(int retCode, List<CldKTeamMember> lstTeamMem) {
        // Only a success code replaces the member list on the CldKTUtils singleton; on failure the
        // previous list stays, so getKTMember keeps answering from older membership.
        switch (retCode) {
            case 0:
                CldKTUtils.getInstance().mKTMembers = lstTeamMem;
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onGetResult(int code) {
        // On success inviteeKuid is recorded and the list refreshed, so rows re-run
        // getInviteStateForKuid.
        switch (code) {
            case 0:
                // 共享行程成功
                CldToast.showToast(getContext(), "共享行程成功");
                cldKTCache.addShareStateToList(inviteeKuid);
                list.notifyDataChanged();
                break;
            default:
                // 共享行程失败
                CldToast.showToast(getContext(), "共享行程失败");
                break;
        }
    }
    
    @Override
    public void onGetUserInfo(int retCode, CldSapKAParm.CldUserInfo userInfo) {
        // On success the user info and the clicked kuid are handed to MDContactData, which
        // replaces this module; arg1 is left unset.
        switch (retCode) {
            case 0:
                SomeArgs args = new SomeArgs();
                args.arg2 = userInfo;
                args.arg3 = kuidClicked;
                mModuleMgr.replaceModule(this, MDContactData.class, args);
                break;
            default:
                CldToast.showToast(getContext(), "获取联系人详情失败");
                break;
        }
    }

    @Override
    public void onTextChanged(HFEditWidget widget, Editable s) {
        // Any non-empty text enables the button; no format check happens here, because onClick
        // runs checkPhoneNum itself.
        String content = widget.getText().toString();
        if (TextUtils.isEmpty(content)) {
            // 查询参数不能为空
            btnInvite.setEnabled(false);
        } else {
            btnInvite.setEnabled(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing the keyboard's action key calls isRegisterUser directly with the field's text;
        // returning false tells the TextView the action was not consumed.
        InputMethodManager.getInstance(getContext()).hide(edit);
        String phoneNum = edit.getText().toString();
        isRegisterUser(phoneNum);
        return false;
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }
    
    /**
     * Ordinals double as widget ids: onBindCtrl binds each name with its ordinal and onClick maps
     * widget.getId() back through toEnum, so reordering constants changes ids. toEnum throws
     * ArrayIndexOutOfBoundsException for an id outside 0 to 4.
     */
    protected enum Widgets {
        btnReturn, btnInvite, btnShare, btnInformation, btnMate;
        public static Widgets toEnum(int ordinal) {
            return Widgets.values()[ordinal];
        }
    }

    @Override
    public String getLayFileName() {
        return "ShareTrip.lay";
    }
    
    @Override
    public void onLoadChildLayer() {
        addChildLayer("ModeLayer");
        addChildLayer("ActionBar");
        addChildLayer("LeftLayer");
        addChildLayer("Search");
        addChildLayer("FlipLayer");
        addChildLayer("NoTeamLayer");
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {
        // Every layer is offered all five names with their ordinals, so a widget gets wired to
        // onClick in whichever layer it appears.
        Widgets[] Id = Widgets.values();
        for (Widgets widgetId : Id) {
            String name = widgetId.name();
            layer.bindWidgetListener(name, widgetId.ordinal(), this);
        }
        
        String layerName = layer.getName();
        if (layerName.equals("LeftLayer")) {
            imgQRcode = layer.getImage("imgQRcode");
            imgQRCodeLoading = layer.getImage("imgLoading");
            // Hidden at bind time; refreshTeamInfo shows it while the team QR drawable is not yet
            // available.
            imgQRCodeLoading.setVisible(false);
        } else if (layerName.equals("ModeLayer")) {
            list = layer.getHmiList("lstListBox");
        } else if (layerName.equals("Search")) {
            btnInvite = layer.getButton("btnInvite");
            btnInvite.setText("共享");
            // Starts disabled because the field starts empty; onTextChanged toggles it afterwards.
            btnInvite.setEnabled(false);
            edtPhoneNum = layer.getEdit("edtNumber");
            edit = (EditText) edtPhoneNum.getObject();
            edtPhoneNum.setMaxLength(32);
            edtPhoneNum.setOnTextChangedListener(this);
            edit.setBackgroundDrawable(null);
            edit.setInputType(4194304);
            edit.setImeActionLabel("共享", 0);
            // IME_ACTION_DONE makes the keyboard's action key fire onEditorAction, and
            // IME_FLAG_NO_EXTRACT_UI keeps the full-screen extract editor from covering the
            // screen.
            edit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            edit.setHint(R.string.edt_input_kfriend_hint2);
            edit.setOnEditorActionListener(this);
            InputType.setBtnEnabled(edit, "com.belbetra.navi.ime.EnabledArrow", true);
            InputType.setKeyboardTypes(edit, 3584, 
                    2816, 3840);
        } else if (layerName.equals("ActionBar")) {
            // The radio button named rbDownload serves as this screen's tab and is checked to mark
            // it as current.
            rbShareTrip = layer.getRadioButton("rbDownload");
            rbShareTrip.setChecked(true);
            HFButtonWidget btnEnter = layer.getButton("btnEnter");
            btnEnter.setVisible(false);
            HFLabelWidget tltLabel = layer.getLabel("lblTitle");
            tltLabel.setText("共享行程");
        } else if (layerName.equals("FlipLayer")) {
            // This branch dereferences list, which is assigned only when ModeLayer is bound, so
            // ModeLayer has to be bound before FlipLayer.
            final HMIListOptWidget opt = new HMIListOptWidget(layer); 
            list.setListOptWidget(opt);
        } else if (layerName.equals("TeamLayer")) {
            lblSharing = layer.getLabel("lblPrompt");
            lblSharing.setText("正在共享");
        } else if (layerName.equals("NoTeamLayer")) {
            HFLabelWidget lblInvite = layer.getLabel("lblSuccessful");
            lblInvite.setText("扫码共享");
        }
    }
    
    /**
     * Photos are found by kuid through CldKTUtils. For a widget bounded 80 by 60, bitLength is 60
     * and the crop gets 29; the file is decoded and cropped again on each draw.
     */
    public void setUserPhoto(HFImageWidget imgHead, long kuid) {
        final String headPath = CldKTUtils.getInstance().getImagePathByKuid(kuid);
        File f = new File(headPath);
        if(f.exists()) {
            imgHead.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {

                @Override
                public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
                    int bitLength = Math.min(widget.getBound().getWidth(), widget.getBound().getHeight());
                    Bitmap bitmap = CldBitmapsHelper.getCroppedRoundBitmap(headPath, bitLength / 2 - 1);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    return true;
                }
            });
            // Forces a redraw so the newly set draw listener paints immediately.
            imgHead.getObject().invalidate();
        }else {
            // Clearing the listener keeps a widget that earlier drew another contact's photo from
            // continuing to do so before the default drawable is set.
            imgHead.setOnDrawListener(null);
            CldModeUtils.setWidgetDrawable(imgHead, 0xa867);
        }
    }
    
    private void refreshTeamInfo() {
        
        // A null drawable means the QR code is not ready; the loading image is shown instead and
        // the QR image keeps whatever it had.
        BitmapDrawable bd = CldKTUtils.getInstance().getQRCodeForTeamShare();
        if (bd != null) {
            imgQRCodeLoading.setVisible(false);
            imgQRcode.setImageDrawable(bd);
        } else {
            imgQRCodeLoading.setVisible(true);
        }
    }
    
    @Override
    public void onModuleResult(SomeArgs argsr) {
        super.onModuleResult(argsr);
        // A returning module that puts a kuid in arg1 marks that kuid as shared; arg1 must be a
        // Long, or the cast throws ClassCastException.
        if(argsr != null && argsr.arg1 != null) {
            long kuid = (Long) argsr.arg1;
            cldKTCache.addShareStateToList(kuid);
            list.notifyDataChanged();
        }
    }
    
    @Override
    public void onActive(int viewIndex) {
        super.onActive(viewIndex);
        
        // Restarted on every activation, before the contact reload and QR refresh.
        CldKTUtils.getInstance().startReportShareState(getContext());
        
        // Recent contacts are read from the database off the calling thread and handed to the list
        // on the UI thread. notifyModuleChanged is called afterwards so the module can redraw with
        // them.
        new Thread(){
            @Override
            public void run() {
                getRecentContacts();
                notifyModuleChanged();
            }
        }.start();
        
        refreshTeamInfo();
    }
    
    @Override
    public void onUpdate(int viewIndex) {
        super.onUpdate(viewIndex);
        // The first update creates the adapter and registers the group click listener once; later
        // updates only refresh rows, which re-evaluates every row's invite state.
        if(adapter == null) {
            adapter = new HMIListAdapter();
            list.setAdapter(adapter);
            list.setOnGroupClickListener(this);
        }else{
            list.notifyDataChanged();
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int resId = widget.getId();
        Widgets widgetId = Widgets.toEnum(resId);
        switch (widgetId) {
            case btnInvite:
                // 点击共享按钮
                InputMethodManager.getInstance(getContext()).hide(edit);
                // A phone-number match triggers an SMS whose result code is ignored. The lookup
                // below runs whether or not the text matched, so account or email input still
                // reaches isRegisterUser.
                String mobileNum = edtPhoneNum.getText().toString();
                boolean isMobileNum = CldShareKUtil.checkPhoneNum(mobileNum);
                if (isMobileNum) {
                    CldKTUtils.getInstance().sendMobileMsg(getContext(), mobileNum, new CldKPubAPI.ICldResultListener() {
                        
                        @Override
                        public void onGetResult(int code) {
                            switch (code) {
                                case 0:
                                    
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                inviteSpecContactByAccountPhoneNumEmail();
                break;
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnShare:
                // 共享行程
                inviteRecentContact(widget);
                break;
            case btnInformation:
                // 车队详情
                HFModesManager.createMode(CldModeTeamHome.class);
                break;
            case btnMate:
                // 车队
                boolean isFreeVer = CldConfig.getIns().isFreeVer();
                if (isFreeVer) {
                    // In the free version, presses within 1500 ms of the last accepted one are
                    // dropped. Example: accepted at 10000, a press at 11200 differs by 1200 and is
                    // ignored, and a press at 11600 is accepted and stored. Other versions always
                    // switch.
                    if (0 == lastBtnMate || (lastBtnMate > 0 && ((System.currentTimeMillis() - lastBtnMate) > (1500)))) {
                        lastBtnMate = System.currentTimeMillis();
                        mModuleMgr.replaceModule(this, MDInTheTeam.class);
                    }
                } else {
                    mModuleMgr.replaceModule(this, MDInTheTeam.class);
                }
                break;
            default:
                break;
        }
    }

    // 邀请指定联系人
    private void inviteSpecContactByAccountPhoneNumEmail() {
        // Without a connection nothing is queried; if the Search layer's edit was never bound, the
        // method ends silently.
        if (!CldPhoneNet.isNetConnected()) {
            CldToast.showToast(getContext(), "网络异常，请稍候重试");
            return;
        }
        if (edtPhoneNum != null) {
            String queryParam = edtPhoneNum.getText().toString();
            if (TextUtils.isEmpty(queryParam)) {
                CldToast.showToast(getContext(), "查询参数不能为空");
            } else {
                // 检验指定联系人是否已注册账号
                isRegisterUser(queryParam);
            }
        }
    }
    
    // 邀请列表中的联系人
    private void inviteRecentContact(HFBaseWidget widget) {
        if (!CldPhoneNet.isNetConnected()) {
            CldToast.showToast(getContext(), "网络异常，请检查网络");
            return;
        }
        // The tag is the CldSysContact that getGroupData attached to this row's button.
        // inviteeKuid is stored before shareTrip so onGetResult records the right kuid.
        CldSysContact cldKFriend = (CldSysContact) widget.getTag();
        inviteeKuid = cldKFriend.getKuid();
        inviteeName = cldKFriend.getName();
        CldKTUtils.getInstance().shareTrip(selfAddr, this.inviteeKuid, this);
        // Deleting before saving leaves a single recent-contact record for this kuid.
        CldContactDB.deletRecentlyContacts(inviteeKuid, CldKAccountAPI.getInstance().getKuid());
        // The contact's name goes into the first field only when it passes checkPhoneNum, and the
        // SMS below is sent only in that case.
        String name = (CldShareKUtil.checkPhoneNum(inviteeName) ? inviteeName : "");
        CldContactDB.saveRecentlyContacts(name, inviteeName, inviteeKuid, CldKAccountAPI.getInstance().getKuid());
        if(!TextUtils.isEmpty(name)) {
            CldKTUtils.getInstance().sendMobileMsg(getContext(), name, null);
        }
    }
    
    private void getRecentContacts() {
        // Recent contacts are looked up by the signed-in account's kuid; a null result leaves
        // cldKFriends as it was.
        final List<CldSysContact> recentlyInvitedContacts = CldContactDB.getRecentlyContacts(CldKAccountAPI.getInstance().getKuid());
        if (recentlyInvitedContacts != null) {
            // The adapter reads cldKFriends on the UI thread, so it is refilled there.
            post(new Runnable() {
                @Override
                public void run() {
                    cldKFriends.clear();
                    cldKFriends.addAll(recentlyInvitedContacts);
                }
            });
        }
    }
    
    // 获取邀请状态
    private int getInviteStateForKuid(long kuid) {
        // Joined if the kuid is in the team member list. Otherwise it is verifying if a share
        // record exists whose inviteTime is at most 10 minutes (600000 ms) old, and not invited if
        // not. Example: a record from 9 minutes ago gives VERIFYING; at 11 minutes the share
        // button returns. The cache is reloaded on each call.
        CldKTeamMember ktMember = CldKTUtils.getInstance().getKTMember(kuid);
        final CldKTCache cache = CldKTCache.loadParam();
        CldKTCache.InviteState inviteState = cache.getShareState(kuid);
        boolean ifContainKuID = inviteState == null ? false : true;
        int inviteStateForKuid = INVITE_STATE_NOT_INVITE;
        if ((null != ktMember) || ifContainKuID) {
            if (null == ktMember) {
                long currTime = System.currentTimeMillis();
                // inviteState is non-null here, because reaching this branch with no team member
                // requires ifContainKuID to be true.
                if ((currTime - inviteState.inviteTime) <= 10 * 60 * 1000) {
                    // 处于验证中
                    inviteStateForKuid = INVITE_STATE_VERIFYING;
                }
            } else {
                // 已加入
                inviteStateForKuid = INVITE_STATE_HAVE_JOINED;
            }
        } else {
            inviteStateForKuid = INVITE_STATE_NOT_INVITE;
        }
        
        return inviteStateForKuid;
    }
    
    private class HMIListAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return cldKFriends.size();
        }
        
        @Override
        public View getGroupData(final int groupPosition, View convertView) {
            CldSysContact contactInfo = cldKFriends.get(groupPosition);
            String contactName = contactInfo.getName();
            long kuid = contactInfo.getKuid();
            
            // convertView is cast to HMILayer; the kuid tag set on it is read back by OnClick when
            // the row is tapped.
            HMILayer layer = (HMILayer) convertView;
            layer.setTag(kuid);
            
            HFImageWidget img = layer.getImage("imgHead");
            HFLabelWidget name = layer.getLabel("lblGroupName");
            HFButtonWidget btnShare = layer.getButton("btnShare");
            HFLabelWidget lblTip = layer.getLabel("lblTip");
            HFLabelWidget lblTip1 = layer.getLabel("lblTip1");
            // The second tip label is hidden for every row and every state.
            lblTip1.setVisible(false);
            
            // 设置联系人name
            name.setText(contactName);
            
            // 设置联系人头像
            setUserPhoto(img, contactInfo.getKuid());
            
            // 设置状态
            int inviteState = getInviteStateForKuid(kuid);
            switch (inviteState) {
                case INVITE_STATE_NOT_INVITE:
                    btnShare.setVisible(true);
                    lblTip.setVisible(false);
                    
                    // The btnShare ordinal routes the press to the btnShare case of onClick, and
                    // the tag carries the contact that inviteRecentContact reads.
                    int indexOfBtnInvite = Widgets.btnShare.ordinal();
                    btnShare.setId(indexOfBtnInvite);
                    btnShare.setTag(contactInfo);
                    btnShare.setOnClickListener(MDShareTrip.this);
                    break;
                case INVITE_STATE_VERIFYING:
                    btnShare.setVisible(false);
                    lblTip.setVisible(true);
                    lblTip.setText(verifyingDescStr);
                    break;
                case INVITE_STATE_HAVE_JOINED:
                    // Once a contact has joined, its pending share record is deleted as a side
                    // effect of drawing the row.
                    final CldKTCache cache = CldKTCache.loadParam();
                    cache.deleteInviteState(kuid);
                    btnShare.setVisible(false);
                    lblTip.setVisible(true);
                    lblTip.setText(haveInvitedDescStr);
                    break;
                default:
                    break;
            }
            
            return layer;
        }
    }
    
    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget layer, int relativeX) {
        // The layer tag is the kuid set in getGroupData; the details come back through
        // onGetUserInfo.
        kuidClicked = (Long)layer.getTag();
        requestKuDetail();
    }
    
    private void requestKuDetail() {
        CldKAccountAPI.getInstance().getUserInfoByKuid(kuidClicked, this);
    }
    
    public void isRegisterUser(String mobileNum) {
        // Empty input only shows a toast; otherwise the answer arrives through onResult, since
        // this module is passed as the listener.
        if (TextUtils.isEmpty(mobileNum)) {
            CldToast.showToast(getContext(), "输入内容不能为空");
            return;
        }
        CldKAccountAPI.getInstance().isRegisterUser(mobileNum, MDShareTrip.this);
    }
    
    @Override
    public void onReciveMsg(int msgType, Object obj) {
        // Both registration ids come from onResult; an unregistered number ends with a toast.
        if (msgType == MSG_ID_CHECK_IS_NOT_REGISTER) {
            CldToast.showToast(getContext(), "尚未注册示例帐号");
            return;
        } else if (msgType == MSG_ID_CHECK_IS_REGISTER) {
            handleRegisteredSituation();
        } else if(msgType == CldKTUtils.KTMsgID.MSG_ID_KT_SEND_INVITE) {
            CldToast.showToast(getContext(), "邀请已发送");
            final CldKTCache cache = CldKTCache.loadParam();
            cache.addShareState(inviteeKuid);
            list.notifyDataChanged();
        } else if (msgType == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) {
            list.notifyDataChanged();
        }
    }
    
    private void handleRegisteredSituation() {
        // Order of checks: inviting oneself is refused, then an existing team member is refused,
        // and only otherwise the confirmation dialog opens.
        if(inviteeKuid == CldKAccountAPI.getInstance().getKuid()) {
            CldToast.showToast(getContext(), "无法邀请自己!");
        }else{
            if(CldKTUtils.getInstance().getKTMember(inviteeKuid) != null) {
                CldToast.showToast(getContext(), "已在本车队!");
            }else{
                // Widget names passed to the dialog; onClickDlg treats id 0 as confirm and any
                // other id as cancel.
                String[] btns = new String[]{"btnSure", "btnCancel5"};
                CommonDialog dlg = new CommonDialog(mFragment, "UsuallyPrompt", "Keep", btns);
                dlg.show();
            }
        }
    }
    
    class CommonDialog extends BaseCommonDialog {

        public CommonDialog(HMIModuleFragment fragment, String layFile, String layerName, String[] btnWidgetName) {
            super(fragment, layFile, layerName, btnWidgetName);
        }
        
        @Override
        public void onClickDlg(HFBaseWidget widget) {
            int id = widget.getId();
            if(id == 0) {
                // Confirm repeats the share and recent-contact steps of inviteRecentContact, but
                // the phone field comes from the edit text and is kept only when it passes
                // checkPhoneNum; no SMS is sent here.
                CldKTUtils.getInstance().shareTrip(selfAddr, MDShareTrip.this.inviteeKuid, MDShareTrip.this);
                CldContactDB.deletRecentlyContacts(MDShareTrip.this.inviteeKuid, CldKAccountAPI.getInstance().getKuid());
                String inviteeMobile = edtPhoneNum.getText().toString();
                String name = (CldShareKUtil.checkPhoneNum(inviteeMobile) ? inviteeMobile : "");
                CldContactDB.saveRecentlyContacts(name, MDShareTrip.this.inviteeName, MDShareTrip.this.inviteeKuid, CldKAccountAPI.getInstance().getKuid());
                dismiss();
            }else {
                dismiss();
            } 
        }
        
        @Override
        public void onInitDlg(HMILayer layer) {
            HFLabelWidget keepLbl = layer.getLabel("lblKeep");
            // inviteeName was set by onResult just before the dialog was opened.
            keepLbl.setText("查找到" + MDShareTrip.this.inviteeName + "，是否邀请" + MDShareTrip.this.inviteeName + "加入车队");
            
            HFButtonWidget sureBtn = layer.getButton("btnSure");
            sureBtn.setText("发送邀请");
            HFButtonWidget cancelBtn = layer.getButton("btnCancel5");
            cancelBtn.setText("取消");
        }
    }
    
    /**
     * Registration-check callback for isRegisterUser; result is not consulted, only isRegister. A
     * registered account's kuid and name become the current invitee before the message is posted.
     */
    public void onResult(int result, boolean isRegister, long kuid, String kAccount) {
        if (isRegister) {
            // 该手机已经注册帐号
            MDShareTrip.this.inviteeKuid = kuid;
            MDShareTrip.this.inviteeName = kAccount;
            HFModesManager.sendMessage(null, MSG_ID_CHECK_IS_REGISTER, null, null);
        } else {
            // 该手机尚未注册帐号
            HFModesManager.sendMessage(null, MSG_ID_CHECK_IS_NOT_REGISTER, null, null);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
