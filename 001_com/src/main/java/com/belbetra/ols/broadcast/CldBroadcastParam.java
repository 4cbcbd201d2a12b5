package com.belbetra.ols.broadcast;

public class CldBroadcastParam {
	public static class CldBroadcastDetail {}
	public static class CldBroadcastGps {}
	public static class CldBroadcastInfo {}
}
