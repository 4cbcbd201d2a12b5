/*
 * Answers the voice assistant's navigation callbacks inherited from NaviClient. Each callback logs
 * the call to order.txt in test builds, runs beforeOrderProc, parses its string into an
 * OrderEntity and passes it to VoiceorderExecuter.execute, sometimes bringing the navigation
 * activity forward first. Replies go back through the private handler, which calls
 * NavigationService.listener on the thread whose looper the client was built on. The constructor
 * must run first because it sets the static sContext used for toasts and activity launches.
 * curRequestCode is shared between the search callbacks and the handler's result message.
 */
package com.belbetra.cc.voiceorder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.frame.NaviApplication;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.util.CldNaviUtil;
import com.iflytek.navi.NaviClient;
import com.iflytek.navigationservice.NavigationService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CldNaviOneClient extends NaviClient implements IVoiceorderCom {
	private static final String TAG = "CldNaviOneClient";
	/**
	 * Static, so the context of the last constructed client serves every instance and printStack.
	 */
	protected static Context sContext = null;
	protected NaviApplication app = null;
	/**
	 * Request code of the latest search call; handler case 126 answers under it, so a newer search
	 * replaces the code that an older result is reported with.
	 */
	private int curRequestCode = 0;

	public static final int MSG_ID_NAVI_NOT_START = 1000;
	private static final String JSON_ORDER_ID = "order_id";
	private static final String JSON_NAME = "name";
	private static final String JSON_ADDRESS = "address";
	private static final String JSON_DISTANCE = "distance";
	public static final int RESULT_SUCCESS = 0;
	public static final int RETURN_CODE_NEED_TTS_PLAY = 1;
	public static final int RETURN_CODE_FAILED_NOT_NEED_ROBOT_PLAY = -2;
	public static final int RETURN_CODE_FAILED_NEED_ROBOT_PLAY = -1;

	public CldNaviOneClient(Context context) {
		super(context);

		sContext = context;
		app = (NaviApplication) context.getApplicationContext();
		Log.i(TAG, "CldNaviOneClient()");
	}

	/**
	 * Joins args with a full-width comma, toasts the calling method's name with them, and logs
	 * that frame's class, file and line. Frame index 4 sits one level above the index 3 that
	 * beforeOrderProc uses. Method names other than search*, navigate, settingOption and
	 * getFavoritePoi get an extra not-implemented prefix on the toast.
	 */
	public static void printStack(Object... args) {
		StringBuilder sBuf = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			sBuf.append(args[i]);
			if (i != args.length - 1) {
				sBuf.append("，");
			}
		}

		Thread thread = Thread.currentThread();
		StackTraceElement curStack = thread.getStackTrace()[4];

		String msg = curStack.getMethodName() + "()\n" + sBuf.toString();
		String name = curStack.getMethodName();
		if (!(name.startsWith("search") || name.equals("navigate")
				|| name.equals("settingOption") || name.equals("getFavoritePoi"))) {
			CldToast.showToast(sContext, "未实现接口\n" + msg);
		} else {
			CldToast.showToast(sContext, msg);
		}
		CldLog.i(TAG, msg + ", ThreadID: " + thread.getId()
				+ ", ThreadName: " + thread.getName());

		Log.i(TAG, curStack.getClassName() + "." + curStack.getMethodName()
				+ "(" + curStack.getFileName() + ":" + curStack.getLineNumber()
				+ ")");
	}

	/**
	 * Writes only when CldNaviUtil.isTestVerson() is true; otherwise the message is dropped.
	 */
	public static void logToFile(String path, String msg) {
		if (CldNaviUtil.isTestVerson()) {
			CldLog.logToFile(path, msg);
		}
	}

	@Override
	public boolean getFavoritePoi(String parameters, int requestCode) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"getFavoritePoi parameters:" + parameters + " requestCode:"
						+ requestCode);
		if (beforeOrderProc(parameters, "" + requestCode)) {
			return true;
		}

		OrderEntity order = OrderEntity.parse(parameters);
		Log.i(TAG, "getFavoritePoi() order.orderID:" + order.orderID);
        // A parse failure toasts the raw parameters through showMsg; either way the method returns
        // false.
        if (order.isOK) {
			VoiceorderExecuter.execute(sContext, order);
		} else {
			showMsg("解析失败 - " + parameters);
        }
		return false;
	}

	@Override
	public boolean navigate(String destPoiResult, int route_type) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"navigate destPoiResult:" + destPoiResult + " route_type:"
						+ route_type);
		if (beforeOrderProc(destPoiResult, "" + route_type)) {
			return true;
		}

		OrderEntity order = OrderEntity.parse(destPoiResult);
		Log.i(TAG, "navigate() order.orderID:" + order.orderID);
        if (order.isOK) {
			// With isNeedShowNavi set, the navigation activity is launched before the order runs,
			// but only when it is not already in front.
			if (order.isNeedShowNavi
					&& !NaviApplication.isAppInFront()) {
				showNavi();
			}
			VoiceorderExecuter.execute(sContext, order);
		} else {
            showMsg("解析失败 - " + destPoiResult);
        }
		return false;
	}

	@Override
	public boolean searchPoi(String parameters, int requestCode) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"searchPoi parameters:" + parameters + " requestCode:"
						+ requestCode);
		if (beforeOrderProc(parameters, "" + requestCode)) {
			return true;
		}

		// Saved before parsing so that handler case 126 can report results under this code.
		curRequestCode = requestCode;
		OrderEntity order = OrderEntity.parse(parameters);
		Log.i(TAG, "searchPoi() order.orderID:" + order.orderID);
        if (order.isOK) {
			// Orders with startNaviByIFlyTek need the app in front; otherwise the assistant is
			// told through MSG_ID_NAVI_NOT_START and the order is not executed.
			if (order.startNaviByIFlyTek
					&& !NaviApplication.isAppInFront()) {
				handler.sendEmptyMessage(CldNaviOneClient.MSG_ID_NAVI_NOT_START);
				return false;
			}
			VoiceorderExecuter.execute(sContext, order);
		} else {
            showMsg("解析失败 - " + parameters);
        }
        return false;
	}

	@Override
	public boolean searchPoiNearby(String parameters, int requestCode) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"searchPoiNearby parameters:" + parameters + " requestCode:"
						+ requestCode);
		if (beforeOrderProc(parameters, "" + requestCode)) {
			return true;
		}

		curRequestCode = requestCode;
		OrderEntity order = OrderEntity.parse(parameters, "100", null);
		Log.i(TAG, "searchPoiNearby() order.orderID:" + order.orderID);
        if (order.isOK) {
			if (order.startNaviByIFlyTek
					&& !NaviApplication.isAppInFront()) {
				handler.sendEmptyMessage(CldNaviOneClient.MSG_ID_NAVI_NOT_START);
				return false;
			}
			int ret = VoiceorderExecuter.execute(sContext, order);
			// Only RETURN_CODE_NEED_TTS_PLAY (1) makes this return true; 0, -2, -1 and any other
			// code all return false.
			if (ret == RESULT_SUCCESS) {
				return false;
			} else if (ret == RETURN_CODE_NEED_TTS_PLAY) {
				return true;
			} else if (ret == RETURN_CODE_FAILED_NOT_NEED_ROBOT_PLAY) {
				return false;
			} else {
				return false;
			}
		} else {
            showMsg("解析失败 - " + parameters);
        }

		return false;
	}

	@Override
	public boolean searchPoiAlongRoute(String parameters, int requestCode) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"searchPoiAlongRoute parameters:" + parameters
						+ " requestCode:" + requestCode);
		if (beforeOrderProc(parameters, "" + requestCode)) {
			return true;
		}
		
		curRequestCode = requestCode;
		OrderEntity order = OrderEntity.parse(parameters, "102", null);			
		
		Log.i(TAG, "searchPoiAlongRoute() order.orderID:" + order.orderID);
        if (order.isOK) {
			if (order.startNaviByIFlyTek
					&& !NaviApplication.isAppInFront()) {
				handler.sendEmptyMessage(CldNaviOneClient.MSG_ID_NAVI_NOT_START);
				return false;
			}
			int ret = VoiceorderExecuter.execute(sContext, order);
			if (ret == RESULT_SUCCESS) {
				return false;
			} else if (ret == RETURN_CODE_NEED_TTS_PLAY) {
				return true;
			} else if (ret == RETURN_CODE_FAILED_NOT_NEED_ROBOT_PLAY) {
				return false;
			} else {
				return false;
			}
		} else {
            showMsg("解析失败 - " + parameters);
        }

		return false;
	}

	@Override
	public boolean searchPoiByWay(String parameters, int requestCode) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"searchPoiByWay parameters:" + parameters + " requestCode:"
						+ requestCode);
		Log.d(TAG, "Code: " + requestCode + ", Params: " + parameters);
		if (beforeOrderProc(parameters, "" + requestCode)) {
			return true;
		}

		curRequestCode = requestCode;
		OrderEntity order = OrderEntity.parse(parameters, 145, "102", null);
		Log.i(TAG, "searchPoiByWay() order.orderID:" + order.orderID);
        if (order.isOK) {
			if (order.startNaviByIFlyTek
					&& !NaviApplication.isAppInFront()) {
				handler.sendEmptyMessage(CldNaviOneClient.MSG_ID_NAVI_NOT_START);
				return false;
			}
			VoiceorderExecuter.execute(sContext, order);
		} else {
            showMsg("解析失败 - " + parameters);
        }
		return false;
	}

	@Override
	public boolean settingOption(String command) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"settingOption command:" + command);
		Log.d(TAG, "settingOption - " + command);
		if (beforeOrderProc(command)) {
			return true;
		}

		OrderEntity order = OrderEntity.parseCommand(command);
		Log.i(TAG, "settingOption() order.orderID:" + order.orderID);
		// Order 40 is dropped without execution while the app is in the background, before any
		// playback or parse check.
		if (order.orderID == 40 && !NaviApplication.isAppInFront()) {
			Log.i(TAG, "CldNavi not started");
			return false;
		}
        // A background order with isNeedPlayback makes the same ExternalInterface.setValue(1, 1)
        // call that beforeOrderProc makes for search callbacks, even when the command failed to
        // parse.
        if (order.isNeedPlayback
                && !NaviApplication.isAppInFront()) {
            ExternalInterface.getInstance().setValue(1, 1);
        }
		if (order.isOK) {
			if (order.startNaviByIFlyTek
					&& !NaviApplication.isAppInFront()) {
				handler.sendEmptyMessage(CldNaviOneClient.MSG_ID_NAVI_NOT_START);
				return false;
			}
			
			if (order.isNeedShowNavi
					&& !NaviApplication.isAppInFront()) {
				showNavi();
			}

			// For order 58 handled in Java, the home screen is brought up before the order
			// executes.
			if (order.isProcInJava) {
				if (order.orderID == 58)
					hiddenNavi();
			}
			VoiceorderExecuter.execute(sContext, order);
		} else {
			Log.i(TAG, "未定义命令 - " + command);
			showMsg("未定义命令 - " + command);
		}

		// The result is the parsed order's isNeedPlayback, whether or not the order parsed or ran.
		return order.isNeedPlayback;
	}

	@Override
	public boolean showLocation() {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"showLocation ");
		Log.i(TAG, "showLocation()");
		if (beforeOrderProc()) {
			return true;
		}

		if (!NaviApplication.isAppInFront()) {
			ExternalInterface.getInstance().setValue(1, 1);
		}

		// No parsing happens here: an empty OrderEntity with orderID 130 is executed directly, and
		// after beforeOrderProc the method always returns true.
		OrderEntity order = new OrderEntity();
		order.orderID = 130;
		VoiceorderExecuter.execute(sContext, order);
		return true;
	}

	@Override
	public boolean showOnMap(String parameters) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"showOnMap parameters:" + parameters);
		Log.d(TAG, "showOnMap() Params: " + parameters);
		if (beforeOrderProc(parameters)) {
			return true;
		}

		OrderEntity order = OrderEntity.parse(parameters);
		Log.i(TAG, "showOnMap() order.orderID:" + order.orderID);
        if (order.isOK) {
			if (order.isNeedShowNavi
					&& !NaviApplication.isAppInFront()) {
				showNavi();
			}
			VoiceorderExecuter.execute(sContext, order);
		} else {
			showMsg("解析失败 - " + parameters);
        }
		return false;
	}

	@Override
	public boolean generalNavigate(String parameters, int route_type) {
		logToFile(CldNvBaseEnv.getAppLogFilePath() + "/order.txt",
				"generalNavigate parameters:" + parameters + " route_type:"
						+ route_type);
		Log.d(TAG, "Type: " + route_type + ", Params: " + parameters);
		if (beforeOrderProc(parameters, "" + route_type)) {
			return true;
		}


		OrderEntity order = OrderEntity.parse(parameters);
        if (order.isOK) {
			if (order.isNeedShowNavi
					&& !NaviApplication.isAppInFront()) {
				showNavi();
			}
			VoiceorderExecuter.execute(sContext, order);
		} else {
            showMsg("解析失败 - " + parameters);
        }

		return false;
	}

	@Override
	public boolean navigate(String startPoiResult, String destPoiResult,
			int route_type) {
		Log.i(TAG, "navigate() A To B");
		Log.d(TAG, "Start: " + startPoiResult + ", Dest: " + destPoiResult
				+ ", Type: " + route_type);
		if (beforeOrderProc(startPoiResult, destPoiResult, "" + route_type)) {
			return true;
		}

		// A-to-B navigation, addFavorite, locationRemind and showTraffic only toast a
		// not-implemented message and return false.
		showMsg("接口未实现：navigate() A To B");
		return false;
	}

	@Override
	public boolean addFavorite(String type, String poiResult) {
		Log.i(TAG, "addFavorite()");
		Log.d(TAG, "Type: " + type + ", PoiResult: " + poiResult);
		if (beforeOrderProc(type, poiResult)) {
			return true;
		}

		showMsg("接口未实现：addFavorite()");
		return false;
	}

	@Override
	public boolean locationRemind(String parameters) {
		Log.i(TAG, "locationRemind()");
		Log.d(TAG, "Params: " + parameters);
		if (beforeOrderProc(parameters)) {
			return true;
		}

		showMsg("接口未实现：locationRemind()");
		return false;
	}

	@Override
	public boolean showTraffic(String parameters) {
		Log.i(TAG, "showTraffic()");
		Log.d(TAG, "Params: " + parameters);
		if (beforeOrderProc(parameters)) {
			return true;
		}

		showMsg("接口未实现：showTraffic()");
		return false;
	}

	/**
	 * As written, this always returns false, so every caller goes on to handle its order. Its only
	 * effect is ExternalInterface.setValue(1, 1) when the app is in the background and the calling
	 * method's name starts with search.
	 */
	protected boolean beforeOrderProc(String... args) {
		boolean ret = false;

		// index 3 is the interface method that called this one
		String callerName = Thread.currentThread().getStackTrace()[3]
				.getMethodName();
		if (!NaviApplication.isAppInFront()
				&& callerName.startsWith("search")) {
			ExternalInterface.getInstance().setValue(1, 1);
		}

		return ret;
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the client, and every listener call runs there. Without a listener, each message is
	 * dropped after an error toast.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage()==");
			if (NavigationService.listener == null) {
				Log.w(TAG, "NavigationService.listener == null");
				Toast.makeText(sContext, "ERROR:语音助理发生异常了", Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONObject json = new JSONObject();
				try {

					switch (msg.what) {
					// Cases 1 and 2 answer a favorite query with a fixed entry that has distance 0
					// and order_id equal to the message id, sent under request code msg.arg1.
					case 1: {
						json.put(JSON_NAME, "家");
						json.put(JSON_ADDRESS, "家");
						json.put(JSON_DISTANCE, 0);
						json.put(JSON_ORDER_ID, msg.what);
						NavigationService.listener.onFavoritePoiResult(
								msg.arg1, RESULT_SUCCESS, json.toString());
						break;
					}
					case 2: {
						json.put(JSON_NAME, "公司");
						json.put(JSON_ADDRESS, "公司");
						json.put(JSON_DISTANCE, 0);
						json.put(JSON_ORDER_ID, msg.what);
						NavigationService.listener.onFavoritePoiResult(
								msg.arg1, RESULT_SUCCESS, json.toString());
						break;
					}
					case 126: {
						// msg.obj must be a JSON array string. An empty array "[]" is reported
						// with code -4 and a non-empty one with RESULT_SUCCESS, both under
						// curRequestCode rather than msg.arg1. A malformed string is caught as a
						// JSONException and nothing is sent.
						String jsonStr = (String) msg.obj;
						JSONArray jsonRet = new JSONArray(jsonStr);
						if (jsonRet.length() != 0)
							NavigationService.listener
									.onSearchPoiResult(curRequestCode,
											RESULT_SUCCESS, jsonStr);
						else
							NavigationService.listener.onSearchPoiResult(
									curRequestCode,
									-4,
									jsonStr);
						break;
					}
					case MSG_ID_NAVI_NOT_START: {
						NavigationService.listener
								.onSetTtsContent("导航未打开");
						break;
					}
					// Toast message posted by showMsg, with its text in msg.obj.
					case 92270084: {
						Toast.makeText(sContext, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					}
					default: {
						Log.w(TAG, "Unexpected message, message id = "
								+ msg.what);
						break;
					}
					}

				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (RemoteException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		};
	};

	/**
	 * Lets code outside this class post messages, such as what 126 with a JSON array string in
	 * obj, to be answered on the handler's thread.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Posting through the handler lets callback threads without a looper show toasts, since the
	 * toast is made on the handler's thread.
	 */
	protected void showMsg(String msg) {
		handler.obtainMessage(
				92270084, 0, 0, msg).sendToTarget();
	}

	protected void showNavi() {
		Log.d(TAG, "showNavi()");
		Intent intent = CldNaviCtx.getLaunchIntent(sContext);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sContext.startActivity(intent);
	}

	/**
	 * Starts the home screen, which sends the navigation UI to the background.
	 */
	protected void hiddenNavi() {
		Intent intent = new Intent();
		intent.setAction(intent.ACTION_MAIN);
		intent.addCategory(intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sContext.startActivity(intent);
	}

}
