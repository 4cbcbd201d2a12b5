/*
 * Single callback receiving a share-map result list whose element type is left open.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

import java.util.List;

public interface IMapShareResult  {
	
    /**
     * 返回共享地图的结果数据
     * @param mapResutData 结果列表
     */
    void onResult( List<?> mapResutData);

}
