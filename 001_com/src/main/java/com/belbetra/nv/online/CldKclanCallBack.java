/*
 * Supplies the native KC library with network, device and version data, and sends text messages
 * for it, showing send results as toasts. Most getters ask the phone helpers or the JNI layer
 * again on each call. getDeviceInfo refills one shared CldDeviceInfo instead of making a new one.
 * init must run before sendSMS so that the sent and delivered PendingIntents exist; until then
 * they are null and messages go out with no result broadcasts. unInit unregisters the two
 * receivers that init registered, so the calls are paired once each.
 */
package com.belbetra.nv.online;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.env.CldDeviceInfo;
import com.belbetra.kclan.env.CldNetworkInfo;
import com.belbetra.kclan.env.ICldKclanCallBack;
import com.belbetra.log.CldLog;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.util.List;

/**
 * 硬件及配置信息接口 提供对内部KC库的一些硬件配置接口
 */
public class CldKclanCallBack implements ICldKclanCallBack {
    /**
     * Context used to build the PendingIntents, to register and unregister receivers, and to show
     * toasts.
     */
    private Context mContext;
    /**
     * Made once in the constructor and reused by every getDeviceInfo call.
     */
    private CldDeviceInfo deviceInfo;

    public CldKclanCallBack(Context context) {
        mContext = context;
        deviceInfo = new CldDeviceInfo();
    }

    @Override
    public CldNetworkInfo getNetworkInfo() {
        // Connection state passed to the native side: 1 when connected, otherwise 0.
        int stat = 0;
        int type = CldPhoneNet.getNetworkType();
        int cType = CldPhoneManager.getServiceProvider();
        if (CldPhoneNet.isNetConnected()) {
            stat = 1;
        }
        CldNetworkInfo networkInfo = new CldNetworkInfo(stat, type, cType);
        networkInfo.setProxy(CldPhoneNet.getProxy());
        return networkInfo;
    }

    @Override
    public String getExecutPath() {
        return CldNvBaseEnv.getAppPath();
    }

    @Override
    public String getLog4crcDir() {
        return CldNvBaseEnv.getAppPath();
    }

    /**
     * Set by init and stay null until it runs; sendSMS passes them unchanged to every message
     * part.
     */
    private PendingIntent sentPI;
    private PendingIntent deliverPI;
    /**
     * The action strings tie each PendingIntent to the receiver whose IntentFilter uses the same
     * action.
     */
    public final static String SMS_SENT_ACTION = "SMS_SENT_ACTION";
    public final static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
    private BroadcastReceiver sendReceiver;
    private BroadcastReceiver deliverReceiver;

    @Override
    public int sendSMS(String PhoneNumber, String SMSText) {
        CldLog.d("ICldKclanCallBack", "sendSMS, PhoneNumber : " + PhoneNumber + ", SMSText: "
                + SMSText);
        // 获取短信管理器
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        // 拆分短信内容（手机短信长度限制）
        List<String> sms = smsManager.divideMessage(SMSText);
        // Each part is sent separately with the same PendingIntents, so a text split into two
        // parts fires the sent receiver twice and can show two toasts.
        for (String text : sms) {
            smsManager.sendTextMessage(PhoneNumber, null, text, sentPI, deliverPI);

        }
        // Always 0, even when sending later fails; the real outcome only reaches the receivers
        // registered in init.
        return 0;
    }

    @Override
    public CldDeviceInfo getDeviceInfo() {
        // Overwrites fields of the shared object, so a caller still holding an earlier result sees
        // these new values too.
        deviceInfo.ScreenWidth = CldPhoneManager.getScreenWidth();
        deviceInfo.ScreenHeight = CldPhoneManager.getScreenHeight();
        deviceInfo.strIMEI = CldPhoneManager.getImei();
        deviceInfo.strWifiMac = CldPhoneNet.getMacAddress();
        deviceInfo.strBlueToothAddr = CldPhoneNet.getBluetoothAddress();
        deviceInfo.strModel = CldPhoneManager.getPhoneModel();
        deviceInfo.strOSVer = CldPhoneManager.getOSVersion();
        // Gets the same value as strOSVer.
        deviceInfo.strOSRelease = CldPhoneManager.getOSVersion();
        deviceInfo.strUIMCode = CldPhoneManager.getSimSerialNumber();
        deviceInfo.strPhoneNumber = CldPhoneManager.getPhoneNumber();
        deviceInfo.UIMType = CldPhoneManager.getServiceProvider();
        CldLog.i("ICldKclanCallBack", "getDeviceInfo()" + deviceInfo.toString());
        return deviceInfo;
    }


    @Override
    public String getMapVersion() {
        return CldAppUtilJni.getMapVersion();
    }

    @Override
    public int getChannelNo() {
        return CldAppUtilJni.getChannelNo();
    }

    @Override
    public int getIntVersion() {
        return CldAppUtilJni.getIntVersion();
    }

    @Override
    public String getExtVersion() {
        return CldAppUtilJni.getVersion();
    }

    @Override
    public String getProjectInfo() {
        return OsalAPI.projectVer();
    }

    public void init() {
        Intent sentIntent = new Intent(SMS_SENT_ACTION);
        sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        sendReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The result code is the one the SMS service set when it fired sentPI.
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    CldToast.showToast(mContext, "分享成功", 0);
                    abortBroadcast();
                    break;
                case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:
                case android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE:
                case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:
                case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    // The four radio and PDU error codes share this failure toast; any other code
                    // is ignored without a toast.
                    CldToast.showToast(mContext, "分享失败", 0);
                    CldLog.d("ICldKclanCallBack", "RESULT_ERROR_NO_SERVICE");
                    break;

                }
            }

        };
        IntentFilter sendFilter = new IntentFilter(SMS_SENT_ACTION);
        // Top priority puts this receiver ahead of other receivers with the same action when the
        // broadcast is ordered.
        sendFilter.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(sendReceiver, sendFilter);

        Intent dIntent = new Intent(SMS_DELIVERED_ACTION);
        deliverPI = PendingIntent.getBroadcast(mContext, 0, dIntent, 0);
        deliverReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only OK and CANCELED are logged; other delivery codes fall through with no
                // action.
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    CldLog.d("ICldKclanCallBack", "收信人已经成功接收");
                    break;
                case Activity.RESULT_CANCELED:
                    CldLog.d("ICldKclanCallBack", "RESULT_CANCELED");
                    break;

                }
            }
        };
        IntentFilter deliverFilter = new IntentFilter(SMS_DELIVERED_ACTION);
        deliverFilter.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(deliverReceiver, deliverFilter);

    }

    /**
     * Receivers are not set back to null here, so each unInit must follow its own init.
     */
    public void unInit() {
        if (sendReceiver != null) {
            mContext.unregisterReceiver(sendReceiver);
        }
        if (deliverReceiver != null) {
            mContext.unregisterReceiver(deliverReceiver);
        }
    }
}
