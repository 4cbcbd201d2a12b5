package com.belbetra.ols.module.rti;

public class CldKRtiAPI {
	private static CldKRtiAPI inst;
	public static CldKRtiAPI getInstance() { if (inst == null) { inst = new CldKRtiAPI(); } return inst; }
	public interface ICldGetRtiByNameListener {}
	public interface ICldGetSpicAreaImgListener {}
	public interface ICldGetSpicAreaInfoListener {}
	public interface ICldGetSpicAreaListListener {}
	public interface ICldGetSpicDistListListener {}
	public interface ICldTmcImgListener {}
	public interface ICldTmcInfoListener {}
}
