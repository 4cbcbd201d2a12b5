/*
 * Hands a track of points and its point count unchanged to the native recognizer and returns the
 * gesture code it gives back.
 */
package hmi.packages;

/**
 * Recognition of a gesture drawn as a track of screen points.
 */
public class HPGestureAPI {

	/**
	 * Returns the engine's gesture type for the first lNumOfPoints points.
	 */
	public int getResult(HPDefine.HPPoint[] in_pPoints, int lNumOfPoints) {
		return hpGetResult(in_pPoints, lNumOfPoints);
	}

	private native int hpGetResult(Object in_pPoints, int lNumOfPoints);
}
