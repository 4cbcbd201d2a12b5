package com.belbetra.ols.dal;

public class CldDalKRtinfor {
	private static CldDalKRtinfor inst;
	public static CldDalKRtinfor getInstance() { if (inst == null) { inst = new CldDalKRtinfor(); } return inst; }
}
