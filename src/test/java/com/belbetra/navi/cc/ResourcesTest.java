/*
 * Inflates a layout and reads a string, a colour and a string array by their R ids inside
 * Robolectric, checking the view types and the exact values they resolve to.
 */
package com.belbetra.navi.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reads the aapt-built resources through the ids of the app's own R class: a layout, a string, a
 * colour and a string array.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void readsResourcesThroughR() {
        Context context = RuntimeEnvironment.getApplication();

        // The weather dialog includes the day layout three times under its own ids.
        View root = LayoutInflater.from(context).inflate(R.layout.weather_list_dialog, null);
        assertTrue(root.findViewById(R.id.id_address) instanceof TextView);
        // text_date and image_weather_phenomena are looked up inside weather_item2 because every
        // included day carries the same ids, and a search from root would return the first day's
        // views.
        View secondDay = root.findViewById(R.id.weather_item2);
        assertTrue(secondDay.findViewById(R.id.text_date) instanceof TextView);
        assertTrue(secondDay.findViewById(R.id.image_weather_phenomena) instanceof ImageView);

        assertEquals("取消", context.getString(R.string.cancel));
        // 0xFFE00000 is an int literal, so it compares as the same signed value that getColor
        // returns for an opaque colour.
        assertEquals(0xFFE00000, context.getResources().getColor(R.color.stock_color_red));
        assertArrayEquals(new String[] { "查看地图", "删除", "取消" },
                context.getResources().getStringArray(R.array.map_download_manage_item_complete));
    }
}
