/*
 * Adapts BaseVoiceRecog to a YunzhishengRecoImp engine created in the constructor. Starting goes
 * through the base class, and the engine itself is started only in onStartSoundCompletion. Stop
 * and finish reach the engine before the base class, while destroy runs the base class first.
 * Wake-up and listener calls go straight to the engine and skip the base class.
 */
package com.almefen.engine.recog.yunzhisheng;

import android.content.Context;

import com.almefen.common.IVoiceManager;
import com.almefen.engine.recog.base.BaseVoiceRecog;

public class YunzhishengVoiceRecog extends BaseVoiceRecog {
    private YunzhishengRecoImp mRecogImp = null;

    public YunzhishengVoiceRecog(Context cxt, int ability) {
        super(cxt, ability);
        mRecogImp = new YunzhishengRecoImp(cxt);
    }

    @Override
    public void destroy() {
        super.destroy();
        mRecogImp.destroy();
    }

    @Override
    public boolean startVoiceRecog(int requestCode) {
        return super.startVoiceRecog(requestCode);
    }

    @Override
    protected void onStartSoundCompletion() {
        // Takes the request code from the inherited mRequestCode field, since this callback has no
        // parameter.
        mRecogImp.startVoiceRecog(mRequestCode);
    }

    @Override
    public void stopVoiceRecog(int requestCode) {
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
