/*
 * Builds the help dialog from generated prompt strings and drives its ListView directly. A
 * performed item click must reach the listener passed to the constructor. pageDown must move the
 * first visible row to the number of rows that one screen showed.
 */
package com.almefen.robot.view.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cld.voice.robot.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The help phrase list, as the user taps and pages it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpListDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Makes count distinct prompts numbered from 0, so that 40 gives more rows than one
     * 600-pixel-high screen shows.
     */
    private static List<String> prompts(int count) {
        List<String> prompts = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            prompts.add("帮助 " + i);
        }
        return prompts;
    }

    /**
     * Measures and lays out at a fixed 480 by 600 so that the ListView creates its child rows;
     * without a layout, getChildCount would count none.
     */
    private static void layOut(View content) {
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 600);
    }

    @Test
    public void tappingARowReachesTheCallersListener() {
        final int[] tapped = { -1 };
        HelpListDialog dialog = new HelpListDialog(context, prompts(3), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tapped[0] = position;
            }
        });
        ListView list = (ListView) dialog.getContentView().findViewById(R.id.id_help_list);
        // Clicks position 2 with id 2 and no row view, which needs no layout.
        list.performItemClick(null, 2, 2);
        assertEquals(2, tapped[0]);
    }

    @Test
    public void pageDownFromTheTopShowsTheNextPage() {
        HelpListDialog dialog = new HelpListDialog(context, prompts(40), null);
        ViewGroup content = dialog.getContentView();
        layOut(content);
        ListView list = (ListView) content.findViewById(R.id.id_help_list);
        int rowsShown = list.getChildCount();
        dialog.pageDown();
        layOut(content);
        assertEquals(rowsShown, list.getFirstVisiblePosition());
    }
}
