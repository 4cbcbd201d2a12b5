/*
 * Debug panel that shows speed-limit data for the road the guidance engine currently reports.
 * getDebugView builds a text view and a refresh button and fills the text once at once. Each
 * refresh asks the guidance API for eight values through out-parameter holders and writes them as
 * six labelled lines: the index, the road UID, the car and truck limits, and the start and end
 * points. updateDebugView does nothing until getDebugView has set the text view.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetra.navi.cc.base.R;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

/**
 * 道路等限速信息
 */
public class CldLimitSpeedDebug extends BaseDebugPanel {
    /**
     * Single shared panel, created lazily on the first getIns call.
     */
    private static CldLimitSpeedDebug mCldLimitSpeedDebug;
    private TextView tv;

    public static CldLimitSpeedDebug getIns() {
        if (mCldLimitSpeedDebug == null) {
            mCldLimitSpeedDebug = new CldLimitSpeedDebug();
        }
        return mCldLimitSpeedDebug;
    }

    @Override
    public String getDebugTitle() {
        return "道路限速信息";
    }

    @Override
    public View getDebugView(Context ctx) {
        LinearLayout baseDebugView = new LinearLayout(ctx);
        baseDebugView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.inflate(ctx, R.layout.base_debug_info, baseDebugView);
        // Setting this field is what lets updateDebugView write text; before this it skips the
        // update.
        tv = (TextView) baseDebugView.findViewById(R.id.debug_info);

        Button btn = new Button(ctx);
        btn.setText("刷新");
        btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDebugView();
            }
        });
        baseDebugView.addView(btn);

        // Fills the text right away, so the panel shows data without a first tap.
        updateDebugView();
        return baseDebugView;
    }

    @Override
    public void updateDebugView() {
        if (tv != null) {
            StringBuilder sb = new StringBuilder();
            getRslSpeedInfo(sb);
            tv.setText(sb.toString());
        }
    }

    /**
     * Each HPLongResult is an out-parameter that getRslSpeedInfo fills and that is read with
     * getData afterwards. The arguments are positional: index, road UID, car limit, truck limit,
     * start X, start Y, end X, end Y. Swapping two of them would put the values under the wrong
     * labels.
     */
    private void getRslSpeedInfo(StringBuilder sbMsg) {
        HPDefine.HPLongResult out_piIndex = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_piRoadUID = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_piCarSpeedLimit = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_piTruckSpeedLimit = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_piStartX = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_piStartY = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_piEndX = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_piEndY = new HPDefine.HPLongResult();
        HPGuidanceAPI pGuidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        pGuidanceApi.getRslSpeedInfo(out_piIndex, out_piRoadUID, out_piCarSpeedLimit,
                out_piTruckSpeedLimit, out_piStartX, out_piStartY, out_piEndX, out_piEndY);
        sbMsg.append("当前UID的限速下标:").append(out_piIndex.getData()).append("\n");
        sbMsg.append("当前UID:").append(out_piRoadUID.getData()).append("\n");
        sbMsg.append("小车限速:").append(out_piCarSpeedLimit.getData()).append("\n");
        sbMsg.append("货车限速:").append(out_piTruckSpeedLimit.getData()).append("\n");
        // The start and end points are printed as (x,y) pairs built from the separate X and Y
        // holders.
        sbMsg.append("起始坐标:(").append(out_piStartX.getData()).append(",").append(out_piStartY.getData()).append(")\n");
        sbMsg.append("结束坐标:(").append(out_piEndX.getData()).append(",").append(out_piEndY.getData()).append(")\n");
    }
}
