/*
 * No-result screen for the gas-station search, built on BaseMDSearchResult. onBindCtrl adjusts
 * each bound layer by name: the NoCollection layer becomes a full-size "抱歉未搜到附近加油站" message, the
 * one-key back button is hidden, and FlipLayer is kept so onActive can hide it. The return button
 * goes back a module, while the back key exits the module and then runs the base handling.
 */
package com.belbetra.cc.scene.search.GasStationSearch;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.BaseMDSearchResult;

public class MDGasStationSearchNoResult extends BaseMDSearchResult {
    private HMILayer flipLayer;

    public MDGasStationSearchNoResult(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        super.onBindCtrl(layer);
        // The list layer keeps its base binding untouched.
        if (!layer.getName().equals(Layers.ListLayer.name())) {
            if (layer.getName().equals(Layers.NoCollection.name())) {
                HFLayerWidget noCollectionLayer = (HFLayerWidget) layer;
                layer.getImage("imgNoCollection").setVisible(false);
                HFLabelWidget lblNoCollection = layer.getLabel("lblNoCollection");
                // The label takes the whole layer bound so the text fills the space the hidden
                // image left.
                lblNoCollection.setBound(noCollectionLayer.getBound());
                lblNoCollection.setText("抱歉未搜到附近加油站");
            } else if (layer.getName().equals(Layers.ModeLayer.name())) {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            } else if (layer.getName().equals(Layers.FlipLayer.name())) {
                this.flipLayer = layer;
            }
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // flipLayer is set only when a FlipLayer is bound, so binding must come before activation.
        this.flipLayer.setVisible(false);
    }

    @Override
    public void OnClick(HFBaseWidget listWidget, HFLayerWidget itemWidget, int groupPos) {
    }

    @Override
    protected void listMainItemResponce(int groupPos) {
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        BaseMDSearchResult.Widgets widget = Widgets.toEnum(lCtrlID);
        // Only btnReturn is handled; other widget ids fall through.
        switch (widget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
        }
    }

    @Override
    public boolean onKeyBack() {
        // exitModule runs before the base back handling, whose result is returned.
        exitModule();
        return super.onKeyBack();
    }

    @Override
    protected void refreshList() {
    }
}
