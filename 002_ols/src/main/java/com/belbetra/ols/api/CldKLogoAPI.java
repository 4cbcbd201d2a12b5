package com.belbetra.ols.api;

public class CldKLogoAPI {
	private static CldKLogoAPI inst;
	public static CldKLogoAPI getInstance() { if (inst == null) { inst = new CldKLogoAPI(); } return inst; }
	public static enum CldActivityPage { MOREPAGE }
}
