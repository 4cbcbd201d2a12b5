/*
 * Suggestion result: an error code and message plus the suggested POIs.
 */
package com.belbetra.ols.module.search.parse;

import java.util.List;

/**
 * 输入联想结果
 */
public class ProtSuggest {
	public static class SuggestResult extends ProtErrCode {
		public List<ProtSpec.PoiSpec> pois;
	}
}
