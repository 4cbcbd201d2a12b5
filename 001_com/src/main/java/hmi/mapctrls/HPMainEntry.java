/*
 * Forwards the application's init call to the native hpAppInit, handing over the parameters, the
 * shared environment, the memory type and both callbacks as plain objects.
 */
package hmi.mapctrls;

import hmi.packages.HPInitAPI;
import hmi.packages.HPSysEnv;

/**
 * Entry of the engine application: appInit builds and initialises the engine objects of sysEnv,
 * reporting its progress and asking for each init task through the two callbacks.
 */
public class HPMainEntry {

	/**
	 * Returns the engine's status (0 on success).
	 */
	public int appInit(Object in_pParams, HPSysEnv sysEnv, int eMallocMemType,
			HPInitAPI.HPOnInitProgressInterface pProgressCBFunc, HPInitAPI.HPOnInitTaskInterface pTaskCBFunc)
	{
		// Nothing is checked here, so null arguments reach the engine as given.
		return hpAppInit(in_pParams, sysEnv, eMallocMemType, pProgressCBFunc, pTaskCBFunc);
	}

	private native int hpAppInit(Object in_pParams, Object sysEnv, int eMallocMemType,
			Object pProgressCBFunc, Object pTaskCBFunc);
}
