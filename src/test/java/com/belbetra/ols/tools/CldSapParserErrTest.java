/*
 * Pins how CldSapParser turns reply text into a typed object and an error code, and how
 * CldOlsErrManager maps Volley failures to codes. A null or empty reply gives 10005. Text that is
 * not a JSON object, or whose errcode is not a number, gives 10004. Otherwise the server's errcode
 * and errmsg are copied, and 0 and "" are written when they are absent. Network failures give
 * 10001 for no connection, 10002 for a timeout, 10003 for a server or auth failure and 10004 for a
 * parse failure.
 */
package com.belbetra.ols.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.belbetra.ols.sap.parse.CldKBaseParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reply parsing and error mapping: empty reply 10005, unparsable 10004, the server's own errcode
 * otherwise; network failures map to 10001/10002/10003/10004.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSapParserErrTest {

    /** A reply type without errcode. */
    public static class NoCode {
        public String v;
    }

    /** A reply whose errcode is text. */
    public static class TextCode {
        public String errcode;
    }

    @Test
    public void replyParsingSetsErrorCodes() {
        CldSapReturn r = new CldSapReturn();
        // A null reply yields no object and 10005.
        assertNull(CldSapParser.parseJson(null, CldKBaseParse.ProtKeyCode.class, r));
        assertEquals(10005, r.errCode);
        r = new CldSapReturn();
        assertNull(CldSapParser.parseJson("", CldKBaseParse.ProtKeyCode.class, r));
        assertEquals(10005, r.errCode);

        r = new CldSapReturn();
        assertNull(CldSapParser.parseJson("<html>oops</html>", CldKBaseParse.ProtKeyCode.class, r));
        assertEquals(10004, r.errCode);
        // The raw reply text is kept in jsonReturn even when it cannot be parsed.
        assertEquals("<html>oops</html>", r.jsonReturn);
        r = new CldSapReturn();
        // Valid JSON that is an array, not an object, still counts as unparsable.
        assertNull(CldSapParser.parseJson("[1,2]", CldKBaseParse.ProtKeyCode.class, r));
        assertEquals(10004, r.errCode);

        // the server's code and message reach the caller, also as a quoted number
        r = new CldSapReturn();
        // errcode given as the string "402" is read as the number 402.
        CldKBaseParse.ProtKeyCode p = CldSapParser.parseJson(
                "{\"errcode\":\"402\",\"errmsg\":\"key expired\"}", CldKBaseParse.ProtKeyCode.class, r);
        assertNotNull(p);
        assertEquals(402, r.errCode);
        assertEquals("key expired", r.errMsg);

        // an earlier failure does not stick: a good reply resets the code to 0
        p = CldSapParser.parseJson("{\"errcode\":0,\"code\":\"abc\"}", CldKBaseParse.ProtKeyCode.class, r);
        assertEquals(0, r.errCode);
        assertEquals("", r.errMsg);
        assertEquals("abc", p.code);

        // A leftover code of 7 is cleared to 0 by a reply type that has no errcode field at all.
        r.errCode = 7;
        assertEquals("x", CldSapParser.parseJson("{\"v\":\"x\"}", NoCode.class, r).v);
        assertEquals(0, r.errCode);
        // A text errcode that is not a number makes the whole parse fail with 10004.
        CldSapParser.parseJson("{\"errcode\":\"bad\"}", TextCode.class, r);
        assertEquals(10004, r.errCode);
        // parseObject with null gives 10004, unlike parseJson, which gives 10005 for null.
        CldSapParser.parseObject(null, NoCode.class, r);
        assertEquals(10004, r.errCode);
    }

    /**
     * Uses a new return holder for every error, so one mapping cannot leak into the next.
     */
    private static int map(VolleyError e) {
        CldSapReturn r = new CldSapReturn();
        CldOlsErrManager.handlerException(e, r);
        return r.errCode;
    }

    @Test
    public void networkFailuresMapToCodes() {
        assertEquals(10002, map(new VolleyError(new TimeoutError())));
        assertEquals(10001, map(new VolleyError(new NoConnectionError())));
        assertEquals(10001, map(new VolleyError(new NetworkError())));
        assertEquals(10004, map(new VolleyError(new ParseError())));
        NetworkResponse resp500 = new NetworkResponse(500, new byte[0], null, false);
        assertEquals(10003, map(new VolleyError(new ServerError(resp500))));
        // An auth failure and an error built only from a 500 response both map to the same 10003
        // as a server error.
        assertEquals(10003, map(new VolleyError(new AuthFailureError())));
        assertEquals(10003, map(new VolleyError(resp500)));
        // An error with only a message and no cause, and even a null error, fall back to 10001.
        assertEquals(10001, map(new VolleyError("not init")));
        assertEquals(10001, map(null));
        // Passes only if a null return holder is accepted without throwing.
        CldErrUtil.handlerException(new VolleyError(new TimeoutError()), null);
    }
}
