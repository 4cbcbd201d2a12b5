/*
 * Lets the user pick people from the recent-contact store and invite them to a team. cldKFriends
 * holds the logged-in account's recent contacts with the account itself removed, and backs the
 * list rows. selectFriend holds the picked subset. Activation with showType 1 reloads both lists.
 * A row click toggles a pick, subject to the team size limit, and onUpdate then refreshes the
 * invite button and the empty-list layer. btnInvite sends the picked kuids, and onReciveMsg clears
 * the picks and navigates away on the invite messages, or rebuilds both lists when team info
 * changes.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.share.MDShareMobilePhone;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.cc.util.share.CldSysContact;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 组队时选择好友进行邀请的MODULE
 */
public class MDMyFriend extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Passed as the params of MDShareMobilePhone when the input box is clicked.
     */
    public static final String Team_Invite = "teamInvite";

    /**
     * Each constant's ordinal is the widget id given in onBindCtrl, and toEnum maps an id back
     * through values()[id]. Reordering the constants therefore changes the ids, and an id outside
     * the range throws.
     */
    enum Widgets {
        btnReturn,
        btnOK,
        btnInvite,
        edtInputBox;
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }
    
    /**
     * Set only when ModeLayer is bound; the FlipLayer branch and onUpdate dereference it, so
     * ModeLayer must be bound first.
     */
    private HMIExpandableListWidget list = null;
    /**
     * Dereferenced without a null check in onUpdate, so NoFriendLayer must be bound before any
     * update runs.
     */
    private HMILayer        NoFriendLayer   = null;
    
    /**
     * Picked contacts in pick order; that order becomes the order of the kuids sent with an
     * invite.
     */
    private List<CldSysContact> selectFriend = new ArrayList<CldSysContact>();
    /**
     * Group position in the list equals the index in this list; it is replaced, not refilled, by
     * the reload paths.
     */
    private List<CldSysContact> cldKFriends  = new ArrayList<CldSysContact>();

    public MDMyFriend(HMIModuleFragment fragment) {
        super(fragment);
        setModuleWithMask(true);
    }

    @Override
    public String getLayFileName() {
        return "MyFriend.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Shows a dialog for a row: a click with id 0 deletes that row's contact from the recent store
     * for the current account, removes it from both lists and refreshes; any click dismisses the
     * dialog.
     */
    private void longClickItem(final View view, final boolean isGroupItem, final int group, final int child) {

        String[] array = new String[] { "重命名", "添加到分组", "取消收藏", "取消" };
        BaseCommonDialog dlg = new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "Edit2", new String[] { "btnDel2",
                "btnCancel7" }) {

            @Override
            public void onInitDlg(HMILayer layer) {
            }

            @Override
            public void onClickDlg(HFBaseWidget click) {

                int id = click.getId();
                if (id == 0) {
                    CldSysContact contact = cldKFriends.get(group);
                    
                    CldContactDB.deletRecentlyContacts(contact.getKuid(),CldKAccountAPI.getInstance().getKuid());
                    
                    // The contact is unpicked as well, so the selection never keeps a contact
                    // whose row is gone.
                    if(selectFriend.contains(contact))
                        selectFriend.remove(contact);
                    cldKFriends.remove(contact);
                    updateModule();
                }

                dismiss();
            }
        };

        dlg.show();

    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Binds every enum name on each layer with its ordinal as id, so onClick can decode any of
        // them.
        for (Widgets widget : Widgets.values()) {
            layer.bindWidgetListener(widget.name(), widget.ordinal(), this);
        }
        if (layer.getName().equals("ModeLayer")) {
            layer.getButton(Widgets.btnOK.name()).setVisible(false);
            HFLabelWidget title = (HFLabelWidget) findWidgetByName("lblTitle");
            if (title != null)
            	title.setText("邀请队友");
            list = layer.getHmiList("lstListBox");
            list.setAdapter(new HMIListAdapter());
            list.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {

                @Override
                public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget, int groupPos) {
                    final CldSysContact item = cldKFriends.get(groupPos);
                    HMILayer titleGroup = (HMILayer) layerWidget;
                    final HFCheckBoxWidget check = titleGroup.getCheckBox("cbDontShow");
                    // getGroupData hides the checkbox for contacts already in the team, so clicks
                    // on those rows change nothing.
                    if (!check.getVisible()) {
                        return;
                    }
                    if (selectFriend.contains(item)) {
                        selectFriend.remove(item);
                        check.setChecked(false);
                    } else {
                    	CldKJoinTeam team = CldKTeamAPI.getInstance().getMyJoinedTeam();
						// When a team is joined, adding is refused once members plus picks reach
						// limituser; e.g. 5 members, 2 picks, limit 7 gives 7 >= 7, so the pick is
						// rejected. When no team is joined, short-circuiting skips team.limituser.
						if(CldTravelUtil.getIns().isJoinTravel() && CldKTUtils.getInstance().getKTMemberNum() + selectFriend.size() >= team.limituser){
							check.setChecked(false);
	                		CldToast.showToast(getContext() ,"已超出车队限制人数", Gravity.CENTER);
						} else {
	                        selectFriend.add(item);
	                        check.setChecked(true);
						}
                    }
                    // Refreshes the invite button's count and enabled state after the toggle.
                    updateModule();
                    
                }
            });

            list.setOnItemLongClick(new HFExpandableListWidget.HFOnItemLongClickListener() {

                @Override
                public void onItemLongClick(View view, boolean isGroupItem, int group, int child) {
                }
                    
            });

        }
        else if(layer.getName().equals("FlipLayer")){
            // Attaches the paging widget to the list created in the ModeLayer branch.
            HMIListOptWidget listOptWidget = new HMIListOptWidget(layer);
            list.setListOptWidget(listOptWidget);
        }
        else if (layer.getName().equals("NoFriendLayer")) {
            NoFriendLayer = layer;
        }
        else if (layer.getName().equals("Search")) {
            HFLabelWidget lblContacts = layer.getLabel("lblContacts");
            lblContacts.setText("历史队友");
            HFEditWidget edtInputBox = layer.getEdit("edtInputBox");
            edit = (EditText)(edtInputBox.getObject());
            edit.setHint(getContext().getString(R.string.edt_find_kfriend_hint));
            // 键盘类型
            InputType.setKeyboardTypes(edit, 3584, 2816);
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            // Focus goes to the search box so it is ready for input when the layer shows.
            edit.requestFocus();
            
        }
    }


    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int id = clickedWidget.getId();
        final Widgets widget = Widgets.toEnum(id);
        switch (widget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
                
            case edtInputBox:    //打开通过手机号邀请的界面
            	// Replaces this module with the phone-number invite module, tagged with
            	// Team_Invite.
            	mModuleMgr.replaceModule(this, MDShareMobilePhone.class, Team_Invite);
            	break;
                
            case btnInvite:
                if(selectFriend.size() > 0){
                	// Copies the kuids in selection order; the loop only runs with at least one
                	// pick.
                	long[] kuids = new long[selectFriend.size()];
                	for(int i = 0; i < kuids.length; i++){
                		kuids[i] = selectFriend.get(i).getKuid();
                	}
                	// In a joined team the invites go to the current team id; otherwise a team is
                	// created and the invites are sent with it.
                	if(CldTravelUtil.getIns().isJoinTravel())
                		CldKTUtils.getInstance().sendTeamInvite(CldTravelUtil.getIns().getTeamId(),kuids);
                	else
                		CldKTUtils.getInstance().createTeamAndSendInvite(kuids);
                	
                	
                	// Each picked contact with a non-zero kuid is deleted and then saved again in
                	// the recent store under the logged-in account's kuid; contacts with kuid 0
                	// are skipped.
                	for(CldSysContact contact : selectFriend){
                		if(contact.getKuid() != 0){
                			CldContactDB.deletRecentlyContacts(contact.getKuid(),CldKAccountAPI.getInstance().getKuid());
                    		CldContactDB.saveRecentlyContacts(contact.getPhone(),contact.getName(),contact.getKuid(),CldKAccountAPI.getInstance().getKuid());
                		}
                		
                	}
                	
                }
                break;
                
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int updateType) {

        super.onUpdate(updateType);
        // The empty-state layer shows when the list is null or has no entries.
        this.NoFriendLayer.setVisible((cldKFriends == null || cldKFriends.size() == 0));
        String selectName = "发送邀请";
        // With 3 picks the label becomes "发送邀请(3)"; with none it stays plain and the button is
        // disabled.
        if (selectFriend.size() > 0)
            selectName += "(" + selectFriend.size() + ")";
        getButton("btnInvite").setText(selectName);
        getButton("btnInvite").setEnabled(selectFriend.size() > 0);
        // Redraws the rows so the checkbox states follow selectFriend.
        list.notifyDataChanged();

    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        super.onReciveMsg(msgID, param);
        if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_JUDGE_IN_TEAM){
        	SyncToast.dismiss();
        	// The list is refreshed only when a payload came with the message.
        	if(param != null){
        		int[] temp = (int[])param;
        		updateModule();
        	}
        }else if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_SEND_INVITE){
        	CldToast.showToast(getContext() ,"邀请成功");
        	// The picks are cleared before navigating. Params of SomeArgs with argi1 == 100 make
        	// MDSeeFriend the stack bottom and skip the plain return.
        	selectFriend.clear();
        	if(getParams() instanceof SomeArgs){
				SomeArgs args = (SomeArgs)getParams();
				if(args.argi1 == 100){
					mModuleMgr.setModuleAsStackBottom(new Class[] { MDSeeFriend.class }, null);
					return;
				}
        	}
        	
        	mModuleMgr.returnModule();
        }else if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_CREATE_SEND_INVITE){
        	CldToast.showToast(getContext() ,"邀请成功");
        	selectFriend.clear();
        	// After creating a team the flow always lands on MDSeeFriend.
        	mModuleMgr.setModuleAsStackBottom(new Class[] { MDSeeFriend.class }, null);
        }else if (msgID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO) { // 车队信息更新后刷新列表和已选好友
        	
        	// Reloads the contacts, drops the account's own entry, and rebinds the picks to the
        	// newly loaded objects so that contains() in the adapter and click handler matches
        	// them.
        	cldKFriends.clear();
        	cldKFriends = CldContactDB.getRecentlyContacts(CldKAccountAPI.getInstance().getKuid());
        	Iterator<CldSysContact> itKF = cldKFriends.iterator();
        	while(itKF.hasNext()){
        		CldSysContact item = itKF.next();
        		if(item.getKuid() == CldKAccountAPI.getInstance().getKuid()){
        			itKF.remove();
        			continue;
        		}
        		boolean isSelect = false;
        		Iterator<CldSysContact> it = selectFriend.iterator();
        		// For each new row the picks are scanned. The first pick that is now a team member
        		// is dropped, and a pick with the row's kuid is dropped and marked. The break
        		// means at most one pick is handled per row.
        		while(it.hasNext()){
        			CldSysContact item_ = it.next();
        			if (null != CldKTUtils.getInstance().getKTMember(item_.getKuid())) {
        				it.remove();
						break;
					}else if(item_.getKuid() == item.getKuid()){
						it.remove();
						isSelect = true;
						break;
					}
        		}
        		
        		if(isSelect){
        			// A matched pick is re-added as the new row object at the end of the list, so
        			// the pick order can change.
        			selectFriend.add(item);
        		}
        	}
        	updateModule();
        }
    }
    /**
     * Resets both lists from the recent store and removes the entry whose kuid equals the
     * logged-in account. The old list object is cleared before its reference is replaced.
     */
    private void updateKFriends(){
    	cldKFriends.clear();
    	selectFriend.clear();
    	cldKFriends = CldContactDB.getRecentlyContacts(CldKAccountAPI.getInstance().getKuid());
    	Iterator<CldSysContact> it = cldKFriends.iterator();
    	while(it.hasNext()){
    		CldSysContact item = it.next();
    		if(item.getKuid() == CldKAccountAPI.getInstance().getKuid()){
    			it.remove();
    		}
    	}
    }
    
    @Override
    public void onActive(int showType) {
        super.onActive(showType);
        // Only showType 1 reloads the data and clears the search text; other show types keep the
        // current list and picks.
        if(showType == 1){
        	updateKFriends();
        	edit.setText("");
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
    }

    /**
     * Builds one group row per contact in cldKFriends.
     */
    private class HMIListAdapter extends HMIExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return cldKFriends != null ? cldKFriends.size() : 0;
        }

        @Override
        public View getGroupData(int index, View convertView) {
            HMILayer layer = (HMILayer) convertView;
            HFLabelWidget lblName = layer.getLabel("lblName");
            HFLabelWidget lblGroup = layer.getLabel("lblTip");
            HFLabelWidget lblTime = layer.getLabel("lblTime");
            HFImageWidget imgHead = layer.getImage("imgPhoto");
            CldSysContact contact = cldKFriends.get(index);
            // state is 0 for an ordinary contact and 2 when the contact is a current team member.
            int state = 0;
            String nickName = "";
            CldKTeamMember team = CldKTUtils.getInstance().getKTMember(contact.getKuid());
            if(team != null){
            	state = 2;
            	nickName = team.nickName;
            }
            // The team nickname wins; the contact name is the fallback when there is no member or
            // the nickname is empty.
            if(TextUtils.isEmpty(nickName))
            	nickName = contact.getName();
            lblName.setText(nickName);
            lblTime.setText(CldDataFormat.getTimeDiffDesc(contact.getDate()));
            HFCheckBoxWidget cbCheck = layer.getCheckBox("cbDontShow");
            // Team members get no checkbox but show the "已在本车队" tip instead.
            cbCheck.setVisible(state != 2);
            // Set on every bind so recycled rows never keep another contact's check state.
            cbCheck.setChecked(selectFriend.contains(contact));
            lblGroup.setVisible(state == 2);
            if(state == 2)
            	lblGroup.setText("已在本车队");
            setUserPhoto(imgHead, contact.getKuid());
            return layer;
        }

    }
    /**
     * Assigned when the Search layer is bound and cleared in onActive.
     */
    private EditText edit;

    /**
     * If an image exists at the kuid's path, a draw listener crops it to a circle of radius
     * min(width, height)/2 − 1 on each draw; e.g. 80×60 gives radius 29. Otherwise the listener is
     * removed and a fixed drawable is set.
     */
    public static void setUserPhoto(HFImageWidget imgHead, long kuid){
    	final String headPath = CldKTUtils.getInstance().getImagePathByKuid(kuid);
        File file = new File(headPath);
        if (file.exists()) {
            imgHead.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {

                @Override
                public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
                    int size = Math.min(widget.getBound().getWidth(), widget.getBound().getHeight());
                    Bitmap bitmap = CldBitmapsHelper.getCroppedRoundBitmap(headPath, size / 2 - 1);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    // Returning true from onDraw signals that the listener drew the widget itself.
                    return true;
                }
            });
            // Forces a redraw so the new listener takes effect immediately.
            imgHead.getObject().invalidate();
        }
        else {
        	imgHead.setOnDrawListener(null);
        	CldModeUtils.setWidgetDrawable(imgHead, 43111);
        }
    }
    
    /**
     * Returns 2 only when a team is joined and the kuid is a team member, else 0, using the same
     * values as the adapter's state.
     */
    public int getKFriendStatus(long kuid){
    	int state = 0;
    	if(CldTravelUtil.getIns().isJoinTravel() && CldKTUtils.getInstance().getKTMember(kuid) != null)
            state = 2;
    	return state;
    }
    
}
