/*
 * Bridges a voice robot service to the car unit's Bluetooth phone, DVR, screen and audio controls.
 * Outgoing commands fill one shared form map with a "req"/"val" pair and post it through ZHRequest
 * to a path such as "/bt", "/dvr", "/setup" or "/system"; the reply comes back as a string that
 * some methods parse as JSON. Incoming Bluetooth state arrives as name/value pairs on
 * mBtDataChangeListener, which keeps mPhoneStatus and mPhoneNum current and reports changes to
 * RobotService. The status queries and btCall read mPhoneStatus.
 */
package com.almefen.robot.manager;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.RobotService;
import com.zhonghong.conn.ConnZui;
import com.zhonghong.conn.RequestZuiInfo;
import com.zhonghong.conn.ZHRequest;
import com.zhonghong.conn.ZuiDataCallback;
import com.zhonghong.jarmain.ZHCar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙电话控制管理类，处理蓝牙事件回调
 */
public class ZhCarManager {
    private final String TAG = "ZhCarManager";
    private Context mContext;

    public static final int RETURN_SUCCESS = 0;
    public static final int RETURN_FAIL = -1;
    public static final int RETURN_NO_SDCARD = 1;

    HashMap<String, String> mRequestData = new HashMap<String, String>();

    String mPhoneStatus = "disconnect";
    String mPhoneNum = "";

    /**
     * Registers both listeners at construction, so Bluetooth updates and the init callback can
     * start before any other method is called.
     */
    public ZhCarManager(Context context){
        Log.d(TAG, "ZhCarManager(Context context);");
        mContext = context;
        ZHCar.getInstance().init(mContext, mZhInitListener);
        RequestZuiInfo.getInstance().setBtDataListener(mBtDataChangeListener);
    }

    public void destroy(){
        mContext = null;
        mRequestData.clear();
    }

    /**
     * Handles pushed Bluetooth fields: "status" drives the phone state machine, "talknum" carries
     * the caller number, and "tohand" with "true" reports a hang-up.
     */
    ZuiDataCallback.DataChangeListener mBtDataChangeListener = new ZuiDataCallback.DataChangeListener() {

        @Override
        public void reciveData(String name, String value) {
            Log.d(TAG, "name = " + name + ",value =" + value);
            if (name.equals("status")) {
                // The previous status is kept because several events depend on the transition, not
                // just on the new value.
                String prePhoneStatus = mPhoneStatus;
                mPhoneStatus = value;
                if (mPhoneStatus.equals("talking")) {
                    RobotService.get().onPhonePickup();
                } else if (!mPhoneStatus.equals("connecting")) {
                    // Checked in order: connecting→connected fires onBtConnected; any
                    // non-connecting status→disconnect fires onBtDisconnected; incoming→connected
                    // fires onPhoneHandup. For example, incoming→connected skips the first two
                    // tests and reaches the third, while a status of "connecting" fires nothing.
                    if (prePhoneStatus.equals("connecting") && mPhoneStatus.equals("connected")) {
                        RobotService.get().onBtConnected();
                    } else if (!prePhoneStatus.equals("connecting") && mPhoneStatus.equals("disconnect")) {
                        RobotService.get().onBtDisconnected();
                    } else if (prePhoneStatus.equals("incoming") && mPhoneStatus.equals("connected")) {
                        RobotService.get().onPhoneHandup();
                    }
                }
            } else if (name.equals("talknum")) {
                // An empty number becomes the placeholder "未知号码"; the incoming-call callback fires
                // only if a "status" of "incoming" was received before this field.
                mPhoneNum = value;
                if(mPhoneNum.equals("")){
                    mPhoneNum = "未知号码";
                }
                if(mPhoneStatus.equals("incoming")){
                    RobotService.get().onPhoneComing(mPhoneNum);
                }
            } else if (name.equals("tohand")) {
                if (value.equals("true")) {
                    RobotService.get().onPhoneHandup();
                }
            }
        }
    };


    ConnZui.InitListener mZhInitListener = new ConnZui.InitListener() {
        // Only state 1 is handled: it queries all Bluetooth and DVR info once and logs the
        // replies; other states are ignored.
        public void state(int state, String content) {
            switch (state) {
                case 1:
                    Log.i(TAG, "get BT info:" + getBtInfo());
                    Log.i(TAG, "get DVR info：" + reqDvrInfo());
                    break;
            }
        }
    };

    public boolean isPhoneComing(){
        return mPhoneStatus.equals("incoming");
    }

    public boolean isPhoneTalking(){
        return mPhoneStatus.equals("talking");
    }

    public boolean isBtConneted(){
        // True for every status except "connecting" and "disconnect", so "incoming" and "talking"
        // also count as connected.
        return !mPhoneStatus.equals("connecting") && !mPhoneStatus.equals("disconnect");
    }

    public String getBtInfo() {
        // Each request method clears the shared map before filling it, so the map holds only the
        // pair for the latest request.
        mRequestData.clear();
        mRequestData.put("req", "all");//请求全部
        mRequestData.put("val", "true");
        return ZHRequest.getInstance().httpPostFormAidl("/bt", mRequestData);
    }

    public String reqDvrInfo() {
        mRequestData.clear();
        mRequestData.put("req", "all");
        mRequestData.put("val", "true");
        return ZHRequest.getInstance().httpPostFormAidl("/dvr", mRequestData);
    }


    public float getFmFrequence() {
        /** fm_freq=8600*/
        float freq = 85;
        // Falls back to 85 when there is no reply, or when the JSON has no "result.fm_freq",
        // because freq is only overwritten after parsing succeeds.
        String jString = reqDvrInfo();
        if (jString == null) {
            return freq;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jString);
            JSONObject dvrResultObject = jsonObject.getJSONObject("result");
            // This first read is only logged; the stored value comes from the second read below.
            int val = dvrResultObject.getInt("fm_freq");
            Log.d(TAG, "freq" + val);
            // The device reports hundredths of a unit, for example 8600 / 100f = 86.0.
            freq = dvrResultObject.getInt("fm_freq") / 100f;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return freq;
    }

    /**
     * Returns false on a null reply or when "result.recordstate" cannot be read as a boolean.
     */
    public boolean isDvrOpen() {
        boolean dvrOpenStatus =false;
        String jString = reqDvrInfo();
        if (jString == null) {
            return dvrOpenStatus;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jString);
            JSONObject dvrResultObject = jsonObject.getJSONObject("result");
            dvrOpenStatus = dvrResultObject.getBoolean("recordstate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dvrOpenStatus;
    }

    public int btCall(String phoneNum) {
        // Dials only when isBtConneted() holds; success means the request was sent, since the
        // reply is not examined.
        if (isBtConneted()) {
            Log.d(TAG, "btCall phoneNum = " + phoneNum);
            mRequestData.clear();
            mRequestData.put("req", "dial");//拨打电话
            mRequestData.put("val", phoneNum);
            ZHRequest.getInstance().httpPostFormAidl("/bt", mRequestData);//发送请求
            return RETURN_SUCCESS;
        } else {
            return RETURN_FAIL;
        }
    }

    public String btPickup() {
        Log.d(TAG, "btPickup");
        mRequestData.clear();
        mRequestData.put("req", "setkey");
        mRequestData.put("val", "pickup");
        return ZHRequest.getInstance().httpPostFormAidl("/bt", mRequestData);
    }

    public String btHandup() {
        Log.d(TAG, "btHandup");
        mRequestData.clear();
        mRequestData.put("req", "setkey");
        mRequestData.put("val", "hangup");
        return ZHRequest.getInstance().httpPostFormAidl("/bt", mRequestData);
    }

    public String setBtPowerSwitch(boolean isOn) {
        Log.d(TAG, "setBtPowerOn isOn = " + isOn);
        mRequestData.clear();
        mRequestData.put("req", "setbtpoweron");
        mRequestData.put("val", isOn ? "true" : "false");
        return ZHRequest.getInstance().httpPostFormAidl("/bt", mRequestData);
    }

    public String fmSenderPowerSwitch(boolean isOn) {
        Log.d(TAG, "fmSenderPowerSwitch isOn = " + isOn);
        mRequestData.clear();
        mRequestData.put("req", "fmswitch");
        mRequestData.put("val", isOn ? "on" : "off");
        return ZHRequest.getInstance().httpPostFormAidl("/dvr", mRequestData);
    }




    /**
     * The "tftoff" key is set to "on" to turn the screen off; turnOnTft sends "off" for the same
     * key.
     */
    public String turnOffTft() {
        Log.d(TAG, "CloseTft");
        mRequestData.clear();
        mRequestData.put("req", "tftoff");
        mRequestData.put("val", "on");
        return ZHRequest.getInstance().httpPostFormAidl("/dvr", mRequestData);
    }

    public String turnOnTft() {
        Log.d(TAG, "turnOnTft");
        mRequestData.clear();
        mRequestData.put("req", "tftoff");
        mRequestData.put("val", "off");
        return ZHRequest.getInstance().httpPostFormAidl("/dvr", mRequestData);
    }

    public String GetMCUVersion() {
        mRequestData.clear();
        mRequestData.put("req", "version");//请求版本信息
        return ZHRequest.getInstance().httpPostFormAidl("/setup", mRequestData);
    }

    /**拍照*/
    public int photograph() {
        // Starts as RETURN_FAIL, which is also returned when the reply is null or cannot be
        // parsed.
        Log.d(TAG, "photograph");
        String response = dvrCtrl("photograph");
        int ret = RETURN_FAIL;
        JSONObject jsonObject;
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                JSONObject object = jsonObject.getJSONObject("result");
                // A missing or non-"normal" "sdcarstate" gives RETURN_NO_SDCARD before the mode is
                // checked; with a normal card, only mode "record" gives RETURN_SUCCESS.
                if (object.has("sdcarstate") && object.get("sdcarstate").equals("normal")) {
                    if (object.has("mode") && object.get("mode").equals("record")) {
                        ret = RETURN_SUCCESS;
                    } else {
                        ret = RETURN_FAIL;
                    }
                } else {
                    ret = RETURN_NO_SDCARD;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**保存录像*/
    public int saveVideo() {
        Log.d(TAG, "saveVideo");
        // Success requires "result.return" to be present and true; optBoolean reads anything else
        // as false.
        String response = dvrCtrl("opensos");
        int ret = RETURN_FAIL;
        JSONObject jsonObject;
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                JSONObject object = jsonObject.getJSONObject("result");
                if (object.has("return") && object.optBoolean("return")) {
                    ret = RETURN_SUCCESS;
                } else {
                    ret = RETURN_FAIL;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**切换录像*/
    public int switchDvr() {
        Log.d(TAG, "saveVideo");
        String response = dvrCtrl("switchrecord");
        int ret = RETURN_FAIL;
        // Any non-null reply counts as success; its content is not parsed.
        if (response != null) {
            ret = RETURN_SUCCESS;
        }
        return ret;
    }


    /**
     * Shared by the DVR key commands: sends "setkey" with the command name to "/dvr" and returns
     * the raw reply, of the shape shown below.
     */
    private String dvrCtrl(String cmd) {
        mRequestData.clear();
        mRequestData.put("req", "setkey");
        mRequestData.put("val", cmd);
        //{"result":{"return":true,"sdcarstate":"normal","mode":"record"}}
        String retString = ZHRequest.getInstance().httpPostFormAidl("/dvr", mRequestData);
        Log.d(TAG, "dvrCtrl cmd = " + cmd + ",retString = " + retString);
        return retString;
    }

    /**静音*/
    public String mute(boolean mute) {
        mRequestData.clear();
        mRequestData.put("req", "setmute");
        mRequestData.put("val", mute ? "true" : "false");
        String retString = ZHRequest.getInstance().httpPostFormAidl("/system", mRequestData);
        Log.d(TAG, "mute = " + mute + ",retString = " + retString);
        return retString;
    }

    public String setVolume(int val) {
        mRequestData.clear();
        mRequestData.put("req", "setsysvol");
        // The volume is sent as its decimal string, for example 7 becomes "7".
        mRequestData.put("val", Integer.toString(val));
        String retString = ZHRequest.getInstance().httpPostFormAidl("/system", mRequestData);
        Log.d(TAG, "setVolume val = " + val + ",retString = " + retString);
        return retString;
    }
}
