/*
 * Each test sets up the base library, the navigation context and a logged-in account (kuid 1001,
 * session S1, user name Tester). It then starts one account or team action and polls with await
 * until the server has recorded the matching request or a listener has answered. The handler picks
 * its answer from the path: a linked or unlinked WeChat state, chosen by a volatile flag, or the
 * single team reply.
 */
package com.belbetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.belbetra.ols.CldOlsOnlineTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.mine.kteam.ActiveTeamChangeReceiver;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.wechat.CldWeChatUtils;
import com.belbetra.cc.wechat.WeChatInfo;
import com.belbetra.ols.CldOlsOnlineTest;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.sap.CldSapKAccount;
import com.belbetra.setting.CldSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logout, team changes, sharing under the user's name and the WeChat link state against a local HTTP
 * server that the stored config names as every online host. The server keeps each request (the
 * query or the JSON body) by its last path part.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTeamOnlineTest {

    /**
     * The team test sets this setting to true before each change and waits for it to turn false
     * before checking the broadcast.
     */
    private static final String NOT_PROMPT = "switch_send_return_team_invite_not_prompt";
    /** Fits every team reply the jobs read: the team, its member and the team list. */
    private static final String TEAM_REPLY = "{\"errcode\":0,\"errmsg\":\"\",\"tid\":7,\"type\":1,"
            + "\"name\":\"T\",\"data\":[{\"tid\":7,\"kuid\":1001,\"type\":1,\"teamtype\":1,\"activetype\":0}]}";

    private HttpServer server;
    /**
     * Keyed by the last path part, for example logout.php; a later request with the same name
     * replaces the earlier one. It is concurrent because the server thread writes while the test
     * thread reads.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<String, String>();
    /**
     * Volatile so that the server thread sees the value the test thread flips between the two
     * WeChat state requests.
     */
    private volatile boolean linked;

    @Before
    public void setUp() throws IOException {
        System.loadLibrary("hmi_package_android");
        Context app = RuntimeEnvironment.getApplication();
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        CldBase.init(param);
        CldNaviCtx.setAppContext(app);
        // Serves the root path through handle; tearDown stops the server, so each test gets a
        // fresh one.
        server = CldOlsOnlineTest.serve("/", this::handle);
        CldSapKAccount.setKeyCode("0123456789abcdef");
        // kuid 1001 and session S1 are the values that the tests later look for in the recorded
        // requests.
        CldDalKAccount.getInstance().setKuid(1001);
        CldDalKAccount.getInstance().setSession("S1");
        CldDalKAccount.getInstance().getCldUserInfo().setUserName("Tester");
        CldBllKAccount.getInstance().setLoginStatus(2);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String query = ex.getRequestURI().getRawQuery();
        // A GET's raw query is kept if present, otherwise the request body read as UTF-8. Either
        // one is URL-decoded, so parameters and JSON are stored as readable text.
        requests.put(name, URLDecoder.decode(query != null ? query
                : new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
        // Any path containing "wechat" gets the bind state chosen by linked: status 1 with
        // nickname Wx, or status 0 with QR code QR1. Every other path gets TEAM_REPLY.
        String json = !name.contains("wechat") ? TEAM_REPLY : linked
                ? "{\"errcode\":0,\"data\":{\"bindStatus\":1,\"nickname\":\"Wx\",\"headimgurl\":\"\"}}"
                : "{\"errcode\":0,\"data\":{\"bindStatus\":0,\"qrcode\":\"QR1\"}}";
        CldOlsOnlineTest.reply(ex, 200, "application/json", json.getBytes("UTF-8"));
    }

    @Test
    public void logoutSendsTheLoggedInKuidAndSession() throws Exception {
        CldKAccountUtil.getInstance().loginOut();
        assertTrue(await(() -> requests.containsKey("logout.php")));
        // The body is passed as the failure message so that a failed check shows what was sent.
        // The trailing comma pins kuid to 1001 rather than a longer number such as 10010.
        assertTrue(requests.get("logout.php"), requests.get("logout.php").contains("\"kuid\":1001,"));
        assertTrue(requests.get("logout.php").contains("\"session\":\"S1\""));
        assertFalse(CldKAccountUtil.getInstance().isLogined());
    }

    /** The team of the replies is a share team (type 1); once it is left no team is active. */
    @Test
    public void joiningActivatingAndLeavingATeamReachTheActiveTeamChangeReceiver() throws Exception {
        // Each change runs in turn with the prompt setting reset to true. The last broadcast sent
        // is then compared with the action expected for that step.
        Runnable[] changes = { () -> CldKTUtils.getInstance().joinTeam(7),
            () -> CldKTUtils.getInstance().setTeamActive(7, true, null),
            () -> CldKTUtils.getInstance().quitTeam(7, true) };
        String[] actions = { ActiveTeamChangeReceiver.shareActiveChangeAction,
            ActiveTeamChangeReceiver.shareActiveChangeAction, ActiveTeamChangeReceiver.commonActiveChangeAction };
        for (int i = 0; i < changes.length; i++) {
            CldSetting.put(NOT_PROMPT, true);
            changes[i].run();
            assertTrue(await(() -> !CldSetting.getBoolean(NOT_PROMPT)));
            // Only the newest broadcast is checked, since earlier steps leave their intents in the
            // list.
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(actions[i], sent.get(sent.size() - 1).getAction());
        }
    }

    /** An address from the user center longer than ten characters goes back whole; only the shown one is cut. */
    @Test
    public void aLongAddressIsUploadedWholeAndShownCut() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NaviOne");
        CldNaviCtx.setAppPath(dir.getPath());
        new File(CldNaviCtx.getAppParamFilePath(), "cache/user/1001").mkdirs();
        CldKAccountUtil.getInstance().setDistName("12 Keyuan Road, Shenzhen");
        assertTrue(await(() -> requests.containsKey("update_user_info.php")));
        String sent = requests.get("update_user_info.php");
        assertTrue(sent, sent.contains("\"address\":\"12 Keyuan Road, Shenzhen\""));
        // The 24-character address is cut to its first ten characters, "12 Keyuan ", followed by
        // three dots.
        assertEquals("12 Keyuan ...", CldKAccountUtil.getInstance().getDistName());
    }

    @Test
    public void aUserWithoutAliasSharesUnderTheUserName() throws Exception {
        CldKJoinTeam team = new CldKJoinTeam();
        team.tid = 7;
        CldDalKTeam.getInstance().setMyTeam(team);
        CldKTUtils.getInstance().sendMobileMsg(RuntimeEnvironment.getApplication(), "13800000000", null);
        assertTrue(await(() -> requests.containsKey("kt_mobile_msg.php")));
        String sent = requests.get("kt_mobile_msg.php");
        // The name must appear in both places: as the JSON nickname and as the name= parameter.
        assertTrue(sent, sent.contains("\"nickname\":\"Tester\"") && sent.contains("name=Tester"));
    }

    @Test
    public void theWeChatStateFillsWeChatInfoForALinkedAndAnUnlinkedDevice() throws Exception {
        final SomeArgs[] got = new SomeArgs[1];
        CldWeChatUtils.ICldWeChatStateListener listener = new CldWeChatUtils.ICldWeChatStateListener() {
            @Override
            public <T> Object onResult(Object obj) {
                // Keeps the SomeArgs that is handed back. The test waits until it is non-null, so
                // it must be reset to null before each new request.
                got[0] = (SomeArgs) obj;
                return null;
            }
        };
        linked = true;
        CldWeChatUtils.getInstance().getWeChatState(listener);
        assertTrue(await(() -> got[0] != null));
        assertEquals(1, CldWeChatUtils.mWeChatInfo.data.bindStatus);
        assertEquals("Wx", CldWeChatUtils.mWeChatInfo.data.nickname);
        String query = requests.get("kc_get_wechat_state.php");
        assertTrue(query, query.contains("kuid=1001") && query.contains("session=S1") && query.contains("sign="));

        linked = false;
        got[0] = null;
        CldWeChatUtils.getInstance().getWeChatState(listener);
        assertTrue(await(() -> got[0] != null));
        assertEquals(0, CldWeChatUtils.mWeChatInfo.data.bindStatus);
        assertEquals("QR1", CldWeChatUtils.mWeChatInfo.data.qrcode);

        // unlinking posts to the service and hands its answer on as the close result
        got[0] = null;
        CldWeChatUtils.getInstance().closeWeChatConnect(listener);
        assertTrue(await(() -> got[0] != null));
        // argi1 carries the message type as the ordinal of eType_CloseCon. arg1 carries the parsed
        // reply: the unbind path contains "wechat", so it gets the unlinked state, whose errcode
        // is 0.
        assertEquals(CldWeChatUtils.MsgType.eType_CloseCon.ordinal(), got[0].argi1);
        assertEquals(0, ((WeChatInfo) got[0].arg1).errcode);
        // The unbind request carries its kuid as JSON, so the request's body is what is checked
        // here.
        assertTrue(requests.get("kc_unbind_wechat.php").contains("\"kuid\":1001,"));
    }
}
