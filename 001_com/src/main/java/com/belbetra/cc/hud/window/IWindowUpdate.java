/*
 * Interface for views that redraw from each HUD guidance update.
 */
package com.belbetra.cc.hud.window;

import com.belbetra.nv.datastruct.HudGuideInfo;

public interface IWindowUpdate {
	public void updateView(HudGuideInfo info);
}
