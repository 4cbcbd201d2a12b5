/*
 * Personal account center screen. It binds the profile widgets, fills them from the account and
 * car-number singletons on activation, and sends each button to a sub-module such as name, plate,
 * city, password or phone editing. Results come back through onModuleResult, the MDEditName
 * listener callbacks and onReciveMsg, and these write changes into CldKAccountUtil. When no city
 * is stored, the current location is resolved asynchronously to a city id, posted as
 * MSG_ID_DISTRIC_ID_SUCCESS and turned into a stored district name. Title buttons and content
 * buttons use non-overlapping id ranges, so one click handler can tell them apart.
 */
package com.belbetra.cc.scene.mine;

import android.text.TextUtils;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.MDGroupManage;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldCarNumUtil;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.api.CldKAccountAPI;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

public class MDPersonalCenter extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface, MDEditName.IMDEditNameListener {

    public static final String STR_MODULE_NAME = "PersonalCenter";										/** 模块名 */
    public static final int IMG_ID_OWENR_ICON = 45150;													/** 资源图片ID*/
    /**
     * This id is obtained once at class load. It is posted from the district lookup callback and
     * handled in onReciveMsg.
     */
    public static final int MSG_ID_DISTRIC_ID_SUCCESS = CldMsgId.getAutoMsgID();
    /**
     * The offset equals the ordinal of MoudleTitleBtnWidgets.Max, which is 3, so content button
     * ids start after the title button ids 1 and 2.
     */
    public static final int ID_OFFSET_BtnWidgets = MoudleTitleBtnWidgets.Max.id();											/** wid的偏移ID*/

    /***************************** Views ************************************/
    private HFLabelWidget lblMyName, lblPlate, lblAccount1, lblCity, lblPass,
            lblbtnPhone;
    private HFImageWidget imgDisplay;
    /**
     * This field is reused for both radio buttons during binding and ends up holding rbMale.
     */
    private HFRadioButtonWidget rb;
    

    /***************************** Construction *****************************/
    public MDPersonalCenter(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    /***************************** Implements *******************************/

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }
    
    @Override
    public void onLoadChildLayer() {
    	loadAllChildLayer();
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        
        // The smaller of the two base scales is used, so the photo is scaled by the same factor on
        // both axes.
        float scal = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
        MDChangeAvatar.refreshUserPhoto(imgDisplay, 4, 0x33FFFFFF, scal, true);
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // The fields read here are assigned in onBindCtrl for ModeLayer, so that layer must be
        // bound before activation.
        String strTmp = CldKAccountUtil.getInstance().getUseralias();
        lblMyName.setText(strTmp);
        String WholeCarNum = CldCarNumUtil.getInstance().getWholeCarNum();
        if (TextUtils.isEmpty(WholeCarNum)) {
            lblPlate.setText("添加车牌号");
        } else {
            lblPlate.setText(WholeCarNum);
        }
        strTmp = CldKAccountUtil.getInstance().getUserName();
        lblAccount1.setText(strTmp);
        strTmp = CldKAccountUtil.getInstance().getDistName();
        if(TextUtils.isEmpty(strTmp)) {
            strTmp = "未设置";
        }
        lblCity.setText(strTmp);
        // Login type 2 shows a set-password label, and any other type shows change-password;
        // btnPass in onClick uses the same test to pick the module.
        if (CldKAccountAPI.getInstance().getLoginType() == 2) {
            strTmp = "设置密码";
        } else {
            strTmp = "修改密码";
        }
        lblPass.setText(strTmp);
        String mobile = CldKAccountAPI.getInstance().getBindMobile();
        if(TextUtils.isEmpty(mobile)) {
            strTmp = "未绑定";
        }else{
            // The number shows its first three and last four of eleven characters, for example
            // 13812345678 becomes 138****5678.
            strTmp = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        lblbtnPhone.setText(strTmp);
        
        // A city is looked up automatically only when no district name is stored, a valid location
        // exists and the activation type is 1.
        if(TextUtils.isEmpty(CldKAccountUtil.getInstance().getDistName())) {
            HPDefine.HPWPoint currentPoint = null;
            if (CldLocator.isLocationValid()) {
                currentPoint = CldLocator.getLocationPosition();
            }
            if (currentPoint != null && activeType == 1) {
                // The callback does not write the account directly. It posts
                // MSG_ID_DISTRIC_ID_SUCCESS with the parent district id as the city id, and
                // onReciveMsg turns that into a stored name.
                CldDistrict.getDistricIdByCoordAsync(currentPoint, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                
                    @Override
                    public void OnGetNearestInfo(int lRet, int tag, String out_puiName, int lDistrictID) {
                        // A negative result code means the lookup failed, and nothing is posted.
                        if (lRet >= 0) {
                            HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(lDistrictID);
                            int cityID = (int) districtInfo.getParentID();
                            HFModesManager.sendMessage(null, MSG_ID_DISTRIC_ID_SUCCESS, cityID, null);
                        }

                    }
        
                });
            }
        }
    }

    @Override
    public void onModuleResult(SomeArgs bundle) {
        // Only results from the two region selection modules are handled; arg1 carries the class
        // name of the module that produced the result.
        if(bundle != null && bundle.arg1 != null && 
                (bundle.arg1.equals(MDRegionSelection.class.getName()) || 
                 bundle.arg1.equals(MDRegionSelection_Open.class.getName()))) {
            // The DEFAULT_NAME type is the one set by btnCity before opening MDRegionSelection,
            // and arg3 then holds the chosen city.
            if(bundle.arg2 != null && bundle.arg2.equals(MDRegionSelection.SELECT_CITY_TYPE.DEFAULT_NAME.name())) {
                HPPOISearchAPI.HPPSDistrictInfo cityItem = (HPPOISearchAPI.HPPSDistrictInfo) bundle.arg3;
                if (cityItem != null) {
                    CldDistrict.CldPcd cldPcd = CldDistrict.getPcd((int) cityItem.getID());
                    // The address form 7 from the province/city/district record is stored as the
                    // district name, the same form used in onReciveMsg.
                    CldKAccountUtil.getInstance().setDistName(cldPcd.getAddress(7));
                }
            }else if (bundle.arg2 != null && bundle.arg2.equals(MDRegionSelection.SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME.name())) {
                HPPOISearchAPI.HPPSDistrictInfo cityItem = (HPPOISearchAPI.HPPSDistrictInfo) bundle.arg3;
                
            }
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // The ModeLayer branch binds the content buttons and caches the labels and image. The
        // TitleLayer branch binds only the return and exit buttons.
        if (layer.getName().equals("ModeLayer")) {
            for (MoudleBtnWidgets widget : MoudleBtnWidgets.values()) {
                layer.bindWidgetListener(widget.name(), widget.id(), this);
            }
            imgDisplay = layer.getImage("imgDisplay");
            lblMyName = layer.getLabel("lblMyName");
            lblPlate = layer.getLabel("lblPlate");
            lblAccount1 = layer.getLabel("lblAccount1");
            rb = layer.getRadioButton("rbFemale");
            int mCurUserSex = CldKAccountUtil.getInstance().getSex();
            // The listener is attached before setChecked, so the initial state fires
            // onCheckedChanged. That handler writes only when the sex differs, so showing the
            // stored value does not save it again.
            rb.setOnCheckedChangeListener(this);
            // Sex code 2 checks rbFemale and code 1 checks rbMale; any other code leaves both
            // unchecked.
            rb.setChecked(mCurUserSex == 2);
            rb = layer.getRadioButton("rbMale");
            rb.setOnCheckedChangeListener(this);
            rb.setChecked(mCurUserSex == 1);
            lblCity = layer.getLabel("lblCity");
            lblPass = layer.getLabel("lblPass");
            lblbtnPhone = layer.getLabel("lblbtnPhone");
        } else if (layer.getName().equals("TitleLayer")) {
            for (MoudleTitleBtnWidgets widget : MoudleTitleBtnWidgets.values()) {
                layer.bindWidgetListener(widget.name(), widget.id(), this);
            }

        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int lCtrlID;

        if (null != clickedWidget) {
            lCtrlID = clickedWidget.getId();
            // Title ids are tried first. toEnum returns null outside 1 and 2, and the click then
            // falls through to the content button lookup.
            MoudleTitleBtnWidgets widget = MoudleTitleBtnWidgets.toEnum(lCtrlID);
            if(widget!=null){
                switch (widget) {
                case btnReturn:
                    // User info is pushed before leaving by either title button, so edits made on
                    // this screen are sent out first.
                    CldKAccountUtil.getInstance().updateUserInfor();
                    mModuleMgr.returnModule();
                    break;
                case btnExit:
                    CldKAccountUtil.getInstance().updateUserInfor();
                    new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",
                            new String[]{"btnSure", "btnCancel5"}) {
                        @Override
                        public void onInitDlg(HMILayer mLayer) {
                            mLayer.getLabel("lblKeep").setText("您确定退出当前帐号吗？");
                        }
    
                        @Override
                        public void onClickDlg(HFBaseWidget widget) {
                            // Id 0 counts as confirm and logs out, shows a toast and returns; any
                            // other id only closes the dialog.
                            if(widget.getId() == 0) {
                                CldKAccountUtil.getInstance().loginOut();
                                CldToast.showToast(getContext(), R.string.kaccount_login_out, 0);
                                mModuleMgr.returnModule();
                                dismiss();
                            }else {
                                dismiss();
                            }
                        }
                    }
                    .show();
                    break;
                }
            }else{
                MoudleBtnWidgets widget1 = MoudleBtnWidgets.toEnum(lCtrlID);
                if(widget1!=null){
                    switch (widget1) {
                    case imgDisplay:
                        mModuleMgr.appendModule(MDChangeAvatar.class, null);
                        break;
                    case btnName:{
                        // The length limit and listener are static settings on MDEditName. They
                        // are set before the module is opened so it can call back into onSetTitie,
                        // onSetEditDefaultStr, onSetHint and onSubmit.
                        MDEditName.setMaxInputLen(15);
                        MDEditName.setEditNameListener(this);
                        mModuleMgr.replaceModule(this, MDEditName.class);
                    }
                        break;
                    case btnPlate:
                        mModuleMgr.replaceModule(this, MDPlate.class);
                        break;
                    case btnCity:
                        // The selection type is set before the module opens, so the result comes
                        // back with DEFAULT_NAME in arg2.
                        MDRegionSelection.setmCitySelectType(MDRegionSelection.SELECT_CITY_TYPE.DEFAULT_NAME);
                        mModuleMgr.replaceModule(this, MDRegionSelection.class);
                        break;
                    case btnPass:
                        int loginType = CldKAccountAPI.getInstance().getLoginType();
                        if (loginType == 2) {
                            mModuleMgr.replaceModule(this, MDSetPassword.class);
                        } else {
                            mModuleMgr.replaceModule(this, MDChangePassword.class);
                        }
                        break;
                    case btnPhone:
                        mModuleMgr.replaceModule(this, MDChangeNumber.class);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        if (what == MSG_ID_DISTRIC_ID_SUCCESS) {
            // The parameter is the boxed city id posted by the district lookup callback in
            // onActive.
            int cityID = (Integer) param;
            CldDistrict.CldPcd cldPcd = CldDistrict.getPcd(cityID);
            CldKAccountUtil.getInstance().setDistName(cldPcd.getAddress(7));
        } else if (what == CLDMessageId.MSG_ID_L1_DL_USERPHOTO_SUCCESS) {
            updateModule();
        } else if (what == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE) {
            updateModule();
        } else if (what == MDGroupManage.MSG_ID_KT_SET_CAR_NUM) {
            // After a car number change the plate label is refreshed with the same fallback text
            // used in onActive.
            String WholeCarNum = CldCarNumUtil.getInstance().getWholeCarNum();
            if (TextUtils.isEmpty(WholeCarNum)) {
                lblPlate.setText("添加车牌号");
            } else {
                lblPlate.setText(WholeCarNum);
            }
        } else {
            // Messages not handled here are passed on to the base module.
            super.onReciveMsg(what, param);
        }
    }

    @Override
    public void onCheckedChanged(HFBaseWidget widget, boolean checked) {
        // Only the newly checked button acts; the uncheck event of the other button is ignored, so
        // each switch saves the sex once.
        if(checked && widget.getName().equals("rbFemale")) {
            if (CldKAccountUtil.getInstance().getSex() != 2) {
                CldKAccountUtil.getInstance().setSex(2);
            }
        } else if(checked && widget.getName().equals("rbMale")){
            if(CldKAccountUtil.getInstance().getSex() != 1) {
                CldKAccountUtil.getInstance().setSex(1);
            }
        }
    }

    enum MoudleTitleBtnWidgets implements IWidgetsEnum{
        none,
        btnReturn,
        btnExit,
        Max;
        
        public static MoudleTitleBtnWidgets toEnum(int val){
            // Only ids strictly between none and Max count, so 1 gives btnReturn, 2 gives btnExit,
            // and anything else gives null.
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }
        
        @Override
        public int id() {
            return ordinal();
        }
    }

    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        imgDisplay,
        btnName,
        btnPhone,
        btnCity,
        btnPlate,
        btnPass,
        Max;
        
        public static MoudleBtnWidgets toEnum(int val){
            // Ids are shifted by the offset of 3, so valid ids run from 4 to 9; for example id 5
            // gives values()[2], which is btnName.
            return val > none.id() && val < Max.id() ? values()[val - ID_OFFSET_BtnWidgets] : null;
        }
        
        /**
         * A linear search by enum name; an empty name or no match returns null.
         */
        public static MoudleBtnWidgets toEnum(String name){
            if (!TextUtils.isEmpty(name)) {
                for (MoudleBtnWidgets widgets : MoudleBtnWidgets.values()) {
                    if (widgets.name().equals(name)) {
                        return widgets;
                    }
                }
                return null;
            }else{
                return null;
            }
        }

        @Override
        public int id() {
            // Adding the offset keeps these ids apart from the title ids; for example imgDisplay,
            // ordinal 1, becomes id 4.
            return ordinal() + ID_OFFSET_BtnWidgets;
        }
    }

    @Override
    public void onSetTitie(HFLabelWidget lblTitle) {
        if (lblTitle != null) {
            lblTitle.setText("编辑昵称");
        }

    }

    @Override
    public void onSetEditDefaultStr(HFEditWidget edtEditName) {
        if (edtEditName != null) {
            EditText et = (EditText) edtEditName.getObject();
            String strTmp = CldKAccountUtil.getInstance().getUseralias();
            // When the stored alias ends with the unset text, the field is left empty with a hint.
            // Otherwise the current alias is filled in and the cursor is placed after it.
            if (strTmp.endsWith("未设置")) {
                et.setHint("请输入昵称");
            } else {
                et.setText(strTmp);
                et.setSelection(et.getText().length());
            }
        }
    }

    @Override
    public void onSubmit(HFEditWidget edtEditName) {
        if (edtEditName != null) {
            String strNewUseralias = edtEditName.getText().toString();
            if (strNewUseralias != null) {
                String strOldUseralias = CldKAccountUtil.getInstance().getUseralias();
                // The alias is stored only when the new text is non-empty and differs from the
                // current one, so an unchanged or cleared field leaves it as it was.
                if (!TextUtils.isEmpty(strNewUseralias) && !strNewUseralias.equals(strOldUseralias)) {
                    CldKAccountUtil.getInstance().setUseralias(strNewUseralias);
                }
            }
        }

    }

    @Override
    public void onSetHint(HFEditWidget edtEditName) {
        if (edtEditName != null) {
            EditText et = (EditText) edtEditName.getObject();
            // Shows the same nickname hint used by onSetEditDefaultStr when no alias is set.
            et.setHint("请输入昵称");
        }
    }
}
