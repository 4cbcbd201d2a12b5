/*
 * Result holder listing records of time, distance, index, and an error code and message.
 */
package com.belbetra.ols.eta;

import java.util.List;

public class CldETAParse {
	public static class ProtETA {

		public static class ProtData {
			public int time;
			public int distance;
			public int index;
			public int errorCode;
			public String errorMessage;
		}

		public List<ProtData> data;
	}
}
