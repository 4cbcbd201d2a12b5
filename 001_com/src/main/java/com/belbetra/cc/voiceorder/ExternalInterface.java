/*
 * Singleton that sets up the voice module for one Context. init stores the context, sets
 * isModuleInit, registers AudioControlReceiver for two broadcast actions, then builds a
 * CldNaviOneClient and publishes it to NavigationService.naviClient. Both setup steps throw
 * NullPointerException when no context has been stored. getValue and setValue share one boolean
 * flag and ignore their key argument.
 */
package com.belbetra.cc.voiceorder;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.iflytek.navigationservice.NavigationService;

public class ExternalInterface
{
	private static String TAG = "ExternalInterface";
	private static ExternalInterface mExternalInterface = null;
	private Context mContext = null;
	public static boolean isModuleInit = false;		//模块是否初始化
	
	private IntentFilter volumeFilter = null;
	private static Handler clientHandler = null;
	private AudioControlReceiver volumnReceiver = null;
	private boolean isNeedmoveTaskToBack = false;
	private CldNaviOneClient naviClient = null;
	public static ExternalInterface getInstance()
	{
		if (mExternalInterface == null)
		{
			synchronized (ExternalInterface.class)
			{
				if (mExternalInterface == null)
				{
					mExternalInterface = new ExternalInterface();
				}
			}
		}
		return mExternalInterface;
	}
	
	public void init(Context context)
	{
		mContext = context;
		isModuleInit = true;
		// Audio setup runs before the client is created, and each step needs mContext set on the
		// line above.
		cldInit();
		iflytekInit();
	}
	
	/**
	 * Clearing the singleton makes the next getInstance build a new object; the receiver
	 * registration and NavigationService.naviClient are not touched here.
	 */
	public void unInit()
	{
		mContext = null;
		mExternalInterface = null;
		isModuleInit = false;
	}
	
	public int getValue(int key)
	{
		// The key is ignored; the result is 1 when the flag is set and 0 otherwise.
		int value = 0;
		if(isNeedmoveTaskToBack)
		{
			value = 1;
		}else{
			value = 0;
		}
		return value;
	}

	public void setValue(int key,int val)
	{
		// Only val == 1 sets the flag; any other value, such as 2 or -1, clears it.
		if(val == 1)
		{
			isNeedmoveTaskToBack = true;
		}else{
			isNeedmoveTaskToBack = false;
		}
	}
	
	public void iflytekInit()
	{
		if(mContext != null)
		{
			naviClient = new CldNaviOneClient(mContext.getApplicationContext());
		}else{
			throw new NullPointerException("iflytekInit:mContext is null,maybe the module is not inited!!!");
		}

		// Kept in a static field, so it is shared by every instance.
		clientHandler = naviClient.getHandler();
		NavigationService.naviClient = naviClient;
	}
	
	
	public void cldInit()
	{
		cldInitAudio();
	}
	
	private void cldInitAudio()
	{
		if(mContext != null)
		{
			volumnReceiver = new AudioControlReceiver();
			volumeFilter = new IntentFilter();
			volumeFilter.addAction("com.iflytek.startoperation");
			volumeFilter.addAction("com.iflytek.endoperation");
			// Registered on the application context rather than on mContext itself.
			mContext.getApplicationContext().registerReceiver(volumnReceiver, volumeFilter);
		}
		else
		{
			throw new NullPointerException("cldInitAudio:mContext is null,maybe the module is not inited!!!");
		}
		
	}
}
