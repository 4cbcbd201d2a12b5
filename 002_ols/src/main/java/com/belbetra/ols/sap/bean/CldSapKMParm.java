package com.belbetra.ols.sap.bean;

public class CldSapKMParm {
	public static class CldSysMessage {}
	public static class ShareAKeyCallParm {}
	public static class SharePoiParm {}
}
