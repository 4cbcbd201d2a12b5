package com.belbetra.nv.api.search;

/**
 * Callbacks for one search. Through ListenerTransport, start, success, fail and finish run on the
 * handler's thread, while cancel runs on the caller's thread.
 */
public interface ISearchListener<T> {
	
	/**
	 * 搜索发起时执行回调
	 */
	void onSearchStart();
	
	/**
	 * 搜索成功时执行回调,并回调数据
	 * @param option
	 * @param data
	 */
	void onSearchSucess(BaseCldSearchOption option, T data);
	
	/**
	 * 搜索失败时执行回调
	 * @param option
	 * @param errorCode
	 */
	void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode);
	
	/**
	 * 搜索取消时执行
	 * @param manualCancel true表示手动cancel,false表示自动cancel
	 */
	void onSearchCancel(boolean manualCancel);
	
	/**
	 * 搜索结束时执行回调
	 */
	void onSearchFinished();
	
}
