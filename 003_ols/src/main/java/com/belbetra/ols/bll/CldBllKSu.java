package com.belbetra.ols.bll;

public class CldBllKSu {
	private static CldBllKSu inst;
	public static CldBllKSu getInstance() { if (inst == null) { inst = new CldBllKSu(); } return inst; }
}
