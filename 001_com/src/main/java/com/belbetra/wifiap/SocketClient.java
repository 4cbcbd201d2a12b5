/*
 * Sends raw bytes over one TCP connection that is opened on the first send and reused until
 * closeSocket(); connection and write errors propagate to the caller.
 */
package com.belbetra.wifiap;

import android.util.Log;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP 客户端
 */
public class SocketClient {
	private static final String tag = "SocketClient";
	private static final int CONNECT_TIMEOUT = 5000;

	private final String mHost;
	private final int mPort;
	private Socket mSocket = null;

	public SocketClient(String host, int port) {
		mHost = host;
		mPort = port;
	}

	/**
	 * 发送数据，未连接时先连接
	 */
	public void sendMsg(byte[] data) throws Exception {
		// Connects with a 5-second timeout; closeSocket sets the socket to null so the next send
		// opens a new connection.
		if (mSocket == null || mSocket.isClosed()) {
			mSocket = new Socket();
			mSocket.connect(new InetSocketAddress(mHost, mPort), CONNECT_TIMEOUT);
		}
		OutputStream out = mSocket.getOutputStream();
		out.write(data);
		out.flush();
		Log.d(tag, "send " + data.length + " bytes to " + mHost + ":" + mPort);
	}

	public void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (Exception e) {
			}
			mSocket = null;
		}
	}
}
