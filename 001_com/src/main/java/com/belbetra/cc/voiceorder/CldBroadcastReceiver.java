/*
 * Turns a voice-order broadcast into a JSON object whose keys match its extra names and hands it
 * to DoProcessVoiceOrder's callback. When the order type is nonzero, it brings the navigation
 * activity forward first. Only order 126 also carries province, city and area.
 */
package com.belbetra.cc.voiceorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belbetra.cc.frame.CldNaviCtx;

import org.json.JSONException;
import org.json.JSONObject;

public class CldBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG        = "CldBroadcastReceiver";
    public static final String  ACTION     = "cld.navi.action.VOICE_ORDER";
    public static final String  CATEGORY   = "cld.navi.category.VOICE_ORDER";
    public static final String  PERMISSION = "cld.navi.permission.SEND_VOICE_ORDER_TO_NAVIONE";
    public static final String ORDER_ID = "order_id";
    public static final String CONTENT = "content";
    public static final String CONTENTEXT = "contentext";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String AREA = "area";
    public static final String ORDER_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive()---1 action:" + intent.getAction());
        // A missing order_id becomes -1 and is still written into the JSON.
        int order_id = intent.getIntExtra(ORDER_ID, -1);
        String province = null, city = null, area = null;
        if (order_id == 126)
        {
            province = intent.getStringExtra(PROVINCE);
            city = intent.getStringExtra(CITY);
            area = intent.getStringExtra(AREA);
        }
        String content = intent.getStringExtra(CONTENT);
        String contentext = intent.getStringExtra(CONTENTEXT);

        int type = intent.getIntExtra(ORDER_TYPE, 0);
        JSONObject jObj = new JSONObject();
        try
        {
            jObj.put(ORDER_ID, order_id);
            // Null extras are left out rather than stored, so consumers must check for each key.
            // For example, order 126 with only content "x" and city "c" yields keys order_id 126,
            // content, city and type 0.
            if (content != null)
                jObj.put(CONTENT, content);
            if (contentext != null)
                jObj.put(CONTENTEXT, contentext);
            
            if (order_id == 126)
            {
                if (province != null)
                    jObj.put(PROVINCE, province);
                if (city != null)
                    jObj.put(CITY, city);
                if (area != null)
                    jObj.put(AREA, area);
            }
            jObj.put(ORDER_TYPE, type);
            if (type != 0)
            {
                Log.d(TAG, "startActivity()");
                Intent intent2 = CldNaviCtx.getLaunchIntent(context);
                // A receiver's context is not an Activity, so the launch needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        String jsonStr = jObj.toString();
        Log.i(TAG, "jsonStr:" + jsonStr);
        // Runs even after a JSONException and passes on whatever keys were put before the failure.
        DoProcessVoiceOrder.getInstance().processVOrderCallback(jObj);
    }
}
