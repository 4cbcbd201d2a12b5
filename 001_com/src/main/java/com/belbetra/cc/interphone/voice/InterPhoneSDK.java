/*
 * Static facade over ECDevice. login starts the SDK when needed and then logs in. logout logs out
 * and then shuts the SDK down. The group methods pass straight to ECDevice's group manager.
 */
package com.belbetra.cc.interphone.voice;

import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * The intercom's use of the IM SDK (ECDevice): login and logout of the user's IM account, and the
 * talk groups (rooms).
 */
public class InterPhoneSDK {

	/**
	 * Logs the user in with the IM account made from the KUID. The listener hears every change of
	 * the connection state; received voice messages go to ChatReceiveListener.
	 */
	public static void login(final String kuid, final LoginListener listener) {
		// An SDK that is already initialised goes straight to login; otherwise login waits for the
		// init callback.
		if (ECDevice.isInitialized()) {
			doLogin(kuid, listener);
			return;
		}
		ECDevice.initial(InterPhoneUtils.getContext(), new ECDevice.InitListener() {
			@Override
			public void onInitialized() {
				InterPhoneUtils.log("[InterPhoneSDK#login] sdk initialized");
				doLogin(kuid, listener);
			}

			@Override
			public void onError(Exception exception) {
				// An init failure is reported as CONNECT_FAILED with that state's own text, and no
				// login is attempted.
				InterPhoneUtils.logw("[InterPhoneSDK#login] sdk init failed: " + exception);
				if (listener != null) {
					listener.onResult(ConnectState.CONNECT_FAILED, ConnectState.CONNECT_FAILED.getDesc());
				}
			}
		});
	}

	private static void doLogin(String kuid, LoginListener listener) {
		// Both listeners are installed before login so no connection change or incoming message is
		// missed; each login installs new listener objects.
		ECDevice.setOnDeviceConnectListener(new ConnectListener(listener));
		ECDevice.setOnChatReceiveListener(new ChatReceiveListener());
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(InterPhoneUtils.convertAccount(kuid));
		ECDevice.login(params);
	}

	/**
	 * Logs out; the listener hears the result.
	 */
	public static void logout(final LogoutListener listener) {
		// Logging out when the SDK never started counts as success.
		if (!ECDevice.isInitialized()) {
			if (listener != null) {
				listener.onResult(true, null);
			}
			return;
		}
		ECDevice.logout(new ECDevice.OnLogoutListener() {
			@Override
			public void onLogout() {
				// The SDK is shut down after logout, so the next login initialises it again.
				ECDevice.unInitial();
				if (listener != null) {
					listener.onResult(true, null);
				}
			}
		});
	}

	public static void joinGroup(String groupId, String declared,
			ECGroupManager.OnJoinGroupListener listener) {
		ECDevice.getECGroupManager().joinGroup(groupId, declared, listener);
	}

	public static void quitGroup(String groupId, ECGroupManager.OnQuitGroupListener listener) {
		ECDevice.getECGroupManager().quitGroup(groupId, listener);
	}

	public static void deleteGroupMember(String groupId, String memberId,
			ECGroupManager.OnDeleteGroupMembersListener listener) {
		ECDevice.getECGroupManager().deleteGroupMember(groupId, memberId, listener);
	}
}
