/*
 * Data carriers for the vehicle-interaction protocol: a traffic-event report, restriction info at
 * a location, a map-error report and a share item. The report, error and share types expose public
 * fields that callers write directly, while the restriction info keeps getters and setters. None
 * of them checks values.
 */
package com.belbetra.ols.sap.bean;

import java.util.List;

/**
 * 车信互动协议数据
 */
public class CldSapKPubParm {

	/** 路况事件上报信息 */
	public static class CldEventReportInfor {
		/**
		 * All numeric fields start at 0 and the four strings at "", so toString never prints null
		 * for the content unless a caller assigned null.
		 */
		public int iEventType;
		public int iEventSource;
		public int iEventDirect;
		public int iDirection;
		public long lRegionCode;
		public long lCellId;
		public long lRoadUid;
		public long lX;
		public long lY;
		public long lZ;
		public long lSpeed;
		public long lSpeedAvg;
		public String sEventContent = "";
		public String sRoadDescribe = "";
		public String photoPath = "";
		public String voicePath = "";

		@Override
		public String toString() {
			// The text is meant for logs. It lists every numeric field plus the event content, but
			// leaves out the road description and the photo and voice paths.
			return "type=" + iEventType + ",source=" + iEventSource + ",direct=" + iEventDirect
					+ ",dir=" + iDirection + ",region=" + lRegionCode + ",cell=" + lCellId
					+ ",road=" + lRoadUid + ",x=" + lX + ",y=" + lY + ",z=" + lZ + ",speed="
					+ lSpeed + ",avg=" + lSpeedAvg + ",content=" + sEventContent;
		}
	}

	/** 限行信息 */
	public static class CldLimitInfo {
		private int districtid;
		private int cellid;
		private String limitinfo = "";
		private int linkid;
		private long x;
		private long y;

		public int getDistrictid() {
			return districtid;
		}

		public void setDistrictid(int districtid) {
			this.districtid = districtid;
		}

		public int getCellid() {
			return cellid;
		}

		public void setCellid(int cellid) {
			this.cellid = cellid;
		}

		public String getLimitinfo() {
			return limitinfo;
		}

		public void setLimitinfo(String limitinfo) {
			this.limitinfo = limitinfo;
		}

		public int getLinkid() {
			return linkid;
		}

		public void setLinkid(int linkid) {
			this.linkid = linkid;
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
	}

	/** 地图纠错参数 */
	public static class CldMapErrParm {
		public long regioncode;
		public long x;
		public long y;
		public int type;
		public String error = "";
	}

	/** 分享项 */
	public static class CldShareItem {
		public String name = "";
		public int type;
		public long x;
		public long y;
	}
}
