/*
 * Forwards voice-prompt calls to natives and returns their results unchanged. Prompts are queued
 * either with play, as HPVoiceId entries that each carry a wave id or a text, or with the two
 * guidance calls. HPVoiceListener bundles five callback interfaces, and setVoiceListener hands the
 * whole bundle to the engine. Settings travel in HPVoiceSysSettings, which getSysSettings fills
 * and setSysSettings hands back.
 */
package hmi.packages;

/**
 * The engine's voice prompts: settings, playing, and the callbacks the engine makes around a
 * prompt. Each call passes its arguments to the engine and returns its result as it comes.
 */
public class HPVoiceAPI {

	/**
	 * One voice to play: a wave id, or a text when uText is set.
	 */
	public static class HPVoiceId {
		/**
		 * The id is used when uText is false; when uText is true, text is the prompt instead.
		 */
		private int id;
		private boolean uText;
		private String text;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public boolean isUText() {
			return uText;
		}

		public void setUText(boolean uText) {
			this.uText = uText;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	public static class HPVoiceSysSettings {
		/**
		 * These fields are private and have setters only; getSysSettings fills them in place, and
		 * setSysSettings passes them on.
		 */
		private int TTSBufferBytes;
		private int TTSSpeed;

		public void setTTSBufferBytes(int bytes) {
			TTSBufferBytes = bytes;
		}

		public void setTTSSpeed(int speed) {
			TTSSpeed = speed;
		}
	}

	public interface HPVoicePlaySoundInterface {
		int OnPlaySound(String fileName, boolean bMixing);
	}

	public interface HPReplaceTextInterface {
		/**
		 * The two holders are declared as Object, so an implementation must cast them to the types
		 * the engine passes.
		 */
		int OnReplaceText(int lVoiceID, String in_puiText, Object out_puiText, Object in_out_lpWords);
	}

	public interface HPVoiceStartInterface {
		void OnStart();
	}

	public interface HPVoiceStopInterface {
		void OnStop();
	}

	public interface HPModifyVoiceIDsInterface {
		/**
		 * in_out_lpNum is an Object holder rather than an int, so a changed count can travel back.
		 * lMaxNum bounds how many ids the array may hold.
		 */
		int OnModifyVoiceIDs(Object[] in_out_pVoiceIDs, Object in_out_lpNum, int lMaxNum, int eType);
	}

	/**
	 * The callbacks the engine makes around a prompt; one left unset stays null.
	 */
	public static class HPVoiceListener {
		/**
		 * The getters return null for any callback that was never set.
		 */
		private HPVoicePlaySoundInterface mPlaySoundListener = null;
		private HPReplaceTextInterface mReplaceTextListener = null;
		private HPVoiceStartInterface mStartListener = null;
		private HPVoiceStopInterface mStopListener = null;
		private HPModifyVoiceIDsInterface mModifyVoiceIDsListener = null;

		public HPVoicePlaySoundInterface getOnPlaySoundListener() {
			return mPlaySoundListener;
		}

		public void setOnPlaySoundListener(HPVoicePlaySoundInterface listener) {
			mPlaySoundListener = listener;
		}

		public HPReplaceTextInterface getOnReplaceTextListener() {
			return mReplaceTextListener;
		}

		public void setOnReplaceTextListener(HPReplaceTextInterface listener) {
			mReplaceTextListener = listener;
		}

		public HPVoiceStartInterface getOnStartListener() {
			return mStartListener;
		}

		public void setOnStartListener(HPVoiceStartInterface listener) {
			mStartListener = listener;
		}

		public HPVoiceStopInterface getOnStopListener() {
			return mStopListener;
		}

		public void setOnStopListener(HPVoiceStopInterface listener) {
			mStopListener = listener;
		}

		public HPModifyVoiceIDsInterface getOnModifyVoiceIDsListener() {
			return mModifyVoiceIDsListener;
		}

		public void setOnModifyVoiceIDsListener(HPModifyVoiceIDsInterface listener) {
			mModifyVoiceIDsListener = listener;
		}
	}

	public int getSysSettings(HPVoiceSysSettings out_pSettings) {
		return hpGetSysSettings(out_pSettings);
	}

	public int setSysSettings(HPVoiceSysSettings in_pSettings) {
		return hpSetSysSettings(in_pSettings);
	}

	/**
	 * The listener is handed to the engine as it is; the engine calls its interfaces.
	 */
	public int setVoiceListener(HPVoiceListener listener) {
		// Set the wanted callbacks on the listener before handing it over; the engine calls the
		// interfaces it finds on it.
		return hpSetVoiceListener(listener);
	}

	/**
	 * Queues the first lNumOfVoiceIDs voices (wave ids or texts) at the given level.
	 */
	public int play(HPVoiceId[] in_pVoiceIDs, int lNumOfVoiceIDs, int lLevel) {
		// The count is not checked against the array here, so keep lNumOfVoiceIDs at most
		// in_pVoiceIDs.length. For example, an array of 5 with a count of 3 queues the first
		// three.
		return hpPlay(in_pVoiceIDs, lNumOfVoiceIDs, lLevel);
	}

	/**
	 * Speaks the current guidance prompt.
	 */
	public int playGD() {
		return hpPlayGD();
	}

	/**
	 * Speaks the farther service-area prompt.
	 */
	public int playFartherGDSAPins() {
		return hpPlayFartherGDSAPins();
	}

	public boolean isPlaying() {
		// Asks the engine on every call; nothing is cached in Java.
		return hpIsPlaying();
	}

	/**
	 * The text of a wave id, or null when it has none.
	 */
	public String waveIdToUText(int lVoiceID) {
		return hpWaveIdToUText(lVoiceID);
	}

	/**
	 * eDialect and eReadType are engine values passed as plain ints.
	 */
	public int setDialect(int eDialect) {
		return hpSetDialect(eDialect);
	}

	public int setDigitReadType(int eReadType) {
		return hpSetDigitReadType(eReadType);
	}

	private native int hpGetSysSettings(Object out_pSettings);
	private native int hpSetSysSettings(Object in_pSettings);
	private native int hpSetVoiceListener(Object listener);
	private native int hpPlay(Object in_pVoiceIDs, int lNumOfVoiceIDs, int lLevel);
	private native int hpPlayGD();
	private native int hpPlayFartherGDSAPins();
	private native boolean hpIsPlaying();
	private native String hpWaveIdToUText(int lVoiceID);
	private native int hpSetDialect(int eDialect);
	private native int hpSetDigitReadType(int eReadType);
}
