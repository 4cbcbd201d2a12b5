/*
 * Tapping anywhere on the layer opens the route-detail mode with LookRouteDetail set. If the
 * holder's fragment is the emulated-navigation mode, that mode is left first and IsFromEmuMode is
 * true; otherwise it is false.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Intent;
import android.view.View;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.route.CldModeRoute;

public class GdPanelTopNoGdPins extends BasePanel {

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        layer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HFModesManager.getContext(), CldModeRoute.class);
                intent.putExtra("LookRouteDetail", true);
                if(mHolder.mFragment instanceof CldModeEmu){  
                    //模拟导航态下
                    ((CldModeEmu)mHolder.mFragment).manualLeaveEmuMode();
                    intent.putExtra("IsFromEmuMode", true);
                }else{
                    intent.putExtra("IsFromEmuMode", false);
                }
                HFModesManager.createMode(intent);
            }
        });
    }

}
