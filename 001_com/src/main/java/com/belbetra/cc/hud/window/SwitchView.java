/*
 * Provides a single HUD window layer with one button that opens the map screen. getView builds the
 * SwitchLayer from Switch.lay on first use under a HMIModuleFragment mode. onBindCtrl then makes
 * this instance the button's click listener, and onClick starts CldModeMap as a new task.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFModeWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModesManager;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.cc.scene.map.CldModeMap;

public class SwitchView implements IWinCustomUI, HFBaseWidget.HFOnWidgetClickInterface {
    private Context             mContext;

    private static SwitchView   mSwitchView;


    private final String        Switch  = "Switch";
    private HFButtonWidget      btnSwitch;

    private SwitchLayer         switchLayer;

    /**
     * Single shared instance: the first Context is kept and used later to start the activity, and
     * the Context of any later call is ignored.
     */
    public static SwitchView getInstance(Context context) {
        if (mSwitchView == null) {
            mSwitchView = new SwitchView(context);
        }
        return mSwitchView;
    }

    private SwitchView(Context context) {
        mContext = context;
    }

    @Override
    public void onSizeChange() {

    }

    @Override
    public void onDayChange(boolean isDay) {
        // Day and size changes are forwarded only after getView has built the layer.
        if (switchLayer != null) {
            switchLayer.onDayChange(isDay);
        }
    }

    @Override
    public void setSizeChange(float x, float y) {
        if (switchLayer != null) {
            switchLayer.setSizeChange(x, y);
        }
    }

    public View getView() {
        // Although the layer is cached, the mode check runs on every call, so under any other mode
        // null is returned even when the layer exists.
        HFModeWidget mode = HMIModesManager.getCurrentMode();
        if (mode instanceof HMIModuleFragment) {
            if (switchLayer == null) {
                switchLayer = new SwitchLayer((HMIModuleFragment) mode);
                switchLayer.init();
                switchLayer.setVisibility(View.VISIBLE);
            }
            return switchLayer;
        }
        
        return null;
    }

    protected class SwitchLayer extends HMIWinLayerGroup {
        SwitchLayer(HMIModuleFragment mode) {
            super(mode);
        }

        @Override
        public void onUpdate() {

        }

        @Override
        public String getLayFileName() {
            return "Switch.lay";
        }

        @Override
        public void onLoadChildLayer() {
            addChildLayer(Switch, 0, true, null);
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
            if (layer.getName().equals(Switch)) {
                btnSwitch = layer.getButton("btnSwitch");
                btnSwitch.setOnClickListener(SwitchView.this);
            }
        }
    }


    @Override
    public void onClick(HFBaseWidget sender) {
        Intent mapIntent = new Intent(mContext, CldModeMap.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity,
        // such as the one kept by this singleton.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mapIntent);
    }
}
