/*
 * Builds a navigation "more" panel as an expandable list: a row of along-route search icons that
 * can expand to show every category, traffic voice and Ku display switches, voice broadcast and
 * day/night radio buttons, and buttons to plan another route or return. The list shows groups in
 * the order given by the current mapping array, and HMIMoreAdapter fills each group layer by its
 * name. Tapping an icon runs an along-route POI search, and if that finds nothing, a nearby search
 * around the map centre. Results are passed to CldModeAlongRoute through DataTransHelper.
 * Route-planning messages open CldModeRoute or go back to navigation. The mWhenStartNavi callback
 * sets a flag so that the next onMDAllowPushStack closes this module and returns to navigation.
 */
package com.belbetra.cc.scene.navi.gd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.setting.MDDayAndNight;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.route.MDRoutePlan;
import com.belbetra.cc.scene.search.alongroute.CldModeAlongRoute;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearch;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Also handles group clicks on the list; OnClick swaps mCurMaping between its collapsed and
 * expanded forms.
 */
public class MDMore extends BaseMDMain implements HFExpandableListWidget.HFOnListGroupClickInterface {
    
    /**
     * Collapsed group order, read through the MAPING_* constants: label, one icon row, expand row,
     * TNC, KU, voice/map mode, routes; 7 groups in all.
     */
    private static final int MAP_ALONG_COLLAPSE[] = new int[]{0, 1, 3, 4, 7, 5, 6};
    /**
     * Expanded group order: label, three icon rows, collapse row, then the same trailing groups as
     * the collapsed form; 9 groups, so the three icon rows hold 8 icons with one slot left over.
     */
    private static final int MAP_ALONG_EXPAND[] = new int[]{0, 1, 1, 1, 2, 4, 7, 5, 6};
    // Each entry: image id, display name, pass type
    private static final Object[][] ALONG_SEARCH_ICON = new Object[][] {
            {41860, "加油站", 18590},
            {41890, "银行", 18610},
            {41880, "厕所", 18600},
            {41870, "停车场", 18690},
            {41900, "美食", 18620},
            {41910, "酒店", 18630},
            {41920, "风景", 18640},
            {41930, "维修店", 18650},
    };
    
    /**
     * Column indexes into each ALONG_SEARCH_ICON row; values are read back with casts to Integer
     * or String, so a row must keep this type order.
     */
    private static final int IDX_IMG_ID = 0;
    private static final int IDX_NAME = 1;
    private static final int IDX_PASS_TYPE = 2;
    
    /**
     * Ordinals double as widget ids, and names are used as the widget names to look up in layers,
     * so reordering or renaming entries changes both ids and lookups.
     */
    enum Widgets implements IWidgetsEnum {
        MIN, 
        btnGAS, 
        imgGAS,
        lblGAS,
        btnPark,
        imgPark,
        lblPark,
        btnToilet,
        imgToilet,
        lblToilet,
        
        cbSwitch,
        cbSwitch1,
        
        rbSafety,
        rbConcise,
        rbMute,
        
        rbAutomatic,
        rbDay,
        rbNight,
        
        btnOtherPlan,
        btnReturn,
        btnNavigation,
        MAX;
       
        /**
         * Returns null for ids outside 0..MAX, which is how onClick tells icon buttons apart,
         * since their ids are reassigned to image ids.
         */
        public static Widgets toEnum(int val) {
            return val >= 0 && val < Widgets.values().length ? Widgets.values()[val] : null;
        }
        @Override
        public int id() {
            return ordinal();
        }
    }
    
    enum Layers {
        ApproachSearch,
        SearchIcon,
        Pack,
        Open,
        tncLayer,
        Beam,
        BroadcastLayer,
        OtherPlanLayer,
        ;
        /**
         * Compares against the layer name exactly, so enum constant names must match the layer
         * names in the layout file.
         */
        public boolean match(String name) {
            return this.name().equals(name);
        }
    }
    
    /**
     * Assigned only in onBindCtrl for "ModeLayer"; onActive and OnClick dereference it, so binding
     * has to run first.
     */
    protected HFExpandableListWidget mList;
    /**
     * Pass type of the last tapped search icon, sent as argi1 with the search results; it keeps
     * this initial value until an icon is tapped.
     */
    protected int mCurType = 18700;
    /**
     * Set by mWhenStartNavi and consumed, then reset, in onMDAllowPushStack.
     */
    private boolean isExitThisModule = false;
    /**
     * Handed to route planning and to the along-route result mode, and run directly after a
     * return-trip plan succeeds; it only raises the exit flag, leaving the actual exit to
     * onMDAllowPushStack.
     */
    private Runnable mWhenStartNavi = new Runnable() {
        
        @Override
        public void run() {
            CldLog.d("getMapCursorMode - " + CldMapApi.getMapCursorMode());
            isExitThisModule = true;
        }
    };
    
    public MDMore(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "MoreNew.lay";
         
    }

    /**
     * Binds the list and its adapter for the main layer, and the navigation button for the section
     * details layer; other layers are left unbound.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            mList = layer.getList("lstListBox");
            mList.setAdapter(new HMIMoreAdapter());
            mList.setOnGroupClickListener(this);
        } else if (layer.getName().equals("SectionDetailsLayer")) {
            // btnNavigation is handled in onClick and simply returns from this module.
            layer.bindWidgetListener(Widgets.btnNavigation.toString(), Widgets.btnNavigation.ordinal(), this);
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // Reapplies the current mapping, so an expanded or collapsed state chosen earlier is shown
        // again when the module becomes active.
        mList.setGroupIndexsMapping(mCurMaping);
        mList.notifyDataChanged();
        
    }
    
    @Override
    public void onMDAllowPushStack(int type) {
        // Close this module first, then go back to navigation on a later post, so the switch
        // happens after this module's stack change has been processed.
        if (isExitThisModule) {
            mModuleMgr.returnModule();
            isExitThisModule = false;
            post(new Runnable() {
                
                @Override
                public void run() {
                    CldModeUtils.goBackToNavi();
                }
            });
        }
        super.onMDAllowPushStack(type);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        // Only the main list layer gets a shadow.
        super.onSetChildLayerAttr(layerName, attr);
        if (layerName.equals("ModeLayer")) {
            attr.setShadowEffect(true);
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        switch (what) {
        // Planning and return-trip planning share a loading toast; cancelling it cancels the route
        // plan.
        case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
        case CLDMessageId.MSG_ID_ROUTE_GOBACK_START:
            SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
                    new SyncToast.OnCancelListener() {

                        @Override
                        public void onCancel() {
                            CldRoute.cancelRoutePlan();
                        }
                    });
            break;
        case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
        case CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS:
            SyncToast.dismiss();
            // On a return-trip success, the first alternative route is selected only when none is
            // selected yet and at least one exists. The mode is then exited, a mode check is
            // requested from home, and the exit flag is raised directly.
            if (what == CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS) {
                if (!CldRoute.isSelectMulRoute() && CldRoute.getNumOfMulRoute() > 0) {
                    CldRoute.selectMulRoute(1);
                }
                HFModesManager.exitMode();
                HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
                mWhenStartNavi.run();
            } else {
                // For an ordinary plan, the exit callback is stored under MDRoutePlan for the
                // route mode to use. The extra tells that mode not to clear the planned route when
                // it returns.
                DataTransHelper.getInstance().put(MDRoutePlan.class, mWhenStartNavi);
                Intent intent = new Intent(getContext(), CldModeRoute.class);
                intent.putExtra("ReturnNoClearRouteKey", true);
                HFModesManager.createMode(intent);
            }
            break;
        case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
        case CLDMessageId.MSG_ID_ROUTE_GOBACK_FAIL:
            // Failure dismisses the loading toast and lets the route utility report the reason
            // carried in param.
            SyncToast.dismiss();
            CldDriveRouteUtil.toastPlanFailure(mContext, param);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        // Icon buttons have had their ids replaced by image ids in ViewHolder.setProp, so they do
        // not resolve to a Widgets value. They are found by scanning ALONG_SEARCH_ICON for a
        // matching image id instead.
        Widgets widget = Widgets.toEnum(lCtrlID);
        if (widget == null) {
            for (int i = 0; i < ALONG_SEARCH_ICON.length; i++) {
                Object[] iconProp = ALONG_SEARCH_ICON[i];
                int imgId = (Integer)iconProp[IDX_IMG_ID];
                if (lCtrlID == imgId) {
                    int type = (Integer)iconProp[IDX_PASS_TYPE];
                    // Remembers the category so the result mode receives it; the search keyword is
                    // the display name of the pass type.
                    mCurType = type;
                    doAlongSearch(HMIRPPosition.PassType.getName(type));
                    return;
                }
            }
            // An id that is neither a Widgets ordinal nor a known image id is ignored.
            return;
        }
        switch (widget) {
        case btnNavigation:
            mModuleMgr.returnModule();
            break;
        case btnOtherPlan:
            // Both branches replan from the current start to the destination with the current
            // route preference; they differ only in which pass and avoid lists are used.
            CldRoute.RoutePlanParam rpParam = CldRoute.getLastRoutePlanParam();
            if(rpParam != null){//说明有算路过,使用上一次的参数
                CldDriveRouteUtil.calRoute(CldRoute.getStart(), CldRoute.getDestination(), 
                        rpParam.getPassLst(), rpParam.getAvoidLst(), CldRoutePreUtil.getPreference(),
                        3, true, false);
            }else{//没算过路就使用全部途经点和规避点
                CldDriveRouteUtil.calRoute(CldRoute.getStart(), CldRoute.getDestination(), 
                        CldRoute.getAllPass(), CldRoute.getAllAvoid(), CldRoutePreUtil.getPreference(),
                        3, true, false);
            }
            break;
        case btnReturn:
            // reverseNavi reports false when it cannot start, which the toast explains as GPS
            // being invalid.
            if (!CldDriveRouteUtil.reverseNavi()) {
                CldToast.showToast(mContext, "GPS无效时无法返航");
            }
            break;
        default:
            break;
        }

    }
    
    /**
     * Compared by reference in OnClick and setAlongSearchIcons, so it must always hold one of the
     * two constant arrays, never a copy.
     */
    protected int mCurMaping[] = MAP_ALONG_COLLAPSE;
    
    /**
     * groupIdx is a position in the displayed list. Collapsed, only position 2 (value 3, expand)
     * switches to the expanded form. Expanded, only position 4 (value 2, collapse) switches back.
     * Other group clicks do nothing here.
     */
    @Override
    public void OnClick(HFBaseWidget pWidget, HFLayerWidget layer, int groupIdx) {
        if (mCurMaping == MAP_ALONG_EXPAND) {
            if (mCurMaping[groupIdx] == 2) {
                mCurMaping = MAP_ALONG_COLLAPSE;
                mList.setGroupIndexsMapping(mCurMaping);
                mList.notifyDataChanged();
            }
        } else if (mCurMaping == MAP_ALONG_COLLAPSE) {
            if (mCurMaping[groupIdx] == 3) {
                mCurMaping = MAP_ALONG_EXPAND;
                mList.setGroupIndexsMapping(mCurMaping);
                mList.notifyDataChanged();
            }
        }
    }
    
    /**
     * Consumes the back key and returns from the module.
     */
    @Override
    public boolean onKeyBack() {
        mModuleMgr.returnModule();
        return true;
    }
    
    /**
     * Values stored in the mapping arrays, naming which kind of group shows at each list position.
     */
    private static final int MAPING_ALONG_LABEL = 0;
    private static final int MAPING_ALONG_ICONS = 1;
    private static final int MAPING_ALONG_COLLAPSE = 2;
    private static final int MAPING_ALONG_EXPAND = 3;
    private static final int MAPING_TNC = 4;
    private static final int MAPING_VOICE_MAP_MODE = 5;
    private static final int MAPING_ROUTES = 6;
    private static final int MAPING_KU = 7;
    
    /**
     * Fills each group layer by layer name, and listens to its switches and radio buttons to write
     * the changes to navigation settings.
     */
    class HMIMoreAdapter extends HMIExpandableListAdapter implements HFSwitchWidget.HFOnWidgetCheckedChangeInterface {
        
        /**
         * Kept so onCheckedChanged can tell by identity which widget changed; they are reassigned
         * each time their layer is filled.
         */
        private HFRadioButtonWidget rbSafety;
        private HFRadioButtonWidget rbConcise;
        private HFRadioButtonWidget rbMute;
        private HFRadioButtonWidget rbAutomatic;
        private HFRadioButtonWidget rbDay;
        private HFRadioButtonWidget rbNight;
        private HFCheckBoxWidget cbSwitchRcPlay;
        private HFCheckBoxWidget cbSwitchKuShow;
        
        @Override
        public int getGroupCount() {
            // Group count follows the current mapping: 7 collapsed, 9 expanded.
            return mCurMaping.length;
        }
        
        @Override
        public View getGroupData(int groupIdx, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            String name = layer.getName();        
            // Layers with empty branches need no data and are returned unchanged.
            if (Layers.ApproachSearch.match(name)) {
            } else if (Layers.SearchIcon.match(name)) {
                layer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // Every icon-row layer goes through this, and groupIdx decides which slice of
                // icons it shows.
                setAlongSearchIcons(groupIdx, layer);
            } else if (Layers.Pack.match(name)) {
            } else if (Layers.Open.match(name)) {
            } else if (Layers.tncLayer.match(name)) {
                layer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // The check state mirrors the saved traffic voice setting each time the layer is
                // filled.
                cbSwitchRcPlay = layer.getCheckBox(Widgets.cbSwitch.name());
                cbSwitchRcPlay.setOnCheckedChangeListener(this);
                if (CldNvSetting.isTmcVoiceSwitch()) {
                    cbSwitchRcPlay.setChecked(true);
                }
                else {
                    cbSwitchRcPlay.setChecked(false);
                }
            } else if (Layers.Beam.match(name)) {
                layer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                cbSwitchKuShow = layer.getCheckBox(Widgets.cbSwitch1.name());
                cbSwitchKuShow.setOnCheckedChangeListener(this);
                if (CldNvSetting.isRuleShowKu()) {
                    cbSwitchKuShow.setChecked(true);
                }
                else {
                    cbSwitchKuShow.setChecked(false);
                }
            } else if (Layers.BroadcastLayer.match(name)) {
                layer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                rbSafety = layer.getRadioButton(Widgets.rbSafety.name());
                rbSafety.setOnCheckedChangeListener(this);
                rbConcise = layer.getRadioButton(Widgets.rbConcise.name());
                rbConcise.setOnCheckedChangeListener(this);
                rbMute = layer.getRadioButton(Widgets.rbMute.name());
                rbMute.setOnCheckedChangeListener(this);
                // Mute overrides scene mode. Otherwise scene mode 1 checks safety and 3 checks
                // concise, and any other scene mode leaves all three buttons as they were.
                if (CldNvSetting.isMute()) {
                    rbSafety.setChecked(false);
                    rbConcise.setChecked(false);
                    rbMute.setChecked(true);
                }  else {
                    if (CldVoiceApi.getSceneMode() == 1) {
                        rbSafety.setChecked(true);
                        rbConcise.setChecked(false);
                        rbMute.setChecked(false);
                    } else if (CldVoiceApi.getSceneMode() == 3) {
                        rbSafety.setChecked(false);
                        rbConcise.setChecked(true);
                        rbMute.setChecked(false);
                    }
                }
                
                rbAutomatic = layer.getRadioButton(Widgets.rbAutomatic.name());
                rbAutomatic.setOnCheckedChangeListener(this);
                rbDay = layer.getRadioButton(Widgets.rbDay.name());
                rbDay.setOnCheckedChangeListener(this);
                rbNight = layer.getRadioButton(Widgets.rbNight.name());
                rbNight.setOnCheckedChangeListener(this);
                // Day/night mode 3 checks automatic, 0 day and 1 night; other values leave the
                // buttons untouched.
                int mode = CldNvSetting.SwitchDayNightMode.getNaviDayNightMode();
                if (mode == 3) {
                    rbAutomatic.setChecked(true);
                    rbDay.setChecked(false);
                    rbNight.setChecked(false);
                } else if (mode == 0) {
                    rbAutomatic.setChecked(false);
                    rbDay.setChecked(true);
                    rbNight.setChecked(false);
                } else if (mode == 1) {
                    rbAutomatic.setChecked(false);
                    rbDay.setChecked(false);
                    rbNight.setChecked(true);
                }
                
            } else if (Layers.OtherPlanLayer.match(name)) {
                layer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // Both buttons report to MDMore.onClick under their Widgets ids.
                layer.bindWidgetListener(Widgets.btnOtherPlan.name(), Widgets.btnOtherPlan.id(), MDMore.this);
                layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.id(), MDMore.this);
            }
            return itemView;
        }

        @Override
        public void onCheckedChanged(HFBaseWidget pWidget, boolean isChecked) {
            // The two switches write their setting on both check and uncheck.
            if(pWidget == cbSwitchRcPlay){
                CldNvSetting.setTmcVoiceSwitch(isChecked);
            }else if(pWidget == cbSwitchKuShow){
                CldNvSetting.setRuleShowKu(isChecked);
            }
            // Radio buttons act only when they become checked, so the unchecking of the other
            // buttons in a group does not write settings.
            if (isChecked) {
                int mapMode = CldNvSetting.SwitchDayNightMode.getNaviDayNightMode();
                if (pWidget == rbAutomatic) {
                    // Switches only when the current mode differs from the ordinal of the matching
                    // MDDayAndNight.ListLayer entry, avoiding a redundant switch; the mode values
                    // 3, 0 and 1 match the ones read in getGroupData.
                    if (mapMode != MDDayAndNight.ListLayer.AutoLayer1.ordinal()) {
                        CommonActionExecutor.switchDayNightMode(3);
                    }
                } else if (pWidget == rbDay) {
                    if (mapMode != MDDayAndNight.ListLayer.DayLayer.ordinal()) {
                        CommonActionExecutor.switchDayNightMode(0);
                    }
                } else if (pWidget == rbNight) {
                    if (mapMode != MDDayAndNight.ListLayer.NightLayer.ordinal()) {
                        CommonActionExecutor.switchDayNightMode(1);
                    }
                } else if (pWidget == rbSafety) {
                    // Choosing a voice scene also clears mute, since mute takes precedence when
                    // the layer is filled.
                    CldNvSetting.setMute(false);
                    CldVoiceApi.setSceneMode(1);
                } else if (pWidget == rbConcise) {
                    CldNvSetting.setMute(false);
                    CldVoiceApi.setSceneMode(3);
                } else if (pWidget == rbMute) {
                    // Mute leaves the scene mode unchanged, so unmuting later by choosing a scene
                    // sets it again.
                    CldNvSetting.setMute(true);
                }
            }
        }
        
    }
    
    /**
     * Collects the button, image and label of one icon slot; the chained setters look widgets up
     * by name in the layer given to setLayer.
     */
    static class ViewHolder{
        private HMILayer mLayer;
        public HFButtonWidget btn;
        public HFImageListWidget img;
        public HFLabelWidget lbl;
        
        public ViewHolder setLayer(HMILayer layer) {
            mLayer = layer;
            return this;
        }
        public ViewHolder setBtn(String name) {
            btn = mLayer.getButton(name);
            return this;
        }
        
        public ViewHolder setImg(String name) {
            img = mLayer.getImageList(name);
            return this;
        }
        
        public ViewHolder setLbl(String name) {
            lbl = mLayer.getLabel(name);
            return this;
        }
        
        /**
         * Drops the layer reference once the three lookups are done; calling a setter after this
         * would dereference null.
         */
        public ViewHolder finish() {
            mLayer = null;
            return this;
        }
        
        /**
         * Replaces the button id with the image id, which is what lets onClick map a tap back to
         * its ALONG_SEARCH_ICON row.
         */
        public void setProp(int imgId, String text, HFBaseWidget.HFOnWidgetClickInterface clickListener) {
            lbl.setText(text);
            btn.setId(imgId);
            btn.setOnClickListener(clickListener);
            CldModeUtils.setWidgetDrawable(img, imgId);
        }

        public void setVisible(boolean visible) {
            btn.setVisible(visible);
            img.setVisible(visible);
            lbl.setVisible(visible);
        }
    }
    
    /**
     * Slots are filled by position, not by the names of the holder widgets: slot i shows
     * ALONG_SEARCH_ICON entry i, offset by the row.
     */
    protected void setAlongSearchIcons(int groupIdx, HMILayer layer) {
        ViewHolder[] holders = new ViewHolder[] {
                new ViewHolder().setLayer(layer).setBtn(Widgets.btnGAS.name()).setImg(Widgets.imgGAS.name()).setLbl(Widgets.lblGAS.name()).finish(),
                new ViewHolder().setLayer(layer).setBtn(Widgets.btnPark.name()).setImg(Widgets.imgPark.name()).setLbl(Widgets.lblPark.name()).finish(),
                new ViewHolder().setLayer(layer).setBtn(Widgets.btnToilet.name()).setImg(Widgets.imgToilet.name()).setLbl(Widgets.lblToilet.name()).finish(),
        };
        // firstAlongSearchIdx is the first position mapped to icons, which is 1 in the expanded
        // form, and each later row moves three entries on.
        if (mCurMaping == MAP_ALONG_EXPAND) {
            int firstAlongSearchIdx = 0;
            for (int i = 0; i < mCurMaping.length; i++) {
                if (mCurMaping[i] == MAPING_ALONG_ICONS) {
                    firstAlongSearchIdx = i;
                    break;
                }
            }
            int relativeCol = groupIdx - firstAlongSearchIdx;
            for (int i = 0; i < holders.length; i++) {
                // Example: groupIdx 3 gives relativeCol 2, so the slots take entries 6, 7 and 8; 8
                // is past the 8-entry table, so the third slot is hidden.
                int propIdx = relativeCol * holders.length + i;
                if (propIdx < ALONG_SEARCH_ICON.length) {
                    Object[] iconProps = ALONG_SEARCH_ICON[propIdx];
                    holders[i].setVisible(true);
                    holders[i].setProp((Integer)iconProps[IDX_IMG_ID], (String)iconProps[IDX_NAME], this);
                } else {
                    holders[i].setVisible(false);
                }
            }
        } else if (mCurMaping == MAP_ALONG_COLLAPSE) {
            // Collapsed, the single row always shows the first three entries.
            for (int i = 0; i < holders.length; i++) {
                Object[] iconProps = ALONG_SEARCH_ICON[i];
                holders[i].setVisible(true);
                holders[i].setProp((Integer)iconProps[IDX_IMG_ID], (String)iconProps[IDX_NAME], this);
            }
        }
    }
    
    /**
     * The keyword comes from the pass type name; an empty keyword starts no search and shows no
     * toast.
     */
    private void doAlongSearch(String keyword) {
        CldLog.d("AlongSearch - " + keyword);
        if (!TextUtils.isEmpty(keyword)) {
            // The loading toast stays up until a listener dismisses it; cancelling it cancels the
            // along-route search.
            SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
                
                @Override
                public void onCancel() {
                    CldPoiAlongRouteSearch.getInstance().cancel();
                    
                }
            });
            // Searches around the map centre for the first page of up to 10 results.
            CldPoiAlongRouteSearchOption option = new CldPoiAlongRouteSearchOption();
            option.centerPoint = CldMapApi.getNMapCenter();
            option.searchKeyword = new SearchDef.SearchKeyWord(keyword, false);
            option.pageNum = 0;
            option.pageCapacity = 10;
            
            // Route shape points are added only when the guide returns a list; without them the
            // option keeps only the centre point.
            ArrayList<HPDefine.HPWPoint> shapeList =  CldGuide.getRouteShapes(40, 30 * 1000);
            if (shapeList != null) {
                option.setShapePoints(shapeList);
                for (HPDefine.HPWPoint shape : shapeList) {
                    CldLog.d("== GD ==", shape.getX() + "," + shape.getY());
                }
            }
            option.searchFrom = Search.SearchFrom.FROM_CATEGORY;
            // Results arrive in alongSearchListener, which may go on to a nearby search.
            CldPoiAlongRouteSearch.getInstance().searchAlongRoute(option, alongSearchListener);
        }
    }
    
    /**
     * Handles the nearby search that follows an empty along-route search, and dismisses the
     * loading toast that is still showing in every branch.
     */
    OnPoiSearchListener poiNearSearchOptionListener = new OnPoiSearchListener() {
        
        @Override
        public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
            // With no activity attached, it only dismisses the toast and opens nothing.
            if (mFragment.getActivity() == null) {
                CldLog.d("== GD ==", "mFragment.getActivity() is null");
                doReturn();
            } else {
                List<Spec.PoiSpec> poiSpecList = result.getPoiList();
                if (poiSpecList != null && poiSpecList.size() > 0) {
                    SomeArgs args = new SomeArgs();
                    // The title is the keyword prefixed with a label; unlike the along-route
                    // results, arg3 is set to true.
                    args.arg1 = "周边" + option.searchKeyword.getInput();
                    args.arg2 = poiSpecList;
                    args.arg3 = true;
                    args.arg6 = mWhenStartNavi;
                    args.argi1 = mCurType;
                    DataTransHelper.getInstance().put(CldModeAlongRoute.class, args);
                    
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CldModeAlongRoute.class);
                    HFModesManager.createMode(intent);
                    // The toast is dismissed after the result mode is created.
                    doReturn();
                } else {
                    doReturn();
                    CldToast.showToast(getContext(), "查找无结果");
                }
            }
        }
        
        // Failure dismisses the toast and shows a failure message.
        @Override
        public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "查找失败");
        }
        
        void doReturn() {
            SyncToast.dismiss();
        }
    };
    
    /**
     * Handles along-route results; a non-empty list opens the along-route result mode, and an
     * empty or null list falls back to a nearby search.
     */
    OnPoiSearchListener alongSearchListener = new OnPoiSearchListener() {
        
        @Override
        public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
            if (mFragment.getActivity() == null) {
                CldLog.w("== GD ==", "mFragment.getActivity() is null");
                // With no activity attached, it only dismisses the toast.
                SyncToast.dismiss();
            } else {
                List<Spec.PoiSpec> poiSpecList = result.getPoiList();
                // The result list and exit callback are stored under CldModeAlongRoute before the
                // mode is created, so the new mode can read them.
                if (poiSpecList != null && poiSpecList.size() > 0) {
                    SyncToast.dismiss();
                    SomeArgs args = new SomeArgs();
                    args.arg1 = "沿途" + option.searchKeyword.getInput();
                    args.arg2 = poiSpecList;
                    args.arg6 = mWhenStartNavi;
                    args.argi1 = mCurType;
                    DataTransHelper.getInstance().put(CldModeAlongRoute.class, args);
                    
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CldModeAlongRoute.class);
                    HFModesManager.createMode(intent);
                } else {
                    // The loading toast is left showing here; poiNearSearchOptionListener
                    // dismisses it once the nearby search ends.
                    doNearSearch(option.searchKeyword.getInput());
                }
            }
        }
        
        // A failed along-route search does not fall back to the nearby search.
        @Override
        public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "查找失败");
        }
    };
    
    /**<br>功能简述:沿途查找无结果时，调用周边查找
     * @param keyWord
     */
    private void doNearSearch(String keyWord) {
        // Does nothing for an empty keyword, which would leave the loading toast from
        // doAlongSearch showing.
        if (!TextUtils.isEmpty(keyWord)) {
            SearchDef.SearchKeyWord searchKeyWord = new SearchDef.SearchKeyWord(keyWord);
            CldPoiNearSearchOption option = new CldPoiNearSearchOption();
            option.searchKeyword = searchKeyWord;
            option.centerPoint = CldMapApi.getNMapCenter();
            option.sortType = Common.SortType.SORT_BY_DEFAULT;
            // Searches within 1000 * 10 = 10000 of the map centre with default sorting, first page
            // of up to 10 results.
            option.radius = 1000 * 10;
            option.pageNum = 0;
            option.pageCapacity = 10;
            option.searchFrom = Search.SearchFrom.FROM_CATEGORY;
            CldPoiNearSearch.getInstance().searchNearby(option, poiNearSearchOptionListener);
        }
        
    }
    
}
