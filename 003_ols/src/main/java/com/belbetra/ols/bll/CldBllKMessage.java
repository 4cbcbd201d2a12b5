package com.belbetra.ols.bll;

public class CldBllKMessage {
	private static CldBllKMessage inst;
	public static CldBllKMessage getInstance() { if (inst == null) { inst = new CldBllKMessage(); } return inst; }
}
