/*
 * Callbacks for a change in view size and for a switch between day and night display.
 */
package com.belbetra.cc.scene.frame;

public interface ICldViewChangeListener {

	void onSizeChange(int nWidth, int nHeight);

	void onDayChange(boolean bDay);

}
