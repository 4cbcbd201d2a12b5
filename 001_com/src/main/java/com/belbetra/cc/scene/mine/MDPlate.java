/*
 * Edits the account's plate as a short prefix chosen in the region picker plus a number typed into
 * the edit box. onBindCtrl wires the ModeLayer and TitleLayer widgets. onActive fills them from
 * CldCarNumUtil, and onModuleResult takes the prefix back from the picker. Both paths write
 * mProvinceShortName, which together with the typed text decides whether Save is enabled. Saving
 * checks the joined plate and sends it to the account service; only on success is it stored
 * locally, broadcast and the module closed.
 */
package com.belbetra.cc.scene.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.scene.mine.kteam.MDGroupManage;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldCarNumUtil;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;

import hmi.packages.HPPOISearchAPI;

/**
 * Title：车牌号<br>
 * 省份简称和发牌机关字母(如"粤B")在地区选择(车牌简称模式)中选择，号码在编辑框中输入。
 * 保存时更新帐号的用户信息，成功后记入CldCarNumUtil并发送MDGroupManage.MSG_ID_KT_SET_CAR_NUM。
 */
public class MDPlate extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
    /**
     * Also returned by getLayFileName, so it doubles as the layout file name.
     */
    public final static String STR_MODULE_NAME = "Plate";

    private HFButtonWidget btnProvince;
    private HFEditWidget edtPlate;
    private HFButtonWidget btnSave;

    /** 省份简称和发牌机关字母，如"粤B" */
    private String mProvinceShortName = "";

    public MDPlate(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        super.onSetChildLayerAttr(layerName, attr);
        // Only the ModeLayer gets the shadow; other layers keep what the super call set.
        if (layerName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer.getName().equals("ModeLayer")) {
            // Widgets are bound by enum name and ordinal id, so onClick can map widget.getId()
            // back through MoudleBtnWidgets.toEnum.
            btnProvince = (HFButtonWidget) hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnProvince.name(),
                    MoudleBtnWidgets.btnProvince.id(), this);
            btnSave = (HFButtonWidget) hmiLayer.bindWidgetListener(MoudleBtnWidgets.btnSave.name(),
                    MoudleBtnWidgets.btnSave.id(), this);
            // edtPlate stays null if the layout has no such edit, and every later use checks for
            // that.
            edtPlate = hmiLayer.getEdit("edtPlate");
            if (edtPlate != null) {
                EditText mEt = (EditText) edtPlate.getObject();
                mEt.setHint("请输入车牌号码");
                // 号码最多6位(字母和数字)
                edtPlate.setMaxLength(6);
                // Save is re-evaluated on every text change, so the button follows typing without
                // waiting for onActive.
                edtPlate.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {
                    @Override
                    public void onTextChanged(HFEditWidget editWidget, Editable editable) {
                        updateSaveButton();
                    }
                });
            }
        } else if (hmiLayer.getName().equals("TitleLayer")) {
            hmiLayer.bindWidgetListener("btnReturn", MoudleBtnWidgets.btnReturn.id(), this);
            // When one-key back is off in config, the button is hidden and never bound, so it
            // cannot reach onClick.
            if (CldConfig.getIns().isShow1KeyBack()) {
                hmiLayer.bindWidgetListener("btnOnekeyBack", MoudleBtnWidgets.btnOnekeyBack.id(), this);
            } else {
                HFButtonWidget btnOnekeyBack = hmiLayer.getButton("btnOnekeyBack");
                if (btnOnekeyBack != null) {
                    btnOnekeyBack.setVisible(false);
                }
            }
        }
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // 第一次进入时显示已设置的车牌，从地区选择返回时保留正在编辑的内容
        if (activeType == 1) {
            CldCarNumUtil.getInstance().getWholeCarNum();
            // On this path the stored prefix overwrites the field; on other activations the field
            // keeps whatever onModuleResult set.
            mProvinceShortName = CldCarNumUtil.getInstance().getProvinceShortName();
            if (edtPlate != null) {
                edtPlate.setText(CldCarNumUtil.getInstance().getCarNum());
            }
        }
        // Runs on every activation, so a prefix returned by the picker shows on the button; an
        // empty prefix shows the select placeholder.
        if (btnProvince != null) {
            btnProvince.setText(TextUtils.isEmpty(mProvinceShortName) ? "选择" : mProvinceShortName);
        }
        updateSaveButton();
    }

    @Override
    public void onModuleResult(SomeArgs bundle) {
        super.onModuleResult(bundle);
        // 地区选择(车牌简称模式)返回的简称，如"粤B"
        if (bundle != null && MDRegionSelection.SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME.name().equals(bundle.arg2)
                && bundle.arg3 instanceof HPPOISearchAPI.HPPSDistrictInfo) {
            // Reached only when the bundle is non-null, arg2 names CAR_NUM_SHORT_NAME and arg3 is
            // a district; an empty name still leaves the previous prefix in place.
            String name = ((HPPOISearchAPI.HPPSDistrictInfo) bundle.arg3).getName();
            if (!TextUtils.isEmpty(name)) {
                mProvinceShortName = name;
            }
        }
    }

    /**
     * Trims and upper-cases, so "  b12345 " becomes "B12345"; a missing widget or text gives "",
     * which keeps Save disabled.
     */
    private String getInputNum() {
        if (edtPlate == null || edtPlate.getText() == null) {
            return "";
        }
        return edtPlate.getText().toString().trim().toUpperCase();
    }

    /**
     * Save is enabled only when both the prefix and the trimmed number are non-empty.
     */
    private void updateSaveButton() {
        if (btnSave != null) {
            btnSave.setEnabled(!TextUtils.isEmpty(mProvinceShortName) && !TextUtils.isEmpty(getInputNum()));
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget == null) {
            return;
        }
        // Ids outside the range of real widgets give null, and the click is ignored.
        MoudleBtnWidgets moudleWidget = MoudleBtnWidgets.toEnum(widget.getId());
        if (moudleWidget == null) {
            return;
        }
        switch (moudleWidget) {
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        case btnOnekeyBack:
        case imgOnekeyBack:
            exitModule();
            break;
        // The picker's static mode is set before this module is replaced; onModuleResult accepts
        // the returned value only when arg2 names this same mode.
        case btnProvince:
            MDRegionSelection.setmCitySelectType(MDRegionSelection.SELECT_CITY_TYPE.CAR_NUM_SHORT_NAME);
            mModuleMgr.replaceModule(this, MDRegionSelection.class);
            break;
        case btnSave:
            savePlate();
            break;
        default:
            break;
        }
    }

    private void savePlate() {
        String num = getInputNum();
        // Validation runs on the joined string, e.g. prefix "粤B" plus "A1234" checks "粤BA1234". An
        // invalid plate shows a toast, and nothing is sent.
        String whole = mProvinceShortName + num;
        if (!CldTravelUtil.getIns().isCarnumberNO(whole)) {
            CldToast.showToast(getContext(), "车牌号格式不正确");
            return;
        }
        // Final copies are captured for the callback, so a prefix changed while the request is
        // pending does not alter what gets stored.
        final String provinceShortName = mProvinceShortName;
        final String carNum = num;
        CldKAccountAPI.CldUpdateUserInfoParm param = new CldKAccountAPI.CldUpdateUserInfoParm();
        param.customVehicleNum = whole;
        // The progress toast is dismissed first in the callback, on success and on failure alike.
        SyncToast.show(getContext(), "正在保存车牌号...");
        CldKAccountAPI.getInstance().updateUserInfo(param, new CldKPubAPI.ICldResultListener() {
            @Override
            public void onGetResult(int errCode) {
                SyncToast.dismiss();
                // Local storage, the broadcast, the team refresh and the return all happen only
                // after the server accepts.
                if (0 == errCode) {
                    CldCarNumUtil.getInstance().setWholeCarNum(provinceShortName, carNum);
                    HFModesManager.sendMessage(null, MDGroupManage.MSG_ID_KT_SET_CAR_NUM,
                            provinceShortName + carNum, null);
                    // 车队中的车牌随之刷新
                    CldKTUtils.getInstance().doUpdateTeam();
                    mModuleMgr.returnModule();
                } else {
                    // On any non-zero code the stored plate is unchanged and the module stays open
                    // for another try.
                    CldKTUtils.getInstance().dealErrorMsg(errCode);
                }
            }
        });
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    /**
     * Ordinals are the widget ids; none and Max are bounds only.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        /**
         * New widgets must go between none and Max; reordering entries changes every bound id.
         */
        none, btnProvince, btnSave, btnReturn, btnOnekeyBack, imgOnekeyBack, Max;

        public static MoudleBtnWidgets toEnum(int id) {
            // With Max at ordinal 6, ids 1 to 5 map to btnProvince through imgOnekeyBack; 0 and 6
            // or more return null.
            if (id > none.ordinal() && id < Max.ordinal()) {
                return MoudleBtnWidgets.values()[id];
            }
            return null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }
}
