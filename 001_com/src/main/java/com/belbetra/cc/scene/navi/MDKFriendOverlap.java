/*
 * Shows a popup list of map hotspots (friends or road events) and opens the matching detail module
 * when a row is picked. Message 2036 delivers the hotspot list, and onReciveMsg stores it in
 * listData and its size in lNumOfRecord. updateListInfo then resizes the popup and refreshes the
 * list, whose adapter reads both fields to count and fill rows. A row click shows MDKFriend or
 * MDEvent and sends 2036 to the current mode with a one-element list holding the chosen spot. The
 * popup grows with the row count up to four visible rows, and updateVisiable closes it when the
 * feature behind the listed spots is switched off.
 */
package com.belbetra.cc.scene.navi;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import java.util.ArrayList;
import java.util.List;

public class MDKFriendOverlap extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface {
    protected HFLabelWidget  title;
    protected HFExpandableListWidget mOverlapList = null;
    /**
     * Row count reported by the adapter; it is reset to 0 on activation 1 and set to listData's
     * size when 2036 arrives.
     */
    protected int lNumOfRecord;
    /**
     * Count the height was last fitted for; autoAdjustListHeight skips any request equal to it.
     */
    int curNum = 0;
    /**
     * Pixel height of one row; 0 means not yet measured, and the first resize computes it.
     */
    int itemHeight = 0;
    /**
     * Background image height captured at the first resize.
     */
    int listTotal = 0;
    private List<CldSpot> listData;

    enum ListLayerWidgets {
        EventLayer,
        KFriendLayer,
        MaxNum;

        public static ListLayerWidgets toEnum(int val) {
            // Maps an index back to its constant; an index outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            return values()[val];
        }
    }

    enum Widgets implements IWidgetsEnum {
        btnOnekeyBack;

        @Override
        public int id() {
            // The back button's id is its ordinal, 0, and onClick maps the id back through toEnum.
            return this.ordinal();
        }

        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    @Override
    public void OnClick(HFBaseWidget clickedWidget, HFLayerWidget layerWidget, int position) {
        // Row clicks are ignored when no mode is current or the position is not inside listData.
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if(mode != null){
            List<CldSpot> selectListHotSpots = new ArrayList<CldSpot>();
            if(position < listData.size()){
                CldSpot currldSpot = listData.get(position);
                selectListHotSpots.add(currldSpot);
                if(currldSpot.getType() == CldSpot.HotSpotType.KFELLOW) {
                    // KFELLOW rows open the friend module and the three event types open the event
                    // module; any other type opens nothing but still sends the message below.
                    mModuleMgr.setModuleVisible(MDKFriend.class, true);
                } else if(currldSpot.getType() == CldSpot.HotSpotType.POINTRC ||
                          currldSpot.getType() == CldSpot.HotSpotType.LINERC ||
                          currldSpot.getType() == CldSpot.HotSpotType.REPORT) {
                    mModuleMgr.setModuleVisible(MDEvent.class, true);
                }
                // Passes only the clicked spot, so the receiver handles that single hotspot
                // instead of the whole list.
                HFModesManager.getCurrentMode().sendMessage(2036, selectListHotSpots);
            }
        }
    }

    public MDKFriendOverlap(HMIModuleFragment mFragment) {
        super(mFragment);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(layerName, layerAttr);
        // Only the list layer gets the shadow effect.
        if (layerName.equals("ModeLayer")) {
            layerAttr.setShadowEffect(true);
        }
    }

    @Override
    public String getLayFileName() {
        return "KFriendOverlap";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer mChildLayer){
        if (mChildLayer.getName().equals("ModeLayer")) {
            // The list widget only exists once ModeLayer is bound; until then updateListInfo does
            // nothing.
            mOverlapList = mChildLayer.getList("lstListBox");
            mOverlapList.setAdapter(new OverlapListAdapter());
            mOverlapList.setOnGroupClickListener(this);
        } else if (mChildLayer.getName().equals("TitleLayer")) {
            this.title = mChildLayer.getLabel("lblTitle");
            // The back button is bound with id 0, which onClick decodes through Widgets.toEnum.
            mChildLayer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.id(), this);
        }
    }

    public void onReciveMsg(int what,Object param){
        if(what == 2036){
            // Replaces the current list with the received one (an unchecked cast); its size
            // becomes the row count before the list is resized and refreshed.
            listData = (List<CldSpot>) param;
            lNumOfRecord = listData.size();
            updateListInfo();
        } else if (what == MDRightToolbar.MSG_ID_CURSOR_CHANGED) {
            // Cursor mode 0 hides every module in the Location group and clears any water
            // animations still running.
            if (CldMapApi.getMapCursorMode() == 0) {
                mFragment.getModuleMgr().setModuleInVisibleByGroupId(CldModeHome.GROUP_ID_Location);
                if (CldWaterManager.getWaterNums() > 0) {
                    CldWaterManager.destroy();
                }
            }
        } else {
            super.onReciveMsg(what, param);
        }
    }

    public void onActive(int what) {
        if(what == 1){
            // Clears the old count before super.onActive so a fresh activation starts with no
            // rows.
            lNumOfRecord = 0;
        }
        super.onActive(what);
        // Params must be an Integer, the number of spots; for 6 the title reads "列表  (6)" and the
        // height is fitted to four rows.
        int num = (Integer) this.getParams();
        this.title.setText("列表  (" + num + ")");
        autoAdjustListHeight(num);
    }

    public void updateListInfo(){
        if(mOverlapList != null) {
            autoAdjustListHeight(lNumOfRecord);
            // Gives the list one mapping entry per row, all zero as created, before it redraws.
            int[] groupIndexsMapping = new int[lNumOfRecord];
            mOverlapList.setGroupIndexsMapping(groupIndexsMapping);
            mOverlapList.notifyDataChanged();
        }
    }

    public void autoAdjustListHeight(int itemNum) {
        // Skipped when the count has not changed, or when the config reports the rearview
        // resolution.
        if (itemNum != this.curNum && !CldConfig.getIns().isRearviewRes()) {
            HFImageWidget imgBGHalf = this.getImage("imgBGHalf");
            HMILayer TitleLayer = this.getLayer("TitleLayer");
            if (this.itemHeight == 0) {
                this.listTotal = imgBGHalf.getBound().getHeight();
                // 89 pixels scaled by the module's vertical base scale; at scale 1.0 a row is 89
                // pixels high.
                this.itemHeight = (int)(89.0F * this.getModuleAttr().getBaseScaleY());
            }
            byte numberToVisible = 4;
            // Caps the visible rows at 4, so taller lists scroll inside a fixed height.
            int visibleCount = itemNum > numberToVisible ? numberToVisible : itemNum;
            // A third of a row is added as padding; for 6 items at 89 pixels: 89 * 4 + 89 / 3 =
            // 356 + 29 = 385.
            int destHeight = this.itemHeight * visibleCount + this.itemHeight / 3;
            HFWidgetBound bound = imgBGHalf.getBound();
            // The background spans the title layer plus the list height, so both shrink or grow
            // together.
            bound.setHeight(TitleLayer.getBound().getHeight() + destHeight);
            imgBGHalf.setBound(bound);
            HFWidgetBound boundList = this.mOverlapList.getBound();
            boundList.setHeight(destHeight);
            this.mOverlapList.setBound(boundList);
            HMILayer layer = this.getLayer("ModeLayer");
            // The widget rectangles are recalculated and a layout requested so the new bounds take
            // effect.
            layer.calcWidgetsRect(layer.getLayerAttr());
            requestLayoutGroup();
        }
    }

    /**
     * 若列表对应的功能已关闭，则自动关闭当前界面
     */
    public void updateVisiable(){
        if (mModuleMgr.getModuleVisible(MDKFriendOverlap.class) && listData != null && listData.size() > 0) {
            // Only the first spot's type is checked, so a mixed list is judged by its first entry;
            // REPORT and other types never close the popup.
            CldSpot.HotSpotType hotSpotType = listData.get(0).getType();
            if (hotSpotType == CldSpot.HotSpotType.KFELLOW && !CldKclanSetting.isKFellowOpen()) {
                mModuleMgr.setModuleVisible(MDKFriendOverlap.class, false);
            } else if (hotSpotType == CldSpot.HotSpotType.POINTRC
                    || hotSpotType == CldSpot.HotSpotType.LINERC) {
                if (!CldKclanSetting.isRcEventOpen()
                        || !CldKclanSetting.isRcOpen())
                    mModuleMgr.setModuleVisible(MDKFriendOverlap.class, false);
            }
        }
    }

    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        int id = clickedWidget.getId();
        Widgets widgetEnum = Widgets.toEnum(id);
        switch (widgetEnum) {
            case btnOnekeyBack:
                // Hides the popup, then refreshes whichever go-back module the ENBALE_THIS flag
                // selects, if that module exists.
                mModuleMgr.setModuleVisible(MDKFriendOverlap.class, false);
                if (MDGoBackNew.ENBALE_THIS) {
                    if (mModuleMgr.getModule(MDGoBackNew.class) != null) {
                        mModuleMgr.getModule(MDGoBackNew.class).updateModule();
                    }
                } else {
                    if (mModuleMgr.getModule(MDGoBack.class) != null) {
                        mModuleMgr.getModule(MDGoBack.class).updateModule();
                    }
                }
                break;
            default:
                break;
        }
    }

    private class OverlapListAdapter extends HMIExpandableListAdapter {

        OverlapListAdapter() {
        }

        @Override
        public int getGroupCount() {
            // Row count comes from lNumOfRecord rather than listData, so both must be updated
            // together.
            return lNumOfRecord;
        }

        @Override
        public View getGroupData(int groupPos, View convertView){
            // Rows beyond listData, or with no data at all, are returned unfilled.
            if(listData != null && listData.size() != 0 && groupPos < listData.size()){
                HMILayer layer = (HMILayer) convertView;
                CldSpot.HotSpotType hotSpotType = listData.get(groupPos).getType();
                HFLabelWidget lblEventState1 = layer.getLabel("lblEventState1");
                HFLabelWidget lblAreaRoad = layer.getLabel("lblAreaRoad");
                HFImageWidget imgEvent = layer.getImage("imgEvent");
                if(hotSpotType == CldSpot.HotSpotType.KFELLOW){
                    CldSapKPParm.CldKFellow cldKFellow = (CldSapKPParm.CldKFellow) listData.get(groupPos).getData();
                    // An empty friend name is shown as "匿名".
                    if(cldKFellow.getKuName().length() == 0){
                        lblEventState1.setText("匿名");
                    } else {
                        lblEventState1.setText(cldKFellow.getKuName());
                    }
                    // The friend's speed is converted by getKspeed and cut to whole km/h for the
                    // label.
                    int KFellowSpeed = (int)CldKNvUser.getInstance().getKspeed(cldKFellow.getSpeed());
                    String strTmp = String.format("%d km/h", KFellowSpeed);
                    lblAreaRoad.setText(strTmp);
                    CldModeUtils.setWidgetDrawable(imgEvent, CldKclanUtil.getMapKFellowIcon(cldKFellow));
                } else if(hotSpotType == CldSpot.HotSpotType.POINTRC){
                    CldEventInfo cldEventInfo = (CldEventInfo) listData.get(groupPos).getData();
                    String strTmp = CldKclanUtil.getRcDescByEvent(cldEventInfo, 0);
                    lblEventState1.setText(strTmp);
                    // Distance is measured to the event's start point, with its coordinates
                    // truncated to int.
                    strTmp = "距离" + SearchTools.getDistance((int)cldEventInfo.Start.getX(), (int)cldEventInfo.Start.getY());
                    lblAreaRoad.setText(strTmp);
                    CldModeUtils.setWidgetDrawable(imgEvent, CldKclanUtil.getIconDrawable(cldEventInfo, 4));
                } else if(hotSpotType == CldSpot.HotSpotType.REPORT){
                    CldEventInfo cldEventInfo = (CldEventInfo) listData.get(groupPos).getData();
                    String strTmp = CldKclanUtil.getRcDescByEvent(cldEventInfo, 0);
                    lblEventState1.setText(strTmp);
                    strTmp = "距离" + SearchTools.getDistance((int)cldEventInfo.Start.getX(), (int)cldEventInfo.Start.getY());
                    lblAreaRoad.setText(strTmp);
                    CldModeUtils.setWidgetDrawable(imgEvent, CldKclanUtil.getIconDrawable(cldEventInfo, 4));
                } else if(hotSpotType == CldSpot.HotSpotType.LINERC){
                    CldEventInfo cldEventInfo = (CldEventInfo) listData.get(groupPos).getData();
                    String strTmp = CldKclanUtil.getRcDescByEvent(cldEventInfo, 0);
                    lblEventState1.setText(strTmp);
                    strTmp = "距离" + SearchTools.getDistance((int)cldEventInfo.Start.getX(), (int)cldEventInfo.Start.getY());
                    lblAreaRoad.setText(strTmp);
                    CldModeUtils.setWidgetDrawable(imgEvent, CldKclanUtil.getIconDrawable(cldEventInfo, 4));
                }
            }
            return convertView;
        }
    }
}
