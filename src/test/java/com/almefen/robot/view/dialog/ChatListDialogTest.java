/*
 * Adds a robot traffic reply whose image is twice the screen width to ChatListDialog and checks
 * that the list row built for it shows the image scaled down to the screen width.
 */
package com.almefen.robot.view.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import cld.voice.robot.R;

import com.almefen.robot.bean.TrafficItem;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A robot reply with a traffic image in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListDialogTest {

    @Test
    public void trafficImageWiderThanTheScreenIsShownScaledDown() {
        Context context = RuntimeEnvironment.getApplication();
        // The display width in pixels sets both the image's size and the expected result.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Twice the screen width and 10 pixels high, stored as PNG so the dialog has to decode it
        // from bytes.
        Bitmap.createBitmap(screenWidth * 2, 10, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        TrafficItem item = new TrafficItem();
        item.setBrocadcast("前方拥堵");
        item.setImageData(png.toByteArray());

        ChatListDialog dialog = new ChatListDialog(context);
        // One robot item holding one traffic entry, so the list has a single chat row after its
        // header.
        dialog.addChatItem(ChatListDialog.ChatItem.TYPE_ROBOT, Collections.singletonList(item));
        ListView list = (ListView) dialog.getContentView().findViewById(R.id.id_chat_content_list);
        // Position 0 is the title bar added as a header.
        ImageView image = (ImageView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.iv_traffic);
        // Twice the width comes back as exactly the screen width, showing the image is scaled down
        // rather than cropped or left as it is.
        assertEquals(screenWidth, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
