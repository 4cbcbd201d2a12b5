/*
 * Debug panel that loads charging test parameters from car_info_config_v2.txt in the CsUtils test
 * directory when its button is pressed. It reads four integer keys from the file and passes the
 * two mileages to the route plan cache. It stores the two source values into the shared
 * ChargeStationConfig only if they are in range, then shows the resulting config values.
 * getDebugView must run first, since loading writes into the view fields it creates.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.bean.ChargeStationConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.base.R;
import com.belbetra.nv.chargestation.CldCSManager;
import com.belbetra.nv.chargestation.CsRoutePlan;
import com.belbetra.nv.chargestation.CsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CldChargeStationTest extends BaseDebugPanel {
    private static CldChargeStationTest cldChargeStationTest;

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public static CldChargeStationTest getIns() {
        if (cldChargeStationTest == null) {
            cldChargeStationTest = new CldChargeStationTest();
        }
        return cldChargeStationTest;
    }

    @Override
    public String getDebugTitle() {
        return "测试充电站";
    }

    @Override
    public View getDebugView(Context ctx) {
        // Each call replaces mTvContent and mBtnLoad, so later loads update only the most recently
        // built view.
        LinearLayout baseDebugView = new LinearLayout(ctx);
        baseDebugView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.inflate(ctx, R.layout.base_debug_info, baseDebugView);
        mTvContent = (TextView) baseDebugView.findViewById(R.id.debug_info);
        // Only divider lines are shown until the first load replaces them.
        String sourceContent = "----------------------------------------------";
        sourceContent += "\n" + "----------------------------------------------";
        mTvContent.setText(sourceContent);

        mBtnLoad = new Button(ctx);
        mBtnLoad.setText("加载参数");
        mBtnLoad.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBtnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDebugView();
            }
        });
        baseDebugView.addView(mBtnLoad);
        return baseDebugView;
    }

    private TextView mTvContent;
    private Button mBtnLoad;

    @Override
    public void updateDebugView() {
        loadParamV2();
    }

    private void loadParamV2() {
        String testDir = CsUtils.getTestDir();
        File configFile = new File(testDir, "car_info_config_v2.txt");
        if (!configFile.exists()) {
            CldToast.showToast(CldNaviCtx.getAppContext(), "配置文件不存在");
            return;
        }
        // A key that is missing or unparsable yields -1, and each call reopens and rescans the
        // file.
        int totalMileage = getInt(configFile, "totalMileage");
        int remainMileage = getInt(configFile, "remainMileage");
        int csrpSource_route = getInt(configFile, "csrpSource-route");
        int csrpSource_search = getInt(configFile, "csrpSource-search");
        //NE更新车辆信息
        CsRoutePlan csRoutePlan = CldCSManager.getInstance().getCsRoutePlan();
        // The mileages are passed on unchecked, so a -1 from a missing key reaches the cache as
        // is.
        csRoutePlan.cacheCsrpParams(totalMileage, remainMileage);
        //更新 充电特殊功能ChargeStationConfig
        ChargeStationConfig chargeStationConfig = CldConfig.getIns().getChargeStationConfig();
        // A file line "csrpSource-route:3" stores 3, which is within 0 to 15. A value of 20, or -1
        // from a missing key, leaves the earlier value in place.
        if (ChargeStationConfig.isSupportCsrpSource(csrpSource_route)) {
            chargeStationConfig.setCsrpSource(csrpSource_route);
        }
        if (ChargeStationConfig.isSupportCsrpSource(csrpSource_search)) {
            chargeStationConfig.setCsrpSourceSearch(csrpSource_search);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("----------------------------------------------").append("\n");
        sb.append("最大可达里程  :").append(totalMileage).append(" (m)").append("\n");
        sb.append("当前可达里程  :").append(remainMileage).append(" (m)").append("\n");
        // Shows the config values rather than the parsed ones, so a rejected source appears as the
        // value that was kept.
        sb.append("数据类型(算路):").append(chargeStationConfig.getCsrpSource()).append("\n");
        sb.append("数据类型(搜索):").append(chargeStationConfig.getCsrpSourceSearch()).append("\n");
        sb.append("----------------------------------------------");
        if (mTvContent != null) {
            mTvContent.setText(sb.toString());
        }
        if (mBtnLoad != null) {
            mBtnLoad.setText("重新加载");
        }
        CldToast.showToast(CldNaviCtx.getAppContext(), "加载完毕");
    }

    /**
     * Returns the integer after the first "key:" prefix whose value parses, or -1. For example,
     * the line "remainMileage: 1200 " has its prefix removed and " 1200 " trimmed, giving 1200.
     * The colon is part of the prefix, so a key like "totalMileageX" does not match
     * "totalMileage".
     */
    private int getInt(File file, String key) {
        int defaultInteger = -1;
        if (null == file || TextUtils.isEmpty(key)) {
            return defaultInteger;
        }
        FileReader fileReader;
        try {
            fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            if (null == bufferedReader) {
                return defaultInteger;
            }

            String readLine;
            int count = 0;
            while (true) {
                // The counter rises before each read, so at most 999 lines are examined before
                // giving up with -1.
                if (++count >= 1000) {
                    return defaultInteger;
                }
                try {
                    readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        return defaultInteger;
                    }
                    // Blank lines and lines starting with '#' are skipped as comments.
                    if (TextUtils.isEmpty(readLine) || readLine.startsWith("#")) {
                        continue;
                    }
                    if (readLine.startsWith(key + ":")) {
                        readLine = readLine.substring((key + ":").length(), readLine.length());
                        if (!TextUtils.isEmpty(readLine)) {
                            try {
                                // A value that does not parse is logged, and the scan goes on, so
                                // a later line with the same key can still supply the number.
                                return Integer.valueOf(readLine.trim());
                            } catch (Exception ex) {
                                CldLog.d("");
                            }
                        }
                    }
                } catch (IOException e2) {
                    // A failed line read is printed and the loop retries; the 1000 counter is what
                    // ends a run of failures.
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Failures outside the loop, such as the file not opening, end with the -1 default
            // below.
            e.printStackTrace();
        }
        return defaultInteger;
    }

}
