/*
 * Carries a search outcome as a type, an integer error code and an untyped payload that can be
 * replaced through setters. The suggest subclass adds nothing beyond its own type, while the POI
 * subclass reads and writes the payload as a list of PoiSpec.
 */
package com.belbetra.nv.api.search;

import com.belbetra.ols.search.bean.Spec;

import java.util.List;

public class CldSearchResult{
	CldSearchType searchType;
	int errCode;
	Object data;
	public CldSearchResult(CldSearchType sType, int errCode, Object data) {
		 searchType = sType;
		 this.errCode = errCode;
		 this.data = data;
	}
	
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	
	public void setSearchType(CldSearchType sType) {
		 searchType = sType;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public static class CldSuggestResult extends CldSearchResult {

		public CldSuggestResult(CldSearchType sType, int errCode, Object data) {
			super(sType, errCode, data);
		}
	}
	
	public static class CldPoiResult extends CldSearchResult {

		public CldPoiResult(CldSearchType sType, int errCode, Object data) {
			super(sType, errCode, data);
		}
		
		public List<Spec.PoiSpec> getPoiList() {
			// The cast checks only that data is a List or null; element types are not checked, so
			// a wrong element type fails later, when an element is read as a PoiSpec.
			return (List<Spec.PoiSpec>) data;
		}
		
		public void setPois(List<Spec.PoiSpec> pois) {
			data = pois;
		}
		
	}
}
