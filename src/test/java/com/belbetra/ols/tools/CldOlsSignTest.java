/*
 * Pins the request signing rules of CldOlsNetUtils, CldKBaseParse and CldSapKPosition. The sign is
 * the MD5 of the parameters as compact JSON with sorted keys, followed by the key. Expected signs
 * are built with the local md5 helper over hand-written text, so any change in key order, quoting
 * or escaping shows up as a mismatch. params() uses a HashMap, so the sorting has to come from the
 * code under test. One test changes the static CldSapKPosition.keyCode, which later position
 * requests in the same JVM then use.
 */
package com.belbetra.ols.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.sap.CldSapKPosition;
import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Request signing: sign = MD5(parameters as compact JSON, keys sorted, + key), checked against
 * an MD5 computed here with MessageDigest over the expected text.
 */
@RunWith(RobolectricTestRunner.class)
public class CldOlsSignTest {

    /**
     * Lower-case hex, two digits per byte; masking with 0xff stops negative bytes from widening to
     * ffffff…
     */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * A fresh map each call, because the post test adds entries to its copy.
     */
    private static Map<String, Object> params() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("src", 1);
        map.put("name", "x y");
        map.put("city", "深圳");
        map.put("apiver", 2);
        return map;
    }

    @Test
    public void getUrlIsSortedEncodedAndSigned() throws Exception {
        // Keys sorted, numbers unquoted, strings quoted, and Chinese kept as raw UTF-8 in the
        // signed text; the key KEY is appended after the closing brace.
        String signed = "{\"apiver\":2,\"city\":\"深圳\",\"name\":\"x y\",\"src\":1}";
        String sign = md5(signed + "KEY");
        assertEquals(sign, CldOlsNetUtils.getSign(params(), "KEY"));

        // In the URL, values are encoded (深圳 as percent-escaped UTF-8, the space as '+'), keys
        // stay sorted, and the sign comes last. It is still computed over the unencoded JSON.
        assertEquals("http://h/a.php?apiver=2&city=%E6%B7%B1%E5%9C%B3&name=x+y&src=1&sign=" + sign,
                CldKBaseParse.getGetParms(params(), "http://h/a.php", "KEY").url);
        // values already encoded by the caller stay as they are
        assertEquals("http://h/a.php?apiver=2&city=深圳&name=x y&src=1&sign=" + sign,
                CldOlsNetUtils.getGetParmsNoEncode(params(), "http://h/a.php", "KEY").url);
        // a url that already holds a query goes on with '&'
        assertTrue(CldOlsNetUtils.getGetParms(params(), "http://h/a.php?x=1", "KEY").url
                .startsWith("http://h/a.php?x=1&apiver=2&"));
        // no key: no sign
        assertNull(CldOlsNetUtils.getSign(params(), null));
        // With a null key and true, the URL is encoded exactly as by getGetParms but has no sign.
        assertEquals("http://h/a.php?apiver=2&city=%E6%B7%B1%E5%9C%B3&name=x+y&src=1",
                CldOlsNetUtils.buildGetUrl(params(), "http://h/a.php", null, true));
    }

    @Test
    public void postBodyCarriesSortedJsonAndSign() throws Exception {
        Map<String, Object> map = params();
        Map<String, Object> inner = new HashMap<String, Object>();
        inner.put("b", true);
        inner.put("a", "q\"\\\n");
        map.put("obj", inner);
        map.put("list", Arrays.asList(3, "t"));
        // A null value is written as "" in both the body and the signed text.
        map.put("none", null);

        // Expected body: the nested map is sorted too, the quote, backslash and newline are
        // escaped, and the list keeps its order.
        String body = "{\"apiver\":2,\"city\":\"深圳\",\"list\":[3,\"t\"],\"name\":\"x y\","
                + "\"none\":\"\",\"obj\":{\"a\":\"q\\\"\\\\\\n\",\"b\":true},\"src\":1}";
        CldSapReturn ret = CldKBaseParse.getPostParms(map, "http://h/p.php", "K2");
        assertEquals("http://h/p.php", ret.url);
        // The sign is the MD5 of the body without it plus K2, and it sits in sorted place among
        // the keys, just before "src".
        assertEquals(body.replace(",\"src\"", ",\"sign\":\"" + md5(body + "K2") + "\",\"src\""),
                ret.jsonPost);
        // the unsigned form has no sign
        assertEquals(body, CldKBaseParse.getPostParms(map, "http://h/p.php").jsonPost);
    }

    @Test
    public void positionRequestsSignWithTheModuleKey() throws Exception {
        // Static key shared by all position requests in this JVM; other tests that sign with
        // keyCode see this value.
        CldSapKPosition.keyCode = "PK";
        // duid 0 is left out of both the signed text and the query
        String url = CldSapKPosition.getPoiByArea(10, 20, 30, 40, 5, 1, 0).url;
        String signed = "{\"apiver\":1,\"maxx\":30,\"maxy\":40,\"minx\":10,\"miny\":20,"
                + "\"rscharset\":1,\"rsformat\":1,\"source\":1,\"src\":1,\"zoom\":5}PK";
        assertTrue(url, url.contains("sign=" + md5(signed)));
        assertFalse(url, url.contains("duid"));
        url = CldSapKPosition.getPoiByArea(10, 20, 30, 40, 5, 1, 77).url;
        // With duid 77 the field joins the signed text in sorted place, between apiver and maxx.
        signed = "{\"apiver\":1,\"duid\":77,\"maxx\":30,\"maxy\":40,\"minx\":10,\"miny\":20,"
                + "\"rscharset\":1,\"rsformat\":1,\"source\":1,\"src\":1,\"zoom\":5}PK";
        assertTrue(url, url.contains("sign=" + md5(signed)));
        assertTrue(url, url.contains("&duid=77&"));

        // route request: JSON body, uids quoted, sign over the body without it
        CldSapReturn ret = CldSapKPosition.getPoiByRoute(8, "1,2", 77);
        String body = "{\"apiver\":1,\"duid\":77,\"num\":8,\"rscharset\":1,\"rsformat\":1,"
                + "\"src\":1,\"uids\":\"1,2\"}";
        assertEquals(body.replace("\"src\"", "\"sign\":\"" + md5(body + "PK") + "\",\"src\""),
                ret.jsonPost);
        assertTrue(ret.url.endsWith("get_kfriends_by_route.php"));
    }
}
