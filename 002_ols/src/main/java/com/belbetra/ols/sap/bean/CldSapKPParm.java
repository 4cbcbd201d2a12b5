package com.belbetra.ols.sap.bean;

public class CldSapKPParm {
	public static class CldKFellow {}
}
