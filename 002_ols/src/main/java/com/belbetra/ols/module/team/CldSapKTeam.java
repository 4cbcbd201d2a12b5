/*
 * Builds and sends the team feature's HTTP requests. Each public method starts from a parameter
 * map, adds its own fields, and hands the map, an endpoint URL and a request key to CldKBaseParse
 * or CldOlsNetUtils, returning the result object they produce. Most methods take the common fields
 * from getPubMap, which reads the environment and account singletons again on every call. The
 * server base comes from getTeamAddress, which prefers a domain read from a TeamTest.cfg file and
 * otherwise asks CldKConfigAPI. Every request except initKeyCode passes the static keyCode, which
 * is null until setKeyCode has been called, and this static state is shared by all callers.
 */
package com.belbetra.ols.module.team;

import android.text.TextUtils;

import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.module.team.bean.CldKMobileMsg;
import com.belbetra.ols.module.team.bean.CldKTeamShareParam;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsNetUtils;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so every caller shares the same cached test domain and key.
 */
public class CldSapKTeam {
	public static final int APIVER = 2;
	/**
	 * Decoded request key used by every request except initKeyCode. It is null until setKeyCode
	 * runs, and each later call to setKeyCode overwrites it.
	 */
	private static String keyCode;
	// 测试时可将测试机器的服务地址填入
	private static String m_TestDomain = null;
	// 固定填死值
	private static final int ENCRYPT = 0;

	private static final int TLR = 1;

	/**
	 * 得到共用的参数
	 * 
	 * @return
	 */
	private static Map<String, Object> getPubMap() {
		// A new map is made on each call, so the fields one caller adds never reach another
		// request. Account values are read at this point, so a change of login is picked up by the
		// next request.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("cid", CldOlsEnv.getInstance().getCid());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldKAccountAPI.getInstance().getDuid());
		map.put("kuid", CldKAccountAPI.getInstance().getKuid());
		map.put("session", CldKAccountAPI.getInstance().getSession());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("encrypt", ENCRYPT);
		return map;
	}

	/**
	 * 返回测试域名
	 * 
	 * @return
	 */
	protected static String getTeamAddressTest() {
		// Once a non-null domain is cached it is returned without reading the file again. While
		// the cache is still null, the file check repeats on every call.
		if (null != m_TestDomain) {
			return m_TestDomain;
		}
		try {
			// The file is looked up under the app path, and only its first line is used.
			final File file = new File(CldOlsEnv.getInstance().getAppPath()
					+ "/TeamTest.cfg");
			if (file.exists()) {
				final BufferedReader bufferedReader = new BufferedReader(
						new FileReader(file));
				// readLine returns null for an empty file, which leaves the cache null. An empty
				// first line is cached as an empty string, which getTeamAddress then treats as
				// absent.
				m_TestDomain = bufferedReader.readLine();
				bufferedReader.close();
			}
		} catch (final Exception e) {
		}
		// Any read error is swallowed, and the method returns whatever is cached, possibly null.
		return m_TestDomain;
	}

	/**
	 * 获取Team的服务器地址
	 * 
	 * @return
	 */
	private static String getTeamAddress() {
		String address = getTeamAddressTest();
		// TextUtils.isEmpty is true for both null and an empty string, so either case falls back
		// to the configured server domain for entry 14.
		if (TextUtils.isEmpty(address)) {
			address = CldKConfigAPI.getInstance().getSvrDomain(14);
		}
		// Endpoint paths are appended with no separator, so the returned domain must end with a
		// slash for a path such as api/kt_team_info.php to join correctly.
		return address;
	}

	/**
	 * 获取组队密码
	 */
	public static CldSapReturn initKeyCode() {
		// The map is built by hand instead of with getPubMap, because kuid and session are fixed
		// values here and do not depend on the account's kuid or session.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("cid", CldOlsEnv.getInstance().getCid());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldKAccountAPI.getInstance().getDuid());
		map.put("kuid", "1000");
		map.put("session", "empty");
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("encrypt", ENCRYPT);

		String param = null;
		// The key passed with this request depends on whether the environment reports a test
		// version. keyCode is not used, so this call does not depend on setKeyCode having run.
		if (CldOlsEnv.getInstance().isTestVersion()) {
			param = "YOUR_TEST_SERVER_KEY"; // 测试服务器
		} else {
			param = "YOUR_RELEASE_SERVER_KEY"; // 正式服务器
		}

		// Sent as GET to the key endpoint.
		CldSapReturn res = CldKBaseParse.getGetParms(map,
				getTeamAddress() + "api/kt_get_key.php", param);
		return res;
	}

	/**
	 * 获取组队列表
	 * 
	 * @return
	 */
	public static CldSapReturn requestMyTeam() {
		final Map<String, Object> map = new HashMap<String, Object>();
		// Same fields as getPubMap except apiver, which is APIVER + 1, so 3 while APIVER is 2.
		map.put("apiver", APIVER + 1);
		map.put("cid", CldOlsEnv.getInstance().getCid());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldKAccountAPI.getInstance().getDuid());
		map.put("kuid", CldKAccountAPI.getInstance().getKuid());
		map.put("session", CldKAccountAPI.getInstance().getSession());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("encrypt", ENCRYPT);

		CldSapReturn res = CldKBaseParse.getGetParms(map, getTeamAddress()
				+ "api/kt_my_team_list.php", keyCode);
		return res;
	}

	/**
	 * 获取组队信息
	 * 
	 * @return
	 */
	public static CldSapReturn requestTeamInfo(int tid) {
		// Fetches one team by tid over GET.
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		CldSapReturn res = CldKBaseParse.getGetParms(map, getTeamAddress()
				+ "api/kt_team_info.php", keyCode);
		return res;
	}

	/**
	 * 创建组队
	 * 
	 * @param type
	 *            1：实时组队，2：行程组队，3：私有组队，4：名前号码
	 */
	public static CldSapReturn createTeam(String destname, String destaddr,
			int destx, int desty, String name, String nickname, int type,
			int exptime, int limituser, int joinflag, int inviteflag,
			String remark, String roomid, String openid, int createmode,
			int groupflag) {
		final Map<String, Object> map = getPubMap();
		// type and nickname are stored with map.put, so they bypass the CldSapParser helpers that
		// are used for the other fields.
		map.put("type", type);
		CldSapParser.putStringToMap(map, "name", name);
		CldSapParser.putIntToMap(map, "exptime", exptime);
		CldSapParser.putIntToMap(map, "limituser", limituser);
		CldSapParser.putIntToMap(map, "joinflag", joinflag);
		CldSapParser.putIntToMap(map, "inviteflag", inviteflag);
		map.put("nickname", nickname);
		CldSapParser.putStringToMap(map, "destname", destname);
		CldSapParser.putStringToMap(map, "destaddr", destaddr);
		CldSapParser.putIntToMap(map, "destx", destx);
		CldSapParser.putIntToMap(map, "desty", desty);
		CldSapParser.putStringToMap(map, "remark", remark);
		CldSapParser.putStringToMap(map, "roomid", roomid);
		CldSapParser.putStringToMap(map, "openid", openid);
		CldSapParser.putIntToMap(map, "createmode", createmode);
		CldSapParser.putIntToMap(map, "groupflag", groupflag);

		// Sent as POST with the shared keyCode, as are most of the write requests below.
		CldSapReturn res = CldKBaseParse
				.getPostParms(map, getTeamAddress()
						+ "api/kt_create_team.php", keyCode);
		return res;
	}

	/**
	 * 邀请加入组队(并发送邀请信息)
	 * 
	 * @param invitekuid
	 * @param inviteinfo
	 */
	public static CldSapReturn inviteTeam(int tid, long invitekuid,
			String inviteinfo) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// invitekuid stays a long in the map, while tid is an int.
		map.put("invitekuid", invitekuid);
		CldSapParser.putStringToMap(map, "inviteinfo", inviteinfo);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_invite_team.php", keyCode);
		return res;
	}

	/**
	 * 申请加入组队
	 * 
	 * @param requestinfo
	 */
	public static CldSapReturn joinTeam(int tid, String nickname,
			String requestinfo, String openid) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// nickname is stored directly, while requestinfo and openid go through the string helper.
		map.put("nickname", nickname);
		CldSapParser.putStringToMap(map, "requestinfo", requestinfo);
		CldSapParser.putStringToMap(map, "openid", openid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_join_team.php", keyCode);
		return res;
	}

	/**
	 * 退出组队
	 * 
	 * @param tid
	 */
	public static CldSapReturn quitTeam(int tid) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_quit_team.php", keyCode);
		return res;
	}

	/**
	 * 踢出组队成员
	 * 
	 * @param tid
	 * @param memberkuid
	 */
	public static CldSapReturn kickOutTeamMember(int tid, long memberkuid) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// memberkuid is a long, matching the kuid type used by inviteTeam.
		map.put("memberkuid", memberkuid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_shot_member.php", keyCode);
		return res;
	}

	/**
	 * 解散组队
	 * 
	 * @param tid
	 */
	public static CldSapReturn dissolveTeam(int tid) {
		final Map<String, Object> map = getPubMap();
		// Only tid is added. dissolveTeamByExp sends the same fields to a different endpoint.
		map.put("tid", tid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_dismiss_team.php", keyCode);
		return res;
	}

	/**
	 * 获取组队成员列表
	 * 
	 * @param tid
	 * @param queryflag
	 *            0：返回所有成员信息，1：返回同意参加组队的成员，2：返回申请参加组队的成员
	 */
	public static CldSapReturn requestTeamMembers(int tid, int queryflag) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// queryflag is passed through unchecked, so a value outside 0 to 2 reaches the server as
		// it is.
		map.put("queryflag", queryflag);

		CldSapReturn res = CldKBaseParse.getGetParms(map, getTeamAddress()
				+ "api/kt_member_list.php", keyCode);
		return res;
	}

	/**
	 * 修改成员昵称信息
	 * 
	 * @param tid
	 * @param nickname
	 */
	public static CldSapReturn setNickName(int tid, String nickname) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("nickname", nickname);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_set_nickname.php", keyCode);
		return res;
	}

	/**
	 * 修改基本信息
	 * 
	 * @param destname
	 * @param destaddr
	 * @param destx
	 * @param desty
	 * @param name
	 * @param exptime
	 * @param limituser
	 * @param joinflag
	 * @param inviteflag
	 * @param remark
	 */
	public static CldSapReturn updateTeam(int tid, String destname,
			String destaddr, int destx, int desty, String name, int exptime,
			int limituser, int joinflag, int inviteflag, String remark) {
		final Map<String, Object> map = getPubMap();
		// Uses the same helpers as createTeam for the fields they share, but leaves out type,
		// nickname, roomid, openid, createmode and groupflag.
		map.put("tid", tid);
		CldSapParser.putStringToMap(map, "name", name);
		CldSapParser.putIntToMap(map, "exptime", exptime);
		CldSapParser.putIntToMap(map, "limituser", limituser);
		CldSapParser.putIntToMap(map, "joinflag", joinflag);
		CldSapParser.putIntToMap(map, "inviteflag", inviteflag);
		CldSapParser.putStringToMap(map, "destname", destname);
		CldSapParser.putStringToMap(map, "destaddr", destaddr);
		CldSapParser.putIntToMap(map, "destx", destx);
		CldSapParser.putIntToMap(map, "desty", desty);
		CldSapParser.putStringToMap(map, "remark", remark);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_update_team.php", keyCode);
		return res;
	}

	/**
	 * 快速修改组队信息
	 * 
	 * @param tid
	 * @param name
	 * @return
	 */
	public static CldSapReturn updateTeamName(int tid, String name) {
		// Sends only tid and name to the same endpoint as updateTeam, so the request carries no
		// other team field.
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		CldSapParser.putStringToMap(map, "name", name);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_update_team.php", keyCode);
		return res;
	}
	
	/**
	 * 更新聊天房间信息
	 * 
	 * @param tid
	 * @param roomId
	 * @return
	 */
	public static CldKReturn updateTeamRoomId(int tid, String roomId) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		CldSapParser.putStringToMap(map, "roomid", roomId);

		// Same endpoint as updateTeam, but sent through CldOlsNetUtils, so the result is a
		// CldKReturn instead of a CldSapReturn.
		CldKReturn res = CldOlsNetUtils.getPostParms(map, getTeamAddress()
				+ "api/kt_update_team.php", keyCode);
		return res;
	}

	/**
	 * 设置位置共享成员标识(该参数置0表示所有成员都可共享自己的位置信息，
	 * 为某个成员uid则表示只有该成员能共享位置信息)
	 * 
	 * @param tid
	 * @param shareduid
	 */
	public static CldSapReturn updatePos(int tid, long shareduid) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("shareduid", shareduid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_set_share_duid.php", keyCode);
		return res;
	}

	/**
	 * 发起终点
	 * 
	 * @param destname
	 * @param destaddr
	 * @param destx
	 * @param desty
	 */
	public static CldSapReturn updateTeamDest(int tid, String destname,
			int destx, int desty, String destaddr) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// The destination fields are stored directly, unlike updateTeam, which routes them through
		// the CldSapParser helpers. The parameter order puts destaddr last.
		map.put("destname", destname);
		map.put("destaddr", destaddr);
		map.put("destx", destx);
		map.put("desty", desty);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_set_team_dest.php", keyCode);
		return res;
	}

	/**
	 * 接收组队消息循环接口
	 */
	public static CldSapReturn recTeamMessage(int tid, long starttime, int num) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// starttime and num are passed through unchecked, and the request goes out as GET.
		map.put("starttime", starttime);
		map.put("num", num);

		CldSapReturn res = CldKBaseParse.getGetParms(map, getTeamAddress()
				+ "api/kt_team_msg.php", keyCode);
		return res;
	}

	/**
	 * 行程到期解散组队
	 */
	public static CldSapReturn dissolveTeamByExp(int tid) {
		final Map<String, Object> map = getPubMap();
		// Same fields as dissolveTeam, sent to the expiry endpoint instead.
		map.put("tid", tid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_expire_team.php", keyCode);
		return res;
	}

	/**
	 * 上下班停用组队
	 * 
	 * @param tid
	 * @param status
	 *            活跃状态(1为停用，0为取消停用组队)
	 * @return
	 */
	public static CldSapReturn setTeamActive(int tid, int status) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("status", status);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_activation_team.php", keyCode);
		return res;
	}

	/**
	 * 更新组队openid
	 */
	public static CldSapReturn updateOpenId(int tid, int kuid, int openid) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// This put replaces the account kuid that getPubMap stored, so the request carries the
		// kuid argument instead.
		map.put("kuid", kuid);
		map.put("openid", openid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_update_openid.php", keyCode);
		return res;
	}

	/**
	 * 退回邀请或者申请
	 * 
	 * @param tid
	 * @param kuids
	 * @return
	 */
	public static CldSapReturn returnTeam(int tid, int... kuids) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// Joins kuids with commas and no trailing comma. For example, kuids 5, 7, 9 give "5,7,9",
		// a single value gives just that value, and no values give an empty string.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < kuids.length; i++) {
			builder.append(kuids[i]);
			if (i != kuids.length - 1)
				builder.append(",");
		}
		// The joined list is stored under member_kuid.
		map.put("member_kuid", builder.toString());

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_return_team_msg.php", keyCode);
		return res;
	}

	/**
	 * 通过组队通知到期、偏航、休息请求等消息
	 * 
	 * @param param
	 * @return
	 */
	public static CldSapReturn tripShare(CldKTeamShareParam param) {
		final Map<String, Object> map = getPubMap();
		// tid, to_kuid and tp are stored with map.put, while the coordinates and strings go
		// through the CldSapParser helpers.
		map.put("tid", param.tid);
		map.put("to_kuid", param.to_kuid);
		map.put("tp", param.tp);
		CldSapParser.putIntToMap(map, "fromx", param.fromx);
		CldSapParser.putIntToMap(map, "fromy", param.fromy);
		CldSapParser.putIntToMap(map, "topx", param.topx);
		CldSapParser.putIntToMap(map, "topy", param.topy);
		CldSapParser.putStringToMap(map, "name", param.name);
		CldSapParser.putStringToMap(map, "position", param.position);
		CldSapParser.putStringToMap(map, "destination", param.destination);
		CldSapParser.putStringToMap(map, "scode", param.scode);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_route_share_msg.php", keyCode);
		return res;
	}

	/**
	 * 向某成员发送位置共享状态的回复
	 * 
	 * @param tid
	 * @param kuid
	 * @param status
	 *            状态0/1 (0请求共享位置，1结束共享位置)
	 * @param reportx
	 * @param reporty
	 * @param reporttime
	 * @return
	 */
	public static CldKReturn sendShareHeart(int tid, int kuid, int status,
			int reportx, int reporty, long reporttime, String scode) {
		final Map<String, Object> map = getPubMap();
		// tid and kuid go through putIntToMap here instead of map.put as in the other methods, and
		// reporttime uses the long variant.
		CldSapParser.putIntToMap(map, "tid", tid);
		CldSapParser.putIntToMap(map, "kuid", kuid);
		CldSapParser.putIntToMap(map, "status", status);
		CldSapParser.putIntToMap(map, "reportx", reportx);
		CldSapParser.putIntToMap(map, "reporty", reporty);
		CldSapParser.putLongToMap(map, "reporttime", reporttime);
		CldSapParser.putStringToMap(map, "scode", scode);

		// Like updateTeamRoomId, this goes through CldOlsNetUtils and returns a CldKReturn.
		CldKReturn res = CldOlsNetUtils.getPostParms(map, getTeamAddress()
				+ "api/kt_notice_share.php", keyCode);
		return res;
	}

	/**
	 * 程序员测试短信发送用例
	 * 
	 * @param param
	 * @return
	 */
	public static CldSapReturn sendMobileMsg(CldKMobileMsg param) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", param.tid);
		// All five bean fields are stored directly with map.put.
		map.put("mobile", param.mobile);
		map.put("nickname", param.nickname);
		map.put("type", param.type);
		map.put("link", param.link);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_mobile_msg.php", keyCode);
		return res;
	}

	/**
	 * 获取位置共享状态
	 * 
	 * @param tid
	 * @param kuid
	 * @return
	 */
	public static CldSapReturn getShareState(int tid, int kuid) {
		// Starts from an empty map instead of getPubMap, so only tid and kuid are sent, with no
		// account or environment fields.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("tid", tid);
		map.put("kuid", kuid);

		CldSapReturn res = CldKBaseParse.getPostParms(map, getTeamAddress()
				+ "api/kt_get_share.php", keyCode);
		return res;
	}

	/**
	 * 获取某成员当前行程下其他成员的交通事件数
	 * 
	 * @param tid
	 * @return
	 */
	public static CldSapReturn getTrafficEventMsg(int tid) {
		final Map<String, Object> map = getPubMap();
		map.put("tid", tid);

		// Sent as GET.
		CldSapReturn res = CldKBaseParse.getGetParms(map, getTeamAddress()
				+ "api/kt_traffic_eventmsg.php", keyCode);
		return res;
	}

	public static void setKeyCode(String keyCode) {
		// The key is decoded once here and stored, so every later request uses the decoded form
		// until the next call replaces it.
		CldSapKTeam.keyCode = CldSapUtil.decodeKey(keyCode);
	}
}
