/*
 * Roaming statistics panel placed at the bottom-left of the map. It loads the "E_dog" child layer
 * and takes two of its labels as the time and distance fields. It drops the statistic info it
 * holds when it goes inactive. A click on its mask becomes a single-press message for the map. A
 * helper styles a route summary string by making its number parts larger and bold.
 */
package com.belbetra.cc.scene.navi;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;

import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.gd.CldRoamingGuide;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;

public class MDRoamingStatistic extends HMIModule implements HMIMaskBG.IClickMaskInterface {

    private HFLabelWidget lblDis;

    private HFLabelWidget lblTime;

    public MDRoamingStatistic(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    private CldRoamingGuide.RoamingStatisticInfo info       = null;

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutGravity(Gravity.BOTTOM | Gravity.LEFT);
    }

    @Override
    public String getLayFileName() {
        return "";
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("E_dog");
    }
    
    @Override
    public void onBindCtrl( HMILayer baseLayer) {
        if (baseLayer.getName().equals("E_dog")) {
            // lblE_dog1 holds the time and lblE_dog3 the distance; both stay null until this layer
            // is bound.
            lblTime = baseLayer.getLabel("lblE_dog1");
            lblDis = baseLayer.getLabel("lblE_dog3");
        }
    }

    @Override
    public void onActive(int step) {
        super.onActive(step);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Cleared on deactivation so the next activation does not reuse old statistics.
        info = null;
    }

    /**
     * Returns routeInfo with each part between unit words made bold at a scaled size, while the
     * unit words keep the label style. Example: "1小时20分钟" splits into "1" and "20", found at
     * offsets 0 and 3, so the ranges [0,1) and [3,5) are styled.
     */
    private SpannableString getRouteDiscInfo(String routeInfo) {
        String temp = routeInfo;
        temp.replaceAll(" ", "");
        String[] subs = temp.split("小时|分钟|分|公里|米");
        SpannableString span = new SpannableString(routeInfo);
        int offset = 0;
        for (int i = 0; i < subs.length; i++) {
            // indexOf returns the first match, so in "2公里2米" both pieces "2" resolve to offset 0
            // and style the same character.
            offset = routeInfo.indexOf(subs[i]);
            // Base size of 32 px, scaled by the global base scale and floored; for example, a
            // scale of 1.5 gives 48.
            int size = (int) Math.floor(32 * CldBaseGlobalvas.getInstance().getBaseScal());
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(size);
            span.setSpan(span2, offset, offset + subs[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan span3 = new StyleSpan(Typeface.BOLD);
            span.setSpan(span3, offset, offset + subs[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    @Override
    public void onUpdate(int step) {
        super.onUpdate(step);
    }
    
    @Override
    public void onClickMask(View v) {
        // A tap on the mask behind the panel acts as a single press on the map.
        HFModesManager.sendMessage(null, CLDMessageId.MSG_ID_MAP_SINGLE_PRESS, null, null);
    }
}
