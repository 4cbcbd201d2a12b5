/*
 * Drives the map activity through Robolectric with a trimmed home scene, then sends orders from
 * three outside sources and checks their effect on the scene's modules. The sources are voice
 * protocol calls on the standard protocol executer, a team system message handled by
 * CldKTSysMsgUtils, and a TNC broadcast that is passed through CldTncHandleService. Each test
 * idles the main looper after sending, because the effects are posted there rather than run
 * inline. openHome initialises the base environment, route and guidance before the activity is
 * built, and marks the guidance module visible before any test runs.
 */
package com.belbetra.cc.scene.navi.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cld.proj.frame.ProjApplication;
import cld.proj.scene.common.ProjMDRightToolbar;
import cld.proj.scene.map.ProjModeMap;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.mapshare.MDMapShareToast;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.tnc.CldTncHandleService;
import com.belbetra.cc.util.kteam.CldKTSysMsgUtils;
import com.belbetra.cc.voiceorder.CldStdVoiceOrderUtils;
import com.belbetra.cc.voiceorder.ICldStdProtExecuter;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.sap.bean.CldSapKMParm;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders sent as the voice protocol and the K-friend messages send them reach the home scene on
 * the app's map activity (opened as the launcher's map plugin opens it, without a map view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjApplication.class)
public class NaviOrdersTest {

    /** The home scene with only the guidance module and the toolbar: the stand-in lays out no other. */
    public static class Home extends CldModeHome {
        /**
         * Creates only the Toolbar subclass as the common module, so the module manager holds an
         * instance the whole-route test can look up by its class.
         */
        @Override
        protected void initCommonModule() {
            ModuleFactory.createModule(this, Toolbar.class, true);
        }

        /**
         * Creating MDNavigating here is what lets openHome make it visible, and lets the tests
         * fetch it with getModule.
         */
        @Override
        public void initModule() {
            ModuleFactory.createModule(this, MDNavigating.class, true);
        }
    }

    /** The app's toolbar; its whole-view layer comes from the layout engine, which the stand-in lacks. */
    public static class Toolbar extends ProjMDRightToolbar {
        /**
         * Boxed so that null means setBtnWholeView was never called. The test compares against
         * Boolean.FALSE and Boolean.TRUE to prove the call happened with that value.
         */
        Boolean btnWholeView;

        public Toolbar(HMIModuleFragment fragment) {
            super(fragment);
        }

        /**
         * Left empty so that browsing the whole route only changes the button state recorded
         * below.
         */
        @Override
        protected void updateWholeLayer() {
        }

        @Override
        protected void setBtnWholeView(boolean isBtnWholeView) {
            // Records the value before passing it on, so the test sees what the voice order asked
            // for.
            btnWholeView = isBtnWholeView;
            super.setBtnWholeView(isBtnWholeView);
        }
    }

    private Home home;

    /**
     * Builds ProjModeMap with the map-plugin action and names Home in the HF_FIRST_FRAGMENT extra,
     * so the activity opens this scene. The current fragment is cast to Home on that basis.
     */
    @Before
    public void openHome() {
        // as the engine start does
        CldNvBaseEnv.setAppContext(RuntimeEnvironment.getApplication());
        // Runs after setAppContext and before the activity is built, in the order the engine start
        // uses.
        CldRoute.init(CldNvBaseEnv.getHpSysEnv());
        CldGuide.init(CldNvBaseEnv.getHpSysEnv());
        // the new user's guide was seen on an earlier start, so no dialog waits on the home scene
        CldSetting.put("showGuideDialog", true);
        Intent intent = new Intent("com.belbetra.launcher.mapplugin");
        intent.putExtra("HF_FIRST_FRAGMENT", Home.class);
        home = (Home) Robolectric.buildActivity(ProjModeMap.class, intent).setup().get().getCurrentFragment();
        // After making guidance visible, idling the looper runs the work posted by setup and by
        // the visibility change before any test sends an order.
        home.getModuleMgr().setModuleVisible(MDNavigating.class, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device never calls Application.onTerminate (the app's own ends the process). */
    @After
    public void leaveTheProcessRunning() {
        RuntimeEnvironment.application = null;
    }

    @Test
    public void voiceOrdersChooseTheCarParkAndShowAndLeaveTheWholeRoute() {
        // All voice protocol calls go through this executer, and their effects arrive on the main
        // looper, hence the idle after each call.
        ICldStdProtExecuter executer = CldStdVoiceOrderUtils.getIns().getStdProtExecuter();
        MDNavigating navi = home.getModuleMgr().getModule(MDNavigating.class);
        // Two car parks are given, so index 1 picks the second one. The assertion on P2 shows the
        // index is zero-based.
        navi.mParkResult = new CldPoiResult();
        navi.mParkResult.setPoiList(Arrays.asList(Spec.PoiSpec.newBuilder().setName("P1").build(),
                Spec.PoiSpec.newBuilder().setName("P2").build()));
        executer.selectParking(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("P2", navi.mParamDestPark.getName());

        Toolbar toolbar = home.getModuleMgr().getModule(Toolbar.class);
        // browseWholeRoute(0) must end in setBtnWholeView(false), which the Toolbar subclass
        // records.
        executer.browseWholeRoute(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, toolbar.btnWholeView);
        // in the whole route, "don't leave" keeps it and "leave" goes back to the guidance
        CldMapApi.setWholeRoute(true);
        executer.isToExitWholeRoute(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CldMapApi.isWholeRoute());
        executer.isToExitWholeRoute(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CldMapApi.isWholeRoute());
        assertEquals(Boolean.TRUE, toolbar.btnWholeView);
    }

    @Test
    public void mapSharedByAKFriendShowsItsCard() {
        // Builds a type 100 system message whose content is separated by pipes. Its second field,
        // 7, must come back as the teamId of the card that MDMapShareToast receives.
        CldSapKMParm.CldSysMessage message = new CldSapKMParm.CldSysMessage();
        message.setMsgType(100);
        message.setContent("3001|7|张三分享了地图");
        CldKTSysMsgUtils.handleTeamMsg(Arrays.asList(message));
        shadowOf(Looper.getMainLooper()).idle();
        // The handler must both show the share toast module and give it a CldTeamComd as its
        // params. The cast fails the test if another type is passed.
        assertTrue(home.getModuleMgr().getModuleVisible(MDMapShareToast.class));
        Object card = home.getModuleMgr().getModule(MDMapShareToast.class).getParams();
        assertEquals(7, ((CldKTSysMsgUtils.CldTeamComd) card).teamId);
    }

    @Test
    public void tncBroadcastWithTheMapOnTopIsHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Toasts are counted before the broadcast and only an increase is asserted, so toasts
        // shown earlier in the process do not matter.
        int toasts = ShadowToast.shownToastCount();
        // Makes the activity manager report ProjModeMap as the top activity, which is the
        // condition the service waits for before passing the order on.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ProjModeMap.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // The CLDTNC extra carries the order text. The receiver turns it into a service start,
        // which getNextStartedService then returns.
        app.sendBroadcast(new Intent("android.NaviOne.CldStdTncReceiver").putExtra("CLDTNC", "(TNC01,L22.5,113.9,家)"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent order = shadowOf(app).getNextStartedService();
        // Robolectric does not run a started service by itself, so the service is built from that
        // intent and onStartCommand is called by hand with start id 1.
        CldTncHandleService service = Robolectric.buildService(CldTncHandleService.class, order).create().get();
        service.onStartCommand(order, 0, 1);
        // the service's timer hands the order on once the map is on top (it looks every 2 s)
        for (int i = 0; i < 60 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The service stopping itself is taken as the sign that the order was passed on.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the location order is shown ("收到一键定位指令"; the layout engine lays out the toast's text)
        assertTrue(ShadowToast.shownToastCount() > toasts);
    }
}
