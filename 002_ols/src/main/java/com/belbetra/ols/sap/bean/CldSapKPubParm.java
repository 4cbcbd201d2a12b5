package com.belbetra.ols.sap.bean;

public class CldSapKPubParm {
	public static class CldEventReportInfor {}
	public static class CldLimitInfo {}
	public static class CldMapErrParm {}
	public static class CldShareItem {}
}
