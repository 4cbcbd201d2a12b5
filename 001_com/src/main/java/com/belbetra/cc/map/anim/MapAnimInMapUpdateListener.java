package com.belbetra.cc.map.anim;

/**
 * Receives an animation so its computed map value can be read.
 */
public interface MapAnimInMapUpdateListener {

	/**
	 * 接收动画结果值
	 * @param cldMapAnimation 返回动画
	 */
	public void onRecieveMapAnimValue(MapAnim cldMapAnimation);
}
