/*
 * Callback interface invoked with a layer and whether it is selected.
 */
package com.belbetra.cc.ui.widgets;

import com.belbetra.cc.scene.frame.HMILayer;

public interface IHMISelectInterface {
    public void onSetSelect(HMILayer layer, boolean onSelect);
}
