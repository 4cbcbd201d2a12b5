/*
 * Asks the driver which kind of road they are on when the position is ambiguous, showing and
 * speaking a question chosen by the disturbed type. onActive also starts a countdown shown in
 * lblRoadNumber. When the countdown runs out, doTimeOutProc reports the choice to CldGuide and
 * closes the panel; onInActive removes the timer so the countdown stops once the panel goes
 * inactive.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.guide.CldGuide;

import hmi.packages.HPLocAPI;

/**
 * 道路类型不明确时，询问用户所在道路（高架桥、高速路、主道或辅道）的面板。
 *
 */
public class GdPanelMidMainSlaveRoad extends BasePanel {

    // 倒计时
    protected int            mCurCount            = 10;

    // 开始值
    private final static int COUNT_DOWN_START     = 10;

    private static final int COUNT_DOWN_INTERVAL  = 1;
    private static final int TIMER_ID_COUNT_DOWN  = CldMsgId.getAutoMsgID();
    HFLabelWidget            lblRoad;
    HFLabelWidget            lblRoadNumber;

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        super.onBindCtrl(hmiLayer);
        lblRoad = hmiLayer.getLabel("lblRoad");
        lblRoadNumber = hmiLayer.getLabel("lblRoadNumber");
    }

    /**
     * Runs when the countdown expires: it passes true to doChooseDisturbedType, then asks the
     * holder to exit this panel.
     */
    public void doTimeOutProc() {
        CldGuide.doChooseDisturbedType(true);
        mHolder.exitCurPanel(this);
    }

    @Override
    public void onActive() {
        super.onActive();

        if (lblRoad != null) {

            String strDisturb = null;
            HPLocAPI.HPLocRefreshResult r = CldGuide.getDisturbLocRefreshResult();
            // Types 3 and 4 share the main-or-side-road question; any other type leaves the label
            // unchanged and plays no voice.
            switch (r.getDisturbedType()) {
                case 1:
                    strDisturb = "您是否在高架桥上?";
                    break;
                case 2:
                    strDisturb = "您是否在高速路上?";
                    break;
                case 3:
                case 4:
                    strDisturb = "您是在主道还是辅道上?";
                    break;
            }
            if (strDisturb != null) {
                lblRoad.setText(strDisturb);
                CldModeUtils.PlayVoice(strDisturb, -1);
            }

        }
        // The count restarts at 10 on every activation, and the timer is removed before it is
        // registered, so a second activation doesn't leave two running.
        mCurCount = COUNT_DOWN_START;

        // 启动每秒一次的倒计时定时器，倒计时结束后按超时处理
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        CldTimer.register(TIMER_ID_COUNT_DOWN, 1000,
                new CldTimer.IOnTimeListener() {

                    @Override
                    public void onTime() {

                        // Ticks show (10) down to (0). The count then reaches -1, and the next
                        // tick, the twelfth, removes the timer and runs the timeout.
                        if (mCurCount < 0) {
                            CldTimer.remove(TIMER_ID_COUNT_DOWN);
                            doTimeOutProc();
                        } else {
                            if (lblRoadNumber != null) {
                                lblRoadNumber.setText(String.valueOf("(" + mCurCount + ")"));
                            }
                            mCurCount--;
                        }
                    }
                });

    }

    @Override
    public void onInActive() {
        super.onInActive();
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
    }

}
