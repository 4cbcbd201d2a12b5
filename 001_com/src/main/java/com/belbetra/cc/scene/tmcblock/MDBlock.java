/*
 * Shows a screen with two tabs, driven by the radio buttons and remembered in CldSetting. The Road
 * tab shows one picture for the current city, loaded through CldKRtiAPI. The Block tab shows the
 * subscribed areas as a two-column list, and each row loads its own thumbnail. The CldBlockUtils
 * singleton holds the shared state: the subscription list, a weakly held drawable cache, a
 * per-area status map and a delete-mode flag. On first activation, getSupportCityList resolves the
 * city asynchronously and then posts MSG_ID_GET_SUPPORT_CITY_UPDATE. onReciveMsg answers that
 * message by rebuilding districtInfo, switching to the saved tab and calling CldBlockUtils.init().
 * Thumbnail callbacks post MSG_ID_UPDATE_BLOCKPOINT so that the list rebinds.
 */
package com.belbetra.cc.scene.tmcblock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIImageWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.module.rti.CldKRtiAPI;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.tools.CldErrCode;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSubscribeAPI;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public class MDBlock extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    // 本地消息，支持城市获取完成
    private final int MSG_ID_GET_SUPPORT_CITY_UPDATE = CldMsgId.getAutoMsgID();
    /**
     * Group layout for lstListBox, rebuilt on every onUpdate. The first and last entries are 0,
     * and every entry between them is block_point. The adapter fills only the groups marked
     * block_point, so the two 0 groups stay as plain padding rows.
     */
    int[] mappingList = null;
    /**
     * Marker value in mappingList for a group that renders two subscription slots. getGroupData
     * compares against this value to decide whether to bind a row.
     */
    private int block_point = 1;
    private HMIExpandableListWidget lstListBox;
    /**
     * Subscribed areas in display order, two per list row. getBlockPoint replaces the whole list,
     * and the delete listener removes entries from it by position.
     */
    private List<HPSubscribeAPI.HPSSBItem> listData = new ArrayList<HPSubscribeAPI.HPSSBItem>();
    private HFButtonWidget btnMore;
    private HMILayer layFlipLayer;
    private HMIListOptWidget lstOpt;
    /**
     * One reusable Date, set to each timestamp just before it is formatted. The list binding and
     * the diagram callbacks share it.
     */
    private Date mCurDate = new Date();
    /**
     * Used for timestamps that fall on the current day. mDateFormat1 below is used for older
     * timestamps.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm",
            Locale.CHINA);
    private SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CANADA);
    private HFButtonWidget btnRefresh;
    private HMILayer layRefresh;
    private HFButtonWidget btnDivide;
    private HFRadioButtonWidget rbRoad;
    private HFRadioButtonWidget rbBlock;
    private HFLabelWidget lblRoad;
    private HFLabelWidget lblBlock;
    private HFLabelWidget lblTitle;
    private HFImageWidget imgDiagram;
    private HMILayer layDiagram;
    private HMILayer layRefreshTime;
    private HFLabelWidget lblRefreshTime;
    private HFButtonWidget btnFail2;
    /**
     * Set by btnRefresh and cleared at the end of each city picture callback that is not
     * cancelled. While it is set, a successful load also shows a success toast.
     */
    private boolean isHandRefresh = false;
    /**
     * Millisecond time of the last picture stored by getCurCityDiagram. A later failed refresh
     * uses it to show when the kept image was loaded. It stays 0 until the first such success.
     */
    long imgDiagramUpdateTime;
    /**
     * Reference time for the rapid-refresh warning. refreshTooMuchTips sets it only on the first
     * press and when the warning fires.
     */
    long lastHandRefreshTime;
    /**
     * Set by the loading-toast cancel listener and by the back key. The next Road-mode callback of
     * getCurCityDiagram consumes the flag and drops its result.
     */
    boolean isRequestCancel = false;
    private Mode curMode = Mode.Road;
    private HFButtonWidget btnMoreBlock;
    /**
     * Refresh presses counted by refreshTooMuchTips. It is reset to 0 when the warning is shown.
     */
    int handRefreshCount;
    /**
     * Becomes true once the rapid-refresh warning has been shown. After that, refreshTooMuchTips
     * does nothing, and onClick lets a refresh through only when 3000 ms have passed since
     * lastHandRefreshTime.
     */
    boolean isTipsRefreshTooMuch = false;
    /**
     * The city currently shown, passed to child modules and used for picture requests.
     * onActive(1), the support-city message and onModuleResult each replace it. Every path that
     * rebuilds it gives it a name and an id.
     */
    private CldSpicDistBean districtInfo;
    /**
     * City id read from settings on activation. It is overwritten by a successful
     * getSupportCityList callback, then used to rebuild districtInfo.
     */
    int districtId = 10000;
    
    /**
     * Each constant's name is bound as a widget name in every layer, and its ordinal becomes that
     * widget's id. onClick maps the id back with toEnum, so the names must match the layout. An id
     * outside 0..7 makes values()[val] throw ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnReturn, btnMore, rbBlock, rbRoad, btnDivide, btnMoreBlock, 
        btnRefresh, btnFail2;
        
        public static Widgets toEnum(int val) {
            return Widgets.values()[val];
        }
    }
    
    enum Mode {
        Block, Road;
    }
    
    public MDBlock(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Block";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        
        Widgets[] widgets = Widgets.values();
        for (Widgets widgetIdx : widgets) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }

        if (layer.getName().equals("ModeLayer")) { 
            lstListBox = layer.getHmiList("lstListBox");
            lstListBox.setAdapter(new HMIBlockAdapter());
            btnFail2 = layer.getButton("btnFail2");
            // Hidden at start. It becomes visible only when a city picture request fails while
            // imgDiagram has no image.
            btnFail2.setVisible(false);
        } else if (layer.getName().equals("ActionBar")) {
            btnMore = layer.getButton("btnMore");
            btnDivide = layer.getButton("btnDivide");
            rbRoad = layer.getRadioButton("rbRoad");
            rbBlock = layer.getRadioButton("rbBlock");
            lblRoad = layer.getLabel("lblRoad");
            lblBlock = layer.getLabel("lblBlock");
            lblTitle = layer.getLabel("lblTitle");
        } else if (layer.getName().equals("FlipLayer")) {
            layFlipLayer = layer;
            lstOpt = new HMIListOptWidget(layer);
            lstListBox.setListOptWidget(lstOpt);
        } else if (layer.getName().equals("Refresh")) {
            // Refresh, RefreshTime and Diagram all start hidden. onActive and switchTab decide
            // which of them to reveal.
            layer.setVisible(false);
            layRefresh = layer;
            btnRefresh = layer.getButton("btnRefresh");
            btnMoreBlock = layer.getButton("btnMoreBlock");
        } else if (layer.getName().equals("RefreshTime")) {
            layer.setVisible(false);
            layRefreshTime = layer;
            lblRefreshTime = layer.getHMILabel("lblRefreshTime");
        } else if (layer.getName().equals("Diagram")) {
            layer.setVisible(false);
            layDiagram = layer;
            imgDiagram = layer.getImage("imgDiagram");
        }
    }


    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        if (activeType == 1) {
            districtId = CldSetting.getInt("key_road_block_last_location", 10000);
            HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(districtId);
            districtInfo = new CldSpicDistBean();
            // When the saved id cannot be resolved to a named district, districtInfo falls back to
            // the fixed name and id used throughout this class.
            if (hPPSDistrictInfo != null && !TextUtils.isEmpty(hPPSDistrictInfo.getName())) {
                districtInfo.distName = hPPSDistrictInfo.getName();
                districtInfo.distId = (int) hPPSDistrictInfo.getID();
            } else {
                districtInfo.distName = "北京市";
                districtInfo.distId = 10000;
            }
            // Asynchronous. Its callback posts MSG_ID_GET_SUPPORT_CITY_UPDATE, whose handler
            // rebuilds districtInfo and calls switchTab. The visibility set below is therefore
            // only the layout shown until that message arrives.
            getSupportCityList();
            // The saved choice defaults to true, which selects the Road layout. This branch
            // fetches no picture itself; switchTab(Road) does that later from the message handler.
            if (CldSetting.getBoolean("key_road_block_current_chiose", true)) {
                btnDivide.setVisible(true);
                btnMore.setVisible(false);
                rbRoad.setChecked(true);
                rbBlock.setChecked(false);
                layRefresh.setVisible(false);
                layRefreshTime.setVisible(false);
                layFlipLayer.setVisible(false);
                lstListBox.setVisible(false);
                layDiagram.setVisible(true);
            } else {
                btnDivide.setVisible(false);
                btnMore.setVisible(true);
                rbRoad.setChecked(false);
                rbBlock.setChecked(true);
                lstListBox.setVisible(true);
                layFlipLayer.setVisible(true);
                layRefresh.setVisible(false);
                layDiagram.setVisible(false);
                layRefreshTime.setVisible(false);
                btnFail2.setVisible(false);
                lstListBox.notifyDataChanged();
            }
            setBtnDivide(districtInfo.distName);
        } else if (activeType == 2) {
            // In Block mode, the subscriptions are reloaded because the module being returned from
            // may have added or removed some. In Road mode, gestures are re-enabled on the
            // diagram.
            if (curMode.equals(Mode.Block)) {
                //重新获取最新的订阅点数据
                getBlockPoint();
            } else {
                ((HMIImageWidget) imgDiagram).setGesterState(true);
            }
        }
        updateModule();
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);

        // groupCount is the number of list rows for listData, two items per row plus one slot for
        // the add button. For example, 3 items give 3/2+1 = 2 rows, with the add button in the
        // second slot of row 2. 4 items under MAX_NUM give 4/2+1 = 3 rows, with the add button
        // alone in row 3.
        int groupCount = 0;
        if (listData != null) {
            int sum = listData.size();
            if (sum % 2 == 0) {
                if (sum < CldBlockUtils.MAX_NUM) {
                    groupCount = listData.size() / 2 + 1;
                } else {
                    // 订阅区域个数达到上限时不显示新增按钮
                    groupCount = listData.size() / 2;
                }

            } else {
                groupCount = listData.size() / 2 + 1;
            }
        }
        // Two extra padding groups surround the data rows. For 3 items, the result is [0, 1, 1, 0]
        // and getGroupCount returns 4.
        mappingList = new int[groupCount + 2];

        mappingList[0] = 0;
        mappingList[mappingList.length - 1] = 0;

        for (int i = 1; i < mappingList.length - 1; i++) {
            mappingList[i] = block_point;
        }

        lstListBox.setGroupIndexsMapping(mappingList);
        lstListBox.notifyDataChanged();
        int count = CldBlockUtils.getInstance().getSubBlockCount();
        // The button reads "完成" only while delete mode is on and at least one subscription exists.
        // Otherwise it reads "编辑".
        btnMore.setText(CldBlockUtils.getInstance().getIsDelBlockPoint() && count > 0 ? "完成"
                : "编辑");

        // Leaves delete mode on its own once the last subscription is gone. The title and the tabs
        // below then return to normal.
        if (CldBlockUtils.getInstance().getIsDelBlockPoint() && count <= 0) {
            CldBlockUtils.getInstance().setIsDelBlockPoint(false);
        }
        // In delete mode, the title label replaces the Road/Block radio buttons and their labels.
        if (CldBlockUtils.getInstance().getIsDelBlockPoint()) {
            lblTitle.setVisible(true);
            rbRoad.setVisible(false);
            rbBlock.setVisible(false);
            lblRoad.setVisible(false);
            lblBlock.setVisible(false);
        } else {
            lblTitle.setVisible(false);
            rbRoad.setVisible(true);
            rbBlock.setVisible(true);
            lblRoad.setVisible(true);
            lblBlock.setVisible(true);
        }
    }
    @Override
    public void onClick(HFBaseWidget hfBaseWidget) {
        int widgetId = hfBaseWidget.getId();  
        // The widget id is the Widgets ordinal given in onBindCtrl.
        switch (Widgets.toEnum(widgetId)) {
            case btnMore:
                // Acts as a toggle: it exits delete mode when delete mode is on, and otherwise
                // opens MDBlockMore with the current district.
                if (CldBlockUtils.getInstance().getIsDelBlockPoint()) {
                    CldBlockUtils.getInstance().setIsDelBlockPoint(false);
                } else {
                    mModuleMgr.appendModule(MDBlockMore.class, districtInfo);
                }
                updateModule();
                break;
            case btnReturn:
                // Back leaves delete mode first. The module returns only when delete mode is
                // already off.
                if (CldBlockUtils.getInstance().getIsDelBlockPoint()) {
                    CldBlockUtils.getInstance().setIsDelBlockPoint(false);
                    updateModule();
                } else {
                    mModuleMgr.returnModule();
                }
                break;
            case rbBlock:
                switchTab(Mode.Block);
                break;
            case rbRoad:
                switchTab(Mode.Road);
                break;
            case btnDivide:
                // City selection replaces this module. onModuleResult reads a CldSpicDistBean from
                // arg1 to apply a chosen city.
                mModuleMgr.replaceModule(this, MDBlockCitySelect.class);
                break;
            case btnRefresh:
                isHandRefresh = true;
                btnFail2.setVisible(false);
                // A request starts only when no warning was shown on this press, and either the
                // warning has never fired or at least 3000 ms have passed since
                // lastHandRefreshTime.
                boolean ret = refreshTooMuchTips();
                if (!ret) {
                    if (System.currentTimeMillis() - lastHandRefreshTime >= 3000 || !isTipsRefreshTooMuch) {
                        SyncToast.show(getContext(), "刷新中，请稍候...", cancelListener);
                        getCurCityDiagram(districtInfo.distId);
                    }
                }
                break;
            case btnMoreBlock:
                // The child module reads the current district from arg1.
                SomeArgs args = new SomeArgs();
                args.arg1 = districtInfo;
                mModuleMgr.replaceModule(this, MDCheckBlock.class, args);
            
                break;
            case btnFail2:
                // Retries the city picture after a failure, hiding the retry button while the new
                // request runs. The case then falls through to default, which only breaks.
                btnFail2.setVisible(false);
                SyncToast.show(getContext(), "加载中，请稍候...",
                        cancelListener);
                getCurCityDiagram(districtInfo.distId);
            default:
                break;
        }
    }



    /** 获取订阅点数据 */
    private void getBlockPoint() {
        /** 获取订阅的区域数据 */
        listData = CldBlockUtils.getInstance().getSubBlockList();
        // 通知更新
        updateModule();
    }

    /**
     * 订阅区域列表适配器
     */
    private class HMIBlockAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return mappingList != null ? mappingList.length : 0;
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer itemLayer = (HMILayer) itemView;
            if (mappingList[groupPos] == block_point) {
                int index1 = groupPos * 2 - 2;
                int index2 = groupPos * 2 - 1;
                HFButtonWidget btnAdd = itemLayer.getButton("btnAdd");
                HFImageWidget imgBlock = itemLayer.getImage("imgBlock");
                HFLabelWidget lblRoadName = itemLayer.getLabel("lblRoadName");
                HFLabelWidget lblTime = itemLayer.getLabel("lblTime");
                HFButtonWidget btnBlock = itemLayer.getButton("btnBlock");
                HFButtonWidget btnDel = itemLayer.getButton("btnDel");
                HFButtonWidget btnUpdate = itemLayer.getButton("btnUpdate");
                HFImageWidget imgUpdate = itemLayer.getImage("imgUpdate");
                HFButtonWidget btnFail = itemLayer.getButton("btnFail");
                HFLabelWidget lblInvalid = itemLayer.getLabel("lblInvalid");

                HFButtonWidget btnAdd1 = itemLayer.getButton("btnAdd1");
                HFImageWidget imgBlock1 = itemLayer.getImage("imgBlock1");
                HFLabelWidget lblRoadName1 = itemLayer.getLabel("lblRoadName1");
                HFLabelWidget lblTime1 = itemLayer.getLabel("lblTime1");
                HFButtonWidget btnBlock1 = itemLayer.getButton("btnBlock1");
                HFButtonWidget btnDel1 = itemLayer.getButton("btnDel1");
                HFButtonWidget btnUpdate1 = itemLayer.getButton("btnUpdate1");
                HFImageWidget imgUpdate1 = itemLayer.getImage("imgUpdate1");
                HFButtonWidget btnFail1 = itemLayer.getButton("btnFail1");
                HFLabelWidget lblInvalid1 = itemLayer.getLabel("lblInvalid1");
                // Every widget in both slots is hidden first. Only what this binding decides to
                // show ends up visible, even when itemView was bound before.
                btnAdd.setVisible(false);
                imgBlock.setVisible(false);
                lblRoadName.setVisible(false);
                lblTime.setVisible(false);
                btnBlock.setVisible(false);
                btnDel.setVisible(false);

                btnAdd1.setVisible(false);
                imgBlock1.setVisible(false);
                lblRoadName1.setVisible(false);
                lblTime1.setVisible(false);
                btnBlock1.setVisible(false);
                btnDel1.setVisible(false);

                btnFail.setVisible(false);
                btnFail1.setVisible(false);
                btnUpdate.setVisible(false);
                btnUpdate1.setVisible(false);
                imgUpdate.setVisible(false);
                imgUpdate1.setVisible(false);
                lblInvalid.setVisible(false);
                lblInvalid1.setVisible(false);
                // The left slot shows an item when one exists. Otherwise it becomes the add
                // button, which happens for an even count, where index1 equals the list size.
                if (index1 < listData.size()) {
                    HPSubscribeAPI.HPSSBItem mHPSSBItem = listData.get(index1);
                    HPPOISearchAPI.HPPSDistrictInfo info = CldDistrict.getDistrictInfo(mHPSSBItem.lCityID);
                    String cityName = "";
                    if (info != null && !TextUtils.isEmpty(info.getName())) {
                        cityName = info.getName();
                    }
                    lblRoadName
                            .setText(cityName + mHPSSBItem.uiName);
                    lblRoadName.setVisible(true);
                    // The cache key is the district id followed by the area id, written as decimal
                    // strings. The drawable cache and the status map both use it.
                    String imgkey = String.valueOf(mHPSSBItem.lDistrictID)
                            + String.valueOf(mHPSSBItem.lID);
                    // 获取图片
                    WeakHashMap<String, Drawable> weakHashMap = CldBlockUtils
                            .getInstance().getImgSoftRefrence().get();
                    Drawable drawable = null;
                    if (weakHashMap != null)
                        drawable = weakHashMap.get(imgkey);

                    String time = CldBlockUtils.getInstance().getBlockCrashTime(
                            imgkey);
                    // With no drawable and no status entry, the key is put with a null value
                    // before the request starts. containsKey then stays true on later rebinds, so
                    // each key is requested once until clearBlockCrash empties the map.
                    if (drawable == null
                            && !CldBlockUtils.getInstance().getBlockImgCrash().containsKey(
                                    imgkey)) {
                        // 标记该图片状态为更新中
                        CldBlockUtils.getInstance().getBlockImgCrash().put(imgkey, null);
                        getSpicAreaImg(mHPSSBItem.lID, mHPSSBItem.lCityID, imgkey);
                        CldBlockUtils.getInstance().setRefreshAnimator(imgUpdate);
                        imgUpdate.setVisible(true);
                        btnUpdate.setVisible(true);
                    } else if (drawable == null
                            && "已失效".equals(CldBlockUtils.getInstance()
                                    .getBlockCrashTime(imgkey))) {
                        lblInvalid.setVisible(true);
                        imgUpdate.getObject().clearAnimation();
                        setDelBtnClickListener(btnDel, mHPSSBItem, index1);
                    } else if ("fail".equals(CldBlockUtils.getInstance()
                            .getBlockCrashTime(imgkey))) {
                        btnFail.setVisible(true);
                        // 图片获取失败
                    } else if (drawable != null && !TextUtils.isEmpty(time)) {
                        CldModeUtils.setWidgetDrawable(imgBlock, drawable);
                        imgUpdate.getObject().clearAnimation();
                        imgBlock.setVisible(true);
                        lblTime.setVisible(true);
                        long updateTime = Long.parseLong(time);
                        mCurDate.setTime(updateTime);
                        String timeText = null;
                        if (DateUtils.isToday(updateTime)) {
                            timeText = mDateFormat.format(mCurDate);
                        } else {
                            timeText = mDateFormat1.format(mCurDate);
                        }
                        lblTime.setText("更新于" + timeText);
                    }
                    // The retry and thumbnail listeners are attached in every state. Each listener
                    // does nothing while delete mode is on.
                    setFialBtnClickListener(index1, btnFail, btnUpdate, imgBlock, imgUpdate, mHPSSBItem, imgkey);
                    setBlockImgClickListener(imgBlock, mHPSSBItem);
                    if (CldBlockUtils.getInstance().getIsDelBlockPoint()) {
                        setDelBtnClickListener(btnDel, mHPSSBItem, index1);
                    } 
                } else {
                     setAddBtnClickListener(btnAdd);
                }

                // The right slot follows the same states as the left, keyed by imgkey1.
                if (index2 < listData.size()) {
                    final HPSubscribeAPI.HPSSBItem mHPSSBItem = listData.get(index2);
                    HPPOISearchAPI.HPPSDistrictInfo info = CldDistrict.getDistrictInfo(mHPSSBItem.lCityID);
                    String cityName = "";
                    if (info != null && !TextUtils.isEmpty(info.getName())) {
                        cityName = info.getName();
                    }
                    lblRoadName1.setText(cityName + mHPSSBItem.uiName);
                    lblRoadName1.setVisible(true);
                    String imgkey1 = String.valueOf(mHPSSBItem.lDistrictID)
                            + String.valueOf(mHPSSBItem.lID);
                    // 获取图片
                    WeakHashMap<String, Drawable> weakHashMap = CldBlockUtils
                            .getInstance().getImgSoftRefrence().get();
                    Drawable drawable1 = null;
                    if (weakHashMap != null)
                        drawable1 = weakHashMap.get(imgkey1);

                    String time1 = CldBlockUtils.getInstance().getBlockCrashTime(
                            imgkey1);
                    if (drawable1 == null
                            && !CldBlockUtils.getInstance().getBlockImgCrash()
                                    .containsKey(imgkey1)) {
                        // 标记该图片状态为更新中
                        CldBlockUtils.getInstance().getBlockImgCrash().put(imgkey1, null);
                        getSpicAreaImg(mHPSSBItem.lID, mHPSSBItem.lCityID, imgkey1);
                        CldBlockUtils.getInstance().setRefreshAnimator(imgUpdate1);
                        imgUpdate1.setVisible(true);
                        btnUpdate1.setVisible(true);
                    } else if (drawable1 == null
                            && "已失效".equals(CldBlockUtils.getInstance()
                                    .getBlockCrashTime(imgkey1))) {
                        lblInvalid1.setVisible(true);
                        imgUpdate1.getObject().clearAnimation();
                        setDelBtnClickListener(btnDel1, mHPSSBItem, index2);
                    } else if ("fail".equals(CldBlockUtils.getInstance()
                            .getBlockCrashTime(imgkey1))) {
                        btnFail1.setVisible(true);
                        // 图片获取失败
                    } else if (drawable1 != null && !TextUtils.isEmpty(time1)) {
                        CldModeUtils.setWidgetDrawable(imgBlock1, drawable1);
                        imgBlock1.setVisible(true);
                        lblTime1.setVisible(true);
                        long updateTime = Long.parseLong(time1);
                        mCurDate.setTime(updateTime);
                        String timeText = null;
                        if (DateUtils.isToday(updateTime)) {
                            timeText = mDateFormat.format(mCurDate);
                        } else {
                            timeText = mDateFormat1.format(mCurDate);
                        }
                        lblTime1.setText("更新于" + timeText);
                    }
                    setFialBtnClickListener(index2, btnFail1, btnUpdate1, imgBlock1, imgUpdate1, mHPSSBItem, imgkey1);
                    setBlockImgClickListener(imgBlock1, mHPSSBItem);
                    
                    if (CldBlockUtils.getInstance().getIsDelBlockPoint()) {
                        setDelBtnClickListener(btnDel1, mHPSSBItem, index2);
                    }
                } else {// 当数据为奇数时候，最后一个item为新增按钮
                    if (listData.size() % 2 != 0)
                        setAddBtnClickListener(btnAdd1);
                }
            }
            return itemLayer;
        }
        
        /**
         * Shows the button and deletes through CldBlockUtils. Only on success is the entry removed
         * from listData, at the position captured at bind time, before the module updates. A
         * failed delete changes nothing.
         */
        private void setDelBtnClickListener(HFButtonWidget delBtn, final HPSubscribeAPI.HPSSBItem mHPSSBItem, int index) {
            delBtn.setVisible(true);
            final int delIndex = index;
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean ret = CldBlockUtils.getInstance().deleteBlock(mHPSSBItem);
                    if (ret) {
                        listData.remove(delIndex);
                        CldToast.showToast(MDBlock.this.getContext(), "取消成功");
                        MDBlock.this.updateModule();
                    }
                }
            });
        }

        
        /**
         * The add button is hidden once the subscription limit is reached or while delete mode is
         * on. The click handler checks delete mode again before opening MDBlockRegion with the
         * current district.
         */
        private void setAddBtnClickListener(HFButtonWidget addBtn) {
            addBtn.setVisible(!CldBlockUtils.getInstance().isExceedSubMax() && !CldBlockUtils.getInstance().getIsDelBlockPoint());
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     if (!CldBlockUtils.getInstance().getIsDelBlockPoint()) {
                        SomeArgs args = new SomeArgs(); 
                        args.arg1 = districtInfo;
                        MDBlock.this.mModuleMgr.replaceModule(MDBlock.this, MDBlockRegion.class, args);
                    }
                }
            });          
        }
        /**
         * Retries one area's thumbnail when online, swapping the image and the fail button for the
         * spinner widgets. The status entry is left as is, so the callback's new status overwrites
         * it. When offline, only a toast is shown.
         */
        private void setFialBtnClickListener(int index, HFButtonWidget failBtn, HFButtonWidget btnUpdate,
                HFImageWidget imgBlock, HFImageWidget imgUpdate, final HPSubscribeAPI.HPSSBItem mHPSSBItem, final String imgkey) {
            failBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CldBlockUtils.getInstance().getIsDelBlockPoint()) {
                        if (!CldPhoneNet.isNetConnected()) {
                            CldToast.showToast(CldNvBaseEnv.getAppContext(),
                                    "网络不给力，请检查网络连接",
                                    1);
                        } else {
                            // 重新获取该区域图片
                            getSpicAreaImg(mHPSSBItem.lID, mHPSSBItem.lCityID, imgkey);
                            imgBlock.setVisible(false);
                            failBtn.setVisible(false);
                            btnUpdate.setVisible(true);
                            imgUpdate.setVisible(true);
                        }
                    }     
                }

            });
        }
        
        /**
         * Opens MDBlockDeatial with a CldSpicAreaBean copied field by field from the subscription,
         * including the centre point cast to int. Nothing happens in delete mode.
         */
        private void setBlockImgClickListener(HFImageWidget imgBlock, final HPSubscribeAPI.HPSSBItem mHPSSBItem) {
            imgBlock.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {

                @Override
                public void onClick(HFBaseWidget hfBaseWidget) {
                    if (!CldBlockUtils.getInstance().getIsDelBlockPoint()) {
                        CldSpicAreaBean spicAreaBean = new CldSpicAreaBean();
                        spicAreaBean.distName = mHPSSBItem.uiName;
                        spicAreaBean.areaId = mHPSSBItem.lID;
                        spicAreaBean.distId = mHPSSBItem.lDistrictID;
                        spicAreaBean.cityId = mHPSSBItem.lCityID;
                        spicAreaBean.areaType = mHPSSBItem.iType;
                        spicAreaBean.centerX = (int) mHPSSBItem.wPoint.getX();
                        spicAreaBean.centerY = (int) mHPSSBItem.wPoint.getY();

                        MDBlock.this.mModuleMgr.replaceModule(MDBlock.this,
                                MDBlockDeatial.class, spicAreaBean);
                    }
                }

            });
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        CldBlockUtils.getInstance().setIsDelBlockPoint(false);
        CldBlockUtils.getInstance().clearBlockCrash();
        CldBlockUtils.getInstance().unInit();
    }

    @Override
    public void onReciveMsg(int what, Object param) {

        super.onReciveMsg(what, param);

        // Posted by every getSpicAreaImg callback once it has written the cache and status, so
        // each visible row rebinds with its new state.
        if (what == CldBlockUtils.MSG_ID_UPDATE_BLOCKPOINT)// 区域图片获取结果返回后更新
        {
            lstListBox.notifyDataChanged();
            updateModule();
        } 
        else if (what == MDCollection.MSG_ID_UPDATA) {
            // 刷新UI
            onUpdate(3);
        } else if (what == CldModeUtils.CLDMessageId.MSG_ID_NET_CHANGED) {
            // On a network change, CldBlockUtils syncs first, then the subscription list is
            // reloaded into listData.
            CldBlockUtils.getInstance().autoSync();
            getBlockPoint();
        } else if (what == CldBlockUtils.MSG_ID_REGET_BLOCK_DATA) {
            getBlockPoint();
        } else if (MSG_ID_GET_SUPPORT_CITY_UPDATE == what) {
            HPPOISearchAPI.HPPSDistrictInfo hppsDistrictInfo = CldDistrict.getDistrictInfo(districtId);
            districtInfo = new CldSpicDistBean();
            if (hppsDistrictInfo != null && !TextUtils.isEmpty(hppsDistrictInfo.getName())) {
                districtInfo.distName = hppsDistrictInfo.getName();
                districtInfo.distId = (int) hppsDistrictInfo.getID();
            } else {
                districtInfo.distName = "北京市";
                districtInfo.distId = 10000;
            }
            if (CldSetting.getBoolean("key_road_block_current_chiose", true)) {
                switchTab(Mode.Road);
            } else {
                switchTab(Mode.Block);
            }
            CldSetting.put("key_road_block_last_location", districtInfo.distId);
            CldBlockUtils.getInstance().init();
        }
    }

    /**
     * Loads one area thumbnail asynchronously. A bean with picture bytes stores the decoded
     * drawable and a millisecond timestamp under imgkey. Error code 25002 records "已失效". Any other
     * outcome, including a zero code with no bean, records "fail". Every path ends by posting
     * MSG_ID_UPDATE_BLOCKPOINT.
     */
    public void getSpicAreaImg(int areaId, int cityId, final String imgkey)
    {
        
        CldKRtiAPI.getInstance().getSpicAreaImg(areaId, cityId, 1, new CldKRtiAPI.ICldGetSpicAreaImgListener() {
            
            @Override
            public void onGetSpicAreaImg(CldErrCode cldErrCode,
                    CldSpicAreaPicBean cldSpicAreaPicBean) {
                if (cldErrCode.errCode == 0 && cldSpicAreaPicBean != null) {
                    byte[] microPic = cldSpicAreaPicBean.pic;
                    if (microPic != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Area thumbnails, the city diagram and the support-city image all use
                        // ARGB_8888.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(microPic, 0,
                                microPic.length, options);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        WeakHashMap<String, Drawable> weakHashMapDrawable = CldBlockUtils
                                .getInstance().getImgSoftRefrence().get();
                        // The drawable goes into the shared cache that getGroupData reads by the
                        // same key.
                        weakHashMapDrawable.put(imgkey, drawable);
                        // Stored as a decimal string. getGroupData parses it back with
                        // Long.parseLong to format the "更新于" label.
                        long time = System.currentTimeMillis();
                        CldBlockUtils.getInstance().updateBlockTimeCrash(imgkey,
                                String.valueOf(time));
                    }
                } else if (cldErrCode.errCode == 25002) {
                    CldBlockUtils.getInstance().updateBlockTimeCrash(imgkey,
                            "已失效");
                } else {
                    CldBlockUtils.getInstance().updateBlockTimeCrash(imgkey,
                            "fail");
                }  
                HFModesManager.sendMessage(MDBlock.class, CldBlockUtils.MSG_ID_UPDATE_BLOCKPOINT,
                        null, null);
            }
        });
    }
    
       
    /**
     * Switches the visible tab and saves the choice in CldSetting. Road reuses an existing diagram
     * image when there is one; only when the image is empty does it show the loading toast and
     * request the city picture. Block clears the status map so that every thumbnail is requested
     * again, reloads the subscriptions and warns when offline.
     */
    private void switchTab(Mode mode) {
        curMode = mode;
        if (mode.equals(Mode.Road)) {
            btnDivide.setVisible(true);
            btnMore.setVisible(false);
            rbRoad.setChecked(true);
            rbBlock.setChecked(false);
            // If a picture is already present, for example one set by getSupportCityList, the
            // refresh controls are shown at once and no request is made.
            if (imgDiagram.getImageDrawable() != null) {
                layRefresh.setVisible(true);
                layRefreshTime.setVisible(true);
                btnFail2.setVisible(false);
                ((HMIImageWidget) imgDiagram).setGesterState(true);
            } else {
                layRefresh.setVisible(false);
                layRefreshTime.setVisible(false);
                SyncToast.show(getContext(), "加载中，请稍候...", cancelListener);
                getCurCityDiagram(districtInfo.distId);
            }
            layFlipLayer.setVisible(false);
            lstListBox.setVisible(false);
            layDiagram.setVisible(true);
            setBtnDivide(districtInfo.distName);
            CldSetting.put("key_road_block_current_chiose", true);
        } else {
            btnDivide.setVisible(false);
            btnMore.setVisible(true);
            rbRoad.setChecked(false);
            rbBlock.setChecked(true);
            lstListBox.setVisible(true);
            layFlipLayer.setVisible(true);
            layRefresh.setVisible(false);
            layDiagram.setVisible(false);
            layRefreshTime.setVisible(false);
            btnFail2.setVisible(false);
            lstListBox.notifyDataChanged();
            CldBlockUtils.getInstance().clearBlockCrash();
            getBlockPoint();
            if (!CldPhoneNet.isNetConnected()) {
                CldToast.showToast(CldNvBaseEnv.getAppContext(), "网络不给力，请检查网络连接", 1);
            }
            CldSetting.put("key_road_block_current_chiose", false);
        }
    }
    
    /**
     * Requests the city picture for the given id. The callback always dismisses the loading toast,
     * but it ignores the result when the tab has since changed to Block. A pending cancel flag is
     * consumed once and drops that result. Success is judged only by a non-null bean; the error
     * code is not read.
     */
    private void getCurCityDiagram(int cityId) {
        CldKRtiAPI.getInstance().getCitySpicImg(cityId, new CldKRtiAPI.ICldGetSpicAreaImgListener() {
            @Override
            public void onGetSpicAreaImg(CldErrCode cldErrCode, CldSpicAreaPicBean cldSpicAreaPicBean) {
                SyncToast.dismiss();
                if (curMode.equals(Mode.Road)) {
                    if (isRequestCancel) {
                        isRequestCancel = false;
                    } else {
                        if (cldSpicAreaPicBean != null) {
                            byte[] microPic = cldSpicAreaPicBean.pic;
                            if (microPic != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                options.inPurgeable = true;
                                options.inInputShareable = true;
                                Bitmap bitmap = BitmapFactory.decodeByteArray(microPic, 0, microPic.length, options);
                                final Drawable drawable = new BitmapDrawable(bitmap);
                                SoftReference<Drawable> drawables = new SoftReference<Drawable>(drawable);
                                if (drawables != null) {
                                    CldModeUtils.setWidgetDrawable(imgDiagram, drawables.get());
                                    ((HMIImageWidget)imgDiagram).setGesterState(true);
                                    btnFail2.setVisible(false);
                                    layRefreshTime.setVisible(true);
                                    layRefresh.setVisible(true);
                                    long updateTime = System.currentTimeMillis();
                                    mCurDate.setTime(updateTime);
                                    String timeText = mDateFormat.format(mCurDate);
                                    // The time label is narrowed to 74% of its layer and shifted
                                    // right by 26%. For example, a layer 200 wide at left 10 gives
                                    // a label 148 wide at left 62.
                                    HFWidgetBound layRefreshTimeBound = layRefreshTime.getBound();
                                    HFWidgetBound lblRefreshTimeBound = lblRefreshTime.getBound();
                                    lblRefreshTimeBound.setWidth((int)(layRefreshTimeBound.getWidth() * 0.74));
                                    lblRefreshTimeBound.setLeft(layRefreshTimeBound.getLeft() + (int)(layRefreshTimeBound.getWidth() * 0.26));
                                    lblRefreshTime.setBound(lblRefreshTimeBound); 
                                    lblRefreshTime.setText("更新于" + timeText);
                                    imgDiagramUpdateTime = updateTime;
                                    if (isHandRefresh) {
                                        CldToast.showToast(getContext(), "刷新成功");
                                    }
                                }
                            }
                        } else {
                            CldToast.showToast(CldNvBaseEnv.getAppContext(), "网络不给力，请检查网络连接", 1);
                            if (imgDiagram.getImageDrawable() == null) {
                                btnFail2.setVisible(true);
                                layRefresh.setVisible(false);
                                layRefreshTime.setVisible(false);
                            } else {
                                HFWidgetBound layRefreshTimeBound = layRefreshTime.getBound();
                                HFWidgetBound lblRefreshTimeBound = lblRefreshTime.getBound();
                                mCurDate.setTime(imgDiagramUpdateTime);
                                String timeText = null;
                                // A stored time from an earlier day uses the date format and the
                                // full layer bound. A time of 0, or one from today, uses HH:mm
                                // with the 74/26 layout.
                                if (imgDiagramUpdateTime > 0 && !DateUtils.isToday(imgDiagramUpdateTime)) {
                                    timeText = mDateFormat1.format(mCurDate);
                                    lblRefreshTimeBound = layRefreshTimeBound;
                                } else {
                                    timeText = mDateFormat.format(mCurDate);
                                    lblRefreshTimeBound.setWidth((int)(layRefreshTimeBound.getWidth() * 0.74));
                                    lblRefreshTimeBound.setLeft(layRefreshTimeBound.getLeft() + (int)(layRefreshTimeBound.getWidth() * 0.26));
                                }
                                lblRefreshTime.setBound(lblRefreshTimeBound); 
                                lblRefreshTime.setText("更新于" + timeText);
                            }
                        }
                        // Reset after every callback that is not cancelled and arrives in Road
                        // mode, so the success toast belongs only to the press that set it.
                        isHandRefresh = false;
                    }
                    
                }
            }
        });
    }
    
    @Override
    public void onModuleResult(SomeArgs bundle) {
        super.onModuleResult(bundle);
        CldSpicDistBean selectCity = (CldSpicDistBean) bundle.arg1;
        if (selectCity != null) {// 选择城市后，根据选择的cityid重新获取该city对应图片
            CldSetting.put("key_road_block_last_location", selectCity.distId);
            if (selectCity != null && !TextUtils.isEmpty(selectCity.distName)) {
                districtInfo = selectCity;
            }
            if (Mode.Road.equals(curMode)) {
                setBtnDivide(districtInfo.distName);
                btnFail2.setVisible(false);
                SyncToast.show(getContext(), "加载中，请稍候...", cancelListener);
                imgDiagram.setImageDrawable(null);
                getCurCityDiagram(districtInfo.distId);
            }
        }
    }
    
    /**
     * Shared by every loading toast here. Only getCurCityDiagram reads the flag it sets; the
     * support-city callback does not check it.
     */
    SyncToast.OnCancelListener cancelListener = new SyncToast.OnCancelListener() {     
        @Override
        public void onCancel() {
            isRequestCancel = true;
          
        }   
    };

    /**
     * Returns true only when this press shows the warning. Each call before the warning adds 1 to
     * the count. The window starts at the first press, because lastHandRefreshTime is not updated
     * in between. For example, presses at 0, 2, 4 and 6 s give count 4 at 6 s, with 6000 <= 10000,
     * so the warning fires.
     */
    public boolean refreshTooMuchTips() {
        boolean tipsShown = false;
        if (!isTipsRefreshTooMuch) {
            long curTime = System.currentTimeMillis();
            handRefreshCount++;
            if (lastHandRefreshTime != 0 && curTime - lastHandRefreshTime <= 10000 && handRefreshCount > 3 && !isTipsRefreshTooMuch) {
                CldToast.showToast(getContext(), "您刷新过于频繁，很耗流量的噢~", 1);
                handRefreshCount = 0;
                lastHandRefreshTime = curTime;
                tipsShown = true;
                isTipsRefreshTooMuch = true;
            } else if (lastHandRefreshTime == 0) {
                lastHandRefreshTime = curTime;
            }
        }
        return tipsShown;
    }
    
    /**
     * Keeps at most three characters and adds "..." when longer. For example, "abcdef" becomes
     * "abc...". An empty or null name leaves the button text as it was.
     */
    private void setBtnDivide(String name) {
        if (!TextUtils.isEmpty(name) ) {
            String shortName = name.length() > 3 ? name.substring(0, 3)  + "..." : name;
            btnDivide.setText(shortName);
        }
    }
    
    @Override
    public boolean onKeyBack() {
        isRequestCancel = true;
        return super.onKeyBack();
    }
    
    /**
     * Sends the located city, the last saved city and the fixed default id in that order. On a
     * zero error code with a bean, it adopts the bean's cityId and shows its picture with an HH:mm
     * time label. The picture makes the later switchTab(Road) reuse this image instead of fetching
     * one. imgDiagramUpdateTime is not set here.
     */
    private void getSupportCityList() {
        SyncToast.show(getContext(), "加载中，请稍候...", cancelListener);
        int curCityId = CldLocator.getLocationCityId(false);
        int lastLocationCityId = CldSetting.getInt("key_road_block_last_location", 10000);
        int[] cityIds = {curCityId, lastLocationCityId, 10000};
        CldKRtiAPI.getInstance().getValidRtiByCityIDs(cityIds, new CldKRtiAPI.ICldGetSpicAreaImgListener() {
            
            @Override
            public void onGetSpicAreaImg(CldErrCode cldErrCode,
                    CldSpicAreaPicBean cldSpicAreaPicBean) {
                SyncToast.dismiss();
                if (cldErrCode.errCode == 0  && cldSpicAreaPicBean != null) {
                    districtId = cldSpicAreaPicBean.cityId;
                    if (cldSpicAreaPicBean.pic != null) {
                        byte[] microPic = cldSpicAreaPicBean.pic;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(microPic, 0, microPic.length, options);
                        final Drawable drawable = new BitmapDrawable(bitmap);
                        SoftReference<Drawable> drawables = new SoftReference<Drawable>(drawable);
                        if (drawables != null) {
                            CldModeUtils.setWidgetDrawable(imgDiagram, drawables.get());
                            HMIImageWidget widget = (HMIImageWidget)imgDiagram;
                            long updateTime = System.currentTimeMillis();
                            mCurDate.setTime(updateTime);
                            String timeText = mDateFormat.format(mCurDate);
                            HFWidgetBound layRefreshTimeBound = layRefreshTime.getBound();
                            HFWidgetBound lblRefreshTimeBound = lblRefreshTime.getBound();
                            lblRefreshTimeBound.setWidth((int)(layRefreshTimeBound.getWidth() * 0.74));
                            lblRefreshTimeBound.setLeft(layRefreshTimeBound.getLeft() + (int)(layRefreshTimeBound.getWidth() * 0.26));
                            lblRefreshTime.setBound(lblRefreshTimeBound);
                            lblRefreshTime.setText("更新于" + timeText);                           
                        }
                    }
                }
                // Sent on every outcome with a null target class, so the district and tab are
                // always set up after this request, even when it fails.
                HFModesManager.sendMessage(null, MSG_ID_GET_SUPPORT_CITY_UPDATE, null, null);
            }
        });
    }
    
}
