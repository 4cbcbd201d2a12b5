/*
 * Static controller for a phone hotspot that sends a navigation point to a device on that network.
 * After init, enable switches the hotspot and waits for the change. connect listens for the
 * device's UDP broadcast, which fills devInfo with its TCP address. navigate then sends a point,
 * behind a 16-byte header, to that address over TCP. Flags shared with background threads
 * (mGetDevInfo, mUdpConnecting, mHotLinking, mConnected) gate each step, and isEnable caches the
 * hotspot state for 3 seconds.
 */
package com.belbetra.wifiap;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

public class WifiApOp {
	private static final String tag = "WifiApOp";
	private static WifiApManager m_wifiAp = null;
	static WifiManager m_wifiMgr = null;
	static ProtocalData.DeviceInfo devInfo = null;
	private static ProtocalData.ApPoiInfo poiInfo = null; 
	static Timer mTimer = null;
	static boolean mGetDevInfo = false;
	static boolean mUdpConnecting = false;
	static boolean mTcpConnecting = false;
	private static boolean mEnabling = false;
	static boolean mConnected = false;
	private static boolean mHotLinking = false;
	static int mTcpPort = 43709;
	static int mUdpPort = 43708;
	/**
	 * Milliseconds; 0 means unset, and a gap over 6000 ms from now counts as disconnected in both
	 * the timer and isConnected.
	 */
	static long mLastTryConnTime = 0;
	static long mApEnableTime = 0;
	static WifiApOpListener mApOpListener = null;
	
	private static long mLastGetEnableTime = 0;
	private static boolean mApEnable = false;	
	
	public static void init(WifiManager wifiMgr){
		// Only the first call takes effect; later managers are ignored.
		if(m_wifiAp == null){
			m_wifiAp = new WifiApManager(wifiMgr);
			m_wifiMgr = wifiMgr;
			devInfo = new ProtocalData.DeviceInfo();
		}
	}

	/**
	 * enable/disable hot point
	 * */
	public static boolean enable(boolean isEnable) {
		boolean ret = false;
		// mEnabling makes a call made while a switch is in progress return false at once.
		if (m_wifiAp != null && mEnabling == false) {
			mEnabling = true;
			boolean bEnalbe = m_wifiAp.isWifiApEnabled();
			if (isEnable != bEnalbe) {
				try {
					WifiConfiguration apCfg = m_wifiAp.getWifiApConfiguration();
					m_wifiAp.setWifiApEnabled(apCfg, isEnable);
					int loop = 0;
					// Polls up to 20 times at 600 ms each, so the wait is at most about 12
					// seconds.
					while (isEnable != bEnalbe && loop++ < 20) {
						Thread.sleep(400);
						bEnalbe = m_wifiAp.isWifiApEnabled();
						Thread.sleep(200);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (isEnable) {
				Log.d(tag, "enable result: " + bEnalbe);
			} else {
				Log.d(tag, "disable result: " + bEnalbe);
			}
			if (bEnalbe) {
				// Recorded so connect can hold off listening until the hotspot has been up 4
				// seconds.
				mApEnableTime = System.currentTimeMillis();
			}
			mEnabling = false;
			// True only when the final state matches the one asked for.
			ret = (isEnable == bEnalbe);
		}
		return ret;
	}
	
	/**
	 * listen for the device's udp broadcast, then start the connection check timer
	 * */
	public static void connect() {
		boolean bApEnable = isEnable();
		if (m_wifiAp != null && mUdpConnecting == false && bApEnable) {
			mUdpConnecting = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d(tag, "try udp broadcast connect!");
					mGetDevInfo = false;
					try {
						// Gives clients time to join a freshly enabled hotspot before listening.
						if ((System.currentTimeMillis() - mApEnableTime) < 4000) {
							Thread.sleep(4000);
						}
					} catch (Exception e) {
						
					}
					while (!mGetDevInfo && isEnable()) {
						// A multicast lock is held so the Wi-Fi stack delivers broadcast packets
						// during the receive.
						WifiManager.MulticastLock lock = m_wifiMgr.createMulticastLock("navimate_lock");
						lock.acquire();
						Log.d(tag, "lock.isHeld(): " + lock.isHeld() + ", lock string: " + lock.toString());
						DatagramSocket ds = null;
						try {
							ds = new DatagramSocket(mUdpPort);
							byte[] buf = new byte[1024];
							DatagramPacket dp = new DatagramPacket(buf, buf.length);
							// A 3-second timeout makes receive throw, so the loop can recheck
							// isEnable and retry.
							ds.setSoTimeout(3000);
							ds.receive(dp);
							Log.d(tag, "recv bytes: " + dp.getLength());
							// Only exactly 66 bytes are parsed: a 16-byte header then 50 bytes of
							// device info; any other length is skipped and the loop listens again.
							if (dp.getLength() == 66) {
								byte[] head = new byte[16];
								byte[] data = new byte[50];
								System.arraycopy(dp.getData(), 0, head, 0, head.length);
								System.arraycopy(dp.getData(), 0 + head.length, data, 0, data.length);
								ProtocalData.ProtocalHead enProtHead = new ProtocalData.ProtocalHead();
								enProtHead.SetData(head);
								devInfo.SetData(data);
								Log.d(tag, "recv resolve code: " + enProtHead.GetCode() + "device: " + devInfo.deviceName + ", ip: "
										+ devInfo.tcpIP);
								if (!devInfo.tcpIP.contains("0.0.0.0")) {
									mGetDevInfo = true;
								}
							}
							ds.close();
						} catch (Exception e) {
							if (ds != null)
								ds.close();
							Log.d(tag, "try udp broadcast connect fail! msg: " + e.getLocalizedMessage() + "(" + e.getMessage() + ")");
							// Failures and timeouts pause 2 seconds before the next attempt.
							try {
								Thread.sleep(2000);
							} catch (Exception e2) { }
						}
						lock.release();
					}
					mUdpConnecting = false;
					// Created once; starting 2 s later and every 3 s, it clears mConnected once
					// the last attempt is over 6 s old.
					if (mTimer == null) {
						mTimer = new Timer();
						mTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (mLastTryConnTime != 0 && System.currentTimeMillis() - mLastTryConnTime > 6000)
									mConnected = false;

							}
						}, 2000, 3000);
					}
				}
			}).start();
		} else {
			Log.d(tag, "connect return direct!! mUdpConnecting: " + mUdpConnecting + ", bApEnable: " + bApEnable);
		}
	}
	
	/**
	 * connet to tcp server and send data, the data is navigation point's message
	 * */
	public static boolean navigate(final ProtocalData.ApPoiInfo poi) {
		boolean bNavi = false;
		if (isEnable() && mGetDevInfo && !mHotLinking) {
			// An empty kcode or a null poi makes the call return false without sending.
			if (isConnected() && poi != null && !TextUtils.isEmpty(poi.kcode)) {
				poiInfo = poi;
				// The defaults are written into the caller's poi object, since poiInfo is the same
				// reference.
				if(TextUtils.isEmpty(poiInfo.addr)) {
					poiInfo.addr = "中国区域";
				}
				if(TextUtils.isEmpty(poiInfo.name)) {
					poiInfo.name = "地图上的点";
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHotLinking = true;
						SocketClient sc = new SocketClient(devInfo.tcpIP, mTcpPort);
						byte[] naviData = poiInfo.GetData();
						CRC32 crc32 = new CRC32();
						crc32.update(naviData);
						long crcValue = crc32.getValue();
						// protocal head
						ProtocalData.ProtocalHead protHead = new ProtocalData.ProtocalHead();
						protHead.SetCRC32(crcValue);
						// Length counts the 16-byte header plus the payload; a 100-byte payload
						// gives 116.
						protHead.SetDataLen(16 + naviData.length);
						protHead.SetisZip(0);
						protHead.SetCode(101);
						Log.d(tag, "navigate send protocal data len: " + protHead.GetDataLen());
						Log.d(tag, "navigate send crcValue: " + crcValue + ", protocal crc: " + protHead.GetCRC32());
						Log.d(tag, "navigate send protocal code: " + protHead.GetCode());
						try {
							ByteArrayOutputStream byteSend = new ByteArrayOutputStream();
							// send head and send data
							byteSend.write(protHead.GetData());
							byteSend.write(naviData);
							sc.sendMsg(byteSend.toByteArray());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The socket is closed and the listener told even if the send threw.
						sc.closeSocket();
						mHotLinking = false;
						if (mApOpListener != null) {
							mApOpListener.onNaviDataSended();
						}
					}
				}).start();
				// True means the sending thread was started, not that the data arrived.
				bNavi = true;
			}
		} else {
			Log.d(tag, "navigate return direct!! mGetDevInfo:" + mGetDevInfo + ", mHotLinking:" + mHotLinking);
		}
		return bNavi;
	}

	public static boolean isEnable() {
		boolean ret = true;
		if (m_wifiAp == null) {
			ret = false;
		} else {
			long curTime = System.currentTimeMillis();
			// The real hotspot state is read at most once every 3 seconds; calls in between return
			// the cached value.
			if (curTime - mLastGetEnableTime > 3000) {
				mLastGetEnableTime = curTime;
				mApEnable = m_wifiAp.isWifiApEnabled();
			}
			ret = mApEnable;
		}
		return ret;
	}

	public static boolean isConnected() {
		// Past 6 seconds since the last attempt, the result is false even if mConnected is still
		// true.
		if ((System.currentTimeMillis() - mLastTryConnTime) > 6000) {
			return false;
		} else {
			return mConnected;
		}
	}
	
	public static void setListener(WifiApOpListener listener) {
		mApOpListener = listener;
	}
}
