/*
 * Registers one anonymous ICldProtHelper with the ProtocolUtils singleton, so protocol requests
 * reach the voice-order pipeline. Each callback builds a fresh CldStdVoiceOrderEntity, sets a
 * fixed orderId and copies any Intent extras it needs onto the entity. It then hands the entity to
 * CldStdVoiceOrderUtils.dealWithVoiceOrder along with that singleton's before-execute listener,
 * executer and after-execute listener and the application context from CldNaviCtx. The callbacks
 * exist only inside the registered object, so none of them can run before setProtHelper has been
 * called.
 */
package com.belbetra.cc.protocol;

import android.content.Intent;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.voiceorder.CldStdVoiceOrderEntity;
import com.belbetra.cc.voiceorder.CldStdVoiceOrderUtils;

public class CldProtocolHelper {

    /**
     * Builds a new helper object on every call and passes it to ProtocolUtils; the callbacks hold
     * no state of their own between calls.
     */
    public static void setProtHelper() {
        ProtocolUtils.getInstance().setProtHelper(new ICldProtHelper() {
            @Override
            public void openFavorite() {
                // A new entity per request keeps fields set for one order from carrying over to
                // the next; only orderId 6 is set here, and every other field keeps the entity's
                // default.
                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                voiceOrderEntity.orderId = 6;
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }

            @Override
            public void openSetFavoriteAddrPage() {
                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                // Like order 6, order 16 is submitted with no payload.
                voiceOrderEntity.orderId = 16;
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }

            @Override
            public void startRouteNavi() {
                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                voiceOrderEntity.orderId = 43;
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }

            @Override
            public void wholeRoute(Intent intent) {
                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                voiceOrderEntity.orderId = 47;
                // A missing EXTRA_IS_SHOW reads as 0.
                int curState = intent.getIntExtra("EXTRA_IS_SHOW", 0);
                CldStdProtocolVer callerVer = ProtocolUtils.getInstance().getVerOfCaller();
                // compareVer yields -1 when the caller's protocol version is below 1.1.8; any
                // other result takes the else branch and passes the state through unchanged.
                int result = CldStdProtocolVer.compareVer(callerVer, new CldStdProtocolVer("1.1.8"));
                // callers older than protocol 1.1.8 use a different state numbering
                if (-1 == result) {
                    // For older callers, state 1 becomes 0, states 2, 3 and 4 become 1, and any
                    // other state, such as 0, leaves naviStatus at the entity's default. For
                    // example, a 1.1.7 caller sending 3 yields 1, while a 1.1.8 caller sending 3
                    // yields 3.
                    if (1 == curState) {
                        voiceOrderEntity.naviStatus = 0;
                    } else if (2 == curState) {
                        voiceOrderEntity.naviStatus = 1;
                    } else if (3 == curState || 4 == curState) {
                        voiceOrderEntity.naviStatus = 1;
                    }
                } else {
                    voiceOrderEntity.naviStatus = curState;
                }
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }

            @Override
            public void isExitWholeRoute(Intent intent) {
                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                voiceOrderEntity.orderId = 55;
                // A missing EXTRA_BACK_NAVI_DATA counts as true and gives naviStatus 0; only an
                // explicit false gives 1.
                boolean isExit = intent.getBooleanExtra("EXTRA_BACK_NAVI_DATA", true);
                voiceOrderEntity.naviStatus = isExit ? 0 : 1;
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }

            @Override
            public void searchKeyWord(Intent intent) {
                // getStringExtra returns null for absent extras, and null keywords or a null
                // source app are passed on as they are.
                String keywords = intent.getStringExtra("KEYWORDS");
                String sourceApp = intent.getStringExtra("SOURCE_APP");

                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                voiceOrderEntity.orderId = 65;
                voiceOrderEntity.sourceApp = sourceApp;
                // Writes into the searchInfo object the entity already holds, so the entity's
                // constructor must have created it.
                voiceOrderEntity.searchInfo.searchKeywords = keywords;
                voiceOrderEntity.searchInfo.searchType = 2;//设置搜索类型为关键字搜索
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }

            @Override
            public void searchAround(Intent intent) {
                // Absent extras give coordinates of 0 and a dev of -1. Unlike setPass in
                // CldProtocolTestApi, no zero-coordinate check is made here, so the order is
                // submitted either way.
                double lat = intent.getDoubleExtra("LAT", 0);    //纬度
                double lon = intent.getDoubleExtra("LON", 0);   //经度
                String keywords = intent.getStringExtra("KEYWORDS");      //poi名称
                String sourceApp = intent.getStringExtra("SOURCE_APP");       //客户端标识
                int dev = intent.getIntExtra("DEV", -1);                  //坐标系

                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                voiceOrderEntity.orderId = 66;
                voiceOrderEntity.sourceApp = sourceApp;
                voiceOrderEntity.searchInfo.searchKeywords = keywords;
                voiceOrderEntity.searchInfo.searchType = 3;//设置搜索类型为坐标周边搜索
                voiceOrderEntity.searchInfo.searchCenter.latitude = lat;
                voiceOrderEntity.searchInfo.searchCenter.longtitude = lon;
                voiceOrderEntity.searchInfo.searchCenter.dev = dev;
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }

            @Override
            public void restoreFactory() {
                CldStdVoiceOrderEntity voiceOrderEntity = new CldStdVoiceOrderEntity();
                // Order 54 is submitted with no extra data.
                voiceOrderEntity.orderId = 54;
                CldStdVoiceOrderUtils.getIns().dealWithVoiceOrder(voiceOrderEntity, CldStdVoiceOrderUtils.getIns().getBeforeExecuteListener(), CldStdVoiceOrderUtils.getIns().getStdProtExecuter(),
                        CldStdVoiceOrderUtils.getIns().getAfterExecuteListener(), CldNaviCtx.getAppContext());
            }
        });
    }

}
