/*
 * Runs bare spoken text, carrying no engine type or semantics, through NaviParser, VolumeParser
 * and SelectParser, so each result comes only from matching the rule files.
 */
package com.almefen.robot.semantic.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Spoken text through the rule files in assets/voice/semantic.
 */
@RunWith(RobolectricTestRunner.class)
public class SemanticRulesTest {

    private static RecogResultItem spoken(String text) {
        // Only text and score, so every parser must match the words itself.
        return new RecogResultItem("{\"text\":\"" + text + "\"}", 90);
    }

    @Test
    public void spokenTextGivesTheRuleAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        SemanticItem nearby = new NaviParser(context).parse(spoken("附近的加油站。"));
        assertEquals("navi", nearby.getType());
        assertEquals("search_nearby", nearby.getArg("semantic_action"));
        assertEquals(2, nearby.getActionId());
        assertEquals("加油站", new JSONObject(nearby.getSemanticJson())
                .getJSONObject("semantic_args").getString("name"));
        // The trailing full stop is dropped from the content, while the rule still matched.
        assertEquals("附近的加油站", nearby.getContent());

        SemanticItem home = new NaviParser(context).parse(spoken("回家"));
        // The action is settting as the rule gives it, and its semantic_args is the plain string
        // 回家 rather than an object.
        assertEquals("settting", home.getArg("semantic_action"));
        assertEquals("回家", new JSONObject(home.getSemanticJson()).getString("semantic_args"));

        VolumeParser volume = new VolumeParser(context);
        SemanticItem up = volume.parse(spoken("声音大一点"));
        assertEquals("volume", up.getType());
        assertEquals("up", up.getArg("semantic_action"));
        assertEquals(100, up.getActionId());
        // A negated sentence matches no volume rule and gives null.
        assertNull(volume.parse(spoken("不要调大音量")));

        SemanticItem select = new SelectParser(context).parse(spoken("第十二个"));
        assertEquals("action", select.getArg("semantic_action"));
        // The Chinese numeral 十二 becomes the index 12.
        assertEquals("12", select.getArg("index"));
    }
}
