/*
 * Turns a CldCameraInfo into a broadcast on the guidance action, typed MSG_ID_GUIDANCEINFO_CAMERA,
 * carrying three strings: type, speed limit and distance. Objects of any other type are ignored.
 */
package com.belbetra.cc.turninfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbetra.cc.frame.CldNaviCtx;

public class CldStdCameraListener implements CldTurnInfoListener {

    /**
     * 实时导航信息消息ID
     */
    final String ACTION = "CLD.NAVI.MSG.GUIDANCEINFO";

    /**
     * 实时导航信息消息消息类型
     */
    final String ACTION_TYPE = "GUIDANCE_ACTION_TYPE";

    /**
     * 实时导航信息消息字符串参数
     */
    final String GUIDANCE_ARRAY_PARAM = "GUIDANCE_ARRAY_PARAM";

    private Context mContext;

    @Override
    public boolean obtainInfo(Object obj) {
        // Always reports true without inspecting obj.
        return true;
    }

    @Override
    public void sendInfo(Object object) {
        if (object instanceof CldCameraInfo) {
            CldCameraInfo cameraInfo = (CldCameraInfo) object;
            String[] params = new String[3];
            // 摄像头类型
            params[0] = Integer.toString(cameraInfo.getType());
            // 限速
            params[1] = Integer.toString(cameraInfo.getSpeed());
            // 摄像头距离
            params[2] = Integer.toString(cameraInfo.getDistance());
            // The app context is fetched lazily on the first send and reused for later sends.
            if (mContext == null) {
                mContext = CldNaviCtx.getAppContext();
            }

            sendGuidanceInfoMsgForCamera(mContext, params);
        }

    }

    void sendGuidanceInfoMsgForCamera(Context context, String[] params) {
        Bundle b = new Bundle();
        // 摄像头数据广播
        b.putInt(ACTION_TYPE, CldTurnInfoMsgID.MSG_ID_GUIDANCEINFO_CAMERA);
        // params is null only when a caller passes null directly, and then the intent carries the
        // type but no array.
        if (params != null) {
            b.putStringArray(GUIDANCE_ARRAY_PARAM, params);
        }

        Intent i = new Intent(ACTION);
        i.putExtras(b);
        context.sendBroadcast(i);
    }
}
