/*
 * Serves as the public entry point for team features. Each request method forwards its arguments
 * to the matching CldBllKTeam call, which reports back through the given listener. The two init
 * overloads fetch from the server, then pass on the values cached in CldDalKTeam rather than the
 * raw callback data. getMyJoinedTeam reads that same cache and uninit clears it. getNewScode
 * builds an operation code locally from the account kuid and the server time.
 */
package com.belbetra.ols.module.team;

import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.bean.CldKCreateTeamParm;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeamParm;
import com.belbetra.ols.module.team.bean.CldKMobileMsg;
import com.belbetra.ols.module.team.bean.CldKSendShareHeartParm;
import com.belbetra.ols.module.team.bean.CldKTeamShareParam;
import com.belbetra.ols.module.team.bean.CldKTeamShareState;
import com.belbetra.ols.module.team.bean.CldKUpdateTeamParm;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.utils.CldAlg;

import java.util.List;

/**
 * 车队接口，使用该接口之前，需要用户登录账号
 */
public class CldKTeamAPI {

	/**
	 * Created lazily on the first getInstance call; it holds no state of its own.
	 */
	private static CldKTeamAPI instance;

	private CldKTeamAPI() {

	}

	public static CldKTeamAPI getInstance() {
		if (instance == null) {
			instance = new CldKTeamAPI();
		}
		return instance;
	}

	/**
	 * On success the listener receives CldDalKTeam's list, not the one handed to this callback,
	 * and that list is null when the user is not logged in. On any non-zero error code the
	 * listener receives null.
	 */
	public void init(final CldBllKTeam.ICldKTeamListListener initLitener) {
		CldBllKTeam.getInstance().requestMyTeamList(
				new CldBllKTeam.ICldKTeamListListener() {

					@Override
					public void onGetMyTeamList(int errCode,
							List<ProtGetMyTeam.ProtTeamData> myTeamList) {
						if (errCode == 0) {
							if (initLitener != null) {
								List<ProtGetMyTeam.ProtTeamData> list = CldDalKTeam
										.getInstance().getTeamList();
								initLitener.onGetMyTeamList(errCode, list);
							}
						} else {
							if (initLitener != null) {
								initLitener.onGetMyTeamList(errCode, null);
							}
						}
					}
				});

	}

	/**
	 * 初始化我的车队
	 * 
	 * @param initLitener
	 */
	public void init(final CldBllKTeam.ICldKTeamInitlistener initLitener) {
		// On success it reports code 0 with the cached joined team. On a non-zero error code the
		// listener is never called, so callers get no failure callback from this overload.
		requestMyTeam(new CldBllKTeam.ICldKTeamInitlistener() {

			@Override
			public void onGetMyTeamInfo(int errCode, CldKJoinTeam joinedTeam) {
				if (errCode == 0) {
					if (initLitener != null) {
						CldKJoinTeam mMyTeam = CldDalKTeam.getInstance()
								.getMyTeam();
						initLitener.onGetMyTeamInfo(0, mMyTeam);
					}
				}
			}
		});
	}

	/**
	 * 注销车队服务时调用，反初始化
	 */
	public void uninit() {
		// Drops the joined team, the team list and every cached member list; the stored team key
		// is left as it is.
		CldDalKTeam.getInstance().uninit();
	}

	/**
	 * 获取车队信息
	 * 
	 * @see CldKTeamAPI#getMyJoinedTeam()
	 * 
	 * @param listener
	 *            返回 {@link CldKJoinTeam}
	 */
	public void requestMyTeam(final CldBllKTeam.ICldKTeamInitlistener listener) {
		// Both init overloads build on this method or on requestMyTeamList and then read the
		// cached values instead of the callback arguments.
		CldBllKTeam.getInstance().requestMyTeam(listener);
	}

	/**
	 * 获取车队列表
	 * 
	 * @param listener
	 *            返回List<ProtTeamData>
	 */
	public void requestMyTeamList(final CldBllKTeam.ICldKTeamListListener listener) {
		CldBllKTeam.getInstance().requestMyTeamList(listener);
	}

	/**
	 * 获取车队成员
	 * 
	 * @param tid
	 *            车队ID
	 * @param level
	 *            详细程度 返回List<CldKTeamMember>
	 */
	public void requestTeamMembers(int tid, CldBllKTeam.ETeamMemberDetailLevel level,
			CldBllKTeam.ICldKTeamMembersListener listener) {
		CldBllKTeam.getInstance().requestTeamMembers(tid, level, listener);
	}

	/**
	 * 获取队员实时信息
	 * 
	 * @param tid
	 *            车队ID
	 * @param level
	 *            详细程度 返回List<CldKTeamMember>
	 */
	public void requestTeamMembersPos(int tid, CldBllKTeam.ETeamMemberDetailLevel level,
			CldBllKTeam.ICldKTeamMembersListener listener) {
		CldBllKTeam.getInstance().requestTeamMembersPos(tid, level, listener);
	}

	/**
	 * 创建车队
	 * 
	 * @param parm
	 *            创建车队参数
	 */
	public void createTeam(CldKCreateTeamParm parm,
			CldBllKTeam.ICldKCreateTeamListener listener) {
		CldBllKTeam.getInstance().createTeam(parm, listener);
	}

	/**
	 * 发送邀请
	 * 
	 * @param ktid
	 *            车队ID
	 * @param kuid
	 *            被邀请者的KUID
	 * @param inviteInfo
	 *            邀请内容
	 * @param listener
	 */
	public void inviteTeam(int ktid, long kuid, String inviteInfo,
			CldKPubAPI.ICldResultListener listener) {
		// kuid is a long here, as in kickOutTeamMember, while updateOpenId and getShareState take
		// a kuid as int.
		CldBllKTeam.getInstance().inviteTeam(ktid, kuid, inviteInfo, listener);
	}

	/**
	 * 获取车队信息
	 * 
	 * @param tid
	 *            车队ID
	 * @param listener
	 */
	public void requestTeamInfo(int tid, final CldBllKTeam.ICldKGetTeamInfoListener listener) {
		CldBllKTeam.getInstance().requestTeamInfo(tid, listener);
	}

	/**
	 * 加入车队
	 * 
	 * @param parm
	 *            加入车队参数
	 * @param listener
	 */
	public void joinTeam(CldKJoinTeamParm parm,
			CldBllKTeam.ICldKJoinTeamListener listener) {
		CldBllKTeam.getInstance().joinTeam(parm, listener);
	}

	/**
	 * 踢人
	 * 
	 * @param ktid
	 *            车队Id
	 * @param kickmemeberkuid
	 *            踢出者KUID
	 * @param listener
	 *            结果回调
	 */
	public void kickOutTeamMember(int ktid, long kickmemeberkuid,
			CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance()
				.kickOutTeamMember(ktid, kickmemeberkuid, listener);
	}

	/**
	 * 解散车队
	 * 
	 * @param ktid
	 *            车队Id
	 * @param listener
	 */
	public void dissolveTeam(int ktid, CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().dissolveTeam(ktid, listener);
	}

	/**
	 * 退出车队
	 * 
	 * @param ktid
	 *            车队ID
	 * @param listener
	 */
	public void quitTeam(int ktid, CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().quitTeam(ktid, listener);
	}

	/**
	 * This overload passes isBackgroup through to a separate CldBllKTeam overload; the
	 * two-argument form above calls the one without it.
	 */
	public void dissolveTeam(int ktid, boolean isBackgroup,
			CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().dissolveTeam(ktid, isBackgroup, listener);
	}

	public void quitTeam(int ktid, boolean isBackgroup,
			CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().quitTeam(ktid, isBackgroup, listener);
	}

	/**
	 * 更新车队信息
	 * 
	 * @param parm
	 *            修改参数 {@link CldKUpdateTeamParm}
	 * @param listener
	 */
	public void updateTeam(CldKUpdateTeamParm parm,
			final CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().updateTeam(parm, listener);
	}

	/**
	 * 修改车队名称
	 * 
	 * @param tid
	 *            车队ID
	 * @param teamName
	 *            车队名称
	 * @param listener
	 */
	public void updateTeamName(int tid, String teamName,
			CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().updateTeamName(tid, teamName, listener);
	}

	/**
	 * 修改车队昵称
	 * 
	 * @param ktid
	 *            车队ID
	 * @param nickname
	 *            昵称
	 * @param listener
	 */
	public void setNickName(int ktid, String nickname,
			CldKPubAPI.ICldResultListener listener) {
		// Forwards to CldBllKTeam.updateNickName. This method does not call
		// CldDalKTeam.setNickName itself.
		CldBllKTeam.getInstance().updateNickName(ktid, nickname, listener);
	}

	public void updateTeamDest(int ktid, String destname, int destx, int desty,
			String destaddr, CldKPubAPI.ICldResultListener listener) {
		// The destination coordinates go through as ints together with the display name and
		// address, in the same order they arrive.
		CldBllKTeam.getInstance().updateTeamDest(ktid, destname, destx, desty,
				destaddr, listener);
	}

	/**
	 * 更新语音房间ID
	 * 
	 * @param ktid
	 *            车队Id
	 * @param roomID
	 *            语音房间ID
	 * @param listener
	 */
	public void updateTeamRoomId(int ktid, String roomID,
			IUpdateTeamRoomidListener listener) {
		CldBllKTeam.getInstance().updateTeamRoomId(ktid, roomID, listener);
	}

	/**
	 * 获取我绑定的车队
	 * 
	 * @return 如果没有则返回为null或对象中字段为null,需做null判断
	 */
	public CldKJoinTeam getMyJoinedTeam() {
		// Returns null when logged out while the team list has entries. Otherwise it returns
		// whatever team is cached, which is null until a team is stored and again after uninit.
		return CldDalKTeam.getInstance().getMyTeam();

	}

	/**
	 * 获取车队消息
	 * 
	 * @param timestamp
	 *            消息时间戳
	 * @param num
	 *            消息数量
	 * @param listener
	 */
	public void recTeamMessage(long timestamp, int num,
			CldBllKTeam.ICldRecTeamMessageListener listener) {
		CldBllKTeam.getInstance().recTeamMessage(timestamp, num, listener);
	}

	/**
	 * 设置车队活跃状态
	 * 
	 * @param ktid
	 *            车队ID
	 * @param active
	 *            是否活跃
	 */
	public void setTeamActive(int ktid, boolean active,
			CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().setTeamActive(ktid, active, listener);
	}

	/**
	 * kuid and openId are taken as int here and forwarded unchanged.
	 */
	public void updateOpenId(int tid, int kuid, int openId,
			CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().updateOpenId(tid, kuid, openId, listener);
	}

	/**
	 * 返航通知
	 * 
	 * @param ktid
	 *            返航车队ID
	 * @param listener
	 *            结果回调
	 * @param kuids
	 *            返航队员KUID
	 */
	public void returnTeam(int ktid, CldKPubAPI.ICldResultListener listener,
			int... kuids) {
		// The varargs kuids arrive as an int array, empty when none are given, and are forwarded
		// as they are.
		CldBllKTeam.getInstance().returnTeam(ktid, listener, kuids);
	}

	/**
	 * Callback for getTrafficEventMsg, carrying an error code and the message text.
	 */
	public interface ICldTrafficEventMsg {
		public void onGetResult(int errCode, String msg);
	}

	/**
	 * 车队行程分享
	 * 
	 * @param param
	 *            分享参数
	 * @param listener
	 */
	public void tripShare(CldKTeamShareParam param, CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().tripShare(param, listener);
	}

	/**
	 * 发送分享心跳
	 */
	public void sendShareHeart(CldKSendShareHeartParm param,
			CldKPubAPI.ICldResultListener listener) {
		// Unpacks the parameter object field by field, so param must not be null.
		CldBllKTeam.getInstance().sendShareHeart(param.tid, param.kuid,
				param.status, param.reportx, param.reporty, param.reporttime,
				param.scode, listener);
	}

	/**
	 * 生成车队唯一操作码（KUID与服务器时间拼接后取MD5）
	 */
	public String getNewScode() {
		// Appends the kuid and then the server time as decimal text and hashes the result. For
		// kuid 123 and time 456 the hashed string is "123456". The bytes come from the platform
		// default charset.
		String str = "";
		str += CldKAccountAPI.getInstance().getKuid();
		str += CldKAccountAPI.getInstance().getSvrTime();
		byte[] baseByte = str.getBytes();
		return CldAlg.getMd5(baseByte);
	}

	public void sendMobileMsg(CldKMobileMsg param,
			CldKPubAPI.ICldResultListener listener) {
		CldBllKTeam.getInstance().sendMobileMsg(param, listener);
	}

	public void getShareState(int tid, int kuid,
			ICldKTeamShareStateListener listener) {
		CldBllKTeam.getInstance().getShareState(tid, kuid, listener);
	}

	/**
	 * Result callback for getShareState, carrying an error code and the share state.
	 */
	public interface ICldKTeamShareStateListener {
		public void onGetResult(int errCode, CldKTeamShareState shareState);
	}

	public void getTrafficEventMsg(int tid, ICldTrafficEventMsg listener) {
		CldBllKTeam.getInstance().getTrafficEventMsg(tid, listener);
	}

	/**
	 * Result callback for updateTeamRoomId. Its method is named updateTeamId, but it receives the
	 * room id string.
	 */
	public interface IUpdateTeamRoomidListener {
		public void updateTeamId(int errCode, String roomId);
	}

}
