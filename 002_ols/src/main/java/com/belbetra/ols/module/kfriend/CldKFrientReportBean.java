/*
 * Result of a city report: the shared protocol base plus a list of ReportResult entries and an
 * encrypt string.
 */
package com.belbetra.ols.module.kfriend;

import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.util.List;

/**
 * 
 * 用户上报所在地时返回结果
 * 
 */
public class CldKFrientReportBean extends CldKBaseParse.ProtBase {

	/**
	 * 上报成功获得的结果
	 * 
	 * 
	 */
	public static class ReportResult {
		public int addintegral;
		public int addday;

	}

	public List<ReportResult> data;
	public String encrypt;

}
