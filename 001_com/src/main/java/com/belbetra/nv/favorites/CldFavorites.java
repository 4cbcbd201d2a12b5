/*
 * Drives cloud sync of favorites. sync maps each sync type to an integer code, passes it to
 * updateKCloud and reports success only for result 0. loadDateCollectedCloud is the follow-up that
 * reloads the local address book or route store for that type and then hands the type to
 * CldFavoritesSync.autoSync.
 */
package com.belbetra.nv.favorites;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.HashMap;

public class CldFavorites {

    public enum SynchType {
        SYNCH_OFFTENUSED,// 同步常用地址
        SYNCH_ADDRESS, // 同步收藏地址
        SYNCH_ROUTE, // 同步收藏路线
        SYNCH_ADDRESS_AND_ROUTE, // 同步收藏路线和地址
        SYNCH_ADDRESS_AND_OFFTENUSED,// 同步收藏地址和常用地址
    }

    // 收藏夹同步
    public static boolean sync(SynchType mSynchType) {

        boolean isSucced = false;
        // Starts at -1, so a type that reaches the default branch reports failure; a null type
        // throws NullPointerException at the switch.
        int result = -1;

        HashMap<String, String> evtParam = new HashMap<String, String>();
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();

        switch (mSynchType) {
        case SYNCH_OFFTENUSED: {
        	int type =16;
            evtParam.put("CMYUN_SYNC_TYPE", String.valueOf(type));
            result = sysEnv.getCommonAPI().updateKCloud(type);
            break;
        }
        case SYNCH_ADDRESS: {
        	int type =1;
            evtParam.put("CMYUN_SYNC_TYPE", String.valueOf(type));
            result = sysEnv.getCommonAPI().updateKCloud(type);
        	break;
        }
        case SYNCH_ROUTE: {
        	int type =32;
            evtParam.put("CMYUN_SYNC_TYPE", String.valueOf(type));
            result = sysEnv.getCommonAPI().updateKCloud(type);
        	break;
        }
        case SYNCH_ADDRESS_AND_ROUTE:{
        	// Each combined type passes the sum of its single types' codes: 1 + 32 = 33 here and 1
        	// + 16 = 17 below.
        	int type =33;
            evtParam.put("CMYUN_SYNC_TYPE", String.valueOf(type));
            result = sysEnv.getCommonAPI().updateKCloud(type);
        	break;
        }
        case SYNCH_ADDRESS_AND_OFFTENUSED:{
        	int type =17;
            evtParam.put("CMYUN_SYNC_TYPE", String.valueOf(type));
            result = sysEnv.getCommonAPI().updateKCloud(type);
        	break;
        }
         default:
            break;
        }

		CldLog.p("sync  result=" + result);

		// Any other result, including the initial -1, yields false.
		if (result == 0) {
			isSucced = true;
		}
		return isSucced;
    }

	/**
	 * Reloads the local address book and/or route store for the synced type, then starts auto
	 * sync. The often-used-only type reloads nothing here but is still passed to autoSync.
	 */
	public static void loadDateCollectedCloud(SynchType mSynchType) {
		// All three APIs are fetched for every type, even those that reload nothing.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		HPRoutePlanAPI hPRoutePlanAPI = sysEnv.getRoutePlanAPI();

        switch (mSynchType) {
        case SYNCH_ADDRESS:
        case SYNCH_ADDRESS_AND_OFFTENUSED:
        	addressBookApi.reInit();
        	break;
        case SYNCH_ROUTE:
        	hPRoutePlanAPI.rsReInit();
        	break;
        case SYNCH_ADDRESS_AND_ROUTE:{
        	addressBookApi.reInit();
        	hPRoutePlanAPI.rsReInit();
        	break;
        }
        default:
        	break;
        }
     	
		CldFavoritesSync.getInstance().autoSync(mSynchType);
	}

}
