/*
 * Input box module of the often-used-place scene. On enter it reads the hint and home/company type
 * from its SomeArgs params, then either focuses the box or shows the system input method. The base
 * search class calls the display hooks, which switch visibility between the suggest and history
 * modules. A search response replaces the search, suggest and history modules with a set-up module
 * for a single result, or with a result list module for several results.
 */
package com.belbetra.cc.scene.search.oftenused;

import android.text.TextUtils;
import android.widget.EditText;

import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.BaseMDSearch;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.search.CldPoiUtil;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.ols.search.bean.Spec;

import java.util.List;

public class MDOftenUsedSearch extends BaseMDSearch {
	String inputBoxHint = "";
	int home_company_type;
	public MDOftenUsedSearch(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getLayFileName() {
		return "S1.lay";
	}
	
	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		// Params are read only on ON_ENTER; later activations reuse the stored values, so the
		// focus or keyboard choice below repeats on every activation.
		if (activeType == TypeActive.ON_ENTER) {
			Object object = getParams();
			if (object != null) {
				SomeArgs args = (SomeArgs) object;
				inputBoxHint = (String) args.arg3;
				// The scene stores homeType in arg4 as a boxed Integer, so this is 0 when no type
				// was passed.
				home_company_type = (Integer) args.arg4;
			}
		}
		// Home (1) and company (2) only request focus; any other value, such as 0, pops up the
		// system keyboard on the input box.
		if (home_company_type == CldModeOftenUsed.HOME_TYPE || home_company_type == CldModeOftenUsed.COMPANY_TYPE) {
			editText.requestFocus();
		} else {
			CldModeUtils.showSystemIM(getContext(), edtInputBox);
		}
		// A null or empty hint leaves the layout's own hint in place.
		if (!TextUtils.isEmpty(inputBoxHint)) {
			EditText editText = (EditText) edtInputBox.getObject();
			editText.setHint(inputBoxHint);
		}
	}	
	@Override
	protected void displayHistory() {
		super.displayHistory();
		// Clearing the suggest list and refreshing it with an empty keyword stops old suggestions
		// from reappearing when the suggest module is shown again.
		mModuleMgr.setModuleVisible(MDOftenUsedSuggest.class, false);
		mModuleMgr.setModuleVisible(MDOftenUsedHistory.class, true);
		if(mModuleMgr.getModule(MDOftenUsedSuggest.class) != null){
			MDOftenUsedSuggest  pSuggestModule = mModuleMgr.getModule(MDOftenUsedSuggest.class);
			if(pSuggestModule != null && pSuggestModule.suggestListAdapater != null){
				pSuggestModule.suggestList.clear();
				pSuggestModule.suggestListAdapater.refresh("",pSuggestModule.suggestList);
			}
		}
		displayNoResult(false, null, null);
	}
	
	@Override
	protected void displaySuggest() {
		super.displaySuggest();
		mModuleMgr.setModuleVisible(MDOftenUsedSuggest.class, true);
		mModuleMgr.setModuleVisible(MDOftenUsedHistory.class, false);
		displayNoResult(false, null, null);
	}

	@Override
	protected void displayNoResult(boolean show,BaseCldSearchOption searchParam,CldPoiResult v_region_result) {
		super.displayNoResult(show, searchParam, v_region_result);
		// On false, nothing is made visible here; displayHistory and displaySuggest set the module
		// visibility themselves.
		if(show){
			mModuleMgr.setModuleVisible(MDOftenUsedSuggest.class, false);
			mModuleMgr.setModuleVisible(MDOftenUsedHistory.class, false);
		}		
	}

	@Override
	protected void addHistory(String keyword, int tabPosIndex) {
		// Only the keyword is stored in POI search history; tabPosIndex is ignored.
		PoiSearchHistory.add(keyword);
	}

	@Override
	protected void singlePoiSearchResponce(List<Spec.PoiSpec> list,
			int resultPosIdx) {
		SomeArgs args = new SomeArgs();
		int oftenUsedIndex = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();		
		// The label joins "设为" with the slot name that OftenUsedPlace gives for the scene's index.
		args.arg1 = "设为" + OftenUsedPlace.getIndexName(oftenUsedIndex);
		args.arg3 = list;
		// Reads the first entry, so the list must be non-empty; arg4 is set only for a POI with
		// sub-POIs or a road POI and stays null otherwise.
		Spec.PoiSpec spec = list.get(0);
		if (CldPoiUtil.hasSubPoi(spec) || CldPoiUtil.isRoadPoi(spec)) {
			args.arg4 = spec;
		}
		mModuleMgr.replaceModule(new Class[]{MDOftenUsedSearch.class,
				MDOftenUsedSuggest.class,
				MDOftenUsedHistory.class}, MDOftenUsedSetUp.class, args);
	}

	@Override
	protected void multiPoiSearchResponce(BaseCldSearchOption searchParam,
			List<Spec.PoiSpec> list, int resultPosIdx) {
		SomeArgs args = new SomeArgs();
		args.arg1 = searchParam.searchKeyword.getInput();
		args.arg2 = list;
		// A near search is tagged CST_NEAR and any other option CST_POI, so the result module
		// knows which kind of search produced the list.
		if (searchParam instanceof CldPoiNearSearchOption) {
			args.arg3 = CldSearchType.CST_NEAR;
		} else {
			args.arg3 = CldSearchType.CST_POI;
		}
		mModuleMgr.replaceModule(new Class[]{MDOftenUsedSearch.class,
				MDOftenUsedSuggest.class,
				MDOftenUsedHistory.class}, MDOftenUsedSearchResult.class, args);
	}

	@Override
	protected void cancelSuggest() {
		// Passes the cancel to the suggest module, and does nothing if that module is not present.
		HMIModule module = mModuleMgr.getModule(MDOftenUsedSuggest.class);
		if(module != null) {
			final MDOftenUsedSuggest suggestModule = (MDOftenUsedSuggest)module;
			suggestModule.cancelSuggest();
		}
	}
}
