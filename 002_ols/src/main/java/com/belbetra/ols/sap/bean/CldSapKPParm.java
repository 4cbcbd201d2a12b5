/*
 * Plain bean for one nearby user in the position-service protocol: identifiers, display name, x/y
 * position, speed, speed level and distance, each read and written through a getter/setter pair
 * with no checks.
 */
package com.belbetra.ols.sap.bean;

/**
 * 位置服务协议数据
 */
public class CldSapKPParm {

	/** 附近K友 */
	public static class CldKFellow {
		/**
		 * Numbers start at 0 and kuName at "", so an unfilled entry returns zeros and an empty
		 * name; it returns null only if setKuName(null) was called.
		 */
		private long kuid;
		private long duid;
		private String kuName = "";
		private long x;
		private long y;
		private int speed;
		private int speedlevel;
		private int dis;

		public long getKuid() {
			return kuid;
		}

		public void setKuid(long kuid) {
			this.kuid = kuid;
		}

		public long getDuid() {
			return duid;
		}

		public void setDuid(long duid) {
			this.duid = duid;
		}

		public String getKuName() {
			return kuName;
		}

		public void setKuName(String kuName) {
			this.kuName = kuName;
		}

		public long getX() {
			return x;
		}

		public void setX(long x) {
			this.x = x;
		}

		public long getY() {
			return y;
		}

		public void setY(long y) {
			this.y = y;
		}

		public int getSpeed() {
			return speed;
		}

		public void setSpeed(int speed) {
			this.speed = speed;
		}

		public int getSpeedlevel() {
			return speedlevel;
		}

		public void setSpeedlevel(int speedlevel) {
			this.speedlevel = speedlevel;
		}

		public int getDis() {
			return dis;
		}

		public void setDis(int dis) {
			this.dis = dis;
		}
	}
}
