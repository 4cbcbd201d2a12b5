package com.almefen.robot.view.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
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

    private static List<String> prompts(int count) {
        List<String> prompts = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            prompts.add("帮助 " + i);
        }
        return prompts;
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
        list.performItemClick(null, 2, 2);
        assertEquals(2, tapped[0]);
    }
}
