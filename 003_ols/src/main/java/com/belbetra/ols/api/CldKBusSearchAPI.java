package com.belbetra.ols.api;

public class CldKBusSearchAPI {
	private static CldKBusSearchAPI inst;
	public static CldKBusSearchAPI getInstance() { if (inst == null) { inst = new CldKBusSearchAPI(); } return inst; }
	public static class CldBusPlanType {}
	public interface ICldBusRoutePlanListener {}
}
