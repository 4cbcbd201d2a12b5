package com.belbetra.cc.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFMapActivity;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFWidgetStorage;
import cnv.hf.widgets.HFWidgetStorage.HFObjectStorage;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.kteam.CldHeadOnMap;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldModeKT;
import com.belbetra.cc.scene.mine.kteam.MDInTheTeam;
import com.belbetra.cc.scene.mine.kteam.MDKTeamHome;
import com.belbetra.cc.scene.mine.kteam.MDSeeFriendForSameWay;
import com.belbetra.cc.scene.mine.kteam.MDShareTrip;
import com.belbetra.cc.scene.mine.kteam.MDTeamUserForSameWayTeam;
import com.belbetra.cc.scene.mine.kteam.SendShareStateReceiver;
import com.belbetra.cc.scene.mine.setting.MDSetting;
import com.belbetra.cc.scene.mine.setting.MDTravelDetails;
import com.belbetra.cc.scene.mine.setting.MDTravelRecord;
import com.belbetra.cc.scene.mine.setting.MDTravelShareIcon;
import com.belbetra.cc.scene.navi.MDKFriend;
import com.belbetra.cc.scene.navi.avoid.MDToAvoid;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.scene.route.MDRoutePlan;
import com.belbetra.cc.scene.search.GasStationSearch.MDGasStationSearch;
import com.belbetra.cc.scene.search.MDChargeSearchResult;
import com.belbetra.cc.scene.search.MDSubCity;
import com.belbetra.cc.ui.base.BaseHFMapActivity;
import com.belbetra.cc.ui.hotspots.CldSpot;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.api.search.CldSearchType;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.CldPoiSearchOption;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam.ProtTeamData;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;
import hmi.packages.HPRouteRecordAPI.HPRRItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens a scene on the map activity (native engine stand-in: natives answer 0/false/null) and
 * registers one module each of mine/setting, search and route through its HMIModuleManager, and
 * the trip record modules, whose list opens a trip's details and dates its trips, the team list,
 * whose clicked team a share's end marks inactive, the team home's join by team code, a map head
 * tapped before the friend list has its members, the gas station search, which lists offline
 * results by distance, and the K-friend panel, which ignores a fellow's position reply that
 * arrives once a road event is clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneModulesTest {

    /** Scene that registers its modules hidden, so that no lay file data is needed. */
    public static class TestScene extends HMIModuleFragment {
        @Override
        public String getSceneName() {
            return "SceneModulesTest";
        }

        @Override
        protected void initCommonModule() {
        }

        @Override
        public void initModule() {
            ModuleFactory.createModule(this, MDSetting.class, false);
            ModuleFactory.createModule(this, MDSubCity.class, false);
            ModuleFactory.createModule(this, MDParkingPush.class, false);
            ModuleFactory.createModule(this, MDTravelRecord.class, false);
            ModuleFactory.createModule(this, MDTravelDetails.class, false);
            ModuleFactory.createModule(this, MDTravelShareIcon.class, false);
            ModuleFactory.createModule(this, MDInTheTeam.class, false);
        }
    }

    /** The engine and the base libraries are set up as the application does at its start. */
    @Before
    public void initBase() {
        System.loadLibrary("hmi_package_android");
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
    }

    @Test
    public void modulesOfSettingSearchAndRouteAreOpenedThroughTheModuleManager() {
        HFModeFragment current = open(HFMapActivity.class).getCurrentFragment();
        assertTrue(current instanceof TestScene);
        HMIModuleManager mgr = ((TestScene) current).getModuleMgr();

        Class<? extends HMIModule>[] classes = new Class[] { MDSetting.class, MDSubCity.class,
                MDParkingPush.class };
        for (Class<? extends HMIModule> cls : classes) {
            HMIModule module = mgr.getModule(cls);
            assertNotNull(cls.getSimpleName(), module);
            assertSame(cls, module.getClass());
            assertSame(current, module.mFragment);
            assertNotNull(module.getContext());
            assertFalse(mgr.getModuleVisible(cls));
        }
    }

    @Test
    public void aTripRecordClickedInTheListOpensItsDetails() throws Exception {
        HFMapActivity activity = open(HFMapActivity.class);
        HMIModuleManager mgr = ((TestScene) activity.getCurrentFragment()).getModuleMgr();
        // The layers and widgets that the layout engine binds from the design files (the stand-in
        // lays out none).
        MDTravelRecord records = mgr.getModule(MDTravelRecord.class);
        HMIExpandableListWidget list = new HMIExpandableListWidget(activity,
                named(new HFWidgetStorage.HFExpandableListStorage(), "ListDetails"));
        records.onBindCtrl(layer(activity, "ListLayer", list));
        MDTravelDetails details = mgr.getModule(MDTravelDetails.class);
        HFLabelWidget mileage = label(activity, "lblTotalMileage");
        for (HMILayer layer : new HMILayer[] { layer(activity, "TimeLine", label(activity, "lblDate1")),
                layer(activity, "HalfUpLayer", mileage, label(activity, "lblUniform"),
                        label(activity, "lblTimeConsuming")) }) {
            details.addView(layer);
        }
        for (int n = 1; n <= 4; n++) {
            HFWidgetStorage.HFImageStorage icon = named(new HFWidgetStorage.HFImageStorage(), "imgIcon" + n);
            icon.setType((short) 8); // an image
            mgr.getModule(MDTravelShareIcon.class).addView(layer(activity, "IconLayer" + n,
                    new HFImageWidget(activity, icon),
                    new HFButtonWidget(activity, named(new HFWidgetStorage.HFButtonStorage(), "btnIcon" + n))));
        }
        // One trip, as the engine's route records give it (the stand-in has none).
        HPRRItem trip = new HPRRItem();
        trip.ulStartUtcStamp = 1600000000L;
        trip.ulEndUtcStamp = 1600003600L;
        trip.lDriveDistance = 12340;
        Field adapterField = MDTravelRecord.class.getDeclaredField("mLstTracvelAdapter");
        adapterField.setAccessible(true);
        Object adapter = adapterField.get(records);
        Method refresh = adapter.getClass().getDeclaredMethod("refresh", List.class);
        refresh.setAccessible(true);
        refresh.invoke(adapter, Arrays.asList(trip));

        // As the engine's start does, for the details' address lookups.
        CldRoute.init(CldNvBaseEnv.getHpSysEnv());
        // Recording is off: a placeholder row, then the day's section row, then the trip.
        records.OnClick(list, null, 2);
        assertTrue(mgr.getModuleVisible(MDTravelDetails.class));
        assertSame(trip, details.getParams());
        assertEquals("12.34公里", mileage.getText());
    }

    @Test
    public void tripsOnTheSameDayOfTwoMonthsGetADateRowEach() throws Exception {
        HFMapActivity activity = open(HFMapActivity.class);
        MDTravelRecord records = ((TestScene) activity.getCurrentFragment()).getModuleMgr()
                .getModule(MDTravelRecord.class);
        HMIExpandableListWidget list = new HMIExpandableListWidget(activity,
                named(new HFWidgetStorage.HFExpandableListStorage(), "ListDetails"));
        records.onBindCtrl(layer(activity, "ListLayer", list));
        // 5 February and 5 January 2020, at noon UTC.
        HPRRItem february = new HPRRItem();
        february.ulStartUtcStamp = 1580904000L;
        HPRRItem january = new HPRRItem();
        january.ulStartUtcStamp = 1578225600L;
        Field adapterField = MDTravelRecord.class.getDeclaredField("mLstTracvelAdapter");
        adapterField.setAccessible(true);
        Object adapter = adapterField.get(records);
        Method refresh = adapter.getClass().getDeclaredMethod("refresh", List.class);
        refresh.setAccessible(true);
        refresh.invoke(adapter, Arrays.asList(february, january));

        // Recording is off: the placeholder row, then a date row (1) before each trip (2).
        assertArrayEquals(new int[] { 0, 1, 2, 1, 2 }, list.getGroupIndexsMapping());
    }

    @Test
    public void aTeamCodeWithASymbolIsRefusedWithAToast() {
        HFMapActivity activity = open(HFMapActivity.class);
        MDKTeamHome home = (MDKTeamHome) ModuleFactory.createModule((TestScene) activity.getCurrentFragment(),
                MDKTeamHome.class, false);
        HFEditWidget code = new HFEditWidget(activity, named(new HFWidgetStorage.HFEditStorage(), "edtInputBox"));
        home.addView(layer(activity, "ModeLayer", code));
        code.setText("12#4");
        HFButtonWidget join = new HFButtonWidget(activity, named(new HFWidgetStorage.HFButtonStorage(), "btnJoin"));
        join.setId(3); // btnJoin
        // The wrong-code toast instead of a crash.
        home.onClick(join);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theEndOfAShareMarksTheClickedTeamInactiveInTheTeamList() {
        BaseHFMapActivity activity = open(BaseHFMapActivity.class);
        HMIModuleManager mgr = ((TestScene) activity.getCurrentFragment()).getModuleMgr();
        MDInTheTeam teams = mgr.getModule(MDInTheTeam.class);
        HMIExpandableListWidget list = new HMIExpandableListWidget(activity,
                named(new HFWidgetStorage.HFExpandableListStorage(), "lstListBox"));
        HMILayer flip = layer(activity, "FlipLayer");
        for (String name : new String[] { "btnListUp1", "btnListUp", "btnListDown", "btnListDown1" }) {
            flip.addWidget(new HFButtonWidget(activity, named(new HFWidgetStorage.HFButtonStorage(), name)), -1, -1);
        }
        for (HMILayer layer : new HMILayer[] { layer(activity, "ModeLayer", list), flip,
                layer(activity, "ActionBar"), layer(activity, "LeftLayer"), layer(activity, "NoJoinLayer") }) {
            teams.addView(layer);
        }
        // A logged-in user whose active team, its members and team list the team requests left.
        CldBllKAccount.getInstance().setLoginStatus(2);
        ProtTeamData team = new ProtTeamData();
        team.tid = 7;
        team.teamtype = 1; // activetype 0: active
        CldDalKTeam.getInstance().setTeamList(Arrays.asList(team));
        CldKJoinTeam myTeam = new CldKJoinTeam();
        myTeam.tid = 7;
        CldDalKTeam.getInstance().setMyTeam(myTeam);
        CldKTUtils.getInstance().mKTMembers = new ArrayList<CldKTeamMember>();
        mgr.appendModule(MDInTheTeam.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the active team (the team home that it opens needs the map mode class that the
        // logo screen registers: none here).
        ((ExpandableListView) list.getObject()).performItemClick(null, 0, 0);

        // The share report alarm's broadcast while no share is going on (state 0) ends the share.
        activity.sendBroadcast(new Intent(activity, SendShareStateReceiver.class)
                .setAction(SendShareStateReceiver.ACTION_SEND_SHARE_STATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, team.activetype);
    }

    @Test
    public void aTeamMemberWithoutANicknameStillGetsAHeadForTheMap() {
        open(BaseHFMapActivity.class);
        CldKTeamMember member = new CldKTeamMember();
        member.kuid = 7; // as the member list gives a member who set no nickname
        assertNotNull(CldHeadOnMap.getInstance().inflateMemberPhoto(member).findViewById(
                com.belbetra.navi.cc.R.id.img_icon));
    }

    @Test
    public void aMapHeadTappedBeforeTheMembersAreLoadedOpensNoCard() {
        TestScene scene = (TestScene) open(HFMapActivity.class).getCurrentFragment();
        MDSeeFriendForSameWay friends = (MDSeeFriendForSameWay) ModuleFactory.createModule(scene,
                MDSeeFriendForSameWay.class, false);
        ArrayList<CldHeadOnMap.CldKTHeadInfo> heads = new ArrayList<CldHeadOnMap.CldKTHeadInfo>();
        heads.add(new CldHeadOnMap.CldKTHeadInfo(7, false, true, false, "li", new HPDefine.HPWPoint()));
        // The tap on the map reaches the friend list before its members are sorted.
        friends.onReciveMsg(CldModeKT.MSG_ID_CLICK_MAPUSER, heads);
        assertFalse(scene.getModuleMgr().getModuleVisible(MDTeamUserForSameWayTeam.class));
    }

    @Test
    public void anOfflineGasStationSearchListsItsStationsByDistance() throws Exception {
        CldNaviCtx.setAppContext(RuntimeEnvironment.getApplication()); // as the application sets it
        TestScene scene = (TestScene) open(HFMapActivity.class).getCurrentFragment();
        ModuleFactory.createModule(scene, MDGasStationSearch.class, false);
        MDGasStationSearch search = scene.getModuleMgr().getModule(MDGasStationSearch.class);
        final List<Message> sent = new ArrayList<Message>();
        Field handler = MDGasStationSearch.class.getDeclaredField("mMessageHandler");
        handler.setAccessible(true);
        handler.set(search, new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                sent.add(msg);
                return true;
            }
        });
        CldRoute.setSearchNetModeSetting(1); // offline search
        CldPoiNearSearchOption option = new CldPoiNearSearchOption();
        option.searchKeyword = new SearchDef.SearchKeyWord("加油站");
        Spec.PoiSpec far = Spec.PoiSpec.newBuilder().setName("far").setDistance(900).build();
        Spec.PoiSpec near = Spec.PoiSpec.newBuilder().setName("near").setDistance(100).build();
        final Method respond = MDGasStationSearch.class.getDeclaredMethod("multiPoiSearchResponce",
                BaseCldSearchOption.class, List.class, int.class);
        respond.setAccessible(true);
        final Object[] args = { search, option, Arrays.asList(far, near), 1 };
        // Off the main thread, as the search engine answers (there the loading toast's dismissal
        // is only posted).
        Thread engine = new Thread() {
            @Override
            public void run() {
                try {
                    respond.invoke(args[0], args[1], args[2], args[3]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        engine.start();
        engine.join();

        assertEquals(1, sent.size());
        assertEquals(Arrays.asList(near, far), ((SomeArgs) sent.get(0).obj).arg2);
    }

    @Test
    public void aFellowsPositionReplyArrivingAfterARoadEventClickIsIgnored() {
        TestScene scene = (TestScene) open(HFMapActivity.class).getCurrentFragment();
        MDKFriend friend = (MDKFriend) ModuleFactory.createModule(scene, MDKFriend.class, false);
        // A road event clicked on the map while the position of a fellow clicked before is looked up.
        CldSpot event = new CldSpot();
        event.setType(CldSpot.HotSpotType.POINTRC);
        event.setData(new CldEventInfo());
        friend.onReciveMsg(2036, Arrays.asList(event));
        // The fellow's position reply arrives: no crash.
        friend.onReciveMsg(MDKFriend.MSG_ID_GET_POI_INFO,
                new CldMapMsgHandler.HMIMsgData(null, new CldPositonInfos.PositionInfor(), true));
    }

    @Test
    public void theShareTripsRecentContactsReachItsListOnTheUiThread() throws Exception {
        TestScene scene = (TestScene) open(HFMapActivity.class).getCurrentFragment();
        final MDShareTrip share = (MDShareTrip) ModuleFactory.createModule(scene, MDShareTrip.class, false);
        CldDbUtils.create(2); // as the app's start opens its database
        CldContactDB.saveRecentlyContacts("13800000000", "li", 7, CldKAccountAPI.getInstance().getKuid());
        Field contacts = MDShareTrip.class.getDeclaredField("cldKFriends");
        contacts.setAccessible(true);
        List<?> rows = (List<?>) contacts.get(share);
        final Method read = MDShareTrip.class.getDeclaredMethod("getRecentContacts");
        read.setAccessible(true);
        // Off the main thread, as the module's activation reads them.
        Thread reader = new Thread() {
            @Override
            public void run() {
                try {
                    read.invoke(share);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        reader.start();
        reader.join();

        // The rows that the list draws are not changed while it may be drawing them.
        assertTrue(rows.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.size());
    }

    @Test
    public void aNextChargePageWhosePricesAreSlowDoesNotHoldUpTheScreen() throws Throwable {
        HFMapActivity activity = open(HFMapActivity.class);
        MDChargeSearchResult charge = (MDChargeSearchResult) ModuleFactory.createModule(
                (TestScene) activity.getCurrentFragment(), MDChargeSearchResult.class, false);
        charge.onLoadChildLayer();
        charge.onBindCtrl(layer(activity, "FlipLayer", new HMILabelWidget(activity,
                named(new HFWidgetStorage.HFLabelStorage(), "lblPageNumber"))));
        // A POI search's results, paged on.
        final CldPoiSearchOption option = new CldPoiSearchOption();
        CldPoiSearch.getInstance().setPoiDistrictSearchOption(option);
        Field type = MDChargeSearchResult.class.getDeclaredField("cldSearchType");
        type.setAccessible(true);
        type.set(charge, CldSearchType.CST_POI);
        // The price service is slow to answer.
        final CountDownLatch answer = new CountDownLatch(1);
        Field exec = MDChargeSearchResult.class.getDeclaredField("exec");
        exec.setAccessible(true);
        ((ExecutorService) exec.get(charge)).submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return answer.await(20, TimeUnit.SECONDS);
            }
        });
        Field listener = MDChargeSearchResult.class.getDeclaredField("poiSearchListener");
        listener.setAccessible(true);
        final OnPoiSearchListener search = (OnPoiSearchListener) listener.get(charge);
        final CldPoiResult page = new CldPoiResult();
        page.setPoiList(Arrays.asList(Spec.PoiSpec.newBuilder().setName("charger").build()));
        final long[] held = new long[1];
        final Throwable[] failed = new Throwable[1];
        // The next page's answer, on a looper thread of its own (SyncToast takes the thread with
        // id 1 for the main thread, which the test's main thread is not).
        Thread ui = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                long start = System.currentTimeMillis();
                try {
                    search.onSearchSucess(option, page);
                } catch (Throwable e) {
                    failed[0] = e;
                }
                held[0] = System.currentTimeMillis() - start;
            }
        };
        ui.start();
        ui.join();
        answer.countDown();
        // The lookups end within the test, so that their rows are not sent into the next one.
        ((ExecutorService) exec.get(charge)).shutdown();
        ((ExecutorService) exec.get(charge)).awaitTermination(20, TimeUnit.SECONDS);
        if (failed[0] != null) {
            throw failed[0];
        }
        assertTrue("held " + held[0] + " ms", held[0] < 5000);
    }

    @Test
    public void theAvoidTipsDismissButtonHidesTheTip() {
        HFMapActivity activity = open(HFMapActivity.class);
        TestScene scene = (TestScene) activity.getCurrentFragment();
        ModuleFactory.createModule(scene, MDToAvoid.class, false);
        HFButtonWidget dismiss = new HFButtonWidget(activity,
                named(new HFWidgetStorage.HFButtonStorage(), "btnOnekeyBack"));
        scene.getModuleMgr().getModule(MDToAvoid.class).addView(layer(activity, "ToAvoid",
                new HFButtonWidget(activity, named(new HFWidgetStorage.HFButtonStorage(), "btnToAvoid")),
                dismiss, label(activity, "lblName")));
        scene.getModuleMgr().setModuleVisible(MDToAvoid.class, true);
        shadowOf(Looper.getMainLooper()).idle();

        scene.getModuleMgr().getModule(MDToAvoid.class).onClick(dismiss);
        assertFalse(scene.getModuleMgr().getModuleVisible(MDToAvoid.class));
    }

    @Test
    public void aRoutePlanOpenedForMoreRoutesRunsNoCountdownToNavigation() {
        HFMapActivity activity = open(HFMapActivity.class);
        TestScene scene = (TestScene) activity.getCurrentFragment();
        // As the route scene opens it from guidance to look at more routes.
        SomeArgs args = new SomeArgs();
        args.arg1 = new Intent();
        args.argi2 = 1;
        MDRoutePlan plan = (MDRoutePlan) ModuleFactory.createModule(scene, MDRoutePlan.class, false, args);
        HFButtonWidget navi = new HFButtonWidget(activity, named(new HFWidgetStorage.HFButtonStorage(), "btnNavigation"));
        plan.addView(layer(activity, "ModeLayer", navi));
        // as the engine's start does
        CldRoute.init(CldNvBaseEnv.getHpSysEnv());
        CldGuide.init(CldNvBaseEnv.getHpSysEnv());
        plan.onActive(1);
        plan.onReciveMsg(MDRoutePlan.MSG_ID_NAVI_TIMER, null);
        assertFalse(String.valueOf(navi.getText()), String.valueOf(navi.getText()).contains("("));
    }

    /** The map activity with the test scene as its first scene. */
    private static <A extends HFMapActivity> A open(Class<A> activityClass) {
        A activity = Robolectric.buildActivity(activityClass,
                new Intent().putExtra("HF_FIRST_FRAGMENT", TestScene.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends HFObjectStorage> T named(T data, String name) {
        data.setName(name);
        return data;
    }

    private static HFLabelWidget label(Context context, String name) {
        return new HFLabelWidget(context, named(new HFWidgetStorage.HFLabelStorage(), name));
    }

    private static HMILayer layer(Context context, String name, HFBaseWidget... widgets) {
        HFWidgetStorage.HFLayerStorage data = named(new HFWidgetStorage.HFLayerStorage(), name);
        HMILayer layer = new HMILayer(context, data);
        layer.setLayerAttr(new HMILayerAttr(data));
        for (HFBaseWidget widget : widgets) {
            layer.addWidget(widget, -1, -1);
        }
        return layer;
    }
}
