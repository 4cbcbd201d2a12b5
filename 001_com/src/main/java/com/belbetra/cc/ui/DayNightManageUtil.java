/*
 * Turns a colour resource into its day or night value and returns the colour itself. getColor
 * reads two static tables. mColorItemArray is keyed by DayNightColorId and filled by importers
 * passed to setImportDayNightColor. mDayNightMappingArray holds the built-in day-to-night pairs
 * that the constructor builds. getColor checks the imported table first and falls back to the
 * built-in pairs, taking the mode from HFModesManager unless the caller passes it. Both tables are
 * static, so every instance and caller shares them.
 */
package com.belbetra.cc.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.navi.cc.R;

/**
 * 日夜模式切换管理类
 */
public class DayNightManageUtil {

	/**
	 * The one instance handed out by getInstance; null until the first call.
	 */
	private static DayNightManageUtil mDayNightManageUtil;

	/**
	 * Ids of the colours that a project imports with a day and a night value. They are small
	 * numbers, so they never collide with the colour resource ids that getColor also takes.
	 */
	public static class DayNightColorId {
		public static final int systemtime = 1;
		public static final int userphotoborder = 2;
		public static final int scalfeetdrawner = 3;
		public static final int specialtipagreementtext1 = 4;
		public static final int specialtipagreementtext2 = 5;
		public static final int hand_writing_path_color = 6;
		public static final int search_keyword_highlight = 7;
		public static final int poi_unselect_seq_color = 8;
		public static final int poi_select_seq_color = 9;
		public static final int roadstatusbar_bg_color = 10;
		public static final int roadstatusbar_status1_color = 11;
		public static final int roadstatusbar_status2_color = 12;
		public static final int roadstatusbar_status3_color = 13;
		public static final int roadstatusbar_status4_color = 14;
		public static final int roadstatusbar_status5_color = 15;
		public static final int roadstatusbar_status6_color = 16;
		public static final int roadstatusbar_pass_color = 17;
		public static final int gd_navigating_panel_verb1 = 18;
		public static final int gd_navigating_panel_verb2 = 19;
		public static final int gd_highway_distance = 20;
		public static final int gd_highway_roadname = 21;
		public static final int gd_camera_normal_speed = 22;
		public static final int gd_camera_over_speed = 23;
		public static final int offline_amp_waiting_status_text_color = 24;
		public static final int offline_amp_pause_status_text_color = 25;
		public static final int offline_amp_complete_status_text_color = 26;
		public static final int offline_amp_downloading_status_text_color = 27;
		public static final int tmc_ruler_event_dis_color = 28;
		public static final int tmc_ruler_event_addr_color = 29;
		public static final int tmc_ruler_event_speed_color = 30;
		public static final int kteam_remain_time_color = 31;
		public static final int whole_route_color = 32;
		public static final int login_use_mobile_app_color = 33;
		public static final int search_high_light_color = 34;
	}

	/**
	 * A colour's day and night resource ids.
	 */
	public static class DayNightColorItem {
		/**
		 * These are colour resource ids, not colour values; getColor resolves the chosen one
		 * through the app resources.
		 */
		public int dayColorId;
		public int nightColorId;

		public DayNightColorItem(int dayColorId, int nightColorId) {
			this.dayColorId = dayColorId;
			this.nightColorId = nightColorId;
		}
	}

	/**
	 * Fills in the project's colours, one DayNightColorItem per DayNightColorId.
	 */
	public interface ICldImportDayNightColor {
		/**
		 * Receives the shared static table itself, so whatever the importer puts there is seen by
		 * every later getColor call.
		 */
		void importDayNightColor(SparseArray<DayNightColorItem> colorItemSparseArray);
	}

	/** The imported colours, by DayNightColorId. */
	private static SparseArray<DayNightColorItem> mColorItemArray = new SparseArray<DayNightColorItem>();

	/**
	 * Takes the project's colours; a later import adds to and replaces the earlier ones.
	 */
	public static void setImportDayNightColor(ICldImportDayNightColor importer) {
		// A null importer is ignored and the table is left as it is.
		if (importer != null) {
			importer.importDayNightColor(mColorItemArray);
		}
	}

	
	/**
	 * Maps each day colour resource id to its night counterpart; static, so it is rebuilt whenever
	 * any instance is constructed.
	 */
	private static SparseIntArray mDayNightMappingArray;
	
	
	/**
	 * Adds one entry per colour, with the day id as key and the night id as value; a second put
	 * with the same key would replace the first. Does nothing while the table is null, so it
	 * depends on the constructor creating the table first.
	 */
	void init() {
		if(mDayNightMappingArray != null ) {
			mDayNightMappingArray.put(R.color.systemtime_day, R.color.systemtime_night);
			mDayNightMappingArray.put(R.color.userphotoborder_day, R.color.userphotoborder_night);
			mDayNightMappingArray.put(R.color.scalfeetdrawner_day, R.color.scalfeetdrawner_night);
			mDayNightMappingArray.put(R.color.specialtipagreementtext1_day, R.color.specialtipagreementtext1_night);
			mDayNightMappingArray.put(R.color.specialtipagreementtext2_day, R.color.specialtipagreementtext2_night);
			mDayNightMappingArray.put(R.color.hand_writing_path_color_day, R.color.hand_writing_path_color_night);
			mDayNightMappingArray.put(R.color.search_keyword_highlight_day, R.color.search_keyword_highlight_night);
			mDayNightMappingArray.put(R.color.poi_unselect_seq_color_day, R.color.poi_unselect_seq_color_night);
			mDayNightMappingArray.put(R.color.poi_select_seq_color_day, R.color.poi_select_seq_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_bg_color_day, R.color.roadstatusbar_bg_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_status1_color_day,
					R.color.roadstatusbar_status1_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_status2_color_day,
					R.color.roadstatusbar_status2_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_status3_color_day,
					R.color.roadstatusbar_status3_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_status4_color_day,
					R.color.roadstatusbar_status4_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_status5_color_day,
					R.color.roadstatusbar_status5_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_status6_color_day,
					R.color.roadstatusbar_status6_color_night);
			mDayNightMappingArray.put(R.color.roadstatusbar_pass_color_day, R.color.roadstatusbar_pass_color_night);
			mDayNightMappingArray.put(R.color.gd_navigating_panel_verb1_day, R.color.gd_navigating_panel_verb1_night);
			mDayNightMappingArray.put(R.color.gd_navigating_panel_verb2_day, R.color.gd_navigating_panel_verb2_night);
			mDayNightMappingArray.put(R.color.gd_highway_distance_day, R.color.gd_highway_distance_night);
			mDayNightMappingArray.put(R.color.gd_highway_roadname_day, R.color.gd_highway_roadname_night);
			mDayNightMappingArray.put(R.color.gd_camera_normal_speed_day, R.color.gd_camera_normal_speed_night);
			mDayNightMappingArray.put(R.color.gd_camera_over_speed_day, R.color.gd_camera_over_speed_night);
			mDayNightMappingArray.put(R.color.offline_amp_waiting_status_text_color_day,
					R.color.offline_amp_waiting_status_text_color_night);
			mDayNightMappingArray.put(R.color.offline_amp_pause_status_text_color_day,
					R.color.offline_amp_pause_status_text_color_night);
			mDayNightMappingArray.put(R.color.offline_amp_complete_status_text_color_day,
					R.color.offline_amp_complete_status_text_color_night);
			mDayNightMappingArray.put(R.color.offline_amp_downloading_status_text_color_day,
					R.color.offline_amp_downloading_status_text_color_night);
			mDayNightMappingArray.put(R.color.tmc_ruler_event_dis_color_day, R.color.tmc_ruler_event_dis_color_night);
			mDayNightMappingArray.put(R.color.tmc_ruler_event_addr_color_day, R.color.tmc_ruler_event_addr_color_night);
			mDayNightMappingArray.put(R.color.tmc_ruler_event_speed_color_day,
					R.color.tmc_ruler_event_speed_color_night);
			mDayNightMappingArray.put(R.color.kteam_remain_time_color_day, R.color.kteam_remain_time_color_night);
			mDayNightMappingArray.put(R.color.whole_route_color_day, R.color.whole_route_color_night);
			mDayNightMappingArray.put(R.color.login_use_mobile_app_color_day, R.color.login_use_mobile_app_color_night);
			mDayNightMappingArray.put(R.color.search_high_light_color_day, R.color.search_high_light_color_night);
		}
	}
	
	/**
	 * Creates the table on the first construction and empties it on later ones before init refills
	 * it. Constructing a new instance therefore resets the shared mapping to the built-in pairs,
	 * while imported colours stay untouched.
	 */
	public DayNightManageUtil() {
		if ( mDayNightMappingArray == null ) {
			mDayNightMappingArray = new SparseIntArray();
		} else {
			mDayNightMappingArray.clear();
		}
		init();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static DayNightManageUtil getInstance() {
		if ( mDayNightManageUtil == null ) {
			mDayNightManageUtil = new DayNightManageUtil();
		}
		return mDayNightManageUtil;
	}
	
	/**
	 * The mode comes from HFModesManager.isDay().
	 */
	public int getColor(int lColorId) {
		return getColor(lColorId, HFModesManager.isDay());
	}
	
	/**
	 * Example: getColor(DayNightColorId.whole_route_color, false) returns the night colour of the
	 * item imported under id 32, if there is one. getColor(R.color.whole_route_color_day, false),
	 * with no item imported under that id, maps to R.color.whole_route_color_night.
	 */
	public int getColor(int lColorId, boolean isDay) {
		int lValue;
		DayNightColorItem item = mColorItemArray.get(lColorId);
		if (item != null) {
			// An imported colour, asked for by its DayNightColorId.
			lValue = isDay ? item.dayColorId : item.nightColorId;
		} else {
			// In day mode the given id is used as is; at night it goes through the built-in pairs,
			// and an id with no entry is used unchanged.
			lValue = isDay? lColorId : mDayNightMappingArray.get(lColorId, lColorId);
		}
		// Resources.getColor throws Resources.NotFoundException when the id names no colour, for
		// example a DayNightColorId whose item was never imported.
		return CldNaviCtx.getAppContext().getResources().getColor(lValue);
	}
	
	/**
	 * Returns the night id paired with a day id, or the key itself when there is no pair; ignores
	 * imported items and the current mode.
	 */
	public int getValue(int lKey) {
		return mDayNightMappingArray.get(lKey, lKey);
	}
}
