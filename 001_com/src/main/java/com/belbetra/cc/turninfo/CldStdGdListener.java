/*
 * Flattens a CldGuidanceInfo into a string array and broadcasts it, typed MSG_ID_GUIDANCEINFO, on
 * the same action and extra keys as the camera listener. It then hands the same array to the debug
 * view. Numeric fields become decimal text and road names are copied unchanged.
 */
package com.belbetra.cc.turninfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbetra.cc.debug.CldGuideInfoTest;
import com.belbetra.cc.frame.CldNaviCtx;

public class CldStdGdListener implements CldTurnInfoListener {

    /**
     * 实时导航信息消息ID
     */
    protected final String ACTION = "CLD.NAVI.MSG.GUIDANCEINFO";

    /**
     * 实时导航信息消息消息类型
     */
    protected final String ACTION_TYPE = "GUIDANCE_ACTION_TYPE";

    /**
     * 导航引导信息字符串参数
     */
    protected final String GUIDANCE_ARRAY_PARAM = "GUIDANCE_ARRAY_PARAM";

    private Context mContext;

    @Override
    public boolean obtainInfo(Object obj) {
        // Returns true unconditionally; obj is not examined.
        return true;
    }

    @Override
    public void sendInfo(Object object) {
        if (object instanceof CldGuidanceInfo) {

            CldGuidanceInfo guidanceInfo = (CldGuidanceInfo) object;
            // Has sixteen slots, of which indices 0 to 14 are filled, and 0 to 13 follow the
            // CldTurnInfoMsgID ids, so slot 9 holds the current speed. Each int widens to long
            // before formatting and prints the same, so -1 stays "-1".
            String params[] = new String[16];
            // 通知方向
            params[0] = Long.toString(guidanceInfo.getDirection());
            // 通知距离
            params[1] = Long.toString(guidanceInfo.getDistance());
            // 目地距离
            params[2] = Long.toString(guidanceInfo.getRemainDistance());
            // 全程距离
            params[3] = Long.toString(guidanceInfo.getTotalDistance());
            // 剩余时间
            params[4] = Long.toString(guidanceInfo.getRemainTime());
            // 全程时间
            params[5] = Long.toString(guidanceInfo.getTotalTime());
            // 当前道路
            params[6] = guidanceInfo.getCurrentRoadName();
            // 下一道路
            params[7] = guidanceInfo.getNextRoadName();
            // 当前道路类型
            params[8] = Long.toString(guidanceInfo.getCurrentRoadType());
            // 当前速度
            params[9] = Long.toString(guidanceInfo.getCurrentSpeed());
            // 当前限速
            params[10] = Long.toString(guidanceInfo.getCurrentLimitedSpeed());
            // 当前的GPS角度
            params[11] = Long.toString(guidanceInfo.getCurrentGPSAngle());
            // 出口顺序
            params[12] = Long.toString(guidanceInfo.getExitIndexRoads());
            // 出口个数
            params[13] = Long.toString(guidanceInfo.getNumOfOutRoads());
            // 保留字
            params[14] = Long.toString(guidanceInfo.getReserve());
            if (mContext == null) {
                mContext = CldNaviCtx.getAppContext();
            }

            sendGuidanceInfoMsg(mContext, params);
            // Runs after the broadcast with the same array instance, so the debug view shows
            // exactly what was sent.
            CldGuideInfoTest.updateDebugView(params);
        }

    }

    public void sendGuidanceInfoMsg(Context context, String[] params) {
        Bundle b = new Bundle();
        b.putInt(ACTION_TYPE, CldTurnInfoMsgID.MSG_ID_GUIDANCEINFO);
        // A null array leaves only the type in the bundle.
        if (params != null) {
            b.putStringArray(GUIDANCE_ARRAY_PARAM, params);
        }
        Intent i = new Intent(ACTION);
        i.putExtras(b);
        context.sendBroadcast(i);
    }

}
