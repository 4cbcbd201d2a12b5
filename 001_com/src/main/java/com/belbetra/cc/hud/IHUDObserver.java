package com.belbetra.cc.hud;

/**
 * Receives periodic map snapshots. The array passed to postData is shared and reused, and only its
 * first size bytes are valid.
 */
public interface IHUDObserver {
	/**
	 * 是否鉴权
	 * @return true(无需鉴权) false(鉴权)
	 */
	boolean isAuth();
	/**
	 * 获取地图数据截图的宽
	 * @return
	 */
	int getWidth();
	/**
	 * 获取地图数据截图的高
	 * @return
	 */
	int getHeight();
	/**
	 * 获取地图数据的颜色格式，1 为 RGB565
	 * @return 
	 */
	int getType();
	/**
	 * 回调函数
	 * @return
	 */
	int postData(byte[] data, int size);
	/**
	 * 清空数据
	 */
	void unDownData();

}
