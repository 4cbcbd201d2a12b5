/*
 * Creates one HPSysEnv lazily on the first request and hands it out afterwards; the class lock
 * makes sure it is created once even across threads.
 */
package hmi.packages;

/**
 * Holds the application's one system environment, through which the code reaches the engine
 * APIs.
 */
public class HPAppEnv {

	private static HPSysEnv mSysEnv = null;

	/**
	 * Creates the environment on the first call; every later call returns the same one.
	 */
	public static synchronized HPSysEnv getSysEnv() {
		if (mSysEnv == null) {
			mSysEnv = new HPSysEnv();
		}
		return mSysEnv;
	}
}
