/*
 * Parses a profile reply that has no registration-time field into ProtUserInfo, copies it with
 * protParse into a CldUserInfo, and checks that photo and address arrive even though they come
 * after the missing field.
 */
package com.belbetra.ols.sap.parse;

import static org.junit.Assert.assertEquals;

import com.belbetra.ols.sap.bean.CldSapKAParm;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CldKAccountParseTest {

    /** A profile reply without the registration time still gives the fields that follow it. */
    @Test
    public void aProfileWithoutRegistrationTimeIsCopiedWhole() {
        CldKAccountParse.ProtUserInfo reply = CldSapParser.parseJson(
                "{\"errcode\":0,\"data\":{\"username\":\"Tester\",\"photo\":\"p.jpg\",\"address\":\"A1\"}}",
                CldKAccountParse.ProtUserInfo.class, new CldSapReturn());
        CldSapKAParm.CldUserInfo info = new CldSapKAParm.CldUserInfo();
        // protParse fills the given object in place; the parse return passed in only records
        // errors.
        reply.protParse(info);
        assertEquals("p.jpg", info.getPhotoPath());
        assertEquals("A1", info.getAddress());
    }
}
