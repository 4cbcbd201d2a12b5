/*
 * Loads and refreshes the product configuration that supplies server domains, feature switches and
 * reporting rates. initDefConfig first parses the copy cached in CldSetting under "1001001001".
 * When no cached copy exists, it parses a bundled asset chosen by debug or release type.
 * readConfigFromWeb downloads updates, merges them into CldDalKConfig and re-caches the raw item
 * text. Every getter reads CldDalKConfig's merged config, so each reflects whichever load ran
 * last. downLoadTypeCodeFile separately fetches a Base64 file, verifies its MD5 and installs it
 * under the app path.
 */
package com.belbetra.ols.bll;

import android.text.TextUtils;
import android.util.Base64;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.base.CldOlsBase;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKConfig;
import com.belbetra.ols.sap.CldSapKConfig;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.parse.CldKConfigParse;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;
import com.belbetra.setting.CldSetting;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品参数类，配置表操作业务类
 *
 */
public class CldBllKConfig {
	/**
	 * Lazily created shared instance, returned by getInstance.
	 */
	private static CldBllKConfig cldConfig = null;
	
	private CldBllKConfig() {
	}

	public static CldBllKConfig getInstance() {
		if(cldConfig==null){
			cldConfig = new CldBllKConfig();
		}
		return cldConfig;
	}
	
	/**
	 * The local cache takes priority; the bundled asset is read only when readConfigFromLocal
	 * returns 0, meaning nothing is cached.
	 */
	public void initDefConfig() { // 初始化默认配置文件
		int handleType = readConfigFromLocal();
		if (handleType == 0) {
			readConfigFromDefault();
		}
	}
	
	public void updateCofig(CldOlsBase.ICldOlsBaseInitListener listener){
		// The download happens inside this call. The listener is told only when errCode is 0; a
		// "no update" result (110) or a network error stays silent.
		CldSapReturn resInf = readConfigFromWeb();
		if (resInf.errCode == 0 && listener != null) {
			listener.onUpdateConfig();
		}
	}
	
	/**
	 * A stored type of 0 means no type has been recorded yet, and it is handled like the default
	 * case. A mismatch between the stored type and CldOlsEnv's type clears cached config and keys
	 * before the other asset is read. Example: stored 1 and env 2 runs cleanConfig, then
	 * readRelVersion, which stores 2.
	 */
	public void readConfigFromDefault(){
		// 版本类型: 0 默认, 1 开发版, 2 发布版
		int versionType = CldSetting.getInt("ols_version_type", 0);
		switch (versionType) {
		case 0:
			if(CldOlsEnv.getInstance().getVersionType()==1){
				readDebVersion();
			}else{
				readRelVersion();
			}
			break;
		case 1:
			if(CldOlsEnv.getInstance().getVersionType()==2){
				cleanConfig();
				readRelVersion();
			}else{
				readDebVersion();
			}
			break;
		case 2:
			if(CldOlsEnv.getInstance().getVersionType()==1){
				cleanConfig();
				readDebVersion();
			}else{
				readRelVersion();
			}
			break;

		default:
			if(CldOlsEnv.getInstance().getVersionType()==1){
				readDebVersion();
			}else{
				readRelVersion();
			}
			break;
		}
	}
	
	public void readDebVersion(){
		// The type is stored before the asset is read, so the next readConfigFromDefault sees 1
		// even if opening the asset fails.
		CldSetting.put("ols_version_type", 1);
		// 读取本地配置文件
		InputStream in;
		try {
			in = CldOlsEnv.getInstance().getContext().getAssets()
					.open("config/deb/1001001001.cfg");
			// Parsing happens inside the try. An IOException is only logged, and the merged config
			// keeps its previous values.
			String strData = CldSapUtil.getStringFromFileIn(in);
			CldDalKConfig.getInstance().getMergeConfig().protParse(strData);
			CldLog.i("ols", "initDeb");
		} catch (IOException e) {
			CldLog.w("ols", "initExc");
		}
	}
	
	public void readRelVersion(){
		CldSetting.put("ols_version_type", 2);
		// 读取本地配置文件
		InputStream in;
		try {
			in = CldOlsEnv.getInstance().getContext().getAssets()
					.open("config/rel/1001001001.cfg");
			String strData = CldSapUtil.getStringFromFileIn(in);
			CldDalKConfig.getInstance().getMergeConfig().protParse(strData);
			CldLog.i("ols", "initRel");
		} catch (IOException e) {
			CldLog.w("ols", "initExc");
		}
	}
	
	/**
	 * Removes only the cached config text, keeping the identifiers and keys that cleanConfig also
	 * drops.
	 */
	public void cleanLocConfig(){
		CldLog.e("ols_ver", "update new ver clean");
		CldSetting.remove("1001001001");
	}
	
	/**
	 * 
	* @Description: 清空文件
	 */
	public void cleanConfig(){
		// Besides the cached config, this drops the stored duid, its MD5, the password type and
		// several key entries, so later reads of those settings find nothing.
		CldSetting.remove("1001001001");
		CldLog.e("ols", "remove duid!");
		CldSetting.remove("duid");
		CldSetting.remove("MD5duid");
		CldSetting.remove("ols_ka_pwdtype");
		CldSetting.remove("CldKAKey");
		CldSetting.remove("CldKMKey");
		CldSetting.remove("CldKCallKey");
		CldSetting.remove("CldKPKey");
		CldSetting.remove("ols_CldKPUBKey");
		CldSetting.remove("ols_AKeyCall_mobiles");
	}
	
	/**
	 * Returns 1 after parsing the cached text into the merged config, or 0 when the cache is null
	 * or empty; initDefConfig uses 0 to fall back to the assets.
	 */
	public int readConfigFromLocal() {
		// 读取本地配置文件
		String strData = CldSetting.getString("1001001001");
		if (TextUtils.isEmpty(strData)) {
			CldLog.d("ols", "loc-empty-1");			
			return 0;
		}else{
			CldDalKConfig.getInstance().getMergeConfig().protParse(strData);
			return 1;
		}
	}
	
	public CldSapReturn readConfigFromWeb() {
		CldSapReturn errRes = new CldSapReturn();
		// 检测网络状态
		if (!CldPhoneNet.isNetConnected()) {
			errRes.errCode = CldErrUtil.ERR_NET;
			return errRes;
		}
		
		// Version before the download; it is sent with the request and compared afterwards to
		// decide whether to re-cache.
		int oldVer = CldDalKConfig.getInstance().getMergeConfig().version;
		// 下载配置文件
		errRes = CldSapKConfig.downloadControlList("1001001001,"+oldVer);
		// Blocking GET whose text is parsed into ProtConfig; errRes is handed to the parser
		// together with the text.
		String strRtn = CldHttpClient.get(errRes.url);
		CldKConfigParse.ProtConfig protConfig = CldSapParser.parseJson(strRtn,
				CldKConfigParse.ProtConfig.class, errRes);
		if (protConfig != null) {
			CldDalKConfig.getInstance().loadConfig(protConfig);
			// A present but empty item list is reported as code 110 with a "no config update"
			// message; a null list leaves errCode as the parser set it.
			if (protConfig.item != null && protConfig.item.size()==0) {
				errRes.errCode = 110;
				errRes.errMsg = "无配置更新";
			}
			
			// Re-caches only when loadConfig changed the merged version. One leading '[' and one
			// trailing ']' are stripped, so "[{...}]" is stored as "{...}", the form that
			// readConfigFromLocal later hands to protParse.
			if(oldVer!=CldDalKConfig.getInstance().getMergeConfig().version){
				try {
					JSONObject jsonobj = new JSONObject(strRtn);
					String item = jsonobj.getString("item");
					if(!TextUtils.isEmpty(item)){
						if (item.startsWith("[")) {
			                item = item.substring(1);
			            }
			            if (item.endsWith("]")) {
			                item = item.substring(0,item.length()-1);
			            }
			            CldSetting.put("1001001001",item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
		CldLog.d("ols", errRes.errCode+"_dlConfig");
		CldLog.d("ols", errRes.errMsg+"_dlConfig");
		// Logging and error handling run for every result past the network check, including 110.
		CldErrUtil.handleErr(errRes, null);

		return errRes;
	}

	/**
	 * Maps a service index from 0 to 21 to a domain string from the merged config; unknown indexes
	 * return "". For example, 7 returns svr_kc, and 19 to 21 read the nested ronglianTalkback
	 * block.
	 */
	public String getSvrDomain(int type) {
		String strDomain = "";
		switch (type) {
		case 0:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_cmpub;
			break;
		case 1:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kaccount;
			break;
		case 2:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_msg;
			break;
		case 3:
			 strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_bd;
		   break;
		case 4:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_onlinenavi;
			break;
		case 5:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_pos;
			break;
		case 6:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.phone_hdsc;
			break;
		case 7:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kc;
			break;			
		case 8:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_rti;
			break;			
		case 9:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kzu;
			break;			
		case 10:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kstat;
			break;			
		case 11:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_ksearch;
			break;			
		case 12:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kweather;
			break;			
		case 13:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kfeedback;
			break;			
		case 14:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kteam;
			break;			
		case 15:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_update;
			break;
		case 16:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_edata;
			break;
		case 17:
			 strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_kfriend;
		   break;
		case 18:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.svr_onlinenavi1;
			break;
		case 19:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.ronglianTalkback.ronglian_connect_svr;
			break;
		case 20:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.ronglianTalkback.ronglian_lvs_svr;
			break;
		case 21:
			strDomain = CldDalKConfig.getInstance().getMergeConfig().configitem.ronglianTalkback.ronglian_fileserver_svr;
			break;
		default:
			break;
		}
		return strDomain;
	}
	
	/**
	 * Index 1 reads txsearchdata.open and index 2 reads ronglianTalkback.open; any other value
	 * returns 0.
	 */
	public int getSvrSwitch(int type) {
		int iSwitch = 0;
		switch (type) {
		case 1:
			iSwitch = CldDalKConfig.getInstance().getMergeConfig().configitem.txsearchdata.open;
			break;
		case 2:
			iSwitch =CldDalKConfig.getInstance().getMergeConfig().configitem.ronglianTalkback.open;
			break;
		default:
			break;
		}
		return 	iSwitch;
	}
	
	
	/**
	 * Indexes 0 to 3 return record_rate, up_rate, team_record_rate and team_up_rate; any other
	 * index returns the default of 30.
	 */
	public int getSvrRate(int type) {
		int iRate = 30;
		switch (type) {
		case 0:
			iRate = CldDalKConfig.getInstance().getMergeConfig().configitem.record_rate;
			break;
		case 1:
			iRate = CldDalKConfig.getInstance().getMergeConfig().configitem.up_rate;
			break;
		case 2:
			iRate = CldDalKConfig.getInstance().getMergeConfig().configitem.team_record_rate;
			break;
		case 3:
			iRate = CldDalKConfig.getInstance().getMergeConfig().configitem.team_up_rate;
			break;
		default:
			break;
		}
		return 	iRate;
	}
	
	/**
	 * 下载typecode文件
	 */
	public void downLoadTypeCodeFile(){
		// Declared final so the anonymous callback can fill it in.
		final CldSapReturn errRes = new CldSapReturn();
		// Defaults to 0 when the version setting is absent.
		int curVer = CldSetting.getInt("ols_typecode_version", 0);// 配置文件中原有版本
		if (CldPhoneNet.isNetConnected()) {
			// Base id, raised by the app type unless that type is 1; for example, apptype 3 gives
			// 2001003003.
			long appid = 2001003000l;
			if (CldOlsEnv.getInstance().getApptype() != 1) {
				appid += CldOlsEnv.getInstance().getApptype();
			}
			CldSapReturn resInf = CldSapKConfig.downloadControlList(appid
					+ "," + curVer);
			// The outcome arrives in the callbacks below rather than as a return value, and only
			// the first response item is used.
			CldHttpClient.get(resInf.url, CldKConfigParse.ProtTypeCode.class,
					new CldResponse.ICldResponse<CldKConfigParse.ProtTypeCode>() {

						@Override
						public void onResponse(CldKConfigParse.ProtTypeCode response) {
							CldSapParser.parseObject(response,CldKConfigParse.ProtTypeCode.class,errRes);
							CldLog.d("ols", errRes.errCode+"_dlTypeCode");
							CldLog.d("ols", errRes.errMsg+"_dlTypeCode");
							CldErrUtil.handleErr(errRes, null);
							if(response!=null && response.item != null 
									&& response.item.size() > 0){
								
								CldKConfigParse.ProtTypeCode.ProtItem item = response.item.get(0);
								if(item!=null && item.configitem!=null){
									String value = item.configitem.value;
									String md5Value = item.configitem.checksum;
									int ver = item.version;
									if (!TextUtils.isEmpty(value)) {
										// The decoded bytes first go to download/typecode.ndz, so
										// a bad download does not overwrite the installed file.
										byte[] data = Base64.decode(value, Base64.DEFAULT);
										// 写文件
										String tempDir = CldOlsEnv.getInstance().getAppPath() + "/download";
										File file = new File(tempDir);
										if(!file.exists()) {
											file.mkdirs();
										}
										String tempPath = tempDir + "/typecode.ndz";
										File temp = new File(tempPath);
										
										// A write failure is only printed; the MD5 check below
										// then judges whatever bytes were written.
										try {
											DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
											out.write(data);
											out.close();//关闭输出流
										} catch (Exception e) {
											e.printStackTrace();
										}
										//MD5校验
										if (checkFile(temp, md5Value)) {
											String targetPath = CldOlsEnv.getInstance().getAppPath() + "/typecode.ndz";
											// 文件拷贝
											if (CldSapUtil.fileChannelCopy(tempPath, targetPath)) {
												//更新typecode版本
												CldSetting.put("ols_typecode_version", ver);
												// The temp file is removed only after a successful
												// install; after a failed check it stays in the
												// download directory.
												if (temp.exists()) {
													temp.delete();
												}
											}
										}
									}
								}
							}						}
						
						public void onErrorResponse(VolleyError error) {
							// Network and parse errors are recorded in errRes only.
							CldErrUtil.handlerException(error, errRes);
						}

						public void onGetReqKey(String reqKey) {
						}
					});
		}
	}

	/**
	 * @Title: checkFile
	 * @Description: 校验文件MD5
	 * @param file
	 *            待校验文件
	 * @param md5Value
	 *            MD5校验值
	 * @return boolean true:代表校验成功;false:代表校验失败
	 */
	private boolean checkFile(File file, String md5Value) {
		// An empty expected MD5 counts as a failure, so a response without a checksum is never
		// installed.
		boolean bCheckResult = false;
		
		String fileMD5 = CldSapUtil.MD5Util.getFileMD5String(file);
		if (TextUtils.isEmpty(md5Value)) {
			CldLog.e("ols", "MD5 to check is Empty!");
		} else if (md5Value.equals(fileMD5)) {
			bCheckResult = true;
		} else {
			CldLog.e("ols", "typecode.ndz MD5 check failed!");
		}
		return bCheckResult;
	}

}
