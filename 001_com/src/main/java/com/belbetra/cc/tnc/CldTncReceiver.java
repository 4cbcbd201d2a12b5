/*
 * Forwards navigation messages from other apps to CldTncHandleService. Broadcasts with one of the
 * TNC_ACTIONS are scanned for the TNC_KEYS extras in list order. The first non-null value is sent
 * as the service's "param" extra, with the service intent restricted to this app's package.
 */
package com.belbetra.cc.tnc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class CldTncReceiver extends BroadcastReceiver {
	
	private static final ArrayList<String>	TNC_ACTIONS	= new ArrayList<String>();
	private static final ArrayList<String>	TNC_KEYS	= new ArrayList<String>();
	static {
		TNC_ACTIONS.add("android.NaviOne.InteractiveReceiver");
		TNC_ACTIONS.add("android.NaviOne.CldStdTncReceiver");
	
		TNC_KEYS.add("CLDLOC");
		TNC_KEYS.add("CLDTNC");
		TNC_KEYS.add("CLDTNC_EX");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if(TNC_ACTIONS.contains(action)){
			for(String key : TNC_KEYS){
				String tempsms = intent.getStringExtra(key);
				if(tempsms != null){
					Intent iService = new Intent("android.NaviOne.CldTncHandleService");
					iService.putExtra("param", tempsms);
					iService.setPackage(context.getPackageName());
					context.startService(iService);
					// One message per broadcast: if several keys are set, CLDLOC wins over CLDTNC,
					// which wins over CLDTNC_EX.
					break;
				}
			}
		}
	}
}
