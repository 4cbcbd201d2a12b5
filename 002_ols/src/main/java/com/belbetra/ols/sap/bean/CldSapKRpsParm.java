/*
 * Route and public-transport data: a coordinate point with text and unit helpers, stations,
 * walking and riding segments, and a transfer scheme holding lists of both segment kinds. Lists
 * and nested points are created together with their owner. Getters therefore return empty lists or
 * a (0,0) point rather than null until a setter replaces them.
 */
package com.belbetra.ols.sap.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线及搜索协议数据
 */
public class CldSapKRpsParm {

	/** 坐标点 */
	public static class CldShapeCoords {
		private long x;
		private long y;

		/**
		 * The no-argument constructor leaves the point at (0,0).
		 */
		public CldShapeCoords() {
		}

		public CldShapeCoords(long x, long y) {
			this.x = x;
			this.y = y;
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

		/** "x,y" */
		public String valueOfDot() {
			return x + "," + y;
		}

		/** 以";"连接的"x,y"列表 */
		public static String valueOfLstDot(List<CldShapeCoords> lst) {
			// Null entries are skipped, and a separator is written only between points actually
			// appended. So [(1,2), null, (3,4)] gives "1,2;3,4", and a null or empty list gives
			// "".
			StringBuilder sb = new StringBuilder();
			if (lst != null) {
				for (int i = 0; i < lst.size(); i++) {
					if (lst.get(i) == null) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append(';');
					}
					sb.append(lst.get(i).valueOfDot());
				}
			}
			return sb.toString();
		}

		/**
		 * 导航坐标(1/3600000度)转为服务端经纬度坐标(1/1000000度)；null返回null
		 */
		public static CldShapeCoords toLongLatitude(CldShapeCoords point) {
			if (point == null) {
				return null;
			}
			// Dividing by 3.6 turns units of 1/3600000 degree into units of 1/1000000 degree, and
			// the cast truncates toward zero. For example, x = 360 gives 100, and x = 10 gives 2
			// (2.77 is cut off). The input point is left unchanged and a new point is returned.
			return new CldShapeCoords((long) (point.x / 3.6), (long) (point.y / 3.6));
		}
	}

	/** 站点 */
	public static class CldStation {
		private String name = "";
		/**
		 * A station starts with name "" and a point at (0,0). setPoint stores the given object
		 * itself rather than copying its coordinates.
		 */
		private CldShapeCoords point = new CldShapeCoords();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public CldShapeCoords getPoint() {
			return point;
		}

		public void setPoint(CldShapeCoords point) {
			this.point = point;
		}
	}

	/** 步行段 */
	public static class CldWalkSegment {
		private int distance;
		private List<CldShapeCoords> listOfShapeCoords = new ArrayList<CldShapeCoords>();

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public List<CldShapeCoords> getListOfShapeCoords() {
			return listOfShapeCoords;
		}

		public void setListOfShapeCoords(List<CldShapeCoords> listOfShapeCoords) {
			this.listOfShapeCoords = listOfShapeCoords;
		}
	}

	/** 乘车段 */
	public static class CldChangeSegment {
		/** 1 公交，2 地铁 */
		private int type;
		private int distance;
		private String pathLineName = "";
		private List<CldStation> listOfStation = new ArrayList<CldStation>();
		private List<CldShapeCoords> listOfShapeCoords = new ArrayList<CldShapeCoords>();

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getPathLineName() {
			return pathLineName;
		}

		public void setPathLineName(String pathLineName) {
			this.pathLineName = pathLineName;
		}

		public List<CldStation> getListOfStation() {
			return listOfStation;
		}

		public void setListOfStation(List<CldStation> listOfStation) {
			this.listOfStation = listOfStation;
		}

		public List<CldShapeCoords> getListOfShapeCoords() {
			return listOfShapeCoords;
		}

		public void setListOfShapeCoords(List<CldShapeCoords> listOfShapeCoords) {
			this.listOfShapeCoords = listOfShapeCoords;
		}
	}

	/** 公交换乘方案 */
	public static class CldPtsChangeScheme {
		private CldShapeCoords startP = new CldShapeCoords();
		private CldShapeCoords destP = new CldShapeCoords();
		private List<CldWalkSegment> listOfWScheme = new ArrayList<CldWalkSegment>();
		private List<CldChangeSegment> listOfCScheme = new ArrayList<CldChangeSegment>();

		public CldShapeCoords getStartP() {
			return startP;
		}

		public void setStartP(CldShapeCoords startP) {
			this.startP = startP;
		}

		public CldShapeCoords getDestP() {
			return destP;
		}

		public void setDestP(CldShapeCoords destP) {
			this.destP = destP;
		}

		/**
		 * The counts are the sizes of the lists returned below. Those lists have no setters, so
		 * callers fill a scheme by adding to the returned lists, and the counts follow at once.
		 */
		public int getNumOfWalkScheme() {
			return listOfWScheme.size();
		}

		public int getNumOfChangeScheme() {
			return listOfCScheme.size();
		}

		public List<CldWalkSegment> getListOfWScheme() {
			return listOfWScheme;
		}

		public List<CldChangeSegment> getListOfCScheme() {
			return listOfCScheme;
		}
	}
}
