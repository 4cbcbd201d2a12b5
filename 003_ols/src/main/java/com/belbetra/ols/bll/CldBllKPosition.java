package com.belbetra.ols.bll;

public class CldBllKPosition {
	private static CldBllKPosition inst;
	public static CldBllKPosition getInstance() { if (inst == null) { inst = new CldBllKPosition(); } return inst; }
}
