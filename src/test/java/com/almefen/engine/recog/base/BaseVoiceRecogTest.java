/*
 * Starts and at once stops SbcVoiceRecog, then runs the main looper past the start hint and checks
 * that the music stream is not left muted.
 */
package com.almefen.engine.recog.base;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.almefen.engine.recog.sbc.SbcVoiceRecog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Recognition starts with a hint; a stop while the hint still plays ends it there, so the music
 * is not muted and recognition does not start after the stop.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseVoiceRecogTest {

    @Test
    public void stopDuringTheStartHintLeavesTheMusicOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Every media source reports a 500 ms duration, so the start hint is still playing when
        // the stop comes, and it ends well inside the two seconds idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SbcVoiceRecog recog = new SbcVoiceRecog(app, 3);
        recog.startVoiceRecog(1);
        // The stop comes before the looper has run at all, which is while the hint plays.
        recog.stopVoiceRecog(1);
        // Two seconds covers the hint's end and anything posted after it, so a start or mute
        // queued behind the hint would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
