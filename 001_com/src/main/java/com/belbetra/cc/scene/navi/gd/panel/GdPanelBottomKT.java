/*
 * Bottom panel with a counting-down ignore button and a join button, bound to the fixed ids 1 and
 * 2 rather than ordinal-based ids. onActive restarts a one-second CldTimer that writes the
 * remaining count into the ignore button, and calls onIgnore, which exits the panel, once the
 * count drops below zero. Touching either button, clicking, or onInActive removes the timer.
 * onNavi does nothing here and is left for subclasses.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.timer.CldTimer;

public class GdPanelBottomKT extends BasePanel {

    enum Widgets {
        btnJoin, 
        imgHere,
        btnIgnoreGo, lblIgnoreGo
    }

    protected static final int BTN_ID_IGNORE = 1;
    protected static final int BTN_ID_NAVI = 2;
    /**
     * One timer id shared by all instances and taken once from CldMsgId; removing before
     * registering keeps a single countdown alive.
     */
    private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();
    private static final int COUNT_DOWN_START = 30;
    private static final int COUNT_DOWN_INTERVAL = 1;
    protected int mCurCount = COUNT_DOWN_START;
    protected HFLabelWidget lblCountDown;
    HFButtonWidget btnJoin = null;
    HFButtonWidget btnIgnore = null;

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        onBind(layer);
    }
    
    protected void onBind(HMILayer layer) {
        lblCountDown = layer.getLabel(Widgets.lblIgnoreGo.name());
        layer.bindWidgetListener(Widgets.btnIgnoreGo.name(), BTN_ID_IGNORE,
                this);
        layer.bindWidgetListener(Widgets.btnJoin.name(), BTN_ID_NAVI, this);
        btnJoin = layer.getButton(Widgets.btnJoin.name());
        btnIgnore = layer.getButton(Widgets.btnIgnoreGo.name());

        // The listener returns false so the touch still reaches the buttons and clicks fire; it
        // only cancels the countdown and resets the label.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouched();
                return false;
            }
        };
        layer.getButton(Widgets.btnIgnoreGo.name()).getObject().setOnTouchListener(listener);
        layer.getButton(Widgets.btnJoin.name()).getObject().setOnTouchListener(listener);
    }
    
    public void onTouched() {
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        btnIgnore.setText("\u5ffd\u7565");
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        int id = pWidget.getId();
        if (BTN_ID_IGNORE == id) {
            onIgnore();
        } else if(BTN_ID_NAVI == id) {
            onNavi();
        }
    }

    protected void onNavi() {
    }

    protected void onIgnore() {
        mHolder.exitCurPanel(this); 
    }

    @Override
    public void onActive() {
        // Reset to 30 so a reactivated panel starts the countdown again from the top.
        mCurCount = COUNT_DOWN_START;
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        CldTimer.register(TIMER_ID_COUNT_DOWN, COUNT_DOWN_INTERVAL * 1000, new CldTimer.IOnTimeListener() {
            @Override
            public void onTime() {
                // Starting at 30, ticks 1 to 31 show 30 down to 0; tick 32 sees -1, removes the
                // timer and calls onIgnore.
                if(mCurCount < 0){
                    CldTimer.remove(TIMER_ID_COUNT_DOWN);
                    onIgnore();
                }
               btnIgnore.setText("\u5ffd\u7565" + String.valueOf("(" + mCurCount + ")"));
               mCurCount -= COUNT_DOWN_INTERVAL;
            }
            
        });
    }
    
    @Override
    public void onInActive() {
        super.onInActive();
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
    }
    
}
