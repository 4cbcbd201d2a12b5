/*
 * Adds nothing to BaseVoiceRecog; it only passes the context and ability to its constructor.
 */
package com.almefen.engine.recog.sbc;

import android.content.Context;

import com.almefen.engine.recog.base.BaseVoiceRecog;

public class SbcVoiceRecog extends BaseVoiceRecog {
    public SbcVoiceRecog(Context cxt, int ability) {
        super(cxt, ability);
    }
}
