/*
 * Checks that a system message carrying a road-condition egg plays the notice tone at once and
 * speaks the egg text only after 1.2 seconds of main-looper time. This holds both when the message
 * arrives by broadcast to CldSysMsgReceiver and when the message downloader handles it.
 * recordPlayed readies the engine and swaps in a recording voice. tearDown restores the engine
 * flag and clears the voice field, so later tests in the same process start from that state.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.ols.bll.CldBllKMessage;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;

import hmi.packages.HPVoiceAPI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A system message broadcast with a road-condition egg: the notice sound first, the egg spoken after it.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSysMsgReceiverTest {

    /** The engine state and voice set here stay in the process: the other tests get theirs back. */
    @After
    public void tearDown() {
        ReflectionHelpers.setField(CldEngine.getInstance(), "isCoreInitOK", false);
        ReflectionHelpers.setField(CldNvBaseEnv.getHpSysEnv(), "mVoiceAPI", null);
    }

    /** Engine ready and a voice that records what it plays: "notice" for the tone, else the text. */
    private static List<String> recordPlayed() {
        System.loadLibrary("hmi_package_android");
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
        CldNvBaseEnv.setAppContext(RuntimeEnvironment.getApplication());
        // The flag is forced true so that the message path sees the engine as ready; tearDown sets
        // it back to false.
        ReflectionHelpers.setField(CldEngine.getInstance(), "isCoreInitOK", true);
        final List<String> played = new ArrayList<String>();
        ReflectionHelpers.setField(CldNvBaseEnv.getHpSysEnv(), "mVoiceAPI", new HPVoiceAPI() {
            @Override
            public int play(HPVoiceId[] ids, int num, int level) {
                // Only the first voice id of each call is recorded: a text id gives its text, and
                // any other id is logged as notice, so the tone shows up as the word notice.
                played.add(ids[0].isUText() ? ids[0].getText() : "notice");
                return 0;
            }
        });
        return played;
    }

    private static ArrayList<CldSysMessage> oneEgg() {
        ArrayList<CldSysMessage> msgs = new ArrayList<CldSysMessage>();
        // A single message is built from JSON through the app's own conversion; its content
        // reappears after the egg prefix in the spoken text.
        msgs.add(CldBllKMessage.getInstance().convertMsg("{\"messageid\":9,\"msgtype\":4,\"content\":\"前方畅通\"}"));
        return msgs;
    }

    @Test
    public void anEggIsSpokenAfterTheNoticeSoundWithoutHoldingTheReceiver() {
        List<String> played = recordPlayed();
        ArrayList<CldSysMessage> msgs = oneEgg();
        Intent intent = new Intent("com.belbetra.cc.sysmsg");
        // The messages travel in the broadcast's lstOfSysMsg extra.
        intent.putExtra("lstOfSysMsg", msgs);

        long start = System.nanoTime();
        new CldSysMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // The elapsed time of onReceive, in milliseconds, appears only in the failure message.
        long heldMs = (System.nanoTime() - start) / 1000000;
        // the receiver returns at once; the speech waits its 1.2 s on the main looper
        assertEquals("held " + heldMs + " ms, played " + played, "[notice]", played.toString());
        // Advancing the main looper by 1200 ms releases the delayed speech, so the list then holds
        // the tone followed by the prefixed egg text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("[notice, 路况彩蛋:前方畅通]", played.toString());
    }

    @Test
    public void aDownloadedEggIsSpokenAfterTheNoticeSoundWithoutHoldingTheMainThread() {
        List<String> played = recordPlayed();
        // The database is created first; messageDeal is then called directly on the test's
        // main-looper thread, so the tone must be recorded before the looper advances.
        CldDbUtils.create(1);
        CldKMessageUtil.getInstance().getMsgDownLoader().messageDeal(oneEgg());
        assertEquals("[notice]", played.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("[notice, 路况彩蛋:前方畅通]", played.toString());
    }
}
