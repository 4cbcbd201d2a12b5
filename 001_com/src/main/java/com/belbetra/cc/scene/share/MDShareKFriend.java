/*
 * Lets the user pick recent contacts and send a shared position to them. onActive loads the
 * current account's recent contacts into cldKFriends, and the adapter renders them. Both the row
 * click and the checkbox toggle membership in selectKF, then call updateModule so onUpdate
 * refreshes the send button and the empty-state layer. Send packs the selected nonzero kuids and
 * passes them with cldSharePos to the send utility. onReciveMsg handles the result: it dismisses
 * the progress toast, and on success rewrites the sent contacts as recent and returns.
 */
package com.belbetra.cc.scene.share;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.MDMyFriend;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.cc.util.share.CldShareBean;
import com.belbetra.cc.util.share.CldShareKUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.cc.util.share.CldSysContact;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;

import java.util.ArrayList;
import java.util.List;

public class MDShareKFriend extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Widget ids are the ordinals passed to bindWidgetListener in onBindCtrl, so onClick maps an
     * id back with toEnum; btnSend is ordinal 6, so a click id of 6 yields btnSend.
     */
    enum Widgets {
        btnReturn,
        
        lstListBox,
        edtInputBox,
        btnOK,

        lblContacts,
        lblName,
        
        btnSend,
        ;
        /**
         * Indexes values() directly, so an id outside 0..6 throws ArrayIndexOutOfBoundsException
         * instead of reaching the default case in onClick.
         */
        static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }

    /**
     * Names compared against layer names in onBindCtrl; NoFriendLayer and FlipLayer are matched by
     * literal strings instead.
     */
    enum Layers {
        ModeLayer, Search, ContactsLayer
    }

    /**
     * Result message ids compared in onReciveMsg; each is drawn once when the class loads.
     */
    public static final int MSG_ID_SEND_POS_ERR = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_SEND_POS_OK = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_SEND_POS_NET_ERR = CldMsgId.getAutoMsgID();

    HMIExpandableListWidget contactListWidget = null;
    ContactListAdapater historyListAdapater = new ContactListAdapater();
    ContactListClickListener historyListClickListener = new ContactListClickListener();
    /**
     * cldKFriends is the list the adapter shows; selectKF holds the contacts ticked for sending
     * and drives the send button's enabled state and label.
     */
    private List<CldSysContact> cldKFriends = new ArrayList<CldSysContact>();
    private List<CldSysContact> selectKF = new ArrayList<CldSysContact>();
    private String tagParams = "";
    /**
     * Set only when the tag is "share_poi"; while it is null, pressing send does nothing past the
     * network check.
     */
    private CldShareBean.CldPoiInfo cldSharePos;
    private HMILayer NoFriendLayer = null;
    HFEditWidget edtInputBox;
    
    public MDShareKFriend(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "ShareKFriend";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {

        if (layer.getName().equals(Layers.ModeLayer.name())) {
            contactListWidget = layer.getHmiList(Widgets.lstListBox.name());
            contactListWidget.setOnGroupClickListener(historyListClickListener);
            contactListWidget.setAdapter(historyListAdapater);
            bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
            bindWidgetListener(Widgets.btnSend.name(), Widgets.btnSend.ordinal(), this);
            ((ExpandableListView)contactListWidget.getObject()).setCacheColorHint(0);
        } else if (layer.getName().equals("NoFriendLayer")) {
            NoFriendLayer = layer;
        } else if (layer.getName().equals(Layers.Search.name())) {
            // Clicking the search box does not edit here; onClick replaces this module with the
            // phone-number module.
            bindWidgetListener(Widgets.edtInputBox.name(), Widgets.edtInputBox.ordinal(), this);
            edtInputBox = layer.getEdit(Widgets.edtInputBox.name());
            EditText edit = (EditText) edtInputBox.getObject();
            edit.setHint(R.string.edt_find_kfriend_hint);
            InputType.setKeyboardTypes(edit, 3584, 2816);
        }
        
        // Separate from the chain above and dereferences contactListWidget, so the ModeLayer must
        // already be bound when FlipLayer arrives.
        if(layer.getName().equals("FlipLayer")){
            contactListWidget.setListOptWidget(new HMIListOptWidget(layer));
            contactListWidget.setHideOptOnNoResult(false);
        }
    }


    @Override
    public void onInActive() {
        super.onInActive();
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        // With two contacts selected the label gets "(2)" appended and the button is enabled; with
        // none it is disabled and no count is shown.
        this.getButton(Widgets.btnSend.name()).setEnabled(selectKF.size()>0);
        this.getButton(Widgets.btnSend.name()).setText("发送 " + (selectKF.size()>0 ? "(" + selectKF.size() + ")" : ""));
        
        // Expects NoFriendLayer to have been bound; it is shown when there are no recent contacts.
        NoFriendLayer.setVisible(cldKFriends.size() <= 0);
        if (contactListWidget != null) {
            contactListWidget.notifyDataChanged();
        }
    }
    
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);

        // Type 1 resets state: it rereads the tag, focuses the search box and drops earlier
        // selections before reloading; any other type only reloads the recent contacts.
        if (activeType == 1) {
            if (getParams() instanceof String) {
                tagParams = (String) getParams();
                if ("share_poi".equals(tagParams)) {
                    cldSharePos = CldShareUtil.cldSharePoi;
                    
                }
            }

            EditText editText = (EditText) edtInputBox.getObject();
            editText.requestFocus();
            cldKFriends.clear();
            selectKF.clear();
            // Assigns a new list object, so the clear above only empties the previous one.
            cldKFriends = CldContactDB.getRecentlyContacts(CldKAccountAPI.getInstance().getKuid());
            
        } else {
            cldKFriends = CldContactDB.getRecentlyContacts(CldKAccountAPI.getInstance().getKuid());

        }

    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int id = clickedWidget.getId();
        Widgets widget = Widgets.toEnum(id);
        switch (widget) {
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        case edtInputBox:
            mModuleMgr.replaceModule(this, MDShareMobilePhone.class, tagParams);
            break;
        case btnSend:
            // Offline sends stop here with a network-error toast, before any progress toast is
            // shown.
            if(!CldNaviUtil.isNetConnected()){
                CldToast.showToast(getContext(), "网络异常，请稍后再试!");
                break;
            }
            if (cldSharePos != null) {
                if(!CldNaviUtil.isNetConnected()){
                    CldToast.showToast(getContext(), "网络异常，请稍后再试!");
                    break;
                }
                 SyncToast.show(HFModesManager.getContext(), "正在发送中...",new SyncToast.OnCancelListener() {
                     @Override
                     public void onCancel() {
                         
                     }
                 });
                 // Collect the kuids of selected contacts, skipping those without one
                 long[] temp = new long[selectKF.size()];
                 int valCount = 0;
                 for(CldSysContact ct : selectKF) {
                     if (ct.getKuid() != 0) {
                         temp[valCount++] = ct.getKuid();
                     }
                 }
                 // Trims to the filled length; for example, three selected contacts with one kuid
                 // of 0 give temp a length of 3, valCount 2, and kuids a length of 2.
                 long[] kuids = new long[valCount];
                 System.arraycopy(temp, 0, kuids, 0, valCount);
                 // The outcome comes back through onReciveMsg, which dismisses the progress toast
                 // shown above.
                 CldShareKUtil.sendMsg2KFriends(cldSharePos, kuids);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        super.onReciveMsg(what, param);
        if (what == MSG_ID_SEND_POS_NET_ERR) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "网络异常，请稍后再试!");
            
        } else if (what == MSG_ID_SEND_POS_OK) {
            // Each sent contact with a kuid is deleted and then saved again under the current
            // account with its phone and name, so its stored recent entry is rewritten.
            for (CldSysContact ct : selectKF) {
                if (ct.getKuid() != 0) {
                    CldContactDB.deletRecentlyContacts(ct.getKuid(), CldKAccountAPI.getInstance().getKuid());
                    CldContactDB.saveRecentlyContacts(ct.getPhone(), ct.getName(), ct.getKuid(), CldKAccountAPI.getInstance().getKuid());
                }
            }
            selectKF.clear();
            // Reloads from storage and refreshes before returning, so the list reflects the
            // rewritten entries.
            cldKFriends = CldContactDB.getRecentlyContacts(CldKAccountAPI.getInstance().getKuid());
            updateModule();
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "发送成功!");
            mModuleMgr.returnModule();
            
        } else if (what == MSG_ID_SEND_POS_ERR) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "发送失败!");
            
        } else if (what == CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS) {
            // param is turned into a string and parsed, so a null or non-numeric value throws
            // NumberFormatException; only a value of 0 shows the unbound-phone toast.
            if (Integer.parseInt(String.valueOf(param)) == 0) {
                CldToast.showToast(getContext(), "您未绑定手机号", 0);
            }
        }
    }

    /**
     * Shows one group per recent contact; getGroupCount returns 0 when cldKFriends is null.
     */
    class ContactListAdapater extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return cldKFriends != null ? cldKFriends.size() : 0;
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            // The item view must be an HMILayer holding the name, time, checkbox and photo widgets
            // looked up below.
            HMILayer layer = (HMILayer) itemView;
            HFLabelWidget lblName = layer.getLabel(Widgets.lblName.name());
            HFLabelWidget lblTime = layer.getLabel("lblTime");
            HFCheckBoxWidget cbDontShow = layer.getCheckBox("cbDontShow");
            HFImageWidget headImage = layer.getImage("imgPhoto");
            final
            CldSysContact contact = cldKFriends.get(groupPos);
            lblName.setText(contact.getName());
            lblTime.setText(CldDataFormat.getTimeDiffDesc(contact.getDate()));
            MDMyFriend.setUserPhoto(headImage, contact.getKuid());
          
            // Checked state comes from matching kuids against selectKF, not from comparing the
            // contact objects themselves.
            boolean isSelect = false;
            for (CldSysContact ct : selectKF) {
                if (ct.getKuid() == contact.getKuid()) {
                    isSelect = true;
                    break;
                }
            }
            cbDontShow.setChecked(isSelect);
            // Set on every bind so the toggle acts on this position's contact; adding or removing
            // uses list contains/remove, then updateModule refreshes the button and the list.
            cbDontShow.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget clickedWidget) {
                    HFCheckBoxWidget check = (HFCheckBoxWidget)clickedWidget;
                    if (selectKF.contains(contact)) {
                        selectKF.remove(contact);
                        check.setChecked(false);
                    } else {
                        selectKF.add(contact);
                        check.setChecked(true);
                    }
                    updateModule();
                }
            });
            return itemView;
        }

        void refresh() {

        }

    }

    /**
     * Tapping a row toggles the same selection as its checkbox, finding the checkbox by the same
     * name the adapter uses.
     */
    class ContactListClickListener implements HFExpandableListWidget.HFOnListGroupClickInterface {
        @Override
        public void OnClick(HFBaseWidget clickedWidget, HFLayerWidget layerWidget, int groupPos) {
            HFCheckBoxWidget check = ((HMILayer) layerWidget).getCheckBox("cbDontShow");
            CldSysContact contact = cldKFriends.get(groupPos);
            if (selectKF.contains(contact)) {
                selectKF.remove(contact);
                check.setChecked(false);
            } else {
                selectKF.add(contact);
                check.setChecked(true);
            }
            updateModule();
        }
    }
}
