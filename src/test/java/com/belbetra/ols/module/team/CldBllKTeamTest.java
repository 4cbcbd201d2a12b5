/*
 * Checks that a refused request to deactivate a team leaves the locally stored team in place.
 * setUp starts a server whose every reply is errcode 1010 and gives the account module a key, kuid
 * 1001, session S1 and login status 2. The test stores team 7 as the user's team and asks
 * CldBllKTeam to make it inactive. It waits for the listener, then expects 1010 to be passed
 * through unchanged and the team object to still be there.
 */
package com.belbetra.ols.module.team;

import static com.belbetra.ols.CldOlsOnlineTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.CldOlsOnlineTest;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.sap.CldSapKAccount;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Team requests against a local server that refuses every request with errcode 1010. */
@RunWith(RobolectricTestRunner.class)
public class CldBllKTeamTest {

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        CldBase.init(param);
        // This serve overload takes a function from query to reply body; here it ignores the query
        // and always returns the same refusal.
        server = CldOlsOnlineTest.serve("/", query -> "{\"errcode\":1010,\"errmsg\":\"refused\"}");
        CldSapKAccount.setKeyCode("0123456789abcdef");
        CldDalKAccount.getInstance().setKuid(1001);
        CldDalKAccount.getInstance().setSession("S1");
        CldBllKAccount.getInstance().setLoginStatus(2);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aRefusedDeactivationKeepsTheActiveTeam() throws Exception {
        CldKJoinTeam team = new CldKJoinTeam();
        team.tid = 7;
        // The team is stored first so that the final assertion can show the failed call did not
        // clear it.
        CldDalKTeam.getInstance().setMyTeam(team);
        final int[] code = { -1 };
        // Passes the same tid 7 as the stored team, with false asking for deactivation.
        CldBllKTeam.getInstance().setTeamActive(7, false, errCode -> code[0] = errCode);
        assertTrue(await(() -> code[0] != -1));
        assertEquals(1010, code[0]);
        assertNotNull(CldDalKTeam.getInstance().getMyTeam());
    }
}
