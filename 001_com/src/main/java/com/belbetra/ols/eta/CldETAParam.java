/*
 * Mutable holder for a versioned request carrying route entries.
 */
package com.belbetra.ols.eta;

import java.util.ArrayList;

public class CldETAParam {

	public int version; // 协议版本号
	public int apptype; // app名
	public ArrayList<RouteParams> data = new ArrayList<RouteParams>();

	public static class RouteParams {
		public int atj;
		public int p;
		public String ds;
		public ArrayList<String> de;

		public RouteParams() {
			// Starts empty so entries can be added without a null check.
			de = new ArrayList<String>();
		}
	}
}
