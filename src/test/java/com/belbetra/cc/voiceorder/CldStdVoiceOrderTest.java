/*
 * Drives standard-protocol orders end to end under the app's ProjApplication and reads the answers
 * the app broadcasts. The home-address test plants a home place in the often-used store and sends
 * the order through the before, execute and after listeners. It then polls the broadcasts until
 * the answer with KEY_TYPE 10046 arrives. The search test calls the private search-success
 * callback by reflection and reads the JSON list in the KEY_TYPE 10042 answer. The last test
 * checks that a blank order parses as not OK.
 */
package com.belbetra.cc.voiceorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cld.proj.frame.ProjApplication;

import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiCitySearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPOffenUsedAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Orders of the standard protocol, through the listeners that the app's start registers
 * (ProjProtMod): the executer runs the order and the after-execute listener broadcasts the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjApplication.class)
public class CldStdVoiceOrderTest {

    /** As in StartTest: the app's onTerminate ends the process, which a device never calls. */
    @After
    public void leaveTheProcessRunning() {
        RuntimeEnvironment.application = null;
    }

    @Test
    public void homeAddressOrderAnswersHomeWithAnEmptyAddressWhenTheLookupFails() throws Exception {
        // The home place as the engine's often-used store holds it (the stand-in holds none).
        Field store = OftenUsedPlace.class.getDeclaredField("oftenUsedApi");
        store.setAccessible(true);
        // The store field is replaced on the singleton: getItem fills only the home slot, with a
        // name and the point 1000, 2000, and returns 0 for every index, leaving other slots empty.
        store.set(OftenUsedPlace.getInstance(), new HPOffenUsedAPI() {
            @Override
            public int getItem(int index, HPOffenUsedItem item) {
                if (index == OftenUsedPlace.HOME_INDEX_IN_OFTENUSED) {
                    item.setName("家");
                    item.getPoint().setX(1000);
                    item.getPoint().setY(2000);
                }
                return 0;
            }
        });
        // As the engine's start does; navigation is up.
        CldRoute.init(CldNvBaseEnv.getHpSysEnv());
        // Route init gets the engine's system environment, and the navigation status is set to
        // running before the order is dealt with.
        CldLogoActivity.setNaviStatus(true);

        CldStdVoiceOrderEntity order = new CldStdVoiceOrderEntity();
        order.orderId = CldStdVoiceOrderId.CLD_STD_VOICEORDER_REQUEST_HOME_ADDR;
        order.naviStatus = 1; // home
        // The session id 7 must come back as the long SESSION_ID extra of the answer.
        order.sessionId = 7;
        CldStdVoiceOrderUtils orders = CldStdVoiceOrderUtils.getIns();
        Application app = RuntimeEnvironment.getApplication();
        // All three listeners come from the same utils instance and are passed in before, execute,
        // after order.
        orders.dealWithVoiceOrder(order, orders.getBeforeExecuteListener(), orders.getStdProtExecuter(),
                orders.getAfterExecuteListener(), app);

        // The engine stand-in answers no address lookup: it ends at its timeout (10 s).
        Intent answer = null;
        // At most 150 polls of 100 ms, 15 s in all, which outlasts the 10 s lookup timeout. The
        // broadcast list is copied before each pass because the answer can be added from another
        // thread while the test reads it.
        for (int i = 0; i < 150 && answer == null; i++) {
            Thread.sleep(100);
            for (Intent sent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                if (sent.getIntExtra("KEY_TYPE", 0) == 10046) {
                    answer = sent;
                }
            }
        }
        assertNotNull("no answer to the order", answer);
        assertEquals("家", answer.getStringExtra("POINAME"));
        // When the lookup fails, the name still comes from the often-used store and the address is
        // empty; CETEGORY 1 matches the naviStatus 1 sent in the order.
        assertEquals("", answer.getStringExtra("ADDRESS"));
        assertEquals(1, answer.getIntExtra("CETEGORY", 0));
        assertEquals(7L, answer.getLongExtra("SESSION_ID", 0));
    }

    @Test
    public void aKeywordSearchAnswerGivesEachPlaceItsNameAndAddress() throws Exception {
        CldPoiCitySearchOption option = new CldPoiCitySearchOption();
        option.searchId = 10023; // a keyword search an outside app asked for
        CldPoiResult result = new CldPoiResult();
        result.setPoiList(Arrays.asList(
                Spec.PoiSpec.newBuilder().setName("市民中心").setAddress("福中三路").build()));
        // What the search calls when it has found the places.
        Method done = ProtocolUtils.class.getDeclaredMethod("onSearchSucess", BaseCldSearchOption.class,
                CldPoiResult.class);
        // onSearchSucess is private, so it is made accessible and invoked on the singleton with
        // the option and the one-place result.
        done.setAccessible(true);
        done.invoke(ProtocolUtils.getInstance(), option, result);

        Intent answer = null;
        // If several broadcasts carry KEY_TYPE 10042, the last one is kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getIntExtra("KEY_TYPE", 0) == 10042) {
                answer = sent;
            }
        }
        assertNotNull("no answer to the search", answer);
        // EXTRA_RESULT holds a JSON array, and its first object carries the place's name and
        // address.
        JSONObject place = new JSONArray(answer.getStringExtra("EXTRA_RESULT")).getJSONObject(0);
        assertEquals("市民中心", place.getString("name"));
        assertEquals("福中三路", place.getString("address"));
    }

    @Test
    public void aBlankOrderIsMarkedFailed() {
        // A string holding only a space parses to an entity whose isOK is false.
        assertFalse(OrderEntity.parse(" ").isOK);
    }
}
