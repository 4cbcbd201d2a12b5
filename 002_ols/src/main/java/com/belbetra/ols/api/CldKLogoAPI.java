/*
 * Thin front for web-activity queries. Both methods ask the CldBllKLogo singleton and keep no
 * state of their own. getActEnterTitle checks for a missing activity before calling getTitle.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.bll.CldBllKLogo;

/**
 * 启动图及网页活动接口
 */
public class CldKLogoAPI {

	private static CldKLogoAPI cldKLogoAPI;

	public static CldKLogoAPI getInstance() {
		if (cldKLogoAPI == null) {
			cldKLogoAPI = new CldKLogoAPI();
		}
		return cldKLogoAPI;
	}

	private CldKLogoAPI() {
	}

	/** 活动入口页 */
	public static enum CldActivityPage {
		/** 更多页 */
		MOREPAGE
	}

	public boolean hasWebActivity() {
		return CldBllKLogo.getInstance().hasWebActivity();
	}

	/** 入口页的活动标题，无活动时为null */
	public String getActEnterTitle(CldActivityPage page) {
		CldBllKLogo.CldWebActivity activity = CldBllKLogo.getInstance().getWebActivity(page);
		return activity == null ? null : activity.getTitle();
	}
}
