/*
 * Receives per-request send and receive byte counts, adds a fixed overhead to each direction, and
 * keeps per-URL counts plus a grand total, appending both to Flow_CldNetworkFlow.log.
 */
package com.belbetra.cc.misc.statistics;

import com.belbetra.device.CldRuntime;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.io.File;
import java.util.HashMap;

public class CldNetworkFlow implements CldResponse.ICldNetworkFlow {

	public boolean mbLogStatis = false;
	public HashMap<String, StatisItem> mStatis;
	/**
	 * Public and static, so every instance and any outside code read and change the same running
	 * total.
	 */
	public static long lTotalDlSize = 0;
	public CldNetworkFlow() {
		mbLogStatis = CldFlowLog.isLogOpen();
		mStatis = new HashMap<String, StatisItem>();
	}
	
	public static class StatisItem {
		public int count = 0;
		public long size = 0;
	}

	@Override
	public void onResponse(long sendBytes, long revBytes, long elapseMs,
			String urlValue) {
		// The "transparent" URL is echoed to the debug log whether or not flow logging is on.
		if(urlValue.equals("transparent")) {
			CldLog.d(urlValue);
		}
		if (mbLogStatis) {
			String logFile = CldNvBaseEnv.getAppPath() + File.separator + "RecordFlow" + File.separator + CldFlowLog.strCurrDirName + File.separator + "Flow_CldNetworkFlow.log";
			int iPerUpSendBytes = 182;//上行
			int iPerUpRevBytes = 108;//下行
			// A request with 100 bytes sent and 200 received is recorded as 282 plus 308, which is
			// 590 bytes.
			sendBytes = iPerUpSendBytes+sendBytes;
			revBytes = iPerUpRevBytes+revBytes;
			StatisItem s = mStatis.get(urlValue);
			if (s == null) {
				s = new StatisItem();
			}

			lTotalDlSize += (sendBytes+revBytes);

			s.count++;
			s.size += (sendBytes+revBytes);
			mStatis.put(urlValue, s);
			
			String log = "[累计]strKey:"+urlValue+", "+s.count+"次, "+s.size+"("+(s.size/1024+1)+"KB)";
			CldFlowLog.logToFile(logFile, log);
		    log = "[总]: "+lTotalDlSize+"("+(lTotalDlSize/1024+1)+"KB)[arTotal]: "+CldRuntime.getTotalFlowBytes(true);
		    CldFlowLog.logToFile(logFile, log);    	
		}
	}
}
