package com.belbetra.ols.api;

public class CldKServiceAPI {
	private static CldKServiceAPI inst;
	public static CldKServiceAPI getInstance() { if (inst == null) { inst = new CldKServiceAPI(); } return inst; }
	public static class CldServiceParam {}
}
