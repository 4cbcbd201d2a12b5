/*
 * Keeps a database-backed history of chosen cities, with one row per city id and at most six rows.
 * add deletes any row for the same city, trims rows past the fifth in saveTime order once the cap
 * is reached, then saves a new row stamped with the current time. Reads go through getAllEx, which
 * purges rows with city id 0 before fetching all rows ordered by saveTime. getAll turns those rows
 * into district info objects.
 */
package com.belbetra.nv.history;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.TimeUtil;

import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市设置历史存储类
 * 
 */
public class CitySettingHitory {

    @Column(column = "id")
    @Id
    private int id;
 
    @Column(column = "cityId")
    int cityId = 0;

    @Column(column = "cityName")
    String cityName = "";

    @Column(column = "cityShortName")
    String cityShortName = "";
    
    @Column(column = "saveTime")
    long saveTime = 0L;
    
    /** 城市设置历史保存最大数量 */
    static final int MAX_HITORY_NUM_CITYSETTING = 6;

	
	/** 增加 */
	@SuppressWarnings("unchecked")
	public static void add(String cityName, String cityShortName,int cityId) {
		// Deleting first keeps one row per city, so re-adding a city gives it a new saveTime
		// instead of a duplicate; a DbException is only printed and add continues.
		try {
			CldDbUtils.getDbInstance().delete(CitySettingHitory.class, WhereBuilder.b("cityId", "=", cityId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// With 8 rows, i runs 5 to 7 and deletes three, leaving 5, so the save below makes exactly
		// 6; the kept rows are the first five getAllEx returns.
		if (getCount() >= MAX_HITORY_NUM_CITYSETTING) {
			List<CitySettingHitory> list = getAllEx();
			//最多保存MAX_HITORY_NUM_CITYSETTING  超过的删除
			if (list != null && list.size() >= MAX_HITORY_NUM_CITYSETTING) {
				for (int i = MAX_HITORY_NUM_CITYSETTING - 1; i < list.size(); i++) {
					CitySettingHitory mCitySettingHitory = list.get(i);
					CldDbUtils.delete(mCitySettingHitory);
				}
			}
		}

		CitySettingHitory mCitySearchHitory = new CitySettingHitory();
		mCitySearchHitory.setCityId(cityId);
		mCitySearchHitory.setCityName(cityName);
		mCitySearchHitory.setCityShortName(cityShortName);
		mCitySearchHitory.setSaveTime(TimeUtil.getCurrentTime());
		CldDbUtils.save(mCitySearchHitory);
	}
	
	public static void add(HPPOISearchAPI.HPPSDistrictInfo mHPPSDistrictInfo) { 
		// The district ID is narrowed to int by the cast.
		add(mHPPSDistrictInfo.getName(),
				mHPPSDistrictInfo.getShortName(),
				(int)mHPPSDistrictInfo.getID());
	}

    public static List<HPPOISearchAPI.HPPSDistrictInfo> getAll() {
    	
    	return getAll(true);
    }


	/**
	 * When includeCurrentCitySetting is false, rows whose cityId equals
	 * CldSearchSetting.getCityId() are skipped; order follows getAllEx, and the result is never
	 * null.
	 */
	public static List<HPPOISearchAPI.HPPSDistrictInfo> getAll(boolean includeCurrentCitySetting) {

		List<CitySettingHitory> list = getAllEx();
		List<HPPOISearchAPI.HPPSDistrictInfo> listHistory = new ArrayList<HPPOISearchAPI.HPPSDistrictInfo>();
		
		if(includeCurrentCitySetting){
			for (int i = 0; i < list.size(); i++) {
				CitySettingHitory mCitySearchHitory = list.get(i);
	            HPPOISearchAPI.HPPSDistrictInfo mHPPSDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
	            mHPPSDistrictInfo.setID(mCitySearchHitory.getCityId());
	            mHPPSDistrictInfo.setName(mCitySearchHitory.getCityName());
	            mHPPSDistrictInfo.setShortName(mCitySearchHitory.getCityShortName());
				listHistory.add(mHPPSDistrictInfo);
			}
		}else{
			int currentCitySettingId = CldSearchSetting.getCityId();
			for (int i = 0; i < list.size(); i++) {
				CitySettingHitory mCitySearchHitory = list.get(i);
				
				if(mCitySearchHitory.cityId==currentCitySettingId){
					continue;
				}
	            HPPOISearchAPI.HPPSDistrictInfo mHPPSDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
	            mHPPSDistrictInfo.setID(mCitySearchHitory.getCityId());
	            mHPPSDistrictInfo.setName(mCitySearchHitory.getCityName());
	            mHPPSDistrictInfo.setShortName(mCitySearchHitory.getCityShortName());
				listHistory.add(mHPPSDistrictInfo);
			}
		}
		return listHistory;
	}
	

	/** 获取List<CitySettingHitory>集合 */
	@SuppressWarnings("unchecked")
	public static List<CitySettingHitory> getAllEx() {
		
		try {
			// Every read also deletes rows with cityId 0, so this getter writes to the database; a
			// failed delete is only printed.
			CldDbUtils.getDbInstance().delete(CitySettingHitory.class, WhereBuilder.b("cityId", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<CitySettingHitory> list = CldDbUtils.getAll(CitySettingHitory.class, "saveTime",true);
		// A null result becomes the immutable Collections.emptyList(), so callers can iterate
		// without a null check but cannot add to it.
		if (list == null) {
			list = Collections.emptyList();
		}
		return list;
	}
	
	
	/** 获取条数 */
	public static long getCount() {
		long count = 0;
		// A failed count query yields 0, which makes add skip trimming.
		try {
			count = CldDbUtils.getDbInstance().count(CitySettingHitory.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	
	/** 清除所有记录 */
	public static void clean() {
		CldDbUtils.deleteAll(CitySettingHitory.class);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityShortName() {
		return cityShortName;
	}
	
	public void setCityShortName(String cityShortName) {
		this.cityShortName = cityShortName;
	}
	
	
	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
	
	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

}
