/*
 * Registers the day and night color resource pair for each color id that the UI switches between
 * modes. The single method adds 34 entries to a SparseArray owned by the caller. Each entry is
 * keyed by an int constant from DayNightColorId and holds a DayNightColorItem built from one day
 * and one night color resource id. The class keeps no state and never reads or removes anything,
 * so calling it again just puts the same pairs again.
 */
package cld.proj.scene;

import android.util.SparseArray;

import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.DayNightManageUtil.DayNightColorId;
import com.belbetra.cc.ui.DayNightManageUtil.DayNightColorItem;
import com.belbetra.proj.R;

/**
 * 导入日夜颜色值
 */
public class CldDayNightColor implements DayNightManageUtil.ICldImportDayNightColor {
    /**
     * Each put follows SparseArray rules: a key already in the array has its value replaced, so an
     * id put twice keeps only the later pair. Entries the caller stored under other keys are left
     * as they are. A null array throws NullPointerException at the first put, before anything is
     * added. The method only records both resource ids for each key; it does not look at the
     * current mode or resolve any color value. For example, after this runs,
     * get(DayNightColorId.systemtime) on the caller's array returns the item pairing
     * R.color.systemtime_day with R.color.systemtime_night.
     */
    @Override
    public void importDayNightColor(SparseArray<DayNightColorItem> colorItemSparseArray) {

        // 系统时间
        colorItemSparseArray.put(DayNightColorId.systemtime,
                new DayNightColorItem(R.color.systemtime_day, R.color.systemtime_night));

        // userphotoborder
        colorItemSparseArray.put(DayNightColorId.userphotoborder,
                new DayNightColorItem(R.color.userphotoborder_day, R.color.userphotoborder_night));

        // scalfeetdrawner
        colorItemSparseArray.put(DayNightColorId.scalfeetdrawner,
                new DayNightColorItem(R.color.scalfeetdrawner_day, R.color.scalfeetdrawner_night));

        // specialtipagreementtext1
        colorItemSparseArray.put(DayNightColorId.specialtipagreementtext1,
                new DayNightColorItem(R.color.specialtipagreementtext1_day,
                        R.color.specialtipagreementtext1_night));
        // specialtipagreementtext2
        colorItemSparseArray.put(DayNightColorId.specialtipagreementtext2,
                new DayNightColorItem(R.color.specialtipagreementtext2_day,
                        R.color.specialtipagreementtext2_night));

        // hand_writing_path_color
        colorItemSparseArray.put(DayNightColorId.hand_writing_path_color,
                new DayNightColorItem(R.color.hand_writing_path_color_day,
                        R.color.hand_writing_path_color_night));

        // search_keyword_highlight
        colorItemSparseArray.put(DayNightColorId.search_keyword_highlight,
                new DayNightColorItem(R.color.search_keyword_highlight_day,
                        R.color.search_keyword_highlight_night));

        // poi_unselect_seq_color
        colorItemSparseArray.put(DayNightColorId.poi_unselect_seq_color,
                new DayNightColorItem(R.color.poi_unselect_seq_color_day,
                        R.color.poi_unselect_seq_color_night));

        // poi_select_seq_color
        colorItemSparseArray.put(DayNightColorId.poi_select_seq_color,
                new DayNightColorItem(R.color.poi_select_seq_color_day,
                        R.color.poi_select_seq_color_night));

        // roadstatusbar_bg_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_bg_color,
                new DayNightColorItem(R.color.roadstatusbar_bg_color_day,
                        R.color.roadstatusbar_bg_color_night));

        // roadstatusbar_status1_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_status1_color,
                new DayNightColorItem(R.color.roadstatusbar_status1_color_day,
                        R.color.roadstatusbar_status1_color_night));

        // roadstatusbar_status2_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_status2_color,
                new DayNightColorItem(R.color.roadstatusbar_status2_color_day,
                        R.color.roadstatusbar_status2_color_night));

        // roadstatusbar_status3_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_status3_color,
                new DayNightColorItem(R.color.roadstatusbar_status3_color_day,
                        R.color.roadstatusbar_status3_color_night));

        // roadstatusbar_status4_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_status4_color,
                new DayNightColorItem(R.color.roadstatusbar_status4_color_day,
                        R.color.roadstatusbar_status4_color_night));

        // roadstatusbar_status5_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_status5_color,
                new DayNightColorItem(R.color.roadstatusbar_status5_color_day,
                        R.color.roadstatusbar_status5_color_night));

        // roadstatusbar_status6_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_status6_color,
                new DayNightColorItem(R.color.roadstatusbar_status6_color_day,
                        R.color.roadstatusbar_status6_color_night));

        // roadstatusbar_pass_color
        colorItemSparseArray.put(DayNightColorId.roadstatusbar_pass_color,
                new DayNightColorItem(R.color.roadstatusbar_pass_color_day,
                        R.color.roadstatusbar_pass_color_night));
        // gd_navigating_panel_verb1
        colorItemSparseArray.put(DayNightColorId.gd_navigating_panel_verb1,
                new DayNightColorItem(R.color.gd_navigating_panel_verb1_day,
                        R.color.gd_navigating_panel_verb1_night));
        // gd_navigating_panel_verb2
        colorItemSparseArray.put(DayNightColorId.gd_navigating_panel_verb2,
                new DayNightColorItem(R.color.gd_navigating_panel_verb2_day,
                        R.color.gd_navigating_panel_verb2_night));

        // gd_highway_distance
        colorItemSparseArray.put(DayNightColorId.gd_highway_distance,
                new DayNightColorItem(R.color.gd_highway_distance_day,
                        R.color.gd_highway_distance_night));
        // gd_highway_roadname
        colorItemSparseArray.put(DayNightColorId.gd_highway_roadname,
                new DayNightColorItem(R.color.gd_highway_roadname_day,
                        R.color.gd_highway_roadname_night));
        // gd_camera_normal_speed
        colorItemSparseArray.put(DayNightColorId.gd_camera_normal_speed,
                new DayNightColorItem(R.color.gd_camera_normal_speed_day,
                        R.color.gd_camera_normal_speed_night));
        // gd_camera_over_speed
        colorItemSparseArray.put(DayNightColorId.gd_camera_over_speed,
                new DayNightColorItem(R.color.gd_camera_over_speed_day,
                        R.color.gd_camera_over_speed_night));
        // offline_amp_waiting_status_text_color
        colorItemSparseArray.put(DayNightColorId.offline_amp_waiting_status_text_color,
                new DayNightColorItem(R.color.offline_amp_waiting_status_text_color_day,
                        R.color.offline_amp_waiting_status_text_color_night));
        // offline_amp_pause_status_text_color
        colorItemSparseArray.put(DayNightColorId.offline_amp_pause_status_text_color,
                new DayNightColorItem(R.color.offline_amp_pause_status_text_color_day,
                        R.color.offline_amp_pause_status_text_color_night));
        // offline_amp_complete_status_text_color
        colorItemSparseArray.put(DayNightColorId.offline_amp_complete_status_text_color,
                new DayNightColorItem(R.color.offline_amp_complete_status_text_color_day,
                        R.color.offline_amp_complete_status_text_color_night));
        // offline_amp_downloading_status_text_color
        colorItemSparseArray.put(DayNightColorId.offline_amp_downloading_status_text_color,
                new DayNightColorItem(R.color.offline_amp_downloading_status_text_color_day,
                        R.color.offline_amp_downloading_status_text_color_night));
        // tmc_ruler_event_dis_color
        colorItemSparseArray.put(DayNightColorId.tmc_ruler_event_dis_color,
                new DayNightColorItem(R.color.tmc_ruler_event_dis_color_day,
                        R.color.tmc_ruler_event_dis_color_night));
        // tmc_ruler_event_addr_color
        colorItemSparseArray.put(DayNightColorId.tmc_ruler_event_addr_color,
                new DayNightColorItem(R.color.tmc_ruler_event_addr_color_day,
                        R.color.tmc_ruler_event_addr_color_night));
        // tmc_ruler_event_speed_color
        colorItemSparseArray.put(DayNightColorId.tmc_ruler_event_speed_color,
                new DayNightColorItem(R.color.tmc_ruler_event_speed_color_day,
                        R.color.tmc_ruler_event_speed_color_night));
        // kteam_remain_time_color
        colorItemSparseArray.put(DayNightColorId.kteam_remain_time_color,
                new DayNightColorItem(R.color.kteam_remain_time_color_day,
                        R.color.kteam_remain_time_color_night));
        // whole_route_color
        colorItemSparseArray.put(DayNightColorId.whole_route_color,
                new DayNightColorItem(R.color.whole_route_color_day,
                        R.color.whole_route_color_night));
        // login_use_mobile_app_color
        colorItemSparseArray.put(DayNightColorId.login_use_mobile_app_color,
                new DayNightColorItem(R.color.login_use_mobile_app_color_day,
                        R.color.login_use_mobile_app_color_night));
        // This last entry has no label comment, unlike the others. A new color follows the same
        // pattern: a constant in DayNightColorId, a matching pair of _day and _night color
        // resources, and one put here. If the new constant has the same int value as an id already
        // put above, this later put overwrites that earlier pair instead of adding an entry, and
        // the array ends with one fewer entry than there are puts.
        colorItemSparseArray.put(DayNightColorId.search_high_light_color,
                new DayNightColorItem(R.color.search_high_light_color_day,
                        R.color.search_high_light_color_night));
    }
}
