/*
 * Shows the user's stored travel records as an expandable list grouped by calendar day, and keeps
 * them in step with a cloud sync. onBindCtrl binds the layout layers and creates the adapter.
 * onActive then loads records from CldTravelRecordUtils, toggles the empty and switched-off prompt
 * layers, rebuilds the list, and for viewId 1 starts an automatic sync. Sync results come back as
 * module messages handled in onReciveMsg. A long press on a record opens a confirm dialog that
 * deletes the record through the route-record SDK, removes its row locally and runs a manual sync.
 * The ifSyncForDelete flag tells onReciveMsg to swallow that sync's result message.
 */
package com.belbetra.cc.scene.mine.setting;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.TrackRecord.CldTrackRecordSync;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPRouteRecordAPI;
import hmi.packages.HPRouteRecordAPI.HPRRItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The module registers itself as click listener for the title buttons, as group-click listener for
 * the list and as long-click listener for each record row's button, so all three callbacks below
 * run on this one instance.
 */
public class MDTravelRecord extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HFBaseWidget.HFOnWidgetLongClickInterface {

    public static final String STR_MODULE_NAME = "TravelRecord";
    /**
     * Shared by the date header rows in getGroupData, which format a header's start stamp as
     * year-month-day plus weekday name.
     */
    SimpleDateFormat format=new  SimpleDateFormat("yyyy-MM-dd EEEE");
    /* package */List<HPRRItem> travelListArray;
    /**
     * Each id is taken from CldMsgId.getAutoMsgID once, when the class is loaded; onReciveMsg
     * compares incoming ids against these three values.
     */
    private static final int MSG_ID_SYNC_SUCCESS = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_FAIL = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_OVERFLOW = CldMsgId.getAutoMsgID();
    HMIExpandableListWidget mLstTracvel;
    TravelAdapter mLstTracvelAdapter;
    HFButtonWidget mBtnReturn;
    HFButtonWidget mBtnSetting;
    /**
     * getGroupData overwrites these label fields for every record row it binds, so after a redraw
     * they point at the labels of the last row bound.
     */
    HFLabelWidget mLblTime;
    HFLabelWidget mLblStart;
    HFLabelWidget mLblEnd;
    HFLabelWidget mLblTravelTime;
    HFLabelWidget mLblMileage;
    HFLabelWidget mLblTotaltime;
    HFLabelWidget mLblUniform;
    HMILayer mTimeLayer;
    /**
     * Stays null until onBindCtrl sees the NoneHistory layer, which is why onActive checks it
     * before toggling visibility.
     */
    HMILayer mNullLayer;
    /**
     * Set in onBindCtrl from the "Tips" layer; onActive and refresh call it without a null check,
     * so that layer must be bound before either runs.
     */
    private HMILayer mTurnOnSwitchLayer;

    enum ETravelLayer {
        ModeLayer, TitleLayer, TimeLine, ListLayer, RecordLayer, FlipLayer,NoneHistory,MaxNum;
    }

    /**
     * Each constant's name matches a widget name in the layout and its ordinal is used as that
     * widget's id, so the constant order must not change without updating both.
     */
    enum EChildWeidget implements IWidgetsEnum {
        btnReturn, btnSetting, lblDate, ListDetails, lblStart, lblEnd, lblTime, lblMileage, lblTotaltime, lblUniform, MaxNum;
        /**
         * Maps a widget id back to its constant; any value below 0 or at or above MaxNum's ordinal
         * gives null.
         */
        public static EChildWeidget toEnum(int val) {
            if (val < MaxNum.ordinal() && val >= 0) {
                return EChildWeidget.values()[val];
            }
            return null;
        }

        @Override
        public int id() {
            return this.ordinal();
        }
    }

    /**
     * RecordLayerStyle overrides listStyle to return its ordinal, which is 0, and max inherits the
     * base value 0, so both constants return 0.
     */
    enum EListItemStyle {
        RecordLayerStyle {
            @Override
            public int listStyle() {
                return this.ordinal();
            }
        },
        max;

        public int listStyle() {
            return 0;
        }
    }

    public MDTravelRecord(HMIModuleFragment fragment) {
        super(fragment);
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
    public void onActive(int viewId) {

        /**
         * 从数据层获取travel数据并展现到新模型中
         */
        super.onActive(viewId);
        // The record list is reloaded from the data layer on every activation, so changes made on
        // other screens show up when this one becomes active again.
        travelListArray = CldTravelRecordUtils.getInst().getTrackRecord();
        if (travelListArray.size() > 0) {
            if (mNullLayer != null) {
                mNullLayer.setVisible(false);
            }
        } else {
            if (mNullLayer != null) {
                mNullLayer.setVisible(true);
            }
        }
        // The "navi_record_travel" setting defaults to false, so the switched-off prompt layer is
        // shown unless recording has been turned on explicitly.
        boolean aBoolean = CldSetting.getBoolean("navi_record_travel", false);
        if (!aBoolean) {
            mTurnOnSwitchLayer.setVisible(true);
        }else{
            mTurnOnSwitchLayer.setVisible(false);
        }
        // Runs before any sync, so the user first sees the locally stored records; a later
        // successful sync refreshes the list again.
        UpdateTravel(travelListArray);
        //进入行程记录页面的时候自动同步一次
        if(viewId == 1){

            // The listener only turns each SyncError into a module message: success and overflow
            // carry no payload, and every other error is passed along as the message object for
            // onReciveMsg to read.
            CldTrackRecordSync.getInst().setSyncListener(new OnSyncListener() {

                                                             @Override
                                                             public void onSync(SyncError mSyncError) {
                                                                 if (SyncError.SYNC_SUCCESS == mSyncError) {
                                                                     HFModesManager.sendMessage(null, MSG_ID_SYNC_SUCCESS, null, null);
                                                                 } else if (SyncError.SYNC_PARAM_OVERFLOW == mSyncError) {
                                                                     HFModesManager.sendMessage(null, MSG_ID_SYNC_OVERFLOW, null, null);
                                                                 } else {
                                                                     HFModesManager.sendMessage(null, MSG_ID_SYNC_FAIL, mSyncError, null);
                                                                 }
                                                             }
                                                         }
            );
            // Sync starts only when onActive receives viewId 1; other activations just show local
            // data.
            CldTrackRecordSync.getInst().autoSync();
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object message) {

        super.onReciveMsg(msgId, message);

        // When a delete has set ifSyncForDelete, the next success, overflow or failure message is
        // consumed silently and the flag is cleared, so only that one result is hidden.
        if( MSG_ID_SYNC_SUCCESS == msgId){
            if(ifSyncForDelete){
                ifSyncForDelete = false;
                return;
            }
            //更新ui，从数据层获取数据，刷新展示
            List<HPRRItem> recordList = CldTravelRecordUtils.getInst().getTrackRecord();
            // An empty or null result leaves the list and the empty layer as they are; the toast
            // still reports success.
            if (null != recordList && !recordList.isEmpty() ) {
                mNullLayer.setVisible(false);
                mLstTracvelAdapter.refresh(recordList);
            }

            SyncToast.dismiss();
            CldToast.showToast(getContext(), "同步成功", 1);
        }else if( MSG_ID_SYNC_OVERFLOW == msgId){
            if(ifSyncForDelete){
                ifSyncForDelete = false;
                return;
            }
            //提示记录已满
            CldToast.showToast(mContext, "轨迹记录已满，请删除后重试");

        }else if( MSG_ID_SYNC_FAIL == msgId){
            if(ifSyncForDelete){
                ifSyncForDelete = false;
                return;
            }
            //提示失败
            SyncToast.dismiss();
            // Only MSG_ID_SYNC_FAIL carries a payload, and the listener always sets it to the
            // SyncError, so this cast matches what is sent.
            SyncError msgError = (SyncError) message;
            // Only the network-exception and other-result errors produce a toast; any other error
            // value just dismisses the sync toast with no message.
            switch(msgError){
                case SYNC_NET_EXCEPTION://网络错误
                    CldToast.showToast(getContext(), "网络异常，请稍后重试", 0);
                    break;
                case SYNC_OTHER_RESULT://同步失败
                    CldToast.showToast(getContext(), "同步失败", 0);
                    break;
            }

        }else if(msgId == CLDMessageId.MSG_UPDATEKCLOUD){
            // A cloud-update message only asks the module to redraw; the record list is not
            // reloaded here.
            notifyModuleChanged();
        }
    }

    /**
     * The adapter exists only after the ListLayer has been bound, so a call made earlier does
     * nothing.
     */
    private void UpdateTravel(List<HPRRItem> list) {
        if (mLstTracvelAdapter != null) {
            mLstTracvelAdapter.refresh(list);
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        String layerName = layer.getName();
        // Layers are matched by name, one branch per layer, and each branch stores the widgets
        // later methods use.
        if (layerName.equals(ETravelLayer.TitleLayer.name())) {
            mBtnReturn = layer.getButton(EChildWeidget.btnReturn.name());
            mBtnReturn.setId(EChildWeidget.btnReturn.id());
            mBtnReturn.setOnClickListener(this);

            mBtnSetting = layer.getButton(EChildWeidget.btnSetting.name());
            mBtnSetting.setId(EChildWeidget.btnSetting.id());
            mBtnSetting.setOnClickListener(this);

        } else if (layerName.equals(ETravelLayer.TimeLine.name())) {
            mTimeLayer = layer;
            // The timeline layer starts hidden; its date label is still set to the account
            // server's current time.
            mTimeLayer.setVisible(false);
            mLblTime = layer.getLabel(EChildWeidget.lblDate.name());
            Date date = new Date(CldKAccountAPI.getInstance().getSvrTime());
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd EEEE");
            mLblTime.setText(format.format(date));
        } else if (layerName.equals(ETravelLayer.ListLayer.name())) {
            mLstTracvel = layer.getHmiList(EChildWeidget.ListDetails.name());
            mLstTracvelAdapter = new TravelAdapter();
            mLstTracvel.setAdapter(mLstTracvelAdapter);
            mLstTracvel.setOnGroupClickListener(this);
        } else if (layerName.equals(ETravelLayer.FlipLayer.name())) {
            // Uses mLstTracvel, so the ListLayer must be bound before the FlipLayer, or this line
            // fails on a null list widget.
            mLstTracvel.setListOptWidget(new HMIListOptWidget(layer));
        } else if (layerName.equals(ETravelLayer.NoneHistory.name())) {
            mNullLayer = layer;
        } else if (layerName.equals("Tips")) {
            mTurnOnSwitchLayer = layer;
            HFLabelWidget label = layer.getLabel("lblPrompt");
            label.setText("行程记录已关闭，请在右上角设置打开");
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        // Widget ids were set from EChildWeidget ordinals in onBindCtrl, so the id converts
        // straight back to the constant for the switch.
        EChildWeidget child = EChildWeidget.toEnum(id);
        switch (child) {
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        case btnSetting:
            mModuleMgr.replaceModule(this, MDTravelSetting.class);
            break;
        default:
            break;
        }
    }

    /**
     * Holds a flat list in which date header items come before the records of their day, and keeps
     * a parallel int array of row styles in the list widget, one entry per element; every change
     * to innerList must make the same change to that array.
     */
    private class TravelAdapter extends HMIExpandableListAdapter {

        /**
         * Elements can be real records, synthetic header items that carry only a start stamp, or a
         * null placeholder added by refresh at position 0.
         */
        private List<HPRRItem> innerList = new ArrayList<HPRRItem>();

        public HPRRItem getItem(int pos) {
            return innerList.get(pos);
        }

        @Override
        public int getGroupCount() {
            return innerList.size();
        }

        @Override
        public View getGroupData(int groupPos, View convertView) {
            HMILayer groupLayer = (HMILayer) convertView;
            HPRRItem item = innerList.get(groupPos);
            if (null != item) {
                // Headers are told apart from records by an end stamp of 0; every record row read
                // as a real trip is expected to have a non-zero end stamp.
                if (item.ulEndUtcStamp == 0) {//section layer
                    HFLabelWidget lblDate = groupLayer.getLabel("lblDate");
                    // Stamps are stored in seconds and multiplied by 1000 to get the milliseconds
                    // Date expects.
                    Date date = new Date(item.ulStartUtcStamp * 1000L);
                    String subDate = MDTravelRecord.this.format.format(date);
                    lblDate.setText(subDate);
                } else {//record layer
                    // Labels are looked up in the recycled row layer each time, because the same
                    // layer can be reused for a different record.
                    mLblStart = groupLayer.getLabel(EChildWeidget.lblStart.name());
                    mLblEnd = groupLayer.getLabel(EChildWeidget.lblEnd.name());
                    mLblTravelTime = groupLayer.getLabel(EChildWeidget.lblTime.name());
                    mLblMileage = groupLayer.getLabel(EChildWeidget.lblMileage.name());
                    mLblTotaltime = groupLayer.getLabel(EChildWeidget.lblTotaltime.name());
                    mLblUniform = groupLayer.getLabel(EChildWeidget.lblUniform.name());

                    // The record itself is stored as the button's tag, so onLongClick can get the
                    // record back without knowing the row index.
                    HFButtonWidget btnRecord = groupLayer.getButton("btnRecord");
                    btnRecord.setOnLongClickListener(MDTravelRecord.this);
                    btnRecord.setTag(item);

                    mLblStart.setText(item.getStartedPos().uiName);
                    mLblEnd.setText(item.getDestinationPos().uiName);

                    //行程时间
                    Date date = new Date(item.ulStartUtcStamp * 1000L);
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    String subDate = format.format(date);
                    mLblTravelTime.setText(subDate);
                    // 行驶里程
                    DecimalFormat df = new DecimalFormat(".00");
                    // lDriveDistance is in metres; for example 15000 gives 15.0, which the ".00"
                    // pattern prints as "15.00".
                    String distance = df.format(((float) item.lDriveDistance) / 1000);
                    mLblMileage.setText("行驶里程:" + distance + "公里");
                    //总时间

                    long driveTime = (item.ulEndUtcStamp - item.ulStartUtcStamp);
                    // The stamps are seconds, so driveTime is the trip length in seconds passed to
                    // TimeUtil.
                    String time = TimeUtil.formatTimeSpan(driveTime);
                    CldLog.i("info", "driveTime=" + time);
                    mLblTotaltime.setText("行驶时间:" + time);
                    //平均速度  km/h
                    float avgSpeed = (((float) item.lDriveDistance) / (driveTime * 1.0f)) * 3600 / 1000;
                    mLblUniform.setText("平均速度:" + avgSpeed + "km/h");
                }
            }
            return convertView;
        }
        /**
         * 按日期分组列表数据，每天的记录前插入一条日期分组项
         *
         * @param list
         */
        public void refresh(List<HPRRItem> list) {
                // Rebuilds innerList and the style array from scratch: style 0 marks the null
                // placeholder, 1 a date header and 2 a record.
                innerList.clear();
                int lastdayOfMonth = -1;

                int travelListArraySize = list.size();
                List<Integer> styleList = new ArrayList<Integer>();

                // With recording switched off, a null placeholder with style 0 goes first;
                // getGroupData draws nothing for it and OnClick ignores it.
                boolean aBoolean = CldSetting.getBoolean("navi_record_travel", false);
                if (!aBoolean) {
                    innerList.add(null);
                    styleList.add(0);
                }else{
                    mTurnOnSwitchLayer.setVisible(false);
                }
                for (int i = 0; i < travelListArraySize; i++) {
                    HPRRItem routeItem = list.get(i);
                    // Seconds are turned into milliseconds so Date can split out the local
                    // calendar day.
                    long millins = routeItem.ulStartUtcStamp * 1000;
                    Date date = new Date(millins);
                    // Records are grouped by comparing the calendar day (year, month and day) of
                    // each record with the one before it.
                    int currentMonth = date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
                    if (lastdayOfMonth == -1) {//第一组的section layer
                        HPRRItem tmpListItem = new HPRRItem();
                        tmpListItem.ulStartUtcStamp = routeItem.ulStartUtcStamp;
                        innerList.add(tmpListItem);  //section layer
                        innerList.add(routeItem);   //record layer
                        styleList.add(1);
                        styleList.add(2);
                    } else {
                        if (currentMonth == lastdayOfMonth) {
                            innerList.add(routeItem); //only record layer
                            styleList.add(2);
                        } else {//日期不一致 section layer
                            HPRRItem tmpListItem = new HPRRItem();
                            tmpListItem.ulStartUtcStamp = routeItem.ulStartUtcStamp;
                            innerList.add(tmpListItem);//section layer
                            innerList.add(routeItem);  //record layer
                            styleList.add(1);
                            styleList.add(2);
                        }
                    }
                    // The day key packs year offset, month index and day of month, so an offset of
                    // 120, month index 2 and day 5 give 1200205; a header is added whenever this
                    // key differs from the previous record's.
                    lastdayOfMonth = currentMonth;
                }
                /*set listStyle */
                int[] styleArr = new int[styleList.size()];
                for (int i = 0 ; i < styleList.size() ; i++) {
                    styleArr[i] = styleList.get(i).intValue();
                }
                // The array is handed to the list widget before notifyDataChanged, so the redraw
                // uses styles that match the new innerList.
                mLstTracvel.setGroupIndexsMapping(styleArr);
                mLstTracvel.notifyDataChanged();

        }

        /**
         * 插入的数据必须按时间排序，而且时间必须在所有行程记录之前
         *
         * @param itemList
         */
        private void appendDataList(List<HPRRItem> itemList) {
            // Builds headers and records like refresh but appends them after the current rows,
            // adding styles 0 for headers and 1 for records to the current mapping.
            if (null != itemList && !itemList.isEmpty()) {

                int orignalDataLength = itemList.size();
                int themMonth = -1;
                List<Integer> appendDataStyleList = new ArrayList<Integer>();
                for (int i = 0 ; i < orignalDataLength ; i++) {
                    HPRRItem item = itemList.get(i);
                    Date date = new Date(item.ulStartUtcStamp);
                    int currentMonth = date.getDate();
                    if (themMonth == -1) {
                        HPRRItem tmpListItem = new HPRRItem();
                        tmpListItem.ulStartUtcStamp = item.ulStartUtcStamp;
						/*order决定前后*/
                        innerList.add(tmpListItem);  //section layer
                        innerList.add(item);   //record layer
                        appendDataStyleList.add(0);
                        appendDataStyleList.add(1);
                    } else {
                        if (currentMonth == themMonth) {
                            innerList.add(item); //only record layer
                            appendDataStyleList.add(1);
                        } else {//日期不一致 section layer
                            HPRRItem tmpListItem = new HPRRItem();
                            tmpListItem.ulStartUtcStamp = item.ulStartUtcStamp;
							/*order决定前后*/
                            innerList.add(tmpListItem);//section layer
                            innerList.add(item);  //record layer
                            appendDataStyleList.add(0);
                            appendDataStyleList.add(1);
                        }
                    }
                    themMonth = currentMonth;
                }
                //set styleList data ...
                int length = appendDataStyleList.size();
                int[] appendDataStyleArr = new int[length];
                for (int i = 0; i < length; i++) {
                    appendDataStyleArr[i] = appendDataStyleList.get(i);
                }

                /*merge the old innerStyleArr*/
                int[] oldStyleArr = mLstTracvel.getGroupIndexsMapping();
                int theMergeStyleArrLength = oldStyleArr.length + length;
                int[] theMergeStyleArr = new int[theMergeStyleArrLength];
                System.arraycopy(oldStyleArr, 0, theMergeStyleArr, 0, oldStyleArr.length);
                System.arraycopy(appendDataStyleArr, 0, theMergeStyleArr, oldStyleArr.length, appendDataStyleArr.length);

                mLstTracvel.setGroupIndexsMapping(theMergeStyleArr);
                mLstTracvel.notifyDataChanged();
            }
        }

        /**
         * 删除一条记录，必要时连同其所属的日期分组项一起删除，并更新样式表
         *
         * @param tobeRemoveItem
         */
        private void removeData( HPRRItem tobeRemoveItem) {

            // indexOf compares with equals, and an item not in the list returns right away without
            // touching the list or the style array.
            int tobeDeleteDataIndex = innerList.indexOf(tobeRemoveItem);
            if(tobeDeleteDataIndex == -1){
                return ;
            }
            //coorespondingMonthIndex：记录要删除的记录所属的日期分组item index
            int coorespondingMonthIndex = 0;
            // Walks back from the record to the nearest header, which has an end stamp of 0; if
            // none is found the header index stays 0.
            for( int reTry = tobeDeleteDataIndex - 1 ; reTry >= 0 ; reTry-- ){
                HPRRItem category = innerList.get(reTry);
                if(category.ulEndUtcStamp == 0){
                    coorespondingMonthIndex = reTry;
                    break;
                }
            }
            //删除数据列表里面的待删除数据
            innerList.remove(tobeRemoveItem);
            //判断是否需要删除当前数据对应的categoryData项
            boolean ifNeedDeleteCoorespondingCategoryData =  false;/* 默认情况为不用删除分组信息项*/
            int totalDataLength = innerList.size();

            // Measured after the record has been removed: if nothing follows the header, or the
            // element right after it is another header, the header has no records left and is
            // removed too.
            if(coorespondingMonthIndex + 1 > innerList.size() - 1){
                //意味着当前删除的记录为列表的最后一条记录，而且记录的categoryItem需要被删除
                ifNeedDeleteCoorespondingCategoryData = true;
            }else{
                if(coorespondingMonthIndex + 1 < totalDataLength){
                    HPRRItem themIndexItem = innerList.get(coorespondingMonthIndex + 1);
                    if(themIndexItem.ulEndUtcStamp == 0){
                        //分组下已没有记录，需要删除该分组项
                        ifNeedDeleteCoorespondingCategoryData = true;
                    }
                }
            }

            // The style array still has its old length here, one entry per element before any
            // removal.
            int[] orignalStyleArr = mLstTracvel.getGroupIndexsMapping();
            if(ifNeedDeleteCoorespondingCategoryData){
                innerList.remove(coorespondingMonthIndex); //删除对应的日期分组项

                int startOfToBeDeleteStyleSpan = tobeDeleteDataIndex - 1;
                int endOfToBeDeleteStyleSpan = tobeDeleteDataIndex;
                int[] newStyleArr = new int[orignalStyleArr.length - 2];
                // Drops two style entries; a header at the front skips the first two, a header at
                // the end drops the last two, otherwise the entries at the header and record
                // positions are cut out.
                if(coorespondingMonthIndex == 0){
                    System.arraycopy(orignalStyleArr, 2, newStyleArr, 0, orignalStyleArr.length - 2);
                }else if ( coorespondingMonthIndex == orignalStyleArr.length - 2 ){
                    //丢弃最后两个元素即可
                    System.arraycopy(orignalStyleArr, 0, newStyleArr, 0, orignalStyleArr.length - 2);
                }else {
                    //删除中间的分组项和记录
                    System.arraycopy(orignalStyleArr, 0, newStyleArr, 0,startOfToBeDeleteStyleSpan + 1);
                    // For example, with 6 entries, header at 2 and record at 3: the first copy
                    // takes entries 0 to 2, then the tail copy writes entries 4 and 5 over
                    // positions 2 and 3, leaving 0, 1, 4 and 5.
                    int tailDataLength = (orignalStyleArr.length - 1) - endOfToBeDeleteStyleSpan ;
                    System.arraycopy(orignalStyleArr, endOfToBeDeleteStyleSpan + 1, newStyleArr, startOfToBeDeleteStyleSpan, tailDataLength);
                }
                mLstTracvel.setGroupIndexsMapping(newStyleArr);
            }else{
                //不需要删除对应的categoryItem列表
                int[] newStyleArr = new int[orignalStyleArr.length - 1];
                // Only the record's own entry is removed; for example, deleting index 1 of 3 keeps
                // entries 0 and 2.
                if (tobeDeleteDataIndex == orignalStyleArr.length - 1) {
                    System.arraycopy(orignalStyleArr, 0, newStyleArr, 0, orignalStyleArr.length - 1);
                }else{
                    System.arraycopy(orignalStyleArr, 0, newStyleArr, 0, tobeDeleteDataIndex);
                    int tailDataLength = (orignalStyleArr.length - 1) - tobeDeleteDataIndex ;
                    System.arraycopy(orignalStyleArr, tobeDeleteDataIndex + 1, newStyleArr, tobeDeleteDataIndex, tailDataLength);
                }
                mLstTracvel.setGroupIndexsMapping(newStyleArr);
            }
			/*刷新ui列表*/
            mLstTracvel.notifyDataChanged();
        }

    }
    @Override
    public void OnClick(HFBaseWidget groupWidget, HFLayerWidget rowLayer, int gPostion) {

        // gPostion indexes innerList directly, so headers and the null placeholder are skipped by
        // the null and end-stamp checks; a record opens the details and share-icon modules with
        // that record.
        HPRRItem item = mLstTracvelAdapter.getItem(gPostion);
        if(null != item && item.ulEndUtcStamp != 0 ){
            mModuleMgr.replaceModule(this, new Class<?>[] { MDTravelDetails.class,  MDTravelShareIcon.class },
                    new Object[] { item, item });
        }
    }
    @Override
    public void onLongClick(HFBaseWidget widget) {

        // Only record rows get this listener in getGroupData; the end-stamp check still keeps
        // headers out of the delete dialog.
        HPRRItem item = (HPRRItem) widget.getTag();
        if( null != item && item.ulEndUtcStamp != 0){
            showDeleteItemDialog(item);
        }
    }

    private void showDeleteItemDialog(final HPRRItem item ){

        // The dialog is built from the "UsuallyPrompt" layout with two buttons; onInitDlg changes
        // the prompt and the confirm button's text before it is shown.
        new BaseCommonDialog(mFragment,"UsuallyPrompt" ,"Keep",new String[]{"btnSure","btnCancel5"}){
            @Override
            public void onInitDlg(HMILayer dlgLayer) {
                HFLabelWidget lblkeep = dlgLayer.getLabel("lblKeep");
                lblkeep.setText("是否删除此记录？");
                HFButtonWidget btnSure = dlgLayer.getButton("btnSure");
                btnSure.setText("删除");
            }

            @Override
            public void onClickDlg(HFBaseWidget widget) {
                // Id 0 runs the deletion; any other widget id only closes the dialog.
                switch(widget.getId()){
                    case 0:
                        //删除列表项里面的item项
                        dismiss();
                        // 调用SDK接口删除记录
                        HPRouteRecordAPI routeRecordSdk = CldNvBaseEnv.getHpSysEnv().getRouteRecordApi();
                        // The SDK deletes by index, so the record's index is first looked up from
                        // its ulUID.
                        int idx = routeRecordSdk.getIndexByKey(item.ulUID);
                        int returnFlag = routeRecordSdk.delete(idx);
                        // Only a return value of 0 changes the list; any other value closes the
                        // dialog without a message or a local change.
                        if(returnFlag == 0){
                            mLstTracvelAdapter.removeData(item);
                            CldToast.showToast(getContext(), "删除成功");
                            // sync..
                            ifSyncForDelete = true;
                            // The flag set just above makes onReciveMsg consume this sync's result
                            // message, so no sync toast follows the delete toast.
                            CldTrackRecordSync.getInst().manualSync();
                        }
                        break;
                    default:
                        dismiss();
                        break;
                }
            }
        }.show();
    }
    /**
     * Set only after a successful delete, and cleared by the first sync result message that
     * onReciveMsg handles.
     */
    boolean ifSyncForDelete;
}
