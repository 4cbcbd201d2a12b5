/*
 * Speaks a time announcement at minute 0 and 30 during route guidance, built from the hour, the
 * remaining distance and the traffic events on the route. startOclockPlayTask posts an
 * OclockTimerTask on a Handler bound to the calling thread's Looper, so it must be called on a
 * Looper thread. While the task is still the current one it reposts itself every second.
 * oClockList and lastOclockMinute remember the last slot spoken so it is not repeated, and
 * cancelOclockPlayTask ends the loop.
 */
package com.belbetra.cc.util;

import android.os.Handler;
import android.text.TextUtils;

import com.belbetra.kclan.ktmc.CldEventDesc;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPVoiceAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 整点报时以及路况播报
 */
public class CldOnTimeAlarm {
    private static CldOnTimeAlarm mOclockPlay = null;
    /**
     * Holds at most one entry: the hour, as a string, of the last announcement actually spoken.
     */
    private List<String> oClockList = new ArrayList<String>();
    /** 最后一次整点播报的分钟数（共两次：00和30） */
    private int lastOclockMinute;

    public static CldOnTimeAlarm getInstance() {
        if (mOclockPlay == null) {
            mOclockPlay = new CldOnTimeAlarm();
        }
        return mOclockPlay;
    }

    private OclockTimerTask oclockTimerTask = null;
    /** 整点报时是否打开 */
    private boolean isRingOnTime = true;
    
    public void startOclockPlayTask() {
        // Cancelling first keeps a single task rescheduling itself, because an older task no
        // longer equals oclockTimerTask and stops reposting.
        cancelOclockPlayTask();
        Handler handler = new Handler();
        oclockTimerTask = new OclockTimerTask(handler);
        handler.postDelayed(oclockTimerTask, 3000);//消息延时3秒执行
    }

    /**
     * Extends TimerTask but runs as a Runnable posted to a Handler, so cancel() alone does not
     * stop it and the pending post must also be removed.
     */
    public class OclockTimerTask extends TimerTask {
        Handler oclockTimerHandler  ;
         public OclockTimerTask(Handler handler) {
             oclockTimerHandler = handler;
        }

        public void run() {
            // When the engine core is not initialized, or the app is exiting, the task is not
            // reposted, so the loop ends until startOclockPlayTask is called again.
            if (CldEngine.getInstance().isCoreInitOK()) {
                if (CldModeUtils.isExitApp) {
                    return;
                }
                if (isRingOnTime && CldRoute.isPlannedRoute()
                        && CldLocator.isGpsValid()) {
                    int[] times = new int[2];
                    // On failure startOclockPlayTask replaces this task, so this run does not
                    // repost itself at the end.
                    try {
                        times = CldModeUtils.getCurrentTime();
                    } catch (Exception e) {
                        //重新启动播报任务
                        startOclockPlayTask();
                        e.printStackTrace();
                    }
    
                    if ((times[1] == 0 || times[1] == 30)) {
                        if (isRingOnTime && CldRoute.isPlannedRoute()) {
                            HPVoiceAPI voiceAPI_ = CldNvBaseEnv.getHpSysEnv()
                                    .getVoiceAPI();
                            if (oClockList.contains(String.valueOf(times[0]))
                                    && lastOclockMinute == times[1]) {
                                CldLog.d("onTimeRing",
                                        oClockList.size() + "true");
                            } else {
                                CldLog.d("onTimeRing", "未进行整点播报");
                            }
                            // Example: at 14:00 with an empty list, lastOclockMinute becomes 0 and
                            // the text plays, storing "14". Later ticks in 14:00 match both values
                            // and are skipped. At 14:30 the minute differs, so it plays again. A
                            // busy voice engine leaves the hour unstored, and the next tick
                            // retries.
                            if (!oClockList.contains(String.valueOf(times[0]))
                                    || lastOclockMinute != times[1]) {
                                oClockList.clear();
                                lastOclockMinute = times[1];
                                if (!voiceAPI_.isPlaying()) {
                                    oclockPlayContentDeal(times[0], times[1]);
                                }
                            }
    
                        }
                    }
                }

                // Repost only while this is still the current task; cancelOclockPlayTask nulls the
                // field, so a run already dequeued stops here.
                if (oclockTimerHandler != null && oclockTimerTask == this) {
                    oclockTimerHandler.postDelayed(this, 1*1000);// 每隔1秒检查一次
                }
            }
        }
    }

    // 距离目的地还有多少米或公里
    private String getRemainDistance() {
        HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGdInfo(false);
        int lDis = gdInfo.getRemDistance();
        String strDis = meterDisToString(lDis);
        return strDis;
    }

    private String meterDisToString(int in_iDis) {
        String strDis = "";
        CldLog.d("Timer", in_iDis+"");
        // Zero or negative gives an empty string, which suppresses the distance phrase. Under
        // 1000, e.g. 850, gives the Chinese numeral followed by 米. Larger values go through m2Km
        // with precision argument 1 plus 公里.
        if (in_iDis <= 0) {
            strDis = "";
        } else if (in_iDis < 1000) {
            strDis = CldDataFormat.alabo2Chinese(in_iDis) + "米";
        } else {
            float dis_km = CldDataFormat.m2Km(in_iDis, 1);
            strDis = CldDataFormat.formatDigit(dis_km) + "公里";
        }
        return strDis;
    }

    // 整点报时播报内容处理
    private void oclockPlayContentDeal(int hour, int minute) {
        String playStr = "";// 播报内容
        String timeStr = "";
        String roadStr = "";
        String strDisTip = "";

        // Only minutes 0 and 30 reach here, so any non-zero minute is read as half past. Hour 2
        // uses the spoken form 两.
        if (minute == 0) {
            timeStr = ((2 == hour) ? "两" : CldDataFormat.alabo2Chinese(hour))
                    + "点整,";
        } else {
            timeStr = ((2 == hour) ? "两" : CldDataFormat.alabo2Chinese(hour))
                    + "点三十分,";
        }

        String distance = getRemainDistance();// 距离目的地公里 or 米
        
        CldLog.d("Timer", distance);
        CldEventInfo[] arrEvnetInfos = CldKNvTmc.getInstance()
                .getBeHeavyRouteRcEvent();
        int iCount = 0;
        if (arrEvnetInfos != null) {
            iCount = arrEvnetInfos.length;
        }

        if (TextUtils.isEmpty(distance)) {
            strDisTip = "";
        } else {
            strDisTip = "距离目的地还有" + distance;
        }

        // A null event array counts as zero events. Exactly two uses 两; other counts use the
        // numeral. Only the first event feeds the road reminder, which is appended only when the
        // traffic voice setting is on.
        if (iCount == 0) {
            playStr = "现在时刻," + timeStr + strDisTip;
            roadStr = ",路况提醒：前方未发现交通事件。";
        } else {
            if (iCount == 2) {
                playStr = "现在时刻," + timeStr + strDisTip + ",前方发现两条交通事件";
            } else {
                playStr = "现在时刻," + timeStr + strDisTip
                        + ",前方发现"
                        + CldDataFormat.alabo2Chinese(iCount) + "条交通事件";
            }

            if (arrEvnetInfos != null && arrEvnetInfos[0] != null) {
                CldEventInfo mCldEventInfo = arrEvnetInfos[0];

                CldEventDesc eventDesc = mCldEventInfo.eventDesc;
                int mDistance = mCldEventInfo.Distance;

                String roadDistance = "";
                if (mDistance > 0) {
                    roadDistance = meterDisToString(mDistance);// 拥堵离自车米数或公里
                }

                roadStr = ",路况提醒：前方" + roadDistance + ","
                        + eventDesc.EventDesc;
            }
        }

        if (CldNvSetting.isTmcVoiceSwitch()) {
            playStr += roadStr;
        }

        HPVoiceAPI voiceAPI_ = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();

        // The hour is recorded only when the text is actually spoken.
        if (!voiceAPI_.isPlaying()) {

            oClockList.clear();
            oClockList.add(String.valueOf(hour));

             CldModeUtils.PlayVoice(new String[] { playStr }, 1,
             7);
        }
    }

    /**
     * cancel() only marks the TimerTask; removeCallbacks drops the pending Handler post.
     */
    public void cancelOclockPlayTask() {
        if (oclockTimerTask != null) {
            oclockTimerTask.cancel();
            if (oclockTimerTask.oclockTimerHandler != null) {
                oclockTimerTask.oclockTimerHandler.removeCallbacks(oclockTimerTask);
            }
            oclockTimerTask = null;
        }
    }

    /**
     * Reloads the stored flag, default true, into the field that run checks; until this or
     * setRingOnTime runs, the field keeps its initial true.
     */
    public boolean isRingOnTime() {
        isRingOnTime = CldSetting.getBoolean("kclan_rOnTime_open", true);
        return isRingOnTime;
    }

    public void setRingOnTime(boolean isRingOnTime) {
        CldSetting.put("kclan_rOnTime_open", isRingOnTime);
        this.isRingOnTime = isRingOnTime;
    }
}
