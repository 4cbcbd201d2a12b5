/*
 * Client entry point for device activation. init picks the test or release server addresses and
 * starts a pool of three worker threads. getDeviceLicense queues a GetLicenseRun, which validates
 * the parameters, encrypts them into the query string and performs the GET through CldLicenseSap.
 * It then passes the reply to paraseLicenseJson, which decrypts the license and device fields and
 * reports them through the registered callback. getLicenseQcodeUrl builds an encrypted QR-code
 * address synchronously, without any network call.
 */
package com.belbetra.kglicense;

import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseAPI {

	private static LicenseAPI	mLicenseAPI = null;
	
	private		final		String		TAG = "LICENSE_API";
	//测试地址
	private		final		String		LICENSE_TEST_SER = "http://test.navi-service.example//svc/www/?mod=online&ac=gethzactivecode2&"; 
	//正式地址
	private		final		String		LICENSE_RELEASE_SER = "http://release.navi-service.example/index.php?mod=online&ac=gethzactivecode2&";
	//二维码测试地址
	private		final		String		LICENSE_TEST_QCODE = "http://test.navi-service.example/svc/www/?mod=nav&ctrl=Upgrade&ac=accode&";
	//二维码正式地址
	private		final		String		LICENSE_RELEASE_QCODE = "http://release.navi-service.example/index.php?mod=nav&ctrl=Upgrade&ac=accode&";
	
	/**
	 * This stays null until init runs, and getDeviceLicense does nothing while it is null.
	 */
	private		ExecutorService		servicePool = null;
	
	//连接地址
	private 	String		licenseGetAddr;
	private 	String		licenseQcodeAddr;
	
	//回调接口，供外部获取license调用
	private IGetLicenseCallback mIGetLicenseCallback = null;
	
	//连接线程数量
	private		final		int			ThreadCount = 3;
	
	/**
	 * sapCode is the server's errorcode when a 200 reply was parsed, and otherwise an HTTP status
	 * or a CldHttpSapErrorCode value. license and deviceType are non-null only when errorcode was
	 * 1 and the decrypted data held at least two fields.
	 */
	public interface IGetLicenseCallback {
		
		public void getLicenseCallback(int sapCode, String desc, String license,
				String deviceType);
	}
	
	public static LicenseAPI getInstance() {
		if(null == mLicenseAPI)	{
			mLicenseAPI = new LicenseAPI();
		}
		
		return mLicenseAPI;
	}
	
	public void init(boolean isTestSer) {
		if (isTestSer) {
			licenseGetAddr = LICENSE_TEST_SER;
			licenseQcodeAddr = LICENSE_TEST_QCODE;
		} else {
			licenseGetAddr = LICENSE_RELEASE_SER;
			licenseQcodeAddr = LICENSE_RELEASE_QCODE;
		}
		servicePool = Executors.newFixedThreadPool(ThreadCount);
	}
	
	/**
	 * The first call interrupts running tasks and stops the pool, but keeps the reference; a later
	 * call clears it. Call init again before queuing new requests.
	 */
	public void unInit() {
		if(null != servicePool) {
			if(!servicePool.isShutdown()) {
				servicePool.shutdownNow();
			} else {
				servicePool = null;
			}
		}
	}
	
	/**
	 * 设置回调接口
	 * @param LicenseCB 实现接口的子类
	 */
	public void registerCallBack(IGetLicenseCallback LicenseCB) {
		// Only one callback is kept, and it is invoked on a pool thread rather than the caller's
		// thread.
		mIGetLicenseCallback = LicenseCB;
	}
	
	/**
	 * 鉴权接口
	 * @param param 参数封装类
	 * 该接口为异步操作，回调getLicenseCallback将结果返回
	 */
	public void getDeviceLicense(LicenseGetParams param) {
		if (null != servicePool) {
			servicePool.execute(new GetLicenseRun(param));
		}
	}
	
	/**
	 * 二维码接口
	 * @param param 参数封装类
	 * @return 二维码地址，参数不合法时返回空串
	 */
	public String getLicenseQcodeUrl(LicenseGetParams param) {
		// The device type is required here even though it is not sent; the same checks guard the
		// license request.
		if (TextUtils.isEmpty(param.getPversion()) || 0 == param.getKey()
				|| TextUtils.isEmpty(param.getDeviceType())
				|| TextUtils.isEmpty(param.getDeviceCode())
				|| TextUtils.isEmpty(param.getkCode())
				|| TextUtils.isEmpty(param.getSafeCode())) {
			return "";
		}
		String getUrl = licenseQcodeAddr;
		
		getUrl += "s=";
		// Passing false leaves out the device type, so the encoded payload is
		// version;deviceCode;kCode;safeCode; after the key digits.
		String strParam = CldEncryption.GetLicenseEncrpytParams(param, false);
		getUrl += strParam;
		
		return getUrl;
	}
	
	private void paraseLicenseJson(JSONObject ljson) throws JSONException {
		int errorCode = -1;
		String errMsg = null;
		int key = 0;
		
		String license = null;
		String device = null;
		
		// errorCode stays -1 if the field is absent or empty.
		if(ljson.has("errorcode") && !ljson.getString("errorcode").isEmpty()) {
			errorCode = ljson.getInt("errorcode");
		}
		
		//获取错误信息
		if(ljson.has("errormsg")) {
			errMsg = ljson.getString("errormsg");
		}
		
		if(ljson.has("key")) {
			key = Integer.parseInt(ljson.getString("key"));
		}
		
		if (ljson.has("data")) {
			String serRetStr = ljson.getString("data");
			// Only a success code of 1 leads to decryption. With no key field the key stays 0, so
			// decryption returns an empty string.
			if (1 == errorCode && !TextUtils.isEmpty(serRetStr)) {
				String encRetStr = CldEncryption.GetLicenseEncrpytParamsEx(key, serRetStr);
				if (!TextUtils.isEmpty(encRetStr)) {
					// String.split drops trailing empty fields, so a decrypted "ABC;X1;" yields
					// license ABC and device X1.
					String[] temp = encRetStr.split(";");
					if (temp.length >= 2) {
						license = temp[0];
						device = temp[1];
					}
				}
			}
		}
		
		//解析返回结果，将回调给apicallback。参数errorCode.license.device需要对其进行赞值。没有的或错误不用管
		if (null != mIGetLicenseCallback) {
			mIGetLicenseCallback.getLicenseCallback(errorCode, errMsg, license, device);
		}
		
	}
	
	private class GetLicenseRun implements Runnable {

		private int requestTimeOut = 30 * 1000;
		private LicenseGetParams getParam;
		
		public GetLicenseRun(LicenseGetParams p) {
			getParam = p;
		}
		
		@Override
		public void run() {

			if(null == getParam) {
				Log.e(TAG, "未传入请求参数");
				if(null != mIGetLicenseCallback) {
					mIGetLicenseCallback.getLicenseCallback(CldHttpSapErrorCode.SAP_PARAMS_ERROR, null, null, null);
				}
				return;
			}
			
			String getUrl = "";
			if (TextUtils.isEmpty(getParam.getPversion()) || 0 == getParam.getKey()
					|| TextUtils.isEmpty(getParam.getDeviceType())
					|| TextUtils.isEmpty(getParam.getDeviceCode())
					|| TextUtils.isEmpty(getParam.getkCode())
					|| TextUtils.isEmpty(getParam.getSafeCode())) {
				Log.e(TAG, "参数中有字段不合法或为空");
				if(null != mIGetLicenseCallback) {
					mIGetLicenseCallback.getLicenseCallback(CldHttpSapErrorCode.SAP_PARAMS_ERROR, null, null, null);
				}
				return;
			}
			getUrl += licenseGetAddr;
			
			getUrl += "s=";
			// Passing true appends the device type as a fifth field after the safe code.
			String strParam = CldEncryption.GetLicenseEncrpytParams(getParam, true);
			getUrl += strParam;

			CldLicenseSap.RetJson retJson = CldLicenseSap.getInstanse().httpGetRequest(getUrl, requestTimeOut);

			// A 200 reply without JSON still reaches paraseLicenseJson as an empty object and
			// reports errorCode -1.
			if (HttpURLConnection.HTTP_OK == retJson.getRet()) {
				try {
					paraseLicenseJson(retJson.getJsonObj());
				} catch (JSONException e) {
					e.printStackTrace();
					if(null != mIGetLicenseCallback) {
						mIGetLicenseCallback.getLicenseCallback(CldHttpSapErrorCode.SAP_PARSE_JSON, null, null, null);
					}
				}
			} else {
				// Non-200 statuses and the failure codes 101–104 are forwarded as sapCode with no
				// data.
				if (null != mIGetLicenseCallback) {
					mIGetLicenseCallback.getLicenseCallback(retJson.getRet(), null, null, null);
				}
			}
		}
		
	}

}
