/*
 * Close button for the guide, built from the Guide14 layout and placed at the bottom right. Only
 * btnClose in ModeLayer gets a listener. A click clears the parking push through MDGuide5BG and
 * restores the centre saved in CldModeQuickGuide1_1.point, if one is set. It then leaves the guide
 * the same way MDGuide7 does: the first exit goes to mode A with a guide message, and later exits
 * go to mode mine.
 */
package com.belbetra.cc.scene.mine.about;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.setting.CldSetting;

public class MDGuideClose extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * btnClose has id 1, and toEnum returns null for 0, 2 and any other value, so btnClose is the
     * only widget handled.
     */
    enum Widgets implements IWidgetsEnum {
        none,
        btnClose,
        Max;// 无效

        public static Widgets toEnum(int val) {
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    public MDGuideClose(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "Guide14";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            layer.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.id(), this);// 返回
        }
    }

    @Override
    public void onClick(HFBaseWidget w) {
        int id = w.getId();
        Widgets widget = Widgets.toEnum(id);
        // Clicks from widgets with other ids are ignored.
        if (null == widget) {
            return;
        }
        switch (widget) {
            case btnClose:
                MDGuide5BG.clearParkingPush();
                if (null != CldModeQuickGuide1_1.point) {
                    CldMapApi.setNMapCenter(CldModeQuickGuide1_1.point);
                    CldModeUtils.updateMap();
                }
                // The flag is written before the mode switch, so only the first close sends
                // MSG_SHOW_GUIDE; every later close returns to mode mine.
                if (!CldSetting.getBoolean("showGuideDialog", false)) {
                    CldSetting.put("showGuideDialog", true);
                    HFModesManager.returnToMode("A");
                    HFModesManager.sendMessage(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null, null);
                }
                else {
                    HFModesManager.returnToMode("mine");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        super.onSetModuleAttr(attr);
        // Gravity is set after the base call, so this value is the last one written.
        attr.setLayoutGravity(Gravity.RIGHT | Gravity.BOTTOM);
    }

    @Override
    public void onSetChildLayerAttr(String childLayerName, HMILayerAttr attr) {

        // ModeLayer is sized to its content before the base method handles the layer.
        if (childLayerName.equals("ModeLayer")) {
            attr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
            attr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
        }
        super.onSetChildLayerAttr(childLayerName, attr);
    }
}
