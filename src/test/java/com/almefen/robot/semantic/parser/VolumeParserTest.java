/*
 * Checks VolumeParser on engine results that already carry a type and semantics: a volume result
 * keeps its action and gets an action id, and any other type is refused with null.
 */
package com.almefen.robot.semantic.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.SemanticItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeParserTest {

    @Test
    public void engineSemanticsOfTheVolumeTypeGiveTheActionAndItsId() {
        VolumeParser parser = new VolumeParser(RuntimeEnvironment.getApplication());
        SemanticItem item = parser.parse(new RecogResultItem("{\"text\":\"静音\"}", 90, "cloud", "volume",
                "{\"semantic_action\":\"mute_max\"}"));
        assertEquals("volume", item.getType());
        assertEquals("mute_max", item.getArg("semantic_action"));
        // The action id is added as a string argument beside the action.
        assertEquals("102", item.getArg("semantic_action_id"));
        // A brightness result is not the parser's type, so it yields null even though its text is
        // given.
        assertNull(parser.parse(new RecogResultItem("{\"text\":\"亮一点\"}", 90, "cloud", "brightness", "{}")));
    }
}
