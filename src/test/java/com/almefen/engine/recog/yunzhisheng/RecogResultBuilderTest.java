/*
 * Feeds RecogResultBuilder an engine reply holding one map-service net_nlu entry and checks the
 * semantic JSON of the first result item it builds.
 */
package com.almefen.engine.recog.yunzhisheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's online map understanding, as the recogniser hands it to RecogResultBuilder, becomes
 * the navigation semantics of the voice robot.
 */
@RunWith(RobolectricTestRunner.class)
public class RecogResultBuilderTest {

    private static JSONObject semantics(String text, String intent) throws Exception {
        // Text and intent are spliced in raw, so the text must hold no quotes and the intent must
        // already be a JSON object literal.
        JSONObject reply = new JSONObject("{\"net_nlu\":[{\"service\":\"cn.yunzhisheng.map\",\"text\":\"" + text
                + "\",\"semantic\":{\"intent\":" + intent + "}}]}");
        // Only the first built item is read; the reply has one net_nlu entry.
        return new JSONObject(RecogResultBuilder.buildRecogResult(reply).get(0).getItemSemanticJson());
    }

    @Test
    public void mapIntentsWithoutADestinationOrGoingHomeViaAPathPoint() throws Exception {
        // a route preference with no destination name: the preference alone
        JSONObject json = semantics("去北京走最快路线", "{\"toCity\":\"北京\"}");
        assertEquals("search_poi", json.getString("semantic_action"));
        JSONObject args = json.getJSONObject("semantic_args");
        assertEquals(101, args.getInt("route_type"));
        assertEquals("北京", args.getString("city"));
        // With no destination named, no name argument is made up.
        assertFalse(args.has("name"));

        // home by way of a path point keeps home as the destination
        json = semantics("经过加油站回家", "{\"toPOI\":\"LOC_HOME\",\"pathPoints\":[\"加油站\"]}");
        // The LOC_HOME destination makes this a get_favorite action rather than a search, and the
        // path point goes into its own path object.
        assertEquals("get_favorite", json.getString("semantic_action"));
        args = json.getJSONObject("semantic_args");
        assertEquals("home", args.getJSONObject("dest").getString("name"));
        assertEquals("加油站", args.getJSONObject("path").getString("name"));
    }
}
