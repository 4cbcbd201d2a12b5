/*
 * Debug panel that lets a tester choose a network type (WiFi, 2G, 3G, 4G) and a bar count (0 to 4)
 * with radio buttons, then broadcasts the matching signal image id. Each click combines the button
 * just clicked with whichever button is checked in the other group. The resulting id goes out
 * through HFModesManager as MSG_ID_UPDATE_SIGNAL_IMG. updateDebugView does nothing, so the panel
 * keeps no state beyond the button references that getDebugView sets. getDebugView must run before
 * any click, and its Context must be an Activity.
 */
package com.belbetra.cc.debug;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.navi.cc.R;

public class CldNetSignalUITest extends BaseDebugPanel implements View.OnClickListener {
    /**
     * Image ids, one for each pair of network type and bar count from 1 to 4. Only the WiFi set
     * has a zero-bar image, and every type uses it for zero bars.
     */
    private static final int IMG_WIFI_WIFI_0 = 49040;// Wifi与0格信号图片
    private static final int IMG_WIFI_WIFI_1 = 49033;// Wifi与1格信号图片
    private static final int IMG_WIFI_WIFI_2 = 49032;// Wifi与2格信号图片
    private static final int IMG_WIFI_WIFI_3 = 49031;// Wifi与3格信号图片
    private static final int IMG_WIFI_WIFI_4 = 49030;// Wifi与4格信号图片
    private static final int IMG_WIFI_2G_1 = 49003;// 2G与1格信号图片
    private static final int IMG_WIFI_2G_2 = 49002;// 2G与2格信号图片
    private static final int IMG_WIFI_2G_3 = 49001;// 2G与3格信号图片
    private static final int IMG_WIFI_2G_4 = 49000;// 2G与4格信号图片
    private static final int IMG_WIFI_3G_1 = 49013;// 3G与1格信号图片
    private static final int IMG_WIFI_3G_2 = 49012;// 3G与2格信号图片
    private static final int IMG_WIFI_3G_3 = 49011;// 3G与3格信号图片
    private static final int IMG_WIFI_3G_4 = 49010;// 3G与4格信号图片
    private static final int IMG_WIFI_4G_1 = 49023;// 4G与1格信号图片
    private static final int IMG_WIFI_4G_2 = 49022;// 4G与2格信号图片
    private static final int IMG_WIFI_4G_3 = 49021;// 4G与3格信号图片
    private static final int IMG_WIFI_4G_4 = 49020;// 4G与4格信号图片

    /**
     * Message id sent with the chosen image id as its argument.
     */
    public static final int MSG_ID_UPDATE_SIGNAL_IMG = 50050;

    /**
     * These references are set in getDebugView, and onClick reads them without null checks.
     */
    private RadioButton mRadioButtonWiFi = null;
    private RadioButton mRadioButton2G = null;
    private RadioButton mRadioButton3G = null;
    private RadioButton mRadioButton4G = null;
    private RadioButton mRadioButton4 = null;
    private RadioButton mRadioButton3 = null;
    private RadioButton mRadioButton2 = null;
    private RadioButton mRadioButton1 = null;
    private RadioButton mRadioButton0 = null;

    @Override
    public void updateDebugView() {

    }

    @Override
    public String getDebugTitle() {
        return "网络信号测试(调试用)";
    }

    @Override
    public View getDebugView(Context ctx) {
        // Casts the context to Activity to reach its layout inflater, so a non-Activity context
        // throws ClassCastException. The layout is inflated with no parent view.
        LinearLayout layout = (LinearLayout) ((Activity) ctx).getLayoutInflater().inflate(R.layout.debug_netsignal, null);
        mRadioButtonWiFi = (RadioButton) layout.findViewById(R.id.rbWiFi);
        mRadioButtonWiFi.setOnClickListener(this);
        mRadioButton2G = (RadioButton) layout.findViewById(R.id.rb2G);
        mRadioButton2G.setOnClickListener(this);
        mRadioButton3G = (RadioButton) layout.findViewById(R.id.rb3G);
        mRadioButton3G.setOnClickListener(this);
        mRadioButton4G = (RadioButton) layout.findViewById(R.id.rb4G);
        mRadioButton4G.setOnClickListener(this);
        mRadioButton4 = (RadioButton) layout.findViewById(R.id.rb4);
        mRadioButton4.setOnClickListener(this);
        mRadioButton3 = (RadioButton) layout.findViewById(R.id.rb3);
        mRadioButton3.setOnClickListener(this);
        mRadioButton2 = (RadioButton) layout.findViewById(R.id.rb2);
        mRadioButton2.setOnClickListener(this);
        mRadioButton1 = (RadioButton) layout.findViewById(R.id.rb1);
        mRadioButton1.setOnClickListener(this);
        mRadioButton0 = (RadioButton) layout.findViewById(R.id.rb0);
        mRadioButton0.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Zero means no image was chosen, and nothing is sent in that case.
        int imgId = 0;
        // For a type button, the bar buttons are tested from 4 down to 0 and the first checked one
        // decides. For example, clicking 3G while 2 bars is checked gives IMG_WIFI_3G_2.
        if (v == mRadioButtonWiFi) {
            if (mRadioButton4.isChecked()) {
                imgId = IMG_WIFI_WIFI_4;
            } else if (mRadioButton3.isChecked()) {
                imgId = IMG_WIFI_WIFI_3;
            } else if (mRadioButton2.isChecked()) {
                imgId = IMG_WIFI_WIFI_2;
            } else if (mRadioButton1.isChecked()) {
                imgId = IMG_WIFI_WIFI_1;
            } else if (mRadioButton0.isChecked()) {
                imgId = IMG_WIFI_WIFI_0;
            }
        } else if (v == mRadioButton2G) {
            if (mRadioButton4.isChecked()) {
                imgId = IMG_WIFI_2G_4;
            } else if (mRadioButton3.isChecked()) {
                imgId = IMG_WIFI_2G_3;
            } else if (mRadioButton2.isChecked()) {
                imgId = IMG_WIFI_2G_2;
            } else if (mRadioButton1.isChecked()) {
                imgId = IMG_WIFI_2G_1;
            } else if (mRadioButton0.isChecked()) {
                // Zero bars under 2G, 3G or 4G uses the WiFi zero-bar image, because those types
                // have no zero-bar id of their own.
                imgId = IMG_WIFI_WIFI_0;
            }
        } else if (v == mRadioButton3G) {
            if (mRadioButton4.isChecked()) {
                imgId = IMG_WIFI_3G_4;
            } else if (mRadioButton3.isChecked()) {
                imgId = IMG_WIFI_3G_3;
            } else if (mRadioButton2.isChecked()) {
                imgId = IMG_WIFI_3G_2;
            } else if (mRadioButton1.isChecked()) {
                imgId = IMG_WIFI_3G_1;
            } else if (mRadioButton0.isChecked()) {
                imgId = IMG_WIFI_WIFI_0;
            }
        } else if (v == mRadioButton4G) {
            if (mRadioButton4.isChecked()) {
                imgId = IMG_WIFI_4G_4;
            } else if (mRadioButton3.isChecked()) {
                imgId = IMG_WIFI_4G_3;
            } else if (mRadioButton2.isChecked()) {
                imgId = IMG_WIFI_4G_2;
            } else if (mRadioButton1.isChecked()) {
                imgId = IMG_WIFI_4G_1;
            } else if (mRadioButton0.isChecked()) {
                imgId = IMG_WIFI_WIFI_0;
            }
        } else if (v == mRadioButton4) {
            if (mRadioButtonWiFi.isChecked()) {
                imgId = IMG_WIFI_WIFI_4;
            } else if (mRadioButton4G.isChecked()) {
                imgId = IMG_WIFI_4G_4;
            } else if (mRadioButton3G.isChecked()) {
                imgId = IMG_WIFI_3G_4;
            } else if (mRadioButton2G.isChecked()) {
                imgId = IMG_WIFI_2G_4;
            }
        } else if (v == mRadioButton3) {
            if (mRadioButtonWiFi.isChecked()) {
                imgId = IMG_WIFI_WIFI_3;
            } else if (mRadioButton4G.isChecked()) {
                imgId = IMG_WIFI_4G_3;
            } else if (mRadioButton3G.isChecked()) {
                imgId = IMG_WIFI_3G_3;
            } else if (mRadioButton2G.isChecked()) {
                imgId = IMG_WIFI_2G_3;
            }
        } else if (v == mRadioButton2) {
            if (mRadioButtonWiFi.isChecked()) {
                imgId = IMG_WIFI_WIFI_2;
            } else if (mRadioButton4G.isChecked()) {
                imgId = IMG_WIFI_4G_2;
            } else if (mRadioButton3G.isChecked()) {
                imgId = IMG_WIFI_3G_2;
            } else if (mRadioButton2G.isChecked()) {
                imgId = IMG_WIFI_2G_2;
            }
        } else if (v == mRadioButton1) {
            if (mRadioButtonWiFi.isChecked()) {
                imgId = IMG_WIFI_WIFI_1;
            } else if (mRadioButton4G.isChecked()) {
                imgId = IMG_WIFI_4G_1;
            } else if (mRadioButton3G.isChecked()) {
                imgId = IMG_WIFI_3G_1;
            } else if (mRadioButton2G.isChecked()) {
                imgId = IMG_WIFI_2G_1;
            }
        } else if (v == mRadioButton0) {
            if (mRadioButtonWiFi.isChecked()) {
                imgId = IMG_WIFI_WIFI_0;
            } else if (mRadioButton4G.isChecked()) {
                imgId = IMG_WIFI_WIFI_0;
            } else if (mRadioButton3G.isChecked()) {
                imgId = IMG_WIFI_WIFI_0;
            } else if (mRadioButton2G.isChecked()) {
                imgId = IMG_WIFI_WIFI_0;
            }
        }

        // No message is sent when the group opposite the clicked button has nothing checked.
        if (imgId != 0) {
            HFModesManager.sendMessage(null, MSG_ID_UPDATE_SIGNAL_IMG, imgId, null);
        }
    }
}
