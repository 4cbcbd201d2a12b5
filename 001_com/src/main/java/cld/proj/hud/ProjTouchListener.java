/*
 * Touch listener that, for the ZHANGXUN portrait configuration, consumes touches with three or
 * more pointers and passes all others to the base TouchListener.
 */
package cld.proj.hud;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cld.proj.config.ProjAppConfig;
import cld.proj.config.ProjConfig;

import com.belbetra.cc.hud.gesture.CldScaleGestureListener;
import com.belbetra.cc.hud.gesture.TouchListener;

/**
 * 触摸事件监听
 */
public class ProjTouchListener extends TouchListener {

    public ProjTouchListener(Context context, CldScaleGestureListener listener, MoveListener moveListener,  ClickListener clickListener) {
        super(context, listener, moveListener, clickListener);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A three-finger event returns true without calling super, so it is marked handled and
        // gets no gesture handling. One- and two-finger events still reach super, as do all events
        // in other configurations.
        if(ProjAppConfig.ProjCldAppType.ZHANGXUN == ProjConfig.getAppConfig().CLD_APP_TYPE
                && ProjAppConfig.ProjCldAppSubType.PORTRAIT == ProjConfig.getAppConfig().CLD_APP_SUB_TYPE){
            //竖屏时拦截两指以上的触摸
            if(event.getPointerCount() > 2){
                return true;
            }else{
                return super.onTouch(view, event);
            }
        }else{
            return super.onTouch(view, event);
        }
    }
}
