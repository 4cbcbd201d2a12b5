/*
 * Track response: buf_data wraps the common error fields and an array of items, each a duid with
 * its HPWPoint positions.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

import hmi.packages.HPDefine;

public class CldTrackPoints {
	public static class ItemData {
		public long duid;
		public HPDefine.HPWPoint[] pos; // point[]
	}

	public static class BufData extends CldJsonBase {
		public ItemData[] data;
	}

	public BufData buf_data;
}
