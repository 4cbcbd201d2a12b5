package com.belbetra.ols.sap.bean;

public class CldSapKRpsParm {
	public static class CldChangeSegment {}
	public static class CldPtsChangeScheme {}
	public static class CldShapeCoords {}
	public static class CldStation {}
	public static class CldWalkSegment {}
}
