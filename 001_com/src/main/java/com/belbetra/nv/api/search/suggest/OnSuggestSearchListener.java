/*
 * Gives empty default bodies to the search callbacks, so a subclass must implement only the
 * success callback and can override the rest as needed.
 */
package com.belbetra.nv.api.search.suggest;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.ISearchListener;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiResult;

public abstract class OnSuggestSearchListener implements ISearchListener<CldPoiResult> {

	@Override
	public void onSearchStart() {

	}

	/**
	 * 搜索完成回调
	 * 
	 * @param option
	 *            本次搜索的选项
	 * @param searchResult
	 *            搜索结果
	 */
	@Override
	public abstract void onSearchSucess(BaseCldSearchOption option, CldPoiResult searchResult);

	/**
	 * 搜索失败回调
	 * 
	 * @param option
	 *            本次搜索的选项
	 * @param err
	 *            错误码定义(搜索结果的错误码)
	 */
	@Override
	public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode err) {
	}

	/**
	 * Receives the cancel flag that the caller of a search's cancel passes through; the default
	 * body ignores it.
	 */
	@Override
	public void onSearchCancel(boolean manualedCance) {

	}

	/**
	 * Empty by default; subclasses override it only when they need it.
	 */
	@Override
	public void onSearchFinished() {

	}

}
