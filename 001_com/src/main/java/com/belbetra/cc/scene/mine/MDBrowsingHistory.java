/*
 * Shows the stored trip records as an expandable list beside the map and paints the chosen trip on
 * the map. onActive saves map, toolbar and mask state, sets the list layout counts, loads the
 * records and fits the map to every trip; onInActive puts the saved state back. The list has one
 * summary group, an extra group when recording is switched off, three groups per record and one
 * closing group, and updateListMap tells the list widget which layer style each position uses.
 * Clicks, the long-press delete dialog and the dashboard radio buttons change the shared fields
 * selectRecord2Show and selectOriListIdx. updateLayers, the adapter and the onDrawn methods read
 * those fields to decide what to show and draw.
 */
package com.belbetra.cc.scene.mine;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.setting.MDSetting;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.itineraryrecord.CldItineraryRecordUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.setting.CldKclanSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for the title and magnifier buttons (onClick), for list group clicks
 * (OnClick) and for the two dashboard radio buttons (onCheckedChanged). All three paths end by
 * refreshing the layers and the list, or by redrawing the map.
 */
public class MDBrowsingHistory extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {
    /**
     * Returned by getLayFileName as the name of the layout this module loads.
     */
    public static final String STR_MODULE_NAME = "BrowsingHistory";

    /**
     * Icon id for trip start and end markers; drawPng receives it multiplied by 100.
     */
    public static final int IMG_ID_SYMBOL_ARRIVE = 18860;

    /**
     * Icon id multiplied by 100 for drawPng; onDrawnPointSymbol uses it for both the overspeed
     * list and the replan list.
     */
    public static final int IMG_ID_SYMBOL_OVERSPEED = 18670;

    /**
     * Ids equal ordinals, so btnReturn is 1, btnSetting 2, btnMagnifier 3 and Max 4; onBindCtrl
     * binds the three real buttons with these ids.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none, btnReturn, btnSetting, btnMagnifier, Max;
        /**
         * 构造控件ID
         *
         * @return 控件ID
         */
        @Override
        public int id() {
            return ordinal() + 0;
        }
        public static MoudleBtnWidgets toEnum(int val) {
            // Only 1 to 3 map to a constant; 0, 4 and anything larger give null, which makes
            // onClick try ListBtnWidgets next.
            return (val > none.ordinal() && val < Max.ordinal()) ? MoudleBtnWidgets.values()[val] : null;
        }
    }

    enum ListBtnWidgets implements IWidgetsEnum {
        none, btnExit, Max;

        /**
         * 构造控件ID
         *
         * @return 控件ID
         */
        @Override
        public int id() {
            // Shifted past the module button ids so both enums share one id space: none is 4,
            // btnExit 5 and Max 6.
            return ordinal() + ID_OFFSET_ListBtnWidgets;
        }

        public static ListBtnWidgets toEnum(int val) {
            // Subtracts the offset again before indexing values(), so id 5 gives values()[1],
            // btnExit; 4, 6 and anything outside give null.
            return (val > none.id() && val < Max.id()) ? ListBtnWidgets.values()[val - ID_OFFSET_ListBtnWidgets] : null;
        }
    }

    enum ListLayer {
        HalfUpLayer, OpenHistory, MaxNum;
        public static ListLayer toEnum(int val) {
            // Returns null for negative values and for MaxNum or above.
            return (val < MaxNum.ordinal() && val >= 0) ? ListLayer.values()[val] : null;
        }

        /**
         * Returns null for a null or empty name and for a name that matches no constant; matching
         * is case-sensitive.
         */
        public static ListLayer toEnum(String name) {
            if (name != null && !TextUtils.isEmpty(name)) {
                for (ListLayer layer : ListLayer.values()) {
                    if (layer.name().equals(name)) {
                        return layer;
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Ordinals double as list group positions for the first two headers and as style indices
     * passed to setGroupIndexsMapping: HalfUpLayer 0, OpenHistory 1, HistoryUp 2, HistoryMiddle 3,
     * HistoryDown 4, Black 5. Each record takes one Up, one Middle and one Down row.
     */
    enum ListStyle {
        HalfUpLayer, OpenHistory, HistoryUp, HistoryMiddle, HistoryDown, Black, MaxNum,
    }

    /**
     * Ordinals index mMDLayers, and names are matched against layer names in onBindCtrl, so a
     * constant's name must equal its layer's name.
     */
    enum MDLayers {
        TitleLayer, TimeLine, TimeLineShadow, NoneHistory, Dashboard, MagnifierLayer, MaxNum;
        /**
         * Returns null for negative values and for MaxNum or above.
         */
        public static MDLayers toEnum(int val) {
            return (val < MaxNum.ordinal() && val >= 0) ? MDLayers.values()[val] : null;
        }

        public static MDLayers toEnum(String name) {
            if (name != null && !TextUtils.isEmpty(name)) {
                for (MDLayers layers : MDLayers.values()) {
                    if (layers.name().equals(name)) {
                        return layers;
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Set from mSysEnv in onActive; selectItemRecord, getScaleLevel and the animations read it, so
     * onActive must run before them.
     */
    HPMapView mMapView;

    /**
     * Supplies the list's group count from getNumOfList and fills each group's layer in
     * getGroupData.
     */
    private class ListAdapter extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return getNumOfList();
        }

        /**
         * Fills one recycled group layer. Position 0 gets the totals; the OpenHistory header and
         * the last position keep their layout as is. Every other position is decoded into a record
         * index and a row style. After that, the layer's touch handler and highlight state are
         * set.
         */
        @Override
        public View getGroupData(final int groupPos, View convertView) {
            // The cast assumes every group view the list passes in is an HMILayer.
            final HMILayer layer = (HMILayer) convertView;
            String strEffects = "";
            // Four-space gap placed before each value joined into strEffects for the middle row.
            String s = "    ";        //间隔宽度设定
            if (groupPos == ListStyle.HalfUpLayer.ordinal()) {
                HFLabelWidget lblTotalMileage = layer.getLabel("lblTotalMileage");
                HFLabelWidget lblTotaltime = layer.getLabel("lblTotaltime");
                HFLabelWidget lblUniform = layer.getLabel("lblUniform");
                HFLabelWidget lblTopspeed = layer.getLabel("lblTopspeed");

                HFLabelWidget lblTotaltime1 = layer.getLabel("lblTotaltime1");
                // The unit colour comes from lblTotaltime1's normal colour, resolved for day or
                // night mode, and goes into slot 1 of the distance unit's effect array.
                int unitColor = lblTotaltime1.getNormalColor();
                unitColor = HFLabelWidget.getColorById(unitColor, HFModesManager.isDay());

                // The three branches below differ only in the text: they fill the effect arrays
                // identically.
                long totalDis = CldItineraryRecordUtil.getInstance().getTotalDis();
                String str = "";
                String unit = "";
                Object[] EffectsValue = new Object[3];
                Object[] EffectsUnit1 = new Object[3];
                // Example: 850 stays "850" with the first unit, 3000 divides evenly and becomes
                // "3", and 2500 becomes "2.5", both of the last two with the second unit.
                if (totalDis < 1000) {
                    str = String.format(Locale.CHINA, "%d", totalDis);
                    unit = " 米";
                    EffectsValue[0] = 72;
                    EffectsUnit1[0] = 24;
                    EffectsValue[1] = null;
                    EffectsUnit1[1] = unitColor;
                    EffectsValue[2] = true;
                    EffectsUnit1[2] = false;
                } else if (totalDis % 1000 == 0) {
                    str = String.format(Locale.CHINA, "%d", totalDis / 1000);
                    unit = " 公里";
                    EffectsValue[0] = 72;
                    EffectsUnit1[0] = 24;
                    EffectsValue[1] = null;
                    EffectsUnit1[1] = unitColor;
                    EffectsValue[2] = true;
                    EffectsUnit1[2] = false;
                } else {
                    str = String.format(Locale.CHINA, "%.1f", totalDis / 1000.0f);
                    unit = " 公里";
                    EffectsValue[0] = 72;
                    EffectsUnit1[0] = 24;
                    EffectsValue[1] = null;
                    EffectsUnit1[1] = unitColor;
                    EffectsValue[2] = true;
                    EffectsUnit1[2] = false;
                }
                SpannableString effectsTest = FontAttr.createSpan1(str, EffectsValue, unit, EffectsUnit1);

                CldSpannableUtils.set(lblTotalMileage, effectsTest);

                // getTotalTimes is split as seconds into whole hours and the leftover minutes
                // within the hour.
                int lHour = (int) (CldItineraryRecordUtil.getInstance().getTotalTimes() / 60 / 60);
                int lMinute = (int) (CldItineraryRecordUtil.getInstance().getTotalTimes() % 3600 / 60);
                float fTemp = 0;
                // One hour or more shows whole hours only and drops the minutes: 5400 gives 1 hour
                // and 30 minutes, shown as "1". Under an hour, the minutes become one decimal of
                // an hour: 1800 gives 30 minutes and "0.5", and 1200 gives 0.333… and "0.3".
                if (lHour > 0) {
                    str = String.format(Locale.CHINA, "%d", lHour);
                } else {
                    double fMinute = lMinute / 60.0;
                    BigDecimal b = new BigDecimal(fMinute);
                    // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 15 minutes (0.25) shows as
                    // "0.3".
                    fTemp = b.setScale(1, 4).floatValue();
                    str = String.format(Locale.CHINA, "%.1f", fTemp);
                }
                unit = " h";

                // The time, average-speed and top-speed spans use the same effect setup; in each,
                // only slot 0 of the unit array is set, to 20.
                Object[] EffectsValue1 = new Object[3];
                Object[] EffectsUnit2 = new Object[3];
                EffectsValue1[0] = null;
                EffectsUnit2[0] = 20;
                EffectsValue1[1] = null;
                EffectsUnit2[1] = null;
                EffectsValue1[2] = true;
                EffectsUnit2[2] = false;

                effectsTest = FontAttr.createSpan1(str, EffectsValue1, unit, EffectsUnit2);
                CldSpannableUtils.set(lblTotaltime, effectsTest);

                // The int cast truncates, so an average of 59.9 shows "59"; the top speed below is
                // handled the same way.
                str = String.format(Locale.CHINA, "%d",
                        (int) CldItineraryRecordUtil.getInstance().getTotalAverageSpeed());
                unit = " km/h";

                Object[] EffectsValue2 = new Object[3];
                Object[] EffectsUnit3 = new Object[3];
                EffectsValue2[0] = null;
                EffectsUnit3[0] = 20;
                EffectsValue2[1] = null;
                EffectsUnit3[1] = null;
                EffectsValue2[2] = true;
                EffectsUnit3[2] = false;

                effectsTest = FontAttr.createSpan1(str, EffectsValue2, unit, EffectsUnit3);
                CldSpannableUtils.set(lblUniform, effectsTest);

                str = String.format(Locale.CHINA, "%d",
                        (int) CldItineraryRecordUtil.getInstance().getTotalHightSpeed());
                unit = " km/h";

                Object[] EffectsValue3 = new Object[3];
                Object[] EffectsUnit4 = new Object[3];
                EffectsValue3[0] = null;
                EffectsUnit4[0] = 20;
                EffectsValue3[1] = null;
                EffectsUnit4[1] = null;
                EffectsValue3[2] = true;
                EffectsUnit4[2] = false;

                effectsTest = FontAttr.createSpan1(str, EffectsValue3, unit, EffectsUnit4);

                CldSpannableUtils.set(lblTopspeed, effectsTest);
            } else if ((bIsFeatureOn && groupPos == ListStyle.OpenHistory.ordinal())) {

            } else if (groupPos == getGroupCount() - 1) {

            } else {
                // Example with the feature on (offset 2, three rows per record): position 7 gives
                // record (7-2)/3 = 1 and style (5%3)+2 = 4, HistoryDown; position 6 gives record
                // 1, HistoryMiddle.
                final int idxListRecordItem = (groupPos - itemOffsetCounts) / oneItemLayers;
                final int idxListLayer = (groupPos - itemOffsetCounts) % oneItemLayers + ListStyle.HistoryUp.ordinal();
                String str = "";
                // With no record list loaded, the layer is returned with no data and no touch or
                // highlight handling.
                if (CldItineraryRecordUtil.getInstance().mListRecordInfo == null)
                    return convertView;
                // get throws if the index is past the list, so getNumOfList must be based on the
                // same record count as this list.
                CldItineraryRecordUtil.CldItineraryRecordInfo recordInfo = CldItineraryRecordUtil.getInstance().mListRecordInfo
                        .get(idxListRecordItem);
                if (idxListLayer == ListStyle.HistoryUp.ordinal()) {
                    HFLabelWidget lblDate = layer.getLabel("lblDate");
                    // lStartTime is taken as seconds and multiplied by 1000 for the millisecond
                    // Date constructor.
                    Date date = new Date(recordInfo.lStartTime * 1000L);
                    Locale localeCH = Locale.CHINA;
                    // Full-style date in the Chinese locale for the row header.
                    str = DateFormat.getDateInstance(DateFormat.FULL, localeCH).format(date);
                    lblDate.setText(str);
                } else if (idxListLayer == ListStyle.HistoryMiddle.ordinal()) {
                    HFLabelWidget lblStart = layer.getLabel("lblStart");
                    HFLabelWidget lblEnd = layer.getLabel("lblEnd");
                    HFLabelWidget blTime = layer.getLabel("lblTime");
                    HFLabelWidget lblDistance = layer.getLabel("lblDistance");
                    HFLabelWidget lblTimeused = layer.getLabel("lblTimeused");
                    HFLabelWidget lblspeed = layer.getLabel("lblspeed");

                    str = recordInfo.startName;

                    lblStart.setText(str);

                    str = recordInfo.destName;
                    lblEnd.setText(str);

                    Date date = new Date(recordInfo.lStartTime * 1000L);
                    // getHours and getMinutes read the time in the device's default time zone;
                    // 8:05 becomes "08:05".
                    str = String.format("%02d:%02d", date.getHours(), date.getMinutes());
                    blTime.setText(str);
                    // strEffects gathers time, distance, duration and speed, each after the
                    // four-space gap. The separate labels are filled too, but lblTime is
                    // overwritten at the end with the joined string.
                    strEffects = strEffects + s + str;
                    // Under 1000 prints the raw value with "m"; exact thousands print whole "km";
                    // otherwise one decimal, e.g. 2500 gives "2.5 km".
                    if (recordInfo.lItineraryDis < 1000) {
                        str = String.format(Locale.CHINA, "%d m", recordInfo.lItineraryDis);
                    } else if (recordInfo.lItineraryDis % 1000 == 0) {
                        str = String.format(Locale.CHINA, "%d km", recordInfo.lItineraryDis / 1000);
                    } else {
                        str = String.format(Locale.CHINA, "%.1f km", recordInfo.lItineraryDis / 1000.0f);
                    }
                    lblDistance.setText(str);
                    strEffects = strEffects + s + str;

                    // lItineraryTime is narrowed to int before formatting.
                    str = CldDataFormat.formatTime((int) recordInfo.lItineraryTime,
                            CldDataFormat.FormatTimeType.TimeUnitChina);
                    lblTimeused.setText(str);
                    strEffects = strEffects + s + str;

                    str = String.format(Locale.CHINA, "%d km/h", (int) recordInfo.lAverageSpeed);
                    lblspeed.setText(str);
                    strEffects = strEffects + s + str;
                    // Replaces the time-only text set above with all four values, e.g. "    08:05
                    // 2.5 km    …    60 km/h".
                    blTime.setText(strEffects);

                    HFButtonWidget btnDetails = layer.getButton("btnDetails");

                    // The button id carries the record index above
                    // ID_OFFSET_ListBtnLongClickWidgets (6), so record 2 gets id 8; the long-press
                    // handler subtracts the offset to recover the index.
                    btnDetails.setId(ID_OFFSET_ListBtnLongClickWidgets + idxListRecordItem);
                    btnDetails.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
                        @Override
                        public void onLongClick(HFBaseWidget widget) {
                            // The id is read from the widget when pressed, not captured at bind
                            // time, so it follows the record the recycled button was last bound
                            // to.
                            final int idxRecordItem = widget.getId();
                            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Edit2", new String[] { "btnDel2",
                                            "btnCancel7" }) {
                                @Override
                                public void onInitDlg(HMILayer layerDialog) {
                                    HFLabelWidget lblTip = layerDialog.getLabel("lblEdit3");
                                    lblTip.setText("编辑");
                                }

                                @Override
                                public void onClickDlg(HFBaseWidget widget) {
                                    // Button id 0 deletes the record; any other button only closes
                                    // the dialog.
                                    if (widget.getId() == 0) {
                                        // Both selections are cleared before deleting, since the
                                        // stored positions would otherwise point at rows shifted
                                        // by the removal. updateListMap must follow because the
                                        // group count changes.
                                        selectRecord2Show = -1;
                                        selectOriListIdx = -1;
                                        CldItineraryRecordUtil.getInstance().delItineraryRecord(
                                                idxRecordItem - ID_OFFSET_ListBtnLongClickWidgets);
                                        updateLayers();
                                        updateListMap();
                                        refreshList();
                                        CldToast.showToast(getContext(), "删除成功", 0);
                                        dismiss();
                                    } else {
                                        dismiss();
                                    }
                                }
                            }.show();

                        }
                    });
                } else if (idxListLayer == ListStyle.HistoryDown.ordinal()) {
                }
            }
            // Compares the raw group position with 3, so every position except 3 gets this touch
            // handler.
            if (groupPos != ListStyle.HistoryMiddle.ordinal()) {
                layer.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch while a row is highlighted clears only the highlight and
                        // consumes the event; selectRecord2Show and the map view stay as they are.
                        if (selectOriListIdx != -1) {
                            selectOriListIdx = -1;

                            updateLayers();
                            refreshList();
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Every bind sets the highlight on or off, so a recycled layer never keeps another
            // row's state. The change is posted, so it runs after the current bind returns.
            if (selectOriListIdx != groupPos) {
                post(new Runnable(){
                    @Override
                    public void run() {
                        layer.setSelected(false);
                        HFButtonWidget btnDetails = layer.getButton("btnDetails");
                        btnDetails.getObject().setBackgroundColor(Color.TRANSPARENT);
                    }
                });

            } else {
                post(new Runnable(){
                    @Override
                    public void run() {
                        layer.setSelected(true);
                        HFButtonWidget btnDetails = layer.getButton("btnDetails");
                        btnDetails.getObject().setBackgroundColor(
                                HFLabelWidget.getColorById(btnDetails.getFocusDrawable().getColor(),
                                        HFModesManager.isDay()));
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Evaluates to 4, the id of MoudleBtnWidgets.Max.
     */
    public static final int ID_OFFSET_ListBtnWidgets = MoudleBtnWidgets.Max.id();
    /**
     * Evaluates to 6. It must stay after the line above: ListBtnWidgets.id() reads
     * ID_OFFSET_ListBtnWidgets, which would still be 0 if this initializer ran first.
     */
    public static final int ID_OFFSET_ListBtnLongClickWidgets = ListBtnWidgets.Max.id();
    /**
     * Compass visibility saved in onActive and restored in onInActive.
     */
    boolean mCompassVisible = true;

    /**
     * Map cursor mode saved in onActive when activeType is 1 and restored in onInActive.
     */
    int backMapCursorMode = 0;
    /**
     * Number of header groups before the first record row: 2 when bIsFeatureOn, else 1. Set in
     * onActive.
     */
    int itemOffsetCounts;
    HFExpandableListWidget mList;

    /**
     * Rows per record, set to 3 in onActive; it stays 0 until then, which makes getNumOfList
     * ignore the records.
     */
    int oneItemLayers;

    /**
     * True when trip recording is switched off, which adds the OpenHistory header group.
     */
    boolean bIsFeatureOn = true;

    /**
     * Index into the record list of the trip shown on the map, or -1 for the overview; it drives
     * the dashboard, the magnifier layer and all track drawing.
     */
    int selectRecord2Show = -1;
    /**
     * List group position of the highlighted middle row, or -1; only the adapter's highlight reads
     * it.
     */
    int selectOriListIdx = -1;
    /**
     * Dashboard widgets, null until onBindCtrl binds the Dashboard layer; onCheckedChanged uses
     * the four labels without null checks.
     */
    HFLabelWidget lblNumber;
    HFLabelWidget lblNumber1;
    HFLabelWidget lblSpeed;
    HFLabelWidget lblYaw;
    HFRadioButtonWidget rbLaneUp;
    HFRadioButtonWidget rbLaneDown;

    /**
     * Target scale index for the next move animation; set to 2 as the fallback when a route cannot
     * be fitted.
     */
    private int mScaleIndex = 0;

    /**
     * Target map centre for the next move animation; the fit methods may replace it with the
     * object returned by CldMapApi.getBMapCenter.
     */
    private HPDefine.HPWPoint mCurPoint = new HPDefine.HPWPoint();
    /**
     * Map area used for fitting, null until onMaxMapRectChanged runs; the screen size is used
     * until then.
     */
    private Rect mMapRect = null;

    /**
     * Layers indexed by MDLayers ordinal; a slot stays null until onBindCtrl sees that layer, so
     * every user checks for null.
     */
    HMILayer[] mMDLayers = new HMILayer[MDLayers.MaxNum.ordinal()];
    /**
     * RC event setting saved in onActive before it is switched off, then restored in onInActive.
     */
    private boolean rcShowState = false;

    public MDBrowsingHistory(HMIModuleFragment ctrl) {
        super(ctrl);
    }

    @Override
    public void onSetChildLayerAttr(String name, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(name, layerAttr);
        // 设置模态遮罩
        if (name.equals("ModeLayer")) {
            layerAttr.setShadowEffect(true);
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        // Loads every child layer of the layout; onBindCtrl then runs for each one.
        loadAllChildLayer();
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Saves the RC setting before turning it off, so onInActive can put back the user's value.
        rcShowState = CldKclanSetting.isRcEventOpen();
        CldKclanSetting.setRcEventOpen(false);
        CldKclanSetting.setIsNeedDrawKFellow(false);
        OftenUsedPlace.setIsDrawCommonAddIcon(false);
        mFragment.getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eFavor, false);
        setModuleWithMask(false);
        // The cursor mode is saved only when activeType is 1. Other activations keep the mode saved
        // earlier, which onInActive restores.
        if (activeType == 1) {
            backMapCursorMode = CldMapApi.getMapCursorMode();
        }
        // Browsing always runs in cursor mode 1; the previous mode returns in onInActive.
        CldMapApi.setMapCursorMode(1);
        // Must come before selectItemRecord below, which reads the map view.
        mMapView = mSysEnv.getMapView();
        selectRecord2Show = -1;
        selectOriListIdx = -1;
        // Recording switched off sets bIsFeatureOn, which inserts the OpenHistory header after the
        // summary.
        bIsFeatureOn = CldItineraryRecordUtil.getInstance().getIsItineraryRecordOpen() ? false : true;
        // HistoryDown (4) minus HistoryUp (2) plus 1 gives three rows per record.
        oneItemLayers = ListStyle.HistoryDown.ordinal() - ListStyle.HistoryUp.ordinal() + 1;
        if (bIsFeatureOn) {
            // With the feature on, the headers take positions 0 and 1, so records start at 2;
            // otherwise they start at 1.
            itemOffsetCounts = ListStyle.OpenHistory.ordinal() + 1;
        } else {
            itemOffsetCounts = ListStyle.HalfUpLayer.ordinal() + 1;
        }
        // Called before selectItemRecord(-1) and the list updates below, which read
        // mListRecordInfo and the record count.
        CldItineraryRecordUtil.getInstance().intiBrowseRecord();

        // -1 fits the map to every trip's start and end points.
        selectItemRecord(-1);

        updateLayers();
        // The mapping is rebuilt before refreshList so the list redraws with the new row styles.
        updateListMap();
        refreshList();
        // The compass is hidden while browsing, after saving its state for onInActive.
        MDRightToolbar mdRB = mModuleMgr.getModule(MDRightToolbar.class);
        if (null != mdRB) {
            mCompassVisible = mdRB.getCompassVisible();
            mdRB.setCompassVisible(false);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Restores what onActive changed: cursor mode, record browsing, mask module, RC setting,
        // drawing flags, favourite display and compass.
        CldMapApi.setMapCursorMode(backMapCursorMode);
        CldItineraryRecordUtil.getInstance().unIntiBrowseRecord();
        mModuleMgr.setModuleVisible(MDMask.class, true);
        CldKclanSetting.setRcEventOpen(rcShowState);
        CldKclanSetting.setIsNeedDrawKFellow(true);
        OftenUsedPlace.setIsDrawCommonAddIcon(true);
        mFragment.getMapParams().setMapElmDisplay(HMIMapSceneParams.MapElmDisplayFlag.eFavor, true);
        MDRightToolbar mdRB = mModuleMgr.getModule(MDRightToolbar.class);
        if (null != mdRB) {
            mdRB.setCompassVisible(mCompassVisible);
        }
    }

    @Override
    public boolean onMaxMapRectChanged(Rect currentMapRect) {
        // Stores the caller's Rect object itself and moves its left edge to the title layer's
        // width, so fitting uses only the map area to the right of that layer. A 0–1280 rect with
        // a 400-wide title gives width 880.
        mMapRect = currentMapRect;
        HFLayerWidget layer = this.findLayerByName(MDLayers.TitleLayer.name());
        if (null != layer) {
            mMapRect.left = layer.getBound().getWidth();
        }
        return true;
    }

    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen when, HMIModule module) {
        // When the module becomes visible, it moves the map from its current centre and scale to
        // mCurPoint and mScaleIndex. The duration argument is 500.
        switch (when) {
            case visible:// 通过动画显示图层
                // With no target centre yet (0,0), super's setting is applied first; the animation
                // still runs and super is called again at the end.
                if (0 == mCurPoint.getX() && 0 == mCurPoint.getY()) {
                    super.onModuleAnimSetting(when, module);
                }
                HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
                mMapView.getCenter(1, wPoint);
                int curScaleValue = mMapView.getScaleValue(mMapView.getScaleIndex());
                MapAnimator anim = CldMapAnimation.MoveScaleMap(wPoint, mCurPoint, curScaleValue,
                        mMapView.getScaleValue(mScaleIndex), 500);
                anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                    @Override
                    public void onEnd(MapAnimator animator) {
                        if (animator.isCompleted()) {
                            // Only a completed animation asks MDRightToolbar to update through a
                            // mode-manager message.
                            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                        }
                    }
                });
                anim.start();
                break;
            default:
                break;
        }
        return super.onModuleAnimSetting(when, module);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Layers are recognised by name. ModeLayer holds the record list; the title and magnifier
        // layers get click listeners; the remaining named layers are stored in mMDLayers and start
        // hidden.
        if (layer.getName().equals("ModeLayer")) {
            mList = layer.getList("ListDetails");
            mList.setAdapter(new ListAdapter());
            mList.setOnGroupClickListener(this);
            // Zero fading-edge length removes the fade at the list's top and bottom edges.
            mList.getObject().setFadingEdgeLength(0);
        } else if (layer.getName().equals(MDLayers.TitleLayer.name())) {
            layer.bindWidgetListener(MoudleBtnWidgets.btnReturn.name(), MoudleBtnWidgets.btnReturn.id(), this);
            layer.bindWidgetListener(MoudleBtnWidgets.btnSetting.name(), MoudleBtnWidgets.btnSetting.id(), this);
        } else if (layer.getName().equals(MDLayers.TimeLine.name())) {
            mMDLayers[MDLayers.TimeLine.ordinal()] = layer;
            layer.setVisible(false);
        } else if (layer.getName().equals(MDLayers.TimeLineShadow.name())) {
            mMDLayers[MDLayers.TimeLineShadow.ordinal()] = layer;
            layer.setVisible(false);
        } else if (layer.getName().equals(MDLayers.NoneHistory.name())) {
            mMDLayers[MDLayers.NoneHistory.ordinal()] = layer;
            layer.setVisible(false);
        } else if (layer.getName().equals(MDLayers.Dashboard.name())) {
            mMDLayers[MDLayers.Dashboard.ordinal()] = layer;
            lblNumber = layer.getLabel("lblNumber");
            lblNumber1 = layer.getLabel("lblNumber1");
            lblSpeed = layer.getLabel("lblSpeed");
            lblYaw = layer.getLabel("lblYaw");
            rbLaneUp = layer.getRadioButton("rbLaneUp");
            rbLaneDown = layer.getRadioButton("rbLaneDown");
            rbLaneUp.setOnCheckedChangeListener(this);
            rbLaneDown.setOnCheckedChangeListener(this);
            // rbLaneUp starts selected, so the overspeed view is the default.
            rbLaneUp.setSelected(true);
            layer.setVisible(false);
        } else if (layer.getName().equals(MDLayers.MagnifierLayer.name())) {
            mMDLayers[MDLayers.MagnifierLayer.ordinal()] = layer;
            layer.bindWidgetListener(MoudleBtnWidgets.btnMagnifier.name(), MoudleBtnWidgets.btnMagnifier.id(), this);
        }
    }

    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget parentLayer, int ctrlId) {
        // ctrlId is the group position; positions below itemOffsetCounts are the header groups and
        // are ignored.
        if (ctrlId < itemOffsetCounts) {
            return;
        }
        // Only a HistoryMiddle row selects a trip. Example with offset 2: position 6 selects
        // record (6-2)/3 = 1. Clicks on other rows just clear the highlight.
        if (ListStyle.HistoryMiddle.name().equals(parentLayer.getName())) {
            selectOriListIdx = ctrlId;
            selectRecord2Show = (ctrlId - itemOffsetCounts) / oneItemLayers;
            selectItemRecord(selectRecord2Show);
            if (rbLaneUp != null) {
                // Checking rbLaneUp switches the dashboard and map symbols back to the overspeed
                // view for the new trip.
                rbLaneUp.setChecked(true);
            }
        } else {
            selectOriListIdx = -1;
        }
        updateLayers();
        refreshList();
    }

    /**
     * 选择某条浏览记录
     *
     * @param idxItem
     */
    void selectItemRecord(int idxItem) {
        // Each animation starts from the current map centre and current scale value.
        HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
        mMapView.getCenter(1, wPoint);
        int curScaleValue = mMapView.getScaleValue(mMapView.getScaleIndex());

        // Overview: fit the map to all trips' start and end points and animate there.
        if (idxItem < 0) { // 全览
            calcMatchScal4ArrivePoint();
            MapAnimator anim = CldMapAnimation.MoveScaleMap(wPoint, mCurPoint, curScaleValue,
                    mMapView.getScaleValue(mScaleIndex), 500);
            anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                @Override
                public void onEnd(MapAnimator animator) {
                    if (animator.isCompleted()) {
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    }
                }
            });
            anim.start();
        } else {
            // idxItem must be a valid record index; get throws otherwise.
            CldItineraryRecordUtil.CldItineraryRecordInfo itemRecordInfo = CldItineraryRecordUtil.getInstance().mListRecordInfo
                    .get(idxItem);
            List<HMIWPoint> listPos = itemRecordInfo.trackList;
            if (listPos != null && listPos.size() > 0) {
                // The first track point is a provisional centre; calcMatchScal4PointList below
                // replaces it with the track's box centre.
                mCurPoint.setX(listPos.get(0).getX());
                mCurPoint.setY(listPos.get(0).getY());
            }
            String strTmp;
            if (null != lblNumber) {
                // Dashboard counts: number of overspeed points and number of replan points of this
                // trip.
                strTmp = String.format("%d", itemRecordInfo.overSpeedList.size());
                lblNumber.setText(strTmp);
            }
            if (null != lblNumber1) {
                strTmp = String.format("%d", itemRecordInfo.rePlaneList.size());
                lblNumber1.setText(strTmp);
            }
            // A missing track or a zero coordinate sets scale index 2 and skips the animation, so
            // the map does not move.
            if (listPos == null || 0 == mCurPoint.getX() || 0 == mCurPoint.getY()) {
                // 路线异常时使用缺省比例尺
                mScaleIndex = 2;
            } else {
                // Sets mCurPoint to the track's bounding-box centre and mScaleIndex to fit that
                // box.
                calcMatchScal4PointList(listPos);
                MapAnimator anim = CldMapAnimation.MoveScaleMap(wPoint, mCurPoint, curScaleValue,
                        mMapView.getScaleValue(mScaleIndex), 500);
                anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                    @Override
                    public void onEnd(MapAnimator animator) {
                        if (animator.isCompleted()) {
                            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                        }
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Ids 1 to 3 resolve to module buttons first; other ids are tried as list buttons, where only
     * id 5 (btnExit) does anything.
     */
    @Override
    public void onClick(HFBaseWidget pWidget) {
        if (null != pWidget) {
            int lCtrlID = pWidget.getId();

            MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(lCtrlID);
            if (widget != null) {
                switch (widget) {
                    case btnReturn:
                        // User info is refreshed before leaving the module.
                        CldKAccountUtil.getInstance().updateUserInfor();
                        mModuleMgr.returnModule();
                        break;
                    case btnSetting:
                        // Swaps this module for the settings module.
                        mModuleMgr.replaceModule(this, MDSetting.class);
                        break;
                    case btnMagnifier:
                        // The magnifier returns to the overview: it clears both selections, fits
                        // all trips and hides the dashboard and magnifier layers via updateLayers.
                        selectRecord2Show = -1;
                        selectOriListIdx = -1;
                        selectItemRecord(-1);
                        updateLayers();
                        refreshList();
                        notifyModuleChanged();
                        break;
                }
            } else {
                ListBtnWidgets widget1 = ListBtnWidgets.toEnum(lCtrlID);
                if (widget1 != null) {
                    switch (widget1) {
                        case btnExit:
                            // Confirmation dialog; button id 0 logs out and shows a toast, and any
                            // other button just closes it.
                            new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }) {
                                @Override
                                public void onInitDlg(HMILayer layerDialog) {
                                    HFLabelWidget lblTip = layerDialog.getLabel("lblKeep");
                                    lblTip.setText("请确定要是否退出登录?");
                                }

                                @Override
                                public void onClickDlg(HFBaseWidget widget) {
                                    if (widget.getId() == 0) {
                                        CldKAccountUtil.getInstance().loginOut();
                                        CldToast.showToast(getContext(), R.string.kaccount_login_out, 0);
                                        dismiss();
                                    } else {
                                        dismiss();
                                    }
                                }
                            }.show();
                            break;
                    }
                }
            }
        }
    }

    /**
     * 更新列表项映射关系
     */
    public void updateListMap() {
        if (null != mList) {
            // Maps each group position to a ListStyle ordinal. Example with the feature on and 2
            // records: 2*3+2+1 = 9 groups map to [0,1,2,3,4,2,3,4,5]. With the feature off and no
            // records, 2 groups map to [0,5].
            int[] groupIndexsMapping = new int[getNumOfList()];
            for (int idx = 0; idx < groupIndexsMapping.length; idx++) {
                if (idx == ListStyle.HalfUpLayer.ordinal()) {
                    groupIndexsMapping[idx] = ListStyle.HalfUpLayer.ordinal();
                } else if (bIsFeatureOn && idx == ListStyle.OpenHistory.ordinal()) {
                    groupIndexsMapping[idx] = ListStyle.OpenHistory.ordinal();
                } else if (idx == groupIndexsMapping.length - 1) {
                    groupIndexsMapping[idx] = ListStyle.Black.ordinal();
                } else {
                    int layerStyle = (idx - itemOffsetCounts) % oneItemLayers + ListStyle.HistoryUp.ordinal();
                    if (layerStyle == ListStyle.HistoryUp.ordinal()) {
                        groupIndexsMapping[idx] = ListStyle.HistoryUp.ordinal();
                    } else if (layerStyle == ListStyle.HistoryMiddle.ordinal()) {
                        groupIndexsMapping[idx] = ListStyle.HistoryMiddle.ordinal();
                    } else if (layerStyle == ListStyle.HistoryDown.ordinal()) {
                        groupIndexsMapping[idx] = ListStyle.HistoryDown.ordinal();
                    }
                }
            }
            // Must be rebuilt whenever the record count or itemOffsetCounts changes, or styles and
            // getGroupData positions fall out of step.
            mList.setGroupIndexsMapping(groupIndexsMapping);
        }
    }

    public void refreshList() {
        if (null != mList) {
            // Asks the list to query the group count and group data again.
            mList.notifyDataChanged();
        }
    }

    /**
     * Records times rows per record, plus the header groups, plus one closing group; e.g. 2
     * records with the feature on give 9.
     */
    public int getNumOfList() {
        return CldItineraryRecordUtil.getInstance().getNumOfRecord() * oneItemLayers + itemOffsetCounts + 1;
    }

    /**
     * Sets layer visibility from the record count and selection. Slots not bound yet are skipped.
     */
    public void updateLayers() {
        // The empty-history layer shows only when there are no records.
        if (mMDLayers[MDLayers.NoneHistory.ordinal()] != null) {
            // 无行程记录提示层
            mMDLayers[MDLayers.NoneHistory.ordinal()]
                    .setVisible(CldItineraryRecordUtil.getInstance().getNumOfRecord() <= 0);
        }
        if (mMDLayers[MDLayers.TimeLine.ordinal()] != null) {
            mMDLayers[MDLayers.TimeLine.ordinal()].setVisible(false);
        }
        if (mMDLayers[MDLayers.TimeLineShadow.ordinal()] != null) {
            mMDLayers[MDLayers.TimeLineShadow.ordinal()].setVisible(false);
        }
        // The dashboard and magnifier layers show only while selectRecord2Show is a valid record
        // index; -1 hides both.
        if (mMDLayers[MDLayers.Dashboard.ordinal()] != null) {
            int lNumOfItemRecord = CldItineraryRecordUtil.getInstance().getNumOfRecord();
            if (selectRecord2Show >= 0 && selectRecord2Show < lNumOfItemRecord)
                mMDLayers[MDLayers.Dashboard.ordinal()].setVisible(true);
            else
                mMDLayers[MDLayers.Dashboard.ordinal()].setVisible(false);

        }
        if (mMDLayers[MDLayers.MagnifierLayer.ordinal()] != null) {
            int lNumOfItemRecord = CldItineraryRecordUtil.getInstance().getNumOfRecord();
            if (selectRecord2Show >= 0 && selectRecord2Show < lNumOfItemRecord)
                mMDLayers[MDLayers.MagnifierLayer.ordinal()].setVisible(true);
            else
                mMDLayers[MDLayers.MagnifierLayer.ordinal()].setVisible(false);

        }
    }

    /**
     * 画行驶过轨迹
     *
     * @param hVSN
     */
    public void onDrawnRoute(int hVSN) {
        // Draws the selected trip's track as one polyline; nothing is drawn in the overview or
        // when the index is out of range.
        HPGraphicAPI grApi = mSysEnv.getGraphicAPI();
        int lNumOfItemRecord = CldItineraryRecordUtil.getInstance().getNumOfRecord();
        if (selectRecord2Show < lNumOfItemRecord && selectRecord2Show >= 0
                && CldItineraryRecordUtil.getInstance().mListRecordInfo != null) {
            // Line width grows as the scale level rises: level 1 gives width 0, 2–4 give 6 with
            // edge 2, 5 gives 7, 6 gives 9 and 7 gives 15, each with edge 3.
            int nScaleLevel = getScaleLevel();
            int nLineWidth = 0;
            int nEdgeWidth = 0;
            switch (nScaleLevel) {
                case 1:
                    nLineWidth = 0;
                    break;
                case 2:
                case 3:
                case 4:
                    nLineWidth = 6;
                    nEdgeWidth = 2;
                    break;
                case 5:
                    nLineWidth = 7;
                    nEdgeWidth = 3;
                    break;
                case 6:
                    nLineWidth = 9;
                    nEdgeWidth = 3;
                    break;
                case 7:
                    nLineWidth = 15;
                    nEdgeWidth = 3;
                    break;
                default:
                    break;
            }
            CldItineraryRecordUtil.CldItineraryRecordInfo itemRecordInfo = CldItineraryRecordUtil.getInstance().mListRecordInfo
                    .get(selectRecord2Show);
            List<HMIWPoint> listPos = itemRecordInfo.trackList;
            if (listPos != null && listPos.size() > 0) {
                HPDefine.HPWPoint []points = new HPDefine.HPWPoint[listPos.size()];
                // toArray stores the HMIWPoint items into an HPDefine.HPWPoint array, which relies
                // on each item being assignable to that type.
                points = listPos.toArray(points);
                int lineW = nLineWidth;
                grApi.drawWorldPolyLineOfRgbaColor(points, listPos.size(), 0xFFFF0000, 0, lineW, nEdgeWidth, (byte) 1, (byte) 1, (short) hVSN);
            }
        }
    }

    /**
     * 当前地图比例尺
     *
     * @return
     */
    private int getScaleLevel() {
        // Maps the scale index to a level, smaller index giving a higher level: 0 gives 7, 1 gives
        // 6, 2–3 give 5, 4–6 give 4, 7–9 give 3, 10–11 give 2 and 12 or more give 1. Example:
        // index 5 gives level 4, so a width-6 line.
        int iScaleIdx = mMapView.getScaleIndex();
        int nLevel = 0;
        if (iScaleIdx < 1) {
            nLevel = 7;
        } else if (iScaleIdx < 2) {
            nLevel = 6;
        } else if (iScaleIdx < 4) {
            nLevel = 5;
        } else if (iScaleIdx < 7) {
            nLevel = 4;
        } else if (iScaleIdx < 10) {
            nLevel = 3;
        } else if (iScaleIdx < 12) {
            nLevel = 2;
        } else {
            nLevel = 1;
        }

        return nLevel;
    }

    /**
     * 计算轨迹路线的比例尺
     *
     * @param listPoint
     */
    public void calcMatchScal4PointList(List<HMIWPoint> listPoint) {
        // Fewer than two points cannot form a box, so the scale falls back to index 2 and the
        // centre to CldMapApi.getBMapCenter.
        long maxX = 0, maxY = 0, minX = 0, minY = 0;
        if (listPoint.size() < 2) {
            mScaleIndex = 2;
            mCurPoint = CldMapApi.getBMapCenter();
        } else {
            for (int k = 0; k < listPoint.size(); k++) {
                // Each point is copied into a fresh HPWPoint before its coordinates are compared.
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.setX(listPoint.get(k).getX());
                point.setY(listPoint.get(k).getY());

                maxX = Math.max(maxX, point.getX());
                maxY = Math.max(maxY, point.getY());
                // minX and minY start at 0 and take a point's value while they are still 0; after
                // that they keep the smaller value.
                if (minX == 0) {
                    minX = listPoint.get(k).getX();
                } else {
                    minX = Math.min(minX, point.getX());
                }
                if (minY == 0) {
                    minY = listPoint.get(k).getY();
                } else {
                    minY = Math.min(minY, point.getY());
                }

            }

            // The box runs from the minimum to the maximum X and Y; the centre is their midpoint,
            // e.g. X from 100 to 300 gives 200.
            HPDefine.HPLRect in_pWorldRect = new HPDefine.HPLRect();
            in_pWorldRect.setLeft(minX);
            in_pWorldRect.setRight(maxX);
            in_pWorldRect.setTop(minY);
            in_pWorldRect.setBottom(maxY);
            // 设置地图中心点

            mCurPoint.setX((maxX + minX) / 2);
            mCurPoint.setY((maxY + minY) / 2);

            int width;
            int height;
            // Fitting uses the map rect stored by onMaxMapRectChanged when present, else the
            // screen width and the module manager's height.
            if (null != mMapRect) {
                width = mMapRect.width();
                height = mMapRect.height();
            } else {
                width = HFModesManager.getScreenWidth();
                height = mModuleMgr.getHeightSize();
            }

            // 缩小一点显示全部轨迹
            mScaleIndex = mMapView.getScaleIndexByRect(in_pWorldRect, width * 2 / 3, height * 2 / 3);
        }
    }

    /**
     * 计算所有的到达点的比例尺
     */
    public void calcMatchScal4ArrivePoint() {
        // Minimums start at Integer.MAX_VALUE so any first point replaces them; maximums start at
        // 0.
        long maxX = 0, maxY = 0, minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        List<CldItineraryRecordUtil.CldItineraryRecordInfo> listRecordInfo = CldItineraryRecordUtil.getInstance().mListRecordInfo;
        // An empty record list falls back to scale index 2 and CldMapApi.getBMapCenter as the
        // centre.
        if (listRecordInfo.size() < 1) {
            mScaleIndex = 2;
            mCurPoint = CldMapApi.getBMapCenter();
        } else {
            // The box covers both the start point and the end point of every record.
            for (int k = 0; k < listRecordInfo.size(); k++) {
                maxX = Math.max(maxX, listRecordInfo.get(k).startPoint.getX());
                maxY = Math.max(maxY, listRecordInfo.get(k).startPoint.getY());
                minX = Math.min(minX, listRecordInfo.get(k).startPoint.getX());
                minY = Math.min(minY, listRecordInfo.get(k).startPoint.getY());

                maxX = Math.max(maxX, listRecordInfo.get(k).destPoint.getX());
                maxY = Math.max(maxY, listRecordInfo.get(k).destPoint.getY());
                minX = Math.min(minX, listRecordInfo.get(k).destPoint.getX());
                minY = Math.min(minY, listRecordInfo.get(k).destPoint.getY());

            }

            HPDefine.HPLRect in_pWorldRect = new HPDefine.HPLRect();
            in_pWorldRect.setLeft(minX);
            in_pWorldRect.setRight(maxX);
            in_pWorldRect.setTop(minY);
            in_pWorldRect.setBottom(maxY);
            // 设置地图中心点

            mCurPoint.setX((maxX + minX) / 2);
            mCurPoint.setY((maxY + minY) / 2);

            int width;
            int height;
            if (null != mMapRect) {
                width = mMapRect.width();
                height = mMapRect.height();
            } else {
                width = HFModesManager.getScreenWidth();
                height = mModuleMgr.getHeightSize();
            }

            // Fits the box into two thirds of the map area, as the track fit does.
            mScaleIndex = mMapView.getScaleIndexByRect(in_pWorldRect, width * 2 / 3, height * 2 / 3);
        }
    }

    /**
     * 画全路线的超速点及飞线点
     *
     * @param hVSN
     */
    public void onDrawnPointSymbol(int hVSN) {
        // Draws all trip ends in the overview, the selected trip's start and end markers, then
        // that trip's overspeed points or replan points depending on which radio button is
        // checked. Both point lists use the overspeed icon.
        onDrawnArrivePoint(hVSN);
        onDrawnRouteSymbol(hVSN);
        List<CldItineraryRecordUtil.CldItineraryRecordInfo> listRecordInfo = CldItineraryRecordUtil.getInstance().mListRecordInfo;
        if (selectRecord2Show != -1) {
            if (rbLaneUp != null && (rbLaneUp.getChecked()))
                onDrawnSymbol4PointList(hVSN, listRecordInfo.get(selectRecord2Show).overSpeedList, IMG_ID_SYMBOL_OVERSPEED);

            if (rbLaneDown != null && (rbLaneDown.getChecked()))
                onDrawnSymbol4PointList(hVSN, listRecordInfo.get(selectRecord2Show).rePlaneList, IMG_ID_SYMBOL_OVERSPEED);
        }
    }

    public void onDrawnSymbol4PointList(int hVSN, List<HMIWPoint> listPoint, int imgId) {
        // Converts each world point to screen coordinates; a null result skips that point. Each
        // icon is drawn at the base scale on both axes.
        for (int k = 0; k < listPoint.size(); k++) {
            HPDefine.HPPoint hpPoint = CldCoordinateConvert.world2Screen((int) listPoint.get(k).getX(), (int) listPoint
                    .get(k).getY());
            if (hpPoint != null) {
                CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), imgId * 100, hpPoint.getX(), hpPoint.getY(),
                        512, hVSN, 0, 0, CldBaseGlobalvas.getInstance().getBaseScal(),
                        CldBaseGlobalvas.getInstance().getBaseScal());
            }
        }
    }

    /**
     * 画全到达点
     *
     * @param hVSN
     */
    public void onDrawnArrivePoint(int hVSN) {
        // Draws only in the overview (-1), using the same icon for the start and end point of
        // every record.
        if (selectRecord2Show == -1) {
            List<CldItineraryRecordUtil.CldItineraryRecordInfo> listRecordInfo = CldItineraryRecordUtil.getInstance().mListRecordInfo;
            if (listRecordInfo != null) {
                for (int k = 0; k < listRecordInfo.size(); k++) {
                    HPDefine.HPPoint startPoint = CldCoordinateConvert.world2Screen(
                            (int) listRecordInfo.get(k).startPoint.getX(), (int) listRecordInfo.get(k).startPoint.getY());
                    if (startPoint != null) {
                        CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), IMG_ID_SYMBOL_ARRIVE * 100, startPoint.getX(),
                                startPoint.getY(), 512, hVSN, 0, 0,
                                CldBaseGlobalvas.getInstance().getBaseScal(), CldBaseGlobalvas.getInstance()
                                        .getBaseScal());
                    }
                    HPDefine.HPPoint destPoint = CldCoordinateConvert.world2Screen(
                            (int) listRecordInfo.get(k).destPoint.getX(), (int) listRecordInfo.get(k).destPoint.getY());
                    if (destPoint != null) {
                        CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), IMG_ID_SYMBOL_ARRIVE * 100, destPoint.getX(),
                                destPoint.getY(), 512, hVSN, 0, 0,
                                CldBaseGlobalvas.getInstance().getBaseScal(), CldBaseGlobalvas.getInstance()
                                        .getBaseScal());
                    }
                }
            }
        }
    }

    /**
     * 画路线的起点和终点
     *
     * @param hVSN
     */
    private void onDrawnRouteSymbol(int hVSN) {
        List<CldItineraryRecordUtil.CldItineraryRecordInfo> listRecordInfo = CldItineraryRecordUtil.getInstance().mListRecordInfo;
        // Returns unless selectRecord2Show is a valid index, so the overview draws no route
        // markers.
        if (listRecordInfo == null || selectRecord2Show >= listRecordInfo.size()) {
            return;
        }
        if (selectRecord2Show < 0)
            return;
        int index = selectRecord2Show;
        HPDefine.HPPoint startPoint = CldCoordinateConvert.world2Screen((int) listRecordInfo.get(index).startPoint.getX(),
                (int) listRecordInfo.get(index).startPoint.getY());
        HPDefine.HPPoint destPoint = CldCoordinateConvert.world2Screen((int) listRecordInfo.get(index).destPoint.getX(),
                (int) listRecordInfo.get(index).destPoint.getY());
        if (startPoint != null) {
            // The start and end markers use separate image ids.
            CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 1856000,
                    startPoint.getX(), startPoint.getY(), 512, hVSN, 0, 0, CldBaseGlobalvas
                            .getInstance().getBaseScal(), CldBaseGlobalvas.getInstance().getBaseScal());
        }
        if (destPoint != null) {
            CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 1858000, destPoint.getX(),
                    destPoint.getY(), 512, hVSN, 0, 0, CldBaseGlobalvas.getInstance()
                            .getBaseScal(), CldBaseGlobalvas.getInstance().getBaseScal());
        }
    }

    @Override
    public void onCheckedChanged(HFBaseWidget widget, boolean bChecked) {
        // Redraws the map so the point symbols match the new radio choice.
        CldModeUtils.updateMap();
        // rbLaneUp highlights the overspeed count and speed labels; rbLaneDown highlights the
        // replan count and yaw labels. An unchecked event changes no labels.
        if (bChecked && widget.getName().equals("rbLaneUp")) {
            lblNumber.setSelected(true);
            lblSpeed.setSelected(true);
            lblNumber1.setSelected(false);
            lblYaw.setSelected(false);
        }
        if (bChecked && widget.getName().equals("rbLaneDown")) {
            lblNumber.setSelected(false);
            lblSpeed.setSelected(false);
            lblNumber1.setSelected(true);
            lblYaw.setSelected(true);
        }
    }
}
