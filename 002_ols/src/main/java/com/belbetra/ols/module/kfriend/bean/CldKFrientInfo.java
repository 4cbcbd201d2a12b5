/*
 * Reply bean for points, sign-in days and level. toJsonString serialises the whole object with a
 * new Gson, inherited ProtBase fields included.
 */
package com.belbetra.ols.module.kfriend.bean;

import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.google.gson.Gson;

import java.util.List;

/**
 * K友信息应答（积分、签到）
 */
public class CldKFrientInfo extends CldKBaseParse.ProtBase {

	public List<KFriendInfo> data;

	/** K友信息 */
	public static class KFriendInfo {
		/** 积分 */
		public int integral;
		/** 连续签到天数 */
		public int signday;
		/** 等级 */
		public int level;
	}

	/** 整个应答的JSON，用于本地保存 */
	public String toJsonString() {
		return new Gson().toJson(this);
	}
}
