/*
 * Collects device and SIM information for the app through static methods backed by cached system
 * services. init() fetches the TelephonyManager, WindowManager, display metrics and a first device
 * ID, and only does so while mTelephonyManager is still null. Most getters read those cached
 * fields, so they depend on init() having run. getImei builds an identifier from a fallback chain:
 * an injected IReplaceFunc, the telephony device ID, the storage card serial, and finally a MAC or
 * Bluetooth address. The cell methods read serving-cell CID and LAC from GSM or CDMA locations and
 * return 0 when nothing is available.
 */
package com.belbetra.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.belbetra.base.CldBase;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * \if ENGLISH_COMMENT Manage the device information. \else
 * 管理设备信息。 \endif
 */
public class CldPhoneManager {
    /**
     * These four constants are the only values getServiceProvider returns.
     */
    public static final int PROVIDER_UNKNOWN = 0; // 未知运营商
    public static final int PROVIDER_CHINAMOBILE = 1; // 中国移动
    public static final int PROVIDER_CHINAUNICOM = 2; // 中国联通
    public static final int PROVIDER_CHINATELECOM = 3; // 中国电信

    /**
     * Filled once by init(); methods that check it for null return "unknown", 0 or
     * SIM_STATE_UNKNOWN before init has run.
     */
    private static TelephonyManager mTelephonyManager = null;
    private static WindowManager windowManager = null;
    /**
     * Cached identifier; the literal "unknown" marks a failed read and makes getImei() try the
     * telephony service again.
     */
    private static String mImeiNum = null;
    private static DisplayMetrics displayMetrics = null;
    /**
     * When set and returning a non-empty string, it overrides every other source in getImei().
     */
    private static IReplaceFunc mReplanceFunc = null;

    /**
     * The null check on mTelephonyManager makes later calls do nothing; getScreenWidth and
     * getScreenHeight rely on the displayMetrics set here.
     */
    public static void init() {
        if (mTelephonyManager == null) {
            Context applicationContext = CldBase.getAppContext();
            mTelephonyManager = (TelephonyManager) applicationContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            windowManager = (WindowManager) applicationContext
                    .getSystemService(Context.WINDOW_SERVICE);
            try {
                // Any exception from getDeviceId, such as a missing permission, leaves "unknown"
                // so getImei() retries the read later.
                mImeiNum = mTelephonyManager.getDeviceId();
            } catch (Exception e) {
                mImeiNum = "unknown";
            }
            displayMetrics = applicationContext.getResources()
                    .getDisplayMetrics();
        }
    }

    /**
     * Copies the identifier's ASCII bytes into the caller's buffer, keeping one byte free when the
     * string is at least as long as the buffer.
     */
    public static boolean getImei(byte[] szImei) {
        boolean bRet = false;
        try {
            byte[] ltemp = getImei().getBytes("ASCII");
            // Example: a 15-character ID into a 16-byte buffer copies all 15 bytes; into a 15-byte
            // buffer it copies 14, and the last byte is left as it was.
            int minLen = ltemp.length < szImei.length ? ltemp.length
                    : (szImei.length - 1);
            if (minLen > 0) {
                System.arraycopy(ltemp, 0, szImei, 0, minLen);
            }
            // Returns true even when minLen is 0 and nothing was copied; only a thrown exception
            // yields false.
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * \if ENGLISH_COMMENT get the IMEI number. \else 获取IMEI号。 \endif
     * 
     * @return \if ENGLISH_COMMENT If the getting is successful, return the imei
     *         string. If the getting is failed,return unknown \else
     *         如果获取成功则返回IMEI号；失败，返回“unknown”。 \endif
     */
    public static String getImei() {
        Log.i("CLD", "call get imei!");
        String mRet = null;

        // A replacement that returns null or an empty string is ignored, and the built-in chain
        // runs instead.
        if (mReplanceFunc != null) {
            String tmpImei = mReplanceFunc.getImei();
            if (!TextUtils.isEmpty(tmpImei)) {
                return tmpImei;
            }
        }

        // Queries the telephony service again when no usable ID is cached, refreshing
        // mTelephonyManager along the way.
        if (TextUtils.isEmpty(mImeiNum) || mImeiNum.equals("unknown")) {
            mTelephonyManager = (TelephonyManager) CldBase
                    .getAppContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            try {
                mImeiNum = mTelephonyManager.getDeviceId();
                Log.i("CLD", "get imei result: " + mImeiNum);
            } catch (Exception e) {
                mImeiNum = "unknown";
            }
        }

        if (!TextUtils.isEmpty(mImeiNum) && !mImeiNum.equals("unknown")) {
            // Spaces are stripped from a real device ID, and the cleaned value is cached.
            mImeiNum = mImeiNum.replace(" ", "");
        } else {
            // 非手机设备尝试获取存储卡的序列号
            CldPhoneStorage.MMCInfo mmcInfo = CldPhoneStorage.getInstance().getMMCInfo();
            // With no device ID, the storage card serial from CldPhoneStorage is used when
            // getMMCInfo returns an object.
            if (mmcInfo != null) {
                mImeiNum = mmcInfo.serial;
            } else {
                try {
                    // A MAC that is empty or all zeros falls back to the Bluetooth address.
                    mImeiNum = CldPhoneNet.getMacAddress();
                    if (TextUtils.isEmpty(mImeiNum)
                            || mImeiNum.equals("00:00:00:00:00:00")) {
                        mImeiNum = CldPhoneNet
                                .getBluetoothAddress();
                    }
                    // Each colon becomes 'Z'; any exception in this branch is swallowed and leaves
                    // mImeiNum with whatever value it held at that point.
                    mImeiNum = mImeiNum.replace(":", "Z");
                } catch (Exception e) {
                }
            }
        }

        mRet = mImeiNum;
        return mRet;
    }

    /**
     * \if ENGLISH_COMMENT Get the SIM operator. \else 获取SIM卡供应商。 \endif
     * 
     * @return \if ENGLISH_COMMENT If the getting is successful, return the sim
     *         operator string. If the getting is failed, return unknown \else
     *         如果获取成功则返回SIM卡供应商的字符串；失败，返回“unknown”。 \endif
     */
    public static String getSimOperator() {
        // Returns "unknown" before init(); after init it returns whatever getSimOperator gives.
        String operator = "unknown";
        if (null != mTelephonyManager) {
            operator = mTelephonyManager.getSimOperator();
        }
        return operator;
    }

    /**
     * 获取运营商信息
     * 
     * @return 返回int类型的运营商信息
     * @see #PROVIDER_UNKNOWN 未知运营商
     * @see #PROVIDER_CHINAMOBILE 中国移动
     * @see #PROVIDER_CHINATELECOM 中国电信
     * @see #PROVIDER_CHINAUNICOM 中国联通
     */
    public static int getServiceProvider() {
        int nProvider = PROVIDER_UNKNOWN;
        String sOperator = getSimOperator();
        // An empty operator string, or "unknown" because its first char is 'u', leaves
        // PROVIDER_UNKNOWN.
        if (!TextUtils.isEmpty(sOperator)) {
            int i = 0;
            char[] szOperator = sOperator.toCharArray();
            // The checks compare the first five characters; each later matching block overwrites
            // nProvider, but no two of the patterns can match the same string.
            if (szOperator[i] == '4' && szOperator[i + 1] == '6'
                    && szOperator[i + 2] == '0') {
                if (szOperator[i + 3] == '0'
                        && (szOperator[i + 4] == '0' || szOperator[i + 4] == '2')) {
                    nProvider = PROVIDER_CHINAMOBILE;
                }

                // Example: "46003" and "46099" both give PROVIDER_CHINATELECOM.
                if ((szOperator[i + 3] == '0' && szOperator[i + 4] == '3')
                        || (szOperator[i + 3] == '9' && szOperator[i + 4] == '9')) {
                    nProvider = PROVIDER_CHINATELECOM;
                }

                // Example: "46001" passes the 4-6-0 prefix check, then matches '0','1' here and
                // returns PROVIDER_CHINAUNICOM.
                if (szOperator[i + 3] == '0' && szOperator[i + 4] == '1') {
                    nProvider = PROVIDER_CHINAUNICOM;
                }

                // A fifth character of '7' gives PROVIDER_CHINAMOBILE, just as '0' and '2' do in
                // the first check.
                if (szOperator[i + 3] == '0' && szOperator[i + 4] == '7') {
                    nProvider = PROVIDER_CHINAMOBILE;
                }
            }
        }
        return nProvider;
    }

    /**
     * \if ENGLISH_COMMENT Get the SIM IMSI. \else 获取SIM卡的IMSI。 \endif
     * 
     * @return \if ENGLISH_COMMENT If the getting is successful, return an IMSI
     *         string, If the getting is failed, return unknown \else
     *         如果获取成功则返回SIM卡的IMSI号；失败，返回“unknown”。 \endif
     */
    public static String getImsi() {
        String ret = "unknown";
        try {
            // Any exception from getSubscriberId is swallowed, and the method then returns
            // "unknown".
            if (mTelephonyManager != null) {
                ret = mTelephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取设备Model
     * 
     * @return 返回String类型的model
     */
    public static String getPhoneModel() {
        // An empty Build.MODEL is reported as "unknown".
        String ret = android.os.Build.MODEL;
        if (TextUtils.isEmpty(ret)) {
            ret = "unknown";
        }
        return ret;
    }

    /**
     * 获取设备序列号
     * 
     * @param szSerialNumber
     *            SerialNumber
     * @return 返回boolean类型
     */
    public static boolean getSimSerialNumber(byte[] szSerialNumber) {
        boolean bRet = false;
        try {
            // Without init, getSimSerialNumber() returns "unknown", so these 7 bytes are what gets
            // copied.
            byte[] ltemp = getSimSerialNumber().getBytes("ASCII");
            // The whole string is copied with no terminator; a buffer shorter than the string
            // makes arraycopy throw IndexOutOfBoundsException, which this catch does not handle.
            System.arraycopy(ltemp, 0, szSerialNumber, 0, ltemp.length);
            bRet = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * \if ENGLISH_COMMENT Get the SIM serial number. \else 获取SIM卡序列号。 \endif
     * 
     * @return \if ENGLISH_COMMENT If the getting is successful, return a SIM
     *         serial number, if the getting is failed, return unknown \else
     *         如果获取成功则返回序列号；失败，返回“unknown”。 \endif
     */
    public static String getSimSerialNumber() {
        String serialNumber = "unknown";
        if (null != mTelephonyManager) {
            String s = mTelephonyManager.getSimSerialNumber();
            if (!TextUtils.isEmpty(s)) {
                // Spaces are removed; a null or empty serial keeps "unknown".
                serialNumber = s.replace(" ", "");
            }
        }
        return serialNumber;
    }

    /**
     * 获取OS版本号
     * 
     * @return OS的版本号
     */
    public static String getOSVersion() {
        String ret = android.os.Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(ret)) {
            // The fallback string here is "unknow", spelled differently from the "unknown" used
            // elsewhere in this class.
            ret = "unknow";
        }
        return ret;
    }

    /**
     * 获取SDK版本号
     * 
     * @return SDK的版本号
     */
    public static String getSDKVersion() {
        // SDK_INT is an int, so this string is never empty and the fallback below is never taken.
        String ret = android.os.Build.VERSION.SDK_INT + "";
        if (TextUtils.isEmpty(ret)) {
            ret = "unknow";
        }
        return ret;
    }

    /**
     * \if ENGLISH_COMMENT Get the screen width. \else 获取屏幕宽度。 \endif
     * 
     * @return \if ENGLISH_COMMENT The screen width (in pixel). \else
     *         屏幕宽度（像素个数）。 \endif
     */
    public static int getScreenWidth() {
        // displayMetrics is set only by init(); calling this first throws NullPointerException.
        return displayMetrics.widthPixels;
    }

    /**
     * \if ENGLISH_COMMENT Get the screen height. \else 获取屏幕高度。 \endif
     * 
     * @return \if ENGLISH_COMMENT The screen height (in pixel). \else
     *         屏幕高度（像素个数）。 \endif
     */
    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕英寸
     */
    public static double getDisplaySize(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is an int but xdpi is a float, so the division keeps its fraction; each axis
        // is turned into inches before the diagonal is taken.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // Example: 1080 px at 400 dpi gives 2.7 in, and 1920 px at 400 dpi gives 4.8 in; sqrt(7.29
        // + 23.04) ≈ 5.507, which is formatted to 5.5.
        double screenInches = Math.sqrt(x + y);
        // Locale.US fixes the decimal separator as '.', so parseDouble can read the formatted text
        // on any device locale.
        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(screenInches));
    }

    /**
     * \if ENGLISH_COMMENT Determine whether it is tablet device. \else 判断是否为平板设备。 \endif
     * 
     * @return \if ENGLISH_COMMENT Return true if it is a tablet device else
     *         return false. \else 如果是平板设备则返回true；否则返回false。 \endif
     */
    public static boolean isTabletDevice(Context context) {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephony.getPhoneType();
        // Treats any device reporting PHONE_TYPE_NONE as a tablet, ignoring screen size.
        return type == TelephonyManager.PHONE_TYPE_NONE ? true : false;
    }

    /**
     * 获取SIM状态
     * 
     * @return SIM状态
     */
    public static int getSimState() {
        // Before init this reports SIM_STATE_UNKNOWN rather than asking the system.
        if (mTelephonyManager != null)
            return mTelephonyManager.getSimState();
        else
            return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 获取SIM是否就绪
     * 
     * @return true为就绪，false未就绪
     */
    public static boolean isSimReady() {
        int simState;
        if (mTelephonyManager != null)
            simState = mTelephonyManager.getSimState();
        else
            simState = TelephonyManager.SIM_STATE_UNKNOWN;
        // Only SIM_STATE_READY counts as ready; every other state, including unknown before init,
        // gives false.
        return TelephonyManager.SIM_STATE_READY == simState;
    }

    /***
     * 获取服务小区CID，其中2G为CID，3G为CID
     * 
     * @return返回int类型的CID(服务小区)
     */
    public static int getGsmCellid() {
        int cid = 0;
        if (null != mTelephonyManager) {
            try {
                // The cast assumes a GSM location; a CDMA location throws ClassCastException,
                // which is caught, so the method returns 0.
                GsmCellLocation location = (GsmCellLocation) mTelephonyManager
                        .getCellLocation();
                if (null != location) {
                    cid = location.getCid();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cid;
    }

    /***
     * 获取服务小区LAC
     * 
     * @return返回int类型的LAC(服务小区)
     */
    public static int getGsmLac() {
        int lac = 0;
        if (null != mTelephonyManager) {
            try {
                GsmCellLocation location = (GsmCellLocation) mTelephonyManager
                        .getCellLocation();
                if (null != location) {
                    // As in getGsmCellid, a non-GSM location is caught by the exception handler
                    // and leaves lac at 0.
                    lac = location.getLac();
                } else {
                    lac = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lac;
    }

    /***
     * 获取邻区小区CID，其中2G为CID，3G为CID
     * 
     * @return back int类型的CID(邻区)
     */
    public static int getGsmNBCid() {
        int cid = 0;
        try {
            // Reads from a freshly constructed NeighboringCellInfo rather than from cells reported
            // by the telephony service.
            NeighboringCellInfo nb = new NeighboringCellInfo();
            if (nb != null) {
                cid = nb.getCid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cid;
    }

    /***
     * 获取邻区小区RSSI
     * 
     * @return back int类型的RSSI(邻区)
     */
    public static int getGsmNBRssi() {
        int rssi = 0;
        try {
            NeighboringCellInfo nb = new NeighboringCellInfo();
            if (nb != null) {
                rssi = nb.getRssi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rssi;
    }

    /**
     * 获取手机号
     * 
     * @return String类型的手机号
     */
    public static String getPhoneNumber() {
        // Needs init() to have run, because mTelephonyManager is used here without a null check.
        return mTelephonyManager.getLine1Number();
    }

    /***
     * 获取CID，其中2G为CID，3G为CID
     * 
     * @return返回int类型的CID
     */
    public static int getCID() {
        int cid = 0;
        if (null != mTelephonyManager) {
            try {
                CellLocation location = mTelephonyManager.getCellLocation();
                // Reads the CID for GSM and the base station ID for CDMA; any other location type,
                // or null, returns 0.
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) location;
                    if (null != gsm) {
                        cid = gsm.getCid();
                    }
                } else if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdma = (CdmaCellLocation) location;
                    if (null != cdma) {
                        cid = cdma.getBaseStationId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cid;
    }

    /***
     * 获取LAC，其中2G为LAC，3G为LAC
     * 
     * @return返回int类型的LAC
     */
    public static int getLAC() {
        int lac = 0;
        if (null != mTelephonyManager) {
            try {
                CellLocation location = mTelephonyManager.getCellLocation();
                // Reads the LAC for GSM and the network ID for CDMA, so the caller gets an
                // area-like value from either kind of network.
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) location;
                    if (null != gsm) {
                        lac = gsm.getLac();
                    }
                } else if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdma = (CdmaCellLocation) location;
                    if (null != cdma) {
                        lac = cdma.getNetworkId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lac;
    }

    /**
     * 获取TelephonyManager实例
     * 
     * @return TelephonyManager实例对象
     */
    public static TelephonyManager getTm() {
        // Returns null until init() has run.
        return mTelephonyManager;
    }

    /**
     * 设置替换的方法实现
     * 
     * @param func
     *            IReplaceFunc 实例
     */
    public static void setReplaceFunc(IReplaceFunc func) {
        // Passing null removes the override, so getImei() goes back to its built-in sources.
        mReplanceFunc = func;
    }

    /**
     * 自定义替换的接口
     */
    public interface IReplaceFunc {
        /**
         * 获取Imei
         * 
         * @return String 类型的Imei
         */
        public String getImei();
    };
}
