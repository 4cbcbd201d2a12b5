/*
 * Project init module whose init first hands the three stages of standard voice-order handling to
 * CldStdVoiceOrderUtils and then sets up the protocol helper. Nothing runs after core start, and
 * both init steps always return 0.
 */
package cld.proj.prot;

import cld.proj.init.ProjInitMod;

import com.belbetra.cc.protocol.CldAfterExecuteImpl;
import com.belbetra.cc.protocol.CldProtocolHelper;
import com.belbetra.cc.voiceorder.CldStdBeforeExecuteImpl;
import com.belbetra.cc.voiceorder.CldStdProtExecuterImplEx;
import com.belbetra.cc.voiceorder.CldStdVoiceOrderUtils;

/**
 * The standard protocol: orders from outside (broadcasts, voice) run through the before-listener,
 * the executer and the after-listener that reports the result back.
 */
public class ProjProtMod extends ProjInitMod {

	@Override
	public int init(Object param) {
		CldStdVoiceOrderUtils.init(new CldStdBeforeExecuteImpl(), new CldStdProtExecuterImplEx(),
				new CldAfterExecuteImpl());
		CldProtocolHelper.setProtHelper();
		return 0;
	}

	@Override
	public int initAfterCore(Object param) {
		return 0;
	}
}
