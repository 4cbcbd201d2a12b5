/*
 * Wraps the public online-service calls: fetching and caching the access key, syncing the user's
 * coin balance, uploading device data, checking for upgrades, reporting events and map errors,
 * sharing items, and querying weather and traffic-restriction info. Each request method follows
 * the same path. It checks connectivity, gets the URL and body from CldSapKPub or CldSapKWeather,
 * and sends the request through CldHttpClient. It then parses the reply into a CldSapReturn, logs
 * it and hands the result code to a listener. Error 402 sends control back to initKey through
 * errCodeFix, which clears the stored key and fetches a new one in the background.
 */
package com.belbetra.ols.bll;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKPubAPI.ICldLimitInfo;
import com.belbetra.ols.api.CldKPubAPI.ICldResultListener;
import com.belbetra.ols.api.CldKPubAPI.ICldWeatherCapacityDeatailrListener;
import com.belbetra.ols.api.CldKPubAPI.ICldWeatherForecastListener;
import com.belbetra.ols.api.CldKPubAPI.ICldWeatherListener;
import com.belbetra.ols.api.CldKUpdateAPI.ICldKCheckUpgradeListener;
import com.belbetra.ols.base.CldOlsBase.ICldOlsInitListener;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.dal.CldDalKPublic;
import com.belbetra.ols.dal.CldDalKUpdate;
import com.belbetra.ols.sap.CldSapKPub;
import com.belbetra.ols.sap.CldSapKWeather;
import com.belbetra.ols.sap.bean.CldSapKPubParm.CldEventReportInfor;
import com.belbetra.ols.sap.bean.CldSapKPubParm.CldLimitInfo;
import com.belbetra.ols.sap.bean.CldSapKPubParm.CldShareItem;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtKeyCode;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtKbean;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtLimitInfo;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtShareItem;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtUpgradeInfo;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtWeatherCapacity;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtWeatherCapacity.ProtWeatherCapacityDeatail;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtWeatherForecast;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtWeatherObserve;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.List;

public class CldBllKPub {

	/**
	 * The single shared instance. It stays null until getInstance is first called.
	 */
	private static CldBllKPub cldKPub = null;

	/**
	 * Private so that getInstance is the only way to get an object.
	 */
	private CldBllKPub() {

	}

	/**
	 *  获取实例
	 * @return 返回模块对象
	 */
	public static CldBllKPub getInstance() {
		// Lazy creation: the first call builds the object and later calls return the same one.
		// There is no locking around the check.
		if (cldKPub == null)
			cldKPub = new CldBllKPub();
		return cldKPub;
	}

	/**
	 * 初始化key，失败时循环重试直到获取成功
	 * @param listener
	 */
	public void initKey(final ICldOlsInitListener listener) {
		// Runs on the shared pool because the loop below makes blocking HTTP calls and sleeps. It
		// may keep retrying for a long time while no key can be fetched.
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// A key already stored skips the loop entirely, so the listener is called at once
				// with the cached value.
				String kPubKey = CldDalKPublic.getInstance().getCldKPubKey();
				// timer is the wait in seconds after a failed request. sc counts the one-second
				// sleeps taken so far.
				int timer = 5, sc = 0;
				while (TextUtils.isEmpty(kPubKey)) {
					// While offline the loop only sleeps three seconds and re-checks. The continue
					// skips the backoff step, so timer does not grow during offline periods.
					if (!CldPhoneNet.isNetConnected()) {
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
						continue;
					}
					// Builds the key request and keeps its error holder, which the parser then
					// fills with the result code.
					CldSapReturn errRes = CldSapKPub.initKeyCode();
					String jsonStr = CldHttpClient.get(errRes.url);
					ProtKeyCode protBase = CldSapParser.parseJson(jsonStr,
							ProtKeyCode.class, errRes);
					CldLog.d("ols", errRes.errCode + "_initKpubKey");
					CldLog.d("ols", errRes.errMsg + "_initKpubKey");
					CldErrUtil.handleErr(errRes, null);
					// Success needs both a parsed body and code 0. The key is then saved through
					// CldDalKPublic, so later calls and restarts reuse it.
					if (protBase != null && errRes.errCode == 0) {
						kPubKey = protBase.code;
						CldDalKPublic.getInstance().setCldKPubKey(kPubKey);
					} else {
						// Waits timer seconds in one-second steps. An interrupt ends the wait
						// early, and the loop then tries again.
						sc = 0;
						while (sc < timer) {
							try {
								Thread.sleep(1000);
								sc++;
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
					// Backoff grows by five seconds per attempt and is capped at 30. For example,
					// timer is 5 before the first try, then 10, 15, 20, 25 and 30, and it stays at
					// 30 after that.
					timer = timer >= 30 ? 30 : timer + 5;
				}
				// Publishes the key to CldSapKPub before the listener runs, so requests built
				// inside the callback already carry it.
				CldSapKPub.keyCode = kPubKey;

				// The listener is optional. errCodeFix passes null because it only needs the key
				// refreshed.
				if (listener != null) {
					listener.onInitReslut();
				}
			}
		});
	}

	/**
	 * 同步k币信息
	 */
	public void getUserKbeans() {
		// Syncs only when online and when the login status equals 2. Otherwise the method does
		// nothing and reports nothing.
		if (CldPhoneNet.isNetConnected()
				&& CldBllKAccount.getInstance().getLoginStatus() == 2) {
			// Created before the request so the anonymous callbacks can fill it in. It is final so
			// the inner class can capture it.
			final CldSapReturn errRes = new CldSapReturn();

			CldSapReturn paramRes = CldSapKPub.getUserKbeans(CldDalKAccount
					.getInstance().getKuid(), CldDalKAccount.getInstance()
					.getSession(), CldOlsEnv.getInstance().getApptype(),
					CldOlsEnv.getInstance().getProver(), CldOlsEnv
							.getInstance().getBussinessid());
			// Asynchronous GET. The balance arrives in onResponse, and no listener is told of the
			// outcome.
			CldHttpClient.get(paramRes.url, ProtKbean.class,
					new ICldResponse<ProtKbean>() {

						@Override
						public void onResponse(ProtKbean response) {
							CldSapParser.parseObject(response,
									ProtKbean.class, errRes);
							CldLog.d("ols", errRes.errCode + "_getKbeans");
							CldLog.d("ols", errRes.errMsg + "_getKbeans");

							CldErrUtil.handleErr(errRes, null);
							// A 402 here clears the key and starts a new initKey run.
							errCodeFix(errRes);
							// The balance is written to the cached user info whenever a body was
							// parsed, even if errRes holds a non-zero code.
							if (response != null) {
								CldDalKAccount.getInstance().getCldUserInfo()
										.setkBeans(response.kbeans);
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// 处理返回错误
							CldErrUtil.handlerException(error, errRes);
						}

						@Override
						public void onGetReqKey(String key) {

						}
					});
		}

	}

	/**
	 * 上传终端设备信息
	 */
	public void uploadData() {
		// Does nothing when offline. There is no retry or queueing.
		if (CldPhoneNet.isNetConnected()) {
			final CldSapReturn errRes = new CldSapReturn();
			// Collects the session, account ids and every device and environment field from
			// CldOlsEnv and CldDalKAccount into one POST body.
			CldSapReturn paramRes = CldSapKPub.uploadData(
					CldOlsEnv.getInstance().getApptype(), CldOlsEnv
							.getInstance().getBussinessid(), CldDalKAccount
							.getInstance().getSession(), CldDalKAccount
							.getInstance().getKuid(), CldDalKAccount
							.getInstance().getDuid(), CldOlsEnv.getInstance()
							.getScreenW(), CldOlsEnv.getInstance()
							.getScreenH(), CldOlsEnv.getInstance().getOsType(),
					CldOlsEnv.getInstance().getUimtype(), CldOlsEnv
							.getInstance().getWifiMac(), CldOlsEnv
							.getInstance().getImei(), CldOlsEnv.getInstance()
							.getBlueMac(), CldOlsEnv.getInstance().getProver(),
					CldOlsEnv.getInstance().getAppver(),
					CldOlsEnv.getInstance().getModel(), CldOlsEnv
							.getInstance().getSN(), CldOlsEnv.getInstance()
							.getSDKVersion(), CldOlsEnv.getInstance()
							.getOSVersion());
			// The server's answer is only logged and checked for 402. Callers get no result back.
			CldHttpClient.post(paramRes.url, paramRes.jsonPost,
					ProtBase.class, new ICldResponse<ProtBase>() {

						@Override
						public void onResponse(ProtBase response) {
							CldSapParser.parseObject(response,
									ProtBase.class, errRes);

							CldLog.d("ols", errRes.errCode + "_uploaddata");
							CldLog.d("ols", errRes.errMsg + "_uploaddata");
							CldErrUtil.handleErr(errRes, null);
							errCodeFix(errRes);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// 处理返回错误
							CldErrUtil.handlerException(error, errRes);
							
						}

						@Override
						public void onGetReqKey(String key) {

						}
					});
		}

	}

	/**
	 * 地图热更新、SDK版本检测
	 * @param vercode 编译版本号
	 * @param wrate 屏幕宽
	 * @param hrate 屏幕高
	 * @param listener 
	 */
	public void checkUpgrade(final int vercode,final int wrate, final int hrate, final ICldKCheckUpgradeListener listener) {

		// Made before the network check, although the offline path returns ERR_NET directly and
		// does not use it.
		final CldSapReturn errRes = new CldSapReturn();

		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onUpgradeCheckResult(CldErrUtil.ERR_NET);
			}
			return ;
		}
		
		final CldSapReturn paramRes = CldSapKPub.checkUpgrade(CldOlsEnv.getInstance()
		.getApptype(),vercode,wrate,hrate);

		// The reply is parsed into ProtUpgradeInfo, and the outcome is reported through
		// listener.onUpgradeCheckResult.
		CldHttpClient.get(paramRes.url, ProtUpgradeInfo.class,
				new ICldResponse<ProtUpgradeInfo>() {

					@Override
					public void onResponse(ProtUpgradeInfo response) {
						// 收到返回结果

						CldSapParser.parseObject(response,
								ProtUpgradeInfo.class, errRes);
						CldLog.d("ols", errRes.errCode + "_upgrade");
						CldLog.d("ols", errRes.errMsg + "_upgrade");
						// Passes the request holder first and the result holder second, which
						// differs from the (errRes, null) form used by getUserKbeans and
						// uploadData.
						CldErrUtil.handleErr(paramRes, errRes);
						errCodeFix(errRes);
						if (response != null) {
							//非错误信息，解析成功
							if (errRes.errCode == 0) {
								response.protParse(CldDalKUpdate.getInstance()
										.getCldUpgradeInfo());
								// Marks an upgrade as pending when the stored current version is
								// lower than the offered one. For example, current 12 and offered
								// 13 sets the flag to 1. This method never sets the flag back to
								// 0.
								if(CldDalKUpdate.getInstance()
										.getCldUpgradeInfo().getCurVersionNum() < 
										CldDalKUpdate.getInstance()
										.getCldUpgradeInfo().getUpgradeVersionNum()){
									CldDalKUpdate
									.getInstance()
									.getCldUpgradeInfo()
									.setUpgradeFlag(1);
								}
							} 
						}
						// The listener always gets the final errRes code, whether or not the body
						// parsed.
						if (listener != null) {
							listener.onUpgradeCheckResult(errRes.errCode);
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// 处理返回错误
						CldErrUtil.handlerException(error, errRes);
						// 回调返回
						if (listener != null) {
							// On a transport failure, handlerException turns the Volley error into
							// a code in errRes, and that code is passed on.
							listener.onUpgradeCheckResult(errRes.errCode);
						}
					}

					@Override
					public void onGetReqKey(String key) {
						// 使用网络得回调方法，不使用这个
					}
				});

	}
	
	
	

	/**
	 * 同步上传事件
	 * @param infoEntity
	 * @return
	 */
	public CldSapReturn reportKtmcEvent(CldEventReportInfor infoEntity)
	{
		// Returned as it is when offline, carrying ERR_NET.
		CldSapReturn errRes = new CldSapReturn();
		if (!CldPhoneNet.isNetConnected()) {
			errRes.errCode = CldErrUtil.ERR_NET;
			return errRes;
		}
		
		// Synchronous: the HTTP POST blocks the calling thread, so callers should keep it off the
		// UI thread.
		try {
			
			// A null event skips the request and returns the fresh holder untouched.
			if(infoEntity != null){
				CldLog.d("ols", infoEntity.toString());
				// The event is turned into raw bytes and posted as the body, not sent as a JSON
				// string.
				byte[] contentBt = CldSapKPub.covertReportEvent(infoEntity);
				// Replaces errRes with the holder that carries the report URL. The parse result is
				// then written into that new holder.
				errRes = CldSapKPub.reportKtmcEvent();
				String jsonRes = CldHttpClient.post(errRes.url, contentBt, false);
				CldSapParser.parseJson(jsonRes, ProtBase.class, errRes);
				CldLog.d("ols", errRes.errCode + "_repEvent");
				CldLog.d("ols", errRes.errMsg + "_repEvent");
				CldErrUtil.handleErr(errRes, null);
				errCodeFix(errRes);
			}
		} catch (Exception e) {
			// Any exception is only printed. The caller gets errRes in whatever state it had
			// reached when the exception was thrown.
			e.printStackTrace();
		}
		
		return errRes;
	}

	/**
	 * 上报地图错误
	 * @param regioncode 区域编码；
	 * @param x x经度；
	 * @param y y纬度；
	 * @param errType 错误类型；
	 * @param errMsg 错误信息；
	 */
	public void reportMapErr(long regioncode, long x, long y, int errType,
			String errMsg, final ICldResultListener listener) {

		// Offline callers get ERR_NET through the listener straight away, and no request is built.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldErrUtil.ERR_NET);
			}
			return ;
		}
		final CldSapReturn errRes = new CldSapReturn();
		// Sends the app type, protocol version, user id and login name along with the caller's
		// location, region and error details.
		final CldSapReturn paramRes = CldSapKPub.reportMapErr(CldOlsEnv
				.getInstance().getApptype(), CldOlsEnv.getInstance()
				.getProver(), CldDalKAccount.getInstance().getKuid(),
				CldDalKAccount.getInstance().getLoginName(), regioncode, x, y,
				errType, errMsg);

		CldHttpClient.post(paramRes.url, paramRes.jsonPost,
				ProtBase.class, new ICldResponse<ProtBase>() {

					@Override
					public void onResponse(ProtBase response) {
						// 收到返回结果

						CldSapParser.parseObject(response,
								ProtBase.class, errRes);
						CldLog.d("ols", errRes.errCode + "_repMapErr");
						CldLog.d("ols", errRes.errMsg + "_repMapErr");
						CldErrUtil.handleErr(paramRes, errRes);
						errCodeFix(errRes);
						// The listener gets the final code after errCodeFix, so a 402 also starts
						// a key refresh.
						if (listener != null) {
							listener.onGetResult(errRes.errCode);
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// 处理返回错误
						CldErrUtil.handlerException(error, errRes);
						// 回调返回
						if (listener != null) {
							listener.onGetResult(errRes.errCode);
						}
					}

					@Override
					public void onGetReqKey(String key) {
						// 使用网络得回调方法，不使用这个
					}
				});

	}

	/**
	 * 分享数据(收藏点/路线)
	 * @param sharedatatype 需要分享的数据类型。
	 * @param tokuid 要分享给的好友。
	 * @param tomobile 要分享给好友的手机号码。
	 * @param activitytype 活动类型。不大于0时取3。
	 * @param items 要分享的数据列表。
	 * @param name 分享者昵称，为空时取当前用户的昵称、用户名或登录名。
	 * @param listener
	 */
	public void shareKCItem(int sharedatatype, long tokuid,
			String tomobile, int activitytype,
			List<CldShareItem> items,String name,final ICldResultListener listener) {
		// Shares the result code between the success and failure callbacks below.
		final CldSapReturn errRes = new CldSapReturn();

		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldErrUtil.ERR_NET);
			}
			return;
		}

		// Sender name fallback: the caller's name, then the user alias, then the user name, then
		// the login name. For example, an empty name with the alias "未设置" falls through to the
		// user name.
		String tmpname = name;
		if (TextUtils.isEmpty(name)) {
			tmpname = CldDalKAccount.getInstance()
					.getCldUserInfo().getUserAlias();
			// The literal "未设置" stored as an alias counts as no alias.
			if (TextUtils.isEmpty(tmpname) || tmpname.equals("未设置")) {
				tmpname = CldDalKAccount.getInstance()
						.getCldUserInfo().getUserName();
				if (TextUtils.isEmpty(tmpname)) {
					tmpname = CldDalKAccount.getInstance()
							.getCldUserInfo().getLoginName();
				}

			}
		}

		final CldSapReturn paramRes = CldSapKPub.shareKCItem(
				CldDalKAccount.getInstance()
						.getKuid(),
				CldDalKAccount.getInstance()
						.getSession(), CldOlsEnv.getInstance()
						.getBussinessid(), 1,
				CldDalKAccount.getInstance()
						.getDuid(), tmpname,
				sharedatatype, tokuid, tomobile,
				activitytype > 0 ? activitytype
						: 3,
				items);

		CldHttpClient.post(paramRes.url, paramRes.jsonPost,
				ProtShareItem.class,
				new ICldResponse<ProtShareItem>() {

					@Override
					public void onResponse(ProtShareItem response) {
						CldSapParser.parseObject(response,
								ProtShareItem.class, errRes);
						// The error code and message from the reply body override whatever the
						// generic parse put into errRes.
						if (response != null) {
							errRes.errCode = response.errorcode;
							errRes.errMsg = response.errormsg;
						}

						CldLog.d("ols", errRes.errCode
								+ "_shareKcItem");
						CldLog.d("ols", errRes.errMsg
								+ "_shareKcItem");

						CldErrUtil.handleErr(paramRes, errRes);
						errCodeFix(errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode);
						}
					}

					@Override
					public void onGetReqKey(String arg0) {

					}
				});

	}

	/**
	 * 查询地区天气
	 * @param adminCode 行政区。
	 * @param listener
	 */
	public void observeWeather(int adminCode, final ICldWeatherListener listener) {
		// Offline callers get ERR_NET with null details.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldErrUtil.ERR_NET, null);
			}
			return;
		}
		final CldSapReturn errRes = new CldSapReturn();
		final CldSapReturn paramRes = CldSapKWeather.observeWeather(adminCode);

		CldHttpClient.get(paramRes.url,
				ProtWeatherObserve.class,
				new ICldResponse<ProtWeatherObserve>() {

					@Override
					public void onResponse(ProtWeatherObserve response) {
						CldSapParser.parseObject(response,
								ProtWeatherObserve.class,
								errRes);
						// With no parsed body, the listener gets the parser's code and null.
						if (response != null) {

							CldLog.d("ols", errRes.errCode
									+ "_weatherobserve");
							CldLog.d("ols", errRes.errMsg
									+ "_weatherobserve");
							CldErrUtil.handleErr(paramRes,
									errRes);
							// This service treats errcode 1 as success, unlike the 0 used by the
							// methods above. The listener is given 0 in that case.
							if (response.errcode == 1) {
								// Only a single result counts as data. Zero or several results
								// both give ERR_NODATA, even though the request succeeded.
								if (response.resultsize == 1) {
									ProtWeatherDeatail detail = response.resultlist
											.get(0);
									if (listener != null) {
										// Success code 0 and the first and only entry in
										// resultlist.
										listener.onGetResult(0,detail);
									}
								} else {
									if (listener != null) {
										listener.onGetResult(CldErrUtil.ERR_NODATA, null);
									}
								}
							} else {
								if (listener != null) {
									// Non-success replies pass on the code that handleErr left in
									// errRes, not response.errcode itself.
									listener.onGetResult(errRes.errCode, null);
								}
							}
						} else {
							if (listener != null) {
								listener.onGetResult(errRes.errCode, null);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String arg0) {

					}
				});

	}

	/**
	 * 查询地区天气
	 * @param adminCode 行政区。
	 * @param listener
	 */
	public void getWeatherCapacity(int adminCode, final ICldWeatherCapacityDeatailrListener listener) {
		// Same flow as observeWeather but for the capacity endpoint. Offline callers get ERR_NET
		// and null.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldErrUtil.ERR_NET, null);
			}
			return;
		}
		final CldSapReturn errRes = new CldSapReturn();
		final CldSapReturn paramRes = CldSapKWeather.getWeatherCapacity(adminCode);

		CldHttpClient.get(paramRes.url,
				ProtWeatherCapacity.class,
				new ICldResponse<ProtWeatherCapacity>() {

					@Override
					public void onResponse(ProtWeatherCapacity response) {
						CldSapParser.parseObject(response,
								ProtWeatherCapacity.class,
								errRes);
						if (response != null) {

							CldLog.d("ols", errRes.errCode
									+ "_weatherobserve");
							CldLog.d("ols", errRes.errMsg
									+ "_weatherobserve");
							CldErrUtil.handleErr(paramRes,
									errRes);
							// As in observeWeather, errcode 1 means success and exactly one result
							// is needed. Otherwise the listener gets ERR_NODATA.
							if (response.errcode == 1) {
								if (response.resultsize == 1) {
									ProtWeatherCapacityDeatail detail = response.resultlist
											.get(0);
									if (listener != null) {
										listener.onGetResult(0,detail);
									}
								} else {
									if (listener != null) {
										listener.onGetResult(CldErrUtil.ERR_NODATA, null);
									}
								}
							} else {
								if (listener != null) {
									listener.onGetResult(errRes.errCode, null);
								}
							}
						} else {
							if (listener != null) {
								listener.onGetResult(errRes.errCode, null);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String arg0) {

					}
				});

	}


	/**
	 * 获取天气预报：
	 * @param adcodes 区域ID列表。
	 * @param days 预报天数。
	 * @param listener
	 */
	public void getWeatherForecast(String adcodes, int days, final ICldWeatherForecastListener listener) {
		// adcodes is passed to CldSapKWeather as a single string, together with the number of
		// days.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldErrUtil.ERR_NET, null);
			}
			return;
		}
		final CldSapReturn errRes = new CldSapReturn();
		final CldSapReturn paramRes = CldSapKWeather.getWeatherForecast(adcodes,days);

		CldHttpClient.get(paramRes.url,
				ProtWeatherForecast.class,
				new ICldResponse<ProtWeatherForecast>() {

					@Override
					public void onResponse(ProtWeatherForecast response) {
						CldSapParser.parseObject(response,
								ProtWeatherForecast.class,
								errRes);
						if (response != null) {

							CldLog.d("ols", errRes.errCode
									+ "_weatherobserve");
							CldLog.d("ols", errRes.errMsg
									+ "_weatherobserve");
							CldErrUtil.handleErr(paramRes,
									errRes);
							// On errcode 1 the whole forecast response goes to the listener with
							// code 0. Unlike the other weather calls, it does not check the result
							// count.
							if (response.errcode == 1) {
								if (listener != null) {
									listener.onGetResult(0,response);
								}
							} else {
								if (listener != null) {
									listener.onGetResult(errRes.errCode, null);
								}
							}
						} else {
							if (listener != null) {
								listener.onGetResult(errRes.errCode, null);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String arg0) {

					}
				});

	}
	
	/**
	 * 获取限行信息
	 * @param districtid 行政区。
	 * @param listener
	 */
	public void getDistLimitInfo(int districtid, final ICldLimitInfo listener) {
		// Offline callers get ERR_NET and null limit info.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetLimitInfo(CldErrUtil.ERR_NET, null);
			}
			return;
		}
		final CldSapReturn errRes = new CldSapReturn();
		// Two literal 1 arguments are passed next to the caller's district id and the account and
		// environment fields.
		final CldSapReturn paramRes = CldSapKPub.getDistLimitInfo
		(1, districtid,
				CldDalKAccount.getInstance().getDuid(),
				CldDalKAccount.getInstance().getKuid(),
				CldDalKAccount.getInstance().getSession(),
				CldOlsEnv.getInstance().getBussinessid(),
				1, 
				CldOlsEnv.getInstance().getApptype(),
				CldOlsEnv.getInstance().getAppver(),
				CldOlsEnv.getInstance().getCid());

		CldHttpClient.get(paramRes.url,
				ProtLimitInfo.class,
				new ICldResponse<ProtLimitInfo>() {

					@Override
					public void onResponse(ProtLimitInfo response) {
						CldSapParser.parseObject(response,
								ProtLimitInfo.class, errRes);
						if (response != null) {
							CldLog.d("ols", errRes.errCode
									+ "_getDistLimitInfo");
							CldLog.d("ols", errRes.errMsg
									+ "_getDistLimitInfo");
							CldErrUtil.handleErr(paramRes,
									errRes);
							// Only the first entry of data is used, after checks for a null list,
							// an empty list and a null first element. Any of these gives null
							// info.
							if (response.data != null && response.data.size() > 0 && response.data.get(0)!=null) {
								CldLimitInfo limitInfo = new CldLimitInfo();
								// Copies the first protocol entry into a new CldLimitInfo, which
								// is handed to the listener.
								response.data.get(0).protparse(limitInfo);
								if (listener != null) {
									// The listener gets errRes.errCode, not a forced 0, so callers
									// must check the code as well as the info object.
									listener.onGetLimitInfo(errRes.errCode, limitInfo);
								}
							} else {
								if (listener != null) {
									listener.onGetLimitInfo(errRes.errCode, null);
								}
							}
						} else {
							if (listener != null) {
								listener.onGetLimitInfo(errRes.errCode, null);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetLimitInfo(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String arg0) {

					}
				});

	}

	// 错误码修复处理：402 时清空key并重新初始化
	public void errCodeFix(CldSapReturn errRes) {
		// Only 402 is acted on. Every other code leaves the state unchanged.
		switch (errRes.errCode) {
		case 402:
			// Clearing the stored key first is needed because initKey skips its fetch loop when a
			// key is already stored.
			CldDalKPublic.getInstance().setCldKPubKey("");
			// Starts a background re-fetch with no listener, so the caller that saw 402 is not
			// told when the new key is ready.
			initKey(null);
			
			break;
		default:
			break;
		}
	}
}
