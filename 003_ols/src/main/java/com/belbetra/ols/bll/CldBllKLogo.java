package com.belbetra.ols.bll;

public class CldBllKLogo {
	private static CldBllKLogo inst;
	public static CldBllKLogo getInstance() { if (inst == null) { inst = new CldBllKLogo(); } return inst; }
}
