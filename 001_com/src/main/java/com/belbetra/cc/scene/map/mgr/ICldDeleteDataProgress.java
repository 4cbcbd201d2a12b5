/*
 * Progress callbacks for deleting map data: start, step counts, and end.
 */
package com.belbetra.cc.scene.map.mgr;

public interface ICldDeleteDataProgress {
	void onStart();

	void onUpdate(int curSize, int size);

	void onEnd();

}
