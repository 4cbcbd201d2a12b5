/*
 * Builds signed GET requests for the map-share and track services and hands them to CldHttpClient.
 * Each request starts from a parameter map: getSessionMap holds the account fields, and
 * getDeviceMap adds device fields on top. Each call then adds its own fields, and buildUrl turns
 * the domain, path and map into a signed URL using the key for the current environment. List
 * requests unwrap the response into a list, or null, for IMapShareResult. The other requests pass
 * the caller's handler straight through, and loadBitmap decodes downloaded images into image
 * widgets.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.mine.mapshare.bean.CldJsonBase;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapDescrAndBmp;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapDetails;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapShareCity;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapSharePublicParams;
import com.belbetra.cc.scene.mine.mapshare.bean.CldShareMapInfo;
import com.belbetra.cc.scene.mine.mapshare.bean.IMapShareResult;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.tools.CldOlsNetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享地图(地图广场)与行程轨迹的网络接口。<br>
 * 请求走K云服务地址(配置表svr_kc)，参数按名排序后签名(CldOlsNetUtils)，应答为JSON，
 * 由CldHttpClient解析为bean并在主线程回调。
 */
public class CldNetDataUtils {
	private static final String TAG = "MAPSHARE";
	private static final int APIVER = 1;
	/** 配置表中K云服务地址的类型(CldKConfigAPI.getSvrDomain) */
	private static final int SVR_KC = 7;

	/**
	 * Holder idiom: the instance is created when getInst first touches Singlon, and class
	 * initialisation runs that only once.
	 */
	private static class Singlon {
		protected static CldNetDataUtils mInst = new CldNetDataUtils();
	}

	public static CldNetDataUtils getInst() {
		return Singlon.mInst;
	}

	private CldNetDataUtils() {
	}

	/**
	 * Chosen on each call, so a change of environment applies from the next request on.
	 */
	private static String getKey() {
		// 签名密钥：测试环境与正式环境不同
		if (CldOlsEnv.getInstance().isTestVersion()) {
			return "TEST_SIGN_KEY_PLACEHOLDER";
		}
		return "SIGN_KEY_PLACEHOLDER";
	}

	private static String getSvr() {
		// A missing domain becomes "", so the URL starts with the path alone rather than with
		// "null".
		String domain = CldKConfigAPI.getInstance().getSvrDomain(SVR_KC);
		return domain == null ? "" : domain;
	}

	/**
	 * Returns a fresh mutable map each time, which callers extend with their own fields.
	 */
	private static Map<String, Object> getSessionMap(long kuid, String session, int bussinessid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("kuid", kuid);
		map.put("session", session);
		map.put("bussinessid", bussinessid);
		return map;
	}

	private static Map<String, Object> getDeviceMap(long kuid, int channel, String prover, long duid,
			String session, int bussinessid, int encrypt) {
		// Builds on the session map, so device requests carry all five session fields as well.
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("channel", channel);
		map.put("prover", prover);
		map.put("duid", duid);
		map.put("encrypt", encrypt);
		return map;
	}

	/**
	 * The address passed for signing is domain + "mapshare/" + api, e.g. domain +
	 * "mapshare/get_map_list.php"; only the url of the result is kept.
	 */
	private static String buildUrl(Map<String, Object> map, String api) {
		return CldOlsNetUtils.getGetParms(map, getSvr() + "mapshare/" + api, getKey()).url;
	}

	/**
	 * 地图广场支持的城市，结果为CldMapShareCity.CityInfo列表；失败或无数据时回调null
	 */
	public void requestMapCitys(long kuid, int channel, String prover, long duid, String session,
			int bussinessid, final IMapShareResult listener) {
		// encrypt is fixed at 0 for this request.
		String url = buildUrl(getDeviceMap(kuid, channel, prover, duid, session, bussinessid, 0),
				"get_city_list.php");
		CldHttpClient.get(url, CldMapShareCity.class, new CldResponse.ICldResponse<CldMapShareCity>() {
			@Override
			public void onResponse(CldMapShareCity response) {
				List<CldMapShareCity.CityInfo> list = null;
				// A non-zero errcode or absent data reaches the listener as null, the same as a
				// transport failure; data is copied into a mutable ArrayList.
				if (response != null && response.errcode == 0 && response.data != null) {
					list = new ArrayList<CldMapShareCity.CityInfo>(Arrays.asList(response.data));
				}
				if (listener != null)
					listener.onResult(list);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldLog.d(TAG, "requestMapCitys failed");
				if (listener != null)
					listener.onResult(null);
			}

			// The request key is not kept.
			@Override
			public void onGetReqKey(String reqKey) {
			}
		});
	}

	/**
	 * 地图列表的请求地址；同一组参数得到同一地址(CldNetDataCache以它作缓存键)
	 * 
	 * @param userID 作者kuid，-1为全部
	 * @param order 分类/排序，-1为全部
	 * @param area_id 区域编号
	 */
	public String getMapListUrl(long userID, int order, int area_id) {
		// Built without kuid or session, so the list request carries no account data.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("userid", userID);
		map.put("order", order);
		map.put("district", area_id);
		return buildUrl(map, "get_map_list.php");
	}

	/**
	 * 地图列表，结果为CldShareMapInfo.MapInfo列表；失败或无数据时回调null
	 */
	public void requestMapList(long userID, int order, int area_id, final IMapShareResult listener) {
		// Same unwrapping as requestMapCitys: errors and empty data reach the listener as null.
		CldHttpClient.get(getMapListUrl(userID, order, area_id), CldShareMapInfo.class,
				new CldResponse.ICldResponse<CldShareMapInfo>() {
					@Override
					public void onResponse(CldShareMapInfo response) {
						List<CldShareMapInfo.MapInfo> list = null;
						if (response != null && response.errcode == 0 && response.data != null) {
							list = new ArrayList<CldShareMapInfo.MapInfo>(Arrays.asList(response.data));
						}
						if (listener != null)
							listener.onResult(list);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldLog.d(TAG, "requestMapList failed");
						if (listener != null)
							listener.onResult(null);
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}

	/**
	 * 地图详情(含地标列表)
	 * 
	 * @param ver 本地已有的版本，0为取最新
	 */
	public void getMapShareDetail(int mid, int ver, long kuid, String session, int bussinessid,
			CldResponse.ICldResponse<CldMapDetails> response) {
		// Unlike the list requests, the caller's handler receives the parsed response as is,
		// including a non-zero errcode.
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("mid", mid);
		map.put("ver", ver);
		CldHttpClient.get(buildUrl(map, "get_map_detail.php"), CldMapDetails.class, response);
	}

	/**
	 * 批量取地图的描述、点赞数与图片地址
	 */
	public void loadMapDiscrAndBmp(int[] mids, long kuid, int channel, String prover, long duid,
			String session, int bussinessid, int encrypt,
			CldResponse.ICldResponse<CldMapDescrAndBmp> response) {
		Map<String, Object> map = getDeviceMap(kuid, channel, prover, duid, session, bussinessid,
				encrypt);
		// The ids go as one comma-separated string, e.g. {3, 7, 12} becomes "3,7,12"; a null array
		// sends "".
		map.put("mids", join(mids));
		CldHttpClient.get(buildUrl(map, "get_map_descr.php"), CldMapDescrAndBmp.class, response);
	}

	/**
	 * 设置地图公开状态
	 * 
	 * @param pub 1公开 0私有
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateMapShare(int mid, int pub, long kuid, String session, int bussinessid,
			CldResponse.ICldResponse response) {
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("mid", mid);
		map.put("pub", pub);
		// Raw handler type: whatever ICldResponse is passed receives a CldJsonBase.
		CldHttpClient.get(buildUrl(map, "update_map.php"), CldJsonBase.class, response);
	}

	/**
	 * 地标点赞/取消点赞：已赞(isLike为1)时取消，否则点赞；应答的like为新的点赞数
	 */
	public void loadLikes(int sid, int isLike, long kuid, String session, int bussinessid,
			CldResponse.ICldResponse<CldMapSharePublicParams> response) {
		Map<String, Object> map = getSessionMap(kuid, session, bussinessid);
		map.put("sid", sid);
		// The flag sent is the inverse of the current state: isLike 1 sends 0, and any other value
		// sends 1.
		map.put("like", isLike == 1 ? 0 : 1);
		CldHttpClient.get(buildUrl(map, "set_like.php"), CldMapSharePublicParams.class, response);
	}

	/**
	 * 将地图分享给K友
	 */
	public void shareToKFriend(long tokuid, String sendUserName, int mid, long kuid, int channel,
			String prover, long duid, String session, int bussinessid, int encrypt,
			CldResponse.ICldResponse<CldJsonBase> response) {
		Map<String, Object> map = getDeviceMap(kuid, channel, prover, duid, session, bussinessid,
				encrypt);
		map.put("to_kuid", tokuid);
		// A null sender name is sent as an empty string.
		map.put("username", sendUserName == null ? "" : sendUserName);
		map.put("mid", mid);
		CldHttpClient.get(buildUrl(map, "share_map.php"), CldJsonBase.class, response);
	}

	/**
	 * 地图的网页地址，用于生成二维码
	 */
	public String getQRMapshare(int mid) {
		// Uses the web address for the same server type, not the service domain, and the URL is
		// not signed.
		String web = CldKConfigAPI.getInstance().getWebUrl(SVR_KC);
		return (web == null ? "" : web) + "mapshare/map.html?mid=" + mid;
	}

	/**
	 * 行程轨迹点(K云行程记录)
	 * 
	 * @param kuid 用户
	 * @param duid 记录行程的设备
	 * @param starttime 行程开始(UTC秒)
	 * @param endtime 行程结束(UTC秒)
	 * @param num 设备数
	 * @param zip 应答是否压缩
	 * @param encrypt 是否加密
	 */
	public <T> void requestTrackPoints(long kuid, int duid, int starttime, int endtime, int num,
			short zip, short encrypt, Class<T> cls, CldResponse.ICldResponse<T> response) {
		// Session and business id come from the current account and environment, not from
		// arguments. The path lies outside "mapshare/", so buildUrl is not used.
		Map<String, Object> map = getSessionMap(kuid, CldKAccountAPI.getInstance().getSession(),
				CldOlsEnv.getInstance().getBussinessid());
		// A single device id is sent under the plural name duids.
		map.put("duids", duid);
		map.put("starttime", starttime);
		map.put("endtime", endtime);
		map.put("num", num);
		map.put("zip", zip);
		map.put("encrypt", encrypt);
		// The caller's cls decides the type the response is parsed into.
		CldHttpClient.get(CldOlsNetUtils.getGetParms(map, getSvr() + "track/get_track_points.php",
				getKey()).url, cls, response);
	}

	/**
	 * 下载图片并显示到控件上；失败时控件保持原图
	 */
	public void loadImage(final HFImageWidget view, String url) {
		loadBitmap(view, url, false);
	}

	/**
	 * 下载头像，裁成圆形后显示(半径为控件短边的一半减1)
	 */
	public void loadHeadImage(final HFImageWidget view, String url) {
		loadBitmap(view, url, true);
	}

	private void loadBitmap(final HFImageWidget view, String url, final boolean round) {
		// With a null view or an empty URL nothing is requested, and the widget is unchanged.
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		CldHttpClient.get(url, true, new CldResponse.ICldResponse<byte[]>() {
			@Override
			public void onResponse(byte[] data) {
				// Empty or undecodable data returns silently, like a network error, leaving the
				// old image.
				if (data == null || data.length == 0) {
					return;
				}
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bmp == null) {
					return;
				}
				// Example: a 120x100 bound gives w 100 and radius 49. If the bound is null or
				// cropping returns null, the uncropped bitmap is shown.
				if (round && view.getBound() != null) {
					int w = Math.min(view.getBound().getWidth(), view.getBound().getHeight());
					Bitmap head = CldBitmapsHelper.getCropHeadImage(bmp, w / 2 - 1);
					if (head != null) {
						bmp = head;
					}
				}
				view.setImageDrawable(new BitmapDrawable(bmp));
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldLog.d(TAG, "loadImage failed");
			}

			@Override
			public void onGetReqKey(String reqKey) {
			}
		});
	}

	/**
	 * A null or empty array gives "".
	 */
	private static String join(int[] values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(values[i]);
			}
		}
		return sb.toString();
	}
}
