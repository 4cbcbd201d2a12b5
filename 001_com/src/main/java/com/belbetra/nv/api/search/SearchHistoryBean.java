/*
 * Maps one search-history entry to database columns through annotations, with id as the key
 * column. It stores a POI's integer x/y position, id, name, district, direction name and save
 * time. A new bean holds zero or empty strings rather than nulls until its setters run.
 */
package com.belbetra.nv.api.search;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;

public class SearchHistoryBean {
	
	/**
	 * The key column; unlike the other fields it is private and has no default beyond Java's 0.
	 */
	@Id
	@Column(column = "id")
	private int id;

	@Column(column = "poiX")
	int poiX = 0;
	
	@Column(column = "poiY")
	int poiY = 0;
	
	@Column(column = "districtName")
	String districtName = "";

	@Column(column = "poiId")
	String poiId = "";
	
	@Column(column = "poiName")
	String poiName = "";
	
	@Column(column = "directionName")
	String directionName = "";
	
	/**
	 * A long, so it can hold a full timestamp value; nothing in this class sets it automatically.
	 */
	@Column(column = "saveTime")
	long saveTime = 0;
	
	
	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPoiX() {
		return poiX;
	}

	public void setPoiX(int poiX) {
		this.poiX = poiX;
	}

	public int getPoiY() {
		return poiY;
	}

	public void setPoiY(int poiY) {
		this.poiY = poiY;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	/**
	 * 方位名称
	 */
	public String getDirectionName() {
		return directionName;
	}

	public void setDirectionName(String directionName) {
		this.directionName = directionName;
	}

	/**
	 * 保存时间
	 */
	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
}
