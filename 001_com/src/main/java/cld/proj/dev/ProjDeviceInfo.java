/*
 * Builds a device identifier. getDeviceID takes a raw ID from getDeviceIDStd, which tries the
 * telephony device ID first, then an MMC serial from getMMCSerial, then the Wi-Fi MAC, then the
 * Bluetooth address. A raw ID over 16 characters is turned by formatDeviceID into 16 decimal
 * digits from its MD5 digest. The raw ID is kept in the static mImeiNum and reused on later calls
 * unless it is null, empty or "unknown".
 */
package cld.proj.dev;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belbetra.base.CldBase;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldAlg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ProjDeviceInfo {
    private static String deviceID = null;
    private static String mImeiNum = null;
    private static TelephonyManager mTelephonyManager = null;

    //取设备标识
    public static String getDeviceID() {
        String result;
        if (ProjDeviceInfo.deviceID == null) {
            result = "unknown";
            String tmpDeviceID = getDeviceIDStd();
            if (tmpDeviceID != null) {
                // IDs of 16 characters or fewer, such as a 15-digit IMEI, pass unchanged; a
                // MAC-based ID like 00Z11Z22Z33Z44Z55 has 17 characters and is hashed.
                if (tmpDeviceID.length() > 16) {
                    result = formatDeviceID(tmpDeviceID);
                } else {
                    result = tmpDeviceID;
                }
            }
        } else {
            result = ProjDeviceInfo.deviceID;
        }
        return result;
    }

    /**
     * 获取设备唯一IMEI
     *
     * @return 唯一设备标识码
     */
    private static String getDeviceIDStd() {
        if (mImeiNum == null || mImeiNum.equals(null) || mImeiNum.equals("")
                || mImeiNum.equals("unknown")) {

            Context ctx = CldBase.getAppContext();
            try {
                mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);//取出imei
                mImeiNum = mTelephonyManager.getDeviceId();
            } catch (Exception e) {
                mImeiNum = "unknown";
            }
        }
        if (mImeiNum != null && !mImeiNum.equals(null) && !mImeiNum.equals("")
                && !mImeiNum.equals("unknown")) {
            mImeiNum = mImeiNum.replace(" ", "");
        } else {
            // 如果TelephonyManager取不到，去取mmc序列号
            String serial = getMMCSerial();//取出序列号
            // An empty serial, which comes from an unreadable serial file, falls through to the
            // address lookups.
            if (serial != null && !serial.equals(null) && !serial.equals("")) {
                mImeiNum = serial;
            } else {
                // 如果无序列号，则取mac地址，取不到再取蓝牙地址
                try {
                    mImeiNum = CldPhoneNet.getMacAddress();
                    if (mImeiNum == null || mImeiNum.equals("")
                            || mImeiNum.equals("00:00:00:00:00:00")) {
                        mImeiNum = CldPhoneNet.getBluetoothAddress();
                    }
                    // Colons become 'Z'. If both addresses are null, this call throws, the
                    // exception is dropped and null is returned, which getDeviceID reports as
                    // "unknown".
                    mImeiNum = mImeiNum.replace(":", "Z");
                } catch (Exception e) {
                }
            }
        }
        return mImeiNum;
    }

    /**
     * 获取mmc设备上的序列号
     *
     * @return 序列号
     */
    private static String getMMCSerial() {
        // Checks mmcblk0 to mmcblk2. Each block whose type file has a first line adds one entry:
        // its serial, or "" if the serial file can't be read.
        List<String> serials = new ArrayList<String>();
        String device;
        String serial = null;
        Reader rd;
        BufferedReader brd, brm;
        Boolean ob;
        for (int i = 0; i < 3; i++) {
            try {
                rd = new FileReader("/sys/block/mmcblk" + i + "/device/type");
                brd = new BufferedReader(rd);
                ob = brd.readLine().toLowerCase().contentEquals("sd");
                brd.close();
                rd.close();
                if (ob != null) {
                    device = "/sys/block/mmcblk" + i + "/device/";
                    serial = "";
                    try {
                        rd = new FileReader(device + "serial");
                        brd = new BufferedReader(rd);
                        serial = brd.readLine();
                        brd.close();
                        rd.close();
                    } catch (Exception e) {
                        CldLog.p(e.getMessage());
                    }
                    serials.add(serial);
                }
            } catch (Exception e) {
                CldLog.p(e.getMessage());
            }
        }
        // The entry from the highest-numbered block wins; with no entries the result is null.
        int count = serials.size();
        if (count > 0) {
            serial = (String) serials.get(count - 1);
        } else {
            serial = null;
        }
        return serial;
    }

    private static String formatDeviceID(String tmpDeviceID) {
        // Copies only the decimal digits of the MD5 hex digest, in order, up to 16, then pads with
        // '0'. For example, a digest with 12 digits yields those 12 followed by "0000".
        char[] outString = new char[16];
        int j = 0;
        byte[] MD5Buffer = tmpDeviceID.getBytes();
        String md5 = CldAlg.getMd5(MD5Buffer);
        if (!TextUtils.isEmpty(md5)) {
            for (int i = 0; i < md5.length(); i++) {
                char temp = md5.charAt(i);
                if (temp >= '0' && temp <= '9') {
                    outString[j] = temp;
                    if (++j >= 16) {
                        break;
                    }
                }
            }
        }

        if (j < 16) {
            for (int i = j; i < 16; i++) {
                outString[i] = '0';
            }
        }
        return String.valueOf(outString);
    }
}
