/*
 * Runs a nearby POI search for a keyword, optionally around a given world point, and shows the
 * outcome. Each static entry point creates a fresh instance so that its mSearchState tracks one
 * search only. The private search shows a cancellable loading toast, marks the search started and
 * calls CldPoiNearSearch. On success, unless the toast was cancelled, it either toasts that
 * nothing was found or hands the POI list to DataTransHelper and opens CldModeSearch with the
 * keyword; failure dismisses the toast and shows the error text.
 */
package com.belbetra.cc.util.search;

import android.content.Intent;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.search.CldModeSearch;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.util.StringUtil;

import hmi.packages.HPDefine;

public class CldNearBySearch {
	public static final int TASK_STATE_INIT = 0;
	public static final int TASK_STATE_START = 1;
	public static final int TASK_STATE_DONE = 2;
	public static final int TASK_STATE_CANCEL = 3;
	/**
	 * Written by the toast's cancel callback and by both search callbacks; only the CANCEL value
	 * is read, to drop a success that arrives after the user cancelled.
	 */
	private int mSearchState = TASK_STATE_INIT;
	
	public static void search(final HMIModule currentModule,final String keyword) {
		// Passes null as the point to the shared search.
		new CldNearBySearch().search(currentModule, keyword, null);
	}
	
	public static void search(final HMIModule currentModule,HPDefine.HPWPoint wPoint,final String keyword) {
		new CldNearBySearch().search(currentModule, keyword, wPoint);
	}
	/**
	 * 附近搜索入口方法
	 * @param currentModule
	 * @param keyword
	 */
	private void search(final HMIModule currentModule,final String keyword, HPDefine.HPWPoint wPoint) {
		CldToast.cancel();
		// 加载提示框
		SyncToast.show(currentModule.getContext(), R.string.common_loading_wait_a_monment,
				new SyncToast.OnCancelListener() {

					@Override
					public void onCancel() {
						// 修改搜索状态为取消
						mSearchState = TASK_STATE_CANCEL;
					}
				});
		// 设置搜索状态
		mSearchState = TASK_STATE_START;

		
		// 设置附近搜索参数
		CldPoiNearSearchOption option = new CldPoiNearSearchOption(keyword, wPoint);
		
		// 开始搜索
		CldPoiNearSearch.getInstance().searchNearby(option, new OnPoiSearchListener() {

			@Override
			public void onSearchSucess(BaseCldSearchOption searchOption,
					CldPoiResult result) {
				// A success after cancel is dropped without touching the toast; the failure path
				// below has no such check and always reports.
				if (mSearchState != TASK_STATE_CANCEL) {
					// 取消加载提示框
					SyncToast.dismiss();
					mSearchState = TASK_STATE_DONE;

					HFModesManager.getCurrentMode();
					if (result.getPoiList().size() == 0) {
						CldToast.showToast(currentModule.getContext(), "抱歉，附近没有找到相关结果");
						CldLog.w(StringUtil.toString(result, 3));
					} else {

						// The list is stored under the target mode's class before that mode is
						// created from the intent, which carries module 2 and the search keyword
						// as extras.
						DataTransHelper.getInstance().put(CldModeSearch.class,
																result.getPoiList());
						Intent intent = new Intent();
						intent.setClass(currentModule.getContext(), CldModeSearch.class);
						intent.putExtra("dest_module", 2);
						intent.putExtra("near_keyword",
										keyword);
						HFModesManager.createMode(intent);
					}
				}
			}

			@Override
			public void onSearchFail(BaseCldSearchOption searchOption, SearchDef.SearchErrorCode errorCode) {
				SyncToast.dismiss();
				mSearchState = TASK_STATE_DONE;
				CldToast.showToast(currentModule.getContext(), errorCode.errString());
			}
		});
		
	}
	
}
