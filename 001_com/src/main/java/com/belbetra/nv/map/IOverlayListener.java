/*
 * Listener for overlay interaction: CldHotSpotManager passes every overlay a click hit, topmost
 * first, while a drag reports a single overlay.
 */
package com.belbetra.nv.map;

import java.util.ArrayList;

/**
 * Click and drag callbacks of overlays (hot spots and custom marks).
 */
public interface IOverlayListener {

    /**
     * @param overlays 点中的所有 overlay
     */
    void onClick(ArrayList<Overlay> overlays);

    void onDrag(Overlay overlay);
}
