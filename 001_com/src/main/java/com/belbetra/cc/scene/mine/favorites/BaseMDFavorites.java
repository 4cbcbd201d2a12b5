/*
 * Base module for favourites screens that handles what users do with saved addresses and groups. A
 * long press opens an edit menu that leads to renaming (through MDEditName), adding to a group
 * (through MDAddToGroup) or removing the favourite. A tap opens POI detail, and route-planning
 * messages are turned into progress, result and failure feedback. Three edit dialogs (rename
 * location, new group, rename group) share one button layout that is decoded through the Widgets
 * enum. State passes between steps in fields: OldAddressNameStr holds the name being renamed,
 * curGroupPos holds the group chosen in groupReName, and each dialog's widget fields are filled in
 * its onInitDlg.
 */
package com.belbetra.cc.scene.mine.favorites;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.BaseEditDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDEditName;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.search.poidetail.MDPoiDetail;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.HPAddressBookItemBean;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;

public abstract class BaseMDFavorites extends HMIModule {

    /**
     * These widget references stay null until the matching dialog's onInitDlg runs, which is why
     * cldAddNewGroup, groupReName and onEditTextChange null-check them before use.
     */
    private HFEditWidget    addNewGroupDlgEdtRename;
    private HFLabelWidget   addNewGroupDlgLblRename;
    private HFButtonWidget  addNewGroupDlgBtnSave;
    private HFEditWidget    groupReNameDlgEdtRename;
    private HFLabelWidget   groupReNameDlgLblRename;
    private HFButtonWidget  groupReNameDlgBtnSave;
    private HFEditWidget    reNameDlgEdtRename;
    private HFLabelWidget   reNameDlgLblRename;
    private HFButtonWidget  reNameDlgBtnSave;
    /**
     * Written by groupReName and read by the group-rename dialog's save, which uses it both to
     * look up the current name and to rename that group.
     */
    private int             curGroupPos;
    /**
     * The order must match the Widgets enum, because a clicked widget id is turned into a constant
     * by ordinal in toEnum.
     */
    private String[]        WidgetBtnStr        = new String[] { "btnSave", "btnCancel1", "btnClose" };

    enum Widgets {
        btnSave, btnCancel1, btnClose;

        /**
         * Indexes values() directly, so id 0 gives btnSave and 2 gives btnClose, while a negative
         * id or one above 2 throws ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    };

    public BaseMDFavorites(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    /**
     * indexs[0] is the group index passed on for add-to-group and removal, so for those two
     * choices the array needs at least one element.
     */
    public void longClickAddrItem(final HPAddressBookItemBean item, final int[] indexs) {
        String[] items = new String[] { "重命名", "添加到分组", "取消收藏", "取消" };
        new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "Edit", new String[] { "btnEdit", "btnEdit1", "btnDel", "btnCancel" }) {
            @Override
            public void onInitDlg(HMILayer layer) {
                // Only the title and the first three option labels are set here; the fourth entry
                // of items is never written to the layer.
                layer.getLabel("lblEdit").setText("编辑地点");
                layer.getLabel("lblStart").setText(items[0]);
                layer.getLabel("lblEnd").setText(items[1]);
                layer.getLabel("lblDel").setText(items[2]);
            }

            @Override
            public void onClickDlg(HFBaseWidget mWidget) {
                // Ids 0, 1 and 2 select rename, add-to-group and remove; any other id skips all
                // three and only reaches the dismiss call below.
                int position = mWidget.getId();
                if (position == 0) {
                    // Kept in a field because onSubmit and onSetEditDefaultStr run later from
                    // MDEditName, after this dialog has closed.
                    OldAddressNameStr = item.getAddressName();
                    // Both the length cap of 19 and the listener are set statically on MDEditName
                    // before switching to that module.
                    MDEditName.setMaxInputLen(19);
                    MDEditName.setEditNameListener(new MDEditName.IMDEditNameListener() {

                        @Override
                        public void onSubmit(HFEditWidget edtEditName) {
                            String newAddressNameStr = edtEditName.getText().toString();
                            // An empty name and a name already used by another address are
                            // rejected with a toast, and nothing is renamed. Only a new, non-empty
                            // name renames the address and refreshes the list.
                            if (false == newAddressNameStr.equals("")) {
                                boolean isExsit = CldAddrFavorites.isExsitAddressName(newAddressNameStr);
                                if (isExsit) {
                                    CldToast.showToast(getContext(), getContext().getString(R.string.already_adress));
                                } else {
                                    CldAddrFavorites.renameAddress(OldAddressNameStr, newAddressNameStr);
                                    updateModule();
                                    CldToast.showToast(getContext(), "修改成功", 17);
                                }
                            } else {
                                CldToast.showToast(getContext(), getContext().getString(R.string.adress_name_empty));
                            }
                        }

                        @Override
                        public void onSetTitie(HFLabelWidget lblTitle) {
                            if (lblTitle != null) {
                                lblTitle.setText("重命名");
                            }
                        }

                        @Override
                        public void onSetEditDefaultStr(HFEditWidget edtEditName) {
                            if (edtEditName != null) {
                                // Pre-fills the old name and moves the cursor to its end. When the
                                // old name is empty, only the hint is shown.
                                EditText et = (EditText) edtEditName.getObject();
                                String etStr = OldAddressNameStr;
                                et.setHint("请输入重命名");
                                if (!TextUtils.isEmpty(etStr)) {
                                    et.setText(etStr);
                                    et.setSelection(et.getText().length());
                                }
                            }
                        }

                        @Override
                        public void onSetHint(HFEditWidget edtEditName) {
                            if (edtEditName != null) {
                                ((EditText) edtEditName.getObject()).setHint("请输入重命名");
                            }
                        }
                    });
                    mModuleMgr.replaceModule(BaseMDFavorites.this, MDEditName.class);
                } else if (position == 1) {
                    // The favourite item and its group index travel to MDAddToGroup in arg1 and
                    // argi1.
                    SomeArgs args = new SomeArgs();
                    args.arg1 = item;
                    args.argi1 = indexs[0];
                    mModuleMgr.replaceModule(BaseMDFavorites.this, MDAddToGroup.class, args);
                } else if (position == 2) {
                    deleteAdress(indexs[0], item);
                }
                // Runs for every choice, including after navigation or deletion has already
                // started.
                dismiss();
            }
        }.show();
    }

    /**
     * Rebuilds an address-book entry from the bean's name, address and coordinates, and uses it to
     * identify the entry removed from the group at groupIndex.
     */
    private void deleteAdress(int groupIndex, HPAddressBookItemBean item) {
        HPAddressBookAPI.HPAddressBookItem targetAddressBook = new HPAddressBookAPI.HPAddressBookItem();
        targetAddressBook.setName(item.getAddressName());
        targetAddressBook.setAddress(item.getAddr());
        HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
        wPoint.setX(item.getAddressPointX());
        wPoint.setY(item.getAddressPointY());
        targetAddressBook.setPoint(wPoint);
        CldAddrFavorites.deletePoiFromGroup(targetAddressBook, groupIndex);
        // Rebuilds the map markers so the removed favourite no longer appears when favourites are
        // on display.
        CldFavorAddrOnMap.getIns().update();
        updateModule();
        CldToast.showToast(getContext(), "已取消收藏", 17);
    }

    /**
     * Route planning start shows a cancellable progress toast. Success dismisses it and either
     * opens route mode when there are several routes or exits the current mode and asks home to
     * check its mode. Failure dismisses it and reports the failure from param.
     */
    protected void dealRouteMsg(int what, Object param) {
        if (what == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            SyncToast.dismiss();
            if (CldRoute.isMulRoute()) {
                HFModesManager.createMode(CldModeRoute.class);
            } else {
                HFModesManager.exitMode();
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
            }
        } else if (what == CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL) {
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(mContext, param);
        } else if (what == CLDMessageId.MSG_ID_ROUTE_PLAN_START) {
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                    new SyncToast.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            CldRoute.cancelRoutePlan();
                        }

                    });
        }
    }

    /**
     * Builds a one-element PoiSpec list from the favourite and opens POI detail with arg1 set to 0
     * and arg4 set to true. A null address or name is simply left unset on the builder.
     */
    protected void clickAddrItem(HPAddressBookItemBean item) {
        Spec.PoiSpec mPoiSpec;
        Spec.PoiSpec.Builder mPoiSpecBuilder = Spec.PoiSpec.newBuilder();
        Common.GeoPoint.Builder geoPointBuilder = Common.GeoPoint.newBuilder();
        if (item.getAddr() != null)
            mPoiSpecBuilder.setAddress(item.getAddr());
        if (item.getAddressName() != null)
            mPoiSpecBuilder.setName(item.getAddressName());
        // The (int) casts narrow the stored coordinates, and the same narrowed values are used for
        // the distance and for the GeoPoint.
        int distance = (int) CldSearchUtils.distanceToMapCenter((int) item.getAddressPointX(), (int) item.getAddressPointY());
        mPoiSpecBuilder.setDistance(distance);
        geoPointBuilder.setX((int) item.getAddressPointX());
        geoPointBuilder.setY((int) item.getAddressPointY());
        mPoiSpecBuilder.setXy(geoPointBuilder.build());
        mPoiSpec = mPoiSpecBuilder.build();
        ArrayList<Spec.PoiSpec> list = new ArrayList<Spec.PoiSpec>();
        list.add(mPoiSpec);
        SomeArgs args = new SomeArgs();
        args.arg1 = 0;
        args.arg2 = list;
        args.arg4 = true;
        // getClass() names the concrete subclass as the module being replaced.
        mModuleMgr.replaceModule(getClass(), MDPoiDetail.class, args);
    }

    /**
     * Clears the edit after showing so a reopened dialog starts empty rather than keeping the last
     * typed group name.
     */
    protected void cldAddNewGroup() {         
        
        addNewGroupDlg.show();
        
        if (addNewGroupDlgEdtRename != null) {
            addNewGroupDlgEdtRename.setText("");
        }
    } 

    /**
     * Records the group position for the save handler and pre-fills the group's current name.
     */
    protected void groupReName(int groupPos, String curEdtName) {
        groupReNameDlg.show();
        curGroupPos = groupPos;
        if (groupReNameDlgEdtRename != null) {
            groupReNameDlgEdtRename.setText(curEdtName);
        }
        
    }

    /**
     * Shared between the long-press rename flow and the location rename dialog's save, which
     * renames the entry that currently has this name.
     */
    private String OldAddressNameStr = "";
    /**
     * Edit dialog for renaming a location, passing 19 as its last argument, the same cap
     * MDEditName receives.
     */
    private BaseEditDialog reNameDlg = new BaseEditDialog(mFragment, "UsuallyPrompt", "RenameLocation", WidgetBtnStr, "请输入地址名称", null, 19) {
        @Override
        public void onInitDlg(HMILayer layer) {
            reNameDlg.setResponseKeyback(true);
            reNameDlgLblRename = layer.getLabel("lblRename");
            reNameDlgEdtRename = layer.getEdit("edtRename");
            reNameDlgLblRename.setText("地点重命名");
            ((EditText)reNameDlgEdtRename.getObject()).getInputExtras(true).putString("com.belbetra.navi.ime.title", "设置地址名称");
            ((EditText)reNameDlgEdtRename.getObject()).setImeActionLabel("保存", EditorInfo.IME_NULL);
        }

        @Override
        public void onClickDlg(HFBaseWidget mWidget) {
            int id = mWidget.getId();
            Widgets widget = Widgets.toEnum(id);
            InputMethodManager imm = InputMethodManager.getInstance(getContext());
            switch (widget) {
                case btnSave:

                    // An empty or duplicate name shows a toast and leaves the dialog open. Only a
                    // successful rename closes it and hides the input method.
                    String newAddressNameStr = reNameDlgEdtRename.getText().toString();
                    if (false == newAddressNameStr.equals("")) {
                        boolean isExsit = CldAddrFavorites.isExsitAddressName(newAddressNameStr);
                        if (isExsit) {
                            CldToast.showToast(getContext(), getContext().getString(R.string.already_adress));
                            break;
                        }
                        CldAddrFavorites.renameAddress(OldAddressNameStr, newAddressNameStr);
                        updateModule();

                        CldToast.showToast(getContext(), "修改成功", 17);
                        dismiss();
                        imm.hide(null);
                    } else {
                        CldToast.showToast(getContext(), getContext().getString(R.string.adress_name_empty));
                    }
                    break;
                case btnCancel1:
                    dismiss();
                    imm.hide(null);
                    break;
                // Close clears the field but keeps the dialog open.
                case btnClose:
                    reNameDlgEdtRename.setText("");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onEditTextChange(int len) {
            
        }
    };

    /**
     * Edit dialog for creating a new group, using the same layout and button set as the rename
     * dialogs.
     */
    private BaseEditDialog addNewGroupDlg = new BaseEditDialog(mFragment, "UsuallyPrompt", "RenameLocation", WidgetBtnStr, "请输入分组名称", null, 19) {
        @Override
        public void onInitDlg(HMILayer layer) {
            reNameDlg.setResponseKeyback(true);
            addNewGroupDlgLblRename = layer.getLabel("lblRename");
            addNewGroupDlgEdtRename = layer.getEdit("edtRename");
            addNewGroupDlgLblRename.setText("新建分组");
            ((EditText)addNewGroupDlgEdtRename.getObject()).getInputExtras(true).putString("com.belbetra.navi.ime.title", "设置分组名称");
        }

        @Override
        public void onClickDlg(HFBaseWidget mWidget) {
            int id = mWidget.getId();
            Widgets widget = Widgets.toEnum(id);
            InputMethodManager imm = InputMethodManager.getInstance(getContext());
            switch (widget) {
                case btnSave:

                    String newAddressNameStr = addNewGroupDlgEdtRename.getText().toString();
                    if (false == newAddressNameStr.equals("")) {
                        // A duplicate group name keeps the dialog open. Past this check, the
                        // dialog closes whether the group was created, creation failed or the
                        // limit was reached.
                        boolean isExsit = CldAddrFavorites.isExsitGroup(newAddressNameStr);
                        if(isExsit){
                            CldToast.showToast(getContext(), getContext().getString(R.string.already_group), 17);
                            break;
                        }
                        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
                        HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
                        // Creation is attempted only below the limit. For example, if the maximum
                        // is 10 and 10 groups exist, only the group_max toast is shown.
                        if (addressBookApi.getGroupCount() < addressBookApi.getGroupMaxNum()) {
                            if (CldAddrFavorites.createGroup(newAddressNameStr)) {
                                CldToast.showToast(getContext(), getContext().getString(R.string.add_sucess), 17);
                                updateModule();
                            } else {
                                CldToast.showToast(getContext(), getContext().getString(R.string.add_fail), 17);
                            }
                        } else {
                            CldToast.showToast(getContext(), getContext().getString(R.string.group_max), 17);
                        }
                        dismiss();
                        imm.hide(null);
                        
                    } else {
                        CldToast.showToast(getContext(), getContext().getString(R.string.group_name_empty), 17);
                    }
                    break;
                case btnCancel1:
                    dismiss();
                    imm.hide(null);
                    break;
                case btnClose:
                    addNewGroupDlgEdtRename.setText("");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onEditTextChange(int len) {
           
        }
    };

    /**
     * Edit dialog for renaming the group at curGroupPos. Its save button is enabled or disabled as
     * the field becomes empty or not.
     */
    private BaseEditDialog groupReNameDlg = new BaseEditDialog(mFragment, "UsuallyPrompt", "RenameLocation", WidgetBtnStr, "请输入新命名", null, 19) {
        @Override
        public void onInitDlg(HMILayer layer) {
            reNameDlg.setResponseKeyback(true);
            groupReNameDlgLblRename = layer.getLabel("lblRename");
            groupReNameDlgEdtRename = layer.getEdit("edtRename");
            groupReNameDlgLblRename.setText("分组重命名");
            // Kept so that close and text changes can toggle the save button's enabled state.
            groupReNameDlgBtnSave = layer.getButton("btnSave");
           ((EditText)groupReNameDlgEdtRename.getObject()).getInputExtras(true).putString("com.belbetra.navi.ime.title", "设置分组名称");
        }

        @Override
        public void onClickDlg(HFBaseWidget mWidget) {
            int id = mWidget.getId();
            Widgets widget = Widgets.toEnum(id);
            InputMethodManager imm = InputMethodManager.getInstance(getContext());
            switch (widget) {
                case btnSave:

                    String newAddressNameStr = groupReNameDlgEdtRename.getText().toString();
                    if (false == newAddressNameStr.equals("")) {
                        
                        // Saving the group's unchanged current name closes the dialog quietly,
                        // without renaming or showing a toast.
                        String getGroupName = CldAddrFavorites.getGroupName(curGroupPos);
                        if(true == getGroupName.equals(newAddressNameStr)){ //保存的是相同名字
                            dismiss();
                            imm.hide(null);
                            break;
                        }
                        
                        // Rejects a name already used by another group, showing a toast and
                        // keeping the dialog open for correction.
                        boolean isExsit = CldAddrFavorites.isExsitGroup(newAddressNameStr);
                        
                        if(isExsit){
                            CldToast.showToast(getContext(), getContext().getString(R.string.already_group), 17);
                            break;
                        }else {
                            
                            CldAddrFavorites.renameGroup(curGroupPos,newAddressNameStr);
                            CldToast.showToast(getContext(), "修改成功", 17);
                            updateModule();
                            dismiss();
                            imm.hide(null);
                        }
                        
                    } else {
                        CldToast.showToast(getContext(), getContext().getString(R.string.group_name_empty), 17);
                    }
                    break;
                case btnCancel1:
                    dismiss();
                    imm.hide(null);
                    break;
                // Clearing the field also disables save, matching the state onEditTextChange sets
                // for empty text.
                case btnClose:
                    groupReNameDlgEdtRename.setText("");
                    if (groupReNameDlgBtnSave != null) {
                        groupReNameDlgBtnSave.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }

        // The save button's state follows whether the edit field currently contains any text.
        @Override
        public void onEditTextChange(int len) {
            if (groupReNameDlgBtnSave != null) {
                if (TextUtils.isEmpty(groupReNameDlgEdtRename.getText())) {
                    groupReNameDlgBtnSave.setEnabled(false);
                } else {
                    groupReNameDlgBtnSave.setEnabled(true);
                }
            }
        }
    };
}
