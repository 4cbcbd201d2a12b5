package com.belbetra.ols.bll;

public class CldBllKRtinfor {
	private static CldBllKRtinfor inst;
	public static CldBllKRtinfor getInstance() { if (inst == null) { inst = new CldBllKRtinfor(); } return inst; }
}
