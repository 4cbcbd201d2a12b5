/*
 * Response whose data array pairs each map id with like count, description and image URL.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

public class CldMapDescrAndBmp extends CldJsonBase{
	public static class DescrAndBmp {
		public int mid;
		public int like;
		public String desc;
		public String image_url;
	}
	
	public DescrAndBmp[] data;
}
