/*
 * Drop-down panel on the along-route nearby scene that lets the user pick one of three nearby
 * options: around the car mark, along the route, or around the destination. onBindCtrl finds the
 * label and three radio buttons in the ModeLayer and attaches a checked listener to each. A check
 * stores the choice in CldSetting under the shared key and updates the label, and it broadcasts
 * MSG_ID_CHANGE_NEARBYOPTION with the option text only when the label text actually changes. The
 * show flag, cleared in onActive and set in onInActive, decides whether a check also hides the
 * panel; the back key and the btnAround button hide it too.
 */
package com.belbetra.cc.scene.search.nearby;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.setting.CldSetting;

public class CldNearbyOptions extends HMIModule implements
        HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * Shows the text of the current option; the listeners compare against it so that picking the
     * same option again sends no message.
     */
    private HFLabelWidget defaultLabel;
    private HFRadioButtonWidget destinationCB;
    private HFRadioButtonWidget nativationCB;
    private HFRadioButtonWidget carmarkCB;
    /**
     * These label texts are also the payload of MSG_ID_CHANGE_NEARBYOPTION, and they match the
     * strings the routing scene sends for the same choices.
     */
    public static final String DESTINATION_WORD = "目的地周边";
    public static final String NATIVATION_WORD = "路径周边";
    public static final String CARMARK_WORD = "车标周边";
    public static final String SET_TARGET_TEXT = "设为目的地";
    public static final String SET_THROUGH_TEXT = "设为经由地";

    /**
     * Starts true and is true while the panel is inactive, false while it is active; a radio check
     * hides the panel only while this is false.
     */
    private boolean show = true;

    public CldNearbyOptions(HMIModuleFragment moduleLogic) {
        super(moduleLogic);
    }

    enum Layer {
        ModeLayer,
    }

    /**
     * Order matters: toEnum maps a widget id back by ordinal, and btnAround is bound with its
     * ordinal as its id.
     */
    enum OptionsWidgets {
        lblAround,
        rbMark,
        lblMark,
        rbRoute,
        lblRoute,
        rbAround,
        lblAround1,
        btnAround;

        /**
         * i must be a valid ordinal (0 to 7 here); otherwise values()[i] throws
         * ArrayIndexOutOfBoundsException.
         */
        public static OptionsWidgets toEnum(int i) {
            return values()[i];
        }

    }

    @Override
    public String getLayFileName() {
        return "SearchAroundOpen";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetChildLayerAttr(String name, HMILayerAttr cldLayerAttr) {
        super.onSetChildLayerAttr(name, cldLayerAttr);
        // Only the ModeLayer gets a shadow effect; other layers keep the attributes set by the
        // superclass.
        if (name.equals(Layer.ModeLayer.name())) {
            cldLayerAttr.setShadowEffect(true);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        show = true;
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        show = false;
        // Only an entry (ON_ENTER) syncs the radio buttons and label from the stored choice. Other
        // activations leave them as they were.
        if (activeType == TypeActive.ON_ENTER) {
            int defaultOption = CldSetting.getInt(
                    CldNearbyOnRoutingActivity.NEARBY_ROUTING_CHOOSEN, -1);
            if (CldNearbyOnRoutingActivity.NEARBY_CHOOSE_CARMARK == defaultOption) {
                carmarkCB.setChecked(true);
                defaultLabel.setText(CARMARK_WORD);
            } else if (CldNearbyOnRoutingActivity.NEARBY_CHOOSE_DESTINATION == defaultOption) {
                destinationCB.setChecked(true);
                defaultLabel.setText(DESTINATION_WORD);
            } else if (CldNearbyOnRoutingActivity.NEARBY_CHOOSE_NAVIGATION == defaultOption) {
                nativationCB.setChecked(true);
                defaultLabel.setText(NATIVATION_WORD);
            } else {
                // Fallback when nothing was stored (-1) or the value is unknown: the car-mark
                // option, the same as NEARBY_CHOOSE_CARMARK.
                carmarkCB.setChecked(true);
                defaultLabel.setText(CARMARK_WORD);
            }
        }

    }

    @Override
    public void onBindCtrl(HMILayer cldLayer) {
        if (cldLayer.getName().equals(Layer.ModeLayer.name())) {
            // Widgets are looked up by the enum constant names, so the layout has to use exactly
            // these names.
            defaultLabel = cldLayer.getLabel(OptionsWidgets.lblAround.name());
            // The id passed is btnAround's ordinal, which onClick turns back into the enum
            // constant.
            cldLayer.bindWidgetListener(OptionsWidgets.btnAround.name(),
                    OptionsWidgets.btnAround.ordinal(), this);
            carmarkCB = cldLayer.getRadioButton(OptionsWidgets.rbMark.name());
            nativationCB = cldLayer.getRadioButton(OptionsWidgets.rbRoute
                    .name());
            destinationCB = cldLayer.getRadioButton(OptionsWidgets.rbAround
                    .name());
            // Each listener acts only when its button becomes checked; calls with false are
            // ignored, so changing options runs only the newly checked button's logic.
            carmarkCB.setOnCheckedChangeListener(new HFSwitchWidget.HFOnWidgetCheckedChangeInterface() {

                @Override
                public void onCheckedChanged(HFBaseWidget hfButtonWidget,
                        boolean lCheckedId) {
                    if (lCheckedId) {
                        CldSetting
                                .put(CldNearbyOnRoutingActivity.NEARBY_ROUTING_CHOOSEN,
                                        CldNearbyOnRoutingActivity.NEARBY_CHOOSE_CARMARK);
                        // The message is sent only on a real change of option, so re-checking the
                        // current option stores it again but stays silent.
                        if (!defaultLabel.getText().equals(CARMARK_WORD)) {
                            defaultLabel.setText(CARMARK_WORD);
                            HFModesManager.sendMessage(
                                    null,
                                    CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION,
                                    CARMARK_WORD, null);
                        }
                        // While the panel is active (show is false), a pick also closes it.
                        if (show == false) {
                            mModuleMgr.setModuleVisible(
                                    CldNearbyOptions.class, false);
                        }
                    }
                }
            });
            nativationCB
                    .setOnCheckedChangeListener(new HFSwitchWidget.HFOnWidgetCheckedChangeInterface() {

                        @Override
                        public void onCheckedChanged(
                                HFBaseWidget hfButtonWidget, boolean lCheckedId) {
                            if (lCheckedId) {
                                CldSetting
                                        .put(CldNearbyOnRoutingActivity.NEARBY_ROUTING_CHOOSEN,
                                                CldNearbyOnRoutingActivity.NEARBY_CHOOSE_NAVIGATION);
                                if (!defaultLabel.getText().equals(
                                        NATIVATION_WORD)) {
                                    defaultLabel.setText(NATIVATION_WORD);
                                    HFModesManager
                                            .sendMessage(
                                                    null,
                                                    CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION,
                                                    NATIVATION_WORD, null);
                                }
                                if (show == false) {
                                    mModuleMgr.setModuleVisible(
                                            CldNearbyOptions.class, false);
                                }
                            }
                        }
                    });
        }
        // Same pattern as the two listeners above, storing NEARBY_CHOOSE_DESTINATION (0) and the
        // destination label.
        destinationCB
                .setOnCheckedChangeListener(new HFSwitchWidget.HFOnWidgetCheckedChangeInterface() {

                    @Override
                    public void onCheckedChanged(HFBaseWidget hfButtonWidget,
                            boolean lCheckedId) {
                        if (lCheckedId) {
                            CldSetting
                                    .put(CldNearbyOnRoutingActivity.NEARBY_ROUTING_CHOOSEN,
                                            CldNearbyOnRoutingActivity.NEARBY_CHOOSE_DESTINATION);
                            if (!defaultLabel.getText().equals(DESTINATION_WORD)) {
                                defaultLabel.setText(DESTINATION_WORD);
                                HFModesManager
                                        .sendMessage(
                                                null,
                                                CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION,
                                                DESTINATION_WORD, null);
                            }

                            if (show == false) {
                                mModuleMgr.setModuleVisible(
                                        CldNearbyOptions.class, false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int lCtrlID = widget.getId();
        OptionsWidgets mw = OptionsWidgets.toEnum(lCtrlID);
        switch (mw) {
        case btnAround:
            // Hides the panel only when the module exists and is currently shown; otherwise the
            // click does nothing.
            if (mModuleMgr.getModule(CldNearbyOptions.class) != null
                    && mModuleMgr.getModule(CldNearbyOptions.class).isShown()) {
                mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyBack() {
        // Back always hides the panel and returns true, so the key is consumed here and not passed
        // on.
        mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
        return true;
    }

}
