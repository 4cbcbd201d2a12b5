/*
 * Pass-through to CldErrUtil, so module errors are classified and logged exactly like other online
 * errors.
 */
package com.belbetra.ols.tools;

import com.android.volley.VolleyError;

/**
 * 模块（K友、K组队、路况、搜索）错误处理，错误码同CldErrUtil
 */
public class CldOlsErrManager {

	public static void handleErr(CldKReturn request, CldKReturn errRes) {
		CldErrUtil.handleErr(request, errRes);
	}

	public static void handlerException(VolleyError error, CldSapReturn errRes) {
		CldErrUtil.handlerException(error, errRes);
	}
}
