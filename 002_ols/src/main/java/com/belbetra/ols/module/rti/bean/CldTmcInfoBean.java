/*
 * Traffic entry for one road, with toString giving its JSON.
 */
package com.belbetra.ols.module.rti.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 道路路况：播报文本及所含道路单元
 */
public class CldTmcInfoBean {
	public String name;
	/**
	 * Starts as "" so the JSON always includes broadcast, while Gson leaves out a null name or uid
	 * by default.
	 */
	public String broadcast = "";
	public List<CldUidBean> uid;

	/** 道路单元 */
	public static class CldUidBean {
		public String cell;
		public String uid;
	}

	/** Its fields as JSON, the form the voice app reads (a list of beans prints as a JSON array). */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
