/*
 * Base for panels that wrap an HMILayer set by onBindCtrl, which must run before setVisible or
 * getVisible because both use that layer. Showing a panel whose layer is not loaded asks the
 * MDNavigating holder to load it and re-lay out the group. Lifecycle, message and click callbacks
 * do nothing here, for subclasses to override. setGdInfo caches the guidance info, its JV, the
 * first pin and the pin extension.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.view.View;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.gd.MDNavigating;

import hmi.packages.HPGuidanceAPI;

/**
 * <p>
 * Title: BasePanel.java
 * </p>
 */
public abstract class BasePanel implements IGdPanel, HFBaseWidget.HFOnWidgetClickInterface {
    protected MDNavigating mHolder;
    protected Object mParams;
    protected HMILayer mLayer;
    protected HPGuidanceAPI.HPGDInfo mGdInfo;
    protected HPGuidanceAPI.HPGDJV mGdJv;
    protected HPGuidanceAPI.HPGDPinInfo mFirstPin;
    protected HPGuidanceAPI.HPGDPinExInfo mPinEx;
    
    /**
     * Accepts a null widget and calls setVisible only when the state differs, so repeated calls
     * cause no redundant update.
     */
    protected static void setVisible(HFBaseWidget widget, boolean visible) {
        if(widget != null && widget.getVisible() != visible) {
            widget.setVisible(visible);
        }
    }

    @Override
    public Object getParams() {
        return mParams;
    }
    
    @Override
    public void setParams(Object params) {
        mParams = params;
    }

    @Override
    public void setVisible(boolean visible) {
        mLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible && !mLayer.isLoaded()){
            mHolder.loadLayer(mLayer);
            mHolder.requestLayoutGroup();
        }
    }

    @Override
    public boolean getVisible() {
        return mLayer.getVisible();
    }
    
    @Override
    public void setGdInfo(HPGuidanceAPI.HPGDInfo gdInfo) {
        mGdInfo = gdInfo;
        mGdJv = mGdInfo.getJv();
        mFirstPin = mGdJv.getPinInfo(0);
        mPinEx = mGdInfo.getPinEx();
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {
        mLayer = layer;
    }
    
    @Override
    public void onUpdate(int what) {
    }
    
    @Override
    public void onActive() {
    }

    @Override
    public void onInActive() {
    }
    
    @Override
    public void onClick(HFBaseWidget pWidget) {
    }
    
    @Override
    public boolean onReciveMsg(int what, Object data) {
        return false;
    }

    @Override
    public void setHolder(Object holder) {
        // The holder is cast to MDNavigating; any other type throws ClassCastException.
        mHolder = (MDNavigating)holder;
    }
}
