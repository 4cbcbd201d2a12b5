package com.belbetra.ols.api;

public class CldKCallNaviAPI {
	private static CldKCallNaviAPI inst;
	public static CldKCallNaviAPI getInstance() { if (inst == null) { inst = new CldKCallNaviAPI(); } return inst; }
	public interface ICldKCallNaviListener {}
}
