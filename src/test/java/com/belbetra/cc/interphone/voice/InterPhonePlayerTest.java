/*
 * Plays intercom messages through VoicePlayManager's shared player and records the listener
 * callbacks in order. Each message is an empty cache file that ShadowMediaPlayer is told to treat
 * either as 500 ms of audio or as a data source that throws an IOException. A second player built
 * directly checks that stop after a failed play returns it to status 0.
 */
package com.belbetra.cc.interphone.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Intercom voice messages through the one player: a message the media player can't read fails,
 * and the next message still plays to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class InterPhonePlayerTest {

    /**
     * The callback names in the order they arrived, compared as one whole list at the end.
     */
    private final List<String> events = new ArrayList<String>();

    private String message(String name, boolean readable) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file only has to exist; how the player treats it is set by the ShadowMediaPlayer
        // entry for its path.
        file.createNewFile();
        if (readable) {
            // A duration of 500 ms with no preparation delay, so the message ends well inside the
            // one second the looper is advanced.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        } else {
            // Setting this path as the data source throws, and the player reports that through
            // onPlayError.
            ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("not audio"));
        }
        return file.getPath();
    }

    @Test
    public void theNextMessagePlaysAfterAFailedOne() throws IOException {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        // CldBase is initialised before the play manager is first used.
        CldBase.init(param);
        VoicePlayManager.getInstance().setPlayerListener(new InterPhonePlayer.PlayerListener() {
            @Override
            public void onPlayPrepared(long duration) {
            }

            @Override
            public void onPlayStart() {
                events.add("start");
            }

            @Override
            public void onPlayComplete(String url) {
                events.add("complete " + new File(url).getName());
            }

            @Override
            public void onPlayError(String message) {
                events.add("error");
            }
        });
        VoicePlayManager.getInstance().play(message("bad.amr", false));
        // Both messages are queued before the looper runs, so the second one has to start after
        // the first one fails.
        VoicePlayManager.getInstance().play(message("good.amr", true));
        // One second of looper time covers preparing and playing the 500 ms message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failed message reports no start, and the readable one completes under its own file
        // name.
        assertEquals(List.of("error", "start", "complete good.amr"), events);

        // stop() after an error makes the player ready again
        InterPhonePlayer player = new InterPhonePlayer();
        player.play(message("bad2.amr", false));
        // stop returns true even after a failed play, and status 0 is the ready state.
        assertTrue(player.stop());
        assertEquals(0, player.getStatus());
    }
}
