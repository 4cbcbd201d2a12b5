/*
 * Interface for views that also take uniform UI scale changes.
 */
package com.belbetra.cc.hud.window;

import com.belbetra.cc.scene.frame.ICustomUI;

public interface IWinCustomUI extends ICustomUI {
	public void setSizeChange(float scalex, float scaley);
}
