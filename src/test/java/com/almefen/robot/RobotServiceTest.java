/*
 * Runs RobotService under Robolectric with the map scene in front and the app's recognition,
 * speech and navigation services bindable. Tests feed recognised sentences to onRecogResult and
 * read back what the system TextToSpeech spoke, running the main looper alongside real time so
 * background work and a local weather server can answer. The setUp order matters: base init, the
 * task list and the bindings must all exist before the service is created, and speech must be
 * ready before the greeting is spoken.
 */
package com.almefen.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import cld.navi.voice.service.NavigationService;
import cld.voice.robot.R;

import com.almefen.common.IVoiceManager;
import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.service.RecogService;
import com.almefen.engine.service.TtsService;
import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.CldOlsOnlineTest;
import com.sun.net.httpserver.HttpServer;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPPOISearchAPI;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The voice robot service started with its default settings over the map, the system binding the
 * app's own recognition, speech and navigation services; spoken sentences come in as the
 * recogniser hands them on, and what the robot says is what the system speech engine speaks.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Drives the service's lifecycle; tearDown destroys it through this controller.
     */
    private ServiceController<RobotService> controller;
    private RobotService service;

    @Before
    public void setUp() {
        // CldBase must be initialised with the application before the service or any online code
        // runs.
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        CldBase.init(param);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // The map scene as top activity is what the service sees when it checks what is in front.
        top.topActivity = new ComponentName(app, "cld.proj.scene.map.ProjModeMap");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Each binding must be registered before create, so that the service's bindService calls
        // get these services' real binders.
        bindable(new Intent(IVoiceManager.ACTION_VOICE_RECOG).setPackage(app.getPackageName()), RecogService.class);
        bindable(new Intent(IVoiceManager.ACTION_VOICE_TTS).setPackage(app.getPackageName()), TtsService.class);
        bindable(new Intent("cld.navi.voice.service").setPackage(app.getPackageName()), NavigationService.class);

        // Created and started once with start id 1; a later test sends start id 2 through the same
        // controller.
        controller = Robolectric.buildService(RobotService.class).create().startCommand(0, 1);
        service = controller.get();
        // Fires the init listener of the service's TextToSpeech with SUCCESS so that speaking can
        // begin; spoken() relies on that instance staying the last one made.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the greeting after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void bindable(Intent intent, Class<? extends Service> cls) {
        // Robolectric creates the real service, and the binder from its onBind is what a
        // bindService for this intent receives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                Robolectric.setupService(cls).onBind(intent));
    }

    private static List<String> spoken() {
        // Holds everything that engine has spoken so far, greeting included; callers count from
        // its size before each sentence.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** Says text (with the cloud's semantics, if any) and returns the next things the robot says. */
    private List<String> say(String text, String type, String json, int answers) throws InterruptedException {
        // The text is wrapped as the recogniser's JSON with score 100 and source cloud; empty type
        // and json leave the robot to find the meaning from the text alone.
        RecogResult result = new RecogResult();
        result.put("{\"text\":\"" + text + "\"}", 100, "cloud", type, json);
        int before = spoken().size();
        service.onRecogResult(result, 0);
        // Waits up to 20 seconds of real time for the given number of new utterances; on timeout
        // fewer are returned, so a failed assertion shows what was actually said.
        for (long end = System.currentTimeMillis() + 20000; spoken().size() < before + answers
                && System.currentTimeMillis() < end;) {
            // the robot's clock runs with the real one, as the server's answer does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Sleeping lets background threads, such as an HTTP call, progress between looper
            // turns.
            Thread.sleep(10);
        }
        // Only what was spoken after this sentence.
        return spoken().subList(before, spoken().size());
    }

    @Test
    public void startsWithItsDefaultsAndASentenceReachesItsExecutor() throws Exception {
        // The default settings show the robot window right after the start.
        assertTrue(service.isWindowShowing());
        // no music app: nothing is bound; once one is installed, its service is
        assertFalse(RobotService.getNetMediaManager().isServiceConnected());
        ComponentName music = new ComponentName("cld.music", "cld.music.MusicService");
        // Package and intent filter make the music control service resolvable, and the registered
        // binder is what its bind returns.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(music);
        shadowOf(app.getPackageManager()).addIntentFilterForService(music, new IntentFilter("cld.music.musiccontrol"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cld.music.musiccontrol").setComponent(music), music, new Binder());
        // A second start command makes the service look for the music app again, now finding it.
        controller.startCommand(0, 2);
        // Runs the posted bind so the connection callback arrives before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RobotService.getNetMediaManager().isServiceConnected());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // One answer is awaited; the rule files alone must turn this text into a volume-up
        // command.
        say("声音大一点", "", "", 1);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
    }

    /** The engine's city centres of two cities (the engine stand-in knows none). */
    static class CityCenters extends HPPOISearchAPI {
        /**
         * These ids are sent to the weather host as regioncodes, which the server below checks.
         */
        static final Map<String, Long> IDS = Map.of("深圳", 440300L, "北京", 110000L);
        /**
         * The name of the last search, which the result getters answer for.
         */
        String name;

        @Override
        public void cleanResult(int type) {
        }

        @Override
        public int searchChildrenCityCenter(String name, int type, int parentId) {
            this.name = name;
            return 0;
        }

        @Override
        public int getResultNum(int type) {
            // A city missing from IDS, such as 火星, gets no result and so the no-match answer.
            return IDS.containsKey(name) ? 1 : 0;
        }

        @Override
        public int getDCItem(int index, HPPOISearchAPI.HPPSDistrictInfo info, HPWPoint point) {
            info.setID(IDS.get(name));
            info.setName(name);
            return 0;
        }
    }

    @Test
    public void weatherOfTwoCitiesAndAnUnknownPlaceFromTheWeatherHost() throws Exception {
        // Swaps the system environment's POI search for CityCenters by reflection, so city lookups
        // reach the overrides above.
        ReflectionHelpers.setField(CldNvBaseEnv.getHpSysEnv(), "mPOISearchAPI", new CityCenters());
        final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // the weather host of the stored config
        HttpServer server = CldOlsOnlineTest.serve("/svr_kweather/weather_forecast.php", query -> {
            // seven days from today; Shenzhen sunny to cloudy, Beijing snow, below zero at night
            String weather = query.contains("regioncodes=440300&")
                    ? "晴\",\"night_weather_phenomena\":\"多云\",\"day_temperature\":\"25\",\"night_temperature\":\"18"
                    : "雪\",\"night_weather_phenomena\":\"雪\",\"day_temperature\":\"2\",\"night_temperature\":\"-5";
            StringBuilder json = new StringBuilder("{\"errcode\":1,\"resultsize\":1,\"resultlist\":{");
            // Entries forcast_1 to forcast_7 are dated today plus i - 1 days, so forcast_2 carries
            // tomorrow's date as asked.
            for (int i = 1; i <= 7; i++) {
                json.append(i > 1 ? "," : "").append("\"forcast_").append(i).append("\":[{\"forcast_date\":\"")
                        .append(day.format(new Date(System.currentTimeMillis() + (i - 1) * 86400000L)))
                        .append("\",\"day_weather_phenomena\":\"").append(weather).append("\"}]");
            }
            return json.append("}}").toString();
        });
        try {
            String tomorrow = day.format(new Date(System.currentTimeMillis() + 86400000L));
            // A first line tells of the search and a second gives the forecast; day and night
            // weather differ here, so they are joined with 转.
            assertEquals(List.of("正在为您搜索深圳的天气", "深圳明天的天气：晴转多云,25到18摄氏度。"), ask("深圳", tomorrow));
            // Snow both day and night is named once, and the negative night temperature is kept as
            // it is.
            assertEquals(List.of("正在为您搜索北京的天气", "北京明天的天气：雪,2到-5摄氏度。"), ask("北京", tomorrow));
            assertEquals(List.of("正在为您搜索火星的天气", app.getString(R.string.robot_action_searching_no_match)),
                    ask("火星", tomorrow));
        } finally {
            server.stop(0);
        }
    }

    private List<String> ask(String place, String date) throws InterruptedException {
        // Two answers are awaited, the searching notice and then the result.
        return say(place + "明天的天气", "weather", "{\"semantic_action\":\"search\",\"semantic_args\":{\"address\":\""
                + place + "\",\"date\":\"" + date + "\"}}", 2);
    }
}
