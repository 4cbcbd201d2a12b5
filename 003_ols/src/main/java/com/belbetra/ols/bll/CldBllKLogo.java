/*
 * Keeps the current web activity (title, url and description) for each entry page in one map on
 * the singleton. Lookups go through methods synchronized on the instance, so they share that
 * instance's lock.
 */
package com.belbetra.ols.bll;

import com.belbetra.ols.api.CldKLogoAPI.CldActivityPage;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动图及网页活动业务：各入口页当前的网页活动
 */
public class CldBllKLogo {

	private static CldBllKLogo cldBllKLogo;
	/**
	 * Keyed by page; a page with no entry makes getWebActivity return null.
	 */
	private Map<CldActivityPage, CldWebActivity> activities = new HashMap<CldActivityPage, CldWebActivity>();

	/** 网页活动 */
	public static class CldWebActivity {
		/**
		 * Fields start as "" rather than null, so an activity with no setters called still returns
		 * non-null strings.
		 */
		private String title = "";
		private String url = "";
		private String desc = "";

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}

	public static CldBllKLogo getInstance() {
		if (cldBllKLogo == null) {
			cldBllKLogo = new CldBllKLogo();
		}
		return cldBllKLogo;
	}

	private CldBllKLogo() {
	}

	public synchronized CldWebActivity getWebActivity(CldActivityPage page) {
		return activities.get(page);
	}

	/**
	 * Returns true as soon as any page has an activity.
	 */
	public synchronized boolean hasWebActivity() {
		return !activities.isEmpty();
	}
}
