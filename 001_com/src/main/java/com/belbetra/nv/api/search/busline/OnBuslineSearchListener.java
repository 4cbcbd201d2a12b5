package com.belbetra.nv.api.search.busline;

import com.belbetra.nv.api.search.ISearchListener;

/**
 * 公交搜索回调
 */
public interface OnBuslineSearchListener extends ISearchListener {
    /**
     * 搜索成功回调
     *
     * @param errCode 错误码
     * @param result  结果列表
     */
    void onSearchSucess(int errCode, CldBuslineResult result);
}
