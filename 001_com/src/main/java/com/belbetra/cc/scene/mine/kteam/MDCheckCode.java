/*
 * Shows the user's team name, team id and a group-invite QR code in a full-screen module with a
 * mask, and closes it on any tap. onBindCtrl stores the widgets of the "CheckCode" layer, and
 * onActive fills them again on each activation, so binding must happen first. onClick and
 * onClickMask both return to the previous module.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;

public class MDCheckCode extends HMIModule implements HMIMaskBG.IClickMaskInterface, View.OnClickListener{

    
    private HFImageWidget imgQuickMark;
    
    private HFLabelWidget lblPwd;
    
    private HFLabelWidget lblTeamName;
    
    public MDCheckCode(HMIModuleFragment fragment) {
        super(fragment);
        // Turns on the mask behind the module; taps on that mask arrive at onClickMask.
        setModuleWithMask(true);
    }

    @Override
    public String getLayFileName() {
        return "CheckCode.lay";
    }
    
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setDesignFullScreenLayer(true);
    }

    @Override
    public void onBindCtrl(HMILayer rootLayer) {
        // Only the "CheckCode" layer has these widgets, so if that layer is never bound the fields
        // stay null when onActive runs.
        if (rootLayer.getName().equals("CheckCode")) {
            rootLayer.getImage("imgDisplay");
            
            lblTeamName = rootLayer.getLabel("lblName");
            lblPwd = rootLayer.getLabel("lblPassword1");
            imgQuickMark = rootLayer.getImage("imgQuickMark");
            
            // The listener is on the whole root layer, so a tap anywhere on the module reaches
            // onClick and closes it.
            rootLayer.setOnClickListener(this);
        }
        
    }
    
    @Override
    public void onActive(int show) {
        super.onActive(show);
    
        // With no current team the labels keep their layout text; the numeric tid becomes a string
        // through concatenation with "".
        CldKJoinTeam teamInfo = CldDalKTeam.getInstance().getMyTeam();
        if(null != teamInfo){
            lblTeamName.setText(teamInfo.name);
            lblPwd.setText(teamInfo.tid+"");
        }
        
        // If no QR drawable comes back, the image keeps whatever it showed before.
        BitmapDrawable bitmapDrawable = CldKTUtils.getInstance().getGroupInviteQRCode(500);
        if(null != bitmapDrawable){
            imgQuickMark.setImageDrawable(bitmapDrawable);
        }
    }


    
    @Override
    public void onClickMask(View maskbg) {
        mModuleMgr.returnModule();
    }

    @Override
    public void onClick(View v) {
        mModuleMgr.returnModule();
    }
}
