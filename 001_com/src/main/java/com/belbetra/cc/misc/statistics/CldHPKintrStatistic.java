/*
 * Tallies download sizes reported through the HPKintr statistics callback and appends running
 * figures to Flow_CldHPKintrStatistic.log under the current RecordFlow subfolder. Per-type counts
 * live in each instance's map, while the grand total is static and shared.
 */
package com.belbetra.cc.misc.statistics;

import com.belbetra.device.CldRuntime;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPKintrAPI;

import java.io.File;
import java.util.HashMap;

public class CldHPKintrStatistic implements HPKintrAPI.HPKintrStatistListener {

	/**
	 * Copied from CldFlowLog once at construction, so switching logging later does not affect an
	 * existing instance.
	 */
	private boolean mbLogStatis = false;
	private HashMap<String, StatisItem> mStatis;
	private static long lTotalDlSize = 0;
	public CldHPKintrStatistic() {
		mbLogStatis = CldFlowLog.isLogOpen();
		mStatis = new HashMap<String, StatisItem>();
	}
	
	private static class StatisItem {
		protected int count = 0;
		protected long size = 0;
	}
	
	@Override
	public void onStatistRecall(int eType, int ulDownloadSize,	int ulElapsedTime) {
		if (mbLogStatis) {
			String strKey = "eType:"+eType;
			int iPer50WrapBytes = 290;//一次50wrap包头包尾和数据
			// Each report is charged 290 extra bytes; a 734-byte report adds 1024 to both totals.
			ulDownloadSize = iPer50WrapBytes+ulDownloadSize;
			lTotalDlSize += ulDownloadSize;
			StatisItem s = mStatis.get(strKey);
			if (s == null) {
				s = new StatisItem();
			}
			s.count++;
			s.size+=ulDownloadSize;
			
			mStatis.put(strKey, s);
			
			String logFile = CldNvBaseEnv.getAppPath() + File.separator + "RecordFlow" + File.separator + CldFlowLog.strCurrDirName + File.separator + "Flow_CldHPKintrStatistic.log";
			// The KB figure is size/1024 plus one, so 1024 bytes prints as 2KB and 1023 bytes as
			// 1KB.
			String log = "[累计]strKey:"+strKey+", "+s.count+"次, "+s.size+"("+(s.size/1024+1)+"KB)";
			CldFlowLog.logToFile(logFile, log);   										    						
		    log = "[总]: "+lTotalDlSize+"("+(lTotalDlSize/1024+1)+"KB)[arTotal]: "+CldRuntime.getTotalFlowBytes(true);
		    CldFlowLog.logToFile(logFile, log);    				    			
		    
		}
	}

}
