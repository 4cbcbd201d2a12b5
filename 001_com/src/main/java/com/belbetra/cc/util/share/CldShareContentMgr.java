/*
 * Builds the text and web links used to share a point of interest or a planned route. The content
 * builders take the shared short URL from CldShareUtil when it is set, and otherwise build a page
 * URL with getCldSharePoiUrl or getCldShareRouteUrl. Those URL builders turn coordinates into K
 * codes with CldShareUtil.cld2Kcode and URL-encode the names. The route URL also reads the current
 * plan mode, the passed points and the map version from global navigation state rather than from
 * the route argument.
 */
package com.belbetra.cc.util.share;

import android.text.TextUtils;

import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldBusLine;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 分享内容管理类
 */
public class CldShareContentMgr {
	/**
	 * 设置KPoi 内容
	 */
	public static String getCldPoiContent(CldShareBean.CldPoiInfo poi, int mediatype) {
		String content = "";
		if(poi == null) {
			return content;
		}
		// A non-empty shared short URL wins; the built page URL is only a fallback when it is null
		// or empty.
		String url = CldShareUtil.shareShortUrl;
		String districtName = poi.getDistrictName();
		// For these two type codes the district text is treated as a ';'-separated list of lines
		// passing the stop and is rewritten into a sentence; other types keep the district name as
		// is.
		if(poi.getPoiTypeCode() == 19160000 || poi.getPoiTypeCode() ==19050000) {
			if(districtName.contains(";")) {
				// Java's split drops trailing empty strings, so "A;" gives one element and ends as
				// "A经过此站", while "A;B" gives "A，B经过此站".
				String[] dis = districtName.split(";");
				int count = dis.length;
				StringBuffer sb = new StringBuffer();
				if(count == 1) {
					sb.append(dis[0]);
				} else if(count > 1) {
					sb.append(dis[0]).append("，").append(dis[1]);
				} 
				// With three or more entries only the first two are named and the total is
				// appended, so "A;B;C" becomes "A，B等3条线路经过".
				if(count > 2) {
					sb.append("等").append(count).append("条线路经过");
				} else {
					sb.append("经过此站");
				}
				districtName = sb.toString();
			} else {
				districtName = districtName + "经过此站";
			}
		}
		CldLog.p("getCldPoiContent---districtName" + districtName);
		if(TextUtils.isEmpty(url)) {
			url = getCldSharePoiUrl(poi);
		}
		
		// Type 0 gives name, district and full K code; type 1 gives only name and district; type 2
		// shortens the K code and adds the URL and a hashtag; any other value adds the full K
		// code, the URL and a bracketed tag.
		if(mediatype == 0) {
			content =  "Hi，我在：" + poi.getPoiName() + "\t"
					+ districtName
					+ ",\t"
					+ " 途安K码:"
					+ CldShareUtil.cld2Kcode(poi);
		} else if(mediatype == 1) {
			content =  "Hi，我在：" + poi.getPoiName() + "\t"
					+ districtName;
		} else if(mediatype == 2) {
			content =  "Hi，我在：" + poi.getPoiName() + "\t"
					+ districtName
					+ ",\t"
					+ " 途安K码:"
					+ CldShareUtil.getKCodeSubString(CldShareUtil.cld2Kcode(poi))
					+ "\t "
					+ url
					+ "\t #途安#";
		} else {
			content =  "Hi，我在：" + poi.getPoiName() + "\t"
					+ districtName
					+ ",\t"
					+ " 途安K码:"
					+ CldShareUtil.cld2Kcode(poi)
					+ "\t "
					+ url
					+ "\t [途安导航]";
		}
		return content;
	}
	
	
	/**
	 * 设置KPoi KUid短信 内容
	 */
	public static String getKuidSMSContent(CldShareBean.CldPoiInfo poi) {
		String content = "";
		if(poi == null) {
			return content;
		}
		
		// Unlike getCldPoiContent, the district name goes into the message unchanged, with no
		// bus-stop rewrite.
		String url = CldShareUtil.shareShortUrl;
		if(TextUtils.isEmpty(url)) {
			url = getCldSharePoiUrl(poi);
		}
		
		content =  "这里是:" + poi.getPoiName() + "\t"
				+ poi.getDistrictName()
				+ ",\t"
				+ " 途安K码:"
				+ CldShareUtil.cld2Kcode(poi)
				+ "  亲，用你的手机号登录途安app，我给你的位置卡片会在那里恭候哦\t "
				+ url
				+ "\t [途安导航]";
		return content;
	}
	
	
	/**
	 * 设置Route 路线内容
	 */
	public static String getCldRouteContent(CldShareBean.CldRouteInfo route, int mediatype) {
		String content = "";
		if(route == null) {
			return content;
		}
		
		String url = CldShareUtil.shareShortUrl;
		if(TextUtils.isEmpty(url)) {
			url = getCldShareRouteUrl(route);
		}
		
		// Types 0 and 1 produce identical text with no URL; only type 2 and the default branch
		// append the link and a trailing tag.
		if(mediatype == 0) {
			content =  route.getRouteType() + ": " + "从" + route.getStartName()
					+ " 到 " + route.getDesName() + " ,"
					+ route.getRouteInfo();
		} else if(mediatype == 1) {
			content =  route.getRouteType() + ": " + "从" + route.getStartName()
					+ " 到 " + route.getDesName() + " ,"
					+ route.getRouteInfo();
		} else if(mediatype == 2) {
			content =  route.getRouteType() + ": " + "从" + route.getStartName()
					+ " 到 " + route.getDesName() + " ,"
					+ route.getRouteInfo() + ","
					+ url
					+ "\t #途安#";
		} else {
			content =  route.getRouteType() + ": " + "从" + route.getStartName()
					+ " 到 " + route.getDesName() + " ,"
					+ route.getRouteInfo() + ","
					+ url
					+ "\t [途安导航]";
		}
		return content;
	}

	/**
	 * 获取KCode分享POI网页地址
	 */
	public static String getCldSharePoiUrl(CldShareBean.CldPoiInfo poi) {
		String url = "";
		if(poi == null) {
			return url;
		}
		String kCode = CldShareUtil.cld2Kcode(poi);
		String poiName = poi.getPoiName();
		try {
			String name = URLEncoder.encode(poiName, "utf-8");
			// Spaces are stripped from the K code so it fits in one query value; if UTF-8 encoding
			// throws, the method returns the empty string.
			url = "http://www.share-site.example/share/?f=k&k=" + kCode.replaceAll(" ", "")
					+ "&z=&n=" + name;
			CldLog.p("SharePoiUrl---" + url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 获取KCode分享PRoute网页地址
	 */
	public static String getCldShareRouteUrl(CldShareBean.CldRouteInfo route) {
		String url = "";
		if(route == null) {
			return url;
		} else if(route.getTypeCode() == 2) {//公交分享
			// Bus routes are handed off before any encoding, because they use a different page
			// mode and parameter set.
			return getCldShareBusRouteUrl(route);
		}
		try {
			HPDefine.HPWPoint startP = route.getStartP();
			HPDefine.HPWPoint desP = route.getDesP();
			String startName = URLEncoder.encode(route.getStartName(), "utf-8");
			String desName = URLEncoder.encode(route.getDesName(), "utf-8");
			String startKCode = CldShareUtil.cld2Kcode(startP);
			String desKCode = CldShareUtil.cld2Kcode(desP);
			// Plan mode and passed points come from global route state, so the URL reflects the
			// route currently planned, not fields of the route argument.
			String guideMode = CldRoute.getRoutePlanMode() + "";
			String ver = CldMapMgrUtil.getCurrentMapVer();
			String pKCode = "";
			ArrayList<HMIRPPosition> passList = CldDriveRouteUtil.getFramePassedList();
			if(passList != null && passList.size() > 0) {
				StringBuffer sb_kCode = new StringBuffer();
				for(HMIRPPosition position : passList) {
					if(position != null) {
						sb_kCode.append(";").append(CldShareUtil.cld2Kcode(position.getPoint()));
					}
				}
				if(!TextUtils.isEmpty(sb_kCode)) {
					// Each point is prefixed with ';', so two points build ";k1;k2" and dropping
					// the first character leaves "k1;k2".
					pKCode = sb_kCode.toString().substring(1);
				}
			}
			// The a, ac and fc parameters are always sent empty, and p is empty when there are no
			// passed points.
			url = "http://www.share-site.example/share/?f=d&saddr=" + startKCode.replaceAll(" ", "")
					+ "&daddr=" + desKCode.replaceAll(" ", "") + "&type=kcode"
					+ "&n=" + desName 
					+ "&p=" + pKCode
					+ "&c=" + guideMode
					+ "&a=" + "&ac=" + "&fc="
					+ "&ver=" + ver
					+ "&hl=zh-cn";
			CldLog.p("ShareRouteUrl---" + url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 获取KCode分享公交线路网页地址
	 */
	private static String getCldShareBusRouteUrl(CldShareBean.CldRouteInfo route) {
		String url = "";
		if(route == null) {
			return url;
		}
		try {
			HPDefine.HPWPoint startP = route.getStartP();
			HPDefine.HPWPoint desP = route.getDesP();
			String startName = URLEncoder.encode(route.getStartName(), "utf-8");
			String desName = URLEncoder.encode(route.getDesName(), "utf-8");
			String startKCode = CldShareUtil.cld2Kcode(startP);
			String desKCode = CldShareUtil.cld2Kcode(desP);
			// The plan mode here comes from the bus-line singleton, not from the driving route
			// planner.
			String guideMode = CldBusLine.getInstance().getPlanMode() + "";
			// Unlike the driving URL, this one carries both the encoded start name (sn) and
			// destination name (dn) and has no version or pass-point parameters.
			url = "http://www.share-site.example/share/?f=td&saddr=" + startKCode.replaceAll(" ", "") + "&daddr=" + desKCode.replaceAll(" ", "")
					+ "&type=kcode&sn=" + startName + "&dn=" + desName
					+ "&c=" + guideMode
					+ "&d=" + "&hl=zh-cn";
			CldLog.p("ShareRouteUrl---" + url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	
}
