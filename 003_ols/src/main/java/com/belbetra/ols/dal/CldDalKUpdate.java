package com.belbetra.ols.dal;

public class CldDalKUpdate {
	private static CldDalKUpdate inst;
	public static CldDalKUpdate getInstance() { if (inst == null) { inst = new CldDalKUpdate(); } return inst; }
}
