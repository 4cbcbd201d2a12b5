/*
 * Shows an end-of-navigation summary panel filled from the CldDriveAchievement singleton, with two
 * rating buttons and a title that counts down. onBindCtrl fetches the labels and title, and
 * onActive then relies on them: it fills the labels and starts a one-second timer that rewrites
 * the title each tick. When the count runs out, the timer closes the module through
 * exitThisModule, which hides it and sends MSG_ID_SHOWGOBACKGUIDE. Either rating button or the
 * back key also closes it. A tap on imgBase or on the mask only stops the countdown and leaves the
 * plain title.
 */
package com.belbetra.cc.scene.navi.gd;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.nv.guide.CldDriveAchievement;

import java.util.Locale;

public class MDNavigationEnd extends BaseGDModule implements HMIMaskBG.IClickMaskInterface {
    private static final int COUNT_DOWN_INTERVAL = 1; // 1S
    private static final int COUNT_DOWN_START = 15;
    /**
     * Unique id shared by every register and remove call below, so each one targets the same
     * countdown timer.
     */
    private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();

    protected HFButtonWidget btnPraise;
    protected HFButtonWidget btnComeOn;
    protected HFLabelWidget[] labelGroups;

    /**
     * Title prefix; the countdown appends "(NS)" to it, and a cancelled countdown shows it alone.
     */
    private final String STRTITLE = "小凯这次表现如何？";
    protected HFLabelWidget mLblTitle;
    /**
     * Seconds still to show; onActive resets it to 15 and each tick lowers it by one.
     */
    protected int mCurCount = COUNT_DOWN_START;

    public MDNavigationEnd(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
        // Sized MAX.id() + 1 (7 slots) so every LabelWidgets constant, MAX included, has a slot
        // for the loop in onBindCtrl.
        labelGroups = new HFLabelWidget[LabelWidgets.MAX.id() + 1];
        setTopModule(true);
        setModuleWithMask(true);
    }

    @Override
    public String getLayFileName() {
        return "NavigationEnd.lay";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("SourceOpenLayer");
    }

    @Override
    public void onActive(int firstFlag) {
        super.onActive(firstFlag);
        // Labels must already be bound by onBindCtrl, because updateModuleInfo writes to
        // labelGroups entries directly.
        updateModuleInfo();

        mCurCount = COUNT_DOWN_START;
        // Removing first keeps a second activation from leaving the old timer running beside the
        // new one.
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        // Period is 1 * 1000 ms. Ticks show 15S down to 0S (16 ticks); on the 17th tick mCurCount
        // is -1, so the timer is removed and the module exits.
        CldTimer.register(TIMER_ID_COUNT_DOWN, 1 * 1000, new CldTimer.IOnTimeListener() {
            @Override
            public void onTime() {
                if (mCurCount < 0) {
                    CldTimer.remove(TIMER_ID_COUNT_DOWN);
                    exitThisModule();
                } else {
                    mLblTitle.setText(STRTITLE + "(" + mCurCount + "S" + ")");
                }
                // Runs on both branches, so the count keeps falling even on the exiting tick.
                mCurCount--;
            }
        });
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Stops the countdown so it cannot fire while the module is inactive.
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        moduleAttr.setLayoutGravity(Gravity.CENTER);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr childLayerAttr) {
        // Only the layer named "ModeLayer" is sized to its content; every layer still goes through
        // the superclass afterwards.
        if (layerName.equals("ModeLayer")) {
            // 宽高都是包裹内容
            childLayerAttr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
            childLayerAttr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
        }
        super.onSetChildLayerAttr(layerName, childLayerAttr);
    }

    /**
     * Ordinals double as control ids: bindWidgetListener registers them, and onClick maps them
     * back with toEnum.
     */
    enum Widgets implements IWidgetsEnum {
        none, btnPraise, // 点赞
        btnComeOn, // 下次加油
        imgBase,
        imgMask,
        lblTitle,
        MAX;
        public static Widgets toEnum(int type) {
            // Accepts only ids strictly between none (0) and MAX (6), so 1..5; for example 3 gives
            // imgBase, and 0 or 6 give null.
            return (type > none.id()) && (type < MAX.id()) ? values()[type] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        // A null result (an unknown id) makes the click a no-op.
        Widgets widget = Widgets.toEnum(lCtrlID);
        if (widget != null) {
            switch (widget) {
            case btnPraise:
                // Both rating buttons stop the countdown first, log a statistics event that
                // differs only in its value, and close the module.
                CldTimer.remove(TIMER_ID_COUNT_DOWN);
                CldNvStatistics.onEvent("eNaviEnd_Event", "eNaviEnd_LikeValue");
                exitThisModule();
                break;
            case btnComeOn:
                CldTimer.remove(TIMER_ID_COUNT_DOWN);
                CldNvStatistics.onEvent("eNaviEnd_Event", "eNaviEnd_DislikeValue");
                exitThisModule();
                break;
            case imgBase:
                // 取消倒计时 直接刷新
                CldTimer.remove(TIMER_ID_COUNT_DOWN);
                mLblTitle.setText(STRTITLE);
                break;
            default:
                super.onClick(pWidget);
            }
        }

    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Only SourceOpenLayer is bound; the loop looks up one label per LabelWidgets name, so the
        // layout's label names must match the constants.
        if (hmiLayer.getName().equals("SourceOpenLayer")) {
            for (LabelWidgets widgetIdx : LabelWidgets.values()) {
                // 通过控件名获取控件
                labelGroups[widgetIdx.id()] = hmiLayer.getLabel(widgetIdx.name());
            }
            hmiLayer.bindWidgetListener(Widgets.btnComeOn.name(), Widgets.btnComeOn.id(), this);
            hmiLayer.bindWidgetListener(Widgets.btnPraise.name(), Widgets.btnPraise.id(), this);
            hmiLayer.bindWidgetListener(Widgets.imgBase.name(), Widgets.imgBase.id(), this);
            mLblTitle = hmiLayer.getLabel(Widgets.lblTitle.name());
        }

    }

    /**
     * 关闭模块
     */
    protected void exitThisModule() {
        // Hides the module, then broadcasts the go-back-guide message with a null target.
        mModuleMgr.setModuleVisible(this, false);
        HFModesManager.sendMessage(null, CldModeHome.MSG_ID_SHOWGOBACKGUIDE, null, null);
    }

    enum LabelWidgets implements IWidgetsEnum {
        lblTime,
        lblTime1,
        lblDistance,
        lblUsedTime, // 行径时间
        lblAverageSpeed, // 平均车速
        lblTopSpeed, // 最高车速
        MAX;

        public static LabelWidgets toEnum(int type) {
            // No range check: an index outside 0..6 throws ArrayIndexOutOfBoundsException.
            return values()[type];
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    void updateModuleInfo() {
        String strTmp;
        CldDriveAchievement driveAchievement = CldDriveAchievement.getInstance();
        // lblTime shows the over-speed count as a whole number with a suffix.
        strTmp = String.format(Locale.CHINA, "%d 次", driveAchievement.getNumOfOverSpeed());
        labelGroups[LabelWidgets.lblTime.id()].setText(strTmp);

        // 偏航次数
        strTmp = String.format(Locale.CHINA, "%d 次", driveAchievement.getNumOfYaWing());
        labelGroups[LabelWidgets.lblTime1.id()].setText(strTmp);

        // 距离
        if (driveAchievement.getDriveDistance() < 1000) {
            strTmp = String.format(Locale.CHINA, "%d m", driveAchievement.getDriveDistance());
        } else {
            if (driveAchievement.getDriveDistance() % 1000 == 0) {
                strTmp =
                    String.format(Locale.CHINA, "%d km", driveAchievement.getDriveDistance() / 1000);
            } else {
                strTmp =
                    String.format(Locale.CHINA, "%.1f km",
                        ((float) driveAchievement.getDriveDistance()) / 1000);
            }
        }
        labelGroups[LabelWidgets.lblDistance.id()].setText(strTmp);

        // 时间
        strTmp =
            CldDataFormat.formatTime(driveAchievement.getDriveTime(),
                CldDataFormat.FormatTimeType.TimeUnitChina);
        labelGroups[LabelWidgets.lblUsedTime.id()].setText(strTmp);

        // 平均速度
        strTmp = String.format(Locale.CHINA, "%d km/h", (int) (driveAchievement.getSpeedAverage()));
        labelGroups[LabelWidgets.lblAverageSpeed.id()].setText(strTmp);
        strTmp = String.format(Locale.CHINA, "%d km/h", (int) (driveAchievement.getHighSpeed()));
        // 最高速度
        labelGroups[LabelWidgets.lblTopSpeed.id()].setText(strTmp);
    }

    @Override
    public boolean onKeyBack() {
        // Closes the module and returns true, so the back key is consumed here.
        exitThisModule();
        return true;
    }

    @Override
    public void onClickMask(View maskView) {
        // 取消倒计时 直接刷新
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        mLblTitle.setText(STRTITLE);
    }
}
