/*
 * Shows a bottom-centred, shadowed "共享地图" prompt for a team map-share message, positioned relative
 * to the map. A type 1 activation reads a CldTeamComd from params, keeping its team id and kuid
 * and showing its content text. Every activation also schedules the prompt to hide itself after
 * ten seconds. btnLook hides the prompt and opens the CldMapShare mode with those ids, while
 * btnOnekeyBack only hides it.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.content.Intent;
import android.view.Gravity;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kteam.CldKTSysMsgUtils;

public class MDMapShareToast extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

    enum Widgets {
        btnOnekeyBack, btnLook;
        public static Widgets toEnum(int val) {
            // Indexes values() directly, so the ids given in onBindCtrl must be these ordinals: 0
            // for btnOnekeyBack and 1 for btnLook.
            return Widgets.values()[val];
        }
    }

    private HFLabelWidget lblPrompt;
    private HFButtonWidget btnLook;
    private HFLabelWidget lblTitle;
    long mKuid;
    int mMid;
    private Runnable runnable;

    public MDMapShareToast(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
        setPosReferMap(true);
    }

    @Override
    public String getLayFileName() {
        return "ShareToast.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr hmiModuleAttr) {
        hmiModuleAttr.setLayoutGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        // Enlarges the module to 1.3 times its design height, so a design height of 200 becomes
        // 260.
        hmiModuleAttr.setDesignHeight((int)(hmiModuleAttr.getDesignHeight()*1.3));
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        if (layerName.equals("Share")) {
            layerAttr.setShadowEffect(true,
                    HMILayerAttr.ShadowEffect.getShadowEffect(HMILayerAttr.ShadowEffect.ShadowType.eDefaultShadow));
        }
        super.onSetChildLayerAttr(layerName, layerAttr);
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Both widget names are tried on every layer, each bound with its ordinal as id, which is
        // what onClick later decodes.
        for (Widgets widget : Widgets.values()) {
            hmiLayer.bindWidgetListener(widget.name(), widget.ordinal(), this);
        }
        if (hmiLayer.getName().equals("Share")) {
            lblPrompt = hmiLayer.getLabel("lblName");
            btnLook = hmiLayer.getButton("btnLook");
            lblTitle = hmiLayer.getLabel("lblShare");
            lblTitle.setText("共享地图");
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        if (type == 1) {
            Object object = this.getParams();
            if (object instanceof CldKTSysMsgUtils.CldTeamComd) {
                CldKTSysMsgUtils.CldTeamComd comd = (CldKTSysMsgUtils.CldTeamComd) object;
                mMid = comd.teamId;
                mKuid = comd.kuid;
                // The label exists only after the Share layer is bound; before that, the content
                // is stored only through the ids and not displayed.
                if (lblPrompt != null) {
                    lblPrompt.setText(comd.content);
                }
            }
        }

        // A new hide task is posted on every activation, not only for type 1, and it hides the
        // prompt after 10 * 1000 ms if it is still visible.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (getVisible()) {
                    mModuleMgr.setModuleVisible(MDMapShareToast.this.getClass(), false);
                }
            }
        };
        getHandler().postDelayed(runnable, 10 * 1000);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int widgetId = widget.getId();
        Widgets eWidget = Widgets.toEnum(widgetId);
        switch (eWidget) {
        case btnLook: {
            // The prompt is hidden before the share mode starts.
            mModuleMgr.setModuleVisible(this.getClass(), false);
            SomeArgs someArgs = new SomeArgs();
            someArgs.arg1 = mKuid;
            someArgs.argi1 = mMid;
            // The ids are handed over through DataTransHelper keyed by CldMapShare: kuid in arg1
            // and team id in argi1. The mode itself is started with the extra mapshare_module set
            // to 1.
            DataTransHelper.getInstance().put(CldMapShare.class, someArgs);
            Intent intent = new Intent();
            intent.setClass(HFModesManager.getContext(), CldMapShare.class);
            intent.putExtra("mapshare_module", 1);
            HFModesManager.createMode(intent);
            break;
        }
        case btnOnekeyBack: {
            mModuleMgr.setModuleVisible(this.getClass(), false);
            break;
        }
        }
    }

}
