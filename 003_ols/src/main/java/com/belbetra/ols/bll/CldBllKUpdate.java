package com.belbetra.ols.bll;

public class CldBllKUpdate {
	private static CldBllKUpdate inst;
	public static CldBllKUpdate getInstance() { if (inst == null) { inst = new CldBllKUpdate(); } return inst; }
}
