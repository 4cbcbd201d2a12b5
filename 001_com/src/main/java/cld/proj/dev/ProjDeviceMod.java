/*
 * Startup module that routes the phone manager's IMEI lookup to ProjDeviceInfo.getDeviceID. init
 * returns 0 so the init chain continues, and initAfterCore does nothing.
 */
package cld.proj.dev;

import cld.proj.init.ProjInitMod;

import com.belbetra.device.CldPhoneManager;

public class ProjDeviceMod extends ProjInitMod {

    @Override
    public int init(Object param) {
        CldPhoneManager.setReplaceFunc(new CldPhoneManager.IReplaceFunc() {
            @Override
            public String getImei() {
                return ProjDeviceInfo.getDeviceID();
            }
        });
        return 0;
    }

    @Override
    public int initAfterCore(Object param) {
        return 0;
    }

}
