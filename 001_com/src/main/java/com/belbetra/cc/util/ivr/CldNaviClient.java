/*
 * Receives voice-assistant commands through the NaviClient callbacks and turns them into
 * navigation actions. Most handlers first call onBeforeParse. Those that act then parse the JSON
 * parameters into an IvrOrderParser.VoiceOrder, sometimes forcing an order type, and pass it to
 * IvrOrderExecuter.execute, where 0 means success. Traffic queries go to CldKRtiAPI instead, and
 * its asynchronous listeners report back through NavigationService.listener. The Context from the
 * latest constructor call sits in a static field that the static helpers use.
 */
package com.belbetra.cc.util.ivr;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cld.navi.voice.aidl.RoadTmcResult;
import cld.navi.voice.aidl.RoadTmcSimpleResult;
import cld.navi.voice.service.NaviClient;
import cld.navi.voice.service.NavigationService;

import com.belbetra.cc.ui.widget.CldToast;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.ols.module.rti.CldKRtiAPI;
import com.belbetra.ols.module.rti.bean.CldCellUidBean;
import com.belbetra.ols.module.rti.bean.CldTmcInfoBean;
import com.belbetra.ols.tools.CldErrCode;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给“导航一号语音助手”的导航客户端，从 {@link NaviClient} 派生并实现其中定义的接口。
 * 
 * @see cld.navi.voice.service.NaviClient
 * 
 */
public class CldNaviClient extends NaviClient implements IvrCommon {

	/**
	 * Static so the static printStack can show toasts; each new instance replaces the previous
	 * context.
	 */
	private static Context sContext;

	public CldNaviClient(Context context) {
		super(context);
		sContext = context;
	}

	/**
	 * Joins the arguments with a separator character and names the handler by taking stack frame
	 * 4, which relies on the call depth handler, then onBeforeParse, then printStack; reaching it
	 * any other way names a different method.
	 */
	public static void printStack(Object... args) {

		StringBuilder sBuf = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			sBuf.append(args[i]);
			if (i != args.length - 1) {
				sBuf.append("\uff0c");
			}
		}

		Thread thread = Thread.currentThread();
		StackTraceElement curStack = thread.getStackTrace()[4];

		String msg = curStack.getMethodName() + "()\n" + sBuf.toString();
		String name = curStack.getMethodName();
		// Only these handler names get a plain toast; every other name gets the same message
		// behind a fixed notice.
		if (name.startsWith("search") || name.equals("navigate") || name.equals("settingOption") || name.equals("getFavoritePoi")) {
			CldToast.showToast(sContext, msg);
		} else {
			CldToast.showToast(sContext, "\u672a\u5b9e\u73b0\u63a5\u53e3\n" + msg);
		}

		CldLog.i("NaviOneIVR", msg + ", ThreadID: " + thread.getId() + ", ThreadName: " + thread.getName());
		Log.i("NaviOneIVR", curStack.getClassName() + "." + curStack.getMethodName() + "(" + curStack.getFileName()
				+ ":" + curStack.getLineNumber() + ")");
	}

	public static void onBeforeParse(Object... args) {
		if (DEBUG) {
			printStack(args);
		}
		// This runs whether or not DEBUG is set, so every handler that calls onBeforeParse
		// notifies the executer before doing its own work.
		IvrOrderExecuter.onBeforeRobotRecall();
	}

	@Override
	public boolean searchPoi(String parameters, int requestCode) {
		onBeforeParse(parameters, requestCode);
		// No order type is passed here, so the type comes from the parameters alone.
		IvrOrderParser.VoiceOrder order = IvrOrderParser.parse(parameters);

		return (IvrOrderExecuter.execute(sContext, order) == 0);
	}

	@Override
	public int searchPoiNearby(String parameters, int requestCode) {
		int result = 0;
		onBeforeParse(parameters, requestCode);

		// parse gets type 35 here, where searchPoi passes none.
		IvrOrderParser.VoiceOrder order = IvrOrderParser.parse(parameters, 35);

		int ret = IvrOrderExecuter.execute(sContext, order);
		// Codes 0, 1 and -2 pass through unchanged; any other code, for example 5 or -3, becomes
		// -1.
		if (ret == 0) {
			result = 0;
		} else if (ret == 1) {
			result = 1;
		} else if (ret == -2) {
			result = -2;
		} else {
			result = -1;
		}

		return result;
	}

	@Override
	public int searchPoiAlongRoute(String parameters, int requestCode) {
		int result = 0;
		onBeforeParse(parameters, requestCode);

		IvrOrderParser.VoiceOrder order = IvrOrderParser.parse(parameters, 37);
		// The id is set to 37 again after parsing, so the order keeps that id whatever parse
		// assigned.
		order.id = 37;

		int ret = IvrOrderExecuter.execute(sContext, order);
		if (ret == 0) {
			result = 0;
		} else if (ret == 1) {
			result = 1;
		} else if (ret == -2) {
			result = -2;
		} else {
			result = -1;
		}

		return result;
	}

	@Override
	public boolean generalNavigate(String parameters, int route_type) {
		onBeforeParse(parameters, route_type);

		// These stub handlers only log and notify the executer, and return false to report that
		// nothing was done.
		return false;
	}

	@Override
	public boolean showOnMap(String parameters) {
		onBeforeParse(parameters);

		return false;
	}

	@Override
	public boolean navigate(String destPoiResult, int route_type) {
		onBeforeParse(destPoiResult, route_type);
		IvrOrderParser.VoiceOrder order = IvrOrderParser.parse(destPoiResult, 1);
		// The caller's route type travels to the executer in extInt.
		order.extInt = route_type;

		return (IvrOrderExecuter.execute(sContext, order) == 0);
	}

	@Override
	public boolean navigate(String startPoiResult, String destPoiResult, int route_type) {
		onBeforeParse(startPoiResult, destPoiResult, route_type);

		return false;
	}

	@Override
	public boolean showLocation() {
		// An empty string is passed so printStack still has one argument to print.
		onBeforeParse("");

		return false;
	}

	@Override
	public boolean getFavoritePoi(String parameters, int requestCode) {
		onBeforeParse(parameters, requestCode);
		IvrOrderParser.VoiceOrder order = IvrOrderParser.parse(parameters);

		return (IvrOrderExecuter.execute(sContext, order) == 0);
	}

	@Override
	public boolean addFavorite(String type, String poiResult) {
		// Empty type or POI JSON returns false with nothing stored.
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(poiResult)) {
			onBeforeParse(type, poiResult);
			IvrOrderParser.VoiceOrder order = new IvrOrderParser.VoiceOrder();
			// If parsing stops partway, fields read before the failure keep their values, the rest
			// stay at their defaults, and storing still goes ahead.
			try {
				JSONObject json = new JSONObject(poiResult);
				order.extJson = json;
				order.x = json.getInt("pos_x");
				order.y = json.getInt("pos_y");
				order.name = json.getString("name");
				order.address = json.getString("address");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HPDefine.HPWPoint point =new HPDefine.HPWPoint();
			point.setX(order.x);
			point.setY(order.y);
			// Only "home" or "work" stores a place; any other non-empty type still returns true
			// and signals completion.
			if ("home".equals(type)) {
				 OftenUsedPlace.getInstance().setHome(order.name,point) ;
			
			} else if ("work".equals(type)) {
				OftenUsedPlace.getInstance().setCompany(order.name,point) ;
			}
			// Completion is signalled to the executer directly, since this path never goes through
			// execute.
			IvrOrderExecuter.onIvrBisFinished();
			return true;
		}

		return false;
	}

	@Override
	public boolean showTraffic(String parameters) {

		// onBeforeParse is not called here, and true means only that the lookup was queued, not
		// that traffic was found.
		CldIvrOnlineAPI.getInstance().showTraffic(parameters);
		return true;
	}

	@Override
	public int settingOption(String parameters) {
		onBeforeParse(parameters);
		IvrOrderParser.VoiceOrder order = IvrOrderParser.parse(parameters);
		// The executer's code is returned as is, without the mapping used by the nearby searches.
		return IvrOrderExecuter.execute(sContext, order);
	}

	@Override
	public boolean locationRemind(String parameters) {
		onBeforeParse(parameters);

		return false;
	}

	@Override
	public boolean searchPoiByWay(String parameters, int requestCode) {
		onBeforeParse(parameters, requestCode);

		return false;
	}

	@Override
	public boolean addPassPoi(String parameters, int requestCode) {
		onBeforeParse(parameters, requestCode);
		// parse gets type 2 for this request.
		IvrOrderParser.VoiceOrder order = IvrOrderParser.parse(parameters, 2);

		return (IvrOrderExecuter.execute(sContext, order) == 0);
	}

	@Override
	public boolean searchPoiTmcByKeyword(String parameters, int requestCode) {

		Gson gson = new Gson();
		// The request JSON supplies name and city, and the lookup result arrives later in the
		// listener.
		KeywordJOSN orderJOSN = gson.fromJson(parameters, KeywordJOSN.class);
		CldKRtiAPI.getInstance().searchPoiTmcByKeyword(orderJOSN.name, orderJOSN.city,

		new CldKRtiAPI.ICldTmcInfoListener() {

			@Override
			public void onGetTmcInfo(CldErrCode cldErrCode, int status, int num, List<CldTmcInfoBean> list) {
				// A null list sends nothing back; any other list, even an empty one, is forwarded
				// as its toString text with status and count, whatever the error code.
				if (list != null) {
					CldLog.d("PoiTmc", list.toString());

					try {
						NavigationService.listener.onSearchPoiTmcByKeyword(status, num, list.toString());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Returns false at once, before any result has arrived.
		return false;
	}

	@Override
	public boolean searchRoadTmcByKeyword(String parameters, final int requestCode) {

		Gson gson = new Gson();
		KeywordJOSN orderJOSN = gson.fromJson(parameters, KeywordJOSN.class);
		CldKRtiAPI
				.getInstance()
				.searchRoadTmcByKeyword(

				orderJOSN.name, orderJOSN.city,
						new CldKRtiAPI.ICldTmcInfoListener() {

							@Override
							public void onGetTmcInfo(CldErrCode cldErrCode,
									int status, int num,
									List<CldTmcInfoBean> list) {
								// An error code, null list or empty list reports -1 with no
								// result.
								if (cldErrCode.errCode == 0
										&& list != null && list.size() != 0) {
									// at most the first three roads are reported
									if (list.size() > 3) {
										// subList is a view of the first three entries, so with 5
										// roads, indices 0 to 2 remain.
										list = list.subList(0, 3);
									}

									// Only the first road's cell/uid pairs are sent to fetch the
									// image, yet the broadcasts and uids of every kept road go
									// into the result.
									CldTmcInfoBean infoBean = list.get(0);
									List<CldTmcInfoBean.CldUidBean> uids = infoBean.uid;
									final List<CldCellUidBean> cellUids = new ArrayList<CldCellUidBean>();
									for (CldTmcInfoBean.CldUidBean bean : uids) {
										CldCellUidBean cellBean = new CldCellUidBean();
										cellBean.cell = bean.cell;
										cellBean.uid = bean.uid;
										cellUids.add(cellBean);
									}
									
									final List<CldTmcInfoBean> infoBeans = list;
									final int theRequestCode = requestCode;

									// A nanosecond-time tag marks this image request; a reply with
									// a different tag is treated like an error and reported as -1.
									final String tagImage = ""
											+ System.nanoTime();
									CldKRtiAPI
											.getInstance()
											.getRoadTmcImg(

											cellUids, -1, tagImage,
													new CldKRtiAPI.ICldTmcImgListener() {

														@Override
														public void onGetTmcImg(
																CldErrCode cldErrCode,
																byte[] bytes,
																String tag) {
															if (cldErrCode.errCode == 0
																	&& tagImage
																			.equalsIgnoreCase(tag)) {
																RoadTmcResult result = new RoadTmcResult();

																result.uidSize = infoBeans
																		.size();
																StringBuilder sb = new StringBuilder();
																StringBuilder uidBuilder = new StringBuilder();

																for (int i = 0; i < infoBeans
																		.size(); i++) {
																	String bd = infoBeans
																			.get(i).broadcast;
																	// A leading comma is dropped, so ",slow" becomes
																	// "slow", and the broadcasts are then joined with
																	// ';'.
																	if (bd.startsWith(",")) {
																		bd = bd.substring(
																						1,
																						bd.length());
																	}
																	sb.append(bd);
																	if (i != infoBeans
																			.size() - 1) {
																		sb.append(";");
																	}
																	List<CldTmcInfoBean.CldUidBean> uidInside = infoBeans
																			.get(i).uid;
																	// Each pair is written as cell:uid; and a comma
																	// follows each road's last pair, so roads with pairs
																	// a:1, b:2 and c:3 give "a:1;b:2;,c:3;,".
																	for (int j = 0; j < uidInside
																			.size(); j++) {
																		uidBuilder
																				.append(uidInside
																						.get(j).cell
																						+ ":"
																						+ uidInside
																								.get(j).uid
																						+ ";");
																		if (j == infoBeans
																				.get(i).uid
																				.size() - 1) {
																			uidBuilder
																					.append(",");
																		}
																	}
																}
																result.mBroadcasts = sb
																		.toString();
																// The image bytes come from the request for the
																// first road's cells only.
																result.roadTmcData = bytes;
																result.uids = uidBuilder
																		.toString();
																try {
																	NavigationService.listener
																			.onSearchRoadTmcByKeyword(
																					theRequestCode,
																					0, result);
																} catch (RemoteException e) {
																	e.printStackTrace();
																}
															} else {
																try {
																	// Status -1 with a null result covers both an error
																	// code and a tag mismatch.
																	NavigationService.listener
																			.onSearchRoadTmcByKeyword(
																					requestCode,
																					-1,
																					null);
																} catch (RemoteException e) {
																	e.printStackTrace();
																}
															}
														}
													});
								} else {
									try {
										NavigationService.listener
												.onSearchRoadTmcByKeyword(
														requestCode, -1, null);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}

							}

						});

		// Returns true at once; the outcome reaches the assistant only through the listener.
		return true;
	}

	@Override
	public boolean getRoadTmcImg(String parameters) {
		// Null parameters skip the request, yet true is still returned.
		if (parameters != null) {
			final List<CldCellUidBean> cellUids = new ArrayList<CldCellUidBean>();
			String[] uidListStr = parameters.split(";");
			for (int i = 0; i < uidListStr.length; i++) {
				// Entries that do not split into exactly two parts are skipped, so "a:1;b;c:2:x"
				// keeps only a:1, and a leading comma stays in the cell, as in ",c:3".
				String[] realdContent = uidListStr[i].split(":");
				if (realdContent != null && realdContent.length == 2) {
					CldCellUidBean bean = new CldCellUidBean();
					bean.cell = realdContent[0];
					bean.uid = realdContent[1];
					cellUids.add(bean);
				}
			}

			// The raw input string, not the parsed list, is echoed back as the uids of the result.
			final String returnUids = parameters;
			final String tagImage = "" + System.nanoTime();

			CldKRtiAPI.getInstance().getRoadTmcImg(

					cellUids, -1, tagImage,
					new CldKRtiAPI.ICldTmcImgListener() {

						@Override
						public void onGetTmcImg(CldErrCode cldErrCode,
								byte[] bytes, String tag) {
							// Unlike the keyword search, an error or a tag mismatch sends no reply
							// here.
							if (cldErrCode.errCode == 0
									&& tagImage.equalsIgnoreCase(tag)) {
								RoadTmcSimpleResult result = new RoadTmcSimpleResult();
								result.uids = returnUids;
								result.roadTmcData = bytes;
								try {
									NavigationService.listener.onRoadTmcImg(0,
											result);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}

		return true;
	}

	/**
	 * Gson target for the keyword requests; fields absent from the JSON stay null.
	 */
	class KeywordJOSN {

		String name;
		String city;
	}
}
