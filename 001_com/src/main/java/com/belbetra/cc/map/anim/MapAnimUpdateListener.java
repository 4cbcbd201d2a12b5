/*
 * Callback that receives the MapAnim whose value has just been updated.
 */
package com.belbetra.cc.map.anim;

/**
 * 地图动画更新监听器 接口
 * 
 */

public interface MapAnimUpdateListener {

	public void onMapAnimUpdate(MapAnim mapAnim);

}
