package com.belbetra.ols.api;

public class CldKFeedBackAPI {
	private static CldKFeedBackAPI inst;
	public static CldKFeedBackAPI getInstance() { if (inst == null) { inst = new CldKFeedBackAPI(); } return inst; }
	public static class CldFeedBackParam {}
	public static class CldSapFBParam {}
	public interface ICldFeedBackListener {}
}
