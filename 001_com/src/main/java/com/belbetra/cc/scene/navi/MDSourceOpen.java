/*
 * Traffic-report panel made of a mask layer and a button layer, placed at the bottom-left. Widgets
 * are bound with their enum ordinal as id, so onClick turns the clicked widget's id back into the
 * enum through Widgets.toEnum. Closing the panel or tapping the mask hides the module, and each
 * report category answers with a thank-you toast. For the button layer, onGetAnchorPos returns the
 * close button's position together with the btnSource position of the MDGoBack module.
 */
package com.belbetra.cc.scene.navi;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;

/** 路况爆料界面 */
public class MDSourceOpen extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    
    public MDSourceOpen(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
        
    }
    
	/**
	 * Constant names must match the child layer names of the "SourceOpen" layout, since both
	 * toString and name are compared with them.
	 */
	enum Layer {
		ModeLayer,
        SourceOpenLayer,
	}
	
	/**
	 * Order matters: ordinals are widget ids, and btnStart and btnEnd mark the range of buttons
	 * bound on SourceOpenLayer, so a button declared outside them is not bound there.
	 */
	enum Widgets {
        btnStart,
		btnClose,
		btnCongestion,
		btnTheAccident,
		btnPolice,
		btnConstruction,
		btnRoadClosure,
		btnSeeper,
		btnEnd,
		imgMask,;
        public static Widgets toEnum(int val) {
            // val must be an ordinal from 0 to 9; any other value throws
            // ArrayIndexOutOfBoundsException.
            return Widgets.values()[(val)];
        }
	}

	@Override
	public String getLayFileName() {
		return "SourceOpen";
	}
	
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        moduleAttr.setLayoutGravity(Gravity.LEFT|Gravity.BOTTOM);
        moduleAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moduleAttr.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
	
    @Override
    public void onSetChildLayerAttr(
    		String name, HMILayerAttr layerAttr) {
    	// The mask layer sizes to its content; the button layer keeps the same scale, sits at the
    	// bottom-left and is marked as anchored.
    	if (name.equals(Layer.ModeLayer.toString())) {
            layerAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            layerAttr.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    	}else if(name.equals(Layer.SourceOpenLayer.name())){
    		layerAttr.setForceSameScale(true);
    		layerAttr.setLayoutGravity(Gravity.LEFT|Gravity.BOTTOM);
    		layerAttr.setAnchorShip(true);
    	}
    	// Base attributes are applied after the layer-specific ones.
    	super.onSetChildLayerAttr(name, layerAttr);
    }
    
    @Override
    public void onLoadChildLayer() {
    	loadAllChildLayer();
    }
    
    @Override
    public void onActive(int step) {
    	super.onActive(step);
    }
    
    @Override
    public void onBindCtrl(HMILayer baseLayer) {
        if (baseLayer.getName().equals(Layer.ModeLayer.toString())) {
        	
            // imgMask on ModeLayer gets id 9, its ordinal, so a tap on the mask reaches onClick as
            // imgMask.
            baseLayer.bindWidgetListener(
            		Widgets.imgMask.toString(), Widgets.imgMask.ordinal(), this);
        } else if (baseLayer.getName().equals(Layer.SourceOpenLayer.toString())) {
        	// Binds ordinals 1 to 7, btnClose through btnSeeper; btnStart (0) and btnEnd (8) get
        	// no listener.
        	for(int i = Widgets.btnStart.ordinal()+1; i < Widgets.btnEnd.ordinal(); i++){
        		Widgets widget = Widgets.toEnum(i);
        		baseLayer.bindWidgetListener(widget.toString(),
        				widget.ordinal(), this);
        	}
        }
    }
    
    @Override
    public void onClick(HFBaseWidget clickedWidget) {
        HMIModuleFragment mFragment=this.mFragment;
        int ctrlId = clickedWidget.getId();
        // The id is the ordinal given at binding time, so only widgets bound in onBindCtrl map
        // back correctly.
        Widgets widget = Widgets.toEnum(ctrlId);
        switch( widget ){
        // A mask tap and close both hide the module; the six categories only show the same toast
        // and leave the panel open.
        case imgMask:
        case btnClose:
        	mModuleMgr.setModuleVisible( MDSourceOpen.class, false );
        	break;
        case btnCongestion:
        	CldToast.showToast(getContext(), "感谢爆料");
        	break;
        case btnTheAccident:
        	CldToast.showToast(getContext(), "感谢爆料");
        	break;
        case btnPolice:
        	CldToast.showToast(getContext(), "感谢爆料");
        	break;
        case btnConstruction:
        	CldToast.showToast(getContext(), "感谢爆料");
        	break;
        case btnRoadClosure:
        	CldToast.showToast(getContext(), "感谢爆料");
        	break;
        case btnSeeper:
        	CldToast.showToast(getContext(), "感谢爆料");
        	break;
        }
    }
    
    @Override
    public Point[] onGetAnchorPos( HMILayer hmiLayer ){
    	Point[] retPoint;
    	// Only SourceOpenLayer gets custom anchor points; other layers use the base result.
    	if(hmiLayer.getName().equals(Layer.SourceOpenLayer.name())){
    		retPoint = new Point[2];
    		View view = hmiLayer.getButton(Widgets.btnClose.name()).getObject();
    		// retPoint[0] is the close button's position inside its absolute layout; it stays null
    		// if the button has no view.
    		if(view != null){
    			AbsoluteLayout.LayoutParams slp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
    			retPoint[0] = new Point(slp.x, slp.y);
    		}
    		
    		// Without a registered MDGoBack module, the base anchors are returned and the partly
    		// filled array is dropped.
    		HMIModule parentModule = this.mModuleMgr.getModule(MDGoBack.class);
    		if(parentModule != null){
	    		HFWidgetBound temBou = parentModule.getButton(MDGoBack.Widgets.btnSource.name()).getBound();
	    		// Position of the btnSource button of MDGoBack: that module's destination left and
	    		// top plus the button's own left and top inside it.
	    		retPoint[1] = new Point(parentModule.getModuleAttr().getDestLeft() + temBou.getLeft(),
	    				parentModule.getModuleAttr().getDestTop() + temBou.getTop());
	    		return retPoint;
    		}
    		else return super.onGetAnchorPos(hmiLayer);
    		
    	}else{
    		return super.onGetAnchorPos( hmiLayer );
    	}
    }
}
