/*
 * Wraps the engine's native operating-system layer in a plain Java class. Each public method
 * passes its arguments unchanged to one private native method and returns that result. Where a
 * handle comes back, the returned Object is cast to HPDefine.HPFile or HPDefine.HPPointer. Only
 * getTickCount and sleep run in Java, on Android's SystemClock. Handles from openFile go back into
 * readFile, seekFile and closeFile, and pointers from malloc go back into free. The natives are
 * declared with Object, so the typing of handles and result holders exists only in these public
 * methods.
 */
package hmi.packages;

import android.os.SystemClock;

/**
 * The engine's operating-system layer: its file system over the added data packs, memory, fonts,
 * screen, message channel and image conversions. Each call passes its arguments to the engine
 * and returns the engine's result as it comes; only the clock and sleep are served in Java.
 */
public class HPOSEXAPI {

	/**
	 * Receives the engine's messages (set through setMsgApi).
	 */
	public interface HPOSEXMessageInterface {
		/**
		 * One signature serves both channels of setMsgApi: the send listener and the post listener
		 * are both of this interface.
		 */
		int onTransferMessage(Object in_Handle, int ulMsg, int ulParams1, int ulParams2);
	}

	/**
	 * Milliseconds since boot.
	 */
	public long getTickCount() {
		// uptimeMillis does not count time spent in deep sleep, so two readings taken across a
		// sleep differ by less than the wall-clock time between them.
		return SystemClock.uptimeMillis();
	}

	public void sleep(int lMilliseconds) {
		// Blocks the calling thread. SystemClock.sleep does not throw on interrupt; it keeps
		// sleeping for the full time and sets the interrupt flag again afterwards.
		SystemClock.sleep(lMilliseconds);
	}

	public int addPack(String in_sPackFile) {
		// Passes the pack file's path to the engine and returns the engine's status without
		// checking it.
		return hpAddPack(in_sPackFile);
	}

	/**
	 * Returns null when the file can't be opened.
	 */
	public HPDefine.HPFile openFile(String in_sFileName, String in_sMode) {
		// The cast is checked only at run time, so a non-null result of another class would throw
		// ClassCastException here.
		return (HPDefine.HPFile) hpOpenFile(in_sFileName, in_sMode);
	}

	/**
	 * Takes a handle from openFile; the native side receives it only as an Object.
	 */
	public int closeFile(HPDefine.HPFile in_pFile) {
		return hpCloseFile(in_pFile);
	}

	/**
	 * Reads up to lCount items of lSize bytes into out_pBuffer; returns the number of items read.
	 */
	public int readFile(byte[] out_pBuffer, int lSize, int lCount, HPDefine.HPFile in_pFile) {
		// Example: with lSize 4 and lCount 10, out_pBuffer needs at least 40 bytes for a full
		// read.
		return hpReadFile(out_pBuffer, lSize, lCount, in_pFile);
	}

	/**
	 * lOffset is measured from the point that eOrigin selects; the engine's result is returned
	 * unchanged.
	 */
	public int seekFile(HPDefine.HPFile in_pFile, int lOffset, int eOrigin) {
		return hpSeekFile(in_pFile, lOffset, eOrigin);
	}

	public int deleteFile(String in_sFileName) {
		return hpDeleteFile(in_sFileName);
	}

	/**
	 * Returns null when the memory can't be had.
	 */
	public HPDefine.HPPointer malloc(int lBytes) {
		// The same unchecked cast as in openFile applies to the returned pointer.
		return (HPDefine.HPPointer) hpMalloc(lBytes);
	}

	/**
	 * Hands a pointer obtained from malloc back to the engine.
	 */
	public void free(HPDefine.HPPointer in_pPointer) {
		hpFree(in_pPointer);
	}

	/**
	 * The engine fills out_pManifest in place, so the caller must create it before the call.
	 */
	public int getManifestGetInfo(HPOSALDefine.HPManifestInfo out_pManifest) {
		return hpGetManifestGetInfo(out_pManifest);
	}

	public int setExecutePath(String in_sPath) {
		return hpSetExecutePath(in_sPath);
	}

	public int setFontPath(String in_sFontPath) {
		return hpSetFontPath(in_sFontPath);
	}

	public int setFileApi(int eFileApi) {
		return hpSetFileApi(eFileApi);
	}

	public int setFreetypeMapTable(int[] in_pFontTable) {
		return hpSetFreetypeMapTable(in_pFontTable);
	}

	public int setMagicCode(long qMagicCode) {
		return hpSetMagicCode(qMagicCode);
	}

	/**
	 * Both listener objects are handed to the engine as they are, one as the send channel and one
	 * as the post channel.
	 */
	public int setMsgApi(HPOSEXMessageInterface in_pSendMsg, HPOSEXMessageInterface in_pPostMsg) {
		return hpSetMsgApi(in_pSendMsg, in_pPostMsg);
	}

	public int resetScreenSize(int lWidth, int lHeight) {
		return hpResetScreenSize(lWidth, lHeight);
	}

	public int setScreenLayout(boolean blLandscape) {
		return hpSetScreenLayout(blLandscape);
	}

	/**
	 * The RGB565 buffer is changed in place at two bytes per pixel; for example, 320 x 240 pixels
	 * take 153600 bytes.
	 */
	public int day2NightJV(byte[] in_out_pRgb565Data, int lWidth, int lHeight, int lParam1, int lParam2,
			int lParam3, int lParam4, int lParam5, int lParam6) {
		return hpDay2NightJV(in_out_pRgb565Data, lWidth, lHeight, lParam1, lParam2, lParam3, lParam4, lParam5, lParam6);
	}

	/**
	 * The source holds lSrcW x lSrcH pixels and the destination lDestW x lDestH, at two bytes
	 * each; scaling 100x50 to 200x100 needs a 40000-byte destination.
	 */
	public int scaleRGB565JV(byte[] in_pSrcRgb565Data, int lSrcW, int lSrcH, byte[] out_pDestRgb565Data,
			int lDestW, int lDestH, int lRgbFilterColor) {
		return hpScaleRGB565JV(in_pSrcRgb565Data, lSrcW, lSrcH, out_pDestRgb565Data, lDestW, lDestH, lRgbFilterColor);
	}

	/**
	 * lJpegBytes says how much of in_pJpegData is JPEG data. out_lpWidth and out_lpHeight are
	 * holders that receive the sizes the engine reports.
	 */
	public int scaleJPEGJV(byte[] in_pJpegData, int lJpegBytes, byte[] out_pRgb565Data, int lDestW, int lDestH,
			HPDefine.HPIntResult out_lpWidth, HPDefine.HPIntResult out_lpHeight, int lScaleType, int blDayToNight,
			int lParam1, int lParam2, int lParam3, int lParam4, int lParam5, int lParam6) {
		return hpScaleJPEGJV(in_pJpegData, lJpegBytes, out_pRgb565Data, lDestW, lDestH, out_lpWidth, out_lpHeight,
				lScaleType, blDayToNight, lParam1, lParam2, lParam3, lParam4, lParam5, lParam6);
	}

	/**
	 * The natives take Object for handles and holders; the public methods above supply the types.
	 */
	private native int hpAddPack(String in_sPackFile);
	private native Object hpOpenFile(String in_sFileName, String in_sMode);
	private native int hpCloseFile(Object in_pFile);
	private native int hpReadFile(byte[] out_pBuffer, int lSize, int lCount, Object in_pFile);
	private native int hpSeekFile(Object in_pFile, int lOffset, int eOrigin);
	private native int hpDeleteFile(String in_sFileName);
	private native Object hpMalloc(int lBytes);
	private native void hpFree(Object in_pPointer);
	private native int hpGetManifestGetInfo(Object out_pManifest);
	private native int hpSetExecutePath(String in_sPath);
	private native int hpSetFontPath(String in_sFontPath);
	private native int hpSetFileApi(int eFileApi);
	private native int hpSetFreetypeMapTable(int[] in_pFontTable);
	private native int hpSetMagicCode(long qMagicCode);
	private native int hpSetMsgApi(Object in_pSendMsg, Object in_pPostMsg);
	private native int hpResetScreenSize(int lWidth, int lHeight);
	private native int hpSetScreenLayout(boolean blLandscape);
	private native int hpDay2NightJV(byte[] in_out_pRgb565Data, int lWidth, int lHeight, int lParam1, int lParam2,
			int lParam3, int lParam4, int lParam5, int lParam6);
	private native int hpScaleRGB565JV(byte[] in_pSrcRgb565Data, int lSrcW, int lSrcH, byte[] out_pDestRgb565Data,
			int lDestW, int lDestH, int lRgbFilterColor);
	private native int hpScaleJPEGJV(byte[] in_pJpegData, int lJpegBytes, byte[] out_pRgb565Data, int lDestW,
			int lDestH, Object out_lpWidth, Object out_lpHeight, int lScaleType, int blDayToNight, int lParam1,
			int lParam2, int lParam3, int lParam4, int lParam5, int lParam6);
}
