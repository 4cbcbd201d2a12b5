/*
 * A plain holder that is filled while a shared link or URI is parsed. It converts nothing itself,
 * so point stays null until a caller sets the converted position.
 */
package com.belbetra.cc.util.share;

import hmi.packages.HPDefine;

/**
 * A position handed to the app by another app (geo: URI, shared link or route link). x is the
 * longitude and y the latitude in the coordinate system given by type (0 WGS84, 2 Google,
 * 3 Baidu, 4 K code), z the altitude; point is the position in map coordinates once converted.
 */
public class CldPositionBean {
	private double x;
	private double y;
	private int z;
	private int type;
	private String kCode;
	/**
	 * Starts as an empty string, so getName returns null only after setName(null).
	 */
	private String name = "";
	/** how the app was started for this position (see CldShareParse.getStartType) */
	private int logo;
	/** kind of route planning asked for (see CldShareParse.getPlanType) */
	private int c;
	/**
	 * Null until setPoint is called; nothing here keeps it in step with the other coordinates or
	 * the type.
	 */
	private HPDefine.HPWPoint point;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getkCode() {
		return kCode;
	}

	public void setkCode(String kCode) {
		this.kCode = kCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public HPDefine.HPWPoint getPoint() {
		return point;
	}

	public void setPoint(HPDefine.HPWPoint point) {
		this.point = point;
	}
}
