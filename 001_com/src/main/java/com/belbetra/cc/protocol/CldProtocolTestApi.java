/*
 * Static entry points that turn Intent requests into voice orders. Every method builds a new
 * CldStdVoiceOrderEntity, sets a fixed orderId and fills a few fields from Intent extras or from
 * constants. It then submits the entity through CldStdVoiceOrderUtils.dealWithVoiceOrder with that
 * singleton's before-execute listener, executer and after-execute listener and the application
 * context from CldNaviCtx. setPass and setAvoid share the same coordinate parsing and submit only
 * when a point is given, simpleNaviMode submits only when a mode is given, and each other method
 * submits every time it is called.
 */
package com.belbetra.cc.protocol;

import android.content.Context;
import android.content.Intent;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.voiceorder.CldStdVoiceOrderEntity;
import com.belbetra.cc.voiceorder.CldStdVoiceOrderUtils;

import java.util.Objects;

public class CldProtocolTestApi {
    /**
     * Reads the point name, coordinates, coordinate system and route preference; absent extras
     * give a null name, coordinates of 0, dev -1 and extraM -1.
     */
    public static void setPass(Context context, Intent intent) {
        String sourceApp = intent.getStringExtra("SOURCE_APP");
        String poiName = intent.getStringExtra("POINAME");
        double lat = intent.getDoubleExtra("LAT", 0);    //纬度
        double lon = intent.getDoubleExtra("LON", 0);   //经度
        int dev = intent.getIntExtra("DEV", -1);        //坐标系
        int extraM = intent.getIntExtra("EXTRA_M", -1);         //路线偏好

        // The order is sent only if at least one coordinate is non-zero. For example, lat 22.5
        // with lon 0 is sent, while both 0, which is also what two absent extras give, returns
        // without submitting anything.
        if (0 != lat || 0 != lon) {
            CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
            voiceOrderEntity.sourceApp = sourceApp;
            voiceOrderEntity.orderId = 41;
            // Coordinate and PoiInfo are inner classes, so they are created through the entity
            // instance with the qualified new syntax.
            CldStdVoiceOrderEntity.Coordinate coordinate = voiceOrderEntity.new Coordinate(poiName, lat, lon, dev);
            // The six string fields are left empty; the coordinate and the trailing 1 and 0 are
            // what this order carries, while setAvoid passes 2 and -1 in the same places.
            CldStdVoiceOrderEntity.PoiInfo poiInfo = Objects.requireNonNull(voiceOrderEntity).new PoiInfo("", "", "", "", "", "", coordinate, 1, 0);
            // Adds this point to the poiList the entity already holds rather than to a new list.
            voiceOrderEntity.poiList.add(poiInfo);
            // The raw EXTRA_M value, -1 when absent, is translated by
            // ProtocolUtils.getPreferenceToNavi before it is stored on the entity.
            voiceOrderEntity.routePrefer = ProtocolUtils.getPreferenceToNavi(extraM);
            CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                    CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
        }

    }

    /**
     * Uses the same extras, defaults and zero-coordinate rule as setPass; only orderId 42 and the
     * two trailing PoiInfo values differ.
     */
    public static void setAvoid(Context context, Intent intent) {
        String sourceApp = intent.getStringExtra("SOURCE_APP");
        String poiName = intent.getStringExtra("POINAME");
        double lat = intent.getDoubleExtra("LAT", 0);    //纬度
        double lon = intent.getDoubleExtra("LON", 0);   //经度
        int dev = intent.getIntExtra("DEV", -1);        //坐标系
        int extraM = intent.getIntExtra("EXTRA_M", -1);         //路线偏好
        if (0 != lat || 0 != lon) {
            CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
            voiceOrderEntity.sourceApp = sourceApp;
            voiceOrderEntity.orderId = 42;
            CldStdVoiceOrderEntity.Coordinate coordinate = voiceOrderEntity.new Coordinate(poiName, lat, lon, dev);
            CldStdVoiceOrderEntity.PoiInfo poiInfo = Objects.requireNonNull(voiceOrderEntity).new PoiInfo("", "", "", "", "", "", coordinate, 2, -1);
            voiceOrderEntity.poiList.add(poiInfo);
            voiceOrderEntity.routePrefer = ProtocolUtils.getPreferenceToNavi(extraM);
            CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                    CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
        }
    }

    public static void simpleNaviMode(Context context, Intent intent) {
        String sourceApp = intent.getStringExtra("SOURCE_APP");
        int extraType = intent.getIntExtra("EXTRA_MODE", -1);
        // -1 is the default for a missing EXTRA_MODE, so only an absent extra or an explicit -1 is
        // ignored; any other value, including other negatives, is stored as naviStatus without a
        // range check.
        if (-1 != extraType) {
            CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
            voiceOrderEntity.sourceApp = sourceApp;
            voiceOrderEntity.orderId = 56;
            voiceOrderEntity.naviStatus = extraType;
            CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                    CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
        }
    }

    public static void showLocation(Context context, Intent intent) {
        // Orders 57, 59, 60, 61 and 62 each carry only their orderId, so every other entity field
        // keeps its default.
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 57;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void getTmcInfo(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 58;
        // The street is a fixed literal, not taken from the intent, and it is written into the
        // poiInfo object that the entity's constructor must already have created.
        voiceOrderEntity.poiInfo.street = "深南大道";
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void getHistory(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 59;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void getRemainDis(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 60;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void getRemainTime(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 61;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void stopEmu(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 62;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    /**
     * volAloud and volUntone send orders 28 and 29 with naviStatus 0 and 1 respectively.
     */
    public static void volAloud(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 28;
        voiceOrderEntity.naviStatus = 0;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void volUntone(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 29;
        voiceOrderEntity.naviStatus = 1;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    /**
     * safeMode, standardMode and simpleMode send orders 35, 36 and 37 with naviStatus 0, 1 and 2
     * respectively, so the chosen mode travels in both the order number and naviStatus.
     */
    public static void safeMode(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 35;
        voiceOrderEntity.naviStatus = 0;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void standardMode(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 36;
        voiceOrderEntity.naviStatus = 1;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void simpleMode(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 37;
        voiceOrderEntity.naviStatus = 2;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    /**
     * Order 30 is sent with no payload, like order 34 in switchSceneMode.
     */
    public static void switchViewMode(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 30;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void switchSceneMode(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 34;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    /**
     * switchDay and switchNight send orders 9 and 10, which carry nothing but their ids.
     */
    public static void switchDay(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 9;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }

    public static void switchNight(Context context, Intent intent) {
        CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
        voiceOrderEntity.orderId = 10;
        CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
    }
}
