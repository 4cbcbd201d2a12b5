/*
 * Starts, once per process, the timers behind online update checks: one delayed map version
 * request answered by CldCheckMapVerListener, and a repeating check that removes a half-present
 * navigation buffer pair.
 */
package com.belbetra.nv.update;

import com.belbetra.file.CldFile;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.api.CldKUpdateAPI;
import com.belbetra.utils.CldTask;

import java.util.TimerTask;

public class CldUpdateUtil {
	/**
	 * Stops the timers from being scheduled more than once.
	 */
	private static boolean mbStart = false; 

	public static void startCheckUpdate() {
		if (!mbStart) {
			mbStart = true;
			CldTask.schedule(
			        getUpdateTimerTask(), 
			        5000);
			// The buffer check first runs after 10000 and then repeats every 6000, in the units
			// CldTask.schedule takes.
			CldTask.schedule(
			        checkOnlineBuffer(),
			        10000,
                    6000);
		}
	}
	
	protected static TimerTask getUpdateTimerTask() {
		TimerTask checkTimer = new TimerTask() {			
			@Override
			public void run() {
				CldKUpdateAPI.getInstance().getOnlineMapVersion(
						new CldCheckMapVerListener());
			}
		};
		return checkTimer;
	}

    protected static TimerTask checkOnlineBuffer() {
        TimerTask checkTimer = new TimerTask() {            
            @Override
            public void run() {
                String cacheCDT = CldNvBaseEnv.getAppPath() 
                        + "/NaviDBuf.CDT";
                String cacheCDX = CldNvBaseEnv.getAppPath() 
                        + "/NaviDBuf.CDX";
                // an incomplete buffer pair is removed
                if (!CldFile.isExist(cacheCDT) || !CldFile.isExist(cacheCDX)) {
                    CldFile.delete(cacheCDT);
                    CldFile.delete(cacheCDX);
                }
            }
        };
        return checkTimer;
    }
	
	
}
