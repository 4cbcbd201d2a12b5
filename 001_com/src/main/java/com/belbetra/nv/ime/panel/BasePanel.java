/*
 * Provides the shared base for keyboard panels. onInitPanel stores the keyboard and asks
 * KeyboardLoader to build the panel's layer group from the layout name, layer names and params
 * that each subclass supplies. The group's context is kept for later use. Subclasses must call it
 * before using mModelayer, and post runs work on that view's queue when the view exists.
 */
package com.belbetra.nv.ime.panel;

import android.content.Context;
import android.view.View;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.log.CldLog;
import com.belbetra.nv.ime.KeyboardLoader;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.ime.base.IKeyboardPanel;

public abstract class BasePanel implements IKeyboardPanel {
    protected IKeyboard mKeyboard;
    protected HMIDynLayerGroup mModelayer;
    protected Context mContext;
    
    @Override
    public View getPanelView(){
        return mModelayer;
    }
    
    /**
    * 创建Layer布局
    */
    @Override
    public void onInitPanel( IKeyboard keyboard ) {
        mKeyboard = keyboard;
        // If createView returns null, mModelayer and mContext stay null and getPanelView returns
        // null.
        mModelayer = KeyboardLoader.createView(onGetModeName(),
                onGetLayerNames(),
                onGetParams());
        if (mModelayer != null) {
            mContext = mModelayer.getContext();
            CldLog.i("IME", "mModelayer size = " + mModelayer.getChildCount() + ", " + getClass().getName());
            CldLog.d("IME",Thread.currentThread().getName() +","+ Thread.currentThread().getId());
        }
    }
    
    /**
    * 获取布局文件名
    * @return
    */
    public abstract String onGetModeName();
    /**
    * 获取该布局文件中用到的Layer名
    * @return
    */
    public abstract String[] onGetLayerNames();
    /**
    * 获取键盘Layer View的attrs
    * @return
    */
    public abstract Object onGetParams();
    
    /**
     * This default does nothing. Subclasses override it to react to event types.
     */
    @Override
    public  void onDoSomething(int thingsType) {
        
    }
    
    /**
     * Without a panel view the runnable runs at once on the caller's thread instead of being
     * queued.
     */
    public void post( Runnable runnable ){
        if( getPanelView() != null ){
            getPanelView().post( runnable );
        }else{
            runnable.run();
        }
    }
    public IKeyboard getKeyboard() {
        return mKeyboard;
    }
    
    @Override
    public void onDayChange(Boolean isDay) {
        
    }

    @Override
    public void onSizeChanged() {
        
    }
}
