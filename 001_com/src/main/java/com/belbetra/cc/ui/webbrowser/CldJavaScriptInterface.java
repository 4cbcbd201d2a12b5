/*
 * Bridges calls from web page script into the navigation app. doWebMapAction decodes a JSON
 * argument and, by action code, posts a map location, opens the dialer, fires login or records a
 * statistics event. UI work goes through the Handler given to the constructor: what 0 carries map
 * locations and MSG_SHOW_TOAST carries error text, so the handler's owner must handle both. A lock
 * object and the useLock and canJS flags make consecutive doWebMapAction calls alternate between
 * running and being dropped. Static helpers split a string into several phone numbers and dial
 * one, and getLocation returns the map centre and position as JSON.
 */
package com.belbetra.cc.ui.webbrowser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.share.CldIntentShare;
import com.belbetra.cc.util.share.CldShareParse;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;

import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CldJavaScriptInterface {
    private static final String TAG = CldJavaScriptInterface.class.getSimpleName();
    /**
     * Message what code used by showToast; the owning Handler receives the text as msg.obj.
     */
    public static final int MSG_SHOW_TOAST = 1000;
    private Context mContext;
    private Handler mHandler;
    private OnLoginListenr onloginListener;

    /**
     * When true, doWebMapAction runs only every other call; canJS records which call of the pair
     * comes next and is toggled under mObjForLockJS.
     */
    private boolean useLock = true;
    private boolean canJS = true;
    /**
     * Exposed through getJSLock so other code can synchronize with the toggling in doWebMapAction.
     */
    private final Object mObjForLockJS = new Object();

    /** Instantiate the interface and set the context */
    public CldJavaScriptInterface(Context c, Handler handler) {
        mContext = c;
        mHandler = handler;
    }

    public OnLoginListenr getOnloginListener() {
        return onloginListener;
    }

    public void setOnloginListener(OnLoginListenr onloginListener) {
        this.onloginListener = onloginListener;
    }

    /**
     * js调用：地图行为
     * 
     * @param objStr
     * @param action
     *            0定位到车机 1拨打电话 2语音播报 101登陆 104事件统计
     */
    public void doWebMapAction(String objStr, int action) {
        // 调用带参数的
        if (TextUtils.isEmpty(objStr)) {
            // An empty argument stops here with a toast and leaves the alternation flag untouched.
            showToast("参数错误");
        } else {
            try {
                // If decoding throws, objStr keeps its raw value and parsing goes on with it.
                objStr = URLDecoder.decode(objStr, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            // Removes a leading byte order mark so the JSON text starts at its first real
            // character.
            if (objStr.startsWith("\uFEFF")) {
                objStr = objStr.substring(1);
            }

            // 开启锁时，每两次调用只执行一次
            synchronized (mObjForLockJS) {
                Log.d(TAG, "doWebMapAction: canJS : " + canJS);
                // When canJS is true the call proceeds and clears the flag. When it is false the
                // call only sets it back and returns. So of calls 1, 2, 3 and 4, only 1 and 3 run.
                // The check comes after decoding but before parsing, so a malformed call still
                // uses up its turn.
                if (useLock) {
                    if (!canJS) {
                        canJS = true;
                        return;
                    } else {
                        canJS = false;
                    }
                }
            }

            CldLog.d("doWebMapAction: " + objStr + ", action :" + action);
            try {
                // A missing key (JSONException) or a non-numeric value (NumberFormatException)
                // lands in the catch below and is shown as a toast.
                JSONObject jsonObject = new JSONObject(objStr);
                switch (action) {
                    case 0: /* 定位到车机 */
                        String poix = jsonObject.getString("x");
                        String poiy = jsonObject.getString("y");
                        String name = jsonObject.getString("t");
                        // Strips a leading bracketed label: "【Park】 North" or "[Park] North"
                        // becomes "Park". Without a closing bracket the name is kept whole.
                        int rightIdx = -1;
                        if (name.startsWith("【")) {
                            rightIdx = name.indexOf("】");
                        } else if (name.startsWith("[")) {
                            rightIdx = name.indexOf("]");
                        }
                        if (rightIdx != -1) {
                            name = name.substring(1, rightIdx);
                        }
                        // x and y must be integer strings; the point reaches the handler as what 0
                        // through locateToMap.
                        locateToMap(Long.parseLong(poix), Long.parseLong(poiy),
                                name);
                        break;

                    case 1: /* 拨打电话 */
                        String phones = jsonObject.getString("tel");
                        // tel may hold several numbers; makePhoneCalls splits them and shows a
                        // chooser when more than one is found.
                        makePhoneCalls(mContext, phones);
                        break;
                    case 2: /* 语音播报 */
                        // Both keys are required: a missing one throws JSONException before
                        // anything is posted.
                        jsonObject.getString("content");
                        jsonObject.getString("url");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }

                        });
                        break;
                    case 101:// 登陆
                        // Login is skipped without notice when no listener is registered.
                        if (onloginListener != null) {
                            onloginListener.doLogin();
                        }
                        break;
                    case 104:// 事件统计
                        String eventId = jsonObject.getString("event");
                        String eventLabel = jsonObject.getString("value");
                        // event and value arrive as numeric strings and are mapped to statistic
                        // names. Unknown codes map to null, and that null is what gets passed to
                        // onEvent.
                        eventId = getEventId(Integer.parseInt(eventId));
                        eventLabel = getEventLabel(Integer.parseInt(eventLabel));
                        CldLog.d(TAG, "eventId = " + eventId + ", eventLabel = "
                                + eventLabel);
                        CldNvStatistics.onEvent(eventId, eventLabel);
                        break;
                }
            } catch (Exception ex) {
                showToast("错误：" + ex.getMessage());
            }

        }
    }



    /**
     * 获取js调用的分享的图片
     * 
     * @param imgUrl
     * @param progress
     * @param loadListener
     */
    @SuppressLint("NewApi")
    private void getShareImg(final String imgUrl, int progress,
                             final ImageLoadListener loadListener) {
        String fileName = imgUrl.substring(imgUrl.indexOf("://") + 3)
                .replaceAll("://|/", "_");

        final String filePath =
                mContext.getExternalCacheDir().getAbsolutePath()
                        + File.separator + fileName;
        CldLog.i(TAG, "filePath = " + filePath);

        // A file already in the cache is reused with no network access, and the listener receives
        // its bitmap synchronously.
        if (new File(filePath).exists()) {
            if (loadListener != null) {
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                loadListener.onLoadDrawable(bmp);
            }
        } else {
            final CldFileDownloader fdl = new CldFileDownloader();
            // Cancelling the progress toast stops the downloader. The onCancel callback below only
            // dismisses the toast and never calls the listener.
            SyncToast.show(mContext, progress, new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    fdl.stop();
                }
            });

            fdl.downloadFile(imgUrl, filePath, false,
                    new ICldFileDownloadCallBack() {

                        @Override
                        public void updateProgress(long downloaded, long total,
                                                   long speed) {
                        }

                        @Override
                        public void onSuccess(long downloaded, long all) {
                            CldLog.w(TAG, "load image succeed");
                            SyncToast.dismiss();
                            if (loadListener != null) {
                                Bitmap bmp =
                                        BitmapFactory.decodeFile(filePath);
                                loadListener.onLoadDrawable(bmp);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            CldLog.w(TAG, "load image failed ：" + error);
                            SyncToast.dismiss();

                            // On failure the listener still receives a bitmap: the app icon
                            // decoded from resources.
                            if (loadListener != null) {
                                Bitmap bmp =
                                        BitmapFactory.decodeResource(mContext
                                                .getResources(),
                                                R.drawable.app_icon);
                                loadListener.onLoadDrawable(bmp);
                            }
                        }

                        @Override
                        public void onConnecting(boolean finished,
                                                 String info) {
                        }

                        @Override
                        public void onCancel() {
                            CldLog.w(TAG, "load image canceled");
                            SyncToast.dismiss();
                        }
                    });

        }
    }

      /**
       * Receives the share bitmap: the cached or downloaded file, or the app icon after a failed
       * download.
       */
      interface ImageLoadListener {
        void onLoadDrawable(Bitmap bmp);
    }

    /**
     * 当前位置坐标和经纬度信息
     * @return
     */
    public String getLocation(){
        // errCode is -1 when either map-centre coordinate is negative and 0 otherwise; the JSON is
        // returned in both cases.
        int errCode = 0;
        HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
        CldNvBaseEnv.getHpSysEnv().getMapView().getCenter(0, wPoint);
        if (wPoint.getX() < 0 || wPoint.getY() < 0) {
            errCode = -1;
        }
        // Prefers the locator's position, with pos[0] as longitude and pos[1] as latitude. Only
        // when it is null are degrees derived from the map centre by dividing by 3600000.0; for
        // example, x = 7200000 gives 2.0.
        double[] pos = CldLocator.getLocationPos();
        double longitude, latitude;
        if(pos != null){
            longitude = pos[0];
            latitude = pos[1];
        }else{
            longitude = wPoint.getX() / 3600000.0;
            latitude = wPoint.getY() / 3600000.0;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            // x and y always come from the map centre, even when longitude and latitude came from
            // the locator; accuracy is a fixed string.
            jsonObject.put("x", wPoint.getX());
            jsonObject.put("y", wPoint.getY());
            jsonObject.put("accuracy", "50");
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void locateToMap(long x,long y,String name){
        // Sends the point to the handler as what 0, with x, y and name in the message's data
        // Bundle; the receiver must read those keys.
        Message message = Message.obtain();
        message.what = 0;
        message.getData().putLong("x", x);
        message.getData().putLong("y", y);
        message.getData().putString("name", name);
        mHandler.sendMessage(message);
    }

    public void showToast(String mStr) {
        // The toast text travels as msg.obj under MSG_SHOW_TOAST, so the handler shows it on its
        // own thread.
        mHandler.obtainMessage(MSG_SHOW_TOAST, mStr).sendToTarget();
    }

    /**
     * 其他应用跳转到HMI
     * @param intent_Data
     */
    public static void shareIntentCall(String intent_Data) {
        // Only data whose share type parses above 0 is acted on. It is stored in CldNaviCtx with
        // start type 1, then read back and dispatched together with the current mode.
        int type = CldShareParse.getShareType(intent_Data);
        if (type > 0) {
            CldNaviCtx.setAppIntentData(intent_Data);
            CldNaviCtx.setAppStartType(1);
            HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
            HFModeFragment mMode = (HFModeFragment) HFModesManager.getCurrentMode();
            CldIntentShare.intentCall(mSysEnv, CldNaviCtx.getAppIntentData(), mMode);
        }
    }



    /**
     * 单个电话调用
     * @param context
     * @param phoneNumber
     */
    public static void makeAPhoneCall(Context context, String phoneNumber) {
        try {
            Log.d(TAG, "makeAPhoneCall: " + phoneNumber);
            // A blank number only shows a toast. Otherwise ACTION_DIAL opens the dialer with the
            // number filled in rather than placing the call. Any exception, such as a null number
            // or no activity for the intent, is logged and swallowed.
            if (phoneNumber.trim().length() == 0) {
                CldToast.showToast(context, "电话号码是空的", 0);
            } else {
                Intent myIntentDial = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + phoneNumber));
                context.startActivity(myIntentDial);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 拨打电话 */
    public static void makePhoneCalls(final Context context, String phoneStr) {
        final String[] mCallTel;

        if (TextUtils.isEmpty(phoneStr)) {
            CldToast.showToast(context, "没有电话", 0);
        } else {
            // If parsing finds nothing it returns null, and the raw string is then dialled as a
            // single entry.
            mCallTel = parsePhoneNumbers(phoneStr);
            String[] phones = mCallTel;

            if (phones == null) {
                phones = new String[1];
                phones[0] = phoneStr;
            }

            // 补全区号并去除-字符
            String regionStr = null;
            // Entries from parsePhoneNumbers already have their dashes removed, so this loop only
            // changes the raw fallback string. A dashed entry sets the region to its text before
            // the first dash and loses its dashes; a later dash-free entry gets the last seen
            // region prepended. For example, "010-1234" becomes "0101234".
            for (int i = 0; i < phones.length; i++) {
                final int regionIndex = phones[i].indexOf("-");
                if(regionIndex != -1){
                    regionStr = phones[i].substring(0, regionIndex);
                }

                if (phones[i].contains("-")) {
                    phones[i] = phones[i].replaceAll("-", "");
                } else if(regionStr != null){
                    phones[i] = regionStr + phones[i];
                }
            }

            // One number is dialled at once. Several numbers open a chooser dialog, and the picked
            // index dials that entry from the final copy tels.
            if(phones.length == 1){ //拨打电话
                makeAPhoneCall(context, phones[0]);
            }else if(phones.length > 1){
                final String[] tels = phones;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                AlertDialog mSelectTelDlg = builder
                        .setCancelable(true)
                        .setTitle("请选择要拨打的电话")
                        .setItems(phones, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "which: " + which);
                                makeAPhoneCall(context, tels[which]);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.d(TAG, "dlg onCancel");
                            }
                        }).create();
                mSelectTelDlg.show();
            }
        }
    }

    /**
     * 多号码解析
     * @param phoneString
     * @return
     */
    public static String[] parsePhoneNumbers(String phoneString) {
        
        String regionNo = null;
        
        // Parentheses are removed first, so "(010)-123" is scanned as "010-123".
        phoneString = phoneString.replaceAll("\\(|\\)", "");
        // First pass: the region code is the first run of 1 to 5 digits that starts the string or
        // follows a non-digit and is followed by one or more dashes and digits. Only the first
        // such run is kept.
        String regionTelStr = "(?<=^|\\D)\\(?(\\d{1,5})\\)?(?=\\-+\\d+)";
        Pattern pattern = Pattern.compile(regionTelStr);
        Matcher matcher = pattern.matcher(phoneString);
        
        while(matcher.find()){
            regionNo = matcher.group(1);
            if(!TextUtils.isEmpty(regionNo)){
                System.out.println("find region : " + regionNo);
                break;
            }
        }
        
        
        // Second pass: a number is either a prefix of 1 to 5 digits followed by dash-and-digit
        // groups, or a bare run of digits. Neither kind may touch a digit or dash on its outside.
        String telStr = "(?<!\\d|\\-)\\(?\\d{1,5}\\)?(\\-+\\d+)+(?!\\d|\\-)|(?<!\\d|\\-)\\d+(?!\\d|\\-)";
        pattern = Pattern.compile(telStr);
        matcher = pattern.matcher(phoneString);

        String phones[] = null;
        ArrayList<String> list = new ArrayList<String>();
        while (matcher.find()) {

            String tel = matcher.group(0);
            if (tel == null || tel.trim().length() == 0)
                continue;

            // Dashed matches lose their dashes, and a bare match that is not 11 characters long
            // gets the region prefixed. For "(010)-12345678, 87654321, 12345678901" the region is
            // "010", giving "01012345678", "01087654321" and "12345678901".
            if (tel.contains("-")) {
                tel = tel.replaceAll("-", "");
            }else if(!TextUtils.isEmpty(regionNo) && tel.trim().length() != 11){
                 tel = regionNo + tel;
            }
            list.add(tel);
        }

        // Returns null, not an empty array, when nothing matched; makePhoneCalls relies on this to
        // fall back to the raw string.
        if (list.size() > 0) {
            phones = new String[list.size()];
            phones = list.toArray(phones);
        } else {
            System.out.println("no phone number!");
        }

        return phones;
    }

    /**
     * Maps the script's event codes 100 to 105 to statistic event names; any other code returns
     * null.
     */
    private String getEventId(int jsEnum) {
        String eventId = null;
        switch (jsEnum) {
            case 100: /* 活动事件 */
                eventId = "eActivity_Event";
                break;
            case 101: /* 活动事件-抽奖按钮 */
                eventId = "eActivity_Lottery_Button";
                break;
            case 102: /* 活动事件-领取奖品按钮 */
                eventId = "eActivity_Get_Button";
                break;
            case 103: /* 活动事件-分享按钮 */
                eventId = "eActivity_Share_Button";
                break;
            case 104: /* 抽奖事件 */
                eventId = "eActivity_Lottery_Event";
                break;
            case 105: /* 领取奖品 */
                eventId = "eActivity_Prize_Event";
                break;
        }
        return eventId;
    }

    /**
     * Maps label codes in the 5001–5007, 5101–5105 and 5201–5204 blocks to statistic labels; any
     * other code returns null.
     */
    private String getEventLabel(int jsEnum) {
        String eventLabel = null;
        switch (jsEnum) {
            case 5001: /* B-banner */
                eventLabel = "eAct_Banner";
                break;
            case 5002: /* B-导航结束 */
                eventLabel = "eAct_Navi_End";
                break;
            case 5003: /* B-历史按钮 */
                eventLabel = "eAct_HistoryBtn";
                break;
            case 5004: /* P-在通知栏提示（小箱子）进入抽奖 */
                eventLabel = "eAct_PushClick";
                break;
            case 5005: /* P-弹出抽奖提醒框， 点击按钮 */
                eventLabel = "eAct_MsgBoxClick";
                break;
            case 5006: /* P-弹出提醒框， 点击×按钮 */
                eventLabel = "eAct_IndexPage";
                break;
            case 5007: /* A-抽奖成功，获得奖品（或未中奖）， 点击弹窗客户端推送信息，关闭弹窗 */
                eventLabel = "eAct_HistoryFloat";
                break;

            case 5101: /* B-banner */
                eventLabel = "eAct_LotteryBanner";
                break;
            case 5102: /* B-导航结束 */
                eventLabel = "eAct_LotteryNaviEnd";
                break;
            case 5103: /* P-在通知栏提示（小箱子）进入抽奖 */
                eventLabel = "eAct_LotteryPush";
                break;
            case 5104: /* P-弹出抽奖提醒框， 点击抽奖 */
                eventLabel = "eAct_LotteryMsgBox";
                break;
            case 5105: /* P-弹出抽奖提醒框， 点击分享 */
                eventLabel = "eAct_LotteryShare";
                break;

            case 5201: /* B-抽奖成功，获得奖品(或未中奖)， 点击弹窗“去看看”按钮，进入抽奖界面 */
                eventLabel = "eAct_ShareIndex";
                break;
            case 5202: /* B-抽奖成功，获得奖品（或未中奖）， 点击弹窗“立即领取”按钮 */
                eventLabel = "eAct_SharePrize";
                break;
            case 5203: /* B-抽奖历史列表分享按钮 */
                eventLabel = "eAct_ShareHistory";
                break;
            case 5204: /* B-奖品领取页面分享按钮 */
                eventLabel = "eAct_ShareClint";
                break;
        }
        return eventLabel;
    }

    public Object getJSLock() {
        // Returns the monitor that doWebMapAction holds while toggling canJS.
        return mObjForLockJS;
    }

    public boolean isUseLock() {
        return useLock;
    }

    public void setUseLock(boolean useLock) {
        this.useLock = useLock;
    }

    public boolean isCanJS() {
        return canJS;
    }

    public void setCanJS(boolean canJS) {
        // Writes without holding mObjForLockJS. Setting false makes the next locked doWebMapAction
        // call be dropped, because that call only resets the flag.
        this.canJS = canJS;
    }

    /**
     * Callback for action 101, invoked directly on the thread that called doWebMapAction.
     */
    public interface OnLoginListenr {
        void doLogin();
    }

}
