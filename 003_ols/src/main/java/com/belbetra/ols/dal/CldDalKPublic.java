package com.belbetra.ols.dal;

public class CldDalKPublic {
	private static CldDalKPublic inst;
	public static CldDalKPublic getInstance() { if (inst == null) { inst = new CldDalKPublic(); } return inst; }
}
