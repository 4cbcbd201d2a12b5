/*
 * Sets up Bugly crash reporting and forwards caught throwables to it. Each throwable is wrapped so
 * the report message starts with the original exception's simple class name followed by #.
 */
package com.belbetra.cc.util;

import android.content.Context;

import com.belbetra.cc.frame.CldNaviCtx;
import com.tencent.bugly.crashreport.CrashReport;

public class CldCrashReport {
	
	private static final String[] MODELS_DEBUG = {"HM NOTE 1S", "7688", 
		"MI PAD", "7689", "C6902", "7690", "Che2-TL00M", "7691"};
	
	public static boolean DEBUG_AWANG = false;
	
	/**
	 * Reports are delayed by 1000 ms and tagged with a channel made of Rev and the app revision;
	 * the false argument turns off Bugly's debug mode.
	 */
	public static void init(Context context) {
		String appId = "YOUR_BUGLY_APP_ID";
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppReportDelay(1000L);
		strategy.setAppChannel("Rev" + CldNaviCtx.getRevision());
		CrashReport.initCrashReport(context, appId, false, strategy);
	}
	
	public static class SceneTag {
		public static final int POST_EXCEPTION = 9522;
	}
	
	public static void setTag(int sceneId) {
	}
	
	public static void postException(Throwable throwable) {
		// A null throwable is ignored and nothing is reported.
		if (throwable != null) {
			setTag(SceneTag.POST_EXCEPTION);
			CrashReport.postCatchedException(new CldException(throwable));
		}
	}
	
	public static void postException(String msg, Throwable throwable) {
		if (throwable != null) {
			setTag(SceneTag.POST_EXCEPTION);
			CrashReport.postCatchedException(new CldException(msg, throwable));
		}
	}
	
	
	public static class CldException extends Throwable {
		private static final long serialVersionUID = 1L;
		
		public CldException(String detailMessage) {
			super(detailMessage);
		}
		
		public CldException(Throwable throwable) {
			// Builds a message such as IOException#timeout; because it already contains #, the
			// delegated constructor keeps it unchanged.
			this(throwable.getClass().getSimpleName() + "#" + throwable.getMessage(), throwable);
		}
		
		public CldException(String detailMessage, Throwable throwable) {
			// A message that already contains # is kept as is; otherwise the cause's class name is
			// put in front, so load failed with an IOException becomes IOException#load failed.
			super(detailMessage.contains("#") ? detailMessage : throwable.getClass().getSimpleName() + "#" + detailMessage, 
					throwable);
		}
	}
	
}
