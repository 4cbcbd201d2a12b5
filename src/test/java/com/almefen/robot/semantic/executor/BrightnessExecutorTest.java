/*
 * Parses spoken brightness commands with BrightnessParser and runs them through one
 * BrightnessExecutor against the system settings. Each command is given to prepare, queried, then
 * run; run consumes it, and a new prepare replaces the previous item. Up and down move
 * screen_brightness by 32, clamped to 1 and 255, and switch the mode to manual.
 */
package com.almefen.robot.semantic.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import cld.voice.robot.R;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.semantic.parser.BrightnessParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A spoken brightness command goes from the engine's semantics through BrightnessParser to
 * BrightnessExecutor, which steps the system brightness.
 */
@RunWith(RobolectricTestRunner.class)
public class BrightnessExecutorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = context.getContentResolver();

    private SemanticItem spoken(String text, String action) {
        // Builds a cloud result of type brightness whose semantics carry only the given action.
        return new BrightnessParser(context).parse(new RecogResultItem("{\"text\":\"" + text + "\"}", 90,
                "cloud", "brightness", "{\"semantic_action\":\"" + action + "\"}"));
    }

    @Test
    public void upAndDownStepBy32WithinOneAnd255InManualMode() throws Exception {
        BrightnessExecutor executor = new BrightnessExecutor(context);
        // Mode 1 is automatic brightness in Android's settings; it is set so the switch to 0 after
        // the step shows.
        Settings.System.putInt(cr, "screen_brightness_mode", 1);
        Settings.System.putInt(cr, "screen_brightness", 100);

        SemanticItem up = spoken("亮一点", "up");
        // The parser adds an action id for the action it read.
        assertEquals("200", up.getArg("semantic_action_id"));
        executor.prepare(up);
        assertTrue(executor.canExecute());
        assertTrue(executor.needTtsSpeak());
        assertTrue(executor.dismissWindow());
        assertEquals(context.getString(R.string.brightness_item_up), executor.getSpeakContent());
        executor.run();
        // After run the prepared item is used up, so it cannot run twice without a new prepare.
        assertFalse(executor.canExecute());
        // 100 + 32 = 132.
        assertEquals(132, Settings.System.getInt(cr, "screen_brightness"));
        assertEquals(0, Settings.System.getInt(cr, "screen_brightness_mode"));

        Settings.System.putInt(cr, "screen_brightness", 240);
        executor.prepare(up);
        executor.run();
        // 240 + 32 = 272 is clamped to 255.
        assertEquals(255, Settings.System.getInt(cr, "screen_brightness"));

        SemanticItem down = spoken("暗一点", "down");
        executor.prepare(down);
        assertEquals(context.getString(R.string.brightness_item_down), executor.getSpeakContent());
        executor.run();
        // 255 - 32 = 223, starting from the clamped value above.
        assertEquals(223, Settings.System.getInt(cr, "screen_brightness"));
        Settings.System.putInt(cr, "screen_brightness", 20);
        executor.prepare(down);
        executor.run();
        // 20 - 32 = -12 is clamped to 1, not 0.
        assertEquals(1, Settings.System.getInt(cr, "screen_brightness"));
    }

    @Test
    public void semanticsWithoutAnActionAreNotExecuted() {
        BrightnessExecutor executor = new BrightnessExecutor(context);
        executor.prepare(spoken("亮一点", "up"));
        assertTrue(executor.canExecute());

        // These semantics lack semantic_action.
        SemanticItem noAction = new BrightnessParser(context).parse(new RecogResultItem(
                "{\"text\":\"屏幕\"}", 90, "cloud", "brightness", "{\"level\":3}"));
        // Preparing it replaces the valid up item prepared before, so nothing runs, nothing is
        // spoken and the window stays.
        executor.prepare(noAction);
        assertFalse(executor.canExecute());
        assertFalse(executor.needTtsSpeak());
        assertFalse(executor.dismissWindow());
    }

    @Test
    public void anActionOtherThanUpDownOrCloseRunsWithoutAStep() {
        BrightnessExecutor executor = new BrightnessExecutor(context);
        Settings.System.putInt(cr, "screen_brightness", 100);
        // max is neither up, down nor close, so it runs without a step.
        executor.prepare(spoken("最亮", "max"));
        executor.run();
        assertFalse(executor.canExecute());
        // Read with a default of -1, so a removed value would show as well as a changed one.
        assertEquals(100, Settings.System.getInt(cr, "screen_brightness", -1));
    }
}
