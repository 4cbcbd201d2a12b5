/*
 * Popup menu anchored to MDBlock's btnMore button. Activation stores the CldSpicDistBean
 * parameter, registers a click listener that returns from this module, and enables delete only
 * when CldBlockUtils reports subscriptions. Add replaces MDBlock with MDBlockRegion and passes the
 * district. Delete sets the delete flag in CldBlockUtils and messages MDBlock to update.
 */
package com.belbetra.cc.scene.tmcblock;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;

public class MDBlockMore extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    HFButtonWidget btnDel;
    private CldSpicDistBean districtInfo;
    /**
     * Ordinals are the widget ids that toEnum maps back, so constant order must match the
     * bindings.
     */
    enum Widgets {
        btnAdd, btnDel
        ;
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }
    
    public MDBlockMore(HMIModuleFragment owner) {
        super(owner);
    }
    
    @Override
    public String getLayFileName() {
        return "BlockMore";
    }
    
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    
    @Override
    public void onUpdate(int arg) {
        
    }
    
    @Override
    public void onActive(int arg) {
        super.onActive(arg);
        if (arg == 1) {
            // The district is replaced only when arg is 1; other activations reuse the last one.
            districtInfo = (CldSpicDistBean) getParams();
        }
        setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mModuleMgr.returnModule();
            }
        });
        // btnDel is assigned in onBindCtrl for MoreBGHalf, so binding must happen before
        // activation.
        btnDel.setEnabled(CldBlockUtils.getInstance().getSubBlockCount() > 0) ;
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        Widgets[] widgets = Widgets.values();
        // Both ids are bound on every layer; a layer without a widget of that name is bound by the
        // layer's own lookup.
        for (Widgets widgetIdx : widgets) {
            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
        }
        if (layer.getName().equals("MoreBGHalf")) {
            btnDel = layer.getButton("btnDel");
        }
    }
    
    @Override
    public void onSetChildLayerAttr(String name, HMILayerAttr layerAttr){
        super.onSetChildLayerAttr(name, layerAttr);
        if (name.equals("MoreBGHalf")) {
            // Shadow and anchoring apply only to the half background, which onGetAnchorPos
            // positions.
            layerAttr.setShadowEffect(true);
            layerAttr.setAnchorShip(true);
        }
    }
    
    @Override
    public Point[] onGetAnchorPos(HMILayer layer) {
        Point[] points = null;
        if (layer.getName().equals("MoreBGHalf")) {
            // Point 0 is the background's top-right corner. Point 1 lies three quarters across and
            // a quarter down btnMore, in MDBlock's destination coordinates. Example: dest (0,0)
            // with a button at left 100, width 40, top 20 and height 80 gives (130, 40).
            points = new Point[2];
            HFImageWidget btnWidget = layer.getImage("imgBGHalf");
            View v = btnWidget.getObject();
            if (v != null) {
                AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
                points[0] = new Point(param.x + param.width , param.y );
            }
            HMIModule more = mModuleMgr.getModule(MDBlock.class);
            if (more != null) {
                HFWidgetBound bound = more.getButton(MDBlock.Widgets.btnMore.name()).getBound();
                points[1] = new Point(more.getModuleAttr().getDestLeft() + bound.getLeft() + bound.getWidth() * 3/4,
                        more.getModuleAttr().getDestTop() + bound.getTop() + bound.getHeight() * 1/4);
                // Without an MDBlock module, the anchors come from the superclass instead.
                return points;
            }
        }
        points = super.onGetAnchorPos(layer);
        return points ;

    }

    @Override
    public void onClick(HFBaseWidget w) {
        int id = w.getId();
        Widgets widgets = Widgets.toEnum(id);
        switch (widgets) {
            case btnAdd:
                // This module is dismissed before MDBlock is swapped for MDBlockRegion.
                mModuleMgr.returnModule();
                SomeArgs args = new SomeArgs();
                args.arg1 =districtInfo;
                mModuleMgr.replaceModule(MDBlock.class, MDBlockRegion.class,args);  
                break;
            case btnDel:
                // The flag is set before the message is sent so MDBlock sees delete mode when it
                // handles MSG_ID_UPDATE_BLOCKPOINT.
                CldBlockUtils.getInstance().setIsDelBlockPoint(true);
                mModuleMgr.returnModule();
                HFModesManager.sendMessage(MDBlock.class, CldBlockUtils.MSG_ID_UPDATE_BLOCKPOINT, null, null);
                break;
            default:
                break;
        }
    }


}
