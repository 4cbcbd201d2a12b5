/*
 * Button widget whose view filters clicks and reports its pressed state, with an added
 * freeze-select mode. setHolder installs an HMIButton linked back to this widget. The button's
 * performClick drops any pending screen-wakeup message and swallows clicks while a map animation
 * plays, and its dispatchSetPressed forwards each pressed change to btnPressListener.
 * setSelectFreeze swaps the default drawable and normal colour between values recorded on first
 * use.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDrawableWidget;

import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.base.BaseHFMapActivity;

/**
 * 用于符合业务需求的按钮
 */
public class HMIButtonWidget extends HFButtonWidget {
    
    /**
     * Read by the inner button on every pressed-state change; null means no callback is made.
     */
    private IHMIOnPressInterface btnPressListener;
    
    public HMIButtonWidget(Context context, Object pNode) {
        super(context, pNode);
    }
    
    @Override
    protected void setHolder(Context context, Object pNode) {
        HMIButton btn =  new HMIButton(context);
        btn.setHolder(this);
        setObject(btn);
    }
    
    public class HMIButton extends HFButton {

        public HMIButton(Context context) {
            super(context);
        }
        
        protected HFButtonWidget getHolder()  {
            return super.getHolder();
        }
        
        protected void setHolder(HFButtonWidget holder) {
            super.setHolder(holder);
        }

        @Override
        public boolean performClick() {
            // The wakeup message is removed even when the click is then ignored.
            if(getContext() instanceof BaseHFMapActivity){
                ((BaseHFMapActivity) getContext()).removeMessages(CldModeHome.MSG_ID_SCREEN_WAKEUP);
            }
            // Returning true reports the click as handled, so no click listener runs.
            if(MapAnimator.isPlayingMapAnim()) {
                //地图动画播放中，忽略点击
                return true;
            }
            return super.performClick();
        }    
        
        @Override
        protected void dispatchSetPressed(boolean pressed) {
            super.dispatchSetPressed(pressed);
            if(btnPressListener != null) {
                // The listener receives the owning widget, not the Android view.
                btnPressListener.onSetPress(getHolder(), pressed);
            }
        }
        
    }
    
    private final int normalIdx = 0;
    private final int focusIdx = 1;
    
    private int[] btnColors = null;
    private HFDrawableWidget[] draws = null;
    private boolean freezeSelect = false;
    
    /**
     * 切换某个按钮为冻结选中|取消选中，冻结选中时以focus背景和focus颜色显示，取消时恢复首次调用时的背景和颜色
     * 
     * @param select		是否冻结选中
     * @param selectOnBtn	未使用
     */
    public void setSelectFreeze(boolean select, boolean selectOnBtn) {
        // Asking for the current state again does nothing and records no snapshot.
        if (freezeSelect == select) {
            return ;
        }
        freezeSelect = select;
        // The first real change records the original normal and focus colours and drawables; later
        // calls reuse that record, so changes made after it are not restored. For example,
        // setSelectFreeze(true) shows the focus drawable as the default, and
        // setSelectFreeze(false) then restores the recorded normal drawable.
        if (null == btnColors) {
            btnColors = new int[2];
            btnColors[normalIdx] = this.getNormalColor();
            btnColors[focusIdx] = this.getFocusColor();
        }
        if (null == draws) {
            draws = new HFDrawableWidget[2];
            draws[normalIdx] = this.getDefaultDrawable();
            draws[focusIdx] = this.getFocusDrawable();
        }
        
        this.setDefaultDrawable(draws[select ? focusIdx : normalIdx]);
        this.setNormalColor(btnColors[select ? focusIdx : normalIdx]);
    }
    
    /**
     * 等同于 setSelectFreeze(select, false)
     * @param select 是否冻结选中
     */
    public void setSelectFreeze(boolean select) {
        this.setSelectFreeze(select, false);
    }
    
    public IHMIOnPressInterface getBtnPressListener() {
        return btnPressListener;
    }

    public void setBtnPressListener(IHMIOnPressInterface btnPressListener) {
        this.btnPressListener = btnPressListener;
    }
}
