/*
 * Mutes the navigation volume while a voice operation runs and restores it afterwards, driven by
 * the start and end broadcast actions, and lowers the main thread's priority for the same span.
 */
package com.belbetra.cc.voiceorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.belbetra.nv.setting.CldNvSetting;

public class AudioControlReceiver extends BroadcastReceiver
{
    private static final String TAG          = "AudioControlReceiver";
    public static final String  ACTION_START = "com.iflytek.startoperation";
    public static final String  ACTION_END   = "com.iflytek.endoperation";
    /**
     * Volume saved by doSilence and written back by recoverSilence; it starts at 0, so an end
     * broadcast with no earlier start sets the volume to 0.
     */
    private int                 lastVolume   = 0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "action: " + intent.getAction());
        if(intent.getAction().equals(ACTION_START))
        {
            doSilence();

            Looper.getMainLooper().getThread().setPriority(Thread.MIN_PRIORITY);
        }
        else if(intent.getAction().equals(ACTION_END))
        {
            recoverSilence();

            Looper.getMainLooper().getThread().setPriority(Thread.NORM_PRIORITY);
        }
    }

    private void doSilence()
    {
        int curVolume = CldNvSetting.getVolume();
        // An already-zero volume leaves lastVolume unchanged, so a later end broadcast restores
        // whatever an earlier start saved, e.g. 7.
        if (curVolume != 0)
        {
            lastVolume = CldNvSetting.getVolume();
            CldNvSetting.setVolume(0);
            Log.d(TAG, "doSilence lastVolume:" + lastVolume);
        }
    }
    
    private void recoverSilence()
    {
        CldNvSetting.setVolume(lastVolume);
        Log.d(TAG, "recoverSilence curVolume:" + CldNvSetting.getVolume());
    }
}
