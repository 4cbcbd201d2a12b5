package com.belbetra.ols.api;

public class CldKUtilAPI {
	private static CldKUtilAPI inst;
	public static CldKUtilAPI getInstance() { if (inst == null) { inst = new CldKUtilAPI(); } return inst; }
}
