/*
 * Recognizer that hands the work to KdxfPlusRecogImp while keeping the base start-prompt flow.
 * startVoiceRecog lets the base class play the prompt, and only when the prompt ends does
 * onStartSoundCompletion start the implementation with the saved request code. Stop and finish
 * reach the implementation first and then let the base restore the music stream. Wake-up and
 * listener calls pass straight through.
 */
package com.almefen.engine.recog.kdxfplus;

import android.content.Context;
import android.util.Log;

import com.almefen.common.IVoiceManager;
import com.almefen.engine.recog.base.BaseVoiceRecog;

public class KdxfPlusVoiceRecog extends BaseVoiceRecog {

    private static final String TAG = "KdxfPlusVoiceRecog";

    private KdxfPlusRecogImp mRecogImp;

    public KdxfPlusVoiceRecog(Context context, int ability) {
        super(context, ability);
        mRecogImp = new KdxfPlusRecogImp(context, ability, 0);
    }

    @Override
    public void destroy() {
        // Only the implementation is torn down here; the base destroy is not called.
        mRecogImp.destory();
    }


    @Override
    public boolean startVoiceRecog(int requestCode) {
        Log.d(TAG, "startVoiceRecog");
        return super.startVoiceRecog(requestCode);
    }

    @Override
    protected void onStartSoundCompletion() {
        Log.d(TAG, "onStartSoundCompletion");
        // The request code comes from mRequestCode, which the base startVoiceRecog saved before it
        // played the prompt.
        mRecogImp.startVoiceRecog(mRequestCode);
    }

    @Override
    public void stopVoiceRecog(int requestCode) {
        // The implementation stops first; then the base releases the prompt player and unmutes
        // music.
        mRecogImp.stopVoiceRecog(requestCode);
        super.stopVoiceRecog(requestCode);
    }

    @Override
    public void finishVoiceRecog(int requestCode) {
        mRecogImp.finishVoiceRecog(requestCode);
        super.finishVoiceRecog(requestCode);
    }

    @Override
    public void startVoiceWakeUp(int requestCode) {
        mRecogImp.startVoiceWakeUp(requestCode);
    }

    @Override
    public void stopVoiceWakeUp(int requestCode) {
        mRecogImp.stopVoiceWakeUp(requestCode);
    }

    @Override
    public void registerRecogListener(IVoiceManager.IVoiceRecogListener l) {
        mRecogImp.registerRecogListener(l);
    }

    @Override
    public void unregisterRecogListener() {
        mRecogImp.unregisterRecogListener();
    }
}
