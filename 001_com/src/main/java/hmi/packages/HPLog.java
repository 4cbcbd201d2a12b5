/*
 * Debug logging helper that writes only while the public isLog flag is true.
 */
package hmi.packages;

import android.util.Log;

public class HPLog {
	
	private static long mStartTime = 0;
	public static boolean isLog = false;
	
	public static void d(String text)
	{
		if(isLog)
		{
			// The time shown is milliseconds since the previous logged line; the very first line
			// measures from 0, so it shows the raw clock value.
			Log.d("CLDLOGTAG", "ThreadId:"+Thread.currentThread().getId()+",Time:"+(System.currentTimeMillis()-mStartTime)+","+text);
			mStartTime = System.currentTimeMillis();
		}
	}
	
	public static String getMethodName()
	{
		String str = null;
		 
		if(isLog)
		{
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			str = ste[3].getClassName()+"."+ste[3].getMethodName()
					+ "<-" + ste[4].getClassName()+"."+ste[4].getMethodName();
		}
		return str;
	}
}
