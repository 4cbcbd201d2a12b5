/*
 * Builds the number panel from "Number.lay" with the single layer "NumberLayer", anchored to the
 * bottom right. Key handling is inherited from BaseKeyboard.
 */
package com.belbetra.nv.ime.panel;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.nv.ime.base.IExKeyboard;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.Keyboard;

public class ExKeyboardNumber extends BaseKeyboard implements IExKeyboard{
    protected HFWidgetBound mBound = null;
    
    @Override
    public int getId() {
        return Keyboard.PanelType.IM_EX_NUMBER;
    }
    
    @Override
    public String onGetModeName() {
        return "Number.lay";
    }

    @Override
    public String[] onGetLayerNames() {
        return new String[]{ "NumberLayer" };
    }

    @Override
    public Object onGetParams() {
        HMIGroupAttr pAttr = new HMIGroupAttr();
        pAttr.setLayoutGravity(Gravity.BOTTOM|Gravity.RIGHT);
        return pAttr;
    }

    @Override
    public void onInitPanel(IKeyboard keyboard) {
        super.onInitPanel(keyboard);
    }
    
    @Override
    public Rect getPosRect() {
        
        // Only the first child is checked. If it is an HMILayer, its bound is stored in mBound.
        // Otherwise the bound stored by an earlier call is used.
        View view = mModelayer.getChildAt(0);
        if( view instanceof HMILayer ){
            HMILayer layer = (HMILayer)view;
            mBound = layer.getBound();
        }
        // Only the top-left corner is reported: a bound with left 100 and top 40 gives Rect(100,
        // 40, 0, 0).
        return new Rect( mBound.getLeft(),mBound.getTop(),0,0 );
    }
}
