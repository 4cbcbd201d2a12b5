/*
 * Forwards its single call, the parameter-file path, to a native and returns the status.
 */
package hmi.packages;

/**
 * The engine's user parameter files.
 */
public class HPParamsAPI {

	/**
	 * Points the parameter files at the folder in_sPath.
	 */
	public int resetPath(String in_sPath) {
		return hpResetPath(in_sPath);
	}

	private native int hpResetPath(String in_sPath);
}
