/*
 * Holds traffic broadcast data with no logic: CldBroadcastInfo pairs a play count with an ordered
 * list of CldBroadcastDetail events, and CldBroadcastGps bundles one location sample; they share
 * no state.
 */
package com.belbetra.ols.broadcast;

import java.util.ArrayList;

/**
 * 路况播报数据
 */
public class CldBroadcastParam {

	/** 单条播报 */
	public static class CldBroadcastDetail {
		/**
		 * Fields are boxed, so a value never set reads back as null, and unboxing that getter
		 * result into int or long throws NullPointerException.
		 */
		private Integer eventId;
		private Integer type;
		private Long startx;
		private Long starty;
		private Integer distance;
		private boolean sameRoad;
		private String content;

		public Integer getEventId() {
			return eventId;
		}

		public void setEventId(Integer eventId) {
			this.eventId = eventId;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public Long getStartx() {
			return startx;
		}

		public void setStartx(Long startx) {
			this.startx = startx;
		}

		public Long getStarty() {
			return starty;
		}

		public void setStarty(Long starty) {
			this.starty = starty;
		}

		public Integer getDistance() {
			return distance;
		}

		public void setDistance(Integer distance) {
			this.distance = distance;
		}

		public void setSameRoad(boolean sameRoad) {
			this.sameRoad = sameRoad;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/** 播报列表 */
	public static class CldBroadcastInfo {
		private Integer playNum;
		/**
		 * Starts empty, so getBroadcastList is never null unless setBroadcastList was given null;
		 * the getter returns the held list itself, so adding to it changes this object.
		 */
		private ArrayList<CldBroadcastDetail> broadcastList = new ArrayList<CldBroadcastDetail>();

		public Integer getPlayNum() {
			return playNum;
		}

		public void setPlayNum(Integer playNum) {
			this.playNum = playNum;
		}

		public ArrayList<CldBroadcastDetail> getBroadcastList() {
			return broadcastList;
		}

		public void setBroadcastList(ArrayList<CldBroadcastDetail> broadcastList) {
			this.broadcastList = broadcastList;
		}
	}


	/** 定位点，作为请求数据（JSON）上传 */
	public static class CldBroadcastGps {
		public long x;
		public long y;
		/** 速度 */
		public int speed;
		/** 定位时间 */
		public long time;
		/** 方向 */
		public int direction;

		/**
		 * The only constructor, so every sample needs all five values; the fields stay public and
		 * can be changed later.
		 */
		public CldBroadcastGps(long x, long y, int speed, long time, int direction) {
			this.x = x;
			this.y = y;
			this.speed = speed;
			this.time = time;
			this.direction = direction;
		}
	}
}
