/*
 * Exposes the native drawing engine to Java. Every public method hands its arguments unchanged to
 * a private native method of the same shape and returns that method's int status. The cache calls
 * form a group: the int from getPicCacheByUID is the kind of value the pbCache parameters of the
 * InCache calls and releasePicCache take. No state is kept on the Java side.
 */
package hmi.packages;

/**
 * The engine's drawing API for the map screen (hVSN names the virtual screen drawn on). Each call
 * passes its arguments to the engine and returns the engine's status as it comes.
 */
public class HPGraphicAPI {

	/**
	 * The engine's callbacks reach these interfaces through the listener object passed to a native
	 * method. Native code finds a Java method by its name and signature, so neither may change.
	 */
	public interface HPCopyScreenToTargetInterface {
		int OnCopyScreenToTarget(int hVSN, int iBitCount, byte[] in_pSrc, HPDefine.HPIRect in_pIRtSRect,
				int iSrcWidth, int iSrcHeight, HPDefine.HPIRect in_pIRtDect);
	}

	/**
	 * Scale callback between two RGB565 buffers of lSrcW by lSrcH and lDestW by lDestH. The
	 * buffers are typed as Object, so their concrete array type is agreed between caller and
	 * implementer, not checked here.
	 */
	public interface HPScaleRgb565Interface {
		void OnScaleRgb565(Object in_pSrcRgb565Data, int lSrcW, int lSrcH, Object out_pDestRgb565Data, int lDestW,
				int lDestH, int lRgbFilterColor, boolean blDayToNight);
	}

	/**
	 * JPEG-to-RGB565 callback with the same Object-typed buffers. The JPEG length lJpegBytes comes
	 * separately from the data object.
	 */
	public interface HPScaleJpegToRgb565Interface {
		void OnScaleJpegToRgb565(Object in_pJpegData, int lJpegBytes, Object out_pRgb565Data, int lDestW, int lDestH,
				Object out_lpWidth, Object out_lpHeight, boolean blDayToNight);
	}

	/**
	 * The callbacks the engine makes while drawing; one left unset stays null.
	 */
	public static class HPGraphicListener {
		/**
		 * Plain slots: a second setter call replaces the earlier listener, and setting null
		 * returns a slot to its unset state.
		 */
		private HPCopyScreenToTargetInterface mCopyScreenToTargetListener = null;
		private HPScaleRgb565Interface mScaleRgb565Listener = null;
		private HPScaleJpegToRgb565Interface mScaleJpegToRgb565Listener = null;

		public HPCopyScreenToTargetInterface getOnCopyScreenToTargetListener() {
			return mCopyScreenToTargetListener;
		}

		public void setOnCopyScreenToTargetListener(HPCopyScreenToTargetInterface listener) {
			mCopyScreenToTargetListener = listener;
		}

		public HPScaleRgb565Interface getOnScaleRgb565Listener() {
			return mScaleRgb565Listener;
		}

		public void setOnScaleRgb565Listener(HPScaleRgb565Interface listener) {
			mScaleRgb565Listener = listener;
		}

		public HPScaleJpegToRgb565Interface getOnScaleJpegToRgb565Listener() {
			return mScaleJpegToRgb565Listener;
		}

		public void setOnScaleJpegToRgb565Listener(HPScaleJpegToRgb565Interface listener) {
			mScaleJpegToRgb565Listener = listener;
		}
	}

	/**
	 * The listener is handed to the engine as it is; the engine calls its interfaces.
	 */
	public int setGraphicListener(HPGraphicListener listener) {
		// Filling an HPGraphicListener does nothing by itself on the Java side. The object reaches
		// the engine only through this call.
		return hpSetGraphicListener(listener);
	}

	public int drawLine(HPDefine.HPLPoint in_pStart, HPDefine.HPLPoint in_pEnd, int lColor, int eStyle, int lWidth, int lEdgeWidth, int hVSN) {
		return hpDrawLine(in_pStart, in_pEnd, lColor, eStyle, lWidth, lEdgeWidth, hVSN);
	}

	public int drawPolyLine(HPDefine.HPLPoint[] in_pSPoints, int lNumOfPoints, int lColor, int eStyle, int lWidth, int lEdgeWidth, int hVSN) {
		// lNumOfPoints travels beside the array instead of being taken from its length. No Java
		// code compares the two.
		return hpDrawPolyLine(in_pSPoints, lNumOfPoints, lColor, eStyle, lWidth, lEdgeWidth, hVSN);
	}

	public int drawPolygon(HPDefine.HPLPoint[] in_pSPoints, int lNumOfPoints, int lBorderWidth, int lBorderColor, int lFillColor, int lTexWidth, int lTexHeight, int eTexType, byte[] in_pTexData, int hVSN) {
		// The texture arguments go along with the border and fill values. in_pTexData reaches the
		// native side without any size check against lTexWidth and lTexHeight.
		return hpDrawPolygon(in_pSPoints, lNumOfPoints, lBorderWidth, lBorderColor, lFillColor, lTexWidth, lTexHeight, eTexType, in_pTexData, hVSN);
	}

	public int drawRectangle(HPDefine.HPLRect in_pRect, int lBorderWidth, int lBorderColor, int lFillColor, int hVSN) {
		return hpDrawRectangle(in_pRect, lBorderWidth, lBorderColor, lFillColor, hVSN);
	}

	public int drawTextW(int hVSN, String in_puiText, HPDefine.HPIRect in_pRect, int lColor, int lBkColor, int lPixels, int eAlign) {
		// Unlike the other drawing calls, hVSN comes first here. Most arguments are int, so
		// swapping two of them still compiles and would only show as a wrong drawing or status.
		return hpDrawTextW(hVSN, in_puiText, in_pRect, lColor, lBkColor, lPixels, eAlign);
	}

	public int drawPng(int x, int y, int lImageID, int hVSN) {
		// Two overloads share one native name: this one draws a picture known by lImageID. The
		// other takes raw PNG bytes, with lPngBytes given separately from the array length.
		return hpDrawPng(x, y, lImageID, hVSN);
	}

	public int drawPng(int x, int y, byte[] in_pbPngData, int lPngBytes, int hVSN) {
		return hpDrawPng(x, y, in_pbPngData, lPngBytes, hVSN);
	}

	/**
	 * Returns a handle of the picture's cache, 0 when it has none.
	 */
	public int getPicCacheByUID(int lImageID, int hVSN) {
		return hpGetPicCacheByUID(lImageID, hVSN);
	}

	public int releasePicCache(int pbCache, int hVSN) {
		// Java keeps no record of cache handles, so pairing each getPicCacheByUID with one
		// releasePicCache is up to the caller.
		return hpReleasePicCache(pbCache, hVSN);
	}

	public int drawPicInCache(int x, int y, int lWidth, int lHeight, int pbCache, int hVSN) {
		// A handle of 0, which getPicCacheByUID returns when there is no cache, is passed on
		// unchecked.
		return hpDrawPicInCache(x, y, lWidth, lHeight, pbCache, hVSN);
	}

	public int drawPolyLineInCache(HPDefine.HPLPoint[] in_pSPoints, int lNumOfPoints, int pbCache, short sCacheWidth, short sCacheHeight, int eType, int hVSN) {
		// sCacheWidth and sCacheHeight are short, so a cache size above 32767 cannot be expressed.
		// Callers holding int sizes must narrow them.
		return hpDrawPolyLineInCache(in_pSPoints, lNumOfPoints, pbCache, sCacheWidth, sCacheHeight, eType, hVSN);
	}

	public int drawPolyLineOfPngEx(HPDefine.HPLPoint[] in_pSPoints, int lNumOfPoints, int lImageID, int eType, int hVSN) {
		return hpDrawPolyLineOfPngEx(in_pSPoints, lNumOfPoints, lImageID, eType, hVSN);
	}

	public int drawPolyLineOfTexture(HPDefine.HPLPoint[] in_pSPoints, int lNumOfPoints, int[] in_pArgb, int lTexWidth, int lTexHeight, int eType, int hVSN) {
		return hpDrawPolyLineOfTexture(in_pSPoints, lNumOfPoints, in_pArgb, lTexWidth, lTexHeight, eType, hVSN);
	}

	public int drawWorldPolyLineInCache(HPDefine.HPWPoint[] in_ptWPoints, int lNumOfPoints, int pbCache, short sCacheWidth, short sCacheHeight, byte bParam1, byte bParam2, byte bParam3, short hVSN) {
		// The world-point calls take hVSN as short plus byte parameters, exactly as their native
		// methods declare. An int screen handle must be cast down by the caller.
		return hpDrawWorldPolyLineInCache(in_ptWPoints, lNumOfPoints, pbCache, sCacheWidth, sCacheHeight, bParam1, bParam2, bParam3, hVSN);
	}

	public int drawWorldPolyLineOfPngEx(HPDefine.HPWPoint[] in_ptWPoints, int lNumOfPoints, int lImageID, byte bParam1, byte bParam2, byte bParam3, short hVSN) {
		return hpDrawWorldPolyLineOfPngEx(in_ptWPoints, lNumOfPoints, lImageID, bParam1, bParam2, bParam3, hVSN);
	}

	public int drawWorldPolyLineOfRgbaColor(HPDefine.HPWPoint[] in_ptWPoints, int lNumOfPoints, int lColor, int eStyle, int lWidth, int lEdgeWidth, byte bParam1, byte bParam2, short hVSN) {
		return hpDrawWorldPolyLineOfRgbaColor(in_ptWPoints, lNumOfPoints, lColor, eStyle, lWidth, lEdgeWidth, bParam1, bParam2, hVSN);
	}

	public int drawRgbMatrix(int x, int y, int lWidth, int lHeight, int[] in_pArgb, int hVSN, int lBytesPerPixel) {
		// The pixel size comes from lBytesPerPixel, not from the int array type of in_pArgb.
		return hpDrawRgbMatrix(x, y, lWidth, lHeight, in_pArgb, hVSN, lBytesPerPixel);
	}

	/**
	 * eClipMode 0 limits drawing to the rects, -1 clears the clip.
	 */
	public int setClipRegion(HPDefine.HPIRect[] in_pRects, int eClipMode) {
		return hpSetClipRegion(in_pRects, eClipMode);
	}

	public int copyScreenData(int[] out_pImageData, int lWidth, int lHeight, int lSource, HPDefine.HPIRect in_pRect) {
		// The caller supplies out_pImageData, and nothing here checks that it holds lWidth *
		// lHeight ints. For example, 800 by 480 needs 384000.
		return hpCopyScreenData(out_pImageData, lWidth, lHeight, lSource, in_pRect);
	}

	public int copy16To32(byte[] in_pSrc16, int lWidth, int lHeight, int[] out_pDest32) {
		// Neither array length is compared with lWidth and lHeight here.
		return hpCopy16To32(in_pSrc16, lWidth, lHeight, out_pDest32);
	}

	/**
	 * The native methods take Object where the public ones take typed arrays and structs. The
	 * public wrappers are therefore the only place argument types are checked at compile time.
	 */
	private native int hpSetGraphicListener(Object listener);
	private native int hpDrawLine(Object in_pStart, Object in_pEnd, int lColor, int eStyle, int lWidth, int lEdgeWidth, int hVSN);
	private native int hpDrawPolyLine(Object in_pSPoints, int lNumOfPoints, int lColor, int eStyle, int lWidth, int lEdgeWidth, int hVSN);
	private native int hpDrawPolygon(Object in_pSPoints, int lNumOfPoints, int lBorderWidth, int lBorderColor, int lFillColor, int lTexWidth, int lTexHeight, int eTexType, byte[] in_pTexData, int hVSN);
	private native int hpDrawRectangle(Object in_pRect, int lBorderWidth, int lBorderColor, int lFillColor, int hVSN);
	private native int hpDrawTextW(int hVSN, String in_puiText, Object in_pRect, int lColor, int lBkColor, int lPixels, int eAlign);
	private native int hpDrawPng(int x, int y, int lImageID, int hVSN);
	private native int hpDrawPng(int x, int y, byte[] in_pbPngData, int lPngBytes, int hVSN);
	private native int hpGetPicCacheByUID(int lImageID, int hVSN);
	private native int hpReleasePicCache(int pbCache, int hVSN);
	private native int hpDrawPicInCache(int x, int y, int lWidth, int lHeight, int pbCache, int hVSN);
	private native int hpDrawPolyLineInCache(Object in_pSPoints, int lNumOfPoints, int pbCache, short sCacheWidth, short sCacheHeight, int eType, int hVSN);
	private native int hpDrawPolyLineOfPngEx(Object in_pSPoints, int lNumOfPoints, int lImageID, int eType, int hVSN);
	private native int hpDrawPolyLineOfTexture(Object in_pSPoints, int lNumOfPoints, int[] in_pArgb, int lTexWidth, int lTexHeight, int eType, int hVSN);
	private native int hpDrawWorldPolyLineInCache(Object in_ptWPoints, int lNumOfPoints, int pbCache, short sCacheWidth, short sCacheHeight, byte bParam1, byte bParam2, byte bParam3, short hVSN);
	private native int hpDrawWorldPolyLineOfPngEx(Object in_ptWPoints, int lNumOfPoints, int lImageID, byte bParam1, byte bParam2, byte bParam3, short hVSN);
	private native int hpDrawWorldPolyLineOfRgbaColor(Object in_ptWPoints, int lNumOfPoints, int lColor, int eStyle, int lWidth, int lEdgeWidth, byte bParam1, byte bParam2, short hVSN);
	private native int hpDrawRgbMatrix(int x, int y, int lWidth, int lHeight, int[] in_pArgb, int hVSN, int lBytesPerPixel);
	private native int hpSetClipRegion(Object in_pRects, int eClipMode);
	private native int hpCopyScreenData(int[] out_pImageData, int lWidth, int lHeight, int lSource, Object in_pRect);
	private native int hpCopy16To32(byte[] in_pSrc16, int lWidth, int lHeight, int[] out_pDest32);
}
