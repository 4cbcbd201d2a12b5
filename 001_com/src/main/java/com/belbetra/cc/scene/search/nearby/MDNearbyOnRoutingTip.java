/*
 * Shows the screen where the user picks how to search nearby along a route: around the
 * destination, along the route or around the car mark. onBindCtrl binds each button with its
 * ModeLayerWidgets ordinal as the widget id, and onClick turns that id back into the enum to pick
 * a branch. The "don't show" checkbox writes its state straight into CldSetting. Picking a mode
 * hides this module and shows MDNearbyOnRoutingSearch and MDNearby. It then stores the choice and
 * sends messages that change the option label, start the nearby animation and, 100 ms later, show
 * the guide.
 */
package com.belbetra.cc.scene.search.nearby;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.setting.CldSetting;

/**
 * 沿途周边搜索：选择搜索方式（目的地/路径/车标）界面
 * 
 */
public class MDNearbyOnRoutingTip extends HMIModule implements
        HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * The ordinals of these constants are the widget ids bound in onBindCtrl and decoded in
     * onClick, so adding or reordering constants changes those ids. The title layer's widgets are
     * also taken from this enum.
     */
    enum ModeLayerWidgets {
        imgBGAround, cbDontShow, imgRoad, btnMark, btnDestination, btnNavigation, imgMark, imgEnd, btnReturn, btnOnekeyBack, lblTitle;
        /**
         * Indexes values() directly, so an id outside 0..10 throws ArrayIndexOutOfBoundsException
         * instead of returning null.
         */
        public static ModeLayerWidgets toEnum(int val) {
            return values()[val];
        }
    }

    /**
     * The constant names are compared with HMILayer names in onBindCtrl to decide which widgets to
     * bind.
     */
    enum Layer {
        ModeLayer, TitleLayer
    }

    /** "从不在沿途搜索显示使用提示"，设置项 */
    public static final String          NEARBY_ROUTING_NOTSHOW_TIP              = "nearby_routing_show_tip";
    /** 上次选择的使用沿途搜索功能方式的设置项key：0：目的地周边；1：路径周边；2：车标周边 */
    public static final String          NEARBY_ROUTING_CHOOSEN                  = "nearby_routing_choosen";
    /** 目的地周边搜索 */
    public static final int             NEARBY_CHOOSE_DESTINATION               = 0;
    /** 路径周边搜索 */
    public static final int             NEARBY_CHOOSE_NAVIGATION                = 1;
    /** 车标周边搜索 */
    public static final int             NEARBY_CHOOSE_CARMARK                   = 2;
    /**
     * Stays null until onBindCtrl is called for the ModeLayer.
     */
    private HFCheckBoxWidget mAskCheckbox                = null; // 从不显示使用提示checkbox;

    public MDNearbyOnRoutingTip(HMIModuleFragment m) {
        super(m);
    }

    @Override
    public String getLayFileName() {
        // Name of the layout whose child layers this module loads.
        return "Around";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Layers whose name matches neither constant get no listeners.
        if (layer.getName().equals(Layer.ModeLayer.name())) { // 搜索方式选择

            layer.bindWidgetListener(
                    ModeLayerWidgets.btnNavigation.name(),
                    ModeLayerWidgets.btnNavigation.ordinal(), this);// 路径周边
            layer.bindWidgetListener(
                    ModeLayerWidgets.btnDestination.name(),
                    ModeLayerWidgets.btnDestination.ordinal(), this);// 目的地周边
            layer.bindWidgetListener(ModeLayerWidgets.btnMark.name(),
                    ModeLayerWidgets.btnMark.ordinal(), this);// 车标

            // Only the checkbox's change listener is set here; its initial checked state is not
            // set in this method.
            mAskCheckbox = layer
                    .getCheckBox(ModeLayerWidgets.cbDontShow.name());
            mAskCheckbox
                    .setOnCheckedChangeListener(new HFSwitchWidget.HFOnWidgetCheckedChangeInterface() {
                        @Override
                        public void onCheckedChanged(HFBaseWidget selectorWidget,
                                boolean isChecked) {
                            // Each toggle is saved at once, so the flag is stored even if the user
                            // then leaves with Return.
                            if (isChecked)
                                CldSetting.put(NEARBY_ROUTING_NOTSHOW_TIP, true);
                            else
                                CldSetting.put(NEARBY_ROUTING_NOTSHOW_TIP, false);
                        }
                    });
        } else if (layer.getName().equals(Layer.TitleLayer.name())) { // 标题
            // The title label is bound too, but its id falls into the default case in onClick, so
            // clicking it does nothing.
            layer.bindWidgetListener(ModeLayerWidgets.lblTitle.name(),
                    ModeLayerWidgets.lblTitle.ordinal(), this);
            layer.bindWidgetListener(ModeLayerWidgets.btnReturn.name(),
                    ModeLayerWidgets.btnReturn.ordinal(), this);
            layer.bindWidgetListener(ModeLayerWidgets.btnOnekeyBack.name(),
                    ModeLayerWidgets.btnOnekeyBack.ordinal(), this);
        }
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int ctrlId = widget.getId();
        // For example, btnNavigation is bound with ordinal 5, so a click on it yields id 5 and
        // maps back to btnNavigation.
        ModeLayerWidgets modeWidget = ModeLayerWidgets.toEnum(ctrlId);
        switch (modeWidget) {
        case btnReturn: // 返回
        case btnOnekeyBack: // 一键返回
            // The module is returned first, and then the flag is written back with the value it
            // already has.
            mModuleMgr.returnModule();
            CldSetting.put(NEARBY_ROUTING_NOTSHOW_TIP,
                    CldSetting.getBoolean(NEARBY_ROUTING_NOTSHOW_TIP));
            break;
        case btnNavigation: // 路径周边搜索
            // All three mode branches run the same steps and differ only in the stored choice, the
            // label text and the statistics event. The order is: hide this module, show the search
            // and nearby modules, persist the choice, then send the messages.
            mModuleMgr.setModuleVisible(MDNearbyOnRoutingTip.class, false);
            mModuleMgr.setModuleVisible(MDNearbyOnRoutingSearch.class, true);
            mModuleMgr.setModuleVisible(MDNearby.class, true);
            // Stores 1, one of the three values documented on NEARBY_ROUTING_CHOOSEN.
            CldSetting.put(NEARBY_ROUTING_CHOOSEN, NEARBY_CHOOSE_NAVIGATION);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION, "路径周边",
                    null);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY, null, null);
            // The guide message is posted with a 100 ms delay, unlike the two messages sent just
            // before it.
            HFModesManager.sendMessageDelayed(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null,
                    null, 100);
            CldNvStatistics.onEvent("eNaviLoadNear_Event", "eNaviLoadNear_Event");
            break;
        case btnDestination: // 目的地周边搜索
            mModuleMgr.setModuleVisible(MDNearbyOnRoutingTip.class, false);
            mModuleMgr.setModuleVisible(MDNearbyOnRoutingSearch.class, true);
            mModuleMgr.setModuleVisible(MDNearby.class, true);
            // Stores 0, meaning around the destination.
            CldSetting.put(NEARBY_ROUTING_CHOOSEN, NEARBY_CHOOSE_DESTINATION);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION, "目的地周边",
                    null);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY, null, null);
            HFModesManager.sendMessageDelayed(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null,
                    null, 100);
            CldNvStatistics.onEvent("eNaviDestinationNear_Event", "eNaviDestinationNear_Event");
            break;
        case btnMark: // 车标周边搜索
            mModuleMgr.setModuleVisible(MDNearbyOnRoutingTip.class, false);
            mModuleMgr.setModuleVisible(MDNearbyOnRoutingSearch.class, true);
            mModuleMgr.setModuleVisible(MDNearby.class, true);
            // Stores 2, meaning around the car mark.
            CldSetting.put(NEARBY_ROUTING_CHOOSEN, NEARBY_CHOOSE_CARMARK);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION, "车标周边",
                    null);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY, null, null);
            HFModesManager.sendMessageDelayed(null, UsePopupWindowManager.MSG_SHOW_GUIDE, null,
                    null, 100);
            CldNvStatistics.onEvent("eNaviCarSymbolNear_Event", "eNaviCarSymbolNear_Event");
            break;
        // Reached by lblTitle and by the image and checkbox constants, all of which do nothing
        // here.
        default:
            break;
        }
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Hides the soft keyboard every time this module becomes active, after the base class has
        // handled activation.
        InputMethodManager.getInstance(getContext()).hide(null);
    }
}
