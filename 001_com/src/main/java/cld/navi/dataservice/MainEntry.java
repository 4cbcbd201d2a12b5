/*
 * Collects network, storage, Bluetooth and SIM facts for an Android app through one lazily created
 * shared instance, and hands control to native code during init and uninit. Callers get the
 * instance, call init(Context) once, and call uninit when done. Between those calls, a registered
 * broadcast receiver rebuilds a WIFIInfo snapshot on each Wi-Fi state or network change, and
 * callers read copies of it through getWIFIInfo. The remaining methods query the platform on
 * demand. After uninit, methods that use the context, Wi-Fi manager or snapshot throw, and the
 * lock methods return -1.
 */
package cld.navi.dataservice;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainEntry
{
    /**
     * Value holder for the Wi-Fi snapshot; the string fields are nulled by the receiver whenever
     * the network is not connected, so a non-null m_ip implies a connected state at the last
     * update.
     */
    public static class WIFIInfo implements Cloneable
    {
        public boolean m_isEnabled;
        public boolean m_isConnected;
        public String m_ssid;
        public String m_bssid;
        public String m_mac;
        public String m_ip;
        public String m_gateway;
        public String m_dns1;
        public String m_dns2;
        
        WIFIInfo()
        {
            m_isEnabled = false;
            m_isConnected = false;
        }
        
        /**
         * Copies every field from the argument into this instance; setWIFIInfo relies on this so
         * the shared object keeps its identity, which matters because it is also the monitor both
         * accessors lock on.
         */
        public void copy(WIFIInfo wifiInfo)
        {
            m_isEnabled = wifiInfo.m_isEnabled;
            m_isConnected = wifiInfo.m_isConnected;
            m_ssid = wifiInfo.m_ssid;
            m_bssid = wifiInfo.m_bssid;
            m_mac = wifiInfo.m_mac;
            m_ip = wifiInfo.m_ip;
            m_gateway = wifiInfo.m_gateway;
            m_dns1 = wifiInfo.m_dns1;
            m_dns2 = wifiInfo.m_dns2;
        }
        
        /**
         * A shallow field copy is enough here because every field is a primitive or an immutable
         * String.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    }
    
    /**
     * Result of getBluetoothInfo; m_mac is upper-cased, or null when there is no adapter or
     * reading the address failed.
     */
    public static class BluetoothInfo
    {
        public boolean m_isEnabled;
        public String m_mac;
        
        BluetoothInfo(boolean isEnabled, String mac)
        {
            m_isEnabled = isEnabled;
            m_mac = mac;
        }
    }
    
    /**
     * Result of getDeviceInfo, holding the SIM serial number exactly as TelephonyManager returned
     * it.
     */
    public static class DeviceInfo
    {
        public String m_iccid;
        
        DeviceInfo(String iccid)
        {
            m_iccid = iccid;
        }
    }
    
    /**
     * Shared instance created on first getInstance call; the class-level lock on getInstance keeps
     * concurrent first calls from creating two.
     */
    protected static MainEntry m_instance = null;
    protected Context m_context;
    /**
     * Shared Wi-Fi snapshot, written by the receiver and read by callers, both under a lock on
     * this object.
     */
    protected WIFIInfo m_wifiInfo;
    protected WIFIChangedReceiver m_wifiReceiver;
    protected WifiManager m_wifiManager;
    /**
     * High-performance Wi-Fi lock created in init; acquireWIFILock and releaseWIFILock treat null
     * as "not initialised" and return -1.
     */
    protected WifiManager.WifiLock m_wifiLock;
    
    public static synchronized MainEntry getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new MainEntry();
        }
        
        return m_instance;
    }
    
    protected MainEntry()
    {
    }
    
    /**
     * Must run before any method that touches m_context, m_wifiManager or m_wifiInfo; calling it
     * twice registers a second receiver and replaces the first without unregistering it.
     */
    public void init(Context context)
    {
        m_context = context;
        
        m_wifiInfo = new WIFIInfo();
        
        m_wifiReceiver = new WIFIChangedReceiver();
        m_wifiManager = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
        // Created once here so acquire and release always act on the same lock object.
        m_wifiLock = m_wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "CNV_DSRV_WIFI_LOCK");
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        m_context.registerReceiver(m_wifiReceiver, intentFilter);
        
        // Native setup runs last, after the snapshot, lock and receiver exist.
        initFieldAndMethod();
    }
    
    public void uninit()
    {
        // Native teardown runs first, while the fields are still set, and only then are the
        // receiver and Java-side state dropped.
        uninitFieldAndMethod();
        
        m_context.unregisterReceiver(m_wifiReceiver);
        m_wifiLock = null;
        m_wifiManager = null;
        m_wifiReceiver = null;
        
        m_wifiInfo = null;
        
        m_context = null;
    }
    
    /**
     * Returns readable mount directories joined with ";" after each entry, such as
     * "/storage/emulated/0;/mnt/sdcard2;", or "" when none qualify; order follows HashSet
     * iteration and is not stable.
     */
    public String getMountPoints(boolean isRealPath)
    {
        HashSet<String> rawPathSet = new HashSet<String>();
        String defPath = Environment.getExternalStorageDirectory().getPath();
        String defPathState = Environment.getExternalStorageState();
        // The primary external storage counts only when mounted, read-only mounts included.
        if (defPathState.equals(Environment.MEDIA_MOUNTED) || defPathState.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        {
            rawPathSet.add(defPath);
        }
        
        BufferedReader bufReader = null;
        try
        {
            // Each line: device, mount point, file system type, ...
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = bufReader.readLine()) != null)
            {
                // The match is a substring test on the whole line, so "vfat" or "/mnt" anywhere,
                // in device, path or options, selects the line.
                if (line.contains("vfat") || line.contains("/mnt"))
                {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); 
                    // The second token is the mount point; the set drops repeats of the same path
                    // text.
                    String path = tokens.nextToken();
                    if (!rawPathSet.contains(path))
                    {
                        tokens.nextToken(); 
                        rawPathSet.add(path);
                    }
                }
            }
        }
        catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bufReader != null)
            {
                try
                {
                    bufReader.close();
                }
                catch (IOException e)
                {
                    
                }
            }
        }
        
        HashSet<String> pathSet = new HashSet<String>();
        for (String rawPath : rawPathSet)
        {
            File file = new File(rawPath);
            // Entries that are not readable directories are dropped silently, as are paths whose
            // canonical form cannot be resolved.
            if (file.isDirectory() && file.canRead())
            {
                if (isRealPath)
                {
                    try
                    {
                        // Canonical paths resolve symbolic links, so two entries pointing at one
                        // directory collapse into a single set entry.
                        String realPath = file.getCanonicalPath();
                        pathSet.add(realPath);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    pathSet.add(file.getPath());
                }
            }
        }
        
        StringBuilder pathSB = new StringBuilder();
        if (pathSet.size() > 0)
        {
            for (String path : pathSet)
            {
                pathSB.append(path + ";");
            }
        }
        
        return pathSB.toString();
    }
    
    /**
     * With isWifiOnly true, returns the Wi-Fi address or null; otherwise the first non-loopback
     * address of any interface, possibly IPv6, wins, and the Wi-Fi address is used only when none
     * exists.
     */
    public String getCurrentIP(boolean isWifiOnly)
    {
        String ip = null;
        
        WifiManager wifiManager = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if (wifiinfo != null)
        {
            int intaddr = wifiinfo.getIpAddress();
            
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
            {
                intaddr = Integer.reverseBytes(intaddr);
            }
            
            byte[] byteaddr = BigInteger.valueOf(intaddr).toByteArray();
            try
            {
                InetAddress addr = InetAddress.getByAddress(byteaddr);
                ip = addr.getHostAddress();
            }
            catch (UnknownHostException e)
            {
                e.printStackTrace();
            }
        }
        
        if (!isWifiOnly)
        {
            try
            {
                for (NetworkInterface nf : Collections.list(NetworkInterface.getNetworkInterfaces()))
                {
                    for (InetAddress ia : Collections.list(nf.getInetAddresses()))
                    {
                        if (!ia.isLoopbackAddress())
                        {
                            try
                            {
                                ip = InetAddress.getByAddress(ia.getAddress()).getHostAddress();
                                // Returns at the first match; interface enumeration order decides
                                // which address is reported.
                                return ip;
                            }
                            catch (UnknownHostException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            catch (SocketException e)
            {
                e.printStackTrace();
            }
        }
        
        return ip;
    }
    
    /**
     * Returns a copy taken under the lock, so callers may change it freely without touching the
     * shared snapshot; throws if called before init or after uninit.
     */
    public WIFIInfo getWIFIInfo()
    {
        WIFIInfo wifiInfo = null;
        synchronized (m_wifiInfo)
        {
            try
            {
                wifiInfo = (WIFIInfo) m_wifiInfo.clone();
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
        
        return wifiInfo;
    }
    
    /**
     * Overwrites the shared snapshot field by field under the same lock getWIFIInfo uses, so a
     * reader never sees a half-written update.
     */
    public void setWIFIInfo(WIFIInfo wifiInfo)
    {
        synchronized (m_wifiInfo)
        {
            m_wifiInfo.copy(wifiInfo);
        }
    }
    
    public BluetoothInfo getBluetoothInfo()
    {
        boolean isEnabled = false;
        String mac = null;

        // With no adapter on the device, the result is disabled with a null address.
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba != null)
        {
            isEnabled = ba.isEnabled();
            try
            {
                mac = ba.getAddress();
                if (mac != null)
                {
                    mac = mac.toUpperCase();
                }
            }
            catch (Exception e)
            {
                isEnabled = false;
                mac = null;
            }
        }
        
        return new BluetoothInfo(isEnabled, mac);
    }

    public DeviceInfo getDeviceInfo()
    {
        TelephonyManager teleMgr = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        String iccid = teleMgr.getSimSerialNumber();
        
        return new DeviceInfo(iccid);
    }
    
    /**
     * Always returns 0; the result does not say whether the settings screen actually opened.
     */
    public int enterWIFISettings()
    {
        m_context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        return 0;
    }
    
    public int enterBluetoothSettings()
    {
        m_context.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        return 0;
    }
    
    /**
     * Returns 0 when the platform accepts the request and -1 when it refuses; the radio state
     * changes later and reaches the snapshot through the receiver.
     */
    public int switchWIFI(boolean enable)
    {
        boolean ret = m_wifiManager.setWifiEnabled(enable);
        return ret ? 0 : -1;
    }
    
    /**
     * Returns 0 whenever the lock exists, whether this call acquired it or it was already held;
     * checking isHeld keeps repeated calls from stacking acquisitions, so a single release frees
     * it.
     */
    public int acquireWIFILock()
    {
        int ret = -1;
        
        if (m_wifiLock != null)
        {
            synchronized (m_wifiLock)
            {
                if (!m_wifiLock.isHeld())
                {
                    m_wifiLock.acquire();
                }
                
                ret = 0;
            }
        }
        
        return ret;
    }
    
    /**
     * Mirrors acquireWIFILock: 0 when the lock exists even if it was not held, -1 before init or
     * after uninit.
     */
    public int releaseWIFILock()
    {
        int ret = -1;
        
        if (m_wifiLock != null)
        {
            synchronized (m_wifiLock)
            {
                if (m_wifiLock.isHeld())
                {
                    m_wifiLock.release();
                }
                
                ret = 0;
            }
        }
        
        return ret;
    }
    
    /**
     * Decodes the bytes with the source charset and re-encodes them with the target charset;
     * returns null when either charset name is not supported, and characters the target cannot
     * represent are replaced by the encoder.
     */
    public byte[] convertCharset(String fromCharset, byte[] fromData, String toCharset)
    {
        byte[] toData = null;
        
        try
        {
            String fromStr = new String(fromData, fromCharset);
            toData = fromStr.getBytes(toCharset);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        return toData;
    }
    
    /**
     * Same byte-order conversion as in getCurrentIP; returns null when the address bytes are
     * rejected.
     */
    protected String formatIPAddress(int ipAddr)
    {
        String ipStr = null;
        
        int intAddr = ipAddr;
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
        {
            intAddr = Integer.reverseBytes(intAddr);
        }
        
        byte[] byteAddr = BigInteger.valueOf(intAddr).toByteArray();
        try
        {
            InetAddress inetAddr = InetAddress.getByAddress(byteAddr);
            ipStr = inetAddr.getHostAddress();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        
        return ipStr;
    }
    
    /**
     * Rebuilds the snapshot on each Wi-Fi broadcast: it takes a copy, applies the event, refreshes
     * details from the manager, then writes the copy back in one step.
     */
    public class WIFIChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            WIFIInfo tmpInfo = getWIFIInfo();
            // A null copy means the clone failed, so the stored snapshot stays as it was.
            if (tmpInfo == null)
            {
                return;
            }
            
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
            {
                // States other than enabled, disabling or disabled, such as enabling, leave
                // m_isEnabled unchanged.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (state == WifiManager.WIFI_STATE_ENABLED)
                {
                    tmpInfo.m_isEnabled = true;
                }
                else if (state == WifiManager.WIFI_STATE_DISABLING || state == WifiManager.WIFI_STATE_DISABLED)
                {
                    tmpInfo.m_isEnabled = false;
                }
            }
            else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
            {
                Parcelable stateParcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (stateParcelable != null && stateParcelable instanceof NetworkInfo)
                {
                    NetworkInfo networkInfo = (NetworkInfo) stateParcelable;
                    NetworkInfo.State state = networkInfo.getState();
                    // Intermediate states such as connecting leave m_isConnected unchanged, so the
                    // previous value carries over.
                    if (state == NetworkInfo.State.CONNECTED)
                    {
                        tmpInfo.m_isConnected = true;
                    }
                    else if (state == NetworkInfo.State.DISCONNECTING || state == NetworkInfo.State.DISCONNECTED)
                    {
                        tmpInfo.m_isConnected = false;
                    }
                }
            }
            else
            {
                // Unrelated actions end here without writing the snapshot back.
                return;
            }
            
            if (tmpInfo.m_isEnabled && tmpInfo.m_isConnected)
            {
                WifiInfo wifiInfo = m_wifiManager.getConnectionInfo();
                DhcpInfo dhcpInfo = m_wifiManager.getDhcpInfo();
                // If the manager gives no connection or DHCP info, the network is treated as
                // disconnected and all details are cleared below.
                if (wifiInfo != null && dhcpInfo != null)
                {
                    tmpInfo.m_mac = wifiInfo.getMacAddress();
                    if (tmpInfo.m_mac != null)
                    {
                        tmpInfo.m_mac = tmpInfo.m_mac.toUpperCase();
                    }
                    
                    tmpInfo.m_ssid = wifiInfo.getSSID();
                    if (tmpInfo.m_ssid != null)
                    {
                        // Strip the surrounding quotes from the SSID
                        Pattern pattern = Pattern.compile("^\"(.+?)\"$");
                        Matcher matcher = pattern.matcher(tmpInfo.m_ssid);
                        if (matcher.find())
                        {
                            tmpInfo.m_ssid = matcher.group(1);
                        }
                    }
                    
                    tmpInfo.m_bssid = wifiInfo.getBSSID();
                    if (tmpInfo.m_bssid != null)
                    {
                        tmpInfo.m_bssid = tmpInfo.m_bssid.toUpperCase();
                    }
                    
                    int intAddr = wifiInfo.getIpAddress();
                    // A zero address skips the update, so the value from the previous snapshot is
                    // kept rather than cleared.
                    if (intAddr != 0)
                    {
                        tmpInfo.m_ip = formatIPAddress(intAddr);
                    }
                    
                    intAddr = dhcpInfo.gateway;
                    if (intAddr != 0)
                    {
                        tmpInfo.m_gateway = formatIPAddress(intAddr);
                    }
                    
                    intAddr = dhcpInfo.dns1;
                    if (intAddr != 0)
                    {
                        tmpInfo.m_dns1 = formatIPAddress(intAddr);
                    }
                    
                    intAddr = dhcpInfo.dns2;
                    if (intAddr != 0)
                    {
                        tmpInfo.m_dns2 = formatIPAddress(intAddr);
                    }
                    
                    // Fall back to the hardware address of the interface holding the WIFI IP
                    if (TextUtils.isEmpty(tmpInfo.m_mac) && !TextUtils.isEmpty(tmpInfo.m_ip))
                    {
                        try
                        {
                            boolean found = false;
                            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                            while (nis.hasMoreElements() && !found)
                            {
                                NetworkInterface ni = nis.nextElement();
                                Enumeration<InetAddress> ias = ni.getInetAddresses();
                                while (ias.hasMoreElements() && !found)
                                {
                                    InetAddress ia = ias.nextElement();
                                    if (ia.getHostAddress().equals(tmpInfo.m_ip))
                                    {
                                        StringBuffer buffer = new StringBuffer();
                                        byte[] raw = ni.getHardwareAddress();
                                        for (int i = 0; raw != null && i < raw.length; i++)
                                        {
                                            // Each byte becomes two hex digits plus a colon, and
                                            // the trailing colon is cut below, for example bytes
                                            // 02 00 5E 10 00 01 become "02:00:5E:10:00:01".
                                            buffer.append(String.format(Locale.getDefault(), "%02X:", raw[i]));
                                        }
                                        if (buffer.length() > 0)
                                        {
                                            tmpInfo.m_mac = buffer.substring(0, buffer.length() - 1);
                                        }
                                        
                                        // The search ends at the first match even if that
                                        // interface has no hardware address, leaving the MAC
                                        // empty.
                                        found = true;
                                    }
                                }
                            }
                        }
                        catch (SocketException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // Connected is confirmed only when SSID, BSSID and IP are all known; otherwise
                    // the next step clears every detail.
                    tmpInfo.m_isConnected = (tmpInfo.m_ssid != null && tmpInfo.m_bssid != null && tmpInfo.m_ip != null);
                }
                else
                {
                    tmpInfo.m_isConnected = false;
                }
            }
            
            // Clears every string field but keeps m_isEnabled, so an enabled but unconnected radio
            // reports enabled with no details.
            if (!tmpInfo.m_isConnected)
            {
                tmpInfo.m_ssid = null;
                tmpInfo.m_bssid = null;
                tmpInfo.m_mac = null;
                tmpInfo.m_ip = null;
                tmpInfo.m_gateway = null;
                tmpInfo.m_dns1 = null;
                tmpInfo.m_dns2 = null;
            }
            
            setWIFIInfo(tmpInfo);
        }
    }
    
    /**
     * Native counterpart run at the end of init; its int result is ignored.
     */
    protected native int initFieldAndMethod();
    /**
     * Native counterpart run at the start of uninit; its int result is ignored.
     */
    protected native int uninitFieldAndMethod();
}
