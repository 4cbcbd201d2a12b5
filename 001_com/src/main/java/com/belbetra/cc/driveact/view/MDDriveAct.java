/*
 * Shows driving-behaviour statistics in two views. A title layer switches between an
 * accumulated-totals layer (today or history radio) and a chart layer (five metric radios). On
 * activation the module resets to the accumulated view and asks the presenter to query. The
 * presenter reports back through onQueryStart and onQueryResult, which cache the CldDriveActInfo
 * result and refresh the display. Every click and check change goes through trigger, which turns
 * the widget id into a type code for refreshUI. Chart types store mType and invalidate the chart
 * image, whose after-draw callback paints a six-month diagram using the layout values computed in
 * init.
 */
package com.belbetra.cc.driveact.view;

import android.graphics.Canvas;
import android.util.DisplayMetrics;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.driveact.presenter.DriveActData;
import com.belbetra.cc.driveact.presenter.DriveActPresenter;
import com.belbetra.cc.driveact.presenter.IDriveActPresenter;
import com.belbetra.cc.driveact.util.DriveActUtils;
import com.belbetra.cc.driveact.view.diagram.DiagramData;
import com.belbetra.cc.driveact.view.diagram.DiagramLib;
import com.belbetra.cc.driveact.view.diagram.DiagramType;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;

import java.util.List;

/**
 * 行为统计
 */
public class MDDriveAct extends HMIModule implements HFBaseWidget.HFOnWidgetDrawAfterInterface, IDriveActView, HFBaseWidget.HFOnWidgetClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface {

    /**
     * Created in the constructor with this module as its view. onActive calls its onActive and
     * then query, and onInActive deactivates it before the base class runs.
     */
    private IDriveActPresenter mPresenter;

    /**
     * Names of the layout's layers and widgets. Each bound widget gets its constant's ordinal as
     * its id, so trigger can map an id back to a constant.
     */
    enum Widgets {
        NONE,
        BehaviorData,
        TitleLayer,
        AccumulatedLayer,
        ChartLayer,
        btnReturn,
        rbDownload2,
        rbTotalCity2,
        rdRadion1,
        rdRadion2,
        lblTotalMileage1,
        lblTotalMileage2,
        lblTotalMileage3,
        lblTotalMileage4,
        lblTotaltime1,
        lblUniform1,
        lblTopspeed1,
        lblSpeeding1,
        rbMileage,
        rbTime,
        rbAverageSpeed,
        rbMaximumSpeed,
        rbOverspeed,
        imgChart,
        MAX;

        /**
         * Only ids strictly between NONE and MAX map to a constant. For example, id 18 gives
         * rbMileage, while 0 (NONE) or 24 (MAX) gives null, which trigger ignores.
         */
        public static Widgets toEnum(int val) {
            if (val > NONE.ordinal() && val < MAX.ordinal()) {
                return Widgets.values()[val];
            } else {
                return null;
            }
        }
    }

    private static final int DEFAULT_RADIO = 2;

    /**
     * 图表层
     */
    private HMILayer mChartLayer;
    /**
     * 累计层
     */
    private HMILayer mAccumulatedLayer;
    /**
     * 累计-今日今月单选按钮
     */
    private HFRadioButtonWidget mRdRadion1;
    /**
     * 累计-今日今月单选按钮
     */
    private HFRadioButtonWidget mRdRadion2;

    /**
     * 累计-总里程label(0位显示)
     */
    private HFLabelWidget mLblTotalMileage1;
    /**
     * 累计-总里程label(0位显示)
     */
    private HFLabelWidget mLblTotalMileage2;
    /**
     * 累计-总里程label(0位显示)
     */
    private HFLabelWidget mLblTotalMileage3;
    /**
     * 累计-总里程label(0位显示)
     */
    private HFLabelWidget mLblTotalMileage4;
    /**
     * 累计-累计驾驶时间label
     */
    private HFLabelWidget mLblTotaltime1;
    /**
     * 累计-平均车速label
     */
    private HFLabelWidget mLblUniform1;
    /**
     * 累计-最高车速label
     */
    private HFLabelWidget mLblTopspeed1;
    /**
     * 累计-超速次数label
     */
    private HFLabelWidget mLblSpeeding1;

    /**
     * 累计按钮
     */
    private HFRadioButtonWidget mRbAccumulate;
    private HFRadioButtonWidget mRbChart;//图表按钮

    private HFRadioButtonWidget mRbMileage;//里程按钮
    private HFRadioButtonWidget mRbTime;//时长按钮
    private HFRadioButtonWidget mRbAverageSpeed;//平均车速按钮
    private HFRadioButtonWidget mRbMaximumSpeed;//最高车速按钮
    private HFRadioButtonWidget mRbOverspeed;//超速行驶按钮

    /**
     * This module is registered as the image's after-draw listener, so calling update() on it
     * leads to onDrawAfter painting the chart onto its canvas.
     */
    private HFImageWidget mImgChart;

    /**
     * Stays null until a query succeeds. While it is null, refreshUI writes zeros for types 1 and
     * 2, and onDrawAfter draws only the default X slots.
     */
    private CldDriveActInfo cldDriveActInfoBackup;//后台请求数据 备份

    /**
     * Written only by refreshUI for types 3 to 7 and read by onDrawAfter. At -1 none of the
     * drawing branches match, so the title and unit stay empty and a histogram is used.
     */
    private int mType = -1; // 3:里程;4:时长;5:平均车速;6:最高车速;7:超速行驶
    /**
     * The last type passed to refreshUI, any of 1 to 7. It is re-applied after a day/night change
     * and after a successful query.
     */
    private int mTypeBackup = -1; // 1:今日; 2:历史累计; 3~7同mType

    public MDDriveAct(HMIModuleFragment fragment) {
        super(fragment);
        mPresenter = new DriveActPresenter(this);
        // Gives provisional layout values from a width of 100 before the chart image's bound is
        // known. onBindCtrl runs init again with the real width.
        init(100);
    }

    @Override
    public String getLayFileName() {
        // The layout file name is the name of the BehaviorData constant.
        return Widgets.BehaviorData.name();
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Called once per loaded layer and matched by layer name. The accumulated and chart layers
        // are stored so the tab handlers can toggle their visibility.
        if (layer != null) {
            if (Widgets.TitleLayer.name().equals(layer.getName())) {
                // The return button's id is set to its ordinal and its click listener is this
                // module, so it reaches trigger like the radios do.
                layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
                mRbAccumulate = layer.getRadioButton(Widgets.rbDownload2.name());
                mRbAccumulate.setId(Widgets.rbDownload2.ordinal());
                mRbAccumulate.setOnCheckedChangeListener(this);
                mRbChart = layer.getRadioButton(Widgets.rbTotalCity2.name());
                mRbChart.setId(Widgets.rbTotalCity2.ordinal());
                mRbChart.setOnCheckedChangeListener(this);
            } else if (Widgets.AccumulatedLayer.name().equals(layer.getName())) {
                mAccumulatedLayer = layer;

                mRdRadion1 = mAccumulatedLayer.getRadioButton(Widgets.rdRadion1.name());
                mRdRadion1.setId(Widgets.rdRadion1.ordinal());
                mRdRadion1.setOnCheckedChangeListener(this);
                mRdRadion2 = mAccumulatedLayer.getRadioButton(Widgets.rdRadion2.name());
                mRdRadion2.setId(Widgets.rdRadion2.ordinal());
                mRdRadion2.setOnCheckedChangeListener(this);
                mLblTotalMileage1 = mAccumulatedLayer.getLabel(Widgets.lblTotalMileage1.name());
                mLblTotalMileage2 = mAccumulatedLayer.getLabel(Widgets.lblTotalMileage2.name());
                mLblTotalMileage3 = mAccumulatedLayer.getLabel(Widgets.lblTotalMileage3.name());
                mLblTotalMileage4 = mAccumulatedLayer.getLabel(Widgets.lblTotalMileage4.name());
                mLblTotaltime1 = mAccumulatedLayer.getLabel(Widgets.lblTotaltime1.name());
                mLblUniform1 = mAccumulatedLayer.getLabel(Widgets.lblUniform1.name());
                mLblTopspeed1 = mAccumulatedLayer.getLabel(Widgets.lblTopspeed1.name());
                mLblSpeeding1 = mAccumulatedLayer.getLabel(Widgets.lblSpeeding1.name());
            } else if (Widgets.ChartLayer.name().equals(layer.getName())) {
                mChartLayer = layer;
                mRbMileage = mChartLayer.getRadioButton(Widgets.rbMileage.name());
                mRbMileage.setId(Widgets.rbMileage.ordinal());
                mRbMileage.setOnCheckedChangeListener(this);
                mRbTime = mChartLayer.getRadioButton(Widgets.rbTime.name());
                mRbTime.setId(Widgets.rbTime.ordinal());
                mRbTime.setOnCheckedChangeListener(this);
                mRbAverageSpeed = mChartLayer.getRadioButton(Widgets.rbAverageSpeed.name());
                mRbAverageSpeed.setId(Widgets.rbAverageSpeed.ordinal());
                mRbAverageSpeed.setOnCheckedChangeListener(this);
                mRbMaximumSpeed = mChartLayer.getRadioButton(Widgets.rbMaximumSpeed.name());
                mRbMaximumSpeed.setId(Widgets.rbMaximumSpeed.ordinal());
                mRbMaximumSpeed.setOnCheckedChangeListener(this);
                mRbOverspeed = mChartLayer.getRadioButton(Widgets.rbOverspeed.name());
                mRbOverspeed.setId(Widgets.rbOverspeed.ordinal());
                mRbOverspeed.setOnCheckedChangeListener(this);
                mImgChart = mChartLayer.getImage(Widgets.imgChart.name());
                mImgChart.setOnDrawAfterListener(this);
                // The chart width from the image bound drives the margins in init. If the bound is
                // null, the values from the constructor's init(100) remain in use.
                HFWidgetBound bound = mImgChart.getBound();
                if (bound != null) {
                    int canvasW = bound.getWidth();
                    init(canvasW);
                }
            }
        }
    }

    @Override
    public void onActive(int activeType) {
        // Resets the view to the accumulated layer with the history radio checked before the query
        // starts, so the result first appears there.
        super.onActive(activeType);
        onRbDownload2();
        mPresenter.onActive();
        mPresenter.query();
    }

    @Override
    public void onInActive() {
        mPresenter.onInActive();
        super.onInActive();
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        // Clicks and check changes share one dispatch that depends only on the widget id.
        trigger(widget);
    }

    @Override
    public void onCheckedChanged(HFBaseWidget widget, boolean isChecked) {
        // The isChecked flag is not consulted here.
        trigger(widget);
    }

    /**
     * Type codes passed to refreshUI are 1 for today, 2 for history and 3 to 7 for the chart
     * metrics. A null widget or an id outside the enum does nothing.
     */
    private void trigger(HFBaseWidget widget) {
        if (widget == null) {
            return;
        }
        Widgets widgets = Widgets.toEnum(widget.getId());
        if (widgets != null) {
            switch (widgets) {
                case btnReturn:
                    mModuleMgr.returnModule();
                    break;
                case rbDownload2:
                    onRbDownload2();
                    break;
                case rbTotalCity2:
                    onRbTotalCity2();
                    break;
                case rdRadion1:
                    refreshUI(1);
                    break;
                case rdRadion2:
                    refreshUI(2);
                    break;
                case rbMileage:
                    refreshUI(3);
                    break;
                case rbTime:
                    refreshUI(4);
                    break;
                case rbAverageSpeed:
                    refreshUI(5);
                    break;
                case rbMaximumSpeed:
                    refreshUI(6);
                    break;
                case rbOverspeed:
                    refreshUI(7);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs onBindCtrl to have stored both layers and the radios. Checking rdRadion2 matches type
     * 2, the history totals.
     */
    private void onRbDownload2() {
        mAccumulatedLayer.setVisible(true);
        mChartLayer.setVisible(false);

        mRbAccumulate.setChecked(true);
        mRdRadion2.setChecked(true);
    }

    /**
     * Checking the mileage radio makes type 3 the chart that opens first.
     */
    private void onRbTotalCity2() {
        mAccumulatedLayer.setVisible(false);
        mChartLayer.setVisible(true);

        mRbMileage.setChecked(true);
    }

    @Override
    public void onQueryStart() {
        DriveActUtils.log("onQueryStart()");
        // Dismisses any earlier toast first, so only one loading toast is showing.
        SyncToast.dismiss();
        SyncToast.show(mContext, "加载中...");
    }

    @Override
    public void onQueryResult(boolean isSuccess, String msg, DriveActData data) {
        SyncToast.dismiss();
        if (isSuccess) {
            DriveActUtils.log("onQueryResult() 查询成功");
            // On success data is dereferenced without a null check. refreshUI(2) matches
            // mRdRadion2, which onRbDownload2 checked; a chart type chosen before the result came
            // is then drawn with the data.
            int chartType = mTypeBackup;
            cldDriveActInfoBackup = data.getCldDriveActInfo();
            //默认显示历史累计数据
            refreshUI(2);
            // chartType was read before refreshUI(2) overwrote mTypeBackup. For example, with the
            // time chart (4) selected, the history labels are filled and then refreshUI(4) redraws
            // the chart. A saved 1 is not re-applied, so the labels show history values.
            if (chartType >= 3) {
                refreshUI(chartType);
            }
        } else {
            // On failure the cached data is left as it was, so the values already shown stay on
            // screen.
            DriveActUtils.log("onQueryResult() 查询失败:" + msg);
            CldToast.showToast(getContext(), "加载数据失败");
        }
    }

    private void refreshUI(int type) {
        // The type is recorded before any branch runs, so a day/night change repeats it even when
        // nothing was drawn.
        this.mTypeBackup = type;
        if (cldDriveActInfoBackup == null) {
            if (type == 1 || type == 2) {
                showMileage(0);
                mLblTotaltime1.setText("0");
                mLblUniform1.setText("0");
                mLblTopspeed1.setText("0");
                mLblSpeeding1.setText("0");
            }
        } else {
            if (cldDriveActInfoBackup.data != null) {
                if (type == 1 || type == 2) {
                    CldDriveActInfo.ProtTotal total;
                    if (type == 1) {
                        // Type 1 reads the today totals and type 2 the history totals. If that
                        // total is null, the labels keep their current text.
                        total = cldDriveActInfoBackup.data.today;
                    } else {
                        total = cldDriveActInfoBackup.data.history;
                    }
                    if (total != null) {
                        showMileage(total.mileage);
                        mLblTotaltime1.setText(String.valueOf(total.drivelong));
                        mLblUniform1.setText(String.valueOf(total.avgrate));
                        mLblTopspeed1.setText(String.valueOf(total.maxrate));
                        mLblSpeeding1.setText(String.valueOf(total.speeding));
                    }
                } else if (type >= 3 && type <= 7) {
                    mType = type;
                    // Invalidates the chart image, so onDrawAfter runs again with the new mType.
                    mImgChart.update();
                }
            }
        }
    }

    /**
     * 在图表控件绘制后画统计图
     */
    @Override
    public boolean onDrawAfter(HFBaseWidget widget, Canvas canvas) {
        DriveActUtils.log("[onDrawAfter]");
        // Only the chart image is painted on. The method returns true for any widget.
        if (widget == mImgChart) {
            DiagramLib diagram = new DiagramLib();
            //获取颜色
            int[] colors = DriveActUtils.getColor(mContext);
            // The colour array from DriveActUtils is indexed at 1, 2, 3 and 5 in this method.
            diagram.setParam(colors[2], colors[3], zoomFactor, density, xyWidth);
            //画坐标系
            diagram.drawCoordinate(canvas, originX, originY, paddingLeft, paddingTop, paddingRight, paddingBottom, arrowLength);
            //图表数据
            String title = "";//图表的title
            String yName = "";//Y坐标名称
            DiagramType diagramType = DiagramType.HISTOGRAM;
            // Mileage and time use a histogram; the average-speed, maximum-speed and overspeed
            // types use a curve. Each also picks a title and a Y-axis unit.
            if (mType == 3) {
                title = "驾驶里程";
                yName = "km";
                diagramType = DiagramType.HISTOGRAM;
            } else if (mType == 4) {
                title = "驾驶时长";
                yName = "小时";
                diagramType = DiagramType.HISTOGRAM;
            } else if (mType == 5) {
                title = "平均速度";
                yName = "km/h";
                diagramType = DiagramType.CURVE;
            } else if (mType == 6) {
                title = "最高速度";
                yName = "km/h";
                diagramType = DiagramType.CURVE;
            } else if (mType == 7) {
                title = "超速行驶";
                yName = "次";
                diagramType = DiagramType.CURVE;
            }
            //没有数据时，默认X轴坐标还是正常显示
            List<DiagramData> diagramDatas = DriveActUtils.getXData(nx);
            // The Y data is computed once from the unfilled slots and again after matching, so the
            // default axes still apply when there is no month data.
            List<Integer> DiagramData = DriveActUtils.getYData(diagramDatas);
            if (cldDriveActInfoBackup != null && cldDriveActInfoBackup.data != null) {
                CldDriveActInfo.ProtMonths months = cldDriveActInfoBackup.data.month;
                if (months != null) {
                    int[] mdate = months.mdate;
                    if (mdate != null && mdate.length > 0) {
                        // Each metric array is read at the same index as mdate, so it is treated
                        // as parallel to mdate.
                        int[] mileage = months.mileage;// 里程
                        if (mType == 3) {
                            mileage = months.mileage;
                        } else if (mType == 4) {
                            mileage = months.drivelong;
                        } else if (mType == 5) {
                            mileage = months.avgrate;
                        } else if (mType == 6) {
                            mileage = months.maxrate;
                        } else if (mType == 7) {
                            mileage = months.speeding;
                        }
                        int length = mdate.length;
                        // Each X slot searches mdate for an equal year-month. If slot i matches
                        // mdate[2], type 3 takes mileage[2] and type 4 takes drivelong[2], and the
                        // value is shown. A slot with no match keeps its value hidden.
                        for (int i = 0; i < diagramDatas.size(); i++) {
                            DiagramData diagramData = diagramDatas.get(i);
                            int index = -1;
                            for (int j = 0; j < length; j++) {
                                int date = mdate[j];
                                if (diagramData.getYearMonth() == date) {
                                    index = j;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                int dataValue = mileage[index];    // 实际数据
                                diagramData.setValue(dataValue);
                                diagramData.setShowValue(true);
                            } else {
                                diagramData.setShowValue(false);
                            }
                        }
                        DiagramData = DriveActUtils.getYData(diagramDatas);
                    }
                }
            }
            //画标题
            diagram.drawTitle("近六个月" + title + "统计", colors[1], TITLE_SIZE, TITLE_PADDING_TOP);
            //画数据
            diagram.drawData(diagramType, diagramDatas, DiagramData, nx, ny, "", yName, colors[5], scaleLength, COORDINATION_XY_SIZE, curve_circle_radius);
        }
        return true;
    }

    /**
     * Besides dividing the X axis, nx fixes the margin unit in init, which splits the canvas width
     * into nx + 2 parts.
     */
    int nx = 6;//笛卡尔坐标系x坐标节点分成 等份，标注的数根据数据动态提供
    int ny = 3;//笛卡尔坐标系y坐标节点分成 等份，标注的数根据数据动态提供
    int scaleLength = 8;
    int curve_circle_radius = 4;//折线节点圆半径

    /**
     * 缩放比
     */
    float zoomFactor;
    /**
     * px密度
     */
    float density;
    /**
     * 主坐标系的点的半径
     */
    int xyWidth;
    /**
     * 原点x位置
     */
    int originX;
    /**
     * 原点y位置
     */
    int originY;
    /**
     * 坐标系左端留边距
     */
    int paddingLeft;
    /**
     * 坐标系右端留边距
     */
    int paddingRight;
    /**
     * 坐标系顶端留边距
     */
    int paddingTop;
    /**
     * 坐标系底部留边距
     */
    int paddingBottom;
    /**
     * X,Y箭头的长度
     */
    int arrowLength = 20;
    /**
     * 标题字号
     */
    int TITLE_SIZE;
    /**
     * 标题距离顶部的距离
     */
    int TITLE_PADDING_TOP;
    /**
     * 坐标轴文字字号
     */
    int COORDINATION_XY_SIZE;

    private void init(int canvasW) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        this.density = dm.density;
        // The smaller of the fragment's two scale factors is used, so margins shrink with the
        // tighter axis.
        zoomFactor = Math.min(mFragment.getXScaleFactor(), mFragment.getYScaleFactor());
        // Example: a canvas width of 800 with zoom 1.0 gives mm = 800 / 8 = 100. That sets the
        // origin at 100,100, the right padding to 80 and the title top to 60.
        int mm = canvasW / (int) ((nx + 2) * zoomFactor);
        xyWidth = 2;
        originX = mm;
        originY = mm;
        paddingLeft = originX;
        paddingTop = originY;
        // The right margin is 20 less than the other sides.
        paddingRight = originX - 20;
        paddingBottom = originY;
        arrowLength = 20;

        TITLE_SIZE = 28;
        TITLE_PADDING_TOP = mm * 3 / 5;

        COORDINATION_XY_SIZE = 16;
    }

    @Override
    public void onDayChange(boolean isDay) {
        super.onDayChange(isDay);
        DriveActUtils.log("" + (isDay ? "白天" : "黑夜"));
        // Re-applies the last type. For chart types this calls update, so onDrawAfter fetches the
        // colours again.
        refreshUI(mTypeBackup);
    }

    private void showMileage(int mileage) {
        //分隔里程
        if (mileage < 0) {
            mileage = 0;
        }
        // Below 1000 the text goes in label 1, with labels 1 and 2 visible. From 1000 up it goes
        // in label 3, with labels 3 and 4 visible. For example, 999 shows "999" in label 1 and
        // 1000 shows "1000" in label 3. Labels 2 and 4 are never given text here.
        boolean isMoreFoureBit = mileage >= 1000;
        String strMileage = String.valueOf(mileage);
        if (!isMoreFoureBit) {
            mLblTotalMileage1.setVisible(true);
            mLblTotalMileage2.setVisible(true);
            mLblTotalMileage3.setVisible(false);
            mLblTotalMileage4.setVisible(false);

            mLblTotalMileage1.setText(strMileage);
        } else {
            mLblTotalMileage1.setVisible(false);
            mLblTotalMileage2.setVisible(false);
            mLblTotalMileage3.setVisible(true);
            mLblTotalMileage4.setVisible(true);
            mLblTotalMileage3.setText(strMileage);
        }
    }
}
