/*
 * Counts data-flow events per type and code pair, adding a fixed overhead to each, and appends
 * per-key and grand totals to Flow_CldNet50Flow.log when logging was on at construction.
 */
package com.belbetra.cc.misc.statistics;

import com.belbetra.device.CldRuntime;
import com.belbetra.kclan.env.ICldDataFlowListener;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.io.File;
import java.util.HashMap;

public class CldNet50Flow implements ICldDataFlowListener {

	private boolean mbLogStatis = false;
	private HashMap<String, StatisItem> mStatis;
	private static long lTotalDlSize = 0;
	public CldNet50Flow() {
		mbLogStatis = CldFlowLog.isLogOpen();
		mStatis = new HashMap<String, StatisItem>();
	}
	
	private static class StatisItem {
		protected int count = 0;
		protected long size = 0;
	}
	
	
	@Override
	public void onDataFlowChanged(int type, int code, int flag, int bytes,
			int times) {
		if (mbLogStatis) {
			// The parts join with no separator; type 1 and code 2 give "type:1code:2".
			String strKey = "type:"+type+"code:"+code;
			int iPer50WrapBytes = 108;//一次50wrap包头包尾和数据
			// The overhead is 182 bytes when flag is 0 and 108 otherwise; flag 0 with 842 bytes
			// adds 1024.
			if(flag == 0)
			{
				iPer50WrapBytes = 182;
			}
			int  newReqBytes = iPer50WrapBytes+bytes;
			// This total is static and so is shared by every instance, unlike the per-instance
			// map.
			lTotalDlSize += newReqBytes;
			StatisItem s = mStatis.get(strKey);
			if (s == null) {
				s = new StatisItem();
			}
			s.count++;
			s.size+=newReqBytes;
			
			mStatis.put(strKey, s);
			String logFile = CldNvBaseEnv.getAppPath() + File.separator + "RecordFlow" + File.separator + CldFlowLog.strCurrDirName + File.separator + "Flow_CldNet50Flow.log";
			String log = "[累计]strKey:"+strKey+", "+s.count+"次, "+s.size+"("+(s.size/1024+1)+"KB)";
			CldFlowLog.logToFile(logFile, log);   										    			
		    log = "[总]: "+lTotalDlSize+"("+(lTotalDlSize/1024+1)+"KB)[arTotal]: "+CldRuntime.getTotalFlowBytes(true);
		    CldFlowLog.logToFile(logFile, log);    				    			
		}
		
	}

}
