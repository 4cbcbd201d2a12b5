package com.belbetra.ols.api;

public class CldKMessageAPI {
	private static CldKMessageAPI inst;
	public static CldKMessageAPI getInstance() { if (inst == null) { inst = new CldKMessageAPI(); } return inst; }
	public interface ICldKMStatusListener {}
	public interface ICldKMessageListener {}
	public interface IRecEggMsg {}
}
