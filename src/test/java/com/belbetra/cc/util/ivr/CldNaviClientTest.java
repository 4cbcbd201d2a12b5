/*
 * Runs the voice robot's NaviManager against a NavigationService bound inside Robolectric, with a
 * CldNaviClient set as the service's static client and a local HTTP server from CldOlsOnlineTest
 * answering the traffic path. The robot's listener is a dynamic proxy that collects the arguments
 * of one named callback, and the test waits for them. CldBase is initialised first, and each test
 * stops its server in finally.
 */
package com.belbetra.cc.util.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cld.navi.voice.aidl.NaviListener;
import cld.navi.voice.service.NavigationService;

import com.almefen.robot.navi.NaviManager;
import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.CldOlsOnlineTest;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The voice robot asks the navigation service for the traffic around a POI; the answer, from the
 * traffic server, comes back as JSON that carries each road's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class CldNaviClientTest {

    /**
     * Serves the navigation side to the voice robot, as the logo screen sets it up, and returns the
     * robot; each call of the listener method named {@code answerMethod} hands its arguments to answers.
     */
    private static NaviManager connectRobot(Application app, String answerMethod, List<Object[]> answers) {
        // Set before binding so the service has a client when a call arrives. Being static, it
        // stays set after the test ends.
        NavigationService.naviClient = new CldNaviClient(app);
        // The binder of a set-up NavigationService is registered for exactly this action and
        // package, so a bind with a matching intent receives it.
        Intent intent = new Intent("cld.navi.voice.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, NavigationService.class),
                Robolectric.setupService(NavigationService.class).onBind(intent));

        NaviManager robot = new NaviManager(app);
        // Idles the main looper so work posted while the robot connects runs before the listener
        // is registered and a request is made.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls to other listener methods are ignored and return null. Calls to the chosen method
        // have their whole argument array kept.
        robot.registerNaviListener((NaviListener) Proxy.newProxyInstance(CldNaviClientTest.class.getClassLoader(),
                new Class<?>[] { NaviListener.class }, (proxy, method, args) -> {
                    if (method.getName().equals(answerMethod)) {
                        answers.add(args);
                    }
                    return null;
                }));
        return robot;
    }

    /**
     * Initialises CldBase with the application as its context before any request is made.
     */
    private static Application initBase() {
        Application app = RuntimeEnvironment.getApplication();
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        CldBase.init(param);
        return app;
    }

    @Test
    public void poiTrafficAnswerCarriesTheFields() throws Exception {
        Application app = initBase();
        // the traffic host of the stored config
        HttpServer server = CldOlsOnlineTest.serve("/svr_rti/krti.php", query -> query.contains("action=poi_tmc")
                ? "{\"errorCode\":0,\"x\":1,\"y\":1,\"tmc_data\":[{\"name\":\"深南大道\","
                        + "\"broadcast\":\"深南大道车多缓行\",\"uid\":[{\"cell\":\"12\",\"uid\":\"34\"}]}]}"
                : "{\"errorCode\":1}");
        // Only a query containing action=poi_tmc gets the one road; any other query gets errorCode
        // 1, so a wrong action leaves the road missing.
        try {
            // Copy-on-write because the proxy may add answers from another thread while the test
            // thread polls the list.
            List<Object[]> answers = new CopyOnWriteArrayList<>();
            connectRobot(app, "onSearchPoiTmcByKeyword", answers)
                    .searchPoiTmcByKeyword("{\"name\":\"世界之窗\",\"city\":\"深圳\"}", 1);
            CldOlsOnlineTest.await(() -> !answers.isEmpty());

            // The third argument of the callback is the list of roads as a JSON array string.
            JSONObject road = new JSONArray((String) answers.get(0)[2]).getJSONObject(0);
            assertEquals("深南大道", road.getString("name"));
            assertEquals("深南大道车多缓行", road.getString("broadcast"));
            JSONObject unit = road.getJSONArray("uid").getJSONObject(0);
            assertEquals("12", unit.getString("cell"));
            assertEquals("34", unit.getString("uid"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void roadTrafficWithNoRoadsIsAnswered() throws Exception {
        Application app = initBase();
        // Every query gets errorCode 0 with an empty tmc_data list.
        HttpServer server = CldOlsOnlineTest.serve("/svr_rti/krti.php",
                query -> "{\"errorCode\":0,\"x\":1,\"y\":1,\"tmc_data\":[]}");
        try {
            List<Object[]> answers = new CopyOnWriteArrayList<>();
            connectRobot(app, "onSearchRoadTmcByKeyword", answers)
                    .searchRoadTmcByKeyword("{\"name\":\"无名路\",\"city\":\"深圳\"}", 2);

            // the assistant waits for an answer; no road found is a failure (-1)
            assertTrue(CldOlsOnlineTest.await(() -> !answers.isEmpty()));
            // The second argument is the result code. An empty road list must still produce
            // exactly one callback, carrying -1, rather than none.
            assertEquals(-1, (int) (Integer) answers.get(0)[1]);
        } finally {
            server.stop(0);
        }
    }
}
