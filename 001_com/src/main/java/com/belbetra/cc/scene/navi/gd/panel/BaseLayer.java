/*
 * A dynamic layer group that attaches itself, on first use, into the parent view given to its
 * constructor, and takes on that parent layer's position offset and base scale. The first onActive
 * adds it to the parent when the parent is a ViewGroup, then runs onBeforeInit, init and
 * onAfterInit once, guarded by isTouched. setVisible applies visibility to the parent view, and a
 * parent HMILayer that is not yet loaded is loaded through the MDNavigating holder, so setHolder
 * must come before the first setVisible(true). setGdInfo caches the guidance info, its JV, the
 * first pin and the pin extension for subclasses.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.gd.MDNavigating;

import hmi.packages.HPGuidanceAPI;

/**
 * <p>
 * Title: BaseLayer.java
 * </p>
 */
public abstract class BaseLayer extends HMIDynLayerGroup implements IGdPanel {
    protected Object mParams;
    /**
     * Set on the first onActive so that attaching and init run once per instance; nothing here
     * resets it.
     */
    protected boolean isTouched = false;
    /**
     * Container passed in at construction; it receives visibility changes and, when it is a
     * ViewGroup, this group as a child.
     */
    private View mParentView = null;
    protected MDNavigating mHolder;
    protected HPGuidanceAPI.HPGDInfo mGdInfo;
    protected HPGuidanceAPI.HPGDJV mGdJv;

    public BaseLayer(Context context, HMIModuleFragment fragment, View convertView) {
        // The view passed to super is null; convertView is kept separately as the parent.
        super(context, fragment, null);
        mParentView = convertView;
        // Negating the parent's bound left and top sets the retained offset, so a parent at (200,
        // 50) gives (-200, -50).
        setRetainLayerPos(true);
        if(mParentView instanceof HMILayer){
            setRetainLayerOffset(-((HMILayer)mParentView).getBound().getLeft(),
            		-((HMILayer)mParentView).getBound().getTop());
        }
    }
    
    @Override
    public void onBindCtrl(HMILayer layer) {
    }
    
    public void onBeforeInit() {
    }
    
    public void onAfterInit() {
    }
    
    @Override
    public void onSetGroupAttr(HMIGroupAttr attr) {
        super.onSetGroupAttr(attr);
        if(mParentView instanceof HMILayer) {
        	// The base scale is copied from the parent layer's attributes so this group scales
        	// like its container.
        	attr.setBaseScaleX(((HMILayer)mParentView).getLayerAttr().getBaseScaleX());
        	attr.setBaseScaleY(((HMILayer)mParentView).getLayerAttr().getBaseScaleY());
        }
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onActive() {
        if (!isTouched) {
            isTouched = true;
            if(mParentView instanceof ViewGroup){
            	ViewGroup container = (ViewGroup)mParentView;
            	container.addView(this);	
            }
            onBeforeInit();
            init();
            onAfterInit();
        }
    }

    @Override
    public void onUpdate(int what) {
    }

    @Override
    public void onInActive() {
    }
    
    @Override
    public void setVisible(boolean visible) {
    	// The parent view switches between VISIBLE and GONE first, then the group's own visibility
    	// follows.
    	mParentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    	super.setVisible(visible);
        // Only showing can trigger a load, and only while the parent layer reports not loaded; the
        // holder then re-lays out the group.
        if(visible && mParentView instanceof HMILayer && !((HMILayer)mParentView).isLoaded()){
            mHolder.loadLayer((HMILayer)mParentView);
            mHolder.requestLayoutGroup();
        }
    }

    @Override
    public boolean onReciveMsg(int msgid, Object data) {
        return false;
    }

    @Override
    public abstract String getLayFileName();

    @Override
    public abstract void onLoadChildLayer();

    @Override
    public Object getParams() {
        return mParams;
    }

    @Override
    public void setParams(Object params) {
        mParams = params;
    }

    @Override
    public void setGdInfo(HPGuidanceAPI.HPGDInfo gdInfo) {
        mGdInfo = gdInfo;
        // getJv is called on gdInfo directly, so gdInfo must be non-null; pin 0 becomes mFirstPin.
        mGdJv = mGdInfo.getJv();
        mFirstPin = mGdJv.getPinInfo(0);
        mPinEx = mGdInfo.getPinEx();
    }
    
    @Override
    public void setHolder(Object holder) {
        mHolder = (MDNavigating)holder;
    }
    
    protected HPGuidanceAPI.HPGDPinInfo mFirstPin;
    protected HPGuidanceAPI.HPGDPinExInfo mPinEx;
}
