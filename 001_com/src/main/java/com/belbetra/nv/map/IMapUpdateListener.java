package com.belbetra.nv.map;

/**
 * Map refresh callbacks, registered through CldMapController.
 */
public interface IMapUpdateListener {

    /**
     * 地图绘制前，可修改绘制参数
     */
    void onBefore(Object in_ptCurrentSettings, Object in_out_ptScreen, Object in_out_ptDisCtrl,
            Object out_ptSlaveSettings);

    /**
     * 地图需要刷新
     */
    void onUpdate(boolean isUpdateMap);

    /**
     * 地图瓦片刷新
     */
    void onTileRefreh();

    /**
     * 地图绘制后
     * 
     * @param isBelowMapMark true 为地图标注下层，false 为上层
     */
    void onAfter(Object in_ptScreen, boolean isBelowMapMark, int hVSN);
}
