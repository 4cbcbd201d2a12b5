/*
 * Shows two switchable lists over the map: traffic events on the current planned route (tmcLst)
 * and the CldKFellow entries returned for the route (kFellows). onActive with type 1 takes a
 * snapshot of both lists, pauses a running emulation and opens the trip tab; tapping a row pans
 * and zooms the map to that item and then posts a refresh message back to this module. Each event
 * row draws its text through HMILabelDrawListener and has an avoid button that replans the route
 * asynchronously and reports the result as messages handled in onReciveMsg. curSelectTMC and
 * curSelectKF hold the tapped rows that the adapters keep highlighted, and isOptCancel is shared
 * between the replanning toast and its callbacks.
 */
package com.belbetra.cc.scene.navi.kclan;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.cc.util.route.CldAvoidBean;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.ArrayList;

public class MDTMCRuler extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Both ids are taken from CldMsgId.getAutoMsgID when the class loads. They are sent to this
     * module when the zoom animation after a row tap ends.
     */
    public static final int MSG_ID_REQ_UPDATE_TMC = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_REQ_UPDATE_KU = CldMsgId.getAutoMsgID();

    /**
     * The ordinals are the widget ids bound in onBindCtrl and decoded in onClick, so the order of
     * the constants must match in both places.
     */
    enum Widgets {
        btnReturn, rbTrip, rbKFriend, btnOnekeyBack;
        /**
         * Turns a bound id back into the enum; an id outside 0..3 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }   
    public MDTMCRuler(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }
    private  HFExpandableListWidget list;
    private HFExpandableListWidget listKF;
    private  ArrayList<CldEventInfo> tmcLst;
    private  ArrayList<CldSapKPParm.CldKFellow> kFellows;
    /**
     * -1 means no row is selected; onActive resets both selections to -1.
     */
    private  int curSelectTMC = -1;
    private  int curSelectKF = -1;
    /**
     * Set in onBindCtrl and null until that layer is bound; switchContent dereferences both layers
     * without a check.
     */
    private  HMILayer NoFriendLayer;    
    private  HMILayer NoEventLayer;
    
    @Override
    public String getLayFileName() {
        return "TMCRuler";
    }
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    @Override
    public void onSetChildLayerAttr(String strLayer, HMILayerAttr attr){
        super.onSetChildLayerAttr(strLayer, attr);
        // Only the main ModeLayer gets the shadow effect; other child layers keep the base
        // attributes.
        if (strLayer.equals("ModeLayer")){
            attr.setShadowEffect(true);
        }
    }
    @Override
    public void onBindCtrl(HMILayer layer) {
        // Every bound layer gets all four names, with the ordinal as the id, so onClick can map
        // any click back to a Widgets value.
        for (Widgets widget : Widgets.values()) {
            layer.bindWidgetListener(widget.name(), widget.ordinal(), this);
        }       
        if (layer.getName().equals("ModeLayer")){
            list = layer.getList("lstListBox");
            list.setAdapter(new HMIListAdapter());
            list.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {
                
                @Override
                public void OnClick(HFBaseWidget sender, final HFLayerWidget item, final int index) {
                    // index indexes tmcLst, the same list whose size HMIListAdapter reports as the
                    // group count.
                    CldEventInfo info = tmcLst.get(index);
                    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                    point.setX(info.Start.getX());
                    point.setY(info.Start.getY());
                    // The map pans from its current centre to the event's start point over 400 ms.
                    // The zoom to scale index 2 is started right after without waiting for the pan
                    // to finish.
                    MapAnimator anim = CldMapAnimation.MoveMap(CldMapApi.getMapCenter(), point, 400);
                    anim.start();
                    anim = CldMapAnimation.ScaleMapIndex(CldMapApi.getZoomLevel(), 2, 400);
                    // Only the end of the zoom triggers the refresh. The TMC update request goes
                    // to this module, and the scale change is sent with a null target.
                    anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                        @Override
                        public void onEnd(MapAnimator mapAnim) {
                            HFModesManager.sendMessage(MDTMCRuler.this, MSG_ID_REQ_UPDATE_TMC, null, null);
                            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
                        }
                    });
                    anim.start();
                    // Selection is posted so that it runs after the click handling and after the
                    // adapter's own posted setSelected(false) calls for rows that are not
                    // selected.
                    post(new Runnable() {                        
                        @Override
                        public void run() {
                            item.setSelected(true);
                        }
                    });
                    // The index is stored before notifyDataChanged so the rebinding adapter
                    // compares each row against the new selection.
                    curSelectTMC = index;
                    list.notifyDataChanged();
                }
            });
            
            
            // Same tap pattern for the second list. Its refresh message MSG_ID_REQ_UPDATE_KU does
            // nothing in onReciveMsg, so only the scale-change message leads to work.
            listKF= layer.getList("lstListBox1");
            listKF.setAdapter(new HMIKFListAdapter());
            listKF.setOnGroupClickListener(new HFExpandableListWidget.HFOnListGroupClickInterface() {
                
                @Override
                public void OnClick(HFBaseWidget sender, final HFLayerWidget item, final int index) {
                    CldSapKPParm.CldKFellow info = kFellows.get(index);
                    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                    point.setX(info.getX());
                    point.setY(info.getY());
                    MapAnimator anim = CldMapAnimation.MoveMap(CldMapApi.getMapCenter(), point, 400);
                    anim.start();
                    anim = CldMapAnimation.ScaleMapIndex(CldMapApi.getZoomLevel(), 2, 400);
                    anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                        @Override
                        public void onEnd(MapAnimator mapAnim) {
                            HFModesManager.sendMessage(MDTMCRuler.this, MSG_ID_REQ_UPDATE_KU, null, null);
                            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
                        }
                    });
                    anim.start();
                    post(new Runnable() {                        
                        @Override
                        public void run() {
                            item.setSelected(true);
                        }
                    });
                    curSelectKF = index;
                    listKF.notifyDataChanged();
                }
            });
            layer.getButton("btnOnekeyBack").setVisible(false);
        }else if (layer.getName().equals("NoFriendLayer")){
            NoFriendLayer = layer;
            // The empty-state text depends on whether the feature is turned on, so it is set here
            // and set again on tab switches and state-change messages.
            setKFLabelText(NoFriendLayer);
            
        }else if (layer.getName().equals("NoEventLayer")){
            NoEventLayer = layer;
            layer.getLabel("lblNoEvent").setText("当前规划路径上无事件发生");
        }
    }
    
    @Override
    public void onReciveMsg(int msgId, Object wParam) {
        // The three avoid results come from the callbacks in HMIListAdapter. Each one first closes
        // the blocking SyncToast; success opens the route mode with the LookAvoidRoute flag so the
        // new route is shown.
        if (msgId == CLDMessageId.MSG_ID_TMC_AVOID_SUCCEED){
            SyncToast.dismiss();
            Intent in = new Intent(getContext(), CldModeRoute.class);
            in.putExtra("LookAvoidRoute", true);
            HFModesManager.createMode(in);
        }else if (msgId == CLDMessageId.MSG_ID_TMC_AVOID_FAILED){
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "当前道路无法回避!");
        }else if (msgId == CLDMessageId.MSG_ID_TMC_AVOID_LIMIT){            
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "回避数已达上限!");
        }else if(msgId == MDRightToolbar.MSG_ID_SCALE_CHANGED){
            // Sent by this module's own zoom-end handlers, so each row tap ends in a K clan event
            // refresh attempt.
            CldKclanUtil.tryToUpdateKClanEvent();
        }else if(msgId == MSG_ID_REQ_UPDATE_TMC){
            CldKNvTmc.getInstance().update(true);
        }else if(msgId == MSG_ID_REQ_UPDATE_KU){
            // 无需处理
        }else if (msgId == CLDMessageId.MSG_ID_SWITCHKFRIENDSTATE) {
            // The label is rewritten only while the no-friend layer is visible; setKFLabelText
            // also refreshes the map.
            if (null != NoFriendLayer  &&  NoFriendLayer.getVisible()){
              //最后一条设置一次即可，更新地图即可刷新整个Mode 
                setKFLabelText(NoFriendLayer);
            }
        }
    }
   
    /**
     * Set to true only by the SyncToast cancel listener. The avoid callbacks read it to drop the
     * result and then reset it to false, as onActive also does.
     */
    private boolean isOptCancel = false;
    
    @Override
    public boolean onKeyBack(){
        // Resumes the emulator only when its status is 2, the one status for which onActive skips
        // pausing.
        if (CldNaviEmulator.getInstance().isInEmu()&& CldNaviEmulator.getInstance().getCurEmuStatus() == 2){
            CldNaviEmulator.getInstance().resume();
        }
        return super.onKeyBack();
    }
    
    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        // The id is the ordinal that onBindCtrl bound, so this maps it back to the button that was
        // pressed.
        Widgets w = Widgets.toEnum(id);
        switch (w) {
        case btnOnekeyBack:
           // btnOnekeyBack is hidden in onBindCtrl, so this case runs only if something else makes
           // it visible again.
           exitModule();
            break;
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        case rbTrip:
            switchContent(false);
            break;
        case rbKFriend:
            switchContent(true);
            break;

        default:
            break;
        }
    }

    /**
     * Sets which of the four views is visible for the chosen tab. Example: on the friend tab with
     * the feature on and 3 fellows, NoFriendLayer is hidden and listKF is shown; with the feature
     * off, NoFriendLayer is shown and listKF is hidden whatever the count. On the trip tab with 0
     * events, NoEventLayer is shown and list is hidden. tmcLst, kFellows and both layers must
     * already be set, which onActive type 1 and onBindCtrl ensure.
     */
    private void switchContent(boolean isKFriend) {
        
        if (isKFriend){
            NoEventLayer.setVisible(false);
            // Because of short-circuiting, kFellows.size() is not evaluated when the feature is
            // off.
            NoFriendLayer.setVisible(!CldKclanSetting.isKFellowOpen() || kFellows.size() == 0 ? true : false );
            setKFLabelText(NoFriendLayer);            
            list.setVisible(false);           
            listKF.setVisible(!CldKclanSetting.isKFellowOpen() || kFellows.size() <= 0? false :true);
        }else{
            NoFriendLayer.setVisible(false);
            NoEventLayer.setVisible(tmcLst.size() == 0 ? true : false);
            listKF.setVisible(false);
            list.setVisible(tmcLst.size() <= 0 ? false :true);  
        }
        ((ExpandableListView)list.getObject()).post(new Runnable() {            
            @Override
            public void run() {
                ((ExpandableListView)list.getObject()).setSelectionFromTop(0, 0);
            }
        });
        
        ((ExpandableListView)listKF.getObject()).post(new Runnable() {            
            @Override
            public void run() {
                ((ExpandableListView)listKF.getObject()).setSelectionFromTop(0, 0);
            }
        });
    }

    /**
     * Binds each tmcLst entry into an event row of name, distance, road and description text, an
     * icon and an avoid button.
     */
    private class HMIListAdapter extends HMIExpandableListAdapter {     

        @Override
        public int getGroupCount() {
            // Before the first onActive of type 1, tmcLst is null and the list shows no rows.
            return tmcLst != null ? tmcLst.size() : 0;
        }

        @Override
        public View getGroupData(int position, View convertView) {
            // The row view is taken to be an HMILayer from the row template, looked up by its
            // widget names.
            final HMILayer layer = (HMILayer) convertView;
            HFLabelWidget lblEventState = layer.getLabel("lblEventState");         
            HFButtonWidget btnAvoid = layer.getButton("btnAvoid");
            HFImageWidget imgEvent = layer.getImage("imgEvent"); 
            
            final CldEventInfo eventInfo = tmcLst.get(position);
            String reportTime = null;
            String desc = null;
            String eventName = eventInfo.eventDesc.EventDesc;
            // Distance text for the event's start point; the coordinates are cast to int. The
            // friend adapter passes true as the last argument where this one passes false.
            String dis = SearchTools.getDistance((int) eventInfo.Start.getX(), (int) eventInfo.Start.getY(), false);
            String road = eventInfo.eventDesc.RoadDesc;
            //获取类型
            int eventType = 0;
            // Source 0 gives a report time plus the suffix "报料" and eventType 0. Any other source
            // gives a start description, with Type 0 mapped to 1, Type 1 to 2, and any other Type
            // left at 0. Example: Source 1 with Type 5 gives eventType 0 but a null reportTime, so
            // the draw listener shows no time.
            if (eventInfo.Source == 0){
                reportTime = CldModeUtils.getReportTime(eventInfo.StartTime) + "报料";
                eventType = 0;
            }else{
                desc = eventInfo.eventDesc.StartDesc;
                switch (eventInfo.Type) {
                case 0:
                    eventType = 1;
                    break;
                case 1:
                    eventType = 2;
                    break;
                default:
                    break;
                }
            }
            CldKclanUtil.getRcDescByEvent(eventInfo, eventInfo.Type);
            // Each bind installs a new listener that holds this row's strings. invalidate forces a
            // redraw, because reused row views would otherwise keep the old text.
            lblEventState.setOnDrawListener(new HMILabelDrawListener(eventType, eventName, reportTime, dis,road,desc));  
            lblEventState.getObject().invalidate();  
            CldModeUtils.setWidgetDrawable(imgEvent, CldKclanUtil.getIconDrawable(eventInfo,4));
                        
            // Before replanning, the handler checks that the event is still in a freshly fetched
            // list of route events, matching by ID. If that list is null, the check is skipped and
            // the avoid goes ahead.
            btnAvoid.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() { 
                
                @Override
                public void onClick(HFBaseWidget sender) {
                    boolean state = false;
                    CldEventInfo[] arrEvnetInfos = CldKNvTmc.getInstance().getBeHeavyRouteRcEvent();
                    if (arrEvnetInfos != null){
                        CldLog.d("rc", "rcSize:" + arrEvnetInfos.length);
                        for (int i = 0; i < arrEvnetInfos.length;i++){
                            if (arrEvnetInfos[i].ID == eventInfo.ID){
                                state = true;
                                break;
                            }
                        }
                        if (!state){
                            CldToast.showToast(getContext(), "您已经路过或路况失效，不用进行回避");
                            return;
                        }
                    }
                    // A running emulation is stopped before the route is replanned; resetEmu is
                    // called only after a successful avoid.
                    if (CldNaviEmulator.getInstance().isInEmu()) {
                        CldNaviEmulator.getInstance().stop();
                    }
                    
                    // The flag is cleared before the cancellable toast is shown, so only a cancel
                    // during this request suppresses its result.
                    isOptCancel = false;
                    SyncToast.show(getContext(), "重新规划路径", new SyncToast.OnCancelListener() {                    
                        @Override
                        public void onCancel() {
                            isOptCancel = true; 
                        }
                    });
                    // The bean is created before the call so the success path can add the same
                    // object to the front of the avoid list.
                    final CldAvoidBean avoidBean = CldDriveRouteUtil.createAvoidBeanByTmc(eventInfo);
                    CldDriveRouteUtil.avoidRoadByTmc(avoidBean, new CldRoute.IAvoidRoadListner() {
                        
                        @Override
                        public void onAvoidSucess() {
                            // If the user cancelled, the new route is not recorded, the emulator
                            // is not reset and no success message is sent.
                            if (!isOptCancel) {
                                CldNaviEmulator.getInstance().resetEmu();
                                CldDriveRouteUtil.getAvoidBeanLst().add(0, avoidBean);
                                HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_TMC_AVOID_SUCCEED, null, null);
                            }
                            isOptCancel = false; 
                            
                        }
                        
                        @Override
                        public void onAvoidFail(int errorCode) {
                            if (!isOptCancel) {
                                // Error code -2 means the avoid limit was reached; every other
                                // code is reported as a general failure.
                                if (errorCode == -2){
                                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_TMC_AVOID_LIMIT, null, null);    
                                }else{
                                    HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_TMC_AVOID_FAILED, null, null);
                                }  
                            }
                            isOptCancel = false; 
                        }
                    });
                }
            });
            // Row views are reused, so every row except the selected one has its highlight
            // cleared. The call is posted to match the timing of the click handler's posted
            // setSelected(true).
            if (curSelectTMC != position) {
                post(new Runnable() {                    
                    @Override
                    public void run() {
                        layer.setSelected(false);
                    }
                });
            }
            return convertView;
        }
    }
    
    /**
     * Binds each CldKFellow into a row showing the name, distance and speed, and an icon.
     */
    private class HMIKFListAdapter extends HMIExpandableListAdapter {        

        @Override
        public int getGroupCount() {
            // kFellows is null until onActive type 1 and may be reloaded on each activation of
            // that type.
            return kFellows != null ? kFellows.size() : 0;
        }

        @Override
        public View getGroupData(int position, View convertView) {
            final HMILayer layer = (HMILayer) convertView;
            HFLabelWidget lblName = layer.getLabel("lblName");
            HFLabelWidget lblSpeed = layer.getLabel("lblSpeed");            
            HFImageWidget imgFriend = layer.getImage("imgFriend");            

             CldSapKPParm.CldKFellow kfellow = kFellows.get(position);
             // An empty name is shown as "匿名"; any other name is shown as it is.
             if (kfellow.getKuName().length() == 0){
                 lblName.setText("匿名");
             }else{
                 lblName.setText(kfellow.getKuName());
             }
             
             // The raw speed goes through getKspeed and is cut down to an int, e.g. 42.7 becomes
             // "42 km/h".
             int KFellowSpeed = (int) CldKNvUser.getInstance().getKspeed(kfellow.getSpeed());
             String strTmp = String.format("%d km/h", KFellowSpeed);
             String dis = SearchTools.getDistance(kfellow.getX(), kfellow.getY(), true);
             lblSpeed.setText(getKFInfo(dis, strTmp));
             
             CldModeUtils.setWidgetDrawable(imgFriend,CldKclanUtil.getKFellowIcon(kfellow));
            if (curSelectKF != position) {
                post(new Runnable() {                    
                    @Override
                    public void run() {
                        layer.setSelected(false);
                    }
                });
            }    
            return convertView;
        }

        /**
         * Builds the string "dis|speed" and puts one styling span over each side, leaving the bar
         * unstyled. For example, dis "1.2km" (5 chars) and speed "42 km/h" (7 chars) give spans
         * 0..5 and 6..13 with "|" at index 5. Each span object is an Object array holding null, a
         * day-mode colour from DayNightManageUtil, and true.
         */
        private SpannableString getKFInfo(String dis, String speed) {
            String split = "|";
            SpannableString span = new SpannableString(dis + split + speed);
            Object disSpan = new Object[] {
                    null,
                    DayNightManageUtil.getInstance().getColor(
                            R.color.tmc_ruler_event_dis_color_day),
                    true };
            Object speedSpan = new Object[] {
                    null,
                    DayNightManageUtil.getInstance().getColor(
                            R.color.tmc_ruler_event_speed_color_day),
                    true };
            span.setSpan(disSpan, 0, dis.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(speedSpan, dis.length() + split.length(), dis.length()
                    + split.length() + speed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
    }
    
    @Override
    protected int onAffectMapRect() {
        return 1;
    }
    
    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        // Only the event list is told to rebind; the friend list is left as it is.
        list.notifyDataChanged();
    }
    
    @Override
    public void onActive(int type) {
        super.onActive(type);         
        // Clears any cancel left over from an earlier session.
        isOptCancel = false;
       
        // The emulation is paused unless its status is 2, the status that onKeyBack later resumes
        // from.
        if (CldNaviEmulator.getInstance().isInEmu() && CldNaviEmulator.getInstance().getCurEmuStatus() != 2){
            CldNaviEmulator.getInstance().pause();
        }
        // Only activation type 1 reloads the data and resets the tabs and selections; other types
        // keep the earlier lists and state.
        if (type == 1) {     
            kFellows = (ArrayList<CldSapKPParm.CldKFellow>) CldKNvUser.getInstance().getRouteKFellow();
            
            // Null entries in the route event array are dropped, so the adapter and click handlers
            // never get a null CldEventInfo.
            CldEventInfo [] arrEvnetInfos = CldKNvTmc.getInstance().getBeHeavyRouteRcEvent();
            tmcLst = new ArrayList<CldEventInfo>();
            for (Object o : arrEvnetInfos) {
                CldEventInfo ce = (CldEventInfo) o;
                if (ce != null   ){
                    tmcLst.add(ce);
                }
            }
           
            CldMapApi.setMapCursorMode(1);
            // Gestures are turned on so the map can be moved by hand while the panel is shown.
            HPGestureRecognizer.setGestureEnabled(true);
            // The trip tab is always the starting tab, and switchContent(false) sets the
            // visibility to match before the selections are cleared.
            getRadioButton("rbTrip").setChecked(true);
            switchContent(false);
            curSelectTMC = -1;
            curSelectKF = -1;
        } 
    }
    
    /**
     * Picks the label text from the feature setting, then redraws the map. A null layer does
     * nothing, including no map update.
     */
    private void setKFLabelText(HMILayer kfLayer){
        if (kfLayer != null ){          
            boolean isOpen = CldKclanSetting.isKFellowOpen();  
            if (true == isOpen){
                kfLayer.getLabel("lblNoFriend").setText("当前规划路径上无同路K友");
            }else{
                kfLayer.getLabel("lblNoFriend").setText("K友功能没有开启，请开启K友功能");
            }            
            CldMapController.getInstatnce().updateMap(true);
        }
    }

    /**
     * Draws one event row by hand: the name with an optional time, then the distance and road,
     * then a description on one or two lines, with the whole block centred vertically in the
     * label.
     */
    private class HMILabelDrawListener implements HFBaseWidget.HFOnWidgetDrawInterface{
        /**
         * Gaps and the small text size are design pixels, multiplied by scale when drawing.
         */
        final int rowGapNormal = 12;//行距
        final int rowGapSmall = 6;//小行距
        final int textSize = 24;
        float scale = 1.0f;
        private int evType = 0;
        private String evName;
        private String evTime;
        private String evDis;
        private String evRoad;
        private String evDesc;
        public HMILabelDrawListener(int type,String eventName,String reportTime,String dis,String road, String desc){
            evType = type;
            evName = eventName;
            evTime = reportTime;
            evDis = dis;
            evRoad = road;
            evDesc = desc;
            // Uses the smaller base scale so the text fits both axes. For example, x 1.5 and y 1.2
            // give scale 1.2 and small text of 24 * 1.2 = 28.8.
            scale = Math.min(MDTMCRuler.this.getModuleAttr().getBaseScaleX(), MDTMCRuler.this.getModuleAttr().getBaseScaleY());
        }

        @Override
        public boolean onDraw(HFBaseWidget sender, Canvas canvas) {
            HFLabelWidget label = (HFLabelWidget)sender;
            HFWidgetBound bound = label.getBound();
            // The name uses the label's own font size and paint, made bold; the other lines use a
            // separate small anti-aliased paint.
            float bigTxtSize = label.getFont().getSize();           
            boolean isNeedRows = false;
            float smallTxtSize = textSize * scale;
            //绘制事件名与报料时间
            TextView view = (TextView)sender.getObject();
            Paint paintBig = view.getPaint();
            paintBig.setFakeBoldText(true);  
            float offsetY;
            Paint paint = new Paint();    
            paint.setTextSize(smallTxtSize);            
            paint.setColor(DayNightManageUtil.getInstance().getColor(R.color.tmc_ruler_event_dis_color_day));
            paint.setAntiAlias(true);            
            // The starting height covers the name line, the distance line and one normal gap; the
            // description rows are added below when present.
            float totalH = bigTxtSize + smallTxtSize + rowGapNormal * scale;
          //绘制路况描述           
            String desc1 = evDesc;
            String desc2 = evDesc;
            float txtLen;
            // Splits the description by cutting characters from the end of desc1 until it fits the
            // label width, and desc2 gets the part that was cut. For example, if only 10 of 14
            // characters fit, desc1 has the first 10 and desc2 the last 4. The split is done only
            // once, so desc2 is not measured and may be wider than the label.
            if (!TextUtils.isEmpty(evDesc)) {
                txtLen= paint.measureText(evDesc);
                if (txtLen > bound.getWidth()){
                    isNeedRows = true;
                }              
                while (txtLen > bound.getWidth()) {
                    desc1 = desc1.substring(0, desc1.length() - 1);
                    desc2 = evDesc.substring(desc1.length(), evDesc.length());
                    txtLen = paint.measureText(desc1);
                }
                // A leading comma left at the split point is removed from the second row.
                if (!TextUtils.isEmpty(desc2) && desc2.startsWith(",")) {
                    desc2 = desc2.substring(1, desc2.length());
                }
                // Two rows add two small lines, a normal gap and a small gap; one row adds one
                // small line and a normal gap.
                if (isNeedRows) {
                    totalH += 2*smallTxtSize + rowGapNormal * scale + rowGapSmall * scale;
                }else{
                    totalH += smallTxtSize + rowGapNormal * scale;
                }
            }
            // drawText places text on its baseline, so adding bigTxtSize to the centring offset
            // gives the first baseline. For example, height 120 and totalH 80 give 20, and with a
            // 30 px name font the baseline is at 50.
            offsetY = (bound.getHeight() - totalH)/2;
            offsetY += bigTxtSize;
            String eN;
            // Names longer than 8 characters are cut to 8 and followed by "..".
            if (evName.length() > 8){
                eN = evName.substring(0, 8)+"..";
            }else{
                eN = evName;
            }
            canvas.drawText(eN, 0, offsetY, paintBig);
            float offsetX = paintBig.measureText(eN);
            // The report time in parentheses follows the name in the small paint, and only for
            // eventType 0 with a non-empty time.
            if (evType == 0 && !TextUtils.isEmpty(evTime)){              
                canvas.drawText("(" + evTime+")", offsetX, offsetY, paint);
            } 
          //绘制距离+road
            offsetY += smallTxtSize + rowGapNormal * scale;
            // Only the distance is bold; bold is turned off again before the road text is drawn.
            paint.setFakeBoldText(true);
            canvas.drawText(evDis, 0, offsetY, paint);
            offsetX = paint.measureText(evDis); 
            paint.setFakeBoldText(false);
            if (!TextUtils.isEmpty(evRoad)) {
                String roadText = evRoad;
                boolean isChop = false;
                txtLen = paint.measureText(evRoad);
                // The road is shortened until it fits the width minus the distance width minus 20
                // px. If any cut happened, one more character is removed to make room for the
                // "..". The " | " prefix is not counted in the measurement.
                while (txtLen > bound.getWidth() - offsetX - 20) {
                    roadText = roadText.substring(0, roadText.length() - 1);
                    txtLen = paint.measureText(roadText);
                    isChop = true;
                }
                if (isChop) {
                    roadText = roadText.substring(0, roadText.length() - 1);
                    roadText += "..";
                }
                canvas.drawText(" | " + roadText, offsetX, offsetY, paint);
            }    
            // Moves down to the description line even when there is no description; the height was
            // budgeted for it only when one exists.
            offsetY += smallTxtSize + rowGapNormal * scale;
            if (isNeedRows) {
                //绘制第一行desc
                
                canvas.drawText(desc1, 0, offsetY, paint);
                //绘制第二行desc
                offsetY += smallTxtSize + rowGapSmall * scale;
                // The second row sits a small gap below the first, matching the extra height added
                // earlier.
                canvas.drawText(desc2, 0, offsetY, paint);
            } else {
                if (!TextUtils.isEmpty(evDesc)) {
                  //绘制第一行动desc
                    canvas.drawText(evDesc, 0, offsetY, paint);
                }                        
            }
            return true;
        }
        
    }
}
